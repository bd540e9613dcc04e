/*
 * Holds one feedback item and its reply as plain fields with getters and setters, with no
 * validation or linkage between them. FBFor, FBType and FBSeverity are raw ints, and timestamps
 * and texts are strings kept exactly as set.
 */
package com.cynonex.asan.model;

public class MFeedback {
    private int Code;
    private int FBFor;
    private int FBType;
    private int FBSeverity;
    /**
     * IsSync is an int flag; any value is stored, and it is not reset when other fields change.
     */
    private int IsSync;
    private String FeedbackDateTime;
    private String FBDetails;
    /**
     * FBReply and FBReplyDateTime stay null until set; setting one does not fill the other.
     */
    private String FBReply;
    private String FBReplyDateTime;


    public MFeedback() {
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int value) {
        this.Code = value;
    }

    public int getFBFor() {
        return FBFor;
    }

    public void setFBFor(int value) {
        this.FBFor = value;
    }

    public int getFBType() {
        return FBType;
    }

    public void setFBType(int value) {
        this.FBType = value;
    }

    public int getFBSeverity() {
        return FBSeverity;
    }

    public void setFBSeverity(int value) {
        this.FBSeverity = value;
    }

    public String getFeedbackDateTime() {
        return FeedbackDateTime;
    }

    public void setFeedbackDateTime(String value) {
        this.FeedbackDateTime = value;
    }


    public String getFBDetails() {
        return FBDetails;
    }

    public void setFBDetails(String value) {
        this.FBDetails = value;
    }

    public String getFBReply() {
        return FBReply;
    }

    public void setFBReply(String value) {
        this.FBReply = value;
    }
    public String getFBReplyDateTime() {
        return FBReplyDateTime;
    }

    public void setFBReplyDateTime(String value) {
        this.FBReplyDateTime = value;
    }

    public int getIsSync() {
        return IsSync;
    }

    public void setIsSync(int value) {
        this.IsSync = value;
    }

}
