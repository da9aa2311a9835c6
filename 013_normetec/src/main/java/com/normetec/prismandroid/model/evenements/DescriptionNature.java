package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;

/**
 * Description d'une nature d'évènement
 */
public class DescriptionNature implements Serializable, IDescription {

	private static final long serialVersionUID = 1L;

	private String code;
	private String libelle;
	private int indice;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	/**
	 * Une chaine est egale a la description quand elle en est le libelle ou le code (recherche dans une liste).
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof String)
			return ((String) obj).equals(libelle) || ((String) obj).equals(code);
		if (obj instanceof DescriptionNature)
			return libelle != null && libelle.equals(((DescriptionNature) obj).getLibelle());
		return false;
	}

	@Override
	public int hashCode() {
		return libelle == null ? 0 : libelle.hashCode();
	}
}
