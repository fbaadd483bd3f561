/*
 * Reads the servlet request bound to the current thread through Spring's RequestContextHolder, and
 * removes that binding.
 */
package com.xc.opal.base.web;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The current thread's request, as Spring's RequestContextListener binds it.
 */
public class WebBaseContextRequestHandler {

	public static HttpServletRequest getHttpServletRequest() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// On a thread with no bound attributes, or with attributes that are not servlet ones, the
		// answer is null. WebBaseUtils.getBaseContext handles that case.
		if (attributes instanceof ServletRequestAttributes) {
			return ((ServletRequestAttributes) attributes).getRequest();
		}
		return null;
	}

	public static void removeHttpServletRequest() {
		// Afterwards getHttpServletRequest returns null on this thread until a request is bound
		// again.
		RequestContextHolder.resetRequestAttributes();
	}

}
