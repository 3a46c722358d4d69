package com.dorvovik.smartlogistics.entity;

/**
 * One entry of the isUpdate reply, e.g. {"Name":"leftMenu","Version":"3"}. The reply lists the
 * left menu, right menu, area and android versions in that order.
 */
public class Version {
	/**
	 * Read only by toString. Entries are told apart by their place in the reply.
	 */
	private String Name;
	/**
	 * Kept as text, as the reply sends it quoted, e.g. "3".
	 */
	private String Version;

	/**
	 * @return the version
	 */
	public String getVersion() {
		return Version;
	}

	@Override
	public String toString() {
		return "Version [Name=" + Name + ", Version=" + Version + "]";
	}
}
