/*
 * Drives the running application through Browser to check form login: plain password, callback
 * replies, lockout after repeated wrong passwords, unlocking once the freeze time is over,
 * validate-code, QR and SMS sign-in ways, and the redirect back to the first requested URL. Each
 * test reads sp_user, sp_user_login and sp_user_login_his through JDBC to confirm what the server
 * wrote. Users are rebuilt before every test and the lock limit is restored after it, since both
 * live in the shared database.
 */
package com.xc.opal.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoginIT extends WebTestSupport {

	/**
	 * lina has a salt and is stored as MD5 of "secret{s1}"; leo has none and is stored as MD5 of
	 * "pw2".
	 */
	@Before
	public void addUsers() {
		addUser("login-1", "lina", "secret", "s1", "0");
		addUser("login-2", "leo", "pw2", null, "0");
	}

	/**
	 * setCfg changes the single opal row of sp_security_cfg, so a lowered limit would otherwise
	 * carry into later tests.
	 */
	@After
	public void resetCfg() {
		setCfg("auto_locked_num", "5");
	}

	@Test
	public void passwordLoginLandsOnMainPageAndLogoutEndsIt() throws Exception {
		// Starting from 2 errors lets the test see a successful login reset the counter to 0.
		JDBC.update("UPDATE sp_user SET pass_errors = 2 WHERE user_id = 'login-1'");
		Browser browser = new Browser().login("lina", "secret", "");
		assertEquals(302, browser.status);
		assertTrue(browser.location.endsWith("/opal/main.jsp"));
		assertTrue(browser.get("/main.jsp").body.contains("Name of lina"));
		assertEquals(0, JDBC.queryForObject("SELECT pass_errors FROM sp_user WHERE user_id = 'login-1'", Integer.class).intValue());
		// The login row carries the codes and name of the org units D1 and O1 added in
		// addOrgUnits; its sessionid is kept for the history check after logout.
		Map<String, Object> login = JDBC.queryForMap("SELECT * FROM sp_user_login WHERE user_account = 'lina'");
		assertEquals("DEPT1", login.get("dept_code"));
		assertEquals("ORG1", login.get("org_code"));
		assertEquals("Org One", login.get("org_name"));

		// The same Browser sends its session cookie, so this ends that very session.
		browser.get("/j_spring_security_logout");
		assertTrue(browser.location.endsWith("/opal/login1.jsp"));
		assertEquals(0, JDBC.queryForObject("SELECT count(*) FROM sp_user_login WHERE user_account = 'lina'", Integer.class).intValue());
		assertNotNull(JDBC.queryForObject("SELECT logout_time FROM sp_user_login_his WHERE sessionid = ?", Object.class, login.get("sessionid")));
		assertTrue(browser.get("/main.jsp").body.contains("会话已结束"));
	}

	@Test
	public void callbackLoginAnswersWithScript() throws Exception {
		// With callback=true the answer is a script calling parent.callback with 'true', or with
		// 'false' and the error text.
		assertEquals("<script>parent.callback('true');</script>", new Browser().login("leo", "pw2", "&callback=true").body);
		assertEquals("<script>parent.callback('false','Bad credentials');</script>", new Browser().login("leo", "bad", "&callback=true").body);
	}

	@Test
	public void wrongPasswordsLockTheAccountAtTheLimit() throws Exception {
		// With a limit of 2: the first wrong password gives 200 and status stays '01'; the second
		// gives status '02', a lock_time and pass_errors 2.
		setCfg("auto_locked_num", "2");
		Browser browser = new Browser().login("lina", "wrong", "");
		assertEquals(200, browser.status);
		assertTrue(browser.body.contains("Bad credentials"));
		assertEquals("01", JDBC.queryForObject("SELECT status FROM sp_user WHERE user_id = 'login-1'", String.class));
		browser.login("lina", "wrong", "");
		Map<String, Object> user = JDBC.queryForMap("SELECT status, lock_time, pass_errors FROM sp_user WHERE user_id = 'login-1'");
		assertEquals("02", user.get("status"));
		assertNotNull(user.get("lock_time"));
		assertEquals(2, ((Number) user.get("pass_errors")).intValue());
		// Even the right password now gets 200 and no Location, so there is no redirect to
		// main.jsp.
		browser.login("lina", "secret", "");
		assertEquals(200, browser.status);
		assertNull(browser.location);
	}

	@Test
	public void unknownAccountIsNamed() throws Exception {
		assertTrue(new Browser().login("nobody", "x", "").body.contains("用户账号【nobody】不存在！"));
	}

	@Test
	public void lockedAccountIsUnlockedAfterTheFreezeTime() throws Exception {
		// lock_time is set 31 minutes back so that the freeze time counts as over.
		JDBC.update("UPDATE sp_user SET status = '02', lock_time = NOW() - INTERVAL 31 MINUTE, pass_errors = 5 WHERE user_id = 'login-1'");
		assertEquals(302, new Browser().login("lina", "secret", "").status);
		assertEquals("01", JDBC.queryForObject("SELECT status FROM sp_user WHERE user_id = 'login-1'", String.class));
	}

	@Test
	public void validateCodeLoginComparesTheSessionCode() throws Exception {
		Browser browser = new Browser();
		// Loading the page first gives the session a code to compare against.
		browser.get("/login1.jsp");
		assertTrue(browser.login("leo", "pw2", "&j_login_way=03&j_random_code=wrong").body.contains("验证码错误"));
		String page = browser.get("/login1.jsp").body;
		// Pulls the digits inside the validateCode element; without a match replaceAll returns the
		// whole page unchanged.
		String code = page.replaceAll("(?s).*id=\"validateCode\">(\\d+)<.*", "$1");
		assertEquals(302, browser.login("leo", "pw2", "&j_login_way=03&j_random_code=" + code).status);
	}

	@Test
	public void qrAndSmsLoginGoThroughTheSignInService() throws Exception {
		// Way 01 sends the token as the password and passes when it is not blank; way 02 also
		// needs j_random_code, so the last SMS attempt without it fails.
		assertEquals(302, new Browser().login("lina", "qr-token", "&j_login_way=01").status);
		assertTrue(new Browser().login("leo", "", "&j_login_way=01").body.contains("登录错误"));
		assertEquals(302, new Browser().login("lina", "123456", "&j_login_way=02&j_random_code=r1").status);
		assertEquals(0, JDBC.queryForObject("SELECT pass_errors FROM sp_user WHERE user_id = 'login-1'", Integer.class).intValue());
		assertTrue(new Browser().login("leo", "123456", "&j_login_way=02").body.contains("登录错误"));
	}

	@Test
	public void firstRequestedUrlComesBackAfterLogin() throws Exception {
		Browser browser = new Browser();
		// Unauthenticated, main.jsp shows the session-ended message, and the requested URL with
		// its query must be remembered for after login.
		assertTrue(browser.get("/main.jsp?from=first").body.contains("会话已结束"));
		assertTrue(browser.get("/login1.jsp").body.contains("j_username"));
		assertTrue(browser.login("leo", "pw2", "").location.endsWith("/opal/main.jsp?from=first"));
	}

}
