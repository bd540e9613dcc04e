/*
 * A RecyclerView adapter over member profiles that binds member code, first name, last name and
 * mobile number into each holder and opens a popup editor when one of those four cells is tapped.
 * The popup's yes button checks a changed member code against the MembersProfile table and
 * validates the fields. It then writes an SQL UPDATE keyed on Code and replaces the profile in
 * both fieldlist and the arrayList snapshot before notifying the RecyclerView. filters reorders
 * fieldlist from the snapshot so matching profiles come first. Binding and save errors are
 * printed, logged through db.ErIst and reported to Crashlytics.
 */
package com.cynonex.asan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditFarmerUpdateAdapter extends RecyclerView.Adapter<EditFarmerUpdateAdapter.ViewHolder> {

    private static final String TAG = EditFarmerUpdateAdapter.class.getSimpleName();
    MMembersProfile mSettings;
    List<MMembersProfile> mSettings_datas;
    public String[] data;
    /**
     * Each ViewHolder constructor assigns it, so it holds the item view of the holder created most
     * recently, not any particular row.
     */
    public View layout;

    WidgetView wv;
    DataBase db;
    AlertDialogBox ad;
    SharedPre sharedPre;

    /**
     * Shared by every popup of this adapter; each yes click overwrites them before validating.
     */
    String memberCodeData = "";
    String FnameData = "";
    String LnameData = "";
    String MobileNoData = "";
    private ArrayList<MMembersProfile> arrayList;
    private Context mContext;
    private List<MMembersProfile> fieldlist = null;

    /**
     * fieldlist is the caller's list, mutated in place; arrayList is a snapshot used by filters,
     * kept up to date by saves.
     */
    public EditFarmerUpdateAdapter(Context context, List<MMembersProfile> fieldlist) {
        this.mContext = context;
        this.fieldlist = fieldlist;
        // A separate ArrayList, so clearing fieldlist in filters leaves the snapshot intact.
        arrayList = new ArrayList<>();
        arrayList.addAll(fieldlist);
        wv = new WidgetView(this.mContext);
        db = DataBase.getInstanceDB(this.mContext);
        ad = new AlertDialogBox(this.mContext);
        sharedPre = new SharedPre(this.mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row's layout parameters are
        // resolved for the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_edit_membercode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, fieldlist, not the snapshot.
        return fieldlist.size();
    }

    /**
     * Each call rebinds the four texts, the code background and all listeners, since a holder may
     * have shown another profile before; position is captured final in the listeners.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {

            // A synced profile (IsSync 1) gets a fixed grey background behind its code; any other
            // profile gets the underline drawable.
            if (fieldlist.get(position).getIsSync() == 1) {
                holder.txtMemberCodeValue.setBackgroundColor(Color.parseColor("#AFAFAF"));
            } else {
                holder.txtMemberCodeValue.setBackgroundResource(R.drawable.underline);
            }
            holder.txtMemberCodeValue.setText(String.valueOf(fieldlist.get(position).getMemCode().trim()));
            holder.txtFnameValue.setText(fieldlist.get(position).getFname().trim());
            holder.txtLnameValue.setText(fieldlist.get(position).getLname().trim());
            holder.txtMobileNumberValue.setText(fieldlist.get(position).getMobileNumber().trim());

            holder.nameLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Each of the four cells opens the same editor for this position.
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
            // String.valueOf makes a null message into the text null, and single quotes are
            // removed before db.ErIst gets it.
            db.ErIst(TAG, Constants.getDate(), String.valueOf(e.getMessage()).replaceAll("'", "").trim(), "onBindViewHolder", "", "");
            Crashlytics.logException(e);
        }
    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }

    /**
     * Builds the editor popup: fills its four EditText fields from the profile at position, lets
     * no close it, and gives yes the whole check-and-save path. It is focusable so its fields
     * accept typing, and it is shown over the tapped view with Gravity.FILL.
     */
    private void CallUpdateMethods(View view, final int position) {

        final MMembersProfile mMembersPro = fieldlist.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.update_record_item, null);
        final PopupWindow changeSortPopUp = new PopupWindow(mContext);
        changeSortPopUp.setContentView(popupView);
        changeSortPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeSortPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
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

        // For a synced profile the code field can't take focus, so the code can't be edited.
        if (mMembersPro.getIsSync() == 1) {
            txtMemberCodeValue.setFocusableInTouchMode(false);
            txtMemberCodeValue.setFocusable(false);
        }

        TextView txtYesBtn = (TextView) popupView.findViewById(R.id.yes);
        txtYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // wv.M4D is applied to the typed code, and that result is what the uniqueness
                // query, the length check, the UPDATE and the new profile all use.
                memberCodeData = wv.M4D(txtMemberCodeValue.getText().toString().trim());

                // The table lookup happens only when the profile is unsynced and its stored code
                // differs, ignoring case after wv.M4D, from the new one, so keeping the code never
                // triggers a duplicate error. It runs before the field checks below.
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

                // Validation stops at the first failed rule with a toast and leaves the popup
                // open. Example: a mobile number of 98765 has 5 characters and is rejected; only
                // exactly 10 characters pass, whatever they are, and names need at least 2.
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


                // escapeSql doubles each single quote in the four edited values, so it's is stored
                // as it''s inside the literal; the WHERE clause uses the unchanged Code, and
                // IsSync is not part of this update.
                String query = "Update MembersProfile " +
                        "Set MemCode='" + escapeSql(memberCodeData) + "'" +
                        " , MobileNumber='" + escapeSql(MobileNoData) + "'" +
                        " , Fname='" + escapeSql(FnameData) + "'" +
                        " , Lname='" + escapeSql(LnameData) +
                        "' WHERE Code='" + mMembersPro.getCode() + "'";

                db.execute_query(query);

                try {

                    // The replacement copies Code and IsSync from the old profile and takes the
                    // four edited values, so a synced code stays locked the next time it is
                    // edited.
                    MMembersProfile profile = new MMembersProfile();

                    profile.setCode(mMembersPro.getCode());
                    profile.setMemCode(memberCodeData);
                    profile.setIsSync(mMembersPro.getIsSync());
                    profile.setFname(FnameData);
                    profile.setLname(LnameData);
                    profile.setMobileNumber(MobileNoData);

                    // Removing then adding at the same index keeps the new profile where the old
                    // one was shown; the snapshot entry is found by indexOf with equals, and a -1
                    // result makes set throw into the catch.
                    fieldlist.remove(position);
                    fieldlist.add(position, profile);
                    arrayList.set(arrayList.indexOf(mMembersPro), profile);

                } catch (Exception e) {

                    e.printStackTrace();
                    db.ErIst(TAG, Constants.getDate(), String.valueOf(e.getMessage()).replaceAll("'", "").trim(), "CallUpdateMethods", "error in yes" +
                            ".setOnClickListener", "");
                    Crashlytics.logException(e);
                }
                // Outside the try, so the popup closes and the whole list is rebound even if
                // replacing the entries failed.
                changeSortPopUp.dismiss();
                notifyDataSetChanged();
            }
        });
        changeSortPopUp.showAtLocation(view, Gravity.FILL, 0, 0);
    }

    // Moves the profiles matching the text to the top of the list
    public void filters(String charText) {
        // Query and fields are lowercased with the same default locale so the contains checks
        // ignore case.
        charText = charText.toLowerCase(Locale.getDefault());
        fieldlist.clear();
        // An empty query puts the snapshot back in its original order.
        if (charText.length() == 0) {
            fieldlist.addAll(arrayList);
        } else {
            // Matches are appended first in snapshot order; a profile matches when its member
            // code, first name, last name or mobile number contains the query. With codes A1, B2,
            // A10 and query a1 the list becomes A1, A10, then B2.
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
            // Every snapshot profile not already present, checked with contains and so with the
            // model's equals, is appended after the matches, which reorders rather than hides.
            for (MMembersProfile wp2 : arrayList) {
                if (!fieldlist.contains(wp2)) {
                    fieldlist.add(wp2);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the four cell views and the name row layout, looked up once per inflated item view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nameLinearLayout;
        TextView txtMemberCodeValue, txtFnameValue, txtLnameValue,
                txtMobileNumberValue;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView;
            txtMemberCodeValue = (TextView) itemView.findViewById(R.id.txtMemberCodeValue);
            txtFnameValue = (TextView) itemView.findViewById(R.id.txtFnameValue);
            txtLnameValue = (TextView) itemView.findViewById(R.id.txtLnameValue);
            txtMobileNumberValue = (TextView) itemView.findViewById(R.id.txtMobileNumberValue);
            nameLinearLayout = (LinearLayout) itemView.findViewById(R.id.nameLinearLayout);
        }
    }
}
