/*
 * Holds one device's connection settings as plain fields with getters and setters. BAUDRate,
 * Parity, DataBits and the slice bounds StringSliceFrom and StringSliceTo are Strings kept as set.
 * Converting them to numbers or port settings, and checking that From does not exceed To, is left
 * to the code that reads them.
 */
package com.cynonex.asan.model;

public class MSettings_Devices {
    private int Code;
    private int DeviceType;
    /**
     * Brand and BrandName are independent fields. Setting one never updates the other, so both
     * must be set for them to agree.
     */
    private int Brand;
    private String BrandName;
    private String BAUDRate;
    private String Parity;
    private String DataBits;
    private String StringSliceFrom;
    private String StringSliceTo;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public int getBrand() {
        return Brand;
    }

    public void setBrand(int brand) {
        Brand = brand;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getBAUDRate() {
        return BAUDRate;
    }

    public void setBAUDRate(String BAUDRate) {
        this.BAUDRate = BAUDRate;
    }

    public String getParity() {
        return Parity;
    }

    public void setParity(String parity) {
        Parity = parity;
    }

    public String getDataBits() {
        return DataBits;
    }

    public void setDataBits(String dataBits) {
        DataBits = dataBits;
    }

    public String getStringSliceFrom() {
        return StringSliceFrom;
    }

    public void setStringSliceFrom(String stringSliceFrom) {
        StringSliceFrom = stringSliceFrom;
    }

    public String getStringSliceTo() {
        return StringSliceTo;
    }

    public void setStringSliceTo(String stringSliceTo) {
        StringSliceTo = stringSliceTo;
    }

}
