package com.normetec.prismandroid.service.saleuse.parseur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normetec.prismandroid.model.DonneesSaleuse;

import org.junit.Test;

public class SaleuseParserFactoryTest {

	@Test
	public void lesTramesDeSaleuseEtDeThermosondeSontLues() {
		// Kupper Weisser : champs de largeur fixe après le caractère de début de trame
		String trame = String.format("*%7s%7s%7s%6s%7s%7s%7s%6s", "15", "30", "0", "6.5", "45", "12.5", "8.0", "-2.5");
		DonneesSaleuse kw = SaleuseParserFactory.parserForSaleuse(SaleuseParserFactory.SALEUSE_KUPPER_WEISSER).parse(trame);
		assertEquals(15, kw.getDebitSel());
		assertEquals(30, kw.getDebitSaumure());
		assertEquals(6.5f, kw.getLargeurTravail(), 0f);
		assertEquals(45, kw.getVitesseCamion());
		assertEquals(8.0f, kw.getKmSale(), 0f);
		assertEquals(-2.5f, kw.getTemperatureAir(), 0f);

		// KMTECH : valeurs hexadécimales en dixièmes
		DonneesSaleuse km = SaleuseParserFactory.parserForSaleuse(SaleuseParserFactory.SALEUSE_KMTECH).parse("$ASALV2;96;3C;0;1;0;0*5A");
		assertEquals(15, km.getDebitSel());
		assertEquals(6.0f, km.getLargeurTravail(), 0f);
		assertEquals(1, km.getEmbrayageSaleuse());

		// Thermosondes : dixièmes décalés de 100 degrés, "ffff" = mesure en erreur
		DonneesSaleuse t = ThermosondeParserFactory.parserForThermosonde(ThermosondeParserFactory.THERMOSONDE_KMTECH).parse("$TEMP;3DE;41A;5DC;3D4;0*00");
		assertEquals(-1.0f, t.getTemperatureSol(), 0f);
		assertEquals(5.0f, t.getTemperatureAir(), 0f);
		assertEquals(50.0f, t.getTauxHumidite(), 0f);
		DonneesSaleuse le = ThermosondeParserFactory.parserForThermosonde(ThermosondeParserFactory.THERMOSONDE_KMSIME_LE).parse("$T;3DE;ffff;5DC;3D4*00");
		assertEquals(-1000f, le.getTemperatureSol(), 0f); // valeurs remises à zéro (init)
	}

	@Test
	public void uneTrameKupperWeisserTronqueeNEstPasLue() {
		// trame coupée après la vitesse du camion : pas de relevé à zéro pris pour une mesure
		String trame = String.format("*%7s%7s%7s%6s%7s", "15", "30", "0", "6.5", "45");
		assertNull(SaleuseParserFactory.parserForSaleuse(SaleuseParserFactory.SALEUSE_KUPPER_WEISSER).parse(trame));
	}
}
