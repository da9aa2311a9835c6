/*
 * Writes and reads two kinds of XML file built from CartoAdmin, DistrictAdmin and EvenementVH
 * trees. One is a data file rooted at VH, holding syntheses and per-itinerary readings. The other
 * is a structure file rooted at StructureVH, holding each itinerary's position fields. Export
 * methods build a DOM tree DIR → District → Itineraire through the private builders and hand it to
 * ecrireFichierXML, which writes a temporary file, validates it against the XSD and only then
 * replaces the target. Import methods validate first, parse with XmlBeans and walk the same
 * hierarchy back into VH, Dir, DistrictAdmin and EvenementVH objects, filling absent optional
 * elements with defaults such as "NR".
 */
package prism.commun.vh.xml;

import com.sun.org.apache.xerces.internal.dom.DocumentImpl;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.xml.XML;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import prism.commun.CartoAdmin;
import prism.commun.Commentaire;
import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;
import prism.commun.vh.ConstantesVH;
import prism.commun.vh.Dir;
import prism.commun.vh.MetiersVH;
import prism.commun.vh.VH;

public class MetiersVHXML implements ConstantesVHXML, ConstantesVH {

	/**
	 * Appended to the target path to get the temporary file, e.g. "vh.xml" becomes "vh.xml_tmp",
	 * so it sits in the same directory as the file it later replaces by rename.
	 */
	private final static String EXTENSION_TMP = "_tmp";

	/**
	 * Creer la balise racine VH du document xml
	 * 
	 * @param xmldoc : document XML
	 * @param baliseVH : nom de la balise racine
	 * @return balise racine VH ds le document
	 */
	private static Element createRacineVH(Document xmldoc, String baliseVH) throws Exception {
		Element vh = xmldoc.createElement(baliseVH);
		// importDonneesVH converts this attribute back with getAttributDate, while
		// importStructureVH keeps it as the raw string.
		vh.setAttribute("dateExtraction", GLSDate.toDateCompleteXML());
		return vh;
	}

	/**
	 * importDonneesVH selects exactly this root name, so renaming it breaks import of data files.
	 */
	private static Element createRacineDonneesVH(Document xmldoc) throws Exception {
		return createRacineVH(xmldoc, "VH");
	}

	/**
	 * importStructureVH selects exactly this root name.
	 */
	private static Element createRacineStructureVH(Document xmldoc) throws Exception {
		return createRacineVH(xmldoc, "StructureVH");
	}

	/**
	 * DIR elements from the first map are written before those from the second; within each map
	 * the order is HashMap iteration order, which is unspecified. Each synthesis is looked up by
	 * carto.getNom(), so a name absent from syntheses yields null. commentaireSyntheseNationale
	 * must be non-null, since getCommentaire is called on it.
	 */
	public static void exportDonneesVHNationale(String fichierXSD, Commentaire commentaireSyntheseNationale, HashMap<String, String> syntheses, HashMap<CartoAdmin, Vector<DistrictAdmin>> cartosDirAvecEvenements, HashMap<CartoAdmin, Vector<DistrictAdmin>> cartosCricrAvecEvenements, String fichierXML)
			throws Exception {
		Document xmldoc = new DocumentImpl();
		Element vh = createRacineDonneesVH(xmldoc);
		// SyntheseNationale comes before any DIR; importDonneesVH reads it with the throwing form
		// of getElementString, so it must always be present.
		vh.appendChild(createElement(xmldoc, "SyntheseNationale", commentaireSyntheseNationale.getCommentaire()));
		Iterator<CartoAdmin> it = cartosDirAvecEvenements.keySet().iterator();
		CartoAdmin carto;
		while (it.hasNext()) {
			carto = it.next();
			vh.appendChild(exportDonneesVHDir(vh, xmldoc, syntheses.get(carto.getNom()), carto, cartosDirAvecEvenements.get(carto)));
		}
		it = cartosCricrAvecEvenements.keySet().iterator();
		while (it.hasNext()) {
			carto = it.next();
			vh.appendChild(exportDonneesVHDir(vh, xmldoc, syntheses.get(carto.getNom()), carto, cartosCricrAvecEvenements.get(carto)));
		}
		// The root must be attached before ecrireFichierXML, which serializes
		// xmldoc.getDocumentElement().
		xmldoc.appendChild(vh);
		ecrireFichierXML(xmldoc, fichierXML, fichierXSD);
	}

	/**
	 * Builds the same tree as exportDonneesVHNationale from the same arguments and writes it the
	 * same way.
	 */
	public static void exportDonneesVHNationaleDir(String fichierXSD, Commentaire commentaireSyntheseNationale, HashMap<String, String> syntheses, HashMap<CartoAdmin, Vector<DistrictAdmin>> cartosDirAvecEvenements, HashMap<CartoAdmin, Vector<DistrictAdmin>> cartosCricrAvecEvenements,
			String fichierXML) throws Exception {
		Document xmldoc = new DocumentImpl();
		Element vh = createRacineDonneesVH(xmldoc);
		vh.appendChild(createElement(xmldoc, "SyntheseNationale", commentaireSyntheseNationale.getCommentaire()));
		Iterator<CartoAdmin> it = cartosDirAvecEvenements.keySet().iterator();
		CartoAdmin carto;
		while (it.hasNext()) {
			carto = it.next();
			vh.appendChild(exportDonneesVHDir(vh, xmldoc, syntheses.get(carto.getNom()), carto, cartosDirAvecEvenements.get(carto)));
		}
		it = cartosCricrAvecEvenements.keySet().iterator();
		while (it.hasNext()) {
			carto = it.next();
			vh.appendChild(exportDonneesVHDir(vh, xmldoc, syntheses.get(carto.getNom()), carto, cartosCricrAvecEvenements.get(carto)));
		}
		xmldoc.appendChild(vh);
		ecrireFichierXML(xmldoc, fichierXML, fichierXSD);
	}

	/**
	 * Data file for a single DIR. SyntheseNationale is still written, though empty, so that
	 * importDonneesVH finds the element it requires.
	 */
	public static void exportDonneesVHDir(String fichierXSD, Commentaire syntheseDir, CartoAdmin carto, Vector<DistrictAdmin> districts, String fichierXML) throws Exception {
		Document xmldoc = new DocumentImpl();
		Element vh = createRacineDonneesVH(xmldoc);
		vh.appendChild(createElement(xmldoc, "SyntheseNationale", ""));
		// 001 ServiceBDVH.exportDonneesVHXML passes no synthesis (null): the DIR gets an empty SyntheseDir.
		vh.appendChild(exportDonneesVHDir(vh, xmldoc, syntheseDir == null ? "" : syntheseDir.getCommentaire(), carto, districts));
		xmldoc.appendChild(vh);
		ecrireFichierXML(xmldoc, fichierXML, fichierXSD);
	}

	/**
	 * Export de la structure VH nationale
	 * 
	 * @param fichierXSD
	 * @param cartosDirAvecEvenements
	 * @param cartosCricrAvecEvenements
	 * @param fichierXML
	 * @throws Exception
	 */
	public static void exportStructureVHNationale(String fichierXSD, HashMap<CartoAdmin, Vector<DistrictAdmin>> cartosDirAvecEvenements, HashMap<CartoAdmin, Vector<DistrictAdmin>> cartosCricrAvecEvenements, String fichierXML) throws Exception {
		Document xmldoc = new DocumentImpl();
		Element vh = createRacineStructureVH(xmldoc);
		Iterator<CartoAdmin> it = cartosDirAvecEvenements.keySet().iterator();
		CartoAdmin carto;
		while (it.hasNext()) {
			carto = it.next();
			vh.appendChild(exportStructureVHDir(vh, xmldoc, carto, cartosDirAvecEvenements.get(carto)));
		}
		it = cartosCricrAvecEvenements.keySet().iterator();
		while (it.hasNext()) {
			carto = it.next();
			vh.appendChild(exportStructureVHDir(vh, xmldoc, carto, cartosCricrAvecEvenements.get(carto)));
		}
		xmldoc.appendChild(vh);
		ecrireFichierXML(xmldoc, fichierXML, fichierXSD);
	}

	/**
	 * Produces the same tree as exportStructureVHNationale from the same arguments.
	 */
	public static void exportStructureVHNationaleDir(String fichierXSD, HashMap<CartoAdmin, Vector<DistrictAdmin>> cartosDirAvecEvenements, HashMap<CartoAdmin, Vector<DistrictAdmin>> cartosCricrAvecEvenements, String fichierXML) throws Exception {
		Document xmldoc = new DocumentImpl();
		Element vh = createRacineStructureVH(xmldoc);
		Iterator<CartoAdmin> it = cartosDirAvecEvenements.keySet().iterator();
		CartoAdmin carto;
		while (it.hasNext()) {
			carto = it.next();
			vh.appendChild(exportStructureVHDir(vh, xmldoc, carto, cartosDirAvecEvenements.get(carto)));
		}
		it = cartosCricrAvecEvenements.keySet().iterator();
		while (it.hasNext()) {
			carto = it.next();
			vh.appendChild(exportStructureVHDir(vh, xmldoc, carto, cartosCricrAvecEvenements.get(carto)));
		}
		xmldoc.appendChild(vh);
		ecrireFichierXML(xmldoc, fichierXML, fichierXSD);
	}

	/**
	 * Structure file holding a single DIR.
	 */
	public static void exportStructureVHDir(String fichierXSD, CartoAdmin carto, Vector<DistrictAdmin> districts, String fichierXML) throws Exception {
		Document xmldoc = new DocumentImpl();
		Element vh = createRacineStructureVH(xmldoc);
		vh.appendChild(exportStructureVHDir(vh, xmldoc, carto, districts));
		xmldoc.appendChild(vh);
		ecrireFichierXML(xmldoc, fichierXML, fichierXSD);
	}

	// ---------------------------------------------------------------------------------------------------------
	// DEBUT ECRITURE XML
	// ---------------------------------------------------------------------------------------------------------
	/**
	 * Ecriture du fichier XML : ecriture dans un fichier temporaire, controle
	 * de validite, puis remplacement du fichier cible
	 * 
	 * @param xmldoc : document XML a ecrire
	 * @param fichierXML : fichier XML cible
	 * @param fichierXSD : controle de validite a partir du XSD
	 * @throws Exception
	 */
	private static void ecrireFichierXML(Document xmldoc, String fichierXML, String fichierXSD) throws Exception {
		String fichierXMLTmp = fichierXML.concat(EXTENSION_TMP);
		// "8859_1" is Java's name for the ISO-8859-1 charset, the same encoding declared in the
		// OutputFormat below, so the written bytes match the XML declaration.
		String encodage = "8859_1";
		BufferedWriter fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichierXMLTmp), encodage));
		// The third argument turns indenting on; setIndent(1) gives one space per nesting level.
		OutputFormat of = new OutputFormat("XML", "ISO-8859-1", true);
		of.setIndent(1);
		of.setIndenting(true);
		XMLSerializer serializer = new XMLSerializer(fos, of);
		serializer.asDOMSerializer();
		serializer.serialize(xmldoc.getDocumentElement());
		// Closing flushes the buffered writer, so the validator reads the complete file rather
		// than a truncated one.
		fos.close();
		try {
			// An invalid file is deleted and the exception rethrown unchanged, so an existing
			// target file is never touched.
			XML.validerFichierXML(fichierXMLTmp, fichierXSD);
		} catch (Exception e) {
			Fichier.effacerFichier(fichierXMLTmp);
			throw e;
		}
		// The target is deleted first because File.renameTo can fail when the destination exists
		// on some platforms. If the rename still returns false, the exception names both paths; by
		// then the old target is gone and the validated temporary file remains.
		Fichier.effacerFichier(fichierXML);
		if (!new File(fichierXMLTmp).renameTo(new File(fichierXML))) {
			throw new Exception("ERREUR RENOMMAGE DU FICHIER " + fichierXMLTmp + " EN " + fichierXML);
		}
	}

	/**
	 * One element with a single text child; the serializer escapes markup characters such as < and
	 * & in that text.
	 */
	private static Element createElement(Document xmlDoc, String champ, String valeur) {
		Element element;
		element = xmlDoc.createElement(champ);
		element.appendChild(xmlDoc.createTextNode(valeur));
		return element;
	}

	/**
	 * Emits the DIR name, then SyntheseDir, then one District per entry in the Vector's order. The
	 * element is returned detached; the caller appends it.
	 */
	private static Element exportDonneesVHDir(Element vh, Document xmlDoc, String syntheseDir, CartoAdmin carto, Vector<DistrictAdmin> districts) throws Exception {
		Element eDir = xmlDoc.createElement("DIR");
		eDir.setAttribute("name", carto.getNom());
		eDir.appendChild(createElement(xmlDoc, "SyntheseDir", syntheseDir));
		for( DistrictAdmin district : districts) {
			eDir.appendChild(exportDonneesVHDistrict(eDir, xmlDoc, district));
		}
		return eDir;
	}
	
	/**
	 * Same as the data variant but without SyntheseDir.
	 */
	private static Element exportStructureVHDir(Element vh, Document xmlDoc, CartoAdmin carto, Vector<DistrictAdmin> districts) throws Exception {
		Element eDir = xmlDoc.createElement("DIR");
		eDir.setAttribute("name", carto.getNom());
		for( DistrictAdmin district : districts) {
			eDir.appendChild(exportStructureVHDistrict(eDir, xmlDoc, district));
		}
		return eDir;
	}

	/**
	 * The name attribute comes from getLibelle; one Itineraire is emitted per event, in
	 * getEvenementsVh order.
	 */
	private static Element exportDonneesVHDistrict(Element eDir, Document xmlDoc, DistrictAdmin district) throws Exception {
		Element eDistrict = xmlDoc.createElement("District");
		eDistrict.setAttribute("name", district.getLibelle());
		for( EvenementVH evenement : district.getEvenementsVh()) {
			eDistrict.appendChild(exportDonneesVHEvenement(eDistrict, xmlDoc, evenement));
		}
		return eDistrict;
	}

	private static Element exportStructureVHDistrict(Element eDir, Document xmlDoc, DistrictAdmin district) throws Exception {
		Element eDistrict = xmlDoc.createElement("District");
		eDistrict.setAttribute("name", district.getLibelle());
		for( EvenementVH evenement : district.getEvenementsVh()) {
			eDistrict.appendChild(exportStructureVHEvenement(eDistrict, xmlDoc, evenement));
		}
		return eDistrict;
	}

	private static Element exportDonneesVHEvenement(Element eDistrict, Document xmlDoc, EvenementVH evenement) throws Exception {
		Element eEvenement = xmlDoc.createElement("Itineraire");
		eEvenement.setAttribute("id", evenement.getId());
		// The stored date string is parsed with GLSDate.formatDateComplete, cast to
		// GregorianCalendar and re-emitted in XML form; getAttributDate reverses this on import.
		// The cast fails with ClassCastException if toDate returns another Calendar type.
		eEvenement.setAttribute("dateMaj", GLSDate.toDateCompleteXML((GregorianCalendar) GLSDate.toDate(evenement.getDate(), GLSDate.formatDateComplete))); // date
		// These child names are the ones getEvenements reads back; renaming one here turns it into
		// a defaulted "NR" or "" on import.
		eEvenement.appendChild(createElement(xmlDoc, "CCH", evenement.getCch()));
		eEvenement.appendChild(createElement(xmlDoc, "CCH2", evenement.getCch2()));
		eEvenement.appendChild(createElement(xmlDoc, "Commentaire", evenement.getCommentaire()));
		eEvenement.appendChild(createElement(xmlDoc, "CommentaireInterne", evenement.getCommentaireInterne()));
		eEvenement.appendChild(createElement(xmlDoc, "Equipement", evenement.getEquipements()));
		eEvenement.appendChild(createElement(xmlDoc, "Meteo", evenement.getMeteo()));
		eEvenement.appendChild(createElement(xmlDoc, "TendanceCC", evenement.getTendanceCC()));
		eEvenement.appendChild(createElement(xmlDoc, "Traitement", evenement.getTraitement()));
		eEvenement.appendChild(createElement(xmlDoc, "EtatChaussee", evenement.getEtatChaussee()));
		eEvenement.appendChild(createElement(xmlDoc, "Temperature", evenement.getTemperature()));
		eEvenement.appendChild(createElement(xmlDoc, "Vent", evenement.getVent()));
		eEvenement.appendChild(createElement(xmlDoc, "Sens", evenement.getSens()));
		return eEvenement;
	}

	private static Element exportStructureVHEvenement(Element eDistrict, Document xmlDoc, EvenementVH evenement) throws Exception {
		Element eEvenement = xmlDoc.createElement("Itineraire");
		eEvenement.setAttribute("id", evenement.getId());
		eEvenement.appendChild(createElement(xmlDoc, "Axe", evenement.getAxe()));
		eEvenement.appendChild(createElement(xmlDoc, "Description", evenement.getDescription()));
		eEvenement.appendChild(createElement(xmlDoc, "DepartementPrDebut", evenement.getDepartementPrDebut()));
		// PR number and abscissa are written separately; getPrDebut joins them on import, e.g.
		// "12" and "350" give "12+350".
		eEvenement.appendChild(createElement(xmlDoc, "PRDebut", String.valueOf(evenement.getNumPrDebut())));
		eEvenement.appendChild(createElement(xmlDoc, "AbscisseDebut", String.valueOf(evenement.getAbscisseDebut())));
		eEvenement.appendChild(createElement(xmlDoc, "XDebut", String.valueOf(evenement.getXDebut())));
		eEvenement.appendChild(createElement(xmlDoc, "YDebut", String.valueOf(evenement.getYDebut())));
		eEvenement.appendChild(createElement(xmlDoc, "DepartementPrFin", evenement.getDepartementPrFin()));
		eEvenement.appendChild(createElement(xmlDoc, "PRFin", String.valueOf(evenement.getNumPrFin())));
		eEvenement.appendChild(createElement(xmlDoc, "AbscisseFin", String.valueOf(evenement.getAbscisseFin())));
		eEvenement.appendChild(createElement(xmlDoc, "XFin", String.valueOf(evenement.getXFin())));
		eEvenement.appendChild(createElement(xmlDoc, "YFin", String.valueOf(evenement.getYFin())));
		// Longueur is required on import and read back with GLS.getInt.
		eEvenement.appendChild(createElement(xmlDoc, "Longueur", String.valueOf(evenement.getLongueur())));
		return eEvenement;
	}

	/**
	 * Validates, parses, then requires exactly one StructureVH root. Validation errors are
	 * rewrapped with both file names and the original message, without chaining the cause.
	 */
	public static VH importStructureVH(String fichierXML, String fichierXSD) throws Exception {
		try {
			XML.validateXML(fichierXML, fichierXSD);
		} catch (Exception e) {
			throw new Exception("ERREUR DE VALIDATION DU FICHIER STRUCTURE VH " + fichierXML + " (" + fichierXSD + ") " + e.getMessage());
		}
		XmlObject xmlObject = XmlObject.Factory.parse(new File(fichierXML));
		// Run on the document, this path matches the root element only if it has this name; zero
		// matches raises the "not found" exception.
		XmlObject xmlVhs[] = xmlObject.selectPath("StructureVH");
		if (xmlVhs.length == 1) {
			VH vh = new VH();
			XmlObject xmlVh = xmlVhs[0];
			vh.setDateExtraction(getAttributString(xmlVh, "dateExtraction"));
			vh.setDirs(getStructureDirs(xmlVh.selectPath("./" + "DIR")));
			return vh;
		} else {
			throw new Exception("BALISE VH NON TROUVE DANS LE FICHIER " + fichierXML);
		}
	}

	private static Vector<Dir> getStructureDirs(XmlObject[] xmlDirs) throws Exception {
		Vector<Dir> dirs = new Vector<Dir>();
		Dir dir;
		for( XmlObject xmlDir : xmlDirs) {
			dir = new Dir();
			dir.setNom(getAttributString(xmlDir, "name"));
			dir.setDistricts(getStructureDistricts(xmlDir.selectPath("./" + "District")));
			dirs.add(dir);
		}
		return dirs;
	}

	private static Vector<DistrictAdmin> getStructureDistricts(XmlObject[] xmlDistricts) throws Exception {
		Vector<DistrictAdmin> districts = new Vector<DistrictAdmin>();
		DistrictAdmin district;
		for( XmlObject xmlDistrict : xmlDistricts) {
			district = new DistrictAdmin();
			district.setLibelle(getAttributString(xmlDistrict, "name"));
			// The district is passed so that each event records its district's libelle.
			district.setEvenementsVh(getStructureEvenements(district, xmlDistrict.selectPath("./" + "Itineraire")));
			districts.add(district);
		}
		return districts;
	}

	/**
	 * Unlike importStructureVH, the rewrapped validation exception keeps the original as its
	 * cause.
	 */
	public static VH importDonneesVH(String fichierXML, String fichierXSD) throws Exception {
		try {
			XML.validerFichierXML(fichierXML, fichierXSD);
		} catch (Exception e) {
			throw new Exception("ERREUR DE VALIDATION DU FICHIER DONNEES VH " + fichierXML + " (" + fichierXSD + ") " + e.getMessage(), e);
		}
		XmlObject xmlObject = XmlObject.Factory.parse(new File(fichierXML));
		XmlObject xmlVhs[] = xmlObject.selectPath("VH");
		if (xmlVhs.length == 1) {
			VH vh = new VH();
			XmlObject xmlVh = xmlVhs[0];
			// A missing or unparsable date becomes "ERREUR DATE" instead of aborting the import.
			vh.setDateExtraction(getAttributDate(xmlVh, "dateExtraction"));
			vh.setSyntheseNationale(getElementString(xmlVh, "SyntheseNationale"));
			vh.setDirs(getDirs(xmlVh.selectPath("./" + "DIR")));
			return vh;
		} else {
			throw new Exception("BALISE VH NON TROUVE DANS LE FICHIER " + fichierXML);
		}
	}

	private static Vector<Dir> getDirs(XmlObject[] xmlDirs) throws Exception {
		Vector<Dir> dirs = new Vector<Dir>();
		Dir dir;
		for( XmlObject xmlDir : xmlDirs) {
			dir = new Dir();
			dir.setNom(getAttributString(xmlDir, "name"));
			// SyntheseDir is optional on import: any failure reading it gives an empty synthesis.
			try {
				dir.setSynthese(getElementString(xmlDir, "SyntheseDir"));
			} catch (Exception e) {
				dir.setSynthese("");
			}
			dir.setDistricts(getDistricts(xmlDir.selectPath("./" + "District")));
			dirs.add(dir);
		}
		return dirs;
	}

	private static Vector<DistrictAdmin> getDistricts(XmlObject[] xmlDistricts) throws Exception {
		Vector<DistrictAdmin> districts = new Vector<DistrictAdmin>();
		DistrictAdmin district;
		for( XmlObject xmlDistrict : xmlDistricts) {
			district = new DistrictAdmin();
			district.setLibelle(getAttributString(xmlDistrict, "name"));
			district.setEvenementsVh(getEvenements(xmlDistrict.selectPath("./" + "Itineraire")));
			districts.add(district);
		}
		return districts;
	}

	/**
	 * Only id and dateMaj come from attributes; each child element is optional, defaulting to
	 * "NR", or "" for the two comment fields.
	 */
	private static Vector<EvenementVH> getEvenements(XmlObject[] xmlEvenements) throws Exception {
		Vector<EvenementVH> evenements = new Vector<EvenementVH>();
		EvenementVH evenement;
		for( XmlObject xmlEvenement : xmlEvenements) {
			evenement = new EvenementVH();
			evenement.setId(getAttributString(xmlEvenement, "id"));
			evenement.setDate(getAttributDate(xmlEvenement, "dateMaj"));
			evenement.setCch(getElementString(xmlEvenement, "CCH", "NR"));
			evenement.setCch2(getElementString(xmlEvenement, "CCH2", "NR"));
			evenement.setCommentaire(getElementString(xmlEvenement, "Commentaire", ""));
			evenement.setCommentaireInterne(getElementString(xmlEvenement, "CommentaireInterne", ""));
			evenement.setEquipements(getElementString(xmlEvenement, "Equipement", "NR"));
			evenement.setMeteo(getElementString(xmlEvenement, "Meteo", "NR"));
			// The default is computed from Cch and Cch2, so those two setters must run before this
			// line.
			evenement.setTendanceCC(getElementString(xmlEvenement, "TendanceCC", MetiersVH.getTendanceCC(evenement.getCch(), evenement.getCch2())));
			evenement.setTraitement(getElementString(xmlEvenement, "Traitement", "NR"));
			evenement.setEtatChaussee(getElementString(xmlEvenement, "EtatChaussee", "NR"));
			evenement.setTemperature(getElementString(xmlEvenement, "Temperature", "NR"));
			evenement.setVent(getElementString(xmlEvenement, "Vent", "NR"));
			evenement.setSens(getElementString(xmlEvenement, "Sens", "NR"));
			evenements.add(evenement);
		}
		return evenements;
	}

	/**
	 * Joins PRDebut and AbscisseDebut with "+"; if either element is missing the whole value is
	 * "NR", never a half value.
	 */
	private static String getPrDebut(XmlObject xmlEvenement) {
		try {
			return getElementString(xmlEvenement, "PRDebut").concat("+").concat(getElementString(xmlEvenement, "AbscisseDebut"));
		} catch (Exception e) {
			return "NR";
		}
	}

	private static String getPrFin(XmlObject xmlEvenement) {
		try {
			return getElementString(xmlEvenement, "PRFin").concat("+").concat(getElementString(xmlEvenement, "AbscisseFin"));
		} catch (Exception e) {
			return "NR";
		}
	}

	/**
	 * Description, XDebut, YDebut, XFin, YFin and Longueur use the throwing form of
	 * getElementString, so one missing element aborts the whole import. Axe and the two department
	 * fields default to "NR".
	 */
	private static Vector<EvenementVH> getStructureEvenements(DistrictAdmin district, XmlObject[] xmlEvenements) throws Exception {
		Vector<EvenementVH> evenements = new Vector<EvenementVH>();
		EvenementVH evenement;
		for( XmlObject xmlEvenement : xmlEvenements) {
			evenement = new EvenementVH();
			evenement.setId(getAttributString(xmlEvenement, "id"));
			evenement.setAxe(getElementString(xmlEvenement, "Axe", "NR"));
			evenement.setDescription(getElementString(xmlEvenement, "Description"));
			evenement.setDepartementPrDebut(getElementString(xmlEvenement, "DepartementPrDebut", "NR"));
			evenement.setPrDebut(getPrDebut(xmlEvenement));
			// 0.0 is passed to GLS.getDouble as its fallback value.
			evenement.setXDebut(GLS.getDouble(getElementString(xmlEvenement, "XDebut"), 0.0));
			evenement.setYDebut(GLS.getDouble(getElementString(xmlEvenement, "YDebut"), 0.0));
			evenement.setDepartementPrFin(getElementString(xmlEvenement, "DepartementPrFin", "NR"));
			evenement.setPrFin(getPrFin(xmlEvenement));
			evenement.setXFin(GLS.getDouble(getElementString(xmlEvenement, "XFin"), 0.0));
			evenement.setYFin(GLS.getDouble(getElementString(xmlEvenement, "YFin"), 0.0));
			evenement.setLongueur(GLS.getInt(getElementString(xmlEvenement, "Longueur"), 0));
			evenement.setDistrict(district.getLibelle());
			evenements.add(evenement);
		}
		return evenements;
	}

	private static XmlObject getAttribut(XmlObject objetXml, String champ) {
		// The empty namespace matches only unqualified attributes, which is how the export writes
		// them.
		return objetXml.selectAttribute("", champ);
	}

	/**
	 * Any exception, including a missing attribute or an unparsable value, yields the marker
	 * "ERREUR DATE".
	 */
	private static String getAttributDate(XmlObject objetXml, String champ) {
		try {
			return GLSDate.toDateCompleteFromXml(getAttributString(objetXml, champ));
		} catch (Exception e) {
			return "ERREUR DATE";
		}
	}

	// valeur texte (entites et CDATA decodes) de l'element ou de l'attribut
	private static String getString(XmlObject objetXml) {
		// An empty element gives "", not the caller's default.
		XmlCursor curseur = objetXml.newCursor();
		// finally disposes the cursor even when getTextValue throws, releasing the resources
		// XmlBeans holds for it.
		try {
			return curseur.getTextValue();
		} finally {
			curseur.dispose();
		}
	}

	private static String getAttributString(XmlObject objetXml, String champ) {
		return getString(getAttribut(objetXml, champ));
	}

	private static XmlObject[] getElements(XmlObject objetXml, String champ) {
		// Matches direct children in no namespace only, so deeper descendants with the same name
		// are ignored.
		return objetXml.selectChildren("", champ);
	}

	/**
	 * Only the first matching child is used; later duplicates are ignored. When GLS.estVide
	 * reports no match, the thrown message names the element.
	 */
	private static XmlObject getElement(XmlObject objetXml, String champ) throws Exception {
		XmlObject[] objetsXml = getElements(objetXml, champ);
		if (!GLS.estVide(objetsXml)) {
			return objetsXml[0];
		}
		throw new Exception("ERREUR RECUP CHAMP " + champ);
	}

	/**
	 * Any exception while locating or reading the element returns defaut, so callers cannot tell a
	 * missing element from one whose value equals the default.
	 */
	private static String getElementString(XmlObject objetXml, String champ, String defaut) {
		try {
			return getString(getElement(objetXml, champ));
		} catch (Exception e) {
			return defaut;
		}
	}

	/**
	 * Throwing form, for elements the import requires; the exception propagates and stops the
	 * whole import.
	 */
	private static String getElementString(XmlObject objetXml, String champ) throws Exception {
		return getString(getElement(objetXml, champ));
	}

	public static void main(String... strings) {
	}
}
