package com.xc.opal.base.exception;

import javax.servlet.ServletException;

/**
 * A login refused by the platform's own checks.
 */
public class BaseAuthenticationException extends ServletException {

	private static final long serialVersionUID = 2816236543279316312L;

	/**
	 * It is a ServletException, so servlet filters may throw it without wrapping.
	 */
	public BaseAuthenticationException(String message) {
		super(message);
	}

}
