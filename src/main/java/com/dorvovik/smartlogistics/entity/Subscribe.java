package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

/**
 * Subscribe is a serializable schedule entry. Every field starts at the Java default (0 or null)
 * until its setter is called, because only the implicit no-arg constructor exists.
 */
public class Subscribe implements Serializable {

	/**
	 * Changing this value makes streams written with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 数据自增ID
	 */
	private int ScheduleID;
	/**
	 * 发布的用户
	 */
	private int UserID;
	/**
	 * 出发地
	 */
	private String StartAddress;
	/**
	 * 目的地
	 */
	private String EndAddress;
	/**
	 * 发布时间
	 */
	private String SysTime;
	/**
	 * 发布人的名字
	 */
	private String UserName;

	/**
	 * 车型 如高栏，平板等
	 */
	private int CarSpec;
	/**
	 * 载重吨位
	 */
	private int CarType;

	/**
	 * 可接单次数
	 */
	private int ScheNum;
	/**
	 * 相应上面车型车长等的汉字描述
	 */
	private String CarSpecName;
	/**
	 * CarTypeName has no Javadoc. It is the text counterpart of CarType and is set independently
	 * of it.
	 */
	private String CarTypeName;
	/**
	 * 载重吨位 货物重量
	 */
	private String GoodsWeight;
	/**
	 * 货物体积
	 */
	private String GoodsVolume;
	/**
	 * 起始地
	 */
	private String StartingCityName;
	/**
	 * 目的地
	 */
	private String DestinationCityName;

	/**
	 * @return the scheduleID
	 */
	public int getScheduleID() {
		return ScheduleID;
	}

	/**
	 * @param scheduleID
	 *            the scheduleID to set
	 */
	public void setScheduleID(int scheduleID) {
		ScheduleID = scheduleID;
	}

	/**
	 * @return the userID
	 */
	public int getUserID() {
		return UserID;
	}

	/**
	 * @param userID
	 *            the userID to set
	 */
	public void setUserID(int userID) {
		UserID = userID;
	}

	/**
	 * @return the startAddress
	 */
	public String getStartAddress() {
		return StartAddress;
	}

	/**
	 * @param startAddress
	 *            the startAddress to set
	 */
	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	/**
	 * @return the endAddress
	 */
	public String getEndAddress() {
		return EndAddress;
	}

	/**
	 * @param endAddress
	 *            the endAddress to set
	 */
	public void setEndAddress(String endAddress) {
		EndAddress = endAddress;
	}

	/**
	 * @return the sysTime
	 */
	public String getSysTime() {
		return SysTime;
	}

	/**
	 * @param sysTime
	 *            the sysTime to set
	 */
	public void setSysTime(String sysTime) {
		SysTime = sysTime;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return UserName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * @return the carSpec
	 */
	public int getCarSpec() {
		return CarSpec;
	}

	/**
	 * @param carSpec
	 *            the carSpec to set
	 */
	public void setCarSpec(int carSpec) {
		CarSpec = carSpec;
	}

	/**
	 * @return the carType
	 */
	public int getCarType() {
		return CarType;
	}

	/**
	 * @param carType
	 *            the carType to set
	 */
	public void setCarType(int carType) {
		CarType = carType;
	}

	/**
	 * @return the carSpecName
	 */
	public String getCarSpecName() {
		return CarSpecName;
	}

	/**
	 * @param carSpecName
	 *            the carSpecName to set
	 */
	public void setCarSpecName(String carSpecName) {
		CarSpecName = carSpecName;
	}

	/**
	 * @return the carTypeName
	 */
	public String getCarTypeName() {
		return CarTypeName;
	}

	/**
	 * @param carTypeName
	 *            the carTypeName to set
	 */
	public void setCarTypeName(String carTypeName) {
		CarTypeName = carTypeName;
	}

	/**
	 * @return the goodsWeight
	 */
	public String getGoodsWeight() {
		return GoodsWeight;
	}

	/**
	 * @param goodsWeight
	 *            the goodsWeight to set
	 */
	public void setGoodsWeight(String goodsWeight) {
		GoodsWeight = goodsWeight;
	}

	/**
	 * @return the goodsVolume
	 */
	public String getGoodsVolume() {
		return GoodsVolume;
	}

	/**
	 * @param goodsVolume
	 *            the goodsVolume to set
	 */
	public void setGoodsVolume(String goodsVolume) {
		GoodsVolume = goodsVolume;
	}

	/**
	 * @return the startingCityName
	 */
	public String getStartingCityName() {
		return StartingCityName;
	}

	/**
	 * @param startingCityName
	 *            the startingCityName to set
	 */
	public void setStartingCityName(String startingCityName) {
		StartingCityName = startingCityName;
	}

	/**
	 * @return the destinationCityName
	 */
	public String getDestinationCityName() {
		return DestinationCityName;
	}

	/**
	 * @param destinationCityName
	 *            the destinationCityName to set
	 */
	public void setDestinationCityName(String destinationCityName) {
		DestinationCityName = destinationCityName;
	}

	/**
	 * @return the scheNum
	 */
	public int getScheNum() {
		return ScheNum;
	}

	/**
	 * @param scheNum
	 *            the scheNum to set
	 */
	public void setScheNum(int scheNum) {
		ScheNum = scheNum;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// All fields are printed, with nulls shown as "null".
		return "Subscribe [ScheduleID=" + ScheduleID + ", UserID=" + UserID
				+ ", StartAddress=" + StartAddress + ", EndAddress="
				+ EndAddress + ", SysTime=" + SysTime + ", UserName="
				+ UserName + ", CarSpec=" + CarSpec + ", CarType=" + CarType
				+ ", ScheNum=" + ScheNum + ", CarSpecName=" + CarSpecName
				+ ", CarTypeName=" + CarTypeName + ", GoodsWeight="
				+ GoodsWeight + ", GoodsVolume=" + GoodsVolume
				+ ", StartingCityName=" + StartingCityName
				+ ", DestinationCityName=" + DestinationCityName + "]";
	}

}
