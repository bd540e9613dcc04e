/*
 * A form that creates a deduction row, or edits the one passed in the intent as objectValues, and
 * writes it to the local DeductionEntry table with isSync='0'. Watchers on quantity and rate keep
 * the read-only amount field equal to their product. The member-code field looks up MembersProfile
 * to fill the member name and selectedMemCode, which submit requires. On submit the date is
 * converted from dd/MM/yyyy to yyyy-MM-dd, rate, quantity and member are checked, and then either
 * an UPDATE by Code or an INSERT with a newly computed AutoId runs. Listeners share state through
 * static fields and are attached before setValues fills the form, so filling it fires the same
 * lookups and recalculations as typing.
 */
package com.cynonex.asan.entryModule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.CustomerAdapter;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeductionEntryData extends BaseActivity {

    EditText edtMemberName,edtQty, edtRate, edtAmount;
    AutoCompleteTextView edtMemberCode;
    /**
     * Static because the static nested DatePickerFragment writes it and cannot reach instance
     * fields.
     */
    static Calendar calendar_data;
    TextView edtDate;
    Spinner spinner_deductionType;
    Button btnCancel, btnSubmit;
    WidgetView wv;
    SharedPre sharedPre;
    DataBase db;
    AlertDialogBox ad;
    /**
     * These are static, so they are shared across instances. selectedMemCode is cleared when the
     * screen opens and whenever the code text changes, and set by choosing a member or typing a code
     * that is found (setValues types the stored one).
     */
    static String selectedRate,selectedQty, selectedDate, selectedTime, selectedMemCode, selectedMemName,
            selectedDeductionType ,selectedAmount;
    /**
     * Null means new-entry mode; when set, onCreate calls setValues and submit runs an UPDATE
     * instead of an INSERT.
     */
    com.cynonex.asan.model.DeductionEntry deductionEntry = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduction_entry_data);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.title_activity_deduction_entry));
        deductionEntry = (com.cynonex.asan.model.DeductionEntry) getIntent().getSerializableExtra("objectValues");
        initWidget();
        initObject();
        initEventListener();
        initFieldData();
        // Runs after initFieldData, so stored values replace today's date; it also runs after
        // initEventListener, so the watchers react to the filled fields.
        if (deductionEntry != null) {
            setValues();
        }
    }

    private void setValues() {
        // Setting the code fires the member-code watcher, which looks the member up and sets
        // selectedMemCode; without a match, submitting an unchanged edit stops at "Please Enter
        // MemberCode".
        edtMemberCode.setText(deductionEntry.getMemberCode());
        // The name is read straight from the database as Fname and Lname joined by a space,
        // replacing whatever the watcher just set.
        edtMemberName.setText(db.get_ScalarQueryStringFromDB("Select Fname || ' ' || Lname  FROM MembersProfile WHERE MemCode='" + quoteText(deductionEntry.getMemberCode()) +"'"));
        // Finds the stored type's position in the deduction_types array resource by exact string
        // match.
        spinner_deductionType.setSelection(Arrays.asList(getResources().getStringArray(R.array.deduction_types)).indexOf(deductionEntry.getDeductionType()));
        try {
            // Stored yyyy-MM-dd is shown as dd/MM/yyyy; if parsing fails, the date field keeps
            // today's date from initFieldData.
            edtDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(deductionEntry.getVoucherDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Setting quantity and then rate fires both watchers, which recompute the amount; the
        // stored amount is written last so it is the value that remains.
        edtQty.setText(String.valueOf(deductionEntry.getQty()));
        edtRate.setText(String.valueOf(deductionEntry.getRate()));
        edtAmount.setText(String.valueOf(deductionEntry.getAmount()));
    }

    private void initFieldData() {
        try {
            // Records the current time as HH:mm:ss in the static selectedTime.
            selectedTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
            // Cleared because the static value can survive from an earlier screen, and submit only
            // checks it for null.
            selectedMemCode = null;
            String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            edtDate.setText(today);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initEventListener() {

        // The amount cannot be typed; it only changes through the quantity and rate watchers and
        // through setValues.
        edtAmount.setFocusable(false);
        edtAmount.setFocusableInTouchMode(false);

        edtQty.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The new quantity comes untrimmed from charSequence and the rate from its field,
                // trimmed. If the rate is empty or "." the amount becomes 0; if the rate is zero a
                // toast is shown and the amount is left as it was; otherwise the amount is rate
                // times quantity formatted by wv.M2D, or 0 when quantity is empty or ".". For
                // example, rate 2.5 and quantity 4 pass "10.0" to M2D.
                selectedQty = charSequence.toString();
                selectedRate = edtRate.getText().toString().trim();
                if (selectedRate.length() == 0 || selectedRate.equals(".")) {
                    edtAmount.setText("0");
                } else if (Float.valueOf(selectedRate) == 0.0F) {
                    wv.toast("Please Enter Volume greater than 0 liter");

                } else {
                    if (charSequence.length() > 0 && !selectedQty.equals(".")) {
                        String Amount = wv.M2D(String.valueOf(Float.valueOf(selectedRate) * Float.valueOf(selectedQty)));
                        edtAmount.setText(Amount);
                    } else {
                        edtAmount.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtRate.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                selectedRate = charSequence.toString();
                // The same cases apply with the roles swapped, except that a zero quantity leaves
                // the amount unchanged and shows no toast.
                selectedQty = edtQty.getText().toString().trim();
                if (selectedQty.length() == 0 || selectedQty.equals(".")) {
                    edtAmount.setText("0");
                } else if (Float.valueOf(selectedQty) == 0.0F) {
                } else {
                    if (charSequence.length() > 0 && !selectedRate.equals(".")) {
                        String Amount = wv.M2D(String.valueOf(Float.valueOf(selectedRate) * Float.valueOf(selectedQty)));
                        edtAmount.setText(Amount);
                    } else {
                        edtAmount.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LocalSalesEntryData's DatePickerFragment, not the one nested in this
                // class, using the framework FragmentManager.
                LocalSalesEntryData.DatePickerFragment dfragment = new LocalSalesEntryData.DatePickerFragment();
                dfragment.show(getFragmentManager(), "datePicker");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate = edtDate.getText().toString().trim();
                // A full dd/MM/yyyy value is 10 characters, so an empty or clearly incomplete date
                // stops here.
                if (selectedDate.length() < 9) {
                    wv.toast("Please Select Date");
                    return;
                }
                try {
                    // The value stored and used for VoucherNo is yyyy-MM-dd; if parsing fails, the
                    // dd/MM/yyyy text is kept and stored as it is.
                    Date strDate = new SimpleDateFormat("dd/MM/yyyy").parse(selectedDate);
                    selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                selectedDeductionType = spinner_deductionType.getSelectedItem().toString();
                selectedRate = edtRate.getText().toString().trim();
                // An empty rate, a lone ".", or a rate that parses to zero is rejected before
                // anything is written; quantity is checked the same way below.
                if (selectedRate.length() == 0 || selectedRate.equals(".")) {
                    wv.toast("Please Enter Rate greater than 0 ");
                    return;
                } else if (Float.valueOf(selectedRate) == 0.0F) {
                    wv.toast("Please Enter Rate greater than 0 ");
                    return;
                }
                selectedQty = edtQty.getText().toString().trim();
                if (selectedQty.length() == 0 || selectedQty.equals(".")) {
                    wv.toast("Please Enter Qty greater than 0 ");
                    return;
                } else if (Float.valueOf(selectedQty) == 0.0F) {
                    wv.toast("Please Enter Qty greater than 0 ");
                    return;
                }
                // Non-null only after a member is picked from the suggestions or a typed code is
                // found in MembersProfile.
                if (selectedMemCode == null) {
                    wv.toast("Please Enter MemberCode");
                    return;
                }
                // Taken as shown in the field, not recomputed, so it is the value the watchers or
                // setValues last wrote.
                selectedAmount = edtAmount.getText().toString().trim();
                // The next AutoId is one more than the larger of the stored MaxPaymentID and the
                // table's Max(AutoId): stored 40 and local 42 give 43, and stored 50 and local 42
                // give 51. Both values pass through wv.replaceNullZero before Integer.valueOf, and
                // a text that does not parse throws outside the try below.
                int maxID = Integer.valueOf(wv.replaceNullZero(sharedPre.getStrValues("MaxPaymentID")));
                int localMaxID = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Max(AutoId) From DeductionEntry")));
                // Next id follows the larger of the stored and the local maximum
                int currentID;
                if (localMaxID > maxID) {
                    currentID = localMaxID + 1;
                } else {
                    currentID = maxID + 1;
                }
                try {
                    String SqliteQuery;
                    // An update keeps AutoId and LocationCode, rewrites the other fields, and sets
                    // isSync back to '0' so DeductionEntry.postDeduction's query selects the row
                    // again. VoucherNo is the date without dashes, in the form yyyyMMdd.
                    if (deductionEntry != null) {
                        SqliteQuery = "Update DeductionEntry Set MemberCode='" + quoteText(selectedMemCode) + "',VoucherDate=" +
                                "'" + quoteText(selectedDate) + "',VoucherNo='" + quoteText(selectedDate.replace("-", "")) + "',DeductionType=" +
                                "'" + quoteText(selectedDeductionType) + "',Qty='" + quoteText(selectedQty) + "',Rate = '" + quoteText(selectedRate) + "', " +
                                "Amount='" + quoteText(selectedAmount) + "', isSync='0' WHERE Code='" + quoteText(String.valueOf(deductionEntry.getCode())) + "'";
                    } else {
                        // An insert uses currentID as AutoId and the LocationCode from shared
                        // preferences; every text value has its single quotes doubled by
                        // quoteText.
                        SqliteQuery = "Insert INTO DeductionEntry(AutoId,LocationCode,MemberCode,VoucherDate,VoucherNo,DeductionType,Qty,Rate,Amount,isSync)" +
                                "Values('" + currentID + "','" + quoteText(sharedPre.getStrValues("LocationCode")) + "','" + quoteText(selectedMemCode) + "','" + quoteText(selectedDate) + "'," +
                                "'" + quoteText(selectedDate.replace("-", "")) + "','" + quoteText(selectedDeductionType) + "','" + quoteText(selectedQty) + "','" + quoteText(selectedRate) + "','" + quoteText(selectedAmount) + "','0')";
                    }
                    // Only NumberFormatException is caught here, and the success dialog below is
                    // shown after the catch, even if that exception was thrown.
                    db.execute_query(SqliteQuery);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ad.showAlertDialogFinish("Deduction Amount Submit.", "");
            }
        });

        // Loads every member profile once to feed the AutoCompleteTextView suggestions.
        List<MMembersProfile> memberProfileList = db.getMembersProfile("Select * FROM MembersProfile");
        CustomerAdapter dataAdapter = new CustomerAdapter(this,
                R.layout.autosearch, R.id.customerNameLabel, memberProfileList);
        edtMemberCode.setAdapter(dataAdapter);

        edtMemberCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long arg3) {
                // Choosing a suggestion shows the name as "Fname Lname( MemberName )" and sets
                // selectedMemCode; selectedMemName ends up as first and last name passed through
                // wv.replaceNull, because the second assignment replaces the first.
                MMembersProfile members = (MMembersProfile) adapter.getItemAtPosition(position);
                String FullName = members.getFname() + " " + members.getLname() + "( " + members.getMemberName() + " )";
                edtMemberName.setText(FullName);
                selectedMemCode = members.getMemCode();
                selectedMemName = members.getMemberName();
                selectedMemName = wv.replaceNull(members.getFname()) + " " + wv.replaceNull(members.getLname());
            }
        });

        edtMemberCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.e("TAG","TAG--"+s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TAG","TAG-1-"+s);
                // Cleared first so that any edit drops the earlier member until a lookup below
                // succeeds.
                selectedMemCode = null;
                if (s != null) {
                    String memberCode = s.toString();
                    if (memberCode.equalsIgnoreCase("")) {
                        return;
                    }
                    // A code that is only "." or "*" is rejected with a toast; longer codes
                    // containing them go on to the lookup. The non-short-circuit | and & give the
                    // same result as || and && here.
                    boolean singleChar = memberCode.length() == 1;
                    boolean loneSymbol = (memberCode.contains(".") | memberCode.contains("*")) & singleChar;
                    if (loneSymbol) {
                        wv.toast("Please Enter MemberCode");
                        return;
                    }
                    // Each text change runs an exact MemCode query on the code after wv.M4D, with
                    // single quotes doubled; the first matching row fills the name and
                    // selectedMemCode, and no match shows "MemberCode not found."
                    List<MMembersProfile> memberProfileList = db.getMembersProfile("Select * FROM MembersProfile WHERE MemCode = '" + wv.M4D(memberCode).replace("'", "''") + "'");
                    if (memberProfileList.size() > 0) {

                        MMembersProfile members = memberProfileList.get(0);
                        String FullName = members.getFname() + " " + members.getLname();
                        edtMemberName.setText(FullName);
                        selectedMemCode = members.getMemCode();
                        selectedMemName = members.getMemberName();
                        selectedMemName = wv.replaceNull(members.getFname()) + " " + wv.replaceNull(members.getLname());
                    } else {
                        wv.toast("MemberCode not found.");
                    }
                }
            }
        });
    }

    private void initObject() {
        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        sharedPre = new SharedPre(this);
        ad = new AlertDialogBox(this);
    }

    /**
     * Doubles single quotes so a value can sit inside a single-quoted SQL literal, so it's becomes
     * it''s; null is returned as null.
     */
    private static String quoteText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void initWidget() {
        edtDate =  findViewById(R.id.edtDate);
        edtMemberName =  findViewById(R.id.edtMemberName);
        edtQty =  findViewById(R.id.edtQty);
        edtRate =  findViewById(R.id.edtRate);
        edtAmount =  findViewById(R.id.edtAmount);
        edtMemberCode =  findViewById(R.id.edtMemberCode);
        spinner_deductionType = findViewById(R.id.spinner_deductionType);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);

    }

    /**
     * The dialog is its own date listener: the picked date goes into the static selectedDate as
     * dd/MM/yyyy and into the host activity's edtDate, which is found by id.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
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
            // Updates the static calendar that onCreateDialog set; the DatePicker's month is
            // zero-based, the same as in Calendar.set.
            calendar_data.set(year, month, day);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            selectedDate = sdf.format(calendar_data.getTime());
            TextView edtDate =  getActivity().findViewById(R.id.edtDate);
            edtDate.setText(selectedDate);

        }
    }
}
