/*
 * Workflow variable setter that e-mails a notification when a boolean process variable differs
 * from its value at the previous activity. set checks the parameter types, then reads the previous
 * activity's context and compares the two values. On a change it builds one receiver set from two
 * sources: the responsible user, if that user accepts e-mails, and the e-mail column of the
 * current activity's dynamic table. For each receiver it fetches the notification subject and a
 * per-receiver template through EmailTools, fills in the activity's last comment, and sends the
 * message. Mail errors are logged and swallowed, while a wrong variable type is rethrown.
 */
package com.valdador.otl.agreements.setters;

import com.plusmpm.CUF.util.extension.DynamicTableFunctions;
import com.valdador.cuf.automatictask.mail.SendMailSender;
import com.valdador.otl.agreements.tools.EmailTools;
import com.valdador.otl.common.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@VariableSetter
public class SendMailIfStateChanged {
	@Autowired
	private UserService userService;
	@Autowired
	private UserSettingsService userSettingsService;
	@Autowired
	private ActivityFinder activityFinder;
	@Autowired
	private ActivityService activityService;
	@Autowired
	private CommentService commentService;

	private static Logger log = LoggerFactory.getLogger(SendMailIfStateChanged.class);

	@Define
	public void definition(VariableSetterDefinitionBuilder builder) {
		// The four parameter ids declared here correspond, in order, to the @Param arguments of
		// set.
		builder.id("send-mail-if-state-changed-setter").name("setter.send-mail-if-state-changed.name").description("setter.send-mail-if-state-changed.desc").category(new Category[] { Categories.AGREEMENTS })
				.icon(SilkIconPack.EMAIL_GO).parameter().id("state").name("setter.send-mail-if-state-changed.state.name").type(Types.VARIABLE).create().parameter().id("responsibleUserId").name("setter.send-mail-if-state-changed.responsibleUserId.name").type(Types.STRING)
				.create().parameter().id("eMailColumn").name("setter.send-mail-if-state-changed.eMailColumn.name").type(Types.VARIABLE).create().parameter().id("notificationName").name("setter.send-mail-if-state-changed.notificationName.name").type(Types.STRING)
				.create();
	}

	public void set(@Param Variable state, @Param String responsibleUserId, @Param Variable eMailColumn, @Param String notificationName, AcceptanceContext acceptanceContext) {

		String activityId = acceptanceContext.getActivityId();
		String processId = acceptanceContext.getProcessId();
		try {
			Type<?> type = state.getType();
			// Assert.isTrue throws IllegalArgumentException, which the outer catch logs and
			// rethrows. Sending errors, by contrast, are never rethrown.
			Assert.isTrue(type == Types.BOOLEAN, "Wrong type of variable state, only Boolean.");
			// The value may be null if the variable is unset.
			Boolean currentState = (Boolean) state.getValue();
			log.debug("currentState: " + currentState);

			type = eMailColumn.getType();
			Assert.isTrue(type == Types.STRING_ARRAY, "Wrong type of variable state, only Array Of String.");

			// With no previous activity there is nothing to compare, so no mail is sent.
			Activity previousActivity = activityFinder.findPreviousActivity(processId, activityId);
			if (previousActivity != null) {
				Map<String, Object> context = activityService.getActivityContext(processId, previousActivity.getActivityId());
				// The previous value is read from the previous activity's context under the state
				// variable's id, and is cast to Boolean.
				Boolean previousState = (Boolean) context.get(state.getId());
				log.debug("previousState: " + previousState);

				// An unset (null) value differs from true and from false.
				if (!Objects.equals(currentState, previousState)) {
					try {
						// Receivers are computed once before the loop; if this fails, the catch
						// below skips sending to everyone.
						Set<String> receivers = getReceivers(responsibleUserId, eMailColumn, processId, activityId);

						SendMailSender mailSender = SendMailSender.getInstance();

						for (String receiver : receivers) {
							// The same subject is fetched again for each receiver. It is an empty
							// string when no notification has that name.
							String subject = EmailTools.getEmailSubject(processId, notificationName);

							log.debug("subject " + subject);
							try {
								// The template is filled from the previous activity's context, not
								// the current one; the last comment, however, comes from the
								// current activity.
								String content = EmailTools.getEmailTemplateFromFileByUser(processId, notificationName, context, receiver);
								content = putLastComment(content, activityId);
								// A blank template result is not sent.
								if (!StringUtils.isBlank(content)) {
									mailSender.send(receiver, subject, content, new ArrayList<>());
									log.info("Wyslano powiadomienie do " + receiver);
								}
							} catch (Exception e) {
								log.debug(e.getMessage(), e);
							}
						}
					} catch (Exception e) {
						log.debug(e.getMessage(), e);
					}
				} else {
					log.debug("Status umowy nie został zmieniony");
				}
			} else {
				log.debug("Poprzednie zadanie nie zostało znalezione");
			}
		} catch (IllegalArgumentException e) {
			log.debug(e.getMessage());
			throw e;
		}
	}

	private String putLastComment(String content, String activityId) {

		String newContent = new String(content);

		Comment lastComment = null;
		List<Comment> comments = commentService.getCommentsForActivity(activityId);
		if (comments.size() > 0) {
			lastComment = comments.get(0);
			// The search starts from the first comment and switches only on a strictly greater
			// timestamp, so among equal timestamps the one listed first wins.
			for (Comment comment : comments) {
				if (lastComment.getTimestamp() < comment.getTimestamp()) {
					lastComment = comment;
				}
			}
		}

		if (lastComment != null) {
			newContent = StringUtils.replace(newContent, "@lastComment@", lastComment.getComment());
			log.debug("@lastComment@ zamieniono na " + lastComment.getComment());
			newContent = StringUtils.replace(newContent, "@commentUser@", lastComment.getUserFullName());
			log.debug("@commentUser@ zamieniono na " + lastComment.getUserFullName());
		}

		return newContent;
	}

	/**
	 * Collects addresses in a HashSet, so an address that is both the responsible user's and in
	 * the column is mailed once. The match is exact, so addresses differing only in letter case
	 * stay separate.
	 */
	private Set<String> getReceivers(String responsibleUserId, Variable eMailColumn, String processId, String activityId) {
		Set<String> eMails = new HashSet<String>();

		User user = userService.getUser(responsibleUserId);
		if (user != null && org.apache.commons.lang3.StringUtils.isNotBlank(user.getEmail())) {
			log.debug("Osoba odpowiedzialna: " + user.getUserName());
			String receiveEMails = userSettingsService.getSetting(user.getUserName(), UserSettingsService.UserSetting.EMAILS);
			log.debug("receiveEMails: " + receiveEMails);

			// A missing or blank e-mail setting counts as opting in. Otherwise only the exact
			// value "on" adds the user, and any other value excludes them.
			if (StringUtils.isBlank(receiveEMails) || StringUtils.equals(receiveEMails, "on")) {
				eMails.add(user.getEmail());
				log.debug("Dodano odbiorcę: " + user.getEmail());
			} else {
				log.debug("Osoba odpowiedzialna ma wyłączone odbieranie wiadomości e-mail");
			}
		} else {
			log.debug("Nie ustawiono maila osoby odpowiedzialnej.");
		}
		// The column id is the variable's id. The current activity's context is turned into table
		// rows, and each non-blank cell in that column becomes a receiver.
		String[] collIds = new String[] { eMailColumn.getId() };
		Map<String, Object> contextMap = activityService.getActivityContext(processId, activityId);
		List<Map<String, String>> table = DynamicTableFunctions.convertFromMapToListOfMaps(contextMap, collIds);
		for (Map<String, String> row : table) {
			String mailAddress = row.get(collIds[0]);
			if (org.apache.commons.lang3.StringUtils.isNotBlank(mailAddress)) {
				eMails.add(mailAddress);
				log.debug("Dodano odbiorcę: " + mailAddress);
			}
		}

		return eMails;
	}
}
