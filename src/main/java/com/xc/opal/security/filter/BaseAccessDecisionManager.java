/*
 * Decides whether an authenticated user may reach a web request, using the attributes built by the
 * metadata source. A principal that is not a SecurityUserDetails is denied, while empty attributes
 * or a system user pass. Otherwise the user passes if a held ROLE authority equals a required ROLE
 * attribute, or if a held AUTH authority, used as a pattern, is found in the request URL. If
 * neither holds, the attempt is logged and access is denied.
 */
package com.xc.opal.security.filter;

import com.xc.opal.base.utils.Regex;
import com.xc.opal.model.security.SecurityUserDetails;
import com.xc.opal.security.access.BaseConfigAttribute;
import com.xc.opal.security.authority.BaseGrantedAuthorityImpl;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.FilterInvocation;

public class BaseAccessDecisionManager implements AccessDecisionManager {
	private static Logger logger = LoggerFactory.getLogger(BaseAccessDecisionManager.class);

	public void decide(Authentication authentication, Object object, Collection<ConfigAttribute> configAttributes)
			throws AccessDeniedException, InsufficientAuthenticationException {
		Object principal = authentication.getPrincipal();
		SecurityUserDetails user = null;
		if (principal == null || !(principal instanceof SecurityUserDetails)) {
			throw new AccessDeniedException("无权限访问！");
		} else {
			user = (SecurityUserDetails) authentication.getPrincipal();
		}
		// 无访问规则或系统预置用户直接放行
		if (configAttributes == null || configAttributes.size() == 0 || user.isSys()) {
			return;
		} else {
			Iterator<ConfigAttribute> ite = configAttributes.iterator();
			BaseGrantedAuthorityImpl authorityImpl = null;
			String needRole = null;
			ConfigAttribute configAttr = null;
			while (ite.hasNext()) {
				configAttr = ite.next();
				// Scanning stops at the first attribute that is not a BaseConfigAttribute, which
				// leaves only the URL check; attributes of other types, such as AUTH, are passed
				// over here.
				if (!(configAttr instanceof BaseConfigAttribute)) {
					break;
				}
				BaseConfigAttribute ca = (BaseConfigAttribute) configAttr;
				if ("ROLE".equals(ca.getType())) {
					//0.如果是角色控制的资源，任意属于相应角色的用户都可以进行访问
					needRole = ca.getAttribute();
					for (GrantedAuthority ga : authentication.getAuthorities()) {
						// If a ROLE attribute is present, any authority that is not a
						// BaseGrantedAuthorityImpl causes a ClassCastException here.
						authorityImpl = (BaseGrantedAuthorityImpl) ga;
						if ("ROLE".equals(authorityImpl.getType())) {
							if (needRole.equals(ga.getAuthority())) {
								return;
							}
						}
					}
				}
			}
			FilterInvocation invocation = (FilterInvocation) object;
			String url = invocation.getRequestUrl();
			for (GrantedAuthority ga : authentication.getAuthorities()) {
				// This loop instead ends at the first authority of another type, so AUTH
				// authorities after it are not checked.
				if (!(ga instanceof BaseGrantedAuthorityImpl)) {
					break;
				}
				authorityImpl = (BaseGrantedAuthorityImpl) ga;
				if ("AUTH".equals(authorityImpl.getType())) {
					if (Regex.find(url, ga.getAuthority())) {
						return;
					}
				}
			}
			if (logger.isInfoEnabled()) {
				logger.info(new StringBuilder("**********当前用户【").append(user.getUserAccount()).append("】没有权限访问请求地址【")
						.append(url).append("】！！**************").toString());
			}
			throw new AccessDeniedException("无权限访问！");
		}

	}

	/**
	 * Both supports methods accept everything, so this manager is used for any attribute and any
	 * secured type.
	 */
	public boolean supports(ConfigAttribute attribute) {
		return true;
	}

	public boolean supports(Class<?> clazz) {
		return true;
	}

}
