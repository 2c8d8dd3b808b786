/*
 * Spring MVC controller with two GET endpoints that compute a date from an agreement end date. The
 * end date arrives as yyyy-MM-dd text, and the result goes back as the response body in the same
 * format. Both endpoints share the per-thread formatter. Each returns null when its input is
 * blank, and logs then rethrows any parse or number error.
 */
package com.valdador.otl.agreements.servlets;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/agreementServlets")
public class AgreementsServlets
{
	private static Logger log = LoggerFactory.getLogger(AgreementsServlets.class);
	/**
	 * SimpleDateFormat is not thread-safe, so each request thread gets its own formatter.
	 */
	public static final ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
	
	@RequestMapping(value = "getDateOfLastInvoice", method = RequestMethod.GET)
	@ResponseBody
	public String getDateOfLastInvoice(@RequestParam String agreementEndDate) throws Exception
	{
		log.trace("****getDateOfLastInvoice****");
		try
		{
			log.debug("agreementEndDate: " + agreementEndDate);
			// Returns null on a null, empty or whitespace-only end date, so the response body
			// carries no date.
			if(!StringUtils.isNotBlank(agreementEndDate))
			{
				return null;
			}
			// The formatter is lenient by default, so an out-of-range month or day rolls over into
			// a later date instead of failing.
			Date endDate = sdf.get().parse(agreementEndDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(endDate);
			// Adding a month clamps the day to the new month's length, so a 31st in January
			// becomes the 28th or 29th of February rather than spilling into March.
			cal.add(Calendar.MONTH, 1);
			
			// Setting the day to that month's actual maximum gives the last day of the following
			// month: any end date in January yields the last day of February, and any in November
			// yields the last day of December.
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));			
			
			String lastInvoiceDate = sdf.get().format(cal.getTime());
			log.debug("lastInvoiceDate: " + lastInvoiceDate);
			return lastInvoiceDate;
		}
		catch(Exception e)
		{
			// Logged only at debug level; rethrowing lets the exception still propagate out of the
			// handler to Spring.
			log.debug(e.getMessage(), e);
			throw e;
		}				
	}
	
	@RequestMapping(value = "getDefExpNotificationDate", method = RequestMethod.GET)
	@ResponseBody
	public String getDefExpNotificationDate(@RequestParam String agreementEndDate, @RequestParam String days) throws Exception
	{
		log.trace("****getDefExpNotificationDate****");
		try
		{
			log.debug("agreementEndDate: " + agreementEndDate);
			log.debug("days: " + days);
			if(StringUtils.isNotBlank(agreementEndDate) && StringUtils.isNotBlank(days))
			{
				Date endDate = sdf.get().parse(agreementEndDate);
				// A non-numeric value throws NumberFormatException. A negative value moves
				// backwards, so "-30" gives thirty days before the end date, with month and year
				// rolling as needed.
				int daysToCalclulate = Integer.parseInt(days);
				Calendar cal = Calendar.getInstance();
				cal.setTime(endDate);
				cal.add(Calendar.DAY_OF_MONTH, daysToCalclulate);
				String notificationDate = sdf.get().format(cal.getTime());
				log.debug("notificationDate: " + notificationDate);
				return notificationDate;
			}
			return null;
		}
		catch(Exception e)
		{
			log.debug(e.getMessage(), e);
			throw e;
		}
	}
}
