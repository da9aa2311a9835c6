/*
 * Tests the deep-copy utility on an event whose nature value holds a text field value and an
 * integer field value. The copy must be a distinct object that carries the same reference id,
 * version, nature code and field values. Copying must also reach the field value list and the
 * field objects inside it. A separate case checks that copying null returns null.
 */
package com.normetec.deepcopyutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

public class DeepCopyTest {

	@Test
	public void copieUnEvenementAvecSesValeursDeChamps() {
		ValeurChampTexte texte = new ValeurChampTexte("commentaire");
		texte.setValeur("Chaussée glissante");
		ValeurChampEntier entier = new ValeurChampEntier("nbVehicules");
		entier.setValeur(3);
		ValeurNature valeurNature = new ValeurNature();
		valeurNature.setCode("accident");
		// The list is a mutable ArrayList copy of the fixed-size Arrays.asList view, so the copier
		// receives an ordinary list.
		valeurNature.setValeurs(new ArrayList<ValeurChamp>(Arrays.asList(texte, entier)));
		Evenement evenement = new Evenement(valeurNature);
		evenement.setIdReference("REF-1");
		evenement.setNumVersion(4);

		Evenement copie = DeepCopy.copy(evenement);

		assertNotSame(evenement, copie);
		assertEquals("REF-1", copie.getIdReference());
		assertEquals(4, copie.getNumVersion());
		assertEquals("accident", copie.getValeurNature().getCode());
		List<ValeurChamp> valeurs = copie.getValeurNature().getValeurs();
		// Checks that the list is a new instance, so copying went below the event and the nature
		// value.
		assertNotSame(valeurNature.getValeurs(), valeurs);
		assertEquals("Chaussée glissante", ((ValeurChampTexte) valeurs.get(0)).getValeur());
		assertEquals(3, ((ValeurChampEntier) valeurs.get(1)).getValeur());

		// La copie est indépendante de l'original
		texte.setValeur("modifié");
		// The copied field still holds the old text after the original was changed. This shows
		// each field value object was duplicated, not just the list that holds them.
		assertEquals("Chaussée glissante", ((ValeurChampTexte) valeurs.get(0)).getValeur());
	}

	/**
	 * Passing null must return null rather than throwing.
	 */
	@Test
	public void copieDeNullDonneNull() {
		assertNull(DeepCopy.copy(null));
	}
}
