/*
 * Loads a user for Spring Security and first applies an extra check chosen by the request's
 * j_login_way parameter. Way 01 verifies a QR-code token and way 02 an SMS code. For both, a
 * successful check puts the MD5 of the token in as the user's password and clears the salt. Way 03
 * compares a code kept in the session with one the request supplies. An unknown user raises
 * UsernameNotFoundException. Otherwise a user in status "02" is unlocked once the configured
 * unfreeze time has passed, and the user's authorities are loaded with ROLE_USER added.
 */
package com.xc.opal.security.filter;

import com.xc.opal.base.utils.BaseUtils;
import com.xc.opal.base.web.WebBaseContextRequestHandler;
import com.xc.opal.interfaces.factory.OpalInterfacesFactory;
import com.xc.opal.interfaces.isc.ISecurityCfgService;
import com.xc.opal.interfaces.security.ISecurityService;
import com.xc.opal.model.security.SecurityUserDetails;
import com.xc.opal.security.authority.BaseGrantedAuthorityImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class BaseUserDetailsService implements UserDetailsService {

	@Autowired
	private DataSource dataSource;
	
	
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		Collection<GrantedAuthority> auths = new ArrayList<GrantedAuthority>();
		ISecurityService iSecurityService = OpalInterfacesFactory.instance().getISecurityService();
		ISecurityCfgService iSecurityCfgService = OpalInterfacesFactory.instance().getISecurityCfgService();
		// The user is loaded before the code checks, so for ways 01 and 02 a failed code throws a
		// login error before an unknown name is ever reported.
		SecurityUserDetails securityUserDetails = iSecurityService.getUserModel(username);
		HttpServletRequest httpServletRequest = WebBaseContextRequestHandler.getHttpServletRequest();
		// The request comes from a thread-bound holder; when none is set, no login-way check runs.
		if(httpServletRequest != null){
			String _jLoginWay = httpServletRequest.getParameter("j_login_way");
			// A null or empty j_login_way matches no branch, so an ordinary password login skips
			// straight to the user checks.
			if(!"".equals(_jLoginWay)){
				if("01".equals(_jLoginWay)){
					String _token = httpServletRequest.getParameter("j_password");
					Map<String, Object> resultMap = OpalInterfacesFactory.instance().getIAccountHandlerService().verifyQrCodeToken(_token);
					// The holder is cleared right after verification and before the result is
					// examined.
					WebBaseContextRequestHandler.removeHttpServletRequest();
					if(!(Boolean)(resultMap.get("success"))){
						throw new RuntimeException("登录错误");
					}else if(securityUserDetails != null){
						// The returned details then carry the token's digest as the password with
						// no salt.
						securityUserDetails.setUserPassword(BaseUtils.encoderMd5(_token));
						securityUserDetails.setSalt(null);
					}
				}
				else if("02".equals(_jLoginWay)){
					String _token = httpServletRequest.getParameter("j_password");
					String _randomCode = httpServletRequest.getParameter("j_random_code");
					// SMS verification receives the username, the code sent in j_password and the
					// j_random_code value.
					Map<String, Object> resultMap = OpalInterfacesFactory.instance().getIAccountHandlerService().verifySmsCodeToken(username, _token, _randomCode);
					WebBaseContextRequestHandler.removeHttpServletRequest();
					if(!(Boolean)(resultMap.get("success"))){
						throw new RuntimeException("登录错误");
					}else if(securityUserDetails != null){
						securityUserDetails.setUserPassword(BaseUtils.encoderMd5(_token));
						securityUserDetails.setSalt(null);
					}
				}
				else if(StringUtils.equalsIgnoreCase(_jLoginWay, "03")){
					// getSession() creates a session if there is none. A missing j_validate_code
					// attribute rejects the login, and the match ignores case.
					Object _validateCodeVal = httpServletRequest.getSession().getAttribute("j_validate_code");
					String _validateCode = _validateCodeVal == null ? null : _validateCodeVal.toString();
					String _randomCode = httpServletRequest.getParameter("j_random_code");
					if(_validateCode == null || !StringUtils.equalsIgnoreCase(_validateCode, _randomCode)){
						throw new RuntimeException("验证码错误");
					}
				}
			}
		}
        if (securityUserDetails == null) {
            throw new UsernameNotFoundException(new StringBuilder("用户账号【").append(username).append("】不存在！").toString());
        }else{
        	if ("02".equals(securityUserDetails.getStatus()) && iSecurityCfgService.getAccountUnfreezeTime() > 0) {
        		Date now= new Date();
        		long diffTime = now.getTime() - securityUserDetails.getLockTime().getTime();
        		System.out.println(diffTime);
        		// The unfreeze setting is in minutes: 30 gives 1,800,000 ms, so an account locked
        		// 31 minutes ago (1,860,000 ms) is unlocked in the store and in the returned
        		// details.
        		if(diffTime > iSecurityCfgService.getAccountUnfreezeTime()*60*1000){
        			OpalInterfacesFactory.instance().getIUserService().unLockUser(securityUserDetails.getUserId());
        			securityUserDetails.setAccountNonLocked(true);
        		}
        	}
        	auths = iSecurityService.loadUserAuthoritiesByAccount(username);
        	GrantedAuthority roleUserAuth = new BaseGrantedAuthorityImpl("ROLE_USER",false); 
        	// The collection comes from loadUserAuthoritiesByAccount and must accept additions;
        	// every loaded user ends up with ROLE_USER.
        	auths.add(roleUserAuth);
        	//将角色授权加入用户信息
        	securityUserDetails.setAuthorities(auths);
        }
        return securityUserDetails;
	}

	
	/**
	 * <code>setDataSource</code> sets the dataSource property
	 * @param dataSource The dataSource to set
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	
	/**
	 * <code>getDataSource</code> returns the dataSource.
	 * @return The dataSource
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	

}
