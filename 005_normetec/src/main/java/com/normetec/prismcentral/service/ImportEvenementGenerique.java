/*
 * Turns a CSV file with a header row into events and saves them all as the system user "#PRISM#".
 * importEvenementsFichier reads the header first, mapping each column name to its index and
 * setting aside columns that are not system fields. ligneToEvenement then uses that map on each
 * line: it copies the nature named in NATURE, fills its fields from the non-system columns,
 * matches the description and sets dates, ids and location. The header state in mapEntete,
 * champsNonSystemes and entete is rebuilt for each file, so ligneToEvenement and majEvenement
 * depend on a header having been read first. The events are then saved in one batch under a single
 * main courante.
 */
package com.normetec.prismcentral.service;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.PrismCentralUser;

import fr.pellatec.convert.Lambert93;
import fr.pellatec.convert.WGS84;

import gls.geometry.GeoPoint;
import gls.outils.GLS;
import gls.outils.Util;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportEvenementGenerique extends ImportEvenementService {
	private static final long serialVersionUID = 2221315414473308558L;

	/**
	 * Maps each column name of the current file to its index; if a name appears twice, the last
	 * index wins.
	 */
	private Map<String, Integer> mapEntete = new HashMap<>();
	/**
	 * Indices of non-empty header columns that are not system fields; majEvenement writes each one
	 * into the nature field of the same name.
	 */
	private List<Integer> champsNonSystemes = new ArrayList<>();
	/**
	 * Header row of the current file; set to null after a file that could not be opened.
	 */
	private String[] entete;

	// Codes MCIG et compte utilisateur pour les évènement de type système
	private static final String CODE_MCIG_UTILISATEUR_SYSTEM = "#PRISM#";
	private static final String CODE_UTILISATEUR_SYSTEM = "#PRISM#";

	// Champs systèmes
	public static final String CHAMP_CLE = "CLE";
	public static final String CHAMP_NATURE = "NATURE";
	public static final String CHAMP_DESCRIPTION = "DESCRIPTION";
	public static final String CHAMP_DATE_DEBUT = "DATE_DEBUT";
	public static final String CHAMP_DATE_FIN = "DATE_FIN";
	public static final String CHAMP_DATE_MAJ = "DATE_MAJ";
	public static final String CHAMP_AXE = "AXE";
	public static final String CHAMP_COMMUNE = "COMMUNE";
	public static final String CHAMP_PRDEB = "PR_DEBUT";
	public static final String CHAMP_ABSPRDEB = "ABS_PR_DEBUT";
	public static final String CHAMP_PRFIN = "PR_FIN";
	public static final String CHAMP_ABSPRFIN = "ABS_PR_FIN";
	public static final String CHAMP_X = "X";
	public static final String CHAMP_Y = "Y";
	public static final String CHAMP_PROJECTION = "PROJ";
	public static final String CHAMP_PROJECTION_L93 = "L93";
	public static final String CHAMP_PROJECTION_WGS84 = "WGS84";
	public static final String CHAMP_PROJECTION_UTM30 = "UTM30";

	/**
	 * The thirteen names handled by ligneToEvenement itself. AXE and DATE_MAJ are not in the list,
	 * so a column with either header is also passed to majEvenement.
	 */
	public static final String[] CHAMPS_SYSTEMES = { CHAMP_CLE, CHAMP_NATURE, CHAMP_COMMUNE, CHAMP_DESCRIPTION, CHAMP_DATE_DEBUT, CHAMP_DATE_FIN, CHAMP_X, CHAMP_Y, CHAMP_PROJECTION, CHAMP_PRDEB, CHAMP_ABSPRDEB,
			CHAMP_PRFIN, CHAMP_ABSPRFIN };

	public static boolean estChampSysteme(String champ) {
		return MetierCommun.estDedans(CHAMPS_SYSTEMES, champ);
	}

	@Override
	public String[] getZonesRoutiere() {
		return new String[] { "neogls", "direst" };
	}

	@Override
	public boolean estZoneValide(String zone) {
		// A zone is valid when it is "neogls" or "direst".
		return GLS.estDansLaListe(getZonesRoutiere(), zone);
	}

	@Override
	public boolean importEvenementsFichier(String fichierCSV) {
		timeStart = Calendar.getInstance().getTimeInMillis();
		FichierCSV fichierCsv = null;
		if (GLS.estVide(fichierCSV) || !Fichier.existe(fichierCSV)) {
			Log.error("ERREUR fichier impossible à ouvrir");
		} else {
			fichierCsv = new FichierCSV(fichierCSV);
			// Zero header lines, because the header row is read explicitly with lire below.
			fichierCsv.setNbLignesEntete(0);
		}
		if (fichierCsv != null && fichierCsv.isReady()) {
			Log.info("Début de l'importation du fichier - " + fichierCsv.getCheminFichier());
			// Header state is reset per file. For example, the header CLE, NATURE, DESCRIPTION, X,
			// Y, VITESSE gives mapEntete {CLE:0, NATURE:1, DESCRIPTION:2, X:3, Y:4, VITESSE:5} and
			// champsNonSystemes [5].
			champsNonSystemes.clear();
			mapEntete.clear();
			int indice = 0;
			try {
				// Configuration du parser + création de la table de correspondance
				// des colonnes et de la liste des champs non système
				entete = fichierCsv.lire();
				for (int i = 0; i < entete.length; i++) {
					String champ = entete[i];
					if (!GLS.estVide(champ)) {
						mapEntete.put(champ, i);
						if (!estChampSysteme(champ)) {
							champsNonSystemes.add(i);
						}
					}
				}
				// Lines are keyed on the CLE column.
				fichierCsv.setIndiceChampCle(mapEntete.get(CHAMP_CLE));
				fichierCsv.charger();
			} catch (Exception e) {
				Log.error("", e);
			}
			List<Evenement> evenements = new ArrayList<>();
			for (String[] ligne : fichierCsv.values()) {
				if (estLigneValide(ligne)) {
					try {
						// A line whose conversion throws is logged and dropped, and the remaining
						// lines are still saved.
						evenements.add(ligneToEvenement(ligne));
					} catch (Exception e) {
						Log.error("ERREUR IMPORT EVENEMENT " + ligne[0] + " " + e.getMessage());
					}
				} else {
					Log.debug("LIGNE NON INTEGREE " + ligne);
				}
			}
			// Returns true only when at least one event was built and passed to sauvegarder; a
			// readable file with no usable line returns false.
			if (evenements.size() > 0) {
				sauvegarder(evenements);
				return true;
			}
		} else {
			entete = null;
		}
		return false;
	}

	@Override
	protected Nature getNatureEvenement(String[] ligne) {
		// Looks the nature up in the service's nature map by the text of the NATURE column.
		return (Nature) service.getNatures().get(ligne[mapEntete.get(CHAMP_NATURE)]);
	}

	private String getValeurChamp(String champ, String[] ligne) {
		return getValeurChamp(champ, ligne, "");
	}

	private String getValeurChamp(String champ, String[] ligne, String defaut) {
		// A missing column gives the default ("" in the two-argument form), but a present, empty
		// column gives "", so the default applies only when the header lacks the name.
		if (mapEntete.containsKey(champ))
			return ligne[mapEntete.get(champ)];
		else
			return defaut;
	}

	private boolean estLocalisableParAxePr() {
		// Axe/PR location needs both the AXE and PR_DEBUT columns, and it takes precedence over
		// X/Y.
		return mapEntete.containsKey(CHAMP_AXE) && mapEntete.containsKey(CHAMP_PRDEB);
	}

	private boolean estLocalisableParXY() {
		return mapEntete.containsKey(CHAMP_X) && mapEntete.containsKey(CHAMP_Y);
	}

	@Override
	public Evenement ligneToEvenement(String[] ligne) throws Exception {
		Evenement evenement = new Evenement();
		// majEvenement writes into the object returned by DeepCopy.copy, so the entry held in the
		// service's nature map is not modified.
		Nature nature = (Nature) DeepCopy.copy(getNatureEvenement(ligne));
		majEvenement(nature, ligne);
		evenement.setValeurNature(nature.extraireValeurs());
		ValeurChampCollectionChoixUnique descriptionChamp = evenement.getValeurNature().getDescription();
		ValeurChampLocalisation localisation = evenement.getValeurNature().getLocalisation();
		List<DescriptionNature> listeDesc = (List) service.getDescriptionsNatureMap().get(nature.getCode());
		String description = ligne[mapEntete.get(CHAMP_DESCRIPTION)];
		// The description text is searched in the descriptions listed for the nature code; the
		// index found serves as both the selected index and the source of the label.
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, description);
		if (iDesc > -1) {
			IDescription desc = (IDescription) listeDesc.get(iDesc);
			descriptionChamp.setIndexSelectionnee(iDesc);
			descriptionChamp.setValeur(desc.getLibelle());
			evenement.setCodeUtilisateur(getCodeUtilisateur());
			evenement.setAnnule(false);
			evenement.setTermine(false);
			if (mapEntete.containsKey(CHAMP_DATE_DEBUT))
				evenement.setDateCreation(getDateFormat().parse(getValeurChamp(CHAMP_DATE_DEBUT, ligne)).getTime());
			else
				evenement.setDateCreation(Calendar.getInstance().getTimeInMillis());
			evenement.setDateMaj(Calendar.getInstance().getTimeInMillis());
			if (mapEntete.containsKey(CHAMP_DATE_FIN))
				evenement.setDateFin(getDateFormat().parse(getValeurChamp(CHAMP_DATE_FIN, ligne)).getTime());
			else
				evenement.setDateFin(Calendar.getInstance().getTimeInMillis());
			String champCle = getValeurChamp(CHAMP_CLE, ligne);
			// A key of 123 gives the ids SIT123, REF123 and K123, so reimporting the same key
			// produces the same ids. With no key, new unique ids are generated on every run.
			if (!GLS.estVide(champCle)) {
				evenement.setIdSituation("SIT".concat(getValeurChamp(CHAMP_CLE, ligne)));
				evenement.setIdReference("REF".concat(getValeurChamp(CHAMP_CLE, ligne)));
				evenement.setCodeEvenement("K".concat(getValeurChamp(CHAMP_CLE, ligne)));
			} else {
				evenement.setIdSituation(GLS.genererNumeroUnique("SIT"));
				evenement.setIdReference(GLS.genererNumeroUnique("REF"));
				evenement.setCodeEvenement(GLS.genererNumeroUnique("K"));
			}
			evenement.setNumVersion(1);
			if (estLocalisableParAxePr()) {
				localisation.setAxe(getValeurChamp(CHAMP_AXE, ligne));
				localisation.setCommune(getValeurChamp(CHAMP_COMMUNE, ligne));
				localisation.setPrDebut(GLS.getInt(getValeurChamp(CHAMP_PRDEB, ligne)));
				localisation.setAbsPrDebut(GLS.getInt(getValeurChamp(CHAMP_ABSPRDEB, ligne)));
				// The end point is kept only when PR_FIN and ABS_PR_FIN are both filled; otherwise
				// both are set to -1.
				if (!Util.isNullOrEmpty(getValeurChamp(CHAMP_PRFIN, ligne)) && !Util.isNullOrEmpty(getValeurChamp(CHAMP_ABSPRFIN, ligne))) {
					localisation.setPrFin(GLS.getInt(getValeurChamp(CHAMP_PRFIN, ligne)));
					localisation.setAbsPrFin(GLS.getInt(getValeurChamp(CHAMP_ABSPRFIN, ligne)));
				} else {
					localisation.setPrFin(-1);
					localisation.setAbsPrFin(-1);
				}
			} else if (estLocalisableParXY()) {
				float x = (float) GLS.getDouble(getValeurChamp(CHAMP_X, ligne));
				float y = (float) GLS.getDouble(getValeurChamp(CHAMP_Y, ligne));
				// PROJ defaults to UTM30 when the column is missing. Only L93 is converted,
				// through WGS84 longitude and latitude; any other value, WGS84 included, keeps the
				// coordinates as given.
				String projection = getValeurChamp(CHAMP_PROJECTION, ligne, CHAMP_PROJECTION_UTM30);
				if (GLS.egal(projection, CHAMP_PROJECTION_L93)) {
					Lambert93 lambert93 = new Lambert93(x, y, 0.0);
					WGS84 wgs84 = lambert93.toWGS84();
					GeoPoint point = new GeoPoint(wgs84.longitude(), wgs84.latitude());
					x = (float) point.getX();
					y = (float) point.getY();
				}
				Position pointDebut = new Position();
				pointDebut.setX(x);
				pointDebut.setY(y);
				// X/Y location sets only a start point.
				localisation.setPositionDebut(pointDebut);
			}
		} else {
			// An unknown description aborts the line: the RuntimeException reaches
			// importEvenementsFichier, which logs it and skips the line.
			Log.error("erreur description nature impossible à trouver " + ligne[mapEntete.get(CHAMP_DESCRIPTION)]);
			throw new RuntimeException();
		}
		return evenement;
	}

	@Override
	protected String getCodeUtilisateur() {
		return CODE_UTILISATEUR_SYSTEM;
	}

	/**
	 * Sauvegarde de la liste des événements passée en paramètre en tant que système
	 */
	@Override
	public void sauvegarder(List<Evenement> listeEvts) {
		Log.debug("Debut");
		try {
			if (listeEvts != null && listeEvts.size() > 0) {
				// The main courante and the user both use the system code, so every event in the
				// batch is saved under one account. The main courante is checked before the loop
				// and closed after it.
				MainCourante mc = MetierCommun.genereMainCourante(CODE_MCIG_UTILISATEUR_SYSTEM, getCodeUtilisateur());
				PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
				// On s'assure que la main courante est bien ouverte et sauvegardée
				service.verificationMainCourante(utilisateur, mc, 0);
				for (Evenement evenementTemp : listeEvts) {
					// The single-event save catches its own errors, so the loop continues past a
					// failing event.
					sauvegarder(evenementTemp, utilisateur, mc);
				}
				// On ferme la main Courante
				service.deconnexion(mc);
			} else {
				Log.debug("Pas d'événement à synchroniser");
			}
		} catch (Exception e) {
			Log.error("Evénement non créé", e);
		}
	}

	@Override
	public void sauvegarder(Evenement evenement, PrismCentralUser utilisateur, MainCourante mc) {
		try {
			EvenementASauvegarder eas = null;
			evenement.setMainCourante(mc);
			// The mail flag comes from envoyerParMail and is true when the key is absent.
			eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evenement, null, null, config.getBoolean("envoyerParMail", true), false, true, true);

			// on génère le territoire
			InfoTerritoire info = new InfoTerritoire();
			// The territory's centre comes from cei and its delegation from district.
			info.setCentre(evenement.getCei());
			info.setDelegation(evenement.getDistrict());
			eas.setInfoTerritoire(info);
			traitementEvenement(eas);
		} catch (Exception e) {
			Log.error("Erreur lors de la synchronisation ", e);
		}
	}

	protected void majEvenement(Nature nature, String[] ligne) {
		// fonction qui, à partir des champs non standards, modifie la valeur des
		// champs normalement saisis par l'utilisateur
		Map<String, Champ> mapChamps = MetierCommun.getChamps(nature);
		// For each non-system column, the header name selects the nature field, whose parse method
		// converts the cell text. For example, VITESSE at index 5 puts ligne[5] into the field
		// named VITESSE. A missing field or an unparsable value is logged, and the other columns
		// are still applied.
		for (int i : champsNonSystemes) {
			String valeurChamp = ligne[i];
			String champ = entete[i];
			try {
				Champ c = mapChamps.get(champ);
				c.setValeurChamp(c.parseValeur(valeurChamp));
			} catch (Exception e) {
				Log.error("ERR CHAMP MAJ ", e);
			}
		}
	}
}
