// Stand-in for the workflow platform's API: the definition of a process.
package com.valdador.pwfl.workflow.process;

public class ProcessDefinition {

	private final String processDefinitionId;

	ProcessDefinition(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}
}
