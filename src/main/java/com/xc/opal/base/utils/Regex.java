/*
 * Tests whether a regular expression occurs anywhere in a text, with or without regard to case.
 */
package com.xc.opal.base.utils;

import java.util.regex.Pattern;

/**
 * Searches a pattern within a text.
 */
public class Regex {

	public static boolean find(String text, String regex) {
		// find, not matches: "ab" is found in "xabx". The pattern is compiled again on each call.
		return Pattern.compile(regex).matcher(text).find();
	}

	public static boolean findCaseInsensitive(String text, String regex) {
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).find();
	}

}
