// Stand-in for the workflow platform's API: a condition on a process's index values.
package com.valdador.pwfl.workflow.process.search;

import java.util.Map;

public interface IndexFilter {

	boolean keeps(Map<String, Object> indexValues);
}
