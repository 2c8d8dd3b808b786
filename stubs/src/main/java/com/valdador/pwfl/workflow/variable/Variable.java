// Stand-in for the workflow platform's API: a form variable handed to a component.
package com.valdador.pwfl.workflow.variable;

import com.valdador.pwfl.core.type.Type;

public class Variable {

	private final String id;
	private final Type<?> type;
	private final Object value;

	public Variable(String id, Type<?> type, Object value) {
		this.id = id;
		this.type = type;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public Type<?> getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
