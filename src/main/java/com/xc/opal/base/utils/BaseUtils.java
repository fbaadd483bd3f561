package com.xc.opal.base.utils;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.DigestUtils;

public class BaseUtils {

	/**
	 * "1" and "true" (any case) are true.
	 */
	public static boolean getStrBooleanValue(String value) {
		// Null and any other text give false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public static String getApplicationId() {
		// Null when the properties file has no APPLICATION_ID.
		return ApplicationPropertyUtils.getContextProperty("APPLICATION_ID");
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String encoderMd5(String value) {
		// A null value throws NullPointerException.
		return DigestUtils.md5DigestAsHex(value.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The first address of X-Forwarded-For when a proxy sets it, else the remote address.
	 */
	public static String getClientIpAddr(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (StringUtils.isNotBlank(forwarded)) {
			return StringUtils.trim(StringUtils.split(forwarded, ',')[0]);
		}
		return request.getRemoteAddr();
	}

}
