/*
 * Round-trips bar records through XML. Two records are written to a temp file, read back with the
 * same parameter map, and compared position by position on the update date and fourteen text
 * attributes. Only the id, the status and the date differ between the two records.
 */
package com.normetec.export;

import static org.junit.Assert.assertEquals;

import com.normetec.export.reader.BarreauxReaderXML;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismcentral.beans.BarreauVH;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class BarreauxXMLTest {

	/**
	 * Only id, status and date are parameters, and every other attribute is fixed text, so a swap
	 * between records would show up only in those three.
	 */
	private static BarreauVH barreau(String id, String cch, long date) {
		BarreauVH b = new BarreauVH();
		b.setTronconID(id);
		b.setStatus(cch);
		b.setIdPatrouilleur("agent1");
		b.setCch2("C2");
		b.setCommentaire("Verglas localisé");
		b.setCommentaireInterne("vu à 6h");
		b.setEquipements("chaînes");
		b.setMeteo("neige");
		b.setTendanceCC("stable");
		b.setTraitement("salage");
		b.setEtatChaussee("glissante");
		b.setTemperature("-2");
		b.setVent("faible");
		b.setSens("1");
		b.setMajDate(new Date(date));
		return b;
	}

	@Test
	public void lesBarreauxEcritsSontRelusIdentiques() throws Exception {
		// The same parameter map goes to the writer and the reader, so both use the same field
		// setting.
		MapDescription parametres = MapDescription.parse("champId=IdTroncon");
		// The first timestamp ends in 250 milliseconds and the second in 000. Date equality below
		// therefore requires the XML format to keep milliseconds.
		List<BarreauVH> ecrits = Arrays.asList(barreau("RD10-1", "C3", 1420110245250L), barreau("RD10-2", "C1", 1420113845000L));
		// The temp file is removed when the JVM exits.
		File fichier = File.createTempFile("barreaux", ".xml");
		fichier.deleteOnExit();

		BarreauxWriterXML writer = new BarreauxWriterXML(parametres);
		// The document is built from the records before it is written to the path.
		writer.genererXML(ecrits);
		writer.writeXmlFile(fichier.getPath());
		List<BarreauVH> lus = new BarreauxReaderXML(parametres).lireXML(fichier.getPath());

		// Records are compared index by index, so the reader must keep the order in which they
		// were written.
		assertEquals(2, lus.size());
		for (int i = 0; i < 2; i++) {
			BarreauVH e = ecrits.get(i), l = lus.get(i);
			assertEquals(e.getMajDate(), l.getMajDate());
			assertEquals(Arrays.asList(e.getTronconID(), e.getStatus(), e.getIdPatrouilleur(), e.getCch2(), e.getCommentaire(),
					e.getCommentaireInterne(), e.getEquipements(), e.getMeteo(), e.getTendanceCC(), e.getTraitement(),
					e.getEtatChaussee(), e.getTemperature(), e.getVent(), e.getSens()),
					Arrays.asList(l.getTronconID(), l.getStatus(), l.getIdPatrouilleur(), l.getCch2(), l.getCommentaire(),
							l.getCommentaireInterne(), l.getEquipements(), l.getMeteo(), l.getTendanceCC(), l.getTraitement(),
							l.getEtatChaussee(), l.getTemperature(), l.getVent(), l.getSens()));
		}
	}
}
