package prism.commun.publication.rapport;

import java.util.List;

/**
 * Interface permettant de renvoyer les données d'une tournée
 */
public interface TourneeReportInterface {

	/**
	 * @return l'identifiant du report
	 */
	String getReportId();									// ID
	/** @return la liste des evenements d'une tournee*/
	List<? extends EventReportInterface> getReportEvent();	// Liste des evenements d'une tournee
	/** la liste des agents */
	String getReportAgentList();					// Liste des agents
	/** @return la date de la tournee */
	String getReportDate();									// Date
	/** @return l'heure du debut du report */
	String getReportBeginHour();									// Heure de debut
	/** @return l'heure de fin de report */
	String getReportEndHour();									// Heure de fin
	/** @return la longueur du report */
	double getReportLenght();								// Total de report
	/**VH ? */
	boolean isVH();											// vh ?
	/**
	 * Report type as a display label; the interface fixes no set of values for it.
	 */
	String getLibelleTypeReport();
}
