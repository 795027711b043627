package com.lorvirel.edu.lexue.frontend.util;

public class ConstantUtil {
	/** 当前用户的欢网 ID，登录后设置，退出专区时清空 */
	public static String HUAN_ID = "";
	/** true 时连接测试服务器 */
	public static final boolean IS_TEST = false;
	/** 合作方 logo：0 无，1 7PO，2 HDP，3 小米 */
	public static int COLLBORAT_LOGO_INDEXT = 0;
}
