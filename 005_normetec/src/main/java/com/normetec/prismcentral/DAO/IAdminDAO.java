/*
 * Declares the administration data operations behind one interface. These are creer and update
 * pairs, some deletes, and lookups for profiles, users, vehicles and brands, delegations, centres,
 * mail recipients and recipient lists, circuits, configuration entries, patrol intentions,
 * astreintes and parameters. Implementations receive plain beans and ids, and several methods
 * return an int or Long that the caller gets back after creation.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Parametre;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ReformulationDescription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IAdminDAO {

	/**
	 * Fields of an interface are implicitly public, static and final, so these names can be read
	 * as IAdminDAO.CIRCUITS without an instance. Only TRONCONS_VH spells the modifiers out.
	 */
	static final String CIRCUITS = "circuits";
	static final String CONFIGURATION = "configuration";
	static final String NATURES = "natures";
	static final String UTILISATEURS = "utilisateurs";
	static final String VEHICULES = "vehicules";
	static final String PROFILS = "profils";
	static final String CHOIX_IMAGE = "choixImage";

	public static final String TRONCONS_VH = "tronconsVH";

	// Modification du profil utilisateur
	public void creerProfil(Profil profil);

	public void updateProfil(Profil profil);

	// Modification des utilisateurs
	public void creerUtilisateur(PrismCentralUser user, String password);

	/**
	 * Users come as a creer and update pair, and the password travels as a separate String beside
	 * the PrismCentralUser bean. A three-argument overload further down adds a flag.
	 */
	public void updateUtilisateur(PrismCentralUser user, String password);

	// Modification des véhicules
	public void creerVehicule(Vehicule vehicule);

	public void updateVehicule(Vehicule vehicule);

	public void creerMarqueVehicule(MarqueVehicule marqueVeh);

	public int getMarqueVehicule(String nom);
	
	/**
	 * Unlike creerVehicule, this variant takes the brand as a name String alongside the vehicle.
	 */
	public void creerVehiculeImportation(Vehicule vehicule, String marque);

	public void updateMarqueVehicule(MarqueVehicule marqueVeh);

	public void creerDelegation(Delegation delegationDTO);

	/**
	 * Delegations, and centres below, each have an update suffixed UA and a plain update taking
	 * the same bean. The caller decides which one applies.
	 */
	public void updateDelegationUA(Delegation deleg);
	
	public void updateDelegation(Delegation deleg);

	public int getTypeVehicule(String label);

	public void creerCentre(Centre centreDTO);

	public void updateCentreUA(Centre centre);
	
	public void updateCentre(Centre centre);

	public void creerDestinataireMail(DestinataireMail destinataireMail);

	public void updateDestinataireMail(DestinataireMail destinataireMail);

	/**
	 * Creating a recipient list returns an int, as creerCircuit does, whereas
	 * creerDestinataireMail returns nothing.
	 */
	public int creerListeDestinatairesMail(ListeDestinataireMail ldm);

	public void updateListeDestinatairesMail(ListeDestinataireMail ldm);

	/**
	 * Both maps are keyed by String with Integer values. The per-list variant,
	 * updateDestinatairesFonctionsMail, instead takes an int list id and a map from Integer to
	 * String-to-Boolean maps.
	 */
	public void updateMailConfiguration(Map<String, Integer> mails, Map<String, Integer> fonctions);

	public void updateReformulationPublication(ReformulationDescription reformulation);
	
	public void deleteListeDestinatairesMail(ListeDestinataireMail ldm);

	public void deleteDestinataireMail(DestinataireMail destinataireMail);

	public int creerCircuit(Circuit circuitDTO);

	public void updateCircuit(Circuit circuitDTO);
	
	public List<Circuit> getListeCircuits();

	public List<Circuit> getCircuitsVHActifs();
	
	public boolean updateOldPassword();
	
	/**
	 * The admin flag is the only input, so one method serves both lists. Publication configuration
	 * has its own list and update methods further down.
	 */
	public List<ConfigurationBean> getListConfiguration(boolean admin);

	public void creerConfigurationBean(ConfigurationBean configuration);

	public void updateConfigurationBean(ConfigurationBean configuration);

	public void deleteConfigurationBean(String code);
	
	public boolean marqueVehiculeExiste(String marque);

	public boolean typeVehiculeExiste(String type);

	public void creerIntentionPatrouille(IntentionPatrouille ip);

	public void updateIntentionPatrouille(IntentionPatrouille ip);
	
	/**
	 * The delegation and centre are strings here, as in rechercheAstreintes.
	 */
	public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre);
	
	public void effacerEvenementMission();

	/**
	 * The timestamp is a boxed Long, so callers can pass null; what null selects is left to the
	 * implementation.
	 */
	public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timestamp);

	/**
	 * Astreintes are deleted by a long id with a boolean result, while creation and update each
	 * return a Long.
	 */
	public boolean supprimerAstreinte(long idAstreinte);

	public Long creerAstreinte(Astreinte astreinte);
	
	/**
	 * Spelled udapte, and implementations must use exactly this name to satisfy the interface.
	 */
	public Long udapteAstreinte(Astreinte astreinte);	

	public List<String> listeTypeAstreintes();
	
	public void updateDateModificationAdmin(String donnees);
	
	public List<ConfigurationBean> getListConfigurationPublication();
	
	public void updateConfigurationPublicationBean(ConfigurationBean configuration);
	
	/**
	 * Takes the same int profile id as deleteProfil; users are deleted by int id and vehicle
	 * brands by bean.
	 */
	public int countUsersByProfile(int idProfil);
	
	public void deleteProfil(int idProfil);
	
	public void deleteUtilisateur(int idUser);
	
	public List<Ua> getUas();
	
	public void supprimerMarqueVehicule(MarqueVehicule marque);
	
	public List<Parametre> getParametres();
	
	public void updateParametre(String code, String valeur);

	/**
	 * Implementations must provide both updateUtilisateur overloads; this one adds the
	 * avecColonneAdmin flag.
	 */
	public void updateUtilisateur(PrismCentralUser user, String password, boolean avecColonneAdmin);
	
	/**
	 * The user id is a String here, while deleteUtilisateur takes an int.
	 */
	public void updateUserPassword(String id, String password, boolean hash);
	
	public void updateDestinatairesFonctionsMail(int idListe, HashMap<Integer, HashMap<String, Boolean>> destinataires);
}
