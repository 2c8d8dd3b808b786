// Stand-in for the workflow platform's API: hands out the translator of a plug-in's class.
package com.valdador.pwfl.translation;

import java.util.Locale;
import java.util.ResourceBundle;

public final class Translators {

	private Translators() {
	}

	public static Translator get(Class<?> type) {
		return new Translator(ResourceBundle.getBundle("messages", Locale.ROOT, type.getClassLoader()));
	}
}
