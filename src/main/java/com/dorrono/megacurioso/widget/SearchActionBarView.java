/*
 * prepareSearch must run on a menu that holds R.id.action_search with a SearchView as its action
 * view; otherwise the lookup or the cast fails.
 */
package com.dorrono.megacurioso.widget;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.activities.SearchResultsActivity;

/**
 * Wires the action bar search item: a submitted query opens SearchResultsActivity.
 */
public class SearchActionBarView {

    public static void prepareSearch(Menu menu, final Activity activity) {
        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapsing first leaves the bar closed when the reader comes back.
                item.collapseActionView();
                Intent it = new Intent(activity, SearchResultsActivity.class);
                // SearchResultsActivity only adds a fragment for ACTION_SEARCH, and without the
                // megacurioso.SEARCH extra it runs a query search.
                it.setAction(Intent.ACTION_SEARCH);
                it.putExtra(SearchManager.QUERY, query);
                activity.startActivity(it);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        });
    }
}
