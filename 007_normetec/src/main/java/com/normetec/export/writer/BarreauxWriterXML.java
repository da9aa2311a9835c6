/*
 * Builds JDOM XML documents from BarreauVH records and writes them out in ISO-8859-1. There are
 * two layouts. genererXML(List) makes a VH root with one Troncon element per record.
 * genererXMLSerpeVH() makes and returns a VH root, which is then filled with DIR and District
 * elements from genererXMLDirSerpeVH and genererXMLCentreSerpeVH, each District holding Itineraire
 * elements. Both root builders replace the shared document field, which getXmlString, writeXmlFile
 * and writeSOAPXmlFile serialize, so a builder or setDocument has to run before any output call.
 */
package com.normetec.export.writer;

import com.normetec.export.BarreauXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Génération du Xml
 */
public class BarreauxWriterXML extends BarreauXML {

	/**
	 * Root of the most recently built document; each root builder replaces it.
	 */
	private Element racine;

	/**
	 * The parameters go to the inherited init before champId is logged; champId names the
	 * identifier element in the Troncon layout.
	 */
	public BarreauxWriterXML(MapDescription parametres) {
		super();
		init(parametres);

		Log.debug("Champ ID " + champId);
	}

	public BarreauxWriterXML() {
		this(null);
	}

	/**
	 * The declaration and the buffer decoding both use ISO-8859-1, so the returned text matches
	 * its own declaration. Returns null after logging if output fails.
	 */
	public String getXmlString() {
		try {
			XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat().setEncoding("ISO-8859-1"));
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			sortie.output(document, b);
			return b.toString("ISO-8859-1");
		} catch (IOException e) {
			Log.error("[BarreauWriterXML][getXmlString]", e);
			return null;
		}
	}

	/**
	 * The stream is closed in finally even when output fails. IOExceptions, including failure to
	 * open the file, are logged and not rethrown, so callers get no failure signal.
	 */
	public void writeXmlFile(String fileName) {
		try {
			XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat().setEncoding("ISO-8859-1"));
			FileOutputStream f = new FileOutputStream(fileName);
			try {
				sortie.output(document, f);
			} finally {
				f.close();
			}
		} catch (IOException e) {
			Log.error("[BarreauWriterXML][writeXmlFile]", e);
		}
	}

	// Document encapsulé dans une enveloppe SOAP
	public void writeSOAPXmlFile(String fileName) {
		try {
			Format format = Format.getPrettyFormat().setEncoding("ISO-8859-1");
			// The automatic declaration is suppressed because one declaration is written by hand
			// at the top of the envelope, and a second one inside the body would not be
			// well-formed XML.
			format.setOmitEncoding(true);
			format.setOmitDeclaration(true);
			XMLOutputter sortie = new XMLOutputter(format);
			FileOutputStream f = new FileOutputStream(fileName);
			try {

			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			sb.append(
					"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://tipi.e2.rie.gouv.fr/ns/vh\">");
			sb.append("<soapenv:Header/>");
			sb.append("<soapenv:Body>");
			// The envelope opening, the empty header and the body start are written before the
			// document, so the serialized document lands inside soapenv:Body, under the default
			// namespace declared on the envelope.
			f.write(sb.toString().getBytes());

			sortie.output(document, f);

			sb = new StringBuffer();
			sb.append("</soapenv:Body>");
			sb.append("</soapenv:Envelope>");
			f.write(sb.toString().getBytes());
			} finally {
				f.close();
			}
		} catch (IOException e) {
			Log.error("[BarreauWriterXML][writeSOAPXmlFile]", e);
		}
	}

	private Document document = null;

	/**
	 * Starts a fresh document whose root carries the export time as dateExport. The time is
	 * written as year-month-day, T, hours:minutes:seconds.milliseconds, then the zone offset (Z
	 * for UTC). One Troncon is appended per record, in list order; an empty list gives a root with
	 * no children.
	 */
	public void genererXML(List<BarreauVH> barreaux) {

		racine = new Element("VH");

		racine.setAttribute(new Attribute("dateExport",
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(GregorianCalendar.getInstance().getTime())));

		document = new Document(racine);

		for (BarreauVH b : barreaux) {
			Element eltBarreauVH = genererXML(b);
			racine.addContent(eltBarreauVH);
		}
	}

	/**
	 * Builds one detached Troncon element whose children keep this fixed order. Each null optional
	 * field is written as the text NR, except the champId identifier and NomPatrouilleur, which
	 * are passed through unchanged.
	 */
	public Element genererXML(BarreauVH barreau) {

		Element action = new Element("Troncon");

		action.setAttribute(new Attribute("dateMaj", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(barreau.getMajDate())));

		action.addContent(addElement(champId, barreau.getTronconID()));
		String cch = barreau.getStatus() == null ? "NR" : barreau.getStatus();
		action.addContent(addElement("CCH", cch));
		action.addContent(addElement("NomPatrouilleur", barreau.getIdPatrouilleur()));
		action.addContent(addElement("CCH2", barreau.getCch2() == null ? "NR" : barreau.getCch2()));

		action.addContent(addElement("Commentaire", barreau.getCommentaire() == null ? "NR" : barreau.getCommentaire()));
		action.addContent(addElement("CommentaireInterne",
				barreau.getCommentaireInterne() == null ? "NR" : barreau.getCommentaireInterne()));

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

	private Element addElement(String element, String valeur) {
		Element libelle = new Element(element);
		libelle.setText(valeur);
		return libelle;
	}

	/**
	 * @return the document
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * @param document the document to set
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * Export Serpe VH
	 */
	public Element genererXMLSerpeVH() {

		// Replaces the shared root and document with a VH root stamped with dateExtraction and
		// holding an empty SyntheseNationale child. The root is returned so that DIR and District
		// elements can be appended after that child.
		racine = new Element("VH");

		racine.setAttribute(new Attribute("dateExtraction",
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(GregorianCalendar.getInstance().getTime())));

		document = new Document(racine);
		racine.addContent(new Element("SyntheseNationale"));

		return racine;
	}

	/**
	 * Returns a detached DIR element named after the zone and holding its synthesis text.
	 */
	public Element genererXMLDirSerpeVH(String nomZone, String synthese) {

		Element dir = new Element("DIR");
		dir.setAttribute(new Attribute("name", nomZone));
		dir.addContent(addElement("SyntheseDir", synthese));

		return dir;
	}

	/**
	 * Defaults to stripping line breaks from comments.
	 */
	public Element genererXMLCentreSerpeVH(String centre, List<BarreauVH> barreaux) {
		return genererXMLCentreSerpeVH(centre, barreaux, true);
	}

	/**
	 * Wraps one Itineraire per record, in list order, inside a District element named after the
	 * centre.
	 */
	public Element genererXMLCentreSerpeVH(String centre, List<BarreauVH> barreaux, boolean bCleanCommentaires) {

		Element district = new Element("District");
		district.setAttribute(new Attribute("name", centre));

		for (BarreauVH b : barreaux) {
			Element eltBarreauVH = genererXMLSerpeVH(b, bCleanCommentaires);
			district.addContent(eltBarreauVH);
		}

		return district;
	}

	/**
	 * Differs from the Troncon layout in three ways: the identifier is an id attribute, there is
	 * no NomPatrouilleur child, and a null direction becomes les 2 sens rather than NR.
	 */
	protected Element genererXMLSerpeVH(BarreauVH barreau, boolean bCleanCommentaires) {

		Element action = new Element("Itineraire");

		action.setAttribute(new Attribute("dateMaj",
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(barreau.getMajDate())));
		action.setAttribute(new Attribute("id", barreau.getTronconID()));

		String cch = barreau.getStatus() == null ? "NR" : barreau.getStatus();
		action.addContent(addElement("CCH", cch));
		action.addContent(addElement("CCH2", barreau.getCch2() == null ? "NR" : barreau.getCch2()));

		if (bCleanCommentaires) {
			// Removes every \n and \r from both comments, so a comment a\r\nb is written as ab;
			// null comments still become NR.
			action.addContent(addElement("Commentaire",
					barreau.getCommentaire() == null ? "NR" : barreau.getCommentaire().replace("\n", "").replace("\r", "")));
			action.addContent(addElement("CommentaireInterne",
					barreau.getCommentaireInterne() == null ? "NR" : barreau.getCommentaireInterne().replace("\n", "").replace("\r", "")));
		} else {
			action.addContent(addElement("Commentaire", barreau.getCommentaire() == null ? "NR" : barreau.getCommentaire()));
			action.addContent(
					addElement("CommentaireInterne", barreau.getCommentaireInterne() == null ? "NR" : barreau.getCommentaireInterne()));
		}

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
