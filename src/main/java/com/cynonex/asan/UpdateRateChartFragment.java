/*
 * Shows a menu of four tiles, and tapping a tile starts the rate chart activity linked to it; the
 * fragment keeps no other state.
 */
package com.cynonex.asan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynonex.asan.setting.RateChartSettingsActivity;

public class UpdateRateChartFragment extends Fragment {

    Toolbar mToolbar;

    /**
     * Looked up by id in onCreateView; each tile gets a listener that starts exactly one activity.
     */
    RelativeLayout FATBasedManualRateLayout, FATCLRBasedRateLayout, FATSNFBasedRateLayout,FATBasedRateLayout;

    /**
     * Passed as the inflate root, so the view comes back unattached for the fragment framework to
     * add.
     */
    final ViewGroup nullParent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_update_rate_chart, nullParent);

        FATBasedRateLayout = (RelativeLayout) rootView.findViewById(R.id.FATBasedRateLayout);
        FATSNFBasedRateLayout = (RelativeLayout) rootView.findViewById(R.id.FATSNFBasedRateLayout);
        FATCLRBasedRateLayout = (RelativeLayout) rootView.findViewById(R.id.FATCLRBasedRateLayout);

        FATBasedManualRateLayout = (RelativeLayout) rootView.findViewById(R.id.FATBasedManualRateLayout);

        // This tile opens RateChartSettingsActivity from the setting package, unlike the other
        // three, which open activities in this package.
        FATBasedManualRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(getActivity(), RateChartSettingsActivity.class);
                startActivity(I);
            }
        });

        FATBasedRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(getActivity(), FATRateActivity.class);
                startActivity(I);
            }
        });

        FATSNFBasedRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(getActivity(), FATSNFRateActivity.class);
                startActivity(I);
            }
        });

        FATCLRBasedRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(getActivity(), FATCLRRateActivity.class);
                startActivity(I);
            }
        });
        // The view is returned without a saved state check, so every creation inflates the layout
        // anew and attaches fresh listeners.
        return rootView;
    }

}
