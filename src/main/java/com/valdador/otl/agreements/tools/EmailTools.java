/*
 * Static helpers for notification e-mails. A notification definition is found by name among those
 * tied to the process's definition; its template file is read as UTF-8, and each @key@ token is
 * replaced with the string form of the matching context value. The per-user variant first tries a
 * template file with a language suffix. Other helpers fetch the subject, list process attachments
 * (optionally filtered by document class), and look up a user's e-mail by login. Each notification
 * lookup queries the database again.
 */
package com.valdador.otl.agreements.tools;

import com.plusmpm.database.DBManagement;
import com.plusmpm.database.notifications.NotificationDefTable;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class EmailTools
{
	public static final String FILE_TEMPLATE_NAME = "Powiadomienie o nowym zadaniu";
	public static final String SUBJECT = "Powiadomienie o nowym zadaniu";
	
	private static Logger log = Logger.getLogger(EmailTools.class);
	
	public static String getEmailTemplateFromFileByUser(String processId, String fileTemplateName, Map<String,Object> context, String userId) throws IOException
    {
        UserSettingsService userSettingsService = ServiceFactory.getUserSettingsService();
        // The locale comes from the user settings stored for the given user id.
        Locale locale = userSettingsService.getUserLocale(userId);
        
        NotificationDefTable notification = getNotification(processId, fileTemplateName);
		if(notification != null)
		{
			// Tries the language-specific file first. Only an IOException triggers the fallback to
			// the default template, and a failure there propagates to the caller.
			String fileNamePath = getFilenameForLocale(notification.getTemplatePath(), locale);
			try
			{
				return getContent(fileNamePath, context);				
			}
			catch (IOException e)
			{
				return getContent(notification.getTemplatePath(), context);
			}
		}
		else
		{
			log.debug("Notification " + fileTemplateName + " not found ");
		}
		return null;
    }
        
    private static String getFilenameForLocale(String defaultFilePath, Locale locale)
    {
        // For example, "mail.html" with language "en" becomes "mail_en.html". A null locale, a
        // blank language or Polish keeps the default path.
        String extension = FilenameUtils.getExtension(defaultFilePath);
        if(locale != null && !StringUtils.isBlank(locale.getLanguage()) && !StringUtils.equalsIgnoreCase(locale.getLanguage(), "pl"))
        {
            return FilenameUtils.removeExtension(defaultFilePath) + "_" + locale.getLanguage() + "." + extension;
        }
        return defaultFilePath;
    }
    
	private static NotificationDefTable getNotification(String processId, String fileTemplateName)
	{
		ProcessService processService = ServiceFactory.getProcessService();
		com.valdador.pwfl.workflow.process.Process process = processService.getProcess(processId, "processDefinition");
		// The process definition id selects which notification definitions are searched.
		String processDefId = process.getProcessDefinition().getProcessDefinitionId();
		
		log.debug("processDefId: " + processDefId);
		
		DBManagement dbManagement = new DBManagement();
		ArrayList<NotificationDefTable> notifications = dbManagement.getNotificationDefByProcessDefId(processDefId);
		log.debug("notifications.size : " + notifications.size());

		for(NotificationDefTable notification : notifications)
		{
			log.debug("notification.name: " + notification.getName());
			// Names are compared ignoring case, and the first match in list order is returned.
			if(notification.getName().equalsIgnoreCase(fileTemplateName))
			{
				return notification;
			}
		}
		return null;
	}
    
    public static String getEmailTemplateFromFile(String processId, String fileTemplateName, Map<String, Object> context) throws IOException
	{
		NotificationDefTable notification = getNotification(processId, fileTemplateName);
		if(notification != null)
		{
			return getContent(notification.getTemplatePath(), context);
		}
		return null;
	}
    
    private static String getContent(String templatePath, Map<String, Object> context) throws IOException
    {
        String emailContent = EmailTools.getEmailTemplateFromFile(templatePath);
        for(String key : context.keySet())
        {
            String toReplace = "@" + key + "@";
            emailContent = StringUtils.replace(emailContent, toReplace, String.valueOf(context.get(key)));
        }
        return emailContent;
    }
	
	/**
	 * Synchronized on the class, which serializes only calls to this method. Null entries are
	 * dropped, and a null result from the finder yields an empty list.
	 */
	public static synchronized List<WfDocument> getAttachmentsFromProcess(String processId)
	{		
		List<WfDocument> listAttachments = new ArrayList<WfDocument>();
		
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		List<WfDocument> attachments = documentFinder.getDocumentsFromProcess(processId);
		
		if(attachments != null) {
			for (WfDocument attachment : attachments) {
				if(attachment != null)
					listAttachments.add(attachment);
			}
		}
		return listAttachments;
	}
	
	public static List<WfDocument> getAttachmentsFromProcessAndClass(String processId, String className)
	{
		List<WfDocument> listAttachments = new ArrayList<WfDocument>();
		List<WfDocument> allAttachments = getAttachmentsFromProcess(processId);
		
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		// The class is looked up by name. Ids are Long objects compared with equals, so they match
		// by value, not identity.
		Long classId = documentClassService.getDocumentClass(className).getId();

		for (WfDocument attachment : allAttachments)
		{
			if(attachment.getDocumentClassId().equals(classId))
				listAttachments.add(attachment);
		}

		return listAttachments;
	}
	
	public static String getUserEmailByLogin(String sLogin)
	{
		String userEmial = null;
		
		UserFinder userFinder = FinderFactory.getUserFinder();
		User user = userFinder.findByUserName(sLogin);
		
		// Returns null when no user has that login.
		if(user != null)
			userEmial = user.getEmail();
		
		return userEmial;
	}
  
	private static String getEmailTemplateFromFile(String templatePath) throws IOException
	{
		// Reads the whole file as UTF-8. A missing file throws IOException, which the per-user
		// template lookup relies on for its fallback.
		return FileUtils.readFileToString(new File(templatePath), "UTF-8");
	}  
	
	public static String getEmailSubject(String processId, String notificationName)
	{
		NotificationDefTable notification = getNotification(processId, notificationName);
		if(notification != null)
		{
			return notification.getSubject();
		}
		// An empty string rather than null is returned when the notification is not found.
		return "";
	}
}
