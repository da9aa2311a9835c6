package prism.commun;

/**
 * Bean for a comment. dateCom, heureCom and dateHeureCom are three independent strings, so setting
 * one never updates the others.
 */
public class CommentaireMCIG {

	private String dateCom;
	private String heureCom;
	private String dateHeureCom;
	private String phrComMcig;
	/**
	 * mcigId and comMcigId are stored separately. Nothing here checks that they belong together.
	 */
	private String mcigId;
	private String comMcigId;
	private String libelleMaincourante;
	private String snm;
	private String erf;
	
	public String getSnm() {
		return snm;
	}

	public void setSnm(String snm) {
		this.snm = snm;
	}

	public String getDateHeureCom() {
		return dateHeureCom;
	}

	public void setDateHeureCom(String dateHeureCom) {
		this.dateHeureCom = dateHeureCom;
	}

	
	/**
	 * @return the dateCom
	 */
	public String getDateCom() {
		return dateCom;
	}

	/**
	 * @param dateCom the dateCom to set
	 */
	public void setDateCom(String dateCom) {
		this.dateCom = dateCom;
	}

	/**
	 * @return the heureCom
	 */
	public String getHeureCom() {
		return heureCom;
	}

	/**
	 * @param heureCom the heureCom to set
	 */
	public void setHeureCom(String heureCom) {
		this.heureCom = heureCom;
	}

	/**
	 * @param phrComMcig the phrComMcig to set
	 */
	public void setPhrComMcig(String phrComMcig) {
		this.phrComMcig = phrComMcig;
	}

	/**
	 * @return the phrComMcig
	 */
	public String getPhrComMcig() {
		return phrComMcig;
	}

	/**
	 * @param mcigId the mcigId to set
	 */
	public void setMcigId(String mcigId) {
		this.mcigId = mcigId;
	}

	/**
	 * @return the mcigId
	 */
	public String getMcigId() {
		return mcigId;
	}

	/**
	 * @param comMcigId the comMcigId to set
	 */
	public void setComMcigId(String comMcigId) {
		this.comMcigId = comMcigId;
	}

	/**
	 * @return the comMcigId
	 */
	public String getComMcigId() {
		return comMcigId;
	}

	/**
	 * @param libelleMaincourante the libelleMaincourante to set
	 */
	public void setLibelleMaincourante(String libelleMaincourante) {
		this.libelleMaincourante = libelleMaincourante;
	}

	/**
	 * @return the libelleMaincourante
	 */
	public String getLibelleMaincourante() {
		return libelleMaincourante;
	}
	

    public void setErf(String erf) {
		this.erf = erf;
	}

	public String getErf() {
		return erf;
	}

	
}
