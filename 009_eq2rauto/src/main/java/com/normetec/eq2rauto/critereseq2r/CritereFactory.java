/*
 * Builds the list of all scoring criteria: the nine predefined ones first, followed by one
 * CritereLineaireDynamique per definition returned by the business service. The list is built once
 * and reused until clear is called. Ids the business service reports as disabled are left out of
 * the active list but stay in the full list, so they can still be found by name.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreChampTexte;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreCollectionChoixUnique;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreNature;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismcentral.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CritereFactory {
	
	/**
	 * Created lazily by getInstance; clear drops it so that the next call reloads the definitions
	 * and the disabled ids.
	 */
	private static CritereFactory instance;
	private List<Critere> criteresActifs = new ArrayList<Critere>();
	private List<Critere> tousLesCriteres = new ArrayList<Critere>();
	
	public static CritereFactory getInstance() {
		if (instance == null)
			instance = new CritereFactory(); 
		return instance;
	}

	public static void clear() {
		instance = null;
	}

	public CritereFactory() {
		List<Integer> idCriteresDesactives = BusinessServiceFactory.getBusinessService().getCriteresEq2rDesactives();
		for (Critere c : CRITERES_PREDEFINIS) {
			// Only adding to the active list depends on this test; every criterion goes into the
			// full list.
			if (!idCriteresDesactives.contains(c.getId()))
			criteresActifs.add(c);
			tousLesCriteres.add(c);
		}
		
		List<DefinitionCritere> definitions = BusinessServiceFactory.getBusinessService().getDefinitionsCriteresEq2r();
		for (DefinitionCritere d : definitions) {
			List<Filtre> filtres = new ArrayList<Filtre>();
			
			MapDescription mapdFiltres = d.getFiltres();
			// Each definition's filters start with its nature code. They then get one filter per
			// field of that nature whose name has a value list in the definition's filter map.
			Nature nature = BusinessServiceFactory.getBusinessService().getNatures().get(d.getNature());
			filtres.add(new FiltreNature(nature.getCode()));
			
			Log.debug(d.getNom()+" : definition filtre"+mapdFiltres);
			
			for (Champ c : nature.getChamps()) {
				String nom = c.getNom();
				// Only single-choice collection fields and text fields become filters; fields of
				// other types are ignored, as are fields absent from the map.
				if (c instanceof ChampCollectionChoixUnique) {
					List<String> valeursFiltre = mapdFiltres.getList(nom);
					if (valeursFiltre != null)
						filtres.add(new FiltreCollectionChoixUnique(nom, valeursFiltre));
				} else if (c instanceof ChampTexte) {
					List<String> valeursFiltre = mapdFiltres.getList(nom);
					if (valeursFiltre != null)
						filtres.add(new FiltreChampTexte(nom, valeursFiltre));
				}
			}
			
			// The definition's coefficient is handed to the dynamic criterion along with its
			// filters.
			Critere c = new CritereLineaireDynamique(d.getId(), d.getNom(), nature, filtres, d.getCoef());
			if (!idCriteresDesactives.contains(d.getId()))
			criteresActifs.add(c);
			tousLesCriteres.add(c);
		}
		
	}
	
	/**
	 * Searches both active and disabled criteria by display name and returns the first match, or
	 * null if none matches.
	 */
	public Critere rechercherCritere(String name) {
		for (Critere c : tousLesCriteres) {
			if (c.getName().equals(name))
				return c;
		}
		return null;
	}
	
	public List<Critere> getCriteresActifs() {
		// Returns the live list, not a copy.
		return criteresActifs;
	}

	//---------------------------------
	// Criteres predefinis
	//---------------------------------
	private static final Critere CRITERE_CHAUSSEE = new CritereChaussee(-1);
	private static final Critere CRITERE_CURAGE = new CritereCurage(-2);
	private static final Critere CRITERE_ELAGAGE = new CritereElagage(-3);
	private static final Critere CRITERE_FAUCHAGE = new CritereFauchage(-4);
	private static final Critere CRITERE_RETENTION_EAU = new CritereRetentionEau(-5);
	private static final Critere CRITERE_SIGNALISATION_DIRECTIONNELLE = new CritereSignalisationDirectionnelle(-6);
	private static final Critere CRITERE_SIGNALISATION_HORIZONTALE = new CritereSignalisationHorizontale(-7);
	private static final Critere CRITERE_VERTICALE_POLICE = new CritereSignalisationVerticalePolice(-8);
	private static final Critere CRITERE_VHU = new CritereVHU(-9);
	/**
	 * The predefined instances are created at class initialisation, before any constructor runs,
	 * and the same objects are reused by every factory built after clear. This list fixes their
	 * order at the head of both lists. Their negative ids -1 to -9 are the values the disabled-id
	 * list must contain to switch them off.
	 */
	private static final List<Critere> CRITERES_PREDEFINIS = Arrays.asList(
		CRITERE_CHAUSSEE,
		CRITERE_CURAGE,
		CRITERE_ELAGAGE,
		CRITERE_FAUCHAGE,
		CRITERE_RETENTION_EAU,
		CRITERE_SIGNALISATION_DIRECTIONNELLE,
		CRITERE_SIGNALISATION_HORIZONTALE,
		CRITERE_VERTICALE_POLICE,
		CRITERE_VHU
	);

	public List<Critere> getTousCritere() {
		return tousLesCriteres;
	}
}
