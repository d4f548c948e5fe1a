/*
 * Retrofit interface for the versioned news API; each call runs asynchronously and delivers the
 * parsed list or article to its Callback, with extra query parameters taken from the map.
 */
package com.dorrono.megacurioso.services;

import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.models.ListJsonData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface ArticleService {

    /**
     * Changing this moves every endpoint below to the new path at once.
     */
    String CURRENT_API_VERSION = "v2";

    @GET("/api/" + CURRENT_API_VERSION + "/news/highlights")
    void getHomeList(@QueryMap Map<String, String> params, Callback<ListJsonData<ArticleModel>> json);

    /**
     * Author, tag and details calls all build "/news/{value}", so only the substituted path
     * segment decides what the server returns.
     */
    @GET("/api/" + CURRENT_API_VERSION + "/news/{autor}")
    void getListByAuthor(@Path("autor") String author, @QueryMap Map<String, String> params, Callback<ListJsonData<ArticleModel>> json);

    @GET("/api/" + CURRENT_API_VERSION + "/news/latest-news")
    void getNews(@QueryMap Map<String, String> params, Callback<ListJsonData<ArticleModel>> json);

    @GET("/api/" + CURRENT_API_VERSION + "/news/{tag}")
    void getList(@Path("tag") String tagname, @QueryMap Map<String, String> params, Callback<ListJsonData<ArticleModel>> json);

    @GET("/api/" + CURRENT_API_VERSION + "/news/top-views")
    void getMostReadList(@QueryMap Map<String, String> params, Callback<ListJsonData<ArticleModel>> json);

    @GET("/api/" + CURRENT_API_VERSION + "/news/search/")
    void search(@QueryMap Map<String, String> params, Callback<ListJsonData<ArticleModel>> json);

    @GET("/api/" + CURRENT_API_VERSION + "/news/{url}")
    void getDetails(@Path("url") String url, @QueryMap Map<String, String> params, Callback<ArticleModel> json);

    /**
     * Posts to the same URL that getDetails reads, with the raw string as the body; the reply is
     * not typed.
     */
    @POST("/api/" + CURRENT_API_VERSION + "/news/{url}")
    void countView(@Path("url") String url, @Body String postBodyValue, Callback<Object> json);
}
