package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError: why a load failed.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int mErrorCode;

    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
