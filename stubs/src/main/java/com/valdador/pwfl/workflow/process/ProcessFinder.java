// Stand-in for the workflow platform's API: searches the processes of the ProcessService store. A
// process's index values are the variables of its context.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.workflow.process.search.IndexFilter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ProcessFinder {

	@Autowired
	private ProcessService processService;

	public List<Process> findByProcessDefinitionId(String processDefinitionId) {
		List<Process> found = new ArrayList<>();
		for (Process process : processService.getProcesses()) {
			if (process.getProcessDefinition().getProcessDefinitionId().equals(processDefinitionId)) {
				found.add(process);
			}
		}
		return found;
	}

	public List<Process> findByIndexes(String processDefinitionId, List<IndexFilter> filters, String[] joins) {
		List<Process> found = findByProcessDefinitionId(processDefinitionId);
		for (IndexFilter filter : filters) {
			found.removeIf(process -> !filter.keeps(processService.getProcessContext(process.getProcessId())));
		}
		return found;
	}
}
