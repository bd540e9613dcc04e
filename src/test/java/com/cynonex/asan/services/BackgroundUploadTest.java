/*
 * Seeds the app's database with waiting rows in eight tables, fires the dashboard's repeating
 * alarm as the system would, runs the service that alarm starts, and checks what a local society
 * server received and what was marked synced. setUp resets the app, starts the server, stores
 * login preferences, runs the dashboard once so it schedules the alarm, and then writes the rows.
 * tearDown stops the server. Both tests compare per-path request counts on the server with counts
 * of unsynced rows across TABLES.
 */
package com.cynonex.asan.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cynonex.asan.TestSupport;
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
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import societyserver.SocietyServer;

/** The dashboard's repeating alarm, fired as the system would, uploads every unsynced row once. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadTest {

    /**
     * Endpoints whose request counts are compared between firings; the photo upload and the
     * upload-status check are included even though neither has a table of its own in TABLES.
     */
    private static final String[] PATHS = {"Member/uploadMemberPhoto", "Member/MemberInsertUpdate",
            "Collection/postMilkCollection", "Collection/GetCollectionUploadStatus", "Setting/DataRelatedSetting",
            "Setting/RateRelatedSetting", "Setting/SessionRelatedSetting", "FeedBack/PostFeedBack",
            "LocalSales/postLocalSalesData", "PaymentDeduction/postPayDeductionData"};
    /**
     * A row counts as waiting when its sync flag is NULL, empty or '0'; ODairyRegister's column is
     * spelled isSync, which still matches because SQLite column names ignore case.
     */
    private static final String UNSYNCED = " WHERE IsSync IS NULL OR IsSync = '' OR IsSync = '0'";
    /**
     * The offline test expects exactly one waiting row per table here, so the unsynced total
     * before upload is eight.
     */
    private static final String[] TABLES = {"MembersProfile", "MilkCollection", "Settings_Data", "Settings_Rate",
            "Settings_Session", "Feedback", "ODairyRegister", "DeductionEntry"};

    private SocietyServer server;
    private Application app;
    private DataBase db;

    @Before
    public void setUp() throws Exception {
        // Resetting before the server starts keeps state from an earlier test out of this run.
        TestSupport.resetApp();
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        SharedPre pre = new SharedPre(app);
        // These preferences make the app behave as logged in; LocationCode and UserCodeID of 1
        // match the LocationCode and LocalEntryUserId written to the register row below.
        pre.setValues("LoginStatus", "done");
        pre.setValues("Token", "device-token");
        pre.setValues("LocationName", "Village Centre");
        pre.setValues("LocationCode", "1");
        pre.setValues("UserCodeID", "1");
        pre.close();
        // The dashboard's first run schedules the repeating alarm that fireAlarm later reads, so
        // it must happen before any firing.
        TestSupport.firstRunDashboard();
        db = DataBase.getInstanceDB(app);
        storeWaitingRows();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One row of each kind, written as the app's own screens write them. */
    private void storeWaitingRows() throws Exception {
        // The member's Photo column points at a real temporary file so the photo upload has a file
        // to read; deleteOnExit removes it when the JVM exits.
        File photo = File.createTempFile("member", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // FarmerProfileFragment, a new member with a photo
        db.execute_query("Insert into MembersProfile (MemCode,DOB,MobileNumber,IsCommitteeMember,IsMember,BPLNumber,"
                + "BankAccountNo,IFSCNumber,BankName,PAN,AdharNo,NomineeName,Gender,NoOfBuffalos,NoOfCows,Fname,Mname,"
                + "Lname,MemberName,Photo,CattleTypeName,BankCode)Values('0006','1980-02-03','9800000006','0','1','',"
                + "'556677','','','','','Meena','1','2','1','Sita','R','Patel','Sita Patel','" + photo.getAbsolutePath()
                + "','C','')");
        // MilkCollectionEntry, a new collection
        db.execute_query("Insert into MilkCollection (AutoID,CollDate,CollTime,CollSession,MemCode,Cattle,Liters,"
                + "LitersEntryType,FAT,SNF,CLR,FAT_SNF_EntryType,Rate,Amount,Amount_Type,ReceiptPrinted,SentStatus,SentOn,"
                + "UploadStatus,UploadOn,IsSync,SampleNo,VoucherNo,IsUpdate,MemName,KgFatRate,Payment_Type,Locked,KgFat,"
                + "KgSnf,OldWeight,OldFat,OldSNF,OldAmount)Values('3','2024-04-02','06:30','M','0006','C','6.5','0','4.1',"
                + "'8.5','','0','29.5','191.75','0','0','0','0','0','0','0','1','MC','0','Sita','620','0','0','26.65',"
                + "'55.25','0','0','0','0')");
        // the settings screens: an edited data and rate setting, a new session setting
        db.execute_query("UPDATE Settings_Data SET FATDecPoints='2', IsSync='0'");
        db.execute_query("UPDATE Settings_Rate SET IsSync = '0',RateDecimalPoints='3'");
        // Clearing the table first leaves exactly one session row, the new one with a grace time
        // of 20.
        db.execute_query("DELETE FROM Settings_Session");
        db.execute_query("Insert into Settings_Session(MSessStartTime,MSessEndTime,ESessStartTime,ESessEndTime,IsSync,"
                + "SessGraceTime)Values('05:30','10:30','16:30','20:30','0','20')");
        // FeedBackFragment, saved offline
        db.execute_query("Insert Into Feedback (FeedbackDateTime,FBFor,FBType,FBSeverity,FBDetails,IsSync)Values("
                + "'2024-04-02','1','2','0','Scale shows wrong weight','0')");
        // MilkCollectionEntry's register row, then a local sale and a second good sale on it
        db.execute_query("Insert INTO ODairyRegister(AutoId,LocationCode,LastCanNo,LastCanLiter,CompanyCode,EntryDate,"
                + "Session,Category,PurchaseMilkMembers,PurchaseMilkWeight,PurchaseMilkFat,PurchaseMilkSNF,"
                + "PurchaseMilkAmount,isSync) Values ('2','1','1','10','1','2024-04-02','M','C','1','6.5','4.1','8.5',"
                + "'191.75','0')");
        // This targets the register row with Code 1, the row inserted just above. LocalWeight and
        // LocalAmount start as NULL, so ifNull turns them into 0 + 2 = 2 and 0 + 80 = 80. The test
        // checks the weight of 2.
        db.execute_query("Update ODairyRegister set LocalEntryUserId='1',LocalEntryTime='2024-04-02 07:00',"
                + "LocalWeight=ifNull(LocalWeight,0)+2,LocalRate='40',LocalAmount=ifNull(LocalAmount,0)+80, isSync='0' "
                + "WHERE Code ='1'");
        // The second sale is 3 at 35, which gives the amount of 105 that the upload must carry.
        db.execute_query("Update ODairyRegister set SaleGood2Weight='3',SaleGood2Rate='35',SaleGood2Amount='105', "
                + "isSync='0' WHERE Code ='1'");
        // DeductionEntryData, a new deduction
        db.execute_query("Insert INTO DeductionEntry(AutoId,LocationCode,MemberCode,VoucherDate,VoucherNo,DeductionType,"
                + "Qty,Rate,Amount,isSync)Values('2','1','0006','2024-04-02','20240402','Feed','2','300','600','0')");
    }

    /** Fires the alarm the dashboard set and runs the service its receiver starts. */
    private void fireAlarm() throws Exception {
        // Clearing leaves getNextStartedService to return only the service started by this firing,
        // not one from setup or an earlier firing.
        shadowOf(app).clearStartedServices();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // 6 * 60000 ms is a six-minute repeat interval.
        assertEquals(6 * 60000, alarm.interval);
        alarm.operation.send();
        // Idling the main looper runs the receiver that the pending intent reaches, and that
        // receiver starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetData_using_service.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on this thread, so every upload has finished before
        // fireAlarm returns.
        Robolectric.buildIntentService(GetData_using_service.class, started).create().handleIntent();
    }

    /**
     * Snapshot of how many requests each path in PATHS has received so far.
     */
    private Map<String, Integer> requestCounts() {
        Map<String, Integer> counts = new HashMap<>();
        for (String path : PATHS) {
            counts.put(path, server.requestCount(path));
        }
        return counts;
    }

    private int unsynced() {
        int n = 0;
        for (String table : TABLES) {
            n += db.getCount("SELECT * FROM " + table + UNSYNCED);
        }
        return n;
    }

    /**
     * Failing on anything other than exactly one post is what catches a row being uploaded twice
     * in one firing.
     */
    private static JSONObject only(List<JSONObject> posted) {
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void alarmUploadsEachWaitingRowOnceAndMarksIt() throws Exception {
        fireAlarm();

        assertEquals("0006", only(server.posted("Member/uploadMemberPhoto")).getString("MemberCode"));
        JSONObject member = only(server.posted("Member/MemberInsertUpdate"));
        assertEquals("Sita", member.getString("FName"));
        assertEquals("556677", member.getString("AccountNo"));
        // After a successful photo upload the local Photo column is rewritten from the temp file
        // path to the server's member-photo path.
        assertTrue(db.get_ScalarQueryStringFromDB("SELECT Photo FROM MembersProfile WHERE MemCode='0006'")
                .endsWith("/AasanApi/MemberPhoto/0006.jpg"));
        JSONObject milk = only(server.posted("Collection/postMilkCollection"));
        assertEquals("3", milk.getString("AutoId"));
        assertEquals("6.5", milk.getString("Liters"));
        assertEquals("9800000006", milk.getString("MemMobileNumber"));
        // The collection is marked through UploadStatus, and IsSync is checked separately by
        // unsynced() below.
        assertEquals("1", db.get_ScalarQueryStringFromDB("SELECT UploadStatus FROM MilkCollection WHERE AutoID=3"));
        assertEquals("2", only(server.posted("Setting/DataRelatedSetting")).getString("FATDecPoints"));
        assertEquals("3", only(server.posted("Setting/RateRelatedSetting")).getString("RateDecimalPoints"));
        assertEquals("20", only(server.posted("Setting/SessionRelatedSetting")).getString("SessGraceTime"));
        assertEquals("Scale shows wrong weight", only(server.posted("FeedBack/PostFeedBack")).getString("FBDetail"));
        JSONObject sale = only(server.posted("LocalSales/postLocalSalesData"));
        assertEquals(2.0, sale.getDouble("LocalWeight"), 0.001);
        assertEquals(105.0, sale.getDouble("SaleGood2Amount"), 0.001);
        assertEquals(600.0, only(server.posted("PaymentDeduction/postPayDeductionData")).getDouble("Amount"), 0.001);
        // Every table's flag was set after its post, so nothing is left waiting.
        assertEquals(0, unsynced());

        // Equal maps after a second firing mean no path was requested again, including the
        // upload-status check.
        Map<String, Integer> afterFirst = requestCounts();
        fireAlarm();
        assertEquals(afterFirst, requestCounts());
    }

    @Test
    public void offlineAlarmSendsAndMarksNothing() throws Exception {
        // With no active network the app treats itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fireAlarm();
        for (int count : requestCounts().values()) {
            assertEquals(0, count);
        }
        // No table was marked, so all eight waiting rows remain.
        assertEquals(TABLES.length, unsynced());
    }
}
