/*
 * Flat, mutable record of one event that holds its identifier, text fields, a numeric state,
 * location references, display labels and a list of Coordonnees. Every field is set and read
 * through plain accessors with no validation. The fields have package-private access, so other
 * classes in prism.services.beans can read and write them directly without going through the
 * setters. Primitive fields start at 0 and object fields at null until they are set.
 */
package prism.services.beans;

import java.util.Vector;

public class EvenementSimplifie {
	
	long kEventId;
	String dob;
	String end;
	/**
	 * The numeric state is an int, while the flags traite, lu and publie below are held as
	 * strings.
	 */
	int etat;
	String mse;
	String phr;
	double que;
	String sna;
	String sta;
	String sto;
	String sur;
	double x;
	double y;
	
	/**
	 * Start and end references are kept as strings and paired with the int values in the next two
	 * fields.
	 */
	String prDeb;
	String prFin;
	int distancePrDeb;
	int distancePrFin;
	int sens;
	String route;
	String commune;
	/**
	 * Status flags are stored as String rather than boolean, so callers compare text values, and
	 * an unset flag is null.
	 */
	String publie;
	String natureLibelle;
	String descriptionNatureLibelle;
	String traite;
  String lu;

	/**
	 * The setter stores the caller's Vector and the getter returns that same instance, so a change
	 * made on either side is shared; it is null until set.
	 */
	Vector<Coordonnees> listeCoordonnees;
	String emetteur;
	String delegation;
	
  public String getTraite() {
    return traite;
  }
  public void setTraite(String traite) {
    this.traite = traite;
  }
  public String getEmetteur() {
    return emetteur;
  }
  public void setEmetteur(String emetteur) {
    this.emetteur = emetteur;
  }
  public String getDelegation() {
    return delegation;
  }
  public void setDelegation(String delegation) {
    this.delegation = delegation;
  }
  /**
   * The accessors use the KEventId capitalisation, so JavaBeans introspection sees the property as
   * KEventId rather than kEventId.
   */
  public long getKEventId() {
    return kEventId;
  }
  public void setKEventId(long eventId) {
    kEventId = eventId;
  }
  public String getDob() {
    return dob;
  }
  public void setDob(String dob) {
    this.dob = dob;
  }
  public String getEnd() {
    return end;
  }
  public void setEnd(String end) {
    this.end = end;
  }
  public int getEtat() {
    return etat;
  }
  public void setEtat(int etat) {
    this.etat = etat;
  }
  public String getMse() {
    return mse;
  }
  public void setMse(String mse) {
    this.mse = mse;
  }
  public String getPhr() {
    return phr;
  }
  public void setPhr(String phr) {
    this.phr = phr;
  }
  public double getQue() {
    return que;
  }
  public void setQue(double que) {
    this.que = que;
  }
  public String getSna() {
    return sna;
  }
  public void setSna(String sna) {
    this.sna = sna;
  }
  public String getSta() {
    return sta;
  }
  public void setSta(String sta) {
    this.sta = sta;
  }
  public String getSto() {
    return sto;
  }
  public void setSto(String sto) {
    this.sto = sto;
  }
  public String getSur() {
    return sur;
  }
  public void setSur(String sur) {
    this.sur = sur;
  }
  public double getX() {
    return x;
  }
  public void setX(double x) {
    this.x = x;
  }
  public double getY() {
    return y;
  }
  public void setY(double y) {
    this.y = y;
  }
  public String getPrDeb() {
    return prDeb;
  }
  public void setPrDeb(String prDeb) {
    this.prDeb = prDeb;
  }
  public String getPrFin() {
    return prFin;
  }
  public void setPrFin(String prFin) {
    this.prFin = prFin;
  }
  public int getDistancePrDeb() {
    return distancePrDeb;
  }
  public void setDistancePrDeb(int distancePrDeb) {
    this.distancePrDeb = distancePrDeb;
  }
  public int getDistancePrFin() {
    return distancePrFin;
  }
  public void setDistancePrFin(int distancePrFin) {
    this.distancePrFin = distancePrFin;
  }
  public int getSens() {
    return sens;
  }
  public void setSens(int sens) {
    this.sens = sens;
  }
  public String getRoute() {
    return route;
  }
  public void setRoute(String route) {
    this.route = route;
  }
  
  public String getCommune() {
    return commune;
  }
  
  public void setCommune(String commune) {
    this.commune = commune;
  }
  public Vector<Coordonnees> getListeCoordonnees() {
    return listeCoordonnees;
  }
  
  public void setListeCoordonnees(Vector<Coordonnees> listeCoordonnees) {
    this.listeCoordonnees = listeCoordonnees;
  }
  
  public String getNatureLibelle() {
    return natureLibelle;
  }
  
  public void setNatureLibelle(String natureLibelle) {
    this.natureLibelle = natureLibelle;
  }
  
  public String getDescriptionNatureLibelle() {
    return descriptionNatureLibelle;
  }
  
  public void setDescriptionNatureLibelle(String descriptionNatureLibelle) {
    this.descriptionNatureLibelle = descriptionNatureLibelle;
  }
public String getLu() {
	return lu;
}
public void setLu(String lu) {
	this.lu = lu;
}
public String getPublie() {
	return publie;
}
public void setPublie(String publie) {
	this.publie = publie;
}  
   
}
