/*
 * Full-screen offline notice. Tapping anywhere checks connectivity: if online, it asks the hosting
 * activity to retry through Retryable, otherwise it shows a short connection-problem toast.
 */
package com.dorrono.megacurioso.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.helpers.NetworkUtils;
import com.dorrono.megacurioso.helpers.itrf.Retryable;

public class OfflineFragment extends Fragment {

	public static Fragment newInstance(final String pageTitle) {
		OfflineFragment offFrag = new OfflineFragment();
		Bundle args = new Bundle();
		args.putString("pageTitle", pageTitle);
		offFrag.setArguments(args);

		return offFrag;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the layout's root element are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_offline, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A host activity that is not Retryable throws ClassCastException here, which is
				// caught and only logged, so the tap then does nothing.
				try {
					if (NetworkUtils.isOnline(getActivity())) {
						((Retryable) getActivity()).retryConnection();
					} else {
						Toast.makeText(getActivity(),
								R.string.LabelProblemaConexao,
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		return view;
	}

}
