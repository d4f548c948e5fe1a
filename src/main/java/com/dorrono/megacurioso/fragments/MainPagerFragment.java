/*
 * Hosts the main tabbed screen: a ViewPager filled by MainPagerAdapter, with a SlidingTabLayout
 * strip bound to it. onCreateView sets the activity title from the pageTitle argument, finds the
 * views, and then calls setup. setup wires the adapter, the tabs, a scroll-to-latest broadcast
 * receiver and analytics tracking. The receiver registered there is unregistered in onDestroyView.
 * When a swipe settles, the current tab position is reported to GoogleTrackerUtil under a fixed
 * view name.
 */
package com.dorrono.megacurioso.fragments;

import android.app.Fragment;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.common.view.SlidingTabLayout;
import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.adapters.MainPagerAdapter;
import com.dorrono.megacurioso.helpers.GoogleTrackerUtil;
import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;
import com.dorrono.megacurioso.helpers.receivers.ScrollToLatestBroadcastReceiver;

public class MainPagerFragment
extends Fragment
implements IGoogleTracker {

	private ViewPager mViewPager = null;
	private SlidingTabLayout mSlidingTabLayout = null;

	private String mPageTitle;
	private ScrollToLatestBroadcastReceiver mScrollerReceiver;

	public static MainPagerFragment newInstance(final String pageTitle) {
		MainPagerFragment fragment = new MainPagerFragment();
		Bundle args = new Bundle();
		args.putString("pageTitle", pageTitle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageTitle = getArguments().getString("pageTitle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container without attaching; the fragment framework adds the
		// returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);

		getActivity().setTitle(mPageTitle);

		findViews(rootView);
		setup();

		return rootView;
	}

	private void findViews(final View rootView) {
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewPagerMain);
		mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
		// Colors are looked up from the activity's resources on every call; neither the indicator
		// nor the divider color varies with the tab position.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return getActivity().getResources().getColor(R.color.priorityColorActionBar);
			}

			@Override
			public int getDividerColor(int position) {
				return getActivity().getResources().getColor(R.color.ColorBackground);
			}
		});
	}

	private void setup() {
		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getFragmentManager(), mPageTitle);
		// Pages within 5 positions of the current one are kept alive, so among positions 0 to 5
		// (the ones tracked below) swiping never destroys and rebuilds a tab.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setAdapter(mainPagerAdapter);
		// The receiver is kept so onDestroyView can unregister it. It is registered on the
		// activity, so it lives until then.
		getActivity().
				registerReceiver(mScrollerReceiver = new ScrollToLatestBroadcastReceiver(mViewPager),
						new IntentFilter(ScrollToLatestBroadcastReceiver.ACTION_SCROLL_TO_LATEST));

		// Bound after setAdapter, because the tab strip builds its tabs from the pager's adapter.
		mSlidingTabLayout.setViewPager(mViewPager);

		// The listener is given to the tab layout, which forwards the pager's events to it.
		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Tracking waits for the idle state, so a swipe across several tabs is reported
				// once, for the tab it ends on, not for each page passed.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Positions outside 0 to 5 match no case and are not tracked.
					switch (mViewPager.getCurrentItem()) {
					case 0:
						GoogleTrackerUtil.trackView(getActivity(), "home");
						break;
					case 1:
						GoogleTrackerUtil.trackView(getActivity(), "mais-recentes");
						break;
					case 2:
						GoogleTrackerUtil.trackView(getActivity(), "mais-lidas");
						break;
					case 3:
						GoogleTrackerUtil.trackView(getActivity(), "bizarro");
						break;
					case 4:
						GoogleTrackerUtil.trackView(getActivity(), "ciencia");
						break;
					case 5:
						GoogleTrackerUtil.trackView(getActivity(), "papo-de-bar");
						break;
					}

				}
			}
		});
	}

	@Override
	public String getTrackViewName() {
		// Name this fragment reports through IGoogleTracker; the per-tab names are sent separately
		// from the page listener.
		return "list";
	}

	@Override
	public void onDestroyView() {
		// Skips unregistering when setup never created the receiver.
		if (mScrollerReceiver != null) {
			getActivity().unregisterReceiver(mScrollerReceiver);
		}
		super.onDestroyView();
	}

}
