/*
 * Turns form fields into the text printed in office reports, with labels read from ReportI18n.
 * Dates, times and date-times use patterns from the bundle, read once in the constructor with the
 * "report.lang" locale. Multi-line values are joined with CRLF, list items begin with a bullet,
 * and labels are split from values by " : ". ChampMultiple calls getView(this) on each child, so
 * nested fields go through this same factory. Patrol-procedure fields use two private helpers to
 * decide which lines to print.
 */
package com.normetec.prismcentral.export.libreoffice;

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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Composant factory pour les exports bureautiques (pdf, odt, ....?) 
 */
public class ReportComposantFactory implements IComposantFactory {

	private static final String SEPARATEUR = " : ";
	private static final String CRLR = "\r\n";
	private static final String ESPACE = " ";
	private static final String BULLET = "• ";

	/**
	 * SimpleDateFormat is not synchronized, so one factory instance is meant to be used by one
	 * thread at a time.
	 */
	private DateFormat dateFormat;
	private DateFormat heureFormat;
	private DateFormat dateHeureFormat;

	public ReportComposantFactory() {
		// Uses the same "report.lang" setting as ReportI18n, so month and day names match the
		// bundle's language.
		Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
		dateFormat = new SimpleDateFormat(ReportI18n.getString("format.date"), locale);
		heureFormat = new SimpleDateFormat(ReportI18n.getString("format.heure"), locale);
		dateHeureFormat = new SimpleDateFormat(ReportI18n.getString("format.dateheure"), locale);
	}


	@Override
	public Object createView(ChampAlternat c) {
		// Alternating fields have no report text; reaching this overload throws a RuntimeException
		// to the caller.
		throw new RuntimeException("not implemented");
	}

	@Override
	public Object createView(ChampEntier c) {
		// An integer tied to an unticked checkbox prints the bundle's "vide" text instead of its
		// stored number. Otherwise the number is printed as is, 0 included.
		if (c.isCheckbox() && !c.isChecked()) {
			return ReportI18n.getString("vide");
		} else {
			return String.valueOf(c.getValeur());
		}
	}

	@Override
	public Object createView(ChampDropListe c) {
		return c.getValeur();
	}

	@Override
	public Object createView(ChampLabel c) {
		return c.getValeur();
	}

	@Override
	public Object createView(ChampLocalisation c) {
		StringBuffer buf = new StringBuffer();
		// localisation
		if (!GLS.estVide(c.getCommune())) {
			// Each part is written only when present, in a fixed order: commune, road, address
			// range, then the PR or coordinates block, which is always written.
			buf.append(ReportI18n.getString("commune")).append(SEPARATEUR)
					.append(c.getCommune()).append(CRLR);
		}
		if (!GLS.estVide(c.getAxe())) {
			buf.append(ReportI18n.getString("axe")).append(SEPARATEUR).append(c.getAxe()).append(CRLR);
		}
		// With both addresses, e.g. 12 and 40, this writes "dunumero" 12 "aunumero" 40, then a
		// length line in "unit.distance". With only a start address, just the "aunumero" line is
		// written. An end address with no start address is ignored.
		if (!GLS.estVide(c.getAdresseDebut())) {
			if (!GLS.estVide(c.getAdresseFin())) {
				buf.append(ReportI18n.getString("dunumero")).append(ESPACE)
						.append(c.getAdresseDebut());
				buf.append(ESPACE).append(ReportI18n.getString("aunumero"))
						.append(ESPACE).append(c.getAdresseFin())
						.append(CRLR);
				buf.append(ReportI18n.getString("longueur")).append(SEPARATEUR)
						.append(c.getLongueur()).append(ESPACE)
						.append(ReportI18n.getString("unit.distance"))
						.append(CRLR);
			} else {
				buf.append(ReportI18n.getString("aunumero")).append(ESPACE)
						.append(c.getAdresseDebut()).append(CRLR);
			}
		}
		// A negative start PR means the place is given by coordinates: the start X,Y is printed,
		// then an arrow to the end X,Y when the length is positive. This branch writes no final
		// CRLF.
		if (c.getPrDebut() < 0) {
			buf.append(ReportI18n.getString("xy")).append(SEPARATEUR)
					.append(c.getPositionDebut().getX()+ ","+c.getPositionDebut().getY());
			if (c.getLongueur() > 0) {
				buf.append(" --> ").append(c.getPositionFin().getX()).append(",").append(c.getPositionFin().getY());
			}
		} else if (c.getPrFin() != -1
				&& (c.getPrFin() != c.getPrDebut() || c.getAbsPrDebut() != c
						.getAbsPrFin())) {
			// Reached when an end PR is set (not -1) and differs from the start in PR or offset.
			// E.g. 12+300 to 14+50 prints both points, the direction and the length.
			buf.append(ReportI18n.getString("dupr")).append(ESPACE)
					.append(c.getPrDebut()+"+"+c.getAbsPrDebut()).append(ESPACE);
			buf.append(ReportI18n.getString("topr")).append(ESPACE)
					.append(c.getPrFin()+"+"+c.getAbsPrFin()).append(CRLR)
					.append(ReportI18n.getString("sens")+ESPACE+c.getSensPr()).append(CRLR);
			buf.append(ReportI18n.getString("longueur")).append(SEPARATEUR)
					.append(c.getLongueur()).append(ESPACE)
					.append(ReportI18n.getString("unit.distance"));
		} else {
			// Single-point case, also used when the end PR is -1 or equals the start. E.g. PR 12
			// with offset 300 writes the "aupr" text followed directly by 12+300, with no space,
			// then the direction line.
			buf.append(ReportI18n.getString("aupr")).append(c.getPrDebut()).append("+").append(c.getAbsPrDebut())
					.append(CRLR)
					.append(ReportI18n.getString("sens")+ESPACE+c.getSensPr());
		}
		return buf.toString();
	}

	@Override
	public Object createView(ChampMultiCheckBox c) {
		StringBuffer buf = new StringBuffer();
		// Each selected value becomes a bullet line. The free "other" value is added as a last
		// bullet whenever it is not null, even if it is empty.
		for (String item : c.getValeursSelectionnee())
			buf.append(BULLET).append(ESPACE).append(item).append(CRLR);
		if (c.getAutreValeur()!=null)
			buf.append(BULLET).append(ESPACE).append(c.getAutreValeur()).append(CRLR);
		return buf.toString();
	}

	@Override
	public Object createView(ChampMultiple c) {
		StringBuffer buf = new StringBuffer();
		// A child whose rendered text GLS.estVide judges empty is skipped together with its label.
		// A child with no label prints only its value.
		for (Champ champ : c.getChamps()) {
			Object valeur = champ.getView(this);
			if (!GLS.estVide(GLS.getString(valeur))) {
				if (!GLS.estVide(champ.getLibelle()))
					buf.append(champ.getLibelle()).append(CRLR);
				buf.append(valeur).append(CRLR);
			}
		}
		return buf.toString();
	}

	@Override
	public Object createView(ChampRadioBouton c) {
		return c.getValeurSelectionnee();
	}

	@Override
	public Object createView(ChampTexte c) {
		// A null text becomes "", so callers get an empty string rather than null.
		return c.getValeur() == null ? "" : c.getValeur();
	}

	@Override
	public Object createView(ChampVraiFaux c) {
		return c.getValeur() ? ReportI18n.getString("oui")
				: ReportI18n.getString("non");
	}

	@Override
	public Object createView(ChampVehiculeEnCause c) {
		StringBuffer buf = new StringBuffer();
		// A vehicle kind gets a bullet line only when it is marked for display and its count is
		// positive. E.g. VL shown with 2 writes "• " + "vec.vl" text + " : 2". Lines follow this
		// order of checks.
		if (c.isDisplayVl() && c.getVl() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.vl"))
					.append(SEPARATEUR).append(c.getVl()).append(CRLR);
		if (c.isDisplayPl() && c.getPl() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.pl"))
					.append(SEPARATEUR).append(c.getPl()).append(CRLR);
		if (c.isDisplayVtc() && c.getVtc() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.vtc"))
					.append(SEPARATEUR).append(c.getVtc()).append(CRLR);
		if (c.isDisplayVelo() && c.getVelo() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.velo"))
					.append(SEPARATEUR).append(c.getVelo()).append(CRLR);
		if (c.isDisplayTmd() && c.getTmd() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.tmd"))
					.append(SEPARATEUR).append(c.getTmd()).append(CRLR);
		if (c.isDisplayAutres() && c.getAutres() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.autres"))
					.append(SEPARATEUR).append(c.getAutres()).append(CRLR);
		if (c.isDisplayPietonCycle() && c.getPietonCycle() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.pietoncycle"))
					.append(SEPARATEUR).append(c.getPietonCycle()).append(CRLR);
		if (c.isDisplayMoto() && c.getMoto() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.moto"))
					.append(SEPARATEUR).append(c.getMoto()).append(CRLR);
		if (c.isDisplayCampingCar() && c.getCampingCar() > 0)
			buf.append(BULLET).append(ReportI18n.getString("vec.campingcar"))
					.append(SEPARATEUR).append(c.getCampingCar()).append(CRLR);
		return buf.toString();
	}

	@Override
	public Object createView(ChampDate c) {
		// An unticked date, or one whose year is 3, gives "". GregorianCalendar takes a zero-based
		// month, so getMois is used under that convention.
		if (c.isChecked() && c.getAnnee() != 3) {
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(),
					c.getJour());
			return dateFormat.format(cal.getTime());
		} else
			return "";
	}

	@Override
	public Object createView(ChampDateHeure c) {
		if (c.isChecked() && c.getAnnee() != 3) {
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(),
					c.getJour(), c.getHeure(), c.getMinute());
			return dateHeureFormat.format(cal.getTime());
		} else
			return "";
	}

	@Override
	public Object createView(ChampHeure c) {
		if (c.isChecked()) {
			// Year, month and day 0 only fill the calendar. The output shows just hour and minute
			// as long as the "format.heure" pattern holds only time fields.
			Calendar cal = new GregorianCalendar(0, 0, 0, c.getHeure(),
					c.getMinute());
			return heureFormat.format(cal.getTime());
		} else
			return "";
	}

	@Override
	public void setChampLectureSeule(boolean lectureSeule) {
	}
	
	@Override
	public Object createView(ChampPatrouilleProcedure c) {
		StringBuffer buf = new StringBuffer();
		
		// Nothing is written when no competence is selected (null or empty). When the selection
		// equals getCompetenceCg, the urgency line is printed, and the immediate and measure lines
		// only if urgent. Otherwise urgency, immediate and measure are all printed, plus a report
		// line when getCompteRendu is true.
		if(!competenceVide(c))
		{
			if (competenceCg(c))
			{
				buf.append(BULLET).append(ReportI18n.getString("pp.competence"))
				.append(SEPARATEUR).append(c.getValeur().getCompetence())
				.append(CRLR);
				
				String urgence = c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				buf.append(BULLET).append(ReportI18n.getString("pp.urgence"))
				.append(SEPARATEUR).append(urgence)
				.append(CRLR);
				
				if (c.getValeur().isUrgence())
				{
					String immediat = c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
					buf.append(BULLET).append(ReportI18n.getString("pp.immediat"))
					.append(SEPARATEUR).append(immediat)
					.append(CRLR);
					
					buf.append(BULLET).append(ReportI18n.getString("pp.mesure"))
					.append(SEPARATEUR).append(c.getValeur().getMesure())
					.append(CRLR);
				}
			}
			else
			{
				String urgence = c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				buf.append(BULLET).append(ReportI18n.getString("pp.urgence"))
				.append(SEPARATEUR).append(urgence)
				.append(CRLR);
				
				String immediat = c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				buf.append(BULLET).append(ReportI18n.getString("pp.immediat"))
				.append(SEPARATEUR).append(immediat)
				.append(CRLR);
				
				buf.append(BULLET).append(ReportI18n.getString("pp.mesure"))
				.append(SEPARATEUR).append(c.getValeur().getMesure())
				.append(CRLR);
				
				if (c.getValeur().getCompteRendu())
				{
					// This line puts the competence after the "pp.compterendu" text with a space,
					// not the " : " separator.
					buf.append(BULLET).append(ReportI18n.getString("pp.compterendu"))
					.append(ESPACE).append(c.getValeur().getCompetence())
					.append(CRLR);
				}
			}
		}
		
		return buf.toString();
	}
	
	private boolean competenceVide(ChampPatrouilleProcedure champ)
	{
		// Treats both a null and an empty competence as "no competence", which competenceCg below
		// relies on.
		if(champ.getValeur().getCompetence()!=null && !champ.getValeur().getCompetence().equals(""))
		{
			return false;
		}
		return true;
	}
	
	private boolean competenceCg(ChampPatrouilleProcedure champ)
	{
		String competenceCg = champ.getCompetenceCg();
		String competenceSelect = champ.getValeur().getCompetence();
		// getCompetenceCg() is the receiver of equals, so it must not be null. The selected
		// competence is already known to be non-empty when this runs.
		boolean isCompetenceCg = competenceCg.equals(competenceSelect);
		
		return isCompetenceCg;
	}


	@Override
	public Object createView(ChampChoixImage c) {
		return c.getValeurSelectionnee();
	}
}
