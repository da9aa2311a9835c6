/*
 * Turns the field descriptions of a form into admin filter widgets, prefilled from the filters
 * already stored on a CritereLineaireDynamique. The constructor indexes those filters by field
 * name. Each createView call looks its field's name up in that map to decide whether the widget
 * starts ticked with saved values or unticked. Only drop lists, radio buttons and text fields get
 * a widget; every other field kind yields null. Each widget is wrapped in a VerticalFilterField
 * that stacks a title, a restriction summary and the input, and reads its values back from the
 * input.
 */
package com.normetec.eq2rauto.ui.admin.filter;

import com.normetec.eq2rauto.critereseq2r.CritereLineaireDynamique;
import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreChampTexte;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreCollectionChoixUnique;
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
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;

import java.util.HashMap;
import java.util.Map;

public class FilterChampFactory implements IComposantFactory {

	/**
	 * Filters keyed by field name; if two filters share a name, the one iterated last wins.
	 */
	private Map<String, Filtre> filters = new HashMap<String, Filtre>();;

	public FilterChampFactory(CritereLineaireDynamique critere) {
		for (Filtre f : critere.getFiltres()) {
			filters.put(f.getNomChamp(), f);			
		}
	}
	
	/**
	 * Field kinds answered with null get no filter widget.
	 */
	@Override
	public Object createView(ChampAlternat champAlternat) {
		return null;
	}

	@Override
	public Object createView(ChampEntier c) {
		return null;
	}

	@Override
	public Object createView(ChampDropListe c) {
		// The title shows the label, then the field name in italics; HTML content mode makes the i
		// tags render instead of showing as text.
		Label libelle = new Label(c.getLibelle() + " <i>(" + c.getNom() + ")</i>");
		libelle.setContentMode(ContentMode.HTML);
	
		StringBuffer buff = new StringBuffer();
		
		// Restrictions are joined with " & " and no leading separator, so [A, B] gives "A & B"; a
		// null or empty list leaves an empty help label.
		if (c.getRestrictions() != null) {
			for (Restriction r : c.getRestrictions()) {
				if (buff.length() > 0) {
					buff.append(" & ");
				}
				buff.append(r.toString());
			}
		}
		
		Label restriction = new Label(buff.toString());
		restriction.addStyleName("admin-help");

		// Each allowed value of the drop list becomes one checkable option.
		OptionalMultiSelect tv = new OptionalMultiSelect(null);
		tv.addStyleName("admin-filter");

		for (String valeur : c.getValeurs()) {
			tv.addItem(valeur);
		}
		
		// A saved filter for this field makes the widget open ticked with its values selected;
		// without one it opens unticked with the option group disabled.
		final Filtre f = filters.get(c.getNom()); 
		
		if (f != null){
			// A filter stored under a drop list's name must be a FiltreCollectionChoixUnique, or
			// this cast throws ClassCastException.
			FiltreCollectionChoixUnique fc = (FiltreCollectionChoixUnique) f;
			tv.setSelection(fc.getValeurs());
		} else {
			tv.setSelection(null);
		}

		// tv is passed both as the value source and as the last stacked component, so getValues on
		// the wrapper reads the option group's selection.
		return new VerticalFilterField(tv, libelle, restriction, tv);
	}

	@Override
	public Object createView(ChampLabel c) {
		return null;
	}

	@Override
	public Object createView(ChampLocalisation c) {
		return null;
	}

	@Override
	public Object createView(ChampMultiCheckBox c) {
		return null;
	}

	@Override
	public Object createView(ChampMultiple c) {
		return null;
	}

	/**
	 * Built the same way as the drop list view, from the radio button's own values.
	 */
	@Override
	public Object createView(ChampRadioBouton c) {
		Label libelle = new Label(c.getLibelle() + " <i>(" + c.getNom() + ")</i>");
		libelle.setContentMode(ContentMode.HTML);

		
		StringBuffer buff = new StringBuffer();
		
		if (c.getRestrictions() != null) {
			for (Restriction r : c.getRestrictions()) {
				if (buff.length() > 0) {
					buff.append(" & ");
				}
				buff.append(r.toString());
			}
		}
		

		Label restriction = new Label(buff.toString());
		restriction.addStyleName("admin-help");

		OptionalMultiSelect tv = new OptionalMultiSelect(null);

		for (String valeur : c.getValeurs()) {
			tv.addItem(valeur);
		}

		tv.addStyleName("admin-filter");

		final Filtre f = filters.get(c.getNom()); 
		
		if (f != null){
			FiltreCollectionChoixUnique fc = (FiltreCollectionChoixUnique) f;
			tv.setSelection(fc.getValeurs());
		} else {
			tv.setSelection(null);
		}

		return new VerticalFilterField(tv, libelle, restriction, tv);
	}

	@Override
	public Object createView(ChampTexte c) {

		Label libelle = new Label(c.getLibelle() + " <i>(" + c.getNom() + ")</i>");
		libelle.setContentMode(ContentMode.HTML);

		StringBuffer buff = new StringBuffer();
		
		if (c.getRestrictions() != null) {
			for (Restriction r : c.getRestrictions()) {
				if (buff.length() > 0) {
					buff.append(" & ");
				}
				buff.append(r.toString());
			}
		}
		
		Label restriction = new Label(buff.toString());
		restriction.addStyleName("admin-help");

		// Free text instead of options; saved values are shown comma-joined in a single text
		// field.
		OptionalTextView tv = new OptionalTextView(null);
		tv.addStyleName("admin-filter");

		final Filtre f = filters.get(c.getNom()); 
		
		if (f != null){
			// The saved filter for a text field must be a FiltreChampTexte for this cast to
			// succeed.
			FiltreChampTexte fc = (FiltreChampTexte) f;
			tv.setSelection(fc.getValeurs());
		} else {
			tv.setSelection(null);
		}


		return new VerticalFilterField(tv, libelle, restriction, tv);
	}

	@Override
	public Object createView(ChampVraiFaux c) {
		return null;
	}

	@Override
	public Object createView(ChampVehiculeEnCause c) {
		return null;
	}

	@Override
	public Object createView(ChampDate c) {
		return null;
	}

	@Override
	public Object createView(ChampDateHeure c) {
		return null;
	}

	@Override
	public Object createView(ChampHeure c) {
		return null;
	}

	@Override
	public Object createView(ChampChoixImage c) {
		return null;
	}

	/**
	 * Read-only mode has no effect on these filter widgets.
	 */
	@Override
	public void setChampLectureSeule(boolean lectureSeule) {

	}

	@Override
	public Object createView(ChampPatrouilleProcedure champPatrouilleProcedure) {
		return null;
	}
}
