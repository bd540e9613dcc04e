/*
 * Lets the user pick a start day and an end day, then lists the stored error records whose
 * TableTime falls in that range. Each date field opens a DatePickerFragment. Its onDateSet fills
 * the chosen side in display form (dd/MM/yyyy) and query form (yyyy-MM-dd), then calls
 * callDisplayMethods. That method runs the query only when both sides are set and the start is not
 * after the end. It hands the rows to SimpleListAdapter, which shows each row as two text columns.
 * The fragment and the activity share the static calendar_data and date fields and the activity's
 * SelectDateType.
 */
package com.cynonex.asan.sync;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MError;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ErrorList extends BaseActivity {

    private static final String TAG = ErrorList.class.getSimpleName();
    WidgetView wv;
    DataBase db;
    SharedPre sharedPre;
    GetWebServicesData gws;
    AlertDialogBox ad;
    SimpleListAdapter simpleAdapter;
    TextView textDetail, textStatus;
    ListView listview;
    List<MError> mErrors;
    InternetConnection ic;
    TextView startDate;
    TextView endDate;
    /**
     * Query form, yyyy-MM-dd, passed to compareDate and into the SQL; it stays empty until that
     * side has been picked.
     */
    String strStartDateVal = "", strEndDateVal = "";
    /**
     * Display form, dd/MM/yyyy; callDisplayMethods tests these for emptiness to tell whether each
     * side has been picked yet.
     */
    String strStartDateValPrint = "", strEndDateValPrint = "";
    /**
     * The click listeners set this just before a picker opens, and onDateSet reads it to decide
     * which side to fill.
     */
    String SelectDateType = "start";
    String CurrentDate = "", DataNow;
    String strTime = "";
    /**
     * Cleared when a new date is being applied, and set again only after a range query has filled
     * the list.
     */
    boolean isSelected = false;
    /**
     * Static, so every picker shares one Calendar; onCreateDialog replaces it with the current
     * time, so each picker opens on today rather than on the previous pick.
     */
    static Calendar calendar_data;
    static String date = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_error_list);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.milkCollectionStatus));
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);

        textDetail = findViewById(R.id.textDetail);
        textStatus = findViewById(R.id.textStatus);
        // Column headings; every row fills the same two columns with time / activity and method /
        // message.
        textDetail.setText(" Date / Screen ");
        textStatus.setText(" Method / Error ");

        listview = findViewById(R.id.listview);
        startDate = findViewById(R.id.txtStartDateValues);
        endDate = findViewById(R.id.txtEndDateValues);


        // Each tap builds a fresh fragment; the type flag must be set before show so that
        // onDateSet fills the right side.
        startDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectDateType = "start";
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectDateType = "end";
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        try {
            SimpleDateFormat fdate = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // Today's date in yyyy-MM-dd form.
            CurrentDate = fdate.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so the framework can create it again when the activity is recreated; it writes the
     * activity's fields through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);
            // Passing this fragment as the listener makes onDateSet run with the picked year,
            // month and day.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            ErrorList host = (ErrorList) getActivity();
            // DatePicker months are zero-based, like Calendar's, so the values pass straight
            // through; month index 2 formats as 03.
            calendar_data.set(year, month, day);
            host.isSelected = false;
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                // The day is formatted, parsed back, then formatted again as yyyy-MM-dd, so the
                // shown date and the queried date always name the same day.
                date = format.format(calendar_data.getTime());

                if (host.SelectDateType.equalsIgnoreCase("start")) {
                    host.startDate.setText(date);
                    host.strStartDateValPrint = date;
                    Date getDate = format.parse(date);
                    SimpleDateFormat fdate = new SimpleDateFormat("yyyy-MM-dd");
                    host.strStartDateVal = fdate.format(getDate);
                    // This runs after each pick, so the list reloads as soon as the second side is
                    // chosen, in either order.
                    host.callDisplayMethods();
                } else if (host.SelectDateType.equalsIgnoreCase("end")) {
                    host.endDate.setText(date);
                    host.strEndDateValPrint = date;
                    Date getDate = format.parse(date);
                    SimpleDateFormat fdate = new SimpleDateFormat("yyyy-MM-dd");
                    host.strEndDateVal = fdate.format(getDate);
                    host.callDisplayMethods();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                // Failures go to Crashlytics and to the local database; single quotes are stripped
                // from the message first.
                host.db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onDateSet", "", "");
            }
        }
    }

    /**
     * The checks run in order: no start, then no end, then a start after the end. Each failing
     * check ends with a toast and leaves the current list unchanged. Picking only the start gives
     * "Please Select End Date". Picking the same day for both sides makes compareDate return 2, so
     * that single day is listed.
     */
    private void callDisplayMethods() {
        if (strStartDateValPrint.length() == 0) {
            wv.toast("Please Select Start Date");
        } else if (strEndDateValPrint.length() == 0) {
            wv.toast("Please Select End Date");
        } else {
            if (compareDate(strStartDateVal, strEndDateVal) == 0) {
                wv.toast("Please Select Start Date before of End Date.");
            } else {
                // BETWEEN is inclusive and compares text; TableTime is stored as yyyy-MM-dd
                // (Constants.getDate()), so errors of both end days are listed.
                String sql = "SELECT * FROM ErrorsRecord WHERE TableTime BETWEEN '" + strStartDateVal + "' AND '" + strEndDateVal + "'  order by Code";
                // Every successful query replaces the list wholesale with a new adapter.
                mErrors = db.getErrorList(sql);
                simpleAdapter = new SimpleListAdapter(ErrorList.this, mErrors);
                listview.setAdapter(simpleAdapter);
                isSelected = true;
            }
        }
    }

    // Returns 1 if s1 is before s2, 2 if equal, 0 if after or unparsable
    private int compareDate(String s1, String s2) {
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
        int ans = 0;
        try {
            Date date1 = dates.parse(s1);
            Date date2 = dates.parse(s2);
            if (date1.compareTo(date2) < 0) {
                ans = 1;
            } else if (date1.compareTo(date2) == 0) {
                ans = 2;
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return ans;
    }

    /**
     * Serves rows straight from the list given to the constructor; getCount is that list's size.
     */
    private class SimpleListAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;
        private Context mContext;
        private List<MError> fieldlist = null;

        private SimpleListAdapter(Context mContext, List<MError> fieldlist) {
            this.mContext = mContext;
            this.fieldlist = fieldlist;
            inflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return fieldlist.size();
        }

        @Override
        public MError getItem(int arg0) {
            return fieldlist.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position serves as its id.
            return arg0;
        }

        /**
         * Rows are recycled through the ViewHolder tag; both texts are set on every call: when and
         * where the error was recorded, and in which method with what message.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.simple_layout_item, null);
                holder = new ViewHolder();
                holder.textDetail = convertView.findViewById(R.id.textDetail);
                holder.textStatus = convertView.findViewById(R.id.textStatus);
                // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textDetail.setText(fieldlist.get(position).getTableTime() + " / " + fieldlist.get(position).getTableActivity());
            holder.textStatus.setText(fieldlist.get(position).getMethodName() + " / " + fieldlist.get(position).getTableException());
            return convertView;
        }

        private class ViewHolder {
            private TextView textDetail;
            private TextView textStatus;
        }

    }

}
