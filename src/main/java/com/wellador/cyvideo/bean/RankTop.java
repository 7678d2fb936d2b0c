/*
 * One row of a rank feed as RankSaxHandler fills it: each of the five string fields takes the text
 * of the matching child element, and any element missing from the row leaves its field null.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class RankTop implements Serializable {
	private String sid;
	private String uid;
	private String username;
	private String imgurl;
	private String expurl;
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getExpurl() {
		return expurl;
	}
	public void setExpurl(String expurl) {
		this.expurl = expurl;
	}
}
