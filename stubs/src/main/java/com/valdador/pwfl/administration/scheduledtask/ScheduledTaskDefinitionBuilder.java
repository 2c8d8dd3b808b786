// Stand-in for the workflow platform's API: records a scheduled task's definition.
package com.valdador.pwfl.administration.scheduledtask;

import com.valdador.pwfl.component.DefinitionBuilder;

public class ScheduledTaskDefinitionBuilder extends DefinitionBuilder<ScheduledTaskDefinitionBuilder> {

	public ScheduledTaskDefinitionBuilder cancelable() {
		return record("cancelable", true);
	}
}
