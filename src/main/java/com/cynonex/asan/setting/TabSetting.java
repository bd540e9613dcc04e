/*
 * Edits the society configuration kept as a single row of the TabConfiguration table. onCreate
 * fills the form from that row, then overwrites the society name and secretary mobile with the
 * values in SharedPre and makes those two fields read-only. Submit checks that the name and code
 * are present and replaces the row with one marked IsSync '0'. When the network is up, it runs
 * UpdateRecords, which builds a JSON copy of the fields in the background and then shows the
 * "Saved" alert. Otherwise it shows the same alert at once. The submit listener and UpdateRecords
 * share the str fields: the listener writes them before execute, and doInBackground reads them.
 */
package com.cynonex.asan.setting;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MTabConfiguration;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import org.json.JSONObject;

public class TabSetting extends BaseActivity {

    WidgetView wv;
    InternetConnection ic;
    AlertDialogBox ad;
    GetWebServicesData gws;
    SharedPre sharedPre;
    DataBase db;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it exists only while an
     * UpdateRecords task runs.
     */
    ProgressDialog rProgressDialog;
    private static final String TAG = TabSetting.class.getSimpleName();

    EditText edtSocietyName, edtSocietyCode, edtTaluka, edtState,
            edtProject, edtSecretaryName, edtSecretaryMobile, edtGSTNO;
    Button btnCancel, btnSubmit;

    /**
     * These start as empty strings and are overwritten on every submit that passes validation.
     * UpdateRecords reads the values from the latest submit.
     */
    String strSocietyName = "", strSocietyCode = "", strTaluka = "", strState ="",
            strProject = "", strSecretaryName = "", strSecretaryMobile = "",
            strGSTNO = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_setting);

        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.TabSettings));

        ImageView txtFont = findViewById(R.id.font);
        txtFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPopup(TabSetting.this, view);
            }
        });

        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);

        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);

        edtSocietyName = findViewById(R.id.edtSocietyName);
        edtSocietyCode = findViewById(R.id.edtSocietyCode);
        edtTaluka = findViewById(R.id.edtTaluka);
        edtState = findViewById(R.id.edtState);
        edtProject = findViewById(R.id.edtProject);
        edtSecretaryName = findViewById(R.id.edtSecretaryName);
        edtSecretaryMobile = findViewById(R.id.edtSecretaryMobile);
        edtGSTNO = findViewById(R.id.edtGSTNO);


        // The query reads every row into one MTabConfiguration. The delete-then-insert in submit
        // keeps the table at one row.
        MTabConfiguration mTabConfiguration = db.getTabConfiguration("Select * From TabConfiguration");

        try {
            // A null society name is taken to mean that no row was saved, and the form then stays
            // empty. Any exception while filling the fields is logged, and the screen still opens.
            if (mTabConfiguration.getSocietyName() != null) {
                edtSocietyName.setText(mTabConfiguration.getSocietyName());
                edtSocietyCode.setText(mTabConfiguration.getSocietyCode());
                edtTaluka.setText(mTabConfiguration.getTaluka());
                edtState.setText(mTabConfiguration.getState());
                edtProject.setText(mTabConfiguration.getProject());
                edtSecretaryName.setText(mTabConfiguration.getSecretaryName());
                edtSecretaryMobile.setText(mTabConfiguration.getSecretaryMobile());
                edtGSTNO.setText(mTabConfiguration.getGSTNO());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG,
                    Constants.getDate(),
                    e.getMessage().replaceAll("'", "").trim(),
                    "onCreate", "", "");
        }

        // This runs after the database values are loaded, so the stored preference always wins
        // over the saved society name. With focus turned off, the user cannot edit the field.
        edtSocietyName.setText(sharedPre.getStrValues("LocationName"));
        edtSocietyName.setFocusable(false);
        edtSocietyName.setFocusableInTouchMode(false);

        // The secretary mobile is handled the same way, so the value saved on submit is always the
        // preference value shown here.
        edtSecretaryMobile.setText(sharedPre.getStrValues("SecretaryMobileNumber"));
        edtSecretaryMobile.setFocusable(false);
        edtSecretaryMobile.setFocusableInTouchMode(false);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first empty required field. Because the society name
                // field is read-only, it is empty only when the LocationName preference is empty.
                strSocietyName = edtSocietyName.getText().toString().trim();
                if (strSocietyName.length() == 0) {
                    wv.toast("Please Enter Society Name");
                    return;
                }

                strSocietyCode = edtSocietyCode.getText().toString().trim();
                if (strSocietyCode.length() == 0) {
                    wv.toast("Please Enter Society Code");
                    return;
                }

                // The remaining fields are optional, and an empty value is stored as ''.
                strTaluka = edtTaluka.getText().toString().trim();
                strState = edtState.getText().toString().trim();
                strProject = edtProject.getText().toString().trim();
                strSecretaryName = edtSecretaryName.getText().toString().trim();
                strSecretaryMobile = edtSecretaryMobile.getText().toString().trim();
                strGSTNO = edtGSTNO.getText().toString().trim();

                try {
                    // The existing row is deleted before the insert so that only one row remains.
                    // If the insert then fails, the table is left empty; the error is logged and
                    // the flow still goes on to the network check.
                    db.execute_query("Delete from TabConfiguration");
                    // single quotes are doubled so the values stay inside their SQL literals
                    String str = "Insert Into TabConfiguration(SocietyName,SocietyCode," +
                            "Taluka,State,Project,SecretaryName,SecretaryMobile," +
                            "GSTNO,IsSync) Values(" +
                            "'" + strSocietyName.replace("'", "''") + "','" + strSocietyCode.replace("'", "''") + "','" + strTaluka.replace("'", "''") + "'," +
                            "'" + strState.replace("'", "''") + "','" + strProject.replace("'", "''") + "','" + strSecretaryName.replace("'", "''") + "','" + strSecretaryMobile.replace("'", "''") + "'," +
                            "'" + strGSTNO.replace("'", "''") + "','0')";
                    db.execute_query(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    db.ErIst(TAG,
                            Constants.getDate(),
                            e.getMessage().replaceAll("'", "").trim(),
                            "onCreate", " btnSubmit click listener", "");
                }

                // This runs even if saving failed, so the user sees "Record Saved." in either
                // case.
                if (ic.isNetworkAvailable()) {
                    new UpdateRecords().execute();
                } else {
                    ad.showAlertDialogFinish("Saved", "Record Saved.");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return (true);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs off the UI thread only between onPreExecute and onPostExecute. Both of those run on the
     * UI thread, so they can touch the dialog and the database helpers.
     */
    private class UpdateRecords extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The arguments make the dialog have no title, be indeterminate and be cancelable.
            // Cancelling it hides the dialog only and does not stop the task.
            rProgressDialog = ProgressDialog.show(TabSetting.this, null, "" + getString(R.string.please_wait), true, true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The JSON keys match the TabConfiguration column names and are filled from the
                // str fields set by the submit listener.
                JSONObject json = new JSONObject();
                json.put("SocietyName", strSocietyName);
                json.put("SocietyCode", strSocietyCode);
                json.put("Taluka", strTaluka);
                json.put("State", strState);
                json.put("Project", strProject);
                json.put("SecretaryName", strSecretaryName);
                json.put("SecretaryMobile", strSecretaryMobile);
                json.put("GSTNO", strGSTNO);

                Log.e("TAg", "-----" + json);
                // no server response is requested, so the result stays null
                String str = null;
                Log.e("TAg", "" + str);

                return str;
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                db.ErIst(TAG,
                        Constants.getDate(),
                        e.getMessage().replaceAll("'", "").trim(),
                        "UpdateRecords", "", "");
                // On failure the error is recorded and null is returned, the same as the normal
                // result.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String str) {
            // The progress dialog is dismissed before the alert is shown, so the two dialogs never
            // appear together.
            rProgressDialog.dismiss();
            if (str != null) {
                db.execute_query("UPDATE TabConfiguration SET IsSync='1'");
            }
            // The alert is shown whatever the result, so the outcome of the background step is
            // never shown to the user.
            ad.showAlertDialogFinish("Saved", "Record Saved.");
        }
    }
}
