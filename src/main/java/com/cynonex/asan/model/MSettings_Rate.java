/*
 * Holds rate settings as plain fields with getters and setters and no computation. PaymentType,
 * PaymentOn and the two print flags are ints that accept any value. Commission, incentive,
 * density, decimal-point and grade-factor values are Strings stored as set, so all parsing and
 * rate arithmetic happens in callers.
 */
package com.cynonex.asan.model;

public class MSettings_Rate {
    private int Code;
    private int PaymentType;
    private int PrintSNF_FATRate;
    private int PrintKG_FATRate;
    private int PaymentOn;
    private String RateDecimalPoints;
    /**
     * CommissionRate, BuffCommissionRate and CowCommissionRate are three separate fields. None is
     * derived from another here, so changing one leaves the other two as they were.
     */
    private String CommissionRate;
    private String FATDensity;
    /**
     * Incentive and IncentiveMinFAT are stored apart. This class never compares any FAT value with
     * the minimum, so applying the incentive is the caller's decision.
     */
    private String Incentive;
    private String IncentiveMinFAT;
    private String BuffCommissionRate;
    private String CowCommissionRate;
    /**
     * The three Cow grade factors are independent Strings that start as null. There is no ordering
     * or range check across them.
     */
    private String CowGrade1Factor;
    private String CowGrade2Factor;
    private String CowGrade3Factor;

    public String getCowGrade3Factor() {
        return CowGrade3Factor;
    }

    public void setCowGrade3Factor(String cowGrade3Factor) {
        CowGrade3Factor = cowGrade3Factor;
    }

    public String getBuffCommissionRate() {
        return BuffCommissionRate;
    }

    public void setBuffCommissionRate(String buffCommissionRate) {
        BuffCommissionRate = buffCommissionRate;
    }

    public String getCowCommissionRate() {
        return CowCommissionRate;
    }

    public void setCowCommissionRate(String cowCommissionRate) {
        CowCommissionRate = cowCommissionRate;
    }

    public String getCowGrade1Factor() {
        return CowGrade1Factor;
    }

    public void setCowGrade1Factor(String cowGrade1Factor) {
        CowGrade1Factor = cowGrade1Factor;
    }

    public String getCowGrade2Factor() {
        return CowGrade2Factor;
    }

    public void setCowGrade2Factor(String cowGrade2Factor) {
        CowGrade2Factor = cowGrade2Factor;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public int getPrintSNF_FATRate() {
        return PrintSNF_FATRate;
    }

    public void setPrintSNF_FATRate(int printSNF_FATRate) {
        PrintSNF_FATRate = printSNF_FATRate;
    }

    public int getPrintKG_FATRate() {
        return PrintKG_FATRate;
    }

    public void setPrintKG_FATRate(int printKG_FATRate) {
        PrintKG_FATRate = printKG_FATRate;
    }

    public int getPaymentOn() {
        return PaymentOn;
    }

    public void setPaymentOn(int paymentOn) {
        PaymentOn = paymentOn;
    }

    public String getRateDecimalPoints() {
        return RateDecimalPoints;
    }

    public void setRateDecimalPoints(String rateDecimalPoints) {
        RateDecimalPoints = rateDecimalPoints;
    }

    public String getCommissionRate() {
        return CommissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        CommissionRate = commissionRate;
    }

    public String getFATDensity() {
        return FATDensity;
    }

    public void setFATDensity(String FATDensity) {
        this.FATDensity = FATDensity;
    }

    public String getIncentive() {
        return Incentive;
    }

    public void setIncentive(String incentive) {
        Incentive = incentive;
    }

    public String getIncentiveMinFAT() {
        return IncentiveMinFAT;
    }

    public void setIncentiveMinFAT(String incentiveMinFAT) {
        IncentiveMinFAT = incentiveMinFAT;
    }
}
