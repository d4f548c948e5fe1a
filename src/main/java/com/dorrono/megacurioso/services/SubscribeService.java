/*
 * Retrofit calls that post a Subscribe object as the request body to check, update, register or
 * unregister an account subscription; only check and update parse a reply.
 */
package com.dorrono.megacurioso.services;

import com.dorrono.megacurioso.models.Subscribe;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SubscribeService {

    @POST("/api/v1/accounts/subscribe/")
    void checkSubscribe(@Body Subscribe subscribe, Callback<List<Subscribe>> callback);

    @POST("/api/v1/accounts/subscribe/tokenamazon/")
    void updateSubscribe(@Body Subscribe subscribe, Callback<Boolean> callback);

    @POST("/api/v1/accounts/register")
    void registerSubscribe(@Body Subscribe subscribe, Callback<Void> callback);

    @POST("/api/v1/accounts/unregister/")
    void unregisterSubscribe(@Body Subscribe subscribe, Callback<Void> callback);

}
