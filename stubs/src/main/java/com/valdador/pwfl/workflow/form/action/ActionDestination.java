// Stand-in for the workflow platform's API: where on the form an action can be placed.
package com.valdador.pwfl.workflow.form.action;

public final class ActionDestination {

	private final String name;

	private ActionDestination(String name) {
		this.name = name;
	}

	public static ActionDestination variableSet() {
		return new ActionDestination("variableSet");
	}

	@Override
	public String toString() {
		return name;
	}
}
