/*
 * Turns event form fields into flat CSV cells. Each createView overload returns a list of ChampCSV
 * entries, each with a code, a header label and a text value, or null for fields that have no CSV
 * form. Callers reach the overloads through the field's getView(this) double dispatch, which
 * ChampMultiple also uses to recurse into its children. The constructor reads the report locale,
 * the date patterns, the tunnel list and the minimum axe width once, and all later calls share
 * them. Vehicle and patrol fields always expand into a fixed set of columns, while a localisation
 * expands into a set that depends on which of its parts are filled.
 */
package com.normetec.prismcentral.export.csv;

import com.normetec.prismandroid.MetierCommun;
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
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismcentral.data.IBusinessService;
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

/**
 * Stateless per call apart from the formats, tunnel list and axe width fixed at construction, so
 * one instance can serve a whole export.
 */
public class CSVComposantFactory implements IComposantFactory {
	private static final String SEPARATEUR = "\";\"";
	/**
	 * Joins X and Y into a single cell for the CoordDebut and CoordFin columns.
	 */
	private static final String ESPACE = " ";
	/**
	 * Suffix added to the code and label of the time column when a date-time is split into two
	 * columns.
	 */
	private static final String ENTETE_HEURE = "heure";
	/**
	 * Suffix added to the code and label of the date column when a date-time is split into two
	 * columns.
	 */
	private static final String ENTETE_DATE = "date";
	/**
	 * Searched for tunnel, tube and point particulier labels during localisation export; null when
	 * the factory was built without a service.
	 */
	private List<Tunnel> tunnels;
	/**
	 * Minimum axe width that formatAxe pads to; with 0, every axe passes through unchanged because
	 * any length is at least 0.
	 */
	private int NB_CAR = 0;
	private IBusinessService service;
	/**
	 * The three patterns come from ReportI18n and are applied to Calendar instants built from the
	 * fields' components.
	 */
	private DateFormat dateFormat;
	private DateFormat heureFormat;
	private DateFormat dateHeureFormat;

	public CSVComposantFactory(IBusinessService service) {
		// The language code comes from the "report.lang" configuration key, so month and day names
		// follow the report language rather than the JVM default.
		Locale locale = new Locale(ConfigurationFactory.getInstance().get("report.lang"));		
		dateFormat=new SimpleDateFormat(ReportI18n.getString("format.date"),locale);
		heureFormat=new SimpleDateFormat(ReportI18n.getString("format.heure"),locale);
		dateHeureFormat=new SimpleDateFormat(ReportI18n.getString("format.dateheure"),locale);
		this.service = service;
		// Without a service, the tunnel lookup in the localisation export is skipped and axes are
		// never padded.
		if (service != null){
			this.tunnels = service.getTunnels();
			// The width defaults to 0 when "csv.export.axe.caracteres.min" is absent, which
			// disables padding.
			this.NB_CAR = service.getConfiguration().getInt("csv.export.axe.caracteres.min", 0);
		}else{
			this.tunnels = null;
			NB_CAR = 0;
		}
	}

	@Override
	public Object createView(ChampAlternat c) {
		// ChampAlternat has no CSV mapping, so exporting a form that contains one fails, including
		// from inside a ChampMultiple, which does not catch this.
		throw new RuntimeException("not implemented");
	}

	@Override
	public Object createView(ChampEntier c) {
		// The entry is emitted even when no value is set, so the column still exists. Its value is
		// filled only for a plain field or a ticked checkbox field. For example, an unticked
		// checkbox holding 12 gives an entry with no value assigned rather than "12".
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		if (!c.isCheckbox() || c.isChecked()) {
			champCSV.setValeur(String.valueOf(c.getValeur()));
		}
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampDecimal c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// Same rule as for integers: an unticked checkbox field keeps its column but gets no
		// value.
		if (!c.isCheckbox() || c.isChecked()) {
			champCSV.setValeur(String.valueOf(c.getValeur()));
		}
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampDropListe c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		champCSV.setValeur(c.getValeur());
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampLabel c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		champCSV.setValeur(c.getValeur());
		champsCSV.add(champCSV);
		return champsCSV;
	}

	/**
	 * Builds the header from the ReportI18n key "champ.csv.<code>.libelle" and falls back to
	 * defaut. For code "axe", the key is "champ.csv.axe.libelle". Only the code must be set before
	 * the call, which is why callers set the code before the label.
	 */
	private String getLibelleChamp(ChampCSV c, String defaut) {
		if (c != null) {
			return ReportI18n.getString("champ.csv." + c.getCode() + ".libelle", defaut);
		} else {
			return c.getLibelle();
		}
	}

	@Override
	public Object createView(ChampLocalisation c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		// The presence flags form a chain: sensPr needs an axe, the start and end PR need sensPr,
		// and each abscissa needs its PR. A -1 at any level switches off that level and everything
		// below it.
		boolean axe = c.getAxe() != null;
		boolean sensPr = axe && c.getSensPr() != -1;
		int sensPrRapport = 0;
		// Remaps the stored direction code for the report: -1 becomes 0, 0 becomes 2, 1 stays 1, 2
		// becomes 3, and any other value leaves 0.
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
		default:
			break;
		}
		boolean prDebut = sensPr && c.getPrDebut() != -1;
		boolean absPrDebut = prDebut && c.getAbsPrDebut() != -1;
		boolean prFin = sensPr && c.getPrFin() != -1;
		boolean absPrFin = prFin && c.getAbsPrFin() != -1;
		// One test on the start address controls both address columns, so an end address is
		// dropped when the start address is empty.
		boolean adresseDebut = !GLS.estVide(c.getAdresseDebut());
		ChampCSV champCSV = new ChampCSV();
		champCSV.setCode("axe");
		champCSV.setLibelle(getLibelleChamp(champCSV, "axe"));
		// The axe is padded through formatAxe, so its width depends on NB_CAR. A missing axe gives
		// an empty cell.
		champCSV.setValeur(axe ? formatAxe(c.getAxe()) : "");
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setCode("voie");
		champCSV.setLibelle("voie");
		champCSV.setValeur(!GLS.estVide(c.getVoie()) ? c.getVoie() : "");
		champsCSV.add(champCSV);

		// The seven PR columns appear only when a start PR exists. Forms without one produce fewer
		// columns, and the column set then varies between rows.
		if (prDebut) {
			champCSV = new ChampCSV();
			champCSV.setCode("sensPR");
			champCSV.setLibelle("sensPR");
			champCSV.setValeur(sensPr ? "" + sensPrRapport : "");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setCode("DptPRDebut");
			champCSV.setLibelle("DptPRDebut");
			// A department of "-1" is treated like a missing one and exported as an empty cell.
			champCSV.setValeur(c.getDeptDebut() != null && !GLS.egal(c.getDeptDebut(), "-1") ? c.getDeptDebut() : "");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setCode("PRDebut");
			champCSV.setLibelle(getLibelleChamp(champCSV, "PRDebut"));
			champCSV.setValeur(prDebut ? "" + c.getPrDebut() : "");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setCode("AbsPRDebut");
			champCSV.setLibelle(getLibelleChamp(champCSV, "AbsPRDebut"));
			champCSV.setValeur(absPrDebut ? "" + c.getAbsPrDebut() : "");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("DptPRFin");
			champCSV.setCode("DptPRFin");
			champCSV.setValeur(c.getDeptFin() != null && !GLS.egal(c.getDeptFin(), "-1") ? c.getDeptFin() : "");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setCode("PRFin");
			champCSV.setLibelle(getLibelleChamp(champCSV, "PRFin"));
			champCSV.setValeur(prFin ? "" + c.getPrFin() : "");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("AbsPRFin");
			champCSV.setCode("AbsPRFin");
			champCSV.setValeur(absPrFin ? "" + c.getAbsPrFin() : "");
			champsCSV.add(champCSV);
		}
		champCSV = new ChampCSV();
		champCSV.setLibelle("Longueur");
		champCSV.setCode("Longueur");
		// A real length is written only when the full end chain (axe, direction, end PR, end
		// abscissa) is present. Otherwise the cell is "0", not empty.
		champCSV.setValeur(absPrFin ? "" + c.getLongueur() : "0");
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setCode("Commune");
		champCSV.setLibelle(getLibelleChamp(champCSV, "Commune"));
		champCSV.setValeur(c.getCommune() == null ? "" : c.getCommune());
		champsCSV.add(champCSV);

		if (adresseDebut) {
			champCSV = new ChampCSV();
			champCSV.setLibelle("AdresseDebut");
			champCSV.setCode("AdresseDebut");
			champCSV.setValeur(c.getAdresseDebut() == null ? "" : c.getAdresseDebut());
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("AdresseFin");
			champCSV.setCode("AdresseFin");
			champCSV.setValeur(c.getAdresseFin() == null ? "" : c.getAdresseFin());
			champsCSV.add(champCSV);
		}

		champCSV = new ChampCSV();
		champCSV.setLibelle("CoordDebut");
		champCSV.setCode("CoordDebut");
		// Both the combined "X Y" cell and the separate X and Y columns are written, and all three
		// are empty when the start position is null.
		champCSV.setValeur(c.getPositionDebut() != null ? c.getPositionDebut().getX() + ESPACE + c.getPositionDebut().getY() : "");
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("XDebut");
		champCSV.setCode("XDebut");
		champCSV.setValeur(c.getPositionDebut() != null ? "" + c.getPositionDebut().getX() : "");
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("YDebut");
		champCSV.setCode("YDebut");
		champCSV.setValeur(c.getPositionDebut() != null ? "" + c.getPositionDebut().getY() : "");
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("CoordFin");
		champCSV.setCode("CoordFin");
		// Same triple of columns for the end position, empty when it is null.
		champCSV.setValeur(c.getPositionFin() != null ? c.getPositionFin().getX() + ESPACE + c.getPositionFin().getY() : "");
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("XFin");
		champCSV.setCode("XFin");
		champCSV.setValeur(c.getPositionFin() != null ? "" + c.getPositionFin().getX() : "");
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("YFin");
		champCSV.setCode("YFin");
		champCSV.setValeur(c.getPositionFin() != null ? "" + c.getPositionFin().getY() : "");
		champsCSV.add(champCSV);

		// Each of the next four optional columns is added only when its text is non-empty
		// according to GLS.estVide, so they too can vary between rows.
		if (!GLS.estVide(c.getCategorie())) {
			champCSV = new ChampCSV();
			champCSV.setLibelle("Catégorie");
			champCSV.setCode("Catégorie");
			champCSV.setValeur(c.getCategorie());
			champsCSV.add(champCSV);
		}

		if (!GLS.estVide(c.getTrafic())) {
			champCSV = new ChampCSV();
			champCSV.setLibelle("Trafic");
			champCSV.setCode("Trafic");
			champCSV.setValeur(c.getTrafic());
			champsCSV.add(champCSV);
		}

		if (!GLS.estVide(c.getComplementLocalisation())) {
			champCSV = new ChampCSV();
			champCSV.setLibelle("Complément à la localisation");
			champCSV.setCode("Complément à la localisation");
			champCSV.setValeur(c.getComplementLocalisation());
			champsCSV.add(champCSV);
		}

		if (!GLS.estVide(c.getDirection())) {
			champCSV = new ChampCSV();
			champCSV.setLibelle("Direction");
			champCSV.setCode("Direction");
			champCSV.setValeur(c.getDirection());
			champsCSV.add(champCSV);
		}

		// The tunnel lookup needs a point particulier id other than -1 and a tunnel list that
		// GLS.estVide does not report as empty.
		if (c.getPointParticulier() != -1 && !GLS.estVide(tunnels)) {
			PointParticulier pp = MetierCommun.getPointParticulier(c.getPointParticulier(), tunnels);
			if (pp != null) {
				// The tunnel and the tube are resolved separately from the ids stored on the
				// point. Each produces its column only when found and labelled, so either one can
				// appear without the other.
				Tunnel tunnel = MetierCommun.getTunnel(pp.getTunnel(), tunnels);
				Tube tube = MetierCommun.getTube(pp.getTube(), tunnels);
				if (tunnel != null && !GLS.estVide(tunnel.getLibelle())) {
					champCSV = new ChampCSV();
					champCSV.setLibelle("Tunnel");
					champCSV.setCode("Tunnel");
					champCSV.setValeur(tunnel.getLibelle());
					champsCSV.add(champCSV);
				}
				if (tube != null && !GLS.estVide(tube.getLibelle())) {
					champCSV = new ChampCSV();
					champCSV.setLibelle("Sens tunnel");
					champCSV.setCode("Sens tunnel");
					champCSV.setValeur(tube.getLibelle());
					champsCSV.add(champCSV);
				}
				// The point's own label is checked on its own, so this column can appear even when
				// neither the tunnel nor the tube was found.
				if (!GLS.estVide(pp.getLibelle())) {
					champCSV = new ChampCSV();
					champCSV.setLibelle("Point particulier tunnel");
					champCSV.setCode("Point particulier tunnel");
					champCSV.setValeur(pp.getLibelle());
					champsCSV.add(champCSV);
				}
			}
		}
		return champsCSV;
	}

	@Override
	public Object createView(ChampMultiCheckBox c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setCode(c.getNom());
		// Si le champ a une unique valeur
		if (c.getValeurs().size() == 1) {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				champCSV.setLibelle(c.getLibelle() + " - " + c.getValeurs().get(0));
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
			// With several possible values, the header falls back to the field name when the label
			// is null or empty.
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				champCSV.setLibelle(c.getLibelle());
			} else {
				champCSV.setLibelle(c.getNom());
			}
			// Every selected item is prefixed with a space, so selections "a" and "b" give " a b",
			// with a leading space. No selection gives an empty string.
			String valeur = "";
			for (String item : c.getValeursSelectionnee()) {
				valeur += " " + item;
			}
			if (c.getAutreValeur() != null) {
				// Doubling each double quote lets the free-text value sit inside a double-quoted
				// CSV field. For example, 2"x3 becomes 2""x3.
				valeur += " " + c.getAutreValeur().replace("\"", "\"\"");
			}
			champCSV.setValeur(valeur);
		}
		champsCSV.add(champCSV);
		return champsCSV;
	}
	
	/**
	 * Uses the same single-value yes/no versus multi-value concatenation rules as the
	 * multi-checkbox export.
	 */
	@Override
	public Object createView(ChampChoixImageMultiple c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setCode(c.getNom());
		// Si le champ a une unique valeur
		if (c.getValeurs().size() == 1) {
			if (c.getLibelle() != null && !c.getLibelle().isEmpty()) {
				champCSV.setLibelle(c.getLibelle() + " - " + c.getValeurs().get(0));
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
			for (String item : c.getValeursSelectionnee()) {
				valeur += " " + item;
			}
			if (c.getAutreValeur() != null) {
				valeur += " " + c.getAutreValeur().replace("\"", "\"\"");
			}
			champCSV.setValeur(valeur);
		}
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampMultiple c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		// Flattens the group: the entries of each child, produced by calling back into this
		// factory, are appended in child order.
		for (Champ champ : c.getChamps()) {
			// The cast holds because every overload here returns either a List of ChampCSV or
			// null. ChampAlternat throws instead of returning.
			List<ChampCSV> champsTmp = (List<ChampCSV>) champ.getView(this);
			// Children exported as null (images, signatures, documents, OneDrive) contribute no
			// columns and are skipped.
			if (champsTmp == null) {
				continue;
			}
			for (ChampCSV ccsv : champsTmp) {
				// si le champ n'a pas de libellé, on préfixe par son nom
				if (GLS.estVide(c.getLibelle())) {
					ccsv.setLibelle(c.getNom() + " - " + ccsv.getLibelle());
				} else {
					// A group label that already contains " - " is left off the child headers,
					// which stops a second prefix from being added.
					if (!c.getLibelle().contains(" - ")) {
						ccsv.setLibelle(c.getLibelle() + " - " + ccsv.getLibelle());
					}
				}
			}
			// The child's entries are changed in place before being appended. Their labels now
			// carry the prefix.
			champsCSV.addAll(champsTmp);
		}
		return champsCSV;
	}

	@Override
	public Object createView(ChampRadioBouton c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// The cell holds the selected option as returned by the field. No translation or quote
		// escaping is applied.
		champCSV.setValeur(c.getValeurSelectionnee());
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampTexte c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// A null text becomes an empty cell, and embedded quotes are doubled. For example, Il a
		// dit "oui" becomes Il a dit ""oui"".
		champCSV.setValeur(c.getValeur() == null ? "" : c.getValeur().replace("\"", "\"\""));
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampVraiFaux c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		// The boolean is written as the localised "oui" or "non" from ReportI18n instead of true
		// or false.
		champCSV.setValeur(c.getValeur() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampVehiculeEnCause c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		// Always writes all sixteen vehicle-category columns, in this fixed order and with labels
		// equal to codes, so every event row has the same columns. Counts go through string
		// concatenation, so a zero count is written as "0".
		champCSV.setLibelle("VehiculesLegers");
		champCSV.setCode("VehiculesLegers");
		champCSV.setValeur("" + c.getVl());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("PoidsLourds");
		champCSV.setCode("PoidsLourds");
		champCSV.setValeur("" + c.getPl());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("TransportsEnCommun");
		champCSV.setCode("TransportsEnCommun");
		champCSV.setValeur("" + c.getVtc());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Motos");
		champCSV.setCode("Motos");
		champCSV.setValeur("" + c.getMoto());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Velos");
		champCSV.setCode("Velos");
		champCSV.setValeur("" + c.getVelo());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("TransportMatiereDangereuse");
		champCSV.setCode("TransportMatiereDangereuse");
		champCSV.setValeur("" + c.getTmd());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("PietonsCycles");
		champCSV.setCode("PietonsCycles");
		champCSV.setValeur("" + c.getPietonCycle());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("CampingCars");
		champCSV.setCode("CampingCars");
		champCSV.setValeur("" + c.getCampingCar());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Deuxroues");
		champCSV.setCode("Deuxroues");
		champCSV.setValeur("" + c.getDeuxRoues());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Scooter");
		champCSV.setCode("Scooter");
		champCSV.setValeur("" + c.getScooter());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Caravane");
		champCSV.setCode("Caravane");
		champCSV.setValeur("" + c.getCaravane());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Train");
		champCSV.setCode("Train");
		champCSV.setValeur("" + c.getTrain());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Tramway");
		champCSV.setCode("Tramway");
		champCSV.setValeur("" + c.getTramway());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("EnginsAgricoles");
		champCSV.setCode("EnginsAgricoles");
		champCSV.setValeur("" + c.getEnginAgricole());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Animaux");
		champCSV.setCode("Animaux");
		champCSV.setValeur("" + c.getAnimaux());
		champsCSV.add(champCSV);

		champCSV = new ChampCSV();
		champCSV.setLibelle("Autres");
		champCSV.setCode("Autres");
		champCSV.setValeur("" + c.getAutres());
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampDate c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		// The whole column is omitted when the date is unticked or its year is 3. Entiers keep an
		// empty column in their unset case; dates do not.
		if (c.isChecked() && c.getAnnee() != 3) {
			// GregorianCalendar months are zero-based, so getMois is taken to mean 0 for January.
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour());
			ChampCSV champCSV = new ChampCSV();
			champCSV.setLibelle(c.getLibelle());
			champCSV.setCode(c.getNom());
			champCSV.setValeur(dateFormat.format(cal.getTime()));
			champsCSV.add(champCSV);
		}
		return champsCSV;
	}

	@Override
	public Object createView(ChampDateHeure c) {
		List<ChampCSV> champsCSV = new ArrayList<>();
		if (c.isChecked() && c.getAnnee() != 3) {
			// The split setting is read from configuration on every call, unlike the formats fixed
			// at construction.
			if (ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)) {
				Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
				// Date
				ChampCSV champCSVDate = new ChampCSV();
				// Split mode makes two columns. For name "debut", the codes are "debutdate" and
				// "debutheure", and the labels are "label-date" and "label-heure". Both are
				// formatted from the same instant.
				champCSVDate.setLibelle(c.getLibelle() + "-" + ENTETE_DATE);
				champCSVDate.setCode(c.getNom().concat(ENTETE_DATE));
				champCSVDate.setValeur(dateFormat.format(cal.getTime()));
				champsCSV.add(champCSVDate);
				// Heure
				ChampCSV champCSVHeure = new ChampCSV();
				champCSVHeure.setLibelle(c.getLibelle() + "-" + ENTETE_HEURE);
				champCSVHeure.setCode(c.getNom().concat(ENTETE_HEURE));
				champCSVHeure.setValeur(heureFormat.format(cal.getTime()));
				champsCSV.add(champCSVHeure);
			}else {
				// Combined mode makes one column under the field's own code, formatted with the
				// date-time pattern.
				Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
				ChampCSV champCSV = new ChampCSV();
				champCSV.setLibelle(c.getLibelle());
				champCSV.setCode(c.getNom());
				champCSV.setValeur(dateHeureFormat.format(cal.getTime()));
				champsCSV.add(champCSV);
			}
		}
		return champsCSV;
	}

	@Override
	public Object createView(ChampHeure c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		if (c.isChecked()) {
			// Year, month and day are placeholders set to 0. The lenient calendar normalises them
			// to some date, and only the hour and minute matter as long as the format.heure
			// pattern shows time fields alone.
			Calendar cal = new GregorianCalendar(0, 0, 0, c.getHeure(), c.getMinute());
			ChampCSV champCSV = new ChampCSV();
			champCSV.setLibelle(c.getLibelle());
			champCSV.setCode(c.getNom());
			champCSV.setValeur(heureFormat.format(cal.getTime()));
			champsCSV.add(champCSV);
		}
		return champsCSV;
	}

	@Override
	public void setChampLectureSeule(boolean lectureSeule) {

	}

	@Override
	public Object createView(ChampPatrouilleProcedure c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		// Every branch writes exactly five columns in the same order (Competence, Urgence,
		// ActionImmediate, MesurePrise, CompteRenduFait), so the columns stay aligned whatever was
		// entered. An empty competence blanks all five.
		if (competenceVide(c)) {
			ChampCSV champCSV = new ChampCSV();
			champCSV.setLibelle("Competence");
			champCSV.setCode("Competence");
			champCSV.setValeur("");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("Urgence");
			champCSV.setCode("Urgence");
			champCSV.setValeur("");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("ActionImmediate");
			champCSV.setCode("ActionImmediate");
			champCSV.setValeur("");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("MesurePrise");
			champCSV.setCode("MesurePrise");
			champCSV.setValeur("");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("CompteRenduFait");
			champCSV.setCode("CompteRenduFait");
			champCSV.setValeur("");
			champsCSV.add(champCSV);
		} else if (competenceCg(c)) {
			ChampCSV champCSV = new ChampCSV();
			champCSV.setLibelle("Competence");
			champCSV.setCode("Competence");
			// When the selection matches getCompetenceCg, the competence and urgency are written.
			// The action and measure cells are filled only for an urgent case, and CompteRenduFait
			// stays blank either way.
			champCSV.setValeur(c.getValeur().getCompetence());
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("Urgence");
			champCSV.setCode("Urgence");
			champCSV.setValeur(c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
			champsCSV.add(champCSV);

			if (c.getValeur().isUrgence()) {
				champCSV = new ChampCSV();
				champCSV.setLibelle("ActionImmediate");
				champCSV.setCode("ActionImmediate");
				champCSV.setValeur(c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				champsCSV.add(champCSV);

				champCSV = new ChampCSV();
				champCSV.setLibelle("MesurePrise");
				champCSV.setCode("MesurePrise");
				champCSV.setValeur(c.getValeur().getMesure());
				champsCSV.add(champCSV);

				champCSV = new ChampCSV();
				champCSV.setLibelle("CompteRenduFait");
				champCSV.setCode("CompteRenduFait");
				champCSV.setValeur("");
				champsCSV.add(champCSV);
			} else {
				champCSV = new ChampCSV();
				champCSV.setLibelle("ActionImmediate");
				champCSV.setCode("ActionImmediate");
				champCSV.setValeur("");
				champsCSV.add(champCSV);

				champCSV = new ChampCSV();
				champCSV.setLibelle("MesurePrise");
				champCSV.setCode("MesurePrise");
				champCSV.setValeur("");
				champsCSV.add(champCSV);

				champCSV = new ChampCSV();
				champCSV.setLibelle("CompteRenduFait");
				champCSV.setCode("CompteRenduFait");
				champCSV.setValeur("");
				champsCSV.add(champCSV);
			}
		} else {
			// For any other competence, the competence cell is left blank, and urgency, immediate
			// action and measure are written regardless of urgency.
			ChampCSV champCSV = new ChampCSV();
			champCSV.setLibelle("Competence");
			champCSV.setCode("Competence");
			champCSV.setValeur("");
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("Urgence");
			champCSV.setCode("Urgence");
			champCSV.setValeur(c.getValeur().isUrgence() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("ActionImmediate");
			champCSV.setCode("ActionImmediate");
			champCSV.setValeur(c.getValeur().getImmediate() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
			champsCSV.add(champCSV);

			champCSV = new ChampCSV();
			champCSV.setLibelle("MesurePrise");
			champCSV.setCode("MesurePrise");
			champCSV.setValeur(c.getValeur().getMesure());
			champsCSV.add(champCSV);

			// CompteRenduFait is filled from getCompetence when getCompteRendu is true, and left
			// blank otherwise.
			if (c.getValeur().getCompteRendu()) {
				champCSV = new ChampCSV();
				champCSV.setLibelle("CompteRenduFait");
				champCSV.setCode("CompteRenduFait");
				champCSV.setValeur(c.getValeur().getCompetence());
				champsCSV.add(champCSV);
			} else {
				champCSV = new ChampCSV();
				champCSV.setLibelle("CompteRenduFait");
				champCSV.setCode("CompteRenduFait");
				champCSV.setValeur("");
				champsCSV.add(champCSV);
			}
		}
		return champsCSV;
	}

	private boolean competenceVide(ChampPatrouilleProcedure champ) {
		// A null competence and an empty string both count as empty.
		return champ.getValeur().getCompetence() == null || champ.getValeur().getCompetence().equals("");
	}

	private boolean competenceCg(ChampPatrouilleProcedure champ) {
		String competenceCg = champ.getCompetenceCg();
		String competenceSelect = champ.getValeur().getCompetence();
		// The configured competence is the receiver of equals, so it must not be null here.
		return competenceCg.equals(competenceSelect);
	}

	@Override
	public Object createView(ChampChoixImage c) {
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(c.getLibelle());
		champCSV.setCode(c.getNom());
		champCSV.setValeur(c.getValeurSelectionnee());
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampImages champImage) {
		// A null return means no columns. ChampMultiple skips such children, and other callers
		// must handle null too.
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
		List<ChampCSV> champsCSV = new ArrayList<ChampCSV>();
		ChampCSV champCSV = new ChampCSV();
		champCSV.setLibelle(champCoucheBox.getLibelle());
		champCSV.setCode(champCoucheBox.getNom());
		// The cell holds the layer name, not a selection value.
		champCSV.setValeur(champCoucheBox.getNomCouche());
		champsCSV.add(champCSV);
		return champsCSV;
	}

	@Override
	public Object createView(ChampOneDrive champOneDrive) {
		return null;
	}

	// Complète l'axe par des zéros entre lettres et chiffres jusqu'à NB_CAR caractères
	private String formatAxe(String axe) {
		// Axes already at or above NB_CAR characters are returned unchanged. With NB_CAR of 0,
		// that covers every axe.
		if (axe.length() >= NB_CAR) {
			return axe;
		}
		// Splits at each point where a non-digit is followed by a digit. "A7" gives ["A", "7"],
		// and "A7B9" gives ["A", "7B", "9"]. An axe with no such boundary stays whole and is
		// returned as is.
		String[] axeDecompose = axe.split("(?=\\d)(?<=\\D)(?=\\d)");
		if (axeDecompose.length < 2) {
			return axe;
		}
		String retour = "";
		// With two parts, zeros go between the letters and the number until the total reaches
		// NB_CAR. For "A7" with NB_CAR 4, the loop runs for i from 2 to 3, giving "A" + "00" + "7"
		// = "A007".
		if (axeDecompose.length == 2) {
			retour = axeDecompose[0];
			for (int i = axe.length(); i < NB_CAR; i++) {
				retour += "0";
			}
			retour += axeDecompose[1];
		}else {
			retour = axeDecompose[0] + axeDecompose[1] ;
			for (int i = axe.length(); i < NB_CAR; i++) {
				retour += "0";
			}
			retour += axeDecompose[2];
		}
		return retour;
	}
}
