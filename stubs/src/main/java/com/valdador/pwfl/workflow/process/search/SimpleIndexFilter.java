// Stand-in for the workflow platform's API: compares one index with a value by an operator.
package com.valdador.pwfl.workflow.process.search;

import com.valdador.pwfl.search.FilterOperator;

import java.util.Map;

public class SimpleIndexFilter implements IndexFilter {

	private final String index;
	private final String value;
	private final FilterOperator operator;

	public SimpleIndexFilter(String index, String value, FilterOperator operator) {
		this.index = index;
		this.value = value;
		this.operator = operator;
	}

	@Override
	public boolean keeps(Map<String, Object> indexValues) {
		return operator.keeps(indexValues.get(index), value);
	}
}
