/*
 * Holds the product list of a category together with a count field.
 */
package com.lorvirel.edu.lexue.frontend.bean;

import java.util.List;

/**
 * 分类下的产品列表
 */
public class ProductList {
	public int count;
	public List<Product> info;
}
