// Stand-in for the workflow platform's API: a notification defined for a process definition, with
// the path of its template file.
package com.plusmpm.database.notifications;

public class NotificationDefTable {

	private final String name;
	private final String subject;
	private final String templatePath;

	public NotificationDefTable(String name, String subject, String templatePath) {
		this.name = name;
		this.subject = subject;
		this.templatePath = templatePath;
	}

	public String getName() {
		return name;
	}

	public String getSubject() {
		return subject;
	}

	public String getTemplatePath() {
		return templatePath;
	}
}
