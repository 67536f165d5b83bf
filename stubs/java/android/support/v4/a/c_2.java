// Shrunk name of the support library's Loader: loads off the main thread, delivers on it.
package android.support.v4.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ac;

public abstract class c_2<D> {
    /** Takes the context as the support library's Loader does; this one needs none. */
    public c_2(Context context) {
    }

    /** Loads the data; runs on a background thread. */
    public abstract D loadInBackground();

    /** Loads on a new thread, then hands the data to callbacks on the main thread. */
    public void startLoading(final ac callbacks) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final D data = loadInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.a(c_2.this, data);
                    }
                });
            }
        }).start();
    }
}
