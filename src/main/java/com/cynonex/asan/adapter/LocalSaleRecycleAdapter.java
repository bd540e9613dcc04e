/*
 * Binds local milk sale records to RecyclerView cards built from item_recycle_view, showing entry
 * date, session, category, weight, rate and amount. The cans, FAT and SNF views are hidden on
 * every bind. Labels come from string resources, and each value is wrapped in bold HTML that
 * Html.fromHtml parses. Each card's edit button opens LocalSalesEntryData with the bound record
 * under the extra key objectValues, so putExtra needs the record type to be Serializable or
 * Parcelable.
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
import com.cynonex.asan.entryModule.LocalSalesEntryData;
import com.cynonex.asan.model.ODairyRegister;

import java.util.List;

public class LocalSaleRecycleAdapter extends RecyclerView.Adapter<LocalSaleRecycleAdapter.MyViewHolder> {

    public static final String TAG = LocalSaleRecycleAdapter.class.getSimpleName();
    /**
     * Used both to read label strings and, in the edit click, to start the entry activity.
     */
    Context mContext;
    private List<ODairyRegister> oDairyRegisters;

    public LocalSaleRecycleAdapter(Context mContext, List<ODairyRegister> oDairyRegisters) {
        this.mContext = mContext;
        this.oDairyRegisters = oDairyRegisters;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the card's layout parameters
        // apply and RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_view,
                parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ODairyRegister oDairyRegister = oDairyRegisters.get(position);
        // Each label is HTML: &nbsp; keeps label and value together and the value is bold, so
        // Html.fromHtml must parse these strings before display.
        String sessionStr = mContext.getResources().getString(R.string.session) + "&nbsp;" + "<b>" + oDairyRegister.getSession() + "</b>";
        // Unlike the session label, these labels insert a space and colon before the non-breaking
        // space.
        String cattleTypeStr = mContext.getResources().getString(R.string.cattleType) + " :" + "&nbsp;" + "<b>" + oDairyRegister.getCategory() + "</b>";
        String volumeStr = mContext.getResources().getString(R.string.volume) + " :" + "&nbsp;" + "<b>" + oDairyRegister.getLocalWeight() + "</b>";
        String rateStr = mContext.getResources().getString(R.string.rate) + " :" + "&nbsp;" + "<b>" + oDairyRegister.getLocalRate() + "</b>";
        String amountStr = mContext.getResources().getString(R.string.amount) + " :" + "&nbsp;" + "<b>" + oDairyRegister.getLocalAmount() + "</b>";
        // The entry date is plain text and is set without HTML parsing.
        holder.createdDate.setText(oDairyRegister.getEntryDate());
        holder.session.setText(Html.fromHtml(sessionStr));
        holder.cattleType.setText(Html.fromHtml(cattleTypeStr));
        holder.volume.setText(Html.fromHtml(volumeStr));
        holder.rate.setText(Html.fromHtml(rateStr));
        holder.amount.setText(Html.fromHtml(amountStr));
        // These views are hidden on every bind rather than once, so a recycled holder never shows
        // them.
        holder.cans.setVisibility(View.GONE);
        holder.fat.setVisibility(View.GONE);
        holder.snf.setVisibility(View.GONE);
        // A new listener replaces the holder's previous one on each bind, so a click edits the
        // record bound last, captured from this call.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LocalSalesEntryData.class);
                intent.putExtra("objectValues", oDairyRegister);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Item count reads the held list directly; the list passed in is kept by reference.
        return oDairyRegisters.size();
    }

    /**
     * Every card view is looked up once when the holder is created; onBindViewHolder then only
     * sets text, visibility and the click listener.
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
