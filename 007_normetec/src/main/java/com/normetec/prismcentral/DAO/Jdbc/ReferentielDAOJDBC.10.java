package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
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
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampSignature;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC implementation of IReferentielDAO that reads rows of the composant table and turns each one
 * into the form field it describes.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

	private DAOFactory daoFactory;

	private IIconDAO iconDal;
	/**
	 * Base query; getComposant appends its WHERE and ORDER BY clauses after it.
	 */
	private String SQL_LISTE_COMPOSANTS = "SELECT * FROM composant ";

	/**
	 * Field name to component type for every field built so far; created lazily by lireChamp.
	 */
	private Map<String, String> correspondanceComposantChamp;

	/**
	 * Builds the field for one component from its type, definition and default. Unknown types and
	 * malformed definitions throw PrismBddConfigurationError; a null type throws
	 * NullPointerException at the switch. getComposant catches both and moves on to the next row.
	 */
	private ChampAbstrait lireChamp(final ComposantBean cb) throws SQLException {

		final String type = cb.getType();
		final String nom = cb.getNom();
		String definition = cb.getDefinition();
		int style = 0;
		try {
			// Any failure reading the style falls back to 0. getComposant only sets a style when
			// the column is not SQL NULL.
			style = cb.getStyle();
		} catch (final Exception e) {
			style = 0;
		}
		final int hauteur = cb.getHauteur();
		final String restrictions = cb.getRestrictions();
		final String defaut = cb.getDefaut();

		ChampAbstrait c = null;
		Object o = null;
		switch (type) {
		case "GLSTextBox":
			final ChampTexte champTexte = new ChampTexte(nom);
			final MapDescription typeChamp = MapDescription.parse(definition);
			if (typeChamp.containsKey("type")) {
				champTexte.setType(typeChamp.getString("type", "texte"));
			}
			o = champTexte;
			champTexte.setValeur(defaut == null ? "" : defaut);
			break;

		case "GLSRadioBox":
			final ChampRadioBouton champRadioBouton = new ChampRadioBouton(nom);
			final List<String> valeurs = MetierCommun.getListe(definition);
			// An empty list is rejected here because a null default makes the code below call
			// get(0).
			if (GLS.estVide(valeurs)) {
				throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			}
			champRadioBouton.setValeurs(valeurs);
			// With no default, the first value is selected. Otherwise the value is the default
			// itself and the index is its position, which is -1 when the default is not among the
			// values.
			if (defaut == null) {
				champRadioBouton.setIndexSelectionnee(0);
				champRadioBouton.getValeurChamp().setValeur(valeurs.get(0));
			} else {
				champRadioBouton.setIndexSelectionnee(valeurs.indexOf(defaut));
				champRadioBouton.getValeurChamp().setValeur(defaut);
			}
			o = champRadioBouton;
			break;

		case "GLSImageMultiple":
			final ChampChoixImageMultiple champImageMulti = new ChampChoixImageMultiple(nom);
			final MapDescription def = MapDescription.parse(definition);

			champImageMulti.setNcValeur(null);
			champImageMulti.setValeursSelectionnee(new ArrayList<String>(0));
			champImageMulti.setHauteurImage(def.getInt("hauteur", 50));
			champImageMulti.setLargeurImage(def.getInt("largeur", 50));
			champImageMulti.setAutreLabel(null);
			List<String> valeurs2 = def.getList("valeurs");
			// Dynamic lists are replaced by the image names the icon DAO holds for this component,
			// with no category.
			if (ChampChoixImageMultiple.estDynamique(valeurs2)) {
				valeurs2 = iconDal.getListeNomsImage(nom, null);
			}

			champImageMulti.setAfficheLibelle(def.getBoolean("afficheLibelle", false));
			champImageMulti.setValeurs(valeurs2);
			o = champImageMulti;
			break;

		case "GLSImageComboBox":
			final ChampChoixImage champChoixImage = new ChampChoixImage(nom);
			// The definition has the form "other label:values[:height]". At least two parts are
			// required, and the optional third part is the image height, with 50 as the fallback.
			final String[] definitionSplit = definition.split(":");
			if (definitionSplit.length < 2) {
				throw new PrismBddConfigurationError(
						"La configuration d'un composant choix image doit etre composée d'au moins deux parties séparées par ':' "
								+ nom);
			}
			List<String> valeurs3 = MetierCommun.getListe(definitionSplit[1]);
			Log.debug("Composant " + nom);
			// Dynamic lists are replaced by icon names filtered by the first part. The emptiness
			// check comes after this step, so an empty dynamic result is also rejected.
			if (ChampChoixImage.estDynamique(valeurs3)) {
				valeurs3 = iconDal.getListeNomsImage(nom, definitionSplit[0]);
			}
			if (GLS.estVide(valeurs3)) {
				throw new PrismBddConfigurationError(
						"La configuration d'un composant choix image doit au moin avoir une valeur " + nom);
			}
			// The position of the "other" entry is -1 when the first part is not one of the
			// values.
			final int indiceAutre = valeurs3.indexOf(definitionSplit[0]);
			if (definitionSplit.length > 2) {
				champChoixImage.setHauteurImage(GLS.getInt(definitionSplit[2], 50));
			} else {
				champChoixImage.setHauteurImage(50);
			}
			champChoixImage.setIndiceAutreChoix(indiceAutre);
			champChoixImage.setValeurs(valeurs3);
			if (defaut == null) {
				champChoixImage.setIndexSelectionnee(0);
				champChoixImage.getValeurChamp().setValeur(valeurs3.get(0));
			} else {
				champChoixImage.setIndexSelectionnee(valeurs3.indexOf(defaut));
				champChoixImage.getValeurChamp().setValeur(defaut);
			}
			o = champChoixImage;
			break;

		case "GLSComboBox":
			final ChampDropListe champDropListe = new ChampDropListe(nom);
			final List<String> valeurs4 = MetierCommun.getListe(definition);
			if (GLS.estVide(valeurs4)) {
				throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			}
			champDropListe.setValeurs(valeurs4);
			if (defaut == null) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur(valeurs4.get(0));
			} else {
				champDropListe.setIndexSelectionnee(valeurs4.indexOf(defaut));
				champDropListe.getValeurChamp().setValeur(defaut);
			}
			o = champDropListe;
			break;

		case "ComposantChoix":
			final ChampDropListe champDropListe2 = new ChampDropListe(nom);
			final String[] definitionSplit2 = definition.split(":");
			// Unlike the image combo, this type takes exactly two parts, so a third part is an
			// error.
			if (definitionSplit2.length != 2) {
				throw new PrismBddConfigurationError(
						"La configuration d'un composant choix doit etre composée de deux parties séparées par ':' "
								+ nom);
			}
			final List<String> valeurs5 = MetierCommun.getListe(definitionSplit2[1]);
			if (GLS.estVide(valeurs5)) {
				throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			}
			final int indiceAutre2 = valeurs5.indexOf(definitionSplit2[0]);
			champDropListe2.setIndiceAutreChoix(indiceAutre2);
			champDropListe2.setValeurs(valeurs5);
			if (defaut == null) {
				champDropListe2.setIndexSelectionnee(0);
				champDropListe2.getValeurChamp().setValeur(valeurs5.get(0));
			} else {
				champDropListe2.setIndexSelectionnee(valeurs5.indexOf(defaut));
				champDropListe2.getValeurChamp().setValeur(defaut);
			}
			o = champDropListe2;
			break;

		case "GLSIntBox":
			final ChampEntier champEntier = new ChampEntier(nom);
			// Without keys, the range defaults to min 0, max 1000, step 1.
			MapDescription description = MapDescription.parse(definition);
			champEntier.setCheckbox(description.getBoolean("desactivable", false));
			champEntier.setValeurMin(description.getInt("min", 0));
			champEntier.setValeurMax(description.getInt("max", 1000));
			champEntier.setPas(description.getInt("pas", 1));
			// A null default starts the field at its minimum; with min=5, the value starts at 5. A
			// default that cannot be read falls back to 0 through GLS.getInt.
			if (defaut != null) {
				champEntier.setValeur(GLS.getInt(defaut, 0));
			} else {
				champEntier.setValeur(champEntier.getValeurMin());
			}
			o = champEntier;
			break;

		case "GLSDecimalBox":
			final ChampDecimal champDecimal = new ChampDecimal(nom);
			description = MapDescription.parse(definition);
			champDecimal.setCheckbox(description.getBoolean("desactivable", false));
			champDecimal.setValeurMin(description.getDouble("min", 0));
			champDecimal.setValeurMax(description.getDouble("max", 1000));
			champDecimal.setPas(description.getDouble("pas", 1));
			// With no default, the value is left as the constructor set it.
			if (defaut != null) {
				champDecimal.setValeur(GLS.getDouble(defaut, 0));
			}
			o = champDecimal;
			break;

		case "GLSCheckBox":
			final ChampVraiFaux champVraiFaux = new ChampVraiFaux(nom);
			champVraiFaux.setValeur(false);
			o = champVraiFaux;
			break;

		case "GLSMultiCheckBoxNC":
			final ChampMultiCheckBox champMultiCheckBox = new ChampMultiCheckBox(nom);
			// An empty or null default becomes "NC". That value is also parsed into the initial
			// selection, and NC starts selected.
			champMultiCheckBox.setNcValeur(GLS.estVide(defaut) ? "NC" : defaut);
			champMultiCheckBox.setValeursSelectionnee(MetierCommun.getListe(champMultiCheckBox.getNcValeur()));
			champMultiCheckBox.setNcSelectionne(true);
			final String[] definitionSplit3 = definition.split(":");
			if (definitionSplit3.length > 1) {
				champMultiCheckBox.setAutreLabel(definitionSplit3[0]);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definitionSplit3[1]));
			} else {
				champMultiCheckBox.setAutreLabel(null);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definition));
			}
			o = champMultiCheckBox;
			break;

		case "GLSMultiCheckBox":
			final ChampMultiCheckBox champMultiCheckBox2 = new ChampMultiCheckBox(nom);
			champMultiCheckBox2.setNcValeur(null);
			champMultiCheckBox2.setValeursSelectionnee(new ArrayList<String>(0));

			// A definition recognised as a system value is stored whole as well. The ':' split
			// still decides the "other" label and the value list.
			String[] definitionSplit4 = definition.split(":");
			if (MetierCommun.estValeurSysteme(definition)) {
				champMultiCheckBox2.setValeursSystemes(definition);
			} else {
				champMultiCheckBox2.setValeursSystemes(null);
			}

			if (definitionSplit4.length > 1) {
				champMultiCheckBox2.setAutreLabel(definitionSplit4[0]);
				champMultiCheckBox2.setValeurs(MetierCommun.getListe(definitionSplit4[1]));
			} else {
				champMultiCheckBox2.setAutreLabel(null);
				champMultiCheckBox2.setValeurs(MetierCommun.getListe(definition));
			}

			o = champMultiCheckBox2;
			break;

		case "ComposantProcedurePatrouille":
			description = MapDescription.parse(definition);
			final ChampPatrouilleProcedure champPP2 = new ChampPatrouilleProcedure(nom);
			champPP2.setCompetences(MetierCommun.getListe(description.getString("competences", null)));
			champPP2.setMesuresImmediate(MetierCommun.getListe(description.getString("mesuresPrisesReparation", null)));
			champPP2.setMesureDifferee(MetierCommun.getListe(description.getString("mesuresPrisesSecurite", null)));
			champPP2.setCompetenceCg(defaut);
			o = champPP2;
			break;

		case "ComposantVehiculesEnCause":
			final ChampVehiculeEnCause champVehiculeEnCause = new ChampVehiculeEnCause(nom);
			final List<String> valeurs6 = MetierCommun.getListe(definition);
			// Each display flag is on only when its keyword appears in the list. The keyword "tc"
			// drives the Vtc flag.
			champVehiculeEnCause.setDisplayVl(valeurs6.contains("vl"));
			champVehiculeEnCause.setDisplayPl(valeurs6.contains("pl"));
			champVehiculeEnCause.setDisplayTmd(valeurs6.contains("tmd"));
			champVehiculeEnCause.setDisplayVelo(valeurs6.contains("velo"));
			champVehiculeEnCause.setDisplayMoto(valeurs6.contains("moto"));
			champVehiculeEnCause.setDisplayScooter(valeurs6.contains("scooter"));
			champVehiculeEnCause.setDisplayVtc(valeurs6.contains("tc"));
			champVehiculeEnCause.setDisplayAutres(valeurs6.contains("autres"));
			champVehiculeEnCause.setDisplayCampingCar(valeurs6.contains("campingCar"));
			champVehiculeEnCause.setDisplayPietonCycle(valeurs6.contains("pietonCycle"));
			champVehiculeEnCause.setDisplayDeuxRoues(valeurs6.contains("deuxRoues"));
			champVehiculeEnCause.setDisplayCaravane(valeurs6.contains("caravane"));
			champVehiculeEnCause.setDisplayTrain(valeurs6.contains("train"));
			champVehiculeEnCause.setDisplayTramway(valeurs6.contains("tramway"));
			champVehiculeEnCause.setDisplayEnginAgricole(valeurs6.contains("enginAgricole"));
			champVehiculeEnCause.setDisplayAnimaux(valeurs6.contains("animaux"));
			champVehiculeEnCause.setDisplayAutres(valeurs6.contains("autres"));
			o = champVehiculeEnCause;
			break;

		case "ComposantPrismAuto":
			final ChampMultiple champMultiple = new ChampMultiple(nom);
			o = champMultiple;
			break;

		case "ComposantAlternat":
			final ChampAlternat champAlternat = new ChampAlternat(nom);
			o = champAlternat;
			break;

		case "GLSCalendarBox":
			// A definition without ':' is shorthand for a bare type with obligatoire=false.
			// Anything else is parsed as a full description.
			final String[] definitionSplit1 = definition.split(":");
			final MapDescription map;
			if (definitionSplit1.length == 1) {
				map = MapDescription.newMap();
				map.addValue("type=" + definition);
				map.addValue("obligatoire=false");
			} else {
				map = MapDescription.parse(definition);
			}
			// The type accepts both the numeric codes 0, 1, 2 and their names, and defaults to
			// dateHeure. The checkbox is shown only when the field is not obligatoire.
			final String type2 = map.getString("type", "dateHeure");
			switch (type2) {
			case "0":
			case "dateHeure":
				final ChampDateHeure champCalendrier = new ChampDateHeure(nom);
				champCalendrier.setAfficheCheckBox(!map.getBoolean("obligatoire", false));
				o = champCalendrier;
				break;
			case "1":
			case "date":
				o = new ChampDate(nom);
				break;
			case "2":
			case "heure":
				o = new ChampHeure(nom);
				break;
			default:
				throw new PrismBddConfigurationError("la description doit être 0, 1 ou 2");
			}
			break;

		case "GLSCoucheBox":
			Log.debug("Composant couchebox non implémenté.");
			final ChampCoucheBox champCoucheBox = new ChampCoucheBox(nom);
			description = MapDescription.parse(definition);
			champCoucheBox.setNomCouche(description.getString("nomCouche", null));
			// Defaults are field index -1 and a search distance of 500.
			champCoucheBox.setChampCouche(description.getInt("champCouche", -1));
			champCoucheBox.setDistanceRecherche(description.getDouble("distanceRecherche", 500));
			o = champCoucheBox;
			break;

		case "ComposantImages":
			final ChampImages champImages = new ChampImages(nom);
			o = champImages;
			break;

		case "ComposantSignature":
			final ChampSignature champSignature = new ChampSignature(nom);
			o = champSignature;
			break;

		case "ComposantDocuments":
			final ChampDocuments champDocuments = new ChampDocuments(nom);
			o = champDocuments;
			break;

		case "systeme":
			// Only the "description" and "localisation" system fields are built. "description"
			// gets a one-entry list holding the empty string, which is selected.
			if (GLS.egal("description", nom)) {
				final ChampDropListe champDropListe3 = new ChampDropListe(nom);

				final List<String> valeurs7 = new ArrayList<String>();
				valeurs7.add("");
				champDropListe3.setValeurs(valeurs7);
				champDropListe3.setIndexSelectionnee(0);
				champDropListe3.getValeurChamp().setValeur(valeurs7.get(0));
				o = champDropListe3;
			} else if (GLS.egal("localisation", nom)) {
				final ChampLocalisation champLocalisation = new ChampLocalisation();
				// Every PR and abscissa starts at -1, with no coordinates, direction 1 and
				// localisation by GPS.
				champLocalisation.setPrDebut(-1);
				champLocalisation.setPrFin(-1);
				champLocalisation.setAbsPrDebut(-1);
				champLocalisation.setAbsPrFin(-1);
				champLocalisation.setX(new float[0]);
				champLocalisation.setY(new float[0]);
				champLocalisation.setSensPr(1);
				champLocalisation.setLocalisationParGps(true);
				o = champLocalisation;
			} else {
				throw new PrismBddConfigurationError("Type de champ non géré : " + type);
			}
			break;

		default:
			throw new PrismBddConfigurationError("Type de champ non géré : " + type);
		}

		if (o != null) {
			((ChampAbstrait) o).setLibelle(cb.getLibelle());
			((ChampAbstrait) o).setRestrictions(RestrictionFactory.getRestrictions(restrictions));
			((ChampAbstrait) o).setStyle(style);
			((ChampAbstrait) o).setHauteur(hauteur);
			// Each field built records its component type under the field name; a later component
			// with the same name overwrites the entry.
			if (correspondanceComposantChamp == null) {
				correspondanceComposantChamp = new HashMap<String, String>();
			}
			correspondanceComposantChamp.put(((ChampAbstrait) o).getNom(), type);
		} else if (type != "systeme") {
			Log.debug("champ non géré : " + nom + " de type " + type);
		} else {
			Log.info("champ système : " + nom + " de type " + type);
		}
		return (ChampAbstrait) o;

	}

	/**
	 * Returns the first row, in libelle order, whose field builds. Returns null when no row
	 * matches or no field builds. SQL errors are rethrown as DAOException, and the connection,
	 * statement and result set are always closed.
	 */
	@Override
	public ComposantBean getComposant(final String nom, final boolean withZoneRoutiere) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS);
			req.append(" WHERE nom = ? ");
			// Parameter 2 is bound only when this clause is added; the two conditions must stay in
			// step.
			if (withZoneRoutiere) {
				req.append(" and zone_routiere = ?");
			}
			req.append(" order by libelle");

			pstm = connection.prepareStatement(req.toString());
			pstm.setString(1, nom);
			if (withZoneRoutiere) {
				// The zone comes from the "zoneroutiere" configuration entry.
				pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			}
			rs = pstm.executeQuery();

			while (rs.next()) {
				final ComposantBean c = new ComposantBean();
				c.setNom(rs.getString("nom"));
				c.setLibelle(rs.getString("libelle"));
				c.setDefinition(rs.getString("definition"));
				c.setType(rs.getString("type"));
				c.setParent(rs.getString("parent"));
				c.setHauteur(rs.getInt("hauteur"));
				c.setZoneRoutiere(rs.getString("zone_routiere"));
				// JDBC getInt returns 0 for SQL NULL. Checking getObject first leaves style and
				// indice unset instead of 0.
				if (rs.getObject("style") != null) {
					c.setStyle(rs.getInt("style"));
				}
				if (rs.getObject("indice") != null) {
					c.setIndice(rs.getInt("indice"));
				}
				c.setDefaut(rs.getString("defaut"));
				c.setRestrictions(rs.getString("restrictions"));

				// a component whose field cannot be built is skipped in favour of the next row
				try {
					c.setChamp(lireChamp(c));
					// Returning from inside the loop still runs the finally block that closes the
					// resources.
					return c;
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			return null;

		} catch (final SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

}
