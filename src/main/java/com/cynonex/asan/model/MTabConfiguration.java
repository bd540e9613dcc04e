/*
 * Holds configuration details as an int Code plus String fields such as SocietyName, SocietyCode,
 * SecretaryMobile and GSTNO, each with a getter and setter and no validation. Nothing checks the
 * format of the mobile number or GSTNO, or that any field is non-empty. These values reach callers
 * exactly as they were set, with null for any field never assigned.
 */
package com.cynonex.asan.model;

public class MTabConfiguration {
    private int Code;
    private String SocietyName;
    private String SocietyCode;
    private String Taluka;
    private String State;
    private String Project;
    private String SecretaryName;
    private String SecretaryMobile;
    private String GSTNO;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getSocietyName() {
        return SocietyName;
    }

    public void setSocietyName(String societyName) {
        SocietyName = societyName;
    }

    public String getSocietyCode() {
        return SocietyCode;
    }

    public void setSocietyCode(String societyCode) {
        SocietyCode = societyCode;
    }

    public String getTaluka() {
        return Taluka;
    }

    public void setTaluka(String taluka) {
        Taluka = taluka;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getProject() {
        return Project;
    }

    public void setProject(String project) {
        Project = project;
    }

    public String getSecretaryName() {
        return SecretaryName;
    }

    public void setSecretaryName(String secretaryName) {
        SecretaryName = secretaryName;
    }

    public String getSecretaryMobile() {
        return SecretaryMobile;
    }

    public void setSecretaryMobile(String secretaryMobile) {
        SecretaryMobile = secretaryMobile;
    }

    public String getGSTNO() {
        return GSTNO;
    }

    /**
     * The parameter has exactly the field's name, so this. is what makes the assignment reach the
     * field rather than the parameter.
     */
    public void setGSTNO(String GSTNO) {
        this.GSTNO = GSTNO;
    }
}
