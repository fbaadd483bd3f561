/*
 * One function URL under a bundle context, with its name, remark, type and an audit switch. Of all
 * the fields, only functionUrl and audit have getters. The rest are set and kept.
 */
package com.xc.opal.security.vo;

/**
 * A row of SP_OPERATION_AUDIT_URLS.
 */
public class SeOperationAuditUrls {

	private String id;
	private String bundleContext;
	private String functionUrl;
	private String functionName;
	private String remark;
	private String functionType;
	/**
	 * A primitive boolean, so it is false until setAudit(true) is called.
	 */
	private boolean audit;

	public void setId(String id) {
		this.id = id;
	}

	public void setBundleContext(String bundleContext) {
		this.bundleContext = bundleContext;
	}

	public String getFunctionUrl() {
		return functionUrl;
	}

	public void setFunctionUrl(String functionUrl) {
		this.functionUrl = functionUrl;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setFunctionType(String functionType) {
		this.functionType = functionType;
	}

	public boolean isAudit() {
		return audit;
	}

	public void setAudit(boolean audit) {
		this.audit = audit;
	}

}
