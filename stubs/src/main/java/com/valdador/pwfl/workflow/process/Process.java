// Stand-in for the workflow platform's API: a process and the definition it runs.
package com.valdador.pwfl.workflow.process;

public class Process {

	private final String processId;
	private final ProcessDefinition processDefinition;

	public Process(String processId, String processDefinitionId) {
		this.processId = processId;
		this.processDefinition = new ProcessDefinition(processDefinitionId);
	}

	public String getProcessId() {
		return processId;
	}

	public ProcessDefinition getProcessDefinition() {
		return processDefinition;
	}
}
