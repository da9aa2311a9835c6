/*
 * Builds an XML export of road events with JDOM. genererXML(List) makes a fresh "VH" root stamped
 * with the export time and adds one "EVENT" per EvenementInforoute. Each EVENT carries the event's
 * update date, its id and a TYPE_REPERE code built from its condition code and its fermePl flag.
 * getXmlString and writeXmlFile print the current document in ISO-8859-1. The same section-summary
 * builders as in BarreauxWriterXML share the document and root fields, so whichever generator ran
 * last decides what is printed.
 */
package com.normetec.export.writer;

import com.normetec.export.BarreauXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.EvenementInforoute;

import gls.outils.GLS;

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

public class EvtWriterXML extends BarreauXML {
    private static Logger log = Logger.getLogger(EvtWriterXML.class);

    /**
     * These constants are the parts of the TYPE_REPERE code. NORMALE is used when the event has no
     * condition code, while FERME_PL and OUVERT_PL encode getFermePl() true and false.
     */
    private static String NORMALE = "C1";
    private static String FERME_PL = "oui";
    private static String OUVERT_PL = "non";

    /**
     * Élément racine du XML
     */
    private Element racine;

    public EvtWriterXML(MapDescription parametres) {
        super();
        init(parametres);
        log.debug("Champ ID " + champId);
    }

    public EvtWriterXML() {
        this(null);
    }

    private String getStatut(boolean etat) {
        if (etat) {
            return "_ACTIF";
        } else {
            return "_INACTIF";
        }
    }

    /**
     * Builds the condition code, an underscore, then oui or non. For example, code "C3" with
     * getFermePl() true gives "C3_oui", and an empty code with false gives "C1_non". A null event
     * takes the last branch, which joins the constants without an underscore into "C1non".
     */
    private String getTypeRepere(EvenementInforoute evt) {
        StringBuffer sb = new StringBuffer();
        if (evt != null) {
            if (!GLS.estVide(evt.getCc())) {
                sb.append(evt.getCc());
            } else {
                sb.append(NORMALE);
            }
            sb.append("_");
            if (evt.getFermePl()) {
                sb.append(FERME_PL);
            } else {
                sb.append(OUVERT_PL);
            }
        } else {
            sb.append(NORMALE.concat(OUVERT_PL));
        }

        return sb.toString();
    }

    /**
     * Writes into memory and decodes with ISO-8859-1, the charset also declared in the prolog.
     * Returns null if output fails, and the document must have been generated or set first.
     */
    public String getXmlString() {
        try {
            XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat().setEncoding("ISO-8859-1"));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            sortie.output(document, b);
            return b.toString("ISO-8859-1");
        } catch (IOException e) {
            log.error("[BarreauWriterXML][getXmlString]", e);
            return null;
        }
    }

    /**
     * Overwrites the named file with the current document, and try-with-resources closes the
     * stream. An I/O error is logged, not thrown.
     */
    public void writeXmlFile(String fileName) {
        try {
            XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat().setEncoding("ISO-8859-1"));
            try (FileOutputStream f = new FileOutputStream(fileName)) {
                sortie.output(document, f);
            }
        } catch (IOException e) {
            log.error("[BarreauWriterXML][writeXmlFile]", e);
        }
    }

    /**
     * Le document
     */
    private Document document = null;

    /**
     * Génération du document XML des événements
     *
     * @param evts
     *            liste des événements à intégrer dans le document
     */
    public void genererXML(List<EvenementInforoute> evts) {
        racine = new Element("VH");
        racine.setAttribute(new Attribute("dateExport",
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(GregorianCalendar.getInstance().getTime())));

        // Each call starts a new document and discards the previous one. An empty list yields a VH
        // root with only dateExport.
        document = new Document(racine);
        for (EvenementInforoute evt : evts) {
            Element eltEvtVH = genererXML(evt);
            racine.addContent(eltEvtVH);
        }
    }

    /**
     * A null event throws NullPointerException here because getDateMaj is called first. The id is
     * written through String.valueOf, and updateDate uses the millisecond-plus-offset format, for
     * example "2015-05-04T14:00:01.250+02:00".
     */
    public Element genererXML(EvenementInforoute evt) {
        Element action = new Element("EVENT");
        action.setAttribute(
                new Attribute("updateDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(evt.getDateMaj())));
        action.addContent(addElement("ID", String.valueOf(evt.getId())));
        action.addContent(addElement("TYPE_REPERE", getTypeRepere(evt)));
        return action;
    }

    /**
     * Makes a detached child element with the given text; callers attach it.
     */
    private Element addElement(String element, String valeur) {
        Element libelle = new Element(element);
        libelle.setText(valeur);
        return libelle;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * Starts the summary layout: a new document whose root has dateExtraction and an empty
     * SyntheseNationale, with the root returned for the caller to fill.
     */
    public Element genererXMLSerpeVH() {
        racine = new Element("VH");

        racine.setAttribute(new Attribute("dateExtraction",
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(GregorianCalendar.getInstance().getTime())));

        document = new Document(racine);
        racine.addContent(new Element("SyntheseNationale"));
        return racine;
    }

    /**
     * Returns a detached DIR element for one zone and its synthesis text; the caller must add it.
     */
    public Element genererXMLDirSerpeVH(String nomZone, String synthese) {
        Element dir = new Element("DIR");
        dir.setAttribute(new Attribute("name", nomZone));
        dir.addContent(addElement("SyntheseDir", synthese));
        return dir;
    }

    /**
     * Builds one District per centre, with an Itineraire per section in list order, and returns it
     * unattached.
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
     * The section id goes in an attribute and there is no NomPatrouilleur child. A null Sens reads
     * "les 2 sens", and other null fields become "NR".
     */
    public Element genererXMLSerpeVH(BarreauVH barreau) {
        Element action = new Element("Itineraire");
        action.setAttribute(new Attribute("dateMaj",
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(barreau.getMajDate())));
        action.setAttribute(new Attribute("id", barreau.getTronconID()));
        String cch = barreau.getStatus() == null ? "NR" : barreau.getStatus();
        action.addContent(addElement("CCH", cch));
        action.addContent(addElement("CCH2", barreau.getCch2() == null ? "NR" : barreau.getCch2()));
        action.addContent(addElement("Commentaire", barreau.getCommentaire() == null ? "NR" : barreau.getCommentaire()));
        action.addContent(
                addElement("CommentaireInterne", barreau.getCommentaireInterne() == null ? "NR" : barreau.getCommentaireInterne()));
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
