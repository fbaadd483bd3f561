package com.xc.opal.interfaces.security;

import com.xc.opal.model.security.AuthorityModel;
import com.xc.opal.model.security.SecurityUserDetails;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.GrantedAuthority;

/**
 * Users, resources, authorities and roles for login and URL access control.
 */
public interface ISecurityService {

	/**
	 * 获取用户信息（含部门、单位），账号不存在时返回null
	 */
	SecurityUserDetails getUserModel(String userAccount);

	/**
	 * 所有资源的URL匹配规则
	 */
	String[] getAllResourceStrings();

	/**
	 * key为资源URL匹配规则，value为此资源下的权限
	 */
	Map<String, List<AuthorityModel>> getAllResAuthorities();

	/**
	 * key为权限ID，value为此权限绑定的角色
	 */
	Map<String, Collection<ConfigAttribute>> getAllAuthorityRoles();

	/**
	 * 用户的角色（ROLE）及其角色的权限（AUTH）
	 */
	Collection<GrantedAuthority> loadUserAuthoritiesByAccount(String userAccount);

}
