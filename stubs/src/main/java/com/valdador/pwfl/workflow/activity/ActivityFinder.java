// Stand-in for the workflow platform's API: searches the activities of the ActivityService store.
package com.valdador.pwfl.workflow.activity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ActivityFinder {

	@Autowired
	private ActivityService activityService;

	public List<Activity> findByProcessId(String processId) {
		return activityService.getActivities(processId);
	}

	public List<Activity> findByProcessId(String processId, String[] joins) {
		return activityService.getActivities(processId);
	}

	/** The activity of the process created last before the given one, or null. */
	public Activity findPreviousActivity(String processId, String activityId) {
		List<Activity> activities = activityService.getActivities(processId);
		Activity given = activities.stream().filter(a -> a.getActivityId().equals(activityId)).findFirst().orElse(null);
		Activity previous = null;
		if (given == null) {
			return null;
		}
		for (Activity activity : activities) {
			if (activity.getCreatedTime().before(given.getCreatedTime())
					&& (previous == null || activity.getCreatedTime().after(previous.getCreatedTime()))) {
				previous = activity;
			}
		}
		return previous;
	}
}
