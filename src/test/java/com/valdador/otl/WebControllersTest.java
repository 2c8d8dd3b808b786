/*
 * Starts the host once, seeds an exchange rate and three subcategory rows through JDBC, then calls
 * the plug-in's endpoints over HTTP and checks response bodies and status codes. The get helper
 * reads the port from Host.start() on every request, so each test reaches the host that startHost
 * started. One test skips HTTP and calls the servlet bean from parallel threads, to check that
 * concurrent calls never mix up each other's dates.
 */
package com.valdador.otl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.otl.agreements.servlets.AgreementsServlets;
import com.valdador.otl.common.Categories;
import com.valdador.pwfl.host.Host;
import com.valdador.pwfl.util.SpringContext;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** The plug-in's controllers, over HTTP from the started host. */
class WebControllersTest {

	@BeforeAll
	static void startHost() throws Exception {
		Host.start();
		JdbcTemplate jdbc = SpringContext.getBean(NamedParameterJdbcTemplate.class).getJdbcTemplate();
		// This is the only rate row, for EUR on a single day, so the currency test sees a missing
		// rate for any other currency or date.
		jdbc.update("insert into currency_exchange_rates values (?, ?, ?)", LocalDate.of(2024, 1, 15), "EUR", 4.3782);
		jdbc.update("insert into pm_client_category_data values (101, 'Papier biurowy', 'PB-01')");
		// This row and the next share category 101 and the name "Toner", so a lookup of that name
		// matches two rows and must answer blank.
		jdbc.update("insert into pm_client_category_data values (101, 'Toner', 'TN-02')");
		jdbc.update("insert into pm_client_category_data values (101, 'Toner', 'TN-03')");
	}

	private static HttpResponse<String> get(String pathAndQuery) throws Exception {
		// The port is not fixed and is read from the running host each time.
		URI uri = URI.create("http://127.0.0.1:" + Host.start().getPort() + pathAndQuery);
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void dateOfLastInvoiceIsTheLastDayOfTheNextMonth() throws Exception {
		// An end date on the last day of a month gives the last day of the following month, here a
		// leap-year February with 29 days.
		assertEquals("2024-02-29", get("/agreementServlets/getDateOfLastInvoice?agreementEndDate=2024-01-31").body());
		// A blank end date is expected to give an empty body with status 200, not an error.
		HttpResponse<String> blank = get("/agreementServlets/getDateOfLastInvoice?agreementEndDate=");
		assertEquals(200, blank.statusCode());
		assertEquals("", blank.body());
	}

	@Test
	void expiryNotificationDateMovesByTheDays() throws Exception {
		// A negative days value moves the date back across the month boundary and the leap day; a
		// non-numeric days value fails with 500.
		assertEquals("2024-02-25", get("/agreementServlets/getDefExpNotificationDate?agreementEndDate=2024-03-10&days=-14").body());
		assertEquals(500, get("/agreementServlets/getDefExpNotificationDate?agreementEndDate=2024-03-10&days=two").statusCode());
	}

	@Test
	void concurrentRequestsEachGetTheirOwnDate() {
		AgreementsServlets servlets = SpringContext.getBean(AgreementsServlets.class);
		// There are 4000 inputs cycling over 50 years and months 1 to 9, all on day 15. The
		// literal "-0" works only because the month never reaches two digits.
		List<String> dates = IntStream.range(0, 4000).mapToObj(i -> (2000 + i % 50) + "-0" + (1 + i % 9) + "-15").toList();
		// The filter keeps any result that differs from its input, because days "0" must return
		// the date unchanged, and it also keeps any call that throws. An empty list therefore
		// means every thread got its own date back.
		assertEquals(List.of(), dates.parallelStream().filter(date -> {
			try {
				return !date.equals(servlets.getDefExpNotificationDate(date, "0"));
			} catch (Exception e) {
				return true;
			}
		}).toList());
	}

	@Test
	void currencyFactorIsTheStoredRateOneForPlnAndZeroWithoutRate() throws Exception {
		// A lowercase currency code is expected to find the uppercase EUR row.
		assertEquals(4.3782, Double.parseDouble(get("/currency/currencyfactor?currency=eur&date=2024-01-15").body()));
		// PLN has no row, yet its factor is 1, while a missing rate for another currency or day
		// gives 0 rather than an error.
		assertEquals(1, Double.parseDouble(get("/currency/currencyfactor?currency=PLN&date=2024-01-15").body()));
		assertEquals(0, Double.parseDouble(get("/currency/currencyfactor?currency=USD&date=2024-01-15").body()));
		assertEquals(0, Double.parseDouble(get("/currency/currencyfactor?currency=EUR&date=2024-01-16").body()));
		// Leaving out the date parameter altogether gives 500.
		assertEquals(500, get("/currency/currencyfactor?currency=EUR").statusCode());
	}

	@Test
	void subCategoryCodeOnlyForOneMatchingRow() throws Exception {
		String path = "/purchaseRequestsServlets/getSubCategoryCodeByName?categoryId=101&subCategoryName=";
		assertEquals("PB-01", get(path + "Papier%20biurowy").body());
		// An ambiguous name and an unknown name both answer blank, while a request without
		// categoryId fails with 500.
		assertEquals("", get(path + "Toner").body());
		assertEquals("", get(path + "Kreda").body());
		assertEquals(500, get("/purchaseRequestsServlets/getSubCategoryCodeByName?subCategoryName=Toner").statusCode());
	}

	@Test
	void categoryNameIsTranslated() {
		// The category's name is expected in Polish.
		assertEquals("Umowy", Categories.AGREEMENTS.getName());
	}
}
