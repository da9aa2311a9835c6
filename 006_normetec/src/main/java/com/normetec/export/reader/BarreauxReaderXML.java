/*
 * Reads an XML file into a list of BarreauVH beans. lireXML parses the file with SAXBuilder, with
 * external entities and external DTD loading turned off, and stores the root in racine.
 * lireBarreauVH then walks each Troncon child of that root, and genererBarreau copies the
 * element's dateMaj attribute and child texts into a new bean. racine is set by lireXML and read
 * by lireBarreauVH, so the walk depends on lireXML running first.
 */
package com.normetec.export.reader;

import com.normetec.prismcentral.beans.BarreauVH;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class BarreauxReaderXML {
	private static Logger log = Logger.getLogger("exportVH");

	private Element racine;
	private Document document = null;

	public List<BarreauVH> lireXML(String fichier) {
		// The empty VH document is a placeholder: if build fails, the error is only logged,
		// document keeps this element-free root, and the method returns an empty list instead of
		// throwing.
		racine = new Element("VH");
		document = new Document(racine);

		SAXBuilder sxb = new SAXBuilder();
		// Pas de résolution d'entités ni de DTD externes
		sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			document = sxb.build(new File(fichier));
		} catch (Exception e) {
			log.error("Erreur SAXBuilder pour le fichier " + fichier, e);
		}

		racine = document.getRootElement();

		return lireBarreauVH();
	}

	private List<BarreauVH> lireBarreauVH() {
		List<BarreauVH> barreaux = new Vector<BarreauVH>();

		// Only direct children named Troncon are read, in document order; other children are
		// ignored.
		List<Element> listBarreauVH = racine.getChildren("Troncon");
		Iterator<Element> i = listBarreauVH.iterator();
		while (i.hasNext()) {
			Element courant = i.next();
			BarreauVH barreauVh = genererBarreau(courant);
			barreaux.add(barreauVh);
		}
		return barreaux;
	}

	private BarreauVH genererBarreau(Element eltBarreau) {
		BarreauVH barreau = new BarreauVH();

		// Each Troncon must carry dateMaj and every child read below, because getAttribute and
		// getChild return null for a missing node and the chained getValue or getText call would
		// then throw NullPointerException.
		String dateMaj = eltBarreau.getAttribute("dateMaj").getValue();
		// If the text cannot be parsed, the bean gets the current time instead, after the error is
		// logged.
		Date date = GregorianCalendar.getInstance().getTime();
		try {
			// The text must be whole seconds followed directly by an offset such as +02:00 or Z; a
			// fractional-seconds part does not match this pattern.
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(dateMaj);
		} catch (ParseException e) {
			log.error("Erreur parsing dateMaj", e);
		}
		barreau.setMajDate(date);

		// The element names differ from the bean properties here: Nom goes to tronconID, CCH to
		// status, and NomPatrouilleur to idPatrouilleur.
		barreau.setTronconID(eltBarreau.getChild("Nom").getText());
		barreau.setStatus(eltBarreau.getChild("CCH").getText());
		barreau.setIdPatrouilleur(eltBarreau.getChild("NomPatrouilleur").getText());

		barreau.setCch2(eltBarreau.getChild("CCH2").getText());
		barreau.setCommentaire(eltBarreau.getChild("Commentaire").getText());
		barreau.setCommentaireInterne(eltBarreau.getChild("CommentaireInterne").getText());
		barreau.setEquipements(eltBarreau.getChild("Equipement").getText());
		barreau.setMeteo(eltBarreau.getChild("Meteo").getText());
		barreau.setTendanceCC(eltBarreau.getChild("TendanceCC").getText());
		barreau.setTraitement(eltBarreau.getChild("Traitement").getText());
		barreau.setEtatChaussee(eltBarreau.getChild("EtatChaussee").getText());
		barreau.setTemperature(eltBarreau.getChild("Temperature").getText());
		barreau.setVent(eltBarreau.getChild("Vent").getText());
		barreau.setSens(eltBarreau.getChild("Sens").getText());

		return barreau;
	}

	/**
	 * Reads a sample file relative to the working directory and discards the result.
	 */
	public static void main(String[] args) {
		new BarreauxReaderXML().lireXML("test/Total_04052015_140001.xml");
	}
}
