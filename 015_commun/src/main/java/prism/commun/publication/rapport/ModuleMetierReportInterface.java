package prism.commun.publication.rapport;

/**
 * Interface pour gerer les rapports dont les reports sont
 * classés par modules (metiers)
 * Permet d'obtenir l'indicateur de nombre d'intervention par module
 *
 */
public interface ModuleMetierReportInterface {
	/**
	 * Counts are returned as int and lengths and averages as double, so an average may be
	 * fractional.
	 */
	public int getReportInterventionCount();	// Nombre d'intervention sur la tournee
	public double getReportTotalLength();		// longueur totale
	public double getReportAvgLength();			// longueur moyenne
	public double getReportMaxLength();			// longueur maximale
	public int getReportTotalEvent();			// nombre d'evenements pour la tournee 
	public double getReportAvgEvent();			// nombre moyen d'evenements
}
