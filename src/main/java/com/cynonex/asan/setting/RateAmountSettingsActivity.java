/*
 * Lets a user view and edit one row of milk rate settings: commission rates for buffalo and cow,
 * three cow grade factors, FAT density, incentive values, payment type, calculation source and two
 * print switches. onCreate binds the widgets, locks them when the stored user flag marks the user
 * as read-only, and fills them from the Settings_Rate table. The submit listener validates the
 * text, maps spinner and switch states to integer codes, and writes them back with an INSERT or
 * UPDATE marked unsynced. The fields set by submit are shared with UpdateRecords, which posts them
 * to the web service, may page a FAT/SNF rate chart into the local database, and marks the
 * settings synced on success.
 */
package com.cynonex.asan.setting;

import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MSettings_Rate;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.ProgressBarClass;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Keeps the form state in fields so that the submit handler and the background task read the same
 * values. isValuesExist decides between inserting the first settings row and updating the existing
 * one.
 */
public class RateAmountSettingsActivity extends BaseActivity {
    private static final String TAG = RateAmountSettingsActivity.class.getSimpleName();

    WidgetView wv;
    InternetConnection ic;
    Spinner spinner_PaymentType, spinner_PaymentCalculationOn, spinner_RateDecimalPoints;
    EditText edtbuffCommissionRateValues, edtCowCommissionRateValues, edtFATDensityValues, edtIncentiveValues, edtIncentiveMinFATValues,
            edtCowGrade1Factor,edtCowGrade2Factor,edtCowGrade3Factor;
    Button btnCancel, btnSubmit;
    /**
     * The str fields are filled only by the submit handler and are read again by UpdateRecords.
     * strRateDecimalPoints is the text of the selected rate decimal-points item.
     */
    String strbuffCommissionRateValues, strCowCommissionRateValues, strFATDensityValues, strIncentiveValues, strIncentiveMinFATValues,
            strPaymentType, strPaymentCalculationOn, strRateDecimalPoints = "2",strCowGrade1Factor,strCowGrade2Factor,strCowGrade3Factor;
    SwitchCompat PrintKGFATRateValue, PrintSNFFATRateValue;
    /**
     * These are the integer codes stored in Settings_Rate. The switches map to 1 when checked and
     * 0 when unchecked. The payment codes keep their last value when a spinner text matches no
     * known label, and they start at 0.
     */
    int PrintKGFATRate = 0, PrintSNFFATRate = 0, intPaymentType = 0, intPaymentOn = 0;
    /**
     * Set to true during onCreate when a stored row has a buffalo commission rate. It switches
     * submit from an INSERT to an UPDATE of the row whose Code is '1'.
     */
    boolean isValuesExist = false;
    AlertDialogBox ad;
    GetWebServicesData gws;
    DataBase db;
    SharedPre sharedPre;
    ProgressBarClass progressBarClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_amount_settings);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.RateAmountSettings));
        // The font icon calls createPopup, anchored to the tapped view.
        ImageView imageview = findViewById(R.id.font);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPopup(RateAmountSettingsActivity.this, v);
            }
        });
        // The helpers are created before any widget work, because the read-only check below and
        // the settings load at the end of onCreate both use sharedPre and db.
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);
        progressBarClass = new ProgressBarClass(this);

        edtbuffCommissionRateValues = findViewById(R.id.edtbuffCommissionRateValues);
        edtCowCommissionRateValues = findViewById(R.id.edtCowCommissionRateValues);
        edtCowGrade1Factor = findViewById(R.id.edtCowGrade1Factor);
        edtCowGrade2Factor = findViewById(R.id.edtCowGrade2Factor);
        edtCowGrade3Factor = findViewById(R.id.edtCowGrade3Factor);
        edtFATDensityValues = findViewById(R.id.edtFATDensityValues);
        edtIncentiveValues = findViewById(R.id.edtIncentiveValues);
        edtIncentiveMinFATValues = findViewById(R.id.edtIncentiveMinFATValues);

        spinner_PaymentType = findViewById(R.id.spinner_PaymentType);
        spinner_PaymentCalculationOn = findViewById(R.id.spinner_PaymentCalculationOn);
        spinner_RateDecimalPoints = findViewById(R.id.spinner_RateDecimalPoints);

        PrintKGFATRateValue = findViewById(R.id.PrintKGFATRateValue);
        PrintSNFFATRateValue = findViewById(R.id.PrintSNFFATRateValue);

        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);

        // A stored isUser of 0 makes the form read-only: buttons are hidden, text fields are
        // unfocusable, spinners are disabled and switches are unclickable. The saved values below
        // are still loaded for display.
        if (sharedPre.getIntValues("isUser") == 0) {
            LinearLayout layout_btn = findViewById(R.id.layout_btn);
            layout_btn.setVisibility(View.INVISIBLE);

            btnCancel.setVisibility(View.INVISIBLE);
            btnSubmit.setVisibility(View.INVISIBLE);

            edtbuffCommissionRateValues.setFocusable(false);
            edtCowCommissionRateValues.setFocusable(false);
            edtCowGrade1Factor.setFocusable(false);
            edtCowGrade2Factor.setFocusable(false);
            edtCowGrade3Factor.setFocusable(false);
            edtFATDensityValues.setFocusable(false);
            edtIncentiveValues.setFocusable(false);
            edtIncentiveMinFATValues.setFocusable(false);

            spinner_PaymentType.setEnabled(false);
            spinner_PaymentCalculationOn.setEnabled(false);
            spinner_RateDecimalPoints.setEnabled(false);

            PrintKGFATRateValue.setClickable(false);
            PrintSNFFATRateValue.setClickable(false);
        }

        // Cancel closes the screen without writing anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed and checked in form order. The first empty one shows a
                // toast and returns, so no SQL is built unless all eight text values are present.
                // Content is not checked beyond emptiness, so any non-blank text is stored as
                // typed.
                String sql = null;
                strbuffCommissionRateValues = edtbuffCommissionRateValues.getText().toString().trim();
                if (strbuffCommissionRateValues.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                strCowCommissionRateValues = edtCowCommissionRateValues.getText().toString().trim();
                if (strCowCommissionRateValues.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }
                strCowGrade1Factor = edtCowGrade1Factor.getText().toString().trim();
                if (strCowGrade1Factor.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }
                strCowGrade2Factor = edtCowGrade2Factor.getText().toString().trim();
                if (strCowGrade2Factor.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }
                strCowGrade3Factor = edtCowGrade3Factor.getText().toString().trim();
                if (strCowGrade3Factor.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                strFATDensityValues = edtFATDensityValues.getText().toString().trim();
                if (strFATDensityValues.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                strIncentiveValues = edtIncentiveValues.getText().toString().trim();
                if (strIncentiveValues.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                strIncentiveMinFATValues = edtIncentiveMinFATValues.getText().toString().trim();
                if (strIncentiveMinFATValues.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                // Spinner labels are matched to codes ignoring case: FAT 0, FAT+SNF 1 and FAT+CLR
                // 2 for payment type, and Rate Chart 0, Manual Rate Chart 1 and Rate Chart Excel 2
                // for the calculation source. Loading selects spinner positions equal to these
                // codes, so the spinner entries must stay in this order, or a saved code reopens
                // on a different label.
                strPaymentType = spinner_PaymentType.getSelectedItem().toString();
                strPaymentCalculationOn = spinner_PaymentCalculationOn.getSelectedItem().toString();
                strRateDecimalPoints = spinner_RateDecimalPoints.getSelectedItem().toString();

                if (strPaymentType.equalsIgnoreCase("FAT")) {
                    intPaymentType = 0;
                } else if (strPaymentType.equalsIgnoreCase("FAT+SNF")) {
                    intPaymentType = 1;
                } else if (strPaymentType.equalsIgnoreCase("FAT+CLR")) {
                    intPaymentType = 2;
                }

                if (strPaymentCalculationOn.equalsIgnoreCase("Rate Chart")) {
                    intPaymentOn = 0;
                } else if (strPaymentCalculationOn.equalsIgnoreCase("Manual Rate Chart")) {
                    intPaymentOn = 1;
                } else if (strPaymentCalculationOn.equalsIgnoreCase("Rate Chart Excel")) {
                    intPaymentOn = 2;
                }

                if (PrintKGFATRateValue.isChecked()) {
                    PrintKGFATRate = 1;
                } else {
                    PrintKGFATRate = 0;
                }

                if (PrintSNFFATRateValue.isChecked()) {
                    PrintSNFFATRate = 1;
                } else {
                    PrintSNFFATRate = 0;
                }
                // user-entered text is quoted for SQL by doubling single quotes
                if (isValuesExist == false) {
                    // The first save inserts a full row with IsSync '0'. Code is not in the column
                    // list, so its value comes from the table's own definition.
                    sql = "Insert into Settings_Rate (RateDecimalPoints,PaymentType,PaymentOn," +
                            "BuffCommissionRate,CowCommissionRate,CowGrade1Factor,CowGrade2Factor," +
                            "CowGrade3Factor,PrintSNF_FATRate,PrintKG_FATRate,FATDensity,Incentive,IncentiveMinFAT,IsSync)" +
                            "Values('" + strRateDecimalPoints + "','"
                            + intPaymentType + "','"
                            + intPaymentOn + "','"
                            + strbuffCommissionRateValues.replace("'", "''") + "','"
                            + strCowCommissionRateValues.replace("'", "''") + "','"
                            + strCowGrade1Factor.replace("'", "''") + "','"
                            + strCowGrade2Factor.replace("'", "''") + "','"
                            + strCowGrade3Factor.replace("'", "''") + "','"
                            + PrintSNFFATRate + "','"
                            + PrintKGFATRate + "','"
                            + strFATDensityValues.replace("'", "''") + "','"
                            + strIncentiveValues.replace("'", "''") + "','"
                            + strIncentiveMinFATValues.replace("'", "''") + "','0')";
                    Log.e("TAG", "--" + sql);
                } else {
                    // Later saves rewrite every column of the row whose Code is '1' and reset
                    // IsSync to '0'. The row then counts as unsynced until
                    // UpdateRecords.onPostExecute sets it back to '1'.
                    sql = "UPDATE Settings_Rate SET IsSync = '0',RateDecimalPoints='" + strRateDecimalPoints + "', PaymentType='" + intPaymentType + "', PaymentOn='"
                            + intPaymentOn + "', BuffCommissionRate='"
                            + strbuffCommissionRateValues.replace("'", "''") + "', CowCommissionRate='"
                            + strCowCommissionRateValues.replace("'", "''") + "', " +
                            "CowGrade1Factor='"+strCowGrade1Factor.replace("'", "''")+"', " +
                            "CowGrade2Factor='"+strCowGrade2Factor.replace("'", "''")+"', " +
                            "CowGrade3Factor='"+strCowGrade3Factor.replace("'", "''")+"', " +
                            "PrintSNF_FATRate='"
                            + PrintSNFFATRate + "', PrintKG_FATRate='"
                            + PrintKGFATRate + "', FATDensity='"
                            + strFATDensityValues.replace("'", "''") + "', Incentive='"
                            + strIncentiveValues.replace("'", "''") + "', IncentiveMinFAT='"
                            + strIncentiveMinFATValues.replace("'", "''") + "' WHERE Code='1'";
                    Log.e("TAG", "-U-" + sql);
                }
                // A failed write is sent to the crash reporter and logged through db.ErIst with
                // quotes stripped from the message. The flow then still reaches the finishing
                // dialog.
                try {
                    db.execute_query(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    db.ErIst(TAG, Constants.getDate(),
                            e.getMessage().replaceAll("'", "").trim(), "onCreate",
                            "btnSubmit.setOnClickListener", "");
                }
                // Online, UpdateRecords uploads the data and shows the finishing dialog when it
                // ends; offline the dialog comes at once, with a toast.
                if (ic.isNetworkAvailable()) {
                    new UpdateRecords().execute();
                } else {
                    ad.showAlertDialogFinish("", "Setting Data Updated.");
                    wv.toast("Internet not available.");
                }
            }
        });

        // Loading runs after the listeners are set but still inside onCreate, so isValuesExist is
        // settled before any click can reach the submit handler.
        String qry = "SELECT * FROM Settings_Rate";
        MSettings_Rate msRate = db.getSettings_Rate(qry);
        try {
            // A null buffalo commission rate is taken to mean no saved row, which leaves the
            // layout defaults and isValuesExist false. Stored codes outside 0 to 2, and print
            // flags other than 0 or 1, leave their widgets unchanged.
            if (msRate.getBuffCommissionRate() != null) {
                isValuesExist = true;
                edtbuffCommissionRateValues.setText(msRate.getBuffCommissionRate());
                edtCowCommissionRateValues.setText(msRate.getCowCommissionRate());
                edtCowGrade1Factor.setText(msRate.getCowGrade1Factor());
                edtCowGrade2Factor.setText(msRate.getCowGrade2Factor());
                edtCowGrade3Factor.setText(msRate.getCowGrade3Factor());
                edtFATDensityValues.setText(msRate.getFATDensity());
                edtIncentiveValues.setText(msRate.getIncentive());
                edtIncentiveMinFATValues.setText(msRate.getIncentiveMinFAT());

                // The decimal_points items "1", "2" and "3" sit at positions 0, 1 and 2.
                String rateDecimalPoints = msRate.getRateDecimalPoints();
                if (rateDecimalPoints.equals("1")) {
                    spinner_RateDecimalPoints.setSelection(0);
                } else if (rateDecimalPoints.equals("2")) {
                    spinner_RateDecimalPoints.setSelection(1);
                } else if (rateDecimalPoints.equals("3")) {
                    spinner_RateDecimalPoints.setSelection(2);
                }

                int paymentType = msRate.getPaymentType();
                if (paymentType == 0) {
                    spinner_PaymentType.setSelection(0);
                } else if (paymentType == 1) {
                    spinner_PaymentType.setSelection(1);
                } else if (paymentType == 2) {
                    spinner_PaymentType.setSelection(2);
                }

                int paymentOn = msRate.getPaymentOn();
                if (paymentOn == 0) {
                    spinner_PaymentCalculationOn.setSelection(0);
                } else if (paymentOn == 1) {
                    spinner_PaymentCalculationOn.setSelection(1);
                } else if (paymentOn == 2) {
                    spinner_PaymentCalculationOn.setSelection(2);
                }

                if (msRate.getPrintKG_FATRate() == 0) {
                    PrintKGFATRateValue.setChecked(false);
                } else if (msRate.getPrintKG_FATRate() == 1) {
                    PrintKGFATRateValue.setChecked(true);
                }

                if (msRate.getPrintSNF_FATRate() == 0) {
                    PrintSNFFATRateValue.setChecked(false);
                } else if (msRate.getPrintSNF_FATRate() == 1) {
                    PrintSNFFATRateValue.setChecked(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(),
                    e.getMessage().replaceAll("'", "").trim(), "onCreate",
                    "while getting rate settings data", "");
        }
    }

    /**
     * Uploads the settings captured by the last submit. On a run where the preference flag is
     * unset and payment type is 1, it also downloads the FAT/SNF rate chart page by page. The
     * String result is the server reply, or null when the upload did not return HTTP 200 or an
     * error reached the outer catch.
     */
    private class UpdateRecords extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Message 1 is posted to the progress handler before the background work.
            // callProgressbarUpdate later posts message 2, and onPostExecute posts message 3.
            progressBarClass.handler.sendMessage(progressBarClass.handler.obtainMessage(1));
        }

        @Override
        protected String doInBackground(String... arg0) {
            String response = null;
            try {
                // The integer codes and flags go out as strings through String.valueOf, and the
                // text values are sent exactly as they were saved locally.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("RateDecimalPoints", strRateDecimalPoints);
                jsonObject.put("PaymentType", String.valueOf(intPaymentType));
                jsonObject.put("PaymentOn", String.valueOf(intPaymentOn));
                jsonObject.put("BuffCommissionRate", strbuffCommissionRateValues);
                jsonObject.put("CowCommissionRate", strCowCommissionRateValues);
                jsonObject.put("PrintSNF_FATRate", String.valueOf(PrintSNFFATRate));
                jsonObject.put("PrintKG_FATRate", String.valueOf(PrintKGFATRate));
                jsonObject.put("FATDensity", strFATDensityValues);
                jsonObject.put("Incentive", strIncentiveValues);
                jsonObject.put("IncentiveMinFAT", strIncentiveMinFATValues);
                jsonObject.put("CowGrade1Factor", strCowGrade1Factor);
                jsonObject.put("CowGrade2Factor", strCowGrade2Factor);
                jsonObject.put("CowGrade3Factor", strCowGrade3Factor);
                Log.e("TAg", "-----" + jsonObject);
                // The reply is kept only when the status is 200. Any other status sets it to null,
                // so onPostExecute will not mark the row synced, but the chart download below
                // still runs.
                response = gws.getPostDataWithToken("https://api.example/AasanApi/api/Setting/RateRelatedSetting", "Yes", jsonObject);
                Log.e("TAg", "" + response);
                if (gws.ResponseCode() != HttpURLConnection.HTTP_OK) {
                    response = null;
                }
                // The chart download runs only while FATSNFValeusFatch is unset and the payment
                // type is FAT+SNF, code 1. The single & evaluates both sides, which has no side
                // effect here.
                String valueFetch = sharedPre.getStrValues("FATSNFValeusFatch");
                if (valueFetch == null & intPaymentType == 1) {
                    try {
                        // The first element of the returned Pair holds the HTTP status and the
                        // second holds the body text. The count call supplies the total row count
                        // and the page size. If Data has several entries the last one wins, and on
                        // a parse error both stay 0, which skips the paging loop.
                        Pair responseFAT = gws.getData("https://api.example/AasanApi/api/RateChart/getFATSNFBasedRateChartCount?IsNew=1", "GET", null);
                        int serviceStatusFAT = ((int) responseFAT.first);
                        Log.e("TAG", "FATSNFRate" + serviceStatusFAT);
                        if (serviceStatusFAT == HttpURLConnection.HTTP_OK) {
                            JSONObject jsonObjectFAT;
                            JSONArray jsonArrayFAT;
                            int totalRecordFAT = 0, fatsnfPageSize = 0;
                            try {
                                jsonObjectFAT = new JSONObject(((String) responseFAT.second).toString().trim());
                                Log.e("TAG", "Set2" + jsonObjectFAT);
                                jsonArrayFAT = jsonObjectFAT.getJSONArray("Data");
                                for (int j = 0; j < jsonArrayFAT.length(); j++) {
                                    totalRecordFAT = Integer.valueOf(jsonArrayFAT.getJSONObject(j).getString("FatSnfCount"));
                                    fatsnfPageSize = Integer.valueOf(jsonArrayFAT.getJSONObject(j).getString("PageSize"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                db.ErIst(TAG, Constants.getDate(),
                                        e.getMessage().replaceAll("'", "").trim(),
                                        "UpdateRecords", "", "");
                            }

                            // Pages are requested from 1 upward while tempConFATSNF, the number of
                            // rows requested so far, stays below the total. For example, a total
                            // of 250 with page size 100 fetches pages 1, 2 and 3, as tempConFATSNF
                            // becomes 100, then 200, then 300.
                            int pageNum = 1, tempConFATSNF = 0;

                            if (totalRecordFAT > 0) {
                                do {
                                    try {
                                        // The progress bar shows the count reached before this
                                        // page is requested.
                                        callProgressbarUpdate(totalRecordFAT, tempConFATSNF, "FAT SNF Based Rate UPDATE", "Now FAT SNF Based Rate Data Insert and Confirmation..");

                                        JSONObject getFATSNFJson = new JSONObject();
                                        // pageNum and tempConFATSNF advance before the request is
                                        // made, so a failed page is skipped rather than retried.
                                        getFATSNFJson.put("PageNo", pageNum);
                                        getFATSNFJson.put("PageSize", fatsnfPageSize);
                                        tempConFATSNF = tempConFATSNF + fatsnfPageSize;
                                        pageNum++;
                                        // syncedCodes collects the Code of each row from this page as
                                        // a comma-separated list. It starts empty for every page.
                                        String syncedCodes = "";

                                        try {
                                            Pair respFATSNF = gws.getData("https://api.example/AasanApi/api/RateChart/getFATSNFBasedRateChart", "POST", getFATSNFJson.toString());
                                            int serviceStatusFATSNF = ((int) respFATSNF.first);
                                            Log.e("TAG", "Set 11" + serviceStatusFATSNF);

                                            if (serviceStatusFATSNF == HttpURLConnection.HTTP_OK) {
                                                JSONObject jsonObjectFATSNF;
                                                JSONArray jsonArrayFATSNF;
                                                try {
                                                    jsonObjectFATSNF = new JSONObject(((String) respFATSNF.second).toString().trim());
                                                    Log.e("TAG", "jsonObject-xxx-" + jsonObjectFATSNF);
                                                    jsonArrayFATSNF = jsonObjectFATSNF.getJSONArray("Data");

                                                    // All rows of a page are inserted in one transaction
                                                    // through a single compiled statement. The
                                                    // transaction is committed only once counter passes
                                                    // the end of the Data array; a row that fails rolls
                                                    // the page back.
                                                    db.getWritableDatabase().beginTransaction();
                                                    SQLiteStatement insertSQLFATSNF = db.getWritableDatabase().compileStatement("Insert into FATSNFBasedRateChart Values(?,?,?,?,?,?,?,?,?)");
                                                    int counter = 0;
                                                    while (true) {
                                                        try {
                                                            if (jsonArrayFATSNF.length() <= counter) {
                                                                db.getWritableDatabase().setTransactionSuccessful();
                                                                db.getWritableDatabase().endTransaction();
                                                                break;
                                                            }
                                                            JSONObject c = jsonArrayFATSNF.getJSONObject(counter);
                                                            // Each field passes through wv.replaceNull before
                                                            // binding. The code is appended to syncedCodes before
                                                            // the row's insert runs.
                                                            String code = wv.replaceNull(c.getString("Code"));
                                                            syncedCodes = syncedCodes + code + ",";
                                                            String LocationCode = wv.replaceNull(c.getString("LocationCode"));
                                                            String EffectiveDate = wv.replaceNull(c.getString("EffectiveDate"));
                                                            String CattleType = wv.replaceNull(c.getString("CattleType"));
                                                            String Fat = wv.replaceNull(c.getString("Fat"));
                                                            String SNF = wv.replaceNull(c.getString("SNF"));
                                                            String Rate = wv.replaceNull(c.getString("Rate"));

                                                            // Placeholder 1 is never bound, so it receives NULL
                                                            // on every row. Positions 2 to 8 take the row's
                                                            // fields, and position 9 is always "0".
                                                            insertSQLFATSNF.bindString(2, code);
                                                            insertSQLFATSNF.bindString(3, LocationCode);
                                                            insertSQLFATSNF.bindString(4, EffectiveDate);
                                                            insertSQLFATSNF.bindString(5, CattleType);
                                                            insertSQLFATSNF.bindString(6, Fat);
                                                            insertSQLFATSNF.bindString(7, SNF);
                                                            insertSQLFATSNF.bindString(8, Rate);
                                                            insertSQLFATSNF.bindString(9, "0");
                                                            insertSQLFATSNF.execute();
                                                            // clearBindings resets every placeholder to NULL
                                                            // after each execute, before the next row binds its
                                                            // own values.
                                                            insertSQLFATSNF.clearBindings();

                                                            counter++;
                                                        } catch (JSONException | SQLException e) {
                                                            e.printStackTrace();
                                                            // Nothing of the rolled-back page is confirmed.
                                                            syncedCodes = "";
                                                            db.getWritableDatabase().endTransaction();
                                                            break;
                                                        }
                                                    }
                                                    insertSQLFATSNF.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            JSONObject postData = new JSONObject();
                                            // This page's codes are confirmed to the server after
                                            // every page, with the trailing comma removed by
                                            // replaceComma. If the fetch, parse or insert failed, the
                                            // list is empty and an empty string is sent. The
                                            // confirmation reply is only logged.
                                            postData.put("SyncedCode", replaceComma(syncedCodes));
                                            Log.e("TAG", "-xcz-" + syncedCodes);
                                            Pair confData = gws.getData("https://api.example/AasanApi/api/RateChart/ConfirmFATSNFBasedRateChart", "POST", postData.toString());
                                            String confResp = (String) confData.second;
                                            Log.e("TAG", "--" + confResp);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        // Only an error outside the inner try blocks ends the
                                        // paging loop early.
                                        e.printStackTrace();
                                        break;
                                    }
                                } while (tempConFATSNF < totalRecordFAT);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The preference is set to DONE after the download attempt, whether or not the
                    // pages succeeded, so later runs skip the chart download.
                    sharedPre.setValues("FATSNFValeusFatch", "DONE");
                    sharedPre.close();
                }
            } catch (Exception e) {
                // An error that reaches this catch shows the message and any response text, and
                // returns null so the settings row stays unsynced.
                e.printStackTrace();
                ad.showError(e.getMessage() + "\n\n" + response);
                return null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress display is closed first. A non-null result marks every Settings_Rate
            // row synced, and the finishing dialog is shown either way.
            progressBarClass.handler.sendMessage(progressBarClass.handler.obtainMessage(3));
            if (result != null) {
                db.execute_query("UPDATE Settings_Rate SET IsSync='1'");
            }
            ad.showAlertDialogFinish("", "Setting Data Updated.");
        }
    }

    /**
     * Sets the maximum, current value, title and message on progressBarClass, then posts message
     * 2. The handler is therefore triggered only after all four values are in place. It is called
     * from the background paging loop.
     */
    public void callProgressbarUpdate(int max, int current, String title, String updateMessage) {
        progressBarClass.setProgressBarMax(max);
        progressBarClass.setProgressCurrent(current);
        progressBarClass.setTitleMessage(title);
        progressBarClass.setUpdateMessage(updateMessage);

        progressBarClass.handler.sendMessage(progressBarClass.handler.obtainMessage(2));
    }

    /**
     * Removes one trailing comma at most: "12,13," becomes "12,13" and "12,," becomes "12,". A
     * null or empty string is returned unchanged.
     */
    public String replaceComma(String string) {
        if (string != null && string.length() > 0) {
            char last = string.charAt(string.length() - 1);
            if (last == ',') {
                string = string.substring(0, string.length() - 1);
            }
        }
        return string;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen like Cancel, and any other item goes to the
        // base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void ReadExceklData() {
    }
}
