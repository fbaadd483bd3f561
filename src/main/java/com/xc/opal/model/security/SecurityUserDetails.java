/*
 * Spring Security's UserDetails, filled by getUserModel from an sp_user row together with the
 * user's department and organisation. The account name and the stored password serve as username
 * and password. Expiry, credential expiry and enabled are always true, so only the lock flag can
 * refuse a login. Authorities stay null until setAuthorities is called.
 */
package com.xc.opal.model.security;

import java.util.Collection;
import java.util.Date;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The logged-in user with the department and organisation the user belongs to.
 */
public class SecurityUserDetails implements UserDetails {

	/**
	 * A fixed id, because UserDetails is Serializable and instances can be stored in a session.
	 */
	private static final long serialVersionUID = -3179560185621834417L;

	/**
	 * The database id, distinct from the account name used to log in.
	 */
	private String userId;
	private String userAccount;
	private String userName;
	/**
	 * The user_password value as stored; getPassword hands it to Spring unchanged.
	 */
	private String userPassword;
	/**
	 * The salt column's value; nothing in this class uses it.
	 */
	private String salt;
	/**
	 * 用户状态，02为锁定
	 */
	private String status;
	/**
	 * When the account was locked; unLockUser sets the column back to null.
	 */
	private Date lockTime;
	/**
	 * True when is_sys holds "1" or "true".
	 */
	private boolean isSys;
	private String deptId;
	private String deptCode;
	private String deptName;
	private String orgId;
	private String orgCode;
	private String orgName;
	/**
	 * Starts true; getUserModel sets it false when status is "02".
	 */
	private boolean accountNonLocked = true;
	/**
	 * null until setAuthorities is called.
	 */
	private Collection<GrantedAuthority> authorities;

	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	public void setAuthorities(Collection<GrantedAuthority> authorities) {
		this.authorities = authorities;
	}

	@Override
	public String getPassword() {
		return userPassword;
	}

	@Override
	public String getUsername() {
		// The login account, not the display name userName, is the Spring username.
		return userAccount;
	}

	@Override
	public boolean isAccountNonExpired() {
		// Fixed at true, like isCredentialsNonExpired and isEnabled below, so none of them can
		// refuse a login.
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		// Set from status when the row is loaded. Later changes to status do not update it.
		return accountNonLocked;
	}

	public void setAccountNonLocked(boolean accountNonLocked) {
		this.accountNonLocked = accountNonLocked;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getLockTime() {
		return lockTime;
	}

	public void setLockTime(Date lockTime) {
		this.lockTime = lockTime;
	}

	public boolean isSys() {
		return isSys;
	}

	public void setSys(boolean isSys) {
		this.isSys = isSys;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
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

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

}
