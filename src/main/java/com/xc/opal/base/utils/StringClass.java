/*
 * Turns any object into its string form, with null giving an empty string.
 */
package com.xc.opal.base.utils;

public class StringClass {

	public static String getString(Object value) {
		return value == null ? "" : value.toString();
	}

}
