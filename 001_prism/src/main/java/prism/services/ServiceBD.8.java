/*
 * Reads and updates users, situations and events in a SQL database and turns event rows into
 * traffic summaries and bulletin comments. Each method gets its own RequeteurSQL from the
 * MyConfiguration passed in and builds SQL text by concatenation, doubling single quotes in every
 * quoted value. Event queries are assembled from the getEnteteRequeteEvenement header plus
 * method-specific from, where and order clauses, then handed to rechEvenements or
 * rechEvenementsAdmin, which turn rows into objects. The summary methods run one zone query and
 * then split its result per route and direction in memory. Failures are logged through
 * myConfig.getLogs() and rethrown as MyException with a short user-facing label, except in
 * recupIdEvenement, which logs and returns -1.
 */
package prism.services;

import com.normetec.prismandroid.MetierCommun;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.util.Vector;
import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.InfoCirculationRoute;
import prism.commun.SensRoute;
import prism.commun.Situation;
import prism.commun.Utilisateur;

/**
 * Holds no fields, so nothing is shared between calls; all configuration, connection and logging
 * comes from the MyConfiguration argument of each method.
 */
public class ServiceBD {

	/**
	 * Lists the non-archived users whose MSE matches without regard to case, ordered by name, for
	 * synchronisation; the password, district, vehicle mode and synchro date are always blanked,
	 * so no password leaves this method.
	 */
	public Vector<Utilisateur> rechUtilisateurs(MyConfiguration myConfig, String mse, boolean activerProfilIntervention)
			throws MyException {
		Vector<Utilisateur> listeUtilisateur = new Vector<Utilisateur>();
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			String clauseProfil = "";
			// With the flag set, only users whose profile grants the action named MCE for a zone
			// equal to mse are kept; that zone comparison keeps the original case of mse.
			if (activerProfilIntervention) {
				// quotes are doubled so that the value stays inside its SQL literal
				clauseProfil = " AND id_profil IN (select p.id from (profil p inner join profil_action pa on p.id = pa.id_profil) inner join action a on pa.id_action = a.id where a.nom = 'MCE' and p.zone = '"
						+ String.valueOf(mse).replace("'", "''") + "') ";
			}
			// A null mse fails here on toLowerCase, and the generic catch turns that into a
			// MyException.
			String requete = "SELECT * FROM UTILISATEUR WHERE lower(MSE)='" + mse.toLowerCase().replace("'", "''")
					+ "' and archive = 0 " + clauseProfil + " order by NOM";
			myConfig.getLogs().debug("synchro utilisateurs ## " + requete);
			DataSet data = req.executeSelect(requete);
			// first() is tested before the do/while so that an empty result yields an empty vector
			// rather than reading a row that does not exist.
			if (data.first()) {
				do {
					Utilisateur userSynchro = new Utilisateur();
					userSynchro.setId(data.getInt("id_utilisateur"));
					userSynchro.setSna(data.getString("sna"));
					userSynchro.setMse(data.getString("mse"));
					userSynchro.setNom(data.getString("nom"));
					userSynchro.setType(data.getInt("type"));
					userSynchro.setTypeUtilisateur(data.getInt("type_utilisateur"));
					// GLS.getString with "" as the second argument gives delegation and centre the
					// default "" when the column is null, as the setters below use "" for the
					// blanked fields.
					userSynchro.setDelegation(GLS.getString(data.getString("delegation"), ""));
					userSynchro.setCentreDeRattachement(GLS.getString(data.getString("centre"), ""));
					userSynchro.setPassword("");
					userSynchro.setDistrict("");
					userSynchro.setCodeModeVh(0);
					userSynchro.setSynchroDate("");
					listeUtilisateur.add(userSynchro);
				} while (data.next());
			}
			return listeUtilisateur;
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
	}

	/**
	 * Same query and mapping as rechUtilisateurs; the only difference is that the stored password
	 * column is passed through MetierCommun.hashPassword instead of being blanked.
	 */
	public Vector<Utilisateur> rechUtilisateursAvecMotDePasse(MyConfiguration myConfig, String mse,
			boolean activerProfilIntervention) throws MyException {
		Vector<Utilisateur> listeUtilisateur = new Vector<Utilisateur>();
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			String clauseProfil = "";
			if (activerProfilIntervention) {
				// quotes are doubled so that the value stays inside its SQL literal
				clauseProfil = " AND id_profil IN (select p.id from (profil p inner join profil_action pa on p.id = pa.id_profil) inner join action a on pa.id_action = a.id where a.nom = 'MCE' and p.zone = '"
						+ String.valueOf(mse).replace("'", "''") + "') ";
			}
			String requete = "SELECT * FROM UTILISATEUR WHERE lower(MSE)='" + mse.toLowerCase().replace("'", "''")
					+ "' and archive = 0 " + clauseProfil + " order by NOM";
			myConfig.getLogs().debug("synchro utilisateurs ## " + requete);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {
				do {
					Utilisateur userSynchro = new Utilisateur();
					userSynchro.setId(data.getInt("id_utilisateur"));
					userSynchro.setSna(data.getString("sna"));
					userSynchro.setMse(data.getString("mse"));
					userSynchro.setNom(data.getString("nom"));
					userSynchro.setType(data.getInt("type"));
					userSynchro.setTypeUtilisateur(data.getInt("type_utilisateur"));
					userSynchro.setDelegation(GLS.getString(data.getString("delegation"), ""));
					userSynchro.setCentreDeRattachement(GLS.getString(data.getString("centre"), ""));
					userSynchro.setPassword(MetierCommun.instanceOf().hashPassword(data.getString("password")));
					userSynchro.setDistrict("");
					userSynchro.setCodeModeVh(0);
					userSynchro.setSynchroDate("");
					listeUtilisateur.add(userSynchro);
				} while (data.next());
			}
			return listeUtilisateur;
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
	}

	/**
	 * Draws the next value of the K_USERID sequence; -1 is the "not found" marker, so an empty
	 * result set ends in a MyException instead of returning -1.
	 */
	public long recupIdUtilisateur(MyConfiguration myConfig) throws MyException {
		long k_userid = -1L;
		String requete = "select nextval('K_USERID') as k_userid";
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {
				k_userid = data.getLong("K_USERID");
			}
			if (k_userid == -1L) {
				throw new MyException("Valeur de séquence utilisateur non trouvée", "Problème en base de donnée");
			}
			return k_userid;
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	/**
	 * Draws the next value of K_EVENTID_SEQ, but unlike recupIdUtilisateur it throws nothing:
	 * every failure is only logged and the caller receives -1, which it must test for before using
	 * the value as an event id.
	 */
	public long recupIdEvenement(MyConfiguration myConfig) {
		long k_eventid = -1L;
		String requete = "select nextval('K_EVENTID_SEQ') as k_eventid";
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {
				k_eventid = data.getLong("K_EVENTID");
			}
			if (k_eventid == -1L) {
				throw new MyException("Valeur de séquence non trouvée", "Problème en base de donnée");
			}
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}
		return k_eventid;
	}

	/**
	 * Convenience overload that leaves out the coordinate list by passing true for
	 * sansListeCoordonnees.
	 */
	public Evenement recupDernierEvenementActif(MyConfiguration myConfig, Evenement evenement) {
		return recupDernierEvenementActif(myConfig, evenement, true);
	}

	/**
	 * A null event gives null without touching the database; otherwise its snm and erf select the
	 * row.
	 */
	public Evenement recupDernierEvenementActif(MyConfiguration myConfig, Evenement evenement,
			boolean sansListeCoordonnees) {
		if (evenement != null) {
			return recupDernierEvenementActif(myConfig, evenement.getSnm(), evenement.getErf(), sansListeCoordonnees);
		}
		return null;
	}

	public Evenement recupDernierEvenementActif(MyConfiguration myConfig, String snm, String erf) throws MyException {
		return recupDernierEvenementActif(myConfig, snm, erf, true);
	}

	/**
	 * Finds an active event (etat = 1) with the given erf in the given situation, joined to the
	 * situation owner; rows come back in ascending K_EVENTID order and the element at index 0 is
	 * returned, or null when nothing matches.
	 */
	public Evenement recupDernierEvenementActif(MyConfiguration myConfig, String snm, String erf,
			boolean sansListeCoordonnees) {
		String requete = getEnteteRequeteEvenement(myConfig);
		requete = requete.concat(" from evenement a, situation b, utilisateur c ");
		requete = requete.concat(" where c.id_utilisateur = b.id_utilisateur AND a.snm = b.snm AND a.erf = '"
				+ String.valueOf(erf).replace("'", "''") + "'");
		requete = requete.concat(" and a.snm = '" + String.valueOf(snm).replace("'", "''") + "'");
		requete = requete.concat(" AND a.etat = " + 1);
		requete = requete.concat(" order by a.K_EVENTID");
		// The final false goes to rechEvenements together with sansListeCoordonnees; both are
		// interpreted there.
		Vector<Evenement> liste = rechEvenements(myConfig, requete, sansListeCoordonnees, false);
		Evenement dernierActif = null;
		if (liste != null && liste.size() != 0) {
			dernierActif = liste.get(0);
		}
		return dernierActif;
	}

	/**
	 * Admin variant of the lookup; the extra inner join on attribut_evenement means an event with
	 * no attribute row is not found at all.
	 */
	public EvenementAdmin recupDernierEvenementActifAdmin(MyConfiguration myConfig, String snm, String erf)
			throws MyException {
		String requete = getEnteteRequeteEvenement(myConfig);
		requete = requete.concat(" from evenement a, situation b, utilisateur c,attribut_evenement att ");
		requete = requete.concat(" where c.id_utilisateur = b.id_utilisateur AND a.snm = b.snm AND a.k_eventid = att.k_eventid AND a.erf = '"
				+ String.valueOf(erf).replace("'", "''") + "'");
		requete = requete.concat(" AND a.snm = '" + String.valueOf(snm).replace("'", "''") + "'");
		requete = requete.concat(" AND a.etat = " + 1);
		requete = requete.concat(" order by a.K_EVENTID");
		Vector<EvenementAdmin> liste = rechEvenementsAdmin(myConfig, requete);
		EvenementAdmin dernierActif = null;
		if (liste != null && liste.size() != 0) {
			dernierActif = liste.get(0);
		}
		return dernierActif;
	}

	/**
	 * Deactivates every event with this erf and snm and clears its stored coordinates; a count of
	 * zero updated rows passes without error, only a negative return code is treated as a failure.
	 */
	public void inactivationEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
		String requete = "update evenement set etat = 0, listeCoordonnees = null where erf = '"
				+ String.valueOf(evenement.getErf()).replace("'", "''") + "' AND snm = '"
				+ String.valueOf(evenement.getSnm()).replace("'", "''") + "'";
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc < 0) {
				throw new MyException("Valeur de retour de la requete de mise à jour : " + rc,
						"Problème en base de donnée");
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}
	
	/**
	 * Inserts a situation only when rechercheSituation finds none for its snm, so calling it twice
	 * with the same snm leaves the database unchanged the second time.
	 */
	public void creationSituation(MyConfiguration myConfig,Situation situation) throws MyException{
		if (rechercheSituation(myConfig, situation.getSnm())==null) {
				String requete = "insert into situation (snm, id_utilisateur) values (";
				requete = requete.concat("'" + String.valueOf(situation.getSnm()).replace("'", "''") +"'");
				// The user id is written unquoted, as a number.
				requete = requete.concat(", "+ situation.getIdUtilisateur());		
				requete = requete.concat(")");
				myConfig.getLogs().debug(requete);	
			try {
				RequeteurSQL req = getRequeteur(myConfig);
				req.executeUpdate(requete);
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(),e);
				throw new MyException(e.getMessage(), "Problème en base de donnée");		
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(),e);
				throw new MyException(e.getMessage(), "Problème");		
			}
		}
	}
	
	/**
	 * Selects active accident/incident events owned by users of the same MSE as the given user,
	 * restricted by getClauseTypeUtilisateur and to the listed routes; chargerPhotos is passed on
	 * to rechEvenements.
	 */
	public Vector<Evenement> rechEvenementsAdminBouchonSurZoneParRoute(MyConfiguration myConfig, Utilisateur utilisateur, Vector listeRoutes, boolean chargerPhotos)
			throws Exception {

		String clauseTypeEvenement = getClauseTypeUtilisateur(utilisateur);

		String requete = getEnteteRequeteEvenement(myConfig);
		requete = requete
				.concat(" from evenement a, situation b, utilisateur c ");
		requete = requete
				.concat(" where a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur ");
		requete = requete.concat(" AND ").concat(
				SQL.getLowerSQL("c." + "mse", utilisateur.getMse()));
		requete = requete.concat(clauseTypeEvenement);

		requete = requete.concat(" and a.etat = " + 1);
		// Keeps events not marked finished, plus finished ones whose valope is not 1: FIN = 'Y'
		// with valope = 0 is kept, FIN = 'Y' with valope = 1 is dropped, and FIN null is kept.
		requete = requete.concat(" and ((");
		requete += "a.FIN <> '" + 'Y' + "' or a.FIN is null)";
		requete += " or (a.valope <> " + 1 + " and a.FIN = '" + 'Y' + "'))";
		
		requete = requete.concat(" and a.route ").concat(
				SQL.getIn(GLS.toTableauString(listeRoutes), 0));
		requete = requete
				.concat(" and nature = ")
				.concat(SQL.getStringSQL("accidentIncident"));
		return rechEvenements(myConfig, requete,chargerPhotos);
	}

	public String getEvenementsPublies(MyConfiguration myConfig,
			String statut, String nature) throws Exception {
		return null;
	}

	public String getDerniereDatePublication(MyConfiguration myConfig)
			throws Exception {
		return null;
	}

	public String getCoordonneesEvenements(MyConfiguration myConfig)
			throws Exception {
		return null;
	}

	/**
	 * Same zone, type, state and route filter as the accident query but for every nature, ordered
	 * by district, department and descending route, and always with true as the third argument of
	 * rechEvenements.
	 */
	public Vector<Evenement> rechEvenementsAdminSurZoneParRoute(MyConfiguration myConfig,
			Utilisateur utilisateur, Vector listeRoutes) throws Exception {

		String clauseTypeEvenement = getClauseTypeUtilisateur(utilisateur);

		String requete = getEnteteRequeteEvenement(myConfig);
		requete = requete
				.concat(" from evenement a, situation b, utilisateur c ");
		requete = requete
				.concat(" where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur ");
		requete = requete.concat(" AND ").concat(
				SQL.getLowerSQL("c." + "mse", utilisateur.getMse()));
		requete = requete.concat(clauseTypeEvenement);
		requete = requete.concat(" and a.etat = " + 1);
		requete = requete.concat(" and ((");
		requete += "a.FIN <> '" + 'Y' + "' or a.FIN is null)";
		requete += " or (a.valope <> " + 1 + " and a.FIN = '" + 'Y' + "'))";
		requete = requete.concat(" and a.route ").concat(
				SQL.getIn(GLS.toTableauString(listeRoutes), 0));
		requete = requete
				.concat(" order by district,departement,route desc ");
		return rechEvenements(myConfig, requete, true);
	}

	/**
	 * Returns every event of a situation whatever its state, newest insertion (inp) first, which
	 * sets the order of the bulletin comments built from it.
	 */
	public Vector<EvenementAdmin> rechEvenementsAdminParSituation(MyConfiguration myConfig, String snm) throws Exception {
		String requete = getEnteteRequeteEvenement(myConfig);
		requete = requete
				.concat(" from evenement a, situation b, utilisateur c ");
		requete = requete.concat(" where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur ");
		requete = requete.concat(" and a.snm = ").concat(SQL.getStringSQL(snm));
		requete = requete.concat(" order by a.inp desc");

		return rechEvenementsAdmin(myConfig, requete);
	}

	/**
	 * Runs one accident query for all routes and then builds one entry per SensRoute, each holding
	 * the matching events split into direction 2 (negative) and direction 1 (positive).
	 */
	public Vector<InfoCirculationRoute> getPointCirculation(MyConfiguration myConfig, Utilisateur utilisateur,
			Vector<SensRoute> listeSensRoute) throws Exception {
		
		Vector<Evenement> listeEvenements = rechEvenementsAdminBouchonSurZoneParRoute(myConfig, utilisateur, listeSensRoute, true);
		
		Vector<InfoCirculationRoute> infosCirculationRoute = new Vector<InfoCirculationRoute>();
		
		for (SensRoute sensRoute : listeSensRoute) {
			InfoCirculationRoute infoCirculationRoute = new InfoCirculationRoute();
			
			infoCirculationRoute.setSensRoute(sensRoute);
			// An event on both directions lands in both lists of its route, so the two lists can
			// share events.
			infoCirculationRoute.setInfoCirculationSensNegatif(getEvenementsParRouteDansSens(listeEvenements, 2, sensRoute.getRoute()));
			infoCirculationRoute.setInfoCirculationSensPositif(getEvenementsParRouteDansSens(listeEvenements, 1, sensRoute.getRoute()));
			
			infosCirculationRoute.add(infoCirculationRoute);
		}
			
		return infosCirculationRoute;
	}
	
	/**
	 * Same grouping as getPointCirculation, but fed by the query over all event natures.
	 */
	public Vector<InfoCirculationRoute> getSyntheseEvenements(MyConfiguration myConfig, Utilisateur utilisateur,
			Vector<SensRoute> listeSensRoute) throws Exception {
		
		Vector<Evenement> listeEvenements = rechEvenementsAdminSurZoneParRoute(myConfig, utilisateur, listeSensRoute);
		
		Vector<InfoCirculationRoute> infosCirculationRoute = new Vector<InfoCirculationRoute>();
		
		for (SensRoute sensRoute : listeSensRoute) {
			InfoCirculationRoute infoCirculationRoute = new InfoCirculationRoute();
			
			infoCirculationRoute.setSensRoute(sensRoute);
			infoCirculationRoute.setInfoCirculationSensNegatif(getEvenementsParRouteDansSens(listeEvenements, 2, sensRoute.getRoute()));
			infoCirculationRoute.setInfoCirculationSensPositif(getEvenementsParRouteDansSens(listeEvenements, 1, sensRoute.getRoute()));
			
			infosCirculationRoute.add(infoCirculationRoute);
		}
			
		return infosCirculationRoute;
	}

	/**
	 * Filters in memory and keeps the input order; the route test uses
	 * evenement.getRoute().equals(route), so an event with a null route fails with
	 * NullPointerException.
	 */
	public Vector<Evenement> getEvenementsParRouteDansSens(Vector<Evenement> listeEvenements, int sens, String route){
		Vector<Evenement> evenements = new Vector<Evenement>();
		
		for (int i = 0; i < listeEvenements.size(); i++) {
			Evenement evenement = listeEvenements.get(i);
			// sens 3 : both directions
			if(evenement.getRoute().equals(route) && (evenement.getSens() == sens || evenement.getSens() == 3)){
				evenements.add(evenement);
			}
		}
		
		return evenements;
	}

	/**
	 * Produces one comment per event of the situation, in the same newest-first order; an empty
	 * situation yields an empty vector.
	 */
	public Vector<Commentaire> getCommentairesBulletinInformationRoutiere(MyConfiguration myConfig, String snm) throws Exception {
		
		Vector<EvenementAdmin> listeEvenementsSituation = rechEvenementsAdminParSituation( myConfig, snm);
		
		Vector<Commentaire> commentaires = new Vector<Commentaire>();
		
		for (int i = 0; i < listeEvenementsSituation.size(); i++) {
			EvenementAdmin evenementAdmin = listeEvenementsSituation.get(i);
			commentaires.add(getCommentaireBulletinInformationRoutiere(myConfig, evenementAdmin));
		}
		
		return commentaires;
	}

	/**
	 * Builds a single text in which sections are separated by §, starting with a status prefix
	 * chosen in priority order: cancelled, then finished, then version number 1 meaning creation,
	 * otherwise modification.
	 */
	public Commentaire getCommentaireBulletinInformationRoutiere(MyConfiguration myConfig, EvenementAdmin evenement ) {
		Commentaire commentaire = new Commentaire();
		StringBuffer tmpCom = new StringBuffer();

		if (evenement.estAnnule()) {
			tmpCom.append("Annulation - ");
		} else {
			if (evenement.estTermine()) {
				tmpCom.append("Fin - ");
			} else {
				// Example: an event that is neither cancelled nor finished with vnm 2 is labelled
				// "Modification - ", and one with vnm 1 is labelled "Création - ".
				if (evenement.getVnm() == 1) {
					tmpCom.append("Création - ");
				} else {
					tmpCom.append("Modification - ");
				}
			}
		}
		tmpCom.append(evenement.getNature());
		tmpCom.append(" créé " + evenement.getLibelleDateDebut() + "§");
		tmpCom.append(evenement.getDescription() + " sur " + evenement.getRoute()
				+ "§");
		tmpCom.append(evenement.getDirection() + "§");
		// A failure while reading the ALERT-C direction is logged and that section and its
		// separator are left out, so the comment still goes on with the commune.
		try {
			tmpCom.append(getDirectionAlertcPourBulletin(myConfig, evenement));
			tmpCom.append("§");
		} catch (Exception e) {
			myConfig.getLogs().error("Impossible de récupérer les informations alertc",e);
		}
		tmpCom.append("Commune : " + evenement.getCommune());
		// The traffic information remark is added only when GLS.estVide reports getSur() as not
		// empty, so no trailing separator appears without it.
		if (!GLS.estVide(evenement.getSur())) {
			tmpCom.append("§");
			tmpCom.append("Commentaire information routiére : " + evenement.getSur());
		}

		commentaire.setCommentaire(tmpCom.toString());
		// The comment is dated with the event's inp value, not with the time it is built.
		commentaire.setDate(evenement.getInp());
		return commentaire;
	}
}
