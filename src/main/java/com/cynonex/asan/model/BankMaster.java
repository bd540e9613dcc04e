/*
 * Holds one bank record as plain fields, each with a getter and setter, with no validation or
 * derived values. The numeric fields are boxed Integer, so they stay null until set, and unboxing
 * getCode or getBankCode into an int before then throws NullPointerException.
 */
package com.cynonex.asan.model;

public class BankMaster {
    private Integer BankCode;
    private String BankName;
    private String BankShortName;
    private Integer Code;
    private String IFSCCode;
    private String Location;

    public BankMaster() {
    }

    public Integer getCode() {
        return Code;
    }

    public void setCode(Integer value) {
        this.Code = value;
    }

    public Integer getBankCode() {
        return BankCode;
    }

    public void setBankCode(Integer value) {
        this.BankCode = value;
    }

    public String getBankShortName() {
        return BankShortName;
    }

    public void setBankShortName(String value) {
        this.BankShortName = value;
    }


    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String value) {
        this.IFSCCode = value;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String value) {
        this.Location = value;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String value) {
        this.BankName = value;
    }

}
