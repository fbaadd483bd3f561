/*
 * Handles a failed login. For a bad-credentials error it looks up the user named in the j_username
 * parameter and raises that user's password error count. It locks the account once the count
 * reaches the configured auto-lock limit. It then answers in one of two ways: with callback=true
 * it writes a script calling parent.callback with false and the escaped error message; otherwise
 * it forwards to the login page with the exception kept as a request attribute.
 */
package com.xc.opal.security.authentication;

import com.xc.opal.interfaces.factory.OpalInterfacesFactory;
import com.xc.opal.interfaces.security.ISecurityService;
import com.xc.opal.model.security.SecurityUserDetails;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.WebAttributes;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class BaseAuthenticationFailureHandler implements AuthenticationFailureHandler {

	@Override
	public void onAuthenticationFailure(HttpServletRequest request,
										HttpServletResponse response,
										AuthenticationException exception) throws IOException, ServletException {
		if(exception instanceof BadCredentialsException){
    		ISecurityService iSecurityService = OpalInterfacesFactory.instance().getISecurityService();
			SecurityUserDetails securityUserDetails = iSecurityService.getUserModel(request.getParameter("j_username"));
			//修改密码错误次数为自增1,并获得密码错误次数
			int errors = OpalInterfacesFactory.instance().getIUserService().addPassErrors(securityUserDetails.getUserId());
			// The comparison is >=, so with a limit of 5 the fifth failed attempt since the
			// counter was last reset locks the account.
			if(errors >= OpalInterfacesFactory.instance().getISecurityCfgService().getAutoLockedNum()){
				// 锁定此用户并保存锁定时间
				OpalInterfacesFactory.instance().getIUserService().lockUser(securityUserDetails.getUserId());
			}
		}
		String callback = request.getParameter("callback");
		if("true".equals(callback)){
			// 转义后写入脚本字符串
			String msg = StringEscapeUtils.escapeJavaScript(exception.getMessage());
			response.getWriter().write(new StringBuilder().append("<script>").
					append("parent.callback('false','").
					append(msg).
					append("');").
					append("</script>").
					toString());
		}else{
			// Storing the exception under WebAttributes.AUTHENTICATION_EXCEPTION lets the
			// forwarded login page read the failure reason from the request.
			request.setAttribute(WebAttributes.AUTHENTICATION_EXCEPTION, exception);
			request.getRequestDispatcher("/login1.jsp?error=true").forward(request, response);
		}
	}
}
