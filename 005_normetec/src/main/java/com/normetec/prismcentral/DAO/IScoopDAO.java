/*
 * Extends IScoopData with operations that keep correspondence records linking PRISM identifiers to
 * Scoop identifiers for users, vehicles, units, events and profiles, and with reads of
 * configuration and reference mappings. Correspondences are added with the ajouter methods and
 * removed by entity type, by Scoop id, or by a column and its value. User and vehicle exports can
 * be added, modified or archived.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.VehiculeScoop;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;
import com.normetec.prismandroid.model.scoop.IScoopData;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.PrismCentralScoopUser;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ProfilScoop;
import com.normetec.prismcentral.beans.ig4.UserExport;
import com.normetec.prismcentral.beans.ig4.VehiculeExport;

import java.util.List;
import java.util.Map;

public interface IScoopDAO extends IScoopData {

	Map<String, String> getConfig();

	Map<Integer, String> getCorresProfil();

	Map<String, Map<?, ?>> getScoopConfiguration();

	void supprimerCorrespondances(String entiteScoop);

	/**
	 * Correspondence removal: entity type only, then a Scoop id, or a chosen column and its value.
	 */
	void supprimerCorrespondance(String entiteScoop, String idScoop);

	void supprimerCorrespondance(String entiteScoop, String champ, String id);

	/**
	 * The four strings go in as entity type, PRISM id, Scoop id and a service id, the same triple
	 * used to find rows again on removal.
	 */
	void ajouterCorrespondance(String typeEntite, String idPrism, String idScoop, String idService);

	void modiferUtilisateur(UserExport user);

	void ajouterUtilisateur(UserExport user, String motDePasse, String zoneRoutiere);

	/**
	 * Overloads return the import state as an int, one for a central user and one for a vehicle.
	 */
	int getEtatImportation(PrismCentralUser utilisateur);
	int getEtatImportation(Vehicule vehicule);

	void ajouterVehicule(VehiculeExport vehicule);

	/**
	 * Each archive call reports its outcome as a boolean rather than by an exception.
	 */
	boolean archiveVehicules();
	boolean archiveUtilisateurs();

	/**
	 * Declares the checked Exception, so every caller must catch or propagate it.
	 */
	void verifierMarqueVehicule(String[] marques) throws Exception;

	void modiferVehicule(VehiculeExport vehicule);

	Map<String, Centre> getCorresDelegationsCentre();

	void update();

	List<Ua> getUas();

	Map<Integer, ModuleMetier> getCorrespModuleMetier();
	
	List<PrismCentralUser> rechercheToutUtilisateur();
	
	List<Vehicule> getListeVehicule();
	
	void ajouterCorrespondanceVehicule(VehiculeScoop vehicule);
	
	void ajouterCorrespondanceUtilisateur(PrismCentralScoopUser prismUser);

	void ajouterCorrespondanceUA(int idScoop, String delegation, String centre);

	void supprimerCorrespondanceUA(Ua ua);

	/**
	 * DAOException is unchecked, as AnonymisationDAOJDBC throws it without a throws clause, so
	 * this declaration documents the failure without forcing a catch.
	 */
	List<PrismCentralUser> rechercheToutUtilisateurScoopPrism() throws DAOException;

	void updateCorresEvent();
	
	void supprimerCorrespondanceEvent(String idEventScoop);

	void ajouterCorrespondanceEvent(NatureEtDescriptionScoop correspondaceScoop);

	List<Profil> getProfils();

	void ajouterCorrespondanceProfil(ProfilScoop correspondaceScoop);

}
