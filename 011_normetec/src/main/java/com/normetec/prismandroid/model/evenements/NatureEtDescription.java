/*
 * Serializable pair of a nature code and a description code with an optional label. Equality and
 * hashing rest on the two codes alone, so the label never affects identity.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;

public class NatureEtDescription implements Serializable {

	private static final long serialVersionUID = 3601376981005311341L;
	private String codeNature;
	private String codeDescription;
	private String libelleDescription;

	public NatureEtDescription() {

	}

	public NatureEtDescription(String codeNature, String codeDescription) {
		super();
		this.codeNature = codeNature;
		this.codeDescription = codeDescription;
	}

	public String getCodeNature() {
		return codeNature;
	}

	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	public String getCodeDescription() {
		return codeDescription;
	}

	public void setCodeDescription(String codeDescription) {
		this.codeDescription = codeDescription;
	}

	public String getLibelleDescription() {
		return libelleDescription;
	}

	public void setLibelleDescription(String libelleDescription) {
		this.libelleDescription = libelleDescription;
	}

	/**
	 * Compares only the two codes, so objects differing just in their label are equal; any
	 * argument that is not a NatureEtDescription, including null, gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof NatureEtDescription) {
			if (codeNature.equals(((NatureEtDescription) o).codeNature)
					&& codeDescription
							.equals(((NatureEtDescription) o).codeDescription))
				return true;
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals uses, treating null as 0, so equal objects hash
		// alike and can serve as HashMap keys; for example, both codes null gives 0.
		int result = codeNature == null ? 0 : codeNature.hashCode();
		result = 31 * result
				+ (codeDescription == null ? 0 : codeDescription.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "NatureEtDescription{" + "codeNature='" + codeNature + '\''
				+ ", codeDescription='" + codeDescription + '\''
				+ ", libelleDescription='" + libelleDescription + '\'' + '}';
	}
}
