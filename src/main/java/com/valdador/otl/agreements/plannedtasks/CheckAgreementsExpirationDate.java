/*
 * Runs as a scheduled task over the processes of one agreement process definition whose
 * "umowa_aktywna_nieaktywn" index is not like "false". It handles each finished process that has
 * that key in its context. Comparing today with "okers_wygasniecia_data" and
 * "data_obowiazywania_do" picks one of three actions: send a reminder on the expiry date, send a
 * reminder seven days before the end date, or deactivate the agreement. Deactivation clears the
 * flag in the process context, on the activity contexts and on the attached documents, then mails
 * the end notification. Recipients come from getReceivers, and a failure in one process is logged
 * and that process is skipped.
 */
package com.valdador.otl.agreements.plannedtasks;

import com.plusmpm.CUF.util.extension.DynamicTableFunctions;
import com.valdador.cuf.automatictask.mail.SendMailSender;
import com.valdador.otl.agreements.tools.EmailTools;
import com.valdador.otl.common.Categories;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.scheduledtask.context.ProgressHolder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.search.IndexFilter;
import com.valdador.pwfl.workflow.process.search.SimpleIndexFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * Klasa wykonuje sprawdzenie czy procesy, ktore maja oznaczona kolumne w bazie z maszyna stanow jako
 * umowy aktywne "umowa_aktywna_nieaktywn" i posiadaja ustawiona date wygastniecia umowa, to o ile ta
 * data to dzien dzisiejszy to nalezy wyslac email z ktorym wystapic do odpowiedniej osoby o przedluzenie.
 *
 */
@ScheduledTask
public class CheckAgreementsExpirationDate {

	/**
	 * Class-level debug logger; the log4j logger passed to execute receives the same info messages
	 * as well.
	 */
	private static Logger log = LoggerFactory.getLogger(CheckAgreementsExpirationDate.class);
	/**
	 * Document class whose attachments on a process are both mailed with every notification and
	 * re-indexed on deactivation.
	 */
	private final String AGREEMENT_DOC_CLASS = "Dokumenty Umowy";
	/**
	 * Document index set to false on each attachment when the agreement is deactivated.
	 */
	private final String AGREEMENT_IS_ACTIVE_INDEX_ID = "Umowa aktywna";
	@Autowired
	private ProcessFinder processFinder;
	@Autowired
	private ProcessService processService;
	@Autowired
	private UserSettingsService userSettingsService;
	@Autowired
	private ActivityService activityService;
	@Autowired
	private ActivityFinder activityFinder;
	@Autowired
	private UserService userService;
	@Autowired
	private DocumentService documentService;
	

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("check-agreements-expiriation-date-task")
				.name("scheduled-task.check-agreements-expiriation-date.name")
				.description("scheduled-task.check-agreements-expiriation-date.desc")
				.category(Categories.AGREEMENTS).cancelable().
				parameter().id("expNotificationName").name("scheduled-task.check-agreements-expiriation-date.expNotificationName.name")
				.type(Types.STRING).create().
				parameter().id("endNotificationName").name("scheduled-task.check-agreements-expiriation-date.endNotificationName.name")
				.type(Types.STRING).create().
				parameter().id("agreementProcessDef").name("scheduled-task.check-agreements-expiriation-date.agreementProcessDef.name")
				.type(Types.STRING).create();
	}
	
	/**
	 * A process counts in toProcessingCount when it enters one of the three date branches, and in
	 * processedCount when no exception escapes that branch; send failures are caught per receiver,
	 * so a branch still counts as processed when no mail went out.
	 */
	public void execute(@Param String expNotificationName,
						@Param String endNotificationName,
						@Param String agreementProcessDef,
						CancelationHandler cancelationHandler,
			  			org.apache.log4j.Logger logger,
			  			ProgressHolder progressHolder) throws Exception {
		int processedCount = 0;
		int toProcessingCount = 0;
		List < IndexFilter > filters = new ArrayList < > ();
		// Keeps out processes whose active flag is like "false", which is the value deactivation
		// writes further down.
		filters.add(new SimpleIndexFilter("umowa_aktywna_nieaktywn", "false", FilterOperator.NOTLIKE));
		List<com.valdador.pwfl.workflow.process.Process> result = processFinder.findByIndexes(agreementProcessDef, filters, new String[] {});
        log.debug("Ilość znalezionych procesów {}", result.size());
        for (com.valdador.pwfl.workflow.process.Process process : result) {
        	// Any exception for one process, such as an end date not in yyyy-MM-dd form making
        	// parseDateTime throw, ends only that process's handling; it is logged at debug level
        	// and the loop moves on.
        	try{
        		DateTimeFormatter df = DateTimeFormat.forPattern("yyyy-MM-dd");
        		String processId = process.getProcessId();
        		Map<String, Object> processContext = processService.getProcessContext(processId);
        		String processState = (String) processContext.get("status_procesu");
        		String agreementEndDate = (String) processContext.get("data_obowiazywania_do");
        		String expiriationDate = (String) processContext.get("okers_wygasniecia_data");
        		log.debug("ProcessId: {}, processState: {} agreementEndDate: {}, expiriationDate {}",
        				new Object[]{processId, processState, agreementEndDate, expiriationDate});
        		// Only processes with status "Zakończony" whose context carries the flag key are
        		// handled; receivers and attachments are loaded for each such process even when no
        		// date branch then applies.
        		if(StringUtils.equals(processState, "Zakończony") && processContext.containsKey("umowa_aktywna_nieaktywn")){
        			// Formatting now as yyyy-MM-dd and parsing it back drops the time of day,
        			// giving today at midnight so it can be compared with end dates parsed by the
        			// same formatter.
        			DateTime currentDate = df.parseDateTime(DateTime.now().toString(df));
        			String egreementId = (String) processContext.get("id_umowy");
            		Set<String> receivers =  getReceivers(processContext);
	    			SendMailSender mailSender = SendMailSender.getInstance();
	    			List<WfDocument> attachments = EmailTools.getAttachmentsFromProcessAndClass(processId, AGREEMENT_DOC_CLASS);
	    			//Przypominanie o wygasnieciu na okres przedluzenia
            		if(StringUtils.equals(expiriationDate, currentDate.toString(df))){
            			toProcessingCount++;
           				for(String receiver : receivers){
        					// The subject is built outside the inner try, so an exception here
        					// goes to the outer catch, stops mailing the remaining receivers of
        					// this process and leaves processedCount unchanged.
        					String subject = EmailTools.getEmailSubject(processId, expNotificationName);
        					log.debug("subject "+subject);
        					try{
        						String content = EmailTools.getEmailTemplateFromFileByUser(processId, expNotificationName, processContext, receiver);
        						// A blank rendered template means no mail for that receiver; the
        						// branch still counts as processed.
        						if (!StringUtils.isBlank(content)) {
        							mailSender.send(receiver, subject, content, attachments);
        							log.info("Wysłano powiadomienie o przypomnieniu wygaśnięcia umowy "+egreementId + " dnia "+agreementEndDate +" do "+receiver );
        							logger.info("Wysłano powiadomienie o przypomnieniu wygaśnięcia umowy "+egreementId + " dnia "+agreementEndDate +" do "+receiver );
        						}
        					}catch(Exception e){
        						log.debug(e.getMessage(),e );
        					}
        				}
        				processedCount++;
            		}else{
            			//Przypominanie o wygasnieciu umowy na 7 dni przed data obowiazywania do
        				if (StringUtils.isNotBlank(agreementEndDate)) {
    						DateTime endDate = df.parseDateTime(agreementEndDate);
    						// Example: with an end date seven days after today, minusDays(7) gives
    						// today's midnight and equals currentDate, so the expNotificationName
    						// template is sent; an end date six or eight days ahead sends nothing
    						// through this check.
    						if(endDate.minusDays(7).equals(currentDate)){
    							toProcessingCount++;
    			       			for(String receiver : receivers){
    		        					String subject = EmailTools.getEmailSubject(processId, expNotificationName);
    		        					log.debug("subject "+subject);
    		        					try{
    		        						String content = EmailTools.getEmailTemplateFromFileByUser(processId, expNotificationName, processContext, receiver);
    		        						if (!StringUtils.isBlank(content)) {
    		        							mailSender.send(receiver, subject, content, attachments);
    		        							log.info("Wysłano powiadomienie o przypomnieniu wygaśnięcia umowy "+egreementId + " dnia "+agreementEndDate + " do "+receiver );
    		        							logger.info("Wysłano powiadomienie o przypomnieniu wygaśnięcia umowy "+egreementId + " dnia "+agreementEndDate + " do "+receiver );
    		        						}
    		        					}catch(Exception e){
    		        						log.debug(e.getMessage(),e );
    		        					}
    		        			}
    	        				processedCount++;
    		        		}else{
    		        			//Dezaktywacja umowy
    		        			if (currentDate.isAfter(endDate)) {
    		        				toProcessingCount++;
    		        				// The process context is saved after the activities and
    		        				// documents are updated. If one of those steps fails, the
    		        				// process stays active and is picked up again on the next run.
    		        				processContext.put("umowa_aktywna_nieaktywn", false);
    		        				logger.info("Dezaktywacja umowy o id "+ egreementId);
    		        				log.debug("Dezaktywacja umowy o id "+ egreementId);
    		        				List< Activity > activities = activityFinder.findByProcessId(processId, new String[] {"process"});
    		        				log.debug("Znalezione zdania: " + activities.size());
    		        				// Each activity context is read, given the false flag and
    		        				// written back, one activity at a time.
    		        				for (Activity activity: activities) {
    		        				    Map<String, Object> activityContext = activityService.getActivityContext(processId, activity.getActivityId());
    		        				    activityContext.put("umowa_aktywna_nieaktywn", false);
    		        				    activityService.setActivityContext(processId, activity.getActivityId(), activityContext);
    		        				    log.info("Dezaktywacja umowy na zadaniu "+ activity.getName());
    		        				    logger.info("Dezaktywacja umowy na zadaniu "+ activity.getName());
    		        				}
    		        				//Ustawianie flagi umowa aktywna na false
    		        				for(WfDocument document : attachments){
    		        					document.setIndexValue(AGREEMENT_IS_ACTIVE_INDEX_ID, false);
    		        					log.info("Dezaktywacja umowy dla dokumentu "+ document.getFile().getFileName());
    		        					logger.info("Dezaktywacja umowy dla dokumentu "+ document.getFile().getFileName());
    		        					documentService.updateDocument(document);
    		        				}
    		        				processService.setProcessContext(processId, processContext);
    		        				//Wysyłanie maila z informacja o wygasnieciu umowy
    		        				for(String receiver : receivers){
    		        					// Mailing comes after the save, and the end-notification
    		        					// template receives the context already holding the false
    		        					// flag.
    		        					String subject = EmailTools.getEmailSubject(processId, endNotificationName);
    		        					log.debug("subject "+subject);
    		        					try{
    		        						String content = EmailTools.getEmailTemplateFromFileByUser(processId, endNotificationName, processContext, receiver);
    		        						if (!StringUtils.isBlank(content)) {
    		        							mailSender.send(receiver, subject, content, attachments);
    		        							log.info("Wysłano powiadomienie o wygaśnięciu umowy "+egreementId + " do "+receiver );
    		        							logger.info("Wysłano powiadomienie o wygaśnięciu umowy "+egreementId + " do "+receiver );
    		        						}
    		        					}catch(Exception e){
    		        						log.debug(e.getMessage(),e );
    		        					}
    		        				}
    		        				processedCount++;
    		        			}
    		        		}
            			}
            		}
        		}	
        	}catch(Exception e){
        		log.debug(e.getMessage(),e );
        	}
        }	
        // The two totals differ only when an exception escapes a branch after toProcessingCount
        // was raised.
        logger.info("Ilość przetworzonych procesów: "+processedCount +" z "+toProcessingCount);
	}	
	
	/**
	 * Collects the mail addresses for one agreement into a set, so an address given both for the
	 * responsible user and in the email table is mailed once; an empty set means the branch sends
	 * nothing.
	 */
	private Set<String> getReceivers(Map<String, Object> processContext) {
		Set<String> eMails = new HashSet<String>();
		//Sprawdzanie czy jest osoba odpowiedzialna
		String responsibleUserId = (String) processContext.get("odpowiedzialny_login");
		User user = userService.getUser(responsibleUserId);
		// The responsible user's address is used only if it is non-blank and the user's EMAILS
		// setting is blank or exactly "on"; any other setting value opts the user out.
		if(user != null && StringUtils.isNotBlank(user.getEmail())){
			log.debug("Osoba odpowiedzialna: "+user.getUserName());
			String receiveEMails = userSettingsService.getSetting(user.getUserName(), UserSettingsService.UserSetting.EMAILS);
			log.debug("receiveEMails: "+receiveEMails);
			if(StringUtils.isBlank(receiveEMails) || StringUtils.equals(receiveEMails, "on")){
				eMails.add(user.getEmail());
				log.debug("Dodano odbiorcę: "+user.getEmail());
			}else{
				log.debug("Osoba odpowiedzialna ma wyłączone odbieranie wiadomości e-mail");
			}
		}else{
			log.debug("Nie ustawiono maila osoby odpowiedzialnej.");
		}
		//Sprawdzanie tabelek ze wskazkami do umowy
		String[] collIds = {"email"};
		// Reads the dynamic table stored in the process context, taking only the "email" column;
		// each non-blank cell becomes a receiver.
		List<Map<String, String>> table = DynamicTableFunctions.convertFromMapToListOfMaps(processContext, collIds);
		for(Map<String,String> row : table){
			String mailAddress = row.get(collIds[0]);
			if(StringUtils.isNotBlank(mailAddress)){
				eMails.add(mailAddress);
				log.debug("Dodano odbiorcę: "+mailAddress);
			}
		}
		return eMails;
	}

}
