/*
 * Builds road-information publications and DATEX-style event records and sends them by SMTP, one
 * message per recipient address. The three publication methods share one pattern: load the zone's
 * mail info, resolve recipients from the lists, generate the PDF and the body text, and send. The
 * synthesis and traffic-point methods also store a FichierPublication record before sending.
 * Failed messages are handed to GestionMessage, and each method then purges publication files. For
 * single events, envoiEvenement first refreshes the VNM, then either mails the record text or
 * writes it as a file, depending on configuration. No state is kept between calls: each method
 * creates its own ServiceBD, ServiceBDMail and MessageSMTP objects.
 */
package prism.services;

import gls.outils.GLS;
import gls.outils.GLSDate;

import i2.application.banco.messagerie.MessageSMTP;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.InfoCirculationRoute;
import prism.commun.ListeDestinataire;
import prism.commun.MailInfo;
import prism.commun.Parametre;
import prism.commun.Utilisateur;
import prism.commun.publication.BulletinInformationRoutiere;
import prism.commun.publication.MetiersPublication;
import prism.commun.publication.PointCirculation;
import prism.commun.publication.SyntheseEvenements;
import prism.services.android.MetierPrismAndroid;
import prism.services.beans.FichierPublication;
import prism.services.mail.ServiceBDMail;

/**
 * Classe qui definit les methodes pour l'envoi de mails aux clients
 * 
 * 
 */
public class EnvoiMessage {

    /**
     * Envoie la synthese des evenements
     * 
     * @param utilisateur
     * @param listes
     *            les listes de destinataires
     * @param infos
     *            les info circualtion route
     * @throws Exception
     */
    public void envoieSyntheseEvenements(final Utilisateur utilisateur, final Vector<ListeDestinataire> listes, final Vector<InfoCirculationRoute> infos)
            throws Exception {
        ServiceBDMail metiersMail;
        MessageSMTP message;
        String cheminLogo;
        String[] destinataires;
        String[] destinatairesMails;
        String fichierPdf;
        String objetSyntheseEvenements;
        SyntheseEvenements syntheseEvenements;
        String corpsSyntheseEvenements;
        metiersMail = new ServiceBDMail();
        final MyConfiguration myConfig = MyConfiguration.getInstance();

        myConfig.getLogs().debug("Recherche du mailinfo");
        // Mail info is looked up by the user's zone code (getMse), the same key used for the logo
        // path and the PDF file name.
        final MailInfo mailInfo = metiersMail.getMailInfo(utilisateur.getMse());

        // The first array is handed to the document generator, while the second array of mail
        // addresses is what the send loop iterates over.
        destinataires = MetiersPublication.getListeDestinataires(listes);
        destinatairesMails = MetiersPublication.getListeMailDestinataires(listes);
        cheminLogo = ServiceBDMail.getCheminLogoZone(utilisateur.getMse());
        fichierPdf = ServiceBDMail.getNomFichierSyntheseEvenements(utilisateur.getMse());
        objetSyntheseEvenements = metiersMail.getObjectSyntheseEvenements();
        syntheseEvenements = new SyntheseEvenements();
        corpsSyntheseEvenements = null;
        try {
            myConfig.getLogs().debug("G\u00e9n\u00e9ration de la synthese des evenements");
            // The PDF is written to the publication directory plus the zone-specific file name,
            // and the returned text becomes the mail body. That same path is attached to every
            // message in the loop below.
            corpsSyntheseEvenements = syntheseEvenements.genererSyntheseEvenements(ServiceBDMail.getCheminPublication().concat(fichierPdf), cheminLogo,
                    mailInfo, destinataires, infos);

        } catch (final Exception e) {
            // A generation failure is logged and rethrown, so no publication record is stored and
            // no mail is sent.
            myConfig.getLogs().debug("ERREUR DANS LA GENERATION DE LA SYNTHESE DES EVENEMENTS", e);
            corpsSyntheseEvenements = null;
            throw e;
        }
        // On stocke la synthese dans la base
        final FichierPublication fichierPublication = new FichierPublication();
        // The record is stored before any sending. It therefore exists even if every send fails or
        // the address list is empty.
        fichierPublication.setObjet(objetSyntheseEvenements);
        // Only the stored copy of the body goes through formateCorpsMessage. The mails below carry
        // the unformatted text.
        fichierPublication.setCorps(ServiceBDMail.formateCorpsMessage(corpsSyntheseEvenements));
        fichierPublication.setNom(fichierPdf);
        fichierPublication.setListeDestinataires(listes);
        fichierPublication.setZoneRoutiere(utilisateur.getMse());
        // Type code 3 distinguishes this stored synthesis from the traffic-point record, which
        // envoiePointCirculation stores with type 0.
        fichierPublication.setType(3);
        metiersMail.ajouterFichierPublication(fichierPublication);
        // envoie
        message = null;
        myConfig.getLogs().debug("Envoi du message");
        myConfig.getLogs().debug("Nombres de destinataire FINAL " + destinatairesMails.length);
        // Each address gets its own message, so recipients never see one another. An empty array
        // sends nothing, but the record is still stored and the purge still runs.
        for (final String destinataire : destinatairesMails) {
            myConfig.getLogs().debug("Envoi de la synth\u00e8se des \u00e9v\u00e8nements  " + destinataire);
            // A fresh MessageSMTP is built for each recipient from the configured host, SMTP user
            // and password, so no message state carries over between iterations.
            message = new MessageSMTP(myConfig.getStringParameter("/prism/mail/smtp"), myConfig.getStringParameter("/prism/mail/utilisateur_smtp"),
                    myConfig.getStringParameter("/prism/mail/password_smtp"));
            message.setTexte(corpsSyntheseEvenements);
            message.ajouteDestinataireTO(destinataire);
            message.setEmetteur(myConfig.getStringParameter("/prism/mail/expediteur"));

            message.setObjet(objetSyntheseEvenements);
            message.ajoutePJ(ServiceBDMail.getCheminPublication().concat(fichierPdf));

            // Send errors are caught per recipient (any Throwable). They are logged and the
            // message is passed to GestionMessage, and the loop moves on to the next address. The
            // method does not throw because of a failed send.
            try {
                message.posteMessage();
            } catch (final Throwable e) {
                myConfig.getLogs().error(e.getMessage(), e);
                if (message != null) {
                    new GestionMessage(myConfig, message);
                }
            }
        }
        message = null;
        // The purge runs only after every recipient has been tried, since each message attaches
        // the file generated above.
        MetierPrismAndroid.purgeFichiersPublication();
    }

    /**
     * Envoie le point circulation
     * 
     * @param utilisateur
     * @param listes
     *            les listes de destinataires
     * @param infos
     *            les infos des circualtions de routes
     * @throws Exception
     */
    public void envoiePointCirculation(final Utilisateur utilisateur, final Vector<ListeDestinataire> listes, final Vector<InfoCirculationRoute> infos)
            throws Exception {
        ServiceBDMail metiersMail;
        MessageSMTP message;
        String cheminLogo;
        String[] destinataires;
        String[] destinatairesMails;
        String fichierPdf;
        String objetPointCirculation;
        PointCirculation pointCirculation;
        String corpsPointCirculation;
        metiersMail = new ServiceBDMail();
        final MyConfiguration myConfig = MyConfiguration.getInstance();

        // Same sequence as the event synthesis: zone mail info, recipients, logo and a
        // zone-specific PDF name.
        myConfig.getLogs().debug("Recherche du mailinfo");
        final MailInfo mailInfo = metiersMail.getMailInfo(utilisateur.getMse());

        destinataires = MetiersPublication.getListeDestinataires(listes);
        destinatairesMails = MetiersPublication.getListeMailDestinataires(listes);
        cheminLogo = ServiceBDMail.getCheminLogoZone(utilisateur.getMse());
        fichierPdf = ServiceBDMail.getNomFichierPointCirculation(utilisateur.getMse());
        objetPointCirculation = metiersMail.getObjectPointCirculation(); // recuperer
                                                                         // les
                                                                         // objects
                                                                         // du
                                                                         // point
                                                                         // circulation
        pointCirculation = new PointCirculation();
        corpsPointCirculation = null;
        try {
            myConfig.getLogs().debug("G\u00e9n\u00e9ration du point circulation");
            // The PDF goes to the publication directory. The returned text is both the mail body
            // and, once formatted, the stored body.
            corpsPointCirculation = pointCirculation.genererPointCirculation(ServiceBDMail.getCheminPublication().concat(fichierPdf), cheminLogo, mailInfo,
                    destinataires, infos);

        } catch (final Exception e) {
            myConfig.getLogs().debug("ERREUR DANS LA GENERATION DU BULLETIN D'INFORMATION ROUTIERE", e);
            corpsPointCirculation = null;
            // Rethrowing here stops the method before the record is stored or any mail is sent.
            throw e;
        }
        // On stocke le point circulation dans la base
        final FichierPublication fichierPublication = new FichierPublication();
        fichierPublication.setObjet(objetPointCirculation);
        fichierPublication.setCorps(ServiceBDMail.formateCorpsMessage(corpsPointCirculation));
        fichierPublication.setNom(fichierPdf);
        fichierPublication.setListeDestinataires(listes);
        fichierPublication.setZoneRoutiere(utilisateur.getMse());
        // Type code 0 marks the traffic-point record, as opposed to the 3 used for the event
        // synthesis.
        fichierPublication.setType(0);
        metiersMail.ajouterFichierPublication(fichierPublication);
        // envoie
        message = null;
        myConfig.getLogs().debug("Envoi du message");
        myConfig.getLogs().debug("Nombres de destinataire FINAL " + destinatairesMails.length);
        // One message per address with the PDF attached. A failure for one address is handled
        // inside the loop and does not stop the others.
        for (final String destinataire : destinatairesMails) {
            myConfig.getLogs().debug("Envoi du point circulation  " + destinataire);
            message = new MessageSMTP(myConfig.getStringParameter("/prism/mail/smtp"), myConfig.getStringParameter("/prism/mail/utilisateur_smtp"),
                    myConfig.getStringParameter("/prism/mail/password_smtp"));
            message.setTexte(corpsPointCirculation);
            message.ajouteDestinataireTO(destinataire);
            message.setEmetteur(myConfig.getStringParameter("/prism/mail/expediteur"));

            message.setObjet(objetPointCirculation);
            message.ajoutePJ(ServiceBDMail.getCheminPublication().concat(fichierPdf));

            try {
                message.posteMessage();
            } catch (final Throwable e) {
                myConfig.getLogs().error(e.getMessage(), e);
                if (message != null) {
                    new GestionMessage(myConfig, message);
                }
            }
        }
        message = null;
        MetierPrismAndroid.purgeFichiersPublication();
    }

    /**
     * Envoie le bulletin d'information routiere a une seule liste de
     * destinataires
     */
    public void envoieBulletinInformationRoutiere(final Utilisateur utilisateur, final ListeDestinataire listeDestinataires, final Evenement evenement)
            throws Exception {
        // The single list is wrapped in a Vector so the multi-list overload can do all the work.
        final Vector<ListeDestinataire> listes = new Vector<ListeDestinataire>();
        listes.add(listeDestinataires);
        this.envoieBulletinInformationRoutiere(utilisateur, listes, evenement);
    }

    /**
     * Envoie le bulletin d'information routiere
     * 
     * @param utilisateur
     * @param listes
     *            les listes de destinataires
     * @param evenement
     * @throws Exception
     */
    public void envoieBulletinInformationRoutiere(final Utilisateur utilisateur, final Vector<ListeDestinataire> listes, final Evenement evenement)
            throws Exception {
        ServiceBDMail metiersMail;
        ServiceBD metiers;
        String cheminLogo;
        String[] destinataires;
        String[] destinatairesMails;
        String fichierPdf;
        Vector<Commentaire> commentaires;
        String objetBulletin;
        BulletinInformationRoutiere bulletin;
        String corpsBulletin;
        MessageSMTP message;

        metiersMail = new ServiceBDMail();
        metiers = new ServiceBD();
        final MyConfiguration myConfig = MyConfiguration.getInstance();
        final MailInfo mailInfo = metiersMail.getMailInfo(utilisateur.getMse());
        destinataires = MetiersPublication.getListeDestinataires(listes);
        destinatairesMails = MetiersPublication.getListeMailDestinataires(listes);
        cheminLogo = ServiceBDMail.getCheminLogoZone(utilisateur.getMse());
        // Unlike the zone-based publications, the PDF name is derived from the event itself.
        fichierPdf = ServiceBDMail.getNomFichierBulletinInformationRoutiere(evenement);
        // Bulletin comments are loaded by the event's SNM and passed into PDF generation along
        // with the event.
        commentaires = metiers.getCommentairesBulletinInformationRoutiere(myConfig, evenement.getSnm());
        objetBulletin = metiersMail.getObjectBulletinInformationRoutiere(evenement);
        bulletin = new BulletinInformationRoutiere();
        corpsBulletin = null;
        try {
            myConfig.getLogs().debug("G\u00e9n\u00e9ration du bulletin");
            // The generated PDF is written under the publication directory. The returned text
            // becomes the mail body.
            corpsBulletin = bulletin.genererBulletinInformationRoutiere(ServiceBDMail.getCheminPublication().concat(fichierPdf), cheminLogo, mailInfo,
                    destinataires, evenement, commentaires);

        } catch (final Exception e) {
            myConfig.getLogs().debug("ERREUR DANS LA GENERATION DU BULLETIN D'INFORMATION ROUTIERE", e);
            throw e;
        }

        // envoie
        message = null;

        // Unlike the two previous methods, the whole send loop sits in one try block. The first
        // failed send stops the remaining recipients and hands that message to GestionMessage. The
        // error is then rethrown as a new Exception carrying only its message text, so the purge
        // below is skipped in that case.
        try {
            myConfig.getLogs().debug("Envoi du message");
            myConfig.getLogs().debug("Nombres de destinataire FINAL " + destinatairesMails.length);
            for (final String destinataire : destinatairesMails) {
                myConfig.getLogs().debug("Envoi du bulletin d'information routiere  " + destinataire);
                message = new MessageSMTP(myConfig.getStringParameter("/prism/mail/smtp"), myConfig.getStringParameter("/prism/mail/utilisateur_smtp"),
                        myConfig.getStringParameter("/prism/mail/password_smtp"));
                // Bulletin mails carry only the body text and no attachment. This method stores no
                // FichierPublication record.
                message.setTexte(corpsBulletin);
                message.ajouteDestinataireTO(destinataire);
                message.setEmetteur(myConfig.getStringParameter("/prism/mail/expediteur"));
                message.setObjet(objetBulletin);
                message.posteMessage();
            }
        } catch (final Throwable e) {
            myConfig.getLogs().error(e.getMessage(), e);
            if (message != null) {
                new GestionMessage(myConfig, message);
            }
            throw new Exception(e.getMessage());
        }
        message = null;
        MetierPrismAndroid.purgeFichiersPublication();
    }

    /**
     * <p>
     * Envoi d'un evenement pour DATEX : mode mail ou mode repertoire. Il
     * recupere d'abord le vnm de l'evenement
     * </p>
     */
    public void envoiEvenement(final MyConfiguration myConfig, final Evenement evenement) throws Exception {

        // The event's VNM is refreshed in place before either path, so both the mail and the file
        // record use the looked-up value.
        formatteEvenement(evenement);

        // A mode of "0" (case-insensitive string comparison) selects mailing. Any other value
        // drops the record as a file in the configured directory.
        if (myConfig.getStringParameter("/prism/mail/mode").compareToIgnoreCase(String.valueOf(0)) == 0) {
            envoiMessage(myConfig, evenement);
        } else {
            deposeMessage(myConfig, evenement);
        }
    }

    /**
     * <p>
     * recupere vnm prévu.
     * </p>
     */
    public void formatteEvenement(final Evenement evenement) {
        final ServiceBD metier;
        long vnm;

        // The initial 1 is always overwritten. The lookup result is used when it succeeds,
        // otherwise the event keeps its current VNM.
        metier = new ServiceBD();
        vnm = 1L;
        try {
            vnm = metier.recupVnmEnvoi(evenement);
        } catch (final Exception e) {
            vnm = evenement.getVnm();
        }
        // The event object is modified, so callers see the new VNM afterwards.
        evenement.setVnm(vnm);
    }

    /**
     * Returns true only when all checks pass: DOB is at most 3 characters, is not listed in
     * EVENEMENT_NON_STRESS, and both L04 and L09 are at least 1. For example, DOB "ACC" not in the
     * list with L04 = 2 and L09 = 1 gives true, while the same event with L09 = 0 gives false.
     */
    public boolean estEvenementStress(final Evenement evenement) {

        if (evenement.getDob().length() > 3) {
            return false;
        }

        for (int i = 0; i < Parametre.EVENEMENT_NON_STRESS.length; i++) {
            if (evenement.getDob().equals(Parametre.EVENEMENT_NON_STRESS[i])) {
                return false;
            }
        }

        if (evenement.getDatexL04() < 1) {
            return false;
        }

        if (evenement.getDatexL09() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns false as soon as the trimmed zone code matches an entry of ZONE_NON_STRESS (compared
     * with GLS.egal). It returns true when nothing matches or the list is empty.
     */
    public boolean estZoneStress(final Evenement evenement) {
        for (int i = 0; i < Parametre.ZONE_NON_STRESS.length; i++) {
            if (GLS.egal(evenement.getMse().trim(), Parametre.ZONE_NON_STRESS[i])) {
                return false;
            }
        }

        return true;
    }

    public void envoiMessage(final MyConfiguration myConfig, final Evenement evenement) throws Exception {
        String texte;
        String diffGMT;
        MessageSMTP message;

        // Events failing the stress test are only logged. No recipient at all receives them, not
        // even the regular configured addresses.
        if (!estEvenementStress(evenement)) {
            myConfig.getLogs().debug("Evenement non envoy\u00e9 - " + evenement.getDob() + " - " + evenement.getSnm());
            return;
        }

        texte = "";
        final Vector listeDestinataires = new Vector<String>();
        final String[] destinataires = myConfig.getDestinataires();

        // For a non-stress zone only the configured recipients are used. Otherwise the stress
        // address comes first (when it is not null), followed by the configured recipients.
        if (!estZoneStress(evenement)) {
            myConfig.getLogs().debug("Evenement non envoy\u00e9 \u00e0 stress - Zone non stress");
            if (!GLS.estVide(destinataires)) {
                for (int i = 0; i < destinataires.length; i++) {
                    // Addresses are read one by one through getDestinataire(i), with the index
                    // bounded by the length of the array returned by getDestinataires.
                    listeDestinataires.add(myConfig.getDestinataire(i));
                }
            }
        } else {

            myConfig.getLogs().debug("Stress " + myConfig.getMailStress());
            if (myConfig.getMailStress() != null) {
                listeDestinataires.add(myConfig.getMailStress());
            }

            if (!GLS.estVide(destinataires)) {
                for (int i = 0; i < myConfig.getDestinataires().length; i++) {
                    listeDestinataires.add(myConfig.getDestinataire(i));
                }
            }
        }

        // GLSDate.instanceOf is called before getDiffHeureGMTDatex. The offset it returns is
        // appended right after the INP, MST, STA and STO timestamps.
        GLSDate.instanceOf();
        diffGMT = GLSDate.getDiffHeureGMTDatex();

        texte = "MSE#" + evenement.getMse().trim();
        // The END line is written only when END is neither null nor empty.
        if (evenement.getEnd() != null && evenement.getEnd().compareToIgnoreCase("") != 0) {
            texte = texte + "#\nEND#" + evenement.getEnd();
        }

        // A non-empty CAN adds its own line. A CAN of "Y" (any case) forces PHR to "CAL", and
        // because this happens before the truncation below, the value survives intact.
        if (evenement.getCan() != null && evenement.getCan().compareToIgnoreCase("") != 0) {
            texte = texte + "#\nCAN#" + evenement.getCan();
            if (evenement.getCan().toUpperCase().equals("Y")) {
                evenement.setPhr("CAL");
            }
        }

        // A null SUR is replaced by an empty string so the record shows an empty field instead of
        // the text "null". The event object itself is changed.
        if (evenement.getSur() == null) {
            evenement.setSur("");
        }

        // PHR is cut to its first 3 characters (for example "ACCX" becomes "ACC"), and LNP below
        // is cut to 1 character.
        if (evenement.getPhr() != null && !evenement.getPhr().equals("")) {
            if (evenement.getPhr().length() > 3) {
                evenement.setPhr(evenement.getPhr().substring(0, 3));
            }
        }

        if (evenement.getLnp() != null && !evenement.getLnp().equals("")) {
            if (evenement.getLnp().length() > 1) {
                evenement.setLnp(evenement.getLnp().substring(0, 1));
            }
        }

        // Fields are written as KEY#value# followed by a newline. CLV is always 1 and SOT is
        // always OIN, the SNA field takes the zone code from getMse, and MOT is renumbered by
        // getDatexMot.
        texte = texte + "#\nARI#" + evenement.getAri() + "#\nCFI#" + evenement.getCfi() + "#\nERF#" + evenement.getErf() + "#\nFOR#" + evenement.getForEvent()
                + "#\nINP#" + evenement.getInp() +
                diffGMT +
                "#\nMST#" + evenement.getMst() +
                diffGMT +
                "#\nNLQ#" + evenement.getNlq() + "#\nPHR#" + evenement.getPhr() + "#\nQUE#" + evenement.getQue() + "#\nSNA#" + evenement.getMse()
                + "#\nSNM#" + evenement.getSnm() + "#\nSTA#" + evenement.getSta() +
                diffGMT +
                "#\nSTO#" + evenement.getSto() +
                diffGMT +
                "#\nSUR#" + evenement.getSur() + "#\nVNM#" + evenement.getVnm() + "#\nDOB#" + evenement.getDob() + "#\nMOT#"
                + getDatexMot(evenement.getMot()) + "#\nL01#" + evenement.getDatexL01() + "#\nL02#" + evenement.getDatexL02() + "#\nL03#"
                + evenement.getDatexL03() + "#\nL04#" + evenement.getDatexL04() + "#\nL05#" + evenement.getDatexL05() + "#\nL09#"
                + evenement.getDatexL09() +
                "#\nL11#" + evenement.getDatexL11() + "#\nL12#" + evenement.getDatexL12() + "#\nCLV#" + 1 + "#\nSOT#OIN" +
                "#\nLTV#" + evenement.getDatexLtv() + "#\n";

        // LOL, LOL1 and LOT are optional and are appended only when non-empty, each on its own
        // line.
        if (evenement.getDatexLol() != null && evenement.getDatexLol().compareToIgnoreCase("") != 0) {
            texte = texte + "LOL#" + evenement.getDatexLol() + "#\n";
        }
        if (evenement.getDatexLol1() != null && evenement.getDatexLol1().compareToIgnoreCase("") != 0) {
            texte = texte + "LOL1#" + evenement.getDatexLol1() + "#\n";
        }
        if (evenement.getDatexLot() != null && evenement.getDatexLot().compareToIgnoreCase("") != 0) {
            texte = texte + "LOT#" + evenement.getDatexLot() + "#\n";
        }

        // LNP is omitted when its value is "U". When present, it closes the record without a
        // trailing newline.
        if (!evenement.getLnp().equals("U")) {
            texte = texte + "LNP#" + evenement.getLnp() + "#";
        }

        message = null;
        myConfig.getLogs().debug("Nombres de destinataire FINAL " + listeDestinataires.size());
        // Each collected address gets its own message carrying the same record text.
        for (int i = 0; i < listeDestinataires.size(); i++) {
            myConfig.getLogs().debug("Envoi a  " + (String) listeDestinataires.get(i));
            message = new MessageSMTP(myConfig.getStringParameter("/prism/mail/smtp"), myConfig.getStringParameter("/prism/mail/utilisateur_smtp"),
                    myConfig.getStringParameter("/prism/mail/password_smtp"));
            message.ajouteDestinataireTO((String) listeDestinataires.get(i));
            message.setEmetteur(myConfig.getStringParameter("/prism/mail/expediteur"));

            // The subject is the trimmed SNA, then DOB, VNM and an end flag run together, then the
            // current time. For example, DOB "ACC", VNM 4 and END "Y" give "ACC4Y". The time comes
            // from Date.toString, whose text format does not depend on the FRANCE locale passed to
            // the calendar.
            message.setObjet(evenement.getSna().trim() + " - " + evenement.getDob() + evenement.getVnm() + ("Y".equals(evenement.getEnd()) ? "Y" : "N")
                    + " - " + GregorianCalendar.getInstance(Locale.FRANCE).getTime().toString());

            message.setTexte(texte);
            try {
                message.posteMessage();
                // The reference is cleared only after a successful send. On failure the message is
                // logged and handed to GestionMessage, and the loop continues, so a failed send
                // never makes this method throw.
                message = null;
            } catch (final Throwable e) {
                myConfig.getLogs().error(e.getMessage(), e);
                if (message != null) {
                    new GestionMessage(myConfig, message);
                }
            }
        }
    }

    // Conversion du mode de transport vers la numerotation DATEX
    private int getDatexMot(final int mot) {
        // Transport modes above 2 are shifted down by one: 3 becomes 2 and 4 becomes 3, while 1
        // and 2 stay unchanged. Both 2 and 3 therefore map to DATEX value 2.
        int motDatex = mot;
        if (motDatex > 2) {
            motDatex--;
        }
        return motDatex;
    }

    /**
     * Envoi un mail à un destinataire en précisant un objet
     * 
     * @param myConfig
     *            l'objet de configuration
     * @param utilisateur
     * @param evenement
     * @param nouveauMail
     *            le texte du mail
     * @param listeDestinataire
     *            la liste des destinataires
     * @throws Exception
     */
    public void envoiMessage(final MyConfiguration myConfig, final Utilisateur utilisateur, final EvenementAdmin evenement, final String nouveauMail,
            final ListeDestinataire listeDestinataire) throws Exception {
        // The subject is built from the event's route, commune, department and header text before
        // delegating to the overload that takes an explicit subject.
        final String objet = "Itinis\u00e8re - " + evenement.getRoute() + " - " + evenement.getCommune() + "(" + evenement.getDepartement() + ") - "
                + evenement.getEntete();
        envoiMessage(myConfig, utilisateur, objet, nouveauMail, evenement, listeDestinataire);

    }

    public void envoiMessage(final MyConfiguration myConfig, final Utilisateur utilisateur, final String objet, final String nouveauMail, // Evenement
            final Evenement evenement, final ListeDestinataire listeDestinataire) throws Exception {

        // The single list is wrapped in a Vector so MetiersPublication can resolve its mail
        // addresses.
        final Vector<ListeDestinataire> listes = new Vector<ListeDestinataire>();
        listes.add(listeDestinataire);
        final String[] destinatairesMails = MetiersPublication.getListeMailDestinataires(listes);
        // One message per address, with no attachment. A failure is logged with the failing
        // address, handed to GestionMessage, and does not stop the loop.
        for (final String destinataireMail : destinatairesMails) {
            myConfig.getLogs().debug("Envoi du mail auto a  " + destinataireMail);
            MessageSMTP message = new MessageSMTP(myConfig.getStringParameter("/prism/mail/smtp"), myConfig.getStringParameter("/prism/mail/utilisateur_smtp"),
                    myConfig.getStringParameter("/prism/mail/password_smtp"));
            message.ajouteDestinataireTO(destinataireMail);

            message.setEmetteur(myConfig.getStringParameter("/prism/mail/expediteur"));
            message.setObjet(objet);

            message.setTexte(nouveauMail);

            try {
                message.posteMessage();
                message = null;
            } catch (final Throwable e) {
                myConfig.getLogs().error("Erreur dans l'envoi a " + destinataireMail, e);
                if (message != null) {
                    new GestionMessage(myConfig, message);
                }
            }
        }
        // Publication files are purged once every address has been tried, whether or not the sends
        // succeeded.
        MetierPrismAndroid.purgeFichiersPublication();
    }

    public void envoiMessage(final MyConfiguration myConfig, final String objet, final String nouveauMail,
            final ListeDestinataire listeDestinataire) throws Exception {

        // Same loop as the previous overload, without user or event data. The caller supplies the
        // subject and body directly.
        final Vector<ListeDestinataire> listes = new Vector<ListeDestinataire>();
        listes.add(listeDestinataire);
        final String[] destinatairesMails = MetiersPublication.getListeMailDestinataires(listes);
        for (final String destinataireMail : destinatairesMails) {
            myConfig.getLogs().debug("Envoi du mail auto a  " + destinataireMail);
            MessageSMTP message = new MessageSMTP(myConfig.getStringParameter("/prism/mail/smtp"), myConfig.getStringParameter("/prism/mail/utilisateur_smtp"),
                    myConfig.getStringParameter("/prism/mail/password_smtp"));
            message.ajouteDestinataireTO(destinataireMail);

            message.setEmetteur(myConfig.getStringParameter("/prism/mail/expediteur"));
            message.setObjet(objet);

            message.setTexte(nouveauMail);

            try {
                message.posteMessage();
                message = null;
            } catch (final Throwable e) {
                myConfig.getLogs().error("Erreur dans l'envoi a " + destinataireMail, e);
                if (message != null) {
                    new GestionMessage(myConfig, message);
                }
            }
        }
        MetierPrismAndroid.purgeFichiersPublication();
    }

    private void deposeMessage(final MyConfiguration myConfig, final Evenement evenement) throws MyException {
        String texte;
        String nom;
        String chemin;

        texte = "";
        File fictemp = null;
        FileWriter fictempwriter = null;

        // DOM and ANO events (any case) and events from zone GLS are only reported on standard
        // output, and no file is written for them.
        if (evenement.getDob().toUpperCase().equals("DOM")) {
            System.out.println("Evenement non datex");
        } else if (evenement.getDob().toUpperCase().equals("ANO")) {
            System.out.println("Evenement non datex");
        } else if (evenement.getMse().toUpperCase().equals("GLS")) {
            System.out.println("Evenement non envoy\u00e9 - GLS");
        } else {
            // Unlike the mailed record, MSE is not trimmed here. The timestamps get a fixed "P01"
            // suffix instead of the computed GMT offset.
            texte = "MSE#" + evenement.getMse();
            if (evenement.getEnd() != null && evenement.getEnd().compareToIgnoreCase("") != 0) {
                texte = texte + "#\nEND#" + evenement.getEnd();
            }
            // SUR is null-safe here: '@' becomes an apostrophe and line breaks become spaces,
            // keeping SUR on a single record line. This record has no MOT, CLV or SOT fields.
            texte = texte + "#\nARI#" + evenement.getAri() + "#\nCFI#" + evenement.getCfi() + "#\nERF#" + evenement.getErf() + "#\nFOR#" + evenement.getForEvent()
                    + "#\nINP#" + evenement.getInp() + "P01#\nMST#" + evenement.getMst() + "P01#\nNLQ#" + evenement.getNlq() + "#\nPHR#" + evenement.getPhr()
                    + "#\nQUE#" + evenement.getQue() + "#\nSNA#" + evenement.getSna() + "#\nSNM#" + evenement.getSnm() + "#\nSTA#" + evenement.getSta() + "P01#\nSTO#"
                    + evenement.getSto() + "P01#\nSUR#" + (evenement.getSur() == null ? "" : evenement.getSur().replace('@', '\'').replace('\n', ' ')) + "#\nVNM#" + evenement.getVnm() + "#\nDOB#"
                    + evenement.getDob() +
                    "#\nL01#" + evenement.getDatexL01() + "#\nL02#" + evenement.getDatexL02() + "#\nL03#" + evenement.getDatexL03() + "#\nL04#"
                    + evenement.getDatexL04() + "#\nL05#" + evenement.getDatexL05() + "#\nL09#" + evenement.getDatexL09() + "#\nL11#" + evenement.getDatexL11()
                    + "#\nL12#" + evenement.getDatexL12() +
                    "#\nLTV#" + evenement.getDatexLtv() + "#\n";

            if (evenement.getDatexLol() != null && evenement.getDatexLol().compareToIgnoreCase("") != 0) {
                texte = texte + "LOL#" + evenement.getDatexLol() + "#\n";
            }
            if (evenement.getDatexLol1() != null && evenement.getDatexLol1().compareToIgnoreCase("") != 0) {
                texte = texte + "LOL1#" + evenement.getDatexLol1() + "#\n";
            }
            if (evenement.getDatexLot() != null && evenement.getDatexLot().compareToIgnoreCase("") != 0) {
                texte = texte + "LOT#" + evenement.getDatexLot() + "#\n";
            }

            // As in the mailed record, LNP is left out when it equals "U".
            if (!evenement.getLnp().equals("U")) {
                texte = texte + "LNP#" + evenement.getLnp() + "#";
            }

            try {
                // The file is written and closed under a temporary name in the system temp
                // directory. Only then is it moved into the configured directory under that same
                // name.
                fictemp = File.createTempFile(myConfig.getStringParameter("/prism/mail/prefixe"), myConfig.getStringParameter("/prism/mail/extension"));

                chemin = fictemp.getPath();
                nom = fictemp.getName();

                myConfig.getLogs().debug("Fichier temporaire cr\u00e9e sur " + chemin);
                myConfig.getLogs().debug("Fichier temporaire  " + nom);

                // FileWriter encodes with the platform default charset. It is closed before the
                // move so the whole record is flushed to disk.
                fictempwriter = new FileWriter(fictemp);
                fictempwriter.write(texte);
                fictempwriter.close();

                // The final path is the configured directory plus the temporary file's generated
                // name, which keeps names unique across drops.
                final File ficDefinitif = new File(myConfig.getStringParameter("/prism/mail/repertoire") + File.separatorChar + nom);
                // REPLACE_EXISTING lets the move overwrite a file of the same name already in the
                // directory.
                Files.move(fictemp.toPath(), ficDefinitif.toPath(), StandardCopyOption.REPLACE_EXISTING);

            } catch (final Exception e) {
                // If the failure came after the writer was opened, it is closed again here. Any
                // error from that close is only logged.
                if (fictempwriter != null) {
                    try {
                        fictempwriter.close();
                    } catch (final Exception ex) {
                        myConfig.getLogs().error(ex.getMessage(), ex);
                    }
                }
                myConfig.getLogs().error(e.getMessage(), e);
                // Every failure, including the temp-file creation and the move, reaches the caller
                // as a MyException carrying the original message and a fixed label.
                throw new MyException(e.getMessage(), "Probl\u00e8me d'envoi du mail");
            }
        }
    }
}
