/*
 * Shared helpers for the app's screens. setHeader installs a toolbar as the action bar with an up
 * arrow and writes the title into a separate TextView. createPopup offers three font styles,
 * stores the one picked and recreates the activity. showDetails posts the device link flags and
 * the pending day count to the UI thread. One Tracker is kept in a static field, so every subclass
 * instance shares it once it exists. The menu inflates menu_main, and the up arrow finishes the
 * screen.
 */
package com.cynonex.asan;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.cynonex.asan.model.Preferences;
import com.cynonex.asan.services.Var;
import com.cynonex.asan.utility.SharedPre;

/**
 * Base of the app's screens: the toolbar header, the font-size popup, the device status line and
 * the options menu.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any single screen; it stays null until the first getDefaultTracker
     * call.
     */
    private static Tracker tracker;
    protected Preferences prefs;

    /**
     * Call after setContentView, since both ids are looked up in the inflated layout. The built-in
     * title is turned off so that only the titleViewId text shows.
     */
    public void setHeader(int toolbarId, int titleViewId, String title) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(titleViewId)).setText(title);
    }

    /**
     * The font popup: the chosen size is kept in Preferences and the screen is rebuilt with it.
     */
    public void createPopup(final Activity activity, View anchor) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Passing true makes the popup focusable, so it takes touch and key focus while it is
        // shown.
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final String style : new String[]{"Small", "Medium", "Large"}) {
            TextView item = new TextView(activity);
            item.setText(style);
            item.setTextColor(Color.BLACK);
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The style is saved with apply(), which updates the in-memory store at once.
                    // recreate then rebuilds the activity passed in, which need not be this one.
                    new Preferences(activity).setFontStyle(style);
                    popup.dismiss();
                    activity.recreate();
                }
            });
            layout.addView(item);
        }
        // Gravity.END lines up the popup's end edge with the anchor's end edge, just below it.
        popup.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * Shows the printer and device link flags of Var in the header, and the days left of the
     * offline count (PendingDate) where the screen has txtDayCount.
     */
    public void showDetails() {
        // Posted to the UI thread so that callers on worker threads can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView status = (TextView) findViewById(R.id.txtDeviceStatus);
                // Screens without these views skip that line instead of failing.
                if (status != null) {
                    status.setText("Printer:" + onOff(Var.Bluetooth) + " Scale:" + onOff(Var.WeighScale)
                            + " Analyzer:" + onOff(Var.MilkAnalyzer) + " Display:" + onOff(Var.RemoteDisplay));
                }
                TextView dayCount = (TextView) findViewById(R.id.txtDayCount);
                String pending = new SharedPre(BaseActivity.this).getStrValues("PendingDate");
                if (dayCount != null && pending != null) {
                    dayCount.setText("Days left: " + pending);
                }
            }
        });
    }

    public void showDetailsVisual() {
        showDetails();
    }

    /**
     * Only 1 reads as On; 0, 2 or any other value shows Off.
     */
    private static String onOff(int flag) {
        return flag == 1 ? "On" : "Off";
    }

    /**
     * Left-justifies s within width; for example, ("ab", 5) gives "ab   ". Longer strings are not
     * cut. A width below 1 yields a pattern that Formatter rejects with an exception.
     */
    public String rightPad(String s, int width) {
        return String.format("%-" + width + "s", s);
    }

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by setHeader closes this screen and returns to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
