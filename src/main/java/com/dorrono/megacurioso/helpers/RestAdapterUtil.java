/*
 * Builds Retrofit adapters over OkHttp for the main API host and the alert host. Both go through
 * one builder that attaches a token header to every request, and each call returns a new adapter.
 */
package com.dorrono.megacurioso.helpers;

import android.support.annotation.NonNull;

import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.R;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RestAdapterUtil {

    /**
     * NONE keeps Retrofit from logging requests, headers included.
     */
    static final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

    public static RestAdapter newInstance( @NonNull String host, @NonNull final String token ) {
        // Runs for every request made through the adapter, adding "Authorization: Token " followed
        // by the given token.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Authorization", "Token " + token);
            }
        };
        // Every adapter built here shares MegaApplication's HTTP cache, while each one gets its
        // own new OkHttpClient.
        Cache cache = MegaApplication.getCache();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setCache(cache);
        return new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(logLevel)
                .setEndpoint(host)
                .setRequestInterceptor(requestInterceptor)
                .build();
    }

    public static RestAdapter newInstance(){
        String host = MegaApplication.getApiHost();
        String token = "YOUR_API_TOKEN";
        return newInstance(host, token);
    }

    public static RestAdapter newAlertInstance() {
        // The alert host comes from a string resource, while the API host comes from
        // MegaApplication.
        String host = MegaApplication.getContext().getResources().getString(R.string.alert_host);
        String token = "YOUR_ALERT_API_TOKEN";
        return newInstance(host, token);
    }
}
