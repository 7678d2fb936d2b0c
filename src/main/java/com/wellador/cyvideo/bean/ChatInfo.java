/*
 * Carries one chat message as mutable fields: sender and receiver ids, a type code, time, names,
 * gift, car and emoji data, and the spoken text. Only getSpeak does more than store or return a
 * value. It strips smile tags from the text on each read and leaves the stored field unchanged.
 */
package com.wellador.cyvideo.bean;

public class ChatInfo {
	private String carNum;
	
	private String richManLevel;

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getRichManLevel() {
		return richManLevel;
	}

	public void setRichManLevel(String richManLevel) {
		this.richManLevel = richManLevel;
	}

	/**
	 * Reads and writes the same carNum field as getCarNum and setCarNum, so a value set through
	 * either pair is seen by both.
	 */
	public String getcarNum() {
		return carNum;
	}

	public void setcarNum(String num) {
		this.carNum = num;
	}

	public String getCarUrl() {
		return carUrl;
	}

	public void setCarUrl(String car) {
		this.carUrl = car;
	}

	private int to_uid;
	private int from_uid;
	private int type;
	private String time;
	private String who;
	private String who2;// 副用户
	private String gifturl;
	private int giftnum;
	private String carUrl;

	private String emoji;
	private String speak;

	public int getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(int to_uid) {
		this.to_uid = to_uid;
	}

	public int getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public String getGifturl() {
		return gifturl;
	}

	public void setGifturl(String url) {
		this.gifturl = url;
	}

	public int getGiftnum() {
		return giftnum;
	}

	public void setGiftnum(int num) {
		this.giftnum = num;
	}

	public String getEmoji() {
		return emoji;
	}

	public void setEmoji(String emoji) {
		this.emoji = emoji;
	}

	/**
	 * Requires speak to be set, since a null value fails at indexOf.
	 */
	public String getSpeak() {
		String cc=speak;
		int openIndex = cc.indexOf("[smile=");
		int closeIndex = cc.indexOf("][/smile]");
		// Strips tags only when both markers appear and the closing one starts past index 5.
		// replace then drops every copy of both markers, so "hi[smile=3][/smile]" becomes "hi3",
		// while text with only one marker comes back unchanged.
		if (openIndex >= 0 && closeIndex > 5) {
			cc = cc.replace("[smile=", "");
			cc = cc.replace("][/smile]", "");
		}
		return cc;
	}

	public void setSpeak(String speak) {
		this.speak = speak;
	}

	public String getWho2() {
		return who2;
	}

	public void setWho2(String who2) {
		this.who2 = who2;
	}
}
