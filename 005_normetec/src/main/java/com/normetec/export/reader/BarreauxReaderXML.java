/*
 * Loads road-section records from an XML file. lireXML parses the file into a JDOM document, then
 * lireBarreauVH walks the direct "Troncon" children of the root. genererBarreau turns each child
 * into a BarreauVH by reading its dateMaj attribute and a fixed set of child elements. The element
 * holding the section id is named by the inherited champId field, which the constructor logs right
 * after init. The document and root live in fields that each lireXML call replaces, so one
 * instance holds the state of one file at a time.
 */
package com.normetec.export.reader;

import com.normetec.export.BarreauXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismcentral.beans.BarreauVH;

import java.io.File;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class BarreauxReaderXML extends BarreauXML {
    private static Logger log = Logger.getLogger("exportVH");
    
    /**
     * Élément racine du XML
     */
    private Element racine;
    
    public BarreauxReaderXML(MapDescription parametres) {
        super();
        init(parametres);
        log.debug("Champ ID " + champId);
    }
    public BarreauxReaderXML() {
        this(null);
    }
    /**
     * Le document
     */
    private Document document = null;

    /**
     * Starts from an empty "VH" root. If the file cannot be read or parsed, the error is only
     * logged and the method returns an empty list instead of throwing.
     */
    public List<BarreauVH> lireXML(String fichier) {
        racine = new Element("VH");
        document = new Document(racine);

        SAXBuilder sxb = new SAXBuilder();
        // Pas de résolution des entités externes
        sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            document = sxb.build(new File(fichier));
        } catch (Exception e) {
            log.error("Erreur SAXBuilder pour le fichier " + fichier, e);
        }

        racine = document.getRootElement();
        return lireBarreauVH();
    }
    
    /**
     * Reads only the direct "Troncon" children of the root, in document order, and ignores nested
     * ones. Returns an empty list when there are none.
     */
    private List<BarreauVH> lireBarreauVH() {
        List<BarreauVH> barreaux = new Vector<BarreauVH>();
        List<Element> listBarreauVH = racine.getChildren("Troncon");
        Iterator<Element> i = listBarreauVH.iterator();
        while (i.hasNext()) {
            Element courant = i.next();
            BarreauVH barreauVh = genererBarreau(courant);
            barreaux.add(barreauVh);
        }
        return barreaux;
    }

    /**
     * Every child read here must be present. JDOM getChild returns null for a missing element, so
     * the getText call would throw NullPointerException and stop the whole read.
     */
    private BarreauVH genererBarreau(Element eltBarreau) {
        BarreauVH barreau = new BarreauVH();
        // The dateMaj attribute is required. It is parsed with an offset, with or without
        // milliseconds, e.g. "2015-05-04T14:00:01+02:00" or "2015-05-04T14:00:01.250+02:00".
        String dateMaj = eltBarreau.getAttribute("dateMaj").getValue();
        // If dateMaj cannot be parsed, the error is logged and the record keeps the current time
        // as its update date.
        Date date = GregorianCalendar.getInstance().getTime();
        try {
            date = Date.from(OffsetDateTime.parse(dateMaj).toInstant());
        } catch (DateTimeParseException e) {
           log.error("Erreur parsing dateMaj", e);
        }
        barreau.setMajDate(date);
        barreau.setTronconID(eltBarreau.getChild(champId).getText());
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
    
    
    public static void main(String[] args) {
        new BarreauxReaderXML().lireXML("test/Total_04052015_140001.xml");
    }
}
