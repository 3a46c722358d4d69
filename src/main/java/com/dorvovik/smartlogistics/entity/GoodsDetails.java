/*
 * Carries the full detail view of one goods listing as a Serializable bean: descriptive fields,
 * location and vehicle codes with their display names, the publisher's IDs and names, the related
 * order name, and a list of Affix attachments. Unlike Goods, the vehicle codes CarType and CarSpec
 * are strings here, so moving values between the two classes needs parsing or formatting. The
 * 18-argument constructor plus setters fill it, and toString gives a one-line dump for logging.
 */
package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName GoodsDetails
 * @Description 货物详情信息实体类
 */
public class GoodsDetails implements Serializable{

	/**
	 * Same fixed version as the other entities; keep it unchanged while already serialized objects
	 * must stay readable.
	 */
	private static final long serialVersionUID = 1L;
	
	private int GoodsID ; //货物ID
	private String GoodsName ; //货源名称
	private String GoodsWeight ; //货物重量
	private String GoodsVolume ; //货物体积
	private String DeliverTime ; //交付时间
	private String UpdateTime ; //发布时间
	private String Remark ; //备注
	private String GoodsInfo ; //货物描述
	private int ViewNum ; //查看次数
	private int UserID ; //用户ID
	/**
	 * StartingName and DestinationName are the readable places, and Starting and Destination below
	 * hold their codes. These field names differ from Goods' StartingCityName and
	 * DestinationCityName, so copying between the classes has to map them by hand.
	 */
	private String StartingName ; //始发地
	private String DestinationName ; //目的地
	private String Starting ; //始发地ID
	private String Destination ; //目的地ID
	private String CarSpecName ; //车辆规格名称
	private String CarTypeName ; //车型名称
	/**
	 * CarType and CarSpec are String codes here, though Goods stores the same values as int.
	 */
	private String CarType ; //车型ID
	private String CarSpec ; //车辆规格ID
	/**
	 * TrueName and UserName are both kept side by side; which one is filled for a given record is
	 * decided by the code that builds the object.
	 */
	private String TrueName ; //企业名称 
	private String UserName ; //个人名称
	private String OrderName ; //所属订单名称
	/**
	 * The field shares its name with the element type Affix: in expressions, Affix means this
	 * field, while in List<Affix> it names the type.
	 */
	private List<Affix> Affix ; //货物附件集合
	
	public GoodsDetails() {
		super();
	}

	/**
	 * Leaves Starting, Destination, CarType and CarSpec null; those four can only be set
	 * afterwards through their setters.
	 */
	public GoodsDetails(int goodsID, String goodsName, String goodsWeight,
			String goodsVolume, String deliverTime, String updateTime,
			String remark, String goodsInfo, int viewNum, int userID,
			String startingName, String destinationName, String carSpecName,
			String carTypeName, String trueName, String userName,
			String orderName, List<Affix> affix) {
		super();
		GoodsID = goodsID;
		GoodsName = goodsName;
		GoodsWeight = goodsWeight;
		GoodsVolume = goodsVolume;
		DeliverTime = deliverTime;
		UpdateTime = updateTime;
		Remark = remark;
		GoodsInfo = goodsInfo;
		ViewNum = viewNum;
		UserID = userID;
		StartingName = startingName;
		DestinationName = destinationName;
		CarSpecName = carSpecName;
		CarTypeName = carTypeName;
		TrueName = trueName;
		UserName = userName;
		OrderName = orderName;
		Affix = affix;
	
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

	public String getCarType() {
		return CarType;
	}

	public void setCarType(String carType) {
		CarType = carType;
	}

	public String getCarSpec() {
		return CarSpec;
	}

	public void setCarSpec(String carSpec) {
		CarSpec = carSpec;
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

	public String getOrderName() {
		return OrderName;
	}

	public void setOrderName(String orderName) {
		OrderName = orderName;
	}

	public List<Affix> getAffix() {
		return Affix;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getAffix.
	 */
	public void setAffix(List<Affix> affix) {
		Affix = affix;
	}

	/**
	 * Prints 18 fields, plus the attachment list through each element's own toString. Starting,
	 * Destination, CarType and CarSpec are not included, so a dump never shows the codes.
	 */
	@Override
	public String toString() {
		return "GoodsDetails [GoodsID=" + GoodsID + ", GoodsName=" + GoodsName
				+ ", GoodsWeight=" + GoodsWeight + ", GoodsVolume="
				+ GoodsVolume + ", DeliverTime=" + DeliverTime
				+ ", UpdateTime=" + UpdateTime + ", Remark=" + Remark
				+ ", GoodsInfo=" + GoodsInfo + ", ViewNum=" + ViewNum
				+ ", UserID=" + UserID + ", StartingName=" + StartingName
				+ ", DestinationName=" + DestinationName + ", CarSpecName="
				+ CarSpecName + ", CarTypeName=" + CarTypeName + ", TrueName="
				+ TrueName + ", UserName=" + UserName + ", OrderName="
				+ OrderName + ", Affix=" + Affix + "]";
	}
	
	
}
