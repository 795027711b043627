/*
 * Holds one category of a zone: its ID and its display name.
 */
package com.lorvirel.edu.lexue.frontend.bean;

/**
 * 专区下的分类
 */
public class ClassInfo {
	public String classid;
	public String name;
}
