// Stand-in for the workflow platform's API (its PZ module): a plug-in's saver of PZ records, called by the PZ module.
package com.valdador.plugin.pzmodule.api.saver.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.result.CustomSaveResult;

import java.util.List;

import org.enhydra.shark.api.SharkTransaction;

public interface CustomRecordSaver {

	CustomSaveResult save(SharkTransaction transaction, ConfigurationDto configuration, SaveInfo info, List<Record> records);
}
