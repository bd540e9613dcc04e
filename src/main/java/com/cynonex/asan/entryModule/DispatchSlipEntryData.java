/*
 * Records a milk dispatch against one ODairyRegister row, chosen by date, session and cattle
 * category, and can also print a dispatch slip. onCreate binds the views, creates the helpers,
 * attaches the listeners and fills in today's defaults. When a record is passed in, it then fills
 * the form from that record. Two text watchers keep the kilogram field equal to litres per can ×
 * cans × 1.03. Submit and Print both validate the form, find the target row, check the total
 * against purchase and local-sales weight, clear the edited record's old row if the entry moved,
 * and write the dispatch columns. Print then reads fat and SNF back and prints at the stored page
 * width.
 */
package com.cynonex.asan.entryModule;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.ODairyRegister;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity hosting the dispatch form. All database access goes through db, and printer output goes
 * through HPRTPrinterHelper, with PAct's before-print and after-print actions around each slip.
 */
public class DispatchSlipEntryData extends BaseActivity {
    EditText edtVolume, edtCans, edtKgVolume;
    Spinner spinner_cattleType, spinner_sessionType;
    Button btnSubmit, btnCancel;
    WidgetView wv;
    SharedPre sharedPre;
    DataBase db;
    AlertDialogBox ad;
    TextView edtDate;
    Button btnPrint;
    /**
     * These are static, so they outlive one instance of this activity and are shared with
     * DatePickerFragment. The click handlers fill them and the print methods read them afterwards.
     * selectedDate holds dd/MM/yyyy while shown and yyyy-MM-dd once a handler converts it.
     * selectedPrintedDate keeps the on-screen form for the slip.
     */
    static String selectedDate, selectedPrintedDate, selectedTime, selectedCattleType, selectedSession, selectedSessionPrinted, selectedVolume, selectedKgVolume, selectedCans, selectedDispatchSnf, selectedDispatchFat;
    /**
     * Created in the picker's onCreateDialog and then changed in onDateSet, so the dialog must be
     * created before a date can be set.
     */
    static Calendar calendar_data;
    /**
     * Read once in onCreate. setValues, both row lookups and leaveOwnRowWhenMoved branch on
     * whether it is null.
     */
    ODairyRegister oDairyRegister = null;
    PublicFunction PFun;
    /**
     * Stays null if its constructor throws in initObject. Each print method then throws inside its
     * own try and ends with the printer toast or a false result.
     */
    PublicAction PAct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_slip_entry_data);
        setHeader(R.id.toolbar, R.id.titletool,getString(R.string.title_activity_dispatch_slip_entry));
        // This is null for a new entry. When it is non-null the screen edits that record, and the
        // lookups below let that record through the "not yet dispatched" filter.
        oDairyRegister = (ODairyRegister) getIntent().getSerializableExtra("objectValues");
        // The order matters. Views are bound before anything touches them, and wv exists before
        // initFieldData calls it. setValues runs last, so the text watchers are already attached
        // when it fills the fields, and its date and session replace today's defaults.
        initWidget();
        initObject();
        initEventListener();
        initFieldData();
        if (oDairyRegister != null) {
            setValues();
        }
    }

    private void setValues() {
        // The volume is not stored; it is worked back from the stored weight as the list shows it:
        // weight / (cans × 1.03).
        edtVolume.setText(wv.M2D(String.valueOf(oDairyRegister.getDispatchNoteWeight() / (oDairyRegister.getDispatchNoteCan() * 1.03))));
        // The stored date is yyyy-MM-dd and is shown as dd/MM/yyyy, the form Submit parses back.
        // If parsing fails, the date field keeps today's date from initFieldData.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(oDairyRegister.getEntryDate());
            selectedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
            edtDate.setText(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "M" selects position 0 and anything else position 1. Submit maps the spinner text back,
        // "Morning" to M and anything else to E, so both mappings must match the spinner entries.
        if (oDairyRegister.getSession().equalsIgnoreCase("M")) {
            spinner_sessionType.setSelection(0);
        } else {
            spinner_sessionType.setSelection(1);
        }
        // Same scheme for category: "B" selects position 0, and Submit maps "Buffalo" back to B.
        if (oDairyRegister.getCategory().equalsIgnoreCase("B")) {
            spinner_cattleType.setSelection(0);
        } else {
            spinner_cattleType.setSelection(1);
        }
        // Setting cans fires the cans watcher, which recomputes the kilogram field from volume and
        // cans. The next line then puts back the stored weight, so the form opens with the saved
        // value rather than the recomputed, formatted one.
        edtCans.setText(String.valueOf(oDairyRegister.getDispatchNoteCan()));
        edtKgVolume.setText(String.valueOf(oDairyRegister.getDispatchNoteWeight()));
    }

    private void initFieldData() {
        try {
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
            Date now = new Date();
            // Taken once, when the screen opens. It becomes the time part of DispatchNoteEntryTime
            // and appears on every printed slip, and it is not refreshed on submit or print.
            selectedTime = formatTime.format(now);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date();
            String today = dateFormat.format(date);
            // Today's date as dd/MM/yyyy is ten characters, so it passes the handlers' check of at
            // least 9.
            edtDate.setText(today);
            // The default session comes from wv.isAM on the current time: position 0 when it
            // returns true, else 1.
            if (wv.isAM(selectedTime)) {
                spinner_sessionType.setSelection(0);
            } else {
                spinner_sessionType.setSelection(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    private void initEventListener() {
        // The kilogram field is derived only, so it cannot take focus; users change it through
        // volume or cans.
        edtKgVolume.setFocusable(false);
        edtKgVolume.setFocusableInTouchMode(false);
        edtCans.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Runs on every change to cans. An empty volume or empty cans sets the
                    // kilogram field to 0. A zero volume shows a toast and leaves the field
                    // unchanged. Text Float.valueOf cannot parse, such as a lone ".", throws and
                    // is caught, also leaving it unchanged.
                    selectedCans = s.toString();
                    selectedVolume = (edtVolume.getText().toString().trim());
                    if (selectedVolume.length() == 0) {
                        edtKgVolume.setText("0");
                        return;
                    } else if (Float.valueOf(selectedVolume) == 0) {
                        wv.toast("Please Enter Volume greater than 0 liter");
                        return;
                    } else if(s.length() <= 0) {
                        edtKgVolume.setText("0");
                        return;
                    }
                    // litres to kilograms
                    double kgVolume = Float.valueOf(selectedVolume) * Float.valueOf(selectedCans) * 1.03;
                    // For example, 20 litres per can × 2 cans × 1.03 = 41.2, passed through wv.M2D
                    // before it is shown.
                    String kgVolumeFormat = wv.M2D(String.valueOf(kgVolume));
                    edtKgVolume.setText(kgVolumeFormat);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        edtVolume.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Mirrors the cans watcher with the roles swapped, except that zero cans
                    // returns with no toast and no change to the kilogram field.
                    selectedVolume = s.toString();
                    selectedCans = (edtCans.getText().toString().trim());
                    if (selectedCans.length() == 0) {
                        edtKgVolume.setText("0");
                        return;
                    } else if (Float.valueOf(selectedCans) == 0) {
                        return;
                    }else if(s.length() <= 0) {
                        edtKgVolume.setText("0");
                        return;
                    }
                    // litres to kilograms
                    double kgVolume = Float.valueOf(selectedVolume) * Float.valueOf(selectedCans) * 1.03;
                    String kgVolumeFormat = wv.M2D(String.valueOf(kgVolume));
                    edtKgVolume.setText(kgVolumeFormat);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows LocalSalesEntryData's nested DatePickerFragment through the platform
                // fragment manager, under the tag "datePicker".
                DialogFragment newFragment = new LocalSalesEntryData.DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes the screen without writing anything.
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    selectedDate = edtDate.getText().toString().trim();
                    selectedPrintedDate = selectedDate;
                    // dd/MM/yyyy is ten characters, so anything shorter than 9 counts as no date.
                    // The text is then turned into yyyy-MM-dd, the form the ODairyRegister queries
                    // compare against. If parsing fails, the error is only printed and
                    // selectedDate keeps the typed form.
                    if (selectedDate.length() < 9) {
                        wv.toast("Please Select Date");
                        return;
                    } else {
                        try {
                            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(selectedDate);
                            selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    selectedCattleType = spinner_cattleType.getSelectedItem().toString();
                    String cattleCode;
                    // Buffalo becomes B with voucher digit 1, and anything else C with 0. The
                    // letter filters rows, and the digit goes into the voucher number.
                    if (selectedCattleType.equalsIgnoreCase("Buffalo")) {
                        selectedCattleType = "B";
                        cattleCode="1";
                    } else {
                        selectedCattleType = "C";
                        cattleCode="0";
                    }
                    selectedSession = spinner_sessionType.getSelectedItem().toString();
                    String sessionCode;
                    // Morning becomes M with digit 0, and anything else E with 1.
                    // selectedSessionPrinted keeps the word for the truck sheet header.
                    if (selectedSession.equalsIgnoreCase("Morning")) {
                        selectedSession = "M";
                        sessionCode="0";
                        selectedSessionPrinted = "Morning";
                    } else {
                        selectedSession = "E";
                        sessionCode="1";
                        selectedSessionPrinted = "Evening";
                    }
                    selectedVolume = (edtVolume.getText().toString().trim());
                    // A lone "." is rejected here, before Float.valueOf would throw on it. Other
                    // unparsable text throws and reaches the outer catch, which shows nothing.
                    if (selectedVolume.length() == 0 || selectedVolume.equals(".")) {
                        wv.toast("Please Enter Volume greater than 0 liter");
                        return;
                    } else if (Float.valueOf(selectedVolume) == 0) {
                        wv.toast("Please Enter Volume greater than 0 liter");
                        return;
                    }
                    selectedCans = (edtCans.getText().toString().trim());
                    if (selectedCans.length() == 0) {
                        wv.toast("Please Enter Rate greater than 0 liter");
                        return;
                    } else if (Float.valueOf(selectedCans) == 0) {
                        wv.toast("Please Enter Rate greater than 0 liter");
                        return;
                    }
                    // Taken as shown, so the stored DispatchNoteWeight is the watcher's formatted
                    // result. When editing without touching volume or cans, it is the stored
                    // weight that setValues put back.
                    selectedKgVolume = (edtKgVolume.getText().toString().trim());
                    // A new entry only matches rows with no voucher number and no dispatch weight
                    // yet, so a row is dispatched at most once. When editing, the edited row also
                    // matches, so that it can be updated again.
                    String rowQuery = "Select Code,PurchaseMilkWeight From ODairyRegister WHERE EntryDate='" + selectedDate + "' AND Session='" + selectedSession + "' AND Category='" + selectedCattleType + "' AND DispatchVoucherNo ISNULL AND DispatchNoteWeight ISNULL";
                    if (oDairyRegister != null) {
                        rowQuery = "Select Code,PurchaseMilkWeight From ODairyRegister WHERE EntryDate='" + selectedDate + "' AND Session='" + selectedSession + "' AND Category='" + selectedCattleType + "' AND (DispatchVoucherNo ISNULL AND DispatchNoteWeight ISNULL OR Code=" + oDairyRegister.getCode() + ")";
                    }
                    Log.e("TAG", "onClick: " + rowQuery);
                    // The code treats first as the matched row's Code and second as its
                    // PurchaseMilkWeight, in the order the query selects them.
                    Pair<String, String> pair = db.getSingleStringDouble(rowQuery);
                    Log.e("TAG", "onClick: " + pair.first + "  " + pair.second);

                    // A missing or "0" purchase weight stops the submit. The litres dispatched are
                    // the litres per can times the cans.
                    if (pair.second == null || pair.second.equalsIgnoreCase("0")) {
                        wv.toast("No Milk available for Dispatched");
                        return;
                    } else if (!(Float.valueOf(pair.second) >= Float.valueOf(selectedVolume) * Float.valueOf(selectedCans))) {
                        wv.toast("You Enter more milk Volume as per Available.");
                        return;
                    }

                    // Looked up by the Code just found. A null result is treated as no local
                    // sales.
                    String selectLocalWeight = "Select LocalWeight FROM ODairyRegister WHERE Code='" + pair.first + "'";
                    String localKgWeight = db.get_ScalarQueryStringFromDB(selectLocalWeight);
                    Log.e("TAG", "onClick: " + localKgWeight);
                    if (localKgWeight == null)
                        localKgWeight = "0";

                    // The update is allowed when there are no local sales, or when local sales
                    // plus the litres dispatched stay at or under the purchase weight. For example,
                    // a purchase of 100 with local 30 allows up to 70 litres, e.g. 2 cans of 35.
                    if (localKgWeight.equalsIgnoreCase("0") || (Float.valueOf(localKgWeight) + Float.valueOf(selectedVolume) * Float.valueOf(selectedCans) <= Float.valueOf(pair.second))) {
                        // Runs before the update, so when an edit moves to another row the old row
                        // is cleared first and the new row then receives the dispatch.
                        leaveOwnRowWhenMoved(pair.first);
                        // The voucher number is the date digits yyyyMMdd followed by the session
                        // digit and then the cattle digit, so an evening buffalo entry ends in 11.
                        // Fat and SNF are copied from the row's own purchase columns, the user id
                        // comes from shared preferences, and isSync is reset to '0'.
                        String query = ("Update ODairyRegister set DispatchNoteEntryUserId='" + sharedPre.getStrValues("UserCodeID") + "',DispatchNoteEntryTime='" + selectedDate + " " + selectedTime
                                + "',DispatchNoteFat= PurchaseMilkFat ,DispatchVoucherNo='" +selectedDate.replace("-","") + sessionCode + cattleCode
                                + "',DispatchNoteSNF=PurchaseMilkSNF ,DispatchNoteCan='" + selectedCans + "',DispatchNoteWeight='" + selectedKgVolume + "', isSync='0'") + " WHERE Code ='"+pair.first+"'";
                        Log.e("TAG", "query: " + query);
                        db.execute_query(query);
                        ad.showAlertDialogFinish("Dispatched Slip Entry Done", "");
                    } else {
                        // Reached when local sales plus dispatched litres exceed the purchase,
                        // e.g. purchase 100, local 30 and 2 cans of 40 make 110.
                        wv.toast("You have enter Volume more than available. ");
                    }
                } catch (Exception ex) {
                    // Parse failures and any other exception are only printed; the user sees no
                    // message.
                    ex.printStackTrace();
                }
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            // Repeats the submit validation and update, then reads back fat and SNF and prints the
            // slip at the printer page width (the shift's truck sheet on 8 inches).
            @Override
            public void onClick(View view) {
                try {
                    // Validates exactly as Submit does, and maps date, session and cattle type in
                    // the same way.
                    selectedDate = edtDate.getText().toString().trim();
                    selectedPrintedDate = selectedDate;
                    if (selectedDate.length() < 9) {
                        wv.toast("Please Select Date");
                        return;
                    } else {
                        try {
                            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(selectedDate);
                            selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    selectedCattleType = spinner_cattleType.getSelectedItem().toString();
                    String cattleCode;
                    if (selectedCattleType.equalsIgnoreCase("Buffalo")) {
                        selectedCattleType = "B";
                        cattleCode="1";
                    } else {
                        selectedCattleType = "C";
                        cattleCode="0";
                    }
                    selectedSession = spinner_sessionType.getSelectedItem().toString();
                    String sessionCode;
                    if (selectedSession.equalsIgnoreCase("Morning")) {
                        selectedSession = "M";
                        sessionCode="0";
                        selectedSessionPrinted = "Morning";
                    } else {
                        selectedSession = "E";
                        sessionCode="1";
                        selectedSessionPrinted = "Evening";
                    }
                    selectedVolume = (edtVolume.getText().toString().trim());
                    if (selectedVolume.length() == 0 || selectedVolume.equals(".")) {
                        wv.toast("Please Enter Volume greater than 0 liter");
                        return;
                    } else if (Float.valueOf(selectedVolume) == 0) {
                        wv.toast("Please Enter Volume greater than 0 liter");
                        return;
                    }
                    selectedCans = (edtCans.getText().toString().trim());
                    if (selectedCans.length() == 0) {
                        wv.toast("Please Enter Rate greater than 0 liter");
                        return;
                    } else if (Float.valueOf(selectedCans) == 0) {
                        wv.toast("Please Enter Rate greater than 0 liter");
                        return;
                    }
                    selectedKgVolume = (edtKgVolume.getText().toString().trim());
                    String rowQuery = "Select Code,PurchaseMilkWeight From ODairyRegister WHERE EntryDate='" + selectedDate + "' AND Session='" + selectedSession + "' AND Category='" + selectedCattleType + "' AND DispatchVoucherNo ISNULL AND DispatchNoteWeight ISNULL";
                    if (oDairyRegister != null) {
                        rowQuery = "Select Code,PurchaseMilkWeight From ODairyRegister WHERE EntryDate='" + selectedDate + "' AND Session='" + selectedSession + "' AND Category='" + selectedCattleType + "' AND (DispatchVoucherNo ISNULL AND DispatchNoteWeight ISNULL OR Code=" + oDairyRegister.getCode() + ")";
                    }
                    Log.e("TAG", "onClick: " + rowQuery);
                    Pair<String, String> pair = db.getSingleStringDouble(rowQuery);
                    Log.e("TAG", "onClick: " + pair.first + "  " + pair.second);

                    if (pair.second == null || pair.second.equalsIgnoreCase("0")) {
                        wv.toast("No Milk available for Dispatched");
                        return;
                    } else if (!(Float.valueOf(pair.second) >= Float.valueOf(selectedVolume) * Float.valueOf(selectedCans))) {
                        wv.toast("You Enter more milk Volume as per Available.");
                        return;
                    }
                    // Reads the local weight with a bound parameter. A null or "0" result skips
                    // the limit; otherwise local plus dispatched must stay within the purchase, as
                    // in Submit, and a breach returns before any write.
                    String localKgWeight = DatabaseUtils.stringForQuery(db.getReadableDatabase(), "Select LocalWeight FROM ODairyRegister WHERE Code=?", new String[]{pair.first});
                    if (localKgWeight != null && !localKgWeight.equalsIgnoreCase("0") && !(Float.valueOf(localKgWeight) + Float.valueOf(selectedVolume) * Float.valueOf(selectedCans) <= Float.valueOf(pair.second))) {
                        wv.toast("You have enter Volume more than available. ");
                        return;
                    }
                    // Clears the edited record's old row first when the entry moved, as in Submit.
                    leaveOwnRowWhenMoved(pair.first);

                    String query = ("Update ODairyRegister set DispatchNoteEntryUserId='" + sharedPre.getStrValues("UserCodeID") + "',DispatchNoteEntryTime='" + selectedDate + " " + selectedTime
                            + "',DispatchNoteFat= PurchaseMilkFat ,DispatchVoucherNo='" +selectedDate.replace("-","") + sessionCode + cattleCode
                            + "',DispatchNoteSNF=PurchaseMilkSNF ,DispatchNoteCan='" + selectedCans + "',DispatchNoteWeight='" + selectedKgVolume + "', isSync='0'") + " WHERE Code ='"+pair.first+"'";
                    Log.e("TAG", "query: " + query);
                    // The update is written before any printing, so a printer failure afterwards
                    // still leaves the row dispatched.
                    db.execute_query(query);


                    // If this read fails, the fat and SNF fields keep their earlier values. The 2-
                    // and 4-inch slips print them; the 8-inch truck sheet does not use them.
                    try {
                        String selectQuery = "Select DispatchNoteFat,DispatchNoteSNF  From ODairyRegister WHERE Code='" + pair.first + "'";
                        Pair<String, String> fatAndSnf = db.getSingleStringDouble(selectQuery);
                        selectedDispatchFat = fatAndSnf.first;
                        selectedDispatchSnf = fatAndSnf.second;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Prints at the printer page width set (0 = not set, two inches by default).
                    // The 2- and 4-inch slips show their own done dialog or printer toast; the
                    // truck sheet's status picks between the two here.
                    if (sharedPre.getIntValues("printerPageWidth") == 0 || sharedPre.getIntValues("printerPageWidth") == 2) {
                        printDataForTwoInchesPageWidth();
                    } else if (sharedPre.getIntValues("printerPageWidth") == 4) {
                        printDataForFourInchesPageWidth();
                    } else if (sharedPre.getIntValues("printerPageWidth") == 8) {
                        if (printDataForEightInchesPageWidth()) {
                            ad.showAlertDialogFinish("Dispatched Slip", "Dispatched Slip Entry And Print Done");
                        } else {
                            wv.toast(" Exception from printer.");
                        }
                    }
                } catch (Exception ex) {
                    // As in Submit, failures here are only printed.
                    ex.printStackTrace();
                }
            }
        });
    }

    private void printDataForTwoInchesPageWidth() {
        String printedData = "";
        try {
            // "000.00" pads to three whole digits and two decimals, so 20 litres prints as 020.00.
            // "00.00" prints a fat of 6.5 as 06.50.
            DecimalFormat dfVolume = new DecimalFormat("000.00");
            DecimalFormat dfSnProperties = new DecimalFormat("00.00");
            // LanguageEncode and BeforePrintAction run before any text and AfterPrintAction after
            // the last line. An exception anywhere in between skips AfterPrintAction and goes
            // straight to the catch.
            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            printedData = "--------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);

            printedData = "         Dispatch Slip       ";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n--------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "" + sharedPre.getStrValues("LocationName");
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n" + selectedPrintedDate + "     " + selectedTime;
            HPRTPrinterHelper.PrintText(printedData);
            // Prints the session letter M or E set by the click handler, and the data row below
            // prints the cattle letter B or C, not the words.
            printedData = "\nSession :  " + selectedSession;
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n--------------------------------";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\nCTL | Cans |  Snf  |  Fat  |";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n  Vol  |  KgVol";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n";
            HPRTPrinterHelper.PrintText(printedData);

            printedData = "--------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);

            // Double.valueOf throws on a null fat or SNF, e.g. after a failed read-back. That ends
            // the slip at the catch with the printer toast, and lines already sent stay printed.
            printedData = "  " + selectedCattleType + " | " + selectedCans + " | " + dfSnProperties.format(Double.valueOf(selectedDispatchSnf)) + " | " + dfSnProperties.format(Double.valueOf(selectedDispatchFat)) + " | " + "\n";
            printedData = printedData + " " + dfVolume.format(Double.valueOf(selectedVolume)) + " | " + dfVolume.format(Double.valueOf(selectedKgVolume));
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n";
            HPRTPrinterHelper.PrintText(printedData);

            printedData = "--------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);

            printedData = "        "+getResources().getString(R.string.akashganga)+" \n";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "--------------------------------\n\n\n\n";
            HPRTPrinterHelper.PrintText(printedData);

            PAct.AfterPrintAction();

            // Shown only after every line and AfterPrintAction have gone through without an
            // exception.
            ad.showAlertDialogFinish("Dispatched Slip print done", "");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            wv.toast(" Exception from printer.");
        }
    }

    private void printDataForFourInchesPageWidth() {
        String printedData = "";
        try {
            DecimalFormat dfVolume = new DecimalFormat("000.00");
            DecimalFormat dfSnProperties = new DecimalFormat("00.00");
            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            printedData = "----------------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);

            printedData = "         Dispatch Slip       ";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n----------------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "" + sharedPre.getStrValues("LocationName");
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n" + selectedPrintedDate + "     " + selectedTime;
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\nSession :  " + selectedSession;
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n----------------------------------------";
            HPRTPrinterHelper.PrintText(printedData);
            // At this width the header and data fit on one line each, instead of the two-line
            // layout of the narrow slip.
            printedData = "\nCTL Cans  Snf   Fat     Vol      KgVol";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n";
            HPRTPrinterHelper.PrintText(printedData);

            // Uses the same number formats and the same null handling as the two-inch slip.
            printedData = selectedCattleType + " | " + selectedCans + " | " + dfSnProperties.format(Double.valueOf(selectedDispatchSnf)) + " | " + dfSnProperties.format(Double.valueOf(selectedDispatchFat)) + " | " + dfVolume.format(Double.valueOf(selectedVolume)) + " | " + dfVolume.format(Double.valueOf(selectedKgVolume));
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n----------------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);

            printedData = "        "+getResources().getString(R.string.akashganga)+" \n";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "----------------------------------------\n\n\n\n\n\n\n";
            HPRTPrinterHelper.PrintText(printedData);
            PAct.AfterPrintAction();
            ad.showAlertDialogFinish("Dispatched Slip print done", "");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            wv.toast(" Exception from printer.");
        }
    }

    private void printDataForEightInchesPage() {
        String printedData = "";
        try {
            DecimalFormat dfVolume = new DecimalFormat("000.00");
            DecimalFormat dfSnProperties = new DecimalFormat("00.00");

            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            printedData = "--------------------------------------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);

            printedData = "         Dispatch Slip       ";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n--------------------------------------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "" + sharedPre.getStrValues("LocationName");
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n" + selectedPrintedDate + "     " + selectedTime;
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\nSession :  " + selectedSession;
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n--------------------------------------------------------------";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n CTL   Cans    Snf     Fat       Vol      KgVol";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n";
            HPRTPrinterHelper.PrintText(printedData);

            printedData = " " + selectedCattleType + "  |  " + selectedCans + "  |  " + dfSnProperties.format(Double.valueOf(selectedDispatchSnf)) + "  |  " + dfSnProperties.format(Double.valueOf(selectedDispatchFat)) + "  |  " + dfVolume.format(Double.valueOf(selectedVolume)) + "  |  " + dfVolume.format(Double.valueOf(selectedKgVolume));
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "\n--------------------------------------------------------------\n";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "        "+getResources().getString(R.string.akashganga)+" \n";
            HPRTPrinterHelper.PrintText(printedData);
            printedData = "--------------------------------------------------------------\n\n\n\n\n\n\n";
            HPRTPrinterHelper.PrintText(printedData);
            PAct.AfterPrintAction();
            ad.showAlertDialogFinish("Dispatched Slip print done", "");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            wv.toast(" Exception from printer.");
        }
    }
    private boolean printDataForEightInchesPageWidth() {
        // Stays false unless every line, including AfterPrintAction, completes. The caller uses it
        // to choose between the done dialog and the printer toast.
        boolean printedStatus = false;
        try {
            HPRTPrinterHelper.WriteData(new byte[]{(byte) 0x1b, (byte) 0x40,});

            PAct.LanguageEncode();
            PAct.BeforePrintAction();
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n");

            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");

            // Uses selectedSessionPrinted, so this sheet shows Morning or Evening, unlike the
            // letter on the narrower slips.
            HPRTPrinterHelper.PrintText("\nTruck Sheet - Shift " + selectedPrintedDate + "  " + selectedSessionPrinted);
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            DecimalFormat twoDecimals = new DecimalFormat("0.00");

            ODairyRegister buffaloObject = null, cowObject = null;
            // Aggregates every ODairyRegister row for the selected date and session, one query per
            // category, B and C. A failure is only printed and leaves that object null. Its first
            // use below then throws, and the outer catch turns that into a false result.
            try {
                String buffaloQuery = "SELECT count( distinct EntryDate) EntryDate,count (Session) Session, Sum(PurchaseMilkMembers)  PurchaseMilkMembers,Sum(PurchaseMilkFat)  PurchaseMilkFat,Sum(PurchaseMilkSNF)  PurchaseMilkSNF,Sum(DispatchNoteCan)  DispatchNoteCan,Sum(PurchaseMilkWeight) PurchaseMilkWeight  ," +
                        "sum(PurchaseMilkAmount) PurchaseMilkAmount  ," +
                        "sum(LocalWeight) LocalWeight ," +
                        "sum(LocalAmount) LocalAmount ," +
                        "sum(SaleGood1Weight) SaleGood1Weight  ," +
                        "sum(SaleGood1Amount) SaleGood1Amount FROM ODairyRegister  WHERE EntryDate = '" + selectedDate + "' AND Session='" + selectedSession + "' AND Category ='B'";
                buffaloObject = db.getODairyRegisterSingle(buffaloQuery);

                String cowQuery = "SELECT count( distinct EntryDate) EntryDate,count (Session) Session, Sum(PurchaseMilkMembers)  PurchaseMilkMembers,Sum(PurchaseMilkFat)  PurchaseMilkFat,Sum(PurchaseMilkSNF)  PurchaseMilkSNF,Sum(DispatchNoteCan)  DispatchNoteCan,Sum(PurchaseMilkWeight) PurchaseMilkWeight  ," +
                        "sum(PurchaseMilkAmount) PurchaseMilkAmount  ," +
                        "sum(LocalWeight) LocalWeight ," +
                        "sum(LocalAmount) LocalAmount ," +
                        "sum(SaleGood1Weight) SaleGood1Weight  ," +
                        "sum(SaleGood1Amount) SaleGood1Amount FROM ODairyRegister  WHERE EntryDate = '" + selectedDate + "' AND Session='" + selectedSession + "' AND Category ='C'";
                cowObject = db.getODairyRegisterSingle(cowQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Columns are right-aligned with String.format: label 27, buffalo 10, cow 9 and total
            // 10 characters. With three separators that makes 59 characters, within the 60-dash
            // rules.
            HPRTPrinterHelper.PrintText("\n\n       Particulars         |  Buffalo |    Cow  |   Total   ");
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");

            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Society Purchase  Liter ") + "|" + String.format("%10s", twoDecimals.format(buffaloObject.getPurchaseMilkWeight())) + "|" + String.format("%9s", twoDecimals.format(cowObject.getPurchaseMilkWeight())) + "|" + String.format("%10s", twoDecimals.format(buffaloObject.getPurchaseMilkWeight() + cowObject.getPurchaseMilkWeight())));
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Local Sales  Liter ") + "|" + String.format("%10s", twoDecimals.format(buffaloObject.getLocalWeight())) + "|" + String.format("%9s", twoDecimals.format(cowObject.getLocalWeight())) + "|" + String.format("%10s", twoDecimals.format(buffaloObject.getLocalWeight() + cowObject.getLocalWeight())));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");

            // Expected sales are purchase minus local sales per category. For example, buffalo 100
            // − 30 = 70 and cow 50 − 10 = 40 give a total of 110 litres.
            float totalWeight = (buffaloObject.getPurchaseMilkWeight() - buffaloObject.getLocalWeight()) + (cowObject.getPurchaseMilkWeight() - cowObject.getLocalWeight());


            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Expected  Sales  Liter") + "|" + String.format("%10s", twoDecimals.format(buffaloObject.getPurchaseMilkWeight() - buffaloObject.getLocalWeight())) + "|" + String.format("%9s", twoDecimals.format(cowObject.getPurchaseMilkWeight() - cowObject.getLocalWeight())) + "|" + String.format("%10s", twoDecimals.format(totalWeight)));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");
            // Combined fat and SNF are averages weighted by each category's expected sales litres.
            // With 60 litres at fat 6.0 and 40 at 4.0, (360 + 160) / 100 = 5.2. When expected
            // sales total zero, float division does not throw and the result is not a finite
            // number.
            float totalFat = (((buffaloObject.getPurchaseMilkWeight() - buffaloObject.getLocalWeight()) * buffaloObject.getPurchaseMilkFat()) + ((cowObject.getPurchaseMilkWeight() - cowObject.getLocalWeight()) * cowObject.getPurchaseMilkFat())) / totalWeight;
            float totalSNF = ((((buffaloObject.getPurchaseMilkWeight() - buffaloObject.getLocalWeight()) * buffaloObject.getPurchaseMilkSNF())) + ((cowObject.getPurchaseMilkWeight() - cowObject.getLocalWeight()) * cowObject.getPurchaseMilkSNF())) / totalWeight;
            // Per-category fat and SNF print as the raw float through %s, while the combined
            // column uses two decimals.
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Fat % ") + "|" + String.format("%10s", buffaloObject.getPurchaseMilkFat()) + "|" + String.format("%9s", cowObject.getPurchaseMilkFat()) + "|" + String.format("%10s", twoDecimals.format(totalFat)));
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "SNF % ") + "|" + String.format("%10s", buffaloObject.getPurchaseMilkSNF()) + "|" + String.format("%9s", cowObject.getPurchaseMilkSNF()) + "|" + String.format("%10s", twoDecimals.format(totalSNF)));
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Can  ") + "|" + String.format("%10s", buffaloObject.getDispatchNoteCan()) + "|" + String.format("%9s", cowObject.getDispatchNoteCan()) + "|" + String.format("%10s", buffaloObject.getDispatchNoteCan() + cowObject.getDispatchNoteCan()));
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Member ") + "|" + String.format("%10s", buffaloObject.getPurchaseMilkMembers()) + "|" + String.format("%9s", cowObject.getPurchaseMilkMembers()) + "|" + String.format("%10s", buffaloObject.getPurchaseMilkMembers() + cowObject.getPurchaseMilkMembers()));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");

            // The kilo rows multiply litres by 1.03, so 100 litres prints as 103.00.
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Society Purchase  Kilo ") + "|" + String.format("%10s", twoDecimals.format(buffaloObject.getPurchaseMilkWeight() * 1.03)) + "|" + String.format("%9s", twoDecimals.format(cowObject.getPurchaseMilkWeight() * 1.03)) + "|" + String.format("%10s", twoDecimals.format((buffaloObject.getPurchaseMilkWeight() + cowObject.getPurchaseMilkWeight()) * 1.03)));
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Local Sales  Kilo ") + "|" + String.format("%10s", twoDecimals.format(buffaloObject.getLocalWeight() * 1.03)) + "|" + String.format("%9s", twoDecimals.format(cowObject.getLocalWeight() * 1.03)) + "|" + String.format("%10s", twoDecimals.format((buffaloObject.getLocalWeight() + cowObject.getLocalWeight()) * 1.03)));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");

            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Expected  Sales  Kilo ") + "|" + String.format("%10s", twoDecimals.format((buffaloObject.getPurchaseMilkWeight() - buffaloObject.getLocalWeight()) * 1.03)) + "|" + String.format("%9s", twoDecimals.format((cowObject.getPurchaseMilkWeight() - cowObject.getLocalWeight()) * 1.03)) + "|" + String.format("%10s", twoDecimals.format(totalWeight * 1.03)));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------");


            // Automatic weight members
            String autoWByBuffalo = null, autoWByCow = null;
            try {
                // Counts MilkCollection rows for the same date, session and cattle letter,
                // excluding rows whose Locked is 1. Rows with a NULL Locked are also left out,
                // since a comparison with NULL is not true. Entry type '0' counts as automatic and
                // any other value as manual. The fat and SNF counts below follow the same pattern.
                String autoWByBuffaloQuery = "SELECT count( LitersEntryType ) LitersEntryType  FROM MilkCollection  WHERE CollDate = '" + selectedDate + "' AND CollSession='" + selectedSession + "' AND Cattle ='B' AND Locked<>1 AND LitersEntryType='0'";
                autoWByBuffalo = db.get_ScalarQueryStringFromDB(autoWByBuffaloQuery);

                String autoWByCowQuery = "SELECT count( LitersEntryType ) LitersEntryType  FROM MilkCollection  WHERE CollDate = '" + selectedDate + "' AND CollSession='" + selectedSession + "' AND Cattle ='C' AND Locked<>1 AND LitersEntryType='0'";
                autoWByCow = db.get_ScalarQueryStringFromDB(autoWByCowQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Integer.valueOf throws NumberFormatException on a null count, e.g. after a failed
            // query above. That ends the sheet at the outer catch with a false result.
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Automatic Weight Member ") + "|" + String.format("%10s", autoWByBuffalo) + "|" + String.format("%9s", autoWByCow) + "|" + String.format("%10s", Integer.valueOf(autoWByBuffalo) + Integer.valueOf(autoWByCow)));

            // Manual weight members
            String manWByBuffalo = null, manWByCow = null;
            try {
                String manWByBuffaloQuery = "SELECT count( LitersEntryType ) LitersEntryType  FROM MilkCollection  WHERE CollDate = '" + selectedDate + "' AND CollSession='" + selectedSession + "' AND Cattle ='B' AND Locked<>1 AND LitersEntryType<>'0'";
                manWByBuffalo = db.get_ScalarQueryStringFromDB(manWByBuffaloQuery);

                String manWByCowQuery = "SELECT count( LitersEntryType ) LitersEntryType  FROM MilkCollection  WHERE CollDate = '" + selectedDate + "' AND CollSession='" + selectedSession + "' AND Cattle ='C' AND Locked<>1 AND LitersEntryType<>'0'";
                manWByCow = db.get_ScalarQueryStringFromDB(manWByCowQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Manual counts are the rows whose LitersEntryType is not '0', so together with the
            // automatic row they cover every counted entry.
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Manual Weight Member ") + "|" + String.format("%10s", manWByBuffalo) + "|" + String.format("%9s", manWByCow) + "|" + String.format("%10s", Integer.valueOf(manWByBuffalo) + Integer.valueOf(manWByCow)));


            // Automatic fat members
            String autoFByBuffalo = null, autoFByCow = null;
            try {
                String autoFByBuffaloQuery = "SELECT count( FAT_SNF_EntryType ) FAT_SNF_EntryType  FROM MilkCollection  WHERE CollDate = '" + selectedDate + "' AND CollSession='" + selectedSession + "' AND Cattle ='B' AND Locked<>1 AND FAT_SNF_EntryType='0'";
                autoFByBuffalo = db.get_ScalarQueryStringFromDB(autoFByBuffaloQuery);

                String autoFByCowQuery = "SELECT count( FAT_SNF_EntryType ) FAT_SNF_EntryType  FROM MilkCollection  WHERE CollDate = '" + selectedDate + "' AND CollSession='" + selectedSession + "' AND Cattle ='C' AND Locked<>1 AND FAT_SNF_EntryType='0'";
                autoFByCow = db.get_ScalarQueryStringFromDB(autoFByCowQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same split as the weight rows, but on FAT_SNF_EntryType.
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Automatic Fat Member ") + "|" + String.format("%10s", autoFByBuffalo) + "|" + String.format("%9s", autoFByCow) + "|" + String.format("%10s", Integer.valueOf(autoFByBuffalo) + Integer.valueOf(autoFByCow)));

            // Manual fat members
            String manFByBuffalo = null, manFByCow = null;
            try {
                String manFByBuffaloQuery = "SELECT count( FAT_SNF_EntryType ) FAT_SNF_EntryType  FROM MilkCollection  WHERE CollDate = '" + selectedDate + "' AND CollSession='" + selectedSession + "' AND Cattle ='B' AND Locked<>1 AND FAT_SNF_EntryType<>'0'";
                manFByBuffalo = db.get_ScalarQueryStringFromDB(manFByBuffaloQuery);

                String manFByCowQuery = "SELECT count( FAT_SNF_EntryType ) FAT_SNF_EntryType  FROM MilkCollection  WHERE CollDate = '" + selectedDate + "' AND CollSession='" + selectedSession + "' AND Cattle ='C' AND Locked<>1 AND FAT_SNF_EntryType<>'0'";
                manFByCow = db.get_ScalarQueryStringFromDB(manFByCowQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HPRTPrinterHelper.PrintText("\n" + String.format("%27s", "Manual Fat Member ") + "|" + String.format("%10s", manFByBuffalo) + "|" + String.format("%9s", manFByCow) + "|" + String.format("%10s", Integer.valueOf(manFByBuffalo) + Integer.valueOf(manFByCow)));
            HPRTPrinterHelper.PrintText("\n------------------------------------------------------------\n");
            // This footer is a fixed text, while the two- and four-inch slips read theirs from
            // R.string.akashganga.
            HPRTPrinterHelper.PrintText("                       AKASHGANGA \n");
            HPRTPrinterHelper.PrintText("------------------------------------------------------------\n\n\n\n\n");

            PAct.AfterPrintAction();
            printedStatus = true;
        } catch (Exception e) {
            // Lines already sent stay printed when an exception stops the sheet part way; the
            // caller then shows the printer toast.
            printedStatus = false;
            Log.e("TAG", "printDataForEightInchesPageWidth: exception while printing data for two inches page width.", e);
            Crashlytics.logException(e);
        }
        return printedStatus;
    }

    private void initObject() {
        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        sharedPre = new SharedPre(this);
        ad = new AlertDialogBox(this);
        // Printer helper construction is guarded separately. A failure is logged and leaves PFun
        // and PAct null, so the screen still opens and only printing fails.
        try {
            PFun = new PublicFunction(this);
            PAct = new PublicAction(this);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initWidget() {
        // Must run before initEventListener, initFieldData and setValues, which all use these
        // views.
        edtDate = findViewById(R.id.edtDate);
        edtVolume = findViewById(R.id.edtVolume);
        edtCans = findViewById(R.id.edtCans);
        edtKgVolume = findViewById(R.id.edtKgVolume);
        spinner_cattleType = findViewById(R.id.spinner_cattleType);
        spinner_sessionType = findViewById(R.id.spinner_sessionType);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnPrint = findViewById(R.id.btnPrint);
    }

    /**
     * An edit moved to another date, session or category (code is the row it now goes to) takes
     * the dispatch off its own row.
     */
    private void leaveOwnRowWhenMoved(String code) {
        // A new entry never clears anything. For an edit, the old row is cleared only when the
        // target Code, compared as text, differs from the record's own Code. For example, an
        // edited Morning record saved as Evening has its Morning row's dispatch columns set to
        // NULL and isSync to '0'; the caller then updates the Evening row.
        if (oDairyRegister != null && !code.equals(String.valueOf(oDairyRegister.getCode()))) {
            db.getWritableDatabase().execSQL("Update ODairyRegister set DispatchNoteEntryUserId=NULL,DispatchNoteEntryTime=NULL,DispatchNoteFat=NULL,DispatchVoucherNo=NULL,DispatchNoteSNF=NULL,DispatchNoteCan=NULL,DispatchNoteWeight=NULL, isSync='0' WHERE Code=?", new Object[]{oDairyRegister.getCode()});
        }
    }

    /**
     * Date picker that writes the chosen date into the static selectedDate and into the host
     * activity's R.id.edtDate view, so the host layout must contain that id.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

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

        public void onDateSet(DatePicker view, int year, int month, int day) {
            calendar_data.set(year, month, day);
            // The picker's month is zero-based, like Calendar.set, so it is passed through
            // unchanged. The text is dd/MM/yyyy, the form the click handlers parse.
            selectedDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar_data.getTime());
            TextView dateView = getActivity().findViewById(R.id.edtDate);
            dateView.setText(selectedDate);
        }
    }
}
