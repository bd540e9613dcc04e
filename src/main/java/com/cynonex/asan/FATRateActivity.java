/*
 * Fills the list with the FAT based rate chart, read from the local database in cattle type, grade
 * and starting fat order, and shown through a FATRateAdapter.
 */
package com.cynonex.asan;

import android.os.Bundle;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.adapter.FATRateAdapter;
import com.cynonex.asan.db.DataBase;

/**
 * Lists the FAT based rate chart that the server sent (table FATBasedRateChart).
 */
public class FATRateActivity extends BaseActivity {
    ListView listView;
    DataBase db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fat_rate);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.FATBasedRate));
        listView = (ListView) findViewById(R.id.listview);
        // A failure to open the database or run the query leaves the list empty and reports the
        // error, so the screen still opens.
        try {
            db = DataBase.getInstanceDB(this);
            listView.setAdapter(new FATRateAdapter(this, db.getFATBasedRateChartList(
                    "SELECT * FROM FATBasedRateChart ORDER BY CattleType, Grade, FromFat")));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
