// Stand-in for the workflow platform's API: static access to the platform's services.
package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

public final class ServiceFactory {

	private ServiceFactory() {
	}

	public static UserSettingsService getUserSettingsService() {
		return SpringContext.getBean(UserSettingsService.class);
	}

	public static ProcessService getProcessService() {
		return SpringContext.getBean(ProcessService.class);
	}

	public static DocumentClassService getDocumentClassService() {
		return SpringContext.getBean(DocumentClassService.class);
	}

	public static ActivityService getActivityService() {
		return SpringContext.getBean(ActivityService.class);
	}

	public static SystemParameterService getSystemParameterService() {
		return SpringContext.getBean(SystemParameterService.class);
	}
}
