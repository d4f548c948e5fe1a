/*
 * Posts raw JSON strings to the v1 statistics API as events or page views; both send fixed JSON
 * and XMLHttpRequest headers and ignore the response body.
 */
package com.dorrono.megacurioso.services;

import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface StatisticsService {

    String API_VERSION = "v1";

    @Headers({"Content-Type: application/json; charset=utf-8", "X-Requested-With: XMLHttpRequest"})
    @POST("/api/" + API_VERSION + "/event")
    void logEvent(@Body @NonNull String postBodyValue, Callback<Void> callback);

    @Headers({"Content-Type: application/json; charset=utf-8", "X-Requested-With: XMLHttpRequest"})
    @POST("/api/" + API_VERSION + "/track")
    void logPageView(@Body @NonNull String postBodyValue, Callback<Void> callback);

}
