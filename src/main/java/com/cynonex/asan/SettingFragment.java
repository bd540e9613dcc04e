/*
 * A menu of settings screens, in the manner of ReportFragment: it inflates fragment_setting and
 * wires one row per settings activity, each started with a plain Intent and no extras.
 */
package com.cynonex.asan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynonex.asan.setting.DataSettingsActivity;
import com.cynonex.asan.setting.GeneralSettingsActivity;
import com.cynonex.asan.setting.KeyboardSettingsActivity;
import com.cynonex.asan.setting.PrinterSettingsActivity;
import com.cynonex.asan.setting.RateAmountSettingsActivity;
import com.cynonex.asan.setting.SelfTestActivity;
import com.cynonex.asan.setting.SessionRelatedActivity;
import com.cynonex.asan.setting.SettingUpPrinterActivity;
import com.cynonex.asan.setting.SyncStatusActivity;
import com.cynonex.asan.setting.TabSetting;

public class SettingFragment extends Fragment {

    /**
     * Used as the inflate root, so the view is not attached here. The fragment manager attaches
     * the returned view to the container itself.
     */
    final ViewGroup nullParent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, nullParent);
        // Each row id must exist in fragment_setting. A missing one makes findViewById return
        // null, and open then throws while the view is being created.
        open(view, R.id.generalSettingsLayout, GeneralSettingsActivity.class);
        open(view, R.id.dataSettingsLayout, DataSettingsActivity.class);
        open(view, R.id.rateAmountSettingsLayout, RateAmountSettingsActivity.class);
        open(view, R.id.sessionRelatedLayout, SessionRelatedActivity.class);
        open(view, R.id.printerSettingsLayout, PrinterSettingsActivity.class);
        open(view, R.id.settingUpPrinterLayout, SettingUpPrinterActivity.class);
        open(view, R.id.keyboardSettingsLayout, KeyboardSettingsActivity.class);
        open(view, R.id.selfTestLayout, SelfTestActivity.class);
        open(view, R.id.tabSettingLayout, TabSetting.class);
        open(view, R.id.syncStatusLayout, SyncStatusActivity.class);
        return view;
    }

    /**
     * screen is final so that the click listener can capture it. Every row gets its own listener
     * bound to its class.
     */
    private void open(View view, int rowId, final Class<?> screen) {
        view.findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks come from this fragment's own view, so getActivity() is the attached host
                // at that time.
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }
}
