/*
 * Lists the union sale slips saved on a chosen date and opens the entry form for new ones. The
 * date starts as today. Tapping it shows a picker whose result arrives in this activity's
 * onDateSet, which updates the label and reloads the list. showRecycleView also runs on every
 * onResume, so the list refreshes after returning from the form. The static selectedDateVal holds
 * the date, first as dd/MM/yyyy for display and then rewritten to yyyy-MM-dd for the query.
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
import com.cynonex.asan.adapter.UnionTruckSlipAdapter;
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

public class UnionTruckSlipEntry extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    DataBase db;
    WidgetView wv ;
    SharedPre sharedPre ;
    FloatingActionButton fab;
    RecyclerView recycleView;
    TextView emptyView;
    static Calendar calendar_data;
    /**
     * Static, so it is shared across instances in the process. It may hold either date form, and
     * showRecycleView tells the two apart by the '-' character.
     */
    static String selectedDateVal = "";
    TextView selectDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_truck_slip_entry);
        setHeader(R.id.toolbar,R.id.titletool, getString(R.string.title_activity_union_truck_slip_entry));
        initWidget();
        initObject();
        initEventListener();
        initFieldData();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Show the chosen date and reload the list for it
        Calendar c = new GregorianCalendar(year,month,day);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        selectedDateVal = format.format(c.getTime());
        selectDate.setText(selectedDateVal);
        showRecycleView();
    }

    private void initFieldData() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            selectedDateVal = dateFormat.format(new Date());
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
        // The form opens without the objectValues extra, so it creates a new slip instead of
        // editing one.
        fab.setOnClickListener(v -> {
            Intent i = new Intent(UnionTruckSlipEntry.this,UnionTruckSlipData.class);
            startActivity(i);
        });

        selectDate.setOnClickListener(v -> {
            DatePickerFragment newFragment = new DatePickerFragment();
            newFragment.show(getFragmentManager(), "datePicker");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showRecycleView();
    }

    private void showRecycleView() {

        try {
            // Only the dd/MM/yyyy form is converted. A value that already contains '-' was
            // converted by an earlier call, since both onResume and onDateSet run this method. A
            // parse failure leaves the value as it is.
            if (!selectedDateVal.contains("-")){
                SimpleDateFormat shownFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date = shownFormat.parse(selectedDateVal);
                SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd");
                selectedDateVal = storedFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        // A saved slip is a row with a non-null SaleGood1Weight on that date. Rows cleared when an
        // edit moves the slip drop out, because their weight is set back to NULL.
        String select_all = "Select Code,LocationCode,EntryDate,Session,Category,SaleGood1Can,SaleGood1Weight,SaleGood1Fat,SaleGood1SNF,SaleGood1KgFat,SaleGood1Rate,SaleGood1Amount FROM ODairyRegister WHERE EntryDate = '"+selectedDateVal+"' AND SaleGood1Weight NOTNULL";
        Log.e("TAG", "onResume: "+select_all );
        List<ODairyRegister> unionSlipList = db.getODairyRegisterUnionSlip(select_all);
        // A null or empty result hides the list and shows the empty view instead.
        if (unionSlipList != null && unionSlipList.size()>0){
            UnionTruckSlipAdapter adapter = new UnionTruckSlipAdapter(UnionTruckSlipEntry.this,unionSlipList);
            recycleView.setAdapter(adapter);
            recycleView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            recycleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens on today's date and hands the result to the host activity by casting getActivity() to
     * OnDateSetListener. It must therefore be shown from an activity that implements that
     * interface, such as UnionTruckSlipEntry; any other host throws ClassCastException.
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
