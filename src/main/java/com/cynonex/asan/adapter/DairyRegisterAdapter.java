/*
 * Lists dairy register rows, each showing purchase, local sale and union sale figures, plus a
 * derived profit, for one date, cattle category and session. getView reuses a holder of sixteen
 * TextViews tagged on the row view and reads the ODairyRegister at that position. It then computes
 * profit weight and amount with BigDecimal, writes labelled text into every field and stripes the
 * row. Errors while binding are caught and reported, so one bad record does not stop the list from
 * drawing.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.R;
import com.cynonex.asan.model.ODairyRegister;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class DairyRegisterAdapter extends BaseAdapter {
    private static final String TAG = "DairyRegisterAdapter";

    private Context mContext;
    private List<ODairyRegister> fieldlist = null;
    public static LayoutInflater inflater = null;
    public String[] data;
    DecimalFormat dfRate;

    public DairyRegisterAdapter(Context context, List<ODairyRegister> objectList) {
        mContext = context;
        fieldlist = objectList;
        inflater = LayoutInflater.from(mContext);
        // The pattern "#.00" always prints two decimals but no leading zero: 15 gives "15.00" and
        // 0.5 gives ".50".
        dfRate = new DecimalFormat("#.00");
        // DOWN truncates toward zero, so 2.479 shows as "2.47" and -1.239 as "-1.23". A loss shows
        // up as a negative profit.
        dfRate.setRoundingMode(RoundingMode.DOWN);
    }

    public int getCount() {
        return fieldlist.size();
    }

    public ODairyRegister getItem(int i) {
        return fieldlist.get(i);
    }

    /**
     * The id is just the position, so it changes when the list is reordered; getItem above returns
     * the record itself.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row view looks up all sixteen TextViews once and stores the holder as its tag; a
        // recycled view gets the holder back from that tag.
        if (view == null) {
            view = inflater.inflate(R.layout.odairy_register_report_item, null);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.cattleType = (TextView) view.findViewById(R.id.cattleType);
            viewHolder.session = (TextView) view.findViewById(R.id.session);
            viewHolder.memCount = (TextView) view.findViewById(R.id.memCount);

            viewHolder.liter = (TextView) view.findViewById(R.id.liter);
            viewHolder.fat = (TextView) view.findViewById(R.id.fat);
            viewHolder.amount = (TextView) view.findViewById(R.id.amount);

            viewHolder.localSaleliter = (TextView) view.findViewById(R.id.localSaleliter);
            viewHolder.localSaleAmount = (TextView) view.findViewById(R.id.localSaleAmount);

            viewHolder.UnionWeight = (TextView) view.findViewById(R.id.UnionWeight);
            viewHolder.UnionFat = (TextView) view.findViewById(R.id.UnionFat);
            viewHolder.unionSnf = (TextView) view.findViewById(R.id.unionSnf);
            viewHolder.unionRate = (TextView) view.findViewById(R.id.unionRate);
            viewHolder.unionAmount = (TextView) view.findViewById(R.id.unionAmount);

            viewHolder.profitWeight = (TextView) view.findViewById(R.id.profitWeight);
            viewHolder.profitAmount = (TextView) view.findViewById(R.id.profitAmount);

            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) view.getTag();

        try {
            // Each value is turned into text once and reused, so the labelled field and the profit
            // arithmetic below use the same digits. BigDecimal parses that text, so any value
            // whose text is not a plain number makes the constructor throw and sends control to
            // the catch.
            String purchaseWeight=String.valueOf(fieldlist.get(position).getPurchaseMilkWeight());
            String purchaseAmount=String.valueOf(fieldlist.get(position).getPurchaseMilkAmount());

            String localSaleWeight=String.valueOf(fieldlist.get(position).getLocalWeight());
            String localSaleAmount=String.valueOf(fieldlist.get(position).getLocalAmount());

            String unionSaleWeight=String.valueOf(fieldlist.get(position).getSaleGood1Weight());
            String unionSaleAmount=String.valueOf(fieldlist.get(position).getSaleGood1Amount());

            // Union sale - (purchase - local sale), e.g. 100 - (90 - 5) = 15 gives
            // "15.00". It is worked out exactly in decimal, so truncation loses no cent.
            String profitWeight=dfRate.format(new BigDecimal(unionSaleWeight).subtract(new BigDecimal(purchaseWeight).subtract(new BigDecimal(localSaleWeight))));
            String profitAmount=dfRate.format(new BigDecimal(unionSaleAmount).subtract(new BigDecimal(purchaseAmount).subtract(new BigDecimal(localSaleAmount))));

            // Every field gets a label prefix such as "Liter: " and is rewritten on each bind,
            // because a recycled view still holds the earlier row's text.
            viewHolder.date.setText("Date: "+fieldlist.get(position).getEntryDate());
            viewHolder.cattleType.setText("Cattle: "+fieldlist.get(position).getCategory());
            viewHolder.session.setText("Session: " + fieldlist.get(position).getSession());
            viewHolder.memCount.setText("MemNo: " +String.valueOf(fieldlist.get(position).getPurchaseMilkMembers()));
            viewHolder.liter.setText("Liter: " + purchaseWeight);
            viewHolder.fat.setText("Fat: " + String.valueOf(fieldlist.get(position).getPurchaseMilkFat()));
            viewHolder.amount.setText("Amt: "+ purchaseAmount);

            viewHolder.localSaleliter.setText("Liter: " + localSaleWeight);
            viewHolder.localSaleAmount.setText("Amt: " + localSaleAmount);

            viewHolder.UnionWeight.setText("Liter: "+ unionSaleWeight);
            viewHolder.UnionFat.setText("Fat: "+ String.valueOf(fieldlist.get(position).getSaleGood1Fat()));
            viewHolder.unionSnf.setText("Snf: "+ String.valueOf(fieldlist.get(position).getSaleGood1SNF()));
            viewHolder.unionRate.setText("Rate: " + String.valueOf(fieldlist.get(position).getSaleGood1Rate()));
            viewHolder.unionAmount.setText("Amt :" + unionSaleAmount);

            viewHolder.profitWeight.setText("Weight: "+ profitWeight);
            viewHolder.profitAmount.setText("Amt: "+ profitAmount);
        }catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Even positions use editBorder and odd ones use white; both are set explicitly so
        // recycled rows keep the correct stripe.
        if(position % 2 == 0){
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.editBorder));
        }else {
            view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        }

        return view;
    }

    private class ViewHolder {
        private TextView date;
        private TextView cattleType;
        private TextView session;
        private TextView liter;
        private TextView fat;
        private TextView amount;
        private TextView UnionWeight;
        private TextView UnionFat;
        private TextView unionAmount;
        private TextView profitWeight;
        private TextView profitAmount;
        private TextView unionRate;
        private TextView unionSnf;
        private TextView localSaleliter;
        private TextView localSaleAmount;
        private TextView memCount;
    }
}
