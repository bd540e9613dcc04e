/*
 * Drives the sign-in screen end to end under Robolectric against a SocietyServer that each test
 * starts, with the app state reset first. One input field and one send button serve both steps:
 * the button first takes the mobile number, and once its label turns to the check-code text it
 * takes the code. sendNumber and signInToLocations chain these steps and wait on visible changes,
 * because the requests finish in the background. The tests then check shared preferences, the
 * DeviceProfile table and the server's per-path request counts. tearDown stops the server so the
 * next test can start a fresh one.
 */
package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.utility.SharedPre;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import societyserver.SocietyServer;

/** Sign-in (OTPActivity): mobile number, one-time code, location, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Ten digits. The validation test cuts it to five digits to get the invalid-number toast.
     */
    private static final String MOBILE = "9876543210";
    private SocietyServer server;
    private OTPActivity activity;
    private EditText input;
    private Button send;

    @Before
    public void setUp() throws Exception {
        // The order matters: state is reset and the server started before start() builds the
        // activity, because building it runs its startup checks.
        TestSupport.resetApp();
        server = TestSupport.startServer();
        start();
    }

    /**
     * Builds a new OTPActivity through setup and finds its two views again. A test calls it again
     * after writing preferences, so that the new activity's startup reads them.
     */
    private void start() {
        activity = Robolectric.buildActivity(OTPActivity.class).setup().get();
        input = (EditText) activity.findViewById(R.id.input_name);
        send = (Button) activity.findViewById(R.id.btnSend);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so no server is left running into the next test.
        server.stop();
    }

    /** Types the number, sends it and waits for the code step. */
    private void sendNumber() throws Exception {
        input.setText(MOBILE);
        send.performClick();
        // The label change to checkOTP is the only sign that the number request has finished and
        // the field now expects the code.
        TestSupport.waitFor(() -> activity.getString(R.string.checkOTP).equals(send.getText().toString()));
    }

    /** Sends the number and the code the server gave, and waits for the location list. */
    private AlertDialog signInToLocations() throws Exception {
        sendNumber();
        // Types whatever code the server last issued for MOBILE, so no code value is fixed in the
        // test.
        input.setText(server.lastOtp(MOBILE));
        send.performClick();
        // Waits until the newest dialog is an AlertDialog that is showing. An earlier or already
        // dismissed dialog does not end the wait.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newUserSignsInAndPicksALocation() throws Exception {
        AlertDialog locations = signInToLocations();
        ListView list = locations.getListView();
        // The default seed holds two locations.
        assertEquals(2, list.getAdapter().getCount());
        // Clicks item 1 and then item 0, so the selection that counts is the later click. The name
        // and code asserted below belong to item 0.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        locations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // After forwarding to the dashboard, the sign-in screen finishes itself.
        assertTrue(activity.isFinishing());
        SharedPre pre = new SharedPre(activity);
        assertEquals("Shanti Nagar Milk Society", pre.getStrValues("LocationName"));
        assertEquals("1", pre.getStrValues("LocationCode"));
        assertEquals(1, pre.getIntValues("isUser"));   // the picked location's AllowEditAccess, not the last one's
        assertEquals("done", pre.getStrValues("LoginStatus"));
        // Only the length is checked because the server produces the token. The same value must
        // reappear as KeyToken in DeviceProfile.
        assertEquals(32, pre.getStrValues("Token").length());
        assertEquals(pre.getStrValues("PersonCodeValue"), pre.getStrValues("UserCodeID"));
        SQLiteDatabase db = DataBase.getInstanceDB(activity).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "DeviceProfile"));
        // Joins the three columns with '|' into one string, so a single comparison checks all of
        // them, for example MOBILE + "|1|" + token.
        assertEquals(MOBILE + "|1|" + pre.getStrValues("Token"), DatabaseUtils.stringForQuery(db,
                "SELECT MobileNumber || '|' || SocietyCode || '|' || KeyToken FROM DeviceProfile", null));
    }

    @Test
    public void okOnAnEmptyLocationListKeepsTheSignInScreen() throws Exception {
        server.stop();
        // Restarts the server with the default seed but with Locations replaced by an empty array,
        // so the dialog opens with no rows.
        server = TestSupport.startServer(TestSupport.seed().put("Locations", new JSONArray()));
        AlertDialog locations = signInToLocations();
        assertEquals(0, locations.getListView().getAdapter().getCount());
        locations.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition holds at once, so this only lets TestSupport.waitFor make one pass before
        // the negative checks below run.
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // With nothing picked, OK sends no location insert and no screen starts.
        assertEquals(0, server.requestCount("Authentication/LocationInsert"));
    }

    @Test
    public void missingInputIsRefusedAndAWrongCodeGetsTheServersMessage() throws Exception {
        // An empty field is refused locally with the enter-number toast.
        send.performClick();
        assertEquals(activity.getString(R.string.enterMobileNumber), ShadowToast.getTextOfLatestToast());
        input.setText("98765");
        send.performClick();
        assertEquals(activity.getString(R.string.validMobileNumber), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        // Neither refused attempt reached the server.
        assertEquals(0, server.requestCount("Authentication/MobileAuthentication"));

        sendNumber();
        // Pressing send with the code field empty gives the enter-code toast and makes no
        // validation request.
        send.performClick();
        assertEquals(activity.getString(R.string.enterOTP), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        assertEquals(0, server.requestCount("Authentication/CheckValidateOTP"));

        String code = server.lastOtp(MOBILE);
        // Picks "0000" unless the issued code is "0000", in which case it picks "1111", so the
        // entry always differs from the real code.
        input.setText(code.equals("0000") ? "1111" : "0000");
        send.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        // The dialog shows the server's own message text.
        assertEquals("Invalid OTP", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, server.requestCount("Authentication/LocationMaster"));
        // A failed code leaves LoginStatus unset.
        assertNull(new SharedPre(activity).getStrValues("LoginStatus"));

        error.dismiss();
        // Clearing the active network makes the app see no connection. The correct code is then
        // refused with a toast, and the count stays at the one request from the wrong-code
        // attempt.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        input.setText(code);
        send.performClick();
        assertEquals(activity.getString(R.string.internetConnection), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        assertEquals(1, server.requestCount("Authentication/CheckValidateOTP"));
    }

    @Test
    public void anExpiredInstallSignsInAgainWithoutChoosingALocation() throws Exception {
        // LoginStatus "done" with PendingDate "0" is the expired state, in which startup keeps the
        // sign-in screen open instead of forwarding.
        SharedPre pre = new SharedPre(activity);
        pre.setValues("LoginStatus", "done");
        pre.setValues("PendingDate", "0");
        pre.close();
        // Rebuilds the activity so that its startup reads the preferences just written.
        start();
        sendNumber();
        input.setText(server.lastOtp(MOBILE));
        send.performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Here a valid code goes straight to the dashboard, with no location request.
        assertEquals(0, server.requestCount("Authentication/LocationMaster"));
        // StartTest shows that startup stores ExpDays as "0" in this state. After this sign-in it
        // is gone.
        assertNull(new SharedPre(activity).getStrValues("ExpDays"));
    }
}
