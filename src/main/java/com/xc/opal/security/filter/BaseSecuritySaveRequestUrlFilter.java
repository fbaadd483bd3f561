/*
 * Servlet filter that, before passing each request down the chain, asks WebBaseUtils to record the
 * request URL in the session, along with the exclusion list built from the configured excludeUrl.
 */
package com.xc.opal.security.filter;

import com.xc.opal.base.web.WebBaseUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.GenericFilterBean;

/**
 * 存储用户最后一次有效的访问地址
 */
public class BaseSecuritySaveRequestUrlFilter extends GenericFilterBean {

	private static Logger logger = LoggerFactory.getLogger(BaseSecuritySaveRequestUrlFilter.class);
	private String includeUrl = null;
	private String excludeUrl = null;

	private String[] includeUrlArray = null;
	private String[] excludeUrlArray = null;

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;

		// A failure while recording is logged and not rethrown, so the request still goes on down
		// the chain.
		try {
			WebBaseUtils.setValidRequestUrlInSession(httpRequest, excludeUrlArray);
		} catch (Exception e) {
			logger.error(new StringBuilder("记录有效的访问地址异常！url=").append(httpRequest.getRequestURI()).toString(), e);
		}
		chain.doFilter(request, response);
	}

	public String getIncludeUrl() {
		return includeUrl;
	}

	public void setIncludeUrl(String includeUrl) {
		this.includeUrl = includeUrl;
	}

	public String getExcludeUrl() {
		return excludeUrl;
	}

	public void setExcludeUrl(String excludeUrl) {
		this.excludeUrl = excludeUrl;
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuilder("保存有效请求地址---->excludeUrl=").append(excludeUrl).toString());
		}
		// The comma split does not trim, e.g. "/a, /b" gives "/a" and " /b"; a blank value keeps
		// the earlier array, which starts as null.
		if (StringUtils.isNotBlank(excludeUrl)) {
			excludeUrlArray = excludeUrl.split(",");
		}
	}

}
