// Stand-in for the workflow platform's API: static access to the platform's finders.
package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.workflow.activity.ActivityFinder;

public final class FinderFactory {

	private FinderFactory() {
	}

	public static DocumentFinder getDocumentFinder() {
		return SpringContext.getBean(DocumentFinder.class);
	}

	public static UserFinder getUserFinder() {
		return SpringContext.getBean(UserFinder.class);
	}

	public static ActivityFinder getActivityFinder() {
		return SpringContext.getBean(ActivityFinder.class);
	}

	public static SQLFinder getSQLFinder() {
		return SpringContext.getBean(SQLFinder.class);
	}
}
