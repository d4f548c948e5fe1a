package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

/**
 * Stand-in for the Outbrain SDK's entry point: there is no recommendation service, so every fetch
 * answers failure to the listener on the main looper.
 */
public class Outbrain {

    private static Context sContext;

    public static void register(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void fetchRecommendations(OBRequest request, final RecommendationsListener listener) {
        final Exception error = new IllegalStateException(sContext == null ? "Outbrain is not registered" : "No recommendations");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOutbrainRecommendationsFailure(error);
            }
        });
    }
}
