/*
 * Builds history links to workflow activities. getLastActivityLink gets an activity id from
 * getLastActivityId, which tries each definition id in turn. For the first one that has an
 * activity in the process, it takes that definition's newest activity. The link joins the HTTPLink
 * system property, the activity and process ids, and a key from the shared ShaKey bean. That bean
 * is read from the Spring context when the class loads, so the context must be ready before Tools
 * is first used.
 */
package com.valdador.pwfl.client.pz.module;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ShaKey;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;

import java.util.List;

import org.apache.log4j.Logger;

public class Tools {

	private static Logger log = Logger.getLogger( Tools.class );
	private static ShaKey processKey = (ShaKey) SpringContext.getBean(ShaKey.class);
	
	
	public static String getLastActivityLink(String processId, String... sActivityDefIds) {
		
		log.debug(processId);
		String activityId = Tools.getLastActivityId(processId, sActivityDefIds);
		log.debug(activityId);
		String link = SystemProperties.getString("HTTPLink");
		String keyLink = "";
		try {
			keyLink = "&key=" + processKey.get(activityId);
		} catch (RuntimeException e) {
			log.error("Wystąpił problem podczas generowania klucza", e);
		}
		// E.g. activity a1, process p1, key k gives
		// <HTTPLink>/ShowDetailHistory.do?histActivityId=a1&ProcessId=p1&key=k.
		return link + "/ShowDetailHistory.do?histActivityId=" + activityId + "&ProcessId=" + processId + keyLink;
	}
	
	public static String getLastActivityId(String processId, String... sActivityDefIds) {
		
		// When no definition id matches, "" is returned and the link carries an empty
		// histActivityId.
		String result = "";
		
		Activity lastActivity = null;
		
		for (String sActivityDefId : sActivityDefIds) {
			lastActivity = Tools.getLastActivityByProcesIdAndActivityDefinitionId(processId, sActivityDefId);
			if (lastActivity != null) {
				result = lastActivity.getActivityId();
				break;
			}
		}
		return result;
	}
	
	private static Activity getLastActivityByProcesIdAndActivityDefinitionId(String processId, String sActivityDefId) {
		
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		Activity result = null;
		// Every call reloads all activities of the process, so one lookup may query once per
		// definition id tried.
		List<Activity> activitis = activityFinder.findByProcessId(processId);
		for (Activity activity : activitis) {
			log.debug(activity.getActivityId());
			// The first match seeds result, and later matches replace it only when created
			// strictly later, so on equal times the earlier-listed one stays. The else branch
			// reads result only after the definition id matched, which means result is already
			// set.
			if (result == null && activity.getActivityDefinitionId().equals(sActivityDefId)) {
				log.debug(activity.getActivityId());
				log.debug(activity.getCreatedTime().getTime());
				result = activity;
			} else if (activity.getActivityDefinitionId().equals(sActivityDefId) && result.getCreatedTime().getTime() < activity.getCreatedTime().getTime() ) {
				log.debug(activity.getActivityId());
				log.debug(result.getCreatedTime().getTime());
				log.debug(activity.getCreatedTime().getTime());
				result = activity;
			}
		}
		return result;
	}
}
