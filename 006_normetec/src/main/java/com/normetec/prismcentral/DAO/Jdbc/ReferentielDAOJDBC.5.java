/*
 * Loads reference data for one road zone from a PostgreSQL/PostGIS database through JDBC and turns
 * the rows into model beans. Every loader takes a connection from daoFactory, fills a local
 * collection, closes the connection, statement and result set through DAOUtil.close in a finally
 * block, and only then assigns its field, so a failed query keeps the earlier field value. Most
 * public getters are synchronized on the instance. Some load their field once, while others reload
 * it on every call. Most queries filter on the "zoneroutiere" configuration value, and each
 * SQLException is rethrown as a DAOException.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.Geometry;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.postgis.PGgeometry;

public class ReferentielDAOJDBC implements IReferentielDAO {

	/**
	 * Supplies every connection opened in this class; each method asks it for a new connection per
	 * query.
	 */
	private DAOFactory daoFactory;

	/**
	 * Fields checked for null by their getters (action profiles, vehicles, brands, vehicle types)
	 * are loaded once and then returned as the same object on every later call; the mail fields
	 * are replaced on each call.
	 */
	private List<ActionProfil> actionsProfils;
	private List<Vehicule> vehicules;
	private List<MarqueVehicule> marquesVehicules;
	private Map<Integer, TypesMarques> typesMarques;
	private List<DestinataireMail> destinataireMails;
	private List<String> categoriesdestinataireMail;
	private List<ListeDestinataireMail> listeDestinatiresMail;
	private List<ListeDiffusion> listesDiffusions;

	/**
	 * Maps an event description to a recipient list id; rows without a list id are left out when
	 * it is filled.
	 */
	private Map<String, Integer> mapDiffusionsEvenements;
	private Map<String, ReformulationDescription> reformulationMap;
	/**
	 * Stays null until the first getValeursReformulation call, which fills it through
	 * chargerValeursReformulation.
	 */
	private Map<String, String[]> valeursReformulations;

	/**
	 * Builds the sections of one circuit in the order of their indice column; the circuit id is
	 * passed through Integer.valueOf before binding, and a fresh list is built on every call.
	 */
	private List<Troncon> getTroncons(Circuit c) {
		List<Troncon> troncons = new ArrayList<Troncon>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT * FROM donnees_metier.troncon_circuit WHERE idcircuit = ? ORDER BY indice");
			pstm.setInt(1, Integer.valueOf(c.getId()));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("id"));
				troncon.setCircuit(rs.getString("idcircuit"));
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
				troncon.setAxe(rs.getString("axe"));
				troncon.setLongueur(rs.getInt("longueur"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
				troncon.setDescription(rs.getString("description"));
				troncon.setPrDebut(rs.getInt("prdebut"));
				troncon.setPrFin(rs.getInt("prfin"));
				troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
				// getLong returns 0 for SQL NULL, so the column is first tested as a string to
				// keep "no service level" as null instead of level 0.
				if (rs.getString("fk_niveau_service") != null) {
					troncon.setNiveauService(rs.getLong("fk_niveau_service"));
				} else {
					troncon.setNiveauService(null);
				}
				troncon.setObligatoire(rs.getBoolean("obligatoire"));

				// A non-null grammage marks the section as salted; otherwise both grammage and
				// largeur are set to -1000 and salage to false.
				if (rs.getString("grammage") != null) {
					troncon.setSalage(true);
					troncon.setGrammage(rs.getFloat("grammage"));
					troncon.setLargeur(rs.getFloat("largeur"));
				} else {
					troncon.setSalage(false);
					troncon.setGrammage(-1000);
					troncon.setLargeur(-1000);
				}

				troncon.setSensNumerique(rs.getInt("sens"));

				// Geometry errors are caught per row, so one unreadable geometry only nulls that
				// section's points and coordinates and is logged, while the remaining rows are
				// still read.
				try {
					float[][] coordonnees = Geometry.getPointsToFloat((PGgeometry)rs.getObject("coordonnees"));

					if (coordonnees != null) {
						// Row 0 of the array holds the X values and row 1 the Y values; the start
						// point uses index 0 and the end point uses the last index, e.g. with
						// three vertices the start is (x[0], y[0]) and the end is (x[2], y[2]).
						troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
						troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1],
								coordonnees[1][coordonnees[1].length - 1]));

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

				troncons.add(troncon);
			}
			return troncons;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			// Runs on the normal return as well as on failure, so the connection is released
			// either way.
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Only the first call queries the database; later calls return the same list object, so
	 * changes made by a caller are seen by every other caller.
	 */
	@Override
	public synchronized List<ActionProfil> getActionsProfil() {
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
			pstm = connection.prepareStatement("SELECT id,nom,description from prism.action ORDER BY nom");
			rs = pstm.executeQuery();
			while (rs.next()) {
				ActionProfil action = new ActionProfil();
				action.setAction(rs.getInt("id"));
				action.setNom(rs.getString("nom"));
				action.setDescription(rs.getString("description"));
				pps.add(action);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// Assigned only after the query and the close have succeeded; if a DAOException is thrown,
		// the field stays null and the next call retries.
		actionsProfils = pps;
	}

	/**
	 * Returns a new list ordered by code on each call; no field keeps the result.
	 */
	private List<Activite> getActivites() {
		List<Activite> pps = new ArrayList<Activite>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT code,libelle from prism.activite ORDER BY code");
			rs = pstm.executeQuery();
			while (rs.next()) {
				Activite a = new Activite();
				a.setCode(rs.getString("code"));
				a.setLibelle(rs.getString("libelle"));
				pps.add(a);
			}
			return (pps);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Loaded once for the configured road zone; archived vehicles are kept and carry their archive
	 * flag instead of being filtered out.
	 */
	@Override
	public synchronized List<Vehicule> getListeVehicule() {
		if (vehicules == null) {
			chargerVehicules();
		}
		return (vehicules);
	}

	private void chargerVehicules() {
		List<Vehicule> vs = new ArrayList<Vehicule>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * from prism.vehicule WHERE zone_routiere=? ORDER BY code");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Vehicule v = new Vehicule();
				v.setDelegation(rs.getString("delegation"));
				v.setCentre(rs.getString("centre"));
				v.setCode(rs.getString("code"));
				v.setImmatriculation(rs.getString("immatriculation"));
				v.setNumeroTelephone(rs.getString("numero_telephone"));
				v.setNumeroRadio(rs.getString("numero_radio"));
				// The vehicle type is the id_marque_vehicule column, the same key that
				// chargerMarquesVehicules stores as the MarqueVehicule id.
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

	@Override
	public synchronized List<MarqueVehicule> getMarquesVehicules() {
		if (marquesVehicules == null) {
			chargerMarquesVehicules();
		}
		return (marquesVehicules);
	}

	private void chargerMarquesVehicules() {
		List<MarqueVehicule> vs = new ArrayList<MarqueVehicule>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * from prism.marque_vehicule WHERE zone_routiere=? ORDER BY nom");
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
	 * Loaded once into a map keyed by the type code; if two rows share a code, the one read last
	 * replaces the other, and because the query has no ORDER BY, the row that wins is not fixed.
	 */
	@Override
	public synchronized Map<Integer, TypesMarques> getTypesMarques() {
		if (typesMarques == null) {
			chargerTypesMarques();
		}
		return (typesMarques);
	}

	private void chargerTypesMarques() {
		Map<Integer, TypesMarques> map = new HashMap<Integer, TypesMarques>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT code,libelle from prism.type_vehicule WHERE zone_routiere=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				TypesMarques tm = new TypesMarques();
				tm.setCode(rs.getInt("code"));
				tm.setLabel(rs.getString("libelle"));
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
	 * Has no null check: each call queries again and replaces destinataireMails with a new list.
	 */
	@Override
	public synchronized List<DestinataireMail> getDestinatairesMail() {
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
			// Columns are aliased to short names (nom, cat, id), which the reads below use; the
			// mse column is compared with the road zone value.
			pstm = connection
					.prepareStatement("SELECT mail,nom_destinataire_mail as nom,nom_categorie_destinataire_mail as cat,id_destinataire as id from prism.destinataire_mail WHERE mse=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				DestinataireMail dest = new DestinataireMail();
				dest.setCategorie(rs.getString("cat"));
				dest.setId(rs.getInt("id"));
				dest.setMail(rs.getString("mail"));
				dest.setNom(rs.getString("nom"));
				list.add(dest);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		destinataireMails = list;
	}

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
			pstm = connection.prepareStatement("SELECT * from prism.categorie_destinataire_mail");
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

	/**
	 * Reloads on every call; the list also depends on a reload of the mail recipients done inside
	 * the loader.
	 */
	@Override
	public synchronized List<ListeDestinataireMail> getListeDestinataireMails() {
		chargerListeDestinataireMails();
		return listeDestinatiresMail;
	}

	/**
	 * Works in two passes: first it reads the zone's lists into both an ordered list and an id
	 * map, then it attaches recipients to them from the link table.
	 */
	private void chargerListeDestinataireMails() {
		Map<Integer, ListeDestinataireMail> mapListe = new HashMap<Integer, ListeDestinataireMail>();
		List<ListeDestinataireMail> list = new ArrayList<ListeDestinataireMail>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT id_liste_destinataire_mail as id,nom_liste_destinataire_mail as nom FROM prism.liste_destinataire_mail WHERE zone_routiere=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ListeDestinataireMail liste = new ListeDestinataireMail();
				liste.setId(rs.getInt("id"));
				liste.setNom(rs.getString("nom"));
				// Each list starts with an empty recipient list so the link pass can append to it.
				liste.setDestinataires(new ArrayList<DestinataireMail>());
				mapListe.put(liste.getId(), liste);
				list.add(liste);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		Map<Integer, DestinataireMail> mapDestinataires = new HashMap<Integer, DestinataireMail>();
		// Calls the public getter, which reloads destinataireMails as a side effect; the lock is
		// reentrant, so calling it while this thread already holds the instance lock does not
		// block.
		for (DestinataireMail destinataire : getDestinatairesMail()) {
			mapDestinataires.put(destinataire.getId(), destinataire);
		}
		// The first query's resources are already closed, so the variables are reset before the
		// second query reuses them.
		connection = null;
		pstm = null;
		rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("select * from prism.lien_destinataire");
			rs = pstm.executeQuery();
			while (rs.next()) {
				// The link table is read without a zone filter; a link whose list or recipient was
				// not loaded (e.g. list 7 belongs to another zone, so mapListe.get(7) is null) is
				// skipped. A duplicated link row adds the same recipient twice.
				DestinataireMail d = mapDestinataires.get(rs.getInt("id_destinataire"));
				ListeDestinataireMail l = mapListe.get(rs.getInt("id_liste_destinataire_mail"));
				if (l != null && d != null) {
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

	/**
	 * One ListeDiffusion per entry of ListeDiffusion.KEYS is created before the query, so the
	 * result always has every key, in KEYS order, even when no row matches it.
	 */
	private void chargerListesDiffusions() {
		Map<String, ListeDiffusion> map = new HashMap<String, ListeDiffusion>();
		List<ListeDiffusion> liste = new ArrayList<ListeDiffusion>();
		for (String key : ListeDiffusion.KEYS) {
			ListeDiffusion l = new ListeDiffusion();
			l.setChamp(key);
			map.put(key, l);
			liste.add(l);
		}

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * from prism.liste_diffusion WHERE zone_routiere=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ListeDiffusion d = map.get(rs.getString("champ"));
				// A champ value that is not in KEYS is logged and its row ignored, so the rest of
				// the rows still load.
				if (d == null) {
					Log.error("le champ " + rs.getString("champ")
							+ " défini dans la table liste_diffusion n'existe pas dans la classe ListeDiffusion");
					continue;
				}
				// getInt gives 0 for SQL NULL, so wasNull is checked and -1 is stored instead;
				// with duplicate champ rows, the row read last sets the value.
				int id = rs.getInt("id_liste_destinataire");
				if (rs.wasNull()) {
					id = -1;
				}
				d.setListe(id);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		listesDiffusions = liste;
	}

	@Override
	public synchronized Map<String, Integer> getDesciptionDiffusionEvt() {
		chargerDesciptionDiffusionEvt();
		return mapDiffusionsEvenements;
	}

	/**
	 * Unlike chargerListesDiffusions, a NULL list id drops the row entirely instead of storing -1;
	 * a repeated description keeps the id of the row read last.
	 */
	private void chargerDesciptionDiffusionEvt() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Integer> map = new HashMap<>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * from prism.liste_diffusion_evenement WHERE zone_routiere=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				int idDestinataire = rs.getInt("id_liste_destinataire");
				if (!rs.wasNull()) {
					map.put(rs.getString("description_evenement"), idDestinataire);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		mapDiffusionsEvenements = map;
	}

	/**
	 * Not synchronized and keeps no field: each call returns a new map from champ to its date as
	 * epoch milliseconds (Timestamp.getTime).
	 */
	@Override
	public Map<String, Long> getMiseAJourDonneesMetiers() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Long> map = new HashMap<>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * from prism.update_donnees_metiers WHERE zone_routiere=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				map.put(rs.getString("champ"), rs.getTimestamp("date").getTime());
			}
			return map;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Loaded once; later calls return the same map, keyed by the description code.
	 */
	@Override
	public synchronized Map<String, ReformulationDescription> getReformulations() {
		if (reformulationMap == null) {
			chargerReformulations();
		}
		return reformulationMap;
	}

	/**
	 * Joins each reformulation with its description on r.description = d.code; a NULL type column
	 * is read by getInt as 0, while NULL values stay null strings.
	 */
	private void chargerReformulations() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, ReformulationDescription> map = new HashMap<>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT d.code,d.nature,d.libelle,r.type1,r.type2,r.type3,r.type4,r.type5, r.valeur1,r.valeur2,r.valeur3,r.valeur4,r.valeur5 FROM prism.reformulation_description r JOIN prism.description_nature_perso d ON r.description=d.code WHERE mse=?");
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
				map.put(r.getCode(), r);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		reformulationMap = map;
	}

	/**
	 * Loaded on the first call through chargerValeursReformulation; later calls return the same
	 * map.
	 */
	@Override
	public synchronized Map<String, String[]> getValeursReformulation() {
		if (valeursReformulations == null) {
			chargerValeursReformulation();
		}
		return valeursReformulations;
	}

}
