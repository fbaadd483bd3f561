package com.xc.opal.base.web;

import com.xc.opal.base.BaseConstans;
import com.xc.opal.base.utils.PatternMatchUtils;
import com.xc.opal.model.base.WebBaseContext;
import com.xc.opal.security.SecurityConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public class WebBaseUtils {

	/**
	 * The login context of the current request's session; an empty one when nobody is logged in.
	 */
	public static WebBaseContext getBaseContext() {
		HttpServletRequest request = WebBaseContextRequestHandler.getHttpServletRequest();
		// getSession(false), so that reading the context never creates a session.
		HttpSession session = request == null ? null : request.getSession(false);
		Object context = session == null ? null : session.getAttribute(BaseConstans.LOGIN_INFO);
		if (context instanceof WebBaseContext) {
			return (WebBaseContext) context;
		}
		// Returns a fresh empty context each call; it is not stored in the session.
		return new WebBaseContext();
	}

	/**
	 * Keeps the requested URL, relative to the context path, unless it matches an excluded pattern.
	 */
	public static void setValidRequestUrlInSession(HttpServletRequest request, String[] excludeUrls) {
		// Context-relative path. Excludes are matched before the query string is added, so
		// patterns never see the query.
		String url = request.getServletPath() + StringUtils.defaultString(request.getPathInfo());
		if (PatternMatchUtils.simpleMatch(excludeUrls, url)) {
			return;
		}
		if (StringUtils.isNotBlank(request.getQueryString())) {
			url = url + "?" + request.getQueryString();
		}
		// getSession() creates a session if none exists yet.
		request.getSession().setAttribute(SecurityConstants.SECURITY_FIRST_URF_KEY, url);
	}

	public static String getValidRequetUrlFromSession(HttpServletRequest request) {
		// Null when there is no session; none is created here.
		HttpSession session = request.getSession(false);
		return session == null ? null : (String) session.getAttribute(SecurityConstants.SECURITY_FIRST_URF_KEY);
	}

}
