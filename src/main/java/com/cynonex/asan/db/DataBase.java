/*
 * Opens and manages one local SQLite database file through an Android SQLiteOpenHelper. It holds
 * the CREATE TABLE statements, builds the tables the first time the file is opened and brings an
 * older file up to version 2. Its reader methods run caller-supplied SQL and turn the result rows
 * into model objects, lists, pairs or scalars. Callers get the shared instance from getInstanceDB,
 * which also refreshes the static context, WidgetView and DecimalFormat used elsewhere. Writes go
 * through execute_query and ErIst. Columns are looked up by name, so each reader works only with
 * queries that return the columns it asks for.
 */
package com.cynonex.asan.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;

import com.cynonex.asan.model.BankMaster;
import com.cynonex.asan.model.DeductionEntry;
import com.cynonex.asan.model.MError;
import com.cynonex.asan.model.MFATBasedRateChart;
import com.cynonex.asan.model.MFATSNFBasedRateChart;
import com.cynonex.asan.model.MFeedback;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.model.MSessionTime;
import com.cynonex.asan.model.MSettings_Data;
import com.cynonex.asan.model.MSettings_Rate;
import com.cynonex.asan.model.MSettings_Session;
import com.cynonex.asan.model.MTabConfiguration;
import com.cynonex.asan.model.ODairyRegister;
import com.cynonex.asan.utility.WidgetView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the file is opened lazily. The first getReadableDatabase or
 * getWritableDatabase call on the instance either creates the schema (running onCreate) or
 * upgrades it (running onUpgrade). Later calls reuse the same cached connection. The readers below
 * close their cursors but not the database.
 */
public class DataBase extends SQLiteOpenHelper {
    /**
     * Static, and overwritten by each getInstanceDB call. It holds whichever context the latest
     * caller passed, which is not necessarily the one the shared helper was built from.
     */
    private static Context context;
    /**
     * Passed to the helper as the database file name, which the helper resolves inside the app's
     * private database directory. Changing this string would open a different, empty file instead
     * of the existing data.
     */
    private static final String DataBaseName = "Aasan";//Name of the Database
    /**
     * The shared helper. It is created once inside the locked block in getInstanceDB and handed to
     * every later caller, whatever context they pass.
     */
    private static DataBase sInstance;
    /**
     * Log tag used by the two bonus readers when their query has no Bonus column.
     */
    private static final String TAG = "DataBase";
    /**
     * Schema version given to the helper. When the stored file has a lower version, the helper
     * calls onUpgrade with newVersion equal to this value. onUpgrade only has work under case 2,
     * so raising this number needs a matching case there, or the stored version moves up with no
     * schema change.
     */
    private static final int DataBaseVersion = 2;
    /**
     * Rebuilt from the latest caller's context on each getInstanceDB call. The ForLower readers
     * pass six value fields through its M2D method, so getInstanceDB must have run before them;
     * otherwise the first row throws and those readers return an empty list.
     */
    static WidgetView wv;
    /**
     * Public shared formatter with pattern "#.00" and RoundingMode.DOWN, replaced on each
     * getInstanceDB call. It prints exactly two decimals and drops extra digits instead of
     * rounding. For example, 12.349 gives "12.34" and 7 gives "7.00", while 0.5 gives ".50"
     * because the '#' allows no leading zero.
     */
    public static DecimalFormat df;
    /**
     * Member master table. Identity and contact values such as MobileNumber, AdharNo and PAN are
     * TEXT, so getMembersProfile reads them as strings. For older files, onUpgrade also tries to
     * add BankCode with ALTER TABLE. On a file that already has the column, that ALTER throws and
     * the catch absorbs it.
     */
    private static final String MembersProfile = "CREATE TABLE MembersProfile ( Code  INTEGER PRIMARY KEY AUTOINCREMENT, MemCode  TEXT, Fname  TEXT, Mname  TEXT, Lname  TEXT, MemberName  TEXT, DOB  TEXT, MobileNumber  TEXT, MobileOTP  TEXT, MobileVerified  INTEGER, Add1  TEXT, Add2  TEXT, Add3  TEXT, City  TEXT, State  TEXT, Country  TEXT, PIN  INTEGER, NoOfCows  INTEGER, NoOfBuffalos  INTEGER, NoOfOtherCattles  INTEGER, Gender  INTEGER, NomineeName  TEXT, NomineeRelation  TEXT, AdharNo  TEXT, PAN  TEXT, BankName  TEXT, IFSCNumber  TEXT, BankAccountNo  TEXT, BPLNumber  TEXT, IsMember  INTEGER, IsCommitteeMember  INTEGER, IsSync INTEGER, Photo  TEXT, CattleTypeName  TEXT, BankCode  TEXT)";
    /**
     * Rate settings. Numeric settings such as commission rates, grade factors, FAT density and
     * incentive are stored as TEXT. getSettings_Rate hands them on as strings, so any parsing is
     * left to the caller.
     */
    private static final String Settings_Rate = "Create table Settings_Rate (Code INTEGER PRIMARY KEY AUTOINCREMENT,RateDecimalPoints TEXT,PaymentType INTEGER,PaymentOn INTEGER,BuffCommissionRate Text,CowCommissionRate Text,CowGrade1Factor Text,CowGrade2Factor Text,CowGrade3Factor Text,PrintSNF_FATRate INTEGER,PrintKG_FATRate INTEGER,FATDensity  TEXT,Incentive TEXT,IsSync INTEGER,IncentiveMinFAT TEXT)";
    /**
     * Collection data settings. The Allow and SendAlert flags are INTEGER columns read with
     * getInt, so a NULL flag arrives as 0. The decimal-point counts and the cow and buffalo
     * rejection limits are TEXT and reach getSettings_Data as strings.
     */
    private static final String Settings_Data = "CREATE TABLE Settings_Data (Code INTEGER PRIMARY KEY AUTOINCREMENT,AllowZeroFAT INTEGER,AllowZeroSNF INTEGER,FATDecPoints TEXT,SNFDecPoints TEXT,RejectionCowMinFAT TEXT,RejectionBuffMinFAT TEXT,RejectionCowMaxFAT TEXT,RejectionBuffMaxFAT TEXT,RejectionCowMinSNF TEXT,RejectionBuffMinSNF TEXT,RejectionCowMaxSNF TEXT,RejectionBuffMaxSNF TEXT,SendAlertSMS INTEGER,SendAlertMail INTEGER,AllowLiterManual INTEGER,IsSync INTEGER,AllowSNFFATManual INTEGER)";
    /**
     * Session timings, all stored as TEXT. getSettings_Session copies them without parsing, so
     * their format is whatever the writer stored.
     */
    private static final String Settings_Session = "CREATE TABLE Settings_Session (  Code  INTEGER PRIMARY KEY AUTOINCREMENT,  MSessStartTime  TEXT,  MSessEndTime  TEXT,  ESessStartTime  TEXT,  ESessEndTime  TEXT,  IsSync INTEGER, SessGraceTime  TEXT )";
    /**
     * Serial device settings: device type, brand, baud rate, parity, data bits and the slice
     * bounds of the incoming string. This table is created by onCreate and is not touched by
     * onUpgrade.
     */
    private static final String Settings_Devices = "CREATE TABLE Settings_Devices ( Code INTEGER PRIMARY KEY AUTOINCREMENT, DeviceType INTEGER, Brand INTEGER, BrandName TEXT, BAUDRate TEXT, Parity TEXT, DataBits TEXT, StringSliceFrom TEXT, IsSync INTEGER,StringSliceTo TEXT )";
    /**
     * Feedback entries with their reply text and time. getFeedBack maps each of these nine
     * columns.
     */
    private static final String Feedback = "CREATE TABLE Feedback (Code INTEGER PRIMARY KEY AUTOINCREMENT,FeedbackDateTime TEXT,FBFor INTEGER,FBType INTEGER,FBSeverity INTEGER,FBDetails TEXT,FBReply TEXT,IsSync INTEGER,FBReplyDateTime TEXT)";
    /**
     * One row per collection entry. Liters, FAT, SNF, CLR, rates, amounts and the Old* values are
     * TEXT columns, so the MilkCollection readers fetch them with getString and receive them as
     * stored text. The status fields (entry types, payment, sent, upload, sync, lock) are INTEGER.
     */
    private static final String MilkCollection = "CREATE TABLE MilkCollection (Code INTEGER PRIMARY KEY AUTOINCREMENT,AutoID INTEGER,CollDate TEXT,CollTime TEXT,CollSession TEXT,MemCode TEXT,MemName TEXT,Cattle TEXT,Liters TEXT,LitersEntryType INTEGER,FAT TEXT,SNF TEXT,CLR TEXT,FAT_SNF_EntryType INTEGER,Rate TEXT,KgFatRate TEXT,Amount TEXT,Payment_Type INTEGER,Amount_Type INTEGER,ReceiptPrinted INTEGER,SentStatus INTEGER,SentOn TEXT,UploadStatus INTEGER,IsSync INTEGER,SampleNo TEXT,VoucherNo TEXT,IsUpdate INTEGER,KgFat TEXT,KgSnf TEXT,OldWeight TEXT,OldFat TEXT,OldSNF TEXT,OldAmount TEXT,Locked INTEGER,UploadOn TEXT)";
    /**
     * Per-member last-collection and running total fields, stored as TEXT like the collection
     * values, with an INTEGER sync flag.
     */
    private static final String MembersActivity = "CREATE TABLE MembersActivity ( Code INTEGER PRIMARY KEY AUTOINCREMENT, MemCode TEXT, LastCollectionDT TEXT, LastCollLiters TEXT, LastCollAmount TEXT, TotCollection TEXT, TotCollectionLtr TEXT, IsSync INTEGER,TotCollectionAmount TEXT )";
    /**
     * Device and society profile with key, OTP, language, date format, keyboard and font settings.
     * It is created by onCreate only.
     */
    private static final String DeviceProfile = "CREATE TABLE DeviceProfile (Code INTEGER PRIMARY KEY AUTOINCREMENT,SocietyCode INTEGER,SocietyName TEXT,SocietyAddress TEXT, SocietyPAN TEXT,SocietyGST TEXT,SocietyRegNo TEXT,MobileNumber TEXT,KeyToken TEXT,KeyGeneratedOn TEXT,KeyExpiryOn TEXT,KeyExpired INTEGER,LastOTP TEXT,LastSystemDate TEXT,LastLoginDateTime TEXT,APPLanguage INTEGER,APPDateFormat INTEGER,Keyboard INTEGER,FontSize INTEGER,FontName TEXT,MultipleEntries INTEGER,IsSync INTEGER,DeviceLastConnected TEXT)";
    /**
     * Rate rows holding CattleType with FAT, SNF and Rate as REAL values. The readers fetch FAT,
     * SNF and Rate through getString, so a stored 4.0 reaches the model as the text "4.0".
     */
    private static final String FATSNFBasedRateChart = "CREATE TABLE FATSNFBasedRateChart(Code INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, LocationCode INTEGER, EffectiveDate TEXT, CattleType INTEGER,FAT REAL, SNF REAL, Rate REAL,Locked INTEGER)";
    /**
     * FAT band rate rows. Each row has a Grade, a FromFat to ToFat band and a Rate (REAL), plus
     * INTEGER ID, location, cattle type and lock fields. getFATBasedRateChart and
     * getFATBasedRateChartList map them.
     */
    private static final String FATBasedRateChart = "CREATE TABLE FATBasedRateChart(Code INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, LocationCode INTEGER, EffectiveDate TEXT, CattleType INTEGER,Grade INTEGER, FromFat REAL, ToFat REAL,Rate REAL,Locked INTEGER)";
    /**
     * Has the same column names as FATBasedRateChart, so either FAT band reader can map rows
     * selected from this table.
     */
    private static final String FATBasedRateChartManual = "CREATE TABLE FATBasedRateChartManual(Code INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, LocationCode INTEGER, EffectiveDate TEXT, CattleType INTEGER,Grade INTEGER, FromFat REAL, ToFat REAL,Rate REAL,Locked INTEGER)";
    /**
     * Wide grid: each row holds an SNF value and one REAL column per FAT step from 0.5 to 12.5 in
     * tenths, named FAT_whole_tenth. That gives 5 + 110 + 6 = 121 FAT columns; the rate for FAT
     * 3.7 on a row sits in FAT_3_7. CattleType is TEXT here, unlike the INTEGER used in the other
     * rate tables.
     */
    private static final String FATBasedRateChartManualExcel = "CREATE TABLE FATBasedRateChartManualExcel(Code INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, EffectiveDate TEXT, CattleType TEXT,SNF REAL, FAT_0_5 REAL,FAT_0_6 REAL,FAT_0_7 REAL,FAT_0_8 REAL,FAT_0_9 REAL,FAT_1_0 REAL,FAT_1_1 REAL,FAT_1_2 REAL,FAT_1_3 REAL,FAT_1_4 REAL,FAT_1_5 REAL,FAT_1_6 REAL,FAT_1_7 REAL,FAT_1_8 REAL,FAT_1_9 REAL,FAT_2_0 REAL,FAT_2_1 REAL,FAT_2_2 REAL,FAT_2_3 REAL,FAT_2_4 REAL,FAT_2_5 REAL,FAT_2_6 REAL,FAT_2_7 REAL,FAT_2_8 REAL,FAT_2_9 REAL,FAT_3_0 REAL,FAT_3_1 REAL,FAT_3_2 REAL,FAT_3_3 REAL,FAT_3_4 REAL,FAT_3_5 REAL,FAT_3_6 REAL,FAT_3_7 REAL,FAT_3_8 REAL,FAT_3_9 REAL,FAT_4_0 REAL,FAT_4_1 REAL,FAT_4_2 REAL,FAT_4_3 REAL,FAT_4_4 REAL,FAT_4_5 REAL,FAT_4_6 REAL,FAT_4_7 REAL,FAT_4_8 REAL,FAT_4_9 REAL,FAT_5_0 REAL,FAT_5_1 REAL,FAT_5_2 REAL,FAT_5_3 REAL,FAT_5_4 REAL,FAT_5_5 REAL,FAT_5_6 REAL,FAT_5_7 REAL,FAT_5_8 REAL,FAT_5_9 REAL,FAT_6_0 REAL,FAT_6_1 REAL,FAT_6_2 REAL,FAT_6_3 REAL,FAT_6_4 REAL,FAT_6_5 REAL,FAT_6_6 REAL,FAT_6_7 REAL,FAT_6_8 REAL,FAT_6_9 REAL,FAT_7_0 REAL,FAT_7_1 REAL,FAT_7_2 REAL,FAT_7_3 REAL,FAT_7_4 REAL,FAT_7_5 REAL,FAT_7_6 REAL,FAT_7_7 REAL,FAT_7_8 REAL,FAT_7_9 REAL,FAT_8_0 REAL,FAT_8_1 REAL,FAT_8_2 REAL,FAT_8_3 REAL,FAT_8_4 REAL,FAT_8_5 REAL,FAT_8_6 REAL,FAT_8_7 REAL,FAT_8_8 REAL,FAT_8_9 REAL,FAT_9_0 REAL,FAT_9_1 REAL,FAT_9_2 REAL,FAT_9_3 REAL,FAT_9_4 REAL,FAT_9_5 REAL,FAT_9_6 REAL,FAT_9_7 REAL,FAT_9_8 REAL,FAT_9_9 REAL,FAT_10_0 REAL,FAT_10_1 REAL,FAT_10_2 REAL,FAT_10_3 REAL,FAT_10_4 REAL,FAT_10_5 REAL,FAT_10_6 REAL,FAT_10_7 REAL,FAT_10_8 REAL,FAT_10_9 REAL,FAT_11_0 REAL,FAT_11_1 REAL,FAT_11_2 REAL,FAT_11_3 REAL,FAT_11_4 REAL,FAT_11_5 REAL,FAT_11_6 REAL,FAT_11_7 REAL,FAT_11_8 REAL,FAT_11_9 REAL,FAT_12_0 REAL,FAT_12_1 REAL,FAT_12_2 REAL,FAT_12_3 REAL,FAT_12_4 REAL,FAT_12_5 REAL )";
    /**
     * Code is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid and an
     * insert may either supply it or let SQLite pick one. getTabConfiguration keeps only the last
     * row its query returns.
     */
    private static final String TabConfiguration = "CREATE TABLE TabConfiguration (Code INTEGER PRIMARY KEY,SocietyName TEXT, SocietyCode TEXT,Taluka TEXT,State TEXT,Project TEXT,SecretaryName TEXT,SecretaryMobile TEXT,GSTNO TEXT, IsSync INTEGER)";
    /**
     * Dairy register with local sale fields, four SaleX column groups (Good1, Good2, Sour, Curd),
     * expected and purchase figures, and dispatch note fields. The sync flag is spelled isSync in
     * lower case, and getODairyRegister reads it under that spelling.
     */
    private static final String ODairyRegister = "CREATE TABLE ODairyRegister(Code INTEGER PRIMARY KEY AUTOINCREMENT,AutoId INTEGER, LocationCode INTEGER,CompanyCode INTEGER,EntryDate TEXT, Session TEXT,Category TEXT,LastCanNo INTEGER,LastCanLiter REAL,LocalEntryUserId INTEGER, LocalEntryTime TEXT, LocalWeight REAL,LocalRate REAL, LocalAmount REAL,IsLocalSaleByCoupon INTEGER, SaleGood1Weight REAL, SaleGood1Fat REAL, SaleGood1SNF REAL, SaleGood1KgFat REAL, SaleGood1Rate REAL, SaleGood1Amount REAL, SaleGood2Weight REAL, SaleGood2Fat REAL, SaleGood2SNF REAL, SaleGood2KgFat REAL, SaleGood2Rate REAL, SaleGood2Amount REAL, SaleSourWeight REAL, SaleSourFat REAL, SaleSourSNF REAL, SaleSourKgFat REAL, SaleSourRate REAL, SaleSourAmount REAL, SaleCurdWeight REAL, SaleCurdFat REAL, SaleCurdSNF REAL, SaleCurdKgFat REAL, SaleCurdRate REAL, SaleCurdAmount REAL, SaleEntryTime TEXT, SaleEntryUserId INTEGER, DairyAmount REAL, DairyKgFatRate REAL, DairyRate REAL, ExpectedDairyWeight REAL, ExpectedDairyAmount REAL, ExpectedDairyKgFatRate REAL, ExpectedDairyRate REAL, ExpectedProfitAmount REAL,PurchaseGoodRate1 REAL,PurchaseGoodRate2 REAL,PurchaseGoodRate3 REAL, PurchaseCommission REAL, AutoWeightPercent REAL, AutoFatPercent REAL, ManualWeightPercent REAL, ManualFatPercent REAL, TotalSample INTEGER, TotalCan INTEGER, IsTruckSlipEntry INTEGER, MixedAutoId INTEGER, BillFromDate TEXT, BillToDate TEXT, EntryUserId INTEGER,DispatchVoucherNo INTEGER,DispatchNoteCan REAL,DispatchNoteWeight REAL,DispatchNoteFat REAL,DispatchNoteSNF REAL,DispatchNoteEntryUserId INTEGER,DispatchNoteEntryTime TEXT,IsManualDispatchNote INTEGER,IsMixAmount INTEGER,Notes TEXT,Remark TEXT,LastUpdate TEXT,NoDisplay INTEGER,SaleGood1Can INTEGER,SaleGood2Can INTEGER,SaleSourCan INTEGER,SaleCurdCan INTEGER,SyncDateTime TEXT,MilkSlipMessage TEXT,IsDelete INTEGER,IsEdit INTEGER,MilkDispatchAutoId INTEGER,PurchaseMilkMembers INTEGER,PurchaseMilkWeight REAL,PurchaseMilkFat REAL,PurchaseMilkSNF REAL,PurchaseMilkAmount REAL,isSync INTEGER)";
    /**
     * Error log written by ErIst. Code has no AUTOINCREMENT, so rows inserted without a Code get
     * the next rowid, and SQLite may reuse a rowid once the highest row has been deleted.
     */
    private static final String ErrorsRecord = "CREATE TABLE ErrorsRecord (Code INTEGER PRIMARY KEY , TableActivity TEXT, TableTime TEXT,TableException TEXT,MethodName TEXT,Description TEXT,TypeException TEXT)";
    /**
     * Deduction vouchers per member. Qty, Rate and Amount are REAL, but getDeductionEntry reads
     * them with getFloat, so stored doubles are narrowed to float precision.
     */
    private static final String DeductionEntry = "Create Table DeductionEntry( Code INTEGER PRIMARY KEY AUTOINCREMENT ,AutoId INTEGER, LocationCode INTEGER,MemberCode TEXT,VoucherDate TEXT,VoucherNo TEXT,DeductionType TEXT,Qty REAL,Rate REAL,Amount REAL,isSync INTEGER)";
    /**
     * Bank master table. Apart from Code and BankCode, every column is TEXT, including OpenBalance
     * and the Is flags. getBankMaster maps only the first six columns.
     */
    private static final String BankMaster = "CREATE TABLE BankMaster (Code INTEGER PRIMARY KEY AUTOINCREMENT,BankCode INTEGER,BankName TEXT, BankShortName TEXT, IFSCCode TEXT, Location TEXT,BankAutoId TEXT,BankGujName TEXT,BankAccountNo TEXT,OpenBalance TEXT,IsLoanBank TEXT,ReportBankOpenBalance TEXT,Remarks TEXT,LastUpdate TEXT,NoDisplay TEXT,BankLocalName TEXT,IsClose TEXT )";
    /**
     * Rows pairing a FatValue with a Rate, tagged with a TEXT CattleType and an EffectiveDate. The
     * trailing semicolon ends the single statement and execSQL accepts it.
     */
    private static final String FATBaseRateChartForOnlyFat = "CREATE TABLE FATBaseRateChartForOnlyFat(Code INTEGER PRIMARY KEY ,  EffectiveDate TEXT , CattleType TEXT, FatValue REAL, Rate REAL);";
    /**
     * Public, so other code can build its own helper, but only getInstanceDB shares one and sets
     * wv and df. Two helpers on the same file keep separate connections. A null factory means
     * default cursors.
     */
    public DataBase(Context context) {
        super(context, DataBaseName, null, DataBaseVersion);
    }

    /**
     * Returns the process-wide helper. Every call first refreshes the static context, wv and df,
     * even when the helper already exists, so later readers use the most recent caller's
     * WidgetView. The helper itself is built once, from the application context, inside a
     * double-checked block on the class lock.
     */
    public static DataBase getInstanceDB(Context context) {
        DataBase.context = context;
        wv = new WidgetView(context);
        // A fresh formatter replaces df on each call. Code that kept the previous reference keeps
        // using that older object.
        df = new DecimalFormat("#.00");
        df.setRoundingMode(RoundingMode.DOWN);
        // The outer test skips the lock once the helper exists. The inner test stops a thread that
        // waited on the lock from building a second helper after another thread already has.
        if (sInstance == null) {
            synchronized (DataBase.class) {
                if (sInstance == null) {
                    // Built from the application context, so the helper's lifetime is not tied to
                    // whichever Activity or Service asked first.
                    sInstance = new DataBase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Called by the helper only when the file has no schema version yet. The helper wraps it in a
     * transaction and records version 2 afterwards, so if any CREATE throws, nothing is kept and
     * the next open runs it again. A fresh install skips onUpgrade, so each table that onUpgrade
     * adds must also be created here.
     */
    @Override public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The order of these statements does not matter, since no table declares a reference to
        // another.
        sqLiteDatabase.execSQL(MembersProfile);
        sqLiteDatabase.execSQL(Settings_Rate);
        sqLiteDatabase.execSQL(Settings_Data);
        sqLiteDatabase.execSQL(Settings_Session);
        sqLiteDatabase.execSQL(Settings_Devices);
        sqLiteDatabase.execSQL(Feedback);
        sqLiteDatabase.execSQL(MilkCollection);
        sqLiteDatabase.execSQL(MembersActivity);
        sqLiteDatabase.execSQL(DeviceProfile);
        sqLiteDatabase.execSQL(FATSNFBasedRateChart);
        sqLiteDatabase.execSQL(FATBasedRateChart);
        sqLiteDatabase.execSQL(FATBasedRateChartManual);
        sqLiteDatabase.execSQL(FATBasedRateChartManualExcel);
        sqLiteDatabase.execSQL(TabConfiguration);
        sqLiteDatabase.execSQL(ODairyRegister);
        sqLiteDatabase.execSQL(ErrorsRecord);
        sqLiteDatabase.execSQL(DeductionEntry);
        sqLiteDatabase.execSQL(BankMaster);
        sqLiteDatabase.execSQL(FATBaseRateChartForOnlyFat);

    }

    /**
     * Runs the caller's full SQL with no bind arguments and maps each row to an MFeedback, so the
     * query must return all nine Feedback columns under these names. Text fields go through
     * replaceNull; integer fields read a NULL as 0.
     */
    @SuppressLint("Range")
    public List<MFeedback> getFeedBack(String qry) {
        List<MFeedback> mFeedbacks = new ArrayList<>();
        // rawQuery sits outside the try, so invalid SQL throws straight to the caller instead of
        // producing an empty list.
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        try {
            // moveToFirst is false for an empty result, which returns the empty list. A column
            // missing from the result makes getColumnIndex return -1 and the first read throw, so
            // the list also comes back empty.
            if (c.moveToFirst()) {
                do {
                    MFeedback mFeedback = new MFeedback();
                    mFeedback.setCode(c.getInt(c.getColumnIndex("Code")));
                    mFeedback.setFBFor(c.getInt(c.getColumnIndex("FBFor")));
                    mFeedback.setFBType(c.getInt(c.getColumnIndex("FBType")));
                    mFeedback.setFBSeverity(c.getInt(c.getColumnIndex("FBSeverity")));
                    mFeedback.setFBDetails(replaceNull(c.getString(c.getColumnIndex("FBDetails"))));
                    mFeedback.setIsSync(c.getInt(c.getColumnIndex("IsSync")));
                    mFeedback.setFeedbackDateTime(replaceNull(c.getString(c.getColumnIndex("FeedbackDateTime"))));
                    mFeedback.setFBReply(replaceNull(c.getString(c.getColumnIndex("FBReply"))));
                    mFeedback.setFBReplyDateTime(replaceNull(c.getString(c.getColumnIndex("FBReplyDateTime"))));
                    mFeedbacks.add(mFeedback);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor both after a full read and after a mapping
            // error.
            if (c != null)
                c.close();
        }

        return mFeedbacks;
    }

    /**
     * Maps the result onto one MSettings_Session. Each row overwrites the same object, so with
     * three rows the caller sees the third row's values, and with no rows a new object with
     * default fields. SQL errors from rawQuery propagate.
     */
    @SuppressLint("Range")
    public MSettings_Session getSettings_Session(String qry) {
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        MSettings_Session settings_session = new MSettings_Session();
        try {
            if (c.moveToFirst()) {
                do {
                    settings_session.setCode(c.getInt(c.getColumnIndex("Code")));
                    // The four start and end times are copied without replaceNull, so a NULL
                    // column leaves null in the model, while SessGraceTime becomes " " instead.
                    settings_session.setMSessStartTime(c.getString(c.getColumnIndex("MSessStartTime")));
                    settings_session.setMSessEndTime(c.getString(c.getColumnIndex("MSessEndTime")));
                    settings_session.setESessStartTime(c.getString(c.getColumnIndex("ESessStartTime")));
                    settings_session.setESessEndTime(c.getString(c.getColumnIndex("ESessEndTime")));
                    settings_session.setSessGraceTime(replaceNull(c.getString(c.getColumnIndex("SessGraceTime"))));

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (c != null)
                c.close();
        }
        return settings_session;
    }

    /**
     * List reader for FAT band rows. It works for FATBasedRateChart and FATBasedRateChartManual
     * alike because both share these column names. Bad SQL propagates from rawQuery; mapping
     * errors are printed and return the rows already added.
     */
    @SuppressLint("Range")
    public List<MFATBasedRateChart> getFATBasedRateChartList(String qry) {
        List<MFATBasedRateChart> mFATBasedRateCharts = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        try {
            if (c.moveToFirst()) {
                do {
                    MFATBasedRateChart mFATBasedRateChart = new MFATBasedRateChart();
                    mFATBasedRateChart.setCode(c.getInt(c.getColumnIndex("Code")));
                    mFATBasedRateChart.setID(c.getInt(c.getColumnIndex("ID")));
                    mFATBasedRateChart.setLocationCode(c.getInt(c.getColumnIndex("LocationCode")));
                    mFATBasedRateChart.setCattleType(c.getInt(c.getColumnIndex("CattleType")));
                    mFATBasedRateChart.setGrade(c.getInt(c.getColumnIndex("Grade")));
                    mFATBasedRateChart.setLocked(c.getInt(c.getColumnIndex("Locked")));
                    mFATBasedRateChart.setEffectiveDate(replaceNull(c.getString(c.getColumnIndex("EffectiveDate"))));
                    // FromFat and ToFat are REAL columns read as text, so a stored 3.5 arrives as
                    // "3.5" and a NULL becomes " " through replaceNull.
                    mFATBasedRateChart.setFromFat(replaceNull(c.getString(c.getColumnIndex("FromFat"))));
                    mFATBasedRateChart.setToFat(replaceNull(c.getString(c.getColumnIndex("ToFat"))));
                    // Rate skips replaceNull, so a NULL rate reaches the model as null rather than
                    // " ".
                    mFATBasedRateChart.setRate(c.getString(c.getColumnIndex("Rate")));
                    mFATBasedRateCharts.add(mFATBasedRateChart);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (c != null)
                c.close();
        }
        return mFATBasedRateCharts;
    }

    /**
     * Single-object form of the FAT band reader. Every row overwrites the same object, so only the
     * last row's values survive, and an empty result gives a default MFATBasedRateChart.
     */
    @SuppressLint("Range")
    public MFATBasedRateChart getFATBasedRateChart(String qry) {
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        // The local variable shares its type's name. Inside this method, MFATBasedRateChart.setX
        // calls resolve to the variable, not to the class.
        MFATBasedRateChart MFATBasedRateChart = new MFATBasedRateChart();
        try {
            if (c!=null){
                if (c.moveToFirst()) {
                    do {
                        MFATBasedRateChart.setCode(c.getInt(c.getColumnIndex("Code")));
                        MFATBasedRateChart.setID(c.getInt(c.getColumnIndex("ID")));
                        MFATBasedRateChart.setLocationCode(c.getInt(c.getColumnIndex("LocationCode")));
                        MFATBasedRateChart.setCattleType(c.getInt(c.getColumnIndex("CattleType")));
                        MFATBasedRateChart.setGrade(c.getInt(c.getColumnIndex("Grade")));
                        MFATBasedRateChart.setLocked(c.getInt(c.getColumnIndex("Locked")));
                        MFATBasedRateChart.setEffectiveDate(replaceNull(c.getString(c.getColumnIndex("EffectiveDate"))));
                        MFATBasedRateChart.setFromFat(replaceNull(c.getString(c.getColumnIndex("FromFat"))));
                        MFATBasedRateChart.setToFat(replaceNull(c.getString(c.getColumnIndex("ToFat"))));
                        MFATBasedRateChart.setRate(c.getString(c.getColumnIndex("Rate")));
                    } while (c.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return MFATBasedRateChart;
    }

    /**
     * Lists FAT plus SNF rate rows. FAT and SNF are REAL values read as text through replaceNull;
     * Rate is copied without it and may be null. Bad SQL propagates; a mapping error leaves an
     * empty list.
     */
    @SuppressLint("Range")
    public List<MFATSNFBasedRateChart> getFATSNFBasedRateChartList(String qry) {
        List<MFATSNFBasedRateChart> mFATSNFBasedRateCharts = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        try {
            if (c!=null) {
                if (c.moveToFirst()) {
                    do {
                        MFATSNFBasedRateChart mFATSNFBasedRateChart = new MFATSNFBasedRateChart();
                        mFATSNFBasedRateChart.setCode(c.getInt(c.getColumnIndex("Code")));
                        mFATSNFBasedRateChart.setID(c.getInt(c.getColumnIndex("ID")));
                        mFATSNFBasedRateChart.setLocationCode(c.getInt(c.getColumnIndex("LocationCode")));
                        mFATSNFBasedRateChart.setCattleType(c.getInt(c.getColumnIndex("CattleType")));
                        mFATSNFBasedRateChart.setLocked(c.getInt(c.getColumnIndex("Locked")));
                        mFATSNFBasedRateChart.setEffectiveDate(replaceNull(c.getString(c.getColumnIndex("EffectiveDate"))));
                        mFATSNFBasedRateChart.setFAT(replaceNull(c.getString(c.getColumnIndex("FAT"))));
                        mFATSNFBasedRateChart.setSNF(replaceNull(c.getString(c.getColumnIndex("SNF"))));
                        mFATSNFBasedRateChart.setRate(c.getString(c.getColumnIndex("Rate")));
                        mFATSNFBasedRateCharts.add(mFATSNFBasedRateChart);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return mFATSNFBasedRateCharts;
    }

    /**
     * Single-object FAT plus SNF reader: the last row wins and an empty result yields a default
     * object. A mapping exception is printed, and the partly filled object is still returned.
     */
    @SuppressLint("Range")
    public MFATSNFBasedRateChart getFATSNFBasedRateChart(String qry) {
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        MFATSNFBasedRateChart mFATSNFBasedRateChart = new MFATSNFBasedRateChart();
        try {
            if (c.moveToFirst()) {
                do {
                    mFATSNFBasedRateChart.setCode(c.getInt(c.getColumnIndex("Code")));
                    mFATSNFBasedRateChart.setID(c.getInt(c.getColumnIndex("ID")));
                    mFATSNFBasedRateChart.setLocationCode(c.getInt(c.getColumnIndex("LocationCode")));
                    mFATSNFBasedRateChart.setCattleType(c.getInt(c.getColumnIndex("CattleType")));
                    mFATSNFBasedRateChart.setLocked(c.getInt(c.getColumnIndex("Locked")));
                    mFATSNFBasedRateChart.setEffectiveDate(replaceNull(c.getString(c.getColumnIndex("EffectiveDate"))));
                    mFATSNFBasedRateChart.setFAT(replaceNull(c.getString(c.getColumnIndex("FAT"))));
                    mFATSNFBasedRateChart.setSNF(replaceNull(c.getString(c.getColumnIndex("SNF"))));
                    mFATSNFBasedRateChart.setRate(c.getString(c.getColumnIndex("Rate")));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFATSNFBasedRateChart;
    }

    /**
     * Reads only the first row of the caller's query into an MMilkCollection with MemCode, Liters,
     * FAT, SNF and Amount. Unlike several readers, a failing rawQuery is caught here; the cursor
     * then stays null and the method returns an empty model.
     */
    @SuppressLint("Range")
    public MMilkCollection getMilkCollSessSum(String qry) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor= null;
        try {
            cursor = db.rawQuery(qry, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MMilkCollection mMilkCollection = new MMilkCollection();
        try {
            if (cursor!=null){
                if (cursor.moveToFirst()) {
                    // MemCode is copied without replaceNull, so a NULL member code stays null,
                    // while the four value fields become " ".
                    mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                    mMilkCollection.setLiters(replaceNull(cursor.getString(cursor.getColumnIndex("Liters"))));
                    mMilkCollection.setFAT(replaceNull(cursor.getString(cursor.getColumnIndex("FAT"))));
                    mMilkCollection.setSNF(replaceNull(cursor.getString(cursor.getColumnIndex("SNF"))));
                    mMilkCollection.setAmount(replaceNull(cursor.getString(cursor.getColumnIndex("Amount"))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMilkCollection;
    }

    /**
     * Maps local-sale rows: identity, date, session, category, LocalEntryTime, LocalWeight,
     * LocalRate and LocalAmount. Other ODairyRegister fields keep their defaults. SQL or mapping
     * errors are printed and return the rows gathered so far.
     */
    @SuppressLint("Range")
    public List<ODairyRegister> getODairyRegisterLocalSale(String qry) {
        List<ODairyRegister> oDairyRegisters = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor= null;
        try {
            cursor = db.rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    ODairyRegister oDairyRegister = new ODairyRegister();
                    oDairyRegister.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    oDairyRegister.setLocationCode(cursor.getInt(cursor.getColumnIndex("LocationCode")));
                    oDairyRegister.setEntryDate(cursor.getString(cursor.getColumnIndex("EntryDate")));
                    oDairyRegister.setSession(cursor.getString(cursor.getColumnIndex("Session")));
                    oDairyRegister.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
                    oDairyRegister.setLocalEntryTime(cursor.getString(cursor.getColumnIndex("LocalEntryTime")));
                    // REAL columns are read with getFloat, so values are narrowed to float and a
                    // NULL reads as 0.0.
                    oDairyRegister.setLocalWeight(cursor.getFloat(cursor.getColumnIndex("LocalWeight")));
                    oDairyRegister.setLocalRate(cursor.getFloat(cursor.getColumnIndex("LocalRate")));
                    oDairyRegister.setLocalAmount(cursor.getFloat(cursor.getColumnIndex("LocalAmount")));
                    oDairyRegisters.add(oDairyRegister);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return oDairyRegisters;
    }

    /**
     * Maps dispatch-note rows: identity, date, session, category, DispatchVoucherNo, entry time,
     * can, weight, FAT, SNF and entry user. A failing query or a missing column is printed, and
     * the rows gathered so far are returned.
     */
    @SuppressLint("Range")
    public List<ODairyRegister> getODairyRegisterDispatchedSlip(String qry) {
        List<ODairyRegister> oDairyRegisters = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    ODairyRegister oDairyRegister = new ODairyRegister();
                    oDairyRegister.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    oDairyRegister.setLocationCode(cursor.getInt(cursor.getColumnIndex("LocationCode")));
                    oDairyRegister.setEntryDate(cursor.getString(cursor.getColumnIndex("EntryDate")));
                    oDairyRegister.setSession(cursor.getString(cursor.getColumnIndex("Session")));
                    oDairyRegister.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
                    // DispatchVoucherNo is INTEGER and read with getInt, while DispatchNoteCan is
                    // REAL and read with getFloat.
                    oDairyRegister.setDispatchVoucherNo(cursor.getInt(cursor.getColumnIndex("DispatchVoucherNo")));
                    oDairyRegister.setDispatchNoteEntryTime(cursor.getString(cursor.getColumnIndex("DispatchNoteEntryTime")));
                    oDairyRegister.setDispatchNoteCan(cursor.getFloat(cursor.getColumnIndex("DispatchNoteCan")));
                    oDairyRegister.setDispatchNoteWeight(cursor.getFloat(cursor.getColumnIndex("DispatchNoteWeight")));
                    oDairyRegister.setDispatchNoteFat(cursor.getFloat(cursor.getColumnIndex("DispatchNoteFat")));
                    oDairyRegister.setDispatchNoteSNF(cursor.getFloat(cursor.getColumnIndex("DispatchNoteSNF")));
                    oDairyRegister.setDispatchNoteEntryUserId(cursor.getInt(cursor.getColumnIndex("DispatchNoteEntryUserId")));
                    oDairyRegisters.add(oDairyRegister);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oDairyRegisters;
    }

    /**
     * Full ODairyRegister mapping that copies each column of the table: REAL columns with
     * getFloat, INTEGER with getInt and TEXT with getString, none through replaceNull, so NULL
     * text stays null. A SELECT * on ODairyRegister satisfies it. A narrower select throws on the
     * first missing column and returns an empty list.
     */
    @SuppressLint("Range")
    public List<ODairyRegister> getODairyRegister(String qry) {
        List<ODairyRegister> oDairyRegisters = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry,null);
            if (cursor.moveToFirst()){
                do{
                    ODairyRegister oDairyRegister = new ODairyRegister();
                    oDairyRegister.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    oDairyRegister.setAutoId(cursor.getInt(cursor.getColumnIndex("AutoId")));
                    oDairyRegister.setLocationCode(cursor.getInt(cursor.getColumnIndex("LocationCode")));
                    oDairyRegister.setCompanyCode(cursor.getInt(cursor.getColumnIndex("CompanyCode")));
                    oDairyRegister.setEntryDate(cursor.getString(cursor.getColumnIndex("EntryDate")));
                    oDairyRegister.setSession(cursor.getString(cursor.getColumnIndex("Session")));
                    oDairyRegister.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
                    oDairyRegister.setLastCanNo(cursor.getInt(cursor.getColumnIndex("LastCanNo")));
                    oDairyRegister.setLastCanLiter(cursor.getFloat(cursor.getColumnIndex("LastCanLiter")));
                    oDairyRegister.setLocalEntryUserId(cursor.getInt(cursor.getColumnIndex("LocalEntryUserId")));
                    oDairyRegister.setLocalEntryTime(cursor.getString(cursor.getColumnIndex("LocalEntryTime")));
                    oDairyRegister.setLocalWeight(cursor.getFloat(cursor.getColumnIndex("LocalWeight")));
                    oDairyRegister.setLocalRate(cursor.getFloat(cursor.getColumnIndex("LocalRate")));
                    oDairyRegister.setLocalAmount(cursor.getFloat(cursor.getColumnIndex("LocalAmount")));
                    // IsLocalSaleByCoupon and the other Is flags are INTEGER columns, so a NULL
                    // flag reads as 0.
                    oDairyRegister.setIsLocalSaleByCoupon(cursor.getInt(cursor.getColumnIndex("IsLocalSaleByCoupon")));
                    oDairyRegister.setSaleGood1Weight(cursor.getFloat(cursor.getColumnIndex("SaleGood1Weight")));
                    oDairyRegister.setSaleGood1Fat(cursor.getFloat(cursor.getColumnIndex("SaleGood1Fat")));
                    oDairyRegister.setSaleGood1SNF(cursor.getFloat(cursor.getColumnIndex("SaleGood1SNF")));
                    oDairyRegister.setSaleGood1KgFat(cursor.getFloat(cursor.getColumnIndex("SaleGood1KgFat")));
                    oDairyRegister.setSaleGood1Rate(cursor.getFloat(cursor.getColumnIndex("SaleGood1Rate")));
                    oDairyRegister.setSaleGood1Amount(cursor.getFloat(cursor.getColumnIndex("SaleGood1Amount")));
                    oDairyRegister.setSaleGood2Weight(cursor.getFloat(cursor.getColumnIndex("SaleGood2Weight")));
                    oDairyRegister.setSaleGood2Fat(cursor.getFloat(cursor.getColumnIndex("SaleGood2Fat")));
                    oDairyRegister.setSaleGood2SNF(cursor.getFloat(cursor.getColumnIndex("SaleGood2SNF")));
                    oDairyRegister.setSaleGood2KgFat(cursor.getFloat(cursor.getColumnIndex("SaleGood2KgFat")));
                    oDairyRegister.setSaleGood2Rate(cursor.getFloat(cursor.getColumnIndex("SaleGood2Rate")));
                    oDairyRegister.setSaleGood2Amount(cursor.getFloat(cursor.getColumnIndex("SaleGood2Amount")));
                    oDairyRegister.setSaleSourWeight(cursor.getFloat(cursor.getColumnIndex("SaleSourWeight")));
                    oDairyRegister.setSaleSourFat(cursor.getFloat(cursor.getColumnIndex("SaleSourFat")));
                    oDairyRegister.setSaleSourSNF(cursor.getFloat(cursor.getColumnIndex("SaleSourSNF")));
                    oDairyRegister.setSaleSourKgFat(cursor.getFloat(cursor.getColumnIndex("SaleSourKgFat")));
                    oDairyRegister.setSaleSourRate(cursor.getFloat(cursor.getColumnIndex("SaleSourRate")));
                    oDairyRegister.setSaleSourAmount(cursor.getFloat(cursor.getColumnIndex("SaleSourAmount")));
                    oDairyRegister.setSaleCurdWeight(cursor.getFloat(cursor.getColumnIndex("SaleCurdWeight")));
                    oDairyRegister.setSaleCurdFat(cursor.getFloat(cursor.getColumnIndex("SaleCurdFat")));
                    oDairyRegister.setSaleCurdSNF(cursor.getFloat(cursor.getColumnIndex("SaleCurdSNF")));
                    oDairyRegister.setSaleCurdKgFat(cursor.getFloat(cursor.getColumnIndex("SaleCurdKgFat")));
                    oDairyRegister.setSaleCurdRate(cursor.getFloat(cursor.getColumnIndex("SaleCurdRate")));
                    oDairyRegister.setSaleCurdAmount(cursor.getFloat(cursor.getColumnIndex("SaleCurdAmount")));
                    oDairyRegister.setSaleEntryTime(cursor.getString(cursor.getColumnIndex("SaleEntryTime")));
                    oDairyRegister.setSaleEntryUserId(cursor.getInt(cursor.getColumnIndex("SaleEntryUserId")));
                    oDairyRegister.setDairyAmount(cursor.getFloat(cursor.getColumnIndex("DairyAmount")));
                    oDairyRegister.setDairyKgFatRate(cursor.getFloat(cursor.getColumnIndex("DairyKgFatRate")));
                    oDairyRegister.setDairyRate(cursor.getFloat(cursor.getColumnIndex("DairyRate")));
                    oDairyRegister.setExpectedDairyWeight(cursor.getFloat(cursor.getColumnIndex("ExpectedDairyWeight")));
                    oDairyRegister.setExpectedDairyAmount(cursor.getFloat(cursor.getColumnIndex("ExpectedDairyAmount")));
                    oDairyRegister.setExpectedDairyKgFatRate(cursor.getFloat(cursor.getColumnIndex("ExpectedDairyKgFatRate")));
                    oDairyRegister.setExpectedDairyRate(cursor.getFloat(cursor.getColumnIndex("ExpectedDairyRate")));
                    oDairyRegister.setExpectedProfitAmount(cursor.getFloat(cursor.getColumnIndex("ExpectedProfitAmount")));
                    oDairyRegister.setPurchaseGoodRate1(cursor.getFloat(cursor.getColumnIndex("PurchaseGoodRate1")));
                    oDairyRegister.setPurchaseGoodRate2(cursor.getFloat(cursor.getColumnIndex("PurchaseGoodRate2")));
                    oDairyRegister.setPurchaseGoodRate3(cursor.getFloat(cursor.getColumnIndex("PurchaseGoodRate3")));
                    oDairyRegister.setPurchaseCommission(cursor.getFloat(cursor.getColumnIndex("PurchaseCommission")));
                    oDairyRegister.setAutoWeightPercent(cursor.getFloat(cursor.getColumnIndex("AutoWeightPercent")));
                    oDairyRegister.setAutoFatPercent(cursor.getFloat(cursor.getColumnIndex("AutoFatPercent")));
                    oDairyRegister.setManualWeightPercent(cursor.getFloat(cursor.getColumnIndex("ManualWeightPercent")));
                    oDairyRegister.setManualFatPercent(cursor.getFloat(cursor.getColumnIndex("ManualFatPercent")));
                    oDairyRegister.setTotalSample(cursor.getInt(cursor.getColumnIndex("TotalSample")));
                    oDairyRegister.setTotalCan(cursor.getInt(cursor.getColumnIndex("TotalCan")));
                    oDairyRegister.setIsTruckSlipEntry(cursor.getInt(cursor.getColumnIndex("IsTruckSlipEntry")));
                    oDairyRegister.setMixedAutoId(cursor.getInt(cursor.getColumnIndex("MixedAutoId")));
                    oDairyRegister.setBillFromDate(cursor.getString(cursor.getColumnIndex("BillFromDate")));
                    oDairyRegister.setBillToDate(cursor.getString(cursor.getColumnIndex("BillToDate")));
                    oDairyRegister.setEntryUserId(cursor.getInt(cursor.getColumnIndex("EntryUserId")));
                    oDairyRegister.setDispatchVoucherNo(cursor.getInt(cursor.getColumnIndex("DispatchVoucherNo")));
                    oDairyRegister.setDispatchNoteCan(cursor.getFloat(cursor.getColumnIndex("DispatchNoteCan")));
                    oDairyRegister.setDispatchNoteWeight(cursor.getFloat(cursor.getColumnIndex("DispatchNoteWeight")));
                    oDairyRegister.setDispatchNoteFat(cursor.getFloat(cursor.getColumnIndex("DispatchNoteFat")));
                    oDairyRegister.setDispatchNoteSNF(cursor.getFloat(cursor.getColumnIndex("DispatchNoteSNF")));
                    oDairyRegister.setDispatchNoteEntryUserId(cursor.getInt(cursor.getColumnIndex("DispatchNoteEntryUserId")));
                    oDairyRegister.setDispatchNoteEntryTime(cursor.getString(cursor.getColumnIndex("DispatchNoteEntryTime")));
                    oDairyRegister.setIsManualDispatchNote(cursor.getInt(cursor.getColumnIndex("IsManualDispatchNote")));
                    oDairyRegister.setIsMixAmount(cursor.getInt(cursor.getColumnIndex("IsMixAmount")));
                    oDairyRegister.setNotes(cursor.getString(cursor.getColumnIndex("Notes")));
                    oDairyRegister.setRemark(cursor.getString(cursor.getColumnIndex("Remark")));
                    oDairyRegister.setLastUpdate(cursor.getString(cursor.getColumnIndex("LastUpdate")));
                    oDairyRegister.setNoDisplay(cursor.getInt(cursor.getColumnIndex("NoDisplay")));
                    oDairyRegister.setSaleGood1Can(cursor.getInt(cursor.getColumnIndex("SaleGood1Can")));
                    oDairyRegister.setSaleGood2Can(cursor.getInt(cursor.getColumnIndex("SaleGood2Can")));
                    oDairyRegister.setSaleSourCan(cursor.getInt(cursor.getColumnIndex("SaleSourCan")));
                    oDairyRegister.setSaleCurdCan(cursor.getInt(cursor.getColumnIndex("SaleCurdCan")));
                    oDairyRegister.setSyncDateTime(cursor.getString(cursor.getColumnIndex("SyncDateTime")));
                    oDairyRegister.setMilkSlipMessage(cursor.getString(cursor.getColumnIndex("MilkSlipMessage")));
                    oDairyRegister.setIsDelete(cursor.getInt(cursor.getColumnIndex("IsDelete")));
                    oDairyRegister.setIsEdit(cursor.getInt(cursor.getColumnIndex("IsEdit")));
                    oDairyRegister.setMilkDispatchAutoId(cursor.getInt(cursor.getColumnIndex("MilkDispatchAutoId")));
                    oDairyRegister.setPurchaseMilkMembers(cursor.getInt(cursor.getColumnIndex("PurchaseMilkMembers")));
                    oDairyRegister.setPurchaseMilkWeight(cursor.getFloat(cursor.getColumnIndex("PurchaseMilkWeight")));
                    oDairyRegister.setPurchaseMilkFat(cursor.getFloat(cursor.getColumnIndex("PurchaseMilkFat")));
                    oDairyRegister.setPurchaseMilkSNF(cursor.getFloat(cursor.getColumnIndex("PurchaseMilkSNF")));
                    oDairyRegister.setPurchaseMilkAmount(cursor.getFloat(cursor.getColumnIndex("PurchaseMilkAmount")));
                    // Reads the lower-case isSync column that this table defines, unlike the
                    // IsSync spelling used by the other tables.
                    oDairyRegister.setIsSync(cursor.getInt(cursor.getColumnIndex("isSync")));
                    oDairyRegisters.add(oDairyRegister);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }
        return oDairyRegisters;
    }

    /**
     * Fills one ODairyRegister with purchase-milk, dispatch can, session, local sale, first sale
     * group and entry date fields. Every row overwrites the same object, so the last row wins, and
     * an empty result returns a default register.
     */
    @SuppressLint("Range")
    public ODairyRegister getODairyRegisterSingle(String qry) {
        ODairyRegister oDairyRegisters = new ODairyRegister();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry,null);
            if (cursor.moveToFirst()){
                do{
                    oDairyRegisters.setPurchaseMilkFat(cursor.getFloat(cursor.getColumnIndex("PurchaseMilkFat")));
                    oDairyRegisters.setPurchaseMilkSNF(cursor.getFloat(cursor.getColumnIndex("PurchaseMilkSNF")));
                    oDairyRegisters.setDispatchNoteCan(cursor.getFloat(cursor.getColumnIndex("DispatchNoteCan")));
                    oDairyRegisters.setSession(cursor.getString(cursor.getColumnIndex("Session")));
                    oDairyRegisters.setLocalWeight(cursor.getFloat(cursor.getColumnIndex("LocalWeight")));
                    oDairyRegisters.setLocalAmount(cursor.getFloat(cursor.getColumnIndex("LocalAmount")));
                    oDairyRegisters.setSaleGood1Weight(cursor.getFloat(cursor.getColumnIndex("SaleGood1Weight")));
                    oDairyRegisters.setSaleGood1Amount(cursor.getFloat(cursor.getColumnIndex("SaleGood1Amount")));
                    oDairyRegisters.setEntryDate(cursor.getString(cursor.getColumnIndex("EntryDate")));
                    oDairyRegisters.setPurchaseMilkMembers(cursor.getInt(cursor.getColumnIndex("PurchaseMilkMembers")));
                    oDairyRegisters.setPurchaseMilkWeight(cursor.getFloat(cursor.getColumnIndex("PurchaseMilkWeight")));
                    oDairyRegisters.setPurchaseMilkAmount(cursor.getFloat(cursor.getColumnIndex("PurchaseMilkAmount")));

                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }
        return oDairyRegisters;
    }

    /**
     * Maps rows carrying identity, date, session, category and the SaleGood1 group (can, weight,
     * FAT, SNF, KgFat, rate, amount). Any select works, including a UNION, as long as its result
     * columns carry these names.
     */
    @SuppressLint("Range")
    public List<ODairyRegister> getODairyRegisterUnionSlip(String qry) {
        List<ODairyRegister> oDairyRegisters = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry,null);
            if (cursor.moveToFirst()){
                do{
                    ODairyRegister oDairyRegister = new ODairyRegister();
                    oDairyRegister.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    oDairyRegister.setLocationCode(cursor.getInt(cursor.getColumnIndex("LocationCode")));
                    oDairyRegister.setEntryDate(cursor.getString(cursor.getColumnIndex("EntryDate")));
                    oDairyRegister.setSession(cursor.getString(cursor.getColumnIndex("Session")));
                    oDairyRegister.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
                    // SaleGood1Can is INTEGER while the rest of the group is REAL, hence getInt
                    // here and getFloat below.
                    oDairyRegister.setSaleGood1Can(cursor.getInt(cursor.getColumnIndex("SaleGood1Can")));
                    oDairyRegister.setSaleGood1Weight(cursor.getFloat(cursor.getColumnIndex("SaleGood1Weight")));
                    oDairyRegister.setSaleGood1Fat(cursor.getFloat(cursor.getColumnIndex("SaleGood1Fat")));
                    oDairyRegister.setSaleGood1SNF(cursor.getFloat(cursor.getColumnIndex("SaleGood1SNF")));
                    oDairyRegister.setSaleGood1KgFat(cursor.getFloat(cursor.getColumnIndex("SaleGood1KgFat")));
                    oDairyRegister.setSaleGood1Rate(cursor.getFloat(cursor.getColumnIndex("SaleGood1Rate")));
                    oDairyRegister.setSaleGood1Amount(cursor.getFloat(cursor.getColumnIndex("SaleGood1Amount")));
                    oDairyRegisters.add(oDairyRegister);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }
        return oDairyRegisters;
    }

    /**
     * Maps bank rows to BankMaster with code, bank code, names, IFSC and location. SQL errors are
     * caught and printed, giving an empty list.
     */
    @SuppressLint("Range")
    public List<BankMaster> getBankMaster(String qry) {
        List<BankMaster> bankMasters = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(qry,null);
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do{
                        BankMaster bankMaster = new BankMaster();
                        bankMaster.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        bankMaster.setBankCode(cursor.getInt(cursor.getColumnIndex("BankCode")));
                        bankMaster.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        bankMaster.setBankShortName(cursor.getString(cursor.getColumnIndex("BankShortName")));
                        bankMaster.setIFSCCode(cursor.getString(cursor.getColumnIndex("IFSCCode")));
                        bankMaster.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                        bankMasters.add(bankMaster);
                    } while (cursor.moveToNext());
                }
            }

            // The cursor is closed inside the try once the loop has finished.
            if (cursor!=null)
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bankMasters;
    }

    /**
     * Maps deduction vouchers, copying every column except isSync, with Qty, Rate and Amount read
     * as floats. Errors are printed, and the rows gathered so far are returned.
     */
    @SuppressLint("Range")
    public List<DeductionEntry> getDeductionEntry(String qry) {
        List<DeductionEntry> deductionEntrys = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor= null;
        try {
            cursor = db.rawQuery(qry,null);
            if (cursor.moveToFirst()){
                do{
                    DeductionEntry deductionEntry = new DeductionEntry();
                    deductionEntry.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    deductionEntry.setAutoId(cursor.getInt(cursor.getColumnIndex("AutoId")));
                    deductionEntry.setLocationCode(cursor.getInt(cursor.getColumnIndex("LocationCode")));
                    deductionEntry.setMemberCode(cursor.getString(cursor.getColumnIndex("MemberCode")));
                    deductionEntry.setVoucherDate(cursor.getString(cursor.getColumnIndex("VoucherDate")));
                    deductionEntry.setVoucherNo(cursor.getString(cursor.getColumnIndex("VoucherNo")));
                    deductionEntry.setDeductionType(cursor.getString(cursor.getColumnIndex("DeductionType")));
                    deductionEntry.setQty(cursor.getFloat(cursor.getColumnIndex("Qty")));
                    deductionEntry.setRate(cursor.getFloat(cursor.getColumnIndex("Rate")));
                    deductionEntry.setAmount(cursor.getFloat(cursor.getColumnIndex("Amount")));
                    deductionEntrys.add(deductionEntry);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }
        return deductionEntrys;
    }

    /**
     * Full MilkCollection mapping that also reads IsSync. The query runs in its own try, so bad
     * SQL leaves the cursor null and the method returns an empty list without throwing.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollectionIsSync(String qry) {
        SQLiteDatabase db = getReadableDatabase();
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second try covers the mapping. A missing column throws on the first row and the list
        // comes back empty, while the finally still closes the cursor.
        try {
            if (cursor!=null){
                if (cursor.moveToFirst()) {
                    do {
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setCollTime(cursor.getString(cursor.getColumnIndex("CollTime")));
                        // Fields from CollSession on go through replaceNull, but MemCode, MemName,
                        // CollDate and CollTime are copied as they are and may be null.
                        mMilkCollection.setCollSession(replaceNull(cursor.getString(cursor.getColumnIndex("CollSession"))));
                        mMilkCollection.setCattle(replaceNull(cursor.getString(cursor.getColumnIndex("Cattle"))));
                        mMilkCollection.setLiters(replaceNull(cursor.getString(cursor.getColumnIndex("Liters"))));
                        mMilkCollection.setLitersEntryType(cursor.getInt(cursor.getColumnIndex("LitersEntryType")));
                        mMilkCollection.setFAT_SNF_EntryType(cursor.getInt(cursor.getColumnIndex("FAT_SNF_EntryType")));
                        mMilkCollection.setAmount_Type(cursor.getInt(cursor.getColumnIndex("Amount_Type")));
                        mMilkCollection.setReceiptPrinted(cursor.getInt(cursor.getColumnIndex("ReceiptPrinted")));
                        mMilkCollection.setIsUpdate(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
                        mMilkCollection.setPayment_Type(cursor.getInt(cursor.getColumnIndex("Payment_Type")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollection.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                        mMilkCollection.setKgFatRate(replaceNull(cursor.getString(cursor.getColumnIndex("KgFatRate"))));
                        mMilkCollection.setSampleNo(replaceNull(cursor.getString(cursor.getColumnIndex("SampleNo"))));
                        mMilkCollection.setVoucherNo(replaceNull(cursor.getString(cursor.getColumnIndex("VoucherNo"))));
                        mMilkCollection.setFAT(replaceNull(cursor.getString(cursor.getColumnIndex("FAT"))));
                        mMilkCollection.setSNF(replaceNull(cursor.getString(cursor.getColumnIndex("SNF"))));
                        mMilkCollection.setCLR(replaceNull(cursor.getString(cursor.getColumnIndex("CLR"))));
                        mMilkCollection.setRate(replaceNull(cursor.getString(cursor.getColumnIndex("Rate"))));
                        mMilkCollection.setAmount(replaceNull(cursor.getString(cursor.getColumnIndex("Amount"))));
                        mMilkCollection.setSentOn(replaceNull(cursor.getString(cursor.getColumnIndex("SentOn"))));
                        mMilkCollection.setUploadOn(replaceNull(cursor.getString(cursor.getColumnIndex("UploadOn"))));
                        mMilkCollection.setKgFat(replaceNull(cursor.getString(cursor.getColumnIndex("KgFat"))));
                        mMilkCollection.setKgSnf(replaceNull(cursor.getString(cursor.getColumnIndex("KgSnf"))));
                        mMilkCollection.setOldWeight(replaceNull(cursor.getString(cursor.getColumnIndex("OldWeight"))));
                        mMilkCollection.setOldFat(replaceNull(cursor.getString(cursor.getColumnIndex("OldFat"))));
                        mMilkCollection.setOldSNF(replaceNull(cursor.getString(cursor.getColumnIndex("OldSNF"))));
                        mMilkCollection.setOldAmount(replaceNull(cursor.getString(cursor.getColumnIndex("OldAmount"))));
                        // Locked and IsSync are INTEGER flags, so NULL reads as 0 for both.
                        mMilkCollection.setLocked(cursor.getInt(cursor.getColumnIndex("Locked")));
                        mMilkCollection.setIsSync(cursor.getInt(cursor.getColumnIndex("IsSync")));
                        mMilkCollections.add(mMilkCollection);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMilkCollections;
    }

    /**
     * Same mapping as getMilkCollectionIsSync but without IsSync, so it accepts queries that do
     * not return that column.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollection(String qry) {
        SQLiteDatabase db = getReadableDatabase();
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do {
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        // Code and AutoID are read as ints, so a NULL AutoID arrives as 0.
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setCollTime(cursor.getString(cursor.getColumnIndex("CollTime")));
                        mMilkCollection.setCollSession(replaceNull(cursor.getString(cursor.getColumnIndex("CollSession"))));
                        mMilkCollection.setCattle(replaceNull(cursor.getString(cursor.getColumnIndex("Cattle"))));
                        mMilkCollection.setLiters(replaceNull(cursor.getString(cursor.getColumnIndex("Liters"))));
                        mMilkCollection.setLitersEntryType(cursor.getInt(cursor.getColumnIndex("LitersEntryType")));
                        mMilkCollection.setFAT_SNF_EntryType(cursor.getInt(cursor.getColumnIndex("FAT_SNF_EntryType")));
                        mMilkCollection.setAmount_Type(cursor.getInt(cursor.getColumnIndex("Amount_Type")));
                        mMilkCollection.setReceiptPrinted(cursor.getInt(cursor.getColumnIndex("ReceiptPrinted")));
                        mMilkCollection.setIsUpdate(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
                        mMilkCollection.setPayment_Type(cursor.getInt(cursor.getColumnIndex("Payment_Type")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollection.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                        mMilkCollection.setKgFatRate(replaceNull(cursor.getString(cursor.getColumnIndex("KgFatRate"))));
                        mMilkCollection.setSampleNo(replaceNull(cursor.getString(cursor.getColumnIndex("SampleNo"))));
                        mMilkCollection.setVoucherNo(replaceNull(cursor.getString(cursor.getColumnIndex("VoucherNo"))));
                        mMilkCollection.setFAT(replaceNull(cursor.getString(cursor.getColumnIndex("FAT"))));
                        mMilkCollection.setSNF(replaceNull(cursor.getString(cursor.getColumnIndex("SNF"))));
                        mMilkCollection.setCLR(replaceNull(cursor.getString(cursor.getColumnIndex("CLR"))));
                        mMilkCollection.setRate(replaceNull(cursor.getString(cursor.getColumnIndex("Rate"))));
                        mMilkCollection.setAmount(replaceNull(cursor.getString(cursor.getColumnIndex("Amount"))));
                        mMilkCollection.setSentOn(replaceNull(cursor.getString(cursor.getColumnIndex("SentOn"))));
                        mMilkCollection.setUploadOn(replaceNull(cursor.getString(cursor.getColumnIndex("UploadOn"))));
                        mMilkCollection.setKgFat(replaceNull(cursor.getString(cursor.getColumnIndex("KgFat"))));
                        mMilkCollection.setKgSnf(replaceNull(cursor.getString(cursor.getColumnIndex("KgSnf"))));
                        mMilkCollection.setOldWeight(replaceNull(cursor.getString(cursor.getColumnIndex("OldWeight"))));
                        mMilkCollection.setOldFat(replaceNull(cursor.getString(cursor.getColumnIndex("OldFat"))));
                        mMilkCollection.setOldSNF(replaceNull(cursor.getString(cursor.getColumnIndex("OldSNF"))));
                        mMilkCollection.setOldAmount(replaceNull(cursor.getString(cursor.getColumnIndex("OldAmount"))));
                        mMilkCollection.setLocked(cursor.getInt(cursor.getColumnIndex("Locked")));
                        mMilkCollections.add(mMilkCollection);
                    }while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMilkCollections;

    }

    /**
     * Payment variant of the MilkCollection reader. It also reads DeductionAmount and
     * DeductionType, which are not MilkCollection columns, so the caller's query must produce
     * both, for example by a join or an alias. Without them, the first row throws and an empty
     * list is returned.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollectionForPayment(String qry) {
        // Logs the full query text at error level under the tag "Tag" on each call.
        Log.e("Tag" ," -    >  "+qry);
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do {
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setCollTime(cursor.getString(cursor.getColumnIndex("CollTime")));
                        mMilkCollection.setCollSession(replaceNull(cursor.getString(cursor.getColumnIndex("CollSession"))));
                        mMilkCollection.setCattle(replaceNull(cursor.getString(cursor.getColumnIndex("Cattle"))));
                        mMilkCollection.setLiters(replaceNull(cursor.getString(cursor.getColumnIndex("Liters"))));
                        mMilkCollection.setLitersEntryType(cursor.getInt(cursor.getColumnIndex("LitersEntryType")));
                        mMilkCollection.setFAT_SNF_EntryType(cursor.getInt(cursor.getColumnIndex("FAT_SNF_EntryType")));
                        mMilkCollection.setAmount_Type(cursor.getInt(cursor.getColumnIndex("Amount_Type")));
                        mMilkCollection.setReceiptPrinted(cursor.getInt(cursor.getColumnIndex("ReceiptPrinted")));
                        mMilkCollection.setIsUpdate(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
                        mMilkCollection.setPayment_Type(cursor.getInt(cursor.getColumnIndex("Payment_Type")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollection.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                        mMilkCollection.setKgFatRate(replaceNull(cursor.getString(cursor.getColumnIndex("KgFatRate"))));
                        mMilkCollection.setSampleNo(replaceNull(cursor.getString(cursor.getColumnIndex("SampleNo"))));
                        mMilkCollection.setVoucherNo(replaceNull(cursor.getString(cursor.getColumnIndex("VoucherNo"))));
                        mMilkCollection.setFAT(replaceNull(cursor.getString(cursor.getColumnIndex("FAT"))));
                        mMilkCollection.setSNF(replaceNull(cursor.getString(cursor.getColumnIndex("SNF"))));
                        mMilkCollection.setCLR(replaceNull(cursor.getString(cursor.getColumnIndex("CLR"))));
                        mMilkCollection.setRate(replaceNull(cursor.getString(cursor.getColumnIndex("Rate"))));
                        mMilkCollection.setAmount(replaceNull(cursor.getString(cursor.getColumnIndex("Amount"))));
                        mMilkCollection.setSentOn(replaceNull(cursor.getString(cursor.getColumnIndex("SentOn"))));
                        mMilkCollection.setUploadOn(replaceNull(cursor.getString(cursor.getColumnIndex("UploadOn"))));
                        mMilkCollection.setKgFat(replaceNull(cursor.getString(cursor.getColumnIndex("KgFat"))));
                        mMilkCollection.setKgSnf(replaceNull(cursor.getString(cursor.getColumnIndex("KgSnf"))));
                        mMilkCollection.setOldWeight(replaceNull(cursor.getString(cursor.getColumnIndex("OldWeight"))));
                        mMilkCollection.setOldFat(replaceNull(cursor.getString(cursor.getColumnIndex("OldFat"))));
                        mMilkCollection.setOldSNF(replaceNull(cursor.getString(cursor.getColumnIndex("OldSNF"))));
                        mMilkCollection.setOldAmount(replaceNull(cursor.getString(cursor.getColumnIndex("OldAmount"))));
                        mMilkCollection.setLocked(cursor.getInt(cursor.getColumnIndex("Locked")));
                        // Both deduction fields pass through replaceNull, so a member with no
                        // deduction in an outer join gets " " rather than null.
                        mMilkCollection.setDeductionAmount(replaceNull(cursor.getString(cursor.getColumnIndex("DeductionAmount"))));
                        mMilkCollection.setDeductionType(replaceNull(cursor.getString(cursor.getColumnIndex("DeductionType"))));
                        mMilkCollections.add(mMilkCollection);
                    }while (cursor.moveToNext());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }
        return mMilkCollections;

    }

    /**
     * Bonus variant of the MilkCollection reader. Bonus is read in an inner try, so this method
     * also serves queries without a Bonus column: the lookup throws, the message is logged, and
     * the row is still added without a bonus amount.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollectionForBonus(String qry) {
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do {
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setCollTime(cursor.getString(cursor.getColumnIndex("CollTime")));
                        mMilkCollection.setCollSession(replaceNull(cursor.getString(cursor.getColumnIndex("CollSession"))));
                        mMilkCollection.setCattle(replaceNull(cursor.getString(cursor.getColumnIndex("Cattle"))));
                        mMilkCollection.setLiters(replaceNull(cursor.getString(cursor.getColumnIndex("Liters"))));
                        mMilkCollection.setLitersEntryType(cursor.getInt(cursor.getColumnIndex("LitersEntryType")));
                        mMilkCollection.setFAT_SNF_EntryType(cursor.getInt(cursor.getColumnIndex("FAT_SNF_EntryType")));
                        mMilkCollection.setAmount_Type(cursor.getInt(cursor.getColumnIndex("Amount_Type")));
                        mMilkCollection.setReceiptPrinted(cursor.getInt(cursor.getColumnIndex("ReceiptPrinted")));
                        mMilkCollection.setIsUpdate(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
                        mMilkCollection.setPayment_Type(cursor.getInt(cursor.getColumnIndex("Payment_Type")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollection.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                        mMilkCollection.setKgFatRate(replaceNull(cursor.getString(cursor.getColumnIndex("KgFatRate"))));
                        mMilkCollection.setSampleNo(replaceNull(cursor.getString(cursor.getColumnIndex("SampleNo"))));
                        mMilkCollection.setVoucherNo(replaceNull(cursor.getString(cursor.getColumnIndex("VoucherNo"))));
                        mMilkCollection.setFAT(replaceNull(cursor.getString(cursor.getColumnIndex("FAT"))));
                        mMilkCollection.setSNF(replaceNull(cursor.getString(cursor.getColumnIndex("SNF"))));
                        mMilkCollection.setCLR(replaceNull(cursor.getString(cursor.getColumnIndex("CLR"))));
                        mMilkCollection.setRate(replaceNull(cursor.getString(cursor.getColumnIndex("Rate"))));
                        mMilkCollection.setAmount(replaceNull(cursor.getString(cursor.getColumnIndex("Amount"))));
                        mMilkCollection.setSentOn(replaceNull(cursor.getString(cursor.getColumnIndex("SentOn"))));
                        mMilkCollection.setUploadOn(replaceNull(cursor.getString(cursor.getColumnIndex("UploadOn"))));
                        mMilkCollection.setKgFat(replaceNull(cursor.getString(cursor.getColumnIndex("KgFat"))));
                        mMilkCollection.setKgSnf(replaceNull(cursor.getString(cursor.getColumnIndex("KgSnf"))));
                        mMilkCollection.setOldWeight(replaceNull(cursor.getString(cursor.getColumnIndex("OldWeight"))));
                        mMilkCollection.setOldFat(replaceNull(cursor.getString(cursor.getColumnIndex("OldFat"))));
                        mMilkCollection.setOldSNF(replaceNull(cursor.getString(cursor.getColumnIndex("OldSNF"))));
                        mMilkCollection.setOldAmount(replaceNull(cursor.getString(cursor.getColumnIndex("OldAmount"))));
                        mMilkCollection.setLocked(cursor.getInt(cursor.getColumnIndex("Locked")));
                        // The inner catch keeps a missing Bonus column from reaching the outer
                        // catch, which would otherwise end the loop with only the earlier rows.
                        try {
                            mMilkCollection.setBonusAmt(replaceNull(cursor.getString(cursor.getColumnIndex("Bonus"))));
                        } catch (Exception e) {
                            Log.e(TAG, "getMilkCollection: exception occurred when non bonus query was fired.");
                        }
                        mMilkCollections.add(mMilkCollection);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMilkCollections;
    }

    /**
     * Light status reader that copies only Code, MemCode, MemName, AutoID, CollDate, IsSync and
     * SentStatus, leaving other fields at their defaults. A narrow select returning these seven
     * columns is enough.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollectionStatus(String qry) {
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do{
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setIsSync(cursor.getInt(cursor.getColumnIndex("IsSync")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollections.add(mMilkCollection);
                    }while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMilkCollections;

    }

    /**
     * Like getMilkCollection, except that Liters, FAT, SNF, CLR, Rate and Amount pass through
     * wv.M2D after replaceNull before being stored. The other fields are copied the same way. wv
     * must already be set by getInstanceDB.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollectionForLower(String qry) {
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do {
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setCollTime(cursor.getString(cursor.getColumnIndex("CollTime")));
                        mMilkCollection.setCollSession(replaceNull(cursor.getString(cursor.getColumnIndex("CollSession"))));
                        mMilkCollection.setCattle(replaceNull(cursor.getString(cursor.getColumnIndex("Cattle"))));
                        // replaceNull runs first, so a NULL liters value reaches wv.M2D as " "
                        // rather than null.
                        mMilkCollection.setLiters(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Liters")))));
                        mMilkCollection.setLitersEntryType(cursor.getInt(cursor.getColumnIndex("LitersEntryType")));
                        mMilkCollection.setFAT_SNF_EntryType(cursor.getInt(cursor.getColumnIndex("FAT_SNF_EntryType")));
                        mMilkCollection.setAmount_Type(cursor.getInt(cursor.getColumnIndex("Amount_Type")));
                        mMilkCollection.setReceiptPrinted(cursor.getInt(cursor.getColumnIndex("ReceiptPrinted")));
                        mMilkCollection.setIsUpdate(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
                        mMilkCollection.setPayment_Type(cursor.getInt(cursor.getColumnIndex("Payment_Type")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollection.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                        mMilkCollection.setKgFatRate(replaceNull(cursor.getString(cursor.getColumnIndex("KgFatRate"))));
                        mMilkCollection.setSampleNo(replaceNull(cursor.getString(cursor.getColumnIndex("SampleNo"))));
                        mMilkCollection.setVoucherNo(replaceNull(cursor.getString(cursor.getColumnIndex("VoucherNo"))));
                        mMilkCollection.setFAT(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("FAT")))));
                        mMilkCollection.setSNF(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("SNF")))));
                        mMilkCollection.setCLR(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("CLR")))));
                        mMilkCollection.setRate(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Rate")))));
                        mMilkCollection.setAmount(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Amount")))));
                        mMilkCollection.setSentOn(replaceNull(cursor.getString(cursor.getColumnIndex("SentOn"))));
                        mMilkCollection.setUploadOn(replaceNull(cursor.getString(cursor.getColumnIndex("UploadOn"))));
                        mMilkCollection.setKgFat(replaceNull(cursor.getString(cursor.getColumnIndex("KgFat"))));
                        mMilkCollection.setKgSnf(replaceNull(cursor.getString(cursor.getColumnIndex("KgSnf"))));
                        mMilkCollection.setOldWeight(replaceNull(cursor.getString(cursor.getColumnIndex("OldWeight"))));
                        mMilkCollection.setOldFat(replaceNull(cursor.getString(cursor.getColumnIndex("OldFat"))));
                        mMilkCollection.setOldSNF(replaceNull(cursor.getString(cursor.getColumnIndex("OldSNF"))));
                        mMilkCollection.setOldAmount(replaceNull(cursor.getString(cursor.getColumnIndex("OldAmount"))));
                        mMilkCollection.setLocked(cursor.getInt(cursor.getColumnIndex("Locked")));
                        mMilkCollections.add(mMilkCollection);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMilkCollections;
    }

    /**
     * Combines the ForLower handling of the six value fields with the payment columns
     * DeductionAmount and DeductionType, which the query must supply, or an empty list comes back.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollectionForLowerForPayment(String qry) {
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do {
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setCollTime(cursor.getString(cursor.getColumnIndex("CollTime")));
                        mMilkCollection.setCollSession(replaceNull(cursor.getString(cursor.getColumnIndex("CollSession"))));
                        mMilkCollection.setCattle(replaceNull(cursor.getString(cursor.getColumnIndex("Cattle"))));
                        mMilkCollection.setLiters(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Liters")))));
                        mMilkCollection.setLitersEntryType(cursor.getInt(cursor.getColumnIndex("LitersEntryType")));
                        mMilkCollection.setFAT_SNF_EntryType(cursor.getInt(cursor.getColumnIndex("FAT_SNF_EntryType")));
                        mMilkCollection.setAmount_Type(cursor.getInt(cursor.getColumnIndex("Amount_Type")));
                        mMilkCollection.setReceiptPrinted(cursor.getInt(cursor.getColumnIndex("ReceiptPrinted")));
                        mMilkCollection.setIsUpdate(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
                        mMilkCollection.setPayment_Type(cursor.getInt(cursor.getColumnIndex("Payment_Type")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollection.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                        mMilkCollection.setKgFatRate(replaceNull(cursor.getString(cursor.getColumnIndex("KgFatRate"))));
                        mMilkCollection.setSampleNo(replaceNull(cursor.getString(cursor.getColumnIndex("SampleNo"))));
                        mMilkCollection.setVoucherNo(replaceNull(cursor.getString(cursor.getColumnIndex("VoucherNo"))));
                        mMilkCollection.setFAT(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("FAT")))));
                        mMilkCollection.setSNF(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("SNF")))));
                        mMilkCollection.setCLR(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("CLR")))));
                        mMilkCollection.setRate(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Rate")))));
                        mMilkCollection.setAmount(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Amount")))));
                        mMilkCollection.setSentOn(replaceNull(cursor.getString(cursor.getColumnIndex("SentOn"))));
                        mMilkCollection.setUploadOn(replaceNull(cursor.getString(cursor.getColumnIndex("UploadOn"))));
                        mMilkCollection.setKgFat(replaceNull(cursor.getString(cursor.getColumnIndex("KgFat"))));
                        mMilkCollection.setKgSnf(replaceNull(cursor.getString(cursor.getColumnIndex("KgSnf"))));
                        mMilkCollection.setOldWeight(replaceNull(cursor.getString(cursor.getColumnIndex("OldWeight"))));
                        mMilkCollection.setOldFat(replaceNull(cursor.getString(cursor.getColumnIndex("OldFat"))));
                        mMilkCollection.setOldSNF(replaceNull(cursor.getString(cursor.getColumnIndex("OldSNF"))));
                        mMilkCollection.setOldAmount(replaceNull(cursor.getString(cursor.getColumnIndex("OldAmount"))));
                        mMilkCollection.setLocked(cursor.getInt(cursor.getColumnIndex("Locked")));
                        // The deduction fields are stored after replaceNull only, without wv.M2D.
                        mMilkCollection.setDeductionAmount(replaceNull(cursor.getString(cursor.getColumnIndex("DeductionAmount"))));
                        mMilkCollection.setDeductionType(replaceNull(cursor.getString(cursor.getColumnIndex("DeductionType"))));
                        mMilkCollections.add(mMilkCollection);
                    }while (cursor.moveToNext());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)
                cursor.close();
        }
        return mMilkCollections;
    }

    /**
     * ForLower handling of the six value fields plus IsSync, which the query must return.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollectionForLowerForIsSync(String qry) {
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do {
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setCollTime(cursor.getString(cursor.getColumnIndex("CollTime")));
                        mMilkCollection.setCollSession(replaceNull(cursor.getString(cursor.getColumnIndex("CollSession"))));
                        mMilkCollection.setCattle(replaceNull(cursor.getString(cursor.getColumnIndex("Cattle"))));
                        mMilkCollection.setLiters(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Liters")))));
                        mMilkCollection.setLitersEntryType(cursor.getInt(cursor.getColumnIndex("LitersEntryType")));
                        mMilkCollection.setFAT_SNF_EntryType(cursor.getInt(cursor.getColumnIndex("FAT_SNF_EntryType")));
                        mMilkCollection.setAmount_Type(cursor.getInt(cursor.getColumnIndex("Amount_Type")));
                        mMilkCollection.setReceiptPrinted(cursor.getInt(cursor.getColumnIndex("ReceiptPrinted")));
                        mMilkCollection.setIsUpdate(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
                        mMilkCollection.setPayment_Type(cursor.getInt(cursor.getColumnIndex("Payment_Type")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollection.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                        mMilkCollection.setKgFatRate(replaceNull(cursor.getString(cursor.getColumnIndex("KgFatRate"))));
                        mMilkCollection.setSampleNo(replaceNull(cursor.getString(cursor.getColumnIndex("SampleNo"))));
                        mMilkCollection.setVoucherNo(replaceNull(cursor.getString(cursor.getColumnIndex("VoucherNo"))));
                        mMilkCollection.setFAT(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("FAT")))));
                        mMilkCollection.setSNF(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("SNF")))));
                        mMilkCollection.setCLR(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("CLR")))));
                        mMilkCollection.setRate(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Rate")))));
                        mMilkCollection.setAmount(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Amount")))));
                        mMilkCollection.setSentOn(replaceNull(cursor.getString(cursor.getColumnIndex("SentOn"))));
                        mMilkCollection.setUploadOn(replaceNull(cursor.getString(cursor.getColumnIndex("UploadOn"))));
                        mMilkCollection.setKgFat(replaceNull(cursor.getString(cursor.getColumnIndex("KgFat"))));
                        mMilkCollection.setKgSnf(replaceNull(cursor.getString(cursor.getColumnIndex("KgSnf"))));
                        mMilkCollection.setOldWeight(replaceNull(cursor.getString(cursor.getColumnIndex("OldWeight"))));
                        mMilkCollection.setOldFat(replaceNull(cursor.getString(cursor.getColumnIndex("OldFat"))));
                        mMilkCollection.setOldSNF(replaceNull(cursor.getString(cursor.getColumnIndex("OldSNF"))));
                        mMilkCollection.setOldAmount(replaceNull(cursor.getString(cursor.getColumnIndex("OldAmount"))));
                        mMilkCollection.setLocked(cursor.getInt(cursor.getColumnIndex("Locked")));
                        // IsSync is read with getInt, so a row without a stored flag reports 0.
                        mMilkCollection.setIsSync(cursor.getInt(cursor.getColumnIndex("IsSync")));
                        mMilkCollections.add(mMilkCollection);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMilkCollections;
    }

    /**
     * ForLower handling of the six value fields plus the optional Bonus column, which is read in
     * an inner try as in getMilkCollectionForBonus.
     */
    @SuppressLint("Range")
    public List<MMilkCollection> getMilkCollectionForLowerForBonus(String qry) {
        List<MMilkCollection> mMilkCollections = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (cursor!=null){
                if (cursor.moveToFirst()){
                    do {
                        MMilkCollection mMilkCollection = new MMilkCollection();
                        mMilkCollection.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMilkCollection.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMilkCollection.setMemName(cursor.getString(cursor.getColumnIndex("MemName")));
                        mMilkCollection.setAutoID(cursor.getInt(cursor.getColumnIndex("AutoID")));
                        mMilkCollection.setCollDate(cursor.getString(cursor.getColumnIndex("CollDate")));
                        mMilkCollection.setCollTime(cursor.getString(cursor.getColumnIndex("CollTime")));
                        mMilkCollection.setCollSession(replaceNull(cursor.getString(cursor.getColumnIndex("CollSession"))));
                        mMilkCollection.setCattle(replaceNull(cursor.getString(cursor.getColumnIndex("Cattle"))));
                        mMilkCollection.setLiters(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Liters")))));
                        mMilkCollection.setLitersEntryType(cursor.getInt(cursor.getColumnIndex("LitersEntryType")));
                        mMilkCollection.setFAT_SNF_EntryType(cursor.getInt(cursor.getColumnIndex("FAT_SNF_EntryType")));
                        mMilkCollection.setAmount_Type(cursor.getInt(cursor.getColumnIndex("Amount_Type")));
                        mMilkCollection.setReceiptPrinted(cursor.getInt(cursor.getColumnIndex("ReceiptPrinted")));
                        mMilkCollection.setIsUpdate(cursor.getInt(cursor.getColumnIndex("IsUpdate")));
                        mMilkCollection.setPayment_Type(cursor.getInt(cursor.getColumnIndex("Payment_Type")));
                        mMilkCollection.setSentStatus(cursor.getInt(cursor.getColumnIndex("SentStatus")));
                        mMilkCollection.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                        mMilkCollection.setKgFatRate(replaceNull(cursor.getString(cursor.getColumnIndex("KgFatRate"))));
                        mMilkCollection.setSampleNo(replaceNull(cursor.getString(cursor.getColumnIndex("SampleNo"))));
                        mMilkCollection.setVoucherNo(replaceNull(cursor.getString(cursor.getColumnIndex("VoucherNo"))));
                        mMilkCollection.setFAT(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("FAT")))));
                        mMilkCollection.setSNF(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("SNF")))));
                        mMilkCollection.setCLR(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("CLR")))));
                        mMilkCollection.setRate(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Rate")))));
                        mMilkCollection.setAmount(wv.M2D(replaceNull(cursor.getString(cursor.getColumnIndex("Amount")))));
                        mMilkCollection.setSentOn(replaceNull(cursor.getString(cursor.getColumnIndex("SentOn"))));
                        mMilkCollection.setUploadOn(replaceNull(cursor.getString(cursor.getColumnIndex("UploadOn"))));
                        mMilkCollection.setKgFat(replaceNull(cursor.getString(cursor.getColumnIndex("KgFat"))));
                        mMilkCollection.setKgSnf(replaceNull(cursor.getString(cursor.getColumnIndex("KgSnf"))));
                        mMilkCollection.setOldWeight(replaceNull(cursor.getString(cursor.getColumnIndex("OldWeight"))));
                        mMilkCollection.setOldFat(replaceNull(cursor.getString(cursor.getColumnIndex("OldFat"))));
                        mMilkCollection.setOldSNF(replaceNull(cursor.getString(cursor.getColumnIndex("OldSNF"))));
                        mMilkCollection.setOldAmount(replaceNull(cursor.getString(cursor.getColumnIndex("OldAmount"))));
                        mMilkCollection.setLocked(cursor.getInt(cursor.getColumnIndex("Locked")));
                        // A missing Bonus column is logged and skipped, so the row is still added
                        // with its bonus amount unset.
                        try {
                            mMilkCollection.setBonusAmt(replaceNull(cursor.getString(cursor.getColumnIndex("Bonus"))));
                        } catch (Exception e) {
                            Log.e(TAG, "getMilkCollection: exception occurred when non bonus query was fired.");
                        }
                        mMilkCollections.add(mMilkCollection);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMilkCollections;
    }

    /**
     * Maps member profiles and expects Code, MemCode, cattle counts, membership flags, name parts,
     * MemberName, Gender, DOB, Photo, contact, identity, bank and nominee fields, CattleTypeName
     * and BankCode. rawQuery is outside the try, so bad SQL propagates. A missing column gives an
     * empty list.
     */
    @SuppressLint("Range")
    public List<MMembersProfile> getMembersProfile(String qry) {
        List<MMembersProfile> mMembersProfiles = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, null);
        try {
            if (cursor!=null){
                if (cursor.moveToFirst()) {
                    do {
                        MMembersProfile mMembersProfile = new MMembersProfile();
                        mMembersProfile.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                        mMembersProfile.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                        mMembersProfile.setNoOfCows(cursor.getInt(cursor.getColumnIndex("NoOfCows")));
                        mMembersProfile.setNoOfBuffalos(cursor.getInt(cursor.getColumnIndex("NoOfBuffalos")));
                        mMembersProfile.setIsMember(cursor.getInt(cursor.getColumnIndex("IsMember")));
                        mMembersProfile.setIsCommitteeMembe(cursor.getInt(cursor.getColumnIndex("IsCommitteeMember")));
                        mMembersProfile.setIsSync(cursor.getInt(cursor.getColumnIndex("IsSync")));
                        mMembersProfile.setFname(replaceNull(cursor.getString(cursor.getColumnIndex("Fname"))));
                        mMembersProfile.setMname(replaceNull(cursor.getString(cursor.getColumnIndex("Mname"))));
                        mMembersProfile.setLname(replaceNull(cursor.getString(cursor.getColumnIndex("Lname"))));
                        // MemberName is the one name field copied without replaceNull, so it may
                        // be null.
                        mMembersProfile.setMemberName(cursor.getString(cursor.getColumnIndex("MemberName")));
                        mMembersProfile.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
                        mMembersProfile.setDOB(replaceNull(cursor.getString(cursor.getColumnIndex("DOB"))));
                        mMembersProfile.setPhoto(replaceNull(cursor.getString(cursor.getColumnIndex("Photo"))));
                        mMembersProfile.setMobileNumber(replaceNull(cursor.getString(cursor.getColumnIndex("MobileNumber"))));
                        mMembersProfile.setBPLNumber(replaceNull(cursor.getString(cursor.getColumnIndex("BPLNumber"))));
                        mMembersProfile.setBankAccountNo(replaceNull(cursor.getString(cursor.getColumnIndex("BankAccountNo"))));
                        mMembersProfile.setIFSCNumber(replaceNull(cursor.getString(cursor.getColumnIndex("IFSCNumber"))));
                        mMembersProfile.setBankName(replaceNull(cursor.getString(cursor.getColumnIndex("BankName"))));
                        mMembersProfile.setPAN(replaceNull(cursor.getString(cursor.getColumnIndex("PAN"))));
                        mMembersProfile.setAdharNo(replaceNull(cursor.getString(cursor.getColumnIndex("AdharNo"))));
                        mMembersProfile.setNomineeRelation(replaceNull(cursor.getString(cursor.getColumnIndex("NomineeRelation"))));
                        mMembersProfile.setNomineeName(replaceNull(cursor.getString(cursor.getColumnIndex("NomineeName"))));
                        mMembersProfile.setCattleTypeName(replaceNull(cursor.getString(cursor.getColumnIndex("CattleTypeName"))));
                        // BankCode is read as text through replaceNull; on an older file, the
                        // column is present only after onUpgrade's ALTER TABLE has added it.
                        mMembersProfile.setBankCode(replaceNull(cursor.getString(cursor.getColumnIndex("BankCode"))));                        mMembersProfiles.add(mMembersProfile);
                    }while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMembersProfiles;

    }

    /**
     * Lighter member reader that needs only Code, MemCode, IsSync, Fname, Lname and MobileNumber,
     * so a narrow select is enough. Other profile fields keep their defaults, and rawQuery errors
     * propagate.
     */
    @SuppressLint("Range")
    public List<MMembersProfile> getMembersProfileLimited(String qry) {
        List<MMembersProfile> mMembersProfiles = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        cursor = db.rawQuery(qry, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MMembersProfile mMembersProfile = new MMembersProfile();
                    mMembersProfile.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    mMembersProfile.setMemCode(cursor.getString(cursor.getColumnIndex("MemCode")));
                    mMembersProfile.setIsSync(cursor.getInt(cursor.getColumnIndex("IsSync")));
                    mMembersProfile.setFname(replaceNull(cursor.getString(cursor.getColumnIndex("Fname"))));
                    mMembersProfile.setLname(replaceNull(cursor.getString(cursor.getColumnIndex("Lname"))));
                    mMembersProfile.setMobileNumber(replaceNull(cursor.getString(cursor.getColumnIndex("MobileNumber"))));
                    mMembersProfiles.add(mMembersProfile);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mMembersProfiles;
    }

    /**
     * Maps ErrorsRecord rows written by ErIst back into MError objects. Each text field except
     * MethodName passes through replaceNull. Bad SQL propagates.
     */
    @SuppressLint("Range")
    public List<MError> getErrorList(String qry) {
        List<MError> mErrors = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        cursor = db.rawQuery(qry, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MError mError = new MError();
                    mError.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    mError.setTableActivity(replaceNull(cursor.getString(cursor.getColumnIndex("TableActivity"))));
                    mError.setTableTime(replaceNull(cursor.getString(cursor.getColumnIndex("TableTime"))));
                    mError.setTableException(replaceNull(cursor.getString(cursor.getColumnIndex("TableException"))));
                    mError.setMethodName(cursor.getString(cursor.getColumnIndex("MethodName")));
                    mError.setDescription(replaceNull(cursor.getString(cursor.getColumnIndex("Description"))));
                    mError.setTypeException(replaceNull(cursor.getString(cursor.getColumnIndex("TypeException"))));
                    mErrors.add(mError);
                } while (cursor.moveToNext());
            }
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mErrors;
    }

    /**
     * Maps data settings rows into a list: the flags become ints, and the decimal points and
     * rejection limits become strings. rawQuery errors propagate.
     */
    @SuppressLint("Range")
    public List<MSettings_Data> getSettings_Data(String qry) {
        List<MSettings_Data> mSettings_Datas = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MSettings_Data mSettings_Data = new MSettings_Data();
                    mSettings_Data.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    mSettings_Data.setAllowZeroFAT(cursor.getInt(cursor.getColumnIndex("AllowZeroFAT")));
                    mSettings_Data.setAllowZeroSNF(cursor.getInt(cursor.getColumnIndex("AllowZeroSNF")));
                    mSettings_Data.setSendAlertSMS(cursor.getInt(cursor.getColumnIndex("SendAlertSMS")));
                    mSettings_Data.setSendAlertMail(cursor.getInt(cursor.getColumnIndex("SendAlertMail")));
                    mSettings_Data.setAllowLiterManual(cursor.getInt(cursor.getColumnIndex("AllowLiterManual")));
                    mSettings_Data.setAllowSNFFATManual(cursor.getInt(cursor.getColumnIndex("AllowSNFFATManual")));
                    mSettings_Data.setFATDecPoints(replaceNull(cursor.getString(cursor.getColumnIndex("FATDecPoints"))));
                    mSettings_Data.setSNFDecPoints(replaceNull(cursor.getString(cursor.getColumnIndex("SNFDecPoints"))));
                    mSettings_Data.setRejectionCowMinFAT(replaceNull(cursor.getString(cursor.getColumnIndex("RejectionCowMinFAT"))));
                    // RejectionCowMaxFAT and RejectionBuffMaxFAT are copied without replaceNull,
                    // so a NULL maximum stays null while the other limits become " ".
                    mSettings_Data.setRejectionCowMaxFAT(cursor.getString(cursor.getColumnIndex("RejectionCowMaxFAT")));
                    mSettings_Data.setRejectionCowMinSNF(replaceNull(cursor.getString(cursor.getColumnIndex("RejectionCowMinSNF"))));
                    mSettings_Data.setRejectionCowMaxSNF(replaceNull(cursor.getString(cursor.getColumnIndex("RejectionCowMaxSNF"))));
                    mSettings_Data.setRejectionBuffMinFAT(replaceNull(cursor.getString(cursor.getColumnIndex("RejectionBuffMinFAT"))));
                    mSettings_Data.setRejectionBuffMaxFAT(cursor.getString(cursor.getColumnIndex("RejectionBuffMaxFAT")));
                    mSettings_Data.setRejectionBuffMinSNF(replaceNull(cursor.getString(cursor.getColumnIndex("RejectionBuffMinSNF"))));
                    mSettings_Data.setRejectionBuffMaxSNF(replaceNull(cursor.getString(cursor.getColumnIndex("RejectionBuffMaxSNF"))));
                    mSettings_Datas.add(mSettings_Data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mSettings_Datas;
    }

    /**
     * Single-object rate settings reader: the last row wins, an empty result gives a default
     * MSettings_Rate, and rawQuery errors propagate.
     */
    @SuppressLint("Range")
    public MSettings_Rate getSettings_Rate(String qry) {
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        MSettings_Rate mSettings_Rate = new MSettings_Rate();
        try {
            if (c.moveToFirst()) {
                do {
                    mSettings_Rate.setCode(c.getInt(c.getColumnIndex("Code")));
                    mSettings_Rate.setPrintSNF_FATRate(c.getInt(c.getColumnIndex("PrintSNF_FATRate")));
                    mSettings_Rate.setPrintKG_FATRate(c.getInt(c.getColumnIndex("PrintKG_FATRate")));
                    mSettings_Rate.setPaymentType(c.getInt(c.getColumnIndex("PaymentType")));
                    mSettings_Rate.setPaymentOn(c.getInt(c.getColumnIndex("PaymentOn")));
                    mSettings_Rate.setRateDecimalPoints(replaceNull(c.getString(c.getColumnIndex("RateDecimalPoints"))));
                    mSettings_Rate.setBuffCommissionRate(replaceNull(c.getString(c.getColumnIndex("BuffCommissionRate"))));
                    mSettings_Rate.setCowCommissionRate(replaceNull(c.getString(c.getColumnIndex("CowCommissionRate"))));
                    mSettings_Rate.setCowGrade1Factor(replaceNull(c.getString(c.getColumnIndex("CowGrade1Factor"))));
                    // CowGrade2Factor is the one text field here copied without replaceNull, so it
                    // may be null.
                    mSettings_Rate.setCowGrade2Factor(c.getString(c.getColumnIndex("CowGrade2Factor")));
                    mSettings_Rate.setCowGrade3Factor(replaceNull(c.getString(c.getColumnIndex("CowGrade3Factor"))));
                    mSettings_Rate.setFATDensity(replaceNull(c.getString(c.getColumnIndex("FATDensity"))));
                    mSettings_Rate.setIncentive(replaceNull(c.getString(c.getColumnIndex("Incentive"))));
                    mSettings_Rate.setIncentiveMinFAT(replaceNull(c.getString(c.getColumnIndex("IncentiveMinFAT"))));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return mSettings_Rate;
    }

    /**
     * Called by the helper when the stored version is lower than DataBaseVersion, inside a
     * transaction. It switches on newVersion rather than oldVersion, so the case 2 block runs for
     * any older file. The helper records version 2 after this returns, provided nothing escapes
     * the catches.
     */
    @Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        switch(newVersion){
            case 2:
                // Each statement has its own try. A CREATE TABLE for a table that already exists
                // throws SQLException, and the catch lets the remaining steps still run.
                try{
                    sqLiteDatabase.execSQL(ODairyRegister);
                }  catch (SQLException e){
                    e.printStackTrace();
                }
                try{
                    sqLiteDatabase.execSQL(BankMaster);
                }  catch (SQLException e){
                    e.printStackTrace();
                }
                try{
                    // Adds BankCode to MembersProfile. If the column already exists, SQLite
                    // rejects the duplicate with an SQLException, which the catch absorbs.
                    sqLiteDatabase.execSQL("ALTER TABLE MembersProfile ADD COLUMN BankCode String");
                }  catch (SQLException e){
                    e.printStackTrace();
                }
                try{
                    sqLiteDatabase.execSQL(DeductionEntry);
                }  catch (SQLException e){
                    e.printStackTrace();
                }
                try{
                    // This table was also created by onCreate on fresh installs, so both paths end
                    // with the same set of new tables.
                    sqLiteDatabase.execSQL(FATBaseRateChartForOnlyFat);
                }  catch (SQLException e){
                    e.printStackTrace();
                }



        }
    }

    /**
     * Returns the number of rows the query produces, not a value from them. "SELECT COUNT(*) FROM
     * MilkCollection" gives 1 however many rows the table holds, while "SELECT Code FROM
     * MilkCollection" gives the table's row count. rawQuery errors propagate.
     */
    public int getCount(String qry) {
        int count = 0;
        Cursor cursor = getReadableDatabase().rawQuery(qry, null);
        try {
            if (cursor != null)
                count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Hands the open cursor to the caller, who owns it and must close it. rawQuery errors
     * propagate.
     */
    public Cursor returnCursor(String qry) {
        Cursor cursor = getReadableDatabase().rawQuery(qry, null);
        if (cursor != null)
            return cursor;
        else
            return null;
    }

    /**
     * Runs one statement that returns no rows, such as INSERT, UPDATE, DELETE or CREATE, on the
     * writable database. Failures are printed and swallowed, so the caller cannot tell whether the
     * statement took effect.
     */
    public void execute_query(String query) {
        SQLiteDatabase db = getWritableDatabase();
        db.acquireReference();   // the connection is shared: close() below releases only this reference
        try {
            // Nothing is bound here, so the caller's SQL text must already be complete, with any
            // quotes inside values escaped.
            db.execSQL(query);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first column of the first row as text, or "0" when the query yields no row or
     * fails. A NULL value comes back as null, not "0". For example, "SELECT SUM(Liters) FROM
     * MilkCollection WHERE 1=0" returns one row whose SUM is NULL, so the result is null.
     */
    public String get_ScalarQueryStringFromDB(String query) {
        SQLiteDatabase db = null;
        String value = "0";
        db = getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                // Reads by position, so only the first column matters and any later columns are
                // ignored.
                value = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return value;
    }

    /**
     * Integer counterpart of the string scalar. It returns 0 for no row, a failure or a NULL, and
     * otherwise the value as converted by getInt, so a REAL 12.7 comes back as 12.
     */
    public int get_ScalarQueryIntegerFromDB(String query) {
        SQLiteDatabase db = null;
        int value = 0;
        db = getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                value = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return value;
    }

    /**
     * Collects one named column from every row as strings. NULLs are added as null, and a name
     * absent from the result makes the first row throw, leaving an empty list. rawQuery errors
     * propagate.
     */
    public List<String> get_SingleField(String qry, String columnName) {
        List<String> data = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        try {
            if (c.moveToFirst()) {
                do {
                    data.add(c.getString(c.getColumnIndex(columnName)));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return data;
    }

    /**
     * Same as get_SingleField, but it reads the column with getInt before turning it into text, so
     * 42 becomes "42" and a NULL becomes "0".
     */
    public List<String> getSingleIntString(String qry, String columnName) {
        List<String> data = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(qry, null);
        try {
            if (c.moveToFirst()) {
                do {
                    data.add(String.valueOf(c.getInt(c.getColumnIndex(columnName))));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return data;
    }

    /**
     * Maps each row's first two columns, by position, into a Pair of strings after replaceNull.
     * Column names do not matter, but order does. A query with fewer than two columns throws on
     * the first row and returns an empty list.
     */
    public List<Pair<String, String>> getStringDouble(String qry) {
        List<Pair<String, String>> data = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(qry, null);
            if (c.moveToFirst()) {
                do {
                    String str1 = c.getString(0);
                    str1 = replaceNull(str1);
                    String str2 = c.getString(1);
                    str2 = replaceNull(str2);
                    data.add(new Pair<>(str1, str2));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return data;
    }

    /**
     * Reads only the first row's first two columns. With no row, or a failure before the first
     * read, both halves of the Pair are null rather than " ". A failure on the second column
     * leaves the first half set and the second null.
     */
    public Pair<String, String> getSingleStringDouble(String qry) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        String str1 = null;
        String str2 = null;
        try {
            c = db.rawQuery(qry, null);
            if (c.moveToFirst()) {
                    str1 = c.getString(0);
                    str1 = replaceNull(str1);
                    str2 = c.getString(1);
                    str2 = replaceNull(str2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return new Pair<>(str1, str2);
    }

    /**
     * Maps four positional columns per row into an MSessionTime: start time, end time, date, then
     * total collection time, each after replaceNull. Reordering the select list swaps these
     * fields.
     */
    public List<MSessionTime> getMSessionTime(String qry) {
        List<MSessionTime> data = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(qry, null);
            if (c.moveToFirst()) {
                do {
                    MSessionTime mSessionTime=new MSessionTime();
                    String str1 = c.getString(0);
                    str1 = replaceNull(str1);
                    mSessionTime.setStartTime(str1);
                    String str2 = c.getString(1);
                    str2 = replaceNull(str2);
                    mSessionTime.setEndTime(str2);
                    String str3 = c.getString(2);
                    str3 = replaceNull(str3);
                    mSessionTime.setDate(str3);
                    String str4 = c.getString(3);
                    str4 = replaceNull(str4);
                    mSessionTime.setTotalCollTime(str4);
                    data.add(mSessionTime);
                } while (c.moveToNext());
            }
            } catch(Exception e){
                e.printStackTrace();
            } finally{
                if (c != null)
                    c.close();
            }
        return data;
        }



    /**
     * Single-object TabConfiguration reader: the last row wins and each field is copied without
     * replaceNull. SQL errors are caught and printed, giving a default object.
     */
    @SuppressLint("Range")
    public MTabConfiguration getTabConfiguration(String qry) {
        SQLiteDatabase db = getReadableDatabase();
        MTabConfiguration mTabConfiguration = new MTabConfiguration();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    mTabConfiguration.setCode(cursor.getInt(cursor.getColumnIndex("Code")));
                    mTabConfiguration.setSocietyName(cursor.getString(cursor.getColumnIndex("SocietyName")));
                    mTabConfiguration.setSocietyCode(cursor.getString(cursor.getColumnIndex("SocietyCode")));
                    mTabConfiguration.setTaluka(cursor.getString(cursor.getColumnIndex("Taluka")));
                    mTabConfiguration.setState(cursor.getString(cursor.getColumnIndex("State")));
                    mTabConfiguration.setProject(cursor.getString(cursor.getColumnIndex("Project")));
                    mTabConfiguration.setSecretaryName(cursor.getString(cursor.getColumnIndex("SecretaryName")));
                    mTabConfiguration.setSecretaryMobile(cursor.getString(cursor.getColumnIndex("SecretaryMobile")));
                    mTabConfiguration.setGSTNO(cursor.getString(cursor.getColumnIndex("GSTNO")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mTabConfiguration;
    }

    /**
     * Normalises text read from the database: null, and the literal text "null" in any letter
     * case, both become a single space " ". Anything else is returned unchanged, so "NULL" gives "
     * " and "4.5" gives "4.5". Fields that use it therefore report a space, not null, for a
     * missing value.
     */
    private String replaceNull(String str) {
        if (str == null)
            return " ";
        else if (str.equalsIgnoreCase("null"))
            return " ";
        else
            return str;
    }

    /**
     * Appends one row to ErrorsRecord and lets SQLite assign Code. Only SQLException is caught, so
     * any other exception reaches the caller.
     */
    public void ErIst(String tableActivity, String tableTime, String tableException, String methodName, String description, String typeException) {
        SQLiteDatabase db = getWritableDatabase();
        db.acquireReference();   // the connection is shared: close() below releases only this reference
        try {
            // values are bound so quotes in error texts cannot break or alter the statement
            String sql = "INSERT INTO ErrorsRecord (TableActivity,TableTime,TableException,MethodName,Description,TypeException) VALUES (?,?,?,?,?,?)";
            // The six arguments bind to the placeholders in order, so their order must match the
            // column list above. A null argument is stored as NULL.
            db.execSQL(sql, new Object[]{tableActivity, tableTime, tableException, methodName, description, typeException});
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
