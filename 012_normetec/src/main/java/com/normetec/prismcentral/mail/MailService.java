/*
 * Builds and sends notification mails for road events, intervention visas, home arrivals, vehicle
 * alerts and scheduled digests, and every message goes out through the SendMailServiceThread
 * singleton. Most public paths first resolve a recipient list, either from the event's nature
 * description or from a ListeDiffusion matched by a fixed key such as "urgence" or "vh", and send
 * nothing when no list is found. Subjects and bodies come from MailI18n keys, which configuration
 * entries can override, and %1-style placeholders are replaced at send time. Event, visa and
 * home-arrival mails are filtered per recipient by delegation and centre, and overdue-event
 * digests are split per centre. Urgent, DDP, VH and patrol-summary mails go to the whole list.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.data.IMailService;
import com.normetec.prismcentral.mail.i18n.MailI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.GLSDate;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.DatatypeConverter;

/**
 * Service d'envoi des mails aux listes de diffusion.
 */
public class MailService implements IMailService {
	/**
	 * Shared by every method and handed to the attachment objects; it supplies configuration,
	 * natures, recipient lists and events.
	 */
	private IBusinessService businessService;
	/**
	 * Only passed on to FicheEvenementAttachment, which builds the event sheet attached to event
	 * mails.
	 */
	private IExportService exportService;
	/**
	 * Built once in the constructor from the "format.dateheure" pattern and the report locale. It
	 * is used only to print a vehicle's patrol start time.
	 */
	private DateFormat dateHeureFormat;
	/**
	 * Separator for plain-text bodies. The alert mail uses NEWLINEHTML instead because its body is
	 * HTML.
	 */
	private static final String NEWLINE = "\n";	
	private static final String NEWLINEHTML = "<br>";
	/**
	 * Prefix for each detail line in the vehicle-in-difficulty mail.
	 */
	private static final String BULLET = "\u2022 ";
	private static final String ESPACE = " ";
	/**
	 * Read from "mail.evenement.objet.centre" (default false). When true, the subject of the event
	 * mails sent by evenement starts with the event's centre code in brackets.
	 */
	private boolean ajouterCentreObjet = false;
	
	
	public MailService(IBusinessService businessService, IExportService exportService) {
		super();
		this.businessService = businessService;
		this.exportService = exportService;
		// Configuration is read through the injected businessService here, but the report language
		// is read from ConfigurationFactory, so the two settings come from different sources.
		this.ajouterCentreObjet= businessService.getConfiguration().getBoolean("mail.evenement.objet.centre",false);
		Log.debug("[ENVOIE MAIL] AJOUTER CENTRE OBJET " + ajouterCentreObjet);
		// The locale comes from the "report.lang" value alone, so a value such as "fr" gives a
		// language-only locale with no country.
		final Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
		dateHeureFormat = new SimpleDateFormat(MailI18n.getString("format.dateheure"), locale);

	}

	/*
	 * Envoie d'un mail de test
	 */
	public void testMessage(String email) {
		// A null attachment list makes the overload skip the attachment loop.
		testMessage(email, null);

	}

	public void testMessage(String email, List<IFileAttachment> attachment) {
		// The body ends with the current Date's toString, so every test mail differs and can be
		// matched to the moment it was sent.
		Mail mail = new Mail(email, "PRISM test", "ceci est un message de test" + NEWLINE + new Date());
		if (attachment!=null) {
			for	(IFileAttachment file : attachment) {
				mail.addAttachment(file);
			}
		}
		sendMail(mail);
	}

	/**
	 * Each plain File is wrapped in a FileAttachment, and a null list sends the mail with no
	 * attachment. The VH and digest methods use this to send to each recipient.
	 */
	public void sendMessage(String email, String object, String body, List<File> attachment) {
		Mail mail = new Mail(email, object, body);
		if (attachment!=null) {
			for	(File file : attachment) {
				mail.addAttachment(new FileAttachment(file));
			}
		}
		sendMail(mail);
	}

	/**
	 * Same as sendMessage, but the caller supplies IFileAttachment objects directly, which lets
	 * bulletinVH choose the attachment's file name.
	 */
	public void sendMessageFileAttachment(String email, String object, String body, List<IFileAttachment> attachment) {
		Mail mail = new Mail(email, object, body);
		if (attachment!=null) {
			for	(IFileAttachment file : attachment) {
				mail.addAttachment(file);
			}
		}
		sendMail(mail);
	}
	
	public void evenement(Evenement evt) {
		// The recipient list depends on the event's nature description. A null here skips the
		// standard mail, but the urgent and DDP checks at the end still run.
		ListeDestinataireMail liste = getListeEvenement(evt);
		if (liste != null) {
			String object  = null;
			String body = null;
			// Maps recipient id to a map from state key (creation_evt, modification_evt,
			// traitement_evt, cloture_evt) to whether that recipient wants mails for that state.
			HashMap<Integer,HashMap<String,Boolean>> mapDiffusion  = businessService.getDestinatairesFonctionsMail(liste.getId());
			// The message is built from the latest active version of the event, with its territory
			// recalculated, not from the evt passed in.
			Evenement e = businessService.getDernierEvenementActifAvecRecalculTerritoire(evt);
			Nature n = businessService.getNatures().get(e.getValeurNature().getCode());
			String etat;
			// Gestion mail évenement cloturé
			if (e.isTermine()) {
				etat = "cloture_evt";
				object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.closed") + ")";
				body = MailI18n.getString("evt.closed.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
			}
			// Gestion mail évenement traité
			else if (e.isTraite()) {
				etat = "traitement_evt";
				object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.traite") + ")";
				body = MailI18n.getString("evt.traite.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
			}
			// Gestion mail evenement modifié
			else if (e.getNumVersion() > 1) {
				etat = "modification_evt";
				object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.updated")
						+ ")";
				body = MailI18n.getString("evt.updated.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(e, n);
			}
			// Gestion mail évenement crée
			else {
				etat = "creation_evt";
				object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.created")
						+ ")";
				body = MailI18n.getString("evt.created.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(e, n);
			}
			// One sheet attachment is built per call and the same object is added to every
			// recipient's mail.
			IFileAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);
			fiche.getFile();
			
			if(ajouterCentreObjet) {
				Log.debug("[ENVOIE MAIL] ENVOIE EVENEMENT OBJET CENTRE " + e.getCei());
				//Ajout du code centre dans l'objet s'il est renseigné
				if(!GLS.estVide(e.getCei()))
				{
					// Example: with centre "C1", a subject "X (created)" becomes "[C1] X
					// (created)". With an empty centre the subject is left unchanged.
					object="[" + e.getCei() + "] " + object;	
				}
			}
			
			for (DestinataireMail destinataire : liste.getDestinataires()) {
				boolean evenementOkDelegationCentre = estEvenementOkCentreDelegation(e, destinataire);
				// Defaults to true, so a recipient with no entry in mapDiffusion receives mails
				// for every state.
				boolean etatEvtDestOk = true;
				try {
					if (mapDiffusion.containsKey(destinataire.getId())) {
						// If the recipient's map has no entry for this state, get returns null and
						// unboxing throws before the assignment. The catch then leaves the default
						// true, so the mail is still sent.
						etatEvtDestOk = mapDiffusion.get(destinataire.getId()).get(etat);
					}
				} catch (Exception ex) {
					Log.error("ERR GET ETAT MAIL EVT OK ",ex);
				}
				Log.debug("MAIL EVT OK DEL CENTRE " + destinataire.getMail()+ "--" + evenementOkDelegationCentre +" - D "+destinataire.getDelegation()+" - "+destinataire.getCentre() +" E -"+e.getDistrict()+" - "+e.getCei());
				Log.debug("MAIL ETAT EVT OK DEST "+etatEvtDestOk);
				// Both conditions must hold: the territory matches (see
				// estEvenementOkCentreDelegation) and the recipient accepts this state.
				if (evenementOkDelegationCentre && etatEvtDestOk) {
					Mail mail = new Mail(destinataire.getMail(), object, body);
					mail.addAttachment(fiche);
					sendMail(mail);
				}				
			} 
		}
		// Gestion mail évenement urgent
		if(evt.getUrgence() > 0) {
			evenementUrgent(evt);
		}
		// Gestion mail évenement DDP
		if(MetierCommun.estDDP(evt)) {
			evenementDdp(evt);
		}
	}

	@Override
	public void visaIntervention(PrismCentralUser u, Evenement e) {
		// Only the list registered under the key "visa_intervention" is used. Closed events
		// produce no mail.
		ListeDestinataireMail liste = getListeDiffusion("visa_intervention");		
		if (liste != null) {	
			if(!e.isTermine()) {						
				String object  = null;
				String body = null;
				Nature n = businessService.getNatures().get(e.getValeurNature().getCode());
				// The subject is prefixed with the acting user's name, for example "Name :
				// <description> (<visa label>)". The body holds only the short description.
				object = u.getNom() + " : " + MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.intervention.visa") + ")";
				body = MailI18n.getString("evt.intervention.visa.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
				IFileAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);
				//On envoie le mail à chaque destinataire respectant la contrainte d'evenement vs delegation/centre 			
				envoieMail(liste,e.getDistrict(),e.getCei(),object,body,fiche);
			}
		}
	}

	@Override
	public void cancelVisaIntervention(PrismCentralUser u, Evenement e) {
		// Mirrors visaIntervention, but uses the "cancel_visa_intervention" list and the
		// cancel-visa message keys.
		ListeDestinataireMail liste = getListeDiffusion("cancel_visa_intervention");
		if (liste != null) {
			if(!e.isTermine()) {						
				String object  = null;
				String body = null;
				Nature n = businessService.getNatures().get(e.getValeurNature().getCode());
				object = u.getNom() + " : " + MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.intervention.cancelvisa") + ")";
				body = MailI18n.getString("evt.intervention.cancelvisa.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
				IFileAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);
				//On envoie le mail à chaque destinataire respectant la contrainte d'evenement vs delegation/centre 			
				envoieMail(liste,e.getDistrict(),e.getCei(),object,body,fiche);		
			}
		}
	}

	@Override
	public void arriveeDomicile(PrismCentralUser u, MapDescription m) {
		// Sends a plain mail with no attachment to filtered recipients of the "arrivee_domicile"
		// list when a user reports reaching home.
		ListeDestinataireMail liste = getListeDiffusion("arrivee_domicile");
		if (liste != null) {
			String object  = null;
			String body = null;
			Log.debug("Mail arrivée domicile " + u + " -- " + MailI18n.getString("arriveedomicile"));
			StringBuffer laLigne = new StringBuffer();		
			if (u != null) {
				object = u.getNom() + " : ";
				body = u.getNom();

			}
			object += MailI18n.getString("arriveedomicile");
			// The arrival time and the departure time are each appended only when the map holds a
			// non-empty value for its key.
			String tmp = m.getString("dateArriveeDomicile", null);
			if (!GLS.estVide(tmp)) {
				object += " à " + tmp;
			}
			body += " " + MailI18n.getString("suffixearriveedomicile");
			tmp = m.getString("dateDepartSite", null);
			if (!GLS.estVide(tmp)) {
				body += " d'où il est parti à " + tmp + ".";
			}

			String erf = m.getString("codeEvenement", "");
			if (!GLS.estVide(erf)) {
				Evenement e = businessService.getDernierEvenementActif(null, erf);
				//TODO Completer le mail avec la description de l'évènement
			}
			for (DestinataireMail destinataire : liste.getDestinataires()) {
				// Filtering uses the user's own delegation and centre, not an event's. Both are
				// null when no user is given, which makes every recipient match.
				boolean evenementOkDelegationCentre = estEvenementOkCentreDelegation(u != null ? u.getDelegation() : null, u != null ? u.getCentre() : null, destinataire);				
				Log.debug("MAIL ARR DOM OK DEL CENTRE " + destinataire.getMail()+ "--" + evenementOkDelegationCentre +" - D "+destinataire.getDelegation()+" - "+destinataire.getCentre());
				if (evenementOkDelegationCentre) {
					Mail mail = new Mail(destinataire.getMail(), object, body);
					sendMail(mail);
				}				
			} 
		}
	}	
	/**
	 * Shared by the two visa methods. It sends to each recipient whose delegation and centre match
	 * the given territory, and adds the attachment only when it is not null.
	 */
	private void envoieMail(ListeDestinataireMail liste, String delegation, String centre, 
			 String object, String body, IFileAttachment attach) {
		for (DestinataireMail destinataire : liste.getDestinataires()) {				
			boolean evenementOkDelegationCentre = estEvenementOkCentreDelegation(delegation, centre, destinataire);				
			Log.debug("MAIL EVT OK DEL CENTRE " + destinataire.getMail()+ "--" + evenementOkDelegationCentre +" - D "+destinataire.getDelegation()+" - "+destinataire.getCentre() +" E -"+delegation+" - "+centre);				
			if (evenementOkDelegationCentre) {
				Mail mail = new Mail(destinataire.getMail(), object, body);
				if(attach!=null)
					mail.addAttachment(attach);
				sendMail(mail);
			}				
		} 
	}
	/**
	 * Convenience overload: the event's district counts as the delegation and its CEI as the
	 * centre.
	 */
	private boolean estEvenementOkCentreDelegation(Evenement e, DestinataireMail d) {
		return estEvenementOkCentreDelegation(e.getDistrict(),e.getCei(),d);
	}
	/**
	 * Evaluation order matters. An event with no territory goes to everyone. An event with a
	 * district but no centre goes to recipients in that delegation or with none. Otherwise,
	 * recipients with no delegation always match, recipients with a delegation but no centre need
	 * the same district, and others need both district and centre equal. Example: event D1/C1 and
	 * recipient D1 with no centre gives true, recipient D1/C2 gives false, and recipient D2 with
	 * no centre gives false.
	 */
	private boolean estEvenementOkCentreDelegation(String district, String cei, DestinataireMail d) {
		boolean etat = false;
		// Si evt ni delegation ni centre
		if(GLS.estVide(district) && GLS.estVide(cei)) 
			etat = true;
		// Si evenement sans Centre
		else if(GLS.estVide(cei))  {
			if(!GLS.estVide(d.getDelegation()) && !GLS.egal(district, d.getDelegation()))
				etat = false;
			else  etat = true;
		}
		// Si destinataire dans aucun centre/dl/district
		else if (GLS.estVide(d.getDelegation())) {				
			etat = true;
		}
		// Si destinataire dans aucun centre
		else if (GLS.estVide(d.getCentre())) {
			if (GLS.egal(district, d.getDelegation())) {
				etat = true;
			} else {
				etat = false;
			}
		}
		// Si destinataire et evt ont même delegation et centre
		else if (GLS.egal(district, d.getDelegation()) && GLS.egal(cei,d.getCentre())) {
			etat = true;
		} else etat = false;
		return etat;
	}
	/**
	 * Every recipient of the "urgence" list gets the mail, with no territory filtering. The
	 * subject is always prefixed "[URGENCE] ".
	 */
	public void evenementUrgent(Evenement e) {
		ListeDestinataireMail liste = getListeDiffusion("urgence");
		if (liste != null) {
			String object  = null;
			String body = null;
			// Read but never used in the message; the urgency level does not appear in the mail.
			int urgence = e.getUrgence();
			Nature n = businessService.getNatures().get(e.getValeurNature().getCode());
			object = "[URGENCE] ";
			// Gestion mail evenement urgent modifié
			if (e.getNumVersion() > 1) {				
				object += MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.updated")
						+ ")";
				body = MailI18n.getString("evt.updated.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
			}
			// Gestion mail évenement urgent crée			
			else {
				object += MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.created")
						+ ")";
				body = MailI18n.getString("evt.created.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(e, n);
			}
			// As in evenement, a single sheet object is attached to every recipient's copy.
			IFileAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);
			// On envoie le mail à chaque destinataire de la liste de diffusion
			for (DestinataireMail destinataire : liste.getDestinataires()) {
				Mail mail = new Mail(destinataire.getMail(), object, body);
				mail.addAttachment(fiche);
				sendMail(mail);
			}
		}
	}

	
	public void evenementDdp(Evenement evt) {
		// Same structure as evenementUrgent, with the "ddp" list and a "[DDP] " subject prefix. It
		// works on evt directly, not on a refreshed version.
		ListeDestinataireMail liste = getListeDiffusion("ddp");
		if (liste != null) {
			String object  = null;
			String body = null;
			Nature n = businessService.getNatures().get(evt.getValeurNature().getCode());
			object = "[DDP] ";
			// Gestion mail evenement DDP modifié
			if (evt.getNumVersion() > 1) {
				// On envoie un mail lors d'une modification
				object += MetierCommun.getDescriptionEvenement(evt, n) + " (" + MailI18n.getString("evt.updated") + ")";
				body = MailI18n.getString("evt.updated.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionEvenement(evt, n);
			}
			// Gestion mail évenement DDP crée			
			else {
				object += MetierCommun.getDescriptionEvenement(evt, n) + " (" + MailI18n.getString("evt.created")
						+ ")";
				body = MailI18n.getString("evt.created.body");
				// Ajout description évènement
				body += NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(evt, n);
			}
			IFileAttachment fiche = new FicheEvenementAttachment(exportService, businessService, evt);
			// On envoie le mail à chaque destinataire de la liste de diffusion
			for (DestinataireMail destinataire : liste.getDestinataires()) {
				Mail mail = new Mail(destinataire.getMail(), object, body);
				mail.addAttachment(fiche);
				sendMail(mail);
			}
		}		
	}
	
	/**
	 * Retourne la liste de diffusion correspondant au type d'évenement. Si
	 * aucune liste de diffusion n'est trouvée, retourne null.
	 * 
	 * On parcourt les descriptions de la nature de l'évenement à la recherche
	 * de celle correspondant à la description de l'évenement passé en paramétre.
	 * Une fois la description trouvée on déduit la liste grâce à la map
	 * desciptions > id liste.
	 */
	@SuppressWarnings("unchecked")
	private ListeDestinataireMail getListeEvenement(Evenement e) {

		// The map lookup result is cast unchecked to a list of DescriptionNature; this list holds
		// the descriptions configured for the event's nature code.
		List<DescriptionNature> descriptions = (List<DescriptionNature>) businessService.getDescriptionsNatureMap()
				.get(e.getValeurNature().getCode());
		String codeDescription = null;

		// The loop never breaks, so if several descriptions share the event's label, the code of
		// the last one is used.
		for (DescriptionNature descriptionNature : descriptions) {
			if (descriptionNature.getLibelle().equals(e.getValeurNature().getDescription().getValeur())) {
				codeDescription = descriptionNature.getCode();
			}
		}

		// The description code is turned into a list id. A missing mapping returns null, and
		// evenement then sends no standard mail.
		Integer id = businessService.getDesciptionDiffusionEvt().get(codeDescription);

		if (id == null) {
			return null;
		}

		for (ListeDestinataireMail l : businessService.getListeDestinataireMails()) {
			// Ids are compared as ints, and the first recipient list with that id is returned.
			if (l.getId() == id.intValue()) {
				return l;
			}
		}

		return null;

	}

	public void vehiculeEnDiffuculte(VehiculeEnIntervention v) {
		// Plain-text alert sent to the whole "message_alerte" list, with no attachment and no
		// filtering.
		ListeDestinataireMail liste = getListeDiffusion("message_alerte");
		if (liste != null) {
			String object = MailI18n.getString("diff.title");

			StringBuffer message = new StringBuffer();
			message.append(MailI18n.getString("diff.message"));

			// Each detail goes on its own line starting with a bullet: code, driver, optional
			// phone, patrol start and optional position.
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
				// The position is printed as axe, then the PR and its offset joined by "+", for
				// example "12+350".
				message.append(v.getPr()).append("+").append(v.getAbspr());
			}

			// On envoie le mail à chaque destinataire de la liste de diffusion
			for (DestinataireMail destinataire : liste.getDestinataires()) {
				sendMail(new Mail(destinataire.getMail(), object, message.toString()));
			}
		}

	}

	/*
	 * (non-javadoc)
	 * @see com.normetec.prismcentral.data.IMailService#alerte(com.normetec.prismandroid.model.echanges.AlerteRequete)
	 */
	@Override
	public boolean alerte(AlerteRequete req) {
		// Returns true only if the "alerte" list exists and no send attempt threw. A missing list
		// returns false.
		boolean ret = false;
		ListeDestinataireMail liste = getListeDiffusion("alerte");
		if (liste != null) {
			// The subject is plain text and is not escaped, unlike the HTML body fields below.
			String object = "Alerte sur le secteur " + req.getAxe() + " / " + req.getCommune() + " du véhicule " + req.getVehicule().getCode();
			StringBuffer message = new StringBuffer();
			message.append("Une alerte vient d'être détectée sur le véhicule suivant :").append(NEWLINEHTML);
			message.append(NEWLINEHTML);
			// Designation
			message.append("Désignation : ").append(echapperHtml(req.getVehicule().getCode())).append(NEWLINEHTML);
			// Matricule
			message.append("Immatriculation : ").append(echapperHtml(req.getVehicule().getImmatriculation())).append(NEWLINEHTML);
			// Agents
			message.append("Agents : ").append(echapperHtml(req.getUtilisateur().getNom()));
			if (!GLS.estVide(req.getMaincourante().getCodeAccompagnateur())){
				message.append(", ").append(echapperHtml(req.getMaincourante().getCodeAccompagnateur()));
			}			
			message.append(NEWLINEHTML);
			// Phone for the coded block: the SIM number is preferred, then the agent's profile
			// number, else an empty string.
			String tel = null;
			// Téléphone
			if (!GLS.estVide(req.getMaincourante().getTelephone())) {
				message.append("Téléphone (SIM) : ").append("<a href=\"tel:").append(echapperHtml(req.getMaincourante().getTelephone())).append("\">").append("Appel du <b>").append(echapperHtml(req.getMaincourante().getTelephone())).append("</b></a>").append(NEWLINEHTML);
				tel = req.getMaincourante().getTelephone();
			}
			// Téléphone technicien
			PrismCentralUser user = businessService.getUtilisateur(req.getMaincourante().getCodeUtilisateur());
			if (user != null && !GLS.estVide(user.getTelephone())) {
				message.append("Téléphone (Agent) : ").append("<a href=\"tel:").append(echapperHtml(user.getTelephone())).append("\">").append("Appel du <b>").append(echapperHtml(user.getTelephone())).append("</b></a>").append(NEWLINEHTML);
				if(tel==null) {
					tel= user.getTelephone();
				}
			}
			// Aucun numéro trouvé
			if (tel==null) {
				tel="";
			}
			message.append(NEWLINEHTML);			
			message.append("L'alerte est la suivante : ").append(NEWLINEHTML);
			message.append(NEWLINEHTML);
			// Date alerte
			message.append("Date : ").append(GLSDate.toDateComplete(GLSDate.toDate(req.getDate()))).append(NEWLINEHTML);
			// Commune alerte
			if (!GLS.estVide(req.getCommune())) {
				message.append("Commune : ").append(echapperHtml(req.getCommune())).append(NEWLINEHTML);
			}
			// Axe alerte
			if (!GLS.estVide(req.getAxe())) {
				message.append("Axe : ").append(echapperHtml(req.getAxe())).append(NEWLINEHTML);
				//ajout de l'abscisse
				if (!GLS.estVide(req.getPr())&& !GLS.egal(req.getPr(), "-1")) {
					message.append("PR/ABS : ").append(echapperHtml(req.getPr())).append(NEWLINEHTML);	
				}
			}
			// position
			if (req.getPosition() != null) {
				message.append("Lat/Long : ").append(req.getPosition().getX() + " / " + req.getPosition().getY()).append(NEWLINEHTML);
			}
			// The readable part and the coded block below are each run separately through the same
			// GLS layout helper with "left", then concatenated.
			message = new StringBuffer(GLS.getLibelleComposantPlusieursLigneAlignement(message.toString(), "left"));
			// Fixed-format block of KEY:VALUE lines framed by dashed rules. Its layout and literal
			// values must stay as they are for whatever reads it.
			StringBuffer messageCode = new StringBuffer();
			messageCode.append(NEWLINEHTML);
			messageCode.append(NEWLINEHTML);
			messageCode.append(NEWLINEHTML);
			messageCode.append("-------------------------------------------------------------------").append(NEWLINEHTML);
			messageCode.append("PROTOCOL:ROUTES 4.0").append(NEWLINEHTML);
			messageCode.append("GRPE:000").append(NEWLINEHTML);
			messageCode.append("USER:000").append(NEWLINEHTML);
			messageCode.append("MESSAGE:!").append(NEWLINEHTML);
			// A numeric user code is sent as is; any other code becomes a hex UID of at most 20
			// characters (see getUID).
			messageCode.append("UID:").append(echapperHtml(getUID(req.getUtilisateur().getCode()))).append(NEWLINEHTML);
			messageCode.append("HORODATAGE:").append(GLSDate.toDateComplete(GLSDate.toDate(req.getDate()))).append(NEWLINEHTML);
			if (req.getPosition() != null) {
				// GEOLOC writes Y before X, the reverse of the "Lat/Long" line above, and replaces
				// any comma with a dot so each coordinate keeps a dot decimal separator.
				messageCode.append("GEOLOC:").append(String.valueOf(req.getPosition().getY()).replace(",", "."))
						.append(",").append(String.valueOf(req.getPosition().getX()).replace(",", "."))
						.append(NEWLINEHTML);
			} else {
				messageCode.append("GEOLOC:AUCUNE POSITION GPS").append(NEWLINEHTML);
			}
			//On préfère donner la date actuelle au format UTC
			try {
				// The current UTC time truncated to seconds prints in ISO form ending in "Z". The
				// catch falls back to the alert's own date in GLS's Datex format.
				OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);				
				messageCode.append("TIME:").append(now.toString()).append(NEWLINEHTML);
			}
			catch(Exception e) {
				messageCode.append("TIME:").append(GLSDate.toDateDatexComplete(GLSDate.toDate(req.getDate()))).append(NEWLINEHTML);	
			}
			messageCode.append("ALARM:SOS").append(NEWLINEHTML);
			messageCode.append("CAPT:004").append(NEWLINEHTML);
			messageCode.append("TEL:").append(echapperHtml(tel)).append(NEWLINEHTML);
			messageCode.append("FIN:ROUTES 4.0").append(NEWLINEHTML);
			messageCode.append("-------------------------------------------------------------------");
			message.append(GLS.getLibelleComposantPlusieursLigneAlignement(messageCode.toString(),"left"));
			// On envoie le mail à chaque destinataire de la liste de diffusion
			boolean err = false;
			for (DestinataireMail destinataire : liste.getDestinataires()) {
				// Each send is wrapped separately, so one failing recipient does not stop the
				// others. The failure only turns the return value to false.
				try {
					sendMail(new Mail(destinataire.getMail(), object, message.toString()));
				}
				catch(Throwable t) {
					err=true;
				}
			}
			if(!err) {
				ret = true;
			}			
		}
		return ret;
	}

	/**
	 * Encode les caractères spéciaux HTML d'un texte.
	 */
	private static String echapperHtml(final String texte) {
		// Null in, null out. Any other text is copied character by character, replacing the five
		// HTML-sensitive characters with entities.
		if (texte == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(texte.length());
		for (int i = 0; i < texte.length(); i++) {
			char c = texte.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Génère un identifiant hexadécimal (20 caractères au plus) à partir des
	 * octets UTF-8 du matricule fourni si celui-ci n'est pas purement numérique ;
	 * si le matricule est numérique, il est retourné tel quel.
	 */
	private String getUID(final String text) {
		// Numeric codes are returned unchanged, with no hex conversion.
		if (GLS.estNumerique(text)) {
			return text;
		}
		String ret;
		try {
			byte[] myBytes = text.getBytes("UTF-8");
			// Each UTF-8 byte becomes two uppercase hex digits, for example "AB" becomes "4142". A
			// 10-byte code gives exactly 20 characters, and longer codes are cut to their first 10
			// bytes' worth.
			ret = DatatypeConverter.printHexBinary(myBytes);
			if (ret.length() <= 20) {
				return ret;
			} else {
				return ret.substring(0, 20);
			}
		} catch (Exception ex) {
			// If conversion fails, the raw text is returned wrapped in '#' characters.
			return "#" + text + "#";
		}
	}

	public void diffusionVH() 
	{
		// Scheduled VH mail: one generated file is attached, and the same attachment list is
		// reused for every recipient of the "vh" list.
		ListeDestinataireMail liste = getListeDiffusion("vh");
		if (liste != null) 
		{
			VHAttachment vha = new VHAttachment(businessService);

			//Gestion de l'objet du mail
			String object;
			// A configuration entry, when present, overrides the i18n default. The same pattern is
			// used for the message and in the digest methods below.
			if (!(businessService.getConfiguration().containsKey("diffusionvh.object")))
			{
				object = MailI18n.getString("diffusionvh.object");
			}
			else
			{
				object = businessService.getConfiguration().getString("diffusionvh.object");
			}

			//Gestion du message du mail
			String message;
			if (!(businessService.getConfiguration().containsKey("diffusionvh.message")))
			{
				message = MailI18n.getString("diffusionvh.message");
			}
			else
			{
				message = businessService.getConfiguration().getString("diffusionvh.message");
			}
			
			//Modification date
			final String date4 = GLSDate.toDate(GLSDate.maintenant(),GLSDate.formatDateJour,GLSDate.formatHeure);
			// replaceAll treats "%1" as a regex, which here matches the literal text. Every
			// occurrence in the subject and body becomes the current day and time.
			object = object.replaceAll("%1", date4);			
			message = message.replaceAll("%1", date4);			

			List<File> l = new ArrayList<File>();
			l.add(vha.getFile());

			// On envoie le mail à chaque destinataire de la liste de diffusion
			for (DestinataireMail destinataire : liste.getDestinataires()) 
			{
				sendMessage(destinataire.getMail(), object, message.toString(), l);
			}
		}
	}

	/**
	 * Sends a caller-built subject and message with no attachment to every recipient of the given
	 * list. A null list sends nothing.
	 */
	public void diffusionVH(String object,String message,ListeDestinataireMail liste) 
	{
		if (liste != null) 
		{
			// On envoie le mail à chaque destinataire de la liste de diffusion
			for (DestinataireMail destinataire : liste.getDestinataires()) {
				sendMessage(destinataire.getMail(), object, message.toString(), null);
			}
		}
	}
	
	private ListeDestinataireMail getListeDiffusion(String key) {
		ListeDiffusion liste = null;

		for (ListeDiffusion l : businessService.getListesDiffusions())
		{
			if (l.getChamp().equals(key))
			{
				liste = l;
			}
		}

		if (liste != null)
		{
			for (ListeDestinataireMail l : businessService.getListeDestinataireMails())
			{
				if (l.getId() == liste.getListe())
				{
					return l;
				}
			}		
		}
		return null;

	}
	
	/**
	 * Bulletin VH
	 * 
	 * fileBulletin : fichier à joindre
	 * fileName : nom du fichier attaché, sans chemin
	 * 
	 */
	public void bulletinVH(final File fileBulletin, final String fileName)  {
		// The body is empty, and the subject is "Bulletin VH - " followed by the file name.
		ListeDestinataireMail liste= getListeDiffusion("bulletin_vh");
		if (liste != null) {
			final String object  = "Bulletin VH - " +fileName;
			StringBuffer message = new StringBuffer("");

			//Gestion du fichier ajouté en pièce jointe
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


			// On envoie le mail à chaque destinataire de la liste de diffusion
			for (DestinataireMail destinataire : liste.getDestinataires()) 
			{
				sendMessageFileAttachment(destinataire.getMail(), object, message.toString(), l);
			}
		}		
	}

	@Override
	public boolean diffusionEvenementsDepasses(String delegation, String centre) 
	{
		// The whole feature is off unless "gestionDateButoir" is true, in which case the method
		// returns false without reading the list.
		if (businessService.getConfiguration().getBoolean("gestionDateButoir",false))
		{
			ListeDestinataireMail liste = getListeDiffusion("evenements_depasses");
			if (liste != null) 
			{
				// Selects events of the given delegation and centre whose patrolling deadline has
				// passed.
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.dateButoirPatrouillageDepassee(delegation, centre);
				
				// Keyed by centre code; TreeMaps make the mails go out in sorted centre order. The
				// extra key "*" holds recipients for events with no centre.
				Map<String,List<DestinataireMail>> mapDestinataireCentres = new TreeMap<String,List<DestinataireMail>>();
				Map<String,List<Evenement>> mapEvenementsDepassesCentres = new TreeMap<String,List<Evenement>>();
				Map<String,String> messagesCentres = new TreeMap<String,String>();
				List<Evenement> autresEvenementsDepasses = new ArrayList<Evenement>();
				
				List<Situation> situations = businessService.getEvenements(f, null);
				
				for (Situation s: situations)
				{
					for (Evenement e:s.getEvenements())
					{
						String c = e.getCei();
						if (!GLS.estVide(c))
						{
							// On the first event of a centre, its list is created and its
							// recipients are looked up once. Example: events in C1, C1 and C2 give
							// two keys, with 2 events and 1 event.
							if (!mapEvenementsDepassesCentres.containsKey(c))
							{
								mapEvenementsDepassesCentres.put(c, new ArrayList<Evenement>());
								mapDestinataireCentres.put(c, getListeDestinataires(c, liste));
							}
							mapEvenementsDepassesCentres.get(c).add(e);
						}
						else
						{
							// Guarded by GLS.estVide on the list, so the "*" recipients are looked
							// up before the centre-less event is added. With an empty centre,
							// getListeDestinataires returns recipients who have no centre.
							if (GLS.estVide(autresEvenementsDepasses))
							{
								mapDestinataireCentres.put("*", getListeDestinataires(c, liste));
							}
							autresEvenementsDepasses.add(e);
						}
					}
				}
				
				//Gestion de l'objet du mail
				String object;
				if (!(businessService.getConfiguration().containsKey("synthese.evenementsdepasses.objet")))
				{
					object = MailI18n.getString("synthese.evenementsdepasses.objet");
				}
				else
				{
					object = businessService.getConfiguration().getString("synthese.evenementsdepasses.objet");
				}

				//Gestion du message du mail
				String message;
				if (!(businessService.getConfiguration().containsKey("synthese.evenementsdepasses.message")))
				{
					message = MailI18n.getString("synthese.evenementsdepasses.message");
				}
				else
				{
					message = businessService.getConfiguration().getString("synthese.evenementsdepasses.message");
				}
				
				// On génère le tableau du message
				if (businessService.getConfiguration().getBoolean("synthese.evenementsdepasses.tableau",true))
				{
					for (String c : mapEvenementsDepassesCentres.keySet())
					{
						String messageCentre = toTableHTML(mapEvenementsDepassesCentres.get(c));
						messagesCentres.put(c, messageCentre);
					}
				}
				
				//Modification date
				final String date4 = GLSDate.toDate(GLSDate.maintenant(),GLSDate.formatDateJour,GLSDate.formatHeure);
				object = object.replaceAll("%1", date4);			
				message = message.replaceAll("%1", date4);
				
				Log.debug("mail : "+message);
				
				// Each centre's recipients receive the shared text plus that centre's table only.
				// A centre with no matching recipient gets no mail.
				if (!mapEvenementsDepassesCentres.isEmpty()) //Envoi de mails des événements des centres
				{
					for (String c : mapEvenementsDepassesCentres.keySet())
					{
						List<DestinataireMail> destinataires =  mapDestinataireCentres.get(c);
						if (!GLS.estVide(destinataires))
						{
							String messageCentre =message+ messagesCentres.getOrDefault(c, "");
							// On envoie le mail à chaque destinataire de la liste de diffusion
							for (DestinataireMail destinataire : destinataires)
							{
								sendMessage(destinataire.getMail(), object, messageCentre.toString(), null);
							}
						}
					}
				}
				if (!GLS.estVide(autresEvenementsDepasses))
				{
					// The send below depends on this "*" entry holding at least one recipient.
					List<DestinataireMail> destinataires = mapDestinataireCentres.get("*");

					if (!GLS.estVide(destinataires))
					{
						// The table of centre-less events is appended to the shared message after
						// all centre mails have been sent, so it does not leak into them.
						message += toTableHTML(autresEvenementsDepasses);
						for (DestinataireMail destinataire : liste.getDestinataires())
						{
							sendMessage(destinataire.getMail(), object, message.toString(), null);
						}
					}
				}
				// Returns true whenever the feature is enabled and the list exists, even if no
				// event was overdue and no mail was sent.
				return true;
			}
		}
		return false;
	}
	
	private List<DestinataireMail> getListeDestinataires(String cei, ListeDestinataireMail liste)
	{
		// Only the centre is compared; the delegation is ignored. A non-empty code keeps
		// recipients of exactly that centre, and an empty code keeps recipients with no centre.
		List<DestinataireMail> listeFiltrees = new ArrayList<DestinataireMail>();
		if (!GLS.estVide(cei))
		{
			for (DestinataireMail destinataire : liste.getDestinataires()) 
			{
				if (GLS.egal(cei, destinataire.getCentre()))
				{
					listeFiltrees.add(destinataire);
				}
			}
		}
		else
		{
			for (DestinataireMail destinataire : liste.getDestinataires()) 
			{
				if (GLS.estVide(destinataire.getCentre()))
				{
					listeFiltrees.add(destinataire);
				}
			}
		}
		return listeFiltrees;
	}	

	@Override
	public boolean diffusionSynthesePatrouille(int deltaHeureAvant,List<Integer> codesModulesMetier) 
	{
		// The daily patrol summary goes to the whole "synthese_patrouille" list, with the
		// generated report attached.
		ListeDestinataireMail liste = getListeDiffusion("synthese_patrouille");
		if (liste != null) 
		{
			// deltaHeureAvant and the business module codes are passed to the attachment, which
			// builds both the report file and the summary bean read below.
			SynthesePatrouilleAttachement spa = new SynthesePatrouilleAttachement(businessService, deltaHeureAvant,codesModulesMetier);
			
			if (spa == null)
			{
				Log.debug("Erreur de génération de SynthesePatrouilleAttachement");
				return false;
			}
			
			List<File> l = new ArrayList<File>();
			// The report file is requested before checking whether any patrol exists.
			l.add(spa.getFile());
			
			SyntheseViseeBean synthese = spa.getSyntheseViseeBean();
			
			// When there is no patrol, the method returns true without sending, so callers see
			// success rather than an error.
			if (synthese == null || synthese.getPatrouilles().size() == 0)
			{
				Log.debug("Pas de patrouille");
				return true;
			}
			
			//Gestion de l'objet du mail
			String object;
			if (!(businessService.getConfiguration().containsKey("diffusionsynthesepatrouille.object")))
			{
				object = MailI18n.getString("diffusionsynthesepatrouille.object");
			}
			else
			{
				object = businessService.getConfiguration().getString("diffusionsynthesepatrouille.object");
			}

			
			//Gestion du message du mail
			String message;
			if (!(businessService.getConfiguration().containsKey("diffusionsynthesepatrouille.message")))
			{
				message = MailI18n.getString("diffusionsynthesepatrouille.message");
			}
			else
			{
				message = businessService.getConfiguration().getString("diffusionsynthesepatrouille.message");
			}
			
			// On génère le message
			if (businessService.getConfiguration().getBoolean("diffusionsynthesepatrouille.tableau",true))
			{
				// The HTML table of patrols goes between the configurable first and second parts
				// of the message.
				message += synthese.toTableHTML();
			}
			
			if (!(businessService.getConfiguration().containsKey("diffusionsynthesepatrouille.message.part2")))
			{
				message += MailI18n.getString("diffusionsynthesepatrouille.message.part2");
			}
			else
			{
				message += businessService.getConfiguration().getString("diffusionsynthesepatrouille.message.part2");
			}
			
			//Modification date
			final String date4 = GLSDate.toDate(GLSDate.maintenant(),GLSDate.formatDateJour,GLSDate.formatHeure);
			
			//%1 date du mail
			object = object.replaceAll("%1", date4);			
			message = message.replaceAll("%1", date4);
			
			//%2 période patrouille
			synthese.getDateDebut();
			synthese.getDateFin();
			
			// Both dates must be at least 11 characters, or substring throws. When the first ten
			// characters match, only the text from index 11 is kept, so ends of "08:00" and
			// "17:00" give "08:00 et 17:00 ce jour".
			if (synthese.getDateDebut().substring(0, 10).equals(synthese.getDateFin().substring(0, 10)))
			{
				message = message.replaceAll("%2", synthese.getDateDebut().substring(11)+" et " +synthese.getDateFin().substring(11) + " ce jour");
			}
			else
			{
				message = message.replaceAll("%2", "le "+ synthese.getDateDebut()+" et le "+synthese.getDateFin());
			}
			
			//%3 adresse du site
			if (businessService.getConfiguration().get("diffusionsynthesepatrouille.adresse.site") != null)
			{
				// %3 takes the configured site address, or is cleared when none is set so the
				// placeholder does not appear in the mail.
				message = message.replaceAll("%3", (String) businessService.getConfiguration().get("diffusionsynthesepatrouille.adresse.site"));
			}
			else
			{
				message = message.replaceAll("%3", "");
			}
			
			Log.debug("mail : "+message);
			
			// On envoie le mail à chaque destinataire de la liste de diffusion
			for (DestinataireMail destinataire : liste.getDestinataires()) 
			{
				sendMessage(destinataire.getMail(), object, message.toString(), l);
			}
			
			return true;
		}
		return false;		
	}
	
	/**
	 * Envoie le mail
	 * @param mail
	 */
	private void sendMail(Mail mail)
	{
		// Single point through which every mail in this service is dispatched, handed to the
		// shared sender thread singleton.
		SendMailServiceThread.getInstance().sendMail(mail);
	}
	
	@Override
	public void stopMailService()
	{
		// Stops the same singleton used by sendMail; the mail methods above all send through it.
		SendMailServiceThread.getInstance().stop();
	}

	/**
	 * génère un tableau HTML de la liste d'événements fourni
	 * @param liste
	 * @return String html correspondant
	 */
	private String toTableHTML(List<Evenement> liste) 
	{
		//On trie par date
		liste.sort(Comparator.comparingLong(Evenement::getDateCreation));
		
		// Built by string concatenation into a five-column table: nature, axe, PR + ABS, start
		// date, deadline.
		String retour = "";
		
		//entete
		retour += "<table width='100%' border='1' align='center'>";
		retour += "<tr align='center'>";
		retour += "<td><b>Nature<b></td>";
		retour += "<td><b>Axe<b></td>";
		retour += "<td><b>PR + ABS<b></td>";
		retour += "<td><b>Date début<b></td>";
		retour += "<td><b>Date butoir<b></td>";
		retour +="</tr>";
		
		//lignes du tableau
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm");
		SimpleDateFormat dateFormatDB = new SimpleDateFormat("dd/MM/yy - HH:mm");
		
		for (Evenement evt: liste)
		{
			retour += "<tr align='center'>";
			// The nature label comes from the business service's nature map, looked up by the
			// event's nature code.
			retour += "<td>"+businessService.getNatures().get(evt.getValeurNature().getCode()).getLabel()+"</td>";
			retour += "<td>"+echapperHtml(evt.getLocalisation().getAxe())+"</td>";
			retour += "<td>"+evt.getLocalisation().getPrDebut()+"+"+evt.getLocalisation().getAbsPrDebut()+"</td>";
			retour += "<td>"+ dateFormat.format(new Date(evt.getDateCreation()))+"</td>";
			
			ValeurChamp datePlanification = null;
			try {
				 // A failed lookup is logged and leaves datePlanification null, so the deadline
				 // column falls back to the event's end date.
				 datePlanification = MetierCommun.getValeurChamp(evt,"datePlanification");
			} catch (Exception ex) {
				 Log.error("ERR DATE PLANIFICATION N'EXISTE PAS",ex);
			}
			String datePlanificationFormat;
			// A planning date of -1 means none is set, so the event's end date is shown instead.
			if (datePlanification != null && MetierCommun.getValeurDateLong(datePlanification) != -1)
			{
				datePlanificationFormat = dateFormatDB.format(new Date(MetierCommun.getValeurDateLong(datePlanification)));
				retour += "<td>"+ datePlanificationFormat +"</td>";
			} else
			{
				retour += "<td>"+ dateFormat.format(new Date(evt.getDateFin()))+"</td>";
			}
			
			retour +="</tr>";
		}
		
		//totaux
		retour += "<tr align='center'>";
		retour += "<td><b>Total<b></td>";
		// The total row has only two cells: the "Total" label and the number of events.
		retour += "<td>"+liste.size()+"</td>";
		retour +="</tr>";
		
		//fin tableau
		retour +="</table>";
		return retour;
	}
}
