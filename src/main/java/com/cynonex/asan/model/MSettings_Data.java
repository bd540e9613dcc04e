/*
 * Carries data-entry settings as plain fields with paired getters and setters and no checks
 * between them. The Allow and alert values are ints that accept any number. Decimal-point counts
 * and the Cow and Buff rejection limits are Strings stored as set, so readers must parse them and
 * decide what null or malformed text means. Unlike MMilkCollection, it does not implement
 * Serializable.
 */
package com.cynonex.asan.model;

public class MSettings_Data {
    private int Code;
    private int SendAlertSMS;
    private int SendAlertMail;
    /**
     * These int flags are 0 in a new instance until set. No permitted values are declared, so any
     * int is kept.
     */
    private int AllowZeroFAT;
    private int AllowZeroSNF;
    /**
     * The decimal-point counts are Strings, not ints. A count such as 2 is held as the text "2"
     * and must be parsed before it can be used as a scale.
     */
    private String FATDecPoints;
    private String SNFDecPoints;
    private int AllowLiterManual;
    private int AllowSNFFATManual;
    /**
     * Each Min/Max pair is two independent Strings. Nothing requires the minimum to be at or below
     * the maximum, or both to be present, so a caller testing a reading against them must handle a
     * reversed or missing bound.
     */
    private String RejectionCowMinFAT;
    private String RejectionCowMaxFAT;
    private String RejectionCowMinSNF;
    private String RejectionCowMaxSNF;
    private String RejectionBuffMinFAT;
    private String RejectionBuffMaxFAT;
    private String RejectionBuffMinSNF;
    private String RejectionBuffMaxSNF;

    public String getRejectionCowMinFAT() {
        return RejectionCowMinFAT;
    }

    public void setRejectionCowMinFAT(String rejectionCowMinFAT) {
        RejectionCowMinFAT = rejectionCowMinFAT;
    }

    public String getRejectionCowMaxFAT() {
        return RejectionCowMaxFAT;
    }

    public void setRejectionCowMaxFAT(String rejectionCowMaxFAT) {
        RejectionCowMaxFAT = rejectionCowMaxFAT;
    }

    public String getRejectionCowMinSNF() {
        return RejectionCowMinSNF;
    }

    public void setRejectionCowMinSNF(String rejectionCowMinSNF) {
        RejectionCowMinSNF = rejectionCowMinSNF;
    }

    public String getRejectionCowMaxSNF() {
        return RejectionCowMaxSNF;
    }

    public void setRejectionCowMaxSNF(String rejectionCowMaxSNF) {
        RejectionCowMaxSNF = rejectionCowMaxSNF;
    }

    public String getRejectionBuffMinFAT() {
        return RejectionBuffMinFAT;
    }

    public void setRejectionBuffMinFAT(String rejectionBuffMinFAT) {
        RejectionBuffMinFAT = rejectionBuffMinFAT;
    }

    public String getRejectionBuffMaxFAT() {
        return RejectionBuffMaxFAT;
    }

    public void setRejectionBuffMaxFAT(String rejectionBuffMaxFAT) {
        RejectionBuffMaxFAT = rejectionBuffMaxFAT;
    }

    public String getRejectionBuffMinSNF() {
        return RejectionBuffMinSNF;
    }

    public void setRejectionBuffMinSNF(String rejectionBuffMinSNF) {
        RejectionBuffMinSNF = rejectionBuffMinSNF;
    }

    public String getRejectionBuffMaxSNF() {
        return RejectionBuffMaxSNF;
    }

    public void setRejectionBuffMaxSNF(String rejectionBuffMaxSNF) {
        RejectionBuffMaxSNF = rejectionBuffMaxSNF;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public int getAllowZeroFAT() {
        return AllowZeroFAT;
    }

    public void setAllowZeroFAT(int allowZeroFAT) {
        AllowZeroFAT = allowZeroFAT;
    }

    public int getAllowZeroSNF() {
        return AllowZeroSNF;
    }

    public void setAllowZeroSNF(int allowZeroSNF) {
        AllowZeroSNF = allowZeroSNF;
    }

    public int getSendAlertSMS() {
        return SendAlertSMS;
    }

    public void setSendAlertSMS(int sendAlertSMS) {
        SendAlertSMS = sendAlertSMS;
    }

    public int getSendAlertMail() {
        return SendAlertMail;
    }

    public void setSendAlertMail(int sendAlertMail) {
        SendAlertMail = sendAlertMail;
    }

    public String getFATDecPoints() {
        return FATDecPoints;
    }

    public void setFATDecPoints(String FATDecPoints) {
        this.FATDecPoints = FATDecPoints;
    }

    public String getSNFDecPoints() {
        return SNFDecPoints;
    }

    public void setSNFDecPoints(String SNFDecPoints) {
        this.SNFDecPoints = SNFDecPoints;
    }

    public int getAllowLiterManual() {
        return AllowLiterManual;
    }

    public void setAllowLiterManual(int allowLiterManual) {
        AllowLiterManual = allowLiterManual;
    }

    public int getAllowSNFFATManual() {
        return AllowSNFFATManual;
    }

    public void setAllowSNFFATManual(int allowSNFFATManual) {
        AllowSNFFATManual = allowSNFFATManual;
    }
}
