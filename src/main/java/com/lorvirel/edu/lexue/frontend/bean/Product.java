/*
 * A bean for a product or zone being bought; saveOrder reads pid, price, paymode and mediaProperty
 * from it to build the order request.
 */
package com.lorvirel.edu.lexue.frontend.bean;

/**
 * 产品
 */
public class Product {
	public String pid;
	public String pname;
	public String poster;
	/** "true" when bought */
	public String deal;
	public String mediaProperty;
	public String saletype;
	/** percentage, e.g. "80" */
	public String discount;
	/**
	 * Sent as the order price through String.valueOf, so 12.5f becomes "12.5".
	 */
	public float price;
	public String paymode;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getMediaProperty() {
		return mediaProperty;
	}

	public void setMediaProperty(String mediaProperty) {
		this.mediaProperty = mediaProperty;
	}

	public String getPaymode() {
		return paymode;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}
}
