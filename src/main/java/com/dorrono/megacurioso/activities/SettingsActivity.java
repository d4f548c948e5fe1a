/*
 * Shows the settings screen: the app's version, a push-notification switch backed by SNSClient,
 * and an over-scroll switch backed by OverScrollUtil. onCreate sets up the action bar and inflates
 * the layout, then calls findViews before setup, because setup uses the fields findViews fills.
 * Each switch gets its stored state before its change listener is attached, so setting that first
 * value never reaches the listener. When SNSClient.checkPlayServices fails, the notification label
 * and switch are hidden and an unavailable label is shown instead. onResume reports the screen to
 * the tracker under the name from getTrackViewName.
 */
package com.dorrono.megacurioso.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dorrono.amazonsns.SNSCheckBoxListener;
import com.dorrono.amazonsns.SNSClient;
import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.helpers.GoogleTrackerUtil;
import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;
import com.dorrono.megacurioso.widget.TypefaceTextView;
import com.dorrono.verticaloverscrollflipper.OverScrollUtil;
import com.dorrono.verticaloverscrollflipper.widgets.listeners.OverScrollCheckBoxListener;

/**
 * Activity que representa a tela de configuracoes do aplicativo
 *
 */
public class SettingsActivity extends Activity implements IGoogleTracker {

    private TextView txtVersion;
    private Switch switchNotification;
    private Switch switchOverScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActionBar returns null when the theme has no action bar, so the title and up button
        // are set only when a bar exists.
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.LabelSettings);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        setContentView(R.layout.activity_settings);
        findViews();
        setup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleTrackerUtil.trackView(this);
    }

    private void findViews() {
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        switchNotification = (Switch) findViewById(R.id.switchNotification);
        switchOverScroll = (Switch) findViewById(R.id.switchOverScroll);
    }

    private void setup() {
        switchNotification.setChecked(SNSClient.isNotificationEnabled(this));
        switchNotification.setOnCheckedChangeListener(new SNSCheckBoxListener());

        try {
            // Flag 0 asks for no extra package details, since only versionName is read. If the
            // lookup throws, the version text keeps its layout value.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersion.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {}

        if (!SNSClient.checkPlayServices(this)) {
            TypefaceTextView labelNotification = (TypefaceTextView) findViewById(R.id.labelNotification);
            labelNotification.setVisibility(View.GONE);

            TypefaceTextView labelNotificationUnavailable = (TypefaceTextView) findViewById(R.id.labelNotificationUnavailable);
            labelNotificationUnavailable.setVisibility(View.VISIBLE);

            switchNotification.setVisibility(View.GONE);
        }

        switchOverScroll.setChecked(OverScrollUtil.getInstance().isOverScrollEnabled(MegaApplication.getContext()));
        switchOverScroll.setOnCheckedChangeListener(new OverScrollCheckBoxListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes this screen and returns to whatever launched it; the item
                // is still passed on to the superclass afterwards.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTrackViewName() {
        // This name is what GoogleTrackerUtil.trackView records for this screen on every onResume.
        return "settings";
    }
}
