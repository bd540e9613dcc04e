/*
 * Shows a summary screen whose two tiles open collection screens and whose third tile uploads a
 * report for the current session. onCreateView wires the tiles and sets the date and session once,
 * and the upload tile starts uploadSessionRecords only when the network check passes. That task
 * sets the date and session again in onPreExecute. It then reads one grouped row per member for
 * cattle codes 'C' and 'B' from the local database, fills the shared total fields and posts them
 * as JSON through GetWebServicesData.
 */
package com.cynonex.asan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TodaySummaryFragment extends Fragment {

    /**
     * Passed as the inflate root, so the layout comes back unattached and the fragment framework
     * attaches the returned view itself.
     */
    final ViewGroup nullParent = null;
    Calendar c;
    /**
     * Current day as yyyy-MM-dd, compared as text with CollDate in the upload queries.
     */
    String str_CurrentDateValues;
    /**
     * strSession is the CollSession code: M when isAM is true, otherwise E.
     */
    String sessionTypeName = "Morning", strSession = "M";
    InternetConnection ic;
    WidgetView wv;
    AlertDialogBox ad;
    SharedPre sharedPre;
    /**
     * Two decimals, truncated rather than rounded, with '.' as separator; for example 12.349 gives
     * "12.34", and 0.5 gives ".50" because the pattern has no required leading digit.
     */
    DecimalFormat dfRate;
    RelativeLayout todayCollection, periodicCollection, UploadRecords;
    Button btnSubmit, btnCancel;
    GetWebServicesData gws;
    ProgressDialog rProgressDialog;
    DataBase db;
    /**
     * Per-member rows for the current session, for cattle code C and cattle code B; each list's
     * size is sent as that code's member count.
     */
    List<MMilkCollection> mMilkCollectionCow;
    List<MMilkCollection> mMilkCollectionBuff;

    int sessionType = 0;

    /**
     * Totals shared by the task's steps: zeroed in onPreExecute and filled in doInBackground, so a
     * cattle code with no rows is sent as zero.
     */
    double cowTotLiter = 0, BuffTotLiter = 0, cowAvgFat = 0, bufAvgFat = 0, cowSnfFat = 0,
            bufSnfFat = 0, cowTotAmount = 0, bufTotAmount = 0;

    public TodaySummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_today_summary, nullParent);
        todayCollection = (RelativeLayout) rootView.findViewById(R.id.memberSlipLayout);
        periodicCollection = (RelativeLayout) rootView.findViewById(R.id.sessionReportLayout);
        UploadRecords = (RelativeLayout) rootView.findViewById(R.id.btnUpload);
        todayCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(getActivity(), TodayCollectionActivity.class);
                startActivity(I);
            }
        });
        periodicCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(getActivity(), PeriodicCollection.class);
                startActivity(I);
            }
        });
        wv = new WidgetView(getActivity());
        ic = InternetConnection.getInstanceInternet(getActivity());
        ad = new AlertDialogBox(getActivity());
        gws = new GetWebServicesData(getActivity());
        sharedPre = new SharedPre(getActivity());
        db = DataBase.getInstanceDB(getActivity());

        try {
            // Built here because doInBackground formats every liter, FAT and SNF value with it; if
            // this block failed, dfRate would stay null.
            dfRate = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfRate.setRoundingMode(RoundingMode.DOWN);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            // These values only seed the fields; onPreExecute overwrites both before each upload.
            SimpleDateFormat sdf_Date = new SimpleDateFormat("yyyy-MM-dd");
            str_CurrentDateValues = sdf_Date.format(new Date());

            SimpleDateFormat sdf_Session = new SimpleDateFormat("HH:mm:ss");
            String strCurrentTims = sdf_Session.format(new Date());
            if (isAM(strCurrentTims))
                strSession = "M";
            else
                strSession = "E";

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        UploadRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network no task starts and only a toast is shown.
                if (ic.isNetworkAvailable())
                    new uploadSessionRecords().execute();
                else wv.toast("No internet.");
            }
        });
        return rootView;
    }

    /**
     * Parses the time as HH:mm:ss and reads AM_PM, so hours 00 to 11 count as AM; for example
     * "13:05:00" gives PM and false. If parsing fails, AMorPM keeps its initial 0, which equals
     * Calendar.AM, so a bad string returns true.
     */
    public static boolean isAM(String currentTime) {

        boolean blnam = false;
        int AMorPM = 0;
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
            Date _24HourDt = _24HourSDF.parse(currentTime);
            GregorianCalendar _24Gc = new GregorianCalendar();
            _24Gc.setTime(_24HourDt);
            AMorPM = _24Gc.get(_24Gc.AM_PM);
        } catch (ParseException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        if (AMorPM == Calendar.AM)
            blnam = true;
        return blnam;
    }

    /**
     * Adds up the Liters text of each row; at the first value that does not parse, the loop stops
     * and the sum of the earlier rows is returned. An empty list gives 0.
     */
    private double calculateLit(List<MMilkCollection> mMilkCollections) {

        double calcLit = 0;

        try {
            for (int lo = 0; lo < mMilkCollections.size(); lo++) {
                calcLit += Double.parseDouble(mMilkCollections.get(lo).getLiters());
            }
        } catch (NumberFormatException nf) {
            Crashlytics.logException(nf);
            nf.printStackTrace();
        }
        return calcLit;
    }

    /**
     * Returns the sum of FAT times Liters, not an average; the caller divides by total liters for
     * a liter-weighted mean. For example 10 L at 4.0 and 30 L at 6.0 give 40 + 180 = 220, and 220
     * / 40 = 5.5.
     */
    private double calculateAVGFAT(List<MMilkCollection> mMilkCollections) {

        double calcAvgFat = 0;

        try {
            for (int lo = 0; lo < mMilkCollections.size(); lo++) {
                calcAvgFat += Double.parseDouble(mMilkCollections.get(lo).getFAT()) * Double.parseDouble(mMilkCollections.get(lo).getLiters());
            }
        } catch (NumberFormatException nf) {
            Crashlytics.logException(nf);
            nf.printStackTrace();
        }

        return calcAvgFat;
    }

    /**
     * Same liter-weighted sum as calculateAVGFAT, using each row's SNF, and it stops at the first
     * bad number in the same way.
     */
    private double calculateAVGSNF(List<MMilkCollection> mMilkCollections) {

        double calcAvgSnf = 0;
        try {
            for (int lo = 0; lo < mMilkCollections.size(); lo++) {
                calcAvgSnf += Double.parseDouble(mMilkCollections.get(lo).getSNF()) * Double.parseDouble(mMilkCollections.get(lo).getLiters());
            }
        } catch (NumberFormatException nf) {
            Crashlytics.logException(nf);
            nf.printStackTrace();
        }

        return calcAvgSnf;
    }

    /**
     * Sums the Amount text of each row, stopping at the first value that does not parse.
     */
    private double calculateAmount(List<MMilkCollection> mMilkCollections) {

        double calcAmount = 0;

        try {
            for (int lo = 0; lo < mMilkCollections.size(); lo++) {
                calcAmount += Double.parseDouble(mMilkCollections.get(lo).getAmount());
            }
        } catch (NumberFormatException nf) {
            Crashlytics.logException(nf);
            nf.printStackTrace();
        }

        return calcAmount;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread; the result is the response text, or null after any failure.
     */
    private class uploadSessionRecords extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The day, the session and the totals are taken afresh for each upload, so a screen
            // left open since an earlier session sends the current one.
            str_CurrentDateValues = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            strSession = isAM(new SimpleDateFormat("HH:mm:ss").format(new Date())) ? "M" : "E";
            cowTotLiter = BuffTotLiter = cowAvgFat = bufAvgFat = cowSnfFat = bufSnfFat = cowTotAmount = bufTotAmount = 0;
            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it.
            rProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait), true, false);
        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject jSession = null;
            String strSessionsData = null;


            // From Lollipop on, SQLite printf formats FAT, SNF, Amount and Liters to two decimals
            // and getMilkCollection reads the rows; older devices get raw values through
            // getMilkCollectionForLower. Grouping by MemCode makes each row one member's totals
            // for today's session, with FAT as SUM(KgFat)/SUM(Liters); rows that fail the Locked
            // <> '1' test are left out.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                mMilkCollectionCow = db.getMilkCollection(
                        "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession," +
                                "printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT," +
                                "printf('%.2f',SUM(Amount)) as Amount, printf('%.2f',SUM(Liters)) as Liters,Cattle," +
                                "LitersEntryType,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF," +
                                "AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type," +
                                "ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo," +
                                "IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount " +
                                "FROM MilkCollection WHERE CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='C' AND Locked <>'1' group by MemCode,Cattle  order by MemCode");
            else
                mMilkCollectionCow = db.getMilkCollectionForLower(
                        "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession," +
                                "(SUM(KgFat)/SUM(Liters)) as FAT," +
                                "SUM(Amount) as Amount, SUM(Liters) as Liters,Cattle," +
                                "LitersEntryType,(SUM(KgSnf)/SUM(Liters)) as SNF," +
                                "AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type," +
                                "ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo," +
                                "IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount " +
                                "FROM MilkCollection WHERE CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='C' AND Locked <>'1' group by MemCode,Cattle  order by MemCode");

            // The same pair of queries for cattle code B.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                mMilkCollectionBuff = db.getMilkCollection(
                        "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession," +
                                "printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT," +
                                "printf('%.2f',SUM(Amount)) as Amount, printf('%.2f',SUM(Liters)) as Liters,Cattle," +
                                "LitersEntryType,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF," +
                                "AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type," +
                                "ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo," +
                                "IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount " +
                                "FROM MilkCollection  Where CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='B' AND Locked <>'1' group by MemCode,Cattle  order by MemCode");
            else
                mMilkCollectionBuff = db.getMilkCollectionForLower(
                        "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession," +
                                "(SUM(KgFat)/SUM(Liters)) as FAT," +
                                "SUM(Amount) as Amount, SUM(Liters) as Liters,Cattle," +
                                "LitersEntryType,(SUM(KgSnf)/SUM(Liters)) as SNF," +
                                "AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type," +
                                "ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo," +
                                "IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount " +
                                "FROM MilkCollection  Where CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='B' AND Locked <>'1' group by MemCode,Cattle  order by MemCode");

            try {
                jSession = new JSONObject();

                // Totals are computed only for a non-empty list, which avoids dividing by an empty
                // list's zero liters; otherwise the zeros from onPreExecute are sent.
                if (mMilkCollectionBuff.size() > 0) {
                    BuffTotLiter = calculateLit(mMilkCollectionBuff);
                    // Each member's FAT is already KgFat over liters, so weighting it by member
                    // liters and dividing by total liters gives total KgFat over total liters,
                    // subject to the printf rounding on newer devices.
                    bufAvgFat = calculateAVGFAT(mMilkCollectionBuff) / BuffTotLiter;
                    bufSnfFat = calculateAVGSNF(mMilkCollectionBuff) / BuffTotLiter;
                    bufTotAmount = calculateAmount(mMilkCollectionBuff);
                }

                if (mMilkCollectionCow.size() > 0) {
                    cowTotLiter = calculateLit(mMilkCollectionCow);
                    cowAvgFat = calculateAVGFAT(mMilkCollectionCow) / cowTotLiter;
                    cowSnfFat = calculateAVGSNF(mMilkCollectionCow) / cowTotLiter;
                    cowTotAmount = calculateAmount(mMilkCollectionCow);
                }

                // The payload combines values from shared preferences, the SendAlertSMS setting
                // from Settings_Data and the totals above.
                jSession.put("SecretaryMobileNumber", sharedPre.getStrValues("SecretaryMobileNumber"));
                jSession.put("blnSendSms", wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SendAlertSMS FROM Settings_Data")));
                jSession.put("SocietyName", sharedPre.getStrValues("LocationName"));
                // The list size is the member count, since each grouped row is one member.
                jSession.put("BuffMembers", mMilkCollectionBuff.size());
                jSession.put("BuffLiters", dfRate.format(BuffTotLiter));
                jSession.put("BuffFat", dfRate.format(bufAvgFat));
                jSession.put("BuffSNF", dfRate.format(bufSnfFat));
                // Amounts go as raw doubles, while liters, FAT and SNF go as truncated two-decimal
                // strings.
                jSession.put("BuffTotalAmount", bufTotAmount);
                jSession.put("CowMembers", mMilkCollectionCow.size());
                jSession.put("CowLiters", dfRate.format(cowTotLiter));
                jSession.put("CowFat", dfRate.format(cowAvgFat));
                jSession.put("CowSNF", dfRate.format(cowSnfFat));
                jSession.put("CowTotalAmount", cowTotAmount);
                Log.e("TAg", "-----" + jSession.toString());
                // Posts the JSON through GetWebServicesData with the "Yes" argument; the returned
                // text becomes the task result.
                strSessionsData = gws.getPostDataWithToken("https://dairy-api.example/AasanApi/api/Collection/PostSessionReportSMS", "Yes", jSession);

                Log.e("TAg",""+strSessionsData);
            } catch (Exception je) {
                Crashlytics.logException(je);
                je.printStackTrace();
                ad.showError(je.getMessage() + "\n\n" + strSessionsData);
                strSessionsData = null;
            }
            return strSessionsData;
        }

        @Override
        protected void onPostExecute(String aString) {
            // The dialog is dismissed on both outcomes; any non-null response, whatever its
            // content, is reported as sent.
            rProgressDialog.dismiss();
            if (aString != null) {
                ad.showAlertDialogFinish("", "Session Record Send.");
            }
        }
    }
}
