package prism.commun;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * Interface de l'Historique
 */
public interface HistoriqueInterface extends Serializable {

	/**
	 * Ajoute une position dans l'historique
	 * 
	 * @param position
	 *            Position a ajouter
	 */
	public void ajouterPosition(PositionGPS position);

	/**
	 * Ajoute un evenement a l'historique
	 * 
	 * @param evenement
	 *            Evenement a ajouter
	 */
	public void ajouterEvenement(Evenement evenement);

	/**
	 * Ajoute un commentaire a l'historique
	 * 
	 * @param commentaire
	 *            Commentaire a ajouter
	 */
	public void ajouterCommentaire(Commentaire commentaire);

	/**
	 * Ajoute une liste d'evenement de vh a l'historique
	 * 
	 * @param evenements
	 *            Evenement a ajouter
	 */
	public void ajouterEvenementVH(Vector<DonneesVH> evenements);

	/**
	 * Retourne la liste des evenements en attente d'etre envoyes
	 * 
	 * @return La liste des evenements non envoyes
	 */
	public Vector getEvenementsNonEnvoyes();

	/**
	 * Retourne la liste des commentaires
	 * 
	 * @return Liste des commentaires
	 */
	public Vector getCommentairesNonEnvoyes();

	/**
	 * Retourne la liste des positions non envoyees
	 * 
	 * @return Liste des positions
	 */
	public Vector getPositionsNonEnvoyees();

	/**
	 * Retourne la liste des evenements de vh non envoyes
	 * 
	 * @return Liste des evenements de vh
	 */
	Vector getVhNonEnvoyes();

	/**
	 * Retourne la liste des patrouilles non envoyees
	 * 
	 * @return Liste des patrouilles
	 */
	public Vector getPatrouillesNonEnvoyees();

	/**
	 * Retourne l'identifiant de la main courante associee
	 * 
	 * @return ID main courante
	 */
	public String getMcigId();

	/**
	 * Retourne la date de debut de mission
	 * 
	 * @return Date
	 */
	public Date getDateDebut();

	/**
	 * Retourne la date de fin de mission
	 * 
	 * @return Date
	 */
	public Date getDateFin();

	/**
	 * Retourne l'utilisateur associe
	 * 
	 * @return utilisateur
	 */
	public Utilisateur getUtilisateur();

	/**
	 * Definit la liste des commentaires non envoyes
	 * 
	 * @param liste
	 *            Liste des commentaires
	 */
	public void setCommentairesNonEnvoyes(Vector liste);

	/**
	 * Definit la liste des evenements non envoyes
	 * 
	 * @param liste
	 *            Liste des evenements
	 */
	public void setEvenementsNonEnvoyes(Vector liste);

	/**
	 * Definit la liste des positions non envoyees
	 * 
	 * @param liste
	 *            Liste des positions
	 */
	public void setPositionsNonEnvoyees(Vector liste);

	/**
	 * Definit vhNonEnvoyes
	 *
	 * @param vhNonEnvoyes
	 *            Liste des evenements de vh
	 */
	public void setVhNonEnvoyes(Vector vhNonEnvoyes);

	/**
	 * Definit la liste des patrouilles non envoyees
	 * 
	 * @param vector
	 *            Liste des patrouilles
	 */
	public void setPatrouillesNonEnvoyees(Vector vector);

	/**
	 * Definit la date de debut de la mission
	 * 
	 * @param date
	 *            Date de debut
	 */
	public void setDateDebut(Date date);

	/**
	 * Definit la date de fin de mission
	 * 
	 * @param date
	 *            Date de fin
	 */
	public void setDateFin(Date date);

	/**
	 * Definit l'identifiant MCIG associe l'historique
	 * 
	 * @param id
	 *            Identifiant mcig
	 */
	public void setMcigId(String id);

	/**
	 * Definit l'utilisateur associe
	 * 
	 * @param utilisateur
	 */
	public void setUtilisateur(Utilisateur utilisateur);

	/**
	 * Cloture la mission
	 */
	public void clore();

}
