/*
 * Builds one event's key/value export record on top of DynamicExport. Each setter stores one value
 * under a fixed key through ajouter. Later, the inherited getDonneesExportees keeps only the keys
 * chosen by the MapDescription given at construction and renames them to their export labels.
 * Setters may be called in any order. Calling a setter again overwrites its value but keeps the
 * key's first position in the LinkedHashMap.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;

import java.util.List;

/**
 * Un événement comme enregistrement d'export clé / valeur.
 */
public class DynamicEvenementExport extends DynamicExport implements IEvenementExport {

	public static final String K_EVENTID = "k_eventid";
	public static final String SITUATION_ID = "id_situation";
	public static final String REFERENCE_ID = "id_reference";
	public static final String CODE_AGENT = "code_agent";
	public static final String NOM_AGENT = "nom_agent";
	public static final String DATE_CREATION = "date_creation";
	public static final String DATE_MAJ = "date_maj";
	public static final String DATE_FIN = "date_fin";
	public static final String TERMINE = "termine";
	public static final String CODE_EVENEMENT = "code_evenement";
	public static final String PREVISIONNEL = "previsionnel";
	public static final String PROGRAMME = "programme";
	public static final String PHOTOS = "photos";
	public static final String PHOTOS_BASE64 = "photos_base64";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String COMMUNE = "commune";
	public static final String AXE = "axe";
	public static final String COMMENTAIRE = "commentaire";
	public static final String CEI = "cei";
	public static final String DISTRICT = "district";
	public static final String PLO_DEBUT = "plo_debut";
	public static final String PLO_FIN = "plo_fin";
	public static final String SENS = "sens";
	public static final String VOIE = "voie";

	/**
	 * Champs exportés par défaut.
	 */
	public static final String[] CHAMPS_DEFAUT = { K_EVENTID, CODE_EVENEMENT, DATE_CREATION, DATE_MAJ, DATE_FIN, TERMINE,
			PREVISIONNEL, PROGRAMME, X, Y, AXE, PLO_DEBUT, PLO_FIN, SENS, VOIE, COMMUNE, CEI, DISTRICT, COMMENTAIRE,
			CODE_AGENT, NOM_AGENT, "code_nature", "description", PHOTOS };

	/**
	 * A selected key that was never set still appears in the output with a null value, because
	 * getDonneesExportees looks up every selected key; a null description exports every stored key
	 * under its own name. CHAMPS_DEFAUT includes "code_nature" and "description", which have no
	 * setter here, so they come only from ajouter or toutAjouter. It leaves out photos_base64,
	 * id_situation and id_reference, which are exported only when named explicitly.
	 */
	public DynamicEvenementExport(MapDescription champsAExporter) {
		super(champsAExporter);
	}

	public void setkEventid(int kEventid) {
		ajouter(K_EVENTID, kEventid);
	}

	public void setSituationId(String situationId) {
		ajouter(SITUATION_ID, situationId);
	}

	public void setReferenceId(String referenceId) {
		ajouter(REFERENCE_ID, referenceId);
	}

	public void setAgent(String code, String nom) {
		ajouter(CODE_AGENT, code);
		ajouter(NOM_AGENT, nom);
	}

	public void setDateCreation(String dateCreation) {
		ajouter(DATE_CREATION, dateCreation);
	}

	public void setDateMaj(String dateMaj) {
		ajouter(DATE_MAJ, dateMaj);
	}

	public void setDateFin(String dateFin) {
		ajouter(DATE_FIN, dateFin);
	}

	public void setTermine(boolean termine) {
		ajouter(TERMINE, termine);
	}

	public void setCodeEvenement(String codeEvenement) {
		ajouter(CODE_EVENEMENT, codeEvenement);
	}

	public void setPrevisionnel(boolean previsionnel) {
		ajouter(PREVISIONNEL, previsionnel);
	}

	public void setProgramme(boolean programme) {
		ajouter(PROGRAMME, programme);
	}

	@Override
	public void setPhotos(List<String> photos) {
		// Stores the list reference itself, so later changes to the caller's list show up in the
		// export.
		ajouter(PHOTOS, photos);
	}

	@Override
	public void setPhotosBase64(List<String> photosBase64) {
		ajouter(PHOTOS_BASE64, photosBase64);
	}

	public void setX(String x) {
		ajouter(X, x);
	}

	public void setY(String y) {
		ajouter(Y, y);
	}

	public void setCommune(String commune) {
		ajouter(COMMUNE, commune);
	}

	public void setAxe(String axe) {
		ajouter(AXE, axe);
	}

	public void setCommentaire(String commentaire) {
		ajouter(COMMENTAIRE, commentaire);
	}

	public void setCei(String cei) {
		ajouter(CEI, cei);
	}

	public void setDistrict(String district) {
		ajouter(DISTRICT, district);
	}

	/**
	 * PR et abscisse de début, écrits "pr+abscisse".
	 */
	public void setPloDeb(String pr, String abscisse) {
		// Joins the two parts with "+": pr "12" and abscisse "350" give "12+350". A null part
		// becomes the text "null", as in "12+null".
		ajouter(PLO_DEBUT, pr + "+" + abscisse);
	}

	/**
	 * Uses the same "pr+abscisse" format as setPloDeb, stored under plo_fin.
	 */
	public void setPloFin(String pr, String abscisse) {
		ajouter(PLO_FIN, pr + "+" + abscisse);
	}

	public void setSens(String sens) {
		ajouter(SENS, sens);
	}

	public void setVoie(String voie) {
		ajouter(VOIE, voie);
	}
}
