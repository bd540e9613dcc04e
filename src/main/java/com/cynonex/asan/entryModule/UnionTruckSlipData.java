/*
 * Records a union truck sale slip on an existing ODairyRegister row, either as a new slip or as an
 * edit of the record passed in the "objectValues" extra. onCreate binds the views, creates the
 * helpers and attaches the listeners. It then fills in today's date and a session guess, and in
 * edit mode overwrites those defaults from the record. Two text watchers keep the read-only amount
 * equal to volume × rate whenever either field changes. On submit the fields are checked, the date
 * is converted to yyyy-MM-dd, and the register row for that date, session and category is looked
 * up; the slip columns are written there only when that row has a purchase weight and a dispatch
 * note weight. Static fields carry the picked date and the form values between the listeners and
 * the nested date picker.
 */
package com.cynonex.asan.entryModule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.ODairyRegister;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UnionTruckSlipData extends BaseActivity {


    /**
     * Null for a new slip and set only from the intent extra. When it is present, both setValues
     * and the submit query switch to edit behaviour.
     */
    ODairyRegister oDairyRegister = null;
    DataBase db;
    WidgetView wv ;
    SharedPre sharedPre ;
    AlertDialogBox ad;

    /**
     * Set by the picker's onCreateDialog and read in its onDateSet, which the dialog only calls
     * after it has been created.
     */
    static Calendar calendar_data;
    /**
     * These are static, so they are shared with the nested picker fragment and across instances.
     * Submit reassigns each value it saves from the views before using it, so values left over
     * from an earlier screen do not reach the database.
     */
    static String selectedDate, selectedTime, selectedSession,
            selectedCattleType,selectedVolume,selectedFat,selectedSnf,selectedCans,
            selectedRate,selectedAmount;

    Spinner spinner_cattleType,spinner_sessionType;

    TextView edtDate;
    EditText edtCans,edtVolume,edtFat,edtSnf,edtRate,edtAmount;
    Button btnCancel,btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_truck_slip_entry_data);
        setHeader(R.id.toolbar,R.id.titletool, getString(R.string.title_activity_union_truck_slip_entry));

        // When this extra is present, the form opens in edit mode. It is filled from the record,
        // and the submit lookup lets that record through the "not yet filled" filter.
        oDairyRegister = (ODairyRegister) getIntent().getSerializableExtra("objectValues");

        // The order matters: the views must be bound before listeners attach to them, and
        // initObject must create wv before initFieldData calls wv.isAM.
        initWidget();
        initObject();
        initEventListener();
        initFieldData();
        // Runs after initFieldData, so the record's date and session replace today's defaults.
        if (oDairyRegister != null)
            setValues();

    }

    /**
     * Fills the form from the record being edited. The stored date is converted from yyyy-MM-dd to
     * dd/MM/yyyy; if it fails to parse, the date field keeps today's date from initFieldData.
     */
    private void setValues() {
        edtVolume.setText(String.valueOf(oDairyRegister.getLocalWeight()));
        try {
            SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat shownFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = storedFormat.parse(oDairyRegister.getEntryDate());
            selectedDate = shownFormat.format(date);
            edtDate.setText(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Session code M selects the first spinner item and any other code selects the second;
        // category B and all other categories follow the same split. Submit maps the item text
        // back: Morning becomes M and Buffalo becomes B, and everything else becomes E and C.
        if (oDairyRegister.getSession().equalsIgnoreCase("M")){
            spinner_sessionType.setSelection(0);
        }else {
            spinner_sessionType.setSelection(1);
        }
        if (oDairyRegister.getCategory().equalsIgnoreCase("B")){
            spinner_cattleType.setSelection(0);
        }else {
            spinner_cattleType.setSelection(1);
        }
        edtCans.setText(String.valueOf(oDairyRegister.getSaleGood1Can()));
        edtVolume.setText(String.valueOf(oDairyRegister.getSaleGood1Weight())); //SaleGood1Weight
        edtRate.setText(String.valueOf(oDairyRegister.getSaleGood1Rate())); //SaleGood1Rate
        edtFat.setText(String.valueOf(oDairyRegister.getSaleGood1Fat())); //SaleGood1Fat
        edtSnf.setText(String.valueOf(oDairyRegister.getSaleGood1SNF())); //SaleGood1SNF
        // Setting volume and rate above fires the text watchers, which recompute the amount. The
        // stored amount is written last, so it replaces that computed value.
        edtAmount.setText(String.valueOf(oDairyRegister.getSaleGood1Amount())); //SaleGood1Amount
    }

    /**
     * Sets the date field to today in dd/MM/yyyy. It picks session item 0 when wv.isAM returns
     * true for the current HH:mm:ss time, and item 1 otherwise.
     */
    private void initFieldData() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            selectedTime = simpleDateFormat.format(new Date());
            String formatted = dateFormat.format(new Date());
            edtDate.setText(formatted);
            if (wv.isAM(selectedTime)){
                spinner_sessionType.setSelection(0);
            }else {
                spinner_sessionType.setSelection(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initEventListener() {
        // The user cannot edit the amount; only the two watchers below and setValues change it.
        edtAmount.setFocusable(false);
        edtAmount.setFocusableInTouchMode(false);

        edtRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Amount = volume × rate, formatted by M2D. For example, volume 100 and rate 45.5
                // give 4550.0 before formatting. An empty volume or rate, or "." alone, shows 0.
                selectedRate = s+"";
                selectedVolume = edtVolume.getText().toString().trim();
                if (selectedVolume.length() == 0 || selectedVolume.equals(".")){
                    edtAmount.setText("0");
                }else {
                    // A volume that parses to zero shows a toast and leaves the amount as it was.
                    if (Float.valueOf(selectedVolume) != 0){
                        if (s.length()>0 && !selectedRate.equals(".")){
                            String total_amount = String.valueOf(Float.valueOf(selectedVolume) * Float.valueOf(selectedRate));
                            String settotal = wv.M2D(total_amount);
                            edtAmount.setText(settotal);
                        }else {
                            edtAmount.setText("0");
                        }
                    }else
                        wv.toast("Please Enter Volume greater than 0 liter");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirrors the rate watcher, with volume as the changed field. Here a rate of zero is
        // skipped silently: there is no toast and the amount stays unchanged. An empty value or
        // "." alone in either field shows 0.
        edtVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectedVolume = s+"";
                selectedRate = edtRate.getText().toString().trim();
                if (selectedRate.length() == 0 || selectedRate.equals(".")){
                    edtAmount.setText("0");
                }else {
                    if (Float.valueOf(selectedRate) != 0){
                        if (s.length()>0 && !selectedVolume.equals(".")){
                            String total_amount = String.valueOf(Float.valueOf(selectedVolume) * Float.valueOf(selectedRate));
                            String settotal = wv.M2D(total_amount);
                            edtAmount.setText(settotal);
                        }else {
                            edtAmount.setText("0");
                        }
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Submit reads and parses the text of edtDate, not a stored date, so the picked date has
        // to end up in that view as dd/MM/yyyy.
        edtDate.setOnClickListener(v -> {
            DialogFragment newFragment = new LocalSalesEntryData.DatePickerFragment();
            newFragment.show(getFragmentManager(), "datePicker");
        });

        btnCancel.setOnClickListener(v -> finish());

        btnSubmit.setOnClickListener(v -> {

            // The text must be at least 9 characters long; a full dd/MM/yyyy value is 10, and
            // empty text is rejected here before any parsing.
            selectedDate = edtDate.getText().toString().trim();
            if (selectedDate.length()<9){
                wv.toast("Please Select Date");
                return;
            }
            try {
                SimpleDateFormat shownFormat = new SimpleDateFormat("dd/MM/yyyy");
                // Converts to the yyyy-MM-dd form that EntryDate uses, as setValues also assumes.
                // If parsing fails, the shown text is kept and used in the query unchanged.
                Date date = shownFormat.parse(selectedDate);
                SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd");
                selectedDate = storedFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            selectedCattleType = spinner_cattleType.getSelectedItem().toString();
            if (selectedCattleType.equalsIgnoreCase("Buffalo")){
                selectedCattleType = "B";
            }else {
                selectedCattleType = "C";
            }

            selectedSession = spinner_sessionType.getSelectedItem().toString();
            if (selectedSession.equalsIgnoreCase("Morning")){
                selectedSession = "M";
            }else {
                selectedSession = "E";
            }

            // Cans is only checked for being empty; zero or any other non-empty text passes.
            selectedCans = edtCans.getText().toString().trim();
            if (selectedCans.length() == 0){
                wv.toast("Please Enter Cans greater than 0 ");
                return;
            }


            selectedVolume = edtVolume.getText().toString().trim();
            if (selectedVolume.length() == 0 || selectedVolume.equals(".")){
                wv.toast("Please Enter Volume greater than 0 liter");
                return;
            }else {
                // A value of zero, or "." alone, is rejected. Negative values pass this check. Fat
                // and SNF follow the same rule.
                if (Float.valueOf(selectedVolume) == 0){
                    wv.toast("Please Enter Volume greater than 0 liter");
                    return;
                }
            }

            selectedFat = edtFat.getText().toString().trim();
            if (selectedFat.length() == 0 || selectedFat.equals(".")){
                wv.toast("Please Enter Fat greater than 0 ");
                return;
            }else {
                if (Float.valueOf(selectedFat) == 0){
                    wv.toast("Please Enter Fat greater than 0 ");
                    return;
                }
            }

            selectedSnf = edtSnf.getText().toString().trim();
            if (selectedSnf.length() == 0 || selectedSnf.equals(".")){
                wv.toast("Please Enter Snf greater than 0 ");
                return;
            }else {
                if (Float.valueOf(selectedSnf) == 0){
                    wv.toast("Please Enter Snf greater than 0 ");
                    return;
                }
            }

            // Rate is optional: an empty value or "." is saved as 0. The amount is taken as shown,
            // already computed by the watchers.
            selectedRate = edtRate.getText().toString().trim();
            if (selectedRate.length() == 0 || selectedRate.equals("."))
                selectedRate = "0";

            selectedAmount = edtAmount.getText().toString().trim();

            String select_query = "";

            // New entries only match rows whose sale weight and kg-fat are still NULL, so a slot
            // already filled cannot be taken twice. In edit mode the edited row also matches, so it
            // can be found again and overwritten.
            if (oDairyRegister != null)
                select_query = "Select Code,PurchaseMilkWeight From ODairyRegister WHERE EntryDate='"+selectedDate+"' AND Session='"+selectedSession+"' AND Category='"+selectedCattleType
                        +"' AND (SaleGood1Weight ISNULL AND SaleGood1KgFat ISNULL OR Code="+oDairyRegister.getCode()+")";
            else
                select_query = "Select Code,PurchaseMilkWeight From ODairyRegister WHERE EntryDate='"+selectedDate+"' AND Session='"+selectedSession+"' AND Category='"+selectedCattleType
                        +"' AND SaleGood1Weight ISNULL AND SaleGood1KgFat ISNULL";

            Log.e("TAG", "onClick: "+select_query );

            // Takes Code as first and PurchaseMilkWeight as second from a row the query matches.
            // If second is null or "0", there is no purchase to sell against and the slip is
            // refused.
            Pair<String,String> purchaseRow = db.getSingleStringDouble(select_query);
            Log.e("TAG", "onClick: "+purchaseRow.first + "  "+purchaseRow.second );

            if (purchaseRow.second != null){
                if (!purchaseRow.second.equalsIgnoreCase("0")){

                    // The same register row must also carry a nonzero DispatchNoteWeight before
                    // the slip can be written; otherwise a toast asks for the dispatch entry.
                    String d_note_weight_q = "Select DispatchNoteWeight FROM ODairyRegister WHERE Code='"+purchaseRow.first+"' AND DispatchNoteWeight NOTNULL";
                    String dis_note_weight = db.get_ScalarQueryStringFromDB(d_note_weight_q);

                    if (dis_note_weight != null){
                        if (!dis_note_weight.equalsIgnoreCase("0")){

                            //SaleGood1Can,SaleGood1Weight,SaleGood1Fat,SaleGood1SNF,SaleGood1KgFat,SaleGood1Rate,SaleGood1Amount
                            String kgFat = wv.M2D(String.valueOf(Float.valueOf(selectedVolume)*Float.valueOf(selectedFat)/100));

                            // Writes all seven slip columns on the found row and sets isSync back
                            // to '0'. Every value except kg fat is stored exactly as the entered
                            // string.
                            String query =
                                    "Update ODairyRegister set "+
                                            "SaleGood1Can='"+selectedCans+"',"+
                                            "SaleGood1Weight='"+selectedVolume+"',"+
                                            "SaleGood1Fat='"+selectedFat+"',"+
                                            "SaleGood1SNF='"+selectedSnf+"',"+
                                            "SaleGood1KgFat='"+kgFat+"',"+
                                            "SaleGood1Rate='"+selectedRate+"',"+
                                            "SaleGood1Amount='"+selectedAmount+"', "+
                                            "isSync='0' WHERE Code ='"+purchaseRow.first+"'";
                            Log.e("TAG", "query: "+query );
                            // An edit moved to another date, session or category takes the slip off
                            // its own row.
                            if (oDairyRegister != null && !purchaseRow.first.equals(String.valueOf(oDairyRegister.getCode())))
                                db.getWritableDatabase().execSQL("Update ODairyRegister set SaleGood1Can=NULL,SaleGood1Weight=NULL,SaleGood1Fat=NULL,SaleGood1SNF=NULL,SaleGood1KgFat=NULL,SaleGood1Rate=NULL,SaleGood1Amount=NULL, isSync='0' WHERE Code=?", new Object[]{oDairyRegister.getCode()});
                            // The clearing update above runs first and targets only the old Code.
                            // This update therefore fills the found row afterwards and is never
                            // undone by it.
                            db.execute_query(query);
                            ad.showAlertDialogFinish("Union Sale Slip update done","");
                        }else {
                            wv.toast("You don't create Dispatched Entry.");
                        }
                    }else {
                        wv.toast("Yoy don't create Dispatched Entry.");
                    }
                }else {
                    wv.toast("No Milk available for Union sale");
                }
            }else {
                wv.toast("No Milk available for Union sale");
            }

        });
    }

    /**
     * Creates the database handle and the helpers that the listeners and initFieldData use, with
     * this activity as their context.
     */
    private void initObject() {
        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        sharedPre = new SharedPre(this);
        ad = new AlertDialogBox(this);
    }

    /**
     * Date picker dialog that opens on today's date. On selection it writes the date as dd/MM/yyyy
     * both to the shared static selectedDate and to the edtDate view of the host activity, so the
     * host must contain a view with that id.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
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
            // The month is zero-based, just as Calendar expects, so it is passed through
            // unchanged.
            calendar_data.set(year,month,day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            selectedDate = dateFormat.format(calendar_data.getTime());
            TextView textView = getActivity().findViewById(R.id.edtDate);
            textView.setText(selectedDate);
        }
    }

    private void initWidget() {
        edtDate = findViewById(R.id.edtDate);
        spinner_cattleType = findViewById(R.id.spinner_cattleType);
        spinner_sessionType = findViewById(R.id.spinner_sessionType);
        edtCans = findViewById(R.id.edtCans);
        edtVolume = findViewById(R.id.edtVolume);
        edtFat = findViewById(R.id.edtFat);
        edtSnf = findViewById(R.id.edtSnf);
        edtRate = findViewById(R.id.edtRate);
        edtAmount = findViewById(R.id.edtAmount);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);
    }
}
