/*
 * The logged-in user plus a map of common details, kept in the session.
 * WebBaseUtils.getBaseContext returns a new empty instance when the session holds none, so
 * getSecurityUserDetails can be null.
 */
package com.xc.opal.model.base;

import com.xc.opal.model.security.SecurityUserDetails;

import java.util.Map;

/**
 * The logged-in user's context kept in the session.
 */
public class WebBaseContext {

	private SecurityUserDetails securityUserDetails;

	private Map<String, Object> commonInfo;

	public SecurityUserDetails getSecurityUserDetails() {
		return securityUserDetails;
	}

	public void setSecurityUserDetails(SecurityUserDetails securityUserDetails) {
		this.securityUserDetails = securityUserDetails;
	}

	public void setCommonInfo(Map<String, Object> commonInfo) {
		this.commonInfo = commonInfo;
	}

}
