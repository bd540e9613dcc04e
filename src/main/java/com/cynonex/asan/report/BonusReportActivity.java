/*
 * Shows a per-member bonus report for a chosen date range and bonus percentage, and prints it on a
 * Bluetooth receipt printer. Two date-picker dialogs store each chosen date twice in activity
 * fields: a display form (dd/MM/yyyy) and a query form (yyyy-MM-dd). The calculate action, or any
 * edit of the percentage field, runs showBonusReportList. It validates the inputs, runs a grouped
 * SQL query over MilkCollection and binds the rows to the list. A successful run sets
 * isDataSelected, which printing requires and a new date pick clears. Printing chooses one of
 * three layouts from the saved printerPageWidth and reuses the list and values kept by the last
 * calculation.
 */
package com.cynonex.asan.report;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.BonusReportAdapter;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BonusReportActivity extends BaseActivity {

    private static final String TAG = BonusReportActivity.class.getSimpleName();
    /**
     * Request code handed to startActivityForResult for the printer connection screen;
     * onActivityResult matches on it to resume the print.
     */
    private static final int REQUEST_CONNECT_PRINTER = 1;
    private ListView lvBonusReport;
    private TextView txtStartDateValues, txtEndDateValues;
    private EditText edtBonusPercentage;
    /**
     * Query-form dates (yyyy-MM-dd), used in the BETWEEN clause and by compareDate; they stay
     * empty until a date is picked.
     */
    private String startDateValue = "", endDateValue = "";
    /**
     * Display-form dates (dd/MM/yyyy), printed in the receipt header; showBonusReportList tests
     * their length to tell whether a date was picked, since onDateSet fills each one together with
     * its query-form twin.
     */
    private String strStartDateValPrint = "", strEndDateValPrint = "";
    /**
     * Snapshot of the percentage text taken by the last calculation; the receipt header prints
     * this, so later edits that fail validation can still change it.
     */
    private String strBonusPercentage = "";
    private DataBase db;
    /**
     * Static, so the fragment can reach it without a host reference; onCreateDialog resets it to
     * now and onDateSet then moves it to the chosen day.
     */
    private static Calendar calendar;
    private List<MMilkCollection> mMilkCollectionList;
    /**
     * Tells onDateSet which of the two dates the next pick fills; each click listener sets it
     * before opening the dialog.
     */
    private boolean isStartDateSelected;
    /**
     * True only after a calculation returned a non-null list; printBonusReportData refuses to
     * print while it is false.
     */
    private boolean isDataSelected;

    private WidgetView wv;
    private SharedPre sharedPre;
    private PublicAction PAct = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_report);
        setHeader(R.id.toolbar, R.id.titletool, this.getString(R.string.bonus_report));
        //bind db class
        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        PAct = new PublicAction(this);
        sharedPre = new SharedPre(this);
        // initActivity must run before onClick because the listeners attach to the views it looks
        // up, and db must already be set because both methods' catch blocks call db.ErIst.
        initActivity();
        onClick();

    }

    /*function to perform initial activities and layout the activity*/
    private void initActivity() {
        try {
            lvBonusReport = (ListView) findViewById(R.id.lvBonusReport);
            txtEndDateValues = (TextView) findViewById(R.id.txtEndDateValues);
            edtBonusPercentage = (EditText) findViewById(R.id.edtBonusPercentage);
            txtStartDateValues = (TextView) findViewById(R.id.txtStartDateValues);
        } catch (Exception e) {
            Log.e(TAG, "initActivity: exception while setting up the activity:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "initActivity", "", "");
            Crashlytics.logException(e);
        }
    }

    /*Function to set on click listener*/
    private void onClick() {
        try {
            txtStartDateValues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields open the same fragment class, so this flag is the only thing
                    // that makes the pick land in the start date rather than the end date.
                    isStartDateSelected = true;
                    DatePickerFragment dialog = new DatePickerFragment();
                    dialog.show(getFragmentManager(), "datePicker");
                }
            });
            txtEndDateValues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isStartDateSelected = false;
                    DatePickerFragment dialog = new DatePickerFragment();
                    dialog.show(getFragmentManager(), "datePicker");
                }
            });
            // Every keystroke reruns the full query; while a date is missing or the field is
            // empty, each change shows a validation toast instead.
            edtBonusPercentage.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // onTextChanged fires after the text has changed, so getText inside
                    // showBonusReportList already sees the new value.
                    showBonusReportList();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onClick: exception while setting event listeners on views:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onClick", "exception while setting event listeners on views", "");
            Crashlytics.logException(e);
        }
    }

    /**
     * Requires a successful calculation first, and a new date pick asks for a new one. The bonus %
     * and dates that get printed are the ones of the last call to showBonusReportList, not the
     * current text in the field.
     */
    public void printBonusReportData(View view) {
        if (!isDataSelected) {
            wv.toast("Please select record to print.");
            return;
        }
        // open the printer connection screen if the bluetooth printer is not connected; this
        // print runs again from onActivityResult once it is
        if (!HPRTPrinterHelper.IsOpened()) {
            startActivityForResult(new Intent(this, Activity_Main.class), REQUEST_CONNECT_PRINTER);
            return;
        }
        // A stored width of 0 or 2 uses the narrow layout. Any other value than 0, 2, 4 or 8
        // matches no branch, and nothing is printed.
        if (sharedPre.getIntValues("printerPageWidth") == 0 || sharedPre.getIntValues("printerPageWidth") == 2) {
            // printer paper is 2 inches wide (or not set)
            printDataForTwoInchesPageWidth();
        } else if (sharedPre.getIntValues("printerPageWidth") == 4) {
            // printer paper is 4 inches wide
            printDataForFourInchesPageWidth();
        } else if (sharedPre.getIntValues("printerPageWidth") == 8) {
            // printer paper is 8 inches wide
            printDataForEightInchesPageWidth();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connection screen answers RESULT_OK once it has opened the printer.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            // Passing null works because printBonusReportData never reads its View argument. If
            // the printer still reports closed, the connection screen opens again.
            printBonusReportData(null);
        }
    }

    /*Function to print data for 2 inches printer paper width.*/
    private void printDataForTwoInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            // Totals are summed from the same strings printed on each row, so they agree with the
            // rows; rows with Amount 120.50 and 79.50 give Total Amount 200.00.
            double totalAmount = 0.0, totalBonus = 0.0;
            // The pattern "#.00" forces no integer digit, so 0.5 prints as ".50" and zero prints
            // as ".00".
            DecimalFormat df = new DecimalFormat("#.00");
            HPRTPrinterHelper.PrintText("--------------------------------" + "\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            HPRTPrinterHelper.PrintText("\n" + "Bonus Report");
            HPRTPrinterHelper.PrintText("\n" + "Bonus % : " + strBonusPercentage);
            HPRTPrinterHelper.PrintText("\n" + "S: " + strStartDateValPrint + "  E: " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            // One entry per member, because the query groups by MemCode; the list is the one
            // stored by the last successful calculation.
            for (int i = 0; i < mMilkCollectionList.size(); i++) {
                String amount = wv.replaceNullZero(mMilkCollectionList.get(i).getAmount());
                totalAmount += Double.parseDouble(amount);
                String bonusAmount = wv.replaceNullZero(mMilkCollectionList.get(i).getBonusAmt());
                totalBonus += Double.parseDouble(bonusAmount);
                String dispMemInfo = mMilkCollectionList.get(i).getMemCode() + " - " + mMilkCollectionList.get(i).getMemName();
                HPRTPrinterHelper.PrintText("\n" + "Mem : " + dispMemInfo);
                // Liters is parsed directly, without the wv.replaceNullZero step that amount and
                // bonus go through.
                HPRTPrinterHelper.PrintText("\n" + "LTR : " + df.format(Double.parseDouble(mMilkCollectionList.get(i).getLiters())));
                // getCollDate holds the COUNT(DISTINCT CollDate) alias from the query, so this is
                // the number of collection days, not a date.
                HPRTPrinterHelper.PrintText("  Days : " + mMilkCollectionList.get(i).getCollDate());
                HPRTPrinterHelper.PrintText("\n" + "Amount : " + df.format(Double.parseDouble(amount)));
                HPRTPrinterHelper.PrintText("\n" + "Bonus  : " + df.format(Double.parseDouble(bonusAmount)));
                HPRTPrinterHelper.PrintText("\n--------------------------------");
            }
            HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n\n");
            HPRTPrinterHelper.PrintText("\n" + "Total Amount : " + df.format(totalAmount));
            HPRTPrinterHelper.PrintText("\n" + "Total Bonus  : " + df.format(totalBonus));
            HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n\n\n\n\n");

            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "printDataForTwoInchesPageWidth: exception while printing data for two inches page width:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "printDataForTwoInchesPageWidth", "", "");
            Crashlytics.logException(e);
        }
    }


    /*Function to print data in 4 inches printer paper width.*/
    private void printDataForFourInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            double totalAmount = 0.0, totalBonus = 0.0;
            // Fixed integer digits pad with leading zeros to keep columns aligned: 12.5 liters
            // prints "012.50", amount 1234.5 prints "01234.50" (df3) and bonus 61.7 prints
            // "0061.70" (df2). Larger values add digits and widen the column; they are not cut
            // off.
            DecimalFormat df = new DecimalFormat("000.00");
            DecimalFormat df2 = new DecimalFormat("0000.00");
            DecimalFormat df3 = new DecimalFormat("00000.00");
            HPRTPrinterHelper.PrintText("----------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            HPRTPrinterHelper.PrintText("\n" + "Bonus Report");
            HPRTPrinterHelper.PrintText("\n" + "Bonus % : " + strBonusPercentage);
            HPRTPrinterHelper.PrintText("\n" + "S: " + strStartDateValPrint + "  E: " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("| MEM |  LTR  | DAYS|  AMOUNT  | BONUS |");
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n");
            for (int i = 0; i < mMilkCollectionList.size(); i++) {
                String amount = wv.replaceNullZero(mMilkCollectionList.get(i).getAmount());
                totalAmount += Double.parseDouble(amount);
                String bonusAmount = wv.replaceNullZero(mMilkCollectionList.get(i).getBonusAmt());
                totalBonus += Double.parseDouble(bonusAmount);
                // Only the numeric columns have fixed width; the member code is printed as stored,
                // so codes of different lengths shift the later columns.
                HPRTPrinterHelper.PrintText("| " + mMilkCollectionList.get(i).getMemCode() + "| " +
                        df.format(Double.parseDouble(mMilkCollectionList.get(i).getLiters())) + "| " +
                        wv.M3D(mMilkCollectionList.get(i).getCollDate()) + " | " +
                        df3.format(Double.parseDouble(amount)) + "| " +
                        df2.format(Double.parseDouble(bonusAmount)) + "\n");
            }
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n\n");
            HPRTPrinterHelper.PrintText("Total Amount : " + df3.format(totalAmount));
            HPRTPrinterHelper.PrintText("\nTotal Bonus  : " + df2.format(totalBonus));
            HPRTPrinterHelper.PrintText("\n----------------------------------------" + "\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "printDataForFourInchesPageWidth: exception while printing data for four inches page width:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "printDataForFourInchesPageWidth", "", "");
            Crashlytics.logException(e);
        }
    }

    /*Function to print data in 8 inches printer paper width.*/
    private void printDataForEightInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            double totalAmount = 0.0, totalBonus = 0.0;
            // The same three padding patterns as the 4-inch layout; only the spacing and the rule
            // width differ.
            DecimalFormat df = new DecimalFormat("000.00");
            DecimalFormat df2 = new DecimalFormat("0000.00");
            DecimalFormat df3 = new DecimalFormat("00000.00");
            HPRTPrinterHelper.PrintText("------------------------------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\n" + "Bonus Report");
            HPRTPrinterHelper.PrintText("\n" + "Bonus % : " + strBonusPercentage);
            HPRTPrinterHelper.PrintText("\n" + "S: " + strStartDateValPrint + "  E: " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------" + "\n");
            HPRTPrinterHelper.PrintText("|   MEM   |    LTR    |   DAYS  |    AMOUNT    |   BONUS   |");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------" + "\n");
            for (int i = 0; i < mMilkCollectionList.size(); i++) {
                String amount = wv.replaceNullZero(mMilkCollectionList.get(i).getAmount());
                totalAmount += Double.parseDouble(amount);
                String bonusAmount = wv.replaceNullZero(mMilkCollectionList.get(i).getBonusAmt());
                totalBonus += Double.parseDouble(bonusAmount);
                // The row fields and their order match the 4-inch layout, with wider padding
                // between the separators.
                HPRTPrinterHelper.PrintText("|   " + mMilkCollectionList.get(i).getMemCode() + "  |   " +
                        df.format(Double.parseDouble(mMilkCollectionList.get(i).getLiters())) + "  |   " +
                        wv.M3D(mMilkCollectionList.get(i).getCollDate()) + "   |   " +
                        df3.format(Double.parseDouble(amount)) + "  |   " +
                        df2.format(Double.parseDouble(bonusAmount)) + "\n");
            }
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------" + "\n\n");
            HPRTPrinterHelper.PrintText("Total Amount : " + df3.format(totalAmount));
            HPRTPrinterHelper.PrintText("\nTotal Bonus  : " + df2.format(totalBonus));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------" + "\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "printDataForEightInchesPageWidth: exception while printing data for four inches page width:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "printDataForEightInchesPageWidth", "", "");
            Crashlytics.logException(e);
        }
    }

    /*Function to display the Bonus data on the UI.*/
    private void showBonusReportList() {
        try {
            // Checks the display strings, which are empty until onDateSet fills them.
            if (strStartDateValPrint.length() == 0) {
                wv.toast("Please Select Start Date");
                return;
            }
            if (strEndDateValPrint.length() == 0) {
                wv.toast("Please Select End Date");
                return;
            }
            // compareDate gives 0 when the start is after the end or when either date fails to
            // parse. A same-day range gives 2 and passes, so a single day is an accepted range.
            if (compareDate(startDateValue, endDateValue) == 0) {
                wv.toast("Please Select Start Date before End Date.");
                return;
            }
            // The trimmed text is stored before any further check, so it changes even when parsing
            // below fails.
            strBonusPercentage = edtBonusPercentage.getText().toString().trim();
            if (strBonusPercentage.length() == 0) {
                wv.toast("Please enter Bonus % to calculate Bonus.");
                return;
            }
            // only a parsed number goes into the query text
            String bonusFactor = String.valueOf(Double.parseDouble(strBonusPercentage));
            // On Lollipop and later, the query rounds each figure to two decimals in SQL with
            // PRINTF and is read by getMilkCollectionForBonus. The older branch returns the
            // unrounded sums and reads them through getMilkCollectionForLowerForBonus.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Bonus is SUM(Amount)/100 times the factor: amounts summing to 2000.00 at factor
                // 5.0 give 100.00. FAT and SNF are weighted by liters (SUM(KgFat)/SUM(Liters)).
                // BETWEEN includes both end dates, and string comparison follows date order as
                // long as CollDate is stored as yyyy-MM-dd. Rows with Locked '1' are left out.
                // Ungrouped columns such as CollTime take their value from one row of each
                // member's group.
                String query = "SELECT Code, AutoID, MemCode, COUNT(DISTINCT(CollDate)) AS CollDate, CollTime, CollSession, PRINTF('%.2f', SUM(KgFat) / SUM(Liters)) AS FAT, PRINTF('%.2f', SUM(Amount)) AS Amount, PRINTF('%.2f', (SUM(Amount) / 100) * " + bonusFactor + ") AS Bonus, PRINTF('%.2f', SUM(Liters)) AS Liters, Cattle, LitersEntryType, PRINTF('%.2f', SUM(KgSnf) / SUM(Liters)) AS SNF, AVG(CLR) AS CLR, FAT_SNF_EntryType, PRINTF('%.2f', AVG(Rate)) AS Rate, Amount_Type, ReceiptPrinted, SentStatus, SentOn, UploadStatus, UploadOn, IsSync, SampleNo, VoucherNo, IsUpdate, MemName, KgFatRate, Payment_Type, Locked, KgFat, KgSnf, OldWeight, OldFat, OldSNF, OldAmount FROM MilkCollection WHERE CollDate BETWEEN '" + startDateValue + "' AND '" + endDateValue + "' AND LOCKED <> '1' GROUP BY MemCode ORDER BY MemCode ASC";
                mMilkCollectionList = db.getMilkCollectionForBonus(query);
            } else {
                String query = "SELECT Code, AutoID, MemCode, COUNT(DISTINCT(CollDate)) AS CollDate, CollTime, CollSession, SUM(KgFat) / SUM(Liters) AS FAT, SUM(Amount) AS Amount, ((SUM(Amount)/100) * " + bonusFactor + ") AS Bonus, SUM(Liters) AS Liters, Cattle, LitersEntryType, SUM(KgSnf)/SUM(Liters) AS SNF, AVG(CLR) AS CLR, FAT_SNF_EntryType, AVG(Rate) AS Rate,Amount_Type, ReceiptPrinted, SentStatus, SentOn, UploadStatus, UploadOn, IsSync, SampleNo, VoucherNo, IsUpdate, MemName, KgFatRate, Payment_Type, Locked, KgFat, KgSnf, OldWeight, OldFat, OldSNF, OldAmount FROM MilkCollection WHERE CollDate BETWEEN '" + startDateValue + "' AND '" + endDateValue + "' AND Locked <> '1' GROUP BY MemCode ORDER BY MemCode ASC";
                mMilkCollectionList = db.getMilkCollectionForLowerForBonus(query);
            }
            // A null result blocks printing; the ListView keeps whatever adapter it already had.
            if (mMilkCollectionList != null) {
                BonusReportAdapter bonusReportAdapter = new BonusReportAdapter(BonusReportActivity.this, mMilkCollectionList);
                lvBonusReport.setAdapter(bonusReportAdapter);
                isDataSelected = true;
            } else {
                isDataSelected = false;
            }
        } catch (Exception e) {
            // Any failure here, including a percentage such as "abc" that Double.parseDouble
            // rejects, blocks printing until a later calculation succeeds.
            isDataSelected = false;
            Log.e(TAG, "showBonusReportList: exception while showing bonus report:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "showBonusReportList", "", "");
            Crashlytics.logException(e);
        }

    }

    /*Function to close the activity*/
    public void finishActivity(View view) {
        finish();
    }

    /**
     * Runs the same validation and query as editing the percentage field.
     */
    public void calculateBonus(View view) {
        showBonusReportList();
    }

    /*Returns 1 if the first date is before the second, 2 if they are equal, else 0.*/
    private int compareDate(String mDateOne, String mDateTwo) {
        // The pattern matches the query-form fields; an empty string throws ParseException, so the
        // method returns 0.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d1;
        Date d2;
        int returnDate = 0;
        try {
            d1 = df.parse(mDateOne);
            d2 = df.parse(mDateTwo);

            // The empty branch leaves returnDate at 0 when the first date is after the second.
            if (d1.compareTo(d2) > 0) {
            } else if (d1.compareTo(d2) < 0) {
                returnDate = 1;
            } else if (d1.compareTo(d2) == 0) {
                returnDate = 2;
            }
        } catch (ParseException e) {
            // A parse failure is logged and 0 is returned, so callers treat it like a start date
            // after the end date.
            e.printStackTrace();
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "compareDate", "", "");
            Crashlytics.logException(e);
        }
        return returnDate;
    }

    //Function to open the date picker dialog; static, so the framework can re-create it after the
    //activity is re-created, and it reaches the activity's fields through getActivity()
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Resets the shared calendar to now, so the dialog opens on today's date each time;
            // onDateSet relies on the calendar already being set here.
            calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The cast assumes the fragment is shown by this activity, as both click listeners do.
            BonusReportActivity host = (BonusReportActivity) getActivity();
            // DatePicker reports a zero-based month, the same as Calendar, so it passes straight
            // into calendar.set; the time of day is left as it was but is never used.
            calendar.set(year, month, dayOfMonth);
            // The figures shown were computed for the old range, so they print only after the
            // next calculation.
            host.isDataSelected = false;
            String getSelectedDate, getServerFormatDate;
            try {
                // The date is formatted to dd/MM/yyyy for display, parsed back and reformatted as
                // yyyy-MM-dd for the query; month index 2 and day 7 show as 07/03/yyyy and are
                // stored as yyyy-03-07.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                getSelectedDate = sdf.format(calendar.getTime());

                // The flag was set by whichever field's click listener opened this dialog.
                if (host.isStartDateSelected) {
                    host.txtStartDateValues.setText(getSelectedDate);
                    host.strStartDateValPrint = getSelectedDate;
                    // Parsing the text just formatted from the same calendar yields the same day,
                    // so both forms of the date always agree.
                    java.util.Date parsed = sdf.parse(getSelectedDate);
                    SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
                    getServerFormatDate = tempDate.format(parsed);
                    host.startDateValue = getServerFormatDate;
                } else {
                    host.txtEndDateValues.setText(getSelectedDate);
                    host.strEndDateValPrint = getSelectedDate;
                    // Same round trip as for the start date, filling the end date's query form.
                    java.util.Date parsed = sdf.parse(getSelectedDate);
                    SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
                    getServerFormatDate = tempDate.format(parsed);
                    host.endDateValue = getServerFormatDate;
                }
            } catch (Exception e) {
                // On failure, the fields set before the exception keep their new values and the
                // rest keep their old ones.
                Log.e(TAG, "onDateSet: exception while selecting date", e);
                host.db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onDateSet", "exception while selecting date", "");
                Crashlytics.logException(e);
            }
        }
    }
}
