/*
 * Gathers one patrol's header bean and its three row lists (network readings, vehicle
 * interventions, events) for a winter patrol report. The six-argument constructor also takes a
 * length per section code and a title. Construction writes two derived counts into the header bean
 * passed in, so that caller-owned object is changed. Getters return the stored references. Setters
 * only store, so replacing a list later leaves the counts as they were computed at construction.
 */
package com.normetec.prismbirtbean;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Classe Bean BIRT qui permet de gerer la liste des liste des Dataset.
 * 
 * 
 */
public class SynthesePatrouilleBirt {
	/**
	 * The same object the caller passed in, already updated with the two counts when the
	 * constructor returns.
	 */
	private SynthesePatrouilleBean synthesePatrouille;

	private List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList;

	private List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList;

	private List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList;

	/** Longueur parcourue (m) par code de tronçon */
	private Map<String, Integer> synthesePatrouilleLongueurTroncons;

	/** Libellé par code de tronçon */
	private Map<String, String> listeLibelleCode = new TreeMap<String, String>();

	/**
	 * Stays null when the four-argument constructor is used.
	 */
	private String titre;

	/**
	 * The header bean and all three lists must be non-null, since the constructor calls methods on
	 * each of them. With 3 interventions, no network rows and 5 events, the header ends up with
	 * declenchementIntervention 3 and nbReleve 5.
	 */
	public SynthesePatrouilleBirt(SynthesePatrouilleBean aSynthesePatrouilleBean, List<SynthesePatrouilleReseauBean> aSynthesePatrouilleReseauList,
			List<SynthesePatrouilleInterventionVHBean> aSynthesePatrouilleInterventionVHList, List<SynthesePatrouilleEvenementBean> aSynthesePatrouilleEvenementList) {
		super();

		this.synthesePatrouille = aSynthesePatrouilleBean;
		this.synthesePatrouilleReseauList = aSynthesePatrouilleReseauList;
		this.synthesePatrouilleInterventionVHList = aSynthesePatrouilleInterventionVHList;
		this.synthesePatrouilleEvenementList = aSynthesePatrouilleEvenementList;

		// Counts intervention rows only; their content is not inspected.
		this.synthesePatrouille.setDeclenchementIntervention(aSynthesePatrouilleInterventionVHList.size());

		// A non-empty network list takes precedence: with 2 network rows and 5 events, nbReleve is
		// 2, and the event count is used only when the network list is empty.
		if (aSynthesePatrouilleReseauList.size() > 0) {
			this.synthesePatrouille.setNbReleve(aSynthesePatrouilleReseauList.size());
		} else {
			this.synthesePatrouille.setNbReleve(aSynthesePatrouilleEvenementList.size());
		}

	}

	/**
	 * Avec les longueurs parcourues par code de tronçon et le titre de la fiche. Un tronçon n'est
	 * connu que par son code, qui lui sert de libellé.
	 */
	public SynthesePatrouilleBirt(SynthesePatrouilleBean aSynthesePatrouilleBean, List<SynthesePatrouilleReseauBean> aSynthesePatrouilleReseauList,
			List<SynthesePatrouilleInterventionVHBean> aSynthesePatrouilleInterventionVHList, List<SynthesePatrouilleEvenementBean> aSynthesePatrouilleEvenementList,
			Map<String, Integer> aSynthesePatrouilleLongueurTroncons, String aTitre) {
		// Delegating first makes the counts get computed exactly as in the four-argument form
		// before the extra fields are filled.
		this(aSynthesePatrouilleBean, aSynthesePatrouilleReseauList, aSynthesePatrouilleInterventionVHList, aSynthesePatrouilleEvenementList);
		this.synthesePatrouilleLongueurTroncons = aSynthesePatrouilleLongueurTroncons;
		// Each section code becomes its own label. Because the label map is a TreeMap, codes come
		// out in natural String order, so "RD12" sorts before "RD3". The length map must be
		// non-null.
		for (String code : aSynthesePatrouilleLongueurTroncons.keySet()) {
			listeLibelleCode.put(code, code);
		}
		this.titre = aTitre;
	}

	/**
	 * Null when the four-argument constructor was used; otherwise the caller's map itself, not a
	 * copy.
	 */
	public Map<String, Integer> getSynthesePatrouilleLongueurTroncons() {
		return synthesePatrouilleLongueurTroncons;
	}

	/**
	 * Empty, not null, when the four-argument constructor was used.
	 */
	public Map<String, String> getListeLibelleCode() {
		return listeLibelleCode;
	}

	public String getTitre() {
		return titre;
	}

	public SynthesePatrouilleBean getSynthesePatrouille() {
		return synthesePatrouille;
	}

	public void setSynthesePatrouille(SynthesePatrouilleBean synthesePatrouille) {
		this.synthesePatrouille = synthesePatrouille;
	}

	public List<SynthesePatrouilleReseauBean> getSynthesePatrouilleReseauList() {
		return synthesePatrouilleReseauList;
	}

	/**
	 * Replacing a list here does not recompute nbReleve or declenchementIntervention in the header
	 * bean.
	 */
	public void setSynthesePatrouilleReseauList(List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList) {
		this.synthesePatrouilleReseauList = synthesePatrouilleReseauList;
	}

	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVHList() {
		return synthesePatrouilleInterventionVHList;
	}

	public void setSynthesePatrouilleInterventionVHList(
			List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList) {
		this.synthesePatrouilleInterventionVHList = synthesePatrouilleInterventionVHList;
	}

	public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenementList() {
		return synthesePatrouilleEvenementList;
	}

	public void setSynthesePatrouilleEvenementList(List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList) {
		this.synthesePatrouilleEvenementList = synthesePatrouilleEvenementList;
	}

}
