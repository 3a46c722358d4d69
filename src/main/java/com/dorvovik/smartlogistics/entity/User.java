package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

/**
 * User is a serializable account bean shared by several user roles. Company, driver and line
 * fields can all be present, and fields irrelevant to a role simply stay null or 0.
 */
public class User implements Serializable {
	/**
	 * Keep this fixed at 1 unless the serialized form is meant to change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 用户id
	 */
	private int UserID;
	/**
	 * 用户名称
	 */
	private String UserName;
	/**
	 * 密码
	 */
	private String Password;
	/**
	 * 用户状态
	 */
	private int State;
	/**
	 * 用户的用户类型
	 */
	private int UserType;
	/**
	 * 用户注册时间
	 */
	private String RegTime;
	/**
	 * RegTimeStr, StateStr and UserTypeStr are display strings. Nothing here derives them from
	 * RegTime, State or UserType, so they can disagree with those values.
	 */
	private String RegTimeStr;

	/**
	 * 状态的显示
	 */
	private String StateStr;
	/**
	 * 用户类型的显示
	 */
	private String UserTypeStr;

	/**
	 * 头像
	 */
	private String HeadPic;
	/**
	 * 是否是Vip
	 */
	private int IsVip;
	/**
	 * Vip的级别
	 */
	private int VipLevel;
	/**
	 * SysTime has no Javadoc and is independent of RegTime.
	 */
	private String SysTime;
	/**
	 * 公司名称
	 */
	private String CompanyName;
	/**
	 * 营业执照号码
	 */
	private String CertificateNO;
	/**
	 * 法人身份证号
	 */
	private String CardNum;
	/**
	 * 公司电话
	 */
	private String CompanyTel;
	/**
	 * 真实姓名
	 */
	private String TrueName;
	/**
	 * 包机专线
	 */
	private String SpecialLine;
	/**
	 * 手机号码
	 */
	private String Mobile;
	/**
	 * 常驻地址
	 */
	private String Address;
	/**
	 * 车牌号码
	 */
	private String CarNo;
	/**
	 * 车类型
	 */
	private int CarSpec;
	/**
	 * 驾驶证号
	 */
	private String DrivingNo;
	/**
	 * 载重吨位
	 */
	private int CarType;
	/**
	 * 所属线路
	 */
	private String FromLine;
	/**
	 * 所属线路名称字符串
	 */
	private String FromLineName;

	/**
	 * SpecialName is independent of SpecialLine, and neither field is set from the other.
	 */
	private String SpecialName;

	public User() {
		super();
	}

	/**
	 * This constructor sets only the credentials. Every other field stays at 0 or null, so the
	 * object is suited to sending a login request rather than representing a full profile.
	 */
	public User(String userName, String password) {
		super();
		UserName = userName;
		Password = password;

	}

	/**
	 * @return the specialName
	 */
	public String getSpecialName() {
		return SpecialName;
	}

	/**
	 * @param specialName
	 *            the specialName to set
	 */
	public void setSpecialName(String specialName) {
		SpecialName = specialName;
	}

	/**
	 * @return the fromLine
	 */
	public String getFromLine() {
		return FromLine;
	}

	/**
	 * @param fromLine
	 *            the fromLine to set
	 */
	public void setFromLine(String fromLine) {
		FromLine = fromLine;
	}

	/**
	 * @return the fromLineName
	 */
	public String getFromLineName() {
		return FromLineName;
	}

	/**
	 * @param fromLineName
	 *            the fromLineName to set
	 */
	public void setFromLineName(String fromLineName) {
		FromLineName = fromLineName;
	}

	/**
	 * @return the userTypeStr
	 */
	public String getUserTypeStr() {
		return UserTypeStr;
	}

	/**
	 * @param userTypeStr
	 *            the userTypeStr to set
	 */
	public void setUserTypeStr(String userTypeStr) {
		UserTypeStr = userTypeStr;
	}

	/**
	 * @return the stateStr
	 */
	public String getStateStr() {
		return StateStr;
	}

	/**
	 * @param stateStr
	 *            the stateStr to set
	 */
	public void setStateStr(String stateStr) {
		StateStr = stateStr;
	}

	/**
	 * @return the regTimeStr
	 */
	public String getRegTimeStr() {
		return RegTimeStr;
	}

	/**
	 * @param regTimeStr
	 *            the regTimeStr to set
	 */
	public void setRegTimeStr(String regTimeStr) {
		RegTimeStr = regTimeStr;
	}

	/**
	 * @return the headPic
	 */
	public String getHeadPic() {
		return HeadPic;
	}

	/**
	 * @param headPic
	 *            the headPic to set
	 */
	public void setHeadPic(String headPic) {
		HeadPic = headPic;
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
	 * @return the password
	 */
	public String getPassword() {
		return Password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		Password = password;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return State;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		State = state;
	}

	/**
	 * @return the userType
	 */
	public int getUserType() {
		return UserType;
	}

	/**
	 * @param userType
	 *            the userType to set
	 */
	public void setUserType(int userType) {
		UserType = userType;
	}

	/**
	 * @return the regTime
	 */
	public String getRegTime() {
		return RegTime;
	}

	/**
	 * @param regTime
	 *            the regTime to set
	 */
	public void setRegTime(String regTime) {
		RegTime = regTime;
	}

	/**
	 * @return the isVip
	 */
	public int getIsVip() {
		return IsVip;
	}

	/**
	 * @param isVip
	 *            the isVip to set
	 */
	public void setIsVip(int isVip) {
		IsVip = isVip;
	}

	/**
	 * @return the vipLevel
	 */
	public int getVipLevel() {
		return VipLevel;
	}

	/**
	 * @param vipLevel
	 *            the vipLevel to set
	 */
	public void setVipLevel(int vipLevel) {
		VipLevel = vipLevel;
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
	 * @return the companyName
	 */
	public String getCompanyName() {
		return CompanyName;
	}

	/**
	 * @param companyName
	 *            the companyName to set
	 */
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	/**
	 * @return the certificateNO
	 */
	public String getCertificateNO() {
		return CertificateNO;
	}

	/**
	 * @param certificateNO
	 *            the certificateNO to set
	 */
	public void setCertificateNO(String certificateNO) {
		CertificateNO = certificateNO;
	}

	/**
	 * @return the cardNum
	 */
	public String getCardNum() {
		return CardNum;
	}

	/**
	 * @param cardNum
	 *            the cardNum to set
	 */
	public void setCardNum(String cardNum) {
		CardNum = cardNum;
	}

	/**
	 * @return the companyTel
	 */
	public String getCompanyTel() {
		return CompanyTel;
	}

	/**
	 * @param companyTel
	 *            the companyTel to set
	 */
	public void setCompanyTel(String companyTel) {
		CompanyTel = companyTel;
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
	 * @return the specialLine
	 */
	public String getSpecialLine() {
		return SpecialLine;
	}

	/**
	 * @param specialLine
	 *            the specialLine to set
	 */
	public void setSpecialLine(String specialLine) {
		SpecialLine = specialLine;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return Mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return Address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * @return the carNo
	 */
	public String getCarNo() {
		return CarNo;
	}

	/**
	 * @param carNo
	 *            the carNo to set
	 */
	public void setCarNo(String carNo) {
		CarNo = carNo;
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
	 * @return the drivingNo
	 */
	public String getDrivingNo() {
		return DrivingNo;
	}

	/**
	 * @param drivingNo
	 *            the drivingNo to set
	 */
	public void setDrivingNo(String drivingNo) {
		DrivingNo = drivingNo;
	}

}
