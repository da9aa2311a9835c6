/*
 * Offers Ramassage, Déplacement and Signalisation in a list, with Ramassage as default, and titles
 * the phrase Action.
 */
package prism.commun.evenement.evenementinfo.ui;

public class EvenementInfoEnlevementObjetsDonneesComplementaires extends EvenementInfoDonneesComplementairesListe {
	private static final String[] ACTION_ENLEVEMENT = {
			"Ramassage",
			"Déplacement",
			"Signalisation"
	};

	public EvenementInfoEnlevementObjetsDonneesComplementaires() {
		super(ACTION_ENLEVEMENT);
	}

	public String getLibelle() {
		return "Action";
	}
}
