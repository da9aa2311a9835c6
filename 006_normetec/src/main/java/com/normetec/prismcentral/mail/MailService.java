/*
 * Builds notification mails for application events and hands them to the shared background sender.
 * Recipients come from business-service lists. For an event, its nature description maps to a list
 * id. Alert, VH diffusion and VH bulletin mails instead look up a diffusion list by its field name
 * and then the matching recipient list. Each recipient gets a separate Mail, and every send only
 * queues it, so delivery and its failures happen later on the sender thread.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.data.IMailService;
import com.normetec.prismcentral.mail.i18n.MailI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MailService implements IMailService {

	private IBusinessService businessService;
	private IExportService exportService;


	private DateFormat dateHeureFormat;

	private static final String NEWLINE = "\n";
	private static final String BULLET = "• ";
	private static final String ESPACE = " ";

	public MailService(IBusinessService businessService, IExportService exportService) {
		super();
		this.businessService = businessService;
		this.exportService = exportService;

		// The locale comes from the report.lang setting and the pattern from the format.dateheure
		// message, so the alert's patrol start time follows the report language.
		Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
		dateHeureFormat = new SimpleDateFormat(MailI18n.getString("format.dateheure"), locale);

	}

	public void testMessage(String email) {
		testMessage(email, null);
	}

	public void testMessage(String email, List<IFileAttachment> attachment) {
		Mail o = new Mail(email, "PRISM test", "ceci est un message de test\n" + new Date());
		if (attachment != null) {
			for (IFileAttachment file : attachment) {
				o.addAttachment(file);
			}
		}
		sendMail(o);
	}

	public void sendMessage(String email, String object, String body, List<File> attachment) {
		Mail o = new Mail(email, object, body);
		if (attachment != null) {
			for (File file : attachment) {
				// Each plain File is wrapped in a FileAttachment, so the attachment name is the
				// file's own name.
				o.addAttachment(new FileAttachment(file));
			}
		}
		sendMail(o);
	}

	public void sendMessageFileAttachment(String email, String object, String body, List<IFileAttachment> attachment) {
		Mail o = new Mail(email, object, body);
		if (attachment != null) {
			for (IFileAttachment file : attachment) {
				o.addAttachment(file);
			}
		}
		sendMail(o);
	}

	public void evenement(Evenement e) {
		ListeDestinataireMail liste = getListeEvenement(e);
		// Nothing is sent when the event's description maps to no recipient list or when the event
		// is finished.
		if (liste == null || e.isTermine()) {
			return;
		}
		String object = null;
		String body = null;
		Nature n = businessService.getNatures().get(e.getValeurNature().getCode());
		// Versions above 1 get the updated subject and the short description in the body; any
		// lower version gets the created subject and the detailed description.
		if (e.getNumVersion() > 1) {
			object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.updated") + ")";
			body = MailI18n.getString("evt.updated.body");
			body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
		} else {
			object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.created") + ")";
			body = MailI18n.getString("evt.created.body");
			body += NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(e, n);
		}

		// One attachment instance is shared by every recipient's mail, so its PDF is generated on
		// the first getFile call made while sending and reused for the later mails.
		IFileAttachment fiche = new FicheEvenementAttachment(exportService, e);

		for (DestinataireMail destinataire : liste.getDestinataires()) {
			Mail mail = new Mail(destinataire.getMail(), object, body);
			mail.addAttachment(fiche);
			sendMail(mail);
		}
	}

	private ListeDestinataireMail getListeEvenement(Evenement e) {
		List<DescriptionNature> descriptions = businessService.getDescriptionsNatureMap()
				.get(e.getValeurNature().getCode());
		String codeDescription = null;
		// The event's description text is matched against each description label of its nature; if
		// several match, the last one's code wins, and if none match the code stays null.
		for (DescriptionNature descriptionNature : descriptions) {
			if (descriptionNature.getLibelle().equals(e.getValeurNature().getDescription().getValeur())) {
				codeDescription = descriptionNature.getCode();
			}
		}

		// With a null code or a description that has no diffusion entry, id is null and no mail is
		// sent.
		Integer id = businessService.getDesciptionDiffusionEvt().get(codeDescription);
		if (id == null) {
			return null;
		}
		for (ListeDestinataireMail l : businessService.getListeDestinataireMails()) {
			if (l.getId() == id) {
				return l;
			}
		}
		return null;
	}

	public void vehiculeEnDiffuculte(VehiculeEnIntervention v) {
		ListeDestinataireMail liste = getListeDiffusion("message_alerte");
		if (liste == null) {
			return;
		}

		// The alert body is a bullet list of code, driver, optional phone, patrol start and, when
		// an axis is known, the position written as axis, the localized PR text, then pr+abspr, so
		// pr 12 with abspr 300 gives 12+300.
		String object = MailI18n.getString("diff.title");
		StringBuffer message = new StringBuffer(MailI18n.getString("diff.message"));

		message.append(NEWLINE).append(BULLET);
		message.append(MailI18n.getString("diff.code")).append(ESPACE).append(v.getCode());
		message.append(NEWLINE).append(BULLET);
		message.append(MailI18n.getString("diff.driver")).append(ESPACE).append(v.getChauffeur());
		if (v.getTelephone() != null) {
			message.append(NEWLINE).append(BULLET);
			message.append(MailI18n.getString("diff.phone")).append(ESPACE).append(v.getTelephone());
		}
		message.append(NEWLINE).append(BULLET);
		message.append(MailI18n.getString("diff.start")).append(ESPACE)
				.append(dateHeureFormat.format(new Date(v.getDebutPatrouille()))).append(".");
		if (v.getAxe() != null) {
			message.append(NEWLINE).append(BULLET);
			message.append(MailI18n.getString("diff.position")).append(ESPACE).append(v.getAxe());
			message.append(ESPACE).append(MailI18n.getString("diff.atpr")).append(ESPACE);
			message.append(v.getPr()).append("+").append(v.getAbspr());
		}

		for (DestinataireMail destinataire : liste.getDestinataires()) {
			sendMail(new Mail(destinataire.getMail(), object, message.toString()));
		}
	}

	public void diffusionVH() {
		ListeDestinataireMail liste = getListeDiffusion("vh");
		if (liste == null) {
			return;
		}
		VHAttachment vha = new VHAttachment(businessService);

		String object = MailI18n.getString("diffusionvh.object");
		String message = MailI18n.getString("diffusionvh.message");

		GLS.getDate();
		GLS.getDate();
		Calendar calendar = gls.outils.Date.maintenant();
		GLS.getDate();
		GLS.getDate();
		// Every %1 in the subject and the message is replaced with the current day and hour,
		// formatted with the day and hour formats.
		String date4 = gls.outils.Date.toDate(calendar, gls.outils.Date.formatDateJour, gls.outils.Date.formatHeure);

		object = object.replaceAll("%1", date4);
		message = message.replaceAll("%1", date4);

		List<File> l = new ArrayList<File>();
		// The VH file is fetched once here, and the same list goes to every recipient; sendMessage
		// wraps it so the attachment name is the file's name.
		l.add(vha.getFile());

		for (DestinataireMail destinataire : liste.getDestinataires()) {
			sendMessage(destinataire.getMail(), object, message.toString(), l);
		}
	}

	private ListeDestinataireMail getListeDiffusion(String s) {
		ListeDiffusion liste = null;
		for (ListeDiffusion l : businessService.getListesDiffusions()) {
			// When several diffusion lists share the same field, the last match is used.
			if (l.getChamp().equals(s)) {
				liste = l;
			}
		}
		if (liste == null) {
			return null;
		}
		for (ListeDestinataireMail l : businessService.getListeDestinataireMails()) {
			if (l.getId() == liste.getListe()) {
				return l;
			}
		}
		return null;
	}

	public void bulletinVH(final File fileBulletin, final String fileName) {
		ListeDestinataireMail liste = getListeDiffusion("bulletin_vh");
		if (liste == null) {
			return;
		}
		String object = "Bulletin VH - " + fileName;
		// The bulletin mail has an empty body; the subject and the attachment name both use
		// fileName instead of the file's own name.
		StringBuffer message = new StringBuffer("");

		IFileAttachment bulletin = new IFileAttachment() {
			@Override
			public File getFile() {
				return fileBulletin;
			}

			@Override
			public String getFileName() {
				return fileName;
			}
		};

		List<IFileAttachment> l = new ArrayList<IFileAttachment>();
		l.add(bulletin);

		for (DestinataireMail destinataire : liste.getDestinataires()) {
			sendMessageFileAttachment(destinataire.getMail(), object, message.toString(), l);
		}

	}

	private void sendMail(Mail o) {
		// Only queues the mail; getInstance starts the sender thread on first use.
		SendMailServiceThread.getInstance().sendMail(o);
	}

	public void stopMailService() {
		// Queues the end marker behind pending mails, so mails already queued are still sent
		// before the thread ends.
		SendMailServiceThread.getInstance().stop();
	}

}
