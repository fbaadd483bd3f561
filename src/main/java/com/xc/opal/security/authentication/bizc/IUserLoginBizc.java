package com.xc.opal.security.authentication.bizc;

import javax.servlet.http.HttpServletRequest;

/**
 * Login and logout audit records, keyed by user account and servlet session id.
 */
public interface IUserLoginBizc {
	/**
	 * 登录日志记录
	 * @param request
	 * @param userAccount
	 */
	void loginLog(HttpServletRequest request, String userAccount);

	/**
	 * 退出日志记录
	 * @param userAccount
	 * @param sessionId
	 */
	void logoutLog(String userAccount, String sessionId);
}
