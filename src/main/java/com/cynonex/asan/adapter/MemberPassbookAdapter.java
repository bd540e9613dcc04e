/*
 * Shows milk collection records as a passbook list, one row per record from
 * member_passbook_layout. Each row shows member code and name, FAT, SNF, date, liters, amount and
 * session. Row views are recycled through a holder stored in the view's tag. Backgrounds alternate
 * between two colours by position. Apart from the name line, values are shown as the model returns
 * them, with no labels or placeholders.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.asan.R;
import com.cynonex.asan.model.MMilkCollection;

import java.util.List;

public class MemberPassbookAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list passed in is held by reference, so the row count and contents follow that same
     * object.
     */
    private List<MMilkCollection> mMilkCollectionList;
    private LayoutInflater inflater;

    public MemberPassbookAdapter(Context mContext, List<MMilkCollection> mMilkCollectionList) {
        this.mContext = mContext;
        this.mMilkCollectionList = mMilkCollectionList;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return mMilkCollectionList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberPassbookViewHolder memberPassbookViewHolder;

        if (convertView == null) {
            // Inflated with the parent for layout parameters but not attached; the ListView adds
            // it.
            convertView = inflater.inflate(R.layout.member_passbook_layout, parent, false);
            memberPassbookViewHolder = new MemberPassbookViewHolder();
            memberPassbookViewHolder.tvMembersName = (TextView) convertView.findViewById(R.id.tvMembersName);
            memberPassbookViewHolder.tvMilkCollectionFat = (TextView) convertView.findViewById(R.id.tvMilkCollectionFat);
            memberPassbookViewHolder.tvMilkCollectionSNF = (TextView) convertView.findViewById(R.id.tvMilkCollectionSNF);
            memberPassbookViewHolder.tvMilkCollectionDate = (TextView) convertView.findViewById(R.id.tvMilkCollectionDate);
            // The holder field is plural but binds to the id tvMilkCollectionLiter.
            memberPassbookViewHolder.tvMilkCollectionLiters = (TextView) convertView.findViewById(R.id.tvMilkCollectionLiter);
            memberPassbookViewHolder.tvMilkCollectionAmount = (TextView) convertView.findViewById(R.id.tvMilkCollectionAmount);
            memberPassbookViewHolder.tvMilkCollectionSession = (TextView) convertView.findViewById(R.id.tvMilkCollectionSession);
            convertView.setTag(memberPassbookViewHolder);
        } else {
            memberPassbookViewHolder = (MemberPassbookViewHolder) convertView.getTag();
        }

        // Code and name are joined into one line, e.g. code 12 with name N gives "Name - 12 : N".
        String membersName = "Name - " + mMilkCollectionList.get(position).getMemCode() + " : " + mMilkCollectionList.get(position).getMemName();
        memberPassbookViewHolder.tvMembersName.setText(membersName);
        // These values go to setText unchanged, with no "-" placeholder for missing data as in the
        // member list.
        memberPassbookViewHolder.tvMilkCollectionFat.setText(mMilkCollectionList.get(position).getFAT());
        memberPassbookViewHolder.tvMilkCollectionSNF.setText(mMilkCollectionList.get(position).getSNF());
        memberPassbookViewHolder.tvMilkCollectionDate.setText(mMilkCollectionList.get(position).getCollDate());
        memberPassbookViewHolder.tvMilkCollectionLiters.setText(mMilkCollectionList.get(position).getLiters());
        memberPassbookViewHolder.tvMilkCollectionAmount.setText(mMilkCollectionList.get(position).getAmount());
        memberPassbookViewHolder.tvMilkCollectionSession.setText(mMilkCollectionList.get(position).getCollSession());

        // Colour is reapplied on every call because a recycled row keeps its previous background;
        // even positions get editBorder and odd positions get white.
        if (position % 2 == 0) {
            // set your first color for row 1 here.
            // This way every even row will get this color.
            convertView.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.editBorder));
        } else {
            // set your second color for row 2 here.
            // This way every odd row will get this color.
            convertView.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.white));
        }

        return convertView;
    }

    /**
     * Caches the seven row TextViews so recycled rows avoid repeated lookups.
     */
    private class MemberPassbookViewHolder {
        private TextView tvMembersName;
        private TextView tvMilkCollectionFat;
        private TextView tvMilkCollectionSNF;
        private TextView tvMilkCollectionAmount;
        private TextView tvMilkCollectionDate;
        private TextView tvMilkCollectionLiters;
        private TextView tvMilkCollectionSession;
    }
}
