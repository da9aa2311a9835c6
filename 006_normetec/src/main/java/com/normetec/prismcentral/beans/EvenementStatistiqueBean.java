/*
 * Accumulates statistics over a group of Evenement objects. The constructor counts the first event
 * and AjouterEvenement adds each further one. Both keep a total count plus counts per nature code,
 * per centre, per axis and per nature/sub-nature pair. Events with isTermine true also add their
 * duration (dateFin minus dateCreation) to a global total and to a per-sub-nature total.
 * calculTempsMoyenTraitement has to be called after all events are added, because it derives the
 * per-sub-nature averages from those totals.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.evenements.Evenement;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EvenementStatistiqueBean {
	
	int id;
	/**
	 * Only "Centre", "Nature" or "Axe" causes centre, nature or axe to be filled from each event;
	 * any other value, including null, leaves all three null while every count map is still
	 * filled.
	 */
	String agregation;
	String centre;
	String nature;
	String natureLibelle;
	String axe;
	/**
	 * Starts at 1 because the constructor counts the event it receives, then AjouterEvenement adds
	 * one per call.
	 */
	int nbEvenements;
	int nbEvenementsTraites;
	/**
	 * Raw sum of dateFin minus dateCreation over terminated events, in the unit of those dates;
	 * averaging is left to calculTempsMoyenTraitement.
	 */
	long tempsTraitementEvenements;
	Map<String, Integer> nbEvenementsParNature;
	Map<String, Integer> nbEvenementsParCentre;
	Map<String, Integer> nbEvenementsParAxe;
	/**
	 * Outer key is the nature code, inner key is the nature description value; the two maps below
	 * always get an entry for the same pair, seeded with 0, when a pair is first counted here.
	 */
	Map<String, Map<String, Integer>> nbEvenementsParSousNature;
	Map<String, Map<String, Integer>> nbEvenementsTraiteParSousNature;
	Map<String, Map<String, Long>> tempsTraitementParSousNature;
	/**
	 * Filled only by calculTempsMoyenTraitement, and only for pairs with at least one terminated
	 * event.
	 */
	Map<String, Map<String, Long>> tempsMoyenTraitementParSousNature;
	Map<String, String> labelsNatures;
	Map<String, String> filtres;

	/**
	 * Counts the given event as the first of the group; since every map is freshly created, the
	 * containsKey checks below always take the "absent" branch here.
	 */
	public EvenementStatistiqueBean(Evenement evenement, String agregation) {
		this.agregation = agregation;
		nbEvenementsParNature = new HashMap<String, Integer>();
		nbEvenementsParCentre = new HashMap<String, Integer>();
		nbEvenementsParAxe = new HashMap<String, Integer>();
		nbEvenementsParSousNature = new HashMap<String, Map<String, Integer>>();
		nbEvenementsTraiteParSousNature = new HashMap<String, Map<String, Integer>>();
		tempsTraitementParSousNature = new HashMap<String, Map<String, Long>>();
		tempsMoyenTraitementParSousNature = new HashMap<String, Map<String, Long>>();
		labelsNatures = new HashMap<String, String>();
		nbEvenements = 1;
		tempsTraitementEvenements = 0 ;
		nbEvenementsTraites = 0;
		// The same assignment is repeated in AjouterEvenement, so the key field ends up holding
		// the value from the last event added.
		if ("Centre".equals(agregation)) {
			centre = evenement.getCei();
		}
		if ("Nature".equals(this.agregation)) {
			nature = evenement.getValeurNature().getCode();
		}
		if ("Axe".equals(this.agregation)) {
			axe = evenement.getLocalisation().getAxe();
		}
			Integer nbEvenementNature = 0;
			Integer nbEvenementCentre = 0;
			Integer nbEvenementAxe = 0;
			Integer nbEvenementSousNature = 0;
			// Read whatever the agregation, so every event needs a non-null valeurNature,
			// description and localisation, or a NullPointerException is thrown.
			String keyNature = evenement.getValeurNature().getCode();
			String keyCentre = evenement.getCei();
			String keyAxe = evenement.getLocalisation().getAxe();
			String keySousNature = evenement.getValeurNature().getDescription().getValeur();

			// Read-then-put increment: an absent code starts from 0 and becomes 1, an existing
			// count of 3 becomes 4.
			if (nbEvenementsParNature.containsKey(keyNature)) {
				nbEvenementNature = nbEvenementsParNature.get(keyNature);
			}
			nbEvenementsParNature.put(keyNature, nbEvenementNature + 1);

			if (nbEvenementsParCentre.containsKey(keyCentre)) {
				nbEvenementCentre = nbEvenementsParCentre.get(keyCentre);
			}
			nbEvenementsParCentre.put(keyCentre, nbEvenementCentre + 1);


			if (nbEvenementsParAxe.containsKey(keyAxe)) {
				nbEvenementAxe = nbEvenementsParAxe.get(keyAxe);
			}
			nbEvenementsParAxe.put(keyAxe, nbEvenementAxe + 1);


			// First sight of a nature creates its three inner maps; first sight of a sub-nature
			// under a known nature seeds its time and treated count at 0, so the terminated block
			// below can unbox them without a null.
			if (nbEvenementsParSousNature.containsKey(keyNature)) {
				if(nbEvenementsParSousNature.get(keyNature).containsKey(keySousNature)) {
					nbEvenementSousNature = nbEvenementsParSousNature.get(keyNature).get(keySousNature);
				} else {
					tempsTraitementParSousNature.get(keyNature).put(keySousNature, 0L);
					nbEvenementsTraiteParSousNature.get(keyNature).put(keySousNature, 0);
				}
				nbEvenementsParSousNature.get(keyNature).put(keySousNature, nbEvenementSousNature + 1);
			}else {
				nbEvenementsParSousNature.put(keyNature, new HashMap<String, Integer>());
				nbEvenementsParSousNature.get(keyNature).put(keySousNature, nbEvenementSousNature + 1);
				tempsTraitementParSousNature.put(keyNature, new HashMap<String, Long>());
				tempsTraitementParSousNature.get(keyNature).put(keySousNature, 0L);
				nbEvenementsTraiteParSousNature.put(keyNature, new HashMap<String, Integer>());
				nbEvenementsTraiteParSousNature.get(keyNature).put(keySousNature, 0);
			}
			// For example dateCreation 1000 and dateFin 4000 add 3000 to both the global total and
			// the pair's total, and raise both treated counters by one.
			if(evenement.isTermine()) {
				nbEvenementsTraites++;
				tempsTraitementEvenements += (evenement.getDateFin()-evenement.getDateCreation());
				long tempsTraitementSousNature = tempsTraitementParSousNature.get(keyNature).get(keySousNature);
				int nbEvenementsTraiteSousNature = nbEvenementsTraiteParSousNature.get(keyNature).get(keySousNature);
				tempsTraitementSousNature+= (evenement.getDateFin()-evenement.getDateCreation());
				tempsTraitementParSousNature.get(keyNature).put(keySousNature, Long.valueOf(tempsTraitementSousNature));
				nbEvenementsTraiteParSousNature.get(keyNature).put(keySousNature, nbEvenementsTraiteSousNature +1);
			}
	}

	public Map<String, String> getLabelsNatures() {
		return labelsNatures;
	}

	public void setLabelsNatures(Map<String, String> labelsNatures) {
		this.labelsNatures = labelsNatures;
	}

	/**
	 * Adds one more event to the group with the same steps as the constructor, on the maps already
	 * built.
	 */
	public void AjouterEvenement(Evenement evenement) {
		if ("Centre".equals(agregation)) {
			centre = evenement.getCei();
		}
		if ("Nature".equals(agregation)) {
			nature = evenement.getValeurNature().getCode();
		}
		if ("Axe".equals(agregation)) {
			axe = evenement.getLocalisation().getAxe();
		}

		this.nbEvenements++;
		Integer nbEvenementNature = 0;
		Integer nbEvenementCentre = 0;
		Integer nbEvenementAxe = 0;
		Integer nbEvenementSousNature = 0;
		String keyNature = evenement.getValeurNature().getCode();
		String keyCentre = evenement.getCei();
		String keyAxe = evenement.getLocalisation().getAxe();
		String keySousNature = evenement.getValeurNature().getDescription().getValeur();

		if (nbEvenementsParNature.containsKey(keyNature)) {
			nbEvenementNature = nbEvenementsParNature.get(keyNature);
		}
		nbEvenementsParNature.put(keyNature, nbEvenementNature + 1);

		if (nbEvenementsParCentre.containsKey(keyCentre)) {
			nbEvenementCentre = nbEvenementsParCentre.get(keyCentre);
		}
		nbEvenementsParCentre.put(keyCentre, nbEvenementCentre + 1);


		if (nbEvenementsParAxe.containsKey(keyAxe)) {
			nbEvenementAxe = nbEvenementsParAxe.get(keyAxe);
		}
		nbEvenementsParAxe.put(keyAxe, nbEvenementAxe + 1);


		// Same seeding rule as in the constructor: the three nested maps must keep identical keys,
		// because calculTempsMoyenTraitement looks up the treated count for every key of the time
		// map.
		if (nbEvenementsParSousNature.containsKey(keyNature)) {
			if(nbEvenementsParSousNature.get(keyNature).containsKey(keySousNature)) {
				nbEvenementSousNature = nbEvenementsParSousNature.get(keyNature).get(keySousNature);
			} else {
				tempsTraitementParSousNature.get(keyNature).put(keySousNature, 0L);
				nbEvenementsTraiteParSousNature.get(keyNature).put(keySousNature, 0);
			}
			nbEvenementsParSousNature.get(keyNature).put(keySousNature, nbEvenementSousNature + 1);
		}else {
			nbEvenementsParSousNature.put(keyNature, new HashMap<String, Integer>());
			nbEvenementsParSousNature.get(keyNature).put(keySousNature, nbEvenementSousNature + 1);
			tempsTraitementParSousNature.put(keyNature, new HashMap<String, Long>());
			tempsTraitementParSousNature.get(keyNature).put(keySousNature, 0L);
			nbEvenementsTraiteParSousNature.put(keyNature, new HashMap<String, Integer>());
			nbEvenementsTraiteParSousNature.get(keyNature).put(keySousNature, 0);
		}
		// Only terminated events feed the times, so nbEvenementsTraites can be lower than
		// nbEvenements.
		if(evenement.isTermine()) {
			nbEvenementsTraites++;
			tempsTraitementEvenements += (evenement.getDateFin()-evenement.getDateCreation());
			long tempsTraitementSousNature = tempsTraitementParSousNature.get(keyNature).get(keySousNature);
			int nbEvenementsTraiteSousNature = nbEvenementsTraiteParSousNature.get(keyNature).get(keySousNature);
			tempsTraitementSousNature+= (evenement.getDateFin()-evenement.getDateCreation());
			tempsTraitementParSousNature.get(keyNature).put(keySousNature, tempsTraitementSousNature);
			nbEvenementsTraiteParSousNature.get(keyNature).put(keySousNature, nbEvenementsTraiteSousNature +1);
		}
	}


	/**
	 * Average per pair is (total time / treated count) / unite using long division, which
	 * truncates twice: 9000 over 3 events with unite 1000 gives 3000 then 3. A unite of 0 throws
	 * ArithmeticException once any pair has a treated event. Repeated calls overwrite existing
	 * averages and never remove any.
	 */
	public void calculTempsMoyenTraitement(long unite) {
		for (String keyNature : tempsTraitementParSousNature.keySet()) {
			for (String keySousNature : tempsTraitementParSousNature.get(keyNature).keySet()) {
				long tempsTraitement = tempsTraitementParSousNature.get(keyNature).get(keySousNature);
				long nbEvenementTraite = nbEvenementsTraiteParSousNature.get(keyNature).get(keySousNature);
				// Pairs with no terminated event are skipped, which avoids dividing by zero and
				// leaves them absent from the averages map.
				if(nbEvenementTraite > 0) {
					if(!tempsMoyenTraitementParSousNature.containsKey(keyNature)) {
						tempsMoyenTraitementParSousNature.put(keyNature, new HashMap<String, Long>());
					}
					long tempsMoyenTraitement = (tempsTraitement/nbEvenementTraite)/unite;
					tempsMoyenTraitementParSousNature.get(keyNature).put(keySousNature, tempsMoyenTraitement);
				}
			}
		}
	}


	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public int getNbEvenements() {
		return nbEvenements;
	}

	public void setNbEvenements(int nbEvenements) {
		this.nbEvenements = nbEvenements;
	}

	public int getNbEvenementsTraites() {
		return nbEvenementsTraites;
	}

	public void setNbEvenementsTraites(int nbEvenementsTraites) {
		this.nbEvenementsTraites = nbEvenementsTraites;
	}

	public long getTempsTraitementEvenements() {
		return tempsTraitementEvenements;
	}

	public void setTempsTraitementEvenements(long tempsTraitementEvenements) {
		this.tempsTraitementEvenements = tempsTraitementEvenements;
	}

	public Map<String, Integer> getNbEvenementsParNature() {
		return nbEvenementsParNature;
	}

	public void setNbEvenementsParNature(Map<String, Integer> nbEvenementsParNature) {
		this.nbEvenementsParNature = nbEvenementsParNature;
	}

	/**
	 * The key set is a live view of nbEvenementsParNature, so it changes as events are added.
	 */
	public Set<String> getNatures() {
		return nbEvenementsParNature.keySet();
	}

	public Map<String, Integer> getNbEvenementsParCentre() {
		return nbEvenementsParCentre;
	}

	public void setNbEvenementsParCentre(Map<String, Integer> nbEvenementsParCentre) {
		this.nbEvenementsParCentre = nbEvenementsParCentre;
	}

	public Map<String, Integer> getNbEvenementsParAxe() {
		return nbEvenementsParAxe;
	}

	public void setNbEvenementsParAxe(Map<String, Integer> nbEvenementsParAxe) {
		this.nbEvenementsParAxe = nbEvenementsParAxe;
	}

	public Set<String> getCentres() {
		return nbEvenementsParCentre.keySet();
	}

	/**
	 * Returns null, not 0, when no event with this nature code was counted; the three getters
	 * below behave the same way.
	 */
	public Integer getNbEvenementsAssainissement() {
		return nbEvenementsParNature.get("assainissement");
	}

	public Integer getNbEvenementsChaussee() {
		return nbEvenementsParNature.get("chaussee");
	}

	public Integer getNbEvenementsDependance() {
		return nbEvenementsParNature.get("dependance");
	}

	public Integer getNbEvenementsSignalisation() {
		return nbEvenementsParNature.get("signalisation");
	}

	public Map<String, Map<String, Integer>> getNbEvenementsParSousNature() {
		return nbEvenementsParSousNature;
	}

	public void setNbEvenementsParSousNature(
			Map<String, Map<String, Integer>> nbEvenementsParSousNature) {
		this.nbEvenementsParSousNature = nbEvenementsParSousNature;
	}

	public Map<String, Map<String, Integer>> getNbEvenementsTraiteParSousNature() {
		return nbEvenementsTraiteParSousNature;
	}

	public void setNbEvenementsTraiteParSousNature(
			Map<String, Map<String, Integer>> nbEvenementsTraiteParSousNature) {
		this.nbEvenementsTraiteParSousNature = nbEvenementsTraiteParSousNature;
	}

	public Map<String, Map<String, Long>> getTempsTraitementParSousNature() {
		return tempsTraitementParSousNature;
	}

	public void setTempsTraitementParSousNature(Map<String, Map<String, Long>> tempsTraitementParSousNature) {
		this.tempsTraitementParSousNature = tempsTraitementParSousNature;
	}

	public Map<String, Map<String, Long>> getTempsMoyenTraitementParSousNature() {
		return tempsMoyenTraitementParSousNature;
	}

	public void setTempsMoyenTraitementParSousNature(Map<String, Map<String, Long>> tempsMoyenTraitementParSousNature) {
		this.tempsMoyenTraitementParSousNature = tempsMoyenTraitementParSousNature;
	}

	public String getAgregation() {
		return agregation;
	}

	public void setAgregation(String agregation) {
		this.agregation = agregation;
	}

	public String getNatureLibelle() {
		return natureLibelle;
	}

	public void setNatureLibelle(String natureLibelle) {
		this.natureLibelle = natureLibelle;
	}

	public Map<String, String> getFiltres() {
		return filtres;
	}

	public void setFiltres(Map<String, String> filtres) {
		this.filtres = filtres;
	}
}
