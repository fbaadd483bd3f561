/*
 * Declares a main entry point with an empty body, so running it does nothing.
 */
package com.xc.opal.security.filter;

public class Test {

	public static void main(String[] args) {
	}

}
