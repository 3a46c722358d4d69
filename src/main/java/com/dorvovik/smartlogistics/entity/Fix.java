/*
 * Holds one record with a name, an address, two coordinate strings, a remark, LineNum, two
 * NewsCover strings, Character and Tel, all readable and writable through plain accessors. It
 * declares no constructor, so only the implicit no-arg one exists and every field starts as null
 * or 0 until set.
 */
package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

public class Fix implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ID;
    private String PerName;
    private String Address;
    private String DongJing;
    private String BeiWei;
    private String Remark;
    private int LineNum;
    private String NewsCover;
    /**
     * NewsCover and NewsCoverStr are independent strings; no code here derives one from the other,
     * so both must be set separately.
     */
    private String NewsCoverStr;
    /**
     * A field named Character makes a bare Character in expression position inside this class mean
     * this String, so a call such as Character.isDigit would not compile here and needs
     * java.lang.Character written out.
     */
    private String Character;
    private String Tel;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getLineNum() {
        return LineNum;
    }

    public void setLineNum(int lineNum) {
        LineNum = lineNum;
    }

    public String getPerName() {
        return PerName;
    }

    public void setPerName(String perName) {
        PerName = perName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDongJing() {
        return DongJing;
    }

    public void setDongJing(String dongJing) {
        DongJing = dongJing;
    }

    public String getBeiWei() {
        return BeiWei;
    }

    public void setBeiWei(String beiWei) {
        BeiWei = beiWei;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getNewsCover() {
        return NewsCover;
    }

    public void setNewsCover(String newsCover) {
        NewsCover = newsCover;
    }

    public String getNewsCoverStr() {
        return NewsCoverStr;
    }

    public void setNewsCoverStr(String newsCoverStr) {
        NewsCoverStr = newsCoverStr;
    }

    public String getCharacter() {
        return Character;
    }

    public void setCharacter(String character) {
        Character = character;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    /**
     * Includes all eleven fields, with unset ones printed as null or 0.
     */
    @Override
    public String toString() {
        return "Fix [ID=" + ID + ", PerName=" + PerName + ", Address="
                + Address + ", DongJing=" + DongJing + ", BeiWei=" + BeiWei
                + ", Remark=" + Remark + ", LineNum=" + LineNum + ", NewsCover="
                + NewsCover + ", NewsCoverStr=" + NewsCoverStr + ", Character="
                + Character + ", Tel=" + Tel + "]";
    }
}
