/*
 * Runs at process start before any activity, so the shared ImageLoader is initialised with default
 * settings before any screen calls displayImage.
 */
package com.lantalio.mainsfa;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the shared image loader that the product screens, the cart and Dashboard use.
 */
public class SfaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
