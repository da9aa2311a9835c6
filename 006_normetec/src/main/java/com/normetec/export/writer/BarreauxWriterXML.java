/*
 * Builds JDOM trees from BarreauVH beans and writes them as pretty-printed ISO-8859-1 XML.
 * genererXML(List) makes a VH root stamped with dateExport and holding one Troncon per bean.
 * genererXMLSerpeVH() starts a VH root with dateExtraction and an empty SyntheseNationale, and the
 * caller attaches the DIR, District and Itineraire elements that the other builders return
 * unattached. Each root builder replaces racine and document, and getXmlString and writeXmlFile
 * serialize whatever document currently holds, so a builder or setDocument must run first.
 */
package com.normetec.export.writer;

import com.normetec.prismcentral.beans.BarreauVH;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class BarreauxWriterXML {

	private static Logger log = Logger.getLogger(BarreauxWriterXML.class);

	private Element racine;

	public String getXmlString() {
		try {
			// The declared encoding and the charset passed to toString are both ISO-8859-1, so the
			// bytes are decoded with the charset they were written in.
			XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat().setEncoding("ISO-8859-1"));
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			sortie.output(document, b);
			return b.toString("ISO-8859-1");
		} catch (IOException e) {
			log.error("[BarreauWriterXML][getXmlString]", e);
			// Callers must check for null, which signals a serialization failure.
			return null;
		}
	}

	public void writeXmlFile(String fileName) {
		try {
			XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat().setEncoding("ISO-8859-1"));
			// Try-with-resources closes the stream even if output fails. Any IOException,
			// including a file that cannot be created, is only logged, so the caller gets no
			// signal.
			try (FileOutputStream f = new FileOutputStream(fileName)) {
				sortie.output(document, f);
			}
		} catch (IOException e) {
			log.error("[BarreauWriterXML][writeXmlFile]", e);
		}
	}

	/**
	 * Null until a builder or setDocument runs; read by the two serializers above.
	 */
	private Document document = null;

	public void genererXML(List<BarreauVH> barreaux) {
		racine = new Element("VH");

		// Timestamp of generation time, with milliseconds and a UTC offset.
		racine.setAttribute(new Attribute("dateExport", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(GregorianCalendar
				.getInstance().getTime())));

		document = new Document(racine);

		// Keeps list order; an empty list leaves a VH root holding only the dateExport attribute.
		for (BarreauVH b : barreaux) {
			Element eltBarreauVH = genererXML(b);
			racine.addContent(eltBarreauVH);
		}
	}

	public Element genererXML(BarreauVH barreau) {
		Element action = new Element("Troncon");

		// majDate must be set on the bean, since it is formatted without a null check.
		action.setAttribute(new Attribute("dateMaj", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(barreau.getMajDate())));
		// Unlike the other children, Nom and NomPatrouilleur get no NR substitute, so a null value
		// goes straight to setText.
		action.addContent(addElement("Nom", barreau.getTronconID()));
		// A null field is written as the literal NR, so the element is always present.
		String cch = barreau.getStatus() == null ? "NR" : barreau.getStatus();
		action.addContent(addElement("CCH", cch));
		action.addContent(addElement("NomPatrouilleur", barreau.getIdPatrouilleur()));
		action.addContent(addElement("CCH2", barreau.getCch2() == null ? "NR" : barreau.getCch2()));
		action.addContent(addElement("Commentaire", barreau.getCommentaire() == null ? "NR" : barreau.getCommentaire()));
		action.addContent(addElement("CommentaireInterne", barreau.getCommentaireInterne() == null ? "NR" : barreau
				.getCommentaireInterne()));
		action.addContent(addElement("Equipement", barreau.getEquipements() == null ? "NR" : barreau.getEquipements()));
		action.addContent(addElement("Meteo", barreau.getMeteo() == null ? "NR" : barreau.getMeteo()));
		action.addContent(addElement("TendanceCC", barreau.getTendanceCC() == null ? "NR" : barreau.getTendanceCC()));
		action.addContent(addElement("Traitement", barreau.getTraitement() == null ? "NR" : barreau.getTraitement()));
		action.addContent(addElement("EtatChaussee", barreau.getEtatChaussee() == null ? "NR" : barreau.getEtatChaussee()));
		action.addContent(addElement("Temperature", barreau.getTemperature() == null ? "NR" : barreau.getTemperature()));
		action.addContent(addElement("Vent", barreau.getVent() == null ? "NR" : barreau.getVent()));
		action.addContent(addElement("Sens", barreau.getSens() == null ? "NR" : barreau.getSens()));

		return action;
	}

	/**
	 * Despite the name, this only builds an unattached element holding text; the caller adds it to
	 * a parent.
	 */
	private Element addElement(String element, String valeur) {
		Element libelle = new Element(element);
		libelle.setText(valeur);
		return libelle;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Lets the serializers write a tree built elsewhere; the next root builder call replaces it.
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * Returns the root so the caller can append DIR elements; SyntheseNationale is left empty.
	 */
	public Element genererXMLSerpeVH() {
		racine = new Element("VH");

		racine.setAttribute(new Attribute("dateExtraction", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
				.format(GregorianCalendar.getInstance().getTime())));

		document = new Document(racine);

		Element syntheseNationale = new Element("SyntheseNationale");
		racine.addContent(syntheseNationale);

		return racine;
	}

	/**
	 * The returned DIR is unattached; the caller adds it under the root and adds districts to it.
	 */
	public Element genererXMLDirSerpeVH(String nomZone, String synthese) {
		Element dir = new Element("DIR");

		dir.setAttribute(new Attribute("name", nomZone));
		dir.addContent(addElement("SyntheseDir", synthese));

		return dir;
	}

	/**
	 * One Itineraire per bean, in list order, under a District named after centre.
	 */
	public Element genererXMLCentreSerpeVH(String centre, List<BarreauVH> barreaux) {
		Element district = new Element("District");
		district.setAttribute(new Attribute("name", centre));

		for (BarreauVH b : barreaux) {
			Element eltBarreauVH = genererXMLSerpeVH(b);
			district.addContent(eltBarreauVH);
		}

		return district;
	}

	/**
	 * Unlike Troncon, tronconID becomes the id attribute, NomPatrouilleur is left out, and a null
	 * Sens becomes "les 2 sens" instead of NR.
	 */
	public Element genererXMLSerpeVH(BarreauVH barreau) {
		Element action = new Element("Itineraire");

		action.setAttribute(new Attribute("dateMaj", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
				.format(barreau.getMajDate())));
		action.setAttribute(new Attribute("id", barreau.getTronconID()));

		String cch = barreau.getStatus() == null ? "NR" : barreau.getStatus();
		action.addContent(addElement("CCH", cch));
		action.addContent(addElement("CCH2", barreau.getCch2() == null ? "NR" : barreau.getCch2()));
		action.addContent(addElement("Commentaire", barreau.getCommentaire() == null ? "NR" : barreau.getCommentaire()));
		action.addContent(addElement("CommentaireInterne", barreau.getCommentaireInterne() == null ? "NR" : barreau
				.getCommentaireInterne()));
		action.addContent(addElement("Equipement", barreau.getEquipements() == null ? "NR" : barreau.getEquipements()));
		action.addContent(addElement("Meteo", barreau.getMeteo() == null ? "NR" : barreau.getMeteo()));
		action.addContent(addElement("TendanceCC", barreau.getTendanceCC() == null ? "NR" : barreau.getTendanceCC()));
		action.addContent(addElement("Traitement", barreau.getTraitement() == null ? "NR" : barreau.getTraitement()));
		action.addContent(addElement("EtatChaussee", barreau.getEtatChaussee() == null ? "NR" : barreau.getEtatChaussee()));
		action.addContent(addElement("Temperature", barreau.getTemperature() == null ? "NR" : barreau.getTemperature()));
		action.addContent(addElement("Vent", barreau.getVent() == null ? "NR" : barreau.getVent()));
		action.addContent(addElement("Sens", barreau.getSens() == null ? "les 2 sens" : barreau.getSens()));

		return action;
	}
}
