package com.dorvovik.smartlogistics.entity;

/**
 * Server reply of most actions, e.g. {"Result":1} or {"UserID":12}. Result is a status (1 ok, 0
 * failed, -1 a refusal such as "already booked") or, for requestCode, the SMS code; UserID is set
 * by userRegister.
 */
public class Result {
	/**
	 * An int that stays 0 when the reply has no Result key. 0 also means failed.
	 */
	private int Result;
	/**
	 * Only userRegister's reply sets it. Otherwise it is 0.
	 */
	private int UserID;

	/**
	 * @return the result
	 */
	public int getResult() {
		return Result;
	}

	/**
	 * @return the userID
	 */
	public int getUserID() {
		return UserID;
	}
}
