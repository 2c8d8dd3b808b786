/*
 * Declares how PZ rows are grouped into result rows: a match check, merging a row into its match,
 * appending a new row, converting the rows to a table map, and blanking unused context fields.
 */
package com.valdador.otl.client.pz;

import java.util.List;
import java.util.Map;

public interface SupplayDecreeStrategy {

	public boolean checkLineExistInResult(Map<String, String> record, List<Map<String, String>> results);
	
	public void addToExistingLine(Map<String, String> record, List<Map<String, String>> results);
	
	public void addNewLine(Map<String, String> record, List<Map<String, String>> results);
	
	public Map<String, Object> convertToMap(List<Map<String, String>> resultListOfMaps);
	
	public void cleanOtherFields(Map<String, Object> mActivityContext);
	
}
