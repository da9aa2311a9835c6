/*
 * Reads and writes event rows in the prism.evenement table over JDBC. It builds the readable event
 * code (centre, day, nature, index), in which the index comes from counting events already coded
 * on the same day. It also writes the logbook comment that compares two versions of an event, and
 * loads Datex2 events grouped by situation. Each database method takes its own connection from
 * daoFactory and closes it in a finally block. verificationCodeEvenement relies on codes being
 * written one by one, so each count includes the codes written before it.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentral.maincourante.CommentaireComposantFactory;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.Nombre;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Event DAO whose methods each open their own connection; the class keeps no state between calls
 * other than its three fields.
 */
public class EvenementsDAOJDBC implements IEvenementsDAO {

	/**
	 * Source of JDBC connections for every query in this class.
	 */
	private DAOFactory daoFactory;
	/**
	 * Supplies the nature map and the users that genereCommentaire looks up by code.
	 */
	private IReferentielDAO referentiel = null;
	/**
	 * Formats the per-day index at the end of a generated event code.
	 */
	private NumberFormat nf;

	/**
	 * Counts the events of one nature, created on the day of date (milliseconds), that already
	 * carry a code. The count is limited to one centre, or to rows with no centre when centre is
	 * empty. The delegation argument is not used in either query.
	 */
	public int getNbEvenementParNatureJournee(String nature, String delegation, String centre, long date) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// An empty centre selects the "cei is null" variant and shifts the date to parameter 2.
		boolean pasDeCentre = GLS.estVide(centre);

		try {
			connection = daoFactory.getConnection();

			if (pasDeCentre) {
				// Dividing by 1000 turns the Java epoch milliseconds into the seconds that
				// to_timestamp expects. Both sides are truncated to the day, so any time that day
				// matches.
				pstm = connection.prepareStatement("select count(*) as nb from prism.evenement  where nature = ?"
						+ " and cei is null and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',inp)"
						+ " and not code_evenement is null",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else {
				pstm = connection.prepareStatement("select count(*) as nb from prism.evenement  where nature = ?"
						+ " and cei = ? and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',inp)"
						+ " and not code_evenement is null",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			}

			// The bind indexes must follow the chosen query: nature, then date; or nature, centre,
			// then date.
			pstm.setString(1, nature);
			if (pasDeCentre) {
				pstm.setLong(2, date);
			} else {
				pstm.setString(2, centre);
				pstm.setLong(3, date);
			}
			rs = pstm.executeQuery();

			// first() needs the scrollable result type requested above.
			if (rs.first()) {
				return rs.getInt("nb");
			} else {
				throw new RuntimeException();
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 *
	 * Genere l'id metier de l'Ev. Codage : <br>
	 * <li>Codage centre vide : [DATE_NATURE_INDICE]
	 * <li>Codage centre non vide : [CENTRE_DATE_NATURE_INDICE]
	 * <li>NATURE = trois premieres lettres de la nature
	 * <li>CENTRE = trois premieres lettres du centre, present si centre non vide
	 * <li>DATE = jour de creation
	 * <li>INDICE = nombre d'Ev deja codes de la meme nature sur le meme centre
	 * le meme jour, plus un.
	 */
	private String genereCodeEvenement(Evenement evt, InfoTerritoire inf) {
		// Takes the nature code from the event values and the delegation and centre from the
		// territory before building the code.
		return this.genereCodeEvenement(evt.getValeurNature().getCode(), inf.getDelegation(), inf.getCentre(),
				evt.getDateCreation());
	}

	/**
	 * Builds a code such as LYO_<day>_ACC_<index>. For example, nature "ACCIDENT" and centre
	 * "Lyon" with 4 events already coded that day give "LYO_", then the day, then "_ACC_" and
	 * nf.format(5).
	 */
	private String genereCodeEvenement(String nature, String delegation, String centre, long dateCreation) {
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();

			// The index is this count plus one, so it depends on every earlier code of that day
			// being written already.
			int nb = this.getNbEvenementParNatureJournee(nature, delegation, centre, dateCreation);

			// Takes at most three letters: "AB" stays "AB", and "ACCIDENT" becomes "ACC".
			String codeNature = nature.substring(0, nature.length() < 3 ? nature.length() : 3).toUpperCase();
			String codeCentre;
			if (!GLS.estVide(centre)) {
				// The centre prefix and its trailing underscore appear only when a centre is
				// given; otherwise the code starts with the day.
				codeCentre = centre.substring(0, centre.length() < 3 ? centre.length() : 3).toUpperCase() + "_";
			} else {
				codeCentre = "";
			}
			GLS.getDate();
			Calendar calendrier = gls.outils.Date.toDate(dateCreation);
			GLS.getDate();
			GLS.getDate();
			// The day string uses formatDateJourSimple, so the code changes only from one day to
			// the next.
			String dateJour = gls.outils.Date.toDate(calendrier, gls.outils.Date.formatDateJourSimple);
			return codeCentre.concat(dateJour).concat("_").concat(codeNature).concat("_").concat(nf.format(nb + 1));

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

	}

	/**
	 * Permet de mettre a jour l'id metier de l'Ev.
	 *
	 * @param k_eventid
	 * @param codeEvenement
	 */
	private void miseAJourCodeEvenement(int k_eventid, String codeEvenement) {
		// Writes the code of a single row, found by its k_eventid.
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("update evenement set code_evenement = ? where k_eventid = ?",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			pstm.setString(1, codeEvenement);
			pstm.setInt(2, k_eventid);
			// Each update runs on its own connection, so the next count in
			// verificationCodeEvenement already sees this code.
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Fills in missing codes in two passes. The first pass codes version-1 rows; the second copies
	 * those codes to the later versions of the same event.
	 */
	private void verificationCodeEvenement() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			// Sorting by centre, nature and time makes the indices follow creation order. For
			// example, three uncoded events of one nature at one centre on one day get indices 1,
			// 2 and 3.
			pstm = connection.prepareStatement(
					"select k_eventid,nature,cei,district,inp from prism.evenement where code_evenement is null and vnm = 1 order by cei,nature,inp",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = pstm.executeQuery();

			// If no version-1 row lacks a code, only an error is logged, and the second pass still
			// runs.
			if (rs.first()) {
				do {
					// The inp timestamp is passed as milliseconds, the unit that
					// getNbEvenementParNatureJournee expects.
					String codeEvenement = this.genereCodeEvenement(rs.getString("nature"), rs.getString("district"),
							rs.getString("cei"), rs.getTimestamp("inp").getTime());
					miseAJourCodeEvenement(rs.getInt("k_eventid"), codeEvenement);
				} while (rs.next());
			} else {
				Log.error("Erreur dans la génération de l'id évènement en clair ");
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		// Les versions suivantes reprennent le code de la premiere version
		try {
			connection = daoFactory.getConnection();
			// This pass must come after the first one: it copies the version-1 code, found through
			// the shared erf, into the rows of the same event that still have none.
			pstm = connection.prepareStatement("update prism.evenement as evt set code_evenement = evt2.code_evenement"
					+ " from prism.evenement evt2 where evt2.erf = evt.erf and evt.vnm <> 1"
					+ " and evt.code_evenement is null and evt2.vnm = 1",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Formats a length in metres, switching to kilometres from 1000 up. For example, 2500 is
	 * passed on as 2.5 with 3 as the second argument to Nombre.getNombre, followed by the
	 * kilometres label.
	 */
	private String getLongueurCommentaire(double l) {
		if (l >= 1000) {
			GLS.getNombre();
			return String.valueOf(Nombre.getNombre(l / 1000, 3)).concat(" ").concat(ReportI18n.getString("unit.kilometres"));
		}

		GLS.getNombre();
		return String.valueOf(Nombre.getNombre(l)).concat(" ").concat(ReportI18n.getString("unit.metres"));
	}

	/**
	 * Returns the label of the named field of the nature. It falls back to the raw name when the
	 * lookup throws or finds nothing.
	 */
	private String getLibelleChamp(Nature n, String nom) {
		Champ champ = null;
		try {
			champ = MetierCommun.instanceOf().getChamp(n.getChamps(), nom);
		} catch (Exception e) {
			champ = null;
			Log.error("Récupération du nom du champ impossible " + nom, e);
		}
		if (champ != null) {
			return champ.getLibelle();
		} else {
			return nom;
		}
	}

	/**
	 * Genere le commentaire de main courante d'une version d'evenement, en
	 * signalant les champs ajoutes (+), modifies (*) et supprimes (-) par
	 * rapport a la version precedente.
	 */
	public Commentaire genereCommentaire(Evenement nouveau, Evenement ancien, Evenement premier, Nature n) {
		// The message is built in order: a header, the description, the location, and then one
		// entry per field, each entry preceded by CHAR_SEPARATEUR_COMMENTAIRE.
		StringBuffer s = new StringBuffer();
		String typeMessage = "";
		Map<String, Nature> natures = referentiel.getNatureMap();
		String codeDescription = nouveau.getValeurNature().getDescription().getValeur();
		IUtilisateur createur;

		// Version 1 or below counts as a creation and names the author of the new version. Later
		// versions name the author of premier, or nobody when premier is null.
		if (nouveau.getNumVersion() <= 1) {
			typeMessage = ReportI18n.getString("mcig.libelleCreation") + " -";
			createur = referentiel.getUtilisateur(nouveau.getCodeUtilisateur());
		} else if (nouveau.isTermine()) {
			// A finished event is labelled cancelled or closed depending on isAnnule.
			if (nouveau.isAnnule()) {
				typeMessage = ReportI18n.getString("mcig.libelleAnnule") + " -";
			} else {
				typeMessage = ReportI18n.getString("mcig.libelleCloture") + " -";
			}
			if (premier != null) {
				createur = referentiel.getUtilisateur(premier.getCodeUtilisateur());
			} else {
				createur = null;
			}
		} else {
			typeMessage = ReportI18n.getString("mcig.libelleModification") + " -";
			if (premier != null) {
				createur = referentiel.getUtilisateur(premier.getCodeUtilisateur());
			} else {
				createur = null;
			}
		}

		s.append(typeMessage);
		s.append(" ");
		s.append(n.getLabel());
		// A length of 0 adds nothing to the header; any other length is added through
		// getLongueurCommentaire.
		s.append(nouveau.getValeurNature().getLocalisation().getLongueur() == 0 ? ""
				: " " + getLongueurCommentaire(nouveau.getValeurNature().getLocalisation().getLongueur()));
		s.append(" " + ReportI18n.getString("mcig.cree") + " ");
		GLS.getDate();
		GLS.getDate();
		Calendar calendrier = gls.outils.Date.toDate(nouveau.getDateCreation());
		GLS.getDate();
		DateFormat formatDateJour = gls.outils.Date.formatDateJour;
		GLS.getDate();
		s.append(gls.outils.Date.toDate(calendrier, formatDateJour, gls.outils.Date.formatHeureComplete));
		// The "par" clause is left out when no creator was found.
		s.append(createur != null ? " " + ReportI18n.getString("mcig.par") + " " + createur.getNom() : "");
		s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
		s.append(codeDescription);

		// When the event has no error, the road and/or commune are written, followed by the PR
		// label. When it has an error, the error text in brackets replaces the road and the PR,
		// and only the commune is kept.
		if (GLS.estVide(nouveau.getErreur())) {
			// With a road, the commune follows " - " when present. Without a road, the commune
			// gets its own "sur commune" wording.
			if (!GLS.estVide(nouveau.getLocalisation().getAxe())) {
				s.append(" " + ReportI18n.getString("mcig.sur") + " ");
				s.append(nouveau.getLocalisation().getAxe());
				s.append(" - ");
				if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
					s.append(nouveau.getLocalisation().getCommune());
				}
			} else if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
				s.append(" " + ReportI18n.getString("mcig.surcommune") + " ");
				s.append(nouveau.getLocalisation().getCommune());
			}
			s.append(" ");
			s.append(MetierCommun.getLibellePr(nouveau.getLocalisation()));
		} else {
			s.append(" (" + nouveau.getErreur() + ") ");
			if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
				s.append(" " + ReportI18n.getString("mcig.surcommune") + " ");
				s.append(nouveau.getLocalisation().getCommune());
			}
		}

		CommentaireComposantFactory factory = new CommentaireComposantFactory();
		// The nature is taken from the referentiel by the code of n and copied before the version
		// values are loaded, which turns its fields into label/value pairs.
		Nature nat = (Nature) DeepCopy.copy(natures.get(n.getCode()));
		nat.chargerValeurs(nouveau.getValeurNature());
		Map<String, String> mapNouvellesValeurs = MetierCommun.getMapViewCommentaire(nat, factory);

		// Fields are only compared when there is a previous version. A creation, or a later
		// version with no ancien, lists every field as it is.
		if (nouveau.getNumVersion() > 1 && ancien != null) {
			nat = null;
			nat = (Nature) DeepCopy.copy(natures.get(n.getCode()));
			nat.chargerValeurs(ancien.getValeurNature());
			Map<String, String> mapAnciennesValeurs = MetierCommun.getMapViewCommentaire(nat, factory);

			// For example, new {A:x, B:y} against old {A:x, B:z, C:w} gives "A : x", "(*) B : y",
			// and later "(-) C".
			for (String k : mapNouvellesValeurs.keySet()) {
				String newVal = mapNouvellesValeurs.get(k);
				String oldVal = mapAnciennesValeurs.get(k);
				// A field absent from the old map is marked (+). An unchanged field is written
				// plainly, and a changed field is marked (*).
				if (!GLS.estVide(newVal)) {
					if (!mapAnciennesValeurs.containsKey(k)) {
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE).append("(+) ").append(k).append(" : ")
								.append(mapNouvellesValeurs.get(k));
					} else if (GLS.egal(newVal, oldVal)) {
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE).append(k).append(" : ").append(newVal);
					} else {
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE).append("(*) ").append(k).append(" : ")
								.append(mapNouvellesValeurs.get(k));
					}
				} else if (mapAnciennesValeurs.containsKey(k) && !GLS.estVide(oldVal)) {
					s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE).append("(-) " + k);
				}
			}
			// This loop catches fields that exist only in the old map, which the first loop cannot
			// see.
			for (String k : mapAnciennesValeurs.keySet()) {
				if (!GLS.estVide(mapAnciennesValeurs.get(k)) && !mapNouvellesValeurs.containsKey(k)) {
					s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE).append("(-) " + k);
				}
			}
		} else {
			for (String k : mapNouvellesValeurs.keySet()) {
				s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE).append(k).append(" : ")
						.append(mapNouvellesValeurs.get(k));
			}
		}

		// The comment is tied to the event id and the update date of the new version.
		return MetierCommun.genereCommentaire(s.toString(), nouveau.getDateMaj(), nouveau.getkEventid(), -1);
	}

	/**
	 * Récupère tous les évènements pour la synchronisation Datex2
	 */

	@Override
	public List<Situation> getEvenementsASynchroniserDatex2(IBusinessService.EvenementFiltre filtreSql,
			List<FiltreJava> filtresJava) throws DAOException {

		// On charge les attributs Datex2 et les erf publiees

		Map<Integer, Map<String, String>> attributs = chargerTousAttributsASynchroniserDatex2(filtreSql);
		// Publication is matched on erf (the reference id) and not on the row id.
		Set<String> publies = chargerErfEvenementPubliees();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		// On construit la requete a partir du filtre utilisateur
		String requete = "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\", dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", inp as \"date_version\", sna as \"code_utilisateur\", erreur, description, fin, forevent, prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu, photos, ST_Transform(listecoordonnees,4326) as geom "
				+ "FROM prism.evenement  "
				+ "JOIN prism.utilisateur ON evenement.id_utilisateur=utilisateur.id_utilisateur "
				+ "WHERE utilisateur.mse=? and evenement.k_eventid in (select k_eventid from datex2.synchro_evenement where zone_routiere = ? order by inp asc)";
		// Each optional filter appends a condition here. The bind block below must set its
		// parameter in exactly this order, and the termines conditions take no parameter.
		if (filtreSql.idEvenement != null) {
			requete += " AND k_eventid=ANY(?)";
		}
		if (filtreSql.descriptions != null) {
			requete += " AND phr=ANY(?)";
		}
		if (filtreSql.etat != -1) {
			requete += " AND etat=?";
		}
		if (filtreSql.termines == 0) {
			requete += " AND fin IS NULL";
		}
		if (filtreSql.termines == 1) {
			requete += " AND fin='Y'";
		}
		if (filtreSql.idUtilisateur != -1) {
			requete += " AND utilisateur.id_utilisateur=?";
		}
		if (filtreSql.nature != null) {
			requete += " AND nature=ANY(?)";
		}
		if (filtreSql.route != null) {
			requete += " AND route=?";
		}
		if (filtreSql.sid != null) {
			requete += " AND snm=?";
		}
		if (filtreSql.delegation != null) {
			requete += " AND district=?";
		}
		if (filtreSql.centre != null) {
			requete += " AND cei=?";
		}
		if (filtreSql.erf != null) {
			requete += " AND erf=?";

		}
		if (filtreSql.dateMin != null) {
			requete += " AND sta >= ?";
		}
		if (filtreSql.dateMax != null) {
			requete += " AND sta <= ?";
		}
		// Sorting by situation first keeps all the rows of a situation next to each other, which
		// the grouping loop below depends on.
		requete += " ORDER BY id_situation,date_creation DESC";

		Log.debug("requete : " + requete);
		List<Situation> evenements = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
			pstm.setString(1, zr);
			pstm.setString(2, zr);

			// Optional parameters start after the two fixed ones.
			int indexParam = 3;
			// On renseigne les parametres du filtre
			if (filtreSql.idEvenement != null) {
				// Lists are sent as PostgreSQL arrays so they can be matched with =ANY(?).
				Array tableau = connection.createArrayOf("int", filtreSql.idEvenement.toArray());
				pstm.setArray(indexParam, tableau);
				indexParam++;
			}
			if (filtreSql.descriptions != null) {
				Array tableau = connection.createArrayOf("text", filtreSql.descriptions.toArray());
				pstm.setArray(indexParam, tableau);
				indexParam++;
			}
			if (filtreSql.etat != -1) {
				pstm.setInt(indexParam, filtreSql.etat);
				indexParam++;
			}
			if (filtreSql.idUtilisateur != -1) {
				pstm.setInt(indexParam, filtreSql.idUtilisateur);
				indexParam++;
			}

			if (filtreSql.nature != null) {
				Array tableau = connection.createArrayOf("text", filtreSql.nature.toArray());
				pstm.setArray(indexParam, tableau);
				indexParam++;
			}
			if (filtreSql.route != null) {
				pstm.setString(indexParam, filtreSql.route);
				indexParam++;
			}

			if (filtreSql.sid != null) {
				pstm.setString(indexParam, filtreSql.sid);
				indexParam++;
			}

			if (filtreSql.delegation != null) {
				pstm.setString(indexParam, filtreSql.delegation);
				indexParam++;
			}

			if (filtreSql.centre != null) {
				pstm.setString(indexParam, filtreSql.centre);
				indexParam++;
			}

			if (filtreSql.erf != null) {
				pstm.setString(indexParam, filtreSql.erf);
				indexParam++;
			}

			if (filtreSql.dateMin != null) {
				pstm.setTimestamp(indexParam, filtreSql.dateMin);
				indexParam++;
			}

			if (filtreSql.dateMax != null) {
				pstm.setTimestamp(indexParam, filtreSql.dateMax);
				indexParam++;
			}

			Log.debug("# requete evenements # " + pstm);
			rs = pstm.executeQuery();
			evenements = new ArrayList<Situation>();

			// On parcourt le resultat

			Situation current = null;
			while (rs.next()) {

				// On charge les attributs de l'evenement a partir de la
				// requete a la base de donnees
				Evenement e = new Evenement();
				e.setCodeUtilisateur(rs.getString("code_utilisateur"));

				Timestamp dateCreation = rs.getTimestamp("date_creation");
				e.setDateCreation(dateCreation.getTime());
				Timestamp dateMaj = rs.getTimestamp("date_version");
				e.setDateMaj(dateMaj.getTime());

				// A row with no error gets state 2; a row with an error keeps the message and gets
				// state 3.
				String err = rs.getString("erreur");
				if (err == null) {
					e.setEtat(2);
				} else {
					e.setErreur(err);
					e.setEtat(3);
				}
				e.setIdReference(rs.getString("id_reference"));
				e.setIdSituation(rs.getString("id_situation"));
				e.setNumVersion(rs.getInt("version"));
				e.setPublie(publies.contains(e.getIdReference()));

				// Any value other than "N", null included, marks the event as forecast.
				e.setPrevisionnel(!"N".equals(rs.getString("forevent")));

				Array photoArray = rs.getArray("photos");
				if (photoArray != null) {
					String[] photos = (String[]) photoArray.getArray();
					e.setPhotos(Arrays.asList(photos));
				} else {
					// Évite les problèmes de NullPointerException par la suite.
					e.setPhotos(new ArrayList<>());
				}

				// Only "Y" marks the event as finished, and only "1" marks it as read.
				e.setTermine("Y".equals(rs.getString("fin")));
				e.setLu("1".equals(rs.getString("lu")));
				int keventid = rs.getInt("id");
				e.setkEventid(keventid);

				// On charge les champs de l'evenement
				chargerChampsEvenement(e, keventid, rs.getString("code_nature"), rs, attributs.get(keventid));

				// On applique les filtres Java
				boolean aAjouter = true;
				// An event is kept only if every Java filter accepts it; a null filter list keeps
				// them all.
				if (filtresJava != null) {
					for (FiltreJava filtre : filtresJava) {
						if (!filtre.accept(e)) {
							aAjouter = false;
							break;
						}
					}
				}
				// On ajoute l'évènement s'il passe les conditions, regroupe par situation
				if (aAjouter) {
					// A new Situation is started whenever the situation id changes from the
					// previous kept row, and the finished one is stored. Rows filtered out do not
					// break the grouping.
					if (current == null || !current.getSid().equals(e.getIdSituation())) {
						if (current != null) {
							evenements.add(current);
						}
						current = new Situation(e.getIdSituation());
					}
					current.addEvenement(e);

				}

			}

			rs.close();
			// The last group is only stored here, after the loop.
			if (current != null) {
				evenements.add(current);
			}
			return evenements;

		} catch (SQLException e) {

			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	};

}
