/*
 * Shortcut that points to a Nature and picks one of its descriptions by index, with its own code,
 * label, icon name and image bytes. getCodeMM and getUniqueId delegate to the wrapped nature. Set
 * nature before calling either of them, or they throw NullPointerException.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;

/**
 * Raccourci vers une nature avec une description présélectionnée
 */
public class RaccourciNature implements Serializable, NatureOuRaccourci {

	private static final long serialVersionUID = 1L;

	private String code;
	private String label;
	private String icone;
	private byte[] image;
	private Nature nature;
	private int indexDescription;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIcone() {
		return icone;
	}

	public void setIcone(String icone) {
		this.icone = icone;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public Nature getNature() {
		return nature;
	}

	public void setNature(Nature nature) {
		this.nature = nature;
	}

	public int getIndexDescription() {
		return indexDescription;
	}

	public void setIndexDescription(int indexDescription) {
		this.indexDescription = indexDescription;
	}

	/** Module métier de la nature visée */
	@Override
	public int getCodeMM() {
		return nature.getCodeMM();
	}

	/** Identifiant de la nature suivi de l'indice de la description */
	@Override
	public String getUniqueId() {
		// Example: a nature id of N7 with indexDescription 2 gives N7-2, so two shortcuts on one
		// nature differ whenever their indexes differ.
		return nature.getUniqueId() + "-" + indexDescription;
	}
}
