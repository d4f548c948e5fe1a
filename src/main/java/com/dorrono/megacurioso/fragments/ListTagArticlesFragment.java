/*
 * Shows one tag's article list, chosen by the listType argument, with pull-to-refresh and endless
 * paging. setupView loads the first page and then installs both listeners. Every load goes through
 * get, which asks ArticleBusiness for a page at the nextPage cursor. The response either replaces
 * the adapter contents or appends to them, and that cursor is the only state the refresh, scroll
 * and response paths share.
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

public class ListTagArticlesFragment extends ListArticlesBaseFragment {

	public static final String LIST_TYPE_BIZARRO = "bizarro";
	public static final String LIST_TYPE_CIENCIA = "ciencia";
	public static final String LIST_TYPE_PAPO_DE_BAR = "papo-de-bar";

	/**
	 * Tag key passed to getList, read from the arguments in onCreate; the LIST_TYPE constants are
	 * the values this class defines for it.
	 */
	String mListType;

	/**
	 * Cursor for the next page; null or empty makes the next successful response replace the list
	 * instead of appending to it.
	 */
	String nextPage = null;

	public static ListTagArticlesFragment newInstance(final String pageTitle, final String listType) {
		ListTagArticlesFragment fragment = new ListTagArticlesFragment();
		Bundle args = new Bundle();
		args.putString("pageTitle", pageTitle);
		args.putString("listType", listType);
		fragment.setArguments(args);
		// Suffixing the list type gives each tag list its own name, e.g.
		// "…ListTagArticlesFragment:ciencia".
		fragment.setName(fragment.getClass().getCanonicalName() + ":" + listType);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListType = getArguments().getString("listType");
	}

	@Override
	public void setupView() {
		super.setupView();
		get();
		registerPullRefresh();
		registerEndless();
	}

	private void registerPullRefresh() {
		this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Dropping the cursor makes the next success clear the adapter before it adds the
				// first page again.
				nextPage = null;
				get();
			}
		});
	}

	private void registerEndless() {
		mListArticles.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				if (nextPage != null && !nextPage.isEmpty()) {
					get();
				}
			}
		});
	}

	private void get() {
		ArticleBusiness.getInstance().getList(mListType, nextPage, new Callback<ListJsonData<ArticleModel>>() {

			@Override
			public void success(ListJsonData<ArticleModel> result, Response response) {
				if (nextPage == null || nextPage.isEmpty()) {
					mArticleAdapter.clear();
					// A fresh scroll listener instance is installed whenever the list restarts
					// from its first page.
					registerEndless();
				}
				// With an empty page title, the tag name from the response becomes the activity
				// title.
				if (mPageTitle.isEmpty()) {
					getActivity().setTitle(result.getTag());
				}
				mArticleAdapter.addAll(result.getData());
				mArticleAdapter.notifyDataSetChanged();
				swipeLayout.setRefreshing(false);
				// Stored last, so the checks above saw the cursor of the request just answered; a
				// null or empty next value stops further endless loads.
				nextPage = result.getNext();
			}

			@Override
			public void failure(RetrofitError error) {
				// The cursor is left unchanged, so the next scroll or refresh asks for the same
				// page again.
				swipeLayout.setRefreshing(false);
			}
		});

	}
}
