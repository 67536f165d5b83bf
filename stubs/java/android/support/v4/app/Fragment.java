// The support library's Fragment, in small working form on android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;

/**
 * The platform's getFragmentManager and getChildFragmentManager are final, so the support
 * library's managers are handed out under their own names.
 */
public class Fragment extends android.app.Fragment {
    private FragmentManager mFragmentManager;
    /** Child manager (ArchiveFragment clears it by reflection after detach). */
    private FragmentManager mChildFragmentManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFragmentManager = new FragmentManager(getFragmentManager());
        mChildFragmentManager = new FragmentManager(getChildFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment's loaders end with it.
        if (this instanceof LoaderManager.LoaderCallbacks && ((LoaderManager.LoaderCallbacks) this).onCreateLoader() != null) {
            ((LoaderManager.LoaderCallbacks) this).onLoaderReset();
        }
    }

    /** The manager this fragment is in. */
    public FragmentManager getSupportFragmentManager() {
        // Stays set after detach, unlike the support library, whose getFragmentManager gives null
        // once the fragment is detached.
        return mFragmentManager;
    }

    /** The child manager, built again when it was cleared. */
    public FragmentManager getSupportChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(getChildFragmentManager());
        }
        return mChildFragmentManager;
    }
}
