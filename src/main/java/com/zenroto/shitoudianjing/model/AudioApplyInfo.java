/*
 * Holds the data of an audio application as six plain strings, among them the head image, the
 * voice address, a reason and a state. Setters store exactly what they are given and getters
 * return it unchanged, with no parsing or checks, so every field is null until set.
 */
package com.zenroto.shitoudianjing.model;

public class AudioApplyInfo {

	/** 头像 **/
	private String authHeadImg;
	/** 语音播放地址 **/
	private String voiceUrl;
	/** 审核理由 **/
	private String authReason;
	/** 审核状态 **/
	private String auditState;

	private String noPassReason;

	/**
	 * Kept as a string like every other field, so callers must parse it before doing arithmetic
	 * with it.
	 */
	private String voiceDuration;



	public String getAuthHeadImg() {
		return authHeadImg;
	}

	public void setAuthHeadImg(String authHeadImg) {
		this.authHeadImg = authHeadImg;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getAuthReason() {
		return authReason;
	}

	public void setAuthReason(String authReason) {
		this.authReason = authReason;
	}

	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public String getNoPassReason() {
		return noPassReason;
	}

	public void setNoPassReason(String noPassReason) {
		this.noPassReason = noPassReason;
	}

	public String getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(String voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
}
