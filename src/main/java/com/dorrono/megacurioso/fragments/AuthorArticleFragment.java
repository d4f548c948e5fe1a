/*
 * Shows the articles of one author in a list that is fetched page by page from ArticleBusiness,
 * using a cursor the server returns with each page. newInstance stores the author and this list's
 * caller name in the arguments, and onCreate reads both back. onCreateView inflates the layout,
 * registers two overscroll broadcast receivers on the activity and sends the first request.
 * Pull-to-refresh resets the cursor so the next response replaces the list, and endless scrolling
 * asks for the next page only while the cursor is non-empty. A tap hands the article to the
 * activity as an overscroll response intent in landscape, and otherwise opens ArticleActivity.
 */
package com.dorrono.megacurioso.fragments;

import android.app.ActionBar;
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

public class AuthorArticleFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView mListSearch;
	private ArticleAdapter mSearchAdapter;
	private ImageView mImgEmpty;
	private String mQuery;
	/**
	 * Cursor from the last successful response. A null or empty value makes the next success
	 * replace the list, and it is also what lets onLoadMore ask for more.
	 */
	private String nextPage = null;
	private SwipeRefreshLayout swipeLayout;
	private ItemRequestReceiver mArticleReceiver;
	private ItemSelectionReceiver mSelectionReceiver;
	/**
	 * Cleared once in setupView for a too-short author, after which get() sends no request and
	 * only stops the refresh indicator.
	 */
	private boolean canSearch = true;

	private String mName = null;

	/**
	 * The author string becomes the query sent to getListByAuthor and the view name given to the
	 * tracker.
	 */
	public static AuthorArticleFragment newInstance(String author) {
		AuthorArticleFragment fragment = new AuthorArticleFragment();
		Bundle args = new Bundle();
		args.putString("author", author);
		fragment.setArguments(args);
		// The canonical class name is this list's caller name. It is passed to the overscroll
		// receivers and in the article extras, so it must be set before onCreateView runs, and
		// it is kept in the arguments for a fragment the system recreates.
		fragment.setName(fragment.getClass().getCanonicalName());
		return fragment;
	}

	public AuthorArticleFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuery = getArguments().getString("author");
		// The name comes back from the arguments, where setName stored it, so a recreated fragment
		// keeps the same caller name for its receivers and extras.
		mName = getArguments().getString("name");
		GoogleTrackerUtil.trackView(getActivity(),mQuery);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.setTitle("Artigos do autor");
		}
		View rootView = inflater.inflate(R.layout.fragment_search_article, container, false);
		findViews(rootView);
		setupView();
		return rootView;
	}

	private void findViews(View root) {
		mListSearch = (ListView) root.findViewById(R.id.listSearch);
		mImgEmpty = (ImageView) root.findViewById(R.id.imgEmpty);
		swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
		mSearchAdapter = new ArticleAdapter(getActivity(), new ArrayList<ArticleModel>());
		mListSearch.setAdapter(mSearchAdapter);
		mListSearch.setOnItemClickListener(this);

		// Both receivers are keyed by mName and act on this list, so they must be built after
		// onCreate has restored the name.
		mArticleReceiver =  new ItemRequestReceiver(ArticleModel.class.getCanonicalName(), mName, mListSearch);
		mSelectionReceiver = new ItemSelectionReceiver(mName, mListSearch);

		// The receivers are registered on the activity, not the view, so each new view adds a pair
		// that onDestroyView has to remove.
		getActivity().registerReceiver(mArticleReceiver, new IntentFilter("overscroll.itemrequest.ACTION_ITEM_REQUEST"));
		getActivity().registerReceiver(mSelectionReceiver, new IntentFilter("overscroll.itemselection.ACTION_SELECTION"));
	}

	private void setupView(){
		// Four colours, which the refresh spinner cycles through while it is shown.
		swipeLayout.setColorScheme(android.R.color.holo_orange_dark, android.R.color.holo_red_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);
		registerPullRefresh();

		registerEndless();
		// Example: an author of "a" has length 1, so canSearch becomes false and the get() below
		// only stops the spinner.
		if(mQuery.length() <= 1 || mQuery.isEmpty()){
			canSearch = false;
		}

		get();
	}

	private void registerPullRefresh(){
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With the cursor cleared, the next success treats its page as the first one and
				// replaces the list.
				nextPage=null;
				get();
			}
		});
	}
	private void registerEndless(){
		mListSearch.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// An empty or missing cursor from the server means there are no more pages, so
				// scrolling stops loading.
				if(nextPage!=null&&!nextPage.isEmpty())get();
			}
		});
	}

	private void get(){
		if(canSearch) {
			// The cursor is null on the first call and after a refresh. Later calls send the value
			// stored from the previous response.
			ArticleBusiness.getInstance().getListByAuthor(mQuery,nextPage,  new Callback<ListJsonData<ArticleModel>>() {
						@Override
						public void success(ListJsonData<ArticleModel> result, Response response) {
							// For the first page the old items are dropped and a new scroll
							// listener is installed, so the endless listener's own item counting
							// starts over with the fresh list.
							if(nextPage==null|| nextPage.isEmpty()) {
								mSearchAdapter.clear();
								registerEndless();
							}
							mSearchAdapter.addAll(result.getData());
							mSearchAdapter.notifyDataSetChanged();
							swipeLayout.setRefreshing(false);
							// The cursor is stored only after the items are added. The next
							// onLoadMore sends it, and an empty or null value ends paging.
							nextPage=result.getNext();
							Log.d("api",mQuery);
							// An empty page adds nothing and only stops the spinner. The empty
							// image is then shown through the list's empty view.
							if(result.getData().size()<=0)
								notFound();

							// The empty view is attached only after the first response or failure,
							// so the image does not show while the first load is still running.
							if (mListSearch.getEmptyView() == null)
								mListSearch.setEmptyView(mImgEmpty);
						}

						@Override
						public void failure(RetrofitError error) {
							Log.d("api","error");
							// On failure the items and the cursor stay as they were. Only the
							// spinner stops, so a refresh or scroll can try again.
							notFound();
							if (mListSearch.getEmptyView() == null)
								mListSearch.setEmptyView(mImgEmpty);
						}
					}
			);
		}else {
			notFound();
		}
	}

	private void notFound(){
		swipeLayout.setRefreshing(false);
	}


	/**
	 * Called from newInstance after setArguments, since it writes into the arguments bundle.
	 */
	void setName(String name) {
		mName = name;
		getArguments().putString("name", name);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArticleModel article = (ArticleModel) mListSearch.getItemAtPosition(position);
		// Check in what orientation this app is running
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// In landscape no activity is started. The response intent, carrying the article, its
			// list position and this caller name, is set as the activity's own intent.
			Intent intent = new Intent("overscroll.itemresponse.ACTION_ITEM_RESPONSE");
			intent.putExtra(OverScrollUtil.Fetching.NEXT.name(), true);
			intent.putExtra("overscroll.ITEM_POSITION", position);
			intent.putExtra("overscroll.FLAG_ARTICLE_LIST_CALLER", mName);
			intent.putExtra(ArticleModel.class.getCanonicalName(), article);
			getActivity().setIntent(intent);
		}else {
			// In other orientations ArticleActivity opens with the same article, position and
			// caller extras.
			Intent it = new Intent(getActivity(), ArticleActivity.class);
			it.putExtra(ArticleModel.class.getCanonicalName(), article);
			it.putExtra("overscroll.ITEM_POSITION", position);
			it.putExtra("overscroll.FLAG_ARTICLE_LIST_CALLER", mName);
			startActivity(it);
		}
	}

	@Override
	public void onDestroyView() {
		// Matches the two registrations in findViews, which runs with each new view.
		getActivity().unregisterReceiver(mArticleReceiver);
		getActivity().unregisterReceiver(mSelectionReceiver);
		super.onDestroyView();
	}
}
