/*
 * Base class for the article list screens. It inflates a list with pull-to-refresh, sets the
 * activity title, owns the ArticleAdapter that subclasses fill, and handles taps. Subclasses put
 * "pageTitle" in the arguments and call setName in newInstance. onCreateView calls findViews and
 * then setupView, which subclasses override by calling super first and then loading data.
 * setupView registers two overscroll receivers bound to the caller name, and onDestroyView removes
 * them. A tapped article with an http URL opens outside the app. Other articles go to the
 * overscroll response intent in landscape, or to ArticleActivity with a shared cover transition.
 */
package com.dorrono.megacurioso.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.activities.ArticleActivity;
import com.dorrono.megacurioso.adapters.ArticleAdapter;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.verticaloverscrollflipper.OverScrollUtil;
import com.dorrono.verticaloverscrollflipper.receivers.ItemRequestReceiver;
import com.dorrono.verticaloverscrollflipper.receivers.ItemSelectionReceiver;

import java.util.ArrayList;

public class ListArticlesBaseFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Protected so that subclasses can load data into the list and adapter, and control the
     * spinner, after super.setupView has created them.
     */
    protected ListView mListArticles;
    protected ArticleAdapter mArticleAdapter;
    protected SwipeRefreshLayout swipeLayout;

    private ItemRequestReceiver mArticleReceiver;
    private ItemSelectionReceiver mSelectionReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass has to put "pageTitle" in the arguments, because getArguments() is used
        // without a null check. The name is read back from them too, for a fragment the system
        // recreated.
        mPageTitle = getArguments().getString("pageTitle");
        mName = getArguments().getString("name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        findViews(rootView);
        setupView();

        return rootView;
    }

    /**
     * The title from the arguments, shown as the activity title in setupView.
     */
    protected String mPageTitle;
    private String mName = null;

    /**
     * Must run before setupView, which uses both views found here.
     */
    public void findViews(View rootView) {
        mListArticles = (ListView) rootView.findViewById(R.id.listArticles);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    /**
     * Creates a new empty adapter on each call. Overrides have to call this before they use
     * mArticleAdapter or swipeLayout listeners.
     */
    public void setupView() {
        getActivity().setTitle(mPageTitle);
        mArticleAdapter = new ArticleAdapter(getActivity(), new ArrayList<ArticleModel>());
        mListArticles.setAdapter(mArticleAdapter);
        mListArticles.setOnItemClickListener(this);
        setupRefreshList();

        // The receivers are tied to mName, which subclasses set in newInstance before any view
        // exists. They live as long as the view: onDestroyView unregisters them.
        mArticleReceiver =  new ItemRequestReceiver(ArticleModel.class.getCanonicalName(), mName, mListArticles);
        mSelectionReceiver = new ItemSelectionReceiver(mName, mListArticles);

        getActivity().registerReceiver(mArticleReceiver, new IntentFilter("overscroll.itemrequest.ACTION_ITEM_REQUEST"));
        getActivity().registerReceiver(mSelectionReceiver, new IntentFilter("overscroll.itemselection.ACTION_SELECTION"));
    }

    public void setupRefreshList() {
        // Takes colour resource ids, which the spinner cycles through.
        swipeLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_red_light, android.R.color.holo_orange_dark, android.R.color.holo_red_light);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleModel article = (ArticleModel) mListArticles.getItemAtPosition(position);
        // An article whose URL starts with "http", which includes "https", is opened by whatever
        // app handles ACTION_VIEW for that URI. A null article takes the in-app path below.
        if(article != null && article.getUrl().startsWith("http")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl()));
            startActivity(intent);
        }else{
            // Check in what orientation this app is running
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // The overscroll response carries the article, its position and this list's caller
                // name, and it is set as the activity's intent rather than being started.
                Intent intent = new Intent("overscroll.itemresponse.ACTION_ITEM_RESPONSE").putExtra(OverScrollUtil.Fetching.NEXT.name(), true).putExtra("overscroll.ITEM_POSITION", position).putExtra("overscroll.FLAG_ARTICLE_LIST_CALLER", mName).putExtra(ArticleModel.class.getCanonicalName(), article);
                // ArticleModel's class loader is set on the extras so that the article stored in
                // them can be read back as that type.
                intent.getExtras().setClassLoader(ArticleModel.class.getClassLoader());
                getActivity().setIntent(intent);
            } else {
                Intent it = new Intent(getActivity(), ArticleActivity.class)
                        .putExtra(ArticleModel.class.getCanonicalName(), article)
                        .putExtra("overscroll.ITEM_POSITION", position)
                        .putExtra("overscroll.FLAG_ARTICLE_LIST_CALLER", mName);
                it.getExtras().setClassLoader(ArticleModel.class.getClassLoader());

                // The tapped view may not contain the cover itself. The loop climbs through parent
                // groups until one of them has a view with the cover id, and that view becomes the
                // shared element.
                View cover = view.findViewById(R.id.cover);
                while (cover == null) {
                    view = (ViewGroup) view.getParent();
                    cover = view.findViewById(R.id.cover);
                }

                // Transition activity with shared element
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(),
                                cover,
                                getActivity().getResources().getString(R.string.transition_article_cover));
                // Starts ArticleActivity with a scene transition that uses the cover view and the
                // transition name taken from the string resource.
                ActivityCompat.startActivity(getActivity(), it, options.toBundle());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the two receivers that setupView registered for this view, so that a new view
        // does not leave a stale pair behind.
        getActivity().unregisterReceiver(mArticleReceiver);
        getActivity().unregisterReceiver(mSelectionReceiver);
        super.onDestroyView();
    }

    /**
     * Kept in the arguments as well, which outlive the fragment when the system recreates it.
     */
    protected void setName(String name) {
        mName = name;
        getArguments().putString("name", name);
    }

    /**
     * Returns the caller name set in newInstance or restored in onCreate.
     */
    public String getName(){
        return  mName;
    }
}
