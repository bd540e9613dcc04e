/*
 * Collects feedback as three spinner positions plus free text, and either posts it as JSON or
 * saves it locally. When a network is available, `feedbackView` posts it to a web service.
 * Otherwise, or when the post fails, the same values are inserted into the local `Feedback` table
 * with `IsSync` set to '0', and the background upload sends them later.
 * The submit handler copies the inputs and the current day into fields first. The background task
 * reads those fields rather than taking parameters, so the copy must happen before `execute()`.
 */
package com.cynonex.asan;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FeedBackFragment extends Fragment {
    /**
     * Passed as the parent to `inflate`, so the view is not attached there; the fragment returns
     * it and the framework attaches it.
     */
    final ViewGroup nullParent = null;
    DataBase db;
    SharedPre sharedPre;
    Button btnCancel, btnSubmit;
    InternetConnection ic;
    AlertDialogBox ad;
    WidgetView wv;
    ProgressDialog rProgressDialog;
    GetWebServicesData gws;
    EditText txttxtDetailsValue;
    Spinner spinner_FeedbackFor, spinner_Type, spinner_Severity;
    /**
     * These hold zero-based spinner positions, not the labels shown, so both the JSON and the
     * table store indexes.
     */
    int fbFor, fbType, FbSeverity;
    String strDetails, date;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, nullParent);

        wv = new WidgetView(getActivity());
        ic = InternetConnection.getInstanceInternet(getActivity());
        ad = new AlertDialogBox(getActivity());
        gws = new GetWebServicesData(getActivity());
        sharedPre = new SharedPre(getActivity());
        db = DataBase.getInstanceDB(getActivity());

        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
        spinner_FeedbackFor = (Spinner) v.findViewById(R.id.spinner_FeedbackFor);
        spinner_Type = (Spinner) v.findViewById(R.id.spinner_Type);
        spinner_Severity = (Spinner) v.findViewById(R.id.spinner_Severity);
        txttxtDetailsValue = (EditText) v.findViewById(R.id.txttxtDetailsValue);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are captured here because `doInBackground` reads these fields from
                // another thread.
                fbFor = spinner_FeedbackFor.getSelectedItemPosition();
                fbType = spinner_Type.getSelectedItemPosition();
                FbSeverity = spinner_Severity.getSelectedItemPosition();
                strDetails = txttxtDetailsValue.getText().toString();

                // Only the day is kept, with no time of day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                date = sdf.format(new Date());
                if (ic.isNetworkAvailable()) {
                    // A fresh task is made on every tap, because an `AsyncTask` instance can run
                    // only once.
                    new feedbackView().execute();
                } else {
                    // Quotes in the user's text are doubled so they stay inside the SQL string literal
                    String strQuery = "Insert Into Feedback (FeedbackDateTime,FBFor,FBType,FBSeverity,FBDetails,IsSync)" + "Values(" +
                            "'" + date +
                            "','" + fbFor +
                            "','" + fbType +
                            "','" + FbSeverity +
                            "','" + strDetails.replace("'", "''") +
                            "','0')";
                    // The row is saved with `IsSync` set to '0', marking it as not yet sent. Every
                    // value, including the numeric positions, is written as a quoted literal.
                    db.execute_query(strQuery);
                    ad.showAlertDialogFinish("Save Data Successfully.", "Thank for feedback.");

                }
            }
        });
        return v;
    }

    /**
     * Shows a blocking progress dialog, posts the captured fields as JSON off the UI thread, then
     * closes the dialog and confirms on a non-null response.
     */
    private class feedbackView extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled; only `onPostExecute` dismisses
            // it.
            rProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait), true, false);

        }

        @Override
        protected String doInBackground(String... param) {
            try {


                // The JSON keys differ slightly from the local column names, for example
                // `FeedBackDatetime` and `FBDetail`.
                JSONObject jsonDetail = new JSONObject();

                jsonDetail.put("FeedBackDatetime", date );
                jsonDetail.put("FBFor", fbFor );
                jsonDetail.put("FBType", fbType );
                jsonDetail.put("FBSeverity", FbSeverity );
                jsonDetail.put("FBDetail", strDetails);
                Log.e("TAg","-----"+jsonDetail);

                String response = gws.getPostDataWithToken("https://feedback.example/AasanApi/api/FeedBack/PostFeedBack", "Yes", jsonDetail);
                Log.e("TAg", "" + response);

                return response;
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // Any exception during building or posting ends up here as a null result.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on failure as
            // well.
            rProgressDialog.dismiss();
            try {
                // A null result (the post failed) keeps the feedback locally, unsent, as the
                // offline path does.
                if (result != null) {

                    ad.showAlertDialogFinish("Send Success.", "Thank for feedback.");

                } else {
                    db.getWritableDatabase().execSQL("Insert Into Feedback (FeedbackDateTime,FBFor,FBType,FBSeverity,FBDetails,IsSync) Values (?,?,?,?,?,'0')",
                            new Object[]{date, fbFor, fbType, FbSeverity, strDetails});
                    ad.showAlertDialogFinish("Save Data Successfully.", "Thank for feedback.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
