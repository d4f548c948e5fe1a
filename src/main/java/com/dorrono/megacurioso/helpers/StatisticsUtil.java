/*
 * Each call creates a Retrofit adapter with a new OkHttpClient on the shared application cache,
 * pointed at MegaApplication's statistics host.
 */
package com.dorrono.megacurioso.helpers;

import com.dorrono.megacurioso.MegaApplication;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Builds the REST adapter used to reach the statistics host.
 */
public class StatisticsUtil {

    static final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

    public static RestAdapter newInstance() {
        Cache cache = MegaApplication.getCache();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setCache(cache);
        // No request interceptor is set, unlike in RestAdapterUtil, so these requests carry no
        // Authorization header.
        return new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(logLevel)
                .setEndpoint(MegaApplication.getStatisticsHost())
                .build();
    }

}
