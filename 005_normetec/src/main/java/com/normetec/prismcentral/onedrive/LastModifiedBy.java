package com.normetec.prismcentral.onedrive;

import java.util.Map;

/**
 * Facette lastModifiedBy d'un élément Graph : identité (displayName, email, id) du dernier modificateur.
 */
public class LastModifiedBy {

	public Map<String, String> user;
}
