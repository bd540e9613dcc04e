/*
 * Lets the user edit a manual fat-based rate chart with three grades each for cows (cattle type 0)
 * and buffaloes (cattle type 1). Each grade has a from-fat value, a to-fat value and a rate, and
 * each cattle type has its own effective date. On opening, stored rows from
 * FATBasedRateChartManual fill the fields and date labels. Tapping a date label sets
 * effectiveDateType and opens DatePickerFragment, whose callback writes the chosen date into the
 * host's cow or buffalo date. Submit checks every field, replaces the table with six rows and,
 * when a network is available, UpdateRecords reads the table back and posts it as JSON.
 */
package com.cynonex.asan.setting;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MFATBasedRateChart;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateChartSettingsActivity extends BaseActivity {
	/**
	 * Used as the source name in every ErIst error log here, including from the static fragment,
	 * which can reach this private constant because it is nested in this class.
	 */
	private static final String TAG = RateChartSettingsActivity.class.getSimpleName();
	TextView txtBuffEffectiveDate,txtCowEffectiveDate;
	EditText edtCowFromFatCow1,edtCowFromFatCow2,edtCowFromFatCow3,edtCowToFat1,edtCowToFat2,edtCowToFat3,edtCowKgFatRate1,
			edtCowKgFatRate2,edtCowKgFatRate3,edtBuffFromFat1,edtBuffFromFat2,edtBuffFromFat3,edtBuffToFat1,edtBuffToFat2,
			edtBuffToFat3,edtBuffKgFatRate1,edtBuffKgFatRate2,edtBuffKgFatRate3;
	Button btnCancel,btnSubmit;
	WidgetView wv;
	InternetConnection ic;
	AlertDialogBox ad;
	GetWebServicesData gws;
	SharedPre sharedPre;
	ProgressDialog rProgressDialog;
	DataBase db;
	boolean isValuesExist=false;
	/**
	 * Written by each date label's click handler just before the picker opens, and read by
	 * onDateSet to decide which date the pick belongs to.
	 */
	String effectiveDateType="cow";
	/**
	 * Static so the static nested fragment can share it: onCreateDialog resets it to the current
	 * time and onDateSet then moves it to the picked day.
	 */
	static Calendar calendar_data;
	/**
	 * Both effective times hold dates as yyyy-MM-dd, the format written to the EffectiveDate
	 * column and parsed back in onCreate; the str fields hold the trimmed inputs captured on
	 * submit.
	 */
	String cowEffectiveTime,buffEffectiveTime,strBuffFromFat1,strBuffFromFat2,strBuffFromFat3,strBuffToFat1,strBuffToFat2,strBuffToFat3,
			strBuffKgFatRate1,strBuffKgFatRate2,strBuffKgFatRate3,strCowFromFatCow1,strCowFromFatCow2,strCowFromFatCow3,strCowToFat1,strCowToFat2
			,strCowToFat3,strCowKgFatRate1,strCowKgFatRate2,strCowKgFatRate3;

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: the input a'b becomes a''b, which SQL reads back as a'b inside quotes; null is
		// returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_chart_settings);
		setHeader(R.id.toolbar, R.id.titletool, getString(R.string.RateChartSettings));
		wv=new WidgetView(this);
		ic=InternetConnection.getInstanceInternet(this);
		ad=new AlertDialogBox(this);
		gws=new GetWebServicesData(this);
		sharedPre=new SharedPre(this);
		// The listeners below capture these helpers and db, so they must be assigned before any
		// click can happen.
		db=DataBase.getInstanceDB(this);
		
		edtCowFromFatCow1=findViewById(R.id.edtCowFromFatCow1);
		edtCowFromFatCow2=findViewById(R.id.edtCowFromFat2);
		edtCowFromFatCow3=findViewById(R.id.edtCowFromFat3);
		edtCowToFat1=findViewById(R.id.edtCowToFat1);
		edtCowToFat2=findViewById(R.id.edtCowToFat2);
		edtCowToFat3=findViewById(R.id.edtCowToFat3);
		edtCowKgFatRate1=findViewById(R.id.edtCowKgFatRate1);
		edtCowKgFatRate2=findViewById(R.id.edtCowKgFatRate2);
		edtCowKgFatRate3=findViewById(R.id.edtCowKgFatRate3);
		edtBuffFromFat1=findViewById(R.id.edtBuffFromFat1);
		edtBuffFromFat2=findViewById(R.id.edtBuffFromFat2);
		edtBuffFromFat3=findViewById(R.id.edtBuffFromFat3);
		edtBuffToFat1=findViewById(R.id.edtBuffToFat1);
		edtBuffToFat2=findViewById(R.id.edtBuffToFat2);
		edtBuffToFat3=findViewById(R.id.edtBuffToFat3);
		edtBuffKgFatRate1=findViewById(R.id.edtBuffKgFatRate1);
		edtBuffKgFatRate2=findViewById(R.id.edtBuffKgFatRate2);
		edtBuffKgFatRate3=findViewById(R.id.edtBuffKgFatRate3);
		
		txtBuffEffectiveDate=findViewById(R.id.txtBuffEffectiveDate);
		txtCowEffectiveDate=findViewById(R.id.txtCowEffectiveDate);
		txtBuffEffectiveDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				effectiveDateType="buff";
				DialogFragment newFragment = new DatePickerFragment();
		        newFragment.show(getFragmentManager(), "Select Date");
			}
		});
		txtCowEffectiveDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				effectiveDateType="cow";
				DialogFragment newFragment = new DatePickerFragment();
		        newFragment.show(getFragmentManager(), "Select Date");
			}
		});
		
		btnCancel=findViewById(R.id.btnCancel);
		btnSubmit=findViewById(R.id.btnSubmit);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Buffalo fields are checked first and then cow fields, stopping at the first
				// empty one with the same toast; if only the cow grade 3 to-fat field is empty,
				// every earlier value is read and stored before the toast appears.
				strBuffFromFat1=edtBuffFromFat1.getText().toString().trim();
				if(strBuffFromFat1.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strBuffFromFat2=edtBuffFromFat2.getText().toString().trim();
				if(strBuffFromFat2.length()==0){
					wv.toast("Please Enter All Fields");return;
				}				
				strBuffFromFat3=edtBuffFromFat3.getText().toString().trim();
				if(strBuffFromFat3.length()==0){
					wv.toast("Please Enter All Fields");return;
				}	
				strBuffToFat1=edtBuffToFat1.getText().toString().trim();
				if(strBuffToFat1.length()==0){
					wv.toast("Please Enter All Fields");return;
				}

				strBuffToFat2=edtBuffToFat2.getText().toString().trim();
				if(strBuffToFat2.length()==0){
					wv.toast("Please Enter All Fields");return;
				}				
				strBuffToFat3=edtBuffToFat3.getText().toString().trim();
				if(strBuffToFat3.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				
				strBuffKgFatRate1=edtBuffKgFatRate1.getText().toString().trim();
				if(strBuffKgFatRate1.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				
				strBuffKgFatRate2=edtBuffKgFatRate2.getText().toString().trim();
				if(strBuffKgFatRate2.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				
				strBuffKgFatRate3=edtBuffKgFatRate3.getText().toString().trim();
				if(strBuffKgFatRate3.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowFromFatCow1=edtCowFromFatCow1.getText().toString().trim();
				if(strCowFromFatCow1.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowFromFatCow2=edtCowFromFatCow2.getText().toString().trim();
				if(strCowFromFatCow2.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowFromFatCow3=edtCowFromFatCow3.getText().toString().trim();
				if(strCowFromFatCow3.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowToFat1=edtCowToFat1.getText().toString().trim();
				if(strCowToFat1.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowToFat2=edtCowToFat2.getText().toString().trim();
				if(strCowToFat2.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowToFat3=edtCowToFat3.getText().toString().trim();
				if(strCowToFat3.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowKgFatRate1=edtCowKgFatRate1.getText().toString().trim();
				if(strCowKgFatRate1.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowKgFatRate2=edtCowKgFatRate2.getText().toString().trim();
				if(strCowKgFatRate2.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				strCowKgFatRate3=edtCowKgFatRate3.getText().toString().trim();
				if(strCowKgFatRate3.length()==0){
					wv.toast("Please Enter All Fields");return;
				}
				// Dates are set only by the picker or by stored rows; isEmpty treats both null and
				// an empty string as missing.
				if(TextUtils.isEmpty(cowEffectiveTime)||TextUtils.isEmpty(buffEffectiveTime)){
					wv.toast("Please Enter All Fields");return;
				}

				try {
					// Clearing the table first leaves exactly the six rows below once all inserts
					// succeed; ID, LocationCode and Locked are always written as '0'.
					db.execute_query("DELETE FROM FATBasedRateChartManual");
					// Buffalo rows use CattleType '1' and Grade 1 to 3, matching the field suffix;
					// the load loop in onCreate maps them back the same way.
					String query="Insert into FATBasedRateChartManual(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade)Values('0','0','"+buffEffectiveTime+"','1',"
							 +"'"+escapeSql(strBuffFromFat1)+"','"+escapeSql(strBuffToFat1)+"','"+escapeSql(strBuffKgFatRate1)+"','0','1')";					
					db.execute_query(query);	
					query="Insert into FATBasedRateChartManual(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade)Values('0','0','"+buffEffectiveTime+"','1',"
							 +"'"+escapeSql(strBuffFromFat2)+"','"+escapeSql(strBuffToFat2)+"','"+escapeSql(strBuffKgFatRate2)+"','0','2')";					
					db.execute_query(query);	
					query="Insert into FATBasedRateChartManual(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade)Values('0','0','"+buffEffectiveTime+"','1',"
							 +"'"+escapeSql(strBuffFromFat3)+"','"+escapeSql(strBuffToFat3)+"','"+escapeSql(strBuffKgFatRate3)+"','0','3')";					
					db.execute_query(query);	
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					// Single quotes are stripped from the message before it goes to ErIst.
					db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "where making db operations", "");	
				}
				// Cow rows go in a separate try, so a failure in the buffalo block still lets the
				// cow rows be inserted.
				try {
					String query="Insert into FATBasedRateChartManual(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade)Values('0','0','"+cowEffectiveTime+"','0',"
							 +"'"+escapeSql(strCowFromFatCow1)+"','"+escapeSql(strCowToFat1)+"','"+escapeSql(strCowKgFatRate1)+"','0','1')";					
					db.execute_query(query);
					query="Insert into FATBasedRateChartManual(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade)Values('0','0','"+cowEffectiveTime+"','0',"
							 +"'"+escapeSql(strCowFromFatCow2)+"','"+escapeSql(strCowToFat2)+"','"+escapeSql(strCowKgFatRate2)+"','0','2')";					
					db.execute_query(query);
					query="Insert into FATBasedRateChartManual(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade)Values('0','0','"+cowEffectiveTime+"','0',"
							 +"'"+escapeSql(strCowFromFatCow3)+"','"+escapeSql(strCowToFat3)+"','"+escapeSql(strCowKgFatRate3)+"','0','3')";					
					db.execute_query(query);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "where making db operations", "");	
				}
				// The rows are already stored locally at this point; only the upload depends on
				// the network.
				if(ic.isNetworkAvailable()){
					new UpdateRecords().execute();
				}else{
					wv.toast("Internet not available.");
					ad.showAlertDialogFinish("", "Rate Chart Data Saved.");
				}
			}
		});

		// A null list skips prefilling entirely, leaving the fields empty and both effective times
		// null until the user picks dates.
		List<MFATBasedRateChart> dataToList= db.getFATBasedRateChartList("SELECT * FROM FATBasedRateChartManual");			
		if(dataToList!=null){
			try {
				isValuesExist=true;	
				for (int i = 0; dataToList.size() > i; i++) {	
					// Rows are routed by cattle type 0 or 1 and grade 1 to 3, and other values are
					// ignored; the effective date is copied from every matching row, so the last
					// row of each type wins.
					if(dataToList.get(i).getCattleType()==0){
						cowEffectiveTime=dataToList.get(i).getEffectiveDate().trim();
						if(dataToList.get(i).getGrade()==1 ){
							edtCowFromFatCow1.setText(dataToList.get(i).getFromFat());
							edtCowToFat1.setText(dataToList.get(i).getToFat());
							edtCowKgFatRate1.setText(dataToList.get(i).getRate());
							
						}else if(dataToList.get(i).getGrade()==2 ){
							edtCowFromFatCow2.setText(dataToList.get(i).getFromFat());
							edtCowToFat2.setText(dataToList.get(i).getToFat());
							edtCowKgFatRate2.setText(dataToList.get(i).getRate());
						}
						else if(dataToList.get(i).getGrade()==3 ){
							edtCowFromFatCow3.setText(dataToList.get(i).getFromFat());
							edtCowToFat3.setText(dataToList.get(i).getToFat());
							edtCowKgFatRate3.setText(dataToList.get(i).getRate());
							
						}
					}else if(dataToList.get(i).getCattleType()==1){
						buffEffectiveTime=dataToList.get(i).getEffectiveDate().trim();
						if(dataToList.get(i).getGrade()==1 ){
							edtBuffFromFat1.setText(dataToList.get(i).getFromFat());
							edtBuffToFat1.setText(dataToList.get(i).getToFat());
							edtBuffKgFatRate1.setText(dataToList.get(i).getRate());
							
						}else if(dataToList.get(i).getGrade()==2 ){
							edtBuffFromFat2.setText(dataToList.get(i).getFromFat());
							edtBuffToFat2.setText(dataToList.get(i).getToFat());
							edtBuffKgFatRate2.setText(dataToList.get(i).getRate());
						}
						else if(dataToList.get(i).getGrade()==3 ){
							edtBuffFromFat3.setText(dataToList.get(i).getFromFat());
							edtBuffToFat3.setText(dataToList.get(i).getToFat());
							edtBuffKgFatRate3.setText(dataToList.get(i).getRate());
							
						}
					}
				}
				// Converts the stored yyyy-MM-dd text to the dd/MM/yyyy display form. A parse
				// failure jumps to the catch, so the fields stay filled but a label may stay
				// unset, and the buffalo label is skipped if the cow date fails.
				if(cowEffectiveTime!=null){
					txtCowEffectiveDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(cowEffectiveTime)));
				}
				if(buffEffectiveTime!=null){
					txtBuffEffectiveDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(buffEffectiveTime)));
				}
			}catch(Exception e){
				e.printStackTrace();
				Crashlytics.logException(e);
				db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "while gettingd data for rate chart settings", "");
			}
		}	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up/home button closes the screen the same way Cancel does.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Declared static, so it holds no reference to the activity and reaches its host only through
	 * getActivity().
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			//Use the current date as the default date in the picker
			calendar_data = Calendar.getInstance();
			// Month is zero-based, which is what both Calendar and DatePickerDialog use, so the
			// values pass straight through.
			int year = calendar_data.get(Calendar.YEAR);
			int month = calendar_data.get(Calendar.MONTH);
			int day = calendar_data.get(Calendar.DAY_OF_MONTH);
			//Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The cast requires the fragment to be shown from this activity, as both label click
			// handlers do.
			RateChartSettingsActivity host=(RateChartSettingsActivity) getActivity();
			try {
				// Both strings come from the same picked day: the label gets dd/MM/yyyy and the
				// host field keeps yyyy-MM-dd for storage and upload.
				calendar_data.set(year, month, day);
				String dateView = new SimpleDateFormat("dd/MM/yyyy").format(calendar_data.getTime());
				String databaseStore = new SimpleDateFormat("yyyy-MM-dd").format(calendar_data.getTime());
				// Any value other than cow or buff, compared case-insensitively, leaves both dates
				// unchanged.
				if(host.effectiveDateType.equalsIgnoreCase("cow")){
					host.cowEffectiveTime=databaseStore;
					((TextView) getActivity().findViewById(R.id.txtCowEffectiveDate)).setText(dateView);
				}else if(host.effectiveDateType.equalsIgnoreCase("buff")){
					host.buffEffectiveTime=databaseStore;
					((TextView) getActivity().findViewById(R.id.txtBuffEffectiveDate)).setText(dateView);
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				host.db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onDateSet", "while selecting date", "");	
			}
		}
	}
	/**
	 * Runs the upload off the main thread, returning the server response to onPostExecute, or null
	 * on failure.
	 */
	private class UpdateRecords extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The arguments make the dialog indeterminate and not cancelable, so the screen stays
			// blocked until onPostExecute dismisses it.
			rProgressDialog= ProgressDialog.show(RateChartSettingsActivity.this,null, getString(R.string.please_wait)+"", true, false);
		}
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {				
				// Reads the rows back from the table, so the upload sends what was stored rather
				// than what is currently in the fields.
				List<MFATBasedRateChart> dataToList= db.getFATBasedRateChartList("SELECT * FROM FATBasedRateChartManual");				

				JSONObject mainDataObj=new JSONObject();
				JSONArray rateArray=new JSONArray();
				JSONObject dataObj = null;
				// Each row becomes one object with date, cattle type, grade, fat range and rate,
				// and all of them are sent as an array under the data key.
				for (int i = 0; dataToList.size() > i; i++) {
					dataObj = new JSONObject();			
					dataObj.put("EffectiveDate", dataToList.get(i).getEffectiveDate());
					dataObj.put("CattleType", dataToList.get(i).getCattleType());
					dataObj.put("Grade", dataToList.get(i).getGrade());
					dataObj.put("FromFat", dataToList.get(i).getFromFat());
					dataObj.put("ToFat", dataToList.get(i).getToFat());
					dataObj.put("Rate", dataToList.get(i).getRate());
					rateArray.put(dataObj);
				}
				mainDataObj.put("data", rateArray);

				// Only the last row's object is logged, since dataObj is replaced on each pass of
				// the loop.
				Log.e("TAg", "-----"+dataObj);
				 // The "Yes" argument and mainDataObj are passed to GetWebServicesData along with
				 // the endpoint, and the response text is returned as the task result.
				 result = gws.getPostDataWithToken("https://ratechart.example/AasanApi/api/RateChart/PostFATBasedManualRate", "Yes", mainDataObj);
				 Log.e("TAg", ""+result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
				db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "UpdateRecords", "doInBackground", "");
				ad.showError(e.getMessage()+"\n\n"+result);
			}
			// Reached only after an exception; the null tells onPostExecute that the upload
			// failed.
			return null;
		}
		@Override
		protected void onPostExecute(String data) {
			// Dismissed before either result dialog is shown.
			rProgressDialog.dismiss();
			// Any non-null response counts as success; its content is not examined.
			if(data!=null){
				ad.showAlertDialogFinish("", "Fat Based Manual Rate Chart Updated.");
			}else{
				ad.showError("Rate Chart Data Saved, but not uploaded to the server.");
			}
		}
	}
}
