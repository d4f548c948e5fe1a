/*
 * Shows the home list, fetched in one request with no paging. setupView builds the list through
 * the base class and then loads it. Each success, whether from the first load or from
 * pull-to-refresh, clears and refills the adapter, and a failure is logged.
 */
package com.dorrono.megacurioso.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.dorrono.megacurioso.businesses.ArticleBusiness;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.models.ListJsonData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListPrincipalArticlesFragment extends ListArticlesBaseFragment {

    public ListPrincipalArticlesFragment(){
        super();
    }

    public static ListPrincipalArticlesFragment newInstance(String pageTitle) {
        ListPrincipalArticlesFragment fragment = new ListPrincipalArticlesFragment();
        Bundle args = new Bundle();
        args.putString("pageTitle",pageTitle);
        fragment.setArguments(args);
        fragment.setName(fragment.getClass().getCanonicalName() + ":" + pageTitle);
        return fragment;
    }

    @Override
    public void setupView() {
        super.setupView();
        getHome();
        registerPullRefresh();
    }
    private void registerPullRefresh(){
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHome();
            }
        });
    }

    private void getHome(){
        ArticleBusiness.getInstance().getHomeList(new Callback<ListJsonData<ArticleModel>>() {
            @Override
            public void success(ListJsonData<ArticleModel> result, Response response) {
                mArticleAdapter.clear();
                // The highlight limit is set to the number of items in the reply. For example, 8
                // items gives a limit of 8.
                mArticleAdapter.setHighlightsLimit(result.getData().size());
                mArticleAdapter.addAll(result.getData());
                mArticleAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // Logs the error message and leaves the existing items in place.
                Log.e(getClass().getSimpleName(), error.getMessage());
                swipeLayout.setRefreshing(false);
            }
        });
    }

}
