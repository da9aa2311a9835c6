/*
 * Extends IIG4Data with IG4 exchange operations: missions over date ranges or from the previous
 * day, partner export, and adding and updating exported users and vehicles and archiving them. It
 * also holds correspondence tables that map identifiers between the two sides, read back as String
 * maps per kind.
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

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IIG4DAO extends IIG4Data {

	/**
	 * Fixed positions 0 to 3, labelled matricule, nom, prenom and centre; as interface fields they
	 * are implicitly public, static and final.
	 */
	public final int INDICE_CHAMP_MATRICULE = 0;
	public final int INDICE_CHAMP_NOM = 1;
	public final int INDICE_CHAMP_PRENOM = 2;
	public final int INDICE_CENTRE = 3;

	List<Mission> getMissionsJourPrecedent();

	List<Mission> getMissionsV2(Date dateDebut, Date datefin);

	List<Mission> getMissionsPrism(Date dateDebut, Date datefin, int idPrefecture);

	boolean exportation(List<Partenaire> partenaires);

	void supprimerCorrespondances(String table);

	/**
	 * Correspondence rows are addressed by table name: a whole table, one id, or a prism id
	 * together with an id.
	 */
	void supprimerCorrespondance(String table, String id);

	void ajouterCorrespondance(String table, String id, String champId, String champLibelle);

	void modiferUtilisateur(UserExport user);

	void ajouterUtilisateur(UserExport user, String login, String pwd);

	boolean archiveUtilisateurs();
	
	int getEtatImportation(PrismCentralUser user);
	
	int getEtatImportation(Vehicule veh);
	
	Map<String, String> getCorresCentres();
	
	Map<String, String> getCorresDelegations();

	Map<String, Centre> getCorresDelegationsCentre();
	
	Map<String, String> getCorresUtilisateurs();

	Map<String, String> getCorresVehicules();

	Map<String, String> getCorresMissions();
	
	Map<String, String> getCorresPref();

	Map<String, Map<String, String>> getCorresDynamiques();

	void ajouterVehicule(VehiculeExport veh);
	
	void modiferVehicule(VehiculeExport veh);
	
	boolean archiveVehicules();
	
	/**
	 * Overloads archiveVehicules with a boolean argument; both versions report a boolean result.
	 */
	boolean archiveVehicules(boolean bool);

	/**
	 * The only method here declared to throw a checked Exception, so callers must catch or declare
	 * it.
	 */
	void verifierMarqueVehicule(String[] split) throws Exception;
	
	void supprimerCorrespondance(String table, String prismId, String id);

	public List<Mission> getMissionsCentral(String[] centres, Date dateDebut, Date dateFin);
}
