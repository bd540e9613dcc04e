/*
 * Shows and edits the single stored set of data settings (zero FAT/SNF allowances, FAT and SNF
 * decimal points, cow and buffalo FAT/SNF rejection limits, alert and manual-entry switches),
 * saves them to the local Settings_Data table and then posts them to a web service. onCreate binds
 * the views, may lock them into a read-only mode, registers the submit handler and then fills the
 * form from the first Settings_Data row, which also decides whether submit will INSERT or UPDATE.
 * On submit the handler copies the form into shared fields, writes them with IsSync set to '0'
 * and, when a network is available, starts UpdateRecords. UpdateRecords reads those same fields to
 * build the JSON request and sets IsSync to '1' once a non-null response comes back.
 */
package com.cynonex.asan.setting;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.cynonex.asan.model.MSettings_Data;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.util.List;

import org.json.JSONObject;

/**
 * The fields below are shared state: the submit handler fills them and the UpdateRecords task
 * reads them later, so the task must only ever be started after the handler has assigned every one
 * of them.
 */
public class DataSettingsActivity extends BaseActivity {
    private static final String TAG = "DataSettingsActivity";
    /**
     * Each switch is stored as an int flag: 1 when checked, 0 when not.
     */
    SwitchCompat AllowZeroFATValue, AllowZeroSNFValue, SendAlertSMSValue, SendAlertMailValue, AllowLiterManualValue, AllowSNFFATManualValue;
    EditText edtRejectionCowManimumFATValues, edtRejectionBuffManimumFATValues, edtAllowedCowMaximumFATValues, edtAllowedBuffMaximumFATValues, edtRejectionCowMinimumSNFValues,
            edtRejectionBuffMinimumSNFValues, edtAllowedCowMaximumSNFValues, edtAllowedBuffMaximumSNFValues;
    Spinner spinner_FATDecimalPoints, spinner_FSNFDecimalPoints;
    WidgetView wv;
    InternetConnection ic;
    GetWebServicesData gws;
    ProgressDialog rProgressDialog;

    DataBase db;
    SharedPre sharedPre;
    AlertDialogBox ad;
    /**
     * Flag mirrors of the six switches, recomputed on every submit, written into the SQL text and
     * sent as JSON numbers by UpdateRecords.
     */
    int intAllowZeroFat = 0, intAllowZeroSNF = 0, intSMSAlert = 0, intMailAlert = 0, intAllowLiterManual = 0, intAllowFatSNFManual = 0;
    /**
     * Trimmed text of the eight limit fields and the selected text of the two decimal-point
     * spinners, captured at submit time so the background task sends exactly what was saved
     * locally.
     */
    String RejectCowMinFat, RejectBuffMinFat, RejectCowMinSNF, RejectBuffMinSNF, RejectCowMaxFat,
            RejectBuffMaxFat, RejectCowMaxSNF, RejectBuffMaxSNF, strFatDecimalPoint, strSNFDecimalPoint;

    Button btnCancel, btnSubmit;
    /**
     * Set to true only when the load in onCreate finds at least one Settings_Data row; the submit
     * handler reads it at click time to choose between INSERT and UPDATE.
     */
    boolean isValuesExist = false;

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String sqlEscape(String value) {
        // Every value placed in the SQL text passes through here, for example a typed value a'b
        // becomes a''b, so the quote cannot end the '...' literal early.
        return value.replace("'", "''");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_settings);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.DataSettings));
        ((ImageView) findViewById(R.id.font)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPopup(DataSettingsActivity.this, v);
            }
        });

        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);

        AllowZeroFATValue = findViewById(R.id.AllowZeroFATValue);
        AllowZeroSNFValue = findViewById(R.id.AllowZeroSNFValue);
        SendAlertSMSValue = findViewById(R.id.SendAlertSMSValue);
        SendAlertMailValue = findViewById(R.id.SendAlertMailValue);
        AllowLiterManualValue = findViewById(R.id.AllowLiterManualValue);
        AllowSNFFATManualValue = findViewById(R.id.AllowSNFFATManualValue);

        spinner_FATDecimalPoints = findViewById(R.id.spinner_FATDecimalPoints);
        spinner_FSNFDecimalPoints = findViewById(R.id.spinner_FSNFDecimalPoints);

        edtRejectionCowManimumFATValues = findViewById(R.id.edtRejectionCowManimumFATValues);
        edtRejectionBuffManimumFATValues = findViewById(R.id.edtRejectionBuffManimumFATValues);

        edtAllowedCowMaximumFATValues = findViewById(R.id.edtRejectionCowMaximumFATValues);
        edtAllowedBuffMaximumFATValues = findViewById(R.id.edtRejectionBuffMaximumFATValues);

        edtRejectionCowMinimumSNFValues = findViewById(R.id.edtRejectionCowMinimumSNFValues);
        edtRejectionBuffMinimumSNFValues = findViewById(R.id.edtRejectionBuffMinimumSNFValues);

        edtAllowedCowMaximumSNFValues = findViewById(R.id.edtRejectionCowMaximumSNFValues);
        edtAllowedBuffMaximumSNFValues = findViewById(R.id.edtRejectionBuffMaximumSNFValues);

        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);

        // When the stored "isUser" int is 0 the screen becomes view-only: the buttons are hidden
        // and every input is blocked, while the saved values are still loaded below.
        if (sharedPre.getIntValues("isUser") == 0) {
            LinearLayout layout = findViewById(R.id.layout_btn);
            // INVISIBLE rather than GONE keeps the button row's space in the layout, so the rest
            // of the form does not shift.
            layout.setVisibility(View.INVISIBLE);

            btnCancel.setVisibility(View.INVISIBLE);
            btnSubmit.setVisibility(View.INVISIBLE);

            // Without focus the text fields cannot receive typing, yet they still show the loaded
            // values.
            edtRejectionCowManimumFATValues.setFocusable(false);
            edtRejectionBuffManimumFATValues.setFocusable(false);
            edtAllowedCowMaximumFATValues.setFocusable(false);
            edtAllowedBuffMaximumFATValues.setFocusable(false);
            edtRejectionCowMinimumSNFValues.setFocusable(false);
            edtRejectionBuffMinimumSNFValues.setFocusable(false);
            edtAllowedCowMaximumSNFValues.setFocusable(false);
            edtAllowedBuffMaximumSNFValues.setFocusable(false);

            spinner_FATDecimalPoints.setEnabled(false);
            spinner_FSNFDecimalPoints.setEnabled(false);

            // Making the switches unclickable stops the user from toggling them, while setChecked
            // calls made during loading still work.
            AllowZeroFATValue.setClickable(false);
            AllowZeroSNFValue.setClickable(false);
            SendAlertSMSValue.setClickable(false);
            SendAlertMailValue.setClickable(false);
            AllowLiterManualValue.setClickable(false);
            AllowSNFFATManualValue.setClickable(false);

        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each limit is read and trimmed in turn, and the handler returns at the first
                // empty one, so nothing is saved or sent unless all eight have text. A field
                // holding only spaces counts as empty after trim. The content is not checked
                // further, so any non-empty text is accepted.
                RejectCowMinFat = edtRejectionCowManimumFATValues.getText().toString().trim();

                if (RejectCowMinFat.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                RejectBuffMinFat = edtRejectionBuffManimumFATValues.getText().toString().trim();
                if (RejectBuffMinFat.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                RejectCowMaxFat = edtAllowedCowMaximumFATValues.getText().toString().trim();
                if (RejectCowMaxFat.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                RejectBuffMaxFat = edtAllowedBuffMaximumFATValues.getText().toString().trim();
                if (RejectBuffMaxFat.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                RejectCowMinSNF = edtRejectionCowMinimumSNFValues.getText().toString().trim();
                if (RejectCowMinSNF.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                RejectBuffMinSNF = edtRejectionBuffMinimumSNFValues.getText().toString().trim();
                if (RejectBuffMinSNF.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                RejectCowMaxSNF = edtAllowedCowMaximumSNFValues.getText().toString().trim();
                if (RejectCowMaxSNF.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                RejectBuffMaxSNF = edtAllowedBuffMaximumSNFValues.getText().toString().trim();
                if (RejectBuffMaxSNF.length() == 0) {
                    wv.toast("Please Enter All Fields");
                    return;
                }

                // The spinner's selected item text is stored unchanged, for example "2", and the
                // load code further down maps that text back to a spinner position.
                strFatDecimalPoint = spinner_FATDecimalPoints.getSelectedItem().toString();
                strSNFDecimalPoint = spinner_FSNFDecimalPoints.getSelectedItem().toString();

                if (AllowZeroFATValue.isChecked()) {
                    intAllowZeroFat = 1;
                } else {
                    intAllowZeroFat = 0;
                }

                if (AllowZeroSNFValue.isChecked()) {
                    intAllowZeroSNF = 1;
                } else {
                    intAllowZeroSNF = 0;
                }

                if (SendAlertSMSValue.isChecked()) {
                    intSMSAlert = 1;
                } else {
                    intSMSAlert = 0;
                }

                if (SendAlertMailValue.isChecked()) {
                    intMailAlert = 1;
                } else {
                    intMailAlert = 0;
                }

                if (AllowLiterManualValue.isChecked()) {
                    intAllowLiterManual = 1;
                } else {
                    intAllowLiterManual = 0;
                }

                if (AllowSNFFATManualValue.isChecked()) {
                    intAllowFatSNFManual = 1;
                } else {
                    intAllowFatSNFManual = 0;
                }

                // The choice made here depends on the load in onCreate: no row found means INSERT,
                // otherwise UPDATE.
                String query = "";

                if (!isValuesExist) {
                    // Column order and value order must match one to one. The Rejection*Max*
                    // columns take the values of the "Allowed maximum" fields. All values,
                    // including the int flags, are written as quoted literals, and the final '0'
                    // puts IsSync at 0 so the row counts as not yet sent.
                    query = "Insert into Settings_Data (AllowZeroFAT,"
                            + "AllowZeroSNF,FATDecPoints,"
                            + "SNFDecPoints,RejectionCowMinFAT,"
                            + "RejectionCowMaxFAT,RejectionCowMinSNF,"
                            + "RejectionCowMaxSNF,RejectionBuffMinFAT,"
                            + "RejectionBuffMaxFAT,RejectionBuffMinSNF,"
                            + "RejectionBuffMaxSNF,SendAlertSMS,"
                            + "SendAlertMail,AllowLiterManual,"
                            + "AllowSNFFATManual,IsSync)"
                            + "Values('"
                            + intAllowZeroFat + "','"
                            + intAllowZeroSNF + "','"
                            + sqlEscape(strFatDecimalPoint) + "','"
                            + sqlEscape(strSNFDecimalPoint) + "','"
                            + sqlEscape(RejectCowMinFat) + "','"
                            + sqlEscape(RejectCowMaxFat) + "','"
                            + sqlEscape(RejectCowMinSNF) + "','"
                            + sqlEscape(RejectCowMaxSNF) + "','"
                            + sqlEscape(RejectBuffMinFat) + "','"
                            + sqlEscape(RejectBuffMaxFat) + "','"
                            + sqlEscape(RejectBuffMinSNF) + "','"
                            + sqlEscape(RejectBuffMaxSNF) + "','"
                            + intSMSAlert + "','"
                            + intMailAlert + "','"
                            + intAllowLiterManual + "','"
                            + intAllowFatSNFManual + "','0')";

                    Log.e("TAG", "--" + query);
                } else {
                    // Only the row whose Code is '1' is changed. IsSync is reset to '0' on every
                    // save, so a change made offline stays marked as unsent until a later post
                    // succeeds.
                    query = "UPDATE Settings_Data SET "
                            + "IsSync = '0', "
                            + "AllowZeroFAT='" + intAllowZeroFat + "', "
                            + "AllowZeroSNF='" + intAllowZeroSNF + "', "
                            + "FATDecPoints='" + sqlEscape(strFatDecimalPoint) + "', "
                            + "SNFDecPoints='" + sqlEscape(strSNFDecimalPoint) + "', "
                            + "RejectionCowMinFAT='" + sqlEscape(RejectCowMinFat) + "', "
                            + "RejectionCowMaxFAT='" + sqlEscape(RejectCowMaxFat) + "', "
                            + "RejectionCowMinSNF='" + sqlEscape(RejectCowMinSNF) + "', "
                            + "RejectionCowMaxSNF='" + sqlEscape(RejectCowMaxSNF) + "', "
                            + "RejectionBuffMinFAT='" + sqlEscape(RejectBuffMinFat) + "', "
                            + "RejectionBuffMaxFAT='" + sqlEscape(RejectBuffMaxFat) + "', "
                            + "RejectionBuffMinSNF='" + sqlEscape(RejectBuffMinSNF) + "', "
                            + "RejectionBuffMaxSNF='" + sqlEscape(RejectBuffMaxSNF) + "', "
                            + "SendAlertSMS='" + intSMSAlert + "', "
                            + "SendAlertMail='" + intMailAlert + "', "
                            + "AllowLiterManual='" + intAllowLiterManual + "', "
                            + "AllowSNFFATManual='" + intAllowFatSNFManual + "'"
                            + " WHERE Code='1'";

                    Log.e("TAG", "-U-" + query);
                }

                // A failed write is only logged, and flow continues to the dialog and the upload
                // below. The error text has its single quotes stripped, for example it's becomes
                // its, before it is passed to ErIst.
                try {
                    db.execute_query(query);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "btnSubmit.setOnClickListener", "");
                }

                // This message and the upload that follows run whether or not the database write
                // above threw.
                ad.showAlertDialogFinish("", "Setting Data Updated.");
                // Without a network no request is sent and the row keeps IsSync '0'.
                if (ic.isNetworkAvailable()) {
                    new UpdateRecords().execute();
                }
            }
        });

        // This load runs after the listeners are registered, which is fine because the handlers
        // read isValuesExist only when clicked, long after onCreate has finished.
        String query = "SELECT * FROM Settings_Data";
        List<MSettings_Data> mData = db.getSettings_Data(query);

        try {
            // With an empty table the form keeps its layout defaults and isValuesExist stays
            // false, so the first submit inserts a row.
            if (mData.size() > 0) {
                isValuesExist = true;

                // Only the first returned row fills the form, whatever the number of rows the
                // query returns.
                MSettings_Data settings_data = mData.get(0);

                edtRejectionCowManimumFATValues.setText(settings_data.getRejectionCowMinFAT());
                edtAllowedCowMaximumFATValues.setText(settings_data.getRejectionCowMaxFAT());
                edtRejectionCowMinimumSNFValues.setText(settings_data.getRejectionCowMinSNF());
                edtAllowedCowMaximumSNFValues.setText(settings_data.getRejectionCowMaxSNF());

                edtRejectionBuffManimumFATValues.setText(settings_data.getRejectionBuffMinFAT());
                edtAllowedBuffMaximumFATValues.setText(settings_data.getRejectionBuffMaxFAT());
                edtRejectionBuffMinimumSNFValues.setText(settings_data.getRejectionBuffMinSNF());
                edtAllowedBuffMaximumSNFValues.setText(settings_data.getRejectionBuffMaxSNF());

                // Stored decimal-point text maps to spinner positions, "1" to 0, "2" to 1 and "3"
                // to 2. Any other value leaves the spinner at its current selection.
                String mFat = settings_data.getFATDecPoints();
                if (mFat.equals("1")){
                    spinner_FATDecimalPoints.setSelection(0);
                }
                else if (mFat.equals("2")){
                    spinner_FATDecimalPoints.setSelection(1);
                }
                else if (mFat.equals("3")){
                    spinner_FATDecimalPoints.setSelection(2);
                }

                String mSNF = settings_data.getSNFDecPoints();
                if (mSNF.equals("1")){
                    spinner_FSNFDecimalPoints.setSelection(0);
                }
                else if (mSNF.equals("2")){
                    spinner_FSNFDecimalPoints.setSelection(1);
                }
                else if (mSNF.equals("3")){
                    spinner_FSNFDecimalPoints.setSelection(2);
                }

                // Only the values 0 and 1 change a switch. Any other stored value leaves the
                // switch in its layout default state, and the same holds for the five switches
                // below.
                if (settings_data.getAllowZeroFAT() == 0) {
                    AllowZeroFATValue.setChecked(false);
                } else if (settings_data.getAllowZeroFAT() == 1) {
                    AllowZeroFATValue.setChecked(true);
                }

                if (settings_data.getAllowZeroSNF() == 0) {
                    AllowZeroSNFValue.setChecked(false);
                } else if (settings_data.getAllowZeroSNF() == 1) {
                    AllowZeroSNFValue.setChecked(true);
                }

                if (settings_data.getSendAlertSMS() == 0) {
                    SendAlertSMSValue.setChecked(false);
                } else if (settings_data.getSendAlertSMS() == 1) {
                    SendAlertSMSValue.setChecked(true);
                }

                if (settings_data.getSendAlertMail() == 0) {
                    SendAlertMailValue.setChecked(false);
                } else if (settings_data.getSendAlertMail() == 1) {
                    SendAlertMailValue.setChecked(true);
                }

                if (settings_data.getAllowLiterManual() == 0) {
                    AllowLiterManualValue.setChecked(false);
                } else if (settings_data.getAllowLiterManual() == 1) {
                    AllowLiterManualValue.setChecked(true);
                }

                if (settings_data.getAllowSNFFATManual() == 0) {
                    AllowSNFFATManualValue.setChecked(false);
                } else if (settings_data.getAllowSNFFATManual() == 1) {
                    AllowSNFFATManualValue.setChecked(true);
                }
            }
        } catch (Exception e) {
            // A failure while filling the form is logged and swallowed, so the screen still opens
            // with whatever fields were already set.
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "while getting settings data", "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen in the same way as the Cancel button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the saved settings off the UI thread, shows a blocking progress dialog while it runs,
     * and marks the local data as synced when a response arrives.
     */
    private class UpdateRecords extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled, so the user waits until
            // onPostExecute dismisses it.
            rProgressDialog = ProgressDialog.show(DataSettingsActivity.this, null, getString(R.string.please_wait), true, false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null if the post throws, and it is also passed to the error message so
            // whatever was received before the failure can be shown.
            String returnResponse = null;

            try {
                JSONObject request = new JSONObject();

                // The JSON keys differ from the table column names, for example RejectCowMaxFat is
                // sent as AllowedCowMaximumFat and the literal-entry flag as LitreEntryManual, so
                // keys and columns have to be kept in step by hand when adding a setting.
                request.put("AllowZeroFat", intAllowZeroFat);
                request.put("AllowZeroSNF", intAllowZeroSNF);
                request.put("FATDecPoints", strFatDecimalPoint);
                request.put("SNFDecPoints", strSNFDecimalPoint);
                request.put("AllowedCowMaximumFat", RejectCowMaxFat);
                request.put("AllowedBuffaloMaximumFat", RejectBuffMaxFat);
                request.put("AllowedCowMaximumSNF", RejectCowMaxSNF);
                request.put("AllowedBuffaloMaximumSNF", RejectBuffMaxSNF);
                request.put("RejectionCowMinimumFat", RejectCowMinFat);
                request.put("RejectionBuffaloMinimumFat", RejectBuffMinFat);
                request.put("RejectionCowMinimumSNF", RejectCowMinSNF);
                request.put("RejectionBuffaloMinimumSNF", RejectBuffMinSNF);
                request.put("SendAlerSMS", intSMSAlert);
                request.put("SendAlertMail", intMailAlert);
                request.put("LitreEntryManual", intAllowLiterManual);
                request.put("MilkAnalyzerManual", intAllowFatSNFManual);

                Log.e("TAg", "-----" + request);

                // The request object goes to the DataRelatedSetting endpoint together with the
                // "Yes" argument, and the raw response string becomes the task's result.
                returnResponse = gws.getPostDataWithToken("https://api.example/AasanApi/api/Setting/DataRelatedSetting", "Yes", request);
                Log.e("TAg", "" + returnResponse);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                // The error message is shown with the response text appended after a blank line,
                // and the failure is also logged to ErIst under the UpdateRecords and
                // doInBackground labels.
                ad.showError(e.getMessage() + "\n\n" + returnResponse);
                db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "UpdateRecords", "doInBackground", "");

                // Returning null tells onPostExecute not to mark the row as synced.
                return null;
            }
            return returnResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed on both success and failure, because onPostExecute runs in
            // either case.
            rProgressDialog.dismiss();

            // Any non-null response counts as success, since its content is not inspected before
            // IsSync is set.
            if (result != null) {
                // This UPDATE has no WHERE clause, so it sets IsSync to '1' on every Settings_Data
                // row.
                db.execute_query("UPDATE Settings_Data SET IsSync='1'");
            }
        }
    }
}
