package com.normetec.prismcentral.beans;

import java.util.Calendar;
import java.util.List;

/**
 * Bulletin whose date and time strings are filled from the default-zone clock at construction, not
 * when it is saved.
 */
public class BulletinVH implements java.io.Serializable {
	int nbCamionDATI;
	String datetimeSave;
	int id;
	String date;
	String heure;
	String datetime;
	int numSituation;
	String redacteur;
	String nomCT;
	int nbCamion;
	List<TypeAxeVH> typesAxe;
	int nbTypesAxe;
	int typeBulletin=0;

	/**
	 * Builds three strings: date "dd/MM/yyyy", heure "HH:mm", datetime "yyyy/MM/dd HH:mm". Day 5
	 * of month index 2 at 9:07 gives "05/03/…" and "09:07". numSituation starts at 1.
	 */
	public BulletinVH(){
		Calendar cal = Calendar.getInstance();
		String jour =  Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
		if (jour.length() < 2){jour = "0" + jour;}
		// Calendar.MONTH counts from 0, hence the +1 before padding.
		String mois = Integer.valueOf(cal.get(Calendar.MONTH)+1).toString();
		if (mois.length() < 2){mois = "0" + mois;}
		this.date =jour+ "/" + mois +"/"+ cal.get(Calendar.YEAR);
		String heures = Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)).toString();
		if (heures.length() < 2){heures = "0" + heures;}
		String minute = Integer.valueOf(cal.get(Calendar.MINUTE)).toString();
		if (minute.length() < 2){minute = "0" + minute;}
		this.heure = heures + ":" + minute;
		
		this.datetime = cal.get(Calendar.YEAR)+"/"+mois+"/"+jour+" "+heures+":"+minute;
		this.numSituation=1;
	}
	/**
	 * The argument only chooses numSituation, 1 for a non-empty name and 0 for null or empty; the
	 * nomCT field stays unset until setNomCT.
	 */
	public BulletinVH(String nomCT){
		Calendar cal = Calendar.getInstance();
		String jour =  Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
		if (jour.length() < 2){jour = "0" + jour;}
		String mois = Integer.valueOf(cal.get(Calendar.MONTH)+1).toString();
		if (mois.length() < 2){mois = "0" + mois;}
		this.date =jour+ "/" + mois +"/"+ cal.get(Calendar.YEAR);
		String heures = Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)).toString();
		if (heures.length() < 2){heures = "0" + heures;}
		String minute = Integer.valueOf(cal.get(Calendar.MINUTE)).toString();
		if (minute.length() < 2){minute = "0" + minute;}
		this.heure = heures + ":" + minute;
		
		this.datetime = cal.get(Calendar.YEAR)+"/"+mois+"/"+jour+" "+heures+":"+minute;
		if (nomCT!=null && !nomCT.equals("")){
			this.numSituation=1;
		}else{
			this.numSituation=0;
		}
	}
	
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * @return the heure
	 */
	public String getHeure() {
		return heure;
	}
	/**
	 * @param heure the heure to set
	 */
	public void setHeure(String heure) {
		this.heure = heure;
	}
	
	/**
	 * @return the numSituation
	 */
	public int getNumSituation() {
		return numSituation;
	}
	/**
	 * @param numSituation the numSituation to set
	 */
	public void setNumSituation(int numSituation) {
		this.numSituation = numSituation;
	}
	/**
	 * @return the redacteur
	 */
	public String getRedacteur() {
		return redacteur;
	}
	/**
	 * @param redacteur the redacteur to set
	 */
	public void setRedacteur(String redacteur) {
		this.redacteur = redacteur;
	}
	/**
	 * @return the nomCT
	 */
	public String getNomCT() {
		return nomCT;
	}
	/**
	 * @param nomCT the nomCT to set
	 */
	public void setNomCT(String nomCT) {
		this.nomCT = nomCT;
	}
	/**
	 * @return the nbCamion
	 */
	public int getNbCamion() {
		return nbCamion;
	}
	/**
	 * @param nbCamion the nbCamion to set
	 */
	public void setNbCamion(int nbCamion) {
		this.nbCamion = nbCamion;
	}
	
	/**
	 * @return the typesAxe
	 */
	public List<TypeAxeVH> getTypesAxe() {
		return typesAxe;
	}
	/**
	 * @param typesAxe the typesAxe to set
	 */
	public void setTypesAxe(List<TypeAxeVH> typesAxe) {
		this.typesAxe = typesAxe;
	}
	
	/**
	 * @param indexTypeAxe the index of the typeAxe
	 * @return the typeAxe at this index
	 */
	public TypeAxeVH getTypeAxe(int indexTypeAxe) {
		// Throws if typesAxe is null or the index is outside its size; nbTypesAxe is not
		// consulted.
		return this.typesAxe.get(indexTypeAxe);
	}
	/**
	 * @return the nbTypesAxe
	 */
	public int getNbTypesAxe() {
		// Stored value, not kept in step with typesAxe.size().
		return nbTypesAxe;
	}
	/**
	 * @param nbTypesAxe the nbTypesAxe to set
	 */
	public void setNbTypesAxe(int nbTypesAxe) {
		this.nbTypesAxe = nbTypesAxe;
	}
	/**
	 * @return the typeBulletin
	 */
	public int getTypeBulletin() {
		return typeBulletin;
	}
	/**
	 * @param typeBulletin the typeBulletin to set
	 */
	public void setTypeBulletin(int typeBulletin) {
		this.typeBulletin = typeBulletin;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getNbCamionDATI() {
		return nbCamionDATI;
	}
	public void setNbCamionDATI(int nbCamionDATI) {
		this.nbCamionDATI = nbCamionDATI;
	}
	public String getDatetimeSave() {
		return datetimeSave;
	}
	public void setDatetimeSave(String datetimeSave) {
		this.datetimeSave = datetimeSave;
	}
}
