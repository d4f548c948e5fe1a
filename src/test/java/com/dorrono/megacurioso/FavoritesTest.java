/*
 * Checks favorites both through the UI and directly through FavoritesDBHandler's static store. The
 * UI test stars two highlight rows and opens the Favorites drawer entry, then checks order, the ad
 * gap and the screen title. It then unstars a row and refreshes to see it leave. The database test
 * checks that a repeated id keeps its first row, that listing is ordered by ascending id and that
 * removing an absent id does no harm. Both tests remove the ids they use.
 */
package com.dorrono.megacurioso;

import android.widget.ImageView;
import android.widget.ListView;

import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.fragments.ListFavoriteArticlesFragment;
import com.dorrono.megacurioso.fragments.ListPrincipalArticlesFragment;
import com.dorrono.megacurioso.helpers.FavoritesDBHandler;
import com.dorrono.megacurioso.models.ArticleModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.dorrono.megacurioso.ListsTest.ids;
import static com.dorrono.megacurioso.ListsTest.list;
import static com.dorrono.megacurioso.ListsTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends AppTest {

    /**
     * Only the id varies in what these tests compare, and the lookups and removals pass an empty
     * title.
     */
    private static ArticleModel article(int id, String title) {
        ArticleModel article = new ArticleModel();
        article.setId(id);
        article.setTitle(title);
        article.setUrl("/ciencia/" + id + "-t.htm");
        return article;
    }

    /** Taps the star of the row at position and returns the star's drawable resource. */
    private static int star(ListView list, int position) throws Exception {
        list.setSelection(position);
        settle();
        // getChildAt counts from the first visible row, so the position is shifted. For example,
        // position 4 with first visible position 2 is child 2.
        ImageView star = (ImageView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.btnFav);
        star.performClick();
        // This returns the resource the new drawable was built from, such as fav_lit after
        // starring.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private static List<Integer> stored() {
        List<Integer> ids = new ArrayList<>();
        for (ArticleModel article : FavoritesDBHandler.getAllFavorites()) {
            ids.add(article.getId());
        }
        return ids;
    }

    @Test
    public void starringFromAListFillsTheFavoritesEntryWhereUnstarringRemoves() throws Exception {
        // Both ids are removed first so the taps below turn each star on, whatever earlier runs
        // left in the store.
        FavoritesDBHandler.removeFavorite(article(1006, ""));
        FavoritesDBHandler.removeFavorite(article(1002, ""));
        HomeActivity home = LaunchTest.launch();
        // Rows 0 and 1 of the highlights are articles 1006 and 1002.
        ListView highlights = list(fragment(home, ListPrincipalArticlesFragment.class), 5);
        assertEquals(R.drawable.fav_lit, star(highlights, 0));
        assertEquals(R.drawable.fav_lit, star(highlights, 1));
        assertTrue(FavoritesDBHandler.isFavorite(article(1006, "")));

        // Drawer position 1 is the Favoritos entry.
        LaunchTest.drawer(home).performItemClick(null, 1, 1);
        ListFavoriteArticlesFragment favorites = fragment(home, ListFavoriteArticlesFragment.class);
        List<Integer> expected = stored();
        // The favorites adapter puts its ad slot as a null row at index 2. For example, stored ids
        // [1002, 1006] become [1002, 1006, null].
        expected.add(2, null);
        ListView list = list(favorites, expected.size());
        assertEquals(expected, ids(list.getAdapter()));
        // The list follows the store's ascending id order, so 1002 comes before 1006.
        assertTrue(expected.indexOf(1002) < expected.indexOf(1006));
        assertEquals(home.getString(R.string.LabelFavoritos), home.getTitle().toString());

        // Unstarring turns the icon off and deletes 1006 at once, but the row stays on screen
        // until the refresh below.
        assertEquals(R.drawable.fav_off, star(list, expected.indexOf(1006)));
        assertFalse(FavoritesDBHandler.isFavorite(article(1006, "")));
        // The list is scrolled back to the top before the pull, as a reader would be.
        list.setSelection(0);
        pull(favorites);
        assertFalse(ids(list.getAdapter()).contains(1006));
        assertTrue(ids(list.getAdapter()).contains(1002));
        FavoritesDBHandler.removeFavorite(article(1002, ""));
    }

    @Test
    public void databaseKeepsOneRowPerIdListsByIdAndRemoves() {
        FavoritesDBHandler.addFavorite(article(990002, "first"));
        // A second add with the same id leaves the first row in place; the title check below reads
        // "first".
        FavoritesDBHandler.addFavorite(article(990002, "second"));
        FavoritesDBHandler.addFavorite(article(990001, "one"));
        List<Integer> ids = stored();
        // Ids come back ascending, so 990001 sits directly before 990002 when no stored id lies
        // between them.
        assertEquals(1, ids.indexOf(990002) - ids.indexOf(990001));
        assertEquals(ids.indexOf(990002), ids.lastIndexOf(990002));
        for (int i = 1; i < ids.size(); i++) {
            assertTrue(ids.get(i - 1) < ids.get(i));
        }
        assertEquals("first", FavoritesDBHandler.getAllFavorites().get(ids.indexOf(990002)).getTitle());
        assertTrue(FavoritesDBHandler.isFavorite(article(990001, "")));

        FavoritesDBHandler.removeFavorite(article(990001, ""));
        // The repeated removal checks that removing an id already gone does not throw or affect
        // other rows.
        FavoritesDBHandler.removeFavorite(article(990001, ""));
        assertFalse(FavoritesDBHandler.isFavorite(article(990001, "")));
        assertTrue(FavoritesDBHandler.isFavorite(article(990002, "")));
        FavoritesDBHandler.removeFavorite(article(990002, ""));
        assertFalse(stored().contains(990002));
    }
}
