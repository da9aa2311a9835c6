/*
 * Describes one export of a nature to a document, with a list of formats, a type, a title, fields,
 * a label and a module code. The short constructor sets title and fields to empty text and the
 * module code to -1 and leaves the label null. The full constructor sets all eight fields from its
 * arguments. getLibelles combines the label with each format to build one display entry per
 * format.
 */
package com.normetec.prismcentral.beans;

import java.util.ArrayList;
import java.util.List;

public class NatureExport {
	private String nature;
	private String document;
	private List<String> formats;
	private String type;
	
	private String libelle;
	
	private String titre;
	private String champs;
	
	private int codeMM;
	
	public NatureExport(String nature, String document,
			List<String> formats, String type) {
		this.nature = nature;
		this.document = document;
		this.formats = formats;
		this.type = type;
		setTitre("");
		setChamps("");
		// The label is not set here and stays null.
		codeMM = -1;
	}	
	
	public NatureExport(String nature, String document,
			List<String> formats, String type, String titre, String champs, String libelle, int codeMM) {
		this.nature = nature;
		this.document = document;
		this.formats = formats;
		this.type = type;
		this.titre = titre;
		this.champs = champs;
		this.libelle = libelle;
		this.codeMM = codeMM;
	}
	
	public String getNature() {
		return nature;
	}
	public void setNature(String nature) {
		this.nature = nature;
	}
	public String getDocument() {
		return document;
	}
	public void setDocument(String document) {
		this.document = document;
	}
	public List<String> getFormats() {
		return formats;
	}

	/**
	 * Example: label "Bilan" and formats ["PDF", "XLS"] give ["Bilan - PDF", "Bilan - XLS"]. With
	 * a null label each entry starts with "null", and the formats list must not be null.
	 */
	public List<String> getLibelles() {
		List<String> libelles = new ArrayList<String>();
		for(String format : formats) {
			libelles.add(libelle + " - "+format);
		}
		return libelles;
	}

	public void setFormats(List<String> formats) {
		this.formats = formats;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getChamps() {
		return champs;
	}

	public void setChamps(String champs) {
		this.champs = champs;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getCodeMM() {
		return codeMM;
	}

	public void setCodeMM(int codeMM) {
		this.codeMM = codeMM;
	}
}
