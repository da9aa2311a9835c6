package prism.commun;

/**
 * Zone sensible (donnees_metier.zone_sensible) : un tronçon avec sa délégation et son type ;
 * les coordonnées sont au format "x;y:x;y".
 */
public class ZoneSensible extends Troncon {

	private String delegation;
	private int type;
	private String libelle;

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
