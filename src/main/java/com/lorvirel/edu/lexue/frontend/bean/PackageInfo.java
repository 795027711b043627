/*
 * A serializable bean for a zone package, with a base price, a discount percentage and four period
 * prices. The buy dialog in DialogUtil copies the chosen period's price into price and that
 * period's key into paymode. After the dialog has run, these two fields therefore reflect the
 * user's last selection rather than the values the server sent.
 */
package com.lorvirel.edu.lexue.frontend.bean;

import java.io.Serializable;

/**
 * 专区产品包信息：价格按包月、包季、半年、包年
 */
public class PackageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String class_key_id;
	private String class_name;
	private String mediaProperty;
	private boolean deal;
	private String is_free;
	/**
	 * The buy dialog overwrites this with the price of the selected period, so the order request
	 * sends the period price.
	 */
	private float price;
	/** percentage; 0 and 100 mean no discount */
	private int discount;
	/**
	 * After the buy dialog has run, this holds one of "month", "season", "halfyear" or "year".
	 */
	private String paymode;
	/**
	 * The buy dialog shows this price as its first row, and that row is selected by default.
	 */
	private float month_price;
	private float season_price;
	private float halfyear_price;
	private float year_price;

	public String getClass_key_id() {
		return class_key_id;
	}

	public void setClass_key_id(String class_key_id) {
		this.class_key_id = class_key_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getMediaProperty() {
		return mediaProperty;
	}

	public void setMediaProperty(String mediaProperty) {
		this.mediaProperty = mediaProperty;
	}

	public boolean getDeal() {
		return deal;
	}

	public void setDeal(boolean deal) {
		this.deal = deal;
	}

	public String getIs_free() {
		return is_free;
	}

	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public String getPaymode() {
		return paymode;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public float getMonth_price() {
		return month_price;
	}

	public void setMonth_price(float month_price) {
		this.month_price = month_price;
	}

	public float getSeason_price() {
		return season_price;
	}

	public void setSeason_price(float season_price) {
		this.season_price = season_price;
	}

	public float getHalfyear_price() {
		return halfyear_price;
	}

	public void setHalfyear_price(float halfyear_price) {
		this.halfyear_price = halfyear_price;
	}

	public float getYear_price() {
		return year_price;
	}

	public void setYear_price(float year_price) {
		this.year_price = year_price;
	}
}
