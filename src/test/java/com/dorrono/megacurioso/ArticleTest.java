/*
 * Robolectric tests of the article screen against the local API server. open builds an
 * ArticleModel holding only a URL, starts ArticleActivity with it and waits until the author name
 * is filled in, the sign that details have loaded. Each test then clicks views or calls the
 * WebView client and JavaScript interface directly. started polls for the activity the app asked
 * to start, since many starts follow background work. hits reads the analytics tracker's recorded
 * hits, so a test can look only at those sent after a point.
 */
package com.dorrono.megacurioso;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.dorrono.megacurioso.activities.ArticleActivity;
import com.dorrono.megacurioso.activities.EventActivity;
import com.dorrono.megacurioso.activities.ExternalResourcesActivity;
import com.dorrono.megacurioso.activities.ImageGalleryActivity;
import com.dorrono.megacurioso.activities.UrlIntentActivity;
import com.dorrono.megacurioso.activities.YoutubePlayerActivity;
import com.dorrono.megacurioso.helpers.webview.ArticleJSInterface;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.widget.ZoomableViewPager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import localserver.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppTest {

    /** Starts the article screen as a list click does and waits for its details. */
    static ArticleActivity open(String url) throws Exception {
        ArticleModel article = new ArticleModel();
        article.setUrl(url);
        ArticleActivity activity = start(ArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra(ArticleModel.class.getCanonicalName(), article));
        // An empty author name means the details have not arrived from the server yet.
        waitFor(() -> text(activity, R.id.authorName).length() > 0);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the next activity the app asks to start. */
    static Intent started() throws Exception {
        Intent[] next = new Intent[1];
        // Assigns inside the condition to keep the intent that ended the wait; each nextStarted
        // call takes one queued start off the host's list.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static List<Map<String, String>> hits() {
        // Tests record the size of this list before an action and skip that many entries to see
        // only newer hits.
        return GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-00000000-1").getHits();
    }

    @Test
    public void articleShowsItsBodyCountsTheViewAndOffersSharingCommentsGalleryAndLinks() throws Exception {
        String url = "/ciencia/1001-como-o-sono-funciona.htm";
        String full = "http://www.curiosities.example" + url;
        // A package with this name is installed on the host so the article offers that app's share
        // button, clicked below.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        // The app's launch runs first, and the counters are read after it, so only the article's
        // own effects are compared.
        LaunchTest.launch();
        int views = ApiServer.getViews(url);
        int tracks = ApiServer.getTracks().size();
        int hits = hits().size();
        ActivityChooserModel shared = ActivityChooserModel.get(RuntimeEnvironment.getApplication(), ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        // Clearing the shared history's intent lets the check below see the intent that the
        // article's menu sets.
        shared.setIntent(null);

        ArticleActivity article = open(url);
        assertEquals("Como o sono funciona", text(article, R.id.title));
        assertEquals("Ana Souza", text(article, R.id.authorName));
        WebView body = (WebView) article.findViewById(R.id.bodyWebView);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(body).getLastLoadDataWithBaseURL();
        // The body is loaded as data with the app's asset folder as base URL, so relative
        // references in the page resolve to assets.
        assertEquals("file:///android_asset/", page.baseUrl);
        for (String part : new String[]{"function stopAllGifs()", "Passamos cerca de um terço da vida dormindo",
                "<img src=\"http://localhost:18080/images/verde.png\"/>", "<strong>FONTES</strong>",
                "<a href=\"https://pt.wikipedia.org/wiki/Sono\" target=\"_blank\">Wikipédia</a>", "<strong>IMAGENS</strong>",
                "<a href=\"https://commons.wikimedia.org\" target=\"_blank\">Wikimedia Commons</a>"}) {
            assertTrue(part, page.data.contains(part));
        }
        // The view count rises by exactly one, and a track naming the full page URL arrives; both
        // are sent in the background, hence the waits.
        waitFor(() -> ApiServer.getViews(url) == views + 1);
        // Each track is a JSON string whose value is itself JSON text, so it is unwrapped before
        // pageUrl is searched.
        waitFor(() -> ApiServer.getTracks().stream().skip(tracks).anyMatch(track ->
                new JsonParser().parse(track).getAsString().contains("\"pageUrl\":\"" + full + "\"")));
        // The hit type must be a screen view, and its screen name must be the article path
        // prefixed with "news".
        assertTrue(hits().stream().skip(hits).anyMatch(hit -> "screenview".equals(hit.get("&t"))
                && "news/ciencia/1001-como-o-sono-funciona.htm".equals(hit.get("&cd"))));

        // sharing: the menu's provider and the button of the installed app
        Intent share = shared.getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, a blank line, then the full site URL.
        assertEquals("Como o sono funciona\n\n" + full, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, article.findViewById(R.id.imgButtonFacebook).getVisibility());
        article.findViewById(R.id.imgButtonWhatsApp).performClick();
        share = started();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Como o sono funciona\n\n" + full, share.getStringExtra(Intent.EXTRA_TEXT));

        article.findViewById(R.id.btnComments).performClick();
        Intent comments = started();
        assertEquals(ExternalResourcesActivity.class.getName(), comments.getComponent().getClassName());
        // The comments page URL is a fixed comments prefix followed by the article's path.
        assertEquals("http://m.megacurioso.com.br/app/comentarios" + url, comments.getStringExtra(ExternalResourcesActivity.PROPERTY_EXTERNAL_URL));

        article.findViewById(R.id.authorName).performClick();
        Intent author = started();
        // Tapping the author asks for a search by the author's slug, with the free-text search
        // flag set to false.
        assertEquals(Intent.ACTION_SEARCH, author.getAction());
        assertEquals(false, author.getBooleanExtra("megacurioso.SEARCH", true));
        assertEquals("ana-souza", author.getStringExtra("megacurioso.AUTHOR"));

        // Returning true keeps the WebView from loading the link itself; the app opens it through
        // UrlIntentActivity instead.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://pt.wikipedia.org/wiki/Sono"));
        Intent link = started();
        assertEquals(UrlIntentActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://pt.wikipedia.org/wiki/Sono", link.getStringExtra(UrlIntentActivity.URL_PARAM));

        ArticleJSInterface js = (ArticleJSInterface) shadowOf(body).getJavascriptInterface("ArticleJSInterface");
        js.showImage("http://localhost:18080/images/verde.png");
        Intent image = started();
        // A PNG tapped in the body opens the gallery at index 0 with only that image.
        assertEquals(0, image.getIntExtra(ImageGalleryActivity.ARG_INDEX_SHOW, -1));
        assertArrayEquals(new String[]{"http://localhost:18080/images/verde.png"}, image.getStringArrayExtra(ImageGalleryActivity.ARG_URL_IMAGES));
        js.showImage("http://localhost:18080/images/gelo.gif");
        // A GIF tap must start nothing; settle gives any background work time to finish before the
        // check.
        settle();
        assertNull(nextStarted());
        String[] urls = {"http://localhost:18080/images/vermelho.png", "http://localhost:18080/images/verde.png", "http://localhost:18080/images/amarelo.png"};
        // The gallery opens at the given index over all three URLs, as the pager checks below
        // show.
        js.showImagesGallery(1, urls);
        ImageGalleryActivity gallery = start(ImageGalleryActivity.class, started());
        ZoomableViewPager pager = (ZoomableViewPager) gallery.findViewById(R.id.pagerFullScreenImage);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void commentsPageOpensAnArticleLinkOfTheSiteInTheApp() throws Exception {
        open("/ciencia/1001-como-o-sono-funciona.htm").findViewById(R.id.btnComments).performClick();
        ExternalResourcesActivity comments = start(ExternalResourcesActivity.class, started());
        WebView page = (WebView) comments.findViewById(R.id.resourcesWebView);
        // Simulates the comments page starting to load a site article URL; the app answers by
        // asking for ArticleActivity, and the title check proves the second article loaded.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.curiosities.example/papo-de-bar/1010-a-origem-do-brinde.htm", null);
        ArticleActivity article = start(ArticleActivity.class, started());
        waitFor(() -> text(article, R.id.title).equals("A origem do brinde"));
    }

    @Test
    public void eventArticlePlaysItsVideoAndInfographicIsDownloadedOnceAllowedThenViewed() throws Exception {
        ArticleActivity event = open("/tecnologia/1006-lancamento-de-foguete.htm");
        // The event article hides the infographic area, and the plain article below hides the
        // event link.
        assertEquals(View.GONE, event.findViewById(R.id.layoutInfographic).getVisibility());
        event.findViewById(R.id.txtEvent).performClick();
        // The host only records start requests, so each activity in the chain is started by hand
        // to reach the player intent.
        start(EventActivity.class, started());
        start(UrlIntentActivity.class, started());
        Intent player = started();
        assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Xk7aQ3zPq1M", player.getStringExtra(YoutubePlayerActivity.ARG_URL_YOUTUBE));

        String url = "/ciencia/1005-o-mapa-do-universo.htm";
        ArticleActivity article = open(url);
        assertEquals(View.GONE, article.findViewById(R.id.txtEvent).getVisibility());
        int hits = hits().size();
        View infographic = article.findViewById(R.id.layoutInfographic);
        infographic.performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The first tap only requests both storage permissions; granting them on the host sends no
        // result, so the test calls onRequestPermissionsResult itself.
        assertArrayEquals(storage, shadowOf(article).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // A download that fails shows nothing.
        ApiServer.stop();
        try {
            article.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            settle();
            assertNull(nextStarted());
        } finally {
            // Restarted in finally so the later steps and tests have the server again.
            ApiServer.start();
        }
        // Opened again, the article downloads on a tap; a second tap during the download starts none.
        infographic = open(url).findViewById(R.id.layoutInfographic);
        infographic.performClick();
        infographic.performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        File file = new File(view.getData().getPath());
        assertTrue(file.getPath().startsWith(Environment.getExternalStorageDirectory() + "/nzn/megacurioso/images/"));
        // The saved file must sit under the external images folder and match the server's
        // infographic byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/images/infografico.png").toPath()), Files.readAllBytes(file.toPath()));
        assertTrue(hits().stream().skip(hits).anyMatch(hit -> "news".equals(hit.get("&ec"))
                && "infographic_tapped".equals(hit.get("&ea")) && url.equals(hit.get("&el"))));
        infographic.performClick();
        // A tap after the download opens the same file URI again.
        assertEquals(view.getData(), started().getData());
    }
}
