// Stand-in for the workflow platform's API: a translation key with its translator.
package com.valdador.pwfl.translation;

public class LocalizedString {

	private final String key;
	private final Translator translator;

	public LocalizedString(String key, Translator translator) {
		this.key = key;
		this.translator = translator;
	}

	/** The translation, else the key itself. */
	public String getOptional() {
		String text = translator.find(key);
		return text != null ? text : key;
	}
}
