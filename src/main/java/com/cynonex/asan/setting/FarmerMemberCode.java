/*
 * Lists member profiles from the local MembersProfile table in a searchable list and lets the user
 * add a profile through a popup form. onCreate resets three preference keys and wires the search
 * box and submit button. It then starts the Update task and the updateMethods poll. Update loads
 * the rows off the main thread and installs them as the EditFarmerUpdate adapter, and the poll
 * dismisses the progress dialog that Update opened once the list is on screen. A successful add
 * inserts a row with IsSync '0' and runs the same Update-then-poll pair again to refresh the list.
 */
package com.cynonex.asan.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.EditFarmerUpdate;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.ExpandableHeightListView;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.util.List;
import java.util.Locale;

public class FarmerMemberCode
        extends BaseActivity
{
    private static final String TAG = FarmerMemberCode.class.getSimpleName();
    LinearLayout AddViewLayout;
    AlertDialogBox ad;
    Button btnSubmit;
    DataBase db;
    Handler handler;
    ExpandableHeightListView lv;
    ProgressDialog rProgressDialog;
    ScrollView scroll;
    EditText searchKey;
    SharedPre sharedPre;
    String strFnameValue;
    String strLnameValue;
    String strMemberCodeValue;
    String strMobileNumberValue;
    EditText txtFnameValue;
    EditText txtLnameValue;
    EditText txtMemberCodeValue;
    EditText txtMobileNumberValue;
    View view;
    WidgetView wv;

    int PositionV = -1;
    boolean checkMemberCode = false;
    /**
     * Created in Update.onPostExecute and replaced on each reload; the search listener and the
     * list both use whichever instance is current.
     */
    EditFarmerUpdate editFarmerUpdate = null;
    String memberCodeData = "";
    String FnameData = "";
    String LnameData = "";
    String MobileNoData = "";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmer_member_code);
        setHeader(R.id.toolbar,R.id.titletool, getString(R.string.ManualFarmerMemberAdd));
        ((ImageView) findViewById(R.id.font)).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                createPopup(FarmerMemberCode.this, v);
            }
        });

        wv = new WidgetView(this);
        ad = new AlertDialogBox(this);
        sharedPre = new SharedPre(this);

        db = DataBase.getInstanceDB(this);
        // Each time the screen opens, these three keys are cleared to null or -1 before any list
        // row exists, and close() follows the writes.
        sharedPre.setValues("meCoVa", null);
        sharedPre.setValues("meCode", -1);
        sharedPre.setValues("Xposition", -1);
        sharedPre.close();

        searchKey = findViewById(R.id.edtSearch);
        btnSubmit = findViewById(R.id.btnSubmit);
        scroll = findViewById(R.id.scrollview);
        lv = findViewById(R.id.listViewData);
        lv.setExpanded(true);

        try
        {
            searchKey.setHint("Enter Keyword");
            searchKey.addTextChangedListener(new TextWatcher(){
                public void afterTextChanged(Editable s) {
                    // The keyword is lowercased with the device locale before filtering, so "ABC"
                    // and "abc" give the same filter text; how rows are matched depends on
                    // filters.
                    String text = searchKey.getText().toString().toLowerCase(Locale.getDefault());
                    try
                    {
                        // editFarmerUpdate is only set in Update.onPostExecute, so filtering works
                        // on the list from the most recent completed load.
                        editFarmerUpdate.filters(text);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // The exception is printed, sent to Crashlytics and written through ErIst
                        // with single quotes stripped from its message, labelled with this method
                        // and step.
                        db.ErIst(
                                TAG,
                                Constants.getDate(),
                                e.getMessage().replaceAll("'", "").trim(),
                                "onCreate",
                                "searchKey.addTextChangedListener:afterTextChanged",
                                "");
                        return;
                    }
                }
                public void beforeTextChanged(CharSequence arg0,int arg1,int arg2,int count){}

                public void onTextChanged(CharSequence s,int start,int before,int count){}
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(
                    TAG,
                    Constants.getDate(),
                    e.getMessage().replaceAll("'", "").trim(),
                    "onCreate",
                    "searchKey.addTextChangedListener",
                    "");
        }
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                CallUpdateMethods(v);
            }
        });
        // execute runs onPreExecute synchronously on this thread, so rProgressDialog is set before
        // updateMethods below starts polling; the empty List array is passed only because execute
        // takes varargs, and doInBackground ignores it.
        new Update().execute(new List[0]);

        updateMethods();
    }

    /**
     * Builds a fresh popup on every call and rebinds the four input fields to it, so text typed in
     * an earlier popup is not carried over.
     */
    private void CallUpdateMethods(View v)
    {
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.update_record_item, null);
        final PopupWindow changeSortPopUp = new PopupWindow(this);
        changeSortPopUp.setContentView(popupView);
        changeSortPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeSortPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable so the EditTexts inside it can take keyboard input.
        changeSortPopUp.setFocusable(true);
        changeSortPopUp.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.semiTransparent)));
        changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());
        TextView cancelButton = popupView.findViewById(R.id.no);
        txtMemberCodeValue = popupView.findViewById(R.id.txtMemberCodeValue);
        txtFnameValue = popupView.findViewById(R.id.txtFnameValue);
        txtLnameValue = popupView.findViewById(R.id.txtLnameValue);
        txtMobileNumberValue = popupView.findViewById(R.id.txtMobileNumberValue);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                changeSortPopUp.dismiss();
            }
        });
        ((TextView)popupView.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Fields are trimmed and checked in this order, and the first failure shows a
                // toast and leaves the popup open: first and last name need at least 2 characters,
                // the mobile number exactly 10 characters (length only, so "12345abcde" passes),
                // and the member code must not be empty.
                strMobileNumberValue = txtMobileNumberValue.getText().toString().trim();
                strFnameValue = txtFnameValue.getText().toString().trim();
                strLnameValue = txtLnameValue.getText().toString().trim();
                strMemberCodeValue = txtMemberCodeValue.getText().toString().trim();
                if (strFnameValue.length() < 2)
                {
                    wv.toast("FName should minimum 2 character");
                    return;
                }
                if (strLnameValue.length() < 2)
                {
                    wv.toast("LName should minimum 2 character");
                    return;
                }
                if (strMobileNumberValue.length() != 10)
                {
                    wv.toast("MobileNo should 10 digit");
                    return;
                }
                if (strMemberCodeValue.length() < 1)
                {
                    wv.toast("Please Enter MemberCode.");
                    return;
                }
                // From here on, M4D's result replaces the typed code: it must be exactly 4
                // characters long, and it is what gets looked up and shown in the messages; the
                // insert passes it through M4D once more.
                strMemberCodeValue = wv.M4D(strMemberCodeValue);
                if (strMemberCodeValue.length() == 4)
                {
                    // single quotes are doubled so user input stays inside the SQL string literals
                    // the code found is compared as text, as a member code may hold letters
                    if (wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select MemCode From MembersProfile Where MemCode='" + strMemberCodeValue.replace("'", "''") + "'")).equals("0"))
                    {
                        // Insert path: write the row with IsSync '0', close the popup, then reload
                        // the list with the same Update-then-poll pair that onCreate uses.
                        checkMemberCode = true;
                        String insertQue = "Insert into MembersProfile (MemCode,MobileNumber,Fname,Lname,IsSync)Values('" + wv.M4D(strMemberCodeValue).replace("'", "''") + "','" + strMobileNumberValue.replace("'", "''") + "','" + strFnameValue.replace("'", "''") + "','" + strLnameValue.replace("'", "''") + "','0')";
                        db.execute_query(insertQue);
                        changeSortPopUp.dismiss();
                        new Update().execute(new List[0]);
                        updateMethods();
                        return;
                    }
                    wv.toast("Member Code: " + strMemberCodeValue + " already exist. Please try Other.");
                    FarmerMemberCode.this.checkMemberCode = false;
                    return;
                }
                // Reached when M4D's result is not 4 characters long; the popup stays open for
                // another try.
                wv.toast("Please Enter MemberCode ");
                checkMemberCode = false;
            }
        });
        // v supplies the window the popup is attached to.
        changeSortPopUp.showAtLocation(v, Gravity.FILL, 0, 0);
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Checks every 2000 ms, starting 2000 ms after the call, until lv.isShown() reports true, then
     * dismisses the dialog in rProgressDialog and stops. Each call starts its own loop. After an
     * insert lv is usually already shown, so the new dialog is dismissed at the first check
     * whether or not the reload has finished.
     */
    public void updateMethods()
    {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (lv.isShown())
                {
                    rProgressDialog.dismiss();
                    return;
                }
                handler.postDelayed(this, 2000L);
            }
        }, 2000L);
    }

    /**
     * Loads all MembersProfile rows on a worker thread and installs them as the list adapter on
     * the main thread; onPreExecute opens an indeterminate, cancelable progress dialog that
     * updateMethods later dismisses.
     */
    private class Update
            extends AsyncTask<List<MMembersProfile>, String, List<MMembersProfile>>
    {
        List<MMembersProfile> mMembersProfiles;

        private Update() {}

        protected void onPreExecute()
        {
            super.onPreExecute();
            rProgressDialog = ProgressDialog.show(FarmerMemberCode.this, null, FarmerMemberCode.this.getString(R.string.please_wait), true, true);
        }

        protected List<MMembersProfile> doInBackground(List<MMembersProfile>... params)
        {
            // Rows come back ordered by MemCode descending; the list is kept in a field, and
            // onPostExecute reads that field rather than its parameter, which holds the same list.
            this.mMembersProfiles = db.getMembersProfileLimited("Select MobileNumber,Code,MemCode,IsSync,Fname,Lname From MembersProfile order by MemCode DESC");
            return this.mMembersProfiles;
        }

        protected void onPostExecute(List<MMembersProfile> result)
        {
            // The adapter is replaced before the search text is cleared, so the text-change
            // callback fired by setText("") filters the new adapter with an empty keyword.
            editFarmerUpdate = new EditFarmerUpdate(FarmerMemberCode.this, this.mMembersProfiles);
            lv.setAdapter(editFarmerUpdate);
            searchKey.setText("");
            scroll.setVisibility(View.VISIBLE);
        }
    }
}
