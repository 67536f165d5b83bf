// Callback of ServicePlusSettings.postDownloadComplete, called on the main thread.
package com.alvavex.svenbenny.serviceplus;

public interface PostDownloadCompleteCallback {
    void onComplete(boolean success);
}
