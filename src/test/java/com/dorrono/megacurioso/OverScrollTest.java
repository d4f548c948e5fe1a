/*
 * Tests how ArticleActivity flips between articles when the reader drags past the page's edge.
 * Dragging up past the bottom opens the next article of the list it came from, and dragging down
 * past the top opens the previous one. The footer and header name those neighbours, or show the
 * most-recent and no-more labels at the list's ends. The click helper opens an article through a
 * list row and then starts the intent that click produced. The pull helper marks the web body
 * fully loaded and then replays a touch drag. Other tests cover the settings switch, another
 * article opened over the first, failed details, a recreated tag list and an article opened
 * without a list.
 */
package com.dorrono.megacurioso;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorrono.megacurioso.activities.ArticleActivity;
import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.activities.SettingsActivity;
import com.dorrono.megacurioso.activities.TagActivity;
import com.dorrono.megacurioso.fragments.ListArticlesBaseFragment;
import com.dorrono.megacurioso.fragments.ListMostRecentArticlesFragment;
import com.dorrono.megacurioso.fragments.ListTagArticlesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.ApiServer;

import static com.dorrono.megacurioso.ArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OverScrollTest extends AppTest {

    private static ListView list(Activity host, Class<? extends ListArticlesBaseFragment> type, int rows) throws Exception {
        ListView list = (ListView) fragment(host, type).getView().findViewById(R.id.listArticles);
        // This waits for at least rows, not an exact count, because these tests only need the
        // first rows to exist.
        waitFor(() -> list.getAdapter().getCount() >= rows);
        return list;
    }

    /** Clicks the row as the reader does and opens the article screen the list asks for. */
    private static ArticleActivity click(ListView list, int row) throws Exception {
        // The row's view is built and passed as the clicked view, as the list passes for a real
        // tap.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ArticleActivity article = start(ArticleActivity.class, ArticleTest.started());
        // A non-empty author name is the sign that the article's details have loaded.
        waitFor(() -> text(article, R.id.authorName).length() > 0);
        return article;
    }

    /** The page has loaded, then the finger drags the page by dy and lets go. */
    private static void pull(ArticleActivity article, float dy) throws Exception {
        WebView body = (WebView) article.findViewById(R.id.bodyWebView);
        // Reporting progress 100 to the chrome client stands for the body finishing its load,
        // which the drag needs to happen after.
        shadowOf(body).getWebChromeClient().onProgressChanged(body, 100);
        View page = article.findViewById(R.id.scrollView);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The sequence is a down at y 300, moves at dy / 2 and dy, and an up at dy, spaced 20
            // ms apart. With dy -400 the finger goes 300, 100, -100, -100, an upward drag.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, 300 + (i == 0 ? 0 : i == 1 ? dy / 2 : dy), 0));
        }
        settle();
    }

    private static String header(Activity article) {
        return text(article, R.id.linearHeaderWarnTitle);
    }

    private static String footer(Activity article) {
        return text(article, R.id.linearFooterWarnTitle);
    }

    @Test
    public void overscrollPastTheBottomFlipsToTheNextArticleOfTheListUntilTurnedOff() throws Exception {
        HomeActivity home = LaunchTest.launch();
        ListView recent = list(home, ListMostRecentArticlesFragment.class, 4);
        ArticleActivity article = click(recent, 1);
        assertEquals("O animal que não envelhece", text(article, R.id.title));
        // Row 1 was opened, so the footer names the next article and the header the one in row 0.
        waitFor(() -> footer(article).equals("A origem do brinde"));
        assertEquals("O cheiro da chuva tem nome", header(article));

        pull(article, -400);
        waitFor(() -> text(article, R.id.authorName).equals("Carla Mendes"));
        assertEquals("A origem do brinde", text(article, R.id.title));
        waitFor(() -> footer(article).equals("Quantas estrelas existem no céu?"));
        assertEquals("O animal que não envelhece", header(article));
        frames(home);
        // The next article was in row 3, because row 2 is the ad slot; the list's selection
        // follows the flip back to that row.
        assertEquals(3, recent.getSelectedItemPosition());

        SettingsActivity settings = start(SettingsActivity.class, new Intent(home, SettingsActivity.class));
        // Toggling the switch turns overscroll flipping off, so the same drag leaves the title
        // unchanged.
        settings.findViewById(R.id.switchOverScroll).performClick();
        pull(article, -400);
        assertEquals("A origem do brinde", text(article, R.id.title));
    }

    @Test
    public void overscrollStillFlipsAfterAnotherArticleOpenedOverItCloses() throws Exception {
        HomeActivity home = LaunchTest.launch();
        ListView recent = list(home, ListMostRecentArticlesFragment.class, 4);
        recent.performItemClick(recent.getAdapter().getView(1, null, recent), 1, 1);
        // A controller is kept so the test can pause and resume this activity around the second
        // article.
        ActivityController<ArticleActivity> first = Robolectric.buildActivity(ArticleActivity.class, ArticleTest.started()).setup();
        ArticleActivity article = first.get();
        waitFor(() -> footer(article).equals("A origem do brinde"));

        first.pause();
        // The second article opened over the first is finished straight away, before the first
        // resumes.
        ArticleTest.open("/ciencia/1007-por-que-bocejamos.htm").finish();
        first.resume();
        settle();
        pull(article, -400);
        waitFor(() -> text(article, R.id.title).equals("A origem do brinde"));
    }

    @Test
    public void anArticleWhoseDetailsFailStopsLoadingAndStillShowsItsNeighbour() throws Exception {
        HomeActivity home = LaunchTest.launch();
        ListView recent = list(home, ListMostRecentArticlesFragment.class, 4);
        // The server stops after the list has loaded, so the details request fails while the
        // neighbours still come from the list.
        ApiServer.stop();
        try {
            recent.performItemClick(recent.getAdapter().getView(1, null, recent), 1, 1);
            ArticleActivity article = start(ArticleActivity.class, ArticleTest.started());
            waitFor(() -> footer(article).equals("A origem do brinde"));
            // The loading view must end GONE even though the details never arrived.
            assertEquals(View.GONE, article.findViewById(R.id.loading).getVisibility());
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void aTagListRecreatedAsOnRotationStillShowsItsArticlesTheirNeighbours() throws Exception {
        ActivityController<TagActivity> tag = Robolectric.buildActivity(TagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("OTHER_TAG", "/bizarro/")).setup();
        list(tag.get(), ListTagArticlesFragment.class, 3);
        // recreate rebuilds the activity as a rotation does, so the list and its fragment are read
        // from the new instance.
        tag.recreate();
        ArticleActivity first = click(list(tag.get(), ListTagArticlesFragment.class, 3), 0);
        waitFor(() -> footer(first).equals("O peixe que anda no fundo do mar"));
    }

    @Test
    public void listEndsShowTheirTextsAndAnArticleWithoutAListKeepsNoMoreArticles() throws Exception {
        String top = RuntimeEnvironment.getApplication().getString(R.string.labelMostRecentArticle);
        String none = RuntimeEnvironment.getApplication().getString(R.string.labelNoMoreArticles);
        TagActivity tag = start(TagActivity.class, new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("OTHER_TAG", "/bizarro/"));
        ListView bizarro = list(tag, ListTagArticlesFragment.class, 3);

        ArticleActivity first = click(bizarro, 0);
        waitFor(() -> footer(first).equals("O peixe que anda no fundo do mar"));
        // The first row has no previous article, so its header shows the most-recent label.
        assertEquals(top, header(first));
        // A downward drag at the top of the list keeps the same article.
        pull(first, 400);
        assertEquals("A casa feita de garrafas", text(first, R.id.title));

        ArticleActivity last = click(bizarro, 1);
        waitFor(() -> header(last).equals("A casa feita de garrafas"));
        // The last row has no next article, so its footer shows the no-more label and an upward
        // drag keeps it.
        assertEquals(none, footer(last));
        pull(last, -400);
        assertEquals("O peixe que anda no fundo do mar", text(last, R.id.title));

        // An article opened by its URL has no list, so both ends show the no-more label and a drag
        // keeps it in place.
        ArticleActivity alone = ArticleTest.open("/ciencia/1007-por-que-bocejamos.htm");
        settle();
        assertEquals(none, header(alone));
        assertEquals(none, footer(alone));
        pull(alone, -400);
        assertEquals("Por que bocejamos?", text(alone, R.id.title));
    }
}
