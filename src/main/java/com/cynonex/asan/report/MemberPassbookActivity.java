/*
 * Shows and prints one member's milk collection passbook for a chosen date range. onCreate sets up
 * the database, toast helper, print helper and preferences. initActivity loads every member into
 * the autocomplete, and onClick connects the two date fields to DatePickerFragment and member
 * picks to the query. Every date or member choice runs getMembersPassbookPrintData, which checks
 * the inputs, queries MilkCollection grouped by day and session, fills the list and sets
 * isDataSelected. printMemberPassbookReport needs that flag and an open printer, going through the
 * connection screen when none is open, then prints one of three layouts chosen by the stored page
 * width.
 */
package com.cynonex.asan.report;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.CustomerAdapter;
import com.cynonex.asan.adapter.MemberPassbookAdapter;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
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

public class MemberPassbookActivity extends BaseActivity {
    private PublicAction PAct = null;
    private SharedPre sharedPre;

    private static final String TAG = "MemberPassbookActivity";
    private static final int REQUEST_CONNECT_PRINTER = 1;
    /**
     * Shared by every DatePickerFragment. onCreateDialog sets it and onDateSet reads it, so a date
     * can only be set after a dialog has been created.
     */
    private static Calendar calendar;

    private AutoCompleteTextView autoTvMemberCode;
    private TextView txtStartDateValues, txtEndDateValues;
    private ListView lvMemberPassbook;

    private List<MMilkCollection> mMilkCollectionList;

    /**
     * Set by the click on a date field just before the picker opens, and read in onDateSet to
     * decide which field the picked date fills.
     */
    private boolean isStartDateSelected;
    /**
     * yyyy-MM-dd forms of the chosen dates, used in the SQL BETWEEN and in compareDate. They start
     * empty and are only filled from onDateSet.
     */
    private String startDateValue = "", endDateValue = "";

    /**
     * True only after the last query returned at least one row. The print step reads it, and it
     * also guarantees that mMilkCollectionList.get(0) exists.
     */
    private boolean isDataSelected;
    /**
     * memberCode stays empty until a member is picked from the autocomplete. currentDate is
     * yyyy-MM-dd after initActivity but becomes dd/MM/yyyy once printing starts, and the latter is
     * the form printed.
     */
    private String memberCode = "", currentTime = "", currentDate = "";
    /**
     * dd/MM/yyyy forms of the chosen dates, shown in the header of every printout. Their lengths
     * are the first two checks before querying.
     */
    private String strStartDateValPrint = "", strEndDateValPrint = "";

    private DataBase db;
    private CustomerAdapter customerAdapter;
    private WidgetView wv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_passbook);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.members_passbook));

        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        PAct = new PublicAction(this);
        sharedPre = new SharedPre(this);

        initActivity();
        onClick();

    }

    private void initActivity() {
        try {
            lvMemberPassbook = (ListView) findViewById(R.id.lvMemberPassbook);
            txtEndDateValues = (TextView) findViewById(R.id.txtEndDateValues);
            autoTvMemberCode = (AutoCompleteTextView) findViewById(R.id.txtMemberCodeValue);
            txtStartDateValues = (TextView) findViewById(R.id.txtStartDateValues);

            // Every member profile is loaded once here. Members added after the screen opens do
            // not appear until the activity is created again.
            List<MMembersProfile> members = db.getMembersProfile("Select * FROM MembersProfile");
            customerAdapter = new CustomerAdapter(this, R.layout.autosearch, R.id.customerNameLabel, members);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            currentDate = dateFormat.format(new Date());// Find todays date
        } catch (Exception ex) {
            Log.e(TAG, "initActivity: exception while initializing activity:\n", ex);
            Crashlytics.logException(ex);
            // Single quotes are removed from the message before ErIst records it. The other catch
            // blocks in this class do the same.
            db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "initActivity", "", "");
        }
    }

    private void onClick() {
        try {
            // Both date fields open the same fragment class. Only the isStartDateSelected value
            // set beforehand tells onDateSet which date it is receiving.
            txtStartDateValues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isStartDateSelected = true;
                    DatePickerFragment newFragment = new DatePickerFragment();
                    newFragment.show(getFragmentManager(), "datePicker");
                }
            });

            txtEndDateValues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isStartDateSelected = false;
                    DatePickerFragment newFragment = new DatePickerFragment();
                    newFragment.show(getFragmentManager(), "datePicker");
                }
            });

            autoTvMemberCode.setAdapter(customerAdapter);
            // Picking a member runs the query straight away. If either date is still missing, the
            // user only gets the matching toast.
            autoTvMemberCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    MMembersProfile member = (MMembersProfile) parent.getItemAtPosition(position);
                    // The member's code is stored as text and pasted into the WHERE clause.
                    // Picking another member replaces it for the next query.
                    memberCode = String.valueOf(member.getMemCode());
                    getMembersPassbookPrintData();
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "onClick: exception while setting up event listeners:\n", ex);
            Crashlytics.logException(ex);
            db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "onClick", "", "");
        }
    }

    /**
     * Checks run in a fixed order: start date, end date, end date not after today, then member.
     * Only the first missing item gets a toast, and the list view is left as it was, but it can no
     * longer be printed.
     */
    private void getMembersPassbookPrintData() {
        try {
            String query;
            // The dates may have changed, so the list shown before no longer matches them.
            isDataSelected = false;
            if (strStartDateValPrint.length() == 0) {
                wv.toast("Please Select Start Date.");
            } else if (strEndDateValPrint.length() == 0) {
                wv.toast("Please Select End Date.");
            } else if (compareDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), endDateValue) == 1) {
                // end date lies after today
                wv.toast("Please Select Now or Before Date of Current Date.");
            } else if (memberCode.length() == 0) {
                wv.toast("Please select a Member.");
            } else {
                // On Lollipop and later, PRINTF returns FAT, SNF, Amount, Liters and Rate as
                // two-decimal text, and getMilkCollection reads the rows. The older branch returns
                // the raw sums and averages and reads them through getMilkCollectionForLower.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Rows are grouped per member, date and session, so one line stands for one
                    // session of one day. FAT and SNF are weighted by volume, not averaged per
                    // entry. For example, 10 L at 4.0 FAT and 5 L at 5.0 give 65 / 15 = 4.33
                    // after rounding. BETWEEN on yyyy-MM-dd text includes both end
                    // days, and rows with Locked = '1' are left out.
                    query = "SELECT Code, AutoID, MemCode, CollDate, CollTime, CollSession, PRINTF('%.2f', SUM(KgFat) / SUM(Liters)) AS FAT, PRINTF('%.2f', SUM(Amount)) AS Amount, " +
                            "PRINTF('%.2f', SUM(Liters)) AS Liters, Cattle, LitersEntryType, PRINTF('%.2f', SUM(KgSnf) / SUM(Liters)) AS SNF, AVG(CLR) AS CLR, FAT_SNF_EntryType, " +
                            "PRINTF('%.2f', AVG(Rate)) AS Rate, Amount_Type, ReceiptPrinted,SentStatus, SentOn, UploadStatus, UploadOn, IsSync, SampleNo, VoucherNo, IsUpdate, " +
                            "MemName, KgFatRate, Payment_Type, Locked, KgFat, KgSnf, OldWeight, OldFat, OldSNF, OldAmount FROM MilkCollection WHERE MemCode = '" +
                            memberCode + "' AND CollDate BETWEEN '" + startDateValue + "' AND '" + endDateValue + "' AND LOCKED <> '1' GROUP BY MemCode, CollDate, CollSession ORDER BY MemCode, CollDate ASC";
                    // The result replaces the previous list. The print methods read this field, so
                    // they always print the latest query.
                    mMilkCollectionList = db.getMilkCollection(query);
                } else {
                    query = "SELECT Code, AutoID, MemCode, CollDate, CollTime, CollSession, SUM(KgFat) / SUM(Liters) AS FAT, SUM(Amount) AS Amount, " +
                            "SUM(Liters) AS Liters, Cattle, LitersEntryType, SUM(KgSnf)/SUM(Liters) AS SNF, AVG(CLR) AS CLR, FAT_SNF_EntryType, " +
                            "AVG(Rate) AS Rate,Amount_Type, ReceiptPrinted, SentStatus, SentOn, UploadStatus, UploadOn, IsSync, SampleNo, VoucherNo, IsUpdate, " +
                            "MemName, KgFatRate, Payment_Type, Locked, KgFat, KgSnf, OldWeight, OldFat, OldSNF, OldAmount FROM MilkCollection WHERE " +
                            "MemCode = '" + memberCode + "' AND CollDate BETWEEN '" + startDateValue + "' AND '" + endDateValue + "' AND Locked <>'1' GROUP BY MemCode, " +
                            "CollDate, CollSession ORDER BY MemCode, CollDate ASC";

                    // Same grouping, filter and order as the Lollipop query, only without PRINTF
                    // formatting.
                    mMilkCollectionList = db.getMilkCollectionForLower(query);
                }

                // isDataSelected is true only when the query returns rows, and it is the only
                // check printMemberPassbookReport makes before printing.
                if (mMilkCollectionList != null) {
                    // An empty result still gets an adapter, which clears the rows shown from an
                    // earlier query.
                    MemberPassbookAdapter adapter = new MemberPassbookAdapter(this, mMilkCollectionList);
                    lvMemberPassbook.setAdapter(adapter);
                    isDataSelected = mMilkCollectionList.size() > 0;
                } else {
                    isDataSelected = false;
                    Log.e(TAG, "getMembersPassbookPrintData: milk collection list is null.");
                }
            }
        } catch (Exception ex) {
            isDataSelected = false;
            Log.e(TAG, "getMembersPassbookPrintData: exception while getting member ", ex);
            Crashlytics.logException(ex);
            db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "getMembersPassbookPrintData", "", "");
        }
    }

    /**
     * Takes a View so it can act as a click handler. The view is not used.
     */
    public void finishActivity(View view) {
        finish();
    }

    /**
     * Runs the same checks and query as a date or member pick, using the selections already made.
     */
    public void getMembersPassbookDetails(View view) {
        getMembersPassbookPrintData();
    }

    /**
     * Can be called with a null view from onActivityResult. The view is never read, so the retry
     * after connecting goes through the same path.
     */
    public void printMemberPassbookReport(View view) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            // The time and date are taken every time printing is tried, so a retry after
            // connecting stamps the later moment.
            currentTime = dateFormat.format(new Date());// Find current time

            dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            currentDate = dateFormat.format(new Date());// Find todays date
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
                Crashlytics.logException(ex);
                db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "printMemberPassbookReport", " when converting date", "");
            } catch (Exception logEx) {
                Log.e(TAG, "printMemberPassbookReport: exception while print data:\n", logEx);
                Crashlytics.logException(logEx);
                db.ErIst(TAG, Constants.getDate(), logEx.getMessage().replaceAll("'", "").trim(), "printMemberPassbookReport", " in method somewhere", "");
                return;
            }
        }

        try {
            if (!isDataSelected) {
                wv.toast("No record found to print.");
            } else {
                // With no printer open, the connection screen is started for a result and this
                // print runs again from onActivityResult once the printer is connected.
                if (!HPRTPrinterHelper.IsOpened()) {
                    Intent intent = new Intent(this, Activity_Main.class);
                    startActivityForResult(intent, REQUEST_CONNECT_PRINTER);
                    return;
                }
                // A stored width of 0 uses the two-inch layout, like an explicit 2. Any value
                // other than 0, 2, 4 or 8 prints nothing and shows no message.
                if (sharedPre.getIntValues("printerPageWidth") == 0 || sharedPre.getIntValues("printerPageWidth") == 2) {
                    printDataForTwoInchesPageWidth();
                } else if (sharedPre.getIntValues("printerPageWidth") == 4) {
                    printDataForFourInchesPageWidth();
                } else if (sharedPre.getIntValues("printerPageWidth") == 8) {
                    printDataForEightInchesPageWidth();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "printMemberPassbookReport: exception while print data:\n", ex);
            Crashlytics.logException(ex);
            db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "printMemberPassbookReport", " in method somewhere", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled connection screen, is ignored, so nothing prints.
        super.onActivityResult(requestCode, resultCode, data);
        // The connection screen answers RESULT_OK once it has opened the printer.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            printMemberPassbookReport(null);
        }
    }

    /**
     * Narrow layout. Each grouped row takes four printed lines of labelled fields instead of a
     * table, between 32-dash rules, followed by the liter and amount totals.
     */
    private void printDataForTwoInchesPageWidth() {
        try {
            // Initialize the printer
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            HPRTPrinterHelper.PrintText("--------------------------------\n");
            // The location name comes from preferences and is printed as stored, with no padding
            // or trimming.
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n--------------------------------\n");
            HPRTPrinterHelper.PrintText("Member's Passbook");
            HPRTPrinterHelper.PrintText("\nTime: " + currentTime + " Date: " + currentDate);
            HPRTPrinterHelper.PrintText("\nS: " + strStartDateValPrint + "  E: " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n--------------------------------\n");

            double amount = 0.0, liters = 0.0;
            SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outgoingFormat = new SimpleDateFormat("dd/MM/yyyy");

            // Every row has the same MemCode because of the WHERE clause, so the first row
            // supplies the member header. It is never empty here, because isDataSelected is only
            // true for a non-empty list.
            HPRTPrinterHelper.PrintText("Mem = " + mMilkCollectionList.get(0).getMemCode() + " - " + mMilkCollectionList.get(0).getMemName());
            for (int i = 0; i < mMilkCollectionList.size(); i++) {
                // The totals are parsed back from the row strings. A value that is not a number
                // throws, lines already sent stay printed, and AfterPrintAction is skipped.
                amount += Double.parseDouble(mMilkCollectionList.get(i).getAmount());
                liters += Double.parseDouble(mMilkCollectionList.get(i).getLiters());

                // The stored yyyy-MM-dd date is shown as dd/MM/yyyy. A date that fails to parse
                // ends the printout the same way as a bad number.
                HPRTPrinterHelper.PrintText("\nDate : " + outgoingFormat.format(incomingFormat.parse(mMilkCollectionList.get(i).getCollDate())) + "\n");
                HPRTPrinterHelper.PrintText("SSN  : " + mMilkCollectionList.get(i).getCollSession() + "   ");
                HPRTPrinterHelper.PrintText("LTR : " + mMilkCollectionList.get(i).getLiters() + "\n");
                HPRTPrinterHelper.PrintText("FAT  : " + mMilkCollectionList.get(i).getFAT() + "   ");
                HPRTPrinterHelper.PrintText("SNF : " + mMilkCollectionList.get(i).getSNF() + "\n");
                HPRTPrinterHelper.PrintText("Amount : " + mMilkCollectionList.get(i).getAmount() + "\n");
            }
            HPRTPrinterHelper.PrintText("--------------------------------\n");
            // The double sums are printed with two decimals, so 12.5 + 3.25 prints as 15.75 and a
            // whole sum such as 20 prints as 20.00.
            HPRTPrinterHelper.PrintText("Total Liters : " + new DecimalFormat("0.00").format(liters) + "\n");
            HPRTPrinterHelper.PrintText("Total Amount : " + new DecimalFormat("0.00").format(amount));
            HPRTPrinterHelper.PrintText("\n--------------------------------\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception ex) {
            Log.e(TAG, "printDataForTwoInchesPageWidth: exception while printing data.:\n", ex);
            Crashlytics.logException(ex);
            db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "printDataForTwoInchesPageWidth", "", "");
        }
    }

    /**
     * Table layout. Each row is formatted to fixed widths so it lines up under the 40-character
     * header, then the totals follow.
     */
    private void printDataForFourInchesPageWidth() {
        try {
            // Initialize the printer
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            HPRTPrinterHelper.PrintText("\nMember's Passbook");
            HPRTPrinterHelper.PrintText("\nTime: " + currentTime + " Date: " + currentDate);
            HPRTPrinterHelper.PrintText("\nS: " + strStartDateValPrint + "  E: " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            HPRTPrinterHelper.PrintText("\n|  Date  | S| LIT  | FAT | SNF |   AMT |");
            HPRTPrinterHelper.PrintText("\n----------------------------------------");

            double amount = 0.0, liters = 0.0;
            // 00.0 pads FAT and SNF to four characters, so 4.333 becomes 04.3. 0000.00 pads the
            // amount to seven characters, so 325.5 becomes 0325.50. 000.00 pads liters to six
            // characters, so 15 becomes 015.00.
            DecimalFormat decimalFormat1 = new DecimalFormat("00.0");
            DecimalFormat decimalFormat2 = new DecimalFormat("0000.00");
            DecimalFormat decimalFormat3 = new DecimalFormat("000.00");
            SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd");
            // dd/MM/yy gives eight characters, the width of the Date column. The two-digit year
            // keeps the row inside 40 characters.
            SimpleDateFormat outgoingFormat = new SimpleDateFormat("dd/MM/yy");

            HPRTPrinterHelper.PrintText("\nMem = " + mMilkCollectionList.get(0).getMemCode() + " - " + mMilkCollectionList.get(0).getMemName() + "\n");

            for (int i = 0; i < mMilkCollectionList.size(); i++) {
                amount += Double.parseDouble(mMilkCollectionList.get(i).getAmount());
                liters += Double.parseDouble(mMilkCollectionList.get(i).getLiters());
                String strDate = outgoingFormat.format(incomingFormat.parse(mMilkCollectionList.get(i).getCollDate()));
                String strCollSession = mMilkCollectionList.get(i).getCollSession();
                // The amount and the other fields are formatted from the raw string here, while
                // the totals use their own parse. DecimalFormat's default half-even rounding
                // applies to each cell.
                String strAmount = decimalFormat2.format(Double.parseDouble(mMilkCollectionList.get(i).getAmount()));
                String strFat = decimalFormat1.format(Double.parseDouble(mMilkCollectionList.get(i).getFAT()));
                String strSNF = decimalFormat1.format(Double.parseDouble(mMilkCollectionList.get(i).getSNF()));
                String strLiters = decimalFormat3.format(Double.parseDouble(mMilkCollectionList.get(i).getLiters()));
                // The columns only line up while each value fits its pattern width. An amount of
                // 10000 prints as 10000.00, one character wider, and moves the rest of the row
                // right.
                HPRTPrinterHelper.PrintText("|" + strDate + "| " + strCollSession + "|" + strLiters + "| " + strFat + "| " + strSNF + "|" + strAmount + "|\n");

            }
            HPRTPrinterHelper.PrintText("----------------------------------------\n");
            HPRTPrinterHelper.PrintText("Total Liters : " + new DecimalFormat("0.00").format(liters) + "\n");
            HPRTPrinterHelper.PrintText("Total Amount : " + new DecimalFormat("0.00").format(amount));
            HPRTPrinterHelper.PrintText("\n----------------------------------------\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception ex) {
            Log.e(TAG, "printDataForFourInchesPageWidth: exception while printing data:\n", ex);
            Crashlytics.logException(ex);
            db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "printDataForFourInchesPageWidth", "", "");
        }
    }

    /**
     * Same data and formats as the four-inch layout, laid out with wider spacing under 60-dash
     * rules.
     */
    private void printDataForEightInchesPageWidth() {
        try {
            // Initialize the printer
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\nMember's Passbook");
            HPRTPrinterHelper.PrintText("\nTime: " + currentTime + " Date: " + currentDate);
            HPRTPrinterHelper.PrintText("\nS: " + strStartDateValPrint + "  E: " + strEndDateValPrint);
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\n|    Date    |   S  |   LIT    |   FAT   |  SNF  |    AMT  |");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");

            double amount = 0.0, liters = 0.0;

            // Same patterns as the four-inch table, so a cell has the same digits in both layouts
            // and only the spacing around it changes.
            DecimalFormat decimalFormat1 = new DecimalFormat("00.0");
            DecimalFormat decimalFormat2 = new DecimalFormat("0000.00");
            DecimalFormat decimalFormat3 = new DecimalFormat("000.00");
            SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outgoingFormat = new SimpleDateFormat("dd/MM/yy");

            HPRTPrinterHelper.PrintText("\nMem = " + mMilkCollectionList.get(0).getMemCode() + " - " + mMilkCollectionList.get(0).getMemName() + "\n");

            for (int i = 0; i < mMilkCollectionList.size(); i++) {
                amount += Double.parseDouble(mMilkCollectionList.get(i).getAmount());
                liters += Double.parseDouble(mMilkCollectionList.get(i).getLiters());
                String strDate = outgoingFormat.format(incomingFormat.parse(mMilkCollectionList.get(i).getCollDate()));
                String strCollSession = mMilkCollectionList.get(i).getCollSession();
                String strAmount = decimalFormat2.format(Double.parseDouble(mMilkCollectionList.get(i).getAmount()));
                String strFat = decimalFormat1.format(Double.parseDouble(mMilkCollectionList.get(i).getFAT()));
                String strSNF = decimalFormat1.format(Double.parseDouble(mMilkCollectionList.get(i).getSNF()));
                String strLiters = decimalFormat3.format(Double.parseDouble(mMilkCollectionList.get(i).getLiters()));
                // The extra spaces around each formatted value centre it under the wider header.
                // The session value is printed as stored, so a longer session text pushes the
                // later columns right.
                HPRTPrinterHelper.PrintText("|  " + strDate + "  |   " + strCollSession + "  |  " + strLiters + "  |   " + strFat + "  |  " + strSNF + " | " + strAmount + " |\n");
            }
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n");
            // The totals are indented four spaces here, but the sums are the same as in the
            // narrower layouts.
            HPRTPrinterHelper.PrintText("    Total Liters : " + new DecimalFormat("0.00").format(liters) + "\n");
            HPRTPrinterHelper.PrintText("    Total Amount : " + new DecimalFormat("0.00").format(amount));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n\n\n\n\n");
            PAct.AfterPrintAction();
        } catch (Exception ex) {
            Log.e(TAG, "printDataForEightInchesPageWidth: exception while printing data:\n", ex);
            Crashlytics.logException(ex);
            db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "printDataForEightInchesPageWidth", "", "");
        }
    }

    /**
     * Static, so the framework can re-create it after the activity is re-created; it reaches the
     * activity's fields through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A new Calendar at the current moment is made every time a dialog opens, so the
            // picker always starts at today rather than at the last chosen date.
            calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The host is cast to this activity, so the fragment only works when shown from
            // MemberPassbookActivity.
            MemberPassbookActivity host = (MemberPassbookActivity) getActivity();
            // DatePicker months are zero-based, and Calendar.set takes them the same way, so the
            // month needs no shift.
            calendar.set(year, month, day);
            try {
                SimpleDateFormat outgoingFormat = new SimpleDateFormat("dd/MM/yyyy");
                String date = outgoingFormat.format(calendar.getTime());

                if (host.isStartDateSelected) {
                    host.txtStartDateValues.setText(date);
                    // The printed form is taken from the same formatted string as the field text,
                    // so screen and printout always agree.
                    host.strStartDateValPrint = date;

                    // Convert date to 'yyyy-MM-dd' format
                    Date startDate = outgoingFormat.parse(date);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    host.startDateValue = dateFormat.format(startDate);
                    // Re-querying after each pick means that picking the start date first only
                    // shows the end-date toast until an end date is chosen.
                    host.getMembersPassbookPrintData();
                } else {
                    host.txtEndDateValues.setText(date);
                    host.strEndDateValPrint = date;

                    // Convert date to 'yyyy-MM-dd' format
                    Date endDate = outgoingFormat.parse(date);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    host.endDateValue = dateFormat.format(endDate);
                    host.getMembersPassbookPrintData();
                }
            } catch (Exception ex) {
                Log.e(TAG, "onDateSet: exception while selecting date", ex);
                Crashlytics.logException(ex);
                // The activity's database is reached through host, because the static fragment has
                // no db field of its own.
                host.db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "onDateSet", "exception while selecting date", "");
            }
        }
    }

    /**
     * Returns 1 when d1 is before d2, 2 when they are the same day, and 0 when d1 is after d2 or
     * either date fails to parse. For example, d1 one day before d2 gives 1.
     */
    private int compareDate(String d1, String d2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date date1 = format.parse(d1);
            java.util.Date date2 = format.parse(d2);

            // Both strings parse to midnight in yyyy-MM-dd, so any time of day drops out and only
            // the calendar days are compared.
            if (date1.compareTo(date2) > 0) {
                return 0;
            } else if (date1.compareTo(date2) < 0) {
                return 1;
            } else if (date1.compareTo(date2) == 0) {
                return 2;
            } else {
                return 0;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "compareDate", "", "");
            return 0;
        }
    }
}
