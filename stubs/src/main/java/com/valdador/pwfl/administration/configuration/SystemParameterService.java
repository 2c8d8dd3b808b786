// Stand-in for the workflow platform's API: the in-memory store of system parameters.
package com.valdador.pwfl.administration.configuration;

import java.util.HashMap;
import java.util.Map;

public class SystemParameterService {

	private final Map<String, SystemParameter> parameters = new HashMap<>();

	public synchronized void setParameter(String name, String value) {
		parameters.put(name, new SystemParameter(value));
	}

	/** Null when the parameter is not set. */
	public synchronized SystemParameter getParameter(String name) {
		return parameters.get(name);
	}
}
