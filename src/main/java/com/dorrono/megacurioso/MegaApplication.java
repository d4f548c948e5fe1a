/*
 * Sets up the process-wide application object: it installs multidex, starts the Facebook and
 * comScore analytics SDKs, and keeps the application context in a static field. Static getters
 * then read host names and the gallery HTML on first use and cache them, so they can only be
 * called after onCreate has stored the context. The HTTP cache is also created lazily and shared
 * by every caller.
 */
package com.dorrono.megacurioso;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.dorrono.megacurioso.helpers.FileIO;
import com.squareup.okhttp.Cache;

import java.io.File;
import java.util.UUID;

public class MegaApplication extends MultiDexApplication {

    /**
     * Set in onCreate; every lazy getter below reads resources or files through it, so they need
     * onCreate to have run first.
     */
    private static Context mAppContext = null;
    private static String mApiHost;
    private static String mHost;
    private static String mStatisticsHost;
    private static Cache mCache;
    private static String mGalleryHtml;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex is installed as soon as the base context is attached, before onCreate, so
        // classes from the secondary dex files can be loaded afterwards.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // The comScore client is configured from string resources and added before
        // Analytics.start, which begins collection with that configuration.
        Analytics.getConfiguration().addClient(
                new PublisherConfiguration.Builder()
                        .publisherId(getResources().getString(R.string.comscore_customer_c2))
                        .publisherSecret(getResources().getString(R.string.comscore_publisher_secret))
                        .applicationName(getResources().getString(R.string.app_name))
                        .build()
        );

        Analytics.start(this);
    }

    public static Context getContext() {
        return mAppContext;
    }

    public static String getApiHost() {
        // Resolved once and kept for the life of the process; later calls return the cached
        // string.
        if (null == mApiHost) {
            mApiHost = getContext().getResources().getString(R.string.api_host);
        }
        return mApiHost;
    }

    public static String getHost() {
        if (null == mHost) {
            mHost = getContext().getResources().getString(R.string.host);
        }
        return mHost;
    }

    public static String getStatisticsHost() {
        if (null == mStatisticsHost) {
            mStatisticsHost = getContext().getResources().getString(R.string.statistics_host);
        }
        return mStatisticsHost;
    }

    public static String getGalleryHtml() {
        if (null == mGalleryHtml) {
            // Read once from html/gallery.html through FileIO and kept; a null result is read
            // again on the next call.
            mGalleryHtml = FileIO.ReadFromfile("html/gallery.html", mAppContext);
        }
        return mGalleryHtml;
    }


    public static Cache getCache() {
        if (null == mCache) {
            try {
                // A random UUID directory under the temp dir gives each process a fresh, empty
                // cache of at most 10 × 1024 × 1024 = 10,485,760 bytes; earlier directories are
                // not reused.
                File httpCacheDir = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID().toString());
                mCache = new Cache(httpCacheDir, 10 * 1024 * 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCache;
    }

}
