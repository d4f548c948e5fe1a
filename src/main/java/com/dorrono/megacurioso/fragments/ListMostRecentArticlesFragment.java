/*
 * Shows the most recent articles, paged with a cursor that the server returns. setupView loads the
 * first page and installs listeners for refresh and endless scrolling. Refresh sets the cursor to
 * null and loads again, and that reply replaces the list. Scrolling loads the next page only while
 * the cursor is non-empty. Each success appends the items and stores the new cursor.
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

public class ListMostRecentArticlesFragment extends ListArticlesBaseFragment {

    /**
     * Cursor for the next page. It is null before the first load and after a refresh.
     */
    private String nextPage = null;

    public ListMostRecentArticlesFragment(){
        super();
    }

    public static ListMostRecentArticlesFragment newInstance(String pageTitle) {
        ListMostRecentArticlesFragment fragment = new ListMostRecentArticlesFragment();
        Bundle args = new Bundle();
        args.putString("pageTitle",pageTitle);
        fragment.setArguments(args);
        fragment.setName(fragment.getClass().getCanonicalName() + ":" + pageTitle);
        return fragment;
    }

    @Override
    public void setupView() {
        super.setupView();

        getNews();
        registerPullRefresh();
        registerEndless();
    }

    private void registerPullRefresh(){
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                nextPage = null;
                getNews();
            }
        });
    }

    private void registerEndless(){
        mListArticles.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's page number is not used. The request follows the stored cursor,
                // and an empty or missing cursor means there are no more pages.
                if (nextPage != null && !nextPage.isEmpty()) {
                    getNews();
                }
            }
        });
    }

    private void getNews(){
        ArticleBusiness.getInstance().getNews(nextPage,new Callback<ListJsonData<ArticleModel>>() {
            @Override
            public void success(ListJsonData<ArticleModel> result, Response response) {
                // A null cursor marks this reply as the first page. The list is cleared and a new
                // scroll listener restarts the endless counting.
                if (nextPage == null) {
                    mArticleAdapter.clear();
                    registerEndless();
                }
                mArticleAdapter.addAll(result.getData());
                mArticleAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
                // Stored last, so the next onLoadMore asks for the page after the one just added.
                nextPage = result.getNext();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // On failure the items and cursor are kept, so scrolling or refreshing can try
                // again.
                swipeLayout.setRefreshing(false);
            }
        });
    }

}
