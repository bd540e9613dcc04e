/*
 * Binds each ODairyRegister to a card in item_recycle_view. The card shows the entry date, session
 * and cattle type, plus the SaleGood1 weight, fat, SNF, rate and amount, each as a label followed
 * by the value in bold through a small HTML string. The cans view is hidden, and the edit button
 * opens UnionTruckSlipData on that row. The list is kept by reference, so the item count follows
 * its current size.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cynonex.asan.R;
import com.cynonex.asan.entryModule.UnionTruckSlipData;
import com.cynonex.asan.model.ODairyRegister;

import java.util.List;

/**
 * Union truck slip rows (the SaleGood1 figures of ODairyRegister) in the shared item_recycle_view
 * layout, with an edit button that opens UnionTruckSlipData on the row.
 */
public class UnionTruckSlipAdapter extends RecyclerView.Adapter<UnionTruckSlipAdapter.MyViewHolder> {

    public static final String TAG = UnionTruckSlipAdapter.class.getSimpleName();
    Context mContext;
    private List<ODairyRegister> oDairyRegisters;

    public UnionTruckSlipAdapter(Context mContext, List<ODairyRegister> oDairyRegisters) {
        this.mContext = mContext;
        this.oDairyRegisters = oDairyRegisters;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the XML layout params apply. attachToRoot is false because
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_view,
                parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ODairyRegister oDairyRegister = oDairyRegisters.get(position);
        // The value is pasted straight into the HTML. For example, the session "M" becomes
        // "Session&nbsp;<b>M</b>", which shows as "Session M" with M in bold. A null value shows
        // as "null", and a value containing < or & is read as markup. Unlike the other lines, this
        // label has no " :".
        String sessionStr = mContext.getResources().getString(R.string.session) + "&nbsp;" + "<b>" + oDairyRegister.getSession() + "</b>";
        String cattleTypeStr = mContext.getResources().getString(R.string.cattleType) + " :" + "&nbsp;" + "<b>" + oDairyRegister.getCategory() + "</b>";
        String volumeStr = mContext.getResources().getString(R.string.volume) + " :" + "&nbsp;" + "<b>" + oDairyRegister.getSaleGood1Weight() + "</b>";
        // The FAT and SNF labels are fixed text rather than string resources.
        String fatStr = "FAT :" + "&nbsp;" + "<b>" + oDairyRegister.getSaleGood1Fat() + "</b>";
        String snfStr = "SNF :" + "&nbsp;" + "<b>" + oDairyRegister.getSaleGood1SNF() + "</b>";
        String rateStr = mContext.getResources().getString(R.string.rate) + " :" + "&nbsp;" + "<b>" + oDairyRegister.getSaleGood1Rate() + "</b>";
        String amountStr = mContext.getResources().getString(R.string.amount) + " :" + "&nbsp;" + "<b>" + oDairyRegister.getSaleGood1Amount() + "</b>";
        holder.createdDate.setText(oDairyRegister.getEntryDate());
        holder.session.setText(Html.fromHtml(sessionStr));
        holder.cattleType.setText(Html.fromHtml(cattleTypeStr));
        holder.volume.setText(Html.fromHtml(volumeStr));
        holder.fat.setText(Html.fromHtml(fatStr));
        holder.snf.setText(Html.fromHtml(snfStr));
        holder.rate.setText(Html.fromHtml(rateStr));
        holder.amount.setText(Html.fromHtml(amountStr));
        // The cans view is hidden for union slip rows.
        holder.cans.setVisibility(View.GONE);
        // Each bind replaces the listener, so a recycled holder always opens the row now bound to
        // it.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UnionTruckSlipData.class);
                // UnionTruckSlipData reads the row back under "objectValues" and opens in edit
                // mode.
                intent.putExtra("objectValues", oDairyRegister);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return oDairyRegisters.size();
    }

    /**
     * Looks up the views once per inflated card. Each id must exist in item_recycle_view, or
     * binding throws NullPointerException.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView createdDate;
        private TextView session;
        private TextView cattleType;
        private TextView cans;
        private TextView volume;
        private TextView fat;
        private TextView snf;
        private TextView rate;
        private TextView amount;
        private Button btnEdit;

        public MyViewHolder(View view) {
            super(view);
            createdDate = (TextView) view.findViewById(R.id.createdDate);
            session = (TextView) view.findViewById(R.id.session);
            cattleType = (TextView) view.findViewById(R.id.cattleType);
            cans = (TextView) view.findViewById(R.id.cans);
            volume = (TextView) view.findViewById(R.id.volume);
            fat = (TextView) view.findViewById(R.id.fat);
            snf = (TextView) view.findViewById(R.id.snf);
            rate = (TextView) view.findViewById(R.id.rate);
            amount = (TextView) view.findViewById(R.id.amount);
            btnEdit = (Button) view.findViewById(R.id.btnEdit);
        }
    }
}
