/*
 * Holds a code entry with an id, a code and a display text, and can nest child entries of the same
 * type in ChildeCode to form a tree; unlike the other entity classes here it is not Serializable.
 */
package com.dorvovik.smartlogistics.entity;

import java.util.List;

public class CarType {
    public CarType() {
    }
    public CarType(int codeID, String code, String text) {
        super();
        CodeID = codeID;
        Code = code;
        Text = text;
    }

    private int CodeID;
    private String Code;
    private String Text;
    private List<CarType> ChildeCode;
    public int getCodeID() {
        return CodeID;
    }
    public void setCodeID(int codeID) {
        CodeID = codeID;
    }
    public String getCode() {
        return Code;
    }
    public void setCode(String code) {
        Code = code;
    }
    public String getText() {
        return Text;
    }
    public void setText(String text) {
        Text = text;
    }
    public List<CarType> getChildeCode() {
        return ChildeCode;
    }
    public void setChildeCode(List<CarType> childeCode) {
        ChildeCode = childeCode;
    }
    /**
     * Omits ChildeCode, so printing a node never walks its children.
     */
    @Override
    public String toString() {
        return "CarType [CodeID=" + CodeID + ", Code=" + Code + ", Text="
                + Text + "]";
    }
}
