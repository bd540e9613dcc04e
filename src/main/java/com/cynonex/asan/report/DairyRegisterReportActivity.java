/*
 * Lets the user pick a start and an end date, lists the dairy register rows in that range from the
 * local database, and prints a register report on a connected HPRT receipt printer. Each date pick
 * goes through the nested date picker fragment. It writes a display form and a yyyy-MM-dd form of
 * the date into the activity's fields, then calls callDisplayMethods, which checks the range,
 * loads the list and sets isSelected. The print button prints only while isSelected is true. If
 * the printer is closed, the button opens the connection screen and retries the click from
 * onActivityResult. Printing walks the loaded rows, then runs two aggregate queries to fill a
 * buffalo and cow summary table.
 */
package com.cynonex.asan.report;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.DairyRegisterAdapter;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.ODairyRegister;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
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
import java.util.Locale;

public class DairyRegisterReportActivity extends BaseActivity {

    private final static String TAG = DairyRegisterReportActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to know the printer-connection screen has
     * returned.
     */
    private static final int REQUEST_CONNECT_PRINTER = 1;
    AlertDialogBox ad;
    Button btnStart, btnCancel;
    ListView listview;
    TextView startDate, endDate;
    DataBase db;
    DairyRegisterAdapter dairyRegisterAdapter;
    InternetConnection ic;
    SharedPre sharedPre;
    WidgetView wv;
    /**
     * Rows from the last successful range query; the print loop walks this list, and isSelected
     * keeps printing from starting before it is loaded.
     */
    List<ODairyRegister> oDairyRegisters;

    GetWebServicesData gws;
    /**
     * The Val pair holds yyyy-MM-dd strings used in SQL and compareDate; the Print pair holds
     * dd/MM/yyyy strings shown in the report header; an empty string means that date has not been
     * picked yet, which callDisplayMethods tests by length.
     */
    String strStartDateVal = "", strEndDateVal = "", strStartDateValPrint = "", strEndDateValPrint = "";
    /**
     * Written by the date label click listeners just before the picker opens; onDateSet reads it
     * to decide whether the picked date fills the start or the end fields.
     */
    String SelectDateType = "start";
    /**
     * DateNow and strTime are stamped on every print click and appear in the report header.
     */
    String DateNow, CurrentDate = "", strTime = "";
    DecimalFormat dfRate;
    private PublicFunction PFun = null;
    /**
     * Brackets each report: language encoding and the before-print step run first, and the
     * after-print step runs at the end.
     */
    private PublicAction PAct = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dairy_register_report);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.dairyRegisterReport));
        wv = new WidgetView(DairyRegisterReportActivity.this);
        ic = InternetConnection.getInstanceInternet(DairyRegisterReportActivity.this);
        ad = new AlertDialogBox(DairyRegisterReportActivity.this);
        gws = new GetWebServicesData(DairyRegisterReportActivity.this);
        sharedPre = new SharedPre(DairyRegisterReportActivity.this);
        db = DataBase.getInstanceDB(DairyRegisterReportActivity.this);

        // A failure while building the printer helpers is only logged, so the screen still opens.
        try {
            /**
             * Method to printer initialize
             */
            PFun = new PublicFunction(DairyRegisterReportActivity.this);
            PAct = new PublicAction(DairyRegisterReportActivity.this);
            dfRate = new DecimalFormat("#.00");
            dfRate.setRoundingMode(RoundingMode.DOWN);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        btnStart = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        listview = (ListView) findViewById(R.id.listview);

        startDate = (TextView) findViewById(R.id.txtStartDateValues);
        endDate = (TextView) findViewById(R.id.txtEndDateValues);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Prints only after a valid range has been loaded; otherwise the user is asked to select
        // records.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stamped before the printer check, so a retry after connecting records the
                    // time of the retry.
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                    strTime = df.format(new Date());
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    DateNow = format.format(new Date());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

                // If the printer is not yet open, the printer-connection screen is started for a
                // result, and the click runs again from onActivityResult once it is connected.
                if (isSelected) {
                    if (!HPRTPrinterHelper.IsOpened()) {
                        Intent intent = new Intent(DairyRegisterReportActivity.this, Activity_Main.class);
                        startActivityForResult(intent, REQUEST_CONNECT_PRINTER);
                        return;
                    }
                    printDataForEightInchesPageWidth();
                } else {
                    wv.toast("Please select record to print.");
                }
            }
        });

        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type must be set before the dialog opens, because onDateSet reads it when
                // the user confirms.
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

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            CurrentDate = format.format(new Date());
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connection screen answers RESULT_OK once it has opened the printer.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            // Replays the whole click handler: it stamps the time again and checks isSelected and
            // IsOpened once more before printing.
            btnStart.performClick();
        }
    }

    /**
     * Static so the static fragment can share it: onCreateDialog creates it and onDateSet sets the
     * picked day on it, so onDateSet depends on the dialog having been created first.
     */
    static Calendar calendar_data;
    /**
     * Last picked date in dd/MM/yyyy form, written by onDateSet.
     */
    static String date = "";

    /**
     * True only after callDisplayMethods has loaded a valid range; every date pick resets it to
     * false first.
     */
    boolean isSelected = false;

    /**
     * Checks that both dates are set and in order, then queries the rows and shows them; each
     * failed check only toasts and leaves isSelected false.
     */
    private void callDisplayMethods() {
        if (strStartDateValPrint.length() == 0) {
            wv.toast("Please Select Start Date");
        } else if (strEndDateValPrint.length() == 0) {
            wv.toast("Please Select End Date");
        } else if (compareDate(strStartDateVal, strEndDateVal) == 0) {
            wv.toast("Please Select Start Date before of End Date.");
        } else {

            // BETWEEN includes both end dates, and yyyy-MM-dd text sorts in date order; ORDER BY
            // Category keeps each category's rows together, which lets the print loop write each
            // category header once.
            String query = "SELECT * FROM ODairyRegister WHERE EntryDate BETWEEN "
                    + "'" + strStartDateVal + "' AND '" + strEndDateVal + "' ORDER BY Category";
            oDairyRegisters = db.getODairyRegister(query);
            Log.e("TAG", "" + query);
            dairyRegisterAdapter = new DairyRegisterAdapter(DairyRegisterReportActivity.this, oDairyRegisters);
            listview.setAdapter(dairyRegisterAdapter);
            isSelected = true;
        }
    }

    /**
     * Returns 1 when the first date is earlier, 2 when both are the same day, and 0 when the first
     * is later or either string does not parse as yyyy-MM-dd.
     */
    private int compareDate(String currentDate, String requestDate) {
        int value = 0; //0 - invalid or after request date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = sdf.parse(currentDate);
            Date endDate = sdf.parse(requestDate);

            // The outer test excludes the later-start case, so value stays 0 for it.
            if (startDate.compareTo(endDate) <= 0) {
                if (startDate.compareTo(endDate) < 0) {
                    value = 1; //1 - before than request date
                } else if (startDate.compareTo(endDate) == 0) {
                    value = 2; //2 - same date
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return value;
    }

    /**
     * Writes the header, two lines per loaded row, and a per-category summary; the 60-dash rules
     * set the line width that the column paddings below are built to fill.
     */
    private void printDataForEightInchesPageWidth() {
        try {

            // Raw bytes sent before the language encoding and the pre-print action, so they reach
            // the printer first.
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            /**
             * company info
             */
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n");
            // The location name comes from shared preferences and is printed between two rules.
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");

            /**
             * date time info
             */
            HPRTPrinterHelper.PrintText("\nTime: " + strTime + "     Date: " + DateNow);
            HPRTPrinterHelper.PrintText("\nDairy Register : " + strStartDateValPrint + "  to  " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");

            // These four header lines match the two printed lines per row: the first pair labels
            // the purchase and local sales line, the second pair labels the union sale and
            // profit/loss line.
            HPRTPrinterHelper.PrintText("\n                   |    Society Purchase    |  Local  Sales ");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\nDate       Ses  CTL|Mem Liter  Fat    AMT   | Liter    AMT  ");
            HPRTPrinterHelper.PrintText("\n                 Milk Sales to Union |      Profit/Loss     ");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\n Weight    Fat   SNF    Rate     AMT |    Weight  | Amount  ");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Always two decimals with a leading zero, e.g. 0.5 becomes "0.50".
            DecimalFormat df2 = new DecimalFormat("0.00");
            /**
             * table contents
             */
            String previousCategory = "";
            // Starts empty so the first row always prints its category header.
            for (int i = 0; oDairyRegisters.size() > i; i++) {
                float purchaseMilkWeight = oDairyRegisters.get(i).getPurchaseMilkWeight();
                float purchaseMilkAmount = oDairyRegisters.get(i).getPurchaseMilkAmount();
                float localWeight = oDairyRegisters.get(i).getLocalWeight();
                float localAmount = oDairyRegisters.get(i).getLocalAmount();
                float saleGood1Weight = oDairyRegisters.get(i).getSaleGood1Weight();
                float saleGood1Amount = oDairyRegisters.get(i).getSaleGood1Amount();

                // Profit/loss is the union sale minus the milk kept after local sales; e.g.
                // purchase 100, local 10, union 88 gives 88 - (100 - 10) = -2.00.
                String calWeight = df2.format(saleGood1Weight - (purchaseMilkWeight - localWeight));
                String calAmount = df2.format(saleGood1Amount - (purchaseMilkAmount - localAmount));

                HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
                String Category = oDairyRegisters.get(i).getCategory();
                // A header prints only when the category changes; only B and C have header text,
                // but any other value still updates previousCategory.
                if (!Category.equalsIgnoreCase(previousCategory)) {

                    if (Category.equalsIgnoreCase("B")) {
                        HPRTPrinterHelper.PrintText("\n                           Buffalo                          ");
                        HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
                    } else if (Category.equalsIgnoreCase("C")) {
                        HPRTPrinterHelper.PrintText("\n                           Cow                              ");
                        HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
                    }
                    previousCategory = Category;
                }
                // Entry dates are stored as yyyy-MM-dd and printed as dd/MM/yyyy; a parse failure
                // throws to the outer catch, which ends the whole print and skips
                // AfterPrintAction.
                String date = String.valueOf(DateFormat.format("dd/MM/yyyy", format.parse(oDairyRegisters.get(i).getEntryDate())));
                String session = oDairyRegisters.get(i).getSession();
                String category = oDairyRegisters.get(i).getCategory();
                String cTL = wv.M2S(oDairyRegisters.get(i).getPurchaseMilkMembers());
                // %Ns pads on the left to N characters, e.g. "5.00" becomes "  5.00"; longer
                // values are not cut, so they push the later columns to the right.
                String weight = String.format("%6s", String.valueOf(df2.format(purchaseMilkWeight)));
                String fat = String.format("%5s", String.valueOf(df2.format(oDairyRegisters.get(i).getPurchaseMilkFat())));
                String amount = String.format("%8s", String.valueOf(df2.format(purchaseMilkAmount)));
                String liter = String.format("%6s", String.valueOf(df2.format(localWeight)));
                String local = String.format("%8s", String.valueOf(df2.format(localAmount)));
                // Row line one: date, session and category, then members, weight, fat and amount
                // for the society purchase, then local sales litres and amount.
                String LocalSales = date + "  " + session + "    " + category + " |" + cTL + " " + weight + " " + fat + " " + amount + "|" + liter + " " + local;
                HPRTPrinterHelper.PrintText("\n" + LocalSales);

                String weight2 = String.format("%6s", String.valueOf(df2.format(saleGood1Weight)));
                String fat2 = String.format("%5s", String.valueOf(df2.format(oDairyRegisters.get(i).getSaleGood1Fat())));
                String snf2 = String.format("%5s", String.valueOf(df2.format(oDairyRegisters.get(i).getSaleGood1SNF())));
                String rate2 = String.format("%6s", String.valueOf(df2.format(oDairyRegisters.get(i).getSaleGood1Rate())));
                String amount2 = String.format("%8s", String.valueOf(df2.format(saleGood1Amount)));
                String cal_Weight = String.format("%12s", calWeight);
                String cal_Amount = String.format("%9s", calAmount);
                // Row line two: union sale weight, fat, SNF, rate and amount, followed by the
                // profit/loss weight and amount computed above.
                String saleMilk_union2 = weight2 + "  " + fat2 + " " + snf2 + "  " + rate2 + "  " + amount2 + "|" + cal_Weight + "|" + cal_Amount;
                HPRTPrinterHelper.PrintText("\n" + saleMilk_union2);
            }

            // Same date range as the list query but aggregated for Buffalo only; count(distinct
            // EntryDate) fills the Day cell and count(Session) the Sess cell through the same
            // model fields. getODairyRegisterSingle reads every column it fills, so fat, SNF and
            // cans are selected too, as in the dispatch slip's copy of this query.
            String buffalo_query = "SELECT count( distinct EntryDate) EntryDate,count (Session) Session, Sum(PurchaseMilkMembers) PurchaseMilkMembers,Sum(PurchaseMilkFat) PurchaseMilkFat,Sum(PurchaseMilkSNF) PurchaseMilkSNF,Sum(DispatchNoteCan) DispatchNoteCan,Sum(PurchaseMilkWeight) PurchaseMilkWeight  ,sum(PurchaseMilkAmount) PurchaseMilkAmount  ,"
                    + "sum(LocalWeight) LocalWeight ,sum(LocalAmount) LocalAmount ,sum(SaleGood1Weight) SaleGood1Weight  ,sum(SaleGood1Amount) SaleGood1Amount FROM ODairyRegister "
                    + " WHERE EntryDate BETWEEN '" + strStartDateVal + "' AND '" + strEndDateVal + "' AND Category ='B'";
            // A single aggregate row per cattle kind; the later summary rows read its sums through
            // the same getters the per-row lines use.
            ODairyRegister oDairyRegister = db.getODairyRegisterSingle(buffalo_query);
            // Same as the buffalo query except for Category = 'C'.
            String cow_query = "SELECT count( distinct EntryDate) EntryDate,count (Session) Session, Sum(PurchaseMilkMembers) PurchaseMilkMembers,Sum(PurchaseMilkFat) PurchaseMilkFat,Sum(PurchaseMilkSNF) PurchaseMilkSNF,Sum(DispatchNoteCan) DispatchNoteCan,Sum(PurchaseMilkWeight) PurchaseMilkWeight  ,sum(PurchaseMilkAmount) PurchaseMilkAmount  ,"
                    + "sum(LocalWeight) LocalWeight ,sum(LocalAmount) LocalAmount ,sum(SaleGood1Weight) SaleGood1Weight  ,sum(SaleGood1Amount) SaleGood1Amount FROM ODairyRegister "
                    + " WHERE EntryDate BETWEEN '" + strStartDateVal + "' AND '" + strEndDateVal + "' AND Category ='C'";
            ODairyRegister oDairyRegisterCow = db.getODairyRegisterSingle(cow_query);

            HPRTPrinterHelper.PrintText("\n\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\n    Report Summary         |  Buffalo |    Cow  |   Total   ");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            // Day and Sess show the counts from the aggregate queries; their Total cells are
            // printed blank.
            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Day ")) + "|" + (String.format("%10s", oDairyRegister.getEntryDate())) + "|" + (String.format("%9s", oDairyRegisterCow.getEntryDate())) + "|" + (String.format("%10s", "")));
            String sessB = oDairyRegister.getSession();
            String sessC = oDairyRegisterCow.getSession();
            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Sess ")) + "|" + (String.format("%10s", sessB)) + "|" + (String.format("%9s", sessC)) + "|" + (String.format("%10s", "")));

            int avgMembersB = 0, avgMembersC = 0;
            try {
                // Session count comes back as a string and is parsed here; a non-numeric value is
                // caught and leaves the average at 0. The division is in float, so a cattle kind
                // with no rows (0 members over 0 sessions) averages to 0 instead of throwing.
                avgMembersB = Math.round(oDairyRegister.getPurchaseMilkMembers() / Float.valueOf(sessB));
                avgMembersC = Math.round(oDairyRegisterCow.getPurchaseMilkMembers() / Float.valueOf(sessC));
            } catch (NumberFormatException exer) {
                exer.printStackTrace();
            }
            // The Total cell adds the two rounded averages, e.g. 45 members over 6 sessions gives
            // round(7.5) = 8, and 8 plus a cow average of 5 prints 13.
            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Avg Members ")) + "|" + (String.format("%10s", avgMembersB)) + "|" + (String.format("%9s", avgMembersC)) + "|" + (String.format("%10s", (avgMembersB + avgMembersC))));

            // Each summary row prints the buffalo sum, the cow sum, and their sum computed here.
            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Total Purchase Liter ")) + "|" + (String.format("%10s", oDairyRegister.getPurchaseMilkWeight())) + "|" + (String.format("%9s", oDairyRegisterCow.getPurchaseMilkWeight())) + "|" + (String.format("%10s", (oDairyRegister.getPurchaseMilkWeight()) + oDairyRegisterCow.getPurchaseMilkWeight())));
            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Total Purchase Amount ")) + "|" + (String.format("%10s", oDairyRegister.getPurchaseMilkAmount())) + "|" + (String.format("%9s", oDairyRegisterCow.getPurchaseMilkAmount())) + "|" + (String.format("%10s", (oDairyRegister.getPurchaseMilkAmount()) + oDairyRegisterCow.getPurchaseMilkAmount())));

            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Local Sales Liter ")) + "|" + (String.format("%10s", oDairyRegister.getLocalWeight())) + "|" + (String.format("%9s", oDairyRegisterCow.getLocalWeight())) + "|" + (String.format("%10s", (oDairyRegister.getLocalWeight()) + oDairyRegisterCow.getLocalWeight())));
            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Local Sales Amount ")) + "|" + (String.format("%10s", oDairyRegister.getLocalAmount())) + "|" + (String.format("%9s", oDairyRegisterCow.getLocalAmount())) + "|" + (String.format("%10s", oDairyRegister.getLocalAmount() + oDairyRegisterCow.getLocalAmount())));

            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Tot Sales (Union) Weight ")) + "|" + (String.format("%10s", oDairyRegister.getSaleGood1Weight())) + "|" + (String.format("%9s", oDairyRegisterCow.getSaleGood1Weight())) + "|" + (String.format("%10s", oDairyRegister.getSaleGood1Weight() + oDairyRegisterCow.getSaleGood1Weight())));
            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Tot Sales (Union) Amount ")) + "|" + (String.format("%10s", oDairyRegister.getSaleGood1Amount())) + "|" + (String.format("%9s", oDairyRegisterCow.getSaleGood1Amount())) + "|" + (String.format("%10s", oDairyRegister.getSaleGood1Amount() + oDairyRegisterCow.getSaleGood1Amount())));

            // Same plus/minus formula as the per-row lines, applied to each kind's sums and
            // formatted to two decimals.
            String total_PMWB = df2.format(oDairyRegister.getSaleGood1Weight() - (oDairyRegister.getPurchaseMilkWeight() - oDairyRegister.getLocalWeight()));
            String total_PMWC = df2.format(oDairyRegisterCow.getSaleGood1Weight() - (oDairyRegisterCow.getPurchaseMilkWeight() - oDairyRegisterCow.getLocalWeight()));
            String total_PMAB = df2.format(oDairyRegister.getSaleGood1Amount() - (oDairyRegister.getPurchaseMilkAmount() - oDairyRegister.getLocalAmount()));
            String total_PMAC = df2.format(oDairyRegisterCow.getSaleGood1Amount() - (oDairyRegisterCow.getPurchaseMilkAmount() - oDairyRegisterCow.getLocalAmount()));
            // The totals are parsed back from the two-decimal strings, so they add rounded values,
            // and they print in float's default form, e.g. -2.00 + 3.50 prints 1.5.
            float total_PMACALL = Float.valueOf(total_PMAC) + Float.valueOf(total_PMAB);
            float total_PMWALL = Float.valueOf(total_PMWB) + Float.valueOf(total_PMWC);

            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Total Plus/Minus Weight ")) + "|" + (String.format("%10s", total_PMWB)) + "|" + (String.format("%9s", total_PMWC)) + "|" + (String.format("%10s", total_PMWALL)));
            HPRTPrinterHelper.PrintText("\n" + (String.format("%27s", "Total Plus/Minus Amount ")) + "|" + (String.format("%10s", total_PMAB)) + "|" + (String.format("%9s", total_PMAC)) + "|" + (String.format("%10s", total_PMACALL)));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");

            /**
             * print footer
             */
            HPRTPrinterHelper.PrintText("                       MILKLINE \n");
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n\n\n\n\n");

            // Reached only when every earlier step succeeded; any exception skips it.
            PAct.AfterPrintAction();

        } catch (Exception e) {
            // Any failure while printing is only logged; the user gets no on-screen message.
            Log.e(TAG, "printDataForEightInchesPageWidth: exception while printing data for two inches page width.", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Static, so the framework can re-create it after the activity is re-created; it reaches the
     * activity's fields through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Opens on today's date and stores the calendar in the static field that onDateSet later
         * reads.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Casts to the host activity to write its date fields and call its private methods.
            DairyRegisterReportActivity host = (DairyRegisterReportActivity) getActivity();
            calendar_data.set(year, month, day);
            // Cleared before any check, so a pick that leaves the range invalid blocks printing
            // until a valid range loads again.
            host.isSelected = false;

            try {
                // The picked day is formatted as dd/MM/yyyy for display, then parsed back and
                // reformatted as yyyy-MM-dd for SQL and compareDate.
                SimpleDateFormat _format = new SimpleDateFormat("dd/MM/yyyy");
                date = _format.format(calendar_data.getTime());
                if (host.SelectDateType.equalsIgnoreCase("start")) {
                    host.startDate.setText(date);
                    host.strStartDateValPrint = date;
                    Date _date = _format.parse(date);
                    _format = new SimpleDateFormat("yyyy-MM-dd");
                    host.strStartDateVal = _format.format(_date);
                    // Runs after each pick, so picking only the start date shows "Please Select
                    // End Date" until an end date is chosen.
                    host.callDisplayMethods();
                } else if (host.SelectDateType.equalsIgnoreCase("end")) {
                    host.endDate.setText(date);
                    host.strEndDateValPrint = date;
                    Date _date = _format.parse(date);
                    _format = new SimpleDateFormat("yyyy-MM-dd");
                    host.strEndDateVal = _format.format(_date);
                    // Same steps as the start branch, writing the end-date fields instead.
                    host.callDisplayMethods();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

}
