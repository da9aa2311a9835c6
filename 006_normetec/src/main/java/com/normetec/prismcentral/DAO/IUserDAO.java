/*
 * Declares user lookups. They cover authentication by login and password, searches returning
 * PrismCentralUser lists that declare DAOException, and a single lookup by login that declares no
 * exception. The rest return a list of Utilisateur and the list of Profil.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;

import java.util.List;

public interface IUserDAO {

    PrismCentralUser login(String login, String password) throws DAOException;

    List<PrismCentralUser> rechercheToutUtilisateur() throws DAOException;

    List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser user) throws DAOException;

    List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser user) throws DAOException;

    PrismCentralUser rechercheUtilisateurParLogin(String login);

    List<Utilisateur> rechercheToutUtilisateurEmbarque() throws DAOException;

    List<Profil> getProfils();

}
