package prism.commun.evenement.evenementinfo.ui;

import gls.outils.ConstantesGLS;
import gls.outils.GLS;

import java.awt.Font;

import javax.swing.JPanel;

/**
 * Classe par défaut des Données Complémentaires d'un Evénement Info.
 * Cette classe dispose de méthodes génériques 'vides'.
 * Ces méthodes sont redéfinies dans les classes filles en fonction du type particulier d'EvénementInfo.
 * La classe EvenementInfoDonneesComplementairesDefaut peut etre instanciee en l'état pour les EvenementInfo
 * qui n'ont pas de traitement particulier.
 */

public class EvenementInfoDonneesComplementairesDefaut extends EvenementInfoDonneesComplementaires {
	protected static Font FONT_DEFAUT = ConstantesGLS.getFontGLS(8, false);
	protected Font font = FONT_DEFAUT;

	public JPanel creerPaneauDonneesComplementaires() {
		return new JPanel();
	}

	public JPanel creerPaneauDonneesComplementaires(String donneesComplementaires) {
		return new JPanel();
	}

	public String getDonneesComplementaires() {
		return "";
	}

	public void setDonneesComplementaires(String donneesComplementaires) {
	}

	public String getLibelle() {
		return "";
	}

	public String getPhrase() {
		return "";
	}

	public void setEnabled(boolean etat) {
	}

	/**
	 * Reads the height kept by the parent, which subclasses such as the list set when they build
	 * their panel.
	 */
	public int getHauteur() {
		return super.hauteur;
	}

	/**
	 * Type 0 marks data with no specific handling.
	 */
	public int getType() {
		return TDC_AUCUN;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * retourne etant que chaine de caractere la liste des donnees complementaires d'un Evenement Info.
	 */
	public String getPhrase(String donneesComplementaires) {
		return "";
	}

	/**
	 * retourne la phrase complete composee du Libelle et de la Phrase des donnees Complementaires.
	 */
	public String getPhraseComplete(String donneesComplementaires) {
		String libelle = getLibelle();
		String phrase = getPhrase(donneesComplementaires);
		return getPhraseComplete(libelle, phrase);
	}

	/**
	 * The label is only a prefix. An empty phrase gives "" even when a label exists: "Horaire" and
	 * "nuit" give "Horaire : nuit".
	 */
	public String getPhraseComplete(String libelle, String phrase) {
		if (!GLS.estVide(phrase)) {
			if (!GLS.estVide(libelle)) {
				return libelle + " : " + phrase;
			} else {
				return phrase;
			}
		}
		return "";
	}

	/**
	 * Relies on the no-argument getPhrase, which subclasses compute from the current state of
	 * their widgets.
	 */
	public String getPhraseComplete() {
		String libelle = getLibelle();
		String phrase = getPhrase();
		return getPhraseComplete(libelle, phrase);
	}
}
