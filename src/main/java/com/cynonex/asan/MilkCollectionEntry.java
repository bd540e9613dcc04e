/*
 * Runs one milk collection session screen. The operator picks a member, and liters and FAT/SNF
 * come either from typing or from device messages delivered through the server manager. Submit
 * then looks up a rate in one of several rate-chart tables chosen by the payment settings.
 * callPriceAndPrint writes a MilkCollection row, pushes a fixed-width line to the remote display
 * channel, prints a receipt and resets the form. The current entry lives in shared instance fields
 * read by the click handlers, the UI-thread message handler and a repeating TimerTask. Leaving
 * through cancel or home first rolls the session's totals into ODairyRegister.
 */
package com.cynonex.asan;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.adapter.CustomerAdapter;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MFATBasedRateChart;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.model.MSettings_Data;
import com.cynonex.asan.model.MSettings_Rate;
import com.cynonex.asan.server.ServerManager;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.services.Var;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.TypeWriter;
import com.cynonex.asan.utility.WidgetView;

import java.math.RoundingMode;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Server manager callbacks arrive here: channel list updates, name conflicts and incoming
 * messages, and onNewMessage is where device readings enter the form. Nearly all state sits in
 * package-private fields shared by the listeners, the timer thread and the message callback, so
 * changing what one field means affects several paths at once.
 */
public class MilkCollectionEntry extends BaseActivity implements MainActivityListener{

    private static final String TAG = "MilkCollectionEntry";
    RelativeLayout imgBuffaloLayout, imgCowLayout, CLRLayout, SNFLayout;
    /**
     * timer and timerTask are created lazily and torn down together. callMethodToDisplay builds
     * the task only when timerTask is null, startTimer schedules it only when timer is null, and
     * stopTimer nulls both. A cancelled TimerTask cannot be scheduled again, so it has to be
     * rebuilt.
     */
    Timer timer;
    TimerTask timerTask;
    Date datesFormat;
    /**
     * The formatters are built in onCreate from the decimal-point settings and use English
     * symbols, so the separator is a dot whatever the device locale. dfRate is applied to liters
     * as well as rates, so the rate decimal setting also fixes liter precision.
     */
    DecimalFormat dfAmount, dfFat, dfSNF, dfRate, dfFatSNF;
    EditText edtLitersValue, edtRateValue, edtFATValue, edtSNFValue, edtCLRValue;
    AutoCompleteTextView edtMemberCode;
    Button btnSearch, btnSubmit, btnCancel, btnShowDetails;
    TextView txtSessionDate, txtSessionTime, txtTotalLiterValue, txtTotalMemberValue, txtSessionType, txtAmountValue;
    ImageView sessionTypeIcon;
    TypeWriter txtMemberName, txMemberDetails;
    WidgetView wv;
    SharedPre sharedPre;
    DataBase db;
    GetWebServicesData gws;
    AlertDialogBox ad;
    /**
     * strCattleType is B for buffalo or C for cow and selects both the rejection limits and the
     * chart rows. An empty strMemberCodeValue means no member is chosen, which blocks submit and
     * makes onNewMessage drop readings. The Reject limits are strings from the Data settings and
     * are parsed on each submit.
     */
    String time, date, session, strTime, strSession, strKgRate = "0.0", strCattleType = "B", strMemberCodeValue = "", strEnterSearchKey, RejectCowMinFat, RejectCowMaxFat, RejectCowMinSNF, RejectCowMaxSNF, RejectBuffMinFat, RejectBuffMaxFat, RejectBuffMinSNF, RejectBuffMaxSNF, strDateFor, strDate;
    /**
     * Entry types start at 2 when settings allow manual entry and at 1 when they do not;
     * onNewMessage sets them to 0 once a matching device channel reports. Type 0 drops the
     * asterisk from receipt lines and makes member selection toggle the soft keyboard instead of
     * focusing the field. intAmount_Type mirrors PaymentOn values 0 and 1.
     */
    int intLitersEntryType = 2, intFAT_SNF_EntryType = 2, intAmount_Type = 1;
    /**
     * String copies of the entry being built. Submit reads and reformats them, onNewMessage fills
     * them from device readings, and the display task reads them on its timer thread every three
     * seconds. A non-number makes that run's parse throw, and the line for that run is skipped.
     */
    String strRate = "0", strLiter = "0", strSnf = "0.0", strFat = "0.0", strClr = "0", strAmount = "0";
    /**
     * A value of 0 in intAllowZeroFat or intAllowZeroSNF turns on the minimum FAT or SNF rejection
     * check on submit; any other value skips that check.
     */
    int intAllowZeroFat = 0, intAllowZeroSNF = 0, intSMSAlert = 0, intMailAlert = 0, intAllowLiterManual = 0, intAllowFatSNFManual = 0;
    /**
     * SampleNoEntry is recomputed for each save as one above the highest sample number already
     * used in this date and session.
     */
    int Code, SampleNoEntry = 0;
    MSettings_Data mSettingsData;
    MSettings_Rate mSettings;
    List<MSettings_Data> mSettings_datas;
    /**
     * AutoID holds the id string written with the next row; in update mode it takes the edited
     * row's id. CattleFullName (Buf or Cow) goes into the saved popup and the receipt. totalMember
     * is the profile count shown after the slash in the members counter.
     */
    String AutoID = "0", CattleFullName = "Buf", totalMember = "0";
    /**
     * Three digit flags appended to the end of the display lines. displayLiterDecimal becomes 1
     * when liters have a three-digit integer part, and displayAmountDecimal when an amount has
     * five, meaning only one decimal digit was kept. clearAllFields resets both, and
     * displayAddedWaterDecimal stays 1 in this class.
     */
    int displayLiterDecimal = 0, displayAmountDecimal = 0, displayAddedWaterDecimal = 1;
    /**
     * IsUpdate is 1 while a row returned from the summary screen is being edited. In that state
     * the cattle buttons are blocked, device messages are ignored, and callPriceAndPrint locks the
     * old row before inserting its replacement. clearAllFields sets it back to 0.
     */
    int IsUpdate = 0, updateCode = 0;
    /**
     * Filled from the edited row in onActivityResult. UpdatedCodeID picks the row to lock,
     * UpdatedAutoID is reused as the new row's AutoID, and the old weight, FAT, SNF and amount are
     * copied into the replacement row's Old columns.
     */
    String UpdatedAutoID = "", oldWeight = "", oldFat = "", oldSnf = "", oldAmount = "", UpdatedCodeID = "";
    /**
     * Character positions read from preferences and used to cut the reading out of a device
     * message; 0 turns a cut off. From is applied before Till, so Till counts from the already
     * shortened text. A cut is skipped when the text is not longer than the position.
     */
    int WgtSlcFrom = 0, WgtSlcTill = 0, MilkAnlSlcFrom = 0, MilkAnlSlcTill = 0;
    LinearLayout UpdateLayout;
    /**
     * changeSort shows the saved-entry summary and is closed by mPopUpDismissTimer;
     * changeSortPopUp asks whether to create a new member from the search button.
     */
    PopupWindow changeSort;
    PopupWindow changeSortPopUp;
    /**
     * Decimal-point settings arrive as text such as 1, 2 or 3. strDisplayLiter holds the last
     * four-character liters field built for the display. memCode, memberName and memberFName
     * describe the chosen member, and memberFName is the value that gets saved and printed.
     */
    String strFatDecimalPoint, strSNFDecimalPoint, strRateDecimalPoint, strDisplayLiter = "", memCode, memberFName,
            memberName;
    private CountDownTimer mPopUpDismissTimer;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private ServerManager serverManager;
    private PublicFunction PFun = null;
    private PublicAction PAct = null;
    /**
     * Channel names most recently reported by the server manager; updateChannelsList refills this
     * list under a lock on the list itself.
     */
    private ArrayList<String> channels;
    /**
     * Reported through isActivityOpen: true from creation and again on each onResume, false once
     * onDestroy starts.
     */
    private boolean isActivityOpen = true;
    /**
     * Counts each onNewMessage call, including ones later ignored on the UI thread, and is only
     * logged.
     */
    private int msgCounter = 0;
    /**
     * Remote display channel. It stays empty until a .channel3> message arrives, and the length
     * check before sending treats anything of one character or less as not connected.
     */
    private String channelName = "";
    /**
     * Set to channel1 when a liters reading is accepted, and used as the target of the T message
     * before each print; it stays empty if no reading has been accepted.
     */
    private String channelNameOne = "";

    /**
     * Handles only the storage request code. A grant does nothing further; a denial, or an empty
     * result array, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    try {
                        wv.toast("permission denied");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }
        }
    }

    /**
     * Setup runs in a fixed order: layout and header, helper objects, intent extras and dates,
     * settings from the database, formatters and limits, view lookups, then listeners and
     * counters. If either settings source is missing, the method returns after the dialog, leaving
     * the views unbound and no listeners attached.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_milk_collection_entry);
            setHeader(R.id.toolbar, R.id.titletool, getString(R.string.MilkCollectionEntry));
            // The font icon opens createPopup anchored on itself. showDetailsVisual runs here, and
            // again whenever onNewMessage sees a device class for the first time.
            ImageView fontBtn = (ImageView) findViewById(R.id.font);
            fontBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createPopup(MilkCollectionEntry.this, v);
                }
            });

            showDetailsVisual();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        wv = new WidgetView(MilkCollectionEntry.this);
        ad = new AlertDialogBox(MilkCollectionEntry.this);
        gws = new GetWebServicesData(MilkCollectionEntry.this);
        sharedPre = new SharedPre(MilkCollectionEntry.this);
        db = DataBase.getInstanceDB(MilkCollectionEntry.this);
        channels = new ArrayList<>();

        try {
            // The launching screen passes Time, Date in dd/MM/yyyy form and TypeSession as Morning
            // or Evening. The session becomes M or E, and any other value leaves strSession null.
            Intent intent = getIntent();
            time = intent.getStringExtra("Time");
            date = intent.getStringExtra("Date");
            session = intent.getStringExtra("TypeSession");

            strTime = time;
            if (session.equals("Morning")) {
                strSession = "M";
            } else if (session.equals("Evening")) {
                strSession = "E";
            }

            // The date is parsed once and written twice. strDateFor keeps dd/MM/yyyy for the
            // EffectiveDate filter of the FAT by SNF chart, and strDate uses yyyy-MM-dd for the
            // MilkCollection and ODairyRegister date filters. A parse failure is caught and leaves
            // both null.
            SimpleDateFormat srcDf = new SimpleDateFormat("dd/MM/yyyy");
            datesFormat = srcDf.parse(date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            strDateFor = dateFormat.format(datesFormat);
            SimpleDateFormat dateFormatTwo = new SimpleDateFormat("yyyy-MM-dd");
            strDate = dateFormatTwo.format(datesFormat);

            // Slice positions for weight and analyzer messages are read once here, so a preference
            // change takes effect the next time the screen is created.
            WgtSlcFrom = sharedPre.getIntValues("WgtSlcFrom");
            WgtSlcTill = sharedPre.getIntValues("WgtSlcTill");
            MilkAnlSlcFrom = sharedPre.getIntValues("MilkAnlSlcFrom");
            MilkAnlSlcTill = sharedPre.getIntValues("MilkAnlSlcTill");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try {
            // Data settings come back as a list, of which only the first row is used below. Rate
            // settings come back as one object, and a null RateDecimalPoints in it is treated as
            // unsaved settings.
            mSettings_datas = db.getSettings_Data("SELECT * FROM Settings_Data");
            mSettings = db.getSettings_Rate("SELECT * FROM Settings_Rate");
            PFun = new PublicFunction(this);
            PAct = new PublicAction(this);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Each missing settings source shows its own message and stops setup. When both are
        // present, the first Data settings row becomes mSettingsData for all later checks.
        if (mSettings.getRateDecimalPoints() == null) {
            ad.showAlertDialogFinish(getString(R.string.settings), "Set values in Rate/Amount Setting");
            return;
        } else if (mSettings_datas.size() == 0) {
            ad.showAlertDialogFinish(getString(R.string.settings), "Set values in Data Setting");
            return;
        } else {
            mSettingsData = mSettings_datas.get(0);
        }

        // Manual-entry and zero-value flags are copied out of the settings row. onNewMessage reads
        // the manual flags again from mSettingsData rather than from these copies.
        intAllowLiterManual = mSettingsData.getAllowLiterManual();
        intAllowFatSNFManual = mSettingsData.getAllowSNFFATManual();
        intAllowZeroFat = mSettingsData.getAllowZeroFAT();
        intAllowZeroSNF = mSettingsData.getAllowZeroSNF();


        // A manual flag of 1 maps to entry type 2 and anything else to 1; the value 0 is left for
        // onNewMessage to set when a device channel appears.
        if (intAllowLiterManual == 1) {
            intLitersEntryType = 2;
        } else {
            intLitersEntryType = 1;
        }

        if (intAllowFatSNFManual == 1) {
            intFAT_SNF_EntryType = 2;
        } else {
            intFAT_SNF_EntryType = 1;
        }

        strFatDecimalPoint = mSettingsData.getFATDecPoints();
        strSNFDecimalPoint = mSettingsData.getSNFDecPoints();
        strRateDecimalPoint = mSettings.getRateDecimalPoints().trim();
        // PaymentOn 0 and 1 are copied straight into intAmount_Type; PaymentOn 2 and any other
        // value keep the default 1.
        if (mSettings.getPaymentOn() == 0) {
            intAmount_Type = 0;
        } else if (mSettings.getPaymentOn() == 1) {
            intAmount_Type = 1;
        }

        // dfFatSNF truncates to one decimal, so 6.48 becomes 6.4, the precision the FAT by SNF
        // chart keys use. dfAmount rounds half up to two decimals, so 7.125 becomes 7.13, and it
        // is used for rates and amounts.
        dfAmount = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        dfFatSNF = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        dfFatSNF.setRoundingMode(RoundingMode.DOWN);
        dfAmount.setRoundingMode(RoundingMode.HALF_UP);
        // Rate setting 1 still gives two decimals, as do 2 and unknown values; only 3 gives three.
        // Every rate format truncates, so 44.279 with two decimals becomes 44.27, and the same
        // formatter later shapes liters.
        if (strRateDecimalPoint.equalsIgnoreCase("1")) {
            dfRate = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfRate.setRoundingMode(RoundingMode.DOWN);
        } else if (strRateDecimalPoint.equalsIgnoreCase("2")) {
            dfRate = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfRate.setRoundingMode(RoundingMode.DOWN);
        } else if (strRateDecimalPoint.equalsIgnoreCase("3")) {
            dfRate = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfRate.setRoundingMode(RoundingMode.DOWN);
        } else {
            dfRate = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfRate.setRoundingMode(RoundingMode.DOWN);
        }

        // FAT keeps 1, 2 or 3 decimals as configured, and two for any other value, always
        // truncating; with setting 1, a typed 4.56 is stored as 4.5.
        if (strFatDecimalPoint.equalsIgnoreCase("1")) {
            dfFat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfFat.setRoundingMode(RoundingMode.DOWN);
        } else if (strFatDecimalPoint.equalsIgnoreCase("2")) {
            dfFat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfFat.setRoundingMode(RoundingMode.DOWN);
        } else if (strFatDecimalPoint.equalsIgnoreCase("3")) {
            dfFat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfFat.setRoundingMode(RoundingMode.DOWN);
        } else {
            dfFat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfFat.setRoundingMode(RoundingMode.DOWN);
        }

        // SNF precision follows the same rule as FAT, using its own setting, so 8.79 with setting
        // 1 becomes 8.7.
        if (strSNFDecimalPoint.equalsIgnoreCase("1")) {
            dfSNF = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfSNF.setRoundingMode(RoundingMode.DOWN);
        } else if (strSNFDecimalPoint.equalsIgnoreCase("2")) {
            dfSNF = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfSNF.setRoundingMode(RoundingMode.DOWN);
        } else if (strSNFDecimalPoint.equalsIgnoreCase("3")) {
            dfSNF = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfSNF.setRoundingMode(RoundingMode.DOWN);
        } else {
            dfSNF = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            dfSNF.setRoundingMode(RoundingMode.DOWN);
        }

        // Rejection limits are kept per cattle type. Submit compares only the minimum FAT and SNF
        // values, formatting each limit with the same formatter as the entry before comparing.
        RejectCowMinFat = mSettingsData.getRejectionCowMinFAT();
        RejectCowMaxFat = mSettingsData.getRejectionCowMaxFAT();
        RejectCowMinSNF = mSettingsData.getRejectionCowMinSNF();
        RejectCowMaxSNF = mSettingsData.getRejectionCowMaxSNF();

        RejectBuffMinFat = mSettingsData.getRejectionBuffMinFAT();
        RejectBuffMaxFat = mSettingsData.getRejectionBuffMaxFAT();
        RejectBuffMinSNF = mSettingsData.getRejectionBuffMinSNF();
        RejectBuffMaxSNF = mSettingsData.getRejectionBuffMaxSNF();

        try {
            UpdateLayout = (LinearLayout) findViewById(R.id.UpdateLayout);
            txtMemberName = (TypeWriter) findViewById(R.id.txtMemberName);
            txMemberDetails = (TypeWriter) findViewById(R.id.txMemberDetails);
            sessionTypeIcon = (ImageView) findViewById(R.id.sessionTypeIcon);
            txtSessionType = (TextView) findViewById(R.id.txtSessionType);
            txtSessionDate = (TextView) findViewById(R.id.txtSessionDate);
            txtSessionTime = (TextView) findViewById(R.id.txtSessionTime);
            txtTotalLiterValue = (TextView) findViewById(R.id.txtTotalLiterValue);
            txtTotalMemberValue = (TextView) findViewById(R.id.txtTotalMemberValue);
            txtAmountValue = (TextView) findViewById(R.id.txtAmountValue);
            imgBuffaloLayout = (RelativeLayout) findViewById(R.id.imgBuffaloLayout);
            imgCowLayout = (RelativeLayout) findViewById(R.id.imgCowLayout);
            SNFLayout = (RelativeLayout) findViewById(R.id.SNFLayout);
            CLRLayout = (RelativeLayout) findViewById(R.id.CLRLayout);
            edtMemberCode = (AutoCompleteTextView) findViewById(R.id.edtMemberCode);
            edtLitersValue = (EditText) findViewById(R.id.edtLitersValue);
            edtRateValue = (EditText) findViewById(R.id.edtRateValue);
            edtFATValue = (EditText) findViewById(R.id.edtFATValue);
            edtSNFValue = (EditText) findViewById(R.id.edtSNFValue);
            edtCLRValue = (EditText) findViewById(R.id.edtCLRValue);
            btnShowDetails = (Button) findViewById(R.id.btnShowDetails);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            btnSearch = (Button) findViewById(R.id.btnSearch);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "", "");
        }

        // Cancel, like the toolbar home button, first rolls this session's totals into
        // ODairyRegister and then closes the screen.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateODairyRegister();
                finish();

            }
        });
        // Opens the session summary with the date and session. A RESULT_OK reply for request code
        // 1 carrying objectValues puts this screen into update mode in onActivityResult.
        btnShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MilkCollectionEntry.this, ShowSumaryActivity.class);
                intent.putExtra("Date", strDate);
                intent.putExtra("Session", strSession);
                startActivityForResult(intent, 1);
            }
        });

        try {
            // Totals count only unlocked rows, so an edited entry is counted once, through its
            // replacement. The sum text goes through replaceNullZero before display.
            txtTotalLiterValue.setText(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate='" + strDate + "' AND CollSession='" + strSession + "'  AND Locked <>'1'")));

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "onCreate", "", "");
        }

        // Only the two known sessions set an icon and label; other values leave the layout
        // defaults.
        if (session.equalsIgnoreCase("Morning")) {
            sessionTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.morning));
            txtSessionType.setText(getString(R.string.Morning));
        } else if (session.equalsIgnoreCase("Evening")) {
            sessionTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.night));
            txtSessionType.setText(getString(R.string.Evening));
        }

        txtSessionDate.setText(date);
        txtSessionTime.setText(time);
        // The rate box starts at 0 and is later filled only by submit or by onActivityResult.
        edtRateValue.setText(strRate);


        // The entry types are 1 or 2 at this point, so the measurement fields start editable;
        // device readings make them unfocusable later in onNewMessage.
        if (intLitersEntryType == 2 || intLitersEntryType == 1) {
            edtLitersValue.setFocusable(true);
            edtLitersValue.setFocusableInTouchMode(true);
        } else{
            edtLitersValue.setFocusable(false);
            edtLitersValue.setFocusableInTouchMode(false);
        }

        if (intFAT_SNF_EntryType == 2 || intFAT_SNF_EntryType == 1) {
            edtFATValue.setFocusable(true);
            edtFATValue.setFocusableInTouchMode(true);
            edtSNFValue.setFocusable(true);
            edtSNFValue.setFocusableInTouchMode(true);
            edtCLRValue.setFocusable(true);
            edtCLRValue.setFocusableInTouchMode(true);
        } else{
            edtFATValue.setFocusable(false);
            edtFATValue.setFocusableInTouchMode(false);
            edtSNFValue.setFocusable(false);
            edtSNFValue.setFocusableInTouchMode(false);
            edtCLRValue.setFocusable(false);
            edtCLRValue.setFocusableInTouchMode(false);
        }


        // PaymentType 0 prices on FAT alone. SNF and CLR are hidden, greyed and made unfocusable,
        // and a zero-length InputFilter stops any text reaching the SNF box. Tapping those areas
        // shows a view message explaining that FAT-based pricing is selected.
        if (mSettings.getPaymentType() == 0) {
            edtSNFValue.setFocusableInTouchMode(false);
            edtSNFValue.setFocusable(false);
            edtCLRValue.setFocusableInTouchMode(false);
            edtCLRValue.setFocusable(false);
            CLRLayout.setVisibility(View.INVISIBLE);
            SNFLayout.setVisibility(View.INVISIBLE);
            TextView txtSNF = (TextView) findViewById(R.id.txtSNF);
            txtSNF.setTextColor(ContextCompat.getColor(this, R.color.txtDisable));
            TextView txtCLR = (TextView) findViewById(R.id.txtCLR);
            txtCLR.setTextColor(ContextCompat.getColor(this, R.color.txtDisable));
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(0);
            edtSNFValue.setFilters(fArray);
            edtCLRValue.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.txtDisableBg));
            edtSNFValue.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.txtDisableBg));
            CLRLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    ad.showViewMessage(v, "Fat Based Rate Calculation is selected.");
                }
            });
            SNFLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    ad.showViewMessage(v, "Fat Based Rate Calculation is selected.");
                }
            });
            edtCLRValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ad.showViewMessage(v, "Fat Based Rate Calculation is selected.");
                }
            });
            SNFLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ad.showViewMessage(v, "Fat Based Rate Calculation is selected.");
                }
            });

        } else if (mSettings.getPaymentType() == 1) {
            edtCLRValue.setFocusableInTouchMode(false);
            edtCLRValue.setFocusable(false);
            CLRLayout.setVisibility(View.INVISIBLE);
            SNFLayout.setVisibility(View.VISIBLE);
        } else if (mSettings.getPaymentType() == 2) {
            CLRLayout.setVisibility(View.VISIBLE);
            SNFLayout.setVisibility(View.VISIBLE);
        }
        // Submit works in four stages over the shared fields. It reads and reformats the inputs,
        // checks the cattle-specific minimums, and computes strRate and strAmount from the chart
        // chosen by the settings. It then saves and prints through callPriceAndPrint, asking for
        // confirmation first when the rate is zero.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // A member must be chosen first. strMemberCodeValue is set only by the
                    // drop-down, a confirmed typed code, the new-member button or update mode.
                    if (strMemberCodeValue.length() == 0) {
                        wv.toast("Please Select Member .");
                        return;
                    }
                    // Empty text, a lone dot or a lone minus is refused with a toast. Other
                    // unparseable text throws into the catch below, which only logs and lets
                    // submit continue.
                    strLiter = edtLitersValue.getText().toString().trim();
                    if (strLiter.length() == 0 || strLiter.equals(".") || strLiter.equals("-")) {
                        wv.toast("Please Enter Liter");
                        return;
                    }
                    // Liters go through dfRate, so they take the rate's decimal count and
                    // truncate; with two decimals, 12.349 becomes 12.34.
                    strLiter = dfRate.format(Double.parseDouble(strLiter));

                    strFat = edtFATValue.getText().toString().trim();
                    if (strFat.length() == 0 || strFat.equals(".") || strFat.equals("-")) {
                        wv.toast("Please Enter Fat.");
                        return;
                    }
                    strFat = dfFat.format(Double.parseDouble(strFat));
                    // SNF is read from its box only under PaymentType 1. Otherwise strSnf keeps
                    // its current value, which starts as 0.0 and may hold the last analyzer
                    // reading.
                    if (mSettings.getPaymentType() == 1) {
                        strSnf = edtSNFValue.getText().toString().trim();
                        if (strSnf.length() == 0 || strSnf.equals(".") || strSnf.equals("-")) {
                            wv.toast("Please Enter SNF.");
                            return;
                        }
                        strSnf = dfSNF.format(Double.parseDouble(strSnf));
                    }
                    // CLR and the amount text are taken as displayed; the amount is replaced below
                    // once a rate is found.
                    strClr = edtCLRValue.getText().toString().trim();
                    strAmount = txtAmountValue.getText().toString();

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "NumberFormatException", "", "");
                    e.printStackTrace();
                }

                try {
                    // FAT and SNF are formatted again here, so the checks and chart queries see
                    // the configured precision even when the first block stopped early on an
                    // exception.
                    strFat = dfFat.format(Double.parseDouble(strFat));
                    strSnf = dfSNF.format(Double.parseDouble(strSnf));

                    // Each limit is formatted with the entry's formatter before comparing, so both
                    // sides share the same truncated precision; a cow FAT of 3.1 against a minimum
                    // of 3.2 stops the submit with a message. Unknown cattle types skip the
                    // checks, and a parse error here is logged while submit continues.
                    if (strCattleType.equalsIgnoreCase("C")) {
                        if (intAllowZeroFat == 0) {
                            if (Double.parseDouble(strFat) < Double.parseDouble(dfFat.format(Double.parseDouble(RejectCowMinFat)))) {
                                ad.showViewMessage(v, " FAT is less than Minimum FAT required (" + RejectCowMinFat + "). Can not submit.");
                                return;
                            }
                        }
                        if (mSettings.getPaymentType() == 1 && intAllowZeroSNF == 0) {
                            if (Double.parseDouble(strSnf) < Double.parseDouble(dfSNF.format(Double.parseDouble(RejectCowMinSNF)))) {
                                ad.showViewMessage(v, "SNF is less than Minimum SNF required ( " + RejectCowMinSNF + "). Can not submit.");
                                return;
                            }
                        }
                    } else if (strCattleType.equalsIgnoreCase("B")) {
                        if (intAllowZeroFat == 0) {
                            if (Double.parseDouble(strFat) < Double.parseDouble(dfFat.format(Double.parseDouble(RejectBuffMinFat)))) {
                                ad.showViewMessage(v, " FAT is less than Minimum FAT required (" + RejectBuffMinFat + "). Can not submit.");
                                return;
                            }
                        }

                        if (mSettings.getPaymentType() == 1 && intAllowZeroSNF == 0) {
                            if (Double.parseDouble(strSnf) < Double.parseDouble(dfSNF.format(Double.parseDouble(RejectBuffMinSNF)))) {
                                ad.showViewMessage(v, "SNF is less than Minimum SNF required ( " + RejectBuffMinSNF + "). Can not submit.");
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                // The pricing path depends on PaymentType and PaymentOn: 0 with 1 uses the manual
                // FAT bands, 0 with 0 the FAT chart with a fallback to its top band, 0 with 2 the
                // per-FAT-value table, and 1 the FAT by SNF chart. Each path sets strRate per
                // liter, and the first two also set strKgRate.
                if (mSettings != null) {
                    if ((mSettings.getPaymentType() == 0) & (mSettings.getPaymentOn() == 1)) {
                        if (strCattleType.equalsIgnoreCase("B")) {

                            try {
                                // A band matches when it contains the FAT or lies wholly below it.
                                // ORDER BY ToFat DESC LIMIT 1 keeps the highest match: the
                                // containing band if there is one, otherwise the top band under
                                // the FAT. A FAT below every band matches nothing. CattleType 1 is
                                // used for buffalo in this table.
                                String query = "SELECT * FROM FATBasedRateChartManual WHERE "
                                        + "((ToFat >= '" + strFat + "' AND FromFat <= '" + strFat + "') OR (ToFat <= '" + strFat + "')) "
                                        + "AND CattleType = '1' "
                                        + "AND IFNULL(Locked, '0') != '1' "
                                        + "ORDER BY ToFat DESC LIMIT 1";

                                MFATBasedRateChart mFATBasedRateChart = db.getFATBasedRateChart(query);

                                // A null rate means no band matched; the error stops submit before
                                // anything is saved.
                                if (mFATBasedRateChart.getRate() == null) {
                                    ad.showError("Fat Below Permissible Limit - Buff.");
                                    return;
                                }
                                double calculatedAmount = 0.0;
                                // Rate per liter is (kg-fat rate minus buffalo commission) times
                                // FAT over 100, with FAT capped at the band's ToFat. Chart rate
                                // 700, commission 20 and FAT 6.5 give 680 × 6.5 / 100 = 44.2,
                                // formatted as 44.20.
                                if (Double.parseDouble(strFat) > Double.parseDouble(mFATBasedRateChart.getToFat())) {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getBuffCommissionRate())) * (Double.parseDouble(mFATBasedRateChart.getToFat()))) / 100;
                                } else {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getBuffCommissionRate())) * (Double.parseDouble(strFat))) / 100;
                                }

                                // strKgRate keeps the chart's raw per-kilogram rate for the popup,
                                // the receipt and the KgFatRate column.
                                strRate = dfAmount.format(calculatedAmount);
                                strKgRate = wv.replaceNullZero(mFATBasedRateChart.getRate());

                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                return;
                            }
                        } else if (strCattleType.equalsIgnoreCase("C")) {
                            // Same band lookup for cow, with CattleType 0 and its own error text.
                            String query = "SELECT * from FATBasedRateChartManual WHERE ((ToFat >= '" + strFat + "' AND FromFat <= '" + strFat + "') OR (ToFat <='" + strFat + "') ) AND CattleType='0' AND IFNULL(Locked, '0') != '1' ORDER BY ToFat DESC LIMIT 1";
                            MFATBasedRateChart mFATBasedRateChart = db.getFATBasedRateChart(query);
                            if (mFATBasedRateChart.getRate() == null) {
                                ad.showError("Fat Below Permissible Limit - Cow.");
                                return;
                            }
                            double calculatedAmount = 0.0;
                            try {
                                strKgRate = wv.replaceNullZero(mFATBasedRateChart.getRate());
                                // Cow rates add a grade factor from the Rate settings to the FAT:
                                // (rate minus cow commission) × (factor + FAT) / 100. Rate 600,
                                // commission 10, factor 2 and FAT 4.0 give 590 × 6.0 / 100 = 35.4.
                                // A grade outside 1 to 3 leaves the amount at 0.0, which leads to
                                // the zero-rate prompt.
                                int grade = mFATBasedRateChart.getGrade();
                                if (Double.parseDouble(strFat) > Double.parseDouble(mFATBasedRateChart.getToFat())) {
                                    if (grade == 1) {
                                        calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade1Factor())) + Double.parseDouble(mFATBasedRateChart.getToFat()))) / 100;
                                    } else if (grade == 2) {
                                        calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade2Factor())) + Double.parseDouble(mFATBasedRateChart.getToFat()))) / 100;
                                    } else if (grade == 3) {
                                        calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade3Factor())) + Double.parseDouble(mFATBasedRateChart.getToFat()))) / 100;
                                    }
                                } else {
                                    if (grade == 1) {
                                        calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade1Factor())) + Double.parseDouble(strFat))) / 100;
                                    } else if (grade == 2) {
                                        calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade2Factor())) + Double.parseDouble(strFat))) / 100;
                                    } else if (grade == 3) {
                                        calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade3Factor())) + Double.parseDouble(strFat))) / 100;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure in the cow calculation is shown as an ERROR dialog
                                // with the exception text, and submit stops.
                                ad.showAlertDialog("ERROR", e.getMessage());
                                Crashlytics.logException(e);
                                return;
                            }
                            strRate = dfAmount.format(calculatedAmount);

                        }
                        // Amount is liters times the per-liter rate, rounded half up: 10.5 L at
                        // 44.20 gives 464.10. Both boxes are refreshed to show the result.
                        strAmount = dfAmount.format(Double.parseDouble(strLiter) * Double.parseDouble(strRate));
                        txtAmountValue.setText(strAmount);
                        edtRateValue.setText(strRate);
                    } else if ((mSettings.getPaymentType() == 0) & (mSettings.getPaymentOn() == 0)) {
                        if (strCattleType.equalsIgnoreCase("B")) {
                            try {
                                // This chart needs a band that contains the FAT exactly. ORDER BY
                                // EffectiveDate decides which row comes first when several bands
                                // match, and getFATBasedRateChart reads from that result.
                                String query = "SELECT * FROM FATBasedRateChart WHERE IFNULL(Locked,'0') != '1' AND FromFat <= '" + strFat + "' AND ToFat  >= '" + strFat + "'  AND CattleType = '1' ORDER BY EffectiveDate";
                                MFATBasedRateChart mFATBasedRateChart = db.getFATBasedRateChart(query);
                                if (mFATBasedRateChart.getRate() == null) {
                                    // With no band, the largest buffalo ToFat is fetched. Only a
                                    // FAT above it, with a non-zero maximum, leads to a second
                                    // lookup of the row at the chart's highest ToFat. Gaps between
                                    // bands and a FAT below the chart still fail.
                                    String MaxFat = db.get_ScalarQueryStringFromDB("Select Max(ToFat) From FATBasedRateChart Where CattleType='1' AND ifnull(Locked,'0')!='1'");
                                    if (MaxFat != null && !MaxFat.equalsIgnoreCase("0")) {
                                        if (Double.valueOf(strFat) > Double.valueOf(MaxFat)) {
                                            query = "SELECT * FROM FATBasedRateChart WHERE (ToFat = (select Max(ToFat) FROM FATBasedRateChart)) AND CattleType = '1' AND IFNULL(Locked,'0') != '1' ORDER BY ToFat DESC LIMIT 1";
                                            mFATBasedRateChart = db.getFATBasedRateChart(query);
                                        }
                                    }
                                }

                                if (mFATBasedRateChart.getRate() == null) {
                                    ad.showError("Fat Below Permissible Limit - Buff.");
                                    return;
                                }
                                double calculatedAmount = 0.0;
                                // Same per-liter formula as the manual buffalo bands; the cap at
                                // ToFat takes effect only when the fallback row was used.
                                if (Double.parseDouble(strFat) > Double.parseDouble(mFATBasedRateChart.getToFat())) {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getBuffCommissionRate())) * (Double.parseDouble(mFATBasedRateChart.getToFat()))) / 100;
                                } else {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getBuffCommissionRate())) * (Double.parseDouble(strFat))) / 100;
                                }
                                strRate = dfAmount.format(calculatedAmount);
                                strKgRate = wv.replaceNullZero(mFATBasedRateChart.getRate());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                return;
                            }
                        } else if (strCattleType.equalsIgnoreCase("C")) {
                            // Cow version of the dated chart lookup, with CattleType 0 and the
                            // same fallback rule.
                            String query = "SELECT * FROM FATBasedRateChart WHERE IFNULL(Locked,'0') != '1' AND FromFat <= '" + strFat + "' AND ToFat >= '" + strFat + "' AND CattleType = '0' ORDER BY EffectiveDate";
                            MFATBasedRateChart mFATBasedRateChart = db.getFATBasedRateChart(query);
                            if (mFATBasedRateChart.getRate() == null) {
                                String MaxFat = db.get_ScalarQueryStringFromDB("Select Max(ToFat) From FATBasedRateChart Where CattleType='0' AND ifnull(Locked,'0')!='1'");
                                if (MaxFat != null && !MaxFat.equalsIgnoreCase("0")) {
                                    if (Double.valueOf(strFat) > Double.valueOf(MaxFat)) {
                                        query = "SELECT * FROM FATBasedRateChart WHERE (ToFat = (SELECT Max(ToFat) FROM FATBasedRateChart)) AND CattleType = '0' AND IFNULL(Locked,'0') != '1' ORDER BY ToFat DESC LIMIT 1";
                                        mFATBasedRateChart = db.getFATBasedRateChart(query);
                                    }
                                }
                            }
                            if (mFATBasedRateChart.getRate() == null) {
                                ad.showError("Fat Below Permissible Limit - Cow.");
                                return;
                            }
                            double calculatedAmount = 0.0;
                            strKgRate = wv.replaceNullZero(mFATBasedRateChart.getRate());
                            int grade = mFATBasedRateChart.getGrade();
                            // Grade factors apply exactly as on the manual cow path, with FAT
                            // capped at the fallback band's ToFat.
                            if (Double.parseDouble(strFat) > Double.parseDouble(mFATBasedRateChart.getToFat())) {
                                if (grade == 1) {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade1Factor())) + Double.parseDouble(mFATBasedRateChart.getToFat()))) / 100;
                                } else if (grade == 2) {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade2Factor())) + Double.parseDouble(mFATBasedRateChart.getToFat()))) / 100;
                                } else if (grade == 3) {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade3Factor())) + Double.parseDouble(mFATBasedRateChart.getToFat()))) / 100;
                                }
                            } else {
                                if (grade == 1) {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade1Factor())) + Double.parseDouble(strFat))) / 100;
                                } else if (grade == 2) {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade2Factor())) + Double.parseDouble(strFat))) / 100;
                                } else if (grade == 3) {
                                    calculatedAmount = ((Double.parseDouble(wv.replaceNullZero(mFATBasedRateChart.getRate())) - Double.parseDouble(mSettings.getCowCommissionRate())) * ((Double.parseDouble(mSettings.getCowGrade3Factor())) + Double.parseDouble(strFat))) / 100;
                                }
                            }
                            strRate = dfAmount.format(calculatedAmount);
                        }
                        strAmount = dfAmount.format(Double.parseDouble(strLiter) * Double.parseDouble(strRate));
                        txtAmountValue.setText(strAmount);
                        edtRateValue.setText(strRate);
                    } else if ((mSettings.getPaymentType() == 0) & (mSettings.getPaymentOn() == 2)) {
                        if (strCattleType.equalsIgnoreCase("B")) {
                            try {
                                // The stored Rate is used as the per-liter rate with no further
                                // arithmetic, keyed by the FAT passed through M21D and cattle
                                // letter B. A result of 0 triggers a lookup at the largest
                                // FatValue only when the FAT exceeds it. Otherwise the rate stays
                                // 0 and the zero-rate prompt follows.
                                String query = "SELECT Rate FROM FATBaseRateChartForOnlyFat WHERE FatValue = '" + wv.M21D(strFat) + "' AND CattleType = 'B' ORDER BY EffectiveDate";
                                strRate = db.get_ScalarQueryStringFromDB(query);
                                if (strRate.equalsIgnoreCase("0")) {
                                    String max = db.get_ScalarQueryStringFromDB("SELECT Max(FatValue) FROM FATBaseRateChartForOnlyFat WHERE  CattleType = 'B' ORDER BY EffectiveDate");
                                    if (Double.valueOf(strFat) > Double.valueOf(max)) {
                                        query = "SELECT Rate FROM FATBaseRateChartForOnlyFat WHERE FatValue = '" + max + "' AND CattleType = 'B' ORDER BY EffectiveDate";
                                        strRate = db.get_ScalarQueryStringFromDB(query);
                                    } else {
                                        strRate = "0";
                                    }
                                }
                                // Formatted to two decimals; exceptions on this path are logged,
                                // and submit continues with whatever strRate then holds.
                                strRate = dfAmount.format(Double.valueOf(strRate));
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                        } else if (strCattleType.equalsIgnoreCase("C")) {
                            try {
                                // Cow lookup in the same table with cattle letter C; here an
                                // exception is only printed.
                                String query = "SELECT Rate FROM FATBaseRateChartForOnlyFat WHERE FatValue = '" + wv.M21D(strFat) + "' AND CattleType = 'C' ORDER BY EffectiveDate";
                                strRate = db.get_ScalarQueryStringFromDB(query);
                                if (strRate.equalsIgnoreCase("0")) {
                                    String max = db.get_ScalarQueryStringFromDB("SELECT Max(FatValue) FROM FATBaseRateChartForOnlyFat WHERE  CattleType = 'C' ORDER BY EffectiveDate");
                                    if (Double.valueOf(strFat) > Double.valueOf(max)) {
                                        query = "SELECT Rate FROM FATBaseRateChartForOnlyFat WHERE FatValue = '" + max + "' AND CattleType = 'C' ORDER BY EffectiveDate";
                                        strRate = db.get_ScalarQueryStringFromDB(query);
                                    } else {
                                        strRate = "0";
                                    }
                                }
                                strRate = dfAmount.format(Double.valueOf(strRate));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // On this path the rate box shows the table rate, and the amount uses it
                        // unchanged.
                        strAmount = dfAmount.format(Double.parseDouble(strLiter) * Double.parseDouble(strRate));
                        txtAmountValue.setText(strAmount);
                        edtRateValue.setText(strRate);
                    } else if (mSettings.getPaymentType() == 1) {

                        // The FAT by SNF chart stores one column per FAT value. FAT truncated to
                        // one decimal names the column, so 6.48 becomes 6.4 and column FAT_6_4,
                        // and SNF truncated the same way selects the row, so 8.57 matches 8.5.
                        // strFat itself is overwritten, so the saved and printed FAT has one
                        // decimal on this path.
                        if (strCattleType.equalsIgnoreCase("B")) {
                            try {
                                strFat = dfFatSNF.format(Double.parseDouble(strFat));
                                String strFatRepl = "FAT_" + strFat.replace(".", "_");
                                double objAmount = 0.0;
                                // Only rows whose EffectiveDate text compares at or below
                                // strDateFor qualify, and CattleType B picks buffalo rows.
                                String query = "SELECT " + strFatRepl + " FROM FATBasedRateChartManualExcel WHERE SNF = '" + dfFatSNF.format(Double.parseDouble(strSnf)) + "' AND CattleType = 'B' AND EffectiveDate <= ('" + strDateFor + "') ORDER BY EffectiveDate";
                                String objRate = db.get_ScalarQueryStringFromDB(query);
                                // A null result means no row matched and stops submit with an
                                // error naming the cattle type.
                                if (objRate == null) {
                                    ad.showError("NO Rate found using this criteria. - Buff.");
                                    return;
                                }
                                objAmount = Double.parseDouble(wv.replaceNullZero(objRate));
                                strRate = dfAmount.format(objAmount);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                return;
                            }
                        } else if (strCattleType.equalsIgnoreCase("C")) {
                            try {
                                strFat = dfFatSNF.format(Double.parseDouble(strFat));
                                String strFatRepl = "FAT_" + strFat.replace(".", "_");
                                double objAmount = 0.0;
                                String query = "SELECT " + strFatRepl + " FROM FATBasedRateChartManualExcel WHERE SNF = '" + dfFatSNF.format(Double.parseDouble(strSnf)) + "' AND CattleType = 'C' AND EffectiveDate <= ('" + strDateFor + "') ORDER BY EffectiveDate";
                                String objRate = db.get_ScalarQueryStringFromDB(query);
                                if (objRate == null) {
                                    ad.showError("NO Rate found using this criteria. - Cow.");
                                    return;
                                }
                                objAmount = Double.parseDouble(wv.replaceNullZero(objRate));
                                strRate = dfAmount.format(objAmount);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                return;
                            }
                        }
                        // Amount uses the chart value as the per-liter rate, as on the other
                        // paths.
                        strAmount = dfAmount.format(Double.parseDouble(strLiter) * Double.parseDouble(strRate));
                        txtAmountValue.setText(strAmount);
                    }
                } else {
                    ad.showViewMessage(v, "No Values Set For Rate Chart Calculation");
                }

                // An exact zero rate, for example from a zero chart value or an unmatched grade,
                // asks before saving. Accept saves and prints; Reject keeps the form filled for
                // correction.
                if (Double.parseDouble(strRate) == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MilkCollectionEntry.this);
                    builder.setMessage("Rate is 0 for given fat and snf.")
                            .setCancelable(false)
                            .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                    dialog.dismiss();
                                    callPriceAndPrint(v);
                                }
                            })
                            .setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                } else {
                    callPriceAndPrint(v);
                }

            }
        });

        // Manual cattle switch, blocked in update mode so the replacement row keeps the edited
        // row's cattle. It also starts the display loop through displayDataFirst.
        imgBuffaloLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsUpdate == 1) {
                    wv.toast("Cattle type can't change in Update Mode.");
                    return;
                }
                CattleFullName = "Buf";
                strCattleType = "B";
                imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                displayDataFirst();

            }
        });

        imgCowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsUpdate == 1) {
                    wv.toast("Cattle type can't change in Update Mode.");
                    return;
                }
                CattleFullName = "Cow";
                strCattleType = "C";
                imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                displayDataFirst();
            }
        });

        // Member profiles for the drop-down are loaded once here, so a profile added later through
        // the search button appears only after the screen is created again.
        List<MMembersProfile> mMembersProfiles = db.getMembersProfile("Select * FROM MembersProfile");
        CustomerAdapter cAdapter = new CustomerAdapter(MilkCollectionEntry.this, R.layout.autosearch, R.id.customerNameLabel, mMembersProfiles);
        edtMemberCode.setAdapter(cAdapter);
        edtMemberCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion sets the member fields and takes the cattle type from the
                // profile when it is B or C; otherwise the current selection stays.
                MMembersProfile curValue = (MMembersProfile) parent.getItemAtPosition(position);
                String mName = curValue.getFname() + " " + curValue.getLname() + "( " + curValue.getMemberName() + " )";
                txtMemberName.setText(mName);
                txtMemberName.setCharacterDelay(1500);
                memCode = curValue.getMemCode();
                memberName = curValue.getMemberName();
                memberFName = wv.replaceNull(curValue.getFname()) + " " + wv.replaceNull(curValue.getLname());
                strMemberCodeValue = memCode;
                try {
                    txMemberDetails.setText(getString(R.string.NoOfCows) + " = " + curValue.getNoOfCows() + "\n"
                            + getString(R.string.NoOfBuffalo) + " = " + curValue.getNoOfBuffalos());
                    if (curValue.getCattleTypeName().equalsIgnoreCase("B")) {
                        CattleFullName = "Buf";
                        strCattleType = "B";
                        imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                        imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                    } else if (curValue.getCattleTypeName().equalsIgnoreCase("C")) {
                        CattleFullName = "Cow";
                        strCattleType = "C";
                        imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                        imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                // When a device supplies the value (entry type 0), the soft keyboard is toggled
                // instead of focusing the field. Liters are handled second, so when both are typed
                // by hand the liters box ends up with focus.
                if (intFAT_SNF_EntryType == 0) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    edtFATValue.requestFocus();
                }

                if (intLitersEntryType == 0) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    edtLitersValue.requestFocus();
                }

                try {
                    // Any earlier row of this member in this date and session, locked or not,
                    // gives a non-zero Code and prompts: Add keeps the member and starts the
                    // display, No clears the form.
                    String query = "Select Code From MilkCollection WHERE CollSession = '" + strSession + "' AND MemCode = " + sqlText(strMemberCodeValue) + " AND CollDate = '" + strDate + "'";
                    String max = db.get_ScalarQueryStringFromDB(query);
                    if (!wv.replaceNullZero(max).equalsIgnoreCase("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MilkCollectionEntry.this);
                        builder.setMessage("This member already poured milk this session. Would you like to add more?")
                                .setCancelable(false)
                                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                        dialog.dismiss();
                                        displayDataFirst();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                        dialog.cancel();
                                        clearAllFields();
                                    }
                                });
                        builder.create().show();
                    } else {
                        displayDataFirst();
                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });

        // Handles codes typed by hand. The new-member search button shows only while the box is
        // empty, and afterTextChanged acts once a marker character is typed.
        edtMemberCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.toString().equalsIgnoreCase("")) {
                        btnSearch.setVisibility(View.VISIBLE);
                    } else {
                        btnSearch.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                Log.e("TAG", "TAG--" + s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TAG", "TAG-1-" + s);

                // Empty text, such as that set by clearAllFields, returns at once, and text with
                // neither marker also does nothing.
                if (s == null) {
                    return;
                } else {
                    String s1 = s.toString();
                    if (s1.equalsIgnoreCase("")) {
                        return;
                    } else if ((s1.length() == 1) & (s1.contains(".") | s1.contains("*"))) {
                        wv.toast("Please Enter MemberCode");
                        return;
                    } else if (s1.contains(".") | s1.contains("*")) {
                        // A trailing "." selects buffalo, a trailing "*" selects cow
                        String charAt = s1.substring(s1.length() - 1);
                        if (charAt.contains(".") | charAt.contains("*")) {
                            // The cattle choice tests the whole text with contains, so a dot
                            // anywhere wins over a trailing asterisk: 12.* selects buffalo.
                            // displayDataFirst starts the display loop before the member is looked
                            // up.
                            if (s1.contains(".")) {
                                CattleFullName = "Buf";
                                strCattleType = "B";
                                imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                                imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                                displayDataFirst();
                            } else if (s1.contains("*")) {
                                CattleFullName = "Cow";
                                strCattleType = "C";
                                imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                                imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                                displayDataFirst();
                            }
                            // Both markers are removed and the rest goes through M4D, the same
                            // call applied to MemCode when rows are saved, before the profile
                            // lookup.
                            String enteredCode = s1.replace(".", "").replaceAll("\\*", "");
                            enteredCode = wv.M4D(enteredCode);
                            List<MMembersProfile> mMembersProfiles = db.getMembersProfile("Select * FROM MembersProfile WHERE MemCode = " + sqlText(enteredCode));
                            if (mMembersProfiles.size() > 0) {
                                MMembersProfile objCustomerDetails = mMembersProfiles.get(0);
                                // Without a member name, the first name is shown inside the
                                // brackets instead.
                                if (objCustomerDetails.getMemberName() != null) {
                                    txtMemberName.setText(objCustomerDetails.getFname() + " " + objCustomerDetails.getLname() + "( " + objCustomerDetails.getMemberName() + " )");
                                } else {
                                    txtMemberName.setText(objCustomerDetails.getFname() + " " + objCustomerDetails.getLname() + "( " + objCustomerDetails.getFname() + " )");
                                }
                                txtMemberName.setCharacterDelay(1500);
                                memCode = objCustomerDetails.getMemCode();

                                memberName = objCustomerDetails.getMemberName();
                                memberFName = wv.replaceNull(objCustomerDetails.getFname()) + " " + wv.replaceNull(objCustomerDetails.getLname());

                                // A profile cattle type of B or C overrides the one chosen by the
                                // marker.
                                if (objCustomerDetails.getCattleTypeName().equalsIgnoreCase("B")) {
                                    CattleFullName = "Buf";
                                    strCattleType = "B";
                                    imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                                    imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                                } else if (objCustomerDetails.getCattleTypeName().equalsIgnoreCase("C")) {
                                    CattleFullName = "Cow";
                                    strCattleType = "C";
                                    imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                                    imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                                }
                                strMemberCodeValue = memCode;


                                String noClow = getString(R.string.NoOfCows) + " = " + objCustomerDetails.getNoOfCows() + "\n"
                                        + getString(R.string.NoOfBuffalo) + " = " + objCustomerDetails.getNoOfBuffalos();
                                txMemberDetails.setText(noClow);

                                // Same focus rule as for drop-down selection.
                                if (intFAT_SNF_EntryType == 0) {
                                    try {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                        e.printStackTrace();
                                    }
                                } else {
                                    edtFATValue.requestFocus();
                                }

                                if (intLitersEntryType == 0) {
                                    try {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                        e.printStackTrace();
                                    }
                                } else {
                                    edtLitersValue.requestFocus();
                                }
                            } else {
                                // An unknown code leaves the previous member code untouched,
                                // though the marker has already switched the cattle type.
                                wv.toast("MemberCode not found.");
                            }
                        } else {
                            wv.toast("please Enter . or * at end of memberCode");
                            return;
                        }
                    }
                }
            }
        });

        // The search button offers to create a member. The popup is full-screen and focusable, and
        // it closes on No, or before the insert on Yes.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view1 = layoutInflater.inflate(R.layout.confirm_popup, null);
                changeSortPopUp = new PopupWindow(MilkCollectionEntry.this);
                changeSortPopUp.setContentView(view1);
                changeSortPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                changeSortPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                changeSortPopUp.setFocusable(true);
                changeSortPopUp.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(MilkCollectionEntry.this, R.color.semiTransparent)));
                changeSortPopUp.setBackgroundDrawable(new BitmapDrawable());
                TextView no = (TextView) view1.findViewById(R.id.no);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeSortPopUp.dismiss();
                    }
                });

                TextView yes = (TextView) view1.findViewById(R.id.yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeSortPopUp.dismiss();
                        // New member code is one above the highest of the stored and the database maximum
                        int MMaxCode = Integer.valueOf(wv.replaceNullZero(sharedPre.getStrValues("MaxMemberCode")));
                        int MemberCode = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT Max(MemCode) FROM MembersProfile")));
                        if (MemberCode > MMaxCode) {
                            strMemberCodeValue = String.valueOf(MemberCode + 1);
                        } else {
                            strMemberCodeValue = String.valueOf(MMaxCode + 1);
                        }
                        // A placeholder profile is inserted with NoName in every name column,
                        // IsSync 0 and an empty cattle type, so the cattle currently selected
                        // stays in effect.
                        String query = "INSERT INTO MembersProfile (MemCode, DOB, MobileNumber, IsCommitteeMember, IsMember, BPLNumber, BankAccountNo, IFSCNumber, BankName, PAN, AdharNo, NomineeName, Gender, NoOfBuffalos, NoOfCows, Fname, Mname, Lname, MemberName, IsSync, CattleTypeName) Values ('" + wv.M4D(strMemberCodeValue) + "' , '' , '' , '' , '' , '' , '' , '' , '' , '' , '' , '' , '' , '' , '' , 'NoName' , 'NoName' , 'NoName' , 'NoName' , '0' , '')";
                        db.execute_query(query);
                        ad.showView(MilkCollectionEntry.this, view, strMemberCodeValue);
                        txtMemberName.setText("NoName ( New Member )");
                        // The new code is shown in the box, and the member is selected through the
                        // fields set below.
                        edtMemberCode.setText(wv.M4D(strMemberCodeValue));
                        txtMemberName.setCharacterDelay(150);
                        memCode = strMemberCodeValue;
                        memberName = "NoName";
                        memberFName = "NoName";
                        displayDataFirst();
                    }
                });
                changeSortPopUp.showAtLocation(v, Gravity.FILL, 0, 0);
            }
        });

        try {
            // The counter reads members who poured in this session over all profiles, for example
            // 12/40; on failure the layout's own text stays.
            totalMember = String.valueOf(db.getCount("Select Code From MembersProfile"));
            String count = String.valueOf(db.getCount("SELECT DISTINCT MemCode FROM MilkCollection WHERE CollDate = '" + strDate + "' AND CollSession = '" + strSession + "' AND Locked <> '1'")) + "/" + totalMember;
            txtTotalMemberValue.setText(count);
            txMemberDetails.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    /**
     * Saves, announces and prints the current entry, then clears the form. The display task is
     * stopped first so no periodic line follows the final one, and the next displayDataFirst
     * builds a fresh task.
     */
    private void callPriceAndPrint(final View v) {
        try {
            stopTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new AutoID is one above the larger of the AutoIDMilkCollection preference and the
        // table maximum: preference 120 and table 118 give 121.
        int AutoIDMilkCollection = sharedPre.getIntValues("AutoIDMilkCollection");
        int MAx = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT Max(AutoID) FROM MilkCollection")));
        Code = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT Max(Code) FROM MilkCollection")));
        if (MAx > AutoIDMilkCollection) {
            AutoID = String.valueOf(MAx + 1);
        } else {
            AutoID = String.valueOf(AutoIDMilkCollection + 1);
        }
        // Sample numbers are counted per date and session over unlocked rows, and the CAST makes
        // 10 rank above 9 when taking the maximum.
        if (strSession.equalsIgnoreCase("M")) {
            SampleNoEntry = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT Max(CAST(SampleNo AS INTEGER)) FROM MilkCollection WHERE CollSession = 'M' AND CollDate = '" + strDate + "' AND Locked <> '1'")));
        } else if (strSession.equalsIgnoreCase("E")) {
            SampleNoEntry = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("SELECT Max(CAST(SampleNo AS INTEGER)) FROM MilkCollection WHERE CollSession = 'E' AND CollDate = '" + strDate + "' AND Locked <> '1'")));
        }
        SampleNoEntry = SampleNoEntry + 1;
        String insertMCQuery = "";
        if (IsUpdate == 0) {
            // Builds a fresh entry row. VoucherNo joins the session and cattle letters (for
            // example MB), KgFat and KgSnf come from Multi of each value with the liters, and
            // MemName is memberFName. Every send, upload and sync flag starts at 0, with the row
            // unlocked.
            insertMCQuery = "Insert into MilkCollection (AutoID,CollDate,CollTime,CollSession,MemCode,Cattle,Liters,LitersEntryType,FAT,SNF,CLR,FAT_SNF_EntryType,Rate,Amount,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount)Values('" + AutoID + "','" + strDate + "','" + strTime + "','" + strSession + "'," + sqlText(wv.M4D(strMemberCodeValue)) + ",'" + strCattleType + "','" + strLiter + "','" + intLitersEntryType + "','" + strFat + "','" + wv.M1D(strSnf) + "'," + sqlText(strClr) + ",'" + intFAT_SNF_EntryType + "','" + strRate + "','" + strAmount + "','" + intAmount_Type + "','0','0','0','0','0','0','" + SampleNoEntry + "','" + strSession + strCattleType + "','" + IsUpdate + "'," + sqlText(memberFName) + ",'" + strKgRate + "','" + mSettings.getPaymentType() + "','0','" + wv.Multi(strFat, strLiter) + "','" + wv.Multi(strSnf, strLiter) + "','0','0','0','0')";
        } else if (IsUpdate == 1) {
            // The edited entry is locked and a new row with the same AutoID replaces it
            String qry = "UPDATE MilkCollection SET Locked='1' WHERE Code = '" + UpdatedCodeID + "'";
            db.execute_query(qry);
            AutoID = UpdatedAutoID;
            // The replacement row carries the same AutoID, a new sample number, and the old
            // weight, FAT, SNF and amount in the Old columns.
            insertMCQuery = "Insert into MilkCollection (AutoID,CollDate,CollTime,CollSession,MemCode,Cattle,Liters,LitersEntryType,FAT,SNF,CLR,FAT_SNF_EntryType,Rate,Amount,Amount_Type,ReceiptPrinted,SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,IsUpdate,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount)Values('" + AutoID + "','" + strDate + "','" + strTime + "','" + strSession + "'," + sqlText(wv.M4D(strMemberCodeValue)) + ",'" + strCattleType + "','" + strLiter + "','" + intLitersEntryType + "','" + strFat + "','" + wv.M1D(strSnf) + "'," + sqlText(strClr) + ",'" + intFAT_SNF_EntryType + "','" + strRate + "','" + strAmount + "','" + intAmount_Type + "','0','0','0','0','0','0','" + SampleNoEntry + "','" + strSession + strCattleType + "','" + IsUpdate + "'," + sqlText(memberFName) + ",'" + strKgRate + "','" + mSettings.getPaymentType() + "','0','1','" + wv.Multi(strFat, strLiter) + "','" + wv.Multi(strSnf, strLiter) + "','" + oldWeight + "','" + oldFat + "','" + oldSnf + "','" + oldAmount + "')";
        }
        Log.e("TAG", "--" + insertMCQuery);
        db.execute_query(insertMCQuery);
        // The on-screen summary shows Kg Fat Rate for PaymentType 0, FAT/SNF for type 1, and both
        // for any other type.
        if (mSettings.getPaymentType() == 0) {
            showViewMessageAutoDismissed(v, sharedPre.getStrValues("LocationName") + "\n" + memberFName + "( " + strMemberCodeValue + " )" + "\nCattle : " + CattleFullName + "\nLiter : " + strLiter + "\n Fat : " + strFat + "\n Kg Fat Rate : " + strKgRate + "\n Rate : " + strRate + "\n Amount : " + strAmount);
        } else if (mSettings.getPaymentType() == 1) {
            showViewMessageAutoDismissed(v, sharedPre.getStrValues("LocationName") + "\n" + memberFName + "( " + strMemberCodeValue + " )" + "\nCattle : " + CattleFullName + "\nLiter : " + strLiter + "\n Fat/SNF : " + strFat + "/" + wv.M1D(strSnf) + "\n Rate : " + strRate + "\n Amount : " + strAmount);
        } else {
            showViewMessageAutoDismissed(v, sharedPre.getStrValues("LocationName") + "\n" + memberFName + "( " + strMemberCodeValue + " )" + "\nCattle : " + CattleFullName + "\nLiter : " + strLiter + "\n Fat/SNF : " + strFat + "/" + wv.M1D(strSnf) + "\n Kg Fat Rate : " + strKgRate + "\n Rate : " + strRate + "\n Amount : " + strAmount);
        }
        // Builds the four-character liters field from two integer digits then two decimals: 7.5
        // gives 07 and 50, so 0750. A three-digit integer part keeps one decimal and sets
        // displayLiterDecimal, so 123.45 gives 1234.
        String[] Values = String.valueOf(Double.parseDouble(strLiter)).split("\\.");
        String DLiterValues = Values[0];
        String DLiterValuesDecimal = Values[1];
        if (DLiterValuesDecimal.length() == 1) {
            DLiterValuesDecimal = DLiterValuesDecimal + "0";
        } else if (DLiterValuesDecimal.length() >= 2) {
            DLiterValuesDecimal = DLiterValuesDecimal.substring(0, 2);
        }
        if (DLiterValues.length() == 0) {
            DLiterValues = "00";
        } else if (DLiterValues.length() == 1) {
            DLiterValues = "0" + DLiterValues;
        } else if (DLiterValues.length() == 3) {
            DLiterValuesDecimal = DLiterValuesDecimal.substring(0, 1);
            displayLiterDecimal = 1;
        }
        strDisplayLiter = DLiterValues + DLiterValuesDecimal;

        // Before the display line, a T message goes to the liters channel unless the tearValues
        // preference holds something other than Y; an absent preference counts as Y.
        if (sharedPre.getStrValues("tearValues") == null) {
            serverManager.addNewMessage(channelNameOne, "T");
            Log.e(TAG, "callPriceAndPrint: " + "sending message T to the channel, when tear value is null.");
        } else if (sharedPre.getStrValues("tearValues").equals("Y")) {
            serverManager.addNewMessage(channelNameOne, "T");
            Log.e(TAG, "callPriceAndPrint: " + "sending message T to the channel, when tear value is Y.");
        }



        // The display line is the fixed prefix, the code through M4D, the cattle letter, the
        // liters, FAT and SNF fields, 000, the rate and amount through M6D, then the three flags.
        // The concatenation is evaluated left to right, so returnAmount has already updated
        // displayAmountDecimal when the flags are appended.
        String strScreenMessage = "$%%" + wv.M4D(strMemberCodeValue) + strCattleType + wv.M4D(strDisplayLiter) + wv.M4D(returnValues(strFat)) + wv.M4D(returnValues(strSnf)) + "000" + wv.M6D(returnAmount(strRate)) + wv.M6D(returnAmount(strAmount)) + displayLiterDecimal + displayAmountDecimal + displayAddedWaterDecimal;
        try {
            // Without a registered remote display, the line is not sent and a toast says so;
            // printing still goes ahead.
            if (channelName.length() > 1) {
                Log.e(TAG, "callPriceAndPrint: " + strScreenMessage);
                serverManager.addNewMessage(channelName, strScreenMessage);
            } else {
                wv.toast("Remote Display Not Connected");
            }
            try {
                // The receipt text is framed by LanguageEncode and BeforePrintAction before it and
                // AfterPrintAction after it, with dashed rules around the header and footer.
                PAct.LanguageEncode();
                PAct.BeforePrintAction();
                HPRTPrinterHelper.PrintText("--------------------------------" + "\n");
                HPRTPrinterHelper.PrintText(sharedPre.getStrValues("LocationName"));
                HPRTPrinterHelper.PrintText("\n--------------------------------");
                HPRTPrinterHelper.PrintText("\n" + strTime + "     " + date);
                HPRTPrinterHelper.PrintText("\nM = " + strMemberCodeValue + " " + strSession + "  " + CattleFullName);
                HPRTPrinterHelper.PrintText("\n" + memberFName);
                // An asterisk after L, F or S marks a value whose entry type is not 0, that is,
                // one not supplied by a device. The S line is omitted for PaymentType 0, and the
                // Kg Fat Rate line for type 1.
                if (intLitersEntryType == 0) {
                    HPRTPrinterHelper.PrintText("\nL = " + strLiter);
                } else {
                    HPRTPrinterHelper.PrintText("\nL = " + strLiter + "* ");
                }

                if (intFAT_SNF_EntryType == 0) {
                    HPRTPrinterHelper.PrintText("  F = " + strFat);
                    if (mSettings.getPaymentType() != 0) {
                        HPRTPrinterHelper.PrintText("\nS = " + wv.M1D(strSnf));
                    }
                } else {
                    HPRTPrinterHelper.PrintText("  F = " + strFat + "* ");
                    if (mSettings.getPaymentType() != 0) {
                        HPRTPrinterHelper.PrintText("\nS = " + wv.M1D(strSnf) + "*");
                    }
                }

                if (mSettings.getPaymentType() != 1) {
                    HPRTPrinterHelper.PrintText("\nKg Fat Rate = Rs." + strKgRate);
                }

                HPRTPrinterHelper.PrintText("\nRate/Lt = Rs. " + strRate);
                HPRTPrinterHelper.PrintText("\nAmount = Rs. " + strAmount);
                HPRTPrinterHelper.PrintText("\n--------------------------------" + "\n");
                HPRTPrinterHelper.PrintText("        " + getResources().getString(R.string.akashganga) + " \n");
                HPRTPrinterHelper.PrintText("--------------------------------" + "\n\n\n\n\n");
                PAct.AfterPrintAction();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearAllFields();
    }

    /**
     * Back only shows a toast, so it neither closes the screen nor updates ODairyRegister.
     */
    @Override
    public void onBackPressed() {
        wv.toast("Please use App exit button");
    }

    /**
     * Wraps the value in single quotes with inner quotes doubled by DatabaseUtils.sqlEscapeString,
     * so a'b becomes 'a''b'. A null value becomes the quoted text null through String.valueOf.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Writes the session summary into ODairyRegister, cow first and then buffalo. Totals come from
     * unlocked MilkCollection rows of this date and session. The row for this location, date,
     * session and category is updated if found, or inserted otherwise, with isSync 0 either way.
     */
    private void updateODairyRegister() {
        String mLocCode = sharedPre.getStrValues("LocationCode");
        // On Lollipop and later, SQLite's printf returns two-decimal text; the older branch runs
        // the same queries without formatting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // count(MemCode) counts rows rather than distinct members, and FAT and SNF are
            // SUM(KgFat) and SUM(KgSnf) divided by total liters.
            String query = "SELECT count(MemCode) as MemCode,printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT,printf('%.2f',SUM(Amount)) as Amount,printf('%.2f',SUM(Liters)) as Liters,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF  FROM MilkCollection WHERE CollDate='" + strDate + "' AND CollSession='" + strSession + "' AND Cattle='C' AND Locked <>'1' ";
            MMilkCollection mMilkCollection = db.getMilkCollSessSum(query);
            String cowCode = db.get_ScalarQueryStringFromDB("Select Code From ODairyRegister WHERE LocationCode='" + mLocCode + "' AND EntryDate='" + strDate + "' AND Session='" + strSession + "' AND Category='C'");
            // A null or 0 Code means the category has no register row yet for this session.
            if (cowCode != null && !cowCode.equalsIgnoreCase("0")) {
                query = "Update ODairyRegister set PurchaseMilkMembers='" + mMilkCollection.getMemCode() + "',PurchaseMilkWeight='" + mMilkCollection.getLiters() + "',PurchaseMilkFat='" + mMilkCollection.getFAT() + "',PurchaseMilkSNF='" + mMilkCollection.getSNF() + "',PurchaseMilkAmount='" + mMilkCollection.getAmount() + "', isSync='0' WHERE Code ='" + cowCode + "'";
                db.execute_query(query);
            } else {
                // The new AutoId is one above the larger of the MaxAutoCodeODairy preference and
                // the table maximum, the same rule used for MilkCollection ids.
                int MaxCode = Integer.valueOf(wv.replaceNullZero(sharedPre.getStrValues("MaxAutoCodeODairy")));
                int MAx = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Max(AutoId) From ODairyRegister")));
                if (MAx > MaxCode) {
                    MaxCode = MAx + 1;
                } else {
                    MaxCode = MaxCode + 1;
                }
                // LastCanNo, LastCanLiter and CompanyCode are written as fixed values on insert.
                query = "Insert INTO ODairyRegister(AutoId,LocationCode,LastCanNo,LastCanLiter,CompanyCode,EntryDate,Session,Category,PurchaseMilkMembers,PurchaseMilkWeight,PurchaseMilkFat,PurchaseMilkSNF,PurchaseMilkAmount,isSync) Values ('" + MaxCode + "','" + mLocCode + "','1','10','1','" + strDate + "','" + strSession + "','C','" + mMilkCollection.getMemCode() + "','" + mMilkCollection.getLiters() + "','" + mMilkCollection.getFAT() + "','" + mMilkCollection.getSNF() + "','" + mMilkCollection.getAmount() + "','0')";
                db.execute_query(query);
            }
            // Buffalo repeats the cow steps, and cowCode is reused to hold the buffalo row code.
            query = "SELECT count(MemCode) as MemCode,printf('%.2f',(SUM(KgFat)/SUM(Liters))) as FAT,printf('%.2f',SUM(Amount)) as Amount, printf('%.2f',SUM(Liters)) as Liters,printf('%.2f',(SUM(KgSnf)/SUM(Liters))) as SNF  FROM MilkCollection WHERE CollDate='" + strDate + "' AND CollSession='" + strSession + "' AND Cattle='B' AND Locked <>'1' ";
            mMilkCollection = db.getMilkCollSessSum(query);
            cowCode = db.get_ScalarQueryStringFromDB("Select Code From ODairyRegister WHERE LocationCode='" + mLocCode + "' AND EntryDate='" + strDate + "' AND Session='" + strSession + "' AND Category='B'");
            if (cowCode != null && !cowCode.equalsIgnoreCase("0")) {
                query = "Update ODairyRegister set PurchaseMilkMembers='" + mMilkCollection.getMemCode() + "',PurchaseMilkWeight='" + mMilkCollection.getLiters() + "',PurchaseMilkFat='" + mMilkCollection.getFAT() + "',PurchaseMilkSNF='" + mMilkCollection.getSNF() + "',PurchaseMilkAmount='" + mMilkCollection.getAmount() + "', isSync='0' WHERE Code ='" + cowCode + "'";
                db.execute_query(query);
            } else {
                int MaxCode = Integer.valueOf(wv.replaceNullZero(sharedPre.getStrValues("MaxAutoCodeODairy")));
                int MAx = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Max(AutoId) From ODairyRegister")));
                if (MAx > MaxCode) {
                    MaxCode = MAx + 1;
                } else {
                    MaxCode = MaxCode + 1;
                }
                query = "Insert INTO ODairyRegister(AutoId,LocationCode,LastCanNo,LastCanLiter,CompanyCode,EntryDate,Session,Category,PurchaseMilkMembers,PurchaseMilkWeight,PurchaseMilkFat,PurchaseMilkSNF,PurchaseMilkAmount,isSync) Values ('" + MaxCode + "','" + mLocCode + "','1','10','1','" + strDate + "','" + strSession + "','B','" + mMilkCollection.getMemCode() + "','" + mMilkCollection.getLiters() + "','" + mMilkCollection.getFAT() + "','" + mMilkCollection.getSNF() + "','" + mMilkCollection.getAmount() + "','0')";
                db.execute_query(query);
            }
        } else {
            // Same cow-then-buffalo update, without printf formatting.
            String query = "SELECT count(MemCode) as MemCode,(SUM(KgFat)/SUM(Liters)) as FAT,SUM(Amount) as Amount, SUM(Liters) as Liters,(SUM(KgSnf)/SUM(Liters)) as SNF FROM MilkCollection WHERE CollDate='" + strDate + "' AND CollSession='" + strSession + "' AND Cattle='C' AND Locked <>'1'";
            MMilkCollection mMilkCollection = db.getMilkCollSessSum(query);
            String cowCode = db.get_ScalarQueryStringFromDB("Select Code From ODairyRegister WHERE LocationCode='" + mLocCode + "' AND EntryDate='" + strDate + "' AND Session='" + strSession + "' AND Category='C'");
            if (cowCode != null && !cowCode.equalsIgnoreCase("0")) {
                query = "Update ODairyRegister set PurchaseMilkMembers='" + mMilkCollection.getMemCode() + "',PurchaseMilkWeight='" + mMilkCollection.getLiters() + "',PurchaseMilkFat='" + mMilkCollection.getFAT() + "',PurchaseMilkSNF='" + mMilkCollection.getSNF() + "',PurchaseMilkAmount='" + mMilkCollection.getAmount() + "', isSync='0' WHERE Code ='" + cowCode + "'";
                db.execute_query(query);
            } else {
                int MaxCode = Integer.valueOf(wv.replaceNullZero(sharedPre.getStrValues("MaxAutoCodeODairy")));
                int MAx = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Max(AutoId) From ODairyRegister")));
                if (MAx > MaxCode) {
                    MaxCode = MAx + 1;
                } else {
                    MaxCode = MaxCode + 1;
                }
                query = "Insert INTO ODairyRegister(AutoId,LocationCode,LastCanNo,LastCanLiter,CompanyCode,EntryDate,Session,Category,PurchaseMilkMembers,PurchaseMilkWeight,PurchaseMilkFat,PurchaseMilkSNF,PurchaseMilkAmount,isSync) Values ('" + MaxCode + "','" + mLocCode + "','1','10','1','" + strDate + "','" + strSession + "','C','" + mMilkCollection.getMemCode() + "','" + mMilkCollection.getLiters() + "','" + mMilkCollection.getFAT() + "','" + mMilkCollection.getSNF() + "','" + mMilkCollection.getAmount() + "','0')";
                db.execute_query(query);
            }
            query = "SELECT count(MemCode) as MemCode,(SUM(KgFat)/SUM(Liters)) as FAT,SUM(Amount) as Amount, SUM(Liters) as Liters,(SUM(KgSnf)/SUM(Liters)) as SNF FROM MilkCollection WHERE CollDate='" + strDate + "' AND CollSession='" + strSession + "' AND Cattle='B' AND Locked <>'1'";
            mMilkCollection = db.getMilkCollSessSum(query);
            cowCode = db.get_ScalarQueryStringFromDB("Select Code From ODairyRegister WHERE LocationCode='" + mLocCode + "' AND EntryDate='" + strDate + "' AND Session='" + strSession + "' AND Category='B'");
            if (cowCode != null && !cowCode.equalsIgnoreCase("0")) {
                query = "Update ODairyRegister set PurchaseMilkMembers='" + mMilkCollection.getMemCode() + "',PurchaseMilkWeight='" + mMilkCollection.getLiters() + "',PurchaseMilkFat='" + mMilkCollection.getFAT() + "',PurchaseMilkSNF='" + mMilkCollection.getSNF() + "',PurchaseMilkAmount='" + mMilkCollection.getAmount() + "', isSync='0' WHERE Code ='" + cowCode + "'";
                db.execute_query(query);
            } else {
                int MaxCode = Integer.valueOf(wv.replaceNullZero(sharedPre.getStrValues("MaxAutoCodeODairy")));
                int MAx = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Max(AutoId) From ODairyRegister")));
                if (MAx > MaxCode) {
                    MaxCode = MAx + 1;
                } else {
                    MaxCode = MaxCode + 1;
                }
                query = "Insert INTO ODairyRegister(AutoId,LocationCode,LastCanNo,LastCanLiter,CompanyCode,EntryDate,Session,Category,PurchaseMilkMembers,PurchaseMilkWeight,PurchaseMilkFat,PurchaseMilkSNF,PurchaseMilkAmount,isSync) Values ('" + MaxCode + "','" + mLocCode + "','1','10','1','" + strDate + "','" + strSession + "','B','" + mMilkCollection.getMemCode() + "','" + mMilkCollection.getLiters() + "','" + mMilkCollection.getFAT() + "','" + mMilkCollection.getSNF() + "','" + mMilkCollection.getAmount() + "','0')";
                db.execute_query(query);
            }
        }
    }

    /**
     * Builds the same four-character liters field as callPriceAndPrint, but formats with dfRate
     * first and resets displayLiterDecimal to 0, so the flag describes only this value: 12.349
     * becomes 12.34 and then 1234. When called from the display task, it also overwrites
     * strDisplayLiter.
     */
    private String displayLiter(String pLiter) {
        String DLiter = dfRate.format(Double.parseDouble(pLiter));
        String[] Values;
        String DLiterValues;
        String DLiterValuesDecimal;
        displayLiterDecimal = 0;
        // Splitting the string form at the dot gives integer and decimal parts; 5 prints as 5.0,
        // so the field becomes 0500.
        Values = String.valueOf(Double.parseDouble(DLiter)).split("\\.");
        DLiterValues = Values[0];
        DLiterValuesDecimal = Values[1];
        if (DLiterValuesDecimal.length() == 1) {
            DLiterValuesDecimal = DLiterValuesDecimal + "0";
        } else if (DLiterValuesDecimal.length() >= 2) {
            DLiterValuesDecimal = DLiterValuesDecimal.substring(0, 2);
        }

        if (DLiterValues.length() == 0) {
            DLiterValues = "00";
        } else if (DLiterValues.length() == 1) {
            DLiterValues = "0" + DLiterValues;
        } else if (DLiterValues.length() == 3) {
            DLiterValuesDecimal = DLiterValuesDecimal.substring(0, 1);
            displayLiterDecimal = 1;
        }
        strDisplayLiter = DLiterValues + DLiterValuesDecimal;
        return strDisplayLiter;
    }

    /**
     * The line built here is only logged. The real effect is to create the display task if none
     * exists and start the timer if none runs, so repeated calls keep a single three-second loop.
     */
    private void displayDataFirst() {
        try {
            String strScreenMessage = "$%%" + wv.M4D(strMemberCodeValue) + strCattleType + "                           " + displayLiterDecimal + displayAmountDecimal + displayAddedWaterDecimal;
            Log.e("Data displayDataFirst", "String--" + strScreenMessage);
            try {
                callMethodToDisplay();
                startTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "displayDataFirst", "", "");
        }
    }

    /**
     * Resets the form for the next member and leaves update mode. The rate box, amount and member
     * labels are emptied, while the numeric string fields keep their values.
     */
    private void clearAllFields() {
        strMemberCodeValue = "";
        edtLitersValue.setText("");
        edtRateValue.setText("");
        edtFATValue.setText("");
        edtSNFValue.setText("");
        edtCLRValue.setText("");
        edtMemberCode.setText("");
        edtMemberCode.setHint(getString(R.string.pleaseEnterMemberCode));
        txMemberDetails.setText("");
        txtMemberName.setText("");
        txtAmountValue.setText("");
        edtMemberCode.requestFocus();
        // Update mode ends here, so the summary button row is shown again.
        IsUpdate = 0;
        displayAmountDecimal = 0;
        displayAmountDecimal = 0;
        displayLiterDecimal = 0;
        try {
            // The next entry is stamped with the current clock time rather than the launch time.
            String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
            strTime = currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (IsUpdate == 0) {
            UpdateLayout.setVisibility(View.VISIBLE);
        }

        try {

            // The liter total and the members counter are refreshed so they include the row just
            // saved.
            txtTotalLiterValue.setText(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Sum(Liters) From MilkCollection WHERE CollDate='" + strDate + "' AND CollSession='" + strSession + "'  AND Locked <>'1'")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String count = String.valueOf(db.getCount("SELECT DISTINCT MemCode FROM MilkCollection WHERE CollDate = '" + strDate + "' AND CollSession = '" + strSession + "' AND Locked <> '1'")) + "/" + totalMember;
            txtTotalMemberValue.setText(count);
            txMemberDetails.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Each resume calls killAllThreads then setupAllThreads on the manager from the application
     * object. After five seconds it turns on a hotspot named myServer, using the stored
     * HotspotPassphrase or a fallback value. The session time shown and saved becomes the current
     * clock time.
     */
    @Override
    protected void onResume() {
        Timber.d("onResume called");
        isActivityOpen = true;
        serverManager = ((MyApplication) getApplication()).getServerManagerInstance(this);
        serverManager.killAllThreads();
        serverManager.setupAllThreads();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String passphrase = sharedPre.getStrValues("HotspotPassphrase");
                    serverManager.turnOnHotspot("myServer", passphrase == null ? "passphrase" : passphrase);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }, 5000);
        super.onResume();
        try {
            String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
            txtSessionTime.setText(currentTime);
            strTime = currentTime;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Schedules the display task every 3000 ms with no initial delay, and does nothing while a
     * timer already runs. callMethodToDisplay must have built timerTask first, because Timer
     * rejects a null task.
     */
    private void startTimer() {
        try {
            if (timer != null) {
                return;
            }
            timer = new Timer();
            timer.scheduleAtFixedRate(timerTask, 0, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no timer exists; it is called before each save and in onDestroy.
     */
    private void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
                timerTask.cancel();
                timerTask = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds the periodic display task once. The task reads the shared fields on the timer thread
     * at each run, so the display follows edits and device readings. PaymentType 0 sends spaces
     * where SNF would be, type 1 includes SNF, and any other type sends an empty line.
     */
    private void callMethodToDisplay() {
        if (timerTask != null) {
            return;
        }
        timerTask = new TimerTask() {

            @Override

            public void run() {

                try {

                    String pstrScreenMessage = "";

                    if (mSettings.getPaymentType() == 0) {

                        // displayLiter runs before the flags are appended, so displayLiterDecimal
                        // matches the liters field in the same line.
                        pstrScreenMessage = "$%%" + wv.M4D(strMemberCodeValue) + strCattleType + wv.M4D(displayLiter(strLiter)) + wv.M4D(returnValues(strFat)) + "    000            " + displayLiterDecimal + displayAmountDecimal + displayAddedWaterDecimal;

                    } else if (mSettings.getPaymentType() == 1) {

                        pstrScreenMessage = "$%%" + wv.M4D(strMemberCodeValue) + strCattleType + wv.M4D(displayLiter(strLiter)) + wv.M4D(returnValues(strFat)) + wv.M4D(returnValues(strSnf)) + "000            " + displayLiterDecimal + displayAmountDecimal + displayAddedWaterDecimal;

                    }

                    Log.e("Data ", "String--" + pstrScreenMessage);

                    // Nothing is sent until a remote display has registered through a .channel3>
                    // message.
                    if (channelName.length() > 1) {
                        serverManager.addNewMessage(channelName, pstrScreenMessage);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "timerTask", "", "");
                }
            }
        };
    }


    /**
     * Stops the display loop and the server threads, then drops the manager reference.
     */
    @Override
    protected void onDestroy() {
        Timber.d("onPause called");
        isActivityOpen = false;
        stopTimer();
        serverManager.killAllThreads();
        serverManager = null;
        super.onDestroy();

    }

    /**
     * Toolbar home behaves like cancel: session totals go to ODairyRegister before the screen
     * closes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            updateODairyRegister();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean isActivityOpen() {
        return isActivityOpen;
    }

    /**
     * Replaces the list with the map's keys. Clearing and refilling happen under the list's lock,
     * so code synchronizing on channels never sees a half-filled list.
     */
    @Override
    public void updateChannelsList(Map<String, InetAddress> channelUpdateList) {
        synchronized (channels) {
            final Iterator<String> iterator = channelUpdateList.keySet().iterator();
            Timber.d("Map size %s", channelUpdateList.size());
            channels.clear();
            while (iterator.hasNext()) {
                final String channel = iterator.next();
                channels.add(channel);
            }
        }
    }

    /**
     * Shows the conflicting name and address as a toast, posted through runOnUiThread.
     */
    @Override
    public void sendSameChannelNameConflict(final String nameFromMessage, final InetAddress inetAddress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorMessage = "Found multiple clients with name " + nameFromMessage + " conflicting IP:";
                errorMessage += inetAddress.toString();
                wv.toast(errorMessage);
            }
        });
    }

    /**
     * Reports one address that answers with several names, the same way.
     */
    @Override
    public void sendDifferentChannelNameConflict(final String nameFromMessage, final InetAddress inetAddress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorMessage = "Found multiple client names with IP address " + inetAddress.toString() + " conflicting name:";
                errorMessage += nameFromMessage;
                wv.toast(errorMessage);
            }
        });
    }

    /**
     * Device messages are tagged by channel: .channel1> carries the liters reading, .channel2> the
     * FAT and SNF reading, and .channel3> registers the remote display. All work is posted to the
     * UI thread; only msgCounter changes on the caller's thread.
     */
    @Override
    public void onNewMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // In update mode every message is dropped, including channel registration, so the
                // edited values stay as loaded.
                if (IsUpdate == 1) {
                    return;
                }

                // A liters message switches liters entry to device mode even without a member
                // chosen; the first one also sets Var.WeighScale and calls showDetailsVisual.
                if (message.contains(".channel1>")) {
                    intLitersEntryType = 0;
                    try {
                        if (Var.WeighScale == 0) {
                            Var.WeighScale = 1;
                            showDetailsVisual();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                // Analyzer messages switch FAT and SNF entry to device mode in the same way, using
                // Var.MilkAnalyzer.
                if (message.contains(".channel2>")) {
                    intFAT_SNF_EntryType = 0;
                    try {
                        if (Var.MilkAnalyzer == 0) {
                            Var.MilkAnalyzer = 1;
                            showDetailsVisual();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

                // A display message registers channel3 as the target for display lines.
                if (message.contains(".channel3>")) {
                    try {
                        channelName = "channel3";
                        if (Var.RemoteDisplay == 0) {
                            Var.RemoteDisplay = 1;
                            showDetailsVisual();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }



                // Readings are applied only when a member is chosen, and only when the settings
                // disallow manual entry for that value.
                if (strMemberCodeValue.length() == 0) {
                    return;
                } else if (mSettingsData.getAllowLiterManual() == 0) {

                    if (message.contains(".channel1>")) {
                        channelNameOne = "channel1";
                        // The tag, the Lt suffix and minus signs are stripped, so .channel1>
                        // 12.50Lt gives 12.50. With WgtSlcFrom 2, 0012.50 becomes 12.50, and
                        // WgtSlcTill 4 would then keep 12.5.
                        String WeightValue = message.replace(".channel1>", "").replace("Lt", "").replace("-", "").trim();
                        try {
                            if (WgtSlcFrom != 0) {
                                if (WeightValue.length() > WgtSlcFrom) {
                                    WeightValue = WeightValue.substring(WgtSlcFrom);
                                }
                            }
                            if (WgtSlcTill != 0) {
                                if (WeightValue.length() > WgtSlcTill) {
                                    WeightValue = WeightValue.substring(0, WgtSlcTill);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        // The reading fills the box and strLiter, then locks the box so hand edits
                        // cannot replace it.
                        edtLitersValue.setText(WeightValue);
                        strLiter = WeightValue.trim();
                        edtLitersValue.setFocusable(false);
                        edtLitersValue.setFocusableInTouchMode(false);
                    }
                }
                if (mSettingsData.getAllowSNFFATManual() == 0) {
                    if (message.contains(".channel2>")) {
                        // Only the exact prefix .channel2>( is removed, plus minus signs; slicing
                        // then follows the analyzer positions.
                        String AnalyzeValue = message.replace(".channel2>(", "").replace("-", "");
                        try {
                            if (MilkAnlSlcFrom != 0) {
                                if (AnalyzeValue.length() > MilkAnlSlcFrom) {
                                    AnalyzeValue = AnalyzeValue.substring(MilkAnlSlcFrom);
                                }
                            }
                            if (MilkAnlSlcTill != 0) {
                                if (AnalyzeValue.length() > MilkAnlSlcTill) {
                                    AnalyzeValue = AnalyzeValue.substring(0, MilkAnlSlcTill);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        // First four digits are FAT, next four are SNF, each with two implied decimals;
                        // a shorter reading holds neither and is ignored
                        if (AnalyzeValue.length() < 8) {
                            return;
                        }
                        // With 04500850, FAT becomes 04.50 and SNF 08.50. The leading zero stays
                        // in the text and disappears once submit reformats the values.
                        String Fat = AnalyzeValue.substring(0, 4);
                        Log.e("TAG", "TAG--" + Fat);
                        String Snf = AnalyzeValue.substring(4, 8);
                        Log.e("TAG", "TAG--" + Snf);
                        strFat = Fat.substring(0, 2) + "." + Fat.substring(2, 4);
                        strSnf = Snf.substring(0, 2) + "." + Snf.substring(2, 4);

                        edtFATValue.setText(strFat);
                        edtSNFValue.setText(strSnf);

                        // All three measurement boxes are locked after a reading, including CLR.
                        edtFATValue.setFocusable(false);
                        edtFATValue.setFocusableInTouchMode(false);
                        edtSNFValue.setFocusable(false);
                        edtSNFValue.setFocusableInTouchMode(false);
                        edtCLRValue.setFocusable(false);
                        edtCLRValue.setFocusableInTouchMode(false);
                    }
                    Log.e("TAG", "DATA--" + message);
                }
            }
        });
        msgCounter++;
        Timber.d("%s", msgCounter);
    }

    /**
     * A RESULT_OK reply for request 1 switches to update mode and loads the returned row into the
     * form; other replies change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    IsUpdate = 1;
                    // The row arrives as a Serializable extra named objectValues. Its AutoID and
                    // Code drive the replacement and the lock in callPriceAndPrint.
                    MMilkCollection mMilkCollection = (MMilkCollection) data.getSerializableExtra("objectValues");
                    Log.e("TAG", "TAG" + mMilkCollection.getRate());
                    UpdatedAutoID = String.valueOf(mMilkCollection.getAutoID());
                    UpdatedCodeID = String.valueOf(mMilkCollection.getCode());
                    edtLitersValue.setText(wv.replaceNullZero(mMilkCollection.getLiters()));
                    edtRateValue.setText(wv.replaceNullZero(mMilkCollection.getRate()));
                    edtFATValue.setText(wv.replaceNullZero(mMilkCollection.getFAT()));
                    edtSNFValue.setText(wv.replaceNullZero(mMilkCollection.getSNF()));
                    edtCLRValue.setText(wv.replaceNullZero(mMilkCollection.getCLR()));
                    oldWeight = wv.replaceNullZero(mMilkCollection.getLiters());
                    oldFat = wv.replaceNullZero(mMilkCollection.getFAT());
                    oldSnf = wv.replaceNullZero(mMilkCollection.getSNF());
                    oldAmount = wv.replaceNullZero(mMilkCollection.getAmount());
                    // The member code is written to the box for display, and the member itself is
                    // resolved below from MembersProfile.
                    edtMemberCode.setText(wv.replaceNullZero(mMilkCollection.getMemCode()));
                    txMemberDetails.setText("");
                    txtMemberName.setText("");
                    txtAmountValue.setText(wv.replaceNullZero(mMilkCollection.getAmount()));
                    // The summary button row stays hidden until clearAllFields leaves update mode.
                    UpdateLayout.setVisibility(View.INVISIBLE);
                    try {
                        updateCode = mMilkCollection.getCode();
                        // Cattle comes from the saved row first, then from the profile if that has
                        // B or C.
                        if (mMilkCollection.getCattle().equalsIgnoreCase("B")) {
                            CattleFullName = "Buf";
                            strCattleType = "B";
                            imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                            imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                        } else if (mMilkCollection.getCattle().equalsIgnoreCase("C")) {
                            CattleFullName = "Cow";
                            strCattleType = "C";
                            imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                            imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                    try {
                        // Looks up the profile by the row's MemCode passed through M4D. A missing
                        // profile leaves the name and details empty and strMemberCodeValue
                        // unchanged.
                        List<MMembersProfile> mMembersProfiles = db.getMembersProfile("Select * FROM MembersProfile Where MemCode='" + wv.M4D(mMilkCollection.getMemCode()) + "'");
                        if (mMembersProfiles.size() > 0) {
                            MMembersProfile objCustomerDetails = mMembersProfiles.get(0);
                            txtMemberName.setText(objCustomerDetails.getFname() + " " + objCustomerDetails.getLname() + "( " + objCustomerDetails.getMemberName() + " )");
                            txtMemberName.setCharacterDelay(1500);
                            memCode = objCustomerDetails.getMemCode();
                            memberName = objCustomerDetails.getMemberName();
                            memberFName = wv.replaceNull(objCustomerDetails.getFname()) + " " + wv.replaceNull(objCustomerDetails.getLname());
                            strMemberCodeValue = memCode;
                            String noClow = getString(R.string.NoOfCows) + "=" + objCustomerDetails.getNoOfCows() + "\n" + getString(R.string.NoOfBuffalo) + "=" + objCustomerDetails.getNoOfBuffalos();
                            txMemberDetails.setText(noClow);
                            if (objCustomerDetails.getCattleTypeName().equalsIgnoreCase("B")) {
                                CattleFullName = "Buf";
                                strCattleType = "B";
                                imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                                imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                            } else if (objCustomerDetails.getCattleTypeName().equalsIgnoreCase("C")) {
                                CattleFullName = "Cow";
                                strCattleType = "C";
                                imgCowLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.btnGreenLight));
                                imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(MilkCollectionEntry.this, R.color.transparent));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                    // Liters are reopened for editing and focused, even if a device reading had
                    // locked the box before.
                    edtLitersValue.setFocusable(true);
                    edtLitersValue.setFocusableInTouchMode(true);
                    edtLitersValue.requestFocus();

                }
        }
    }

    // Formats a value as a two-digit integer part followed by two decimal digits
    private String returnValues(String gValue) {
        // Packs a FAT or SNF value into four characters, two integer digits then two decimals: 4.5
        // gives 0450, and 12.345 gives 1234. Values from 100 upward keep three integer digits and
        // produce five characters.
        String gValuesValues = null, MilkValuesValuesDecimal = null;

        try {
            String[] Values = String.valueOf(Double.parseDouble(gValue)).split("\\.");
            gValuesValues = Values[0];
            MilkValuesValuesDecimal = Values[1];

            if (MilkValuesValuesDecimal.length() == 1) {
                MilkValuesValuesDecimal = MilkValuesValuesDecimal + "0";
            } else if (MilkValuesValuesDecimal.length() >= 2) {
                MilkValuesValuesDecimal = MilkValuesValuesDecimal.substring(0, 2);
            }
            if (gValuesValues.length() == 0) {
                gValuesValues = "00";
            } else if (gValuesValues.length() == 1) {
                gValuesValues = "0" + gValuesValues;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return gValuesValues + MilkValuesValuesDecimal;
    }

    // Formats an amount as a four-digit integer part followed by decimals; five-digit amounts keep one decimal
    private String returnAmount(String gValue) {
        // Packs a rate or amount into six characters, four integer digits then two decimals, so
        // 44.2 gives 004420. A five-digit integer keeps one decimal and sets displayAmountDecimal,
        // so 12345.67 gives 123456. The flag is not reset here, so it stays 1 until
        // clearAllFields.
        String gValuesValues = null, MilkValuesValuesDecimal = null;
        try {
            String[] Values = String.valueOf(Double.parseDouble(gValue)).split("\\.");
            gValuesValues = Values[0];
            MilkValuesValuesDecimal = Values[1];
            if (MilkValuesValuesDecimal.length() == 1) {
                MilkValuesValuesDecimal = MilkValuesValuesDecimal + "0";
            } else if (MilkValuesValuesDecimal.length() >= 2) {
                MilkValuesValuesDecimal = MilkValuesValuesDecimal.substring(0, 2);
            }

            if (gValuesValues.length() == 0) {
                gValuesValues = "0000";
            } else if (gValuesValues.length() == 1) {
                gValuesValues = "000" + gValuesValues;
            } else if (gValuesValues.length() == 2) {
                gValuesValues = "00" + gValuesValues;
            } else if (gValuesValues.length() == 3) {
                gValuesValues = "0" + gValuesValues;
            } else if (gValuesValues.length() == 5) {
                MilkValuesValuesDecimal = MilkValuesValuesDecimal.substring(0, 1);
                displayAmountDecimal = 1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return gValuesValues + MilkValuesValuesDecimal;
    }

    /**
     * Builds, without starting, a countdown whose end dismisses whatever popup changeSort holds at
     * that moment; its ticks do nothing.
     */
    private void getPopUpDismissTimer(long count,long interval) {
        mPopUpDismissTimer = new CountDownTimer(count,interval) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    if (changeSort != null) {
                        changeSort.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        };
    }

    /**
     * Shows the message in both the header and the body of a full-screen popup, hides the OK area
     * and lets cancel close it. The popup closes by itself after the timerCount preference in
     * seconds, or after 10 seconds when that is 0.
     */
    public void showViewMessageAutoDismissed(View anchorView, String message) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.member_number_display, null);
        changeSort = new PopupWindow(MilkCollectionEntry.this);
        changeSort.setContentView(view);
        changeSort.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeSort.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeSort.setFocusable(true);
        changeSort.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(MilkCollectionEntry.this, R.color.semiTransparent)));
        changeSort.setBackgroundDrawable(new BitmapDrawable());
        TextView header = (TextView) view.findViewById(R.id.header);
        TextView textMessage = (TextView) view.findViewById(R.id.textMessage);
        textMessage.setText(message);
        header.setText(message);
        RelativeLayout okLayout = (RelativeLayout) view.findViewById(R.id.NormalLayout);
        okLayout.setVisibility(View.GONE);
        RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSort.dismiss();
            }
        });

        changeSort.showAtLocation(anchorView, Gravity.FILL, 0, 0);
        int popUpDismissTimerCount = sharedPre.getIntValues("timerCount");
        if (popUpDismissTimerCount == 0) {
            popUpDismissTimerCount = 10;
        }
        getPopUpDismissTimer(popUpDismissTimerCount * 1000,1000);
        mPopUpDismissTimer.start();
    }
}
