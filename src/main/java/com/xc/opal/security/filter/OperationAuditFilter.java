/*
 * Records an audit log for selected HTTP requests when the SP_OPERATION_AUDIT property is "true".
 * Setup happens once in init: it loads a regex of URIs to skip and prepares the helper's audit
 * rules. A request that is not skipped and that the helper marks for audit runs through request
 * and response wrappers. The helper then logs it from those wrappers, and the captured body is
 * copied to the real response. Every other request passes straight through.
 */
package com.xc.opal.security.filter;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.security.helper.RequestWrapper;
import com.xc.opal.security.helper.ResponseWrapper;
import com.xc.opal.security.helper.SpOperationAuditFilterHelper;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OperationAuditFilter implements Filter{
	
	private static final Log logger = LogFactory.getLog(OperationAuditFilter.class);
	
	private  String freeMachPattenValue = null;
	
	private boolean isNeedAudit = false;
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		//初始化..
		try {
			String isOperationAudit = ApplicationPropertyUtils.getContextProperty("SP_OPERATION_AUDIT");
			
			if(StringUtils.isNotBlank(isOperationAudit) && isOperationAudit.equalsIgnoreCase("true")){
				
				freeMachPattenValue = ApplicationPropertyUtils.getContextProperty("SP_OPERATION_AUDIT_FREE_MACHE_PATTEN_VALUE");
				if(StringUtils.isBlank(freeMachPattenValue)){
					// The default matches whole URIs ending in the listed static extensions, such
					// as "/app/main.js" but not "/app/list.do". Its empty last alternative also
					// matches a URI that ends in a bare dot.
					freeMachPattenValue = ".*\\.(js|css|gif|jpg|ico|png|eot|svg|swf|xsl|)$";
				}
				//初始化
				SpOperationAuditFilterHelper.initAuditConfigs();
				// The flag is set only after the rules load. Any exception leaves auditing off and
				// is only logged, so the filter still starts and passes everything through.
				isNeedAudit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("初始化操作审计过滤器异常!", e);
		}
	}



	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		if(!isNeedAudit){
			chain.doFilter(request, response);
			return;
		}
		
		RequestWrapper wrapperRequest = null;
		ResponseWrapper responseWrapper = null;
		if (request instanceof HttpServletRequest) {

			HttpServletRequest httpRequest = (HttpServletRequest) request;
			
			HttpServletResponse httpResponse = (HttpServletResponse) response;
			
			String requestUrl = httpRequest.getRequestURI();
			
			// Pattern.matches requires the whole URI to match, not just a part of it.
			if(Pattern.matches(this.freeMachPattenValue, requestUrl)){
				
				chain.doFilter(request, response);
				return;
			}
			
			/**
			 * 全局配置检查
			 */
			if(SpOperationAuditFilterHelper.isUrlNeedAudit(httpRequest)){
				
				wrapperRequest = new RequestWrapper(httpRequest);
				responseWrapper = new ResponseWrapper (httpResponse);
				try {
					chain.doFilter(wrapperRequest, responseWrapper);
					
					// The chain wrote into the wrapper, so the log is recorded first and the
					// captured body is copied to the client after. A failure in either step is
					// rethrown as a ServletException, and a logging failure means the body is
					// never copied.
					SpOperationAuditFilterHelper.addOperationAuditLog(wrapperRequest, responseWrapper);
					response.getOutputStream().write(responseWrapper.getResponseData());
					response.getOutputStream().flush();
				} catch (Exception e) {
					logger.error("操作过滤审计异常!", e);
					
					throw new ServletException(e);
				}
			}
			else{
				
				chain.doFilter(request, response);
				return;
			}
		}
		else{
			chain.doFilter(request, response);
		}
	}

	/**
	 * Nothing is held that needs releasing.
	 */
	@Override
	public void destroy() {


	}

}
