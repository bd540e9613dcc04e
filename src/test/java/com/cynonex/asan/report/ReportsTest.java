/*
 * Robolectric tests for each report reached from NavigationMainActivity's report menu. Rows are
 * seeded straight into MilkCollection, ODairyRegister, MembersProfile and DeductionEntry in the
 * column shapes the app writes. Date fields are set through the real picker dialogs, then the list
 * rows or detail texts are checked. Each report is then printed at page widths 2, 4 and 8 with
 * printAtEachWidth, and fragments of each print are matched. Several tests end by checking that a
 * changed date prints nothing until the report is loaded again.
 */
package com.cynonex.asan.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cynonex.asan.NavigationMainActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.TestSupport;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import HPRTAndroidSDK.HPRTPrinterHelper;

/** The eight reports of the report menu, on stored collections, on screen and on the printer. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The writable database of the app's singleton, shared by the seeding helpers. Set after
     * resetApp in setUp.
     */
    private SQLiteDatabase db;
    /**
     * Its Multi is used to fill the KgFat and KgSnf columns, so seeded rows carry whatever the
     * app's own helper computes.
     */
    private final WidgetView wv = new WidgetView(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // Clears the singletons and printer output first, so getInstanceDB below opens a fresh
        // database.
        TestSupport.resetApp();
        db = DataBase.getInstanceDB(RuntimeEnvironment.getApplication()).getWritableDatabase();
        SharedPre pre = new SharedPre(RuntimeEnvironment.getApplication());
        // Set before any report activity is built, so every report reads it.
        pre.setValues("LocationName", "Village Dairy");
        pre.close();
    }

    /** Opens the report menu (NavigationMainActivity, "Report") and taps one of its rows. */
    private <T extends Activity> T open(Class<T> report, int row) {
        // The "Report" extra makes the navigation screen show the report menu whose rows are
        // tapped.
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class)
                .putExtra("FragmentType", "Report");
        NavigationMainActivity nav = Robolectric.buildActivity(NavigationMainActivity.class, menu).setup().get();
        nav.findViewById(row).performClick();
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(report.getName(), next.getComponent().getClassName());
        // visible() attaches the report's window. The date dialogs and the member code drop-down
        // are shown on it.
        return Robolectric.buildActivity(report, next).setup().visible().get();
    }

    /** A MilkCollection row as MilkCollectionEntry's insertMCQuery writes it. */
    private void collect(String date, String time, String session, String mem, String name, String cattle,
                         double liters, double fat, double snf, double rate, int locked) {
        // Amount is litres x rate to two places with Locale.US for a '.' decimal point, for
        // example 10 x 30 = "300.00". Rate is formatted the same way, so 70.856 is stored as
        // "70.86".
        String amount = String.format(Locale.US, "%.2f", liters * rate);
        db.execSQL("INSERT INTO MilkCollection (AutoID,CollDate,CollTime,CollSession,MemCode,Cattle,Liters,"
                + "LitersEntryType,FAT,SNF,CLR,FAT_SNF_EntryType,Rate,Amount,Amount_Type,ReceiptPrinted,SentStatus,"
                + "SentOn,UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,"
                + "Locked,KgFat,KgSnf,OldWeight,OldFat,OldSNF,OldAmount) VALUES (?,?,?,?,?,?,?,0,?,?,'0',0,?,?,0,0,0,"
                + "'0',0,'0',0,'0',?,0,?,'0.0',1,?,?,?,'0','0','0','0')", new Object[]{1, date, time, session, mem,
                cattle, String.valueOf(liters), String.valueOf(fat), String.valueOf(snf),
                String.format(Locale.US, "%.2f", rate), amount, session + cattle, name, locked,
                wv.Multi(String.valueOf(fat), String.valueOf(liters)), wv.Multi(String.valueOf(snf), String.valueOf(liters))});
    }

    private void member(String code, String first, String last, String memberName, String mobile) {
        // IsMember is fixed at 1 and IsSync at 0 for every seeded member.
        db.execSQL("INSERT INTO MembersProfile (MemCode,MobileNumber,Fname,Lname,MemberName,IsMember,IsSync) "
                + "VALUES (?,?,?,?,?,1,0)", new Object[]{code, mobile, first, last, memberName});
    }

    /** Taps a date field and answers the date picker it shows (month from 1). */
    private static void pickDate(Activity report, int field, int year, int month, int day) {
        // The looper is idled after the tap so the picker is shown. It is idled again after
        // confirming so the report's date handler and reload have run.
        report.findViewById(field).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so the 1-based month is reduced by one.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Prints at each page width (2, 4, 8) on an open printer port and returns what each print sent. */
    private static String[] printAtEachWidth(Activity report, Runnable print) throws Exception {
        // Opening the port is needed for anything to reach the output file that printed() reads.
        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        int[] widths = {2, 4, 8};
        String[] out = new String[3];
        // Each pass slices the output from the previous length. So out[i] holds only what the
        // print at widths[i] sent.
        int before = 0;
        for (int i = 0; i < 3; i++) {
            SharedPre pre = new SharedPre(report);
            pre.setValues("printerPageWidth", widths[i]);
            pre.close();
            print.run();
            String all = TestSupport.printed();
            out[i] = all.substring(before);
            before = all.length();
            // Every print must begin with the "[ESC @]" text at the start of its slice. A print
            // that sent nothing fails here, naming its width.
            assertTrue("nothing printed at width " + widths[i], out[i].startsWith("[ESC @]"));
        }
        return out;
    }

    /** The texts shown in one row of a list. */
    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row view, read through collectText.
        View view = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    /**
     * A depth-first walk that appends each visible TextView's text and a '|'. Hidden or gone ones
     * are skipped, and EditTexts count as TextViews. Empty texts leave doubled separators, which
     * the bonus test collapses.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void bonusReportTotalsEachMemberAndTheBonusAtTheTypedPercentage() throws Exception {
        // Member 0001 has 10 + 5 litres on two days at 30 = 450.00. Member 0002 counts only 8
        // litres at 50 = 400.00, because the 100-litre row is locked (1). The later 100-litre row
        // is outside the range.
        collect("2024-03-04", "06:10:00", "M", "0001", "Ravi", "C", 10, 4.0, 8.5, 30, 0);
        collect("2024-03-05", "06:20:00", "M", "0001", "Ravi", "C", 5, 4.0, 8.5, 30, 0);
        collect("2024-03-05", "18:05:00", "E", "0002", "Sita", "B", 8, 6.5, 9.0, 50, 0);
        collect("2024-03-05", "18:15:00", "E", "0002", "Sita", "B", 100, 6.5, 9.0, 50, 1);
        collect("2024-03-06", "06:10:00", "M", "0001", "Ravi", "C", 100, 4.0, 8.5, 30, 0);
        BonusReportActivity report = open(BonusReportActivity.class, R.id.bonusReportLayout);
        pickDate(report, R.id.txtStartDateValues, 2024, 3, 4);
        pickDate(report, R.id.txtEndDateValues, 2024, 3, 5);
        ((EditText) report.findViewById(R.id.edtBonusPercentage)).setText("10");

        ListView list = report.findViewById(R.id.lvBonusReport);
        assertEquals(2, list.getAdapter().getCount());
        // The row reads code, days 2, litres 15.00, amount 450.00 and bonus 45.00 (10% of 450).
        assertEquals("0001|2|15.00|450.00|45.00|", row(list, 0).replaceAll("\\|+", "|"));
        String[] out = printAtEachWidth(report, () -> report.printBonusReportData(null));
        assertTrue(out[0], out[0].contains("Mem : 0001 - Ravi\nLTR : 15.00  Days : 2\nAmount : 450.00\nBonus  : 45.00"));
        // Totals 450 + 400 = 850.00 and the bonus 85.00.
        assertTrue(out[0].contains("Total Amount : 850.00\nTotal Bonus  : 85.00"));
        assertTrue(out[1], out[1].contains("| 0002| 008.00| 001 | 00400.00| 0040.00\n"));
        assertTrue(out[1].contains("Total Amount : 00850.00\nTotal Bonus  : 0085.00"));
        assertTrue(out[2], out[2].contains("|   0001  |   015.00  |   002   |   00450.00  |   0045.00\n"));

        // a new end date leaves the figures of the old range unprintable until recalculated
        pickDate(report, R.id.txtEndDateValues, 2024, 3, 6);
        // After the end date changes, the old figures must not be printed: the output is
        // unchanged.
        String before = TestSupport.printed();
        report.printBonusReportData(null);
        assertEquals(before, TestSupport.printed());
    }

    /** An ODairyRegister row as MilkCollectionEntry's session roll-up writes it, with local and union sales. */
    private void register(String date, String session, String category, int members, String liters, String amount,
                          double localLiters, double localAmount, double unionLiters, double unionAmount) {
        db.execSQL("INSERT INTO ODairyRegister (AutoId,LocationCode,LastCanNo,LastCanLiter,CompanyCode,EntryDate,Session,"
                + "Category,PurchaseMilkMembers,PurchaseMilkWeight,PurchaseMilkFat,PurchaseMilkSNF,PurchaseMilkAmount,"
                + "isSync,LocalWeight,LocalAmount,SaleGood1Weight,SaleGood1Fat,SaleGood1SNF,SaleGood1Rate,SaleGood1Amount) "
                + "VALUES (1,'1','1','10','1',?,?,?,?,?,'4.50','8.50',?,'0',?,?,?,4.4,8.4,32,?)", new Object[]{date,
                session, category, String.valueOf(members), liters, amount, localLiters, localAmount, unionLiters,
                unionAmount});
    }

    @Test
    public void dairyRegisterListsTheRangeAndPrintsItsSummaryWithOneCattleKindOnly() throws Exception {
        // In range, the first row nets purchase against sales: 11 union + 3 local - 15 bought =
        // -1.00 litres, and 352 - (450.01 - 120) = 21.99. The second row gives 5 - 5 = 0 litres
        // and 160 - 150 = 10.00. The third row's date is outside the range.
        register("2024-03-04", "M", "C", 3, "15.00", "450.01", 3, 120, 11, 352);
        register("2024-03-05", "E", "C", 1, "5.00", "150.00", 0, 0, 5, 160);
        register("2024-03-06", "M", "C", 9, "90.00", "2700.00", 0, 0, 90, 2880);
        DairyRegisterReportActivity report = open(DairyRegisterReportActivity.class, R.id.dairyReportLayout);
        pickDate(report, R.id.txtStartDateValues, 2024, 3, 4);
        pickDate(report, R.id.txtEndDateValues, 2024, 3, 5);

        ListView list = report.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        String first = row(list, 0);
        assertTrue(first, first.contains("MemNo: 3|") && first.contains("Liter: 15.0|") && first.contains("Amt: 120.0|")
                && first.contains("Weight: -1.00|") && first.contains("Amt: 21.99|"));   // 352 - (450.01 - 120), not a paisa less
        // no Buffalo rows: its session count is 0, and the summary still prints to its end
        String[] out = printAtEachWidth(report, () -> report.findViewById(R.id.btnSubmit).performClick());
        for (String print : out) {
            // The session line is expected the same at every width: date, session, category,
            // members, litres, fat, amount, local sale, union sale, then the litre and amount
            // differences.
            assertTrue(print, print.contains("04/03/2024  M    C | 3  15.00  4.50   450.01|  3.00   120.00\n"
                    + " 11.00   4.40  8.40   32.00    352.00|       -1.00|    21.99"));
            // All rows are cow, so the buffalo column counts 0 sessions and the total column
            // follows the cow figures.
            assertTrue(print, print.contains("Sess |         0|        2|"));
            // The average members is (3 + 1) / 2 = 2.
            assertTrue(print, print.contains("Avg Members |         0|        2|         2"));
            assertTrue(print, print.contains("Total Purchase Liter |       0.0|     20.0|      20.0"));
            // The plus/minus total is 21.99 + 10.00 = 31.99.
            assertTrue(print, print.contains("Total Plus/Minus Amount |      0.00|    31.99|     31.99"));
            assertTrue(print, print.contains("MILKLINE"));
        }
    }

    @Test
    public void memberMasterListsAllMembersAndAskForThePrinterWhenNotConnected() throws Exception {
        // The first member has an empty MemberName, and the list shows first and last names
        // joined. The second has only MemberName set, which the print shows.
        member("0001", "Ravi", "Kumar", "", "9876543210");
        member("0002", "", "", "Sita Devi", "9123456780");
        MemberMasterActivity report = open(MemberMasterActivity.class, R.id.memberMasterReportLayout);
        ListView list = report.findViewById(R.id.lvMemberMaster);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).contains("Ravi Kumar|") && row(list, 0).contains("0001|"));

        // With no open port, printing starts Activity_Main for a result and sends nothing.
        report.printMemberMasterReport(null);
        ShadowActivity.IntentForResult connect = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(Activity_Main.class.getName(), connect.intent.getComponent().getClassName());
        assertEquals("", TestSupport.printed());
        // the connect screen opened the printer: the report asked for is printed then
        HPRTPrinterHelper.PortOpen("Bluetooth,00:11:22:33:44:55");
        // With the port now open, an OK result from that screen prints the report that was asked
        // for.
        shadowOf(report).receiveResult(connect.intent, Activity.RESULT_OK, null);
        assertTrue(TestSupport.printed(), TestSupport.printed().contains("MemCode : 0001\nMemName : Ravi Kumar\n"));

        String[] out = printAtEachWidth(report, () -> report.printMemberMasterReport(null));
        assertTrue(out[0], out[0].contains("MemCode : 0002\nMemName : Sita Devi\nPhone   : 9123456780\n"));
        assertTrue(out[1], out[1].contains("0001 | Ravi Kumar         | 9876543210 |\n"));
        assertTrue(out[2], out[2].contains("| 0002 | Sita Devi                    | 9123456780     |\n"));
    }

    @Test
    public void memberPassbookShowsOneMembersSessionsOverTheRange() throws Exception {
        member("0001", "Ravi", "Kumar", "", "9876543210");
        member("0002", "Sita", "Devi", "", "9123456780");
        // In range, member 0001 has 10 + 2.5 = 12.50 litres on the first day (375.00) and 5 on the
        // next (150.00), 17.50 and 525.00 in all. The other member's row and the later 100 litres
        // are not included.
        collect("2024-03-04", "06:10:00", "M", "0001", "Ravi", "C", 10, 4.0, 8.5, 30, 0);
        collect("2024-03-04", "06:40:00", "M", "0001", "Ravi", "C", 2.5, 4.0, 8.5, 30, 0);
        collect("2024-03-05", "18:20:00", "E", "0001", "Ravi", "C", 5, 4.0, 8.5, 30, 0);
        collect("2024-03-05", "18:05:00", "E", "0002", "Sita", "B", 8, 6.5, 9.0, 50, 0);
        collect("2024-03-07", "06:10:00", "M", "0001", "Ravi", "C", 100, 4.0, 8.5, 30, 0);
        MemberPassbookActivity report = open(MemberPassbookActivity.class, R.id.membersPassbookReportLayout);
        pickDate(report, R.id.txtStartDateValues, 2024, 3, 4);
        pickDate(report, R.id.txtEndDateValues, 2024, 3, 5);
        AutoCompleteTextView code = report.findViewById(R.id.txtMemberCodeValue);
        // Focus and typed text start the adapter's filtering off the main thread. The waits let it
        // find the one member and show the drop-down before the entry is picked and completed.
        code.requestFocus();
        code.setText("0001");
        TestSupport.waitFor(() -> code.getAdapter().getCount() == 1);
        code.showDropDown();
        TestSupport.waitFor(code::isPopupShowing);
        code.setListSelection(0);
        code.performCompletion();

        ListView list = report.findViewById(R.id.lvMemberPassbook);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).contains("2024-03-04|") && row(list, 0).contains("12.50|")
                && row(list, 0).contains("375.00|"));
        String[] out = printAtEachWidth(report, () -> report.printMemberPassbookReport(null));
        assertTrue(out[0], out[0].contains("Mem = 0001 - Ravi\nDate : 04/03/2024\nSSN  : M   LTR : 12.50\n"));
        assertTrue(out[0].contains("Total Liters : 17.50\nTotal Amount : 525.00"));
        assertTrue(out[1], out[1].contains("|05/03/24| E|005.00| "));
        assertTrue(out[2], out[2].contains("|  04/03/24  |   M  |  012.50  |   "));
        assertTrue(out[2].contains("    Total Liters : 17.50\n    Total Amount : 525.00"));

        // a start after the end finds no rows: nothing to print
        pickDate(report, R.id.txtStartDateValues, 2024, 3, 6);
        // A start date after the end date finds no rows, and the print that follows sends nothing.
        assertEquals(0, list.getAdapter().getCount());
        String before = TestSupport.printed();
        report.printMemberPassbookReport(null);
        assertEquals(before, TestSupport.printed());
    }

    @Test
    public void memberSlipShowsTheMembersSessionAndPrintsTheWiderSlipOnWiderPaper() throws Exception {
        member("0007", "Ravi", "Kumar", "", "9876543210");
        collect("2024-03-05", "06:10:00", "M", "0007", "Ravi", "C", 7, 4.0, 8.5, 30, 0);
        collect("2024-03-04", "06:30:00", "M", "0007", "Ravi", "C", 2, 4.0, 8.5, 30, 0);
        collect("2024-03-05", "18:10:00", "E", "0007", "Ravi", "C", 9, 4.0, 8.5, 30, 0);
        MemberSlipReport report = open(MemberSlipReport.class, R.id.memberSlipLayout);
        pickDate(report, R.id.txtCurrentDateValues, 2024, 3, 5);
        ((EditText) report.findViewById(R.id.txtMemberCodeValue)).setText("7");
        report.findViewById(R.id.btnSearch).performClick();

        assertEquals("M = 0007", ((TextView) report.findViewById(R.id.txtMemberCodeDisplay)).getText().toString());
        // Only the morning row of the picked date is shown: 7 litres at 30 = Rs. 210. The other
        // day's row and the evening row are left out.
        assertEquals("L = 7", ((TextView) report.findViewById(R.id.txtLiter)).getText().toString());
        assertEquals("Amount = Rs. 210", ((TextView) report.findViewById(R.id.txtAmount)).getText().toString());
        String[] out = printAtEachWidth(report, () -> report.findViewById(R.id.btnSubmit).performClick());
        // Width 2 gets the short slip. Widths 4 and 8 both get the same labelled, wider slip.
        assertTrue(out[0], out[0].contains("06:10:00     05/03/2024\nM = 0007 M  Cow\nRavi Kumar\nL = 7"));
        for (String wide : new String[]{out[1], out[2]}) {
            assertTrue(wide, wide.contains("Time: 06:10:00      Date: 05/03/2024\nMemCode: 0007  Session: M  Cattle: Cow"
                    + "\nMember Name: Ravi Kumar\nLtr = 7"));
            assertTrue(wide.contains("\nAmount = Rs. 210\n----------------------------------------\n"));
        }

        // a new date after a loaded one prints nothing until the member is looked up again
        String before = TestSupport.printed();
        // Changing the date without pressing search must not print the slip loaded for the earlier
        // date.
        pickDate(report, R.id.txtCurrentDateValues, 2024, 3, 4);
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals(before, TestSupport.printed());
    }

    @Test
    public void paymentRegisterNetsDeductionsOverThePaymentCycle() throws Exception {
        // The day picker works in days of the current month, so the rows are dated in this month.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, today = now.get(Calendar.DAY_OF_MONTH);
        String ym = String.format(Locale.US, "%d-%02d-", year, month);
        // Rate 70.856 is stored as "70.86", and the amount is 10 x 70.856 = 708.56. The 90 feed
        // deduction nets it to 618.56.
        collect(ym + "02", "06:10:00", "M", "0001", "Ravi", "C", 10, 4.0, 8.5, 70.856, 0);
        collect(ym + "04", "18:05:00", "E", "0002", "Sita", "B", 8, 6.5, 9.0, 50, 0);
        collect(ym + "06", "06:10:00", "M", "0001", "Ravi", "C", 100, 4.0, 8.5, 30, 0);
        db.execSQL("INSERT INTO DeductionEntry(AutoId,LocationCode,MemberCode,VoucherDate,VoucherNo,DeductionType,Qty,"
                + "Rate,Amount,isSync) VALUES (1,'1','0001',?,?,'Feed','2','45','90','0')",
                new Object[]{ym + "03", (ym + "03").replace("-", "")});
        PaymentRegisterReport report = open(PaymentRegisterReport.class, R.id.paymentReportLayout);
        report.findViewById(R.id.txtStartDateValues).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker days = picker.findViewById(R.id.picker_days);
        // With the default cycle the picker opens on day 1. The end field then shows day 5 without
        // zero padding, so the day-6 row falls outside the cycle.
        assertEquals("1", days.getDisplayedValues()[days.getValue()]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !picker.isShowing());

        assertEquals("5/" + month + "/" + year, ((TextView) report.findViewById(R.id.txtEndDateValues)).getText().toString());
        ListView list = report.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).contains("Deduction Amount : 90.00|Net Amount : 618.56|"));
        String[] out = printAtEachWidth(report, () -> report.findViewById(R.id.btnSubmit).performClick());
        assertTrue(out[0], out[0].contains("     0001 : Ravi \nC      010.00     |1|   00708.56\n  00090.00  |  00618.56  |"));
        // Totals are 10 + 8 = 18 litres, 708.56 + 400 = 1108.56 and net 1108.56 - 90 = 1018.56.
        assertTrue(out[0].contains("TOT LTR : 018.00\nTOT AMT : 01108.56\nTOT DED AMT : 00090.00\nTOT NET AMT : 01018.56"));
        assertTrue(out[1], out[1].contains("0002 : Sita  |  B\n|008.00| 1 | 00400.00 | 00000.00 |\n|00400.00| "));
        assertTrue(out[2], out[2].contains("0001 : Ravi\n\n|  C  | 010.00 |  1  | 00708.56 | 00090.00 | 00618.56 |"));
        assertTrue(out[2].contains("TOTAL NET AMOUNT : 01018.56"));

        // a daily payment cycle opens the day picker on today
        SharedPre pre = new SharedPre(report);
        // ReportPaymentCycle 1 is the daily cycle. Its picker must open on today's day of the
        // month.
        pre.setValues("ReportPaymentCycle", 1);
        pre.close();
        report.findViewById(R.id.txtStartDateValues).performClick();
        AlertDialog daily = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(today, ((NumberPicker) daily.findViewById(R.id.picker_days)).getValue());
        daily.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !daily.isShowing());
        assertEquals(today + "/" + month + "/" + year, ((TextView) report.findViewById(R.id.txtStartDateValues)).getText().toString());
        // and a late day ends on that day, not at the month end
        report.findViewById(R.id.txtStartDateValues).performClick();
        AlertDialog late = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) late.findViewById(R.id.picker_days)).setValue(28);
        late.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !late.isShowing());
        assertEquals("28/" + month + "/" + year, ((TextView) report.findViewById(R.id.txtEndDateValues)).getText().toString());
    }

    @Test
    public void sessionReportListsCowAndBuffaloWithTheirAverages() throws Exception {
        // Cow has two members with 10 + 5 = 15 litres at 30 = 450.00. Buffalo has one member with
        // 8 litres. The evening 100-litre row does not enter these totals.
        collect("2024-03-05", "06:10:00", "M", "0001", "Ravi", "C", 10, 4.0, 8.5, 30, 0);
        collect("2024-03-05", "06:20:00", "M", "0003", "Mohan", "C", 5, 7.0, 8.0, 30, 0);
        collect("2024-03-05", "06:30:00", "M", "0002", "Sita", "B", 8, 6.5, 9.0, 50, 0);
        collect("2024-03-05", "18:10:00", "E", "0001", "Ravi", "C", 100, 4.0, 8.5, 30, 0);
        SessionReport report = open(SessionReport.class, R.id.sessionReportLayout);
        pickDate(report, R.id.txtCurrentDateValues, 2024, 3, 5);

        // FAT is litre-weighted: (4 x 10 + 7 x 5) / 15 = 5
        String avgFat = "5.00";
        String cow = ((TextView) report.findViewById(R.id.cowDetail)).getText().toString();
        assertTrue(cow, cow.startsWith("Tot Mem : 2\nTot Lit : 15.00\nAvg Fat : " + avgFat + " \n"));
        assertTrue(cow, cow.endsWith("\nTot Amt : 450.00 \n"));
        assertEquals(2, ((ListView) report.findViewById(R.id.cowlistView)).getAdapter().getCount());
        assertTrue(((TextView) report.findViewById(R.id.buffDetail)).getText().toString().startsWith("Tot Mem : 1\nTot Lit : 8.00\n"));
        String[] out = printAtEachWidth(report, () -> report.findViewById(R.id.btnSubmit).performClick());
        for (String print : out) {
            // The buffalo label is spaced differently at different widths, so either form is
            // accepted.
            assertTrue(print, print.contains("Cattle  : Buffalo") || print.contains("Cattle: Buffalo"));
            assertTrue(print, print.contains("Total Members  : 2\nTotal Liters   : 15.00\nAverage Fat    : " + avgFat));
        }
        // Widths 4 and 8 print member rows with padded codes and litres in their own column
        // layouts.
        assertTrue(out[1], out[1].contains("| 0003| 005.00 | "));
        assertTrue(out[2], out[2].contains("|   0002  |   008.00   |   "));

        // 10.10 + 20.20 sums to 30.2999... as a double and shows as 30.30
        collect("2024-03-06", "06:10:00", "M", "0001", "Ravi", "C", 10.1, 4.0, 8.5, 30, 0);
        collect("2024-03-06", "06:20:00", "M", "0003", "Mohan", "C", 20.2, 4.0, 8.5, 30, 0);
        pickDate(report, R.id.txtCurrentDateValues, 2024, 3, 6);
        cow = ((TextView) report.findViewById(R.id.cowDetail)).getText().toString();
        assertTrue(cow, cow.startsWith("Tot Mem : 2\nTot Lit : 30.30\n"));
    }

    @Test
    public void sessionReportDatePickerComesBackWhenTheScreenIsRecreated() {
        // The controller is kept so recreate() can rebuild the activity while the date picker is
        // open.
        ActivityController<SessionReport> controller = Robolectric.buildActivity(SessionReport.class).setup().visible();
        SessionReport first = controller.get();
        first.findViewById(R.id.txtCurrentDateValues).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(first, controller.get());
        // The picker belongs to a DialogFragment tagged "datePicker", so it is restored on the new
        // activity. Confirming it must write the date to the new screen's field.
        DatePickerDialog picker = (DatePickerDialog) ((android.app.DialogFragment) controller.get()
                .getFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // Month index 2 is the third month, shown as 03 in the field.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("05/03/2024", ((TextView) controller.get().findViewById(R.id.txtCurrentDateValues)).getText().toString());
    }

    @Test
    public void sessionTimeReportGivesFirstAndLastCollectionTimePerDay() throws Exception {
        // Rows are inserted out of time order. The earliest (06:10:00) and latest (08:25:30)
        // morning times must still be found, and the evening 18:10 row is not taken as the last
        // time.
        collect("2024-03-04", "06:40:00", "M", "0001", "Ravi", "C", 10, 4.0, 8.5, 30, 0);
        collect("2024-03-04", "06:10:00", "M", "0002", "Sita", "B", 8, 6.5, 9.0, 50, 0);
        collect("2024-03-04", "08:25:30", "M", "0003", "Mohan", "C", 5, 7.0, 8.0, 30, 0);
        collect("2024-03-04", "18:10:00", "E", "0001", "Ravi", "C", 4, 4.0, 8.5, 30, 0);
        collect("2024-03-05", "07:00:00", "M", "0001", "Ravi", "C", 4, 4.0, 8.5, 30, 0);
        SessionTimeReport report = open(SessionTimeReport.class, R.id.sessionTimeReportLayout);
        pickDate(report, R.id.txtStartDateValues, 2024, 3, 4);
        pickDate(report, R.id.txtEndDateValues, 2024, 3, 5);

        ListView list = report.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        String rows = row(list, 0) + row(list, 1);
        // The span 02:15:30 is 08:25:30 - 06:10:00.
        assertTrue(rows, rows.contains("2024-03-04|06:10:00|08:25:30|02:15:30|"));
        String[] out = printAtEachWidth(report, () -> report.findViewById(R.id.btnSubmit).performClick());
        assertTrue(out[0], out[0].contains("2024-03-04   06:10:00   08:25:30"));
        // A day with a single collection shows the same time as both first and last.
        assertTrue(out[1], out[1].contains("2024-03-05       07:00:00       07:00:00"));
        assertTrue(out[2], out[2].contains("2024-03-04             06:10:00             08:25:30"));
    }
}
