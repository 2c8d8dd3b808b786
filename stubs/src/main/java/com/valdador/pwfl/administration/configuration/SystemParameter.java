// Stand-in for the workflow platform's API: a system parameter set by the administrator.
package com.valdador.pwfl.administration.configuration;

public class SystemParameter {

	private final String valueString;

	SystemParameter(String valueString) {
		this.valueString = valueString;
	}

	public String getValueString() {
		return valueString;
	}
}
