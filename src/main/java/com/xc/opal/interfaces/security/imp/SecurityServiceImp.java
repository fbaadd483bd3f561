/*
 * Reads users, resources, authorities and role bindings from the sp_ tables with JdbcTemplate, for
 * login and URL access control. getUserModel builds one user with department and organisation
 * details joined from sp_base_org_unit. loadUserAuthoritiesByAccount gives that user's roles plus
 * the URLs of the authorities those roles hold. The three getAll methods return the whole rule
 * set: resource patterns, each pattern's authorities, and each authority id's roles. Every call
 * queries the database afresh.
 */
package com.xc.opal.interfaces.security.imp;

import com.xc.opal.base.utils.BaseUtils;
import com.xc.opal.interfaces.security.ISecurityService;
import com.xc.opal.model.security.AuthorityModel;
import com.xc.opal.model.security.SecurityUserDetails;
import com.xc.opal.security.SecurityConstants;
import com.xc.opal.security.access.BaseConfigAttribute;
import com.xc.opal.security.authority.BaseGrantedAuthorityImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;

@Service
public class SecurityServiceImp implements ISecurityService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public SecurityUserDetails getUserModel(String userAccount) {
		// Left joins keep a user with no department or organisation; the joined codes and names
		// then read null. The department columns are aliased dept_code and dept_name so the mapper
		// can tell them from the organisation's org_code and org_name.
		String sql = "SELECT t.*,t1.org_code as dept_code,t1.org_name as dept_name,t2.org_code,t2.org_name FROM sp_user t "
				+ "left join sp_base_org_unit t1 on t.base_dept_id = t1.org_id "
				+ "left join sp_base_org_unit t2 on t.base_org_id = t2.org_id "
				+ "where t.user_account = ? ";
		List<SecurityUserDetails> users = jdbcTemplate.query(sql, new Object[] { userAccount }, new RowMapper<SecurityUserDetails>() {
			public SecurityUserDetails mapRow(ResultSet rs, int rowNum) throws SQLException {
				SecurityUserDetails user = new SecurityUserDetails();
				user.setUserId(rs.getString("user_id"));
				user.setUserAccount(rs.getString("user_account"));
				user.setUserName(rs.getString("user_name"));
				user.setUserPassword(rs.getString("user_password"));
				user.setSalt(rs.getString("salt"));
				user.setStatus(rs.getString("status"));
				user.setLockTime(rs.getTimestamp("lock_time"));
				// "1" or "true" in is_sys marks a system user; any other value, null included,
				// does not.
				user.setSys(BaseUtils.getStrBooleanValue(rs.getString("is_sys")));
				user.setDeptId(rs.getString("base_dept_id"));
				user.setDeptCode(rs.getString("dept_code"));
				user.setDeptName(rs.getString("dept_name"));
				user.setOrgId(rs.getString("base_org_id"));
				user.setOrgCode(rs.getString("org_code"));
				user.setOrgName(rs.getString("org_name"));
				// 状态02为锁定
				user.setAccountNonLocked(!"02".equals(user.getStatus()));
				return user;
			}
		});
		// An unknown account gives null. If several rows match, only the first is returned.
		return users.isEmpty() ? null : users.get(0);
	}

	@Override
	public String[] getAllResourceStrings() {
		// Longest pattern first, so the most specific resource matches first.
		List<String> resources = jdbcTemplate.queryForList("SELECT res_url FROM sp_resource order by length(res_url) desc", String.class);
		// An empty table gives an empty array.
		return resources.toArray(new String[resources.size()]);
	}

	@Override
	public Map<String, List<AuthorityModel>> getAllResAuthorities() {
		// Ordering by res_url keeps each resource's rows together, and within a resource the
		// longest authority URL comes first. With ^/report/ holding '/report/view' and '/report/',
		// the list is ['/report/view', '/report/'].
		String sql = "SELECT r.res_url, a.auth_id, a.auth_url FROM sp_authority a join sp_resource r on a.res_id = r.res_id "
				+ "order by r.res_url, length(a.auth_url) desc";
		// LinkedHashMap keeps resources in query order, so iteration follows res_url order.
		Map<String, List<AuthorityModel>> resAuths = new LinkedHashMap<String, List<AuthorityModel>>();
		for (Map<String, Object> row : jdbcTemplate.queryForList(sql)) {
			// The list is created on a resource's first row and appended to on later rows. Because
			// of the inner join, a resource with no authority never appears as a key.
			resAuths.computeIfAbsent((String) row.get("res_url"), key -> new ArrayList<AuthorityModel>())
					.add(new AuthorityModel((String) row.get("auth_id"), (String) row.get("auth_url")));
		}
		return resAuths;
	}

	@Override
	public Map<String, Collection<ConfigAttribute>> getAllAuthorityRoles() {
		Map<String, Collection<ConfigAttribute>> authRoles = new LinkedHashMap<String, Collection<ConfigAttribute>>();
		// Each row adds one ROLE-typed attribute under its authority id, so an authority bound to
		// two roles gets two entries. With no order by, their order is whatever the database
		// returns.
		for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT auth_id, role_name FROM sp_role_authority")) {
			authRoles.computeIfAbsent((String) row.get("auth_id"), key -> new ArrayList<ConfigAttribute>())
					.add(new BaseConfigAttribute((String) row.get("role_name"), SecurityConstants.SECURITY_GRANTED_AUTHORITY_TYPE_ROLE));
		}
		return authRoles;
	}

	@Override
	public Collection<GrantedAuthority> loadUserAuthoritiesByAccount(String userAccount) {
		Collection<GrantedAuthority> auths = new ArrayList<GrantedAuthority>();
		List<String> roles = jdbcTemplate.queryForList("SELECT ur.role_name FROM sp_user_role ur join sp_user u on ur.user_id = u.user_id "
				+ "where u.user_account = ?", String.class, userAccount);
		for (String role : roles) {
			// Roles are added first, each typed ROLE. The authority URLs below follow, typed AUTH,
			// in the same collection.
			auths.add(new BaseGrantedAuthorityImpl(role, SecurityConstants.SECURITY_GRANTED_AUTHORITY_TYPE_ROLE, false));
		}
		// distinct keeps an authority URL once even when several of the user's roles hold it. A
		// user with ADMIN and REPORTER gets /admin/ and /report/ once each.
		List<String> authUrls = jdbcTemplate.queryForList("SELECT distinct a.auth_url FROM sp_authority a "
				+ "join sp_role_authority ra on a.auth_id = ra.auth_id join sp_user_role ur on ra.role_name = ur.role_name "
				+ "join sp_user u on ur.user_id = u.user_id where u.user_account = ?", String.class, userAccount);
		for (String authUrl : authUrls) {
			auths.add(new BaseGrantedAuthorityImpl(authUrl, SecurityConstants.SECURITY_GRANTED_AUTHORITY_TYPE_AUTH, false));
		}
		// An unknown account, or one with no roles, gives an empty collection, not null.
		return auths;
	}

}
