/*
 * Turns one Mission into a DynamicExport record. convert copies the mission's fixed properties
 * under the constants below, then appends each entry of the mission's parameter map under its own
 * key as text. The MapDescription passed in decides, when the record is output, which keys are
 * exported and under which labels. CHAMPS_DEFAUT is the list to expand when the caller asks for
 * the defaults.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ig4.Mission;

/**
 * Une mission comme enregistrement d'export clé / valeur.
 */
public class DynamicMissionExport extends DynamicExport {

	public static final String ID = "id";
	public static final String CODE_MISSION = "codeMission";
	public static final String TYPE = "type";
	public static final String CENTRE = "centre";
	public static final String SNA = "sna";
	public static final String CODE_VEHICULE = "codeVehicule";
	public static final String DATE_DEBUT = "dateDebut";
	public static final String HEURE_DEBUT = "heureDebut";
	public static final String DATE_FIN = "dateFin";
	public static final String HEURE_FIN = "heureFin";
	public static final String CODE_AGENT = "codeAgent";
	public static final String CODE_AGENT2 = "codeAgent2";
	public static final String CODE_AGENT3 = "codeAgent3";
	public static final String CODE_MATERIEL = "codeMateriel";
	public static final String AUTRES_VEHICULES = "autresVehicules";
	public static final String QUANTITE_OEUVRE = "quantiteOeuvre";
	public static final String MATERIAUX1 = "materiaux1";
	public static final String KMS_PARCOURUS = "kmsParcourus";
	public static final String DUREE_TACHE = "dureeTache";
	public static final String CODE_EVENEMENT = "codeEvenement";
	public static final String NATURE_EVENEMENT = "natureEvenement";
	public static final String NATURE_ACTIVITE = "natureActivite";
	public static final String CATEGORIE_ROUTE = "categorieRoute";
	public static final String TRAFIC_ROUTE = "traficRoute";
	public static final String SUPPORT = "support";

	/**
	 * Champs exportés par défaut.
	 */
	public static final String[] CHAMPS_DEFAUT = { ID, CODE_MISSION, TYPE, CENTRE, SNA, CODE_VEHICULE, DATE_DEBUT,
			HEURE_DEBUT, DATE_FIN, HEURE_FIN, CODE_AGENT, CODE_AGENT2, CODE_AGENT3, CODE_MATERIEL, DUREE_TACHE,
			CODE_EVENEMENT, NATURE_ACTIVITE };

	/**
	 * CHAMPS_DEFAUT leaves out AUTRES_VEHICULES, QUANTITE_OEUVRE, MATERIAUX1, KMS_PARCOURUS,
	 * NATURE_EVENEMENT, CATEGORIE_ROUTE, TRAFIC_ROUTE and SUPPORT. convert still fills these keys,
	 * but they are exported only when named in the requested list.
	 */
	public DynamicMissionExport(MapDescription champsAExporter) {
		super(champsAExporter);
	}

	/**
	 * Values are stored exactly as the Mission getters return them, without conversion. A null
	 * value is still put into the map, so an unset property is exported as null rather than
	 * skipped.
	 */
	public static DynamicMissionExport convert(MapDescription champsAExporter, Mission m) {
		DynamicMissionExport d = new DynamicMissionExport(champsAExporter);
		d.ajouter(ID, m.getId());
		d.ajouter(CODE_MISSION, m.getCodeMission());
		d.ajouter(TYPE, m.getType());
		d.ajouter(CENTRE, m.getCentre());
		d.ajouter(SNA, m.getSna());
		d.ajouter(CODE_VEHICULE, m.getCodeVehicule());
		d.ajouter(DATE_DEBUT, m.getDateDebut());
		d.ajouter(HEURE_DEBUT, m.getHeureDebut());
		d.ajouter(DATE_FIN, m.getDateFin());
		d.ajouter(HEURE_FIN, m.getHeureFin());
		d.ajouter(CODE_AGENT, m.getCodeAgent());
		d.ajouter(CODE_AGENT2, m.getCodeAgent2());
		d.ajouter(CODE_AGENT3, m.getCodeAgent3());
		d.ajouter(CODE_MATERIEL, m.getCodeMateriel());
		d.ajouter(AUTRES_VEHICULES, m.getAutresVehicules());
		d.ajouter(QUANTITE_OEUVRE, m.getQuantiteOeuvre());
		d.ajouter(MATERIAUX1, m.getMateriaux1());
		d.ajouter(KMS_PARCOURUS, m.getKmsParcourus());
		d.ajouter(DUREE_TACHE, m.getDureeTache());
		d.ajouter(CODE_EVENEMENT, m.getCodeEvenement());
		d.ajouter(NATURE_EVENEMENT, m.getNatureEvenement());
		d.ajouter(NATURE_ACTIVITE, m.getNatureActivite());
		d.ajouter(CATEGORIE_ROUTE, m.getCategorieRoute());
		d.ajouter(TRAFIC_ROUTE, m.getTraficRoute());
		d.ajouter(SUPPORT, m.getSupport());
		// Paramètres de la mission, après les champs fixes
		if (m.getParametres() != null) {
			// A parameter whose key equals a fixed key, such as "id", overwrites that value but
			// keeps the earlier position, because ajouter does a LinkedHashMap put.
			for (String k : m.getParametres().getCles()) {
				d.ajouter(k, m.getParametres().getString(k, ""));
			}
		}
		return d;
	}
}
