package com.xc.opal.base.utils;

/**
 * Simple "xxx*", "*xxx" and "*xxx*" matching, as Spring's PatternMatchUtils does it.
 */
public abstract class PatternMatchUtils extends org.springframework.util.PatternMatchUtils {

}
