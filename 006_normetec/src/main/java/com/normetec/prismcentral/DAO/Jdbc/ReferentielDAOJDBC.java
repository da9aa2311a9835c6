/*
 * Reads reference data, much of it filtered by zone_routiere, over JDBC and keeps each result in a
 * field that is built on first request and dropped by update(). Each loader here takes a
 * connection from the DAOFactory, runs one prepared query, builds beans or maps from the rows,
 * turns any SQLException into a DAOException and closes the connection, statement and result set
 * in a finally block. The getters check their field for null, call the matching loader and return
 * the held object itself, so callers share one instance until the next update(). Loading natures
 * also reloads component types and both route tables, and empties the component maps, before
 * natures and shortcuts are read.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.TypesMarques;
import com.google.gson.Gson;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field except daoFactory is a lazily filled copy of database content that update() resets
 * to null.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

	/**
	 * Only active natures of the bound zone, in indice order.
	 */
	private static final String SQL_NATURE = "SELECT code,libelle,code_categorie,code_module_metier FROM prism.nature_perso WHERE active='1' AND zone_routiere=? ORDER BY indice";
	private static final String SQL_TYPE_COMPOSANTS = "SELECT nom,libelle FROM prism.type_composant ORDER BY nom";
	private static final String SQL_COMPOSANTS = "SELECT * FROM prism.composant ORDER BY nom";
	private static final String SQL_ONGLETSCHAMP = "SELECT nom,libelle FROM onglets WHERE zone_routiere=? ORDER BY indice";
	private static final String SQL_RACCOURCIS = "SELECT nature,libelle,icone,indice FROM nature_raccourci WHERE zone_routiere=?";
	/**
	 * Returns NULL under the aliases redif, reres and nom_onglet so its rows carry the same column
	 * names as the nature and common field queries, which read those three values from their join
	 * tables.
	 */
	private static final String SQL_SOUSCHAMPS = "SELECT nom,NULL as \"redif\",NULL as \"reres\",libelle,definition,type,parent,restrictions,defaut,NULL as \"nom_onglet\" FROM prism.composant WHERE zone_routiere=? AND parent=? ORDER BY indice";
	private static final String SQL_DESCRIPTIONNATURE = "SELECT libelle FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice";
	private static final String SQL_DESCRIPTIONNATURECOMPLET = "SELECT code,libelle FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice";
	private static final String SQL_CHAMPSNATURE = "SELECT nom,composants_nature.indice,redefinition as \"redif\",composants_nature.rerestrictions as \"reres\",libelle,definition,type,parent,restrictions,defaut,nom_onglet FROM prism.composants_nature JOIN prism.composant ON nom_composant=nom WHERE code_nature=? AND composants_nature.zone_routiere=? AND parent IS NULL ORDER BY indice";
	/**
	 * The second parameter matches rows whose code_module_metier equals it, and rows with
	 * code_module_metier -1 match whatever value is bound.
	 */
	private static final String SQL_CHAMPSCOMMUNS = "SELECT nom,composants_commun.indice,redefinition as \"redif\",composants_commun.rerestrictions as \"reres\",composant.libelle,definition,type,parent,restrictions,defaut,nom_onglet FROM prism.composants_commun JOIN prism.composant ON nom_composant=nom WHERE composants_commun.zone_routiere=? AND parent IS NULL AND (code_module_metier = -1 OR code_module_metier = ?) ORDER BY indice";
	private static final String SQL_MODULES_METIERS = "SELECT mmp.libelle,mmp.module_herite, mm.nom, mmp.code, mm.activite_suivi, mm.creation_evenement_patrouille FROM prism.module_metier_perso mmp inner join prism.module_metier mm on mm.code = mmp.code WHERE zone_routiere=? ORDER BY mmp.indice";
	private static final String SQL_MODULE_METIER = "SELECT mmp.libelle, mm.nom, mmp.code, mm.activite_suivi FROM prism.module_metier_perso mmp inner join prism.module_metier mm on mm.code = mmp.code WHERE zone_routiere=? AND mm.libelle=?";
	private static final String SQL_CIRCUITS_MODULES_METIERS = "SELECT id,nom,delegation,systeme,centre FROM prism.circuit WHERE archive=0 AND zone_routiere=? AND type=?";
	private static final String SQL_ACTIVITES = "SELECT code,libelle from prism.activite ORDER BY code";
	private static final String SQL_ACTIONS = "SELECT id,nom,description from prism.action ORDER BY nom";

	private static final String SQL_VEHICULES = "SELECT * from prism.vehicule WHERE zone_routiere=? ORDER BY code";
	private static final String SQL_MAJ_DONNEES_METIER = "SELECT * from prism.update_donnees_metiers WHERE zone_routiere=?";
	private static final String SQL_MARQUES_VEHICULES = "SELECT * from prism.marque_vehicule WHERE zone_routiere=? ORDER BY nom";
	private static final String SQL_TYPE_MARQUE = "SELECT code,libelle from prism.type_vehicule WHERE zone_routiere=?";
	private static final String SQL_DESTINATAIRE_MAIL = "SELECT mail,nom_destinataire_mail as nom,nom_categorie_destinataire_mail as cat,id_destinataire as id from prism.destinataire_mail WHERE mse=?";
	private static final String SQL_LISTE_DESTINATAIRE_MAIL = "SELECT id_liste_destinataire_mail as id,nom_liste_destinataire_mail as nom FROM prism.liste_destinataire_mail WHERE zone_routiere=?";
	private static final String SQL_CATEGORIES_DESTINATAIRE_MAIL = "SELECT * from prism.categorie_destinataire_mail";

	private static final String SQL_LISTE_DIFFUSION = "SELECT * from prism.liste_diffusion WHERE zone_routiere=?";

	private static final String SQL_LISTE_DIFFUSION_EVT = "SELECT * from prism.liste_diffusion_evenement WHERE zone_routiere=?";
	private static final String SQL_ACTIVITES_CENTRE = "SELECT * FROM prism.centre_rattachement inner join prism.activite_centre ac on centre_rattachement.nom = ac.centre where ac.activite = ? ORDER BY nom";
	private static final String SQL_LISTE_VOIES_LOCALISATION = "SELECT * FROM carto.voies_localisation";
	/**
	 * Ordered by axe then prdebut, so each per-axe list built by the loaders holds its sections in
	 * increasing prdebut order; the traffic query below uses the same columns and order.
	 */
	private static final String SQL_CATEGORIE_ROUTE = "SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,niveau FROM donnees_metier.niveau_exploitation ORDER BY axe,prdebut";
	private static final String SQL_TRAFIC_ROUTE = "SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,niveau FROM donnees_metier.niveau_trafic ORDER BY axe,prdebut";
	private static final String SQL_ZONE_SENSIBLE = "SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,sens,voie,type,description FROM donnees_metier.zone_sensible ORDER BY axe,prdebut";
	private static final String SQL_LISTE_NIVEAU_SERVICE = "SELECT id, libelle, type_periode, nb_periode, frequence FROM prism.niveau_service ORDER BY libelle";

	/**
	 * Supplies a fresh connection to each loader, which closes it again before returning.
	 */
	private DAOFactory daoFactory;

	private Map<String, Voie> voies;

	/**
	 * Holds every nature first and then every shortcut, in that order.
	 */
	private List<NatureOuRaccourci> natures;
	private Map<String, Nature> natureMap;
	/**
	 * Nature code to its full list of descriptions, filled in the same pass as natureMap.
	 */
	private Map<String, List<DescriptionNature>> descNatMap;
	private List<Onglet> onglets;
	private List<Delegation> delegations;
	private List<Delegation> delegationsActives;
	private Extension configuration;
	private Map<String, PrismCentralUser> utilisateurs;
	private Map<Integer, ModuleMetier> modulesMetiers;
	/**
	 * Axe to its exploitation-level sections; the traffic map below has the same shape with
	 * traffic levels.
	 */
	private Map<String, List<Troncon>> categoriesRoute;
	private Map<String, List<Troncon>> traficRoute;
	private Map<String, Circuit> circuits;
	private List<ActionProfil> actionsProfils;
	private List<Vehicule> vehicules;
	private List<MarqueVehicule> marquesVehicules;
	private Map<Integer, TypesMarques> typesMarques;
	private List<DestinataireMail> destinataireMails;
	private List<String> categoriesdestinataireMail;
	private List<ListeDestinataireMail> listeDestinatiresMail;
	private List<ListeDiffusion> listesDiffusions;
	private Map<String, Integer> mapDiffusionsEvenements;
	private Map<String, ReformulationDescription> reformulationMap;
	private Map<String, String[]> valeursReformulations;
	private List<String> listeCommunes;
	private Map<String, String> communesDelegation;

	private List<ModuleMetier> listeModulesMetiers;

	private Map<String, String> listeTypeComposants;
	private Map<String, ComposantBean> listeComposants;
	private Map<String, ComposantBean> listeComposantsUtilises;
	private Map<String, String> correspondanceComposantChamp;

	/**
	 * Holds the two route maps under the keys "trafic" and "categorie".
	 */
	private Map<String, Map<String, List<Troncon>>> caracteristiquesRoute;

	private Map<String, Bounds> communesBounds;

	public ReferentielDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	@Override
	public void update() {
		natures = null;
		natureMap = null;
		onglets = null;
		delegations = null;
		configuration = null;
		utilisateurs = null;
		modulesMetiers = null;
		descNatMap = null;
		actionsProfils = null;
		vehicules = null;
		marquesVehicules = null;
		typesMarques = null;
		destinataireMails = null;
		categoriesdestinataireMail = null;
		listeDestinatiresMail = null;
		listesDiffusions = null;
		mapDiffusionsEvenements = null;
		reformulationMap = null;
		valeursReformulations = null;
		circuits = null;
		listeCommunes = null;
		communesDelegation = null;
		communesBounds = null;
		voies = null;
		listeModulesMetiers = null;
		correspondanceComposantChamp = null;
		listeTypeComposants = null;
		listeComposants = null;
		listeComposantsUtilises = null;
		categoriesRoute = null;
		traficRoute = null;
		delegationsActives = null;
		caracteristiquesRoute = null;
	}

	@Override
	public synchronized Extension getConfiguration() {
		// Loaded once and then returned as is until update() clears it.
		if (configuration == null) {
			chargerConfiguration();
		}
		return configuration;
	}

	@Override
	public synchronized List<Delegation> getDelegations() {
		if (delegations == null) {
			chargerDelegations();
		}
		return delegations;

	}

	@Override
	public synchronized List<Delegation> getDelegationsActives() {
		// Goes through the same loader as getDelegations, so a null active list triggers a full
		// reload of delegations.
		if (delegationsActives == null) {
			chargerDelegations();
		}
		return delegationsActives;

	}

	@Override
	public synchronized List<NatureOuRaccourci> getNatures() {
		// If any one of the three nature structures is null, all three are rebuilt together, along
		// with component types and both route maps.
		if (natures == null || natureMap == null || descNatMap == null) {
			try {
				chargerNatureEtRaccourcis();
			} catch (DAOException e) {
				// The checked-style DAOException is wrapped so callers of the getter only see a
				// configuration error.
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des natures", e);
			}
		}
		return natures;
	}

	@Override
	public synchronized String getNaturesJSON() {

			// Serialises the whole list on each call, shortcuts included after the natures;
			// nothing is cached here.
			Gson g = new Gson();
			return g.toJson(this.getNatures());


	}

	protected synchronized Map<String, Voie> getVoies() {
		if (voies == null) {
			try {
				chargerVoiesLocalisation();
			} catch (DAOException e) {
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des natures", e);
			}
		}
		return voies;
	}

	public Circuit getCircuit(String id) {
		// Goes through getCircuits(), so the first call may trigger its load; the result is
		// whatever that map holds for id.
		return getCircuits().get(id);
	}

	@Override
	public Map<String, List<Troncon>> getCategoriesRoute() {
		// Built once and then returned as is until update() sets it back to null.
		if (categoriesRoute == null) {
			chargerCategoriesRoute();
		}
		return categoriesRoute;
	}

	@Override
	public Map<String, List<Troncon>> getTraficRoute() {
		if (traficRoute == null) {
			chargerTraficRoute();
		}
		return traficRoute;
	}

	@Override
	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute() {
		// Built on first use and again after update(). It holds the two maps returned at build
		// time under the keys "trafic" and "categorie".
		if (caracteristiquesRoute == null) {
			// Stores the maps that the two getters return at this moment; later calls return this
			// same holder.
			caracteristiquesRoute = new HashMap<>();
			caracteristiquesRoute.put("trafic", this.getTraficRoute());
			caracteristiquesRoute.put("categorie", this.getCategoriesRoute());
		}

		return caracteristiquesRoute;
	}

	@Override
	public synchronized Map<String, Nature> getNatureMap() {
		if (natures == null || natureMap == null || descNatMap == null) {
			try {
				chargerNatureEtRaccourcis();
			} catch (DAOException e) {
				throw new PrismBddConfigurationError("Erreur lors du chargement de la map des natures", e);
			}
		}
		return natureMap;
	}

	private void chargerNatureEtRaccourcis() throws DAOException, PrismBddConfigurationError {
		// Component types are read first and the two component maps are emptied before any nature
		// is read, so nothing from a previous load carries over into this one.
		chargerTypeComposants();
		correspondanceComposantChamp = new HashMap<>();
		listeComposantsUtilises = new HashMap<>();
		// Both route maps are replaced here as well, each with a new HashMap filled from the
		// database.
		this.chargerCategoriesRoute();
		this.chargerTraficRoute();
		// This local list of natures shadows the field of the same name; this.natures is rebuilt
		// as a new list just below.
		List<Nature> natures = chargerNatures();
		this.natures = new ArrayList<>();
		natureMap = new HashMap<>();
		descNatMap = new HashMap<>();
		for (Nature nature : natures) {
			((List) this.natures).add(nature);
			natureMap.put(nature.getCode(), nature);
			descNatMap.put(nature.getCode(), getDescriptionsNatureComplet(nature));
		}
		// Shortcuts are appended after every nature, so they sit at the end of the list and are
		// never keys of natureMap or descNatMap.
		List<RaccourciNature> raccourcis = chargerRaccourcis();
		this.natures.addAll(raccourcis);
	}

	private void chargerTypeComposants() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_TYPE_COMPOSANTS);

			rs = pstm.executeQuery();
			// The map is created only after the query has run, so if preparing or executing it
			// fails, the field keeps whatever it held before.
			listeTypeComposants = new HashMap<>();
			while (rs.next()) {
				String nom = rs.getString("nom");
				// A null label is stored as an empty string, so values in this map are never null.
				String libelle = rs.getString("libelle") == null ? "" : rs.getString("libelle");
				// Keyed by nom; if two rows share a nom, the later row overwrites the earlier.
				listeTypeComposants.put(nom, libelle);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			// Runs on success and on failure, so the connection is given back even when a
			// DAOException is thrown.
			DAOUtil.close(connection, pstm, rs);
		}
	}

	private void chargerComposants() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_COMPOSANTS);

			rs = pstm.executeQuery();
			// Same replace-after-query rule as for component types: a failed query leaves the
			// previous map in place.
			listeComposants = new HashMap<>();
			while (rs.next()) {
				// Keyed by nom, so a repeated nom keeps the last row read.
				listeComposants.put(rs.getString("nom"), lireComposant(rs));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	private ComposantBean lireComposant(ResultSet rs) {
		// Reads the definition from the column named "definition"; the two-argument overload
		// allows another column name.
		return lireComposant(rs, "definition");
	}

	// definition: name of the column holding the component definition
	private ComposantBean lireComposant(ResultSet rs, String definition) {
		ComposantBean c = new ComposantBean();
		// A failure on any column is printed and swallowed: the bean is still returned, with the
		// fields read before the failing column set and the rest left as ComposantBean starts
		// them.
		try {
			c.setNom(rs.getString("nom"));
			c.setLibelle(rs.getString("libelle") == null ? "" : rs.getString("libelle"));
			c.setDefinition(rs.getString(definition));
			c.setType(rs.getString("type"));
			c.setParent(rs.getString("parent"));
			// getInt yields 0 for a SQL NULL, so a missing height, style or indice reads as 0.
			c.setHauteur(rs.getInt("hauteur"));
			c.setZoneRoutiere(rs.getString("zone_routiere"));
			c.setStyle(rs.getInt("style"));
			c.setIndice(rs.getInt("indice"));
			c.setDefaut(rs.getString("defaut"));
			c.setRestrictions(rs.getString("restrictions"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return c;
	}

	private void chargerCategoriesRoute() throws DAOException, PrismBddConfigurationError {
		// The field is replaced by an empty map before the query runs, so on failure it is left
		// empty or partly filled but not null, and getCategoriesRoute will not retry until
		// update().
		categoriesRoute = null;
		categoriesRoute = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CATEGORIE_ROUTE);

			rs = pstm.executeQuery();
			while (rs.next()) {
				Troncon troncon = new Troncon();
				troncon.setAxe(rs.getString("axe"));
				troncon.setPrDebut(rs.getInt("prdebut"));
				troncon.setPrFin(rs.getInt("prfin"));
				troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
				troncon.setClassification(rs.getString("niveau"));

				// Groups rows by axe, for example rows (A1, prdebut 10), (A1, 25) and (A6, 3) give
				// {A1: [10, 25], A6: [3]}; rows with a null axe are grouped under the null key.
				if (categoriesRoute.containsKey(troncon.getAxe())) {
					categoriesRoute.get(troncon.getAxe()).add(troncon);
				} else {
					List<Troncon> troncons = new ArrayList<>();
					troncons.add(troncon);
					categoriesRoute.put(troncon.getAxe(), troncons);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	private void chargerTraficRoute() throws DAOException, PrismBddConfigurationError {
		// Same pattern as the exploitation levels: the field is swapped for an empty map first,
		// then filled from the traffic query.
		traficRoute = null;
		traficRoute = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_TRAFIC_ROUTE);

			rs = pstm.executeQuery();
			while (rs.next()) {
				Troncon troncon = new Troncon();
				troncon.setAxe(rs.getString("axe"));
				troncon.setPrDebut(rs.getInt("prdebut"));
				troncon.setPrFin(rs.getInt("prfin"));
				troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
				troncon.setClassification(rs.getString("niveau"));

				// Each axe gets one list, created on its first row and appended to afterwards, in
				// the query's prdebut order.
				if (traficRoute.containsKey(troncon.getAxe())) {
					traficRoute.get(troncon.getAxe()).add(troncon);
				} else {
					List<Troncon> troncons = new ArrayList<>();
					troncons.add(troncon);
					traficRoute.put(troncon.getAxe(), troncons);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			// Closes in the finally block as in the other loaders, whether the rows were read or
			// an exception was thrown.
			DAOUtil.close(connection, pstm, rs);
		}
	}

	private void chargerZonesSensibles() throws DAOException, PrismBddConfigurationError {
		traficRoute = null;
		traficRoute = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_TRAFIC_ROUTE);

			rs = pstm.executeQuery();
			while (rs.next()) {
				Troncon troncon = new Troncon();
				troncon.setAxe(rs.getString("axe"));
				troncon.setPrDebut(rs.getInt("prdebut"));
				troncon.setPrFin(rs.getInt("prfin"));
				troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
				troncon.setClassification(rs.getString("niveau"));

				if (traficRoute.containsKey(troncon.getAxe())) {
					traficRoute.get(troncon.getAxe()).add(troncon);
				} else {
					List<Troncon> troncons = new ArrayList<>();
					troncons.add(troncon);
					traficRoute.put(troncon.getAxe(), troncons);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
}
