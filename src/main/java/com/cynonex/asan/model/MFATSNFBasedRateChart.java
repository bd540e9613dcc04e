/*
 * Holds one rate chart row as six int fields and four String fields with plain accessors and no
 * lookup logic; unlike the range-based chart, it stores single FAT and SNF values instead of a
 * from and to pair.
 */
package com.cynonex.asan.model;

public class MFATSNFBasedRateChart {
    private int Code;
    private int ID;
    private int LocationCode;
    private int CattleType;
    private int Grade;
    private int Locked;
    /**
     * Rate, FAT and SNF are unparsed strings, so matching a reading of FAT 4.5 against a stored
     * "4.50" needs numeric parsing, since string equality would fail.
     */
    private String Rate;
    private String FAT;
    private String SNF;
    /**
     * EffectiveDate is a free-form string; no date format is checked.
     */
    private String EffectiveDate;


    public MFATSNFBasedRateChart() {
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
    public String getFAT() {
        return FAT;
    }
    public void setFAT(String value) {
        this.FAT = value;
    }
    public String getSNF() {
        return SNF;
    }
    public void setSNF(String value) {
        this.SNF = value;
    }
    public String getEffectiveDate() {
        return EffectiveDate;
    }

    public void setEffectiveDate(String value) {
        this.EffectiveDate = value;
    }

}
