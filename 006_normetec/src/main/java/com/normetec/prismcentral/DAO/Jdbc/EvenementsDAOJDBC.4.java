/*
 * Saves events to the evenement table and reads or changes their status there.
 * sauvegarderEvenement is the main path: it resolves the event's nature and description from the
 * referential, sets its id, version, code, territory, close and scheduled flags and validity
 * dates, inserts a row, saves its attributes, then adds a comment to the event's main courante.
 * The territory (centre and delegation) is found by commune, by road axis and PR, by manual input
 * or from the user, as configured. The other methods run single UPDATE or DELETE statements keyed
 * by k_eventid or by reference. annulerEvenement marks every row of a reference as cancelled, then
 * re-saves the event through the same insert path.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	/**
	 * Supplies a fresh connection to each method, which closes it in its finally block, and gives
	 * access to the user DAO.
	 */
	private DAOFactory daoFactory;
	/**
	 * Source of the nature map, of the description lists keyed by nature code, and of the
	 * Extension configuration that sets the code and territory modes.
	 */
	private IReferentielDAO referentiel;
	/**
	 * Receives the comment that is added after a successful insert.
	 */
	private IMcigDAO mcig;

	@Override
	public void sauvegarderEvenement(IEvenementASauvegarder eas)
			throws RuntimeException {
		Evenement e = eas.getEvenement();
		Connection connection = null;
		PreparedStatement pstm = null;

		// The nature is looked up by the code in the event's nature value and passed through
		// DeepCopy.copy before chargerValeurs loads the event's values into it.
		Nature n = (Nature) DeepCopy.copy(referentiel.getNatureMap().get(
				e.getValeurNature().getCode()));
		n.chargerValeurs(e.getValeurNature());
		ValeurChampCollectionChoixUnique d = e.getValeurNature()
				.getDescription();
		ValeurChampLocalisation l = e.getValeurNature().getLocalisation();
		List<DescriptionNature> listeDesc = referentiel
				.getDescriptionsNatureMap().get(n.getCode());

		// A result of -1 means the entered description is not in the nature's list; the else
		// branch then logs and throws, and nothing is written.
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, d.getValeur());
		if (iDesc > -1) {
			IDescription desc = listeDesc.get(iDesc);
			long k_eventid = recupIdEvenement();
			// When a previous active version exists, inactivationEvenement runs before the new row
			// is inserted, and this version decides creation versus update below.
			Evenement dernierActif = getDernierEvenementActif(e);
			if (dernierActif != null) {
				inactivationEvenement(e);
			}
			Evenement premiereVersion = null;

			boolean creation = (dernierActif == null);

			HashMap<String, String> m = MetierCommun.convertirAttributs(n, e);

			PrismCentralUser u = daoFactory.getUserDAO().rechercheUtilisateurParLogin(
					e.getCodeUtilisateur());
			// determiner le centre
			InfoTerritoire inf = getTerritoireEvenement(e, dernierActif, u,
					eas.getInfoTerritoire());
			long vnm = recupVnmSuivant(dernierActif);
			if (!creation) {
				premiereVersion = getPremiereVersionEvenement(e);
			}
			String codeEvenement;
			// With genereCodeClair set (default false), a new event gets a generated code and an
			// update keeps the previous version's code; otherwise the code is the reference id.
			if (referentiel.getConfiguration().getBoolean("genereCodeClair",
					false)) {
				if (creation)
					codeEvenement = genereCodeEvenement(e, inf);
				else
					codeEvenement = dernierActif.getCodeEvenement();
			} else {
				codeEvenement = e.getIdReference();
			}
			e.setCodeEvenement(codeEvenement);
			// Close detection: the configured attribute holds semicolon-separated values. If any
			// configured close value is among them, the event is ended and unscheduled. Example:
			// config "Clos;Levé", entry "Clos" gives termine=true. Any exception here is ignored
			// and the flags stay as they were.
			try {
				String valeur = m.get(ConfigurationFactory.getInstance().get(
						"evenement.champ.cloture.nom"));
				String valeursCloture = ConfigurationFactory.getInstance()
						.get("evenement.champ.cloture.valeur");
				if (valeur != null && valeursCloture != null) {
					String[] valeursConfigures = GLS
							.getTableauString(valeursCloture, ";");
					String[] valeursSaisies = GLS.getTableauString(valeur, ";");
					for (String val : valeursConfigures) {
						if (GLS.estDansLaListe(valeursSaisies, val)) {
							e.setTermine(true);
							e.setProgramme(false);
						}

					}
				}
			} catch (Exception e2) {
			}

			// Runs after the close block, so a matching scheduled value sets programme back to
			// true even on a closed event. Errors are ignored in the same way.
			try {
				String valeur = m.get(ConfigurationFactory.getInstance().get(
						"evenement.champ.programme.nom"));
				String valeursEnAttente = ConfigurationFactory.getInstance()
						.get("evenement.champ.programme.valeur");
				if (valeur != null && valeursEnAttente != null) {
					String[] valeursConfigures = GLS.getTableauString(
							valeursEnAttente, ";");
					String[] valeursSaisies = GLS.getTableauString(valeur, ";");
					for (String val : valeursConfigures) {
						if (GLS.estDansLaListe(valeursSaisies, val)) {
							e.setProgramme(true);
						}

					}
				}
			} catch (Exception e2) {
			}
			e.setkEventid((int) k_eventid);
			// In synchro mode a higher client version is kept. Example: vnm 3 and event version 5
			// store 5, while event version 2 stores 3.
			if (eas.isVnmSynchro() && e.getNumVersion() > vnm)
				vnm = e.getNumVersion();
			e.setNumVersion((int) vnm);
			// Must run before the dates below, which read getDateCreation.
			miseAJourDateCreationEvenement(e, m);

			long dateDebut, dateFin;
			// On creation the row is valid from the creation date to 1000*12*60 = 720000 ms (12
			// minutes) later. An ended update starts at the previous version's date and ends at
			// dateFin if set, else at the creation date or now when dateMaj is not positive, else
			// at dateMaj.
			if (creation) {
				dateDebut = e.getDateCreation();
				dateFin = e.getDateCreation() + 1000 * 12 * 60;
			} else if (e.isTermine()) {
				dateDebut = dernierActif.getDateCreation();
				if (e.getDateFin() > 0) {
					dateFin = e.getDateFin();
				} else if (e.getDateMaj() <= 0) {
					if (e.getDateCreation() > 0)
						dateFin = e.getDateCreation();
					else
						dateFin = System.currentTimeMillis();
				} else {
					dateFin = e.getDateMaj();
				}
			} else {
				// Cas mise à jour en cours
				dateDebut = dernierActif.getDateCreation();
				dateFin = dernierActif.getDateCreation() + 1000 * 12 * 60;
			}
			Log.debug("DERNIER ACTIF " + dernierActif);
			// A failure to create the situation is only logged; the event insert goes ahead.
			try {
				Situation situation = new Situation(e.getIdSituation());
				creationSituation(situation, u);
				
			} catch (Exception ex) {
				Log.error("", ex);
			}
			// The projection is placed straight into both GeomFromText calls as the spatial
			// reference, for columns 39 (COORDONNEES) and 52 (LISTECOORDONNEES).
			String projection = ConfigurationFactory.getInstance().get(
					"bdd.projection");
			// The 69 columns and 69 placeholders match by position. Adding a column means adding a
			// placeholder at the same spot and renumbering every later setter.
			String requete = "insert into evenement"
					+ " (K_EVENTID, DOB, SNM, ERF, FOREVENT, INP, MST, PHR, STA, STO, SUR, VNM,"
					+ " DATEXL01, DATEXL02, DATEXL03, DATEXL04, DATEXL05, DATEXL09, DATEXL11, DATEXL12, DATEXLTV,"
					+ " DATEXLOL, DATEXLOL1, DATEXLOT, LNP, NLQ, QUE, ARI, CFI, FIN, ETAT, VALOPE, VALOPEDATE,"
					+ " CAN, MCIG_ID, SOURCE, POSITIONNEMENT, ENVOIAUTO, COORDONNEES, POSITIONBRETELLE,"
					+ " EVENEMENTSERPE, MOT, PRDEB, PRFIN, DISTANCEPRDEB, DISTANCEPRFIN, TYPEEVENEMENT,"
					+ " SENS, ROUTE, APPEL, DONNEESCOMPLEMENTAIRES, LISTECOORDONNEES, CEI, DISTRICT, COMMUNE,"
					+ "COMMENTAIREINTERNE,departement,description,direction,nature,id_patrouille,lu,id_utilisateur,erreur,photos"
					+ ",code_evenement,adresse_debut,adresse_fin,programme)"
					+ "  values (?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,"
					+ "GeomFromText(?," + projection
					+ "),?,?,?,?,?,?,?,?,?,?,?,?,"
					+ "GeomFromText(?,"
					+ projection
					+ "),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(requete);
				// Parameter indices follow the column list: 1 K_EVENTID, 2 DOB (nature code), 4
				// ERF (reference), 9 STA and 10 STO (the dates computed above), 12 VNM.
				pstm.setLong(1, k_eventid);
				pstm.setString(2, e.getValeurNature().getCode());
				pstm.setString(3, e.getIdSituation());
				pstm.setString(4, e.getIdReference());
				if (e.isPrevisionnel())
					pstm.setString(5, "Y");
				else
					pstm.setString(5, "N");
				// INP holds the event's update date, while MST is stamped with the server's
				// current time.
				pstm.setTimestamp(6, new Timestamp(e.getDateMaj()));
				pstm.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
				pstm.setString(8, desc.getCode());
				pstm.setTimestamp(9, new Timestamp(dateDebut));
				pstm.setTimestamp(10, new Timestamp(dateFin));
				pstm.setString(11, getValeurAttribut(m, "commentaire", null));
				pstm.setLong(12, vnm);
				pstm.setString(13, "-");
				pstm.setString(14, "-");
				pstm.setInt(15, 4);
				pstm.setInt(16, -1);
				pstm.setString(17, "-");
				pstm.setInt(18, -1);
				pstm.setInt(19, -1);
				pstm.setInt(20, -1);
				pstm.setInt(21, 0);
				pstm.setString(22, "");
				pstm.setString(23, "");
				pstm.setString(24, "");
				pstm.setString(25, l.getVoie());
				pstm.setInt(26, GLS.getInt(l.isAccrochage()));
				pstm.setInt(27, l.getLongueur());
				pstm.setInt(28, 5);
				pstm.setInt(29, 5);

				// FIN is "Y" for an ended event and SQL NULL otherwise, not "N".
				if (e.isTermine())
					pstm.setString(30, "Y");
				else
					pstm.setNull(30, Types.VARCHAR);
				pstm.setInt(31, 1);
				pstm.setInt(32, 1);
				pstm.setTimestamp(33, new Timestamp(e.getDateMaj()));
				if (e.isAnnule())
					pstm.setString(34, "Y");
				else
					pstm.setString(34, "N");
				pstm.setString(35, e.getMainCourante().getId());
				pstm.setString(36, "");
				pstm.setString(37, "t");
				pstm.setString(38, "0");
				// on remplit le point de début
				if (l.getPositionDebut() != null) {
					pstm.setString(
							39,
							SQL.getGeometryPointUTM(l.getPositionDebut()
									.getX(), l.getPositionDebut().getY(), l
									.getPositionDebut().getAltitude()));
				} else if (creation == false
						&& dernierActif.getLocalisation() != null
						&& dernierActif.getLocalisation().getPositionDebut() != null) {
					pstm.setString(
							39,
							SQL.getGeometryPointUTM(dernierActif
									.getLocalisation().getPositionDebut()
									.getX(), dernierActif.getLocalisation()
									.getPositionDebut().getY(), dernierActif
									.getLocalisation().getPositionDebut()
									.getAltitude()));
				} else {
					pstm.setString(39, SQL.getGeometryPointUTM(0.0, 0.0));
				}
				pstm.setInt(40, -1);
				pstm.setInt(41, 1);
				pstm.setInt(42, 1);
				pstm.setInt(43, l.getPrDebut());
				pstm.setInt(44, l.getPrFin());
				pstm.setInt(45, l.getAbsPrDebut());
				pstm.setInt(46, l.getAbsPrFin());
				pstm.setInt(47, 1);
				pstm.setInt(48, l.getSensPr());
				pstm.setString(49, l.getAxe());
				pstm.setString(50, "");
				pstm.setString(51, MetierCommun.getCaracteristiquesLocalisation(l));

				// A line needs two points. No coordinates give a degenerate line at (0,0), and a
				// single point is doubled. Example: x=[5], y=[7] becomes x=[5,5], y=[7,7].
				if (l.getX() == null || l.getX().length == 0) {
					pstm.setString(52, SQL.getGeometryLineUTM(
							new float[] { 0, 0 }, new float[] { 0, 0 }));
				} else if (l.getX().length == 1) { // une ligne demande deux
													// points : on double le
													// point unique
					pstm.setString(
							52,
							SQL.getGeometryLineUTM(
									new float[] { l.getX()[0], l.getX()[0] },
									new float[] { l.getY()[0], l.getY()[0] }));
				} else {
					pstm.setString(52, SQL.getGeometryLineUTM(l.getX(), l.getY()));
				}
				// CEI and DISTRICT take the resolved territory's centre and delegation.
				pstm.setString(53, inf.getCentre());
				pstm.setString(54, inf.getDelegation());
				pstm.setString(55, l.getCommune());
				pstm.setString(56, "");
				pstm.setString(57,
						ConfigurationFactory.getInstance().get("zoneroutiere"));
				pstm.setString(58, desc.getLibelle());
				pstm.setString(59, ""); // direction
				pstm.setString(60, e.getValeurNature().getCode());
				pstm.setString(61, e.getMainCourante().getIdPatrouille());
				pstm.setInt(62, e.isLu() ? 1 : 0);
				pstm.setInt(63, u.getId());
				pstm.setString(64, e.getErreur());
				// Photos are stored as a SQL text array built from the event's photo list.
				pstm.setArray(65,
						connection.createArrayOf("text", e.getPhotos().toArray()));
				pstm.setString(66, codeEvenement);
				e.setCodeEvenement(codeEvenement);
				pstm.setString(67, l.getAdresseDebut());
				pstm.setString(68, l.getAdresseFin());
				// programme is stored as the string "1" or "0".
				if (e.isProgramme()) {
					pstm.setString(69, "1");
				} else {
					pstm.setString(69, "0");
				}

				Log.debug("Insertion evenement requete " + pstm);
				pstm.execute();
				// Attributes are saved only after the event row is inserted. Any failure in this
				// block is logged and rethrown.
				sauvegardeAttributsEvenement(e, m);
			} catch (SQLException ex) {
				Log.error("", ex);
				throw new DAOException(ex);
			} catch (Throwable ex) {
				Log.error("", ex);
				throw new RuntimeException(ex);
			} finally {
				DAOUtil.close(connection, pstm);
			}
			// The comment is added only when the event has no error, and a failure here is only
			// logged, so the inserted row stays.
			if (GLS.estVide(e.getErreur()))
				try {
					mcig.ajouterCommentaire(e.getMainCourante(),
							genereCommentaire(e, dernierActif,
									premiereVersion, n));
				} catch (Exception ex) {
					Log.error(ex, ex);
				}
		} else {
			Log.error("erreur description nature impossible à trouver "
					+ d.getValeur());
			throw new RuntimeException();
		}
	}

	/**
	 * The mode comes from determinationTerritoire: "commune", "manuel" (only when a territory is
	 * given), "axe_pr", or otherwise the user's territory. Any exception also falls back to the
	 * user. An empty centre or delegation is then filled from the previous version's cei or
	 * district. Example: axe_pr finds no segment and the user has no centre, so a previous cei
	 * "C1" becomes the centre.
	 */
	public InfoTerritoire getTerritoireEvenement(Evenement evenement,
			Evenement dernierActif, IUtilisateur utilisateur,
			InfoTerritoire infoTerritoire) {
		InfoTerritoire inf;
		try {
			Extension config = referentiel.getConfiguration();
			String determinationTerritoire = config
					.getString("determinationTerritoire");
			Log.debug("DéterminationTerritoire "
					+ determinationTerritoire);
			if (GLS.egal(determinationTerritoire, "commune")) {
				inf = getTerritoireEvenementCommune(evenement, utilisateur,
						evenement.getLocalisation().getCommune());
			} else if (GLS.egal(determinationTerritoire, "manuel")
					&& infoTerritoire != null) {
				inf = infoTerritoire;
			} else if (GLS.egal(determinationTerritoire, "axe_pr")) {
				inf = getTerritoireEvenementAxePr(evenement, utilisateur,
						evenement.getLocalisation().getAxe(), evenement
								.getLocalisation().getPrDebut(), evenement
								.getLocalisation().getAbsPrDebut());
			} else
				inf = getTerritoireEvenementUtilisateur(evenement, utilisateur);

		} catch (Exception e) {
			inf = getTerritoireEvenementUtilisateur(evenement, utilisateur);
		}
		if (dernierActif != null) {
			if (GLS.estVide(inf.getCentre())
					&& !GLS.estVide(dernierActif.getCei())) {
				inf.setCentre(dernierActif.getCei());
				Log.debug("MAJ INF TER Changement de centre "
						+ dernierActif.getkEventid() + " -- "
						+ inf.getCentre());
			}
			if (GLS.estVide(inf.getDelegation())
					&& !GLS.estVide(dernierActif.getDistrict())) {
				inf.setDelegation(dernierActif.getDistrict());
				Log.debug("MAJ INF TER Changement de delegation "
						+ dernierActif.getkEventid() + " -- "
						+ inf.getDelegation());
			}

		}
		return inf;

	}

	/**
	 * Retourne l'info territoire liée à l'utilisateur
	 */
	public static InfoTerritoire getTerritoireEvenementUtilisateur(
			Evenement evenement, IUtilisateur utilisateur) {
		// Copies centre and delegation from the user; the event argument is not read.
		InfoTerritoire inf = new InfoTerritoire();
		inf.setCentre(utilisateur.getCentre());
		inf.setDelegation(utilisateur.getDelegation());
		return inf;
	}

	public InfoTerritoire getTerritoireEvenementCommune(Evenement evenement,
			IUtilisateur utilisateur, String commune) throws Exception {
		// The scrollable result set lets rs.first() test for the single row that limit 1 allows.
		String requete = "select delegation,centre from prism.communes where commune=? limit 1";
		Connection connection = null;
		PreparedStatement pstm = null;
		InfoTerritoire inf = new InfoTerritoire();
		ResultSet rs = null;
		boolean trouve = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, commune);
			Log.debug(pstm.toString());

			rs = pstm.executeQuery();
			if (rs != null && rs.first()) {
				inf = new InfoTerritoire();
				inf.setCentre(rs.getString("centre"));
				inf.setDelegation(rs.getString("delegation"));
				trouve = true;
			}
		} catch (SQLException e) {

			rs = null;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// When nothing is found and the user is null, the returned InfoTerritoire is still empty.
		if (!trouve && utilisateur != null) {
			inf.setCentre(utilisateur.getCentre());
			inf.setDelegation(utilisateur.getDelegation());
		}
		return inf;
	}

	private InfoTerritoire getTerritoireEvenementAxePr(Evenement evenement,
			IUtilisateur utilisateur, String axe, int pr, int abscisse)
			throws RuntimeException {
		Connection connection = null;
		PreparedStatement pstm = null;
		InfoTerritoire inf = new InfoTerritoire();
		ResultSet rs = null;
		boolean trouve = false;
		// Finds a segment that covers the position (pr, abscisse) from start to end, with both
		// ends inclusive. Example: pr 12, abscisse 300 matches a segment from PR 12+200 to PR
		// 15+0, but not one starting at PR 12+400.
		String requete = "select delegation,centre from "
				+ "donnees_metier.troncon_centre where "
				+ "axe=?  and "
				+ "(prdebut < ? or (prdebut = ? and abscisseprdebut <= ?))  and "
				+ "(prfin > ? or (prfin = ? and abscisseprfin >= ?)) limit 1";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, axe);
			pstm.setInt(2, pr);
			pstm.setInt(3, pr);
			pstm.setInt(4, abscisse);

			pstm.setInt(5, pr);
			pstm.setInt(6, pr);
			pstm.setInt(7, abscisse);

			rs = pstm.executeQuery();
			if (rs != null && rs.first()) {
				inf.setCentre(rs.getString("centre"));
				inf.setDelegation(rs.getString("delegation"));
				trouve = true;
			}

		} catch (SQLException e) {
			rs = null;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// A failure while reading the user's territory is ignored, and the returned object may
		// stay empty.
		try {
			if (!trouve && utilisateur != null) {
				inf.setCentre(utilisateur.getCentre());
				inf.setDelegation(utilisateur.getDelegation());
			}
		} catch (Exception e) {

		}
		return inf;
	}

	@Override
	public void lireEvenement(Evenement event) {

		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// Marks one row as read by its k_eventid and stamps MST with the database time.
			pstm = connection
					.prepareStatement("UPDATE prism.evenement SET lu='1',mst=now() WHERE k_eventid=?");
			pstm.setInt(1, event.getkEventid());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

	}

	@Override
	public void programmeEvenement(Evenement event, boolean etat) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// Sets the scheduled flag as "1" or "0" on one row and marks it read with a new MST.
			pstm = connection
					.prepareStatement("UPDATE prism.evenement SET programme=?,mst=now(),lu='1' WHERE k_eventid=?");
			pstm.setString(1, etat ? "1" : "0");
			pstm.setInt(2, event.getkEventid());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

	}

	@Override
	public void supprimeEvenement(Evenement event) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// Attributes go first because their rows are chosen through the cancelled events' ids.
			// Deleting the events first would leave the subquery empty.
			pstm = connection
					.prepareStatement("DELETE from prism.attribut_evenement a WHERE a.k_eventid in (select e.k_eventid from prism.evenement e where e.erf=? and can='Y')");
			pstm.setString(1, event.getIdReference());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("DELETE from prism.evenement WHERE erf=? and can='Y'");
			pstm.setString(1, event.getIdReference());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

	}

	@Override
	public void annulerEvenement(IEvenementASauvegarder event) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// Flags every version of the reference as cancelled. The row re-saved next gets its
			// own CAN from isAnnule().
			pstm = connection
					.prepareStatement("update prism.evenement set can='Y' WHERE erf=?");
			pstm.setString(1, event.getEvenement().getIdReference());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		// Runs only if the update succeeded, because a DAOException ends the method before this
		// call.
		sauvegarderEvenement(event);

	}

}
