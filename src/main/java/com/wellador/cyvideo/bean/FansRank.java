/*
 * Holds one user's entry in a ranked list as nineteen String properties covering coin, experience
 * and level progress, rich-man level and title, singer level and title, guard and VIP data, nick
 * and uid. Each setter stores its argument as given and each getter returns it, so no field is
 * validated, derived from another or defaulted, and unset fields read as null. The class is
 * Serializable and declares the same fields as NFansRank without sharing a type with it.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class FansRank implements Serializable {
	/**
	 * Numeric-looking values such as coin are kept as text, so a caller must parse them before any
	 * arithmetic and must handle a null or non-numeric string itself.
	 */
	private String coin;
	private String currentLevelExperience;
	private String currentRichLevelValue;
	private String experience;
	private String experienceLevelUp;
	private String guardLevel;
	private String nick;
	/**
	 * Because rank is a String, sorting entries by it compares text, and "10" sorts before "2", so
	 * order by the parsed number instead.
	 */
	private String rank;
	private String richManLevel;
	/**
	 * richManLevelUp, richManStart and richManValue are stored separately from richManLevel, and
	 * nothing here keeps them consistent when one of them changes.
	 */
	private String richManLevelUp;
	private String richManStart;
	private String richManTitle;
	private String richManValue;
	private String singerLevel;
	private String singerTitle;
	private String titleLevel;
	private String uid;
	private String vip;
	private String vipLevel;

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getCurrentLevelExperience() {
		return currentLevelExperience;
	}

	public void setCurrentLevelExperience(String currentLevelExperience) {
		this.currentLevelExperience = currentLevelExperience;
	}

	public String getCurrentRichLevelValue() {
		return currentRichLevelValue;
	}

	public void setCurrentRichLevelValue(String currentRichLevelValue) {
		this.currentRichLevelValue = currentRichLevelValue;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getExperienceLevelUp() {
		return experienceLevelUp;
	}

	public void setExperienceLevelUp(String experienceLevelUp) {
		this.experienceLevelUp = experienceLevelUp;
	}

	public String getGuardLevel() {
		return guardLevel;
	}

	public void setGuardLevel(String guardLevel) {
		this.guardLevel = guardLevel;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRichManLevel() {
		return richManLevel;
	}

	public void setRichManLevel(String richManLevel) {
		this.richManLevel = richManLevel;
	}

	public String getRichManLevelUp() {
		return richManLevelUp;
	}

	public void setRichManLevelUp(String richManLevelUp) {
		this.richManLevelUp = richManLevelUp;
	}

	public String getRichManStart() {
		return richManStart;
	}

	public void setRichManStart(String richManStart) {
		this.richManStart = richManStart;
	}

	public String getRichManTitle() {
		return richManTitle;
	}

	public void setRichManTitle(String richManTitle) {
		this.richManTitle = richManTitle;
	}

	public String getRichManValue() {
		return richManValue;
	}

	public void setRichManValue(String richManValue) {
		this.richManValue = richManValue;
	}

	public String getSingerLevel() {
		return singerLevel;
	}

	public void setSingerLevel(String singerLevel) {
		this.singerLevel = singerLevel;
	}

	public String getSingerTitle() {
		return singerTitle;
	}

	public void setSingerTitle(String singerTitle) {
		this.singerTitle = singerTitle;
	}

	public String getTitleLevel() {
		return titleLevel;
	}

	public void setTitleLevel(String titleLevel) {
		this.titleLevel = titleLevel;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

}
