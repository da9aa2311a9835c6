/*
 * Imports road events from partner databases into the central service, using each partner's last
 * transfer time as the lower bound of the query. init loads the centre correspondences and a list
 * of database configurations. importEvenementsBDD runs each configuration against a partner
 * connection and saves the gathered events one by one under a main courante opened for "#BG". Each
 * saved event is wrapped with its territory (centre, delegation, and a commune found from the
 * start position when blank) and passed to traitementEvenement. cloturerEvenements closes open
 * "chan" events whose reference id was not updated in the current run.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BgBDDConfig;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;

import commun.UnPoint;

import gls.geometry.GeoPoint;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImportEvenementBG extends ImportEvenementService {
	private static final Logger LOGGER = Logger.getLogger(ImportEvenementBG.class);

	public static final String TYPE_IMPORT_CSV = "csv";
	public static final String TYPE_IMPORT_WEBSERVICE = "webservice";
	public static final String TYPE_IMPORT_BDD = "bdd";

	/**
	 * Correspondence table loaded under the key "centre"; init replaces a null result with an
	 * empty map.
	 */
	protected Map<String, String> corresCentre;
	/**
	 * Database query configurations; importEvenementsBDD runs every entry against each partner
	 * connection, so an empty list yields no events.
	 */
	protected List<BgBDDConfig> configBgBdd;

	private static final long serialVersionUID = -4071873117796838664L;

	public ImportEvenementBG() {
		// With zero header lines, the CSV reader treats every line as data.
		nbLignesEntete = 0;
	}

	@Override
	protected void init() {
		// The parent initialisation runs before the two lookups below. Both results are then made
		// non-null, so later loops need no null check.
		super.init();
		corresCentre = importEvenementDal.getCorrespondance("centre");
		configBgBdd = importEvenementDal.getCorresBgBDDConfig();

		if (corresCentre == null)
			corresCentre = new HashMap<>();

		if (configBgBdd == null)
			configBgBdd = new ArrayList<>();
	}

	@Override
	public String[] getZonesRoutiere() {
		return new String[] { "cd40" };
	}

	@Override
	protected String getCodeUtilisateur() {
		return "#BG";
	}

	@Override
	protected Nature getNatureEvenement(String[] ligne) {
		// Two-step lookup: the text in column LIGNE_DESCRIPTION is translated through
		// corresDescriptions into a description code, and the service resolves the nature from
		// that code.
		return service.getNatureFromDescription(corresDescriptions.get(ligne[LIGNE_DESCRIPTION]));
	}

	protected Nature getNatureEvenement(String codeDescription) {
		return service.getNatureFromDescription(codeDescription);
	}

	@Override
	protected boolean estLigneValide(String[] ligne) {
		// A line is valid when it exists and has at least six columns; what the columns contain is
		// not checked.
		if (ligne != null && ligne.length >= 6) {
			return true;
		}
		return false;
	}

	@Override
	protected SimpleDateFormat getDateFormat() {
		// Builds a new SimpleDateFormat per call, so no formatter instance is shared between
		// callers. The pattern puts an underscore between date and time and hyphens inside the
		// time.
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	}

	@Override
	public Evenement ligneToEvenement(String[] ligne) throws Exception {
		return null;
	}

	@Override
	protected String[] getListeChampsMaj() {
		return null;
	}

	@Override
	protected void cloturerEvenements(MainCourante mc, HashSet<String> evtMaj) {

		// Query: active versions of events of nature "chan" that are neither cancelled nor
		// terminated.
		IBusinessService.EvenementFiltre filtreSql2 = IBusinessService.EvenementFiltre.getVersionActive(null, null);
		ArrayList<String> nautres = new ArrayList<String>();

		nautres.add("chan");
		filtreSql2.nature = nautres;
		filtreSql2.annules = 0;
		filtreSql2.termines = 0;

		List<Situation> listeSituation2 = service.getEvenements(filtreSql2, null);
		for (Situation situation : listeSituation2) {
			for (Evenement evtTemp : situation.getEvenements()) {
				try {
					ValeurChampTexte v = (ValeurChampTexte) (Object) MetierCommun.getValeurChamp(evtTemp.getValeurNature().getValeurs(), "");
					// Only events with a non-empty text value are candidates. Among them, those
					// whose reference id is absent from evtMaj, the set updated in this run, are
					// closed. A failure on one event is logged and the loop goes on.
					if (!GLS.estVide(v.getValeur())) {
						if (!evtMaj.contains(evtTemp.getIdReference())) {
							cloturerEvenement(mc, evtTemp);
						}
					}
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}
		}

	}

	@Override
	public boolean importation(List<Partenaire> partenairesATraiter) {
		try {
			if (!GLS.estVide(partenairesATraiter)) {
				for (Partenaire partenaire : partenairesATraiter) {
					Log.debug("[" + partenaire.getLibelle() + "]Traitement en cours");
					// The next-sync timestamp is taken before the import starts, so the bound
					// recorded for the next run is no later than the start of this one. A partner
					// with no last transfer gets 0 as its bound.
					long prochaineSynchro = System.currentTimeMillis();
					long derniereSynchro = 0;
					if (partenaire.getDernierTransfert() != null)
						derniereSynchro = partenaire.getDernierTransfert().getTime();
					else
						derniereSynchro = 0;
					// Only partners exchanging by database are handled; others are skipped and
					// their transfer date is left as it was. The date is updated only after
					// importEvenementsBDD returns, and any exception stops the remaining partners
					// and makes the method return false.
					if (partenaire.isTypeEchangeBDD()) {
						importEvenementsBDD(getConnexion(partenaire), derniereSynchro);
						miseAJourPartenaire(partenaire, prochaineSynchro);
					}
				}
			}
			return true;
		} catch (Exception e) {
			Log.error("ERREUR IMPORT EVTS BG", e);
			return false;
		}
	}

	protected void miseAJourPartenaire(Partenaire p, long prochaineSynchro) {
		service.miseAjourPartenaire(p, new Date(prochaineSynchro));
	}

	public void importEvenementsBDD(Connection connection, long derniereSynchro) {
		List<Evenement> evenements = new ArrayList<>();
		// With a null connection no query runs and nothing is saved. Results of all configurations
		// are concatenated, so an event returned by two configurations is saved twice.
		if (connection != null) {
			for (BgBDDConfig conf : configBgBdd) {
				evenements.addAll(importEvenementDal.getEvenements(connection, conf, derniereSynchro));
			}
		}
		if (!GLS.estVide(evenements)) {
			// The main courante and the importing user are both keyed "#BG", matching
			// getCodeUtilisateur; each event is then saved under the user named by its own code. A
			// failure on one event is logged with its code and the next one is processed.
			MainCourante mc = MetierCommun.genereMainCourante("#BG", "#BG");
			PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
			// On s'assure que la main courante est bien ouverte et sauvegardée
			service.verificationMainCourante(utilisateurUsager, mc, 0);
			for (Evenement evenement : evenements) {
				try {
					PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenement.getCodeUtilisateur());
					sauvegarder(evenement, utilisateur, mc);
				} catch (Exception e) {
					Log.error("ERREUR INTEGRATION EVT BG " + evenement.getCodeEvenement(), e);
				}
			}

		}
	}

	@Override
	public boolean importEvenementsFichier(String fichierCSV) {
		timeStart = Calendar.getInstance().getTimeInMillis();
		FichierCSV fichierCsv = null;
		if (GLS.estVide(fichierCSV) || !Fichier.existe(fichierCSV)) {
			Log.error("ERREUR fichier impossible à ouvrir");
		} else {
			fichierCsv = new FichierCSV(fichierCSV);
			fichierCsv.setNbLignesEntete(nbLignesEntete);
		}
		if (fichierCsv != null && fichierCsv.isReady()) {
			Log.info("Début de l'importation du fichier - " + fichierCsv.getCheminFichier());

			int indice = 0;
			try {
				fichierCsv.setIndiceChampCle(indice);
				fichierCsv.charger();
			} catch (Exception e) {
				Log.error("", e);
			}
			// The main courante here is keyed "#USAGERS", while the user checked against it is
			// "#BG".
			MainCourante mc = MetierCommun.genereMainCourante("#USAGERS", "#USAGERS");
			PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
			// On s'assure que la main courante est bien ouverte et sauvegardée
			service.verificationMainCourante(utilisateurUsager, mc, 0);

			for (String[] ligne : fichierCsv.values()) {
				if (estLigneValide(ligne)) {

					try {
						Evenement evenement = ligneToEvenement(ligne);
						PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenement.getCodeUtilisateur());
						sauvegarder(evenement, utilisateur, mc);
					} catch (Exception e) {
						Log.error("ERREUR IMPORT EVENEMENT " + ligne[0] + " " + e.getMessage(), e);
					}
				} else {
					Log.debug("LIGNE NON INTEGREE " + ligne);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Sauvegarde de la liste des événements passée en paramètre
	 */
	@Override
	public void sauvegarder(List<Evenement> listeEvts) {
		LOGGER.debug("Debut");
		try {
			if (listeEvts != null && listeEvts.size() > 0) {
				MainCourante mc = MetierCommun.genereMainCourante("#USAGERS", "#USAGERS");
				PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
				// On s'assure que la main courante est bien ouverte et sauvegardée
				service.verificationMainCourante(utilisateurUsager, mc, 0);

				for (Evenement evenementTemp : listeEvts) {
					PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenementTemp.getCodeUtilisateur());
					// Events without accrochage get état 2 before saving.
					if (!evenementTemp.getLocalisation().isAccrochage()) {
						ValeurChampLocalisation localisation = evenementTemp.getLocalisation();
						evenementTemp.setEtat(2);

						if (localisation.getPositionDebut() != null) {
							new GeoPoint(localisation.getPositionDebut().getX(), localisation.getPositionDebut().getY()).toUTM();
						}

						if (localisation.getPositionFin() != null) {
							new GeoPoint(localisation.getPositionFin().getX(), localisation.getPositionFin().getY()).toUTM();
						}

					}
					// Errors inside the single-event save are caught there, so one bad event does
					// not stop the loop. An exception from the user lookup or from reading the
					// localisation ends the loop, skips deconnexion and is logged below.
					sauvegarder(evenementTemp, utilisateur, mc);
				}

				// On ferme la main Courante
				service.deconnexion(mc);
			} else {
				LOGGER.debug("Pas d'événement à synchroniser");
			}
		} catch (Exception e) {
			LOGGER.error("Evénement non créé", e);
		}
	}

	@Override
	public void sauvegarder(Evenement evenement, PrismCentralUser utilisateur, MainCourante mc) {
		try {
			EvenementASauvegarder eas = null;
			evenement.setMainCourante(mc);
			// The mail flag comes from the configuration key envoyerParMail and is true when the
			// key is absent; the other arguments are fixed.
			eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evenement, null, null, config.getBoolean("envoyerParMail", true), false, true, true);

			// on génère le territoire
			InfoTerritoire info = new InfoTerritoire();

			// The territory takes its centre from the event's cei and its delegation from its
			// district.
			info.setCentre(evenement.getCei());
			info.setDelegation(evenement.getDistrict());
			if (!evenement.getLocalisation().isAccrochage()) {
				evenement.setEtat(2);

			}

			// When the commune is blank, the start position is projected to UTM in the zone
			// configured under zoneUTM (30 by default), and the first commune found at those
			// coordinates is stored. A missing start position throws, and the whole save is logged
			// and abandoned.
			if (GLS.estVide(evenement.getLocalisation().getCommune())) {
				UnPoint point = new UnPoint(evenement.getLocalisation().getPositionDebut().getX(),
						evenement.getLocalisation().getPositionDebut().getY());
				point = point.toUTM(referentielDal.getConfiguration().getInt("zoneUTM", 30));
				getCartoService().getListeCommune();
				evenement.getLocalisation().setCommune(Recherche.rechercherPremiereCommune(point.x, point.y));
			}

			eas.setInfoTerritoire(info);
			// Any failure in this method is logged and not rethrown, so callers' loops carry on
			// with the next event.
			traitementEvenement(eas);
		} catch (Exception e) {
			LOGGER.error("Erreur lors de la synchronisation ", e);
		}
	}

	protected void importEvenementsWebService(String url) {

	}
}
