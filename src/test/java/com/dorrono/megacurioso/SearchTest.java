/*
 * Exercises search results through the ways the app opens them: a query typed into the action-bar
 * SearchView, a site search link passed to UrlIntentActivity and an author intent. Each case
 * checks which activity starts and which article ids its list shows. The second test checks paging
 * limits: a one-letter query sends no request, and full search and author lists send nothing more
 * when scrolled to the end.
 */
package com.dorrono.megacurioso;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.SearchView;

import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.activities.SearchResultsActivity;
import com.dorrono.megacurioso.activities.UrlIntentActivity;
import com.dorrono.megacurioso.fragments.AuthorArticleFragment;
import com.dorrono.megacurioso.fragments.ListPrincipalArticlesFragment;
import com.dorrono.megacurioso.fragments.SearchArticleFragment;

import org.junit.Test;

import static com.dorrono.megacurioso.ListsTest.ids;
import static com.dorrono.megacurioso.ListsTest.list;
import static com.dorrono.megacurioso.ListsTest.pull;
import static com.dorrono.megacurioso.ListsTest.requests;
import static com.dorrono.megacurioso.ListsTest.toEnd;
import static org.junit.Assert.assertEquals;

public class SearchTest extends AppTest {

    /**
     * Depth-first search that returns the view itself when it has the type, else the first match
     * among its descendants in child order, or null; for a view that is not a ViewGroup the loop
     * ends at once.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    /**
     * An author listing uses the same ACTION_SEARCH action with the search flag off and the
     * author's slug, and carries no query.
     */
    static Intent author(String slug) {
        return new Intent(Intent.ACTION_SEARCH).putExtra("megacurioso.SEARCH", false).putExtra("megacurioso.AUTHOR", slug);
    }

    @Test
    public void actionBarSearchAndSearchLinksOpenResultsAndTheAuthorIntentListsItsArticles() throws Exception {
        HomeActivity home = LaunchTest.launch();
        fragment(home, ListPrincipalArticlesFragment.class);
        frames(home);
        View decor = home.getWindow().getDecorView();
        // The SearchView is looked up only after clicking the first action-menu item and letting a
        // frame pass.
        find(decor, ActionMenuView.class).getChildAt(0).performClick();
        frames(home);
        // Passing true submits the query, which should start SearchResultsActivity; nextStarted
        // hands back that intent and start runs it.
        find(decor, SearchView.class).setQuery("sono", true);
        Intent intent = nextStarted();
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        Activity results = start(SearchResultsActivity.class, intent);
        assertEquals(ids(1007, 1001, null), ids(list(fragment(results, SearchArticleFragment.class), 3).getAdapter()));
        assertEquals("sono", results.getActionBar().getTitle());

        // A site search link sent through UrlIntentActivity must yield the same kind of search
        // intent as the action bar.
        start(UrlIntentActivity.class, new Intent().putExtra(UrlIntentActivity.URL_PARAM, "http://www.megacurioso.com.br/busca?q=sono"));
        intent = nextStarted();
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals("sono", intent.getStringExtra(SearchManager.QUERY));

        results = start(SearchResultsActivity.class, author("ana-souza"));
        assertEquals(ids(1012, 1011, null, 1008, 1007, 1005, 1001), ids(list(fragment(results, AuthorArticleFragment.class), 7).getAdapter()));
        assertEquals("Artigos do autor", results.getActionBar().getTitle());
    }

    @Test
    public void oneCharacterQueriesAreNotSentAndSearchAndAuthorListsStopAtAnEmptyNext() throws Exception {
        int before = requests();
        // A one-letter query must not reach the server: after settling, the request count is
        // unchanged and the list stays empty.
        Activity results = start(SearchResultsActivity.class, search("a"));
        ListView list = list(fragment(results, SearchArticleFragment.class), 0);
        settle();
        assertEquals(before, requests());
        assertEquals(0, list.getAdapter().getCount());

        results = start(SearchResultsActivity.class, search("de"));
        SearchArticleFragment search = fragment(results, SearchArticleFragment.class);
        list = list(search, 11);
        assertEquals(ids(1012, 1010, null, 1009, 1008, 1006, 1005, 1004, 1003, 1002, 1001), ids(list.getAdapter()));
        before = requests();
        // Two scrolls to the end must send no further page request, since the search answer leaves
        // nothing more to fetch.
        toEnd(list);
        toEnd(list);
        assertEquals(before, requests());
        list.setSelection(0);
        // Pulling to refresh from the top reloads the same eleven rows.
        pull(search);
        assertEquals(ids(1012, 1010, null, 1009, 1008, 1006, 1005, 1004, 1003, 1002, 1001), ids(list(search, 11).getAdapter()));

        results = start(SearchResultsActivity.class, author("ana-souza"));
        list = list(fragment(results, AuthorArticleFragment.class), 7);
        before = requests();
        toEnd(list);
        toEnd(list);
        assertEquals(before, requests());
        assertEquals(7, list.getAdapter().getCount());
    }
}
