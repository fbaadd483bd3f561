/*
 * Loads application.properties from the context class loader once, on the first lookup, and
 * answers each key from that cached set. The file is read as UTF-8, not in the ISO-8859-1 that
 * Properties.load(InputStream) would use. A missing file leaves the set empty, so every key reads
 * null. A read error becomes an IllegalStateException.
 */
package com.xc.opal.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the settings file application.properties from the classpath.
 */
public class ApplicationPropertyUtils {

	private static final String CONFIG_FILE = "application.properties";

	private static Properties properties;

	public static String getContextProperty(String key) {
		return getProperties().getProperty(key);
	}

	/**
	 * Synchronized so that concurrent first calls load the file only once, and no caller sees a
	 * half-filled set.
	 */
	private static synchronized Properties getProperties() {
		if (properties == null) {
			Properties loaded = new Properties();
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(CONFIG_FILE)) {
				if (in != null) {
					loaded.load(new InputStreamReader(in, "UTF-8"));
				}
			} catch (IOException e) {
				throw new IllegalStateException("读取配置文件" + CONFIG_FILE + "异常！", e);
			}
			// The field is set only once loading has finished. An empty set from a missing file is
			// cached too and never retried.
			properties = loaded;
		}
		return properties;
	}

}
