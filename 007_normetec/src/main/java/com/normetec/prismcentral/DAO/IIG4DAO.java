/*
 * Declares the data-access operations returned by DAOFactory.getIG4DAO, on top of IIG4Data. They
 * cover reading configuration, per-centre modalities and missions over date ranges, and exporting
 * to partners. They also maintain correspondence tables keyed by source and value, with read-only
 * correspondence maps. Further operations add, modify and archive exported users and vehicles,
 * query their import state, and read or update AGT360 section data.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.ig4.IIG4Data;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ig4.UserExport;
import com.normetec.prismcentral.beans.ig4.VehiculeExport;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IIG4DAO extends IIG4Data {
	/**
	 * Fixed positions 0 to 3 for the matricule, nom, prenom and centre fields.
	 */
	int INDICE_CHAMP_MATRICULE = 0;
	int INDICE_CHAMP_NOM = 1;
	int INDICE_CHAMP_PRENOM = 2;
	int INDICE_CENTRE = 3;

	Map<String, Map<?, ?>> getIG4Configuration();

	Map<String, List<String>> getModalitesCentre();

	/**
	 * Récupérer les missions réalisées la veille.
	 * 
	 * @return les missions de la veille
	 */
	List<Mission> getMissionsJourPrecedent();

	/**
	 * The second overload adds a critere string to the same date bounds.
	 */
	List<Mission> getMissionsV2(Date dateDebut, Date dateFin);

	List<Mission> getMissionsV2(Date dateDebut, Date dateFin, String critere);

	List<Mission> getMissionsPrism(Date dateDebut, Date dateFin, int idMission);

	boolean exportation(List<Partenaire> partenaires);

	void supprimerCorrespondances(String source);

	void supprimerCorrespondance(String source, String valeur);

	void ajouterCorrespondance(String source, String valeur1, String valeur2, String valeur3);

	void modiferUtilisateur(UserExport utilisateur);

	void ajouterUtilisateur(UserExport utilisateur, String source, String valeur);

	boolean archiveUtilisateurs();

	/**
	 * Récupérer l'état de l'importation
	 * 
	 * @param utilisateur
	 *            utilisateur a rechercher
	 */
	int getEtatImportation(PrismCentralUser utilisateur);

	/**
	 * Récupérer l'état de l'importation
	 * 
	 * @param vehicule
	 *            Véhicule a rechercher
	 */
	int getEtatImportation(Vehicule vehicule);

	Map<String, String> getCorresCentres();

	Map<String, String> getCorresDelegations();

	Map<String, Centre> getCorresDelegationsCentre();

	Map<String, String> getCorresUtilisateurs();

	Map<String, String> getCorresVehicules();

	Map<String, String> getCorresMissions();

	Map<String, String> getCorresPref();

	Map<String, Map<String, String>> getCorresDynamiques();

	Map<String, Map<String, String>> getCorresTaches();

	void ajouterVehicule(VehiculeExport vehiculeExport);

	void modiferVehicule(VehiculeExport vehiculeExport);

	boolean archiveVehicules();

	/**
	 * Overload taking a oneDay flag alongside the no-argument form.
	 */
	boolean archiveVehicules(boolean oneDay);

	void verifierMarqueVehicule(String[] marques) throws Exception;

	/**
	 * Three-argument overload taking a table and a role, separate from the source-and-value form
	 * declared earlier.
	 */
	void supprimerCorrespondance(String table, String valeur, String role);

	List<Mission> getMissionsCentral(String[] matricule, Date deb, Date fin);

	void modiferDonneesSynchroAGT360(int idTroncon, Timestamp time, String codeErreur, String lienJson, String status,
			boolean anomalies);

	/**
	 * Takes the same route, pr, dp, sens, gid_agt and idRalCentre inputs as getIdTronconAGT360,
	 * but returns a code string instead of an int identifier.
	 */
	String getCodeTronconAGT360(String route, double pr, double dp, int sens, String gid_agt, int idRalCentre);

	int getIdTronconAGT360(String route, double pr, double dp, int sens, String gid_agt, int idRalCentre);
}
