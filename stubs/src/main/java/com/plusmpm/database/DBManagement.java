// Stand-in for the workflow platform's API: the in-memory store of notification definitions, by
// process definition.
package com.plusmpm.database;

import com.plusmpm.database.notifications.NotificationDefTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManagement {

	private static final Map<String, List<NotificationDefTable>> NOTIFICATIONS = new HashMap<>();

	public static synchronized void addNotificationDef(String processDefinitionId, NotificationDefTable notification) {
		NOTIFICATIONS.computeIfAbsent(processDefinitionId, id -> new ArrayList<>()).add(notification);
	}

	public ArrayList<NotificationDefTable> getNotificationDefByProcessDefId(String processDefinitionId) {
		synchronized (DBManagement.class) {
			return new ArrayList<>(NOTIFICATIONS.getOrDefault(processDefinitionId, List.of()));
		}
	}
}
