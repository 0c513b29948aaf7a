/*
 * Application subclass that prepares process-wide services before any screen runs.
 * attachBaseContext installs MultiDex first, so classes from secondary dex files can load.
 * onCreate then sets up the Universal Image Loader singleton, turns on AppCompat vector drawables
 * from resources, and only at the end stores itself in a static field. The two static accessors
 * read that field, so they only work after onCreate has finished.
 */
package com.dallavan.cleanmaster;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import com.dallavan.cleanmaster.util.SystemUtils;

public class MyApplication extends Application {
    private static MyApplication instance;
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.too.spee.dean.pro";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so that secondary dex files are loaded before any class
        // inside them is touched.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The loader singleton must be initialised before any image is requested through
        // ImageLoader.getInstance().
        initImageLoader();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Assigned last, so getAppContext and getInstance see null until onCreate has finished.
        instance = this;
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Disk cache limit is in bytes: 52428800 = 50 × 1024 × 1024, which is 50 MiB. LIFO loads
        // the most recently queued image first. A weak memory cache lets the GC reclaim bitmaps,
        // and only one decoded size per image is kept in memory.
        config.threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).threadPoolSize(6).diskCacheSize(52428800)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(SystemUtils.buildDisplayOptions()).writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Dereferences instance, so calling this before onCreate throws a NullPointerException.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Application getInstance() {
        return instance;
    }

}
