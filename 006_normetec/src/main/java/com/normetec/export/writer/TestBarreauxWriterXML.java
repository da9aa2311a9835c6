/*
 * Round-trips the sample file through the reader and the writer. The first test checks that
 * genererXML followed by getXmlString yields a non-empty string. The second assembles VH, DIR and
 * District by hand from the builders' unattached elements, writes the tree to disk and validates
 * the file against an XSD.
 */
package com.normetec.export.writer;

import com.normetec.export.reader.BarreauxReaderXML;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.test.TestWithLog4j;

import gls.outils.fichier.xml.XML;

import java.util.List;

import org.jdom2.Element;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestBarreauxWriterXML extends TestWithLog4j {

	@Before
	public void before() {
	}

	@Test
	public void testBarreauxWriterXML() {
		List<BarreauVH> listeBarreauVH = new BarreauxReaderXML().lireXML("test/Total_04052015_140001.xml");
		BarreauxWriterXML barreaux = new BarreauxWriterXML();
		barreaux.genererXML(listeBarreauVH);
		String xml = barreaux.getXmlString();

		Assert.assertTrue(xml != null);
		Assert.assertTrue(xml.length() > 0);
	}

	@Test
	public void testBarreauxWriterXMLSerpeVH() {
		List<BarreauVH> listeBarreauVH = new BarreauxReaderXML().lireXML("test/Total_04052015_140001.xml");
		BarreauxWriterXML barreaux = new BarreauxWriterXML();

		Element racine = barreaux.genererXMLSerpeVH();
		Element dir = barreaux.genererXMLDirSerpeVH("dirmc", "Les conditions de circulation sont normales.\nLes chaussées sont sèches à partiellement humides.\nBrouillard parfois dense...\nADAPTEZ VOTRE VITESSE\nSOYEZ PRUDENTS - BONNE ROUTE");
		racine.addContent(dir);
		dir.addContent(barreaux.genererXMLCentreSerpeVH("centre", listeBarreauVH));

		// writeXmlFile only logs IO errors, so a failed write shows up only when validation reads
		// the file.
		barreaux.writeXmlFile("test/test.xml");

		// Any exception from validation, whether an invalid document or a missing file, fails the
		// test.
		try {
			XML.validerFichierXML("test/test.xml", "test/viabilite_hivernale_donnees-101117.xsd");
		} catch (Exception e) {
			Assert.assertTrue(false);
		}

		// Reached only when validation threw nothing.
		Assert.assertTrue(true);
	}
}
