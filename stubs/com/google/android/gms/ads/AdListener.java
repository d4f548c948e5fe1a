package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: callbacks of an AdView's loads.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
