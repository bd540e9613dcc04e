/*
 * Feeds a ListView with one row per FAT-based rate chart entry, showing cattle type, effective
 * date, FAT range, grade and rate per kg. Rows are inflated from show_sumary_item and reused
 * through a ViewHolder kept in the view's tag, so the view lookups run only when a new row view is
 * created. If filling a row throws, the exception is printed, written to the database through
 * ErIst with the current date, and sent to Crashlytics. The row is still returned with whatever
 * text it already held.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MFATBasedRateChart;
import com.cynonex.asan.utility.Constants;

import java.util.List;

public class FATRateAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter replaces the inflater that every instance uses; getView reads
     * it, so a constructor must have run before any row is drawn.
     */
    public static LayoutInflater inflater = null;
    public String[] data;
    private static final String TAG = FATRateAdapter.class.getSimpleName();
    private Context mContext = null;
    /**
     * Obtained once in the constructor and used only to record errors raised while binding a row.
     */
    private DataBase db;
    private List<MFATBasedRateChart> fieldlist = null;

    public FATRateAdapter(Context mContext,
                          List<MFATBasedRateChart> fieldlist) {
        super();
        this.mContext = mContext;
        this.fieldlist = fieldlist;
        inflater = LayoutInflater.from(mContext);
        db = DataBase.getInstanceDB(this.mContext);
    }

    @Override
    public int getCount() {
        // The list reference from the constructor is held directly, so the row count follows that
        // same list object.
        return fieldlist.size();
    }

    @Override
    public MFATBasedRateChart getItem(int position) {
        return fieldlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are inserted or removed.
        return position;
    }

    /**
     * The field names follow the rate chart, but the ids they bind to (memberCode, rate, fat, snf,
     * liter, amount) come from the shared summary layout.
     */
    private class ViewHolder {
        private TextView Cattle;
        private TextView EffectiveDate;
        private TextView FromFat;
        private TextView ToFat;
        private TextView Grade;
        private TextView Rate;
    }


    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        final ViewHolder holder;
        if (vi == null) {
            // Inflated with no parent, so the row layout's own root layout parameters are not
            // applied here.
            vi = inflater.inflate(R.layout.show_sumary_item, null);
            holder = new ViewHolder();
            holder.Cattle = (TextView) vi.findViewById(R.id.memberCode);
            holder.EffectiveDate = (TextView) vi.findViewById(R.id.rate);
            holder.FromFat = (TextView) vi.findViewById(R.id.fat);
            holder.ToFat = (TextView) vi.findViewById(R.id.snf);
            holder.Grade = (TextView) vi.findViewById(R.id.liter);
            holder.Rate = (TextView) vi.findViewById(R.id.amount);

            // Storing the holder in the tag lets a recycled row skip the lookups above and take
            // the else branch.
            vi.setTag(holder);

        } else
            holder = (ViewHolder) vi.getTag();
        // Setting all values in listview
        try {
            // Cattle type 0 shows as Cow; every other value, including unexpected codes, shows as
            // Buff.
            if ((fieldlist.get(position).getCattleType()) == 0) {
                holder.Cattle.setText("Cow");
            } else {
                holder.Cattle.setText("Buff");
            }
            // The T between date and time in the stored timestamp becomes two spaces, so a value
            // of the form dateTtime shows as date and time with a visible gap.
            holder.EffectiveDate
                    .setText(fieldlist.get(position).getEffectiveDate().replace("T", "  "));
            holder.FromFat.setText("From FAT : "+fieldlist.get(position).getFromFat());
            holder.ToFat.setText("To FAT : "+fieldlist.get(position).getToFat());
            holder.Grade.setText("Grade : "+fieldlist.get(position).getGrade());
            holder.Rate.setText("Rate/Kg : "+fieldlist.get(position).getRate());
        } catch (Exception e) {
            e.printStackTrace();
            // The message has single quotes removed and is trimmed before being stored, alongside
            // the tag, the current date and the method name.
            db.ErIst(TAG, Constants.getDate(),
                    e.getMessage().replaceAll("'", "").trim(), "getView", "Create Db File", "");
            Crashlytics.logException(e);
        }

        return vi;
    }

}
