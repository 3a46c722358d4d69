package com.dorvovik.smartlogistics.entity;

import java.io.Serializable;

/**
 * One push message sent to a user, as listed by getUserLog, e.g.
 * {"LogID":1,"UserID":5,"Title":"新货源","Content":"...","CreateTime":"2015-02-04T15:31:51"}.
 */
public class UserLog implements Serializable {
	/**
	 * Fixed, so a serialized form stays readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * LogID and UserID are read only by toString.
	 */
	private int LogID;
	private int UserID;
	/** 标题 */
	private String Title;
	/** 推送内容 */
	private String Content;
	/** 推送时间 */
	private String CreateTime;

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	/**
	 * Server format, e.g. "2015-02-04T15:31:51". The list shows it cut to minutes.
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	@Override
	public String toString() {
		// Content is left out, to keep the text short.
		return "UserLog [LogID=" + LogID + ", UserID=" + UserID + ", Title="
				+ Title + ", CreateTime=" + CreateTime + "]";
	}
}
