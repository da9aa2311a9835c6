/*
 * Builds one tablet synchronization record and round-trips it through Java serialization. The
 * record is a DonneesSynchro with its log entry and vehicle data, a three-point trace plus
 * spreader readings. It also holds one validated zone, a parameter map, a stop type and a flag.
 * The object is written with ObjectOutputStream into a byte array and read back with
 * ObjectInputStream. The assertions then check a field from each part of the graph. Any referenced
 * object that is not serializable would make writeObject throw, and the test would fail before any
 * assertion.
 */
package com.normetec.prismandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Une synchro de la tablette, sérialisée comme dans le fichier envoyé, se relit entière. */
public class DonneesSynchroTest {

	@Test
	public void serialisationEtRelecture() throws Exception {
		MainCourante mc = new MainCourante();
		mc.setId("mc-1734400000000-12");
		mc.setCodeUtilisateur("agent1");
		mc.setCodeVehicule("V12");
		mc.setCodeModuleMetier(1);
		mc.setDateDebut(1734400000000L);

		List<Position> trace = new ArrayList<Position>();
		for (int i = 0; i < 3; i++) {
			// Each point shifts x and the date by i, so point 1 has x 700001f and date
			// 1734400001000, the values checked after reading.
			Position p = new Position(700000f + i, 6500000f + i);
			p.setDate(1734400000000L + i * 1000);
			trace.add(p);
		}
		DonneesSaleuse saleuse = new DonneesSaleuse();
		// The ground temperature is never set in this test, yet it is expected to read back as
		// DonneesSaleuse.NON_RECU after this call.
		saleuse.init();
		saleuse.setDebitSel(15);
		DonneesSynchro.DonneesVH vh = new DonneesSynchro.DonneesVH();
		vh.setCc("C1");
		vh.setPositions(trace);
		vh.setDonneeSaleuse(saleuse);

		ZoneSensible zone = new ZoneSensible();
		zone.setId("z1");
		Map<ZoneSensible, Long> zones = new HashMap<ZoneSensible, Long>();
		zones.put(zone, 1734400005000L);

		DonneesSynchro d = new DonneesSynchro();
		d.setMainCourrante(mc);
		// The current position is the same object as the third trace point. Java serialization
		// writes a shared reference once per stream, which is why assertSame holds after reading.
		d.setPosition(trace.get(2));
		d.setDate(1734400002000L);
		d.setTypeArret(TypeArret.standby);
		d.setVh(vh);
		d.setZonesValidees(zones);
		// Collections.singletonMap returns a serializable map, so the parameters can go through
		// the stream.
		d.setParametres(Collections.singletonMap("kilometrage", "12345"));
		d.setNouvellePatrouille(true);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources flushes its buffer before out.toByteArray() is
		// read.
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(d);
		}
		DonneesSynchro lu;
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray()))) {
			lu = (DonneesSynchro) ois.readObject();
		}

		assertEquals("mc-1734400000000-12", lu.getMainCourrante().getId());
		assertEquals("V12", lu.getMainCourrante().getCodeVehicule());
		assertEquals(1, lu.getMainCourrante().getCodeModuleMetier());
		assertEquals(3, lu.getVh().getPositions().size());
		assertEquals(700001f, lu.getVh().getPositions().get(1).getX(), 0f);
		assertEquals(1734400001000L, lu.getVh().getPositions().get(1).getDate());
		// la position courante reste la même instance que le dernier point de la trace
		assertSame(lu.getVh().getPositions().get(2), lu.getPosition());
		assertEquals(15, lu.getVh().getDonneeSaleuse().getDebitSel());
		assertEquals(DonneesSaleuse.NON_RECU, lu.getVh().getDonneeSaleuse().getTemperatureSol(), 0f);
		// Enum constants deserialize to the existing constant, so identity and not just equality
		// holds.
		assertSame(TypeArret.standby, lu.getTypeArret());
		// The map holds one entry, so the iterator's first key is the validated zone.
		assertEquals("z1", lu.getZonesValidees().keySet().iterator().next().getId());
		assertEquals("12345", lu.getParametres().get("kilometrage"));
		assertEquals(true, lu.isNouvellePatrouille());
	}
}
