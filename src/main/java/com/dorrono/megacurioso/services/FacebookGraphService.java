/*
 * Retrofit call to the service root that passes all query parameters and parses a FacebookModel.
 */
package com.dorrono.megacurioso.services;

import com.dorrono.megacurioso.models.FacebookModel;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface FacebookGraphService {
        @GET("/")
        void getCountComments(@QueryMap Map<String, String> params, Callback<FacebookModel> json);
}
