/*
 * One row of the buy dialog: a period label, its price, and a selection flag that the dialog's
 * click handler keeps true for exactly one row.
 */
package com.lorvirel.edu.lexue.frontend.bean;

/**
 * 专区的一种包时支付方式（包月、包季……）
 */
public class PayTypeInfo {
	private boolean selected;
	private String payType;
	private float price;

	public PayTypeInfo(String payType, float price) {
		this.payType = payType;
		this.price = price;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getPayType() {
		return payType;
	}

	public float getPrice() {
		return price;
	}
}
