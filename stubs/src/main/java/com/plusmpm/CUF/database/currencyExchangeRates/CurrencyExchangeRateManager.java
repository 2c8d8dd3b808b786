// Stand-in for the workflow platform's API: reads exchange rates from the stand-in's
// currency_exchange_rates table (stub-schema.sql), on the host's database.
package com.plusmpm.CUF.database.currencyExchangeRates;

import com.valdador.pwfl.util.SpringContext;

import java.sql.Connection;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public final class CurrencyExchangeRateManager {

	private CurrencyExchangeRateManager() {
	}

	/** The rate stored for that day and code, else null. The host's database is used, not the connection. */
	public static CurrencyExchangeRate getCurrencyRate(Connection connection, Date date, String currencyCode) {
		List<Double> rates = SpringContext.getBean(NamedParameterJdbcTemplate.class).queryForList(
				"select rate from currency_exchange_rates where rate_date = :day and currency_code = :code",
				Map.of("day", date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), "code", currencyCode), Double.class);
		return rates.isEmpty() ? null : new CurrencyExchangeRate(rates.get(0));
	}
}
