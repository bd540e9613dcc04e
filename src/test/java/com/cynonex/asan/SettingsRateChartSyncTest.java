/*
 * Robolectric tests that drive the app's rate chart, settings, printer set-up, sync status and
 * feedback screens through real taps and pickers. Each test checks the outcome in up to three
 * places: the SQLite tables read through DataBase, the JSON bodies the test server recorded for
 * each endpoint, and the SharedPre preferences. Screens are reached the way a user reaches them:
 * screen builds NavigationMainActivity for a FragmentType, and open taps a row before next builds
 * whichever activity that tap asked Robolectric to start. Work that finishes off the main thread
 * is awaited with TestSupport.waitFor, and dialogs are read back from ShadowDialog.
 */
package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.services.Var;
import com.cynonex.asan.setting.DataSettingsActivity;
import com.cynonex.asan.setting.GeneralSettingsActivity;
import com.cynonex.asan.setting.KeyboardSettingsActivity;
import com.cynonex.asan.setting.PrinterSettingsActivity;
import com.cynonex.asan.setting.RateAmountSettingsActivity;
import com.cynonex.asan.setting.RateChartSettingsActivity;
import com.cynonex.asan.setting.SelfTestActivity;
import com.cynonex.asan.setting.SessionRelatedActivity;
import com.cynonex.asan.setting.SettingUpPrinterActivity;
import com.cynonex.asan.setting.SyncStatusActivity;
import com.cynonex.asan.setting.TabSetting;
import com.cynonex.asan.sync.ErrorList;
import com.cynonex.asan.sync.SyncFarmer;
import com.cynonex.asan.sync.SyncStatusMilkCollection;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.SharedPre;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import HPRTAndroidSDK.HPRTPrinterHelper;
import societyserver.SocietyServer;

/** Rate chart screens, the settings menu and its screens, printer set-up, sync status and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRateChartSyncTest {
    /**
     * Formatted once, when the class loads, in the device's time zone and in the yyyy-MM-dd form
     * the tables store, so tests can build and compare today's rows with it.
     */
    private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    /**
     * Application context shared by the helpers; set again for each test in setUp.
     */
    private Context app;
    private DataBase db;
    /**
     * Reassigned by the test that restarts the server with an altered seed, so tearDown stops
     * whichever server is current.
     */
    private SocietyServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before anything else touches the application, so the database handle and
        // preferences obtained below start from the state this reset leaves.
        TestSupport.resetApp();
        app = RuntimeEnvironment.getApplication();
        db = DataBase.getInstanceDB(app);
        server = TestSupport.startServer();
        // Seeds the preferences the screens read: a token for server posts and a location name
        // that becomes the society name and part of the mailed file's name. Also the secretary's
        // mobile that TabSetting stores, and isUser 1, which gives edit rights; the read-only test
        // overrides it with 0.
        SharedPre pre = new SharedPre(app);
        pre.setValues("Token", "t0");
        pre.setValues("LocationName", "Green Valley");
        pre.setValues("SecretaryMobileNumber", "9800000001");
        pre.setValues("FirstTimeMember", "Yes");
        pre.setValues("isUser", 1);
        pre.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the drawer or a dashboard tile opens: NavigationMainActivity with FragmentType. */
    private NavigationMainActivity screen(String fragmentType) {
        Intent open = new Intent(app, NavigationMainActivity.class).putExtra("FragmentType", fragmentType);
        return Robolectric.buildActivity(NavigationMainActivity.class, open).setup().get();
    }

    /** Taps a row or tile of a menu screen and starts the activity it asks for. */
    private static <T extends Activity> T open(Activity from, int rowId, Class<T> screen) {
        // The click only records the intent in the shadow; nothing is built until next takes that
        // intent.
        from.findViewById(rowId).performClick();
        return next(from, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the oldest intent not yet taken, so each open or next call consumes exactly one
        // start request. A tap that started nothing fails on the null intent below.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails fast when a row leads to a different screen than the test expects.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The recorded intent is passed on so any extras it carries reach the new activity.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Pairs ids and values by index; setText replaces the old text, which lets a later call
     * correct a single field and leave the others as typed.
     */
    private static void type(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Reads through the window's decor view so any view in the activity's layout, including
        // the toolbar title, can be found.
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Asks the adapter for the row with a null convertView, so a fresh row view is built whether
     * or not the ListView has been laid out.
     */
    private static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.listview);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the first column of the first row as a string, which is why counts are compared with
     * "0", "2" and "6".
     */
    private String value(String sql) {
        return db.get_ScalarQueryStringFromDB(sql);
    }

    /** The last message dialog shown (a progress dialog may come after it). */
    private static AlertDialog alert() throws InterruptedException {
        // Waits because several screens show their message only after a post or save finishes on
        // another thread.
        TestSupport.waitFor(() -> lastAlert() != null);
        return lastAlert();
    }

    /**
     * Walks every dialog shown, in order, and keeps the last AlertDialog, skipping any progress or
     * picker dialog shown after it. Tests call ShadowDialog.reset before a second message so an
     * earlier one is not returned.
     */
    private static AlertDialog lastAlert() {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d instanceof AlertDialog ? (AlertDialog) d : found;
        }
        return found;
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the framework's id for the message text of an alert.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a date field and sets the picker it opens to the day (month from 0). */
    private static void pickDate(Activity a, int fieldId, int year, int month, int day) {
        // Idling the looper lets the click's posted work show the picker before it is fetched as
        // the latest dialog.
        a.findViewById(fieldId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month counts from 0, so (2024, 3, 15) is 15 April 2024 and shows as "15/04/2024".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the date-set callback fill the field before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDay(Activity a, int fieldId, int daysFromToday) {
        // Calendar.add rolls over month and year, so -1 on the first of a month gives the last day
        // of the month before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        pickDate(a, fieldId, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void manualFatChartNeedsEveryFieldThenSavesSixRowsAndPosts() throws Exception {
        RateChartSettingsActivity chart =
                open(screen("updateRateChart"), R.id.FATBasedManualRateLayout, RateChartSettingsActivity.class);
        // Cow effective date 1 April 2024; the buff date below is 15 April.
        pickDate(chart, R.id.txtCowEffectiveDate, 2024, 3, 1);
        pickDate(chart, R.id.txtBuffEffectiveDate, 2024, 3, 15);
        // Seventeen fields are typed; the buff rate for the third slab is left blank, so the first
        // submit must be refused.
        type(chart, new int[]{R.id.edtCowFromFatCow1, R.id.edtCowToFat1, R.id.edtCowKgFatRate1, R.id.edtCowFromFat2,
                R.id.edtCowToFat2, R.id.edtCowKgFatRate2, R.id.edtCowFromFat3, R.id.edtCowToFat3, R.id.edtCowKgFatRate3,
                R.id.edtBuffFromFat1, R.id.edtBuffToFat1, R.id.edtBuffKgFatRate1, R.id.edtBuffFromFat2, R.id.edtBuffToFat2,
                R.id.edtBuffKgFatRate2, R.id.edtBuffFromFat3, R.id.edtBuffToFat3}, "3.0", "3.9", "600", "4.0", "4.9", "620",
                "5.0", "6.5", "640", "5.0", "6.4", "700", "6.5", "7.9", "720", "8.0", "10.0");
        chart.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter All Fields", ShadowToast.getTextOfLatestToast());
        // A count of zero shows the validation runs before any row is written.
        assertEquals("0", value("SELECT COUNT(*) FROM FATBasedRateChartManual"));

        // Only the missing rate is typed; the other sixteen fields keep their text.
        type(chart, new int[]{R.id.edtBuffKgFatRate3}, "740");
        chart.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Fat Based Manual Rate Chart Updated.", message(alert()));
        // Six rows: three slabs for each of the two cattle types.
        assertEquals("6", value("SELECT COUNT(*) FROM FATBasedRateChartManual"));
        // The buff date 15 April is stored under CattleType 1, so 1 is buff in this table.
        assertEquals("2024-04-15", value("SELECT EffectiveDate FROM FATBasedRateChartManual WHERE CattleType = 1 AND Grade = 3"));
        // The fifth element of the posted data array carries 620, the rate typed for the cow's
        // second slab, so the posted order is not the order of entry.
        assertEquals("620", server.posted("RateChart/PostFATBasedManualRate").get(0).getJSONArray("data")
                .getJSONObject(4).getString("Rate"));

        // Opened again, the chart shows its dates and keeps them; an upload that fails is not told as done.
        RateChartSettingsActivity again =
                open(screen("updateRateChart"), R.id.FATBasedManualRateLayout, RateChartSettingsActivity.class);
        // Reopening reads the stored date back and shows it as dd/MM/yyyy.
        assertEquals("15/04/2024", text(again, R.id.txtBuffEffectiveDate));
        // With the server stopped the upload fails; resetting the dialogs keeps alert() from
        // returning the first screen's message.
        server.stop();
        ShadowDialog.reset();
        again.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Rate Chart Data Saved, but not uploaded to the server.", message(alert()));
        // The cow slab still carries 1 April after the resubmit, so saving again keeps the stored
        // dates.
        assertEquals("2024-04-01", value("SELECT EffectiveDate FROM FATBasedRateChartManual WHERE CattleType = 0 AND Grade = 2"));
    }

    @Test
    public void datePickersComeBackWhenTheScreenIsRecreated() {
        // Screens and fields are paired by index; the two sync screens share the start-date id.
        List<Class<? extends Activity>> screens =
                Arrays.asList(RateChartSettingsActivity.class, SyncStatusMilkCollection.class, ErrorList.class);
        int[] fields = {R.id.txtCowEffectiveDate, R.id.txtStartDateValues, R.id.txtStartDateValues};
        for (int i = 0; i < fields.length; i++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screens.get(i)).setup();
            controller.get().findViewById(fields[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // recreate destroys the activity and builds a new one; the picker shown before must
            // come back and must fill the field of the new instance, which controller.get() now
            // returns.
            controller.recreate();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2024, 3, 15);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens.get(i).getSimpleName(), "15/04/2024", text(controller.get(), fields[i]));
        }
    }

    @Test
    public void rateChartScreensListLookUpAndOpen() throws Exception {
        NavigationMainActivity tiles = screen("updateRateChart");
        // One buff slab with rate 700.5, which the list shows as "Buff" and "Rate/Kg : 700.5".
        db.execute_query("INSERT INTO FATBasedRateChart (ID, LocationCode, EffectiveDate, CattleType, Grade, FromFat, ToFat, Rate, Locked)"
                + " VALUES (4, 1, '2024-04-01', 1, 1, 5.5, 6.4, 700.5, 0)");
        View fatRow = row(open(tiles, R.id.FATBasedRateLayout, FATRateActivity.class), 0);
        assertEquals("Buff", text(fatRow, R.id.memberCode));
        assertEquals("Rate/Kg : 700.5", text(fatRow, R.id.amount));

        // One cow row of the imported chart with SNF 8.5 and 30.25 in the FAT_4_5 column.
        db.execute_query("INSERT INTO FATBasedRateChartManualExcel (ID, EffectiveDate, CattleType, SNF, FAT_4_5)"
                + " VALUES (1, '2024-04-01', 'C', 8.5, 30.25)");
        FATSNFRateActivity lookUp = open(tiles, R.id.FATSNFBasedRateLayout, FATSNFRateActivity.class);
        // Selects cow before the lookup, matching the 'C' row seeded above.
        lookUp.findViewById(R.id.imgCowLayout).performClick();
        // The typed 4.56 and 8.59 still find the row seeded with SNF 8.5 and column FAT_4_5, whose
        // rate and effective date are shown.
        type(lookUp, new int[]{R.id.edtFATValue, R.id.edtSNFValue}, "4.56", "8.59");
        lookUp.findViewById(R.id.btnShowDetails).performClick();
        assertEquals("Rate : 30.25/Liter", text(lookUp, R.id.amount));
        assertEquals("2024-04-01", text(lookUp, R.id.rate));
        // 13 is above the 12.5 limit, so the lookup is refused with a toast.
        type(lookUp, new int[]{R.id.edtFATValue}, "13");
        lookUp.findViewById(R.id.btnShowDetails).performClick();
        assertEquals("please Enter Fat values less than 12.5", ShadowToast.getTextOfLatestToast());

        // The FAT and CLR screen is only checked to open under its title.
        assertEquals(app.getString(R.string.FATCLRBasedRate),
                text(open(tiles, R.id.FATCLRBasedRateLayout, FATCLRRateActivity.class), R.id.titletool));
        // This FragmentType loads the import fragment into the content frame instead of a menu of
        // tiles.
        assertTrue(screen("importRateChart").getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof ImportRateChartFromExcelFragment);
    }

    @Test
    public void settingsMenuOpensKeyboardPrinterAndSelfTestScreens() {
        // These three screens are only checked to open, each under its own title.
        NavigationMainActivity menu = screen("settings");
        assertEquals(app.getString(R.string.KeyboardSettings),
                text(open(menu, R.id.keyboardSettingsLayout, KeyboardSettingsActivity.class), R.id.titletool));
        assertEquals(app.getString(R.string.PrinterSettings),
                text(open(menu, R.id.printerSettingsLayout, PrinterSettingsActivity.class), R.id.titletool));
        assertEquals(app.getString(R.string.SelfTest),
                text(open(menu, R.id.selfTestLayout, SelfTestActivity.class), R.id.titletool));
    }

    @Test
    public void dataSettingsRequireAllLimitsInsertThenUpdateAndPost() throws Exception {
        NavigationMainActivity menu = screen("settings");
        DataSettingsActivity first = open(menu, R.id.dataSettingsLayout, DataSettingsActivity.class);
        // Eight limits are typed with the last left blank, so submit is refused and no settings
        // row is written.
        type(first, new int[]{R.id.edtRejectionCowManimumFATValues, R.id.edtRejectionBuffManimumFATValues,
                R.id.edtRejectionCowMaximumFATValues, R.id.edtRejectionBuffMaximumFATValues, R.id.edtRejectionCowMinimumSNFValues,
                R.id.edtRejectionBuffMinimumSNFValues, R.id.edtRejectionCowMaximumSNFValues, R.id.edtRejectionBuffMaximumSNFValues},
                "3.0", "5.0", "6.5", "10.0", "7.5", "8.0", "9.5", "");
        first.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter All Fields", ShadowToast.getTextOfLatestToast());
        assertEquals("0", value("SELECT COUNT(*) FROM Settings_Data"));

        type(first, new int[]{R.id.edtRejectionBuffMaximumSNFValues}, "10.5");
        ((Spinner) first.findViewById(R.id.spinner_FATDecimalPoints)).setSelection(1);
        // Toggles the zero-fat allowance, which the post then carries as 1.
        first.findViewById(R.id.AllowZeroFATValue).performClick();
        first.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Setting Data Updated.", message(alert()));
        // IsSync becomes 1 only once the background post has gone through, so the wait also orders
        // the checks of the posted body after it.
        TestSupport.waitFor(() -> "1".equals(value("SELECT IsSync FROM Settings_Data")));
        assertEquals("2", server.posted("Setting/DataRelatedSetting").get(0).getString("FATDecPoints"));
        assertEquals(1, server.posted("Setting/DataRelatedSetting").get(0).getInt("AllowZeroFat"));

        DataSettingsActivity again = open(menu, R.id.dataSettingsLayout, DataSettingsActivity.class);
        assertEquals("10.5", text(again, R.id.edtRejectionBuffMaximumSNFValues));
        assertEquals("2", ((Spinner) again.findViewById(R.id.spinner_FATDecimalPoints)).getSelectedItem());
        type(again, new int[]{R.id.edtRejectionCowManimumFATValues}, "3.2");
        again.findViewById(R.id.btnSubmit).performClick();
        // A second post shows the edit was sent again; the single row below shows it updated the
        // first insert instead of adding a row.
        TestSupport.waitFor(() -> server.posted("Setting/DataRelatedSetting").size() == 2);
        assertEquals("1", value("SELECT COUNT(*) FROM Settings_Data"));
        assertEquals("3.2", value("SELECT RejectionCowMinFAT FROM Settings_Data"));
    }

    @Test
    public void generalSettingsSavedWhereCollectionEntryReadsThem() throws Exception {
        GeneralSettingsActivity general = open(screen("settings"), R.id.generalSettingsLayout, GeneralSettingsActivity.class);
        // 99999999999 is beyond the int range, and submit is refused with the same toast as for a
        // blank field.
        type(general, new int[]{R.id.txtWeighingStringsSliceFromValues, R.id.txtWeighingStringSliceTillValues,
                R.id.txtMilkAnalyzerStringsSliceFromValues, R.id.txtMilkAnalyzerStringSliceTillValues}, "1", "99999999999", "2", "9");
        general.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        // Replaces only the out-of-range value with 7; the other slice values stay as typed.
        type(general, new int[]{R.id.txtWeighingStringSliceTillValues}, "7");
        // Tapping the tare option ends with "N" stored under tearValues.
        general.findViewById(R.id.tearValue).performClick();
        ((Spinner) general.findViewById(R.id.spinner_timer)).setSelection(2);
        general.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Slice data Saved/changed", message(alert()));
        // Read from the preferences, where the collection entry screen picks the values up.
        SharedPre pre = new SharedPre(app);
        assertEquals(7, pre.getIntValues("WgtSlcTill"));
        assertEquals(9, pre.getIntValues("MilkAnlSlcTill"));
        assertEquals("N", pre.getStrValues("tearValues"));
        assertEquals(5, pre.getIntValues("timerCount"));
    }

    @Test
    public void rateAmountSavesDecimalPointsPostsAndDownloadsFatSnfChart() throws Exception {
        NavigationMainActivity menu = screen("settings");
        RateAmountSettingsActivity rate = open(menu, R.id.rateAmountSettingsLayout, RateAmountSettingsActivity.class);
        // The same eight rate fields are filled in the test that follows.
        type(rate, new int[]{R.id.edtbuffCommissionRateValues, R.id.edtCowCommissionRateValues, R.id.edtCowGrade1Factor,
                R.id.edtCowGrade2Factor, R.id.edtCowGrade3Factor, R.id.edtFATDensityValues, R.id.edtIncentiveValues,
                R.id.edtIncentiveMinFATValues}, "0.5", "0.4", "0.5", "0.7", "0.9", "1.03", "0.2", "3.5");
        ((Spinner) rate.findViewById(R.id.spinner_PaymentType)).setSelection(1);
        ((Spinner) rate.findViewById(R.id.spinner_RateDecimalPoints)).setSelection(2);
        rate.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Setting Data Updated.", message(alert()));
        TestSupport.waitFor(() -> "1".equals(value("SELECT IsSync FROM Settings_Rate")));
        assertEquals("3", value("SELECT RateDecimalPoints FROM Settings_Rate"));
        assertEquals("3", server.posted("Setting/RateRelatedSetting").get(0).getString("RateDecimalPoints"));
        // Saving also downloads the FAT and SNF chart from the seeded server: four rows, after
        // which the fetch flag reads "DONE".
        assertEquals("4", value("SELECT COUNT(*) FROM FATSNFBasedRateChart"));
        assertEquals("DONE", new SharedPre(app).getStrValues("FATSNFValeusFatch"));

        RateAmountSettingsActivity again = open(menu, R.id.rateAmountSettingsLayout, RateAmountSettingsActivity.class);
        assertEquals("3", ((Spinner) again.findViewById(R.id.spinner_RateDecimalPoints)).getSelectedItem());
    }

    @Test
    public void fatSnfPageWithABrokenRowIsRolledBackAndNotConfirmed() throws Exception {
        // The server's chart as seeded, but its fourth row (on page 2 of 2) lacks the Fat.
        JSONObject seed = TestSupport.seed();
        // Index 3 is the fourth row, which falls on the second page of two rows each.
        seed.getJSONArray("FATSNFRateChart").getJSONObject(3).remove("Fat");
        // The server is restarted with the altered seed; the field is reassigned so tearDown stops
        // the new one.
        server.stop();
        server = TestSupport.startServer(seed);

        RateAmountSettingsActivity rate = open(screen("settings"), R.id.rateAmountSettingsLayout, RateAmountSettingsActivity.class);
        type(rate, new int[]{R.id.edtbuffCommissionRateValues, R.id.edtCowCommissionRateValues, R.id.edtCowGrade1Factor,
                R.id.edtCowGrade2Factor, R.id.edtCowGrade3Factor, R.id.edtFATDensityValues, R.id.edtIncentiveValues,
                R.id.edtIncentiveMinFATValues}, "0.5", "0.4", "0.5", "0.7", "0.9", "1.03", "0.2", "3.5");
        ((Spinner) rate.findViewById(R.id.spinner_PaymentType)).setSelection(1);
        rate.findViewById(R.id.btnSubmit).performClick();
        // Waits without running the main looper, which a page left open would block.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && server.posted("RateChart/ConfirmFATSNFBasedRateChart").size() < 2; ) {
            Thread.sleep(50);
        }
        // The first page's codes 1 and 2 are confirmed; the second confirmation, for the broken
        // page, names no codes.
        assertEquals("1,2", server.posted("RateChart/ConfirmFATSNFBasedRateChart").get(0).getString("SyncedCode"));
        assertEquals("", server.posted("RateChart/ConfirmFATSNFBasedRateChart").get(1).getString("SyncedCode"));
        // The page's transaction has ended: the database is free to another thread.
        assertEquals("2", Executors.newSingleThreadExecutor()
                .submit(() -> value("SELECT COUNT(*) FROM FATSNFBasedRateChart")).get(5, TimeUnit.SECONDS));
        TestSupport.waitFor(() -> "1".equals(value("SELECT IsSync FROM Settings_Rate")));
    }

    @Test
    public void sessionTimesArePickedSavedAndPostedOverHttps() throws Exception {
        SessionRelatedActivity session = open(screen("settings"), R.id.sessionRelatedLayout, SessionRelatedActivity.class);
        int[] fields = {R.id.txtMorningSessionStartsAtValues, R.id.txtMorningSessionEndsAtValues,
                R.id.txtEveningSessionStartsAtValues, R.id.txtEveningSessionEndsAtValues};
        // Hours are in 24-hour form; 21:05 is posted as "9:05 PM" and 5:30 stored as "5:30 AM",
        // with no leading zero on the hour.
        int[][] times = {{5, 30}, {11, 0}, {16, 45}, {21, 5}};
        for (int i = 0; i < fields.length; i++) {
            session.findViewById(fields[i]).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(times[i][0], times[i][1]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the time-set callback fill the field before the next one is tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Grace time in whole numbers, typed after all four times are set.
        type(session, new int[]{R.id.txtSessionGraceTimeValues}, "15");
        session.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Setting Session Updated.", message(alert()));
        TestSupport.waitFor(() -> "1".equals(value("SELECT IsSync FROM Settings_Session")));
        assertEquals("9:05 PM", server.posted("Setting/SessionRelatedSetting").get(0).getString("ESessEndTime"));
        assertEquals("5:30 AM", value("SELECT MSessStartTime FROM Settings_Session"));
    }

    @Test
    public void tabSettingKeepsSocietyDetails() throws Exception {
        TabSetting tab = open(screen("settings"), R.id.tabSettingLayout, TabSetting.class);
        // The society name is filled from the LocationName preference seeded in setUp.
        assertEquals("Green Valley", text(tab, R.id.edtSocietyName));
        tab.findViewById(R.id.btnSubmit).performClick();
        // The society code is required; submit without it shows a toast.
        assertEquals("Please Enter Society Code", ShadowToast.getTextOfLatestToast());
        type(tab, new int[]{R.id.edtSocietyCode, R.id.edtTaluka}, "S-12", "Anand");
        tab.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Record Saved.", message(alert()));
        // The saved row is found by the society name and carries the typed code.
        assertEquals("S-12", value("SELECT SocietyCode FROM TabConfiguration WHERE SocietyName = 'Green Valley'"));
        // The secretary's mobile comes from the preference, not from a typed field.
        assertEquals("9800000001", value("SELECT SecretaryMobile FROM TabConfiguration"));
    }

    @Test
    public void usersWithoutEditRightsSeeSettingsReadOnly() {
        // A synced settings row so the read-only screen has a value to show.
        db.execute_query("INSERT INTO Settings_Data (RejectionCowMinFAT, FATDecPoints, IsSync) VALUES ('3.0', '1', 1)");
        SharedPre pre = new SharedPre(app);
        // isUser 0 takes away edit rights for every screen opened afterwards.
        pre.setValues("isUser", 0);
        pre.close();
        NavigationMainActivity menu = screen("settings");
        Activity data = open(menu, R.id.dataSettingsLayout, DataSettingsActivity.class);
        assertEquals("3.0", text(data, R.id.edtRejectionCowManimumFATValues));
        // The value is shown but the field can't take focus, so it can't be edited.
        assertFalse(data.findViewById(R.id.edtRejectionCowManimumFATValues).isFocusable());
        Activity[] screens = {data, open(menu, R.id.generalSettingsLayout, GeneralSettingsActivity.class),
                open(menu, R.id.rateAmountSettingsLayout, RateAmountSettingsActivity.class),
                open(menu, R.id.sessionRelatedLayout, SessionRelatedActivity.class)};
        for (Activity screen : screens) {
            // Submit is hidden with INVISIBLE, not GONE, on all four screens.
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnSubmit).getVisibility());
        }
        // The session time fields are disabled, so their time pickers can't be opened.
        assertFalse(screens[3].findViewById(R.id.txtMorningSessionStartsAtValues).isEnabled());
    }

    @Test
    public void pickingPairedPrinterOpensPortAndDashboardReconnects() throws Exception {
        // The shadow adapter is switched on and given one named bonded device, which becomes the
        // only entry in the device list.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Receipt Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        SettingUpPrinterActivity setUp = open(screen("settings"), R.id.settingUpPrinterLayout, SettingUpPrinterActivity.class);
        // The button's handler is called directly with a null view in place of a tap.
        setUp.connectToPrinter(null);
        Activity_Main devices = next(setUp, Activity_Main.class);
        ListView list = devices.findViewById(R.id.listBluetoothDevices);
        // Each list entry is the device name, a newline, then its address.
        assertEquals("Receipt Printer\n00:11:22:33:44:55", list.getAdapter().getItem(0));
        // Picking the device opens the printer port, saves its address and finishes the list
        // screen.
        shadowOf(list).performItemClick(0);
        TestSupport.waitFor(devices::isFinishing);
        assertTrue(HPRTPrinterHelper.IsOpened());
        assertEquals("00:11:22:33:44:55", new SharedPre(app).getStrValues("BluetoothIP"));

        // The page-width handler is called directly; its dialog offers widths as radio buttons,
        // and choosing four inches saves 4.
        setUp.setPrinterPageWidth(null);
        Dialog widthDialog = ShadowDialog.getLatestDialog();
        widthDialog.findViewById(R.id.rdBtnFourInches).performClick();
        widthDialog.findViewById(R.id.btnSetPageWidth).performClick();
        assertEquals(4, new SharedPre(app).getIntValues("printerPageWidth"));

        // A later start of the dashboard opens the saved printer again.
        HPRTPrinterHelper.PortClose();
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        // Var.Bluetooth reads 1 once the dashboard has reconnected to the saved address.
        TestSupport.waitFor(() -> HPRTPrinterHelper.IsOpened() && Var.Bluetooth == 1);
    }

    @Test
    public void syncStatusListsMembersCollectionsAndErrorsInRange() throws Exception {
        // One synced member, one collection dated today with IsSync 1 and SentStatus 0, and one
        // error logged for today through ErIst.
        db.execute_query("INSERT INTO MembersProfile (MemCode, Fname, IsSync) VALUES ('0007', 'Asha', 1)");
        db.execute_query("INSERT INTO MilkCollection (AutoID, CollDate, MemCode, MemName, Cattle, IsSync, SentStatus, Locked)"
                + " VALUES (1, '" + TODAY + "', '0007', 'Asha', 'C', 1, 0, 0)");
        db.ErIst("MilkCollectionEntry", Constants.getDate(), "Scale not found", "connect", "", "");
        SyncStatusActivity status = open(screen("settings"), R.id.syncStatusLayout, SyncStatusActivity.class);

        // The handlers are called directly with a null view, each starting one list screen that
        // next then builds.
        status.syncFarmer(null);
        assertEquals("0007", text(row(next(status, SyncFarmer.class), 0), R.id.textDetail));

        status.syncMilkCollection(null);
        SyncStatusMilkCollection milk = next(status, SyncStatusMilkCollection.class);
        // A range from yesterday to today, which holds the collection dated today.
        pickDay(milk, R.id.txtStartDateValues, -1);
        pickDay(milk, R.id.txtEndDateValues, 0);
        assertEquals(TODAY + " / 0007", text(row(milk, 0), R.id.textDetail));
        // "1 / 0" is the row's IsSync and SentStatus.
        assertEquals("1 / 0", text(row(milk, 0), R.id.textStatus));

        status.Error(null);
        ErrorList errors = next(status, ErrorList.class);
        pickDay(errors, R.id.txtStartDateValues, -1);
        pickDay(errors, R.id.txtEndDateValues, 0);   // an error of the end day is listed
        assertEquals(TODAY + " / MilkCollectionEntry", text(row(errors, 0), R.id.textDetail));
        // The status line joins the fourth ErIst argument and the third, in that order.
        assertEquals("connect / Scale not found", text(row(errors, 0), R.id.textStatus));
    }

    @Test
    public void sendDbFileMailsACopyOfTheDatabase() throws Exception {
        // The local mail server that pom.xml's gmail.smtp.* settings point GMailSender at.
        GreenMail mail = new GreenMail(new ServerSetup(Integer.getInteger("gmail.smtp.port"),
                System.getProperty("gmail.smtp.host"), ServerSetup.PROTOCOL_SMTP));
        // Registers the account the sender logs in with, so its SMTP session is accepted.
        mail.setUser("dbbackup@mail.example", "YOUR_MAIL_PASSWORD");
        mail.start();
        try {
            // Written just before sending, so a row in the live database is part of what is
            // mailed.
            db.execute_query("INSERT INTO Feedback (FBDetails, IsSync) VALUES ('kept in the copy', 0)");
            SyncStatusActivity status = open(screen("settings"), R.id.syncStatusLayout, SyncStatusActivity.class);
            // The menu item with this id starts the mail of the database file.
            shadowOf(status).clickMenuItem(R.id.AppLanguage);
            TestSupport.waitFor(() -> mail.getReceivedMessages().length == 1);
            String raw = GreenMailUtil.getWholeMessage(mail.getReceivedMessages()[0]);
            assertTrue(raw, raw.contains("Subject: PFA: Aasan DB file"));
            // The file name joins the location name, with its space turned to an underscore, and
            // today's date. The CRLF shows nothing follows ".DB".
            assertTrue(raw, raw.contains("filename=AppData_Green_Valley_" + TODAY + ".DB\r\n"));
            // The attachment is the SQLite file: base64 of its header "SQLite format 3".
            assertTrue(raw, raw.contains("U1FMaXRlIGZvcm1hdCAz"));
        } finally {
            // Stopped in finally so the mail port is freed even when an assertion fails.
            mail.stop();
        }
    }

    @Test
    public void feedbackPostsOnlineAndIsKeptOffline() throws Exception {
        // This FragmentType opens the feedback form inside the main screen.
        NavigationMainActivity online = screen("feedBack");
        type(online, new int[]{R.id.txttxtDetailsValue}, "Scale shows wrong weight");
        online.findViewById(R.id.btnSubmit).performClick();
        AlertDialog sent = alert();
        assertEquals("Thank for feedback.", message(sent));
        // Posted under FBDetail, while the table keeps the text in FBDetails.
        assertEquals("Scale shows wrong weight", server.posted("FeedBack/PostFeedBack").get(0).getString("FBDetail"));
        // Confirming the thank-you message closes the feedback screen.
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(online::isFinishing);

        server.stop();   // online, but the post fails: the feedback is kept for the background upload
        // Cleared so alert() reads the message of the second form and not the first.
        ShadowDialog.reset();
        NavigationMainActivity failed = screen("feedBack");
        type(failed, new int[]{R.id.txttxtDetailsValue}, "Server did not answer");
        failed.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Thank for feedback.", message(alert()));
        // The same thank-you is shown, but the row keeps IsSync 0 since the post failed.
        assertEquals("0", value("SELECT IsSync FROM Feedback WHERE FBDetails = 'Server did not answer'"));

        ShadowDialog.reset();
        // A null active network makes the app see no connection, so it skips the post.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NavigationMainActivity offline = screen("feedBack");
        type(offline, new int[]{R.id.txttxtDetailsValue}, "No network today");
        offline.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Thank for feedback.", message(alert()));
        assertEquals("0", value("SELECT IsSync FROM Feedback WHERE FBDetails = 'No network today'"));
        // Still one post in total: neither the failed nor the offline feedback reached the server.
        assertEquals(1, server.posted("FeedBack/PostFeedBack").size());
    }
}
