package com.normetec.prismcentral.mail;

import java.util.ArrayList;
import java.util.List;

import com.normetec.prismcentral.beans.IFileAttachment;

/**
 * Mail mis en file d'attente par SendMailServiceThread : destinataires (séparés par des
 * virgules), objet, corps HTML et pièces jointes.
 */
public class Mail {

	private String to;

	private String object;

	private String body;

	private List<IFileAttachment> attachments = new ArrayList<IFileAttachment>();

	public Mail(String to, String object, String body) {
		this.to = to;
		this.object = object;
		this.body = body;
	}

	public void addAttachment(IFileAttachment attachment) {
		attachments.add(attachment);
	}

	public String getTo() {
		return to;
	}

	public String getObject() {
		return object;
	}

	public String getBody() {
		return body;
	}

	public List<IFileAttachment> getAttachments() {
		return attachments;
	}
}
