package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's NativeAd: every load answers "no fill" to the listener
 * on the main looper, so the ad never has content.
 */
public class NativeAd implements Ad {

    private final String mPlacementId;

    private AdListener mAdListener;

    private View mRegisteredView;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /**
     * Only keeps the view, where the real NativeAd also makes it clickable and logs its
     * impressions.
     */
    public void registerViewForInteraction(View view) {
        mRegisteredView = view;
    }

    public void unregisterView() {
        mRegisteredView = null;
    }

    public static class Image {

        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
