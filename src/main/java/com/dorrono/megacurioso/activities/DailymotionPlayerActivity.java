/*
 * Full-screen player screen that plays one video in a web-based player view. The video id arrives
 * as an intent extra, is set with autoplay on, and is reported as a tracked view. Pause, resume
 * and back-press events are forwarded to the player view.
 */
package com.dorrono.megacurioso.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dailymotion.websdk.DMWebVideoView;
import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.helpers.GoogleTrackerUtil;
import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;

public class DailymotionPlayerActivity extends Activity implements IGoogleTracker {

    public final static String ARG_URL_DAILYMOTION = "-1";
    private DMWebVideoView mVideoView;

    private void findViews() {
        mVideoView = (DMWebVideoView) findViewById(R.id.dailymotion_view);
    }

    private void setup() {
        Bundle bundle = getIntent().getExtras();
        // Without the extra nothing is loaded or tracked and the view stays empty.
        if (bundle != null && bundle.get(ARG_URL_DAILYMOTION) != null) {
            mVideoView.setAutoPlaying(true);
            mVideoView.setVideoId(bundle.getString(ARG_URL_DAILYMOTION));

            GoogleTrackerUtil.trackView(this, bundle.getString(ARG_URL_DAILYMOTION));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dailymotionplayer);
        findViews();
        setup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    public void onBackPressed() {
        // The player view's handleBackPress receives the activity and decides what back does;
        // super is not called.
        mVideoView.handleBackPress(this);
    }

    @Override
    public String getTrackViewName() {
        return "dailymotion";
    }
}
