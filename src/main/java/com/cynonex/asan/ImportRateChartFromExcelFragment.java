/*
 * Inflates the rate chart import layout without attaching it to the container and returns it. The
 * toolbar and button fields are declared but never bound or given listeners here.
 */
package com.cynonex.asan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ImportRateChartFromExcelFragment extends Fragment {
    Toolbar mToolbar;
    TextView toolbartitle;
    final ViewGroup nullParent = null;
    Button btnStart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_import_rate_chart, nullParent);

        return v;
    }
}
