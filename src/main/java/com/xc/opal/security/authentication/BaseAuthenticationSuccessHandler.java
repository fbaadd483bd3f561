/*
 * Runs after a successful login. It takes the SecurityUserDetails principal from the security
 * context and wraps it, together with the current request, in a WebBaseContext. That context goes
 * into the session under BaseConstans.LOGIN_INFO. The handler optionally records a login log and
 * resets the password error count that the failure handler raises, so the auto-lock count only
 * covers failures since the last successful login. The redirect target is the APP_MAIN_URL
 * property, or /base/main/ when it is blank, and a URL saved in the session before login overrides
 * both.
 */
package com.xc.opal.security.authentication;

import com.xc.opal.base.BaseConstans;
import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.base.web.WebBaseUtils;
import com.xc.opal.interfaces.factory.OpalInterfacesFactory;
import com.xc.opal.model.base.WebBaseContext;
import com.xc.opal.model.security.SecurityUserDetails;
import com.xc.opal.security.authentication.bizc.IUserLoginBizc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

public class BaseAuthenticationSuccessHandler implements AuthenticationSuccessHandler {

    @Autowired
    private IUserLoginBizc userLoginBizcImp;

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request,
                                        HttpServletResponse response,
                                        Authentication authentication)
            throws IOException, ServletException {

        SecurityContext securityContext = SecurityContextHolder.getContext();
        // The principal is read from SecurityContextHolder rather than from the authentication
        // argument and is cast directly, so the authentication provider must produce
        // SecurityUserDetails principals.
        SecurityUserDetails securityUserDetails = (SecurityUserDetails) securityContext.getAuthentication().getPrincipal();

        WebBaseContext baseContext = new WebBaseContext();
        baseContext.setSecurityUserDetails(securityUserDetails);

        // The login request is kept in the context map under OPAL_CURRENT_REQUEST, and because the
        // context is stored in the session, the session holds a reference to that request object.
        Map<String, Object> map = new HashMap<>();
        map.put("OPAL_CURRENT_REQUEST", request);
        baseContext.setCommonInfo(map);

        /** 放入session**/
        request.getSession().setAttribute(BaseConstans.LOGIN_INFO,baseContext);

        String mainMenuUrl = ApplicationPropertyUtils.getContextProperty("APP_MAIN_URL");
        if(StringUtils.isBlank(mainMenuUrl)){
            mainMenuUrl = "/base/main/";
        }
        // 用户登录获取访问的URL
        String firstUrl = WebBaseUtils.getValidRequetUrlFromSession(request);
        // Example: with APP_MAIN_URL blank and a saved URL /report/list, the redirect goes to the
        // context path plus /report/list; with no saved URL it goes to the context path plus
        // /base/main/.
        if(StringUtils.isNotBlank(firstUrl)){
            mainMenuUrl = firstUrl;
        }
        // The login log is written only when USER_LOGIN_LOGOUT_CONFIG is exactly the string true.
        String loginConfig=ApplicationPropertyUtils.getContextProperty("USER_LOGIN_LOGOUT_CONFIG");
        if("true".equals(loginConfig)){
            userLoginBizcImp.loginLog(request,securityUserDetails.getUserAccount());
        }
        // 密码错误的次数修改为0次
        OpalInterfacesFactory.instance().getIUserService().resetPassErrors(securityUserDetails.getUserId());
        // With callback=true the client gets a script calling parent.callback with true instead of
        // a redirect, the same convention the failure handler uses with false.
        String callback = request.getParameter("callback");
        if("true".equals(callback)){
            response.getWriter().write("<script>parent.callback('true');</script>");
        }else{
            response.sendRedirect(new StringBuilder().append(request.getContextPath()).append(mainMenuUrl).toString());
        }

    }

}
