/*
 * Signs a device in with a mobile number and a one-time code, then has the user pick a location
 * before opening the dashboard. The Send button runs two steps, switched by enteringMobileNumber:
 * RegisterMobileAsync posts the number and device details, stores PersonCode and turns the input
 * into an OTP field; OTPAsync then posts the entered code. On a valid code, a sign-in after expiry
 * (ExpDays set) goes straight to the dashboard; otherwise LocationMaster fills four index-aligned
 * lists, callLocationPopup lets the user choose one, and LocationInsert stores the returned token,
 * marks LoginStatus done and writes a DeviceProfile row. The tasks share state through the
 * activity's fields and SharedPre.
 */
package com.cynonex.asan;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity {
    WidgetView wv;
    Button btnSend;
    TextInputLayout usernameWrapper;
    EditText input_name;
    String strMobileNumber;
    /**
     * True until registration succeeds; after that the Send handler treats the input as the OTP
     * instead of a mobile number.
     */
    boolean enteringMobileNumber = true;
    /**
     * Shared by every task: each onPreExecute reassigns it, except LocationMaster's, which
     * dismisses the dialog that OTPAsync opened.
     */
    ProgressDialog rProgressDialog;
    InternetConnection ic;
    AlertDialogBox ad;
    GetWebServicesData gws;
    /**
     * Filled from the registration response and saved as PersonCodeValue, which the later requests
     * send back.
     */
    String PersonCode = "";
    SharedPre sharedPre;
    DataBase db;
    TextView txtHeader;
    String strOTP = "";
    /**
     * Today's date as day/month/four-digit year, stored in the DeviceProfile row's LastSystemDate.
     */
    String date;
    String LocationCode = "";
    /**
     * These four lists are appended to together by LocationMaster, so index i in each describes
     * the same location and matches row i of the popup.
     */
    List<String> strCode = new ArrayList<>();
    List<String> strLocationName = new ArrayList<>();
    List<String> strLocationShort = new ArrayList<>();
    List<String> strAllowEditAccess = new ArrayList<>();
    /**
     * Index of the chosen popup row; starting at 0 preselects the first location.
     */
    int checkedItem = 0;
    String googleToken = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_otp);

        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);
        date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // A signed-in install goes straight to the dashboard until its offline days run out;
        // then ExpDays is set and the user signs in again.
        if ("done".equals(sharedPre.getStrValues("LoginStatus"))) {
            String pendingDays = sharedPre.getStrValues("PendingDate");
            // A missing PendingDate counts as still valid. With "3" the user goes to the
            // dashboard; with "0" or a negative count they stay here to sign in again.
            if (pendingDays == null || Integer.parseInt(pendingDays) > 0) {
                startActivity(new Intent(this, DashBoardActivity.class));
                finish();
                return;
            }
            // A non-null ExpDays later makes OTPAsync skip the location choice, since one was
            // picked at the first sign-in.
            sharedPre.setValues("ExpDays", pendingDays);
            sharedPre.close();
        }

        usernameWrapper = (TextInputLayout) findViewById(R.id.input_layout_name);
        usernameWrapper.setHint(getString(R.string.MobileNumber));
        btnSend = (Button) findViewById(R.id.btnSend);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        input_name = (EditText) findViewById(R.id.input_name);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // first step registers the mobile number, second step checks the OTP
              if (enteringMobileNumber){
                  strMobileNumber = input_name.getText().toString().trim();
                  // Only the length is checked, not the characters: "12345" is rejected by the
                  // next test, while any text of ten or more characters passes.
                  if (strMobileNumber.length() == 0) {
                      wv.toast(getResources().getString(R.string.enterMobileNumber));
                      return;
                  }
                  if (strMobileNumber.length() < 10) {
                      wv.toast(getResources().getString(R.string.validMobileNumber));
                      return;
                  }
                  if (!ic.isNetworkAvailable()) {
                      wv.toast(getResources().getString(R.string.internetConnection));
                      return;
                  }
                  // Returns null until Firebase has issued a token for this install, so
                  // registration is refused until then.
                  googleToken = FirebaseInstanceId.getInstance().getToken();
                  if (googleToken == null){
                      wv.toast(getResources().getString(R.string.appNotRegistered));
                      return;
                  }
                  // Both values are saved before the request runs, so they stay stored even if
                  // registration fails.
                  sharedPre.setValues("SecretaryMobileNumber", strMobileNumber);
                  sharedPre.setValues("googleToken",googleToken);
                  sharedPre.close();

                  new RegisterMobileAsync().execute();

              }else {
                  // The code is only checked for being non-empty; the server decides whether it is
                  // valid.
                  strOTP = input_name.getText().toString().trim();
                  if (strOTP.length() == 0){
                      wv.toast(getResources().getString(R.string.enterOTP));
                      return;
                  }
                  if (!ic.isNetworkAvailable()) {
                      wv.toast(getResources().getString(R.string.internetConnection));
                      return;
                  }
                  new OTPAsync().execute();
              }
            }
        });


    }

    // escapes single quotes for use inside an SQL string literal
    private static String sqlEscape(String value) {
        // Doubles each single quote, so O'Neil becomes O''Neil. A null passes through, and string
        // concatenation then writes the word null into the query.
        return value == null ? null : value.replace("'", "''");
    }

    private void callLocationPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ChooseLocation));
        // Rows come from strLocationName, with checkedItem preselected.
        builder.setSingleChoiceItems(strLocationName.toArray(new String[strLocationName.size()]), checkedItem, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("TAG DATA", "selected ID" + which);
                        // Only records the choice; nothing is saved until OK is pressed.
                        checkedItem = which;
                    }
                });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("TAG DATA", "selected ID" + which);
                if (checkedItem >= strCode.size()) {
                    return;   // the server listed no location to pick
                }
                // The code, name and access flag are all read at the same index, which relies on
                // the lists being aligned.
                LocationCode = strCode.get(checkedItem);
                String strLocation = strLocationName.get(checkedItem);
                sharedPre.setValues("LocationName",strLocation);
                sharedPre.setValues("LocationCode",LocationCode);
                try{
                    String allowEditAccess = strAllowEditAccess.get(checkedItem);
                    // Stores AllowEditAccess as an int under isUser; "1" becomes 1. A missing
                    // field reaches here as an empty string, whose parse throws and is caught, so
                    // isUser keeps any earlier value.
                    sharedPre.setValues("isUser", Integer.valueOf(allowEditAccess).intValue());
                } catch (NumberFormatException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                sharedPre.close();

              // Sends the chosen location to the server; that task completes the sign-in.
              new LocationInsert().execute();

            }
        });
        AlertDialog layoutDialog = builder.create();
        layoutDialog.show();
    }

    private class LocationInsert extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user waits for the request to end.
            rProgressDialog = ProgressDialog.show(OTPActivity.this, null, getString(R.string
                    .please_wait), true, false);
        }

        @Override
        protected String doInBackground(String... aurl) {
            String result = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("LocationCode", LocationCode);
                jo.put("DeviceID", gws.getDeviceID());
                // PersonCodeValue was saved by RegisterMobileAsync; if that step has not run, this
                // reads whatever is stored.
                jo.put("PersonCode", sharedPre.getStrValues("PersonCodeValue"));
                String url = "https://aasan.example/AasanApi/api/Authentication/LocationInsert";
                result = gws.getPostData(url, "Yes", jo);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                ad.showError(e.getMessage() + "\n\n" + result);
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {
                if (result != null) {
                    if (!(result.trim().equalsIgnoreCase(""))){
                        try {


                            JSONObject obj = new JSONObject(result);
                            JSONArray jsonMainNode = obj.getJSONArray("Data");
                            String strToken = "";
                            String strUserCode = "";
                            // Only the last element of Data is kept; an empty array leaves both
                            // values as empty strings.
                            for (int i = 0; i < jsonMainNode.length(); i++) {
                                strToken = jsonMainNode.getJSONObject(i).getString("Token");
                                strUserCode = jsonMainNode.getJSONObject(i).getString("UserCode");
                            }
                            try {
                                // Every value goes through sqlEscape because the row is built by
                                // string concatenation.
                                String str = "Insert into DeviceProfile (MobileNumber,LastOTP,SocietyCode,KeyToken,LastSystemDate)Values('" + sqlEscape(strMobileNumber) + "','" + sqlEscape(strOTP) + "','" + sqlEscape(LocationCode) + "','" + sqlEscape(strToken) + "','" + sqlEscape(date) + "')";
                                // A failed insert is logged and ignored, so the sign-in still
                                // completes.
                                db.execute_query(str);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                            sharedPre.setValues("UserCodeID",strUserCode);
                            sharedPre.setValues("Token",strToken);
                            // LoginStatus "done" makes onCreate skip this screen on later launches
                            // while PendingDate stays positive or absent.
                            sharedPre.setValues("LoginStatus","done");
                            sharedPre.close();
                            // Dismissed before leaving, so the dialog is not left attached to a
                            // finishing activity.
                            rProgressDialog.dismiss();
                            try {

                                Intent in = new Intent(OTPActivity.this,DashBoardActivity.class);
                                startActivity(in);
                                finish();

                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                                    Crashlytics.logException(e);
                                rProgressDialog.dismiss();
                                ad.showError(e.getMessage() + "\n\n" + result);
                            }
                    }
                    else {
                        wv.toast("we get blank response from server.");
                        rProgressDialog.dismiss();
                    }
                } else {
                    wv.toast("we get Null response from server.");
                    rProgressDialog.dismiss();
                }
            }
    }
    private class LocationMaster extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // No dialog of its own: OTPAsync leaves its progress dialog showing while this task
            // runs.
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... aurl) {
            String result = null;
            try {

                String personCode = sharedPre.getStrValues("PersonCodeValue");
                // PersonCode is appended to the query unencoded.
                String urlList = "https://aasan.example/AasanApi/api/Authentication/LocationMaster" + "?PersonCode=" + personCode;
                result = gws.getResponse(urlList, null);
                Log.e("TAG", "-->11---1>" + result);
                try {


                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonMainNode = obj.getJSONArray("Data");
                    for (int i = 0; i < jsonMainNode.length(); i++) {
                        JSONObject jo = jsonMainNode.getJSONObject(i);

                        String code = jo.getString("Code");
                        String location_Name = jo.getString("Locations");
                        String location_Name_Short = jo.getString("LocShort");
                        strCode.add(code);
                        strLocationName.add(location_Name);
                        strLocationShort.add(location_Name_Short);
                        // optString makes AllowEditAccess optional, giving an empty string where
                        // the other fields would throw.
                        strAllowEditAccess.add(jo.optString("AllowEditAccess"));
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    ad.showError(e.getMessage() + "\n\n" + result);
                    // Any non-null return marks failure, which stops onPostExecute from showing
                    // the popup.
                    return "Data";
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                ad.showError(e.getMessage() + "\n\n" + result);
                return "Data";
            }
            // Null signals success to onPostExecute.
            return null;
        }

        @Override

        protected void onPostExecute(String result) {

            // Closes the dialog opened by OTPAsync, whether or not loading succeeded.
            rProgressDialog.dismiss();
            if (result == null) {
                callLocationPopup();

            }
        }
    }

    private class OTPAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rProgressDialog = ProgressDialog.show(OTPActivity.this, null, getString(R.string
                    .please_wait), true, false);
        }

        @Override
        protected String doInBackground(String... aurl) {
            String result = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("EnteredOTP", strOTP);
                jo.put("DeviceID", gws.getDeviceID());
                jo.put("PersonCode", sharedPre.getStrValues("PersonCodeValue"));
                String url = "https://aasan.example/AasanApi/api/Authentication/CheckValidateOTP";
                result = gws.getPostData(url, "Yes", jo);
                Log.e("TAG", "-->>" + result);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                ad.showError(e.getMessage() + "\n\n" + result);
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                if (!(result.trim().equalsIgnoreCase(""))){

                    try {


                        JSONObject obj = new JSONObject(result);
                        JSONArray jsonMainNode = obj.getJSONArray("Data");
                        String strStatus = "";
                        String strMessage = "";
                        // As with the other responses, only the last Data element is used.
                        for (int i = 0; i < jsonMainNode.length(); i++) {
                            strStatus = jsonMainNode.getJSONObject(i).getString("Status");
                            strMessage = jsonMainNode.getJSONObject(i).getString("Message");
                        }

                        // Only the exact status "1" (case aside) counts as success; an empty Data
                        // array leaves the status as "", and the server's message is shown
                        // instead.
                        if (strStatus.equalsIgnoreCase("1")) {

                                // ExpDays is set only when onCreate found the offline days used
                                // up, so this is a sign-in again after expiry.
                                if (sharedPre.getStrValues("ExpDays") != null){

                                    rProgressDialog.dismiss();
                                    try {
                                        // Clearing ExpDays lets the next expiry check start fresh;
                                        // LoginStatus is already "done" from the first sign-in.
                                        sharedPre.setValues("ExpDays",null);
                                        sharedPre.close();
                                        Intent in = new Intent(OTPActivity.this, DashBoardActivity.class);
                                        startActivity(in);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                                else {
                                    // The progress dialog stays open here; LocationMaster
                                    // dismisses it when it finishes.
                                    new LocationMaster().execute();
                                }

                        } else {
                            rProgressDialog.dismiss();
                            ad.showAlertDialog("Error", strMessage);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        rProgressDialog.dismiss();
                        ad.showError(e.getMessage() + "\n\n" + result);
                    }
                }
                else {
                    wv.toast("we get blank response from server.");
                    rProgressDialog.dismiss();
                }
            } else {
                wv.toast("we get Null response from server.");
                rProgressDialog.dismiss();
            }
        }
    }

    private class RegisterMobileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rProgressDialog = ProgressDialog.show(OTPActivity.this, null, getString(R.string
                    .please_wait), true, false);
        }

        @Override
        protected String doInBackground(String... aurl) {
            String result = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("MobileNumber", strMobileNumber);
                // Along with the number, the request carries device identity fields and the
                // Firebase token read in the click handler.
                jo.put("DeviceID", gws.getDeviceID());
                jo.put("DeviceName", gws.getDeviceName());
                jo.put("Firmware", gws.getOSVersion());
                jo.put("MAC", gws.getMacAddress(OTPActivity.this));
                jo.put("IMEI", gws.getDeviceIMEI());
                jo.put("GoogleToken", googleToken);

                String url = "https://aasan.example/AasanApi/api/Authentication/MobileAuthentication";
                result = gws.getPostData(url, "Yes", jo);
                Log.e("TAg", "" + result);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                ad.showError(e.getMessage() + "\n\n" + result);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, so every branch below runs without the dialog.
            rProgressDialog.dismiss();
            if (result != null) {

                if (!(result.trim().equalsIgnoreCase(""))){

                    try {


                        JSONObject obj = new JSONObject(result);
                        JSONArray jsonMainNode = obj.getJSONArray("Data");
                        String strStatus = "";
                        String strMessage = "";
                        for (int i = 0; i < jsonMainNode.length(); i++) {
                            strStatus = jsonMainNode.getJSONObject(i).getString("Status");
                            strMessage = jsonMainNode.getJSONObject(i).getString("Message");
                            // PersonCode comes from the last Data element, like Status and
                            // Message.
                            PersonCode = jsonMainNode.getJSONObject(i).getString("PersonCode");
                        }
                        // Saved before the status is checked, so a rejected registration still
                        // overwrites PersonCodeValue, and an empty Data array stores "".
                        sharedPre.setValues("PersonCodeValue", PersonCode);
                        sharedPre.close();
                        if (strStatus.equalsIgnoreCase("1")) {

                            // Switches the screen to the OTP step: new hint, button label and
                            // header.
                            usernameWrapper.setHint(getString(R.string.EnterOTP));
                            input_name.setHint(getString(R.string.EnterOTP));
                            btnSend.setText(getString(R.string.checkOTP));
                            txtHeader.setText(getString(R.string.EnterOTP));
                               // Clearing the field keeps the mobile number from being sent as the
                               // OTP.
                               input_name.setText("");
                            enteringMobileNumber = false;
                        } else {
                            // On rejection the screen stays on the mobile-number step, so the user
                            // can try again.
                            ad.showAlertDialog("Error", strMessage);
                        }

                    } catch (Exception e) {

                         Crashlytics.logException(e);
                        ad.showError(e.getMessage() + "\n\n" + result);
                    }
                }
                else {
                    // A blank or null response also leaves the screen on the mobile-number step.
                    wv.toast("we get blank response from server.");
                }

            } else {
                wv.toast("we get Null response from server.");

            }
        }
    }
}
