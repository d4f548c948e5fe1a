/*
 * Shows the most-read articles, fetched by page number from ArticleBusiness. setupView requests
 * page 1 and installs refresh and endless-scroll listeners. Refresh asks for page 1 again, and the
 * scroll listener asks for the page number it reports. A page-1 response replaces the list and
 * puts in a new scroll listener, while other pages are appended.
 */
package com.dorrono.megacurioso.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrono.megacurioso.businesses.ArticleBusiness;
import com.dorrono.megacurioso.helpers.EndlessScrollListener;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.models.ListJsonData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListMostReadArticlesFragment extends ListArticlesBaseFragment {

    public ListMostReadArticlesFragment(){
        super();
    }

    public static ListMostReadArticlesFragment newInstance(String pageTitle) {
        ListMostReadArticlesFragment fragment = new ListMostReadArticlesFragment();
        Bundle args = new Bundle();
        args.putString("pageTitle",pageTitle);
        args.putBoolean("showCountList",true);
        fragment.setArguments(args);
        // The caller name here is the class name alone, without the page title.
        fragment.setName(fragment.getClass().getCanonicalName());
        return fragment;
    }

    @Override
    public void setupView() {
        super.setupView();

        get(1);
        registerPullRefresh();

        registerEndless();

    }

    private void registerPullRefresh(){
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get(1);
            }
        });
    }

    private void registerEndless() {
        mListArticles.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                get(page);
            }
        });
    }

    /**
     * The page number is final so that the callback can tell a first-page reply from an appended
     * one.
     */
    private void get(final int pageToRequest) {
        ArticleBusiness.getInstance().getMostReadList(pageToRequest, new Callback<ListJsonData<ArticleModel>>() {
            @Override
            public void success(ListJsonData<ArticleModel> result, Response response) {
                // Page 1 replaces the list, and a new scroll listener restarts its page count.
                // Example: after a refresh, the next scroll requests page 2 again instead of
                // continuing from the old count.
                if(pageToRequest==1) {
                    mArticleAdapter.clear();
                    mArticleAdapter.notifyDataSetChanged();
                    registerEndless();
                }
                mArticleAdapter.addAll(result.getData());
                mArticleAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the items stay and only the spinner stops.
                swipeLayout.setRefreshing(false);
            }
        });
    }

}
