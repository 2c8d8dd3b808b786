/*
 * Sets the allowed attachment filename prefixes as a system parameter and stores one sender as
 * exempt from the prefix check. It then calls EInvoiceFilter.analyzeMailContent with mails parsed
 * from raw message text and a File that only carries a name. The answer "true" means the file is
 * kept and "false" means it is dropped.
 */
package com.valdador.otl.efaktura.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.host.Host;
import com.valdador.pwfl.util.SpringContext;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** The e-invoice intake's filter of a mail's PDF files. */
class EInvoiceFilterTest {

	private final EInvoiceFilter filter = new EInvoiceFilter();

	@BeforeAll
	static void startHost() throws Exception {
		Host.start();
		// The prefixes are comma-separated. The tests expect them to match in any case, so "fv"
		// and "INV" both pass.
		SpringContext.getBean(SystemParameterService.class).setParameter("ALLOWED_INV_FILENAME_PREFIXES", "FV,inv");
		// The exempt address is stored padded with spaces and in mixed case. It must still match a
		// lowercase sender, so the comparison has to trim and ignore case.
		SpringContext.getBean(NamedParameterJdbcTemplate.class).getJdbcTemplate()
				.update("insert into pm_client_efaktura_attachments_prefix_check_excluded values ('  Faktury@Hurtownia.PL ')");
	}

	/** A mail as read from an .eml file. */
	private static Message mail(String from) throws Exception {
		// Headers end with CRLF and a blank line separates them from the body, as the message
		// format requires.
		String eml = "From: " + from + "\r\nTo: faktury@firma.pl\r\nSubject: Faktura\r\n\r\nW załączniku faktura.\r\n";
		return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(eml.getBytes(StandardCharsets.UTF_8)));
	}

	private String analyze(String from, String fileName) throws Exception {
		return filter.analyzeMailContent(mail(from), Set.of("nip"), new File(fileName));
	}

	@Test
	void pdfIsKeptOnlyWithAnAllowedPrefixInAnyCase() throws Exception {
		assertEquals("true", analyze("Dostawca <biuro@dostawca.pl>", "fv_2024_01.PDF"));
		assertEquals("true", analyze("biuro@dostawca.pl", "INV-77.pdf"));
		assertEquals("false", analyze("biuro@dostawca.pl", "cennik.pdf"));
	}

	@Test
	void excludedSenderIsKeptWhateverTheFileName() throws Exception {
		assertEquals("true", analyze("Hurtownia <faktury@hurtownia.pl>", "cennik.pdf"));
	}

	@Test
	void twoSendersAreCheckedByPrefix() throws Exception {
		// With two senders the exemption does not apply, and the filename falls back to the prefix
		// check.
		assertEquals("false", analyze("faktury@hurtownia.pl, biuro@dostawca.pl", "cennik.pdf"));
	}

	@Test
	void fileThatIsNotAPdfTakesTheIoExceptionBranch() throws Exception {
		// A name that is not a PDF is expected to be kept.
		assertEquals("true", analyze("biuro@dostawca.pl", "cennik.xml"));
	}

	@Test
	void indexesAreHandedBack() throws Exception {
		// The index set passed in is expected to come back unchanged.
		assertEquals(Set.of("nip"), filter.setMoreIndexesForFile(mail("biuro@dostawca.pl"), Set.of("nip"), new File("fv.pdf")));
	}
}
