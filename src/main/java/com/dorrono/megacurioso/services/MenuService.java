/*
 * Retrofit call that fetches the Android menu from the versioned API as a ListMenuModel.
 */
package com.dorrono.megacurioso.services;

import com.dorrono.megacurioso.models.ListMenuModel;

import retrofit.Callback;
import retrofit.http.GET;

public interface MenuService {

    String CURRENT_API_VERSION = "v2";

    @GET("/api/" + CURRENT_API_VERSION + "/menu/android")
    void getMenu(Callback<ListMenuModel> json);

}
