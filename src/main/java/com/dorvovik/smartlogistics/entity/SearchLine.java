package com.dorvovik.smartlogistics.entity;

import java.util.List;

/**
 * SearchLine is a read-only style result bean for a line search and is not Serializable. It
 * combines user profile fields with line and tag flags.
 */
public class SearchLine {
	/**
	 * 用户编号
	 */
	private int UserID;
	/**
	 * 用户名
	 */
	private String UserName;
	/**
	 * 公司名称 / 厂家
	 */
	private String CompanyName;
	/**
	 * 公司联系电话 / 单位电话
	 */
	private String CompanyTel;
	/**
	 * 真实姓名
	 */
	private String TrueName;
	/**
	 * 包机专线 / 专线编号
	 */
	private String SpecialLine;
	/**
	 * 包机专线名称
	 */
	private String SpecialName;
	/**
	 * 所属线路ID
	 */
	private String FromLine;
	/**
	 * 所属线路名称
	 */
	private String FromLineName;
	/**
	 * 手机号码
	 */
	private String Mobile;
	/**
	 * 常驻地址
	 */
	private String Address;
	/**
	 * 头像
	 */
	private String HeadPic;
	/**
	 * 查看人次
	 */
	private int ViweNum;
	/**
	 * 是否收费
	 */
	private int IsVip;
	/**
	 * 收费级别
	 */
	private int VipLevel;
	/**
	 * 是否是包机专线
	 */
	private int IsSpec;
	/**
	 * 优质线路
	 */
	private int TagA;

	/**
	 * 24小时快速发车
	 */
	private int TagB;
	/**
	 * 高频次路线
	 */
	private int TagC;
	/**
	 * 包工头月结
	 */
	private int TagD;
	/**
	 * 垫资回款有保障
	 */
	private int TagE;
	/**
	 * 相关附件
	 */
	private List<Affix> Affix;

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
	 * @return the viweNum
	 */
	public int getViweNum() {
		return ViweNum;
	}

	/**
	 * @param viweNum
	 *            the viweNum to set
	 */
	public void setViweNum(int viweNum) {
		ViweNum = viweNum;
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
	 * @return the affix
	 */
	public List<Affix> getAffix() {
		return Affix;
	}

	/**
	 * @param affix
	 *            the affix to set
	 */
	public void setAffix(List<Affix> affix) {
		Affix = affix;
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Affix is printed through List.toString, so the output depends on Affix.toString for each
		// attachment.
		return "SearchLine [UserID=" + UserID + ", UserName=" + UserName
				+ ", CompanyName=" + CompanyName + ", CompanyTel="
				+ CompanyTel + ", TrueName=" + TrueName + ", SpecialLine="
				+ SpecialLine + ", SpecialName=" + SpecialName + ", FromLine="
				+ FromLine + ", FromLineName=" + FromLineName + ", Mobile="
				+ Mobile + ", Address=" + Address + ", HeadPic=" + HeadPic
				+ ", ViweNum=" + ViweNum + ", IsVip=" + IsVip + ", VipLevel="
				+ VipLevel + ", IsSpec=" + IsSpec + ", TagA=" + TagA
				+ ", TagB=" + TagB + ", TagC=" + TagC + ", TagD=" + TagD
				+ ", TagE=" + TagE + ", Affix=" + Affix + "]";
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
	 * @return the isSpec
	 */
	public int getIsSpec() {
		return IsSpec;
	}

	/**
	 * @param isSpec
	 *            the isSpec to set
	 */
	public void setIsSpec(int isSpec) {
		IsSpec = isSpec;
	}

	/**
	 * @return the tagA
	 */
	public int getTagA() {
		return TagA;
	}

	/**
	 * @param tagA
	 *            the tagA to set
	 */
	public void setTagA(int tagA) {
		TagA = tagA;
	}

	/**
	 * @return the tagB
	 */
	public int getTagB() {
		return TagB;
	}

	/**
	 * @param tagB
	 *            the tagB to set
	 */
	public void setTagB(int tagB) {
		TagB = tagB;
	}

	/**
	 * @return the tagC
	 */
	public int getTagC() {
		return TagC;
	}

	/**
	 * @param tagC
	 *            the tagC to set
	 */
	public void setTagC(int tagC) {
		TagC = tagC;
	}

	/**
	 * @return the tagD
	 */
	public int getTagD() {
		return TagD;
	}

	/**
	 * @param tagD
	 *            the tagD to set
	 */
	public void setTagD(int tagD) {
		TagD = tagD;
	}

	/**
	 * @return the tagE
	 */
	public int getTagE() {
		return TagE;
	}

	/**
	 * @param tagE
	 *            the tagE to set
	 */
	public void setTagE(int tagE) {
		TagE = tagE;
	}
}
