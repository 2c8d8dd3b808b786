// Stand-in for the workflow platform's API: sends no mail; it keeps each one in an outbox and logs it.
package com.valdador.cuf.automatictask.mail;

import com.valdador.pwfl.archive.WfDocument;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SendMailSender {

	private static final Logger log = Logger.getLogger(SendMailSender.class);
	private static final SendMailSender INSTANCE = new SendMailSender();

	private final List<SentMail> outbox = new ArrayList<>();

	public static SendMailSender getInstance() {
		return INSTANCE;
	}

	public synchronized void send(String to, String subject, String content, List<WfDocument> attachments) {
		List<String> fileNames = new ArrayList<>();
		for (WfDocument attachment : attachments) {
			fileNames.add(attachment.getFile().getFileName());
		}
		SentMail mail = new SentMail(to, subject, content, fileNames);
		outbox.add(mail);
		log.info("Mail to the outbox: " + mail);
	}

	public synchronized List<SentMail> getOutbox() {
		return new ArrayList<>(outbox);
	}

	public record SentMail(String to, String subject, String content, List<String> attachments) {
	}
}
