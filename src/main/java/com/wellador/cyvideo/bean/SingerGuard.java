/*
 * Holds eight String properties for one user (uid, nick, badge, closeValue, closeLevel, authTime,
 * endTime and dayLeft) behind plain accessors, and is Serializable.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class SingerGuard implements Serializable{

	private String uid;
	private String closeValue;
	private String nick;
	/**
	 * dayLeft is stored on its own and is not computed from endTime, so the two can disagree
	 * unless the caller sets both together.
	 */
	private String dayLeft;
	private String badge;
	private String authTime;
	private String endTime;
	/**
	 * closeLevel is likewise independent of closeValue, and setting one leaves the other as it
	 * was.
	 */
	private String closeLevel;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCloseValue() {
		return closeValue;
	}
	public void setCloseValue(String closeValue) {
		this.closeValue = closeValue;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getDayLeft() {
		return dayLeft;
	}
	public void setDayLeft(String dayLeft) {
		this.dayLeft = dayLeft;
	}
	public String getBadge() {
		return badge;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
	public String getAuthTime() {
		return authTime;
	}
	public void setAuthTime(String authTime) {
		this.authTime = authTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getCloseLevel() {
		return closeLevel;
	}
	public void setCloseLevel(String closeLevel) {
		this.closeLevel = closeLevel;
	}
	
}
