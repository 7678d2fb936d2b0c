/*
 * Gathers a user's account figures as Strings, including amount, flower, followme, a rich level
 * and an experience level each with pre, value and next companions, plus nested UserInfoBasic and
 * Vip objects. Accessors store and return values as given, with no parsing or checks, and unset
 * fields read as null.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

/**
 * Serializing an instance also writes userInfoBasic and vip. When either is non-null, its class
 * must be serializable or the write throws NotSerializableException.
 */
public class UserInfoM implements Serializable {

	private String amount;
	private String level;
	private String followme;
	private String explevel;
	private String flower;
	private String richlevel;
	private UserInfoBasic userInfoBasic;
	private Vip vip;
	/**
	 * The richlevelpre, richlevelvalue and richlevelnext fields are set independently, and nothing
	 * here relates them to one another or to richlevel. The same holds for the three explevel
	 * companions.
	 */
	private String richlevelpre;
	private String richlevelvalue;
	private String richlevelnext;
	private String explevelpre;
	private String explevelvalue;
	private String explevelnext;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFollowme() {
		return followme;
	}

	public void setFollowme(String followme) {
		this.followme = followme;
	}

	public String getExplevel() {
		return explevel;
	}

	public void setExplevel(String explevel) {
		this.explevel = explevel;
	}

	public String getFlower() {
		return flower;
	}

	public void setFlower(String flower) {
		this.flower = flower;
	}

	public String getRichlevel() {
		return richlevel;
	}

	public void setRichlevel(String richlevel) {
		this.richlevel = richlevel;
	}

	/**
	 * Returns the held UserInfoBasic itself, so changes made through it show up in this object
	 * too.
	 */
	public UserInfoBasic getUserInfoBasic() {
		return userInfoBasic;
	}

	public void setUserInfoBasic(UserInfoBasic userInfoBasic) {
		this.userInfoBasic = userInfoBasic;
	}

	public Vip getVip() {
		return vip;
	}

	public void setVip(Vip vip) {
		this.vip = vip;
	}

	public String getRichlevelpre() {
		return richlevelpre;
	}

	public void setRichlevelpre(String richlevelpre) {
		this.richlevelpre = richlevelpre;
	}

	public String getRichlevelvalue() {
		return richlevelvalue;
	}

	public void setRichlevelvalue(String richlevelvalue) {
		this.richlevelvalue = richlevelvalue;
	}

	public String getRichlevelnext() {
		return richlevelnext;
	}

	public void setRichlevelnext(String richlevelnext) {
		this.richlevelnext = richlevelnext;
	}

	public String getExplevelpre() {
		return explevelpre;
	}

	public void setExplevelpre(String explevelpre) {
		this.explevelpre = explevelpre;
	}

	public String getExplevelvalue() {
		return explevelvalue;
	}

	public void setExplevelvalue(String explevelvalue) {
		this.explevelvalue = explevelvalue;
	}

	public String getExplevelnext() {
		return explevelnext;
	}

	public void setExplevelnext(String explevelnext) {
		this.explevelnext = explevelnext;
	}
}
