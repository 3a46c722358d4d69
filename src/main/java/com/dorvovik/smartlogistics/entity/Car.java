/*
 * Carries one vehicle listing as plain fields: identifiers, weight, update time, two coordinate
 * strings, route city names, type labels and owner details, plus a list of Affix attachments.
 * Everything is set through the fourteen-argument constructor or the setters, and the getters
 * return the stored values, including the same List instance for Affix. The type is Serializable
 * and so is Affix, so a filled Car can be serialized whole when its list implementation allows it.
 */
package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;
import java.util.List;

public class Car implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Field named like its element type; inside this class a bare Affix in expression position
     * resolves to this field, while type positions such as List<Affix> still mean the class.
     */
    private List<Affix> Affix;
    /**
     * Not set by any constructor, so it stays 0 unless setLineNum is called.
     */
    private int LineNum;
    private int CarID;
    private String CarNo;
    private String CarWeight;
    private String UpdateTime;

    private String DongJing;
    private String BeiWei;
    private String StartingCityName;
    private String DestinationCityName;
    private String CarSpecName;
    private String CarTypeName;
    private String OrderName;
    private int VipLevel;
    private String TrueName;

    /**
     * HeadPic's accessors come before its field declaration, which Java allows for instance fields
     * used inside methods.
     */
    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }
    private String HeadPic;


    public Car() {
    }
    /**
     * Fills every field except Affix and LineNum, which stay null and 0; the many String arguments
     * are positional, so swapping two of them compiles silently, for example passing the
     * destination city where the starting city is expected.
     */
    public Car(int carID, String carNo, String carWeight, String updateTime,
               String dongJing, String beiWei, String startingCityName,
               String destinationCityName, String carSpecName,
               String carTypeName, String orderName, int vipLevel,
               String trueName,String headPic) {
        CarID = carID;
        CarNo = carNo;
        CarWeight = carWeight;
        UpdateTime = updateTime;
        DongJing = dongJing;
        BeiWei = beiWei;
        StartingCityName = startingCityName;
        DestinationCityName = destinationCityName;
        CarSpecName = carSpecName;
        CarTypeName = carTypeName;
        OrderName = orderName;
        VipLevel = vipLevel;
        TrueName = trueName;
        HeadPic = headPic;
    }

    public int getCarID() {
        return CarID;
    }

    public void setCarID(int carID) {
        CarID = carID;
    }

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }
    public int getLineNum() {
        return LineNum;
    }

    public void setLineNum(int lineNum) {
        LineNum = lineNum;
    }
    public String getCarWeight() {
        return CarWeight;
    }

    public void setCarWeight(String carWeight) {
        CarWeight = carWeight;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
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

    public String getStartingCityName() {
        return StartingCityName;
    }

    public void setStartingCityName(String startingCityName) {
        StartingCityName = startingCityName;
    }

    public String getDestinationCityName() {
        return DestinationCityName;
    }

    public void setDestinationCityName(String destinationCityName) {
        DestinationCityName = destinationCityName;
    }

    public String getCarSpecName() {
        return CarSpecName;
    }

    public void setCarSpecName(String carSpecName) {
        CarSpecName = carSpecName;
    }

    public String getCarTypeName() {
        return CarTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        CarTypeName = carTypeName;
    }

    public String getOrderName() {
        return OrderName;
    }

    public void setOrderName(String orderName) {
        OrderName = orderName;
    }

    public int getVipLevel() {
        return VipLevel;
    }

    public void setVipLevel(int vipLevel) {
        VipLevel = vipLevel;
    }

    public String getTrueName() {
        return TrueName;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this Car; null when
     * setAffix was never called.
     */
    public List<Affix> getAffix() {
        return Affix;
    }

    public void setAffix(List<Affix> affix) {
        Affix = affix;
    }

    /**
     * Leaves out LineNum, HeadPic and Affix, so two Cars that differ only there print the same.
     */
    @Override
    public String toString() {
        return "Car [CarID=" + CarID + ", CarNo=" + CarNo + ", CarWeight="
                + CarWeight + ", UpdateTime=" + UpdateTime + ", DongJing="
                + DongJing + ", BeiWei=" + BeiWei + ", StartingCityName="
                + StartingCityName + ", DestinationCityName="
                + DestinationCityName + ", CarSpecName=" + CarSpecName
                + ", CarTypeName=" + CarTypeName + ", OrderName=" + OrderName
                + ", VipLevel=" + VipLevel + ", TrueName=" + TrueName
                + "]";
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }



}
