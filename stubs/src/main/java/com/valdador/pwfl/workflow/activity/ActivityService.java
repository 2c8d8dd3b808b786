// Stand-in for the workflow platform's API: the in-memory store of activities and their contexts.
package com.valdador.pwfl.workflow.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityService {

	private final Map<String, List<Activity>> activities = new HashMap<>();
	private final Map<String, Map<String, Object>> contexts = new HashMap<>();

	/** Puts an activity of a process in, as the platform does when it creates one. */
	public synchronized void addActivity(String processId, Activity activity, Map<String, Object> context) {
		activities.computeIfAbsent(processId, id -> new ArrayList<>()).add(activity);
		setActivityContext(processId, activity.getActivityId(), context);
	}

	/** A copy: changes take effect through setActivityContext. */
	public synchronized Map<String, Object> getActivityContext(String processId, String activityId) {
		return new HashMap<>(contexts.get(processId + "/" + activityId));
	}

	public synchronized void setActivityContext(String processId, String activityId, Map<String, Object> context) {
		contexts.put(processId + "/" + activityId, new HashMap<>(context));
	}

	synchronized List<Activity> getActivities(String processId) {
		return new ArrayList<>(activities.getOrDefault(processId, List.of()));
	}
}
