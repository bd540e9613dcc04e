/*
 * Feeds a ListView with one row per FAT and SNF based rate chart entry, showing cattle type,
 * effective date, FAT, SNF and rate per kg. Rows reuse the same show_sumary_item layout as the
 * FAT-only chart. A ViewHolder stored in the row's tag avoids repeated view lookups. Binding
 * errors are printed, stored through the database's ErIst call and reported to Crashlytics, and
 * the row view is returned either way.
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
import com.cynonex.asan.model.MFATSNFBasedRateChart;
import com.cynonex.asan.utility.Constants;

import java.util.List;

public class FATSNFRateAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares the inflater set by the most recently constructed adapter.
     */
    public static LayoutInflater inflater = null;
    public String[] data;
    private static final String TAG = FATSNFRateAdapter.class.getSimpleName();
    private Context mContext = null;
    /**
     * Used only in getView's catch block to store binding errors.
     */
    private DataBase db;
    private List<MFATSNFBasedRateChart> fieldlist = null;

    public FATSNFRateAdapter(Context mContext,
                             List<MFATSNFBasedRateChart> fieldlist) {
        super();
        this.mContext = mContext;
        this.fieldlist = fieldlist;
        inflater = LayoutInflater.from(mContext);
        db = DataBase.getInstanceDB(this.mContext);
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor, which is held by reference rather than
        // copied.
        return fieldlist.size();
    }

    @Override
    public MFATSNFBasedRateChart getItem(int position) {
        return fieldlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    /**
     * The Grade view is looked up and cached, but getView writes no grade text into it.
     */
    private class ViewHolder {
        private TextView Cattle;
        private TextView EffectiveDate;
        private TextView FAT;
        private TextView SNF;
        private TextView Grade;
        private TextView Rate;
    }


    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        final ViewHolder holder;
        if (vi == null) {
            // No parent is passed, so the layout's root parameters are not applied during
            // inflation.
            vi = inflater.inflate(R.layout.show_sumary_item, null);
            holder = new ViewHolder();
            holder.Cattle = (TextView) vi.findViewById(R.id.memberCode);
            holder.EffectiveDate = (TextView) vi.findViewById(R.id.rate);
            holder.FAT = (TextView) vi.findViewById(R.id.fat);
            holder.SNF = (TextView) vi.findViewById(R.id.snf);
            holder.Grade = (TextView) vi.findViewById(R.id.liter);
            holder.Rate = (TextView) vi.findViewById(R.id.amount);

            // The tag carries the holder so recycled rows reuse the cached views.
            vi.setTag(holder);

        } else
            holder = (ViewHolder) vi.getTag();
        // Setting all values in listview
        try {
            // Cattle type 0 shows as Cow and any other value as Buff.
            if ((fieldlist.get(position).getCattleType()) == 0) {
                holder.Cattle.setText("Cow");
            } else {
                holder.Cattle.setText("Buff");
            }
            // The effective date is shown exactly as stored, with no replacement of the T
            // separator as in the FAT-only chart.
            holder.EffectiveDate
                    .setText(fieldlist.get(position).getEffectiveDate());
            // FAT and SNF fill the views bound to the fat and snf ids, each with a leading-space
            // label.
            holder.FAT.setText(" FAT : "+fieldlist.get(position).getFAT());
            holder.SNF.setText(" SNF : "+fieldlist.get(position).getSNF());
            holder.Rate.setText("Rate/Kg : "+fieldlist.get(position).getRate());
        } catch (Exception e) {
            e.printStackTrace();
            // Quotes are stripped and the message trimmed before it is stored with the tag,
            // current date and method name; the row is still returned afterwards.
            db.ErIst(TAG, Constants.getDate(),
                    e.getMessage().replaceAll("'", "").trim(), "getView", "", "");
            Crashlytics.logException(e);
        }

        return vi;
    }

}
