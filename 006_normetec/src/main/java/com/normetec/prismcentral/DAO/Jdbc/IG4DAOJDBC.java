/*
 * Synchronises the PRISM database with the IG4 system through CSV files. The constructor loads the
 * correspondence tables of the ig4 schema into in-memory maps from PRISM identifiers to IG4
 * identifiers. Export reads yesterday's finished patrols and translates their centre, agent,
 * vehicle and type codes through those maps. It adds salt quantity and travelled distance from
 * separate queries and writes one CSV per partner to both its server and archive directories.
 * Import reads user and equipment CSV files from each partner's reception directory and inserts,
 * updates or skips each row against the database. It rewrites the correspondence rows in the
 * database but leaves the in-memory maps as loaded.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.ig4.Mission;
import com.normetec.prismcentral.export.csv.CSVUtils;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.Date;
import gls.outils.GLS;
import gls.outils.Util;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;
import gls.outils.fichier.MonFichier;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IG4DAOJDBC implements IIG4DAO {
	private DAOFactory			daoFactory;

	/**
	 * Each map holds one correspondence table, keyed by its id_prism column with its id_ig4 column
	 * as value. The maps stay null until remplirCorrespondances creates them.
	 */
	private Map<String, String>	corresCentres;
	private Map<String, String>	corresDelegations;
	private Map<String, String>	corresUtilisateurs;
	private Map<String, String>	corresVehicules;
	/**
	 * Keyed by the patrol type number turned into a string, so lookups must convert the int type
	 * first.
	 */
	private Map<String, String>	corresMissions;
	/**
	 * Used as a settings store: the keys "profil" and "mdp" supply the profile name and the clear
	 * password given to imported users.
	 */
	private Map<String, String>	corresPref;

	/**
	 * Creates and updates vehicles and vehicle brands during the equipment import.
	 */
	private IAdminDAO			adminDAO;

	// clef
	private static final String	CODE_PRISM									= "id_prism";
	/**
	 * Column names read from every correspondence query: CODE_PRISM values become map keys,
	 * CODE_IG4 values map values.
	 */
	private static final String	CODE_IG4										= "id_ig4";

	// requetes
	private static final String	SQL_MISSIONS_LONGUEUR						= "select round(st_length(st_makeline(gps.coordonnees))) as longueur from (select coordonnees from prism.localisation l where l.id_patrouille = ? order by date_heure_loc asc) as gps";
	/**
	 * For one patrol, sums width × length × salage / 1000 over events where all three are
	 * positive. Example: width 4, length 500, salage 15 gives 4 × 500 × 15 / 1000 = 30.
	 */
	private static final String	SQL_MISSIONS_QUANTITE						= "select sum((largeur * longueur * salage) / 1000) as quantite_sel from vh.evenement_vh where id_patrouille = ? and largeur > 0 and longueur > 0 and salage > 0;";
	/**
	 * Joins patrols to their mcig and owning user and keeps only patrols whose end is set and
	 * falls on the day before the current date.
	 */
	private static final String	SQL_MISSIONS								= "select u.centre,u.sna,p.type,p.debut,p.fin,u.id_utilisateur,u.sna,p.code_vehicule as vehicule,p.id,p.equipier from (prism.patrouille p inner join prism.mcig m on m.mcig_id = p.mcig_id) inner join prism.utilisateur u on m.id_utilisateur = u.id_utilisateur where not fin is null and fin::date = (current_date - 1); ";

	private static final String	SQL_CORRES_CENTRES							= "select id_prism,id_ig4 from ig4.corres_centres";
	private static final String	SQL_CORRES_DELEGATIONS						= "select id_prism,id_ig4 from ig4.corres_delegations";
	private static final String	SQL_CORRES_UTILISATEURS						= "select id_prism,id_ig4 from ig4.corres_utilisateurs";
	private static final String	SQL_CORRES_VEHICULES						= "select id_prism,id_ig4 from ig4.corres_vehicules";
	private static final String	SQL_CORRES_MISSIONS							= "select id_prism,id_ig4 from ig4.corres_missions";
	private static final String	SQL_CORRES_PREF								= "select id_prism,id_ig4 from ig4.corres_pref";

	// fichiers
	private static final String	FICHIER_IMPORT_UTILISATEUR					= "export_agent_m2m.csv";
	/**
	 * Appended to the reception directory with no separator, so that directory string must end
	 * with a path separator.
	 */
	private static final String	FICHIER_IMPORT_MATERIEL						= "export_materiel_m2m.csv";

	// requetes
	private static final String	INSERT_UTILISATEUR							= "insert into prism.utilisateur (nom,sna,delegation,centre,id_profil,mse,type,synchrodate,password,type_utilisateur,id_district,code_mode_vh,archive,id_utilisateur) values (?,?,?,?,(select p.id from prism.profil p where lower(nom)=lower(?)),?,1,now(),?,2,0,1,0,nextval('k_userid'));";
	/**
	 * Updates name, delegation and centre of the user whose sna matches the fourth parameter.
	 */
	private static final String	MODIFIER_UTILISATEUR						= "update prism.utilisateur set nom = ?,delegation = ?,centre = ?,synchrodate = now() where sna=?;";

	private static final String	INSERT_NIVEAU_EXPLOITATION					= "INSERT INTO donnees_metier.niveau_exploitation(description, departementprdebut, axe, coordonnees, abscisseprdebut,"
			+ "prdebut, id, departementprfin, longueur, prfin, abscisseprfin,niveau,delegation,centre)"
			+ " VALUES (?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?,?,?,?);";

	/**
	 * Correspondences are loaded right away, so the factory must already hand out working
	 * connections when this object is built.
	 */
	public IG4DAOJDBC(DAOFactory daoFactory, IAdminDAO adminDAO) {
		this.daoFactory = daoFactory;
		this.adminDAO = adminDAO;
		init();
	}

	/**
	 * Resetting the maps to null first makes remplirCorrespondances reload them, since it only
	 * fills them when corresCentres is null.
	 */
	private void init() {
		corresCentres = null;
		corresDelegations = null;
		corresUtilisateurs = null;
		corresVehicules = null;
		corresMissions = null;
		corresPref = null;

		remplirCorrespondances();
	}

	@Override
	public boolean exportationMissionsIG4(final List<Partenaire> partenairesATraiter) {
		if (!GLS.estVide(partenairesATraiter)) {
			// The mission list is read once and shared by every partner in the loop.
			final List<Mission> missions = getMissionsJourPrecedent();
			if (missions == null) {
				return false;
			}

			if (!GLS.estVide(missions)) {
				for (final Partenaire partenaire : partenairesATraiter) {
					Log.debug("[" + partenaire.getLibelle() + "]" + "Traitement en cours");

					// s'assurer que les répertoires existent
					if (!new File(partenaire.getCheminServeur()).exists()) {
						// mkdirs creates missing parent directories too. Its result is not
						// checked, so a failure only shows later when writing.
						new File(partenaire.getCheminServeur()).mkdirs();
					}
					// vider le repertoire : suppression des fichiers anterieurs
					Fichier.effacerFichiers(partenaire.getCheminServeur());

					if (!new File(partenaire.getRepArchivage()).exists()) {
						new File(partenaire.getRepArchivage()).mkdirs();
					}
					// stocker le CSV chez le partenaire
					final String csv = CSVUtils.genereCSV(missions);
					// The file name comes only from the partner's pattern and is appended straight
					// to each directory path.
					final String nomFichier = Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0);
					MonFichier f = new MonFichier(partenaire.getCheminServeur() + nomFichier, 1);

					// A failed write is logged and the loop moves on to the next partner. The
					// finally block still tries to close the file.
					try {
						f.ecrire(csv);
					} catch (final Exception e) {
						Log.error("erreur ecriture fichier ", e);
					} finally {
						try {
							f.fermer();
						} catch (final Exception e) {
							Log.error("erreur fermeture fichier ", e);
						}
					}

					// archivage
					f = new MonFichier(partenaire.getRepArchivage() + nomFichier, 1);

					try {
						f.ecrire(csv);
					} catch (final Exception e) {
						Log.error("erreur ecriture fichier archivage ", e);
					} finally {
						try {
							f.fermer();
						} catch (final Exception e) {
							Log.error("erreur fermeture fichier archivage ", e);
						}
					}
					Log.debug("[" + partenaire.getLibelle() + "]" + "Traitement export IG4 terminé");
				}
				return true;
			} else {
				Log.info("aucune mission à exporter ");
			}
		}
		return true;
	}

	/**
	 * Runs the queries only on the first call, or after init has reset the maps. Later calls keep
	 * the maps already loaded.
	 */
	public void remplirCorrespondances() {
		if (corresCentres == null) {
			corresCentres = new HashMap<String, String>();
			corresDelegations = new HashMap<String, String>();
			corresUtilisateurs = new HashMap<String, String>();
			corresVehicules = new HashMap<String, String>();
			corresMissions = new HashMap<String, String>();
			corresPref = new HashMap<String, String>();

			remplirCorrespondance(SQL_CORRES_CENTRES, corresCentres);
			remplirCorrespondance(SQL_CORRES_UTILISATEURS, corresUtilisateurs);
			remplirCorrespondance(SQL_CORRES_VEHICULES, corresVehicules);
			remplirCorrespondance(SQL_CORRES_MISSIONS, corresMissions);
			remplirCorrespondance(SQL_CORRES_PREF, corresPref);
		}
	}

	/**
	 * Adds every row of the query to the given map. A repeated id_prism keeps the last row read.
	 * On an error the map keeps whatever rows were read before it, and the error is only logged.
	 */
	private void remplirCorrespondance(final String req, final Map<String, String> corres) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				corres.put(rs.getString(CODE_PRISM), rs.getString(CODE_IG4));
			}
		} catch (final Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Récupère les missions de la journée précédente
	 * 
	 * @return la liste des objets {@link Mission} à exporter
	 */
	@Override
	public List<Mission> getMissionsJourPrecedent() {
		// The list is created only after the query succeeds. Any exception inside the loop sets it
		// back to null through the catch block.
		List<Mission> missions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_MISSIONS);
			rs = pstm.executeQuery();
			missions = new ArrayList<Mission>();

			Mission m = null;
			while (rs.next()) {
				m = new Mission();
				// A code missing from its correspondence map leaves the matching Mission field
				// null.
				m.setCentre(corresCentres.get(rs.getString("centre")));
				m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
				m.setCodeMateriel(corresVehicules.get(rs.getString("vehicule")));
				m.setCodeMission(corresMissions.get(GLS.getString(rs.getInt("type"))));

				final String eq = rs.getString("equipier");
				// Vérification de l'equipier par le nom avant de l'ajouter a la mission
				final List<String> codesEquipiers = getCodesEquipiers(eq, rs.getString("centre"));
				if (!GLS.estVide(codesEquipiers)) {
					// Only the first two matched teammates are exported; further matches are
					// ignored.
					m.setCodeAgent2(corresUtilisateurs.get(codesEquipiers.get(0)));
					if (codesEquipiers.size() > 1) {
						m.setCodeAgent3(corresUtilisateurs.get(codesEquipiers.get(1)));
					}
				}

				Timestamp deb = rs.getTimestamp("debut");
				Calendar c = Date.toDate(deb.getTime());
				m.setDateDebut(Date.toDate(c, Date.formatDateJour));
				m.setHeureDebut(Date.toDate(c, Date.formatHeure));

				final Timestamp fin = rs.getTimestamp("fin");
				// fin avancée d'une minute si la mission dure plus d'une minute
				if (fin.getTime() - deb.getTime() > 60000L) {
					c = Date.toDate(fin.getTime() - 60000L);
				} else {
					c = Date.toDate(fin.getTime());
				}
				m.setDateFin(Date.toDate(c, Date.formatDateJour));
				m.setHeureFin(Date.toDate(c, Date.formatHeure));

				// quantité de sel uniquement pour les missions de salage
				if (rs.getInt("type") == 1000) {
					m.setQuantiteOeuvre(String.valueOf(calculQuantiteSel(rs.getString("id"))));
				} else {
					m.setQuantiteOeuvre("");
				}

				// Every mission row makes two extra queries plus a full user load in
				// getCodesEquipiers, so the work grows with the number of rows.
				m.setKmsParcourus(String.valueOf(calculLongueurMission(rs.getString("id"))));
				missions.add(m);
			}
		} catch (final Exception e) {
			Log.error("erreur conversion missions", e);
			missions = null;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// This returns null if the query fails or if any row fails, so no partial list is returned.
		return missions;
	}

	/**
	 * Parcoure la liste récupérée depuis la Base de données pour accorder les noms d'équipiers et agents. Le nom doit être identique.
	 */
	private Utilisateur getUtilisateurParNom(final String nom, final String centre, final List<Utilisateur> l) {
		// Takes the first user whose trimmed name equals the trimmed label. Trimming matters
		// because splitting "N P (A1), M Q (B2)" on commas leaves " M Q (B2)" with a leading
		// space. Returns null for an empty name or list.
		if (!GLS.estVide(nom) && !GLS.estVide(l)) {
			for (final Utilisateur u : l) {
				if (GLS.egal(nom.trim(), u.getNom().trim())) {
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * Obtient une liste de codes utilisateurs à partir d'autant de noms utilisateurs.
	 * 
	 * @param libellesEquipiers
	 *            Une chaîne de caractère contenant plusieurs équipiers dont le format est "Nom Prénom (CODE)" et les séparateurs sont des virgules.
	 * @param centre
	 *            Le centre des équipiers (non utilisé pour la comparaison).
	 * @return Une liste de Strings contenant des codes
	 */
	private List<String> getCodesEquipiers(final String libellesEquipiers, final String centre) {
		// The user list is loaded even when the label string is empty. Labels with no matching
		// user are dropped, so the result can be shorter than the label list; it keeps the labels'
		// order.
		final List<String> codeEquipiers = new ArrayList<String>();
		final List<Utilisateur> l = daoFactory.getUserDAO().rechercheToutUtilisateurEmbarque();

		if (!GLS.estVide(libellesEquipiers)) {
			for (final String libelleEquipier : libellesEquipiers.split(",")) {
				final Utilisateur u = getUtilisateurParNom(libelleEquipier, centre, l);
				if (u != null) {
					codeEquipiers.add(u.getCode());
				}
			}
			return codeEquipiers;
		} else {
			return codeEquipiers;
		}
	}

	/**
	 * Traitement de l'importation des fichiers CSV
	 */
	@Override
	public boolean importationIG4(final List<Partenaire> l) {
		// For each partner, users are imported before vehicles. False is returned only if an
		// exception escapes the loop, because most import errors are logged inside the called
		// methods.
		try {
			if (!GLS.estVide(l)) {
				for (final Partenaire partenaire : l) {
					Log.debug("[" + partenaire.getLibelle() + "]" + "Traitement en cours");
					// s'assurer que les répertoires existent
					if (!new File(partenaire.getRepertoireReception()).exists()) {
						new File(partenaire.getRepertoireReception()).mkdirs();
					}
						importUtilisateurs(partenaire.getRepertoireReception().concat(FICHIER_IMPORT_UTILISATEUR));
						importVehicules(partenaire.getRepertoireReception().concat(FICHIER_IMPORT_MATERIEL));

				}
				return true;
			}
		} catch (final Exception e) {
			Log.error("ERREUR IMPORT IG4", e);
			return false;
		}
		return true;
	}

	/**
	 * Calcule le trajet effectué par une mission.
	 * 
	 * @param idPatrouille
	 *            L'ID d'une patrouille 'prism.patrouille'
	 * @return la longueur, ou -1 si elle n'a pu être calculée
	 */
	private float calculLongueurMission(final String idPatrouille) {
		// A patrol with no points makes the aggregate SQL NULL, which getFloat reads as 0. So -1
		// mostly signals an error.
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_MISSIONS_LONGUEUR);
			pstm.setString(1, idPatrouille);
			rs = pstm.executeQuery();

			if (rs.next()) {
				// Conversion NUMERIC <-> FLOAT ?
				return rs.getFloat("longueur");
			} else {
				return -1F;
			}
		} catch (final Exception e) {
			Log.error("", e);
			return -1F;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Calcule la quantité de sel répandue par une mission.
	 * 
	 * @param idPatrouille
	 *            L'ID d'une patrouille 'prism.patrouille'
	 * @return la quantité, ou 0 si elle n'a pu être calculée
	 */
	private float calculQuantiteSel(final String idPatrouille) {
		// A patrol with no matching events gives a SQL NULL sum, which getFloat returns as 0, the
		// same as the error result.
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_MISSIONS_QUANTITE);
			pstm.setString(1, idPatrouille);
			rs = pstm.executeQuery();

			if (rs.next()) {
				// Conversion NUMERIC <-> FLOAT ?
				return rs.getFloat("quantite_sel");
			} else {
				return 0F;
			}
		} catch (final Exception e) {
			Log.error("", e);
			return 0F;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	// ---------- FONCTIONS GENERALES ----------

	/**
	 * Retrouve une clé correspondant à la valeur donnée.
	 */
	public String getCorresInversee(final String valeur, final Map<String, String> map) throws Exception {
		// Scans the keys for a value. If several keys share it, HashMap iteration order decides
		// which key is returned. Returns null when no key has the value.
		if (map.containsValue(valeur)) {
			for (final String k : map.keySet()) {
				if (map.get(k).equals(valeur)) {
					return k;
				}
			}
		}
		return null;
	}

	/**
	 * Retrouve une valeur correspondant à la clé donnée.
	 */
	public String getCorres(final String valeur, final Map<String, String> map) throws Exception {
		// Returns null when the key is absent, the same result as a key mapped to null.
		if (map.containsKey(valeur)) {
			return map.get(valeur);
		}
		return null;
	}

	/**
	 * Compare les informations d'un objet utilisateur avec les informations de la base de données.
	 * 
	 * @param u
	 *            Utilisateur à comparer
	 * @return 0 : nouveau, 1 : changements, 2 : pas de changement ou erreur.
	 */
	private int getEtatImportation(final Utilisateur u) {
		// The user is matched on sna, and only nom, centre and delegation are compared. An error
		// gives 2, so a failed lookup skips the user instead of inserting it.
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("select nom,centre,delegation from utilisateur where sna = ?");
			pstm.setString(1, u.getCode());
			rs = pstm.executeQuery();

			if (rs.next()) {
				if (GLS.egal(u.getNom(), rs.getString("nom")) && GLS.egal(u.getCentre(), rs.getString("centre"))
						&& GLS.egal(u.getDelegation(), rs.getString("delegation"))) {
					return 2;
				} else {
					return 1;
				}
			} else {
				return 0;
			}
		} catch (final Exception e) {
			Log.error("", e);
			return 2;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Same three-state result as the user version, matched on code and comparing immatriculation,
	 * centre and delegation.
	 */
	private int getEtatImportation(final Vehicule v) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("select code,centre,delegation,immatriculation from vehicule where code = ?");
			pstm.setString(1, v.getCode());
			rs = pstm.executeQuery();

			if (rs.next()) {
				if (GLS.egal(v.getImmatriculation(), rs.getString("immatriculation"))
						&& GLS.egal(v.getCentre(), rs.getString("centre"))
						&& GLS.egal(v.getDelegation(), rs.getString("delegation"))) {
					return 2;
				} else {
					return 1;
				}
			} else {
				return 0;
			}
		} catch (final Exception e) {
			Log.error("", e);
			return 2;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Convertit une ligne du fichier CSV en utilisateur.
	 */

	private Utilisateur convertirUtilisateur(final String[] ligne) throws Exception {
		// Expected columns: 0 code, 1 and 2 name parts, 3 IG4 centre id. Example:
		// {"A1","N","P","C9"} gives nom "N P (A1)", the format that getUtilisateurParNom matches.
		// The centre is mapped back from IG4 to PRISM, and an unknown centre leaves centre and
		// delegation null. A row with fewer than four columns throws, and the caller skips it.
		final Utilisateur u = new Utilisateur();
		u.setNom(ligne[1].concat(" ").concat(ligne[2]).concat(" (").concat(ligne[0]).concat(")"));
		u.setCode(ligne[0]);
		String centre = null;
		if (!GLS.estVide(ligne[3])) {
			centre = getCorresInversee(ligne[3], corresCentres);
		}
		if (GLS.estVide(centre)) {
			u.setCentre(null);
			u.setDelegation(null);
		} else {
			u.setDelegation(MetierCommun.getDelegationCentre(daoFactory.getReferentielDAO().getDelegations(), centre));
			u.setCentre(centre);
		}
		return u;

	}

	/**
	 * Columns: 0 code, 1 immatriculation, 3 IG4 centre id. Column 2 holds the brand name that
	 * verifierMarqueVehicule uses.
	 */
	private Vehicule convertirVehicule(final String[] ligne) throws Exception {
		final Vehicule v = new Vehicule();
		v.setImmatriculation(ligne[1]);
		v.setCode(ligne[0]);
		String centre = null;
		if (!GLS.estVide(ligne[3])) {
			centre = getCorresInversee(ligne[3], corresCentres);
		}
		if (GLS.estVide(centre)) {
			v.setCentre(null);
			v.setDelegation(null);
		} else {
			v.setDelegation(MetierCommun.getDelegationCentre(daoFactory.getReferentielDAO().getDelegations(), centre));
			v.setCentre(centre);
		}
		return v;

	}

	/**
	 * type is placed into the SQL text as a table name, so it must be one of the ig4
	 * correspondence tables. Errors are only logged.
	 */
	public void ajouterCorrespondance(final String type, final String idPrism, final String idIg4) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("insert into " + type + " (id_prism, id_ig4) values (?,?)");
			pstm.setString(1, idPrism);
			pstm.setString(2, idIg4);
			pstm.execute();
		} catch (final Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Deletes every row of the table whose id_ig4 equals the given value.
	 */
	public void supprimerCorrespondance(final String type, final String idIg4) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("delete from " + type + " where id_ig4 = ?");
			pstm.setString(1, idIg4);
			pstm.execute();
		} catch (final Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * A missing or unreadable file only logs an error. A load failure is logged and the rows
	 * loaded so far are still processed. Rows that fail to convert are skipped, and the others are
	 * then inserted, updated or left unchanged according to getEtatImportation.
	 */
	public void importUtilisateurs(final String fichierCSV) {
		FichierCSV f = null;
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
			f = new FichierCSV(fichierCSV);
		} else {
			Log.error("ERREUR fichier impossible à ouvrir");
		}
		if (f != null && f.isReady()) {
			Log.info("Début de l'importation du fichier - " + f.getCheminFichier());
			final int indice = 0;
			try {
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (final Exception e) {
				Log.error("", e);
			}

			final List<Utilisateur> utilisateurs = new ArrayList<Utilisateur>();
			Iterator<String[]> iterator = f.values().iterator();
			while (iterator.hasNext()) {
				final String[] ligne = iterator.next();
				try {
					utilisateurs.add(convertirUtilisateur(ligne));
				} catch (final Exception e) {
					Log.error("ERREUR IMPORT UTILISATEUR ", e);
				}
			}
			for (final Utilisateur u : utilisateurs) {
				// Deleting before inserting keeps one correspondence row per code. The IG4 id
				// written is the PRISM code itself.
				supprimerCorrespondance("ig4.corres_utilisateurs", u.getCode());
				ajouterCorrespondance("ig4.corres_utilisateurs", u.getCode(), u.getCode());

				switch (getEtatImportation(u)) {
					case 0:
						ajouterUtilisateur(u);
						break;
					case 1:
						modiferUtilisateur(u);
						break;
					case 2:
						Log.info("Aucun changement utilisateur " + u.getCode());
						break;
				}
			}
		}
	}

	/**
	 * The brand check runs only when the row converts without error. Unlike the user import, the
	 * correspondence row is rewritten after the insert or update.
	 */
	public void importVehicules(final String fichierCSV) {
		FichierCSV f = null;
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
			f = new FichierCSV(fichierCSV);
		} else {
			Log.error("ERREUR fichier impossible à ouvrir");
		}
		if (f != null && f.isReady()) {
			Log.info("Début de l'importation du fichier - " + f.getCheminFichier());
			final int indice = 0;
			try {
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (final Exception e) {
				Log.error("", e);
			}

			final List<Vehicule> vehicules = new ArrayList<Vehicule>();
			for (final String[] ligne : f.values()) {
				try {
					vehicules.add(convertirVehicule(ligne));
					verifierMarqueVehicule(ligne);
				} catch (final Exception e) {
					Log.error("ERREUR IMPORT VEHICULE ", e);
				}
			}
			for (final Vehicule v : vehicules) {
				switch (getEtatImportation(v)) {
					case 0:
						ajouterVehicule(v);
						break;
					case 1:
						modiferVehicule(v);
						break;
					case 2:
						Log.info("Aucun changement vehicule " + v.getCode());
						break;
				}
				supprimerCorrespondance("ig4.corres_vehicules", v.getCode());
				ajouterCorrespondance("ig4.corres_vehicules", v.getCode(), v.getCode());
			}
		}
	}

	/**
	 * The correspondence row is rewritten here and again by the caller, which leaves the same
	 * single row.
	 */
	private void modiferVehicule(final Vehicule v) {
		adminDAO.updateVehicule(v);
		supprimerCorrespondance("ig4.corres_vehicules", v.getCode());
		ajouterCorrespondance("ig4.corres_vehicules", v.getCode(), v.getCode());
	}

	/**
	 * Creates the brand named in column 2 when it does not exist yet, using the name as the
	 * description and 0 for icon and type.
	 */
	public void verifierMarqueVehicule(final String[] ligne) {
		if (!adminDAO.marqueVehiculeExiste(ligne[2])) {
			final MarqueVehicule m = new MarqueVehicule();
			m.setNom(ligne[2]);
			m.setDescription(ligne[2]);
			m.setIcone(0);
			m.setType(0);
			adminDAO.creerMarqueVehicule(m);
		}
	}

	private void ajouterVehicule(final Vehicule v) {
		adminDAO.creerVehicule(v);
		supprimerCorrespondance("ig4.corres_vehicules", v.getCode());
		ajouterCorrespondance("ig4.corres_vehicules", v.getCode(), v.getCode());
	}

	/**
	 * The delegation is recomputed from the centre instead of taken from the user object. The
	 * correspondence row is rewritten even when the insert failed.
	 */
	private void ajouterUtilisateur(final Utilisateur u) {
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(INSERT_UTILISATEUR);
			pstm.setString(1, u.getNom());
			pstm.setString(2, u.getCode());
			if (GLS.estVide(u.getCentre())) {
				pstm.setNull(3, Types.VARCHAR);
				pstm.setNull(4, Types.VARCHAR);
			} else {
				// Délégation du centre de l'utilisateur
				pstm.setString(3, MetierCommun.getDelegationCentre(daoFactory.getReferentielDAO().getDelegations(), u.getCentre()));
				// Centre de l'utilisateur
				pstm.setString(4, u.getCentre());
			}

			// The profile name from corresPref is turned into a profile id by the INSERT subquery.
			pstm.setString(5, corresPref.get("profil"));
			pstm.setString(6, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(7, MetierCommun.instanceOf().hashPassword(corresPref.get("mdp")));

			try {
				pstm.execute();
			} catch (final Exception e) {
				Log.error(" - Erreur importation utilisateur".concat(u.getCode()), e);
			}
			pstm.clearParameters();
		} catch (final Exception e) {
			Log.error(" - Erreur globale importation utilisateur".concat(u.getCode()), e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}
		supprimerCorrespondance("ig4.corres_utilisateurs", u.getCode());
		ajouterCorrespondance("ig4.corres_utilisateurs", u.getCode(), u.getCode());

	}

	/**
	 * Writes the delegation and centre set by convertirUtilisateur, so an unknown centre sets both
	 * columns to null.
	 */
	private void modiferUtilisateur(final Utilisateur u) {
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(MODIFIER_UTILISATEUR);
			pstm.setString(1, u.getNom());
			pstm.setString(2, u.getDelegation());
			pstm.setString(3, u.getCentre());
			pstm.setString(4, u.getCode());

			try {
				pstm.execute();
			} catch (final Exception e) {
				Log.error(" - Erreur mise a jour utilisateur".concat(u.getCode()), e);
			}
			pstm.clearParameters();
		} catch (final Exception e) {
			Log.error(" - Erreur mise a jour utilisateur".concat(u.getCode()), e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}
		supprimerCorrespondance("ig4.corres_utilisateurs", u.getCode());
		ajouterCorrespondance("ig4.corres_utilisateurs", u.getCode(), u.getCode());
	}

}
