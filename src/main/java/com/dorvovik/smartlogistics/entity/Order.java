package com.dorvovik.smartlogistics.entity;

/**
 * Order has no serialVersionUID and does not implement Serializable, unlike the other entities
 * here. It is a mutable bean with only the implicit no-arg constructor, so every field starts at 0
 * or null.
 */
public class Order {
	private int OrdersID;
	private int GoodsID;
	private String ScheduleTime;
	private int UserID;
	private String GoodsName;
	private String TrueName;
	private String UserName;
	/**
	 * Weight and volume are stored as text rather than numbers. Any arithmetic on them needs
	 * parsing by the caller, and that parsing can fail on empty or non-numeric values.
	 */
	private String GoodsWeight;
	private String GoodsVolume;
	private String CarSpecName;
	private String CarTypeName;
	private String OrderName;

	/**
	 * @return the ordersID
	 */
	public int getOrdersID() {
		return OrdersID;
	}

	/**
	 * @param ordersID
	 *            the ordersID to set
	 */
	public void setOrdersID(int ordersID) {
		OrdersID = ordersID;
	}

	/**
	 * @return the goodsID
	 */
	public int getGoodsID() {
		return GoodsID;
	}

	/**
	 * @param goodsID
	 *            the goodsID to set
	 */
	public void setGoodsID(int goodsID) {
		GoodsID = goodsID;
	}

	/**
	 * @return the scheduleTime
	 */
	public String getScheduleTime() {
		return ScheduleTime;
	}

	/**
	 * @param scheduleTime
	 *            the scheduleTime to set
	 */
	public void setScheduleTime(String scheduleTime) {
		ScheduleTime = scheduleTime;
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
	 * @return the goodsName
	 */
	public String getGoodsName() {
		return GoodsName;
	}

	/**
	 * @param goodsName
	 *            the goodsName to set
	 */
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	/**
	 * @return the trueName
	 */
	public String getTrueName() {
		return TrueName;
	}

	/**
	 * @param trueName
	 *            the trueName to set
	 */
	public void setTrueName(String trueName) {
		TrueName = trueName;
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
	 * @return the orderName
	 */
	public String getOrderName() {
		return OrderName;
	}

	/**
	 * @param orderName
	 *            the orderName to set
	 */
	public void setOrderName(String orderName) {
		OrderName = orderName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The output lists every field in declaration order, and null fields appear as "null".
		return "Order [OrdersID=" + OrdersID + ", GoodsID=" + GoodsID
				+ ", ScheduleTime=" + ScheduleTime + ", UserID=" + UserID
				+ ", GoodsName=" + GoodsName + ", TrueName=" + TrueName
				+ ", UserName=" + UserName + ", GoodsWeight=" + GoodsWeight
				+ ", GoodsVolume=" + GoodsVolume + ", CarSpecName="
				+ CarSpecName + ", CarTypeName=" + CarTypeName + ", OrderName="
				+ OrderName + "]";
	}

}
