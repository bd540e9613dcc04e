package com.cynonex.asan.model;

/**
 * One row of the session time report: a collection date with its first and last collection
 * times and the time between them.
 */
public class MSessionTime {
    private String Date;
    private String StartTime;
    private String EndTime;
    private String TotalCollTime;

    public MSessionTime() {
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String value) {
        this.Date = value;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String value) {
        this.StartTime = value;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String value) {
        this.EndTime = value;
    }

    public String getTotalCollTime() {
        return TotalCollTime;
    }

    public void setTotalCollTime(String value) {
        this.TotalCollTime = value;
    }
}
