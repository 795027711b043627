/*
 * Holds the ID of a logged-in user.
 */
package com.lorvirel.edu.lexue.frontend.bean;

/**
 * 登录用户
 */
public class User {
	public String huanid;
}
