/*
 * Shows the current day's milk collection summary and prints it on a Bluetooth receipt printer.
 * onCreate formats the current day as yyyy-MM-dd and runs scalar queries on the local
 * MilkCollection table, counting only rows for that day whose Locked is not '1'. Each result is
 * shown in a TextView and also kept in a string field, and the two print methods later read those
 * fields. The print button first requires total liters above zero. It then needs an open printer,
 * sending the user to the connect screen and retrying through onActivityResult, and picks a 32- or
 * 40-column layout from the stored page width.
 */
package com.cynonex.asan;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen with a read-only summary, a Cancel button that closes it, and a print button; the toolbar
 * title is set through setHeader from BaseActivity.
 */
public class TodayCollectionActivity extends BaseActivity {

    private static final String TAG = "TodayCollectionActivity";
    /**
     * Request code for the printer connect screen; onActivityResult acts only on a result carrying
     * this code.
     */
    private static final int REQUEST_CONNECT_PRINTER = 1;
    Button btnStart, btnCancel;
    TextView txtAmountValue, txtNoOfMembersValue, txtNoOfNonMembersValue, txtTotalFatValue,
            txtTotalSnfValue, txtAvgFatBufValue, txtAvgSnfBufValue, txtAvgFatCowValue,
            txtAvgSnfCowValue, txtBuffaloMilkLiterValue, txtBuffaloMilkAmountValue, txtCowsMilkLiterValue,
            txtCowsMilkAmountValue, txtMilkCollectionValue, txtSessionDate, txtSessionTime;

    /**
     * date holds the yyyy-MM-dd key used in every query. The str fields are filled once in
     * onCreate and read again when printing, so a receipt shows the figures from when the screen
     * opened, not fresh ones.
     */
    String date = "", strAmountValue, strMilkCollectionValue, strTotalSnfValue, strTotalFatValue,
            strAvgSnfCowValue, strAvgFatCowValue, strAvgSnfBufValue, strAvgFatBufValue, strNoOfNonMembersValue,
            strNoOfMembersValue, strCowsMilkLiterValue, strBuffaloMilkLiterValue, strCowsMilkAmountValue, strBuffaloMilkAmountValue;
    SharedPre sharedPre;
    DataBase db;
    WidgetView wv;
    AlertDialogBox ad;
    InternetConnection ic;
    GetWebServicesData gws;
    private PublicFunction PFun = null;
    /**
     * Used by both print methods for the encode, before-print and after-print steps around the
     * printed text.
     */
    private PublicAction PAct = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_collection);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.TodayCollection));

        // DataBase and InternetConnection come from getInstance methods, while the other helpers
        // are built new for this activity.
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);

        // If either printer helper cannot be built, the error is only logged and the screen still
        // opens with its figures.
        try {
            PFun = new PublicFunction(this);
            PAct = new PublicAction(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        txtNoOfMembersValue = findViewById(R.id.txtNoOfMembersValue);
        txtNoOfNonMembersValue = findViewById(R.id.txtNoOfNonMembersValue);
        txtTotalFatValue = findViewById(R.id.txtTotalFatValue);
        txtTotalSnfValue = findViewById(R.id.txtTotalSnfValue);
        txtAvgFatBufValue = findViewById(R.id.txtAvgFatBufValue);
        txtAvgSnfBufValue = findViewById(R.id.txtAvgSnfBufValue);
        txtAvgFatCowValue = findViewById(R.id.txtAvgFatCowValue);
        txtAvgSnfCowValue = findViewById(R.id.txtAvgSnfCowValue);
        txtAmountValue = findViewById(R.id.txtAmountValue);
        txtMilkCollectionValue = findViewById(R.id.txtRateValue);
        txtCowsMilkLiterValue = findViewById(R.id.txtCowsMilkLiterValue);
        txtBuffaloMilkLiterValue = findViewById(R.id.txtBuffaloMilkLiterValue);
        txtCowsMilkAmountValue = findViewById(R.id.txtCowsMilkAmountValue);
        txtBuffaloMilkAmountValue = findViewById(R.id.txtBuffaloMilkAmountValue);
        txtSessionDate = findViewById(R.id.txtSessionDate);
        txtSessionTime = findViewById(R.id.txtSessionTime);
        btnStart = findViewById(R.id.btnSubmit);
        btnCancel = findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Display date (dd/MM/yyyy) and time (HH:mm:ss) are formatted separately and only shown.
        // Queries use the other pattern below.
        try {
            DateFormat timedf = new SimpleDateFormat("HH:mm:ss");
            Date now = new Date();
            String time = timedf.format(now);

            DateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");
            Date dateobj = new Date();
            String sessionDate = dfDate.format(dateobj);

            txtSessionDate.setText(sessionDate);
            txtSessionTime.setText(time);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // CollDate is compared as text, so only rows stored in this exact yyyy-MM-dd form are
        // counted.
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date dateobj = new Date();
            date = df.format(dateobj);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // Each figure has its own try block, so a failing query leaves only its own field and
        // TextView unset and the remaining queries still run.
        try {
            // This is a liters-weighted average, not a mean of per-row percentages. For example,
            // 10 L at 9.0 SNF plus 30 L at 8.0 gives (90 + 240) / 40 = 8.25. With no matching
            // rows SUM gives SQL NULL, which goes through replaceNullZero before M2D.
            strAvgSnfCowValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgSnf)/SUM(Liters) From MilkCollection WHERE CollDate='" + date + "' AND Cattle='C'  AND Locked <>'1'")));
            txtAvgSnfCowValue.setText(strAvgSnfCowValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Same liters-weighted ratio as the cow SNF average, using KgFat per liter. Like the
            // other three averages, it goes through M2D, which the plain totals below skip.
            strAvgFatCowValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgFat)/SUM(Liters) From MilkCollection WHERE CollDate='" + date + "' AND Cattle='C'  AND Locked <>'1'")));
            txtAvgFatCowValue.setText(strAvgFatCowValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Buffalo rows are selected with Cattle='B', cow rows with Cattle='C'.
            strAvgSnfBufValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgSnf)/SUM(Liters) From MilkCollection WHERE CollDate='" + date + "' AND Cattle='B'  AND Locked <>'1'")));
            txtAvgSnfBufValue.setText(strAvgSnfBufValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            strAvgFatBufValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgFat)/SUM(Liters) From MilkCollection WHERE CollDate='" + date + "' AND Cattle='B'  AND Locked <>'1'")));
            txtAvgFatBufValue.setText(strAvgFatBufValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // A plain sum of the per-row SNF values, not weighted by liters. For example, two rows
            // at 8.5 and 9.0 give 17.5 whatever their volumes.
            strTotalSnfValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(SNF) From MilkCollection WHERE CollDate='" + date + "'  AND Locked <>'1'"));
            txtTotalSnfValue.setText(strTotalSnfValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Plain per-row sum of FAT, built like the SNF total above, with no liters weighting.
            strTotalFatValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(FAT) From MilkCollection WHERE CollDate='" + date + "'  AND Locked <>'1'"));
            txtTotalFatValue.setText(strTotalFatValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Counts each MemCode once, however many rows it has that day, and only when its
            // profile row has IsMember = 0.
            strNoOfNonMembersValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT COUNT(DISTINCT MemCode) NonMemberCount FROM MilkCollection A WHERE EXISTS (SELECT 1 FROM MembersProfile B WHERE B.MemCode = A.MemCode AND B.IsMember = 0) AND CollDate='" + date + "'  AND Locked <>'1'"));
            txtNoOfNonMembersValue.setText(strNoOfNonMembersValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Leaves out the non-members counted above, so the two figures add up to all codes.
            strNoOfMembersValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT COUNT(DISTINCT MemCode) FROM MilkCollection A WHERE NOT EXISTS (SELECT 1 FROM MembersProfile B WHERE B.MemCode = A.MemCode AND B.IsMember = 0) AND CollDate='" + date + "'  AND Locked <>'1'"));
            txtNoOfMembersValue.setText(strNoOfMembersValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Total liters over both cattle types. The print button parses this string to decide
            // whether there is anything to print.
            strMilkCollectionValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate='" + date + "'  AND Locked <>'1'"));
            txtMilkCollectionValue.setText(strMilkCollectionValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Total amount over both cattle types and all of the day's unlocked rows.
            strAmountValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Amount) From MilkCollection WHERE CollDate='" + date + "'  AND Locked <>'1'"));
            txtAmountValue.setText(strAmountValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Cow and buffalo liters are split by Cattle. Rows with any other Cattle value are in
            // the total but in neither split.
            strCowsMilkLiterValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate='" + date + "' AND Cattle='C'  AND Locked <>'1'"));
            txtCowsMilkLiterValue.setText(strCowsMilkLiterValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            strBuffaloMilkLiterValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate='" + date + "' AND Cattle='B'  AND Locked <>'1'"));
            txtBuffaloMilkLiterValue.setText(strBuffaloMilkLiterValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // Both amount queries share one try block, so if the cow query throws, the buffalo
            // amount is neither fetched nor shown.
            strCowsMilkAmountValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Amount) From MilkCollection WHERE CollDate='" + date + "' AND Cattle='C'  AND Locked <>'1'"));
            txtCowsMilkAmountValue.setText(strCowsMilkAmountValue);

            strBuffaloMilkAmountValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Amount) From MilkCollection WHERE CollDate='" + date + "' AND Cattle='B'  AND Locked <>'1'"));
            txtBuffaloMilkAmountValue.setText(strBuffaloMilkAmountValue);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A total of 0 (for example, no rows that day) shows a toast and prints nothing.
                if (Double.parseDouble(strMilkCollectionValue) > 0.000) {
                    // Without an open printer the connect screen is started and this click ends;
                    // onActivityResult prints once the screen reports the printer opened.
                    if (!HPRTPrinterHelper.IsOpened()) {
                        Intent cv_i = new Intent(TodayCollectionActivity.this, Activity_Main.class);
                        startActivityForResult(cv_i, REQUEST_CONNECT_PRINTER);
                        return;
                    }

                    // The stored width picks the layout: 0 and 2 use the 32-column receipt, while
                    // 4 and 8 use the 40-column one. Any other value prints nothing and shows no
                    // message.
                    if (sharedPre.getIntValues("printerPageWidth") == 0 ||
                            sharedPre.getIntValues("printerPageWidth") == 2) {
                        printDataForTwoInchesPageWidth();
                    } else if (sharedPre.getIntValues("printerPageWidth") == 4){
                        printDataForFourInchesPageWidth();
                    } else if (sharedPre.getIntValues("printerPageWidth") == 8){
                        printDataForFourInchesPageWidth();
                    }
                } else {
                    wv.toast("No Record Found.");
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result re-runs the click, which repeats the liters check and the IsOpened
        // check. If the printer is still closed, the connect screen opens again. A cancelled
        // connect does nothing.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            btnStart.performClick();
        }
    }

    /**
     * Prints the summary with 32-character rules and short labels. The order is reset,
     * LanguageEncode, BeforePrintAction, the text lines, then AfterPrintAction. An exception stops
     * the remaining lines and is only logged, with no message shown to the user.
     */
    private void printDataForTwoInchesPageWidth() {
        try {
            // ESC @ resets the printer
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("--------------------------------" + "\n");
            // Location name comes from shared preferences and is printed as stored, with no
            // padding or trimming to the page width.
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            // Labels are padded with spaces so the '=' signs line up in one column. Keep that
            // column when adding or renaming a line.
            HPRTPrinterHelper.PrintText("\nTotal Amount          = " + strAmountValue);
            HPRTPrinterHelper.PrintText("\nTotal MilkCollection  = " + strMilkCollectionValue);
            HPRTPrinterHelper.PrintText("\nCow Liter             = " + strCowsMilkLiterValue);
            HPRTPrinterHelper.PrintText("\nBuffalo Liter         = " + strBuffaloMilkLiterValue);
            HPRTPrinterHelper.PrintText("\nCow Amount            = " + strCowsMilkAmountValue);
            HPRTPrinterHelper.PrintText("\nBuffalo Amount        = " + strBuffaloMilkAmountValue);
            HPRTPrinterHelper.PrintText("\nNo of Member          = " + strNoOfMembersValue);
            HPRTPrinterHelper.PrintText("\nNo of Non Member      = " + strNoOfNonMembersValue);
            HPRTPrinterHelper.PrintText("\nAvg Fat Buffalo       = " + strAvgFatBufValue);
            HPRTPrinterHelper.PrintText("\nAvg Fat Cow           = " + strAvgFatCowValue);
            HPRTPrinterHelper.PrintText("\nAvg Snf Buffalo       = " + strAvgSnfBufValue);
            HPRTPrinterHelper.PrintText("\nAvg Snf Cow           = " + strAvgSnfCowValue);
            HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("            DAIRYPOINT");
            // The newlines after the closing rule feed blank paper past the footer before
            // AfterPrintAction runs.
            HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n" + "\n" + "\n" + "\n" + "\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "onClick: exception while printing data for two inches page width:\n", e);
        }
    }

    /**
     * Same sequence and line order as the two-inch layout, with 40-character rules, longer labels
     * and a wider footer indent. Both the 4 and 8 width settings end up here.
     */
    private void printDataForFourInchesPageWidth() {
        try {
            // ESC @ resets the printer
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("----------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            // Labels are padded to line the '=' signs up in one column of the wider layout.
            HPRTPrinterHelper.PrintText("\nTotal Amount              = " + strAmountValue);
            HPRTPrinterHelper.PrintText("\nTotal MilkCollection      = " + strMilkCollectionValue);
            HPRTPrinterHelper.PrintText("\nCow Liter                 = " + strCowsMilkLiterValue);
            HPRTPrinterHelper.PrintText("\nBuffalo Liter             = " + strBuffaloMilkLiterValue);
            HPRTPrinterHelper.PrintText("\nCow Amount                = " + strCowsMilkAmountValue);
            HPRTPrinterHelper.PrintText("\nBuffalo Amount            = " + strBuffaloMilkAmountValue);
            HPRTPrinterHelper.PrintText("\nNo. of Member             = " + strNoOfMembersValue);
            HPRTPrinterHelper.PrintText("\nNo. of Non Member         = " + strNoOfNonMembersValue);
            HPRTPrinterHelper.PrintText("\nAverage Fat Buffalo       = " + strAvgFatBufValue);
            HPRTPrinterHelper.PrintText("\nAverage Fat Cow           = " + strAvgFatCowValue);
            HPRTPrinterHelper.PrintText("\nAverage Snf Buffalo       = " + strAvgSnfBufValue);
            HPRTPrinterHelper.PrintText("\nAverage Snf Cow           = " + strAvgSnfCowValue);
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("               DAIRYPOINT");
            // Same trailing blank lines as the two-inch receipt before the after-print step.
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n" + "\n" + "\n" + "\n" + "\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "onClick: exception while printing data for two inches page width:\n", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button closes the screen, just like Cancel. All other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
