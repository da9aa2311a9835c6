package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;

import java.util.List;

/**
 * DAOException is thrown here without a throws clause elsewhere, so it is unchecked. Methods that
 * do not declare it may still throw it.
 */
public interface IUserDAO {

	/**
	 * Permet de connecter l'utilisateur en vérifiant son login et son mot de
	 * passe.
	 */
	PrismCentralUser login(String login, String mdp) throws DAOException;

	/**
	 * Rechercher les utilisateurs de la délégation en fonction du superviseur
	 */
	List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser prismCentral) throws DAOException;
	
	/**
	 * Rechercher les utilisateurs du centre de gestion en fonction du superviseur
	 */
	List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser prismCentral) throws DAOException;

	/**
	 * Rechercher un utilisateur par son login
	 */
	PrismCentralUser rechercheUtilisateurParLogin(String login);

	/**
	 * Rechercher les utilisateurs embarqués de la base de données centrale
	 */
	List<Utilisateur> rechercheToutUtilisateurEmbarque() throws DAOException;

	List<Profil> getProfils();

	/**
	 * Takes no password, so any credential check is not done through this signature.
	 */
	PrismCentralUser loginLDAP(String login);

	/**
	 * Lets the caller choose between login and loginLDAP for a given login.
	 */
	String getUserConnectionType(String login);
    
    
}
