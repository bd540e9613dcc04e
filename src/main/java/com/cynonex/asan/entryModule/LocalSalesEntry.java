/*
 * Lists local sale records for one chosen day and opens a separate entry screen from the fab.
 * onCreate binds views and helpers, then puts today's date in the static selectedDateVal as
 * dd/MM/yyyy. showRecycleView, called from onResume and from onDateSet, converts that value to
 * yyyy-MM-dd in place and loads the matching ODairyRegister rows into a new adapter. The nested
 * DatePickerFragment is shown from the date label and reports the pick to whichever activity hosts
 * it. DispatchSlipEntry also shows this fragment.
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
import com.cynonex.asan.adapter.LocalSaleRecycleAdapter;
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

public class LocalSalesEntry extends BaseActivity implements DatePickerDialog.OnDateSetListener{
    DataBase db;
    FloatingActionButton fab;
    SharedPre sharedPre;
    WidgetView wv;
    RecyclerView recycleView;
    TextView emptyView,selectDate;
    /**
     * This value is static and shared by all instances of the class. Its format alternates between
     * dd/MM/yyyy for display and yyyy-MM-dd once showRecycleView has run.
     */
    static String selectedDateVal = "";
    /**
     * Only the nested fragment writes this field, each time it builds a dialog, including when the
     * dialog is shown from DispatchSlipEntry.
     */
    static Calendar calendar_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_sales_entry);
        setHeader(R.id.toolbar,R.id.titletool,getString(R.string.title_activity_local_sales_entry));
        initWidget();
        initObject();
        initEventListener();
        initFieldData();
    }

    private void initFieldData(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // This resets any date kept from a previous instance to today.
            selectedDateVal = sdf.format(new Date());
            selectDate.setText(selectedDateVal);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initObject(){
        db = DataBase.getInstanceDB(LocalSalesEntry.this);
        wv = new WidgetView(LocalSalesEntry.this);
        sharedPre = new SharedPre(LocalSalesEntry.this);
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
                startActivity(new Intent(LocalSalesEntry.this,LocalSalesEntryData.class));
            }
        });

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DispatchSlipEntry shows this same fragment, so onCreateDialog must keep taking
                // its listener from getActivity rather than tying it to this class.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the list is rebuilt on every resume, records added on the screen started by the
        // fab show up when the user comes back.
        showRecycleView();
    }


    private void showRecycleView() {
        try {
            // The conversion runs only when no '-' is present, so a yyyy-MM-dd value is never
            // parsed as dd/MM/yyyy. For example, day 7 and month 2 becomes yyyy-02-07.
            if(selectedDateVal.contains("-")==false){
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                Date d1 = sdf1.parse(selectedDateVal);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                selectedDateVal = sdf2.format(d1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(LocalSalesEntry.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(mLayoutManager);
        // Only rows with a non-null LocalWeight are treated as local sales. EntryDate is compared
        // as text with the converted value.
        String query = "Select Code,LocationCode,EntryDate,Session,Category,LocalEntryTime," +
                "LocalWeight,LocalRate,LocalAmount FROM " +
                "ODairyRegister WHERE EntryDate = '" + selectedDateVal + "' AND LocalWeight NOTNULL";
        Log.e("TAG", "onResume: "+query );

        List<ODairyRegister> oDairyRegisterList = db.getODairyRegisterLocalSale(query);
        // A null or empty list shows emptyView instead and leaves any earlier adapter in place but
        // hidden.
        if(oDairyRegisterList != null && oDairyRegisterList.size() > 0){
            LocalSaleRecycleAdapter myAdapter = new LocalSaleRecycleAdapter(LocalSalesEntry.this, oDairyRegisterList);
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
        // The picker's month is zero-based, and so is GregorianCalendar's, so no adjustment is
        // needed: month 0 formats as 01.
        Calendar c = new GregorianCalendar(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        selectedDateVal = sdf.format(c.getTime());
        selectDate.setText(selectedDateVal);
        // Calls the refresh directly, because a date pick does not trigger onResume.
        showRecycleView();
    }

    /**
     * The dialog is preset to the current day each time, not to the selected date. Any activity
     * that shows this fragment must implement OnDateSetListener, or the cast throws
     * ClassCastException.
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
