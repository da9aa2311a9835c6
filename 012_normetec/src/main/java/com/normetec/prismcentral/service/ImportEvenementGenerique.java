/*
 * Reads a CSV file whose first row names the columns, turns each valid row into an event of the
 * nature named in its NATURE cell, and saves the built events in one batch under the system user
 * code. importEvenementsFichier first fills entete, mapEntete and champsNonSystemes from the
 * header row. ligneToEvenement and majEvenement then read every row through these shared fields,
 * so they only work after a header has been read. Columns outside CHAMPS_SYSTEMES are parsed into
 * the same-named fields of the nature. Location comes from axis and PR columns when AXE and
 * PR_DEBUT exist, otherwise from X and Y.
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Import générique d'un fichier csv, détection du champ clé ainsi que du nom
 * des colonnes et les champs doivent correspondre exactement aux noms des
 * champs de l'événement Pour une valeur de type entier, attention, la valeur
 * numérique doit correspondre à l'index de la valeur dans la description
 * 
 * Les champs obligatoires sont
 * - NATURE le code nature de l'événement importé
 * - DESCRIPTION la description de l'événement
 * 
 * Localisation
 * - deux possibilités :
 * X avec Y en conversion UTM30 Donnée en UTM30 de préférence Attribut supplémentaire pour
 * spécifier un autre type de projection
 * PROJ avec L93, WGS84, UTM30 (valeur par défaut)
 * - Localisation en fonction de l'axe et du pr
 * AXE, PR_DEBUT, ABS_PR_DEBUT, PR_FIN, ABS_PR_FIN // celle ci est prioritaire sur les coordonnées X Y
 * 
 */
public class ImportEvenementGenerique extends ImportEvenementService {
	private static final long serialVersionUID = 2221315414473308558L;
	/**
	 * Maps each header name to its column index and is rebuilt for every file; if a name appears
	 * twice, put keeps the later index.
	 */
	private Map<String, Integer> mapEntete = new HashMap<String, Integer>();
	/**
	 * Indices of the non-empty header columns whose name is not in CHAMPS_SYSTEMES; majEvenement
	 * writes these cells into nature fields.
	 */
	private List<Integer> champsNonSystemes = new ArrayList<Integer>();
	/**
	 * Header row, kept so majEvenement can find a field name from a column index; set to null when
	 * the file cannot be read.
	 */
	private String[] entete;
	
	private static final String CODE_MCIG_UTILISATEUR_SYSTEM = "#PRISM#";
	private static final String CODE_UTILISATEUR_SYSTEM = "#PRISM#";
	
	public static final String CHAMP_CLE = "CLE";
	public static final String CHAMP_NATURE = "NATURE";
	public static final String CHAMP_DESCRIPTION = "DESCRIPTION";
	public static final String CHAMP_DATE_DEBUT="DATE_DEBUT";
	public static final String CHAMP_DATE_FIN="DATE_FIN";
	public static final String CHAMP_DATE_MAJ="DATE_MAJ"; //TODO a implementer
	public static final String CHAMP_AXE="AXE";
	public static final String CHAMP_COMMUNE="COMMUNE";
	public static final String CHAMP_PRDEB="PR_DEBUT";
	public static final String CHAMP_ABSPRDEB="ABS_PR_DEBUT";
	public static final String CHAMP_PRFIN="PR_FIN";
	public static final String CHAMP_ABSPRFIN="ABS_PR_FIN";
	public static final String CHAMP_X="X";
	public static final String CHAMP_Y="Y";
	public static final String CHAMP_PROJECTION="PROJ";
	public static final String CHAMP_PROJECTION_L93="L93";
	public static final String CHAMP_PROJECTION_WGS84="WGS84";
	public static final String CHAMP_PROJECTION_UTM30="UTM30";

	/**
	 * Columns with these names are read directly by ligneToEvenement and are never copied into
	 * nature fields.
	 */
	public static final String CHAMPS_SYSTEMES[] = { 
			CHAMP_CLE, 
			CHAMP_NATURE, 
			CHAMP_COMMUNE,
			CHAMP_DESCRIPTION,
			CHAMP_DATE_DEBUT, 
			CHAMP_DATE_FIN,
			CHAMP_X, CHAMP_Y, CHAMP_PROJECTION,
			CHAMP_PRDEB, CHAMP_ABSPRDEB, CHAMP_PRFIN, CHAMP_ABSPRFIN };

	public static boolean estChampSysteme(String champ) {
		return MetierCommun.estDedans(CHAMPS_SYSTEMES, champ);
	}

	/**
	 * 
	 * Les zones possibles pour les imports
	 */
	@Override
	public String[] getZonesRoutiere() {
		// Returns a new array on each call, which estZoneValide searches.
		return new String[] { "neogls", "direst" };
	}

	@Override
	public boolean estZoneValide(String zone) {
		return GLS.estDansLaListe(getZonesRoutiere(), zone);
	}

	@Override
	public boolean importEvenementsFichier(String fichierCSV) {

		timeStart = Calendar.getInstance().getTimeInMillis();
		FichierCSV f = null;
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
			f = new FichierCSV(fichierCSV);
			// No header lines are declared to the reader, so the first lire() below returns the
			// header row itself.
			f.setNbLignesEntete(0);
		} else {
			Log.error("ERREUR fichier impossible à ouvrir");
		}
		if (f != null && f.isReady()) {
			Log.info("Début de l'importation du fichier - " + f.getCheminFichier());
			mapEntete.clear();
			champsNonSystemes.clear();
			int indice = 0;
			// Any exception while reading the header or loading the rows is logged, and processing
			// still goes on to whatever rows f holds.
			try {
				entete = f.lire();
				for (int i = 0; i < entete.length; i++) {
					String champ = entete[i];
					// Empty header cells are skipped, so their columns are neither looked up by
					// name nor copied into fields.
					if (!GLS.estVide(champ)) {
						mapEntete.put(champ, i);
						if (!estChampSysteme(champ)) {
							// c'est un champ spécifique à la nature d'événement
							champsNonSystemes.add(i);
						}
					}
				}
				// The CLE column index is given to the reader as the key of each row before
				// charger() loads the remaining lines.
				f.setIndiceChampCle(mapEntete.get(CHAMP_CLE));
				f.charger();
			} catch (Exception e) {
				Log.error("", e);
			}
			List<Evenement> evenements = new ArrayList<Evenement>();
			for (String[] ligne : f.values()) {
				if (estLigneValide(ligne)) {
					try {
						// A row that throws is logged with its first cell and left out, and the
						// other rows are still imported.
						evenements.add(ligneToEvenement(ligne));
					} catch (Exception e) {
						Log.error("ERREUR IMPORT EVENEMENT " + ligne[0] + " " + e.getMessage());
					}
				} else
					Log.debug("LIGNE NON INTEGREE " + Arrays.toString(ligne));
			}
			// Returns true only if at least one event was built; errors raised while saving are
			// logged inside sauvegarder and do not change the result.
			if (evenements.size() > 0) {
				sauvegarder(evenements);
				return true;
			}
		} else
			entete = null;
		return false;
	}

	@Override
	protected Nature getNatureEvenement(String[] ligne) {
		// Requires a NATURE column: without one, get returns null and unboxing it throws a
		// NullPointerException, which the caller logs for the row.
		return service.getNatures().get(ligne[mapEntete.get(CHAMP_NATURE)]);
	}

	private String getValeurChamp(String champ, String[] ligne) {
		return getValeurChamp(champ, ligne, "");
	}

	/**
	 * The default is used only when the column is absent; a present but empty cell returns "", so
	 * an empty PROJ cell gives "" rather than UTM30.
	 */
	private String getValeurChamp(String champ, String[] ligne, String defaut) {
		if (mapEntete.containsKey(champ)) {
			return ligne[mapEntete.get(champ)];
		}
		return defaut;
	}

	private boolean estLocalisableParAxePr() {
		if (mapEntete.containsKey(CHAMP_AXE) && mapEntete.containsKey(CHAMP_PRDEB)) {
			return true;
		}
		return false;
	}

	private boolean estLocalisableParXY() {
		if (mapEntete.containsKey(CHAMP_X) && mapEntete.containsKey(CHAMP_Y)) {
			return true;
		}
		return false;
	}

	@Override
	public Evenement ligneToEvenement(String[] ligne) throws Exception {
		Evenement evenement = new Evenement();
		// Row fields are written onto the object returned by DeepCopy.copy, not onto the nature
		// held in the service map.
		Nature n = DeepCopy.copy(getNatureEvenement(ligne));
		majEvenement(n, ligne);
		// Values are extracted only after majEvenement, so they carry the row's field values.
		evenement.setValeurNature(n.extraireValeurs());
		ValeurChampCollectionChoixUnique d = evenement.getValeurNature().getDescription();
		ValeurChampLocalisation l = evenement.getValeurNature().getLocalisation();
		List<DescriptionNature> listeDesc = service.getDescriptionsNatureMap().get(n.getCode());
		String description = ligne[mapEntete.get("DESCRIPTION")];
		// The DESCRIPTION cell is matched against the descriptions listed for the nature code; a
		// match stores both its index and its label, and no match throws so the row is skipped.
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, description);
		if (iDesc > -1) {				
			IDescription desc = listeDesc.get(iDesc);
			d.setIndexSelectionnee(iDesc);
			d.setValeur(desc.getLibelle());
		}else{
			Log.error("erreur description nature impossible à trouver " + ligne[mapEntete.get(CHAMP_DESCRIPTION)]);
			throw new RuntimeException();
		}
		evenement.setCodeUtilisateur(getCodeUtilisateur());
		evenement.setAnnule(false);
		evenement.setTermine(false);
		// Dates are parsed with the inherited getDateFormat(); a missing DATE_DEBUT or DATE_FIN
		// column gives the current time instead.
		if (mapEntete.containsKey(CHAMP_DATE_DEBUT)) {
			evenement.setDateCreation(getDateFormat().parse(getValeurChamp(CHAMP_DATE_DEBUT, ligne)).getTime());
		} else {
			evenement.setDateCreation(Calendar.getInstance().getTimeInMillis());
		}
        evenement.setDateMaj(Calendar.getInstance().getTimeInMillis());
		
		if (mapEntete.containsKey(CHAMP_DATE_FIN)) {
			evenement.setDateFin(getDateFormat().parse(getValeurChamp(CHAMP_DATE_FIN, ligne)).getTime());
		} else {
			evenement.setDateFin(Calendar.getInstance().getTimeInMillis());
		}
		// A non-empty key gives ids that repeat across imports, for example CLE "42" gives SIT42,
		// REF42 and K42; an empty key gives freshly generated ids.
		String champCle = getValeurChamp(CHAMP_CLE, ligne);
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
		// Axis and PR location takes priority over X and Y. The end PR is set only when both
		// PR_FIN and ABS_PR_FIN are non-empty; otherwise both are set to -1.
		if (estLocalisableParAxePr()) {
			l.setAxe(getValeurChamp(CHAMP_AXE, ligne));
			l.setCommune(getValeurChamp(CHAMP_COMMUNE, ligne));
			l.setPrDebut(GLS.getInt(getValeurChamp(CHAMP_PRDEB, ligne)));
			l.setAbsPrDebut(GLS.getInt(getValeurChamp(CHAMP_ABSPRDEB, ligne)));
			if (!Util.isNullOrEmpty(getValeurChamp(CHAMP_PRFIN, ligne)) && !Util.isNullOrEmpty(getValeurChamp(CHAMP_ABSPRFIN, ligne))) {
				l.setPrFin(GLS.getInt(getValeurChamp(CHAMP_PRFIN, ligne)));
				l.setAbsPrFin(GLS.getInt(getValeurChamp(CHAMP_ABSPRFIN, ligne)));
			} else {
				l.setPrFin(-1);
				l.setAbsPrFin(-1);
			}
		} else if (estLocalisableParXY()) {
			float x = (float) GLS.getDouble(getValeurChamp(CHAMP_X, ligne));
			float y = (float) GLS.getDouble(getValeurChamp(CHAMP_Y, ligne));
			// Without a PROJ column the value defaults to UTM30. Only L93 is converted; any other
			// value, including WGS84, is stored unchanged.
			String projection = getValeurChamp(CHAMP_PROJECTION, ligne, CHAMP_PROJECTION_UTM30);
			if (GLS.egal(projection, CHAMP_PROJECTION_L93)) {
				Lambert93 l3 = new Lambert93(x, y, 0.0);
				WGS84 wgs84 = l3.toWGS84();
				// The point is built from longitude then latitude, so after conversion x holds the
				// longitude and y the latitude.
				GeoPoint px = new GeoPoint(wgs84.longitude(), wgs84.latitude());
				x = (float) px.getX();
				y = (float) px.getY();
			}
			// Only the start position is set from the coordinates.
			Position pointDebut = new Position();
			pointDebut.setX(x);
			pointDebut.setY(y);
			l.setPositionDebut(pointDebut);
		}
		return evenement;
	}

	@Override
	protected String getCodeUtilisateur() {
		return CODE_UTILISATEUR_SYSTEM;
	}

	@Override
	public void sauvegarder(List<Evenement> listeEvts) {
		Log.debug("Debut");
		try {
			if (listeEvts != null && listeEvts.size() > 0) {
				// One main courante is created and checked once for the whole batch. Each event is
				// then saved with it, and the session is closed with deconnexion. An exception
				// before or during this setup is logged and skips the whole batch.
				MainCourante mc = MetierCommun.genereMainCourante(CODE_MCIG_UTILISATEUR_SYSTEM, getCodeUtilisateur());
				PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
				service.verificationMainCourante(utilisateur, mc, 0);
				for (Evenement evenementTemp : listeEvts) {
					sauvegarder(evenementTemp, utilisateur, mc);
				}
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
			// Mail sending follows the envoyerParMail setting, which defaults to true; the other
			// flags are fixed.
			eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evenement, null, null,config.getBoolean("envoyerParMail", true), false, true, true);
			InfoTerritoire info = new InfoTerritoire();
			// Territory info is copied from the event's centre and district before processing.
			info.setCentre(evenement.getCei());
			info.setDelegation(evenement.getDistrict());
			eas.setInfoTerritoire(info);
			// Errors are caught per event, so one failed event does not stop the rest of the
			// batch.
			traitementEvenement(eas);
		} catch (Exception e) {
			Log.error("Erreur lors de la synchronisation ", e);
		}	
	}

	protected void majEvenement(Nature n, String[] ligne) {
		Map<String, Champ> mapChamps = MetierCommun.getChamps(n);
		// Each non-system cell is parsed by the nature field with the same header name. A name
		// with no matching field gives null from the map, and the resulting exception is logged so
		// that field is left as it was.
		for (int i: champsNonSystemes) {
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
