package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

/**
 * Plain data holder for one news item. Every field starts at the Java default (0 or null) until a
 * setter or the full constructor assigns it, and nothing here validates or copies the values
 * passed in.
 */
public class News implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay readable while the field set is unchanged.
	 * Adding, removing or retyping fields alters the serialized form.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 数据库中唯一的ID
	 */
	private int ID;
	/**
	 * LineNum has no Javadoc and is not set by either constructor. It stays 0 unless setLineNum is
	 * called.
	 */
	private int LineNum;
	/**
	 * 标题
	 */
	private String NewsTitle;
	/**
	 * 封面
	 */
	private String NewsCover;
	/**
	 * 作者
	 */
	private String Author;
	/**
	 * 发布时间
	 */
	private String CreateTime;
	// 系统时间
	private String SysTime;
	/**
	 * 新闻内容
	 */
	private String NewsInfo;
	/**
	 * 是否推荐
	 */
	private int IsCover;
	/**
	 * 排序
	 */
	private int OrderNum;
	/**
	 * 是否删除
	 */
	private int IsDelete;
	/**
	 * 新闻类型
	 */
	private int NewsType;
	/**
	 * 配图
	 */
	private String NewsImg;
	/**
	 * 创建时间
	 */
	private String CreateTimeStr;
	/**
	 * 东经
	 */
	private String DongJing;
	/**
	 * 北纬
	 */
	private String BeiWei;
	/**
	 * 新闻封面
	 */
	private String NewsCoverStr;
	/**
	 * 性质
	 */
	private String Character;
	/**
	 * Tel is only reachable through its getter and setter. No constructor assigns it.
	 */
	private String Tel;

	public News() {
		super();
	}

	/**
	 * This constructor leaves NewsType, LineNum, CreateTimeStr, DongJing, BeiWei, NewsCoverStr,
	 * Character and Tel at 0 or null. Callers that need those fields must set them afterwards.
	 */
	public News(int iD, String newsTitle, String newsCover, String author,
			String createTime, String sysTime, String newsInfo, int isCover,
			int orderNum, int isDelete, String newsImg) {
		super();
		ID = iD;
		NewsTitle = newsTitle;
		NewsCover = newsCover;
		Author = author;
		CreateTime = createTime;
		SysTime = sysTime;
		NewsInfo = newsInfo;
		IsCover = isCover;
		OrderNum = orderNum;
		IsDelete = isDelete;
		// Only this assignment uses the this. prefix. It behaves the same as the unqualified
		// assignments above because the parameter names differ from the field names only in case.
		this.NewsImg = newsImg;
	}

	/**
	 * @return the iD
	 */
	public int getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * @return the lineNum
	 */
	public int getLineNum() {
		return LineNum;
	}

	/**
	 * @param lineNum
	 *            the lineNum to set
	 */
	public void setLineNum(int lineNum) {
		LineNum = lineNum;
	}

	/**
	 * @return the newsTitle
	 */
	public String getNewsTitle() {
		return NewsTitle;
	}

	/**
	 * @param newsTitle
	 *            the newsTitle to set
	 */
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	/**
	 * @return the newsCover
	 */
	public String getNewsCover() {
		return NewsCover;
	}

	/**
	 * @param newsCover
	 *            the newsCover to set
	 */
	public void setNewsCover(String newsCover) {
		NewsCover = newsCover;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return Author;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		Author = author;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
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
	 * @return the newsInfo
	 */
	public String getNewsInfo() {
		return NewsInfo;
	}

	/**
	 * @param newsInfo
	 *            the newsInfo to set
	 */
	public void setNewsInfo(String newsInfo) {
		NewsInfo = newsInfo;
	}

	/**
	 * @return the isCover
	 */
	public int getIsCover() {
		return IsCover;
	}

	/**
	 * @param isCover
	 *            the isCover to set
	 */
	public void setIsCover(int isCover) {
		IsCover = isCover;
	}

	/**
	 * @return the orderNum
	 */
	public int getOrderNum() {
		return OrderNum;
	}

	/**
	 * @param orderNum
	 *            the orderNum to set
	 */
	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}

	/**
	 * @return the isDelete
	 */
	public int getIsDelete() {
		return IsDelete;
	}

	/**
	 * @param isDelete
	 *            the isDelete to set
	 */
	public void setIsDelete(int isDelete) {
		IsDelete = isDelete;
	}

	/**
	 * @return the newsImg
	 */
	public String getNewsImg() {
		return NewsImg;
	}

	/**
	 * @param newsImg
	 *            the newsImg to set
	 */
	public void setNewsImg(String newsImg) {
		NewsImg = newsImg;
	}

	/**
	 * @return the newsType
	 */
	public int getNewsType() {
		return NewsType;
	}

	/**
	 * @param newsType
	 *            the newsType to set
	 */
	public void setNewsType(int newsType) {
		NewsType = newsType;
	}

	/**
	 * @return the createTimeStr
	 */
	public String getCreateTimeStr() {
		return CreateTimeStr;
	}

	/**
	 * @param createTimeStr
	 *            the createTimeStr to set
	 */
	public void setCreateTimeStr(String createTimeStr) {
		CreateTimeStr = createTimeStr;
	}

	/**
	 * @return the dongJing
	 */
	public String getDongJing() {
		return DongJing;
	}

	/**
	 * @param dongJing
	 *            the dongJing to set
	 */
	public void setDongJing(String dongJing) {
		DongJing = dongJing;
	}

	/**
	 * @return the beiWei
	 */
	public String getBeiWei() {
		return BeiWei;
	}

	/**
	 * @param beiWei
	 *            the beiWei to set
	 */
	public void setBeiWei(String beiWei) {
		BeiWei = beiWei;
	}

	/**
	 * @return the newsCoverStr
	 */
	public String getNewsCoverStr() {
		return NewsCoverStr;
	}

	/**
	 * @param newsCoverStr
	 *            the newsCoverStr to set
	 */
	public void setNewsCoverStr(String newsCoverStr) {
		NewsCoverStr = newsCoverStr;
	}

	/**
	 * @return the character
	 */
	public String getCharacter() {
		return Character;
	}

	/**
	 * @param character
	 *            the character to set
	 */
	public void setCharacter(String character) {
		Character = character;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return Tel;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel) {
		Tel = tel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Every field is concatenated as is, so null fields print as "null". NewsInfo is included
		// in full, so the output grows with the article body.
		return "News [ID=" + ID + ", NewsTitle=" + NewsTitle + ", NewsCover="
				+ NewsCover + ", Author=" + Author + ", CreateTime="
				+ CreateTime + ", SysTime=" + SysTime + ", NewsInfo="
				+ NewsInfo + ", IsCover=" + IsCover + ", OrderNum=" + OrderNum
				+ ", IsDelete=" + IsDelete + ", NewsType=" + NewsType
				+ ", NewsImg=" + NewsImg + ", CreateTimeStr=" + CreateTimeStr
				+ ", DongJing=" + DongJing + ", BeiWei=" + BeiWei
				+ ", NewsCoverStr=" + NewsCoverStr + ", LineNum=" + LineNum
				+ ", Character=" + Character + ", Tel=" + Tel + "]";
	}

}
