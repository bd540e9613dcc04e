/*
 * Shows a list of BankMaster as rows of the platform's one-line item layout, each with the bank
 * name. The list is kept by reference, not copied, so later changes to it show up once the adapter
 * is notified.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.asan.model.BankMaster;

import java.util.List;

/**
 * One row per bank, in list order, showing the bank name. FarmerProfileFragment picks the bank
 * by the clicked position from the same list.
 */
public class SimpleListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<BankMaster> bankMasters;

    public SimpleListAdapter(Context mContext, List<BankMaster> bankMasters) {
        this.bankMasters = bankMasters;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return bankMasters.size();
    }

    @Override
    public BankMaster getItem(int position) {
        return bankMasters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row. Otherwise the old row is reused and only
        // its text is replaced.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(bankMasters.get(position).getBankName());
        return convertView;
    }
}
