/*
 * Lets the user pick a date range and a milk collection session, lists the first and last
 * collection time for each date in that range, and prints the list on an HPRT receipt printer.
 * Picking a date in DatePickerFragment writes the host's date fields and calls callDisplayMethods,
 * and so does a change of the session spinner. That method checks the inputs, queries the local
 * database into sessionTimes and sets isSelected. The print button needs isSelected and an open
 * printer. Without an open printer it starts the connection screen, and onActivityResult clicks
 * the button again after a successful connection.
 */
package com.cynonex.asan.report;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.SessionTimeReportAdapter;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MSessionTime;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Must host DatePickerFragment, because the fragment casts getActivity() to this class and writes
 * its package-private fields directly.
 */
public class SessionTimeReport extends BaseActivity {

    private static final String TAG = "SessionTimeReport";
    /**
     * Request code matched in onActivityResult, so that only the result of the printer connection
     * screen triggers printing.
     */
    private static final int REQUEST_CONNECT_PRINTER = 1;
    TextView endDate;
    /**
     * The yyyy-MM-dd pair goes into the SQL query and compareDate, and the dd/MM/yyyy "Print" pair
     * is shown on screen; callDisplayMethods treats an empty Print value as "not picked yet".
     */
    String strStartDateVal = "",strEndDateVal = "", strStartDateValPrint = "",strEndDateValPrint = "";
    /**
     * SelectDateType is "start" or "end" and tells onDateSet which pair of fields to fill; it is
     * set just before each picker is shown.
     */
    String SelectDateType = "start", CurrentDate = "";
    ListView listview;
    SessionTimeReportAdapter sessionTimeReportAdapter;
    List<MSessionTime> sessionTimes;
    /**
     * Set when the print button is clicked, not when the report is queried, so the printed header
     * shows the print moment.
     */
    String strTime = "", dateNow;
    Spinner spinner_sessionType;
    /**
     * One-letter session code matched against CollSession: "M", "E", or "B" for both, which drops
     * the session filter.
     */
    String session = "M";
    String strSessionType = "Morning";
    Button btnStart,btnCancel;
    InternetConnection ic;
    WidgetView wv;
    AlertDialogBox ad;
    GetWebServicesData gws;
    SharedPre sharedPre;
    DataBase db;
    /**
     * True only after callDisplayMethods has loaded sessionTimes; onDateSet clears it first, so a
     * date change that fails validation blocks printing.
     */
    boolean isSelected = false;
    TextView startDate;
    /**
     * Keeps two decimals and cuts off the rest instead of rounding, so 2.999 formats as "2.99".
     */
    DecimalFormat dfRate;
    private PublicFunction PFun = null;
    private PublicAction PAct = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_time_report);
        setHeader(R.id.toolbar,R.id.titletool, getString(R.string.SessionTimeReport));
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        // db is assigned before the first try block because every catch in this class writes the
        // error through db.ErIst.
        db = DataBase.getInstanceDB(this);
        try {
            PFun = new PublicFunction(this);
            PAct = new PublicAction(this);
            // A failure here is caught, so the activity still opens, but PFun, PAct or dfRate may
            // then stay null.
            dfRate = new DecimalFormat("#.00");
            dfRate.setRoundingMode(RoundingMode.DOWN);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'","").trim(), "onCreate", "while setting printer function", "");
        }
        spinner_sessionType = (Spinner) findViewById(R.id.spinner_sessionType);
        btnStart = (Button) findViewById(R.id.btnSubmit);
        btnCancel  = (Button) findViewById(R.id.btnCancel);
        listview = (ListView) findViewById(R.id.listview);
        startDate = (TextView) findViewById(R.id.txtStartDateValues);
        endDate = (TextView) findViewById(R.id.txtEndDateValues);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                SessionTimeReport.this.finish();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try {
                    // The time and date are taken on each click, so a reprint after
                    // onActivityResult gets a fresh timestamp.
                    SimpleDateFormat sdftime = new SimpleDateFormat( "HH:mm:ss");
                    strTime = sdftime.format(new Date());

                    SimpleDateFormat sdfDateNow = new SimpleDateFormat("dd/MM/yyyy");
                    dateNow = sdfDateNow.format(new Date());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'","").trim(), "onCreate", "btnStart.setOnClickListener", "");
                }
                // isSelected is false until a report has been loaded, and onDateSet sets it back
                // to false on every new date.
                if (!isSelected)
                    wv.toast("Please select record to print.");
                else
                {
                    // When no printer connection is open, the connection screen is started for a
                    // result, and the click runs again from onActivityResult once the printer is
                    // connected.
                    if (!HPRTPrinterHelper.IsOpened()) {
                        Intent intent = new Intent(SessionTimeReport.this,
                                Activity_Main.class);
                        startActivityForResult(intent, REQUEST_CONNECT_PRINTER);
                        return;
                    }
                    // A stored width of 0 prints like 2; 4 and 8 pick the wider layouts, and any
                    // other value prints nothing.
                    if (sharedPre.getIntValues("printerPageWidth") == 0 ||
                            sharedPre.getIntValues("printerPageWidth") == 2)
                        printDataForTwoInchesPageWidth();
                    else if (sharedPre.getIntValues("printerPageWidth") == 4)
                        printDataForFourInchesPageWidth();
                    else if (sharedPre.getIntValues("printerPageWidth") == 8)
                        printDataForEightInchesPageWidth();
                }
            }
        });

        // Android also reports the spinner's initial selection, so this can run before any date is
        // picked; callDisplayMethods then only shows the start-date toast.
        spinner_sessionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                callDisplayMethods();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        startDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both date views open the same fragment; only SelectDateType tells onDateSet
                // which field the chosen date belongs to.
                SelectDateType = "start";
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDateType = "end";
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        // Formatted as yyyy-MM-dd, the same form that the query's date bounds use.
        try {
            SimpleDateFormat sdfCurrentDate = new SimpleDateFormat("yyyy-MM-dd");
            CurrentDate = sdfCurrentDate.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'","").trim(), "onCreate", "while setting current date format", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connection screen answers RESULT_OK once it has opened the printer.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            // Runs the print listener again from the top, so the timestamp, the isSelected check
            // and the page-width choice all apply a second time.
            btnStart.performClick();
        }
    }

    /**
     * Validates the session and date range, runs the report query and binds its rows to the list;
     * on any validation failure only a toast is shown and the list keeps its previous adapter.
     */
    private void callDisplayMethods()
    {
        // Maps the spinner text to a session code; text matching none of the three names leaves
        // session at its previous value.
        strSessionType = spinner_sessionType.getSelectedItem().toString();

        if(strSessionType.equalsIgnoreCase("Morning")){
            session = "M";
        }
        else if(strSessionType.equalsIgnoreCase("Evening")){
            session = "E";
        }
        else if(strSessionType.equalsIgnoreCase("Both")){
            session = "B";
        }
        if(strStartDateValPrint.length() == 0){
            wv.toast("Please Select Start Date");
        }
        else if(strEndDateValPrint.length() == 0){
            wv.toast("Please Select End Date");
        }
        else if (compareDate(strStartDateVal, strEndDateVal) == 0) {
            wv.toast("Please Select Start Date before of End Date.");
        } else {
            String sql = "";
            if (session.equalsIgnoreCase("B")) {
                // For each CollDate in the range, with locked rows excluded, this takes the
                // earliest and latest CollTime and their difference in seconds, formatted back as
                // a clock value: min 06:00:00 and max 08:30:00 give 9000 seconds, shown as
                // 02:30:00.
                sql = "SELECT min(CollTime) as startTime, max(CollTime) as endTime,CollDate," +
                        "time(((strftime('%s', max(CollTime)) - strftime('%s', min(CollTime)) " +
                        ")),'unixepoch') as collTime FROM MilkCollection WHERE CollDate BETWEEN" +
                        " '" + strStartDateVal + "' AND '" + strEndDateVal + "' AND Locked <>" +
                        "'1' group by CollDate  order by MemCode";
            } else {
                // Same query as above with an extra CollSession filter, so each date's start and
                // end times come from one session only.
                sql = "SELECT min(CollTime) as startTime, max(CollTime) as endTime,CollDate," +
                        "time(((strftime('%s', max(CollTime)) - strftime('%s', min(CollTime)) " +
                        ")),'unixepoch') as collTime FROM MilkCollection WHERE CollDate BETWEEN " +
                        "'" + strStartDateVal + "' AND '" + strEndDateVal + "' AND Locked <>" +
                        "'1' AND CollSession = '" + session + "' group by CollDate  order by " +
                        "MemCode";
            }
            // Replaces the list that the print methods loop over; printing always uses the result
            // of the most recent successful query.
            sessionTimes = db.getMSessionTime(sql);
            Log.e("TAG", "" + sql);
            sessionTimeReportAdapter = new SessionTimeReportAdapter(this, sessionTimes);
            listview.setAdapter(sessionTimeReportAdapter);
            // Set only after the adapter is attached, so the print button can be used only when
            // the list holds the rows that will be printed.
            isSelected = true;
        }
    }


    /**
     * Parses two yyyy-MM-dd strings and returns 1 when the first is earlier, 2 when they are
     * equal, and 0 when the first is later or when either string fails to parse.
     */
    private int compareDate(String string1, String string2)
    {
        int day;
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd");
        try {
            Date date1 = sdf.parse(string1);
            Date date2 = sdf.parse(string2);
            day = 0;
            // The outer check leaves day at 0 for a later first date, so only the two inner
            // branches can change the result.
            if(date1.compareTo(date2) <= 0){
                if (date1.compareTo(date2) < 0)
                {
                    day = 1;
                }else if (date1.compareTo(date2) == 0)
                {
                    day = 2;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'","").trim(), "compareDate", "", "");
            day = 0;
        }
        return day;

    }

    /**
     * Prints the report laid out for a two-inch roll: a header with the location, title and print
     * time, then one dashed rule and one row per sessionTimes entry, then a footer and blank lines
     * to feed the paper out.
     */
    private void printDataForTwoInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[] { 0x1B, 0x40 });

            // The encoding and pre-print actions come before any text, and AfterPrintAction
            // follows the last line, so every printed line falls between them.
            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("--------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("      " + sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("       SESSION TIME REPORT");
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            HPRTPrinterHelper.PrintText("\nTime: " + strTime + "  Date: " + dateNow);
            HPRTPrinterHelper.PrintText("\nDate         StartTime   EndTime");
            // Each row is preceded by its own rule, so the first row sits directly under the
            // column titles with a rule between them.
            for (int i = 0; i < sessionTimes.size(); i++) {
                HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n");
                HPRTPrinterHelper.PrintText(sessionTimes.get(i).getDate() +
                        "   " + sessionTimes.get(i).getStartTime() +
                        "   " + sessionTimes.get(i).getEndTime());
            }
            HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("           AKASHGANGA");
            // The trailing newlines push the last line past the printer's tear edge.
            HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "Activity_Main --> PrintSampleReceipt " + e.getMessage());
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'","").trim(), "printDataForTwoInchesPageWidth", "", "");
        }
    }

    /**
     * Same steps as the two-inch layout with a longer rule and wider column gaps for a four-inch
     * roll.
     */
    private void printDataForFourInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[] { 0x1B, 0x40 });

            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("----------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("         " + sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("               SESSION TIME REPORT");
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            HPRTPrinterHelper.PrintText("\nTime: " + strTime + "  Date: " + dateNow);
            HPRTPrinterHelper.PrintText("\nDate             StartTime       EndTime");
            for (int i = 0; i < sessionTimes.size(); i++) {
                HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n");
                HPRTPrinterHelper.PrintText(sessionTimes.get(i).getDate() +
                        "       " + sessionTimes.get(i).getStartTime() +
                        "       " + sessionTimes.get(i).getEndTime());
            }
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("               AKASHGANGA");
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "Activity_Main --> PrintSampleReceipt " + e.getMessage());
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'","").trim(), "printDataForFourInchesPageWidth", "", "");
        }
    }

    /**
     * Same steps again with the longest rule and the widest gaps for an eight-inch roll.
     */
    private void printDataForEightInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[] { 0x1B, 0x40 });

            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("------------------------------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("                     " + sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("                      SESSION TIME REPORT");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\nTime: " + strTime + "  Date: " + dateNow);
            HPRTPrinterHelper.PrintText("\nDate                   StartTime             EndTime");
            for (int i = 0; i < sessionTimes.size(); i++) {
                HPRTPrinterHelper.PrintText("\n------------------------------------------------------------" + "\n");
                HPRTPrinterHelper.PrintText(sessionTimes.get(i).getDate() +
                        "             " + sessionTimes.get(i).getStartTime() +
                        "             " + sessionTimes.get(i).getEndTime());
            }
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("                         AKASHGANGA");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------" + "\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "Activity_Main --> PrintSampleReceipt " + e.getMessage());
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'","").trim(), "printDataForEightInchesPageWidth", "", "");
        }
    }

    /**
     * Static, so the framework can re-create it after the activity is re-created; it writes the
     * outer activity's date fields through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Only works when hosted by SessionTimeReport; any other host fails at this cast.
            SessionTimeReport host = (SessionTimeReport) getActivity();
            // Reuses the static calendar_data set in onCreateDialog; the month from the picker is
            // zero-based, which Calendar.set also expects.
            calendar_data.set(year, month, day);
            // Cleared before validation, so printing stays blocked unless callDisplayMethods
            // completes the new query.
            host.isSelected = false;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                // The chosen day is formatted for display and then parsed back into the query
                // form: day 5 of month index 2 becomes "05/03/…" on screen and "…-03-05" for SQL.
                date = sdf.format(calendar_data.getTime());
                if (host.SelectDateType.equalsIgnoreCase("start")) {
                    host.startDate.setText(date);
                    host.strStartDateValPrint = date;
                    Date date1 = sdf.parse(date);
                    SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
                    host.strStartDateVal = sdfs.format(date1);
                    // Runs the query as soon as a date is chosen; while the other date is still
                    // empty this only shows a toast.
                    host.callDisplayMethods();
                } else if (host.SelectDateType.equalsIgnoreCase("end")) {
                    host.endDate.setText(date);
                    host.strEndDateValPrint = date;
                    Date date2 = sdf.parse(date);
                    SimpleDateFormat sdfe = new SimpleDateFormat("yyyy-MM-dd");
                    host.strEndDateVal = sdfe.format(date2);
                    host.callDisplayMethods();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                host.db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'","").trim(), "onDateSet", "while selecting date", "");
            }
        }
    }

    /**
     * Holds the last date formatted by onDateSet; static, so every DatePickerFragment instance
     * shares it.
     */
    static String date = "";
    /**
     * Set by onCreateDialog and read again in onDateSet; static, so all picker instances use one
     * calendar.
     */
    static Calendar calendar_data;
}
