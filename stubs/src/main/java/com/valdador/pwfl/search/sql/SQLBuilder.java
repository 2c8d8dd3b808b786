// Stand-in for the workflow platform's API: a query with named parameters.
package com.valdador.pwfl.search.sql;

import java.util.HashMap;
import java.util.Map;

public class SQLBuilder {

	private String query;
	private final Map<String, Object> parameters = new HashMap<>();

	public void setQuery(String query) {
		this.query = query;
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	String getQuery() {
		return query;
	}

	Map<String, Object> getParameters() {
		return parameters;
	}
}
