package com.normetec.prismcentral.onedrive;

import java.util.Map;

/**
 * Facette createdBy d'un élément Graph : identité (displayName, email, id) de l'auteur.
 */
public class CreatedBy {

	public Map<String, String> user;
}
