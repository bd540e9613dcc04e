/*
 * Lists the deduction entries stored for one voucher date, and its button opens DeductionEntryData
 * to add new ones. The chosen date is kept in static selectedDateVal. It is shown as dd/MM/yyyy,
 * and showRecycleView turns it into yyyy-MM-dd before matching it against VoucherDate. Each
 * onResume reloads the list, so rows saved on the entry screen appear on return, and then runs
 * postDeduction, which builds a JSON object from each unsynced row and logs it. A date picked in
 * the nested DatePickerFragment comes back through this activity's onDateSet, which reloads the
 * list for that date.
 */
package com.cynonex.asan.entryModule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.DeductionEntryAdapter;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class DeductionEntry extends BaseActivity implements DatePickerDialog.OnDateSetListener  {

    RecyclerView recycleView;
    FloatingActionButton fab;
    /**
     * Static, so it outlives this instance; initFieldData resets it to today on every onCreate.
     */
    static String selectedDateVal = "";
    WidgetView wv;
    SharedPre sharedPre;
    DataBase db;
    TextView selectDate;
    /**
     * Static so the static nested fragment can write it.
     */
    static Calendar calendar_data;
    TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduction_entry);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.deductionEntry));
        // Views must be bound before the listeners are attached and before initFieldData writes
        // the date; onResume then uses that date for the first list load.
        initWidget();
        initObject();
        initEventListener();
        initFieldData();
    }

    private void initFieldData() {
        try {
            // Stored in display form; showRecycleView converts it before querying.
            selectedDateVal = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            selectDate.setText(selectedDateVal);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initObject() {
        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        sharedPre = new SharedPre(this);
    }

    private void initWidget() {
        fab = findViewById(R.id.fab);
        recycleView = findViewById(R.id.recycleView);
        emptyView = findViewById(R.id.emptyElement);
        selectDate = findViewById(R.id.selectDate);
    }

    private void initEventListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No objectValues extra is passed, so the entry screen opens in new-entry mode and
                // inserts a row.
                startActivity(new Intent(DeductionEntry.this, DeductionEntryData.class));
            }
        });

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment dfragment = new DatePickerFragment();
                // Uses the framework FragmentManager because the fragment extends
                // android.app.DialogFragment.
                dfragment.show(getFragmentManager(), "datePicker");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so a row added or edited on DeductionEntryData
        // shows up when the user comes back.
        showRecycleView();
        postDeduction();
    }

    public void postDeduction() {
        // Treats a row as unsynced when isSync is NULL, empty, '0' or the text 'null';
        // DeductionEntryData writes '0' on every insert and update, so those rows are always
        // picked.
        List<com.cynonex.asan.model.DeductionEntry> deductionEntry = db.getDeductionEntry("SELECT * FROM DeductionEntry WHERE isSync IS NULL OR isSync = '' OR isSync = '0' OR isSync = 'null'");
        for (int i = 0; deductionEntry.size() > i; i++) {
            // Each row has its own try, so a failing row is logged to Crashlytics and the loop
            // goes on to the next one.
            try {
                JSONObject deduction_obj = new JSONObject();
                deduction_obj.put("Code", deductionEntry.get(i).getCode());
                deduction_obj.put("AutoId", deductionEntry.get(i).getAutoId());
                deduction_obj.put("LocationCode", deductionEntry.get(i).getLocationCode());
                deduction_obj.put("MemberCode", deductionEntry.get(i).getMemberCode());
                deduction_obj.put("VoucherDate" ,deductionEntry.get(i).getVoucherDate());
                deduction_obj.put("VoucherNo", deductionEntry.get(i).getVoucherNo());
                deduction_obj.put("Qty", deductionEntry.get(i).getQty());
                deduction_obj.put("Rate", deductionEntry.get(i).getRate());
                deduction_obj.put("Amount", deductionEntry.get(i).getAmount());
                Log.e("TAg","deductionEntry "+deduction_obj);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }
    }

    private void showRecycleView() {
        try {
            // The dash check makes the conversion happen once: dd/MM/yyyy becomes yyyy-MM-dd,
            // which contains dashes, so later calls skip it. If parsing fails, the value stays as
            // it was and the query uses it unchanged.
            if (!selectedDateVal.contains("-")) {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(selectedDateVal);
                selectedDateVal = new SimpleDateFormat("yyyy-MM-dd").format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A new layout manager and, when rows exist, a new adapter are created on every call.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        // Matches VoucherDate exactly, which DeductionEntryData stores as yyyy-MM-dd.
        String sqlLiteQuery = "Select * FROM DeductionEntry WHERE VoucherDate = '" + selectedDateVal + "' ";
        Log.e("TAG", "onResume: " + sqlLiteQuery);
        List<com.cynonex.asan.model.DeductionEntry> list = db.getDeductionEntry(sqlLiteQuery);
        // A null or empty result hides the list and shows the empty view instead.
        if (list != null && list.size() > 0) {
            DeductionEntryAdapter adapter = new DeductionEntryAdapter(DeductionEntry.this, list);
            recycleView.setAdapter(adapter);
            recycleView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recycleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // This local variable, not the static field, holds the picked date; month is zero-based,
        // the same as in GregorianCalendar.
        Calendar calendar_data = new GregorianCalendar(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Set back to dd/MM/yyyy so the label matches the format that showRecycleView expects to
        // convert.
        selectedDateVal = sdf.format(calendar_data.getTime());
        selectDate.setText(selectedDateVal);
        showRecycleView();
    }

    public static class DatePickerFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);
            // The host activity is cast to the listener, so the fragment only works in an activity
            // that implements OnDateSetListener; any other host throws ClassCastException. The
            // dialog opens on today.
            return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
        }
    }
}
