/*
 * Shows the licence text, read from a raw HTML resource, in a WebView with OK and Cancel buttons.
 * OK starts SmokeSemaforeUpdateService with its start action; Cancel finishes the host activity.
 * The buttons are found in onCreateView and get their listeners in onActivityCreated, which runs
 * after it, so both fields are set by then.
 */
package com.jalrovex.stopsmoking.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.jalrovex.stopsmoking.R;
import com.jalrovex.stopsmoking.SmokeSemaforeUpdateService;
import com.jalrovex.stopsmoking.util.StringUtils;

public class SetupFragment extends Fragment {

	public static final String TAG = SetupFragment.class.getName();
	private Button ok;
	private Button cancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.setup_state_fragment, container, false);
		ok = root.findViewById(R.id.ok);
		cancel = root.findViewById(R.id.cancel);
		WebView eula = root.findViewById(R.id.eula);
		// The whole resource is read into one string before loading.
		String data = StringUtils
				.readFullyFromRawResource(getActivity(), R.raw.eula);

		// With a null base URL the HTML is shown from the string itself, declared as UTF-8 text.
		eula.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		eula.setBackgroundColor(Color.WHITE);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The service is only sent the start action here.
				Intent intent = new Intent(getActivity(), SmokeSemaforeUpdateService.class);
				intent.setAction(SmokeSemaforeUpdateService.INTENT_ACTION_START);
				getActivity().startService(intent);

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
}
