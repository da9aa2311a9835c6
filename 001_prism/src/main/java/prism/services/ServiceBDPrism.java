/*
 * Database service for patrols, vehicles, event territory and the reference data sent to clients
 * during synchronisation. Most methods get settings from the MyConfiguration singleton and a
 * requeteur from ServiceBD.getRequeteur. They then run either SQL built by string concatenation,
 * with values quoted through SQL.getStringSQL, or a prepared statement. Table layouts and row
 * builders come from the TABLE_ constants inherited through ConfigBDPrism. Territory assignment
 * chooses among three sources: the commune table, the axe and PR ranges of troncon_centre, or the
 * user's own centre and delegation. Synchronisation compares the client's per-dataset dates with
 * the update_donnees_metiers table and sends only the stale datasets. Read methods mostly turn a
 * RequeteurSQLException into ExceptionContrainteUnique and any other failure into MyException.
 */
package prism.services;

import com.normetec.prismandroid.model.PositionVehicule;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;
import gls.outils.sql.SQL;
import gls.utils.transfert.ImageAppareilPhoto;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;

import java.awt.geom.Point2D;
import java.io.File;
import java.sql.PreparedStatement;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import prism.commun.CartoAdmin;
import prism.commun.Evenement;
import prism.commun.Extension;
import prism.commun.LocalisationLineaire;
import prism.commun.Patrouille;
import prism.commun.PositionGPS;
import prism.commun.Troncon;
import prism.commun.Utilisateur;
import prism.commun.Vehicule;
import prism.commun.Zone;
import prism.services.beans.VehiculeAdmin;
import prism.services.carto.CartoLocalisationVH;
import prism.services.carto.ServiceBDCarto;
import prism.services.exception.ExceptionContrainteUnique;

/**
 * Declares no instance fields, so a new instance, like the one created inside
 * miseAJourDonneesMetiersSynchronisation, behaves the same as any other. The TABLE_PATROUILLE,
 * TABLE_LINEAIRE_COMPLEXE and TABLE_UPDATE_DONNEES_METIERS descriptors used below are inherited
 * from ConfigBDPrism.
 */
public class ServiceBDPrism implements ConfigBDPrism {

	/**
	 * Used where MyConfiguration may be unavailable, or where a method logs outside the scope of
	 * its configuration variable.
	 */
	private static Logger log = Logger.getLogger(ServiceBDPrism.class);


	/**
	 * Batch backfill. It selects stored events whose cei or district is null and whose prdeb is
	 * set, loads each event's user, and lets the static territory method write cei and district
	 * straight into the evenement table.
	 */
	public static void main(String... args){
		ServiceBD metier = new ServiceBD();
		String requete = "select * from evenement where (cei is null or district is null) and prdeb != '-1' and erf = 'ridc0b5a74edfafed278a1c29e4ac0bde5'";
		try {
			MyConfiguration myConfig = MyConfiguration.getInstance();
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			while(data.next()){
				// prdeb is read as a string and converted with GLS.getInt, passing -1 as the
				// default. distanceprdeb is read directly as an int.
				int pr = GLS.getInt(data.getString("prdeb"),-1);
				int abscisse = data.getInt("distanceprdeb");
				String axe = data.getString("route");
				long id_utilisateur = data.getLong("id_utilisateur");
				long keventid = data.getLong("k_eventid");
				Utilisateur utilisateur = metier.rechUtilisateur(myConfig, id_utilisateur);
				// Each row gets its own update. An exception in any row ends the whole loop at the
				// catch below, but rows already handled keep their new values.
				miseAJourTerritoireEvenement(keventid, utilisateur, axe, pr, abscisse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Methode permettant de modifier la date de derniere publication des evenements
	 */
	public static void miseAJourDerniereDatePublication(){
		// Kept outside the try so that the RequeteurSQLException handler can log through it.
		MyConfiguration myConfig = null;

		// Follows a read-then-write pattern. The row for champ 'derniere_date_publication' is
		// looked up first, then inserted with now() when absent or has its date set to now() when
		// present.
		String requeteVerification = new StringBuilder().append("SELECT * FROM prism.date_publication WHERE champ=").append(SQL.getStringSQL("derniere_date_publication")).toString();
		String requeteInsert = "INSERT INTO prism.date_publication (date,champ) VALUES (now(),'derniere_date_publication')";
		String requeteUpdate = new StringBuilder().append("UPDATE prism.date_publication SET date=now() WHERE champ=").append(SQL.getStringSQL("derniere_date_publication")).toString();
		try {
			myConfig = MyConfiguration.getInstance();
			myConfig.getLogs().debug("requeteVerification");
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet ds;
			// The finally closes the first requeteur whether the select succeeds or throws. The
			// insert or update that follows opens a requeteur of its own.
			try {
				ds = req.executeSelect(requeteVerification);
			} finally {
				req.close();
			}
			if(ds.isEmpty()){
				myConfig.getLogs().debug("requeteInsert");
				RequeteurSQL req2 = ServiceBD.getRequeteur(myConfig);
				req2.executeUpdate(requeteInsert);
				req2.close();
			}else{
				myConfig.getLogs().debug("requeteUpdate");
				RequeteurSQL req3 = ServiceBD.getRequeteur(myConfig);
				req3.executeUpdate(requeteUpdate);
				req3.close();
			}
		} catch (MyException e2) {
			log.error(e2.getMessage(), e2);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e);
		}
	}

	/**
	 * Fills a blank TABLE_PATROUILLE row by placing each value at the index getIndiceChamp returns
	 * for its column name, so the order of these assignments does not matter. debut goes through
	 * SQL.getStringSQL while fin goes through GLS.getString, and formatterLigne is applied before
	 * the row is returned.
	 */
	public String[] getNouvelleLignePatrouille(Patrouille patrouille) throws Exception{
		String[] nouvelleLigne = TABLE_PATROUILLE.getNouvelleLigne();
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("id")] = GLS.getString(patrouille.getId());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("id_circuit")] = GLS.getString(patrouille.getIdCircuit());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("equipier")] = patrouille.getEquipier();
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("code_vehicule")] = patrouille.getCodeVehicule();
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("type")] = GLS.getString(patrouille.getType());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("mcig_id")] = GLS.getString(patrouille.getMcigId());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("debut")] = SQL.getStringSQL(patrouille.getDebut());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("fin")] = GLS.getString(patrouille.getFin());
		TABLE_PATROUILLE.formatterLigne(nouvelleLigne);
		return nouvelleLigne;
	}


	/**
	 * Same layout as getNouvelleLignePatrouille but for closing a patrol. id and code_vehicule
	 * stay as left by getNouvelleLigne, and both debut and fin go through SQL.getStringSQL.
	 */
	public String[] getNouvelleLigneFinPatrouille(Patrouille patrouille) throws Exception{
		String[] nouvelleLigne = TABLE_PATROUILLE.getNouvelleLigne();
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("id_circuit")] = GLS.getString(patrouille.getIdCircuit());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("equipier")] = patrouille.getEquipier();
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("type")] = GLS.getString(patrouille.getType());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("mcig_id")] = GLS.getString(patrouille.getMcigId());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("debut")] = SQL.getStringSQL(patrouille.getDebut());
		nouvelleLigne[TABLE_PATROUILLE.getIndiceChamp("fin")] = SQL.getStringSQL(patrouille.getFin());
		TABLE_PATROUILLE.formatterLigne(nouvelleLigne);
		return nouvelleLigne;
	}


	/**
	 * Inserts the row built by getNouvelleLignePatrouille. Any RequeteurSQLException is reported
	 * to the caller as ExceptionContrainteUnique, and any other failure as a MyException carrying
	 * the original message. A failure of MyConfiguration.getInstance, outside the try, propagates
	 * unchanged.
	 */
	public void debutPatrouille(Utilisateur utilisateur, Patrouille patrouille) throws Exception{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = TABLE_PATROUILLE.getRequeteInsertion(getNouvelleLignePatrouille(patrouille));
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new ExceptionContrainteUnique();
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	/**
	 * Permet d'attribuer les champs cei et district d'un evenement.
	 * @param evenement
	 * @param utilisateur
	 */
	public void miseAJourTerritoireEvenement(Evenement evenement, Utilisateur utilisateur){

		MyConfiguration myConfig = null;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
		}

		try {
			// getConfiguration logs its own query errors and returns whatever it read, possibly
			// nothing. In that case the value matches neither string and the user fallback is
			// taken.
			Extension config = getConfiguration(myConfig, utilisateur);
			String determinationTerritoire = config.getString("determinationTerritoire");
			if(GLS.egal(determinationTerritoire, "commune")){
				miseAJourTerritoireEvenementCommune(evenement, utilisateur, evenement.getString("commune"));
			}else if(GLS.egal(determinationTerritoire, "axe_pr")){
				// getPrDeb is converted with GLS.getInt before the range lookup, while the
				// distance from that PR is passed as is.
				miseAJourTerritoireEvenementAxePr(evenement, utilisateur, evenement.getRoute(), GLS.getInt(evenement.getPrDeb()), evenement.getDistancePrDeb());
			}else{
				miseAJourTerritoireEvenementUtilisateur(evenement, utilisateur);
			}
		} catch (Exception e) {
			// A failure in any branch is only logged, and the event keeps whatever cei and
			// district it already had.
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Met a jour les champs CEI et District de l'evenement avec les donnees de l'utilisateur.
	 * @param evenement
	 * @param utilisateur
	 */
	public static void miseAJourTerritoireEvenementUtilisateur(Evenement evenement, Utilisateur utilisateur){
		if(utilisateur.getCentreDeRattachement()==null){
			evenement.setValeur("cei", "Aucun");
		}else{
			evenement.setValeur("cei", utilisateur.getCentreDeRattachement());
		}

		if(utilisateur.getDelegation()==null){
			evenement.setValeur("district", "Aucune");
		}else{
			evenement.setValeur("district", utilisateur.getDelegation());
		}
	}

	/**
	 * test la presence de la commune dans la base prism.communes pour en recuperer le DISTRICT et le CEI, si non present, on utilise le CEI et DISTRICT de l'utilisateur
	 * @param evenement
	 * @param utilisateur
	 */
	public static void miseAJourTerritoireEvenementCommune(Evenement evenement, Utilisateur utilisateur, String commune)throws MyException{
		String requete = new StringBuilder().append("select delegation,centre from prism.communes where commune=").append(SQL.getStringSQL(commune)).append(" limit 1").toString();

		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		myConfig.getLogs().debug(new StringBuilder().append(requete).append(" - commune ").append(commune).append(" - ").toString());
		DataSet rs;

		try {
			try {
				// A failing select is treated exactly like an empty result, so the user fallback
				// also covers database errors.
				rs = req.executeSelect(requete);
			} catch (Exception e) {
				rs = null;
			}

			if(rs != null && rs.first()) {
				evenement.setValeur("cei", rs.getString("centre"));
				evenement.setValeur("district", rs.getString("delegation"));
			}else{
				if(utilisateur != null) {
					miseAJourTerritoireEvenementUtilisateur(evenement, utilisateur);
				}
			}
		}catch(Exception e){
			req.close();
			myConfig.getLogs().debug(e);
		}
		// Reached both after normal completion and after the catch above has logged an error.
		req.close();
	}

	/**
	 * test l'axe dans la base donnees_metier.troncon_centre pour en recuperer le DISTRICT et le CEI, si non present, on utilise le CEI et DISTRICT de l'utilisateur
	 * @param evenement
	 * @param utilisateur
	 */
	public static void miseAJourTerritoireEvenementAxePr(Evenement evenement, Utilisateur utilisateur, String axe, int pr, int abscisse)throws MyException{
		String requete = new StringBuilder().append("select delegation,centre from donnees_metier.troncon_centre where axe=").append(SQL.getStringSQL(axe)).append(" and (prdebut < ").append(pr)
				.append(" or (prdebut = ").append(pr).append(" and abscisseprdebut <= ").append(abscisse).append(")) ")
				.append(" and (prfin > ").append(pr).append(" or (prfin = ").append(pr).append(" and abscisseprfin >= ").append(abscisse).append(")) ")
				.append("limit 1").toString();

		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		myConfig.getLogs().debug(new StringBuilder().append(requete).append(" - PR").append(pr).append(" - ").append(abscisse).toString());
		DataSet rs;

		try {
			try {
				rs = req.executeSelect(requete);
			} catch (Exception e) {
				rs = null;
			}

			// A match sets cei and district from the row's centre and delegation. Otherwise the
			// same user fallback as the commune lookup applies, including leaving the event
			// untouched when utilisateur is null.
			if(rs != null && rs.first()) {
				evenement.setValeur("cei", rs.getString("centre"));
				evenement.setValeur("district", rs.getString("delegation"));
			}else{
				if(utilisateur != null) {
					miseAJourTerritoireEvenementUtilisateur(evenement, utilisateur);
				}
			}
		}catch(Exception e){
			req.close();
			myConfig.getLogs().debug(e);
		}
		req.close();
	}


	/**
	 * test l'axe dans la base donnees_metier.troncon_centre pour en recuperer le DISTRICT et le CEI, si non present, on utilise le CEI et DISTRICT de l'utilisateur,
	 * puis met a jour l'evenement en base
	 * @param keventid
	 * @param utilisateur
	 */
	public static void miseAJourTerritoireEvenement(long keventid, Utilisateur utilisateur, String axe, int pr, int abscisse)throws MyException{
		String requete = new StringBuilder().append("select delegation,centre from donnees_metier.troncon_centre where axe=").append(SQL.getStringSQL(axe)).append(" and (prdebut < ").append(pr)
				.append(" or (prdebut = ").append(pr).append(" and abscisseprdebut <= ").append(abscisse).append(")) ")
				.append(" and (prfin > ").append(pr).append(" or (prfin = ").append(pr).append(" and abscisseprfin >= ").append(abscisse).append(")) ")
				.append("limit 1").toString();

		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		myConfig.getLogs().debug(new StringBuilder().append(requete).append(" - PR").append(pr).append(" - ").append(abscisse).toString());
		DataSet rs = null;

		try {
			// A failed select is logged as an error and then treated like an empty result, which
			// leads to the user fallback below.
			rs = req.executeSelect(requete);
		} catch (Exception e) {
			rs = null;
			myConfig.getLogs().error("",e);
		}

		try {
			// Prepared on the same requeteur that ran the select. Parameter 1 is cei, 2 is
			// district and 3 is the event key.
			PreparedStatement ps = req.prepareStatement("update evenement set cei=?,district=? where k_eventid=?");

			if(rs != null && rs.first()) {
				ps.setString(1, rs.getString("centre"));
				ps.setString(2, rs.getString("delegation"));
			}else{
				// Unlike miseAJourTerritoireEvenementUtilisateur, a missing centre or delegation
				// is stored as SQL NULL rather than "Aucun" or "Aucune".
				if(utilisateur != null) {
					if(utilisateur.getCentreDeRattachement()==null){
						ps.setNull(1, java.sql.Types.VARCHAR);
					}else{
						ps.setString(1, utilisateur.getCentreDeRattachement());
					}

					if(utilisateur.getDelegation()==null){
						ps.setNull(2, java.sql.Types.VARCHAR);
					}else{
						ps.setString(2, utilisateur.getDelegation());
					}
				}else{
					// With neither a matching range nor a user, no update is run; the statement
					// and requeteur are closed before returning early.
					ps.close();
					req.close();
					return;
				}
			}
			ps.setLong(3, keventid);
			ps.executeUpdate();
			ps.close();
		}catch(Exception e){
			req.close();
			myConfig.getLogs().error("", e);
		}
		req.close();
	}


	/**
	 * Permet de finir la patrouille en cours
	 * @param utilisateur
	 * @param patrouille
	 * @throws Exception 
	 */
	public void finPatrouilleEnCours(Utilisateur utilisateur, Patrouille patrouille) throws Exception{
		if(patrouille != null){
			finPatrouilleEnCours(utilisateur, patrouille.getCodeVehicule());
		}else{
			// The cast picks the String overload; an untyped null would match both
			// finPatrouilleEnCours(Utilisateur, Patrouille) and finPatrouilleEnCours(Utilisateur,
			// String) and would not compile.
			finPatrouilleEnCours(utilisateur, (String)null);
		}
	}

	/**
	 * Permet de finir la patrouille en cours
	 * @param utilisateur
	 * @param codeVehicule
	 * @throws Exception 
	 */
	public void finPatrouilleEnCours(Utilisateur utilisateur, String codeVehicule) throws Exception{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = new StringBuilder().append("UPDATE patrouille set fin = now() where fin is null and mcig_id in (select mcig.mcig_id from mcig where mcig.id_utilisateur = ").append(utilisateur.getId()).append(")")
				.toString();
		
		if(codeVehicule != null){
			// The appended OR joins two complete conditions. Because AND binds tighter than OR,
			// the statement closes the union of the user's open patrols and the vehicle's open
			// patrols, and each part keeps its own fin is null test.
			requete = new StringBuilder(requete).append(" or (fin is null and code_vehicule = ").append(SQL.getStringSQL(codeVehicule)).append(")").toString();
		}
		
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}
	}
	
	/**
	 * Permet de finir la patrouille en cours selon le mcig id
	 * @param mcigId
	 * @throws Exception 
	 */
	public void finPatrouilleEnCours(String mcigId) throws Exception{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = "update patrouille set fin = now() where fin is null and mcig_id = ?";
		
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			PreparedStatement ps = req.prepareStatement(requete);
			ps.setString(1, mcigId);
			ps.executeUpdate();
			ps.close();
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}
	}

	/**
	 * Writes the patrol's own end time, parsed by the database with the YYYYMMDDHH24MISS pattern.
	 * It applies to every row with this mcig_id, open or already closed. Errors are mapped as in
	 * debutPatrouille.
	 */
	public void finPatrouille(Utilisateur utilisateur, Patrouille patrouille) throws Exception{
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = new StringBuilder().append("UPDATE patrouille set fin = ").append(SQL.getTimestampSQL(SQL.getStringSQL(patrouille.getFin()),"YYYYMMDDHH24MISS"))
				.append(" where mcig_id = ").append(SQL.getStringSQL(patrouille.getMcigId()))
				.toString();
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new ExceptionContrainteUnique();
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	/**
	 * A dataset is resent only when the client's authentication info contains its key. When the
	 * key is present, the dataset is stale if getBoolean with default true reads true, or if the
	 * server's value is greater than the client's, both read as doubles with default 1. For
	 * example, server 5000 against client 4000 is stale on the numeric test, while server 5000
	 * against client 6000 passes the numeric test unchanged.
	 */
	private static boolean estDonneeMetierAActualiser(MyConfiguration myConfig, Extension infoAuthentificationClient, Extension miseAJourDonneesMetiers, String donneeMetier){
		myConfig.getLogs().debug(new StringBuilder().append("MAJ DONNEE METIER ").append(donneeMetier).append(" - ").append(infoAuthentificationClient.existe(donneeMetier)).append(" -- ").append(miseAJourDonneesMetiers.getString(donneeMetier)).append(" ------ ").append(infoAuthentificationClient.getString(donneeMetier)).toString());
		if(infoAuthentificationClient.existe(donneeMetier) && (
				infoAuthentificationClient.getBoolean(donneeMetier,true) || miseAJourDonneesMetiers.getDouble(donneeMetier,1d) > infoAuthentificationClient.getDouble(donneeMetier,1d))){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Fills resultatAuthentification with each stale dataset for the user's zone. When the server
	 * dates cannot be read, nothing is sent. Each dataset is fetched in its own try, so one
	 * failing fetch only leaves that key out of the result. The user's synchronisation date is
	 * cleared only after the server dates were read successfully.
	 */
	public void miseAJourDonneesMetiersSynchronisation(MyConfiguration myConfig, Utilisateur utilisateur, Extension infoAuthentificationClient, Extension resultatAuthentification){
		ServiceBD metier = new ServiceBD();
		ServiceBDPrism metierPrism = new ServiceBDPrism();
		Extension miseAJourDonneesMetiers;
		try {
			// getUpdateDonneesMetiers returns a map from dataset name to last update time in
			// milliseconds, which estDonneeMetierAActualiser compares with the client's values.
			miseAJourDonneesMetiers = getUpdateDonneesMetiers(myConfig, utilisateur);
			utilisateur.setSynchroDate(null);
		} catch (Exception e) {
			myConfig.getLogs().debug("ERREUR DANS LA RECUPERATION DES DONNEES METIERS",e);
			miseAJourDonneesMetiers = null;
		}

		//MISE A JOUR DES DONNEES METIERS
		if(miseAJourDonneesMetiers != null){
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "circuits")){
				try {
					resultatAuthentification.setValeur("circuits", metier.getCircuitsAvecTroncon(utilisateur.getMse()));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION CIRCUITS ", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "vehicules")){
				try {
					resultatAuthentification.setValeur("vehicules", metierPrism.rechercherVehiculesPourSynchro(utilisateur));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION VEHICULE ", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "utilisateurs")){
				try {
					resultatAuthentification.setValeur("utilisateurs", metier.rechUtilisateurs(metier.rechConfig(), utilisateur));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION UTILISATEURS ", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "zones_sensibles")){
				try {
					resultatAuthentification.setValeur("zones_sensibles", metier.getZonesSensibles(false));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION ZONES SENSIBLES ", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "rgc")){
				try {
					resultatAuthentification.setValeur("rgc", metier.getGrandeCirculation(false,null));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION RGC ", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "niveau_exploitation")){
				try {
					resultatAuthentification.setValeur("niveau_exploitation", metier.getNiveauExploitation(false,null));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION NIVEAU EXPLOITATION ", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "niveau_vh")){
				try {
					resultatAuthentification.setValeur("niveau_vh", metier.getNiveauVH(false,null));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION NIVEAU VH ", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "zone_rattachement")){
				try {
					resultatAuthentification.setValeur("zone_rattachement", metierPrism.rechercherZones());
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION ZONES RATTACHEMENT", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "appelant_interne")){
				try {
					resultatAuthentification.setValeur("appelant_interne", metier.getListeAppelantInterne(myConfig));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION LISTE DES APPELANTS INTERNES", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "appelant_externe")){
				try {
					resultatAuthentification.setValeur("appelant_externe", metier.getListeAppelantExterne(myConfig));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION LISTE DES APPELANTS EXTERNES", e);
				}
			}
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "service_interne")){
				try {
					resultatAuthentification.setValeur("service_interne", metier.getListeServiceInterne(myConfig));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION LISTE DES SERVICES INTERNES", e);
				}
			}

			//CONFIGURATION DE LA NATURE
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "natures")){
				try {
					resultatAuthentification.setValeur("natures", metier.rechercheNaturePourSynchro(myConfig, utilisateur));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION NATURES ", e);
				}
				try{
					resultatAuthentification.setValeur("raccourcis_natures", metier.rechercheRaccourciNature(myConfig, utilisateur));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION RACCOURCIS NATURES ", e);
				}
				try {
					resultatAuthentification.setValeur("icones_natures", getIconesDomaines(utilisateur));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION ICONES NATURES ", e);
				}
			}

			//MODULE METIER
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "modules_metiers")){
				try {
					resultatAuthentification.setValeur("modules_metiers", metier.rechercheModulesMetiers(myConfig, utilisateur, false));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION MODULES METIERS ", e);
				}
			}

			//COMPOSANTS COMMUNS
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "composants_communs")){
				try {
					resultatAuthentification.setValeur("composants_communs", metier.getComposantsCommuns(utilisateur));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION COMPOSANTS COMMUNS ", e);
				}
			}


			//ONGLETS
			if(estDonneeMetierAActualiser(myConfig, infoAuthentificationClient, miseAJourDonneesMetiers, "onglets")){
				try {
					resultatAuthentification.setValeur("onglets",metier.getOnglets(myConfig, utilisateur));
				} catch (Exception e) {
					myConfig.getLogs().error("ERREUR RECUPERATION ONGLETS ", e);
				}
			}
		}
	}

	/**
	 * Permet de recuperer toutes les icones des domaines de l'application en SD
	 * 
	 * @param utilisateur
	 * @return
	 * @throws Exception
	 */
	public Extension getIconesDomaines(Utilisateur utilisateur) throws Exception{
		return getIconesDomaines(utilisateur, false);
	}

	/**
	 * Permet de recuperer toutes les icones des domaines de l'application
	 * 
	 * @param utilisateur
	 * @param hd
	 *            Permet de preciser si on veut recuperer les icones en haute
	 *            definition
	 * @return
	 * @throws Exception
	 */
	public Extension getIconesDomaines(Utilisateur utilisateur, boolean hd) throws Exception{
		Extension iconesDomaines = new Extension();
		MyConfiguration myConfig = MyConfiguration.getInstance();
		String cheminComplet = Fichier.completerChemin(myConfig.getStringParameter("/prism/nature/cheminIcones"));
		cheminComplet = cheminComplet + utilisateur.getMse() + "/";
		if (hd) {
			String cheminCompletHd = cheminComplet + "hd/";
			try {
				File[] fichiers = Fichier.getFichiers(cheminCompletHd);
				if (!GLS.estVide(fichiers)) {
					cheminComplet = cheminCompletHd;
				}
			} catch (Exception e) {
				myConfig.getLogs().error("",e);
			}
		}
		myConfig.getLogs().debug("Recherche des icones dans le dossier " + cheminComplet);
		// Not guarded, unlike the hd listing above, so an exception from this listing reaches the
		// caller.
		File[] fichiers = Fichier.getFichiers(cheminComplet);
		if (!GLS.estVide(fichiers)) {
			for (File fichier : fichiers) {
				String nom = Fichier.getNom(fichier.getPath());
				myConfig.getLogs().debug("Get icone domaine " + fichier.getAbsolutePath() + " -- " + nom);
				try {
					if (Fichier.estImage(fichier)) {
						iconesDomaines.setValeur(nom, GLS.getBytes(ImageAppareilPhoto.toTransparentBufferedImage(new ImageIcon(fichier.getPath()).getImage())));
					}
				} catch (Throwable t) {
					myConfig.getLogs().error("ERREUR CHEMIN FICHIER", t);
				}
			}
			return iconesDomaines;
		} else {
			return iconesDomaines;
		}
	}

	/**
	 * Permet de recuperer la configuration de la zone routiere de l'utilisateur
	 * 
	 * @param myConfig
	 * @param utilisateur
	 * @return
	 * @throws Exception
	 */
	public Extension getConfiguration(MyConfiguration myConfig, Utilisateur utilisateur) throws Exception{
		Extension configVh = new Extension();
		try {
			String where;
			if (utilisateur != null) {
				where = new StringBuilder(" where zone_routiere = ").append(SQL.getStringSQL(utilisateur.getMse())).toString();
			} else {
				where = " ";
			}
			String requete = new StringBuilder("SELECT * FROM configuration ").append(where).toString();
			myConfig.getLogs().debug(requete);

			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {
				do {
					configVh.setValeur(SQL.getString(data, "champ"), SQL.getString(data, "valeur"));
				} while (data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}
		return configVh;
	}
	
	
	/**
	 * Permet de recuperer les patrouilles pour un delegue
	 * @param utilisateur
	 * @return
	 * @throws Exception
	 */
	public Vector<Patrouille> rechercherPatrouillesEnCours(Utilisateur utilisateur) throws Exception{
		if(!utilisateur.estUtilisateurSiege() && utilisateur.aDelegation()){
			String from = "patrouille".concat(" inner join circuit on patrouille.id_circuit = circuit.id");
			String where = "fin".concat(" is null").concat(" AND circuit.delegation = ").concat(SQL.getStringSQL(utilisateur.getDelegation()));
			
			return rechercherPatrouilles(from,where);
		}else{
			return new Vector<Patrouille>();
		}
	}
	
	/**
	 * Permet de recuperer toutes les patrouilles
	 * @return
	 * @throws Exception
	 */
	public Vector<Patrouille> rechercherPatrouillesEnCours() throws Exception{
		String from = "patrouille";
		String where = "fin".concat(" is null");

		return rechercherPatrouilles(from,where);
	}
	
	/**
	 * Permet de recuperer les patrouilles selon une clause where
	 * 
	 * @param where
	 * @return
	 * @throws Exception
	 */
	public Vector<Patrouille> rechercherPatrouilles(String where) throws Exception{
		return rechercherPatrouilles("patrouille", where);
	}
	
	/**
	 * Permet de recuperer les informations des vehicules pour la synchro
	 * @return
	 * @throws Exception
	 */
	public Vector<Vehicule> rechercherVehiculesPourSynchro(Utilisateur utilisateur) throws Exception{
		return rechercherVehicules(new StringBuilder(" where vehicule.zone_routiere = ").append(SQL.getStringSQL(utilisateur.getMse())).append(" AND archive = 'FALSE'").toString());
	}

	public Vehicule rechercherVehicule(Utilisateur utilisateur, String code) throws Exception{
		return rechercherVehicule(utilisateur.getMse(), code);
	}
	
	public Vehicule rechercherVehicule(PositionVehicule position) throws Exception{
		return rechercherVehicule(position.getZoneRoutiere(), position.getCodeVehicule());
	}
	
	/**
	 * Permet de recuperer les informations d'un vehicule
	 * @return
	 * @throws Exception
	 */
	public Vehicule rechercherVehicule(String zoneRoutiere, String code) throws Exception{
		Vector<Vehicule> vehicules = rechercherVehicules(new StringBuilder(" where vehicule.code = ").append(SQL.getStringSQL(code)).append(" AND vehicule.zone_routiere = ").append(SQL.getStringSQL(zoneRoutiere)).toString());
		
		if(!GLS.estVide(vehicules)){
			return vehicules.firstElement();
		}else{
			throw new Exception(new StringBuilder("LE VEHICULE ").append(code).append(" N'EXISTE PAS.").toString());
		}
	}
	
	public Vehicule rechercherVehiculeAdmin(PositionVehicule position) throws Exception{
		return rechercherVehiculeAdmin(position.getZoneRoutiere(), position.getCodeVehicule());
	}
	
	/**
	 * Permet de recuperer les informations d'un vehicule avec certaine information en plus
	 * (utilisé par l'admin)
	 * @param zoneRoutiere
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public VehiculeAdmin rechercherVehiculeAdmin(String zoneRoutiere, String code) throws Exception{
		Vector<VehiculeAdmin> vehicules = rechercherVehiculesAdmin(new StringBuilder(" where vehicule.code = ").append(SQL.getStringSQL(code)).append(" AND vehicule.zone_routiere = ").append(SQL.getStringSQL(zoneRoutiere)).toString());
		
		if(!GLS.estVide(vehicules)){
			return vehicules.firstElement();
		}else{
			throw new Exception(new StringBuilder("LE VEHICULE ").append(code).append(" N'EXISTE PAS.").toString());
		}
	}
	
	/**
	 * Permet de forcer le champ d'initialisation d'un vehicule
	 * @param utilisateur
	 * @param code
	 * @throws Exception
	 */
	public void forcerInitialisationVehicule(Utilisateur utilisateur, String code, int etat) throws Exception {
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		requete = new StringBuilder("update prism.vehicule set initialisation = ").append(etat).append(" where code = ")
				.append(SQL.getStringSQL(code))
				.append(" and zone_routiere = ").append(SQL.getStringSQL(utilisateur.getMse()))
				.toString();
		myConfig.getLogs().debug(new StringBuilder("mise a jour initialisation vehicule ").append(requete).toString());
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}
	
	/**
	 * Permet de savoir si l'initialisation d'un vehicule doit etre effectue
	 * @param utilisateur
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public boolean getInitialisationForceeVehicule(Utilisateur utilisateur, String code) throws Exception {
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		requete = new StringBuilder("select initialisation from prism.vehicule where code = ")
				.append(SQL.getStringSQL(code))
				.append(" and zone_routiere = ").append(SQL.getStringSQL(utilisateur.getMse()))
				.toString();
		myConfig.getLogs().debug(new StringBuilder("initialisation forcee vehicule ").append(requete).toString());
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(!data.first()){
				return true;
			}
			int initialisation = data.getInt("initialisation");
			return GLS.getBoolean(initialisation, true);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}
	
	/**
	 * Permet de recuperer un vheicule selon son imei
	 * @param imei
	 * @return
	 * @throws Exception
	 */
	public VehiculeAdmin rechercherVehiculeParImei(String imei) throws Exception{
		Vector<VehiculeAdmin> vehicules = rechercherVehiculesAdmin(new StringBuilder(" where vehicule.imei = ").append(SQL.getStringSQL(imei)).toString());
		
		if(!GLS.estVide(vehicules)){
			return vehicules.firstElement();
		}else{
			throw new Exception(new StringBuilder("LE CODE IMEI NE CORRESPOND A AUCUN VEHICULE ").append(imei).append(" N'EXISTE PAS.").toString());
		}
	}

	/**
	 * Permet de recuperer les informations complementaires des vehicules
	 * @return
	 * @throws Exception
	 */
	public Vector<VehiculeAdmin> rechercherVehiculesAdmin(String where) throws Exception{
		Vector<VehiculeAdmin> vehicules = new Vector<VehiculeAdmin>();
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = new StringBuilder()
		.append("select vehicule.code,vehicule.delegation,vehicule.centre,vehicule.zone_routiere,vehicule.immatriculation,vehicule.numero_radio,vehicule.numero_telephone,marque_vehicule.code_type_vehicule from vehicule inner join marque_vehicule on marque_vehicule.id = vehicule.id_marque_vehicule ")
		.append(GLS.getString(where,"")).toString();
		myConfig.getLogs().debug(new StringBuilder("rechercher vehicule requete ").append(requete).toString());
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				do {
					VehiculeAdmin vehicule = new VehiculeAdmin();
					vehicule.setCode(data.getString("code"));
					vehicule.setImmatriculation(data.getString("immatriculation"));
					vehicule.setNumeroRadio(data.getString("numero_radio"));
					vehicule.setNumeroTelephone(data.getString("numero_telephone"));
					vehicule.setZoneRoutiere(data.getString("zone_routiere"));
					vehicule.setDelegation(data.getString("delegation"));
					vehicule.setCentre(data.getString("centre"));
					vehicules.add(vehicule);
				} while(data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new ExceptionContrainteUnique();
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème");
		}
		return vehicules;
	}
	
	/**
	 * Permet de recuperer les informations de vehicule
	 * @return
	 * @throws Exception
	 */
	public Vector<Vehicule> rechercherVehicules(String where) throws Exception{
		Vector<Vehicule> vehicules = new Vector<Vehicule>();
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = new StringBuilder()
		.append("select vehicule.code,vehicule.immatriculation,vehicule.numero_radio,vehicule.numero_telephone,marque_vehicule.code_type_vehicule,vehicule.delegation,vehicule.centre from vehicule inner join marque_vehicule on marque_vehicule.id = vehicule.id_marque_vehicule ")
		.append(GLS.getString(where,"")).toString();
		myConfig.getLogs().debug(new StringBuilder("rechercher vehicule requete ").append(requete).toString());
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				do {
					Vehicule vehicule = new Vehicule();
					vehicule.setCode(data.getString("code"));
					vehicule.setImmatriculation(data.getString("immatriculation"));
					vehicule.setNumeroRadio(data.getString("numero_radio"));
					vehicule.setNumeroTelephone(data.getString("numero_telephone"));
					vehicule.setCentre(data.getString("centre"));
					vehicule.setDelegation(data.getString("delegation"));
					vehicule.setType(data.getInt("code_type_vehicule"));
					vehicules.add(vehicule);
				} while(data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new ExceptionContrainteUnique();
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème");
		}
		return vehicules;
	}
	
	/**
	 * Permet de récupérer les informations de la patrouille lié à la position
	 * @param position
	 * @return
	 * @throws Exception
	 */
	public Extension rechercherDonneesPatrouilles(PositionGPS position) throws Exception{
		Extension donneesPatrouille = new Extension();
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		requete = new StringBuilder()
		.append("select p.equipier, p.code_vehicule, u.nom as nom_utilisateur, c.nom as nom_circuit from patrouille p, mcig m, utilisateur u, circuit c where p.mcig_id = m.mcig_id and m.id_utilisateur = u.id_utilisateur and p.id_circuit = c.id and p.id = ")
		.append(SQL.getStringSQL(position.getIdPatrouille()))
		.toString();
		myConfig.getLogs().debug(new StringBuilder("rechercher patrouille requete ").append(requete).toString());
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				donneesPatrouille.setValeur("equipier", data.getString("equipier"));
				donneesPatrouille.setValeur("code_vehicule", data.getString("code_vehicule"));
				donneesPatrouille.setValeur("nom_utilisateur", data.getString("nom_utilisateur"));
				donneesPatrouille.setValeur("nom_circuit", data.getString("nom_circuit"));
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new ExceptionContrainteUnique();
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème");
		}
		return donneesPatrouille;
	}
	
	/**
	 * Permet de recuperer les patrouilles selon les clauses from et where passees en parametre
	 * 
	 * @param from
	 * @param where
	 * @return
	 * @throws MyException
	 */
	public Vector<Patrouille> rechercherPatrouilles(String from, String where) throws Exception{
		Vector<Patrouille> patrouilles = new Vector<Patrouille>();
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = TABLE_PATROUILLE.getScriptSelection(from, where, null, -1);
		myConfig.getLogs().debug(new StringBuilder("rechercher patrouille requete ").append(requete).toString());
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				do {
					Patrouille patrouille = new Patrouille();
					patrouille.setId(data.getString("id"));
					patrouille.setIdCircuit(data.getInt("id_circuit"));
					patrouille.setEquipier(data.getString("equipier"));
					patrouille.setMcigId(data.getString("mcig_id"));
					patrouille.setType(data.getInt("type"));
					patrouille.setDebut(SQL.getDate(data, "debut", GLSDate.formatDateComplete));
					patrouille.setFin(SQL.getDate(data, "fin", GLSDate.formatDateComplete));
					patrouille.setCodeVehicule(data.getString("code_vehicule"));
					patrouilles.add(patrouille);
				} while(data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new ExceptionContrainteUnique();
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème");
		}
		return patrouilles;
	}

	/**
	 * Reads every zone_rattachement row, with no zone filter, as name and delegation pairs.
	 */
	public Vector<Zone> rechercherZones() throws Exception{
		Vector<Zone> zones = new Vector<Zone>();
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();

		requete = "select * from donnees_metier.zone_rattachement";
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				do {
					Zone zone = new Zone();
					zone.setNom(data.getString("nom_zone_rattachement"));
					zone.setDelegation(data.getString("nom_delegation"));
					zones.add(zone);
				} while(data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new ExceptionContrainteUnique();
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème");
		}
		return zones;
	}
	
	
	
	
	/**
	 * Permet de connaitre les dates de derniere publication des donnees metiers
	 * 
	 * @param utilisateur
	 * @return
	 * @throws Exception
	 */
	public Extension getUpdateDonneesMetiers(MyConfiguration myConfig, Utilisateur utilisateur) throws Exception{
		return getUpdateDonneesMetiers(myConfig, new StringBuilder("where zone_routiere=").append(SQL.getStringSQL(utilisateur.getMse())).toString());
	}

	/**
	 * Permet de connaitre les dates de derniere publication des donnees metiers
	 * @param where
	 * @return
	 * @throws Exception
	 */
	public static Extension getUpdateDonneesMetiers(MyConfiguration myConfig, String where) throws Exception{
		Extension updateDonneesMetiers = new Extension();
		try {
			String requete = TABLE_UPDATE_DONNEES_METIERS.getScriptSelection(where, null, -1);
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if(data.first()) {
				do {
					try {
						updateDonneesMetiers.setValeur(SQL.getString(data, "champ"), SQL.getDate(data, "date",GLSDate.maintenant().getTime()).getTime());
					} catch (Exception e) {
						myConfig.getLogs().error(e.getMessage(),e);
					}
				} while(data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}
		return updateDonneesMetiers;
	}
	
	public static void miseAJourDateDonneesMetiersCircuits(MyConfiguration myConfig) throws Exception{
		miseAJourDateDonneesMetiers(myConfig, "circuits");
	}
	
	public static void miseAJourDateDonneesMetiersZonesSensibles(MyConfiguration myConfig) throws Exception{
		miseAJourDateDonneesMetiers(myConfig, "zones_sensibles");
	}
	
	public static void miseAJourDateDonneesMetiersRGC(MyConfiguration myConfig) throws Exception{
		miseAJourDateDonneesMetiers(myConfig, "rgc");
	}
	
	public static void miseAJourDateDonneesMetiersNiveauExploitation(MyConfiguration myConfig) throws Exception{
		miseAJourDateDonneesMetiers(myConfig, "niveau_exploitation");
	}
	
	public static void miseAJourDateDonneesMetiersNiveauVH(MyConfiguration myConfig) throws Exception{
		miseAJourDateDonneesMetiers(myConfig, "niveau_vh");
	}
	
	/**
	 * Marks the three caller and service lists as updated. The calls are independent, and a
	 * failure in one is only logged.
	 */
	public static void miseAJourDateParametres(MyConfiguration myConfig) throws Exception{
		miseAJourDateDonneesMetiers(myConfig, "appelant_externe");
		miseAJourDateDonneesMetiers(myConfig, "appelant_interne");
		miseAJourDateDonneesMetiers(myConfig, "service_interne");
	}
	
	/**
	 * Sets date to now() on every update_donnees_metiers row with this champ, whatever its
	 * zone_routiere. A missing row is not created. Failures are logged rather than thrown.
	 */
	public static void miseAJourDateDonneesMetiers(MyConfiguration myConfig, String champ) throws Exception{
		try {
			String requete = new StringBuilder().append("UPDATE update_donnees_metiers SET date=now() WHERE champ=").append(SQL.getStringSQL(champ))
					.toString();
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			req.executeUpdate(requete);
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}
	}
	
	/**
	 * Returns the newest update time for the zone named by /prism/zone_routiere/nom, or -1 when
	 * the query fails.
	 */
	public static long getDerniereDateMajDonneesMetiers(MyConfiguration myConfig){
		long dateDerniereMiseAJour = -1;
		try {
			String requete = new StringBuilder().append("select max(date) as max_date from update_donnees_metiers WHERE zone_routiere = ").append(SQL.getStringSQL(myConfig.getStringParameter("/prism/zone_routiere/nom")))
					.toString();
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			myConfig.getLogs().debug(requete);
			DataSet data = req.executeSelect(requete);
			// max() always yields one row, so with no matching rows the null max_date falls to the
			// GLSDate.maintenant default rather than leaving -1.
			if(data.first()) 
				dateDerniereMiseAJour = SQL.getDate(data, "max_date", GLSDate.maintenant().getTime()).getTime();
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
		}
		return dateDerniereMiseAJour;
	}

	/**
	 * Cette methode permet de savoir si le troncon envoyé est localisable.<br>
	 * Le troncon doit comporter des départements et des PR.<br>
	 * @param troncon<br>
	 * @return true si le troncon est localisable, false = impossible.<br>
	 */
	public static boolean estLocalisable(Troncon troncon){
		if(!troncon.getAxe().equals("NR") && (troncon.getPrDebut() != -1 && troncon.getPrFin() != -1) && (!troncon.getDepartementPrDebut().equals("NR") && !troncon.getDepartementPrFin().equals("NR"))){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Cette methode permet d'identifier les donnees geometriques du troncon grace a ses donnees metiers<br>
	 * (axe, PR de localisation), a partir de la carto de sa zone routiere<br>
	 * @param troncon<br>
	 * @return le troncon avec ses coordonnees et sa longueur<br>
	 * @throws Exception<br>
	 */
	public Troncon generationDonneesGeometriquesDonneesMetiers(Troncon troncon) throws Exception{
		CartoAdmin carto = ServiceBDCarto.getCartoZoneRoutiere(troncon.getExtension().getString("mse"));
		return generationDonneesGeometriquesDonneesMetiers(carto,troncon);
	}

	/**
	 * Cette methode permet d'identifier les donnees geometriques du troncon grace a ses donnees metiers<br>
	 * (axe, PR de localisation), a partir de la carto passee en parametre<br>
	 * @param cartoAdmin<br>
	 * @param troncon<br>
	 * @return le troncon avec ses coordonnees et sa longueur<br>
	 * @throws Exception<br>
	 */
	public Troncon generationDonneesGeometriquesDonneesMetiers(CartoAdmin cartoAdmin, Troncon troncon) throws Exception{
		MyConfiguration myConfig = MyConfiguration.getInstance();
		String cheminCarto = ServiceBDCarto.getChemin(cartoAdmin);
		Vector<String> erreurs = new Vector<String>();
		myConfig.getLogs().debug("##########################################################");
		myConfig.getLogs().debug("### LANCEMENT DE LA GENERATION DES DONNEES GEOMETRIQUES VH");

		myConfig.getLogs().debug(new StringBuilder().append("### CHARGEMENT CARTO ").append(cheminCarto).append(" -- ").append(cartoAdmin == null).append(" -- ").append(cartoAdmin.getNom()).toString());
		CartoLocalisationVH cartoLocalisation;
		try {
			cartoLocalisation = new CartoLocalisationVH(cheminCarto, cartoAdmin.getNom());
		} catch (Exception e) {
			myConfig.getLogs().error(new StringBuilder().append("IMPOSSIBLE D'INSTANCIER LA CARTO LOCALISATION ").append(GLS.getString(cheminCarto)).append(" -- ").toString(),e);
			throw e;
		}

		myConfig.getLogs().debug(new StringBuilder().append("Localisation du troncon ").append(troncon.getId()).append(" - ").append(troncon.getAxe()).append(" - PRDEB(").append(troncon.getPrDebut()).append("+").append(troncon.getAbscissePrDebut())
				.append(") - PRFIN(").append(troncon.getPrFin()).append("+").append(troncon.getAbscissePrFin()).append(")").toString());

		Vector<Point2D.Double> coordonnees;
		Vector<String> erreursEvenementVH = new Vector<String>();
		if(estLocalisable(troncon)){
			coordonnees = null;
			try {
				coordonnees = cartoLocalisation.localisationAt(troncon);
			} catch (Exception e) {
				myConfig.getLogs().error(new StringBuilder().append("IMPOSSIBLE DE LOCALISER LE TRONCON SENS POSITIF ").append(troncon.getId()).toString(), e);
				erreursEvenementVH.add(new StringBuilder().append("   >").append("IMPOSSIBLE DE LOCALISER LE TRONCON SENS POSITIF ").append(troncon.getId()).append(" # ").append(e.getMessage()).toString());
			}

			if(!GLS.estVide(coordonnees)){
				// Builds WKT text from the point string by turning ';' into a space and ':' into a
				// comma. For example, "1;2:3;4" becomes "LINESTRING(1 2,3 4)". The length is read
				// from the localisation just computed and truncated to int.
				troncon.setCoordonnees(new StringBuilder().append("LINESTRING(").append(Geometry.getPointsToString(coordonnees).replace(';', ' ').replace(':', ',')).append(")").toString());
				troncon.setLongueur((int)cartoLocalisation.getLocalisationCourante().getLongueur());
			}else{
				myConfig.getLogs().error(new StringBuilder().append("ERREUR LE TRONCON ").append(troncon.getId()).append(" N'A PAS DE COORDONNEES").toString());
				erreursEvenementVH.add(new StringBuilder().append("   >ERREUR LE TRONCON ").append(troncon.getId()).append(" N'A PAS DE COORDONNEES").toString());
				// A failed or empty localisation clears the coordinates and sets the length to -1,
				// so callers can tell this case apart.
				troncon.setCoordonnees("");
				troncon.setLongueur(-1);
			}
		}else{
			myConfig.getLogs().debug(new StringBuilder().append("LE TRONCON ").append(troncon.getId()).append(" N'EST PAS LOCALISABLE").toString());
			erreursEvenementVH.add(new StringBuilder().append("   >").append("LE TRONCON ").append(troncon.getId()).append(" N'EST PAS LOCALISABLE").toString());
		}

		// Errors are grouped under a header naming the troncon, axe and PR range, then written out
		// together below.
		if(!GLS.estVide(erreursEvenementVH)){
			erreurs.add(new StringBuilder().append("EVENEMENT VH ").append(troncon.getId())
					.append(" SUR ").append(troncon.getAxe())
					.append(" ").append(troncon.getDepartementPrDebut()).append("PR").append(troncon.getPrDebut())
					.append(" --> ").append(troncon.getDepartementPrFin()).append("PR").append(troncon.getPrFin())
					.toString());
			erreurs.addAll(erreursEvenementVH);
		}

		if(!GLS.estVide(erreurs)){
			myConfig.getLogs().debug("##########################################################");
			for(String erreur : erreurs)
				myConfig.getLogs().error(erreur);
			myConfig.getLogs().debug("##########################################################");
		}
		cartoLocalisation = null;
		myConfig.getLogs().debug("### FIN DU LANCEMENT DE LA GENERATION DES DONNEES GEOMETRIQUES VH");
		myConfig.getLogs().debug("##########################################################");
		return troncon;
	}
	
	/**
	 * Inserts each linear localisation listed in the event's "lineaireComplexe" field, if that
	 * field exists. A value that cannot be cast to a Vector is logged and skipped. Each line is
	 * inserted separately, so one failed insert does not stop the others.
	 */
	public void ajouterLineairesComplexe(Evenement evenement){
		if(evenement.champExiste("lineaireComplexe") != -1){
			Vector<LocalisationLineaire> localisationsLineaires;
			try{
				localisationsLineaires = (Vector<LocalisationLineaire>)evenement.getValeur("lineaireComplexe");
			}catch (Exception e) {
				log.debug("ERREUR RECUPERATION LOCALISATIONS LINEAIRES",e);
				localisationsLineaires = null;
			}
			if(!GLS.estVide(localisationsLineaires)){
				for(LocalisationLineaire l : localisationsLineaires){
					ajouterLineaireComplexe(evenement, l);
				}
			}
		}
	}
	
	/**
	 * Inserts one row into TABLE_LINEAIRE_COMPLEXE. An affected-row count other than 1 is treated
	 * as a failure. Whatever is thrown inside, including that failure, ends at the outer catch and
	 * is logged, so the caller never sees an error.
	 */
	public void ajouterLineaireComplexe(Evenement evenement, LocalisationLineaire localisationLineaire){
		if(localisationLineaire != null){
			try{
				MyConfiguration myConfig = MyConfiguration.getInstance();
				String requete = TABLE_LINEAIRE_COMPLEXE.getRequeteInsertion(getNouvelleLigneLineaireComplexe(evenement, localisationLineaire));
				myConfig.getLogs().debug(requete);
				try {
					RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
					int rc = req.executeUpdate(requete);
					if (rc != 1) {
						throw new ExceptionContrainteUnique();
					}
				} catch (RequeteurSQLException e) {
					myConfig.getLogs().error(e.getMessage(),e);
					throw new ExceptionContrainteUnique();
				}catch (Exception e) {
					myConfig.getLogs().error(e.getMessage(),e);
					throw new MyException(e.getMessage(), "Problème");
				}
			}catch(Exception e){
				log.error("ERREUR GENERATION LINEAIRE COMPLEXE",e);
			}
		}
	}

	/**
	 * Returns the linear localisations stored for the event's k_eventid, converting the
	 * coordonnees geometry into a point string. A row that fails to convert is skipped. A query
	 * failure is logged and the rows gathered so far are returned, so callers receive a vector
	 * rather than an exception.
	 */
	public Vector<LocalisationLineaire> getLineairesComplexes(Evenement evenement) throws Exception{
		Vector<LocalisationLineaire> lineairesComplexes = new Vector<LocalisationLineaire>();
		try{
			MyConfiguration myConfig = MyConfiguration.getInstance();
			String requete = TABLE_LINEAIRE_COMPLEXE.getScriptSelection(new StringBuilder().append("k_eventid = ").append(evenement.getKEventId()).toString(), null, -1);
			myConfig.getLogs().debug(requete);
			try {
				RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
				DataSet data = req.executeSelect(requete);
				if(!data.first()) {
					return lineairesComplexes;
				}
				do {
					try{
						LocalisationLineaire lineaireComplexe = new LocalisationLineaire();
						lineaireComplexe.setLocalisation(data.getString("libelle"));
						lineaireComplexe.setNomRoute(data.getString("axe"));
						lineaireComplexe.setCoordonnees(Geometry.getPointsToString(SQL.getPoints2D(SQL.getChampGeometryLine(data.getObject("coordonnees")))));
						lineairesComplexes.add(lineaireComplexe);
					}catch (Exception e) {
						myConfig.getLogs().error("ERREUR LC COORDONNEES ", e);
					}
				} while(data.next());
				myConfig.getLogs().debug(new StringBuilder().append("NB LINEAIRES COMPLEXES").append(lineairesComplexes.size()).toString());
				return lineairesComplexes;
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(),e);
				throw new ExceptionContrainteUnique();
			}catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(),e);
				throw new MyException(e.getMessage(), "Problème");
			}
		}catch(Exception e){
			log.error("ERREUR GENERATION LINEAIRE COMPLEXE",e);
			return lineairesComplexes;
		}
	}
	
	/**
	 * Builds a TABLE_LINEAIRE_COMPLEXE row from the event key and the localisation's label, road
	 * name and coordinate string, placing each value by column name.
	 */
	public String[] getNouvelleLigneLineaireComplexe(Evenement evenement, LocalisationLineaire lc) throws Exception{
		String[] nouvelleLigne = TABLE_LINEAIRE_COMPLEXE.getNouvelleLigne();
		nouvelleLigne[TABLE_LINEAIRE_COMPLEXE.getIndiceChamp("k_eventid")] = GLS.getString(evenement.getKEventId());
		nouvelleLigne[TABLE_LINEAIRE_COMPLEXE.getIndiceChamp("libelle")] = lc.getLocalisation();
		nouvelleLigne[TABLE_LINEAIRE_COMPLEXE.getIndiceChamp("axe")] = lc.getNomRoute();
		nouvelleLigne[TABLE_LINEAIRE_COMPLEXE.getIndiceChamp("coordonnees")] = lc.getCoordonnees();
		TABLE_LINEAIRE_COMPLEXE.formatterLigne(nouvelleLigne);
		return nouvelleLigne;
	}
	
	/**
	 * Runs the fixed statement through executeUpdate. Any count other than exactly 1, and any
	 * failure, ends in the outer catch where it is logged; nothing reaches the caller.
	 */
	public void verificationVehiculeDifficulte(MyConfiguration myConfig, Utilisateur utilisateur) {
		try{
			String requete = "select * from localisation";
			myConfig.getLogs().debug(requete);
			try {
				RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
				int rc = req.executeUpdate(requete);
				if (rc != 1) {
					throw new ExceptionContrainteUnique();
				}
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(),e);
				throw new ExceptionContrainteUnique();
			}catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(),e);
				throw new MyException(e.getMessage(), "Problème");
			}
		}catch(Exception e){
			log.error("ERREUR GENERATION LINEAIRE COMPLEXE",e);
		}
	}
}
