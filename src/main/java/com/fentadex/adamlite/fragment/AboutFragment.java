/*
 * Shows the app's version name on an about screen. onCreate keeps a reference to the host
 * activity. onCreateView inflates the layout, forces portrait, looks up the version text view,
 * reads versionName from the package manager for this app's own package, and writes it in.
 */
package com.fentadex.adamlite.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentadex.adamlite.R;

public class AboutFragment extends Fragment {

    public static final String ARG_ITEM = "aboutFragment";

    Activity activity;
    private TextView versionTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onCreateView's package manager lookup; onCreate runs before onCreateView.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container,
                false);
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before the try block, which writes to versionTxt.
        findViewById(rootView);
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            versionTxt.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findViewById(View rootView) {
        versionTxt = (TextView) rootView.findViewById(R.id.txt_version_no);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
