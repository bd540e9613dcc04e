/*
 * Builds a payment report for a date range. The user picks a start day, month and year in a picker
 * dialog, and the end date is derived from the stored payment cycle length. The milk collection
 * rows for that range, summed per member together with their summed deductions, are loaded from
 * the local database into a list. The print button then writes the same list to a receipt printer
 * in one of three layouts, chosen by the stored page width. The chosen range lives in static
 * fields that the dialog writes and that both the query and the print methods read, and isSelected
 * blocks printing until a query has run. When the printer is not open, printing goes through the
 * connection screen and resumes from onActivityResult.
 */
package com.cynonex.asan.report;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.PaymentReportAdapter;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaymentRegisterReport extends BaseActivity {
    PaymentReportAdapter paymentReportAdapter;
    WidgetView wv;
    DataBase db;
    GetWebServicesData gws;
    SharedPre sharedPre;
    Button btnStart, btnCancel;
    AlertDialogBox ad;
    InternetConnection ic;
    String SelectedDaysDate = "0";
    String SelectDateType = "start";
    private static final String TAG = "PaymentRegisterReport";
    /**
     * Request code for the printer connection screen; onActivityResult re-runs the print click
     * only for this code together with RESULT_OK.
     */
    private static final int REQUEST_CONNECT_PRINTER = 1;
    /**
     * Rows loaded by callDisplayMethods. The same list object backs the adapter and is read by all
     * three print methods, so printing uses the rows currently on screen.
     */
    List<MMilkCollection> mMilkCollections;
    /**
     * Formats the per-member net sum lines. It is built in onCreate with two fixed decimals and
     * rounding toward zero, so 730.459 prints as 730.45, and 0.5 prints as .50 because the integer
     * digit is optional.
     */
    DecimalFormat dfRate;
    String CurrentDate = "";
    String dateTypeSelection;
    ListView listview;
    /**
     * strTime and dateNow are stamped on each print click and appear in the printed header, so a
     * re-run after connecting shows the later time.
     */
    String strTime = "";
    String dateNow;

    /**
     * Becomes true only after callDisplayMethods has assigned the list. The print click refuses to
     * run before that, so the print methods read a list that a query has filled.
     */
    boolean isSelected = false;
    private PublicFunction PFun = null;
    private PublicAction PAct = null;
    static String date = "";
    /**
     * Static, so these views and the date strings below belong to the class rather than to one
     * activity instance. The picker's OK handler writes them, and callDisplayMethods and the print
     * headers read them.
     */
    static TextView startDate, endDate;
    /**
     * The Print values keep the picker's d/M/yyyy text for display and printing, for example
     * 6/3/2025. The plain values hold the same dates as yyyy-MM-dd, for example 2025-03-06, for
     * the SQL range.
     */
    static String strEndDateVal = "", strEndDateValPrint = "",
            strStartDateVal = "", strStartDateValPrint = "";
    /**
     * Cycle length in days, read from shared preferences each time the dialog opens. The OK
     * handler reads it again to compute the end day.
     */
    int paymentCycleDays = 0;
    static Calendar calendar_data;

    /**
     * Parses the text with the given pattern and reports whether it is a real date. Null gives
     * false, and a parse failure prints the stack trace and gives false.
     */
    public static boolean isThisDateValid(String dateToValidate,
                                          String dateFormat) {

        if (dateToValidate == null) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Strict parsing rejects impossible dates such as 31/4/2025 instead of rolling them over
        // into 1 May. This is what lets the picker's OK handler refuse a day the month does not
        // have.
        sdf.setLenient(false);

        try {

            // if not valid, it will throw ParseException

            Date date = sdf.parse(dateToValidate);
            System.out.println(date);

        } catch (ParseException e) {

            e.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * Start day labels shown by the day picker for multi-day cycles; picker index i stands for
     * startDays[i].
     */
    String startDays[];

    /**
     * Creates the helpers, wires the cancel, print and date views, and records today's date.
     * Nothing is loaded until a start date is chosen in the picker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_register_report);
        setHeader(R.id.toolbar, R.id.titletool,
                getString(R.string.PaymentReport));

        wv = new WidgetView(PaymentRegisterReport.this);
        ic = InternetConnection
                .getInstanceInternet(PaymentRegisterReport.this);
        ad = new AlertDialogBox(PaymentRegisterReport.this);
        gws = new GetWebServicesData(PaymentRegisterReport.this);
        sharedPre = new SharedPre(PaymentRegisterReport.this);
        db = DataBase.getInstanceDB(PaymentRegisterReport.this);

        // db is assigned before this try block because its catch logs the failure through
        // db.ErIst.
        try {
            PFun = new PublicFunction(PaymentRegisterReport.this);
            PAct = new PublicAction(PaymentRegisterReport.this);

            dfRate = new DecimalFormat("#.00");
            dfRate.setRoundingMode(RoundingMode.DOWN);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage()
                            .replaceAll("'", "").trim(), "onCreate", "",
                    "");
        }

        btnStart = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        listview = (ListView) findViewById(R.id.listview);
        startDate = (TextView) findViewById(R.id.txtStartDateValues);
        endDate = (TextView) findViewById(R.id.txtEndDateValues);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Print flow: stamp the time, require loaded rows, make sure the printer is open, then
        // choose the layout from the stored page width.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    strTime = sdf.format(new Date());
                    SimpleDateFormat sdfDate = new SimpleDateFormat(
                            "dd/MM/yyyy");
                    dateNow = sdfDate.format(new Date());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    db.ErIst(
                            TAG,
                            Constants.getDate(),
                            e.getMessage().replaceAll("'", "").trim(),
                            "onClick",
                            "while setting date format for start date and end date",
                            "");
                }

                // No query has run yet, so there are no rows to print.
                if (!isSelected) {
                    wv.toast("Please select record to print.");
                    return;
                }

                // When the printer is not open, this opens the connection screen for a result,
                // and the click runs again from onActivityResult once the printer is connected.
                if (!HPRTPrinterHelper.IsOpened()) {
                    Intent intent = new Intent(PaymentRegisterReport.this,
                            Activity_Main.class);
                    startActivityForResult(intent, REQUEST_CONNECT_PRINTER);
                    return;
                }

                // A stored width of 0 takes the same two-inch path as 2. Any value other than 0,
                // 2, 4 or 8 falls through and prints nothing.
                if (sharedPre.getIntValues("printerPageWidth") == 0
                        || sharedPre.getIntValues("printerPageWidth") == 2) {
                    printDataForTwoInchesPageWidth();
                } else if (sharedPre.getIntValues("printerPageWidth") == 4) {
                    printDataForFourInchesPageWidth();
                } else if (sharedPre.getIntValues("printerPageWidth") == 8) {
                    printDataForEightInchesPageWidth();
                }
            }
        });

        // Only the start date opens the picker; the end date is computed from it.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectDateType = "start";
                dateTypeSelection = "1";
                selectDate();
            }
        });

        // Tapping the end date only records SelectDateType as "end" and opens no dialog.
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateType = "end";

            }
        });
        try {
            SimpleDateFormat sdf_crrdate = new SimpleDateFormat("yyyy-MM-dd");
            CurrentDate = sdf_crrdate.format(new Date());

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage()
                            .replaceAll("'", "").trim(), "onClick",
                    "while setting current date", "");
        }

    }

    /**
     * Resumes a print that the connection screen interrupted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connection screen answers RESULT_OK once it has opened the printer.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            // performClick re-runs the whole listener. The time is stamped again, and the
            // isSelected and IsOpened checks are repeated before anything prints.
            btnStart.performClick();
        }
    }

    /**
     * Loads the per-member totals for the chosen range, shows them in the list, then marks the
     * report as printable. Both guards rely on the Print strings staying empty until the picker's
     * OK handler fills them.
     */
    private void callDisplayMethods() {

        if (strStartDateValPrint.length() == 0) {
            wv.toast("Please Select Start Date");
            return;
        }

        if (strEndDateValPrint.length() == 0) {
            wv.toast("Please Select End Date");
            return;
        }

        // Lollipop and newer run the query whose FAT, SNF, Amount, Liters and Rate come back as
        // two-decimal text from printf. Older versions run the same joins and grouping with those
        // values unformatted, through a separate database method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The dates are yyyy-MM-dd text, so BETWEEN compares them correctly as strings and
            // includes both ends. FAT and SNF are weighted by volume: SUM(KgFat)/SUM(Liters). For
            // example, KgFat (FAT × litres) of 1000 over 250 L gives 4.00. Deductions are summed
            // per member inside the subquery, so joining them cannot multiply the collection rows. Locked rows are
            // excluded. Grouping by MemCode gives at most one row per member, ordered by code.
            mMilkCollections = db
                    .getMilkCollectionForPayment("SELECT "
                            + " a.Code, a.AutoID, a.MemCode, a.CollDate, a.CollTime, Count(a.CollSession) as CollSession,printf('%.2f',SUM(a.KgFat)/SUM(a.Liters)) as FAT,printf('%.2f',SUM(a.Amount)) as Amount, "
                            + "printf('%.2f',SUM(a.Liters)) as Liters,a.Cattle,a.LitersEntryType,printf('%.2f',SUM(a.KgSnf)/SUM(a.Liters)) as SNF,AVG(a.CLR) as CLR,a.FAT_SNF_EntryType,printf('%.2f',AVG(a.Rate)) as Rate,a.Amount_Type,a.ReceiptPrinted,a.SentStatus,"
                            + "a.SentOn,a.UploadStatus,a.UploadOn,a.IsSync,a.SampleNo,a.VoucherNo,a.IsUpdate,a.MemName,a.KgFatRate,a.Payment_Type,a.Locked,a.KgFat,a.KgSnf,a.OldWeight,"
                            + "a.OldFat,a.OldSNF,a.OldAmount,b.amount as DeductionAmount,b.DeductionType"
                            + " FROM MilkCollection  a LEFT OUTER JOIN "
                            + "(SELECT MemberCode,GROUP_CONCAT(DeductionType) DeductionType,SUM(Amount) Amount FROM DeductionEntry "
                            + "WHERE VoucherDate BETWEEN '" + strStartDateVal
                            + "' AND '" + strEndDateVal + "'  "
                            + "GROUP BY MemberCode) b on b.MemberCode = a.MemCode "
                            + "WHERE a.CollDate BETWEEN '" + strStartDateVal
                            + "' AND '" + strEndDateVal + "'"
                            + " AND a.Locked <>'1' group by a.MemCode "
                            + " order by a.MemCode");
        } else {
            mMilkCollections = db
                    .getMilkCollectionForLowerForPayment("SELECT "
                            + " a.Code,a.AutoID,a.MemCode,a.CollDate,a.CollTime,Count(a.CollSession) as CollSession,SUM(a.KgFat)/SUM(a.Liters) as FAT,SUM(a.Amount) as Amount, "
                            + "SUM(a.Liters) as Liters,a.Cattle,a.LitersEntryType,SUM(a.KgSnf)/SUM(a.Liters) as SNF,AVG(a.CLR) as CLR,a.FAT_SNF_EntryType,AVG(a.Rate) as Rate,a.Amount_Type,a.ReceiptPrinted,a.SentStatus,"
                            + "a.SentOn,a.UploadStatus,a.UploadOn,a.IsSync,a.SampleNo,a.VoucherNo,a.IsUpdate,a.MemName,a.KgFatRate,a.Payment_Type,a.Locked,a.KgFat,a.KgSnf,a.OldWeight,"
                            + "a.OldFat,a.OldSNF,a.OldAmount,b.amount as DeductionAmount, b.DeductionType " +
                            " FROM MilkCollection a LEFT OUTER JOIN "
                            + "(SELECT MemberCode,GROUP_CONCAT(DeductionType) DeductionType, SUM(Amount) Amount FROM DeductionEntry "
                            + "WHERE VoucherDate BETWEEN '" + strStartDateVal
                            + "' AND '" + strEndDateVal + "'  "
                            + "GROUP BY MemberCode) b on b.MemberCode = a.MemCode "
                            + "WHERE a.CollDate BETWEEN '" + strStartDateVal
                            + "' AND '" + strEndDateVal + "'"
                            + " AND a.Locked <>'1' group by a.MemCode " +
                            " order by a.MemCode");
        }

        // The adapter gets the same list object that the print methods later read; its third
        // argument is passed as "no".
        paymentReportAdapter = new PaymentReportAdapter(
                PaymentRegisterReport.this, mMilkCollections, "no");
        listview.setAdapter(paymentReportAdapter);
        // Set only after the list is in place, so printing is allowed from here on.
        isSelected = true;
    }

    /**
     * Returns 1 if the first date is before the second, 2 if they are equal, otherwise 0.
     */
    private int compareDate(String dateFilter, String selectedDate) {
        // Both strings must be yyyy-MM-dd. For example, 2025-03-01 against 2025-03-06 gives 1, and
        // the same date twice gives 2. A parse failure is logged and leaves 0, the same value as
        // for a later first date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int compareVal = 0;
        try {
            Date dt1 = sdf.parse(dateFilter);
            Date dt2 = sdf.parse(selectedDate);
            if (dt1.compareTo(dt2) <= 0) {
                if (dt1.compareTo(dt2) < 0) {
                    compareVal = 1;
                } else {
                    if (dt1.compareTo(dt2) == 0) {
                        compareVal = 2;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage()
                            .replaceAll("'", "").trim(), "compareDate", "",
                    "");
        }

        return compareVal;

    }

    /**
     * Prints the narrow layout: a header with location, time and range, two lines per row, and the
     * totals. Each row's amount, deduction and liters are added to the running totals before the
     * row is printed, whichever branch prints it.
     */
    private void printDataForTwoInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[]{27, 64});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("--------------------------------\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            HPRTPrinterHelper.PrintText("\n         PAYMENT REPORT");
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            HPRTPrinterHelper.PrintText("\n" + strTime + "     " + dateNow);
            HPRTPrinterHelper.PrintText("\nS: " + strStartDateValPrint
                    + "    E: " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\nCTL      LT      |SN|      AMT");
            HPRTPrinterHelper.PrintText("\n DED AMT   |  NET AMT  |");

            // Fixed-width formats keep the columns aligned: 12.5 liters prints as 012.50, and an
            // amount of 1234.5 prints as 01234.50.
            DecimalFormat dfLtr = new DecimalFormat("000.00");

            DecimalFormat dfAmt = new DecimalFormat("00000.00");

            double total_amount = 0;
            double total_liters = 0;
            double totalDedAmt = 0;
            boolean flag = false;
            double netAmount = 0;
            for (int k = 0; mMilkCollections.size() > k; k++) {

                total_amount += Double.parseDouble(wv.replaceNullZero((mMilkCollections.get(k).getAmount())));
                // Members with no deductions in the range get a NULL DeductionAmount from the left
                // join. That value goes through replaceNullZero before parsing, as the amount and
                // liters do on the lines around it.
                totalDedAmt += Double.parseDouble(wv.replaceNullZero(String.valueOf(mMilkCollections.get(k).getDeductionAmount())));
                total_liters += Double.parseDouble(wv.replaceNullZero((mMilkCollections.get(k).getLiters())));
                // Compares this row's member code with the next row's; the last row is compared
                // with the literal "No" instead, ignoring case. A match starts a run of rows for
                // one member: the header is printed here and flag is set, so the next row that
                // does not match closes the run with a net sum line.
                if (mMilkCollections.get(k).getMemCode().equalsIgnoreCase(mMilkCollections.size() > k + 1 ? mMilkCollections.get(k + 1).getMemCode() : "No")) {
                    Log.e(TAG, "printDataForTwoInchesPageWidth: printing data with member code equals next member code.");
                    flag = true;
                    HPRTPrinterHelper.PrintText("\n--------------------------------\n");
                    HPRTPrinterHelper.PrintText(wv.M4D(mMilkCollections
                            .get(k).getMemCode())
                            + " : "
                            + mMilkCollections.get(k).getMemName() + " ");

                    String liters = dfLtr.format(Double.parseDouble(String
                            .valueOf(mMilkCollections.get(k)
                                    .getLiters())));
                    String lastAmount = dfAmt.format(Double.parseDouble(String
                            .valueOf(mMilkCollections.get(k)
                                    .getAmount())));

                    String totalDeduction = dfAmt.format(Double
                            .parseDouble(wv
                                    .replaceNullZero(String
                                            .valueOf(mMilkCollections
                                                    .get(k).getDeductionAmount()))));

                    // The row's net is the gross amount minus the deduction parsed back from its
                    // formatted string. For example, 500 minus 50 prints as 00450.00.
                    String Amount = dfAmt.format(Double.parseDouble(String
                            .valueOf(mMilkCollections.get(k).getAmount()))
                            - Double.parseDouble(totalDeduction));
                    HPRTPrinterHelper.PrintText("\n"
                            + mMilkCollections.get(k).getCattle()
                            + "      "
                            + liters

                            + "     " + "|"
                            + mMilkCollections.get(k).getCollSession() + "|"

                            + "   " + lastAmount + "");
                    HPRTPrinterHelper.PrintText("\n  " + totalDeduction + "  "
                            + "|  " + Amount + "  |");

                    netAmount = Double.parseDouble(lastAmount);
                } else {
                    // Closing row of a run. It is printed without a member header, its net is
                    // added to netAmount and printed with dfRate, then netAmount is cleared for
                    // the next member.
                    if (flag) {
                        Log.e(TAG, "printDataForTwoInchesPageWidth: printing data with flag equals 1.");
                        flag = false;

                        String liters = dfLtr.format(Double.parseDouble(String
                                .valueOf(mMilkCollections.get(k)
                                        .getLiters())));
                        String lastAmount = dfAmt.format(Double.parseDouble(String
                                .valueOf(mMilkCollections.get(k)
                                        .getAmount())));

                        String totalDeduction = dfAmt.format(Double
                                .parseDouble(wv
                                        .replaceNullZero(String
                                                .valueOf(mMilkCollections
                                                        .get(k).getDeductionAmount()))));

                        String Amount = dfAmt.format(Double.parseDouble(String
                                .valueOf(mMilkCollections.get(k).getAmount()))
                                - Double.parseDouble(totalDeduction));
                        HPRTPrinterHelper.PrintText("\n"
                                + mMilkCollections.get(k).getCattle()
                                + "      "
                                + liters

                                + "     " + "|"
                                + mMilkCollections.get(k).getCollSession() + "|"

                                + "   " + lastAmount + "");
                        HPRTPrinterHelper.PrintText("\n  "
                                + totalDeduction
                                + "  "
                                + "|  " + Amount + "  |");

                        // The closing row's net is added to the sum begun in the header branch
                        // before the NetAmt line is printed.
                        netAmount += Double.parseDouble(Amount);

                        HPRTPrinterHelper.PrintText("\n" + "NetAmt:  "
                                + dfRate.format(netAmount));

                        netAmount = 0;
                    } else {
                        Log.e(TAG, "printDataForTwoInchesPageWidth: printing data for else statement.");
                        HPRTPrinterHelper.PrintText("\n--------------------------------\n");
                        HPRTPrinterHelper.PrintText("     "
                                + wv.M4D(mMilkCollections
                                .get(k).getMemCode())
                                + " : "
                                + mMilkCollections.get(k).getMemName() + " ");

                        String liters = dfLtr.format(Double.parseDouble(String
                                .valueOf(mMilkCollections.get(k)
                                        .getLiters())));
                        String lastAmount = dfAmt.format(Double.parseDouble(String
                                .valueOf(mMilkCollections.get(k)
                                        .getAmount())));

                        String totalDeduction = dfAmt.format(Double
                                .parseDouble(wv
                                        .replaceNullZero(String
                                                .valueOf(mMilkCollections
                                                        .get(k).getDeductionAmount()))));

                        String Amount = dfAmt.format(Double.parseDouble(String
                                .valueOf(mMilkCollections.get(k).getAmount()))
                                - Double.parseDouble(totalDeduction));

                        HPRTPrinterHelper.PrintText("\n"
                                + mMilkCollections.get(k).getCattle()
                                + "      "
                                + liters

                                + "     " + "|"
                                + mMilkCollections.get(k).getCollSession() + "|"

                                + "   " + lastAmount + "");
                        HPRTPrinterHelper.PrintText("\n  " + totalDeduction + "  "
                                + "|  " + Amount + "  |");
                        flag = false;
                    }
                }
            }

            // The totals cover every row. The net total is the total amount minus the total
            // deductions: amounts 500 and 300 with deductions 50 and 0 give 00750.00.
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            HPRTPrinterHelper.PrintText("\nTOT LTR : " + dfLtr.format(total_liters)
            );
            HPRTPrinterHelper.PrintText("\nTOT AMT : " + dfAmt.format(total_amount)
            );

            HPRTPrinterHelper.PrintText("\nTOT DED AMT : " + dfAmt.format(totalDedAmt)
            );
            HPRTPrinterHelper.PrintText("\nTOT NET AMT : " + dfAmt.format(total_amount - totalDedAmt) + "\n");
            HPRTPrinterHelper.PrintText("--------------------------------\n");
            HPRTPrinterHelper.PrintText("         DAIRYWORKS " + "\n");
            HPRTPrinterHelper.PrintText("--------------------------------" + "\n\n\n\n\n");
            // AfterPrintAction runs only when every line above was written without error; an
            // exception skips it and goes to the catch.
            PAct.AfterPrintAction();
        } catch (Exception e) {
            // Failures are logged and recorded. Nothing is shown to the user, and the list on
            // screen is left as it was.
            Log.e(TAG, "printDataForTwoInchesPageWidth: exception while printing data for two inches page width.", e);
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage()
                            .replaceAll("'", "").trim(),
                    "printDataForTwoInchesPageWidth", "", "");
        }
    }

    /**
     * Four-inch layout with the same totals and run handling as the two-inch method. Here the
     * member header also carries the cattle, and each row prints liters, sessions, amount and
     * deduction on one line and the row net on a second.
     */
    private void printDataForFourInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[]{27, 64});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("----------------------------------------\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n----------------------------------------\n");
            HPRTPrinterHelper.PrintText("           PAYMENT REPORT");
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            HPRTPrinterHelper.PrintText("\nTime: " + strTime + "     Date: " + dateNow);
            HPRTPrinterHelper.PrintText("\nDate: " + strStartDateValPrint + "  to  " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            // These three legend lines match the member header and the two row lines printed
            // below.
            HPRTPrinterHelper.PrintText("\nMember Code : Member Name  |  Cattle");
            HPRTPrinterHelper.PrintText("\n|  LTRS  |SSN|    AMT   |  DED AMT  |");
            HPRTPrinterHelper.PrintText("\n| NET AMT | SIGN |");

            DecimalFormat dfLtr = new DecimalFormat("000.00");

            DecimalFormat dfAmt = new DecimalFormat("00000.00");

            double totalAmount = 0;
            double totalLiters = 0;
            double totalDedAmt = 0;
            boolean flag = false;
            double netAmount = 0;
            for (int k = 0; mMilkCollections.size() > k; k++) {

                totalAmount += Double.parseDouble(wv.replaceNullZero((mMilkCollections.get(k).getAmount())));
                totalDedAmt += Double.parseDouble(wv.replaceNullZero(String.valueOf(mMilkCollections.get(k).getDeductionAmount())));
                totalLiters += Double.parseDouble(wv.replaceNullZero((mMilkCollections.get(k).getLiters())));
                if (mMilkCollections.get(k).getMemCode().equalsIgnoreCase(mMilkCollections.size() > k + 1 ? mMilkCollections.get(k + 1).getMemCode() : "No")) {
                    Log.e(TAG, "printDataForFourInchesPageWidth: printing data with member code equals next member code.");
                    flag = true;
                    HPRTPrinterHelper.PrintText("\n----------------------------------------\n");
                    HPRTPrinterHelper.PrintText(wv.M4D(mMilkCollections.get(k).getMemCode()) + " : "
                            + mMilkCollections.get(k).getMemName() + "  |  " + mMilkCollections.get(k).getCattle());

                    String liters = dfLtr.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getLiters())));

                    String lastAmount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())));

                    String totalDeduction = dfAmt.format(Double.parseDouble(wv.replaceNullZero(String.valueOf(mMilkCollections.get(k).getDeductionAmount()))));

                    String Amount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())) - Double.parseDouble(totalDeduction));

                    // The first row line carries liters, session count, amount and deduction; the
                    // second carries the row net.
                    HPRTPrinterHelper.PrintText("\n|" + liters + "| " + mMilkCollections.get(k).getCollSession() +
                            " | " + lastAmount + " | " + totalDeduction + " |");
                    HPRTPrinterHelper.PrintText("\n|" + Amount + "| ");

                    // In this layout the run sum starts from the row's net. So two rows of 500
                    // less 50 and 300 less 20 print Net Amount 730.00.
                    netAmount = Double.parseDouble(Amount);
                } else {
                    if (flag) {
                        Log.e(TAG, "printDataForFourInchesPageWidth: printing data with flag equals 1.");
                        flag = false;

                        String liters = dfLtr.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getLiters())));

                        String lastAmount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())));

                        String totalDeduction = dfAmt.format(Double.parseDouble(wv.replaceNullZero(String.valueOf(
                                mMilkCollections.get(k).getDeductionAmount()))));

                        String Amount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())) -
                                Double.parseDouble(totalDeduction));

                        HPRTPrinterHelper.PrintText("\n|" + liters + "| " + mMilkCollections.get(k).getCollSession()
                                + " | " + lastAmount + " | " + totalDeduction + " |");
                        HPRTPrinterHelper.PrintText("\n|" + Amount + "| ");

                        netAmount += Double.parseDouble(Amount);

                        HPRTPrinterHelper.PrintText("\nNet Amount:  "
                                + dfRate.format(netAmount));

                        netAmount = 0;
                    } else {
                        Log.e(TAG, "printDataForFourInchesPageWidth: printing data for else statement.");
                        HPRTPrinterHelper.PrintText("\n----------------------------------------\n");
                        HPRTPrinterHelper.PrintText(wv.M4D(mMilkCollections.get(k).getMemCode())
                                + " : " + mMilkCollections.get(k).getMemName() + "  |  " + mMilkCollections.get(k).getCattle());

                        String liters = dfLtr.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getLiters())));
                        String lastAmount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())));
                        String totalDeduction = dfAmt.format(Double.parseDouble(wv.replaceNullZero(String.
                                valueOf(mMilkCollections.get(k).getDeductionAmount()))));
                        String Amount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())) -
                                Double.parseDouble(totalDeduction));

                        HPRTPrinterHelper.PrintText("\n|" + liters + "| " + mMilkCollections.get(k).getCollSession()
                                + " | " + lastAmount + " | " + totalDeduction + " |");
                        HPRTPrinterHelper.PrintText("\n|" + Amount + "| ");
                        flag = false;
                    }
                }
            }

            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            HPRTPrinterHelper.PrintText("\nTOTAL LITRES : " + dfLtr.format(totalLiters));
            HPRTPrinterHelper.PrintText("\nTOTAL AMOUNT : " + dfAmt.format(totalAmount));
            HPRTPrinterHelper.PrintText("\nTOTAL DED AMOUNT : " + dfAmt.format(totalDedAmt));
            HPRTPrinterHelper.PrintText("\nTOTAL NET AMOUNT : " + dfAmt.format(totalAmount - totalDedAmt) + "\n");
            HPRTPrinterHelper.PrintText("----------------------------------------\n");
            HPRTPrinterHelper.PrintText("             DAIRYWORKS \n");
            HPRTPrinterHelper.PrintText("----------------------------------------\n\n\n\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            // Failures here are logged and reported to Crashlytics only.
            Log.e(TAG, "printDataForFourInchesPageWidth: exception while printing data for two inches page width.", e);
            Crashlytics.logException(e);

        }
    }

    /**
     * Eight-inch layout: member code and name on their own line, then one line per row with
     * cattle, liters, sessions, amount, deduction and net, followed by the same totals as the
     * narrower layouts.
     */
    private void printDataForEightInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[]{27, 64});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
            HPRTPrinterHelper.PrintText("                      PAYMENT REPORT");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\nTime: " + strTime + "     Date: " + dateNow);
            HPRTPrinterHelper.PrintText("\nDate: " + strStartDateValPrint + "  to  " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\nMember Code : Member Name");
            // Column legend for the single row line that each branch prints below.
            HPRTPrinterHelper.PrintText("\n| CTL | LTRS | SSN |    AMT   |  DED AMT |   NET AMT  |SIGN|");

            DecimalFormat dfLtr = new DecimalFormat("000.00");

            DecimalFormat dfAmt = new DecimalFormat("00000.00");

            double totalAmount = 0;
            double totalLiters = 0;
            double totalDedAmt = 0;
            boolean flag = false;
            double netAmount = 0;
            for (int k = 0; mMilkCollections.size() > k; k++) {

                totalAmount += Double.parseDouble(wv.replaceNullZero((mMilkCollections.get(k).getAmount())));
                totalDedAmt += Double.parseDouble(wv.replaceNullZero(String.valueOf(mMilkCollections.get(k).getDeductionAmount())));
                totalLiters += Double.parseDouble(wv.replaceNullZero((mMilkCollections.get(k).getLiters())));
                if (mMilkCollections.get(k).getMemCode().equalsIgnoreCase(mMilkCollections.size() > k + 1 ? mMilkCollections.get(k + 1).getMemCode() : "No")) {
                    Log.e(TAG, "printDataForEightInchesPageWidth: printing data with member code equals next member code.");
                    flag = true;
                    HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
                    HPRTPrinterHelper.PrintText(wv.M4D(mMilkCollections.get(k).getMemCode()) + " : "
                            + mMilkCollections.get(k).getMemName() + "\n");

                    String cattle = mMilkCollections.get(k).getCattle();
                    String liters = dfLtr.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getLiters())));
                    String lastAmount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())));
                    String totalDeduction = dfAmt.format(Double.parseDouble(wv.replaceNullZero(String.valueOf(mMilkCollections.get(k).getDeductionAmount()))));
                    String Amount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())) - Double.parseDouble(totalDeduction));

                    // All six values share one line at this width; only the number formats pad
                    // them.
                    HPRTPrinterHelper.PrintText("\n|  " + cattle + "  | " + liters + " |  " + mMilkCollections.get(k).getCollSession() +
                            "  | " + lastAmount + " | " + totalDeduction + " | " + Amount + " |");

                    netAmount = Double.parseDouble(Amount);
                } else {
                    if (flag) {
                        Log.e(TAG, "printDataForEightInchesPageWidth: printing data with flag equals 1.");
                        flag = false;

                        String cattle = mMilkCollections.get(k).getCattle();
                        String liters = dfLtr.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getLiters())));
                        String lastAmount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())));
                        String totalDeduction = dfAmt.format(Double.parseDouble(wv.replaceNullZero(String.valueOf(mMilkCollections.get(k).getDeductionAmount()))));
                        String Amount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())) - Double.parseDouble(totalDeduction));

                        HPRTPrinterHelper.PrintText("\n|  " + cattle + "  | " + liters + " |  " + mMilkCollections.get(k).getCollSession() +
                                "  | " + lastAmount + " | " + totalDeduction + " | " + Amount + " |");

                        netAmount += Double.parseDouble(Amount);

                        HPRTPrinterHelper.PrintText("\nNet Amount:  " + dfRate.format(netAmount));

                        netAmount = 0;
                    } else {
                        Log.e(TAG, "printDataForEightInchesPageWidth: printing data for else statement.");
                        HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
                        HPRTPrinterHelper.PrintText(wv.M4D(mMilkCollections.get(k).getMemCode()) + " : "
                                + mMilkCollections.get(k).getMemName() + "\n");

                        String cattle = mMilkCollections.get(k).getCattle();
                        String liters = dfLtr.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getLiters())));
                        String lastAmount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())));
                        String totalDeduction = dfAmt.format(Double.parseDouble(wv.replaceNullZero(String.valueOf(mMilkCollections.get(k).getDeductionAmount()))));
                        String Amount = dfAmt.format(Double.parseDouble(String.valueOf(mMilkCollections.get(k).getAmount())) - Double.parseDouble(totalDeduction));

                        HPRTPrinterHelper.PrintText("\n|  " + cattle + "  | " + liters + " |  " + mMilkCollections.get(k).getCollSession() +
                                "  | " + lastAmount + " | " + totalDeduction + " | " + Amount + " |");

                        flag = false;
                    }
                }
            }

            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\nTOTAL LITRES : " + dfLtr.format(totalLiters));
            HPRTPrinterHelper.PrintText("\nTOTAL AMOUNT : " + dfAmt.format(totalAmount));
            HPRTPrinterHelper.PrintText("\nTOTAL DED AMOUNT : " + dfAmt.format(totalDedAmt));
            HPRTPrinterHelper.PrintText("\nTOTAL NET AMOUNT : " + dfAmt.format(totalAmount - totalDedAmt) + "\n");
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n");
            HPRTPrinterHelper.PrintText("                       DAIRYWORKS \n");
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "printDataForEightInchesPageWidth: exception while printing data for two inches page width.", e);
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage()
                            .replaceAll("'", "").trim(),
                    "printDataForEightInchesPageWidth", "", "");
        }
    }

    /**
     * Shows a day, month and year picker. On OK it turns the choice into a start and end date,
     * stores them in the static fields and runs the query. Depending on paymentCycleDays, the day
     * picker lists either every day or only the cycle's start days.
     */
    public void selectDate() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                PaymentRegisterReport.this);

        LayoutInflater inflater = (this).getLayoutInflater();
        final Calendar c = Calendar.getInstance();
        final View dialogView = inflater.inflate(R.layout.date_picker_dialog,
                null);

        final NumberPicker numberPicker_days = (NumberPicker) dialogView
                .findViewById(R.id.picker_days);
        final NumberPicker picker_month = (NumberPicker) dialogView
                .findViewById(R.id.picker_month);
        final NumberPicker picker_year = (NumberPicker) dialogView
                .findViewById(R.id.picker_year);

        // Blocking descendant focus keeps the pickers' text fields from taking keyboard input, so
        // values change only by scrolling.
        numberPicker_days
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker_month
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker_year
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Calendar months count from 0, so the current month is shifted by one to fit the 1 to 12
        // range.
        picker_month.setMinValue(1);
        picker_month.setMaxValue(12);
        picker_month.setValue(c.get(Calendar.MONTH) + 1);

        try {
            // The stored int is turned into text and parsed back; a NumberFormatException is
            // printed and leaves the earlier value in place.
            paymentCycleDays = Integer.valueOf(wv.replaceNullZero(String
                    .valueOf(sharedPre.getIntValues("ReportPaymentCycle"))));
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }

        // When no cycle is stored, a cycle of five days is used.
        if (paymentCycleDays == 0) {
            paymentCycleDays = 5;
        }

        // Daily cycle: the picker value itself is the day, starting at today's day of the month.
        if (paymentCycleDays == 1) {
            numberPicker_days.setMaxValue(31);
            numberPicker_days.setValue(c.get(Calendar.DAY_OF_MONTH));
        } else {
            List<String> startDayList = new ArrayList<String>();
            // Start days step by the cycle length up to 31. A 5-day cycle gives 1, 6, 11, 16, 21,
            // 26, 31, a 7-day cycle gives 1, 8, 15, 22, 29, and a 10-day cycle gives 1, 11, 21,
            // 31.
            for (int i = 1; i <= 31; i = i + paymentCycleDays) {
                startDayList.add(String.valueOf(i));
            }

            // The startDays array must stay in step with the picker indexes, because the OK handler
            // reads it by index.
            startDays = startDayList.toArray(new String[startDayList.size()]);
            numberPicker_days.setMinValue(0);
            numberPicker_days.setMaxValue(startDayList.size() - 1);
            numberPicker_days.setDisplayedValues(startDays);
        }


        // Years run from the current year up to 2050, so a past year cannot be chosen.
        int y = c.get(Calendar.YEAR);
        picker_year.setMinValue(y);
        picker_year.setMaxValue(2050);
        picker_year.setValue(y);
        builder.setView(dialogView)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // a daily cycle shows plain day numbers, other cycles show the day list
                                int days = paymentCycleDays == 1
                                        ? numberPicker_days.getValue()
                                        : Integer.valueOf(startDays[numberPicker_days.getValue()]);
                                // The end day is the start day plus the cycle length minus one, so
                                // start 6 with a 5-day cycle ends on 10.
                                int days_val = days + paymentCycleDays;
                                days_val = days_val - 1;
                                int month = picker_month.getValue();

                                // Built without zero padding, for example 6/3/2025; the dd/MM/yyyy
                                // parser still accepts single digits.
                                String startDateVal = days + "/" + month + "/" + picker_year.getValue();
                                String endDateVal;
                                // An end past day 26 is pushed to the month end. This lets the
                                // last cycle absorb the leftover days, so starting on day 26 of a
                                // 5-day cycle ends on day 31 rather than 30. A daily cycle always
                                // ends on its own day.
                                if (paymentCycleDays != 1 && days_val > 26) {
                                    days_val = 31;

                                }
                                // February clamps to 29 when the year divides by four and to 28
                                // otherwise. A 5-day cycle starting on 26/2/2023 first becomes 31
                                // above and then 28 here.
                                if (month == 2) {
                                    try {
                                        if (picker_year.getValue() % 4 == 0) {
                                            if (days_val > 28) {
                                                days_val = 29;
                                            }
                                        } else {
                                            if (days_val > 28) {
                                                days_val = 28;
                                            }
                                        }
                                    } catch (Exception ne) {
                                        ne.printStackTrace();
                                    }
                                } else if ((month == 4) | (month == 6) | (month == 9) | (month == 11)) {
                                    if (days_val > 30) {
                                        days_val = 30;
                                    }
                                }
                                endDateVal = days_val + "/" + month + "/" + picker_year.getValue();

                                SimpleDateFormat originalFormat = new SimpleDateFormat(
                                        "dd/MM/yyyy");
                                SimpleDateFormat targetFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd");

                                // Only the start date is validated, because the end day has
                                // already been clamped into the month above. An invalid start,
                                // such as day 31 in a 30-day month, shows a toast and leaves the
                                // previous range in place.
                                if (isThisDateValid(startDateVal, "dd/MM/yyyy")) {
                                    try {

                                        startDate.setText(startDateVal);

                                        strStartDateValPrint = startDateVal;
                                        // Reformatting zero-pads the date for the SQL text range,
                                        // so 6/3/2025 becomes 2025-03-06.
                                        strStartDateVal = targetFormat
                                                .format(originalFormat
                                                        .parse(startDateVal));
                                        endDate.setText(endDateVal);
                                        strEndDateValPrint = endDateVal;

                                        strEndDateVal = targetFormat
                                                .format(originalFormat
                                                        .parse(endDateVal));

                                        // Runs last, after all four static strings are set,
                                        // because callDisplayMethods checks the Print strings and
                                        // queries with the other two.
                                        callDisplayMethods();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    wv.toast("Pleas select Valid Date");
                                }

                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Cancel leaves the previous range and list unchanged.
                                dialog.cancel();

                            }
                        });
        AlertDialog dialog = builder.create();

        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
