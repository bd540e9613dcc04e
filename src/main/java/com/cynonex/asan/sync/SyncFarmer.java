/*
 * Lists every member profile in the local database with its member code and sync flag. onCreate
 * loads the rows once with a fixed query and hands them to SimpleListAdapter. The adapter fills
 * one two-column row per member. Nothing filters or refreshes the list after that.
 */
package com.cynonex.asan.sync;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SyncFarmer extends BaseActivity {


    private static final String TAG = SyncFarmer.class.getSimpleName();
    WidgetView wv;
    DataBase db;
    SharedPre sharedPre;
    GetWebServicesData gws;
    AlertDialogBox ad;
    SimpleListAdapter simpleAdapter;
    TextView textDetail, textStatus;
    ListView listview;
    List<MMilkCollection> mMilkCollections;
    InternetConnection ic;
    String SelectDateType = "start";
    String CurrentDate = "", DataNow;
    String strTime = "";
    boolean isSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_farmer);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.milkCollectionStatus));
        wv = new WidgetView(this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(this);
        gws = new GetWebServicesData(this);
        sharedPre = new SharedPre(this);
        db = DataBase.getInstanceDB(this);


        textDetail = findViewById(R.id.textDetail);
        textStatus = findViewById(R.id.textStatus);
        // Headings for the two columns that each row fills: the member code and its sync flag.
        textDetail.setText(" MemCode ");
        textStatus.setText(" IsSync ");

        listview = findViewById(R.id.listview);

        try {
            SimpleDateFormat fdate = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // Today's date in yyyy-MM-dd form; a failure here is recorded in Crashlytics and the
            // local database, and the screen still loads.
            CurrentDate = fdate.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "", "");
        }

        // Selects six columns of every member, with no WHERE or ORDER BY, so rows appear in
        // whatever order the database returns them.
        String sql = "Select MobileNumber,Code,MemCode,IsSync,Fname,Lname From MembersProfile";
        List<MMembersProfile> mm = db.getMembersProfileLimited(sql);
        simpleAdapter = new SimpleListAdapter(SyncFarmer.this, mm);
        listview.setAdapter(simpleAdapter);
        // Set once the list is filled; nothing on this screen clears it again.
        isSelected = true;

    }

    /**
     * Rows come straight from the list passed in: getCount is its size, and a row's position is
     * its item id.
     */
    private class SimpleListAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;
        public String[] data;
        private Context mContext;
        private List<MMembersProfile> fieldlist = null;

        private SimpleListAdapter(Context mContext, List<MMembersProfile> fieldlist) {
            this.mContext = mContext;
            this.fieldlist = fieldlist;
            inflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return fieldlist.size();
        }

        @Override
        public MMembersProfile getItem(int arg0) {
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
                // Tagging the holder lets a recycled row reuse its two TextViews without another
                // lookup.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Prefixing "" turns the value, whatever its type, into text for setText.
                holder.textDetail.setText("" + fieldlist.get(position).getMemCode());
                holder.textStatus.setText("" + fieldlist.get(position).getIsSync());
            } catch (Exception e) {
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
