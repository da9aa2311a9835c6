/*
 * Describes one export to an Apache POI workbook: a label, a direction string, the cell elements
 * to fill and the list of object names they read from.
 */
package com.normetec.prismcentral.beans.apachepoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversion d'un export vers un classeur Apache POI : les éléments à placer et les objets qu'ils lisent.
 */
public class ApachePoiConvert implements Serializable {

	private static final long serialVersionUID = 1L;

	private String libelle;
	private String direction;
	/**
	 * Each element names its object by a string, and nothing here checks that the name appears in
	 * objets. Both lists start empty and are returned live.
	 */
	private ArrayList<ApachePoiConvertElement> elements = new ArrayList<>();
	private List<String> objets = new ArrayList<>();

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public ArrayList<ApachePoiConvertElement> getElements() {
		return elements;
	}

	public void setElements(ArrayList<ApachePoiConvertElement> elements) {
		this.elements = elements;
	}

	public List<String> getObjets() {
		return objets;
	}

	public void setObjets(List<String> objets) {
		this.objets = objets;
	}
}
