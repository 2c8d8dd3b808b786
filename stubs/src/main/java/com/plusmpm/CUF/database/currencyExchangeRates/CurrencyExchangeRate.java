// Stand-in for the workflow platform's API: an exchange rate of one currency on one day.
package com.plusmpm.CUF.database.currencyExchangeRates;

public class CurrencyExchangeRate {

	private final double rate;

	CurrencyExchangeRate(double rate) {
		this.rate = rate;
	}

	public double getRate() {
		return rate;
	}
}
