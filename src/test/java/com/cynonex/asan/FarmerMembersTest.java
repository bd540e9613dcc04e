/*
 * Tests for farmer members: the profile form that NavigationMainActivity hosts, and the list of
 * members added by hand in FarmerMemberCode. Checks read MembersProfile through column(), the JSON
 * bodies the SocietyServer recorded, toasts, and dialog texts. Before each test, setUp marks the
 * login as done and sets PendingDate to "3". Most tests start from firstRunDashboard, so members
 * 0001–0005 and three banks exist. Popups are found as the last view the window manager holds, and
 * dialogs are found through ShadowDialog. Typed member codes are stored left-padded to four
 * characters, e.g. "7" becomes 0007 and "A1" becomes 00A1.
 */
package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.setting.FarmerMemberCode;
import com.cynonex.asan.utility.SharedPre;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import societyserver.SocietyServer;

/**
 * Farmer members from the dashboard: the profile screen (FarmerProfileFragment with its bank list,
 * date picker, photo and FullImageActivity) and members added by hand (setting.FarmerMemberCode
 * with adapter.EditFarmerUpdate).
 */
@RunWith(RobolectricTestRunner.class)
public class FarmerMembersTest {

    private SocietyServer server;
    private Context app;

    /**
     * These preferences are written before any activity is built, so every screen starts after
     * login.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        SharedPre pre = new SharedPre(app);
        pre.setValues("LoginStatus", "done");
        pre.setValues("PendingDate", "3");
        pre.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The dashboard after its first-run download (members 0001-0005, banks, MaxMemberCode 0005). */
    private DashBoardActivity dashboard() throws Exception {
        return TestSupport.firstRunDashboard();
    }

    /**
     * Taps the profile tile and builds the screen from the intent the dashboard started. visible()
     * attaches the window, so popups and isShown checks work.
     */
    private Activity openProfile() throws Exception {
        DashBoardActivity dash = dashboard();
        dash.findViewById(R.id.farmerProfileLayout).performClick();
        return Robolectric.buildActivity(NavigationMainActivity.class, shadowOf(dash).getNextStartedActivity()).setup().visible().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The column argument is pasted into the SQL, so it may be an expression such as
     * "BankCode||'|'||BankName", while memCode is bound. Returns "(no row)" when the member is
     * missing, which tells a missing member apart from an empty value; a NULL value comes back as
     * null.
     */
    private String column(String column, String memCode) {
        try (Cursor c = DataBase.getInstanceDB(app).getReadableDatabase()
                .rawQuery("Select " + column + " From MembersProfile Where MemCode=?", new String[]{memCode})) {
            return c.moveToFirst() ? c.getString(0) : "(no row)";
        }
    }

    /**
     * Pre-order walk: each view is added before its children.
     */
    private static List<View> allViews(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            allViews(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The texts of the dialog shown last. */
    private static String dialogText() {
        // Each TextView's text is followed by "|", so a contains check can match one text inside
        // the joined string.
        return allViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof TextView).map(v -> ((TextView) v).getText() + "|").collect(Collectors.joining());
    }

    /** The window (popup) opened last over the activity. */
    private static View popupView(Activity a) {
        // The views are read in the order they were added, so the last one is the popup opened
        // most recently.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /**
     * Spinner position 1 is sent as Sex "F". The picker month is zero-based, so (1990, 4, 12) is
     * shown as 12/05/1990 and sent as 1990-05-12.
     */
    @Test
    public void addMemberOnlinePostsItAndMarksItSynced() throws Exception {
        Activity a = openProfile();
        type(a, R.id.txtFnameValue, "Lakshmi");
        type(a, R.id.txtMobileNumberValue, "9876500011");
        type(a, R.id.txtBankAccountNumberValue, "123456789012345");
        a.findViewById(R.id.cattleBuff).performClick();
        ((Spinner) a.findViewById(R.id.spinner_Gender)).setSelection(1);
        a.findViewById(R.id.txtDateOfBirthValue).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 12);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> text(a, R.id.txtDateOfBirthValue).equals("12/05/1990"));

        a.findViewById(R.id.txtBankNameValue).performClick();
        // The bank dialog lists the three downloaded banks. Position 1 is "State Bank", whose code
        // 2 is what gets sent and stored.
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bankMaster);
        assertEquals(3, banks.getAdapter().getCount());
        View row = banks.getAdapter().getView(1, null, banks);
        assertEquals("State Bank", text(row, android.R.id.text1));
        banks.performItemClick(row, 1, 1);
        assertEquals("State Bank", text(a, R.id.txtBankNameValue));

        // A readable database obtained before the save acts as a connection held by another
        // screen. It must still be open after the save and after ErIst.
        SQLiteDatabase reading = DataBase.getInstanceDB(app).getReadableDatabase();   // as another screen holds it
        a.findViewById(R.id.btnSubmit).performClick();
        // The new member gets 0006, one past MaxMemberCode 0005. The wait ends once its IsSync
        // turns "1".
        TestSupport.waitFor(() -> "1".equals(column("IsSync", "0006")));
        assertTrue(reading.isOpen());   // a write leaves the shared connection open
        DataBase.getInstanceDB(app).ErIst("FarmerProfileFragment", "2024-04-02", "test", "m", "", "");
        assertTrue(reading.isOpen());   // and so does an error record
        JSONObject sent = server.posted("Member/MemberInsertUpdate").get(0);
        assertEquals("0006|Lakshmi|B|F|1990-05-12|2", sent.getString("MemberCode") + "|" + sent.getString("FName") + "|"
                + sent.getString("Category") + "|" + sent.getString("Sex") + "|" + sent.getString("BirthDate") + "|" + sent.getString("BankCode"));
        assertEquals("2|State Bank", column("BankCode||'|'||BankName", "0006"));
        assertTrue(dialogText().contains("Member Profile Saved.") && dialogText().contains("Member Code : 0006"));
    }

    /** The media store's answer for a picked or just-taken picture: its file path. */
    public static class MediaStoreStandIn extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, "date_added", "orientation"});
            c.addRow(new Object[]{path, 1, 0});
            return c;
        }

        /**
         * Only query matters here; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photoFromCameraOrGalleryShowsFullAndIsUploaded() throws Exception {
        Activity a = openProfile();
        // a gallery picture under the device's shared-storage path, kept in the app's files dir
        File pic = new File(a.getFilesDir(), "storage/emulated/0/DCIM/cow.png");
        pic.getParentFile().mkdirs();
        // A 40×30 picture, so its width of 40 tells it apart from the 8×8 camera thumbnail.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", pic);
        MediaStoreStandIn.path = pic.getAbsolutePath();
        // Registered under MediaStore's authority, so the app's media queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ImageView shown = (ImageView) a.findViewById(R.id.imgFarmerPic);

        a.findViewById(R.id.changeImage).performClick();
        popupView(a).findViewById(R.id.cameraLayout).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result carries the thumbnail in the "data" extra. assertSame proves the
        // bitmap object itself is displayed.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
        assertSame(thumb, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        shown.performClick();   // the photo kept is the camera's picture, not the gallery's newest image
        // The activity started by tapping the photo gets the saved file's path in "IntentType".
        // That file lies in the external files dir and is not empty.
        File taken = new File(shadowOf(a).getNextStartedActivity().getStringExtra("IntentType"));
        assertEquals(a.getExternalFilesDir(null), taken.getParentFile());
        assertTrue(taken.length() > 0);

        a.findViewById(R.id.changeImage).performClick();
        popupView(a).findViewById(R.id.galleryLayout).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // The gallery result carries only a content URI. The provider resolves it to pic's path,
        // and the bitmap must be decoded from that path.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(pic.getAbsolutePath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());

        shown.performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        ImageView big = (ImageView) Robolectric.buildActivity(FullImageActivity.class, full).setup().visible().get()
                .findViewById(R.id.profile_images);
        // FullImageActivity may load asynchronously, so the wait lasts until it shows a bitmap 40
        // wide, which is the gallery file.
        TestSupport.waitFor(() -> big.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 40);

        type(a, R.id.txtFnameValue, "Kamla");
        type(a, R.id.txtMobileNumberValue, "9876500012");
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> "1".equals(column("IsSync", "0006")));
        // The upload's FileName is the gallery file's name, and the Photo it sent equals what
        // MembersProfile stores.
        JSONObject upload = server.posted("Member/uploadMemberPhoto").get(0);
        assertEquals("cow.png", upload.getString("FileName"));
        assertEquals(upload.getString("Photo"), column("Photo", "0006"));
    }

    @Test
    public void searchOrPickFillsTheFormAndEditKeepsTheStoredBank() throws Exception {
        Activity a = openProfile();
        AutoCompleteTextView code = (AutoCompleteTextView) a.findViewById(R.id.txtMemberCodeValue);
        // Searching with "1" finds 0001, so the typed code is matched after zero-padding.
        code.setText("1");
        a.findViewById(R.id.btnSearch).performClick();
        assertEquals("Ramesh", text(a, R.id.txtFnameValue));
        type(a, R.id.txtMobileNumberValue, "9000000001");
        type(a, R.id.txtBankAccountNumberValue, "200100012340000");
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> server.posted("Member/MemberInsertUpdate").size() == 1);
        JSONObject sent = server.posted("Member/MemberInsertUpdate").get(0);
        // No bank was picked during the edit, yet the bank code 2 already stored was both sent and
        // kept.
        assertEquals("0001|2", sent.getString("MemberCode") + "|" + sent.getString("BankCode"));
        assertEquals("2|9000000001|1", column("BankCode||'|'||MobileNumber||'|'||IsSync", "0001"));

        code.setText("0002");
        // Suggestions are filtered asynchronously, so the wait lasts until exactly one entry
        // matches "0002".
        TestSupport.waitFor(() -> code.getAdapter().getCount() == 1);
        code.showDropDown();
        // The dropdown is the last window. Its ListView is found by walking that window's views,
        // and then the wait lasts until the row is laid out.
        ListView list = (ListView) allViews(popupView(a), new ArrayList<>()).stream()
                .filter(v -> v instanceof ListView).findFirst().get();
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Sita", text(a, R.id.txtFnameValue));
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> server.posted("Member/MemberInsertUpdate").size() == 2);
        // 0002 had no bank, and the edit leaves it blank; trim allows for a stored value of
        // spaces.
        assertEquals("", column("BankCode", "0002").trim());

        a.findViewById(R.id.btnCancel).performClick();   // after an edit, a new farmer is added, not written over it
        type(a, R.id.txtFnameValue, "Kamla");
        type(a, R.id.txtMobileNumberValue, "9876500012");
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> server.posted("Member/MemberInsertUpdate").size() == 3);
        // 0002 keeps Sita, and the new farmer got the next code, 0006.
        assertEquals("Sita|Kamla", column("Fname", "0002") + "|" + column("Fname", "0006"));
    }

    @Test
    public void offlineAddChecksTheFormNumbersTheCodeAndKeepsItUnsynced() throws Exception {
        // With no active network, nothing is posted, and saved members stay unsynced.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataBase db = DataBase.getInstanceDB(app);
        db.execute_query("Insert into BankMaster (BankCode,BankName) Values ('7','Hill Bank')");
        // No first-run download happens here, so this is the only member, and the count of 1
        // checked below shows that the refused submits wrote nothing.
        db.execute_query("Insert into MembersProfile (MemCode,Fname) Values ('0012','Old')");
        SharedPre pre = new SharedPre(app);
        // MaxMemberCode sets the next code: 0040 + 1 gives 0041, even though the highest code in
        // the table is 0012.
        pre.setValues("MaxMemberCode", "0040");
        pre.close();
        Activity a = Robolectric.buildActivity(NavigationMainActivity.class,
                new Intent(app, NavigationMainActivity.class).putExtra("FragmentType", "farmerProfile")).setup().visible().get();

        a.findViewById(R.id.btnSubmit).performClick();
        // The checks run in a fixed order: first name, then mobile, then account number, and each
        // refusal is a toast.
        assertEquals("Please Enter First Name", ShadowToast.getTextOfLatestToast());
        type(a, R.id.txtFnameValue, "Bhola");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        type(a, R.id.txtMobileNumberValue, "9876500013");
        type(a, R.id.txtBankAccountNumberValue, "12345678901234");
        a.findViewById(R.id.btnSubmit).performClick();
        // A 14-digit account number is refused, and the 16-digit one below is accepted; the online
        // test saved with 15 digits.
        assertEquals("Please Enter Valid account Number", ShadowToast.getTextOfLatestToast());
        assertEquals("1", db.get_ScalarQueryStringFromDB("Select Count(*) From MembersProfile"));

        type(a, R.id.txtBankAccountNumberValue, "1234567890123456");
        a.findViewById(R.id.txtBankNameValue).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bankMaster)).performItemClick(null, 0, 0);
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> dialogText().contains("Your Member Code 0041"));
        // Ifnull turns a NULL IsSync into 0, so the check passes whether the flag was left NULL or
        // written as 0.
        assertEquals("7|0", column("BankCode||'|'||Ifnull(IsSync,0)", "0041"));
        // The form is cleared after a save.
        assertEquals("", text(a, R.id.txtFnameValue));

        // the next code follows the local 0041 now; no bank was chosen for this one
        type(a, R.id.txtFnameValue, "Chandu");
        type(a, R.id.txtMobileNumberValue, "9876500014");
        a.findViewById(R.id.btnSubmit).performClick();
        // The result "Chandu|" means BankCode is an empty string, not NULL; SQLite's || with NULL
        // yields NULL.
        assertEquals("Chandu|", column("Fname||'|'||BankCode", "0042"));
        assertEquals(0, server.requestCount("Member/MemberInsertUpdate"));

        type(a, R.id.txtFnameValue, "Dinesh");
        type(a, R.id.txtMobileNumberValue, "9876500015");
        // Cancel empties the fields without saving.
        a.findViewById(R.id.btnCancel).performClick();
        assertEquals("|", text(a, R.id.txtFnameValue) + "|" + text(a, R.id.txtMobileNumberValue));
    }

    // ---- members added by hand ----

    private FarmerMemberCode handList;
    /**
     * The member ListView of handList, set by openHandList.
     */
    private ListView list;

    /** Taps the dashboard's add-member tile and waits for the list of the five downloaded members. */
    private void openHandList(DashBoardActivity dash) throws Exception {
        dash.findViewById(R.id.addMemberLayout).performClick();
        handList = Robolectric.buildActivity(FarmerMemberCode.class, shadowOf(dash).getNextStartedActivity()).setup().visible().get();
        list = (ListView) handList.findViewById(R.id.listViewData);
        // The list fills asynchronously, so the wait lasts until an adapter is set and all five
        // rows are laid out.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 5);
    }

    /**
     * Row indexes count laid-out children, newest code first, e.g. 0005 at row 0 and 0001 at row
     * 4.
     */
    private String shownCode(int row) {
        return text(list.getChildAt(row), R.id.txtMemberCodeValue);
    }

    /** Fills the member popup shown last and taps its confirm button. */
    private void fillAndConfirm(String code, String first, String last, String mobile) {
        // Fills code, first name, last name and mobile in that order, then taps the popup's
        // confirm button.
        View popup = popupView(handList);
        int[] fields = {R.id.txtMemberCodeValue, R.id.txtFnameValue, R.id.txtLnameValue, R.id.txtMobileNumberValue};
        String[] values = {code, first, last, mobile};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) popup.findViewById(fields[i])).setText(values[i]);
        }
        popup.findViewById(R.id.yes).performClick();
    }

    /** Fills the popup with a refused entry and checks the message given. */
    private void refused(String message, String code, String first, String last, String mobile) {
        fillAndConfirm(code, first, last, mobile);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The list shows the highest code first. Searching "sita" matches regardless of case, and
     * clearing the search restores the full list.
     */
    @Test
    public void listSearchAndAddAMemberByHand() throws Exception {
        openHandList(dashboard());
        assertEquals("0005", shownCode(0));
        EditText search = (EditText) handList.findViewById(R.id.edtSearch);
        search.setText("sita");
        TestSupport.waitFor(() -> shownCode(0).equals("0002"));
        search.setText("");
        TestSupport.waitFor(() -> shownCode(0).equals("0005"));

        handList.findViewById(R.id.btnSubmit).performClick();
        // Each entry breaks one rule: a one-letter first or last name, a 9-digit mobile, an empty
        // code, a five-character code, or code 3, which pads to the existing 0003. "12345" gets
        // its message with a trailing space.
        refused("FName should minimum 2 character", "7", "R", "Verma", "9811122233");
        refused("LName should minimum 2 character", "7", "Ravi", "V", "9811122233");
        refused("MobileNo should 10 digit", "7", "Ravi", "Verma", "981112223");
        refused("Please Enter MemberCode.", "", "Ravi", "Verma", "9811122233");
        refused("Please Enter MemberCode ", "12345", "Ravi", "Verma", "9811122233");
        refused("Member Code: 0003 already exist. Please try Other.", "3", "Ravi", "Verma", "9811122233");
        // None of the refused entries wrote 0007.
        assertEquals("(no row)", column("Fname", "0007"));

        fillAndConfirm("7", "Ravi", "Verma", "9811122233");
        // A member added by hand is stored with IsSync 0.
        assertEquals("Ravi|Verma|9811122233|0", column("Fname||'|'||Lname||'|'||MobileNumber||'|'||IsSync", "0007"));
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        assertEquals("0007", shownCode(0));
    }

    @Test
    public void tappingAListedMemberEditsIt() throws Exception {
        DashBoardActivity dash = dashboard();
        DataBase.getInstanceDB(app).execute_query("Update MembersProfile Set IsSync='0' Where MemCode='0004'");
        openHandList(dash);
        // 0001 came from the server (IsSync 1): its code is locked, names and mobile can change
        assertEquals("0001", shownCode(4));
        // Tapping a row's mobile text opens the edit popup filled with that member's values.
        list.getChildAt(4).findViewById(R.id.txtMobileNumberValue).performClick();
        assertEquals("9800000001", text(popupView(handList), R.id.txtMobileNumberValue));
        // 0001 came from the server, so its code field can't take focus.
        assertFalse(popupView(handList).findViewById(R.id.txtMemberCodeValue).isFocusable());
        fillAndConfirm("0001", "Ramesh", "Patil", "9800000011");
        // The edit saves the new last name and mobile and sets IsSync back to 0.
        assertEquals("Ramesh|Patil|9800000011|0", column("Fname||'|'||Lname||'|'||MobileNumber||'|'||IsSync", "0001"));
        TestSupport.waitFor(() -> text(list.getChildAt(4), R.id.txtLnameValue).equals("Patil"));
        // the search finds the member as edited
        ((EditText) handList.findViewById(R.id.edtSearch)).setText("patil");
        TestSupport.waitFor(() -> shownCode(0).equals("0001"));
        ((EditText) handList.findViewById(R.id.edtSearch)).setText("");
        // With the search cleared, the order is 0005, 0004 and so on again.
        TestSupport.waitFor(() -> shownCode(1).equals("0004"));

        // an unsynced member (IsSync 0) may get a new code, but not one already in use
        list.getChildAt(1).findViewById(R.id.txtFnameValue).performClick();
        refused("MemberCode already exist please try other.", "2", "Geeta", "Rao", "9800000004");
        fillAndConfirm("44", "Geeta", "Rao", "9800000004");
        assertEquals("Geeta|Rao|0", column("Fname||'|'||Lname||'|'||IsSync", "0044"));
        assertEquals("(no row)", column("Fname", "0004"));
    }

    @Test
    public void editingToACodeWithLettersInUseIsRefused() throws Exception {
        DashBoardActivity dash = dashboard();
        DataBase.getInstanceDB(app).execute_query("Update MembersProfile Set IsSync='0' Where MemCode='0004'");
        openHandList(dash);
        handList.findViewById(R.id.btnSubmit).performClick();
        fillAndConfirm("A1", "Anil", "Kumar", "9811122234");
        // 00A1 sorts above 0005, so the rows run 00A1, 0005, 0004.
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        assertEquals("00A1|0004", shownCode(0) + "|" + shownCode(2));
        list.getChildAt(2).findViewById(R.id.txtFnameValue).performClick();
        // Editing 0004 to code A1, already used as 00A1, is refused, and the row keeps Geeta Ben.
        refused("MemberCode already exist please try other.", "A1", "Geeta", "Rao", "9800000004");
        assertEquals("Geeta|Ben", column("Fname||'|'||Lname", "0004"));
        handList.findViewById(R.id.btnSubmit).performClick();
        // Adding A1 again is refused with the add form's message, which differs from the edit
        // message above.
        refused("Member Code: 00A1 already exist. Please try Other.", "A1", "Anil", "Kumar", "9811122234");
    }
}
