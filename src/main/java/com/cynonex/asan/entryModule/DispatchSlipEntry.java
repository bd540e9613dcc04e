/*
 * Lists dispatch slip records for one chosen day and lets the user open a separate entry screen
 * from the fab. onCreate finds the views, gets the database singleton, attaches listeners and
 * stores today's date in the static selectedDateVal as dd/MM/yyyy. onResume and onDateSet both
 * call showRecycleView, which rewrites that value to yyyy-MM-dd and then queries ODairyRegister
 * with it. Tapping the date label shows LocalSalesEntry's picker fragment, which calls back into
 * this activity's onDateSet because the fragment uses its host activity as the listener. Each
 * refresh builds a new adapter from a fresh query, and a null or empty result swaps the list for
 * the empty view.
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
import com.cynonex.asan.adapter.DispatchedSlipAdapter;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.ODairyRegister;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DispatchSlipEntry extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    DataBase db;
    FloatingActionButton fab;
    SharedPre sharedPre;
    WidgetView wv;
    RecyclerView recycleView;
    TextView emptyView,selectDate;
    /**
     * This field is static, so every instance of the class shares it and it outlives a recreated
     * activity. It holds dd/MM/yyyy after onCreate or onDateSet, and yyyy-MM-dd after
     * showRecycleView.
     */
    static String selectedDateVal = "";
    static Calendar calendar_data;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_slip_entry);
        setHeader(R.id.toolbar,R.id.titletool,getString(R.string.title_activity_dispatch_slip_entry));
        initWidget();
        initObject();
        initEventListener();
        initFieldData();
    }

    private void initFieldData(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // This overwrites any value left by an earlier instance, so each new screen starts on
            // today's date.
            selectedDateVal = sdf.format(new Date());
            selectDate.setText(selectedDateVal);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initObject(){
        db = DataBase.getInstanceDB(DispatchSlipEntry.this);
        wv = new WidgetView(DispatchSlipEntry.this);
        sharedPre = new SharedPre(DispatchSlipEntry.this);
    }

    private void initWidget(){
        fab = findViewById(R.id.fab);
        recycleView = findViewById(R.id.recycleView);
        emptyView = findViewById(R.id.emptyElement);
        selectDate = findViewById(R.id.selectDate);
    }

    private void initEventListener(){
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DispatchSlipEntry.this,DispatchSlipEntryData.class));
            }
        });

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment belongs to LocalSalesEntry, but it casts its hosting activity to
                // OnDateSetListener, so the chosen date still reaches this class's onDateSet.
                DialogFragment newFragment = new LocalSalesEntry.DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying again here refreshes the list whenever the activity returns to the foreground,
        // for example after the screen started by the fab closes.
        showRecycleView();
    }


    private void showRecycleView() {
        try {
            // The '-' check makes the conversion happen only once. A dd/MM/yyyy value with day 7
            // and month 2 becomes yyyy-02-07, and a later call leaves that form unchanged.
            if(selectedDateVal.contains("-")==false){
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                Date d1 = sdf1.parse(selectedDateVal);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                selectedDateVal = sdf2.format(d1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(DispatchSlipEntry.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(mLayoutManager);
        // A row counts as a dispatch slip only when DispatchNoteWeight is set; NOTNULL is SQLite's
        // form of IS NOT NULL. EntryDate is compared as text with the yyyy-MM-dd value.
        String query = "Select Code,LocationCode,EntryDate,Session,Category,DispatchVoucherNo,DispatchNoteEntryTime," +
                "DispatchNoteCan,DispatchNoteWeight,DispatchNoteFat,DispatchNoteSNF,DispatchNoteEntryUserId FROM " +
                "ODairyRegister WHERE EntryDate = '" + selectedDateVal + "' AND DispatchNoteWeight NOTNULL";
        Log.e("TAG", "onResume: "+query );

        List<ODairyRegister> oDairyRegisterList = db.getODairyRegisterDispatchedSlip(query);
        // A null or empty result hides the list and shows emptyView, and any adapter set earlier
        // stays attached but hidden.
        if(oDairyRegisterList != null && oDairyRegisterList.size() > 0){
            DispatchedSlipAdapter myAdapter = new DispatchedSlipAdapter(DispatchSlipEntry.this, oDairyRegisterList);
            recycleView.setAdapter(myAdapter);
            recycleView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            recycleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are zero-based, like GregorianCalendar's, so month passes through
        // unchanged: month 2 formats as 03.
        Calendar c = new GregorianCalendar(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        selectedDateVal = sdf.format(c.getTime());
        selectDate.setText(selectedDateVal);
        // Reloading here converts the new dd/MM/yyyy value and queries at once instead of waiting
        // for onResume.
        showRecycleView();
    }

    /**
     * Opens a picker preset to today, not to the selected date. The hosting activity must
     * implement OnDateSetListener, or the cast in onCreateDialog throws ClassCastException.
     */
    public static class DatePickerFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);

        }
    }
}
