// Stand-in for the workflow platform's API: the type of a parameter or variable, compared by identity.
package com.valdador.pwfl.core.type;

public final class Type<T> {

	private final String name;

	Type(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
