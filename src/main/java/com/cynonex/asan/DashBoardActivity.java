/*
 * Shows the app's main menu and does the start-up work behind it. It picks a list or grid layout
 * from stored preferences, and each tile either opens an entry screen directly or opens
 * NavigationMainActivity with a FragmentType extra. Until the FirstTimeMember flag is stored, a
 * background task downloads members, bank rows, settings and rate charts into local tables,
 * confirming each fetched page back to the server. It also switches Bluetooth on and opens the
 * printer port in the background, keeps a pending-days counter, schedules a repeating alarm, and
 * copies the database file into backup files when the activity is destroyed. These steps share
 * state through sharedPre keys and the static Var flags.
 */
package com.cynonex.asan;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.entryModule.DeductionEntry;
import com.cynonex.asan.entryModule.DispatchSlipEntry;
import com.cynonex.asan.entryModule.LocalSalesEntry;
import com.cynonex.asan.entryModule.UnionTruckSlipEntry;
import com.cynonex.asan.model.Preferences;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.services.MyAlarmReceiver;
import com.cynonex.asan.services.Var;
import com.cynonex.asan.setting.FarmerMemberCode;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.ProgressBarClass;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.StorageClass;
import com.cynonex.asan.utility.WidgetView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * prefs, setHeader, createPopup, getDefaultTracker and showDetails are not declared here, so they
 * are inherited from BaseActivity or one of its ancestors.
 */
public class DashBoardActivity extends BaseActivity {


    /**
     * Null on a device without Bluetooth. mReceiver reads this field, but it is only registered on
     * the branch where the adapter was found, so it sees a non-null value.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * One static instance shared by every instance of this activity. The port itself is opened and
     * closed through the static PortOpen and PortClose calls.
     */
    private static HPRTPrinterHelper HPRTPrinter = new HPRTPrinterHelper();
    WidgetView wv;
    GetWebServicesData gws;
    DataBase db;
    /**
     * Today's date as dd/MM/yyyy, set once in onCreate. It is stored as CurrentDate or compared
     * with the stored CurrentDate by compareDate.
     */
    String date;
    AlertDialogBox ad;
    /**
     * Each tile gets a click listener in onCreate without a null check, so every layout variant
     * chosen there must contain all of these ids; a missing id throws NullPointerException at
     * setOnClickListener.
     */
    RelativeLayout milkCollectionLayout,localSalesLayout,updateRateChartLayout,importRateChartLayout,
            todaySummaryLayout,reportStatementLayout,settingsLayout,addMemberLayout,farmerProfileLayout
            ,dispatchSlipLayout,unionTruckSlipLayout,
            deductionEntryLayout,printDuplicateLayout,feedBackLayout;
    TextView txtDayCount;
    /**
     * In this class every setValues call is followed by close(). Keep that pairing when adding
     * writes.
     */
    SharedPre sharedPre;
    /**
     * The download task drives this through handler messages: 1 before the work starts, 2 for each
     * progress update via callProgressbarUpdate, and 3 when the work ends or stops early.
     */
    ProgressBarClass progressBarClass;
    InternetConnection ic;
    /**
     * listView and gridView switch between the two dashboard layouts; font opens the font-size
     * popup.
     */
    ImageView listView,gridView,font;
    /**
     * Order matters here. The content view must be set before any findViewById call, and prefs
     * must be assigned before the layout choice reads the font style.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default layout. It stays in place only when ChangeGrid is set and the font style is a
        // value other than Large, Medium or Small; every other path calls setContentView again
        // below.
        setContentView(R.layout.activity_dashboard_gridview);
        wv = new WidgetView(DashBoardActivity.this);
        ic = InternetConnection.getInstanceInternet(this);
        ad = new AlertDialogBox(DashBoardActivity.this);
        gws= new GetWebServicesData(DashBoardActivity.this);
        sharedPre = new SharedPre(DashBoardActivity.this);
        db = DataBase.getInstanceDB(DashBoardActivity.this);
        prefs = new Preferences(DashBoardActivity.this);
        // Same pattern that compareDate parses with. CurrentDate is stored in this format, so both
        // must change together.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        date = simpleDateFormat.format(new Date());
        progressBarClass = new ProgressBarClass(DashBoardActivity.this);
        // ChangeGrid holds "Yes" after the grid icon is tapped and null after the list icon. With
        // a grid and font style "large", equalsIgnoreCase picks the extra-large grid layout.
        if(sharedPre.getStrValues("ChangeGrid")!=null)
        {
            try {
                if (prefs.getFontStyle() == null) {
                    setContentView(R.layout.activity_dashboard_gridview);
                } else if (String.valueOf(prefs.getFontStyle()).equalsIgnoreCase("Large")) {

                    setContentView(R.layout.activity_dashboard_gridview_etralarg);
                } else if (String.valueOf(prefs.getFontStyle()).equalsIgnoreCase("Medium")) {
                    setContentView(R.layout.activity_dashboard_gridview_larg);

                } else if (String.valueOf(prefs.getFontStyle()).equalsIgnoreCase("Small")) {
                    setContentView(R.layout.activity_dashboard_gridview);
                }
            }catch (Exception e){
                setContentView(R.layout.activity_dashboard_gridview);
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        else
        {
            // List layout. It is used on first launch, when ChangeGrid has never been written, and
            // after the list icon is tapped.
            setContentView(R.layout.activity_dashbord);
        }

        setHeader(R.id.toolbar,R.id.titletool, getString(R.string.app_name));
        listView = (ImageView) findViewById(R.id.listView);
        gridView = (ImageView) findViewById(R.id.gridView);
        listView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        font = (ImageView) findViewById(R.id.font);
         // The popup is anchored at the tapped icon view.
         font.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 createPopup(DashBoardActivity.this,v);
             }
         });
        // Clears the grid flag and calls recreate(), so onCreate runs again and takes the list
        // branch. Note that onCreate then also reruns the first-run check, the Bluetooth check and
        // the alarm setup.
        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPre.setValues("ChangeGrid", null);
                sharedPre.close();
                recreate();
            }
        });
        // Stores "Yes" so the recreated activity takes the grid branch with the current font
        // style.
        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPre.setValues("ChangeGrid", "Yes");
                sharedPre.close();
                recreate();
            }
        });
        milkCollectionLayout = (RelativeLayout)findViewById(R.id.milkCollectionLayout);
        localSalesLayout = (RelativeLayout)findViewById(R.id.localSalesLayout);
        dispatchSlipLayout = (RelativeLayout)findViewById(R.id.dispatchSlipLayout);
        unionTruckSlipLayout = (RelativeLayout)findViewById(R.id.unionTruckSlipLayout);
        deductionEntryLayout = (RelativeLayout)findViewById(R.id.deductionEntryLayout);
        todaySummaryLayout = (RelativeLayout)findViewById(R.id.todaySummaryLayout);
        reportStatementLayout = (RelativeLayout)findViewById(R.id.reportStatementLayout);
        settingsLayout = (RelativeLayout)findViewById(R.id.settingsLayout);
        addMemberLayout = (RelativeLayout)findViewById(R.id.addMemberLayout);
        farmerProfileLayout = (RelativeLayout)findViewById(R.id.farmerProfileLayout);
        printDuplicateLayout = (RelativeLayout)findViewById(R.id.printDuplicateLayout);
        feedBackLayout = (RelativeLayout)findViewById(R.id.feedBackLayout);
        updateRateChartLayout = (RelativeLayout)findViewById(R.id.updateRateChartLayout);
        importRateChartLayout = (RelativeLayout)findViewById(R.id.importRateChartLayout);
        txtDayCount = (TextView)findViewById(R.id.txtDayCount);
        // The four entry tiles start their own activities directly, with no extras.
        localSalesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, LocalSalesEntry.class);
                startActivity(intent);
            }
        });
        dispatchSlipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, DispatchSlipEntry.class);
                startActivity(intent);
            }
        });
        unionTruckSlipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, UnionTruckSlipEntry.class);
                startActivity(intent);
            }
        });
        deductionEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, DeductionEntry.class);
                startActivity(intent);
            }
        });


        // These tiles all open NavigationMainActivity and differ only in the FragmentType string.
        // The strings are case-sensitive values as written (for example "MilkCollection" and
        // "Report" are capitalised, "settings" is not), so keep them exactly when editing.
        importRateChartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","importRateChart");
                startActivity(intent);
            }
        });
        updateRateChartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","updateRateChart");
                startActivity(intent);
            }
        });
        feedBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","feedBack");
                startActivity(intent);
            }
        });
        printDuplicateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","printDuplicate");
                startActivity(intent);
            }
        });
        farmerProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","farmerProfile");
                startActivity(intent);
            }
        });
        milkCollectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","MilkCollection");
                startActivity(intent);
            }
        });
        todaySummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","TodaySummary");
                startActivity(intent);
            }
        });
        reportStatementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","Report");
                startActivity(intent);
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, NavigationMainActivity.class);
                intent.putExtra("FragmentType","settings");
                startActivity(intent);
            }
        });
        // Opens FarmerMemberCode and also passes FragmentType "settings", the same value the
        // settings tile uses.
        addMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, FarmerMemberCode.class);
                intent.putExtra("FragmentType","settings");
                startActivity(intent);
            }
        });


        // The first-run download starts on every onCreate, including each recreate() after a
        // layout toggle, until onPostExecute has stored FirstTimeMember.
        if(sharedPre.getStrValues("FirstTimeMember")==null)
        {
            new callMasterDataInsert().execute();

        }

        try {
            // getDefaultAdapter returns null on hardware without Bluetooth; that case only shows a
            // toast.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                // Device does not support Bluetooth
                wv.toast("Device does not support Bluetooth");
            } else if (!mBluetoothAdapter.isEnabled()) {
                // Bluetooth is not enabled: switch it on and connect once the state changes
                mBluetoothAdapter.enable();
                // The receiver is registered only on this branch. The connection attempt then
                // happens in mReceiver once the adapter reports itself enabled.
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                registerReceiver(mReceiver, filter);


            } else {
                // Bluetooth is enabled
                if (sharedPre.getStrValues("BluetoothIP") != null) {
                    try {

                        Var.Bluetooth = 0;
                        new callBluetooth().execute();
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                } else {
                    // No stored printer address, so no connection is attempted and the flag stays
                    // 0.
                    Var.Bluetooth = 0;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try {
           // Creates files/AASAN inside the app's internal storage. generateBackupDatabase writes
           // AASAN.DB into this directory later.
           File sdCard = getFilesDir();
            File aasanDir = new File(sdCard.getAbsolutePath()+File.separator+ "AASAN");
            if(!aasanDir.isDirectory())
            {
                aasanDir.mkdirs();
            }

        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Pending-days counter. When the first branch is taken, today becomes CurrentDate and
        // PendingDate resets to "10". Otherwise, if a CurrentDate was stored earlier, PendingDate
        // becomes 10 minus the days since then. With no stored CurrentDate, PendingDate is left
        // unchanged.
        if(ic.isNetworkAvailable()){
            try{
                sharedPre.setValues("CurrentDate",date);
                sharedPre.setValues("PendingDate","10");
                sharedPre.close();
                }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else if(sharedPre.getStrValues("CurrentDate")!=null) {
            try {
                // Example: CurrentDate stored three days ago gives count 3 and PendingDate "7".
                // Twelve days gives "-2", since nothing clamps the result. A count of 0 or less,
                // including a parse failure in compareDate, gives "10".
                int count = compareDate(sharedPre.getStrValues("CurrentDate"), date);
                if (count > 0) {
                    sharedPre.setValues("PendingDate", String.valueOf(10 - count));
                    sharedPre.close();
                } else {
                    sharedPre.setValues("PendingDate", "10");
                    sharedPre.close();;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        // Request code 0 and flags 0 produce an equal PendingIntent on each onCreate. Because of
        // that, setRepeating replaces any earlier alarm for it instead of adding another.
        Intent alarmIntent = new Intent(DashBoardActivity.this, MyAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(DashBoardActivity.this, 0, alarmIntent, 0);

        // Repeat the alarm every 6 minutes, starting 60 seconds from now.
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 60);

        // The interval is 6 * 60000 = 360000 ms. RTC_WAKEUP wakes the device. On newer Android
        // versions setRepeating alarms are inexact, so delivery can drift.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                 6*60000, pendingIntent);

        // Passes the same explicit intent to startService straight away, before the alarm's first
        // delivery 60 seconds later.
        startService(alarmIntent);
        // Obtain the shared Tracker instance.
        Tracker t = getDefaultTracker();
        Log.i("TAG", "Setting screen name: " + "Test");
        // The screen name is the fixed text "Image~Test", whatever layout is shown.
        t.setScreenName("Image~" + "Test");
        // Build and send a screen view hit.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Log any data that came with a tapped notification.
        if (getIntent().getExtras() != null) {
            // Only logs each extra; nothing here acts on notification data.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d("Notification", "Key: " + key + " Value: " + value);
            }
        }

    }

    /**
     * Runs each time the dashboard comes back to the foreground. It resets three device flags to
     * 0, leaves Var.Bluetooth as the printer connection set it, then refreshes the display through
     * the inherited showDetails.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            Var.WeighScale = 0;
            Var.MilkAnalyzer=0;
            Var.RemoteDisplay=0;
            showDetails();
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

      /**
       * Returns the whole days from string1 to string2, both parsed as dd/MM/yyyy at local
       * midnight. The millisecond gap is divided by 86,400,000 and truncated toward zero, so dates
       * two days apart give 2, and a later string1 gives a negative number.
       */
      private int compareDate(String string1,String string2){
          int dayDifference = 0;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date startDate = null;
                try {
                    startDate = sdf.parse(string1);

                long startDateInMillis = startDate.getTime();


                Date endDate = sdf.parse(string2);
                long endDateInMillis = endDate.getTime();
                    long DateDiffMillis = endDateInMillis - startDateInMillis;
                try {
                    // 1000 * 60 * 60 * 24 = 86,400,000 fits in an int. The long quotient is cast
                    // to int.
                    dayDifference =  (int) (DateDiffMillis / (1000 * 60 * 60 * 24));

                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                } catch (ParseException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);

                }

        return dayDifference;
    }

    /**
     * Receives every adapter state change: turning on, on, turning off and off. It connects only
     * while isEnabled() is true, so the turning-on broadcast is passed over and the on broadcast
     * starts callBluetooth. Each later re-enable while the activity is registered triggers another
     * attempt.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // action is never null here because the filter admits only ACTION_STATE_CHANGED.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    if (sharedPre.getStrValues("BluetoothIP") != null) {
                        if (mBluetoothAdapter.isEnabled()) {
                            try {
                                Var.Bluetooth = 0;
                                new callBluetooth().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // No printer address is stored, so the connection flag stays at 0.
                        Var.Bluetooth = 0;
                    }

            }

        }
    };


    /**
     * Writes the database backup, then closes the printer port; a failure in either is logged.
     * Var.Bluetooth is reset after the try block, so it becomes 0 even if something inside the try
     * throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            generateBackupDatabase();
            if(HPRTPrinter!=null){
                HPRTPrinterHelper.PortClose();
            }
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        Var.Bluetooth = 0;
    }

    /**
     * One-shot download for first start. It returns the member-count response when that call is
     * not 200, and null once every step has run. After the member pages, each fetch runs in turn:
     * max member code, last local-sales id, last payment-deduction id, bank master, the three
     * settings blocks, paged FAT rate chart, then manual FAT chart. A non-200 status for any one
     * of them skips only that step.
     */
    private class callMasterDataInsert extends  AsyncTask<String,Void,Pair<Integer,String>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Message 1 goes to the progress handler before doInBackground starts.
            progressBarClass.handler.sendMessage(progressBarClass.handler.obtainMessage(1));
        }

        @Override
        protected Pair<Integer, String> doInBackground(String... strings) {
             JSONObject jsonObjectRes,jsonObject;
             JSONArray jsonArray ;
            // count, pageSize and pageNo serve both paged sections. The rate-chart section resets
            // them before its own loop.
            int count=0,pageSize=0,pageNo= 1,
                     sexType=0,memberType=0;
             String syncedCodes="";
             Pair<Integer,String> response;
            response = gws.getData("https://dairy-server.example/AasanApi/api/Member/GetMemberCount?IsNew=1","GET",null);
            Log.e("TAG","Set"+response.first);
            if(response.first!=200){
                // the server did not answer: nothing is fetched, so the next start tries again
                progressBarClass.handler.sendMessage(progressBarClass.handler.obtainMessage(3));
                return response;
            }
            if(response.first==200) {
                try{
                     jsonObjectRes = new JSONObject(response.second.trim());
                     Log.e("TAG","Set2"+jsonObjectRes);
                     jsonArray = jsonObjectRes.getJSONArray("Data");
                    // If Data holds several rows, the values from the last row win.
                    for(int i = 0; i<jsonArray.length();i++){
                        // A non-numeric value throws NumberFormatException, which the catch below
                        // logs. count then keeps its previous value, 0 here, and no pages are
                        // requested.
                        count = Integer.valueOf(jsonArray.getJSONObject(i).getString("MemberCount"));
                         pageSize = Integer.valueOf(jsonArray.getJSONObject(i).getString("PageSize"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                // Paging example: count 250 with pageSize 100 requests pages 1, 2 and 3. z goes
                // 100, 200, 300 and the loop ends at 300, while progress is reported at 0, 100 and
                // 200.
                if(count>0){
                    int z = 0;
                    try{
                        do{
                            callProgressbarUpdate(count,z,"Member Profile",
                                    "Now Member Data Insert and Confirmation..");
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("PageNo",pageNo);
                            jsonObject1.put("PageSize",pageSize);
                            // z and pageNo advance before the request. A page whose request fails
                            // still counts toward z, and the loop moves on without retrying it.
                            z = z+pageSize;
                            pageNo++;
                            response = gws.getData("https://dairy-server.example/AasanApi/api/Member/GetMemberData","POST",jsonObject1.toString());
                            // A non-200 page skips both its inserts and its confirmation call.
                            if(response.first == 200){
                                try{
                                    jsonObjectRes = new JSONObject(response.second.trim());
                                    Log.e("TAG", "Set3 page " + (pageNo - 1));
                                    jsonArray = jsonObjectRes.getJSONArray("Data");
                                    // Reset for each page, so the confirmation below lists only
                                    // this page's codes. sexType and memberType are reset per
                                    // page, not per row.
                                    syncedCodes = "";
                                    sexType = 0;
                                    memberType = 0;
                                    for(int j = 0; j<jsonArray.length();j++){
                                        jsonObject = jsonArray.getJSONObject(j);
                                        // Codes collect with a trailing comma, for example "A,B,",
                                        // which replaceComma trims to "A,B" before the
                                        // confirmation is sent.
                                        syncedCodes = syncedCodes+jsonObject.getString("MemberSyncCode")+",";
                                        String MemberCode = "",MemberName="",Fname="",Mname="",
                                                Lname="",Sex="",MobileNumber="",BankAccountNo="",
                                                BPLNumber="",PAN="",AdharNo="",NomineeName="",
                                                NomineeRelation="",BirthDate="",isMember="",noOfBuffalo="",
                                                noOfCow="",SMSMobileNumber="",Address="",
                                                HomeNo="",IsMember1="",cattleTypeName="",photo="";

                                        // getString throws JSONException when a key is missing.
                                        // The catch at the end of this page's try then skips the
                                        // remaining rows and this page's confirmation call.
                                        MemberCode = (jsonObject.getString("MemberCode"));
                                        MemberName = (jsonObject.getString("MemberName"));
                                        BirthDate = (jsonObject.getString("BirthDate"));
                                        HomeNo = (jsonObject.getString("Phone"));
                                        SMSMobileNumber = (jsonObject.getString("SMSMobileNo"));
                                        MobileNumber = (jsonObject.getString("ContactNo"));
                                        Address = (jsonObject.getString("Address"));
                                        noOfCow = (jsonObject.getString("NoOfCow"));
                                        noOfBuffalo = (jsonObject.getString("NoOfBuff"));
                                        Sex = (jsonObject.getString("Sex"));
                                        // M maps to 0, F to 1 and O to 2. Any other text leaves
                                        // sexType as it was, which is the previous row's value
                                        // within the same page, or 0 for the first row.
                                        if(Sex!=null){
                                            if(Sex.equalsIgnoreCase("M")){
                                                sexType = 0;
                                            }else if(Sex.equalsIgnoreCase("F")){
                                                sexType = 1;
                                            }else if(Sex.equalsIgnoreCase("O")){
                                                sexType = 2;
                                            }
                                        }
                                        Fname = (jsonObject.getString("FName"));
                                        Mname = (jsonObject.getString("MName"));
                                        Lname = (jsonObject.getString("LName"));
                                        NomineeName = (jsonObject.getString("NomineeName"));
                                        NomineeRelation = (jsonObject.getString("Relation"));
                                        AdharNo = (jsonObject.getString("AadhaarCardNumber"));
                                        PAN = (jsonObject.getString("PanCardNumber"));
                                        String bankName ="";
                                        // A missing BankCode leaves bankName null. escapeQuotes
                                        // turns that into the text "null" through String.valueOf.
                                        try{
                                           bankName = jsonObject.getString("BankCode");
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                            bankName = null;
                                        }

                                        BankAccountNo = (jsonObject.getString("BankAccountNo"));
                                        BPLNumber = (jsonObject.getString("BPLNo"));
                                        isMember = (jsonObject.getString("IsMember"));
                                        // Photo is optional; a missing key is stored as an empty
                                        // string.
                                        try{
                                            photo = (jsonObject.getString("Photo"));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                            photo = "";
                                        }
                                        // "true" gives memberType 1 and "false" gives 0. Any other
                                        // text keeps the previous row's value, as with sexType.
                                        if(isMember!=null){
                                            if(isMember.equalsIgnoreCase("true")){
                                                memberType  = 1;
                                            }else if(isMember.equalsIgnoreCase("false")){
                                                memberType = 0;
                                            }
                                        }
                                        IsMember1 = (jsonObject.getString("IsMember1"));
                                        cattleTypeName = (jsonObject.getString("MemberType"));
                                        // The MobileNumber column receives the Phone field
                                        // (HomeNo). IFSCNumber gets a single space, BankName an
                                        // empty string, IsCommitteeMember '0' and IsSync '1'. Each
                                        // server value passes through escapeQuotes, so a value
                                        // like ab'c is written as ab''c inside its quoted literal.
                                        String q = "Insert into MembersProfile (MemCode,DOB,MobileNumber," +
                                                "IsCommitteeMember,IsMember,BPLNumber,BankAccountNo,IFSCNumber," +
                                                "BankCode,BankName,PAN,AdharNo,NomineeName,Gender,NoOfBuffalos," +
                                                "NoOfCows,Fname,Mname,Lname,MemberName,IsSync,Photo,CattleTypeName)" +
                                                "Values('"+escapeQuotes(MemberCode)+"','"+escapeQuotes(BirthDate)+"','"+escapeQuotes(HomeNo)+"','0','"+memberType+"'" +
                                                ",'"+escapeQuotes(BPLNumber)+"','"+escapeQuotes(BankAccountNo)+"',' ','"+escapeQuotes(bankName)+"'," +
                                                "'','"+escapeQuotes(PAN)+"','"+escapeQuotes(AdharNo)+"','"+escapeQuotes(NomineeName)+"','"+sexType+"'," +
                                                "'"+escapeQuotes(noOfBuffalo)+"','"+escapeQuotes(noOfCow)+"','"+escapeQuotes(Fname)+"'," +
                                                "'"+escapeQuotes(Mname)+"','"+escapeQuotes(Lname)+"','"+escapeQuotes(MemberName)+"','1','" +escapeQuotes(photo)+"','"+escapeQuotes(cattleTypeName)+"')";
                                        Log.e("TAG","--"+MemberCode);
                                        // Each insert has its own catch, so one failing row does
                                        // not stop the rest of the page. Its code was already
                                        // appended to syncedCodes and is still confirmed.
                                        try{
                                            db.execute_query(q);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                        }
                                    }
                                    // Sends the page's codes back to the server; the status of
                                    // this response is only logged, not checked.
                                    try{
                                        JSONObject jsonObject2 = new JSONObject();
                                        jsonObject2.put("SyncedCode",replaceComma(syncedCodes));
                                        Log.e("TAG","-xcz-"+syncedCodes);
                                        response = gws.getData("https://dairy-server.example/AasanApi/api/Member/ConfirmMemberData","POST",jsonObject2.toString());
                                        Log.e("TAG","--"+response.second);

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                            }
                        }while (z<count);
                    }catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }

            // maxCodeStatus is only logged later, inside the rate-chart loop.
            response = gws.getData("https://dairy-server.example/AasanApi/api/Member/MaxofMemberCode","GET",null);
            int maxCodeStatus = response.first;
            Log.e("TAG","Set"+response.first);
            if(response.first==200){
                try {
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","jsonObject--"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    // Stored as MaxMemberCode. If several rows arrive, the last one's MemberCode
                    // remains.
                    for(int i = 0; i<jsonArray.length();i++){
                        sharedPre.setValues("MaxMemberCode",jsonArray.getJSONObject(i).getString("MemberCode"));
                        sharedPre.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            response = gws.getData("https://dairy-server.example/AasanApi/api/LocalSales/GetLastLocalSalesId","GET",null);
            Log.e("TAG","resMax ->"+response.first);
            if(response.first==200){
                try {
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","resMax ->"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    for(int i = 0; i<jsonArray.length();i++){
                        // Stored as MaxAutoCodeODairy from the AutoId field; the last row wins.
                        sharedPre.setValues("MaxAutoCodeODairy",jsonArray.getJSONObject(i).getString("AutoId"));
                        sharedPre.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            response = gws.getData("https://dairy-server.example/AasanApi/api/PaymentDeduction/GetLastPayDeductionId","GET",null);
            Log.e("TAG","resMaxPayId ->"+response.first);
            if(response.first==200){
                try {
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","resMax ->"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    for(int i = 0; i<jsonArray.length();i++){
                        // Stored as MaxPaymentID from the AutoId field; the last row wins.
                        sharedPre.setValues("MaxPaymentID",jsonArray.getJSONObject(i).getString("AutoId"));
                        sharedPre.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            response = gws.getData("https://dairy-server.example/AasanApi/api/BankMaster/GetBankMaster","GET",null);
            Log.e("TAG","Set"+response.first);
            if(response.first==200){
                try{
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","BankMaster--"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    if(jsonArray.length()>0) {
                        String BankAutoId = "",BankCode="",BankName = "",BankEnglishName="";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            BankAutoId = wv.replaceNull(jsonObject.getString("BankAutoId"));
                            BankCode = wv.replaceNull(jsonObject.getString("BankCode"));
                            BankName = wv.replaceNull(jsonObject.getString("BankName"));
                            BankEnglishName = wv.replaceNull(jsonObject.getString("BankEnglishName"));
                            // BankEnglishName fills both the BankName and BankShortName columns,
                            // and BankName goes into BankGujName. IFSCCode is an empty string.
                            // There is no per-row catch, so one failing row ends the remaining
                            // bank inserts.
                            String q = "Insert into BankMaster (BankCode,BankName,BankShortName,IFSCCode," +
                                    "Location,BankAutoId,BankGujName,BankAccountNo,OpenBalance,IsLoanBank," +
                                    "ReportBankOpenBalance,Remarks,LastUpdate,NoDisplay,BankLocalName,IsClose)" +
                                    "Values('"+escapeQuotes(BankCode)+"','"+escapeQuotes(BankEnglishName)+"','"+escapeQuotes(BankEnglishName)+"'," +
                                    "'','"+escapeQuotes(wv.replaceNull(jsonObject.getString("Address")))+"','"+escapeQuotes(BankAutoId)+"'" +
                                    ",'"+escapeQuotes(BankName)+"','"+escapeQuotes(wv.replaceNull(jsonObject.getString("BankAccountNo")))+"'," +
                                    "'"+escapeQuotes(wv.replaceNull(jsonObject.getString("OpenBalance")))+"'" +
                                    ",'"+escapeQuotes(wv.replaceNull(jsonObject.getString("IsLoanBank")))+"'," +
                                    "'"+escapeQuotes(wv.replaceNull(jsonObject.getString("ReportBankOpenBalance")))+"'," +
                                    "'"+escapeQuotes(wv.replaceNull(jsonObject.getString("Remarks")))+"'," +
                                    "'"+escapeQuotes(wv.replaceNull(jsonObject.getString("LastUpdate")))+"'," +
                                    "'"+escapeQuotes(wv.replaceNull(jsonObject.getString("NoDisplay")))+"'," +
                                    "'"+escapeQuotes(wv.replaceNull(jsonObject.getString("BankLocalName")))+"'," +
                                    "'"+escapeQuotes(wv.replaceNull(jsonObject.getString("IsClose")))+"')";
                            Log.e("TAG ","query"+q);
                            db.execute_query(q);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // Method-level counter. The later loops reuse it instead of declaring their own.
            int i = 0;

            // Only the first Data row is used, inserted as one Settings_Data row with IsSync "1".
            // The JSON keys must match the server exactly as spelled, including "SendAlerSMS" and
            // "AllowZeroFat".
            response = gws.getData("https://dairy-server.example/AasanApi/api/Setting/GetDataRelatedSetting?IsDefault=1","GET",null);
            Log.e("TAG","Set"+response.first);
            if(response.first==200){
                try{
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","jsonObject--"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    if(jsonArray.length()> 0){
                        jsonObject = jsonArray.getJSONObject(0);
                        String AllowZeroFAT = "",AllowZeroSNF="",FATDecPoints="",SNFDecPoints="",
                                RejectionCowMinFAT="",RejectionCowMaxFAT="",RejectionCowMinSNF="",
                                RejectionCowMaxSNF ="",RejectionBuffMinFAT ="",RejectionBuffMaxFAT ="",
                                RejectionBuffMinSNF ="",RejectionBuffMaxSNF ="",SendAlertSMS ="",
                                SendAlertMail ="",AllowLiterManual ="",AllowSNFFATManual = "",IsSync ="";
                        AllowZeroFAT = wv.replaceNull(jsonObject.getString("AllowZeroFat"));
                        AllowZeroSNF = wv.replaceNull(jsonObject.getString("AllowZeroSNF"));
                        FATDecPoints = wv.replaceNull(jsonObject.getString("FATDecPoints"));
                        SNFDecPoints = wv.replaceNull(jsonObject.getString("SNFDecPoints"));
                        RejectionCowMinFAT = wv.replaceNull(jsonObject.getString("RejectionCowMinimumFat"));
                        RejectionCowMaxFAT = wv.replaceNull(jsonObject.getString("AllowedCowMaximumFat"));
                        RejectionCowMinSNF = wv.replaceNull(jsonObject.getString("RejectionCowMinimumSNF"));
                        RejectionCowMaxSNF = wv.replaceNull(jsonObject.getString("AllowedCowMaximumSNF"));
                        RejectionBuffMinFAT = wv.replaceNull(jsonObject.getString("RejectionBuffaloMinimumFat"));
                        RejectionBuffMaxFAT = wv.replaceNull(jsonObject.getString("AllowedBuffaloMaximumFat"));
                        RejectionBuffMinSNF = wv.replaceNull(jsonObject.getString("RejectionBuffaloMinimumSNF"));
                        RejectionBuffMaxSNF = wv.replaceNull(jsonObject.getString("AllowedBuffaloMaximumSNF"));
                        SendAlertSMS = wv.replaceNull(jsonObject.getString("SendAlerSMS"));
                        SendAlertMail = wv.replaceNull(jsonObject.getString("SendAlertMail"));
                        AllowLiterManual = wv.replaceNull(jsonObject.getString("LitreEntryManual"));
                        AllowSNFFATManual = wv.replaceNull(jsonObject.getString("MilkAnalyzerManual"));
                        IsSync = "1";
                        String q = "Insert into Settings_Data (AllowZeroFAT,AllowZeroSNF,FATDecPoints," +
                                "SNFDecPoints,RejectionCowMinFAT,RejectionCowMaxFAT,RejectionCowMinSNF," +
                                "RejectionCowMaxSNF,RejectionBuffMinFAT,RejectionBuffMaxFAT,RejectionBuffMinSNF," +
                                "RejectionBuffMaxSNF,SendAlertSMS,SendAlertMail,AllowLiterManual," +
                                "AllowSNFFATManual,IsSync)" + "Values('"+escapeQuotes(AllowZeroFAT)+"','"+escapeQuotes(AllowZeroSNF)+"'," +
                                "'"+escapeQuotes(FATDecPoints)+"','"+escapeQuotes(SNFDecPoints)+"','"+escapeQuotes(RejectionCowMinFAT)+"','"+escapeQuotes(RejectionCowMaxFAT)+"'" +
                                ",'"+escapeQuotes(RejectionCowMinSNF)+"','"+escapeQuotes(RejectionCowMaxSNF)+"','"+escapeQuotes(RejectionBuffMinFAT)+"'," +
                                "'"+escapeQuotes(RejectionBuffMaxFAT)+"','"+escapeQuotes(RejectionBuffMinSNF)+"'," +
                                "'"+escapeQuotes(RejectionBuffMaxSNF)+"','"+escapeQuotes(SendAlertSMS)+"','"+escapeQuotes(SendAlertMail)+"'," +
                                "'"+escapeQuotes(AllowLiterManual)+"','"+escapeQuotes(AllowSNFFATManual)+"','"+escapeQuotes(IsSync)+"')";
                        Log.e("TAG ","query"+q);
                        db.execute_query(q);
                        }

                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }


            // Session times come from the first Data row only and go into one Settings_Session row
            // with IsSync "1".
            response = gws.getData("https://dairy-server.example/AasanApi/api/Setting/GetSessionRelatedSetting?IsDefault=1","GET",null);
            Log.e("TAG","Set"+response.first);
            if(response.first==200){
                try{
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","jsonObject--"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    if(jsonArray.length() > 0){
                        jsonObject = jsonArray.getJSONObject(0);
                        String MSessStartTime = "",MSessEndTime="",ESessStartTime="",ESessEndTime="",
                                SessGraceTime = "",IsSync = "1";
                        MSessStartTime = wv.replaceNull(jsonObject.getString("MSessStartTime"));
                        MSessEndTime = wv.replaceNull(jsonObject.getString("MSessEndTime"));
                        ESessStartTime = wv.replaceNull(jsonObject.getString("ESessStartTime"));
                        ESessEndTime = wv.replaceNull(jsonObject.getString("ESessEndTime"));
                        SessGraceTime = wv.replaceNull(jsonObject.getString("SessGraceTime"));

                        String q = "Insert into Settings_Session(MSessStartTime,MSessEndTime,ESessStartTime," +
                                "ESessEndTime,IsSync,SessGraceTime)" + "Values('"+escapeQuotes(MSessStartTime)+"'," +
                                "'"+escapeQuotes(MSessEndTime)+"','"+escapeQuotes(ESessStartTime)+"'," +
                                "'"+escapeQuotes(ESessEndTime)+"','"+escapeQuotes(IsSync)+"','"+escapeQuotes(SessGraceTime)+"')";
                        Log.e("TAG ","query"+q);
                        db.execute_query(q);
                        }

                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // Rate settings come from the first Data row only, inserted into Settings_Rate with
            // IsSync set to "1".
            response = gws.getData("https://dairy-server.example/AasanApi/api/Setting/GetRateRelatedSetting?IsDefault=1","GET",null);
            Log.e("TAG","Set"+response.first);
            if(response.first==200){
                try{
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","jsonObject--"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    if(jsonArray.length()>0){
                        jsonObject = jsonArray.getJSONObject(0);
                        String RateDecimalPoints = "",PaymentType="",PaymentOn="",BuffCommissionRate="",
                                CowCommissionRate="",CowGrade1Factor="",CowGrade2Factor="",
                                CowGrade3Factor = "",PrintSNF_FATRate ="",PrintKG_FATRate ="",
                                FATDensity ="",Incentive ="",IncentiveMinFAT ="",IsSync = "";
                        RateDecimalPoints = wv.replaceNull(jsonObject.getString("RateDecimalPoints"));
                        PaymentType = wv.replaceNull(jsonObject.getString("PaymentType"));
                        PaymentOn = wv.replaceNull(jsonObject.getString("PaymentOn"));
                        BuffCommissionRate = wv.replaceNull(jsonObject.getString("BuffCommissionRate"));
                        CowCommissionRate = wv.replaceNull(jsonObject.getString("CowCommissionRate"));
                        CowGrade1Factor = wv.replaceNull(jsonObject.getString("CowGrade1Factor"));
                        CowGrade2Factor = wv.replaceNull(jsonObject.getString("CowGrade2Factor"));
                        CowGrade3Factor = wv.replaceNull(jsonObject.getString("CowGrade3Factor"));
                        PrintSNF_FATRate = wv.replaceNull(jsonObject.getString("PrintSNF_FATRate"));
                        PrintKG_FATRate = wv.replaceNull(jsonObject.getString("PrintKG_FATRate"));
                        FATDensity = wv.replaceNull(jsonObject.getString("FATDensity"));
                        Incentive = wv.replaceNull(jsonObject.getString("Incentive"));
                        IncentiveMinFAT = wv.replaceNull(jsonObject.getString("IncentiveMinFAT"));
                        IsSync = "1";
                        String q = "Insert into Settings_Rate (RateDecimalPoints,PaymentType,PaymentOn," +
                                "BuffCommissionRate,CowCommissionRate,CowGrade1Factor,CowGrade2Factor," +
                                "CowGrade3Factor,PrintSNF_FATRate,PrintKG_FATRate,FATDensity,Incentive," +
                                "IncentiveMinFAT,IsSync)" + "Values('"+escapeQuotes(RateDecimalPoints)+"',"
                                +"'"+escapeQuotes(PaymentType)+"','"+escapeQuotes(PaymentOn)+"','"+escapeQuotes(BuffCommissionRate)+"'," +
                                "'"+escapeQuotes(CowCommissionRate)+"','"+escapeQuotes(CowGrade1Factor)+"','"+escapeQuotes(CowGrade2Factor)+"'," +
                                "'"+escapeQuotes(CowGrade3Factor)+"','"+escapeQuotes(PrintSNF_FATRate)+"','"+escapeQuotes(PrintKG_FATRate)+"'," +
                                "'"+escapeQuotes(FATDensity)+"','"+escapeQuotes(Incentive)+"','"+escapeQuotes(IncentiveMinFAT)+"','"+escapeQuotes(IsSync)+"')";
                        Log.e("TAG ","query"+q);
                        db.execute_query(q);
                        }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
            response = gws.getData("https://dairy-server.example/AasanApi/api/RateChart/getFATBasedRateChartCount?IsNew=1","GET",null);
            if(response.first==200) {
                // count and pageSize are reset before parsing, so values left from the member
                // section cannot start this loop when the response lacks usable numbers.
                count = 0;
                pageSize = 0;
                try {
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","Set2ff"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    for(i = 0; i<jsonArray.length();i++){
                        count = Integer.valueOf(jsonArray.getJSONObject(i).getString("FatBasedRateCount"));
                        pageSize = Integer.valueOf(jsonArray.getJSONObject(i).getString("PageSize"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                if(count>0){
                    int z = 0;
                    // Restarts paging at page 1, since the member loop left pageNo past its last
                    // page.
                    pageNo = 1;
                    try{
                        do{
                            callProgressbarUpdate(count,z,"FAT Based Rate UPDATE",
                                    "Now FAT Based Rate Data Insert and Confirmation..");
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("PageNo",pageNo);
                            jsonObject1.put("PageSize",pageSize);
                            z = z+pageSize;
                            pageNo++;
                            // Unlike the member loop, syncedCodes is cleared before the request,
                            // and the confirmation below runs even when this page's request
                            // failed; an empty list is then sent, since replaceComma returns ""
                            // unchanged.
                            syncedCodes = "";
                            response = gws.getData("https://dairy-server.example/AasanApi/api/RateChart/getFATBasedRateChart","POST",jsonObject1.toString());
                            Log.e("TAG","Set"+maxCodeStatus);
                            if(response.first==200){
                                try{
                                    jsonObjectRes = new JSONObject(response.second.trim());
                                    Log.e("TAG","jsonObject-cc-"+jsonObjectRes);
                                    jsonArray = jsonObjectRes.getJSONArray("Data");
                                    // There is no per-row catch. A failing row stops the rest of
                                    // the page, but its code, appended before the insert, is still
                                    // in the confirmation.
                                    for(i = 0;jsonArray.length()>i;i++){
                                        jsonObject = jsonArray.getJSONObject(i);
                                        String code="",LocationCode="",EffectiveDate="",CattleType="",FromFat="",ToFat="",Rate="",
                                                Locked="",Grade="";
                                        code = wv.replaceNull(jsonObject.getString("Code"));
                                        syncedCodes = syncedCodes+code+",";
                                        LocationCode = wv.replaceNull(jsonObject.getString("LocationCode"));
                                        EffectiveDate = wv.replaceNull(jsonObject.getString("EffectiveDate"));
                                        CattleType = wv.replaceNull(jsonObject.getString("CattleType"));
                                        Grade = wv.replaceNull(jsonObject.getString("Grade"));
                                        FromFat = wv.replaceNull(jsonObject.getString("FromFat"));
                                        ToFat = wv.replaceNull(jsonObject.getString("ToFat"));
                                        Rate = wv.replaceNull(jsonObject.getString("Rate"));
                                        // Every downloaded rate row is stored unlocked.
                                        Locked = "0";
                                        String q = "Insert into FATBasedRateChart(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade)Values" +
                                                "('"+escapeQuotes(code)+"','"+escapeQuotes(LocationCode)+"','"+escapeQuotes(EffectiveDate)+"','"+escapeQuotes(CattleType)+"','"+escapeQuotes(FromFat)+"','"+escapeQuotes(ToFat)+"','"+escapeQuotes(Rate)+"','"+escapeQuotes(Locked)+"','"+escapeQuotes(Grade)+"')";
                                        db.execute_query(q);

                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                            }
                            try{
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("SyncedCode",replaceComma(syncedCodes));
                                Log.e("TAG","-xcz-"+syncedCodes);
                                response = gws.getData("https://dairy-server.example/AasanApi/api/RateChart/ConfirmFATBasedRateChart","POST",jsonObject2.toString());
                                Log.e("TAG","--"+response.second);

                            }catch (Exception e){
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }while (z<count);
                    }catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
            // The manual FAT chart is neither paged nor confirmed. Every row is stored with
            // LocationCode "0" and Locked "0" in FATBasedRateChartManual.
            response = gws.getData("https://dairy-server.example/AasanApi/api/RateChart/getFATBasedManualRateChart","GET",null);
            Log.e("TAG","Set"+response.first);
            if(response.first==200){
                try{
                    jsonObjectRes = new JSONObject(response.second.trim());
                    Log.e("TAG","jsonObject-cc-"+jsonObjectRes);
                    jsonArray = jsonObjectRes.getJSONArray("Data");
                    for(i = 0;jsonArray.length()>i;i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        String code="",LocationCode="",EffectiveDate="",CattleType="",FromFat="",ToFat="",Rate="",
                                Locked="",Grade="";
                        code = wv.replaceNull(jsonObject.getString("Code"));
                        LocationCode = "0";
                        EffectiveDate = wv.replaceNull(jsonObject.getString("EffectiveDate"));
                        CattleType = wv.replaceNull(jsonObject.getString("CattleType"));
                        Grade = wv.replaceNull(jsonObject.getString("Grade"));
                        FromFat = wv.replaceNull(jsonObject.getString("FromFat"));
                        ToFat = wv.replaceNull(jsonObject.getString("ToFat"));
                        Rate = wv.replaceNull(jsonObject.getString("Rate"));
                        Locked = "0";

                        String q = "Insert into FATBasedRateChartManual(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade)Values" +
                                "('"+escapeQuotes(code)+"','"+escapeQuotes(LocationCode)+"','"+escapeQuotes(EffectiveDate)+"','"+escapeQuotes(CattleType)+"','"+escapeQuotes(FromFat)+"','"+escapeQuotes(ToFat)+"','"+escapeQuotes(Rate)+"','"+escapeQuotes(Locked)+"','"+escapeQuotes(Grade)+"')";
                        Log.e("TAG ","query"+q);
                        db.execute_query(q);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // Message 3 signals the end of the work, the same message sent on the early failure
            // return.
            progressBarClass.handler.sendMessage(progressBarClass.handler.obtainMessage(3));

            // Returning null tells onPostExecute that the download ran past the member-count
            // check.
            return null;
        }

        @Override
        protected void onPostExecute(Pair<Integer, String> integerStringPair) {
            if(integerStringPair==null) {   // null when the download ran
                sharedPre.setValues("FirstTimeMember", "Yes");
                sharedPre.close();
            }
        }
    }

    /**
     * Opens the printer port off the UI thread, using the address stored under BluetoothIP
     * prefixed with "Bluetooth,". An exception leaves the result at -1.
     */
    private class callBluetooth extends AsyncTask<Integer,Void,Integer>{

        @Override
        protected Integer doInBackground(Integer... integers) {
            int connect = -1;
            try {
                connect = HPRTPrinterHelper.PortOpen("Bluetooth,"+sharedPre.getStrValues("BluetoothIP"));
                Log.e("TAG",""+connect);
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            return connect;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Only a return value of 0 sets the flag to 1; any other result, including -1, sets 0.
            // Both branches refresh the screen through showDetails.
            if(integer == 0){
                Var.Bluetooth = 1;
                showDetails();
            }else {
                Var.Bluetooth = 0;
                showDetails();
            }
        }
    }

    /**
     * Called from doInBackground. The values are stored on progressBarClass and message 2 is
     * posted to its handler, so the view update is not done from the worker thread.
     */
    public void callProgressbarUpdate(int progressMax, int progressCurrent, String titleMessage, String updateMessage) {
        progressBarClass.setProgressBarMax(progressMax);
        progressBarClass.setProgressCurrent(progressCurrent);
        progressBarClass.setTitleMessage(titleMessage);
        progressBarClass.setUpdateMessage(updateMessage);


        progressBarClass.handler.sendMessage(progressBarClass.handler.obtainMessage(2));
    }
    /**
     * Removes one trailing comma only: "A,B," becomes "A,B", and "A,B,," becomes "A,B,". Null or
     * empty input is returned unchanged.
     */
    public String replaceComma(String stringTemp) {
        if (stringTemp!= null && stringTemp.length() > 0 && stringTemp.charAt(stringTemp.length()-1)==',') {
            stringTemp = stringTemp.substring(0, stringTemp.length()-1);
        }

        return stringTemp;
    }
    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal. A null argument
     * becomes the text "null".
     */
    private static String escapeQuotes(String value) {
        return String.valueOf(value).replace("'", "''");
    }
    /**
     * Copies the database file, from the fixed path under /data/data/<package>/databases/Aasan, to
     * files/AASAN/AASAN.DB, overwriting any earlier copy. When StorageClass reports exactly two
     * storage directories, it also copies the file into the directory returned by getDir("AASAN").
     * Any exception is only reported to Crashlytics.
     */
    private File generateBackupDatabase(){
        File backup = null;
        try{

            String[] allExternalPath = StorageClass.getStorageDirectories(DashBoardActivity.this);
            File sdCard = getFilesDir();   // the app's own storage: the copy holds members' ID and bank numbers
            File dir = new File (sdCard.getAbsolutePath() + "/AASAN/");
            if (!dir.exists())
            {
                dir.mkdirs();
            }


            // If the files directory is not writable, the first copy is skipped and backup stays
            // null.
            if (sdCard.canWrite()) {
                String  currentDBPath = "/data/data/" + getPackageName() + "/databases/Aasan";
                File currentDB = new File(currentDBPath);
                backup = new File(dir, "AASAN.DB");
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backup).getChannel();
                    // Copies src.size() bytes starting at position 0 of the destination channel.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
            // The second copy depends only on the count of storage directories being exactly two;
            // the paths in allExternalPath are not used.
            if(allExternalPath.length == 2){
                File secondLocationDir = getDir("AASAN", MODE_PRIVATE);   // kept in the app's own storage too: a card is readable by other apps
                if (!secondLocationDir.exists())
                {
                    secondLocationDir.mkdirs();
                }
                if (sdCard.canWrite()) {
                    String  currentDBPath = "/data/data/" + getPackageName() + "/databases/Aasan";
                    File currentDB = new File(currentDBPath);
                    backup = new File(secondLocationDir, "AASAN.DB");
                    if (currentDB.exists()) {
                        FileChannel src = new FileInputStream(currentDB).getChannel();
                        FileChannel dst = new FileOutputStream(backup).getChannel();
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                    }
                }
            }
        }catch (Exception e){
            Crashlytics.logException(e);
        }

       // Returns the last File object assigned: the second location's file when that branch ran,
       // otherwise the first one, or null. It is set even when the database file did not exist and
       // nothing was copied.
       return backup;

    }

}
