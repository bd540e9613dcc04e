/*
 * Uploads locally stored dairy records to a remote web API whenever an intent reaches this
 * background service and a network is reported. onHandleIntent puts the shared helpers
 * (preferences, database, web client and value formatter) into fields, then calls each uploader in
 * a fixed order. Most uploaders read the rows whose IsSync column is null, empty, '0' or the text
 * 'null', turn each row into a JSON object and post it, and set IsSync to '1' after a 200 status.
 * The member upload ends by starting the milk collection upload, and that one ends by asking the
 * server which collections it has received. Errors on a single record are logged to Crashlytics
 * and the loop moves on, so any record left unmarked is picked up again by the next run.
 */
package com.cynonex.asan.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.DeductionEntry;
import com.cynonex.asan.model.MFeedback;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.model.MMilkCollection;
import com.cynonex.asan.model.MSettings_Data;
import com.cynonex.asan.model.MSettings_Rate;
import com.cynonex.asan.model.MSettings_Session;
import com.cynonex.asan.model.ODairyRegister;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService it handles intents one at a time on a single worker thread, so the network
 * and database work below runs off the main thread and one run never overlaps another within the
 * service.
 */
public class GetData_using_service extends IntentService {

 /**
  * Preferences helper; the only value read from it is LocationName, sent with each milk collection
  * as SocietyName.
  */
 SharedPre sharedPre;
 /**
  * Database singleton used for every unsynced-row query, every scalar lookup and every IsSync or
  * UploadStatus update.
  */
 DataBase db;
 /**
  * Formatter applied to values before they enter the JSON objects, through replaceNull,
  * replaceNullZero, replaceNullObj and M4D.
  */
 WidgetView wv;
 /**
  * Connectivity helper that decides whether a run does anything at all.
  */
 InternetConnection ic;


    /**
     * The name passed to the IntentService constructor is used to name its worker thread.
     */
    public GetData_using_service() {
        super(GetData_using_service.class.getSimpleName());
    }

    /**
     * Log tag, also passed as the first argument of every db.ErIst call made by the milk
     * collection upload.
     */
    private static String TAG = GetData_using_service.class.getSimpleName();



    /**
     * Runs on the worker thread for each intent. With no network nothing is created or sent.
     * Otherwise the helpers are built first, because every uploader below dereferences db, gws and
     * wv and would throw NullPointerException if called before these fields were set.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        ic = InternetConnection.getInstanceInternet(this);
        boolean isNetwork = ic.isNetworkAvailable();
        if (isNetwork){
            sharedPre = new SharedPre(this);
            db = DataBase.getInstanceDB(this);
            gws = new GetWebServicesData(this);
            wv = new WidgetView(this);
            // CallMemberProfile goes on to run CallMilkCollection and then CallUploadStatus, so
            // member, collection and upload-status traffic all finish before the settings,
            // feedback, register and deduction uploads start. Errors while building or posting a
            // single record are caught inside each method.
            CallMemberProfile();
             CallDataSetting();
             CallRateAmountSetting();
             CallFeedBack();
             CallSessionSetting();
            postODairyRegister();
             postDeduction();
        }
 }


    /**
     * Web client rebuilt on each run. The code reads the Pair returned by
     * getPostDataWithTokenWithPairedValues as the status code (first) and the response body
     * (second). After uploadFile the status is read separately through ResponseCode().
     */
    GetWebServicesData gws;


    /**
     * Posts each unsynced feedback row on its own. A row is marked synced only when the post
     * returns 200; a null result or any other status leaves IsSync as it was, so the row is sent
     * again on the next run.
     */
    public void CallFeedBack() {
      List<MFeedback>  feedBackList  = db.getFeedBack("SELECT * FROM Feedback WHERE IsSync IS NULL OR IsSync = '' OR IsSync = '0' OR IsSync = 'null'");

      for(int i = 0; feedBackList.size() > i; i++) {
          // Taken as a string because it is placed between quotes in the WHERE clause of the
          // UPDATE that marks this row.
          String strFeedBackCode = String.valueOf(feedBackList.get(i).getCode());
          try {
              JSONObject obj = new JSONObject();
              obj.put("FeedBackDatetime",feedBackList.get(i).getFeedbackDateTime());
              obj.put("FBFor", feedBackList.get(i).getFBFor());
              obj.put("FBType",feedBackList.get(i).getFBType());
              obj.put("FBSeverity",feedBackList.get(i).getFBSeverity());
              obj.put("FBDetail",feedBackList.get(i).getFBDetails());
              Pair<Integer, String> response  = gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/FeedBack/PostFeedBack", "Yes", obj);
              // A null result counts as a failure and leaves the row pending.
              if(response != null){
                  if (response.first==200) {
                      // The UPDATE has its own catch, so a failed local update is logged without
                      // reaching the outer catch. The server then has the row while it stays
                      // unsynced locally, and it is posted again next run.
                      try {
                          String  query = "UPDATE Feedback SET IsSync='1' Where Code='" + strFeedBackCode + "'";
                          db.execute_query(query);
                      } catch (Exception ex) {
                          ex.printStackTrace();
                          Crashlytics.logException(ex);
                      }
            }
              }

          } catch (Exception ex) {
              // Catches JSON building and posting errors for this row only; the loop continues
              // with the next feedback.
              ex.printStackTrace();
              Crashlytics.logException(ex);
          }
      }

       }




    /**
     * Uploads unsynced milk collection rows one by one. A row is marked synced only when the
     * server answers 200 with a non-empty AutoCode, and edited rows can mark their whole group at
     * once. After every row has been tried, CallUploadStatus runs to fetch the server's receipt
     * status.
     */
    public void CallMilkCollection() {

      // Ordered by Code so that older rows are sent before newer ones. The group update below
      // relies on this: only the row with the highest Code in a MemCode and AutoId group marks the
      // whole group.
      List<MMilkCollection>   milkCollectionList = db.getMilkCollection("SELECT * FROM MilkCollection WHERE IsSync IS NULL OR IsSync = '' OR IsSync = '0' OR IsSync = 'null' Order by Code");

        for(int i = 0; milkCollectionList.size() > i; i++) {
            try {
                JSONObject milkCollObj = new JSONObject();
                // MemCode is sent in its wv.M4D form. The same form is used below for the
                // mobile-number lookup and for the group update, so those three uses have to stay
                // consistent with each other.
                milkCollObj.put("MemCode",wv.M4D(String.valueOf(milkCollectionList.get(i).getMemCode())));
                milkCollObj.put("Code",wv.replaceNull(String.valueOf(milkCollectionList.get(i).getCode())));
                milkCollObj.put("AutoId",wv.replaceNull(String.valueOf(milkCollectionList.get(i).getAutoID())));
                milkCollObj.put("CollDate",wv.replaceNull(milkCollectionList.get(i).getCollDate()));
                milkCollObj.put("CollTime",wv.replaceNull(milkCollectionList.get(i).getCollTime()));
                milkCollObj.put("CollSession",wv.replaceNull(milkCollectionList.get(i).getCollSession()));
                milkCollObj.put("Liters",wv.replaceNull(milkCollectionList.get(i).getLiters()));
                milkCollObj.put("Rate", wv.replaceNull(milkCollectionList.get(i).getRate()));
                milkCollObj.put("KgRate",wv.replaceNull(milkCollectionList.get(i).getKgFatRate()));
                milkCollObj.put("Amount",wv.replaceNull(milkCollectionList.get(i).getAmount()));
                milkCollObj.put("FAT",wv.replaceNull(milkCollectionList.get(i).getFAT()));
                milkCollObj.put("SNF",wv.replaceNull(milkCollectionList.get(i).getSNF()));
                milkCollObj.put("CLR",wv.replaceNull(milkCollectionList.get(i).getCLR()));
                milkCollObj.put("Cattle",wv.replaceNull(milkCollectionList.get(i).getCattle()));
                // ISUPDATE is sent as the raw integer; it also decides below whether the Old
                // fields carry values.
                milkCollObj.put("ISUPDATE",milkCollectionList.get(i).getIsUpdate());

                // This catch covers only JSONException from put, so a failed extra field does not
                // stop the row from being posted. An exception thrown by the database lookups
                // themselves is not a JSONException and reaches the outer catch, which skips this
                // row.
                try {
                    // The member's mobile number comes from MembersProfile, matched on the same
                    // M4D form of MemCode that is sent above, and is passed through
                    // wv.replaceNullZero.
                    milkCollObj.put("MemMobileNumber", wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select MobileNumber FROM MembersProfile WHERE MemCode ='"+ wv.M4D(String.valueOf(milkCollectionList.get(i).getMemCode()))+"'")));
                    milkCollObj.put("SocietyName", sharedPre.getStrValues("LocationName"));
                    // The Settings_Data query has no WHERE clause, so every collection row in a
                    // run gets the same blnSendSms value from that table.
                    milkCollObj.put("blnSendSms", wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select SendAlertSMS FROM Settings_Data")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                // Values kept in locals for use after the post, where they decide whether the
                // whole edit group of this row can be marked synced.
                int isUpdate = milkCollectionList.get(i).getIsUpdate();
                String autoID = wv.replaceNull(String.valueOf(milkCollectionList.get(i).getAutoID()));
                int Code = milkCollectionList.get(i).getCode();
                String memCode = wv.M4D(String.valueOf(milkCollectionList.get(i).getMemCode()));


                // Edited rows (IsUpdate 1) carry their previous weight, fat, SNF and amount. Any
                // other value sends the four Old keys as empty strings, so the keys are present
                // either way. If a put fails for an edited row, the catch also falls back to empty
                // strings.
                if (milkCollectionList.get(i).getIsUpdate()==1) {
                    try {
                        milkCollObj.put("OldWeight", milkCollectionList.get(i).getOldWeight());
                        milkCollObj.put("OldFat", milkCollectionList.get(i).getOldFat());
                        milkCollObj.put("OldSNF", milkCollectionList.get(i).getOldSNF());
                        milkCollObj.put("OldAmount", milkCollectionList.get(i).getOldAmount());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        milkCollObj.put("OldWeight", "");
                        milkCollObj.put("OldFat", "");
                        milkCollObj.put("OldSNF", "");
                        milkCollObj.put("OldAmount", "");
                        Crashlytics.logException(e);
                    }

                } else {
                    milkCollObj.put("OldWeight", "");
                    milkCollObj.put("OldFat", "");
                    milkCollObj.put("OldSNF", "");
                    milkCollObj.put("OldAmount", "");
                }

                // VoucherNo is the session and cattle values joined with no separator; for
                // example, session "M" and cattle "Cow" give "MCow".
                milkCollObj.put("VoucherNo",wv.replaceNull(milkCollectionList.get(i).getCollSession())+ wv.replaceNull(milkCollectionList.get(i).getCattle()));
                milkCollObj.put("SampleNo",wv.replaceNull(milkCollectionList.get(i).getSampleNo()));

                // LitersEntryType 1 or 2 is sent as manual entry (MILKENTRYTYPE M, ISWEIGHTAUTO 0)
                // and 0 as automatic (A, 1). Any other value leaves both keys out of the object.
                if (milkCollectionList.get(i).getLitersEntryType() == 1 || milkCollectionList.get(i).getLitersEntryType() == 2) {
                    milkCollObj.put("MILKENTRYTYPE","M");
                    milkCollObj.put("ISWEIGHTAUTO","0");
                } else if (milkCollectionList.get(i).getLitersEntryType() == 0) {
                    milkCollObj.put("MILKENTRYTYPE","A");
                    milkCollObj.put("ISWEIGHTAUTO","1");
                }

                // The same split applies to FAT_SNF_EntryType: 1 or 2 gives ISFATAUTO 0 and 0
                // gives 1. Any other value leaves ISFATAUTO out.
                if (milkCollectionList.get(i).getFAT_SNF_EntryType() == 1 || milkCollectionList.get(i).getFAT_SNF_EntryType() == 2) {
                    milkCollObj.put("ISFATAUTO","0");

                } else if (milkCollectionList.get(i).getFAT_SNF_EntryType() == 0) {
                    milkCollObj.put("ISFATAUTO","1");
                }

                Log.e(TAG, "Object Values ---- >>" + milkCollObj);


                // Posted with the same "Yes" argument as every other upload in this service.
                Pair<Integer, String> response =gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/Collection/postMilkCollection", "Yes", milkCollObj);
                Log.e(TAG, "  Response of MilkCollection == >" + Code + " ---- " + response.second);

                    // Every outcome other than a 200 with a usable AutoCode goes to db.ErIst with
                    // its status and leaves the row pending: another status, a null body, the
                    // literal text null, unparseable JSON or a missing AutoCode. The status is
                    // passed with a space on each side, for example " 500 ".
                    if (response.first==200) {
                        if (!(response.second == null)) {
                            if(!response.second.equalsIgnoreCase("null")){
                                String strAutoCode="";
                        try {
                            String Response = response.second.trim();
                            JSONObject jsonObject = new JSONObject(Response);
                            // If the body does not parse or has no AutoCode key, getString throws,
                            // strAutoCode stays empty and the length check below sends the case to
                            // db.ErIst.
                            strAutoCode = jsonObject.getString("AutoCode");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                                if (strAutoCode == null || strAutoCode.length() <= 0) {
                                    db.ErIst(TAG, Constants.getDate(), response.second, "CallMilkCollection", " "+response.first+" ", "");
                                } else {

                                    try {
                                        Log.e("TAg","MilkCollection == >" + strAutoCode + " ---- " + response.second);
                                        // the code comes from the server, so quotes are escaped for SQL
                                        String query = "UPDATE MilkCollection SET IsSync='1' WHERE Code='" + strAutoCode.replace("'", "''") + "'";
                                        db.execute_query(query);
                                        // For an edited row, the highest Code that shares its
                                        // MemCode and AutoId is looked up, and only when this row
                                        // is that latest one are all rows of the group marked.
                                        // Example: rows with Code 10 and 14 share MemCode and
                                        // AutoId. Sending row 10 marks only the AutoCode row,
                                        // because 14 is higher; sending row 14 then marks 10 and
                                        // 14 together.
                                        if (isUpdate == 1) {
                                            // Integer.valueOf throws NumberFormatException if the
                                            // scalar query returns null or non-numeric text. The
                                            // catch below then logs it and the group update is
                                            // skipped, while the single row marked above stays
                                            // marked.
                                            int latestCode = Integer.valueOf(db.get_ScalarQueryStringFromDB("Select Max(Code) From MilkCollection  WHERE MemCode='" + memCode + "' AND AutoId='" + autoID + "'"));
                                            if(Code==latestCode){
                                                String query1 = "UPDATE MilkCollection SET IsSync='1' WHERE MemCode='" + wv.M4D(String.valueOf(milkCollectionList.get(i).getMemCode())) + "' AND AutoId='" + autoID + "'";
                                                db.execute_query(query1);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Crashlytics.logException(ex);
                                    }
                                }
                            } else {
                                // The server answered 200 with the text "null" rather than JSON.
                                db.ErIst(TAG, Constants.getDate(), "String null", "CallMilkCollection", " "+response.first+" ", "");
                            }
                        }else {
                            // The server answered 200 with no body at all.
                            db.ErIst(TAG, Constants.getDate(), "null", "CallMilkCollection", " "+response.first+" ", "");
                        }
                    }  else {
                        // Any status other than 200 is logged with the body the server returned.
                        db.ErIst(TAG, Constants.getDate(), response.second, "CallMilkCollection", " "+response.first+" ", "");
                    }
            } catch (Exception ex) {
                // Any failure while building or posting this row ends up here; the loop moves on
                // and the row stays pending.
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
      // Runs once after the loop, even when no rows were pending, so collections uploaded earlier
      // still get their server receipt status checked.
      CallUploadStatus();
    }

          /**
           * Uploads each unsynced member's photo first and then the member record. A member is
           * marked synced only after the record post returns 200. Once every member has been
           * tried, the milk collection upload starts from here, so collections are sent after the
           * members handled in the same run.
           */
          public void CallMemberProfile() {
              List<MMembersProfile> mMemberProfileList =  db.getMembersProfile("SELECT * FROM MembersProfile WHERE IsSync IS NULL OR IsSync = '' OR IsSync = '0' OR IsSync = 'null'");
               for(int i = 0; mMemberProfileList.size()>i; i++){
              int Code = mMemberProfileList.get(i).getCode();
              // The M4D form of the member code is used in the photo upload URL; the same form is
              // sent as MemberCode below.
              String memCode = wv.M4D(String.valueOf(mMemberProfileList.get(i).getMemCode()));

                  try {
                    String filpath =mMemberProfileList.get(i).getPhoto();
                    // A stored path counts as a photo only if it is non-null, is not the text
                    // 'null' and is longer than five characters. For example, "a.jpg" (five
                    // characters) is not uploaded, and the profile is sent without a photo upload.
                    if (filpath != null && !filpath.equalsIgnoreCase("null") && filpath.length() > 5){
                    String MemberPhoto = gws.uploadFile("https://dairy-sync.example/AasanApi/api/Member/uploadMemberPhoto?MemberCode=" + memCode, filpath);
                    Log.e("TAg","<<>>" + MemberPhoto );
                    // On 200 the Photo value from the response body replaces the local path in
                    // MembersProfile. From then on the column holds the server's value rather than
                    // the device file path.
                    if(gws.ResponseCode()==200){
                       JSONObject obj = new JSONObject(MemberPhoto);
                       String strPhotoPath  = obj.getString("Photo");
                        Log.e("TAg","<<11>>" + strPhotoPath );
                       // the photo path comes from the server, so quotes are escaped for SQL
                       String photoquery = "UPDATE MembersProfile SET Photo='" + strPhotoPath.replace("'", "''") + "' WHERE Code='" + Code + "'";
                       db.execute_query(photoquery);
                        } else if (new File(filpath).isFile()) {
                        continue;   // the photo file did not reach the server: the member stays unsynced and both go again next time
                    }
            }
                } catch (Exception ex) {
                    // Covers both a failed upload and a response body without a Photo key.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                    continue;   // the photo is not stored yet: the member stays unsynced and is sent again next time
               }
                 try {
                JSONObject MpobJ = new JSONObject();
                // MemberCode carries the M4D form of the code and LocalMemberCode the raw value,
                // so the server receives both. AccountNo and LocalAccountNo are filled from the
                // same bank account number.
                MpobJ.put("MemberCode",wv.M4D(String.valueOf(mMemberProfileList.get(i).getMemCode())));
                MpobJ.put("LocalMemberCode",mMemberProfileList.get(i).getMemCode());
                 MpobJ.put("AccountNo",wv.replaceNull(mMemberProfileList.get(i).getBankAccountNo()));
                 MpobJ.put("LocalAccountNo",wv.replaceNull(mMemberProfileList.get(i).getBankAccountNo()));
                 MpobJ.put("MemberName",wv.replaceNull(mMemberProfileList.get(i).getMemberName()));
                 MpobJ.put("FName",wv.replaceNull(mMemberProfileList.get(i).getFname()));
                 MpobJ.put("MName", wv.replaceNull(mMemberProfileList.get(i).getMname()));
                 MpobJ.put("LName", wv.replaceNull(mMemberProfileList.get(i).getLname()));
                 MpobJ.put("BirthDate", wv.replaceNull(mMemberProfileList.get(i).getDOB()));
                 MpobJ.put("Phone", wv.replaceNull(mMemberProfileList.get(i).getMobileNumber()));
                 MpobJ.put("NoOfCow", wv.replaceNull(String.valueOf(mMemberProfileList.get(i).getNoOfCows())));
                 MpobJ.put("NoOfBuff", wv.replaceNull(String.valueOf(mMemberProfileList.get(i).getNoOfBuffalos())));
                 // Gender 0 maps to M, 1 to F and 2 to O; any other value keeps the M default.
                 String Sex = "M";
                 if (mMemberProfileList.get(i).getGender() == 0) {
                     Sex = "M";
                 } else if (mMemberProfileList.get(i).getGender() == 1) {
                     Sex = "F";
                 } else if (mMemberProfileList.get(i).getGender() == 2) {
                     Sex = "O";
                 }
                 MpobJ.put("Sex", wv.replaceNull(Sex));
                 MpobJ.put("Nominee", wv.replaceNull(mMemberProfileList.get(i).getNomineeName()));
                 MpobJ.put("AadhaarCardNumber", wv.replaceNull(mMemberProfileList.get(i).getAdharNo()));
                 MpobJ.put("PanCardNumber", wv.replaceNull(mMemberProfileList.get(i).getPAN()));
                 MpobJ.put("BPLNo", wv.replaceNull(mMemberProfileList.get(i).getBPLNumber()));
                 MpobJ.put("Category",wv.replaceNull(String.valueOf(mMemberProfileList.get(i).getCattleTypeName())));
                 MpobJ.put("BankCode",wv.replaceNull(String.valueOf(mMemberProfileList.get(i).getBankCode())));
                 MpobJ.put("Category",wv.replaceNull(String.valueOf(mMemberProfileList.get(i).getCattleTypeName())));
                 MpobJ.put("IsMember",wv.replaceNull(String.valueOf(mMemberProfileList.get(i).getIsMember())));
                Log.e("TAg","---MemberProfile--"+memCode);
                 // A member reaches this post only when its photo was uploaded, was not needed, or
                 // points at no existing file.
                 Pair<Integer, String> resultFed = gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/Member/MemberInsertUpdate", "Yes", MpobJ);
                Log.e("TAg",""+resultFed.first);
                 // The status check has its own catch, so a failed UPDATE is logged and the loop
                 // goes on to the next member.
                 try {
                if (resultFed.first==200) {
                    // Marks the row by its local Code, read before the post.
                    String query = "UPDATE MembersProfile SET IsSync='1' WHERE Code='" + Code + "'";
                    db.execute_query(query);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
              }catch (Exception ex) {
                     ex.printStackTrace();
                     Crashlytics.logException(ex);
                 }
        }
               // Called once after every member has been tried, whether or not any were sent.
               CallMilkCollection();
    }   // End Member Profile


        /**
         * Posts each unsynced data-settings row on its own and marks it synced by Code after a
         * 200. Null results and other statuses leave the row for the next run.
         */
        public void CallDataSetting() {
            List<MSettings_Data> mSettings_dataList=db.getSettings_Data("SELECT * FROM Settings_Data WHERE IsSync IS NULL OR IsSync = '' OR IsSync = '0' OR IsSync = 'null'");
               for(int i = 0; mSettings_dataList.size()>i; i++) {
               int Code = mSettings_dataList.get(i).getCode();
                  try {
                  JSONObject Dobj = new JSONObject();
                // Values are put as the getters return them, without the null replacement used by
                // the collection and member uploads.
                Dobj.put("AllowZeroFat", mSettings_dataList.get(i).getAllowZeroFAT());
                  Dobj.put("AllowZeroSNF", mSettings_dataList.get(i).getAllowZeroSNF());
                  Dobj.put("FATDecPoints", mSettings_dataList.get(i).getFATDecPoints());
                  Dobj.put("SNFDecPoints", mSettings_dataList.get(i).getSNFDecPoints());
                  Dobj.put("AllowedCowMaximumFat", mSettings_dataList.get(i).getRejectionCowMaxFAT());
                  Dobj.put("AllowedBuffaloMaximumFat", mSettings_dataList.get(i).getRejectionBuffMaxFAT());
                  Dobj.put("AllowedCowMaximumSNF", mSettings_dataList.get(i).getRejectionCowMaxSNF());
                  Dobj.put("AllowedBuffaloMaximumSNF", mSettings_dataList.get(i).getRejectionBuffMaxSNF());
                  Dobj.put("RejectionCowMinimumFat", mSettings_dataList.get(i).getRejectionCowMinFAT());
                Dobj.put("RejectionBuffaloMinimumFat", mSettings_dataList.get(i).getRejectionBuffMinFAT());
                  Dobj.put("RejectionCowMinimumSNF", mSettings_dataList.get(i).getRejectionCowMinSNF());
                  Dobj.put("RejectionBuffaloMinimumSNF", mSettings_dataList.get(i).getRejectionBuffMinSNF());
                  // Key names are sent exactly as written here, SendAlerSMS included, so changing
                  // one changes the JSON the server receives.
                  Dobj.put("SendAlerSMS", mSettings_dataList.get(i).getSendAlertSMS());
                Dobj.put("SendAlertMail", mSettings_dataList.get(i).getSendAlertMail());
                  Dobj.put("LitreEntryManual", mSettings_dataList.get(i).getAllowLiterManual());
                  Dobj.put("MilkAnalyzerManual", mSettings_dataList.get(i).getAllowSNFFATManual());

            Log.e("TAg","-----" + Dobj );
                  Pair<Integer, String> resultFed = gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/Setting/DataRelatedSetting", "Yes", Dobj);
                Log.e("TAg",""+resultFed );
              // A null result counts as a failure and leaves the row pending.
              if(resultFed!=null){
                if (resultFed.first==200) {
                try {
                    String query = "UPDATE Settings_Data SET IsSync='1' Where Code='" + Code + "'";
                    db.execute_query(query);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }
        }
      } catch (Exception ex) {
                   // Errors for one settings row are logged here and the loop continues with the
                   // next row.
                   ex.printStackTrace();
                   Crashlytics.logException(ex);
               }
    }
}




  /**
   * Reads a single session-settings object rather than a list and posts it only when
   * getESessEndTime() is non-null; otherwise nothing is sent. After a 200 the row with that
   * object's Code is marked synced.
   */
  public void CallSessionSetting() {


        MSettings_Session mSettings_sessionList=db.getSettings_Session("SELECT * FROM Settings_Session WHERE IsSync IS NULL OR IsSync = '' OR IsSync = '0' OR IsSync = 'null'");

      if(!(mSettings_sessionList.getESessEndTime()==null)) {

               try {
                JSONObject Aobj = new JSONObject();

                Aobj.put("MSessStartTime", mSettings_sessionList.getMSessStartTime());
                Aobj.put("MSessEndTime", mSettings_sessionList.getMSessEndTime());
               Aobj.put("ESessStartTime", mSettings_sessionList.getESessStartTime());
               Aobj.put("ESessEndTime", mSettings_sessionList.getESessEndTime());
               Aobj.put("SessGraceTime", mSettings_sessionList.getSessGraceTime());
              // AppLanguage is always sent as "0", whatever is stored locally.
              Aobj.put("AppLanguage", "0");
             Log.e("TAg","-----" + Aobj );
              Pair<Integer, String> resultFed = gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/Setting/SessionRelatedSetting", "Yes", Aobj);
             Log.e("TAg",""+resultFed );
            if(resultFed!=null){
                   if (resultFed.first==200) {
           try {
            // The Code is read only after a 200, to mark the same row that was posted.
            int Code=mSettings_sessionList.getCode();
          db.execute_query("UPDATE Settings_Session SET IsSync='1' Where Code='" + Code + "'");
        } catch (Exception ex) {
        ex.printStackTrace();
        Crashlytics.logException(ex);
      }
    }
            }
      } catch (Exception ex) {
           // JSON and posting errors are logged; the object stays unsynced and is read again next
           // run.
           ex.printStackTrace();
           Crashlytics.logException(ex);
      }

      }
   }

    /**
     * Posts each unsynced deduction entry separately and marks it synced by Code after a 200.
     * Nothing after the loop depends on the result.
     */
    public void postDeduction(){

        List<DeductionEntry> listDeductionEntry= db.getDeductionEntry("SELECT * FROM DeductionEntry WHERE isSync IS NULL OR isSync = '' OR isSync = '0' OR isSync = 'null'");

        for(int i = 0; listDeductionEntry.size()>i; i++) {
            try {
                JSONObject deductionEntry = new JSONObject();
                int Code = listDeductionEntry.get(i).getCode();
                // The local Code goes into the payload and is also the key used to mark the row
                // after a successful post.
                deductionEntry.put("Code", listDeductionEntry.get(i).getCode());
                deductionEntry.put("AutoId", listDeductionEntry.get(i).getAutoId());
                deductionEntry.put("LocationCode", listDeductionEntry.get(i).getLocationCode());
                deductionEntry.put("MemberCode", listDeductionEntry.get(i).getMemberCode());
                deductionEntry.put("VoucherDate", listDeductionEntry.get(i).getVoucherDate());
                deductionEntry.put("VoucherNo", listDeductionEntry.get(i).getVoucherNo());
                // Quantity, rate and amount are put as the getters return them, with no
                // replacement for missing values.
                deductionEntry.put("Qty", listDeductionEntry.get(i).getQty());
                deductionEntry.put("Rate", listDeductionEntry.get(i).getRate());
                deductionEntry.put("Amount", listDeductionEntry.get(i).getAmount());

                Log.e("TAg", "deductionEntry " + deductionEntry);
                Pair<Integer, String> resultFed = gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/PaymentDeduction/postPayDeductionData", "Yes", deductionEntry);
                Log.e("TAg", "" + resultFed);
                // A null result or a status other than 200 leaves the entry unsynced for the next
                // run.
                if (resultFed != null) {
                    if (resultFed.first == 200) {
                        try {
                            db.execute_query("UPDATE DeductionEntry SET IsSync='1' Where Code='" + Code + "'");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                           Crashlytics.logException(ex);
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors for one entry are logged and the next entry is still tried.
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }


    }




    /**
     * Posts each unsynced ODairyRegister row to the local sales endpoint and marks it synced by
     * Code after a 200. Each row is one large JSON object holding every register field.
     */
    public void postODairyRegister(){

        List<ODairyRegister> listODairyRegister = db.getODairyRegister("SELECT * FROM ODairyRegister WHERE IsSync IS NULL OR isSync = '' OR isSync = '0' OR isSync = 'null'");
        for (int i = 0; listODairyRegister.size() > i; i++) {

            try {
                 JSONObject  odrObj = new JSONObject();
                 int  code =listODairyRegister.get(i).getCode();
                 odrObj.put("Code",code);
                 // Numeric getters are boxed with Integer.valueOf or Float.valueOf and text
                 // getters are passed as they are; every field goes through wv.replaceNullObj
                 // before it is put.
                 odrObj.put("AutoId",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getAutoId())));
                 odrObj.put("LocationCode",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getLocationCode())));
                 odrObj.put("CompanyCode",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getCompanyCode())));
                 odrObj.put("Category",wv.replaceNullObj(listODairyRegister.get(i).getCategory()));
                 odrObj.put("EntryDate",wv.replaceNullObj(listODairyRegister.get(i).getEntryDate()));
                 odrObj.put("Session",wv.replaceNullObj(listODairyRegister.get(i).getSession()));
                 odrObj.put("LastCanNo",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getLastCanNo())));
                 odrObj.put("LastCanLiter",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getLastCanLiter())));
                 odrObj.put("LocalEntryUserId",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getLocalEntryUserId())));
                 odrObj.put("LocalEntryTime",wv.replaceNullObj(listODairyRegister.get(i).getLocalEntryTime()));
                 odrObj.put("LocalWeight",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getLocalWeight())));
                 odrObj.put("LocalRate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getLocalRate())));
                 odrObj.put("LocalAmount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getLocalAmount())));
                 odrObj.put("IsLocalSaleByCoupon",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getIsLocalSaleByCoupon())));
                 odrObj.put("SaleGood1Weight",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood1Weight())));
                 odrObj.put("SaleGood1Fat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood1Fat())));
                 odrObj.put("SaleGood1SNF",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood1SNF())));
                 odrObj.put("SaleGood1KgFat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood1KgFat())));
                 odrObj.put("SaleGood1Rate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood1Rate())));
                 odrObj.put("SaleGood1Amount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood1Amount())));
                 odrObj.put("SaleGood2Weight",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood2Weight())));
                 odrObj.put("SaleGood2Fat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood2Fat())));
                 odrObj.put("SaleGood2SNF",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood2SNF())));
                 odrObj.put("SaleGood2KgFat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood2KgFat())));
                 odrObj.put("SaleGood2Rate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood2Rate())));
                 odrObj.put("SaleGood2Amount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleGood2Amount())));
                 odrObj.put("SaleSourWeight",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleSourWeight())));
                 odrObj.put("SaleSourFat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleSourFat())));
                 odrObj.put("SaleSourSNF",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleSourSNF())));
                 odrObj.put("SaleSourKgFat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleSourKgFat())));
                 odrObj.put("SaleSourRate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleSourRate())));
                 odrObj.put("SaleSourAmount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleSourAmount())));
                 odrObj.put("SaleCurdWeight",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleCurdWeight())));
                 odrObj.put("SaleCurdSNF",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleCurdSNF())));
                 odrObj.put("SaleCurdFat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleCurdFat())));
                 odrObj.put("SaleCurdKgFat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleCurdKgFat())));
                 odrObj.put("SaleCurdRate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleCurdRate())));
                 odrObj.put("SaleCurdAmount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getSaleCurdAmount())));
                 odrObj.put("SaleEntryTime",wv.replaceNullObj(listODairyRegister.get(i).getSaleEntryTime()));
                 odrObj.put("SaleEntryUserId",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getSaleEntryUserId())));
                 odrObj.put("DairyAmount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getDairyAmount())));
                 odrObj.put("DairyKgFatRate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getDairyKgFatRate())));
                 odrObj.put("DairyRate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getDairyRate())));
                 odrObj.put("ExpectedDairyWeight",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getExpectedDairyWeight())));
                 odrObj.put("ExpectedDairyAmount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getExpectedDairyAmount())));
                 odrObj.put("ExpectedDairyKgFatRate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getExpectedDairyKgFatRate())));
                 odrObj.put("ExpectedDairyRate",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getExpectedDairyRate())));
                 odrObj.put("ExpectedProfitAmount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getExpectedProfitAmount())));
                 odrObj.put("PurchaseGoodRate1",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getPurchaseGoodRate1())));
                 odrObj.put("PurchaseGoodRate2",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getPurchaseGoodRate2())));
                 odrObj.put("PurchaseGoodRate3",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getPurchaseGoodRate3())));
                 odrObj.put("PurchaseCommission",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getPurchaseCommission())));
                 odrObj.put("AutoWeightPercent",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getAutoWeightPercent())));
                 odrObj.put("AutoFatPercent",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getAutoFatPercent())));
                 odrObj.put("ManualWeightPercent",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getManualWeightPercent())));
                 odrObj.put("ManualFatPercent",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getManualFatPercent())));
                 odrObj.put("TotalSample",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getTotalSample())));
                 odrObj.put("TotalCan",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getTotalCan())));
                 odrObj.put("IsTruckSlipEntry",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getIsTruckSlipEntry())));
                 odrObj.put("MixedAutoId",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getMixedAutoId())));
                 odrObj.put("BillFromDate",wv.replaceNullObj(listODairyRegister.get(i).getBillFromDate()));
                 odrObj.put("BillToDate",wv.replaceNullObj(listODairyRegister.get(i).getBillToDate()));
                 odrObj.put("EntryUserId",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getEntryUserId())));
                 odrObj.put("DispatchVoucherNo",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getDispatchVoucherNo())));
                 odrObj.put("DispatchNoteCan",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getDispatchNoteCan())));
                 odrObj.put("DispatchNoteWeight",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getDispatchNoteWeight())));
                 odrObj.put("DispatchNoteFat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getDispatchNoteFat())));
                 odrObj.put("DispatchNoteSNF",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getDispatchNoteSNF())));
                 odrObj.put("DispatchNoteEntryUserId",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getDispatchNoteEntryUserId())));
                 odrObj.put("DispatchNoteEntryTime",wv.replaceNullObj(listODairyRegister.get(i).getDispatchNoteEntryTime()));
                 odrObj.put("IsManualDispatchNote",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getIsManualDispatchNote())));
                 odrObj.put("IsMixAmount",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getIsMixAmount())));
                 odrObj.put("Notes",wv.replaceNullObj(listODairyRegister.get(i).getNotes()));
                 odrObj.put("Remark",wv.replaceNullObj(listODairyRegister.get(i).getRemark()));
                 odrObj.put("LastUpdate",wv.replaceNullObj(listODairyRegister.get(i).getLastUpdate()));
                 odrObj.put("NoDisplay",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getNoDisplay())));
                 odrObj.put("SaleGood1Can",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getSaleGood1Can())));
                 odrObj.put("SaleGood2Can",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getSaleGood2Can())));
                 odrObj.put("SaleSourCan",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getSaleSourCan())));
                 odrObj.put("SaleCurdCan",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getSaleCurdCan())));
                 odrObj.put("SyncDateTime",wv.replaceNullObj(listODairyRegister.get(i).getSyncDateTime()));
                 odrObj.put("MilkSlipMessage",wv.replaceNullObj(listODairyRegister.get(i).getMilkSlipMessage()));
                 odrObj.put("MilkSlipMessage",wv.replaceNullObj(listODairyRegister.get(i).getMilkSlipMessage()));
                 odrObj.put("IsDelete",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getIsDelete())));
                 odrObj.put("IsEdit",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getIsEdit())));
                 odrObj.put("MilkDispatchAutoId",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getMilkDispatchAutoId())));
                 odrObj.put("PurchaseMilkMembers",wv.replaceNullObj(Integer.valueOf(listODairyRegister.get(i).getPurchaseMilkMembers())));
                 odrObj.put("PurchaseMilkWeight",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getPurchaseMilkWeight())));
                 odrObj.put("PurchaseMilkFat",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getPurchaseMilkFat())));
                 odrObj.put("PurchaseMilkSNF",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getPurchaseMilkSNF())));
                 odrObj.put("PurchaseMilkAmount",wv.replaceNullObj(Float.valueOf(listODairyRegister.get(i).getPurchaseMilkAmount())));
                 // isSync is sent as stored, without replacement, so the server sees the unsynced
                 // marker the row had when it was read.
                 odrObj.put("isSync",listODairyRegister.get(i).getIsSync());

                 Log.e("TAg","-----" + odrObj );
                 Pair<Integer, String> resultFed = gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/LocalSales/postLocalSalesData", "Yes", odrObj);
                 Log.e("TAg"," Values Of Odairy Register Post"+resultFed);
                   // A null result or any status other than 200 leaves the row for the next run.
                   if(resultFed!=null){
                         if(resultFed.first==200){
                              try {
                                db.execute_query("UPDATE ODairyRegister SET isSync='1' Where Code='" + code + "'");
                               } catch (Exception ex) {
                                 ex.printStackTrace();
                                 Crashlytics.logException(ex);
                              }
                        }
                    }
            } catch (Exception ex) {
                // Any failure building or posting this row is logged, and the next row is still
                // processed.
                ex.printStackTrace();
                Crashlytics.logException(ex);
              }
        }

         }




         /**
          * Reads one rate-settings object and posts it only when getRateDecimalPoints() is
          * non-null; otherwise nothing is sent.
          */
         public void CallRateAmountSetting() {
                                     MSettings_Rate mSettings_rateList=db.getSettings_Rate("SELECT * FROM Settings_Rate WHERE IsSync IS NULL OR IsSync = '' OR IsSync = '0' OR IsSync = 'null'");
                                     if(!(mSettings_rateList.getRateDecimalPoints()==null)) {
                                     try {
                                                                        JSONObject Robj = new JSONObject();
                                                                        Robj.put("RateDecimalPoints", mSettings_rateList.getRateDecimalPoints());
                                                                        // PaymentType, PaymentOn and the two print flags are
                                                                        // sent as strings through String.valueOf. The rates,
                                                                        // density, incentive and grade factors are put as
                                                                        // the getters return them.
                                                                        Robj.put("PaymentType", String.valueOf(mSettings_rateList.getPaymentType()));
                                                                        Robj.put("PaymentOn", String.valueOf(mSettings_rateList.getPaymentOn()));
                                                                        Robj.put("BuffCommissionRate", mSettings_rateList.getBuffCommissionRate());
                                                                        Robj.put("CowCommissionRate", mSettings_rateList.getCowCommissionRate());
                                                                        Robj.put("PrintSNF_FATRate", String.valueOf(mSettings_rateList.getPrintSNF_FATRate()));
                                                                        Robj.put("PrintKG_FATRate", String.valueOf(mSettings_rateList.getPrintKG_FATRate()));
                                                                        Robj.put("FATDensity", mSettings_rateList.getFATDensity());
                                                                        Robj.put("Incentive", mSettings_rateList.getIncentive());
                                                                        Robj.put("IncentiveMinFAT", mSettings_rateList.getIncentiveMinFAT());
                                                                        Robj.put("CowGrade1Factor", mSettings_rateList.getCowGrade1Factor());
                                                                        Robj.put("CowGrade2Factor", mSettings_rateList.getCowGrade2Factor());
                                                                        Robj.put("CowGrade3Factor", mSettings_rateList.getCowGrade3Factor());
                                                                        Log.e("TAg", "-----" + Robj);
                                                                        Pair<Integer, String> resultFed = gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/Setting/RateRelatedSetting", "Yes", Robj);
                                                                        Log.e("TAg", "" + resultFed);
                                                       // A null result or any status other than 200 leaves
                                                       // the settings unsynced, so the object is posted
                                                       // again next run.
                                                       if(resultFed!=null){
                                                                      if(resultFed.first==200){
                                                                                                                         try {
                                                                                  // This UPDATE has no WHERE clause, so a 200 marks
                                                                                  // every Settings_Rate row synced, not only the one
                                                                                  // whose values were sent.
                                                                                  db.execute_query("UPDATE Settings_Rate SET IsSync='1'");
                                                                                                 } catch (Exception ex) {
                                                                                    ex.printStackTrace();
                                                                                    Crashlytics.logException(ex);
                                                                                 }
                                                                     }
                                                               }
                             } catch (Exception ex) {
                            // JSON and posting errors end up here and are logged.
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                          }
                       }
                    }


    /**
     * Asks the server which collections it has received and stores the answer locally. It gathers
     * the AutoID of every MilkCollection row whose UploadStatus is unset, whatever its IsSync
     * value, and sends them in one request. Each entry the server reports as successful gets
     * UploadStatus '1' and the server's upload time.
     */
    public void CallUploadStatus() {
        try {
            // Example: pending AutoIDs 5 and 7 give the request body
            // {"Data":[{"Code":"5"},{"Code":"7"}]}.
            List<String> strCode  = db.getSingleIntString("SELECT AutoID FROM MilkCollection WHERE UploadStatus IS NULL OR UploadStatus = '' OR UploadStatus = '0' OR UploadStatus = 'null'", "AutoID");
            JSONObject Sobj = new JSONObject();
            JSONObject statusObj;
            JSONArray statusArray = new JSONArray();

            for (int j = 0; strCode.size() > j; j++) {
                statusObj = new JSONObject();
                statusObj.put("Code",strCode.get(j));
                statusArray.put(statusObj);
            }
            Sobj.put("Data", statusArray);
            // An empty list sends nothing, so a run with no pending rows makes no network call
            // here.
            if (!(strCode.size()<=0)) {
                Pair<Integer, String> resultFed = gws.getPostDataWithTokenWithPairedValues("https://dairy-sync.example/AasanApi/api/Collection/GetCollectionUploadStatus", "Yes", Sobj);
                Log.e("TAG", "Set2---" + resultFed );


                if (resultFed != null) {
                  if (resultFed.first==200) {
                        try {
                            JSONObject nowJsondata = new JSONObject(resultFed.second);
                            Log.e("TAG", "Set2" +  nowJsondata);
                            // The reply must be an object with a Data array. Each entry needs
                            // ReceiveCode, UploadDateTime and UploadSuccess; getString throws on a
                            // missing key, which leaves the loop through the catch below and skips
                            // the entries after it.
                            JSONArray Data = nowJsondata.getJSONArray("Data");

                            for (int i = 0; i < Data.length(); i++) {
                                // ReceiveCode is matched against the AutoID column, the same value
                                // sent as Code in the request.
                                String ReceiveCode = Data.getJSONObject(i).getString("ReceiveCode");
                                String UploadDateTime = Data.getJSONObject(i).getString("UploadDateTime");
                                String UploadSuccess = Data.getJSONObject(i).getString("UploadSuccess");
                                if (!(UploadSuccess == null)) {
                                    try {
                                        // Only a case-insensitive "true" updates the row. Any
                                        // other value leaves UploadStatus unset, so the AutoID is
                                        // asked about again next run.
                                        if(UploadSuccess.equalsIgnoreCase("true")){

                                            // values come from the server, so quotes are escaped for SQL
                                            db.execute_query("Update MilkCollection SET UploadStatus='1', UploadOn='" + UploadDateTime.replace("'", "''") + "' WHERE AutoID = '" + ReceiveCode.replace("'", "''") + "'");
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Crashlytics.logException(ex);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Covers an unparseable reply or a missing Data array or key; rows
                            // already updated before the failure keep their status.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Covers failures in the AutoID query or while building the request; no upload status
            // changes in that case.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


  /**
   * Returns "0" for null or for any casing of the text "null", and returns every other string
   * unchanged. For example, "NULL" gives "0" and "12.5" gives "12.5".
   */
  public String values(String sttr) {
    String value = sttr;
     if (value == null) {
      value = "0";
       }else if (value.equalsIgnoreCase("null")) {
      value = "0";
    }

    return value;
     }


 }
