/*
 * Shows dispatch slip records, stored as ODairyRegister objects, in a RecyclerView with the same
 * card layout as the other entry lists, plus an edit button that opens DispatchSlipEntryData for
 * the record. onBindViewHolder builds labelled HTML strings for the session, cattle category,
 * cans, weight and a volume derived from weight and can count. It also hides the rate, fat and snf
 * slots. The list is held by reference, so the owner must notify the adapter after changing it.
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
import com.cynonex.asan.entryModule.DispatchSlipEntryData;
import com.cynonex.asan.model.ODairyRegister;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class DispatchedSlipAdapter extends RecyclerView.Adapter<DispatchedSlipAdapter.MyViewHolder> {
    public static final String TAG = DispatchedSlipAdapter.class.getSimpleName();
    Context mContext;
    private List<ODairyRegister> oDairyRegisters;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Looks up the card's views once per inflated card, so binding only sets text.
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

    public DispatchedSlipAdapter(Context mContext, List<ODairyRegister> oDairyRegisters) {
        this.mContext = mContext;
        this.oDairyRegisters = oDairyRegisters;
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycle_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ODairyRegister oDairyRegister = oDairyRegisters.get(position);

        // Each label comes from string resources and is joined to its bold value by a non-breaking
        // space, which Html.fromHtml renders below.
        String sessionStr = mContext.getResources().getString(R.string.session)+ "&nbsp;" + "<b>" + oDairyRegister.getSession() + "</b>";
        String cattleTypeStr = mContext.getResources().getString(R.string.cattleType) + " :&nbsp;<b>"  + oDairyRegister.getCategory() + "</b>";
        // Volume is weight divided by (cans × 1.03), printed with two decimals: a weight of 206
        // with 2 cans gives 206 / 2.06 = "100.00". Multiplying by 1.03 makes the divisor a double,
        // so zero cans produces a floating-point result such as "Infinity" or "NaN" instead of an
        // exception. String.format uses the default locale, so the decimal separator follows the
        // device's setting.
        String volumeStr = mContext.getResources().getString(R.string.volume) + " :&nbsp;<b>"  + String.format("%.2f",(oDairyRegister.getDispatchNoteWeight() / (oDairyRegister.getDispatchNoteCan() * 1.03))) + "</b>";
        String cansStr = mContext.getResources().getString(R.string.cans) + " :&nbsp;<b>"  + oDairyRegister.getDispatchNoteCan() + "</b>";
        String weightStr = mContext.getResources().getString(R.string.KgVolume) + " :&nbsp;<b>"  + oDairyRegister.getDispatchNoteWeight() + "</b>";

        holder.createdDate.setText(oDairyRegister.getEntryDate());
        holder.session.setText(Html.fromHtml(sessionStr));
        holder.cattleType.setText(Html.fromHtml(cattleTypeStr));
        // The volume slot shows the derived volume, and the amount slot shows the weight under the
        // KgVolume label.
        holder.volume.setText(Html.fromHtml(volumeStr));
        holder.cans.setText(Html.fromHtml(cansStr));
        holder.amount.setText(Html.fromHtml(weightStr));
        // These slots are hidden on every bind and never shown again by this adapter, so recycled
        // cards keep the same compact layout.
        holder.rate.setVisibility(View.GONE);
        holder.fat.setVisibility(View.GONE);
        holder.snf.setVisibility(View.GONE);

        // A new listener is set on each bind and captures the record, not the position, so a
        // recycled card opens the record it now shows. The record travels in the Intent as
        // "objectValues", so ODairyRegister must be a type putExtra accepts, such as Serializable
        // or Parcelable.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,DispatchSlipEntryData.class);
                intent.putExtra("objectValues",oDairyRegister);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return oDairyRegisters.size();
    }
}
