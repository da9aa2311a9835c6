package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC access to reference data, filtered by the configured road zone (zoneroutiere). Some getters
 * load once and keep the result, others reload on every call. All return the stored collection
 * itself, so callers share it.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

	private DAOFactory daoFactory;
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
	private Map<String, Commune> communes;
	
	@Override
	public void miseAJourPRTroncon(String table,Troncon t) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// A length of zero or less marks the section as having no geometry. Its coordinates
			// are cleared and its length is stored as -1, and the PR fields are left as they are.
			if (t.getLongueur() > 0) {
				// The table name is inserted as text because JDBC placeholders bind only values,
				// not identifiers. The caller must pass a table name.
				String requete = "update " + table + " set prdebut = ?,abscisseprdebut = ?,prfin = ?,abscisseprfin =?,longueur=? " + " where id = ?";
				pstm = connection.prepareStatement(requete);
				pstm.setInt(1, t.getPrDebut());
				pstm.setInt(2, t.getAbscissePrDebut());
				pstm.setInt(3, t.getPrFin());
				pstm.setInt(4, t.getAbscissePrFin());
				pstm.setInt(5, t.getLongueur());
				pstm.setInt(6, GLS.getInt(t.getId()));
			} else {
				String requete = "update " + table + " set coordonnees = null, longueur = -1 where id = ?";
				pstm = connection.prepareStatement(requete);
				pstm.setInt(1, GLS.getInt(t.getId()));
			}
			pstm.execute();	
		} catch (SQLException e) {
			if(connection != null){
				try {
					// The rollback's own failure is ignored so that the first SQLException is the
					// one rethrown as DAOException.
					connection.rollback();
				} catch (SQLException e1) {
				}
			}
			throw new DAOException(e);
		} finally{
			DAOUtil.close(connection, pstm);
		}
	
	}

	/**
	 * Retourne une liste des actions ainsi que leur descriptif en réalisant un fetch sur cette dernière
	 */
	@Override
	public synchronized List<ActionProfil> getActionsProfil() {
		// Loaded on the first call, then the same list is returned to every caller. Later database
		// changes are not seen by this instance.
		if (actionsProfils == null) {
			chargerActionsProfil();
		}
		return actionsProfils;
	}

	private void chargerActionsProfil() {
		List<ActionProfil> pps = new ArrayList<ActionProfil>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT id,nom,description,parent from prism.action ORDER BY nom";
			pstm = connection.prepareStatement(requeteList);
			rs = pstm.executeQuery();
			while (rs.next()) {
				ActionProfil action = new ActionProfil();
				action.setAction(rs.getInt("id"));
				action.setNom(rs.getString("nom"));
				action.setDescription(rs.getString("description"));
				// A NULL parent must be checked with getObject, because getInt returns 0 for NULL.
				// Root actions keep no parent rather than parent 0.
				if (rs.getObject("parent") != null) {
					action.setActionParent(rs.getInt("parent"));
				}
				pps.add(action);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// The field is assigned only after every row is read. If the query fails it stays null,
		// and the next call tries again.
		actionsProfils = pps;
	}

	private List<Activite> getActivites() {
		List<Activite> pps = new ArrayList<Activite>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT code,libelle from prism.activite ORDER BY code";
			pstm = connection.prepareStatement(requeteList);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Activite a = new Activite();
				a.setCode(rs.getString("code"));
				a.setLibelle(rs.getString("libelle"));
				pps.add(a);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	/**
	 * Retourne la liste des vehicules de la zone routière configurée
	 */
	@Override
	public synchronized List<Vehicule> getListeVehicule() {
		if (vehicules == null) {
			chargerVehicules();
		}
		return vehicules;
	}

	private void chargerVehicules() {
		List<Vehicule> vs = new ArrayList<Vehicule>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// The sort column comes from configuration and defaults to code. It is concatenated
			// because ORDER BY takes an identifier, so the configured value must be a column of
			// prism.vehicule.
			String classement = (String) getConfiguration().getOrDefault("bdd.vehicule.classement", "code");
			String requeteList = "SELECT * from prism.vehicule WHERE zone_routiere=? ORDER BY " + classement;
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			Log.debug("REQ LISTE VEHICULES CHARGEMENT -- " + pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Vehicule v = new Vehicule();
				v.setDelegation(rs.getString("delegation"));
				v.setCentre(rs.getString("centre"));
				v.setCode(rs.getString("code"));
				v.setImmatriculation(rs.getString("immatriculation"));
				v.setNumeroTelephone(rs.getString("numero_telephone"));
				v.setNumeroRadio(rs.getString("numero_radio"));
				v.setDescription(rs.getString("description"));
				// The vehicle type is taken from the brand id, which matches MarqueVehicule.getId
				// rather than its code_type_vehicule.
				v.setType(rs.getInt("id_marque_vehicule"));
				v.setArchive(rs.getBoolean("archive"));
				vs.add(v);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		vehicules = vs;
	}

	/**
	 * Retourne la liste des marques de vehicules
	 */
	@Override
	public synchronized List<MarqueVehicule> getMarquesVehicules() {
		if (marquesVehicules == null) {
			chargerMarquesVehicules();
		}
		return marquesVehicules;
	}

	private void chargerMarquesVehicules() {
		List<MarqueVehicule> vs = new ArrayList<MarqueVehicule>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT * from prism.marque_vehicule WHERE zone_routiere=? ORDER BY nom";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				MarqueVehicule v = new MarqueVehicule();
				v.setType(rs.getInt("code_type_vehicule"));
				v.setDescription(rs.getString("description"));
				v.setIcone(rs.getInt("icone_vehicule"));
				v.setId(rs.getInt("id"));
				v.setNom(rs.getString("nom"));
				vs.add(v);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		marquesVehicules = vs;
	}

	/**
	 * Retourne la liste des types de vehicules
	 */
	@Override
	public synchronized Map<Integer, TypesMarques> getTypesMarques() {
		if (typesMarques == null) {
			chargerTypesMarques();
		}
		return typesMarques;
	}

	private void chargerTypesMarques() {
		Map<Integer, TypesMarques> map = new HashMap<Integer, TypesMarques>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT code,libelle from prism.type_vehicule WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				TypesMarques tm = new TypesMarques();
				tm.setCode(rs.getInt("code"));
				tm.setLabel(rs.getString("libelle"));
				// Keyed by code: when codes repeat, the last row wins.
				map.put(tm.getCode(), tm);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		typesMarques = map;
	}

	/**
	 * Retourne les destinataires des mails sous forme de liste
	 */
	@Override
	public synchronized List<DestinataireMail> getDestinatairesMail() {
		// Not cached: the table is read again on every call and the field is replaced.
		chargerDestinatairesMail();
		return destinataireMails;
	}

	private void chargerDestinatairesMail() {
		List<DestinataireMail> list = new ArrayList<DestinataireMail>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// This table is filtered on mse, bound to the same zoneroutiere value as the other
			// queries.
			String requeteList = "SELECT mail,nom_destinataire_mail as nom,nom_categorie_destinataire_mail as cat,delegation,centre,id_destinataire as id from prism.destinataire_mail WHERE mse=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				DestinataireMail dest = new DestinataireMail();
				dest.setCategorie(rs.getString("cat"));
				dest.setId(rs.getInt("id"));
				dest.setMail(rs.getString("mail"));
				dest.setNom(rs.getString("nom"));
				dest.setCentre(rs.getString("centre"));
				dest.setDelegation(rs.getString("delegation"));
				list.add(dest);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		destinataireMails = list;
	}

	/**
	 * Retourne les catégorie de destinataire des mails
	 */
	@Override
	public synchronized List<String> getCategoriesDestinatairesMail() {
		chargerCategoriesdestinataireMail();
		return categoriesdestinataireMail;
	}

	private void chargerCategoriesdestinataireMail() {
		List<String> list = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT * from prism.categorie_destinataire_mail";
			pstm = connection.prepareStatement(requeteList);
			rs = pstm.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("nom_categorie_destinataire_mail"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		categoriesdestinataireMail = list;
	}
	
	@Override
	public synchronized List<ListeDestinataireMail> getListeDestinataireMails() {
		chargerListeDestinataireMails();
		return listeDestinatiresMail;
	}

	private void chargerListeDestinataireMails() {
		// The map is used to attach recipients to lists by id, while the list keeps the rows in
		// query order.
		Map<Integer,ListeDestinataireMail> mapListe = new HashMap<Integer,ListeDestinataireMail>();
		List<ListeDestinataireMail> list = new ArrayList<ListeDestinataireMail>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT id_liste_destinataire_mail as id,nom_liste_destinataire_mail as nom FROM prism.liste_destinataire_mail WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ListeDestinataireMail liste = new ListeDestinataireMail();
				liste.setId(rs.getInt("id"));
				liste.setNom(rs.getString("nom"));
				liste.setDestinataires(new ArrayList<DestinataireMail>());
				mapListe.put(liste.getId(),liste);
				list.add(liste);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		//Remplissage des destinataires des mails
		Map<Integer,DestinataireMail> mapDestinataires = new HashMap<Integer,DestinataireMail>();
		// Java monitors are reentrant, so this synchronized call from inside
		// getListeDestinataireMails works. It also reloads the destinataireMails field as a side
		// effect. Only recipients of the configured zone are in the map.
		for (DestinataireMail destinataire : getDestinatairesMail()) {
			mapDestinataires.put(destinataire.getId(),destinataire);
		}
		// The first connection was already closed in the finally block above, so the variables are
		// reset before the second query.
		connection = null;
		pstm = null;
		rs = null;
		try {
			connection = daoFactory.getConnection();
			String requete = "select * from prism.lien_destinataire";
			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			while (rs.next()) {
				DestinataireMail d = mapDestinataires.get(rs.getInt("id_destinataire"));
				ListeDestinataireMail l = mapListe.get(rs.getInt("id_liste_destinataire_mail"));
				// Links are read for every zone. A link to a recipient or list outside this zone
				// finds no entry in either map and is skipped.
				if(l != null && d != null){
				l.getDestinataires().add(d);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		listeDestinatiresMail = list;
	}

	@Override
	public synchronized List<ListeDiffusion> getListesDiffusions() {
		chargerListesDiffusions();
		return listesDiffusions;
	}

	private void chargerListesDiffusions() {
		Map<String,ListeDiffusion> map = new HashMap<String,ListeDiffusion>();
		List<ListeDiffusion> ret = new ArrayList<ListeDiffusion>();
		//Initialisation des références pour les mettres à jours par la suite
		for (String key : ListeDiffusion.KEYS) {
			ListeDiffusion l = new ListeDiffusion();
			l.setChamp(key);
			map.put(key,l);
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT * from prism.liste_diffusion WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ListeDiffusion d = map.get(rs.getString("champ"));
				if(d == null){
					Log.error("le champ "+rs.getString("champ")+" défini dans la table liste_diffusion n'existe pas dans la classe ListeDiffusion");
					continue;
				}
				int id = rs.getInt("id_liste_destinataire");
				// getInt returns 0 for SQL NULL, so wasNull is what tells "no list" apart. A field
				// with no list gets -1.
				if(rs.wasNull()){
					id = -1;
				}
				d.setListe(id);
				ret.add(d);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		listesDiffusions = ret;
	}

	@Override
	public synchronized Map<String, Integer> getDesciptionDiffusionEvt() {
		chargerDesciptionDiffusionEvt();
		return mapDiffusionsEvenements;
	}

	private void chargerDesciptionDiffusionEvt() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String,Integer> map = new HashMap<String,Integer>();
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT * from prism.liste_diffusion_evenement WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				int idDestinataire = rs.getInt("id_liste_destinataire");
				// Events with no list are left out of the map rather than stored with a
				// placeholder.
				if(!rs.wasNull()){
					map.put(rs.getString("description_evenement"),idDestinataire);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		mapDiffusionsEvenements = map;
	}	

	@Override
	public Map<String, Long> getMiseAJourDonneesMetiers() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Long> map = new HashMap<String, Long>();
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT * from prism.update_donnees_metiers WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				// Dates are stored in milliseconds since the epoch, one entry per champ.
				map.put(rs.getString("champ"), rs.getTimestamp("date").getTime());
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return map;
	}

	@Override
	public long getDerniereDateMajDonneesMetiers() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		long dateDerniereMiseAJour = -1;
		try {
			String requete = "select max(date) as max_date from prism.update_donnees_metiers WHERE zone_routiere = ? ";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			if (rs.next()) {
				// getString is used to detect SQL NULL before getTimestamp is dereferenced.
				if (rs.getString("max_date") != null) {
					dateDerniereMiseAJour = rs.getTimestamp("max_date").getTime();
				} else {
					// With no update row for the zone, max() yields NULL and the current time is
					// returned instead. The -1 remains only if the result has no row at all.
					dateDerniereMiseAJour = GregorianCalendar.getInstance().getTimeInMillis();
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return dateDerniereMiseAJour;
	}	
	
	@Override
	public synchronized Map<String,ReformulationDescription> getReformulations(){
		if(reformulationMap == null){
			chargerReformulations();
		}
		return reformulationMap;
	}

	private void chargerReformulations() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String,ReformulationDescription> map = new HashMap<String,ReformulationDescription>();
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT d.code,d.nature,d.libelle,r.type1,r.type2,r.type3,r.type4,r.type5, r.valeur1,r.valeur2,r.valeur3,r.valeur4,r.valeur5 FROM prism.reformulation_description r JOIN prism.description_nature_perso d ON r.description=d.code WHERE mse=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ReformulationDescription r = new ReformulationDescription();
				r.setCode(rs.getString("code"));
				r.setCodeNature(rs.getString("nature"));
				r.setLibelle(rs.getString("libelle"));
				r.setType1(rs.getInt("type1"));
				r.setType2(rs.getInt("type2"));
				r.setType3(rs.getInt("type3"));
				r.setType4(rs.getInt("type4"));
				r.setType5(rs.getInt("type5"));
				r.setValeur1(rs.getString("valeur1"));
				r.setValeur2(rs.getString("valeur2"));
				r.setValeur3(rs.getString("valeur3"));
				r.setValeur4(rs.getString("valeur4"));
				r.setValeur5(rs.getString("valeur5"));
				// Keyed by description code: when codes repeat, the last row wins.
				map.put(r.getCode(), r);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		reformulationMap = map;
	}

	@Override
	public synchronized Map<String, String[]> getValeursReformulation() {
		if(valeursReformulations == null){
			chargerValeursReformulation();
		}
		return valeursReformulations;
	}

	private void chargerValeursReformulation() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, String[]> map = new HashMap<String, String[]>();
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT nom,valeurs FROM prism.reformulation_champ WHERE mse=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				String nom = rs.getString("nom");
				// The cast assumes the driver returns String[] for this array column. A duplicate
				// nom keeps the last row.
				String[] valeurs = (String[]) rs.getArray("valeurs").getArray();
				map.put(nom, valeurs);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		valeursReformulations = map;
	}

	@Override
	public Map<String, Circuit> getCircuits() {
		return circuits;
	}

	@Override
	public synchronized List<String> getListeCommunes() {
		// This call also fills communesDelegation and communes. All three fields are set together,
		// and only after a successful read.
		if (listeCommunes == null) {
			chargerCommunes();
		}
		return listeCommunes;
	}

	private void chargerCommunes() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Commune> mapCommune = new HashMap<String, Commune>();
		List<String> liste = new ArrayList<String>();
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT * FROM prism.communes WHERE zone_routiere=? ORDER BY commune";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Log.debug(Commune.class.getProtectionDomain().getCodeSource().getLocation());
				Commune c = new Commune();
				c.setNom(rs.getString("commune"));
				c.setDelegation(rs.getString("delegation"));
				// These columns are read as optional. If a read fails, for example because the
				// column is absent, getValeurColonne returns null.
				c.setCentre(getValeurColonne(rs, "centre", null));
				c.setCodeInsee(getValeurColonne(rs, "insee", null));
				c.setCodePostal(getValeurColonne(rs, "cp", null));
				// Names are keys: with duplicate names the maps keep the last row, while the list
				// keeps every occurrence.
				map.put(c.getNom(), c.getDelegation());
				liste.add(c.getNom());
				mapCommune.put(c.getNom(), c);
			}
			// The ORDER BY in the query follows the database collation, but this sort leaves the
			// list in Java String order (UTF-16 code units). Callers therefore see Java's order,
			// not the database's.
			Collections.sort(liste);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		communesDelegation = map;
		listeCommunes = liste;
		communes = mapCommune;
	}

	/**
	 * Lit une colonne facultative : retourne la valeur par défaut si la lecture échoue
	 */
	private String getValeurColonne(ResultSet rs, String nomColonne, String valeurDefaut) {
		// Any exception, not only a missing column, yields the default value.
		try {
			return rs.getString(nomColonne);
		} catch (Exception e) {
			return valeurDefaut;
		}
	}

}
