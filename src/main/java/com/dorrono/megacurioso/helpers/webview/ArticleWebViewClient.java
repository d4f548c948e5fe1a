/*
 * Intercepts every navigation in the article web view and sends the URL to UrlIntentActivity
 * instead of loading it in place.
 */
package com.dorrono.megacurioso.helpers.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrono.megacurioso.activities.UrlIntentActivity;

/***
 * ArticleWebViewClient
 *  Rewrite shouldOverrideUrlLoading from WebViewClient, calling activity UrlIntentActivity
 *  Check Class to more information.
 */

public class ArticleWebViewClient extends WebViewClient {

    Context mContext;

    public ArticleWebViewClient(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlPath) {
        Intent intent = new Intent(mContext, UrlIntentActivity.class);
        intent.putExtra(UrlIntentActivity.URL_PARAM, urlPath);
        // NEW_TASK allows the start when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }

}
