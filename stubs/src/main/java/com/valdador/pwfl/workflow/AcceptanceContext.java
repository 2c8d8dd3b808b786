// Stand-in for the workflow platform's API: the activity being accepted when a variable setter runs.
package com.valdador.pwfl.workflow;

public class AcceptanceContext {

	private final String processId;
	private final String activityId;

	public AcceptanceContext(String processId, String activityId) {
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
