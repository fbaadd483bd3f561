/*
 * Exercises URL access control and the login checks against a running application, through the
 * Browser and JDBC helpers of WebTestSupport. addRules seeds resources, authorities, role bindings
 * and four users once, before any test. resetCfg rewrites the opal settings row after each test,
 * so a switch set in one test does not carry into the next. In the results, 404 means the request
 * passed the access check, 403 means it was refused, and 302 from a login means success.
 */
package com.xc.opal.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class AccessControlIT extends WebTestSupport {

	@BeforeClass
	public static void addRules() {
		// Clearing the ac- rows first lets the class run again on the same database without
		// duplicate keys.
		JDBC.update("DELETE FROM sp_resource WHERE res_id LIKE 'ac-%'");
		JDBC.update("DELETE FROM sp_authority WHERE auth_id LIKE 'ac-%'");
		JDBC.update("DELETE FROM sp_role_authority WHERE auth_id LIKE 'ac-%'");
		JDBC.update("INSERT INTO sp_resource(res_id, res_url) VALUES ('ac-r1', '^/admin/'), ('ac-r2', '^/report/')");
		// ^/report/ gets two authorities. ac-a2 ('/report/view') is bound to no role below, so
		// only ac-a3 ('/report/') can admit a user there.
		JDBC.update("INSERT INTO sp_authority(auth_id, res_id, auth_url) VALUES ('ac-a1', 'ac-r1', '/admin/'), "
				+ "('ac-a2', 'ac-r2', '/report/view'), ('ac-a3', 'ac-r2', '/report/')");
		// Only ada (ac-1) is given roles, ADMIN and REPORTER, so bo has none.
		JDBC.update("INSERT INTO sp_role_authority(role_name, auth_id) VALUES ('ADMIN', 'ac-a1'), ('REPORTER', 'ac-a3')");
		addUser("ac-1", "ada", "pw", null, "0");
		addUser("ac-2", "bo", "pw", null, "0");
		// sam differs from the others only in the last argument; the system-user test expects sam
		// through /admin/ with no role.
		addUser("ac-3", "sam", "pw", null, "1");
		// The IP test expects sysadmin to log in while ada is refused.
		addUser("ac-0", "sysadmin", "pw", null, "0");
		JDBC.update("INSERT INTO sp_user_role(user_id, role_name) VALUES ('ac-1', 'ADMIN'), ('ac-1', 'REPORTER')");
	}

	@After
	public void resetCfg() {
		// REPLACE leaves a row with only app_id, so every switch and list column goes back to its
		// column default.
		JDBC.update("REPLACE INTO sp_security_cfg(app_id) VALUES ('opal')");
	}

	private static Browser loggedIn(String account) throws Exception {
		Browser browser = new Browser();
		// The third argument carries extra form fields; none are sent here.
		assertEquals(302, browser.login(account, "pw", "").status);
		return browser;
	}

	// No page stands behind these URLs: 404 means the access check let the request through.
	@Test
	public void roleBoundUrlAdmitsHoldersOfTheRole() throws Exception {
		assertEquals(404, loggedIn("ada").get("/admin/list.jsp").status);
		assertEquals(403, loggedIn("bo").get("/admin/list.jsp").status);
		Browser anonymous = new Browser().get("/admin/list.jsp");
		// Without a login the request is redirected, and the next line checks that the target is
		// the login page.
		assertEquals(302, anonymous.status);
		assertTrue(anonymous.location.endsWith("/opal/login1.jsp"));
	}

	@Test
	public void authOnlyUrlAdmitsAMatchingAuthorityPattern() throws Exception {
		assertEquals(404, loggedIn("ada").get("/report/view.jsp").status);
		assertEquals(403, loggedIn("bo").get("/report/view.jsp").status);
	}

	@Test
	public void systemUserPassesAndUnlistedUrlIsOpen() throws Exception {
		assertEquals(404, loggedIn("sam").get("/admin/list.jsp").status);
		assertEquals(404, loggedIn("bo").get("/free/list.jsp").status);
	}

	private static void assertRefused(String message, String moreForm) throws Exception {
		Browser browser = new Browser().login("ada", "pw", moreForm);
		// A refused login answers 200, with the refusal message in the page.
		assertEquals(200, browser.status);
		assertTrue(browser.body, browser.body.contains(message));
	}

	@Test
	public void ipOutsideTheAllowedRangesIsRefusedButSysadminPasses() throws Exception {
		setCfg("ip_check", "1");
		// The range leaves out the client address. Once 127.0.0.* is added ada gets in, so the
		// test expects the client to reach the server from 127.0.0.x.
		setCfg("allow_ips", "10.0.0.1-10.0.0.9");
		assertRefused("非法IP", "");
		loggedIn("sysadmin");
		setCfg("allow_ips", "10.0.0.1,127.0.0.*");
		loggedIn("ada");
	}

	@Test
	public void forbiddenMacIsRefused() throws Exception {
		setCfg("mac_check", "1");
		setCfg("forbid_macs", "AA:BB:CC:DD:EE:FF");
		// The client sends several MACs, separated by ';' and written with dashes, while the
		// forbidden entry uses colons. Refusal therefore shows that the check compares across both
		// forms and every listed address.
		assertRefused("非法MAC", "&clientMacAddr=00-11-22-33-44-55;AA-BB-CC-DD-EE-FF");
		assertEquals(302, new Browser().login("ada", "pw", "&clientMacAddr=00-11-22-33-44-55").status);
	}

	@Test
	public void timeOutsideTheWindowsIsRefused() throws Exception {
		setCfg("time_check", "1");
		// The window 23:59-00:00 is expected to leave out the time of the run.
		setCfg("allow_times", "23:59-00:00");
		assertRefused("当前时间段不允许登录", "");
	}

	@Test
	public void forbiddenDateIsRefused() throws Exception {
		setCfg("date_check", "1");
		// Today's date is placed second, after a past date, so the check must look beyond the
		// first entry. It uses the yyyy-MM-dd form and the JVM's default time zone.
		setCfg("forbid_dates", "2020-01-01," + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		assertRefused("当前日期不允许登录", "");
	}

	@Test
	public void weekendLoginFollowsItsSetting() throws Exception {
		setCfg("allow_weekend_login", "0");
		// The result depends on the weekday of the run. On a weekday only the success path is
		// checked.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
			assertRefused("周末不允许登录", "");
		} else {
			loggedIn("ada");
		}
	}

}
