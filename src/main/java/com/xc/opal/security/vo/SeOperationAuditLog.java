/*
 * One audit entry with its parts: who acted (user, department, organisation and client IP), what
 * was called (URL, type, content and data sent) and how it ended (result, returned data and any
 * exception text). Every field is a plain string that starts null. None is checked or defaulted
 * here. toString shows them all for logging.
 */
package com.xc.opal.security.vo;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A row of SP_OPERATION_AUDIT_LOG.
 */
public class SeOperationAuditLog {

	/**
	 * Like every field here, it stays null until its setter is called.
	 */
	private String logType;
	/**
	 * The user fields come in id, number and name form, and so do the department and organisation
	 * fields below.
	 */
	private String userId;
	private String userNo;
	private String userName;
	private String deptId;
	private String deptNo;
	private String deptName;
	private String orgId;
	private String orgNo;
	private String orgName;
	/**
	 * Only text is stored; the class does no check of the address form.
	 */
	private String userIp;
	private String operationResult;
	/**
	 * The content, data, result data and exception fields hold free text of any length the caller
	 * gives.
	 */
	private String operationContent;
	private String operationData;
	private String operationResultData;
	private String operationException;
	private String operationUrl;
	private String operationType;

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public void setOrgNo(String orgNo) {
		this.orgNo = orgNo;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getOperationResult() {
		return operationResult;
	}

	public void setOperationResult(String operationResult) {
		this.operationResult = operationResult;
	}

	public String getOperationContent() {
		return operationContent;
	}

	public void setOperationContent(String operationContent) {
		this.operationContent = operationContent;
	}

	public String getOperationData() {
		return operationData;
	}

	public void setOperationData(String operationData) {
		this.operationData = operationData;
	}

	public String getOperationResultData() {
		return operationResultData;
	}

	public void setOperationResultData(String operationResultData) {
		this.operationResultData = operationResultData;
	}

	public String getOperationException() {
		return operationException;
	}

	public void setOperationException(String operationException) {
		this.operationException = operationException;
	}

	public String getOperationUrl() {
		return operationUrl;
	}

	public void setOperationUrl(String operationUrl) {
		this.operationUrl = operationUrl;
	}

	/**
	 * operationType can be set but has no getter, so it is read back only through toString.
	 */
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	@Override
	public String toString() {
		// Reflection lists every declared field, null ones included, in the form
		// SeOperationAuditLog@hash[logType=<null>,userId=...].
		return ToStringBuilder.reflectionToString(this);
	}

}
