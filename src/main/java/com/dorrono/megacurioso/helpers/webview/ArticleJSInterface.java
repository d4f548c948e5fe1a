/*
 * JavaScript bridge for the article body web view, once the object is registered with it: page
 * scripts call its methods to record a tracking event, then open the native image gallery or hand
 * a link to an external viewer.
 */
package com.dorrono.megacurioso.helpers.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorrono.megacurioso.activities.ImageGalleryActivity;
import com.dorrono.megacurioso.helpers.GoogleTrackerUtil;

/**
 * ArticleJSInterface
 *  Creates an interface used by the article's body web view.
 */
public class ArticleJSInterface {
    Context mContext;

    public ArticleJSInterface(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void showImage(String urlPath) {
        // Tracking comes before the gif check, so gif taps are recorded but open nothing.
        GoogleTrackerUtil.trackEvent(mContext, "js_action", "image", urlPath);
        Log.d("image", "url: " + urlPath);

        //Ignoring gifs
        if(!urlPath.contains(".gif")) {
            // The single image is wrapped in a one-item array so the gallery gets the same extras
            // as a multi-image call, with index 0 shown first.
            String[] arr = new String[1];
            arr[0] = urlPath;

            Intent intent = new Intent(mContext, ImageGalleryActivity.class);
            intent.putExtra(ImageGalleryActivity.ARG_INDEX_SHOW, 0);
            intent.putExtra(ImageGalleryActivity.ARG_URL_IMAGES, arr);
            mContext.startActivity(intent);
        }

    }

    @JavascriptInterface
    public void showImagesGallery(int startPosition, String[] arrImages) {
        GoogleTrackerUtil.trackEvent(mContext, "js_action", "gallery");
        Log.d("urlsGaleria", "Index: " + startPosition);
        for (String item : arrImages) {
            Log.d("urlsGaleria", item);
        }

        Intent intent = new Intent(mContext, ImageGalleryActivity.class);
        // startPosition is passed on as given, with no check against the array length.
        intent.putExtra(ImageGalleryActivity.ARG_INDEX_SHOW, startPosition);
        intent.putExtra(ImageGalleryActivity.ARG_URL_IMAGES, arrImages);
        mContext.startActivity(intent);

    }

    @JavascriptInterface
    public void launchTwitchOnBrowser(String twitchChannelUrlPath) {
        GoogleTrackerUtil.trackEvent(mContext, "js_action", "twitch", twitchChannelUrlPath);
        Log.d("twitch", "url: " + twitchChannelUrlPath);

        //Opens the url in a viewer app
        if (twitchChannelUrlPath != null) {
            // ACTION_VIEW lets the system pick the app that handles the URL.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitchChannelUrlPath));
            mContext.startActivity(webIntent);
        }

    }

}
