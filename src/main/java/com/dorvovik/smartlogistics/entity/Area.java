/*
 * Maps one row of the area table through the com.ab ORM annotations, carrying a name, a parent
 * reference and two coordinate strings. City holds a list of these through its AreaList relation,
 * which names city_id, the column FatherAreaID is mapped to here, as its foreign key. The
 * accessors only read or write fields.
 */
package com.dorvovik.smartlogistics.entity;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "area")
public class Area implements Serializable {
    private static final long serialVersionUID = 1L;
    public Area() {
    }

    public Area(int iD, String areaID, String areaName, String fatherAreaID,
                String dongJing, String beiWei) {
        ID = iD;
        AreaID = areaID;
        AreaName = areaName;
        FatherAreaID = fatherAreaID;
        DongJing = dongJing;
        BeiWei = beiWei;
    }
    @Column(name = "ID")
    private int ID;
    @Column(name = "area_id")
    @Id
    private String AreaID;
    @Column(name = "AreaName")
    private String AreaName;
    /**
     * Stored in column city_id, the same column City maps its own AreaID onto, so this value is
     * what links an Area to a City.
     */
    @Column(name = "city_id")
    private String FatherAreaID;
    /**
     * Coordinates are kept as strings and are never parsed here, so any format given passes
     * through unchanged.
     */
    @Column(name = "DongJing")
    private String DongJing;
    @Column(name = "BeiWei")
    private String BeiWei;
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
        return "Area [ID=" + ID + ", AreaID=" + AreaID + ", AreaName="
                + AreaName + ", FatherAreaID=" + FatherAreaID + ", DongJing="
                + DongJing + ", BeiWei=" + BeiWei + "]";
    }
}
