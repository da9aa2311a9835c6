/*
 * Turns each field of an event form into a list of ChampJSON rows, each with a label, a code, a
 * value and, for text, a string flag. It does this as an IComposantFactory visitor: a field's
 * getView(this) calls the createView overload for its type. Many overloads return a one-row list,
 * while localisation, vehicle counts and patrol procedure expand into several rows with fixed
 * codes. ChampMultiple recurses into its children and prefixes their labels, and the image,
 * signature, document, couche and OneDrive overloads return null. The only state shared between
 * calls is three date formatters built once in the constructor.
 */
package com.normetec.prismcentral.export.json;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class JSONComposantFactory implements IComposantFactory {

	private static final String SEPARATEUR = "\";\"";
	private static final String ESPACE = " ";
	/**
	 * Built once per factory and reused by the ChampDate, ChampDateHeure and ChampHeure overloads;
	 * SimpleDateFormat keeps mutable state while formatting, so one factory instance should not
	 * format from several threads at once.
	 */
	private DateFormat dateFormat;
	private DateFormat heureFormat;
	private DateFormat dateHeureFormat;
	
	public JSONComposantFactory() {
		// The configured report.lang value is used as the locale's language code, so month and day
		// names in the patterns follow the report language rather than the server default.
		Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));
		// The patterns come from the format.date, format.heure and format.dateheure report
		// resources, so changing an output layout needs only a resource change.
		dateFormat = new SimpleDateFormat(ReportI18n.getString("format.date"), locale);
		heureFormat = new SimpleDateFormat(ReportI18n.getString("format.heure"),locale);
		dateHeureFormat = new SimpleDateFormat(ReportI18n.getString( "format.dateheure"),locale);
	}
	
	@Override
	public Object createView(ChampAlternat c) {
		throw new RuntimeException("not implemented");
	}
	
	@Override
	public Object createView(ChampEntier c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();
	
		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// For an optional field whose checkbox is not ticked the row is still added with label and
		// code, but its value is left unset; when the field is not a checkbox the value is always
		// written.
		if (!c.isCheckbox() || c.isChecked()) {
			champCSV.setValeur(String.valueOf(c.getValeur()));
		}
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampDecimal c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();
		
		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// Same rule as ChampEntier: an unticked optional checkbox leaves the value unset but keeps
		// the row.
		if (!c.isCheckbox() || c.isChecked()) {
			champCSV.setValeur(String.valueOf(c.getValeur()));
		}
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampDropListe c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();
		
		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		champCSV.setValeur(c.getValeur());
		// setChaine(true) marks the row as text, unlike the numeric rows of ChampEntier and
		// ChampDecimal, which leave the flag untouched.
		champCSV.setChaine(true);
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampLabel c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();
		
		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		champCSV.setValeur(c.getValeur());
		champCSV.setChaine(true);
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampLocalisation c) {
		
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();
		
		// Each flag depends on the one before it: axe, then a direction other than -1, then PR
		// start, then its abscissa; PR end and its abscissa hang off the direction too. A false
		// earlier flag therefore forces every later one false, and -1 is treated as an unset
		// number throughout.
		boolean axe = c.getAxe() != null;
		boolean sensPr = axe && c.getSensPr() != -1;
		int sensPrRapport = 0;
		// Remaps the stored direction to the report's code: -1 gives 0, 0 gives 2, 1 gives 1 and 2
		// gives 3; any other value keeps the initial 0. For example a getSensPr() of 0 is exported
		// as "2".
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
		boolean prDebut = sensPr && c.getPrDebut() != -1;
		boolean absPrDebut = prDebut && c.getAbsPrDebut() != -1;
		boolean prFin = sensPr && c.getPrFin() != -1;
		boolean absPrFin = prFin && c.getAbsPrFin() != -1;
		boolean adresseDebut = !GLS.estVide(c.getAdresseDebut());
		boolean deptDebut = !GLS.estVide(c.getDeptDebut());
		boolean deptFin = !GLS.estVide(c.getDeptFin());
		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle("axe");
		champCSV.setCode("axe");
		champCSV.setValeur(axe ? c.getAxe() : "");
		champCSV.setChaine(true);
		champsCSV.add(champCSV);
		
		// The whole PR block needs prDebut, which implies an axe and a direction, so inside it
		// sensPR and PRDebut always carry values while AbsPRDebut, PRFin and AbsPRFin may be empty
		// strings. The department rows are added only when non-empty, so the number of rows
		// varies.
		if( prDebut){
			champCSV = new ChampJSON();
			champCSV.setLibelle("sensPR");
			champCSV.setCode("sensPR");
			champCSV.setValeur(sensPr ? sensPrRapport+"" : "");
			champsCSV.add(champCSV);
			
			if( deptDebut){
				champCSV = new ChampJSON();
				champCSV.setLibelle("DeptDebut");
				champCSV.setCode("DeptDebut");
				champCSV.setValeur(deptDebut ? c.getDeptDebut() : "");
				champCSV.setChaine(true);
				champsCSV.add(champCSV);
			}
			
			champCSV = new ChampJSON();
			champCSV.setLibelle("PRDebut");
			champCSV.setCode("PRDebut");
			champCSV.setValeur(prDebut ? c.getPrDebut()+"" : "");
			champsCSV.add(champCSV);
			
			champCSV = new ChampJSON();
			champCSV.setLibelle("AbsPRDebut");
			champCSV.setCode("AbsPRDebut");
			champCSV.setValeur(absPrDebut ? c.getAbsPrDebut()+"" : "");
			champsCSV.add(champCSV);
			
			if( deptFin){
				champCSV = new ChampJSON();
				champCSV.setLibelle("DeptFin");
				champCSV.setCode("DeptFin");
				champCSV.setValeur(deptFin ? c.getDeptFin() : "");
				champCSV.setChaine(true);
				champsCSV.add(champCSV);
			}
			
			champCSV = new ChampJSON();
			champCSV.setLibelle("PRFin");
			champCSV.setCode("PRFin");
			champCSV.setValeur(prFin ? c.getPrFin()+"" : "");
			champsCSV.add(champCSV);
			
			champCSV = new ChampJSON();
			champCSV.setLibelle("AbsPRFin");
			champCSV.setCode("AbsPRFin");
			champCSV.setValeur(absPrFin ? c.getAbsPrFin()+"" : "");
			champsCSV.add(champCSV);
		}
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Longueur");
		champCSV.setCode("Longueur");
		// A length is written only when absPrFin holds, which needs axe, direction, end PR and end
		// abscissa all set; otherwise the row holds "0" rather than an empty string. For example
		// an axe with PR end 14 but abscissa -1 gives "0".
		champCSV.setValeur(absPrFin ? c.getLongueur()+"" : "0");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Commune");
		champCSV.setCode("Commune");
		champCSV.setValeur(c.getCommune() == null ? "" :c.getCommune());
		champCSV.setChaine(true);
		champsCSV.add(champCSV);
		
		// The start and end address rows are added as a pair, gated on the start address alone, so
		// AdresseFin is written as "" when only the start is known.
		if( adresseDebut){
			champCSV = new ChampJSON();
			champCSV.setLibelle("AdresseDebut");
			champCSV.setCode("AdresseDebut");
			champCSV.setValeur(c.getAdresseDebut() == null ? "" :c.getAdresseDebut());
			champCSV.setChaine(true);
			champsCSV.add(champCSV);
			champCSV = new ChampJSON();
			champCSV.setLibelle("AdresseFin");
			champCSV.setCode("AdresseFin");
			champCSV.setValeur(c.getAdresseFin() == null ? "" :c.getAdresseFin());
			champCSV.setChaine(true);
			champsCSV.add(champCSV);
	    }
		
		// The four coordinate rows are always added and always come last, with an empty value when
		// the matching position is null.
		champCSV = new ChampJSON();
		champCSV.setLibelle("CoordDebut_X");
		champCSV.setCode("CoordDebut_X");
		champCSV.setValeur( c.getPositionDebut() != null ? "" + c.getPositionDebut().getX() : "");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("CoordDebut_Y");
		champCSV.setCode("CoordDebut_Y");
		champCSV.setValeur( c.getPositionDebut() != null ? "" + c.getPositionDebut().getY() : "");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("CoordFin_X");
		champCSV.setCode("CoordFin_X");
		champCSV.setValeur( c.getPositionFin() != null ? "" + c.getPositionFin().getX() : "");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("CoordFin_Y");
		champCSV.setCode("CoordFin_Y");
		champCSV.setValeur( c.getPositionFin() != null ? "" + c.getPositionFin().getY() : "");
		champsCSV.add(champCSV);

		return champsCSV;
	}

	@Override
	public Object createView(ChampChoixImageMultiple c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();
		
		ChampJSON champCSV = new ChampJSON();
		champCSV.setCode(c.getNom());
		champCSV.setChaine(true);
		// A field with exactly one option is exported like a checkbox: for example label
		// "Equipements" with option "Gilet" gives the label "Equipements - Gilet", and the value
		// is the localised yes when anything is selected, otherwise no. Without a label the option
		// text alone is the label.
		if (c.getValeurs().size() == 1) {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				champCSV.setLibelle(c.getLibelle() + " - "
						+ c.getValeurs().get(0));
				if (!c.getValeursSelectionnee().isEmpty()) {
					champCSV.setValeur(ReportI18n.getString("oui"));
				} else {
					champCSV.setValeur(ReportI18n.getString("non"));
				}
			} else {
				champCSV.setLibelle(c.getValeurs().get(0));
				if (!c.getValeursSelectionnee().isEmpty()) {
					champCSV.setValeur(ReportI18n.getString("oui"));
				} else {
					champCSV.setValeur(ReportI18n.getString("non"));
				}
			}
		} else {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				champCSV.setLibelle(c.getLibelle());
			} else {
				champCSV.setLibelle(c.getNom());
			}
			// With several options the value joins the selected items and the free-text value,
			// each prefixed by a space, so selections "A" and "B" with other value "x" give " A B
			// x"; no selection and no other value give "".
			String valeur = "";
			for( String item : c.getValeursSelectionnee()){
				valeur += ESPACE + item;
			}
			if (c.getAutreValeur() != null) {
				valeur += ESPACE + c.getAutreValeur();
			}
			champCSV.setValeur(valeur);
		}

		champsCSV.add(champCSV);
		
		return champsCSV;
	}

	@Override
	public Object createView(ChampMultiCheckBox c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		ChampJSON champCSV = new ChampJSON();
		champCSV.setCode(c.getNom());
		champCSV.setChaine(true);
		// Follows the same single-option and several-option rules as ChampChoixImageMultiple.
		if (c.getValeurs().size() == 1) {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				champCSV.setLibelle(c.getLibelle() + " - "
						+ c.getValeurs().get(0));
				if (!c.getValeursSelectionnee().isEmpty()) {
					champCSV.setValeur(ReportI18n.getString("oui"));
				} else {
					champCSV.setValeur(ReportI18n.getString("non"));
				}
			} else {
				champCSV.setLibelle(c.getValeurs().get(0));
				if (!c.getValeursSelectionnee().isEmpty()) {
					champCSV.setValeur(ReportI18n.getString("oui"));
				} else {
					champCSV.setValeur(ReportI18n.getString("non"));
				}
			}
		} else {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				champCSV.setLibelle(c.getLibelle());
			} else {
				champCSV.setLibelle(c.getNom());
			}
			String valeur = "";
			for( String item : c.getValeursSelectionnee()){
				valeur += ESPACE + item;
			}
			if (c.getAutreValeur() != null) {
				valeur += ESPACE + c.getAutreValeur();
			}
			champCSV.setValeur(valeur);
		}

		champsCSV.add(champCSV);
		return champsCSV;
	}

	
	@Override
	public Object createView(ChampMultiple c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();
		
		// parcours tous les champs contenu dans multiple, laisse la factory déterminer ce qu'elle veut faire avec ce c
		for (Champ champ : c.getChamps()) {
			// A nested field's view is a List<ChampJSON>. A child whose createView returns null
			// adds nothing, and a ChampAlternat child throws from createView.
			List<ChampJSON> champsTmp = (List<ChampJSON>) champ.getView(this);
			if (champsTmp == null) {
				continue;
			}
			// Child labels are prefixed in place on the returned rows: parent "Meteo" and child
			// "Vent" give "Meteo - Vent", an empty parent label uses the parent's name instead,
			// and a parent label that already contains " - " leaves the child label unchanged.
			// Nested multiples are prefixed again at each level.
			for(ChampJSON ccsv : champsTmp ){
				if( GLS.estVide(c.getLibelle())){
					ccsv.setLibelle(c.getNom() +" - "+ ccsv.getLibelle());
				}else if( !c.getLibelle().contains(" - ") ){
					ccsv.setLibelle(c.getLibelle() +" - "+ ccsv.getLibelle());
				}
			}
			// Rows keep the order of the children, and each child's rows keep their own order.
			champsCSV.addAll(champsTmp);
		}
		
		return champsCSV;
	}

	@Override
	public Object createView(ChampRadioBouton c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// The selected value is written as returned, with no replacement for null, unlike
		// ChampTexte.
		champCSV.setValeur(c.getValeurSelectionnee());
		champCSV.setChaine(true);
		champsCSV.add(champCSV);
		
		return champsCSV;
	}

	@Override
	public Object createView(ChampTexte c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// A null text becomes an empty string so the row always carries a value.
		champCSV.setValeur(c.getValeur() == null ? "" :c.getValeur());
		champCSV.setChaine(true);
		champsCSV.add(champCSV);
		
		return champsCSV;
	}

	@Override
	public Object createView(ChampVraiFaux c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// The boolean is exported as the localised yes or no word, not as true or false.
		champCSV.setValeur(c.getValeur() ? 
				ReportI18n.getString("oui") : ReportI18n.getString("non"));
		champCSV.setChaine(true);
		champsCSV.add(champCSV);
		
		return champsCSV;
	}

	@Override
	public Object createView(ChampVehiculeEnCause c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		ChampJSON champCSV = new ChampJSON();
		// Always sixteen rows in this fixed order, with the label equal to the code and the value
		// the string form of each counter. No string flag is set, unlike the text rows.
		champCSV.setLibelle("VehiculesLegers");
		champCSV.setCode("VehiculesLegers");
		champCSV.setValeur(c.getVl()+"");
		champsCSV.add(champCSV);

		champCSV = new ChampJSON();
		champCSV.setLibelle("PoidsLourds");
		champCSV.setCode("PoidsLourds");
		champCSV.setValeur(c.getPl()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("TransportsEnCommun");
		champCSV.setCode("TransportsEnCommun");
		champCSV.setValeur(c.getVtc()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Motos");
		champCSV.setCode("Motos");
		champCSV.setValeur(c.getMoto()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Velos");
		champCSV.setCode("Velos");
		champCSV.setValeur(c.getVelo()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("TransportMatiereDangereuse");
		champCSV.setCode("TransportMatiereDangereuse");
		champCSV.setValeur(c.getTmd()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("PietonsCycles");
		champCSV.setCode("PietonsCycles");
		champCSV.setValeur(c.getPietonCycle()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("CampingCars");
		champCSV.setCode("CampingCars");
		champCSV.setValeur(c.getCampingCar()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Deuxroues");
		champCSV.setCode("Deuxroues");
		champCSV.setValeur(c.getDeuxRoues()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Scooter");
		champCSV.setCode("Scooter");
		champCSV.setValeur(c.getScooter()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Caravane");
		champCSV.setCode("Caravane");
		champCSV.setValeur(c.getCaravane()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Train");
		champCSV.setCode("Train");
		champCSV.setValeur(c.getTrain()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Tramway");
		champCSV.setCode("Tramway");
		champCSV.setValeur(c.getTramway()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("EnginsAgricoles");
		champCSV.setCode("EnginsAgricoles");
		champCSV.setValeur(c.getEnginAgricole()+"");
		champsCSV.add(champCSV);
		
		champCSV = new ChampJSON();
		champCSV.setLibelle("Animaux");
		champCSV.setCode("Animaux");
		champCSV.setValeur(c.getAnimaux()+"");
		champsCSV.add(champCSV);

		champCSV = new ChampJSON();
		champCSV.setLibelle("Autres");
		champCSV.setCode("Autres");
		champCSV.setValeur(c.getAutres()+"");
		champsCSV.add(champCSV);

		return champsCSV;
	}

	@Override
	public Object createView(ChampDate c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		// When the date is unticked or its year is 3, an empty list is returned rather than null,
		// so the field produces no row in the export.
		if( c.isChecked() && c.getAnnee() != 3){
			// GregorianCalendar takes a zero-based month and is lenient by default, so the values
			// are used as stored and out-of-range values roll over; for example day 32 of month 0
			// becomes the first of February.
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour());
			ChampJSON champCSV = new ChampJSON();
			champCSV.setLibelle(c.getLibelle());
			champCSV.setCode(c.getNom());
			champCSV.setValeur(dateFormat.format(cal.getTime()));
			champCSV.setChaine(true);
			champsCSV.add(champCSV);
		}
		
		return champsCSV;
	}

	@Override
	public Object createView(ChampDateHeure c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		if( c.isChecked() && c.getAnnee() != 3){
			// Same gating as ChampDate; the hour goes into the 24-hour hour-of-day argument, so 14
			// and 30 give a time of 14:30.
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
			ChampJSON champCSV = new ChampJSON();
			champCSV.setLibelle(c.getLibelle());
			champCSV.setCode(c.getNom());
			champCSV.setValeur(dateHeureFormat.format(cal.getTime()));
			champCSV.setChaine(true);
			champsCSV.add(champCSV);
		}
		
		return champsCSV;
	}

	@Override
	public Object createView(ChampHeure c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		if( c.isChecked()){
			// Only hour and minute come from the field; the date part is fixed at year 0, month 0,
			// day 0 and appears only if the format.heure pattern prints date fields.
			Calendar cal = new GregorianCalendar(0, 0, 0, c.getHeure(), c.getMinute());
			ChampJSON champCSV = new ChampJSON();
			champCSV.setLibelle(c.getLibelle());
			champCSV.setCode(c.getNom());
			champCSV.setValeur(heureFormat.format(cal.getTime()));
			champCSV.setChaine(true);
			champsCSV.add(champCSV);
		}
		
		return champsCSV;
	}

	/**
	 * Read-only state has no effect on exported rows, so this call does nothing.
	 */
	@Override
	public void setChampLectureSeule(boolean lectureSeule) {
	}

	@Override
	public Object createView(ChampPatrouilleProcedure c) {
		// Each of the three branches below yields five rows with the same codes in the same order:
		// Competence, Urgence, ActionImmediate, MesurePrise and CompteRenduFait. getValeur() must
		// be non-null, since every branch reads it.
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();

		//La compétence n'est pas renseignée
		if(competenceVide(c)) {
			ChampJSON champCSV = new ChampJSON();
			champCSV.setLibelle("Competence");
			champCSV.setCode("Competence");
			champCSV.setValeur("");
			champsCSV.add(champCSV);
			// Setting the flag after add still affects the listed row, because the list holds a
			// reference to the same object.
			champCSV.setChaine(true);

			champCSV = new ChampJSON();
			champCSV.setLibelle("Urgence");
			champCSV.setCode("Urgence");
			champCSV.setValeur("");
			champsCSV.add(champCSV);
			champCSV.setChaine(true);

			champCSV = new ChampJSON();
			champCSV.setLibelle("ActionImmediate");
			champCSV.setCode("ActionImmediate");
			champCSV.setValeur("");
			champsCSV.add(champCSV);
			champCSV.setChaine(true);

			champCSV = new ChampJSON();
			champCSV.setLibelle("MesurePrise");
			champCSV.setCode("MesurePrise");
			champCSV.setValeur("");
			champsCSV.add(champCSV);
			champCSV.setChaine(true);

			champCSV = new ChampJSON();
			champCSV.setLibelle("CompteRenduFait");
			champCSV.setCode("CompteRenduFait");
			champCSV.setValeur("");
			champsCSV.add(champCSV);
			champCSV.setChaine(true);

		//La Compétence est CG 
		}else if(competenceCg(c)) {
			// When the competence equals the field's CG competence it is written out with the
			// urgency; immediate action and measure are filled only when urgent, and
			// CompteRenduFait is always empty in this branch.
			ChampJSON champCSV = new ChampJSON();
			champCSV.setLibelle("Competence");
			champCSV.setCode("Competence");
			champCSV.setValeur(c.getValeur().getCompetence());
			champCSV.setChaine(true);
			champsCSV.add(champCSV);

			champCSV = new ChampJSON();
			champCSV.setLibelle("Urgence");
			champCSV.setCode("Urgence");
			champCSV.setValeur(c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
			champCSV.setChaine(true);
			champsCSV.add(champCSV);

			//L'urgence est à Vrai
			if(c.getValeur().isUrgence()) {
				champCSV = new ChampJSON();
				champCSV.setLibelle("ActionImmediate");
				champCSV.setCode("ActionImmediate");
				champCSV.setValeur(c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				champCSV.setChaine(true);
				champsCSV.add(champCSV);

				champCSV = new ChampJSON();
				champCSV.setLibelle("MesurePrise");
				champCSV.setCode("MesurePrise");
				champCSV.setValeur(c.getValeur().getMesure());
				champCSV.setChaine(true);
				champsCSV.add(champCSV);

				champCSV = new ChampJSON();
				champCSV.setLibelle("CompteRenduFait");
				champCSV.setCode("CompteRenduFait");
				champCSV.setValeur("");
				champCSV.setChaine(true);
				champsCSV.add(champCSV);

			//L'urgence est à Faux
			} else {
				champCSV = new ChampJSON();
				champCSV.setLibelle("ActionImmediate");
				champCSV.setCode("ActionImmediate");
				champCSV.setValeur("");
				champCSV.setChaine(true);
				champsCSV.add(champCSV);

				champCSV = new ChampJSON();
				champCSV.setLibelle("MesurePrise");
				champCSV.setCode("MesurePrise");
				champCSV.setValeur("");
				champCSV.setChaine(true);
				champsCSV.add(champCSV);

				champCSV = new ChampJSON();
				champCSV.setLibelle("CompteRenduFait");
				champCSV.setCode("CompteRenduFait");
				champCSV.setValeur("");
				champCSV.setChaine(true);
				champsCSV.add(champCSV);
			}

		//La Compétence est autre que CG
		} else {
			// When another competence is selected the Competence row is written empty, while
			// urgency, immediate action and measure always come from the value.
			ChampJSON champCSV = new ChampJSON();
			champCSV.setLibelle("Competence");
			champCSV.setCode("Competence");
			champCSV.setValeur("");
			champCSV.setChaine(true);
			champsCSV.add(champCSV);

			champCSV = new ChampJSON();
			champCSV.setLibelle("Urgence");
			champCSV.setCode("Urgence");
			champCSV.setValeur(c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
			champCSV.setChaine(true);
			champsCSV.add(champCSV);

			champCSV = new ChampJSON();
			champCSV.setLibelle("ActionImmediate");
			champCSV.setCode("ActionImmediate");
			champCSV.setValeur(c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
			champCSV.setChaine(true);
			champsCSV.add(champCSV);

			champCSV = new ChampJSON();
			champCSV.setLibelle("MesurePrise");
			champCSV.setCode("MesurePrise");
			champCSV.setValeur(c.getValeur().getMesure());
			champCSV.setChaine(true);
			champsCSV.add(champCSV);

			//Le compte rendu est fait
			if(c.getValeur().getCompteRendu()) {
				champCSV = new ChampJSON();
				champCSV.setLibelle("CompteRenduFait");
				champCSV.setCode("CompteRenduFait");
				champCSV.setValeur(c.getValeur().getCompetence());
				champCSV.setChaine(true);
				champsCSV.add(champCSV);

			} else {
				champCSV = new ChampJSON();
				champCSV.setLibelle("CompteRenduFait");
				champCSV.setCode("CompteRenduFait");
				champCSV.setValeur("");
				champCSV.setChaine(true);
				champsCSV.add(champCSV);
			}
		}

		return champsCSV;
	}

	/**
	 * Verifie si la compétence est vide ou pas
	 * @return TRUE si la compétence est vide ou FALSE si elle est renseigné
	 */
	private boolean competenceVide(ChampPatrouilleProcedure champ) {
		// A null or "" competence counts as empty; a competence of spaces does not.
		return champ.getValeur().getCompetence() == null || champ.getValeur().getCompetence().equals("");
	}

	/**
	 * Verifie si la compétence est CG
	 * @return TRUE si CG, FALSE sinon
	 */
	private boolean competenceCg(ChampPatrouilleProcedure champ) {
		// Runs only after competenceVide returned false, so the selected competence is non-null
		// here; getCompetenceCg() must be non-null, and the comparison is exact and
		// case-sensitive.
		String competenceCg = champ.getCompetenceCg();
		String competenceSelect = champ.getValeur().getCompetence();

		return competenceCg.equals(competenceSelect);
	}

	@Override
	public Object createView(ChampChoixImage c) {
		List<ChampJSON> champsCSV = new ArrayList<ChampJSON>();
		
		ChampJSON champCSV = new ChampJSON();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// The selected value is written without the string flag, unlike ChampRadioBouton.
		champCSV.setValeur(c.getValeurSelectionnee());
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampImages champImage) {
		
		// Returning null means this field adds no rows; ChampMultiple skips null views from its
		// children.
		return null;
	}

	@Override
	public Object createView(ChampSignature champSignature) {
		
		return null;
	}

	@Override
	public Object createView(ChampDocuments champDocuements) {
		return null;
	}

	@Override
	public Object createView(ChampCoucheBox champCoucheBox) {
		return null;
	}

	@Override
	public Object createView(ChampOneDrive champOneDrive) {
		return null;
	}

}
