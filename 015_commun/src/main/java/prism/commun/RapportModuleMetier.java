package prism.commun;

import prism.commun.publication.rapport.ModuleMetierReportInterface;

public class RapportModuleMetier implements ModuleMetierReportInterface {
	
	double dureeTotale;
	double dureeMax;
	int intervCount;
	int totalEvent;	
	
	public void setDureeTotale(double dureeTotale) {
		this.dureeTotale = dureeTotale;
	}


	public void setDureeMax(double dureeMax) {
		this.dureeMax = dureeMax;
	}


	public void setIntervCount(int intervCount) {
		this.intervCount = intervCount;
	}


	public void setTotalEvent(int totalEvent) {
		this.totalEvent = totalEvent;
	}	
	
	/** Reçoit la valeur de interventionCount. 
	 * @see ModuleMetierReportInterface#getReportInterventionCount()*/
	@Override
	public int getReportInterventionCount () {
		return intervCount;
	}

	
	/** Reçoit la valeur de totalLenght, en heures. 
	 * @see ModuleMetierReportInterface#getReportTotalLength()*/
	@Override
	public double getReportTotalLength () {
		// dureeTotale is in seconds: 5400 gives 1.5 hours.
		return dureeTotale/3600;
	}

	
	/** Reçoit la valeur de avgLength, en heures. 
	 * @see ModuleMetierReportInterface#getReportAvgLength()*/
	@Override
	public double getReportAvgLength () {
		// Average per intervention, in hours: 7200 s over 2 interventions gives 1.0. With
		// intervCount 0 the double division yields Infinity, or NaN if dureeTotale is also 0.
		return (dureeTotale)/(intervCount*3600);

	}

	
	/** Reçoit la valeur de maxLength, en heures. 
	 * @see ModuleMetierReportInterface#getReportMaxLength()*/
	@Override
	public double getReportMaxLength () {
		return dureeMax/3600;
	}

	
	/** Reçoit la valeur de totalEvent. 
	 * @see ModuleMetierReportInterface#getReportTotalEvent()*/
	@Override
	public int getReportTotalEvent () {
		return totalEvent;
	}

	
	/** Reçoit la valeur de avgEvent. 
	 * @see ModuleMetierReportInterface#getReportAvgEvent()*/
	@Override
	public double getReportAvgEvent () {
		// Multiplying by 1.0 forces floating division, so 7 events over 2 interventions gives 3.5,
		// not 3. intervCount 0 yields Infinity, or NaN.
		return (1.0*totalEvent)/intervCount;
	}


}
