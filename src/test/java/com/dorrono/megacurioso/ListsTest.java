/*
 * Tests the article lists on the home pager, the tag screen and the search and author screens,
 * plus ArticleAdapter on its own. The static helpers are shared with other test classes. ids
 * flattens an adapter into article ids, with null for rows that hold no article. list waits until
 * a fragment's list holds an exact row count. pull fires the refresh listener directly and waits
 * for the spinner to stop. toEnd scrolls to the last row, and requests reads the shared cache's
 * request count. The tests compare these id sequences against what the local API server serves.
 * They cover the null ad slot at index 2, paging by Next cursor or by page number, and refreshes
 * that replace a list rather than extend it.
 */
package com.dorrono.megacurioso;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.activities.SearchResultsActivity;
import com.dorrono.megacurioso.activities.TagActivity;
import com.dorrono.megacurioso.activities.UrlIntentActivity;
import com.dorrono.megacurioso.adapters.ArticleAdapter;
import com.dorrono.megacurioso.fragments.AuthorArticleFragment;
import com.dorrono.megacurioso.fragments.ListMostReadArticlesFragment;
import com.dorrono.megacurioso.fragments.ListMostRecentArticlesFragment;
import com.dorrono.megacurioso.fragments.ListPrincipalArticlesFragment;
import com.dorrono.megacurioso.fragments.ListTagArticlesFragment;
import com.dorrono.megacurioso.fragments.SearchArticleFragment;
import com.dorrono.megacurioso.models.ArticleModel;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import localserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ListsTest extends AppTest {

    static List<Integer> ids(Adapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ArticleModel item = (ArticleModel) adapter.getItem(i);
            // Rows without an article, such as the ad slot or the recents row, become null so
            // their positions are still compared.
            ids.add(item == null ? null : item.getId());
        }
        return ids;
    }

    static List<Integer> ids(Integer... ids) {
        // Arrays.asList compares equal, element by element, to the ArrayList built by the adapter
        // version.
        return Arrays.asList(ids);
    }

    /** The fragment's article list once it holds count rows. */
    static ListView list(Fragment fragment, final int count) throws Exception {
        View root = fragment.getView();
        // Search and author lists use listSearch instead of listArticles, so the lookup falls back
        // to it.
        final ListView list = (ListView) (root.findViewById(R.id.listArticles) != null ? root.findViewById(R.id.listArticles) : root.findViewById(R.id.listSearch));
        try {
            // The count must match exactly, so a list that grows past count fails as well as one
            // that stays short.
            waitFor(() -> list.getAdapter().getCount() == count);
        } catch (AssertionError e) {
            // The failure message lists the ids that did arrive, so a shortfall or an extra page
            // is easy to see.
            throw new AssertionError(count + " rows expected, got " + ids(list.getAdapter()));
        }
        return list;
    }

    /** Pull to refresh: what SwipeRefreshLayout does once its pull animation ends (an end Robolectric never reports). */
    static void pull(Fragment fragment) throws Exception {
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on before the listener runs, as it is during a real pull. The wait
        // below then ends only once the fragment turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The wait ends whether the reload succeeded or failed, which
        // aFailedRefreshStopsTheSpinnerOfEachList relies on.
        waitFor(() -> !swipe.isRefreshing());
        settle();
    }

    /** Scrolls to the last row and lets the list lay out, so the endless listener sees the end. */
    static void toEnd(ListView list) throws Exception {
        // count - 1 is the index of the last row.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
    }

    /** Requests the app has made (all its API clients share this cache). */
    static int requests() {
        return MegaApplication.getCache().getRequestCount();
    }

    @Test
    public void startShowsThePagerListsAndTheRecentsRowOfHighlightsOpensTheRecentsTab() throws Exception {
        HomeActivity home = LaunchTest.launch();
        ListView highlights = list(fragment(home, ListPrincipalArticlesFragment.class), 5);
        // The highlights hold 1006, 1002, the ad slot at 2, 1001, and a null recents row at 4
        // (clicked at the end of this test).
        assertEquals(ids(1006, 1002, null, 1001, null), ids(highlights.getAdapter()));
        // Page 2 of the recents and of the ciencia tag come by the Next cursor, as the short lists
        // reach their end on screen; most read by page number.
        assertEquals(ids(1012, 1011, null, 1010, 1009, 1008, 1007, 1005, 1004, 1003),
                ids(list(fragment(home, ListMostRecentArticlesFragment.class), 10).getAdapter()));
        // Most read is checked by shape, not order. Its 11 rows have the ad slot at index 2, and a
        // set of size 11 means 10 distinct ids plus one null, with no repeats.
        List<Integer> mostRead = ids(list(fragment(home, ListMostReadArticlesFragment.class), 11).getAdapter());
        assertEquals(null, mostRead.get(2));
        assertEquals(11, new HashSet<>(mostRead).size());
        List<Integer> tags = new ArrayList<>();
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof ListTagArticlesFragment) {
                // Each tag fragment is found in the manager's order; the ciencia list expects 7
                // rows and the others 3.
                tags.addAll(ids(list(f, f.getArguments().getString("listType").equals("ciencia") ? 7 : 3).getAdapter()));
            }
        }
        // A two-article tag gets its ad slot at index 2 after both articles, so 1008 and 1002
        // become three rows. The ciencia list adds seven rows, and the last tag adds three more.
        assertEquals(ids(1008, 1002, null, 1012, 1011, null, 1009, 1007, 1005, 1001, 1010, 1003, null), tags);

        frames(home);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerMain);
        assertEquals(0, pager.getCurrentItem());
        // getChildAt reads a laid-out row, which is why frames ran first; row 2 must be the ad
        // view.
        assertNotNull(highlights.getChildAt(2).findViewById(R.id.native_ad_call_to_action));
        // Row 4 is built through getView because it may not be laid out on screen.
        View recentsRow = highlights.getAdapter().getView(4, null, highlights).findViewById(R.id.go_to_recents_text_view);
        recentsRow.performClick();
        settle();
        // Page 1 is the "+ Recentes" tab.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void refreshReplacesTheHighlightsRecentsAndMostReadWhichPagesByNumberToTheEnd() throws Exception {
        HomeActivity home = LaunchTest.launch();
        ListPrincipalArticlesFragment principal = fragment(home, ListPrincipalArticlesFragment.class);
        list(principal, 5);
        pull(principal);
        // The refresh replaces the five rows with the same five instead of appending to them.
        assertEquals(ids(1006, 1002, null, 1001, null), ids(list(principal, 5).getAdapter()));

        ListMostRecentArticlesFragment recent = fragment(home, ListMostRecentArticlesFragment.class);
        ListView recents = list(recent, 10);
        List<Integer> all = ids(recents.getAdapter());
        // Two scrolls to the end leave the ten rows unchanged, since the recents have no further
        // page.
        toEnd(recents);
        toEnd(recents);
        assertEquals(all, ids(recents.getAdapter()));
        recents.setSelection(0);
        pull(recent);
        assertEquals(all, ids(list(recent, 10).getAdapter()));

        ListMostReadArticlesFragment mostRead = fragment(home, ListMostReadArticlesFragment.class);
        ListView list = list(mostRead, 11);
        List<Integer> first = ids(list.getAdapter());
        toEnd(list);
        // Scrolling to the end fetches page 2 by number. The list grows from 11 to 13 rows: 12
        // distinct ids plus the null slot.
        list(mostRead, 13);
        assertEquals(13, new HashSet<>(ids(list.getAdapter())).size());
        toEnd(list);
        // A second scroll to the end adds nothing once the pages run out.
        assertEquals(13, list.getAdapter().getCount());

        list.setSelection(0);
        pull(mostRead);
        // The refresh goes back to page 1 only, giving the first 11 rows again.
        assertEquals(first, ids(list(mostRead, 11).getAdapter()));
    }

    @Test
    public void tagLinkOpensTheTagTitledByTheServerPagedByCursorUntilAnEmptyNext() throws Exception {
        // A web link to a tag path is routed by UrlIntentActivity, which starts TagActivity for
        // it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.megacurioso.com.br/ciencia/"));
        start(UrlIntentActivity.class, link);
        Intent intent = nextStarted();
        assertEquals(TagActivity.class.getName(), intent.getComponent().getClassName());
        Activity tag = start(TagActivity.class, intent);
        ListTagArticlesFragment fragment = fragment(tag, ListTagArticlesFragment.class);
        ListView list = list(fragment, 7);
        assertEquals(ids(1012, 1011, null, 1009, 1007, 1005, 1001), ids(list.getAdapter()));
        // The screen title is the tag name the server sends.
        assertEquals("Ciência", tag.getTitle().toString());

        int before = requests();
        toEnd(list);
        toEnd(list);
        // An unchanged request count after two scrolls to the end shows that an empty Next cursor
        // ends paging without another request.
        assertEquals(before, requests());

        list.setSelection(0);
        pull(fragment);
        assertEquals(ids(1012, 1011, null, 1009, 1007, 1005, 1001), ids(list(fragment, 7).getAdapter()));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerOfEachList() throws Exception {
        HomeActivity home = LaunchTest.launch();
        List<Fragment> lists = new ArrayList<>();
        lists.add(fragment(home, ListPrincipalArticlesFragment.class));
        lists.add(fragment(home, ListMostRecentArticlesFragment.class));
        lists.add(fragment(home, ListMostReadArticlesFragment.class));
        lists.add(fragment(home, ListTagArticlesFragment.class));
        lists.add(fragment(start(SearchResultsActivity.class, SearchTest.search("de")), SearchArticleFragment.class));
        lists.add(fragment(start(SearchResultsActivity.class, SearchTest.author("ana-souza")), AuthorArticleFragment.class));
        // settle lets the first loads finish before the server stops, so only the refreshes fail.
        settle();
        ApiServer.stop();
        try {
            for (Fragment list : lists) {
                // Each pull returns only once its list stops refreshing, so a list whose spinner
                // stays on after the failed load makes this loop fail.
                pull(list);
            }
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void adapterPutsTheAdSlotAtTwoOnlyOnAFirstFillOfTwoOrMoreAndTypesRows() throws Exception {
        Activity activity = start(Activity.class, new Intent());
        ArticleAdapter adapter = new ArticleAdapter(activity, new ArrayList<ArticleModel>());
        // The first fill here has one article, so no slot is added. The later addAll appends
        // without one, giving [1, 2, 3].
        adapter.addAll(articles(1));
        adapter.addAll(articles(2, 3));
        assertEquals(ids(1, 2, 3), ids(adapter));
        adapter.clear();
        // After clear, a fill of two gets the slot at index 2, giving [4, 5, null] with view types
        // 2, 2 and 0.
        adapter.addAll(articles(4, 5));
        assertEquals(ids(4, 5, null), ids(adapter));
        assertEquals(ids(2, 2, 0), types(adapter));
        adapter.clear();
        adapter.addAll(articles(6, 7, 8));
        // With the limit set to 3 after filling 6, 7 and 8, the rows read [6, 7, null, 8]. Row 3
        // is typed 1 and, below, renders as the recents row even though it still holds article 8.
        adapter.setHighlightsLimit(3);
        assertEquals(ids(6, 7, null, 8), ids(adapter));
        assertEquals(ids(2, 2, 0, 1), types(adapter));
        // There are three view types: 0 for the ad slot, 1 for the recents row and 2 for an
        // article.
        assertEquals(3, adapter.getViewTypeCount());

        ListView parent = new ListView(activity);
        assertEquals("t6", ((android.widget.TextView) adapter.getView(0, null, parent).findViewById(R.id.title)).getText().toString());
        assertNotNull(adapter.getView(2, null, parent).findViewById(R.id.native_ad_call_to_action));
        assertEquals(R.id.go_to_recents_text_view, adapter.getView(3, null, parent).getId());
    }

    private static List<ArticleModel> articles(int... ids) {
        List<ArticleModel> list = new ArrayList<>();
        for (int id : ids) {
            ArticleModel article = new ArticleModel();
            article.setId(id);
            // Each article gets the title t plus its id, which the first row's title check reads
            // back.
            article.setTitle("t" + id);
            article.setUrl("/ciencia/" + id + "-t.htm");
            article.setDateISO("2016-03-01T10:00:00");
            list.add(article);
        }
        return list;
    }

    private static List<Integer> types(ArticleAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }
}
