/*
 * Sends requests without a logged-in session to a session-timeout page. Init reads a
 * comma-separated list of URL patterns to exclude. Each request's servlet path is matched against
 * those patterns. An excluded path passes straight through. Any other path continues only if an
 * existing session holds a WebBaseContext under the login key, and otherwise it is forwarded to
 * /sessiontimeout.jsp.
 */
package com.xc.opal.security.filter;

import com.xc.opal.base.BaseConstans;
import com.xc.opal.base.utils.PatternMatchUtils;
import com.xc.opal.model.base.WebBaseContext;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 会话超时过滤器
 *
 */
public class SessionTimeoutFilter implements Filter  {
	
	private static Logger logger = LoggerFactory.getLogger(SessionTimeoutFilter.class);
	
	//不过滤的url匹配规则,可配置多个，所以用逗号分隔
	private String[] excludeUrls;

	
	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest request = (HttpServletRequest)req;
		HttpServletResponse response = (HttpServletResponse)res;
		
		//取请求的Servlet路径作为匹配的url
		String url = this.getRequestUrl(request);
		
		if(logger.isDebugEnabled()){
			logger.debug("URL="+url);
		}
		
		boolean filter = this.isSessionTimeoutUrl(url);
		
		if(logger.isDebugEnabled()){
			logger.debug("isFilter="+filter);
		}
		
		if(!filter){
			chain.doFilter(request, response);
			return;
		}
		
		WebBaseContext context = null;
		
		//获取用户信息
		if(request.getSession(false) != null){
			// getSession(false) never creates a session. A missing session, or a login value that
			// is not a WebBaseContext, counts as timed out.
			Object obj = request.getSession(false).getAttribute(BaseConstans.LOGIN_INFO);
			if(obj instanceof WebBaseContext){
				context = (WebBaseContext)obj;
			}
		}
		
		if(context == null){
			// Forwarding ends the request here, so the chain is not continued.
			request.getRequestDispatcher("/sessiontimeout.jsp").forward(request, response);
		}else{
			chain.doFilter(request, response);
		}
		
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String excludeUrl_ = filterConfig.getInitParameter("excludeUrl");
		
		if(excludeUrl_ != null){
			String[] bases = excludeUrl_.split(",");
			this.excludeUrls = new String[bases.length];
			for(int i = 0; i<bases.length; i++){
				this.excludeUrls[i] = bases[i].trim();
			}
		}

	}

	@Override
	public void destroy() {

		
	}
	
	/**
	 * True means the URL needs a logged-in session; the method is protected so a subclass can
	 * change the rule.
	 */
	protected boolean isSessionTimeoutUrl(String url) {
		return !(PatternMatchUtils.simpleMatch(excludeUrls, url));
	}

	
	/**
	 * Uses only the servlet path, without the context path or path info; under a "*.do" mapping
	 * "/app/user/list.do" yields "/user/list.do".
	 */
	private String getRequestUrl(HttpServletRequest req) {
		StringBuffer sb = new StringBuffer();
		sb.append(req.getServletPath());
		return sb.toString();
	}

}
