/*
 * Shows search results in a single fragment chosen from the launching intent, and lets the action
 * bar's home button close the screen. onCreate builds the fragment only on a first launch, and
 * getTrackViewName supplies the analytics screen name.
 */
package com.dorrono.megacurioso.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dorrono.megacurioso.fragments.AuthorArticleFragment;
import com.dorrono.megacurioso.fragments.SearchArticleFragment;
import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;

/**
 * Shows the results of an ACTION_SEARCH intent: an author's articles when "megacurioso.SEARCH" is
 * false, otherwise the articles matching SearchManager.QUERY.
 */
public class SearchResultsActivity extends Activity implements IGoogleTracker {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        Intent intent = getIntent();
        // When the activity is recreated, the fragment manager restores the fragment it already
        // had, so adding one again would replace it. An intent without ACTION_SEARCH shows
        // nothing.
        if (null == savedInstanceState && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Fragment fragment;
            // A missing flag reads as true, so a plain search intent such as the one
            // SearchActionBarView sends runs a query search.
            if (intent.getBooleanExtra("megacurioso.SEARCH", true)) {
                fragment = SearchArticleFragment.newInstance(intent.getStringExtra(SearchManager.QUERY));
            } else {
                fragment = AuthorArticleFragment.newInstance(intent.getStringExtra("megacurioso.AUTHOR"));
            }
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTrackViewName() {
        return "search";
    }
}
