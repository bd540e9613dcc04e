/*
 * Robolectric tests of DashBoardActivity and NavigationMainActivity, run against a SocietyServer
 * that is started in setUp and stopped in tearDown. Each test drives the screens through clicks
 * and menu actions and then checks three things: the requests the server recorded (posted,
 * requestCount), rows read straight from the app's SQLite database through rows(), and the values
 * stored in SharedPre. Preferences are written with setPref before an activity is built, so the
 * activity reads them when it starts. Screens are checked by their toolbar title and by the
 * fragment placed in content_frame.
 */
package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.entryModule.DeductionEntry;
import com.cynonex.asan.entryModule.DispatchSlipEntry;
import com.cynonex.asan.entryModule.LocalSalesEntry;
import com.cynonex.asan.entryModule.UnionTruckSlipEntry;
import com.cynonex.asan.setting.FarmerMemberCode;
import com.cynonex.asan.utility.SharedPre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import societyserver.SocietyServer;

/** The dashboard: first-run download, tiles, layouts, status line; and the navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private SocietyServer server;
    private Context context;

    /**
     * Each test gets a fresh server. A test that stops and restarts the server must store the new
     * one in the field so that tearDown stops it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens a SharedPre, makes one write and closes it. Tests call this before building the
     * activity that reads the key.
     */
    private void setPref(String key, String value) {
        SharedPre pre = new SharedPre(context);
        pre.setValues(key, value);
        pre.close();
    }

    /**
     * Each row becomes its columns joined with '|'. A SQL NULL comes back from getString as null,
     * which StringBuilder appends as the text "null"; this is why member 0002 reads "0002|1|B|Sita
     * Devi|null".
     */
    private List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        Cursor c = DataBase.getInstanceDB(context).getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            out.add(row.toString());
        }
        c.close();
        return out;
    }

    @Test
    public void firstStartDownloadsTheSocietysDataOnce() throws Exception {
        // Per the helper's name this is the first-run download; the asserts below check its
        // effects on the dialog, the server and the tables.
        TestSupport.firstRunDashboard();
        SharedPre pre = new SharedPre(context);
        // The first dialog shown is the rate-chart progress dialog, and it has been dismissed by
        // now. Its max of 6 sits beside the six FATBasedRateChart rows checked below.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("FAT Based Rate UPDATE", shadowOf(progress).getTitle().toString());
        assertEquals(6, progress.getMax());
        assertFalse(progress.isShowing());

        // Three member confirmations were posted, and the third one carries SyncedCode "5".
        assertEquals(3, server.posted("Member/ConfirmMemberData").size());
        assertEquals("5", server.posted("Member/ConfirmMemberData").get(2).getString("SyncedCode"));
        assertEquals("[0001|1|C|Ramesh Patel|2, 0002|1|B|Sita Devi|null, 0003|1|M|Mohan Lal|null, "
                        + "0004|1|C|Geeta Ben|null, 0005|0|B|Arjun Singh|null]",
                rows("SELECT MemCode, IsMember, CattleTypeName, MemberName, BankCode FROM MembersProfile"
                        + " ORDER BY MemCode").toString());
        assertEquals("0005", pre.getStrValues("MaxMemberCode"));
        assertEquals("1", pre.getStrValues("MaxAutoCodeODairy"));
        assertEquals("1", pre.getStrValues("MaxPaymentID"));
        assertEquals(3, rows("SELECT * FROM BankMaster").size());
        assertEquals("[3.0|10.5|1]", rows("SELECT RejectionCowMinFAT, RejectionBuffMaxSNF, IsSync FROM Settings_Data").toString());
        assertEquals("[05:00:00|21:00:00|15]", rows("SELECT MSessStartTime, ESessEndTime, SessGraceTime FROM Settings_Session").toString());
        assertEquals("[2|1.03]", rows("SELECT RateDecimalPoints, FATDensity FROM Settings_Rate").toString());
        assertEquals(6, rows("SELECT * FROM FATBasedRateChart").size());
        assertEquals("5,6", server.posted("RateChart/ConfirmFATBasedRateChart").get(2).getString("SyncedCode"));
        assertEquals("[1|0|4.4|610]", rows("SELECT ID, CattleType, ToFat, Rate FROM FATBasedRateChartManual"
                + " WHERE Grade = '1' AND CattleType = '0'").toString());

        // Starting a second dashboard must not repeat the download: each count endpoint has been
        // requested exactly once in total, and MembersProfile still holds five rows.
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        TestSupport.waitFor(() -> true);
        assertEquals(1, server.requestCount("Member/GetMemberCount"));
        assertEquals(1, server.requestCount("RateChart/getFATBasedRateChartCount"));
        assertEquals(5, rows("SELECT * FROM MembersProfile").size());
    }

    @Test
    public void aFirstStartThatReachesNoServerDownloadsAtTheNextStart() throws Exception {
        // With the server down, the first start cannot download. The wait lasts until the first
        // dialog has been shown and then dismissed, which means that start has given up.
        server.stop();
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        TestSupport.waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty()
                && !ShadowDialog.getShownDialogs().get(0).isShowing());
        // Stored in the field so that tearDown stops this new server rather than the one already
        // stopped.
        server = TestSupport.startServer();
        TestSupport.firstRunDashboard();
        assertEquals(5, rows("SELECT * FROM MembersProfile").size());
    }

    /**
     * Tile columns: view id, expected FragmentType extra (null when none is sent), title string
     * resource, and target class. A title of 0 marks a tile whose intent names its screen
     * directly; the add-member tile sends "settings" yet opens FarmerMemberCode itself.
     */
    @Test
    public void eachTileOpensItsScreen() throws Exception {
        setPref("FirstTimeMember", "Yes");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        Object[][] tiles = {
                {R.id.milkCollectionLayout, "MilkCollection", R.string.milkCollection, MilkCollectionFragment.class},
                {R.id.todaySummaryLayout, "TodaySummary", R.string.CollectionSummary, TodaySummaryFragment.class},
                {R.id.farmerProfileLayout, "farmerProfile", R.string.farmerProfile, FarmerProfileFragment.class},
                {R.id.reportStatementLayout, "Report", R.string.reportStatement, ReportFragment.class},
                {R.id.printDuplicateLayout, "printDuplicate", R.string.printDuplicate, PrintDuplicateFragment.class},
                {R.id.feedBackLayout, "feedBack", R.string.feedBack, FeedBackFragment.class},
                {R.id.updateRateChartLayout, "updateRateChart", R.string.updateRateChart, UpdateRateChartFragment.class},
                {R.id.importRateChartLayout, "importRateChart", R.string.importRateChart, ImportRateChartFromExcelFragment.class},
                {R.id.settingsLayout, "settings", R.string.settings, SettingFragment.class},
                {R.id.localSalesLayout, null, 0, LocalSalesEntry.class},
                {R.id.dispatchSlipLayout, null, 0, DispatchSlipEntry.class},
                {R.id.unionTruckSlipLayout, null, 0, UnionTruckSlipEntry.class},
                {R.id.deductionEntryLayout, null, 0, DeductionEntry.class},
                {R.id.addMemberLayout, "settings", 0, FarmerMemberCode.class},
        };
        for (Object[] tile : tiles) {
            // performClick returns true only when a click listener is attached, so every tile must
            // have one.
            assertTrue(dashboard.findViewById((Integer) tile[0]).performClick());
            // getNextStartedActivity consumes the intent, so each loop pass reads only the intent
            // its own tile started.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(tile[1], next.getStringExtra("FragmentType"));
            if ((Integer) tile[2] == 0) {
                assertEquals(((Class<?>) tile[3]).getName(), next.getComponent().getClassName());
                Activity screen = Robolectric.buildActivity(((Class<?>) tile[3]).asSubclass(Activity.class), next)
                        .setup().get();
                // The activity built from the tile's intent did not finish itself during create,
                // start or resume.
                assertFalse(screen.isFinishing());
                continue;
            }
            assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
            NavigationMainActivity screen = Robolectric.buildActivity(NavigationMainActivity.class, next).setup().get();
            assertShows(screen, (Integer) tile[2], (Class<?>) tile[3]);
        }
    }

    /**
     * Idling the main looper first lets pending fragment transactions commit before the title and
     * content_frame are read.
     */
    private static void assertShows(AppCompatActivity screen, int title, Class<?> fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(title), ((TextView) screen.findViewById(R.id.titletool)).getText().toString());
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(fragment, shown.getClass());
        assertTrue(shown.getView().isShown());
    }

    /**
     * A stored printer address plus an enabled Bluetooth adapter makes the printer report On. The
     * wait ends once the status line starts with "Printer:On", and the other three devices must
     * still read Off.
     */
    @Test
    public void layoutIconsFontSizesDayCountAndDeviceStatus() throws Exception {
        setPref("FirstTimeMember", "Yes");
        setPref("BluetoothIP", "00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        TestSupport.waitFor(() -> ((TextView) controller.get().findViewById(R.id.txtDeviceStatus)).getText()
                .toString().startsWith("Printer:On"));
        assertEquals("Printer:On Scale:Off Analyzer:Off Display:Off",
                ((TextView) controller.get().findViewById(R.id.txtDeviceStatus)).getText().toString());
        assertEquals("Days left: 10", ((TextView) controller.get().findViewById(R.id.txtDayCount)).getText().toString());
        // The tile height read from LayoutParams is 56 in the list layout and 80 in the grid. In
        // the grid, the fonts Large, Medium and Small set it to 112, 96 and 80.
        assertEquals(56, tileHeight(controller.get()));

        controller.get().findViewById(R.id.gridView).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals("Yes", new SharedPre(context).getStrValues("ChangeGrid"));
        assertEquals(80, tileHeight(controller.get()));
        String[][] sizes = {{"Large", "112"}, {"Medium", "96"}, {"Small", "80"}};
        for (String[] size : sizes) {
            controller.get().findViewById(R.id.font).performClick();
            // The font menu is the popup shown last. Its content children are TextViews, and the
            // loop clicks the one whose text matches the wanted size.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ViewGroup items = (ViewGroup) popup.getContentView();
            for (int i = 0; i < items.getChildCount(); i++) {
                if (((TextView) items.getChildAt(i)).getText().toString().equals(size[0])) {
                    items.getChildAt(i).performClick();
                }
            }
            TestSupport.waitFor(() -> true);
            assertEquals(Integer.parseInt(size[1]), tileHeight(controller.get()));
        }
        controller.get().findViewById(R.id.listView).performClick();
        TestSupport.waitFor(() -> true);
        // Switching back to the list clears ChangeGrid, so getStrValues returns null, and the
        // height goes back to 56.
        assertNull(new SharedPre(context).getStrValues("ChangeGrid"));
        assertEquals(56, tileHeight(controller.get()));

        // With CurrentDate three days back, no active network and a recreate, the count of 10
        // shown earlier drops to 7 (10 − 3), both in PendingDate and on screen.
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        setPref("CurrentDate", new SimpleDateFormat("dd/MM/yyyy").format(threeDaysAgo.getTime()));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.recreate();
        TestSupport.waitFor(() -> true);
        assertEquals("7", new SharedPre(context).getStrValues("PendingDate"));
        assertEquals("Days left: 7", ((TextView) controller.get().findViewById(R.id.txtDayCount)).getText().toString());
    }

    private static int tileHeight(Activity dashboard) {
        return dashboard.findViewById(R.id.milkCollectionLayout).getLayoutParams().height;
    }

    /**
     * The tall screen qualifier gives the drawer room to lay out every item; drawerTexts counts
     * only views that are shown.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void drawerItemsShowTheirScreensAndMilkCollectionHidesTheOthers() throws Exception {
        NavigationMainActivity screen = Robolectric.buildActivity(NavigationMainActivity.class,
                new Intent(context, NavigationMainActivity.class).putExtra("FragmentType", "MilkCollection")).setup().get();
        Menu menu = ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu();
        // These four items are hidden while Milk Collection is on screen and visible on every
        // other screen. Milk Collection appears twice in the table below, so hiding them again is
        // checked after a screen that showed them.
        int[] optional = {R.id.setting, R.id.importRateChart, R.id.updateRateChart, R.id.feedBack};
        Object[][] items = {
                {R.id.todaySummary, R.string.CollectionSummary, TodaySummaryFragment.class, true},
                {R.id.milkCollection, R.string.milkCollection, MilkCollectionFragment.class, false},
                {R.id.farmerProfile, R.string.farmerProfile, FarmerProfileFragment.class, true},
                {R.id.milkCollection, R.string.milkCollection, MilkCollectionFragment.class, false},
                {R.id.reportStatement, R.string.reportStatement, ReportFragment.class, true},
                {R.id.printDuplicate, R.string.printDuplicate, PrintDuplicateFragment.class, true},
                {R.id.feedBack, R.string.feedBack, FeedBackFragment.class, true},
                {R.id.updateRateChart, R.string.updateRateChart, UpdateRateChartFragment.class, true},
                {R.id.importRateChart, R.string.importRateChart, ImportRateChartFromExcelFragment.class, true},
                {R.id.setting, R.string.settings, SettingFragment.class, true},
        };
        assertShows(screen, R.string.milkCollection, MilkCollectionFragment.class);
        for (int id : optional) {
            assertFalse(menu.findItem(id).isVisible());
        }
        assertEquals("[Home, Milk Collection, Today Summary, Farmer Profile, Report Statement, Print Duplicate]",
                drawerTexts(screen).toString());
        for (Object[] item : items) {
            // performIdentifierAction returns true only when the item's action was handled.
            assertTrue(menu.performIdentifierAction((Integer) item[0], 0));
            assertShows(screen, (Integer) item[1], (Class<?>) item[2]);
            for (int id : optional) {
                assertEquals(item[3], menu.findItem(id).isVisible());
            }
        }
        // With the optional items visible, the list grows from six entries to eleven.
        assertEquals("[Home, Milk Collection, Today Summary, Farmer Profile, Report Statement, Print Duplicate, Feedback, "
                + "Update Rate Chart, Import Rate Chart, Settings, Setting Options]", drawerTexts(screen).toString());
    }

    /** The texts the opened drawer lists below its header, in order. */
    private static List<String> drawerTexts(Activity screen) {
        ((DrawerLayout) screen.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
        // Advancing the main looper 100 ms lets the opened drawer lay out before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        collectTexts(screen.findViewById(R.id.navigation_view), texts);
        // The first collected text belongs to the header and is dropped. subList returns a view
        // backed by texts.
        return texts.subList(1, texts.size());
    }

    /**
     * Collects depth-first and keeps only views that are shown and have non-empty text, so hidden
     * menu items are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
