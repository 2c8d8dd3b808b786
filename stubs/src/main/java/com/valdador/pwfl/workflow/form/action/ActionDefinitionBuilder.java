// Stand-in for the workflow platform's API: records a form action's definition.
package com.valdador.pwfl.workflow.form.action;

import com.valdador.pwfl.component.DefinitionBuilder;

public class ActionDefinitionBuilder extends DefinitionBuilder<ActionDefinitionBuilder> {

	public ActionDefinitionBuilder destination(ActionDestination destination) {
		return record("destination", destination);
	}
}
