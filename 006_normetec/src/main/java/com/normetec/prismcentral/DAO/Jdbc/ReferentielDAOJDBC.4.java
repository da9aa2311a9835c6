/*
 * Loads the reference data of one road zone from the prism database over JDBC and keeps each
 * result in a field, so later calls reuse it. Most queries filter on the "zoneroutiere" value from
 * ConfigurationFactory; getCentresParActivite and getPointPassage do not. Public getters load
 * their data on first use, and some of them are synchronized. Several loaders nest queries:
 * modules load their circuits, and delegations load their centres. Every query takes a connection
 * from daoFactory and closes it in a finally block through DAOUtil.close, and SQLException is
 * wrapped in DAOException.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.PointPassage;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.PrismCentralUser;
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

public class ReferentielDAOJDBC implements IReferentielDAO {

	/**
	 * Supplies a new connection for each query; each loader closes it.
	 */
	private DAOFactory daoFactory;
	private Map<String, Voie> voies;
	/**
	 * natures, natureMap and descNatMap are filled together by chargerNatureEtRaccourcis; if any
	 * of them is null, getDescriptionsNatureMap reloads all three.
	 */
	private List<NatureOuRaccourci> natures;
	private Map<String, Nature> natureMap;
	private Map<String, List<DescriptionNature>> descNatMap;
	private List<Onglet> onglets;
	private List<Delegation> delegations;
	/**
	 * Subset of delegations chosen by MetierCommun.getDelegationsActives, recomputed whenever
	 * delegations is reloaded.
	 */
	private List<Delegation> delegationsActives;
	private Extension configuration;
	private Map<String, PrismCentralUser> utilisateurs;
	private Map<Integer, ModuleMetier> modulesMetiers;
	/**
	 * Circuits of all modules keyed by their id string, filled by chargerCircuits while
	 * chargerModulesMetiers runs.
	 */
	private Map<String, Circuit> circuits;
	private List<ModuleMetier> listeModulesMetiers;
	private Map<String, String> listeTypeComposants;
	private Map<String, ComposantBean> listeComposants;
	private Map<String, ComposantBean> listeComposantsUtilises;
	/**
	 * Filled by chargerNatures, which getMapCorrespondanceComposantChamp calls when this is null.
	 */
	private Map<String, String> correspondanceComposantChamp;

	/**
	 * Maps voie codes to Voie objects through getVoies(), in input order; when GLS.estVide reports
	 * the list empty, the result holds only ConstantesPrismCommun.VOIE_DEFAUT.
	 */
	private List<Voie> convertVoies(List<String> voies) {
		List<Voie> l = new ArrayList<Voie>();
		if (!GLS.estVide(voies)) {
			for (String v : voies) {
				l.add(getVoies().get(v));

			}
			return l;
		} else {
			l.add(ConstantesPrismCommun.VOIE_DEFAUT);
			return l;
		}
	}

	/**
	 * Returns the zone's description labels for the nature's code, ordered by indice; no matching
	 * rows gives an empty list, not null.
	 */
	private List<String> getDescriptionsNature(Nature nature) throws DAOException {
		List<String> descriptions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(
					"SELECT libelle FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nature.getCode());
			rs = pstm.executeQuery();

			descriptions = new ArrayList<>();
			while (rs.next()) {
				descriptions.add(rs.getString("libelle"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return descriptions;
	}

	/**
	 * Same query as getDescriptionsNature but also reads code, so each entry is a
	 * DescriptionNature with code and label.
	 */
	private List<DescriptionNature> getDescriptionsNatureComplet(Nature nature) throws DAOException {
		List<DescriptionNature> descriptions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(
					"SELECT code,libelle FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nature.getCode());
			rs = pstm.executeQuery();

			descriptions = new ArrayList<>();
			while (rs.next()) {
				DescriptionNature d = new DescriptionNature();
				d.setCode(rs.getString("code"));
				d.setLibelle(rs.getString("libelle"));
				descriptions.add(d);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return descriptions;
	}

	/**
	 * Reads child components whose parent column equals nomParent. The query fills redif, reres
	 * and nom_onglet with NULL so each row carries those columns for lireChamp. Rows for which
	 * lireChamp returns null are left out of the list.
	 */
	private List<Champ> getSousChamps(Nature nature, String nomParent) throws DAOException {
		List<Champ> champs = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(
					"SELECT nom,NULL as \"redif\",NULL as \"reres\",libelle,definition,type,parent,restrictions,defaut,NULL as \"nom_onglet\" FROM prism.composant WHERE zone_routiere=? AND parent=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nomParent);
			rs = pstm.executeQuery();

			champs = new ArrayList<>();
			while (rs.next()) {
				Champ champ = lireChamp(nature, rs);
				if (champ != null) {
					champs.add(champ);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return champs;
	}

	/**
	 * Resolves each shortcut's nature through natureMap, so natureMap must be filled before this
	 * runs. The query has no ORDER BY, so list order is whatever the database returns; indice is
	 * stored on each shortcut instead.
	 */
	private List<RaccourciNature> chargerRaccourcis() throws DAOException {
		List<RaccourciNature> raccourcis = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(
					"SELECT nature,libelle,icone,indice FROM nature_raccourci WHERE zone_routiere=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();

			raccourcis = new ArrayList<>();
			while (rs.next()) {
				RaccourciNature raccourci = new RaccourciNature();
				raccourci.setIndexDescription(rs.getInt("indice"));
				raccourci.setLabel(rs.getString("libelle"));
				raccourci.setNature(natureMap.get(rs.getString("nature")));
				raccourci.setCode(rs.getString("icone"));
				raccourcis.add(raccourci);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return raccourcis;
	}

	@Override
	public List<Onglet> getOngletsChamps() {
		// Not synchronized, so two first calls at once may each run the query. A failed load
		// leaves onglets null, so the next call retries.
		if (onglets == null) {
			try {
				onglets = chargerOngletsChamps();
			} catch (DAOException e) {
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des onglets", e);
			}
		}
		return onglets;
	}

	private List<Onglet> chargerOngletsChamps() throws DAOException {
		List<Onglet> onglets = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(
					"SELECT nom,libelle FROM onglets WHERE zone_routiere=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			onglets = new ArrayList<>();
			while (rs.next()) {
				Onglet onglet = new Onglet();
				onglet.setNom(rs.getString("nom"));
				onglet.setLibelle(rs.getString("libelle"));
				onglets.add(onglet);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return onglets;
	}

	/**
	 * Puts each row's champ column as key and valeur column as value into a new Extension. The
	 * field is assigned only after every row is read, so a failure keeps the previous
	 * configuration.
	 */
	private void chargerConfiguration() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			String requete = "SELECT * FROM configuration where zone_routiere = ?";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();

			Extension config = new Extension();
			while (rs.next()) {
				config.put(rs.getString("champ"), rs.getString("valeur"));
			}
			this.configuration = config;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Builds every delegation of the zone, ordered by name; this query filters on the column zone
	 * rather than zone_routiere.
	 */
	private void chargerDelegations() {
		ArrayList<Delegation> delegations = new ArrayList<Delegation>();
		String requete = "SELECT * FROM  prism.delegation_rattachement where zone =? ORDER BY nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Delegation d = new Delegation();
				d.setNom(rs.getString("nom"));
				// getCentres opens a second connection and query for each delegation while this
				// result set is still open.
				d.setCentres(getCentres(d.getNom()));
				delegations.add(d);
				d.setBounds(readBounds(rs));
				// An attribution value of 0 marks the delegation as archived; any other value
				// keeps it active.
				d.setArchive(rs.getInt("attribution")==0);
			}
			this.delegations = delegations;
			// The active subset is derived from the full list only after every row is read, so
			// both fields change together.
			this.delegationsActives=MetierCommun.getDelegationsActives(delegations);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * getDouble returns 0 for SQL NULL, so wasNull is checked after each read; without it a
	 * missing corner would become a 0.0 coordinate. If any of box_maxx, box_maxy, box_minx or
	 * box_miny is NULL the method returns null instead of a partial box.
	 */
	private Bounds readBounds(ResultSet rs) throws SQLException {

		Bounds b = new Bounds();
		b.setMaxx(rs.getDouble("box_maxx"));
		if (rs.wasNull()) {
			return null;
		}
		b.setMaxy(rs.getDouble("box_maxy"));
		if (rs.wasNull()) {
			return null;
		}
		b.setMinx(rs.getDouble("box_minx"));
		if (rs.wasNull()) {
			return null;
		}
		b.setMiny(rs.getDouble("box_miny"));
		if (rs.wasNull()) {
			return null;
		}
		return b;

	}

	/**
	 * Lists the centres attached to one delegation in the configured zone, ordered by name; the
	 * delegation name comes from the argument, not from the row.
	 */
	private ArrayList<Centre> getCentres(String delegation) {
		ArrayList<Centre> centres = new ArrayList<Centre>();
		String requete = "SELECT * FROM prism.centre_rattachement where delegation = ? and zone_routiere = ? ORDER BY nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, delegation);
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Centre centre = new Centre();
				centre.setNom(rs.getString("nom"));
				centre.setDelegation(delegation);
				centre.setArchive(rs.getInt("attribution")==0);
				centre.setBounds(readBounds(rs));
				centres.add(centre);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return centres;
	}
	
	/**
	 * Lists centres linked to an activity through activite_centre, with no zone filter, so the
	 * delegation is read from each row.
	 */
	private ArrayList<Centre> getCentresParActivite(String activite) {
		ArrayList<Centre> centres = new ArrayList<Centre>();
		String requete = "SELECT * FROM prism.centre_rattachement inner join prism.activite_centre ac on centre_rattachement.nom = ac.centre where ac.activite = ? ORDER BY nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, activite);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Centre centre = new Centre();
				centre.setNom(rs.getString("nom"));
				centre.setDelegation(rs.getString("delegation"));
				centre.setArchive(rs.getInt("attribution")==0);
				centre.setBounds(readBounds(rs));
				centres.add(centre);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return centres;
	}

	@Override
	public PrismCentralUser getUtilisateur(String codeUtilisateur) {
		// The lock covers only building the map; the lookup below runs outside it, after the map
		// is assigned.
		synchronized (this) {
			if (utilisateurs == null) {
				// The map is built once from every user; a user added later is not seen until the
				// field is reset, and two users with the same code leave the last one read.
				List<PrismCentralUser> users = daoFactory.getUserDAO().rechercheToutUtilisateur();
				utilisateurs = new HashMap<String, PrismCentralUser>();
				for (PrismCentralUser user : users) {
					utilisateurs.put(user.getCode(), user);
				}
			}
		}
		// An unknown code yields no user from the map.
		return utilisateurs.get(codeUtilisateur);
	}

	@Override
	public synchronized Map<Integer, ModuleMetier> getModulesMetiers() {
		if (modulesMetiers == null) {
			chargerModulesMetiers();
		}
		return modulesMetiers;
	}

	@Override
	public synchronized Map<String, List<DescriptionNature>> getDescriptionsNatureMap() {
		// A partial load that left any of the three fields null triggers a full reload.
		if (natures == null || natureMap == null || descNatMap == null) {
			try {
				chargerNatureEtRaccourcis();
			} catch (DAOException e) {
				// DAOException becomes PrismBddConfigurationError, so callers of this getter never
				// see the checked DAO exception.
				throw new PrismBddConfigurationError("Erreur lors du chargement de la map des natures", e);
			}
		}
		return descNatMap;
	}

	/**
	 * The circuits map is replaced before querying because chargerCircuits adds each circuit to
	 * it. The module map and list replace the fields only once every row is read.
	 */
	private void chargerModulesMetiers() {
		Map<Integer, ModuleMetier> modulesMetiers = new HashMap<Integer, ModuleMetier>();
		List<ModuleMetier> listeModulesMetiers = new ArrayList<ModuleMetier>();
		circuits = new HashMap<String, Circuit>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			// Joins the zone's personalised modules to their base module on code; the list keeps
			// mmp.indice order while the map is keyed by code.
			pstm = connection.prepareStatement(
					"SELECT mmp.libelle,mmp.module_herite, mm.nom, mmp.code, mm.activite_suivi, mm.creation_evenement_patrouille FROM prism.module_metier_perso mmp inner join prism.module_metier mm on mm.code = mmp.code WHERE zone_routiere=? ORDER BY mmp.indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ModuleMetier mm = new ModuleMetier();
				mm.setCode(rs.getInt("code"));
				mm.setNom(rs.getString("nom"));
				mm.setLibelle(rs.getString("libelle"));
				mm.setModuleHerite(rs.getInt("module_herite"));
				mm.setActiviteDeSuivi(rs.getString("activite_suivi"));
				// An integer column turned into a boolean by GLS.getBoolean, with false as the
				// default.
				mm.setCreationEvenementPatrouille(GLS.getBoolean(rs.getInt("creation_evenement_patrouille"), false));
				// Runs one circuit query per module, and each circuit then runs getTroncons, so
				// loading cost grows with modules times circuits.
				mm.setCircuits(chargerCircuits(mm));
				modulesMetiers.put(mm.getCode(), mm);
				listeModulesMetiers.add(mm);
			}
			this.modulesMetiers = modulesMetiers;
			this.listeModulesMetiers = listeModulesMetiers;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public synchronized List<ModuleMetier> getListeModulesMetiers() {
		if (listeModulesMetiers == null) {
			chargerModulesMetiers();
		}
		return listeModulesMetiers;
	}
	
	@Override
	public Map<String, String> getMapTypeComposants() {
		// Lazy load without synchronization; concurrent first calls may each run
		// chargerTypeComposants.
		if (listeTypeComposants == null) {
			chargerTypeComposants();
		}
		return listeTypeComposants;
	}
	
	@Override
	public Map<String, ComposantBean> getMapComposants() {
		if (listeComposants == null) {
			chargerComposants();
		}
		return listeComposants;
	}
	
	@Override
	public Map<String, ComposantBean> getMapComposantsUtilises() {
		// Unlike the other getters this one never triggers a load; it returns whatever the field
		// holds, possibly null.
		return listeComposantsUtilises;
	}
	@Override
	public Map<String, String> getMapCorrespondanceComposantChamp() {
		if (correspondanceComposantChamp == null) {
			chargerNatures();
		}
		return correspondanceComposantChamp;
	}
	
	/**
	 * Loads non-archived circuits of the zone whose type column equals the module code. Each
	 * circuit is added to the returned list and to this.circuits, which is why
	 * chargerModulesMetiers replaces that map first. Example: module code 3 and a row with id 12
	 * give a circuit with id "12" and type "3", stored under key "12".
	 */
	private List<Circuit> chargerCircuits(ModuleMetier mm) {
		List<Circuit> circuits = new ArrayList<Circuit>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(
					"SELECT id,nom,delegation,systeme,centre FROM prism.circuit WHERE archive=0 AND zone_routiere=? AND type=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setInt(2, mm.getCode());
			rs = pstm.executeQuery();
			while (rs.next()) {
				Circuit c = new Circuit();
				c.setId(String.valueOf(rs.getInt("id")));
				c.setCentre(rs.getString("centre"));
				c.setDelegation(rs.getString("delegation"));
				c.setNom(rs.getString("nom"));
				c.setType(String.valueOf(mm.getCode()));
				// getTroncons runs per circuit while this result set stays open.
				c.setTroncons(getTroncons(c));
				circuits.add(c);
				this.circuits.put(c.getId(), c);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuits;
	}
	
	/**
	 * Returns a circuit's passage points ordered by indice, with no zone filter since the circuit
	 * id already selects them.
	 */
	private List<PointPassage> getPointPassage(Circuit c) {
		List<PointPassage> pps = new ArrayList<PointPassage>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(
					"SELECT libelle,rd FROM prism.point_passage WHERE id_circuit=? ORDER BY indice");
			// The id string is parsed back to an int; ids built by chargerCircuits come from an
			// int column, so they parse back to the same value.
			pstm.setInt(1, Integer.valueOf(c.getId()));
			rs = pstm.executeQuery();
			while (rs.next()) {
				PointPassage pp= new PointPassage();
				pp.setLibelle(rs.getString("libelle"));
				pp.setRd(rs.getString("rd"));
				pps.add(pp);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}
	

}
