package com.xc.opal.base;

/**
 * Keys shared by the platform's modules.
 */
public class BaseConstans {

	/**
	 * 会话中登录用户上下文的键
	 */
	public static final String LOGIN_INFO = "LOGIN_INFO";

}
