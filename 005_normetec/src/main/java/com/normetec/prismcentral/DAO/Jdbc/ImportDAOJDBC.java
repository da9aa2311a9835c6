/*
 * Loads road-network data into the PostgreSQL database through JDBC, either from CSV files (users,
 * PR-located sections carrying one characteristic, shadow zones) or from single ZoneSensible and
 * BarreauVH objects. The CSV methods share one pattern: they open the named file or fall back to
 * the no-argument FichierCSV, load it, and prepare one INSERT on a connection from the DAOFactory.
 * They then bind and execute that INSERT once per row, logging a failed row and going on. Object
 * imports bind a single row, with the geometry in SRID 32630 and longueur -1 when unknown (always
 * for barreaux). Rows still at -1 with coordinates then get their length and are moved to SRID
 * 4326, right after each zone insert, or through updateGeometryBarreauVH for barreaux;
 * updateDonnesVH then adds one data row per barreau.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IImportDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.PGGeometryConverter;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.postgis.Geometry;
import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.PGgeometry;

/**
 * The only instance state is the factory; every method takes its own connection and closes it in a
 * finally block through DAOUtil, so calls do not depend on one another.
 */
public class ImportDAOJDBC implements IImportDAO {
	/**
	 * Le nom de la classe, utilisé pour le log
	 */
	private static final String LOG = "ImportDAOJDBC";
	/**
	 * Le paramètre correspondant à la clé indiquant le nom de la table à
	 * importer
	 */
	private static final String PARAMETRE_NOM_TABLE = "$1";
	/**
	 * Le paramètre correspondant à la clé indiquant le nom du niveau
	 */
	private static final String PARAMETRE_NOM_CHAMP = "$2";

	/**
	 * Le nom du champ utlisé comme clé unique dans la table niveaux
	 */
	private static final String CHAMP_CLE_ID_NIVEAU = "ID";

	/**
	 * L'indice du champ ID de niveaux (utilisé comme clé)
	 */
	private static final int INDICE_CHAMP_ID_NIVEAU = 0;

	/**
	 * Le nom du champ utlisé comme clé unique dans la table utilisateur
	 */
	private static final String CHAMP_CLE_UTILISATEUR = "sna";

	/**
	 * Fixed positions in the user CSV: sna 0, nom 1, delegation 2, centre 3, profile name 4,
	 * password 5. Rows are read at these positions even when the sna header sits elsewhere, and a
	 * row shorter than six fields throws outside the per-row try, which ends the whole import.
	 */
	private static final int INDICE_CHAMP_NOM_DEFAUT = 1;
	private static final int INDICE_CHAMP_SNA_DEFAUT = 0;
	private static final int INDICE_CHAMP_DELEGATION_DEFAUT = 2;
	private static final int INDICE_CHAMP_CENTRE_DEFAUT = 3;
	private static final int INDICE_CHAMP_PROFIL_DEFAUT = 4;
	private static final int INDICE_CHAMP_PASSWORD_DEFAUT = 5;

	/**
	 * La factory des daos
	 */
	private DAOFactory daoFactory;
	// Requetes
	// Utilisateur
	private static final String INSERT_UTILISATEUR = "insert into prism.utilisateur (nom,sna,delegation,centre,id_profil,mse,type,synchrodate,password,type_utilisateur,id_district,code_mode_vh,archive,id_utilisateur) values (?,?,?,?,(select p.id from prism.profil p where lower(nom)=lower(?)),?,1,now(),?,1,0,1,0,nextval('k_userid'));";
	// Niveaux

	private static final String INSERT_TRONCON_CARACTERISTIQUE = "INSERT INTO $1(description, departementprdebut, axe, coordonnees, abscisseprdebut,prdebut, departementprfin, longueur, prfin, abscisseprfin,$2,delegation,centre) VALUES (?, ?, ?, ?,?, ?, ?, ?, ?, ?,?,?,?);";
	// Zones sensibles
	private static final String INSERT_ZONE_SENSIBLE = "INSERT INTO donnees_metier.zone_sensible(description, departementprdebut, axe, coordonnees, abscisseprdebut,prdebut, departementprfin, longueur, prfin, abscisseprfin,fk_niveau_service,delegation,centre,sens,voie,vitesse,couleur,code_type_zone_sensible,zone_routiere) VALUES (?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?);";

	/**
	 * Fourteen placeholders, in order: description, start department, axe, coordinates, start
	 * abscissa, start PR, end department, end PR, end abscissa, id_groupe, centre, troncon_id,
	 * delegation and sens. All other columns are fixed, longueur at -1 so that
	 * updateGeometryBarreauVH later picks the row up.
	 */
	private static final String INSERT_BARREAU_VH = "INSERT INTO donnees_metier.troncon_circuit_ext (description, departementprdebut, axe, coordonnees, abscisseprdebut, prdebut, departementprfin, longueur, prfin, abscisseprfin, idcircuit, indice, croisement_1, croisement_2, id_groupe, centre, troncon_id, id_patrouilleur, maj, status, maj_transmis, maj_id_partenaire, buffer_test, delegation, obligatoire, grammage, largeur, fk_niveau_service, sens) VALUES(?, ?, ?, ?, ?, ?, ?, -1, ?, ?, 0, 0, '', '', ?, ?, ?, -1, now(), 'NR', now(), -1, null, ?, true, 0, 0, 0, ?);";

	/**
	 * Constructeur de la dao de la base
	 * 
	 * @param daoFactory
	 *            La factory des daos à utiliser
	 */
	public ImportDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Import des utilisateurs depuis le fichier CSV
	 * 
	 * @see com.normetec.prismcentral.DAO.IImportDAO#importUtilisateurs(java.lang.String)
	 * 
	 * @param fichierCSV
	 *            Le nom de fichier qui contient les utilisateurs
	 */
	@Override
	public void importUtilisateurs(String fichierCSV) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		FichierCSV f = null;

		// If the name is empty or the file is missing, the no-argument FichierCSV constructor is
		// used instead; if that throws, f stays null and the method logs and returns without
		// touching the database.
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV))
			f = new FichierCSV(fichierCSV);
		else
			try {
				f = new FichierCSV();
			} catch (Exception e) {
				Log.error("ERREUR fichier impossible à ouvrir", e);
			}
		Log.info(LOG + "Début de l'importation du fichier - " + (f != null ? f.getCheminFichier() : ""));

		if (f != null && f.isReady()) {
			try {
				// The key column is looked up by the header name sna; when the lookup throws,
				// index 0 is kept.
				int indice = INDICE_CHAMP_SNA_DEFAUT;
				try {
					indice = f.getIndiceChamp(CHAMP_CLE_UTILISATEUR);
				} catch (Exception ex2) {
					// Champ clé absent : on garde l'indice par défaut
				}
				f.initialiser();
				f.setIndiceChampCle(indice);
				f.charger();

				connection = daoFactory.getConnection();
				// One prepared statement is reused for every row, with parameters cleared after
				// each execution.
				pstm = connection.prepareStatement(INSERT_UTILISATEUR);
				for (String[] ligne : f.values()) {
					// On prépare la transaction pour la rang suivante
					pstm.setString(1, ligne[INDICE_CHAMP_NOM_DEFAUT]);
					pstm.setString(2, ligne[INDICE_CHAMP_SNA_DEFAUT]);

					if (GLS.estVide(ligne[INDICE_CHAMP_DELEGATION_DEFAUT]))
						pstm.setNull(3, Types.VARCHAR);
					else
						pstm.setString(3, ligne[INDICE_CHAMP_DELEGATION_DEFAUT]);

					if (GLS.estVide(ligne[INDICE_CHAMP_CENTRE_DEFAUT]))
						pstm.setNull(4, Types.VARCHAR);
					else
						pstm.setString(4, ligne[INDICE_CHAMP_CENTRE_DEFAUT]);

					// The profile is bound as a name; the INSERT resolves it to prism.profil.id by
					// case-insensitive comparison, so an unmatched name makes the subquery yield
					// NULL for id_profil.
					pstm.setString(5, ligne[INDICE_CHAMP_PROFIL_DEFAUT]);
					// The mse column receives the zoneroutiere configuration value, the same value
					// the zone imports write to zone_routiere.
					pstm.setString(6, ConfigurationFactory.getInstance().get("zoneroutiere"));

					pstm.setString(7, ligne[INDICE_CHAMP_PASSWORD_DEFAUT]);

					// A failing insert is logged with the row's content and the loop moves to the
					// next row, so one rejected row does not stop the import.
					try {
						pstm.execute();
					} catch (Exception e) {
						Log.error(LOG .concat(" - Erreur importation utilisateur")
								.concat(GLS.getString(ligne)), e);
					}
					pstm.clearParameters();
				}
			} catch (Exception e) {
				Log.error("erreur lors de l'import des utilisateurs", e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
	}

	/**
	 * Import d'un fichier CSV contenant des PR
	 * 
	 * @see com.normetec.prismcentral.DAO.IImportDAO#importTronconsPr(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 * 
	 * @param table
	 *            La table à importer
	 * @param nomChamp
	 *            Le champ recevant la caractéristique des tronçons
	 * @param fichierCSV
	 *            Le nom de fichier qui contient les tronçons
	 */
	@Override
	public void importTronconsPr(String table, String nomChamp, String fichierCSV) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		FichierCSV f = null;

		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV))
			f = new FichierCSV(fichierCSV);
		else
			try {
				f = new FichierCSV();
			} catch (Exception e) {
				Log.error("ERREUR fichier impossible à ouvrir", e);
			}
		Log.info(LOG + "Début de l'importation du fichier - " + (f != null ? f.getCheminFichier() : ""));

		if (f != null && f.isReady()) {
			try {
				f.initialiser();
				f.setIndiceChampCle(-1);
				f.charger();

				connection = daoFactory.getConnection();
				// The table and column names are spliced into the SQL text before preparing, and
				// that one statement then serves all rows.
				pstm = connection.prepareStatement(
						INSERT_TRONCON_CARACTERISTIQUE.replace(PARAMETRE_NOM_TABLE, table).replace(PARAMETRE_NOM_CHAMP, nomChamp));
				for (String[] ligne : f.values()) {
					// On prépare la transaction pour la rang suivante
					pstm.setString(1, "-");
					pstm.setString(2, "-");
					pstm.setString(3, ligne[0]);
					pstm.setNull(4, Types.NULL);
					pstm.setInt(5, GLS.getInt(ligne[2]));
					pstm.setInt(6, GLS.getInt(ligne[1]));
					pstm.setString(7, "-");
					pstm.setInt(8, -1);
					pstm.setInt(9, GLS.getInt(ligne[3]));
					pstm.setInt(10, GLS.getInt(ligne[4]));
					pstm.setString(11, ligne[5]);
					// Fields 6 and 7 may be absent or empty and then store NULL, whereas a row
					// with fewer than six fields throws before the per-row try and ends the
					// import.
					if (ligne.length > 6 && !GLS.estVide(ligne[6]))
						pstm.setString(12, ligne[6]);
					else
						pstm.setNull(12, Types.NULL);
					if (ligne.length > 7 && !GLS.estVide(ligne[7]))
						pstm.setString(13, ligne[7]);
					else
						pstm.setNull(13, Types.NULL);
					try {
						pstm.execute();
					} catch (Exception e) {
						Log.error(LOG .concat(" - Erreur importation " + table)
								.concat(GLS.getString(ligne)), e);
					}
					pstm.clearParameters();
				}
			} catch (Exception e) {
				Log.error("erreur lors de l'import des utilisateurs", e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
	}

	/**
	 * Import des niveaux depuis le fichier CSV
	 * 
	 * @see com.normetec.prismcentral.DAO.IImportDAO#importNiveauxExploitation(java.lang.String)
	 * 
	 * @param fichierCSV
	 *            Le nom de fichier qui contient les niveaux à importer
	 */
	@Override
	public void importNiveauxExploitation(String fichierCSV) {
		// Niveaux reuse the generic section import, their value landing in the niveau column of
		// donnees_metier.niveau_exploitation.
		importTronconsPr("donnees_metier.niveau_exploitation", "niveau", fichierCSV);
	}

	/**
	 * Import des zones d'ombre depuis le fichier CSV
	 * 
	 * @see com.normetec.prismcentral.DAO.IImportDAO#importZoneOmbre(java.lang.String)
	 * 
	 * @param fichierCSV
	 *            Le nom de fichier qui contient les zones sans réseau
	 */
	@Override
	public void importZoneOmbre(String fichierCSV) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		FichierCSV f = null;

		// Unlike the other CSV imports, this file is opened as UTF-8.
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV))
			f = new FichierCSV(fichierCSV, StandardCharsets.UTF_8);
		else
			try {
				f = new FichierCSV();
			} catch (Exception e) {
				Log.error("ERREUR fichier impossible à ouvrir", e);
			}
		Log.info(LOG + "Début de l'importation du fichier - " + (f != null ? f.getCheminFichier() : ""));

		if (f != null && f.isReady()) {
			try {

				f.setIndiceChampCle(-1);
				f.charger();

				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(INSERT_ZONE_SENSIBLE);
				// Expected layout: axe 0, start and end PR locators as text in 1 and 2, direction
				// label 3, voie 4, couleur 5, optional vitesse 6 (-1 when absent) and optional
				// description 7 (empty when absent).
				for (String[] ligne : f.values()) {
					// On prépare la transaction pour la rang suivante

					LocalisantPr prDebut = new LocalisantPr(ligne[1]);
					LocalisantPr prFin = new LocalisantPr(ligne[2]);

					int sens = -1;
	
					int sensFichier = MetierCommun.instanceOf().getSensZone(ligne[3]);
					// The order of the locators gives the default sens, 1 when prDebut lies before
					// prFin and 0 otherwise. A file direction of 0 or 1 that disagrees overrides
					// it and swaps the two locators; e.g. start before end with file direction 0
					// stores the swapped endpoints and sens 0. Any other direction value keeps the
					// locators as read.
					if (prDebut.estAvant(prFin)) {
						sens = 1;
						if (sensFichier == 0) {
							sens = sensFichier;
							prDebut = new LocalisantPr(ligne[2]);
							prFin = new LocalisantPr(ligne[1]);
						}
					} else {
						sens = 0;
						if (sensFichier == 1) {
							sens = sensFichier;
							prDebut = new LocalisantPr(ligne[2]);
							prFin = new LocalisantPr(ligne[1]);
						}
					}
					// The running index i walks the 19 columns of INSERT_ZONE_SENSIBLE in order;
					// coordinates, fk_niveau_service, delegation and centre get NULL, longueur -1
					// and code_type_zone_sensible 0.
					int i = 1;
					pstm.setString(i++, ligne.length > 7 ? ligne[7] : "");
					pstm.setString(i++, String.valueOf(prDebut.getDepartement()));
					pstm.setString(i++, ligne[0]);
					pstm.setNull(i++, Types.NULL);
					pstm.setInt(i++, (int) prDebut.getDistancePr());
					pstm.setInt(i++, prDebut.getPr());
					pstm.setString(i++, String.valueOf(prFin.getDepartement()));
					pstm.setInt(i++, -1);
					pstm.setInt(i++, prFin.getPr());
					pstm.setInt(i++, (int) prFin.getDistancePr());
					pstm.setNull(i++, Types.NULL);
					pstm.setNull(i++, Types.NULL);
					pstm.setNull(i++, Types.NULL);
					pstm.setInt(i++, sens);
					pstm.setString(i++, ligne[4]);
					pstm.setInt(i++, ligne.length > 6 ? GLS.getInt(ligne[6]) : -1);
					pstm.setString(i++, ligne[5]);
					pstm.setInt(i++, 0);
					pstm.setString(i++, ConfigurationFactory.getInstance().get("zoneroutiere"));
					try {
						pstm.execute();
					} catch (Exception e) {
						Log.error(LOG .concat(" - Erreur importation zone d'ombre")
								.concat(GLS.getString(ligne)), e);
					}
					pstm.clearParameters();
				}
			} catch (Exception e) {
				Log.error("erreur lors de l'import des utilisateurs", e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
	}

	/**
	 * Import des zones d'ombre dans la base
	 * 
	 * @param zonesOmbre
	 *            La liste des zones à importer
	 */
	public void importZoneOmbre(List<ZoneSensible> zonesOmbre) {
		// Each zone is inserted by the single-zone overload, which opens its own connection and
		// runs the geometry UPDATE after each insert.
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(INSERT_ZONE_SENSIBLE);
			for (ZoneSensible zoneOmbre : zonesOmbre)
				importZoneOmbre(zoneOmbre);

		} catch (SQLException e) {
			Log.error("erreur lors de l'import des zones d'ombre", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void importZoneOmbre(ZoneSensible zoneOmbre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(INSERT_ZONE_SENSIBLE);
			// On prépare la transaction pour la rang suivante

			LocalisantPr prDebut = new LocalisantPr(zoneOmbre.getPrDebut(), zoneOmbre.getAbscissePrDebut());
			LocalisantPr prFin = new LocalisantPr(zoneOmbre.getPrFin(), zoneOmbre.getAbscissePrFin());

			int sens = -1;
			// sensPr becomes the label "Positif" when it is 1 and "Négatif" otherwise, and is read
			// back through getSensZone so the same swap rule as the CSV import applies.
			int sensFichier = MetierCommun.instanceOf().getSensZone(zoneOmbre.getSensPr() == 1 ? "Positif" : "Négatif");
			if (prDebut.estAvant(prFin)) {
				sens = 1;
				if (sensFichier == 0) {
					sens = sensFichier;
					prDebut = new LocalisantPr(zoneOmbre.getPrFin(), zoneOmbre.getAbscissePrFin());
					prFin = new LocalisantPr(zoneOmbre.getPrDebut(), zoneOmbre.getAbscissePrDebut());
				}
			} else {
				sens = 0;
				if (sensFichier == 1) {
					sens = sensFichier;
					prDebut = new LocalisantPr(zoneOmbre.getPrFin(), zoneOmbre.getAbscissePrFin());
					prFin = new LocalisantPr(zoneOmbre.getPrDebut(), zoneOmbre.getAbscissePrDebut());
				}
			}
			// The null description is replaced on the zone object itself, so the caller sees the
			// empty string afterwards.
			if (zoneOmbre.getDescription() == null)
				zoneOmbre.setDescription("");
			pstm.setString(1, zoneOmbre.getDescription());
			pstm.setString(2, zoneOmbre.getDepartementPrDebut());

			String axeVerifie = MetierCommun.verificationAxe(zoneOmbre.getAxe());

			pstm.setString(3, axeVerifie);
			try {
				// The geometry is built from the x and y lists in SRID 32630: a single entry gives
				// a LineString, more give a MultiLineString. Any failure while building it stores
				// NULL coordinates instead of aborting the insert.
				String geometrieString = PGGeometryConverter.convert(zoneOmbre.getXs(), zoneOmbre.getYs(), null,
						null);

				Geometry geom = null;
				if (zoneOmbre.getXs().size() == 1)
					geom = new LineString(geometrieString);
				else
					geom = new MultiLineString(geometrieString);
				geom.setSrid(32630);
				pstm.setObject(4, new PGgeometry(geom));
			} catch (Exception ex) {
				pstm.setNull(4, Types.NULL);
			}

			pstm.setInt(5, (int) prDebut.getDistancePr());
			pstm.setInt(6, prDebut.getPr());
			pstm.setString(7, zoneOmbre.getDepartementPrFin());
			// A zero length becomes -1 so the UPDATE below computes it from the geometry; a
			// non-zero length is stored as given.
			pstm.setInt(8, zoneOmbre.getLongueur() == 0 ? -1 : zoneOmbre.getLongueur());
			pstm.setInt(9, prFin.getPr());
			pstm.setInt(10, (int) prFin.getDistancePr());
			pstm.setNull(11, Types.NULL);
			pstm.setNull(12, Types.NULL);
			pstm.setNull(13, Types.NULL);
			pstm.setInt(14, sens);
			pstm.setString(15, zoneOmbre.getVoie());
			pstm.setInt(16, zoneOmbre.getVitesse());
			pstm.setString(17, zoneOmbre.getCouleur().toString());
			pstm.setInt(18, 0);
			pstm.setString(19, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// An insert failure is only logged; the connection stays open and the UPDATE below
			// still runs.
			try {
				pstm.execute();
			} catch (Exception e) {
				Log.error(LOG .concat(" - Erreur importation zone d'ombre" + zoneOmbre), e);
			}
			pstm.close();
			// The length is computed from the coordinates as stored, before SET transforms them to
			// 4326. It relies on the SRID saved with the geometry rather than forcing 32630, and
			// it updates every zone_sensible row still at -1 with coordinates, not only the one
			// just inserted.
			String updateLongueurSRIDRequete="UPDATE donnees_metier.zone_sensible SET longueur = st_length(coordonnees), "
					+ "coordonnees=st_transform(coordonnees, 4326) WHERE longueur = -1 AND coordonnees IS NOT NULL";
			
			pstm = connection.prepareStatement(updateLongueurSRIDRequete);
			pstm.execute();
		} catch (SQLException e) {
			Log.error("erreur lors de l'import des zones d'ombre", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Inserts one barreau with PRs and abscissae bound as given, with no ordering or swap step as
	 * in the zone import; the row keeps longueur -1 until updateGeometryBarreauVH runs.
	 */
	@Override
	public void importBarreauVH(BarreauVH barreauVh) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(INSERT_BARREAU_VH);
			// On prépare la transaction pour la rang suivante

			pstm.setString(1, barreauVh.getDescription());
			pstm.setString(2, barreauVh.getDepartementPrDebut());
			pstm.setString(3, barreauVh.getAxe());
			try {
				// Same geometry rule as the zone import: one entry gives a LineString, more a
				// MultiLineString, SRID 32630, NULL coordinates on any failure.
				String geometrieString = PGGeometryConverter.convert(barreauVh.getXs(), barreauVh.getYs(), null, null);
				Geometry geom = null;
				if (barreauVh.getXs().size() == 1)
					geom = new LineString(geometrieString);
				else
					geom = new MultiLineString(geometrieString);
				geom.setSrid(32630);
				pstm.setObject(4, new PGgeometry(geom));
			} catch (Exception ex) {
				pstm.setNull(4, Types.NULL);
			}
			pstm.setInt(5, barreauVh.getAbscissePrDebut());
			pstm.setInt(6, barreauVh.getPrDebut());
			pstm.setString(7, barreauVh.getDepartementPrFin());
			pstm.setInt(8, barreauVh.getPrFin());
			pstm.setInt(9, barreauVh.getAbscissePrFin());
			pstm.setString(10, barreauVh.getIdGroupe());
			pstm.setString(11, barreauVh.getCentre());
			pstm.setString(12, barreauVh.getTronconID());
			pstm.setString(13, barreauVh.getDelegation());
			// Direction labels are matched ignoring case: "positif" or "1" store 1, "negatif",
			// "négatif" or "0" store 0, and any other text stores 2.
			if (barreauVh.getSens().equalsIgnoreCase("positif") || barreauVh.getSens().equalsIgnoreCase("1"))
				pstm.setInt(14, 1);
			else if (barreauVh.getSens().equalsIgnoreCase("negatif") || barreauVh.getSens().equalsIgnoreCase("négatif")
					|| barreauVh.getSens().equalsIgnoreCase("0"))
				pstm.setInt(14, 0);
			else
				pstm.setInt(14, 2);
			pstm.execute();
		} catch (SQLException e) {
			Log.error("erreur lors de l'import des barreaux vh", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void updateGeometryBarreauVH() {
		// The length is taken in SRID 32630 units before the conversion to 4326, because SET reads
		// the old row. Only rows with coordinates whose length is still -1 are processed.
		String requeteVH = "UPDATE donnees_metier.troncon_circuit_ext SET longueur=st_length(st_setsrid(coordonnees,32630)), "
				+ "coordonnees=st_transform(st_setsrid(coordonnees,32630), 4326) WHERE coordonnees is not null AND longueur = -1";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requeteVH);
			pstm.execute();

		} catch (SQLException e) {
			// The SQLException is wrapped in the unchecked DAOException, so the failure reaches
			// the caller.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Inserts one vh.donnees_vh_troncon row per row of troncon_circuit_ext, copying its id and
	 * filling the condition fields with 'NR', direction "les 2 sens" and publie false. The
	 * statement does not look at rows already present, so each call adds a full new set.
	 */
	@Override
	public void updateDonnesVH() {
		// duree comes from the validiteTronconVH configuration entry cast to integer, falling back
		// to 2 when that entry's value is null.
		String requeteVH = "INSERT INTO vh.donnees_vh_troncon(cch, cch2, tendancecc, traitement, meteo, "
				+ "commentaire, equipements, etat_chaussee, temperature, date, vent, duree, commentaire_interne, "
				+ "sens, publie, id)(select 'NR','NR', '=', 'NR','NR','NR','NR', "
				+ "'','','now()','',(select COALESCE(valeur::integer,2) from prism.configuration WHERE champ ='validiteTronconVH') ,'','les 2 sens','false',id from donnees_metier.troncon_circuit_ext)";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requeteVH);
			pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}
}
