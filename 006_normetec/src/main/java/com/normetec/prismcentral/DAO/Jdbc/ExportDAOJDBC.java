/*
 * Reads the export definitions in prism.nature_export for the road zone named by the
 * "zoneroutiere" configuration key. Four lookups are offered: all definitions grouped by nature
 * code, those for one nature, the first one for a nature and format, and those shared by every
 * code in a list. The formats column is a semicolon-separated string, and every lookup returns it
 * as a list of upper-case entries. Each method opens its own connection, wraps SQLException in
 * DAOException and closes its resources in finally.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportDAOJDBC implements IExportDAO {

	private DAOFactory daoFactory;

	private static final String SQL_GETNATURESEXPORT = "SELECT code, document, formats, type FROM prism.nature_export WHERE zone_routiere = ?";

	private static final String SQL_GETNATURESEXPORTPARCODE = "SELECT code, document, formats, type FROM prism.nature_export WHERE zone_routiere = ? AND code = ?";

	/**
	 * Groups rows by (document, formats, type) and counts how many of the requested codes carry
	 * each group. getNatureExport uses this count to keep only the groups that every code shares.
	 */
	private static final String SQL_GETNATURESEXPORTPARCODES = "SELECT COUNT(code) as nb, document, formats, type FROM prism.nature_export WHERE zone_routiere = ? AND code = ANY(?) GROUP BY document, formats, type;";

	private static final String SQL_GETNATURESEXPORTPARCODEETFORMAT = "SELECT code, document, formats, type, titre, champs FROM prism.nature_export WHERE zone_routiere = ? AND code = ? AND UPPER(formats) LIKE UPPER(?)";

	public ExportDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	@Override
	public Map<String, List<NatureExport>> getNaturesExport() {

		// Connexion à la base de données
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Maps each code to all of its export definitions, in the order the rows arrive.
		Map<String, List<NatureExport>> retour = new HashMap<String, List<NatureExport>>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GETNATURESEXPORT);
			pstm.setString(1, ConfigurationFactory.getInstance()
					.get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				String code = rs.getString("code");
				String document = rs.getString("document");
				String formats = rs.getString("formats");
				String type = rs.getString("type");
				NatureExport natureExport = new NatureExport(code, document,
						Arrays.asList(formats.toUpperCase().split(";")), type);
				List<NatureExport> listeNature = new ArrayList<NatureExport>();
				// Reuses the list already stored for this code. Otherwise the new list is stored,
				// so several rows with the same code build up in one entry.
				if (retour.get(code) != null) {
					listeNature = retour.get(code);
				}
				listeNature.add(natureExport);
				retour.put(code, listeNature);
			}
			return retour;
		} catch (SQLException e1) {
			throw new DAOException(e1);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<NatureExport> getNaturesExport(Nature nature) {

		// Connexion à la base de données
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<NatureExport> retour = new ArrayList<NatureExport>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GETNATURESEXPORTPARCODE);
			pstm.setString(1, ConfigurationFactory.getInstance()
					.get("zoneroutiere"));
			// Only the nature's code is used to filter the rows.
			pstm.setString(2, nature.getCode());
			rs = pstm.executeQuery();
			while (rs.next()) {
				String code = rs.getString("code");
				String document = rs.getString("document");
				String formats = rs.getString("formats");
				String type = rs.getString("type");
				NatureExport natureExport = new NatureExport(code, document,
						Arrays.asList(formats.toUpperCase().split(";")), type);
				retour.add(natureExport);
			}
			return retour;
		} catch (SQLException e1) {
			throw new DAOException(e1);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public NatureExport getNaturesExport(String nature, String format) {
		// Connexion à la base de données
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		NatureExport retour = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement(SQL_GETNATURESEXPORTPARCODEETFORMAT);
			pstm.setString(1, ConfigurationFactory.getInstance()
					.get("zoneroutiere"));
			pstm.setString(2, nature);
			// This is a substring match that ignores case. For example, "CS" also matches "csv;pdf".
			pstm.setString(3, "%" + format + "%");
			rs = pstm.executeQuery();
			// Only the first matching row is read. The query has no ORDER BY, so when several rows
			// match, which one is returned is not fixed. The method returns null when no row
			// matches.
			if (rs.next()) {
				String code = rs.getString("code");
				String document = rs.getString("document");
				String formats = rs.getString("formats");
				String type = rs.getString("type");
				String titre = rs.getString("titre");
				String champs = rs.getString("champs");
				retour = new NatureExport(code, document,
						Arrays.asList(formats.toUpperCase().split(";")), type,
						titre, champs);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	@Override
	public List<NatureExport> getNatureExport(List<String> natures) {
		// Connexion à la base de données
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<NatureExport> retour = new ArrayList<NatureExport>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GETNATURESEXPORTPARCODES);
			pstm.setString(1, ConfigurationFactory.getInstance()
					.get("zoneroutiere"));
			// Binds the codes as a text array so that code = ANY(?) can match all of them in a
			// single query.
			Array codesArray = connection.createArrayOf("text",
					natures.toArray());
			pstm.setArray(2, codesArray);
			rs = pstm.executeQuery();
			while (rs.next()) {
				int nb = rs.getInt("nb");
				String document = rs.getString("document");
				String formats = rs.getString("formats");
				String type = rs.getString("type");
				// L'export est affiché si (et seulement si) il est commun à tous les codes
				if (nb == natures.size()) {
					// The code is left as "" because the definition covers all of the requested
					// codes and not just one.
					NatureExport natureExport = new NatureExport("", document,
							Arrays.asList(formats.toUpperCase().split(";")),
							type);
					retour.add(natureExport);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

}
