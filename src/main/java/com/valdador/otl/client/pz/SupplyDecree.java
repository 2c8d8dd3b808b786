/*
 * Merges the attached records into lines through a strategy and writes them into a workflow
 * activity's context. For each record, supplyDecree asks the strategy whether a matching line
 * already exists in the result, then either merges the record into that line or appends a new one.
 * The lines are converted to a map and copied over the context read from the activity service. The
 * strategy then cleans other fields, and the context is written back.
 */
package com.valdador.otl.client.pz;

import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SupplyDecree {
	private static Logger log = Logger.getLogger(SupplyDecree.class);

	private List<Record> attachedPZs;
	private String processId;
	private String activityId;
	private SupplayDecreeStrategy supplayDecreeStrategy;
	
	public SupplyDecree(List<Record> attachedPZs, String processId, String activityId, SupplayDecreeStrategy supplayDecreeStrategy) {
		this.attachedPZs = attachedPZs;
		this.processId = processId;
		this.activityId = activityId;
		this.supplayDecreeStrategy = supplayDecreeStrategy;
	}

	public void supplyDecree() {
		List<Map<String, String>> dataToSaveInProcess = getSupplyDataByPZ();
		saveInProcess(dataToSaveInProcess);
        log.debug("Podlaczone PZ: "+dataToSaveInProcess.toString());

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<Map<String, String>> getSupplyDataByPZ() {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// The cast through raw List treats each Record as a string map without a check, so an
		// element that is not a Map fails here with ClassCastException.
		for (Map<String, String> record : (List<Map<String, String>>) (List) attachedPZs) {
			boolean isInResultRecord = supplayDecreeStrategy.checkLineExistInResult(record, result);
			if(isInResultRecord){
				supplayDecreeStrategy.addToExistingLine(record, result);
			} else {
				supplayDecreeStrategy.addNewLine(record, result);
			}
		}
		return result;
	}

	private void saveInProcess(List<Map<String, String>> dataToSaveInProcess) {
		
		Map<String, Object> valuesToSave = supplayDecreeStrategy.convertToMap(dataToSaveInProcess);
		ActivityService activityService = ServiceFactory.getActivityService();
		
        Map<String, Object> mActivityContext = activityService.getActivityContext(processId, activityId);
        addDataToActivityMap(valuesToSave, mActivityContext);
        supplayDecreeStrategy.cleanOtherFields(mActivityContext);
        activityService.setActivityContext(processId, activityId, mActivityContext);
	}

	/**
	 * Keys that already exist in the activity context are overwritten by the saved values.
	 */
	public void addDataToActivityMap(Map<String, Object> valuesToSave, Map<String, Object> mActivityContext){
		log.debug("valuesToSave: "+valuesToSave);
        for(String sId : valuesToSave.keySet()){
        	mActivityContext.put(sId, valuesToSave.get(sId));
        }
	}
}
