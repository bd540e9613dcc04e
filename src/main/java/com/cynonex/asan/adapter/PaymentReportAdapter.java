/*
 * Shows milk collection entries as payment report rows: member code, rate, FAT, SNF, liters, an
 * amount cut to two decimals, cattle type, a sync icon and, when a deduction is present, its type,
 * its amount and the net after it. The constructor keeps the caller's list as the displayed list
 * and a separate copy as the source that filter searches, and filter then rewrites the displayed
 * list in place. Rows reuse a holder kept in the view tag. An error while filling a row is
 * printed, written to the database error log and sent to Crashlytics, and the row still gets its
 * striped background.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.model.MSettings_Data;
import com.cynonex.asan.model.MSettings_Rate;
import com.cynonex.asan.utility.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentReportAdapter extends BaseAdapter {
	private static final String TAG = PaymentReportAdapter.class.getSimpleName();
	/**
	 * Static, so every new adapter of this class replaces it, and getView inflates with whichever
	 * inflater was set last.
	 */
	public static LayoutInflater inflater = null;
	public String[] data;
	int checkedItem = 0;
	private Context mContext;
	/**
	 * The list actually displayed; it is the same object the caller passed in, so filter changes
	 * the caller's list as well.
	 */
	private List<MMilkCollection> fieldlist = null;
	private DataBase db;
	/**
	 * Copy of the entries taken once in the constructor; filter searches only this, so narrowing
	 * and then widening a search brings back every original row.
	 */
	private ArrayList<MMilkCollection> arrayList;
	/**
	 * When it equals "Edit" in any case, getView makes each row's edit button visible.
	 */
	String typeVal;
	List<MSettings_Data> mSettings_datas;
	MSettings_Rate mSettings;
	DecimalFormat dfRate;

	public PaymentReportAdapter(Context context, List<MMilkCollection> fieldlist, String typeVal) {
		this.mContext = context;
		this.fieldlist = fieldlist;
		inflater = LayoutInflater.from(mContext);
		this.arrayList = new ArrayList<MMilkCollection>();
		this.arrayList.addAll(fieldlist);
		this.typeVal=typeVal;
		db = DataBase.getInstanceDB(mContext);

		// Two decimal places cut toward zero instead of rounded, e.g. 12.349 prints as 12.34 and
		// 12.3 as 12.30; the optional integer digit lets 0.5 print as .50.
		dfRate = new DecimalFormat("#.00");
		dfRate.setRoundingMode(RoundingMode.DOWN);
	}

	@Override
	public int getCount() {
		return fieldlist.size();
	}

	@Override
	public MMilkCollection getItem(int position) {
		return fieldlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.payment_report_item, null);
			holder = new ViewHolder();

			holder.memberCode = (TextView) view.findViewById(R.id.memberCode);
			holder.Rate = (TextView) view.findViewById(R.id.rate);
			holder.fat = (TextView) view.findViewById(R.id.fat);
			holder.snf = (TextView) view.findViewById(R.id.snf);
			holder.liter = (TextView) view.findViewById(R.id.liter);
			holder.amount = (TextView) view.findViewById(R.id.amount);
			holder.btnEdit = (Button) view.findViewById(R.id.btnEdit);
			holder.cattleType = (TextView) view.findViewById(R.id.cattleType);
			holder.paymentType = (TextView) view.findViewById(R.id.paymentType);
			holder.imgSync = (ImageView) view.findViewById(R.id.imgSync);

			holder.deductionAmount=(TextView)view.findViewById(R.id.deductAmount);
			holder.netAmount=(TextView)view.findViewById(R.id.NetAmount);


			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			holder.memberCode.setText(String.valueOf(fieldlist.get(position)
					.getMemCode()));
			holder.Rate.setText("Rate : "+fieldlist.get(position).getRate());
			holder.fat.setText(fieldlist.get(position).getFAT()+" % FAT");
			holder.snf.setText("SNF  %  "+fieldlist.get(position).getSNF());
			holder.liter.setText("Liter : "+fieldlist.get(position).getLiters());
			// Double.valueOf parses the stored amount text; a non-numeric value throws into the
			// outer catch, so the fields after it keep what a recycled view last showed.
			holder.amount.setText("Amount : "+dfRate.format(Double.valueOf(fieldlist.get(position).getAmount())));
			// Only "C" in any case reads as cow; every other value, including an empty one, shows
			// Buff.
			if (fieldlist.get(position).getCattle().equalsIgnoreCase("C")){
				holder.cattleType.setText("Cattle : Cow");
			}else {
				holder.cattleType.setText("Cattle : Buff");
			}
			// The sync icon shows only for isSync 1 and is hidden in every other case, so a
			// recycled row does not keep it.
			if (fieldlist.get(position).getIsSync() == 1) {
				holder.imgSync.setVisibility(View.VISIBLE);
			}else {
				holder.imgSync.setVisibility(View.GONE);
			}


			// The inner catch stops a bad deduction value, such as text that is not a number, from
			// reaching the outer handler, so it is only printed and not logged to the database or
			// Crashlytics.
			try {
				// A null deduction hides the three deduction views too, so a recycled row does not
				// show another row's deduction.
				if(fieldlist.get(position).getDeductionAmount()!=null) {
					// The literal text "null" in any case and a blank or whitespace-only value
					// count as no deduction, the same as a real null.
					if (!fieldlist.get(position).getDeductionAmount().equalsIgnoreCase("null") && !fieldlist.get(position).getDeductionAmount().trim().equalsIgnoreCase("")) {
						holder.paymentType.setVisibility(View.VISIBLE);
						holder.deductionAmount.setVisibility(View.VISIBLE);
						holder.netAmount.setVisibility(View.VISIBLE);

						holder.paymentType.setText("Deduction Type : " + fieldlist.get(position).getDeductionType());
						holder.deductionAmount.setText("Deduction Amount : " + dfRate.format(Double.valueOf(fieldlist.get(position).getDeductionAmount())));
						// Net amount is worked out exactly in decimal, e.g. 250.75 - 20.5
						// gives 230.25.
						holder.netAmount.setText("Net Amount : " + dfRate.format(new BigDecimal((fieldlist.get(position).getAmount())).subtract(new BigDecimal((fieldlist.get(position).getDeductionAmount())))));
					} else {
						holder.paymentType.setVisibility(View.GONE);
						holder.deductionAmount.setVisibility(View.GONE);
						holder.netAmount.setVisibility(View.GONE);
					}
				} else {
					holder.paymentType.setVisibility(View.GONE);
					holder.deductionAmount.setVisibility(View.GONE);
					holder.netAmount.setVisibility(View.GONE);
				}
			}catch (Exception e){e.printStackTrace();}

		}catch (Exception e)
		{   e.printStackTrace();
			// String.valueOf turns a missing message into the text "null", and single quotes are
			// stripped before the message goes to the database error log.
			db.ErIst(TAG,Constants.getDate(),String.valueOf(e.getMessage()).replaceAll("'","").trim(),"getView","","");
			Crashlytics.logException(e);}

		// Stripes rows by position, with 0, 2 and 4 on editBorder and odd positions white; this
		// runs even when filling the row failed.
		if (position % 2 == 0)
		{
			view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.editBorder));
		} else {
			view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		}

		if(typeVal.equalsIgnoreCase("Edit"))
		{
			holder.btnEdit.setVisibility(View.VISIBLE);
		}

		return view;
	}


	private class ViewHolder {
		private TextView memberCode, liter, fat,snf,Rate,amount,cattleType,paymentType,deductionAmount,netAmount
				;
		private Button btnEdit;
		private ImageView imgSync;

	}

	private void callUpdatePopup() {

		mSettings_datas = db.getSettings_Data("SELECT * FROM Settings_Data");
		mSettings = db.getSettings_Rate("SELECT * FROM Settings_Rate");

	}

	// Filters the list by member code, liters, FAT, cattle or rate
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// The displayed list is emptied first and rebuilt from arrayList; empty search text
		// restores every entry.
		fieldlist.clear();
		if (charText.length() == 0) {
			fieldlist.addAll(arrayList);
		} else {
			for (MMilkCollection entry : arrayList) {
				// An entry is kept when any of the five fields contains the lowercased text, e.g.
				// "4.5" matches FAT 4.5 and also liters 14.5.
				if (entry.getMemCode().toLowerCase(Locale.getDefault())
						.contains(charText)
						| entry.getLiters().toLowerCase(Locale.getDefault())
						.contains(charText)
						| entry.getFAT().toLowerCase(
						Locale.getDefault()).contains(charText)
						| entry.getCattle().toLowerCase(
						Locale.getDefault()).contains(charText)
						| entry.getRate().toLowerCase(
						Locale.getDefault()).contains(charText)

						) {
					fieldlist.add(entry);
				}
			}
		}
		notifyDataSetChanged();
	}

}
