/*
 * A serializable holder for one goods entry: names and ids, icon, price, point and currency,
 * description, creation time, and two int fields, status and platformId. Every value goes in
 * through its setter with nothing checked or converted, so a null or malformed string is kept
 * exactly as given.
 */
package com.wellador.cyvideo.bean;

import java.io.Serializable;

public class GoodsList implements Serializable {
	private String id;
	private String goodsName;
	private String goodsId;
	private String goodsIcon;
	/**
	 * Price and point are text, so a caller that needs arithmetic parses them itself and must
	 * handle a null or non-numeric value.
	 */
	private String price;
	private String point;
	private String currency;
	private String description;
	private String createTime;
	/**
	 * status and platformId read as 0 until their setters run.
	 */
	private int status;
	private int platformId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}
}
