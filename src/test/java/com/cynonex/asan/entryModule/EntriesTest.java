/*
 * Robolectric tests that drive the four entry forms (deductions, dispatch slips, local sales and
 * union truck slips) the way a user reaches them. Each form is opened from its dashboard tile,
 * then the list screen's FAB; fields are typed and the form submitted. The SQLite tables are then
 * read back directly to check what was stored. Milk collection sessions are seeded straight into
 * ODairyRegister with session() or raw updates, so each form's limits on what is available can be
 * tested. Edits start from the first row of the list screen's RecyclerView and carry the stored
 * values through the started intent. Printing is checked by slicing TestSupport.printed() around
 * each print.
 */
package com.cynonex.asan.entryModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynonex.asan.DashBoardActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.TestSupport;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.utility.SharedPre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import HPRTAndroidSDK.HPRTPrinterHelper;

/**
 * Deductions, dispatch slips, local sales and union truck slips, each run from its dashboard tile
 * on the ODairyRegister rows a milk collection session writes (stored here as test input).
 */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {

    /**
     * Formatted as yyyy-MM-dd to match the EntryDate that session() writes. With the dashes
     * removed, it is also the prefix the dispatch voucher number is expected to carry.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * Fetched fresh in setUp after resetApp has cleared the DataBase singleton, so each test sees
     * only the rows it inserts itself.
     */
    private DataBase db;

    @Before
    public void setUp() throws Exception {
        // Must come before getInstanceDB, or the singleton left by the previous test would be
        // returned together with its rows.
        TestSupport.resetApp();
        // The login and location values are written and the preferences closed before any activity
        // is built, so every screen built later reads them.
        SharedPre pre = new SharedPre(RuntimeEnvironment.getApplication());
        pre.setValues("LoginStatus", "done");
        pre.setValues("PendingDate", "10");
        pre.setValues("LocationCode", "12");
        pre.setValues("UserCodeID", "5");
        pre.setValues("LocationName", "Village Centre");
        pre.close();
        // The same singleton the activities use, so rows inserted here are visible to the forms
        // and lists, and their writes are visible here.
        db = DataBase.getInstanceDB(RuntimeEnvironment.getApplication());
    }

    /** A session's row, with the columns and text values MilkCollectionEntry's insert writes. */
    private void session(String session, String cattle, String liters, String fat, String snf) {
        // AutoId is computed as Max+1, so each call adds a new row even on an empty table (ifNull
        // gives 0, so the first id is 1). PurchaseMilkMembers, PurchaseMilkAmount and isSync are
        // fixed; only date, session, cattle, litres, fat and SNF vary.
        db.getWritableDatabase().execSQL("Insert INTO ODairyRegister(AutoId,LocationCode,LastCanNo,LastCanLiter,CompanyCode,EntryDate,Session,Category,PurchaseMilkMembers,PurchaseMilkWeight,PurchaseMilkFat,PurchaseMilkSNF,PurchaseMilkAmount,isSync) Values ((SELECT ifNull(Max(AutoId),0)+1 FROM ODairyRegister),'12','1','10','1',?,?,?,'3',?,?,?,'3500.00','0')",
                new Object[]{today, session, cattle, liters, fat, snf});
    }

    /**
     * Returns the first column of the first row as text, or null when the query finds no row. The
     * dispatch test relies on that null to show no weight was stored. The cursor is closed by
     * try-with-resources.
     */
    private String value(String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Takes the intent that `from` started last and asserts its target class before building it.
     * Building from that intent means extras (the row being edited) reach the new screen. A
     * missing intent would throw here, not in the assertion.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the list screen from its dashboard tile, then the add form from its FAB. */
    private <T extends Activity> T fromTile(int tile, Class<? extends Activity> list, Class<T> form) {
        // A new dashboard is built on every call, so each form opened this way is a separate
        // activity with empty fields.
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dash.findViewById(tile).performClick();
        Activity listScreen = next(dash, list);
        listScreen.findViewById(R.id.fab).performClick();
        return next(listScreen, form);
    }

    /** The list screen of the day (or of the picked date) and its first row. */
    private static View row(Activity list) {
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition(0) would return null. The fixed 1000x3000 size is only
        // large enough to bind the first row.
        RecyclerView rv = list.findViewById(R.id.recycleView);
        assertEquals(View.VISIBLE, rv.getVisibility());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * setText fires the field's text watchers, which is what makes the computed fields (amount, kg
     * volume) update in these tests.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
    }

    /**
     * Member code "7" is expected to resolve the stored "0007", filling the name. The quantity 4
     * at rate 2.5 gives 10.00. Spinner position 2 is stored as "Medicine", and VoucherNo is the
     * voucher date with its dashes removed.
     */
    @Test
    public void deductionAddListEdit() throws Exception {
        db.getWritableDatabase().execSQL("Insert INTO MembersProfile(MemCode,Fname,Lname,MemberName) Values (?,?,?,?)",
                new Object[]{"0007", "Ram", "Patil", "Ram Patil"});
        DeductionEntryData form = fromTile(R.id.deductionEntryLayout, DeductionEntry.class, DeductionEntryData.class);
        type(form, R.id.edtDate, "01/02/2024");
        type(form, R.id.edtMemberCode, "7");
        assertEquals("Ram Patil", text(form, R.id.edtMemberName));
        select(form, R.id.spinner_deductionType, 2);
        type(form, R.id.edtQty, "4");
        type(form, R.id.edtRate, "2.5");
        assertEquals("10.00", text(form, R.id.edtAmount));
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("0007|2024-02-01|20240201|Medicine|4.0|10.0", value("Select MemberCode||'|'||VoucherDate||'|'||VoucherNo||'|'||DeductionType||'|'||Qty||'|'||Amount FROM DeductionEntry"));

        DeductionEntry list = Robolectric.buildActivity(DeductionEntry.class).setup().get();
        // The month index follows DatePicker callbacks and counts from 0, so 1 is the second
        // month, the month typed into the form above.
        list.onDateSet(null, 2024, 1, 1);
        View row = row(list);
        assertTrue(((TextView) row.findViewById(R.id.cattleType)).getText().toString().contains("Medicine"));
        row.findViewById(R.id.btnEdit).performClick();
        DeductionEntryData edit = next(list, DeductionEntryData.class);
        // The edit form must restore the spinner and the date in the dd/MM/yyyy form it was typed
        // in.
        assertEquals("Medicine", ((Spinner) edit.findViewById(R.id.spinner_deductionType)).getSelectedItem());
        assertEquals("01/02/2024", text(edit, R.id.edtDate));
        type(edit, R.id.edtQty, "6");
        // The new quantity 6 at the kept rate 2.5 gives 15.00.
        assertEquals("15.00", text(edit, R.id.edtAmount));
        edit.findViewById(R.id.btnSubmit).performClick();
        // A count still of 1 shows the edit updated the stored row instead of inserting a second
        // one.
        assertEquals("1", value("Select count(*) FROM DeductionEntry"));
        assertEquals("0007|2024-02-01|Medicine|6.0|15.0", value("Select MemberCode||'|'||VoucherDate||'|'||DeductionType||'|'||Qty||'|'||Amount FROM DeductionEntry"));
    }

    /**
     * Neither submit stores a row: a zero rate is refused with a rate message, and a zero quantity
     * with a quantity message. Both messages end in a space.
     */
    @Test
    public void deductionWithZeroRateOrQuantityStoresNothing() throws Exception {
        DeductionEntryData form = fromTile(R.id.deductionEntryLayout, DeductionEntry.class, DeductionEntryData.class);
        type(form, R.id.edtQty, "4");
        type(form, R.id.edtRate, "0");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Rate greater than 0 ", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edtQty, "0");
        type(form, R.id.edtRate, "3");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Qty greater than 0 ", ShadowToast.getTextOfLatestToast());
        assertEquals("0", value("Select count(*) FROM DeductionEntry"));
    }

    @Test
    public void deductionIsSavedOnlyForAMemberFound() throws Exception {
        db.getWritableDatabase().execSQL("Insert INTO MembersProfile(MemCode,Fname,Lname,MemberName) Values (?,?,?,?)",
                new Object[]{"0007", "Ram", "Patil", "Ram Patil"});
        DeductionEntryData form = fromTile(R.id.deductionEntryLayout, DeductionEntry.class, DeductionEntryData.class);
        type(form, R.id.edtMemberCode, "7");
        type(form, R.id.edtQty, "4");
        type(form, R.id.edtRate, "2.5");
        form.findViewById(R.id.btnSubmit).performClick();
        // the next entry: no member, then a code that is not found
        DeductionEntryData next = fromTile(R.id.deductionEntryLayout, DeductionEntry.class, DeductionEntryData.class);
        type(next, R.id.edtQty, "1");
        type(next, R.id.edtRate, "3");
        for (String code : new String[]{"", "99"}) {
            type(next, R.id.edtMemberCode, code);
            next.findViewById(R.id.btnSubmit).performClick();
            assertEquals("Please Enter MemberCode", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("1", value("Select count(*) FROM DeductionEntry"));
    }

    /** Each form takes a lone "." in a number field as the empty field, while typing and on submit. */
    @Test
    public void aLoneDecimalPointIsAnEmptyField() throws Exception {
        DeductionEntryData deduction = fromTile(R.id.deductionEntryLayout, DeductionEntry.class, DeductionEntryData.class);
        type(deduction, R.id.edtQty, "4");
        // Setting rate to "." and then quantity to "." must leave the amount at "0" rather than
        // fail to parse. The submit then reports the rate.
        type(deduction, R.id.edtRate, ".");
        type(deduction, R.id.edtQty, ".");
        assertEquals("0", text(deduction, R.id.edtAmount));
        deduction.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Rate greater than 0 ", ShadowToast.getTextOfLatestToast());

        DispatchSlipEntryData dispatch = fromTile(R.id.dispatchSlipLayout, DispatchSlipEntry.class, DispatchSlipEntryData.class);
        // A lone "." in volume counts as no volume, even with a can count set, and submit is
        // refused for volume.
        type(dispatch, R.id.edtVolume, ".");
        type(dispatch, R.id.edtCans, "2");
        dispatch.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Volume greater than 0 liter", ShadowToast.getTextOfLatestToast());

        LocalSalesEntryData sale = fromTile(R.id.localSalesLayout, LocalSalesEntry.class, LocalSalesEntryData.class);
        // The rate is given a lone "." before any volume exists, then a valid 10 x 40 pair is
        // entered. Blanking the volume with "." resets the amount to "0", and a "." rate is
        // refused on submit.
        type(sale, R.id.edtRate, ".");
        type(sale, R.id.edtVolume, "10");
        type(sale, R.id.edtRate, "40");
        type(sale, R.id.edtVolume, ".");
        assertEquals("0", text(sale, R.id.edtAmount));
        type(sale, R.id.edtVolume, "10");
        type(sale, R.id.edtRate, ".");
        sale.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Rate greater than 0 liter", ShadowToast.getTextOfLatestToast());

        // The volume goes from 80 back to ".", so the amount falls to "0" and the submit is
        // refused for volume.
        UnionTruckSlipData slip = fromTile(R.id.unionTruckSlipLayout, UnionTruckSlipEntry.class, UnionTruckSlipData.class);
        type(slip, R.id.edtCans, "2");
        type(slip, R.id.edtRate, ".");
        type(slip, R.id.edtVolume, "80");
        type(slip, R.id.edtVolume, ".");
        assertEquals("0", text(slip, R.id.edtAmount));
        slip.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Volume greater than 0 liter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dispatchSlipAddListEdit() throws Exception {
        session("M", "B", "150.00", "6.50", "9.00");   // 3 cans of 40 after the edit
        DispatchSlipEntryData form = fromTile(R.id.dispatchSlipLayout, DispatchSlipEntry.class, DispatchSlipEntryData.class);
        select(form, R.id.spinner_sessionType, 0);
        select(form, R.id.spinner_cattleType, 0);
        type(form, R.id.edtVolume, "40");
        type(form, R.id.edtCans, "2");
        // Two cans of 40 litres are 80 litres, and the asserted 82.40 kg is 80 x 1.03.
        assertEquals("82.40", text(form, R.id.edtKgVolume));
        form.findViewById(R.id.btnSubmit).performClick();
        // The voucher number is today's date without dashes followed by "01". Fat and SNF are
        // copied from the seeded session row, and the can count is stored as a real (2.0).
        assertEquals(today.replace("-", "") + "01|2.0|82.4|6.5|9.0", value("Select DispatchVoucherNo||'|'||DispatchNoteCan||'|'||DispatchNoteWeight||'|'||DispatchNoteFat||'|'||DispatchNoteSNF FROM ODairyRegister"));

        DispatchSlipEntry list = Robolectric.buildActivity(DispatchSlipEntry.class).setup().get();
        row(list).findViewById(R.id.btnEdit).performClick();
        DispatchSlipEntryData edit = next(list, DispatchSlipEntryData.class);
        assertEquals("40.00", text(edit, R.id.edtVolume));
        // The list edit reloads volume formatted to two places but kg volume as stored (82.4).
        assertEquals("82.4", text(edit, R.id.edtKgVolume));
        type(edit, R.id.edtCans, "3");
        // Three cans: 3 x 40 x 1.03 = 123.60.
        assertEquals("123.60", text(edit, R.id.edtKgVolume));
        edit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("3.0|123.6", value("Select DispatchNoteCan||'|'||DispatchNoteWeight FROM ODairyRegister"));
    }

    @Test
    public void dispatchPrintFollowsPrinterPageWidth() throws Exception {
        session("M", "B", "100.00", "6.50", "9.00");
        session("M", "C", "90.00", "4.00", "8.50");
        session("E", "B", "80.00", "7.00", "9.20");
        // Opening the port makes each print reach the printer's output file. Without it the
        // dispatch print reports a printer error (see the next test).
        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        // {page width, session, cattle, a line only that width prints}
        Object[][] cases = {
                {0, 0, 0, "\n  B | 2 | 09.00 | 06.50 | \n 040.00 | 082.40"},
                {4, 0, 1, "\nCTL Cans  Snf   Fat     Vol      KgVol\nC | 2 | 08.50 | 04.00 | 040.00 | 082.40"},
                {8, 1, 0, "Truck Sheet - Shift " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "  Evening"}};
        // Each case sets the page width, then opens a new form for the given session and cattle
        // positions. It prints 2 cans of 40 and checks for one line that only that width's layout
        // produces.
        for (Object[] c : cases) {
            SharedPre pre = new SharedPre(RuntimeEnvironment.getApplication());
            pre.setValues("printerPageWidth", (int) c[0]);
            pre.close();
            // The length before this print lets the check look only at what this print sent.
            int before = TestSupport.printed().length();
            DispatchSlipEntryData form = fromTile(R.id.dispatchSlipLayout, DispatchSlipEntry.class, DispatchSlipEntryData.class);
            select(form, R.id.spinner_sessionType, (int) c[1]);
            select(form, R.id.spinner_cattleType, (int) c[2]);
            type(form, R.id.edtVolume, "40");
            type(form, R.id.edtCans, "2");
            form.findViewById(R.id.btnPrint).performClick();
            String printed = TestSupport.printed().substring(before);
            assertTrue(printed, printed.contains((String) c[3]));
        }
        // The evening buffalo purchase of 80 litres appears in the widest truck sheet, printed for
        // the evening session.
        assertTrue(TestSupport.printed().contains("Society Purchase  Liter |     80.00|     0.00|     80.00"));
        // Pressing print also stored the dispatch. Each of the three cases wrote 82.4 to its own
        // session row.
        assertEquals("3", value("Select count(*) FROM ODairyRegister WHERE DispatchNoteWeight = 82.4"));
    }

    @Test
    public void dispatchCountsEveryCanAndPrintsOnlyWhatPasses() throws Exception {
        session("M", "B", "100.00", "6.50", "9.00");
        // 30 of the 100 litres are marked as sold locally, which reduces what a dispatch may take.
        db.getWritableDatabase().execSQL("Update ODairyRegister set LocalWeight=?, LocalAmount=?", new Object[]{"30", "1200"});
        DispatchSlipEntryData form = fromTile(R.id.dispatchSlipLayout, DispatchSlipEntry.class, DispatchSlipEntryData.class);
        select(form, R.id.spinner_sessionType, 0);
        select(form, R.id.spinner_cattleType, 0);
        // 3 cans of 40 of the 100 bought; then 2 cans of 40 besides the 30 sold locally
        for (String cans : new String[]{"3", "2"}) {
            // Three cans of 40 are 120, more than the 100 bought. Two cans are 80, which with the
            // 30 sold locally is 110. Neither submit nor print may store a weight, so the column
            // stays null.
            type(form, R.id.edtVolume, "40");
            type(form, R.id.edtCans, cans);
            form.findViewById(R.id.btnSubmit).performClick();
            form.findViewById(R.id.btnPrint).performClick();
            assertEquals(null, value("Select DispatchNoteWeight FROM ODairyRegister"));
        }
        // 2 cans of 35 fit; the printer is closed, so the truck sheet is not reported as printed
        SharedPre pre = new SharedPre(RuntimeEnvironment.getApplication());
        // With width 8 and cans of 35, the dispatch is 2 x 35 = 70, which with the 30 sold is
        // exactly 100 and is accepted.
        pre.setValues("printerPageWidth", 8);
        pre.close();
        type(form, R.id.edtVolume, "35");
        // The latest dialog is captured before printing so the check below can show that printing
        // opens no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnPrint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 70 x 1.03 = 72.1 is stored even though the printer port is closed (resetApp closed it
        // and nothing reopened it), which gives the printer error toast.
        assertEquals("72.1", value("Select DispatchNoteWeight FROM ODairyRegister"));
        assertEquals(" Exception from printer.", ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void localSaleAddListEdit() throws Exception {
        // A purchase of 32.50 litres caps the local sale.
        session("M", "B", "32.50", "6.50", "9.00");
        LocalSalesEntryData form = fromTile(R.id.localSalesLayout, LocalSalesEntry.class, LocalSalesEntryData.class);
        select(form, R.id.spinner_sessionType, 0);
        select(form, R.id.spinner_cattleType, 0);
        type(form, R.id.edtVolume, "10");
        type(form, R.id.edtRate, "40");
        // 10 litres at 40 = 400.00. The stored columns come back as reals: 10.0, 40.0, 400.0.
        assertEquals("400.00", text(form, R.id.edtAmount));
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("10.0|40.0|400.0", value("Select LocalWeight||'|'||LocalRate||'|'||LocalAmount FROM ODairyRegister"));

        LocalSalesEntry list = Robolectric.buildActivity(LocalSalesEntry.class).setup().get();
        row(list).findViewById(R.id.btnEdit).performClick();
        LocalSalesEntryData edit = next(list, LocalSalesEntryData.class);
        assertEquals("10.0", text(edit, R.id.edtVolume));
        type(edit, R.id.edtVolume, "25");   // 25 of 32.5: the edited sale's 10 is not counted twice
        // 25 x 40 = 1000.00.
        assertEquals("1000.00", text(edit, R.id.edtAmount));
        edit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("25.0|1000.0", value("Select LocalWeight||'|'||LocalAmount FROM ODairyRegister"));
    }

    @Test
    public void localSaleEditMovedToAnotherSessionLeavesItsOwnRow() throws Exception {
        // Two buffalo sessions, so the edit can move the sale from the morning row to the evening
        // row.
        session("M", "B", "32.50", "6.50", "9.00");
        session("E", "B", "50.00", "7.00", "9.20");
        LocalSalesEntryData form = fromTile(R.id.localSalesLayout, LocalSalesEntry.class, LocalSalesEntryData.class);
        select(form, R.id.spinner_sessionType, 0);
        select(form, R.id.spinner_cattleType, 0);
        type(form, R.id.edtVolume, "10");
        type(form, R.id.edtRate, "40");
        form.findViewById(R.id.btnSubmit).performClick();

        LocalSalesEntry list = Robolectric.buildActivity(LocalSalesEntry.class).setup().get();
        row(list).findViewById(R.id.btnEdit).performClick();
        LocalSalesEntryData edit = next(list, LocalSalesEntryData.class);
        select(edit, R.id.spinner_sessionType, 1);
        type(edit, R.id.edtVolume, "25");
        edit.findViewById(R.id.btnSubmit).performClick();
        // The morning row keeps its record with weight and amount cleared to zero. The evening row
        // takes the whole edited sale.
        assertEquals("0.0|0.0", value("Select LocalWeight||'|'||LocalAmount FROM ODairyRegister WHERE Session='M'"));
        assertEquals("25.0|1000.0", value("Select LocalWeight||'|'||LocalAmount FROM ODairyRegister WHERE Session='E'"));
    }

    @Test
    public void localSaleIsCheckedAgainstTheShiftPurchase() throws Exception {
        session("M", "B", "100.00", "6.50", "9.00");
        // The buffalo shift has 100 bought and 70 sold, so 30 remain.
        db.getWritableDatabase().execSQL("Update ODairyRegister set LocalWeight=?, LocalAmount=?", new Object[]{"70", "2800"});
        // {cattle, volume, message}: cow has no shift; buffalo bought 100 and sold 70 already
        String[][] cases = {{"1", "10", "No Milk available for local sale"},
                {"0", "100", "You Enter more milk Volume as per Available."},
                {"0", "40", "No Remaining. You sold all milk. "}};
        // For each case a new form is submitted at rate 40 and the toast compared. No case may
        // change the stored 70/2800.
        for (String[] c : cases) {
            LocalSalesEntryData form = fromTile(R.id.localSalesLayout, LocalSalesEntry.class, LocalSalesEntryData.class);
            select(form, R.id.spinner_sessionType, 0);
            select(form, R.id.spinner_cattleType, Integer.parseInt(c[0]));
            type(form, R.id.edtVolume, c[1]);
            type(form, R.id.edtRate, "40");
            form.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("70.0|2800.0", value("Select LocalWeight||'|'||LocalAmount FROM ODairyRegister"));
    }

    @Test
    public void unionTruckSlipAddListEdit() throws Exception {
        session("M", "B", "100.00", "6.50", "9.00");
        // Marking the shift dispatched (3 cans, 92.7) is needed before a union sale is accepted;
        // see the last test.
        db.getWritableDatabase().execSQL("Update ODairyRegister set DispatchNoteCan=?, DispatchNoteWeight=?", new Object[]{"3", "92.7"});
        UnionTruckSlipData form = fromTile(R.id.unionTruckSlipLayout, UnionTruckSlipEntry.class, UnionTruckSlipData.class);
        select(form, R.id.spinner_sessionType, 0);
        select(form, R.id.spinner_cattleType, 0);
        type(form, R.id.edtCans, "2");
        type(form, R.id.edtVolume, "80");
        type(form, R.id.edtFat, "6.5");
        type(form, R.id.edtSnf, "9");
        type(form, R.id.edtRate, "40");
        // 80 litres at 40 = 3200.00.
        assertEquals("3200.00", text(form, R.id.edtAmount));
        form.findViewById(R.id.btnSubmit).performClick();
        // The can count is stored without a decimal. KgFat 5.2 is 80 x 6.5 / 100.
        assertEquals("2|80.0|6.5|9.0|5.2|3200.0", value("Select SaleGood1Can||'|'||SaleGood1Weight||'|'||SaleGood1Fat||'|'||SaleGood1SNF||'|'||SaleGood1KgFat||'|'||SaleGood1Amount FROM ODairyRegister"));

        UnionTruckSlipEntry list = Robolectric.buildActivity(UnionTruckSlipEntry.class).setup().get();
        row(list).findViewById(R.id.btnEdit).performClick();
        UnionTruckSlipData edit = next(list, UnionTruckSlipData.class);
        assertEquals("2", text(edit, R.id.edtCans));
        assertEquals("80.0", text(edit, R.id.edtVolume));
        type(edit, R.id.edtCans, "4");
        type(edit, R.id.edtVolume, "90");
        // 90 x 40 = 3600.00 with the rate kept from the stored slip.
        assertEquals("3600.00", text(edit, R.id.edtAmount));
        edit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("4|90.0|3600.0", value("Select SaleGood1Can||'|'||SaleGood1Weight||'|'||SaleGood1Amount FROM ODairyRegister"));
    }

    @Test
    public void dispatchAndUnionSlipEditsMovedToAnotherShiftLeaveTheirOwnRow() throws Exception {
        session("M", "B", "100.00", "6.50", "9.00");
        session("E", "B", "90.00", "7.00", "9.20");
        session("M", "C", "90.00", "4.00", "8.50");
        // Both buffalo shifts are marked dispatched with 82.4. Only the morning buffalo shift has
        // a union sale.
        db.getWritableDatabase().execSQL("Update ODairyRegister set DispatchVoucherNo='v', DispatchNoteCan=2, DispatchNoteWeight=82.4 WHERE Category='B'");
        db.getWritableDatabase().execSQL("Update ODairyRegister set SaleGood1Can=2, SaleGood1Weight=80, SaleGood1Fat=6.5, SaleGood1SNF=9, SaleGood1KgFat=5.2, SaleGood1Amount=3200 WHERE Session='M' AND Category='B'");
        // Summarises every row as SessionCategory:dispatch weight/union weight, with "-" for null,
        // so one string shows where each value sits.
        String shifts = "Select group_concat(Session||Category||':'||ifNull(DispatchNoteWeight,'-')||'/'||ifNull(SaleGood1Weight,'-'), ' ') FROM ODairyRegister";

        UnionTruckSlipEntry slips = Robolectric.buildActivity(UnionTruckSlipEntry.class).setup().get();
        row(slips).findViewById(R.id.btnEdit).performClick();
        UnionTruckSlipData slip = next(slips, UnionTruckSlipData.class);
        select(slip, R.id.spinner_sessionType, 1);
        slip.findViewById(R.id.btnSubmit).performClick();
        // Moving the union slip to the evening clears its union weight on the morning row and
        // writes it to the evening buffalo row. The dispatch weights stay as they were.
        assertEquals("MB:82.4/- EB:82.4/80.0 MC:-/-", value(shifts));

        DispatchSlipEntry dispatches = Robolectric.buildActivity(DispatchSlipEntry.class).setup().get();
        // The only dispatch row listed is the morning buffalo one, so the edit starts from it.
        row(dispatches).findViewById(R.id.btnEdit).performClick();
        DispatchSlipEntryData dispatch = next(dispatches, DispatchSlipEntryData.class);
        select(dispatch, R.id.spinner_sessionType, 1);   // evening buffalo is dispatched already
        dispatch.findViewById(R.id.btnSubmit).performClick();
        assertEquals("No Milk available for Dispatched", ShadowToast.getTextOfLatestToast());
        // Moving to morning cow succeeds: the morning buffalo row's dispatch is cleared and the
        // cow row gets 82.4.
        select(dispatch, R.id.spinner_sessionType, 0);
        select(dispatch, R.id.spinner_cattleType, 1);
        dispatch.findViewById(R.id.btnSubmit).performClick();
        assertEquals("MB:-/- EB:82.4/80.0 MC:82.4/-", value(shifts));
    }

    @Test
    public void unionTruckSlipNeedsCansAndADispatchedShift() throws Exception {
        // Only a cow morning session exists, and it has no dispatch.
        session("M", "C", "50.00", "4.00", "8.50");
        // {cattle, cans, message}: cow's shift is not dispatched, buffalo has no shift at all
        String[][] cases = {{"1", "", "Please Enter Cans greater than 0 "},
                {"1", "2", "You don't create Dispatched Entry."},
                {"0", "2", "No Milk available for Union sale"}};
        // A new form per case with volume, fat and SNF filled. Only the cans and cattle change,
        // and each must be refused with its toast.
        for (String[] c : cases) {
            UnionTruckSlipData form = fromTile(R.id.unionTruckSlipLayout, UnionTruckSlipEntry.class, UnionTruckSlipData.class);
            select(form, R.id.spinner_sessionType, 0);
            select(form, R.id.spinner_cattleType, Integer.parseInt(c[0]));
            type(form, R.id.edtCans, c[1]);
            type(form, R.id.edtVolume, "40");
            type(form, R.id.edtFat, "4");
            type(form, R.id.edtSnf, "8.5");
            form.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // NOTNULL is SQLite's postfix form of IS NOT NULL. No case may have stored a union weight.
        assertEquals("0", value("Select count(*) FROM ODairyRegister WHERE SaleGood1Weight NOTNULL"));
    }
}
