/*
 * Holds one row of a goods listing summary as a Serializable bean: name, weight, volume, publish
 * time, origin and destination names, vehicle spec and type names, order name and a VIP level. It
 * carries display names only, with no location or vehicle codes and no user ID. The 11-argument
 * constructor sets every field, and toString prints all of them.
 */
package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

/**
 * @ClassName GoodsList
 * @Description 货源列表信息实体类
 */
public class GoodsList implements Serializable{

	private static final long serialVersionUID = 1L;
	private int GoodsID; //货物ID
	private String GoodsName; //货物名称
	/**
	 * Weight and volume are kept as text exactly as given; nothing here parses or validates them.
	 */
	private String GoodsWeight; //货物重量
	private String GoodsVolume; //货物体积
	private String UpdateTime; //发布时间
	private String StartingCityName; //始发地
	private String DestinationCityName; //目的地
	private String CarSpecName; //车辆规格
	private String CarTypeName; //车辆类型
	private String OrderName; //所属订单
	/**
	 * A plain int with no range check; the no-argument constructor leaves it 0.
	 */
	private int VipLevel; //VIP等级
	
	public GoodsList() {
		super();
	}

	/**
	 * Argument order must follow the field order: several adjacent parameters are Strings, so
	 * swapping two of them compiles without error.
	 */
	public GoodsList(int goodsID, String goodsName, String goodsWeight,
			String goodsVolume, String updateTime, String startingCityName,
			String destinationCityName, String carSpecName, String carTypeName,
			String orderName, int vipLevel) {
		super();
		GoodsID = goodsID;
		GoodsName = goodsName;
		GoodsWeight = goodsWeight;
		GoodsVolume = goodsVolume;
		UpdateTime = updateTime;
		StartingCityName = startingCityName;
		DestinationCityName = destinationCityName;
		CarSpecName = carSpecName;
		CarTypeName = carTypeName;
		OrderName = orderName;
		VipLevel = vipLevel;
	}

	public int getGoodsID() {
		return GoodsID;
	}

	public void setGoodsID(int goodsID) {
		GoodsID = goodsID;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public String getGoodsWeight() {
		return GoodsWeight;
	}

	public void setGoodsWeight(String goodsWeight) {
		GoodsWeight = goodsWeight;
	}

	public String getGoodsVolume() {
		return GoodsVolume;
	}

	public void setGoodsVolume(String goodsVolume) {
		GoodsVolume = goodsVolume;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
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

	/**
	 * Lists all 11 fields in declaration order, for logging.
	 */
	@Override
	public String toString() {
		return "GoodsList [GoodsID=" + GoodsID + ", GoodsName=" + GoodsName
				+ ", GoodsWeight=" + GoodsWeight + ", GoodsVolume="
				+ GoodsVolume + ", UpdateTime=" + UpdateTime
				+ ", StartingCityName=" + StartingCityName
				+ ", DestinationCityName=" + DestinationCityName
				+ ", CarSpecName=" + CarSpecName + ", CarTypeName="
				+ CarTypeName + ", OrderName=" + OrderName + ", VipLevel="
				+ VipLevel + "]";
	}
	
}
