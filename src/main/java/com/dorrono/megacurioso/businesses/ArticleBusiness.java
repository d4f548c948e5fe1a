/*
 * Builds query maps and hands them to ArticleService calls created from
 * RestAdapterUtil.newInstance(), with results delivered asynchronously through the caller's
 * Callback. Each method creates a new service. Every query map built here carries os=android.
 * Paged lists continue from a next URL: UriUtils.getMapFromUri turns it into a map that is then
 * extended. Facebook comment counts go to a separate Graph endpoint with its own adapter.
 */
package com.dorrono.megacurioso.businesses;

import android.text.TextUtils;

import com.dorrono.megacurioso.helpers.DeviceUtil;
import com.dorrono.megacurioso.helpers.RestAdapterUtil;
import com.dorrono.megacurioso.helpers.UriUtils;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.models.FacebookModel;
import com.dorrono.megacurioso.models.ListJsonData;
import com.dorrono.megacurioso.services.ArticleService;
import com.dorrono.megacurioso.services.FacebookGraphService;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;

public class ArticleBusiness {
    private static ArticleBusiness INSTANCE;

    private ArticleBusiness() {
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static ArticleBusiness getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ArticleBusiness();
        }

        return INSTANCE;
    }

    /**
     * The home list sends only the os parameter.
     */
    public void getHomeList(Callback<ListJsonData<ArticleModel>> cb) {
        ArticleService articleService = RestAdapterUtil.newInstance().create(ArticleService.class);
        Map<String, String> parameterValues = new HashMap<>();
        parameterValues.put("os", "android");
        articleService.getHomeList(parameterValues, cb);
    }

    /**
     * The page is sent as its decimal string, e.g. page 2 becomes "2".
     */
    public void getMostReadList(int page, Callback<ListJsonData<ArticleModel>> cb) {
        ArticleService articleService = RestAdapterUtil.newInstance().create(ArticleService.class);
        Map<String, String> parameterValues = new HashMap<>();
        parameterValues.put("page", String.valueOf(page));
        parameterValues.put("os", "android");
        articleService.getMostReadList(parameterValues, cb);
    }

    /**
     * When urlNext is null or empty, the first page is requested with noHighlights=true. Otherwise
     * the map from urlNext is sent as is, plus os, which replaces any os value already in that
     * map.
     */
    public void getNews(String urlNext, Callback<ListJsonData<ArticleModel>> cb) {
        ArticleService articleService = RestAdapterUtil.newInstance().create(ArticleService.class);
        Map<String, String> parameterValues = new HashMap<>();
        if (urlNext != null && !urlNext.isEmpty()) {
            parameterValues = UriUtils.getMapFromUri(urlNext);
        } else {
            parameterValues.put("noHighlights", "true");
        }
        parameterValues.put("os", "android");
        articleService.getNews(parameterValues, cb);
    }

    /**
     * Unlike getNews, urlNext is passed to getMapFromUri without an empty check, and tag is sent
     * separately from the query map.
     */
    public void getList(String tag, String urlNext, Callback<ListJsonData<ArticleModel>> cb) {
        ArticleService articleService = RestAdapterUtil.newInstance().create(ArticleService.class);
        Map<String, String> parameterValues = UriUtils.getMapFromUri(urlNext);
        parameterValues.put("os", "android");
        articleService.getList(tag, parameterValues, cb);
    }

    public void getDetails(String url, Callback<ArticleModel> cb) {
        ArticleService articleService = RestAdapterUtil.newInstance().create(ArticleService.class);
        Map<String, String> parameterValues = new HashMap<>();
        // The dimension is formatted as width x height from the device point, e.g. a point of
        // (1080, 1920) gives "1080x1920".
        parameterValues.put("dimension", DeviceUtil.getPointDevice().x + "x" + DeviceUtil.getPointDevice().y);
        parameterValues.put("os", "android");
        articleService.getDetails(url, parameterValues, cb);
    }


    /**
     * Sends an empty string as the second argument and adds no os parameter.
     */
    public void countView(String url, Callback<Object> cb) {
        ArticleService articleService = RestAdapterUtil.newInstance().create(ArticleService.class);
        articleService.countView(url, "", cb);
    }

    /**
     * Uses its own adapter pointed at graph.facebook.com instead of RestAdapterUtil, and sends the
     * full article URL as id.
     */
    public void getCommentsCountOnFacebook(String fullUrl, Callback<FacebookModel> callback) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://graph.facebook.com")
                .build();
        FacebookGraphService facebookGraphService = restAdapter.create(FacebookGraphService.class);
        Map<String, String> parameterValues = new HashMap<>();
        parameterValues.put("id", fullUrl);
        facebookGraphService.getCountComments(parameterValues, callback);
    }

    /**
     * q is put after the map is built from urlNext, so the current term replaces any q that the
     * next URL carried.
     */
    public void search(String term, String urlNext, Callback<ListJsonData<ArticleModel>> cb) {
        ArticleService articleService = RestAdapterUtil.newInstance().create(ArticleService.class);
        Map<String, String> parameterValues = UriUtils.getMapFromUri(urlNext);
        parameterValues.put("q", term);
        parameterValues.put("os", "android");
        articleService.search(parameterValues, cb);
    }

    /**
     * A null or empty url leaves only the os parameter, which is the first page for that author.
     */
    public void getListByAuthor(String author, String url, Callback<ListJsonData<ArticleModel>> cb) {
        ArticleService articleService = RestAdapterUtil.newInstance().create(ArticleService.class);
        Map<String, String> parameterValues = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            parameterValues = UriUtils.getMapFromUri(url);
        }
        parameterValues.put("os", "android");
        articleService.getListByAuthor(author, parameterValues, cb);
    }
}
