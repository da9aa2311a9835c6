/*
 * Renders each kind of form field as plain text for a report, acting as the visitor that field
 * objects call back through getView. Most methods join i18n labels and values with " : ", end
 * lines with CRLF and return a String. The composite field renders its children through this same
 * factory, so nested fields are formatted the same way. Three date formatters built once in the
 * constructor serve the date and time fields. Five field types return null and ChampAlternat
 * throws.
 */
package com.normetec.prismcentral.export.libreoffice;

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
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ReportComposantFactory implements IComposantFactory {

	private static final String SEPARATEUR = " : ";
	private static final String CRLR = "\r\n";
	private static final String ESPACE = " ";
	/**
	 * Already ends with a space, so methods that also append ESPACE put two spaces after the dot.
	 */
	private static final String BULLET = "• ";
	/**
	 * Set only in the constructor; the patterns come from the format.* bundle keys.
	 */
	private DateFormat dateFormat;
	private DateFormat heureFormat;
	private DateFormat dateHeureFormat;

	public ReportComposantFactory() {
		// Uses the same report.lang code as ReportI18n, so month and day names in formatted dates
		// follow the report language.
		Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
		dateFormat = new SimpleDateFormat(ReportI18n.getString("format.date"), locale);
		heureFormat = new SimpleDateFormat(ReportI18n.getString("format.heure"), locale);
		dateHeureFormat = new SimpleDateFormat(ReportI18n.getString("format.dateheure"), locale);
	}

	@Override
	public Object createView(ChampAlternat c) {
		// Every call throws, so rendering stops with a RuntimeException wherever this field type
		// appears.
		throw new RuntimeException("not implemented");
	}

	@Override
	public Object createView(ChampEntier c) {
		// An optional number whose checkbox is unticked prints the vide label. A field without a
		// checkbox, or a ticked one, prints its value, zero included.
		if (c.isCheckbox() && !c.isChecked()) {
			return ReportI18n.getString("vide");
		} else {
			return String.valueOf(c.getValeur());
		}
	}

	@Override
	public Object createView(ChampDecimal c) {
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

	/**
	 * Writes, in order, commune, axe, the address part, then either a PR or an XY position, then
	 * direction; empty parts are left out.
	 */
	@Override
	public Object createView(ChampLocalisation c) {
		StringBuffer buf = new StringBuffer();
		if (!GLS.estVide(c.getCommune())) {
			buf.append(ReportI18n.getString("commune")).append(SEPARATEUR).append(c.getCommune()).append(CRLR);
		}
		if (!GLS.estVide(c.getAxe())) {
			buf.append(ReportI18n.getString("axe")).append(SEPARATEUR).append(c.getAxe()).append(CRLR);
		}

		// With both addresses set, it writes a range line and a length line. With only a start
		// address, one line carries the start number.
		if (!GLS.estVide(c.getAdresseDebut())) {
			if (!GLS.estVide(c.getAdresseFin())) {
				buf.append(ReportI18n.getString("dunumero")).append(ESPACE).append(c.getAdresseDebut()).append(ESPACE);
				buf.append(ReportI18n.getString("aunumero")).append(ESPACE).append(c.getAdresseFin()).append(CRLR);
				buf.append(ReportI18n.getString("longueur")).append(SEPARATEUR).append(c.getLongueur()).append(ESPACE).append(ReportI18n.getString("unit.distance"))
						.append(CRLR);
			} else {
				buf.append(ReportI18n.getString("aunumero")).append(ESPACE).append(c.getAdresseDebut()).append(CRLR);
			}
		}
		// Maps the field's sens code to the number printed: -1 gives 0, 0 gives 2, 1 gives 1 and 2
		// gives 3. Any other code stays 0.
		int sensPrRapport = 0;

		switch (c.getSensPr()) {
		case -1:
			sensPrRapport = 0;
			break;
		case 0:
			sensPrRapport = 2;
			break;
		case 1:
			sensPrRapport = 1;
			break;
		case 2:
			sensPrRapport = 3;
			break;
		}

		// When the start PR is negative, the start X,Y is printed instead of a PR. The end X,Y is
		// added only when the length is positive, and no CRLF follows.
		if (c.getPrDebut() < 0) {
			buf.append(ReportI18n.getString("xy")).append(SEPARATEUR).append(c.getPositionDebut().getX() + "," + c.getPositionDebut().getY());
			if (c.getLongueur() > 0) {
				buf.append(" --> " + c.getPositionFin().getX() + "," + c.getPositionFin().getY());
			}
		} else {
			// An end PR of -1, or an end equal to the start in both PR and offset, prints as one
			// point. PR 12, offset 300 and sens code 1 give the aupr label, 12+300, CRLF, then the
			// sens label, a space and 1.
			if ((c.getPrFin() == -1) || ((c.getPrFin() == c.getPrDebut() && c.getAbsPrDebut() == c.getAbsPrFin()))) {
				buf.append(ReportI18n.getString("aupr")).append(c.getPrDebut()).append("+").append(c.getAbsPrDebut()).append(CRLR).append(ReportI18n.getString("sens") + ESPACE + sensPrRapport);
			} else {
				// Otherwise it writes a from-to line, then the sens line, then a length line in
				// the distance unit.
				buf.append(ReportI18n.getString("dupr")).append(ESPACE).append(c.getPrDebut()).append("+").append(c.getAbsPrDebut()).append(ESPACE);
				buf.append(ReportI18n.getString("topr")).append(ESPACE).append(c.getPrFin()).append("+").append(c.getAbsPrFin()).append(CRLR).append(ReportI18n.getString("sens") + ESPACE + sensPrRapport)
						.append(CRLR);
				buf.append(ReportI18n.getString("longueur")).append(SEPARATEUR).append(c.getLongueur()).append(ESPACE).append(ReportI18n.getString("unit.distance"));
			}
		}
		// Every preceding branch ends without a CRLF, so the direction gets its own line by
		// starting with one.
		if (!GLS.estVide(c.getDirection())) {
			buf.append(CRLR).append(ReportI18n.getString("sens")).append(SEPARATEUR).append(c.getDirection());
		}

		return buf.toString();
	}

	@Override
	public Object createView(ChampMultiCheckBox c) {
		StringBuffer buf = new StringBuffer();
		// One bullet line per selected value, then the free-text other value when it is not null.
		// An empty selection with no other value gives an empty string.
		for (String item : c.getValeursSelectionnee()) {
			buf.append(BULLET).append(ESPACE).append(item).append(CRLR);
		}
		if (c.getAutreValeur() != null) {
			buf.append(BULLET).append(ESPACE).append(c.getAutreValeur()).append(CRLR);
		}
		return buf.toString();
	}
	
	@Override
	public Object createView(ChampChoixImageMultiple c) {
		StringBuffer buf = new StringBuffer();
		for (String item : c.getValeursSelectionnee()) {
			buf.append(BULLET).append(ESPACE).append(item).append(CRLR);
		}
		if (c.getAutreValeur() != null) {
			buf.append(BULLET).append(ESPACE).append(c.getAutreValeur()).append(CRLR);
		}
		return buf.toString();
	}

	@Override
	public Object createView(ChampMultiple c) {
		StringBuffer buf = new StringBuffer();
		// Each child renders itself by calling back into this factory, so nested fields reach
		// their own createView. A child whose text GLS.estVide reports as empty is skipped along
		// with its label. A label line is written only when the label is not empty.
		for (Champ champ : c.getChamps()) {
			Object valeur = champ.getView(this);
			if (!GLS.estVide(GLS.getString(valeur))) {
				if (!GLS.estVide(champ.getLibelle())) {
					buf.append(champ.getLibelle()).append(CRLR);
				}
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
		if (c.getValeur() == null) {
			return "";
		}
		String s = c.getValeur();
		// Turns every line break into CRLF. CR is removed first, so "a\r\nb" becomes "a\nb" and
		// then "a\r\nb" again instead of "a\r\r\nb"; a lone CR disappears.
		s = s.replace("\r", "");
		s = s.replace("\n", CRLR);
		return s;
	}

	@Override
	public Object createView(ChampVraiFaux c) {
		return c.getValeur() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
	}

	@Override
	public Object createView(final ChampVehiculeEnCause c) {
		StringBuffer buf = new StringBuffer();
		// A category gets a bullet line only when its display flag is on and its count is above
		// zero, in this fixed order. With no such category the result is empty.
		if ((c.isDisplayVl()) && (c.getVl() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.vl")).append(SEPARATEUR).append(c.getVl()).append(CRLR);
		}
		if ((c.isDisplayPl()) && (c.getPl() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.pl")).append(SEPARATEUR).append(c.getPl()).append(CRLR);
		}
		if ((c.isDisplayVtc()) && (c.getVtc() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.tc")).append(SEPARATEUR).append(c.getVtc()).append(CRLR);
		}
		if ((c.isDisplayMoto()) && (c.getMoto() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.moto")).append(SEPARATEUR).append(c.getMoto()).append(CRLR);
		}
		if ((c.isDisplayVelo()) && (c.getVelo() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.velo")).append(SEPARATEUR).append(c.getVelo()).append(CRLR);
		}
		if ((c.isDisplayTmd()) && (c.getTmd() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.tmd")).append(SEPARATEUR).append(c.getTmd()).append(CRLR);
		}
		if ((c.isDisplayPietonCycle()) && (c.getPietonCycle() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.pietonCycle")).append(SEPARATEUR).append(c.getPietonCycle()).append(CRLR);
		}

		if ((c.isDisplayCampingCar()) && (c.getCampingCar() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.campingCar")).append(SEPARATEUR).append(c.getCampingCar()).append(CRLR);
		}

		if ((c.isDisplayDeuxRoues()) && (c.getDeuxRoues() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.deuxRoues")).append(SEPARATEUR).append(c.getDeuxRoues()).append(CRLR);
		}

		if ((c.isDisplayScooter()) && (c.getScooter() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.scooter")).append(SEPARATEUR).append(c.getScooter()).append(CRLR);
		}

		if ((c.isDisplayCaravane()) && (c.getCaravane() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.caravane")).append(SEPARATEUR).append(c.getCaravane()).append(CRLR);
		}

		if ((c.isDisplayTrain()) && (c.getTrain() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.train")).append(SEPARATEUR).append(c.getTrain()).append(CRLR);
		}

		if ((c.isDisplayTramway()) && (c.getTramway() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.tramway")).append(SEPARATEUR).append(c.getTramway()).append(CRLR);
		}

		if ((c.isDisplayEnginAgricole()) && (c.getEnginAgricole() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.enginAgricole")).append(SEPARATEUR).append(c.getEnginAgricole()).append(CRLR);
		}

		if ((c.isDisplayAnimaux()) && (c.getAnimaux() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.animaux")).append(SEPARATEUR).append(c.getAnimaux()).append(CRLR);
		}

		if ((c.isDisplayAutres()) && (c.getAutres() > 0)) {
			buf.append(BULLET).append(ReportI18n.getString("vec.autres")).append(SEPARATEUR).append(c.getAutres()).append(CRLR);
		}
		return buf.toString();
	}

	@Override
	public Object createView(ChampDate c) {
		// An unchecked field or a year of 3 gives an empty string. GregorianCalendar takes a
		// zero-based month, and getMois is passed to it unchanged.
		if (c.isChecked()) {
			if (c.getAnnee() != 3) {
				Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour());
				return dateFormat.format(cal.getTime());
			}
		}
		return "";
	}

	@Override
	public Object createView(ChampDateHeure c) {
		if (c.isChecked()) {
			// Same rules as ChampDate, with hour and minute added and the date-time pattern used.
			if (c.getAnnee() != 3) {
				Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
				return dateHeureFormat.format(cal.getTime());
			}
		}
		return "";
	}

	@Override
	public Object createView(ChampHeure c) {
		if (c.isChecked()) {
			// Only hour and minute come from the field; year, month and day are fixed at 0, and
			// heureFormat's pattern decides what is shown.
			Calendar cal = new GregorianCalendar(0, 0, 0, c.getHeure(), c.getMinute());
			return heureFormat.format(cal.getTime());
		}
		return "";
	}

	/**
	 * Does nothing, since the factory keeps no state for a read-only flag to change.
	 */
	@Override
	public void setChampLectureSeule(boolean lectureSeule) {

	}


	@Override
	public Object createView(final ChampPatrouilleProcedure c) {
		StringBuffer buf = new StringBuffer();
		// No competence means an empty result. If the chosen competence equals competenceCg, the
		// urgence line is printed, and immediat and mesure follow only when urgent. Any other
		// competence always prints urgence, immediat and mesure, plus a compte-rendu line naming
		// the competence when getCompteRendu is true.
		if (!competenceVide(c)) {
			if (competenceCg(c)) {
				buf.append(BULLET).append(ReportI18n.getString("pp.competence")).append(SEPARATEUR).append(c.getValeur().getCompetence()).append(CRLR);
				String urgence = c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				buf.append(BULLET).append(ReportI18n.getString("pp.urgence")).append(SEPARATEUR).append(urgence).append(CRLR);
				if (c.getValeur().isUrgence()) {
					String immediat = c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
					buf.append(BULLET).append(ReportI18n.getString("pp.immediat")).append(SEPARATEUR).append(immediat).append(CRLR);
					buf.append(BULLET).append(ReportI18n.getString("pp.mesure")).append(SEPARATEUR).append(c.getValeur().getMesure()).append(CRLR);
				}
				
				
				
			} else {
				String urgence = c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				buf.append(BULLET).append(ReportI18n.getString("pp.urgence")).append(SEPARATEUR).append(urgence).append(CRLR);
				
				String immediat = c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non");
				buf.append(BULLET).append(ReportI18n.getString("pp.immediat")).append(SEPARATEUR).append(immediat).append(CRLR);
				
				buf.append(BULLET).append(ReportI18n.getString("pp.mesure")).append(SEPARATEUR).append(c.getValeur().getMesure()).append(CRLR);
				
				if (c.getValeur().getCompteRendu()) {
					buf.append(BULLET).append(ReportI18n.getString("pp.compterendu")).append(ESPACE).append(c.getValeur().getCompetence()).append(CRLR);
				}
			}
		}
		return buf.toString();
		
	}
	
	// Si !competence => Vrai, sinon Faux
	private boolean competenceVide(final ChampPatrouilleProcedure champ) {
		// True for a null or empty competence. The null test comes first, so equals is not called
		// on null.
		return champ.getValeur().getCompetence() == null || champ.getValeur().getCompetence().equals("");
		
	}
	
	private boolean competenceCg(final ChampPatrouilleProcedure champ) {
		// equals is called on getCompetenceCg, so that value must not be null here; a null
		// selected competence just gives false.
		String competenceCg = champ.getCompetenceCg();
		String competenceSelect = champ.getValeur().getCompetence();
		return competenceCg.equals(competenceSelect);
	}

	@Override
	public Object createView(final ChampChoixImage c) {
		return c.getValeurSelectionnee();
	}

	/**
	 * This and the next four field types return null, so they add no text of their own to the
	 * report.
	 */
	@Override
	public Object createView(final ChampImages champImage) {
		return null;
	}

	@Override
	public Object createView(ChampSignature champSignature) {
		return null;
	}

	@Override
	public Object createView(final ChampDocuments champDocuements) {
		return null;
	}

	@Override
	public Object createView(final ChampCoucheBox champCoucheBox) {
		return null;
	}
	
	@Override
	public Object createView(final ChampOneDrive champOneDrive) {
		return null;
	}
}
