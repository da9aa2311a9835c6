/*
 * Declares the data access contract for partner records: listing them in full or by an integer
 * type, updating one partner against an iteration date, and selecting partners for event export
 * from a codes string.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.beans.Partenaire;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Extends Serializable, so every implementation is a Serializable type.
 */
public interface IPartenaireDAO extends Serializable{

	public List<Partenaire> getListePartenaire() throws SQLException;

	public List<Partenaire> getListePartenaire(int type) throws SQLException;
	
	public Partenaire getPartenaireSERPEVH() throws SQLException;
	
	public List<Partenaire> getListePartenaireSERPEVH() throws SQLException;

	public void miseAjourPartenaire(Partenaire partenaire, Date dateIterationCourante) throws SQLException;
	
	/**
	 * Unlike the other methods here, neither export lookup declares SQLException, so callers are
	 * not made to handle it.
	 */
	public List<Partenaire> getListePartenaireExportEvenement(String codes);

	public List<Partenaire> getListePartenaireExportEvenementAxione(String codes);
	
}
