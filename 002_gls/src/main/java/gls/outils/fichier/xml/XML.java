/*
 * Checks an XML file against an XSD schema with the standard validation API and collects the
 * messages instead of stopping at the first one. The File overload does the work, the String
 * overload wraps both paths in File objects, and validerFichierXML turns a non-empty list into one
 * exception.
 */
package gls.outils.fichier.xml;

import java.io.File;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Validation de fichiers XML par un schema XSD.
 */
public class XML {

	/**
	 * @return les erreurs de validation du fichier, vide s'il est valide
	 */
	public static Vector<String> validateXML(File fichierXML, File fichierXSD) throws Exception {
		final Vector<String> erreurs = new Vector<String>();
		Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(fichierXSD)
				.newValidator();
		// Warnings are ignored; each error and fatal error is stored as "ligne N : message"
		// instead of being thrown.
		validator.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) {
			}

			public void error(SAXParseException e) {
				erreurs.add("ligne " + e.getLineNumber() + " : " + e.getMessage());
			}

			public void fatalError(SAXParseException e) {
				erreurs.add("ligne " + e.getLineNumber() + " : " + e.getMessage());
			}
		});
		validator.validate(new StreamSource(fichierXML));
		return erreurs;
	}

	public static Vector<String> validateXML(String fichierXML, String fichierXSD) throws Exception {
		return validateXML(new File(fichierXML), new File(fichierXSD));
	}

	/**
	 * Leve une exception listant les erreurs si le fichier n'est pas valide.
	 */
	public static void validerFichierXML(String fichierXML, String fichierXSD) throws Exception {
		Vector<String> erreurs = validateXML(fichierXML, fichierXSD);
		// The messages are joined with " / ", so two errors give "ligne 3 : a / ligne 9 : b".
		if (!erreurs.isEmpty())
			throw new Exception("LE FICHIER " + fichierXML + " N'EST PAS VALIDE : " + String.join(" / ", erreurs));
	}
}
