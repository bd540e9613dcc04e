/*
 * Holds session timing settings as plain fields with getters and setters. Start, end and grace
 * values are Strings stored as given, with no format check, parsing or ordering check. A caller
 * comparing times must parse them and handle null, or a start later than its end.
 */
package com.cynonex.asan.model;

public class MSettings_Session {
    private int Code;
    private String MSessStartTime;
    private String MSessEndTime;
    private String ESessStartTime;
    private String ESessEndTime;
    private String SessGraceTime;


    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMSessStartTime() {
        return MSessStartTime;
    }

    /**
     * These setters' parameters match the field names exactly, so this. is needed. Dropping it
     * would leave the field unchanged.
     */
    public void setMSessStartTime(String MSessStartTime) {
        this.MSessStartTime = MSessStartTime;
    }

    public String getMSessEndTime() {
        return MSessEndTime;
    }

    public void setMSessEndTime(String MSessEndTime) {
        this.MSessEndTime = MSessEndTime;
    }

    public String getESessStartTime() {
        return ESessStartTime;
    }

    public void setESessStartTime(String ESessStartTime) {
        this.ESessStartTime = ESessStartTime;
    }

    public String getESessEndTime() {
        return ESessEndTime;
    }

    public void setESessEndTime(String ESessEndTime) {
        this.ESessEndTime = ESessEndTime;
    }

    public String getSessGraceTime() {
        return SessGraceTime;
    }

    public void setSessGraceTime(String sessGraceTime) {
        SessGraceTime = sessGraceTime;
    }
}
