/*
 * Shows one member's milk collection totals for a chosen day and session, read from the local
 * database, and prints them as a slip on a Bluetooth receipt printer. A member is picked from the
 * autocomplete list or found with the search button. Either way clearFields runs first, then
 * DisplayData queries the collection table and fills the str fields, the entry-type flags and
 * isSelected. The print button reads those same fields, so nothing can print until DisplayData has
 * succeeded. If the printer is not open, the button opens the connection screen and runs again
 * from onActivityResult. The static date fields are shared with DatePickerFragment, which rewrites
 * them and clears the shown record.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.CustomerAdapter;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class MemberSlipReport extends BaseActivity {

    private final static String TAG = "MemberSlipReport";
    /**
     * Request code sent with the connection screen intent; onActivityResult reprints only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CONNECT_PRINTER = 1;

    AutoCompleteTextView edtMemberCode;
    Button btnSearch, btnStart, btnCancel;

    InternetConnection ic;
    AlertDialogBox ad;
    WidgetView wv;

    Spinner spinner_sessionType;
    /**
     * memberCode and memberName are set only by an autocomplete pick or a successful search, and
     * always before DisplayData runs; sessionTypeName is overwritten from the spinner on each
     * lookup.
     */
    String sessionTypeName = "Morning", memberCode, memberName;

    TextView txtSocietyName, txtCurrentDateValues, txtMemberCodeDisplay, txtSessionValues, txtCattleType, txtMemberName,
            txtAmount, txtRatePerLiter, txtSnf, txtFat, txtLiter, txtDate, txtTime;

    /**
     * Display format dd/MM/yyyy, used on screen and on the slip. It is static so the nested date
     * picker fragment can replace it.
     */
    static String date = "";
    /**
     * Created in DatePickerFragment.onCreateDialog and then updated in onDateSet, so onDateSet
     * depends on the dialog having been built first.
     */
    static Calendar calendar_data;
    /**
     * The same day as date, but in yyyy-MM-dd form, because it is compared with CollDate in the
     * DisplayData query.
     */
    String str_CurrentDateValues;

    /**
     * Filled from the first query row in DisplayData and read unchanged by both print methods.
     * clearFields blanks the views but leaves these strings alone.
     */
    String strSession = "M", strSociety, strCattle, strLiter, strFat, strSNF, strRate, strAmount, strTime, strKgFatRate;

    SharedPre sharedPre;
    DataBase db;

    GetWebServicesData gws;

    /**
     * A nonzero entry type adds a " * " marker after liters or fat/SNF, both on screen and on the
     * slip. A paymentType of 0 leaves SNF off entirely.
     */
    int litersEntryType = 0, fatSnfEntryType = 0;
    int paymentType = 0;

    //Printer
    boolean isSelected = false;
    /**
     * Both are built inside a try in onCreate and stay null if a constructor throws. Only PAct is
     * used by the print methods.
     */
    private PublicFunction PFun = null;
    private PublicAction PAct = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_slip_report);

        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.MemberSlip));

        // These helpers are created before the printer setup because the catch blocks below log
        // through db.
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);

        // A printer setup failure is logged, and the screen still opens so records can be viewed.
        try {
            PFun = new PublicFunction(this);
            PAct = new PublicAction(this);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "while initializing hprt printer function", "");
        }

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnStart = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        spinner_sessionType = (Spinner) findViewById(R.id.spinner_sessionType);
        edtMemberCode = (AutoCompleteTextView) findViewById(R.id.txtMemberCodeValue);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtAmount = (TextView) findViewById(R.id.txtAmount);
        txtRatePerLiter = (TextView) findViewById(R.id.txtRatePerLiter);
        txtSnf = (TextView) findViewById(R.id.txtSnf);
        txtFat = (TextView) findViewById(R.id.txtFat);
        txtLiter = (TextView) findViewById(R.id.txtLiter);
        txtMemberName = (TextView) findViewById(R.id.txtMemberName);
        txtCattleType = (TextView) findViewById(R.id.txtCattleType);
        txtSessionValues = (TextView) findViewById(R.id.txtSessionValues);
        txtMemberCodeDisplay = (TextView) findViewById(R.id.txtMemberCodeDisplay);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtSocietyName = (TextView) findViewById(R.id.txtSocietyName);
        txtCurrentDateValues = (TextView) findViewById(R.id.txtCurrentDateValues);

        try {
            // Two formats of today are kept: date for display and str_CurrentDateValues for the
            // query. The picker later updates both together.
            date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            str_CurrentDateValues = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            txtCurrentDateValues.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "while setting current date to textView", "");
        }

        txtCurrentDateValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog writes the chosen day back through the fragment, not through a
                // callback here.
                new DatePickerFragment().show(getFragmentManager(), "datePicker");
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelected turns true only at the end of a successful DisplayData, so a failed
                // or empty lookup blocks printing.
                if (!isSelected) {
                    wv.toast("Please select record to print.");
                } else {
                    //if Printer is not opened then move wait user to connect Printer; this click
                    //runs again from onActivityResult once the printer is connected.
                    if (!HPRTPrinterHelper.IsOpened()) {
                        Intent intent_btn = new Intent(
                                MemberSlipReport.this, Activity_Main.class);
                        startActivityForResult(intent_btn, REQUEST_CONNECT_PRINTER);
                        return;
                    }

                    // An unset preference reads as 0 and is treated as two inches. The slip has no
                    // eight-inch layout, so 8-inch paper takes the 4-inch slip.
                    if (sharedPre.getIntValues("printerPageWidth") == 0 || sharedPre.getIntValues("printerPageWidth") == 2) {
                        //2inches printer printing format
                        printDataForTwoInchesPageWidth();
                    } else if (sharedPre.getIntValues("printerPageWidth") == 4) {
                        printDataForFourInchesPageWidth();
                    } else if (sharedPre.getIntValues("printerPageWidth") == 8) {
                        // Any stored width other than 0, 2, 4 or 8 matches no branch, and the
                        // click prints nothing.
                        printDataForFourInchesPageWidth();
                    }
                }
            }
        });

        // Every member row is loaded once, when the screen is created, to feed the autocomplete
        // list.
        List<MMembersProfile> member_Data = db.getMembersProfile("Select * FROM MembersProfile");
        CustomerAdapter customerAdapter = new CustomerAdapter(this, R.layout.autosearch, R.id.customerNameLabel, member_Data);
        edtMemberCode.setAdapter(customerAdapter);
        edtMemberCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                MMembersProfile member = (MMembersProfile) parent.getItemAtPosition(position);
                // Clearing before the lookup resets isSelected, so if DisplayData fails, the
                // previous member's slip cannot be printed.
                clearFields();
                // memberCode is taken from the profile here without wv.M4D, while the search path
                // applies it. DisplayData applies wv.M4D again when it builds its query.
                memberCode = String.valueOf(member.getMemCode());
                memberName = member.getFname() + " " + member.getLname();
                DisplayData();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strCustID = edtMemberCode.getText().toString().trim();
                clearFields();
                if (strCustID.length() > 0) {
                    // Only the first matching profile is used when more than one row matches.
                    List<MMembersProfile> memberEntity = db.getMembersProfile("SELECT * FROM MembersProfile WHERE MemCode = '" + wv.M4D(strCustID) + "'");
                    if (memberEntity.size() > 0) {
                        memberCode = wv.M4D(String.valueOf(memberEntity.get(0).getMemCode()));
                        memberName = memberEntity.get(0).getFname() + " " + memberEntity.get(0).getLname();
                        DisplayData();
                    } else {
                        wv.toast("No MemberCode found.");
                    }
                } else {
                    wv.toast("Please enter Member Code");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connection screen answers RESULT_OK once it has opened the printer.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            btnStart.performClick();
        }
    }

    // ---------------------------------------------------------------------------------------------
    //                                              Printer  2inch
    // ---------------------------------------------------------------------------------------------

    private void printDataForTwoInchesPageWidth() //for 2 inches
    {
        try {
            // Each slip begins with the same raw byte write, then the language and before-print
            // setup, before any text is sent. The 4-inch method uses the same order.
            HPRTPrinterHelper.WriteData(new byte[]{0x1B, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            HPRTPrinterHelper.PrintText("--------------------------------\n");

            // The society name is sent without a newline; the next rule starts with one.
            HPRTPrinterHelper.PrintText(strSociety);

            HPRTPrinterHelper.PrintText("\n--------------------------------");

            HPRTPrinterHelper.PrintText("\n" + strTime + "     " + date);

            // Short labels (M, L, F, S) keep each field on one line of the narrow paper.
            HPRTPrinterHelper.PrintText("\nM = " + memberCode + " " + strSession + "  " + strCattle);

            HPRTPrinterHelper.PrintText("\n" + memberName);

            if (litersEntryType == 0) {
                HPRTPrinterHelper.PrintText("\nL = " + strLiter);
            } else {
                HPRTPrinterHelper.PrintText("\nL = " + strLiter + " * ");
            }

            // Fat stays on the liters line. SNF starts a new line in this layout, but stays on the
            // same line in the 4-inch layout.
            if (fatSnfEntryType == 0) {
                HPRTPrinterHelper.PrintText("  F = " + strFat);
                if (paymentType != 0) {
                    // The slip prints strSNF as stored, while the screen shows it through wv.M1D.
                    HPRTPrinterHelper.PrintText("\nS = " + strSNF);
                }
            } else {
                HPRTPrinterHelper.PrintText("  F = " + strFat + " * ");
                if (paymentType != 0) {
                    HPRTPrinterHelper.PrintText("\nS = " + strSNF + " * ");
                }
            }

            HPRTPrinterHelper.PrintText("\nKg Fat Rate = Rs. " + strKgFatRate);

            HPRTPrinterHelper.PrintText("\nRate/Lt = Rs. " + strRate);

            HPRTPrinterHelper.PrintText("\nAmount = Rs. " + strAmount + "\n");

            HPRTPrinterHelper.PrintText("--------------------------------\n");

            HPRTPrinterHelper.PrintText("          SUNDAIRY \n");

            // The blank lines after the footer feed paper out before AfterPrintAction runs.
            HPRTPrinterHelper.PrintText("--------------------------------\n\n\n\n\n");

            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "Activity_Main --> PrintSampleReceipt " + e.getMessage());
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "printDataForTwoInchesPageWidth", "", "");
        }
    }

    // ---------------------------------------------------------------------------------------------
    //                                             Printer 4inch
    // ---------------------------------------------------------------------------------------------

    private void printDataForFourInchesPageWidth() {
        try {
            HPRTPrinterHelper.WriteData(new byte[]{0x1B, 0x40});
            PAct.LanguageEncode();
            PAct.BeforePrintAction();

            // This rule is longer than the 2-inch one, to span the wider paper.
            HPRTPrinterHelper.PrintText("----------------------------------------\n");

            HPRTPrinterHelper.PrintText(strSociety);

            HPRTPrinterHelper.PrintText("\n----------------------------------------");

            HPRTPrinterHelper.PrintText("\nTime: " + strTime + "      Date: " + date);

            // The wider paper allows spelled-out labels such as MemCode, Session and Cattle on one
            // line.
            HPRTPrinterHelper.PrintText("\nMemCode: " + memberCode + "  Session: " + strSession + "  Cattle: " + strCattle);

            HPRTPrinterHelper.PrintText("\nMember Name: " + memberName);

            if (litersEntryType == 0) {
                HPRTPrinterHelper.PrintText("\nLtr = " + strLiter);
            } else {
                HPRTPrinterHelper.PrintText("\nLtr = " + strLiter + " * ");
            }

            if (fatSnfEntryType == 0) {
                HPRTPrinterHelper.PrintText("  Fat = " + strFat);
                if (paymentType != 0) {
                    // Unlike the 2-inch slip, SNF follows fat on the same line.
                    HPRTPrinterHelper.PrintText("  SNF = " + strSNF);
                }
            } else {
                HPRTPrinterHelper.PrintText("  Fat = " + strFat + " * ");
                if (paymentType != 0) {
                    HPRTPrinterHelper.PrintText("  SNF = " + strSNF + " * ");
                }
            }

            HPRTPrinterHelper.PrintText("\nKg Fat Rate = Rs. " + strKgFatRate);

            HPRTPrinterHelper.PrintText("\nRate/Lt = Rs. " + strRate);

            HPRTPrinterHelper.PrintText("\nAmount = Rs. " + strAmount + "\n");

            HPRTPrinterHelper.PrintText("----------------------------------------\n");

            HPRTPrinterHelper.PrintText("              SUNDAIRY \n");

            HPRTPrinterHelper.PrintText("----------------------------------------\n\n\n\n\n");

            PAct.AfterPrintAction();
        } catch (Exception e) {
            Log.e(TAG, "Activity_Main --> PrintSampleReceipt " + e.getMessage());
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "printDataForFourInchesPageWidth", "", "");
        }
    }

    /**
     * This resets only the print gate and the on-screen views. The str fields keep their old
     * values, and isSelected is what stops them from being printed.
     */
    private void clearFields() {
        isSelected = false;

        txtTime.setText("");
        txtDate.setText("");
        txtSocietyName.setText("");
        txtMemberCodeDisplay.setText("");
        txtSessionValues.setText("");
        txtCattleType.setText("");
        txtMemberName.setText("");
        txtLiter.setText("");
        txtFat.setText("");
        txtSnf.setText("");
        txtRatePerLiter.setText("");
        txtAmount.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one grouped query for the member, day and session, copies the single result row into
     * the fields and views, and sets isSelected last.
     */
    private void DisplayData() {
        try {
            List<MMilkCollection> milkCollectionDatas;

            // The spinner text decides the session: "Morning", in any letter case, gives M, and
            // any other text gives E.
            sessionTypeName = spinner_sessionType.getSelectedItem().toString();
            if (sessionTypeName.equalsIgnoreCase("Morning")) {
                strSession = "M";
            } else {
                strSession = "E";
            }
            // On LOLLIPOP and later, FAT and SNF are rounded in SQL by printf and the rows are
            // read by getMilkCollection. Older builds send the same query without printf and read
            // it with getMilkCollectionForLower.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fat and SNF are weighted by volume, not averaged per entry. For example, 10 L
                // at 4.0 FAT plus 5 L at 6.0 gives (40 + 30) / 15 ≈ 4.67, and
                // printf('%.2f') rounds it to two places. The query is built only from the date,
                // session and member code, so those must be set before this call.
                String query = "SELECT  Code,AutoID,MemCode,CollDate,CollTime,Count(CollSession) as CollSession,printf('%.2f',SUM(KgFat)/SUM(Liters)) as FAT,SUM(Amount) as Amount, SUM(Liters) as Liters," +
                        "group_concat(Cattle) AS Cattle,LitersEntryType,printf('%.2f',SUM(KgSnf)/SUM(Liters)) as SNF,AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn," +
                        "UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection Where CollDate='" + str_CurrentDateValues + "' " +
                        "AND CollSession='" + strSession + "' AND MemCode='" + wv.M4D(memberCode) + "' AND Locked <>'1' group by MemCode";
                // Amount is summed but Rate is a plain AVG, not weighted by volume. For example,
                // entries of 250 and 180 give Amount 430, and rates of 30 and 34 give Rate 32
                // whatever the liters. If SUM(Liters) is 0, SQLite division yields NULL for FAT
                // and SNF. Rows with Locked equal to '1' are left out.
                milkCollectionDatas = db.getMilkCollection(query);

                Log.e("TAG", "DTATAA-  " + query);
            } else {
                String query = "SELECT  Code,AutoID,MemCode,CollDate,CollTime,Count(CollSession) as CollSession,SUM(KgFat)/SUM(Liters) as FAT,SUM(Amount) as Amount, SUM(Liters) as Liters," +
                        "group_concat(Cattle) AS Cattle,LitersEntryType,SUM(KgSnf)/SUM(Liters) as SNF,AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn," +
                        "UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection Where CollDate='" + str_CurrentDateValues + "' " +
                        "AND CollSession='" + strSession + "' AND MemCode='" + wv.M4D(memberCode) + "' AND Locked <>'1' group by MemCode";
                milkCollectionDatas = db.getMilkCollectionForLower(query);
                Log.e("TAG", "DATA-  " + query);
            }

            // An empty result shows a toast and keeps printing blocked.
            if (milkCollectionDatas.size() > 0) {
                // Grouping by MemCode with a single MemCode filter gives at most one row, so the
                // first row is the whole result.
                MMilkCollection milkCollectionData = milkCollectionDatas.get(0);

                // This repeats the mapping done before the query, from the same sessionTypeName,
                // so strSession does not change.
                if (sessionTypeName.equalsIgnoreCase("Morning")) {
                    strSession = "M";
                } else {
                    strSession = "E";
                }
                // The society name comes from shared preferences, not from the collection row.
                strSociety = sharedPre.getStrValues("LocationName");
                strTime = milkCollectionData.getCollTime();
                strCattle = milkCollectionData.getCattle();
                // Only a lone B or C maps to Buf or Cow. Any other text, including a comma-joined
                // list from group_concat over several entries, shows Cow + Buf.
                if (strCattle.equalsIgnoreCase("B")) {
                    strCattle = "Buf";
                } else if (strCattle.equalsIgnoreCase("C")) {
                    strCattle = "Cow";
                } else {
                    strCattle = "Cow + Buf";
                }
                strLiter = milkCollectionData.getLiters();
                strFat = milkCollectionData.getFAT();
                strSNF = milkCollectionData.getSNF();
                strRate = milkCollectionData.getRate();
                strAmount = milkCollectionData.getAmount();
                strKgFatRate = milkCollectionData.getKgFatRate();
                paymentType = milkCollectionData.getPayment_Type();

                txtSocietyName.setText(strSociety);
                txtTime.setText(strTime);
                // The shown date is the picked day in dd/MM/yyyy, not CollDate from the row.
                txtDate.setText(date);
                txtMemberCodeDisplay.setText("M = " + memberCode);
                txtSessionValues.setText(strSession);
                txtCattleType.setText(strCattle);
                txtMemberName.setText(memberName);

                // The entry types are stored in fields here so both print methods can add the same
                // markers that are shown on screen.
                fatSnfEntryType = milkCollectionData.getFAT_SNF_EntryType();
                litersEntryType = milkCollectionData.getLitersEntryType();

                if (milkCollectionData.getLitersEntryType() == 0) {
                    txtLiter.setText("L = " + strLiter);
                } else {
                    txtLiter.setText("L = " + strLiter + " * ");
                }

                if (fatSnfEntryType == 0) {
                    txtFat.setText("F = " + strFat);
                    // When paymentType is 0, the SNF view stays blank, because clearFields emptied
                    // it before this lookup.
                    if (paymentType != 0) {
                        txtSnf.setText("S = " + wv.M1D(strSNF));
                    }
                } else {
                    txtFat.setText("F = " + strFat + " * ");
                    if (paymentType != 0) {
                        txtSnf.setText("S = " + wv.M1D(strSNF) + " * ");
                    }
                }

                // Kg fat rate and rate per liter share one view, separated by a blank line.
                txtRatePerLiter.setText("Kg Fat Rate = Rs. " + strKgFatRate + "\n\nRate/Lt = Rs. " + strRate);
                txtAmount.setText("Amount = Rs. " + strAmount);
                // Reached only when the record is filled in; the no-record branch and any
                // exception leave the flag false, so nothing half-loaded is printed.
                isSelected = true;

            } else {
                isSelected = false;
                wv.toast("No Milk Collection found for this member.");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "DisplayData", "", "");
        }
    }

    /**
     * Static, so the framework can re-create it after the activity is re-created; it writes
     * txtCurrentDateValues and the outer date fields through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog always opens on today's date, not on the date picked earlier.
            calendar_data = Calendar.getInstance();

            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // This cast requires the fragment to be attached to a MemberSlipReport, which is the
            // only activity that shows it.
            MemberSlipReport host = (MemberSlipReport) getActivity();
            // calendar_data is the instance built in onCreateDialog. It now holds the picked day,
            // and both date strings are formatted from it.
            calendar_data.set(year, month, day);

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                date = sdf.format(calendar_data.getTime());
                host.txtCurrentDateValues.setText(date);

                // The query string is made by formatting the displayed string and parsing it back,
                // so both always name the same day. Changing the date clears the shown record, so
                // a new search or pick is needed before printing.
                host.clearFields();
                Date dateValues = sdf.parse(date);
                SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd");
                host.str_CurrentDateValues = _sdf.format(dateValues);
                Log.e("TAG", "DATA" + host.str_CurrentDateValues);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                // The error is logged through the host's db, because the fragment is static and
                // has no database of its own.
                host.db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onDateSet", "while selecting date", "");
            }
        }
    }
}
