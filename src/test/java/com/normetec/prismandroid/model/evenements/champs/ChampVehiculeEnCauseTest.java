package com.normetec.prismandroid.model.evenements.champs;

import static org.junit.Assert.assertEquals;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;

import org.junit.Test;

public class ChampVehiculeEnCauseTest {

	/** La valeur écrite en base se relit, catégories récentes comprises */
	@Test
	public void valeurEcriteSeRelit() {
		ChampVehiculeEnCause champ = new ChampVehiculeEnCause("vec");
		ValeurChampVehiculeEnCause v = new ValeurChampVehiculeEnCause("vec");
		v.setVl(2);
		v.setVtc(1);
		v.setAnimaux(3);
		String texte = champ.valueOf(v).get(0)[1];

		ValeurChampVehiculeEnCause lu = (ValeurChampVehiculeEnCause) champ.parseValeur(texte);
		assertEquals(2, lu.getVl());
		assertEquals(1, lu.getVtc());
		assertEquals(3, lu.getAnimaux());
		assertEquals(0, lu.getPl());
	}

	/** L'ancienne forme à six nombres (vl, pl, tc, vélo, tmd, autres) reste lue */
	@Test
	public void ancienneFormeSixNombres() {
		ValeurChampVehiculeEnCause lu = (ValeurChampVehiculeEnCause) new ChampVehiculeEnCause("vec")
				.parseValeur("VL 1,PL 2,TC 0,Vélo 0,TMD 4,Autres 5");
		assertEquals(1, lu.getVl());
		assertEquals(2, lu.getPl());
		assertEquals(4, lu.getTmd());
		assertEquals(5, lu.getAutres());
	}
}
