/*
 * Declares read access to published events, split into current and scheduled, the publication
 * dates, the configuration, and JSON views of each. The JSON methods come in overloads with and
 * without arguments, one version taking filters for natures and situation labels and another
 * taking the current DatePublication. Because the interface extends Serializable, every
 * implementation must be serializable too.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.Extension;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public interface IPublicationService extends Serializable {

	public abstract String getDerniereDatePublication();

	public abstract List<EvenementPublication> getEvenementsPubliesEnCours();

	public abstract List<EvenementPublication> getEvenementsPubliesPrevisonnels();

	public abstract Calendar getDatePublication();

	public abstract String getCoordonneesEvenementsJSON();

	public abstract String getDerniereDatePublicationJSON(DatePublication triggerCourant);

	public abstract String getDerniereDatePublicationJSON();

	public abstract String getEvenementsPubliesJSON(String ignoredNatures, String ignoredLibellesSitu);

	public abstract String getEvenementsPubliesJSON();

	public abstract String getConfigurationJSON();

	public abstract String getNaturesJSON();

	public abstract Extension getConfiguration();

}
