/*
 * Serializable holder for one car record. Every field is kept as text, prices, cycle and times
 * included, so no number or date parsing happens here, and an unset field reads as null. The
 * getters and setters pass values in and out unchanged, with no checks.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class CarInfo implements Serializable {
	private String id;
	private String name;
	private String icon;
	private String image;
	private String resource;
	private String description;
	private String price;
	private String cycle;
	private String type;
	private String status;
	private String orderid;
	private String createTime;
	private String endTime;
	private String buyPrice;
	private String way;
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
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setResource(String resource) {
		this.resource = resource;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getBuyPrice() {
		return buyPrice;
	}
	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
}
