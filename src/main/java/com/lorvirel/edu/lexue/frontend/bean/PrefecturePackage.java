/*
 * Wraps the zone reply, whose "info" object maps onto PackageData.
 */
package com.lorvirel.edu.lexue.frontend.bean;

/**
 * 专区详情应答
 */
public class PrefecturePackage {
	public PackageData info;
}
