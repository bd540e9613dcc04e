/*
 * Holds a single device and society profile as private fields with a plain getter and setter for
 * each, and no constructor logic, validation or derived state. Setting one field never touches
 * another, so related values such as KeyExpired and KeyExpiryOn, or FontName and FontSize, must be
 * kept consistent by whatever code fills the object.
 */
package com.cynonex.asan.model;

public class MDeviceProfile {

    /**
     * Int fields default to 0 and String fields to null until set, so a freshly built profile
     * reports 0 for every setting code.
     */
    private int Code;
    private int SocietyCode;
    /**
     * KeyExpired is an int, not a boolean; the class accepts any value and never compares
     * KeyExpiryOn with a date to set it.
     */
    private int KeyExpired;
    /**
     * APPLanguage, APPDateFormat, Keyboard, FontSize and MultipleEntries are stored as raw ints;
     * no range or meaning is enforced here.
     */
    private int APPLanguage;
    private int APPDateFormat;
    private int Keyboard;
    private int FontSize;
    private int MultipleEntries;
    private String SocietyName;
    private String SocietyAddress;
    private String SocietyPAN;
    private String SocietyGST;
    private String SocietyRegNo;
    /**
     * MobileNumber is a String, so unlike an int it keeps leading zeros or a leading plus sign
     * exactly as entered.
     */
    private String MobileNumber;
    private String KeyToken;
    /**
     * KeyGeneratedOn, KeyExpiryOn, LastSystemDate and LastLoginDateTime are plain strings with no
     * parsing, so their format is whatever the writer stored.
     */
    private String KeyGeneratedOn;
    private String KeyExpiryOn;
    private String LastOTP;
    private String LastSystemDate;
    private String LastLoginDateTime;
    private String FontName;
    private String DeviceLastConnected;

    /**
     * The no-argument constructor sets nothing, leaving the defaults above.
     */
    public MDeviceProfile() {
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int value) {
        this.Code = value;
    }

    public int getSocietyCode() {
        return SocietyCode;
    }

    public void setSocietyCode(int value) {
        this.SocietyCode = value;
    }

    public int getKeyExpired() {
        return KeyExpired;
    }

    public void setKeyExpired(int value) {
        this.KeyExpired = value;
    }

    public int getAPPLanguage() {
        return APPLanguage;
    }

    public void setAPPLanguage(int value) {
        this.APPLanguage = value;
    }

    public int getAPPDateFormat() {
        return APPDateFormat;
    }

    public void setAPPDateFormat(int value) {
        this.APPDateFormat = value;
    }

    public int getKeyboard() {
        return Keyboard;
    }

    public void setKeyboard(int value) {
        this.Keyboard = value;
    }

    public int getFontSize() {
        return FontSize;
    }

    public void setFontSize(int value) {
        this.FontSize = value;
    }

    public int getMultipleEntries() {
        return MultipleEntries;
    }

    public void setMultipleEntries(int value) {
        this.MultipleEntries = value;
    }

    public String getSocietyName() {
        return SocietyName;
    }

    public void setSocietyName(String value) {
        this.SocietyName = value;
    }

    public String getSocietyAddress() {
        return SocietyAddress;
    }

    public void setSocietyAddress(String value) {
        this.SocietyAddress = value;
    }
    public String getSocietyPAN() {
        return SocietyPAN;
    }

    public void setSocietyPAN(String value) {
        this.SocietyPAN = value;
    }

    public String getSocietyGST() {
        return SocietyGST;
    }

    public void setSocietyGST(String value) {
        this.SocietyGST = value;
    }

    public String getSocietyRegNo() {
        return SocietyRegNo;
    }

    public void setSocietyRegNo(String value) {
        this.SocietyRegNo = value;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String value) {
        this.MobileNumber = value;
    }

    public String getKeyToken() {
        return KeyToken;
    }

    public void setKeyToken(String value) {
        this.KeyToken = value;
    }

    public String getKeyGeneratedOn() {
        return KeyGeneratedOn;
    }

    public void setKeyGeneratedOn(String value) {
        this.KeyGeneratedOn = value;
    }
    public String getKeyExpiryOn() {
        return KeyExpiryOn;
    }

    public void setKeyExpiryOn(String value) {
        this.KeyExpiryOn = value;
    }

    public String getLastOTP() {
        return LastOTP;
    }

    public void setLastOTP(String value) {
        this.LastOTP = value;
    }
    public String getLastSystemDate() {
        return LastSystemDate;
    }

    public void setLastSystemDate(String value) {
        this.LastSystemDate = value;
    }
    public String getLastLoginDateTime() {
        return LastLoginDateTime;
    }

    public void setLastLoginDateTime(String value) {
        this.LastLoginDateTime = value;
    }
    public String getFontName() {
        return FontName;
    }

    public void setFontName(String value) {
        this.FontName = value;
    }
    public String getDeviceLastConnected() {
        return DeviceLastConnected;
    }

    public void setDeviceLastConnected(String value) {
        this.DeviceLastConnected = value;
    }
}
