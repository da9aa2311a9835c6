/*
 * Builds an input panel from a configuration of GLS input components and converts their values to
 * and from a single string. The panel has to be created first, because that step fills the
 * component list that every other method reads. Each component is stored as name#value, and the
 * components are joined with '|' in the order they were created.
 */
package prism.commun.evenement.evenementinfo.ui;

import gls.outils.GLS;
import gls.outils.GLSHashMaps;
import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantSaisieGLSFactory;
import gls.outils.ui.saisie.composant.ComposantsSaisieGLS;

import java.awt.Color;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.swing.JPanel;

/**
 * Donnees complementaires d'un Evenement Info composees de composants GLS de saisie.
 * Les valeurs sont serialisees sous la forme nom#valeur, les composants etant separes par '|'.
 */

public class EvenementInfoDonneesComplementairesComposants extends EvenementInfoDonneesComplementairesDefaut {
	private static final String SEPARATEUR_CHAMPS = "#";
	/**
	 * Each split call quotes this separator, because an unquoted '|' is the regex alternation
	 * operator.
	 */
	private static final String SEPARATEUR_COMPOSANTS = "|";

	private int typeDonneesComplementaires = TDC_MULTI_COMPOSANTS;
	/**
	 * Each value in this map describes one component to build. When the map is null, the panel is
	 * a plain white JPanel with no components.
	 */
	private GLSHashMaps configComposants = null;
	/**
	 * Stays null until creerPaneauDonneesComplementaires runs.
	 */
	private ComposantsSaisieGLS composants = null;

	public EvenementInfoDonneesComplementairesComposants(GLSHashMaps configComposants) {
		this.configComposants = configComposants;
	}

	public JPanel creerPaneauDonneesComplementaires() {
		return creerPaneauDonneesComplementaires(null);
	}

	public JPanel creerPaneauDonneesComplementaires(String donneesComplementaires) {
		JPanel panneau;

		if (configComposants != null) {
			// Each call builds a new list, so the components from an earlier call are dropped
			// along with their values.
			composants = new ComposantsSaisieGLS();
			Iterator<String> it = configComposants.keySet().iterator();
			while (it.hasNext()) {
				try {
					// The factory can reject a configuration. That entry is then skipped after a
					// console message, so the panel can hold fewer components than the map has
					// entries.
					composants.add(ComposantSaisieGLSFactory.getComposantSaisieGLS(configComposants.get(it.next())));
				} catch (Exception ex) {
					System.out.println("### ERREUR DANS LA CREATION DU COMPOSANT");
				}
			}
			panneau = GLS.getUI().creerPanneauComposants(composants);
		} else {
			panneau = new JPanel();
			panneau.setBackground(Color.white);
		}
		return panneau;
	}

	public String getDonneesComplementaires() {
		String donneesComplementaires = "";
		if (!GLS.estVide(composants)) {
			// Each component but the last is followed by '|', and the last is appended without
			// one. For components a=1 and b=x, the result is a#1|b#x.
			for (int i = 0; i < composants.size() - 1; i++)
				donneesComplementaires = donneesComplementaires + (composants.get(i).getNom()
						.concat(SEPARATEUR_CHAMPS).concat(composants.get(i).getString()).concat(SEPARATEUR_COMPOSANTS));
			donneesComplementaires = donneesComplementaires + (
					composants.get(composants.size() - 1).getNom()
							.concat(SEPARATEUR_CHAMPS)
							.concat(composants.get(composants.size() - 1).getString()));
		}
		return donneesComplementaires;
	}

	public int getHauteur() {
		if (!GLS.estVide(composants)) {
			return composants.getHauteur();
		} else return 0;
	}

	public String getLibelle() {
		return "";
	}

	public String getPhrase() {
		return getPhrase(getDonneesComplementaires());
	}

	public String getPhrase(String donneesComplementaires) {
		String phrase = "";
		if (!GLS.estVide(donneesComplementaires)) {
			// The string is cut into one entry per component, using the same separators that
			// getDonneesComplementaires writes.
			String[] listeValeursComposants = donneesComplementaires.split(Pattern.quote(SEPARATEUR_COMPOSANTS));
			for (int i = 0; i < listeValeursComposants.length - 1; i++) {
				// The limit of -1 keeps a trailing empty value, so the entry a# gives the name a
				// and the value ''.
				String[] champsComposant = listeValeursComposants[i].split(SEPARATEUR_CHAMPS, -1);
				ComposantSaisieGLS composant;
				try {
					// A name that is not found, or a lookup made before the panel exists, leaves
					// composant null, and that entry adds nothing.
					composant = composants.get(champsComposant[0]);
				} catch (Exception e) {
					composant = null;
				}
				if (composant != null) {
					// Each leading entry is followed by ', '. The last entry is handled below
					// without a separator.
					phrase = phrase + (composant.getPhrase(champsComposant[1]) + ", ");
				}
			}
			String[] champsComposant = listeValeursComposants[listeValeursComposants.length - 1]
					.split(SEPARATEUR_CHAMPS, -1);
			ComposantSaisieGLS composant;
			try {
				composant = composants.get(champsComposant[0]);
			} catch (Exception e) {
				composant = null;
			}
			if (composant != null) {
				phrase = phrase + (composant.getPhrase(champsComposant[1]));
			}
		}
		return phrase;
	}

	public int getType() {
		return typeDonneesComplementaires;
	}

	public void setDonneesComplementaires(String donneesComplementaires) {
		if (!GLS.estVide(donneesComplementaires)) {
			String[] listeValeursComposants = donneesComplementaires.split(Pattern.quote(SEPARATEUR_COMPOSANTS));
			for (String valeurComposant : listeValeursComposants) {
				String[] champsComposant = valeurComposant.split(SEPARATEUR_CHAMPS, -1);

				ComposantSaisieGLS composant;
				try {
					composant = composants.get(champsComposant[0]);
				} catch (Exception e) {
					composant = null;
				}
				if (composant != null) {
					// The same lookup rules as in getPhrase apply, so unknown names are skipped
					// and the other entries are still restored.
					composant.setValeur(champsComposant[1]);
				}
			}
		}
	}

	public void setEnabled(boolean etat) {
		if (!GLS.estVide(composants)) {
			for (ComposantSaisieGLS composant : composants) {
				composant.activer(etat);
			}
		}
	}
}
