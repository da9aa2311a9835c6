package com.normetec.prismandroid.model;

/**
 * Utilisateur vu par le modèle commun (tablette et central)
 */
public interface IUtilisateur {

	String getCode();

	String getNom();

	String getDelegation();

	String getCentre();
}
