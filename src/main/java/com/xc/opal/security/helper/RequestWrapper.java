/*
 * Caches a request body so it can be read more than once: each getInputStream or getReader call
 * starts again at the first cached byte. Form-encoded requests are not copied. Their parameters
 * are parsed by the container first, and the wrapper then serves an empty body.
 */
package com.xc.opal.security.helper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.StreamUtils;

/**
 * <b>中文类名：</b>请求内容封装类<br/>
 * <b>概要说明：</b>缓存请求体，可被多次读取<br/>
 */
public class RequestWrapper extends HttpServletRequestWrapper {

	private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

	// 缓存的请求体
	private final byte[] body;

	public RequestWrapper(HttpServletRequest request) throws IOException {
		super(request);
		// The content type is lowercased before the compare, so
		// "Application/X-WWW-Form-Urlencoded; charset=UTF-8" also matches. A null content type
		// does not match, and the body is copied.
		if (StringUtils.contains(StringUtils.lowerCase(request.getContentType()), CONTENT_TYPE_FORM)) {
			// The container parses a form body into parameters; that needs the stream untouched.
			request.getParameterMap();
			// The form data is then reachable only as parameters; both streams read empty.
			body = new byte[0];
		} else {
			// The whole body is held in memory for the life of the wrapper.
			body = StreamUtils.copyToByteArray(request.getInputStream());
		}
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		// A new stream for each call, so two readers never share a position.
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {
			@Override
			public int read() throws IOException {
				// Gives -1 once the cached bytes run out, as InputStream requires.
				return in.read();
			}
		};
	}

	@Override
	public BufferedReader getReader() throws IOException {
		// Falls back to UTF-8 when the request names no character encoding.
		String encoding = getCharacterEncoding() == null ? "UTF-8" : getCharacterEncoding();
		return new BufferedReader(new InputStreamReader(getInputStream(), encoding));
	}

}
