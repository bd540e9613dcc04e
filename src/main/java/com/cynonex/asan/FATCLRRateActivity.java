package com.cynonex.asan;

import android.os.Bundle;

/**
 * The FAT+CLR rate chart screen. The app keeps no FAT+CLR chart, so the screen says so.
 */
public class FATCLRRateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fat_clr_rate);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.FATCLRBasedRate));
    }
}
