package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads reference data over JDBC. Each method opens its own connection and closes it in finally,
 * and any SQLException is rethrown as a DAOException.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

	private DAOFactory daoFactory;
	/**
	 * These maps are filled on first use and then kept for the life of this instance. Nothing here
	 * clears or reloads them.
	 */
	private Map<Integer, ModuleMetier> modulesMetiers;
	private Map<String, String> communesDelegation;
	private Map<String, Commune> communes;
	private Map<String, Bounds> communesBounds;

	@Override
	public List<NiveauService> getNiveauxService() {

		List<NiveauService> list = new ArrayList<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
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
				// valueOf needs type_periode to match an enum constant name exactly. Any other
				// value, or NULL, throws an unchecked exception that is not wrapped in
				// DAOException.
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

	@Override
	public synchronized String getDelegationCommune(String commune) {
		// The first call triggers the load. Later calls reuse the cached map even if the table
		// changes.
		if (communesDelegation == null) {
			chargerCommunes();
		}
		return communesDelegation.get(commune);
	}


	@Override
	public Commune getCommune(String commune) {
		if (communes == null) {
			chargerCommunes();
		}
		return communes.get(commune);
	}
	
	@Override
	public Bounds getBoundsCommune(String comm) {
		
		// A failed load leaves the field null, so the next call tries again.
		if(communesBounds == null){
			this.chargerCommunesBounds();
		}
		
		return this.communesBounds.get(comm);
	}
	
	/**
	 * Builds the bounds map keyed by commune name, limited to the configured road zone.
	 */
	private void chargerCommunesBounds(){
		
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Bounds> map =  new HashMap<String, Bounds>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT commune,box_minx,box_miny,box_maxx,box_maxy FROM prism.communes WHERE zone_routiere=? ORDER BY commune");
			
			// The zone comes from the "zoneroutiere" setting. Communes outside it get no entry,
			// and getBoundsCommune returns null for them.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();

			while (rs.next()) {
				
				String commune = rs.getString("commune");
				// If a commune name appears twice, the later row in name order overwrites the
				// earlier one.
				map.put(commune, readBounds(rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		
		// The map is published only after every row was read. A failure partway through never
		// leaves a partial cache behind.
		this.communesBounds = map;
	}

	@Override
	public ModuleMetier getModuleMetier(String libelleModuleMetier) {
		ModuleMetier retour = null;
		if (modulesMetiers == null) {
			modulesMetiers = getModulesMetiers();
		}

		// There is no break here, so when several modules share a name the last one in iteration
		// order wins. Returns null if none matches.
		for (int key : modulesMetiers.keySet()) {
			if (modulesMetiers.get(key).getNom().equals(libelleModuleMetier)) {
				retour = modulesMetiers.get(key);
			}
		}
		return retour;
	}

	@Override
	public List<BarreauVH> getBarreauxVH() {
		List<BarreauVH> liste = new ArrayList<>();
		// The geometry is projected to EPSG:2154, which is in metres, so the simplify tolerance of
		// 10 and the buffer of 20 are metric. The buffer uses 2 segments per quarter circle and is
		// projected back to 4326 for output.
		String requete = "SELECT *,((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVHPublicationAutomatique() {
		List<BarreauVH> liste = new ArrayList<>();
		// Only rows dated after the stored last automatic publication are kept. COALESCE covers a
		// row whose date is NULL. If the date_publication row is missing, the subquery yields NULL
		// and no rows are returned.
		String requete = "SELECT *,((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "AND vh.donnees_vh_troncon.date > (SELECT COALESCE(d.date,'01-01-1970') FROM date_publication d WHERE champ = 'derniere_date_publication_automatique') "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(boolean sansCoordoonees) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		// When sansCoordoonees is true, the query has no buffer column at all.
		String requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + " " + "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(boolean sansCoordoonees, boolean sansCoordonnees2) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		// id and sens are aliased to one source table because both joined tables carry those
		// columns.
		String requete = "SELECT  description,departementprdebut,axe,abscisseprdebut,prdebut,donnees_metier.troncon_circuit_ext.id as id,departementprfin,longueur,"
				+ "prfin,abscisseprfin,idcircuit,indice,croisement_1,croisement_2,id_groupe,centre,troncon_id,"
				+ "id_patrouilleur,maj,status,maj_transmis,maj_id_partenaire,delegation,fk_niveau_service,"
				+ "obligatoire,grammage,largeur,cch,cch2,tendancecc,traitement,meteo,commentaire,equipements,"
				+ "etat_chaussee,temperature,date,vent,duree,commentaire_interne,vh.donnees_vh_troncon.sens as sens,publie "
				+ (sansCoordoonees ? "" : buffer) + " "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {
		List<BarreauVH> liste = new ArrayList<>();
		String requete = "SELECT *,((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "AND lower(delegation) like ? "
				+ "AND (lower(centre) like ? OR centre is null) " + "ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// delegation must not be null. Both values are LIKE patterns, so % and _ in them act
			// as wildcards.
			pstm.setString(1, delegation.toLowerCase());
			// With a null centre, "like NULL" is never true, so only rows whose centre is null
			// match.
			pstm.setString(2, centre == null ? null : centre.toLowerCase());
			rs = pstm.executeQuery();
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public BarreauVH getBarreauVH(String tronconId, boolean sansCoordoonees) {
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + " " + "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "AND lower(troncon_id) = ? " + "ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, tronconId.toLowerCase());
			rs = pstm.executeQuery();
			// Only the first row in ORDER BY order is used, even if several rows match. Returns
			// null when nothing matches. The match ignores case.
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

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordoonees) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		// Rows with a null or empty delegation or centre always pass the filter. The centre clause
		// is present only when centre is not empty according to GLS.estVide.
		String requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + " "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "AND (lower(delegation) like ? OR delegation is null OR delegation = '') "
				+ (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "")
				+ " ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, delegation.toLowerCase());
			// This condition must stay identical to the one that adds the centre clause, or the
			// parameter count will not match the placeholders.
			if (!GLS.estVide(centre)) {
				pstm.setString(2, centre == null ? null : centre.toLowerCase());
			}
			rs = pstm.executeQuery();
			Log.debug(pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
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

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordoonees, boolean sansCoordoon) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = "SELECT description,departementprdebut,axe,abscisseprdebut,prdebut,donnees_metier.troncon_circuit_ext.id as id,departementprfin,longueur,"
				+ "prfin,abscisseprfin,idcircuit,indice,croisement_1,croisement_2,id_groupe,centre,troncon_id,"
				+ "id_patrouilleur,maj,status,maj_transmis,maj_id_partenaire,delegation,fk_niveau_service,"
				+ "obligatoire,grammage,largeur,cch,cch2,tendancecc,traitement,meteo,commentaire,equipements,"
				+ "etat_chaussee,temperature,date,vent,duree,commentaire_interne,vh.donnees_vh_troncon.sens as sens,publie "
				+ (sansCoordoonees ? "" : buffer) + " "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ (!GLS.estVide(delegation) ? "AND (lower(delegation) like ? OR delegation is null OR delegation = '')" : "")
				+ (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "")
				+ " ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// parameter indexes follow the optional clauses actually present in the query
			int i = 1;
			if (!GLS.estVide(delegation)) {
				pstm.setString(i++, delegation == null ? null : delegation.toLowerCase());
			}
			if (!GLS.estVide(centre)) {
				pstm.setString(i++, centre == null ? null : centre.toLowerCase());
			}
			rs = pstm.executeQuery();
			Log.debug(pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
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

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, int circuit, boolean sansCoordoonees) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = "";
		// A circuit other than -1 takes precedence, and delegation and centre are then ignored.
		// The value -1 means no circuit filter.
		if (circuit != -1) {
			requete = "SELECT * "
					+ (sansCoordoonees ? "" : buffer)
					+ " "
					+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
					+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
					+ "AND donnees_metier.troncon_circuit_ext.idcircuit = ?  ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		} else {
			// With no delegation, every row is returned and centre is ignored as well.
			if (GLS.estVide(delegation)) {
				requete = "SELECT * "
						+ (sansCoordoonees ? "" : buffer)
						+ " "
						+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
						+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
						+ "ORDER BY indice, delegation, centre, id_groupe, troncon_id";
			} else {
				// The placeholders appear in this order: circuit-subquery delegation, optional
				// subquery centre, outer delegation, optional outer centre. For example,
				// delegation "Nord" with an empty centre binds two parameters, both "nord".
				requete = "SELECT * "
						+ (sansCoordoonees ? "" : buffer)
						+ " "
						+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
						+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
						+ "AND donnees_metier.troncon_circuit_ext.idcircuit IN "
						+ "(SELECT id FROM circuit c "
						+ "WHERE (lower(c.delegation) like ? OR delegation is null OR delegation = '') "
						+ (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "")
						+ " ) "
						+ " AND (lower(delegation) like ? OR delegation is null OR delegation = '') "
						+ (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "")
						+ "ORDER BY indice, delegation, centre, id_groupe, troncon_id";
			}
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			if (circuit != -1) {
				pstm.setInt(1, circuit);
			} else {
				if (!GLS.estVide(delegation)) {
					// The binding order mirrors the placeholder order of the query built above,
					// and both centre bindings use the same emptiness test as the clauses.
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
			}
			rs = pstm.executeQuery();
			Log.debug("getBarreauxVH : " + pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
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

}
