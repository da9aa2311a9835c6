/*
 * Holds the state of one road segment, building on the inherited segment data and the IDonneeVH
 * contract. It keeps a current state code, the previous code in cch2, update dates, crossings,
 * geometry, and text descriptors that start at "NR". The single status field backs the Status,
 * Code and Cch accessor pairs, so a write through any of them changes all three. calculerTendance
 * and estMisAJour both compare status with cch2: one writes a trend into tendanceCC, the other
 * decides whether the segment counts as updated.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTendanceCC;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTypeCCH;
import com.normetec.prismandroid.model.IDonneeVH;

import java.util.Date;
import java.util.Vector;

public class BarreauVH extends com.normetec.prismandroid.model.Troncon implements IDonneeVH{

	private static final long serialVersionUID = 4282508631910711021L;
	private static String SENS_POSITIF = "positif";
	private static String SENS_NEGATIF = "negatif";
	/**
	 * Same text as the default of sens; estSensUnique compares against this constant.
	 */
	private static String SENS_DOUBLE = "les 2 sens";
	/**
	 * Also read and written through getIdParent and setIdParent, so the group and parent ids are
	 * one value.
	 */
	private String idGroupe;
	/** Main courante (MCIG) de la dernière mise à jour */
	private String mcig;
	private String tronconID;
	private String libelle;
	/**
	 * Shared by getStatus, getCode and getCch and their setters; calculerTendance and estMisAJour
	 * compare it with cch2.
	 */
	private String status;
	private Date majDate;
	private Date majDateServeur;
	private String croisement1;
	private String croisement2;
	private String delegation;
	private String centre;
	private String idPatrouilleur;
	/**
	 * Previous state code; null or "" makes estMisAJour report not updated in the simple mode.
	 */
	private String cch2;//Ancienne configuration
	/**
	 * Stays -1 until a partner id is set.
	 */
	private int majIdPartenaire = -1;

	/**
	 * xs and ys stay null until a setter or the first addGeomX/addGeomY call creates them; each
	 * entry is one array of coordinates.
	 */
	private Vector<double[]> xs;
	private Vector<double[]> ys;

	/**
	 * The descriptor fields from here start as "NR" until a value is set.
	 */
	private String tendanceCC = "NR";
	private String traitement = "NR";
	private String meteo = "NR";
	private String commentaire;
	private String commentaireInterne;
	private String equipements = "NR";
	private String etatChaussee = "NR";
	private String temperature = "NR";
	private String vent = "NR";
	/**
	 * Starts equal to SENS_DOUBLE, so a new instance is two-way for estSensUnique.
	 */
	private String sens = "les 2 sens";
	private int duree=2;

	private boolean publie = false;

	/** Boolean en saisie avancé */
	private boolean misAJour = false;

	public boolean isPublie() {
		return publie;
	}

	public void setPublie(boolean publie) {
		this.publie = publie;
	}

	public BarreauVH() {
	}

	public String getIdParent() {
		return this.idGroupe;
	}

	public void setIdParent(String idParent) {
		this.idGroupe = idParent;
	}

	public String getLibelle() {
		return this.libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	/**
	 * Returns the status field, so code, status and cch are one value.
	 */
	public String getCode() {
		return this.status;
	}

	public void setCode(String code) {
		this.status = code;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getMajDate() {
		return this.majDate;
	}

	public void setMajDate(Date majDate) {
		this.majDate = majDate;
	}

	public String getIdGroupe() {
		return this.idGroupe;
	}

	public void setIdGroupe(String idGroupe) {
		this.idGroupe = idGroupe;
	}

	public String getCroisement1() {
		return this.croisement1;
	}

	public void setCroisement1(String croisement1) {
		this.croisement1 = croisement1;
	}

	public String getCroisement2() {
		return this.croisement2;
	}

	public void setCroisement2(String croisement2) {
		this.croisement2 = croisement2;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getIdPatrouilleur() {
		return idPatrouilleur;
	}

	public void setIdPatrouilleur(String idPatrouilleur) {
		this.idPatrouilleur = idPatrouilleur;
	}

	public Vector<double[]> getXs() {
		return this.xs;
	}

	public void setXs(Vector<double[]> xs) {
		this.xs = xs;
	}

	public Vector<double[]> getYs() {
		return this.ys;
	}

	public void setYs(Vector<double[]> ys) {
		this.ys = ys;
	}

	@Override
	public String getCch2() {
		return this.cch2;
	}
	
	@Override
	public void setCch2(String cch2) {
		this.cch2 = cch2;
	}


	@Override
	public String getCch() {
		return this.status;
	}


	@Override
	public void setCch(String cch) {
		this.status = cch;
	}

	/** Définit si l'objet a déjà été mis à jour dans la période */
	public boolean estMisAJour(boolean saisieVHAvance) {
		
		// Simple mode counts the segment as updated only when cch2 is non-empty and differs from
		// status, e.g. status "C2" with cch2 "C1" gives true, and cch2 "" gives false. Advanced
		// mode instead returns the flag set through setMisAJour.
		if(!saisieVHAvance){
			if (this.cch2 != null && !this.cch2.equals("")) {
				if (!this.status.equals(this.cch2))
					return true;
			}
			return false;		
		}
			
		return this.misAJour;
	}

	public Date getMajDateServeur() {
		return majDateServeur;
	}

	public void setMajDateServeur(Date majDateServeur) {
		this.majDateServeur = majDateServeur;
	}

	public void addGeomX(double[] x) {
		// The vector is created on first use, and arrays are appended in call order.
		if (xs == null)
			xs = new Vector<double[]>();
		xs.add(x);
	}

	public void addGeomY(double[] y) {
		if (ys == null)
			ys = new Vector<double[]>();
		ys.add(y);
	}

	public int getMajIdPartenaire() {
		return majIdPartenaire;
	}

	public void setMajIdPartenaire(int majIdPartenaire) {
		this.majIdPartenaire = majIdPartenaire;
	}

	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append("Troncon: ").append(this.tronconID).append("\n\t");
		info.append("Status: ").append(this.status).append("\n\t");
		info.append("Maj: ").append(this.majDate).append("\n\t");
	
		// x and y are not declared in this class, so they come from the superclass and close the
		// tronconID, status and date lines.
		info.append(x).append(" / ").append(y);
		return info.toString();
	}

	@Override
	public String getTronconID() {
		return tronconID;
	}

	@Override
	public void setTronconID(String tronconId) {
		this.tronconID = tronconId;
	}

	@Override
	public String getTendanceCC() {
		return tendanceCC;
	}

	@Override
	public void setTendanceCC(String tendanceCC) {
		this.tendanceCC = tendanceCC;
	}

	@Override
	public String getTraitement() {
		return traitement;
	}

	@Override
	public void setTraitement(String traitement) {
		this.traitement = traitement;
	}

	@Override
	public String getMeteo() {
		return meteo;
	}

	@Override
	public void setMeteo(String meteo) {
		this.meteo = meteo;
	}

	@Override
	public String getCommentaire() {
		return commentaire;
	}

	@Override
	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	@Override
	public String getEquipements() {
		return equipements;
	}

	@Override
	public void setEquipements(String equipements) {
		this.equipements = equipements;
	}

	@Override
	public String getEtatChaussee() {
		return etatChaussee;
	}

	@Override
	public void setEtatChaussee(String etat_chaussee) {
		this.etatChaussee = etat_chaussee;
	}

	@Override
	public String getTemperature() {
		return temperature;
	}

	@Override
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	@Override
	public String getVent() {
		return vent;
	}

	@Override
	public void setVent(String vent) {
		this.vent = vent;
	}

	@Override
	public String getCommentaireInterne() {
		return commentaireInterne;
	}

	@Override
	public void setCommentaireInterne(String commentaire_interne) {
		this.commentaireInterne = commentaire_interne;
	}

	@Override
	public String getSens() {
		return sens;
	}

	@Override
	public void setSens(String sens) {
		this.sens = sens;
	}

	@Override
	public int getDuree() {
		return duree;
	}

	@Override
	public void setDuree(int duree) {
		this.duree = duree;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	
	/** Déduit la tendance en comparant l'état courant (cch) à l'état précédent (cch2) */
	public void calculerTendance(){
		// Equal codes give EGAL; otherwise the code ranks NR, C1, C2, C3 and gives PLUS when the
		// current code ranks above the previous one. For example, current C1 with previous NR
		// gives PLUS, and current C1 with previous C3 gives MOINS. A current NR always gives
		// MOINS, and a current value outside the four gives PLUS.
		if(getCch().equals(getCch2()))
			setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
		else{
			if( EnumVHTypeCCH.NR.getValue().equals(getCch()))
				setTendanceCC(EnumVHTendanceCC.MOINS.getValue());
			else if( EnumVHTypeCCH.C1.getValue().equals(getCch())){
				if( EnumVHTypeCCH.NR.getValue().equals(getCch2()))
					setTendanceCC(EnumVHTendanceCC.PLUS.getValue());
				else
					setTendanceCC(EnumVHTendanceCC.MOINS.getValue());
			}
			else if( EnumVHTypeCCH.C2.getValue().equals(getCch())){
				if( EnumVHTypeCCH.NR.getValue().equals(getCch2()) ||
						EnumVHTypeCCH.C1.getValue().equals(getCch2()))
					setTendanceCC(EnumVHTendanceCC.PLUS.getValue());
				else
					setTendanceCC(EnumVHTendanceCC.MOINS.getValue());
			}				
			else if( EnumVHTypeCCH.C3.getValue().equals(getCch())){
				// For C3, any previous value other than NR, C1 or C2 gives MOINS, including values
				// outside the ranked four.
				if( EnumVHTypeCCH.NR.getValue().equals(getCch2()) ||
						EnumVHTypeCCH.C1.getValue().equals(getCch2())||
						EnumVHTypeCCH.C2.getValue().equals(getCch2()))
					setTendanceCC(EnumVHTendanceCC.PLUS.getValue());
				else
					setTendanceCC(EnumVHTendanceCC.MOINS.getValue());
			}
			else
				setTendanceCC(EnumVHTendanceCC.PLUS.getValue());
		}
	}

	public String[] toStringArray() {
		// Two entries in fixed order: index 0 is tronconID and index 1 is status.
		String[] valeurs = new String[2]; 
		valeurs[0] = this.tronconID;
		valeurs[1] = this.status;
		return valeurs;
	}

	public void setMisAJour(boolean misAJour) {
		this.misAJour = misAJour;
	}

	public boolean estSensUnique(){
		// Any text other than exactly "les 2 sens" counts as one-way, including "positif" and
		// "negatif".
		return !sens.equals(SENS_DOUBLE);
	}

	
	

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}
}
