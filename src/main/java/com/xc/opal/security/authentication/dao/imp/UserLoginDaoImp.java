/*
 * Writes login audit rows with JdbcTemplate. At login it looks up the user's department and
 * organisation, then inserts the same values into a current-session table and a history table,
 * each under its own UUID. At logout it deletes the current-session row and stamps a logout time
 * on the history row, both matched by account and session id.
 */
package com.xc.opal.security.authentication.dao.imp;

import com.xc.opal.security.authentication.dao.IUserLoginDao;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserLoginDaoImp implements IUserLoginDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public void loginLog(String userAccount, String sessionId, String remoteId, String serverIp, String serverPort,
			String serverName) {
		Map user = getUserInfo(userAccount);
		if (user == null) {
			return;
		}
		// Null columns become empty strings, so every bound value is a non-null String.
		String userId = user.get("user_id") == null ? "" : user.get("user_id").toString();
		String userName = user.get("user_name") == null ? "" : user.get("user_name").toString();
		String deptId = user.get("base_dept_id") == null ? "" : user.get("base_dept_id").toString();
		String deptCode = user.get("dept_code") == null ? "" : user.get("dept_code").toString();
		String deptName = user.get("dept_name") == null ? "" : user.get("dept_name").toString();

		String orgId = user.get("base_org_id") == null ? "" : user.get("base_org_id").toString();
		String orgCode = user.get("org_code") == null ? "" : user.get("org_code").toString();
		String orgName = user.get("org_name") == null ? "" : user.get("org_name").toString();
		// The ten placeholders before sysdate() and the five after must stay in step with the
		// 15-element argument array below; login_time comes from the database clock.
		String sql = "insert into sp_user_login(id,user_id,user_account,user_name,dept_id,dept_code,dept_name,org_id,org_code,org_name,login_time,sessionid,remote_ip,server_ip,server_port,server_name) values(?,?,?,?,?,?,?,?,?,?,sysdate(),?,?,?,?,?)";
		String id = UUID.randomUUID().toString();
		jdbcTemplate.update(sql, new Object[] { id, userId, userAccount, userName, deptId, deptCode, deptName, orgId,
				orgCode, orgName, sessionId, remoteId, serverIp, serverPort, serverName });
		String sqlhis = "insert into sp_user_login_his(id,user_id,user_account,user_name,dept_id,dept_code,dept_name,org_id,org_code,org_name,login_time,sessionid,remote_ip,server_ip,server_port,server_name) values(?,?,?,?,?,?,?,?,?,?,sysdate(),?,?,?,?,?)";
		String idhis = UUID.randomUUID().toString();
		jdbcTemplate.update(sqlhis, new Object[] { idhis, userId, userAccount, userName, deptId, deptCode, deptName,
				orgId, orgCode, orgName, sessionId, remoteId, serverIp, serverPort, serverName });
	}

	@Override
	public void logoutLog(String userAccount, String sessionId) {
		String sql = "delete from sp_user_login where user_account = ? and sessionid = ? ";
		jdbcTemplate.update(sql, new Object[] { userAccount, sessionId });

		// The history row is kept and only gets its logout time; every history row matching this
		// account and session gets the same time.
		String update1 = "update sp_user_login_his set logout_time = SYSDATE() where user_account=? and sessionid = ? ";
		jdbcTemplate.update(update1, new Object[] { userAccount, sessionId });
	}

	private Map getUserInfo(String userAccount) {
		// Department and organisation codes and names come from the same org-unit table, joined
		// twice under different aliases so the dept columns don't clash with the org ones.
		String sql = "SELECT t.*,t1.org_code as dept_code,t1.org_name as dept_name ,t2.org_code,t2.org_name FROM sp_user t "
				+ "left join sp_base_org_unit t1 on t.base_dept_id = t1.org_id  "
				+ "left join sp_base_org_unit t2 on t.base_org_id = t2.org_id "
				+ "where t.user_account = ? ";
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, new Object[] { userAccount });
		// The first row wins if several match; no match gives null, and then loginLog writes
		// nothing.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

}
