/*
 * Holds one road event as plain strings and numbers so it can be serialized and passed through the
 * IDonneeVH interface: location (route zone, axis, start and end PR, departments, coordinates,
 * per-direction coordinate strings), conditions (weather, temperature, wind, pavement state) and
 * free comments. Most members are plain accessors. The ones that compute something split the PR
 * strings into number and offset, turn the direction label into a numeric code, or convert cchGrt
 * between null and the text "null". Identity rests on id alone, which getTronconID and
 * setTronconID also read and write. Extra named values that have no field of their own go in the
 * Extension object.
 */
package prism.commun;

import com.normetec.prismandroid.model.IDonneeVH;

import gls.outils.GLS;

import java.io.Serializable;

public class EvenementVH implements Serializable, IDonneeVH
{
	/** Value computed before hashCode was added, so streams written by earlier builds still read. */
	private static final long serialVersionUID = -8256101307205439281L;
	/**
	 * The only key used by equals, hashCode and toStringArray; getTronconID and setTronconID reach
	 * this same field.
	 */
	private String id;
	private String date;
	private String description;
	private String zoneRoutiere;
	private String axe;
	/**
	 * Expected as a number, a plus sign and an offset, such as 12+350; getNumPrDebut reads the
	 * first part and getAbscisseDebut the second.
	 */
	private String prDebut;
	/**
	 * Same number+offset form as prDebut, read by getNumPrFin and getAbscisseFin.
	 */
	private String prFin;
	/**
	 * getSensSerpe compares this as exact text, so it must be set before that call.
	 */
	private String sens;
	private String cch;
	private String cch2;
	/**
	 * Stored as null when set to the text "null"; see setCchGrt.
	 */
	private String cchGrt;
	private String tendanceCC;
	private String traitement;
	private String meteo;
	private String commentaire;
	private String commentaireInterne;
	private String equipements;
	private String departementPrDebut;
	private String departementPrFin;
	private int longueur;
	private String district;
	private String etatChaussee;
	private String temperature;
	private String vent;
	private double xDebut;
	private double yDebut;
	private double xFin;
	private double yFin;
	private String coordonneesPositif;
	private String coordonneesNegatif;
	/**
	 * One coordinate string per element; the getter returns this array itself, so the caller and
	 * this object share it.
	 */
	private String[] coordonneesPositifMulti;
	private String[] coordonneesNegatifMulti;
	
	/**
	 * Created at construction so getExtension returns a usable object until setExtension replaces
	 * it.
	 */
	private Extension extension = new Extension();
	
	public String getAxe()
	{
		return axe;
	}
	public void setAxe(String axe)
	{
		this.axe = axe;
	}
	public String getCch()
	{
		return cch;
	}
	public void setCch(String cch)
	{
		this.cch = cch;
	}
	public String getCch2()
	{
		return cch2;
	}
	public void setCch2(String cch2)
	{
		this.cch2 = cch2;
	}
	public String getCommentaire()
	{
		return commentaire;
	}
	public void setCommentaire(String commentaire)
	{
		this.commentaire = commentaire;
	}
	public String getCommentaireInterne()
	{
		return commentaireInterne;
	}
	public void setCommentaireInterne(String commentaireInterne)
	{
		this.commentaireInterne = commentaireInterne;
	}
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public String getEquipements()
	{
		return equipements;
	}
	public void setEquipements(String equipements)
	{
		this.equipements = equipements;
	}
	public String getMeteo()
	{
		return meteo;
	}
	public void setMeteo(String meteo)
	{
		this.meteo = meteo;
	} 
	public String getPrDebut()
	{
		return prDebut;
	}
	
	/**
	 * Returns the integer part before the plus sign: 12+350 gives 12, and a bare 12 also gives 12.
	 * The plus is written as a character class because split takes a regex, where a lone + is a
	 * quantifier. A null or non-numeric value throws inside the try and yields -1.
	 */
	public int getNumPrDebut()
	{
		try
		{
			return Integer.valueOf(prDebut.split("[+]")[0]);
		}
		catch(Exception e){}
		return -1;
	}
	
	public void setPrDebut(String prDebut)
	{
		this.prDebut = prDebut;
	}
	public String getPrFin()
	{
		return prFin;
	}
	
	/**
	 * Same parse as getNumPrDebut, applied to prFin: 7+040 gives 7, while null or text such as
	 * A+10 gives -1.
	 */
	public int getNumPrFin()
	{
		try
		{
			return Integer.valueOf(prFin.split("[+]")[0]);
		}
		catch(Exception e){}
		return -1;
	}
	
	public void setPrFin(String prFin)
	{
		this.prFin = prFin;
	}
	public String getSens()
	{
		return sens;
	}
	public void setSens(String sens)
	{
		this.sens = sens;
	}
	public String getTendanceCC()
	{
		return tendanceCC;
	}
	public void setTendanceCC(String tendanceCC)
	{
		this.tendanceCC = tendanceCC;
	}
	public String getTraitement()
	{
		return traitement;
	}
	public void setTraitement(String traitement)
	{
		this.traitement = traitement;
	}

	/**
	 * Two-entry summary: position 0 holds id and position 1 holds cch.
	 */
	public String[] toStringArray()
	{
		String[] valeurs=new String[2];
		valeurs[0]=id;
		valeurs[1]=cch;
		return valeurs;
	}
	/**
	 * Never returns null. A missing value comes back as the text "null", which setCchGrt turns
	 * back into null, so a get followed by a set leaves the field unchanged.
	 */
	public String getCchGrt()
	{
		if(cchGrt==null) return "null";
		return cchGrt;
	}
	public void setCchGrt(String cchGrt)
	{
		if("null".equals(cchGrt)) this.cchGrt=null;
		else this.cchGrt = cchGrt;
	}
	/**
	 * Returns the offset after the plus sign: 12+350 gives 350. With no plus sign, split yields
	 * one element and index 1 throws, so 12 gives 0; null also gives 0. The int result is widened
	 * to long.
	 */
	public long getAbscisseDebut()
	{
		try
		{
			return Integer.valueOf(prDebut.split("[+]")[1]);
		}
		catch(Exception e){}
		return 0;
	}
	/**
	 * Same as getAbscisseDebut, applied to prFin: 7+040 gives 40 and 7 gives 0.
	 */
	public long getAbscisseFin()
	{
		try
		{
			return Integer.valueOf(prFin.split("[+]")[1]);
		}
		catch(Exception e){}
		return 0;
	}
	/**
	 * Maps the direction label to a code: les 2 sens gives 2, sens 1 gives 0, and every other
	 * label gives 1. sens must not be null, since equals is called on it.
	 */
	public int getSensSerpe()
	{
		int sensSerpe=0;
		if(sens.equals("les 2 sens")) 
			sensSerpe=2;
		else if(sens.equals("sens 1")) 
			sensSerpe=0;
		else 
			sensSerpe=1;
		return sensSerpe;
	}
	public String getDistrict()
	{
		return district;
	}
	public void setDistrict(String district)
	{
		this.district = district;
	}
	public String getDepartementPrDebut()
	{
		return departementPrDebut;
	}
	public void setDepartementPrDebut(String departementPrDebut)
	{
		this.departementPrDebut = departementPrDebut;
	}
	public String getDepartementPrFin()
	{
		return departementPrFin;
	}
	public void setDepartementPrFin(String departementPrFin)
	{
		this.departementPrFin = departementPrFin;
	}
	public String getEtatChaussee()
	{
		return etatChaussee;
	}
	public void setEtatChaussee(String etatChaussee)
	{
		this.etatChaussee = etatChaussee;
	}
	public String getTemperature()
	{
		return temperature;
	}
	public void setTemperature(String temperature)
	{
		this.temperature = temperature;
	}
	public String getVent()
	{
		return vent;
	}
	public void setVent(String vent)
	{
		this.vent = vent;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	
	/**
	 * Compares ids when given another event. Any other object, such as a bare id string, is passed
	 * with id to GLS.egal, so an event can match its id value directly. Null gives false.
	 */
	@Override
	public boolean equals(Object objet)
	{
		if(objet!=null)
		{
			if(objet instanceof EvenementVH)
			{
				return GLS.egal(((EvenementVH)objet).getId(), id);
			}
			else
			{
				return GLS.egal(objet,id);
			}
		}
		return false;
	}
	@Override
	public int hashCode()
	{
		// equals goes through GLS.egal, which ignores case and treats null as "".
		return GLS.getString(id).toLowerCase().hashCode();
	}
	public String getZoneRoutiere()
	{
		return zoneRoutiere;
	}
	public void setZoneRoutiere(String zoneRoutiere)
	{
		this.zoneRoutiere = zoneRoutiere;
	}
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public int getLongueur()
	{
		return longueur;
	}
	public void setLongueur(int longueur)
	{
		this.longueur = longueur;
	}
	public double getXDebut()
	{
		return xDebut;
	}
	public void setXDebut(double debut)
	{
		xDebut = debut;
	}
	public double getYDebut()
	{
		return yDebut;
	}
	public void setYDebut(double debut)
	{
		yDebut = debut;
	}
	public double getXFin()
	{
		return xFin;
	}
	public void setXFin(double fin)
	{
		xFin = fin;
	}
	public double getYFin()
	{
		return yFin;
	}
	public void setYFin(double fin)
	{
		yFin = fin;
	}	
	public String getCoordonneesPositif()
	{
		return coordonneesPositif;
	}
	public void setCoordonneesPositif(String coordonneesPositif)
	{
		this.coordonneesPositif = coordonneesPositif;
	}
	public String getCoordonneesNegatif()
	{
		return coordonneesNegatif;
	}
	public void setCoordonneesNegatif(String coordonneesNegatif)
	{
		this.coordonneesNegatif = coordonneesNegatif;
	}
	public Extension getExtension() {
		return extension;
	}
	
	public void setExtension(Extension extension) {
		this.extension = extension;
	}
	public String getTronconID()
	{
		return id;
	}
	public void setTronconID(String tronconID)
	{
		id=tronconID;
	}
	/**
	 * Duration is not held by this class: the getter answers 0 and the setter discards its
	 * argument.
	 */
	public int getDuree()
	{
		return 0;
	}
	public void setDuree(int duree){}
	
	public String[] getCoordonneesPositifMulti(){
		return coordonneesPositifMulti;
	}

	public void setCoordonneesPositifMulti(String[] coordonneesPositifMulti){
		this.coordonneesPositifMulti = coordonneesPositifMulti;
	}

	public String[] getCoordonneesNegatifMulti(){
		return coordonneesNegatifMulti;
	}

	public void setCoordonneesNegatifMulti(String[] coordonneesNegatifMulti){
		this.coordonneesNegatifMulti = coordonneesNegatifMulti;
	}
	
	
}
