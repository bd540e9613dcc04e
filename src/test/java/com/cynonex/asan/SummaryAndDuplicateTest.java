/*
 * Tests the day summary, the periodic summary, the session upload and the duplicate-slip screens.
 * The MilkCollection rows they read are written straight into the local database by collect. The
 * clock is pinned by choosing the default time zone, so "today", the current session and the
 * screens' dates are predictable. Screens are reached from NavigationMainActivity tiles through
 * openFrom, or are built directly. Printing goes through the printer helper once PortOpen has been
 * called, and TestSupport.printed returns the text written, which slipValue and substring checks
 * read. setUp stores the location name and secretary number that the slips and the upload carry.
 * tearDown restores the time zone and stops any server a test started.
 */
package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.utility.SharedPre;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import HPRTAndroidSDK.HPRTPrinterHelper;
import societyserver.SocietyServer;

/** Issue 4, items 4 and 5: today's and periodic summaries, the session upload, duplicate slips. */
@RunWith(RobolectricTestRunner.class)
public class SummaryAndDuplicateTest {

    /**
     * COLUMNS and VALUES are parallel lists: the entry at index i of one belongs to index i of the
     * other. A column added here needs a value in the same place in VALUES, or collect pairs them
     * wrongly.
     */
    private static final String COLUMNS = "CollTime,LitersEntryType,SNF,CLR,FAT_SNF_EntryType,Amount_Type,ReceiptPrinted,"
            + "SentStatus,SentOn,UploadStatus,UploadOn,IsSync,SampleNo,IsUpdate,KgFatRate,Payment_Type,OldWeight,OldFat,OldSNF,OldAmount";
    /**
     * Every row gets CollTime 07:10:00, SampleNo 1 and SNF 8.5. The duplicate slip prints that
     * time, and collect derives KgSnf from the same 8.5.
     */
    private static final String VALUES = "07:10:00,0,8.5,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0";
    /**
     * Captured when the test instance is built, before setUp moves the clock. clockAt changes the
     * JVM-wide default, so tearDown must put this value back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context ctx;
    private SocietyServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        ctx = RuntimeEnvironment.getApplication();
        clockAt(10);   // a morning well away from midnight, so "today" holds through the test
        SharedPre pre = new SharedPre(ctx);
        pre.setValues("LocationName", "Village Dairy");
        pre.setValues("SecretaryMobileNumber", "9800000001");
        pre.close();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (server != null) {
            server.stop();
        }
    }

    /** Makes the local clock read hour:mm by choosing the default time zone (the screens read the clock). */
    private static void clockAt(int hour) {
        // Finds the UTC offset that turns the current UTC hour into the wanted hour. For example,
        // if it is 22:00 UTC and 10 is wanted, floorMod(10 - 22, 24) = 12, giving GMT+12:00. Only
        // the hour is pinned; the minutes stay those of UTC.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // Offsets above 14 are folded to negative ones. For example, 20 becomes -4, written
        // "GMT-04:00", which keeps every result between -09 and +14. %+03d always writes a sign
        // and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
    }

    /**
     * Formats the date that lies daysFromToday away from now, read in the pinned zone. This
     * matches how the screens and the rows compute "today".
     */
    private static String day(int daysFromToday, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** A MilkCollection row with the columns MilkCollectionEntry's insert fills (KgFat = FAT × litres). */
    private void collect(int daysFromToday, String session, String memCode, String cattle, double liters, double fat,
                         double rate, int locked) {
        ContentValues v = new ContentValues();
        String[] values = VALUES.split(",");
        String[] columns = COLUMNS.split(",");
        for (int i = 0; i < columns.length; i++) {
            v.put(columns[i], values[i]);
        }
        // AutoID is one more than what getCount returns for the Code query, so rows written in
        // order get increasing ids.
        v.put("AutoID", DataBase.getInstanceDB(ctx).getCount("SELECT Code FROM MilkCollection") + 1);
        v.put("CollDate", day(daysFromToday, "yyyy-MM-dd"));
        v.put("CollSession", session);
        v.put("MemCode", memCode);
        v.put("MemName", "Member " + memCode);
        v.put("Cattle", cattle);
        // The voucher number is session plus cattle, for example "MC". It is not unique across
        // members.
        v.put("VoucherNo", session + cattle);
        v.put("Liters", String.format("%.2f", liters));
        v.put("FAT", String.format("%.1f", fat));
        v.put("Rate", String.format("%.2f", rate));
        // Amount is litres times rate, stored as text with two decimals. For example, 10 × 30
        // gives "300.00".
        v.put("Amount", String.format("%.2f", liters * rate));
        // KgFat is left unrounded, for example 4.5 × 6 = 27.0. The average fat shown on slips
        // comes from these sums.
        v.put("KgFat", String.valueOf(fat * liters));
        v.put("KgSnf", String.valueOf(8.5 * liters));
        // A locked row stands for a row replaced by an edit, and the summaries leave it out.
        v.put("Locked", locked);
        DataBase.getInstanceDB(ctx).getWritableDatabase().insert("MilkCollection", null, v);
    }

    private static NavigationMainActivity dashboardScreen(String fragmentType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class)
                .putExtra("FragmentType", fragmentType);
        NavigationMainActivity activity = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
        // Idles the main looper so that work the screen posted during setup has run before the
        // test looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T openFrom(NavigationMainActivity nav, int tile, Class<T> screen) {
        // Clicks the dashboard tile and checks that the started intent targets the expected
        // screen. The screen is built from that same intent, so its extras reach it.
        nav.findViewById(tile).performClick();
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The number printed after a slip's label (SQLite may give "16" or "16.0" for a sum). */
    private static double slipValue(String slip, String label) {
        int at = slip.indexOf(label);
        assertTrue(slip, at >= 0);
        // Reads from the end of the label up to the next newline. The label must therefore start
        // with "\n" and the number must fill the rest of its line. Both "16" and "16.0" parse to
        // 16.0.
        return Double.parseDouble(slip.substring(at + label.length(), slip.indexOf('\n', at + 1)));
    }

    private static void pickDate(PeriodicCollection screen, int field, int daysFromToday) {
        // Opens the date picker for that field, sets the date daysFromToday away and confirms.
        // Idling after each step lets the screen's listeners recompute the totals.
        screen.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(Spinner spinner, int position) {
        // Idles after the selection so the spinner's listener runs and the totals refresh before
        // the test reads them.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setPageWidth(int width) {
        SharedPre pre = new SharedPre(ctx);
        // Stored as an int. The periodic slip chooses its layout from this value.
        pre.setValues("printerPageWidth", width);
        pre.close();
    }

    @Test
    public void todayCollectionShowsTotalsByCattleAndPrintsThem() throws Exception {
        // Today's unlocked rows give cow 10 + 6 = 16 L worth 300 + 192 = 492, and buffalo 5 L
        // worth 250, for 742 in all. The locked 40 L row and yesterday's row count for nothing.
        // The rate field reads 21, which is 16 + 5.
        collect(0, "M", "0001", "C", 10, 4.0, 30, 0);
        collect(0, "E", "0001", "C", 6, 4.5, 32, 0);
        collect(0, "M", "0002", "B", 5, 6.0, 50, 0);
        collect(0, "M", "0002", "B", 40, 6.0, 50, 1);   // locked: replaced by an edit
        collect(-1, "M", "0003", "B", 20, 6.0, 50, 0);  // yesterday
        DataBase.getInstanceDB(ctx).getWritableDatabase()
                .execSQL("INSERT INTO MembersProfile (MemCode, IsMember) VALUES (?, 0)", new Object[]{"0002"});

        TodayCollectionActivity today = openFrom(dashboardScreen("TodaySummary"), R.id.memberSlipLayout,
                TodayCollectionActivity.class);
        View screen = today.getWindow().getDecorView();
        assertEquals(21.0, Double.parseDouble(text(screen, R.id.txtRateValue)), 1e-9);
        assertEquals(16.0, Double.parseDouble(text(screen, R.id.txtCowsMilkLiterValue)), 1e-9);
        assertEquals(492.0, Double.parseDouble(text(screen, R.id.txtCowsMilkAmountValue)), 1e-9);
        assertEquals(742.0, Double.parseDouble(text(screen, R.id.txtAmountValue)), 1e-9);
        assertEquals("1", text(screen, R.id.txtNoOfMembersValue));   // 0001; 0002 is a non-member
        assertEquals("1", text(screen, R.id.txtNoOfNonMembersValue));

        // With the port open, the print button writes directly. In the next test, without it, the
        // connect screen opens instead.
        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        today.findViewById(R.id.btnSubmit).performClick();
        String slip = TestSupport.printed();
        // The slip starts with the printer-reset marker, then a 32-dash rule, the stored location
        // name and another rule.
        assertTrue(slip, slip.startsWith("[ESC @]\n--------------------------------\nVillage Dairy\n--------------------------------\n"));
        assertEquals(16.0, slipValue(slip, "\nCow Liter             = "), 1e-9);
        assertEquals(250.0, slipValue(slip, "\nBuffalo Amount        = "), 1e-9);
        assertEquals(1.0, slipValue(slip, "\nNo of Non Member      = "), 1e-9);
        assertEquals(4.19, slipValue(slip, "\nAvg Fat Cow           = "), 1e-9);   // (10 x 4.0 + 6 x 4.5) / 16
    }

    @Test
    public void todayCollectionWithNoMilkPrintsNothingAndAsksForThePrinter() throws Exception {
        // Only yesterday has milk, so printing finds nothing for today.
        collect(-1, "M", "0003", "B", 20, 6.0, 50, 0);
        TodayCollectionActivity today = openFrom(dashboardScreen("TodaySummary"), R.id.memberSlipLayout,
                TodayCollectionActivity.class);
        today.findViewById(R.id.btnSubmit).performClick();
        assertEquals("No Record Found.", ShadowToast.getTextOfLatestToast());
        collect(0, "M", "0003", "B", 20, 6.0, 50, 0);
        // A new screen is needed to pick up the row added after the first one loaded.
        today = Robolectric.buildActivity(TodayCollectionActivity.class).setup().get();
        today.findViewById(R.id.btnSubmit).performClick();   // printer port not open: the connect screen opens
        ShadowActivity.IntentForResult connect = shadowOf(today).getNextStartedActivityForResult();
        assertEquals(Activity_Main.class.getName(), connect.intent.getComponent().getClassName());
        assertEquals("", TestSupport.printed());
        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");   // the connect screen opened it
        // Returning RESULT_OK from the connect screen makes this screen print. It now finds
        // today's 20 L row.
        shadowOf(today).receiveResult(connect.intent, Activity.RESULT_OK, null);
        assertEquals(20.0, slipValue(TestSupport.printed(), "\nTotal MilkCollection  = "), 1e-9);
    }

    @Test
    public void periodicCollectionShowsRangeBySessionAndPrintsAtPageWidth() throws Exception {
        collect(-2, "M", "0001", "C", 10, 4.0, 30, 0);
        collect(-1, "E", "0002", "B", 5, 6.0, 50, 0);
        collect(0, "M", "0003", "C", 8, 4.0, 30, 0);
        // Dated five days back, so it falls outside the -2 to 0 range and is in none of the totals
        // below.
        collect(-5, "E", "0004", "B", 20, 6.0, 50, 0);   // before the range
        DataBase.getInstanceDB(ctx).getWritableDatabase()
                .execSQL("INSERT INTO MembersProfile (MemCode, IsMember) VALUES (?, 0)", new Object[]{"0002"});

        PeriodicCollection periodic = openFrom(dashboardScreen("TodaySummary"), R.id.sessionReportLayout,
                PeriodicCollection.class);
        View screen = periodic.getWindow().getDecorView();
        pickDate(periodic, R.id.txtStartDateValues, -2);
        pickDate(periodic, R.id.txtEndDateValues, 0);
        // The morning session defaults to 10 + 8 = 18 L, and no buffalo milk comes in the morning.
        // Position 1 is evening, with 0002's 5 L at 50. Position 2 is both: 23 L and 300 + 250 +
        // 240 = 790.
        assertEquals("18.00", text(screen, R.id.txtTotalMilkCollectionValue));   // Morning: 0001 and 0003
        assertEquals("0.00", text(screen, R.id.txtBuffaloMilkLiterValue));
        Spinner session = periodic.findViewById(R.id.spinner_sessionType);
        select(session, 1);
        assertEquals("5.00", text(screen, R.id.txtTotalMilkCollectionValue));    // Evening: 0002
        assertEquals("250.00", text(screen, R.id.txtBuffaloMilkAmountValue));
        select(session, 2);
        assertEquals("23.00", text(screen, R.id.txtTotalMilkCollectionValue));   // Both
        assertEquals("790.00", text(screen, R.id.txtAmountValue));
        assertEquals("2", text(screen, R.id.txtNoOfMembersValue));   // 0002 is a non-member
        assertEquals("1", text(screen, R.id.txtNoOfNonMembersValue));

        // At width 4 the slip uses a 40-dash rule and pads labels to a wider column than the
        // 32-dash layout.
        setPageWidth(4);
        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        periodic.findViewById(R.id.btnSubmit).performClick();
        String slip = TestSupport.printed();
        assertTrue(slip, slip.contains("Village Dairy\n----------------------------------------\n"));
        assertTrue(slip, slip.contains("\nFrom Date                 : " + day(-2, "dd/MM/yyyy") + "\n"));
        assertTrue(slip, slip.contains("\nSession                   : Both\n"));
        assertTrue(slip, slip.contains("\nTotal MilkCollection      = 23.00\n"));
    }

    @Test
    public void periodicCollectionRefusesBadRangesAndPicksTheSlipByWidth() throws Exception {
        collect(-1, "M", "0001", "C", 10, 4.0, 30, 0);
        PeriodicCollection periodic = Robolectric.buildActivity(PeriodicCollection.class).setup().get();
        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        View print = periodic.findViewById(R.id.btnSubmit);
        pickDate(periodic, R.id.txtStartDateValues, 0);
        // An end date before the start date is refused with a toast, and printing then asks for a
        // record.
        pickDate(periodic, R.id.txtEndDateValues, -1);
        assertEquals("Please Select Start Date before of End Date.", ShadowToast.getTextOfLatestToast());
        print.performClick();
        assertEquals("Please select record to print.", ShadowToast.getTextOfLatestToast());
        // A start and end date on the same day are accepted, but the only milk is from yesterday,
        // so nothing is printed.
        pickDate(periodic, R.id.txtEndDateValues, 0);   // same day: accepted, but no milk that day
        print.performClick();
        assertEquals("No Record Found.", ShadowToast.getTextOfLatestToast());
        assertEquals("", TestSupport.printed());

        pickDate(periodic, R.id.txtStartDateValues, -1);
        setPageWidth(2);
        // Width 2 gives the narrow layout, with a single space before "=". Width 8 gives the same
        // padded layout as width 4.
        print.performClick();
        assertTrue(TestSupport.printed().contains("\nTotal MilkCollection = 10.00\n"));
        setPageWidth(8);
        // Removes what the width-2 print left at the helper's output path before printing again.
        new java.io.File(HPRTPrinterHelper.outputPath()).delete();
        print.performClick();
        assertTrue(TestSupport.printed().contains("\nTotal MilkCollection      = 10.00\n"));
    }

    @Test
    public void uploadPostsTheCurrentSessionReport() throws Exception {
        // The evening rows total 10 + 5 = 15 cow litres from one member, worth 15 × 30 = 450 at
        // fat 4.0, plus 4 buffalo litres. The morning row must not be counted.
        clockAt(15);
        collect(0, "E", "0001", "C", 10, 4.0, 30, 0);
        collect(0, "E", "0001", "C", 5, 4.0, 30, 0);
        collect(0, "E", "0002", "B", 4, 6.0, 50, 0);
        collect(0, "M", "0003", "C", 50, 4.0, 30, 0);   // morning: not this session
        server = TestSupport.startServer();
        // The dashboard is built at 9:00 and the clock is moved to 15:00 before Upload. This shows
        // the session is read when the button is clicked, not when the screen opens.
        clockAt(9);   // the screen was opened in the morning and is still open in the evening
        NavigationMainActivity nav = dashboardScreen("TodaySummary");
        clockAt(15);

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be restored after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        nav.findViewById(R.id.btnUpload).performClick();
        // With no network, nothing is posted.
        assertEquals("No internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount("Collection/PostSessionReportSMS"));

        shadowOf(cm).setActiveNetworkInfo(online);
        nav.findViewById(R.id.btnUpload).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Session Record Send.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.R.id.message));
        // Exactly one report is posted per click.
        assertEquals(1, server.posted("Collection/PostSessionReportSMS").size());
        JSONObject report = server.posted("Collection/PostSessionReportSMS").get(0);
        assertEquals(1, report.getInt("CowMembers"));
        assertEquals("15.00", report.getString("CowLiters"));
        assertEquals(4.0, report.getDouble("CowFat"), 1e-9);
        assertEquals(450.0, report.getDouble("CowTotalAmount"), 1e-9);
        assertEquals("4.00", report.getString("BuffLiters"));
        assertEquals("9800000001", report.getString("SecretaryMobileNumber"));
    }

    /**
     * The printDuplicate extra makes the dashboard place PrintDuplicateFragment in content_frame.
     */
    private PrintDuplicateFragment duplicateScreen() {
        return (PrintDuplicateFragment) dashboardScreen("printDuplicate").getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
    }

    private static View tap(PrintDuplicateFragment screen, int position) {
        ListView list = screen.getView().findViewById(R.id.listview);
        // Clicks the row with a view taken from the adapter, so this does not depend on the list
        // having been laid out. It then expects the detail popup to open.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(screen.changeSortPopUp.isShowing());
        return screen.changeSortPopUp.getContentView();
    }

    @Test
    public void printDuplicateListsTheEveningRowsSearchesAndPrintsTheSlip() throws Exception {
        // At 15:00 only today's evening rows are listed (0002 and 0003). Today's morning row and
        // yesterday's evening row are left out.
        clockAt(15);
        collect(0, "M", "0001", "C", 10, 4.0, 30, 0);
        collect(0, "E", "0002", "C", 6, 4.5, 32, 0);
        collect(0, "E", "0003", "B", 5, 6.0, 50, 0);
        collect(-1, "E", "0004", "B", 5, 6.0, 50, 0);

        PrintDuplicateFragment screen = duplicateScreen();
        ListView list = screen.getView().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Session : Evening", text(screen.getView(), R.id.txtSessionValue));
        ((EditText) screen.getView().findViewById(R.id.edtSearch)).setText("0003");
        // The search field filters the list as text is set, leaving only member 0003.
        assertEquals(1, list.getAdapter().getCount());
        View popup = tap(screen, 0);
        assertEquals("0003", text(popup, R.id.txtMemberCodeValues));
        assertEquals(day(0, "dd/MM/yyyy") + "/Evening", text(popup, R.id.txtDateTimeValues));

        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        popup.findViewById(R.id.btnSubmit).performClick();
        // Printing from the popup also closes it.
        assertFalse(screen.changeSortPopUp.isShowing());
        String slip = TestSupport.printed();
        assertTrue(slip, slip.contains("Village Dairy\n--------------------------------\n07:10:00     " + day(0, "dd/MM/yyyy")));
        // The slip line reads member code, session letter and cattle short name, then the member's
        // name, then litres and fat to two decimals.
        assertTrue(slip, slip.contains("\nM = 0003 E  Buf\nMember 0003\nL = 5.00  F = 6.00\n"));
        assertTrue(slip, slip.contains("\nRate/Lt = Rs. 50.00\nAmount = Rs. 250.00\n"));
    }

    @Test
    public void printDuplicateInTheMorningMarksManualEntriesAndTheSnfPayment() throws Exception {
        clockAt(9);
        // At 9:00 the morning row is the only one listed.
        collect(0, "M", "0001", "C", 10, 4.0, 30, 0);
        collect(0, "E", "0002", "C", 6, 4.5, 32, 0);
        // Marks 0001's litres and fat/SNF as manually entered and sets Payment_Type 1. The slip
        // flags these with "*".
        DataBase.getInstanceDB(ctx).getWritableDatabase().execSQL("UPDATE MilkCollection SET LitersEntryType = 1, "
                + "FAT_SNF_EntryType = 1, Payment_Type = 1 WHERE MemCode = ?", new Object[]{"0001"});

        PrintDuplicateFragment screen = duplicateScreen();
        assertEquals(1, ((ListView) screen.getView().findViewById(R.id.listview)).getAdapter().getCount());
        View popup = tap(screen, 0);
        assertEquals(day(0, "dd/MM/yyyy") + "/Morning", text(popup, R.id.txtDateTimeValues));
        // Cancel closes the popup without printing. The port is not open yet either.
        popup.findViewById(R.id.btnCancel).performClick();
        assertFalse(screen.changeSortPopUp.isShowing());
        assertEquals("", TestSupport.printed());

        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        tap(screen, 0).findViewById(R.id.btnSubmit).performClick();
        String slip = TestSupport.printed();
        assertTrue(slip, slip.contains("\nM = 0001 M  Cow\nMember 0001\nL = 10.00 *   F = "));
        // (?s) lets "." match newlines. The pattern checks that a line ending in "* " is followed
        // by an SNF line ending in "* " and then the Kg Fat Rate line.
        assertTrue(slip, slip.matches("(?s).*\\* \nS = [0-9.]+ \\* \nKg Fat Rate.*"));
    }
}
