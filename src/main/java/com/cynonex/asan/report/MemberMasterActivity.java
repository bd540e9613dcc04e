/*
 * Shows every row of the MembersProfile table in a list and prints the same rows as a member
 * report on a connected HPRT receipt printer. onCreate loads the rows once into mMembersProfiles
 * and sets isDataSelected. The print action reads both, stamps today's date into currentDate, and
 * picks one of three layouts from the saved printerPageWidth setting. When no printer is open, the
 * connection screen is started for a result and the print is retried from onActivityResult.
 * Failures are sent to Crashlytics, logged, and written to the database error log through
 * db.ErIst.
 */
package com.cynonex.asan.report;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.adapter.MemberMasterAdapter;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.bluetooth.PublicAction;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MemberMasterActivity extends BaseActivity {
    private static final String TAG = "MemberMasterActivity";
    /**
     * Request code for the printer connection screen; onActivityResult reprints only when the
     * reply carries this code.
     */
    private static final int REQUEST_CONNECT_PRINTER = 1;
    private DataBase db;
    private WidgetView wv;
    /**
     * True only when the load in onCreate returned at least one row, so the print methods can
     * index mMembersProfiles without further checks; it stays false if the query throws.
     */
    private boolean isDataSelected;
    private SharedPre sharedPre;
    private PublicAction PAct = null;
    /**
     * Filled in dd/MM/yyyy form each time printing starts; it stays empty if formatting fails
     * before any earlier print has set it.
     */
    private String currentDate = "";
    /**
     * Rows are loaded once in onCreate and shared by the adapter and all three print layouts, so
     * later database changes are not seen until the activity is created again.
     */
    private List<MMembersProfile> mMembersProfiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_master);

        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        PAct = new PublicAction(this);
        sharedPre = new SharedPre(this);

        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.member_master_report));

        ListView members = findViewById(R.id.lvMemberMaster);

        try {
            // Loads all members with no filter or ordering, so the list and the printouts follow
            // whatever order the database returns.
            mMembersProfiles = db.getMembersProfile("SELECT * FROM MembersProfile");
            // With an empty result no adapter is set, so the list stays blank and a later print
            // shows a toast instead of reaching the printer.
            if (mMembersProfiles.size() > 0) {
                isDataSelected = true;
                MemberMasterAdapter adapter = new MemberMasterAdapter(this, mMembersProfiles);
                members.setAdapter(adapter);
            } else {
                isDataSelected = false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "onCreate: exception while setting or getting member master:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(),
                    "onCreate", "", "");
        }
    }

    /**
     * this method is used to finish current activity
     *
     * @param view object of view
     */
    public void finishActivity(View view) {
        finish();
    }

    /**
     * Handles the print button. The view argument is never read, which lets onActivityResult call
     * this with null. The date is refreshed first, so a retried print carries the date of the
     * retry.
     */
    public void printMemberMasterReport(View view) {
        try {
            SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");
            Date currDate = new Date();
            currentDate = dfDate.format(currDate);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(),
                    "printMemberMasterReport", "", "");
        }

        if (isDataSelected) {

            // With no printer open, the connection screen is started for a result and this print
            // runs again from onActivityResult once the printer is connected.
            if (!HPRTPrinterHelper.IsOpened()) {
                startActivityForResult(new Intent(this, Activity_Main.class), REQUEST_CONNECT_PRINTER);
                return;
            }

            // Widths 0 and 2 both use the two-inch layout, while 4 and 8 have their own layouts;
            // any other stored value prints nothing and shows no message.
            if (sharedPre.getIntValues("printerPageWidth") == 0 || sharedPre.getIntValues("printerPageWidth") == 2)
                printDataForTwoInchesPageWidth();
            else if (sharedPre.getIntValues("printerPageWidth") == 4)
                printDataForFourInchesPageWidth();
            else if (sharedPre.getIntValues("printerPageWidth") == 8)
                printDataForEightInchesPageWidth();
        } else {
            wv.toast("No record found to print.");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connection screen answers RESULT_OK once it has opened the printer.
        if (requestCode == REQUEST_CONNECT_PRINTER && resultCode == RESULT_OK) {
            // Runs the whole print path again, including the isDataSelected and IsOpened checks,
            // now that the connection screen reports the printer open.
            printMemberMasterReport(null);
        }
    }

    /**
     * Prints one stacked block per member, with code, name and phone on separate lines and a
     * dashed rule after each, so no columns are needed on the narrowest paper. Each layout method
     * follows the same order: reset, LanguageEncode, BeforePrintAction, the text, then
     * AfterPrintAction. An exception partway through skips AfterPrintAction and is only logged.
     */
    private void printDataForTwoInchesPageWidth() {
        try {
            String temp;
            byte[] buffer = {0x1B, 0x40,};//reset printer
            HPRTPrinterHelper.WriteData(buffer);
            PAct.LanguageEncode();

            //printer config
            PAct.BeforePrintAction();

            //print data
            String line = "--------------------------------";
            HPRTPrinterHelper.PrintText(line + "\n");

            HPRTPrinterHelper.PrintText("Member Master");

            temp = "\nDate: " + currentDate + "\n";
            HPRTPrinterHelper.PrintText(temp);

            HPRTPrinterHelper.PrintText(line + "\n");

            for (int i = 0; i < mMembersProfiles.size(); i++) {
                String memName = mMembersProfiles.get(i).getFname().trim() + " " + mMembersProfiles.get(i).getLname().trim();
                // If both first and last name are blank, the joined string is a single space, so
                // trimming catches that case and the stored member name is used instead.
                if (memName.trim().length() == 0) {
                    memName = mMembersProfiles.get(i).getMemberName();
                }

                temp = "MemCode : " + mMembersProfiles.get(i).getMemCode() + "\n";
                HPRTPrinterHelper.PrintText(temp);

                temp = "MemName : " + memName + "\n";
                HPRTPrinterHelper.PrintText(temp);

                temp = "Phone   : " + mMembersProfiles.get(i).getMobileNumber() + "\n";
                HPRTPrinterHelper.PrintText(temp);

                HPRTPrinterHelper.PrintText(line + "\n");
            }

            // Trailing blank lines advance the paper after the last member block.
            HPRTPrinterHelper.PrintText("\n\n\n\n\n");

            //after print to do
            PAct.AfterPrintAction();
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "printDataForTwoInchesPageWidth: exception while print data:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(),
                    "printDataForTwoInchesPageWidth", "", "");
        }
    }

    /**
     * Prints a table with NO, NAME and PHONE columns, one row per member. Name and phone are
     * padded to fixed widths so their pipes line up with the header.
     */
    private void printDataForFourInchesPageWidth() {
        try {
            String temp;
            byte[] buffer = {0x1B, 0x40,};//reset printer
            HPRTPrinterHelper.WriteData(buffer);
            PAct.LanguageEncode();

            //printer config
            PAct.BeforePrintAction();

            //print data
            String line = "----------------------------------------";
            HPRTPrinterHelper.PrintText(line + "\n");

            HPRTPrinterHelper.PrintText("Member Master");

            temp = "\nDate: " + currentDate + "\n";
            HPRTPrinterHelper.PrintText(temp);

            // The column widths here must match the pads below. NAME spans 20 characters between
            // pipes, which a row fills as a space, an 18-wide name and a space. PHONE spans 12,
            // filled as a space, a 10-wide phone and a space.
            temp = "  NO |        NAME        |    PHONE   |\n";
            HPRTPrinterHelper.PrintText(temp);

            HPRTPrinterHelper.PrintText(line + "\n");

            for (int i = 0; i < mMembersProfiles.size(); i++) {
                String memName = mMembersProfiles.get(i).getFname().trim() + " " + mMembersProfiles.get(i).getLname().trim();
                if (memName.trim().length() == 0) {
                    memName = mMembersProfiles.get(i).getMemberName();
                }
                // Padded to 10 to fill the PHONE column; the code is printed without padding.
                String phone = rightPad(mMembersProfiles.get(i).getMobileNumber(), 10);

                String memCode = String.valueOf(mMembersProfiles.get(i).getMemCode());

                temp = memCode + " | ";
                HPRTPrinterHelper.PrintText(temp);

                temp = rightPad(memName, 18) + " | ";
                HPRTPrinterHelper.PrintText(temp);

                temp = phone + " |\n";
                HPRTPrinterHelper.PrintText(temp);
            }

            temp = line + "\n\n\n\n\n";
            HPRTPrinterHelper.PrintText(temp);

            //after print to do
            PAct.AfterPrintAction();

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "printDataForFourInchesPageWidth: exception while printing data:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(),
                    "printDataForFourInchesPageWidth", "", "");
        }
    }

    /**
     * Prints the same table as the four-inch layout, but with wider name and phone columns and a
     * pipe at both edges of each row.
     */
    private void printDataForEightInchesPageWidth() {
        try {
            String temp;
            byte[] buffer = {0x1B, 0x40,};//reset printer
            HPRTPrinterHelper.WriteData(buffer);
            PAct.LanguageEncode();

            //printer config
            PAct.BeforePrintAction();

            //print data
            String line = "------------------------------------------------------------";
            HPRTPrinterHelper.PrintText(line + "\n");

            HPRTPrinterHelper.PrintText("Member Master");

            temp = "\nDate: " + currentDate + "\n";
            HPRTPrinterHelper.PrintText(temp);

            // NAME spans 30 characters between pipes (a space, a 28-wide name and a space) and
            // PHONE spans 16 (a space, a 14-wide phone and a space), so changing a pad width below
            // means changing this header too.
            temp = "|  NO  |             NAME             |      PHONE     |\n";
            HPRTPrinterHelper.PrintText(temp);

            HPRTPrinterHelper.PrintText(line + "\n");

            for (int i = 0; i < mMembersProfiles.size(); i++) {
                String memName = mMembersProfiles.get(i).getFname().trim() + " " + mMembersProfiles.get(i).getLname().trim();
                if (memName.trim().length() == 0) {
                    memName = mMembersProfiles.get(i).getMemberName();
                }
                // Padded to 14 for the wider PHONE column of this layout.
                String phone = rightPad(mMembersProfiles.get(i).getMobileNumber(), 14);

                String memCode = String.valueOf(mMembersProfiles.get(i).getMemCode());

                temp = "| " + memCode + " | ";
                HPRTPrinterHelper.PrintText(temp);

                temp = rightPad(memName, 28) + " | ";
                HPRTPrinterHelper.PrintText(temp);

                temp = phone + " |\n";
                HPRTPrinterHelper.PrintText(temp);
            }

            // The closing rule is printed once after all rows, unlike the two-inch layout,
            // followed by blank lines that advance the paper.
            temp = line + "\n\n\n\n\n";
            HPRTPrinterHelper.PrintText(temp);

            //after print to do
            PAct.AfterPrintAction();

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "printDataForEightInchesPageWidth: exception while printing data:\n", e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(),
                    "printDataForEightInchesPageWidth", "", "");

        }
    }

}
