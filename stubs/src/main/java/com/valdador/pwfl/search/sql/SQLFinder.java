// Stand-in for the workflow platform's API: runs a SQLBuilder's query on the host's database.
package com.valdador.pwfl.search.sql;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class SQLFinder {

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	/** The rows, each a map from column name (in any case) to value. */
	public List<Map<String, Object>> find(SQLBuilder builder) {
		return jdbcTemplate.queryForList(builder.getQuery(), builder.getParameters());
	}
}
