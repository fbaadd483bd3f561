/*
 * Logs in as a fresh user, sends requests to pages under /audit and checks the rows written to
 * SP_OPERATION_AUDIT_LOG: who sent them, from where, what was sent and how it ended. Rows are
 * looked up by operation_url, which includes the /opal context path.
 */
package com.xc.opal.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class OperationAuditIT extends WebTestSupport {

	private Browser browser;

	@Before
	public void login() throws Exception {
		// Empties the table so that awaitRow finds only rows from the current test.
		JDBC.update("DELETE FROM SP_OPERATION_AUDIT_LOG");
		addUser("audit-1", "aud", "pw", null, "0");
		browser = new Browser();
		assertEquals(302, browser.login("aud", "pw", "").status);
	}

	/**
	 * Polls up to 50 times, 100 ms apart (about 5 seconds), returning the first row for the URL or
	 * failing with AssertionError when none appears.
	 */
	private static Map<String, Object> awaitRow(String url) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			List<Map<String, Object>> rows = JDBC.queryForList("SELECT * FROM SP_OPERATION_AUDIT_LOG WHERE operation_url = ?", url);
			if (!rows.isEmpty()) {
				return rows.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no audit row for " + url);
	}

	@Test
	public void jsonPostAnsweredSuccessfulIsLoggedWithItsResult() throws Exception {
		assertEquals("{\"successful\":true,\"resultValue\":{\"name\":\"x\"}}", browser.postJson("/audit/echo.jsp", "{\"name\":\"x\"}").body.trim());
		Map<String, Object> row = awaitRow("/opal/audit/echo.jsp");
		assertEquals("audit-1", row.get("user_id"));
		assertEquals("aud", row.get("user_no"));
		assertEquals("DEPT1", row.get("dept_no"));
		assertEquals("ORG1", row.get("org_no"));
		// Browser always connects to 127.0.0.1.
		assertEquals("127.0.0.1", row.get("user_ip"));
		assertEquals("01", row.get("log_type"));
		assertEquals("01", row.get("operation_result"));
		// operation_data keeps the raw request body, while operation_result_data holds resultValue
		// printed as a map, {name=x}.
		assertEquals("{\"name\":\"x\"}", row.get("operation_data"));
		assertEquals("{name=x}", row.get("operation_result_data"));
	}

	@Test
	public void jsonPostAnsweredUnsuccessfulIsLoggedWithItsHint() throws Exception {
		browser.postJson("/audit/echo.jsp", "{\"name\":\"fail\"}");
		Map<String, Object> row = awaitRow("/opal/audit/echo.jsp");
		// A body named fail gets '02' and the hint "rejected" in operation_exception.
		assertEquals("02", row.get("operation_result"));
		assertEquals("rejected", row.get("operation_exception"));
	}

	@Test
	public void jsonAnswerInAnotherCharsetIsLoggedAsWritten() throws Exception {
		browser.get("/audit/latin.jsp");
		// The answer is written in another charset, and the logged text must still read café.
		assertEquals("caf\u00e9", awaitRow("/opal/audit/latin.jsp").get("operation_result_data"));
	}

	@Test
	public void plainGetIsLoggedWithItsQuery() throws Exception {
		assertEquals("hello Ann", browser.get("/audit/page.jsp?name=Ann").body.trim());
		assertEquals("name=Ann", awaitRow("/opal/audit/page.jsp").get("operation_data"));
	}

	@Test
	public void formPostToAPageKeepsItsParameters() throws Exception {
		assertEquals("hello Bob", browser.post("/audit/page.jsp", "name=Bob").body.trim());
		assertEquals("01", awaitRow("/opal/audit/page.jsp").get("operation_result"));
	}

	@Test
	public void staticFilesAndUrlsNotAuditedLeaveNoRow() throws Exception {
		assertEquals("body { color: black; }", browser.get("/audit/style.css").body.trim());
		assertEquals(200, browser.get("/main.jsp").status);
		// A last audited request, its row and a further 500 ms give any row from the earlier
		// requests time to appear before the check.
		browser.get("/audit/page.jsp?name=last");
		awaitRow("/opal/audit/page.jsp");
		Thread.sleep(500);
		// max() over no rows yields null, so null means there is no row for any other URL.
		assertNull(JDBC.queryForObject("SELECT max(operation_url) FROM SP_OPERATION_AUDIT_LOG WHERE operation_url <> '/opal/audit/page.jsp'", String.class));
	}

}
