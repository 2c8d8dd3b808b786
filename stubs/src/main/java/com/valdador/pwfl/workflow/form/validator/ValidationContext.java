// Stand-in for the workflow platform's API: the form that a validator runs on.
package com.valdador.pwfl.workflow.form.validator;

public class ValidationContext {

	private final String processId;
	private final String activityId;

	public ValidationContext(String processId, String activityId) {
		this.processId = processId;
		this.activityId = activityId;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}
}
