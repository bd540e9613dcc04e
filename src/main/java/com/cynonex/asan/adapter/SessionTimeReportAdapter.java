/*
 * Shows one row per session time record with its date, start time, end time and total collection
 * time. It uses the same holder reuse in the view tag, the same error logging to the database and
 * Crashlytics, and the same striped backgrounds as the other report adapters.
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
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MSessionTime;
import com.cynonex.asan.utility.Constants;

import java.util.List;

public class SessionTimeReportAdapter extends BaseAdapter {
	private static final String TAG = SessionTimeReportAdapter.class.getSimpleName();
	/**
	 * Static, so each new adapter of this class replaces it, and getView uses the one set last.
	 */
	public static LayoutInflater inflater = null;
	public String[] data;

	private Context mContext;
	private List<MSessionTime> fieldlist = null;
	private DataBase db;

	public SessionTimeReportAdapter(Context context, List<MSessionTime> fieldlist) {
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
	public MSessionTime getItem(int position) {
		return fieldlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.session_time_report, null);
			holder = new ViewHolder();

			holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
			holder.startTime = (TextView) view.findViewById(R.id.startTime);
			holder.endTime = (TextView) view.findViewById(R.id.endTime);
			holder.totalCollTime = (TextView) view.findViewById(R.id.totalCollTime);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			// Date, start and end go through String.valueOf, so a null value shows as the text
			// "null"; the total is set as it is.
			holder.txtDate.setText(String.valueOf(fieldlist.get(position).getDate()));
			holder.startTime.setText(String.valueOf(fieldlist.get(position).getStartTime()));
			holder.endTime.setText(String.valueOf(fieldlist.get(position).getEndTime()));
			holder.totalCollTime.setText(fieldlist.get(position).getTotalCollTime());
		} catch (Exception e) {
			e.printStackTrace();
			// Single quotes are stripped from the message before it goes to the database error
			// log.
			db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "getView", "", "");
			Crashlytics.logException(e);
		}

		// Even positions get editBorder and odd ones white, even after an error in the try block.
		if (position % 2 == 0) {
			view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.editBorder));
		} else {
			view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		}

		return view;
	}


	private class ViewHolder {
		private TextView txtDate, startTime, endTime, totalCollTime;
	}
}
