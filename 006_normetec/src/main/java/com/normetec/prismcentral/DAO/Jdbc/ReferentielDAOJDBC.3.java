/*
 * Builds one form field model (Champ) for a Nature from the current row of a field-definition
 * query. The row's "type" column picks the concrete field class, and the "definition",
 * "restrictions" and "defaut" columns configure it. Composite types take their children from
 * getSousChamps. The "localisation-definition" system row edits the nature's existing localisation
 * instead of returning a field. Each field built gets its label, restrictions and tab, and its
 * name-to-type pair goes into a lazily created map. Each row that reaches the end of the method is
 * also recorded as a ComposantBean keyed by name.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAbstrait;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ComposantBean;
import gls.outils.GLS;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferentielDAOJDBC implements IReferentielDAO {

	/**
	 * Created on the first lireChamp call that reaches the end of the method and keyed by
	 * component name, so a later row with the same name replaces the earlier bean.
	 */
	private Map<String, ComposantBean> listeComposantsUtilises;
	/**
	 * Field name to row type, filled only for rows that produced a field; created lazily, and a
	 * duplicate name overwrites the earlier type.
	 */
	private Map<String, String> correspondanceComposantChamp;

	/**
	 * Expects rs positioned on a row with columns type, nom, redif, definition, reres,
	 * restrictions, defaut, libelle and nom_onglet. Returns null for GLSCoucheBox,
	 * localisation-definition and unknown system names, and throws PrismBddConfigurationError for
	 * unknown types and badly shaped definitions.
	 */
	private Champ lireChamp(Nature nature, ResultSet rs) throws SQLException {
		String type = rs.getString("type");
		String nom = rs.getString("nom");
		// La redéfinition prime sur la définition de base
		String definition = rs.getString("redif");
		if (definition == null)
			definition = rs.getString("definition");
		// Same fallback as the definition: reres wins only when it is not SQL NULL, so an empty
		// redefinition still replaces the base restrictions.
		String restrictions = rs.getString("reres");
		if (restrictions == null)
			restrictions = rs.getString("restrictions");
		String defaut = rs.getString("defaut");

		Champ champ = null;

		// A switch on a String throws NullPointerException if the type column is NULL.
		switch (type) {
		case "GLSCoucheBox":
			Log.warn("Composant couchebox non implémenté.");
			break;

		case "ComposantAlternat":
			ChampAlternat champAlternat = new ChampAlternat(nom);
			// Order matters: index 0 is read as the state field and index 1 as the descriptions. A
			// sub-field that is not a ChampRadioBouton makes the casts below throw
			// ClassCastException.
			List<Champ> sousChampsAlternat = getSousChamps(nature, nom);
			if (sousChampsAlternat.size() != 2)
				throw new PrismBddConfigurationError(
						"Un champ alternat doit posséder deux sous champs alternat-description et alternat-etat");

			ChampRadioBouton alternatEtat = (ChampRadioBouton) sousChampsAlternat.get(0);
			ChampRadioBouton alternatDescription = (ChampRadioBouton) sousChampsAlternat.get(1);

			champAlternat.setDescriptions(alternatDescription.getValeurs());
			// The state's first value is the false label and its second the true label, so values
			// ["Non", "Oui"] give false "Non" and true "Oui"; fewer than two values throws
			// IndexOutOfBoundsException.
			champAlternat.setEtatFauxLibele(alternatEtat.getValeurs().get(0));
			champAlternat.setEtatVraiLibele(alternatEtat.getValeurs().get(1));

			champAlternat.setDescriptionSelectionne("Aucun");
			champAlternat.setVraiSelectionne(false);

			champ = champAlternat;
			break;

		case "ComposantProcedurePatrouille":
			// A key missing from the definition passes null on to MetierCommun.getListe.
			MapDescription mapDefinition = MapDescription.parse(definition);
			ChampPatrouilleProcedure champPatrouilleProcedure = new ChampPatrouilleProcedure(nom);
			champPatrouilleProcedure.setCompetences(MetierCommun.getListe(mapDefinition.getString("competences", null)));
			champPatrouilleProcedure
					.setMesuresImmediate(MetierCommun.getListe(mapDefinition.getString("mesuresPrisesReparation", null)));
			champPatrouilleProcedure
					.setMesureDifferee(MetierCommun.getListe(mapDefinition.getString("mesuresPrisesSecurite", null)));

			champPatrouilleProcedure.setCompetenceCg(defaut);

			champ = champPatrouilleProcedure;
			break;

		case "ComposantVehiculesEnCause":
			ChampVehiculeEnCause champVehiculeEnCause = new ChampVehiculeEnCause(nom);

			// Each flag is an exact, case-sensitive membership test on the parsed list: a list
			// holding only "vl" and "moto" shows just those two. The "tc" entry drives
			// setDisplayVtc.
			List<String> listeVehucules = MetierCommun.getListe(definition);
			champVehiculeEnCause.setDisplayVl(listeVehucules.contains("vl"));
			champVehiculeEnCause.setDisplayPl(listeVehucules.contains("pl"));
			champVehiculeEnCause.setDisplayTmd(listeVehucules.contains("tmd"));
			champVehiculeEnCause.setDisplayVelo(listeVehucules.contains("velo"));
			champVehiculeEnCause.setDisplayMoto(listeVehucules.contains("moto"));
			champVehiculeEnCause.setDisplayVtc(listeVehucules.contains("tc"));
			champVehiculeEnCause.setDisplayAutres(listeVehucules.contains("autres"));
			champVehiculeEnCause.setDisplayCampingCar(listeVehucules.contains("campingCar"));
			champVehiculeEnCause.setDisplayPietonCycle(listeVehucules.contains("pietonCycle"));

			champ = champVehiculeEnCause;
			break;

		case "ComposantChoix":
		case "ComposantPrismAuto":

			// The inner switch tests the type again; the break after it ends the outer case.
			switch (type) {
			case "ComposantChoix":
				ChampDropListe champDropListeChoix = new ChampDropListe(nom);
				// The definition has the form "other:values". The first part is searched in the
				// list parsed from the second part, and its position becomes the "other" index, or
				// -1 if absent. A values part that itself contains ':' gives more than two parts
				// and is rejected.
				String[] definitionSplitChoix = definition.split(":");
				if (definitionSplitChoix.length != 2)
					throw new PrismBddConfigurationError(
						"La configuration d'un composant choix doit etre composée de deux parties séparées par ':' " + nom);
				
				List<String> valeurChoix = MetierCommun.getListe(definitionSplitChoix[1]);
				int indiceAutre = valeurChoix.indexOf(definitionSplitChoix[0]);
				champDropListeChoix.setIndiceAutreChoix(indiceAutre);
				champDropListeChoix.setValeurs(valeurChoix);
				
				// With no default the first value is selected. A default missing from the list
				// still becomes the value, but its index is -1.
				if (defaut == null) {
					champDropListeChoix.setIndexSelectionnee(0);
					champDropListeChoix.getValeurChamp().setValeur(valeurChoix.get(0));
				} else {
					champDropListeChoix.setIndexSelectionnee(valeurChoix.indexOf(defaut));
					champDropListeChoix.getValeurChamp().setValeur(defaut);
				}
				
				champ = champDropListeChoix;
				break;
			case "ComposantPrismAuto":
				ChampMultiple champMultiple = new ChampMultiple(nom);

				// The sub-fields become the children of the multiple field, in the order
				// getSousChamps returns them.
				List<Champ> sousChamps = getSousChamps(nature, nom);
				champMultiple.setChamps(sousChamps);

				champ = champMultiple;
				break;
			}
			break;

		case "GLSRadioBox":
			ChampRadioBouton champRadioBouton = new ChampRadioBouton(nom);

			// Only null is rejected; an empty list fails later at get(0) when there is no default.
			List<String> listeEnum = MetierCommun.getListe(definition);
			if (listeEnum == null)
				throw new PrismBddConfigurationError("les valeurs ne peuvent être null pour le composant " + nom);

			champRadioBouton.setValeurs(listeEnum);
			if (defaut == null) {
				champRadioBouton.setIndexSelectionnee(0);
				champRadioBouton.getValeurChamp().setValeur(listeEnum.get(0));
			} else {
				champRadioBouton.setIndexSelectionnee(listeEnum.indexOf(defaut));
				champRadioBouton.getValeurChamp().setValeur(defaut);
			}
			
			champ = champRadioBouton;
			break;

		case "GLSMultiCheckBox":

			ChampMultiCheckBox champMultiCheckBox = new ChampMultiCheckBox(nom);

			// Init par défaut (aucune valeur selectionnée non NC)
			champMultiCheckBox.setNcValeur(null);
			champMultiCheckBox.setValeursSelectionnee(new ArrayList<>(0));

			// The system-value test below looks at the whole definition string, not at its split
			// parts.
			String[] definitionSplit = definition.split(":");

			// When the definition is a system value, the raw string is stored, and the value list
			// is still parsed below.
			if (MetierCommun.estValeurSysteme(definition)) {
				champMultiCheckBox.setValeursSystemes(definition);
			} else {
				champMultiCheckBox.setValeursSystemes(null);
			}

			// With "label:values" the first part is the "other" label and the second is the value
			// list; without ':' the whole definition is the list. Parts after the second are
			// ignored.
			if (definitionSplit.length > 1) {
				champMultiCheckBox.setAutreLabel(definitionSplit[0]);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definitionSplit[1]));
			} else {
				champMultiCheckBox.setAutreLabel(null);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definition));
			}

			champ = champMultiCheckBox;
			break;

		case "GLSMultiCheckBoxNC":

			ChampMultiCheckBox champMultiCheckBoxNC = new ChampMultiCheckBox(nom);
			// When GLS.estVide reports the default empty, "NC" is used. That value is parsed as
			// the initial selection, and the NC state starts selected.
			champMultiCheckBoxNC.setNcValeur(GLS.estVide(defaut) ? "NC" : defaut);
			champMultiCheckBoxNC.setValeursSelectionnee(MetierCommun.getListe(champMultiCheckBoxNC.getNcValeur()));
			champMultiCheckBoxNC.setNcSelectionne(true);

			String[] definitionSplitNC = definition.split(":");
			if (definitionSplitNC.length > 1) {
				champMultiCheckBoxNC.setAutreLabel(definitionSplitNC[0]);
				champMultiCheckBoxNC.setValeurs(MetierCommun.getListe(definitionSplitNC[1]));
			} else {
				champMultiCheckBoxNC.setAutreLabel(null);
				champMultiCheckBoxNC.setValeurs(MetierCommun.getListe(definition));
			}

			champ = champMultiCheckBoxNC;
			break;

		case "GLSImageComboBox":
			ChampChoixImage champChoixIcon = new ChampChoixImage(nom);
			// Same two-part "other:values" rule and -1 fallbacks as ComposantChoix.
			String[] definitionChoixSplit = definition.split(":");
			if (definitionChoixSplit.length != 2)
				throw new PrismBddConfigurationError(
						"La configuration d'un composant choix image doit etre composée de deux parties séparées par ':' "
								+ nom);

			List<String> valeurChoixIcon = MetierCommun.getListe(definitionChoixSplit[1]);
			int indiceAutreImage = valeurChoixIcon.indexOf(definitionChoixSplit[0]);
			champChoixIcon.setIndiceAutreChoix(indiceAutreImage);
			champChoixIcon.setValeurs(valeurChoixIcon);
			if (defaut == null) {
				champChoixIcon.setIndexSelectionnee(0);
				champChoixIcon.getValeurChamp().setValeur(valeurChoixIcon.get(0));
			} else {
				champChoixIcon.setIndexSelectionnee(valeurChoixIcon.indexOf(defaut));
				champChoixIcon.getValeurChamp().setValeur(defaut);
			}
			champ = champChoixIcon;
			break;
		case "GLSCheckBox":
			// Idem que radiobouton, mais on decide a oui ou non
			ChampVraiFaux champCheckBox = new ChampVraiFaux(nom);
			// Always starts unchecked; the defaut column is not read for this type.
			champCheckBox.setValeur(false);
			champ = champCheckBox;
			break;

		case "GLSTextBox":
			ChampTexte champTexte = new ChampTexte(nom);

			// The text type is set only when the definition has a "type" key, otherwise the field
			// keeps its own initial type.
			MapDescription typeChamp = MapDescription.parse(definition);
			if (typeChamp.containsKey("type")) {
				champTexte.setType(typeChamp.getString("type", "texte"));
			}

			champ = champTexte;

			// A NULL default becomes an empty string.
			champTexte.setValeur((defaut == null) ? "" : defaut);
			break;

		case "GLSCalendarBox":
			List<String> listeCalendar = MetierCommun.getListe(definition);

			// Only the first list item counts, and numeric codes are synonyms for names: "1" or
			// "date" gives a date, "2" or "heure" a time, "0" or "dateHeure" both. An empty list
			// throws IndexOutOfBoundsException.
			switch (listeCalendar.get(0)) {
			case "1":
			case "date":
				champ = new ChampDate(nom);
				break;
			case "2":
			case "heure":
				champ = new ChampHeure(nom);
				break;
			case "0":
			case "dateHeure":
				champ = new ChampDateHeure(nom);
				break;
			default:
				throw new PrismBddConfigurationError("la description doit être 0, 1 ou 2");
			}

			break;

		case "GLSIntBox":
			ChampEntier champEntier = new ChampEntier(nom);

			MapDescription description = MapDescription.parse(definition);
			// Missing keys fall back to desactivable false, min 0, max 1000 and step 1, so a
			// definition giving only max=50 yields a 0..50 range stepping by 1.
			champEntier.setCheckbox(description.getBoolean("desactivable", false));
			champEntier.setValeurMin(description.getInt("min", 0));
			champEntier.setValeurMax(description.getInt("max", 1000));
			champEntier.setPas(description.getInt("pas", 1));
			// A non-numeric default throws NumberFormatException from Integer.parseInt.
			if (defaut != null)
				champEntier.setValeur(Integer.parseInt(defaut));

			champ = champEntier;
			break;

		case "GLSComboBox":
			ChampDropListe champListe = new ChampDropListe(nom);
			List<String> listeMulti = MetierCommun.getListe(definition);
			champListe.setValeurs(listeMulti);

			if (defaut == null) {
				champListe.setIndexSelectionnee(0);
				champListe.getValeurChamp().setValeur(listeMulti.get(0));
			} else {
				champListe.setIndexSelectionnee(listeMulti.indexOf(defaut));
				champListe.getValeurChamp().setValeur(defaut);
			}

			champ = champListe;
			break;

		// System rows are dispatched on their name rather than on the type.
		case "systeme":
			switch (nom) {

			case "description":
				ChampDropListe champDescription = new ChampDropListe(nom);
				// The values come from the nature's descriptions, and the first is preselected; an
				// empty list fails at get(0).
				List<String> listeDescriptions = getDescriptionsNature(nature);
				champDescription.setValeurs(listeDescriptions);
				champDescription.setIndexSelectionnee(0);
				champDescription.getValeurChamp().setValeur(listeDescriptions.get(0));
				champ = champDescription;
				break;

			case "commentaire":
				ChampTexte champCommentaire = new ChampTexte(nom);
				// Unlike GLSTextBox, a NULL default stays null here.
				champCommentaire.setValeur(defaut);
				champ = champCommentaire;
				break;
			case "localisation":
				MapDescription mapDescription = MapDescription.parse(definition);
				ChampLocalisation champLocalisation = new ChampLocalisation();
				// (int) -1f is -1, used for the start and end PR values and abscissae. The
				// coordinate arrays start empty, direction is 1 and GPS localisation is on.
				champLocalisation.setPrDebut((int) -1f);
				champLocalisation.setPrFin((int) -1f);
				champLocalisation.setAbsPrDebut((int) -1f);
				champLocalisation.setAbsPrFin((int) -1f);
				champLocalisation.setX(new float[] {});
				champLocalisation.setY(new float[] {});
				champLocalisation.setSensPr(1);
				champLocalisation.setLocalisationParGps(true);
				champLocalisation.setVoies(convertVoies(mapDescription.getList("liste-voies")));
				champLocalisation.setVoie(mapDescription.getString("voie-defaut", ""));

				if (mapDescription.containsKey("type")) {
					// Both branches give "linéaire" when no type is configured.
					champLocalisation.setType(mapDescription.getString("type", "linéaire"));
				} else {
					champLocalisation.setType("linéaire");
				}

				// accrochage-defaut is read only when an accrochage list exists and defaults to
				// "true". Boolean.parseBoolean yields false for any text other than "true" in any
				// case.
				if (mapDescription.containsKey("accrochage")) {
					champLocalisation.setAccrochages(mapDescription.getList("accrochage"));
					champLocalisation
							.setAccrochage(Boolean.parseBoolean(mapDescription.getString("accrochage-defaut", "true")));
				}
				if (mapDescription.containsKey("caracteristiques"))
					champLocalisation.setCaracteristiques(mapDescription.getList("caracteristiques"));
				champ = champLocalisation;
				break;
			case "localisation-definition":
				// Complète la localisation de la nature, sans créer de champ
				if (nature.getLocalisation() != null) {
					MapDescription definitionLocalisation = MapDescription.parse(definition);

					if (definitionLocalisation.containsKey("liste-voies"))
						nature.getLocalisation().setVoies(convertVoies(definitionLocalisation.getList("liste-voies")));
					if (definitionLocalisation.containsKey("voie-defaut"))
						nature.getLocalisation().setVoie(definitionLocalisation.getString("voie-defaut", ""));
					if (definitionLocalisation.containsKey("type"))
						nature.getLocalisation().setType(definitionLocalisation.getString("type", "linéaire"));
					if (definitionLocalisation.containsKey("accrochage"))
						nature.getLocalisation().setAccrochages(definitionLocalisation.getList("accrochage"));
					if (definitionLocalisation.containsKey("accrochage-defaut"))
						nature.getLocalisation().setAccrochage(Boolean
								.parseBoolean(definitionLocalisation.getString("accrochage-defaut", "true")));
					if (definitionLocalisation.containsKey("caracteristiques"))
						nature.getLocalisation().setCaracteristiques(definitionLocalisation.getList("caracteristiques"));
				}
				break;
			default:
				// Unknown system names only log a warning, and the method returns null.
				Log.warn("Champ système non géré : " + nom);
			}
			break;

		default:
			// An unknown type aborts reading with an exception rather than skipping the row.
			throw new PrismBddConfigurationError("Type de champ non géré : " + type);
		}

		// The casts below require every field built above to extend ChampAbstrait.
		// RestrictionFactory receives the effective restrictions string, which may be null.
		if (champ != null) {
			((ChampAbstrait) champ).setLibelle(rs.getString("libelle"));
			((ChampAbstrait) champ).setRestrictions(RestrictionFactory.getRestrictions(restrictions));

			((ChampAbstrait) champ).setOnglet(rs.getString("nom_onglet"));

			if (correspondanceComposantChamp == null)
				correspondanceComposantChamp = new HashMap<String, String>();
			correspondanceComposantChamp.put(((ChampAbstrait) champ).getNom(), type);
		} else {
			// For a non-system type, only GLSCoucheBox reaches here and it is logged as an error;
			// system rows without a field are logged as info.
			if (!"systeme".equals(type))
				Log.error("champ non géré : " + nom + " de type " + type);
			else
				Log.info("champ système : " + nom + " de type " + type);

		}

		// Recorded even when champ is null, with the effective definition (the redefinition when
		// present).
		ComposantBean cb = new ComposantBean();
		cb.setNom(nom);
		cb.setType(type);
		cb.setLibelle(rs.getString("libelle"));
		cb.setDefinition(definition);

		if (listeComposantsUtilises == null)
			listeComposantsUtilises = new HashMap<String, ComposantBean>();
		listeComposantsUtilises.put(cb.getNom(), cb);

		return champ;

	}

}
