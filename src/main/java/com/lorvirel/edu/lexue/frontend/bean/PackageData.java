/*
 * Holds the data of a zone: its category list, its package info and a picture that has an icon
 * field.
 */
package com.lorvirel.edu.lexue.frontend.bean;

import java.util.List;

/**
 * 专区数据：分类、专区产品包信息和背景图
 */
public class PackageData {
	public List<ClassInfo> info;
	public PackageInfo packageInfo;
	public PictureInfo pictureInfo;

	public static class PictureInfo {
		public String icon;
	}
}
