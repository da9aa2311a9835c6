package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVHHisto;

import gls.geometry.Geometry;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.postgis.PGgeometry;

/**
 * JDBC access to reference data: road sections, circuit sections with their VH data, mail
 * recipients, component descriptions and label lookups. Every method opens its own connection and
 * closes it in finally.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

	private DAOFactory daoFactory;

	/**
	 * Reads every section of the given table, optionally filtered by centre name. The table name
	 * goes into the SQL as text, so the caller must supply it.
	 */
	private List<Troncon> getTronconsFromSchemaExploitation(String table, List<Centre> centres, boolean avecGeometry) {
		List<Troncon> troncons = new ArrayList<Troncon>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			String nomCentreSqlIn = "";
			// A null or empty list adds no WHERE clause, so every row of the table is read.
			if (centres != null && centres.size() > 0) {
				for (Centre centre : centres) {
					// Single quotes are doubled so that a name such as Val d'Oise stays one SQL
					// literal, 'Val d''Oise', inside the IN list built as text.
					nomCentreSqlIn += (nomCentreSqlIn.equals("") ? "" : ",") + "'"
							+ centre.getNom().replaceAll("'", "''") + "'";
				}
				nomCentreSqlIn = " WHERE centre IN (" + nomCentreSqlIn + ")";
			}
			String sql = "SELECT * FROM " + table + " " + nomCentreSqlIn;

			pstm = connection.prepareStatement(sql);
			rs = pstm.executeQuery();
			while (rs.next()) {

				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("oid"));
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("deptd"), ""));
				troncon.setAxe(rs.getString("axe"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("deptf"), ""));
				troncon.setPrDebut(rs.getInt("plod"));
				troncon.setPrFin(rs.getInt("plof"));
				troncon.setAbscissePrDebut(rs.getInt("absd"));
				troncon.setAbscissePrFin(rs.getInt("absf"));
				troncon.setCircuit(rs.getString("centre"));
				troncon.setClassification(rs.getString("niveau_exploitation"));
				troncon.setTronconId(rs.getString("chaussee"));

				// -1 marks a length that could not be read as an int.
				try {
					troncon.setLongueur(rs.getInt("longueur"));
				} catch (Exception e) {
					troncon.setLongueur(-1);
				}

				if (avecGeometry) {
					try {
						float coordonnees[][] = null;

						coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
						if (coordonnees != null) {

							// Row 0 holds the X values and row 1 the Y values. The first and last
							// indexes give the end points. An empty array throws here and lands in
							// the catch below.
							troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
							troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1],
									coordonnees[1][coordonnees[0].length - 1]));
							troncon.setX(coordonnees[0]);
							troncon.setY(coordonnees[1]);
						} else {
							troncon.setPointDebut(null);
							troncon.setPointFin(null);
							troncon.setX(null);
							troncon.setY(null);
						}
					} catch (Exception e) {
						troncon.setX(null);
						troncon.setY(null);
						troncon.setPointDebut(null);
						troncon.setPointFin(null);
						Log.error("ERREUR COORDONNEES TRONCONS", e);
					}
				}

				troncons.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return troncons;
	}

	@Override
	public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit, boolean sansCoordonnees) {
		List<BarreauVHHisto> liste = new ArrayList<BarreauVHHisto>();
		// The geometry is projected to EPSG 2154, which is in metres. It is simplified with a 10 m
		// tolerance, buffered by 20 m with 2 segments per quarter circle, and then returned in
		// WGS84.
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String mcig = " ,(SELECT u.nom FROM prism.utilisateur u,prism.mcig mcig WHERE u.id_utilisateur = mcig.id_utilisateur AND mcig_id = vh.donnees_vh_troncon.mcig_id) as mcig_utilisateur, (SELECT mcig.type_poste FROM prism.mcig mcig WHERE mcig_id = vh.donnees_vh_troncon.mcig_id) as mcig_type_poste ";
		String requete = "";
		// A circuit of -1 is treated the same as null.
		if (circuit != null && circuit != -1) {
			requete = "SELECT * " + (sansCoordonnees ? "" : buffer) + mcig + " FROM "
					+ "donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id"
					+ " AND donnees_metier.troncon_circuit_ext.idcircuit = ? "
					+" ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		} else if(GLS.estVide(delegation)) {
			// Without a circuit or a delegation, every circuit section is returned and no
			// parameter is bound.
			requete = "SELECT * " + (sansCoordonnees ? "" : buffer) + mcig + " FROM "
					+ "donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id"
					+" ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		}else {
			// The placeholders are, in order: delegation, centre if given, delegation, centre if
			// given. The binding below must follow the same order. Values are lowercased and
			// matched with LIKE, so they match exactly unless the caller includes wildcards. Rows
			// with a null or empty delegation or centre also match.
			requete = "SELECT * " + (sansCoordonnees ? "" : buffer) + mcig + " FROM "
					+ "donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id"
					+ " AND donnees_metier.troncon_circuit_ext.idcircuit IN "
					+ "(SELECT id FROM circuit c WHERE (lower(c.delegation) like ? OR delegation is null OR delegation = '') "
					+ (GLS.estVide(centre) ? "" : "AND (lower(centre) like ? OR centre is null OR centre = '')") + " ) "
					+ " AND (lower(delegation) like ? OR delegation is null OR delegation = '') "
					+ (GLS.estVide(centre) ? "" : "AND (lower(centre) like ? OR centre is null OR centre = '')")
					+"ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// These branches must stay in step with the ones that build the query, or the
			// placeholder count will not match.
			if (circuit != null && circuit != -1) {
				pstm.setInt(1, circuit);
			} else if (!GLS.estVide(delegation)) {
				int i = 1;
				pstm.setString(i++, delegation.toLowerCase());
				if (!GLS.estVide(centre)) {
					pstm.setString(i++, centre.toLowerCase());
				}
				pstm.setString(i++, delegation.toLowerCase());
				if (!GLS.estVide(centre)) {
					pstm.setString(i++, centre.toLowerCase());
				}
			}
			rs = pstm.executeQuery();
			Log.debug("getBarreauxVH : " + pstm.toString());
			while (rs.next()) {
				BarreauVHHisto troncon = new BarreauVHHisto();
				fabriqueTroncon(rs, troncon);
				ajoutTronconMcig(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	/**
	 * If any mcig column cannot be read, the mcig is cleared. A user or post type read before the
	 * failure is kept.
	 */
	private void ajoutTronconMcig(ResultSet rs, BarreauVHHisto troncon) {
		try {
			troncon.setMcig(rs.getString("mcig_id"));
			troncon.setUtilisateur(rs.getString("mcig_utilisateur"));
			troncon.setTypePoste(rs.getInt("mcig_type_poste"));
		} catch (Exception e) {
			troncon.setMcig(null);
		}
	}

	@Override
	public List<String> getSchemaAxes(Delegation delegation, Centre centre, String table) {
		List<String> axes = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			if (centre != null) {
				centre.getCode();
			}
			// The table name goes into the SQL as text.
			pstm = connection.prepareStatement("SELECT distinct(axe) FROM " + table + " tc  ORDER BY axe");
			rs = pstm.executeQuery();
			while (rs.next()) {
				String axe = rs.getString("axe");
				axes.add(axe);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return axes;
	}

	@Override
	public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idListeDestinataire) {
		HashMap<Integer, HashMap<String, Boolean>> mapDiffusion = new HashMap<Integer, HashMap<String, Boolean>>();
		// A non-positive list id returns an empty map without querying.
		if (idListeDestinataire <= 0) {
			return mapDiffusion;
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement("SELECT * FROM prism.lien_destinataire WHERE id_liste_destinataire_mail=?");
			pstm.setInt(1, idListeDestinataire);
			rs = pstm.executeQuery();
			while (rs.next()) {
				int idDest = rs.getInt("id_destinataire");
				HashMap<String, Boolean> map = new HashMap<String, Boolean>();
				map.put("creation_evt", rs.getBoolean("creation_evt"));
				map.put("modification_evt", rs.getBoolean("modification_evt"));
				map.put("cloture_evt", rs.getBoolean("cloture_evt"));
				map.put("traitement_evt", rs.getBoolean("traitement_evt"));
				// One entry per recipient. If a recipient appears more than once, the last row
				// read wins.
				mapDiffusion.put(idDest, map);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return mapDiffusion;
	}

	@Override
	public String getDescriptionComposant(String nomComposant) {
		// Returns an empty string when no component has that name.
		String retour = "";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("select definition from composant c where c.nom = ?");
			pstm.setString(1, nomComposant);
			rs = pstm.executeQuery();
			if (rs.next()) {
				retour = rs.getString("definition");
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	@Override
	public Troncon getSchemaRoutierTroncons(int codeTroncon) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		String table = "donnees_metier.schema_routier";
		boolean avecGeometry = true;
		try {
			connection = daoFactory.getConnection();

			String sql = "SELECT * FROM " + table + " WHERE oid = ?";

			pstm = connection.prepareStatement(sql);
			pstm.setInt(1, codeTroncon);
			rs = pstm.executeQuery();
			if (rs.next()) {

				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("oid"));
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("deptd"), ""));
				troncon.setAxe(rs.getString("axe"));
				// Unlike the list reader, there is no -1 fallback here, and a SQL NULL length
				// becomes 0.
				troncon.setLongueur(rs.getInt("longueur"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("deptf"), ""));
				troncon.setPrDebut(rs.getInt("plod"));
				troncon.setPrFin(rs.getInt("plof"));
				troncon.setAbscissePrDebut(rs.getInt("absd"));
				troncon.setAbscissePrFin(rs.getInt("absf"));
				rs.getString("centre");
				rs.getString("delegation");

				if (avecGeometry) {
					try {
						float coordonnees[][] = null;

						coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
						if (coordonnees != null) {

							troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
							troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1],
									coordonnees[1][coordonnees[0].length - 1]));
							troncon.setX(coordonnees[0]);
							troncon.setY(coordonnees[1]);
						} else {
							troncon.setPointDebut(null);
							troncon.setPointFin(null);
							troncon.setX(null);
							troncon.setY(null);
						}
					} catch (Exception e) {
						troncon.setX(null);
						troncon.setY(null);
						troncon.setPointDebut(null);
						troncon.setPointFin(null);
						Log.error("ERREUR COORDONNEES TRONCONS", e);
					}
				}
				return troncon;
			} else {
				// Returns null when no section has this oid.
				return null;
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public String getLibelleCorrespondance(String code) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Falls back to the code itself when no label row exists. A null label in an existing row
		// gives null.
		String retour = code;
		try {
			connection = daoFactory.getConnection();
			String sql = "SELECT * FROM libelle_correspondance WHERE id = ?";
			pstm = connection.prepareStatement(sql);
			pstm.setString(1, code);
			rs = pstm.executeQuery();
			if (rs.next()) {
				retour = rs.getString("libelle");
			} else {
				return retour;
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

}
