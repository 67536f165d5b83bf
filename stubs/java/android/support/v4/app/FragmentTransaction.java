// The support library's FragmentTransaction, in small working form over android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    /**
     * Calls pass to this platform transaction; the support library records them itself.
     */
    final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) {
        this.t = t;
    }

    /** Adds fragment into the container (0: none) on top of what is there. */
    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        t.add(containerId, fragment, tag);
        return this;
    }

    public FragmentTransaction addToBackStack(String backStackName) {
        t.addToBackStack(backStackName);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        t.remove(fragment);
        return this;
    }

    public int commit() {
        return t.commit();
    }
}
