package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.setting.FarmerMemberCode;
import com.cynonex.asan.utility.SharedPre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import societyserver.SocietyServer;

/** Members added and edited by hand (setting.FarmerMemberCode with adapter.EditFarmerUpdate), from the dashboard tile. */
@RunWith(RobolectricTestRunner.class)
public class FarmerMemberCodeTest {

    private SocietyServer server;
    private Context app;
    private DashBoardActivity dash;
    private FarmerMemberCode screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        SharedPre pre = new SharedPre(app);
        pre.setValues("LoginStatus", "done");
        pre.setValues("PendingDate", "3");
        pre.close();
        dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TestSupport.waitFor(() -> "Yes".equals(new SharedPre(app).getStrValues("FirstTimeMember")));
    }

    /** Taps the dashboard tile and waits for the list of the five downloaded members. */
    private void openScreen() throws Exception {
        dash.findViewById(R.id.addMemberLayout).performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        screen = Robolectric.buildActivity(FarmerMemberCode.class, next).setup().visible().get();
        list = (ListView) screen.findViewById(R.id.listViewData);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MMembersProfile listed(int position) {
        return (MMembersProfile) list.getAdapter().getItem(position);
    }

    private String shownCode(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtMemberCodeValue)).getText().toString();
    }

    private static View popupView(Activity a) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /** Fills the member popup shown last and taps its confirm button. */
    private void fillAndConfirm(String code, String first, String last, String mobile) {
        View popup = popupView(screen);
        ((EditText) popup.findViewById(R.id.txtMemberCodeValue)).setText(code);
        ((EditText) popup.findViewById(R.id.txtFnameValue)).setText(first);
        ((EditText) popup.findViewById(R.id.txtLnameValue)).setText(last);
        ((EditText) popup.findViewById(R.id.txtMobileNumberValue)).setText(mobile);
        popup.findViewById(R.id.yes).performClick();
    }

    private String row(String columns, String memCode) {
        Cursor c = DataBase.getInstanceDB(app).getReadableDatabase()
                .rawQuery("Select " + columns + " From MembersProfile Where MemCode=?", new String[]{memCode});
        try {
            return c.moveToFirst() ? c.getString(0) : "(no row)";
        } finally {
            c.close();
        }
    }

    @Test
    public void listSearchAndAddAMemberByHand() throws Exception {
        openScreen();
        assertEquals("0005", listed(0).getMemCode());
        EditText search = (EditText) screen.findViewById(R.id.edtSearch);
        search.setText("sita");
        assertEquals("Sita", listed(0).getFname());
        assertEquals(5, list.getAdapter().getCount());
        TestSupport.waitFor(() -> shownCode(0).equals("0002"));
        search.setText("");
        TestSupport.waitFor(() -> shownCode(0).equals("0005"));

        screen.findViewById(R.id.btnSubmit).performClick();
        fillAndConfirm("7", "R", "Verma", "9811122233");
        assertEquals("FName should minimum 2 character", ShadowToast.getTextOfLatestToast());
        fillAndConfirm("7", "Ravi", "V", "9811122233");
        assertEquals("LName should minimum 2 character", ShadowToast.getTextOfLatestToast());
        fillAndConfirm("7", "Ravi", "Verma", "981112223");
        assertEquals("MobileNo should 10 digit", ShadowToast.getTextOfLatestToast());
        fillAndConfirm("", "Ravi", "Verma", "9811122233");
        assertEquals("Please Enter MemberCode.", ShadowToast.getTextOfLatestToast());
        fillAndConfirm("12345", "Ravi", "Verma", "9811122233");
        assertEquals("Please Enter MemberCode ", ShadowToast.getTextOfLatestToast());
        fillAndConfirm("3", "Ravi", "Verma", "9811122233");
        assertEquals("Member Code: 0003 already exist. Please try Other.", ShadowToast.getTextOfLatestToast());
        assertEquals("(no row)", row("Fname", "0007"));

        fillAndConfirm("7", "Ravi", "Verma", "9811122233");
        assertEquals("Ravi|Verma|9811122233|0", row("Fname||'|'||Lname||'|'||MobileNumber||'|'||IsSync", "0007"));
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        assertEquals("0007", listed(0).getMemCode());
        assertEquals("0007", shownCode(0));
    }

    @Test
    public void tappingAListedMemberEditsIt() throws Exception {
        DataBase.getInstanceDB(app).execute_query("Update MembersProfile Set IsSync='0' Where MemCode='0004'");
        openScreen();
        // 0001 came from the server (IsSync 1): its code is locked, names and mobile can change
        assertEquals("0001", shownCode(4));
        list.getChildAt(4).findViewById(R.id.txtMobileNumberValue).performClick();
        EditText lockedCode = (EditText) popupView(screen).findViewById(R.id.txtMemberCodeValue);
        assertEquals("9800000001", ((EditText) popupView(screen).findViewById(R.id.txtMobileNumberValue)).getText().toString());
        assertFalse(lockedCode.isFocusable());
        fillAndConfirm("0001", "Ramesh", "Patil", "9800000011");
        assertEquals("Ramesh|Patil|9800000011|0", row("Fname||'|'||Lname||'|'||MobileNumber||'|'||IsSync", "0001"));
        TestSupport.waitFor(() -> ((TextView) list.getChildAt(4).findViewById(R.id.txtLnameValue)).getText().toString().equals("Patil"));
        // the search finds the member as edited
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("patil");
        assertEquals("0001", listed(0).getMemCode());
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("");
        TestSupport.waitFor(() -> shownCode(1).equals("0004"));

        // an unsynced member (IsSync 0) may get a new code, but not one already in use
        list.getChildAt(1).findViewById(R.id.txtFnameValue).performClick();
        fillAndConfirm("2", "Geeta", "Rao", "9800000004");
        assertEquals("MemberCode already exist please try other.", ShadowToast.getTextOfLatestToast());
        fillAndConfirm("44", "Geeta", "Rao", "9800000004");
        assertEquals("Geeta|Rao|0", row("Fname||'|'||Lname||'|'||IsSync", "0044"));
        assertEquals("(no row)", row("Fname", "0004"));
    }
}
