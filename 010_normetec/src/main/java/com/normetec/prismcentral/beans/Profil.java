/*
 * Describes a user profile: its id and name, a home-module string, the set of allowed action
 * codes, and a map of parameters per action keyed by the same integer codes.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Profil utilisateur : codes des actions autorisées et paramètres par action.
 */
public class Profil implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String module_accueil;
	/**
	 * Both collections start empty rather than null, and their getters hand back the live
	 * collections, so adding to them changes the profile itself.
	 */
	private Set<Integer> actions = new HashSet<>();
	private Map<Integer, MapDescription> parametres = new HashMap<>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModule_accueil() {
		return module_accueil;
	}

	public void setModule_accueil(String module_accueil) {
		this.module_accueil = module_accueil;
	}

	public Set<Integer> getActions() {
		return actions;
	}

	public void setActions(Set<Integer> actions) {
		this.actions = actions;
	}

	public Map<Integer, MapDescription> getParametres() {
		return parametres;
	}

	public void setParametres(Map<Integer, MapDescription> parametres) {
		this.parametres = parametres;
	}

	/**
	 * @return le nom du profil
	 */
	@Override
	public String toString() {
		// Returns null until setName has been called.
		return name;
	}
}
