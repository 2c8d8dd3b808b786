// Stand-in for the workflow platform's API: the types that the plug-in names.
package com.valdador.pwfl.core.type;

import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Date;

public final class Types {

	public static final Type<String> STRING = new Type<>("string");
	public static final Type<Boolean> BOOLEAN = new Type<>("boolean");
	public static final Type<Date> DATE = new Type<>("date");
	public static final Type<Variable> VARIABLE = new Type<>("variable");
	public static final Type<String[]> STRING_ARRAY = new Type<>("string[]");
	public static final Type<Variable[]> VARIABLE_ARRAY = new Type<>("variable[]");

	private Types() {
	}
}
