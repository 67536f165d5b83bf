// Shrunk name of the support library's Fragment, built on android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/** The platform callbacks keep the fields current and call the shrunk lifecycle methods. */
public class Fragment extends android.app.Fragment {
    /** Host activity. */
    public Activity C;
    /** This fragment's manager. */
    public FragmentManager B;
    /** Child manager. */
    public FragmentManager D;
    /** Parent fragment. */
    public Fragment E;
    /** Arguments. */
    public Bundle q;
    /** Removing. */
    public boolean J;
    /** Detached. */
    public boolean v_2;

    private void sync() {
        C = getActivity();
        J = isRemoving();
        v_2 = isDetached();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sync();
        B = new FragmentManager(getFragmentManager());
        D = new FragmentManager(getChildFragmentManager());
        E = (Fragment) getParentFragment();
        q = getArguments();
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sync();
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        sync();
        e_();
    }

    @Override
    public void onResume() {
        super.onResume();
        sync();
        l();
    }

    @Override
    public void onPause() {
        super.onPause();
        sync();
        m();
    }

    @Override
    public void onStop() {
        super.onStop();
        sync();
        c();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sync();
        d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sync();
        n();
        // The fragment's loaders end with it.
        if (this instanceof ac && ((ac) this).a() != null) {
            ((ac) this).f_();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sync();
        g_();
        C = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    public void a(Activity activity) {
    }

    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void e_() {
    }

    public void l() {
    }

    public void m() {
    }

    public void c() {
    }

    public void d() {
    }

    public void n() {
    }

    public void g_() {
    }

    public void e(Bundle outState) {
    }

    public void a(Menu menu, MenuInflater inflater) {
    }

    public boolean a(MenuItem item) {
        return false;
    }

    public Resources e() {
        return getResources();
    }

    /** The child manager, built again when D was cleared. */
    public FragmentManager f() {
        if (D == null) {
            D = new FragmentManager(getChildFragmentManager());
        }
        return D;
    }

    public boolean g() {
        return isAdded();
    }

    public void c(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void f(Bundle args) {
        setArguments(args);
        q = args;
    }
}
