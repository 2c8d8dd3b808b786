// Stand-in for the workflow platform's API: converts the columns of a form's dynamic table, which a
// context holds as arrays, to rows and back.
package com.plusmpm.CUF.util.extension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DynamicTableFunctions {

	private DynamicTableFunctions() {
	}

	/** Row i holds each column's i-th value as text; a column missing from the context adds nothing. */
	public static List<Map<String, String>> convertFromMapToListOfMaps(Map<String, Object> context, String[] columnIds) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String columnId : columnIds) {
			Object[] column = (Object[]) context.get(columnId);
			for (int i = 0; column != null && i < column.length; i++) {
				if (rows.size() <= i) {
					rows.add(new HashMap<>());
				}
				rows.get(i).put(columnId, column[i] == null ? null : String.valueOf(column[i]));
			}
		}
		return rows;
	}

	/** Each column id to a String[] of the rows' values. */
	public static Map<String, Object> convertFromListOfMapsToMap(List<Map<String, String>> rows, String[] columnIds) {
		Map<String, Object> columns = new HashMap<>();
		for (String columnId : columnIds) {
			String[] column = new String[rows.size()];
			for (int i = 0; i < column.length; i++) {
				column[i] = rows.get(i).get(columnId);
			}
			columns.put(columnId, column);
		}
		return columns;
	}
}
