/*
 * Holds one member's profile, covering identity, contact, address, nominee, bank, cattle counts
 * and flags, as private fields each with a plain getter and setter. No method validates, derives
 * or links values, so related fields must be kept consistent by whatever code fills the object.
 * Ints default to 0 and strings to null until set.
 */
package com.cynonex.asan.model;

public class MMembersProfile {

    /**
     * MemCode is a String while Code is an int, and MMembersActivity keeps its member code as an
     * int, so the two must be converted to match.
     */
    private String MemCode;
    private int Code;
    /**
     * MemberName is separate from Fname, Mname and Lname; setting the parts does not rebuild it,
     * nor does setting MemberName split it.
     */
    private String MemberName;

    /**
     * IsSync, MobileVerified, IsMember and IsCommitteeMembe are int flags that accept any value,
     * not booleans.
     */
    private int IsSync;
    private int MobileVerified;
    /**
     * PIN is an int, so a value parsed from "0427" is held as 427 and read back without the
     * leading zero.
     */
    private int PIN;
    /**
     * The cattle counts are separate ints with no total field; a caller wanting all cattle adds
     * NoOfCows, NoOfBuffalos and NoOfOtherCattles, for example 3 plus 2 plus 1 giving 6.
     */
    private int NoOfCows;
    private int NoOfBuffalos;
    private int NoOfOtherCattles;
    private int Gender;
    private int IsMember;
    private int IsCommitteeMembe;

    private String Fname;
    private String Mname;
    private String Lname;
    private String DOB;
    /**
     * MobileNumber and MobileOTP are strings, so no digit or length check applies and leading
     * zeros are kept.
     */
    private String MobileNumber;
    private String MobileOTP;
    private String Add1;
    private String Add2;
    private String Add3;
    private String City;
    private String State;
    private String Country;
    private String NomineeName;
    private String NomineeRelation;
    private String AdharNo;
    private String PAN;
    /**
     * BankCode is a String here though BankMaster stores it as an Integer, so matching a member to
     * a bank row needs parsing, e.g. "12" to 12.
     */
    private String BankCode;
    private String BankName;

    /**
     * IFSCNumber and BankAccountNo are stored as given; nothing compares IFSCNumber with a bank's
     * IFSCCode.
     */
    private String IFSCNumber;
    private String BankAccountNo;
    private String BPLNumber;
    /**
     * Photo is a String field; whatever encoding or reference it carries is up to the code that
     * sets it.
     */
    private String Photo;




    /**
     * CattleTypeName is a String on its own; no int cattle type code sits beside it in this class.
     */
    private String CattleTypeName;

    public MMembersProfile()
    {

    }

    public String getBankCode() {
        return BankCode;
    }
    public void setBankCode(String value) {
        this.BankCode = value;
    }

    public int getIsSync() {
        return IsSync;
    }
    public void setIsSync(int value) {
        this.IsSync = value;
    }

    public String getMemberName() {
        return MemberName;
    }
    public void setMemberName(String value) {
        this.MemberName = value;
    }

    public int getCode() {
        return Code;
    }
    public void setCode(int value) {
        this.Code = value;
    }
    public String getMemCode() {
        return MemCode;
    }
    public void setMemCode(String value) {
        this.MemCode = value;
    }
    public int getMobileVerified() {
        return MobileVerified;
    }
    public void setMobileVerified(int value) {
        this.MobileVerified = value;
    }

    public int getPIN() {
        return PIN;
    }
    public void setPIN(int value) {
        this.PIN = value;
    }

    public int getNoOfCows() {
        return NoOfCows;
    }
    public void setNoOfCows(int value) {
        this.NoOfCows = value;
    }

    public int getNoOfBuffalos() {
        return NoOfBuffalos;
    }
    public void setNoOfBuffalos(int value) {
        this.NoOfBuffalos = value;
    }

    public int getNoOfOtherCattles() {
        return NoOfOtherCattles;
    }
    public void setNoOfOtherCattles(int value) {
        this.NoOfOtherCattles = value;
    }

    public int getGender() {
        return Gender;
    }
    public void setGender(int value) {
        this.Gender = value;
    }

    public int getIsMember() {
        return IsMember;
    }
    public void setIsMember(int value) {
        this.IsMember = value;
    }

    public int getIsCommitteeMembe() {
        return IsCommitteeMembe;
    }
    public void setIsCommitteeMembe(int value) {
        this.IsCommitteeMembe = value;
    }

    public String getFname() {
        return Fname;
    }
    public void setFname(String value) {
        this.Fname = value;
    }

    public String getMname() {
        return Mname;
    }
    public void setMname(String value) {
        this.Mname = value;
    }

    public String getLname() {
        return Lname;
    }
    public void setLname(String value) {
        this.Lname = value;
    }

    public String getDOB() {
        return DOB;
    }
    public void setDOB(String value) {
        this.DOB = value;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }
    public void setMobileNumber(String value) {
        this.MobileNumber = value;
    }

    public String getMobileOTP() {
        return MobileOTP;
    }
    public void setMobileOTP(String value) {
        this.MobileOTP = value;
    }

    public String getAdd1() {
        return Add1;
    }
    public void setAdd1(String value) {
        this.Add1 = value;
    }

    public String getAdd2() {
        return Add2;
    }
    public void setAdd2(String value) {
        this.Add2 = value;
    }

    public String getAdd3() {
        return Add3;
    }
    public void setAdd3(String value) {
        this.Add3 = value;
    }

    public String getCity() {
        return City;
    }
    public void setCity(String value) {
        this.City = value;
    }

    public String getState() {
        return State;
    }
    public void setState(String value) {
        this.State = value;
    }

    public String getCountry() {
        return Country;
    }
    public void setCountry(String value) {
        this.Country = value;
    }

    public String getNomineeName() {
        return NomineeName;
    }
    public void setNomineeName(String value) {
        this.NomineeName = value;
    }

    public String getNomineeRelation() {
        return NomineeRelation;
    }
    public void setNomineeRelation(String value) {
        this.NomineeRelation = value;
    }

    public String getAdharNo() {
        return AdharNo;
    }
    public void setAdharNo(String value){
        this.AdharNo = value;
    }

    public String getPAN(){
        return PAN;
    }
    public void setPAN(String value){
        this.PAN = value;
    }

    public String getBankName() {
        return BankName;
    }
    public void setBankName(String value) {
        this.BankName = value;
    }

    public String getIFSCNumber() {
        return IFSCNumber;
    }
    public void setIFSCNumber(String value) {
        this.IFSCNumber = value;
    }

    public String getBankAccountNo() {
        return BankAccountNo;
    }
    public void setBankAccountNo(String value) {
        this.BankAccountNo = value;
    }

    public String getBPLNumber() {
        return BPLNumber;
    }
    public void setBPLNumber(String value) {
        this.BPLNumber = value;
    }

    public String getPhoto() {
        return Photo;
    }
    public void setPhoto(String value) {
        this.Photo = value;
    }


    public String getCattleTypeName() {
        return CattleTypeName;
    }
    public void setCattleTypeName(String value) {
        this.CattleTypeName = value;
    }

}
