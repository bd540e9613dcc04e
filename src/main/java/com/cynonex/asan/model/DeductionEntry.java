/*
 * Carries one deduction voucher line as mutable fields behind plain getters and setters; nothing
 * is computed or checked. It is Serializable, and since every field is an int, float or String, a
 * whole instance can go through Java object serialization.
 */
package com.cynonex.asan.model;

import java.io.Serializable;

public class DeductionEntry implements Serializable {
    private int Code;
    private int AutoId;
    private int LocationCode;
    /**
     * isSync is an int flag held as given; any value is accepted.
     */
    private int isSync;
    private String MemberCode;
    private String VoucherDate;
    private String VoucherNo;
    private String DeductionType;
    /**
     * Qty, Rate and Amount are independent floats: setting Qty or Rate does not update Amount, so
     * a caller that wants Amount as Qty times Rate, e.g. 2.5 times 40.0 giving 100.0, must set it
     * itself.
     */
    private float Qty;
    private float Rate;
    private float Amount;
    public DeductionEntry() {
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int value) {
        this.Code = value;
    }

    public int getAutoId() {
        return AutoId;
    }

    public void setAutoId(int value) {
        this.AutoId = value;
    }

    public int getLocationCode() {
        return LocationCode;
    }

    public void setLocationCode(int value) {
        this.LocationCode = value;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getMemberCode() {
        return MemberCode;
    }

    public void setMemberCode(String value) {
        this.MemberCode = value;
    }

    public String getVoucherDate() {
        return VoucherDate;
    }

    public void setVoucherDate(String value) {
        this.VoucherDate = value;
    }
    public String getVoucherNo() {
        return VoucherNo;
    }

    public void setVoucherNo(String value) {
        this.VoucherNo = value;
    }

    public String getDeductionType() {
        return DeductionType;
    }

    public void setDeductionType(String value) {
        this.DeductionType = value;
    }


    public float getQty() {
        return Qty;
    }

    public void setQty(float value) {
        this.Qty = value;
    }

    public float getRate() {
        return Rate;
    }

    public void setRate(float value) {
        this.Rate = value;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float value) {
        this.Amount = value;
    }

}
