/*
 * Shows grouped milk collections for one date and session named by the starting Intent, where
 * "Date" is in yyyy-MM-dd form and "Session" is "M" or "E". onCreate fills the header from those
 * extras and runs one of two grouped queries chosen by Android version. The values are quoted
 * through DatabaseUtils.sqlEscapeString, the rows are bound to ShowSummaryAdapter in "Edit" mode,
 * and a search box filters them as the user types.
 */
package com.cynonex.asan;

import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.adapter.ShowSummaryAdapter;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Summary screen; all its data comes from the two Intent extras read once in onCreate.
 */
public class ShowSumaryActivity extends BaseActivity {

    List<MMilkCollection> mMilkCollections;
    ListView listView;

    ShowSummaryAdapter showSummaryAdapter;
    DataBase db;
    TextView txtDateValue,txtSessionValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sumary);

        // The title is the ShowSummary string, placed through BaseActivity's setHeader with the
        // toolbar and title ids.
        setHeader(R.id.toolbar,R.id.titletool,getString(R.string.ShowSummary));

        try {

            db = DataBase.getInstanceDB(ShowSumaryActivity.this);

            listView = (ListView) findViewById(R.id.listview);

            txtDateValue=(TextView)findViewById(R.id.txtDateValue);
            txtSessionValue=(TextView)findViewById(R.id.txtSessionValue);

            String collDate = null, session = null;
            try {

                // Both extras are required. If Session is absent, equals throws a
                // NullPointerException, which this inner catch does not handle, so the outer catch
                // skips the query and the list stays empty.
                collDate = getIntent().getStringExtra("Date");
                session = getIntent().getStringExtra("Session");

                // Any session value other than "M" or "E" leaves the session label as the layout
                // set it, yet the query still runs with that value.
                if (session.equals("M")) {
                    txtSessionValue.setText("Session : Morning");
                } else if (session.equals("E")) {
                    txtSessionValue.setText("Session : Evening");
                }

                SimpleDateFormat parseFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                // A Date extra not in yyyy-MM-dd form throws a ParseException. It is caught here,
                // so the header keeps its layout text while the query still uses the raw string.
                Date date = parseFormat1.parse(collDate);

                String nDate = outputFormat1.format(date);
                txtDateValue.setText("Date : " + nDate);

            } catch (ParseException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        // printf() is only available in the SQLite shipped with API 21 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // sqlEscapeString wraps each value in single quotes and doubles any quote inside it,
            // so the extras are always read as text literals. The grouping, the volume-weighted
            // FAT and SNF, and the two-decimal printf formatting match the print screen's query,
            // but these rows are loaded with getMilkCollectionIsSync.
            mMilkCollections=db.getMilkCollectionIsSync("SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession," +
                    "printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT,printf('%.2f',SUM(Amount)) as Amount, " +
                    "printf('%.2f',SUM(Liters)) as Liters,Cattle,LitersEntryType,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF," +
                    "AVG(CLR) as CLR,FAT_SNF_EntryType,printf('%.2f',AVG(Rate)) as Rate,Amount_Type,ReceiptPrinted," +
                    "SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type," +
                    "Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount,IsSync FROM MilkCollection " +
                    "WHERE CollDate=" + DatabaseUtils.sqlEscapeString(collDate) + " AND CollSession=" + DatabaseUtils.sqlEscapeString(session) + " AND Locked <>'1' group by MemCode,Cattle,CollSession");

            } else {

                // Same grouping without printf, so the values come back unrounded and are read
                // through getMilkCollectionForLowerForIsSync.
                mMilkCollections = db.getMilkCollectionForLowerForIsSync("SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession," +
                        "(SUM(KgFat)/SUM(Liters)) as FAT,SUM(Amount) as Amount, " +
                        "SUM(Liters) as Liters,Cattle,LitersEntryType,(SUM(KgSnf)/SUM(Liters)) as SNF," +
                        "AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted," +
                        "SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type," +
                        "Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount,IsSync FROM MilkCollection " +
                        "WHERE CollDate=" + DatabaseUtils.sqlEscapeString(collDate) + " AND CollSession=" + DatabaseUtils.sqlEscapeString(session) + " AND Locked <>'1' group by MemCode,Cattle,CollSession");

            }

            // The "Edit" mode argument is where this screen's adapter differs from the print
            // screen's, which passes "No".
            showSummaryAdapter = new ShowSummaryAdapter(this, mMilkCollections,"Edit");
            listView.setAdapter(showSummaryAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try {

            // Wired even if loading failed. In that case showSummaryAdapter is null and typing
            // does nothing.
            final EditText edSearch = (EditText)findViewById(R.id.edtSearch);
            edSearch.setHint("Enter Keyword");

            edSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Each edit lowercases the whole box with the default locale and refilters,
                    // and only afterTextChanged acts.
                    String text = edSearch.getText().toString().toLowerCase(Locale.getDefault());
                    if (showSummaryAdapter != null) {
                        showSummaryAdapter.filter(text);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }
}
