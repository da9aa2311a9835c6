package com.normetec.prismcentral.export.csv;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismcentral.Constantes;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ig4.Mission;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.CSV;
import gls.outils.GLS;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Génération du fichier CSV en fonction de l'ensemble des champs utilisés par 
 * les incidents archivés.
 */
public class CSVUtils {

	/**
	 * Retourne la liste des champs utilisés par les incidents sous la forme
	 * d'une map. La clé correspond au code du champ et la valeur à son libellé.
	 * 
	 * Les colonnes Date, heure et lieu de l'evenement ne sont pas ajoutés dans
	 * la liste des champs. Il font partie des colonnes 'systemes'
	 * @see Constantes#CHAMP_CSV_SYSTEME
	 */
	public static Map<String, String> getListeChamps(
			List<Situation> situations, Map<String, Nature> natures) {
		IComposantFactory factory = new CSVComposantFactory();
		// The insertion order of this map is the column order of the file: static columns first,
		// then system columns, then field columns in the order they are first met across
		// situations and events.
		Map<String, String> colonnes = new LinkedHashMap<String, String>();

		// Ajout des colonnes 'systemes'
		for (String s : Constantes.CHAMP_CSV_STATIC)
			colonnes.put(s, s);
		// The setting chooses between separate date and time columns and the combined set. When it
		// is missing, the combined set is used.
		if (ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)) {
			for (String s : Constantes.CHAMP_CSV_SYSTEME_DATE_HEURE_SEPARE)
				colonnes.put(s, s);
		} else {
			for (String s : Constantes.CHAMP_CSV_SYSTEME)
				colonnes.put(s, s);
		}

		// Ajout des champs a partir des incidents
		for (Situation situation : situations)
			for (Evenement evenement : situation.getEvenements()) {
				// On recupere le modele de nature pour avoir acces aux libelles
				// des champs
				Nature n = (Nature) DeepCopy.copy(natures.get(evenement
						.getValeurNature().getCode()));
				// Values are loaded into a copy of the nature model, so one event's values do not
				// carry over into the shared map entry used for later events.
				n.chargerValeurs(evenement.getValeurNature());
				List<Champ> listeChamp = MetierCommun
						.getChampsFiltresTest(n);
				for (Champ c : listeChamp) {
					int index = 0;
					// The cast assumes that CSVComposantFactory views return a List of ChampCSV.
					// Any other element type fails with a ClassCastException inside the loop.
					List<ChampCSV> champscsv = (List<ChampCSV>) c
							.getView(factory);
					for (ChampCSV champcsv : champscsv) {
						// The first occurrence of a code fixes its label. Later fields with the
						// same code add no column and do not rename it.
						if (!colonnes.containsKey(champcsv.getCode())) {
							Log.debug("Champs csv "+champcsv.getCode()+" -- "+champcsv.getLibelle());
							// When a field has no label, a readable label derived from its code is
							// used.
							if (GLS.estVide(champcsv.getLibelle())) {
								colonnes.put(champcsv.getCode(), GLS.getLibelleChampEnClair(champcsv.getCode()));
							} else if (!colonnes.containsValue(champcsv.getLibelle())) {
								// Eviter deux colonnes aves le meme libelle
								colonnes.put(champcsv.getCode(), champcsv.getLibelle());
							} else {
								// A label that another column already uses gets its code appended.
								// For example, a second "Observations" with code "obs2" becomes
								// "Observations (obs2)".
								colonnes.put(champcsv.getCode(), champcsv.getLibelle()
										.concat(" ("+champcsv.getCode()+")"));
							}
						}
					}
				}
			}
		return colonnes;
	}
	
	/**
	 * Génère une ligne de fichier csv pour chaque mission reçue en parametre
	 */
	public static String genereCSV(List<Mission> missions) {
		StringBuffer s = new StringBuffer();
		for (Mission m : missions) {
			// Only the first field goes through toCSV and every later field through
			// ajouterChampCSV, so the order of these calls is the column order.
			s.append(CSV.toCSV(m.getCentre()));
			s.append(CSV.ajouterChampCSV(m.getCodeMission()));
			s.append(CSV.ajouterChampCSV(m.getDateDebut()));
			s.append(CSV.ajouterChampCSV(m.getHeureDebut()));
			s.append(CSV.ajouterChampCSV(m.getDateFin()));
			s.append(CSV.ajouterChampCSV(m.getHeureFin()));
			s.append(CSV.ajouterChampCSV(m.getCodeAgent()));
			s.append(CSV.ajouterChampCSV(m.getCodeAgent2()));
			s.append(CSV.ajouterChampCSV(m.getCodeAgent3()));
			s.append(CSV.ajouterChampCSV(m.getCodeMateriel()));
			// The two empty fields fill two column positions, so the quantity and distance land in
			// the columns after them.
			s.append(CSV.ajouterChampCSV(""));
			s.append(CSV.ajouterChampCSV(""));
			s.append(CSV.ajouterChampCSV(m.getQuantiteOeuvre()));
			s.append(CSV.ajouterChampCSV(m.getKmsParcourus()));
			// Each mission ends with "\n" only. An empty list gives an empty string.
			s.append("\n");
		}
		return s.toString();
	}

}
