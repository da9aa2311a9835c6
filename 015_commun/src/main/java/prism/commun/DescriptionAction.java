/*
 * Pairs a code with its label. The empty constructor leaves both null for setter-based filling,
 * and the two-argument one sets both. toString returns the label, so showing the object as text
 * displays the label, not the code.
 */
package prism.commun;

import java.io.Serializable;

/**
 * Code et libellé de la table description_action_defaut.
 */
public class DescriptionAction implements Serializable {

	private String code;
	private String libelle;

	public DescriptionAction() {
	}

	public DescriptionAction(String code, String libelle) {
		this.code = code;
		this.libelle = libelle;
	}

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

	@Override
	public String toString() {
		return libelle;
	}
}
