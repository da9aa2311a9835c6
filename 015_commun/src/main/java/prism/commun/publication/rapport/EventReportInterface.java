package prism.commun.publication.rapport;

import java.util.List;
import java.util.Vector;

import prism.commun.AttributsEvenement;

/**
 * Event
 */
public interface EventReportInterface {
	
	/**
	 * @return l'identifiant du report
	 */
	String getReportId();									// ID
	/**
	 * Creator, last modifier and closer are the only user fields with setters, so implementations
	 * must keep these three mutable while the rest stay read-only.
	 */
	public String getCreateur();							// Créateur
	public void setCreateur(String createur);				// Définit le Créateur
	public String getModificateur();							// Modificateur (dernier utilisateur ayant modifié le report)
	public void setModificateur(String modificateur); 		// Dernier utilisateur ayant modifié le report
	public String getClotureur();							// Cloture (utilisateur ayant clôturé le report)
	public void setClotureur(String clotureur);				// Utilisateur ayant clôturé le report
	public String getSur();									// Sur
	public String getNomUtilisateur();							// Nom
	public String getCodeVehicule();		 					// Code véhicule
	public String getNomCircuit();		 					// Nom du circuit
	/**
	 * Start and end are split into separate date and hour strings; the interface fixes no format
	 * for either.
	 */
	public String getReportDateDebut();							// Date de début
	public String getReportHeureDebut();							// Heure de début
	public String getReportDateFin();							// Date de fin
	public String getReportHeureFin();							// Heure de fin
	public String getReportType();							// Type
	public String getReportSousType();						// Sous-type
	public String getReportLocalisation();						// Localisation
	public String getReportHierarchisationVoie();						// Hiérarchisation de la voie
	public String getReportMesures();						// Mesures
	public String getReportCommentaire();						// Commentaire
	public List<String> getReportPhotos();						//Photos
	public List<ChampRapport> getReportChampsSupplementaires();	//Champs supplementaires
	/**
	 * Event-specific and common attributes are kept in two separate lists, each replaceable
	 * through its setter; they use Vector, unlike the List getters above.
	 */
	public Vector<AttributsEvenement> getListeAttributsEvenement();
	public Vector<AttributsEvenement> getListeAttributsEvenementCommun();
	public void setListeAttributsEvenement(Vector<AttributsEvenement> value);
	public void setListeAttributsEvenementCommun(Vector<AttributsEvenement> value);
	public List<IntervenantsChantierRapport> getIntervenantsChantier();
}
