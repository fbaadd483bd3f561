package com.xc.opal.interfaces.isc;

/**
 * Password-error count and lock state of a user.
 */
public interface IUserService {

	/**
	 * 密码错误次数加1，返回新的次数
	 */
	int addPassErrors(String userId);

	/**
	 * Sets the count back to zero without changing the lock state.
	 */
	void resetPassErrors(String userId);

	void lockUser(String userId);

	void unLockUser(String userId);

}
