// Stand-in for the workflow platform's API: the in-memory store of processes and their contexts.
package com.valdador.pwfl.workflow.process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcessService {

	private final Map<String, Process> processes = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> contexts = new HashMap<>();

	/** Puts a process in, as the platform does when it starts one. */
	public synchronized void addProcess(Process process, Map<String, Object> context) {
		processes.put(process.getProcessId(), process);
		setProcessContext(process.getProcessId(), context);
	}

	public synchronized Process getProcess(String processId, String... joins) {
		return processes.get(processId);
	}

	/** A copy: changes take effect through setProcessContext. */
	public synchronized Map<String, Object> getProcessContext(String processId) {
		return new HashMap<>(contexts.get(processId));
	}

	public synchronized void setProcessContext(String processId, Map<String, Object> context) {
		contexts.put(processId, new HashMap<>(context));
	}

	synchronized List<Process> getProcesses() {
		return new ArrayList<>(processes.values());
	}
}
