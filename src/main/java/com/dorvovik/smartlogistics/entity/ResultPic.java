package com.dorvovik.smartlogistics.entity;

/**
 * Server reply carrying text, e.g. {"Result":"/UploadFiles/user/1.jpg"}: the stored path of an
 * uploaded picture (uploadFile) or the VIP description (getMyVip).
 */
public class ResultPic {
	/**
	 * For uploadFile this is a path on the server starting with a slash, not a full URL.
	 */
	private String Result;

	/**
	 * @return the result
	 */
	public String getResult() {
		return Result;
	}
}
