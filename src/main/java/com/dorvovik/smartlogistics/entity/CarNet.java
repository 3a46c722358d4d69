package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

/**
 * One outlet (网点) of a logistics company, as listed by getCarNet.
 */
public class CarNet implements Serializable {
	/**
	 * Fixed, so a serialized form stays readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The field names match the keys of the getCarNet reply.
	 */
	private int NetID;
	/** 网点名称 */
	private String Name;
	/** 联系人 */
	private String LinkName;
	/** 电话 */
	private String Tel;
	/** 手机 */
	private String Phone;
	private String Address;

	public int getNetID() {
		return NetID;
	}

	public String getName() {
		return Name;
	}

	public String getLinkName() {
		return LinkName;
	}

	/**
	 * Tel is the landline and Phone the mobile. Either may be absent.
	 */
	public String getTel() {
		return Tel;
	}

	public String getPhone() {
		return Phone;
	}

	public String getAddress() {
		return Address;
	}
}
