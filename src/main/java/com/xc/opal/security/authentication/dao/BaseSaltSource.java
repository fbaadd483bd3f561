/*
 * Supplies the password salt for Spring's DAO authentication from the user's own salt field, and
 * returns null for a null user or a blank salt.
 */
package com.xc.opal.security.authentication.dao;

import com.xc.opal.model.security.SecurityUserDetails;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.core.userdetails.UserDetails;

public class BaseSaltSource implements SaltSource {
	
	public Object getSalt(UserDetails user) {
		if (user == null) {
			return null;
		}
		SecurityUserDetails userDetails = (SecurityUserDetails) user;
		if (StringUtils.isNotBlank(userDetails.getSalt())) {
			return userDetails.getSalt();
		}
		return null;
	}

}
