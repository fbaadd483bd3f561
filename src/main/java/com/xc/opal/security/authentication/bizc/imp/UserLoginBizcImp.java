/*
 * Collects session, client and server details from a request and hands them with the account to
 * the login DAO, and passes logout records straight through; the class-level @Transactional wraps
 * both methods in a transaction.
 */
package com.xc.opal.security.authentication.bizc.imp;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.security.authentication.bizc.IUserLoginBizc;
import com.xc.opal.security.authentication.dao.IUserLoginDao;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserLoginBizcImp implements IUserLoginBizc {

	@Autowired
	private IUserLoginDao userLoginDao;
	
	@Override
	public void loginLog(HttpServletRequest request, String userAccount) {
		// An exception from reading the request or from the DAO is printed and not rethrown, so a
		// failed log entry does not interrupt the login that called this.
		try {
			// These empty defaults are what reach the DAO when the request is null.
			String sessionId = "";
			String remoteId = "";
			String serverIp = "";
			String serverPort = "";
			String serverName = ApplicationPropertyUtils.getContextProperty("APP_SERVER_NAME");
			if (request != null) {
				if (request.getSession() != null) {
					sessionId = request.getSession().getId();
				}
				remoteId = request.getRemoteAddr();
				serverIp = request.getLocalAddr();
				serverPort = String.valueOf(request.getLocalPort());
			}
			userLoginDao.loginLog(userAccount, sessionId, remoteId, serverIp, serverPort, serverName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logoutLog(String userAccount, String sessionId) {
		userLoginDao.logoutLog(userAccount, sessionId);
	}

}
