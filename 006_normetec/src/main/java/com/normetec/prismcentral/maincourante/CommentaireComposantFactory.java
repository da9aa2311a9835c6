/*
 * Turns the fields of an event form into text label/value pairs for a comment. Each createView
 * overload builds a fresh HashMap from one field type, keyed by the field's label or by a
 * localized report label, and leaves out values that are empty, unticked or zero as that overload
 * decides. ChampMultiple merges its children's maps by calling back into this same factory through
 * getView. Date, time and date-time patterns come from ReportI18n and the report.lang locale; they
 * are read once in the constructor and shared by every later call.
 */
package com.normetec.prismcentral.maincourante;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampLabel;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommentaireComposantFactory implements IComposantFactory {

	private static final String SEPARATEUR = " : ";
	private static final String CRLR = "§";
	private static final String ESPACE = " ";
	private static final String BULLET = "\u2022 ";
	public static final String CHAMP_NOUVEAU = "(+) ";
	public static final String CHAMP_MODIFIE = "(*) ";
	public static final String CHAMP_SUPPRIME = "(-) ";
	private static final String SEPARATEUR_LISTE = ", ";
	private DateFormat dateFormat;
	private DateFormat heureFormat;
	private DateFormat dateHeureFormat;

	/**
	 * Locale and patterns are read once, so a change to report.lang or to the format keys is only
	 * seen by factories created afterwards.
	 */
	public CommentaireComposantFactory() {
		Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
		dateFormat = new SimpleDateFormat(ReportI18n.getString("format.date"), locale);
		heureFormat = new SimpleDateFormat(ReportI18n.getString("format.heure"), locale);
		dateHeureFormat = new SimpleDateFormat(ReportI18n.getString("format.dateheure"), locale);
	}

	@Override
	public Object createView(ChampAlternat c) {
		throw new RuntimeException("not implemented");
	}

	@Override
	public Object createView(final ChampEntier c) {
		Map<String,String> map = new HashMap<>();
		// A plain integer field is always written, but a checkbox integer only when it is ticked,
		// so an unticked checkbox holding 5 yields an empty map.
		if (!c.isCheckbox() || c.isChecked()) {
			map.put(c.getLibelle(),String.valueOf(c.getValeur()));
		}
		return map;
	}

	@Override
	public Object createView(final ChampDropListe c) {
		Map<String,String> map = new HashMap<>();
		// Drop-down values are skipped when GLS.estVide reports them empty, so the label never
		// appears without a value.
		if(!GLS.estVide(c.getValeur())){
			map.put(c.getLibelle(),c.getValeur());
		}
		return map;
	}

	@Override
	public Object createView(final ChampLabel c) {
		Map<String,String> map = new HashMap<>();
		// Labels are written whatever their value, with no emptiness check.
		map.put(c.getLibelle(),c.getValeur());
		return map;
	}

	@Override
	public Object createView(final ChampLocalisation c) {
		// Location fields contribute nothing to the comment.
		Map<String,String> map = new HashMap<>();
		return map;
	}

	@Override
	public Object createView(ChampMultiCheckBox c) {
		Map<String,String> map = new HashMap<>();
		List<String> l = new ArrayList<>();
		// Each selected value and the free "other" value become an entry made of a bullet and an
		// extra space, so A and B give "•  A" and "•  B" (two spaces). The entries are joined with
		// ", " by MetierCommun.getString, and with no entries the label is left out.
		if (!GLS.estVide(c.getValeursSelectionnee())) {
			for (String item : c.getValeursSelectionnee()) {
				l.add(BULLET.concat(ESPACE).concat(item));
			}
		}
		if (c.getAutreValeur() != null) {
			l.add(BULLET.concat(ESPACE).concat(c.getAutreValeur()));
		}
		if (!GLS.estVide(l)) {
			map.put(c.getLibelle(),MetierCommun.getString(l, SEPARATEUR_LISTE));
		}
		return map;
	}

	@Override
	public Object createView(ChampMultiple c) {
		Map<String,String> map = new HashMap<>();
		// Children are merged in iteration order into one HashMap, so a later child with the same
		// label overwrites an earlier one. The cast expects each child's view to be a map built by
		// this factory.
		for (Champ champ : c.getChamps()) {
			map.putAll((Map<? extends String, ? extends String>) champ.getView(this));
		}

		return map;
	}

	@Override
	public Object createView(ChampRadioBouton c) {
		Map<String,String> map = new HashMap<>();
		// The selection is stored as is, with no emptiness check, unlike drop-downs.
		map.put(c.getLibelle(),c.getValeurSelectionnee());
		return map;
	}

	@Override
	public Object createView(final ChampTexte c) {
		Map<String,String> map = new HashMap<>();
		if (!GLS.estVide(c.getValeur())) {
			map.put(c.getLibelle(),c.getValeur());
		}
		return map;
	}

	@Override
	public Object createView(final ChampVraiFaux c) {
		Map<String,String> map = new HashMap<>();
		// Booleans become the localized "oui" or "non" text rather than true/false.
		map.put(c.getLibelle(),c.getValeur() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
		return map;
	}

	@Override
	public Object createView(final ChampVehiculeEnCause c) {
		Map<String,String> map = new HashMap<>();
		// Each vehicle category is keyed by its localized label, not the field label, and appears
		// only when it is displayed and its count is above zero. For example, displayVl with vl 0
		// is omitted, while vl 2 maps the vl label to "2".
		if (c.isDisplayVl() && c.getVl() > 0) {
			
			map.put(ReportI18n.getString("vec.vl"),String.valueOf(c.getVl()));
		}
		if (c.isDisplayPl() && c.getPl() > 0) {
			map.put(ReportI18n.getString("vec.pl"),String.valueOf(c.getPl()));
		}
		if (c.isDisplayVtc() && c.getVtc() > 0) {
			map.put(ReportI18n.getString("vec.vtc"),String.valueOf(c.getVtc()));
		}
		if (c.isDisplayVelo() && c.getVelo() > 0) {
			map.put(ReportI18n.getString("vec.velo"),String.valueOf(c.getVelo()));
		}
		if (c.isDisplayTmd() && c.getTmd() > 0) {
			map.put(ReportI18n.getString("vec.tmd"),String.valueOf(c.getTmd()));
		}
		if (c.isDisplayAutres() && c.getAutres() > 0) {
			map.put(ReportI18n.getString("vec.autres"),String.valueOf(c.getAutres()));
		}
		if (c.isDisplayPietonCycle() && c.getPietonCycle() > 0) {
			map.put(ReportI18n.getString("vec.pietoncycle"),String.valueOf(c.getPietonCycle()));
		}
		if (c.isDisplayMoto() && c.getMoto() > 0) {
			map.put(ReportI18n.getString("vec.moto"),String.valueOf(c.getMoto()));
		}
		if (c.isDisplayCampingCar() && c.getCampingCar() > 0)	{
			map.put(ReportI18n.getString("vec.campingcar"),String.valueOf(c.getCampingCar()));
		}
		return map;
	}

	@Override
	public Object createView(final ChampDate c) {
		Map<String,String> map = new HashMap<>();
		if (c.isChecked()) {
			// GregorianCalendar reads its month argument as zero-based, so getMois must already be
			// in that form (0 for January) for the formatted date to be right.
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour());
			map.put(c.getLibelle(),dateFormat.format(cal.getTime()));
		}
		return map;
	}

	@Override
	public Object createView(final ChampDateHeure c) {
		Map<String,String> map = new HashMap<>();
		if (c.isChecked()) {
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
			map.put(c.getLibelle(),dateHeureFormat.format(cal.getTime()));
		}
		return map;
	}

	@Override
	public Object createView(final ChampHeure c) {
		Map<String,String> map = new HashMap<>();
		if (c.isChecked()) {
			// Year, month and day are set to zero; only the hour and minute come from the field.
			Calendar cal = new GregorianCalendar(0, 0, 0, c.getHeure(), c.getMinute());
			map.put(c.getLibelle(),heureFormat.format(cal.getTime()));
		}
		return map;
	}

	/**
	 * The output is only string maps, so the read-only flag has no effect here.
	 */
	@Override
	public void setChampLectureSeule(final boolean lectureSeule) {

	}

	@Override
	public Object createView(ChampPatrouilleProcedure c) {
		Map<String,String> map = new HashMap<>();
		// Nothing is written without a selected competence. When it equals the field's CG
		// competence, the competence and urgency are written, and immediacy and measure only if
		// urgent. Otherwise urgency, immediacy and measure are always written, plus a report entry
		// when getCompteRendu is set.
		if(!competenceVide(c)){ 
			if (competenceCg(c)) {
				map.put(ReportI18n.getString("pp.competence"),c.getValeur().getCompetence());
				String urgence = c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				map.put(ReportI18n.getString("pp.urgence"), urgence);
				if (c.getValeur().isUrgence()) {
					String immediat = c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
					map.put(ReportI18n.getString("pp.immediat"), immediat);
					map.put(ReportI18n.getString("pp.mesure"), c.getValeur().getMesure());
				}
			} else {
				String urgence = c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				map.put(ReportI18n.getString("pp.urgence"), urgence);
				String immediat = c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				map.put(ReportI18n.getString("pp.immediat"), immediat);
				map.put(ReportI18n.getString("pp.mesure"), c.getValeur().getMesure());
				if ( c.getValeur().getCompteRendu()) {
					map.put(ReportI18n.getString("pp.compterendu"),c.getValeur().getCompetence());
				}
			}
		}
		return map;
	}

	private boolean competenceVide(ChampPatrouilleProcedure champ) {
		// A null or empty competence counts as empty; any other string, even one of spaces, does
		// not.
		if (champ.getValeur().getCompetence() != null && !champ.getValeur().getCompetence().equals("")) {
			return false;
		} else {
			return true;
		}
	}

	private boolean competenceCg(ChampPatrouilleProcedure champ) {
		String competenceCg = champ.getCompetenceCg();
		String competenceSelect = champ.getValeur().getCompetence();
		// The comparison is exact and case-sensitive; it is only called once competenceVide has
		// ruled out a null selection.
		boolean isCompetenceCg = competenceCg.equals(competenceSelect);
		return isCompetenceCg;
	}

	@Override
	public Object createView(ChampChoixImage c) {
		Map<String,String> map = new HashMap<>();
		// As with radio buttons, the selected image value is stored without an emptiness check.
		map.put(c.getLibelle(),c.getValeurSelectionnee());
		return map;
	}

}
