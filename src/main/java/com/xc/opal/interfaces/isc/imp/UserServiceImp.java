/*
 * Keeps a user's password-error count and lock state in sp_user through plain SQL updates. The
 * class is transactional, so the statements of each method run together in one transaction.
 */
package com.xc.opal.interfaces.isc.imp;

import com.xc.opal.interfaces.isc.IUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserServiceImp implements IUserService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public int addPassErrors(String userId) {
		// The count is raised in SQL and then read back in the same transaction, so the caller
		// gets the new value: 2 becomes 3, and 3 is returned. If no row has the id, the select
		// finds nothing and queryForObject throws.
		jdbcTemplate.update("update sp_user set pass_errors = pass_errors + 1 where user_id = ?", userId);
		return jdbcTemplate.queryForObject("select pass_errors from sp_user where user_id = ?", Integer.class, userId);
	}

	@Override
	public void resetPassErrors(String userId) {
		jdbcTemplate.update("update sp_user set pass_errors = 0 where user_id = ?", userId);
	}

	@Override
	public void lockUser(String userId) {
		// Status '02' is the value that getUserModel maps to a locked account. lock_time takes the
		// database's clock.
		jdbcTemplate.update("update sp_user set status = '02', lock_time = sysdate() where user_id = ?", userId);
	}

	@Override
	public void unLockUser(String userId) {
		// Unlocking also zeroes the error count, so a freed account starts again from no errors.
		jdbcTemplate.update("update sp_user set status = '01', lock_time = null, pass_errors = 0 where user_id = ?", userId);
	}

}
