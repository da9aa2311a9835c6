/*
 * Builds the SQL text used to read and write events (evenement rows joined to situation and
 * utilisateur) and hands the read queries to rechEvenements. getEnteteRequeteEvenement supplies
 * the shared select list, and it ends with the extra event fields read from MyConfiguration. The
 * WHERE clauses are built from the user's mse, type and delegation, and for synchronisation from a
 * cutoff that enlevexMn computes from the user's sync date. Text values are spliced in as
 * literals, with each single quote doubled. The static getRequeteur overloads create a
 * RequeteurSQL from either a connection string or driver credentials, chosen by the configured
 * base mode.
 */
package prism.services;

import com.normetec.prismservlet.data.BusinessServiceFactory;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.sql.SQL;
import i2.application.banco.db.RequeteurSQL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;
import prism.commun.Evenement;
import prism.commun.Utilisateur;
import prism.services.android.MetierPrismAndroid;
import prism.services.beans.EvenementSimplifie;

public class ServiceBD
{
	/**
	 * Column list for a position insert when cap/distance conversion is on; it is the classic list
	 * below plus CAP and VITESSE_VEHICULE.
	 */
	private static final String REQUETE_INSERT_POSITION_CAP_VITESSE = "ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, "+
			 						"MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,COMMUNE,CCH,"+
			 						"ALTITUDE,ID_PATROUILLE,CAP,VITESSE_VEHICULE";

	private static final String REQUETE_INSERT_POSITION_CLASSIQUE = "ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, "+
			 						"MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,COMMUNE,CCH,"+
			 						"ALTITUDE,ID_PATROUILLE";

	/**
	 * Holds one of the two column lists above, fixed once by the constructor.
	 */
	private String requeteInsertionPosition;
	private boolean conversionCapDistance = false;

	public ServiceBD() 
	{
		// Reads the boolean key position.capdistance from the business service configuration; a
		// missing key yields false, so the classic column list is chosen.
		conversionCapDistance = BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("position.capdistance", false);

		if(conversionCapDistance)
		{
			requeteInsertionPosition = REQUETE_INSERT_POSITION_CAP_VITESSE;
		}
		else
		{
			requeteInsertionPosition = REQUETE_INSERT_POSITION_CLASSIQUE;
		}
	}

	/**
	 * Returns the configured extra event field names, or null when MyConfiguration.getInstance
	 * throws, since the exception is swallowed here. Every helper below calls this again, so all
	 * of them see the configuration as it is at that moment.
	 */
	public String[] getChampsSupplementaires()
	{
		MyConfiguration myConfig;

		try
		{
			myConfig = MyConfiguration.getInstance();
		}
		catch (Exception e)
		{
			myConfig = null;
		}

		if(myConfig!=null)
		{
			return myConfig.getChampsSupplementaires();
		}

		return null;
	}

	public String getChampsSupplementairesSelectionAdminExport()
	{
		String champsInsertionExportAdmin = "";

		// Nothing is appended when there are no extra fields, so the result is an empty string
		// that can be concatenated safely.
		if(aDesChampsSupplementaires())
		{
			for(String champ:getChampsSupplementaires())
			{
				// Each field becomes a quoted, semicolon-separated CSV cell with null shown as
				// empty; for fields {X} the result is  || ';' || '"' || COALESCE(a.X,'') || '"'.
				champsInsertionExportAdmin += " || ';' || " + "'\"' || COALESCE(a."+ champ + ",'') || '\"'";
			}
			return champsInsertionExportAdmin;
		}

		return champsInsertionExportAdmin;
	}

	public boolean aDesChampsSupplementaires()
	{
		String[] champsSupplementaires = getChampsSupplementaires();
		// Both a null array (configuration unavailable) and an empty array count as having no
		// extra fields.
		if(champsSupplementaires != null && champsSupplementaires.length > 0)
		{
			return true;
		}

		return false;
	}

	public String getEnteteChampsEvenementsSupplementairesSelection()
	{
		String enteteChampsSupplementaires = "";

		if(aDesChampsSupplementaires())
		{
			for(String champ:getChampsSupplementaires())
			{
				// Prefixes each field with the evenement alias a, e.g. fields {f1,f2} give
				// ",a.f1,a.f2", which goes right after a.photos in the select list.
				enteteChampsSupplementaires += ",a."+ champ;
			}
			return enteteChampsSupplementaires;
		}

		return enteteChampsSupplementaires;
	}

	public String getEnteteChampsEvenementsSupplementairesInsertion()
	{
		String enteteChampsSupplementaires = "";

		if(aDesChampsSupplementaires())
		{
			for(String champ:getChampsSupplementaires())
			{
				// Same field order as the selection and value builders, so the insert column list
				// and the value list stay aligned, e.g. ",f1,f2".
				enteteChampsSupplementaires += "," + champ;
			}
			return enteteChampsSupplementaires;
		}

		return enteteChampsSupplementaires;
	}

	public String getValeursChampsEvenementsSupplementairesInsertion(Evenement evenement)
	{
		String enteteChampsSupplementaires = "";

		if(aDesChampsSupplementaires())
		{
			for(String champ:getChampsSupplementaires())
			{
				// Appends each value in the field order used by
				// getEnteteChampsEvenementsSupplementairesInsertion, so column i always receives
				// value i; the value is read from the event by field name and converted by
				// formatStringBase.
				enteteChampsSupplementaires += "," + formatStringBase(evenement.getString(champ));
			}
			return enteteChampsSupplementaires;
		}

		return enteteChampsSupplementaires;
	}

	public String getEnteteRequeteEvenement(MyConfiguration myConfig)
	{
		// The date format comes from the configuration key /prism/base/format_date and is used for
		// every to_char in the select list.
		return getEnteteRequeteEvenement(myConfig.getStringParameter("/prism/base/format_date"));
	}

	public String getEnteteRequeteEvenement(String formatDate)
	{
		// Column order matters to whoever reads the result: the date columns INP, MST, STA, STO
		// and VALOPEDATE come back as text in formatDate, the extra fields follow a.photos, and
		// c.mse is always last. formatDate is inserted as is between quotes, so it must not
		// contain a single quote.
		String requete = "select c.sna, a.K_EVENTID, a.DOB, a.SNM, a.ERF, a.FOREVENT, to_char(a.INP, '"+formatDate+"') as inp, to_char(a.MST, '"+formatDate+"') as mst, a.PHR, to_char(a.STA, '"+formatDate+"') as sta, to_char(a.STO, '"+formatDate+"') as sto, a.SUR, a.VNM, a.DATEXL01, a.DATEXL02, a.DATEXL03, a.DATEXL04, a.DATEXL05, a.DATEXL09, a.DATEXL11, a.DATEXL12, a.DATEXLTV, a.DATEXLOL, a.DATEXLOL1, a.DATEXLOT, a.LNP, a.NLQ, a.QUE, a.ARI, a.CFI, a.FIN, a.ETAT, a.VALOPE, to_char(a.VALOPEDATE, '"+formatDate+"') as valopedate, a.evenementSerpe, a.mcig_id, a.source, a.positionnement, a.envoiauto, a.coordonnees , a.positionbretelle, a.mot, a.prdeb, a.prfin, a.distanceprdeb, a.distanceprfin, a.typeEvenement, a.sens, a.route, a.appel, a.donneesComplementaires, a.listeCoordonnees, a.cei, a.district, a.commune,a.commentaireinterne,a.photos" + getEnteteChampsEvenementsSupplementairesSelection() + ", c.mse";

		return requete;
	}

	public static RequeteurSQL getRequeteur(String chaineConnexion)
	{
		return new RequeteurSQL(chaineConnexion);
	}

	public static RequeteurSQL getRequeteur(String driverClassName,String driverName,String utilisateur,String motDePasse)
	{
		return new RequeteurSQL(driverClassName,driverName,utilisateur,motDePasse);
	}

	/**
	 * The connection style depends on /prism/base/mode: 0 uses the single URL key, and any other
	 * integer uses driver class, driver name, user and password. A non-numeric mode makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static RequeteurSQL getRequeteur(MyConfiguration myConfig)
	{
		RequeteurSQL req = null;

		if(Integer.parseInt(myConfig.getStringParameter("/prism/base/mode"))==0)
		{
			req = getRequeteur(myConfig.getStringParameter("/prism/base/url"));
		}
		else
		{
			req = getRequeteur(myConfig.getStringParameter("/prism/base/driverClassName"),myConfig.getStringParameter("/prism/base/driverName"),myConfig.getStringParameter("/prism/base/utilisateur"),myConfig.getStringParameter("/prism/base/mot_de_passe"));
		}

		return req;
	}

	/**
	 * A MyException from getInstance is rethrown unchanged. Any other exception is wrapped in a
	 * MyException titled as a configuration file problem, so callers only need to handle
	 * MyException.
	 */
	public MyConfiguration rechConfig() throws MyException
	{
		MyConfiguration myConfig = null;

		try
		{
			myConfig=MyConfiguration.getInstance();
		}
		catch (MyException e)
		{
			if(myConfig!=null)
			{
				myConfig.getLogs().error(e.getMessage(), e);
				myConfig.getLogs().error("Problème : "+e.getFTitre()+e.getMessage());
			}
			throw e;
		}
		catch(Exception e)
		{
			if(myConfig!=null)
			{
				myConfig.getLogs().error(e.getMessage(), e);
				myConfig.getLogs().error("Problème : "+e.getMessage());
			}
			throw new MyException(e.getMessage(),"Problème avec fichier de configuration");
		}

		return myConfig;
	}

	/**
    * Recherche les événements à envoyer vers DATEX2.
    * Envoi uniquement pour une zone de routière
    *
    * @param myConfig
    * 		: Référence à la configuration
    * @param mse
    * 		: Mse de la zone de routière
    * @param chargerPhotos
    *
    * @return
    * 		: Vecteur des évenements.
    */
	public Vector<Evenement> rechEvenementsASynchroniserDatex2(MyConfiguration myConfig,String mse,boolean chargerPhotos) throws MyException
	{
		// Returns null instead of running a query when GLS.estVide reports mse as empty; callers
		// must handle a null vector.
		if(GLS.estVide(mse))
		{
			return null;
		}

		// Selects the event ids queued in datex2.synchro_evenement for the lower-cased zone;
		// doubling quotes turns O'x into 'o''x'.
		String sousRequete = "(select k_eventid from datex2.synchro_evenement where zone_routiere = '"+mse.toLowerCase().replace("'", "''")+"' "+
							 "order by inp asc)";

		String requete = getEnteteRequeteEvenement(myConfig) + " from evenement a, situation b, utilisateur c "+
							 " where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur "+
							 " and a.k_eventid in " + sousRequete;

		// The chargerPhotos argument is not forwarded; photos are always requested as false for
		// this search.
		return rechEvenements(myConfig, requete, false);
	}

	/**
    * Recherche les événements actifs pour le secteur mse.
    *
    * @param myConfig
    * 		: Référence à la configuration
    * @param mse
    * 		: Mse de la zone de routière
    *
    * @return
    * 		: Vecteur des évenements.
    */
	public Vector<Evenement> rechEvenementsActifsSecteur(MyConfiguration myConfig,String mse,boolean chargerPhotos) throws MyException
	{
		// Only active events (etat = 1) of the sector whose lower-cased mse matches; a null mse
		// throws NullPointerException on toLowerCase before any query is built.
		String requete = getEnteteRequeteEvenement(myConfig) + " from evenement a, situation b, utilisateur c "+
							 " where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur and lower(c.mse) = '"+mse.toLowerCase().replace("'", "''")+"' "+
							 "and a.etat = "+1;

		return rechEvenements(myConfig, requete, chargerPhotos);
	}

	public Vector<Evenement> rechEvenementsActifsSecteur(MyConfiguration myConfig,boolean chargerPhotos) throws MyException
	{
		// Same query as the overload above with the sector fixed to cg38.
		String requete = getEnteteRequeteEvenement(myConfig) + " from evenement a, situation b, utilisateur c "+
							 " where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur and lower(c.mse) = 'cg38' "+
							 "and a.etat = "+1;

		return rechEvenements(myConfig, requete, chargerPhotos);
	}

	/**
    * Événements actifs simplifiés pour le secteur "cg38".
    *
    * @param myConfig
    * 		: Référence à la configuration
    *
    * @return
    * 		: null (la requête construite n'est pas exécutée).
    */
	public Vector<EvenementSimplifie> rechEvenementsSimplifiesActifsSecteur(MyConfiguration myConfig) throws MyException
	{
		return rechEvenementsSimplifiesActifsSecteur(myConfig,-1,"cg38",null,null);
	}

	/**
    * Construit la requête des événements actifs simplifiés pour le secteur,
    * filtrée éventuellement par délégation et centre, et limitée à nbEvenements si différent de -1.
    *
    * @param myConfig
    * 		: Référence à la configuration
    *
    * @return
    * 		: null (la requête construite n'est pas exécutée).
    */
	public Vector<EvenementSimplifie> rechEvenementsSimplifiesActifsSecteur(MyConfiguration myConfig,int nbEvenements, String mse, String delegation, String centre) throws MyException
	{
		String requete = "",clauseDelegation,clauseCentre;
		// String.valueOf turns a null mse into the text null rather than throwing, and quotes are
		// doubled before the value is spliced in.
		String mseRequete = String.valueOf(mse).replace("'", "''");

		// An empty delegation or the value aucune means no delegation filter; otherwise events are
		// restricted to that district.
		if(!GLS.estVide(delegation) && !GLS.egal("aucune", delegation))
		{
			clauseDelegation = " and a.district ='"+delegation.replace("'", "''")+"' ";
		}
		else
		{
			clauseDelegation = "";
		}

		// An empty centre or the value aucun means no centre filter; otherwise events are
		// restricted to that cei.
		if(!GLS.estVide(centre) && !GLS.egal("aucun", centre))
		{
			clauseCentre = " and a.cei ='"+centre.replace("'", "''")+"' ";
		}
		else
		{
			clauseCentre = "";
        }

        // -1 means no limit. Any other value adds LIMIT n and also sorts first by mst, so the n
        // most relevant by date are kept; e.g. 20 gives LIMIT 20.
        if(nbEvenements != -1)
		{
			// Each event is joined to its nature and description labels for the same zone and to
			// its attribut_evenement row whose champ is etat, exposed as traite. An event lacking
			// any of these rows is dropped by the inner joins. listeCoordonnees is reprojected
			// with transform to 4326.
			requete = "select a.mst,a.snm,a.erf, c.sna, c.nom, c.delegation, a.K_EVENTID, a.DOB,  a.PHR, "+
					   "to_char(a.STA, '"+myConfig.getStringParameter("/prism/base/format_date")+"') as sta, "+
					   "to_char(a.STO, '"+myConfig.getStringParameter("/prism/base/format_date")+"') as sto, a.SUR, "+
					   "a.QUE, a.FIN, a.ETAT, a.coordonnees , a.prdeb, a.prfin, a.distanceprdeb, a.distanceprfin,  "+
					   "a.sens, a.route, transform(a.listeCoordonnees, 4326) as listeCoordonnees,  a.commune" + ", c.mse, np.libelle as nature_libelle, dnp.libelle as description_nature_libelle, a.lu,att.valeur as traite "+
					   " from evenement a, situation b, utilisateur c, nature_perso np, description_nature_perso dnp, attribut_evenement att "+
					   " where a.snm = b.snm "+
					   "and b.id_utilisateur = c.id_utilisateur "+
					   "and lower(c.mse) = '"+mseRequete+"' "+
					   "and a.etat = "+ 1+" "+
					   "AND a.DOB = np.code AND dnp.code = a.PHR AND np.zone_routiere = c.mse and dnp.zone_routiere = np.zone_routiere and att.k_eventid = a.k_eventid and att.champ = 'etat' "+clauseDelegation+clauseCentre + " ORDER by a.mst, a.lu, a.nature "
					   + "LIMIT " + nbEvenements;
		}
		else
		{
			// Unlimited variant; it is sorted only by a.lu and a.nature and also returns c.sna.
			requete = "select c.sna,a.snm,a.erf, c.nom, c.delegation, a.K_EVENTID, a.DOB,  a.PHR, "+
					  "to_char(a.STA, '"+myConfig.getStringParameter("/prism/base/format_date")+"') as sta, "+
					  "to_char(a.STO, '"+myConfig.getStringParameter("/prism/base/format_date")+"') as sto, a.SUR, "+
					  "a.QUE, a.FIN, a.ETAT, a.coordonnees , a.prdeb, a.prfin, a.distanceprdeb, a.distanceprfin,  "+
					  "a.sens, a.route, transform(a.listeCoordonnees, 4326) as listeCoordonnees,  a.commune" + ", c.mse, np.libelle as nature_libelle, dnp.libelle as description_nature_libelle, a.lu,att.valeur as traite "+
					  " from evenement a, situation b, utilisateur c, nature_perso np, description_nature_perso dnp, attribut_evenement att "+
					  " where a.snm = b.snm "+
					  "and b.id_utilisateur = c.id_utilisateur "+
					  "and lower(c.mse) = '"+mseRequete+"' "+
					  "and a.etat = "+ 1+clauseDelegation+clauseCentre+" "+
					  "AND a.DOB = np.code AND dnp.code = a.PHR AND np.zone_routiere = c.mse and dnp.zone_routiere = np.zone_routiere and att.k_eventid = a.k_eventid and att.champ = 'etat' "+
					  " ORDER by a.lu, a.nature" ;
		}

		return null;
	}

	/**
    * Construit la requête des événements actifs du secteur de l'utilisateur
    * qui ne sont pas terminés (FIN différent de Y ou nul), ou terminés mais non validés.
    *
    * @param myConfig
    * 		: Référence à la configuration
    * @param utilisateur
    * 		: objet utilisateur.
    *
    * @return
    * 		: Requête SQL.
    */
	public String getRequeteEvenementsActifesNonTerminesSecteur(MyConfiguration myConfig,Utilisateur utilisateur)
	{
		String clauseTypeEvenement = "";
		// The three clauses are built in this order and joined with AND after the base join;
		// clauseTypeEvenement stays empty, so no type filter is applied here.
		String clauseSynchroMse = getClauseSynchroMse(myConfig, utilisateur);
		String clauseSynchroDob = getClauseSynchroDob();
		String clauseSynchroAnomalieDelegation = getClauseSynchroAnomalieDelegation(utilisateur);

		// An event is kept if its end flag FIN is not Y (or is null), or if FIN is Y but valope is
		// not 1. Under SQL three-valued logic, an ended event with a null valope fails both
		// branches and is excluded.
		String requete = getEnteteRequeteEvenement(myConfig) + " from evenement a, situation b, utilisateur c "+
							 " where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur "+
							 clauseSynchroMse+
							 clauseTypeEvenement+
							 clauseSynchroDob+
							 clauseSynchroAnomalieDelegation+
							 " and a.etat = "+1+
							 " and ((a.FIN <> '"+'Y'+"' or a.FIN is null)"+
							 " or (a.valope <> "+1+" and a.FIN = '"+'Y'+"'))";

		return requete;
	}

	/**
    * Construit la requête des événements actifs du secteur de l'utilisateur.
    *
    * @param myConfig
    * 		: Référence à la configuration
    * @param utilisateur
    * 		: objet utilisateur.
    *
    * @return
    * 		: Requête SQL.
    */
	public String getRequeteEvenementsActifsSecteur(MyConfiguration myConfig,Utilisateur utilisateur)
	{
		String clauseTypeEvenement = "";
		String clauseSynchroMse = getClauseSynchroMse(myConfig, utilisateur);
		String clauseSynchroDob = getClauseSynchroDob();
		String clauseSynchroAnomalieDelegation = getClauseSynchroAnomalieDelegation(utilisateur);

		// Same clauses as the non-ended query without the FIN/valope condition, so every active
		// event of the user's mse and delegation except DOB POS is returned.
		String requete = getEnteteRequeteEvenement(myConfig) + " from evenement a, situation b, utilisateur c "+
							 " where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur "+
							 clauseSynchroMse+
							 clauseTypeEvenement+
							 clauseSynchroDob+
							 clauseSynchroAnomalieDelegation+
							 " and a.etat = "+1;

		return requete;
	}

	/**
    * Recherche les événements actifs du secteur de l'utilisateur
    * qui ne sont pas terminés, ou terminés mais non validés.
    *
    * @param myConfig
    * 		: Référence à la configuration
    * @param utilisateur
    * 		: objet utilisateur.
    *
    * @return
    * 		: Vecteur des évenements.
    */
	public Vector<Evenement> rechEvenementsActifsNonTerminesSecteur(MyConfiguration myConfig,Utilisateur utilisateur,boolean chargerPhotos) throws MyException
	{
		// Builds the query with getRequeteEvenementsActifesNonTerminesSecteur and passes the photo
		// flag on to rechEvenements unchanged.
		String requete = getRequeteEvenementsActifesNonTerminesSecteur(myConfig, utilisateur);

		return rechEvenements(myConfig, requete, chargerPhotos);
	}

	/**
    * On regarde quels type d'événement l'utilisateur peux voir.
    * Un utilisateur de type 1 ne voit que le type 1,
    * sinon il voit le type 1 et son propre type.
    *
    * @param utilisateur
    * 		: Utilisateur
    *
    * @return
    * 		: Clause "and a.typeEvenement"+ 1,...
    */
	private String getClauseTypeUtilisateur(Utilisateur utilisateur)
	{
		String clauseTypeUtilisateur = "";

		int typeUtilisateur = utilisateur.getTypeUtilisateur();

		// Type 1 users see only type 1 events; any other type sees type 1 plus its own, e.g. type
		// 3 gives " and a.typeEvenement IN( 1, 3 ) ".
		if(typeUtilisateur==1)
		{
			clauseTypeUtilisateur = " and a.typeEvenement = 1 ";
		}
		else
		{
			clauseTypeUtilisateur = " and a.typeEvenement IN( 1, "+ typeUtilisateur +" ) ";
		}

		return clauseTypeUtilisateur;
	}

	/**
    * Pour verifier si besoin authentification ou pas.
    * @param utilisateur
    * 		: objet utilisateur.
    *
    * @return
    * 		: vrai si l'utilisateur a un mot de passe non vide.
    */
	public boolean utilisateurAAuthentifier(Utilisateur utilisateur) {
		// A null user, a null password and an empty password all give false; a password made only
		// of spaces still gives true.
		if(utilisateur!=null && utilisateur.getPassword()!=null && !utilisateur.getPassword().equals(""))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
    * Clause pour la synchro avec le smartphone.
    *
    * @return
    * 		: Clause AND DOB <> 'POS'
    */
	private String getClauseSynchroDob()
	{
		// The DOB column is not prefixed with an alias, so this clause relies on DOB existing in
		// only one of the joined tables.
		String clauseSynchroDob = " AND DOB <> 'POS' ";

		return clauseSynchroDob;
	}

	/**
    * Clause restreignant les événements à la délégation de l'utilisateur, s'il en a une.
    *
    * @param utilisateur
    * 		: objet utilisateur.
    *
    * @return
    * 		: Clause AND c.delegation... ou chaîne vide.
    */
	public String getClauseSynchroAnomalieDelegation(Utilisateur utilisateur)
	{
		String clauseSynchroDelegation;

		// Users without a delegation get no restriction and see every delegation of their mse;
		// otherwise the value is quoted by SQL.getStringSQL.
		if(utilisateur.aDelegation())
		{
			clauseSynchroDelegation = " AND c.delegation = "+SQL.getStringSQL(utilisateur.getDelegation())+" ";
		}
		else
		{
			clauseSynchroDelegation = "";
		}

		return clauseSynchroDelegation;
	}

	/**
    * Clause sur les circuits de la délégation pour un utilisateur hors siège ayant une délégation,
    * sinon exclusion des événements de nature anomalie.
    *
    * @param utilisateur
    * 		: objet utilisateur.
    *
    * @return
    * 		: Clause sur la délégation ou la nature.
    */
	private String getClauseSynchroPatrouilleDelegation(Utilisateur utilisateur)
	{
		String clauseSynchroDelegation;

		// The circuit-based clause is chosen only for a non-siege user who has a delegation; siege
		// users and users without a delegation get the anomalie exclusion instead.
		if(!utilisateur.estUtilisateurSiege() && utilisateur.aDelegation())
		{
			clauseSynchroDelegation = " id_circuit exists " +
									  "select circuit.id from circuit where circuit.delegation = "+
									  SQL.getStringSQL(utilisateur.getDelegation())+"))";
		}
		else
		{
			clauseSynchroDelegation = " AND (a.nature <> " + SQL.getStringSQL("anomalie") + ") ";
		}

		return clauseSynchroDelegation;
	}

	/**
    * Clause pour la synchro avec le smartphone (Recherche la mse par rapport aux utilisateurs).
    *
    * @param myConfig
    * 		: Référence à la configuration
    * @param utilisateur
    * 		: objet utilisateur.
    *
    * @return
    * 		: Clause and mse...
    */
	private String getClauseSynchroMse(MyConfiguration myConfig,Utilisateur utilisateur)
	{
		String clauseMseSynchro = "";
		// Matches c.mse exactly and case-sensitively, unlike the lower(c.mse) comparisons used by
		// the sector searches; a null mse becomes the literal text null.
		clauseMseSynchro = " and c.mse = '"+String.valueOf(utilisateur.getMse()).replace("'", "''")+"'";

		return clauseMseSynchro;
	}

	/**
    * Ajout du srid à un champ lié à la géométrie.
    *
    * @param champ
    * 		: nom du champ géométrique
    *
    * @return
    * 		: "SETSRID" (champ, srid)
    */
	public String getChampAvecSrid(String champ)
	{
		// The SRID is the EPSG code returned by MetierPrismAndroid.getEpsg; for champ geom and
		// code e the result is " setsrid(geom,e) ".
		return " setsrid(".concat(champ).concat("," + MetierPrismAndroid.getEpsg() + ") ");
	}

	/**
    * Recherche les événements actifs du secteur de l'utilisateur modifiés
    * depuis sa date de synchronisation moins 10 minutes.
    *
    * @param myConfig
    * 		: Référence à la configuration
    *
    * @return
    * 		: Vecteur des évenements.
    */
	public Vector<Evenement> rechEvenementsPourSynchro(MyConfiguration myConfig,Utilisateur utilisateur,boolean chargerPhotos) throws MyException
	{
		// Uses a 10-minute margin so events changed shortly before the last sync are sent again.
		return rechEvenementsPourSynchro(myConfig,utilisateur,chargerPhotos,10);
	}

	/**
    * Recherche les événements actifs du secteur de l'utilisateur modifiés
    * depuis sa date de synchronisation moins tempsAEnlever minutes.
    *
    * @param myConfig
    * 		: Référence à la configuration
    *
    * @return
    * 		: Vecteur des évenements.
    */
	public Vector<Evenement> rechEvenementsPourSynchro(MyConfiguration myConfig,Utilisateur utilisateur,boolean chargerPhotos,int tempsAEnlever) throws MyException
	{
		String myNewDate = "";
		String clauseMseSynchro = "";
		String clauseTypeEvenement = "";
		String clauseSynchroDob = "";
		String clauseSynchroAnomalieDelegation = "";

		// date de synchronisation moins tempsAEnlever minutes
		myNewDate = enlevexMn(utilisateur.getSynchroDate(),tempsAEnlever);

		// The delegation clause is also applied, so a user with a delegation only receives events
		// of that delegation.
		clauseMseSynchro = getClauseSynchroMse(myConfig, utilisateur);
		clauseTypeEvenement = getClauseTypeUtilisateur(utilisateur);
		clauseSynchroAnomalieDelegation = getClauseSynchroAnomalieDelegation(utilisateur);

		// The cutoff text is parsed with YYYYMMDDHH24MISS, the SQL equivalent of the
		// yyyyMMddHHmmss pattern produced by enlevexMn. If enlevexMn returned the sync date
		// unchanged, that date must already be in this form or to_timestamp fails in the database.
		String requete = getEnteteRequeteEvenement(myConfig) + " from (evenement a inner join situation b on a.snm = b.snm) inner join utilisateur c on b.id_utilisateur = c.id_utilisateur "+
							 " where "+
							 " a.etat = "+1+
							 clauseMseSynchro+
							 " and mst >= to_timestamp('"+String.valueOf(myNewDate).replace("'", "''")+"','"+"YYYYMMDDHH24MISS"+"') "+
							 clauseTypeEvenement+
							 clauseSynchroDob+
							 clauseSynchroAnomalieDelegation;

		return rechEvenements(myConfig, requete, chargerPhotos);
	}

	/**
    * Retire _x minutes à une date.
    * @param _date
    * 		: date a modifier.
    * @param _x
    * 		: Nb de minutes
    * @return
    * 		: date au format yyyyMMddHHmmss, ou _date si elle n'a pu être traitée.
    */
	public String enlevexMn(String _date,int _x)
	{
		DateFormat dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmmss");
		GLS.getDate();

		// Parsing is delegated to GLSDate.toDateDatex; a null result means the input could not be
		// read, and the input is then returned untouched.
		Calendar cal = GLSDate.toDateDatex(_date);

		if(cal==null)
		{
			return _date;
		}

		try
	    {
	      // Calendar.add rolls over field boundaries, e.g. a time of 00:05 minus 10 minutes
	      // becomes 23:55 of the previous day.
	      cal.add(Calendar.MINUTE, -1*_x);
	    }
	    catch (Exception exc)
	    {
	      System.out.println("Erreur mise a jour date");
	      return _date;
	    }

	    // Output always has 14 digits with a 24-hour clock and no separators, whatever format the
	    // input had.
	    return dateformatcomplete.format(cal.getTime());
	}

	/**
    * Trouver les entiers.
    * @param c
    * 		: caractère.
    * @return
    * 		: vrai si le caractere est un chiffre sinon faux.
    */
	private boolean estNumerique(int c)
	{
		// indexOf takes the character code, so '5' (53) is found and any non-digit or negative
		// value gives -1, meaning false.
		if("0123456789".indexOf(c)>=0)
		{
			return true;
		}

		return false;
	}

	/**
    * On suppose que la date est deja de la forme "aaaa-mm-dd".
    * @param date
    * 		: date.
    * @return
    * 		: vrai si la date fait 10 caractères.
    */
	private boolean estDateValide(String date)
	{
		boolean dateValide = false;

		// Only the length is checked: any 10-character string passes, and null fails.
		if(date!=null && date.length()==10)
		{
			return true;
		}

		return dateValide;
	}
}
