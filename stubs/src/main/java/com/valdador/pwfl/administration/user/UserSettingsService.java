// Stand-in for the workflow platform's API: the in-memory store of users' settings and locales.
package com.valdador.pwfl.administration.user;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserSettingsService {

	public enum UserSetting {
		EMAILS
	}

	private final Map<String, String> settings = new HashMap<>();
	private final Map<String, Locale> locales = new HashMap<>();

	public synchronized void setSetting(String userName, UserSetting setting, String value) {
		settings.put(userName + "/" + setting, value);
	}

	/** Null when the user has not set it. */
	public synchronized String getSetting(String userName, UserSetting setting) {
		return settings.get(userName + "/" + setting);
	}

	public synchronized void setUserLocale(String userName, Locale locale) {
		locales.put(userName, locale);
	}

	/** Null when the user is unknown. */
	public synchronized Locale getUserLocale(String userName) {
		return locales.get(userName);
	}
}
