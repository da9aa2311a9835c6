package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Bean for one troncon row of a statistics dashboard. Dates are kept as epoch milliseconds, with
 * -1 meaning absent.
 */
public class SyntheseTableauBordStatistiqueSchemaRoutierBean {

	protected String idTroncon;
	protected String nomTroncon;
	protected int frequence;
	protected int frequenceMin;
	protected String dateHeurePassage;
	protected int pourcentage;
	protected String[] idPatrouilles;
	protected String nomCircuit;
	protected String prDebut;
	protected String absPrDebut;
	protected String prFin;
	protected String absPrFin;
	protected String centre;
	protected String delegation;
	/**
	 * Coordinate lists are kept by reference. Both stay null unless given to the constructor or a
	 * setter.
	 */
	protected Vector<double[]> xs = null;
	protected Vector<double[]> ys = null;
	protected int nbPatrouilles;
	protected long dateDernierPassage;
	protected long dateMaj;
	protected String niveauExploitation;
	protected int longueur;
	protected int distanceCumulee;
	private Map parametres;

	public SyntheseTableauBordStatistiqueSchemaRoutierBean(String idTroncon, String nomTroncon, int pourcentage,
			int frequenceMin, String[] idPatrouilles, Date dernierPassage, Date dateMaj, Vector<double[]> xs,
			Vector<double[]> ys, String prDebut, String absDebut, String prFin, String absFin,
			String nomCircuitOuCentre, String delegation, String centre, String niveauExploitation, int longueur) {
		// Delegates with distanceCumulee set to -1, so rows built through this constructor carry
		// -1 there rather than 0.
		this(idTroncon, nomTroncon, pourcentage, frequenceMin, idPatrouilles, dernierPassage, dateMaj, xs, ys, prDebut,
				absDebut, prFin, absFin, nomCircuitOuCentre, delegation, centre, niveauExploitation, longueur, -1);
	}

	public SyntheseTableauBordStatistiqueSchemaRoutierBean(String idTroncon, String nomTroncon, int pourcentage,
			int frequenceMin, String[] idPatrouilles, Date dernierPassage, Date dateMaj, Vector<double[]> xs,
			Vector<double[]> ys, String prDebut, String absDebut, String prFin, String absFin,
			String nomCircuitOuCentre, String delegation, String centre, String niveauExploitation, int longueur,
			int distanceCumulee) {

		this.idTroncon = idTroncon;
		this.nomTroncon = nomTroncon;
		this.frequenceMin = frequenceMin;
		this.pourcentage = pourcentage;
		this.idPatrouilles = idPatrouilles;
		this.xs = xs;
		this.ys = ys;
		this.prDebut = prDebut;
		this.absPrDebut = absDebut;
		this.prFin = prFin;
		this.absPrFin = absFin;
		// The nomCircuitOuCentre argument is stored in nomCircuit, while centre is set from its
		// own argument.
		this.nomCircuit = nomCircuitOuCentre;
		// null becomes -1 here, and the getter turns -1 back into null. So a Date whose getTime()
		// is exactly -1 reads back as absent: new Date(-1) in gives getDateDernierPassage() ==
		// null.
		this.dateDernierPassage = dernierPassage != null ? dernierPassage.getTime() : -1;
		this.dateMaj = dateMaj != null ? dateMaj.getTime() : -1;
		this.delegation = delegation;
		this.centre = centre;
		this.niveauExploitation = niveauExploitation;
		this.longueur = longueur;
		this.distanceCumulee = distanceCumulee;
		// frequence, dateHeurePassage and nbPatrouilles are not set here and keep their defaults
		// of 0 or null.
		this.parametres = new HashMap();

	}

	/**
	 * @return the idTroncon
	 */
	public String getIdTroncon() {
		return idTroncon;
	}

	/**
	 * @param idTroncon
	 *            the idTroncon to set
	 */
	public void setIdTroncon(String idTroncon) {
		this.idTroncon = idTroncon;
	}

	/**
	 * @return the nomTroncon
	 */
	public String getNomTroncon() {
		return nomTroncon;
	}

	/**
	 * @param nomTroncon
	 *            the nomTroncon to set
	 */
	public void setNomTroncon(String nomTroncon) {
		this.nomTroncon = nomTroncon;
	}

	/**
	 * @return the frequence
	 */
	public int getFrequence() {
		return frequence;
	}

	/**
	 * @param frequence
	 *            the frequence to set
	 */
	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}

	/**
	 * @return the frequenceMin
	 */
	public int getFrequenceMin() {
		return frequenceMin;
	}

	/**
	 * @param frequenceMin
	 *            the frequenceMin to set
	 */
	public void setFrequenceMin(int frequenceMin) {
		this.frequenceMin = frequenceMin;
	}

	/**
	 * @return the dateHeurePassage
	 */
	public String getDateHeurePassage() {
		return dateHeurePassage;
	}

	/**
	 * @param dateHeurePassage
	 *            the dateHeurePassage to set
	 */
	public void setDateHeurePassage(String dateHeurePassage) {
		this.dateHeurePassage = dateHeurePassage;
	}

	/**
	 * @return the pourcentage
	 */
	public int getPourcentage() {
		return pourcentage;
	}

	/**
	 * @param pourcentageParcouru
	 *            the pourcentage to set
	 */
	public void setPourcentage(int pourcentageParcouru) {
		this.pourcentage = pourcentageParcouru;
	}

	/**
	 * @return the idPatrouilles
	 */
	public String[] getIdPatrouilles() {
		return idPatrouilles;
	}

	/**
	 * @param idPatrouilles
	 *            the idPatrouilles to set
	 */
	public void setIdPatrouilles(String[] idPatrouilles) {
		this.idPatrouilles = idPatrouilles;
	}

	/**
	 * @return the xs
	 */
	public Vector<double[]> getXs() {
		return xs;
	}

	/**
	 * @param xs
	 *            the xs to set
	 */
	public void setXs(Vector<double[]> xs) {
		this.xs = xs;
	}

	/**
	 * @return the ys
	 */
	public Vector<double[]> getYs() {
		return ys;
	}

	/**
	 * @param ys
	 *            the ys to set
	 */
	public void setYs(Vector<double[]> ys) {
		this.ys = ys;
	}

	/**
	 * 
	 * @return the number of idPatrouilles
	 */

	public int getNbPatrouilles() {
		// The count is derived from idPatrouilles: ["a","b"] gives 2, and null gives 0.
		return idPatrouilles != null ? idPatrouilles.length : 0;
	}

	/**
	 * @param nbPatrouilles
	 *            the nbPatrouilles to set
	 */
	public void setNbPatrouilles(int nbPatrouilles) {
		this.nbPatrouilles = nbPatrouilles;
	}

	/**
	 * @return the nomCircuit
	 */
	public String getNomCircuit() {
		return nomCircuit;
	}

	/**
	 * @param nomCircuit
	 *            the nomCircuit to set
	 */
	public void setNomCircuit(String nomCircuit) {
		this.nomCircuit = nomCircuit;
	}

	/**
	 * @return the prDebut
	 */
	public String getPrDebut() {
		return prDebut;
	}

	/**
	 * @param prDebut
	 *            the prDebut to set
	 */
	public void setPrDebut(String prDebut) {
		this.prDebut = prDebut;
	}

	/**
	 * @return the absPrDebut
	 */
	public String getAbsPrDebut() {
		return absPrDebut;
	}

	/**
	 * @param absPrDebut
	 *            the absPrDebut to set
	 */
	public void setAbsPrDebut(String absPrDebut) {
		this.absPrDebut = absPrDebut;
	}

	/**
	 * @return the prFin
	 */
	public String getPrFin() {
		return prFin;
	}

	/**
	 * @param prFin
	 *            the prFin to set
	 */
	public void setPrFin(String prFin) {
		this.prFin = prFin;
	}

	/**
	 * @return the absPrFin
	 */
	public String getAbsPrFin() {
		return absPrFin;
	}

	/**
	 * @param absPrFin
	 *            the absPrFin to set
	 */
	public void setAbsPrFin(String absPrFin) {
		this.absPrFin = absPrFin;
	}

	/**
	 * @return the centre
	 */
	public String getCentre() {
		return centre;
	}

	/**
	 * @param centre
	 *            the centre to set
	 */
	public void setCentre(String centre) {
		this.centre = centre;
	}

	/**
	 * @return the delegation
	 */
	public String getDelegation() {
		return delegation;
	}

	/**
	 * @param delegation
	 *            the delegation to set
	 */
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getPrAbsDebut() {
		// Joins the PR and its abscissa with a plus: "12" and "350" give "12+350". A null part
		// prints as "null".
		return prDebut + "+" + absPrDebut;
	}

	public String getPrAbsFin() {
		return prFin + "+" + absPrFin;

	}

	public Date getDateMaj() {
		// Returns a new Date on each call, so changing the result does not alter this bean.
		return dateMaj != -1 ? new Date(dateMaj) : null;
	}

	/**
	 * Takes epoch milliseconds. Passing -1 makes getDateMaj return null.
	 */
	public void setDateMaj(long dateMaj) {
		this.dateMaj = dateMaj;
	}

	/**
	 * Same convention: -1 makes getDateDernierPassage return null.
	 */
	public void setDateDernierPassage(long dateDernierPassage) {
		this.dateDernierPassage = dateDernierPassage;
	}

	public Date getDateDernierPassage() {
		return dateDernierPassage != -1 ? new Date(dateDernierPassage) : null;
	}

	public String getNiveauExploitation() {
		return niveauExploitation;
	}

	public void setNiveauExploitation(String niveauExploitation) {
		this.niveauExploitation = niveauExploitation;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public int getDistanceCumulee() {
		return distanceCumulee;
	}

	public void setDistanceCumulee(int distanceCumulee) {
		this.distanceCumulee = distanceCumulee;
	}

	/**
	 * Raw HashMap: any key, null included, is accepted. A second put with an equal key replaces
	 * the earlier value.
	 */
	public void addParamater(Object k, Object v) {
		parametres.put(k, v);
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object getParametres(Object k) {
		return parametres.get(k);
	}
}
