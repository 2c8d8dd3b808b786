/*
 * Runs the agreement scheduled tasks CheckAgreementsExpirationDate and SetActiveAgreements, taken
 * from the Spring context, against agreements built in the shared host. Each agreement is a
 * finished process under a fresh definition, with two activities, an agreement document and an
 * invoice. Each test instance attaches a new log4j logger to a StringWriter, so the count line a
 * task logs can be asserted. It also snapshots the outbox when created, so newMails returns only
 * the mails sent since then. assertFlagEverywhere checks that a state change reached the process
 * context, both activity contexts and the first document's "Umowa aktywna" index, and EmailTools
 * is called directly to check how a template is chosen by the receiver's locale.
 */
package com.valdador.otl.agreements.plannedtasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.plusmpm.database.DBManagement;
import com.plusmpm.database.notifications.NotificationDefTable;
import com.valdador.cuf.automatictask.mail.SendMailSender;
import com.valdador.cuf.automatictask.mail.SendMailSender.SentMail;
import com.valdador.otl.agreements.tools.EmailTools;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.scheduledtask.context.ProgressHolder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.host.Host;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The agreement scheduled tasks, run from the host's context as the platform runs them daily. */
class AgreementTasksTest {

	/**
	 * This flag variable is written on the process, on each activity, and as a document index, and
	 * the tasks read and rewrite it.
	 */
	private static final String FLAG = "umowa_aktywna_nieaktywn";

	@TempDir
	static Path templates;

	/**
	 * JUnit creates a new instance for each test method by default, so each test gets its own log,
	 * logger and outbox snapshot.
	 */
	private final StringWriter log = new StringWriter();
	private final Logger logger = Logger.getLogger("task-" + System.nanoTime());
	private final List<SentMail> mailsBefore = SendMailSender.getInstance().getOutbox();

	{
		// An instance initializer attaches the appender when the instance is created, before any
		// test method runs.
		logger.addAppender(new WriterAppender(new SimpleLayout(), log));
	}

	@BeforeAll
	static void startHost() throws Exception {
		Host.start();
		SpringContext.getBean(DocumentClassService.class).addDocumentClass("Dokumenty Umowy");
		SpringContext.getBean(DocumentClassService.class).addDocumentClass("Faktury");
		SpringContext.getBean(UserService.class).addUser(new User("jan", "jan@firma.pl"));
		SpringContext.getBean(UserService.class).addUser(new User("ola", "ola@firma.pl"));
		// This user has mail turned off, so mail that would go to them must be left out.
		SpringContext.getBean(UserSettingsService.class).setSetting("ola", UserSettingsService.UserSetting.EMAILS, "off");
		// The default template prints the validity date. The English variant is picked by locale,
		// and the end template prints the flag, so the mail shows the state after deactivation.
		Files.writeString(templates.resolve("exp.html"), "Umowa @id_umowy@ wygasa, obowiązuje do @data_obowiazywania_do@");
		Files.writeString(templates.resolve("exp_en.html"), "Agreement @id_umowy@ expires");
		Files.writeString(templates.resolve("end.html"), "Umowa @id_umowy@ wygasła, aktywna: @umowa_aktywna_nieaktywn@");
	}

	private static String day(int fromToday) {
		// Dates are set relative to today, so the tasks' today-based rules give the same outcome
		// on any run day.
		return LocalDate.now().plusDays(fromToday).toString();
	}

	private String definition() {
		// A fresh definition keeps one test's agreements out of another's task run. The
		// notification names "expiry" and "END" differ in case from the "expiry" and "end" passed
		// to execute, so the lookup must ignore case.
		String definition = "umowy-" + System.nanoTime();
		DBManagement.addNotificationDef(definition, new NotificationDefTable("expiry", "Umowa wygasa", templates.resolve("exp.html").toString()));
		DBManagement.addNotificationDef(definition, new NotificationDefTable("END", "Umowa wygasła", templates.resolve("end.html").toString()));
		return definition;
	}

	/** A finished agreement with two activities, an agreement document and an invoice. */
	private static String agreement(String definition, String id, Object... contextPairs) {
		// The defaults go into a mutable HashMap because Map.of cannot be changed. The pairs added
		// next can override them, for example setting the flag to false.
		Map<String, Object> context = new HashMap<>(Map.of("status_procesu", "Zakończony", FLAG, true, "id_umowy", id));
		for (int i = 0; i < contextPairs.length; i += 2) {
			context.put((String) contextPairs[i], contextPairs[i + 1]);
		}
		String processId = definition + "-" + id;
		SpringContext.getBean(ProcessService.class).addProcess(new Process(processId, definition), context);
		for (String activityId : new String[] { "a1", "a2" }) {
			// Both activities start with the flag true, so a deactivation that misses an activity
			// shows up in assertFlagEverywhere.
			SpringContext.getBean(ActivityService.class).addActivity(processId, new Activity(processId + activityId, activityId, activityId, new Date()), Map.of(FLAG, true));
		}
		DocumentClassService classes = SpringContext.getBean(DocumentClassService.class);
		// The agreement document is added before the invoice. It is the one read at index 0, and
		// the only file the expected mails attach.
		SpringContext.getBean(DocumentService.class).addDocument(new WfDocument(processId, classes.getDocumentClass("Dokumenty Umowy").getId(), id + ".pdf"));
		SpringContext.getBean(DocumentService.class).addDocument(new WfDocument(processId, classes.getDocumentClass("Faktury").getId(), id + "-fv.pdf"));
		return processId;
	}

	private List<SentMail> newMails() {
		List<SentMail> mails = new ArrayList<>(SendMailSender.getInstance().getOutbox());
		// removeAll relies on SentMail equality to drop the mails that were already in the outbox.
		mails.removeAll(mailsBefore);
		return mails;
	}

	private static Map<String, Object> context(String processId) {
		return SpringContext.getBean(ProcessService.class).getProcessContext(processId);
	}

	private static void assertFlagEverywhere(String processId, boolean active) {
		assertEquals(active, context(processId).get(FLAG));
		for (String activityId : new String[] { "a1", "a2" }) {
			assertEquals(active, SpringContext.getBean(ActivityService.class).getActivityContext(processId, processId + activityId).get(FLAG));
		}
		// This reads index 0, which is the agreement document added first in agreement().
		WfDocument agreementDocument = SpringContext.getBean(DocumentFinder.class).getDocumentsFromProcess(processId).get(0);
		assertEquals(active, agreementDocument.getIndexValue("Umowa aktywna"));
	}

	@Test
	void expirationTaskRemindsAndDeactivatesFinishedAgreements() throws Exception {
		String definition = definition();
		// U1 has its reminder date today, U2 ends in seven days, and U3 ended yesterday. U4 is
		// still running and U5 is already inactive; only the first three are expected to get mail.
		agreement(definition, "U1", "okers_wygasniecia_data", day(0), "data_obowiazywania_do", day(30), "odpowiedzialny_login", "jan");
		agreement(definition, "U2", "data_obowiazywania_do", day(7), "email", new String[] { "dział@firma.pl" });
		String ended = agreement(definition, "U3", "data_obowiazywania_do", day(-1), "email", new String[] { "biuro@firma.pl" });
		String running = agreement(definition, "U4", "data_obowiazywania_do", day(-1), "status_procesu", "W realizacji", "odpowiedzialny_login", "jan");
		String inactive = agreement(definition, "U5", "data_obowiazywania_do", day(-1), FLAG, false, "odpowiedzialny_login", "jan");

		SpringContext.getBean(CheckAgreementsExpirationDate.class).execute("expiry", "end", definition, new CancelationHandler(), logger, new ProgressHolder());

		List<SentMail> mails = newMails();
		// Each reminder carries the validity date, and U3's end mail already shows false. Every
		// mail attaches only the agreement's PDF, never the invoice.
		assertEquals(List.of(
				new SentMail("jan@firma.pl", "Umowa wygasa", "Umowa U1 wygasa, obowiązuje do " + day(30), List.of("U1.pdf")),
				new SentMail("dział@firma.pl", "Umowa wygasa", "Umowa U2 wygasa, obowiązuje do " + day(7), List.of("U2.pdf")),
				new SentMail("biuro@firma.pl", "Umowa wygasła", "Umowa U3 wygasła, aktywna: false", List.of("U3.pdf"))), mails);
		assertFlagEverywhere(ended, false);
		// The running agreement keeps its flag, and the inactive one stays false without getting
		// mail.
		assertEquals(true, context(running).get(FLAG));
		assertEquals(false, context(inactive).get(FLAG));
		// Five agreements exist, but the task must report three processed of three. The whole log
		// is the failure message, so a mismatch shows what the task wrote.
		assertTrue(log.toString().contains("Ilość przetworzonych procesów: 3 z 3"), log.toString());
	}

	@Test
	void receiversLeaveOutAnOptedOutUserAndGetOneMailPerAddress() throws Exception {
		String definition = definition();
		// The responsible user has opted out, and the array holds a blank and a duplicate. Only
		// two distinct addresses are expected, each mailed once.
		agreement(definition, "U6", "okers_wygasniecia_data", day(0), "odpowiedzialny_login", "ola",
				"email", new String[] { "a@firma.pl", "", "b@firma.pl", "a@firma.pl" });

		SpringContext.getBean(CheckAgreementsExpirationDate.class).execute("expiry", "end", definition, new CancelationHandler(), logger, new ProgressHolder());

		assertEquals(List.of("a@firma.pl", "b@firma.pl"), newMails().stream().map(SentMail::to).sorted().toList());
	}

	@Test
	void templateIsReadInTheReceiversLanguageElseTheDefault() throws Exception {
		String processId = agreement(definition(), "U7");
		// An English template file exists and a German one does not, so German must fall back to
		// the default.
		SpringContext.getBean(UserSettingsService.class).setUserLocale("en@firma.pl", Locale.ENGLISH);
		SpringContext.getBean(UserSettingsService.class).setUserLocale("de@firma.pl", Locale.GERMAN);
		Map<String, Object> context = Map.of("id_umowy", "U7", "data_obowiazywania_do", "2030-01-01");

		// "EXPIRY" in upper case still finds the "expiry" definition.
		assertEquals("Agreement U7 expires", EmailTools.getEmailTemplateFromFileByUser(processId, "EXPIRY", context, "en@firma.pl"));
		assertEquals("Umowa U7 wygasa, obowiązuje do 2030-01-01", EmailTools.getEmailTemplateFromFileByUser(processId, "expiry", context, "de@firma.pl"));
		// An unknown template name gives null for the body but an empty string for the subject.
		assertEquals(null, EmailTools.getEmailTemplateFromFileByUser(processId, "unknown", context, "en@firma.pl"));
		assertEquals("", EmailTools.getEmailSubject(processId, "unknown"));
	}

	@Test
	void setActiveActivatesUnlimitedAndCurrentAgreementsAndDeactivatesEnded() throws Exception {
		String definition = definition();
		// S1 has no end date limit and must be activated despite a past date, while S2, which
		// ended yesterday, must be deactivated. S3 ends today and counts as current. S4 has no
		// date and must be left inactive.
		String unlimited = agreement(definition, "S1", FLAG, false, "sposob_zamkniecia_umowy", "Bezterminowo", "data_obowiazywania_do", day(-5));
		String ended = agreement(definition, "S2", "data_obowiazywania_do", day(-1));
		String current = agreement(definition, "S3", FLAG, false, "data_obowiazywania_do", day(0));
		String undated = agreement(definition, "S4", FLAG, false);

		SpringContext.getBean(SetActiveAgreements.class).execute(definition, new CancelationHandler(), logger, new ProgressHolder());

		assertFlagEverywhere(unlimited, true);
		assertFlagEverywhere(ended, false);
		assertFlagEverywhere(current, true);
		assertEquals(false, context(undated).get(FLAG));
		// This task's log line has a space before the colon, unlike the expiration task's line.
		assertTrue(log.toString().contains("Ilość przetworzonych procesów : 3 z 3"), log.toString());
	}
}
