/*
 * Contract for writing login records and closing them at logout.
 */
package com.xc.opal.security.authentication.dao;

public interface IUserLoginDao {

	void loginLog(String userAccount, String sessionId, String remoteId, String serverIp, String serverPort,
			String serverName);

	void logoutLog(String userAccount, String sessionId);

}
