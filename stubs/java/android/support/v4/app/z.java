// Shrunk name of the support library's FragmentTransaction, over android.app.FragmentTransaction.
package android.support.v4.app;

public class z {
    final android.app.FragmentTransaction t;

    z(android.app.FragmentTransaction t) {
        this.t = t;
    }

    /** Adds fragment into the container (0: none) on top of what is there. */
    public z a(int containerId, Fragment fragment, String tag) {
        t.add(containerId, fragment, tag);
        return this;
    }

    public z a(String backStackName) {
        t.addToBackStack(backStackName);
        return this;
    }

    public z a(Fragment fragment) {
        t.remove(fragment);
        return this;
    }

    public int a() {
        return t.commit();
    }
}
