/*
 * A serializable record for one guard price option: id, name, price, active day count, discount, a
 * delete flag and two dates, all held as strings exactly as set. The flag and the dates have
 * setters but no getters, so they can be filled but not read back through this class.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class GuardPrice implements Serializable {
	private String id;
	private String name;
	private String price;
	private String activeDay;
	private String discount;
	private String delFlag;
	private String createDate;
	private String updateDate;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getActiveDay() {
		return activeDay;
	}
	public void setActiveDay(String activeDay) {
		this.activeDay = activeDay;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
