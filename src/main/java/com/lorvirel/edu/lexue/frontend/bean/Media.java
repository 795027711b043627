/*
 * Holds the name of one media item listed under a product on the details page.
 */
package com.lorvirel.edu.lexue.frontend.bean;

/**
 * 产品下的媒体
 */
public class Media {
	public String name;
}
