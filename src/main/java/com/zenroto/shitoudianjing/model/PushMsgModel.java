/*
 * Holds one push message: the owner, the detail address, a type, the push ID, a logo ID, a title
 * and the content, as plain strings. The class only stores and returns them, so any field not
 * filled in reads as null.
 */
package com.zenroto.shitoudianjing.model;

public class PushMsgModel {

	/** 所属人编号 **/
	private String lsUserDevice;
	/** 推送详情地址 **/
	private String infoUrl;
	/**
	 * A free string; no allowed values are checked here, so callers compare it as text.
	 */
	private String type;
	/** 推送编号 **/
	private String infoID;

	private String logoID;
	private String title;
	private String content;

	public String getInfoID() {
		return infoID;
	}

	public void setInfoID(String infoID) {
		this.infoID = infoID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogoID() {
		return logoID;
	}

	public void setLogoID(String logoID) {
		this.logoID = logoID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLsUserDevice() {
		return lsUserDevice;
	}

	public void setLsUserDevice(String lsUserDevice) {
		this.lsUserDevice = lsUserDevice;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}
}
