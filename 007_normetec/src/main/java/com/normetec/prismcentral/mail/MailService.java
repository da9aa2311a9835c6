/*
 * Builds and sends the application's notification e-mails: event creation, update, treatment and
 * closure notices, visa and home-arrival notices, vehicle distress and SOS alerts, and scheduled
 * digests (VH, overdue events, patrol synthesis). Most entry points get a recipient list from the
 * business service, usually through getListeDiffusion with a fixed key. They then build a subject
 * and body from MailI18n strings or configuration overrides, and send one Mail per recipient
 * through sendMail, which hands it to the SendMailServiceThread singleton. Event notices filter
 * recipients by delegation and centre with estEvenementOkCentreDelegation and attach a generated
 * event sheet. Shared state is limited to the two services given to the constructor, the
 * centre-in-subject flag and the date format built there.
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
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.DatatypeConverter;

/**
 * Each send path builds its subject, body and attachments in local variables before queueing, so
 * the fields hold only services and settings fixed at construction.
 */
public class MailService implements IMailService {

  @Override
  public void testMessage(String email) {
    // Delegates with a null attachment list, which the two-argument form skips.
    testMessage(email, null);
  }

  @Override
  public void testMessage(String email, List<IFileAttachment> attachment) {

    // The body ends with the current date and time as printed by Date.toString().
    Mail mail = new Mail(email, "PRISM test", "ceci est un message de test\n" + new Date());

    // A null list means no attachments; otherwise each entry is attached as given.
    if (attachment != null) {
      for (IFileAttachment file : attachment) {
        mail.addAttachment(file);
      }
    }
    sendMail(mail);
  }

  @Override
  public void sendMessage(String email, String object, String body, List<File> attachment) {
    // Each plain File is wrapped in a FileAttachment so it can be passed to addAttachment like the
    // IFileAttachment items of sendMessageFileAttachment.
    Mail mail = new Mail(email, object, body);
    if (attachment != null) {
      for (File file : attachment) {
        mail.addAttachment(new FileAttachment(file));
      }
    }
    sendMail(mail);
  }

  @Override
  public void sendMessageFileAttachment(String email, String object, String body, List<IFileAttachment> attachment) {
    // Same as sendMessage, but the caller supplies IFileAttachment objects directly, as bulletinVH
    // does to set both the file and its name.
    Mail mail = new Mail(email, object, body);
    if (attachment != null) {
      for (IFileAttachment file : attachment) {
        mail.addAttachment(file);
      }
    }
    sendMail(mail);
  }

  /**
   * Source of configuration, natures, events and recipient lists; also passed to the attachment
   * generators.
   */
  private IBusinessService businessService;

  /**
   * Used only to build event-sheet attachments.
   */
  private IExportService exportService;

  /**
   * Built once in the constructor and used by vehiculeEnDiffuculte for the patrol start time.
   */
  private DateFormat dateHeureFormat;

  /**
   * Line break for plain-text bodies.
   */
  private final static String NEWLINE = "\n";

  /**
   * Line break for the HTML body built by alerte.
   */
  private final static String NEWLINEHTML = "<br>";

  private final static String BULLET = "\u2022 ";

  private final static String ESPACE = " ";

  /**
   * When true, event notices put the event's centre in brackets at the start of the subject.
   */
  private boolean ajouterCentreObjet = false;

  public MailService(IBusinessService businessService, IExportService exportService) {
    super();
    this.businessService = businessService;
    this.exportService = exportService;
    // Read from mail.evenement.objet.centre, defaulting to false when the key is absent.
    ajouterCentreObjet = businessService.getConfiguration().getBoolean("mail.evenement.objet.centre", false);
    Log.debug("[ENVOIE MAIL] AJOUTER CENTRE OBJET " + ajouterCentreObjet);

    // The locale from report.lang sets the language of month and day names in dateHeureFormat; the
    // pattern itself comes from MailI18n.
    Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
    dateHeureFormat = new SimpleDateFormat(MailI18n.getString("format.dateheure"), locale);
  }

  @Override
  public void evenement(Evenement evt) {
    // Null when the event's nature description maps to no diffusion list; then only the urgent and
    // DDP checks at the end run.
    ListeDestinataireMail liste = getListeEvenement(evt);

    if (liste != null) {
      String object = null;
      String body = null;
      // Per-recipient subscriptions: recipient id to a map from state key (creation_evt,
      // modification_evt, traitement_evt, cloture_evt) to whether that recipient wants mails for
      // that state.
      HashMap<Integer, HashMap<String, Boolean>> mapDiffusion = businessService
          .getDestinatairesFonctionsMail(liste.getId());

      // recup le dernier event a jour
      Evenement e = businessService.getDernierEvenementActifAvecRecalculTerritoire(evt);
      // Nature looked up by the refreshed event's nature code, then passed to MetierCommun to
      // build the descriptions.
      Nature n = businessService.getNatures().get(e.getValeurNature().getCode());

      // State key chosen in priority order: closed beats treated, treated beats a later version,
      // and version 1 means creation. Example: a closed event at version 3 yields cloture_evt, not
      // modification_evt.
      String etat;

      if (e.isTermine()) {
        etat = "cloture_evt";

        object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.closed") + ")";
        body = MailI18n.getString("evt.closed.body") ;
        body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
      } else if (e.isTraite()) {
        etat = "traitement_evt";

        object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.traite") + ")";
        body = MailI18n.getString("evt.traite.body");
        body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
      } else if (e.getNumVersion() > 1) {
        etat = "modification_evt";

        object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.updated") + ")";
        body = MailI18n.getString("evt.updated.body");
        // Creation and update bodies use the detailed description, while closure and treatment use
        // the short one.
        body = body + NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(e, n);
      } else {
        etat = "creation_evt";

        object = MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.created") + ")";
        body =  MailI18n.getString("evt.created.body");
        body = body + NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(e, n);
      }

      // One sheet is built per call and attached to every recipient's mail, so its file is
      // produced once, before the loop.
      FicheEvenementAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);
      // genere le fichier de la fiche avant l'envoi
      fiche.getFile();

      // pour le centre dans l'objet du mail
      if (ajouterCentreObjet) {
        Log.debug("[ENVOIE MAIL] ENVOIE EVENEMENT OBJET CENTRE " + e.getCei());
        // An empty centre leaves the subject unchanged even when the flag is on.
        if (!GLS.estVide(e.getCei())) {
          object = "[" + e.getCei() + "] " + object;
        }
      }

      for (DestinataireMail destinataire : liste.getDestinataires()) {

        // Territory check uses the refreshed event's district and centre.
        boolean evenementOkDelegationCentre = estEvenementOkCentreDelegation(e, destinataire);
        // le destinataire est-il abonne a cet etat de l'evenement
        boolean etatEvtDestOk = true;
        // Recipients absent from mapDiffusion receive every state. If the lookup throws, for
        // instance when the inner map has no entry for this state and unboxing null fails, the
        // error is logged and the recipient stays subscribed.
        try {
          if (mapDiffusion.containsKey(destinataire.getId())) {
            etatEvtDestOk = mapDiffusion.get(destinataire.getId()).get(etat);
          }

        } catch (Exception ex) {
          Log.error("ERR GET ETAT MAIL EVT OK ", ex);
        }

        Log.debug(
            "MAIL EVT OK DEL CENTRE " + destinataire.getMail() + "--" + evenementOkDelegationCentre + " - D "
                + destinataire.getDelegation() + " - " + destinataire.getCentre() + " E -" + e.getDistrict() + " - "
                + e.getCei());
        Log.debug("MAIL ETAT EVT OK DEST " + etatEvtDestOk);
        // recherche de la delegation / centre
        if (evenementOkDelegationCentre && etatEvtDestOk) {
          // Both the territory check and the subscription check must pass, and each recipient gets
          // a separate mail.
          Mail mail = new Mail(destinataire.getMail(), object, body);
          mail.addAttachment(fiche);
          sendMail(mail);
        }

      }
    }
    // Urgent and DDP notices use the evt argument, not the refreshed copy, and run even when no
    // event diffusion list was found.
    if (evt.getUrgence() > 0) {
      evenementUrgent(evt);
    }
    if (MetierCommun.estDDP(evt)) {
      evenementDdp(evt);
    }

  }

  @Override
  public void visaIntervention(PrismCentralUser u, Evenement e) {

    // Fixed list key; nothing is sent when the key has no configured list.
    ListeDestinataireMail liste = getListeDiffusion("visa_intervention");

    if (liste != null) {

      // seulement si l'evt n'est pas termine
      if (!e.isTermine()) {

        // Closed events produce no visa notice.
        String object = null;
        String body = null;
        Nature n = businessService.getNatures().get(e.getValeurNature().getCode());

        // The subject starts with the acting user's name, then the event description and the visa
        // label.
        object = u.getNom() + " : " + MetierCommun.getDescriptionEvenement(e, n) + " ("
            + MailI18n.getString("evt.intervention.visa") + ")";
        body = MailI18n.getString("evt.intervention.visa.body");
        body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);

        // The sheet is passed to envoieMail, which sends only to recipients covering the event's
        // district and centre.
        FicheEvenementAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);

        envoieMail(liste, e.getDistrict(), e.getCei(), object, body, fiche);

      }

    }

  }

  @Override
  public void cancelVisaIntervention(PrismCentralUser u, Evenement e) {

    // Mirror of visaIntervention with the cancel-visa list and labels.
    ListeDestinataireMail liste = getListeDiffusion("cancel_visa_intervention");

    if (liste != null) {

      // seulement si l'evt n'est pas termine
      if (!e.isTermine()) {

        String object = null;
        String body = null;
        Nature n = businessService.getNatures().get(e.getValeurNature().getCode());

        // Same layout as the visa subject, with the cancel-visa label instead.
        object = u.getNom() + " : " + MetierCommun.getDescriptionEvenement(e, n) + " ("
            + MailI18n.getString("evt.intervention.cancelvisa") + ")";
        body = MailI18n.getString("evt.intervention.cancelvisa.body");
        body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);

        FicheEvenementAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);

        envoieMail(liste, e.getDistrict(), e.getCei(), object, body, fiche);

      }

    }

  }

  @Override
  public void arriveeDomicile(PrismCentralUser u, MapDescription m) {

    // Recipients come from the arrivee_domicile list.
    ListeDestinataireMail liste = getListeDiffusion("arrivee_domicile");

    if (liste != null) {

      String object = "";
      String body = "";

      Log.debug("Mail arriv\u00e9e domicile " + u + " -- " + MailI18n.getString("arriveedomicile"));

      StringBuffer sb = new StringBuffer();

      // attention possible que le nom soit vide
      if (u != null) {
        // Without a user the subject starts directly with the arrival label and the body has no
        // name in front.
        object = u.getNom() + " : ";
        body = u.getNom();
      }

      object = object + MailI18n.getString("arriveedomicile");

      // heure d'arrivée au domicile
      String tmp = m.getString("dateArriveeDomicile", null);
      // The arrival time is added to the subject only when the map holds a non-empty
      // dateArriveeDomicile.
      if (!GLS.estVide(tmp)) {
        object += " à " + tmp;
      }
      body += " " + MailI18n.getString("suffixearriveedomicile");

      // heure de départ sur le site
      tmp = m.getString("dateDepartSite", null);
      // The departure time, when present, completes the body sentence.
      if (!GLS.estVide(tmp)) {
        body += " d'où il est parti à " + tmp + ".";
      }

      String erf = m.getString("codeEvenement", "");
      if (!GLS.estVide(erf)) {
        businessService.getDernierEvenementActif(null, erf);
      }

      for (DestinataireMail destinataire : liste.getDestinataires()) {

        // The territory filter uses the user's delegation and centre; with no user both are passed
        // as null.
        boolean evenementOkDelegationCentre = estEvenementOkCentreDelegation(u != null ? u.getDelegation() : null,
            u != null ? u.getCentre() : null, destinataire);

        Log.debug(
            "MAIL ARR DOM OK DEL CENTRE " + destinataire.getMail() + "--" + evenementOkDelegationCentre + " - D "
                + destinataire.getDelegation() + " - " + destinataire.getCentre());

        // recherche de la delegation / centre
        if (evenementOkDelegationCentre) {
          // This notice carries no attachment.
          Mail mail = new Mail(destinataire.getMail(), object, body);
          sendMail(mail);
        }

      }

    }

  }

  /**
   * Sends one mail per recipient whose delegation and centre cover the given territory, attaching
   * attach when it is not null; shared by the visa and cancel-visa notices.
   */
  private void envoieMail(ListeDestinataireMail liste, String delegation, String centre, String object, String body,
      IFileAttachment attach) {

    for (DestinataireMail destinataire : liste.getDestinataires()) {

      boolean evenementOkDelegationCentre = estEvenementOkCentreDelegation(delegation, centre, destinataire);

      Log.debug(
          "MAIL EVT OK DEL CENTRE " + destinataire.getMail() + "--" + evenementOkDelegationCentre + " - D "
              + destinataire.getDelegation() + " - " + destinataire.getCentre() + " E -" + delegation + " - " + centre);

      // recherche de la delegation / centre
      if (evenementOkDelegationCentre) {
        Mail mail = new Mail(destinataire.getMail(), object, body);
        if (attach != null) {
          mail.addAttachment(attach);
        }
        sendMail(mail);
      }
    }

  }

  /**
   * Convenience form taking the event's district and centre.
   */
  private boolean estEvenementOkCentreDelegation(Evenement e, DestinataireMail d) {
    return estEvenementOkCentreDelegation(e.getDistrict(), e.getCei(), d);
  }

  /**
   * Decides whether a recipient covers a territory. With neither district nor centre, everyone
   * does. With a district only, recipients with no delegation or the same delegation do. With a
   * centre, a recipient with no delegation matches; with a delegation but no centre, the district
   * must match; with both, district and centre must match. Example: event D1/C2 reaches recipients
   * D1 with no centre and D1/C2, but not D1/C3 or D2.
   */
  private boolean estEvenementOkCentreDelegation(String district, String cei, DestinataireMail d) {
    boolean etat = false;

    if (GLS.estVide(district) && GLS.estVide(cei)) {
      etat = true;
    } else if (GLS.estVide(cei)) {
      if (!GLS.estVide(d.getDelegation()) && !GLS.egal(district, d.getDelegation())) {
        etat = false;
      } else {
        etat = true;
      }
    } else {
      // un centre renseigne pour l'evenement
      if (GLS.estVide(d.getDelegation())) {
        // une delegation vide
        etat = true;
      } else if (GLS.estVide(d.getCentre())) {
        // un centre vide
        if (GLS.egal(district, d.getDelegation())) {
          etat = true;
        } else {
          etat = false;
        }
      } else {
        // un centre valide
        if (GLS.egal(district, d.getDelegation()) && GLS.egal(cei, d.getCentre())) {
          etat = true;
        } else {
          etat = false;
        }
      }
    }
    return etat;
  }

  /**
   * Sends to every recipient of the urgence list, with no territory or subscription filter, and
   * prefixes the subject with [URGENCE].
   */
  public void evenementUrgent(Evenement e) {

    ListeDestinataireMail liste = getListeDiffusion("urgence");

    if (liste != null) {

      String object = null;
      String body = null;

      int urgence = e.getUrgence();

      Nature n = businessService.getNatures().get(e.getValeurNature().getCode());
      object = "[URGENCE] ";

      // Only two cases here: an update when the version exceeds 1, otherwise a creation; closed or
      // treated states are not told apart.
      if (e.getNumVersion() > 1) {
        object = object + MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.updated") + ")";
        body = MailI18n.getString("evt.updated.body");
        body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
      } else {

        object = object + MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.created") + ")";
        body =  MailI18n.getString("evt.created.body");
        body += NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(e, n);
      }

      // The same event sheet is attached to every recipient's mail.
      FicheEvenementAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);

      for (DestinataireMail destinataire : liste.getDestinataires()) {
        Mail mail = new Mail(destinataire.getMail(), object, body);

        mail.addAttachment(fiche);

        sendMail(mail);

      }
    }

  }

  /**
   * DDP counterpart of evenementUrgent: same subject and body rules with a [DDP] prefix, sent to
   * every recipient of the ddp list.
   */
  public void evenementDdp(Evenement e) {

    ListeDestinataireMail liste = getListeDiffusion("ddp");

    if (liste != null) {

      String object = null;
      String body = null;

      Nature n = businessService.getNatures().get(e.getValeurNature().getCode());

      object = "[DDP] ";

      if (e.getNumVersion() > 1) {
        object = object + MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.updated") + ")";
        body = MailI18n.getString("evt.updated.body");
        body += NEWLINE + MetierCommun.getDescriptionEvenement(e, n);
      } else {

        object = object + MetierCommun.getDescriptionEvenement(e, n) + " (" + MailI18n.getString("evt.created") + ")";
        body = MailI18n.getString("evt.created.body");
        body += NEWLINE + MetierCommun.getDescriptionDetailleeEvenement(e, n);
      }

      FicheEvenementAttachment fiche = new FicheEvenementAttachment(exportService, businessService, e);

      for (DestinataireMail destinataire : liste.getDestinataires()) {
        Mail mail = new Mail(destinataire.getMail(), object, body);

        mail.addAttachment(fiche);

        sendMail(mail);

      }

    }

  }

  /**
   * Renvoie la liste des destinataires concernés par la diffusion de l'evenement
   *
   * @param e
   * @return
   */
  private ListeDestinataireMail getListeEvenement(Evenement e) {

    // Descriptions known for the event's nature code; the one whose label equals the event's
    // description value gives the code used as the diffusion key.
    List<DescriptionNature> descriptions = businessService.getDescriptionsNatureMap().get(e.getValeurNature().getCode());
    String codeDescription = null;

    // The loop does not break, so if several labels match the last one wins; if none match,
    // codeDescription stays null.
    for (DescriptionNature descriptionNature : descriptions) {
      if (descriptionNature.getLibelle().equals(e.getValeurNature().getDescription().getValeur())) {
        codeDescription = descriptionNature.getCode();
      }
    }

    // Maps the description code to a diffusion list id; a missing id means the event is not
    // diffused.
    Integer id = businessService.getDesciptionDiffusionEvt().get(codeDescription);

    if (id == null) {
      return null;
    }

    // Linear scan for the list with that id; null if none matches.
    for (ListeDestinataireMail l : businessService.getListeDestinataireMails()) {
      if (l.getId() == id.intValue()) {
        return l;
      }
    }

    return null;
  }

  @Override
  public void vehiculeEnDiffuculte(VehiculeEnIntervention v) {
    // Recipients come from the message_alerte list.
    ListeDestinataireMail liste = getListeDiffusion("message_alerte");
    if (liste != null) {
      String object = MailI18n.getString("diff.title");
      // Plain-text body with one bullet line per item, using NEWLINE rather than the HTML break.
      StringBuffer message = new StringBuffer(MailI18n.getString("diff.message"));
      message.append(NEWLINE).append(BULLET);
      message.append(MailI18n.getString("diff.code")).append(ESPACE).append(v.getCode());
      message.append(NEWLINE).append(BULLET);
      message.append(MailI18n.getString("diff.driver")).append(ESPACE).append(v.getChauffeur());
      // Phone and position lines are left out when their value is null.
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
        // Position reads as the axis at PR plus abscissa; for example PR 12 and abscissa 350 print
        // as 12+350.
        message.append(v.getPr()).append("+").append(v.getAbspr());
      }

      for (DestinataireMail destinataire : liste.getDestinataires()) {
        sendMail(new Mail(destinataire.getMail(), object, message.toString()));
      }
    }
  }

  @Override
  public boolean alerte(AlerteRequete req) {
    // Recipients come from the alerte list.
    ListeDestinataireMail liste = getListeDiffusion("alerte");
    boolean ret = false;

    if (liste != null) {

      // The subject names the sector as axis / commune and the vehicle code.
      String object = "Alerte sur le secteur " + req.getAxe() + " / " + req.getCommune() + " du véhicule "
          + req.getVehicule().getCode();
      // HTML body: free-text values go through echapperHtml and lines end with <br>.
      StringBuffer message = new StringBuffer();
      message.append("Une alerte vient d'être détectée sur le véhicule suivant :").append(NEWLINEHTML);
      message.append(NEWLINEHTML);
      message.append("Désignation : ").append(echapperHtml(req.getVehicule().getCode())).append(NEWLINEHTML);
      message.append("Immatriculation : ").append(echapperHtml(req.getVehicule().getImmatriculation())).append(NEWLINEHTML);
      message.append("Agents : ").append(echapperHtml(req.getUtilisateur().getNom()));
      if (!GLS.estVide(req.getMaincourante().getCodeAccompagnateur())) {
        message.append(", " + echapperHtml(req.getMaincourante().getCodeAccompagnateur()));
      }
      message.append(NEWLINEHTML);

      // Callback number for the coded block: the SIM number if present, else the agent's phone,
      // else an empty string.
      String tel = null;
      if (!GLS.estVide(req.getMaincourante().getTelephone())) {
        message.append("Téléphone (SIM) : ")
            .append("<a href=\"tel:" + echapperHtml(req.getMaincourante().getTelephone()) + "\">Appel du <b>"
                + echapperHtml(req.getMaincourante().getTelephone()) + "</b></a>")
            .append(NEWLINEHTML);
        tel = req.getMaincourante().getTelephone();
      }

      // recherche user pour chercher le numero SIP
      PrismCentralUser user = businessService.getUtilisateur(req.getMaincourante().getCodeUtilisateur());
      // The agent's phone line appears only when the user exists and has a phone; that number
      // becomes tel only if no SIM number was found.
      if (user != null && !GLS.estVide(user.getTelephone())) {
        message.append("Téléphone (Agent) : ")
            .append("<a href=\"tel:" + echapperHtml(user.getTelephone()) + "\">Appel du <b>"
                + echapperHtml(user.getTelephone()) + "</b></a>")
            .append(NEWLINEHTML);

        if (tel == null) {
          tel = user.getTelephone();
        }
      }

      if (tel == null) {
        tel = "";
      }

      message.append(NEWLINEHTML);
      message.append("L'alerte est la suivante : ").append(NEWLINEHTML);
      message.append(NEWLINEHTML);
      message.append("Date : ").append(GLSDate.toDateComplete(GLSDate.toDate(req.getDate()))).append(NEWLINEHTML);
      if (!GLS.estVide(req.getCommune())) {
        message.append("Commune : ").append(echapperHtml(req.getCommune())).append(NEWLINEHTML);
      }
      if (!GLS.estVide(req.getAxe())) {
        message.append("Axe : ").append(echapperHtml(req.getAxe())).append(NEWLINEHTML);
      }
      // PR is shown only together with an axis, and the value -1 counts as no PR.
      if (!GLS.estVide(req.getAxe())) {
        if (!GLS.estVide(req.getPr()) && !GLS.egal(req.getPr(), "-1")) {
          message.append("PR/ABS : ").append(echapperHtml(req.getPr())).append(NEWLINEHTML);
        }
      }

      if (req.getPosition() != null) {
        // The readable line prints X then Y.
        message.append("Lat/Long : ").append(req.getPosition().getX() + " / " + req.getPosition().getY()).append(NEWLINEHTML);
      }

      // The readable part is passed through the GLS alignment helper with left alignment before
      // the coded block is appended.
      message = new StringBuffer(GLS.getLibelleComposantPlusieursLigneAlignement(message.toString(), "left"));

      // Fixed-format block framed by dashed lines, one KEY:value per line, carrying the sender's
      // UID, timestamps, position and callback number.
      StringBuffer messageCode = new StringBuffer();

      messageCode.append(NEWLINEHTML);
      messageCode.append(NEWLINEHTML);
      messageCode.append(NEWLINEHTML);
      messageCode.append("-------------------------------------------------------------------").append(NEWLINEHTML);
      messageCode.append("PROTOCOL:ROUTES 4.0").append(NEWLINEHTML);
      messageCode.append("GRPE:000").append(NEWLINEHTML);
      messageCode.append("USER:000").append(NEWLINEHTML);
      messageCode.append("MESSAGE:!").append(NEWLINEHTML);
      // The UID field is derived from the user's code by getUID.
      messageCode.append("UID:").append(getUID(req.getUtilisateur().getCode())).append(NEWLINEHTML);
      messageCode.append("HORODATAGE:").append(GLSDate.toDateComplete(GLSDate.toDate(req.getDate()))).append(NEWLINEHTML);
      if (req.getPosition() != null) {
        // GEOLOC puts Y before X, each with a comma decimal separator turned into a dot; for
        // example Y 45,1 and X 4,8 give 45.1,4.8.
        messageCode.append("GEOLOC:").append(String.valueOf(req.getPosition().getY()).replace(",", "."))
            .append(",").append(String.valueOf(req.getPosition().getX()).replace(",", ".")).append(NEWLINEHTML);
      } else {
        messageCode.append("GEOLOC:AUCUNE POSITION GPS").append(NEWLINEHTML);
      }
      // horodatage en UTC
      try {
        // TIME is the current instant in UTC cut to whole seconds, printed in ISO-8601 form ending
        // in Z; the request date is used only if this throws.
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
        messageCode.append("TIME:").append(now.toString()).append(NEWLINEHTML);
      } catch (Exception e) {
        // permet de palier a une autre ecriture du UTC Z
        messageCode.append("TIME:").append(GLSDate.toDateDatexComplete(GLSDate.toDate(req.getDate())))
            .append(NEWLINEHTML);
      }

      messageCode.append("ALARM:SOS").append(NEWLINEHTML);
      messageCode.append("CAPT:004").append(NEWLINEHTML);
      // tel is never null here, so an absent number gives an empty field.
      messageCode.append("TEL:").append(echapperHtml(tel)).append(NEWLINEHTML);
      messageCode.append("FIN:ROUTES 4.0").append(NEWLINEHTML);
      messageCode.append("-------------------------------------------------------------------");

      message.append(GLS.getLibelleComposantPlusieursLigneAlignement(messageCode.toString(), "left"));

      boolean err = false;
      // A failed send for one recipient does not stop the others; it only makes the method return
      // false.
      for (DestinataireMail destinataire : liste.getDestinataires()) {
        try {
          sendMail(new Mail(destinataire.getMail(), object, message.toString()));
        } catch (Throwable t) {
          err = true;
        }
      }

      // True only when the list exists and no sendMail call threw.
      if (!err) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Encode un texte pour l'inserer dans un contenu HTML
   *
   * @param valeur
   * @return
   */
  private static String echapperHtml(Object valeur) {
    // A null value becomes the text null. Each of & < > " and ' is replaced by its entity; for
    // instance a<b becomes a&lt;b.
    String texte = String.valueOf(valeur);
    StringBuilder sb = new StringBuilder(texte.length());
    for (char c : texte.toCharArray()) {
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
   * Retourne une valeur numerique de l'UID
   *
   * @param text
   * @return
   */
  private String getUID(String text) {

    // si l'UID n'est pas numerique on le convertit en hexadecimal (UTF-8), limite a 20 caracteres
    if (!GLS.estNumerique(text)) {

      try {

        // Hex of the UTF-8 bytes, upper case, two characters per byte, cut to 20 characters, so
        // only the first 10 bytes count. Example: ab gives 6162.
        byte[] myBytes = text.getBytes("UTF-8");
        String ret = DatatypeConverter.printHexBinary(myBytes);

        if (ret.length() <= 20) {
          return ret;
        } else {
          return ret.substring(0, 20);
        }
      } catch (Exception ex) {
        // If encoding fails, the raw text is returned between # marks.
        return "#" + text + "#";
      }
    }

    // Numeric codes pass through unchanged.
    return text;

  }

  @Override
  public void diffusionVH() {
    // Recipients come from the vh list.
    ListeDestinataireMail liste = getListeDiffusion("vh");

    if (liste != null) {

      // The VH attachment is built from the business service; its file is fetched once below and
      // reused for every recipient.
      VHAttachment vha = new VHAttachment(businessService);

      String object;
      String message;
      // date
      Calendar maintenant;
      DateFormat formatDateJour;
      DateFormat formatHeure;
      String date4;

      // A configuration key overrides the MailI18n default for the subject, and the same holds for
      // the message.
      if (!businessService.getConfiguration().containsKey("diffusionvh.object")) {
        object = MailI18n.getString("diffusionvh.object");
      } else {
        object = businessService.getConfiguration().getString("diffusionvh.object");
      }

      if (!businessService.getConfiguration().containsKey("diffusionvh.message")) {
        message = MailI18n.getString("diffusionvh.message");
      } else {
        message = businessService.getConfiguration().getString("diffusionvh.message");
      }

      // date du jour
      maintenant = GLSDate.maintenant();
      formatDateJour = GLSDate.formatDateJour;
      formatHeure = GLSDate.formatHeure;
      date4 = GLSDate.toDate(maintenant, formatDateJour, formatHeure);

      // %1 in the subject and the message is replaced by the current date and time; as a regex, %1
      // matches itself literally.
      object = object.replaceAll("%1", date4);
      message = message.replaceAll("%1", date4);

      List<File> l = new ArrayList<File>();
      l.add(vha.getFile());
      // envoi du mail en mode masqué
      for (DestinataireMail destinataire : liste.getDestinataires()) {
        // One mail per recipient, so no recipient sees the other addresses.
        sendMessage(destinataire.getMail(), object, message.toString(), l);
      }

    }

  }

  @Override
  public void diffusionVH(String object, String message, ListeDestinataireMail liste) {

    // Sends the caller's subject and message without attachment to each recipient of the given
    // list; a null list sends nothing.
    if (liste != null) {

      // envoi du mail en mode masqué
      for (DestinataireMail destinataire : liste.getDestinataires()) {
        sendMessage(destinataire.getMail(), object, message.toString(), null);
      }
    }

  }

  /**
   * retourne une liste si nom en fonction d'une clef
   *
   * @param key
   * @return
   */
  public ListeDestinataireMail getListeDiffusion(String key) {
    // Keeps the last ListeDiffusion whose champ equals key, since the loop does not stop at the
    // first match.
    ListeDiffusion liste = null;

    for (ListeDiffusion l : businessService.getListesDiffusions()) {
      if (l.getChamp().equals(key)) {
        liste = l;
      }
    }

    if (liste != null) {

      // Returns the first recipient list whose id equals that entry's liste; null if the key or
      // the id is not found.
      for (ListeDestinataireMail l : businessService.getListeDestinataireMails()) {
        if (l.getId() == liste.getListe()) {
          return l;
        }
      }
    }
    return null;
  }

  public void bulletinVH(File fileBulletin, String fileName) {

    ListeDestinataireMail liste = getListeDiffusion("bulletin_vh");

    if (liste != null) {

      // The subject carries the file name and the body is empty.
      String object = "Bulletin VH - " + fileName;
      StringBuffer message = new StringBuffer("");

      // Anonymous attachment returning the given file and the given name.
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
  }

  @Override
  public boolean diffusionEvenementsDepasses(String delegation, String centre) {

    // Feature switch gestionDateButoir, default false: when it is off, nothing is sent and false
    // is returned.
    if (!businessService.getConfiguration().getBoolean("gestionDateButoir", false)) {
      return false;
    }

    ListeDestinataireMail liste = getListeDiffusion("evenements_depasses");

    if (liste != null) {

      // filtre et requete
      IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre
          .dateButoirPatrouillageDepassee(delegation, centre);

      // sépartation des événements en fonction des centres
      Map<String, List<DestinataireMail>> mapDestinataireCentres = new TreeMap<>();
      // TreeMaps keep centres in sorted key order, so mails go out centre by centre in that order.
      Map<String, List<Evenement>> mapEvenementsDepassesCentres = new TreeMap<>();

      // tableau HTML pour chaque centre
      Map<String, String> messagesCentres = new TreeMap<>();

      // tableau HTML pour sans centre
      List<Evenement> autresEvenementsDepasses = new ArrayList<>();

      // Overdue events come grouped in situations; each event is routed by its centre (cei).
      List<Situation> situations = businessService.getEvenements(f, null);
      for (Situation s : situations) {
        for (Evenement e : s.getEvenements()) {

          String c = e.getCei();

          if (!GLS.estVide(c)) {
            // générer un tableau HTML pour chaque centre
            if (!mapEvenementsDepassesCentres.containsKey(c)) {
              // The first event of a centre creates its event list and resolves that centre's
              // recipients once.
              mapEvenementsDepassesCentres.put(c, new ArrayList<>());
              mapDestinataireCentres.put(c, getListeDestinataires(c, liste));
            }
            mapEvenementsDepassesCentres.get(c).add(e);
          } else {
            // générer le tableau HTML sans centre
            // on ne les envoie que si le contact '*' est bien défini
            if (GLS.estVide(autresEvenementsDepasses)) {
              // on ne modifie qu'au premier ajout de l'événement (la valeur n'est pas utile
              // tant qu'elle n'est pas vide)
              mapDestinataireCentres.put("*", getListeDestinataires(c, liste));
            }
            // Events with no centre collect here; on the first one, key * gets the recipients that
            // have no centre, because getListeDestinataires is called with the empty cei.
            autresEvenementsDepasses.add(e);
          }

        }
      }

      String object;
      String message;
      // dates
      Calendar maintenant;
      DateFormat formatDateJour;
      DateFormat formatHeure;
      String date4;

      // Configuration keys override the MailI18n defaults for the subject and the message.
      if (!businessService.getConfiguration().containsKey("synthese.evenementsdepasses.objet")) {
        object = MailI18n.getString("synthese.evenementsdepasses.objet");
      } else {
        object = businessService.getConfiguration().getString("synthese.evenementsdepasses.objet");
      }

      if (!businessService.getConfiguration().containsKey("synthese.evenementsdepasses.message")) {
        message = MailI18n.getString("synthese.evenementsdepasses.message");
      } else {
        message = businessService.getConfiguration().getString("synthese.evenementsdepasses.message");
      }

      // Per-centre tables are built only when synthese.evenementsdepasses.tableau is true, which
      // is the default; otherwise centre mails carry the bare message.
      if (businessService.getConfiguration().getBoolean("synthese.evenementsdepasses.tableau", true)) {

        for (String c : mapEvenementsDepassesCentres.keySet()) {
          // générer les tableaux HTML une fois qu'on a parcouru tous les événements
          String messageCentre = toTableHTML(mapEvenementsDepassesCentres.get(c));
          // préparer la fusion message + tableau pour chaque centre
          messagesCentres.put(c, messageCentre);
        }

      }

      // date du jour
      maintenant = GLSDate.maintenant();
      formatDateJour = GLSDate.formatDateJour;
      formatHeure = GLSDate.formatHeure;
      date4 = GLSDate.toDate(maintenant, formatDateJour, formatHeure);

      object = object.replaceAll("%1", date4);
      message = message.replaceAll("%1", date4);

      Log.debug("mail : " + message);

      // envoi du mail en mode masqué
      // pour tous les destinataires en plus de celles associés à leur centre

      // évènements associés à un centre
      if (!mapEvenementsDepassesCentres.isEmpty()) {

        // Each recipient of a centre receives the message followed by that centre's table.
        for (String c : mapEvenementsDepassesCentres.keySet()) {

          List<DestinataireMail> destinataires = mapDestinataireCentres.get(c);
          // on envoie le mail seulement si on a bien une liste de contact
          // on n'envoie pas le mail sur la liste des contacts par défaut (ça n'est pas le but)
          if (!GLS.estVide(destinataires)) {

            // getOrDefault gives an empty suffix when tables are disabled.
            String messageCentre = message + messagesCentres.getOrDefault(c, "");

            for (DestinataireMail destinataire : destinataires) {
              sendMessage(destinataire.getMail(), object, messageCentre.toString(), null);
            }

          }

        }
      }

      // évènements non associés à un centre
      if (!GLS.estVide(autresEvenementsDepasses)) {

        // on ne les envoie que si le contact '*' est bien défini
        List<DestinataireMail> destinataires = mapDestinataireCentres.get("*");

        if (!GLS.estVide(destinataires)) {

          // The no-centre table is appended whatever the tableau setting, and the mail goes to
          // each recipient of the whole list once at least one no-centre recipient exists.
          message = message + toTableHTML(autresEvenementsDepasses);

          for (DestinataireMail destinataire : liste.getDestinataires()) {
            sendMessage(destinataire.getMail(), object, message.toString(), null);
          }

        }

      }

      // Returns true whenever the list exists, even if no event was overdue and nothing was sent.
      return true;

    }
    return false;
  }

  /**
   * Permet de filtrer la liste des destinataires associés à un centre
   *
   * @param cei
   * @param liste
   * @return
   */
  private List<DestinataireMail> getListeDestinataires(String cei, ListeDestinataireMail liste) {

    // Keeps the recipients whose centre equals cei, or, for an empty cei, those with no centre.
    // Example: cei C2 keeps the recipients of C2 only.
    List<DestinataireMail> listeFiltrees = new ArrayList<>();

    if (!GLS.estVide(cei)) {

      for (DestinataireMail destinataire : liste.getDestinataires()) {
        if (GLS.egal(cei, destinataire.getCentre())) {// si le destinataire est associé à ce CEI
          listeFiltrees.add(destinataire);
        }
      }

    } else {

      for (DestinataireMail destinataire : liste.getDestinataires()) {
        if (GLS.estVide(destinataire.getCentre())) {// si le destinataire n'est associé à aucun CEI
          listeFiltrees.add(destinataire);
        }
      }

    }

    return listeFiltrees;

  }

  @Override
  public boolean diffusionSynthesePatrouille(int deltaHeureAvant, List<Integer> codesModulesMetier) {
    ListeDestinataireMail liste = getListeDiffusion("synthese_patrouille");

    if (liste != null) {

      // Builds the patrol synthesis from deltaHeureAvant and the module codes; its bean drives
      // both the empty check and the body.
      SynthesePatrouilleAttachement spa = new SynthesePatrouilleAttachement(businessService, deltaHeureAvant,
          codesModulesMetier);
      if (spa == null) {
        Log.debug("Erreur de génération de SynthesePatrouilleAttachement");
        return false;
      }

      List<File> l = new ArrayList<File>();
      // spa.getFile() runs before the empty-patrol check.
      l.add(spa.getFile());

      SyntheseViseeBean synthese = spa.getSyntheseViseeBean();

      // With no patrol, the method returns true without sending.
      if (synthese == null || synthese.getPatrouilles().size() == 0) {
        Log.debug("Pas de patrouille");
        return true;
      }

      String object;
      String message;
      // dates
      Calendar maintenant;

      DateFormat formatDateJour;
      DateFormat formatHeure;
      String date4;

      if (!businessService.getConfiguration().containsKey("diffusionsynthesepatrouille.object")) {
        object = MailI18n.getString("diffusionsynthesepatrouille.object");
      } else {
        object = businessService.getConfiguration().getString("diffusionsynthesepatrouille.object");
      }

      if (!businessService.getConfiguration().containsKey("diffusionsynthesepatrouille.message")) {
        message = MailI18n.getString("diffusionsynthesepatrouille.message");
      } else {
        message = businessService.getConfiguration().getString("diffusionsynthesepatrouille.message");
      }

      // The table goes between the message and part2, unless diffusionsynthesepatrouille.tableau
      // is false.
      if (businessService.getConfiguration().getBoolean("diffusionsynthesepatrouille.tableau", true)) {
        message += synthese.toTableHTML();
      }

      if (!businessService.getConfiguration().containsKey("diffusionsynthesepatrouille.message.part2")) {
        message += MailI18n.getString("diffusionsynthesepatrouille.message.part2");
      } else {
        message += businessService.getConfiguration().getString("diffusionsynthesepatrouille.message.part2");
      }

      // date du jour
      maintenant = GLSDate.maintenant();
      formatDateJour = GLSDate.formatDateJour;
      formatHeure = GLSDate.formatHeure;
      date4 = GLSDate.toDate(maintenant, formatDateJour, formatHeure);

      // Placeholders: %1 is the current date and time, %2 the period covered, %3 the site address.
      object = object.replaceAll("%1", date4);
      message = message.replaceAll("%1", date4);

      String dateDebut = synthese.getDateDebut();
      String dateFin = synthese.getDateFin();

      // Same day when the first 10 characters of start and end match; then %2 shows each value
      // from index 11 on, followed by ce jour, otherwise both full values. Both strings must be at
      // least 11 characters long.
      if (synthese.getDateDebut().substring(0, 10).equals(synthese.getDateFin().substring(0, 10))) {
        message = message.replaceAll("%2", synthese.getDateDebut().substring(11) + " et "
            + synthese.getDateFin().substring(11) + " ce jour");
      } else {
        message = message.replaceAll("%2", "le " + synthese.getDateDebut() + " et le " + synthese.getDateFin());
      }

      // With no site address configured, %3 is replaced by an empty string so it does not stay in
      // the text.
      if (businessService.getConfiguration().get("diffusionsynthesepatrouille.adresse.site") != null) {
        message = message.replaceAll("%3",
            businessService.getConfiguration().get("diffusionsynthesepatrouille.adresse.site"));
      } else {
        message = message.replaceAll("%3", "");
      }

      Log.debug("mail : " + message);

      // envoi du mail en mode masqué
      for (DestinataireMail destinataire : liste.getDestinataires()) {
        // Each recipient gets the synthesis file attached.
        sendMessage(destinataire.getMail(), object, message.toString(), l);
      }

    } else {
      // False only when no synthese_patrouille list is configured.
      return false;
    }

    return true;
  }

  /**
   * Every send in this class ends here, handing the mail to the SendMailServiceThread singleton.
   */
  private void sendMail(Mail mail) {
    SendMailServiceThread.getInstance().sendMail(mail);
  }

  @Override
  public void stopMailService() {
    // Stops the sender through the static stop method of SendMailServiceThread.
    SendMailServiceThread.getInstance();
    SendMailServiceThread.stop();
  }

  /**
   * Sorts the given list in place by creation time, oldest first, so the caller's list is
   * reordered; then builds one row per event and a final Total row.
   */
  private String toTableHTML(List<Evenement> liste) {
    // trie de la liste
    liste.sort(Comparator.comparingLong(Evenement::getDateCreation));

    String retour = "";

    retour += "<table width='100%' border='1' align='center'>";
    retour += "<tr align='center'>";
    retour += "<td><b>Nature<b></td>";
    retour += "<td><b>Axe<b></td>";
    retour += "<td><b>PR + ABS<b></td>";
    retour += "<td><b>Date début<b></td>";
    retour += "<td><b>Date butoir<b></td>";
    retour += "</tr>";

    // Both formats print day, month, two-digit year, hour and minute.
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm");
    SimpleDateFormat dateFormatSec = new SimpleDateFormat("dd/MM/yy - HH:mm");
    for (Evenement evt : liste) {
      retour += "<tr align='center'>";
      // The nature label comes from the business service map keyed by nature code, and every text
      // cell is escaped.
      retour += "<td>" + echapperHtml(businessService.getNatures().get(evt.getValeurNature().getCode()).getLabel()) + "</td>";
      retour += "<td>" + echapperHtml(evt.getLocalisation().getAxe()) + "</td>";
      retour += "<td>" + echapperHtml(evt.getLocalisation().getPrDebut()) + "+"
          + echapperHtml(evt.getLocalisation().getAbsPrDebut()) + "</td>";
      retour += "<td>" + dateFormat.format(new Date(evt.getDateCreation())) + "</td>";

      ValeurChamp datePlanification;

      // datePlanification may be absent; a lookup failure is logged and treated as no value.
      try {
        // on recherche le champ ERF -> planification
        datePlanification = MetierCommun.getValeurChamp(evt, "datePlanification");
      } catch (Exception ex) {
        Log.error("ERR DATE PLANIFICATION N'EXISTE PAS", ex);
        datePlanification = null;// si le champ n'existe pas c'est pas grave
      }
      // Si la valeur du champ est renseignee on remplace la date de fin

      if(datePlanification !=null && MetierCommun.getValeurDateLong(datePlanification)!=-1) {
        // A planned date other than -1 replaces the event's end date in the deadline column.
        String datePlanificationFormat = dateFormatSec.format(new Date(MetierCommun.getValeurDateLong(datePlanification)));
        retour += "<td>" + datePlanificationFormat + "</td>";
      }else {
        // Otherwise the deadline column shows getDateFin, read as epoch milliseconds.
        retour += "<td>" + dateFormat.format(new Date(evt.getDateFin())) + "</td>";
      }
      retour += "</tr>";
    }
    retour += "<tr align='center'>";
    retour += "<td><b>Total<b></td>";
    // The Total row puts the event count in the second column.
    retour += "<td>" + liste.size() + "</td>";
    retour += "</tr>";

    retour += "</table>";

    return retour;
  }
}
