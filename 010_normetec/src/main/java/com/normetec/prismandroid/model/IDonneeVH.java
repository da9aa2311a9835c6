package com.normetec.prismandroid.model;

/**
 * Données VH communes aux barreaux et aux évènements VH
 */
public interface IDonneeVH {

	String getCch();

	String getCch2();

	String getTendanceCC();

	String getTraitement();

	String getMeteo();

	String getCommentaire();

	String getCommentaireInterne();

	String getEquipements();

	String getEtatChaussee();

	String getTemperature();

	String getVent();

	String getSens();

	void setCch(String cch);

	void setCch2(String cch2);

	void setTendanceCC(String tendanceCC);

	void setTraitement(String traitement);

	void setMeteo(String meteo);

	void setCommentaire(String commentaire);

	void setCommentaireInterne(String commentaireInterne);

	void setEquipements(String equipements);

	void setEtatChaussee(String etatChaussee);

	void setTemperature(String temperature);

	void setVent(String vent);

	void setSens(String sens);

	/** Identifiant du tronçon (barreaux) ; les autres données VH n'en ont pas */
	default String getTronconID() {
		return null;
	}

	default void setTronconID(String tronconID) {
	}

	/** Durée (barreaux) ; 0 pour les autres données VH */
	default int getDuree() {
		return 0;
	}

	default void setDuree(int duree) {
	}
}
