// Shrunk name of the support library's LoaderManager.LoaderCallbacks.
package android.support.v4.app;

import android.support.v4.a.c_2;

public interface ac {
    /** The loader these callbacks use. */
    c_2<?> a();

    /** The loader delivered data. */
    void a(c_2<?> loader, Object data);

    /** The loader's data is no longer in use. */
    void f_();
}
