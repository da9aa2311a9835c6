/*
 * Turns the fields of an event's nature into an ordered map of ChampCSV entries (code, label, text
 * value) from which the event comment is built. getMapViewCommentaire walks the fields that
 * MetierCommun.getChampsFiltresTest returns, hands this factory to each field's getView, and
 * merges every resulting map in field order. Each createView overload decides whether its field
 * contributes anything and formats the value; an empty map means the field is left out. The three
 * date formats are built once in the constructor and shared by the date, date-time and time
 * overloads.
 */
package com.normetec.prismcentral.maincourante;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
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
import com.normetec.prismandroid.model.evenements.champs.ChampLabel;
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
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismcentral.export.csv.ChampCSV;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommentaireComposantFactory2 implements IComposantFactory {
	private static final String SEPARATEUR = " : ";
	private static final String CRLR = "§";
	private static final String ESPACE = " ";
	/**
	 * BULLET already ends with a space and ESPACE is appended after it, so a selected item "Pluie"
	 * is rendered as "•  Pluie" with two spaces.
	 */
	private static final String BULLET = "• ";
	public static final String CHAMP_NOUVEAU = "(+) ";
	public static final String CHAMP_MODIFIE = "(*) ";
	public static final String CHAMP_SUPPRIME = "(-) ";
	private static final String SEPARATEUR_LISTE = ", ";

	/**
	 * Patterns come from ReportI18n and the locale from configuration, so every formatted date
	 * follows the report language rather than the JVM default locale.
	 */
	private DateFormat dateFormat;
	private DateFormat heureFormat;
	private DateFormat dateHeureFormat;

	public CommentaireComposantFactory2() {
		// The locale is built from the "report.lang" setting alone, with no country part, which is
		// enough for month and day names in the patterns.
		Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
		dateFormat = new SimpleDateFormat(ReportI18n.getString("format.date"), locale);
		heureFormat = new SimpleDateFormat(ReportI18n.getString("format.heure"), locale);
		dateHeureFormat = new SimpleDateFormat(ReportI18n.getString("format.dateheure"), locale);
	}

	/**
	 * Builds the comment entries for a nature in the order of its filtered fields. Because a
	 * LinkedHashMap is used, a later entry with an existing key replaces that key's value but
	 * keeps the key's first position. The unchecked cast assumes every view built with f is a Map
	 * from code to ChampCSV.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, ChampCSV> getMapViewCommentaire(Nature n, IComposantFactory f) {
		Map<String, ChampCSV> mapView = new LinkedHashMap<>();
		for (Champ c : MetierCommun.getChampsFiltresTest(n)) {
			// The field named "description" is skipped so that it does not appear among the
			// comment entries. The name is the receiver of equals, so a field with a null name
			// throws NullPointerException.
			if (!c.getNom().equals("description")) {
				mapView.putAll((Map<String, ChampCSV>) c.getView(f));
			}
		}
		return mapView;
	}

	/**
	 * Same walk as getMapViewCommentaire, reduced to key to text value. Labels are dropped and
	 * insertion order is kept.
	 */
	public static Map<String, String> getMapViewCommentaireString(Nature n, IComposantFactory f) {
		Map<String, ChampCSV> mapView = getMapViewCommentaire(n, f);
		Map<String, String> mapViewString = new LinkedHashMap<>();
		for (String k : mapView.keySet()) {
			mapViewString.put(k, mapView.get(k).getValeur());
		}
		return mapViewString;
	}

	/**
	 * Alternating fields are not supported. Since the exception propagates, one such field in a
	 * nature aborts the whole getMapViewCommentaire call.
	 */
	@Override
	public Object createView(ChampAlternat c) {
		throw new RuntimeException("not implemented");
	}

	/**
	 * A plain integer field is always written. A checkbox-style integer is written only when it is
	 * checked: isCheckbox=false gives an entry, true with checked gives an entry, true with
	 * unchecked gives nothing.
	 */
	@Override
	public Object createView(ChampEntier c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		if (!c.isCheckbox() || c.isChecked()) {
			map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), String.valueOf(c.getValeur())));
		}
		return map;
	}

	/**
	 * Uses the same checkbox rule as the integer overload, with the value converted by
	 * String.valueOf.
	 */
	@Override
	public Object createView(ChampDecimal c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		if (!c.isCheckbox() || c.isChecked()) {
			map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), String.valueOf(c.getValeur())));
		}
		return map;
	}

	/**
	 * Drop-down fields are left out when GLS.estVide reports their selected value as empty.
	 */
	@Override
	public Object createView(ChampDropListe c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		if (!GLS.estVide(c.getValeur())) {
			map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), c.getValeur()));
		}
		return map;
	}

	/**
	 * Labels are always written, with their own value as text, whatever that value holds.
	 */
	@Override
	public Object createView(ChampLabel c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), c.getValeur()));
		return map;
	}

	/**
	 * Location fields never contribute to the comment.
	 */
	@Override
	public Object createView(ChampLocalisation c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		return map;
	}

	/**
	 * A field with a single option is rendered as a yes/no answer, unless that option is one of
	 * ConstantesPrismCommun.LISTE_PARAMETRES. Example: label "Balisage", options ["Posé"],
	 * something selected gives label "Balisage - Posé" and the ReportI18n "oui" text. Otherwise
	 * the field is rendered as a bulleted list. Example: options ["Pluie","Neige"], selected
	 * ["Pluie"], other "Grêle" gives the items "•  Pluie" and "•  Grêle", joined with ", ".
	 */
	@Override
	public Object createView(ChampMultiCheckBox c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();

		List<String> l = new ArrayList<>();
		String libelle = "";

		// The flag is set only when there is exactly one option and it equals a LISTE_PARAMETRES
		// entry. Such a field then takes the list branch even though it has one option.
		boolean isListeParametres = false;
		if (c.getValeurs().size() == 1) {
			for (String s : ConstantesPrismCommun.LISTE_PARAMETRES) {
				if (s.equals(c.getValeurs().get(0))) {
					isListeParametres = true;
					break;
				}
			}
		}

		// Without a label, the option text alone becomes the label of the yes/no entry.
		if (c.getValeurs().size() == 1 && !isListeParametres) {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
			 libelle = c.getLibelle() + " - " + c.getValeurs().get(0);
				if (!c.getValeursSelectionnee().isEmpty()) {
					l.add(ReportI18n.getString("oui"));
				} else {
					l.add(ReportI18n.getString("non"));
				}
			} else {
				libelle = c.getValeurs().get(0);
				if (!c.getValeursSelectionnee().isEmpty()) {
					l.add(ReportI18n.getString("oui"));
				} else {
					l.add(ReportI18n.getString("non"));
				}
			}
		} else {
			// A missing or empty label falls back to GLS.getLibelleChampEnClair applied to the
			// field name.
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				libelle = c.getLibelle();
			} else {
				libelle = GLS.getLibelleChampEnClair(c.getNom());
			}
			for (String item : c.getValeursSelectionnee()) {
				l.add(BULLET.concat(ESPACE).concat(item));
			}
			// pour traitement du cas ou "Autre:"
			if (c.getAutreValeur() != null) {
				l.add(BULLET.concat(ESPACE).concat(c.getAutreValeur()));
			}
		}

		// The yes/no branch always puts exactly one item into l. The list branch leaves l empty
		// when nothing is selected and there is no other value, and GLS.estVide then decides
		// whether the field is dropped.
		if (!GLS.estVide(l)) {
			// The field name is the map key and the computed libelle is the label. Items are
			// handed to MetierCommun.getString with the ", " separator.
			map.put(c.getNom(), new ChampCSV(c.getNom(), libelle, MetierCommun.getString(l, SEPARATEUR_LISTE)));
		}

		return map;
	}

	/**
	 * Same rendering as the multi-checkbox overload, but without the LISTE_PARAMETRES check, so
	 * any single-option image choice becomes a yes/no answer.
	 */
	@Override
	public Object createView(ChampChoixImageMultiple c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();

		List<String> l = new ArrayList<>();
		String libelle = "";

		if (c.getValeurs().size() == 1) {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				libelle = c.getLibelle() + " - " + c.getValeurs().get(0);
				if (!c.getValeursSelectionnee().isEmpty()) {
					l.add(ReportI18n.getString("oui"));
				} else {
					l.add(ReportI18n.getString("non"));
				}
			} else {
				libelle = c.getValeurs().get(0);
				if (!c.getValeursSelectionnee().isEmpty()) {
					l.add(ReportI18n.getString("oui"));
				} else {
					l.add(ReportI18n.getString("non"));
				}
			}
		} else {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				libelle = c.getLibelle();
			} else {
				libelle = GLS.getLibelleChampEnClair(c.getNom());
			}
			for (String item : c.getValeursSelectionnee()) {
				l.add(BULLET.concat(ESPACE).concat(item));
			}
			// pour traitement du cas ou "Autre:"
			if (c.getAutreValeur() != null) {
				l.add(BULLET.concat(ESPACE).concat(c.getAutreValeur()));
			}
		}
		if (!GLS.estVide(l)) {
			map.put(c.getNom(), new ChampCSV(c.getNom(), libelle, MetierCommun.getString(l, SEPARATEUR_LISTE)));
		}
		return map;
	}

	/**
	 * Renders a group of fields. The group label, when present, becomes a heading entry keyed by
	 * the label (not the name) with value "_". Each child is then rendered by this same factory,
	 * so nested groups recurse, and the child entries are relabelled in place before being merged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object createView(ChampMultiple c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();

		if (!GLS.estVide(c.getLibelle())) {
			map.put(c.getLibelle(), new ChampCSV(c.getNom(), c.getLibelle(), "_"));
		}

		// Children are merged in their declared order. A child key equal to an earlier key,
		// including the group label, replaces that value in place.
		for (Champ champ : c.getChamps()) {
			Map<String, ChampCSV> m = (LinkedHashMap<String, ChampCSV>) champ.getView(this);
			// Entries coming from a nested group get a "- " prefix. Entries from other children
			// get "->" with no space, so a child labelled "Nombre" becomes "->Nombre". A nested
			// group's own children were already prefixed inside the recursive call, so they end up
			// as "- ->Nombre".
			if (champ instanceof ChampMultiple) {
				for (ChampCSV ccsv : m.values()) {
					// A child entry with no label takes a readable label derived from its code by
					// GLS.getLibelleChampEnClair.
					if (ccsv.getLibelle() == null) {
						ccsv.setLibelle("-".concat(CommentaireComposantFactory2.ESPACE).concat(GLS.getLibelleChampEnClair(ccsv.getCode())));
					} else {
						ccsv.setLibelle("-".concat(CommentaireComposantFactory2.ESPACE).concat(ccsv.getLibelle()));
					}
				}
			} else {
				for (ChampCSV ccsv : m.values()) {
					if (ccsv.getLibelle() == null) {
						ccsv.setLibelle("-".concat("> ").concat(GLS.getLibelleChampEnClair(ccsv.getCode())));
					} else {
						ccsv.setLibelle("-".concat("> ").concat(ccsv.getLibelle()));
					}
				}
			}
			map.putAll(m);
		}

		// When the heading was added and no child produced anything, the map holds only the
		// heading and is cleared, so the group contributes nothing to the comment.
		if (map.size() == 1 && !GLS.estVide(c.getLibelle())) {
			map.clear();
		}
		return map;
	}

	/**
	 * Radio buttons are always written with whatever getValeurSelectionnee returns, even when
	 * nothing is selected.
	 */
	@Override
	public Object createView(ChampRadioBouton c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), c.getValeurSelectionnee()));
		return map;
	}

	/**
	 * Free-text fields are left out when GLS.estVide reports their value as empty.
	 */
	@Override
	public Object createView(ChampTexte c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		if (!GLS.estVide(c.getValeur())) {
			map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), c.getValeur()));
		}
		return map;
	}

	/**
	 * Booleans are always written, as the ReportI18n "oui" or "non" text.
	 */
	@Override
	public Object createView(ChampVraiFaux c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), c.getValeur() ? ReportI18n.getString("oui") : ReportI18n.getString("non")));
		return map;
	}

	/**
	 * Each vehicle category gives one entry, only when that category is displayed and its count is
	 * above zero. The key is the field name, "-", and the localized category text. The label is
	 * the category text and the value is the count. A category with a count of 0, or one not
	 * displayed, leaves no entry. Entries follow the fixed order of the checks below.
	 */
	@Override
	public Object createView(ChampVehiculeEnCause c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		if (c.isDisplayVl() && c.getVl() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.vl")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.vl")), ReportI18n.getString("vec.vl"), String.valueOf(c.getVl())));
		}
		if (c.isDisplayPl() && c.getPl() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.pl")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.pl")), ReportI18n.getString("vec.pl"), String.valueOf(c.getPl())));
		}
		if (c.isDisplayVtc() && c.getVtc() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.tc")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.tc")), ReportI18n.getString("vec.tc"), String.valueOf(c.getVtc())));
		}
		if (c.isDisplayVelo() && c.getVelo() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.velo")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.velo")), ReportI18n.getString("vec.velo"), String.valueOf(c.getVelo())));
		}
		if (c.isDisplayTmd() && c.getTmd() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.tmd")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.tmd")), ReportI18n.getString("vec.tmd"), String.valueOf(c.getTmd())));
		}
		if (c.isDisplayAutres() && c.getAutres() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.autres")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.autres")), ReportI18n.getString("vec.autres"), String.valueOf(c.getAutres())));
		}
		if (c.isDisplayPietonCycle() && c.getPietonCycle() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.pietonCycle")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.pietonCycle")), ReportI18n.getString("vec.pietonCycle"), String.valueOf(c.getPietonCycle())));
		}
		if (c.isDisplayMoto() && c.getMoto() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.moto")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.moto")), ReportI18n.getString("vec.moto"), String.valueOf(c.getMoto())));
		}
		if (c.isDisplayCampingCar() && c.getCampingCar() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.campingCar")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.campingCar")), ReportI18n.getString("vec.campingCar"), String.valueOf(c.getCampingCar())));
		}
		if (c.isDisplayDeuxRoues() && c.getDeuxRoues() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.deuxRoues")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.deuxRoues")), ReportI18n.getString("vec.deuxRoues"), String.valueOf(c.getDeuxRoues())));
		}
		if (c.isDisplayScooter() && c.getScooter() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.scooter")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.scooter")), ReportI18n.getString("vec.scooter"), String.valueOf(c.getScooter())));
		}
		if (c.isDisplayCaravane() && c.getCaravane() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.caravane")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.caravane")), ReportI18n.getString("vec.caravane"), String.valueOf(c.getCaravane())));
		}
		if (c.isDisplayTrain() && c.getTrain() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.train")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.train")), ReportI18n.getString("vec.train"), String.valueOf(c.getTrain())));
		}
		if (c.isDisplayTramway() && c.getTramway() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.tramway")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.tramway")), ReportI18n.getString("vec.tramway"), String.valueOf(c.getTramway())));
		}
		if (c.isDisplayEnginAgricole() && c.getEnginAgricole() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.enginAgricole")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.enginAgricole")), ReportI18n.getString("vec.enginAgricole"), String.valueOf(c.getEnginAgricole())));
		}
		if (c.isDisplayAnimaux() && c.getAnimaux() > 0) {
			map.put(c.getNom().concat("-").concat(ReportI18n.getString("vec.animaux")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("vec.animaux")), ReportI18n.getString("vec.animaux"), String.valueOf(c.getAnimaux())));
		}

		return map;
	}

	/**
	 * Only checked dates are written. GregorianCalendar months are zero-based, so getMois is taken
	 * as 0 for January. The calendar is lenient by default, so out-of-range parts roll over, for
	 * example month 12 becomes January of the next year.
	 */
	@Override
	public Object createView(ChampDate c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		if (c.isChecked()) {
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour());
			map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), dateFormat.format(cal.getTime())));
		}
		return map;
	}

	@Override
	public Object createView(ChampDateHeure c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		if (c.isChecked()) {
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
			map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), dateHeureFormat.format(cal.getTime())));
		}
		return map;
	}

	@Override
	public Object createView(ChampHeure c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		if (c.isChecked()) {
			// only the time of day is formatted, the date part is irrelevant
			Calendar cal = new GregorianCalendar(0, 0, 0, c.getHeure(), c.getMinute());
			// The text shown depends only on the "format.heure" pattern, applied to the calendar's
			// time in the default time zone.
			map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), heureFormat.format(cal.getTime())));
		}
		return map;
	}

	/**
	 * Does nothing: this factory only builds text entries, so there is no editable state to
	 * switch.
	 */
	@Override
	public void setChampLectureSeule(boolean lectureSeule) {

	}

	/**
	 * Nothing is written when no competence is selected. When the selected competence equals the
	 * field's getCompetenceCg, the competence and the urgency are written, plus immediacy and
	 * measure only if urgent. For any other competence, urgency, immediacy and measure are always
	 * written, and a compte-rendu entry is added when getCompteRendu is true. Keys are the field
	 * name, "-" and the localized item text.
	 */
	@Override
	public Object createView(ChampPatrouilleProcedure c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();

		if (!competenceVide(c)) {
			if (competenceCg(c)) {
				map.put(c.getNom().concat("-").concat(ReportI18n.getString("pp.competence")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("pp.competence")), ReportI18n.getString("pp.competence"), String.valueOf(c.getValeur().getCompetence())));
				String urgence = c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				map.put(c.getNom().concat("-").concat(ReportI18n.getString("pp.urgence")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("pp.urgence")), ReportI18n.getString("pp.urgence"), urgence));
				if (c.getValeur().isUrgence()) {
					String immediat = c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
					map.put(c.getNom().concat("-").concat(ReportI18n.getString("pp.immediat")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("pp.immediat")), ReportI18n.getString("pp.immediat"), immediat));
					map.put(c.getNom().concat("-").concat(ReportI18n.getString("pp.mesure")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("pp.mesure")), ReportI18n.getString("pp.mesure"), c.getValeur().getMesure()));
				}
			} else {
				String urgence = c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				map.put(c.getNom().concat("-").concat(ReportI18n.getString("pp.urgence")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("pp.urgence")), ReportI18n.getString("pp.urgence"), urgence));
				String immediat = c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				map.put(c.getNom().concat("-").concat(ReportI18n.getString("pp.immediat")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("pp.immediat")), ReportI18n.getString("pp.immediat"), immediat));
				map.put(c.getNom().concat("-").concat(ReportI18n.getString("pp.mesure")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("pp.mesure")), ReportI18n.getString("pp.mesure"), c.getValeur().getMesure()));
				if (c.getValeur().getCompteRendu()) {
					map.put(c.getNom().concat("-").concat(ReportI18n.getString("pp.compterendu")), new ChampCSV(c.getNom().concat("-").concat(ReportI18n.getString("pp.compterendu")), ReportI18n.getString("pp.compterendu"), c.getValeur().getCompetence()));
				}
			}
		}
		return map;
	}

	/**
	 * Treats both a null competence and the empty string as "no competence selected".
	 */
	private boolean competenceVide(ChampPatrouilleProcedure champ) {
		return (champ.getValeur().getCompetence() == null || champ.getValeur().getCompetence().equals(""));
	}

	/**
	 * getCompetenceCg is the receiver of equals, so it must not be null. A null selected
	 * competence simply does not match.
	 */
	private boolean competenceCg(ChampPatrouilleProcedure champ) {
		String competenceCg = champ.getCompetenceCg();
		String competenceSelect = champ.getValeur().getCompetence();
		return competenceCg.equals(competenceSelect);
	}


	/**
	 * Single image choices are always written with the selected value, like radio buttons.
	 */
	@Override
	public Object createView(ChampChoixImage c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		map.put(c.getNom(), new ChampCSV(c.getNom(), c.getLibelle(), c.getValeurSelectionnee()));
		return map;
	}

	/**
	 * Images, signatures, documents, layers and the last cloud-storage field all return an empty
	 * map, so none of them ever appears in the comment.
	 */
	@Override
	public Object createView(ChampImages champImages) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		return map;
	}

	@Override
	public Object createView(ChampSignature champSignature) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		return map;
	}

	@Override
	public Object createView(ChampDocuments c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		return map;
	}

	@Override
	public Object createView(ChampCoucheBox c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		return map;
	}

	@Override
	public Object createView(ChampOneDrive c) {
		Map<String, ChampCSV> map = new LinkedHashMap<>();
		return map;
	}
}
