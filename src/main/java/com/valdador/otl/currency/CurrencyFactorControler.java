/*
 * Spring controller for GET /currency/currencyfactor, which returns the exchange rate for a
 * currency code on a date. PLN returns 1 without a lookup, a stored rate is returned as is, and a
 * currency with no rate returns 0. A null currency or date raises IllegalArgumentException.
 */
package com.valdador.otl.currency;

import com.plusmpm.CUF.database.currencyExchangeRates.CurrencyExchangeRate;
import com.plusmpm.CUF.database.currencyExchangeRates.CurrencyExchangeRateManager;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/currency")
public class CurrencyFactorControler {
		
	
	@RequestMapping(value = "currencyfactor", method = RequestMethod.GET)
	public @ResponseBody double getCurrencyExchange(String currency, Date date) throws Exception {		
		if (date != null && currency != null) {
			if (StringUtils.equalsIgnoreCase(currency, "PLN")) {
				return 1;
			}

			CurrencyExchangeRate cer = null;
			// The code is upper-cased before the lookup, so "eur" and "EUR" find the same rate.
			cer = CurrencyExchangeRateManager.getCurrencyRate(null, date, currency.toUpperCase());
			
			if (cer != null) {
					return cer.getRate();				
			}
		} else {
			throw new IllegalArgumentException("Nieprawidłowy parametr data lub waluta");
		}
		return 0;
		
	}
		
}
