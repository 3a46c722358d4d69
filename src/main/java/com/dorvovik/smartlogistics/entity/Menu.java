/*
 * Maps a top-level menu entry to the table "menu" through the com.ab.db.orm annotations, and is
 * also Serializable. Each stored field is bound to a column by @Column, with MenuID as the key.
 * Child is declared by @Relations as a one-to-many list of MenuChild rows rather than as a column.
 * Changing a column name here breaks the mapping to existing tables.
 */
package com.dorvovik.smartlogistics.entity;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Relations;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 一级菜单
 */
@Table(name = "menu")
public class Menu implements Serializable {
	private static final long serialVersionUID = 1L;


	/**
	 * The key is stored in column "menu_id"; MenuChild maps its ParentID field to a column with
	 * that same name.
	 */
	@Column(name = "menu_id")
	@Id
	private  int MenuID; // 模块编号（主键）

	/**
	 * ParentID is a String while MenuID is an int, so comparing a parent link with a key needs a
	 * conversion.
	 */
	@Column(name = "ParentID")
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

	@Relations(action = "query_insert", foreignKey = "ParentID", name = "Child", type = "one2many")
	private List<MenuChild> Child; // 模块子级集合
	
	@Column(name = "IconURLStr")
	private String IconURLStr; // 图标URL全地址
	
	public Menu() {
		super();
	}

	public Menu(int menuID, String parentID, String menuName,
			String iconClass, String iconURL, int menuType, int isEnable,
			List<MenuChild> child, String iconURLStr) {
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


	public List<MenuChild> getChild() {
		return Child;
	}

	public void setChild(List<MenuChild> child) {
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
		// Includes Child, which prints through each MenuChild's own toString.
		return "Menu [MenuID=" + MenuID + ", ParentID=" + ParentID
				+ ", MenuName=" + MenuName + ", IconClass=" + IconClass
				+ ", IconURL=" + IconURL + ", MenuType=" + MenuType
				+ ", IsEnable=" + IsEnable + ", Child=" + Child
				+ ", IconURLStr=" + IconURLStr + "]";
	}
	
	
}
