package com.cynonex.asan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import societyserver.SocietyServer;

/** The farmer profile screen (FarmerProfileFragment), opened from the dashboard tile. */
@RunWith(RobolectricTestRunner.class)
public class FarmerProfileTest {

    private SocietyServer server;
    private Context app;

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

    /** Signs in, lets the dashboard's first-run download finish and taps the farmer profile tile. */
    private Activity openProfile() throws Exception {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TestSupport.waitFor(() -> "Yes".equals(new SharedPre(app).getStrValues("FirstTimeMember")));
        dash.findViewById(R.id.farmerProfileLayout).performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals("farmerProfile", next.getStringExtra("FragmentType"));
        return Robolectric.buildActivity(NavigationMainActivity.class, next).setup().visible().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String column(String column, String memCode) {
        Cursor c = DataBase.getInstanceDB(app).getReadableDatabase()
                .rawQuery("Select " + column + " From MembersProfile Where MemCode=?", new String[]{memCode});
        try {
            return c.moveToFirst() ? c.getString(0) : "(no row)";
        } finally {
            c.close();
        }
    }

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
        TextView dob = (TextView) a.findViewById(R.id.txtDateOfBirthValue);
        TestSupport.waitFor(() -> dob.getText().toString().equals("12/05/1990"));

        a.findViewById(R.id.txtBankNameValue).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.bankMaster) != null);
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bankMaster);
        assertEquals(3, banks.getAdapter().getCount());
        TextView row = (TextView) banks.getAdapter().getView(1, null, banks).findViewById(android.R.id.text1);
        assertEquals("State Bank", row.getText().toString());
        banks.performItemClick(row, 1, 1);
        assertEquals("State Bank", ((TextView) a.findViewById(R.id.txtBankNameValue)).getText().toString());

        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> "1".equals(column("IsSync", "0006")));
        JSONObject sent = server.posted("Member/MemberInsertUpdate").get(0);
        assertEquals("0006", sent.getString("MemberCode"));
        assertEquals("Lakshmi", sent.getString("FName"));
        assertEquals("B", sent.getString("Category"));
        assertEquals("F", sent.getString("Sex"));
        assertEquals("1990-05-12", sent.getString("BirthDate"));
        assertEquals("2", sent.getString("BankCode"));
        assertEquals("2", column("BankCode", "0006"));
        assertEquals("State Bank", column("BankName", "0006"));
        assertTrue(dialogText().contains("Member Profile Saved.") && dialogText().contains("Member Code : 0006"));
    }

    /** The media store's answer for a picked or just-taken picture: its file path. */
    public static class MediaStoreStandIn extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, "date_added", "orientation"});
            c.addRow(new Object[]{path, 1, 0});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The texts of the dialog shown last. */
    private static String dialogText() {
        StringBuilder out = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View popupView(Activity a) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void photoFromCameraOrGalleryShowsFullAndIsUploaded() throws Exception {
        Activity a = openProfile();
        // a gallery picture under the device's shared-storage path, kept in the app's files dir
        File pic = new File(a.getFilesDir(), "storage/emulated/0/DCIM/cow.png");
        pic.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", pic);
        MediaStoreStandIn.path = pic.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ImageView shown = (ImageView) a.findViewById(R.id.imgFarmerPic);

        a.findViewById(R.id.changeImage).performClick();
        popupView(a).findViewById(R.id.cameraLayout).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
        assertSame(thumb, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        a.findViewById(R.id.changeImage).performClick();
        popupView(a).findViewById(R.id.galleryLayout).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(pic.getAbsolutePath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());

        shown.performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        FullImageActivity fullImage = Robolectric.buildActivity(FullImageActivity.class, full).setup().visible().get();
        ImageView big = (ImageView) fullImage.findViewById(R.id.profile_images);
        TestSupport.waitFor(() -> big.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 40);

        type(a, R.id.txtFnameValue, "Kamla");
        type(a, R.id.txtMobileNumberValue, "9876500012");
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> "1".equals(column("IsSync", "0006")));
        JSONObject upload = server.posted("Member/uploadMemberPhoto").get(0);
        assertEquals("cow.png", upload.getString("FileName"));
        assertEquals(upload.getString("Photo"), column("Photo", "0006"));
    }

    @Test
    public void searchOrPickFillsTheFormAndEditKeepsTheStoredBank() throws Exception {
        Activity a = openProfile();
        AutoCompleteTextView code = (AutoCompleteTextView) a.findViewById(R.id.txtMemberCodeValue);
        code.setText("1");
        a.findViewById(R.id.btnSearch).performClick();
        assertEquals("Ramesh", ((EditText) a.findViewById(R.id.txtFnameValue)).getText().toString());
        type(a, R.id.txtMobileNumberValue, "9000000001");
        type(a, R.id.txtBankAccountNumberValue, "200100012340000");
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> server.posted("Member/MemberInsertUpdate").size() == 1);
        JSONObject sent = server.posted("Member/MemberInsertUpdate").get(0);
        assertEquals("0001", sent.getString("MemberCode"));
        assertEquals("2", sent.getString("BankCode"));
        assertEquals("2", column("BankCode", "0001"));
        assertEquals("9000000001", column("MobileNumber", "0001"));

        code.requestFocus();
        code.setText("0002");
        TestSupport.waitFor(() -> code.getAdapter().getCount() == 1);
        code.showDropDown();
        ListView suggestions = listIn(popupView(a));
        TestSupport.waitFor(() -> suggestions.getChildCount() == 1);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("Sita", ((EditText) a.findViewById(R.id.txtFnameValue)).getText().toString());
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> server.posted("Member/MemberInsertUpdate").size() == 2);
        assertEquals("", column("BankCode", "0002").trim());
        assertEquals(5, Integer.parseInt(DataBase.getInstanceDB(app).get_ScalarQueryStringFromDB("Select Count(*) From MembersProfile")));
    }

    @Test
    public void offlineAddChecksTheFormNumbersTheCodeAndKeepsItUnsynced() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DataBase db = DataBase.getInstanceDB(app);
        db.execute_query("Insert into BankMaster (BankCode,BankName) Values ('7','Hill Bank')");
        db.execute_query("Insert into MembersProfile (MemCode,Fname) Values ('0012','Old')");
        SharedPre pre = new SharedPre(app);
        pre.setValues("MaxMemberCode", "0040");
        pre.close();
        Activity a = Robolectric.buildActivity(NavigationMainActivity.class,
                new Intent(app, NavigationMainActivity.class).putExtra("FragmentType", "farmerProfile")).setup().visible().get();
        String count = "Select Count(*) From MembersProfile";

        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter First Name", ShadowToast.getTextOfLatestToast());
        type(a, R.id.txtFnameValue, "Bhola");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        type(a, R.id.txtMobileNumberValue, "9876500013");
        type(a, R.id.txtBankAccountNumberValue, "12345678901234");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Valid account Number", ShadowToast.getTextOfLatestToast());
        assertEquals("1", db.get_ScalarQueryStringFromDB(count));

        type(a, R.id.txtBankAccountNumberValue, "1234567890123456");
        a.findViewById(R.id.txtBankNameValue).performClick();
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bankMaster);
        banks.performItemClick(null, 0, 0);
        a.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> dialogText().contains("Your Member Code 0041"));
        assertEquals("7", column("BankCode", "0041"));
        assertEquals("0", column("Ifnull(IsSync,0)", "0041"));
        assertEquals("", ((EditText) a.findViewById(R.id.txtFnameValue)).getText().toString());

        // the next code follows the local 0041 now; no bank was chosen for this one
        type(a, R.id.txtFnameValue, "Chandu");
        type(a, R.id.txtMobileNumberValue, "9876500014");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Chandu", column("Fname", "0042"));
        assertEquals("", column("BankCode", "0042"));
        assertEquals(0, server.requestCount("Member/MemberInsertUpdate"));

        type(a, R.id.txtFnameValue, "Dinesh");
        type(a, R.id.txtMobileNumberValue, "9876500015");
        a.findViewById(R.id.btnCancel).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.txtFnameValue)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.txtMobileNumberValue)).getText().toString());
    }
}
