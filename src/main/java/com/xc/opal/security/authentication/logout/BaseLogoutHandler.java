/*
 * Logout handler whose logout method has an empty body, so adding it to a logout chain leaves the
 * request, response and authentication unchanged.
 */
package com.xc.opal.security.authentication.logout;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;

/**
 * 用户的退出拦截
 */
public class BaseLogoutHandler implements LogoutHandler {

    @Override
    public void logout(HttpServletRequest request,
                       HttpServletResponse response,
                       Authentication authentication) {

    }

}
