/*
 * Builds road-section data as JDOM XML and serializes it, using two layouts that share the
 * document and root fields. genererXML(List) makes a "VH" root with one "Troncon" per section,
 * which is the layout BarreauxReaderXML reads back. genererXMLSerpeVH() starts a "VH" root that
 * callers fill with elements from genererXMLDirSerpeVH and genererXMLCentreSerpeVH. getXmlString,
 * writeXmlFile and writeSOAPXmlFile all print the current document in ISO-8859-1, so a generator
 * or setDocument must run first.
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

public class BarreauxWriterXML extends BarreauXML {
    /**
     * Élément racine du XML
     */
    private Element racine;
    
    public BarreauxWriterXML(MapDescription parametres) {
        super();
        init(parametres);
        Log.debug("Champ ID " + champId);
    }
    public BarreauxWriterXML() {
        this(null);
    }
    
    /**
     * Serializes into memory, then decodes the bytes with the same ISO-8859-1 charset declared in
     * the prolog, so accented text comes out intact. Returns null when output fails.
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
     * Creates or overwrites the file, and try-with-resources closes the stream. An I/O error is
     * only logged, and the method returns normally.
     */
    public void writeXmlFile(String fileName) {
        try {
            XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat().setEncoding("ISO-8859-1"));
            try (FileOutputStream f = new FileOutputStream(fileName)) {
                sortie.output(document, f);
            }
        } catch (IOException e) {
            Log.error("[BarreauWriterXML][writeXmlFile]", e);
        }
    }

    
    /**
     * Wraps the document in a SOAP envelope. The prolog, Envelope, Header and opening Body are
     * written by hand, then the document without its own XML declaration, since a second
     * declaration inside Body would make the file ill-formed, then the closing tags. These three
     * writes must stay in this order.
     */
    public void writeSOAPXmlFile(String fileName) {
        try {
            Format format = Format.getPrettyFormat().setEncoding("ISO-8859-1");
            format.setOmitEncoding(true);
            format.setOmitDeclaration(true);
            XMLOutputter sortie = new XMLOutputter(format);
            try (FileOutputStream f = new FileOutputStream(fileName)) {
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"http://tipi.e2.rie.gouv.fr/ns/vh\">");
            sb.append("<soapenv:Header/>");
            sb.append("<soapenv:Body>");
            f.write(sb.toString().getBytes());
            sortie.output(document, f);
            sb=new StringBuffer();
            sb.append("</soapenv:Body>");
            sb.append("</soapenv:Envelope>");
            f.write(sb.toString().getBytes());
            }
        } catch (IOException e) {
            Log.error("[BarreauWriterXML][writeSOAPXmlFile]", e);
        }
    }
    /**
     * Le document
     */
    private Document document = null;
    /**
     * Génération du document XML des barreaux
     * @param barreaux liste des barreaux à intégrer dans le document
     */
    public void genererXML(List<BarreauVH> barreaux) {

        racine = new Element("VH");
        
        // dateExport is the export time, for example "2015-05-04T14:00:01.250+02:00". In UTC, the
        // XXX pattern prints "Z" instead of an offset, and the reader's OffsetDateTime.parse
        // accepts that too.
        racine.setAttribute(new Attribute("dateExport", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(GregorianCalendar.getInstance().getTime())));

        // Each call creates a new Document, so earlier content is dropped. An empty list gives a
        // root with only the dateExport attribute.
        document = new Document(racine);
        for (BarreauVH b : barreaux) {
            Element eltBarreauVH = genererXML(b);
            racine.addContent(eltBarreauVH);
        }
    }
    
    /**
     * The child order matches what BarreauxReaderXML reads. Null optional fields are written as
     * "NR", so reading the file back yields the string "NR", not null. The id and NomPatrouilleur
     * values are passed through unchanged.
     */
    public Element genererXML(BarreauVH barreau) {
        Element action = new Element("Troncon");
        action.setAttribute(new Attribute("dateMaj",
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(barreau.getMajDate())));
        action.addContent(addElement(
                champId,barreau.getTronconID()));
        String cch = barreau.getStatus() == null ? "NR" : barreau.getStatus();
        action.addContent(addElement("CCH", cch));
        action.addContent(addElement("NomPatrouilleur", barreau.getIdPatrouilleur()));

        action.addContent(addElement("CCH2", barreau.getCch2() == null ? "NR" : barreau.getCch2()));
        action.addContent(addElement("Commentaire", barreau.getCommentaire() == null ? "NR" : barreau.getCommentaire()));
        action.addContent(addElement("CommentaireInterne", barreau.getCommentaireInterne() == null ? "NR" : barreau.getCommentaireInterne()));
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
     * Makes a child element whose text is the given value; the caller attaches it.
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
     * Lets a caller supply a ready-made document, which the three output methods then print.
     */
    public void setDocument(Document document) {
        this.document = document;
    }
    
    /**
     * Starts the second layout: a fresh document whose root carries dateExtraction and an empty
     * SyntheseNationale child. The root is returned so the caller can append DIR and District
     * elements to it.
     */
    public Element genererXMLSerpeVH() {
        racine = new Element("VH");
        
        racine.setAttribute(new Attribute("dateExtraction", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(GregorianCalendar.getInstance().getTime())));

        document = new Document(racine);
        racine.addContent(new Element("SyntheseNationale"));
        return racine;
    }

    /**
     * Returns a detached DIR element holding the zone name and its SyntheseDir text; it is not
     * added to the document here.
     */
    public Element genererXMLDirSerpeVH(String nomZone, String synthese) {
        Element dir = new Element("DIR");
        dir.setAttribute(new Attribute("name", nomZone));
        dir.addContent(addElement("SyntheseDir", synthese));
        return dir;
    }

    /**
     * Groups one centre's sections under a District element, with one Itineraire per BarreauVH in
     * list order. The element is returned unattached.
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
     * Unlike Troncon, the section id is an attribute here and NomPatrouilleur is left out. A null
     * Sens becomes "les 2 sens" instead of "NR".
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
        action.addContent(addElement("CommentaireInterne", barreau.getCommentaireInterne() == null ? "NR" : barreau.getCommentaireInterne()));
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
