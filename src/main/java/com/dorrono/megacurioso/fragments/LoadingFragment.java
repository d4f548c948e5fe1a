/*
 * Supplies a fragment whose view is built in code rather than inflated: a FrameLayout holding one
 * ProgressBar.
 */
package com.dorrono.megacurioso.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Screen shown while the menu is loading: a centred progress bar.
 */
public class LoadingFragment extends Fragment {

	public static Fragment newInstance() {
		return new LoadingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		// WRAP_CONTENT with Gravity.CENTER keeps the spinner at its own size in the middle of the
		// whole frame.
		view.addView(new ProgressBar(getActivity()), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return view;
	}

}
