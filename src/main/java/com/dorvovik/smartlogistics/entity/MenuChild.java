/*
 * Maps a second-level menu entry to the table "menuchild" through the com.ab.db.orm annotations,
 * and is Serializable. Its fields mirror Menu, but Child is a plain String column rather than a
 * list, so these two types model only two levels. The link to the parent is ParentID, stored in
 * column "menu_id".
 */
package com.dorvovik.smartlogistics.entity;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * @Description 菜单二级
 */
@Table(name = "menuchild")
public class MenuChild implements Serializable{

	private static final long serialVersionUID = 1L;

	

	/**
	 * Here the key column is "MenuID", whereas Menu stores its key in "menu_id"; the two classes
	 * use these column names the other way round.
	 */
	@Column(name = "MenuID")
	@Id
	private int MenuID; // 模块编号（主键）
	
	/**
	 * Stored as text in column "menu_id", the same column name Menu uses for its int key.
	 */
	@Column(name = "menu_id")
	private String ParentID; // 父节点ID

	@Column(name = "MenuName")
	private String MenuName; // 模块名称

	@Column(name = "IconClass")
	private String IconClass; // 模块图标样式名称

	@Column(name = "IconURL")
	private String IconURL; // 模块图标URL

	@Column(name = "MenuType")
	private int MenuType; // 模块类型

	@Column(name = "IsEnable")
	private int IsEnable; // 是否启用

	/**
	 * A single String column, unlike Menu's List<MenuChild>; nothing here nests further entries.
	 */
	@Column(name = "Child")
	private String Child; // 模块子级

	@Column(name = "IconURLStr")
	private String IconURLStr; // 图标URL全地址

	public MenuChild() {
		super();
	}

	/**
	 * Sets all nine fields; child is taken as plain text, not as a list.
	 */
	public MenuChild(int menuID, String parentID, String menuName,
			String iconClass, String iconURL, int menuType, int isEnable,
			String child, String iconURLStr) {
		super();
		MenuID = menuID;
		ParentID = parentID;
		MenuName = menuName;
		IconClass = iconClass;
		IconURL = iconURL;
		MenuType = menuType;
		IsEnable = isEnable;
		Child = child;
		IconURLStr = iconURLStr;
	}

	public int getMenuID() {
		return MenuID;
	}

	public void setMenuID(int menuID) {
		MenuID = menuID;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String menuName) {
		MenuName = menuName;
	}

	public String getIconClass() {
		return IconClass;
	}

	public void setIconClass(String iconClass) {
		IconClass = iconClass;
	}

	public String getIconURL() {
		return IconURL;
	}

	public void setIconURL(String iconURL) {
		IconURL = iconURL;
	}

	public int getMenuType() {
		return MenuType;
	}

	public void setMenuType(int menuType) {
		MenuType = menuType;
	}

	public int getIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(int isEnable) {
		IsEnable = isEnable;
	}

	public String getChild() {
		return Child;
	}

	public void setChild(String child) {
		Child = child;
	}

	public String getIconURLStr() {
		return IconURLStr;
	}

	public void setIconURLStr(String iconURLStr) {
		IconURLStr = iconURLStr;
	}
	
	@Override
	public String toString() {
		return "MenuChild [MenuID=" + MenuID + ", ParentID=" + ParentID
				+ ", MenuName=" + MenuName + ", IconClass=" + IconClass
				+ ", IconURL=" + IconURL + ", MenuType=" + MenuType
				+ ", IsEnable=" + IsEnable + ", Child=" + Child
				+ ", IconURLStr=" + IconURLStr + "]";
	}

}
