/*
 * Holds a member's collection summary, last collection date and amounts plus running totals, all
 * as strings beside two int codes, with plain accessors. Nothing here adds a new collection into
 * the totals; each value is stored exactly as given.
 */
package com.cynonex.asan.model;

public class MMembersActivity {
    private int Code;
    /**
     * MemCode is an int here, while MMembersProfile and DeductionEntry keep member codes as
     * strings, so joining them needs a conversion.
     */
    private int MemCode;
    private String LastCollectionDT;
    /**
     * The totals are strings, so summing them requires parsing first; concatenating "10" and "5"
     * would give "105".
     */
    private String TotCollection;
    private String TotCollectionLtr;
    private String TotCollectionAmount;
    private String LastCollLiters;
    private String LastCollAmount;

    public String getTotCollectionAmount() {
        return TotCollectionAmount;
    }
        public void setTotCollectionAmount(String value) {
        this.TotCollectionAmount = value;
        }


    public MMembersActivity()
    {

    }

    public int getCode() {
        return Code;
    }
    public void setCode(int value) {
        this.Code = value;
    }

    public int getMemCode() {
        return MemCode;
    }
    public void setMemCode(int value) {
        this.MemCode = value;
    }

    public String getLastCollectionDT() {
        return LastCollectionDT;
    }
    public void setLastCollectionDT(String value) {
        this.LastCollectionDT = value;
    }

    public String getLastCollLiters() {
        return LastCollLiters;
    }
    public void setLastCollLiters(String value) {
        this.LastCollLiters = value;
    }

    public String getLastCollAmount() {
        return LastCollAmount;
    }
    public void setLastCollAmount(String value){
        this.LastCollAmount = value;
    }

    public String getTotCollection(){
        return TotCollection;
    }
    public void setTotCollection(String value){
        this.TotCollection = value;
    }

    public String getTotCollectionLtr() {
        return TotCollectionLtr;
    }
    public void setTotCollectionLtr(String value) {
        this.TotCollectionLtr = value;
    }

}
