package prism.commun;

import java.util.List;

import prism.commun.publication.rapport.TourneeReportInterface;

/**
 * Tournees affichables sur les rapport d'activité
 */
public class RapportTournee extends Patrouille implements TourneeReportInterface {
	
	/**
	 * Serialization version identifier. Changing it makes streams written with the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 8365144012231504339L;
	
	// Informations présentes dans la requete de rapport :
	
	private String reportAgent1 = null;
	/**
	 * RapportAgent.estConcernePar compares both agent codes with an agent's SNA and reads
	 * reportAgent1 first, so it throws while reportAgent1 is null.
	 */
	private String reportAgent2 = null;
	/**
	 * RapportAgent compares this value with the agent's MSE and throws NullPointerException while
	 * it is unset.
	 */
	private String mse;
	private String reportBeginHour = null;
	private String reportDate = null;
	private String reportEndHour = null;
	private String libelleTypeReport = null;
	/**
	 * Stays null until set; getReportEvent then returns null, not an empty list.
	 */
	private List<EvenementAdmin> reportEvent = null;
	private String reportId = null;
	/**
	 * Spelled like the getReportLenght getter it overrides, so renaming one requires renaming the
	 * other.
	 */
	private double reportLenght = 0;
	private boolean VH = false;

	/** Détermine la valeur de reportAgent1.
	@param reportAgent La nouvelle valeur de reportAgent. */
	@SuppressWarnings("hiding")
	public void setReportAgent1 (String reportAgent) {
		this.reportAgent1 = reportAgent;
	}
	/** Détermine la valeur de reportAgent2.
	@param reportAgent La nouvelle valeur de reportAgent. */
	@SuppressWarnings("hiding")
	public void setReportAgent2 (String reportAgent) {
		this.reportAgent2 = reportAgent;
	}
	
	
	/** Détermine la valeur de BeginHour. */
	@SuppressWarnings("hiding")
	public void setReportBeginHour (String reportBeginHour) {
		this.reportBeginHour = reportBeginHour;
	}
	
	/** Détermine la valeur de reportDate. */
	@SuppressWarnings("hiding")
	public void setReportDate (String reportDate) {
		this.reportDate = reportDate;
	}
	
	/** Détermine la valeur de EndHour. */
	@SuppressWarnings("hiding")
	public void setReportEndHour (String reportEndHour) {
		this.reportEndHour = reportEndHour;
	}
	
	/** Détermine la valeur de reportEvent. */
	@SuppressWarnings("hiding")
	public void setReportEvent (List<EvenementAdmin> reportEvent) {
		// Keeps the caller's list as is. Later changes to that list show through getReportEvent.
		this.reportEvent = reportEvent;
	}
	
	/** Détermine la valeur de reportId. */
	@SuppressWarnings("hiding")
	public void setReportId (String reportId) {
		this.reportId = reportId;
	}
	
	/** Détermine la valeur de reportLenght. */
	@SuppressWarnings("hiding")
	public void setReportLenght (double reportLenght) {
		this.reportLenght = reportLenght;
	}
	
	/** Détermine la valeur de VH. */
	@SuppressWarnings("hiding")
	public void setVH (boolean VH) {
		this.VH = VH;
	}
	
	
	// Getters --------------------------------------------------------
	
	/** Reçoit la liste des agents, séparés par un tiret. 
	 * @see TourneeReportInterface#getReportAgentList()*/
	@Override
	public String getReportAgentList () {
		// A null agent is rendered as the text "null": with only agent1 "A12" set, this returns
		// "A12-null".
		return reportAgent1+"-"+reportAgent2;
	}
	
	/** Reçoit la valeur du premier agent. */
	public String getReportAgent1 () {
		return reportAgent1;
	}
	
	/** Reçoit la valeur du second agent. */
	public String getReportAgent2 () {
		return reportAgent2;
	}
	
	/** Reçoit la valeur de l'heure de début. 
	 * @see TourneeReportInterface#getReportBeginHour()*/
	@Override
	public String getReportBeginHour () {
		return reportBeginHour;
	}
	
	/** Reçoit la date de la tournée. 
	 * @see TourneeReportInterface#getReportDate()*/
	@Override
	public String getReportDate () {
		return reportDate;
	}
	
	/** Reçoit l'heure de fin de la tournée. 
	 * @see TourneeReportInterface#getReportEndHour()*/
	@Override
	public String getReportEndHour () {
		return reportEndHour;
	}
	
	/** Reçoit la liste des évenement de la tournée. 
	 * @see TourneeReportInterface#getReportEvent()*/
	@Override
	public List<EvenementAdmin> getReportEvent () {
		return reportEvent;
	}
	
	/** Reçoit la valeur de l'id de la tournée.
	 * @see TourneeReportInterface#getReportId()*/
	@Override
	public String getReportId() {
		return reportId;
	}
	
	/** Reçoit la valeur du longueur parcourru.
	 * @see TourneeReportInterface#getReportLenght()*/
	@Override
	public double getReportLenght () {
		return reportLenght;
	}
	
	/** Reçoit la valeur de VH.
	 * @see TourneeReportInterface#isVH()*/
	@Override
	public boolean isVH () {
		return VH;
	}
	
	/** Détermine la valeur de MSE.
	@param mse La nouvelle valeur de mse. */
	@SuppressWarnings("hiding")
	public void setMse(String mse) {
		this.mse = mse;
	}
	
	/** Reçoit la valeur de MSE. */
	public String getMse() {
		return mse;
	}
	
	/** Reçoit le libellé du type de report.
	 * @see TourneeReportInterface#getLibelleTypeReport()*/
	@Override
	public String getLibelleTypeReport() {
		// Null until setLibelleTypeReport is called.
		return this.libelleTypeReport;		
	}
	
	/** Détermine le libellé du type de report.
	@param libelle La nouvelle valeur du libellé. */
	@SuppressWarnings("hiding")
	public void setLibelleTypeReport(String libelle) {
		this.libelleTypeReport = libelle;
	}
	
	
}
