/*
 * Lists milk collection entries with member code, rate, FAT, SNF, liters, amount, cattle type and
 * sync state, and in Edit mode lets the user pick an entry to hand back to the calling activity.
 * Tapping a row's edit button queries unlocked rows that share its session, cattle, date and
 * member code. One match returns the tapped entry, and several matches open a single-choice dialog
 * whose pick is kept in checkedItem and returned on OK; the activity then finishes. The
 * constructor keeps the caller's list for display and a copy that filter searches and copies back
 * into the displayed list.
 */
package com.cynonex.asan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShowSummaryAdapter extends BaseAdapter {
	private static final String TAG = ShowSummaryAdapter.class.getSimpleName();
	/**
	 * Static, so each new adapter of this class replaces it, and getView inflates with the one set
	 * last.
	 */
	public static LayoutInflater inflater = null;
	public String[] data;
	/**
	 * Index chosen in the multiple-entries dialog and read by its OK handler; one field serves
	 * every row of this adapter.
	 */
	int checkedItem = 0;
	private Context mContext;
	private List<MMilkCollection> fieldlist = null;
	private DataBase db;
	/**
	 * Copy taken once in the constructor; filter always searches this, not the displayed list it
	 * rewrites.
	 */
	private ArrayList<MMilkCollection> arrayList;
	String typeVal;
	List<MSettings_Data> mSettings_datas;
	MSettings_Rate mSettings;

	public ShowSummaryAdapter(Context context, List<MMilkCollection> fieldlist, String typeVal) {
		this.mContext = context;
		this.fieldlist = fieldlist;
		inflater = LayoutInflater.from(mContext);
		this.arrayList = new ArrayList<MMilkCollection>();
		this.arrayList.addAll(fieldlist);
		this.typeVal=typeVal;
		db = DataBase.getInstanceDB(mContext);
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
			view = inflater.inflate(R.layout.show_sumary_item, null);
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
			// The amount is shown as stored, without the two-decimal formatting the payment report
			// applies.
			holder.amount.setText("Amount : "+fieldlist.get(position).getAmount());
			if (fieldlist.get(position).getCattle().equalsIgnoreCase("C")){
				holder.cattleType.setText("Cattle : Cow");
			}else {
				holder.cattleType.setText("Cattle : Buff");
			}
			if (fieldlist.get(position).getIsSync() == 1) {
				holder.imgSync.setVisibility(View.VISIBLE);
			}else {
				holder.imgSync.setVisibility(View.GONE);
			}


		}catch (Exception e)
		{   e.printStackTrace();
			// String.valueOf turns a missing message into "null", and single quotes are stripped
			// before the message goes to the database error log.
			db.ErIst(TAG,Constants.getDate(),String.valueOf(e.getMessage()).replaceAll("'","").trim(),"getView","","");
			Crashlytics.logException(e);}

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

		// A new listener is set on every getView call, replacing the one a recycled row had, so a
		// click always acts on this position.
		holder.btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final List<String> entryLabels=new ArrayList<String>();

				// Outside Edit mode a tap does nothing.
				if(typeVal.equalsIgnoreCase("Edit")) {

					final Intent intent = new Intent();

					String collSession =fieldlist.get(position).getCollSession();
					String cattle =fieldlist.get(position).getCattle();
					String collDate =fieldlist.get(position).getCollDate();
					String memCode =fieldlist.get(position).getMemCode();
					String autoId=String.valueOf(fieldlist.get(position).getAutoID());

					// Locked rows are left out, and each value is quote-escaped before it is
					// placed in the SQL text.
					final List<MMilkCollection>mMilkCollectionsList=db.getMilkCollection("Select * From MilkCollection Where CollSession='"+escapeSql(collSession)+"' AND Cattle = '"+escapeSql(cattle)+"' AND CollDate='"+escapeSql(collDate)+"' AND MemCode='"+escapeSql(memCode)+"'  AND Locked <> '1'");

					// With one match the tapped list entry itself, not the row just queried, goes
					// back as "objectValues"; mContext must be an Activity for the cast, and that
					// activity finishes with RESULT_OK.
					if(mMilkCollectionsList.size()==1)
					{

						  intent.putExtra("objectValues", fieldlist.get(position));
						((Activity) mContext).setResult(Activity.RESULT_OK, intent);
						((Activity) mContext).finish();
					}else if(mMilkCollectionsList.size()>1)
					{

						  // Several matches are each labelled by liters and amount in query order,
						  // so a dialog index maps straight into mMilkCollectionsList; zero
						  // matches do nothing.
						  for(int i=0;mMilkCollectionsList.size()>i;i++)
						{
							entryLabels.add("Lt : "+mMilkCollectionsList.get(i).getLiters()+" Amount : "+mMilkCollectionsList.get(i).getAmount());
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle(mContext.getString(R.string.MultipleEntriesFound));


						// Each dialog starts on the first entry; the choice of an earlier dialog
						// could lie beyond this smaller list.
						checkedItem = 0;
						// Picking an item only records its index, and nothing is returned until OK
						// is tapped.
						builder.setSingleChoiceItems(entryLabels.toArray(new String[entryLabels.size()]), checkedItem
								, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface, int i) {

											Log.e("TAG DATA", "selected ID" + i);
											checkedItem = i;


									}
								});
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
									Log.e("TAG DATA", "selected ID" + which);

									  // Returns the entry at checkedItem, the first one when
									  // OK is tapped with no new choice.
									  intent.putExtra("objectValues", mMilkCollectionsList.get(checkedItem));
									((Activity) mContext).setResult(Activity.RESULT_OK, intent);
									((Activity) mContext).finish();

							}
						});


						// Closing the dialog without OK leaves the activity open and sets no
						// result.
						AlertDialog dialog =  builder.create();
						dialog.show();

					}

				}

					}
				});

		return view;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// E.g. O'Neil becomes O''Neil, and a null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}


	private class ViewHolder {
		private TextView memberCode, liter, fat,snf,Rate,amount,cattleType,paymentType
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
		// The displayed list, which is the caller's own list object, is emptied and rebuilt from
		// arrayList; empty text restores every entry.
		fieldlist.clear();
		if (charText.length() == 0) {
			fieldlist.addAll(arrayList);
		} else {
			for (MMilkCollection entry : arrayList) {
				// An entry is kept when any of the five lowercased fields contains the text, e.g.
				// "c" matches cattle "C" and any member code holding a c.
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
