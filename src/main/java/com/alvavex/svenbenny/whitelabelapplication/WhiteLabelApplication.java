/*
 * Application subclass that stores itself in instance when created, for ProductStore to use as its
 * context. It also starts the image loader with its default configuration before any cover is
 * shown.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: starts the image loader and knows the activity in front.
 */
public class WhiteLabelApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    static WhiteLabelApplication instance;

    /** The resumed activity, null while none is. */
    public Activity activeActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void setActiveActivity(Activity activity) {
        activeActivity = activity;
    }
}
