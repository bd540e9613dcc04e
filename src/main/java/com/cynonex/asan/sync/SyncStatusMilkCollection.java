/*
 * Shows the sync state of milk collection records whose CollDate lies in a range the user picks.
 * Tapping a date field records which side is being set and opens a DatePickerFragment. Its
 * onDateSet stores that side in display and query form, then calls callDisplayMethods. That method
 * queries only when both sides are set and the start is not after the end. It skips rows whose
 * Locked is '1' and gives the rest to SimpleListAdapter for a two-column list. The picker and the
 * activity share the static calendar_data and date fields and the activity's SelectDateType.
 */
package com.cynonex.asan.sync;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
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

public class SyncStatusMilkCollection extends BaseActivity {

    private static final String TAG = SyncStatusMilkCollection.class.getSimpleName();
    WidgetView wv;
    DataBase db;
    SharedPre sharedPre;
    GetWebServicesData gws;
    AlertDialogBox ad;
    Button btnStart, btnCancel;
    SimpleListAdapter simpleAdapter;
    TextView textDetail, textStatus;
    ListView listview;
    List<MMilkCollection> mMilkCollections;
    InternetConnection ic;
    TextView startDate;
    TextView endDate;
    /**
     * Query form, yyyy-MM-dd, used by compareDate and the SQL; it stays empty until that side is
     * picked.
     */
    String strStartDateVal = "", strEndDateVal = "";
    /**
     * Display form, dd/MM/yyyy; an empty value tells callDisplayMethods that this side has not
     * been picked yet.
     */
    String strStartDateValPrint = "", strEndDateValPrint = "";
    /**
     * Written by a click listener before its picker opens; onDateSet reads it to choose between
     * the start side and the end side.
     */
    String SelectDateType = "start";
    String CurrentDate = "", DataNow;
    String strTime = "";
    /**
     * Cleared when a pick begins, and set again only after a query has filled the list.
     */
    boolean isSelected = false;
    /**
     * Shared by every picker; onCreateDialog resets it to now, so each dialog opens on today.
     */
    static Calendar calendar_data;
    static String date = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_status_milk_collection);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.milkCollectionStatus));
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);

        textDetail = findViewById(R.id.textDetail);
        textStatus = findViewById(R.id.textStatus);
        // Column headings; each row shows collection date / member code and the two sync flags.
        textDetail.setText(" Date / MemCode ");
        textStatus.setText(" IsSync / SentStatus ");

        listview = findViewById(R.id.listview);
        startDate = findViewById(R.id.txtStartDateValues);
        endDate = findViewById(R.id.txtEndDateValues);


        // A fresh fragment for each tap; SelectDateType must be set before show so that onDateSet
        // writes the start side.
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
     * Static, so the framework can create it again when the activity is recreated; onDateSet
     * reaches the activity's fields and views through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);
            // This fragment is the listener, so the chosen date arrives in onDateSet.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            SyncStatusMilkCollection host = (SyncStatusMilkCollection) getActivity();
            // The picker's month is zero-based, as Calendar's is, so it is set unchanged; index 2
            // prints as 03.
            calendar_data.set(year, month, day);
            host.isSelected = false;
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                // Format, parse, then format again as yyyy-MM-dd, so the label and the query value
                // always describe the same day.
                date = format.format(calendar_data.getTime());

                if (host.SelectDateType.equalsIgnoreCase("start")) {
                    host.startDate.setText(date);
                    host.strStartDateValPrint = date;
                    Date getDate = format.parse(date);
                    SimpleDateFormat fdate = new SimpleDateFormat("yyyy-MM-dd");
                    host.strStartDateVal = fdate.format(getDate);
                    // Every pick ends here, so the list loads once the second side is set,
                    // whichever side came first.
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
                // The error goes to Crashlytics and to the local database, with single quotes
                // removed from the message.
                host.db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onDateSet", "", "");
            }
        }
    }

    /**
     * Three checks, in order: a missing start, a missing end, and a start after the end. Each
     * failure ends in a toast and keeps the current list. Equal days give compareDate 2, so a
     * single day's records are listed.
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
                // BETWEEN includes both end days and compares the yyyy-MM-dd strings as text; rows
                // with Locked equal to '1' are left out, and results sort by CollDate.
                String sql = "SELECT * FROM MilkCollection WHERE CollDate BETWEEN '" + strStartDateVal + "' AND '" + strEndDateVal + "' AND Locked <>'1' order by CollDate";
                mMilkCollections = db.getMilkCollectionStatus(sql);
                // Logs the full query text at error level under the literal tag "TAG".
                Log.e("TAG",""+sql);
                simpleAdapter = new SimpleListAdapter(SyncStatusMilkCollection.this, mMilkCollections);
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
     * Rows come straight from the list passed to the constructor; getCount is its size, and the
     * position is the item id.
     */
    private class SimpleListAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;
        public String[] data;
        private Context mContext;
        private List<MMilkCollection> fieldlist = null;

        private SimpleListAdapter(Context mContext, List<MMilkCollection> fieldlist) {
            this.mContext = mContext;
            this.fieldlist = fieldlist;
            inflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return fieldlist.size();
        }

        @Override
        public MMilkCollection getItem(int arg0) {
            return fieldlist.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.simple_layout_item, null);
                holder = new ViewHolder();
                holder.textDetail = convertView.findViewById(R.id.textDetail);
                holder.textStatus = convertView.findViewById(R.id.textStatus);
                // The holder rides in the tag, so recycled rows skip the view lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.textDetail.setText(fieldlist.get(position).getCollDate() + " / " + fieldlist.get(position).getMemCode());
                // String.valueOf turns both flags into text whatever their type, and " / " joins
                // them.
                holder.textStatus.setText(String.valueOf(fieldlist.get(position).getIsSync()) + " / " + String.valueOf(fieldlist.get(position).getSentStatus()));
            } catch (Exception e) {
                // If filling the row throws, the error is logged to Crashlytics and the local
                // database, and the row still returns with its previous text.
                e.printStackTrace();
                Crashlytics.logException(e);
                db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "getView", "", "");
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView textDetail;
            private TextView textStatus;
        }

    }

}
