/*
 * Adds audit logging ahead of Spring's standard security-context logout, and writes the record
 * only when the USER_LOGIN_LOGOUT_CONFIG property is exactly "true".
 */
package com.xc.opal.security.authentication.logout;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.model.security.SecurityUserDetails;
import com.xc.opal.security.authentication.bizc.IUserLoginBizc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler;

public class BaseSecurityContextLogoutHandler extends SecurityContextLogoutHandler {

	@Autowired
	private IUserLoginBizc userLoginBizc;

	@Override
	public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		String loginConfig = ApplicationPropertyUtils.getContextProperty("USER_LOGIN_LOGOUT_CONFIG");
		if ("true".equals(loginConfig) && authentication != null) {
			// 用户退出日志记录
			SecurityUserDetails user = (SecurityUserDetails) authentication.getPrincipal();
			// This runs before super.logout so the session id is read while the session still
			// exists, because the parent can invalidate it.
			userLoginBizc.logoutLog(user.getUserAccount(), request.getSession().getId());
		}
		super.logout(request, response, authentication);
	}

}
