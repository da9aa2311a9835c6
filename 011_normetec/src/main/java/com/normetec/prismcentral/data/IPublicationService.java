/*
 * Declares the serializable contract for a publication service. Most reads return ready-made
 * strings (JSON, an XML string or export text), and a few return beans, a Calendar or a map. The
 * void methods reload configuration, check the referential, or publish and unpublish external
 * events. Because it extends Serializable, every implementation must be serializable too.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.Extension;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface IPublicationService extends Serializable{

	String getDerniereDatePublication();

	List<EvenementPublication> getEvenementsPubliesEnCours();
	
	List<EvenementPublication> getEvenementsPubliesPrevisonnels();
	
	Calendar getDatePublication();
	
	String getCoordonneesEvenementsJSON();

	String getDerniereDatePublicationJSON(DatePublication p);

	String getDerniereDatePublicationJSON();

	String getEvenementsPubliesJSON(String branche, String parPages);

	/**
	 * Same as the two-string overload plus a sort argument.
	 */
	String getEvenementsPubliesJSON(String branche, String tri, String parPages);

	String getEvenementsPubliesJSON();

	String getConfigurationJSON();

	String getNaturesJSON();

	Map<String, Object> getConfigurationPublication();

	Extension getConfiguration();

	void rechargerConfiguration();

	String getBarreauxJSON(boolean sLight);

	String getBarreauxXMLString(String sCodeDepartement, String sCodeRegion);

	String getMessageSyntheseJSON();

	String getMessageAlerteJSON();

	String getEvenementsExport(Map filtres);

	String getPositionsExport(Map filtres);

	/**
	 * The caller supplies the ISuiviActiviteService used for the export along with the search
	 * criteria.
	 */
	String getMissionsExport(ISuiviActiviteService suiviActiviteService, Map search);
	
	void depublierTousEvenementsExternes();
	
	void depublierEvenementExterne(EvenementPublication e);
	
	void publierEvenementExterne(EvenementPublication e);
	
	void verifierReferentielMaj();
	
	
}
