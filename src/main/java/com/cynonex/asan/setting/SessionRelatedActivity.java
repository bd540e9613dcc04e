/*
 * Lets the user view and edit the morning and evening session start and end times plus a grace
 * time, all stored in the Settings_Session table. onCreate loads the stored values into the fields
 * and wires each of the four time fields to a time picker, whose result updateTime formats and
 * places by sessionType. Submit checks that the four times are filled, replaces the table's rows
 * with one row marked IsSync '0', and, when a network is available, runs UpdateRecords to post the
 * values and mark the row synced on a non-null reply. A second task, uploadSessionRecords, totals
 * today's milk collection per cattle type for the current session and posts member counts, litres,
 * litre-weighted FAT and SNF averages and amounts.
 */
package com.cynonex.asan.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.model.MSettings_Session;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class SessionRelatedActivity extends BaseActivity 
{
	/**
	 * Passed as the first argument to db.ErIst in every error log of this class.
	 */
	private static final String TAG = SessionRelatedActivity.class.getSimpleName();
	TextView txtMorningSessionStartsAtValues,txtMorningSessionEndsAtValues,txtEveningSessionStartsAtValues,txtEveningSessionEndsAtValues ;
	 EditText txtSessionGraceTimeValues;
	Button btnSubmit,btnCancel;
	public Button btnClick;
	AlertDialogBox ad;
	static final int TIME_DIALOG_ID = 1111;
	/**
	 * hr and min seed each new time picker; they start at the current time in onCreate and are
	 * then overwritten by every picked time, so the next picker opens at the last chosen value.
	 */
	private int hr ;
	private int min ;
	Calendar c;
	/**
	 * Chooses which field the next picker result goes to: 0 morning start, 1 morning end, 2
	 * evening start, 3 evening end. Each field's click listener sets it before showing the picker.
	 */
	int sessionType=0;
	/**
	 * Filled by updateTime and the Submit handler, then read by UpdateRecords on its background
	 * thread when it builds the request.
	 */
	String strMorningSessionStartsAtValues, strMorningSessionEndsAtValues, strEveningSessionStartsAtValues, strEveningSessionEndsAtValues, strSessionGraceTimeValues ;
	SharedPre sharedPre;
	GetWebServicesData gws;
	DataBase db;
	InternetConnection ic;
	WidgetView wv;
	/**
	 * Filled by uploadSessionRecords with one grouped row per member.
	 */
	List<MMilkCollection> mMilkCollectionCow,mMilkCollectionBuff;
	ProgressDialog rProgressDialog; Button btnUpload;
	/**
	 * str_CurrentDateValues (yyyy-MM-dd) and strSession ("M" or "E") are set once in onCreate and
	 * go into the WHERE clause of the collection queries.
	 */
	String str_CurrentDateValues,strSession="M",sessionTypeName="Morning";
	/**
	 * These stay at 0.0 when the matching list is empty, so the request then carries zeros for
	 * that cattle type.
	 */
	double cowTotLiter =0.0, BuffTotLiter =0.0, cowAvgFat =0.0, bufAvgFat=0.0, cowSnfFat = 0.0,
			bufSnfFat=0.0, cowTotAmount=0.0, bufTotAmount=0.0;
	/**
	 * Set to "#.00" with RoundingMode.DOWN, so it truncates rather than rounds: 12.349 becomes
	 * "12.34", and 0.5 becomes ".50" because # asks for no integer digit.
	 */
	DecimalFormat dfRate;


	/**
	 * Pads single digits with a leading zero: 7 gives "07", 12 gives "12".
	 */
	private static String utilTime(int value) {
		  if (value < 10)
		    return "0" + String.valueOf(value);
		  else
		    return String.valueOf(value);
		  }

	/**
	 * Parses an "HH:mm:ss" string and reads the calendar's AM_PM field: "09:30:00" gives true,
	 * "13:05:00" gives false. If parsing fails the variable keeps 0, which equals
	 * GregorianCalendar.AM, so the method returns true.
	 */
	public static boolean isAM(String str)
	{
		boolean am = false;
		int hour = 0;
		try 
		{
		    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
		    Date date = parseFormat.parse(str);
		    GregorianCalendar gc = new GregorianCalendar();
		    gc.setTime(date);
		    hour = gc.get(GregorianCalendar.AM_PM);
		}
		catch( ParseException ex ) 
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
		// hour holds the AM_PM field (0 for AM, 1 for PM), not an hour of the day.
		if( hour == GregorianCalendar.AM )
		{
		    am = true;
		}
		return am;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_related);
		setHeader(R.id.toolbar, R.id.titletool, getString(R.string.SessionRelated));
		((ImageView) findViewById(R.id.font)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				createPopup(SessionRelatedActivity.this, v);
			}
		});

		wv = new WidgetView(SessionRelatedActivity.this);
		ic = InternetConnection.getInstanceInternet(SessionRelatedActivity.this);
		ad = new AlertDialogBox(SessionRelatedActivity.this);
		gws=new GetWebServicesData(SessionRelatedActivity.this);
		sharedPre=new SharedPre(SessionRelatedActivity.this);
		// db is created before the first try block because every catch below writes through
		// db.ErIst.
		db=DataBase.getInstanceDB(SessionRelatedActivity.this);
		try 
		{
			dfRate = new DecimalFormat("#.00");
			dfRate.setRoundingMode(RoundingMode.DOWN);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
			db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "onCreate", "while setting decimal format", "");
		}
		try
		{
			// Date and session are fixed once when the screen opens; a screen left open past noon
			// keeps the earlier session.
			str_CurrentDateValues = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String Time=new SimpleDateFormat("HH:mm:ss").format(new Date());
			// The current time is formatted and then parsed back by isAM; any time before 12:00
			// gives "M", the rest give "E".
			if (isAM(Time))
			{
				strSession="M";
			}
			else
			{
				strSession="E";
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
			db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "onCreate", "while setting date format", "");
		}
		try 
		{
			// Seeds the first picker with the current hour (0 to 23) and minute.
			c = Calendar.getInstance();
			hr = c.get(Calendar.HOUR_OF_DAY);
			min = c.get(Calendar.MINUTE);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
			db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "onCreate", "while setting calendar, hours and min", "");
		}

		txtMorningSessionStartsAtValues=findViewById(R.id.txtMorningSessionStartsAtValues);
		txtMorningSessionEndsAtValues=findViewById(R.id.txtMorningSessionEndsAtValues);
		txtEveningSessionStartsAtValues=findViewById(R.id.txtEveningSessionStartsAtValues);
		txtEveningSessionEndsAtValues=findViewById(R.id.txtEveningSessionEndsAtValues);
		txtSessionGraceTimeValues=findViewById(R.id.txtSessionGraceTimeValues);
		btnUpload=findViewById(R.id.btnUpload);
		btnCancel=findViewById(R.id.btnCancel);
		btnSubmit=findViewById(R.id.btnSubmit);
		btnUpload.setVisibility(View.GONE);
		
		// When isUser is 0 the screen becomes read-only. setClickable(false) is undone when
		// setOnClickListener is called later on these views, but setEnabled(false) still keeps
		// clicks from reaching those listeners.
		int isUser = sharedPre.getIntValues("isUser");
		if(isUser==0)
		{
			((LinearLayout)findViewById(R.id.layout_btn)).setVisibility(View.INVISIBLE);
			btnCancel.setVisibility(View.INVISIBLE);
			btnSubmit.setVisibility(View.INVISIBLE);
			txtSessionGraceTimeValues.setFocusable(false);
			txtMorningSessionStartsAtValues.setClickable(false);
			txtMorningSessionStartsAtValues.setEnabled(false);
			txtMorningSessionEndsAtValues.setClickable(false);
			txtMorningSessionEndsAtValues.setEnabled(false);
			txtEveningSessionStartsAtValues.setClickable(false);
			txtEveningSessionStartsAtValues.setEnabled(false);
			txtEveningSessionEndsAtValues.setClickable(false);
			txtEveningSessionEndsAtValues.setEnabled(false);
		}
		btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		// When no settings row comes back the fields stay empty, and Submit will then ask for all
		// fields.
		MSettings_Session sSession=db.getSettings_Session("SELECT * FROM Settings_Session");
		if(sSession != null)
		{
			try
			{
				txtMorningSessionStartsAtValues.setText(sSession.getMSessStartTime());
				txtMorningSessionEndsAtValues.setText(sSession.getMSessEndTime());
				txtEveningSessionStartsAtValues.setText(sSession.getESessStartTime());
				txtEveningSessionEndsAtValues.setText(sSession.getESessEndTime());
				txtSessionGraceTimeValues.setText(sSession.getSessGraceTime());
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				Crashlytics.logException(ex);
				db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "onCreate", "while setting settings data", "");
			}
		}
		// The checks run in field order and stop at the first empty one with a toast; the grace
		// time is not checked, so it may be saved empty.
		btnSubmit.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				strMorningSessionStartsAtValues=txtMorningSessionStartsAtValues.getText().toString().trim();
				if(strMorningSessionStartsAtValues.length()==0)
				{
					wv.toast("Please select All Fields");
				}
				else
				{
					strMorningSessionEndsAtValues=txtMorningSessionEndsAtValues.getText().toString().trim();
					if(strMorningSessionEndsAtValues.length()==0)
					{
						wv.toast("Please select All Fields");
					}
					else
					{
						strEveningSessionStartsAtValues=txtEveningSessionStartsAtValues.getText().toString().trim();
						if(strEveningSessionStartsAtValues.length()==0)
						{
							wv.toast("Please select All Fields");
						}
						else
						{
							strEveningSessionEndsAtValues=txtEveningSessionEndsAtValues.getText().toString().trim();
							if(strEveningSessionEndsAtValues.length()==0)
							{
								wv.toast("Please select All Fields");
							}
							else
							{
								strSessionGraceTimeValues=txtSessionGraceTimeValues.getText().toString().trim();
								
								// Deleting first leaves the table with only the row inserted next;
								// if the insert then throws, the table is left with no row.
								db.execute_query("DELETE FROM Settings_Session");
								try
								{
									// quotes are doubled so the values stay inside the SQL string literals
									String str = "Insert into Settings_Session(MSessStartTime,MSessEndTime,ESessStartTime,ESessEndTime,IsSync,SessGraceTime)"
											+ "Values('"+strMorningSessionStartsAtValues.replace("'", "''")+"','"+strMorningSessionEndsAtValues.replace("'", "''")+"','"+strEveningSessionStartsAtValues.replace("'", "''")+"','"+strEveningSessionEndsAtValues.replace("'", "''")+"','0','"+strSessionGraceTimeValues.replace("'", "''")+"')";
									// IsSync '0' marks the row as not yet sent; UpdateRecords sets
									// it to '1' after a non-null reply.
									db.execute_query(str);
								}
								catch (Exception ex)
								{
									ex.printStackTrace();
									Crashlytics.logException(ex);
									db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "onCreate", "btnSubmit.OnClickListener", "");
								}

								// Without a network the row keeps IsSync '0' and the same message
								// as the online path is shown.
								if (ic.isNetworkAvailable()) 
								{
									new UpdateRecords().execute();
								} 
								else
								{
									ad.showAlertDialogFinish("", "Setting Session Updated.");

								}
							}
						}
					}
				}
			}
		});
		// Each of the four field listeners sets sessionType before opening the picker, so
		// updateTime knows which field the result belongs to.
		txtMorningSessionStartsAtValues.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				sessionType=0;
				createdDialog(0).show();
			}
		});
		txtMorningSessionEndsAtValues.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				sessionType=1;
				createdDialog(0).show();
			}
		});
		txtEveningSessionStartsAtValues.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				sessionType=2;
				createdDialog(0).show();
			}
		});
		txtEveningSessionEndsAtValues.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				sessionType=3;
				createdDialog(0).show();
			}
		});
		
	}
	/**
	 * Only id 0 builds a dialog and every caller here passes 0; any other id returns null. The
	 * last argument false shows the picker in 12-hour mode, opened at hr and min.
	 */
	protected Dialog createdDialog(int id) 
	{
		if (id == 0)
			return new TimePickerDialog(this, timePickerListener, hr, min,	false);
		return null;
	}
	/**
	 * Stores the picked 24-hour values into hr and min before formatting, so the next dialog opens
	 * at this time.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() 
	{
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMin) 
		{
			hr = selectedHour;
			min = selectedMin;
			updateTime(hr, min);
		}
	};
	/**
	 * Turns a 24-hour time into 12-hour text with an unpadded hour: 0:05 gives "12:05 AM", 9:45
	 * gives "9:45 AM", 12:30 gives "12:30 PM", 13:07 gives "1:07 PM". This text, not an HH:mm:ss
	 * value, is what gets stored and posted.
	 */
	private void updateTime(int hour, int minute) 
	{
		String timeSet = "";
		if (hour > 12)
		{
			hour -= 12;
			timeSet = "PM";
		} 
		else if (hour == 0)
		{
			hour += 12;
			timeSet = "AM";
		}
		else if (hour == 12)
			timeSet = "PM";
		else
			timeSet = "AM";

		String min = "";
		if (minute < 10)
			min = "0" + minute;
		else
			min = String.valueOf(minute);
		String aTime = new StringBuilder().append(hour).append(':')
				.append(min).append(" ").append(timeSet).toString();
		
		// A sessionType outside 0 to 3 drops the picked time without changing any field.
		if(sessionType==0)
		{
			strMorningSessionStartsAtValues=aTime;
			txtMorningSessionStartsAtValues.setText(aTime);
		}
		else if(sessionType==1)
		{
			strMorningSessionEndsAtValues=aTime;
			txtMorningSessionEndsAtValues.setText(aTime);
		}
		else if(sessionType==2)
		{
			strEveningSessionStartsAtValues=aTime;
			txtEveningSessionStartsAtValues.setText(aTime);
		}
		else if(sessionType==3)
		{
			strEveningSessionEndsAtValues=aTime;
			txtEveningSessionEndsAtValues.setText(aTime);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The toolbar's up arrow closes the screen.
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Sums the Liters strings. A value that does not parse stops the loop there and returns the
	 * sum so far; a null string makes parseDouble throw NullPointerException, which this catch
	 * does not handle.
	 */
	private double calculateLit(List<MMilkCollection> mMilkCollection)
	{
		double TotalValues=0;
		try
		{
			for(int i=0; mMilkCollection.size()>i; i++)
			{
				double liter=Double.parseDouble(mMilkCollection.get(i).getLiters());
				TotalValues=TotalValues+liter;
			}
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
			db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "calculateLit", "", "");
		}
		return TotalValues;
	}
	/**
	 * Returns the sum of litres times FAT, not an average; the caller divides by total litres.
	 * Example: 10 L at 4.0 and 30 L at 6.0 give 40 + 180 = 220, and 220 / 40 = 5.5.
	 */
	private double calculateAVGFAT(List<MMilkCollection> mMilkCollection)
	{
		double TotalValues=0;
		try
		{
			for(int i=0; mMilkCollection.size()>i; i++)
			{
				double fat=Double.parseDouble(mMilkCollection.get(i).getFAT());
				double liters=Double.parseDouble(mMilkCollection.get(i).getLiters());
				TotalValues=TotalValues+(liters*fat);
			}
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
			db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "calculateAVGFAT", "", "");
		}
		return TotalValues;
	}
	/**
	 * Same litre-weighted sum as calculateAVGFAT, using SNF instead of FAT.
	 */
	private double calculateAVGSNF(List<MMilkCollection> mMilkCollection)
	{
		double TotalValues=0;
		try
		{
			for(int i=0; mMilkCollection.size()>i; i++)
			{
				double snf=Double.parseDouble(mMilkCollection.get(i).getSNF());
				double liters=Double.parseDouble(mMilkCollection.get(i).getLiters());
				TotalValues=TotalValues+(liters*snf);
			}
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
			db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "calculateAVGSNF", "", "");
		}
		return TotalValues;
	}
	/**
	 * Sums the Amount strings, with the same early stop on a value that does not parse.
	 */
	private double calculateAmount(List<MMilkCollection> mMilkCollection)
	{
		double TotalValues=0;
		try
		{
			for(int i=0; mMilkCollection.size()>i; i++)
			{
				double amount=Double.parseDouble(mMilkCollection.get(i).getAmount());
				TotalValues=TotalValues+amount;
			}
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
			Crashlytics.logException(ex);
			db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "calculateAmount", "", "");
		}
		return TotalValues;
	}

	private class uploadSessionRecords extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows an indeterminate, non-cancelable progress dialog, kept in the shared
			// rProgressDialog field that onPostExecute dismisses.
			rProgressDialog = ProgressDialog.show(SessionRelatedActivity.this,
					null, getString(R.string.please_wait), true, false);
		}

		@Override
		protected String doInBackground(String... params)
		{
			String strVaules = null ;

			// Both branches group by MemCode and Cattle, so each row is one member, with Locked
			// '1' rows left out; FAT and SNF per member are SUM(KgFat)/SUM(Liters) and
			// SUM(KgSnf)/SUM(Liters). On LOLLIPOP and later the SQL printf rounds the values to
			// two decimals and getMilkCollection reads them; otherwise raw values go through
			// getMilkCollectionForLower.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				String strQuery = "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession,printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT," +
						"printf('%.2f',SUM(Amount)) as Amount, printf('%.2f',SUM(Liters)) as Liters,Cattle,LitersEntryType,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF," +
						"AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync," +
						"SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection " +
						"WHERE CollDate='"+str_CurrentDateValues+"' AND CollSession='"+strSession+"' AND Cattle='C' AND Locked <>'1' group by MemCode,Cattle" +
						"  order by MemCode";
				mMilkCollectionCow = db.getMilkCollection(strQuery);
			} else
			{
				String strQuery = "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession,(SUM(KgFat)/SUM(Liters)) as FAT," +
						"SUM(Amount) as Amount, SUM(Liters) as Liters,Cattle,LitersEntryType,(SUM(KgSnf)/SUM(Liters)) as SNF," +
						"AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync," +
						"SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection " +
						"WHERE CollDate='"+str_CurrentDateValues+"' AND CollSession='"+strSession+"' AND Cattle='C' AND Locked <>'1' group by MemCode,Cattle" +
						"  order by MemCode";
				mMilkCollectionCow = db.getMilkCollectionForLower(strQuery);
			}

			// Same query as above for Cattle 'B', filling the buffalo list.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String strQuery = "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession,printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT," +
						"printf('%.2f',SUM(Amount)) as Amount, printf('%.2f',SUM(Liters)) as Liters,Cattle,LitersEntryType,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF," +
						"AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync," +
						"SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection " +
						" Where CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='B' AND Locked <>'1' group by MemCode,Cattle" +
						"  order by MemCode";
				mMilkCollectionBuff = db.getMilkCollection(strQuery);
			} else {
				String strQuery = "SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession,(SUM(KgFat)/SUM(Liters)) as FAT," +
						"SUM(Amount) as Amount, SUM(Liters) as Liters,Cattle,LitersEntryType,(SUM(KgSnf)/SUM(Liters)) as SNF," +
						"AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync," +
						"SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection " +
						" Where CollDate='" + str_CurrentDateValues + "' AND CollSession='" + strSession + "' AND Cattle='B' AND Locked <>'1' group by MemCode,Cattle" +
						"  order by MemCode";
				mMilkCollectionBuff = db.getMilkCollectionForLower(strQuery);
			}
				
			try
			{
				JSONObject jsonParams = new JSONObject();
				// Because rows are grouped per member, the list size is the member count sent
				// below.
				if(mMilkCollectionBuff.size()>0)
				{
					BuffTotLiter = calculateLit(mMilkCollectionBuff);
					// Dividing the litre-weighted sum by total litres weights each member's
					// average FAT by that member's litres.
					bufAvgFat = calculateAVGFAT(mMilkCollectionBuff)/BuffTotLiter;
					bufSnfFat = calculateAVGSNF(mMilkCollectionBuff)/BuffTotLiter;
					bufTotAmount = calculateAmount(mMilkCollectionBuff);
				}
				if(mMilkCollectionCow.size()>0)
				{
					cowTotLiter = calculateLit(mMilkCollectionCow);
					cowAvgFat = calculateAVGFAT(mMilkCollectionCow)/cowTotLiter;
					cowSnfFat = calculateAVGSNF(mMilkCollectionCow)/cowTotLiter;
					cowTotAmount = calculateAmount(mMilkCollectionCow);
				}
				// SecretaryMobileNumber and LocationName come from SharedPre; blnSendSms comes
				// from the SendAlertSMS column of Settings_Data.
				jsonParams.put("SecretaryMobileNumber", sharedPre.getStrValues("SecretaryMobileNumber"));
				jsonParams.put("blnSendSms", wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SendAlertSMS FROM Settings_Data")));
				jsonParams.put("SocietyName", sharedPre.getStrValues("LocationName"));
				jsonParams.put("BuffMembers", mMilkCollectionBuff.size());
				jsonParams.put("BuffLiters", dfRate.format(BuffTotLiter));
				jsonParams.put("BuffFat", dfRate.format(bufAvgFat));
				jsonParams.put("BuffSNF", dfRate.format(bufSnfFat));
				// The two total amounts are sent as raw doubles, while litres, FAT and SNF go
				// through dfRate as truncated strings.
				jsonParams.put("BuffTotalAmount", bufTotAmount);
				jsonParams.put("CowMembers", mMilkCollectionCow.size());
				jsonParams.put("CowLiters", dfRate.format(cowTotLiter));
				jsonParams.put("CowFat", dfRate.format(cowAvgFat));
				jsonParams.put("CowSNF", dfRate.format(cowSnfFat));
				jsonParams.put("CowTotalAmount", cowTotAmount);
				Log.e("TAg", "-----"+jsonParams);
				// The response string becomes the task result; onPostExecute shows the success
				// message only when it is not null.
				strVaules = gws.getPostDataWithToken("https://api.example/AasanApi/api/Collection/PostSessionReportSMS", "Yes", jsonParams);
				Log.e("TAg", ""+strVaules);
				return strVaules;
			} 
			catch (Exception ex)
			{
				ex.printStackTrace();
				Crashlytics.logException(ex);
				db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "UpdateRecords", "doInBackground", "");
				// After logging, the error text and any response are shown, and the method returns
				// null, so onPostExecute only dismisses the progress dialog.
				ad.showError(ex.getMessage()+"\n\n"+strVaules);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// A null result closes the progress dialog without any message.
			rProgressDialog.dismiss();
			if( result != null )
			{
				ad.showAlertDialogFinish("", "Session Record Send.");
			}
		}
	}
	/**
	 * Posts the session settings just saved by Submit; started only from the Submit handler when a
	 * network is available.
	 */
	private class UpdateRecords extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			rProgressDialog = ProgressDialog.show(SessionRelatedActivity.this,
					null, ""+ getString(R.string.please_wait), true, false);
		}

		@Override
		protected String doInBackground(String... params)
		{
			String strVaules = null ;
			try
			{
			JSONObject jsonParams = new JSONObject();
			// These values are the trimmed field texts read by the Submit handler right before
			// this task starts; AppLanguage is always sent as "0".
			jsonParams.put("MSessStartTime", strMorningSessionStartsAtValues);
			jsonParams.put("MSessEndTime", strMorningSessionEndsAtValues);
			jsonParams.put("ESessStartTime", strEveningSessionStartsAtValues);
			jsonParams.put("ESessEndTime", strEveningSessionEndsAtValues);
			jsonParams.put("SessGraceTime", strSessionGraceTimeValues);
			jsonParams.put("AppLanguage", "0");
			Log.e("TAg", "-----"+jsonParams);
			// Returns the response string; an exception in building or sending the request leads
			// to the catch below and a null result.
			strVaules = gws.getPostDataWithToken("https://api.example/AasanApi/api/Setting/SessionRelatedSetting", "Yes", jsonParams);
			Log.e("TAg", ""+strVaules);
			return strVaules;
			} 
			catch (Exception ex)
			{
				ex.printStackTrace();
				Crashlytics.logException(ex);
				db.ErIst(TAG, Constants.getDate(), ex.getMessage().replaceAll("'", "").trim(), "UpdateRecords", "doInBackground", "");
				ad.showError(ex.getMessage()+"\n\n"+strVaules);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			rProgressDialog.dismiss();
			// IsSync becomes '1' only on a non-null reply; the message is shown either way, so a
			// failed send leaves the row at '0' without telling the user.
			if( result != null )
			{
				db.execute_query("UPDATE Settings_Session SET IsSync='1'");
			}
			ad.showAlertDialogFinish("", "Setting Session Updated.");
		}
	}
}
