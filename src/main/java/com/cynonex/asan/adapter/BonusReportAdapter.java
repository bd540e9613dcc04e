/*
 * Feeds a ListView with one row per MMilkCollection record, showing member code, collection date,
 * liters, amount and bonus. getView inflates bonus_report_layout only when it gets no view to
 * reuse, keeps that view's five TextViews in a holder stored as its tag, then fills them from the
 * list entry at that position and stripes the background. The list is held by reference, so the
 * caller must call notifyDataSetChanged after changing it.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.asan.R;
import com.cynonex.asan.model.MMilkCollection;

import java.util.List;

public class BonusReportAdapter extends BaseAdapter {
    private Context mContext;
    private List<MMilkCollection> mMilkCollectionList;
    private LayoutInflater inflater;

    public BonusReportAdapter(Context context, List<MMilkCollection> milkCollectionList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mMilkCollectionList = milkCollectionList;
    }

    @Override
    public int getCount() {
        // Row count follows the live list, so an empty list gives an empty view.
        return mMilkCollectionList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        BonusReportViewHolder viewHolder;

        // Only a fresh view needs the lookups and typeface reset; a recycled view already carries
        // its holder in the tag set below, which avoids repeating findViewById on every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.bonus_report_layout, parent, false);
            viewHolder = new BonusReportViewHolder();
            viewHolder.tvMemberCode        = (TextView) view.findViewById(R.id.tvMemberCode);
            // setTypeface(null, NORMAL) forces regular weight on each cell, whatever style the
            // layout gives it.
            viewHolder.tvMemberCode.setTypeface(null,Typeface.NORMAL);
            viewHolder.tvMilkCollectionDays       = (TextView) view.findViewById(R.id.tvMilkCollectionDays);
            viewHolder.tvMilkCollectionDays.setTypeface(null,Typeface.NORMAL);
            viewHolder.tvMilkCollectionBonus      =(TextView) view.findViewById(R.id.tvMilkCollectionBonus);
            viewHolder.tvMilkCollectionBonus.setTypeface(null,Typeface.NORMAL);
            viewHolder.tvMilkCollectionLiter      =(TextView) view.findViewById(R.id.tvMilkCollectionLiter);
            viewHolder.tvMilkCollectionLiter.setTypeface(null,Typeface.NORMAL);
            viewHolder.tvMilkCollectionAmount     =(TextView) view.findViewById(R.id.tvMilkCollectionAmount);
            viewHolder.tvMilkCollectionAmount.setTypeface(null,Typeface.NORMAL);
            view.setTag(viewHolder);

        }
        else
        {
            viewHolder = (BonusReportViewHolder)view.getTag();
        }

        // All five texts are set on every call because a recycled view still shows the previous
        // row's values. If a getter returned an int, setText would treat it as a string resource
        // id, so these values are expected as text.
        viewHolder.tvMemberCode .setText(mMilkCollectionList.get(position).getMemCode());
        viewHolder.tvMilkCollectionLiter.setText(mMilkCollectionList.get(position).getLiters());
        viewHolder.tvMilkCollectionDays .setText(mMilkCollectionList.get(position).getCollDate());
        viewHolder.tvMilkCollectionAmount .setText(mMilkCollectionList.get(position).getAmount());
        viewHolder.tvMilkCollectionBonus.setText(mMilkCollectionList.get(position).getBonusAmt());
        // Even positions (0, 2, 4) get the editBorder colour and odd ones get white; setting it in
        // both branches keeps a recycled view from carrying the other stripe.
        if(position % 2 == 0){
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.editBorder));
        }else {
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        }

        return view;
    }

    /**
     * Holds the row's TextViews so each bind reaches them through a single getTag call.
     */
    private class BonusReportViewHolder {
        private TextView tvMemberCode;
        private TextView tvMilkCollectionDays;
        private TextView tvMilkCollectionBonus;
        private TextView tvMilkCollectionLiter;
        private TextView tvMilkCollectionAmount;
    }
}
