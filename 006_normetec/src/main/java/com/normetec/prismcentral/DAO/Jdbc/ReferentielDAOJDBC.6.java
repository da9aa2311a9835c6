/*
 * Reads and updates road reference data for the configured road zone through JDBC connections
 * taken from a DAOFactory. It covers communes with their delegations and bounding boxes,
 * reformulation values, NiveauService rows, ModuleMetier entries and road-section records joined
 * with their VH rows. Commune and reformulation data are loaded on first request into instance
 * fields and kept for the life of the object, with a null field meaning not loaded yet. Every
 * section query builds its BarreauVH objects through fabriqueTroncon, which tolerates missing
 * columns. Updates write the section row, then its VH row, on one connection, then record a
 * publication-date change.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import gls.outils.Util;
import gls.outils.sql.SQL;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReferentielDAOJDBC implements IReferentielDAO {

	/**
	 * Source of a fresh connection for each query; every method closes what it opened in its
	 * finally block, except the four-argument update, which leaves the caller's connection open.
	 */
	private DAOFactory daoFactory;
	/**
	 * Lazily filled caches: each is null until its loader runs, and the loaders assign the field
	 * only after the query succeeds, so a failed load leaves it null and the next call retries.
	 */
	private Map<Integer, ModuleMetier> modulesMetiers;
	private Map<String, String[]> valeursReformulations;
	/**
	 * Filled together with communesDelegation by chargerCommunes, so either being null causes both
	 * to be reloaded.
	 */
	private List<String> listeCommunes;
	private Map<String, String> communesDelegation;
	private Map<String, Bounds> communesBounds;
	private Map<String, Circuit> circuits;

	/**
	 * Builds a map from field name to its allowed values for the configured zone; if a name
	 * appears twice, the later row replaces the earlier one.
	 */
	private void chargerValeursReformulation() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, String[]> map = new HashMap<String, String[]>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT nom,valeurs FROM prism.reformulation_champ WHERE mse=?");
			// The zone comes from the "zoneroutiere" configuration key, so the cache holds only
			// that zone's rows.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				String nom = rs.getString("nom");
				// The SQL array column is converted directly to String[], which assumes a text
				// array in the database.
				String[] valeurs = (String[]) rs.getArray("valeurs").getArray();
				map.put(nom, valeurs);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		this.valeursReformulations = map;

	}

	/**
	 * Synchronized so that concurrent first calls do not load twice; the module loader is
	 * triggered while circuits is still null, and the field is returned as it then stands.
	 */
	@Override
	public synchronized Map<String, Circuit> getCircuits() {
		if (circuits == null) {
			chargerModulesMetiers();
		}
		return circuits;
	}

	@Override
	public synchronized List<String> getListeCommunes() {
		if (listeCommunes == null)
			chargerCommunes();
		return listeCommunes;
	}

	/**
	 * One query feeds both the commune-to-delegation map and the ordered commune list; a duplicate
	 * commune appears twice in the list but keeps only its last delegation in the map.
	 */
	private void chargerCommunes() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, String> map = new HashMap<String, String>();
		List<String> liste = new ArrayList<String>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT commune,delegation FROM prism.communes WHERE zone_routiere=? ORDER BY commune");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			rs = pstm.executeQuery();
			while (rs.next()) {
				String commune = rs.getString("commune");
				String delegation = rs.getString("delegation");
				map.put(commune, delegation);
				liste.add(commune);
			}
			// Sorted again in Java with natural String ordering, which may differ from the
			// database collation used by ORDER BY, so the list order follows Java comparison.
			Collections.sort(liste);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		this.communesDelegation = map;
		this.listeCommunes = liste;
	}
	
	/**
	 * Not cached: each call runs a new query and returns a new list ordered by libelle.
	 */
	@Override
	public List<NiveauService> getNiveauxService() {
		List<NiveauService> list = new ArrayList<NiveauService>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try{
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT id, libelle, type_periode, nb_periode, frequence FROM prism.niveau_service ORDER BY libelle");

			rs = pstm.executeQuery();
			while (rs.next()) {
				NiveauService liste = new NiveauService();
				liste.setId(rs.getLong("id"));
				liste.setFrequence(rs.getInt("frequence"));
				liste.setNbPeriode(rs.getInt("nb_periode"));
				liste.setLibelle(rs.getString("libelle"));
				// type_periode must match an EnumTypePeriode constant name exactly; otherwise
				// valueOf throws an unchecked exception that is not wrapped in DAOException.
				liste.setTypePeriode(NiveauService.EnumTypePeriode.valueOf(rs.getString("type_periode")));
				list.add(liste);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return list;
	}

	/**
	 * Triggers chargerCommunes on first use; returns null for a commune that is unknown in the
	 * configured zone.
	 */
	@Override
	public synchronized String getDelegationCommune(String commune) {
		if (communesDelegation == null)
			chargerCommunes();
		return communesDelegation.get(commune);
	}

	/**
	 * Loads all commune boxes for the zone on first call, then looks them up by commune name,
	 * returning null when the name is absent.
	 */
	@Override
	public Bounds getBoundsCommune(String comm) {
		if (communesBounds == null)
			chargerCommunesBounds();
		return communesBounds.get(comm);
	}

	private void chargerCommunesBounds() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Bounds> map = new HashMap<String, Bounds>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT commune,box_minx,box_miny,box_maxx,box_maxy FROM prism.communes WHERE zone_routiere=? ORDER BY commune");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				String commune = rs.getString("commune");
				// readBounds reads the current row, so it must be called before rs.next()
				// advances.
				map.put(commune, readBounds(rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		this.communesBounds = map;
	}

	/**
	 * Loads the modules on first use, then scans every entry comparing getNom() with the given
	 * label; returns null when nothing matches.
	 */
	@Override
	public ModuleMetier getModuleMetier(String libelleModuleMetier) {
		ModuleMetier retour = null;

		if (modulesMetiers == null) {
			modulesMetiers = getModulesMetiers();
		}

		// The loop does not stop at a match, so with duplicate names the last one visited in
		// key-set order wins.
		for (int key : modulesMetiers.keySet()) {
			if (modulesMetiers.get(key).getNom().equals(libelleModuleMetier)) {
				retour = modulesMetiers.get(key);
			}
		}
		return retour;
	}

	@Override
	public List<BarreauVH> getBarreauxVH() {
		// Initialisation de la liste à retourner
		List<BarreauVH> liste = new ArrayList<BarreauVH>();
		// The buffer column reprojects the line from EPSG:4326 to the metric EPSG:2154, simplifies
		// it with a 10 m tolerance, buffers it by 20 m with 2 segments per quarter circle, and
		// reprojects the result back to 4326.
		String requete = "SELECT *,((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";

		// Initialisation de la connexion
		Connection connection = null;
		// Initialisation du preparestatement
		PreparedStatement pstm = null;
		// Initialisation du résultat de la requete
		ResultSet rs = null;
		try {
			// Récupération de la connexion
			connection = daoFactory.getConnection();
			// Préparation de la requete avec ses paramètres
			pstm = connection.prepareStatement(requete);
			// Execution de la requete avec assignation
			rs = pstm.executeQuery();
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);

				liste.add(troncon);
			}
			return liste;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {

		List<BarreauVH> liste = new ArrayList<BarreauVH>();
		String requete = "SELECT *,((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id AND lower(delegation) like ? AND (lower(centre) like ? OR centre is null) "
				+ "ORDER BY indice, delegation, centre, id_groupe, troncon_id";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, delegation.toLowerCase());
			// With a null centre, "lower(centre) like NULL" never evaluates to true, so only rows
			// whose centre is null are returned.
			pstm.setString(2, centre==null?null:centre.toLowerCase());

			rs = pstm.executeQuery();
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
			return liste;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Looks up one section by case-insensitive troncon_id and returns null when no row matches.
	 * With several matches, only the first row in ORDER BY order is used.
	 */
	@Override
	public BarreauVH getBarreauVH(String tronconId, boolean sansCoordoonees) {
		// When sansCoordoonees is true, no buffer column is selected, so fabriqueTroncon fails to
		// read "buffer" and leaves Xs and Ys null.
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = new StringBuilder()
				.append("SELECT * ")
				.append(sansCoordoonees ? ""
						: buffer )
				.append(" FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon ")
				.append("WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id AND lower(troncon_id) = ? ")
				.append("ORDER BY indice, delegation, centre, id_groupe, troncon_id").toString();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, tronconId.toLowerCase());

			rs = pstm.executeQuery();
			if (!rs.next()) {
				return null;
			}
			BarreauVH troncon = new BarreauVH();
			fabriqueTroncon(rs, troncon);
			return troncon;

		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Same filter as the two-argument variant, except that an empty centre drops the centre clause
	 * entirely and returns every centre for the delegation.
	 */
	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordoonees) {

		List<BarreauVH> liste = new ArrayList<BarreauVH>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = new StringBuilder().append("SELECT * ")
				.append(sansCoordoonees ? ""
						: buffer )
				.append(" FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id AND lower(delegation) like ? ")
				.append(GLS.estVide(centre) ? "" : "AND (lower(centre) like ? OR centre is null)")
				.append(" ORDER BY indice, delegation, centre, id_groupe, troncon_id").toString();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, delegation.toLowerCase());
			if (!GLS.estVide(centre))
				pstm.setString(2, centre==null?null:centre.toLowerCase());

			rs = pstm.executeQuery();
			// Logs the statement after execution, with its bound values as rendered by the
			// driver's toString.
			Log.debug(pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
			return liste;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Copies one joined row into the BarreauVH. Optional parts are read in separate try blocks, so
	 * a missing column or bad geometry nulls out only that part. libelle and code are both taken
	 * from the description column.
	 */
	private void fabriqueTroncon(ResultSet rs, BarreauVH troncon) throws SQLException {
		troncon.setId(rs.getString("id"));
		troncon.setCircuit(rs.getString("idcircuit"));
		troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"),""));
		troncon.setAxe(rs.getString("axe"));
		troncon.setLongueur(rs.getInt("longueur"));
		troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"),""));
		troncon.setDescription(rs.getString("description"));
		troncon.setPrDebut(rs.getInt("prdebut"));
		troncon.setPrFin(rs.getInt("prfin"));
		troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
		troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
		troncon.setIdGroupe(rs.getString("id_groupe"));
		troncon.setDelegation(rs.getString("delegation"));
		troncon.setCentre(rs.getString("centre"));
		troncon.setCroisement1(rs.getString("croisement_1"));
		troncon.setCroisement2(rs.getString("croisement_2"));
		troncon.setLibelle(rs.getString("description"));
		troncon.setCode(rs.getString("description"));
		troncon.setTronconID(rs.getString("troncon_id"));
		troncon.setIdPatrouilleur(rs.getString("id_patrouilleur"));
		troncon.setMajDate(rs.getTimestamp("maj"));
		troncon.setMajDateServeur(rs.getTimestamp("maj_transmis"));
		troncon.setStatus(rs.getString("status"));
		troncon.setPublie(rs.getBoolean("publie"));
		// If maj_id_partenaire cannot be read, the sentinel -1 is stored instead.
		try {
			troncon.setMajIdPartenaire(rs.getInt("maj_id_partenaire"));
		} catch (Exception ex) {
			troncon.setMajIdPartenaire(-1);
		}
		try {
			// All parts of the geometry are flattened into one pair of float arrays. For example,
			// parts of 3 and 2 points give arrays of length 5 with no marker between the parts.
			if (rs.getObject("coordonnees") != null) {
				Vector xs = new Vector();
				Vector ys = new Vector();
				Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL
						.getChampGeometry(rs.getObject("coordonnees")));
				for (int k = 0; k < coordPArGeometry.size(); k++) {
					Vector<Point2D.Double> coord = coordPArGeometry.get(k);
					int nbPoint = coord.size();
					for (int i = 0; i < nbPoint; i++) {
						xs.add(coord.get(i).x);
						ys.add(coord.get(i).y);
					}
				}
				float[] xf = new float[xs.size()];
				float[] yf = new float[ys.size()];
				// The boxed doubles are narrowed to float, so coordinates lose precision beyond
				// about seven significant digits.
				for (int i = 0; i < xf.length; i++) {
					xf[i] = new Double((Double) xs.get(i)).floatValue();
					yf[i] = new Double((Double) ys.get(i)).floatValue();
				}
				troncon.setX(xf);
				troncon.setY(yf);
			}
		} catch (Exception e) {
			troncon.setX(null);
			troncon.setY(null);
		}
		try {
			// Unlike the coordinates, the buffer keeps each geometry part as its own double array,
			// so a two-ring polygon gives two entries in Xs and Ys.
			if (rs.getObject("buffer") != null) {
				Vector<double[]> xs = new Vector<double[]>();
				Vector<double[]> ys = new Vector<double[]>();
				Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL
						.getChampGeometry(rs.getObject("buffer")));
				for (int k = 0; k < coordPArGeometry.size(); k++) {
					Vector<Point2D.Double> coord = coordPArGeometry.get(k);
					int nbPoint = coord.size();
					double[] x = new double[nbPoint];
					double[] y = new double[nbPoint];
					for (int i = 0; i < nbPoint; i++) {
						x[i] = coord.get(i).x;
						y[i] = coord.get(i).y;
					}
					xs.add(x);
					ys.add(y);
				}
				troncon.setXs(xs);
				troncon.setYs(ys);
			}
		} catch (Exception e) {
			troncon.setXs(null);
			troncon.setYs(null);
		}
		// Fields are set in order until a read fails. Those before the failure stay set, those
		// after keep their defaults, and majIdPartenaire is overwritten with -1.
		try {

			troncon.setCch(rs.getString("cch"));
			troncon.setCch2(rs.getString("cch2"));
			troncon.setTendanceCC(rs.getString("tendancecc"));
			troncon.setTraitement(rs.getString("traitement"));
			troncon.setMeteo(rs.getString("meteo"));
			troncon.setCommentaire(rs.getString("commentaire"));
			troncon.setEquipements(rs.getString("equipements"));
			troncon.setEtatChaussee(rs.getString("etat_chaussee"));
			troncon.setTemperature(rs.getString("temperature"));
			troncon.setVent(rs.getString("vent"));
			troncon.setCommentaireInterne(rs.getString("commentaire_interne"));
			troncon.setSens(rs.getString("sens"));
			troncon.setDuree(rs.getInt("duree"));
		} catch (Exception ex) {
			troncon.setMajIdPartenaire(-1);
		}
	}

	/**
	 * Delegates to the two-argument overload with true.
	 */
	@Override
	public void updateBarreauVH(BarreauVH barreau) {
		updateBarreauVH(barreau, true);
	}

	/**
	 * Uses its own connection and always forces the write, updating only the reduced VH column
	 * set; the connection is closed even when the update fails.
	 */
	@Override
	public void updateBarreauVHCCH(BarreauVH barreau) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			updateBarreauVH(connection, barreau, true, true);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	/**
	 * Runs two separate UPDATEs on the caller's connection, with no commit or rollback here. If
	 * the second fails, the first may already be applied, depending on the connection's
	 * auto-commit. The publication date is marked only when both succeed. getMajDate must not be
	 * null.
	 */
	public void updateBarreauVH(Connection connection, BarreauVH barreau, boolean force, boolean justeCCH) {

		String requete = "update donnees_metier.troncon_circuit_ext set status=?, maj=?, id_patrouilleur=?, maj_id_partenaire=? where id=";
		String requeteVH;
		if (justeCCH)
			requeteVH = "UPDATE vh.donnees_vh_troncon SET cch=?, tendancecc=?, date=? WHERE id= ";
		else
			requeteVH = "UPDATE vh.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?, "
					+ " equipements=?, etat_chaussee=?, temperature=?, vent=?, duree=?, sens=?, date=? WHERE id=";
		// Without a numeric id, both statements find the row through a subquery on troncon_id;
		// with an id, they bind it directly.
		if (barreau.getId() == null || barreau.getId().length() == 0) {
			requete += "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) ";
			requeteVH += "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) ";
		} else {
			requete += "? ";
			requeteVH += "? ";
		}

		// Without force, each update only touches rows whose stored timestamp is older than the
		// barreau's majDate, so an older edit cannot overwrite a newer one.
		if (!force) {
			requete += " and maj < ?";
			requeteVH += " and date < ?";
		}

		PreparedStatement pstm = null;

		try {
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, barreau.getStatus());
			pstm.setTimestamp(2, new Timestamp(barreau.getMajDate().getTime()));
			pstm.setString(3, barreau.getIdPatrouilleur());
			pstm.setInt(4, barreau.getMajIdPartenaire());
			if (barreau.getId() == null || barreau.getId().length() == 0) {
				pstm.setString(5, barreau.getTronconID());

			} else {
				// The id must be an integer string; otherwise Integer.valueOf throws
				// NumberFormatException, which is not converted to DAOException.
				pstm.setInt(5, Integer.valueOf(barreau.getId()));

			}
			if (!force) {
				pstm.setTimestamp(6, new Timestamp(barreau.getMajDate().getTime()));
			}

			pstm.execute();

			// The first statement is closed before the variable is reused; the finally block
			// closes only the second.
			DAOUtil.close(pstm);
			pstm = connection.prepareStatement(requeteVH);
			// A running index is needed because the column count differs: with justeCCH, the id
			// binds at 4 and the guard at 5; with the full set, at 15 and 16.
			int i = 1;
			pstm.setString(i++, barreau.getStatus());
			if (!justeCCH)
				pstm.setString(i++, barreau.getCch2());
			pstm.setString(i++, barreau.getTendanceCC());
			if (!justeCCH) {
				pstm.setString(i++, barreau.getTraitement());
				pstm.setString(i++, barreau.getMeteo());
				pstm.setString(i++, Util.limiterTaille(barreau.getCommentaire(), 100));
				pstm.setString(i++, Util.limiterTaille(barreau.getCommentaireInterne(), 200));
				pstm.setString(i++, barreau.getEquipements());
				pstm.setString(i++, barreau.getEtatChaussee());
				pstm.setString(i++, barreau.getTemperature());
				pstm.setString(i++, barreau.getVent());
				pstm.setInt(i++, barreau.getDuree());
				pstm.setString(i++, barreau.getSens());
			}
			pstm.setTimestamp(i++, new Timestamp(barreau.getMajDate().getTime()));

			if (barreau.getId() == null || barreau.getId().length() == 0) {
				pstm.setString(i++, barreau.getTronconID());

			} else {
				pstm.setInt(i++, Integer.valueOf(barreau.getId()));

			}
			if (!force) {
				pstm.setTimestamp(i++, new Timestamp(barreau.getMajDate().getTime()));
			}

			pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			// The null argument leaves the connection open, since it belongs to the caller.
			DAOUtil.close(null, pstm);
		}
		// Mémorisation de la date de modif.
		daoFactory.getPublicationDAO().datePublicationMaj();

	}

}
