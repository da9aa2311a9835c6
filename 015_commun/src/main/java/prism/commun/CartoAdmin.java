package prism.commun;

import java.io.Serializable;

/**
 * Cartographie d'une zone routière (DIR, CRICR, SCA) telle que définie dans carto.cartographie.
 * Sert de clé de HashMap : l'égalité porte sur le nom, sans tenir compte de la casse.
 */
public class CartoAdmin implements Serializable {

	private String nom;
	private int type;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return nom;
	}

	/**
	 * Une cartographie est égale à une autre de même nom, ou à la chaîne de son nom.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || nom == null) {
			return false;
		} else if (obj instanceof CartoAdmin) {
			return nom.equalsIgnoreCase(((CartoAdmin) obj).getNom());
		} else if (obj instanceof String) {
			return nom.equalsIgnoreCase((String) obj);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return nom == null ? 0 : nom.toLowerCase().hashCode();
	}
}
