/*
 * Lists member profiles in a ListView, one row per member from member_master_layout. Each row
 * shows a serial number, display name, member code, cattle type, phone, bank name and account
 * number. Views are cached in a holder kept in the row's tag. Cattle type, phone, bank name and
 * account number share one rule: null, the literal text "null" in any case, or blank becomes "-",
 * and a localized label is then put in front. Row backgrounds alternate by position.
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
import com.cynonex.asan.model.MMembersProfile;

import java.util.List;

public class MemberMasterAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so getCount and getView always read the list object that was handed in.
     */
    private List<MMembersProfile> mMembersProfileList;
    private LayoutInflater inflater;

    public MemberMasterAdapter(Context mContext, List<MMembersProfile> mMembersProfileList) {
        this.mContext = mContext;
        this.mMembersProfileList = mMembersProfileList;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return mMembersProfileList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberMasterViewHolder memberMasterViewHolder;

        if (convertView == null) {
            // attachToRoot is false so the ListView, not the inflater, adds the row to the parent.
            convertView = inflater.inflate(R.layout.member_master_layout, parent, false);
            memberMasterViewHolder = new MemberMasterViewHolder();
            memberMasterViewHolder.tvMemberName = (TextView) convertView.findViewById(R.id.tvMemberName);
            memberMasterViewHolder.tvSrNo = (TextView) convertView.findViewById(R.id.tvSrNo);
            memberMasterViewHolder.tvMemberMobileNumber = (TextView) convertView.findViewById(R.id.tvMemberMobileNumber);
            memberMasterViewHolder.tvMemberCode = (TextView) convertView.findViewById(R.id.tvMemberCode);
            memberMasterViewHolder.tvMembersCattleName = (TextView) convertView.findViewById(R.id.tvMembersCattleName);
            memberMasterViewHolder.tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
            memberMasterViewHolder.tvBankAccountNo = (TextView) convertView.findViewById(R.id.tvBankAccountNo);
            convertView.setTag(memberMasterViewHolder);
        } else {
            memberMasterViewHolder = (MemberMasterViewHolder) convertView.getTag();
        }

        // Serial numbers are position plus one, so the first row shows 1.
        memberMasterViewHolder.tvSrNo.setText(String.valueOf(position + 1));
        // Both name parts are trimmed and joined with a space; if both are blank the result is a
        // single space, which trims to empty and triggers the fallback below.
        String name = mMembersProfileList.get(position).getFname().trim() + " " + mMembersProfileList.get(position).getLname().trim();

        if (name.trim().length() == 0) {
            // getMemberName is used as given, with no further check, when first and last name are
            // both blank.
            name = mMembersProfileList.get(position).getMemberName();
        }
        memberMasterViewHolder.tvMemberName.setText(name);
        String cattleName = mMembersProfileList.get(position).getCattleTypeName();

        // Covers null, the string "null" in any case, and whitespace-only text; for example "  "
        // becomes "-" and then shows as the CATTLE label followed by " : -".
        if (cattleName == null || cattleName.equalsIgnoreCase("null") || cattleName.trim().equalsIgnoreCase("")) {
            cattleName = "-";
        }
        cattleName = mContext.getResources().getString(R.string.CATTLE) + " : " + cattleName;
        memberMasterViewHolder.tvMembersCattleName.setText(cattleName);
        // The member code is set directly, with no "-" placeholder or label.
        memberMasterViewHolder.tvMemberCode.setText(mMembersProfileList.get(position).getMemCode());
        String mobileNumber = mMembersProfileList.get(position).getMobileNumber();

        // Same placeholder rule as the cattle name, then prefixed with the phone label.
        if (mobileNumber == null || mobileNumber.equalsIgnoreCase("null") || mobileNumber.trim().equalsIgnoreCase("")) {
            mobileNumber = "-";
        }
        mobileNumber = mContext.getResources().getString(R.string.phone) + " : " + mobileNumber;
        memberMasterViewHolder.tvMemberMobileNumber.setText(mobileNumber);
        String bankName = mMembersProfileList.get(position).getBankName();

        // Same placeholder rule, prefixed with the BankName label.
        if (bankName == null || bankName.equalsIgnoreCase("null") || bankName.trim().equalsIgnoreCase("")) {
            bankName = "-";
        }
        bankName = mContext.getResources().getString(R.string.BankName) + " : " + bankName;
        memberMasterViewHolder.tvBankName.setText(bankName);
        String bankAccountNo = mMembersProfileList.get(position).getBankAccountNo();

        // Same placeholder rule, prefixed with the BankAccountNumber label.
        if (bankAccountNo == null || bankAccountNo.equalsIgnoreCase("null") || bankAccountNo.trim().equalsIgnoreCase("")) {
            bankAccountNo = "-";
        }
        bankAccountNo = mContext.getResources().getString(R.string.BankAccountNumber) + " : " + bankAccountNo;
        memberMasterViewHolder.tvBankAccountNo.setText(bankAccountNo);

        // The colour is set on every call, not only for new views, because a recycled row keeps
        // the background of the position it showed before.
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
     * Holds the seven row TextViews so that recycled rows skip findViewById.
     */
    private class MemberMasterViewHolder {
        private TextView tvSrNo;
        private TextView tvMemberName;
        private TextView tvMemberMobileNumber;
        private TextView tvMemberCode;
        private TextView tvBankName;
        private TextView tvMembersCattleName;
        private TextView tvBankAccountNo;
    }
}
