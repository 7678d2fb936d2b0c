package com.wellador.cyvideo.bean;

import java.io.Serializable;

/**
 * Serializable holder for one gift record. Every field is text, including num, cost and the send
 * time, so an unset field reads null and any arithmetic needs parsing outside this class. The
 * accessors copy values in and out unchanged.
 */
public class GiftRecord implements Serializable {
	private String id;
	private String sendtime;
	private String uid;
	private String num;
	private String cost;
	private String giftname;
	private String icon;
	private String username;
	private String richvalue;
	private String sid;
	private String ts;
	private String receiverNick;
	private String receiver;
	private String type;
	private String vip;
	private String richManTitle;
	private String richManStart;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getGiftname() {
		return giftname;
	}
	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setRichvalue(String richvalue) {
		this.richvalue = richvalue;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getReceiverNick() {
		return receiverNick;
	}
	public void setReceiverNick(String receiverNick) {
		this.receiverNick = receiverNick;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public void setRichManTitle(String richManTitle) {
		this.richManTitle = richManTitle;
	}
	public void setRichManStart(String richManStart) {
		this.richManStart = richManStart;
	}
}
