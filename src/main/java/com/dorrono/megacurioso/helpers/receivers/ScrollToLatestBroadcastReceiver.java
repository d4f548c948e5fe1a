package com.dorrono.megacurioso.helpers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

/**
 *  Receives a broadcast intent with the {@link #ACTION_SCROLL_TO_LATEST}, and implements the automatical
 *  scroll of the {@link ViewPager} sent in the constructor to its second element.
 */
public class ScrollToLatestBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SCROLL_TO_LATEST = "com.dorrono.tecmundo.ACTION_SCROLL_TO_LATEST";
    private ViewPager mViewPager;

    public ScrollToLatestBroadcastReceiver(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(mViewPager != null && mViewPager.getChildCount() >= 2) {
            mViewPager.setCurrentItem(1);
        }
    }
}
