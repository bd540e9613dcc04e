/*
 * Holds one register record as a mutable, serializable bag of values: float quantities such as
 * weights, Fat, SNF, rates and amounts, String fields for dates, times and text, and int fields
 * for codes, counts, ids and flag-like values. Every field is private and is read or overwritten
 * through a plain getter and setter pair, with no checking, conversion or side effect. No field is
 * computed from another, so callers must set each value they need, and the record keeps exactly
 * what was last written. Fields that are never set keep the Java defaults of 0.0f, null and 0.
 */
package com.cynonex.asan.model;

import java.io.Serializable;

/**
 * Default Java serialization writes every field, since none is transient or static. No
 * serialVersionUID is declared, so the runtime computes the stream id from the class shape.
 * Adding, removing, renaming or retyping a member therefore changes that id, and streams written
 * before the change can no longer be read back.
 */
public class ODairyRegister implements Serializable {
    /**
     * Float fields hold about seven significant digits. For example, 123456.78 passed to a setter
     * is stored as 123456.78125, because floats near that size step by 0.0078125. Sums or
     * comparisons of amounts can show such drift.
     */
    private float LastCanLiter;
    private float LocalWeight;
    private float LocalRate;
    private float LocalAmount;
    /**
     * Each sale group keeps its own Weight, Fat, SNF, KgFat, Rate and Amount as independent
     * values. Changing Weight or Rate never updates KgFat or Amount here, so whoever fills the
     * record must keep them consistent.
     */
    private float SaleGood1Weight;
    private float SaleGood1Fat;
    private float SaleGood1SNF;
    private float SaleGood1KgFat;
    private float SaleGood1Rate;
    private float SaleGood1Amount;
    private float SaleGood2Weight;
    private float SaleGood2Fat;
    private float SaleGood2SNF;
    private float SaleGood2KgFat;
    private float SaleGood2Rate;
    private float SaleGood2Amount;
    private float SaleSourWeight;
    private float SaleSourFat;
    private float SaleSourSNF;
    private float SaleSourKgFat;
    private float SaleSourRate;
    private float SaleSourAmount;
    private float SaleCurdWeight;
    private float SaleCurdFat;
    private float SaleCurdSNF;
    private float SaleCurdKgFat;
    private float SaleCurdRate;
    private float SaleCurdAmount;
    /**
     * The Dairy and ExpectedDairy values are separate fields. No difference or profit is worked
     * out from them, so ExpectedProfitAmount holds only what a caller stored.
     */
    private float DairyAmount;
    private float DairyKgFatRate;
    private float DairyRate;
    private float ExpectedDairyWeight;
    private float ExpectedDairyAmount;
    private float ExpectedDairyKgFatRate;
    private float ExpectedDairyRate;
    private float ExpectedProfitAmount;
    /**
     * The three PurchaseGoodRate values and PurchaseCommission are plain stored numbers. The class
     * applies none of them to any weight or amount.
     */
    private float PurchaseGoodRate1;
    private float PurchaseGoodRate2;
    private float PurchaseGoodRate3;
    private float PurchaseCommission;
    /**
     * The percent fields accept any float, including negatives or values above 100. No range is
     * enforced here, so limits must be checked by the code that sets them.
     */
    private float AutoWeightPercent;
    private float AutoFatPercent;
    private float ManualWeightPercent;
    private float ManualFatPercent;
    /**
     * DispatchNoteCan is a float, unlike the int can counts further down, so a fractional value
     * set here is kept as given.
     */
    private float DispatchNoteCan;
    private float DispatchNoteWeight;
    private float DispatchNoteFat;
    private float DispatchNoteSNF;
    private float PurchaseMilkWeight;
    private float PurchaseMilkFat;
    private float PurchaseMilkSNF;
    private float PurchaseMilkAmount;
    /**
     * The String fields start as null. Dates and times such as EntryDate, BillFromDate and
     * SyncDateTime are kept as raw text with no parsing or format check, so ordering or comparing
     * them depends on the format callers write.
     */
    private String EntryDate;
    private String Session;
    private String Category;
    private String LocalEntryTime;
    private String SaleEntryTime;
    private String BillFromDate;
    private String BillToDate;
    private String Notes;
    private String Remark;
    private String LastUpdate;
    private String DispatchNoteEntryTime;
    private String SyncDateTime;
    private String MilkSlipMessage;
    /**
     * The int fields start at 0 until set. The Is-prefixed and NoDisplay fields are ints, not
     * booleans, and the class accepts any int for them, so meanings for particular values must
     * come from the callers.
     */
    private int Code;
    private int AutoId;
    private int LocationCode;
    private int CompanyCode;
    private int LastCanNo;
    private int LocalEntryUserId;
    private int IsLocalSaleByCoupon;
    private int SaleEntryUserId;
    private int TotalSample;
    private int TotalCan;
    private int IsTruckSlipEntry;
    private int MixedAutoId;
    private int EntryUserId;
    private int DispatchVoucherNo;
    private int DispatchNoteEntryUserId;
    private int IsManualDispatchNote;
    private int IsMixAmount;
    private int NoDisplay;
    private int SaleGood1Can;
    private int SaleGood2Can;
    private int SaleSourCan;
    private int SaleCurdCan;
    private int IsDelete;
    private int IsEdit;
    private int MilkDispatchAutoId;
    private int PurchaseMilkMembers;
    /**
     * Unlike the other fields, this name starts lower-case, yet its accessors below follow the
     * same getIsX/setIsX pattern as the capitalised flags.
     */
    private int isSync;
    /**
     * Field reflection sees the capitalised names, such as LastCanLiter. JavaBeans introspection
     * derives property names from the getters instead, so getLastCanLiter yields lastCanLiter and
     * getSaleGood1SNF yields saleGood1SNF. Tools that bind by fields and tools that bind by
     * properties therefore use different keys.
     */
    public float getLastCanLiter() { return this.LastCanLiter; }
    public void setLastCanLiter(float value) { this.LastCanLiter = value; }

    public float getLocalWeight() { return this.LocalWeight; }
    public void setLocalWeight(float value) { this.LocalWeight = value; }

    public float getLocalRate() { return this.LocalRate; }
    public void setLocalRate(float value) { this.LocalRate = value; }

    /**
     * LocalAmount is not derived from LocalWeight and LocalRate. Setting weight 10 and rate 5
     * leaves LocalAmount at its previous value, or 0.0f if never set, rather than 50.
     */
    public float getLocalAmount() { return this.LocalAmount; }
    public void setLocalAmount(float value) { this.LocalAmount = value; }

    public float getSaleGood1Weight() { return this.SaleGood1Weight; }
    public void setSaleGood1Weight(float value) { this.SaleGood1Weight = value; }

    public float getSaleGood1Fat() { return this.SaleGood1Fat; }
    public void setSaleGood1Fat(float value) { this.SaleGood1Fat = value; }

    public float getSaleGood1SNF() { return this.SaleGood1SNF; }
    public void setSaleGood1SNF(float value) { this.SaleGood1SNF = value; }

    public float getSaleGood1KgFat() { return this.SaleGood1KgFat; }
    public void setSaleGood1KgFat(float value) { this.SaleGood1KgFat = value; }

    public float getSaleGood1Rate() { return this.SaleGood1Rate; }
    public void setSaleGood1Rate(float value) { this.SaleGood1Rate = value; }

    /**
     * The setter overwrites the stored amount directly. Correcting SaleGood1Weight or
     * SaleGood1Rate afterwards does not refresh this value.
     */
    public float getSaleGood1Amount() { return this.SaleGood1Amount; }
    public void setSaleGood1Amount(float value) { this.SaleGood1Amount = value; }

    public float getSaleGood2Weight() { return this.SaleGood2Weight; }
    public void setSaleGood2Weight(float value) { this.SaleGood2Weight = value; }

    public float getSaleGood2Fat() { return this.SaleGood2Fat; }
    public void setSaleGood2Fat(float value) { this.SaleGood2Fat = value; }

    public float getSaleGood2SNF() { return this.SaleGood2SNF; }
    public void setSaleGood2SNF(float value) { this.SaleGood2SNF = value; }

    public float getSaleGood2KgFat() { return this.SaleGood2KgFat; }
    public void setSaleGood2KgFat(float value) { this.SaleGood2KgFat = value; }

    public float getSaleGood2Rate() { return this.SaleGood2Rate; }
    public void setSaleGood2Rate(float value) { this.SaleGood2Rate = value; }

    public float getSaleGood2Amount() { return this.SaleGood2Amount; }
    public void setSaleGood2Amount(float value) { this.SaleGood2Amount = value; }

    public float getSaleSourWeight() { return this.SaleSourWeight; }
    public void setSaleSourWeight(float value) { this.SaleSourWeight = value; }

    public float getSaleSourFat() { return this.SaleSourFat; }
    public void setSaleSourFat(float value) { this.SaleSourFat = value; }

    public float getSaleSourSNF() { return this.SaleSourSNF; }
    public void setSaleSourSNF(float value) { this.SaleSourSNF = value; }

    public float getSaleSourKgFat() { return this.SaleSourKgFat; }
    public void setSaleSourKgFat(float value) { this.SaleSourKgFat = value; }

    public float getSaleSourRate() { return this.SaleSourRate; }
    public void setSaleSourRate(float value) { this.SaleSourRate = value; }

    public float getSaleSourAmount() { return this.SaleSourAmount; }
    public void setSaleSourAmount(float value) { this.SaleSourAmount = value; }

    public float getSaleCurdWeight() { return this.SaleCurdWeight; }
    public void setSaleCurdWeight(float value) { this.SaleCurdWeight = value; }

    public float getSaleCurdFat() { return this.SaleCurdFat; }
    public void setSaleCurdFat(float value) { this.SaleCurdFat = value; }

    public float getSaleCurdSNF() { return this.SaleCurdSNF; }
    public void setSaleCurdSNF(float value) { this.SaleCurdSNF = value; }

    public float getSaleCurdKgFat() { return this.SaleCurdKgFat; }
    public void setSaleCurdKgFat(float value) { this.SaleCurdKgFat = value; }

    public float getSaleCurdRate() { return this.SaleCurdRate; }
    public void setSaleCurdRate(float value) { this.SaleCurdRate = value; }

    public float getSaleCurdAmount() { return this.SaleCurdAmount; }
    public void setSaleCurdAmount(float value) { this.SaleCurdAmount = value; }

    /**
     * DairyAmount, DairyKgFatRate and DairyRate are stored separately, so one can be changed
     * without the others following.
     */
    public float getDairyAmount() { return this.DairyAmount; }
    public void setDairyAmount(float value) { this.DairyAmount = value; }

    public float getDairyKgFatRate() { return this.DairyKgFatRate; }
    public void setDairyKgFatRate(float value) { this.DairyKgFatRate = value; }

    public float getDairyRate() { return this.DairyRate; }
    public void setDairyRate(float value) { this.DairyRate = value; }

    public float getExpectedDairyWeight() { return this.ExpectedDairyWeight; }
    public void setExpectedDairyWeight(float value) { this.ExpectedDairyWeight = value; }

    public float getExpectedDairyAmount() { return this.ExpectedDairyAmount; }
    public void setExpectedDairyAmount(float value) { this.ExpectedDairyAmount = value; }

    public float getExpectedDairyKgFatRate() { return this.ExpectedDairyKgFatRate; }
    public void setExpectedDairyKgFatRate(float value) { this.ExpectedDairyKgFatRate = value; }

    public float getExpectedDairyRate() { return this.ExpectedDairyRate; }
    public void setExpectedDairyRate(float value) { this.ExpectedDairyRate = value; }

    /**
     * The value returned is whatever was last set, or 0.0f. It is not computed from the expected
     * and actual dairy figures.
     */
    public float getExpectedProfitAmount() { return this.ExpectedProfitAmount; }
    public void setExpectedProfitAmount(float value) { this.ExpectedProfitAmount = value; }

    public float getPurchaseGoodRate1() { return this.PurchaseGoodRate1; }
    public void setPurchaseGoodRate1(float value) { this.PurchaseGoodRate1 = value; }

    public float getPurchaseGoodRate2() { return this.PurchaseGoodRate2; }
    public void setPurchaseGoodRate2(float value) { this.PurchaseGoodRate2 = value; }

    public float getPurchaseGoodRate3() { return this.PurchaseGoodRate3; }
    public void setPurchaseGoodRate3(float value) { this.PurchaseGoodRate3 = value; }

    public float getPurchaseCommission() { return this.PurchaseCommission; }
    public void setPurchaseCommission(float value) { this.PurchaseCommission = value; }

    /**
     * The auto and manual percent pairs are stored side by side. The class never chooses between
     * them; a caller picks which pair to use.
     */
    public float getAutoWeightPercent() { return this.AutoWeightPercent; }
    public void setAutoWeightPercent(float value) { this.AutoWeightPercent = value; }

    public float getAutoFatPercent() { return this.AutoFatPercent; }
    public void setAutoFatPercent(float value) { this.AutoFatPercent = value; }

    public float getManualWeightPercent() { return this.ManualWeightPercent; }
    public void setManualWeightPercent(float value) { this.ManualWeightPercent = value; }

    public float getManualFatPercent() { return this.ManualFatPercent; }
    public void setManualFatPercent(float value) { this.ManualFatPercent = value; }

    /**
     * The dispatch note getters and setters pass floats through unchanged. A can count read here
     * may carry a fraction if one was stored.
     */
    public float getDispatchNoteCan() { return this.DispatchNoteCan; }
    public void setDispatchNoteCan(float value) { this.DispatchNoteCan = value; }

    public float getDispatchNoteWeight() { return this.DispatchNoteWeight; }
    public void setDispatchNoteWeight(float value) { this.DispatchNoteWeight = value; }

    public float getDispatchNoteFat() { return this.DispatchNoteFat; }
    public void setDispatchNoteFat(float value) { this.DispatchNoteFat = value; }

    public float getDispatchNoteSNF() { return this.DispatchNoteSNF; }
    public void setDispatchNoteSNF(float value) { this.DispatchNoteSNF = value; }

    public float getPurchaseMilkWeight() { return this.PurchaseMilkWeight; }
    public void setPurchaseMilkWeight(float value) { this.PurchaseMilkWeight = value; }

    public float getPurchaseMilkFat() { return this.PurchaseMilkFat; }
    public void setPurchaseMilkFat(float value) { this.PurchaseMilkFat = value; }

    public float getPurchaseMilkSNF() { return this.PurchaseMilkSNF; }
    public void setPurchaseMilkSNF(float value) { this.PurchaseMilkSNF = value; }

    public float getPurchaseMilkAmount() { return this.PurchaseMilkAmount; }
    public void setPurchaseMilkAmount(float value) { this.PurchaseMilkAmount = value; }

    /**
     * Returns the stored reference, which is null until setEntryDate is called. Callers that
     * format or parse it need to handle null.
     */
    public String getEntryDate() { return this.EntryDate; }
    public void setEntryDate(String value) { this.EntryDate = value; }

    public String getSession() { return this.Session; }
    public void setSession(String value) { this.Session = value; }

    public String getCategory() { return this.Category; }
    public void setCategory(String value) { this.Category = value; }

    public String getLocalEntryTime() { return this.LocalEntryTime; }
    public void setLocalEntryTime(String value) { this.LocalEntryTime = value; }

    public String getSaleEntryTime() { return this.SaleEntryTime; }
    public void setSaleEntryTime(String value) { this.SaleEntryTime = value; }

    /**
     * The bill range strings are independent. Nothing checks that BillFromDate comes before
     * BillToDate, or that either is set.
     */
    public String getBillFromDate() { return this.BillFromDate; }
    public void setBillFromDate(String value) { this.BillFromDate = value; }

    public String getBillToDate() { return this.BillToDate; }
    public void setBillToDate(String value) { this.BillToDate = value; }

    public String getNotes() { return this.Notes; }
    public void setNotes(String value) { this.Notes = value; }

    public String getRemark() { return this.Remark; }
    public void setRemark(String value) { this.Remark = value; }

    public String getLastUpdate() { return this.LastUpdate; }
    public void setLastUpdate(String value) { this.LastUpdate = value; }

    public String getDispatchNoteEntryTime() { return this.DispatchNoteEntryTime; }
    public void setDispatchNoteEntryTime(String value) { this.DispatchNoteEntryTime = value; }

    public String getSyncDateTime() { return this.SyncDateTime; }
    public void setSyncDateTime(String value) { this.SyncDateTime = value; }

    public String getMilkSlipMessage() { return this.MilkSlipMessage; }
    public void setMilkSlipMessage(String value) { this.MilkSlipMessage = value; }

    /**
     * Code, AutoId, LocationCode and CompanyCode are plain ints with no uniqueness or positivity
     * check. An unset id reads as 0, which callers may confuse with a real value.
     */
    public int getCode() { return this.Code; }
    public void setCode(int value) { this.Code = value; }

    /**
     * Setting AutoId does not change MixedAutoId or MilkDispatchAutoId. Each link to another
     * record must be set by hand.
     */
    public int getAutoId() { return this.AutoId; }
    public void setAutoId(int value) { this.AutoId = value; }

    public int getLocationCode() { return this.LocationCode; }
    public void setLocationCode(int value) { this.LocationCode = value; }

    public int getCompanyCode() { return this.CompanyCode; }
    public void setCompanyCode(int value) { this.CompanyCode = value; }

    public int getLastCanNo() { return this.LastCanNo; }
    public void setLastCanNo(int value) { this.LastCanNo = value; }

    public int getLocalEntryUserId() { return this.LocalEntryUserId; }
    public void setLocalEntryUserId(int value) { this.LocalEntryUserId = value; }

    public int getIsLocalSaleByCoupon() { return this.IsLocalSaleByCoupon; }
    public void setIsLocalSaleByCoupon(int value) { this.IsLocalSaleByCoupon = value; }

    public int getSaleEntryUserId() { return this.SaleEntryUserId; }
    public void setSaleEntryUserId(int value) { this.SaleEntryUserId = value; }

    public int getTotalSample() { return this.TotalSample; }
    public void setTotalSample(int value) { this.TotalSample = value; }

    public int getTotalCan() { return this.TotalCan; }
    public void setTotalCan(int value) { this.TotalCan = value; }

    /**
     * Flag-like ints such as IsTruckSlipEntry are stored exactly as given, so values other than
     * the ones callers test for are kept unchanged.
     */
    public int getIsTruckSlipEntry() { return this.IsTruckSlipEntry; }
    public void setIsTruckSlipEntry(int value) { this.IsTruckSlipEntry = value; }

    public int getMixedAutoId() { return this.MixedAutoId; }
    public void setMixedAutoId(int value) { this.MixedAutoId = value; }

    public int getEntryUserId() { return this.EntryUserId; }
    public void setEntryUserId(int value) { this.EntryUserId = value; }

    public int getDispatchVoucherNo() { return this.DispatchVoucherNo; }
    public void setDispatchVoucherNo(int value) { this.DispatchVoucherNo = value; }

    public int getDispatchNoteEntryUserId() { return this.DispatchNoteEntryUserId; }
    public void setDispatchNoteEntryUserId(int value) { this.DispatchNoteEntryUserId = value; }

    public int getIsManualDispatchNote() { return this.IsManualDispatchNote; }
    public void setIsManualDispatchNote(int value) { this.IsManualDispatchNote = value; }

    public int getIsMixAmount() { return this.IsMixAmount; }
    public void setIsMixAmount(int value) { this.IsMixAmount = value; }

    /**
     * NoDisplay is only stored here. Whether a record is shown depends entirely on code that reads
     * this value.
     */
    public int getNoDisplay() { return this.NoDisplay; }
    public void setNoDisplay(int value) { this.NoDisplay = value; }

    public int getSaleGood1Can() { return this.SaleGood1Can; }
    public void setSaleGood1Can(int value) { this.SaleGood1Can = value; }

    public int getSaleGood2Can() { return this.SaleGood2Can; }
    public void setSaleGood2Can(int value) { this.SaleGood2Can = value; }

    public int getSaleSourCan() { return this.SaleSourCan; }
    public void setSaleSourCan(int value) { this.SaleSourCan = value; }

    public int getSaleCurdCan() { return this.SaleCurdCan; }
    public void setSaleCurdCan(int value) { this.SaleCurdCan = value; }

    /**
     * IsDelete and IsEdit mark the record only through their stored values. Setting them does not
     * remove or lock the object or clear any other field.
     */
    public int getIsDelete() { return this.IsDelete; }
    public void setIsDelete(int value) { this.IsDelete = value; }

    public int getIsEdit() { return this.IsEdit; }
    public void setIsEdit(int value) { this.IsEdit = value; }

    public int getMilkDispatchAutoId() { return this.MilkDispatchAutoId; }
    public void setMilkDispatchAutoId(int value) { this.MilkDispatchAutoId = value; }

    /**
     * PurchaseMilkMembers is an int count kept apart from the PurchaseMilk float totals, and the
     * two are never checked against each other.
     */
    public int getPurchaseMilkMembers() { return this.PurchaseMilkMembers; }
    public void setPurchaseMilkMembers(int value) { this.PurchaseMilkMembers = value; }
    /**
     * JavaBeans introspection names this property isSync, matching the field name. The other
     * properties are lower-cased forms of capitalised fields.
     */
    public int getIsSync() {
        return isSync;
    }

    /**
     * The parameter shadows the field, so the explicit this is needed. Without it, the assignment
     * would only write the parameter back to itself and the field would stay unchanged.
     */
    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }
}
