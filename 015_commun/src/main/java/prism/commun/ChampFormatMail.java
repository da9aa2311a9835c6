package prism.commun;

import gls.outils.ConstantesGLS;

import java.io.Serializable;

/**
 * Champ d'un format de mail automatique. type : 0 champ variable, 1 libellé fixe, 2 saut de
 * ligne ; valeur "1" quand le champ est coché.
 */
public class ChampFormatMail implements Serializable {

	private int indice;
	private String libelle;
	private int type;
	private String valeur;

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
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

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	public void setValeur(boolean valeur) {
		this.valeur = ConstantesGLS.getString(valeur);
	}

	public boolean estCoche() {
		return ConstantesGLS.getBoolean(valeur);
	}
}
