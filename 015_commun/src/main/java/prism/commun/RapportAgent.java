package prism.commun;

import java.util.ArrayList;
import java.util.List;

import prism.commun.publication.rapport.AgentReportInterface;

/**
 * Agents affichable sur les rapport d'activite
 */
public class RapportAgent extends Utilisateur implements AgentReportInterface {

	/** Reçoit la valeur de tournees. */
	@Override
	public List<RapportTournee> getReportTournees () {
		return tournees;
	}
	private List<RapportTournee> tournees = new ArrayList<>();

	/** Reçoit la valeur de nomAgent. */
	@Override
	public String getReportNom() {
		return getNom();
	}
	
	/** Si l'instance de RapportAgent concerne bien le même agent dans la RapportTournee passés en paramètre*/
	public boolean estConcernePar(RapportTournee rt) {
		
		// Matches when the tournée has the same MSE and this agent's SNA is either of its two
		// agents. A null MSE or a null first agent on the tournée throws NullPointerException.
		if(rt.getMse().equals(getMse()) && 
			(rt.getReportAgent1().equals(getSna()) || (rt.getReportAgent2() != null && rt.getReportAgent2().equals(getSna() )))) {				
			return true;
			
		} else
			
			return false;		
	}
	
	/** Si l'instance de RapportAgent est le même objet qui celui passé en paramètre */
	public boolean equals(RapportAgent o) {
		// This overloads rather than overrides Object.equals, so collections calling
		// equals(Object) never reach it.
		if(o.getMse().equals(getMse()) && o.getSna().equals(getSna())) {
			return true;
		}else
			return false;
	}
	
	public boolean est(String sna, String mse) {
		// A null sna or mse argument returns false through the caught NullPointerException.
		try {
			if(sna.equals(this.getSna()) && mse.equals(this.getMse())) {
				return true;
			} else
				return false;
				
		}catch(NullPointerException e) {
			return false;
		}
	}
}
