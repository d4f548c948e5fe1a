package com.dorrono.megacurioso.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorrono.megacurioso.helpers.RegexStringsUtil;
import com.dorrono.megacurioso.models.ArticleModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Activity que trata intents com uma url que aponta para um recurso dentro do aplicativo</p> 
 *
 */
public class UrlIntentActivity extends Activity {

    /**
     * Url a ser definida no extra da intent para ser tratado na UrlIntentActivity
     */
    public static final String URL_PARAM = "URL_PARAM";

    /**
     * This is the URL the patterns are tested against. For data URIs it is the trimmed form, while
     * the local uri keeps the original with its query.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    private void setup() {

        try {

            Intent it = null;
            Uri uri = null;

            Bundle bundle = getIntent().getExtras();
            // An explicit URL_PARAM extra wins over the intent data, and its string is used
            // without trimming.
            if (bundle != null && bundle.containsKey(URL_PARAM)) {
                mUrl = bundle.getString(URL_PARAM);
                uri = Uri.parse(mUrl);
            } else if (getIntent().getData() != null) {
                uri = getIntent().getData();
                mUrl = uri.toString();
                // The query is cut off, unless it is a search's.
                if (mUrl != null && mUrl.contains("?") && !mUrl.contains("?q=")) {
                    // For example, a site URL ending in /a/b.htm?x=1 becomes one ending in
                    // /a/b.htm, while one ending in /busca?q=gatos is left whole for the search
                    // branch.
                    mUrl = mUrl.substring(0, mUrl.indexOf("?"));
                }
            }

            // Neither source gave a URL. Returning here still runs the finally block.
            if (uri == null) {
                finish();
                return;
            }

            // Site search: one path segment followed by ?q=. Everything after the first ?q=
            // becomes the query, so a URL ending in /busca?q=gatos searches for gatos.
            if (mUrl != null && mUrl.matches("(http|https)://www\\.megacurioso\\.com\\.br/([^/]+)(\\?q=)+.*")) {
                it = new Intent(this, SearchResultsActivity.class);
                it.setAction(Intent.ACTION_SEARCH);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String query = mUrl.substring(mUrl.indexOf("?q=")+3);
                it.putExtra(SearchManager.QUERY, query);

            } else if (mUrl != null && mUrl.matches("(http|https)://(www|m)\\.megacurioso\\.com\\.br(/m/(.*)|/m|/|)")) {
                it = new Intent(this, HomeActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (mUrl != null && mUrl.matches("(http|https)://(www\\.)?megacurioso\\.com\\.br/([^/]+)/([^\\.]+)\\.(html|htm)")) {

                ArticleModel article = new ArticleModel();
                article.setUrl(uri != null ? uri.getPath() : "");

                it = new Intent(this, ArticleActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra(ArticleModel.class.getCanonicalName(), article);

            } else if (
                    mUrl != null &&
                            (mUrl.matches("(http|https)://(www\\.)?megacurioso\\.com\\.br/([^/]+)") ||
                                    mUrl.matches("(http|https)://(www\\.)?megacurioso\\.com\\.br/([^/]+)/"))) {

                // Tag page: a single path segment, with or without a trailing slash. The path is
                // sent both as the OTHER_TAG extra and as the model's URL.
                ArticleModel article = new ArticleModel();
                article.setUrl(uri != null ? uri.getPath() : "");

                it = new Intent(this, TagActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("OTHER_TAG", uri != null ? uri.getPath() : "");
                it.putExtra(ArticleModel.class.getCanonicalName(), article);

            } else if (mUrl != null && mUrl.contains("megacurioso://news")) {

                // The article address comes from the Url query parameter of uri, which keeps the
                // query even where mUrl was trimmed. Without that parameter the home screen opens.
                if (uri != null && uri.getQueryParameter("Url") != null) {
                    it = new Intent(this, ArticleActivity.class);
                    it.putExtra(ArticleActivity.ARG_ARTICLE_URL, uri.getQueryParameter("Url"));
                } else {
                    it = new Intent(this, HomeActivity.class);
                }

            } else if (mUrl != null && mUrl.contains("dailymotion")) {

                Pattern pattern = Pattern.compile(RegexStringsUtil.REGEX_VIDEO_DAILYMOTION);
                Matcher matcher = pattern.matcher(mUrl);

                if (matcher.find()) {

                    // The part of the URL the pattern matched is removed, and whatever remains is
                    // passed as the video ID.
                    String dailymotionVideoID = mUrl.replace(matcher.group(0), "");

                    it = new Intent(this, DailymotionPlayerActivity.class);
                    it.putExtra(DailymotionPlayerActivity.ARG_URL_DAILYMOTION, dailymotionVideoID);
                }

            } else if (mUrl != null && mUrl.contains("youtu")) {

                Pattern pattern = Pattern.compile(RegexStringsUtil.REGEX_VIDEO_YOUTUBE);
                Matcher matcher = pattern.matcher(mUrl);

                if (matcher.find()) {

                    // Group 3 of the YouTube pattern is taken as the video ID. URLs containing
                    // youtu that the pattern rejects go to the system as a plain view intent.
                    String youtubeVideoID = matcher.group(3);

                    it = new Intent(this, YoutubePlayerActivity.class);
                    it.putExtra(YoutubePlayerActivity.ARG_URL_YOUTUBE, youtubeVideoID);

                } else {
                    it = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

            } else if (mUrl != null && mUrl.matches("(http|https)://(www\\.)?megacurioso\\.com\\.br/?")) {

                // Only the form without www reaches this branch, because the home test above
                // already takes the www forms with or without a trailing slash.
                it = new Intent(this, HomeActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            } else if (mUrl != null && mUrl.contains("twitch")) {

                // Twitch links are handed to whichever app handles ACTION_VIEW for them.
                it = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


            } else {

                // Every URL not caught above, whether on the site or off it, opens inside the app
                // in ExternalResourcesActivity.
                it = new Intent(this, ExternalResourcesActivity.class);
                it.setAction(ExternalResourcesActivity.ACTION_EXTERNAL_URL);
                it.putExtra(ExternalResourcesActivity.PROPERTY_EXTERNAL_URL, mUrl);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            }

            startActivity(it);

        } catch (Exception e) {
            // Any failure is logged with its message, for example an ActivityNotFoundException
            // when nothing handles a view intent, and this activity still finishes.
            Log.e(getClass().getSimpleName(), e.getMessage());
        } finally {
            finish();
        }

    }

}
