package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAbstrait;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImageMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampCoucheBox;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.model.evenements.champs.ChampDocuments;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampSignature;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ComposantBean;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferentielDAOJDBC implements IReferentielDAO {
	private IIconDAO iconDal;
	private Map<String, ComposantBean> listeComposantsUtilises;
	private Map<String, String> correspondanceComposantChamp;
	 
	/**
	 * Construit le champ décrit par la ligne courante du result set et l'enregistre
	 * dans les composants utilisés.
	 */
	private Champ lireChamp(Connection connection, Nature nature, ResultSet rs) throws SQLException {
		Champ champ = null;
		// The result set must be positioned on a row with the columns type, nom, redif,
		// definition, style, hauteur, reres, restrictions, defaut, libelle and nom_onglet.
		String type = rs.getString("type");
		String nom = rs.getString("nom");

		String definition = rs.getString("redif");
		int style;
		// Any failure reading style, such as a missing column, falls back to style 0.
		try {
			style = rs.getInt("style");
		} catch (Exception e) {
			style = 0;
		}
		
		// redif est prioritaire sur definition
		if (definition == null) definition = rs.getString("definition");
		int hauteur = rs.getInt("hauteur");
		String restrictions = rs.getString("reres");
		// reres est prioritaire sur restrictions
		if (restrictions == null) restrictions = rs.getString("restrictions");
		String defaut = rs.getString("defaut");
		// A null type makes this String switch throw NullPointerException rather than a
		// configuration error.
		switch (type) {
		case "GLSTextBox":
			ChampTexte champTexte = new ChampTexte(nom);
			MapDescription m = MapDescription.parse(definition);
			if (m.containsKey("type")) {
				champTexte.setType(m.getString("type", "texte"));
			}
			champ = champTexte;
			if (m.containsKey("valeur")) {
				champTexte.setValeur(m.getString("valeur", ""));
			} else {
				champTexte.setValeur(defaut == null ? "" : defaut);
			}
			break;
		case "GLSRadioBox":
			ChampRadioBouton champRadioBouton = new ChampRadioBouton(nom);
			List<String> valeurs = MetierCommun.getListe(definition);
			// Empty values are rejected before valeurs.get(0) is used for the default selection.
			if (GLS.estVide(valeurs)) throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			champRadioBouton.setValeurs(valeurs);
			if (defaut == null) {
				champRadioBouton.setIndexSelectionnee(0);
				champRadioBouton.getValeurChamp().setValeur(valeurs.get(0));

			} else {
				// A default absent from the values gives index -1 from indexOf, while the value is
				// still set to the default text.
				champRadioBouton.setIndexSelectionnee(valeurs.indexOf(defaut));
				champRadioBouton.getValeurChamp().setValeur(defaut);
			}
			champ = champRadioBouton;
			break;
		case "GLSImageMultiple":
			ChampChoixImageMultiple champImageMulti = new ChampChoixImageMultiple(nom);
			MapDescription def = MapDescription.parse(definition);
			champImageMulti.setNcValeur(null);
			champImageMulti.setValeursSelectionnee(new ArrayList<>(0));
			// The image size defaults to 50 x 50 when the definition omits it.
			champImageMulti.setHauteurImage(def.getInt("hauteur", 50));
			champImageMulti.setLargeurImage(def.getInt("largeur", 50));
			champImageMulti.setAutreLabel(null);
			valeurs = def.getList("valeurs");
			// A dynamic marker list is replaced by the image names known for this component, with
			// no category.
			if (ChampChoixImageMultiple.estDynamique(valeurs)) {
				valeurs = iconDal.getListeNomsImage(nom, null);
			}
			champImageMulti.setAfficheLibelle(def.getBoolean("afficheLibelle", false));
			champImageMulti.setValeurs(valeurs);
			champ = champImageMulti;
			break;
		case "GLSImageComboBox":
			ChampChoixImage champChoixImage = new ChampChoixImage(nom);
			// The first part is the "other" entry and the second is the value list. An optional
			// third part gives the image height, which is 50 otherwise.
			String[] definitionSplit = definition.split(":");
			if (definitionSplit.length < 2)
				throw new PrismBddConfigurationError("La configuration d'un composant choix image doit être composée d'au moins deux parties séparées par ':' " + nom);
			valeurs = MetierCommun.getListe(definitionSplit[1]);
			Log.debug("Composant " + nom);
			if (ChampChoixImage.estDynamique(valeurs)) {
				valeurs = iconDal.getListeNomsImage(nom, definitionSplit[0]);
			}
			if (GLS.estVide(valeurs)) throw new PrismBddConfigurationError("La configuration d'un composant choix image doit au moins avoir une valeur " + nom);
			// indiceAutre is -1 when the first part is not one of the values.
			int indiceAutre = valeurs.indexOf(definitionSplit[0]);
			if (definitionSplit.length > 2) {
				champChoixImage.setHauteurImage(GLS.getInt(definitionSplit[2], 50));
			} else {
				champChoixImage.setHauteurImage(50);
			}
			champChoixImage.setIndiceAutreChoix(indiceAutre);
			champChoixImage.setValeurs(valeurs);

			if (defaut == null) {
				champChoixImage.setIndexSelectionnee(0);
				champChoixImage.getValeurChamp().setValeur(valeurs.get(0));

			} else {
				champChoixImage.setIndexSelectionnee(valeurs.indexOf(defaut));
				champChoixImage.getValeurChamp().setValeur(defaut);
			}
			champ = champChoixImage;
			break;

		case "GLSComboBox":
			ChampDropListe champDropListe = new ChampDropListe(nom);
			boolean valeursSystemes = MetierCommun.estValeurSysteme(definition);
			if (valeursSystemes) {
				champDropListe.setValeursSystemes(definition);
			} else {
				champDropListe.setValeursSystemes(null);
			}
			valeurs = MetierCommun.getListe(definition);
			if (GLS.estVide(valeurs)) throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			champDropListe.setValeurs(valeurs);
			if (defaut == null) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur(valeurs.get(0));
			} else if (valeursSystemes) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur("");
			} else {
				champDropListe.setIndexSelectionnee(valeurs.indexOf(defaut));
				champDropListe.getValeurChamp().setValeur(defaut);
			}
			champ = champDropListe;
			break;
		case "ComposantChoix":
			champDropListe = new ChampDropListe(nom);
			definitionSplit = definition.split(":");
			// Exactly two parts are required, so a ':' inside the value list makes the
			// configuration invalid.
			if (definitionSplit.length != 2)
				throw new PrismBddConfigurationError("La configuration d'un composant choix doit etre composée de deux parties séparées par ':' " + nom);
			
			valeursSystemes = MetierCommun.estValeurSysteme(definitionSplit[1]);
			valeurs = MetierCommun.getListe(definitionSplit[1]);
			if (valeursSystemes) {
				// The whole definition, including the part before ':', is stored as the system
				// values, not only the list part.
				champDropListe.setValeursSystemes(definition);
			} else {
				champDropListe.setValeursSystemes(null);
			}
			if (GLS.estVide(valeurs)) throw new PrismBddConfigurationError("les valeurs ne peuvent ï¿½tre vides pour le composant " + nom);
			indiceAutre = valeurs.indexOf(definitionSplit[0]);
			champDropListe.setIndiceAutreChoix(indiceAutre);
			champDropListe.setValeurs(valeurs);
			if (defaut == null) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur(valeurs.get(0));
			} else if (valeursSystemes) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur("");
			} else {
				champDropListe.setIndexSelectionnee(valeurs.indexOf(defaut));
				champDropListe.getValeurChamp().setValeur(defaut);
			}
			champ = champDropListe;
			break;
		case "GLSIntBox":
			ChampEntier champEntier = new ChampEntier(nom);
			MapDescription description = MapDescription.parse(definition);
			champEntier.setCheckbox(description.getBoolean("desactivable", false));
			champEntier.setValeurMin(description.getInt("min", 0));
			champEntier.setValeurMax(description.getInt("max", 1000));
			champEntier.setPas(description.getInt("pas", 1));
			// Without a default, the initial value is the minimum. Bounds default to 0..1000 with
			// step 1.
			if (defaut != null) {
				champEntier.setValeur(GLS.getInt(defaut, 0));
			} else {
				champEntier.setValeur(champEntier.getValeurMin());
			}
			champ = champEntier;
			break;
		case "GLSDecimalBox":
			ChampDecimal champDecimal = new ChampDecimal(nom);
			description = MapDescription.parse(definition);
			champDecimal.setCheckbox(description.getBoolean("desactivable", false));
			champDecimal.setValeurMin(description.getDouble("min", 0.0));
			champDecimal.setValeurMax(description.getDouble("max", 1000.0));
			champDecimal.setPas(description.getDouble("pas", 1.0));
			// Unlike the integer field, no value is set when there is no default.
			if (defaut != null) {
				champDecimal.setValeur(GLS.getDouble(defaut, 0.0));
			}
			champ = champDecimal;
			break;
		case "GLSCheckBox":
			ChampVraiFaux champVraiFaux = new ChampVraiFaux(nom);
			champVraiFaux.setValeur(false);
			champ = champVraiFaux;
			break;
		case "GLSMultiCheckBoxNC":
			ChampMultiCheckBox champMultiCheckBox = new ChampMultiCheckBox(nom);
			// An empty default becomes "NC", and the selected values are the list parsed from it.
			// NC is always marked selected.
			champMultiCheckBox.setNcValeur(GLS.estVide(defaut) ? "NC" : defaut);
			champMultiCheckBox.setValeursSelectionnee(MetierCommun.getListe(champMultiCheckBox.getNcValeur()));
			champMultiCheckBox.setNcSelectionne(true);
			
			definitionSplit = definition.split(":");
			if (definitionSplit.length > 1) {
				champMultiCheckBox.setAutreLabel(definitionSplit[0]);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definitionSplit[1]));
			} else {
				champMultiCheckBox.setAutreLabel(null);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definition));
			}
			champ = champMultiCheckBox;
			break;
		case "GLSMultiCheckBox":
			champMultiCheckBox = new ChampMultiCheckBox(nom);
			champMultiCheckBox.setNcValeur(null);
			// The default holds the preselected values separated by ';'.
			List<String> valeursParDefaut = MetierCommun.getListe(defaut, ";", new ArrayList<>(0));
			champMultiCheckBox.setValeursSelectionnee(valeursParDefaut);
			definitionSplit = definition.split(":");
			if (MetierCommun.estValeurSysteme(definition)) {
				champMultiCheckBox.setValeursSystemes(definition);
			} else {
				champMultiCheckBox.setValeursSystemes(null);
			}
			// A part before ':' is the label of the "other" entry. Without ':' the whole
			// definition is the value list.
			if (definitionSplit.length > 1) {
				champMultiCheckBox.setAutreLabel(definitionSplit[0]);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definitionSplit[1]));
			} else {
				champMultiCheckBox.setAutreLabel(null);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definition));
			}
			champ = champMultiCheckBox;
			break;
		case "ComposantProcedurePatrouille":
			description = MapDescription.parse(definition);
			ChampPatrouilleProcedure champPP = new ChampPatrouilleProcedure(nom);
			champPP.setCompetences(MetierCommun.getListe(description.getString("competences", null)));
			champPP.setMesuresImmediate(MetierCommun.getListe(description.getString("mesuresPrisesReparation", null)));
			champPP.setMesureDifferee(MetierCommun.getListe(description.getString("mesuresPrisesSecurite", null)));
			champPP.setCompetenceCg(defaut);
			champ = champPP;
			break;
		case "ComposantVehiculesEnCause":
			ChampVehiculeEnCause champVehiculeEnCause = new ChampVehiculeEnCause(nom);
			valeurs = MetierCommun.getListe(definition);
			champVehiculeEnCause.setDisplayVl(valeurs.contains("vl"));
			champVehiculeEnCause.setDisplayPl(valeurs.contains("pl"));
			champVehiculeEnCause.setDisplayTmd(valeurs.contains("tmd"));
			champVehiculeEnCause.setDisplayVelo(valeurs.contains("velo"));
			champVehiculeEnCause.setDisplayMoto(valeurs.contains("moto"));
			champVehiculeEnCause.setDisplayScooter(valeurs.contains("scooter"));
			// The "tc" key drives the VTC flag.
			champVehiculeEnCause.setDisplayVtc(valeurs.contains("tc"));

			champVehiculeEnCause.setDisplayAutres(valeurs.contains("autres"));

			champVehiculeEnCause.setDisplayCampingCar(valeurs.contains("campingCar"));
			champVehiculeEnCause.setDisplayPietonCycle(valeurs.contains("pietonCycle"));
			champVehiculeEnCause.setDisplayDeuxRoues(valeurs.contains("deuxRoues"));
			champVehiculeEnCause.setDisplayCaravane(valeurs.contains("caravane"));
			champVehiculeEnCause.setDisplayTrain(valeurs.contains("train"));
			champVehiculeEnCause.setDisplayTramway(valeurs.contains("tramway"));
			champVehiculeEnCause.setDisplayEnginAgricole(valeurs.contains("enginAgricole"));
			champVehiculeEnCause.setDisplayAnimaux(valeurs.contains("animaux"));
			champVehiculeEnCause.setDisplayAutres(valeurs.contains("autres"));
			champ = champVehiculeEnCause;
			break;
		case "ComposantPrismAuto":
			ChampMultiple champMultiple = new ChampMultiple(nom);
			List<Champ> champs = getSousChamps(connection, nature, nom);
			champMultiple.setChamps(champs);
			champ = champMultiple;
			break;
		case "ComposantAlternat":
			ChampAlternat champAlternat = new ChampAlternat(nom);
			champs = getSousChamps(connection, nature, nom);
			// The first sub-field is read as the state and the second as the description, both
			// cast to ChampRadioBouton. The state needs at least two values: index 0 is the false
			// label and index 1 the true label.
			if (champs.size() != 2) throw new PrismBddConfigurationError("Un champ alternat doit posséder deux sous champs alternat-description et alternat-etat");
			ChampRadioBouton alternatEtat = (ChampRadioBouton) champs.get(0);
			ChampRadioBouton alternatDescription = (ChampRadioBouton) champs.get(1);
			champAlternat.setDescriptions(alternatDescription.getValeurs());
			champAlternat.setEtatFauxLibele(alternatEtat.getValeurs().get(0));
			champAlternat.setEtatVraiLibele(alternatEtat.getValeurs().get(1));
			champAlternat.setDescriptionSelectionne("Aucun");
			champAlternat.setVraiSelectionne(false);
			champ = champAlternat;
			break;

		case "GLSCalendarBox":
			String[] definitionSplit2 = definition.split(":");
			MapDescription map;
			// A definition without ':' is taken as a bare type code, for example "1" for a date,
			// with obligatoire=false. A date-time built that way therefore shows its checkbox.
			if (definitionSplit2.length == 1) {
				map = MapDescription.newMap();
				map.addValue("type=" + definition);
				map.addValue("obligatoire=false");
			} else {
				map = MapDescription.parse(definition);
			}
			// The numeric codes 0, 1 and 2 are aliases for dateHeure, date and heure. A missing
			// type means dateHeure, and any other value is rejected.
			switch (map.getString("type", "dateHeure")) {
			case "0":
			case "dateHeure":
				ChampDateHeure champCalendrier = new ChampDateHeure(nom);
				champCalendrier.setAfficheCheckBox(!map.getBoolean("obligatoire", false));
				champ = champCalendrier;
				break;
			case "1":
			case "date":
				champ = new ChampDate(nom);
				break;
			case "2":
			case "heure":
				champ = new ChampHeure(nom);
				break;
			default:
				throw new PrismBddConfigurationError("la description doit être 0, 1 ou 2");
			}
			break;
		case "systeme":
			switch (nom) {
			case "localisation":
				MapDescription mapDef = MapDescription.parse(definition);
				ChampLocalisation champLocalisation = new ChampLocalisation();
				// -1 marks unset PR and abscissa values, and the empty coordinate arrays mean no
				// geometry yet.
				champLocalisation.setPrDebut(-1);
				champLocalisation.setPrFin(-1);
				champLocalisation.setAbsPrDebut(-1);
				champLocalisation.setAbsPrFin(-1);
				champLocalisation.setX(new float[0]);
				champLocalisation.setY(new float[0]);
				champLocalisation.setSensPr(1);
				champLocalisation.setLocalisationParGps(true);
				champLocalisation.setVoies(convertVoies(connection, mapDef.getList("liste-voies")));
				champLocalisation.setVoie(mapDef.getString("voie-defaut", ""));
				champLocalisation.setDepartements(mapDef.getList("liste-dpts"));

				if (mapDef.containsKey("type")) {
					champLocalisation.setType(mapDef.getString("type", "linéaire"));
				} else {
					champLocalisation.setType("linéaire");
				}
				if (mapDef.containsKey("accrochage")) {
					champLocalisation.setAccrochages(mapDef.getList("accrochage"));
					// Here accrochage-defaut is read only when accrochage is present. The
					// "localisation-definition" row reads it independently.
					champLocalisation.setAccrochage(Boolean.parseBoolean(mapDef.getString("accrochage-defaut", "true")));
				}
				if (mapDef.containsKey("afficher-sens")) {
					champLocalisation.setAffichageSens(Boolean.parseBoolean(mapDef.getString("afficher-sens", "false")));
				} else {
					champLocalisation.setAffichageSens(Boolean.parseBoolean("false"));
				}
				if (mapDef.containsKey("caracteristiques")) {
					champLocalisation.setCaracteristiques(mapDef.getList("caracteristiques"));
				}
				champ = champLocalisation;
				// Registering the localisation on the nature lets a later
				// "localisation-definition" row adjust it. That row only has an effect if the
				// "localisation" row was read before it for the same nature; otherwise it is
				// silently ignored.
				nature.setLocalisation(champLocalisation);
				break;
			case "description":
				ChampDropListe champDescription = new ChampDropListe(nom);
				List<String> valeurs2 = getDescriptionsNature(connection, nature);
				champDescription.setValeurs(valeurs2);
				if (GLS.estVide(valeurs2)) throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour la description " + nom);
				champDescription.setIndexSelectionnee(0);
				champDescription.getValeurChamp().setValeur(valeurs2.get(0));
				champ = champDescription;
				nature.setDescription(champDescription);
				break;
			case "commentaire":
				ChampTexte champCommentaire = new ChampTexte(nom);
				// The comment starts with the raw default, which may be null.
				champCommentaire.setValeur(defaut);
				champ = champCommentaire;
				break;
			case "localisation-definition":
				if (nature.getLocalisation() != null) {
					mapDef = MapDescription.parse(definition);
					if (mapDef.containsKey("liste-voies")) {
						nature.getLocalisation().setVoies(convertVoies(connection, mapDef.getList("liste-voies")));
					}
					if (mapDef.containsKey("voie-defaut")) {
						nature.getLocalisation().setVoie(mapDef.getString("voie-defaut", ""));
					}
					if (mapDef.containsKey("type")) {
						nature.getLocalisation().setType(mapDef.getString("type", "linéaire"));
					}
					if (mapDef.containsKey("accrochage")) {
						nature.getLocalisation().setAccrochages(mapDef.getList("accrochage"));
					}
					if (mapDef.containsKey("accrochage-defaut")) {
						nature.getLocalisation()
								.setAccrochage(Boolean.parseBoolean(mapDef.getString("accrochage-defaut", "true")));
					}
					if (mapDef.containsKey("caracteristiques")) {
						nature.getLocalisation().setCaracteristiques(mapDef.getList("caracteristiques"));
					}
					// Restrictions from this row go to the localisation only when non-empty, so an
					// empty value keeps those already set.
					if (!GLS.estVide(restrictions)) {
						nature.getLocalisation().setRestrictions(RestrictionFactory.getRestrictions(restrictions));
					}
				}
				// This row only amends the nature's localisation and yields no field of its own,
				// so it gets no label or tab below. It is still recorded in the used components
				// with a null field.
				champ = null;
				break;
			default:
				// Unhandled system names leave the field null; it is then only logged and
				// recorded.
				Log.debug("Champ système non géré : " + nom);
				break;
			}
			break;
		case "GLSCoucheBox":
			ChampCoucheBox champCoucheBox = new ChampCoucheBox(nom);
			description = MapDescription.parse(definition);
			champCoucheBox.setNomCouche(description.getString("nomCouche", null));
			// Without champCouche the field index is -1; the search distance defaults to 500.
			champCoucheBox.setChampCouche(description.getInt("champCouche", -1));
			champCoucheBox.setDistanceRecherche(description.getDouble("distanceRecherche", 500.0));
			champ = champCoucheBox;
			break;
		case "ComposantImages":
			ChampImages champImages = new ChampImages(nom);
			champ = champImages;
			break;
		case "ComposantSignature":
			ChampSignature champSignature = new ChampSignature(nom);
			champ = champSignature;
			break;
		case "ComposantDocuments":
			ChampDocuments champDocuments = new ChampDocuments(nom);
			champ = champDocuments;
			break;
		case "GLSOneDriveFolderBox":
			ChampOneDrive champOneDrive = new ChampOneDrive(nom);
			champ = champOneDrive;
			break;
		default:
			// Any type not listed above stops loading with a configuration error.
			throw new PrismBddConfigurationError("Type de champ non géré : " + type);
		}
		// Common attributes are set through ChampAbstrait, so every field class built above must
		// extend it.
		if (champ != null) {
			((ChampAbstrait) champ).setLibelle(rs.getString("libelle"));
			((ChampAbstrait) champ).setRestrictions(RestrictionFactory.getRestrictions(restrictions));
			((ChampAbstrait) champ).setOnglet(rs.getString("nom_onglet"));
			((ChampAbstrait) champ).setStyle(style);
			((ChampAbstrait) champ).setHauteur(hauteur);
			// The name-to-type map is created on first use and records only rows that produced a
			// field.
			if (correspondanceComposantChamp==null) correspondanceComposantChamp=new HashMap<>();
			correspondanceComposantChamp.put(((ChampAbstrait) champ).getNom(), type);
		} else {
			if (!"systeme".equals(type)) {
				Log.debug("champ non géré : " + nom + " de type " + type);
			} else {
				Log.info("champ système : " + nom + " de type " + type);
			}
		}
		// Every row is recorded here, including system rows that produced no field. Entries are
		// keyed by name, so a later row with the same name replaces the earlier one.
		ComposantBean cb = new ComposantBean();
		cb.setNom(nom);
		cb.setType(type);
		cb.setLibelle(rs.getString("libelle"));
		cb.setDefinition(definition);
		cb.setChamp((ChampAbstrait) champ);
		if (listeComposantsUtilises == null) listeComposantsUtilises = new HashMap<>();
		listeComposantsUtilises.put(cb.getNom(), cb);
		return champ;
	}

}
