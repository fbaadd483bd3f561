/*
 * Base for the integration tests: a JdbcTemplate on the test database for setting up and checking
 * rows, helpers that write users and security settings, and Browser, a cookie-keeping HTTP client
 * for the application on port 18080. Tests create a Browser, send requests through it in order,
 * and read status, location and body after each call; every later call overwrites all three.
 */
package com.xc.opal.it;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The application started by the build (jetty:start, port 18080, test settings) and its database.
 */
public abstract class WebTestSupport {

	/**
	 * One static template is shared by every test class; DriverManagerDataSource opens a new
	 * connection for each use.
	 */
	protected static final JdbcTemplate JDBC = new JdbcTemplate(
			new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/opal_test", "root", ""));

	@BeforeClass
	public static void addOrgUnits() {
		// REPLACE swaps out rows with the same key, so running the setup again does not fail on
		// duplicates.
		JDBC.update("REPLACE INTO sp_base_org_unit(org_id, org_code, org_name) VALUES ('D1', 'DEPT1', 'Dept One'), ('O1', 'ORG1', 'Org One')");
	}

	/** A user of department D1 and organisation O1; a null salt stores MD5(password). */
	protected static void addUser(String userId, String account, String password, String salt, String isSys) {
		// Role and login rows go first, then the user, so the insert starts from nothing; matching
		// on the account too removes an older user that holds the same account.
		JDBC.update("DELETE FROM sp_user_role WHERE user_id = ?", userId);
		JDBC.update("DELETE FROM sp_user_login WHERE user_id = ?", userId);
		JDBC.update("DELETE FROM sp_user WHERE user_id = ? OR user_account = ?", userId, account);
		// The salt fills three placeholders: the stored column, the null test and the braced
		// suffix. Password "secret" with salt "s1" gives MD5("secret{s1}"); with a null salt it
		// gives MD5("secret").
		JDBC.update("INSERT INTO sp_user(user_id, user_account, user_name, user_password, salt, is_sys, base_dept_id, base_org_id) "
				+ "VALUES (?, ?, ?, MD5(CONCAT(?, IF(? IS NULL, '', CONCAT('{', ?, '}')))), ?, ?, 'D1', 'O1')",
				userId, account, "Name of " + account, password, salt, salt, salt, isSys);
	}

	protected static void setCfg(String column, String value) {
		// Only the value is bound; the column name becomes part of the SQL text.
		JDBC.update("UPDATE sp_security_cfg SET " + column + " = ? WHERE app_id = 'opal'", value);
	}

	/** A browser-like client: keeps its cookies and does not follow redirects. */
	protected static class Browser {
		/**
		 * Kept in insertion order; a later Set-Cookie with the same name replaces the value.
		 */
		private final Map<String, String> cookies = new LinkedHashMap<String, String>();
		int status;
		String location;
		String body;

		Browser get(String path) throws IOException {
			return send("GET", path, null, null);
		}

		Browser post(String path, String form) throws IOException {
			return send("POST", path, "application/x-www-form-urlencoded", form);
		}

		Browser postJson(String path, String json) throws IOException {
			return send("POST", path, "application/json", json);
		}

		Browser login(String account, String password, String moreForm) throws IOException {
			// Values go in unencoded, and moreForm must start with & to add fields.
			return post("/j_spring_security_check", "j_username=" + account + "&j_password=" + password + moreForm);
		}

		private Browser send(String method, String path, String contentType, String content) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/opal" + path).openConnection();
			// Redirects are not followed, so tests can read the 302 and its Location.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod(method);
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> entry : cookies.entrySet()) {
				cookie.append(entry.getKey()).append('=').append(entry.getValue()).append("; ");
			}
			connection.setRequestProperty("Cookie", cookie.toString());
			if (content != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(content.getBytes(StandardCharsets.UTF_8));
				}
			}
			status = connection.getResponseCode();
			location = connection.getHeaderField("Location");
			List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
			if (setCookies != null) {
				for (String setCookie : setCookies) {
					// Keeps only the name=value before the first semicolon, dropping attributes
					// such as Path.
					String pair = setCookie.split(";")[0];
					cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
			// Error statuses have their body on the error stream, which may be null.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			// Decoded as UTF-8 whatever charset the server declared.
			body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			return this;
		}
	}

}
