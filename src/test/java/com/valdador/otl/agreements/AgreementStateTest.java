/*
 * Builds processes in the shared host in which an earlier activity "prev" holds aktywna=false and
 * the agreement id. A later activity "current" can be added, carrying an array of extra addresses
 * and three comments. The SendMailIfStateChanged setter and the CheckPreviousAgreementState
 * validator are then run against "current". The setter must mail only when the new state differs
 * from the previous activity's. It mails the responsible user and each non-blank address in the
 * named column, with the template filled from the agreement id and the newest comment. mailsOf
 * isolates the mails one call sends, and the validator signals a change through the errors'
 * callback flag.
 */
package com.valdador.otl.agreements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.plusmpm.database.DBManagement;
import com.plusmpm.database.notifications.NotificationDefTable;
import com.valdador.cuf.automatictask.mail.SendMailSender;
import com.valdador.cuf.automatictask.mail.SendMailSender.SentMail;
import com.valdador.otl.agreements.setters.SendMailIfStateChanged;
import com.valdador.otl.agreements.validators.CheckPreviousAgreementState;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.host.Host;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The setter and the validator that compare the agreement's state with the previous activity's. */
class AgreementStateTest {

	/**
	 * Only the column name "maile" and its string-array type are handed to the setter. The
	 * expected recipients match the value stored on the current activity in process().
	 */
	private static final Variable EMAILS = new Variable("maile", Types.STRING_ARRAY, null);
	private static String template;

	@TempDir
	static Path templates;

	@BeforeAll
	static void startHost() throws Exception {
		Host.start();
		SpringContext.getBean(UserService.class).addUser(new User("kierownik", "kierownik@firma.pl"));
		// The notification definition stores this file's path. Its three placeholders are expected
		// to be replaced by the agreement id, the author of the newest comment and that comment's
		// text.
		template = Files.writeString(templates.resolve("state.html"), "Umowa @id_umowy@: @commentUser@ - @lastComment@").toString();
	}

	/** A process whose activity "prev" holds active=false, then "current" if asked, with comments. */
	private static String process(boolean withCurrent) {
		// The host outlives each test, so nanoTime gives every call its own process id and its own
		// notification definition.
		String processId = "stan-" + System.nanoTime();
		SpringContext.getBean(ProcessService.class).addProcess(new Process(processId, processId), Map.of());
		DBManagement.addNotificationDef(processId, new NotificationDefTable("state", "Zmiana stanu umowy", template));
		ActivityService activities = SpringContext.getBean(ActivityService.class);
		// The earlier date (1000 ms against 2000) makes this the previous activity whose
		// aktywna=false the new state is compared with.
		activities.addActivity(processId, new Activity(processId + "prev", "prev", "prev", new Date(1000)), Map.of("aktywna", false, "id_umowy", "U9"));
		if (withCurrent) {
			// The blank second address must not become a recipient, so only one extra mail is
			// expected.
			activities.addActivity(processId, new Activity(processId + "current", "current", "current", new Date(2000)),
					Map.of("maile", new String[] { "zarzad@firma.pl", "" }));
			CommentService comments = SpringContext.getBean(CommentService.class);
			// The comments are added with first arguments 5, 9 and 7. The expected mail quotes the
			// one with 9, although it is not the last one added.
			comments.addComment(processId + "current", new Comment(5, "Starszy", "Jan Nowak"));
			comments.addComment(processId + "current", new Comment(9, "Aneks podpisany", "Anna Kowal"));
			comments.addComment(processId + "current", new Comment(7, "Środkowy", "Ewa Zięba"));
		}
		return processId;
	}

	/**
	 * Taking the sublist from the earlier size keeps only the mails added to the shared outbox
	 * while run executed.
	 */
	private static List<SentMail> mailsOf(Runnable run) {
		List<SentMail> before = SendMailSender.getInstance().getOutbox();
		run.run();
		List<SentMail> after = SendMailSender.getInstance().getOutbox();
		return after.subList(before.size(), after.size());
	}

	private static List<SentMail> set(String processId, Object state) {
		SendMailIfStateChanged setter = SpringContext.getBean(SendMailIfStateChanged.class);
		Variable variable = new Variable("aktywna", Types.BOOLEAN, state);
		// The template is named "STATE" here but defined as "state", so the lookup must ignore
		// case.
		return mailsOf(() -> setter.set(variable, "kierownik", EMAILS, "STATE", new AcceptanceContext(processId, processId + "current")));
	}

	@Test
	void changedStateMailsTheResponsibleUserAndTheColumnWithTheNewestComment() {
		String content = "Umowa U9: Anna Kowal - Aneks podpisany";
		// The mails are sorted by recipient because the order in which they were sent is not part
		// of the contract.
		assertEquals(List.of(new SentMail("kierownik@firma.pl", "Zmiana stanu umowy", content, List.of()),
				new SentMail("zarzad@firma.pl", "Zmiana stanu umowy", content, List.of())),
				set(process(true), true).stream().sorted((a, b) -> a.to().compareTo(b.to())).toList());
	}

	@Test
	void sameStateOrNoPreviousActivitySendsNothing() {
		// The previous activity also holds false, so no mail is sent.
		assertEquals(List.of(), set(process(true), false));
		// This process has only a current activity, so there is nothing to compare with and even
		// true sends nothing.
		String alone = "stan-" + System.nanoTime();
		SpringContext.getBean(ActivityService.class).addActivity(alone, new Activity(alone + "current", "current", "current", new Date()), Map.of());
		assertEquals(List.of(), set(alone, true));
	}

	@Test
	void unsetStateDiffersFromASetOne() {
		// A null state counts as different from the previous false, so both recipients get mail.
		assertEquals(2, set(process(true), null).size());
		String processId = process(true);
		ValidationErrors errors = new ValidationErrors();
		// The validator also treats null as a change and asks for the callback.
		SpringContext.getBean(CheckPreviousAgreementState.class).validate(new Variable("aktywna", Types.BOOLEAN, null),
				new ValidationContext(processId, processId + "current"), errors, Translators.get(getClass()));
		assertTrue(errors.isCallbackInvoked());
	}

	@Test
	void setterTakesOnlyABooleanStateAndAStringArrayColumn() {
		String processId = process(true);
		SendMailIfStateChanged setter = SpringContext.getBean(SendMailIfStateChanged.class);
		AcceptanceContext acceptance = new AcceptanceContext(processId, processId + "current");
		// A state variable of string type is rejected even though its text reads "true".
		assertThrows(IllegalArgumentException.class,
				() -> setter.set(new Variable("aktywna", Types.STRING, "true"), "kierownik", EMAILS, "state", acceptance));
		// A column of variable-array type is rejected; only a string array is accepted.
		assertThrows(IllegalArgumentException.class, () -> setter.set(new Variable("aktywna", Types.BOOLEAN, true), "kierownik",
				new Variable("maile", Types.VARIABLE_ARRAY, null), "state", acceptance));
	}

	@Test
	void validatorAsksForTheCallbackOnlyWhenTheStateChanged() {
		CheckPreviousAgreementState validator = SpringContext.getBean(CheckPreviousAgreementState.class);
		String processId = process(true);
		ValidationContext form = new ValidationContext(processId, processId + "current");
		ValidationErrors changed = new ValidationErrors();
		validator.validate(new Variable("aktywna", Types.BOOLEAN, true), form, changed, Translators.get(getClass()));
		assertTrue(changed.isCallbackInvoked());
		ValidationErrors same = new ValidationErrors();
		validator.validate(new Variable("aktywna", Types.BOOLEAN, false), form, same, Translators.get(getClass()));
		assertFalse(same.isCallbackInvoked());
		// Any state variable that is not boolean, here a date, is rejected by the validator too.
		assertThrows(IllegalArgumentException.class, () -> validator.validate(new Variable("aktywna", Types.DATE, new Date()), form,
				new ValidationErrors(), Translators.get(getClass())));
	}
}
