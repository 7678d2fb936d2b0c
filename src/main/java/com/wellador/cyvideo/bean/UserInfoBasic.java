/*
 * A serializable profile record with about two dozen string fields, from uid, birthday and sex to
 * nick, level, silver and jifen. Only uid, birthday, sex and nick can be read back through
 * getters; the rest are set, held and written out along with the object when it is serialized. No
 * value is parsed or checked, so numbers such as level, height and weight stay text and may be
 * null.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class UserInfoBasic implements Serializable {
	private String uid;
	private String birthday;
	private String constellation;
	private String sex;
	/**
	 * Measures such as weight, bwh and height are stored as text, so their format is whatever the
	 * setter was given.
	 */
	private String weight;
	private String silver;
	private String blood;
	private String photo;
	private String intro;
	private String city;
	private String sign;
	private String signup_time;
	private String stid;
	private String level;
	private String bwh;
	private String height;
	private String area;
	private String nick;
	private String facebook;
	private String province;
	/**
	 * account and passport sit beside the profile fields in the same serializable object, so
	 * anything that serializes it writes them too.
	 */
	private String account;
	private String passport;
	private String jifen;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public void setSilver(String silver) {
		this.silver = silver;
	}
	public void setBlood(String blood) {
		this.blood = blood;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setSignup_time(String signup_time) {
		this.signup_time = signup_time;
	}
	public void setStid(String stid) {
		this.stid = stid;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setBwh(String bwh) {
		this.bwh = bwh;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public void setJifen(String jifen) {
		this.jifen = jifen;
	}
}
