/*
 * Declares data access for exports: it looks up NatureExport settings by nature, by a list of
 * natures or by label, fetches Apache POI conversion data for an xls file, and reads intervention
 * details for one event. It also builds an agent intervention summary over a Timestamp range with
 * three name arguments.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismcentral.beans.InformationInterventionBean;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;

import java.sql.Timestamp;
import java.util.List;

public interface IExportDAO {

	/**
	 * The single-nature overload returns every matching entry, while the overload below narrows
	 * the result to one entry for the given data type.
	 */
	public List<NatureExport> getNaturesExport(Nature nature);
	public NatureExport getNaturesExport(Nature nature,String typeDonnee);
	public List<NatureExport> getNatureExport(List<Nature> natures);
	public NatureExport getNatureExport(String libelleNature, String natureASCoupure);
	public ApachePoiConvert getApachePoiConvert(String fichierXls);


	/**
	 * Re charge depuis la bdd des informations à partir du fichier de configuration.
	 */
	public void update();
	public List<InformationInterventionBean> getInformationIntervention(
			Evenement evt);
	/**
	 * Same lookup as above, keyed by event id instead of an Evenement object.
	 */
	public List<InformationInterventionBean> getInformationIntervention(int idEvt);
	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(
			Timestamp debut, Timestamp fin, String debutNomAgent,
			String finNomEquipe, String nomService);

}
