/*
 * Runs as a scheduled task over every process of one agreement process definition and sets the
 * "umowa_aktywna_nieaktywn" flag to true or false for each finished process whose context has that
 * key. The choice depends on how the agreement closes and whether its end date has passed. An
 * open-ended "Bezterminowo" agreement, or one whose end date is today or later, is activated; one
 * whose end date lies before today is deactivated. activeAgreement and deactivateAgreement write
 * the same value to the process context, to the activity contexts and to the "Dokumenty Umowy"
 * documents, and report success back to execute's counters.
 */
package com.valdador.otl.agreements.plannedtasks;

import com.valdador.otl.agreements.tools.EmailTools;
import com.valdador.otl.common.Categories;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.scheduledtask.context.ProgressHolder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * Klasa wykonuje aktywacje umow bezterminowych lub jeszcze obowiazujacych oraz dezaktywacje umow,
 * ktorych data obowiazywania do jest wczesniejsza niz dzisiejsza
 *
 */
@ScheduledTask
public class SetActiveAgreements {

	private static Logger log = LoggerFactory.getLogger(SetActiveAgreements.class);
	/**
	 * Attachments of this document class are the ones whose index is rewritten.
	 */
	private final String AGREEMENT_DOC_CLASS = "Dokumenty Umowy";
	private final String AGREEMENT_IS_ACTIVE_INDEX_ID = "Umowa aktywna";
	@Autowired
	private ProcessFinder processFinder;
	@Autowired
	private ProcessService processService;
	@Autowired
	private ActivityService activityService;
	@Autowired
	private ActivityFinder activityFinder;
	@Autowired
	private DocumentService documentService;
	

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("set-active-agreement-task")
				.name("scheduled-task.set-active-agreement.name")
				.description("scheduled-task.set-active-agreement.desc")
				.category(Categories.AGREEMENTS).cancelable().
				parameter().id("agreementProcessDef").name("scheduled-task.set-active-agreement.agreementProcessDef.name")
				.type(Types.STRING).create();
	}
	
	/**
	 * Unlike the expiry check, no index filter is used, so active and inactive agreements are both
	 * re-evaluated and rewritten on every run, and an agreement whose end date now lies ahead
	 * becomes active again.
	 */
	public void execute(@Param String agreementProcessDef,
						CancelationHandler cancelationHandler,
			  			org.apache.log4j.Logger logger,
			  			ProgressHolder progressHolder) throws Exception {
		int processedCount = 0;
		int toProcessingCount = 0;
		// One formatter serves both to parse the end date and to truncate today to midnight.
		DateTimeFormatter df = DateTimeFormat.forPattern("yyyy-MM-dd");
		List<com.valdador.pwfl.workflow.process.Process> result = processFinder.findByProcessDefinitionId(agreementProcessDef);
        log.debug("Ilość znalezionych procesów {}", result.size());
        for (com.valdador.pwfl.workflow.process.Process process : result) {
        	try{
        		String processId = process.getProcessId();
        		Map<String, Object> processContext = processService.getProcessContext(processId);
        		String processState = (String) processContext.get("status_procesu");
        		log.debug("ProcessId: {}, processState: {}", processId, processState);
        		// Attachments are fetched before the status check, for every process found,
        		// including ones that are then skipped.
        		List<WfDocument> attachments = EmailTools.getAttachmentsFromProcessAndClass(processId, AGREEMENT_DOC_CLASS);
        		if(StringUtils.equals(processState, "Zakończony") && processContext.containsKey("umowa_aktywna_nieaktywn")){
        			String closeAgreementType = (String) processContext.get("sposob_zamkniecia_umowy");
        			String agreementEndDate = (String) processContext.get("data_obowiazywania_do");
        			//Umowa bezterminowa wiec jest aktywna
        			if(StringUtils.equals(closeAgreementType, "Bezterminowo")){
        				toProcessingCount++;
        				boolean activated = activeAgreement(process.getProcessId(),attachments, processContext, logger);
        				if(activated)	processedCount++;
        			}else{
        				// A non-open-ended agreement with a blank end date is left as it is and
        				// counted in neither total.
        				if (StringUtils.isNotBlank(agreementEndDate)) {
    						DateTime endDate = df.parseDateTime(agreementEndDate);
    						DateTime currentDate = df.parseDateTime(DateTime.now().toString(df));
    						// Example: an end date of yesterday parses to yesterday's midnight and
    						// today's midnight is after it, so the agreement is deactivated; an
    						// end date of today is not strictly before today and goes to
    						// activation.
    						if(currentDate.isAfter(endDate)){
    							toProcessingCount++;
    							// toProcessingCount rises for every evaluated process,
    							// processedCount only when the helper reports success.
    							boolean deactivate = deactivateAgreement(process.getProcessId(),attachments, processContext, logger);
    							if(deactivate)	processedCount++;
    						}else{
    							toProcessingCount++;
    							boolean activated = activeAgreement(process.getProcessId(),attachments, processContext, logger);
    							if(activated)	processedCount++;
    						}
        				}
        			}
        		}
        	}catch(Exception e){
        		// A malformed end date that fails to parse, or any service error, skips only this
        		// process.
        		log.debug(e.getMessage(),e );
        	}
        }	
        logger.info("Ilość przetworzonych procesów : "+processedCount +" z "+toProcessingCount);
	}	
	
	/**
	 * Sets the flag to false and saves it in a fixed order: process context first, then each
	 * activity context, then each attachment's index. Any exception is logged at debug level and
	 * yields false, but steps already done stay saved, so the next run sees a partly updated
	 * agreement and rewrites it.
	 */
	private boolean deactivateAgreement(String processId,List<WfDocument> attachments, Map<String, Object> processContext, org.apache.log4j.Logger logger){
		boolean deactivate = false;
		String agreementId = (String) processContext.get("id_umowy");
		try{
			// Changes the caller's map in place before saving it.
			processContext.put("umowa_aktywna_nieaktywn", false);
			logger.info("Dezaktywacja umowy o id "+ agreementId);
			log.debug("Dezaktywacja umowy o id "+ agreementId);
			processService.setProcessContext(processId, processContext);
			List< Activity > activities = activityFinder.findByProcessId(processId, new String[] {"process"});
			log.debug("Znalezione zdania: " + activities.size());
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
			deactivate = true;
		}catch(Exception e){
			log.debug(e.getMessage(), e);
		}
		return deactivate;
	}
	
	/**
	 * Works like deactivateAgreement with the flag set to true, with the same save order and the
	 * same false return on any exception.
	 */
	private boolean activeAgreement(String processId,List<WfDocument> attachments, Map<String, Object> processContext, org.apache.log4j.Logger logger){
		boolean activated = false;
		String agreementId = (String) processContext.get("id_umowy");
		try{
			processContext.put("umowa_aktywna_nieaktywn", true);
			logger.info("Aktywacja umowy o id "+ agreementId);
			log.debug("Aktywacja umowy o id "+ agreementId);
			processService.setProcessContext(processId, processContext);
			List< Activity > activities = activityFinder.findByProcessId(processId, new String[] {"process"});
			log.debug("Znalezione zdania: " + activities.size());
			for (Activity activity: activities) {
			    Map<String, Object> activityContext = activityService.getActivityContext(processId, activity.getActivityId());
			    activityContext.put("umowa_aktywna_nieaktywn", true);
			    activityService.setActivityContext(processId, activity.getActivityId(), activityContext);
			    log.info("Aktywacja umowy na zadaniu "+ activity.getName());
			    logger.info("Aktywacja umowy na zadaniu "+ activity.getName());
			}
			//Ustawianie flagi umowa aktywna na true
			for(WfDocument document : attachments){
				document.setIndexValue(AGREEMENT_IS_ACTIVE_INDEX_ID, true);
				log.info("Aktywacja umowy dla dokumentu "+ document.getFile().getFileName());
				logger.info("Aktywacja umowy dla dokumentu "+ document.getFile().getFileName());
				documentService.updateDocument(document);
			}
			activated = true;
		}catch(Exception e){
			log.debug(e.getMessage(), e);
		}
		return activated;
	}
}
