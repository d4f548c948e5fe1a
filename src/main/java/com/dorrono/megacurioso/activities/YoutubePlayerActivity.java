/*
 * Builds a WebView in code and loads the YouTube embed page for the video id from the intent, with
 * autoplay on. It records a view named after that id, and pauses and resumes the WebView along
 * with the activity.
 */
package com.dorrono.megacurioso.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorrono.megacurioso.helpers.GoogleTrackerUtil;
import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;

/**
 * Plays one YouTube video, whose id comes from an intent extra, in the embed page.
 */
public class YoutubePlayerActivity extends Activity implements IGoogleTracker {

    /**
     * The extra key is this literal string, so callers must put the video id under this constant.
     */
    public final static String ARG_URL_YOUTUBE = "-1";
    private WebView mVideoView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVideoView = new WebView(this);
        setContentView(mVideoView);

        Bundle bundle = getIntent().getExtras();
        // Without an id the page stays blank and no view is tracked.
        if (bundle != null && bundle.get(ARG_URL_YOUTUBE) != null) {
            mVideoView.getSettings().setJavaScriptEnabled(true);
            // Lets the autoplay=1 parameter start playback without a tap.
            mVideoView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            mVideoView.setWebChromeClient(new WebChromeClient());
            mVideoView.loadUrl("https://www.youtube.com/embed/" + bundle.getString(ARG_URL_YOUTUBE) + "?autoplay=1");

            // Sent as screen "youtube/<id>", because the name comes from getTrackViewName.
            GoogleTrackerUtil.trackView(this, bundle.getString(ARG_URL_YOUTUBE));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing the pause on stops the video playing while the screen is hidden.
        mVideoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    public String getTrackViewName() {
        return "youtube";
    }
}
