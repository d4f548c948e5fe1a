/*
 * Runs an article search for the termToSearch argument and shows paged results, with
 * pull-to-refresh, endless scrolling and an empty-state image. onCreateView finds the views and
 * registers two overscroll broadcast receivers on the activity. Then setupView installs the
 * listeners and calls get, which replaces or appends results according to the nextPage cursor.
 * Tapping a result either stores it as the activity's intent in landscape or opens
 * ArticleActivity. The receivers and the outgoing intents identify this list by mName, which
 * setName also keeps in the arguments.
 */
package com.dorrono.megacurioso.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.activities.ArticleActivity;
import com.dorrono.megacurioso.adapters.ArticleAdapter;
import com.dorrono.megacurioso.businesses.ArticleBusiness;
import com.dorrono.megacurioso.helpers.EndlessScrollListener;
import com.dorrono.megacurioso.helpers.GoogleTrackerUtil;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.models.ListJsonData;
import com.dorrono.verticaloverscrollflipper.OverScrollUtil;
import com.dorrono.verticaloverscrollflipper.receivers.ItemRequestReceiver;
import com.dorrono.verticaloverscrollflipper.receivers.ItemSelectionReceiver;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchArticleFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	// controls
	protected ListView mListSearch;
	/**
	 * Attached as the list's empty view only after the first success or failure, so it stays
	 * hidden while the first search is loading.
	 */
	protected ImageView mImgEmpty;
	protected ArticleAdapter mSearchAdapter;
	protected SwipeRefreshLayout swipeLayout;

	/**
	 * Null or empty means the next successful response replaces the rows; otherwise it appends the
	 * following page.
	 */
	protected String nextPage = null;
	protected String mQuery;
	/**
	 * Cleared by setupView for queries shorter than two characters; get then only stops the
	 * refresh spinner and never calls the server.
	 */
	protected boolean canSearch = true;

	/**
	 * Identifies this list to the overscroll receivers and in the caller extra of item intents.
	 */
	private String mName = null;

	private ItemRequestReceiver mArticleReceiver;
	private ItemSelectionReceiver mSelectionReceiver;

	public static SearchArticleFragment newInstance(final String termToSearch) {
		SearchArticleFragment fragment = new SearchArticleFragment();
		Bundle args = new Bundle();
		args.putString("termToSearch", termToSearch);
		fragment.setArguments(args);
		fragment.setName(fragment.getClass().getCanonicalName());
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuery = getArguments().getString("termToSearch");
		// Reads back the name that setName wrote into the arguments, so a recreated fragment keeps
		// the same name.
		mName = getArguments().getString("name");

		// Each search term is tracked as its own view name.
		GoogleTrackerUtil.trackView(getActivity(), mQuery);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getActionBar().setTitle(mQuery);
		View rootView = inflater.inflate(R.layout.fragment_search_article,
				container, false);
		findViews(rootView);
		setupView();
		return rootView;
	}

	private void findViews(final View root) {
		mListSearch = (ListView) root.findViewById(R.id.listSearch);
		mImgEmpty = (ImageView) root.findViewById(R.id.imgEmpty);
		swipeLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.swipe_container);

		// The adapter starts with an empty list and get fills it.
		mSearchAdapter = new ArticleAdapter(getActivity(),
				new ArrayList<ArticleModel>());
		mListSearch.setAdapter(mSearchAdapter);
		mListSearch.setOnItemClickListener(this);

		// Both receivers are registered on the activity and stay there until onDestroyView
		// unregisters them.
		mArticleReceiver = new ItemRequestReceiver(
				ArticleModel.class.getCanonicalName(), mName, mListSearch);
		mSelectionReceiver = new ItemSelectionReceiver(mName, mListSearch);

		getActivity().registerReceiver(mArticleReceiver,
				new IntentFilter("overscroll.itemrequest.ACTION_ITEM_REQUEST"));
		getActivity().registerReceiver(mSelectionReceiver,
				new IntentFilter("overscroll.itemselection.ACTION_SELECTION"));
	}

	public void setupView() {
		this.swipeLayout.setColorScheme(android.R.color.holo_orange_dark,
				android.R.color.holo_red_light, android.R.color.holo_orange_dark,
				android.R.color.holo_red_light);

		registerPullRefresh();
		registerEndless();

		// Example: the query "a" has length 1, so canSearch becomes false and no request is ever
		// made; the empty check is already covered by the length test.
		if (mQuery.length() <= 1 || mQuery.isEmpty()) {
			canSearch = false;
		}

		get();
	}

	private void registerPullRefresh() {
		this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Dropping the cursor makes the next success clear the old rows before it adds the
				// first page.
				nextPage = null;
				get();
			}
		});
	}

	private void registerEndless() {
		mListSearch.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// An empty or missing cursor means there are no more pages.
				if (nextPage != null && !nextPage.isEmpty()) {
					get();
				}
			}
		});
	}

	private void get() {
		if (canSearch) {
			ArticleBusiness.getInstance().search(mQuery, nextPage,
					new Callback<ListJsonData<ArticleModel>>() {

						@Override
						public void success(
								ListJsonData<ArticleModel> result,
								Response pResponse) {
							// True on the first load and after pull-to-refresh: old rows are
							// cleared and a fresh endless listener is installed for the restarted
							// list.
							if (nextPage == null || nextPage.isEmpty()) {
								mSearchAdapter.clear();
								registerEndless();
							}
							mSearchAdapter.addAll(result.getData());
							mSearchAdapter.notifyDataSetChanged();
							swipeLayout.setRefreshing(false);
							// Cursor saved for the next endless load; a null or empty value stops
							// paging.
							nextPage = result.getNext();

							Log.d("api", pResponse.getUrl());
							// notFound only stops the spinner again; the empty image itself
							// appears through the list's empty view when the adapter has no rows.
							if (result.getData().size() <= 0) {
								notFound();
							}
							if (mListSearch.getEmptyView() == null) {
								mListSearch.setEmptyView(mImgEmpty);
							}
						}

						@Override
						public void failure(RetrofitError error) {
							// The cursor and the rows stay unchanged, so a later scroll or refresh
							// retries the same page.
							Log.d("api", "error");
							notFound();
							if (mListSearch.getEmptyView() == null) {
								mListSearch.setEmptyView(mImgEmpty);
							}
						}
					});
		} else {
			// Short queries still reach here on pull-to-refresh, so the spinner is stopped without
			// any request.
			notFound();
		}
	}

	private void notFound() {
		swipeLayout.setRefreshing(false);
	}

	/**
	 * Also writes into the arguments, so setArguments must already have run, as it does in
	 * newInstance.
	 */
	protected void setName(final String name) {
		this.mName = name;
		getArguments().putString("name", name);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mArticleReceiver);
		getActivity().unregisterReceiver(mSelectionReceiver);

		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArticleModel article = (ArticleModel) mListSearch
				.getItemAtPosition(position);

		// Only a requested orientation of exactly landscape takes this branch. It opens no new
		// screen: an item-response intent carrying the article, its list position and this list's
		// name is stored as the activity's intent.
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			Intent intent = new Intent("overscroll.itemresponse.ACTION_ITEM_RESPONSE");
			intent.putExtra(OverScrollUtil.Fetching.NEXT.name(), true);
			intent.putExtra("overscroll.ITEM_POSITION", position);
			intent.putExtra("overscroll.FLAG_ARTICLE_LIST_CALLER", mName);
			intent.putExtra(ArticleModel.class.getCanonicalName(), article);

			getActivity().setIntent(intent);
		} else {
			// Any other requested orientation, including unspecified, opens ArticleActivity with
			// the same article, position and caller name.
			Intent it = new Intent(getActivity(), ArticleActivity.class);
			it.putExtra(ArticleModel.class.getCanonicalName(), article);
			it.putExtra("overscroll.ITEM_POSITION", position);
			it.putExtra("overscroll.FLAG_ARTICLE_LIST_CALLER", mName);
			startActivity(it);
		}
	}
}
