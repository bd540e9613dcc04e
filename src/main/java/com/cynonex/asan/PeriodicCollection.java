/*
 * Shows totals of milk collection records between two chosen dates for a chosen session, and
 * prints those totals on a receipt printer driven through the HPRT SDK. Picking either date or
 * changing the session spinner calls callDisplayMethods. It maps the session text to a code,
 * checks the two dates with compareDate, runs one scalar query per figure against the local
 * database, and both shows each result and keeps it in a string field. The print button reads
 * those same string fields, so a slip carries the figures last computed. isSelected, cleared on
 * each date pick and set once a valid range is queried, gates printing, as does a total amount
 * above zero.
 */
package com.cynonex.asan;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PeriodicCollection extends BaseActivity {
    ImageView sessionTypeIcon,sessionTypeIcon2;
    Spinner spinner_sessionType;
    TextView txtCowsMilkLiterValue, txtBuffaloMilkLiterValue, txtCowsMilkAmountValue, txtBuffaloMilkAmountValue, txtNoOfNonMembersValue, txtNoOfMembersValue;
    TextView startDate, endDate, txtMilhcollectionValue, txtAmountValue, txtTotalSnfValue, txtTotalFatValue, txtAvgFatCowValue, txtAvgFatBufValue, txtAvgSnfBufValue, txtAvgSnfCowValue;
    LinearLayout sessionLayout;
    WidgetView wv;
    DataBase db;
    List<MMilkCollection> mMilkCollections;
    /**
     * Text copies of the figures, written by callDisplayMethods and read by both print layouts.
     * Each keeps its previous value, or null before any query, when its own query throws.
     */
    String strNoOfMembersValue, strNoOfNonMembersValue, strCowsMilkLiterValue, strBuffaloMilkLiterValue, strCowsMilkAmountValue, strBuffaloMilkAmountValue, strAvgSnfCowValue,
            strAvgFatCowValue, strAvgSnfBufValue, strAvgFatBufValue, strTotalSnfValue, strTotalFatValue;
    /**
     * Starts at "0" so the print handler's parseDouble has a number before any query has run. The
     * handler refuses to print unless this parses above zero.
     */
    String strAmountValue = "0", strMilhcollectionValue;
    /**
     * Tells the shared date picker which view the next chosen date goes into. Each date view's
     * click handler sets it just before showing the dialog.
     */
    String SelectDateType = "start";
    private static final String TAG="PeriodicCollection";
    private static final int REQUEST_CONNECT_PRINTER = 1;
    /**
     * Cleared on every date pick and set true only once callDisplayMethods passes its date checks.
     * The print button does nothing useful while it is false.
     */
    boolean isSelected = false;

    SharedPre sharedPre;
    /**
     * Query forms of the dates in the yyyy-MM-dd pattern, written by onDateSet. compareDate parses
     * them with that same pattern, and they are pasted into the BETWEEN clauses as text.
     */
    String strStartDateVal = "", strEndDateVal = "";
    /**
     * Static so the static DatePickerFragment can reach it. onCreateDialog resets it to the
     * current time each time a picker opens.
     */
    static Calendar calendar_data;
    String CurrentDate = "";
    /**
     * session holds the code M, E or B that goes into the CollSession filters. It starts as M and
     * keeps its previous value if the spinner text matches none of the three names.
     */
    String date = "", session = "M";
    Button btnCancel, btnStart;
    InternetConnection ic;
    AlertDialogBox ad;
    GetWebServicesData gws;
    /**
     * Text of the selected spinner item, printed on the slip as the session.
     */
    String strSessionType = "Morning";
    /**
     * Display forms of the dates in dd/MM/yyyy, printed on the slip. callDisplayMethods tests them
     * for emptiness to tell whether each date has been picked.
     */
    String strStartDateValPrint = "", strEndDateValPrint = "";
    private PublicFunction PFun = null;
    private PublicAction PAct = null;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_collection);

        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.PeriodicSummary));
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);


        // The printer helper objects are built inside a try, so a constructor failure is logged
        // and reported while the screen still opens.
        try {
            PFun = new PublicFunction(PeriodicCollection.this);
            PAct = new PublicAction(PeriodicCollection.this);
        }
        catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        startDate = (TextView) findViewById(R.id.txtStartDateValues);
        endDate = (TextView) findViewById(R.id.txtEndDateValues);

        sessionTypeIcon = (ImageView) findViewById(R.id.sessionTypeIcon);
        sessionTypeIcon2 = (ImageView) findViewById(R.id.sessionTypeIcon2);
        sessionLayout = (LinearLayout) findViewById(R.id.seesionLayout);
        txtNoOfMembersValue = (TextView) findViewById(R.id.txtNoOfMembersValue);
        txtNoOfNonMembersValue = (TextView) findViewById(R.id.txtNoOfNonMembersValue);

        txtTotalFatValue = (TextView) findViewById(R.id.txtTotalFatValue);
        txtTotalSnfValue = (TextView) findViewById(R.id.txtTotalSnfValue);
        txtAvgFatBufValue = (TextView) findViewById(R.id.txtAvgFatBufValue);
        txtAvgSnfBufValue = (TextView) findViewById(R.id.txtAvgSnfBufValue);
        txtAvgFatCowValue = (TextView) findViewById(R.id.txtAvgFatCowValue);
        txtAvgSnfCowValue = (TextView) findViewById(R.id.txtAvgSnfCowValue);

        btnStart = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // The session icons and their row stay hidden until a valid range has been queried;
        // callDisplayMethods then shows the row and the matching icons.
        sessionTypeIcon.setVisibility(View.GONE);
        sessionTypeIcon2.setVisibility(View.GONE);
        sessionLayout.setVisibility(View.GONE);
        try {
            CurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Both date views open the same picker fragment class; only SelectDateType, set just
        // before show, tells onDateSet which view and fields to fill.
        startDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        spinner_sessionType = (Spinner) findViewById(R.id.spinner_sessionType);
        txtAmountValue = (TextView) findViewById(R.id.txtAmountValue);
        txtMilhcollectionValue = (TextView) findViewById(R.id.txtTotalMilkCollectionValue);
        txtCowsMilkLiterValue = (TextView) findViewById(R.id.txtCowsMilkLiterValue);
        txtBuffaloMilkLiterValue = (TextView) findViewById(R.id.txtBuffaloMilkLiterValue);
        txtCowsMilkAmountValue = (TextView) findViewById(R.id.txtCowsMilkAmountValue);
        txtBuffaloMilkAmountValue = (TextView) findViewById(R.id.txtBuffaloMilkAmountValue);


        // Each selection change recomputes the whole summary with the dates already picked, so
        // switching session updates every figure without choosing the dates again.
        spinner_sessionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                callDisplayMethods();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Printing passes three checks in order: a queried range, a positive total amount, then an
        // open printer connection. The saved page width then chooses the layout.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!isSelected){
                   wv.toast("Please select record to print.");
               }else{
                 // strAmountValue must hold text that parseDouble accepts. A range whose summed
                 // amount is zero stops here with a toast.
                 if (Double.parseDouble(strAmountValue) <= 0) {
                       wv.toast("No Record Found.");
                   } else{
                     // Without an open printer the connection screen is started and this click
                     // ends; onActivityResult prints once the screen reports the printer opened.
                     if (!HPRTPrinterHelper.IsOpened()) {
                       Intent intent1 = new Intent(PeriodicCollection.this, Activity_Main.class);
                       startActivityForResult(intent1, REQUEST_CONNECT_PRINTER);
                       return;
                   }
                   // A saved width of 0 or 2 selects the two-inch layout, and 4 or 8 the four-inch
                   // one. Any other stored value matches no branch, so the click prints nothing
                   // and gives no message.
                   if (sharedPre.getIntValues("printerPageWidth") == 0 || sharedPre.getIntValues("printerPageWidth")==2) {
                        printDataForTwoInchesPageWidth();
                   }else if (sharedPre.getIntValues("printerPageWidth") == 4){
                        printDataForFourInchesPageWidth();
                   }else if (sharedPre.getIntValues("printerPageWidth") == 8){
                        printDataForFourInchesPageWidth();
                   }
               }


            }}
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful return from the connection screen the click is replayed. All the print
        // checks therefore run again on the current fields before anything is printed, and a
        // still-closed printer opens the connection screen once more.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            btnStart.performClick();
        }
    }

    /**
     * Sends the two-inch slip. It writes a raw two-byte command, runs PAct's encoding and
     * pre-print steps, then prints one text line per item: a header with the stored location name,
     * the date range and session, the figures, and a footer. It ends with PAct's after-print step.
     * An exception stops the rest of the slip, and it is both logged and reported to Crashlytics.
     */
    private void printDataForTwoInchesPageWidth() {
        try {
            // The two command bytes go out raw through WriteData, before any text and before the
            // encoding is set.
            byte[] sendData = new byte[2];
            sendData[0] = 0x1b;
            sendData[1] = 0x40;
            HPRTPrinterHelper.WriteData(sendData);
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            // Dashed rules and label padding are sized for the narrower paper so the values line
            // up in one column. The four-inch layout uses longer rules and labels.
            HPRTPrinterHelper.PrintText("--------------------------------\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            // Prints the dd/MM/yyyy display forms, not the yyyy-MM-dd query forms.
            HPRTPrinterHelper.PrintText("\nFrom Date           : " + strStartDateValPrint);
            HPRTPrinterHelper.PrintText("\nTo Date             : " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\nSession             : " + strSessionType);
            HPRTPrinterHelper.PrintText("\nTotal Amount         = " + strAmountValue);
            HPRTPrinterHelper.PrintText("\nTotal MilkCollection = " + strMilhcollectionValue);
            HPRTPrinterHelper.PrintText("\nCow Liter            = " + strCowsMilkLiterValue);
            HPRTPrinterHelper.PrintText("\nBuffalo Liter        = " + strBuffaloMilkLiterValue);
            HPRTPrinterHelper.PrintText("\nCow Amount           = " + strCowsMilkAmountValue);
            HPRTPrinterHelper.PrintText("\nBuffalo Amount       = " + strBuffaloMilkAmountValue);
            HPRTPrinterHelper.PrintText("\nNo of Member         = " + strNoOfMembersValue);
            HPRTPrinterHelper.PrintText("\nNo of Non Member     = " + strNoOfNonMembersValue);

            HPRTPrinterHelper.PrintText("\nAvg Fat Buffalo      = " + strAvgFatBufValue);
            HPRTPrinterHelper.PrintText("\nAvg Fat Cow          = " + strAvgFatCowValue);
            HPRTPrinterHelper.PrintText("\nAvg Snf Buffalo      = " + strAvgSnfBufValue);
            HPRTPrinterHelper.PrintText("\nAvg Snf Cow          = " + strAvgSnfCowValue);
            HPRTPrinterHelper.PrintText("\n--------------------------------\n");
            HPRTPrinterHelper.PrintText("          DAIRYLINK");
            // The trailing newlines feed blank paper past the footer.
            HPRTPrinterHelper.PrintText("\n--------------------------------\n\n\n\n\n");

            PAct.AfterPrintAction();
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e( TAG, "printDataForTwoInchesPageWidth: exception while printing data for two inches page width:\n",e );
            Log.e("HPRTSDKSample", "PeriodicCOllection --> PrintSampleReceipt " + e.getMessage());
        }

    }

    /**
     * Prints the same content in the same order as the two-inch slip, with wider rules, longer
     * labels and more padding. It is used for saved widths 4 and 8. Its exceptions are written to
     * the log only, not reported to Crashlytics.
     */
    private void printDataForFourInchesPageWidth(){
        try {

            byte[] sendData = new byte[2];
            sendData[0] = 0x1b;
            sendData[1] = 0x40;
            HPRTPrinterHelper.WriteData(sendData);
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            HPRTPrinterHelper.PrintText("----------------------------------------\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            HPRTPrinterHelper.PrintText("\nFrom Date                 : "+strStartDateValPrint);
            HPRTPrinterHelper.PrintText("\nTo Date                   : "+strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\nSession                   : "+strSessionType);
            HPRTPrinterHelper.PrintText("\nTotal Amount              = "+strAmountValue);
            HPRTPrinterHelper.PrintText("\nTotal MilkCollection      = "+strMilhcollectionValue);
            HPRTPrinterHelper.PrintText("\nCow Liter                 = "+strCowsMilkLiterValue);
            HPRTPrinterHelper.PrintText("\nBuffalo Liter             = "+strBuffaloMilkLiterValue);
            HPRTPrinterHelper.PrintText("\nCow Amount                = "+strCowsMilkAmountValue);
            HPRTPrinterHelper.PrintText("\nBuffalo Amount            = "+strBuffaloMilkAmountValue);
            HPRTPrinterHelper.PrintText("\nNo. of Member             = "+strNoOfMembersValue);
            HPRTPrinterHelper.PrintText("\nNo. of Non Member         = "+strNoOfNonMembersValue);



            HPRTPrinterHelper.PrintText("\nAverage Fat Buffalo       = "+strAvgFatBufValue);
            HPRTPrinterHelper.PrintText("\nAverage Fat Cow           = "+strAvgFatCowValue);
            HPRTPrinterHelper.PrintText("\nAverage Snf Buffalo       = "+strAvgSnfBufValue);
            HPRTPrinterHelper.PrintText("\nAverage Snf Cow           = "+strAvgSnfCowValue);
            HPRTPrinterHelper.PrintText("\n----------------------------------------\n");
            HPRTPrinterHelper.PrintText("               DAIRYLINK");
            HPRTPrinterHelper.PrintText("\n----------------------------------------\n\n\n\n\n");
            PAct.AfterPrintAction();

        } catch (Exception e) {
            Log.e( TAG, "printDataForTwoInchesPageWidth: exception while printing data for two inches page width:\n",e );
            Log.e("HPRTSDKSample", "PeriodicCOllection --> PrintSampleReceipt "+ e.getMessage());
        }
    }

    /**
     * Recomputes the summary from the spinner and the two dates in this order: map the session
     * text to a code, require a start and then an end date, require start on or before end, set
     * isSelected, run each figure's query, then show the icons. Each figure has its own try. A
     * failing query leaves that figure's field and view as they were while the others still
     * update.
     */
    private void callDisplayMethods() {
        // The item text is compared case-insensitively against the three session names below. The
        // mapping runs before the date checks, so session changes even when those checks fail.
        strSessionType = spinner_sessionType.getSelectedItem().toString();

        if (strSessionType.equalsIgnoreCase("Morning")) {
            session = "M";
        }
        else if (strSessionType.equalsIgnoreCase("Evening")) {
            session = "E";
        }
        else if (strSessionType.equalsIgnoreCase("Both")) {
            session = "B";
        }
        // With no start date a toast asks for one. With a start but no end date the method returns
        // silently, because the end picker will call it again once a date is chosen.
        if (strStartDateValPrint.length() == 0) {
            wv.toast("Please Select Start Date");
        } else if (strEndDateValPrint.length() == 0) {

        } else {

            // compareDate returns 0 both when the start is later than the end and when either date
            // fails to parse, so both cases show this toast. Equal dates return 2 and pass, which
            // gives a one-day range.
            if ( compareDate(strStartDateVal, strEndDateVal) == 0) {
                    wv.toast("Please Select Start Date before of End Date.");
            }
            else{

            // This is set before the queries run. A query that throws therefore still leaves
            // printing enabled, with that figure's earlier value.
            isSelected = true;

            /* snf Cow*/
            try {
                // For session B the CollSession condition is left out, so rows of every session
                // count; other codes add CollSession equal to the code. Every query skips rows
                // whose Locked equals '1'. Under SQL's null rules, a row with NULL Locked fails
                // that test too.
                if (session.equalsIgnoreCase("B")) {
                    // This is a volume-weighted average: total SNF × litres divided by total litres. For
                    // example, 850 over 100 L gives 8.50. With no matching rows the SUMs yield
                    // NULL, and replaceNullZero is applied before M2D formatting.
                    strAvgSnfCowValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgSnf)/SUM(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND Cattle='C' AND Locked <>'1'")));
                    txtAvgSnfCowValue.setText(strAvgSnfCowValue);
                } else {
                    strAvgSnfCowValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgSnf)/SUM(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "' AND Cattle='C'  AND Locked <>'1'")));
                    txtAvgSnfCowValue.setText(strAvgSnfCowValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            /*fat Cow */
            try {
                if (session.equalsIgnoreCase("B")) {
                    // Fat per litre for cows, as SUM(KgFat) over SUM(Liters). For example, rows
                    // with Liters 60 and KgFat 2.4 plus Liters 40 and KgFat 1.6 give 4.0 / 100 =
                    // 0.04, which M2D then formats.
                    strAvgFatCowValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select  SUM(KgFat)/SUM(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND Cattle='C' AND Locked <>'1'")));
                    txtAvgFatCowValue.setText(strAvgFatCowValue);
                } else {
                    strAvgFatCowValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgFat)/SUM(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "' AND Cattle='C'  AND Locked <>'1'")));
                    txtAvgFatCowValue.setText(strAvgFatCowValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            /* Snf Buffalo*/
            try {
                // The buffalo averages repeat the cow queries with Cattle='B' in place of
                // Cattle='C'.
                if (session.equalsIgnoreCase("B")) {
                    strAvgSnfBufValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgSnf)/SUM(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND Cattle='B' AND Locked <>'1'")));
                    txtAvgSnfBufValue.setText(strAvgSnfBufValue);
                } else {
                    strAvgSnfBufValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgSnf)/SUM(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "' AND Cattle='B'  AND Locked <>'1'")));
                    txtAvgSnfBufValue.setText(strAvgSnfBufValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            /*Fat Buffalo */
            try {
                if (session.equalsIgnoreCase("B")) {
                    strAvgFatBufValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgFat)/SUM(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND Cattle='B' AND Locked <>'1'")));
                    txtAvgFatBufValue.setText(strAvgFatBufValue);
                } else {
                    strAvgFatBufValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SUM(KgFat)/SUM(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "' AND Cattle='B'  AND Locked <>'1'")));
                    txtAvgFatBufValue.setText(strAvgFatBufValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            /*total snf */
            try {
                if (session.equalsIgnoreCase("B")) {
                    // The SNF and FAT totals add up the per-row readings with no Cattle filter, so
                    // they cover cow and buffalo rows together.
                    strTotalSnfValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(SNF) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "'  AND Locked <>'1'")));
                    txtTotalSnfValue.setText(strTotalSnfValue);
                } else {
                    strTotalSnfValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(SNF) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "'  AND Locked <>'1'")));
                    txtTotalSnfValue.setText(strTotalSnfValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            /*total fat */
            try {
                if (session.equalsIgnoreCase("B")) {
                    strTotalFatValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(FAT) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "'  AND Locked <>'1'")));
                    txtTotalFatValue.setText(strTotalFatValue);
                } else {
                    strTotalFatValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(FAT) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "'  AND Locked <>'1'")));
                    txtTotalFatValue.setText(strTotalFatValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            /*non members*/
            try {
                if (session.equalsIgnoreCase("B")) {
                    // Counts distinct codes in the range that have a MembersProfile row with
                    // IsMember = 0. A code that delivered several times counts once.
                    strNoOfNonMembersValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT COUNT(DISTINCT MemCode) NonMemberCount FROM MilkCollection A WHERE EXISTS (SELECT 1 FROM MembersProfile B WHERE B.MemCode = A.MemCode AND B.IsMember = 0) AND CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "'  AND Locked <>'1'"));
                    txtNoOfNonMembersValue.setText(strNoOfNonMembersValue);
                } else {
                    strNoOfNonMembersValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT COUNT(DISTINCT MemCode) NonMemberCount FROM MilkCollection A WHERE EXISTS (SELECT 1 FROM MembersProfile B WHERE B.MemCode = A.MemCode AND B.IsMember = 0) AND CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "'  AND Locked <>'1'"));
                    txtNoOfNonMembersValue.setText(strNoOfNonMembersValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            /* members */
            try {
                // A code with no MembersProfile row at all has no IsMember = 0 row either, so NOT
                // EXISTS counts it among the members.
                if (session.equalsIgnoreCase("B")) {
                    // Leaves out the codes counted as non-members above; a code that delivered
                    // several times in the range counts once.
                    strNoOfMembersValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select COUNT(DISTINCT MemCode) From MilkCollection A WHERE NOT EXISTS (SELECT 1 FROM MembersProfile B WHERE B.MemCode = A.MemCode AND B.IsMember = 0) AND CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "'  AND Locked <>'1'"));
                    txtNoOfMembersValue.setText(strNoOfMembersValue);
                } else {
                    strNoOfMembersValue = wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select COUNT(DISTINCT MemCode) From MilkCollection A WHERE NOT EXISTS (SELECT 1 FROM MembersProfile B WHERE B.MemCode = A.MemCode AND B.IsMember = 0) AND CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "'  AND Locked <>'1'"));
                    txtNoOfMembersValue.setText(strNoOfMembersValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

            /*  Total milk Collection*/
            try {
                if (session.equalsIgnoreCase("B")) {
                    // Sums Liters over all cattle values. The cow and buffalo litre sums below
                    // split by Cattle C and B, so rows with any other Cattle value appear only in
                    // this total.
                    strMilhcollectionValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select  Sum(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "'  AND Locked <>'1'")));
                    txtMilhcollectionValue.setText(strMilhcollectionValue);
                } else {
                    strMilhcollectionValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "'  AND Locked <>'1'")));
                    txtMilhcollectionValue.setText(strMilhcollectionValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

            /* Amount Values*/
            try {
                if (session.equalsIgnoreCase("B")) {
                    // This is the total the print handler parses and requires to be above zero.
                    // Changing its query changes when printing is allowed.
                    strAmountValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Amount) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "'  AND Locked <>'1'")));
                    txtAmountValue.setText(strAmountValue);
                } else {
                    strAmountValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Amount) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "'  AND Locked <>'1'")));
                    txtAmountValue.setText(strAmountValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }



            /*liter Cow */
            try {
                if (session.equalsIgnoreCase("B")) {
                    strCowsMilkLiterValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND Cattle='C'  AND Locked <>'1'")));
                    txtCowsMilkLiterValue.setText(strCowsMilkLiterValue);

                } else {
                    strCowsMilkLiterValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "' AND Cattle='C'  AND Locked <>'1'")));
                    txtCowsMilkLiterValue.setText(strCowsMilkLiterValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            /*liter Buffalo */
            try {
                if (session.equalsIgnoreCase("B")) {
                    strBuffaloMilkLiterValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND Cattle='B'  AND Locked <>'1'")));
                    txtBuffaloMilkLiterValue.setText(strBuffaloMilkLiterValue);
                } else {
                    strBuffaloMilkLiterValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "' AND Cattle='B'  AND Locked <>'1'")));
                    txtBuffaloMilkLiterValue.setText(strBuffaloMilkLiterValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

            /*Amount Cow and Buffalo */
            try {
                // Both amounts share one try. If the cow query throws, the buffalo query is
                // skipped and neither view is updated.
                if (session.equalsIgnoreCase("B")) {
                    strCowsMilkAmountValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Amount) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND Cattle='C'  AND Locked <>'1'")));

                    strBuffaloMilkAmountValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Amount) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND Cattle='B'  AND Locked <>'1'")));
                    txtCowsMilkAmountValue.setText(strCowsMilkAmountValue);
                    txtBuffaloMilkAmountValue.setText(strBuffaloMilkAmountValue);
                } else {
                    strCowsMilkAmountValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select  Sum(Amount) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "' AND Cattle='C'  AND Locked <>'1'")));
                    strBuffaloMilkAmountValue = wv.M2D(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select  Sum(Amount) From MilkCollection WHERE CollDate BETWEEN '"
                            + strStartDateVal + "' AND '" + strEndDateVal + "' AND CollSession = '" + session + "' AND Cattle='B'  AND Locked <>'1'")));
                    txtCowsMilkAmountValue.setText(strCowsMilkAmountValue);
                    txtBuffaloMilkAmountValue.setText(strBuffaloMilkAmountValue);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


            // The icons show the chosen session. B shows both icons, M only the first, and the
            // remaining code E only the second.
            if (session.equalsIgnoreCase("B")) {
                sessionTypeIcon.setVisibility(View.VISIBLE);
                sessionTypeIcon2.setVisibility(View.VISIBLE);
            } else if (session.equalsIgnoreCase("M")) {
                sessionTypeIcon.setVisibility(View.VISIBLE);
                sessionTypeIcon2.setVisibility(View.GONE);
            } else {
                sessionTypeIcon2.setVisibility(View.VISIBLE);
                sessionTypeIcon.setVisibility(View.GONE);
            }
            // The session row is shown only after a range has passed the date checks.
            sessionLayout.setVisibility(View.VISIBLE);
        }
        }
    }


    /**
     * Returns 1 when date1 is before date2 and 2 when they fall on the same day. It returns 0 when
     * date1 is later or when either string does not parse as yyyy-MM-dd. The caller here tests
     * only for 0.
     */
    private int compareDate(String date1, String date2) {
        int returnVal = 0;
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date strDate;
        try {
            strDate = sdf.parse(date1);
            Date endDate = sdf.parse(date2);
            // The outer test excludes the case where the start is later, which keeps returnVal at
            // 0.
            if (strDate.compareTo(endDate) <= 0) {
                if (strDate.compareTo(endDate) < 0) {
                    returnVal = 1;
                } else if (strDate.compareTo(endDate) == 0) {
                    returnVal = 2;
                }
            }

        } catch (ParseException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return returnVal;
    }


    /**
     * Static, so the system can rebuild it when the activity is recreated; it writes the date
     * fields of the activity that shows it.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on the current date each time, because the shared calendar is reset
            // here instead of keeping the last pick.
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);

			/* Create a new instance of DatePickerDialog and return it */
            DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
            return picker;
        }

        /**
         * The picker's month is zero-based and Calendar.set also takes a zero-based month, so it
         * passes through unchanged. The host activity is cast to PeriodicCollection, so this
         * fragment works only inside that activity.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            calendar_data.set(year, month, day);
            PeriodicCollection host = (PeriodicCollection) getActivity();

            // Cleared before recomputing, so printing stays off unless the new range passes the
            // checks in callDisplayMethods.
            host.isSelected = false;
            try {
                // The chosen day is formatted as dd/MM/yyyy for the view and the slip, then parsed
                // back and reformatted as yyyy-MM-dd for compareDate and the queries.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                host.date = sdf.format(calendar_data.getTime());
                // A SelectDateType other than start or end changes only date and the cleared flag,
                // and it recomputes nothing.
                if (host.SelectDateType.equalsIgnoreCase("start")) {
                    host.startDate.setText(host.date);
                    host.strStartDateValPrint = host.date;
                    Date date1 = sdf.parse(host.date);
                    // sdf is replaced only after the parse on the line above, because that parse
                    // needs the dd/MM/yyyy pattern the text was written in.
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    host.strStartDateVal = sdf.format(date1);
                    // Each pick recomputes at once. A start picked before any end date only sets
                    // the fields, because callDisplayMethods then returns on the empty end date.
                    host.callDisplayMethods();
                } else if (host.SelectDateType.equalsIgnoreCase("end")) {
                    host.endDate.setText(host.date);
                    host.strEndDateValPrint = host.date;
                    Date date1 = sdf.parse(host.date);
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    host.strEndDateVal = sdf.format(date1);
                    // Picking the end date completes the range, so this call is the usual point
                    // where the figures first appear.
                    host.callDisplayMethods();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    }
}
