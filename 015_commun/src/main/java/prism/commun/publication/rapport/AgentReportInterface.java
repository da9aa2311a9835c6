package prism.commun.publication.rapport;

import java.util.List;

import prism.commun.RapportTournee;

/**
 * Agent and its associated tournees
 */
public interface AgentReportInterface {

	/** 
	 * @return la liste des tournees
	 */
	public List<RapportTournee> getReportTournees(); 	
	
	/** 
	 * @return le nom de l'agent
	 */
	public String getReportNom();  //Nom et prénom de l'agent
}
