/*
 * Holds a replacement label for a description, keyed by a code and a nature code, with up to five
 * (type, valeur) condition pairs stored in numbered fields. getType and getValeur give indexed
 * access to those pairs, so callers can loop from 1 to 5 instead of calling each numbered getter.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Reformulation du libellé publié d'une description selon jusqu'à 5 conditions (type, valeur).
 */
public class ReformulationDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String codeNature;
	private String libelle;
	/**
	 * The numbered fields are independent and need not be filled in order, so condition 3 may be
	 * set while condition 2 stays empty.
	 */
	private int type1;
	private String valeur1;
	private int type2;
	private String valeur2;
	private int type3;
	private String valeur3;
	private int type4;
	private String valeur4;
	private int type5;
	private String valeur5;

	/**
	 * Type de la condition numéro i (1 à 5).
	 */
	public int getType(int i) {
		// Dispatches on a 1-based index: getType(3) returns type3, and any index outside 1 to 5,
		// such as 0 or 6, throws IllegalArgumentException with the message "Condition 0" or
		// "Condition 6".
		switch (i) {
		case 1: return type1;
		case 2: return type2;
		case 3: return type3;
		case 4: return type4;
		case 5: return type5;
		default: throw new IllegalArgumentException("Condition " + i);
		}
	}

	/**
	 * Valeur de la condition numéro i (1 à 5).
	 */
	public String getValeur(int i) {
		// Uses the same mapping as getType; an unset condition gives null here and 0 from getType.
		switch (i) {
		case 1: return valeur1;
		case 2: return valeur2;
		case 3: return valeur3;
		case 4: return valeur4;
		case 5: return valeur5;
		default: throw new IllegalArgumentException("Condition " + i);
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeNature() {
		return codeNature;
	}

	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getType1() {
		return type1;
	}

	public void setType1(int type1) {
		this.type1 = type1;
	}

	public String getValeur1() {
		return valeur1;
	}

	public void setValeur1(String valeur1) {
		this.valeur1 = valeur1;
	}

	public int getType2() {
		return type2;
	}

	public void setType2(int type2) {
		this.type2 = type2;
	}

	public String getValeur2() {
		return valeur2;
	}

	public void setValeur2(String valeur2) {
		this.valeur2 = valeur2;
	}

	public int getType3() {
		return type3;
	}

	public void setType3(int type3) {
		this.type3 = type3;
	}

	public String getValeur3() {
		return valeur3;
	}

	public void setValeur3(String valeur3) {
		this.valeur3 = valeur3;
	}

	public int getType4() {
		return type4;
	}

	public void setType4(int type4) {
		this.type4 = type4;
	}

	public String getValeur4() {
		return valeur4;
	}

	public void setValeur4(String valeur4) {
		this.valeur4 = valeur4;
	}

	public int getType5() {
		return type5;
	}

	public void setType5(int type5) {
		this.type5 = type5;
	}

	public String getValeur5() {
		return valeur5;
	}

	public void setValeur5(String valeur5) {
		this.valeur5 = valeur5;
	}
}
