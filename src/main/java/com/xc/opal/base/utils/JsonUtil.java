/*
 * Converts JSON text to typed objects and reads a request body as a JSON tree, both through one
 * shared Jackson 1 mapper.
 */
package com.xc.opal.base.utils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtil {

	/**
	 * Created once and shared by every call; nothing here reconfigures it.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static <T> T jsonToObject(String json, Class<T> type) throws IOException {
		return MAPPER.readValue(json, type);
	}

	/**
	 * The request body as a JSON tree.
	 */
	public static JsonNode readTree(HttpServletRequest request) throws IOException {
		// This consumes the request stream. On a plain request a second read finds it used up,
		// while a RequestWrapper hands out a fresh stream over its cached bytes each time.
		return MAPPER.readTree(request.getInputStream());
	}

}
