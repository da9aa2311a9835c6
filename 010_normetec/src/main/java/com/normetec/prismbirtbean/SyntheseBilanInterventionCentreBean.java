/*
 * Accumulates one centre's intervention counters through the add methods. calculPourcentage then
 * turns the weekday, weekend and holiday counts into percentages. The percentage fields change
 * only in that call, so they stay 0 until it runs and fall out of date if counts are added
 * afterwards.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bilan des interventions d'un centre : nombre, durée totale (ms), intervenants, répartition par
 * déclenchement, par type et par jour (semaine, week-end, fériés).
 */
public class SyntheseBilanInterventionCentreBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int nbInterventions;
	/**
	 * Running sum of the durations passed to addDureeTotaleIntervention. A long holds far more
	 * than the roughly 24.8 days of milliseconds an int allows.
	 */
	private long dureeTotaleIntervention;
	private int nbIntervenants;
	private int nbInterventionsSemaine;
	private int nbInterventionsWeekEnd;
	private int nbInterventionsJoursFeries;
	private double pourcentageSemaine;
	private double pourcentageWeekEnd;
	private double pourcentageJoursFeries;
	/**
	 * Count per trigger label, kept in label order by the TreeMap; typesIntervention works the
	 * same way for types.
	 */
	private Map<String, Integer> declenchementsIntervention = new TreeMap<String, Integer>();
	private Map<String, Integer> typesIntervention = new TreeMap<String, Integer>();

	public void addNbInterventions() {
		nbInterventions++;
	}

	public void addDureeTotaleIntervention(long duree) {
		dureeTotaleIntervention += duree;
	}

	/**
	 * Adds nb to a running total, so the result is a sum over interventions, not a count of
	 * distinct people.
	 */
	public void addIntervenenants(int nb) {
		nbIntervenants += nb;
	}

	public void addInterventionSemaine() {
		nbInterventionsSemaine++;
	}

	public void addInterventionWeekEnd() {
		nbInterventionsWeekEnd++;
	}

	public void addInterventionJoursFeries() {
		nbInterventionsJoursFeries++;
	}

	public void addDeclenchementIntervention(String declenchement) {
		// merge stores 1 for a new label and adds 1 to an existing count; for example, "A", "B",
		// "A" gives A=2, B=1. A null label makes the TreeMap throw.
		declenchementsIntervention.merge(declenchement, 1, Integer::sum);
	}

	public void addTypeIntervention(String type) {
		typesIntervention.merge(type, 1, Integer::sum);
	}

	/**
	 * Part (en %) des interventions en semaine, le week-end et les jours fériés.
	 */
	public void calculPourcentage() {
		// Guards against division by zero. With no interventions, the percentages keep their
		// current values, which are 0 on a new bean.
		if (nbInterventions > 0) {
			// Example: 10 interventions, 7 of them on weekdays, gives 100.0 * 7 / 10 = 70.0; the
			// 100.0 literal makes the division floating point. The three shares need not add up to
			// 100, since each counter is incremented separately from nbInterventions.
			pourcentageSemaine = 100.0 * nbInterventionsSemaine / nbInterventions;
			pourcentageWeekEnd = 100.0 * nbInterventionsWeekEnd / nbInterventions;
			pourcentageJoursFeries = 100.0 * nbInterventionsJoursFeries / nbInterventions;
		}
	}

	public int getNbInterventions() {
		return nbInterventions;
	}

	public long getDureeTotaleIntervention() {
		return dureeTotaleIntervention;
	}

	public int getNbIntervenants() {
		return nbIntervenants;
	}

	public int getNbInterventionsSemaine() {
		return nbInterventionsSemaine;
	}

	public int getNbInterventionsWeekEnd() {
		return nbInterventionsWeekEnd;
	}

	public int getNbInterventionsJoursFeries() {
		return nbInterventionsJoursFeries;
	}

	public double getPourcentageSemaine() {
		return pourcentageSemaine;
	}

	public double getPourcentageWeekEnd() {
		return pourcentageWeekEnd;
	}

	public double getPourcentageJoursFeries() {
		return pourcentageJoursFeries;
	}

	public Map<String, Integer> getDeclenchementsIntervention() {
		return declenchementsIntervention;
	}

	public Map<String, Integer> getTypesIntervention() {
		return typesIntervention;
	}
}
