/*
 * Reads and updates the road-patrol database. It builds a tour report from a patrol and its
 * events, and finds who created, last changed or closed an event. It also lists one day's patrols,
 * the VH circuits and roads whose events are still open, and VH sections by road or circuit, and
 * it switches profile rights. Every method gets a fresh RequeteurSQL from getRequeteur(myConfig)
 * and logs failures through myConfig.getLogs(). On failure a method returns its starting value
 * (null, "", an empty Vector or false); only getNaturePublication throws, as MyException.
 */
package prism.services;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import prism.commun.Circuit;
import prism.commun.DonneesVH;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.Patrouille;
import prism.commun.RapportTournee;
import prism.commun.Route;
import prism.commun.donnees.metier.MetiersCommun;
import prism.commun.fichier.ConstantesChampsNature;
import prism.services.beans.PatrouilleAdmin;
import prism.services.beans.UtilisateurAdmin;
import prism.services.vh.ServiceBDVH;

/**
 * The class holds no fields, so each call stands alone and calls may come in any order.
 */
public class ServiceBD {
	/**
	 * Returns null when no row matches the patrol id (and mse when given). A new report is built
	 * for each matching row, so if several rows match, only the last one is returned.
	 */
	public RapportTournee getRapportTournee (Patrouille pat,String mse,MyConfiguration myConfig) {
		RapportTournee rapportTournee = null;
		String requete ="SELECT * FROM prism.patrouille p, prism.mcig,prism.utilisateur u WHERE p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur AND p.id=? AND u.mse =?";
		// With a null mse the user filter is dropped, so only one placeholder remains and the
		// second bind below is skipped.
		if (mse==null)
			requete ="SELECT * FROM prism.patrouille p, prism.mcig,prism.utilisateur u WHERE p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur AND p.id=?";
		myConfig.getLogs().debug("requete getRapportTournee = "+requete);
		RequeteurSQL req = getRequeteur(myConfig);
		try
		{
			//prepare la requête et l’exécute
			PreparedStatement pstm = req.prepareStatement(requete);
			// The numeric patrol id is bound as a string.
			pstm.setString(1, String.valueOf(pat.getId()));
			if (mse!=null)
				pstm.setString(2, mse);
			ResultSet rs= pstm.executeQuery();
			while(rs.next())
			{
					rapportTournee = new RapportTournee();
					rapportTournee.setReportId(pat.getId());
					rapportTournee.setReportAgent1(rs.getString("sna"));
					rapportTournee.setReportAgent2(pat.getEquipier());
					myConfig.getLogs().debug("rAgent1 "+rapportTournee.getReportAgent1());
					myConfig.getLogs().debug("rAgent2 "+rapportTournee.getReportAgent2());
					rapportTournee.setMse(rs.getString("mse"));
					// DateFormat.parse(String) reads only from the start of the text, so a value
					// carrying seconds after HH:mm still parses, with the seconds ignored.
					DateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					try {
						Date dateDebut = f.parse(pat.getDebut());					 
				          if (pat.getFin()!= null ) {
				        	  	Date dateFin = f.parse(pat.getFin()); 
					            // For example, a start of 08:00 and an end of 10:30 on the same
					            // day give 9000 seconds, and the line below turns that into
					            // 9000/3600 = 2.5 hours. An end before the start gives a negative
					            // length.
					            long dureeEnSeconde = (dateFin.getTime() - dateDebut.getTime()) / 1000;
					            myConfig.getLogs().debug("Durée de la tournée (secondes) : "+dureeEnSeconde);
					            rapportTournee.setReportLenght(1.0*dureeEnSeconde/(60*60));
				          }
				          else {
				        	  myConfig.getLogs().debug("Pas de date de fin: ");
				        	  // A tour with no end gets a length of 0 instead of being measured
				        	  // against the current time.
				        	  rapportTournee.setReportLenght(0);
				          }
				     } catch (ParseException e) {
				            myConfig.getLogs().error("Erreur lors du calcul de la durée : ", e);
				            rapportTournee.setReportLenght(0);
				        
				     }
					// Removes a date shaped as two digits, two digits and four digits separated by
					// slashes, then removes spaces, so only the time part is left, for example
					// 08:15:00.
					rapportTournee.setReportBeginHour(pat.getDebut().replaceAll("[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]", "").replaceAll(" ", ""));
					// Only a time with three parts (hh:mm:ss) is removed here. A two-part time
					// stays, and once spaces are removed it is joined to the date.
					rapportTournee.setReportDate(pat.getDebut().replaceAll("[0-9][0-9]:[0-9][0-9]:[0-9][0-9]", "").replaceAll(" ", ""));
					if (pat.getFin()!= null )
						rapportTournee.setReportEndHour(pat.getFin().replaceAll("[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]", "").replaceAll(" ", ""));
					else
						rapportTournee.setReportEndHour("");
					// Types 0 to 4 each set the VH flag and a label. Any other type leaves both as
					// RapportTournee sets them. For type 0 the label also depends on whether mse
					// equals "cg38".
					if (pat.getType()==0)  {
						rapportTournee.setVH(false);
						if (GLS.egal(mse,"cg38"))
							rapportTournee.setLibelleTypeReport("EIMS");
						else
							rapportTournee.setLibelleTypeReport("Patrouille");
						
					}
					else if (pat.getType()==1){
						rapportTournee.setVH(true);
						rapportTournee.setLibelleTypeReport("VH");
					}
					else if (pat.getType()==2){
						rapportTournee.setVH(false);
						rapportTournee.setLibelleTypeReport("Entretien");
					}
					else if (pat.getType()==3){
						rapportTournee.setVH(false);
						rapportTournee.setLibelleTypeReport("Fauchage");
					}
					else if (pat.getType()==4){
						rapportTournee.setVH(false);
						rapportTournee.setLibelleTypeReport("Autres");
					}
					// A failure while loading events is logged here, so the report is still
					// returned with the fields set above.
					try {
						Vector<EvenementAdmin> evtsAdmin = getEvenementAdminParPatrouille(myConfig, pat);
						rapportTournee.setReportEvent(evtsAdmin);
					} catch (Exception e) {
						myConfig.getLogs().error("",e);
					}
					myConfig.getLogs().debug("nb evt"+rapportTournee.getReportEvent().size());
			}
			rs.close();
			pstm.close();
			req.close();
			return rapportTournee;
		}
		catch (Exception e)
		{
			myConfig.getLogs().error("",e);
		}
		return rapportTournee;
	}
	/**
	 * Finds every evenement row that shares both erf and snm with kEventId and joins each to its
	 * user. Rows are sorted by k_eventid ascending, so the first row is the earliest entry. The
	 * result looks like "sna - nom à dd/mm/yyyy hh24:mi". It is "" when nothing is found or on
	 * error.
	 */
	public String rechCreateurEvenementAdmin(MyConfiguration myConfig,long kEventId)
	{
		String requete = "select (c.sna||' - '||c.nom || ' à ' ||to_char(a.inp,'dd/mm/yyyy hh24:mi')) as nom  "
				+" from evenement a, utilisateur c "
				+" where a.id_utilisateur = c.id_utilisateur"
				+" AND a.k_eventid in (select k_eventid from evenement where erf in (select erf from evenement where k_eventid = "+kEventId+") and snm  in (select snm from evenement where k_eventid = "+kEventId+"))"
				+" order by k_eventid ASC";
		String createur = "";
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			myConfig.getLogs().debug("fonction : rechCreateurEvenementAdmin; requete : "+requete);
			if (data.first()) {			
					createur = data.getString("nom");				
			}		
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error("",e);	
		}catch (DataSetException e) {
			myConfig.getLogs().error("",e);	
		}
		return createur;
	}
	
	//On recherche le dernier modificateur de l'évènement (vide s'il n'y a qu'une saisie)
	public String rechModificateurEvenementAdmin(MyConfiguration myConfig,long kEventId)
	{	
		// Uses the same group of rows as rechCreateurEvenementAdmin but leaves out rows whose fin
		// is 'Y', and sorts descending, so the first row is the latest entry that does not close
		// the event.
		String requete = "select (c.sna||' - '||c.nom || ' à ' ||to_char(a.inp,'dd/mm/yyyy hh24:mi')) as nom "
				+" from evenement a, utilisateur c "
				+" where a.id_utilisateur = c.id_utilisateur AND (a.fin is null OR (a.fin is not null AND a.fin <> 'Y'))"
				+" AND a.k_eventid in (select k_eventid from evenement where erf in (select erf from evenement where k_eventid = "+kEventId+") and snm  in (select snm from evenement where k_eventid = "+kEventId+"))"
				+" order by k_eventid DESC";
		String modificateur = "";
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			myConfig.getLogs().debug("fonction : rechModificateurEvenementAdmin; requete : "+requete);
			if (data.first()) {	
				modificateur = data.getString("nom");				
			}		
			// Clears the result when the group holds only one such row, since that single entry is
			// the creation. For example, with ids 10 and 12 the result is 12's user, and with only
			// 10 it is "".
			if (!data.next()) {	
				modificateur = "";				
			}		
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error("",e);
				
		}catch (DataSetException e) {
			myConfig.getLogs().error("",e);
				
		}
		return modificateur;
	}
	public String rechClotureurEvenementAdmin(MyConfiguration myConfig,long kEventId)
	{	
		// Keeps only rows whose fin is 'Y' and sorts ascending, so the result is the user who
		// first closed the event. It is "" if the event was never closed.
		String requete = "select (c.sna||' - '||c.nom || ' à ' ||to_char(a.inp,'dd/mm/yyyy hh24:mi')) as nom "
				+" from evenement a, utilisateur c "
				+" where a.id_utilisateur = c.id_utilisateur AND ((a.fin is not null AND a.fin = 'Y'))"
				+" AND a.k_eventid in (select k_eventid from evenement where erf in (select erf from evenement where k_eventid = "+kEventId+") and snm  in (select snm from evenement where k_eventid = "+kEventId+"))"
				+" order by k_eventid ASC";
		String clotureur = "";
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			myConfig.getLogs().debug("fonction : rechClotureurEvenementAdmin; requete : "+requete);
			if (data.first()) {	
					clotureur = data.getString("nom");				
			}		
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error("",e);
				
		}catch (DataSetException e) {
			myConfig.getLogs().error("",e);
				
		}
		return clotureur;
	}
	
	/**
	 * Uses the mse and delegation of the given user.
	 */
	public Vector<PatrouilleAdmin> getListeEquipeParDate (MyConfiguration myConfig,String date,String dateFin, UtilisateurAdmin user) {
		return getListeEquipeParDate(myConfig, date, dateFin,user.getMse(),user.getDelegation());
	}
	public Vector<PatrouilleAdmin> getListeEquipeParDate(MyConfiguration myConfig,String date,String dateFin, String mse,String delegation) {
		// The delegation filter applies only when the delegation is neither empty nor "Aucune".
		// The third placeholder is added and bound only in that case.
		boolean aDelegation = !GLS.estVide(delegation) && !delegation.equals("Aucune");
		Vector<PatrouilleAdmin> liste = new Vector<PatrouilleAdmin>();
		// The date must use the form dd/mm/yyyy, because it is compared as text with
		// to_char(p.debut,'dd/mm/yyyy'). debut and fin come back as text with seconds, and the
		// type column is read under the name vh.
		String requete = "SELECT u.nom,p.equipier,u.delegation,m.mcig_id,p.id,p.code_vehicule,p.id_circuit,to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut,to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin, p.type as vh FROM prism.patrouille as p, prism.mcig as m, prism.utilisateur as u WHERE p.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur AND to_char(p.debut,'dd/mm/yyyy')=? AND u.mse = ?";
		if (aDelegation)
			requete +=" AND u.delegation = ?";
		myConfig.getLogs().debug("variables : "+date+";"+mse+" ---- Requete 'getListeEquipeParDate' ---- "+requete);
		RequeteurSQL req = getRequeteur(myConfig);
		
		try
		{
			//prepare la requête et l’exécute
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, date);
			pstm.setString(2, mse);
			if (aDelegation)
				pstm.setString(3, delegation);
			// One PatrouilleAdmin is added per patrol row. An SQLException is logged and leaves
			// the rows already added in the list.
			ResultSet rs= pstm.executeQuery();
			while(rs.next())
			{
					PatrouilleAdmin e = new PatrouilleAdmin();
					e.setNomAgent(rs.getString("nom"));
					e.setEquipier(rs.getString("equipier"));
					e.setMcigId(rs.getString("mcig_id"));
					e.setId(rs.getString("id"));
					e.setCodeVehicule(rs.getString("code_vehicule"));
					e.setIdCircuit(rs.getInt("id_circuit"));
					e.setDebut(rs.getString("debut"));
					e.setFin(rs.getString("fin"));
					e.setType(rs.getInt("vh"));
					e.setDelegation(rs.getString("delegation"));
					liste.add(e);
			}
			rs.close();
			pstm.close();
			req.close();
			return liste;
		}
		catch (SQLException e)
		{
			myConfig.getLogs().error(e);
		}
		return liste;
	}
	
	
	/**
	 * Lists circuits of type 1 that have VH events with etat >= 1 and a non-zero id. Grouping by
	 * id, name and delegation gives one entry per circuit and delegation.
	 */
	public Vector<Circuit> getCircuitsVHenCours(MyConfiguration myConfig,UtilisateurAdmin user) {
		Vector<Circuit> liste = new Vector<Circuit>();
		 String conditionZoneRoutiere ="";
		 // Every user except sna "gls" is limited to the zone_routiere equal to the user's mse.
		 if (!user.getSna().equals("gls")) {
			  conditionZoneRoutiere =" AND vh.zone_routiere = ? ";
		 }
		 String contrainteDelegation = " AND cir.delegation=? ";
		 // Only the profiles "Encadrement" and "Administrateur territoire" are limited to their
		 // own delegation. Every other profile sees all delegations.
		 if (!user.getProfil().getNom().equals("Encadrement") && !user.getProfil().getNom().equals("Administrateur territoire")) {
			 contrainteDelegation ="";
		 }
		 String requete = "SELECT vh.id_circuit,cir.nom,cir.delegation FROM vh.evenement_vh as vh, prism.circuit as cir WHERE vh.id_circuit = cir.id "+contrainteDelegation+" AND vh.etat>=1 AND cir.type = 1 AND vh.id_circuit != 0"+conditionZoneRoutiere
						+" GROUP BY vh.id_circuit, cir.nom,cir.delegation"+ " ORDER BY vh.id_circuit,cir.delegation";
		myConfig.getLogs().debug("getCircuitsVHenCours requete: "+requete);
		RequeteurSQL req = getRequeteur(myConfig);
		
		try
		{
			//prepare la requête et l’exécute
			PreparedStatement pstm = req.prepareStatement(requete);
			// Placeholders are bound in the order they appear in the SQL text, with delegation
			// before zone. For example, an Encadrement user who is not gls binds 1=delegation and
			// 2=mse, while any other profile binds only 1=mse.
			int indiceParametre = 1;
			if (!contrainteDelegation.isEmpty())
				pstm.setString(indiceParametre++, user.getDelegation());
			if (!conditionZoneRoutiere.isEmpty())
				pstm.setString(indiceParametre++, user.getMse());
			ResultSet rs= pstm.executeQuery();
			while(rs.next())
			{
					Circuit c = new Circuit();
					c.setId(rs.getString("id_circuit"));
					c.setNom(rs.getString("nom"));
					liste.add(c);
			}
			rs.close();
			pstm.close();
			req.close();
			return liste;
		}
		catch (SQLException e)
		{
			myConfig.getLogs().error(e);
		}
		return liste;
	}
	
	/**
	 * Lists the distinct road axes that have VH events with etat >= 1. The delegation is read from
	 * the user linked through patrouille and mcig.
	 */
	public Vector<Route> getRoutesVHenCours(MyConfiguration myConfig,UtilisateurAdmin user) {
		Vector<Route> liste = new Vector<Route>();
		 String conditionZoneRoutiere ="";
		 if (!user.getSna().equals("gls")) {
			  conditionZoneRoutiere =" AND vh.zone_routiere = ? ";
		 }
		 String contrainteDelegation = " AND us.delegation = ? ";
		 if (!user.getProfil().getNom().equals("Encadrement") && !user.getProfil().getNom().equals("Administrateur territoire")) {
			 contrainteDelegation ="";
		 }
		 String requete ="SELECT axe FROM vh.evenement_vh as vh,patrouille as pat, mcig, utilisateur as us " 
						+" WHERE vh.id_patrouille=pat.id AND pat.mcig_id=mcig.mcig_id AND mcig.id_utilisateur = us.id_utilisateur AND vh.etat>=1 "+contrainteDelegation+conditionZoneRoutiere
				+" GROUP BY vh.axe ORDER BY vh.axe";
		myConfig.getLogs().debug("getRoutesVHenCours requete: "+requete);
		RequeteurSQL req = getRequeteur(myConfig);
		
		try
		{
			//prepare la requête et l’exécute
			PreparedStatement pstm = req.prepareStatement(requete);
			int indiceParametre = 1;
			// The bind order follows the SQL text, with the delegation placeholder before the zone
			// placeholder, as in getCircuitsVHenCours.
			if (!contrainteDelegation.isEmpty())
				pstm.setString(indiceParametre++, user.getDelegation());
			if (!conditionZoneRoutiere.isEmpty())
				pstm.setString(indiceParametre++, user.getMse());
			ResultSet rs= pstm.executeQuery();
			while(rs.next())
			{
				Route r = new Route();
				r.setNomRoute(rs.getString("axe"));
				liste.add(r);
			}
			rs.close();
			pstm.close();
			req.close();
			return liste;
		}
		catch (SQLException e)
		{
			myConfig.getLogs().error(e);
		}
		return liste;
	}
	
	/**
	 * Passes the selection and ordering to ServiceBDVH.rechTronconsVH as SQL text. sens is
	 * inserted as a number and axe is quoted by SQL.getStringSQL. Rows are ordered by axe, sens,
	 * prdebut and abscisseprdebut. On MyException the error is logged and the list comes back
	 * empty.
	 */
	public Vector<DonneesVH> getListeEvenementsVHparAxe(MyConfiguration myConfig,String axe,int sens) {
		Vector<DonneesVH> liste = new Vector<DonneesVH>();
		ServiceBDVH dataVH = new ServiceBDVH();
		try {
			liste = dataVH.rechTronconsVH(myConfig," etat>=1 AND sens="+sens+" AND axe="+SQL.getStringSQL(axe)+" ", " axe,sens, prdebut, abscisseprdebut ");
		} catch (MyException e) {
			myConfig.getLogs().error(e);
		}
		myConfig.getLogs().debug("getListeEvenementsVHparAxe  axe='"+axe+"' , sens = "+sens);
		return liste;
	}
	
	/**
	 * Selects the open VH sections of one circuit, ordered by id_circuit, id_patrouille and
	 * indice. On MyException the list comes back empty.
	 */
	public Vector<DonneesVH> getListeEvenementsVHparCircuit(MyConfiguration myConfig,int id_circuit) {
		Vector<DonneesVH> liste = new Vector<DonneesVH>();
		ServiceBDVH dataVH = new ServiceBDVH();
		try {
			liste = dataVH.rechTronconsVH(myConfig," etat>=1 AND id_circuit ="+id_circuit, "  id_circuit,id_patrouille,indice ");
		} catch (MyException e) {
			myConfig.getLogs().error(e);
		}
		myConfig.getLogs().debug("getListeEvenementsVHparCircuit id_circuit = "+id_circuit);
		return liste;
	}
	
	
	/**
	 * Turns on the listed actions for the profile and turns off all its other actions. The WHERE
	 * clauses are complete only when idProfil is not empty and idActions holds at least one id.
	 */
	public boolean modifieDroit(String idActions[]  ,String idProfil,MyConfiguration myConfig) {
		String requete ="UPDATE profil_action SET est_actif = 'true' ";
		String requete2 = "UPDATE profil_action SET est_actif = 'false' ";
		if (!GLS.estVide(idProfil)) {
			requete+=" WHERE id_profil="+SQL.getStringSQL(idProfil)+" AND ";
			requete2+=" WHERE id_profil="+SQL.getStringSQL(idProfil)+" AND ";
		}
		String where="";
		String where2="";
		// For ids a and b this builds "( id_action=a OR  id_action=b)" to turn them on, and
		// "id_action != a AND  id_action != b" to turn the rest off. Each id is passed through
		// SQL.getStringSQL.
		for (int i = 0; i < idActions.length;i++) {
			if (i==0)
				where+="(";
			if (i == (idActions.length -1)) {
				where+=" id_action = "+SQL.getStringSQL(idActions[i]) +")";
				where2+=" id_action != "+SQL.getStringSQL(idActions[i]) ;
			}
			else {
				where+=" id_action="+SQL.getStringSQL(idActions[i]) +" OR ";
				where2+=" id_action != "+SQL.getStringSQL(idActions[i]) +" AND " ;
			}
		}
		
		myConfig.getLogs().debug("modifieDroit requete1 : "+requete+where);
		myConfig.getLogs().debug("modifieDroit requete2 : "+requete2+where2);
		
		RequeteurSQL req = getRequeteur(myConfig);
		try
		{
			//prepare les requêtes et les exécute
			PreparedStatement pstm = req.prepareStatement(requete+where);
			PreparedStatement pstm2 = req.prepareStatement(requete2+where2);
			// The two updates touch separate sets of rows, so running them in either order gives
			// the same result. true is returned only after both have run; an SQLException gives
			// false.
			pstm.execute();
			pstm.close();
			pstm2.execute();
			pstm2.close();
			req.close();
			return true;
		}
		catch (SQLException e)
		{
			myConfig.getLogs().error(e);
		}
		return false;
	
	}
	
	/**
	 * Reads the "conditionCirculation" extension of the event. A value found in
	 * VALEURS_CONDITIONS_CIRCULATION is replaced by the entry at the same index in
	 * VALEURS_REELLES_CONDITIONS_CIRCULATION. A value not in that list, or an empty one, is
	 * returned unchanged.
	 */
	public String getInformationComplementaire(Evenement evenement) {
		String informationComplementaire =MetiersCommun.getValeurExtension(evenement, "conditionCirculation");	
		if (!GLS.estVide(informationComplementaire)) {
			int indice = GLS.getIndiceObjetListe(ConstantesChampsNature.VALEURS_CONDITIONS_CIRCULATION, informationComplementaire);
			if (indice > -1)
				informationComplementaire = ConstantesChampsNature.VALEURS_REELLES_CONDITIONS_CIRCULATION[indice];					
		}
		return informationComplementaire ;	
	}
	/**
	 * Looks up the publication label for the event's phr. When no row matches, phr itself is
	 * returned. Database errors are logged and thrown again as MyException, with the query as the
	 * first argument.
	 */
	public String getNaturePublication(Evenement evenement) throws Exception {
		// Takes the configuration from MyConfiguration.getInstance() instead of from a parameter,
		// as the other methods do.
		MyConfiguration myConfig = MyConfiguration.getInstance();
		String requete = "select libelle_nature_publication_evt from lien_nature_publication_evt where sous_nature_evenement = "+SQL.getStringSQL(evenement.getPhr());
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {	
				return data.getString("libelle_nature_publication_evt");					
			}
			else {
				myConfig.getLogs().debug("libelle_nature_publication_evt non trouvé");			
				return evenement.getPhr();	
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(requete, e);
			throw new MyException(requete, "Problème en base de donnée");
			
		}catch (Exception e) {
			myConfig.getLogs().error(requete, e);
			throw new MyException(requete, "Problème");			
		}
	}
	/**
	 * Only "Y" gives "prévisionnel"; any other value gives "en cours".
	 */
	public String getEtatPublication(String forEvent) {
		if (!GLS.egal(forEvent, "Y") )	
			return "en cours";
		else	
			return "prévisionnel";
	}	
}
