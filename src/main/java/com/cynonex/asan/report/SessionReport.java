/*
 * Shows a per-member milk collection summary for one chosen date and session, split into cow and
 * buffalo lists with totals, and prints it on a receipt printer through the HPRT SDK. Picking a
 * date in DatePickerFragment stores a display string and a yyyy-MM-dd query string, then calls
 * DisplayData; changing the session spinner also calls DisplayData. DisplayData runs one grouped
 * query per cattle type, binds each result to its list view, and stores the totals in fields that
 * the three print methods read later instead of recomputing them. The print button needs a prior
 * load with rows and an open printer connection, and then picks a receipt layout from the page
 * width kept in SharedPre.
 */
package com.cynonex.asan.report;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.SessionReportAdapter;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.ExpandableHeightListView;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SessionReport extends BaseActivity {
    private static final String TAG = SessionReport.class.getSimpleName();
    /**
     * Request code sent with the printer connection screen; onActivityResult retries printing only
     * when a result comes back with this code and RESULT_OK.
     */
    private static final int REQUEST_CONNECT_PRINTER = 1;
    TextView txtCurrentDateValues, CowSessionLayout, CowDetail, BuffSessionLayout, BuffDetail;
    Button btnStart, btnCancel;
    Spinner spinner_sessionType;
    /**
     * Defaults until DisplayData reads the spinner. sessionTypeName goes on screen and on
     * receipts, while strSession is the one-letter value compared with CollSession in the queries.
     */
    String sessionTypeName = "Morning", strSession = "M";
    /**
     * Display form of the picked date, dd/MM/yyyy. DatePickerFragment.onDateSet writes it, and the
     * panel headings and receipt headers use it. It stays empty until a date is picked.
     */
    static String date = "";
    /**
     * Replaced with a fresh instance each time the date dialog opens, then set to the picked day
     * in onDateSet, which formats it.
     */
    static Calendar calendar_data;
    /**
     * Query form of the picked date, yyyy-MM-dd, compared with CollDate in both queries; only
     * onDateSet sets it.
     */
    String str_CurrentDateValues;
    SharedPre sharedPre;
    WidgetView wv;
    DataBase db;
    /**
     * Used for every total and average shown or printed. It is set up in onCreate with "#.00" and
     * RoundingMode.HALF_UP.
     */
    DecimalFormat dfRate;
    ExpandableHeightListView cowlistView, bufflistView;
    GetWebServicesData gws;
    SessionReportAdapter sessionReportAdapter;
    /**
     * Each DisplayData run replaces these lists, and the print methods read them, so a receipt
     * lists the rows of the last load. The cow list is queried before the buffalo list.
     */
    List<MMilkCollection> mMilkCollectionCow, mMilkCollectionBuff;
    LinearLayout DisplayDetailsBuff, DisplayDetailsCow;
    AlertDialogBox ad;
    InternetConnection ic;
    /**
     * Totals for each cattle type, written only when that type's list has rows. If a later load
     * finds no rows they keep their old values, but nothing shows or prints them, because the
     * panel is hidden and the print code checks the list size first.
     */
    double cowTotLiter = 0.00, BuffTotLiter = 0.00;
    double cowAvgFat = 0.00, bufAvgFat = 0.00, cowSnfFat = 0.00, bufSnfFat = 0.00,
            cowTotAmount = 0.00, bufTotAmount = 0.00;
    /**
     * isSelected becomes true after the first DisplayData run, whether or not it succeeded.
     * hasRecords is true when at least one of the two lists has rows, so the print button requires
     * it to be true.
     */
    boolean isSelected = false, hasRecords = false;
    private PublicFunction PFun = null;
    private PublicAction PAct = null;

    /**
     * Helpers and the database are created before the views are looked up, because the catch
     * blocks and listeners set up below use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_report);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.SessionReport));
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);

        try {
            // "#.00" has an optional integer digit and rounds half up, so a double sum that lands
            // just below a cent still shows that cent. For example, 5.678 formats as "5.68" and
            // 0.5 as ".50".
            dfRate = new DecimalFormat("#.00");
            dfRate.setRoundingMode(RoundingMode.HALF_UP);
            // --------------------------------Printer Code--START-----------------------------------
            PFun = new PublicFunction(this);
            PAct = new PublicAction(this);
            // --------------------------------Printer Code--END-----------------------------------
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // Single quotes are stripped from the exception message before it is passed to ErIst,
            // along with the tag, the current time, the method name and a note.
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "onCreate", "while setting up printer functions", "");
        }

        // btnStart is the view with id btnSubmit; its click handler below is the print entry
        // point.
        btnStart = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        spinner_sessionType = (Spinner) findViewById(R.id.spinner_sessionType);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        CowSessionLayout = (TextView) findViewById(R.id.CowSessionLayout);
        CowDetail = (TextView) findViewById(R.id.cowDetail);

        BuffSessionLayout = (TextView) findViewById(R.id.sessionLayoutBuff);
        BuffDetail = (TextView) findViewById(R.id.buffDetail);

        cowlistView = (ExpandableHeightListView) findViewById(R.id.cowlistView);
        cowlistView.setExpanded(true);
        bufflistView = (ExpandableHeightListView) findViewById(R.id.bufflistView);
        bufflistView.setExpanded(true);
        DisplayDetailsBuff = (LinearLayout) findViewById(R.id.DisplayDetailsBuff);
        DisplayDetailsCow = (LinearLayout) findViewById(R.id.DisplayDetailsCow);

        // Both panels start hidden, and DisplayData shows a panel only when its query returns
        // rows.
        DisplayDetailsCow.setVisibility(View.GONE);
        DisplayDetailsBuff.setVisibility(View.GONE);

        // Every selection reloads both lists for the current date, so the session can be switched
        // without picking the date again.
        spinner_sessionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DisplayData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Tapping the date label opens the picker; onDateSet then replaces the label text with the
        // chosen date.
        txtCurrentDateValues = (TextView) findViewById(R.id.txtCurrentDateValues);
        txtCurrentDateValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //showing dialog
                DatePickerFragment newFragment = new DatePickerFragment();
                // The dialog's onDateSet stores the chosen date in both formats and reloads the
                // lists, so nothing else is needed here.
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order of checks matters: "select" comes first, then "no rows", then
                // printing. hasRecords has to be true for printing to go ahead.
                if (!isSelected) {
                    wv.toast("Please select record to print.");
                } else if (!hasRecords) {
                    wv.toast("No Record Found.");
                } else {
                    // When no printer connection is open, this starts the connection screen for a
                    // result, and the click runs again from onActivityResult once the printer is
                    // connected.
                    if (!HPRTPrinterHelper.IsOpened()) {
                        Intent intent = new Intent(SessionReport.this, Activity_Main.class);
                        startActivityForResult(intent, REQUEST_CONNECT_PRINTER);
                        return;
                    }

                    // print the data according to the printer page width set (0 = not set, two inches by default)
                    if ((sharedPre.getIntValues("printerPageWidth") == 0) ||
                            (sharedPre.getIntValues("printerPageWidth") == 2)) {
                        printDataForTwoInchesPageWidth();
                    } else if (sharedPre.getIntValues("printerPageWidth") == 4) {
                        printDataForFourInchesPageWidth();
                    } else if (sharedPre.getIntValues("printerPageWidth") == 8) {
                        printDataForEightInchesPageWidth();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connection screen answers RESULT_OK once it has opened the printer.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            // performClick runs the same checks again. The printer is open now, so this time the
            // click reaches the width selection and prints.
            btnStart.performClick();
        }
    }

    /**
     * Method to print the data in the two inches page width format
     */
    private void printDataForTwoInchesPageWidth() {
        try {
            // A fixed two-byte command is written first, and then LanguageEncode and
            // BeforePrintAction run; all of this happens before any text is sent.
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});

            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            // Rules here are 32 characters wide to fit the two-inch layout. The location name
            // printed under the first rule comes from SharedPre.
            HPRTPrinterHelper.PrintText("--------------------------------\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n--------------------------------\n");
            HPRTPrinterHelper.PrintText("         Session Report");
            HPRTPrinterHelper.PrintText("\n--------------------------------");
            // The buffalo section prints before the cow section, and each section is skipped when
            // its list is empty, so a receipt can hold one section or both.
            if (mMilkCollectionBuff.size() > 0) {
                HPRTPrinterHelper.PrintText("\n       Cattle  : Buffalo");
                HPRTPrinterHelper.PrintText("\n       Date    : " + date);
                HPRTPrinterHelper.PrintText("\n       Session : " + sessionTypeName);
                HPRTPrinterHelper.PrintText("\n--------------------------------");
                HPRTPrinterHelper.PrintText("\nMEM   LIT   |FAT/SNF|     AMT   ");
                HPRTPrinterHelper.PrintText("\n--------------------------------");
                // One line per member, in the MemCode order returned by the query.
                for (int i = 0; i < mMilkCollectionBuff.size(); i++) {
                    // Values are printed as the query returned them, without padding, so the
                    // columns line up only as far as the value lengths match. A * after a value
                    // marks a nonzero entry type: LitersEntryType for liters, FAT_SNF_EntryType
                    // for both FAT and SNF.
                    HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getMemCode() + " ");
                    // Example: member 12 with liters 5.50 and LitersEntryType 1, FAT 4.20, SNF
                    // 8.50, FAT_SNF_EntryType 0 and amount 220.00 prints as 12 5.50*  4.20/8.50
                    // 220.00.
                    if (mMilkCollectionBuff.get(i).getFAT_SNF_EntryType() == 0) {
                        if (mMilkCollectionBuff.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getLiters() + "  ");
                        } else {
                            HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getLiters() + "*  ");
                        }
                        HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getFAT() + "/");
                    } else {
                        if (mMilkCollectionBuff.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getLiters() + "  ");
                        } else {
                            HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getLiters() + "*  ");
                        }
                        HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getFAT() + "*/");
                    }
                    if (mMilkCollectionBuff.get(i).getFAT_SNF_EntryType() == 0) {
                        HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getSNF() + "");
                        HPRTPrinterHelper.PrintText(" " + mMilkCollectionBuff.get(i).getAmount() + "\n");
                    } else {
                        HPRTPrinterHelper.PrintText(mMilkCollectionBuff.get(i).getSNF() + "*");
                        HPRTPrinterHelper.PrintText(" " + mMilkCollectionBuff.get(i).getAmount() + "\n");
                    }
                }
                // Totals
                HPRTPrinterHelper.PrintText("--------------------------------");
                // The totals are not recomputed here. They are the fields DisplayData set on the
                // last load, formatted through dfRate.
                HPRTPrinterHelper.PrintText("\nTotal Members  : " + mMilkCollectionBuff.size());
                HPRTPrinterHelper.PrintText("\nTotal Liters   : " + dfRate.format(BuffTotLiter));
                HPRTPrinterHelper.PrintText("\nAverage Fat    : " + dfRate.format(bufAvgFat));
                HPRTPrinterHelper.PrintText("\nAverage SNF    : " + wv.M1D(dfRate.format(bufSnfFat)));
                HPRTPrinterHelper.PrintText("\nTotal Amountt  : " + dfRate.format(bufTotAmount));
            }
            if (mMilkCollectionCow.size() > 0) {

                // The two leading line breaks separate the cow block from a buffalo block above
                // it, or from the title rule when there is no buffalo block.
                HPRTPrinterHelper.PrintText("\n\n       Cattle  : Cow");
                HPRTPrinterHelper.PrintText("\n       Date    : " + date);
                HPRTPrinterHelper.PrintText("\n       Session : " + sessionTypeName);
                HPRTPrinterHelper.PrintText("\n--------------------------------");
                HPRTPrinterHelper.PrintText("\nMEM   LIT   |FAT/SNF|      AMT  ");
                HPRTPrinterHelper.PrintText("\n--------------------------------");

                // Cow rows use the same markers and spacing as the buffalo rows above.
                for (int i = 0; i < mMilkCollectionCow.size(); i++) {
                    HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getMemCode() + " ");
                    if (mMilkCollectionCow.get(i).getFAT_SNF_EntryType() == 0) {
                        if (mMilkCollectionCow.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getLiters() + "  ");
                        } else {
                            HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getLiters() + "*  ");
                        }
                        HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getFAT() + "/");
                    } else {
                        if (mMilkCollectionCow.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getLiters() + "  ");
                        } else {
                            HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getLiters() + "*  ");
                        }
                        HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getFAT() + "*/");
                    }
                    if (mMilkCollectionCow.get(i).getFAT_SNF_EntryType() == 0) {
                        HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getSNF() + "");
                        HPRTPrinterHelper.PrintText(" " + mMilkCollectionCow.get(i).getAmount() + "\n");
                    } else {
                        HPRTPrinterHelper.PrintText(mMilkCollectionCow.get(i).getSNF() + "*");
                        HPRTPrinterHelper.PrintText(" " + mMilkCollectionCow.get(i).getAmount() + "\n");
                    }
                }

                // Totals
                HPRTPrinterHelper.PrintText("--------------------------------");
                HPRTPrinterHelper.PrintText("\nTotal Members  : " + mMilkCollectionCow.size());
                HPRTPrinterHelper.PrintText("\nTotal Liters   : " + dfRate.format(cowTotLiter));
                HPRTPrinterHelper.PrintText("\nAverage Fat    : " + dfRate.format(cowAvgFat));
                HPRTPrinterHelper.PrintText("\nAverage SNF    : " + wv.M1D(dfRate.format(cowSnfFat)));
                HPRTPrinterHelper.PrintText("\nTotal Amount   : " + dfRate.format(cowTotAmount));
            }

            // The closing rule and footer come after whichever sections printed.
            HPRTPrinterHelper.PrintText("\n--------------------------------\n");
            HPRTPrinterHelper.PrintText("          DAIRYWORKS \n");
            HPRTPrinterHelper.PrintText("--------------------------------\n\n\n\n\n");
            // This is reached only when every earlier call succeeded. An exception jumps to the
            // catch below, and this step does not run.
            PAct.AfterPrintAction();

        } catch (Exception e) {
            // A failure is logged and reported here, and nothing is shown to the user.
            Log.e(TAG, "printDataForTwoInchesPageWidth: exception while printing data for two inches " +
                    "page width:\n", e);
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "printDataForTwoInchesPageWidth", "", "");
        }
    }

    /**
     * Method to print the data in the four inches page width format
     */
    private void printDataForFourInchesPageWidth() {
        try {
            // Same start sequence as the two-inch layout; what differs is the 40-character width
            // and the fixed-width number formats.
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});

            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            // Fixed-width formats keep the columns aligned: df1 gives 6.5 as 06.5, df2 gives 5.5
            // as 005.50, and df3 gives 220 as 00220.00. They use DecimalFormat's default rounding,
            // not the HALF_UP set on dfRate.
            DecimalFormat df1 = new DecimalFormat("00.0");
            DecimalFormat df2 = new DecimalFormat("000.00");
            DecimalFormat df3 = new DecimalFormat("00000.00");

            HPRTPrinterHelper.PrintText("----------------------------------------\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n----------------------------------------\n");
            HPRTPrinterHelper.PrintText("            Session Report");
            HPRTPrinterHelper.PrintText("\n----------------------------------------");
            if (mMilkCollectionBuff.size() > 0) {
                HPRTPrinterHelper.PrintText("\n            Cattle: Buffalo");
                HPRTPrinterHelper.PrintText("\n            Date: " + date);
                HPRTPrinterHelper.PrintText("\n            Session: " + sessionTypeName);
                HPRTPrinterHelper.PrintText("\n----------------------------------------");
                HPRTPrinterHelper.PrintText("\n| MEM |   LIT  |  FAT |  SNF |    AMT  |");
                HPRTPrinterHelper.PrintText("\n----------------------------------------");
                for (int i = 0; i < mMilkCollectionBuff.size(); i++) {
                    // Each row opens with the member code between bars. In this layout the liters,
                    // FAT, SNF and amount strings are parsed to doubles before they are formatted.
                    HPRTPrinterHelper.PrintText("| "+mMilkCollectionBuff.get(i).getMemCode() + "| ");
                    if (mMilkCollectionBuff.get(i).getFAT_SNF_EntryType() == 0) {
                        if (mMilkCollectionBuff.get(i).getLitersEntryType() == 0) {
                            // Double.parseDouble throws on a value that is not a number. The
                            // method then ends in the catch below, and the remaining rows and
                            // AfterPrintAction are not sent.
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionBuff.get(i).getLiters())) + " | ");
                        } else {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionBuff.get(i).getLiters())) + "*| ");
                        }
                        // Example: liters 5.5 with LitersEntryType 0 and FAT 4.2 print as 005.50 |
                        // 04.2 |. A nonzero FAT_SNF_EntryType would give 04.2*| instead.
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionBuff.get(i).getFAT())) + " |");
                    } else {
                        if (mMilkCollectionBuff.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionBuff.get(i).getLiters())) +" | ");
                        } else {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionBuff.get(i).getLiters())) + "*| ");
                        }
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionBuff.get(i).getFAT())) + "*| ");
                    }
                    if (mMilkCollectionBuff.get(i).getFAT_SNF_EntryType() == 0) {
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionBuff.get(i).getSNF())) + " | ");
                        HPRTPrinterHelper.PrintText(df3.format(Double.parseDouble(mMilkCollectionBuff.get(i).getAmount())) + "|\n");

                    } else {
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionBuff.get(i).getSNF())) + "*| ");
                        HPRTPrinterHelper.PrintText(df3.format(Double.parseDouble(mMilkCollectionBuff.get(i).getAmount())) + "|\n");
                    }
                }
                // Totals
                HPRTPrinterHelper.PrintText("\n----------------------------------------");
                // The totals again come from the DisplayData fields, in the same order as in the
                // two-inch layout.
                HPRTPrinterHelper.PrintText("\nTotal Members  : " + mMilkCollectionBuff.size());
                HPRTPrinterHelper.PrintText("\nTotal Liters   : " + dfRate.format(BuffTotLiter));
                HPRTPrinterHelper.PrintText("\nAverage Fat    : " + dfRate.format(bufAvgFat));
                HPRTPrinterHelper.PrintText("\nAverage SNF    : " + wv.M1D(dfRate.format(bufSnfFat)));
                HPRTPrinterHelper.PrintText("\nTotal Amount   : Rs. " + dfRate.format(bufTotAmount));
            }
            if (mMilkCollectionCow.size() > 0) {
                // The cow block follows the buffalo block and uses the same formats and markers.
                HPRTPrinterHelper.PrintText("\n\n            Cattle: Cow");
                HPRTPrinterHelper.PrintText("\n            Date: " + date);
                HPRTPrinterHelper.PrintText("\n            Session: " + sessionTypeName);
                HPRTPrinterHelper.PrintText("\n----------------------------------------");
                HPRTPrinterHelper.PrintText("\n| MEM |   LIT  |  FAT |  SNF |    AMT  |");
                HPRTPrinterHelper.PrintText("\n----------------------------------------\n");

                for (int i = 0; i < mMilkCollectionCow.size(); i++) {
                    HPRTPrinterHelper.PrintText("| "+mMilkCollectionCow.get(i).getMemCode() + "| ");
                    if (mMilkCollectionCow.get(i).getFAT_SNF_EntryType() == 0) {
                        if (mMilkCollectionCow.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionCow.get(i).getLiters())) + " | ");
                        } else {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionCow.get(i).getLiters())) + "*| ");
                        }
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionCow.get(i).getFAT())) + " | ");
                    } else {
                        if (mMilkCollectionCow.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionCow.get(i).getLiters())) + " | ");
                        } else {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionCow.get(i).getLiters())) + "*| ");
                        }
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionCow.get(i).getFAT())) + "*| ");
                    }
                    if (mMilkCollectionCow.get(i).getFAT_SNF_EntryType() == 0) {
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionCow.get(i).getSNF())) + " | ");
                        HPRTPrinterHelper.PrintText(df3.format(Double.parseDouble(mMilkCollectionCow.get(i).getAmount())) + "|\n");
                    } else {
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionCow.get(i).getSNF())) + "*| ");
                        HPRTPrinterHelper.PrintText(df3.format(Double.parseDouble(mMilkCollectionCow.get(i).getAmount())) + "|\n");
                    }
                }

                HPRTPrinterHelper.PrintText("\n----------------------------------------");
                HPRTPrinterHelper.PrintText("\nTotal Members  : " + mMilkCollectionCow.size());
                HPRTPrinterHelper.PrintText("\nTotal Liters   : " + dfRate.format(cowTotLiter));
                HPRTPrinterHelper.PrintText("\nAverage Fat    : " + dfRate.format(cowAvgFat));
                HPRTPrinterHelper.PrintText("\nAverage SNF    : " + wv.M1D(dfRate.format(cowSnfFat)));
                HPRTPrinterHelper.PrintText("\nTotal Amount   : " + dfRate.format(cowTotAmount));
            }
            HPRTPrinterHelper.PrintText("\n----------------------------------------\n");
            HPRTPrinterHelper.PrintText("              DAIRYWORKS \n");
            HPRTPrinterHelper.PrintText("----------------------------------------\n\n\n\n\n");

            PAct.AfterPrintAction();

        } catch (Exception e) {
            Log.e(TAG, "printDataForFourInchesPageWidth: exception while printing data for four inches page width:\n", e);
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "printDataForFourInchesPageWidth", "", "");
        }
    }

    /**
     * Method to print the data in the eight inches page width format
     */
    private void printDataForEightInchesPageWidth() {
        try {
            // Same start sequence and number formats as the four-inch layout, with 60-character
            // rules and more padding between columns.
            HPRTPrinterHelper.WriteData(new byte[]{0x1b, 0x40});

            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            DecimalFormat df1 = new DecimalFormat("00.0");
            DecimalFormat df2 = new DecimalFormat("000.00");
            DecimalFormat df3 = new DecimalFormat("00000.00");

            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n");
            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            HPRTPrinterHelper.PrintText("\n            Session Report");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            if (mMilkCollectionBuff.size() > 0) {
                HPRTPrinterHelper.PrintText("\n            Cattle: Buffalo");
                HPRTPrinterHelper.PrintText("\n            Date: " + date);
                HPRTPrinterHelper.PrintText("\n            Session: " + sessionTypeName);
                HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
                HPRTPrinterHelper.PrintText("\n|   MEM   |     LIT    |    FAT   |    SNF   |       AMT   |");
                HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
                for (int i = 0; i < mMilkCollectionBuff.size(); i++) {
                    // Row cells are separated by bars with extra spaces, and the * markers follow
                    // the same entry-type rules as in the narrower layouts.
                    HPRTPrinterHelper.PrintText("|   "+mMilkCollectionBuff.get(i).getMemCode() + "  |   ");
                    if (mMilkCollectionBuff.get(i).getFAT_SNF_EntryType() == 0) {
                        if (mMilkCollectionBuff.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionBuff.get(i).getLiters())) + "   |   ");
                        } else {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionBuff.get(i).getLiters())) + "*  |   ");
                        }
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionBuff.get(i).getFAT())) + "   |  ");
                    } else {
                        if (mMilkCollectionBuff.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionBuff.get(i).getLiters())) + "   |   ");
                        } else {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionBuff.get(i).getLiters())) + "*  |   ");
                        }
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionBuff.get(i).getFAT())) + "*  |   ");
                    }
                    if (mMilkCollectionBuff.get(i).getFAT_SNF_EntryType() == 0) {
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionBuff.get(i).getSNF())) + "   |   ");
                        HPRTPrinterHelper.PrintText(df3.format(Double.parseDouble(mMilkCollectionBuff.get(i).getAmount())) + "  |  \n");
                    } else {
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionBuff.get(i).getSNF())) + "*  |   ");
                        HPRTPrinterHelper.PrintText(df3.format(Double.parseDouble(mMilkCollectionBuff.get(i).getAmount())) + "  |  \n");
                    }
                }
                HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
                // The member count is the list size. That equals the number of members, because
                // the query returns one row per MemCode.
                HPRTPrinterHelper.PrintText("\nTotal Members  : " + mMilkCollectionBuff.size());
                HPRTPrinterHelper.PrintText("\nTotal Liters   : " + dfRate.format(BuffTotLiter));
                HPRTPrinterHelper.PrintText("\nAverage Fat    : " + dfRate.format(bufAvgFat));
                HPRTPrinterHelper.PrintText("\nAverage SNF    : " + wv.M1D(dfRate.format(bufSnfFat)));
                HPRTPrinterHelper.PrintText("\nTotal Amount   : Rs. " + dfRate.format(bufTotAmount));
            }
            if (mMilkCollectionCow.size() > 0) {
                HPRTPrinterHelper.PrintText("\n\n            Cattle: Cow");
                HPRTPrinterHelper.PrintText("\n            Date: " + date);
                HPRTPrinterHelper.PrintText("\n            Session: " + sessionTypeName);
                HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
                HPRTPrinterHelper.PrintText("\n|   MEM   |     LIT    |    FAT   |    SNF   |       AMT   |");
                HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
                for (int i = 0; i < mMilkCollectionCow.size(); i++) {
                    HPRTPrinterHelper.PrintText("| "+mMilkCollectionCow.get(i).getMemCode() + "  |   ");
                    if (mMilkCollectionCow.get(i).getFAT_SNF_EntryType() == 0) {
                        if (mMilkCollectionCow.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionCow.get(i).getLiters())) + "   |   ");
                        } else {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionCow.get(i).getLiters())) + "*  |   ");
                        }
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionCow.get(i).getFAT())) + "   |   ");
                    } else {
                        if (mMilkCollectionCow.get(i).getLitersEntryType() == 0) {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionCow.get(i).getLiters())) + "   |   ");
                        } else {
                            HPRTPrinterHelper.PrintText(df2.format(Double.parseDouble(mMilkCollectionCow.get(i).getLiters())) + "*  |   ");
                        }
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionCow.get(i).getFAT())) + "*  |   ");
                    }
                    if (mMilkCollectionCow.get(i).getFAT_SNF_EntryType() == 0) {
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionCow.get(i).getSNF())) + "   |   ");
                        HPRTPrinterHelper.PrintText(df3.format(Double.parseDouble(mMilkCollectionCow.get(i).getAmount())) + "  |  \n");
                    } else {
                        HPRTPrinterHelper.PrintText(df1.format(Double.parseDouble(mMilkCollectionCow.get(i).getSNF())) + "*  |   ");
                        HPRTPrinterHelper.PrintText(df3.format(Double.parseDouble(mMilkCollectionCow.get(i).getAmount())) + "  |  \n");
                    }
                }
                HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
                HPRTPrinterHelper.PrintText("\nTotal Members  : " + mMilkCollectionCow.size());
                HPRTPrinterHelper.PrintText("\nTotal Liters   : " + dfRate.format(cowTotLiter));
                HPRTPrinterHelper.PrintText("\nAverage Fat    : " + dfRate.format(cowAvgFat));
                HPRTPrinterHelper.PrintText("\nAverage SNF    : " + wv.M1D(dfRate.format(cowSnfFat)));
                HPRTPrinterHelper.PrintText("\nTotal Amount   : " + dfRate.format(cowTotAmount));
            }

            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
            HPRTPrinterHelper.PrintText("              DAIRYWORKS \n");
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n\n\n\n\n");
            // Reached only when no earlier step threw.
            PAct.AfterPrintAction();

        } catch (Exception e) {
            Log.e(TAG, "printDataForEightInchesPageWidth: exception while printing data for four inches page width:\n", e);
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "printDataForEightInchesPageWidth", "", "");
        }
    }

    /**
     * Hook method invoked when a menu item in this activity has been clicked.
     * Finishes the activity for the Up/Home button and otherwise falls back to the
     * default implementation.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method reloads both cattle lists for the chosen date and session, refreshes the panels
     * and totals, and sets hasRecords. It is called whenever the spinner changes and after each date
     * is picked.
     */
    private void DisplayData() {
        // Both loads share this try, so an exception in the cow part also skips the buffalo part,
        // and hasRecords keeps whatever value it had reached by then.
        try {
            // hasRecords is reset first so that it reflects only this run. The cow branch and the
            // buffalo branch can each set it to true.
            hasRecords = false;
            // Morning in any letter case maps to M, and every other spinner entry maps to E; for
            // example Evening gives E.
            sessionTypeName = spinner_sessionType.getSelectedItem().toString();
            if (sessionTypeName.equalsIgnoreCase("Morning"))
                strSession = "M";
            else
                strSession = "E";

            // On Lollipop and later, the query rounds FAT, SNF, Amount and Liters to two decimals
            // in SQL with printf and is read through getMilkCollection. Older platforms get the
            // unrounded expressions and read them through getMilkCollectionForLower.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Rows with Locked equal to '1' are left out, and the rest are grouped per member,
                // so each member gets one row. FAT and SNF are weighted by liters: KgFat 20 over 4
                // liters plus KgFat 30 over 6 liters gives FAT 50 / 10 = 5.00. SQLite fills the
                // columns that are not aggregated from one of the grouped rows.
                String sql = "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession,printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT,printf('%.2f',SUM(Amount)) as Amount, printf('%.2f',SUM(Liters)) as Liters,Cattle,LitersEntryType,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF,AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection WHERE CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='C'" + " AND Locked <>'1' group by MemCode,Cattle  order by MemCode";
                mMilkCollectionCow = db.getMilkCollection(sql);

            } else {
                String sql = "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession,(SUM(KgFat)/SUM(Liters)) as FAT,SUM(Amount) as Amount, SUM(Liters) as Liters,Cattle,LitersEntryType,(SUM(KgSnf)/SUM(Liters)) as SNF,AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection WHERE CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='C'" + " AND Locked <>'1' group by MemCode,Cattle  order by MemCode";
                mMilkCollectionCow = db.getMilkCollectionForLower(sql);
            }

            // The cow panel is filled, and the cow totals set, only when the query returned at
            // least one row.
            if (mMilkCollectionCow.size() > 0) {

                DisplayDetailsCow.setVisibility(View.VISIBLE);
                // The buffalo list below reuses the same adapter field, so after both lists load
                // it refers to the buffalo adapter.
                sessionReportAdapter = new SessionReportAdapter(this, mMilkCollectionCow);
                cowlistView.setAdapter(sessionReportAdapter);
                String cowSessionDate = sharedPre.getStrValues("LocationName") + "\nSession Report\n Cow\n" + date + "\n" + sessionTypeName + "\n";
                CowSessionLayout.setText(cowSessionDate);

                // Total liters is computed first because the FAT and SNF averages below divide by
                // it.
                cowTotLiter = calculateLit(mMilkCollectionCow);
                // calculateAVGFAT returns the sum of FAT times liters, so dividing gives a
                // liter-weighted average: 10 liters at 4.00 and 30 liters at 6.00 give (40 + 180)
                // / 40 = 5.50.
                cowAvgFat = calculateAVGFAT(mMilkCollectionCow) / cowTotLiter;
                cowSnfFat = calculateAVGSNF(mMilkCollectionCow) / cowTotLiter;
                cowTotAmount = calculateAmount(mMilkCollectionCow);

                // The panel text is formatted with dfRate, so the totals on screen match the ones
                // printed later.
                String cowDetail = "Tot Mem : " + mMilkCollectionCow.size() + "\nTot Lit : " +
                        dfRate.format(cowTotLiter) + "\nAvg Fat : " + dfRate.format(cowAvgFat) + " \nAvg SNF : " +
                        wv.M1D(dfRate.format(cowSnfFat)) + " \nTot Amt : " + dfRate.format(cowTotAmount) + " \n";
                CowDetail.setText(cowDetail);

                hasRecords = true;
            } else {
                DisplayDetailsCow.setVisibility(View.GONE);
            }

            // Same platform split and query as for cow, with Cattle='B' in place of 'C'.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String sql = "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession,printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT,printf('%.2f',SUM(Amount)) as Amount, printf('%.2f',SUM(Liters)) as Liters,Cattle,LitersEntryType,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF,AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection  Where CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='B'" + " AND Locked <>'1' group by MemCode,Cattle  order by MemCode";
                mMilkCollectionBuff = db.getMilkCollection(sql);
            } else {
                String sql = "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession,(SUM(KgFat)/SUM(Liters)) as FAT,SUM(Amount) as Amount, SUM(Liters) as Liters,Cattle,LitersEntryType,(SUM(KgSnf)/SUM(Liters)) as SNF,AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection  Where CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='B'" + " AND Locked <>'1' group by MemCode,Cattle  order by MemCode";
                mMilkCollectionBuff = db.getMilkCollectionForLower(sql);
            }

            // Buffalo goes through the same steps as cow and writes the BuffTotLiter, bufAvgFat,
            // bufSnfFat and bufTotAmount fields.
            if (mMilkCollectionBuff.size() > 0) {
                DisplayDetailsBuff.setVisibility(View.VISIBLE);
                sessionReportAdapter = new SessionReportAdapter(this, mMilkCollectionBuff);
                bufflistView.setAdapter(sessionReportAdapter);
                String buffSessionDate = sharedPre.getStrValues("LocationName") + "\nSession Report\n Buffalo\n" + date + "\n" + sessionTypeName + "\n";
                BuffSessionLayout.setText(buffSessionDate);
                BuffTotLiter = calculateLit(mMilkCollectionBuff);
                bufAvgFat = calculateAVGFAT(mMilkCollectionBuff) / BuffTotLiter;
                bufSnfFat = calculateAVGSNF(mMilkCollectionBuff) / BuffTotLiter;
                bufTotAmount = calculateAmount(mMilkCollectionBuff);

                String bufDetail = "Tot Mem : " + mMilkCollectionBuff.size() + "\nTot Lit : " +
                        dfRate.format(BuffTotLiter) + "\nAvg Fat : " + dfRate.format(bufAvgFat) + " \nAvg SNF : " +
                        wv.M1D(dfRate.format(bufSnfFat)) + " \nTot Amt : " + dfRate.format(bufTotAmount) + " \n";
                BuffDetail.setText(bufDetail);

                hasRecords = true;
            } else {
                DisplayDetailsBuff.setVisibility(View.GONE);
                // "No Record Found." appears only when both lists are empty, because hasRecords is
                // still false only in that case.
                if (!hasRecords)
                    wv.toast("No Record Found.");
            }

        } catch (Exception e) {
            // After a failure the panels keep whatever state they had reached before the
            // exception.
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "DisplayData", "", "");
        }
        // This is outside the try block, so a failed load still counts as a selection. hasRecords
        // then decides whether printing can go ahead.
        isSelected = true;
    }

    /**
     * Sums Liters over the list, and an empty list gives 0. If a value cannot be parsed, the loop
     * stops there and the method returns the sum of the rows before it.
     */
    private double calculateLit(List<MMilkCollection> mMilkCollections) {
        double tot_lit = 0.00;
        try {
            for (int i = 0; i < mMilkCollections.size(); i++) {
                tot_lit += Double.parseDouble(mMilkCollections.get(i).getLiters());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "calculateLit", "", "");
        }
        return tot_lit;
    }

    /**
     * Returns a sum, not an average: FAT times liters for each row, added up. DisplayData divides
     * it by total liters. On a parse failure it returns the partial sum of the earlier rows.
     */
    private double calculateAVGFAT(List<MMilkCollection> mMilkCollections) {
        double fat = 0.00;
        try {
            for (int i = 0; i < mMilkCollections.size(); i++) {
                fat += Double.parseDouble(mMilkCollections.get(i).getFAT()) * Double.parseDouble(mMilkCollections.get(i).getLiters());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);

            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "calculateAVGFAT", "", "");
        }

        return fat;
    }

    /**
     * Works like calculateAVGFAT with SNF in place of FAT. It returns the sum of SNF times liters,
     * and DisplayData divides that by total liters.
     */
    private double calculateAVGSNF(List<MMilkCollection> mMilkCollections) {
        double snf = 0.00;
        try {
            for (int i = 0; i < mMilkCollections.size(); i++) {
                snf += Double.parseDouble(mMilkCollections.get(i).getSNF()) * Double.parseDouble(mMilkCollections.get(i)
                        .getLiters());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "calculateAVGSNF", "", "");

        }

        return snf;
    }

    /**
     * Sums the Amount strings, and an empty list gives 0. A value that cannot be parsed stops the
     * loop, and the method returns the sum so far.
     */
    private double calculateAmount(List<MMilkCollection> mMilkCollections) {
        double amount = 0.00;
        try {
            for (int i = 0; i < mMilkCollections.size(); i++) {
                amount += Double.parseDouble(mMilkCollections.get(i).getAmount());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                    .trim(), "calculateAmount", "", "");
        }
        return amount;
    }

    /**
     * Static, so the framework can re-create it after the activity is re-created; it reaches the
     * activity's fields through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * The picker opens on today's date each time, because calendar_data is replaced with the
         * current time before the dialog is built.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of Date picker and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The fragment must be attached to a SessionReport, because it casts getActivity() and
         * writes that activity's fields directly.
         */
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            SessionReport host = (SessionReport) getActivity();
            // The picker's month is zero-based like Calendar's, so it is passed straight to set.
            calendar_data.set(year, month, day);

            try {
                // The date is formatted as dd/MM/yyyy for the label and receipts, then parsed back
                // and re-formatted as yyyy-MM-dd for the CollDate comparison. Both formatters use
                // the default locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                date = dateFormat.format(calendar_data.getTime());

                host.txtCurrentDateValues.setText(date);

                Date date1 = dateFormat.parse(date);
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                host.str_CurrentDateValues = dateFormat1.format(date1);

                Log.e("TAG", "DATA" + host.str_CurrentDateValues);

                // The reload runs only after both date strings are set, because DisplayData builds
                // its queries from str_CurrentDateValues and its headings from date.
                host.DisplayData();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                // Uses the activity's db field, since this static fragment holds no database
                // reference of its own.
                host.db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "")
                        .trim(), "onDateSet", "while selecting date", "");
            }
        }
    }
}
