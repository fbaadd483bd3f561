/*
 * Builds operation audit records for HTTP requests and queues them for saving. initAuditConfigs
 * loads the operation-type patterns from properties, and the audited URL patterns from the
 * spOperationAuditBizc bean, into static fields; isUrlNeedAudit then reads those fields. When a
 * user is present, addOperationAuditLog derives the log type, request data, result fields and
 * operation type from the RequestWrapper and the captured ResponseWrapper, then hands the finished
 * record to SpOperationAuditWorker on the task executor. getDealUrl splits the URI into project
 * context, bundle, REST controller and function, and getOperationType uses these parts to classify
 * the call.
 */
package com.xc.opal.security.helper;

import com.xc.opal.base.common.ApplicationHelper;
import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.base.utils.BaseUtils;
import com.xc.opal.base.utils.JsonUtil;
import com.xc.opal.base.utils.Regex;
import com.xc.opal.base.utils.StringClass;
import com.xc.opal.base.utils.thread.TaskExecutorHelper;
import com.xc.opal.base.web.WebBaseUtils;
import com.xc.opal.model.security.SecurityUserDetails;
import com.xc.opal.security.audit.bizc.ISpOperationAuditBizc;
import com.xc.opal.security.vo.SeOperationAuditLog;
import com.xc.opal.security.vo.SeOperationAuditUrls;
import com.xc.opal.security.vo.SeRequestUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonNode;

/**
 *
 * <b>中文类名：</b><br/> 系统用户操作审计日志过滤辅助类<br/>
 * <b>概要说明：</b><br/> 系统用户操作审计日志过滤辅助类<br/>
 *
 */
public class SpOperationAuditFilterHelper  {

	private static final Log logger = LogFactory.getLog(SpOperationAuditFilterHelper.class);

	/**
	 * These are default patterns for classifying a REST function name, and initAuditConfigs can
	 * replace each one from a property. "/save" appears under both add and update;
	 * getOperationType tests update first, so update decides a save.
	 */
	private static String AUDIT_OPERATION_TYPE_MACHE_DELETE = "/delete|/remove";
	private static String AUDIT_OPERATION_TYPE_MACHE_ADD = "/add|/save";
	private static String AUDIT_OPERATION_TYPE_MACHE_UPDATE = "/update|/save";
	private static String AUDIT_OPERATION_TYPE_MACHE_QUERY = "/query|/get";
	/**
	 * Read once at class load; if the property is blank, initAuditConfigs falls back to a pattern
	 * ending in operationAudit, which getLogType uses to tag log type "02".
	 */
	private static String OPERATION_AUDIT_FUNCTION_URL = ApplicationPropertyUtils.getContextProperty("SP_OPERATION_AUDIT_LOG_TYPE_AUDIT_URL");
	
	// REST消息的Content-Type
	private static final String CONTENT_TYPE_JSON = "application/json";
	
	// POST请求
	private static final String METHOD_POST = "POST";
	
	// GET请求
	private static final String METHOD_GET = "GET";
	
	// REST
	private static final String REST_KEY = "/rest/";
	
	// 审计地址
	public static String[] auditUrls;
	
	/**
	 * 初始化审计配置
	 */
	public static void initAuditConfigs(){
		// Changes the calling thread's context class loader to this class's loader, and it stays
		// changed after the method returns.
		Thread.currentThread().setContextClassLoader(SpOperationAuditFilterHelper.class.getClassLoader());
		String opTypeAdd = ApplicationPropertyUtils.getContextProperty("SP_OPERATION_AUDIT_TYPE_MACHE_ADD");
		if(StringUtils.isNotBlank(opTypeAdd)){
			AUDIT_OPERATION_TYPE_MACHE_ADD = opTypeAdd;
		}

		String opTypeDelete = ApplicationPropertyUtils.getContextProperty("SP_OPERATION_AUDIT_TYPE_MACHE_DELETE");
		if(StringUtils.isNotBlank(opTypeDelete)){
			AUDIT_OPERATION_TYPE_MACHE_DELETE = opTypeDelete;
		}
		String opTypeUpdate = ApplicationPropertyUtils.getContextProperty("SP_OPERATION_AUDIT_TYPE_MACHE_UPDATE");
		if(StringUtils.isNotBlank(opTypeUpdate)){
			AUDIT_OPERATION_TYPE_MACHE_UPDATE = opTypeUpdate;
		}
		String opTypeQuery = ApplicationPropertyUtils.getContextProperty("SP_OPERATION_AUDIT_TYPE_MACHE_QUERY");
		if(StringUtils.isNotBlank(opTypeQuery)){
			AUDIT_OPERATION_TYPE_MACHE_QUERY = opTypeQuery;
		}
		// Unlike the four type patterns, this one was already read at class load; the default
		// applies only when that read gave a blank value.
		if(StringUtils.isBlank(OPERATION_AUDIT_FUNCTION_URL)){
			OPERATION_AUDIT_FUNCTION_URL = "/supportsysparam/(.*operationAudit)";
		}
		// The bean is looked up by name, so the application context from ApplicationHelper must be
		// available before this runs.
		ISpOperationAuditBizc operationAuditBizc = (ISpOperationAuditBizc)ApplicationHelper.getApplicationContext().getBean("spOperationAuditBizc");
		List<SeOperationAuditUrls> auditUrlsAll = operationAuditBizc.getAllAuditUrls();
		// auditUrls is assigned only when the bean returns at least one row; with a null or empty
		// list it keeps its earlier value, which is null on the first call, and isUrlNeedAudit
		// then returns false for every URI.
		if(auditUrlsAll != null && auditUrlsAll.size() > 0){
			List<String> auditUrlList = new ArrayList<String>();
			List<String> noneAuditUrlList = new ArrayList<String>();
			int urlSize = auditUrlsAll.size();
			for (int i = 0; i < urlSize; i++) {
				SeOperationAuditUrls operationAuditUrls = auditUrlsAll.get(i);
				// Only rows flagged isAudit() add their function URL to auditUrls.
				if(operationAuditUrls.isAudit()){
					auditUrlList.add(operationAuditUrls.getFunctionUrl());
				} else {
					noneAuditUrlList.add(operationAuditUrls.getFunctionUrl());
				}
			}
			auditUrls = auditUrlList.toArray(new String[auditUrlList.size()]);
		}
	}
	
	/**
	 * 
	 * 记录操作审计日志
	 * <pre><b>方法描述：</b>
	 * 当前用户存在时，组装操作审计日志并异步保存
	 * </pre>
	 *
	 * @param requestWrapper requestWrapper
	 * @param responseWrapper responseWrapper
	 */
	public static void addOperationAuditLog(RequestWrapper requestWrapper,
			ResponseWrapper responseWrapper){
		// 获取用户安全权限对象
		SecurityUserDetails userDetails = WebBaseUtils.getBaseContext().getSecurityUserDetails();
		// 用户不为空，记录用户数据
		if(userDetails != null){
			// 组装用户操作日志信息
			// Built on the request thread while the wrappers are still valid; only saving runs
			// asynchronously.
			SeOperationAuditLog auditLog = getOperationAuditLogInfo(userDetails,requestWrapper,responseWrapper);
			
			// Saving happens on another thread, so a failure while saving doesn't reach the
			// request; with no user in the base context, nothing is logged at all.
			TaskExecutorHelper.execute(new SpOperationAuditWorker(auditLog));
		}
	}
	
	
	/**
	 * 
	 * 组装操作审计日志
	 * <pre><b>方法描述：</b>
	 * 组装操作审计日志
	 * </pre>
	 *
	 * @param userDetails 用户安全权限对象
	 * @param requestWrapper requestWrapper
	 * @param responseWrapper responseWrapper
	 * @return SeOperationAuditLog 操作审计日志
	 */
	private static SeOperationAuditLog getOperationAuditLogInfo(SecurityUserDetails userDetails,
			RequestWrapper requestWrapper,
			ResponseWrapper responseWrapper){
		// 日志信息
		SeOperationAuditLog auditLog = new SeOperationAuditLog();
		auditLog.setUserId(userDetails.getUserId());
		auditLog.setUserNo(userDetails.getUserAccount());
		auditLog.setUserName(userDetails.getUserName());
		auditLog.setDeptId(userDetails.getDeptId());
		auditLog.setDeptNo(userDetails.getDeptCode());
		auditLog.setDeptName(userDetails.getDeptName());
		auditLog.setOrgId(userDetails.getOrgId());
		auditLog.setOrgNo(userDetails.getOrgCode());
		auditLog.setOrgName(userDetails.getOrgName());
		auditLog.setUserIp(BaseUtils.getClientIpAddr(requestWrapper));
		// 前执行设置日志类型
		auditLog.setLogType(getLogType(requestWrapper,responseWrapper));
		auditLog.setOperationContent(getOperationContent(requestWrapper,responseWrapper));
		auditLog.setOperationData(getOperationData(requestWrapper,responseWrapper));
		// Index 0 is the result code, 1 the result data and 2 the failure hint; entries that the
		// method doesn't fill stay null.
		String[] opdataInfo = getOperationResultInfo(requestWrapper,responseWrapper);
		auditLog.setOperationResult(opdataInfo[0]);//操作成功01、操作失败02
		auditLog.setOperationResultData(opdataInfo[1]); //返回结果
		auditLog.setOperationException(opdataInfo[2]);
		// 前执行设置获取操作编码
		auditLog.setOperationType(getOperationType(requestWrapper,responseWrapper,auditLog.getOperationData()));
		auditLog.setOperationUrl(requestWrapper.getRequestURI());
		return auditLog;
	}
	

	/**
	 * 
	 * 获取操作内容
	 * <pre><b>方法描述：</b>
	 * 获取操作内容
	 * </pre>
	 *
	 * @param servletRequest servletRequest
	 * @param responseWrapper responseWrapper
	 * @return String 操作内容
	 */
	private static String getOperationContent(RequestWrapper servletRequest,
			ResponseWrapper responseWrapper) {
		// 操作内容
		String opContent = "";
		// 前执行设置功能模块
		SeRequestUrl requestUrl = getDealUrl(servletRequest);
		requestUrl.isSuccess();
		if(StringUtils.isBlank(opContent)){
			opContent = "默认模块";
		}
		return opContent;
	}
	
	/**
	 * 获取日志类型
	 * <pre><b>方法描述：</b>
	 * 获取日志类型
	 * </pre>
	 *
	 * @param requestWrapper  requestWrapper
	 * @param responseWrapper  responseWrapper
	 * @return 日志类型
	 */
	private static String getLogType(RequestWrapper requestWrapper,
			ResponseWrapper responseWrapper){
		// 日志类型
		String logType = "01";
		// 如果响应是二进制数据，则是文件下载
		if(responseWrapper.isCommitted() && StringUtils.isBlank(responseWrapper.getContentType())){
			return "03";
		} else {
			String url = requestWrapper.getRequestURI();
			// Otherwise a URI matching OPERATION_AUDIT_FUNCTION_URL gives "02", and any other URI
			// keeps "01".
			if(Regex.findCaseInsensitive(url, OPERATION_AUDIT_FUNCTION_URL)){
				return "02";
			}
		}
		return logType;
	}
	
	/**
	 * 获取请求操作数据
	 * <pre><b>方法描述：</b>
	 * 获取请求操作数据
	 * </pre>
	 *
	 * @param requestWrapper requestWrapper
	 * @param responseWrapper  responseWrapper
	 * @return String 请求数据
	 */
	private static String getOperationData(RequestWrapper requestWrapper,
			ResponseWrapper responseWrapper) {
		// 请求数据
		String reValues = null;
		// GET data is rebuilt from the parameter map as key=value pairs joined by "&", one pair
		// per value; for a=1 and b with values 2 and 3 it gives "a=1&b=2&b=3", in the map's key
		// order.
		if(isGetMethod(requestWrapper)){
			@SuppressWarnings("unchecked")
			Map<String, String[]> form = requestWrapper.getParameterMap();
			StringBuffer queryString = new StringBuffer("");
			String[] values = null;
			for (String key : form.keySet()) {
				values = form.get(key);
				for ( int i = 0; i < values.length; i++ ) {
					queryString.append(key + "=" + values[i] + "&");
				}
			}
			// 去掉末尾的"&"
			reValues = queryString.length() > 0 ? queryString.substring(0, queryString.length()-1) : "";
		} else if(isPostJsonMethod(requestWrapper)){
			// Both POST branches parse the body as JSON; a parse failure is logged and leaves the
			// data null, so getAuditString returns null.
			try {
				JsonNode params = JsonUtil.readTree(requestWrapper);
				reValues = params == null ? "" : params.toString();
			} catch (Exception e) {
				logger.error("操作过滤解析POST提交JSON格式异常！",e);
			}
		} else if(isPostMethod(requestWrapper)){
			try {
				JsonNode params = JsonUtil.readTree(requestWrapper);
				reValues = params == null ? "" : params.toString();
			} catch (Exception e) {
				logger.error("操作过滤解析POST提交JSON格式异常！",e);
			}
		}
		// Other requests, such as PUT or a POST without a Content-Type, leave the value null here.
		return getAuditString(reValues);
	}

	/**
	 * 请求结果信息
	 * <pre><b>方法描述：</b>
	 * 请求结果信息
	 * </pre>
	 *
	 * 0 - 操作是否成功
	 * 1 - 请求结果数据
	 * 2 - 失败提示信息
	 *
	 * @param servletRequest servletRequest
	 * @param responseWrapper responseWrapper
	 * @return String[] 请求结果数据
	 */
	private static String[] getOperationResultInfo(RequestWrapper servletRequest,
			ResponseWrapper responseWrapper){
		// 操作成功01、操作失败02
		String[] result = new String[3];
		// The code starts as success and becomes "02" only when the JSON body has a "successful"
		// key that isn't Boolean true; a non-JSON response gives a null map and stays "01" with no
		// data.
		result[0] = "01";
		// 获取响应
		Map mapJson = responseWrapper.getResponseResult();
		if(mapJson != null){
			if(mapJson.containsKey("successful")){
				boolean isSuccessful = false;
				// A value that isn't a Boolean, for example the string "true", counts as failure.
				if(mapJson.get("successful") instanceof Boolean){
					isSuccessful = (Boolean)mapJson.get("successful");
				}
				if(isSuccessful){
					result[0] = "01";
					result[1] = getAuditString(mapJson.get("resultValue"));	
				} else {
					result[0] = "02";
					result[2] = getAuditString((String)mapJson.get("resultHint"));   // 失败提示信息
				}
			} else {
				// JSON without a "successful" key counts as success and is stored through the
				// Map's toString, not as JSON text.
				result[0] = "01";
				result[1] = getAuditString(mapJson.toString());
			}
		}
		return result;
	}

	/**
	 * 获取操作类型
	 * <pre><b>方法描述：</b>
	 * 获取操作类型
	 * </pre>
	 *
	 * @param servletRequest servletRequest
	 * @param responseWrapper responseWrapper
	 * @param operationData 请求操作数据
	 * @return String 操作类型
	 */
	private static String getOperationType(RequestWrapper servletRequest,
			ResponseWrapper responseWrapper,
			String operationData) {
		//操作类型 新增01、修改02、删除03、查询04、页面请求05
		String opType = "04";  // 默认查询操作
		// The URI is parsed again here; if parsing fails, the default "04" is returned.
		SeRequestUrl requestUrl = getDealUrl(servletRequest);
		if(requestUrl.isSuccess()){	
			if(requestUrl.isRestRequest()){
				// rest格式请求
				String url = "/" + requestUrl.getControllerFunc();
				if(StringUtils.isNotBlank(url)){
					if(Regex.findCaseInsensitive(url, AUDIT_OPERATION_TYPE_MACHE_DELETE)){
						 // 删除
						opType = "03";
					} else if(Regex.findCaseInsensitive(url, AUDIT_OPERATION_TYPE_MACHE_UPDATE)){
						// 修改、更新或者保存（默认保存是更新）
						if(StringUtils.isNotBlank(operationData) && operationData.indexOf("mxVirtualId") >= 0) {
							opType = "01"; // 新增的保存
						} else {
							opType = "02"; // 更新的保存
						}
					} else if(Regex.findCaseInsensitive(url, AUDIT_OPERATION_TYPE_MACHE_ADD)){
						// 增加
						opType = "01"; 
					}  else if(Regex.findCaseInsensitive(url, AUDIT_OPERATION_TYPE_MACHE_QUERY)){
						// 查询
						opType = "04"; 
					}  else {
						// 默认为查询
						opType = "04"; 
					}
				}
			} else {
				// For non-REST requests, functionUrl holds the URI after the context path; a path
				// ending in .jsp, .html or .htm counts as a page request, "05".
				String url = requestUrl.getFunctionUrl();
				if(Regex.find(url, ".*\\.(jsp|html|htm)$")){
					opType = "05";
				}
			}
		} 
		return opType;
	}
	
	/**
	 * Converts through StringClass.getString and keeps at most 1333 characters, so a
	 * 2000-character body is stored as its first 1333; null input or a conversion error gives
	 * null.
	 */
	private static String getAuditString(Object data){
		if(data != null){
			try{
				String revalue = StringClass.getString(data);
				if(revalue.length() > 1333){
					return revalue.substring(0, 1333);
				} else {
					return revalue;
				}
			} catch (Exception e){
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 是否是GET请求
	 * <pre><b>方法描述：</b>
	 * 判断是否GET请求
	 * </pre>
	 *
	 * @param servletRequest servletRequest
	 * @return boolean true : GET请求提交  false :非GET请求提交
	 */
	private static boolean isGetMethod(RequestWrapper servletRequest){
		if(METHOD_GET.equalsIgnoreCase(servletRequest.getMethod() )){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是POST请求
	 * <pre><b>方法描述：</b>
	 * 判断是否POST请求
	 * </pre>
	 *
	 * @param servletRequest servletRequest
	 * @return boolean true : POST请求提交  false :非POST请求提交
	 */
	private static boolean isPostMethod(RequestWrapper servletRequest){
		// A POST counts here only when it declares a Content-Type.
		if(servletRequest.getContentType() != null){
			if(METHOD_POST.equalsIgnoreCase(servletRequest.getMethod() )){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否是POST Json提交请求
	 * <pre><b>方法描述：</b>
	 * 是否是POST Json提交请求
	 * </pre>
	 *
	 * @param servletRequest servletRequest
	 * @return boolean true : POST Json请求提交  false :非POST Json请求提交
	 */
	private static boolean isPostJsonMethod(RequestWrapper servletRequest){
		if(isPostMethod(servletRequest)){
			if(servletRequest.getContentType() != null){
				// This is exact case-insensitive equality, so "application/json;charset=UTF-8"
				// isn't a JSON POST here; it falls to the plain POST branch, which parses the body
				// the same way.
				if(CONTENT_TYPE_JSON.equalsIgnoreCase(servletRequest.getContentType())){
					return true;
				}
			}
		} 
		return false;
	}

	/**
	 * 
	 * 解析地址
	 * <pre><b>方法描述：</b>
	 * 解析地址
	 * </pre>
	 *
	 * @param servletRequest servletRequest
	 * @return SeRequestUrl 请求解析数据
	 */
	private static SeRequestUrl getDealUrl(RequestWrapper servletRequest){
		// 请求URL
		String url = servletRequest.getRequestURI();
		SeRequestUrl requestUrl = new SeRequestUrl();
		try{
			// 获得所属模块
			// /s/uas/uac/admin/login
			String context = servletRequest.getContextPath();
			// Strips the leading slash, so context path "/s" is stored as proContext "s".
			if(context.indexOf("/") == 0){
				// 去"/"
				context = context.substring(1);
			}
			// Skips the context path and the "/" after it; for "/s/uas/uac/admin/login" with context
			// "s", the tail is "uas/uac/admin/login" and the bundle is "uas".
			String bundleContextTemp = url.substring(servletRequest.getContextPath().length() + 1);
			// This throws when nothing follows the bundle segment; for example, "/s/uas" with
			// context "/s" leaves "uas" with no "/", and the catch below marks the result
			// unsuccessful.
			String bundleContext = bundleContextTemp.substring(0,bundleContextTemp.indexOf("/"));
			// 设置项目上下文
			requestUrl.setProContext(context);
			// 设置业务模块
			requestUrl.setBundleContext(bundleContext);
			// 是否是REST请求
			boolean isRest = isRestRequest(url);
			if(isRest){
				// The controller is the path segment after REST_KEY.
				String controllerTemp = url.substring(url.indexOf(REST_KEY)+REST_KEY.length());
				String controller = controllerTemp.substring(0,controllerTemp.indexOf("/"));
				// 获取接口
				requestUrl.setController(controller);
				// The function is what follows the controller after "/rest/".
				String conFunTemp = controllerTemp.substring(controller.length() + 1);
				// 有地址取？前面的内容
				if(conFunTemp.indexOf("?") > 0){
					conFunTemp = conFunTemp.substring(0, conFunTemp.indexOf("?"));
				}
				// 获取功能
				requestUrl.setControllerFunc(conFunTemp);
				requestUrl.setRestRequest(true);
			} else {
				// 设置非REST风格的请求
				requestUrl.setRestRequest(false);
				//　获取功能地址
				String funcUrl = url.substring(url.indexOf("/" + bundleContext + "/"));
				// 有地址取？前面的内容
				if(funcUrl.indexOf("?") > 0){
					funcUrl = funcUrl.substring(0, funcUrl.indexOf("?"));
				}
				// 请求地址
				requestUrl.setFunctionUrl(funcUrl);
			}
			// 设置路径请求地址
			requestUrl.setFunctionUrl(url.substring(requestUrl.getProContext().length()+1));
		} catch (Exception e){
			// A parse error keeps the fields set so far and marks the result unsuccessful, so
			// callers check isSuccess() before using the parts.
			requestUrl.setSuccess(false);
			logger.error("审计过滤解析地址异常！【"+url+"】",e);
		}
		return requestUrl;
	}

	/**
	 * 外部接口请求url解析
	 * <pre><b>方法描述：</b>
	 * 外部接口请求url解析
	 * </pre>
	 *
	 * @param url 请求URL
	 * @return boolean 是否REST风格接口请求 true：REST风格的请求
	 */
	private static boolean isRestRequest(String url){
		if(Regex.find(url, REST_KEY)){
			return true;
		} 
		return false;
	}

	/**
	 * 判断是否需要审计
	 * <pre><b>方法描述：</b>
	 * 判断请求地址是否需要审计
	 * </pre>
	 *
	 * @param httpRequest 请求对象
	 * @return boolean true：记录日志 false: 不需要记录
	 */
	public static boolean isUrlNeedAudit(HttpServletRequest httpRequest){
		String requetUrl = httpRequest.getRequestURI();
		// Returns true on the first pattern in auditUrls that Regex.find matches; until
		// initAuditConfigs has loaded any pattern, no URI is audited.
		if(auditUrls != null){
			int noCount = auditUrls.length;
			for (int i = 0; i < noCount; i++) {
				if(Regex.find(requetUrl, auditUrls[i])){
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
