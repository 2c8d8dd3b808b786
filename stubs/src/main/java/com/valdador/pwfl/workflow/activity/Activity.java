// Stand-in for the workflow platform's API: an activity (task) of a process.
package com.valdador.pwfl.workflow.activity;

import java.util.Date;

public class Activity {

	private final String activityId;
	private final String name;
	private final String activityDefinitionId;
	private final Date createdTime;

	public Activity(String activityId, String name, String activityDefinitionId, Date createdTime) {
		this.activityId = activityId;
		this.name = name;
		this.activityDefinitionId = activityDefinitionId;
		this.createdTime = createdTime;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getName() {
		return name;
	}

	public String getActivityDefinitionId() {
		return activityDefinitionId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}
}
