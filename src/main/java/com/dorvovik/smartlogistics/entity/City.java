/*
 * Maps one row of the city table through the com.ab ORM annotations, with the same field names as
 * Area but different key columns, and attaches the city's Area rows as AreaList. Only the column
 * and relation annotations tie it to storage; the accessors just read and write fields.
 */
package com.dorvovik.smartlogistics.entity;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Relations;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "city")
public class City implements Serializable {
    private static final long serialVersionUID = 1L;

    public City() {
    }

    /**
     * Sets all seven fields, storing the passed list itself as AreaList.
     */
    public City(int iD, String areaID, String areaName, String fatherAreaID,
                String dongJing, String beiWei, List<Area> areaList) {
        ID = iD;
        AreaID = areaID;
        AreaName = areaName;
        FatherAreaID = fatherAreaID;
        DongJing = dongJing;
        BeiWei = beiWei;
        AreaList = areaList;
    }

    public List<Area> getAreaList() {
        return AreaList;
    }

    public void setAreaList(List<Area> areaList) {
        AreaList = areaList;
    }

    @Column(name = "ID")
    private int ID;
    @Column(name = "city_id")
    @Id
    private String AreaID;
    @Column(name = "AreaName")
    private String AreaName;
    /**
     * Here FatherAreaID maps to pro_id, while in Area the same field maps to city_id, so the field
     * name does not fix the column.
     */
    @Column(name = "pro_id")
    private String FatherAreaID;
    @Column(name = "DongJing")
    private String DongJing;
    @Column(name = "BeiWei")
    private String BeiWei;

    /**
     * Declared one2many with action query_insert and foreign key city_id, tying AreaList to Area
     * rows by that column; nothing in this class fills the list itself.
     */
    @Relations(type = "one2many", action = "query_insert", foreignKey = "city_id", name = "AreaList")
    private List<Area> AreaList;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getFatherAreaID() {
        return FatherAreaID;
    }

    public void setFatherAreaID(String fatherAreaID) {
        FatherAreaID = fatherAreaID;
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

    @Override
    public String toString() {
        return "City [ID=" + ID + ", AreaID=" + AreaID + ", AreaName="
                + AreaName + ", FatherAreaID=" + FatherAreaID + ", DongJing="
                + DongJing + ", BeiWei=" + BeiWei + ", AreaList=" + AreaList
                + "]";
    }
}
