package com.dailymotion.websdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for Dailymotion's DMWebVideoView: a WebView that shows the embedded player page of a
 * video. onPause and onResume are the WebView's own.
 */
public class DMWebVideoView extends WebView {

    private boolean mAutoPlay;

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    public void setAutoPlaying(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setVideoId(String videoId) {
        loadUrl("https://www.dailymotion.com/embed/video/" + videoId + (mAutoPlay ? "?autoplay=1" : ""));
    }

    /**
     * Stops the player and leaves the activity.
     */
    public void handleBackPress(Activity activity) {
        loadUrl("about:blank");
        activity.finish();
    }
}
