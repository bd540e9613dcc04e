/*
 * Records a local milk sale against the day's purchase entry in the ODairyRegister table, either
 * as a new sale or as an edit of a record passed in by intent. onCreate finds the views, builds
 * the helpers and listeners, then sets today's date and a session from the clock, and the record's
 * values override these defaults when one is given. Two text watchers keep the read-only amount
 * equal to volume times rate. Submit validates the input, finds the matching undispatched purchase
 * row, checks that the sales stay within its purchased weight, and adds the sale to that row.
 * Static fields are shared with the nested date picker, which writes the chosen date back into the
 * date view.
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
import android.view.View;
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

public class LocalSalesEntryData extends BaseActivity {

    TextView edtDate;
    EditText edtVolume, edtRate, edtAmount;
    Spinner spinner_cattleType, spinner_sessionType;
    Button btnCancel, btnSubmit;
    WidgetView wv;
    /**
     * Created in DatePickerFragment.onCreateDialog and reused by onDateSet, so it only holds a
     * value once the picker has been opened.
     */
    static Calendar calendar_data;
    DataBase db;
    /**
     * Static so the static nested DatePickerFragment can write selectedDate. Because they are
     * static, they keep their values across instances of this screen within the process.
     */
    static String selectedDate, selectedCattleType, selectedSession, selectedTime, selectedRate, selectedVolume, selectedAmount;
    SharedPre sharedPre;
    AlertDialogBox ad;
    /**
     * Non-null means an existing sale is being edited; on submit its stored weight and amount are
     * reversed before the new values are applied.
     */
    ODairyRegister oDairyRegister = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_sales_entry_data);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.title_activity_local_sales_entry));
        oDairyRegister = (ODairyRegister) getIntent().getSerializableExtra("objectValues");

        // Views must exist before listeners are attached, and wv must exist before initFieldData
        // calls isAM. setValues runs last so the record's date and session replace the defaults.
        initWidget();
        initObject();
        initEventListener();
        initFieldData();

        if (oDairyRegister != null) {
            setValues();
        }

    }

    /**
     * Volume is set first while rate is still empty, so the volume watcher writes "0" to amount.
     * The stored amount is then overwritten when edtRate is set, because the rate watcher
     * recomputes volume times rate through wv.M2D.
     */
    private void setValues() {
        edtVolume.setText(String.valueOf(oDairyRegister.getLocalWeight()));

        try {
            // EntryDate is stored as yyyy-MM-dd and shown as dd/MM/yyyy. On a parse failure the
            // date field keeps today's default.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(oDairyRegister.getEntryDate());
            selectedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
            edtDate.setText(selectedDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Any session other than "M" selects the second item, and any category other than "B"
        // selects the second cattle item. Submit maps the selected labels back to these letters by
        // their text.
        if (oDairyRegister.getSession().equalsIgnoreCase("M")) {
            spinner_sessionType.setSelection(0);
        } else {
            spinner_sessionType.setSelection(1);
        }

        if (oDairyRegister.getCategory().equalsIgnoreCase("B")) {
            spinner_cattleType.setSelection(0);
        } else {
            spinner_cattleType.setSelection(1);
        }

        edtAmount.setText(String.valueOf(oDairyRegister.getLocalAmount()));
        edtRate.setText(String.valueOf(oDairyRegister.getLocalRate()));
    }

    private void initFieldData() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // Captured once when the screen opens and reused in LocalEntryTime on every submit,
            // even if the user picks a different date.
            selectedTime = sdf.format(new Date());

            String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            edtDate.setText(currentDate);

            if (wv.isAM(selectedTime)) {
                spinner_sessionType.setSelection(0);
            } else {
                spinner_sessionType.setSelection(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initEventListener() {
        // The amount is only written by the two watchers, never typed by the user.
        edtAmount.setFocusable(false);
        edtAmount.setFocusableInTouchMode(false);

        edtRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For volume "2.5" and rate "40", the product 100.0 becomes "100.0" before being
                // passed to wv.M2D. The "." checks keep Float.valueOf from throwing on a lone
                // decimal point.
                selectedRate = s.toString();
                selectedVolume = edtVolume.getText().toString().trim();

                if (selectedVolume.length() == 0 || selectedVolume.equals(".")) {
                    edtAmount.setText("0");
                } else if (Float.valueOf(selectedVolume) == 0) {
                    // A zero volume only shows a toast and leaves the amount as it was.
                    wv.toast("Please Enter Volume greater than 0 liter");
                } else if (s.length() > 0 && !selectedRate.equals(".")) {
                    String amount = wv.M2D(String.valueOf(Float.valueOf(selectedVolume) * Float.valueOf(selectedRate)));
                    edtAmount.setText(amount);
                } else {
                    edtAmount.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors the rate watcher with the roles swapped, reading the rate from its
                // field and the volume from the changed text.
                selectedVolume = s.toString();
                selectedRate = edtRate.getText().toString().trim();

                if (selectedRate.length() == 0 || selectedRate.equals(".")) {
                    edtAmount.setText("0");

                } else if (Float.valueOf(selectedRate) == 0) {
                    // a zero rate leaves the amount as it is
                } else if (s.length() > 0 && !selectedVolume.equals(".")) {
                    String amount = wv.M2D(String.valueOf(Float.valueOf(selectedVolume) * Float.valueOf(selectedRate)));
                    edtAmount.setText(amount);
                } else {
                    edtAmount.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picked date reaches edtDate through DatePickerFragment.onDateSet, not
                // through this listener.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedDate = edtDate.getText().toString().trim();
                // A full dd/MM/yyyy date has 10 characters, so shorter text is treated as no date.
                if (selectedDate.length() < 9) {
                    wv.toast("Please Select Date");
                    return;
                } else {
                    try {
                        Date date = new SimpleDateFormat("dd/MM/yyyy").parse(selectedDate);
                        // Converted to the stored yyyy-MM-dd form so the query can match
                        // EntryDate. If parsing fails, the display form is kept.
                        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                selectedCattleType = spinner_cattleType.getSelectedItem().toString();
                // Any label other than "Buffalo" becomes "C", and any label other than "Morning"
                // becomes "E".
                if (selectedCattleType.equalsIgnoreCase("Buffalo")) {
                    selectedCattleType = "B";
                } else {
                    selectedCattleType = "C";
                }

                selectedSession = spinner_sessionType.getSelectedItem().toString();
                if (selectedSession.equalsIgnoreCase("Morning")) {
                    selectedSession = "M";
                } else {
                    selectedSession = "E";
                }

                // Volume is validated before rate, so only the first problem is reported.
                selectedVolume = edtVolume.getText().toString().trim();
                if (selectedVolume.length() == 0 || selectedVolume.equals(".")) {
                    wv.toast("Please Enter Volume greater than 0 liter");
                    return;
                } else if (Float.valueOf(selectedVolume) == 0) {
                    wv.toast("Please Enter Volume greater than 0 liter");
                    return;
                }

                selectedRate = edtRate.getText().toString().trim();
                if (selectedRate.length() == 0 || selectedRate.equals(".")) {
                    wv.toast("Please Enter Rate greater than 0 liter");
                    return;
                } else if (Float.valueOf(selectedRate) == 0) {
                    wv.toast("Please Enter Rate greater than 0 liter");
                    return;
                }

                selectedAmount = edtAmount.getText().toString().trim();

                // Looks up the purchase row for this date, session and category whose dispatch
                // columns are both null. Its Code is used as purchaseRow.first and its purchased
                // weight as purchaseRow.second.
                final String checkLocal = "Select Code,PurchaseMilkWeight From ODairyRegister WHERE EntryDate='" + selectedDate + "' AND Session='" + selectedSession + "' AND Category='" + selectedCattleType + "' AND DispatchVoucherNo ISNULL AND DispatchNoteWeight ISNULL";
                Log.e("TAG", "onClick: " + checkLocal);

                Pair<String, String> purchaseRow = db.getSingleStringDouble(checkLocal);
                Log.e("TAG", "onClick: " + purchaseRow.first + "  " + purchaseRow.second);
                // A null or "0" purchased weight means there is nothing to sell against, so
                // nothing is written.
                if (purchaseRow.second == null || purchaseRow.second.equalsIgnoreCase("0")) {
                    wv.toast("No Milk available for local sale");
                } else {
                    // The edited sale is counted in its own row only; an edit moved to another date,
                    // session or category is added to that row and taken off its own.
                    boolean ownRow = oDairyRegister != null && purchaseRow.first.equals(String.valueOf(oDairyRegister.getCode()));
                    // The volume must be strictly below the purchased weight, so selling all 10 of
                    // 10 litres in one entry goes to the else branch. The total check below
                    // subtracts the edited record's old weight only when it belongs to this same
                    // row. For example, with 10 purchased, 6 already sold and 4 of those from this
                    // record, a new volume of 5 gives 6+5-4=7, which passes. A new entry of 5
                    // against the same row gives 11 and is rejected.
                    if (Float.valueOf(purchaseRow.second) > Float.valueOf(selectedVolume)) {
                        String localQuantity = db.get_ScalarQueryStringFromDB("Select LocalWeight FROM ODairyRegister WHERE Code='" + purchaseRow.first + "'");
                        Log.e("TAG", "onClick: " + localQuantity);

                        if (localQuantity == null) {
                            localQuantity = "0";
                        }

                        // A stored local weight of exactly "0" skips the total check.
                        if (localQuantity.equalsIgnoreCase("0")) {
                            //query ok
                        } else if (!(Float.valueOf(localQuantity) + Float.valueOf(selectedVolume) - (ownRow ? oDairyRegister.getLocalWeight() : 0) <= Float.valueOf(purchaseRow.second))) {
                            wv.toast("No Remaining. You sold all milk. ");
                            return;
                        }
                    } else {
                        wv.toast("You Enter more milk Volume as per Available.");
                        return;
                    }

                    String query;

                    if (ownRow) {
                        // The row receives the difference between the new and old values, so an
                        // old 4 and a new 5 add 1 to LocalWeight. LocalRate is replaced outright,
                        // and isSync is reset to '0' to mark the row changed.
                        query = "Update ODairyRegister set LocalEntryUserId='" + sharedPre.getStrValues("UserCodeID") + "',LocalEntryTime='" + selectedDate + " " + selectedTime + "',LocalWeight=ifNull(LocalWeight,0)+(" + Float.valueOf(selectedVolume) + "-" + oDairyRegister.getLocalWeight() + "),LocalRate='" + selectedRate + "',LocalAmount=ifNull(LocalAmount,0)+(" + selectedAmount + "-" + oDairyRegister.getLocalAmount() + "), isSync='0' WHERE Code ='" + purchaseRow.first + "'";
                        Log.e("TAG", "query: " + query);
                    } else {
                        if (oDairyRegister != null) {
                            // The edit now targets a different row, so the record's previous
                            // weight and amount are first removed from its own row in a separate
                            // statement. The full new values are then added to the target row
                            // below.
                            db.getWritableDatabase().execSQL("Update ODairyRegister set LocalWeight=LocalWeight-?,LocalAmount=LocalAmount-?, isSync='0' WHERE Code=?",
                                    new Object[]{String.valueOf(oDairyRegister.getLocalWeight()), String.valueOf(oDairyRegister.getLocalAmount()), oDairyRegister.getCode()});
                        }
                        query = "Update ODairyRegister set LocalEntryUserId='" + sharedPre.getStrValues("UserCodeID") + "',LocalEntryTime='" + selectedDate + " " + selectedTime + "',LocalWeight=ifNull(LocalWeight,0)+" + selectedVolume + ",LocalRate='" + selectedRate + "',LocalAmount=ifNull(LocalAmount,0)+" + selectedAmount + ", isSync='0' WHERE Code ='" + purchaseRow.first + "'";
                        Log.e("TAG", "query: " + query);
                    }

                    // This runs after the validation returns above, so a failed check never
                    // changes LocalWeight or LocalAmount.
                    db.execute_query(query);
                    ad.showAlertDialogFinish("Local Sale update done", "");
                }
            }
        });
    }

    private void initObject() {
        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        sharedPre = new SharedPre(LocalSalesEntryData.this);
        ad = new AlertDialogBox(this);
    }

    private void initWidget() {
        edtDate = findViewById(R.id.edtDate);
        edtVolume = findViewById(R.id.edtVolume);
        edtRate = findViewById(R.id.edtRate);
        edtAmount = findViewById(R.id.edtAmount);
        spinner_cattleType = findViewById(R.id.spinner_cattleType);
        spinner_sessionType = findViewById(R.id.spinner_sessionType);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    /**
     * It holds no reference to the activity's fields, so it finds edtDate by id in its host
     * activity and shares the chosen date through the static fields.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog always opens on today's date, not on the date already shown.
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker reports a zero-based month, which matches what Calendar.set expects, so
            // no adjustment is needed.
            calendar_data.set(year, month, day);
            selectedDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar_data.getTime());
            TextView tv = getActivity().findViewById(R.id.edtDate);
            tv.setText(selectedDate);
        }
    }
}
