/*
 * Granted authority that holds a role string and a type. "ROLE" marks a role, while "AUTH" marks a
 * pattern that the access decision manager matches against request URLs. isSys travels with the
 * authority but plays no part in equality.
 */
package com.xc.opal.security.authority;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

/**
 * Basic concrete implementation of a {@link GrantedAuthority}.
 *
 */
public class BaseGrantedAuthorityImpl implements GrantedAuthority {
	private static final long serialVersionUID = -6536695365731099983L;
	private String role;// 访问角色
	private String type = "ROLE";//访问类型   授权类型扩展    type="ROLE"  角色类型   type 为其它类型 authority为权限值信息
	private boolean isSys = false;// 是否为系统预置

	public BaseGrantedAuthorityImpl() {
		super();
	}

	public BaseGrantedAuthorityImpl(String role, boolean isSys) {
		super();
		Assert.hasText(role, "授权角色不能为空!");
		this.role = role;
		this.isSys = isSys;
	}

	/**
	 * Unlike the two-argument form, this one also needs a non-blank type; Assert.hasText throws
	 * IllegalArgumentException otherwise.
	 */
	public BaseGrantedAuthorityImpl(String role, String type, boolean isSys) {
		super();
		Assert.hasText(role, "授权角色不能为空!");
		Assert.hasText(type, "授权类型type不能为空！ROLE或AUTH");
		this.type = type;
		this.role = role;
		this.isSys = isSys;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getAuthority() {
		return role;
	}

	/**
	 * Changing the role changes equals and hashCode, so don't change instances that are already
	 * held in hashed sets.
	 */
	public void setAuthority(String authority) {
		this.role = authority;
	}

	/**
	 * Compares role and type, as hashCode does; role null throws here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof BaseGrantedAuthorityImpl) {
			return role.equals(((BaseGrantedAuthorityImpl) obj).role) && StringUtils.equals(type, ((BaseGrantedAuthorityImpl) obj).type);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes role and type joined by a colon, e.g. role "admin" with type "ROLE" hashes
		// "admin:ROLE"; a null role becomes "null" here and does not throw.
		return new StringBuilder(String.valueOf(role)).append(":").append(type).toString().hashCode();
	}

	public boolean isSys() {
		return isSys;
	}

	public void setSys(boolean isSys) {
		this.isSys = isSys;
	}

	@Override
	public String toString() {
		return new StringBuilder("【auth=").append(role).append(";isSys=").append(isSys).append(";type=").append(type)
				.append("】").toString();
	}
}
