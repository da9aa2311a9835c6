package com.normetec.prismcentral.export.partenaire.axione;

/**
 * Configuration de l'export Axione pour une ou plusieurs zones routières : noms des champs de la
 * nature qui portent l'état de chaque type d'équipement, et identité du déposant.
 */
public interface PartenaireAxioneIConfiguration {

	Iterable<String> zonesRoutieres();

	String champEtatPoteau();

	String champEtatCableAerien();

	String champEtatTrappePlaque();

	String champEtatArmoireTrottoir();

	String champEtatCoffretPoteauFacade();

	String champEtatShelterLocal();

	String champEtatCableSouterrain();

	String champDangerGrave();

	String champLocalisationTopologie();

	String dsp();

	String natureDeposant();

	String roleDeposant();

	String nomPrenomDeposant();

	String emailDeposant();

	String telephoneDeposant();
}
