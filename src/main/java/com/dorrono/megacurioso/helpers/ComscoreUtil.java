/*
 * Starts the comScore Analytics library and registers one publisher client built from string
 * resources, then relays foreground and background transitions to it. initialize must run before
 * the lifecycle calls, and lifecycleOnResume and lifecycleOnPause each forward one transition, so
 * callers pair them.
 */
package com.dorrono.megacurioso.helpers;

import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.dorrono.megacurioso.R;

public class ComscoreUtil {

    public static void initialize(Context context) {
        // Passes the application context, so what the library receives outlives any Activity
        // passed in.
        Analytics.start(context.getApplicationContext());
        setValues(context);
    }

    private static void setValues(Context context) {
        Analytics.getConfiguration().addClient(new PublisherConfiguration.Builder()
                .publisherId(context.getResources().getString(R.string.comscore_customer_c2))
                .publisherSecret(context.getResources().getString(R.string.comscore_publisher_secret))
                .usagePropertiesAutoUpdateMode(20500)
                .applicationName(context.getResources().getString(R.string.app_name))
                .build());

    }

    public static void lifecycleOnResume() {
        Analytics.notifyEnterForeground();
    }

    public static void lifecycleOnPause() {
        Analytics.notifyExitForeground();
    }


}
