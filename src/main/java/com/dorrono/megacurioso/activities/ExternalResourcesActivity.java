/*
 * Shows an external web page in an in-app WebView with a progress bar, but hands article pages of
 * the site off to the article screen. It only acts on intents carrying its own action and a
 * non-empty URL extra; anything else finishes at once. The WebView client keeps navigation inside
 * the view, checks each page start for article URLs, and drives the progress bar together with the
 * chrome client.
 */
package com.dorrono.megacurioso.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.models.ArticleModel;

public class ExternalResourcesActivity extends Activity {

    public static final String ACTION_EXTERNAL_URL = "megacurioso.ACTION_EXTERNAL_URL";
    public static final String PROPERTY_EXTERNAL_URL = "megacurioso.PROPERTY_EXTERNAL_URL";

    private WebView resourcesWebView;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_resources);

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setTitle(R.string.clear);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        resourcesWebView = (WebView) findViewById(R.id.resourcesWebView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The action is compared ignoring case; a missing action or an empty URL falls through to
        // finish() at the end.
        if (ACTION_EXTERNAL_URL.equalsIgnoreCase(getIntent().getAction())) {

            String url = getIntent().getStringExtra(PROPERTY_EXTERNAL_URL);

            if (!TextUtils.isEmpty(url)) {
                resourcesWebView.getSettings().setJavaScriptEnabled(true);

                resourcesWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the WebView load every clicked link itself instead
                        // of sending it to another app.
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Log.e(getClass().getSimpleName(), "resourcesWebView error [" + errorCode + "] >> " + description + "[url : " + failingUrl + "]");
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                        if (url.contains("curiosities") && url.matches("(http|https)://(www\\.)?curiosities\\.example/([^/]+)/([^\\.]+)\\.(html|htm)")) {

                            ArticleModel article = new ArticleModel();
                            // Removing the host resource string makes the URL relative for
                            // ArticleActivity; if the page URL does not contain that string, the
                            // full URL is kept.
                            article.setUrl(url.replace(getResources().getString(R.string.host), ""));

                            Intent it = new Intent(ExternalResourcesActivity.this, ArticleActivity.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.putExtra(ArticleModel.class.getCanonicalName(), article);
                            startActivity(it);
                            // Finishing here means back from the article does not return to this
                            // web page.
                            finish();
                        }

                        // The bar is reset and shown on every page start, including redirects, and
                        // hidden again in onPageFinished.
                        if (null != progressBar) {
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (null != progressBar) {
                            progressBar.setProgress(100);
                            progressBar.setVisibility(View.GONE);
                        }

                        super.onPageFinished(view, url);
                    }
                });

                resourcesWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (null != progressBar) {
                            progressBar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });

                resourcesWebView.loadUrl(url);

                // Returning skips the finish() that ends the screen for an unusable intent.
                return;
            }
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and only leaves the screen when there is nothing
        // to go back to.
        if (resourcesWebView.canGoBack()) {
            resourcesWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
