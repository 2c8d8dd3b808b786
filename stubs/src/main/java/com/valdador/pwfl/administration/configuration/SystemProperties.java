// Stand-in for the workflow platform's API: the platform's settings. A Java system property wins over
// host.properties, the stand-in's own settings file.
package com.valdador.pwfl.administration.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class SystemProperties {

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = SystemProperties.class.getResourceAsStream("/host.properties")) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private SystemProperties() {
	}

	public static String getString(String name) {
		return System.getProperty(name, SETTINGS.getProperty(name));
	}
}
