/*
 * Carries the full record for a single vehicle listing: several of Car's fields under the same or
 * similar names, plus position and address texts, end time, remark, two int counters, user
 * identity, line type and start and end addresses. Its twenty-argument constructor fills most of
 * them and setters fill the rest; getters hand back stored values unchanged. toString prints every
 * field, the Affix list included, so it is the fullest dump of a listing among these classes.
 */
package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;
import java.util.List;

public class CarDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public CarDetail() {
    }
    /**
     * Sets twenty of the twenty-five fields; UserID and LineType stay 0, and StartAddress,
     * EndAddress and Affix stay null until their setters run. Arguments follow field declaration
     * order, skipping those five, and since most are Strings a misordered call still compiles, so
     * match them by name when editing call sites.
     */
    public CarDetail(int carID, String carNo, String currentPosition,
                     String dongJing, String beiWei, String carWeight,
                     String commAddress, String endTime, String hopeAddress,
                     String remark, String updateTime, int viewNum, int endNum,
                     String startingName, String destinationName,
                     String orderName, String carSpecName, String carTypeName,
                     String trueName, String userName) {
        CarID = carID;
        CarNo = carNo;
        CurrentPosition = currentPosition;
        DongJing = dongJing;
        BeiWei = beiWei;
        CarWeight = carWeight;
        CommAddress = commAddress;
        EndTime = endTime;
        HopeAddress = hopeAddress;
        Remark = remark;
        UpdateTime = updateTime;
        ViewNum = viewNum;
        EndNum = endNum;
        StartingName = startingName;
        DestinationName = destinationName;
        OrderName = orderName;
        CarSpecName = carSpecName;
        CarTypeName = carTypeName;
        TrueName = trueName;
        UserName = userName;
    }

    /**
     * CarID and UserID are separate ints, and UserID can only be filled through setUserID.
     */
    private int CarID;
    private int UserID;
    private String CarNo;
    private String CurrentPosition;
    private String DongJing;
    private String BeiWei;
    private String CarWeight;
    private String CommAddress;
    /**
     * EndTime and UpdateTime are plain strings with no parsing or format check here, so comparing
     * them orders them by text, not by time.
     */
    private String EndTime;
    private String HopeAddress;
    private String Remark;
    private String UpdateTime;
    /**
     * ViewNum and EndNum are plain ints with no range check, so their setters accept negatives
     * too.
     */
    private int ViewNum;
    private int EndNum;
    private String StartingName;
    private String DestinationName;
    private String OrderName;
    private String CarSpecName;
    private String CarTypeName;
    private String TrueName;
    /**
     * Not a constructor argument, so it reads 0 until setLineType runs and a 0 cannot be told
     * apart from an explicit 0.
     */
    private int LineType;
    private String UserName;
    private String StartAddress;
    private String EndAddress;

    /**
     * Same pattern as in Car: a bare Affix in an expression inside this class means this list, not
     * the class.
     */
    private List<Affix> Affix;
    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }
    public int getLineType() {
        return LineType;
    }

    public void setLineType(int lineType) {
        LineType = lineType;
    }
    public String getStartAddress() {
        return StartAddress;
    }

    public void setStartAddress(String startAddress) {
        StartAddress = startAddress;
    }

    public String getEndAddress() {
        return EndAddress;
    }

    public void setEndAddress(String endAddress) {
        EndAddress = endAddress;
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
    public String getCurrentPosition() {
        return CurrentPosition;
    }
    public void setCurrentPosition(String currentPosition) {
        CurrentPosition = currentPosition;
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
    public String getCarWeight() {
        return CarWeight;
    }
    public void setCarWeight(String carWeight) {
        CarWeight = carWeight;
    }
    public String getCommAddress() {
        return CommAddress;
    }
    public void setCommAddress(String commAddress) {
        CommAddress = commAddress;
    }
    public String getEndTime() {
        return EndTime;
    }
    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
    public String getHopeAddress() {
        return HopeAddress;
    }
    public void setHopeAddress(String hopeAddress) {
        HopeAddress = hopeAddress;
    }
    public String getRemark() {
        return Remark;
    }
    public void setRemark(String remark) {
        Remark = remark;
    }
    public String getUpdateTime() {
        return UpdateTime;
    }
    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }
    public int getViewNum() {
        return ViewNum;
    }
    public void setViewNum(int viewNum) {
        ViewNum = viewNum;
    }
    public int getEndNum() {
        return EndNum;
    }
    public void setEndNum(int endNum) {
        EndNum = endNum;
    }
    public String getStartingName() {
        return StartingName;
    }
    public void setStartingName(String startingName) {
        StartingName = startingName;
    }
    public String getDestinationName() {
        return DestinationName;
    }
    public void setDestinationName(String destinationName) {
        DestinationName = destinationName;
    }
    public String getOrderName() {
        return OrderName;
    }
    public void setOrderName(String orderName) {
        OrderName = orderName;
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
    public String getTrueName() {
        return TrueName;
    }
    public void setTrueName(String trueName) {
        TrueName = trueName;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Returns the list reference as stored, so edits through it show in this object; null until
     * setAffix is called.
     */
    public List<Affix> getAffix() {
        return Affix;
    }

    public void setAffix(List<Affix> affix) {
        Affix = affix;
    }

    /**
     * Prints all twenty-five fields; Affix is appended through the list's own toString, which for
     * the standard java.util lists calls each Affix.toString, and appears as null when no list was
     * set.
     */
    @Override
    public String toString() {
        return "CarDetail [CarID=" + CarID + ", UserID=" + UserID + ", CarNo="
                + CarNo + ", CurrentPosition=" + CurrentPosition + ", DongJing="
                + DongJing + ", BeiWei=" + BeiWei + ", CarWeight=" + CarWeight
                + ", CommAddress=" + CommAddress + ", EndTime=" + EndTime
                + ", HopeAddress=" + HopeAddress + ", Remark=" + Remark
                + ", UpdateTime=" + UpdateTime + ", ViewNum=" + ViewNum
                + ", EndNum=" + EndNum + ", StartingName=" + StartingName
                + ", DestinationName=" + DestinationName + ", OrderName="
                + OrderName + ", CarSpecName=" + CarSpecName + ", CarTypeName="
                + CarTypeName + ", TrueName=" + TrueName + ", LineType="
                + LineType + ", UserName=" + UserName + ", StartAddress="
                + StartAddress + ", EndAddress=" + EndAddress + ", Affix="
                + Affix + "]";
    }


}
