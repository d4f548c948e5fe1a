/*
 * Every call goes through one lazily created, shared Tracker. trackView builds a screen name and
 * sends a screen-view hit, while trackEvent sends event hits with an optional label and value.
 */
package com.dorrono.megacurioso.helpers;

import android.app.Activity;
import android.content.Context;

import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends screen views and events to Google Analytics. A screen is named after the
 * IGoogleTracker's getTrackViewName (else the class's simple name) followed by the identifiers,
 * joined with "/".
 */
public class GoogleTrackerUtil {

    private static final String TRACKING_ID = "UA-00000000-1";

    private static Tracker mTracker;

    /**
     * Synchronized so two threads cannot both create a tracker; using the application context
     * keeps the shared tracker from holding on to an activity.
     */
    private static synchronized Tracker getTracker(Context context) {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public static void trackView(Activity activity, String... identifiers) {
        // An activity that is not an IGoogleTracker is named by its class, e.g. "TagActivity".
        String name = activity instanceof IGoogleTracker ? ((IGoogleTracker) activity).getTrackViewName() : activity.getClass().getSimpleName();
        sendView(activity, name, identifiers);
    }

    /**
     * For a tracker that is not itself a Context, which therefore passes one in.
     */
    public static void trackView(IGoogleTracker tracker, Context context, String identifier) {
        sendView(context, tracker.getTrackViewName(), identifier);
    }

    private static void sendView(Context context, String name, String... identifiers) {
        StringBuilder screenName = new StringBuilder(name);
        // Example: name "search" with identifiers "a" and "b" gives "search/a/b"; with no
        // identifiers it stays "search".
        for (String identifier : identifiers) {
            screenName.append('/').append(identifier);
        }
        Tracker tracker = getTracker(context);
        // The screen name stays set on the shared tracker, so later event hits also carry the last
        // screen sent.
        tracker.setScreenName(screenName.toString());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackEvent(Context context, String category, String action) {
        trackEvent(context, category, action, null);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public static void trackEvent(Context context, String category, String action, String label, long value) {
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

}
