/*
 * Maps a web request to the attributes that BaseAccessDecisionManager checks, using resource,
 * authority and role data from the security service. It takes the first configured resource
 * pattern found in the servlet path, then the first of that resource's authorities whose pattern
 * is found in the full request URL. It returns that authority's roles, or else a single AUTH
 * attribute for the resource.
 */
package com.xc.opal.security.filter;

import com.xc.opal.base.utils.Regex;
import com.xc.opal.interfaces.factory.OpalInterfacesFactory;
import com.xc.opal.interfaces.security.ISecurityService;
import com.xc.opal.model.security.AuthorityModel;
import com.xc.opal.security.access.BaseConfigAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;

public class BaseInvocationSecurityMetadataSourceService implements FilterInvocationSecurityMetadataSource {

	/**
	 * Returns null, so Spring's startup validation of configured attributes has nothing to check.
	 */
	public Collection<ConfigAttribute> getAllConfigAttributes() {
		return null;
	}

	/**
	 * 匹配计算用户请求地址拥有的权限,过程如下：
	 *  1.先匹配得到用户请求的资源，取第一个符合请求正则表达式的资源
	 *  2.找出此资源下的所有权限定义AuthorityModel集合,然后再找出此请求地址匹配的权限AuthorityModel
	 *  3.若匹配的权限有对应的角色则返回这些角色，否则返回此资源的AUTH类型配置属性
	 */
	@SuppressWarnings("unchecked")
	public Collection<ConfigAttribute> getAttributes(Object object) throws IllegalArgumentException {
		FilterInvocation invocation = (FilterInvocation) object;
		// 得到请求的uri信息
		HttpServletRequest request = invocation.getHttpRequest();
		String url = invocation.getRequestUrl();
		String resUrl = getDealResourcesUrl(request, url);
		ISecurityService iSecurityService = OpalInterfacesFactory.instance().getISecurityService();
		/*
		 * 1.获得所有的权限信息（包含权限的资源、角色）
		 * a.resAuthsMap 是 key 为 有效资源 value是此资源下的所有权限
		 * b.authRoles 是 key 为权限ID value 是 与权限ID对应的角色集合(控制规则)
		 */
		Map<String, List<AuthorityModel>> resAuthsMap = iSecurityService.getAllResAuthorities();
		Map<String, Collection<ConfigAttribute>> authRoles = iSecurityService.getAllAuthorityRoles();
		String[] allRess = iSecurityService.getAllResourceStrings();
		// If there are no resources or no role map, the method returns null, the same result as a
		// request that matches no resource.
		if (allRess == null || allRess.length < 1 || authRoles == null) {
			return null;
		}
		String requestRes = null;
		// 2.查找请求是否在有效map中
		int resCount = allRess.length;
		for (int i = 0; i < resCount; i++) {
			if (StringUtils.isBlank(allRess[i])) {
				continue;
			}
			// The resource is matched against the servlet path, not the full URL that authorities
			// use later; e.g. with servlet path /user and URL /user/list?id=1, only /user is
			// tested here.
			if (Regex.find(resUrl, allRess[i])) {
				requestRes = allRess[i];
				break;// 取第一个匹配的资源
			}
		}
		// 资源路径未匹配上任何已有配置的资源则不受权限控制
		if (StringUtils.isNotBlank(requestRes)) {
			// 3.资源存在,则得到资源的权限列表
			List<AuthorityModel> resAuths = resAuthsMap.get(requestRes);// 获得此资源对应的权限集合
			if (resAuths == null || resAuths.size() < 1) {
				return null;
			}
			int authSize = resAuths.size();
			AuthorityModel authorityModel = null;
			Collection<ConfigAttribute> authRoleTemp = null;
			for (int i = 0; i < authSize; i++) {
				authorityModel = resAuths.get(i);
				if (StringUtils.isNotBlank(authorityModel.getAuthString())) {
					if (Regex.find(url, authorityModel.getAuthString())) {
						// Only the first authority whose pattern matches decides; if its id has no
						// entry in authRoles, the result is null and the fallback below applies.
						authRoleTemp = authRoles.get(authorityModel.getAuthId());
						break;
					}
				}
			}
			if (authRoleTemp != null && authRoleTemp.size() != 0) {
				return authRoleTemp;
			}
			authRoleTemp = new ArrayList<ConfigAttribute>();
			// Holds the resource string and all its authorities with type AUTH; the decision
			// manager's ROLE loop passes over it, so access then depends on the user's AUTH
			// authorities matching the URL.
			ConfigAttribute attribute = new BaseConfigAttribute(requestRes, "AUTH", resAuths);
			authRoleTemp.add(attribute);
			return authRoleTemp;
		} else {
			return null;
		}
	}

	public boolean supports(Class<?> clazz) {
		return true;
	}

	private String getDealResourcesUrl(HttpServletRequest request, String url) {
		return request.getServletPath();
	}

}
