/*
 * A ListView adapter that shows member profiles as rows of member code, first name, last name and
 * mobile number, and opens a popup editor for a row when any of those cells is tapped. The popup's
 * save path checks a changed member code against the MembersProfile table and validates the
 * fields. It then runs an SQL UPDATE through the DataBase singleton and swaps a new profile object
 * into both the displayed list and the snapshot. fieldlist is what the list shows and is reordered
 * in place by filters, while arrayList is the full snapshot that filters rebuilds from. Errors
 * during binding or saving are printed, written through db.ErIst and sent to Crashlytics.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditFarmerUpdate extends BaseAdapter {

    private static final String TAG = EditFarmerUpdate.class.getSimpleName();
    /**
     * Static, so every instance shares it and each constructor call replaces it; getView inflates
     * rows with the context of the adapter built most recently.
     */
    public static LayoutInflater inflater;
    MMembersProfile mSettings;
    List<MMembersProfile> mSettings_datas;
    int checkedItem = 0;
    public String[] data;

    DataBase db;
    WidgetView wv;
    InternetConnection ic;
    AlertDialogBox ad;
    GetWebServicesData gws;
    SharedPre sharedPre;

    /**
     * Every save click in any popup of this adapter writes these before validating, so they hold
     * the last values entered.
     */
    String memberCodeData = "";
    String FnameData = "";
    String LnameData = "";
    String MobileNoData = "";
    /**
     * Full copy of the constructor's list; filters rebuilds fieldlist from it, and a successful
     * save replaces the edited entry in it.
     */
    private ArrayList<MMembersProfile> arrayList;
    private Context mContext;
    /**
     * The caller's own list, which filters clears and refills and saves modify, so the caller sees
     * those changes too.
     */
    private List<MMembersProfile> fieldlist = null;

    public EditFarmerUpdate(Context context, List<MMembersProfile> fieldlist) {
        this.mContext = context;
        db = DataBase.getInstanceDB(this.mContext);
        this.fieldlist = fieldlist;
        inflater = LayoutInflater.from(mContext);
        // A separate ArrayList filled before anything can reorder fieldlist, so the snapshot
        // starts in the caller's order and survives fieldlist.clear in filters.
        this.arrayList = new ArrayList<MMembersProfile>();
        arrayList.addAll(fieldlist);
        wv = new WidgetView(this.mContext);
        ic = InternetConnection.getInstanceInternet(this.mContext);
        ad = new AlertDialogBox(this.mContext);
        gws = new GetWebServicesData(this.mContext);
        sharedPre = new SharedPre(this.mContext);
    }

    @Override
    public int getCount() {
        return fieldlist.size();
    }

    @Override
    public MMembersProfile getItem(int position) {
        return fieldlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's current position, so a profile's id changes whenever filters
        // reorders the list.
        return position;
    }

    /**
     * Reuses a recycled row when the ListView supplies one, but rebinds texts, background and
     * listeners every time, because a recycled row still carries whatever profile it showed
     * before.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final EditFarmerUpdate.ViewHolder holder;
        if (view == null) {

            view = inflater.inflate(R.layout.add_edit_membercode, null);
            holder = new EditFarmerUpdate.ViewHolder();

            holder.txtMemberCodeValue = (TextView) view.findViewById(R.id.txtMemberCodeValue);
            holder.txtFnameValue = (TextView) view.findViewById(R.id.txtFnameValue);
            holder.txtLnameValue = (TextView) view.findViewById(R.id.txtLnameValue);
            holder.txtMobileNumberValue = (TextView) view.findViewById(R.id.txtMobileNumberValue);

            // The holder is stored as the tag so a recycled view skips the findViewById lookups.
            view.setTag(holder);
        } else {

            holder = (EditFarmerUpdate.ViewHolder) view.getTag();
        }

        try {

            // A synced profile (IsSync 1) shows its code on a fixed grey background; any other
            // value gets the underline drawable, which also resets a recycled row that was grey.
            if (fieldlist.get(position).getIsSync() == 1) {
                holder.txtMemberCodeValue.setBackgroundColor(Color.parseColor("#AFAFAF"));
            } else {
                holder.txtMemberCodeValue.setBackgroundResource(R.drawable.underline);
            }
            holder.txtMemberCodeValue.setText(String.valueOf(fieldlist.get(position).getMemCode().trim()));
            holder.txtFnameValue.setText(fieldlist.get(position).getFname().trim());
            holder.txtLnameValue.setText(fieldlist.get(position).getLname().trim());
            holder.txtMobileNumberValue.setText(fieldlist.get(position).getMobileNumber().trim());

            // All four cells open the same editor for this position, captured when the row is
            // bound.
            holder.txtFnameValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CallUpdateMethods(view, position);
                }
            });

            holder.txtLnameValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CallUpdateMethods(view, position);
                }
            });

            holder.txtMobileNumberValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CallUpdateMethods(view, position);
                }
            });

            holder.txtMemberCodeValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CallUpdateMethods(view, position);
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            // String.valueOf turns a null message into the text null, and single quotes are
            // removed before db.ErIst receives it.
            db.ErIst(TAG, Constants.getDate(), String.valueOf(e.getMessage()).replaceAll("'", "").trim(), "getView", "binding view", "");
            Crashlytics.logException(e);
        }
        return view;
    }

    // Moves the profiles matching the text to the top of the list
    public void filters(String charText) {
        // The query is lowercased in the default locale, as each field is below, so matching
        // ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        fieldlist.clear();
        // An empty query restores the full snapshot in its original order.
        if (charText.length() == 0) {
            fieldlist.addAll(arrayList);
        } else {
            // First pass appends, in snapshot order, each profile whose member code, first name,
            // last name or mobile number contains the query. Example: codes A1, B2, A10 with query
            // a1 give A1, A10 here, and the second pass adds B2.
            for (MMembersProfile wp : arrayList) {
                if (wp.getMemCode().toLowerCase(Locale.getDefault())
                        .contains(charText) | wp.getMemCode().toLowerCase(Locale.getDefault())
                        .contains(charText) | wp.getFname().toLowerCase(Locale.getDefault())
                        .contains(charText) | wp.getLname().toLowerCase(Locale.getDefault())
                        .contains(charText) | wp.getMobileNumber().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    fieldlist.add(wp);
                }
            }
            // Appends every snapshot profile the first pass left out, checked with contains and so
            // with the model's equals; non-matches are moved below the matches, not hidden.
            for (MMembersProfile wp2 : arrayList) {
                if (!fieldlist.contains(wp2)) {
                    fieldlist.add(wp2);
                }
            }
        }
        notifyDataSetChanged();

    }

    private class ViewHolder {

        private TextView txtMemberCodeValue, txtFnameValue, txtLnameValue, txtMobileNumberValue;

    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }

    /**
     * Builds a focusable popup filled with the profile at position: no just dismisses, yes runs
     * the check-and-save path. The popup is shown over the tapped view with Gravity.FILL and no
     * offset.
     */
    private void CallUpdateMethods(View view, final int position) {

        final MMembersProfile mMembersPro = fieldlist.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.update_record_item, null);
        final PopupWindow changeSortPopUp = new PopupWindow(mContext);
        changeSortPopUp.setContentView(popupView);
        changeSortPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeSortPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText fields inside the popup can take keyboard input.
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R
                .color.semiTransparent)));
        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());

        TextView txtNoBtn = (TextView) popupView.findViewById(R.id.no);

        final EditText txtMemberCodeValue = (EditText) popupView.findViewById(R.id.txtMemberCodeValue);
        final EditText txtFnameValue = (EditText) popupView.findViewById(R.id.txtFnameValue);
        final EditText txtLnameValue = (EditText) popupView.findViewById(R.id.txtLnameValue);
        final EditText txtMobileNumberValue = (EditText) popupView.findViewById(R.id.txtMobileNumberValue);

        txtMemberCodeValue.setText(mMembersPro.getMemCode().trim());
        txtFnameValue.setText(mMembersPro.getFname().trim());
        txtLnameValue.setText(mMembersPro.getLname().trim());
        txtMobileNumberValue.setText(mMembersPro.getMobileNumber().trim());

        txtNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeSortPopUp.dismiss();
            }
        });

        // Once a profile is synced its code field can't take focus and is greyed like the list
        // cell, and the save path skips the uniqueness lookup.
        if (mMembersPro.getIsSync() == 1) {
            txtMemberCodeValue.setFocusableInTouchMode(false);
            txtMemberCodeValue.setFocusable(false);
            txtMemberCodeValue.setBackgroundColor(Color.parseColor("#AFAFAF"));
        }

        TextView txtYesBtn = (TextView) popupView.findViewById(R.id.yes);
        txtYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // wv.M4D is applied to the typed code; that result is what the lookup, the length
                // check, the UPDATE and the new profile all use.
                memberCodeData = wv.M4D(txtMemberCodeValue.getText().toString().trim());

                // The lookup runs only for an unsynced profile whose stored code differs, ignoring
                // case after wv.M4D on both sides, so saving with the code unchanged is never a
                // duplicate. It also runs before the field checks, so a blank code that differs is
                // looked up first.
                if (mMembersPro.getIsSync() != 1 && !wv.M4D(mMembersPro.getMemCode()).equalsIgnoreCase(wv.M4D(memberCodeData))) {

                    // The code found is compared as text, as a member code may hold letters.
                    if (!wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select MemCode From MembersProfile Where MemCode='" + escapeSql(memberCodeData) + "'")).equals("0")) {

                        wv.toast("MemberCode already exist please try other.");
                        return;
                    }
                }

                FnameData = txtFnameValue.getText().toString().trim();
                LnameData = txtLnameValue.getText().toString().trim();
                MobileNoData = txtMobileNumberValue.getText().toString().trim();

                // Checks stop at the first failure with a toast and leave the popup open: code at
                // least 1 character, each name at least 2, and the mobile number exactly 10
                // characters after trimming, so 9 or 11 are both rejected.
                if (memberCodeData.length() < 1) {

                    wv.toast("Please Enter MemberCode.");
                    return;
                }
                if (FnameData.length() < 2) {

                    wv.toast("FName should minimum 2 character");
                    return;
                }
                if (LnameData.length() < 2) {

                    wv.toast("LName should minimum 2 character");
                    return;
                }
                if (MobileNoData.length() != 10) {

                    wv.toast("MobileNo should 10 digit");
                    return;
                }

                // escapeSql doubles single quotes in the edited text, so it's becomes it''s inside
                // the literal; the row is matched on the unchanged Code, and IsSync is written as
                // '0'.
                String query = "Update MembersProfile " +
                        "Set MemCode='" + escapeSql(memberCodeData) + "'" +
                        " , MobileNumber='" + escapeSql(MobileNoData) + "'" +
                        " , Fname='" + escapeSql(FnameData) + "'" +
                        " , Lname='" + escapeSql(LnameData) + "',IsSync='0'" +
                        " WHERE Code='" + mMembersPro.getCode() + "'";

                db.execute_query(query);

                try {

                    // A new object is built rather than editing mMembersPro, copying Code and the
                    // old IsSync and taking the validated edits.
                    MMembersProfile profile = new MMembersProfile();

                    profile.setCode(mMembersPro.getCode());
                    profile.setMemCode(memberCodeData);
                    profile.setIsSync(mMembersPro.getIsSync());
                    profile.setFname(FnameData);
                    profile.setLname(LnameData);
                    profile.setMobileNumber(MobileNoData);

                    // Removing then adding at the same index puts the new profile where the old
                    // one was shown.
                    fieldlist.remove(position);
                    fieldlist.add(position, profile);
                    // indexOf finds the snapshot entry with equals; a result of -1 makes set
                    // throw, and the catch logs it.
                    arrayList.set(arrayList.indexOf(mMembersPro), profile);

                } catch (Exception e) {

                    e.printStackTrace();
                    db.ErIst(TAG, Constants.getDate(), String.valueOf(e.getMessage()).replaceAll("'", "").trim(), "CallUpdateMethods", "", "");
                    Crashlytics.logException(e);
                }
                // Outside the try, so the popup closes and the ListView rebinds from fieldlist
                // even if the list update threw.
                changeSortPopUp.dismiss();
                notifyDataSetChanged();
            }
        });
        changeSortPopUp.showAtLocation(view, Gravity.FILL, 0, 0);
    }
}
