/*
 * Holds the order number of a created order.
 */
package com.lorvirel.edu.lexue.frontend.bean;

/**
 * 生成的订单
 */
public class OrderProduct {
	public String orderNum;
}
