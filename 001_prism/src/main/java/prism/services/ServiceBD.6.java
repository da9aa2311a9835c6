/*
 * Reads and writes vehicle patrol tracking data by building SQL strings and running them through a
 * RequeteurSQL that getRequeteur supplies on each call. Positions in the localisation table carry
 * an etat_loc flag. Inserts set it to 1 by default, and the update methods reset active rows to 0
 * by main courante (mcig), by user, by vehicle code or for every inactive mcig. Every position
 * read goes through rechPosition, which maps each row to a PositionGPS, looking up its user and
 * decoding its geometry. Failures are logged and then rethrown, mostly wrapped in MyException with
 * a short category label.
 */
package prism.services;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.sql.SQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import org.postgis.Point;
import prism.commun.DonneesSaleuse;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.Patrouille;
import prism.commun.PositionGPS;
import prism.commun.Utilisateur;
import prism.services.android.DonneesPrism;

/**
 * Connexion à la base de données pour le service
 */
@SuppressWarnings("static-access")
public class ServiceBD {

	/**
	 * When true, insertPosition writes the heading (cap) and the speed truncated to int right
	 * after id_patrouille. The column list in requeteInsertionPosition must then name those two
	 * extra columns as its last entries.
	 */
	private boolean conversionCapDistance = false;

	/**
	 * Column list placed between "insert into localisation (" and ")". insertPosition writes its
	 * values by position in this order: id, geometry, timestamp, etat, mcig, type, axe, pr,
	 * abscisse_pr, sens_pr, adresse, commune, cc, altitude, id_patrouille. The list must follow
	 * that same sequence.
	 */
	private String requeteInsertionPosition;

	/**
	 * Reprise d'une patrouille
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param utilisateur
	 *            : utilisateur
	 * @throws Exception
	 */
	public void reprisePatrouille(MyConfiguration myConfig, Utilisateur utilisateur) throws Exception {
		// R&eacute;cup&eacute;ration de la main courante active
		String mcigActive;
		// The catch only rethrows, so a MyException from getMcigActive escapes unchanged and no
		// arret update is made.
		try {
			mcigActive = this.getMcigActive(myConfig, utilisateur);
		} catch (MyException e) {
			// On remonte l'exception
			throw e;
		}
		// The arret flag is cleared only when the user has an active main courante. When
		// getMcigActive yields nothing, the call does nothing.
		if (!GLS.estVide(mcigActive)) {
			// Passing 0 clears the voluntary stop. rechPositionsActivesEnCours filters on arret =
			// 0, so the vehicle's positions are listed there again.
			this.activationArretVolontaire(myConfig, mcigActive, 0);
		}
	}

	/**
	 * Activer/Désactiver l'arrêt volontaire d'un véhicule
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param mcig
	 *            : identifiant de la main courante
	 * @param etat
	 *            : 0/1 Pour dire si l'on est en pause ou pas
	 * @throws Exception
	 */
	public void activationArretVolontaire(MyConfiguration myConfig, String mcig, int etat) throws Exception {
		// etat is appended as a raw int, so any value is written, not only 0 or 1. Example: mcig
		// "MC1" with etat 1 gives "update mcig set arret = 1 where mcig_id = " followed by the SQL
		// form of "MC1".
		String requete = new StringBuilder("update mcig set arret = ").append(etat).append(" where mcig_id = ")
				.append(SQL.getStringSQL(mcig)).toString();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			// Only a negative count is treated as a failure. Zero rows updated, as with an unknown
			// mcig, passes without error.
			if (rc < 0)
				throw new MyException(new StringBuilder("Valeur de retour de la requete de mise à jour : ")
						.append(rc).toString(), "Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			// Unlike the inactivation methods, this method rethrows the caught exception itself
			// rather than wrapping it. Callers therefore see the RequeteurSQLException, or the
			// MyException from the count check, as they were thrown.
			myConfig.getLogs().error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw e;
		}
	}


	/**
	 * Mettre &agrave; inactif l'&eacute;tat de la position de l'utilisateur
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param positionGPS
	 *            : position GPS
	 * @throws MyException
	 */
	private void inactivationPosition(MyConfiguration myConfig, PositionGPS positionGPS) throws MyException {
		// A null position is ignored without error, whereas recupDernierePositionActive throws
		// when given a null position.
		if (positionGPS != null)
			this.inactivationPosition(myConfig, positionGPS.getMcig());
	}

	/**
	 * Mettre &agrave; inactif l'&eacute;tat de la position de l'utilisateur
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param utilisateur
	 *            : utilisateur
	 * @throws MyException
	 */
	public void inactivationPosition(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
		// The subquery on mcig selects every main courante of the user, so active positions are
		// cleared on all of them, not only on the current one. The user id is appended as a plain
		// number.
		String requete = new StringBuilder("update localisation set etat_loc = 0 where etat_loc = 1 ")
				.append("AND mcig_id in (select m.mcig_id from mcig m where m.id_utilisateur = ")
				.append(utilisateur.getId()).append(")").toString();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc < 0)
				throw new MyException(new StringBuilder("Valeur de retour de la requete de mise à jour : ")
						.append(rc).toString(), "Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	/**
	 * Mettre &agrave; inactif l'&eacute;tat de la position de l'utilisateur
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param idMainCourante
	 *            : id de la main courante
	 * @throws MyException
	 */
	public void inactivationPosition(MyConfiguration myConfig, String idMainCourante) throws MyException {
		// Narrower than the user overload: only the rows of the given main courante go from
		// etat_loc 1 to 0.
		String requete = new StringBuilder("update localisation set etat_loc = 0 where etat_loc = 1 ")
				.append("AND mcig_id = ").append(SQL.getStringSQL(idMainCourante)).toString();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc < 0)
				throw new MyException(new StringBuilder("Valeur de retour de la requete de mise à jour : ")
						.append(rc).toString(), "Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	/**
	 * R&eacute;cup&eacute;rer la derni&egrave;re position utilis&eacute;e de
	 * l'utilisateur
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param positionGPS
	 *            : position GPS
	 * @return
	 * @throws MyException
	 */
	private PositionGPS recupDernierePositionActive(MyConfiguration myConfig, PositionGPS positionGPS)
			throws MyException {
		// A null position throws here. Otherwise the position's mcig id selects the rows to
		// search.
		if (positionGPS != null)
			return this.recupDernierePositionActive(myConfig, positionGPS.getMcig());
		throw new MyException("La position gps est nulle");
	}

	/**
	 * R&eacute;cup&eacute;rer la derni&egrave;re position utilis&eacute;e de
	 * l'utilisateur
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param utilisateur
	 *            : utilisateur
	 * @throws MyException
	 */
	@SuppressWarnings("unused")
	private PositionGPS recupDernierePositionActive(MyConfiguration myConfig, Utilisateur utilisateur)
			throws MyException {
		// Chains getMcigActive and then the mcig overload, so a MyException from either lookup
		// reaches the caller.
		return this.recupDernierePositionActive(myConfig, this.getMcigActive(myConfig, utilisateur));
	}

	/**
	 * R&eacute;cup&eacute;rer la derni&egrave;re position utilis&eacute;e de
	 * la main courante
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param mcigId
	 *            : Id de la main courante
	 * @return
	 * @throws MyException
	 */
	private PositionGPS recupDernierePositionActive(MyConfiguration myConfig, String mcigId) throws MyException {
		// R&eacute;cup&eacute;ration de la derni&egrave;re position active
		String requete = new StringBuilder(
				"select m.id_utilisateur,loc.date_heure_loc,loc.coordonnees,loc.mcig_id,loc.etat_loc,loc.type,")
						.append("loc.axe,loc.pr,loc.abscisse_pr,loc.id, loc.id_patrouille,loc.sens_pr from localisation loc,")
						.append("mcig m where loc.mcig_id = m.mcig_id and loc.mcig_id = ").append(SQL.getStringSQL(mcigId))
						.append(" AND loc.etat_loc = ").append(1).toString();
		// The query has no ORDER BY. If several rows of this mcig are still active, the database
		// decides which one comes first and is returned.
		Vector<PositionGPS> liste = this.rechPosition(myConfig, requete);
		PositionGPS derniereActive = null;
		// Returns null when the main courante has no active position.
		if ((liste != null) && (liste.size() != 0))
			derniereActive = liste.get(0);
		return derniereActive;
	}

	/**
	 * R&eacute;cup&eacute;rer les positions actives des v&eacute;hicules de la
	 * MSE
	 * 
	 * @param zoneRoutiere
	 *            : Zone routi&egrave;re
	 * 
	 * @return Vector
	 */
	public Vector<PositionGPS> rechPositionsActivesEnCours(String zoneRoutiere, MyConfiguration myConfig)
			throws MyException {
		// Keeps positions still active (etat_loc 1) whose main courante is open (etat_mcig 1), not
		// stopped (arret 0) and not flagged difficulte. Only users whose mse exactly equals
		// zoneRoutiere are included.
		String requete = new StringBuilder(
				"select m.id_utilisateur,l.date_heure_loc,l.coordonnees,l.mcig_id,l.etat_loc,l.type,")
						.append("l.axe,l.pr,l.abscisse_pr,l.id,l.id_patrouille from ")
						.append("(localisation l inner join mcig m on m.mcig_id = l.mcig_id) ")
						.append("inner join utilisateur u on u.id_utilisateur = m.id_utilisateur where ")
						.append("u.mse = ").append(SQL.getStringSQL(zoneRoutiere)).append(" and l.etat_loc = 1 ")
						.append("and m.etat_mcig = 1 and m.arret = 0 and m.difficulte = 0").toString();
		return this.rechPosition(myConfig, requete);
	}

	/**
	 * R&eacute;cup&eacute;rer une position ant&eacute;rieure d'au moins
	 * dureeAnciennePosition minutes &agrave; la position donn&eacute;e
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param position
	 *            : position GPS
	 * @param dureeAnciennePosition
	 *            : Dur&eacute;e pour l'ancienne position gps
	 * @throws Exception
	 */
	public PositionGPS rechAnciennePosition(MyConfiguration myConfig, PositionGPS position, int dureeAnciennePosition)
			throws Exception {
		// Finds the newest position of the same mcig that is at least dureeAnciennePosition
		// minutes older than the given one. The interval is built by casting text such as "15
		// minutes" to interval. Example: a position at 10:30 with a duration of 15 gives a cutoff
		// of 10:15. The descending order with limit 1 then returns the latest row at or before
		// 10:15. SQL.getTimestampSQL receives the pattern DD/MM/YYYY HH24:MI for the position's
		// date string.
		String requete = new StringBuilder(
				"select m.id_utilisateur,l.date_heure_loc,l.coordonnees,l.mcig_id,l.etat_loc,l.type,")
						.append("l.axe,l.pr,l.abscisse_pr,l.id,l.id_patrouille from localisation l ")
						.append("inner join mcig m on m.mcig_id = l.mcig_id ").append("where l.mcig_id = ")
						.append(SQL.getStringSQL(position.getMcig())).append(" AND ")
						// Date de la derni&egrave;re position - dur&eacute;e en minutes
						.append("l.date_heure_loc <= ")
						.append(SQL.getTimestampSQL(position.getDate(), "DD/MM/YYYY HH24:MI"))
						.append(" - CAST(textcat(text(").append(dureeAnciennePosition)
						.append("), text(' minutes')) as interval) ").append("order by l.date_heure_loc desc limit 1")
						.toString();
		Vector<PositionGPS> listePositions = this.rechPosition(myConfig, requete);
		// When no row matches, a plain Exception is thrown instead of returning null, so callers
		// must be ready to catch it.
		if (!GLS.estVide(listePositions))
			return listePositions.get(0);
		else
			throw new Exception(new StringBuilder("AUCUNE POSITION DE PLUS DE ").append(dureeAnciennePosition)
					.append("minutes trouvée").toString());
	}

	/**
	 * Rechercher une position en fonction d'une condition pass&eacute; en
	 * param&egrave;tre
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param requete
	 * @return
	 */
	public Vector<PositionGPS> rechPosition(MyConfiguration myConfig, String requete) throws MyException {
		// The returned vector is never null: it is empty when no row matches, and any error is
		// thrown as a MyException instead.
		Vector<PositionGPS> listePositions = new Vector<PositionGPS>();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			// If first() is false the result is empty and the loop is skipped. The do/while reads
			// the first row before advancing with next().
			if (data.first()) {
				do {
					PositionGPS positionGPS = new PositionGPS();
					positionGPS.setId(data.getString("id"));
					positionGPS.setIdPatrouille(data.getString("id_patrouille"));
					// Each row triggers a separate user lookup through rechUtilisateur, using the
					// row's id_utilisateur.
					positionGPS.setUtilisateur(this.rechUtilisateur(myConfig, data.getInt("id_utilisateur")));
					// R&eacute;cup&eacute;ration de la position si elle n'est
					// pas nulle
					Point point = null;
					// A geometry that cannot be decoded is treated the same as a missing one.
					try {
						point = ServiceBD.getChampGeometryPoint(data.getObject("coordonnees"));
					} catch (Exception e) {
						point = null;
					}
					// A missing point sets the coordinates to 0,0 rather than leaving them unset.
					// The point's double values are narrowed to float.
					if (point != null) {
						positionGPS.setX((float) point.x);
						positionGPS.setY((float) point.y);
					} else {
						positionGPS.setX(0);
						positionGPS.setY(0);
					}

					// Optional columns are copied only when they are not null, so the PositionGPS
					// keeps its own default values for them.
					if (!data.isNull("axe"))
						positionGPS.setAxe(data.getString("axe"));
					if (!data.isNull("pr"))
						positionGPS.setPr(data.getInt("pr"));
					if (!data.isNull("abscisse_pr"))
						positionGPS.setAbscissePr(data.getInt("abscisse_pr"));
					if (!data.isNull("sens_pr"))
						positionGPS.setSensPr(data.getInt("sens_pr"));
					// The timestamp column is turned into a string with GLSDate.formatDate. Column
					// names are read in upper case here and in lower case above.
					positionGPS.setDate(GLSDate.toDate(data.getDate("DATE_HEURE_LOC"), GLSDate.formatDate));
					positionGPS.setMcig(data.getString("MCIG_ID"));
					positionGPS.setType(data.getInt("type"));
					listePositions.add(positionGPS);
				} while (data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return listePositions;
	}

	/**
	 * Format date main courante
	 * 
	 * @param laDate
	 *            date
	 * @return Result String
	 */
	public static String formatDateMaincourante(Date laDate) {
		// Produces a 14-character string, year first and down to the seconds. If formatting
		// throws, the date's toString() is returned instead.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			return dateFormat.format(laDate);
		} catch (Exception e) {
			return laDate.toString();
		}
	}

	// Format SQL de la date : avec secondes si la date a la longueur du format sans secondes
	private String getFormatDateHeure(String date) {
		// The length of the input string chooses the pattern, and "YYYYMMDDHH24MI" is 14
		// characters long. A 14-character date such as one from formatDateMaincourante therefore
		// gets the pattern with seconds. A 12-character date gets YYYYMMDDHH24MI.
		if ("YYYYMMDDHH24MI".length() == date.length())
			return "YYYYMMDDHH24MISS";
		return "YYYYMMDDHH24MI";
	}
	
	/**
	 * Insertion de la position en base de donn&eacute;e
	 * 
	 * @param myConfig
	 * @param positionGPS
	 */
	private void insertPosition(MyConfiguration myConfig, PositionGPS positionGPS, int etat) throws MyException {
		// There are two query shapes. Without salt-spreader data only the localisation columns are
		// written. With it, twelve more columns follow requeteInsertionPosition before "values".
		String requete;
		DonneesSaleuse donneesSaleuse = positionGPS.getDonneesSaleuse();
		if (donneesSaleuse == null)
			requete = new StringBuilder("insert into localisation (").append(requeteInsertionPosition)
					.append(") values (").append(SQL.getStringSQL(positionGPS.getId())).append(",")
					.append(ServiceBD.getChampGeometryPoint(positionGPS, DonneesPrism.instanceOf().getEpsg()))
					.append(", to_timestamp(").append(SQL.getStringSQL(positionGPS.getDate())).append(", '")
					.append(this.getFormatDateHeure(positionGPS.getDate())).append("'), ").append(etat)
					.append(", ").append(SQL.getStringSQL(positionGPS.getMcig())).append(",").append(positionGPS.getType()).append(",")
					.append(SQL.getStringSQL(positionGPS.getAxe())).append(",").append(SQL.getIntSQL(positionGPS.getPr()))
					.append(",").append(SQL.getIntSQL(positionGPS.getAbscissePr())).append(",")
					.append(SQL.getIntSQL(positionGPS.getSensPr())).append(",")
					.append(SQL.getIntSQL(positionGPS.getAdresse())).append(",")
					.append(SQL.getStringSQL(positionGPS.getCommune())).append(",")
					.append(SQL.getStringSQL(positionGPS.getCc())).append(",").append(positionGPS.getAltitude())
					.append(",").append(SQL.getStringSQL(positionGPS.getIdPatrouille())).toString();
		else
			requete = new StringBuilder("insert into localisation (").append(requeteInsertionPosition)
					.append(",debit_sel, debit_saumure,largeur_travail,km_parcouru,km_sale,position_lame,")
					.append("temperature_sol,temperature_air,humidite_air,emb_sal,emb_sau,temperature_rose) values (")
					.append(SQL.getStringSQL(positionGPS.getId())).append(",")
					.append(ServiceBD.getChampGeometryPoint(positionGPS, DonneesPrism.instanceOf().getEpsg()))
					.append(", to_timestamp(").append(SQL.getStringSQL(positionGPS.getDate())).append(", '")
					.append(this.getFormatDateHeure(positionGPS.getDate())).append("'), ").append(etat)
					.append(", ").append(SQL.getStringSQL(positionGPS.getMcig())).append(",").append(positionGPS.getType()).append(",")
					.append(SQL.getStringSQL(positionGPS.getAxe())).append(",").append(SQL.getIntSQL(positionGPS.getPr()))
					.append(",").append(SQL.getIntSQL(positionGPS.getAbscissePr())).append(",")
					.append(SQL.getIntSQL(positionGPS.getSensPr())).append(",")
					.append(SQL.getIntSQL(positionGPS.getAdresse())).append(",")
					.append(SQL.getStringSQL(positionGPS.getCommune())).append(",")
					.append(SQL.getStringSQL(positionGPS.getCc())).append(",").append(positionGPS.getAltitude())
					.append(",").append(SQL.getStringSQL(positionGPS.getIdPatrouille())).toString();
		// This runs after the base values and before the spreader values. Cap and speed therefore
		// have to be the last columns of requeteInsertionPosition, because the spreader columns
		// come after that list.
		if (conversionCapDistance)
			requete = new StringBuilder(requete).append(",").append(positionGPS.getCap()).append(",")
					.append((int) positionGPS.getVitesse()).toString();
		// Closes the value list. With spreader data, the twelve values follow in the order of the
		// column names added above, from debit_sel through temperature_rose.
		if (donneesSaleuse == null)
			requete = new StringBuilder(requete).append(")").toString();
		else
			requete = new StringBuilder(requete).append(",").append(donneesSaleuse.getDebitSel()).append(",")
					.append(donneesSaleuse.getDebitSaumure()).append(",").append(donneesSaleuse.getLargeurTravail())
					.append(",").append(donneesSaleuse.getKmParcouru()).append(",").append(donneesSaleuse.getKmSale())
					.append(",").append(donneesSaleuse.getLameBaissee()).append(",")
					.append(donneesSaleuse.getTemperatureSol()).append(",").append(donneesSaleuse.getTemperatureAir())
					.append(",").append(donneesSaleuse.getTauxHumidite()).append(",")
					.append(donneesSaleuse.getEmbrayageSaleuse()).append(",")
					.append(donneesSaleuse.getEmbrayageSaumure()).append(",")
					.append(donneesSaleuse.getTemperatureRose()).append(")").toString();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			// The insert must affect exactly one row. Any other count is turned into an error.
			if (rc != 1)
				throw new MyException(
						new StringBuilder("Valeur de retour de la requete de mise à jour différente de 1 : ")
								.append(rc).toString(),
						"Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	/**
	 * Insertion de donnees de saleuse en base de donn&eacute;es
	 * 
	 * @param myConfig
	 * @param positionGPS
	 */
	public void insertDonneesSaleuse(MyConfiguration myConfig, PositionGPS positionGPS,
			DonneesSaleuse donneesSaleuse) throws MyException {
		// The donnees_saleuse row reuses the position's id, which links it to the localisation row
		// with the same id. This table also stores vitesse_vehicule, which the localisation
		// variant does not write.
		String requete = new StringBuilder(
				"insert into donnees_saleuse (id,debit_sel, debit_saumure,largeur_travail, vitesse_vehicule,")
						.append("km_parcouru,km_sale,position_lame,temperature_sol,temperature_air,humidite_air) values (")
						.append(SQL.getStringSQL(positionGPS.getId())).append(",").append(donneesSaleuse.getDebitSel())
						.append(",").append(donneesSaleuse.getDebitSaumure()).append(",")
						.append(donneesSaleuse.getLargeurTravail()).append(",")
						.append(donneesSaleuse.getVitesseCamion()).append(",").append(donneesSaleuse.getKmParcouru())
						.append(",").append(donneesSaleuse.getKmSale()).append(",")
						.append(donneesSaleuse.getLameBaissee()).append(",")
						.append(donneesSaleuse.getTemperatureSol()).append(",")
						.append(donneesSaleuse.getTemperatureAir()).append(",")
						.append(donneesSaleuse.getTauxHumidite()).append(")")
						.toString();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1)
				throw new MyException(
						new StringBuilder("Valeur de retour de la requete de mise à jour différente de 1 : ")
								.append(rc).toString(),
						"Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	/**
	 * Insertion de la position en base de donn&eacute;e
	 * 
	 * @param myConfig
	 * @param positionGPS
	 */
	private void insertPosition(MyConfiguration myConfig, PositionGPS positionGPS) throws MyException {
		// Inserts with etat 1, so the new position is active and shows up in
		// recupDernierePositionActive and in the synchro and MSE queries.
		this.insertPosition(myConfig, positionGPS, 1);
	}

	/**
	 * R&eacute;cup&eacute;rer les positions actives des v&eacute;hicules de la
	 * MSE
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param utilisateur
	 *            : utilisateur
	 * @return Vector
	 */
	public Vector<PositionGPS> rechPositionsPourSynchro(MyConfiguration myConfig, Utilisateur utilisateur)
			throws MyException {
		// Returns active positions of other users in the same mse, compared case-insensitively:
		// the mse is lowercased in Java and again with lower() in SQL. Unlike
		// rechPositionsActivesEnCours, there is no filter on the mcig state, arret or difficulte.
		// The mse value is formatted with formatStringBase rather than SQL.getStringSQL.
		String requete = new StringBuilder(
				"select a.id, a.id_patrouille, c.id_utilisateur,a.date_heure_loc,a.coordonnees,a.mcig_id,a.etat_loc,a.type,")
						.append("a.axe,a.pr,a.abscisse_pr from LOCALISATION a,mcig b,utilisateur c where  ")
						.append("a.ETAT_LOC = 1 AND a.mcig_id = b.mcig_id AND b.id_utilisateur = c.id_utilisateur AND ")
						.append("lower(c.mse) = ")
						.append(this.formatStringBase(utilisateur.getMse().toLowerCase())).append(" AND ")
						.append(" c.id_utilisateur <> ").append(utilisateur.getId()).toString();
		return this.rechPosition(myConfig, requete);
	}

	/**
	 * Mettre à inactif l'état des localisations pour une patrouille
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param patrouille
	 *            : Patrouille
	 * @throws MyException
	 */
	public void inactivationPositions(MyConfiguration myConfig, Patrouille patrouille) throws MyException {
		// Works by vehicle code, so every patrouille with the same code_vehicule is affected, not
		// only this one.
		this.inactivationPositions(myConfig, patrouille.getCodeVehicule());
	}

	/**
	 * Mettre &agrave; inactif l'&eacute;tat des localisations pour un v&eacute;hicule donn&eacute;
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param codeVehicule
	 *            : Code du v&eacute;hicule
	 * @throws MyException
	 */
	public void inactivationPositions(MyConfiguration myConfig, String codeVehicule) throws MyException {
		// Matches localisation rows through id_patrouille against any patrouille carrying this
		// code_vehicule.
		String requete = new StringBuilder(
				"update localisation set etat_loc = 0 where etat_loc = 1 ")
						.append("and id_patrouille in (select p.id from patrouille p where p.code_vehicule = ")
						.append(SQL.getStringSQL(codeVehicule)).append(")").toString();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			// Unlike the other updates, the returned count is not checked, so updating zero rows
			// is not an error.
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	/**
	 * Mettre &agrave; inactif les localisations des mains courantes inactives
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @throws MyException
	 */
	public void inactivationPositions(MyConfiguration myConfig) throws MyException {
		// A global sweep: it clears active positions of every main courante with etat_mcig 0, with
		// no parameter to narrow it.
		String requete = new StringBuilder("update localisation set etat_loc = 0 where etat_loc = 1 ")
				.append("AND mcig_id in (select m.mcig_id from mcig m where m.etat_mcig = 0 )").toString();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	/**
	 * R&eacute;cup&eacute;rer un &eacute;v&eacute;nement par son identifiant
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param kEventId
	 *            : identifiant evenement
	 * @return evenement trouv&eacute; ou null
	 */
	public Evenement rechEvenement(MyConfiguration myConfig, long kEventId) throws MyException {
		// By default the event is loaded without its coordinate list.
		return this.rechEvenement(myConfig, kEventId, true);
	}

	/**
	 * R&eacute;cup&eacute;rer un &eacute;v&eacute;nement par son identifiant
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param kEventId
	 *            : identifiant evenement
	 * @param sansListeCoordonnees
	 *            : Evenement sans liste de coordonnees
	 * @return evenement trouv&eacute; ou null
	 */
	public Evenement rechEvenement(MyConfiguration myConfig, long kEventId, boolean sansListeCoordonnees) {
		Evenement evenement = null;
		Vector<Evenement> listeEvenements = null;
		String requete = this.getEnteteRequeteEvenement(myConfig);
		// The numeric id is appended as digits. The joins link evenement to situation on snm, and
		// situation to utilisateur.
		requete = new StringBuilder(requete)
				.append(" from evenement a, situation b, utilisateur c ").append(" where a.snm = b.snm ")
				.append("AND b.id_utilisateur = c.id_utilisateur ").append(" AND a.k_eventid = ").append(kEventId)
				.toString();
		// Row mapping is done by rechEvenements. Only the first element is kept, and null is
		// returned when the list is empty.
		listeEvenements = this.rechEvenements(myConfig, requete, sansListeCoordonnees, true);
		if (!ConstantesGLS.estVide(listeEvenements))
			evenement = listeEvenements.get(0);
		return evenement;
	}

	/**
	 * R&eacute;cup&eacute;rer un &eacute;v&eacute;nement (administration) par son identifiant
	 * 
	 * @param myConfig
	 *            : configuration de l'application
	 * @param kEventId
	 *            : identifiant evenement
	 * @return evenement trouv&eacute; ou null
	 */
	public EvenementAdmin rechEvenementAdmin(MyConfiguration myConfig, String kEventId) throws MyException {
		EvenementAdmin evenement = null;
		Vector<EvenementAdmin> listeEvenements = null;
		String requete = this.getEnteteRequeteEvenement(myConfig);
		// Here the id is a string formatted with SQL.getStringSQL, whereas the long overload
		// appends digits directly.
		requete = new StringBuilder(requete)
				.append(" from evenement a, situation b, utilisateur c ").append(" where a.snm = b.snm ")
				.append("AND b.id_utilisateur = c.id_utilisateur ").append(" AND a.k_eventid = ")
				.append(SQL.getStringSQL(kEventId)).toString();
		// The query is written both to the debug log and to standard output before it runs.
		myConfig.getLogs().debug(requete);
		System.out.println(requete);
		// Mapping is delegated to rechEvenementsAdmin. The first element is returned, or null when
		// nothing matches.
		listeEvenements = this.rechEvenementsAdmin(myConfig, requete);
		if (!ConstantesGLS.estVide(listeEvenements))
			evenement = listeEvenements.get(0);
		return evenement;
	}
}
