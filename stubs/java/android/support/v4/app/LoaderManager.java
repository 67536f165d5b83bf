// The support library's LoaderManager, here only for its LoaderCallbacks.
package android.support.v4.app;

import android.support.v4.content.Loader;

public abstract class LoaderManager {
    /**
     * Unlike the support library's callbacks, these take no id, args or reset loader.
     */
    public interface LoaderCallbacks {
        /** The loader these callbacks use. */
        Loader<?> onCreateLoader();

        /** The loader delivered data. */
        void onLoadFinished(Loader<?> loader, Object data);

        /** The loader's data is no longer in use. */
        void onLoaderReset();
    }
}
