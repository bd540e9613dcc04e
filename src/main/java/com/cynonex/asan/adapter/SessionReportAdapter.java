/*
 * Fills session report rows with member code, FAT and SNF, amount and liters, starring values and
 * turning them red when their entry-type flag is nonzero. Rows reuse a holder stored in the view
 * tag and alternate background colors. Any error while filling a row is printed, written to the
 * database error log and sent to Crashlytics.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.utility.Constants;

import java.util.List;

public class SessionReportAdapter extends BaseAdapter {
	private static final String TAG = SessionReportAdapter.class.getSimpleName();
	/**
	 * Static, so each new adapter of this class replaces it, and getView uses the one set last.
	 */
	public static LayoutInflater inflater = null;
	public String[] data;

	private Context mContext;
	private List<MMilkCollection> fieldlist = null;
	private DataBase db;

	public SessionReportAdapter(Context context, List<MMilkCollection> fieldlist) {
		this.mContext = context;
		this.fieldlist = fieldlist;
		this.inflater = LayoutInflater.from(mContext);
		this.db = DataBase.getInstanceDB(mContext);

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
			view = inflater.inflate(R.layout.session_report_item, null);
			holder = new ViewHolder();

			holder.memberCode = (TextView) view.findViewById(R.id.memberCode);
			holder.FatSnf = (TextView) view.findViewById(R.id.FatSnf);
			holder.Amt = (TextView) view.findViewById(R.id.Amt);
			holder.Liter = (TextView) view.findViewById(R.id.Lt);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			holder.memberCode.setText(String.valueOf(fieldlist.get(position).getMemCode()));

			// An entry type of 0 shows FAT and SNF in dark text; any other value stars both and
			// turns them red, e.g. FAT 4.5 and SNF 8.5 show as "4.5* / 8.5*".
			if (fieldlist.get(position).getFAT_SNF_EntryType() == 0) {
				holder.FatSnf.setText(fieldlist.get(position).getFAT() + " / " + fieldlist.get(position).getSNF());
				holder.FatSnf.setTextColor(Color.parseColor("#231F20"));
			} else {
				holder.FatSnf.setText(fieldlist.get(position).getFAT() + "*" + " / " + fieldlist.get(position).getSNF() + "*");
				holder.FatSnf.setTextColor(Color.RED);
			}
			// The amount text is shown as stored, with no number formatting.
			holder.Amt.setText(fieldlist.get(position).getAmount());

			// Liters follow the same rule under their own flag, so a row can show starred FAT and
			// SNF next to plain liters.
			if (fieldlist.get(position).getLitersEntryType() == 0) {
				holder.Liter.setText(fieldlist.get(position).getLiters());
				holder.Liter.setTextColor(Color.parseColor("#231F20"));
			} else {
				holder.Liter.setText(fieldlist.get(position).getLiters() + "*");
				holder.Liter.setTextColor(Color.RED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Single quotes are stripped from the message before it is handed to the database
			// error log.
			db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "getView", "", "");
			Crashlytics.logException(e);
		}

		// Even positions get editBorder and odd ones white, whether or not filling the row
		// succeeded.
		if (position % 2 == 0) {
			view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.editBorder));
		} else {
			view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		}

		return view;
	}


	private class ViewHolder {
		private TextView memberCode, Liter, FatSnf, Amt;
	}
}
