/*
 * Holds the added extras in a list and nothing else; no code here reads them back.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' AdRequest: the extras an ad is asked with.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<AdMobExtras> mExtras;

    private AdRequest(List<AdMobExtras> extras) {
        mExtras = extras;
    }

    public static class Builder {

        private final List<AdMobExtras> mExtras = new ArrayList<>();

        public Builder addNetworkExtras(AdMobExtras extras) {
            mExtras.add(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mExtras);
        }
    }
}
