package com.valdador.otl.efaktura.handler;

import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EInvoiceFilter {

	public Logger log = LoggerFactory.getLogger(EInvoiceFilter.class);

	/**
	 * 
	 * @param message    - mail eml o danym identyfikatorze messageId
	 * @param allIndexes - zbior indeksow dla danego pliku pdf w obrebie podanego
	 *                   maila
	 * @param file       - plik pdf z emaila eml obiekt File
	 * @return - metoda ma return true||false, jesli false, to dany plik z maila
	 *         nie bedzie brany pod uwage
	 * @throws MessagingException
	 */
	public String analyzeMailContent(Message message, Set<String> allIndexes, File file) throws MessagingException {
		log.debug("analyzeMailContent");
		indexesLog(allIndexes);
		boolean isDisabledPrefixCheck = false;
		String fileName = file.getName();
		log.debug("Nazwa pliku  pdf: " + fileName);
		
		Set<String> emailAddresses = getSupplierEmailAddresses(message.getFrom());
		
		log.debug("Adresy email dostawców: "+ emailAddresses);
		
		try {
			checkIfPDFFile(file);
			// The exclusion table is only consulted when the sender yields exactly one address;
			// none or several always lead to the prefix check.
			if (emailAddresses.size()==1) {
				isDisabledPrefixCheck = findSupplierToExcludePrefixCheck(emailAddresses.iterator().next());
				log.debug("Wyłączona weryfikacja prefiksu: "+ isDisabledPrefixCheck);				
			} else {
				log.debug( "Dla więcej niż jednego adresu dostawcy z EML pominięto sprawdzenie danych w tabeli "
						+ "pm_client_efaktura_attachments_prefix_check_excluded, prefiks bedzie sprawdzany!");
			}

			if (isDisabledPrefixCheck) {
				return "true";
			}

			SystemParameterService sps = ServiceFactory.getSystemParameterService();
			String ALLOWED_INV_FILENAME_PREFIXES = sps.getParameter("ALLOWED_INV_FILENAME_PREFIXES").getValueString();
			
			log.debug("Dozwolone prefixy plików pdf dla faktur: "+ALLOWED_INV_FILENAME_PREFIXES);
			
			// The parameter is a comma-separated list turned into regex alternatives matched
			// case-insensitively at the start of the name, e.g. "fv,inv" matches "FV_123.pdf".
			// Prefixes are used as regex, so characters like "." or "+" act as patterns.
			if (fileName.toLowerCase()
					.matches("(" + StringUtils.replace(ALLOWED_INV_FILENAME_PREFIXES.toLowerCase(), ",", "|") + ").*")) {
				log.debug("Plik PDF jest fakturą, zostanie dodany do archiwum.");
				return "true";
			} else {
				log.debug("Plik nie jest fakturą, nie zostanie dodany do archiwum.");
				return "false";
			}
		} catch (IOException ioe) {
			log.error(ioe.getMessage());
		}
		// Reached only after an IOException, so the file is kept.
		return "true";
	}

	/**
	 * Metoda sprawdza czy plik ma rozszerzenie pdf - analiza po nazwie pliku.
	 * 
	 * @param file - plik pdf jako obiekt File
	 * @throws IOException
	 */
	private void checkIfPDFFile(File file) throws IOException {
		// Only the name is checked; the file content is not read.
		String extension = FilenameUtils.getExtension(file.getName());
		log.debug("Rozszerzenie pliku: "+ extension);
		if (!StringUtils.equalsIgnoreCase(extension, "pdf")) {
			throw new IOException("Plik z rozszerzeniem innym niż PDF");
		}
	}

	/**
	 * 
	 * @param message    - mail eml o danym identyfikatorze messageId
	 * @param allIndexes - zbior indeksow dla danego pliku pdf w obrebie podanego
	 *                   maila
	 * @param file       - plik pdf z emaila eml obiekt File
	 * @return - metoda ma zwrocic zbior indeksow dla danego pliku pdf w obrebie
	 *         podanego maila, domyslnie jest on wczesniej uzupelniony o wybrane
	 *         wartosci, tutaj mozna je zmienic lub dopisac
	 * @throws MessagingException
	 */
	public Set<String> setMoreIndexesForFile(Message message, Set<String> allIndexes, File file)
			throws MessagingException {
		log.debug("setMoreIndexesForFile");
		indexesLog(allIndexes);
		return allIndexes;
	}

	/**
	 * 
	 * @param allIndexes - zbior indeksow dla danego pliku pdf w obrebie podanego
	 *                   maila
	 */
	private void indexesLog(Set<String> allIndexes) {
		for (String index : allIndexes) {
			log.debug(index);
		}
	}

	/**
	 * Metoda wykonuje zapytanie do tabeli pm_client_efaktura_attachments_prefix_check_excluded
	 * (nazwa w excluded ktore wylaczaja weryfikacje prefixu dla danego dostawcy)
	 * 
	 * @param supplierEmail - uzywane parametry supplier_email
	 */
	private boolean findSupplierToExcludePrefixCheck(String supplierEmail) {
		String query = "select distinct supplier_email from pm_client_efaktura_attachments_prefix_check_excluded "
				+ "where upper(trim(supplier_email)) = upper(:supplierEmail)";

		SQLBuilder sqlBuiler = new SQLBuilder();
		sqlBuiler.setQuery(query);
		sqlBuiler.setParameter("supplierEmail", supplierEmail);

		log.debug("Wykonuję zapytanie:" + query);
		
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		List<Map<String, Object>> result = sqlFinder.find(sqlBuiler);

		if (result != null) {
			log.debug("Znaleziona ilość wyników: "+result.size());
			// Several distinct stored spellings of the same address count as not found.
			if (result.size() == 1) {
				return true;
			} else {
				log.debug("Nie znaleziono adresu dostawcy: " + supplierEmail + " w tabeli "
						+ "pm_client_efaktura_attachments_prefix_check_excluded");
			}
		}
		return false;
	}
	
	/**
	 * Metoda zwraca zbiór adresów e-mail dostawcy
	 */
	private Set<String> getSupplierEmailAddresses(Address[] from){
		Set<String> emailAddresses = new HashSet<String>();
		for (Address address : from) {			
			log.debug("From: "+address.toString());
			String email = address.toString();
			if ((StringUtils.contains(address.toString(), "<") && StringUtils.contains(address.toString(), ">"))) {
				email = StringUtils.substringBetween(address.toString(), "<", ">");
				
			}		
			if (StringUtils.isNotEmpty(email) && StringUtils.contains(email, "@")) {
				emailAddresses.add(email.trim());
			}	
		}
        return emailAddresses;  	
    }

}
