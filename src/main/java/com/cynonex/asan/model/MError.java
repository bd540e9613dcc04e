/*
 * Records one error entry as Serializable string and int fields with plain accessors; nothing is
 * captured automatically, so the caller fills the activity, time, exception text, method name,
 * type and description itself. Because every field is an int or String, instances can pass through
 * Java serialization as a whole.
 */
package com.cynonex.asan.model;

import java.io.Serializable;

public class MError implements Serializable {
    private int Code;
    private String TableActivity;
    /**
     * TableTime is a String, so no time format is imposed or checked.
     */
    private String TableTime;
    private String TableException;
    private String MethodName;
    private String TypeException;
    private String Description;

    public MError()
    {

    }
    public int getCode() {
        return Code;
    }
    public void setCode(int value) {
        this.Code = value;
    }

    public String getTableActivity() {
        return TableActivity;
    }
    public void setTableActivity(String value) {
        this.TableActivity = value;
    }

    public String getTableTime() {
        return TableTime;
    }
    public void setTableTime(String value) {
        this.TableTime = value;
    }

    public String getTableException() {
        return TableException;
    }
    public void setTableException(String value) {
        this.TableException = value;
    }

    public String getMethodName() {
        return MethodName;
    }
    public void setMethodName(String value){
        this.MethodName = value;
    }

    public String getDescription(){
        return Description;
    }
    public void setDescription(String value){
        this.Description = value;
    }

    public String getTypeException() {
        return TypeException;
    }
    public void setTypeException(String value) {
        this.TypeException = value;
    }

}
