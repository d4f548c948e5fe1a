/*
 * Turns a URL's query string into a key/value map and builds an article's absolute URL from the
 * app host.
 */
package com.dorrono.megacurioso.helpers;

import android.net.Uri;

import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.models.ArticleModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UriUtils {

    public static Map<String, String> getMapFromUri(String urlToParse) {
        Map<String, String> map;
        // Null or empty input gives an empty map, never null.
        if( urlToParse != null && !urlToParse.isEmpty() ) {
            map = new HashMap<String, String>();
            Uri uri = Uri.parse(urlToParse);
            Set<String> keys = uri.getQueryParameterNames();
            for(String key : keys) {
                // getQueryParameter returns the first decoded value, so for "?a=1&a=2" the map
                // holds a=1.
                map.put(key, uri.getQueryParameter(key)) ;
            }
        } else {
            map = new HashMap<String, String>();
        }
        return map;
    }

    public static String getArticleFullURL(ArticleModel article) {
        // Plain concatenation: no separator is inserted between host and path.
        return MegaApplication.getHost() + article.getUrl();
    }

}
