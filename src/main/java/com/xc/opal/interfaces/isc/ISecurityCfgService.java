/*
 * Each of the IP, MAC, time and date checks has a per-application switch, and each switch is
 * paired with the list getter after it. Weekend login is a switch alone. The two lockout numbers
 * take no application id.
 */
package com.xc.opal.interfaces.isc;

/**
 * The security settings of an application.
 */
public interface ISecurityCfgService {

	boolean isIpCheck(String appId);

	String[] getAllowIps(String appId);

	boolean isMacCheck(String appId);

	String[] getForbidMacs(String appId);

	boolean isTimeCheck(String appId);

	String[] getAllowTimes(String appId);

	boolean isDateCheck(String appId);

	String[] getForbidDates(String appId);

	boolean allowWeekendLogin(String appId);

	/**
	 * 密码错误多少次后锁定账号
	 */
	int getAutoLockedNum();

	/**
	 * 锁定的账号多少分钟后解锁
	 */
	int getAccountUnfreezeTime();

}
