/*
 * Shows deduction entries in a RecyclerView using the shared item_recycle_view card, with an edit
 * button on each card that opens DeductionEntryData for that entry. onCreateViewHolder inflates
 * the card, MyViewHolder looks up its views once, and onBindViewHolder fills them from the entry
 * at the given position. The list is held by reference, so the owner must notify the adapter after
 * changing it.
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
import com.cynonex.asan.entryModule.DeductionEntryData;
import com.cynonex.asan.model.DeductionEntry;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class DeductionEntryAdapter extends RecyclerView.Adapter<DeductionEntryAdapter.MyViewHolder> {
    public static final String TAG = "DeductionEntryAdapter";
    Context mContext;
    private List<DeductionEntry> deductionEntries;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Holds the card's nine TextViews and its edit button, looked up once per inflated card.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView createdDate, session, cattleType, cans, volume, fat, snf, rate, amount;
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

    public DeductionEntryAdapter(Context mContext, List<DeductionEntry> deductionEntries) {
        this.mContext = mContext;
        this.deductionEntries = deductionEntries;
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycle_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DeductionEntry deductionEntry = deductionEntries.get(position);

        // Each label comes from string resources and is joined to its value by a non-breaking
        // space. Html.fromHtml below renders the <b> tags, so the value appears bold after the
        // plain label. Values are inserted as they are, so any markup characters in them are also
        // read as HTML.
        String memCode = mContext.getResources().getString(R.string.MemberCode)+ "&nbsp;" + "<b>" + deductionEntry.getMemberCode() + "</b>";
        String dDeductionType = mContext.getResources().getString(R.string.DeductionType) + " :&nbsp;<b>"+ deductionEntry.getDeductionType() + "</b>";
        String dCans = mContext.getResources().getString(R.string.cans) + " :&nbsp;<b>"  + deductionEntry.getQty() + "</b>";
        String dAmount = mContext.getResources().getString(R.string.Amounts) + " :&nbsp;<b>"  + deductionEntry.getAmount() + "</b>";
        String dRate = mContext.getResources().getString(R.string.Rate) + " :&nbsp;<b>"  + deductionEntry.getRate() + "</b>";

        holder.createdDate.setText(deductionEntry.getVoucherDate());
        // The card's slots carry other meanings here: session shows the member code, cattleType
        // the deduction type, volume the rate, and amount the amount.
        holder.session.setText(Html.fromHtml(memCode));
        holder.cattleType.setText(Html.fromHtml(dDeductionType));
        holder.volume.setText(Html.fromHtml(dRate));
        holder.cans.setText(Html.fromHtml(dCans));
        holder.amount.setText(Html.fromHtml(dAmount));
        // GONE removes these views from the layout so the card closes up with no gaps. This
        // adapter never makes them visible again, so recycled cards stay the same.
        holder.rate.setVisibility(View.GONE);
        holder.fat.setVisibility(View.GONE);
        holder.snf.setVisibility(View.GONE);

        // A new listener is set on every bind and replaces the previous one, so a recycled card
        // opens the entry it now shows. The listener captures the entry object, not the position.
        // The whole entry is put in the Intent under "objectValues", so DeductionEntry must be a
        // type putExtra accepts, such as Serializable or Parcelable.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,DeductionEntryData.class);
                intent.putExtra("objectValues",deductionEntry);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deductionEntries.size();
    }
}
