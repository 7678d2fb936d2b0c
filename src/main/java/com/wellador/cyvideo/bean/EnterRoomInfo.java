/*
 * Holds eleven string attributes of a user and their car and display data, and prints them all on
 * one line through toString.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

/**
 * Every field is a String and is serialized with the object. No setter checks or defaults its
 * value, so unset fields stay null.
 */
public class EnterRoomInfo implements Serializable {
	private String uid;// 用户ID
	private String richManLevel;// 用户计费等级
	private String nick;// 用户昵称
	private String caricon;// 载具图标
	private String sd;// 名字颜色
	private String resource;// 进场资源
	private String carname;// 进场载具名
	private String carimg;// 进场载具图片
	private String carnum;// 可见的系数
	private String isguard; // banghui
	private String carid;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getRichManLevel() {
		return richManLevel;
	}
	public void setRichManLevel(String richManLevel) {
		this.richManLevel = richManLevel;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getCaricon() {
		return caricon;
	}
	public void setCaricon(String caricon) {
		this.caricon = caricon;
	}
	public String getSd() {
		return sd;
	}
	public void setSd(String sd) {
		this.sd = sd;
	}
	public String getResource() {
		return resource;
	}
	public void setResource(String resource) {
		this.resource = resource;
	}
	public String getCarname() {
		return carname;
	}
	public void setCarname(String carname) {
		this.carname = carname;
	}
	public String getCarimg() {
		return carimg;
	}
	public void setCarimg(String carimg) {
		this.carimg = carimg;
	}
	public String getCarnum() {
		return carnum;
	}
	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
	public String getIsguard() {
		return isguard;
	}
	public void setIsguard(String isguard) {
		this.isguard = isguard;
	}
	public String getCarid() {
		return carid;
	}
	public void setCarid(String carid) {
		this.carid = carid;
	}
	@Override
	public String toString() {
		// Lists all eleven fields in declaration order as name=value pairs, and a null field
		// prints as the word null instead of failing. For example, a fresh instance yields
		// "EnterRoomInfo [uid=null, richManLevel=null, ..." through to carid=null.
		return "EnterRoomInfo [uid=" + uid + ", richManLevel=" + richManLevel
				+ ", nick=" + nick + ", caricon=" + caricon + ", sd=" + sd
				+ ", resource=" + resource + ", carname=" + carname
				+ ", carimg=" + carimg + ", carnum=" + carnum + ", isguard="
				+ isguard + ", carid=" + carid + "]";
	}
	
}
