/*
 * Wraps a Spring Security access attribute string together with a type marker, ROLE by default,
 * and an optional list of authority models tied to the resource. Identity rests on the attribute
 * string alone: equals, hashCode and toString all use it. Two instances with the same string but
 * different type or authority lists are therefore equal and collapse into one entry in a
 * hash-based set.
 */
package com.xc.opal.security.access;

import com.xc.opal.model.security.AuthorityModel;
import com.xc.opal.security.SecurityConstants;

import java.util.List;

import org.springframework.security.access.ConfigAttribute;

public class BaseConfigAttribute implements ConfigAttribute {
    /**
     * 资源类型
     */
    private String type = SecurityConstants.SECURITY_GRANTED_AUTHORITY_TYPE_ROLE;
    /**
     * 资源对应的权限信息
     */
    private List<AuthorityModel> resAuths = null;
	private static final long serialVersionUID = 5081823306296368056L;
    private String attribute;

    public BaseConfigAttribute() {
        // The no-argument constructor stores the literal text "null", not a null reference, so
        // equals, hashCode and toString on a default instance still have a string to work on.
        this.attribute = "null";
    }

    /**
     * Creates a new instance
     *
     * @param attribute the context attribute.
     */
    public BaseConfigAttribute(String attribute) {
        // With this constructor type keeps its ROLE default and resAuths stays null.
        this.attribute = attribute;
    }
    
    public BaseConfigAttribute(String attribute , String type ) {
        this.attribute = attribute;
        this.type = type;
    }
    
    public BaseConfigAttribute(String attribute , String type , List<AuthorityModel> resAuths ) {
        this.attribute = attribute;
        this.type = type;
        this.resAuths = resAuths;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<AuthorityModel> getResAuths() {
        return resAuths;
    }

    public void setResAuths(List<AuthorityModel> resAuths) {
        this.resAuths = resAuths;
    }

    public String getAttribute() {
        return attribute;
    }

    public boolean equals(Object obj) {
        if (obj instanceof BaseConfigAttribute) {
            BaseConfigAttribute attr = (BaseConfigAttribute) obj;

            // Only the attribute strings are compared; type and resAuths take no part in equality.
            return this.attribute.equals(attr.getAttribute());
        }

        return false;

    }

    /**
     * Changing the attribute changes hashCode, so an instance must not be altered while it sits in
     * a hash-based collection.
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public int hashCode() {
        return this.attribute.hashCode();
    }

    public String toString() {
        return this.attribute;
    }

}
