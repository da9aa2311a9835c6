/*
 * Mutable record for one mission, joining scalar details, lists of agents, other vehicles and
 * activity periods, and a MapDescription of parameters. Every member is a plain field behind a
 * getter and setter pair with no checks or derived values, so keeping related fields consistent is
 * left to the code that fills it. Dates, times, quantities, duration and distance are held as
 * strings and must be parsed by whoever reads them.
 */
package com.normetec.prismandroid.model.ig4;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActivitePeriode;

import java.util.List;

public class Mission {

	/**
	 * id is a string, not a number, and like every reference field it is null until its setter
	 * runs.
	 */
	private String id;
	private String centre;
	private String codeMission;
	private String dateDebut;
	private String heureDebut;
	private String dateFin;
	private String heureFin;
	/**
	 * codeAgent, codeAgent2 and codeAgent3 are kept apart from the agents list; setting one never
	 * updates the other, so readers must decide which source to use.
	 */
	private String codeAgent;
	private String codeAgent2;
	private String codeAgent3;
	private String codeMateriel;
	private String quantiteOeuvre;
	private String materiaux1;
	private String dureeTache;
	/**
	 * kmsParcourus is text, so arithmetic on it needs a parse that can fail on empty or malformed
	 * values.
	 */
	private String kmsParcourus;
	private String codeEvenement;
	private String categorieRoute;
	private String traficRoute;
	private String natureEvenement;
	private String natureActivite;

	/**
	 * support and type are ints that default to 0 when never set, so 0 cannot be told apart from
	 * an unset value.
	 */
	private int support;

	/**
	 * The list setters store the caller's list reference and the getters hand back that same
	 * object, so changes made through either side are seen by both; a list never set stays null.
	 */
	private List<Agent> agents;
	private List<String> autresVehicules;
	private List<ActivitePeriode> activitesPeriode;

	/**
	 * parametres is shared the same way: setParametres keeps the given object itself.
	 */
	private MapDescription parametres;

	private int type;

	public List<String> getAutresVehicules() {
		return autresVehicules;
	}

	public void setAutresVehicules(final List<String> autresVehicules) {
		this.autresVehicules = autresVehicules;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(final String centre) {
		this.centre = centre;
	}

	public String getCodeMission() {
		return codeMission;
	}

	public void setCodeMission(final String codeMission) {
		this.codeMission = codeMission;
	}

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(final String dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getHeureDebut() {
		return heureDebut;
	}

	public void setHeureDebut(final String heureDebut) {
		this.heureDebut = heureDebut;
	}

	public String getDateFin() {
		return dateFin;
	}

	public void setDateFin(final String dateFin) {
		this.dateFin = dateFin;
	}

	public String getHeureFin() {
		return heureFin;
	}

	public void setHeureFin(final String heureFin) {
		this.heureFin = heureFin;
	}

	public String getCodeAgent() {
		return codeAgent;
	}

	public void setCodeAgent(final String codeAgent) {
		this.codeAgent = codeAgent;
	}

	public String getCodeAgent2() {
		return codeAgent2;
	}

	public void setCodeAgent2(final String codeAgent2) {
		this.codeAgent2 = codeAgent2;
	}

	public String getCodeAgent3() {
		return codeAgent3;
	}

	public void setCodeAgent3(final String codeAgent3) {
		this.codeAgent3 = codeAgent3;
	}

	public String getCodeMateriel() {
		return codeMateriel;
	}

	public void setCodeMateriel(final String codeMateriel) {
		this.codeMateriel = codeMateriel;
	}

	public String getQuantiteOeuvre() {
		return quantiteOeuvre;
	}

	public void setQuantiteOeuvre(final String quantiteOeuvre) {
		this.quantiteOeuvre = quantiteOeuvre;
	}

	public String getMateriaux1() {
		return materiaux1;
	}

	public void setMateriaux1(final String materiaux1) {
		this.materiaux1 = materiaux1;
	}

	public String getKmsParcourus() {
		return kmsParcourus;
	}

	public void setKmsParcourus(final String kmsParcourus) {
		this.kmsParcourus = kmsParcourus;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getDureeTache() {
		return dureeTache;
	}

	public void setDureeTache(final String dureeTache) {
		this.dureeTache = dureeTache;
	}

	/**
	 * Returns whatever int was last set; no range of valid type values is enforced here.
	 */
	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public String getCodeEvenement() {
		return codeEvenement;
	}

	public void setCodeEvenement(final String codeEvenement) {
		this.codeEvenement = codeEvenement;
	}

	public List<Agent> getAgents() {
		return agents;
	}

	public void setAgents(final List<Agent> agents) {
		this.agents = agents;
	}

	public String getCategorieRoute() {
		return categorieRoute;
	}

	public void setCategorieRoute(final String categorieRoute) {
		this.categorieRoute = categorieRoute;
	}

	public String getTraficRoute() {
		return traficRoute;
	}

	public void setTraficRoute(final String traficRoute) {
		this.traficRoute = traficRoute;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(final int support) {
		this.support = support;
	}

	public MapDescription getParametres() {
		return parametres;
	}

	public void setParametres(final MapDescription parametres) {
		this.parametres = parametres;
	}

	public String getNatureEvenement() {
		return natureEvenement;
	}

	public void setNatureEvenement(final String natureEvenement) {
		this.natureEvenement = natureEvenement;
	}

	public String getNatureActivite() {
		return natureActivite;
	}

	public void setNatureActivite(final String natureActivite) {
		this.natureActivite = natureActivite;
	}

	public List<ActivitePeriode> getActivitesPeriode() {
		return activitesPeriode;
	}

	public void setActivitesPeriode(final List<ActivitePeriode> activitesPeriode) {
		this.activitesPeriode = activitesPeriode;
	}

}
