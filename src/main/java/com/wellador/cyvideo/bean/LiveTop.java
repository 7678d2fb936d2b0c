/*
 * A serializable record for one top live entry: a channel id, image and link URLs, host id and
 * name, plus num, time, fromtype, property and two spare expand fields. Every field is a string
 * with a plain getter and setter, and no value is parsed, trimmed or checked, so null and empty
 * strings pass through unchanged.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class LiveTop implements Serializable {
	private String channelid;
	private String imgurl;
	private String linkurl;
	private String hostid;
	private String hostname;
	/**
	 * num and time stay text, so a caller that sorts or counts by them must parse them and allow
	 * for null.
	 */
	private String num;
	private String time;
	private String fromtype;
	private String property;
	private String expand1;
	private String expand2;
	public String getChannelid() {
		return channelid;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public String getHostid() {
		return hostid;
	}
	public void setHostid(String hostid) {
		this.hostid = hostid;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getFromtype() {
		return fromtype;
	}
	public void setFromtype(String fromtype) {
		this.fromtype = fromtype;
	}
	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public String getExpand1() {
		return expand1;
	}
	public void setExpand1(String expand1) {
		this.expand1 = expand1;
	}
	public String getExpand2() {
		return expand2;
	}
	public void setExpand2(String expand2) {
		this.expand2 = expand2;
	}
}
