/*
 * Holds one milk collection record as plain mutable fields, each with a getter and setter and no
 * logic between them. Liters, FAT, SNF, CLR, Rate, Amount and the other quantities and money
 * values are Strings kept exactly as set, so callers do any parsing, rounding or arithmetic. The
 * int fields hold codes that are not defined here. Implementing Serializable lets an instance pass
 * through Java serialization. No serialVersionUID is declared, so the runtime derives one from the
 * class shape, and adding, removing or retyping a field changes it.
 */
package com.cynonex.asan.model;

import java.io.Serializable;

public class MMilkCollection implements Serializable {
    private String SampleNo;
    /**
     * AutoID and Code are separate ints, and both are 0 in a new instance until set. Nothing here
     * assigns or checks either one, so uniqueness or any link between them is up to whoever fills
     * the record.
     */
    private int AutoID;
    private int Code;
    private String MemCode;
    private String MemName;
    private String CollDateTime;
    /**
     * Liters through Amount start as null, not as text such as "0". A record whose setter was
     * never called returns null from the getter, so code that parses these values must handle null
     * and non-numeric text.
     */
    private String Liters;
    private String Cattle;
    private String CollDate;
    private String CollSession;
    private String CollTime;
    private String VoucherNo;
    private String FAT;
    private String SNF;
    private String KgFat;
    private String KgSnf;
    private String CLR;
    private String Rate;
    private String Amount;
    private String bonusAmt;
    private String DeductionAmount;
    private String DeductionType;
    /**
     * The int fields from SentStatus through IsSync default to 0 and accept any int. The allowed
     * values are not enumerated here; they are set by whatever code writes and reads them.
     */
    private int SentStatus;
    private int UploadStatus;
    private int LitersEntryType;
    private int FAT_SNF_EntryType;
    private int IsUpdate;
    private int Amount_Type;
    private String SentOn;
    private String UploadOn;
    private String KgFatRate;
    private int Payment_Type;
    private int Locked;
    /**
     * The Old values are stored apart from Liters, FAT, SNF and Amount. Setting either side never
     * copies into the other, so keeping them in step is the caller's job.
     */
    private String OldWeight;
    private String OldFat;
    private String OldSNF;
    private String OldAmount;
    private int ReceiptPrinted;
    private int IsSync;

    public String getDeductionAmount() {
        return DeductionAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        DeductionAmount = deductionAmount;
    }

    public String getDeductionType() {
        return DeductionType;
    }

    public void setDeductionType(String deductionType) {
        DeductionType = deductionType;
    }

    public int getIsSync() {
        return IsSync;
    }

    public void setIsSync(int isSync) {
        IsSync = isSync;
    }

    public String getMemName() {
        return MemName;
    }

    public void setMemName(String memName) {
        MemName = memName;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMemCode() {
        return MemCode;
    }

    public void setMemCode(String memCode) {
        MemCode = memCode;
    }

    public int getLitersEntryType() {
        return LitersEntryType;
    }

    public void setLitersEntryType(int litersEntryType) {
        LitersEntryType = litersEntryType;
    }

    public int getFAT_SNF_EntryType() {
        return FAT_SNF_EntryType;
    }

    /**
     * The parameter has exactly the field's name, so this. is required. Without it the parameter
     * would be assigned to itself and the field would stay unchanged. The same holds for setFAT,
     * setSNF and setCLR.
     */
    public void setFAT_SNF_EntryType(int FAT_SNF_EntryType) {
        this.FAT_SNF_EntryType = FAT_SNF_EntryType;
    }

    public int getAmount_Type() {
        return Amount_Type;
    }

    public void setAmount_Type(int amount_Type) {
        Amount_Type = amount_Type;
    }

    public int getReceiptPrinted() {
        return ReceiptPrinted;
    }

    public void setReceiptPrinted(int receiptPrinted) {
        ReceiptPrinted = receiptPrinted;
    }

    public String getCollDateTime() {
        return CollDateTime;
    }

    public void setCollDateTime(String collDateTime) {
        this.CollDateTime = collDateTime;
    }

    public String getCollSession() {
        return CollSession;
    }

    public void setCollSession(String collSession) {
        this.CollSession = collSession;
    }

    public String getCattle() {
        return Cattle;
    }

    public void setCattle(String cattle) {
        this.Cattle = cattle;
    }

    public String getLiters() {
        return Liters;
    }

    public void setLiters(String liters) {
        this.Liters = liters;
    }

    public String getFAT() {
        return FAT;
    }

    public void setFAT(String FAT) {
        this.FAT = FAT;
    }

    public String getSNF() {
        return SNF;
    }

    public void setSNF(String SNF) {
        this.SNF = SNF;
    }

    public String getCLR() {
        return CLR;
    }

    public void setCLR(String CLR) {
        this.CLR = CLR;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        this.Rate = rate;
    }

    public String getAmount() {
        return Amount;
    }

    /**
     * Stores the text as given. Amount is never recomputed here from Liters, Rate, bonusAmt or
     * DeductionAmount, so changing any of those leaves Amount as it was.
     */
    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getBonusAmt() {
        return bonusAmt;
    }

    public void setBonusAmt(String bonusAmt) {
        this.bonusAmt = bonusAmt;
    }

    public int getAutoID() {
        return AutoID;
    }

    public void setAutoID(int autoID) {
        AutoID = autoID;
    }

    public int getSentStatus() {
        return SentStatus;
    }

    public void setSentStatus(int sentStatus) {
        SentStatus = sentStatus;
    }

    public int getUploadStatus() {
        return UploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        UploadStatus = uploadStatus;
    }

    public String getCollDate() {
        return CollDate;
    }

    public void setCollDate(String collDate) {
        CollDate = collDate;
    }

    public String getCollTime() {
        return CollTime;
    }

    public void setCollTime(String collTime) {
        CollTime = collTime;
    }

    public String getSentOn() {
        return SentOn;
    }

    public void setSentOn(String sentOn) {
        SentOn = sentOn;
    }

    public String getUploadOn() {
        return UploadOn;
    }

    public void setUploadOn(String uploadOn) {
        UploadOn = uploadOn;
    }

    public String getVoucherNo() {
        return VoucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        VoucherNo = voucherNo;
    }

    public String getSampleNo() {
        return SampleNo;
    }

    public void setSampleNo(String sampleNo) {
        SampleNo = sampleNo;
    }

    public int getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        IsUpdate = isUpdate;
    }

    public String getKgFatRate() {
        return KgFatRate;
    }

    public void setKgFatRate(String kgFatRate) {
        KgFatRate = kgFatRate;
    }

    public int getPayment_Type() {
        return Payment_Type;
    }

    public void setPayment_Type(int payment_Type) {
        Payment_Type = payment_Type;
    }

    public int getLocked() {
        return Locked;
    }

    public void setLocked(int locked) {
        Locked = locked;
    }

    public String getKgFat() {
        return KgFat;
    }

    public void setKgFat(String kgFat) {
        KgFat = kgFat;
    }

    public String getKgSnf() {
        return KgSnf;
    }

    public void setKgSnf(String kgSnf) {
        KgSnf = kgSnf;
    }

    public String getOldWeight() {
        return OldWeight;
    }

    public void setOldWeight(String oldWeight) {
        OldWeight = oldWeight;
    }

    public String getOldFat() {
        return OldFat;
    }

    public void setOldFat(String oldFat) {
        OldFat = oldFat;
    }

    public String getOldSNF() {
        return OldSNF;
    }

    public void setOldSNF(String oldSNF) {
        OldSNF = oldSNF;
    }

    public String getOldAmount() {
        return OldAmount;
    }

    public void setOldAmount(String oldAmount) {
        OldAmount = oldAmount;
    }
}
