/*
 * Robolectric tests for the milk collection flow: choosing a session, pouring entries on the entry
 * screen, rates from the charts the settings pick, receipts, printed slips, editing from the
 * summary, the dairy register and readings from devices over Wi-Fi. Each test starts from the
 * database and preferences that setUp builds, opens MilkCollectionEntry through open(), and drives
 * it with pour(), type() and click(). Every helper that clicks idles the main looper, so posted
 * dialogs and popups exist before a test checks them. Results are checked by reading the newest
 * MilkCollection row back through last().
 */
package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.services.Var;
import com.cynonex.asan.utility.SharedPre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import HPRTAndroidSDK.HPRTPrinterHelper;
import devices.DeviceClient;
import societyserver.SocietyServer;

/** Milk collection: starting a session, the entry screen with its rate charts, receipts and devices. */
@RunWith(RobolectricTestRunner.class)
public class MilkCollectionTest {

    /**
     * Formatted like the CollDate values that the tests insert and query, so rows stored by the
     * app for today can be matched.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private DataBase db;
    private SharedPre pre;
    /**
     * A port that was free when setUp ran. The device clients in the Wi-Fi test connect to it.
     */
    private int port;
    private ActivityController<MilkCollectionEntry> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // Binding port 0 lets the system pick a free port. The socket is closed at once, so only
        // the number is kept and the port is free again.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The port is passed as a system property so the code under test uses the same port as the
        // DeviceClient instances.
        System.setProperty("asan.device.port", String.valueOf(port));
        db = DataBase.getInstanceDB(RuntimeEnvironment.getApplication());
        pre = new SharedPre(RuntimeEnvironment.getApplication());
        // As after sign-in (OTPActivity) and printer pairing (Activity_Main).
        pre.setValues("LocationName", "Shanti Nagar Milk Society");
        pre.setValues("LocationCode", "1");
        pre.close();
        // Opens the printer port so submits can print a slip; TestSupport.printed() reads back
        // what was sent.
        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        // Settings and charts as the first-run download (DashBoardActivity) and the chart screens store them.
        db.execute_query("Insert into Settings_Data (AllowZeroFAT,AllowZeroSNF,FATDecPoints,SNFDecPoints,RejectionCowMinFAT,RejectionCowMaxFAT,RejectionCowMinSNF,RejectionCowMaxSNF,RejectionBuffMinFAT,RejectionBuffMaxFAT,RejectionBuffMinSNF,RejectionBuffMaxSNF,SendAlertSMS,SendAlertMail,AllowLiterManual,AllowSNFFATManual,IsSync) Values('0','0','1','1','3.0','6.5','7.5','9.5','5.0','10.0','8.0','10.5','0','0','1','1','1')");
        // PaymentType 0 and PaymentOn 0 are the defaults that most tests use; the rate test
        // overwrites both columns per case.
        db.execute_query("Insert into Settings_Rate (RateDecimalPoints,PaymentType,PaymentOn,BuffCommissionRate,CowCommissionRate,CowGrade1Factor,CowGrade2Factor,CowGrade3Factor,PrintSNF_FATRate,PrintKG_FATRate,FATDensity,Incentive,IncentiveMinFAT,IsSync) Values('2','0','0','20','10','0.5','0.7','0.9','0','1','1.03','0','0','1')");
        // Cattle type 0 rows are cow rows and type 1 rows are buffalo rows; for example a buffalo
        // FAT of 6.8 falls in the 6.5 to 7.9 row, rate 720.
        db.execute_query("Insert into FATBasedRateChart(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade) Values('2','1','2024-04-01','0','4.0','4.9','620','0','2'),('4','1','2024-04-01','1','5.0','6.4','700','0','1'),('5','1','2024-04-01','1','6.5','7.9','720','0','2')");
        db.execute_query("Insert into FATBasedRateChartManual(ID,LocationCode,EffectiveDate,CattleType,FromFat,ToFat,Rate,Locked,Grade) Values('1','0','2024-04-01','0','3.0','4.4','610','0','1'),('2','0','2024-04-01','0','4.5','6.5','630','0','2')");
        db.execute_query("Insert into FATBaseRateChartForOnlyFat(EffectiveDate,CattleType,FatValue,Rate) Values('2024-04-01','B','6.8','45.5'),('2024-04-01','B','9.0','52')");
        db.execute_query("Insert into FATBasedRateChartManualExcel(EffectiveDate,CattleType,SNF,FAT_6_8) Values('01/01/2024','B','9.0','50.25')");
        // Two members, 0001 and 0002. The tests type them as "1." or "1*" and "2." or "2.", and
        // the suffix decides the cattle type the entry is rated and stored under.
        for (String[] m : new String[][]{{"0001", "Ramesh", "Patel"}, {"0002", "Sita", "Devi"}}) {
            db.execute_query("Insert into MembersProfile (MemCode,DOB,MobileNumber,IsCommitteeMember,IsMember,NoOfBuffalos,NoOfCows,Fname,Mname,Lname,MemberName,IsSync,CattleTypeName) Values('" + m[0] + "','','','0','0','2','1','" + m[1] + "','','" + m[2] + "','" + m[1] + " " + m[2] + "','1','Both')");
        }
    }

    /**
     * Each call builds a fresh entry screen for the morning session of today and keeps its
     * controller, so a test can tear the screen down later.
     */
    private MilkCollectionEntry open() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MilkCollectionEntry.class);
        in.putExtra("TypeSession", "Morning");
        in.putExtra("Date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        in.putExtra("Time", "06:30:00");
        controller = Robolectric.buildActivity(MilkCollectionEntry.class, in).setup();
        return controller.get();
    }

    /**
     * A null text leaves the field as it is, which lets pour() keep a member already chosen
     * another way or skip SNF.
     */
    private static void type(Activity a, int id, String text) {
        if (text != null) {
            ((EditText) a.findViewById(id)).setText(text);
        }
    }

    /**
     * Fills the four fields, submits, then idles the looper so any toast, popup or dialog raised
     * by the submit can be checked straight after.
     */
    private static void pour(Activity a, String member, String litres, String fat, String snf) {
        type(a, R.id.edtMemberCode, member);
        type(a, R.id.edtLitersValue, litres);
        type(a, R.id.edtFATValue, fat);
        type(a, R.id.edtSNFValue, snf);
        a.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's next line, waited for 20 s at most. */
    private static String read(DeviceClient device) throws Exception {
        // The read runs on a daemon thread so a device that never answers cannot keep the test JVM
        // alive; get() throws a TimeoutException after 20 s.
        FutureTask<String> line = new FutureTask<>(device::readLine);
        Thread reader = new Thread(line);
        reader.setDaemon(true);
        reader.start();
        return line.get(20, TimeUnit.SECONDS);
    }

    private String last(String columns) {
        // The highest Code is the newest row. Callers join columns with '|' in SQL so one
        // assertEquals checks the whole row.
        return db.get_ScalarQueryStringFromDB("SELECT " + columns + " FROM MilkCollection ORDER BY Code DESC LIMIT 1");
    }

    private static String popupText() {
        // Reads the message of the latest popup and returns "" once that popup has closed, which
        // is how the receipt timer is checked.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.isShowing() ? ((TextView) p.getContentView().findViewById(R.id.textMessage)).getText().toString() : "";
    }

    @Test
    public void startCollectionOpensEntryWithChosenSessionAndDate() throws Exception {
        // The server must be running for the navigation screen to finish its start-up work, which
        // the wait on AutoIDMilkCollection reaching 2 observes.
        SocietyServer server = TestSupport.startServer();
        try {
            Intent tile = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class);
            tile.putExtra("FragmentType", "MilkCollection");
            ActivityController<NavigationMainActivity> navController = Robolectric.buildActivity(NavigationMainActivity.class, tile).setup();
            NavigationMainActivity nav = navController.get();
            TextView date = (TextView) nav.findViewById(R.id.txtCurrentDateValues);
            String time = ((TextView) nav.findViewById(R.id.txtTimeValues)).getText().toString();
            Spinner session = (Spinner) nav.findViewById(R.id.spinner_sessionType);
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), date.getText().toString());
            // The session spinner starts on position 0 for a morning time and 1 otherwise, as
            // MilkCollectionFragment.isAM decides from the shown time.
            assertEquals(MilkCollectionFragment.isAM(time) ? 0 : 1, session.getSelectedItemPosition());
            TestSupport.waitFor(() -> pre.getIntValues("AutoIDMilkCollection") == 2);

            date.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, so month 3 comes out as 04 in the Date extra
            // checked below.
            picker.updateDate(2024, 3, 2);
            click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
            // Flips to the other session so the extra can only match if the spinner choice, not
            // the default, is passed on.
            session.setSelection(session.getSelectedItemPosition() == 0 ? 1 : 0);
            String chosen = session.getSelectedItem().toString();
            nav.findViewById(R.id.btnSubmit).performClick();
            Intent next = shadowOf(nav).getNextStartedActivity();
            assertEquals(MilkCollectionEntry.class.getName(), next.getComponent().getClassName());
            assertEquals(chosen, next.getStringExtra("TypeSession"));
            assertEquals("02/04/2024", next.getStringExtra("Date"));
            assertEquals(time, next.getStringExtra("Time"));

            // Turned with the date picker open, the screen comes back with it.
            date.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Recreating with the picker open checks that the restored screen still has a working
            // picker whose choice reaches the date field; month 4 shows as 05.
            navController.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2024, 4, 3);
            click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("03/05/2024", ((TextView) navController.get().findViewById(R.id.txtCurrentDateValues)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void submitStoresRowPrintsSlipAndClosesReceiptAfterTimer() throws Exception {
        // With a three-second timer the receipt still shows after 2 s and is gone after 4 s.
        pre.setValues("timerCount", 3);
        pre.close();
        MilkCollectionEntry a = open();
        pour(a, "2.", "5", "6.8", null);
        // Server FAT chart, buffalo: (720 - commission 20) x 6.8 / 100 = 47.60 a litre.
        assertEquals("0002|B|5.00|6.8|47.60|238.00|720|1|0|0", last("MemCode||'|'||Cattle||'|'||Liters||'|'||FAT||'|'||Rate||'|'||Amount||'|'||KgFatRate||'|'||SampleNo||'|'||IsSync||'|'||Locked"));
        assertTrue(popupText().contains("Amount : 238.00"));
        // The first two-second idle stays inside the three-second timer, so the receipt is still
        // showing and now names the member.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(popupText().contains("Sita Devi"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", popupText());
        // The slip must carry the society name, member and cattle, litres and FAT, and the same
        // rate and amount that were stored.
        String slip = TestSupport.printed();
        assertTrue(slip, slip.contains("Shanti Nagar Milk Society") && slip.contains("M = 0002 M  Buf")
                && slip.contains("L = 5.00*   F = 6.8* ") && slip.contains("Rate/Lt = Rs. 47.60") && slip.contains("Amount = Rs. 238.00"));
    }

    @Test
    public void rateComesFromTheChartTheSettingsChoose() throws Exception {
        // {PaymentType, PaymentOn, member, FAT, SNF, rate}; 0/1 is the manual FAT chart with the
        // cow commission 10 and grade 1 factor 0.5: (610 - 10) x (0.5 + 4.2) / 100.
        String[][] cases = {{"0", "1", "1*", "4.2", null, "28.20"}, {"0", "2", "2.", "6.8", null, "45.50"},
                {"0", "2", "2.", "9.5", null, "52.00"}, {"1", "0", "2.", "6.8", "9.0", "50.25"}};
        for (String[] c : cases) {
            db.execute_query("UPDATE Settings_Rate SET PaymentType='" + c[0] + "', PaymentOn='" + c[1] + "'");
            // A new screen per case means the rate settings are read again after each UPDATE.
            pour(open(), c[2], "4", c[3], c[4]);
            // Amount is always 4 litres times the rate, for example 4 x 28.20 = 112.80.
            assertEquals(c[5] + "|" + String.format("%.2f", 4 * Double.parseDouble(c[5])), last("Rate||'|'||Amount"));
        }
        // Sample numbers go on 1 to 4 across the four screens, because every case is in the same
        // morning session.
        assertEquals("1|2|3|4", db.get_ScalarQueryStringFromDB("SELECT group_concat(SampleNo,'|') FROM MilkCollection"));
    }

    @Test
    public void sampleNumbersKeepCountingPastTen() throws Exception {
        // Ten stored samples numbered 1 to 10. As text "9" ranks above "10", so 12 for the second
        // new pour shows numbering follows the numeric maximum.
        for (int i = 1; i <= 10; i++) {
            db.execute_query("Insert into MilkCollection (CollDate,CollSession,MemCode,SampleNo,Locked) Values('" + TODAY + "','M','0001','" + i + "','0')");
        }
        MilkCollectionEntry a = open();
        pour(a, "2.", "5", "6.8", null);
        pour(a, "1.", "3", "5.5", null);
        assertEquals("12", last("SampleNo"));
    }

    @Test
    public void entryIsRefusedUntilMemberLitresAndFatAreRight() throws Exception {
        MilkCollectionEntry a = open();
        a.findViewById(R.id.btnSubmit).performClick();
        // With no member chosen, submit stops at the first check.
        assertEquals("Please Select Member .", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtMemberCode, "7.");
        // Typing an unknown code is enough to raise this toast; nothing is submitted.
        assertEquals("MemberCode not found.", ShadowToast.getTextOfLatestToast());
        pour(a, "2.", "", "6.8", null);
        assertEquals("Please Enter Liter", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record makes the next assertion prove a new toast was shown, since
        // the message is the same as before.
        ShadowToast.reset();
        pour(a, "2.", ".", "6.8", null);
        assertEquals("Please Enter Liter", ShadowToast.getTextOfLatestToast());
        pour(a, "2.", "5", "", null);
        assertEquals("Please Enter Fat.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pour(a, "2.", "5", ".", null);
        assertEquals("Please Enter Fat.", ShadowToast.getTextOfLatestToast());
        pour(a, "2.", "5", "4.0", null);
        // The submit is refused with a popup, not a toast, and the count below confirms no row was
        // stored.
        assertEquals(" FAT is less than Minimum FAT required (5.0). Can not submit.", popupText());
        assertEquals("0", db.get_ScalarQueryStringFromDB("SELECT count(*) FROM MilkCollection"));

        // With zero FAT allowed a FAT of 0 goes on; the FAT-only table has no rate for it, so rate 0
        // is asked about: Reject stores nothing, Accept stores it.
        db.execute_query("UPDATE Settings_Data SET AllowZeroFAT='1'");
        // PaymentOn 2 sends the rate lookup to the FAT-only table, which has no row for FAT 0.
        db.execute_query("UPDATE Settings_Rate SET PaymentOn='2'");
        a = open();
        pour(a, "2.", "5", "0", null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate is 0 for given fat and snf.", shadowOf(ask).getMessage().toString());
        // The negative button (Reject) stores nothing. The same values are then submitted again
        // and the positive button (Accept) stores a row with rate and amount 0.00.
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("0", db.get_ScalarQueryStringFromDB("SELECT count(*) FROM MilkCollection"));
        a.findViewById(R.id.btnSubmit).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("0.00|0.00", last("Rate||'|'||Amount"));
    }

    @Test
    public void memberBySuggestionAskedAgainAndNewNoNameMember() throws Exception {
        MilkCollectionEntry a = open();
        pour(a, "2.", "5", "6.8", null);
        ListView suggestions = new ListView(a);
        // A bare ListView around the field's adapter is enough to call the item listener as if a
        // suggestion had been tapped.
        suggestions.setAdapter(a.edtMemberCode.getAdapter());
        // Position 1 is member 0002, who has just poured, so the screen asks before taking a
        // second pour.
        a.edtMemberCode.getOnItemClickListener().onItemClick(suggestions, null, 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This member already poured milk this session. Would you like to add more?", shadowOf(ask).getMessage().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // A null member keeps the member picked from the suggestion, so both pours count for 0002.
        pour(a, null, "2", "7.0", null);
        assertEquals("2", db.get_ScalarQueryStringFromDB("SELECT count(*) FROM MilkCollection WHERE MemCode='0002'"));

        a.findViewById(R.id.btnSearch).performClick();
        // Confirming the search popup adds a member with the next free code, 3, and the first name
        // NoName.
        a.changeSortPopUp.getContentView().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Member Code : 3", popupText());
        assertEquals("NoName", db.get_ScalarQueryStringFromDB("SELECT Fname FROM MembersProfile WHERE MemCode='0003'"));
        // Again the member field is left as it is, so the pour goes to the member just created.
        pour(a, null, "1", "6.8", null);
        assertEquals("0003|NoName", last("MemCode||'|'||MemName"));
    }

    @Test
    public void showDetailsBringsAnEntryBackForEditing() throws Exception {
        MilkCollectionEntry a = open();
        pour(a, "2.", "5", "6.8", null);
        String firstCode = last("Code");
        a.findViewById(R.id.btnShowDetails).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        ShowSumaryActivity summary = Robolectric.buildActivity(ShowSumaryActivity.class, details).setup().get();
        ListView list = (ListView) summary.findViewById(R.id.listview);
        // Building the first row view straight from the adapter lets the test read its text and
        // press its edit button without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Liter : 5.00", ((TextView) row.findViewById(R.id.liter)).getText().toString());
        assertEquals("6.80 % FAT", ((TextView) row.findViewById(R.id.fat)).getText().toString());
        row.findViewById(R.id.btnEdit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        // The result intent is handed back to the entry screen by hand, as if the summary had
        // finished.
        shadowOf(a).receiveResult(details, Activity.RESULT_OK, shadowOf(summary).getResultIntent());
        assertEquals("5.00", ((EditText) a.findViewById(R.id.edtLitersValue)).getText().toString());
        assertEquals("6.80", ((EditText) a.findViewById(R.id.edtFATValue)).getText().toString());
        // Only litres change; the edit locks the old row and stores a new one with IsUpdate 1 and
        // the old weight, FAT and amount, at 6 x 47.60 = 285.60.
        pour(a, null, "6", null, null);
        assertEquals("1", db.get_ScalarQueryStringFromDB("SELECT Locked FROM MilkCollection WHERE Code=" + firstCode));
        assertEquals("6.00|6.8|285.60|1|5.00|6.80|238.00", last("Liters||'|'||FAT||'|'||Amount||'|'||IsUpdate||'|'||OldWeight||'|'||OldFat||'|'||OldAmount"));

        // Two entries of one member: the summary row asks which one.
        pour(a, "2.", "3", "7.0", null);
        a.findViewById(R.id.btnShowDetails).performClick();
        summary = Robolectric.buildActivity(ShowSumaryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        list = (ListView) summary.findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnEdit).performClick();
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the member's second entry, the 3-litre pour just made, which is what the
        // litres field then shows.
        choose.getListView().performItemClick(null, 1, 1);
        click(choose.getButton(DialogInterface.BUTTON_POSITIVE));
        // The first details intent is passed again as the request; only the result intent carries
        // the chosen entry.
        shadowOf(a).receiveResult(details, Activity.RESULT_OK, shadowOf(summary).getResultIntent());
        assertEquals("3.00", ((EditText) a.findViewById(R.id.edtLitersValue)).getText().toString());

        // Opened without its session the list stays empty, and a search finds nothing.
        summary = Robolectric.buildActivity(ShowSumaryActivity.class).setup().get();
        ((EditText) summary.findViewById(R.id.edtSearch)).setText("2");
        assertEquals(0, ((ListView) summary.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void rateLookUpAndEntryWorkWithALoneDotAndADecimalComma() throws Exception {
        FATSNFRateActivity lookUp = Robolectric.buildActivity(FATSNFRateActivity.class).setup().get();
        type(lookUp, R.id.edtFATValue, ".");
        type(lookUp, R.id.edtSNFValue, "9.0");
        lookUp.findViewById(R.id.btnShowDetails).performClick();
        // A lone dot is refused as a FAT value on the rate look-up screen too.
        assertEquals("please Enter Fat", ShadowToast.getTextOfLatestToast());
        Locale locale = Locale.getDefault();
        // In the German locale the default decimal separator is a comma, so the asserted text with
        // dots must not depend on the default locale. The previous default is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            lookUp = Robolectric.buildActivity(FATSNFRateActivity.class).setup().get();
            type(lookUp, R.id.edtFATValue, "6.8");
            type(lookUp, R.id.edtSNFValue, "9.0");
            lookUp.findViewById(R.id.btnShowDetails).performClick();
            assertEquals("Rate : 50.25/Liter", ((TextView) lookUp.findViewById(R.id.amount)).getText().toString());
            pour(open(), "2.", "5", "6.8", null);
            assertEquals("5.00|6.8|47.60|238.00", last("Liters||'|'||FAT||'|'||Rate||'|'||Amount"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void averagesAreTheLitreWeightedFatPercent() throws Exception {
        MilkCollectionEntry a = open();
        pour(a, "2.", "4.25", "7.2", null);
        pour(a, "1*", "6.5", "4.3", null);
        pour(a, "1*", "3.5", "4.7", null);
        // Cow average is weighted by litres: (6.5 x 4.3 + 3.5 x 4.7) / 10 = 44.4 / 10 = 4.44. The
        // lone buffalo pour gives 7.20.
        TodayCollectionActivity today = Robolectric.buildActivity(TodayCollectionActivity.class).setup().get();
        assertEquals("4.44", ((TextView) today.findViewById(R.id.txtAvgFatCowValue)).getText().toString());
        assertEquals("7.20", ((TextView) today.findViewById(R.id.txtAvgFatBufValue)).getText().toString());
        // Leaving the screen writes the same averages into the dairy register, one row per
        // category.
        a.findViewById(R.id.btnCancel).performClick();
        assertEquals("B|7.2;C|4.44", db.get_ScalarQueryStringFromDB("SELECT group_concat(Category||'|'||PurchaseMilkFat, ';') FROM (SELECT * FROM ODairyRegister ORDER BY Category)"));
    }

    @Test
    public void leavingRollsSessionTotalsIntoDairyRegister() throws Exception {
        MilkCollectionEntry a = open();
        pour(a, "2.", "5", "6.8", null);
        // Cancel both finishes the screen and writes the session totals.
        a.findViewById(R.id.btnCancel).performClick();
        assertTrue(a.isFinishing());
        String register = "SELECT group_concat(Category||'|'||PurchaseMilkMembers||'|'||PurchaseMilkWeight||'|'||PurchaseMilkAmount, ';') FROM (SELECT * FROM ODairyRegister WHERE EntryDate='" + TODAY + "' AND Session='M' ORDER BY Category)";
        // A cow row is written even with no cow pours, holding zeros.
        assertEquals("B|1|5.0|238.0;C|0|0.0|0.0", db.get_ScalarQueryStringFromDB(register));
        a = open();
        pour(a, "1*", "2", "4.2", null);
        // The toolbar home item leaves the same way as Cancel, and the register still holds one
        // row per category.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        // The cow amount matches the cow chart row at 620 with commission 10 and grade 2 factor
        // 0.7: (620 - 10) x (0.7 + 4.2) / 100 = 29.89 a litre, times 2 = 59.78. The buffalo totals
        // are unchanged.
        assertEquals("B|1|5.0|238.0;C|1|2.0|59.78", db.get_ScalarQueryStringFromDB(register));
    }

    @Test
    public void devicesOverWifiFillReadingsAndReceiveFrames() throws Exception {
        // With both manual switches off, litres and FAT can only come from the devices.
        db.execute_query("UPDATE Settings_Data SET AllowLiterManual='0', AllowSNFFATManual='0'");
        pre.setValues("WgtSlcFrom", 2);
        pre.setValues("MilkAnlSlcFrom", 1);
        pre.setValues("MilkAnlSlcTill", 8);
        pre.close();
        MilkCollectionEntry a = open();
        try (DeviceClient display = new DeviceClient("127.0.0.1", port, "127.0.0.3", "channel3");
             DeviceClient scale = new DeviceClient("127.0.0.1", port, "127.0.0.2", "channel1");
             DeviceClient analyser = new DeviceClient("127.0.0.1", port, "127.0.0.4", "channel2")) {
            // The display announces itself first; the wait on RemoteDisplay confirms the screen
            // has seen it before readings follow.
            display.reading("ON");
            TestSupport.waitFor(() -> Var.RemoteDisplay == 1);
            // One address holds one channel: a second name from the display's address is refused.
            new DeviceClient("127.0.0.1", port, "127.0.0.3", "channel4").close();
            TestSupport.waitFor(() -> "Found multiple client names with IP address /127.0.0.3 conflicting name:channel4".equals(ShadowToast.getTextOfLatestToast()));
            type(a, R.id.edtMemberCode, "2.");
            scale.reading("W:05.25Lt");
            // A reading that is too short leaves the fields as they were, so the wait below can
            // only pass on the full reading.
            analyser.reading("S0680");   // cut short: ignored
            analyser.reading("S06800900X");
            EditText litres = (EditText) a.findViewById(R.id.edtLitersValue);
            EditText fat = (EditText) a.findViewById(R.id.edtFATValue);
            TestSupport.waitFor(() -> litres.getText().toString().equals("05.25") && fat.getText().toString().equals("06.80"));
            a.findViewById(R.id.btnSubmit).performClick();
            // 5.25 x 47.60 = 249.90, at the same buffalo rate as a 5-litre pour.
            assertEquals("5.25|6.8|47.60|249.90", last("Liters||'|'||FAT||'|'||Rate||'|'||Amount"));
            // After a submit the scale is sent "T".
            assertEquals("T", read(scale));
            String frame;
            // Frames reach the display before the one for this entry, so lines are skipped until
            // one carries the rate digits.
            do {
                frame = read(display);
            } while (!frame.contains("004760"));
            assertEquals("$%%0002B052506800900000004760024990001", frame);
            type(a, R.id.edtMemberCode, "1.");   // starts the display timer again
        } finally {
            // Tearing the screen down in finally runs even if a device step failed, and the timer
            // that the last member code started must be cleared.
            controller.pause().stop().destroy();
        }
        assertNull(a.timer);
    }

    @Test
    public void showDetailsChooserStartsOnTheFirstEntryEachTime() throws Exception {
        MilkCollectionEntry a = open();
        for (String[] e : new String[][]{{"2.", "4"}, {"2.", "5"}, {"2.", "6"}, {"1.", "2"}, {"1.", "3"}}) {
            pour(a, e[0], e[1], "6.8", null);
        }
        a.findViewById(R.id.btnShowDetails).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        ShowSumaryActivity summary = Robolectric.buildActivity(ShowSumaryActivity.class, details).setup().get();
        ListView list = (ListView) summary.findViewById(R.id.listview);
        // Rows are one per member, in member code order, whatever the order of pouring.
        View[] rows = {list.getAdapter().getView(0, null, list), list.getAdapter().getView(1, null, list)};
        assertEquals("0001|0002", ((TextView) rows[0].findViewById(R.id.memberCode)).getText() + "|"
                + ((TextView) rows[1].findViewById(R.id.memberCode)).getText());
        // member 0002 has three entries: pick the third, then close the chooser without OK
        rows[1].findViewById(R.id.btnEdit).performClick();
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The third entry is picked, but the chooser is cancelled, so nothing is returned and the
        // pick must not carry over.
        choose.getListView().performItemClick(null, 2, 2);
        choose.cancel();
        // member 0001 has two: OK at once hands back the first
        rows[0].findViewById(R.id.btnEdit).performClick();
        choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // OK with no pick returns member 0001's first entry, the 2-litre pour.
        click(choose.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        shadowOf(a).receiveResult(details, Activity.RESULT_OK, shadowOf(summary).getResultIntent());
        assertEquals("2.00", ((EditText) a.findViewById(R.id.edtLitersValue)).getText().toString());
    }
}
