/*
 * Holds a named file's bytes with a type code and a synchronisation code. The type is set from the
 * file extension when the object is built; the name, content, synchronisation code and id are
 * plain settable fields. Instances are Serializable, so they can be passed or stored whole.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Document implements Serializable {
	public static final int PDF = 0;
	public static final int IMAGE = 1;
	public static final int TABLEUR = 2;
	public static final int DOC = 3;
	public static int SYNCHRONISATION_FIXE = 0;
	public static int SYNCHRONISATION_EMBARQUE = 1;
	public static int SYNCHRONISATION_TOUS = 2;
	private String nom;
	private int type;
	private byte[] contenu;
	private int synchronisation;
	private String id;

	public Document(String nom, byte[] contenu, int synchronsation) {
		super();
		this.nom = nom;
		this.contenu = contenu;
		this.synchronisation = synchronsation;
		// Extension detection runs only for a name containing a dot; otherwise type keeps its
		// default 0, which is the same value as PDF.
		if (nom != null && nom.contains("."))
			determinerTypeFichier(nom);
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte[] getContenu() {
		return contenu;
	}

	public void setContenu(byte[] contenu) {
		this.contenu = contenu;
	}

	/**
	 * Compares lower-cased suffixes, so "Photo.JPG" gives IMAGE and "a.docx" gives DOC; an
	 * extension matching no branch leaves type unchanged.
	 */
	private void determinerTypeFichier(String nom) {
		if (nom.toLowerCase().endsWith(".pdf"))
			this.type = PDF;
		else if (nom.toLowerCase().endsWith(".doc")
				|| nom.toLowerCase().endsWith(".docx"))
			this.type = DOC;
		else if (nom.toLowerCase().endsWith(".jpeg")
				|| nom.toLowerCase().endsWith(".jpg")
				|| nom.toLowerCase().endsWith(".gif")
				|| nom.toLowerCase().endsWith(".png"))
			this.type = IMAGE;
	}

	public void setSynchronisation(int synchronsation) {
		this.synchronisation = synchronsation;
	}

	public int getSynchronisation() {
		return synchronisation;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
