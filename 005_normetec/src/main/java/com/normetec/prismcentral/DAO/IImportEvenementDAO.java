package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.BgBDDConfig;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public interface IImportEvenementDAO {

	public Map<String, String> getCorrespondance(String cle);
	
	public List<BgBDDConfig> getCorresBgBDDConfig();
	
	/**
	 * Reads through the caller's Connection, selected by a BgBDDConfig and the last synchronisation time.
	 */
	public List<Evenement> getEvenements(Connection connection, BgBDDConfig config, long derniereSynchro);

}
