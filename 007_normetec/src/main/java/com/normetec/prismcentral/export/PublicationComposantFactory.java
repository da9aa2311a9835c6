/*
 * Turns each kind of form field into the text shown in a publication, acting as the visitor that a
 * field's getView(this) calls back into. Choice-style fields can have their raw values swapped for
 * labels from a map keyed by field name, where each array position matches the same position in
 * the field's list of possible values. Date, time and date-time patterns come from the i18n bundle
 * and are read once, in the constructor. Composite fields call back into this same factory for
 * each child. Five field types produce null, and the alternating type throws.
 */
package com.normetec.prismcentral.export;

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
import com.normetec.prismcentral.PrismI18n;

import gls.outils.GLS;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class PublicationComposantFactory implements IComposantFactory {
	private final static String ESPACE = " ";

	private DateFormat dateFormat;
	private DateFormat heureFormat;
	private DateFormat dateHeureFormat;

	/**
	 * Keyed by the field's getNom(). Each array holds replacement labels by position: the value's
	 * index in the field's value list for choice fields, or the fixed category order in
	 * createView(ChampVehiculeEnCause) for vehicle counts.
	 */
	private Map<String, String[]> valeursReformulees2;

	/**
	 * The map is stored as given, not copied, so later changes the caller makes to it show up in
	 * the views produced afterwards.
	 */
	public PublicationComposantFactory(Map<String, String[]> valeursReformulees2) {
		this.valeursReformulees2 = valeursReformulees2;
		dateFormat = new SimpleDateFormat(PrismI18n.getString("publication.format.date"));
		heureFormat = new SimpleDateFormat(PrismI18n.getString("publication.format.heure"));
		dateHeureFormat = new SimpleDateFormat(PrismI18n.getString("publication.format.dateheure"));
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampAlternat c) {
		// Always throws, so exporting a form that contains this field type stops here.
		throw new RuntimeException("not implemented");
	}

	@Override
	public Object createView(ChampEntier c) {
		// Only a field with a checkbox that is unchecked shows the "empty" text. A field without a
		// checkbox always prints its number, so a value of 0 comes out as "0".
		if (c.isCheckbox() && !c.isChecked()) {
			return PrismI18n.getString("publication.vide");
		} else {
			return String.valueOf(c.getValeur());
		}
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampDecimal c) {
		if (c.isCheckbox() && !c.isChecked()) {
			return PrismI18n.getString("publication.vide");
		} else {
			return String.valueOf(c.getValeur());
		}
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampDropListe c) {
		// The current value goes through the same lookup used by radio buttons and image choices.
		return getValeurReformulee(c, c.getValeurs(), c.getValeur());
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampLabel c) {
		return c.getValeur();
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampLocalisation c) {
		// The commune and the axis are joined by " / ". With only a commune the result ends in " /
		// ", and with both null it is "".
		StringBuffer buf = new StringBuffer();
		if (c.getCommune() != null) {
			buf.append(c.getCommune()).append(" / ");
		}
		if (c.getAxe() != null) {
			buf.append(c.getAxe());
		}
		return buf.toString();
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampMultiCheckBox c) {
		// Each selected item is relabelled separately. A free-text "other" value is then added
		// unchanged, and everything is joined with ", ".
		List<String> valeursReformulees = new ArrayList<String>();
		for (String item : c.getValeursSelectionnee()) {
			valeursReformulees.add(getValeurReformulee(c, c.getValeurs(), item));
		}
		if (c.getAutreValeur() != null) {
			valeursReformulees.add(c.getAutreValeur());
		}
		return GLS.getString(valeursReformulees, ", ");
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampMultiple c) {
		StringBuffer buf = new StringBuffer();
		// Each child is rendered by this factory and kept only if its string form is non-empty.
		// Every kept value is followed by a space, so a non-empty result always ends with one.
		for (Champ champ : c.getChamps()) {
			Object valeur = champ.getView(this);
			if (!GLS.estVide(GLS.getString(valeur))) {
				buf.append(valeur).append(ESPACE);
			}
		}
		return buf.toString();
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampRadioBouton c) {
		return getValeurReformulee(c, c.getValeurs(), c.getValeurSelectionnee());
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampTexte c) {

		// A null value becomes "" so that callers never receive null from a text field.
		return c.getValeur() == null ? "" : c.getValeur();
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampVraiFaux c) {
		// Prints the label followed by the localized yes or no text, for example "Label :
		// yes-text".
		return c.getLibelle() + " : "
				+ (c.getValeur() ? PrismI18n.getString("publication.oui") : PrismI18n.getString("publication.non"));
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampVehiculeEnCause c) {
		// The index passed with each category is its fixed position, from 0 for VL to 15 for
		// tramway. Relabel arrays for this field must list their labels in exactly this order.
		StringBuffer buf = new StringBuffer();
		int index = 0;

		addVehiculeEnCauseItem(buf, "vehiculeencause.vl", c.getVl(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.pl", c.getPl(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.tc", c.getVtc(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.velo", c.getVelo(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.tmd", c.getTmd(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.autres", c.getAutres(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.pietonCycle", c.getPietonCycle(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.moto", c.getMoto(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.campingCar", c.getCampingCar(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.enginAgricole", c.getEnginAgricole(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.scooter", c.getScooter(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.animaux", c.getAnimaux(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.deuxRoues", c.getDeuxRoues(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.caravane", c.getCaravane(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.train", c.getTrain(), c, index++);
		addVehiculeEnCauseItem(buf, "vehiculeencause.tramway", c.getTramway(), c, index++);

		return buf.toString();
	}

	/**
	 * A category is written only when its count is positive. If the field has a relabel array, the
	 * label at that index is used, and a category whose index lies beyond the array is dropped
	 * silently. Without an array, the i18n label is used. Every item ends in ", ", so vl=2 and
	 * moto=1 without a map give "2 <vl>, 1 <moto>, ".
	 */
	private void addVehiculeEnCauseItem(StringBuffer buff, String i18nKey, int nb, ChampVehiculeEnCause c, int index) {
		if (nb > 0) {
			String[] valeursReformulees = valeursReformulees2.get(c.getNom());
			if (valeursReformulees != null) {
				if (index >= 0 && index < valeursReformulees.length) {
					buff.append(nb).append(ESPACE).append(valeursReformulees[index]).append(", ");
				}
			} else {
				buff.append(nb).append(ESPACE).append(PrismI18n.getString(i18nKey)).append(", ");
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampDate c) {
		String date;
		if (c.isChecked()) {
			// GregorianCalendar counts months from 0, so getMois() is passed through exactly as
			// stored.
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour());
			date = dateFormat.format(cal.getTime());
		} else {
			date = PrismI18n.getString("libelle.nonDefini");
		}
		return date;
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampDateHeure c) {
		String date;
		if (c.isChecked()) {
			// The minute is the last field set here, so seconds and milliseconds stay at 0.
			Calendar cal = new GregorianCalendar(c.getAnnee(), c.getMois(), c.getJour(), c.getHeure(), c.getMinute());
			date = dateHeureFormat.format(cal.getTime());
		} else {
			date = PrismI18n.getString("libelle.nonDefini");
		}
		return date;
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampHeure c) {
		String date;
		if (c.isChecked()) {
			// Year, month and day are placeholder zeros. Only the hour and minute come from the
			// field.
			Calendar cal = new GregorianCalendar(0, 0, 0, c.getHeure(), c.getMinute());
			date = heureFormat.format(cal.getTime());
		} else {
			date = PrismI18n.getString("libelle.nonDefini");
		}
		// Unlike the date and date-time views, the time view is prefixed with the field's label,
		// even when it is undefined.
		return c.getLibelle() + " : " + date;
	}

	/** {@inheritDoc} */
	@Override
	public void setChampLectureSeule(boolean lectureSeule) {

	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampPatrouilleProcedure c) {
		// Gives the same fixed text whatever the procedure contains.
		return PrismI18n.getString("publication.procedurepatrouille");
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampChoixImage c) {
		return getValeurReformulee(c, c.getValeurs(), c.getValeurSelectionnee());
	}

	/**
	 * Looks up the field's relabel array, finds the value's position in liste and returns the
	 * label at that position. It falls back to the raw value when there is no array, when the
	 * value is not in the list, or when the array is too short. For example, with values [A,B,C],
	 * labels [x,y] and value C, the index is 2, which is out of range, so "C" is returned.
	 */
	private String getValeurReformulee(Champ c, List<String> liste, String valeur) {
		String[] valeursReformulees = valeursReformulees2.get(c.getNom());
		if (valeursReformulees != null) {
			int index = liste.indexOf(valeur);
			if (index >= 0 && index < valeursReformulees.length) {
				return valeursReformulees[index];
			}
		}
		return valeur;
	}

	/** {@inheritDoc} */
	@Override
	public Object createView(ChampChoixImageMultiple c) {
		List<String> valeursReformulees = new ArrayList<String>();
		for (String item : c.getValeursSelectionnee()) {
			valeursReformulees.add(getValeurReformulee(c, c.getValeurs(), item));
		}
		if (c.getAutreValeur() != null) {
			valeursReformulees.add(c.getAutreValeur());
		}
		// Builds the same kind of joined text as the multi-checkbox view, using the image values.
		return GLS.getString(valeursReformulees, ", ");
	}

	/**
	 * Fields of this type and the four below produce no text, so callers get null.
	 */
	@Override
	public Object createView(ChampImages champImage) {
		return null;
	}

	@Override
	public Object createView(ChampSignature champSignature) {
		return null;
	}

	@Override
	public Object createView(ChampDocuments champDocuments) {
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
