/*
 * Saves goods-receipt module records. It first picks a supply-decree strategy from the
 * configuration id, then runs a SupplyDecree over the records with the process and activity ids.
 * Finally it rewrites each record's orderprocessid as a link to the latest confirmation task of
 * that order process. The returned result is always marked successful.
 */
package com.valdador.pwfl.client.pz.module;

import com.valdador.otl.client.pz.SupplayDecreeStrategy;
import com.valdador.otl.client.pz.SupplayDecreeStrategyGraffiti;
import com.valdador.otl.client.pz.SupplayDecreeStrategyNavision;
import com.valdador.otl.client.pz.SupplayDecreeStrategySAP;
import com.valdador.otl.client.pz.SupplyDecree;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.result.CustomSaveResult;
import com.valdador.plugin.pzmodule.api.saver.record.CustomRecordSaver;

import java.util.List;

import org.enhydra.shark.api.SharkTransaction;

public class CloseModule implements CustomRecordSaver {

    @Override
    public CustomSaveResult save(SharkTransaction st, ConfigurationDto conf, SaveInfo info, List<Record> records) {
        CustomSaveResult customSaveResult = new CustomSaveResult();

        customSaveResult.setSuccess(true);
        // Success stays true despite this message; an exception from the decree or the link step
        // propagates instead of being reported through this result.
        customSaveResult.setErrorMessage("PZ Error");

        String activityId = info.getActivityId();
        String processId = info.getProcessId();
 
        SupplayDecreeStrategy startegy = getStrategyByModule(conf);
        
		SupplyDecree supplyDecree = new SupplyDecree(records, processId, activityId, startegy);
		supplyDecree.supplyDecree();
        // Runs after the decree, so the decree sees orderprocessid while it still holds the raw
        // process ids.
        setLinkToOrderProcesses(records);
        return customSaveResult;
    }
    
    // Replaces short process ids with a link to the last confirmation task of that process
    private void setLinkToOrderProcesses(List<Record> records) {
    	for (Record record : records) {
			String orderProcessId = (String)record.get("orderprocessid");
			// Only values shorter than 50 characters are rewritten, so an already built link is
			// left as is on a later save; a null orderprocessid throws NullPointerException.
			if (orderProcessId.length() < 50) {
				// Definition ids are tried in order, so a partial-confirmation task wins over a
				// full confirmation whenever the process has one.
				String linkToTask = Tools.getLastActivityLink(orderProcessId, "potwierdzenie_odboru_czesciowego", "potwierdzenie_odboru");
				record.put("orderprocessid", linkToTask);
			}
		}
	}
    
    private SupplayDecreeStrategy getStrategyByModule(ConfigurationDto conf) {
    	String confId = conf.getConfigurationId();
    	
    	// Substring checks run in order: "pzSAP" selects SAP, "pzNAV" selects Navision (the
    	// pzNAV_de case is already covered by it), and anything else falls to Graffiti, e.g.
    	// "pzNAV_de_main" gives Navision.
    	if (confId.indexOf("pzSAP")>-1) {
    		return new SupplayDecreeStrategySAP();
    		
    	} else if (confId.indexOf("pzNAV")>-1 || confId.indexOf("pzNAV_de")>-1) {
    		return new SupplayDecreeStrategyNavision();
    	
    	} else {
    		return new SupplayDecreeStrategyGraffiti();
    	}
    	
    	
	}
}
