/*
 * Serializable carrier for one network reading of the winter patrol report. It holds location and
 * hour, a group of road-state fields, residual salt, three temperatures, a group of weather
 * fields, four crC fields, a comment, humidity and a special point, all as Strings stored and
 * returned unchanged. When a list of these rows is non-empty, SynthesePatrouilleBirt uses its size
 * as the patrol's nbReleve.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Classe Bean BIRT servant à transmettre les données à un rapport de synthese
 * patrouille hivernale
 * 
 */

public class SynthesePatrouilleReseauBean implements Serializable {
	/**
	 * Declared ahead of serialVersionUID. Serialization matches fields by name, so their position
	 * here does not matter.
	 */
	private String humidite;
	private String pointParticulier;

	/**
	 * Fixed version id; changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = -517860287755887259L;

	private String localisation;

	private String heure;

	/**
	 * Each road-state value is its own String rather than one enumerated field, so several can be
	 * set on the same row and none is cleared when another is set.
	 */
	private String ecSeche;

	private String ecHumide;

	private String ecMouille;

	private String ecNeige;

	private String ecNeigeFondante;

	private String ecGivre;

	private String ecVerglas;

	private String ecCongeres;

	/**
	 * Stored as text, like every other field of this bean.
	 */
	private String selResiduel;

	/**
	 * The temperatures are text (already formatted, "" or null when no value was given).
	 */
	private String tempAir;

	private String tempRose;

	private String tempRoute;

	/**
	 * Weather values follow the same layout as the road-state group: one independent String per
	 * value, with no rule linking them.
	 */
	private String meteoCouvert;

	private String meteoDegage;

	private String meteoPluie;

	private String meteoNeige;

	private String meteoBrouillard;

	private String meteoVent;

	/**
	 * Four parallel fields with no shared logic; the report reads each through its own getter.
	 */
	private String crC1;

	private String crC2;

	private String crC3;

	private String crC4;

	private String commentaire;

	public String getLocalisation() {
		return localisation;
	}

	public void setLocalisation(String localisation) {
		this.localisation = localisation;
	}

	public String getHeure() {
		return heure;
	}

	public void setHeure(String heure) {
		this.heure = heure;
	}

	public String getEcSeche() {
		return ecSeche;
	}

	public void setEcSeche(String ecSeche) {
		this.ecSeche = ecSeche;
	}

	public String getEcHumide() {
		return ecHumide;
	}

	public void setEcHumide(String ecHumide) {
		this.ecHumide = ecHumide;
	}

	public String getEcMouille() {
		return ecMouille;
	}

	public void setEcMouille(String ecMouille) {
		this.ecMouille = ecMouille;
	}

	public String getEcNeige() {
		return ecNeige;
	}

	public void setEcNeige(String ecNeige) {
		this.ecNeige = ecNeige;
	}

	public String getEcNeigeFondante() {
		return ecNeigeFondante;
	}

	public void setEcNeigeFondante(String ecNeigeFondante) {
		this.ecNeigeFondante = ecNeigeFondante;
	}

	public String getEcGivre() {
		return ecGivre;
	}

	public void setEcGivre(String ecGivre) {
		this.ecGivre = ecGivre;
	}

	public String getEcVerglas() {
		return ecVerglas;
	}

	public void setEcVerglas(String ecVerglas) {
		this.ecVerglas = ecVerglas;
	}

	public String getEcCongeres() {
		return ecCongeres;
	}

	public void setEcCongeres(String ecCongeres) {
		this.ecCongeres = ecCongeres;
	}

	public String getSelResiduel() {
		return selResiduel;
	}

	public void setSelResiduel(String selResiduel) {
		this.selResiduel = selResiduel;
	}

	/**
	 * Returns the stored text unchanged; no numeric conversion happens here, so sorting or
	 * comparing temperatures as returned is textual, e.g. "-2" sorts before "-10".
	 */
	public String getTempAir() {
		return tempAir;
	}

	public void setTempAir(String tempAir) {
		this.tempAir = tempAir;
	}

	public String getTempRose() {
		return tempRose;
	}

	public void setTempRose(String tempRose) {
		this.tempRose = tempRose;
	}

	public String getTempRoute() {
		return tempRoute;
	}

	public void setTempRoute(String tempRoute) {
		this.tempRoute = tempRoute;
	}

	public String getMeteoCouvert() {
		return meteoCouvert;
	}

	public void setMeteoCouvert(String meteoCouvert) {
		this.meteoCouvert = meteoCouvert;
	}

	public String getMeteoDegage() {
		return meteoDegage;
	}

	public void setMeteoDegage(String meteoDegage) {
		this.meteoDegage = meteoDegage;
	}

	public String getMeteoPluie() {
		return meteoPluie;
	}

	public void setMeteoPluie(String meteoPluie) {
		this.meteoPluie = meteoPluie;
	}

	public String getMeteoNeige() {
		return meteoNeige;
	}

	public void setMeteoNeige(String meteoNeige) {
		this.meteoNeige = meteoNeige;
	}

	public String getMeteoBrouillard() {
		return meteoBrouillard;
	}

	public void setMeteoBrouillard(String meteoBrouillard) {
		this.meteoBrouillard = meteoBrouillard;
	}

	public String getMeteoVent() {
		return meteoVent;
	}

	public void setMeteoVent(String meteoVent) {
		this.meteoVent = meteoVent;
	}

	public String getCrC1() {
		return crC1;
	}

	public void setCrC1(String crC1) {
		this.crC1 = crC1;
	}

	public String getCrC2() {
		return crC2;
	}

	public void setCrC2(String crC2) {
		this.crC2 = crC2;
	}

	public String getCrC3() {
		return crC3;
	}

	public void setCrC3(String crC3) {
		this.crC3 = crC3;
	}

	public String getCrC4() {
		return crC4;
	}

	public void setCrC4(String crC4) {
		this.crC4 = crC4;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getHumidite() {
		return humidite;
	}

	public void setHumidite(String humidite) {
		this.humidite = humidite;
	}

	public String getPointParticulier() {
		return pointParticulier;
	}

	public void setPointParticulier(String pointParticulier) {
		this.pointParticulier = pointParticulier;
	}
}
