/*
 * Lists today's milk collections for the current session, one row per member, cattle and session,
 * and lets the operator reprint a receipt for any row on a thermal printer. onCreateView reads the
 * clock to get the date and the morning or evening session. It loads the grouped rows with one of
 * two SQL variants chosen by Android version and binds them to ShowSummaryAdapter. Tapping a row
 * opens a full-screen popup showing that row's figures, and confirming it sends the receipt
 * through HPRTPrinterHelper between PublicAction's before and after actions. The fields date,
 * time2, dates and mMilkCollections are set while the view is built and are read later by the
 * listeners, so the view must be created before any tap or search.
 */
package com.cynonex.asan;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.adapter.ShowSummaryAdapter;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reprint screen; all state lives in fields filled by onCreateView and read by the item-click and
 * search listeners.
 */
public class PrintDuplicateFragment extends Fragment {

    /**
     * A typed null used as the inflate parent, so the layout is built without attaching to or
     * taking layout params from the container.
     */
    final ViewGroup nullParent=null;
    /**
     * Filled once during view creation; the click listener reads it by the clicked list position.
     */
    List<MMilkCollection> mMilkCollections;
    ListView listView;
    PopupWindow changeSortPopUp;
    DataBase db;
    ShowSummaryAdapter showSummaryAdapter;
    /**
     * Today's date as yyyy-MM-dd, matched against CollDate in the query.
     */
    String date;
    /**
     * Current time as "hh:mm a" in lower-case English; its am/pm marker picks the session here and
     * the popup's Morning/Evening label later.
     */
    String time2;
    TextView txtDateValue,txtSessionValue;
    Toolbar mToolbar;
    private PublicFunction PFun=null;
    private PublicAction PAct=null;
    WidgetView wv;
    /**
     * Cattle word printed on the receipt; set from the row's code on each print and left at its
     * previous value when the code is neither B nor C.
     */
    String  CattleFullName="Buf";

    AlertDialogBox ad;
    SharedPre sharedPre;
    /**
     * Today's date as dd/MM/yyyy, shown in the header and reused in the popup.
     */
    String dates=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is returned even if the setup below throws, so the screen still appears,
        // possibly with an empty list.
        View view = inflater.inflate(R.layout.fragment_print_duplicate_new, nullParent);

        try {

            // Helpers bound to the hosting activity; PAct supplies the encoding and the before and
            // after print steps used when a receipt is sent.
            PFun=new PublicFunction(getActivity());
            PAct=new PublicAction(getActivity());

            db = DataBase.getInstanceDB(getActivity());

             listView=(ListView)view.findViewById(R.id.listview);

            wv=new WidgetView(getActivity());
            ad = new AlertDialogBox(getActivity());
            sharedPre=new SharedPre(getActivity());

            try {
                // If this fails, date stays null and the query matches CollDate against the text
                // "null".
                date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            txtDateValue=(TextView)view.findViewById(R.id.txtDateValue);
            txtSessionValue=(TextView)view.findViewById(R.id.txtSessionValue);
            // Defaults to morning; the English, lower-cased time below always holds "am" or "pm".
            String session="M";
            try {
                time2 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date()).toLowerCase(Locale.ENGLISH);

                // The 12-hour time decides the session, e.g. "09:15 am" gives Morning and "M",
                // while "06:40 pm" gives Evening and "E".
                if (time2.contains("am")) {

                    txtSessionValue.setText("Session : Morning");
                    session="M";

                } else if (time2.contains("pm")) {

                    txtSessionValue.setText("Session : Evening");
                    session="E";

                }

                dates=new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                txtDateValue.setText("Date : "+dates);

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            // printf() is only available in the SQLite shipped with API 21 and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // One row per member, cattle and session, skipping rows with Locked '1'. FAT and
                // SNF are weighted by volume: rows with KgFat 200 over 40 L and 300 over 60 L give
                // 500/100, printed by printf as "5.00". Amount and Liters are sums, and Rate is the
                // average. Columns outside an aggregate take their value from one row of the
                // group, as SQLite does for bare columns.
                mMilkCollections = db.getMilkCollection("SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession," +
                        "printf('%.2f',SUM(KgFat)/SUM(Liters)) as FAT,printf('%.2f',SUM(Amount)) as Amount, " +
                        "printf('%.2f',SUM(Liters)) as Liters,Cattle,LitersEntryType,printf('%.2f',SUM(KgSnf)/SUM(Liters)) as SNF," +
                        "AVG(CLR) as CLR,FAT_SNF_EntryType,printf('%.2f',AVG(Rate)) as Rate,Amount_Type,ReceiptPrinted," +
                        "SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type," +
                        "Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection " +
                        "WHERE CollDate='" + date + "'AND CollSession='" +session + "' AND Locked <>'1' group by MemCode,Cattle,CollSession");
            } else {

                // Same grouping without printf, so the values come back unrounded and are read
                // through getMilkCollectionForLower.
                mMilkCollections = db.getMilkCollectionForLower("SELECT  Code,AutoID,MemCode,CollDate,CollTime, CollSession," +
                        "SUM(KgFat)/SUM(Liters) as FAT,SUM(Amount) as Amount, " +
                        "SUM(Liters) as Liters,Cattle,LitersEntryType,SUM(KgSnf)/SUM(Liters) as SNF," +
                        "AVG(CLR) as CLR,FAT_SNF_EntryType,AVG(Rate) as Rate,Amount_Type,ReceiptPrinted," +
                        "SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type," +
                        "Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount FROM MilkCollection " +
                        "WHERE CollDate='" + date + "'AND CollSession='" + session + "' AND Locked <>'1' group by MemCode,Cattle,CollSession");
            }

            // The adapter gets the same list object that the click listener indexes, with the mode
            // argument "No".
            showSummaryAdapter = new ShowSummaryAdapter(getActivity(), mMilkCollections, "No");
            listView.setAdapter(showSummaryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                // A fresh popup is built on every tap, and changeSortPopUp always refers to the
                // latest one, which both buttons dismiss.
                final View popupView = layoutInflater.inflate(R.layout.fragment_print_duplicate, null);
                changeSortPopUp = new PopupWindow(getActivity());
                changeSortPopUp.setContentView(popupView);
                changeSortPopUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                changeSortPopUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                // Focusable, so the popup's buttons and the back key receive input while it is
                // shown.
                changeSortPopUp.setFocusable(true);
                changeSortPopUp.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.semiTransparent)));
                changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());


                TextView txtDateTime = (TextView) popupView.findViewById(R.id.txtDateTimeValues);
                TextView txtMemNo = (TextView) popupView.findViewById(R.id.txtMemberCodeValues);
                TextView txtCattle = (TextView) popupView.findViewById(R.id.txtCATTLEValues);
                TextView txtLiter = (TextView) popupView.findViewById(R.id.txtLitersValues);
                TextView txtRate = (TextView) popupView.findViewById(R.id.txtRateValues);
                TextView txtAmount = (TextView) popupView.findViewById(R.id.txtAmountsValues);

                TextView btnSubmit = (Button) popupView.findViewById(R.id.btnSubmit);
                TextView btnCancel = (Button) popupView.findViewById(R.id.btnCancel);

                try {

                    // The label uses the session worked out when the view was created, not the
                    // time of the tap. If time2 is null, the exception is caught and the layout's
                    // own text stays.
                    if (time2.contains("am")) {
                        txtDateTime.setText(String.valueOf(dates + "/"+"Morning"));

                    } else if (time2.contains("pm")) {
                        txtDateTime.setText(String.valueOf(dates+"/"+"Evening"));
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                // The popup only shows the row's values as text; the receipt below reads the same
                // row again when Submit is pressed.
                txtMemNo.setText(String.valueOf(mMilkCollections.get(position).getMemCode()));
                txtCattle.setText(String.valueOf(mMilkCollections.get(position).getCattle()));
                txtLiter.setText(String.valueOf(mMilkCollections.get(position).getLiters()));
                txtRate.setText(String.valueOf(mMilkCollections.get(position).getRate()));
                txtAmount.setText(String.valueOf(mMilkCollections.get(position).getAmount()));

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The popup closes before printing, so it is gone even when the printer
                        // write fails.
                        changeSortPopUp.dismiss();

                        // The match ignores case, so "b" prints "Buf" and "c" prints "Cow". A null
                        // cattle code throws here, before anything is printed.
                        if(mMilkCollections.get(position).getCattle().equalsIgnoreCase("B")){
                            CattleFullName="Buf";
                        }else if(mMilkCollections.get(position).getCattle().equalsIgnoreCase("C")){
                            CattleFullName="Cow";
                        }


                        String coldate = "";

                        try {
                            // Turns the row's CollDate from yyyy-MM-dd into dd/MM/yyyy, so a
                            // stored value in yyyy-MM-dd form prints in dd/MM/yyyy form. On a
                            // parse failure coldate stays empty and the receipt still prints.
                            SimpleDateFormat parseFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                            Date date = parseFormat1.parse(mMilkCollections.get(position).getCollDate());
                            coldate = outputFormat1.format(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }

                        try {

                            // ESC @ : initialize the printer
                            HPRTPrinterHelper.WriteData(new byte[]{
                                    0x1B, 0x40
                            });

                            // Encoding and the before-print step run after the init bytes and
                            // before any text, so every following line goes out in that encoding.
                            PAct.LanguageEncode();
                            PAct.BeforePrintAction();

                            // Each PrintText call sends its text as given, and the "\n" placements
                            // alone decide where receipt lines break.
                            HPRTPrinterHelper.PrintText("--------------------------------\n");
                            HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName") + "\n");
                            HPRTPrinterHelper.PrintText("--------------------------------");
                            HPRTPrinterHelper.PrintText("\n" + mMilkCollections.get(position).getCollTime() + "     " + coldate);
                            // The member line reads "M = <code> <session>  <cattle word>", for
                            // example "M = 12 M  Cow".
                            HPRTPrinterHelper.PrintText("\nM = " + mMilkCollections.get(position).getMemCode() + " " + mMilkCollections.get(position).getCollSession() + "  " + CattleFullName);
                            HPRTPrinterHelper.PrintText("\n" + mMilkCollections.get(position).getMemName());


                            // A nonzero LitersEntryType adds " * " after the liters, e.g. "L =
                            // 12.50 * ".
                            if (mMilkCollections.get(position).getLitersEntryType() == 0) {
                                HPRTPrinterHelper.PrintText("\nL = " + mMilkCollections.get(position).getLiters());
                            } else {

                                HPRTPrinterHelper.PrintText("\nL = " + mMilkCollections.get(position).getLiters() + " * ");

                            }

                            // FAT_SNF_EntryType marks F and S with " * " in the same way. The S
                            // line is only printed when Payment_Type is nonzero, and its value
                            // goes through wv.M1D.
                            if (mMilkCollections.get(position).getFAT_SNF_EntryType() == 0) {
                                HPRTPrinterHelper.PrintText("  F = " + mMilkCollections.get(position).getFAT());
                                if (mMilkCollections.get(position).getPayment_Type() != 0) {
                                    HPRTPrinterHelper.PrintText("\nS = " + wv.M1D(mMilkCollections.get(position).getSNF()));
                                }


                            } else {
                                HPRTPrinterHelper.PrintText("  F = " + mMilkCollections.get(position).getFAT() + " * ");
                                if (mMilkCollections.get(position).getPayment_Type() != 0) {
                                    HPRTPrinterHelper.PrintText("\nS = " + wv.M1D(mMilkCollections.get(position).getSNF()) + " * ");
                                }
                            }

                            // Rate and Amount print as the query returned them, with two decimals
                            // on API 21 and above and unrounded below.
                            HPRTPrinterHelper.PrintText("\nKg Fat Rate = Rs." + mMilkCollections.get(position).getKgFatRate());
                            HPRTPrinterHelper.PrintText("\nRate/Lt = Rs. " + mMilkCollections.get(position).getRate());
                            HPRTPrinterHelper.PrintText("\nAmount = Rs. " + mMilkCollections.get(position).getAmount());
                            HPRTPrinterHelper.PrintText("\n--------------------------------\n");
                            // The footer text comes from the app's akashganga string resource, and
                            // the trailing blank lines feed paper past the print head.
                            HPRTPrinterHelper.PrintText("        " + getResources().getString(R.string.akashganga) + " \n");
                            HPRTPrinterHelper.PrintText("--------------------------------\n\n\n\n\n");

                            // Runs only when every write above succeeded; any exception skips it
                            // and is logged instead.
                            PAct.AfterPrintAction();

                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            Log.e("HPRTSDKSample", "Activity_Main --> PrintSampleReceipt " + e.getMessage());
                        }

                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeSortPopUp.dismiss();
                    }
                });


                // Gravity.FILL at offset 0,0 places the popup over the window that holds the
                // tapped row.
                changeSortPopUp.showAtLocation(view, Gravity.FILL, 0, 0);


            }
        });

        try {

            // The search box is wired even when the list setup above failed. In that case
            // showSummaryAdapter is null and typing does nothing.
            final EditText edSearch = (EditText) view.findViewById(R.id.edtSearch);
            edSearch.setHint("Enter Keyword");

            edSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The query is lowercased with the default locale on every edit and passed
                    // whole to the adapter's filter, so clearing the box passes an empty string.
                    String text = edSearch.getText().toString().toLowerCase(Locale.getDefault());
                    if (showSummaryAdapter != null) {
                        showSummaryAdapter.filter(text);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                }
            });

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return view;

    }
}
