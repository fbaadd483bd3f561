/*
 * Calls BaseAccessDecisionManager.decide for one GET of /admin/list.do with users built by user();
 * returning normally means access is granted, and the refusing cases expect AccessDeniedException.
 * Rules come as a BaseConfigAttribute of type ROLE, naming a role, or of type AUTH, naming a URL
 * pattern.
 */
package com.xc.opal.security.filter;

import com.xc.opal.model.security.SecurityUserDetails;
import com.xc.opal.security.access.BaseConfigAttribute;
import com.xc.opal.security.authority.BaseGrantedAuthorityImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.FilterInvocation;

public class BaseAccessDecisionManagerTest {

	private final BaseAccessDecisionManager manager = new BaseAccessDecisionManager();

	private final FilterInvocation request = new FilterInvocation("/admin/list.do", "GET");

	private final List<ConfigAttribute> roleRule = Arrays.<ConfigAttribute>asList(new BaseConfigAttribute("ADMIN", "ROLE"));

	private final List<ConfigAttribute> authRule = Arrays.<ConfigAttribute>asList(new BaseConfigAttribute("/admin", "AUTH"));

	/**
	 * The same authority list is put on the details and on the token; isSys sets the system-user
	 * flag.
	 */
	private Authentication user(boolean isSys, GrantedAuthority... authorities) {
		SecurityUserDetails details = new SecurityUserDetails();
		details.setUserAccount("u1");
		details.setSys(isSys);
		Collection<GrantedAuthority> auths = new ArrayList<GrantedAuthority>(Arrays.asList(authorities));
		details.setAuthorities(auths);
		return new UsernamePasswordAuthenticationToken(details, null, auths);
	}

	@Test
	public void systemUserPassesAnyRule() {
		// The user has no authority at all, yet the system flag alone is expected to pass.
		manager.decide(user(true), request, roleRule);
	}

	@Test
	public void roleRuleAdmitsHolderOfTheRole() {
		manager.decide(user(false, new BaseGrantedAuthorityImpl("ADMIN", "ROLE", false)), request, roleRule);
	}

	@Test
	public void authRuleAdmitsMatchingPattern() {
		// The authority's "/admin/list" occurs in the request URL "/admin/list.do"; the refused
		// case uses "/report", which does not.
		manager.decide(user(false, new BaseGrantedAuthorityImpl("/admin/list", "AUTH", false)), request, authRule);
	}

	@Test(expected = AccessDeniedException.class)
	public void roleRuleRefusesOtherRole() {
		manager.decide(user(false, new BaseGrantedAuthorityImpl("CLERK", "ROLE", false)), request, roleRule);
	}

	@Test(expected = AccessDeniedException.class)
	public void authRuleRefusesPatternNotInUrl() {
		manager.decide(user(false, new BaseGrantedAuthorityImpl("/report", "AUTH", false)), request, authRule);
	}

	@Test(expected = AccessDeniedException.class)
	public void principalThatIsNoUserIsRefused() {
		// The principal is a plain String, not SecurityUserDetails, and carries no authorities.
		manager.decide(new UsernamePasswordAuthenticationToken("anonymousUser", null), request, authRule);
	}

}
