/*
 * Shows the licence text in a WebView with OK and Cancel buttons. OK starts the training program
 * through the application singleton, and Cancel finishes the host activity. The buttons are looked
 * up in onCreateView and get their listeners in onActivityCreated, which runs after the view
 * exists, so both fields are set by then.
 */
package com.jalrovex.lib.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.jalrovex.lib.R;
import com.jalrovex.lib.StopSmokingApplication;
import com.jalrovex.lib.util.StringUtils;

public class SetupFragment extends Fragment {


    public static final String TAG = SetupFragment.class.getName();

    private Button ok;
    private Button cancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setup_state_fragment, container, false);
        ok = view.findViewById(R.id.ok);
        cancel = view.findViewById(R.id.cancel);


        WebView eulaWebView = view.findViewById(R.id.eula);
        // The whole raw HTML resource is read into one string before loading.
        String data = StringUtils.readFullyFromRawResource(getActivity(),R.raw.eula);
        // With a null base URL, WebView treats the page as about:blank, so relative links in the
        // HTML have nothing to resolve against.
        eulaWebView.loadDataWithBaseURL(null,data,"text/html", "utf-8", null);
        eulaWebView.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StopSmokingApplication.getInstance().getTrainingProgram().startProgram();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity removes this fragment along with it.
                SetupFragment.this.getActivity().finish();
            }
        });

    }
}
