/*
 * Lists the favourite articles stored locally through FavoritesDBHandler, with no paging.
 * setupView builds the list through the base class and loads the favourites once. Pull-to-refresh
 * reloads them by clearing and refilling the adapter.
 */
package com.dorrono.megacurioso.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrono.megacurioso.helpers.FavoritesDBHandler;

public class ListFavoriteArticlesFragment extends ListArticlesBaseFragment {

    public ListFavoriteArticlesFragment(){
        super();
    }
    public static ListFavoriteArticlesFragment newInstance(String pageTitle) {
        ListFavoriteArticlesFragment fragment = new ListFavoriteArticlesFragment();
        Bundle args = new Bundle();
        args.putString("pageTitle",pageTitle);
        // "listType" holds the same value as the page title.
        args.putString("listType",pageTitle);

        fragment.setArguments(args);
        // Adding the title to the caller name gives favourite lists with different titles
        // different names.
        fragment.setName(fragment.getClass().getCanonicalName() + ":" + pageTitle);
        return fragment;
    }

    @Override
    public void setupView() {
        super.setupView();
        get();
        registerPullRefresh();
    }
    private void registerPullRefresh(){
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get();
            }
        });
    }



    /**
     * Reads the favourites at once, without a callback, so the spinner can stop in the same call.
     */
    private void get(){
        mArticleAdapter.clear();
        mArticleAdapter.addAll(FavoritesDBHandler.getAllFavorites());
        mArticleAdapter.notifyDataSetChanged();
        swipeLayout.setRefreshing(false);
    }

}
