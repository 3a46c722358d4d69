/*
 * Holds one goods listing as a Serializable bean: route, weight, volume, required vehicle spec and
 * type, delivery and update times, notes, review state, view count, owning user and flags.
 * Location and vehicle data come in pairs: a code field (Starting, Destination, CarSpec, CarType)
 * and a matching display-name field. Nothing keeps a pair in step, so code that fills one must
 * fill the other. Objects are built through the six-argument display constructor, the full
 * constructor, or the no-argument constructor followed by setters.
 */
package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

/**
 * @Description
 * 该类为货源实体类
 */
public class Goods implements Serializable {
	
	/**
	 * Fixed at 1; changing it makes previously serialized Goods objects fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int GoodsID; //货源ID
	private String GoodsName; //货物名称
	/**
	 * Starting and Destination keep location codes as strings, not the readable names; those go in
	 * StartingCityName and DestinationCityName.
	 */
	private String Starting; 		 //出发地ID
	private String Destination;  //目的地
	/**
	 * Weight and volume are free text, so no unit or numeric range is checked here; code that
	 * computes with them must parse them first.
	 */
	private String GoodsWeight;		//货物重量
	private String GoodsVolume;		//货物体积
	/**
	 * CarSpec and CarType are integer codes; the default 0 left by the no-argument or six-argument
	 * constructor cannot be told apart from a real code 0.
	 */
	private int CarSpec;  //车辆规格
	private int CarType;		//车辆类型
	private String DeliverTime;	//货物交付日期
	private String UpdateTime;		//记录更新时间
	private String Remark;	//企业或个人备注
	private String GoodsInfo;		//货源详情
	/**
	 * AppState, IsOrder and IsDelete are plain ints with no range check; their setters accept any
	 * value.
	 */
	private int AppState;		//审核状态
	private int ViewNum;			//查看数
	private int UserID;			//关联的用户表ID
	private int IsOrder; //是否抢单
	private int IsDelete; //是否删除
	/**
	 * The four name fields hold display text for the codes above; setting a code never updates its
	 * name.
	 */
	private String StartingCityName;		//出发地
	private String DestinationCityName;		//目的地
	private String CarSpecName;		//车辆规格
	private String CarTypeName;	//车型
	
	public Goods(){}
	
	/**
	 * Fills only the six display fields; GoodsID, every other int and the code, time and text
	 * fields keep their defaults of 0 or null. The result suits a listing row but not a full
	 * record.
	 */
	public Goods(String goodsName, String goodsWeight, String startingCityName,
			String destinationName, String carSpecName, String carTypeName) {
		super();
		GoodsName = goodsName;
		GoodsWeight = goodsWeight;
		StartingCityName = startingCityName;
		DestinationCityName = destinationName;
		CarSpecName = carSpecName;
		CarTypeName = carTypeName;
	}




	/**
	 * Sets all 21 fields in one call: the parameter destinationName goes into DestinationCityName,
	 * while destination goes into the code field Destination. Argument order must match exactly,
	 * since many adjacent parameters share a type and a swap still compiles.
	 */
	public Goods(int goodsID, String goodsName, String starting,
			String destination, String goodsWeight, String goodsVolume,
			int carSpec, int carType, String deliverTime, String updateTime,
			String remark, String goodsInfo, int appState, int viewNum,
			int userID, int isOrder, int isDelete, String startingCityName,
			String destinationName, String carSpecName, String carTypeName) {
		super();
		GoodsID = goodsID;
		GoodsName = goodsName;
		Starting = starting;
		Destination = destination;
		GoodsWeight = goodsWeight;
		GoodsVolume = goodsVolume;
		CarSpec = carSpec;
		CarType = carType;
		DeliverTime = deliverTime;
		UpdateTime = updateTime;
		Remark = remark;
		GoodsInfo = goodsInfo;
		AppState = appState;
		ViewNum = viewNum;
		UserID = userID;
		IsOrder = isOrder;
		IsDelete = isDelete;
		StartingCityName = startingCityName;
		DestinationCityName = destinationName;
		CarSpecName = carSpecName;
		CarTypeName = carTypeName;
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

	public String getDestinationCityName() {
		return DestinationCityName;
	}

	public void setDestinationCityName(String destinationCityName) {
		DestinationCityName = destinationCityName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}


	public String getStarting() {
		return Starting;
	}


	public void setStarting(String starting) {
		Starting = starting;
	}




	public String getDestination() {
		return Destination;
	}


	public void setDestination(String destination) {
		Destination = destination;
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


	public int getCarSpec() {
		return CarSpec;
	}


	public void setCarSpec(int carSpec) {
		CarSpec = carSpec;
	}


	public int getCarType() {
		return CarType;
	}


	public void setCarType(int carType) {
		CarType = carType;
	}


	public String getDeliverTime() {
		return DeliverTime;
	}


	public void setDeliverTime(String deliverTime) {
		DeliverTime = deliverTime;
	}


	public String getUpdateTime() {
		return UpdateTime;
	}


	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}


	public String getRemark() {
		return Remark;
	}


	public void setRemark(String remark) {
		Remark = remark;
	}


	public String getGoodsInfo() {
		return GoodsInfo;
	}


	public void setGoodsInfo(String goodsInfo) {
		GoodsInfo = goodsInfo;
	}


	public int getAppState() {
		return AppState;
	}


	public void setAppState(int appState) {
		AppState = appState;
	}


	public int getViewNum() {
		return ViewNum;
	}


	public void setViewNum(int viewNum) {
		ViewNum = viewNum;
	}


	public int getUserID() {
		return UserID;
	}


	public void setUserID(int userID) {
		UserID = userID;
	}


	public int getIsOrder() {
		return IsOrder;
	}


	public void setIsOrder(int isOrder) {
		IsOrder = isOrder;
	}


	public int getIsDelete() {
		return IsDelete;
	}


	public void setIsDelete(int isDelete) {
		IsDelete = isDelete;
	}


	public String getStartingCityName() {
		return StartingCityName;
	}


	public void setStartingCityName(String startingCityName) {
		StartingCityName = startingCityName;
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

	

}
