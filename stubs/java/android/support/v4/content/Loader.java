// The support library's Loader, in small working form: loads off the main thread, delivers on it.
package android.support.v4.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;

public abstract class Loader<D> {
    /** Takes the context as the support library's Loader does; this one needs none. */
    public Loader(Context context) {
    }

    /** Loads the data; runs on a background thread. */
    public abstract D loadInBackground();

    /** Loads on a new thread, then hands the data to callbacks on the main thread. */
    public void startLoading(final LoaderManager.LoaderCallbacks callbacks) {
        // The support library's startLoading takes no callbacks, and loadInBackground belongs to
        // its AsyncTaskLoader, not Loader.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final D data = loadInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onLoadFinished(Loader.this, data);
                    }
                });
            }
        }).start();
    }
}
