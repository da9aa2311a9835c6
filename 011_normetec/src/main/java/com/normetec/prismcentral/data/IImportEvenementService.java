/*
 * Declares event import from a file by uuid or from a partner list, plus road zone listing and
 * checking; extends Serializable and exposes two correspondence key constants.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismcentral.beans.Partenaire;

import java.io.Serializable;
import java.util.List;

public interface IImportEvenementService extends Serializable {
	
	static final String CLE_CORRES_DESCRIPTION = "description";
	
	static final String CLE_CORRES_CENTRE = "centre";
	
	boolean importEvenementsFichier(String uuid);

	String[] getZonesRoutiere();

	boolean importation(List<Partenaire> listePartenaire);

	boolean estZoneValide(String zone);

}
