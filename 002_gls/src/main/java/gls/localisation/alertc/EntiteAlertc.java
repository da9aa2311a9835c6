/*
 * Holds one alert-c entity built from a row of string fields sent by the database, in the order
 * listed in the class comment, and offers accessors, text forms and equality checks on it. Only
 * the constructor parses fields; every other member reads or overwrites the stored values. Both
 * contains methods search the text form "(codePays)localisant", so changing toString also changes
 * matching. Entities are identified by the pair of localisant and country code.
 */
package gls.localisation.alertc;

import gls.localisation.LocalisationInfo;
import gls.outils.GLS;

/* classe EntiteAlertc
 *			Reunit les informations alertc envoyees depuis la base pour une entite
 *
 *			Champs: LOCALISANT(long);TYPE(String);LIBELLE(String);PRECEDENT(long);SUIVANT(long);PAYS(String);ROUTE(String)[;COUCHE(String)[;POINT(String)]]
 */


public class EntiteAlertc {

/**
 * Fills the fields only when at least seven values are given; with six or fewer, every field keeps
 * its default (0 or null). A non-numeric first value makes Long.parseLong throw out of the
 * constructor, while unparsable neighbour ids fall back to 0. Example: nine values fill both
 * couche and point; seven leave both null.
 */
public EntiteAlertc(String[] nouvelleEntite)
{
	if (nouvelleEntite.length > NB_CHAMPS_ALERTC_SANS_COUCHE)
	{	localisant = Long.parseLong(nouvelleEntite[0]);
		sousType = nouvelleEntite[1];
		libelle = nouvelleEntite[2];
		try {localisantPrecedent = Long.parseLong(nouvelleEntite[3]);} catch (Exception e) {localisantPrecedent = 0;}
		try {localisantSuivant = Long.parseLong(nouvelleEntite[4]);} catch (Exception e) {localisantSuivant = 0;}
		codePays = nouvelleEntite[5];
		nomRoute = nouvelleEntite[6];

		if (nouvelleEntite.length > NB_CHAMPS_ALERTC_AVEC_COUCHE)
			nomCouche = nouvelleEntite[7];
		else nomCouche = null;

		if (nouvelleEntite.length > 8)
			point = nouvelleEntite[8];
		else point = null;
	}
}

public String getPoint() { return point; }
public void setPoint(String point) { this.point = point;	}
public boolean aGeometry() { return !GLS.estVide(point); }
	/* Tableaux de donnees
	 */
private long 		localisant;
private String 	libelle;
private long 		localisantSuivant;
private long 		localisantPrecedent;
private String 	sousType;
private String		codePays;
private String 	nomRoute;
private String		nomCouche;
private String  point;

	/* 	Accesseurs
	 */
public void setLocalisant(long v) 				{ localisant = v;}
public void setLibelle(String v)                { libelle = v;   }
public void setLocalisantSuivant(long v)     	{ localisantSuivant = v; }
public void setLocalisantPrecedent(long v)     	{ localisantPrecedent = v; }
public void setSousType(String v)               { sousType = v; }
public void setCodePays(String v)				{ codePays = v; }
public void setNomRoute(String v)               { nomRoute = v; }
public long 		getLocalisant()            	{ return localisant;}
public String 	getLibelle()		   	   		{ return libelle;   }
public long 		getLocalisantSuivant()     	{ return localisantSuivant; }
public long 		getLocalisantPrecedent()   	{ return localisantPrecedent; }
public String		getSousType()              	{ return sousType; }
public String 	getCodePays()				{ return codePays; }
public String 	getNomRoute()	           	{ return nomRoute; }

	/*	Les entites alertc ont une couche dans laquelle elles se trouvent. Ces couches correspondent aux routes et peuvent ne pas etre renseignee.
	 */
public void setNomCouche(String v)             	{ nomCouche = v;}
public String 	getNomCouche()		   	   		{ return nomCouche;	}

public String toString(final String sensAlertc)
{
return ("(" + codePays + ")" + (LocalisationInfo.estNulle(sensAlertc) ? "" : sensAlertc) + localisant);
}
public String toString()
{
	return ("(" + codePays + ")" +  localisant);
}


	/* On regarde si l'entité correspond au alertc recherche
	 */
public boolean contains(final String alertc)
{
	return !LocalisationInfo.estNulle(toString().indexOf(alertc));
}
public boolean contains(final String alertc, final String sensAlertc)
{
	if (toString(sensAlertc).indexOf(alertc) > -1)
		return true;

	return false;
}
	/* 	Egalite
	 */
public boolean equals(final long localisant, final String codePays)
{
	// Returns false if either side carries -1 as localisant or has a null country code, so two
	// unset entities never compare equal.
	if (
	  (this.localisant != -1L) && (this.codePays != null) &&
	  (localisant != -1L) && (codePays != null) &&
		(localisant == this.localisant) && (this.codePays.equals(codePays)))
		return true;

	return false;
}
/**
 * Overloads rather than overrides Object.equals, so hash-based collections and Object.equals calls
 * still compare by identity. A null argument or a null own country code gives false.
 */
public boolean equals(final EntiteAlertc e)
{

	if ((e != null) && (codePays != null) && (!LocalisationInfo.estNulle(e.getLocalisant())) && (localisant == e.getLocalisant()) && (codePays.equals(e.getCodePays())))
		return true;

	return false;
}

/**
 * Both thresholds are compared with a strict greater-than. More than 6 values means the seven
 * mandatory fields (indices 0 to 6) exist, and more than 7 means index 7, the couche, is present.
 */
private static final int NB_CHAMPS_ALERTC_SANS_COUCHE = 6;
private static final int NB_CHAMPS_ALERTC_AVEC_COUCHE = 7;
}
