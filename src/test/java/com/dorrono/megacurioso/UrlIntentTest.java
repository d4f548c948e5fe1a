/*
 * Feeds links to UrlIntentActivity, either as another app's VIEW intent or through its URL_PARAM
 * extra, and checks where each one is forwarded. App-scheme and site links go to the article,
 * search, tag or home screens, and video links go to the matching player with the video id. Other
 * links become either an implicit VIEW intent or an ExternalResourcesActivity intent.
 */
package com.dorrono.megacurioso;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dorrono.megacurioso.activities.ArticleActivity;
import com.dorrono.megacurioso.activities.DailymotionPlayerActivity;
import com.dorrono.megacurioso.activities.ExternalResourcesActivity;
import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.activities.SearchResultsActivity;
import com.dorrono.megacurioso.activities.TagActivity;
import com.dorrono.megacurioso.activities.UrlIntentActivity;
import com.dorrono.megacurioso.activities.YoutubePlayerActivity;
import com.dorrono.megacurioso.models.ArticleModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dorrono.megacurioso.ArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UrlIntentTest extends AppTest {

    /** Opens the link as another app (a VIEW intent's data) or the app itself (URL_PARAM) does. */
    private static Intent route(String url, boolean view) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlIntentActivity.class);
        if (view) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        } else {
            intent.putExtra(UrlIntentActivity.URL_PARAM, url);
        }
        // UrlIntentActivity must finish itself after forwarding, and the intent it started is what
        // route returns.
        assertTrue(start(UrlIntentActivity.class, intent).isFinishing());
        return nextStarted();
    }

    private static String target(Intent intent) {
        // Explicit intents are named by their short class name, implicit ones by action, a space
        // and the data URI, for example ACTION_VIEW followed by a channel link.
        return intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString() : intent.getComponent().getShortClassName();
    }

    @Test
    public void appSchemeLinkOpensTheArticleItNames() throws Exception {
        // The article is named by the Url query parameter of the app's own scheme.
        Intent intent = route("megacurioso://news?Url=/ciencia/1009-quantas-estrelas-existem.htm", true);
        ArticleActivity article = start(ArticleActivity.class, intent);
        // The author name fills in only once the article has loaded, so the checks wait on it.
        waitFor(() -> text(article, R.id.authorName).length() > 0);
        assertEquals("Quantas estrelas existem no céu?", text(article, R.id.title));
        assertEquals("Bruno Lima", text(article, R.id.authorName));
        WebView body = (WebView) article.findViewById(R.id.bodyWebView);
        // The body is loaded into the WebView as data with a base URL; only one sentence of the
        // article is checked.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("A olho nu vemos cerca de 9 mil estrelas"));
    }

    @Test
    public void linksAreRoutedByKind() throws Exception {
        Intent search = route("http://www.megacurioso.com.br/busca?q=sono", true);
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("sono", search.getStringExtra(SearchManager.QUERY));
        for (String home : new String[]{"http://m.megacurioso.com.br/", "https://megacurioso.com.br/", "megacurioso://news"}) {
            // The link is the assertion message, so a failure names which home link was misrouted.
            assertEquals(home, HomeActivity.class.getName(), route(home, true).getComponent().getClassName());
        }
        // The query string is dropped, leaving only the path as the article's url.
        Intent article = route("http://www.megacurioso.com.br/ciencia/1001-como-o-sono-funciona.htm?utm=x", true);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // Setting the class loader lets the extras unparcel ArticleModel, which is a class of the
        // app.
        article.setExtrasClassLoader(ArticleModel.class.getClassLoader());
        assertEquals("/ciencia/1001-como-o-sono-funciona.htm", ((ArticleModel) article.getParcelableExtra(ArticleModel.class.getCanonicalName())).getUrl());

        // A bare section path opens TagActivity with that path as OTHER_TAG.
        Intent tag = route("http://www.megacurioso.com.br/ciencia/", true);
        assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("/ciencia/", tag.getStringExtra("OTHER_TAG"));

        Intent dailymotion = route("http://www.dailymotion.com/video/x2abcd", false);
        assertEquals(DailymotionPlayerActivity.class.getName(), dailymotion.getComponent().getClassName());
        // Only the id after /video/ is passed to the player.
        assertEquals("x2abcd", dailymotion.getStringExtra(DailymotionPlayerActivity.ARG_URL_DAILYMOTION));
        for (String youtube : new String[]{"https://www.youtube.com/watch?v=Xk7aQ3zPq1M", "https://youtu.be/Xk7aQ3zPq1M"}) {
            Intent player = route(youtube, false);
            assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("Xk7aQ3zPq1M", player.getStringExtra(YoutubePlayerActivity.ARG_URL_YOUTUBE));
        }
        // Channel links on YouTube and Twitch are not played in the app; they are handed on
        // unchanged as implicit VIEW intents.
        assertEquals(Intent.ACTION_VIEW + " https://www.youtube.com/user/canalcurioso", target(route("https://www.youtube.com/user/canalcurioso", false)));
        assertEquals(Intent.ACTION_VIEW + " http://www.twitch.tv/canalcurioso", target(route("http://www.twitch.tv/canalcurioso", false)));
        // Any other link opens ExternalResourcesActivity with its own action and the full URL as
        // an extra.
        Intent other = route("https://pt.wikipedia.org/wiki/Sono", false);
        assertEquals(ExternalResourcesActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(ExternalResourcesActivity.ACTION_EXTERNAL_URL, other.getAction());
        assertEquals("https://pt.wikipedia.org/wiki/Sono", other.getStringExtra(ExternalResourcesActivity.PROPERTY_EXTERNAL_URL));
    }
}
