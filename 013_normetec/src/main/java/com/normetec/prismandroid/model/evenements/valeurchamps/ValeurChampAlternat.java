package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur de champ TYPE_ALTERNAT : un choix entre deux possibilité, et selon le choix , une liste d'autre valeur de
 * champ
 */
public class ValeurChampAlternat extends ValeurChamp {

	private static final long serialVersionUID = -4770175073361255219L;

	/**
	 * Defaults to false, so a value never set reads the same as the false branch having been
	 * chosen.
	 */
	private boolean						vraiSelectionne;

	private String						descriptionSelectionne;

	public ValeurChampAlternat(String champ) {
		super(champ);
	}

	public boolean isVraiSelectionne() {
		return vraiSelectionne;
	}

	public void setVraiSelectionne(boolean selectionnee) {
		this.vraiSelectionne = selectionnee;
	}

	public String getDescriptionSelectionne() {
		return descriptionSelectionne;
	}

	public void setDescriptionSelectionne(String descriptionSelectionnee) {
		this.descriptionSelectionne = descriptionSelectionnee;
	}

}
