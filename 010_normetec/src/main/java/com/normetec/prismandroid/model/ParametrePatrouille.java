/*
 * Serializable definition of a patrol parameter: a name and label, the owning module as an int
 * code, when it is entered (TypeSaisie), what kind of field it is (TypeChamp), and definition and
 * description text. The two nested enums translate between stored int codes and constants. getCode
 * gives the int to store, and valueOf(int) turns it back into a constant, returning null for an
 * unknown code.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Paramètre saisi par l'agent pour une patrouille (kilométrage, météo...)
 */
public class ParametrePatrouille implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	private String libelle;
	private int module;
	private TypeSaisie typeSaisie;
	private TypeChamp typeChamp;
	private String definition;
	private String description;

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

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public TypeSaisie getTypeSaisie() {
		return typeSaisie;
	}

	public void setTypeSaisie(TypeSaisie typeSaisie) {
		this.typeSaisie = typeSaisie;
	}

	public TypeChamp getTypeChamp() {
		return typeChamp;
	}

	public void setTypeChamp(TypeChamp typeChamp) {
		this.typeChamp = typeChamp;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Moment de la saisie */
	public enum TypeSaisie {
		/**
		 * Each constant has a fixed code instead of using ordinal(), so reordering the constants
		 * would not change stored values. QUOTIDIENNE is 0 and PATROUILLE is 1.
		 */
		QUOTIDIENNE(0), PATROUILLE(1);

		private final int code;

		private TypeSaisie(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/** null pour un code inconnu */
		public static TypeSaisie valueOf(int code) {
			// Overloads the generated valueOf(String) and does a linear scan. For example,
			// valueOf(1) returns PATROUILLE, while valueOf(5) finds no match and returns null, so
			// callers must handle null.
			for (TypeSaisie t : values())
				if (t.code == code)
					return t;
			return null;
		}
	}

	/** Type du champ saisi */
	public enum TypeChamp {
		/**
		 * TEXTE is 0, ENTIER is 1 and LISTE is 2, set explicitly rather than by declaration order.
		 */
		TEXTE(0), ENTIER(1), LISTE(2);

		private final int code;

		private TypeChamp(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/** null pour un code inconnu */
		public static TypeChamp valueOf(int code) {
			// valueOf(2) returns LISTE. Any code outside 0 to 2 returns null rather than throwing
			// as valueOf(String) does.
			for (TypeChamp t : values())
				if (t.code == code)
					return t;
			return null;
		}
	}
}
