/*
 * Inflates the welcome layout and wires its register button so that this screen is replaced by a
 * VehicleRegFragment. The new fragment is told through its arguments to open in add mode, and the
 * click handler casts the host to MainActivity to switch the content.
 */
package com.fentadex.adamlite.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.adamlite.MainActivity;
import com.fentadex.adamlite.R;

/**
 * Welcome screen, the root while no registration is stored. Its button opens VehicleRegFragment
 * in add mode.
 */
public class SplashFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        rootView.findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is put into the arguments before switchContent hands the fragment to
                // the activity, so KEY_MODE is already present when the fragment is attached.
                Bundle bundle = new Bundle();
                bundle.putString(VehicleRegFragment.KEY_MODE, VehicleRegFragment.ADD_MODE);
                VehicleRegFragment vehicleRegFragment = new VehicleRegFragment();
                vehicleRegFragment.setArguments(bundle);
                ((MainActivity) getActivity()).switchContent(vehicleRegFragment, VehicleRegFragment.ARG_ITEM);
            }
        });
        return rootView;
    }
}
