package com.dorvovik.smartlogistics.entity;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Relations;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 省份
 */
@Table(name = "province")
public class Province implements Serializable {
	private static final long serialVersionUID = 1L;
	@Column(name = "ID")
	private int ID;
	/**
	 * The primary key is the pro_id column held in AreaID, not the integer ID field. Two Province
	 * objects with the same AreaID refer to the same row.
	 */
	@Column(name = "pro_id")
	@Id
	private String AreaID;
	@Column(name = "AreaName")
	private String AreaName;
	@Column(name = "FatherAreaID")
	private String FatherAreaID;
	@Column(name = "DongJing")
	private String DongJing;
	@Column(name = "BeiWei")
	private String BeiWei;
	/**
	 * CityList is a one-to-many relation keyed by pro_id. With action "query_insert", the ORM both
	 * loads this list and writes it. Its elements must be City objects carrying the matching
	 * pro_id.
	 */
	@Relations(action = "query_insert", foreignKey = "pro_id", name = "CityList", type = "one2many")
	private List<City> CityList;

	public Province() {
		super();
	}

	public Province(int iD, String areaID, String areaName,
			String fatherAreaID, String dongJing, String beiWei,
			List<City> cityList) {
		super();
		ID = iD;
		AreaID = areaID;
		AreaName = areaName;
		FatherAreaID = fatherAreaID;
		DongJing = dongJing;
		BeiWei = beiWei;
		// The list reference is stored as passed, so later changes to that list are visible
		// through this Province.
		CityList = cityList;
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
	 * @return the areaID
	 */
	public String getAreaID() {
		return AreaID;
	}

	/**
	 * @param areaID
	 *            the areaID to set
	 */
	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	/**
	 * @return the areaName
	 */
	public String getAreaName() {
		return AreaName;
	}

	/**
	 * @param areaName
	 *            the areaName to set
	 */
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	/**
	 * @return the fatherAreaID
	 */
	public String getFatherAreaID() {
		return FatherAreaID;
	}

	/**
	 * @param fatherAreaID
	 *            the fatherAreaID to set
	 */
	public void setFatherAreaID(String fatherAreaID) {
		FatherAreaID = fatherAreaID;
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
	 * @return the cityList
	 */
	public List<City> getCityList() {
		return CityList;
	}

	/**
	 * @param cityList
	 *            the cityList to set
	 */
	public void setCityList(List<City> cityList) {
		CityList = cityList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// This prints the whole CityList, which includes each City's own toString. Large provinces
		// produce long output.
		return "Province [ID=" + ID + ", AreaID=" + AreaID + ", AreaName="
				+ AreaName + ", FatherAreaID=" + FatherAreaID + ", DongJing="
				+ DongJing + ", BeiWei=" + BeiWei + ", CityList=" + CityList
				+ "]";
	}

}
