/*
 * Declares how events are saved, deleted and queried. Most of the contract is a family of
 * listerEvenements overloads. Each returns events paired with a distance and takes a distanceMax
 * bound. They differ in three ways: whether a Position is passed, which filters apply, and whether
 * an array of circuit ids narrows the set. The filters cover category, sub-category, object and,
 * in some overloads, state. Only one overload also caps the number of results.
 */
package com.normetec.prismandroid.service.evenement;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;

import java.util.List;

public interface IEvenementManager {

	/**
	 * supprimerExistants is a caller-chosen flag passed with the event, so a save can also act on
	 * events already stored.
	 */
	public void sauvegarderEvenement(Evenement evenement,boolean supprimerExistants);

	public boolean supprimerEvenement(Evenement evenement);

	public void supprimerEvenementsNonLocalises();

	void supprimerEvenements();

	public void resetBD();

	public List<EvenementAvecDistance> listerEvenements(Position position, int distanceMax);

	public List<EvenementAvecDistance> listerEvenements(Position position, int distanceMax, Integer[] circuitsIds);

	/**
	 * Overloads without a Position take no location, so the point distances are measured from is
	 * left to the implementation.
	 */
	public List<EvenementAvecDistance> listerEvenements(int distanceMax, String[] filtreCategorie,
			String[] filtreSousCategorie, String[] filtreObjet, String[] filtreEtat);

	public List<EvenementAvecDistance> listerEvenements(int distanceMax, String[] filtreCategorie,
			String[] filtreSousCategorie, String[] filtreObjet, String[] filtreEtat, Integer[] circuitsIds);

	public List<EvenementAvecDistance> listerEvenements(int distanceMax, String[] filtreCategorie,
			String[] filtreSousCategorie, String[] filtreObjet);

	public List<EvenementAvecDistance> listerEvenements(int distanceMax, String[] filtreCategorie,
			String[] filtreSousCategorie, String[] filtreObjet, Integer[] circuitsIds);

	/**
	 * The simplest query takes only the distance bound and no filters or circuit ids, so any
	 * narrowing it does comes from the implementation.
	 */
	public List<EvenementAvecDistance> listerEvenements(int distanceMax);

	public List<EvenementAvecDistance> listerEvenements(int distanceMax, Integer[] circuitsIds);

	public List<EvenementAvecDistance> listerEvenements(Position position, int distanceMax, int nbMaxEvenement,
			String[] filtreCategorie, String[] filtreSousCategorie, String[] filtreObjet, String[] filtreEtat);

	/**
	 * Returns a boolean rather than a list. onlyCount and jouerAlerte let one call be used either
	 * to check or to also trigger an alert.
	 */
	public boolean nouveauEvenementsProches(Position position, int nbMax, int distanceMax, boolean jouerAlerte,
			boolean onlyCount);

}
