// Stand-in for the workflow platform's API: translations from the plug-in's messages.properties.
package com.valdador.pwfl.translation;

import java.util.ResourceBundle;

public class Translator {

	private final ResourceBundle bundle;

	Translator(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	String find(String key) {
		return bundle.containsKey(key) ? bundle.getString(key) : null;
	}
}
