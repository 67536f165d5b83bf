// The support library's FragmentManager, in small working form over android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    /** The fragment added under tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        // A platform-only fragment under tag throws ClassCastException here; the support library's
        // manager never holds one.
        return (Fragment) fm.findFragmentByTag(tag);
    }

    /** Pops the back stack down to the entry named name (flags as the platform's). */
    public void popBackStack(String name, int flags) {
        fm.popBackStack(name, flags);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    /** Pops the top back stack entry. */
    public void popBackStack() {
        fm.popBackStack();
    }
}
