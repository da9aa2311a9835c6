/*
 * Builds two sample MCE documents in memory with JAXB-bound classes. It writes each one as
 * indented XML, first to standard output and then to a file in the working directory. main
 * assembles the vehicle document itself and takes the road-section document from
 * generateMceTroncons; every java.util.Date passes through convertDatetoXMLDate on the way. Each
 * file is written under a .tmp name and then renamed to .xml. Both names come from
 * generateFileName, using the data kind and the current time.
 */
package com.normetec.prism.webservices.mce.vh;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class TestXML {

	private static String FOURNISSEUR = "MCE_GEOLOC";
	private static String DATA_VEHICULES = "vehicules";
	private static String DATA_TRONCONS = "troncons";
	private static String EXT_FILE_TMP = ".tmp";
	private static String EXT_FILE_XML = ".xml";

	/**
	 * Builds MCE_GEOLOC_<kind>_<timestamp> with no extension. The kind is "vehicules" when
	 * bVehicule is true and "troncons" otherwise, and the caller appends .tmp or .xml.
	 */
	private static String generateFileName(boolean bVehicule, Date horodate) {
		StringBuffer sb = new StringBuffer();
		// Gives twelve digits in the JVM default time zone: two each for year, month, day, hour on
		// a 24-hour clock, minute and second. Two names built within the same second are therefore
		// identical.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		sb.append(FOURNISSEUR);
		sb.append("_");
		if (bVehicule) {
			sb.append(DATA_VEHICULES);
		} else {
			sb.append(DATA_TRONCONS);
		}
		sb.append("_");
		sb.append(sdf.format(horodate));
		return sb.toString();
	}

	//Conversion de date util.Date en XMLGregorianCalendar
	private static XMLGregorianCalendar convertDatetoXMLDate(Date date) throws DatatypeConfigurationException {

		// The calendar takes the JVM default time zone, so the XML value carries that zone's
		// offset. A DatatypeFactory is obtained on every call, and failure to create one reaches
		// the caller as DatatypeConfigurationException.
		GregorianCalendar gregory = new GregorianCalendar();
		gregory.setTime(date);
		XMLGregorianCalendar calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(gregory);

		return calendar;
	}

	/**
	 * Returns an MCE whose vh part holds two road sections that share axis, reference points,
	 * coordinates, length and time window. They differ only in state, driving condition and the
	 * two boolean flags. Nothing is written here; main wraps and marshals the result.
	 */
	public static MCE generateMceTroncons() throws DatatypeConfigurationException {

		ObjectFactory factory = new ObjectFactory();
		MCE mce = factory.createMCE();
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, so 11
		// means the twelfth month. The fields are read in the JVM default zone.
		mce.setDate(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 12, 28, 0)));

		VH vh = new VH();
		mce.setVh(vh);

		List<TronconVH> listeTroncons = vh.getTronconVH();

		// trongon 1
		TronconVH tronconVh = new TronconVH();
		// The section is added to the list before its fields are set. This works because the list
		// holds the object reference, so later setter calls still reach the marshalled tree.
		listeTroncons.add(tronconVh);
		tronconVh.setId("tr_1");
		tronconVh.setEtat(EtatTronconVHEnum.ENCOURS);

		DateDebutFin dateDebutFin = new DateDebutFin();
		dateDebutFin.setDebut(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 8, 0, 0)));
		dateDebutFin.setFin(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 15, 0, 0)));
		tronconVh.setDates(dateDebutFin);

		LocalisationTronconVH localisationTronconVH = new LocalisationTronconVH();
		tronconVh.setLocalisation(localisationTronconVH);
		localisationTronconVH.setAxe("D1091");

		PR pr = new PR();
		// A PR pairs a reference-point number with an abscissa. Here the section runs from point
		// 34 at abscissa 0 to point 35 at abscissa 450.
		localisationTronconVH.setPrDebut(pr);
		pr.setPR(BigInteger.valueOf(34));
		pr.setAbscisse(BigInteger.valueOf(0));

		// The end point needs a new PR object. Reusing the first one would make prDebut and prFin
		// the same object, and the end values would overwrite the start.
		pr = new PR();
		localisationTronconVH.setPrFin(pr);
		pr.setPR(BigInteger.valueOf(35));
		pr.setAbscisse(BigInteger.valueOf(450));

		ListePoints listePoints = new ListePoints();
		localisationTronconVH.setPoints(listePoints);
		List<Coordonnees> listeCoord = listePoints.getCoordonnees();
		Coordonnees coordonnees = new Coordonnees();
		coordonnees.setX(3214);
		coordonnees.setY(43242);
		listeCoord.add(coordonnees);
		coordonnees = new Coordonnees();
		coordonnees.setX(3214);
		coordonnees.setY(235423);
		listeCoord.add(coordonnees);

		localisationTronconVH.setLongueur(1500);
		tronconVh.setConditionsConduite(ConditionsConduiteEnum.C3);
		tronconVh.setVerglas(true);
		tronconVh.setDeneigement(true);

		// trongon 2
		tronconVh = new TronconVH();
		listeTroncons.add(tronconVh);
		// The second section copies the first one's geometry and dates but is TERMINE, with
		// condition C1 and both flags false, so the output holds one ongoing and one finished
		// section.
		tronconVh.setId("tr_2");
		tronconVh.setEtat(EtatTronconVHEnum.TERMINE);

		dateDebutFin = new DateDebutFin();
		dateDebutFin.setDebut(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 8, 0, 0)));
		dateDebutFin.setFin(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 15, 0, 0)));
		tronconVh.setDates(dateDebutFin);

		localisationTronconVH = new LocalisationTronconVH();
		tronconVh.setLocalisation(localisationTronconVH);
		localisationTronconVH.setAxe("D1091");

		pr = new PR();
		localisationTronconVH.setPrDebut(pr);
		pr.setPR(BigInteger.valueOf(34));
		pr.setAbscisse(BigInteger.valueOf(0));

		pr = new PR();
		localisationTronconVH.setPrFin(pr);
		pr.setPR(BigInteger.valueOf(35));
		pr.setAbscisse(BigInteger.valueOf(450));

		listePoints = new ListePoints();
		localisationTronconVH.setPoints(listePoints);
		listeCoord = listePoints.getCoordonnees();
		coordonnees = new Coordonnees();
		coordonnees.setX(3214);
		coordonnees.setY(43242);
		listeCoord.add(coordonnees);
		coordonnees = new Coordonnees();
		coordonnees.setX(3214);
		coordonnees.setY(235423);
		listeCoord.add(coordonnees);

		localisationTronconVH.setLongueur(1500);
		tronconVh.setConditionsConduite(ConditionsConduiteEnum.C1);
		tronconVh.setVerglas(false);
		tronconVh.setDeneigement(false);

		return mce;
	}

	/**
	 * Writes the vehicle document first and the road-section document second. Any JAXB or calendar
	 * failure propagates and ends the program.
	 */
	public static void main(String[] args) throws JAXBException, DatatypeConfigurationException {

		// Generate XML _vehicules
		ObjectFactory factory = new ObjectFactory();
		MCE mce = factory.createMCE();
		mce.setDate(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 12, 28, 0)));

		ListeVehicules listeVehicules = new ListeVehicules();
		mce.setVehicules(listeVehicules);

		// Vehicule 1
		ListeVehicules.Vehicule vehicule = new ListeVehicules.Vehicule();
		listeVehicules.getVehicule().add(vehicule);

		vehicule.setDate(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 12, 29, 0)));
		vehicule.setCodeVehicule("12");

		Vehicule.Patrouille patrouille = new Vehicule.Patrouille();
		vehicule.setPatrouille(patrouille);
		patrouille.setId("123");
		patrouille.setActif(true);
		patrouille.setType(TypePatrouilleEnum.EIMS);
		patrouille.setCircuit(BigInteger.valueOf(1));
		patrouille.setEquipier("Equipier1");
		// Each patrol gets its own DateDebutFin, so the two vehicles' windows stay independent.
		DateDebutFin dateDebutFin = new DateDebutFin();
		dateDebutFin.setDebut(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 8, 0, 0)));
		dateDebutFin.setFin(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 15, 0, 0)));
		patrouille.setDates(dateDebutFin);

		PositionVehicule positionVehicule = new PositionVehicule();
		vehicule.setPosition(positionVehicule);

		Coordonnees coordonnees = new Coordonnees();
		positionVehicule.setCoordonnees(coordonnees);
		coordonnees.setX(31242);
		coordonnees.setY(454432);

		positionVehicule.setActif(true);
		positionVehicule.setAxe("D1091");

		PR pr = new PR();
		positionVehicule.setPr(pr);
		pr.setPR(BigInteger.valueOf(10));
		pr.setAbscisse(BigInteger.valueOf(520));

		positionVehicule.setAltitude(1800);

		// The first vehicle fills every sensor field, while the second sets only kilometres
		// travelled. The output therefore contains one complete and one sparse sensor block.
		Capteurs capteurs = new Capteurs();
		capteurs.setDebitSel(BigInteger.valueOf(12));
		capteurs.setDebitSaumure(BigInteger.valueOf(15));
		capteurs.setLargeurTravail(1.5f);
		capteurs.setVitesse(BigInteger.valueOf(50));
		capteurs.setKmParcourus(34);
		capteurs.setKmSales(23);
		capteurs.setLameBasse(true);
		vehicule.setCapteurs(capteurs);

		Meteo meteo = new Meteo();
		vehicule.setMeteo(meteo);
		meteo.setHumidite(25f);
		meteo.setTempAir(-3f);
		meteo.setTempSol(0f);

		// Vehicule 2
		vehicule = new ListeVehicules.Vehicule();
		listeVehicules.getVehicule().add(vehicule);

		vehicule.setDate(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 12, 28, 0)));
		vehicule.setCodeVehicule("23");

		patrouille = new Vehicule.Patrouille();
		vehicule.setPatrouille(patrouille);
		patrouille.setId("1523");
		patrouille.setActif(true);
		patrouille.setType(TypePatrouilleEnum.VH);
		patrouille.setCircuit(BigInteger.valueOf(1));
		patrouille.setEquipier("Equipier2");
		dateDebutFin = new DateDebutFin();
		dateDebutFin.setDebut(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 9, 28, 0)));
		dateDebutFin.setFin(convertDatetoXMLDate(new Date(2011 - 1900, 11, 17, 14, 28, 0)));
		patrouille.setDates(dateDebutFin);

		positionVehicule = new PositionVehicule();
		vehicule.setPosition(positionVehicule);

		coordonnees = new Coordonnees();
		positionVehicule.setCoordonnees(coordonnees);
		coordonnees.setX(31242);
		coordonnees.setY(454432);

		positionVehicule.setActif(false);

		positionVehicule.setAxe("D1091");
		positionVehicule.setAltitude(1800);

		capteurs = new Capteurs();
		capteurs.setKmParcourus(20);
		vehicule.setCapteurs(capteurs);

		// Marshaling et generation du fichier
		JAXBContext context = JAXBContext.newInstance("com.normetec.prism.webservices.mce.vh");
		// The context is built from the package name, so that package must hold the bound classes'
		// ObjectFactory; one context serves both documents. The ObjectFactory wraps the MCE in a
		// JAXBElement that supplies the root element name.
		JAXBElement<MCE> element = factory.createMCE(mce);
		Marshaller marshaller = context.createMarshaller();
		// Without this property the marshaller writes the XML unindented.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		marshaller.marshal(element, System.out);
		// The timestamp in the name is the time of writing, not the document's own date.
		File fileTmp = new File(generateFileName(true, new Date()) + EXT_FILE_TMP);
		File fileXml = new File(generateFileName(true, new Date()) + EXT_FILE_XML);

		// The document is written completely under the .tmp name before the rename, so the .xml
		// name appears only after marshalling has finished.
		marshaller.marshal(element, fileTmp);
		fileTmp.renameTo(fileXml);

		// Generate XML_troncons
		element = factory.createMCE(generateMceTroncons());
		// A fresh marshaller with the same formatting writes the road-section document built by
		// generateMceTroncons.
		marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		marshaller.marshal(element, System.out);
		fileTmp = new File(generateFileName(false, new Date()) + EXT_FILE_TMP);
		fileXml = new File(generateFileName(false, new Date()) + EXT_FILE_XML);

		marshaller.marshal(element, fileTmp);
		fileTmp.renameTo(fileXml);
	}
}
