/*
 * Holds one rate chart row as six int fields and four String fields behind plain getters and
 * setters, with no lookup or matching logic.
 */
package com.cynonex.asan.model;

public class MFATBasedRateChart {
    private int Code;
    private int ID;
    private int LocationCode;
    private int CattleType;
    private int Grade;
    /**
     * Locked is an int accepted as given; the setters still change a row whatever its value.
     */
    private int Locked;
    /**
     * Rate, FromFat and ToFat are strings, so a caller comparing a reading against the range must
     * parse them; nothing here checks that they are numeric or that FromFat is not above ToFat.
     */
    private String Rate;
    private String FromFat;
    private String ToFat;
    private String EffectiveDate;



    public MFATBasedRateChart() {
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int value) {
        this.Code = value;
    }
    public int getID() {
        return ID;
    }
    public void setID(int value) {
        this.ID = value;
    }

    public int getLocationCode() {
        return LocationCode;
    }

    public void setLocationCode(int value) {
        this.LocationCode = value;
    }

    public int getCattleType() {
        return CattleType;
    }

    public void setCattleType(int value) {
        this.CattleType = value;
    }


    public int getGrade() {
        return Grade;
    }

    public void setGrade(int value) {
        this.Grade = value;
    }

    public int getLocked() {
        return Locked;
    }

    public void setLocked(int value) {
        this.Locked = value;
    }

    public String getRate() {
        return Rate;
    }
    public void setRate(String value) {
        this.Rate = value;
    }

    public String getFromFat() {
        return FromFat;
    }

    public void setFromFat(String value) {
        this.FromFat = value;
    }
    public String getToFat() {
        return ToFat;
    }

    public void setToFat(String value) {
        this.ToFat = value;
    }
    public String getEffectiveDate() {
        return EffectiveDate;
    }

    public void setEffectiveDate(String value) {
        this.EffectiveDate = value;
    }

}
