// Stand-in for the workflow platform's API (its PZ module): the invoice activity that the records are saved for.
package com.valdador.plugin.pzmodule.api.info;

public class SaveInfo {

	private final String processId;
	private final String activityId;

	public SaveInfo(String processId, String activityId) {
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
