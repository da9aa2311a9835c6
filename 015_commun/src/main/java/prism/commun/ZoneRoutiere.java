/*
 * Describes a road zone by name, label, type code and vehicle type, and compares zones only by
 * name; ZonesRoutieres relies on that name comparison to keep its list free of duplicates.
 */
package prism.commun;

import gls.outils.ConstantesGLS;
import gls.outils.GLS;

public class ZoneRoutiere {

	private String nom;
	
	private String libelle;
	
	/**
	 * Code de type de la ZR.
	 */
	private int type;
	
	/**
	 * Type de VH pour cette zone
	 */
	private int typeVh;
	
	private Extension extension = new Extension();
	
	/**
	 * Chains to the one-argument constructor, so name and label are null and type is 0.
	 */
	public ZoneRoutiere() {
		this(null);
	}
	
	public ZoneRoutiere(String nom) {
		this(nom, nom, 0);
	}
	
	public ZoneRoutiere(String nom, String libelle, int type) {
		this.nom = nom;
		this.libelle = libelle;
		this.type = type;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}
	
	public String getLibelle() {
		return libelle;
	}
	
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * These equals methods overload rather than override Object.equals, so a call picks its
	 * version from the argument's static type.
	 */
	public boolean equals(ZoneRoutiere zoneRoutiere) {
		if ( zoneRoutiere != null )
			return equals(zoneRoutiere.getNom());
		else return false;
	}

	public boolean equals(String nom) {
		// Empty names never match; otherwise GLS.egal compares the stored name with the given one.
		if (! ConstantesGLS.estVide(nom) )
			return GLS.egal(this.nom, nom);
		else return false;
	}

	@Override
	public String toString() {
		return nom;
	}

	public int getTypeVh() {
		return typeVh;
	}

	public void setTypeVh(int typeVh) {
		this.typeVh = typeVh;
	}

	public Extension getExtension() {
		return extension;
	}

	public void setExtension(Extension extension) {
		this.extension = extension;
	}
}
