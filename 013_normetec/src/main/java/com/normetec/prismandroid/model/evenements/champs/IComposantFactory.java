package com.normetec.prismandroid.model.evenements.champs;

/**
 * Fabrique de vues des champs (patron visiteur : Champ.getView appelle createView(this)).
 * Les types de champ venus après la première version ont une vue null par défaut.
 */
public interface IComposantFactory {

	/** Vues en lecture seule */
	void setChampLectureSeule(boolean lectureSeule);

	Object createView(ChampAlternat champ);

	Object createView(ChampEntier champ);

	Object createView(ChampDropListe champ);

	Object createView(ChampLabel champ);

	Object createView(ChampLocalisation champ);

	Object createView(ChampMultiCheckBox champ);

	Object createView(ChampMultiple champ);

	Object createView(ChampRadioBouton champ);

	Object createView(ChampTexte champ);

	Object createView(ChampVraiFaux champ);

	Object createView(ChampVehiculeEnCause champ);

	Object createView(ChampDate champ);

	Object createView(ChampDateHeure champ);

	Object createView(ChampHeure champ);

	Object createView(ChampPatrouilleProcedure champ);

	Object createView(ChampChoixImage champ);

	default Object createView(ChampDecimal champ) {
		return null;
	}

	default Object createView(ChampChoixImageMultiple champ) {
		return null;
	}

	default Object createView(ChampImages champ) {
		return null;
	}

	default Object createView(ChampSignature champ) {
		return null;
	}

	default Object createView(ChampDocuments champ) {
		return null;
	}

	default Object createView(ChampCoucheBox champ) {
		return null;
	}

	default Object createView(ChampOneDrive champ) {
		return null;
	}
}
