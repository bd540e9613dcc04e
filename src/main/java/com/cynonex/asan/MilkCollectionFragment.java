/*
 * Lets the user choose a collection session and date, then opens MilkCollectionEntry with the
 * session name, date and time as extras. onCreateView wires the buttons and the date field and,
 * when the stored collection id is 0 and a network is available, starts a background task that
 * fetches the last collection id and saves it in shared preferences. onResume refills the date and
 * time fields with the current values and picks the session from whether the time is AM or PM.
 * DatePickerFragment shares the static calendar and writes the chosen date back into the date
 * field.
 */
package com.cynonex.asan;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MilkCollectionFragment extends Fragment

{
	/**
	 * Inflating with a null parent means the root view's layout params are not resolved against a
	 * container.
	 */
	final ViewGroup nullParent = null;
	Button btnStart, btnCancel;
	AlertDialogBox ad;
	DataBase db;
	SharedPre sharedPre;
	InternetConnection ic;
	GetWebServicesData gws;
	WidgetView wv;
	TextView txtCurrentDateValues, txtTimeValues;
	String str_CurrentDateValues;
	Toolbar mToolbar;
	/**
	 * Default only; the submit handler overwrites it with the spinner's current item before
	 * starting the entry screen.
	 */
	String sessionTypeName = "Morning";
	/**
	 * Shared with DatePickerFragment, which resets it to the current time each time the dialog is
	 * created.
	 */
	static Calendar calendar_data;
	Spinner spinner_sessionType;

	/**
	 * Reads the hotspot state by reflection; any Throwable from the lookup or the call gives
	 * false.
	 */
	public static boolean isApOn(Context context) {
		WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(wifimanager);
		}
		catch (Throwable ignored) {}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_milkcollection, nullParent);
		btnStart = (Button) rootView.findViewById(R.id.btnSubmit);
		btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		spinner_sessionType = (Spinner) rootView.findViewById(R.id.spinner_sessionType);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		txtCurrentDateValues = (TextView) rootView.findViewById(R.id.txtCurrentDateValues);
		txtTimeValues = (TextView) rootView.findViewById(R.id.txtTimeValues);
		wv = new WidgetView(getActivity());
		ic = InternetConnection.getInstanceInternet(getActivity());
		ad = new AlertDialogBox(getActivity());
		gws = new GetWebServicesData(getActivity());
		sharedPre = new SharedPre(getActivity());
		db = DataBase.getInstanceDB(getActivity());

		txtCurrentDateValues.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment datefragment = new DatePickerFragment();
				datefragment.setTargetFragment(MilkCollectionFragment.this, 0);
				datefragment.show(getFragmentManager(), "datePicker");
			}
		});

		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sessionTypeName=spinner_sessionType.getSelectedItem().toString();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Without the write-settings permission the user is sent to the system screen
					// and nothing else happens, so Start must be tapped again after it is granted.
					if (!Settings.System.canWrite(getActivity())) {
						Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						return;
					}else {
						// Continue your stuff here for Above Marshmallow Mobile
						try {
							Intent in = new Intent(getActivity(), MilkCollectionEntry.class);
							in.putExtra("TypeSession",sessionTypeName);
							// The date is whatever the field shows: today from onResume or the
							// picked date, both as dd/MM/yyyy.
							in.putExtra("Date", txtCurrentDateValues.getText().toString().trim());
							in.putExtra("Time", txtTimeValues.getText().toString().trim());
							startActivity(in);
						}catch (Exception e){
							e.printStackTrace();
							Crashlytics.logException(e);
						}
					}
				}else {
					// Continue your stuff here for Below Marshmallow Mobile
					try {
						Intent in = new Intent(getActivity(), MilkCollectionEntry.class);
						in.putExtra("TypeSession",sessionTypeName);
						in.putExtra("Date", txtCurrentDateValues.getText().toString().trim());
						in.putExtra("Time", txtTimeValues.getText().toString().trim());
						startActivity(in);

					}catch (Exception e){
						e.printStackTrace();
						Crashlytics.logException(e);
					}
				}
			}
		});
		// Only fetched while the stored id is 0; once a value is stored, later opens skip the
		// request.
		if (sharedPre.getIntValues("AutoIDMilkCollection")==0) {
			if (ic.isNetworkAvailable()) {
				MilkCollectionAutoID milkCollectionAutoID = new MilkCollectionAutoID();
				milkCollectionAutoID.execute();
			}
		}
		return rootView;
	}

	/**
	 * Fetches the last collection id on a worker thread and stores it in shared preferences; the
	 * response string is returned even when parsing fails.
	 */
	private class MilkCollectionAutoID extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... strings) {
			String response = null;
			try {
				response = gws.getGetDataWithToken("https://collection-server.example/AasanApi/api/Collection/GetLastCollectionId", null, null);
				Log.e("TAg", "" + response);
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jobjectMain = jsonObject.getJSONArray("Data");
				// Every element writes the same key, so with several entries the last AutoId wins.
				for (int i = 0; i < jobjectMain.length(); i++) {
					JSONObject jsonObject1 = jobjectMain.getJSONObject(i);
					// A non-numeric AutoId throws NumberFormatException, caught below, which keeps
					// any value already written by earlier elements.
					int AutoId = Integer.valueOf(jsonObject1.getString("AutoId"));
					if (AutoId!=0){
						sharedPre.setValues("AutoIDMilkCollection", AutoId);
						sharedPre.close();
					}else {
						sharedPre.setValues("AutoIDMilkCollection", AutoId);
						sharedPre.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
		}


	}


	/**
	 * Static, so the system can rebuild it when the activity is recreated; it writes the date field
	 * of the host fragment set as its target and shares the static calendar.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		/**
		 * Resets the shared calendar to now, so the dialog always opens on today rather than on a
		 * previously picked date.
		 */
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			calendar_data = Calendar.getInstance();
			int yy = calendar_data.get(Calendar.YEAR);
			int mm = calendar_data.get(Calendar.MONTH);
			int dd = calendar_data.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datepick = new DatePickerDialog(getActivity(),
					this, yy, mm, dd);
			return datepick;
		}

		/**
		 * Month is zero-based as in Calendar, so mm of 2 means March and day 5 is shown as 05/03/
		 * followed by the year.
		 */
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			//make calendar obj which will show choose date.
			calendar_data.set(yy, mm, dd);
			/** make the output-format as per requirement **/
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			/** show date in your own format in specified Text-view **/
			String datetime = format.format(calendar_data.getTime());
			((MilkCollectionFragment) getTargetFragment()).str_CurrentDateValues = datetime;
			// The field is found through the activity's view tree, so the host fragment's layout
			// must be attached to it.
			TextView txt_CurrentDateValues = (TextView) getActivity()
					.findViewById(R.id.txtCurrentDateValues);
			txt_CurrentDateValues.setText(datetime);
		}

	}


	/**
	 * Runs each time the screen returns, so a date picked before opening the entry screen is
	 * replaced by today.
	 */
	public void onResume() {
		super.onResume();

		try {
			String str_CurrentTime, str_CurrentDate;
			/** Get Current Time & Date **/
			str_CurrentTime = new SimpleDateFormat("HH:mm:ss")
					.format(new Date());
			str_CurrentDate = new SimpleDateFormat("dd/MM/yyyy")
					.format(new Date());
			/** show date & Time in your own format in specified Text-view **/
			txtCurrentDateValues.setText(str_CurrentDate);
			txtTimeValues.setText(str_CurrentTime);
			// Index 0 is chosen for AM times and index 1 for PM.
			if (isAM(str_CurrentTime)) {
				spinner_sessionType.setSelection(0);
			}else{
				spinner_sessionType.setSelection(1);
			}
		}catch (Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/** is AM or PM; an unparsable time counts as AM **/
	public static boolean isAM(String time) {
		// Parses HH:mm:ss and reads AM_PM: 09:15:00 gives AM and returns true, while 12:00:00 and
		// 13:05:00 give PM and return false.
		boolean isAM = false;
		try {
			Date date = new SimpleDateFormat("HH:mm:ss").parse(time);
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			int am = gc.get(GregorianCalendar.AM_PM);
			if (am == Calendar.AM) {
				isAM = true;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
			Crashlytics.logException(e1);
			// A time that cannot be parsed is treated as AM.
			isAM = true;
		}
		return isAM;
	}

}
