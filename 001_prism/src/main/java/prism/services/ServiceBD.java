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
import gls.outils.ConstantesGLS;
import gls.outils.fichier.Fichier;
import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQLException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;
import prism.commun.Commentaire;
import prism.commun.DonneesVH;
import prism.commun.EvenementAdmin;
import prism.commun.Historique;
import prism.commun.ListeDestinataire;
import prism.commun.Patrouille;
import prism.commun.PositionGPS;
import prism.commun.ZoneRoutiere;
import prism.services.mail.ServiceBDMail;
import prism.services.vh.ServiceBDVH;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import prism.commun.CommentaireMCIG;
import prism.commun.MCIG;
import prism.services.beans.PatrouilleAdmin;
import java.util.Iterator;
import prism.services.android.MetierConversionAndroidFactory;
import java.util.Date;
import org.postgis.Point;
import prism.commun.DonneesSaleuse;
import prism.services.android.DonneesPrism;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.sql.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import prism.commun.Extension;
import prism.commun.UnPoint;
import com.normetec.prismandroid.MetierCommun;
import prism.commun.InfoCirculationRoute;
import prism.commun.SensRoute;
import prism.commun.Situation;
import java.util.GregorianCalendar;
import java.util.Locale;
import prism.commun.Nature;
import org.postgis.LineString;
import org.postgis.PGbox2d;
import org.postgis.PGgeometry;
import prism.commun.FormatMail;
import gls.outils.Nombre;
import prism.commun.Action_defaut;
import prism.commun.CategorieNature;
import prism.commun.ChampFormatMail;
import prism.commun.DescriptionNature;
import prism.commun.Droit_defaut;
import prism.commun.Parametre;
import gls.outils.Tableau;
import gls.outils.TypeTBody;
import prism.commun.DescriptionAction;
import prism.commun.TypeAction;
import java.util.TreeMap;
import prism.commun.Centre;
import prism.commun.Delegation;
import prism.services.beans.LienZoneExterne;
import prism.services.beans.Profil;
import prism.services.beans.UtilisateurAdmin;
import prism.services.exception.ExceptionContrainteUnique;
import prism.commun.Action;
import prism.commun.Circuit;
import com.normetec.prismandroid.model.PointPassage;
import gls.geometry.Geometry;
import prism.commun.Troncon;
import prism.commun.ZoneSensible;
import java.util.Map;
import prism.commun.Zone;
import prism.commun.donnees.metier.MetiersCommun;
import prism.services.beans.BulletinInformationG;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashMap;
import prism.commun.AttributsEvenement;
import prism.commun.ModuleMetier;
import prism.commun.Onglet;
import prism.commun.Composant;
import prism.services.beans.DroitAction;
import prism.commun.RapportAgent;
import prism.commun.RapportModuleMetier;
import prism.commun.RapportTournee;
import prism.commun.publication.rapport.ChampRapport;
import prism.commun.publication.rapport.EventReportInterface;
import java.text.ParseException;
import prism.commun.Route;
import prism.commun.fichier.ConstantesChampsNature;

@SuppressWarnings("static-access")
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

	public String getZonesVHXMLPourPublication(MyConfiguration myConfig) throws Exception {
		return null;
	}	
	public static String getCheminImage(String snm, String erf) throws Exception {
		MyConfiguration myConfig = MyConfiguration.getInstance();
		String cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
		return getCheminImage(cheminImages, snm, erf);
	}
	public static String getCheminImage(String racine, Evenement evenement) throws Exception {
	    // verification de l'existence des paramettres
		if(evenement != null)
			return getCheminImage(racine, evenement.getSnm(), evenement.getErf());	    
		throw new Exception("ERREUR L'EVENEMENT ERST NUL");
	}
	
	public static String getCheminImage(String racine, String snm, String erf) throws Exception {
	    // verification de l'existence des paramettres
		if(GLS.estVide(racine) || GLS.estVide(snm) || GLS.estVide(erf))
			throw new Exception("ERREUR LE CHEMIN EST VIDE #" + racine + " # " + snm + " # " + erf);
	    String base = GLS.getFichier().completerChemin(racine);
	    String res = base.concat(snm).concat("/").concat(erf).concat("/");
	    if (!estDansDossier(base, new File(res)))
	    	throw new Exception("ERREUR LE CHEMIN EST INVALIDE #" + racine + " # " + snm + " # " + erf);
		return res;
	}	
	
	private static boolean estDansDossier(String dossier, File fichier) throws IOException {
		String base = new File(dossier).getCanonicalPath();
		String cible = fichier.getCanonicalPath();
		return cible.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	public static String getCheminImageEvenement(Evenement evenement) {
		String cheminImagesEvenement = "";
		MyConfiguration myConfig;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
			myConfig = null;
			return cheminImagesEvenement;
		}
		String cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
		try {
			cheminImagesEvenement = getCheminImage(cheminImages, evenement);
		} catch (Exception e) {} 
		return cheminImagesEvenement;
	}
	
	public static String getCheminImageEvenement(String snm, String erf) {
		String cheminImagesEvenement = "";
		MyConfiguration myConfig;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
			myConfig = null;
			return cheminImagesEvenement;
		}
		String cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
		try {
			cheminImagesEvenement = getCheminImage(cheminImages, snm, erf);
		} catch (Exception e) {}
		return cheminImagesEvenement;
	}	
	
	public void ecritureImages(MyConfiguration myConfig, prism.commun.Evenement evt) throws Exception {
		Vector<byte[]> img = (Vector<byte[]>)evt.getValeur("photos");
		Vector<String> imgNoms = (Vector<String>) evt.getValeur("noms_photos");
		String nom;
		String nomImage;
		int i;
		String cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
	    String cheminImagesEvenement;
		try {
			cheminImagesEvenement = getCheminImage(cheminImages, evt);
		} catch (Exception e) {
			cheminImagesEvenement = null;
		}
		// Si le dossier n'existe pas, le créé
	    Fichier.verifierDossier(cheminImagesEvenement);
	    
		myConfig.getLogs().debug("Ecriture des images associées " + evt.getSnm() +  " - " + evt.getErf());
		myConfig.getLogs().debug ("Chemins images associées " + cheminImages + " - " + cheminImagesEvenement);
		if (!GLS.estVide(img)) {
			try{				
				for(i=0;i<img.size();i++){
					byte[] bPhoto = img.get(i);	
					nomImage = null;
					// On utilise le nom fourni pour l'image s'il existe
					if (imgNoms != null && imgNoms.size() > i)
						nomImage = imgNoms.get(i);
					// sinon l'image est nommee par son rang
					else
						nomImage = String.valueOf(i);
										
					nom = cheminImagesEvenement.concat(nomImage).concat(".jpg");
					if (!estDansDossier(cheminImagesEvenement, new File(nom))) {
						myConfig.getLogs().debug("ERREUR NOM D'IMAGE INVALIDE # " + nomImage);
						continue;
					}
					InputStream in = new ByteArrayInputStream(bPhoto);
					BufferedImage bImageFromConvert = ImageIO.read(in);
					ImageIO.write(bImageFromConvert, "jpg", new File(nom));
				}
			}catch(Exception e){
				myConfig.getLogs().debug("ERREUR DANS L'ECRITURE DES IMAGES # ", e);
			}		
		} else {
			myConfig.getLogs().debug("Aucune image é ecrire ");
		}
	}	
	public Vector<ZoneRoutiere> getListeZonesRoutieres(MyConfiguration myConfig) throws MyException {
		Vector<ZoneRoutiere> listeZonesRoutieres = null;
		ZoneRoutiere zone;
		String requete = "select * from zoneroutiere where type <> -1";
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()){
				listeZonesRoutieres = new Vector<ZoneRoutiere>();
				do {
					zone = new ZoneRoutiere();
					zone.setNom(data.getString("mse"));
					zone.setLibelle(data.getString("description"));
					zone.setType(data.getInt("type"));
					listeZonesRoutieres.add(zone);
				} while (data.next());
			} else
				listeZonesRoutieres = null;
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} 		
    	return listeZonesRoutieres; 
	}
	
	public Vector<String> getZonesRoutieres(MyConfiguration myConfig) throws MyException {
		Vector<String> listeZonesRoutieres = null;
		String requete = "select mse from zoneroutiere";
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()){
				listeZonesRoutieres = new Vector<String>();
				do {
					listeZonesRoutieres.add(data.getString("mse"));
				} while (data.next());
			} else
				listeZonesRoutieres = null;
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} 		
    	return listeZonesRoutieres; 
	}	
	/**
	 * Retourne une clause SQL limitant a la journee de la date passee en paramettre.
	 * @param date
	 * @return clause SQL
	 */
	public String getClauseDateAdmin(String date){
		String clauseDate="";
		if(date==null || date.equals("") || !estDateValide(date.trim()))
			return clauseDate;
		clauseDate = " AND a.date_heure_com >= to_date('" + date+  "','dd/mm/yyyy hh24:mi:ss') " +
				"AND a.date_heure_com <= to_date('" + date + " 23:59:59+01','dd/mm/yyyy hh24:mi:ss')";
		return clauseDate;
	}
	
	public String getClauseIntervalDate(String dateDebut, String dateFin){
		String clauseDate = "";
		if ((dateDebut != null || dateFin != null) && (!dateDebut.equals("") || !dateFin.equals(""))
				&& (estDateValide(dateDebut.trim()) || estDateValide(dateFin.trim())))
			clauseDate = "AND a.date_heure_com >= to_date('" + dateDebut+  "','dd/mm/yyyy hh24:mi:ss') " +
										  "and a.date_heure_com <= to_date('" + dateFin + " 23:59:59+01','dd/mm/yyyy hh24:mi:ss')";		
		return clauseDate;
	}
	
	/**
	 * Retourne une date sous le format XXXX-XX-XX (année-mois-jour)
	 * @param date Date au format JJ/MM/AAAA
	 * @return
	 */
	public String getDateAuFormatBDD(String date){
		String separateur = "-";
	    String annee = date.substring(6);
	    String mois = date.substring(3,5);
	    String jour = date.substring(0,2);
	    return annee + separateur + mois + separateur + jour;
	}
	
	/**
	 * Recupere la clause sna sur l'utilisateur, vide si sna ou mse est vide ou si sna commence par "#".
	 * @param utilisateur
	 * @return Clause pour la requette
	 */
	public String getClauseSnaAdmin(Utilisateur utilisateur){
		String clauseSna = "";
		if(utilisateur != null){
			String sna = utilisateur.getSna();
			String mse = utilisateur.getMse();
			if(!ConstantesGLS.estVide(sna) && !ConstantesGLS.estVide(mse) && !sna.equals("") && !sna.startsWith("#"))
				clauseSna = " c.id_utilisateur = " + utilisateur.getId() + " ";
		}
		return clauseSna;
	}
	
	public String getLibelleTypePoste(int typePoste) {
	    switch (typePoste) {
			case 1:
			    return "Poste Embarque";
			case 2:
			    return "Poste Fixe";
			default:
			    return "";
	    }
	}	
	
	public Historique ajoutHistoriques(MyConfiguration myConfig, Vector<Historique> listeHistoriques) {
		Historique historique = null;
		if (listeHistoriques != null && listeHistoriques.size() > 0) {
			myConfig.getLogs().debug("#--> Nombre d'historiques " + listeHistoriques.size());
			for (int i=0 ; i < listeHistoriques.size() ; i++) {
				historique = listeHistoriques.get(i);
				historique = this.ajoutHistorique(myConfig, historique);
			}
		} else
			myConfig.getLogs().debug("#--> Aucun historique é envoyer");
		return historique;
	}
	
	public Historique ajoutHistorique(MyConfiguration myConfig, Historique historique) {
		if (historique == null) return null;
		myConfig.getLogs().debug("!--> Ajout d'un historique");
		try{myConfig.getLogs().debug("!--> Historique " + historique.toString());}catch(Exception e){}
		
		Commentaire commentaire = null;
		Patrouille patrouille = null;
		Evenement evenement = null;
		PositionGPS positionGPS = null;
		String mainCourante = null;		
		Utilisateur utilisateur = historique.getUtilisateur();
		
        if (utilisateur == null){
        	myConfig.getLogs().error("#--> ERREUR UTILISATEUR NULL HISTORIQUE SUPPRIME");
        	return null;
        }
        
		try {
		    utilisateur = this.rechUtilisateur(myConfig, historique.getUtilisateur());
		} catch (MyException e) {
			myConfig.getLogs().debug("#--> ERREUR UTILISATEUR INCONNU HISTORIQUE SUPPRIME");
		    return null;
		}
		if (utilisateur == null) {
			myConfig.getLogs().debug("#--> ERREUR UTILISATEUR INCONNU HISTORIQUE SUPPRIME");
			return null;
		}
		
		historique.setUtilisateur(utilisateur);
		if (historique.aUneMainCourante())
			mainCourante = historique.getMcigId();
		else {
			try {
				mainCourante = this.prisePoste(myConfig, historique);
			} catch (Exception e) {
				myConfig.getLogs().error("#--> ERREUR PRISE SERVICE : " + utilisateur.getSna(), e);
				return null;
			}
			historique.setMcigId(mainCourante);
		}
		
		// On envoie chaque commentaire non encore envoyé-------------------------------------------
		for(int i = 0 ; i<  historique.getCommentairesNonEnvoyes().size() ; i++) {
			commentaire = (Commentaire)historique.getCommentairesNonEnvoyes().get(i);
			try {
			    this.envoieCommentaireMCI(myConfig, historique, commentaire);
			} catch (Exception e) {
				myConfig.getLogs().error("#--> ERREUR ENVOI COMMENTAIRE HISTORIQUE : " +
						                     utilisateur.getSna(), e);
			}
		}

		// On envoie chaque patrouille non envoyee----------------------------------------------------
		ServiceBDPrism metierPrism = new ServiceBDPrism();
		for(int i = 0 ; i< historique.getPatrouillesNonEnvoyees().size() ; i++) {
			patrouille = (Patrouille)historique.getPatrouillesNonEnvoyees().get(i);
			try {
				inactivationPositions(myConfig, patrouille);
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage() , e);
			}
			try {
				metierPrism.finPatrouilleEnCours(utilisateur, patrouille);
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage() , e);
			}
			patrouille.setMcigId(historique.getMcigId());
            try {
            	patrouille.setMcigId(historique.getMcigId());
        		try {
	            	if (!GLS.estVide(patrouille.getDebut()))
	            		metierPrism.debutPatrouille(utilisateur, patrouille);
	            } catch (Exception e) {
	    			myConfig.getLogs().error("#--> ERREUR ENVOI PATROUILLE : " +
	    					                     utilisateur.getSna(), e);
	            }
        		try {
	            	if (!GLS.estVide(patrouille.getFin()))
	            		metierPrism.finPatrouille(utilisateur, patrouille);
	            } catch (Exception e) {
	    			myConfig.getLogs().error("#--> ERREUR ENVOI PATROUILLE : " +
	    					                     utilisateur.getSna(), e);
	            }            	
            } catch (Exception e) {
    			myConfig.getLogs().error("#--> ERREUR ENVOI PATROUILLE : " +
    	                     utilisateur.getSna(), e);
            }
		}
        myConfig.getLogs().debug("+--> Patrouilles envoyées");

        // On envoie chaque évènement non encore enregistré------------------------------------------
		for(int i=0 ; i<historique.getEvenementsNonEnvoyes().size() ; i++) {
			try {
				evenement = (Evenement)historique.getEvenementsNonEnvoyes().get(i);
			} catch (Exception e) {
				myConfig.getLogs().error("#--> ERREUR CAST EVENEMENT HISTORIQUE : " + e.toString(), e);
				evenement = null;
			}
			if(evenement != null) {
				evenement.setSna(utilisateur.getSna().trim());
				evenement.setMse(utilisateur.getMse().trim());
				evenement.setMcig(mainCourante.trim());
				evenement.setValeur("id_utilisateur", utilisateur.getId());
				evenement.setTypeEvenement(utilisateur.getTypeUtilisateur());
				evenement.getCommentaire().setSnm(evenement.getSnm());
				evenement.getCommentaire().setErf(evenement.getErf());
				try {
					switch (evenement.getTypeEnvoie()) {
						case 0 :
					    case 1 :
					    	this.enregEvenement(myConfig, evenement, utilisateur);
					        break;
					    case 2 :
					    	this.terminerEvenement(myConfig, evenement, utilisateur);
					        break;
					    case 3 :
					    	this.supprimerEvenement(myConfig, evenement, utilisateur);
					        break;
					    case 4 :
					    	this.validEvenement(myConfig, evenement, utilisateur);
					    	break;
					    default : ;
					}
					try {
						this.envoieMailAuto(myConfig, utilisateur, evenement);
					} catch (Exception e) {
						myConfig.getLogs().error("ERREUR ENVOI MAIL HISTORIQUE" , e);
					}
					this.envoieCommentaireMCI(myConfig, historique, evenement.getCommentaire());						
		        } catch (Exception e) {
		        	myConfig.getLogs().error("#--> ERREUR INSERTION EVENEMENT " +
		        			                     evenement.getSna() + " -- " + evenement.getMcig() + " -- " + evenement.getTypeEnvoie() , e);
		        }
			}
		}
        myConfig.getLogs().debug("+--> Evenements envoyées");

        // On envoie chaque position GPS non enregistrée------------------------------------------
		for(int i=0 ; i<historique.getPositionsNonEnvoyees().size() ; i++) {			
			try {
				positionGPS = (PositionGPS)historique.getPositionsNonEnvoyees().get(i);
			} catch (Exception e) {
				myConfig.getLogs().debug("#--> ERREUR CAST POSITION HISTORIQUE : " + e.getMessage());
				positionGPS = null;
			}
			if(positionGPS != null) {
				positionGPS.setUtilisateur(utilisateur);
				positionGPS.setMcig(mainCourante);
			    try {
			    	this.envoiePosition(myConfig, positionGPS);
		        } catch (Exception e) {
		        	myConfig.getLogs().debug("#--> ERREUR ENVOI POSITION HISTORIQUE : " + utilisateur.getSna());
		        }
			}
		}
        myConfig.getLogs().debug("+--> Positions envoyées");

        // On envoie la vh si elle a été définie et n'a pas encore été envoyée------------------
		ServiceBDVH metiersVH;
		if (!GLS.estVide(historique.getVhNonEnvoyes())){
			myConfig.getLogs().debug("+--> Envoi de la VH");
			metiersVH = new ServiceBDVH();
			Vector<DonneesVH> vhNonEnvoyees = historique.getVhNonEnvoyes();
			for (DonneesVH donneesVH : vhNonEnvoyees) {
				if (donneesVH != null){
					donneesVH.setMcig(mainCourante.trim());
					if (donneesVH.getCommentaire() != null)
						try {
							this.envoieCommentaireMCI(myConfig, historique, donneesVH.getCommentaire());
						} catch (Exception e) {
						myConfig.getLogs().error("ERREUR COMM EVT VH" , e);
					}
				}
			}
			try {
				metiersVH.miseAJourTronconVH(myConfig, vhNonEnvoyees);
			} catch (Exception e) {
	        	myConfig.getLogs().error("#--> MISE A JOUR EVENEMENT VH ERREUR " , e);				
			}			
			myConfig.getLogs().debug("+--> VH MISE A JOUR");
		}
        
		if (historique.estTermine()) {
			myConfig.getLogs().debug("!--> Envoi de la fin de service");
			try {
				this.inactivationMcig(myConfig, historique);
	        } catch (Exception e) {
	        	myConfig.getLogs().error("#--> ERREUR ENVOI FIN DE SERVICE" , e);
	        }

			myConfig.getLogs().debug("!--> Desactivation de la derniere position");
			try {
				this.inactivationPositions(myConfig);
			} catch (Exception e) {
				myConfig.getLogs().debug("#--> ERREUR DESACTIVATION DERNIERE POSITION");
			}
		}
		myConfig.getLogs().debug("!--> Historique " + historique.getMcigId() + " traité");
		return historique; 
	}	
	
	public Vector<Commentaire> getHistoriqueSituationAdmin(MyConfiguration myConfig, String situation) throws MyException {
		Vector<Commentaire> commentaires = this.getHistoriqueSituation(myConfig, situation);
		if (!ConstantesGLS.estVide(commentaires)) {
			for (Commentaire commentaire : commentaires) {
				String com = commentaire.getCommentaire();
				com = com.replaceAll("§", " ");
				commentaire.setCommentaire(com);
			}
			return commentaires;
		} else
			return commentaires;
	}
	
	/**
	 * Envoie le bulletin d'information routiere a la liste de diffusion definie pour le type d'evenement
	 * @throws Exception
	 */
	public void envoieMailAuto(MyConfiguration myConfig, Utilisateur utilisateur, Evenement evenement) throws Exception {
		EvenementAdmin evenementAdmin = new EvenementAdmin(evenement);
		ServiceBDMail metierMail = new ServiceBDMail();
		ListeDestinataire listeDestinataire = metierMail.getListeDestinatairesDiffusionEvenement(utilisateur.getMse(), evenement.getPhr(), true); 
		if (listeDestinataire != null){
			EnvoiMessage envoi = new EnvoiMessage();
			envoi.envoieBulletinInformationRoutiere(utilisateur, listeDestinataire, evenementAdmin);
		}else{
			myConfig.getLogs().debug("aucune liste définie pour le type d'événement " + evenement.getPhr());
		}
	}	

	public Vector<Commentaire> getHistoriqueSituation(MyConfiguration myConfig, String situation) throws MyException {
		Vector<Commentaire> commentaires = new Vector<Commentaire>();
		
		if (situation != null) {
			String requete =  "select a.PHR_COM_MCIG ,sna, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, a.snm " +
					          "FROM mcig, commentaire_mcig a, utilisateur " +
			                  "where mcig.mcig_id = a.mcig_id AND utilisateur.id_utilisateur = mcig.id_utilisateur AND " +
			                  "a.snm = " + formatStringBase(situation) +
			                  "order by a.date_heure_com";
			myConfig.getLogs().debug("getHistoriqueSituation(), requete: " + requete);
			try {
				RequeteurSQL req = this.getRequeteur(myConfig);
				DataSet data = req.executeSelect(requete);
				Commentaire commentaire;
				if (data.first()) {
					do {
						if (!data.isNull("PHR_COM_MCIG")) {
							commentaire = new Commentaire();
							commentaire.setCommentaire(data.getString("PHR_COM_MCIG"));
							commentaire.setDate(data.getString("date_heure_com"));
							String sna = data.getString("sna");
							if (GLS.estVide(sna))
								commentaire.setSna("Inconnu");
							else
								commentaire.setSna(sna);
							commentaires.add(commentaire);
						}
					} while (data.next());
				}
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(),"Problème en base de donnée");
			} catch (DataSetException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(),"Problème en base de donnée");
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(),"Problème en base de donnée");
			} 		
		}
		return commentaires;
	}	
	

	/*
	 * Reads patrols and the comments written on them from the database for an administration view. It
	 * picks one of four SQL variants from the date inputs and one of two type values from the VH flag.
	 * Both methods follow the same path: choose a query text and an ordered list of string parameters,
	 * prepare it through the requeteur obtained from the configuration, bind the parameters by
	 * position, then map each row into beans. The first method returns flat patrol entries with
	 * ready-made display sentences; the second returns comments grouped into one MCIG per mcig_id. The
	 * configuration also supplies the logger that records every query chosen.
	 */
	/**
	 * Holds no fields, so each call builds its own query, parameter list and result collection and
	 * shares nothing with other calls.
	 */

	/**
	 * Lists patrols joined to their circuit and to the user behind their mcig, keeping circuits of
	 * type 1 when estVH is true and type 0 otherwise, ordered by start time, each with its start
	 * and end sentences already built for display.
	 */
	public Vector<PatrouilleAdmin> getPatrouillesPourMainCouranteCircuit(String idCircuit, String date, String dateFin, boolean periode,
			boolean estVH, MyConfiguration myConfig) {
		Vector<PatrouilleAdmin> uneListe = new Vector<PatrouilleAdmin>();
		String req = null;
		// Parameters in the exact order of the ? placeholders in the chosen query; all are bound
		// as strings and the SQL casts them, so this order and the query text must stay aligned.
		Vector<String> params = new Vector<String>();

		// Branch choice: periode with a date gives start and end bounds; no periode, a date and no
		// end date gives a start bound only; no periode, no date and an end date gives an end
		// bound only; anything else, for instance periode false with both dates filled or periode
		// true with no date, gets no date filter at all.
		if (periode && !GLS.estVide(date)) {
			// la date a été spécifiée pour une période allant jusqu'à DateFin
			if (estVH) {
				// A patrol is kept only when it starts at or after the start bound and ends at or
				// before the end bound, so a patrol straddling either bound is left out.
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=1 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur "
								+ " AND p.debut >= CAST(? AS timestamp) AND p.fin <= CAST(? AS timestamp)")
						.append("  ORDER BY p.debut").toString();
				params.add(date);
				// The time and offset are appended so the end bound covers the whole last day up
				// to its final second, which means dateFin is expected as a bare date.
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete 1 VH : ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=0 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur "
								+ " AND p.debut >= CAST(? AS timestamp) AND p.fin <= CAST(? AS timestamp)")
						.append("  ORDER BY p.debut").toString();
				params.add(date);
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete 1 : ").append(req).toString());
			}
		} else if (!periode && !GLS.estVide(date) && GLS.estVide(dateFin)) {
			// la date a été spécifiée sans dateFin
			if (estVH) {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=1 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur"
								+ " AND p.debut >= CAST(? AS timestamp)").append(" ORDER BY p.debut").toString();
				params.add(date);
				myConfig.getLogs().debug(new StringBuilder("requete 2 VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=0 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur "
								+ " AND p.debut >= CAST(? AS timestamp)").append(" ORDER BY p.debut").toString();
				params.add(date);
				myConfig.getLogs().debug(new StringBuilder("requete 2 : ").append(req).toString());
			}
		} else if (!periode && GLS.estVide(date) && !GLS.estVide(dateFin)) {
			// seulement la 'DateFin' a été spécifiée
			if (estVH) {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=1 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur "
								+ " AND p.fin <= CAST(? AS timestamp)").append(" ORDER BY p.debut").toString();
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete 3 VH : ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
								+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
								+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=0 AND c.id = p.id_circuit "
								+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur"
								+ " AND p.fin <= CAST(? AS timestamp)").append("  ORDER BY p.debut ").toString();
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete 3 : ").append(req).toString());
			}
		} else {
			// autres cas : aucun filtre de date
			if (estVH) {
				// No placeholders here, so params stays empty and the binding loop below does
				// nothing.
				req = ("SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
						+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
						+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=1 AND c.id = p.id_circuit "
						+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur ORDER BY p.debut");
				myConfig.getLogs().debug(new StringBuilder("requete 4 VH: ").append(req).toString());
			} else {
				req = ("SELECT u.nom as emetteur, u.id_utilisateur as emetteur_id, c.nom as circuit,c.id as circuit_id, c.type as type_circuit, "
						+ "to_char(p.debut,'dd/mm/yyyy hh24:mi:ss') as debut, to_char(p.fin,'dd/mm/yyyy hh24:mi:ss') as fin,p.snm,p.erf,"
						+ "p.id as patId,p.mcig_id  FROM utilisateur u, patrouille p, circuit c, mcig WHERE c.type=0 AND c.id = p.id_circuit "
						+ "AND p.mcig_id = mcig.mcig_id AND mcig.id_utilisateur = u.id_utilisateur ORDER BY p.debut");
				myConfig.getLogs().debug(new StringBuilder("requete 4 : ").append(req).toString());
			}
		}
		// Logs the chosen query a second time without its case label.
		myConfig.getLogs().debug(req);

		// The requeteur is obtained outside the try, so only failures in preparing, binding,
		// executing or reading rows reach the catch below.
		RequeteurSQL leReq = getRequeteur(myConfig);

		try {
			PreparedStatement stmt = leReq.prepareStatement(req);
			// JDBC indexes are 1-based: params.get(0) binds to the first ?, params.get(1) to the
			// second.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}

			ResultSet res = stmt.executeQuery();
			while (res.next()) {
				PatrouilleAdmin unPatAdmin = new PatrouilleAdmin();
				// Rows are read by column label, which JDBC matches without regard to case, so
				// "patid" finds the alias patId.
				unPatAdmin.setEmetteurId(res.getInt("emetteur_id"));
				unPatAdmin.setTypeCircuit(res.getInt("type_circuit"));
				unPatAdmin.setIdCircuit(res.getInt("circuit_id"));
				unPatAdmin.setId(res.getString("patid"));
				unPatAdmin.setDebut(res.getString("debut"));
				unPatAdmin.setFin(res.getString("fin"));
				unPatAdmin.setMcigId(res.getString("mcig_id"));

				// With type_circuit 1, circuit A and emitter B the start sentence reads "Début de
				// Patrouille VH sur le circuit 'A' effectuée par << B>>"; with type 0 the "VH" is
				// absent.
				StringBuilder phraseDebut = new StringBuilder("Début de Patrouille ");
				StringBuilder phraseFin = new StringBuilder("Fin de Patrouille ");
				// Uses the type read back from the row rather than estVH; both agree because the
				// query filters on the same type.
				if (unPatAdmin.getTypeCircuit() == 1) {
					phraseDebut.append("VH");
					phraseFin.append("VH");
				}

				unPatAdmin.setPhraseDebut(phraseDebut
						.append(new StringBuilder(" sur le circuit '").append(res.getString("circuit")).append("' effectuée par << ")
								.append(res.getString("emetteur")).append(">>").toString())
						.toString());
				unPatAdmin.setPhraseFin(phraseFin
						.append(new StringBuilder(" sur le circuit '").append(res.getString("circuit")).append("' effectuée par << ")
								.append(res.getString("emetteur")).append(">>").toString())
						.toString());

				// Rows are appended in query order, so the list stays sorted by patrol start.
				uneListe.add(unPatAdmin);
			}

		} catch (SQLException e1) {
			// A SQL failure is logged at debug level and not rethrown; the caller gets the rows
			// mapped before the failure, possibly none.
			myConfig.getLogs().debug(e1);
		}
		myConfig.getLogs().debug(new StringBuilder("ma liste: ").append(uneListe.size()).toString());
		// Never null; an empty vector means no matching patrol or a failure before the first row.
		return uneListe;
	}

	/**
	 * Collects the comments written on one circuit's patrols, keeps only those timed between their
	 * patrol's debut and fin, and groups them into one MCIG per mcig_id in the order each mcig_id
	 * first appears. Unlike the patrol list, any failure here is turned into a MyException.
	 */
	public Vector<MCIG> rechJournalMcigAdmin(MyConfiguration myConfig, String date, String dateFin, boolean periode, String idCircuit,
			boolean estVH, StringBuilder log)
			throws MyException {
		// Computed only when a date is given, and only logged together with the chosen query.
		String clauseDate = null;

		// Vérifier la date
		if (!GLS.estVide(date)) {
			clauseDate = getClauseDateAdmin(date);
		}

		String req = "";
		Vector<String> params = new Vector<String>();

		// The same four date cases as the patrol list apply; every variant binds idCircuit first,
		// cast to integer, then the date bounds, if any.
		if (periode && !GLS.estVide(date)) {
			// la date a été spécifiée pour une période allant jusqu'à DateFin
			if (estVH) {
				// Aliases differ from the patrol list: c is the patrol and d the circuit, so
				// c.type filters on the patrol row; the GROUP BY over every selected column
				// collapses identical rows the four-table join may produce.
				req = new StringBuilder(
						"select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=1 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com >= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com <= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(date);
				// Same end-of-day suffix as in the patrol list, so the bound reaches the last
				// second of dateFin.
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete cas 1VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=0 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com >= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com <= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(date);
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete cas 1: ").append(req).toString());
			}
		} else if (!periode && !GLS.estVide(date) && GLS.estVide(dateFin)) {
			// la date a été spécifiée sans dateFin
			if (estVH) {
				// Start bound only; the patrol-window test still applies, so a comment must also
				// fall between its patrol's debut and fin.
				req = new StringBuilder(
						"SELECT d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=1 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com >= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(date);
				myConfig.getLogs().debug(new StringBuilder("requete cas 2VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=0 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com >= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(date);
				myConfig.getLogs().debug(new StringBuilder("requete cas 2: ").append(req).toString());
			}
		} else if (!periode && GLS.estVide(date) && !GLS.estVide(dateFin)) {
			// seulement la 'DateFin' a été spécifiée, prise jusqu'à 23h 59min 59 sec
			if (estVH) {
				req = new StringBuilder(
						"SELECT d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=1 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com <= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete cas 3 VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"SELECT d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=0 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com <= CAST(? AS timestamp)")
						.append(" AND a.date_heure_com BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by b.date_heure_deb desc,a.date_heure_com").toString();
				params.add(idCircuit);
				params.add(dateFin + " 23:59:59+01");
				myConfig.getLogs().debug(new StringBuilder("requete cas 3 touc: ").append(req).toString());
			}
		} else {
			// autres cas : aucun filtre de date
			if (estVH) {
				// No date bound; only idCircuit is bound and the patrol window is the sole time
				// filter.
				req = new StringBuilder(
						"select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=1 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com  BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by b.date_heure_deb desc,a.date_heure_com").toString();
				params.add(idCircuit);
				myConfig.getLogs().debug(new StringBuilder("requete cas 4 VH: ").append(req).toString());
			} else {
				req = new StringBuilder(
						"select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf "
								+ " from commentaire_mcig a, mcig b, patrouille c, circuit d  where c.id_circuit=CAST(? AS integer)")
						.append(" AND c.type=0 AND d.id = c.id_circuit AND c.mcig_id = b.mcig_id AND b.mcig_id = a.mcig_id AND a.date_heure_com  BETWEEN c.debut and c.fin ")
						.append(" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf ")
						.append(" order by a.date_heure_com").toString();
				params.add(idCircuit);
				myConfig.getLogs().debug(new StringBuilder("requete cas 4: ").append(req).toString());
			}
		}

		// clauseDate is null when no date was given, so it is logged only in that case.
		if (!GLS.estVide(date)) {
			myConfig.getLogs().debug(new StringBuilder(" DATE - ").append(clauseDate).append(" - ").append(req).toString());
		}

		// One MCIG per distinct mcig_id, filled in the order mcig_ids first appear in the rows.
		Vector<MCIG> lesMcigs = new Vector<MCIG>();

		// Flat list of every comment row, split across the MCIGs once the result set has been
		// read.
		Vector<CommentaireMCIG> tmapcom = new Vector<CommentaireMCIG>();

		myConfig.getLogs().debug(req);

		try {
			RequeteurSQL leReq = getRequeteur(myConfig);
			PreparedStatement stmt = leReq.prepareStatement(req);
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			ResultSet res = stmt.executeQuery();

			// date_heure_com is formatted as 'dd/mm/yyyy hh24:mi:ss', 19 characters, so
			// substring(0, 11) yields the date plus its trailing space and substring(11) the
			// 8-character time; a null in that column raises an exception that the catch turns
			// into a MyException.
			while (res.next()) {
				CommentaireMCIG unCom = new CommentaireMCIG();
				unCom.setMcigId(res.getString("mcig_id"));
				String typePoste = new StringBuilder(" sur ").append(getLibelleTypePoste(res.getInt("type_Poste"))).toString();
				// The label is the 11-character date part, then " sur ", the post type label, and
				// the mcig_id in parentheses; because the date part ends with a space, two spaces
				// come before "sur".
				unCom.setLibelleMaincourante(new StringBuilder(res.getString("date_heure_com").substring(0, 11)).append(typePoste)
						.append(" (").append(res.getString("mcig_id")).append(")").toString());
				unCom.setDateCom(res.getString("date_heure_com").substring(0, 11));
				unCom.setHeureCom(res.getString("date_heure_com").substring(11));
				// Every '§' in the comment text becomes '_' before it is stored.
				unCom.setPhrComMcig(res.getString("PHR_COM_MCIG").replace('§', '_'));
				unCom.setSnm(res.getString("snm"));
				unCom.setErf(res.getString("erf"));

				tmapcom.add(unCom);

				// une seule main courante par mcig_id
				boolean trouver = false;
				// Linear scan over the MCIGs already built, so each row costs one comparison per
				// distinct mcig_id seen so far.
				for (MCIG monMcig : lesMcigs) {
					if (monMcig.getMcigId().equals(res.getString("mcig_id"))) {
						trouver = true;
					}
				}
				// The first row met for an mcig_id fixes its post type and its start date, taken
				// from that row's comment date part.
				if (!trouver) {
					MCIG unMcig = new MCIG();
					unMcig.setMcigId(res.getString("mcig_id"));
					unMcig.setTypePoste(res.getInt("type_poste"));
					unMcig.setDateHeureDeb(res.getString("date_heure_com").substring(0, 11));
					lesMcigs.add(unMcig);
				}
			}
		} catch (Exception e) {
			// Any exception, SQL or otherwise, is logged with its stack trace and rethrown as
			// MyException carrying the original message, so no partial result reaches the caller.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}

		// boucler sur les mcigs pour les affecter les commentaires qui leurs
		// appartient
		for (MCIG unMcig : lesMcigs) {
			// Each MCIG gets its own fresh vector holding its comments in result-set order; this
			// pass costs one comparison per MCIG per comment.
			Vector<CommentaireMCIG> listeCommentaire = new Vector<CommentaireMCIG>();
			for (CommentaireMCIG unCommentaire : tmapcom) {
				if (unMcig.getMcigId().equals(unCommentaire.getMcigId())) {
					listeCommentaire.add(unCommentaire);
				}
			}
			unMcig.setCommentaireMcig(listeCommentaire);

		}

		// Empty when no comment matches; never null.
		return lesMcigs;
	}


	/*
	 * Reads main-courante comments ("MCIG" entries) from three joined tables: commentaire_mcig, mcig
	 * and utilisateur. Each method builds a SELECT whose WHERE part starts with a SNA clause, or an
	 * MSE clause when the SNA clause is empty, then adds optional start and end date bounds. The dates
	 * are bound as prepared-statement parameters. Each row becomes one CommentaireMCIG, and the
	 * comments are returned grouped under MCIG objects. rechJournalMcigAdmin collects all comments
	 * first and groups them by mcig_id afterwards. rechJournalMcigAdminAncien groups while it streams
	 * rows sorted by mcig_id. Any failure is logged and rethrown as a MyException.
	 */

	/**
	 * Recherche du journal de la main courante depuis la base de données avec le
	 * mode <b>administration</b>
	 * 
	 * @param myConfig
	 *            L'instance de myConfiguration
	 * @param utilisateur
	 *            L'utilisateur mode Administration
	 * @param date
	 *            Date début
	 * @param dateFin
	 *            Date de fin
	 * @param periode
	 *            période
	 * @return La liste des mains courantes avec les commentaires
	 * @throws MyException
	 *             Exception lancée si erreur
	 */
	public Vector<MCIG> rechJournalMcigAdmin(final MyConfiguration myConfig, final Utilisateur utilisateur,
			final String date, final String dateFin, final boolean periode) throws MyException {

		// --> Recherche DATE

		myConfig.getLogs().debug("date :" + date);
		String clauseDateAdmin = getClauseDateAdmin(date);
		final String clauseDateFinAdmin = getClauseDateAdmin(dateFin);
		String clauseSnaAdmin = getClauseSnaAdmin(utilisateur);

		String desc = "";
		if (utilisateur.getSna().equals("#")) {
			desc = " DESC";
		}

		boolean rechercherParDate = false;
		if (!GLS.estVide(clauseDateAdmin) || !GLS.estVide(clauseDateFinAdmin)) {
			rechercherParDate = true;
		}

		// --> Recherche MSE
		final boolean rechercherParMse = GLS.estVide(clauseSnaAdmin);

		myConfig.getLogs().debug("rechercherParMse :" + rechercherParMse + " ,rechercherParDate : " + rechercherParDate);

		String requete = "";
		// An empty SNA clause means the search falls back to the user's MSE, matched on column
		// c.mse through SQL.getLowerSQL.
		if (rechercherParMse) {
			clauseSnaAdmin = SQL.getLowerSQL("c.mse", utilisateur.getMse());
		}
		// The join conditions are appended in every case, so all four query shapes below share
		// them. The trailing space lets the date conditions that follow be concatenated directly.
		clauseSnaAdmin += " AND c.id_utilisateur = b.id_utilisateur AND b.mcig_id = a.mcig_id ";

		// Les dates sont passées en paramètres de la requête préparée
		if (periode) {
			// periode takes priority over whether date and dateFin are empty. This shape has two
			// placeholders, start then end, and orders only by comment time.
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE"
					+ clauseSnaAdmin + "AND a.date_heure_com >= to_timestamp(?,'DD/MM/YYYY HH24:MI:SS') " + " AND a.date_heure_com <= to_timestamp (?,'DD/MM/YYYY HH24:MI:SS') ORDER BY a.date_heure_com";

			myConfig.getLogs().debug("requete cas 4 : " + requete);
		} else if (!GLS.estVide(date) && GLS.estVide(dateFin)) {
			// Only a start date is given, so there is one placeholder. Rows are ordered by the
			// main-courante start and then by comment time.
			requete = " SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE"
					+ clauseSnaAdmin + "AND a.date_heure_com >= to_timestamp(?,'DD/MM/YYYY HH24:MI:SS')"
					+ " ORDER BY b.date_heure_deb,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 1 : " + requete);
		} else if (GLS.estVide(date) && !GLS.estVide(dateFin)) {
			// Only an end date is given, so there is one placeholder, used as an inclusive upper
			// bound.
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE"
					+ clauseSnaAdmin + " AND a.date_heure_com <= to_timestamp (?,'DD/MM/YYYY HH24:MI:SS') ORDER BY b.date_heure_deb,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 2 : " + requete);
		} else if (GLS.estVide(date) && GLS.estVide(dateFin)) {
			// No date is given, so there are no placeholders and only the SNA or MSE filter
			// applies. The four branches cover every combination, so requete is always set.
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE"
					+ clauseSnaAdmin + " ORDER BY b.date_heure_deb,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 3 touc: " + requete);
		}

		myConfig.getLogs().debug("MSE - " + clauseSnaAdmin + " - DATE - " + clauseDateAdmin + " - " + requete);

		// ------- Debut traitement recherche

		final Vector<MCIG> tmap = new Vector<MCIG>();
		final Vector<CommentaireMCIG> tmapcom = new Vector<CommentaireMCIG>();

		myConfig.getLogs().debug(requete);

		ResultSet data;
		try {
			final RequeteurSQL req = getRequeteur(myConfig);

			final PreparedStatement pstm = req.prepareStatement(requete);

			int indice = 1;
			// These conditions repeat the branch choice above, so the number of bound values
			// always equals the number of placeholders. The start date gets " 00:00:00" and the
			// end date gets " 23:59:59", so both whole days are included. This assumes the inputs
			// are dd/mm/yyyy to match the to_timestamp format.
			if (periode || (!GLS.estVide(date) && GLS.estVide(dateFin))) {
				pstm.setString(indice++, date + " 00:00:00");
			}
			if (periode || (GLS.estVide(date) && !GLS.estVide(dateFin))) {
				pstm.setString(indice++, dateFin + " 23:59:59");
			}

			data = pstm.executeQuery();

			// Each row is one comment. Its parent MCIG is created the first time its mcig_id
			// appears.
			while (data.next()) {
				final CommentaireMCIG commentaireMCIG = new CommentaireMCIG();
				commentaireMCIG.setMcigId(data.getString("mcig_id"));

				final String libelleTypePoste = " sur " + getLibelleTypePoste(data.getInt("type_Poste"));

				// date_heure_com is formatted as 'dd/mm/yyyy hh24:mi:ss'. substring(0, 11) is
				// therefore the 10-character date plus its trailing space, and substring(11) is
				// the hh:mi:ss part.
				commentaireMCIG.setLibelleMaincourante(data.getString("date_heure_com").substring(0, 11) + libelleTypePoste + " ("
						+ data.getString("mcig_id") + ")");

				commentaireMCIG.setDateCom(data.getString("date_heure_com").substring(0, 11));
				commentaireMCIG.setHeureCom(data.getString("date_heure_com").substring(11));
				// Any '§' in the comment text is turned into '_'.
				commentaireMCIG.setPhrComMcig(data.getString("PHR_COM_MCIG").replace('§', '_'));
				commentaireMCIG.setSnm(data.getString("snm"));
				commentaireMCIG.setErf(data.getString("erf"));
				tmapcom.add(commentaireMCIG);

				boolean verification = false;
				// This is a linear scan of the MCIGs already built, so the whole loop is quadratic
				// in the number of distinct mcig_id values.
				for (final Iterator<MCIG> iterator = tmap.iterator(); iterator.hasNext();) {
					final MCIG mcig = iterator.next();
					if (mcig.getMcigId().equals(data.getString("mcig_id"))) {
						verification = true;
					}

				}
				if (!verification) {
					final MCIG unMcig = new MCIG();
					unMcig.setMcigId(data.getString("mcig_id"));
					unMcig.setTypePoste(data.getInt("type_poste"));
					// The MCIG start date is the date of the first comment seen for that id, which
					// depends on the ORDER BY chosen above.
					unMcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));

					tmap.add(unMcig);
				}
			}

		} catch (final Exception e) {
			// Any exception, including SQL errors, is logged with its stack trace and wrapped in a
			// MyException.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}

		// Remplir MCIGs commentaires
		for (final MCIG mcig : tmap) {
			// Second pass: each MCIG receives the comments that carry its id, in the order the
			// query returned them. If there were no rows, tmap is empty and an empty vector is
			// returned.
			final Vector<CommentaireMCIG> comListe = new Vector<CommentaireMCIG>();
			for (final CommentaireMCIG com : tmapcom) {
				if (mcig.getMcigId().equals(com.getMcigId())) {
					comListe.add(com);

				}
			}
			mcig.setCommentaireMcig(comListe);
		}
		return tmap;

	}

	/**
	 * A partir de la date de début, le " jour du jour plus une date donneé" ou une
	 * plus longue période,et la MSE recherche du journal de la main courante
	 * (combiné)"
	 * 
	 * @param myConfig
	 *            L'instance de myConfiguration
	 * @param utilisateur
	 *            L'utilisateur en administration
	 * @param date
	 *            date début
	 * @param dateFin
	 *            date fin
	 * @param periode
	 *            periode
	 * @return une liste de main courante avec une liste de commentaires
	 * @throws MyException
	 *             Lancée si erreur
	 */
	public Vector<MCIG> rechJournalMcigAdminAncien(final MyConfiguration myConfig, final Utilisateur utilisateur, final String date,
			final String dateFin, final boolean periode) throws MyException {

		final Vector<MCIG> listeMcig = new Vector<MCIG>();

		// --> Recherche DATE
		final String clauseDateAdmin = getClauseDateAdmin(date);
		String clauseSnaAdmin = getClauseSnaAdmin(utilisateur);
		// Here the date criterion depends only on the start date clause. In MSE mode it decides
		// whether comments are split into one group per day.
		final boolean rechercherParDate = !clauseDateAdmin.equals("");

		// --> Recherche MSE
		final boolean rechercherParMse = clauseSnaAdmin.equals("");

		// --> Requete BDD

		String requete = "";
		String dateDebutBDD = null;
		String dateFinBDD = null;
		if (rechercherParMse) {
			clauseSnaAdmin = SQL.getLowerSQL("c.mse", utilisateur.getMse());
		}
		clauseSnaAdmin += " AND c.id_utilisateur = b.id_utilisateur AND b.mcig_id = a.mcig_id ";

		// Dates go through getDateAuFormatBDD and are cast to timestamp. The end date gets "
		// 23:59:59+01", so its whole day is included at that offset. Every shape orders by mcig_id
		// first, which the grouping loop below relies on.
		if (periode) {
			dateDebutBDD = getDateAuFormatBDD(date);
			dateFinBDD = getDateAuFormatBDD(dateFin) + " 23:59:59+01";
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE" + clauseSnaAdmin
					+ "AND a.date_heure_com >= CAST(? AS timestamp) AND a.date_heure_com <= CAST(? AS timestamp) order by a.mcig_id,a.date_heure_com";

			myConfig.getLogs().debug("requete cas 4 : " + requete);
		} else if (!GLS.estVide(date) && GLS.estVide(dateFin)) {
			dateDebutBDD = getDateAuFormatBDD(date);
			requete = " SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE" + clauseSnaAdmin
					+ "AND a.date_heure_com >= CAST(? AS timestamp)" + " order by a.mcig_id,a.date_heure_com";

			myConfig.getLogs().debug("requete cas 1 : " + requete);
		} else if (GLS.estVide(date) && !GLS.estVide(dateFin)) {
			dateFinBDD = getDateAuFormatBDD(dateFin) + " 23:59:59+01";
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE" + clauseSnaAdmin + " AND a.date_heure_com <= CAST(? AS timestamp) order by a.mcig_id,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 2 : " + requete);
		} else if (GLS.estVide(date) && GLS.estVide(dateFin)) {
			requete = "SELECT c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf  FROM commentaire_mcig a, mcig b, utilisateur c  WHERE" + clauseSnaAdmin
					+ " order by a.mcig_id,a.date_heure_com";
			myConfig.getLogs().debug("requete cas 3 : " + requete);
		}

		myConfig.getLogs().debug("MSE - " + clauseSnaAdmin + " - DATE - " + clauseDateAdmin + " - " + requete);

		ResultSet data;
		try {
			final RequeteurSQL req = getRequeteur(myConfig);
			final PreparedStatement pstm = req.prepareStatement(requete);

			int indice = 1;
			// Values are bound only for the dates computed in the branch above, so the bound
			// values match the placeholders in order.
			if (dateDebutBDD != null) {
				pstm.setString(indice++, dateDebutBDD);
			}
			if (dateFinBDD != null) {
				pstm.setString(indice++, dateFinBDD);
			}

			data = pstm.executeQuery();
			// The first row seeds the current group. If there are no rows, the empty list is
			// returned.
			if (data.next()) {

				MCIG mcig = new MCIG();

				String libelleTypePoste;

				// In SNA mode a group is one mcig_id with its type poste. In MSE mode the group
				// gets an empty id and type poste 1.
				if (!rechercherParMse) {
					mcig.setMcigId(data.getString("mcig_id"));
					libelleTypePoste = " sur " + getLibelleTypePoste(data.getInt("type_Poste"));
					mcig.setTypePoste(data.getInt("type_poste"));

				} else {
					mcig.setMcigId("");
					libelleTypePoste = "";
					mcig.setTypePoste(1);
				}

				mcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));

				Vector<CommentaireMCIG> listeComMcig = new Vector<CommentaireMCIG>();
				do {
					if (!rechercherParMse) {
						// Rows are sorted by mcig_id, so a change of id closes the current group
						// and starts a new one. For example, ids A, A, B close group A with two
						// comments when B is read; B is added after the loop.
						if (data.getString("mcig_id").compareTo(mcig.getMcigId()) != 0) {
							mcig.setCommentaireMcig(listeComMcig);
							listeMcig.add(mcig);

							mcig = new MCIG();
							mcig.setMcigId(data.getString("mcig_id"));
							libelleTypePoste = " sur " + getLibelleTypePoste(data.getInt("type_Poste"));

							mcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));
							mcig.setCommentaireMcig(null);
							mcig.setTypePoste(data.getInt("type_poste"));

							listeComMcig = new Vector<CommentaireMCIG>();
						}
					} else {
						// In MSE mode without a start date, a comment whose date prefix differs
						// from the group's date closes the group. Closed groups are inserted at
						// index 0, so groups closed later come first in the list.
						if (!rechercherParDate && !data.getString("date_heure_com").startsWith(mcig.getDateHeureDeb())) {
							mcig.setCommentaireMcig(listeComMcig);
							listeMcig.add(0, mcig);

							mcig = new MCIG();
							mcig.setMcigId("");
							libelleTypePoste = "";
							mcig.setMcigId(data.getString("mcig_id"));

							mcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));
							mcig.setCommentaireMcig(null);
							mcig.setTypePoste(1);

							listeComMcig = new Vector<CommentaireMCIG>();
						}
					}
					final CommentaireMCIG commentaireMCIG = new CommentaireMCIG();

					if (!rechercherParMse) {
						commentaireMCIG.setMcigId(data.getString("mcig_id"));
					} else {
						commentaireMCIG.setMcigId("");
					}
					// The label is the date followed by the type poste and mcig_id in SNA mode, or
					// " Zone " and the user's MSE in MSE mode.
					commentaireMCIG.setLibelleMaincourante(data.getString("date_heure_com").substring(0, 11) + (!rechercherParMse ? " " + libelleTypePoste + " (" + data.getString("mcig_id") + ")" : " Zone " + utilisateur.getMse()));

					commentaireMCIG.setHeureCom(data.getString("date_heure_com").substring(11));
					commentaireMCIG.setDateCom(data.getString("date_heure_com").substring(0, 11));
					// In MSE mode each comment text is prefixed with the row's SNA in braces,
					// because one group can hold comments from several SNAs.
					commentaireMCIG.setPhrComMcig((rechercherParMse ? "{" + data.getString("sna") + "}" : "") + data.getString("PHR_COM_MCIG").replace('§', '_'));

					// A null snm or erf is stored as an empty string. rechJournalMcigAdmin passes
					// the raw value through instead.
					if (data.getString("snm") == null) {
						commentaireMCIG.setSnm("");
					} else {
						commentaireMCIG.setSnm(data.getString("snm"));
					}
					if (data.getString("erf") == null) {
						commentaireMCIG.setErf("");
					} else {
						commentaireMCIG.setErf(data.getString("erf"));
					}

					listeComMcig.add(commentaireMCIG);

				} while (data.next());
				// The loop closes groups only when the key changes, so the last open group is
				// finished here.
				mcig.setCommentaireMcig(listeComMcig);

				// The final group is appended in SNA mode and prepended in MSE mode without a
				// start date, which keeps the same ordering as the groups closed inside the loop.
				if (!rechercherParMse) {
					listeMcig.add(mcig);
				} else {
					if (!rechercherParDate) {
						listeMcig.add(0, mcig);
					}
				}

			}
			return listeMcig;

		} catch (final Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			// RequeteurSQL and DataSet exceptions are only logged, while any other exception is
			// also printed to standard output. All of them are rethrown as a MyException.
			if (!(e instanceof RequeteurSQLException) && !(e instanceof DataSetException)) {
				System.out.println(e.getMessage());
			}
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}

	


	public MCIG rechJournalMcigAdmin(MyConfiguration myConfig, String date, String dateFin, boolean periode, String mcigcourant,String idCircuit, boolean estVH, StringBuilder log) throws MyException {
		
		MCIG unMcig = new MCIG();
		String clauseDateAdmin=null;	
		if (!GLS.estVide(date)) {
			clauseDateAdmin = getClauseDateAdmin(date);
		}
		String requete = "";
		PreparedStatement pstm  = null;
		String debut = null;
		String fin = null;
		
		if(periode) {
			debut = getDateAuFormatBDD(date);
			fin = getDateAuFormatBDD(dateFin) + " 23:59:59+01";
			if (estVH){
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=1" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" +
				" AND b.mcig_id = a.mcig_id"+
				" AND a.date_heure_com >= CAST(? AS timestamp)"+
				" AND a.date_heure_com <= CAST(? AS timestamp) " +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 1VH: "+requete);
			}
			else {
				//Cas normal
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=0" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" +
				" AND b.mcig_id = a.mcig_id"+
				" AND a.date_heure_com >= CAST(? AS timestamp)"+
				" AND a.date_heure_com <= CAST(? AS timestamp) " +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 1: "+requete);
			}
			
		}
		else if (!GLS.estVide(date) && GLS.estVide(dateFin)) {
			debut = getDateAuFormatBDD(date);
			if (estVH){
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=1" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" + 
				" AND b.mcig_id = a.mcig_id"+
				" AND a.date_heure_com >= CAST(? AS timestamp)" +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				myConfig.getLogs().debug("requete cas 2VH: "+requete);
			}
			else {
				//Cas normal
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=0" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" + 
				" AND b.mcig_id = a.mcig_id"+
				" AND a.date_heure_com >= CAST(? AS timestamp)" +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				myConfig.getLogs().debug("requete cas 2: "+requete);
			}
				
		}
		else if (GLS.estVide(date) && !GLS.estVide(dateFin)) {
			fin = getDateAuFormatBDD(dateFin) + " 23:59:59+01";
			if (estVH){
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=1" +
				" AND a.mcig_id = ?" +
				" AND a.date_heure_com <= CAST(? AS timestamp) " +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 3VH: "+requete);
			}
			else {
				//Cas normal
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=0" +
				" AND a.mcig_id = ?" +
				" AND a.date_heure_com <= CAST(? AS timestamp) " +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 3: "+requete);
			}
		}
		else { // date et datefin sont vides
			if (estVH){
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=1" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" +
				" AND b.mcig_id = a.mcig_id "+
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 4VH: "+requete);
			}
			else {
				//Cas normal
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=0" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" +
				" AND b.mcig_id = a.mcig_id "+
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 4: "+requete);
			}
			
		}
		
		if (!GLS.estVide(date)) {
			myConfig.getLogs().debug(" DATE - "+ clauseDateAdmin + " - " + requete);	
		}
		
		
		
		Vector<CommentaireMCIG> tmapcom = new Vector<CommentaireMCIG>();
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			pstm = req.prepareStatement(requete);
			int indice = 1;
			pstm.setLong(indice++, Long.parseLong(idCircuit.trim()));
			pstm.setString(indice++, mcigcourant);
			if (debut != null) {
				pstm.setString(indice++, debut);
			}
			if (fin != null) {
				pstm.setString(indice++, fin);
			}
			ResultSet data = pstm.executeQuery();
			log.append(" ---pas d'erreur juqu'é l'exécute query"); 
			while(data.next()) {
			    CommentaireMCIG commentaireMCIG = new CommentaireMCIG();			   
			    
				commentaireMCIG.setMcigId(mcigcourant);
				String libelleTypePoste = " sur "+getLibelleTypePoste(data.getInt("type_Poste"));
				commentaireMCIG.setLibelleMaincourante(data.getString("date_heure_com").substring(0,11) + libelleTypePoste + " ("+ mcigcourant + ")");
				commentaireMCIG.setDateCom(data.getString("date_heure_com").substring(0,11));
				commentaireMCIG.setHeureCom(data.getString("date_heure_com").substring(11));
				commentaireMCIG.setPhrComMcig(data.getString("PHR_COM_MCIG").replace('§','_'));
				commentaireMCIG.setSnm(data.getString("snm"));
				commentaireMCIG.setErf(data.getString("erf"));
				
				tmapcom.add(commentaireMCIG);
				
				boolean verification = false;
				if(GLS.estVide(unMcig.getMcigId())){
					verification = true;
					
				}
				if (verification == false){
					unMcig.setMcigId(mcigcourant);
					unMcig.setTypePoste( data.getInt("type_poste") );
					unMcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));
				}
							
			}
		} 
		
		catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}	
		unMcig.setCommentaireMcig(tmapcom);
		return unMcig;
	}
	
	/**
	 * Recherche des commentaires en fonction des criteres saisis par l'administrateur
	 * 
	 * @param myConfig
	 * @param utilisateur
	 * @param date
	 * @param dateFin
	 * @param mcig_id 
	 * @return MCIG
	 * @throws MyException 
	 */
	public MCIG rechJournalMcigAdmin(MyConfiguration myConfig,
			Utilisateur utilisateur, String date, String dateFin, String mcig_id)
			throws MyException {
				
		if (utilisateur == null) {
			throw new MyException("ERREUR L'utilisateur est nul");
		}
		String clauseSnaAdmin = getClauseSnaAdmin(utilisateur);
		boolean rechercherParMse = clauseSnaAdmin.equals("");
		MCIG mcig = null;
		String clauseMcig = "";
		
		if (mcig_id != null && !mcig_id.equals("")) {
			clauseMcig = " AND b.mcig_id = '" + traiteQuote(mcig_id) + "' ";
		}
		if (rechercherParMse) {
			// pas d'unite operationnelle, l'utilisateur est admin, selection par MSE				
			clauseSnaAdmin = " c.mse = '" + traiteQuote(utilisateur.getMse()) + "' ";
		}
		
		clauseSnaAdmin += " AND c.id_utilisateur = b.id_utilisateur AND b.mcig_id = a.mcig_id ";
		
		String requete = "";
		
		if (!GLS.estVide(date) && !GLS.estVide(dateFin)) {
			requete = "select c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm " + 
				" from commentaire_mcig a, mcig b, utilisateur c " + 
				" where" + clauseSnaAdmin +				
				" AND a.date_heure_com >= to_date('" + traiteQuote(date) + "','dd/mm/yyyy hh24:mi:ss')" +
				" AND a.date_heure_com <= to_date('" +  traiteQuote(dateFin) + " 23:59:59+01','dd/mm/yyyy hh24:mi:ss') " + clauseMcig +
				" order by " + 
				" b.date_heure_deb desc," +
				"a.date_heure_com";			
			myConfig.getLogs().debug("requete cas 1:"+requete);
		
		} else if (!GLS.estVide(date) && GLS.estVide(dateFin)) {
			requete = "select c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm " + 
				" from commentaire_mcig a, mcig b, utilisateur c " + 
				" where" + clauseSnaAdmin +				
				" AND a.date_heure_com >= to_date('" + traiteQuote(date) + "','dd/mm/yyyy hh24:mi:ss') " +
				clauseMcig + 
				" order by b.date_heure_deb desc, a.date_heure_com";				
			myConfig.getLogs().debug("requete cas 2:"+requete);		
		
		} else if (GLS.estVide(date) && !GLS.estVide(dateFin)) {
			requete = "select c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm " + 
				" from commentaire_mcig a, mcig b, utilisateur c " + 
				" where" + clauseSnaAdmin +
				" AND a.date_heure_com <= to_date('" + traiteQuote(dateFin) + " 23:59:59+01','dd/mm/yyyy hh24:mi:ss') " +	
				clauseMcig + " order by " +
				" b.date_heure_deb desc, " + "a.date_heure_com";
			myConfig.getLogs().debug("requete cas 3:"+requete);	
		
		} else { // date et datefin sont vides
			requete = "select c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm " + 
				" from commentaire_mcig a, mcig b, utilisateur c " + 
				" where" + clauseSnaAdmin +
				clauseMcig +
				" order by b.date_heure_deb desc, a.date_heure_com";			
			myConfig.getLogs().debug("requete cas 4:"+requete);
		}
		
		myConfig.getLogs().debug("MSE - "+ clauseSnaAdmin + " - " + requete);
		
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			mcig = new MCIG();
			String libelleTypePoste = "";
			Vector<CommentaireMCIG> listeComMcig = new Vector<CommentaireMCIG>();
			
			while(data.next()) {
				
				if (GLS.estVide(mcig.getMcigId())) {
					
					if (!rechercherParMse){
						mcig.setMcigId(data.getString("mcig_id"));
						libelleTypePoste = " sur "+getLibelleTypePoste(data.getInt("type_Poste"));
						mcig.setTypePoste(data.getInt("type_poste"));
					} else {
						mcig.setMcigId("");
						libelleTypePoste = "";
						mcig.setTypePoste(1);
					}
					
					String dateEnCours = data.getString("date_heure_com").substring(0,11);	
					mcig.setDateHeureDeb(dateEnCours);
				}
				
				CommentaireMCIG commentaireMCIG = new CommentaireMCIG();
				if (rechercherParMse) {
					commentaireMCIG.setMcigId("");
				} else {
					commentaireMCIG.setMcigId(data.getString("mcig_id"));
				}
				
				String dateCourante = data.getString("date_heure_com").substring(0,11);
				commentaireMCIG.setLibelleMaincourante(dateCourante + (!rechercherParMse ? (" " + libelleTypePoste + " (" + data.getString("mcig_id") + ")") : (" Zone " + utilisateur.getMse())));
				commentaireMCIG.setHeureCom(data.getString("date_heure_com").substring(11));
				commentaireMCIG.setDateCom(dateCourante);	
				commentaireMCIG.setPhrComMcig((rechercherParMse ? ("{" + data.getString("sna") + "}") : "") + data.getString("PHR_COM_MCIG").replace('§',' '));
				if(data.isNull("snm"))
					commentaireMCIG.setSnm("");
				else
					commentaireMCIG.setSnm(data.getString("snm"));
				
				listeComMcig.add(commentaireMCIG);						
			}
			
			mcig.setCommentaireMcig(listeComMcig);
			myConfig.getLogs().debug("nombre de commentaires du mcig "+ mcig.getCommentaireMcig().size());
			
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}	
		
		return mcig;
		
	}
	
	
	/**
	 * Remplacement des apostrophes dans la phrase du commentaire
	 * 
	 * @param source
	 * @return String
	 */
	public String traiteQuote(String source) {
		
		return myReplace2(source, "'", "''");
	}
			
	/**
	 * Remplacement recursif d'un motif par un autre
	 * 
	 * @param String source
	 * @param String motifARemplacer
	 * @param String motifRemplacant
	 * @return String
	 */	
	private String myReplace(String source, String motifARemplacer, String motifRemplacant) {
		
		String sourceTemp = source;
		String temp = "";
		int index = 0;
		if (motifARemplacer.compareTo(motifRemplacant) != 0 && !motifRemplacant.endsWith(motifARemplacer)) {
			while ((index = sourceTemp.indexOf(motifARemplacer)) != -1) {
				temp = sourceTemp.substring(0, index);
				temp += motifRemplacant;
				sourceTemp = temp + sourceTemp.substring(index + motifARemplacer.length());
			}
		}
		return sourceTemp;
	}
	
	/**
	 * Remplacement recursif d'un motif par un autre
	 * 
	 * @param String source
	 * @param String motifARemplacer
	 * @param String motifRemplacant
	 * @return String
	 */	
	private String myReplace2(String source, String motifARemplacer, String motifRemplacant) {
		
		String sourceTemp = source;
		String temp = "";
		int index = 0;
		if (source != null && source.compareTo("") != 0) {
			if (motifARemplacer.compareTo(motifRemplacant) != 0) {
				while ((index = sourceTemp.indexOf(motifARemplacer)) != -1) {
					temp += sourceTemp.substring(0, index);
					temp += motifRemplacant;
					sourceTemp = sourceTemp.substring(index + motifARemplacer.length());			
				}
			}
			sourceTemp = temp + sourceTemp;
		} else {
			return source;
		}
		return sourceTemp;
	}	
	
	/**
	 * Ajout d'une position à partir d'un événement et de son commentaire
	 * 
	 * @param MyConfiguration myConfig
	 * @param Evenement evenement
	 * @param Utilisateur utilisateur
	 * @param Commentaire commentaire 
	 * @throws MyException
	 */
	public void envoiePosition(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur, Commentaire commentaire) throws MyException {
		PositionGPS positionGPS = new PositionGPS(evenement.getX(), evenement.getY(), commentaire.getDate(), utilisateur, evenement.getMcig());
		try {
			insertPosition(myConfig, positionGPS, 0);
		} catch (MyException e) {
			throw e;
		}
		
	}
	
	/**
	 * Ajout d'une position : inactivation de la derniere position active puis insertion de la nouvelle
	 * 
	 * @param MyConfiguration myConfig
	 * @param PositionGPS positionGPS
	 * @throws MyException
	 */
	public void envoiePosition(MyConfiguration myConfig, PositionGPS positionGPS) throws MyException {
				
		PositionGPS dernierActif = null;
		
		if((positionGPS.getX() != 0) && (positionGPS.getY() != 0)) {
			
			try {
				dernierActif = recupDernierePositionActive(myConfig, positionGPS);
			} catch (MyException e) {
				throw e;
			}
			
			if (dernierActif != null) {
				try {
					inactivationPosition(myConfig, dernierActif);
				} catch (MyException e) {
					throw e;
				}
			}		
			
			// Détermination du sens de parcours de la patrouille
			
			positionGPS.setSensPr(MetierConversionAndroidFactory.getInstance().getSensPr(dernierActif, positionGPS));
			// Ajout de la nouvelle position
			try {
				insertPosition(myConfig, positionGPS);
			} catch (MyException e) {
				throw e;
			}
		} else {
			myConfig.getLogs().error("#ERR-POS-INVALIDE " + positionGPS.getX() + ";" + positionGPS.getY() + " -- " + positionGPS.getMcig());
		}		
	}
			
	/**
	 * Gestion de l'arrêt volontaire d'un utilisateur PRISM
	 * @param MyConfiguration myConfig
	 * @param Utilisateur utilisateur
	 * @throws Exception
	 */
	public void arretVolontaire(MyConfiguration myConfig, Utilisateur utilisateur) throws Exception {
		
		String mcigActive = null;
				
		try {
			mcigActive = this.getMcigActive(myConfig, utilisateur);
		} catch (MyException e) {
			throw e;
		}
		
		if(GLS.estVide(mcigActive)){
			// Pas de main courante active : on ne fait rien
		} else {
			
			activationArretVolontaire(myConfig, mcigActive, 1);
		}
	}

	

	/*
	 * Reads and writes vehicle patrol tracking data by building SQL strings and running them through a
	 * RequeteurSQL that getRequeteur supplies on each call. Positions in the localisation table carry
	 * an etat_loc flag. Inserts set it to 1 by default, and the update methods reset active rows to 0
	 * by main courante (mcig), by user, by vehicle code or for every inactive mcig. Every position
	 * read goes through rechPosition, which maps each row to a PositionGPS, looking up its user and
	 * decoding its geometry. Failures are logged and then rethrown, mostly wrapped in MyException with
	 * a short category label.
	 */
	/**
	 * Connexion à la base de données pour le service
	 */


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

	/*
	 * Reads traffic events, their comment journals, point coordinates and image files from a database
	 * and disk, and maps them into Evenement, EvenementAdmin, Commentaire, UnPoint and byte arrays.
	 * Each query method gets its own RequeteurSQL from getRequeteur, runs an SQL string built by
	 * concatenation, and copies row values into fresh objects. Nullable columns are replaced by fixed
	 * defaults. Event rows are then enriched with extension attributes and, for complex linear
	 * locations, ribbon data. Most lookups log database errors and rethrow them as MyException, but
	 * rechEvenements logs them and returns whatever events it has already built.
	 */
	/**
	 * Service d'accès aux données
	 */
	/**
	 * Retourne le dernier evenement mis à jour à partir de son id
	 * @param leConfig
	 * @param kEventId
	 * @return le dernier évenement, null si aucun n'est trouvé
	 * @throws MyException
	 */
	public EvenementAdmin rechDernierEvenementAdmin(MyConfiguration leConfig, String kEventId) throws MyException
	{
		// Stays null when the id is invalid or no row matches, and null is what callers receive in
		// both cases.
		EvenementAdmin evenement = null;
		Vector<EvenementAdmin> listeEvenements = null;
		
		// The id is parsed into a long before it goes into the SQL, so only digits and a sign can
		// reach the query text. String.valueOf turns a null id into "null", which fails to parse
		// and takes the invalid-id branch.
		long idEvenement;
		try
		{
			// Surrounding blanks are tolerated, so " 42 " parses to 42.
			idEvenement = Long.parseLong(String.valueOf(kEventId).trim());
		} catch (NumberFormatException e)
		{
			// A malformed id is only logged at debug level, and the method returns null without
			// throwing.
			leConfig.getLogs().debug("Identifiant evenement invalide : " + kEventId);
			return null;
		}
		
		// The string returned by getEnteteRequeteEvenement is extended below with the from, where
		// and order clauses, so it must end where a from clause can follow.
		String requete = getEnteteRequeteEvenement(leConfig);
		
		// Selects every event row that shares both the erf and the snm of the given id, joined to
		// its situation and user. For id 42 with erf E and snm S, every k_eventid whose row has
		// erf E and snm S matches, including 42 itself.
		requete += 
			" from evenement a, situation b, utilisateur c "
			+  " where a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur "
			+ " AND a.k_eventid in (select k_eventid from evenement"
			+ " where erf in (select erf from evenement where k_eventid = " + idEvenement + ")"
			+ " and snm  in (select snm from evenement where k_eventid = " + idEvenement + ")"
			+ ")";
		// Descending order puts the highest k_eventid of the erf/snm group first, and that is the
		// only row kept below.
		requete += " order by k_eventid DESC";
		leConfig.getLogs().debug(requete);
		System.out.println(requete);
		
		listeEvenements = rechEvenementsAdmin(leConfig, requete);
		// Only element 0 is used. The returned event can have a different k_eventid than the one
		// requested when a newer row exists in the same group.
		if (!GLS.estVide(listeEvenements)) evenement = listeEvenements.get(0);	
		
		// The admin lookups below use the key of the row found, not kEventId, so creator, modifier
		// and closer come from the newest row of the group.
		if (evenement != null)
		{
			// Attributs spécifiques évènement Admin
			evenement.setListeAttributsEvenement(this.getLesAttributsEvenementsPrism(leConfig, evenement));
			evenement.setCreateur(this.rechCreateurEvenementAdmin(leConfig, evenement.getKEventId()));
			evenement.setModificateur(this.rechModificateurEvenementAdmin(leConfig, evenement.getKEventId()));
			evenement.setClotureur(this.rechClotureurEvenementAdmin(leConfig, evenement.getKEventId()));
		}
		 
		return evenement;
	}

	/**
	 * Retourne les évenements à partir de requête SQL préconstruite, sans liste de coordonnées
	 * @param myConfig conf
	 * @param requete sql
	 * @param chargerPhotos true, les photos sont chargées
	 * @return les évenements trouvés
	 * @throws MyException erreur récupérée
	 */
	public Vector<Evenement> rechEvenements(MyConfiguration myConfig, String requete, boolean chargerPhotos) throws MyException
	{
		// Passes true for sansListeCoordonnees, so the listeCoordonnees column is never read and
		// the query need not contain it.
		return rechEvenements(myConfig, requete, true, chargerPhotos);
	}
	
	/**
	 * Retourne les évenements à partir de requête SQL préconstruite !!
	 * @param myConfig conf
	 * @param requete requete
	 * @param sansListeCoordonnees /
	 * @param chargerPhotos true, les photos sont chargées
	 * @return les evenements préparés
	 */
	public Vector<Evenement> rechEvenements(MyConfiguration myConfig, String requete, boolean sansListeCoordonnees, boolean chargerPhotos)
	{
		// Returned in every case. It is empty when no row matches, and it holds the events built
		// so far when an exception ends the loop.
		Vector<Evenement> listeEvenements = new Vector<Evenement>();
		Evenement evenement;
		myConfig.getLogs().debug(requete);
		try
		{
			// A scroll-insensitive, read-only result set is requested so that first() can position
			// on the first row before the do/while walks forward with next().
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

			PreparedStatement ps = req.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			ResultSet data = ps.executeQuery() ;
			// When first() returns false the loop body never runs and the empty vector is
			// returned. Any column name missing from the query makes getObject or getString throw,
			// which ends the whole scan in the outer catch.
			if (data.first())
			{	
				String phr;
				do
				{
					evenement = new Evenement();
					evenement.setKEventId(data.getLong("K_EVENTID"));
					evenement.setAri(data.getInt("ari"));
					evenement.setCfi(data.getInt("cfi"));
					evenement.setDatexL01(data.getString("datexl01"));
					evenement.setDatexL02(data.getString("datexl02"));
					evenement.setDatexL03(data.getInt("datexl03"));
					evenement.setDatexL04(data.getLong("datexl04"));
					evenement.setDatexL05(data.getString("datexl05"));
					evenement.setDatexL09(data.getLong("datexl09"));
					evenement.setDatexL11(data.getLong("datexl11"));
					evenement.setDatexL12(data.getLong("datexl12"));
					evenement.setDatexLtv(data.getLong("datexltv"));
					// Nullable text columns are stored as an empty string rather than null, so
					// callers can use the string fields without null checks.
					if (data.getObject("datexlol") == null)
					{
						evenement.setDatexLol("");	
					} 
					else
					{
						evenement.setDatexLol(data.getString("datexlol"));
					}
					if (data.getObject("datexlol1") == null)
					{
						evenement.setDatexLol1("");	
					} 
					else
					{
						evenement.setDatexLol1(data.getString("datexlol1"));
					}
					if (data.getObject("datexlot") == null)
					{
						evenement.setDatexLot("");	
					} 
					else
					{
						evenement.setDatexLot(data.getString("datexlot"));
					}
					evenement.setDob(data.getString("dob"));
					if (data.getObject("fin") == null)
					{
						evenement.setEnd("");	
					} 
					else
					{
						evenement.setEnd(data.getString("fin"));
					}
					evenement.setErf(data.getString("erf"));
					evenement.setEtat(data.getInt("etat"));
					evenement.setForEvent(data.getString("forevent"));
					evenement.setInp(data.getString("inp"));
					evenement.setLnp(data.getString("lnp"));
					evenement.setMse(data.getString("mse"));
					evenement.setMst(data.getString("mst"));
					evenement.setNlq(data.getInt("nlq"));
					phr = data.getString("phr");
					evenement.setPhr(phr);
					evenement.setQue(data.getFloat("que"));
					evenement.setSna(data.getString("sna"));
					evenement.setSnm(data.getString("snm"));
					evenement.setSta(data.getString("sta"));
					evenement.setSto(data.getString("sto"));
					if (data.getObject("sur") == null)
					{
						evenement.setSur("");	
					} 
					else
					{
						evenement.setSur(data.getString("sur"));
					}
					evenement.setValOpe(data.getInt("valope"));
					evenement.setValOpeDate(data.getString("valopedate"));
					evenement.setVnm(data.getLong("vnm"));
					evenement.setMcig(data.getString("mcig_id"));
					// Null columns get fixed defaults: source becomes "-", positionnement becomes
					// "t" and envoiauto becomes "0".
					if (data.getObject("source") == null ) {
						evenement.setSource("-");
					}
					else {
						evenement.setSource(data.getString("source"));
					}
					if (data.getObject("positionnement") == null ) {
						evenement.setPosition("t");
					}
					else {
						evenement.setPosition(data.getString("positionnement"));
					}
					if (data.getObject("envoiauto") == null ) {
						evenement.setEnvoiAuto("0");
					}
					else {
						evenement.setEnvoiAuto(data.getString("envoiauto"));
					}
					// A null geometry and a geometry that getChampGeometryPoint cannot convert
					// both give x = 0.0 and y = 0.0, so (0,0) marks an event without usable
					// coordinates.
					if (data.getObject("coordonnees") == null)
					{
						evenement.setX(0.0);
						evenement.setY(0.0);
					} else
					{
						Point point = null;
						try
						{
							// Any exception from the conversion is swallowed here and leads to the
							// (0,0) fallback.
							point = getChampGeometryPoint(data.getObject("coordonnees"));
						} catch (Exception e) {
							point = null;
						}
						
						if (point != null)
						{
							evenement.setX(point.x);
							evenement.setY(point.y);
						} else
						{
							evenement.setX(0.0);
							evenement.setY(0.0);
						}
					}
					
					// A null positionBretelle defaults to 0, and a null mot defaults to 1.
					if (data.getObject("positionBretelle") == null)
						evenement.setPositionBretelle(0);
					else
						evenement.setPositionBretelle(data.getInt("positionBretelle"));					
					if (data.getObject("mot") == null)
						evenement.setMot(1);
					else
						evenement.setMot(data.getInt("mot"));					
					// A null evenementSerpe counts as true. Only a non-null value other than 1
					// gives false, so 0 or 2 both give false.
					if (data.getObject("evenementSerpe") == null)
						evenement.setEvenementSerpe(true);
					else if (data.getInt("evenementSerpe") == 1)
						evenement.setEvenementSerpe(true);
					else
						evenement.setEvenementSerpe(false);					
					if (data.getObject("prDeb") == null)
						evenement.setPrDeb("");	
					else
						evenement.setPrDeb(data.getString("prDeb"));					
					if (data.getObject("prFin") == null)
						evenement.setPrFin("");	
					else
						evenement.setPrFin(data.getString("prFin"));					
					// A null distance becomes -1 so callers can tell a missing distance from a
					// real distance of 0.
					if (data.getObject("distancePrDeb") == null)
						evenement.setDistancePrDeb(-1);
					else
						evenement.setDistancePrDeb(data.getInt("distancePrDeb"));					
					if (data.getObject("distancePrFin") == null)
						evenement.setDistancePrFin(-1);
					else
						evenement.setDistancePrFin(data.getInt("distancePrFin"));					
					// A null typeEvenement defaults to 1, and a null sens defaults to 0.
					if (data.getObject("typeEvenement") == null)
						evenement.setTypeEvenement(1);
					else
						evenement.setTypeEvenement(data.getInt("typeEvenement"));					
					if (data.getObject("sens") == null) 
						evenement.setSens(0);	
					else
						evenement.setSens(data.getInt("sens"));
										
					if (data.getObject("route") == null) 
						evenement.setRoute("");	
					else
						evenement.setRoute(data.getString("route"));
					if (data.getObject("appel") == null) 
						evenement.setAppel("");	
					else
						evenement.setAppel(data.getString("appel"));
							
					if (data.getObject("donneesComplementaires") == null) 
						evenement.setDonneesComplementaires("");	
					else
						evenement.setDonneesComplementaires(data.getString("donneesComplementaires"));
					
					// Short-circuit evaluation means the listeCoordonnees column is read only when
					// sansListeCoordonnees is false. Otherwise, or when the column is null, the
					// list is set to an empty string.
					if (!sansListeCoordonnees && data.getObject("listeCoordonnees") != null) 
						evenement.setListeCoordonnees(data.getString("listeCoordonnees"));	
					else
						evenement.setListeCoordonnees("");
								
					// Recherche attributs complémentaires
					if (data.getObject("cei") == null) 
						evenement.setValeur("cei", "");	
					else
						evenement.setValeur("cei", data.getString("cei"));
					
					if (data.getObject("district") == null) 
						evenement.setValeur("district", "");	
					else
						evenement.setValeur("district", data.getString("district"));
					if (data.getObject("commune") == null) 
						evenement.setValeur("commune", "");	
					else
						evenement.setValeur("commune", data.getString("commune"));
					
					// Liaison axe
					if (data.getObject("commentaireinterne") == null)
						evenement.setValeur("liaisonAxe", "");
					else
						evenement.setValeur("liaisonAxe", data.getString("commentaireinterne"));

					// Recherche des champs supplémentaires
					if (aDesChampsSupplementaires())
					{
						// Each extra field name must be a column of the query result, or the
						// lookup throws and stops the whole scan. Null values are stored as empty
						// strings under the field name.
						for (String champ : getChampsSupplementaires())
						{
							if (data.getObject(champ) == null) 
								evenement.setValeur(champ, "");	
							else
								evenement.setValeur(champ, data.getString(champ));
						}
					}
					// The photos column is read only when chargerPhotos is true, so queries used
					// without photos need not select it.
					if (chargerPhotos) {
						// Recherche des photos déclarées liées à l'evenement
						java.sql.Array photoArray = data.getArray("photos");
						
						List<String> listePhotos ;
						if (photoArray != null) {
							// The cast requires a text array column. Arrays.asList returns a
							// fixed-size list backed by the array, so callers cannot add or remove
							// entries.
							String[] photos = (String[]) photoArray.getArray();
							listePhotos = Arrays.asList(photos);
						} else {
							// A null array gives an empty list, so "photos" is always a list when
							// photos are loaded.
							listePhotos = new ArrayList<String>();
						}
						
						try
						{
							// A failure to store the list is only logged, and the event is still
							// added.
							evenement.setValeur("photos", listePhotos);
						} catch (Exception e)
						{
							myConfig.getLogs().debug("ERREUR OBTENTION IMAGES # " + e.getMessage());
						}
					}
					
					// Recherche des attributs complémentaires de l'évenement
					Extension attributsEvenements;
					
					try
					{
						// If the attribute lookup fails, the error is logged and the event is kept
						// without an "extension" value and without ribbon data.
						attributsEvenements = this.getAttributsEvenement(myConfig, evenement);
					} catch (Exception e)
					{
						myConfig.getLogs().debug("ERREUR OBTENTION ATTRIBUTS # " + e.getMessage(), e);
						attributsEvenements = null;
					}
					if (attributsEvenements != null)
					{
						// Ajout de l'objet aux évènements
						evenement.setValeur("extension", attributsEvenements);
						
						// Recherche des rubans associés aux lineaires complexes
						myConfig.getLogs().debug("EST LINEAIRES COMPLEXES " + attributsEvenements.getString("typeLocalisation"));
						// Complex linear ribbons are fetched only when typeLocalisation equals
						// exactly "Lin. Complexe". A new ServiceBDPrism is created for each such
						// event.
						if (GLS.egal(attributsEvenements.getString("typeLocalisation"), "Lin. Complexe"))
						{
							myConfig.getLogs().debug("RECHERCHE LIN COMPLEXE " + evenement.getKEventId());
							ServiceBDPrism metierSpiral = new ServiceBDPrism();
							evenement.setValeur("lineaireComplexe", metierSpiral.getLineairesComplexes(evenement));
						}
					}
					
					// Every fully mapped row is added, whether or not its extension, photos or
					// ribbons were found.
					listeEvenements.addElement(evenement);
				}
				while (data.next());
			}
		} catch (RequeteurSQLException e)
		{
			// These failures are logged but not rethrown, unlike the journal and coordinate
			// lookups, so callers cannot tell a failed query from one with fewer results.
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (DataSetException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
		} catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			e.printStackTrace();
		}
		return listeEvenements;
	}
	
	
	/**
	 * Retourne les evenements du secteur utilisateur sous conditions de différence délivrées dans les logs
	 * @param myConfig Objet de configuration
	 * @param utilisateur Utilisateur demandeur
	 * @param infoAuthentificationClient Log interprété transmis par le client
	 * @param chargerPhotos boolean - true, les photos sont chargées 
	 * @return un vecteur  d'évènements
	 * @throws Exception résultat d'erreur inattendu 
	 */
	public Vector<Evenement> getEvenementsPourSynchro(MyConfiguration myConfig, Utilisateur utilisateur, Extension infoAuthentificationClient, boolean chargerPhotos) throws Exception
	{
		// Valeur de synchronisation transmise par le client
		String valeurEvenement = infoAuthentificationClient.getString("evenements");
		// The client value either triggers a full load or is taken as the date of the last
		// synchronisation.
		Vector<Evenement> listeEvenements = new Vector<Evenement>();
		myConfig.getLogs().debug("GET EVT POUR SYNCHRO " + valeurEvenement);
		
		// si premiere connexion => Chargement complet
		if (GLS.estVide(valeurEvenement) || valeurEvenement.equals("1"))
		{
			// Obtention de tous les evenements actifs, et non terminés
			myConfig.getLogs().debug("RECUPERATION DE TOUS LES EVENEMENTS");
			// Taken when the client value is empty or equals "1", which marks a first connection.
			// Every active, unfinished event of the user's sector is loaded.
			listeEvenements = rechEvenementsActifsNonTerminesSecteur(myConfig, utilisateur, chargerPhotos);
		} 
		else
		{
			// Récupération des différentiels depuis la dernière synchronisation
			myConfig.getLogs().debug("RECUPERATION DIFFERENTIELS DES EVENEMENTS " + valeurEvenement);
			// Any other value is written into the caller's Utilisateur as its synchro date before
			// the differential search reads it. The change stays on that object after this method
			// returns.
			utilisateur.setSynchroDate(valeurEvenement);
			listeEvenements = rechEvenementsPourSynchro(myConfig, utilisateur, chargerPhotos);
		}
		return listeEvenements;
	}
	
	/*
	 * FONCTIONS BASEES SUR LES IMAGES
	 */
	
	/**
	 * Conversion d'un flux en un tableau de byte par défaut
	 * @param input Flux d'entrée
	 * @return Tableau de bytes
	 * @throws IOException envoie les exceptions de lecture ou de conversion
	 */
	public static byte[] getArrayByte(InputStream input) throws IOException
	{
		// Uses 16 as the starting capacity, and the buffer grows as bytes arrive.
		return getArrayByte(input, 16);
	}
	
	/**
	 * Conversion d'un flux en un tableau de byte
	 * @param input Flux d'entrée
	 * @param estimatedSize octet pour adapter le buffer
	 * @return Tableau de bytes
	 * @throws IOException envoie les exceptions de lecture ou de conversion
	 */
	public static byte[] getArrayByte(InputStream input, 
			int estimatedSize) throws IOException {
	   // estimatedSize is only the starting capacity, so a low or high estimate changes memory use
	   // but not the bytes returned.
	   ByteArrayOutputStream output = new ByteArrayOutputStream(estimatedSize);
	   try {
	      // Reads 8192-byte chunks until read returns -1. A read of 0 bytes simply loops again.
	      // The input stream is not closed here, and its owner must close it.
	      byte[] buf = new byte[8192];
	      int len;
	      while ((len = input.read(buf)) >= 0) {
	         output.write(buf, 0, len);
	      }
	   } finally {
	      // Closing a ByteArrayOutputStream does not discard its contents, so toByteArray still
	      // returns all the bytes written.
	      output.close();
	   }
	   byte[] array = output.toByteArray();
	   
	   return array;
	}
	
	/**
	 * Conversion d'un fichier en tableau de bytes
	 * @param f fichier à lire
	 * @return Tableau de bytes
	 * @throws IOException envoie les exceptions de lecture ou fichier trop volumineux
	 */
	public static byte[] getArrayByteFromFile(File f) throws IOException {
	   byte[] buffer = null;
	   // A missing file reports length 0, and the FileInputStream constructor then throws
	   // FileNotFoundException.
	   long length = f.length();
	   // Lengths above Integer.MAX_VALUE are rejected because the length is cast to int and a Java
	   // array cannot hold more bytes.
	   if (length > Integer.MAX_VALUE) {
	      // File is too large
		   throw new IOException("File too big");
	   }
	   else {
	       FileInputStream input = new FileInputStream(f);
	       try {
	           // The file length is used as the buffer capacity, so a file that does not change
	           // while it is read fills the buffer with no regrowth.
	           buffer = getArrayByte(input, (int) length);
	       }
	       finally {
	           // Close the input stream and return bytes
	           input.close();
	       }
	   }
	   return buffer;
	}
	
	/**
	 * Retourne tableau de tableau de bytes correspondant au photos d'un evenement
	 * @param myConfig conf
	 * @param evenement 
	 * @param photos liste des photos
	 * @return les bytes des images du vecteur de photos en paramètre
	 * @throws Exception en cas de problème d'I/O
	 */
	public Vector<byte[]> getImagesBytes(MyConfiguration myConfig, Evenement evenement, List<String> photos) throws Exception
	{
		// Recherche chemin photos
		File fichier;
		String cheminImages;
		String cheminImagesEvenement;
		
		// The base image directory comes from the configuration key, and getCheminImage derives
		// the event's own folder from it.
		cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
		try
		{
			cheminImagesEvenement = getCheminImage(cheminImages, evenement);
		} catch (Exception e)
		{
			// Any failure while deriving the folder leads to the "path or event empty" exception
			// below instead of propagating its own cause.
			cheminImagesEvenement = null;
		}

		myConfig.getLogs().debug("Récupération images evenement " +evenement.getSnm() + " - " + evenement.getErf());
		myConfig.getLogs().debug("Chemins images associées " +cheminImages + " - " + cheminImagesEvenement);
		if ((evenement != null) && (cheminImagesEvenement != null))
		{
			try
			{
				Vector<byte[]> imagesBytes = new Vector<byte[]>();
				// Lecture de toutes les images et les convertit en bytes dans le réceptacle
				for (String fichier2 : photos)
				{
					// The file name is appended with no separator, so the event folder must end
					// with one. For example, "/img/E1/" plus "a.jpg" gives "/img/E1/a.jpg".
					fichier = new File(cheminImagesEvenement.concat(fichier2));
					// Files that Fichier.estImage rejects are skipped silently, so the result can
					// be shorter than photos while keeping its order.
					if (Fichier.estImage(fichier))
					{
						try
						{
							imagesBytes.add(getArrayByteFromFile(fichier));
						} catch (Exception e)
						{
							throw e;
						}
					}
				}
				return imagesBytes;
			} catch (Exception e)
			{
				// Any read failure discards the bytes already gathered and is rethrown as a plain
				// Exception carrying the original toString().
				throw new Exception("ERREUR CONVERSION IMAGES BYTES # " + e.toString());
			}
		}else
		{
			throw new Exception("ERREUR LE CHEMIN OU L'EVENEMENT EST VIDE # ");
		}
	}

	/**
	 * Recherche du journal des commentaires d'une mcig
	 * @param myConfig conf
	 * @param mcigid identifiant mcig
	 * @return le journal des commentaires de l'événement
	 * @throws MyException sql prb
	 */
	public Vector<Commentaire> rechJournalMcig(MyConfiguration myConfig, String mcigid) throws MyException {
		// Stays empty when the mcig has no comment of level below 1.
		Vector<Commentaire> listeCommMcig = new Vector<Commentaire>();
		
		// Single quotes are doubled to stay inside the SQL literal, so l'axe becomes l''axe. Only
		// comments with niveau < 1 are kept, oldest first, with dates formatted to the second.
		String requete = "select PHR_COM_MCIG"
		+",to_char(date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_com from commentaire_mcig "
		+"where mcig_id = '" + String.valueOf(mcigid).replace("'", "''") +"' and niveau < 1 order by date_heure_com";
		
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req1 = ServiceBD.getRequeteur(myConfig);
			DataSet data1 = req1.executeSelect(requete);
		
			// Lecture des commentaires
			if (data1.first()) {
				do {
					Commentaire commentaire = new Commentaire();
					// Stored comment text uses '@' in place of apostrophes, and it is turned back
					// here.
					commentaire.setCommentaire(data1.getString("PHR_COM_MCIG").replace('@', '\''));
					commentaire.setDate(data1.getString("date_com"));
					listeCommMcig.add(commentaire);
				} while  (data1.next());
			} 
		} catch (RequeteurSQLException e) {
			// All three failure kinds are logged and rethrown as MyException with the same generic
			// message, so callers see one exception type.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return listeCommMcig;
	}
	/**
	 * Recherche du journal des commentaires de la dernière mcig active de l'utilisateur
	 * @param myConfig conf
	 * @param utilisateur en cours
	 * @return Commentaires mcig journal, null si aucune mcig active
	 * @throws MyException si prb sql
	 */
	public Vector rechJournalMcig(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
		// Raw Vector whose elements are Commentaire. Null is returned instead when the user has no
		// active mcig, so callers must handle both.
		Vector listeCommMcig = new Vector();

		// Recherche de la dernière mcig active
		Vector dernierActif = null;
		try {
			// Exceptions from the active-mcig search reach the caller unchanged.
			dernierActif = recupDerniereMcigActive(myConfig, utilisateur);
		} catch (MyException e) {
			throw e;
		}
		if (GLS.estVide(dernierActif)) {
			return null;
		}
		
		// The first element of the active-mcig result is cast to String and used as the mcig id.
		// Unlike the overload taking an id, this query keeps every niveau and formats dates to the
		// minute.
		String requete = "select PHR_COM_MCIG,to_char(date_heure_com,'dd/mm/yyyy hh24:mi') as date_heure_com from commentaire_mcig where mcig_id = '" + String.valueOf((String)dernierActif.get(0)).replace("'", "''")
		+"' order by date_heure_com";
		
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req1 = ServiceBD.getRequeteur(myConfig);
			DataSet data1 = req1.executeSelect(requete);
		
			// Lecture des commentaires
			if (data1.first()) {
				do {
					Commentaire commentaire = new Commentaire();
					commentaire.setCommentaire(data1.getString("PHR_COM_MCIG").replace('@', '\''));
					commentaire.setDate(data1.getString("date_heure_com"));
					listeCommMcig.add(commentaire);
				} while  (data1.next());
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
		return listeCommMcig;
	}
	
	/**
	 * Recherche de la dernière action sur l'événement
	 * @param myConfig conf
	 * @param mcig du commentaire
	 * @return le dernier commentaire de l'événement 
	 * @throws MyException pb
	 */
	public Commentaire rechDerniereAction(MyConfiguration myConfig, String mcig) throws MyException {
		// Stays null when the mcig has no comment.
		Commentaire commentaire = null;
		
		// Tri descendant des dates avec une limite à 1 pour obtenir la dernière action
		String requete = "select PHR_COM_MCIG,to_char(date_heure_com,'YYYYMMDDHH24MISS') as date_heure_com from commentaire_mcig where mcig_id = '" + String.valueOf(mcig).replace("'", "''")
		+"' order by date_heure_com desc limit 1";
		
		// The output alias date_heure_com is what ORDER BY uses in PostgreSQL. The fixed-width
		// YYYYMMDDHH24MISS text sorts in time order, so "desc limit 1" yields the latest comment.
		myConfig.getLogs().debug(requete);
		try {		
			RequeteurSQL req1 = ServiceBD.getRequeteur(myConfig);
			DataSet data1 = req1.executeSelect(requete);
		
			// Lecture du dernier commentaire
			if (data1.first()) {
				commentaire = new Commentaire();
				commentaire.setCommentaire(data1.getString("PHR_COM_MCIG").replace('@', '\''));
				commentaire.setDate(data1.getString("date_heure_com"));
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
		return commentaire;
	}
	
	/**
	 * Retournes les coordonnées du localisant alertc ou null si inexistant
	 * @param myConfig conf
	 * @param localisant lcd
	 * @param codePays 
	 * @return les coordonnées du PR alertc
	 * @throws MyException en cas de pb
	 */
	public UnPoint rechCoordonneesAlertc(MyConfiguration myConfig, long localisant, String codePays) throws MyException 
	{
		// Null is returned when no row matches the location code and country code.
		UnPoint coordonneesAlertc = null;
		try
		{
			RequeteurSQL req = getRequeteur(myConfig);
			// The long location code is inserted as a number. The country code is quoted with
			// single quotes doubled.
			DataSet data = req.executeSelect("SELECT XCOORD,YCOORD FROM ALERTC_LOCALISANT WHERE LCD = " + localisant + " AND CTABCD = '" + String.valueOf(codePays).replace("'", "''") + "'");
			myConfig.getLogs().debug("Recherche du point alertc : " + localisant);
			
			if (data.first())
			{	
				// Stored coordinates are divided by 100000 as floats, so an XCOORD of 235000
				// becomes 2.35.
				coordonneesAlertc = new UnPoint(data.getFloat("XCOORD")/100000f, data.getFloat("YCOORD")/100000f);
			}
		} catch (RequeteurSQLException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return coordonneesAlertc;
	}
	
	/**
	 * Retourne la liste des utilisateurs associés au mse de l'utilisateur, profil d'intervention activé
	 * @param myConfig Configuration Prism
	 * @param utilisateur Utilisateur connecté
	 * @return Liste d'utilisateurs dans un vecteur
	 * @throws MyException En cas de blocage de la fonction
	 */
	public Vector<Utilisateur> rechUtilisateurs(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException 
	{
		// Delegates using the connected user's mse as the key, with the third argument set to
		// true.
		return rechUtilisateurs(myConfig, utilisateur.getMse(), true);
	}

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
	/**
	 * Holds no fields, so nothing is shared between calls; all configuration, connection and logging
	 * comes from the MyConfiguration argument of each method.
	 */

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

	/**
	 * Reads event and situation rows from the database into model objects, and
	 * builds the report fields for each event.
	 */

	//------------------
	// PUBLIC
	//------------------
	
	
	public Vector<EvenementAdmin> rechEvenementsAdmin(MyConfiguration myConfig, String requete)
			throws MyException {

		Vector<EvenementAdmin> listeEvenements = new Vector<EvenementAdmin>();
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(
					requete);
			myConfig.getLogs().debug(
					"fonction : rechEvenementsAdmin; requete : "
							+ requete);
			
			if (data.first()) {
				String valeur = null;
				int test = 0;
				
				do {
					EvenementAdmin evenement = new EvenementAdmin();
					
					evenement.setKEventId(data.getLong("K_EVENTID"));
					evenement.setAri(data.getInt("ari"));
					evenement.setCfi(data.getInt("cfi"));
					evenement.setDatexL01(data.getString("datexl01"));
					evenement.setDatexL02(data.getString("datexl02"));
					evenement.setDatexL03(data.getInt("datexl03"));
					evenement.setDatexL04(data.getLong("datexl04"));
					evenement.setDatexL05(data.getString("datexl05"));
					evenement.setDatexL09(data.getLong("datexl09"));
					evenement.setDatexL11(data.getLong("datexl11"));
					evenement.setDatexL12(data.getLong("datexl12"));
					evenement.setDatexLtv(data.getLong("datexltv"));
					
					if (data.isNull("datexlol"))
						evenement.setDatexLol("");
					else
						evenement.setDatexLol(data.getString("datexlol"));
					if (data.isNull("datexlol1"))
						evenement.setDatexLol1("");
					else
						evenement.setDatexLol1(data.getString("datexlol1"));
					if (data.isNull("datexlot"))
						evenement.setDatexLot("");
					else
						evenement.setDatexLot(data.getString("datexlot"));
					
					evenement.setDob(data.getString("dob"));
					if (data.isNull("fin"))
						evenement.setEnd("");
					else
						evenement.setEnd(data.getString("fin"));
					evenement.setErf(data.getString("erf"));
					evenement.setEtat(data.getInt("etat"));
					evenement.setForEvent(data.getString("forevent"));
					evenement.setInp(data.getString("inp"));
					evenement.setLnp(data.getString("lnp"));
					evenement.setMse(data.getString("mse"));
					evenement.setMst(data.getString("mst"));
					evenement.setNlq(data.getInt("nlq"));
					String phr = data.getString("phr");
					evenement.setPhr(phr);
					evenement.setQue(data.getFloat("que"));
					evenement.setSna(data.getString("sna"));
					evenement.setSnm(data.getString("snm"));
					evenement.setSta(data.getString("sta"));
					evenement.setSto(data.getString("sto"));
					
					if (data.isNull("sur"))
						evenement.setSur("");
					else
						evenement.setSur(data.getString("sur").replace('@', '\''));
					
					evenement.setValOpe(data.getInt("valope"));
					evenement.setValOpeDate(data.getString("valopedate"));
					evenement.setVnm(data.getLong("vnm"));
					evenement.setMcig(data.getString("mcig_id"));
					
					if (data.isNull("source"))
						evenement.setSource("-");
					else
						evenement.setSource(data.getString("source"));
					if (data.isNull("positionnement"))
						evenement.setPosition("t");
					else
						evenement.setPosition(data.getString("positionnement"));
					if (data.isNull("envoiauto"))
						evenement.setEnvoiAuto("0");
					else
						evenement.setEnvoiAuto(data.getString("envoiauto"));
					
					if (data.isNull("coordonnees")) {
						evenement.setX(0f);
						evenement.setY(0f);
					}
					else {
						Point point = null;
						
						try {
							point = ServiceBD.getChampGeometryPoint(data
									.getObject("coordonnees"));
						}
						catch (Exception e) {
							point = null;
						}
						
						
						if (point != null) { 
							evenement.setX(point.x);
							evenement.setY(point.y);
						}
						else {
							evenement.setX(0f);
							evenement.setY(0f);
						}
					}
					
					if (data.isNull("positionBretelle"))
						evenement.setPositionBretelle(0);
					else
						evenement.setPositionBretelle(data.getInt("positionBretelle"));
					
					if (data.isNull("mot"))
						evenement.setMot(1);
					else
						evenement.setMot(data.getInt("mot"));

					if (data.isNull("evenementSerpe"))
						evenement.setEvenementSerpe(true);
					else {
						if (data.getInt("evenementSerpe")==1)
							evenement.setEvenementSerpe(true);
						else
							evenement.setEvenementSerpe(false);
					}
	
					if (data.isNull("prDeb"))
						evenement.setPrDeb("");
					else
						evenement.setPrDeb(data.getString("prDeb"));
					if (data.isNull("prFin"))
						evenement.setPrFin("");
					else
						evenement.setPrFin(data.getString("prFin"));
	
					if (data.isNull("distancePrDeb"))
						evenement.setDistancePrDeb(-1);
					else
						evenement.setDistancePrDeb(data.getInt("distancePrDeb"));
					if (data.isNull("distancePrFin"))
						evenement.setDistancePrFin(-1);
					else
						evenement.setDistancePrFin(data.getInt("distancePrFin"));
					
					if (data.isNull("typeEvenement"))
						evenement.setTypeEvenement(1);
					else
						evenement.setTypeEvenement(data.getInt("typeEvenement"));
	
					if (data.isNull("sens"))
						evenement.setSens(0);
					else
						evenement.setSens(data.getInt("sens"));
					if (data.isNull("route"))
						evenement.setRoute("");
					else
						evenement.setRoute(data.getString("route"));
					
					if (data.isNull("appel"))
						evenement.setAppel("");
					else
						evenement.setAppel(data.getString("appel"));
					if (data.isNull("donneesComplementaires"))
						evenement.setDonneesComplementaires("");
					else
						evenement.setDonneesComplementaires(data
								.getString("donneesComplementaires"));
					if (data.isNull("listeCoordonnees"))
						evenement.setListeCoordonnees("");
					else
						evenement.setListeCoordonnees(data
								.getString("listeCoordonnees"));
					
					if (data.isNull("cei"))
						evenement.setValeur("cei", "");
					else
						evenement.setValeur("cei", data
								.getString("cei"));
					
					if (data.isNull("district"))
						evenement.setValeur("district", "");
					else
						evenement.setValeur("district", data
								.getString("district"));
					
					if (data.isNull("commune"))
						evenement.setValeur("commune", "");
					else
						evenement.setValeur("commune", data
								.getString("commune"));
					
					if (data.isNull("commentaireinterne"))
						evenement.setValeur("liaisonAxe", "");
					else
						evenement.setValeur("liaisonAxe", data
								.getString("commentaireinterne"));
					
					
					if (aDesChampsSupplementaires()) {
						for (String champ : getChampsSupplementaires()) {
							if (data.isNull(champ))
								evenement.setValeur(champ, "");
							else
								evenement.setValeur(champ, data.getString(champ));
						}
					}
					
					Extension attributsEvenements = null;
					try {
						attributsEvenements = getAttributsEvenement(myConfig,
								evenement);
					}
					catch (Exception e) {
						myConfig.getLogs().debug("ERREUR OBTENTION ATTRIBUTS # " + e.getMessage(),
								e);
					}
					
					
					if (attributsEvenements != null) {						
						evenement.setValeur("extension", attributsEvenements);
						
						myConfig.getLogs().debug("EST LINEAIRES COMPLEXES " + attributsEvenements.getString("typeLocalisation"));
						if (GLS.egal(attributsEvenements.getString("typeLocalisation"), "Lin. Complexe")) {
							myConfig.getLogs().debug("RECHERCHE LIN COMPLEXE " + evenement.getKEventId());
							ServiceBDPrism metierSpiral = new ServiceBDPrism();
							evenement.setValeur("lineaireComplexe", metierSpiral.getLineairesComplexes(evenement));
						}
					}
					
					String reportLocalisation = null;
					
					reportLocalisation = evenement.getRoute();
					reportLocalisation += ", ";
					reportLocalisation += evenement.getLibelleSens();
					reportLocalisation += ", ";
					reportLocalisation += evenement.getLibellePr();
					reportLocalisation += "/ ";
					reportLocalisation += evenement.getDirection();
					reportLocalisation += "/ ";
					reportLocalisation += evenement.getCommune();
					
					evenement.setReportLocalisation(reportLocalisation);
					
					myConfig.getLogs().debug(
							"date debut: " + evenement.getDateDebut() + ", date de fin:"
									+ evenement.getDateFin());
					
					String reportDateDebut = "";
					
					if (!GLS.estVide(evenement.getDateDebut()))
						reportDateDebut = evenement.getDateDebut().replaceAll("[0-9][0-9]:[0-9][0-9]", "").replaceAll(" ", "");
					
					evenement.setReportDateDebut(reportDateDebut);
					
					String reportDateFin = "";
					
					if (!GLS.estVide(evenement.getDateFin()))
						reportDateFin = evenement.getDateFin().replaceAll("[0-9][0-9]:[0-9][0-9]", "").replaceAll(" ", "");
					
					evenement.setReportDateFin(reportDateFin);
					
					String reportHeureDebut = "";
					
					if (!GLS.estVide(evenement.getDateDebut()))
						reportHeureDebut = evenement.getDateDebut().replaceAll("[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]", "").replaceAll(" ", "");
					
					evenement.setReportHeureDebut(reportHeureDebut);
					
					String reportHeureFin = "";
					
					if (!GLS.estVide(evenement.getDateFin()))
						reportHeureFin = evenement.getDateFin().replaceAll("[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]", "").replaceAll(" ", "");
					
					evenement.setReportHeureFin(reportHeureFin);
					
					evenement.setReportType(evenement.getNature());
					evenement.setReportCommentaire(evenement.getSur());
					evenement.setReportPhotos(getRepertoireCheminsPhotos(evenement.getSnm(), evenement.getErf(), myConfig));
					
					listeEvenements.add(evenement);
					
					myConfig.getLogs().debug(
							"objet attendu 1: objet contenu "
									+ listeEvenements.size());
					
				} while (data.next());
			}
		}
		catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		
		return listeEvenements;
	}
	
	
	public Vector<EvenementAdmin> rechEvenementsAdminForStat(
			MyConfiguration myConfig, String requete) throws MyException {
		
		Vector<EvenementAdmin> listeEvenements = new Vector<EvenementAdmin>();
		
		RequeteurSQL req = getRequeteur(myConfig);
		
		try {
			DataSet data = req.executeSelect(requete);
			myConfig.getLogs().debug("fonction : rechEvenementsAdminForStat; requete : " + requete);
			
			String valeur = null;
			
			while (data.next()) {
				EvenementAdmin evenement = new EvenementAdmin();
				evenement.setKEventId(data.getLong("K_EVENTID"));
				evenement.setAri(data.getInt("ari"));
				evenement.setCfi(data.getInt("cfi"));
				evenement.setDatexL01(data.getString("datexl01"));
				evenement.setDatexL02(data.getString("datexl02"));
				evenement.setDatexL03(data.getInt("datexl03"));
				evenement.setDatexL04(data.getLong("datexl04"));
				evenement.setDatexL05(data.getString("datexl05"));
				evenement.setDatexL09(data.getLong("datexl09"));
				evenement.setDatexL11(data.getLong("datexl11"));
				evenement.setDatexL12(data.getLong("datexl12"));
				evenement.setDatexLtv(data.getLong("datexltv"));
				
				if (data.isNull("datexlol"))
					evenement.setDatexLol("");
				else
					evenement.setDatexLol(data.getString("datexlol"));
				if (data.isNull("datexlol1"))
					evenement.setDatexLol1("");
				else
					evenement.setDatexLol1(data.getString("datexlol1"));
				if (data.isNull("datexlot"))
					evenement.setDatexLot("");
				else
					evenement.setDatexLot(data.getString("datexlot"));
				
				evenement.setDob(data.getString("dob"));
				if (data.isNull("fin"))
					evenement.setEnd("");
				else
					evenement.setEnd(data.getString("fin"));
				evenement.setErf(data.getString("erf"));
				evenement.setEtat(data.getInt("etat"));
				evenement.setForEvent(data.getString("forevent"));
				evenement.setInp(data.getString("inp"));
				evenement.setLnp(data.getString("lnp"));
				evenement.setMse(data.getString("mse"));
				evenement.setMst(data.getString("mst"));
				evenement.setNlq(data.getInt("nlq"));
				String phr = data.getString("phr");
				evenement.setPhr(phr);
				evenement.setQue(data.getFloat("que"));
				evenement.setSna(data.getString("sna"));
				evenement.setSnm(data.getString("snm"));
				evenement.setSta(data.getString("sta"));
				evenement.setSto(data.getString("sto"));
				
				if (data.isNull("sur"))
					evenement.setSur("");
				else
					evenement.setSur(data.getString("sur").replace('@', '\''));
				
				evenement.setValOpe(data.getInt("valope"));
				evenement.setValOpeDate(data.getString("valopedate"));
				evenement.setVnm(data.getLong("vnm"));
				evenement.setMcig(data.getString("mcig_id"));
				
				if (data.isNull("source"))
					evenement.setSource("-");
				else
					evenement.setSource(data.getString("source"));
				if (data.isNull("positionnement"))
					evenement.setPosition("t");
				else
					evenement.setPosition(data.getString("positionnement"));
				if (data.isNull("envoiauto"))
					evenement.setEnvoiAuto("0");
				else
					evenement.setEnvoiAuto(data.getString("envoiauto"));
				
				if (data.isNull("coordonnees")) {
					evenement.setX(0f);
					evenement.setY(0f);
				}
				else {
					Point point = null;
					
					try {
						point = ServiceBD.getChampGeometryPoint(data
								.getObject("coordonnees"));
					}
					catch (Exception e) {
						point = null;
					}
					
					if (point != null) {
						evenement.setX(point.x);
						evenement.setY(point.y);
					}
					else {
						evenement.setX(0f);
						evenement.setY(0f);
					}
				}
				
				if (data.isNull("positionBretelle"))
					evenement.setPositionBretelle(0);
				else
					evenement.setPositionBretelle(data.getInt("positionBretelle"));
				
				if (data.isNull("mot"))
					evenement.setMot(1);
				else
					evenement.setMot(data.getInt("mot"));
					
				if (data.isNull("evenementSerpe"))
					evenement.setEvenementSerpe(true);
				else {
					if (data.getInt("evenementSerpe")==1)
						evenement.setEvenementSerpe(true);
					else
						evenement.setEvenementSerpe(false);
				}
					
				if (data.isNull("prDeb"))
					evenement.setPrDeb("");
				else
					evenement.setPrDeb(data.getString("prDeb"));
				if (data.isNull("prFin"))
					evenement.setPrFin("");
				else
					evenement.setPrFin(data.getString("prFin"));
					
				if (data.isNull("distancePrDeb"))
					evenement.setDistancePrDeb(-1);
				else
					evenement.setDistancePrDeb(data.getInt("distancePrDeb"));
				if (data.isNull("distancePrFin"))
					evenement.setDistancePrFin(-1);
				else
					evenement.setDistancePrFin(data.getInt("distancePrFin"));
				
				if (data.isNull("typeEvenement"))
					evenement.setTypeEvenement(1);
				else
					evenement.setTypeEvenement(data.getInt("typeEvenement"));
					
				if (data.isNull("sens"))
					evenement.setSens(0);
				else
					evenement.setSens(data.getInt("sens"));
				if (data.isNull("route"))
					evenement.setRoute("");
				else
					evenement.setRoute(data.getString("route"));
					
				if (data.isNull("appel"))
					evenement.setAppel("");
				else
					evenement.setAppel(data.getString("appel"));
				if (data.isNull("donneesComplementaires"))
					evenement.setDonneesComplementaires("");
				else
					evenement.setDonneesComplementaires(data
							.getString("donneesComplementaires"));
				if (data.isNull("listeCoordonnees"))
					evenement.setListeCoordonnees("");
				else
					evenement.setListeCoordonnees(data
							.getString("listeCoordonnees"));
				
				if (data.isNull("cei"))
					evenement.setValeur("cei", "");
				else
					evenement.setValeur("cei", data
							.getString("cei"));
				
				if (data.isNull("district"))
					evenement.setValeur("district", "");
				else
					evenement.setValeur("district", data
							.getString("district"));
				
				if (data.isNull("commune"))
					evenement.setValeur("commune", "");
				else
					evenement.setValeur("commune", data
							.getString("commune"));
				
				if (data.isNull("commentaireinterne"))
					evenement.setValeur("liaisonAxe", "");
				else
					evenement.setValeur("liaisonAxe", data
							.getString("commentaireinterne"));
				
				
				if (aDesChampsSupplementaires()) {
					for (String champ : getChampsSupplementaires()) {
						if (data.isNull(champ))
							evenement.setValeur(champ, "");
						else
							evenement.setValeur(champ, data.getString(champ));
					}
				}
				
				Extension attributsEvenements = null;
				try {
					attributsEvenements = getAttributsEvenement(myConfig,
							evenement);
				}
				catch (Exception e) {
					myConfig.getLogs().debug("ERREUR OBTENTION ATTRIBUTS # " + e.getMessage(),
							e);
				}
				
				
				if (attributsEvenements != null) {						
					evenement.setValeur("extension", attributsEvenements);
					
					myConfig.getLogs().debug("EST LINEAIRES COMPLEXES " + attributsEvenements.getString("typeLocalisation"));
					if (GLS.egal(attributsEvenements.getString("typeLocalisation"), "Lin. Complexe")) {
						myConfig.getLogs().debug("RECHERCHE LIN COMPLEXE " + evenement.getKEventId());
						ServiceBDPrism metierSpiral = new ServiceBDPrism();
						evenement.setValeur("lineaireComplexe", metierSpiral.getLineairesComplexes(evenement));
					}
				}	
				listeEvenements.add(evenement);
			}
		}
		catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e);
		}
		catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		
		myConfig.getLogs().debug("nbevts dans liste #" + listeEvenements.size());
		
		return listeEvenements;
	}
	
	
	public Situation rechercheSituation(MyConfiguration myConfig, String snm)
			throws MyException {
		
		Situation situation = null;
		
		// single quotes are doubled so the value stays inside the SQL literal
		String snmEchappe = (snm == null) ? null : snm.replace("'", "''");
		String requete = "select snm, id_utilisateur from situation where snm = " + "'" + snmEchappe + "'";
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				situation = new Situation();
				situation.setIdUtilisateur(data.getInt("ID_UTILISATEUR"));
				situation.setSnm(data.getString("SNM"));
			}
		}
		catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		
		
		return situation;
	}
	
	


    public void majSynchroDateUtilisateur(MyConfiguration config, Utilisateur utilisateur) throws MyException {
        StringBuilder requete = new StringBuilder();
        requete.append("update utilisateur set ").
				append("synchrodate = now() ").
				append("where id_utilisateur = ").append(utilisateur.getId());
		config.getLogs().debug(requete.toString());
		try {
			int rc = getRequeteur(config).executeUpdate(requete.toString());
			if (rc < 0) {
				throw new MyException("Valeur de retour de la requete de mise à jour : " + rc, "Problème en base de donnée");
			}
		}catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch(Exception e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}
	
    public Utilisateur rechUtilisateur(MyConfiguration config, String sna, String mse) throws MyException {
        return rechUtilisateur(config, sna, mse, 0);
    }

	public Utilisateur rechUtilisateur(MyConfiguration config, String sna, String mse, int typePoste) throws MyException {
		Utilisateur utilisateur = null;
        StringBuilder requete = new StringBuilder();
        requete.append("select utilisateur.id_utilisateur,").
                append("utilisateur.sna, ").
                append("utilisateur.mse, ").
                append("utilisateur.nom, ").
                append("utilisateur.delegation,").
                append("utilisateur.centre, ").
                append("utilisateur.type,").
                append("utilisateur.type_utilisateur,").
                append("utilisateur.service, ").
                append("utilisateur.code_mode_vh, ").
                append("to_char(synchrodate, 'YYYYMMDDHH24MISS') as synchrodate ").
                append("from utilisateur ").
                append("where trim(lower(utilisateur.sna)) = '")
                .append(sna.trim().toLowerCase().replace("'", "''")).append("' ").
                append("and trim(lower(utilisateur.mse)) = '")
                .append(mse.trim().toLowerCase().replace("'", "''")).append("'");
		config.getLogs().debug(requete.toString());
		try {
	 	   DataSet data = getRequeteur(config).executeSelect(requete.toString());
		   if (data.first()){
			   utilisateur = new Utilisateur();
			   utilisateur.setId(data.getInt("id_utilisateur"));
			   utilisateur.setSna(data.getString("sna"));
			   utilisateur.setMse(data.getString("mse"));
			   utilisateur.setNom(data.getString("nom"));
			   utilisateur.setPassword(null);
               utilisateur.setType(data.getInt("type"));
               utilisateur.setTypeUtilisateur(data.getInt("type_utilisateur"));
               utilisateur.setSynchroDate(data.getString("synchrodate"));
               utilisateur.getExtension().setValeur("service", data.getString("service"));
               utilisateur.setTypePoste(typePoste);
               utilisateur.setDistrict(data.getString("delegation"));
               utilisateur.setDelegation(data.getString("delegation"));
               utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
               utilisateur.setCentreDeRattachement(data.getString("centre"));
		   } else{
			   throw new MyException("L'utilisateur n'existe pas");
	       }
		}catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
		return utilisateur;
	}
	

	public Utilisateur rechUtilisateur(MyConfiguration config, long idUtilisateur)throws MyException{
		Utilisateur utilisateur = null;
        StringBuilder requete = new StringBuilder();
        requete.append("select u.id_utilisateur,").
                append("u.sna, ").
                append("u.mse, ").
                append("u.nom,").
                append("u.centre,").
                append("u.delegation, ").
                append("u.type,").
                append("u.type_utilisateur,").
                append("u.code_mode_vh,").
                append("u.code_mode_vh, ").
                append("to_char(synchrodate, 'YYYYMMDDHH24MISS') as synchrodate ").
                append("from utilisateur u ").
                append(" where u.id_utilisateur = ")
                .append(idUtilisateur);
		config.getLogs().debug(requete.toString());
		try {
	 	   DataSet data = getRequeteur(config).executeSelect(requete.toString());
		   if (data.first()){
			   utilisateur = new Utilisateur();
			   utilisateur.setId(data.getInt("id_utilisateur"));
			   utilisateur.setSna(data.getString("sna"));
			   utilisateur.setMse(data.getString("mse"));
			   utilisateur.setNom(data.getString("nom"));
			   utilisateur.setPassword(null);
               utilisateur.setType(data.getInt("type"));
               utilisateur.setTypeUtilisateur(data.getInt("type_utilisateur"));
               utilisateur.setSynchroDate(data.getString("synchrodate"));
               utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
               utilisateur.setDistrict(data.getString("delegation"));
               utilisateur.setDelegation(data.getString("delegation"));
               utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
               utilisateur.setCentreDeRattachement(data.getString("centre"));
		   } else{
			   throw new MyException("L'utilisateur n'existe pas "+idUtilisateur);
	       }
		}catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
		return utilisateur;
	}
	
    public Utilisateur rechUtilisateur(MyConfiguration config, Evenement evenement) throws MyException {
        Utilisateur utilisateur = null;
        StringBuilder requete = new StringBuilder();
        requete.append("select u.id_utilisateur,").
                append("u.sna, ").
                append("u.mse, ").
                append("u.nom, ").
                append("u.type,").
                append("u.type_utilisateur, ").
                append("district.nom_district,").
                append("u.code_mode_vh,").
                append("m.type_poste, ").
                append("to_char(u.synchrodate, 'YYYYMMDDHH24MISS') as synchrodate ").
                append("from utilisateur u,mcig m , vh.district ").
                append("where m.id_utilisateur = u.id_utilisateur ").
                append("and m.mcig_id = '").append(String.valueOf(evenement.getMcig()).replace("'", "''")).append("' ").
                append("AND vh.district.id_district = u.id_district");
		config.getLogs().debug(requete.toString());
		try {
	 	   DataSet data = getRequeteur(config).executeSelect(requete.toString());
		   if (data.first()){
			   utilisateur = new Utilisateur();
			   utilisateur.setId(data.getInt("id_utilisateur"));
			   utilisateur.setSna(data.getString("sna"));
			   utilisateur.setMse(data.getString("mse"));
			   utilisateur.setNom(data.getString("nom"));
			   utilisateur.setPassword(null);
               utilisateur.setType(data.getInt("type"));
               utilisateur.setTypeUtilisateur(data.getInt("type_utilisateur"));
               utilisateur.setSynchroDate(data.getString("synchrodate"));
               utilisateur.setTypePoste(data.getInt("type_poste"));
               utilisateur.setDistrict(data.getString("nom_district"));
               utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
		   } else{
			   throw new MyException("L'utilisateur n'existe pas");
	       }
		}catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
		return utilisateur;
	}

    public Utilisateur rechUtilisateurEvenementAuto(MyConfiguration config, Utilisateur utilisateur) throws MyException {
        if (utilisateur != null) {
            return rechUtilisateurEvenementAuto(config, utilisateur.getMse());
        } else {
            return null;
        }
    }

    public Utilisateur rechUtilisateurEvenementAuto(MyConfiguration config, String mse) throws MyException {
        if (mse != null) {
            return rechUtilisateur(config, "EVTAUTO", mse);
        } else {
            return null;
        }
    }

    public Utilisateur rechUtilisateur(MyConfiguration config, Utilisateur utilisateur) throws MyException {
        if (utilisateur != null) {
            return rechUtilisateur(config, utilisateur.getSna(), utilisateur.getMse(), utilisateur.getTypePoste());
        } else {
            return null;
        }
    }

    public String getClauseUtilisateursSpeciaux(boolean utilisateurJournee, boolean utilisateurEvtAuto) {
        String clauseUtilisateurs = "";
        if (!utilisateurJournee) {
            clauseUtilisateurs = getClauseUtilisateurJournee();
        }
        if (!utilisateurEvtAuto) {
            if (!GLS.estVide(clauseUtilisateurs)) {
                clauseUtilisateurs += " AND ";
            }
            clauseUtilisateurs += getClauseUtilisateurEvtAuto();
        }
        return clauseUtilisateurs;
    }

    public String getClauseUtilisateursSpeciaux() {
        return getClauseUtilisateursSpeciaux(true, true);
    }

    public String getClauseUtilisateurJournee() {
        String clauseUtilisateurJournee = "";
        clauseUtilisateurJournee = " sna <> '#' ";
        return clauseUtilisateurJournee;
    }

    public String getClauseUtilisateurEvtAuto() {
        String clausetilisateurEvtAuto = "";
        clausetilisateurEvtAuto = " sna <> 'EVTAUTO' ";
        return clausetilisateurEvtAuto;
    }

    public String getClauseZonesExternes() {
        String clauseZonesExternes = "";
        clauseZonesExternes = " mse not in(select mse from zoneroutiere where type=1)";
        return clauseZonesExternes;
    }

    public int ajoutUtilisateurExterieur(MyConfiguration config, String zoneRoutiere) throws MyException {
        String requete = "";
        long userID = recupIdUtilisateur(config);
        String zoneSQL = zoneRoutiere == null ? null : zoneRoutiere.replace("'", "''");
        requete = "insert into utilisateur (ID_UTILISATEUR, SNA, MSE, NOM, TYPE, TYPE_UTILISATEUR, SYNCHRODATE, PASSWORD) values ("
        		 + userID + ",'" + zoneSQL + "','" + zoneSQL + "','" + zoneSQL + "',1," + 1 + ",now(),'" + zoneSQL + "')";
        config.getLogs().debug(requete);
        try {
            int rc = getRequeteur(config).executeUpdate(requete);
            if (rc == 1) { return rc; }
            throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
        }catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch(Exception e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème");
        }
    }

    public int ajoutMcigExterieur(MyConfiguration config, String zoneRoutiere) throws MyException {
        String requete = "";
        Utilisateur utilisateur = rechUtilisateur(config, zoneRoutiere, zoneRoutiere);
        if (utilisateur != null) {
            requete = "INSERT INTO MCIG ( MCIG_ID, DATE_HEURE_DEB, DATE_HEURE_FIN, ETAT_MCIG, ID_UTILISATEUR, NOM_CARTO, PLAN ) VALUES ('" + zoneRoutiere.replace("'", "''") + "'"
            		+ ",to_timestamp( '01/01/2005 12:00:00 AM', 'MM/DD/YYYY HH:MI:SS AM')"
            		+ ",to_timestamp( '01/01/2100 12:00:00 AM', 'MM/DD/YYYY HH:MI:SS AM')"
            		+ ",0," + utilisateur.getId() + ", NULL, NULL)";
            config.getLogs().debug(requete);
            try {
                int rc = getRequeteur(config).executeUpdate(requete);
                if (rc == 1) { return rc; }
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
            }catch(RequeteurSQLException e){
                config.getLogs().error(e.getMessage(), e);
                throw new MyException(e.getMessage(), "Problème en base de donnée");
            }catch(Exception e){
                config.getLogs().error(e.getMessage(), e);
                throw new MyException(e.getMessage(), "Problème");
            }
        } else {
            throw new MyException("Erreur l'utilisateur exterieur n'existe pas la creation de la main courante est impossible");
        }
    }

    public int ajoutMcigEvenementAuto(MyConfiguration config, String zoneRoutiere) throws MyException {
        String requete = "";
        Utilisateur utilisateur = rechUtilisateur(config, "EVTAUTO", zoneRoutiere);
        if (utilisateur != null) {
            requete = "INSERT INTO MCIG ( MCIG_ID, DATE_HEURE_DEB, DATE_HEURE_FIN, ETAT_MCIG, ID_UTILISATEUR, NOM_CARTO, PLAN ) VALUES ('" + zoneRoutiere.replace("'", "''") + "'"
            		+ ",to_timestamp( '01/01/2005 12:00:00 AM', 'MM/DD/YYYY HH:MI:SS AM')"
            		+ ",to_timestamp( '01/01/2100 12:00:00 AM', 'MM/DD/YYYY HH:MI:SS AM')"
            		+ ",0," + utilisateur.getId() + ", NULL, NULL)";
            config.getLogs().debug(requete);
            try {
                int rc = getRequeteur(config).executeUpdate(requete);
                if (rc == 1) { return rc; }
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
            }catch(RequeteurSQLException e){
                config.getLogs().error(e.getMessage(), e);
                throw new MyException(e.getMessage(), "Problème en base de donnée");
            }catch(Exception e){
                config.getLogs().error(e.getMessage(), e);
                throw new MyException(e.getMessage(), "Problème");
            }
        } else {
            throw new MyException("Erreur l'utilisateur evenement auto n'existe pas la creation de la main courante est impossible");
        }
    }

    public int supprimeMcigExterieur(MyConfiguration config, String zoneRoutiere) throws MyException {
        String requete = "";
        Utilisateur utilisateur = rechUtilisateur(config, zoneRoutiere, zoneRoutiere);
        requete = "DELETE FROM MCIG WHERE ID_UTILISATEUR = " + utilisateur.getId();
        config.getLogs().debug(requete);
        try {
            int rc = getRequeteur(config).executeUpdate(requete);
            if (rc == 1) { return rc; }
            throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
        }catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch(Exception e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème");
        }
    }

	public ZoneRoutiere rechercheZoneRoutiere(MyConfiguration config, Utilisateur utilisateur)throws MyException {
		if (utilisateur != null){
			return rechercheZoneRoutiere(config, utilisateur.getMse());
		} else {
			throw new MyException("L'UTILISATEUR EST NUL");
		}
	}
	
    public ZoneRoutiere rechercheZoneRoutiere(MyConfiguration config, String mse)throws MyException {
        ZoneRoutiere maZoneRoutiere = null;
        String requete = "select * from zoneroutiere where lower(mse) = '" + mse.toLowerCase().replace("'", "''") + "'";
        try{
            config.getLogs().debug(requete);
            DataSet data = getRequeteur(config).executeSelect(requete);
            if (data.first()){
                maZoneRoutiere = new ZoneRoutiere();
                maZoneRoutiere.setNom(data.getString("mse").trim());
                maZoneRoutiere.setLibelle(data.getString("description"));
                maZoneRoutiere.setType(data.getInt("type"));
                maZoneRoutiere.setTypeVh(data.getInt("code_type_zone_vh"));
                maZoneRoutiere.getExtension().setValeur("active_liens_zones_externes", data.getInt("active_liens_zones_externes"));
            }
        }catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
        return maZoneRoutiere;
    }

    public Utilisateur verificationUtilisateur(MyConfiguration config, Utilisateur utilisateur, Extension configuration) throws MyException {
        return verificationUtilisateur(config, utilisateur, configuration.getBoolean("demanderMotDePasse", true));
    }
    /**
     * Retourne l'utilisateur complété depuis la base.
     * Si l'utilisateur n'est pas authentifié il retournera Null.
     */
    public Utilisateur verificationUtilisateur(MyConfiguration config, Utilisateur utilisateur, boolean demanderMotDePasse) throws MyException {
        String selectPassword = (demanderMotDePasse ? " ,a.password " : "");
        String requete = "select "
            + "a.id_utilisateur,"
            + "a.sna, "
            + "a.mse, "
            + "a.nom, "
            + "a.type, "
            + "a.type_utilisateur, "
            + "d.nom_district ,"
            + "a.code_mode_vh, "
            + "a.service,"
            + "a.centre,"
            + "a.delegation,"
            + "to_char(a.synchrodate, 'YYYYMMDDHH24MISS') as synchrodate "
            + selectPassword
            + "from utilisateur a,"
            + " zoneroutiere z , vh.district d "
            + "where lower(a.mse) = lower(z.mse) "
            + " and z.type <>  " + 1
            + " and trim(lower(a.sna)) = " + SQL.getStringSQL(utilisateur.getSna().trim().toLowerCase()) + " "
            + " and trim(lower(a.MSE)) = '" + utilisateur.getMse().trim().toLowerCase().replace("'", "''") + "' "
            + " and a.id_district = d.id_district "
            + " and archive = 0 ";
        requete += " AND " + getClauseUtilisateursSpeciaux(false, false);
        config.getLogs().debug(requete);

        try {
            DataSet data = getRequeteur(config).executeSelect(requete);
            if (data.first()){
                if (demanderMotDePasse == false ||
                        (
                                demanderMotDePasse &&
                                GLS.egal(utilisateur.getPassword(), data.getString("password")))
                        ){
                    /*
                     * On est bon tu passes :)
                     */
                    utilisateur.setId(data.getInt("id_utilisateur"));
                    utilisateur.setSna(data.getString("sna"));
                    utilisateur.setMse(data.getString("mse"));
                    utilisateur.setNom(data.getString("nom"));
                    utilisateur.setType(data.getInt("type"));
                    utilisateur.setTypeUtilisateur(data.getInt("type_utilisateur"));
                    utilisateur.setDistrict(data.getString("nom_district"));
                    utilisateur.getExtension().setValeur("service",GLS.getString(data.getString("service"), ""));
                    utilisateur.setDelegation(data.getString("delegation"));
                    utilisateur.setCentreDeRattachement(data.getString("centre"));
                    utilisateur.setCodeModeVh(data.getInt("code_mode_vh"));
                    utilisateur.setPassword("");
                    utilisateur.setSynchroDate(data.getString("synchrodate"));
                } else {
                    /*
                     * Autant que ca soit null pour ne pas traiter les mots de passe.
                     */
                    utilisateur = null;
                }
            } else {
                utilisateur = null;
            }
        }catch(DataSetException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch(RequeteurSQLException e){
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }catch (Exception e) {
            config.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        }
        return utilisateur;
    }

    public boolean isResponsable(MyConfiguration config, Utilisateur utilisateur) {
        if (utilisateur.getType() == 1) {
            return true;
        }
        return false;
    }


	
	public void enregEvenement(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) throws MyException {
		
		Evenement dernierActif = null;
		long k_eventid = recupIdEvenement(myConfig);

		dernierActif = recupDernierEvenementActif(myConfig, evenement);
		if ((dernierActif != null) && (dernierActif.getEnd() != null) && (dernierActif.getEnd().compareToIgnoreCase(String.valueOf('Y')) == 0)) {
			myConfig.getLogs().info("erreur applicative : Modification d'un événement terminé impossible");
			throw new MyException("Modification d'un événement terminé impossible", "Erreur applicative");
		}

		try {
			// Desactiver l'evenement recu en base de donnee
			inactivationEvenement(myConfig, evenement);
		}
		catch (MyException e) {
			throw e;
		}
		
		// Creation de la situation
		try {
			Situation situation = new Situation();
			situation.setIdUtilisateur(utilisateur.getId());
			situation.setSnm(evenement.getSnm());
			creationSituation(myConfig, situation);
		}
		catch (MyException e) {
			throw e;
		}

		// creation de l'évènement en base de données
		try {
			evenement.setEtat(1);
			evenement.setValOpe(1);
			evenement.setKEventId(k_eventid);
			evenement.setVnm(recupVnmSuivant(dernierActif));
			evenement.setValeur("id_utilisateur", utilisateur.getId()); // ajout de l'identifiant de l'utilisateur pour la requete
			insertEvenement(myConfig, evenement);
		}	
		catch(MyException e) {
			throw e;
		}
		
	}

	
	public void publicationEvenement (MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) {
		myConfig.getLogs().debug("Publication de l'événement " + evenement.getSnm() + " " + evenement.getErf());
		
		try {
			supprimerPublication(myConfig, evenement);
			ajoutPublication(myConfig, evenement);
			updatePublicationEvenement(myConfig);
		}
		catch (Exception e) {
			myConfig.getLogs().error("ERREUR LORS DE LA PUBLICATION DE L'EVENEMENT" , e);
		}
	}
	
	public void depublicationEvenement (MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) {
		myConfig.getLogs().debug("Dépublication de l'événement " + evenement.getSnm() + " " + evenement.getErf());
		
		try {
			supprimerPublication(myConfig, evenement);
			updatePublicationEvenement(myConfig);
		}
		catch (Exception e) {
			myConfig.getLogs().error("ERREUR LORS DE LA PUBLICATION DE L'EVENEMENT" , e);
		}
	}
	
	public void activationValidationAutomatique(MyConfiguration myConfig, Utilisateur utilisateur, String validation) throws MyException {
		String requete = "";
		int iValidation = ConstantesGLS.getInt(validation, 1);
		
		requete = "update utilisateur set type = " + iValidation +" where mse="+formatStringBase(utilisateur.getMse()) +" and sna="+formatStringBase("EVTAUTO");
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1) {
				throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
			}
		}
		catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} 
		catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	
    public long recupVnmSuivant(Evenement dernierActif) {
        // Si l'évènement n'existe pas encore, on part
        // avec un VNM de 1
        long vnm = 1;
        
        // Le dernier évènement disponible est donc le plus récent
        if (dernierActif != null) {
            // On déduit donc le prochain VNM
            vnm = dernierActif.getVnm() + 1;    
         }
        
        return vnm;
    }

    public long recupVnmEnvoi(Evenement evenement) throws MyException {
        // Retrouver l'evenement a envoyer
        long vnm = 1;
        if (evenement != null) {
        	MyConfiguration myConfig = getMyConfig();

            // On ramene tous les evenements correspondants validés
        	String requete = "SELECT count(*) as nbValidation from evenement where snm=" + formatStringBase(evenement.getSnm()) + " and erf=" + formatStringBase(evenement.getErf()) + " and valope = " + 1;
        	try {
        		// A FAIRE on devrait fermer les requetes et les datasets suivants
        		myConfig.getLogs().debug(requete);
        		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        		DataSet data = req.executeSelect(requete);
        	
                if (data.first()) {
        	    	vnm = data.getLong(1);
                }
                else {
                	vnm = evenement.getVnm();
                }
        	} 
        	catch (RequeteurSQLException e) {
        		myConfig.getLogs().error(e.getMessage(), e);
        		throw new MyException(e.getMessage(), "Problème en base de donnée");
        	}
        	catch (DataSetException e) {
        		myConfig.getLogs().error(e.getMessage(), e);
        		throw new MyException(e.getMessage(), "Problème en base de donnée");
        	}
        	catch (Exception e) {
        		myConfig.getLogs().error(e.getMessage(), e);
        		throw new MyException(e.getMessage(), "Problème en base de donnée");
        	}
        }
        else {
        	throw new MyException("L'evenement est nul # impossible de déterminer le VNM");
        }
        return vnm;
    }
    
    	public void integreEvenementExterieur(MyConfiguration myConfig, Evenement evenement) throws MyException{
		// Recherche de l'utilisateur associe a l'evenement
		Utilisateur utilisateur;
		try {
			utilisateur = rechUtilisateur(myConfig, evenement);
		}
		catch (Exception e) {
			throw new MyException("L'utilisateur n'a pas été trouvé");
		}
	
		try {
			miseAJourDonneesEvenementAuto(myConfig, evenement);
		}
		catch (Exception e) {
			myConfig.getLogs().error("ERREUR LORS DE LA MISE A JOUR DES CHAMPS EVENEMENTS AUTO");
		}
	
		// s'il s'agit de la validation d'une evenement manuel
		// par l'utilisateur operateur
		if (utilisateur.getType() == 1) {
			// validation de l'evenement par l'utilisateur operateur
			validEvenement(myConfig, evenement, utilisateur);
			
			// validation automatique des evenements par l'utilisateur EVTAUTO
			if (utilisateur.getSna().equals("EVTAUTO")) {
				try {
					// envoi d'un message
					EnvoiMessage envoi = new EnvoiMessage();
					envoi.envoiEvenement(myConfig, evenement);
				}
				catch (Exception e) {
					myConfig.getLogs().error(e.getMessage(), e);
				}
	
						// Dans le cas ou l on souhaite distribuer les
						// evenements manuels automatiquement.
						if (myConfig.getIntParameter("/prism/messages_exterieurs/mail_clair_evenement_auto") == 1) {
							try {
								myConfig.getLogs().debug("Envoie mail auto");
								envoieMailAuto(myConfig, utilisateur, evenement);
							}
							catch (Exception e) {
								myConfig.getLogs().error("LE MAIL AUTO N'A PAS ETE ENVOYE" , e);
							}
						}
					}
		}
		// sinon c'est de l'evenement automatique
		else {
			if ( (evenement.getEnd()!=null) && (evenement.getEnd().equals("Y")) ){
				terminerEvenement(myConfig, evenement, utilisateur);                        
			}
			else {
				enregEvenement(myConfig, evenement, utilisateur);
			}
		}
	}
    
 
    /**
     * Validation de l'evenement en base
     * @param myConfig
     * @param evenement
     * @param utilisateur
     * @throws MyException
     */
    public void validEvenement(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) throws MyException {

    	new ServiceBDPrism();
    	Evenement dernierActif = null;
    	long k_eventid = recupIdEvenement(myConfig);

    	dernierActif = recupDernierEvenementActif(myConfig, evenement);
    	myConfig.getLogs().debug("DERNIER ACTIF " +dernierActif);
    	if ((dernierActif != null) && (dernierActif.getEnd() != null) && (dernierActif.getEnd().compareToIgnoreCase(String.valueOf('Y')) == 0)) {
    	    evenement.setEnd(String.valueOf('Y'));
    	}

    	// Desactiver l'evenement recu en base de donnee
    	inactivationEvenement(myConfig, evenement);
    	
    	// Creation de la situation
    	try {
    		Situation situation = new Situation();
    		situation.setIdUtilisateur(utilisateur.getId());
    		situation.setSnm(evenement.getSnm());
    		creationSituation(myConfig, situation);
    	}
    	catch (MyException e) {
    		myConfig.getLogs().error(e);
    	}
    	
    	// creation de l'évènement en base de données
    	try {
    		evenement.setEtat(1);
    		evenement.setValOpe(1);
    		evenement.setKEventId(k_eventid);
    		evenement.setVnm(recupVnmSuivant(dernierActif));
    		insertEvenement(myConfig, evenement, dernierActif, utilisateur);
    	}	
    	catch(MyException e) {
    		myConfig.getLogs().error(e);
    	}

    	// S'il s'agit d'un evenement termine
    	if (GLS.egal(evenement.getEnd(), "Y")) {
    	    try {
    		supprimerPublication(myConfig, evenement);
    		updatePublicationEvenement(myConfig);
    	    }
    	    catch (Exception e) {
    		myConfig.getLogs().error("ERREUR SUPPRESSION PUBLICATION" , e);
    	    }    	    
    	}

    }
    
    /**
     * Terminaison de l'evenement en base
     * @param myConfig
     * @param evenement
     * @param utilisateur
     */
    public void terminerEvenement(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) {

    	Evenement dernierActif = null;
    	long k_eventid = recupIdEvenement(myConfig);

    	dernierActif = recupDernierEvenementActif(myConfig, evenement);
    	if ((dernierActif != null) && (dernierActif.getEnd() != null) && (dernierActif.getEnd().compareToIgnoreCase(String.valueOf('Y')) == 0)) {
    		myConfig.getLogs().info("erreur applicative : Terminaison d'un événement terminé impossible");
    	}

    	try {
    	    // Desactiver l'evenement recu en base de donnee
    	    inactivationEvenement(myConfig, evenement);
    	}
    	catch (MyException e) {
    		myConfig.getLogs().debug(e + " -> Modification d'un évènement terminé impossible" + ":" + "Erreur applicative");
    	}


    		// Creation de la situation
    	try {
    		Situation situation = new Situation();
    		situation.setIdUtilisateur(utilisateur.getId());
    		situation.setSnm(evenement.getSnm());
    		creationSituation(myConfig, situation);
    	}
    	catch (MyException e) {
    		myConfig.getLogs().error(e);
    	}

    	// creation de l'évènement en base de données
    	try {
    		evenement.setEtat(1);
    		evenement.setValOpe(1);
    		evenement.setKEventId(k_eventid);
    		evenement.setEnd("Y");
    		evenement.setVnm(recupVnmSuivant(dernierActif));
    		evenement.setValeur("id_utilisateur", utilisateur.getId()); // ajout de l'identifiant de l'utilisateur pour la requete
    		myConfig.getLogs().debug("evt" + "  liste coord: " + evenement.getListeCoordonnees());
    		insertEvenement(myConfig, evenement);
    	}	
    	catch(MyException e) {
    		myConfig.getLogs().debug(e);
    	}
    	      	
    }
   
    /**
     * Transforme une date DATEX en objet Calendar
     * @param laDate : la date DATEX (chaine de caractères) sous la forme yyyyMMddHHmm.
     * @return <b>Calendar</b> : un objet date/Calendar.
     */
    public static Calendar parseDateDatex(String laDate) {

         return GLSDate.toDateDatex(laDate);
    }

    public static Calendar parseDateDatexComplete(String laDate) {

         return GLSDate.toDateDatex(laDate);
    }
    
    /**
     * Transforme un objet Date en date DATEX
     * @param laDate : objet Date.
     * @return <b>String</b> : date DATEX.
     */

    public static String formatDateDatex(Date laDate) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        try {
             return dateFormat.format(laDate);
        }
        catch (Exception e) {
             return laDate.toString();
        }
    }

    /**
     * Transforme une date DATEX II en date DATEX (yyyyMMddHHmm)
     * @param dateDatex2Complete : date DATEX II
     * @return <b>String</b> : date DATEX.
     */

    public static String formatDateDatex(String dateDatex2Complete) {
         return formatDateDatex(parseDateDatexComplete(GLSDate.fromDatex2ToFormatPostgres(dateDatex2Complete)).getTime());
    }

    
    public static String formatStringBase(String valeur) {
        return formatStringBase(valeur, -1);
    }
    
    
    public static String formatStringBase(String valeur, int tailleMax) {
	String newValeur = "";

	if ((valeur == null) || (valeur.equals(""))) {
	    return "null";
	}
	else {
	
	    // On verifie la taille, et on la tronque si necessaire, avant de doubler les quotes
	    // (tailleMax <= 0 : pas de troncature)
	    if ((tailleMax > 0) && (valeur.length() > tailleMax)) {
	        valeur = valeur.substring(0, tailleMax);
	    }
	
	    for (int i = 0; i < valeur.length(); i++) {
	        String c = String.valueOf(valeur.charAt(i));
	        if (c.equals("'")) {
	            newValeur += "'";
	        }
	        else {
	            if (c.equals("\n")) {
	                c = " ";
	            }
	            else {
	                if (c.equals("\t")) {
	                    c = " ";
	                }
	            }
	        } 
	        newValeur += c;
	    }
	    
	}

	return "'" + newValeur + "'";
    }
    
    /**
     * Insertion en base des attributs propres a un evenement
     * (types de vehicules, les vitesses, precision, ...)
     * @param myConfig
     * @param evenement
     * @throws MyException
     */
    public void insertAttributsEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
        
        String requete = "";
        Extension extension;
        
        // On recupere les attributs de l'evenement
        try {
            extension = (Extension) evenement.getValeur("extension");    
        }
        catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION EXTENSION", e);
            extension = null; 
        }
        
        if (extension != null) {
        
            // Pour chaque attribut
            for (int i=0; i<extension.getChamps().size(); i++) {
                // On ajoute l'attribut
                requete = "insert into attribut_evenement " + 
                        "(k_eventid,champ,valeur) " +
                        "VALUES(" + evenement.getKEventId() +
                        "," + formatStringBase(GLS.getString(extension.getChamps().get(i), "")) + 
                        "," + formatStringBase(GLS.getString(extension.getValeurs().get(i), "")) + 
                        ")";
                myConfig.getLogs().debug(requete);
                
                try {
                	RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
                	req.executeUpdate(requete);
                }
                catch (RequeteurSQLException e) {
            		myConfig.getLogs().error(e.getMessage(), e);
                	throw new MyException(e.getMessage(), "Problème en base de donnée");
            	}
            	catch (Exception e) {
            		myConfig.getLogs().error(e.getMessage(), e);
            		throw new MyException(e.getMessage(), "Problème");
            	}
            }
       }
    }
    
    /**
     * Recuperation en base des attributs propre a un evenement
     * (types de vehicules, les vitesses, precision, ...)
     * @param myConfig
     * @param evenement
     * @return
     * @throws MyException
     */
    public Extension getAttributsEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
        
        String requete = "";
        Extension extension = new Extension();
        
        // On recupere les attributs de l'evenement
        requete = "select * from attribut_evenement where k_eventid = " + 
        	evenement.getKEventId() + " ORDER BY champ";
        myConfig.getLogs().debug("getAttributsEvenement : " + requete);
    
        try {
        	RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        	DataSet data = req.executeSelect(requete);
    	
        	if (data.first()) {
        		do{
        			if (!data.isNull("valeur")) {
        				extension.setValeur(data.getString("champ"), data.getString("valeur"));
        				}
        				else {
        					extension.setValeur(data.getString("champ"), "");
        				}
           		}
        		while(data.next());
        	}
        }
	
        // Traitement de l'erreur SQL
        catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        } 
        catch (Exception  e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème");
        }

        return extension;
    
    }
    
    /**
     * Insertion d'un evenement.
     * @param myConfig
     * @param evenement
     * @throws MyException
     */
    public void insertEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
        insertEvenement(myConfig, evenement, null, null);
    }
    


    public void insertEvenement(MyConfiguration myConfig, Evenement evenement, Evenement dernierActif, Utilisateur utilisateur) throws MyException {
        String lol, l01, l02, phr, l05, prDeb, prFin, coordonnees, listeCoordonnees, source, datexl11,
                datexl12, can, valopedate, cei, sur, end, district, commune, commentaireserpe, forEvent,
                route, appel, donneesCompl;
        int mot, distancePrDeb, distancePrFin, evenementSerpe = 0, typeEvenement = 1;
        phr = evenement.getPhr();
        evenement.getDeptDeb();
        evenement.getDeptFin();
        prDeb = evenement.getPrDeb();
        prFin = evenement.getPrFin();
        valopedate = evenement.getValOpe() == 1 ? " now() " : " null ";
        l02 = evenement.getDatexL02();
        end = evenement.getEnd() != null
                ? evenement.getEnd().compareToIgnoreCase("Y") == 0 ? "'Y'" : "null"
                : "null";

        if (evenement.isEvenementSerpe()) {
            evenementSerpe = 1;
            lol = evenement.getDatexLol() != null && evenement.getDatexLol().compareToIgnoreCase("") != 0
                    ? formatStringBase(evenement.getDatexLol()) : "null";
            if (!GLS.estNulle(evenement.getX()) && !GLS.estNulle(evenement.getY())) {
                coordonnees = getChampGeometryPoint(evenement.getX(), evenement.getY(), DonneesPrism.instanceOf().getEpsg());
                listeCoordonnees = getChampGeometryLine(evenement.getListeCoordonnees(), DonneesPrism.instanceOf().getEpsg());
            } else {
                // pas de coordonnées : position retrouvée à partir du point ALERT-C
                lol = "null";
                UnPoint coordonneesAlertc = rechCoordonneesAlertc(myConfig, evenement.getDatexL04(), evenement.getDatexL01());
                if (coordonneesAlertc == null) {
                    throw new MyException("ERREUR POINT ALERTC INEXISTANT");
                }
                coordonneesAlertc.toUTM(MetierPrismAndroid.getZoneUTM());
                coordonnees = getChampGeometryPoint(coordonneesAlertc, DonneesPrism.instanceOf().getEpsg());
                listeCoordonnees = "null";
            }
            MyConfiguration.getInstance().getLogs().debug("sta: -" + evenement.getSta() + "-" + (evenement.getSta() == null) + " --  sto: " + evenement.getSto());
            // dates manquantes reprises du dernier événement actif
            if ((evenement.getSta() == null || GLS.estVide(evenement.getSta()) || evenement.getSta().equals("null"))
                    && dernierActif != null) {
                evenement.setSta(dernierActif.getSta());
            }
            if ((evenement.getSto() == null || GLS.estVide(evenement.getSto()) || evenement.getSto().equals("null"))
                    && dernierActif != null) {
                evenement.setSto(dernierActif.getSto());
            }
            MyConfiguration.getInstance().getLogs().debug("sta: " + evenement.getSta() + " --  sto: " + evenement.getSto());

            MyConfiguration.getInstance().getLogs().debug("evt: " + listeCoordonnees);
        } else {
            evenementSerpe = 0;
            listeCoordonnees = "null";
            if (evenement.getDatexLol() != null && evenement.getDatexLol().compareToIgnoreCase("") != 0
                    && evenement.getDatexLol().equals("+/0.000000/+/0.000000") == false) {
                lol = formatStringBase(evenement.getDatexLol());
                coordonnees = getChampGeometryPoint(evenement.getX(), evenement.getY(), MetierPrismAndroid.getEpsg());
            } else {
                lol = "null";
                final UnPoint coordonneesAlertc = rechCoordonneesAlertc(myConfig, evenement.getDatexL04(), evenement.getDatexL01());
                if (coordonneesAlertc != null) {
                    coordonneesAlertc.toUTM(MetierPrismAndroid.getZoneUTM());
                    coordonnees = getChampGeometryPoint(coordonneesAlertc, DonneesPrism.instanceOf().getEpsg());
                } else {
                    throw new MyException("ERREUR POINT ALERTC INEXISTANT " + evenement.getDatexL04());
                }
            }
            MyConfiguration.getInstance().getLogs().debug("sta: " + evenement.getSta() + " --  sto: " + evenement.getSto());
            if (evenement.getSta() == null) {
                evenement.setSta(formatDateDatex(GLSDate.maintenant().getTime()));
            } else if (evenement.getSto() == null) {
                // fin par défaut : un jour après le début
                final Calendar calFin = parseDateDatex(evenement.getSta());
                calFin.add(Calendar.DATE, 1);
                evenement.setSto(formatDateDatex(calFin.getTime()));
            }
            MyConfiguration.getInstance().getLogs().debug("sta: " + evenement.getSta() + " --  sto: " + evenement.getSto());
            if (evenement.getLnp() == null) {
                evenement.setLnp("U");
            }

            if (evenement.getForEvent() == null) {
                evenement.setForEvent("N");
            }
            if (l02 == null) {
                l02 = "P3.4";
            }
        }

        ServiceBDPrism metierPrism = new ServiceBDPrism();
        try {
            metierPrism.miseAJourTerritoireEvenement(evenement, utilisateur);
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
        }

        sur = evenement.getSur();
        sur = formatStringBase(sur);

        source = evenement.getSource();
        commentaireserpe = evenement.getString("liaisonAxe");
        commentaireserpe = formatStringBase(commentaireserpe);

        mot = evenement.getMot();
        mot = mot == 0 ? 1 : mot;
        datexl11 = evenement.getDatexLol1() != null && evenement.getDatexLol1().compareToIgnoreCase("") != 0
                ? formatStringBase(evenement.getDatexLol1()) : "null";

        datexl12 = evenement.getDatexLot() != null && evenement.getDatexLot().compareToIgnoreCase("") != 0
                ? formatStringBase(evenement.getDatexLot()) : "null";

        can = evenement.getCan() != null
                ? GLS.getBoolean(evenement.getCan(), false) ? "'Y'" : "null"
                : "null";

        l01 = evenement.getDatexL01();
        l01 = formatStringBase(l01);
        l02 = formatStringBase(l02);

        l05 = evenement.getDatexL05();
        l05 = formatStringBase(l05);
        forEvent = evenement.getForEvent() == null ? formatStringBase("N") : formatStringBase(
                evenement
                        .getForEvent());
        source = formatStringBase(source, 50);
        route = formatStringBase(evenement.getRoute());
        appel = formatStringBase(evenement.getAppel());
        donneesCompl = formatStringBase(evenement.getDonneesComplementaires());
        cei = evenement.getString("cei");
        cei = formatStringBase(cei);
        commune = evenement.getString("commune");
        commune = formatStringBase(commune);
        formatStringBase(evenement.getString("erreur"));
        district = evenement.getString("district");
        district = formatStringBase(district);

        String nature = evenement.getString("nature");
        if (GLS.estVide(nature)) {
            final String dob = evenement.getDob();
            evenement.setValeur("nature", dob);
        }
        if (prDeb != null && prFin != null) {
            prDeb = formatStringBase(prDeb);
            prFin = formatStringBase(prFin);
            distancePrDeb = evenement.getDistancePrDeb();
            distancePrFin = evenement.getDistancePrFin();
        } else {
            prDeb = "''";
            prFin = "''";
            distancePrDeb = -1;
            distancePrFin = -1;
        }


        String valeursChampsSupplementaires = getValeursChampsEvenementsSupplementairesInsertion(evenement);

        String requete = "insert into evenement (K_EVENTID, DOB, SNM, ERF, FOREVENT, INP, MST, PHR, "
                + "STA, STO, SUR, VNM, DATEXL01, DATEXL02, DATEXL03, DATEXL04, DATEXL05, "
                + "DATEXL09, DATEXL11, DATEXL12, DATEXLTV, DATEXLOL, DATEXLOL1, DATEXLOT, "
                + "LNP, NLQ, QUE, ARI, CFI, FIN, ETAT, VALOPE, VALOPEDATE, CAN, MCIG_ID, "
                + "SOURCE, POSITIONNEMENT, ENVOIAUTO, COORDONNEES, POSITIONBRETELLE, EVENEMENTSERPE, "
                + "MOT, PRDEB, PRFIN, DISTANCEPRDEB, DISTANCEPRFIN, TYPEEVENEMENT, "
                + "SENS, ROUTE, APPEL, DONNEESCOMPLEMENTAIRES, LISTECOORDONNEES, CEI, DISTRICT, COMMUNE,COMMENTAIREINTERNE"+ getEnteteChampsEvenementsSupplementairesInsertion() +") values (" + evenement.getKEventId() + ", " + formatStringBase(String.valueOf(evenement.getDob())) + ", " + formatStringBase(String.valueOf(evenement.getSnm())) + ", " + formatStringBase(String.valueOf(evenement.getErf())) + ", "
                + forEvent + ", " + "to_timestamp(" + formatStringBase(String.valueOf(evenement.getInp())) + ", '"
                + myConfig.getStringParameter("/prism/base/format_date") + "')" + ", " + "now()"
                + ", " + formatStringBase(String.valueOf(phr)) + ", to_timestamp(" + formatStringBase(String.valueOf(evenement.getSta())) + ", '" + myConfig.getStringParameter("/prism/base/format_date") + "'), to_timestamp(" + formatStringBase(String.valueOf(evenement.getSto())) + ", '"
                + myConfig.getStringParameter("/prism/base/format_date") + "'), " + sur + ", " + evenement.getVnm() + ", " + l01
                + ", " + l02 + ", " + evenement.getDatexL03() + ", " + evenement.getDatexL04() + ", " + l05
                + ", " + evenement.getDatexL09() + ", " + evenement.getDatexL11() + ", " + evenement.getDatexL12()
                + ", " + evenement.getDatexLtv() + ", " + lol + ", " + datexl11 + ", "
                + datexl12 + ", " + formatStringBase(String.valueOf(evenement.getLnp())) + ", " + evenement.getNlq() + ", " + evenement.getQue() + ", "
                + evenement.getAri() + ", " + evenement.getCfi() + ", " + end + ", " + evenement.getEtat()
                + ", " + evenement.getValOpe() + ", " + valopedate + ", " + can + ", " + formatStringBase(String.valueOf(evenement.getMcig()))
                + ", " + source + ", " + formatStringBase(String.valueOf(evenement.getPosition())) + ", '" + (evenement.isEnvoiAuto() ? "1" : "0")
                + "', " + coordonnees + ", " + evenement.getPositionBretelle() + ", " + evenementSerpe
                + ", " + mot + ", " + prDeb + ", " + prFin + ", " + distancePrDeb + ", " + distancePrFin + ", "
                + typeEvenement + ", " + evenement.getSens() + ", "
                + route + ", " + appel + ", " + donneesCompl + ", " + listeCoordonnees + ", " + cei
                + ", " + district + ", " + commune + ", " + commentaireserpe+""+valeursChampsSupplementaires+")";

        myConfig.getLogs().debug(requete);

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : " + rc, "Problème en base de donnée");
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème");
        }
        try {
            new UpdatePhotos().writePhotos(myConfig, evenement, (List) evenement.getValeur("photos"));
        } catch (Exception e) {
            myConfig.getLogs().error("Ecriture impossible des images " + e.getMessage());
            e.printStackTrace();
        }
        insertAttributsEvenement(myConfig, evenement);
        if (evenement.champExiste("lineaireComplexe") != -1) {
            ServiceBDPrism metierSpiral = new ServiceBDPrism();
            metierSpiral.ajouterLineairesComplexe(evenement);
        }
    }


    public void ajouterNature(MyConfiguration myConfig, Nature nature) throws MyException {
        String requete;
        requete = "insert into nature (dob,tempo_defaut,libelle) values (" + formatStringBase(nature.getCode()) + ", 1800, "
                + formatStringBase(nature.getLibelle()) + ")";
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : " + rc, "Problème en base de donnée");
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(e.getMessage(), "Problème");
        }
    }

    public void verificationNatureEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
        String requete;

        Nature nature;
        String libelleNature = evenement.getString("nature");
        if (ConstantesGLS.estVide(libelleNature)) {
            nature = new Nature(evenement.getDob(), evenement.getDob());
        } else {
            nature = new Nature(evenement.getDob(), libelleNature);
        }
        requete = "select count(*) as NB_NATURE from nature where code = " + formatStringBase(String.valueOf(nature.getCode()));
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            DataSet data = req.executeSelect(requete);
            if (data.first()) {
                int nbNature = data.getInt("NB_NATURE");
                if (nbNature == 0) {
                    ajouterNature(myConfig, nature);
                }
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
    }

    public String genererNumeroUnique() {
        Date maDate = GregorianCalendar.getInstance().getTime();
        String numero = String.valueOf(maDate.getTime());
        numero += String.valueOf(maDate.getSeconds());
        numero += String.valueOf(Math.round(Math.random() * 1000));

        return numero;
    }

    public String genererNumeroUnique(String date) {
        if (date == null || date.equals("") == true) {
            return this.genererNumeroUnique();
        }
        String numero = String.valueOf(date);
        numero += String.valueOf(Math.round(Math.random() * 1000));

        return numero;
    }

    public String formatDateBase(String date) {
        if (ConstantesGLS.estVide(date)) {
            return "now()";
        }
        return "to_timestamp(" + formatStringBase(date) + ", '" + getFormatDateHeure(date) + "')";
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, Commentaire commentaire, String main_id, String com_id) throws MyException {
        envoieCommentaireMCI(myConfig, commentaire.getCommentaire(), commentaire.getDate(), commentaire.getSnm(), commentaire.getErf(), main_id, com_id);
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, String commentaire, String date_heure, String snm, String erf, String main_id, String com_id) throws MyException {
        if (this.aCommentaireMCI(myConfig, commentaire, date_heure, main_id) == false) {
            String requete = "insert into commentaire_mcig values (" + formatStringBase(String.valueOf(com_id)) + ", " + formatStringBase(commentaire, 2000) + ", " + formatDateBase(date_heure) + ", " + formatStringBase(String.valueOf(main_id)) + "," + formatStringBase(snm) + "," + formatStringBase(erf) + ")";
            myConfig.getLogs().debug(requete);

            try {
                RequeteurSQL req = getRequeteur(myConfig);
                int rc = req.executeUpdate(requete);
                if (rc != 1) {
                    throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : " + rc + " -- " + requete, "Problème en base de donnée");
                }
            } catch (RequeteurSQLException e) {
                myConfig.getLogs().error(requete, e);
                throw new MyException(requete, "Problème en base de donnée");
            } catch (Exception e) {
                myConfig.getLogs().error(requete, e);
                throw new MyException(requete, "Problème");
            }
        } else {
            myConfig.getLogs().error("Erreur commentaire deja existant " + main_id + " - " + commentaire + " -- " + date_heure);
        }
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, Utilisateur utilisateur, String commentaire) throws MyException {
        Vector<String> res = recupDerniereMcigActive(myConfig, utilisateur);
        if (res != null && res.size() == 1) {
            String mainCourante = res.get(0);
            envoieCommentaireMCI(myConfig, mainCourante, utilisateur, commentaire);
        }
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, Utilisateur utilisateur, Commentaire commentaire) throws MyException {
        Vector<String> res = recupDerniereMcigActive(myConfig, utilisateur);
        if (res != null && res.size() == 1) {
            String mainCourante = res.get(0);
            String comMcigId = "COM" + utilisateur.getSna().trim() + this.genererNumeroUnique();
            this.envoieCommentaireMCI(myConfig, commentaire, mainCourante, comMcigId);
        }
    }

    public boolean aCommentaireMCI(MyConfiguration myConfig, String commentaire, String date_heure, String maincourante) throws MyException {
        String requete = "select com_mcig_id from commentaire_mcig where phr_com_mcig = " + formatStringBase(commentaire) + " and to_char(date_heure_com,'" + "YYYYMMDDHH24MISS" + "') = " + formatStringBase(String.valueOf(date_heure)) + " and mcig_id = " + formatStringBase(maincourante);
        myConfig.getLogs().debug(requete);

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            DataSet data = req.executeSelect(requete);
            if (data.first() == false) {
                return false;
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème");
        }
        return true;
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, String mainCourante, Utilisateur utilisateur, Commentaire commentaire) throws MyException {
        String comMcigId = "COM" + utilisateur.getSna().trim() + this.genererNumeroUnique();
        envoieCommentaireMCI(myConfig, commentaire, mainCourante, comMcigId);
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, String mainCourante, Utilisateur utilisateur, String commentaire) throws MyException {
        String comMcigId = "COM" + utilisateur.getSna().trim() + this.genererNumeroUnique();
        envoieCommentaireMCI(myConfig, commentaire, null, null, null, mainCourante, comMcigId);
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, Historique historique, Commentaire commentaire) throws MyException {
        String comMcigId = "COM" + historique.getUtilisateur().getSna().trim() + this.genererNumeroUnique(commentaire.getDate());
        this.envoieCommentaireMCI(myConfig, commentaire, historique.getMcigId(), comMcigId);
    }

    public void envoieCommentaireMCI(MyConfiguration myConfig, String mcigId, Commentaire commentaire) throws MyException {
        String comMcigId = "COMAUTO" + mcigId.substring(0, 10) + this.getDate();
        this.envoieCommentaireMCI(myConfig, commentaire, mcigId, comMcigId);
    }

    public String getDate() {
        GregorianCalendar cal = new GregorianCalendar(Locale.FRANCE);
        DateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateformat.format(cal.getTime());
    }

    public String getDate(Date date) {
        GregorianCalendar cal = new GregorianCalendar(Locale.FRANCE);
        DateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        if (date != null) {
            return dateformat.format(date);
        }
        return dateformat.format(cal.getTime());
    }


	/*
	 * Runs the database side of duty sessions (rows of table mcig), event deletion and mail formats,
	 * and builds PostGIS SQL fragments from points, boxes and coordinate strings. Opening a session
	 * with prisePoste first calls finPosteForcee, which closes the user's rows with etat_mcig 1 that
	 * recupDerniereMcigActive finds, and then inserts a new row whose plan comes from getChampBox3D.
	 * The static getChamp helpers either turn Java values into SQL text that is concatenated into
	 * statements, or read PostGIS objects back from result columns. Every statement goes through the
	 * RequeteurSQL from getRequeteur, and failures are logged and rethrown as MyException.
	 */
	/**
	 * Service agissant sur la base de donnée et entre l'application et la base de donnée.
	 * Permet de dissocier les appels à la base de donnée de l'application proprement dit.
	 */

    /**
     * Ouvre une main courante à partir d'un historique, après avoir clôturé
     * les mains courantes encore actives si l'historique n'est pas terminé.
     * @return l'identifiant de la main courante créée
     */
    public String prisePoste(MyConfiguration myConfig, Historique historique) throws MyException {
        // The same dateDebut text goes both into to_timestamp and into getFormatDateHeure, so the
        // SQL pattern is chosen to match this exact string.
        String dateDebut = getDate(historique.getDateDebut());
        Vector infoCarto = historique.getInfoCarto();
        Utilisateur utilisateur = historique.getUtilisateur();
        UnPoint pointMin = null;
        UnPoint pointMax = null;
        String nomCarto;
        // infoCarto is read as [map name, min point, max point]. Any other size, or an element of
        // the wrong type caught below, falls back to an empty name and two default UnPoint, so the
        // insert always gets a plan value.
        if (infoCarto != null && infoCarto.size() == 3) {
            try {
                nomCarto = (String)infoCarto.get(0);
                pointMin = (UnPoint)infoCarto.get(1);
                pointMax = (UnPoint)infoCarto.get(2);
            } catch(Exception e) {
                nomCarto = "";
                pointMin = new UnPoint();
                pointMax = new UnPoint();
            }
        } else {
            nomCarto = "";
            pointMin = new UnPoint();
            pointMax = new UnPoint();
        }

        // Only an unfinished history closes the user's active sessions first. A failure there is
        // only logged, and the insert still goes ahead.
        if (!historique.estTermine()) {
            try {
                finPosteForcee(myConfig, historique.getUtilisateur());
            } catch(Exception e) {
                myConfig.getLogs().error("ERREUR FIN DE POSTE FORCEE", e);
            }
        }

        myConfig.getLogs().debug(pointMin + " --- " + pointMax);

        // The id prefix here is "MCID" plus the trimmed SNA, while the Vector overload uses "MCI",
        // so ids from the two paths differ in prefix.
        String mcigId = GLS.genererNumeroUnique("MCID" + utilisateur.getSna().trim());
        int typeSupport = utilisateur.getTypePoste();
        // etat_mcig is 0 for a finished history and 1 for an open one. Single quotes in the name
        // are doubled so it stays one SQL literal, and String.valueOf turns a null name into the
        // text null.
        String requete = "insert into mcig (mcig_id, date_heure_deb, etat_mcig, id_utilisateur, nom_carto, plan,type_poste) values ('" +
        mcigId + "', " + "to_timestamp('" + dateDebut + "', '" +
        getFormatDateHeure(dateDebut) + "'), " + (historique.estTermine() ? 0 : 1) +
        ", " + utilisateur.getId() + ", '" + String.valueOf(nomCarto).replace("'", "''") + "', " +
        getChampBox3D(pointMin, pointMax, DonneesPrism.instanceOf().getEpsg()) + ", " +
        typeSupport + ")";

        myConfig.getLogs().debug("#--> Main courante utlisee " + mcigId);
        myConfig.getLogs().debug(requete);

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            // An insert must touch exactly one row. The MyException thrown for any other count is
            // itself caught by the last handler below, so it reaches the caller rewrapped with
            // "Problème" as its second argument.
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise \u00e0 jour diff\u00e9rente de 1 : " +
                        rc + " -- " + requete, "Probl\u00e8me en base de donn\u00e9e");
            }
            return mcigId;
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(e.getMessage(), "Probl\u00e8me");
        }
    }

    /**
     * Ouvre une main courante active pour l'utilisateur, après avoir clôturé
     * ses mains courantes encore actives.
     * @return l'identifiant de la main courante créée
     */
    public String prisePoste(MyConfiguration myConfig, Utilisateur utilisateur, Vector infoCarto) throws MyException {
        UnPoint pointMin = null;
        UnPoint pointMax = null;
        String mcigId;
        String requete;
        // Everything up to building the statement sits in one try, so a wrong element type in
        // infoCarto ends in a MyException carrying only the message, with no fallback to default
        // points as in the Historique overload.
        try {
            String nomCarto;
            if (infoCarto != null && infoCarto.size() == 3) {
                myConfig.getLogs().debug("!--> Info carto ok");
                nomCarto = (String)infoCarto.get(0);
                pointMin = (UnPoint)infoCarto.get(1);
                pointMax = (UnPoint)infoCarto.get(2);
            } else {
                myConfig.getLogs().debug("!--> Info carto erreur");
                if (infoCarto == null) {
                    myConfig.getLogs().debug("!--> Info carto null");
                } else {
                    myConfig.getLogs().debug("!--> Info carto erreur taille " + infoCarto.size());
                }
                nomCarto = "";
                pointMin = new UnPoint();
                pointMax = new UnPoint();
            }

            myConfig.getLogs().debug(pointMin + " --- " + pointMax);

            // Always closes the user's previous active sessions before inserting, so this user
            // ends with a single active row. Errors there are only logged.
            try {
                finPosteForcee(myConfig, utilisateur);
            } catch(Exception e) {
                myConfig.getLogs().error("ERREUR FIN DE SERVICE", e);
            }

            mcigId = GLS.genererNumeroUnique("MCI" + utilisateur.getSna().trim());
            int typeSupport = utilisateur.getTypePoste();
            // The start time is the database's now() and the state is always 1, so the new row is
            // what recupDerniereMcigActive and recupPlanMainCourante will find next.
            requete = "insert into mcig (mcig_id, date_heure_deb, etat_mcig, id_utilisateur, nom_carto, plan,type_poste) values ('" +
            mcigId + "', " + "now(), " + 1 + ", " + utilisateur.getId() +
            ", '" + String.valueOf(nomCarto).replace("'", "''") + "', " +
            getChampBox3D(pointMin, pointMax, DonneesPrism.instanceOf().getEpsg()) + ", " +
            typeSupport + ")";
        } catch(Exception e) {
            myConfig.getLogs().debug(e.getMessage(), e);
            throw new MyException(e.getLocalizedMessage());
        }

        myConfig.getLogs().debug("#--> Main courante utlisee " + mcigId);
        myConfig.getLogs().debug(requete);

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            // Same one-row check as in the other overload. Here the message omits the statement,
            // which is only logged at debug level above.
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise \u00e0 jour diff\u00e9rente de 1 : " +
                        rc, "Probl\u00e8me en base de donn\u00e9e");
            }
            return mcigId;
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Probl\u00e8me");
        }
    }

    /**
     * Sets every active session of the user inactive and then clears positions. Unlike
     * finPosteForcee, it writes no comment and does not end the patrouille. A failing
     * inactivationMcig reaches the caller, while a failing inactivationPositions is only logged.
     */
    public void finPoste(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        Vector<String> dernierActif = new Vector<>();
        try {
            dernierActif = recupDerniereMcigActive(myConfig, utilisateur);
        } catch(MyException e) {
            throw e;
        }

        if (dernierActif != null && dernierActif.size() > 0) {
            int size = dernierActif.size();
            for (int i = 0; i < size; i++) {
                inactivationMcig(myConfig, dernierActif.get(i));
            }
        }

        try {
            inactivationPositions(myConfig);
        } catch(Exception e) {
            myConfig.getLogs().debug("Erreur inactivation derniere position " + e.toString(), e);
        }
    }

    /**
     * Clôture les mains courantes encore actives de l'utilisateur ainsi que
     * sa patrouille en cours, en signalant une fin de service automatique.
     */
    public void finPosteForcee(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        Vector<String> dernierActif = new Vector<>();
        try {
            dernierActif = recupDerniereMcigActive(myConfig, utilisateur);
        } catch(MyException e) {
            throw e;
        }

        // With no active session, nothing is done at all, so calling this before each prisePoste
        // costs only one select on a first start.
        if (!GLS.estVide(dernierActif)) {
            try {
                // The current patrouille is ended before the sessions, with a null Patrouille
                // argument. A failure here is logged and the loop still runs.
                ServiceBDPrism metierPrism = new ServiceBDPrism();
                metierPrism.finPatrouilleEnCours(utilisateur, (Patrouille)null);
            } catch(Exception e) {
                myConfig.getLogs().debug("Erreur inactivation derniere patrouilles " + e.toString(), e);
            }

            // Each session gets the automatic end-of-service comment before it is inactivated. An
            // exception from either call stops the loop and leaves the remaining sessions
            // untouched.
            for (String mcig : dernierActif) {
                envoieCommentaireMCI(myConfig, mcig, utilisateur, "\u00a7Fin de service auto\u00a7");
                inactivationMcig(myConfig, mcig);
            }

            try {
                inactivationPositions(myConfig);
            } catch(Exception e) {
                myConfig.getLogs().debug("Erreur inactivation derniere position " + e.toString(), e);
            }
        }
    }

    /**
     * Returns the first id from recupDerniereMcigActive. With several active rows, which one wins
     * depends on the row order the database returns, because the query has no ORDER BY. An empty
     * list throws a MyException naming the user.
     */
    private String getMcigActive(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        Vector<String> listeMainCourante = recupDerniereMcigActive(myConfig, utilisateur);
        if (!ConstantesGLS.estVide(listeMainCourante)) {
            return listeMainCourante.get(0);
        }
        throw new MyException("Erreur aucune main courante active " + utilisateur);
    }

    /**
     * Returns every mcig id with etat_mcig 1 for the user, in database order, or an empty Vector
     * when there are none. Every failure becomes the same MyException.
     */
    protected Vector<String> recupDerniereMcigActive(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        String requete = "select MCIG_ID from mcig where id_utilisateur = " + utilisateur.getId()
        + " and etat_mcig = " + 1;

        myConfig.getLogs().debug(requete);
        Vector<String> vCom = new Vector<>();

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            DataSet data = req.executeSelect(requete);
            // first() returning false means an empty result. The do/while reads the current row
            // before calling next(), so the first row is not skipped.
            if (data.first()) {
                do {
                    String mciId = data.getString("MCIG_ID");
                    vCom.add(mciId);
                } while (data.next());
            }
            return vCom;
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(DataSetException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    /**
     * Deletes each listed event by its snm and erf pair, with one statement per event on a single
     * requeteur. An exception stops the loop, and deletions already issued are not undone here. A
     * null list ends in the generic MyException.
     */
    public void effacerEvenementsNonSerpe(MyConfiguration myConfig, Vector<Evenement> listeEvenementsNonSerpe) throws MyException {
        try {
            RequeteurSQL req = getRequeteur(myConfig);

            for (int i = 0; i < listeEvenementsNonSerpe.size(); i++) {
                Evenement evenement = listeEvenementsNonSerpe.get(i);
                // Quotes are doubled inside both literals, and a null snm or erf is matched as the
                // text null.
                String requete = "delete from evenement where snm = '" +
                String.valueOf(evenement.getSnm()).replace("'", "''") + "' and erf = '" +
                String.valueOf(evenement.getErf()).replace("'", "''") + "'";

                myConfig.getLogs().debug(requete);

                myConfig.getLogs().debug("--> Suppression des evenements non serpe inactifs - " +
                        evenement.getSnm() + " - " +
                        evenement.getErf());

                req.executeUpdate(requete);
            }
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    /**
     * The affected row count is not checked, so deleting an event that is absent is not an error.
     */
    public void effacerEvenementNonSerpe(MyConfiguration myConfig, Evenement evenement) throws MyException {
        try {
            RequeteurSQL req = getRequeteur(myConfig);

            String requete = "delete from evenement where snm = '" +
            String.valueOf(evenement.getSnm()).replace("'", "''") + "' and erf = '" +
            String.valueOf(evenement.getErf()).replace("'", "''") + "'";

            myConfig.getLogs().debug(requete);

            myConfig.getLogs().debug("--> Fin d'un evenement non serpe - " +
                    evenement.getSnm() + " - " +
                    evenement.getErf());

            req.executeUpdate(requete);
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    public void effacerEvenementNonSerpeInactif(MyConfiguration myConfig) throws MyException {
        try {
            RequeteurSQL req = getRequeteur(myConfig);

            // Removes events whose evenementSerpe is 0 and whose sto is more than one day older
            // than the database's now(). Rows with a null sto are kept, because the comparison
            // yields null.
            String requete = "delete from evenement where evenementSerpe = 0 and (now() - sto) > interval '1 days'";

            myConfig.getLogs().debug(requete);
            req.executeUpdate(requete);
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    /**
     * Builds a box2d literal from the lower-left (LLB) and upper-right (URT) corners: corners
     * (1,2) and (3,4) give 'BOX(1.0 2.0,3.0 4.0)'::box2d. A null box gives an empty string.
     */
    public static String getChampBox2D(PGbox2d pgbox2d) {
        String planCarto = "";
        if (pgbox2d != null) {
            planCarto = "'BOX(" + pgbox2d.getLLB().x + " " + pgbox2d.getLLB().y + "," +
            pgbox2d.getURT().x + " " + pgbox2d.getURT().y + ")'::box2d";
        }
        return planCarto;
    }

    /**
     * Retourne le PostGis Box3D
     * @param pgbox2d
     * @param epsg
     * @return String
     */
    public static String getChampBox3D(PGbox2d pgbox2d, int epsg) {
        // There is no null check here, so a null box throws NullPointerException.
        // recupClausePlanMainCourante calls this only after checking for null.
        return getChampBox3D(pgbox2d.getLLB().x,pgbox2d.getLLB().y,pgbox2d.getURT().x,pgbox2d.getURT().y, epsg);
    }
    /**
     * Retourne le PostGis Box3D
     * @param point1
     * @param point2
     * @param epsg
     * @return String
     */
    public static String getChampBox3D(UnPoint point1, UnPoint point2, int epsg) {
        // prisePoste reaches this with default UnPoint values when no map information was given.
        return getChampBox3D(point1.getX(),point1.getY(),point2.getX(),point2.getY(), epsg);
    }
    /**
     * Example: (0, 0, 10, 5) with epsg 4326 gives st_setsrid(CAST('BOX3D(0.0 0.0,10.0 5.0)' As
     * box3d),4326). Doubles are printed with Double.toString, so values of 10^7 or more come out
     * in E notation.
     */
    public static String getChampBox3D(double x1, double y1, double x2, double y2, int epsg) {
        String planCarto = "";
        planCarto = "st_setsrid(CAST('BOX3D(" + x1 + " " + y1 + "," +
        x2 + " " + y2 + ")' As box3d)," + epsg + ")";
        return planCarto;
    }
    /**
     * Retourne le PostGis Box2d
     * @param point1
     * @param point2
     * @return String
     */
    public static String getChampBox2D(UnPoint point1, UnPoint point2) {
        // Reads the public fields x and y directly. If either point is null, the result is an
        // empty string.
        String planCarto = "";
        if (point1 != null && point2 != null) {
            planCarto = "'BOX(" + point1.x + " " + point1.y + "," +
            point2.x + " " + point2.y + ")'::box2d";
        }
        return planCarto;
    }



    /**
     * Same text as the UnPoint version, but for PostGIS Point values.
     */
    public static String getChampBox2D(Point point1, Point point2) {
        String planCarto = "";
        if (point1 != null && point2 != null) {
            planCarto = "'BOX(" + point1.x + " " + point1.y + "," +
            point2.x + " " + point2.y + ")'::box2d";
        }
        return planCarto;
    }

    /**
     * Reads a PGgeometry from a result column and casts its geometry to Point. A null column gives
     * Point(0,0) rather than null, and a geometry that is not a point throws ClassCastException.
     */
    public static Point getChampGeometryPoint(Object obj) {
        Point point;
        if (obj != null) {
            point = (Point)((PGgeometry)obj).getGeometry();
        } else {
            point = new Point(0, 0);
        }
        return point;
    }

    /**
     * A null point gives the SQL text null, so the result can always be concatenated as a column
     * value. This overload reads the fields X and Y.
     */
    public static String getChampGeometryPoint(UnPoint point, int epsg) {
        if (point != null) {
            return getChampGeometryPoint(point.X, point.Y, epsg);
        } else {
            return "null";
        }

    }

    public static String getChampGeometryPoint(PositionGPS positionGPS, int epsg) {
        if (positionGPS != null) {
            return getChampGeometryPoint(positionGPS.getX(), positionGPS.getY(), epsg);
        } else {
            return "null";
        }

    }

    /**
     * Example: (1.5, 2, 4326) gives ST_GeometryFromText('POINT(1.5 2.0)',4326).
     */
    public static String getChampGeometryPoint(double x, double y, int epsg) {
        return "ST_GeometryFromText('POINT(" + x + " " + y + ")'," + epsg + ")";
    }

    /**
     * Coordinates come as "x;y:x;y". The ';' becomes a space and the ':' becomes a comma, so
     * "1;2:3;4" gives LINESTRING(1 2,3 4). Empty or null input gives the SQL text null.
     */
    private static String getChampGeometryLineOld(String listeCoordonnees, int epsg) {

        if (listeCoordonnees == null || listeCoordonnees.equals("")) {
            return "null";
        }
        String line = "ST_GeometryFromText('LINESTRING(" + listeCoordonnees.replace(';', ' ').replace(':', ',').replace("'", "''") + ")'," + epsg + ")";

        return line;
    }

    /**
     * Same conversion, but empty or null input returns a Java null. Concatenating that null still
     * writes the text null into a statement.
     */
    private static String getChampGeometryLine(String listeCoordonnees, int epsg) {

        if (listeCoordonnees == null || listeCoordonnees.equals("")) {
            return null;
        }
        String line;
        // Text that already contains POINT or LINESTRING is cut from that keyword onward and used
        // as WKT, so "abc POINT(1;2)" becomes 'POINT(1 2)'. Any other text is wrapped in
        // LINESTRING(...).
        if (listeCoordonnees.indexOf("POINT") != -1) {
            listeCoordonnees = (String)listeCoordonnees.subSequence(listeCoordonnees.indexOf("POINT"), listeCoordonnees.length());
            line = "ST_GeometryFromText('" + listeCoordonnees.replace(';', ' ').replace(':', ',').replace("'", "''") + "'," + epsg + ")";
        } else if (listeCoordonnees.indexOf("LINESTRING") != -1) {
            listeCoordonnees = (String)listeCoordonnees.subSequence(listeCoordonnees.indexOf("LINESTRING"), listeCoordonnees.length());
            line = "ST_GeometryFromText('" + listeCoordonnees.replace(';', ' ').replace(':', ',').replace("'", "''") + "'," + epsg + ")";
        } else {
            line = "ST_GeometryFromText('LINESTRING(" + listeCoordonnees.replace(';', ' ').replace(':', ',').replace("'", "''") + ")'," + epsg + ")";
        }

        return line;
    }
    /**
     * A null column gives null here, unlike the point reader, which returns Point(0,0). A geometry
     * that is not a line throws ClassCastException.
     */
    public static LineString getChampGeometryLine(Object obj) {
        LineString lineString;
        if (obj != null) {
            lineString = (LineString)((PGgeometry)obj).getGeometry();
        } else {
            lineString = null;
        }
        return lineString;
    }

    /**
     * Returns "(coords && box) AND " built from the plan of the user's active session, meant to be
     * followed by further conditions. The caller's query must alias its table as a. With no plan,
     * the result is empty, so the caller's WHERE clause is unchanged.
     */
    private String recupClausePlanMainCourante(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        String clausePlan = "";
        try {
            PGbox2d planCarto = recupPlanMainCourante(myConfig, utilisateur);
            if(planCarto != null) {
                clausePlan =  "(" + getChampAvecSrid("a.coordonnees") +" && " +
                getChampBox3D(planCarto, DonneesPrism.instanceOf().getEpsg()) + ") AND ";
            } else {
                clausePlan =  "";
            }

            return clausePlan;
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    /**
     * Reads the plan of the first row with etat_mcig 1 for the user, or returns null when there is
     * no such row.
     */
    private PGbox2d recupPlanMainCourante(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        String requete =  "select plan from mcig where id_utilisateur = " + utilisateur.getId()
        + " and etat_mcig = " + 1;

        myConfig.getLogs().debug(requete);
        PGbox2d planCarto = null;

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            DataSet data = req.executeSelect(requete);
            if (data.first()) {
                planCarto = (PGbox2d)data.getObject("plan");
            }
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(DataSetException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }

        return planCarto;

    }

    /**
     * The checks run in order, so vnm 1 wins over can, and can wins over end. For example, vnm 2,
     * can null and end "Y" give "fin". Every other combination gives "modification".
     */
    private String getEtatEvenement(Evenement evenement) {
        if (evenement.getVnm() == 1) {
            return "cr\u00e9ation";
        } else if (evenement.getCan() != null) {
            if (evenement.getCan().equals("Y")) {
                return "suppression";
            } else {
                return "modification";
            }
        } else if (evenement.getEnd() != null) {
            if (evenement.getEnd().equals("Y")) {
                return "fin";
            } else {
                return "modification";
            }
        } else {
            return "modification";
        }
    }


    /**
     * Both prDeb and prFin must be non-null and differ from "", "-1" and the text "null".
     */
    public boolean estEvenementPrpk(Evenement evenement) {
        if (evenement.getPrDeb() != null && !evenement.getPrDeb().equals("") && !evenement.getPrDeb().equals("-1") && !evenement.getPrDeb().equals("null") &&
                evenement.getPrFin() != null && !evenement.getPrFin().equals("") && !evenement.getPrFin().equals("-1") && !evenement.getPrFin().equals("null") ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The commune attribute must be non-null and differ from "" and the text "null".
     */
    public boolean estEvenementCommune(Evenement evenement) {
        if (evenement.getString("commune") != null && !evenement.getString("commune").equals("") && !evenement.getString("commune").equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both cei and district must be non-null and differ from "" and the text "null".
     */
    public boolean estEvenementCei(Evenement evenement) {
        if (evenement.getString("cei") != null && !evenement.getString("cei").equals("") && !evenement.getString("cei").equals("null") && 
                evenement.getString("district") != null && !evenement.getString("district").equals("") && !evenement.getString("district").equals("null")) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Wraps the event in an EvenementAdmin and delegates to the overload that takes one.
     */
    public String genererMailAuto(MyConfiguration myConfig, Utilisateur utilisateur, Evenement evenement) throws Exception {
        myConfig.getLogs().debug("Construction evenement admin");
        return genererMailAuto(myConfig, utilisateur, new EvenementAdmin(evenement));
    }

    /**
     * A null formatMail throws a bare Exception with no message.
     */
    public String genererMailAuto(MyConfiguration myConfig, EvenementAdmin evenement, FormatMail formatMail) throws Exception {
        if (formatMail != null) {
            myConfig.getLogs().debug("RECUPERATION DU MAIL AUTO");
            return formatMail.getMailAutomatique(evenement);
        } else {
            throw new Exception();
        }
    }

    /**
     * Looks up the format by the user's mse and the event's nature code. When it is missing, the
     * formats for the event's mse are deleted and the default one is added, then the lookup runs
     * once more, and that second result is returned as is.
     */
    public FormatMail getFormatMail(MyConfiguration myConfig, Utilisateur utilisateur, EvenementAdmin evenement) throws Exception {
        FormatMail formatMail = rechercheFormatMail(utilisateur.getMse(), evenement.getCodeNatureSerpe());
        if (formatMail == null) {
            suppressionFormatMail(evenement.getMse());
            ajoutFormatMailDefaut(evenement.getMse());
            formatMail = rechercheFormatMail(utilisateur.getMse(), evenement.getCodeNatureSerpe());
        }
        return formatMail;
    }
 
	/**
	 * With complete set, the input is parsed as yyyyMMddHHmm, otherwise as yyyyMMdd. The output is
	 * the day/month/year, then the literal é, then hours:minutes. Any parse failure, including
	 * null input, returns the input unchanged. New SimpleDateFormat instances are made on each
	 * call, so no formatter state is shared between calls.
	 */
	public static String formatDate(String date,boolean complete)
    {
        DateFormat dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmm");
        DateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        DateFormat dateformat2 = new SimpleDateFormat("dd/MM/yyyy \u00e9 HH:mm");
        try
        {
            if(complete)
            {
                return dateformat2.format(dateformatcomplete.parse(date));
            }
            else
                return dateformat2.format(dateformat.parse(date));
        }
        catch(Exception e)

        {
            return date;
        }

    }


	public String genererMailAuto(MyConfiguration myConfig, Utilisateur utilisateur, EvenementAdmin evenement) throws Exception {

		myConfig.getLogs().debug("Recherche du format du mail");
		
		FormatMail formatMail = getFormatMail(myConfig, utilisateur, evenement);
		
		return genererMailAuto(myConfig, evenement, formatMail);		
	}
	
	public void miseAJourDonneesEvenementAuto(MyConfiguration myConfig, Evenement evenement)  {
		miseAJourDonneesAlertcEvenement(myConfig, evenement);
	}

	public void miseAJourDonneesAlertcEvenement(MyConfiguration myConfig, Evenement evenement)  {

		try {
			DataSet data = getInformationsAlertc(myConfig, evenement);
			evenement.setRoute(SQL.getString(data, "nom_route"));
			evenement.setValeur("directionAlertc", "De "+SQL.getString(data, "alertc_debut")+" é "+SQL.getString(data, "alertc_fin"));
			evenement.setValeur("direction", "De "+SQL.getString(data, "route_fin")+" é "+SQL.getString(data, "route_debut"));

		} catch (Exception e) {
			myConfig.getLogs().error("INFORMATIONS ALERTC NON DISPONIBLES", e);
		}
	}
	
	public DataSet getInformationsAlertc(MyConfiguration myConfig, Evenement evenement) throws Exception {
		
		String codePays = String.valueOf(evenement.getDatexL01()).replace("'", "''");
		String requete =
			"select n.libelle as libelle, al1.name1 as alertc_debut,al1.name2 as alertc_debut2, "+
			"al2.name1 as alertc_fin, al2.name2 as alertc_fin2, al3.roadnumber as nom_route, al3.name1 as route_debut, "+
			"al3.name2 as route_fin from nature n, alertc_localisant al1, alertc_localisant al2, "+
			"alertc_localisant al3 where lower(n.code) = '"+evenement.getString("nature").toLowerCase().replace("'", "''")+"' "+
			"and al1.lcd = "+evenement.getDatexL04()+" "+
			"and al1.ctabcd = '"+codePays+"' "+
			"and al2.lcd = "+evenement.getDatexL09()+" "+
			"and al2.ctabcd = '"+codePays+"' "+
			"and al3.lcd = al2.linear_ref "+
			"and al3.ctabcd = '"+codePays+"'";
				
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);			
			DataSet data = req.executeSelect(requete);
			if(!data.first()) {
				myConfig.getLogs().error("ERREUR AUCUNE DONNEE ALERTC TROUVE - "+requete);
				throw new Exception();
			}
			return data;
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw e;
		} 		
	}
		
	public String getDirectionAlertcPourBulletin(MyConfiguration myConfig, Evenement evenement) throws MyException {
		
		String directionAlertc = ""; 
		
		try {
			
			RequeteurSQL req = getRequeteur(myConfig);			

			DataSet data = getInformationsAlertc(myConfig, evenement);
			
			String nomPointAlertc1 = "";
			String nomPointAlertc2 = "";
			
			// Nom du point : name1, sinon name2, sinon le code de localisation
			if(GLS.estVide(data.getString("alertc_debut"))) {
				 if(GLS.estVide(data.getString("alertc_debut2"))) nomPointAlertc1 = String.valueOf(evenement.getDatexL04());
				 else nomPointAlertc1 = data.getString("alertc_debut2");
			}
			else nomPointAlertc1 = data.getString("alertc_debut");

			if(GLS.estVide(data.getString("alertc_fin"))) {
				if(GLS.estVide(data.getString("alertc_fin2"))) nomPointAlertc2 = String.valueOf(evenement.getDatexL09());
				else nomPointAlertc2 = data.getString("alertc_fin2");
			}
			else nomPointAlertc2 = data.getString("alertc_fin");			

			directionAlertc += 
				"Entre "+nomPointAlertc1+" ("+getDistanceArrondieEnKm(evenement.getDatexL11())+" km aprés)"+ 
				"§" +
				"Et "+nomPointAlertc2+" ("+getDistanceArrondieEnKm(evenement.getDatexL12())+" km avant)";  
	
		}catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}

		return directionAlertc;
	}
	
	public String getDistanceArrondieEnKm(long distance) {
		return String.valueOf(Nombre.getNombre((double)distance/1000, 1));
	}
	
	public String getDirectionAlertc(MyConfiguration myConfig, Evenement evenement) throws MyException {
		
		String directionAlertc = ""; 
		
		try {
			
			RequeteurSQL req = getRequeteur(myConfig);			

			DataSet data = getInformationsAlertc(myConfig, evenement);
			
			directionAlertc += 
				"Distance au début alertc : "+evenement.getDatexL11()+" Métres de "+data.getString("alertc_debut")+"\n"+ 
				"Distance é la fin alertc : "+evenement.getDatexL12()+" Métres de " +data.getString("alertc_fin");  
	
		}catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}

		return directionAlertc;
	}
	
	public String genererMailAuto(MyConfiguration myConfig, Utilisateur utilisateur, Evenement evenement, Commentaire commentaire) throws MyException {
		
		String requete = 
			"select n.libelle as libelle, al1.name1 as alertc_debut, at.stdesc as sous_type, "+
			"al2.name1 as alertc_fin, al3.roadnumber as nom_route, al3.name1 as route_debut, al3.name2 as route_fin "+
			"from nature n, alertc_localisant al1, alertc_type at, alertc_localisant al2, alertc_localisant al3 where n.code = ? "+
			"and al1.lcd = "+evenement.getDatexL04()+" "+
			"and at.subtype = al1.subtype "+
			"and al2.lcd = "+evenement.getDatexL09()+" "+
			"and al3.lcd = al2.linear_ref";
					
		
		myConfig.getLogs().debug(requete);
		
		String nouveauMail = "";
		
		try {
			
			RequeteurSQL req = getRequeteur(myConfig);			

			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, evenement.getString("nature"));
			ResultSet data = pstm.executeQuery();
						
			String commentairePr = "";
			String commentaireCei = "";
			String commentaireCommune = "";
			String commentaireEvt = "";
			
			boolean estPrpk = estEvenementPrpk(evenement);
			boolean estCei = estEvenementCei(evenement);
			boolean estCommune = estEvenementCommune(evenement);
			
			if(estPrpk) {
				commentairePr = "\nPR de début : "+evenement.getPrDeb()+" +"+evenement.getDistancePrDeb();
				commentairePr += "\nPR de fin : "+evenement.getPrFin()+" +"+evenement.getDistancePrFin();
			}
			
			if(estCei) {
				commentaireCei = "\nCEI : "+evenement.getString("cei");
				commentaireCei += "\nDistrict : "+evenement.getString("district");
			}
			
			if(estCommune) commentaireCommune = "\nCommune : "+evenement.getString("commune");
			
			if((evenement.getSur() != null) && (!evenement.getSur().equals("")))
			{
				commentaireEvt = "\ncommentaire : "+evenement.getSur();
			}
			
			
			if(data.next()) {
				
				String sensRoute;
				
				String sensAlertc = evenement.getDatexL05();
				
				if(sensAlertc != null) {
					if(sensAlertc.equals("N")) sensRoute = data.getString("route_fin")+" vers "+data.getString("route_debut");
					else sensRoute = data.getString("route_debut")+" vers "+data.getString("route_fin");
				}
				else sensRoute = data.getString("route_debut")+" vers "+data.getString("route_fin");				
				
				nouveauMail = 
						"etat : "+getEtatEvenement(evenement)+
						"\norigine : "+utilisateur.getMse().trim()+
						"\ntype : "+data.getString("libelle")+
						"\nroute : "+data.getString("nom_route")+
						"\ndate de début GMT : "+formatDate(evenement.getSta(), true)+					
						"\ndate de fin prévue GMT : "+formatDate(evenement.getSto(), true)+
						"\nau niveau de : "+data.getString("alertc_debut")+
						"\ntype de point : "+data.getString("sous_type")+
						"\nsens : "+sensRoute+
						"\ndistance au début alertc : "+evenement.getDatexL11()+" Métres de "+data.getString("alertc_debut")+
						"\ndistance é la fin alertc : "+evenement.getDatexL12()+" Métres de " +data.getString("alertc_fin")+
						commentairePr+
						commentaireCei+
						commentaireCommune+
						commentaireEvt+
						"\n\nrésumé : \n"+commentaire.getCommentaire().replace('@', '\'').replace(';', '\n');

			}
			else {
				
				String route = "";
				if((evenement.getRoute() != null) && (!evenement.getRoute().equals("")))
				{
					route = "\nroute : "+evenement.getRoute();
				}
				
				nouveauMail = 
					"etat : "+getEtatEvenement(evenement)+
					"\norigine : "+utilisateur.getMse().trim()+
					route+
					"\ndate de début GMT : "+formatDate(evenement.getSta(), true)+					
					"\ndate de fin prévue GMT : "+formatDate(evenement.getSto(), true)+
					commentairePr+
					commentaireCei+
					commentaireCommune+
					commentaireEvt+
					"\n\nrésumé : \n"+commentaire.getCommentaire().replace('@', '\'').replace(';', '\n');
			}
			pstm.close();
			req.close();

		}catch (SQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}

		return nouveauMail;
	}
	
	public void majJournalMcigEtrangeres(MyConfiguration myConfig, Utilisateur utilisateur, Commentaire commentaire) throws MyException {
		
		if(commentaire.getSnm() == null || commentaire.getSnm().equals("")) return;
		
		Vector<String> res = recupDerniereMcigActive(myConfig, utilisateur);
		if(res != null && res.size() > 0) {
			
			String mainCourante = res.get(0);
			
			String requete = "select distinct(e.mcig_id) from evenement e where e.snm = ? "+
			"and e.mcig_id in (select m2.mcig_id from mcig m2 where m2.mcig_id <> ? and m2.etat_mcig = 1)";
				
			
			myConfig.getLogs().debug(requete);
			
			try {
				RequeteurSQL req = getRequeteur(myConfig);			
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, commentaire.getSnm());
				pstm.setString(2, mainCourante);
				ResultSet data = pstm.executeQuery();
				
				while(data.next()) {
					String mcigId = data.getString("mcig_id");
					envoieCommentaireMCI(myConfig, mcigId, commentaire);
				}
				pstm.close();
				req.close();
			} catch (SQLException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème en base de donnée");
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(), e);	
				throw new MyException(e.getMessage(), "Problème en base de donnée");
			}
		}
	}

	public void majJournalMcigEtrangeres(MyConfiguration myConfig, Evenement evenement, Commentaire commentaire) throws MyException {
		
		String requete = "select distinct(e.mcig_id) from evenement e where e.snm = ? "+
			"and e.vnm < "+evenement.getVnm()+" and e.mcig_id in "+
			"(select m2.mcig_id from mcig m2 where m2.mcig_id <> ? and m2.etat_mcig = 1)";
				
		
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);			
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, evenement.getSnm());
			pstm.setString(2, evenement.getMcig());
			ResultSet data = pstm.executeQuery();
			
			while(data.next()) {
				String mcigId = data.getString("mcig_id");
				envoieCommentaireMCI(myConfig, mcigId, commentaire);
			}
			pstm.close();
			req.close();
		} catch (SQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}


	private Vector<String> recupMcigActive(MyConfiguration myConfig) throws MyException {
		String requete = "select sna from mcig where etat_mcig = 1 order by sna";

		myConfig.getLogs().debug(requete);

		Vector<String>vCom = new Vector<String>();

		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);

			if(data.first()) {
				do {
					String mysna = data.getString("SNA");
					vCom.add(mysna);
				} while(data.next());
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

		return vCom;
	}

	private boolean estMcigActive(MyConfiguration myConfig, String mcig) throws MyException {
		String requete = "select etat_mcig from mcig where mcig_id = '"+mcig+"'";
		try {
			 RequeteurSQL req = getRequeteur(myConfig);
			 DataSet data = req.executeSelect(requete);
			 
			 if(!data.first()) return false;
			 
			 int myMcig = data.getInt("etat_mcig");
			 
			 if(myMcig != 1) return false;
			 
			 return true;
			 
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

	protected void inactivationMcig(MyConfiguration myConfig, String mcigId) throws MyException {
	
		String requete = "update mcig set etat_mcig = 0, date_heure_fin = now(),"+ "arret=0 where etat_mcig = 1 and mcig_id = ?";
		
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, mcigId);
			int rc = pstm.executeUpdate();
			pstm.close();
			req.close();
			if(rc != 1) { 
				throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : "+rc,
						"Problème en base de donnée");
			}
		} catch (SQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	private void inactivationMcig(MyConfiguration myConfig, Historique historique) throws MyException {
		
		String dateFin = getDate(historique.getDateFin());
		
		String requete = "update mcig set etat_mcig = 0, date_heure_fin = "+
			"to_timestamp('"+dateFin+"', '"+getFormatDateHeure(dateFin)+"') where mcig_id = ?";
		
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, historique.getMcigId());
			int rc = pstm.executeUpdate();
			pstm.close();
			req.close();
			if(rc != 1) {
				myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1 : "+rc);
			}
		} catch (SQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème");
		}
	}
	
	public void activationDifficulte(MyConfiguration myConfig, String mcigId) throws MyException {
		
		String requete = "update mcig set difficulte = 1 where mcig_id = ?";
		
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, mcigId);
			int rc = pstm.executeUpdate();
			pstm.close();
			req.close();
			if(rc != 1) {
				myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1 : "+rc);
			}
		} catch (SQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	
	public void supprimerEvenement(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) throws MyException {
		
		long vnm = 0;
		Evenement dernierActif = null;
		long k_eventid = recupIdEvenement(myConfig);
		
		dernierActif = recupDernierEvenementActif(myConfig, evenement);
		
		// Un événement terminé ne peut plus être modifié
		if ((dernierActif !=null) && (dernierActif.getEnd() != null) && (dernierActif.getEnd().compareToIgnoreCase(String.valueOf('Y')) == 0)) 
		{
			myConfig.getLogs().info("erreur applicative : Modification d'un événement terminé impossible");
			throw new MyException("Modification d'un événement terminé impossible","Erreur applicative");
		}
		else {
			try 
			{
				inactivationEvenement(myConfig,evenement);
			}					
			catch (MyException e) 
			{
				throw e;
			} 	
			
			try
			{
				Situation situation = new Situation();
				situation.setIdUtilisateur(utilisateur.getId());
				situation.setSnm(evenement.getSnm());
				creationSituation(myConfig, situation);
			}
			catch (MyException e) {
				throw e;
			}
			
			
			try 
			{
				evenement.setEtat(1);
				evenement.setValOpe(1);
				evenement.setKEventId(k_eventid);
				evenement.setCan("Y");
				
				vnm = recupVnmSuivant(dernierActif);
				evenement.setVnm(vnm);
				insertEvenement(myConfig,evenement);
	    			
		    }
			catch (MyException e) 
			{
				throw e;
			}  
		}
	}



	public static MyConfiguration getMyConfig() throws MyException {

		MyConfiguration myConfig = null;

		try {

			myConfig = MyConfiguration.getInstance();
			return myConfig;

		} catch(MyException e) {

			if(myConfig != null) {

				myConfig.getLogs().error(e.getMessage(), e);

				myConfig.getLogs().error( "Probleme de configuration : "
						+ e.getFTitre() + e.getMessage()
				);

			}

			throw e;

		} catch (Exception e) {

			if(myConfig != null) {

				myConfig.getLogs().error(e.getMessage(), e);

			}

			throw new MyException( "Probl\u00e8me de configuration : "
					, e.getMessage()
			);

		}

	}

	public FormatMail rechercheFormatMail() throws MyException {



		FormatMail formatMail = new FormatMail();

		MyConfiguration myConfig = ServiceBD.getMyConfig();



		String requete = "SELECT * from format_mail_defaut";



		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);



			if (data.first()) {

				do {

					ChampFormatMail champFormatMail = new ChampFormatMail();

					champFormatMail.setLibelle(data.getString("libelle"));

					champFormatMail.setType(data.getInt("type_champ"));

					champFormatMail.setIndice(data.getInt("indice"));

					formatMail.add(champFormatMail);

				} while (data.next());

			}

			return formatMail;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);

			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);

			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);

			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	}

	public void ajoutFormatMailDefaut(String mse) throws Exception {

		FormatMail formatMail = rechercheFormatMail();

		MyConfiguration myConfig = MyConfiguration.getInstance();

		// Le format mail general
		ajoutFormatMailGeneral(myConfig, mse, formatMail.getFormatMailGeneral());

		// Le format mail des natures
		ajoutFormatMailNature(myConfig, mse, formatMail.getFormatMailNature());

	}

	public void miseAJourFormatMailDefaut(String mse) throws Exception {

		Vector<Nature> natures = null;

		FormatMail formatMail;
		formatMail = rechercheFormatMail();

		MyConfiguration myConfig = MyConfiguration.getInstance();

		//  Le format mail general
		FormatMail formatMailGeneral = formatMail.getFormatMailGeneral();
		formatMailGeneral.setNomGestionnaire(mse);
		formatMailGeneral.setValiditePointCirculation(String.valueOf(15));

		ajoutFormatMail(myConfig, mse, Parametre.TOUTES_NATURES,
				formatMail.getFormatMailGeneral()
		);

		// Le format mail des natures
		natures = rechercheNatureDefaut();

		FormatMail formatMailNature = formatMail.getFormatMailNature();

		for (ChampFormatMail champ : formatMailNature) {
			champ.setValeur("1");
		}

		for(Nature nature : natures) {
			ajoutFormatMail(myConfig, mse, nature,
					formatMail.getFormatMailNature()
			);
		}

	}

	private void ajoutFormatMailGeneral(MyConfiguration myConfig, String mse,
			FormatMail formatMailGeneral) throws Exception {

		// Mise a  jour du format mail pour un parametre donne

		suppressionFormatMail(myConfig, mse, Parametre.TOUTES_NATURES);

		formatMailGeneral.setNomGestionnaire(mse);

		formatMailGeneral.setValiditePointCirculation(String.valueOf(15));

		ajoutFormatMail(myConfig, mse, Parametre.TOUTES_NATURES,
				formatMailGeneral
		);

	}

	private void ajoutFormatMailNature(MyConfiguration myConfig, String mse,
			FormatMail formatMailNature) throws Exception {

		// LES NATURES ...
		Vector<Nature> natures = rechercheNatureDefaut();

		// ... ON TRANSFORME LES VALEURS

		for (ChampFormatMail champ : formatMailNature) {
			champ.setValeur("1");
		}

		// ... ON PARCOURT ET ON AJOUTE
		for(Nature nature : natures) {

			suppressionFormatMail(myConfig, mse, nature);
			ajoutFormatMail(myConfig, mse, nature,
					formatMailNature
			);

		}

	}

	public void suppressionFormatMail( String mse ) {

		if( mse != null ) {

			MyConfiguration myConfig = null;
			try {
				myConfig = MyConfiguration.getInstance();
			}
			catch(Exception e) {
				myConfig = null;
			}
			if( myConfig != null) {

				ServiceBD metier = new ServiceBD();

				Vector<Nature> natures = null;
				try {
					natures = metier.rechercheNatureDefaut();
				}
				catch( Exception e) {
					natures = null;
					myConfig.getLogs().error("ERREUR LORS DE LA RECHERCHE DES NATURES PAR DEFAUT "+e);
				}

				// SUPPRESSION DU FORMAT MAIL GENERAL
				try {
					suppressionFormatMail( myConfig, mse, Parametre.TOUTES_NATURES );
				}
				catch( Exception e ) {
					myConfig.getLogs().error("ERREUR LORS DE LA SUPPRESSION DU FORMAT DE MAIL GENERAL "+e);
				}

				// SUPPRESSION DES FORMATS MAILS PERSONNALISES
				if(natures != null) {

					for(Nature nature : natures) {
						try {
							suppressionFormatMail(myConfig, mse, nature);
						}
						catch( Exception e ) {
							myConfig.getLogs().error("ERREUR SUPPRESSION MAIL "+e);
						}
					}

				}

			}

		}

	}

	private void suppressionFormatMail(MyConfiguration myConfig, String mse,
			Nature nature) throws MyException {

		if( mse != null && nature != null) {

			try {

				String requete = "delete from format_mail_perso where zone_routiere="
					+ formatStringBase(mse)
						+ " and nature ="
						+ formatStringBase(nature.getCode());
				RequeteurSQL req = getRequeteur(myConfig);
				int rc = req.executeUpdate(requete);
				myConfig.getLogs().debug(requete);

				if (rc != 1) {
					myConfig.getLogs().debug("Aucune donn\u00e9e supprim\u00e9e " + rc);
				}

			} catch (RequeteurSQLException e) {

				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException( e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

			} catch (Exception e) {

				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException( e.getMessage(), "Probl\u00e8me" );

			}

		} // Fin du if( mse != null && nature != null)

	}

	private boolean ajoutFormatMail(MyConfiguration myConfig, String mse,
			Nature nature, FormatMail formatMail) throws Exception {

		boolean erreur = false;

		/***
		 * chaque valeur de chaque mail de chaque parametre
		 * correspond a un enregistrement insere
		 */

		if( mse != null && nature != null && formatMail != null) {

			for (ChampFormatMail champFormatMail : formatMail) {

				try {

					String requete =
							"insert into format_mail_perso "
									+ "(indice,zone_routiere,nature,valeur)"
									+ " VALUES("
									+ champFormatMail.getIndice()
									+ "," + formatStringBase(mse)
									+ ","
									+ formatStringBase(nature.getCode())
									+ ","
									+ formatStringBase(champFormatMail.getValeur())
									+ ")";

					RequeteurSQL req = getRequeteur(myConfig);
					int rc = req.executeUpdate(requete);
					myConfig.getLogs().debug("REQUETE " + requete);

					if (rc != 1) {

						erreur = true;
						myConfig.getLogs().error(
								"Valeur de retour de la requete "
										+ "de mise \u00e0 jour diff\u00e9rente de 1");

					}

				} catch(RequeteurSQLException e) {

					myConfig.getLogs().error(e.getMessage(), e);
					erreur = true;

				} catch (Exception e) {

					myConfig.getLogs().error(e.getMessage(), e);
					throw new MyException(e.getMessage(), "Probl\u00e8me" );

				}

			}

		} // FIN DU if( mse != null && nature != null && formatMail != null)

		return erreur;

	}

	public Vector<Nature> rechercheNaturePerso(String mse) throws MyException {

		Vector<Nature> natures = new Vector<Nature>();

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM nature_perso WHERE zone_routiere=?";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, mse);
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				Nature nature = new Nature();
				nature.setCode(rs.getString("code"));
				nature.setLibelle(rs.getString("libelle"));
				nature.setDescriptions(rechercheDescriptionNaturePerso(rs.getString("code"), myConfig, mse));

				natures.add(nature);

			}

			return natures;

		} catch (SQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	}

	public Vector<DescriptionNature> rechercheDescriptionNaturePerso(Nature nature, MyConfiguration myConfig, String mse ) {
		return rechercheDescriptionNaturePerso(nature.getCode(), myConfig, mse);
	}

	public Vector<DescriptionNature> rechercheDescriptionNaturePerso(String idNature, MyConfiguration myConfig,String mse) {

		Vector<DescriptionNature> liste = new Vector<DescriptionNature>();

		String requete = "SELECT * FROM description_nature_perso" + " WHERE nature=?"
				+ " AND zone_routiere=?";

		RequeteurSQL req = getRequeteur(myConfig);
		PreparedStatement pstm = null;

		try {
			pstm = req.prepareStatement(requete);
			pstm.setString(1, idNature);
			pstm.setString(2, mse);
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				DescriptionNature e = new DescriptionNature();
				e.setCodeUnique(rs.getString("code"));
				e.setLibelle(rs.getString("libelle"));
				e.setNature(rs.getString("nature"));
				e.setCode(rs.getString("zone_routiere"));

				liste.add(e);
			}
		} catch (SQLException e) {
			myConfig.getLogs().debug( e );
		}
		return liste;
	}

	/**
	 * Fonction qui recherche les natures de la table nature_defaut dont le code
	 * referentiel est non nul, precedees d'une nature vide
	 *
	 */
	public Vector<Nature> rechercheNatureDefaut() throws MyException {

		Vector<Nature> natures = new Vector<Nature>();
		natures.add(new Nature());

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * from nature_defaut n"
				+" where n.code_referentiel <> 0 order by libelle";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				do {

					Nature nature = new Nature();
					nature.setCode(data.getString("code"));
					nature.setLibelle(data.getString("libelle"));
					natures.add(nature);

				} while (data.next());
			}

			return natures;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN DE LA FONCTION

	public Vector<Nature> rechercheNatureDefaut(boolean pourComboBox) throws MyException {

		Vector<Nature> natures = new Vector<Nature>();
		
		if( pourComboBox == true ) {
			natures.add(new Nature("", ""));
		}

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * from nature_defaut n"
				+" where n.code_referentiel <> 0 order by libelle";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				do {

					Nature nature = new Nature();
					nature.setCode(data.getString("code"));
					nature.setLibelle(data.getString("libelle"));
					natures.add(nature);

				} while (data.next());
			}

			return natures;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN DE LA FONCTION

	/**
	 * Fonction qui recherche les categories de natures
	 */
	public Vector<CategorieNature> rechercheCategorieNatureDefaut(boolean pourComboBox)
			throws MyException {

		Vector<CategorieNature> categorieNatures = new Vector<CategorieNature>();

		if( pourComboBox == true ) {
			categorieNatures.add(new CategorieNature("", ""));
		}

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM categorie_nature_defaut ORDER BY libelle";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				do {

					CategorieNature categorieNature = new CategorieNature();
					categorieNature.setCode(data.getString("code_categorie"));
					categorieNature.setLibelle(data.getString("libelle"));
					categorieNatures.add(categorieNature);

				} while (data.next());
			}

			return categorieNatures;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN DE LA FONCTION

	/**
	 * Fonction qui recherche les natures dans la table des natures défauts en filtrant grace à une categorie
	 */
	public Vector<Nature> rechercheNatureDefaut(CategorieNature categorie, boolean pourComboBox )
			throws MyException {

		Vector<Nature> natures = new Vector<Nature>();
		
		if( pourComboBox == true ) {
			natures.add(new Nature("", ""));
		}

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM nature_defaut " + "where "
				+ "code_categorie_nature_defaut = ?"
				+ " ORDER BY libelle";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, categorie.getCode());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				Nature nature = new Nature();
				nature.setCode(rs.getString("code"));
				nature.setLibelle(rs.getString("libelle"));
				nature.setCategorieNature(rs.getString("code_categorie_nature_defaut"));
				natures.add(nature);

			}

			return natures;

		} catch (SQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN DE LA FONCTION

	/**
	 * Fonction qui recherche une nature dans la table des nature_défaut à partir
	 * de son libellé
	 *
	 */
	public Nature rechercheNatureDefaut(String libelle) throws MyException {

		Nature nature = null;
		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * from nature_defaut n"
				+" where n.libelle = '"+ formatStringBase(libelle) +"'";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if ( data.first() ) {

					nature = new Nature();
			        nature.setCode(data.getString("code"));
			        nature.setLibelle(data.getString("libelle"));

			} else {
				throw new MyException("ERREUR CETTE NATURE N'EXISTE PAS "+libelle);
			}

			return nature;

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	} // FIN

	public Vector<DescriptionNature> rechercheDescriptionNatureDefaut(
			Nature nature, Utilisateur utilisateur, boolean pourComboBox) throws MyException {

		Vector<DescriptionNature> descriptionNatures = new Vector<DescriptionNature>();

		// Permet de rechercher les description, selon la MSE et la nature
		String where = "";
		if (nature != null) {
			where = "WHERE nature = ?" +
			" AND ZONE_ROUTIERE = ?";
		}
		
		if( pourComboBox == true ) {
			descriptionNatures.add(new DescriptionNature("", "", "", ""));
		}

		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM description_nature_perso "
				+ where + " ORDER BY indice";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			PreparedStatement pstm = req.prepareStatement(requete);
			if (nature != null) {
				pstm.setString(1, nature.getCode());
				pstm.setString(2, utilisateur.getMse());
			}
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				DescriptionNature descriptionNature = new DescriptionNature();
				descriptionNature.setCode(rs.getString("code"));
				descriptionNature.setLibelle(rs.getString("libelle"));
				descriptionNature.setNature(rs.getString("nature"));
				descriptionNatures.add(descriptionNature);

			}

			return descriptionNatures;

		} catch (SQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	}

	/**
	 * Permet de rechercher une liste d'actions par defaut.
	 * Les erreurs de base de donnees sont journalisees et la liste
	 * deja constituee est renvoyee.
	 *
	 * @param where clause de filtrage ajoutee a la requete (peut etre null)
	 * @param pourComboBox ajoute une action vide en tete de liste
	 * @param myConfig configuration utilisee pour l'acces a la base
	 * @return la liste des actions par defaut
	 */
	public Vector<Action_defaut> rechercheActionDefaut(String where, boolean pourComboBox, MyConfiguration myConfig) {

		Vector<Action_defaut> lesActionsDefauts = new Vector<Action_defaut>();
		
		if( pourComboBox == true ) {
			lesActionsDefauts.add(new Action_defaut("", "", "", ""));
		}

		if( where == null )  	where = "";

		String requete =
			"SELECT * FROM action_defaut " + where + " ORDER BY code_action";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			DataSet data = req.executeSelect(requete);

			if (data.first()) {
				do {

					Action_defaut actionDefaut = new Action_defaut();
					actionDefaut.setCode_action(data.getString("code_action"));
					actionDefaut.setCode_description_action(
							data.getString("code_description_action")
					);
					actionDefaut.setCode_type_action(
							data.getString("code_type_action")
					);
					actionDefaut.setId_action(data.getString("id_action"));
					lesActionsDefauts.add(actionDefaut);

				} while (data.next());
			}

		} catch(RequeteurSQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);

		} catch (DataSetException e) {

			myConfig.getLogs().error(e.getMessage(), e);


		}

		return lesActionsDefauts;

	}

	/**
	 * Cette fonction va recuperer les droits par defaut
	 * d'une description de nature.
	 * On se retrouvera avec un ensemble de droits defaut (qui pourrait etre vide).
	 *
	 * @param descriptionNature Description de nature pour laquelle on veut les droits.
	 * @return Vector<Droit_defaut>
	 * @throws MyException
	 */
	public Vector<Droit_defaut> rechercheDroits_defaut(DescriptionNature descriptionNature)
		throws MyException {

		Vector<Droit_defaut> lesDroitsDefauts = new Vector<Droit_defaut>();
		MyConfiguration myConfig = getMyConfig();

		String requete = "SELECT * FROM droit_defaut dd "
				+" WHERE code_description_nature = ?"
				+ " ORDER BY ordre";

		try {

			myConfig.getLogs().debug(requete);

			RequeteurSQL req = getRequeteur(myConfig);

			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, descriptionNature.getCodeUnique());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				Droit_defaut droitAction = new Droit_defaut();
				droitAction.setId(rs.getString("id"));
				droitAction.setId_action(rs.getString("id_action"));
				droitAction.setCode_description_nature(rs.getString("code_description_nature"));
				droitAction.setAuthorisation(rs.getString("authorisation"));
				lesDroitsDefauts.add(droitAction);

			}

			return lesDroitsDefauts;

		} catch (SQLException e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		} catch (Exception e) {

			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e" );

		}

	}


	/*
	 * Reads and updates the default rights tables: description, type and default actions, the
	 * droit_defaut rows that link an action to a description nature, and the natures reached through
	 * them. Each method gets a configuration for logging and a RequeteurSQL, runs its queries through
	 * a DataSet or a PreparedStatement, and copies the rows into prism.commun beans. The update
	 * methods return true when something went wrong, not on success. Rights grids are built in layers:
	 * getlesTableauxDroitsByDescriptionNature loops over the type actions, getTableauDroit turns a
	 * condition into a WHERE clause, and the second getTableauDroit runs one droit lookup and one
	 * description lookup per action. Failures are handled in different ways: some methods throw
	 * MyException, while others only log and return an empty or partly filled result.
	 */
	/**
	 * Has no fields, so every method works only from its arguments and from the configuration it
	 * receives or fetches.
	 */
    /**
     * Returns every default description action sorted by libelle. When pourComboBox is true, the
     * first element is a blank DescriptionAction("","") so a combo box can start on an empty
     * choice. Any failure is logged with its stack trace and thrown again as a MyException.
     */
    public Vector<DescriptionAction> rechercheDescriptionActionDefaut(final boolean pourComboBox) throws MyException {
        final Vector<DescriptionAction> descriptionActions = new Vector<DescriptionAction>();
        if(pourComboBox) {
            // The blank entry is added before the query runs, so it stays at index 0 whatever
            // order the rows come back in.
            descriptionActions.add(new DescriptionAction("",""));
        }
        final MyConfiguration myConfig = getMyConfig();

        final String requete = "SELECT * from description_action_defaut order by libelle";
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final DataSet data = req.executeSelect(requete);

            // first() is false when there are no rows, so the do-while never reads a row that does
            // not exist. With no rows the vector holds only the optional blank entry.
            if( data.first() ) {
                do {
                    final DescriptionAction descriptionAction = new DescriptionAction();
                    descriptionAction.setCode(data.getString("code_description_action"));
                    descriptionAction.setLibelle(data.getString("libelle"));
                    descriptionActions.add(descriptionAction);
                } while( data.next() );
            }
            return descriptionActions;
        }
        catch(final RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final DataSetException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
    }
    
    /**
     * Inserts one droit_defaut row that links the nature's unique code to the action's id. Returns
     * true on error, either an SQLException or an update count other than 1, and false on success.
     * Any other exception is thrown again as a MyException.
     */
    public boolean ajouterDroitsDefaut(final Action_defaut action_defaut,final DescriptionNature descriptionNature) throws MyException {
        final MyConfiguration myConfig = getMyConfig();
        boolean erreur = false;
        try {
            final String requete = "insert into droit_defaut (code_description_nature,id_action) VALUES(?,?)";

            // Execution de la requête
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            // String.valueOf gives the text form of the unique code. That text is what
            // code_description_nature holds, and getActionDefautAvecDroit matches against it
            // later.
            pstm.setString(1, String.valueOf(descriptionNature.getCodeUnique()));
            pstm.setString(2, action_defaut.getId_action());
            // executeUpdate returns the number of rows affected, so a single-row insert that works
            // gives 1.
            final int rc = pstm.executeUpdate();
            pstm.close();
            req.close();
            // Only the SQL text is logged, not the bound values, and only after the statement has
            // run.
            myConfig.getLogs().debug(new StringBuilder().append("REQUETE ").append(requete).toString());
            // Any count other than exactly one is treated as an error and reported through the
            // return value.
            if( rc != 1 ) {
                erreur = true;
                myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1");
            }
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            erreur = true;
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème"));
        }
        return (erreur);
    }
    
    /**
     * Sets authorisation to 1 on the droit_defaut row with the given id. Returns true on error and
     * false when exactly one row changed.
     */
    public boolean authoriseDroitsDefaut(final String id) throws MyException {
        boolean erreur = false;
        final MyConfiguration myConfig = getMyConfig();
        try {
            final String requete = "UPDATE droit_defaut SET authorisation = 1 WHERE id=?";
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, id);
            final int rc = pstm.executeUpdate();
            pstm.close();
            req.close();
            myConfig.getLogs().debug(new StringBuilder().append("REQUETE ").append(requete).toString());
            // For example, an id that matches no row makes executeUpdate return 0, so erreur
            // becomes true and the error is logged.
            if( rc != 1 ) {
                erreur = true;
                myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1");
            }
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            erreur = true;
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème"));
        }
        return (erreur);
    }
    
    /**
     * Does not delete the row. It sets authorisation to 0, so the droit_defaut row stays and
     * authoriseDroitsDefaut can turn it back to 1. The return convention is the same as in the
     * other update methods: true means error.
     */
    public boolean supprimeDroitsDefaut(final String id) throws MyException {
        boolean erreur = false;
        final MyConfiguration myConfig = getMyConfig();
        try {
            final String requete = "UPDATE droit_defaut SET authorisation = 0 WHERE id=?";
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, id);
            final int rc = pstm.executeUpdate();
            pstm.close();
            req.close();
            myConfig.getLogs().debug(new StringBuilder().append("REQUETE ").append(requete).toString());
            if( rc != 1 ) {
                erreur = true;
                myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1");
            }
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            erreur = true;
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème"));
        }
        return (erreur);
    }
    
    /**
     * Looks up one description action by its code, using the caller's configuration. It always
     * returns an object. When no row matches or the query fails, none of the setters has been
     * called. getTableauDroit uses its libelle as a column title.
     */
    public DescriptionAction getDescriptionActionByCode(final String code_description_action,final MyConfiguration myConfig) {
        final DescriptionAction descriptionAction = new DescriptionAction();
        final String requete = "SELECT * FROM description_action_defaut WHERE code_description_action=?";
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, code_description_action);
            final ResultSet rs = pstm.executeQuery();
            // Each row overwrites the fields, so if several rows matched, the last one read is the
            // one returned.
            while( rs.next() ) {
                descriptionAction.setCode(rs.getString("code_description_action"));
                descriptionAction.setLibelle(rs.getString("libelle"));
            }
            rs.close();
            pstm.close();
            req.close();
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
        }
        return descriptionAction;
    }

    /**
     * Joins droit_defaut with action_defaut to find the right row for one nature and one action.
     * The result is a new Action_defaut holding the droit id and its authorisation along with the
     * action's own fields. When no droit row exists, none of the setters is called on the returned
     * object.
     */
    public Action_defaut getActionDefautAvecDroit(final Action_defaut actionDefaut,final DescriptionNature descriptionNature, final MyConfiguration myConfig) {
        // Requête retournant l'action_défaut avec l'id du droit_defaut associé
        final String requete = new StringBuilder().append("SELECT dd.id, ad.id_action, ad.code_action, dd.authorisation, ")
            .append("ad.code_type_action, ad.code_description_action FROM droit_defaut dd, action_defaut ad ")
            .append("WHERE dd.id_action = ad.id_action AND code_description_nature = ? ")
            .append("AND dd.id_action = ? ").toString();
        final Action_defaut actionDefautAvecDroit = new Action_defaut();
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            // The nature is bound with the same String.valueOf(getCodeUnique()) text that
            // ajouterDroitsDefaut inserts, so rows created there are found here.
            pstm.setString(1, String.valueOf(descriptionNature.getCodeUnique()));
            pstm.setString(2, actionDefaut.getId_action());
            final ResultSet rs = pstm.executeQuery();
            // Each matching row overwrites the previous one, so the values of the last row read
            // win.
            while( rs.next() ) {
                actionDefautAvecDroit.setId_action(rs.getString("id_action"));
                actionDefautAvecDroit.setId_droit(rs.getString("id"));
                actionDefautAvecDroit.setAuthorisation(rs.getString("authorisation"));
                actionDefautAvecDroit.setCode_type_action(rs.getString("code_type_action"));
                actionDefautAvecDroit.setCode_description_action(rs.getString("code_description_action"));
                actionDefautAvecDroit.setCode_action(rs.getString("code_action"));
            }
            rs.close();
            pstm.close();
            req.close();
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
        }
        return actionDefautAvecDroit;
    }

    /**
     * Reads one droit_defaut row by id. When no row matches, it returns a Droit_defaut with no
     * setter called. SQL and other failures are logged and thrown again as a MyException.
     */
    public Droit_defaut getDroitDefautById(final String id) throws MyException {
        final Droit_defaut droitdefaut = new Droit_defaut();
        final MyConfiguration myConfig = getMyConfig();
        final String requete = "SELECT * FROM droit_defaut WHERE id=?";

        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, id);
            final ResultSet rs = pstm.executeQuery();
            while( rs.next() ) {
                droitdefaut.setId(rs.getString("id"));
                droitdefaut.setId_action(rs.getString("id_action"));
                droitdefaut.setAuthorisation(rs.getString("authorisation"));
                droitdefaut.setCode_description_nature(rs.getString("code_description_nature"));
            }
            rs.close();
            pstm.close();
            req.close();
            return droitdefaut;
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
    }
    
    /**
     * Given droit_defaut ids, returns the natures reached through droit_defaut, then
     * description_nature_defaut (matched on code_perso), then nature_defaut. One Nature is added
     * per result row. After an SQLException it logs and returns whatever was collected before the
     * failure.
     */
    public Vector<Nature> getNatureByIDS(final String[] lesIds,final MyConfiguration myConfig) {
        final Vector<Nature> liste = new Vector<>();
        final StringBuilder where = new StringBuilder();
        
        // Un paramètre par id, renseignés dans l'ordre de lesIds
        for( final String id : lesIds) {
            if (lesIds.length != 1) {
                if (lesIds[0].equals(id)) {
                    where.append("(df.id = ?");
                } else if (lesIds[lesIds.length-1].equals(id)) {
                    where.append(" OR df.id = ?)");
                } else {
                    where.append(" OR df.id = ?");
                }
           }
            else {
               where.append("id = ?");
           }
        }
        
        final String requete = new StringBuilder().append("SELECT nf.code,nf.libelle,nf.code_categorie_nature_defaut FROM droit_defaut df, description_nature_defaut dnf, nature_defaut nf WHERE ")
                                            .append("df.code_description_nature = dnf.code_perso AND dnf.nature = nf.code AND ").append(where).toString();
        myConfig.getLogs().debug(new StringBuilder().append("getNatureByIDS : ").append(requete).toString());
        final RequeteurSQL req = getRequeteur(myConfig);
        try {
            final PreparedStatement pstm = req.prepareStatement(requete);
            // Placeholders are bound in array order from index 1, as JDBC counts them, one per
            // appended "?".
            for (int i = 0; i < lesIds.length; i++) {
                pstm.setString(i + 1, lesIds[i]);
            }
            final ResultSet rs = pstm.executeQuery();
            while( rs.next() ) {
                final Nature nature = new Nature(rs.getString("code"),rs.getString("libelle"),rs.getString("code_categorie_nature_defaut"));
                liste.add(nature);
            }
            rs.close();
            pstm.close();
            req.close();
            return liste;
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e);
        }
        return liste;
    }
    
    /**
     * Returns every droit_defaut row whose code_description_nature starts with the nature's code.
     * For example, code "N1" becomes the pattern "N1%", which also matches codes beginning with
     * "N10". This is a prefix match, not an exact one. SQL errors are logged and the list is
     * returned as filled so far.
     */
    public Vector<Droit_defaut> getDroitDefautByNature(final Nature nature,final MyConfiguration myConfig) {
        final Vector<Droit_defaut> liste = new Vector<>();
        final String requete = "SELECT id,id_action,code_description_nature,authorisation FROM droit_defaut WHERE code_description_nature LIKE ?";
        myConfig.getLogs().debug(new StringBuilder().append("getDroitDefautByNature : ").append(requete).toString());
        final RequeteurSQL req = getRequeteur(myConfig);
        try {
            final PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, nature.getCode() + "%");
            final ResultSet rs = pstm.executeQuery();
            while( rs.next() ) {
                final Droit_defaut droitAction = new Droit_defaut();
                droitAction.setId(rs.getString("id"));
                droitAction.setId_action(rs.getString("id_action"));
                droitAction.setCode_description_nature(rs.getString("code_description_nature"));
                droitAction.setAuthorisation(rs.getString("authorisation"));
                liste.add(droitAction);
            }
            rs.close();
            pstm.close();
            req.close();
        }
        catch(final SQLException e) {
            myConfig.getLogs().error(e);
        }
        return liste;
    }
    
    /**
     * Works in two stages. First it reads id_action and code_description_nature for the selected
     * droit ids. Then, for condition 0 only, it collects the ids of every droit_defaut row that
     * uses one of those actions under a nature code sharing the same prefix. For any other
     * condition nothing is appended, so the returned array holds no id read from the table.
     */
    public String[] getCompleteIDS(final String[] lesIds, final int condition, final MyConfiguration myConfig) {
        String[] idComplete = null;
        final Vector<String> lesTypesActions = new Vector<>();
        String codeDescriptionNature = null;
        StringBuilder liste = new StringBuilder();
        try {
            StringBuilder where = new StringBuilder();
            for( final String id : lesIds) {
                if (lesIds.length != 1) {
                    if (lesIds[0].equals(id)) {
                        where.append("(id = ?");
                    } else if (lesIds[lesIds.length-1].equals(id)) {
                        where.append(" OR id = ?)");
                    } else {
                        where.append(" OR id = ?");
                    }
               }
                else {
                   where.append("id = ?");
               }
            }

            // Récupération des différents id_action des id_droit_defaut sélectionnés
            final String requeteActionType = new StringBuilder().append("SELECT id_action,code_description_nature FROM droit_defaut WHERE ").append(where.toString()).toString();
            myConfig.getLogs().debug(new StringBuilder().append("getCompleteIDS et requeteActionType: ").append(requeteActionType).toString());
            final RequeteurSQL req = getRequeteur(myConfig);
            final PreparedStatement pstm = req.prepareStatement(requeteActionType);
            for (int i = 0; i < lesIds.length; i++) {
                pstm.setString(i + 1, lesIds[i]);
            }
            final ResultSet rs = pstm.executeQuery();
            // Every id_action is kept, but only the code_description_nature of the last row read
            // survives, so the prefix used later comes from that row.
            while( rs.next() ) {
                lesTypesActions.add(rs.getString("id_action"));
                codeDescriptionNature = rs.getString("code_description_nature");
            }
            rs.close();
            pstm.close();
            req.close();
            
            String requete = null;
            
            StringBuilder where2 = new StringBuilder();
            switch(condition) {
                case 0: // Récupération des ids de même nature
                    for( final String id : lesTypesActions) {
                        if (lesTypesActions.size() != 1) {
                            if (lesTypesActions.firstElement().equals(id)) {
                                where2.append("(id_action = ?");
                            } else if (lesTypesActions.lastElement().equals(id)) {
                                where2.append(" OR id_action = ?)");
                            } else {
                                where2.append(" OR id_action = ?");
                            }
                       }
                        else {
                           where2.append("id_action = ?");
                       }
                    }
                    
                    // Drops the last character of the code: "XY3" gives the prefix "XY" and then
                    // the pattern "XY%". If the first query returned no rows,
                    // codeDescriptionNature is still null. The exception this raises is caught
                    // below and the result comes back empty.
                    final String prefixeNature = codeDescriptionNature.substring(0,codeDescriptionNature.length()-1);
                    // With actions A1 and A2, where2 is "(id_action = ? OR id_action = ?)". The
                    // query then selects every id whose nature starts with the prefix and whose
                    // action is A1 or A2.
                    requete = new StringBuilder().append("SELECT id FROM droit_defaut WHERE code_description_nature LIKE ? AND ")
                                                        .append(where2.toString()).toString();
                    myConfig.getLogs().debug(new StringBuilder().append("getCompleteIDS et requete: ").append(requete).toString());

                    final RequeteurSQL req2 = getRequeteur(myConfig);
                    final PreparedStatement pstm2 = req2.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                    pstm2.setString(1, prefixeNature + "%");
                    // Parameter 1 is the LIKE pattern, so the action ids take positions 2 onward
                    // in vector order.
                    for (int i = 0; i < lesTypesActions.size(); i++) {
                        pstm2.setString(i + 2, lesTypesActions.get(i));
                    }
                    final ResultSet rs2 = pstm2.executeQuery();
                    while( rs2.next() ) {
                        // Each id is followed by "/" so that the whole string can be split back
                        // into an array at the end.
                        liste.append(new StringBuilder().append(rs2.getString("id")).append("/").toString());
                    }
                    rs2.close();
                    pstm2.close();
                    req2.close();
                    break;
                    
                default:
                    break;
            }
        }
        catch (final SQLException e) {
           myConfig.getLogs().error(e);
        }
        catch (final Exception e) {
            myConfig.getLogs().error(e);
        }

        // split drops trailing empty strings, so the final slash adds no empty element:
        // "10/11/12/" gives ["10","11","12"].
        idComplete = liste.toString().split("/");
        for( final String id : idComplete) {
            myConfig.getLogs().debug(new StringBuilder().append("id renvoyé : ").append(id).toString());
        }
        
        return idComplete;
    }
    
    /**
     * Builds one Tableau per type action from rechercheTypeAction(false), so no blank entry is
     * included, keeping that order. The condition is passed unchanged to each getTableauDroit
     * call. A MyException from rechercheTypeAction propagates to the caller.
     */
    public Vector<Tableau> getlesTableauxDroitsByDescriptionNature(final DescriptionNature descriptionNature, final MyConfiguration myConfig, final int condition) throws MyException {
        final Vector<Tableau> lesTableaux = new Vector<>();
        final Vector<TypeAction> lesTypeActions = rechercheTypeAction(false);

        for( final TypeAction typeAction : lesTypeActions ) {
            lesTableaux.add(getTableauDroit(descriptionNature, typeAction, myConfig, condition));
        }

        return lesTableaux;
    }
    
    /**
     * Turns the condition into a WHERE clause limited to this type action. 0 excludes 'symbole'. 1
     * also excludes 'zonal'. 2 additionally requires code_type_action='type_saisie', so rows come
     * back only when the type action's own code is type_saisie. 3 excludes type_saisie instead.
     * Any other value gives an empty string, meaning no filter.
     */
    public Tableau getTableauDroit(final DescriptionNature descriptionNature, final TypeAction typeAction, final MyConfiguration myConfig, final int condition) {
        String where = null;
        switch (condition) {
        case 0:
            where = new StringBuilder().append("WHERE code_type_action ='").append(typeAction.getCode()).append("' AND NOT code_description_action ='symbole'").toString();
            break;
            
        case 1:
            where = new StringBuilder().append("WHERE code_type_action ='").append(typeAction.getCode()).append("' AND NOT code_description_action ='symbole' AND NOT code_description_action='zonal'").toString();
            break;
            
        case 2:
            where = new StringBuilder().append("WHERE code_type_action ='").append(typeAction.getCode()).append("' AND NOT code_description_action ='symbole' AND NOT code_description_action='zonal'")
                                                                                                                                                                                        .append(" AND code_type_action='type_saisie'").toString();
            break;
            
        case 3:
            where = new StringBuilder().append("WHERE code_type_action ='").append(typeAction.getCode()).append("' AND NOT code_description_action ='symbole' AND NOT code_description_action='zonal'")
                                                                                                                                                                                            .append(" AND NOT code_type_action='type_saisie'").toString();
            break;
            
            default:
                where = "";

        }
        return getTableauDroit(descriptionNature, typeAction, where, myConfig);
    }
    
    /**
     * Builds a table with a single body row. The header holds each action's description libelle,
     * and the body holds the matching droit ids in the same order, so column i of the header and
     * column i of the row refer to the same action. The row's title cell is the type action's
     * libelle.
     */
    public Tableau getTableauDroit(final DescriptionNature descriptionNature, final TypeAction typeAction, final String where, final MyConfiguration myConfig) {
        final Tableau tableau = new Tableau();
        final Vector<Action_defaut> lesActionsDefaut = rechercheActionDefaut(where,false,myConfig);
        final Vector<String> lesTitres = new Vector<>();
        final Vector<String> contenus = new Vector<>();

        for( final Action_defaut actionDefaut : lesActionsDefaut ) {
            // Each action costs two more queries: one for the droit row of this nature and one for
            // the description used as the title.
            final Action_defaut actionComplete = getActionDefautAvecDroit(actionDefaut, descriptionNature, myConfig); 
            final String titre = getDescriptionActionByCode(actionDefaut.getCode_description_action(),myConfig).getLibelle();
            lesTitres.add(titre);
            // When the nature has no droit row for this action, the object comes back with no id
            // set. A cell is still added, so the header and the row keep the same length.
            contenus.add(actionComplete.getId_droit());
        }
        tableau.setThead(lesTitres);

        final TypeTBody typeTbody = new TypeTBody();
        myConfig.getLogs().debug(new StringBuilder().append("Type action : ").append(typeAction.getLibelle()).toString());
        // When there are no actions, the title cell is empty, so an empty table shows no row
        // label.
        if (contenus.size() != 0) {
            typeTbody.setCelluleTitre(typeAction.getLibelle());
        } else {
            typeTbody.setCelluleTitre("");
        }
        typeTbody.setCellulesContenus(contenus);
        final Vector<TypeTBody> lesTypesTbodys = new Vector<>();
        lesTypesTbodys.add(typeTbody);
        tableau.setTbody(lesTypesTbodys);
        return tableau;
    }
    
    /**
     * Returns the type actions that are used by at least one action_defaut. Because the grouping
     * also includes ad.code_action, a type appears once for each distinct code_action it is used
     * with, sorted by that code. An optional blank entry comes first. Failures are thrown as
     * MyException.
     */
    public Vector<TypeAction> rechercheTypeAction(final boolean pourComboBox) throws MyException {
        final Vector<TypeAction> typeActions = new Vector<>();
        if(pourComboBox) {
            typeActions.add(new TypeAction("",""));
        }
        final MyConfiguration myConfig = getMyConfig();
        final String requete = "SELECT tad.code_type_action, tad.libelle from type_action_defaut tad, action_defaut ad "
                            + "WHERE ad.code_type_action = tad.code_type_action GROUP BY tad.code_type_action, "
                            + "tad.libelle,ad.code_action ORDER BY code_action";
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final DataSet data = req.executeSelect(requete);

            if( data.first() ) {
                do {
                    final TypeAction typeAction = new TypeAction();
                    typeAction.setCode(data.getString("code_type_action"));
                    typeAction.setLibelle(data.getString("libelle"));
                    typeActions.add(typeAction);
                } while (data.next());
            }

            return typeActions;
        }
        catch(final RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final DataSetException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
    }
   
    /**
     * Returns the description actions used by at least one action_defaut whose code_action is
     * 'gestion'. There is one entry per libelle, code and ordre combination, sorted by ordre. An
     * optional blank entry comes first for combo boxes, and failures are thrown as MyException.
     */
    public Vector<DescriptionAction> getDescriptionActionByService(final boolean pourComboBox) throws MyException {
        final Vector<DescriptionAction> service = new Vector<>();
        if(pourComboBox) {
            service.add(new DescriptionAction("",""));
        }
        final MyConfiguration myConfig = getMyConfig();
        final String requete = "SELECT dad.libelle,dad.code_description_action from description_action_defaut dad, action_defaut ad "
                            + "WHERE ad.code_description_action = dad.code_description_action AND ad.code_action ='gestion' "
                            + "GROUP BY libelle, dad.code_description_action, dad.ordre order by ordre";
        try {
            myConfig.getLogs().debug(requete);
            final RequeteurSQL req = getRequeteur(myConfig);
            final DataSet data = req.executeSelect(requete);

            // As in the other DataSet readers, first() guards the do-while, so an empty result
            // adds nothing after the optional blank entry.
            if( data.first() ) {
                do {
                    final DescriptionAction des = new DescriptionAction();
                    des.setCode(data.getString("code_description_action"));
                    des.setLibelle(data.getString("libelle"));
                    service.add(des);
                } while (data.next());
            }

            return service;
        }
        catch(final RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final DataSetException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
        catch(final Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw(new MyException(e.getMessage(), "Problème en base de donnée"));
        }
    }


	public Extension getTousLesDroits() throws MyException {
		MyConfiguration myConfig = getMyConfig();
		Extension extension = new Extension();
		String categorie = null;
		String sousCategorie = null;
		String evenement = null;
		String type = null;
		String action = null;
		String authorisation = null;
		String slash = "/";
		Vector<String> keys = new Vector<String>();
		Vector<String> values = new Vector<String>();

		String requete = "SELECT cnd.code_categorie , nd.code , dnd.code_perso , tad.code_type_action, dad.code_description_action, dd.authorisation FROM type_action_defaut tad, description_action_defaut dad, action_defaut ad, droit_defaut dd, description_nature_defaut dnd, nature_defaut nd, categorie_nature_defaut cnd WHERE tad.code_type_action = ad.code_type_action AND dad.code_description_action = ad.code_description_action AND cnd.code_categorie = nd.code_categorie_nature_defaut AND nd.code = dnd.nature AND ad.id_action = dd.id_action AND dnd.code_perso = dd.code_description_nature AND NOT dad.code_description_action ='symbole' order by dd.id";
		RequeteurSQL requeteur = getRequeteur(myConfig);
		try {
			DataSet ds = requeteur.executeSelect(requete);
			if (ds.first()) {
				do {
					categorie = ds.getString("code_categorie");
					sousCategorie = ds.getString("code");
					evenement = ds.getString("code_perso");
					type = ds.getString("code_type_action");
					action = ds.getString("code_description_action");
					authorisation = ds.getString("authorisation");
					String key = new StringBuilder(String.valueOf(categorie)).append(slash).append(sousCategorie).append(slash).append(evenement).append(slash).append(type)
							.append(slash).append(action).toString();
					String value = authorisation;
					keys.add(key);
					values.add(value);
				} while (ds.next());
			}
			extension.setChamps(keys);
			extension.setValeurs(values);
		} catch (RequeteurSQLException e) {

			myConfig.getLogs().error(e);
		} catch (DataSetException e) {

			myConfig.getLogs().error(e);
		}

		return extension;
	}

	public String getNombreEvts(String requete) throws MyException {
		String nombre = null;
		MyConfiguration myConfig = getMyConfig();
		try {
			myConfig.getLogs().debug(new StringBuilder("requete NBevt").append(requete).toString());
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			while (data.next()) {
				nombre = data.getString("nombre");
			}

		} catch (RequeteurSQLException e) {

			myConfig.getLogs().error(e);
		} catch (DataSetException e) {

			myConfig.getLogs().error(e);
		}
		myConfig.getLogs().debug(new StringBuilder("nombre : ").append(nombre).toString());
		return nombre;
	}

	public DescriptionNature getDescriptionNatureByCode(String code) throws MyException {

		DescriptionNature descriptionNature = new DescriptionNature();

		String requete = "SELECT * FROM description_nature_perso WHERE code = ?";

		MyConfiguration myConfig = MyConfiguration.getInstance();

		try {
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, code);
			ResultSet data = pstm.executeQuery();
			while (data.next()) {
				descriptionNature.setCode(data.getString("zone_routiere"));
				descriptionNature.setCodeUnique(data.getString("code"));
				descriptionNature.setLibelle(data.getString("libelle"));
				descriptionNature.setNature(data.getString("nature"));
			}
			data.close();
			pstm.close();
			req.close();
			return descriptionNature;
		} catch (SQLException e) {

			myConfig.getLogs().error(e);
		}
		return descriptionNature;
	}

	public Nature getNatureByCode(String code) throws MyException {
		Nature nature = new Nature();
		String requete = "SELECT libelle, code, code_categorie_nature_defaut  FROM nature_defaut WHERE code = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, code);
			ResultSet data = pstm.executeQuery();
			while (data.next()) {
				nature.setCode(data.getString("code"));
				nature.setLibelle(data.getString("libelle"));
				nature.setCategorieNature(data.getString("code_categorie_nature_defaut"));
			}
			data.close();
			pstm.close();
			req.close();
			return nature;
		} catch (SQLException e) {

			myConfig.getLogs().error(e);
		}
		return nature;
	}

	public CategorieNature getCategorieNatureByCode(String code) throws MyException {
		CategorieNature categorieNature = new CategorieNature();
		String requete = "SELECT libelle, code_categorie FROM categorie_nature_defaut WHERE code_categorie = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, code);
			ResultSet data = pstm.executeQuery();
			while (data.next()) {
				categorieNature.setCode(data.getString("code_categorie"));
				categorieNature.setLibelle(data.getString("libelle"));
			}
			data.close();
			pstm.close();
			req.close();
			return categorieNature;
		} catch (SQLException e) {

			myConfig.getLogs().error(e);
		}
		return categorieNature;
	}

	public FormatMail rechercheFormatMail(String mse, String nature) throws Exception {
		Nature toutesNatures = Parametre.TOUTES_NATURES;
		
		FormatMail formatMail = rechercheFormatMailNature(mse, "libelle", toutesNatures);
		FormatMail formatMailNature = rechercheFormatMailNature(mse, "code", nature.toUpperCase());
		if(formatMail!=null && formatMailNature!=null) {
			for(ChampFormatMail champFormatMail : formatMailNature) {
				formatMail.add(champFormatMail);
			}
			return formatMail;
		}
		else throw new Exception("ERREUR DANS LA RECUPERATION DU FORMAT DE MAIL "+ mse +" -- "+ nature);
	}

	public FormatMail rechercheFormatMailGeneral(String mse) throws Exception {
		Nature nature = Parametre.TOUTES_NATURES;
		return rechercheFormatMailNature(mse, "libelle", nature);
	}

	public FormatMail rechercheFormatMailNature(String mse, String champNature, String libelleNature) throws Exception {

		Nature nature = new Nature(libelleNature, libelleNature);
		return rechercheFormatMailNature(mse, champNature, nature);

	}

	public FormatMail rechercheFormatMailNature(String mse, String libelleNature) throws Exception {
		return rechercheFormatMailNature(mse, "libelle", libelleNature);
	}

	public FormatMail rechercheFormatMailNature(String mse, String champNature, Nature nature) throws Exception {

		FormatMail formatMail = new FormatMail();
		ChampFormatMail champFormatMail = null;
		String requete = "";
		MyConfiguration myConfig = getMyConfig();
		DataSet data;

		requete = new StringBuilder("SELECT f.libelle,f.type_champ,fp.valeur,fp.indice from format_mail_defaut f,format_mail_perso fp,nature_defaut n where f.indice = fp.indice and n.code = fp.nature and zone_routiere =")
				.append(formatStringBase(mse)).append(" and n.").append(champNature)
				.append(" =").append(formatStringBase(nature.getLibelle())).append(" order by fp.indice asc").toString();
		try {
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			data = req.executeSelect(requete);

			if (data.first()) {
				do {
					champFormatMail = new ChampFormatMail();
					champFormatMail.setLibelle(data.getString("libelle"));
					champFormatMail.setType(data.getInt("type_champ"));
					champFormatMail.setIndice(data.getInt("indice"));
					champFormatMail.setValeur(data.getString("valeur"));
					formatMail.add(champFormatMail);
				} while (data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
		}
		return formatMail;
	}

	public Vector<LienZoneExterne> getLiensZonesExternesParZone(ZoneRoutiere zone) throws ExceptionContrainteUnique, Exception {
		return getLiensZonesExternesParZone(zone.getNom());
	}

	public Vector<LienZoneExterne> getLiensZonesExternesParZone(String zone) throws ExceptionContrainteUnique, Exception {
		return getLiensZonesExternes(ConfigBD.TABLE_LIEN_ZONE_EXTERNE.getScriptEgaliteChamp("zone_interne", zone, true));
	}

	public Vector<LienZoneExterne> getLiensZonesExternes(String where) throws ExceptionContrainteUnique, Exception {
		String requete = "";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		Vector<LienZoneExterne> liensZonesExternes = new Vector<LienZoneExterne>();
		requete = ConfigBD.TABLE_LIEN_ZONE_EXTERNE.getScriptSelection(where, null, -1);
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()) {
				do {
					LienZoneExterne lienZoneExterne = new LienZoneExterne();
					lienZoneExterne.setUtilisateurExterne(data.getString("utilisateur_externe"));
					lienZoneExterne.setUtilisateurInterne(data.getString("utilisateur_interne"));
					lienZoneExterne.setZoneInterne(data.getString("zone_interne"));
					lienZoneExterne.setZoneExterne(data.getString("zone_externe"));
					liensZonesExternes.add(lienZoneExterne);
				} while (data.next());
			}
			req.close();
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new ExceptionContrainteUnique();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
		return liensZonesExternes;
	}

	public boolean supprimerRequete(MyConfiguration myConfig, String ids) {
		boolean ok;

		try {
			int id = Integer.valueOf(ids);
			String requete = "DELETE FROM requete WHERE id_requete = ? ";
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setInt(1, id);

			pstm.execute();

			req.close();
			ok = true;
		} catch (SQLException e) {
			myConfig.getLogs().error(e);
			ok = false;
		}
		return ok;
	}

	public TreeMap<Integer, String> getDelegations(int nombre, UtilisateurAdmin user, Vector<Profil> profils) throws MyException {

		MyConfiguration myConfig = MyConfiguration.getInstance();
		String type = null;
		for (Profil p : profils) {
			if (user.getId_profil() == p.getId()) {
				type = p.getNom();
			}
			myConfig.getLogs().debug(new StringBuilder("type = ").append(type).toString());
		}
		String requete = "SELECT * FROM  delegation_rattachement WHERE (attribution = 1) AND zone=? AND nom=?";

		if ("Administrateur".equals(type)) {
			requete = "SELECT * FROM  delegation_rattachement WHERE (attribution = 1) AND zone=?";
		}
		requete = new StringBuilder(requete).append(" ORDER BY nom").toString();

		TreeMap<Integer, String> tmap = new TreeMap<Integer, String>();

		myConfig.getLogs().debug(new StringBuilder("getDelegations requete = ").append(requete).toString());

		try {

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, user.getMse());
			if (!"Administrateur".equals(type)) {
				pstm.setString(2, user.getDelegation());
			}

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				if (nombre == 2) {
					if (rs.getString("nom").trim().equals("Aucune")) {
						tmap.put(1, "");
					} else {
						tmap.put(rs.getInt("id"), rs.getString("nom").trim());
					}
				}

				if (nombre == 3) {
					tmap.put(rs.getInt("id"), rs.getString("nom").trim());
					continue;
				}
				tmap.put(rs.getInt("id"), rs.getString("nom").trim());
			}

			rs.close();
			pstm.close();
			req.close();

		} catch (Exception e) {
			myConfig.getLogs().error(e);

		}
		myConfig.getLogs().debug(new StringBuilder("nombre d'élément dans la tmap : ").append(tmap.size()).toString());
		return tmap;
	}

	public TreeMap<Integer, String> getDelegationsTotal(int nombre) throws MyException {

		String requete = "SELECT * FROM  delegation_rattachement ORDER BY nom";

		TreeMap<Integer, String> tmap = new TreeMap<Integer, String>();

		MyConfiguration myConfig = MyConfiguration.getInstance();

		myConfig.getLogs().debug(new StringBuilder("getDelegationsTotal requete = ").append(requete).toString());

		try {

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				if (nombre == 2) {
					if (rs.getString("nom").trim().equals("Aucune")) {
						tmap.put(1, "");
					} else {
						tmap.put(rs.getInt("id"), rs.getString("nom").trim());
					}
				}

				if (nombre == 3) {
					if (rs.getString("nom").trim().equals("Aucune")
							|| GLS.estVide(rs.getString("nom").trim())) {
						continue;
					} else {
						tmap.put(rs.getInt("id"), rs.getString("nom").trim());
					}
					continue;
				}
				tmap.put(rs.getInt("id"), rs.getString("nom").trim());
			}

			rs.close();
			pstm.close();
			req.close();

		} catch (Exception e) {
			myConfig.getLogs().error(e);

		}
		myConfig.getLogs().debug(new StringBuilder("nombre d'élément dans la tmap : ").append(tmap.size()).toString());
		return tmap;
	}

	public Vector<Delegation> getDelegations(String zoneRoutiere) {

		Vector<Delegation> delegations = new Vector<Delegation>();
		String requete = "SELECT * FROM  delegation_rattachement where zone =? and attribution = 1 ORDER BY nom";

		MyConfiguration myConfig = null;

		try {
			myConfig = MyConfiguration.getInstance();
			myConfig.getLogs().debug(new StringBuilder("getDelegationsZone requete = ").append(requete).toString());

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, zoneRoutiere);

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				Delegation d = new Delegation();
				d.setNom(rs.getString("nom"));
				d.setCentres(getCentres(d.getNom(), zoneRoutiere));
				delegations.add(d);
			}

			rs.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		return delegations;
	}

	public Vector<Centre> getCentres(String delegation, String zoneRoutiere) {
		Vector<Centre> centres = new Vector<Centre>();
		String requete = new StringBuilder("SELECT * FROM centre_rattachement where attribution = 1 and  delegation = ")
				.append(formatStringBase(delegation)).append(" and zone_routiere =")
				.append(formatStringBase(zoneRoutiere)).append(" ORDER BY nom").toString();
		MyConfiguration myConfig = null;

		try {
			myConfig = MyConfiguration.getInstance();
			RequeteurSQL req = getRequeteur(MyConfiguration.getInstance());
			PreparedStatement pstm = req.prepareStatement(requete);

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				Centre c = new Centre();
				c.setNom(rs.getString("nom"));
				centres.add(c);
			}
			rs.close();
			pstm.close();
			req.close();

		} catch (Exception e) {
			myConfig.getLogs().error(e);

		}

		myConfig.getLogs().debug(new StringBuilder("nb centres : ").append(centres.size()).toString());
		return centres;
	}

	public TreeMap<String, String> getCentreRattachement() throws MyException {
		String requete = "SELECT * FROM  centre_rattachement WHERE attribution = 1 ORDER BY delegation";

		TreeMap<String, String> tmap = new TreeMap<String, String>();
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				tmap.put(rs.getString("nom"), rs.getString("delegation"));

			}

			req.close();

		} catch (Exception e) {
			myConfig.getLogs().debug(e);

		}
		return tmap;

	}

	public TreeMap<String, String> getCentreRattachementTotal() throws MyException {
		String requete = "SELECT * FROM  centre_rattachement ORDER BY delegation";

		TreeMap<String, String> tmap = new TreeMap<String, String>();
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				tmap.put(rs.getString("nom"), rs.getString("delegation"));

			}

			req.close();

		} catch (Exception e) {
			myConfig.getLogs().debug(e);

		}
		return tmap;

	}

	public TreeMap<String, String> getCentreRattachementTotal(int nombre, UtilisateurAdmin user) throws MyException {
		String requete = "SELECT * FROM  centre_rattachement ORDER BY delegation";

		if (!user.isAffilieSiege()) {
			requete = "SELECT * FROM  centre_rattachement WHERE delegation = ? ORDER BY delegation";
		}

		TreeMap<String, String> tmap = new TreeMap<String, String>();
		MyConfiguration myConfig = MyConfiguration.getInstance();
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);
			if (!user.isAffilieSiege()) {
				pstm.setString(1, user.getDelegation());
			}
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {

				if (nombre == 2) {
					// le centre "Aucun" est ignoré
					if (rs.getString("nom").trim().equals("Aucun")) {

					} else {
						tmap.put(rs.getString("nom"), rs.getString("delegation"));
					}
				} else {
					tmap.put(rs.getString("nom"), rs.getString("delegation"));
				}
			}

			req.close();

		} catch (Exception e) {
			myConfig.getLogs().debug(e);

		}
		return tmap;

	}

	public boolean isIdentifiantPresent(String identifiant) {

		boolean isPresent = false;

		String requete = "SELECT sna FROM utilisateur WHERE sna = ?";

		try {
			MyConfiguration myConfig = MyConfiguration.getInstance();

			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);

			pstm.setString(1, identifiant);

			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				if (rs.getString(1).equals(identifiant)) {

					isPresent = true;

				}
			}
			req.close();
		} catch (Exception e) {
			e.printStackTrace();
			isPresent = false;
		}

		return isPresent;

	}

	public UtilisateurAdmin getUtilisateurAdminPourConnexion(String identifiant, String motDePasse) {
		UtilisateurAdmin user = null;
		String requete = "SELECT * FROM utilisateur WHERE sna= ? AND password= ?";

		MyConfiguration myConfig = null;

		try {
			myConfig = MyConfiguration.getInstance();
			RequeteurSQL req = getRequeteur(myConfig);
			PreparedStatement pstm = req.prepareStatement(requete);

			pstm.setString(1, identifiant);
			pstm.setString(2, motDePasse);

			ResultSet rs = pstm.executeQuery();

			user = getUtilisateurAdmin(requete, rs);
			user.setProfil(getProfilComplet(user));
			req.close();

		} catch (SQLException e) {
			myConfig.getLogs().error(e);
		} catch (MyException e) {
			myConfig.getLogs().error(e);
		}
		return user;
	}

	/*
	 * Reads and writes the administration data kept in SQL tables: users and their profile with its
	 * actions, circuits, and the delegation and centre reference lists. Every method runs the same
	 * way: it takes a MyConfiguration, gets a RequeteurSQL from ServiceBD.getRequeteur, prepares a
	 * parameterised statement, binds the values, executes it, copies the rows into beans and then
	 * closes the requeteur. A SQLException is logged, not rethrown, so a caller gets an empty or
	 * partly filled result, or false from the boolean write methods. The circuit lists can start with
	 * a blank Circuit (key "0" in a map, index 0 in a vector). The filter archive=0 hides circuits
	 * that supprimerCircuit has set to archive=1.
	 */
	/**
	 * Has no fields and each method opens its own RequeteurSQL, so calls share no state except what
	 * MyConfiguration holds.
	 */
	/**
	 * The join gives one row per action linked to the user's profile, so the profile columns come
	 * back once for each action. If no rows match, the Profil keeps its default fields and gets an
	 * empty action list. If a SQLException is thrown before setListeAction runs, the list is never
	 * set.
	 */
	public Profil getProfilComplet(UtilisateurAdmin user) {
		Profil p = new Profil();
		Vector<Action> liste = new Vector<Action>();
		String requete="SELECT u.id_utilisateur,p.id, a.nom, a.description,p.description as p_description,p.nom as p_nom, "+
						"(CASE WHEN pa.est_actif='t' THEN 1 ELSE 0  END) as actif "+
						"FROM prism.utilisateur u, prism.profil p, prism.profil_action pa, prism.action a "+
						"WHERE u.id_profil = p.id AND p.id = pa.id_profil AND pa.id_action = a.id AND u.id_utilisateur = ?";
		// Declared outside the try so that both catch blocks can reach the logger.
		MyConfiguration myConfig = null;
		RequeteurSQL req;
		try {
			myConfig = MyConfiguration.getInstance();
			req = ServiceBD.getRequeteur(myConfig);
		
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setInt(1, user.getId());
			
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				// Every row carries the same profile columns, so these three setters write the
				// same values on each pass and the values from the last row stay.
				p.setId(rs.getInt("id"));
				p.setNom(rs.getString("p_nom"));
				p.setDescription(rs.getString("p_description"));
				Action a = new Action();
				// The action's own id is not selected. Each Action only records the profile id it
				// was read through.
				a.setId_profil(rs.getInt("id"));
				a.setNom(rs.getString("nom"));
				a.setDescription(rs.getString("description"));
				a.setActif(rs.getBoolean("actif"));
				
				liste.add(a);
			}
			p.setListeAction(liste);
			req.close();
		}
		catch (SQLException e) {myConfig.getLogs().error(e);}
		catch (MyException e) {myConfig.getLogs().error(e);}

		
		return p;
	}
	
	/**
	 * The stored sna and mse columns are trimmed before the comparison, but the bound values are
	 * not. A parameter with a trailing space therefore matches nothing. The result is null only if
	 * preparing or running the query throws. When no row matches, getUtilisateurAdmin still
	 * returns a UtilisateurAdmin with default fields.
	 */
	public UtilisateurAdmin getUtilisateurAdminAvecUtilisateur(Utilisateur utilisateur) throws MyException{
		UtilisateurAdmin user=null;
		RequeteurSQL req;
		String requete="SELECT * FROM utilisateur WHERE trim(sna)=? and trim(mse)=?";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		
		try {
			req=ServiceBD.getRequeteur(myConfig);		
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, utilisateur.getSna());
			pstm.setString(2, utilisateur.getMse());
			ResultSet rs = pstm.executeQuery();
			user=getUtilisateurAdmin(requete,rs);		
			req.close();
		}
		catch (SQLException e){
			
			myConfig.getLogs().debug(e);
		}	
		return user;
	}
	
	/**
	 * Copies every row into the same object, so the last row wins; with no rows the new
	 * UtilisateurAdmin comes back unchanged. Any exception, such as a missing column, is logged at
	 * debug level, and the fields already set are kept. The requete argument is not read here.
	 */
	public UtilisateurAdmin getUtilisateurAdmin(String requete, ResultSet rs) throws MyException{
		UtilisateurAdmin user=new UtilisateurAdmin();	
		MyConfiguration myConfig=MyConfiguration.getInstance();
		try {

			while (rs.next())
			{
				user.setCentreDeRattachement(rs.getString("centre"));
				user.setDelegation(rs.getString("delegation"));
				user.setMse(rs.getString("mse"));
				user.setNom(rs.getString("nom"));
				user.setSna(rs.getString("sna"));
				user.setAdministrateurFonctionnel(rs.getBoolean("admin_fonc"));
				user.setPassword(rs.getString("password"));
				user.setId(rs.getInt("id_utilisateur"));
				user.setId_profil(rs.getInt("id_profil"));
				// The service value is kept in the extension under the key "service", not in its
				// own field. UpdateUtilisateurAdmin reads it back with getString("service").
				user.getExtension().setValeur("service", rs.getString("service"));
			}			
		}
		catch (Exception e){myConfig.getLogs().debug(e);}
		return user;
	}
	/**
	 * Updates the row whose sna equals the bean's sna. The configuration is passed in rather than
	 * fetched. A SQLException is only logged, so the caller cannot tell a failed update from one
	 * that worked. The close comes after the catch, so it runs whether or not the execute threw a
	 * SQLException.
	 */
	public  void UpdateUtilisateurAdmin(MyConfiguration myConfig,UtilisateurAdmin user) throws MyException
	{
		String requete="UPDATE utilisateur SET  nom = ?, \"password\"= ?, service= ?, centre= ?, delegation= ? , admin_fonc= ?,id_profil=? WHERE sna=?";
		myConfig.getLogs().debug("requete UpdateUtilisateurAdmin = "+requete);
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		
			try {
				PreparedStatement pstm = req.prepareStatement(requete);
	
				pstm.setString(1, user.getNom());
				pstm.setString(2, user.getPassword());
				pstm.setString(3, user.getExtension().getString("service"));
				// Profile ids 46 and 49 always get the fixed texts "Aucun" and "Aucune" as centre
				// and delegation, whatever the bean holds. For example, id_profil 46 with centre
				// "X" stores "Aucun". Any other id stores the bean's own centre and delegation.
				if((user.getId_profil()==46)||(user.getId_profil()==49))
				{
					pstm.setString(4, "Aucun");
					pstm.setString(5, "Aucune");					
				}
				else{
					pstm.setString(4, user.getCentreDeRattachement());
					pstm.setString(5, user.getDelegation());
				}
	
				pstm.setBoolean(6, user.isAdministrateurFonctionnel());
				pstm.setInt(7, user.getId_profil());
				// The row is matched on the exact sna, while getUtilisateurAdminAvecUtilisateur
				// compares trimmed columns.
				pstm.setString(8, user.getSna());
				pstm.execute();
			}
			catch (SQLException ex) {
				myConfig.getLogs().debug(ex);
			}		
			req.close();
		}
	/**
	 * The TreeMap is keyed by id strings, so it sorts as text, not as numbers. For example, ids 2,
	 * 10 and 1 with operateur set come out in the order "0", "1", "10", "2". Only circuits with
	 * archive=0 are listed.
	 */
	public TreeMap<String, Circuit> getListeCircuits(boolean operateur) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			// The blank placeholder is put in before the query runs. A circuit whose id is "0"
			// would replace it.
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE archive=0";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		myConfig.getLogs().debug(requete);

		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
				
			}
			pstm.close();
			req.close();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}

		return lesCircuits;
	}

	/**
	 * Same as the one-argument version, but also filtered on type. estVH binds type 1, and false
	 * binds type 0.
	 */
	public TreeMap<String, Circuit> getListeCircuits(boolean operateur, boolean estVH) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE archive=0 AND type=?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		myConfig.getLogs().debug(requete);
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

		try
		{	
			PreparedStatement pstm = req.prepareStatement(requete);
			if (estVH)	{ pstm.setInt(1, 1); } 
			else { pstm.setInt(1, 0); }

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
				
			}
			pstm.close();
			req.close();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}

		return lesCircuits;
	}
	
	/**
	 * Lists the non-archived circuits of one delegation. The close sits after the catch, so it
	 * also runs when the query throws a SQLException.
	 */
	public TreeMap<String, Circuit> getListeCircuits(String delegation, boolean operateur) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE delegation = ? AND archive=0";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, delegation);

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		
		req.close();
		return lesCircuits;
	}	
	
	/**
	 * There is no archive filter, so archived circuits are included, unlike getListeCircuits.
	 */
	public TreeMap<String, Circuit> getListeCircuitsTotal(boolean operateur) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		
		req.close();

		return lesCircuits;
	}

	/**
	 * Lists every circuit of the delegation, archived ones included.
	 */
	public TreeMap<String, Circuit> getListeCircuitsTotal(String delegation, boolean operateur) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE delegation = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, delegation);

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		
		req.close();
		
		return lesCircuits;
	}	
	
	/**
	 * Filters on delegation and on type, with no archive filter. estVH binds type 1, otherwise
	 * type 0.
	 */
	public TreeMap<String, Circuit> getListeCircuitsTotal(String delegation, boolean operateur, boolean estVH) throws MyException
	{
		TreeMap<String, Circuit> lesCircuits = new TreeMap<String, Circuit>();

		if(operateur)
		{
			lesCircuits.put("0", new Circuit());
		}
		
		String requete = "SELECT * FROM circuit WHERE delegation = ? AND type= ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, delegation);
			if (estVH) { pstm.setInt(2, 1); } 
			else { pstm.setInt(2, 0); }

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				
				lesCircuits.put(rs.getString("id"), unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		
		req.close();
		
		return lesCircuits;
	}	
		
	/**
	 * Updates only the name and delegation. The type and the archive flag are left as they are.
	 * The circuit id must parse as an int; a null or non-numeric id, as on the blank placeholder
	 * Circuit, makes Integer.valueOf throw a NumberFormatException, which is not caught here.
	 */
	public void modifierCircuit(Circuit circuit) throws MyException
	{
		String requete = "UPDATE circuit SET nom = ? , delegation = ? WHERE id = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, circuit.getNom());
			pstm.setString(2, circuit.getDelegation());
			pstm.setInt(3, Integer.valueOf(circuit.getId()));
			pstm.execute();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		req.close();
	}
	
	/**
	 * The circuit is found through the event's attribute whose champ is 'circuit', matched on the
	 * circuit name, not its id. If several circuits share that name, the last row wins. If none
	 * matches, an empty Circuit comes back.
	 */
	public Circuit getCircuit(Evenement evt) throws MyException
	{
		Circuit circuit = new Circuit();
		String requete = "SELECT circ.id, circ.delegation, circ.nom FROM attribut_evenement att, evenement evt, circuit circ WHERE evt.k_eventid = att.k_eventid AND circ.nom = att.valeur AND att.champ='circuit' AND evt.k_eventid = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setLong(1, evt.getKEventId());
			
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				circuit.setId(rs.getString("id"));
				circuit.setNom(rs.getString("nom"));
				circuit.setDelegation(rs.getString("delegation"));
			}
			pstm.close();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		return circuit;
	}
	
	/**
	 * Sets attribution to 0 and leaves the row in place. Every row with that name is affected.
	 * Returns false only when the update throws a SQLException.
	 */
	public boolean supprimerDelegation(String delegation) throws MyException
	{
		
		String requete = "UPDATE delegation_rattachement SET attribution=0 WHERE nom = ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			try
			{
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, delegation);
				pstm.execute();
			}
			catch (SQLException e) {myConfig.getLogs().debug(e);req.close(); return false;}
			
		
		return true;
	}
	
	/**
	 * Same as supprimerDelegation, applied to centre_rattachement. The configuration is passed in
	 * by the caller.
	 */
	public boolean supprimerCentre(MyConfiguration myConfig,String centre) throws MyException
	{
		String requete = "UPDATE centre_rattachement  SET attribution=0  WHERE nom = ?";
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			try
			{
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, centre);
				pstm.execute();
			}
			catch (SQLException e) {req.close();myConfig.getLogs().debug(e);return false;}
		return true;
	}
	
	/**
	 * Renames every delegation_rattachement row whose name equals origine. This statement updates
	 * only that table, even though circuits and centres also store delegation names.
	 */
	public boolean modifierDelegation(MyConfiguration myConfig,String origine, String nouveau) throws MyException
	{
		RequeteurSQL req ;
		String requete = "UPDATE delegation_rattachement SET nom = ? WHERE nom = ?";
		req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, nouveau);
			pstm.setString(2, origine);
			pstm.execute();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);return false;}		
		return true;
	}	
	
	/**
	 * Renames centre_rattachement rows by their current name and logs both names first. A
	 * SQLException gives false.
	 */
	public boolean modifierCentre(MyConfiguration myConfig,String origine, String nouveau) throws MyException
	{
		RequeteurSQL req;
		String requete = "UPDATE centre_rattachement SET nom = ? WHERE nom = ?";
		myConfig.getLogs().debug("origine :"+origine+ "nouveau :"+nouveau);
		req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, nouveau);
			pstm.setString(2, origine);
			pstm.execute();
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);return false;}	
		
		return true;
	}

	/**
	 * Only the name is inserted, so every other column takes its table default. A failed insert,
	 * such as one that breaks a constraint, is logged and gives false.
	 */
	public boolean ajouterDelegation(String delegation) throws MyException
	{
		String requete = "INSERT INTO delegation_rattachement (nom) VALUES (?)";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			try
			{
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, delegation);
				pstm.execute();
			}
			catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}
			req.close();
		return true;
	}
	
	/**
	 * Stores the centre together with the delegation name it belongs to. A SQLException closes the
	 * requeteur and gives false.
	 */
	public boolean ajouterCentre(String delegation,String centre) throws MyException
	{
		String requete = "INSERT INTO centre_rattachement (delegation,nom) VALUES (?,?)";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			try
			{
				PreparedStatement pstm = req.prepareStatement(requete);
				pstm.setString(1, delegation);
				pstm.setString(2, centre);
				pstm.execute();
			}
			catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}
		req.close();		
		return true;
	}

	/**
	 * Passing null as the zone means no zone filter is applied.
	 */
	public Vector<Circuit> getCircuits(boolean pourComboBox) throws MyException
	{
		return getCircuits(pourComboBox, null);
	}
	
	/**
	 * The SQL is built in pieces. The same estVide test decides both whether the zone clause is
	 * added and whether parameter 1 is bound, so the placeholder and its value stay in step. For
	 * example, zone "N" gives "... WHERE archive=0  AND zone_routiere = ? ORDER BY delegation"
	 * with "N" bound.
	 */
	public Vector<Circuit> getCircuits(boolean pourComboBox, String zoneRoutiere) throws MyException
	{
		Vector<Circuit> circuits = new Vector<Circuit>();
		if (pourComboBox)
		{
			circuits.add(new Circuit());
		}

		String requete = "SELECT * "+
		" FROM circuit WHERE archive=0 ";
		
		if (!GLS.estVide(zoneRoutiere))
		{
			requete += " AND zone_routiere = ?";
		}
		requete += " ORDER BY delegation ";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			if (!GLS.estVide(zoneRoutiere))
			{
				pstm.setString(1, zoneRoutiere);
			}
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				unCircuit.setType(rs.getString("type"));
				// The centre column is read in its own try. If it can't be read, the centre is set
				// to null and the rest of the circuit is still added.
				try{unCircuit.setCentre(rs.getString("centre"));}
				catch(Exception e)
				{unCircuit.setCentre(null);}
				circuits.add(unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}		
	
		req.close();
		return circuits;
	}

	/**
	 * Lists every circuit, archived ones included, ordered by delegation. Unlike getCircuits, it
	 * does not read the centre.
	 */
	public Vector<Circuit> getCircuitsTotal(boolean pourComboBox) throws MyException
	{
		Vector<Circuit> circuits = new Vector<Circuit>();
		if (pourComboBox)
		{
			circuits.add(new Circuit());
		}
		
		String requete = "SELECT * FROM circuit ORDER BY delegation";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Circuit unCircuit = new Circuit();
				unCircuit.setId(rs.getString("id"));
				unCircuit.setNom(rs.getString("nom"));
				unCircuit.setDelegation(rs.getString("delegation"));
				unCircuit.setType(rs.getString("type"));
				circuits.add(unCircuit);
			}
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
	
		req.close();
		return circuits;
	}
	
	/**
	 * The type is the string "1" for estVh and "0" otherwise, so Integer.valueOf always parses it.
	 * The archive flag is not set, so a new circuit takes the column default.
	 */
	public boolean ajouterCircuit(String nomCircuit, String delegation,String zone_routiere,boolean estVh) throws MyException 
	{
		String requete = "INSERT INTO  circuit (nom,delegation,type,zone_routiere) VALUES (?,?,?,?)";
		String type ="0";
		if(estVh){
			type="1";
		}
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{			
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, nomCircuit);
			pstm.setString(2, delegation);
			pstm.setInt(3, Integer.valueOf(type));
			pstm.setString(4, zone_routiere);
			pstm.execute();
		}
		catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}
		
		req.close();		
		return true;
	}

	/**
	 * A soft delete: with archive=1 the circuit drops out of every archive=0 query but still
	 * appears in the Total methods and in getCircuitSpiral. idCircuit must parse as an int.
	 */
	public boolean supprimerCircuit(String idCircuit) throws MyException
	{
		String requete = "UPDATE circuit SET archive=1 WHERE id= ?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{			
			PreparedStatement pstm = req.prepareStatement(requete);		
			pstm.setInt(1, Integer.valueOf(idCircuit));
			pstm.execute();
		}
		catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}		
		req.close();
		return true;
	}
	
	/**
	 * Unlike modifierCircuit(Circuit), this version also rewrites the type: 1 for estVh, 0
	 * otherwise. zone_routiere and archive stay unchanged. idCircuit must parse as an int.
	 */
	public boolean modifierCircuit(String nomCircuit, String delegation,boolean estVh,String idCircuit) throws MyException
	{
		String requete = "UPDATE circuit SET nom=?,delegation=?,type=? WHERE id=?";
		String vh ="0";		
		if(estVh){			
			vh="1";
		}
		
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{			
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, nomCircuit);
			pstm.setString(2, delegation);
			pstm.setInt(3, Integer.valueOf(vh));
			pstm.setInt(4,Integer.valueOf(idCircuit) );
			pstm.execute();
		}
		catch (SQLException e) {req.close();myConfig.getLogs().debug(e); return false;}
		
		req.close();		
		return true;
	}
	
	/**
	 * Looks up the circuit by id with no archive filter, so archived circuits are returned too. It
	 * reads the type but not the centre or zone. If no row has that id, an empty Circuit comes
	 * back.
	 */
	public Circuit getCircuitSpiral(String idCircuit) throws MyException
	{
		Circuit circuit = new Circuit();
		String requete = "SELECT * FROM circuit WHERE id=?";
		MyConfiguration myConfig = MyConfiguration.getInstance();
		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setInt(1, Integer.valueOf(idCircuit));

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				circuit.setId(rs.getString("id"));
				circuit.setNom(rs.getString("nom"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setType(rs.getString("type"));
			}			
		}
		catch (SQLException e) {myConfig.getLogs().debug(e);}
		req.close();
		return circuit;
	}


	/*
	 * Reads and writes circuit sections, passage points, sensitive zones, zone types and operating
	 * levels in the database, turning rows into Troncon, PointPassage and ZoneSensible objects and
	 * form values back into rows. Every method takes the MyConfiguration singleton, opens a
	 * RequeteurSQL through getRequeteur, prepares one parameterised statement and closes the requeteur
	 * before it returns. Readers log a SQLException and return whatever they collected so far. Writers
	 * return false on SQLException and, after a successful write, call a ServiceBDPrism date refresh
	 * for the table family they touched. Geometry columns are written through
	 * getChampGeometryPreparedStatement and read back as point strings through Geometry and SQL
	 * helpers.
	 */
	/**
	 * Returns the sections of one circuit in id order. When pourComboBox is true, a blank Troncon
	 * is placed at index 0, so database rows start at index 1. A non-numeric idCircuit makes
	 * Integer.valueOf throw NumberFormatException, which this method does not catch.
	 */
	public Vector<Troncon> getTronconsParCircuit(String idCircuit,boolean pourComboBox) throws MyException{
		Vector<Troncon> liste=new Vector<Troncon>();
		if(pourComboBox)
			liste.add(new Troncon());
		String requete="SELECT * FROM donnees_metier.troncon_circuit WHERE idcircuit = ? ORDER BY id";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, Integer.valueOf(idCircuit));
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				Troncon troncon=new Troncon();
				troncon.setId(rs.getString("id"));
				troncon.setCircuit(rs.getString("idcircuit"));
				// The PR department columns go through GLS.getString with an empty default. The
				// other string columns are stored exactly as the driver returns them.
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
				troncon.setAxe(rs.getString("axe"));
				troncon.setLongueur(rs.getInt("longueur"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"),""));
				troncon.setDescription(rs.getString("description"));
				troncon.setPrDebut(rs.getInt("prdebut"));
				troncon.setPrFin(rs.getInt("prfin"));
				troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));

				// Geometry conversion has its own try so that one bad geometry does not abort the
				// loop. On any failure the section keeps an empty coordinate string, the error is
				// logged with its id, and the row is still added.
				try{
					troncon.setCoordonnees(Geometry.getPointsToString(SQL.getPoints2D(SQL.getChampGeometryLine(rs.getObject("coordonnees")))));
				}catch(Exception e){
					troncon.setCoordonnees("");
					myConfig.getLogs().error("ERREUR TRONCON COORDONNEES "+troncon.getId(),e);
					
				}
				liste.add(troncon);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	
	/**
	 * Maps only the rd and libelle columns of a circuit's passage points into the Android model
	 * PointPassage, ordered by indice. No placeholder entry is ever added.
	 */
	public Vector<PointPassage> getPointsPassageParCircuit(String idCircuit) throws MyException{
		Vector<PointPassage> liste=new Vector<PointPassage>();		

		String requete="SELECT * FROM prism.point_passage WHERE id_circuit = ? ORDER BY indice";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, Integer.valueOf(idCircuit));
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				PointPassage pointPassage=new PointPassage();
				pointPassage.setRd(rs.getString("rd"));
				pointPassage.setLibelle(rs.getString("libelle"));
				liste.add(pointPassage);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	
	/**
	 * Runs the same query and column mapping as getPointsPassageParCircuit but builds
	 * prism.commun.PointPassage objects. A change to the query or mapping must be made in both
	 * methods.
	 */
	public Vector<prism.commun.PointPassage> getPointsPassageParCircuitPrism(String idCircuit) throws MyException{
		Vector<prism.commun.PointPassage> liste=new Vector<prism.commun.PointPassage>();		

		String requete="SELECT * FROM prism.point_passage WHERE id_circuit = ? ORDER BY indice";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, Integer.valueOf(idCircuit));
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				prism.commun.PointPassage pointPassage=new prism.commun.PointPassage();
				pointPassage.setRd(rs.getString("rd"));
				pointPassage.setLibelle(rs.getString("libelle"));
				liste.add(pointPassage);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	
	/**
	 * Builds the SQL text for a geometry placeholder. An empty value gives a plain "?". Otherwise
	 * the result is "GeometryFromText(?," followed by the SRID from MetierPrismAndroid.getEpsg()
	 * and ")", so the bound string is parsed as text in that projection. Callers here only call it
	 * when coordinates are non-empty, so they always get the wrapped form.
	 */
	public String getChampGeometryPreparedStatement(String coordonnees){
		if(GLS.estVide(coordonnees))
			return "?";
		return "GeometryFromText(?,"+MetierPrismAndroid.getEpsg()+")";
	}
	public boolean ajouterTroncon(String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,int idCircuit,int longueur,String coordonnees) throws Exception{
		String requete="";
		departementPrDebut="";
		departementPrFin="";
		// The column list and placeholder count depend on whether coordinates are present: with
		// them there are 11 parameters, ending with the geometry; without them there are 10, and
		// the coordonnees column is left to its database default.
		if(!GLS.estVide(coordonnees))
			requete="INSERT INTO donnees_metier.troncon_circuit (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,idcircuit,longueur,coordonnees) VALUES (?,?,?,?,?,?,?,?,?,?,"+getChampGeometryPreparedStatement(coordonnees)+")";
		else
			requete="INSERT INTO donnees_metier.troncon_circuit (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,idcircuit,longueur) VALUES (?,?,?,?,?,?,?,?,?,?)";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		myConfig.getLogs().debug("ajouterTroncon : "+requete);
		myConfig.getLogs().debug("donnee recu : description = "+description+",departementPrDebut = "+departementPrDebut+",axe = "+axe+",departementPrFin = "+departementPrFin+",prDebut = "+prDebut+",prFin = "+prFin+",abscissePrDebut = "+abscissePrDebut+",abscissePrFin = "+abscissePrFin+",idCircuit = "+idCircuit+",longueur = "+longueur+",coordonnees"+coordonnees);

		myConfig.getLogs().debug("coordonnees ajout troncon "+coordonnees);
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1,description);
			pstm.setString(2, departementPrDebut);
			pstm.setString(3, axe);
			pstm.setString(4, departementPrFin);
			// Bind order follows the column list, not the parameter list: abscissePrDebut is
			// placed before prDebut. Index 5 is the start abscissa, then 6 prDebut, 7 prFin and 8
			// abscissePrFin.
			pstm.setInt(5, abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setInt(9,idCircuit);
			pstm.setInt(10, longueur);
			// The eleventh parameter exists only in the geometry form of the statement, so it is
			// bound under the same test that chose that form.
			if(!GLS.estVide(coordonnees))
				pstm.setString(11,coordonnees);
			// The VH refresh and the circuit date update run only after the insert returns. A
			// SQLException raised by either of them also makes the method return false, even
			// though the insert has already executed.
			pstm.executeUpdate();
			// Mise à jour des données VH
			miseAjourDonneesVhTroncon();
			// Mise à jour de la date des données métiers des circuits
			ServiceBDPrism.miseAJourDateDonneesMetiersCircuits(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;			
		}
		req.close();
		return true;
	}
	/**
	 * Updates every editable column of one section. Coordinates are written only when non-empty,
	 * so an empty value keeps the stored geometry instead of clearing it.
	 */
	public boolean modifierTroncon(int id,String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,int longueur,String coordonnees) throws Exception{
		String requete="";
		if(!GLS.estVide(coordonnees))
			requete="UPDATE donnees_metier.troncon_circuit SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,longueur=?,coordonnees="+getChampGeometryPreparedStatement(coordonnees)+" WHERE id=?";
		else
			requete="UPDATE donnees_metier.troncon_circuit SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,longueur=? WHERE id=?";
		departementPrDebut="";
		departementPrFin="";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		myConfig.getLogs().debug("modifierTroncon requete : "+requete);
		myConfig.getLogs().debug("paramètres: description "+description+"; departementPrDebut "+departementPrDebut+"; axe "+axe+"; departementPrFin "+departementPrFin+"; abscissePrDebut "+abscissePrDebut+"; prDebut "+prDebut+"; prFin "+prFin+"; abscissePrFin "+abscissePrFin+"; longueur "+longueur);
		

		myConfig.getLogs().debug("coordonnees modif troncon "+coordonnees);
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1, description);
			pstm.setString(2, departementPrDebut);
			pstm.setString(3, axe);
			pstm.setString(4,departementPrFin);
			pstm.setInt(5,abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setInt(9,longueur);
			// The id is always the last placeholder, so its index shifts. For example, with
			// coordinates it is bound at 11 after the geometry at 10; without coordinates it is
			// bound at 10.
			if(!GLS.estVide(coordonnees)){
				pstm.setString(10,coordonnees);
				pstm.setInt(11, id);
			}
			else
				pstm.setInt(10, id);
			pstm.execute();
			// Mise à jour de la date des données métiers des circuits
			ServiceBDPrism.miseAJourDateDonneesMetiersCircuits(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;			
		}
		req.close();
		return true;
	}
	/**
	 * Deletes one section after first calling supprimerTronconVH with the same id. If that call
	 * throws SQLException, the section row is not deleted and false is returned.
	 */
	public boolean supprimerTroncon(int id) throws Exception{
		String requete="DELETE FROM donnees_metier.troncon_circuit WHERE id=?";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			supprimerTronconVH(id);
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, id);
			pstm.execute();
			// Mise à jour de la date des données métiers des circuits
			ServiceBDPrism.miseAJourDateDonneesMetiersCircuits(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;			
		}
		req.close();
		return true;
	}
	
	/**
	 * Loads all sensitive zones in id order, with each zone's type code and label. The inner join
	 * with type_zone_sensible leaves out any zone whose code has no matching type row.
	 * pourComboBox adds a blank first entry, as it does for sections.
	 */
	public Vector<ZoneSensible> getZonesSensibles(boolean pourComboBox) throws MyException{
		Vector<ZoneSensible> liste=new Vector<ZoneSensible>();
		if(pourComboBox)
			liste.add(new ZoneSensible());
		String requete="SELECT id,departementprdebut,axe,departementprfin,description,prdebut,prfin,abscisseprdebut,abscisseprfin,delegation,longueur,zs.code_type_zone_sensible,libelle_type_zone_sensible,coordonnees FROM donnees_metier.zone_sensible zs,donnees_metier.type_zone_sensible tzs WHERE zs.code_type_zone_sensible = tzs.code_type_zone_sensible ORDER BY id";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				ZoneSensible zone=new ZoneSensible();
				zone.setId(rs.getString("id"));
				zone.setDepartementPrDebut(rs.getString("departementprdebut"));
				zone.setAxe(rs.getString("axe"));
				zone.setDepartementPrFin(rs.getString("departementprfin"));
				zone.setDescription(rs.getString("description"));
				zone.setPrDebut(rs.getInt("prdebut"));
				zone.setPrFin(rs.getInt("prfin"));
				zone.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				zone.setAbscissePrFin(rs.getInt("abscisseprfin"));
				zone.setDelegation(rs.getString("delegation"));
				zone.setLongueur(rs.getInt("longueur"));
				zone.setType(rs.getInt("code_type_zone_sensible"));
				zone.setLibelle(rs.getString("libelle_type_zone_sensible"));
				// Same per-row geometry fallback as for sections: a conversion failure leaves an
				// empty coordinate string and the zone is still listed.
				try{
					zone.setCoordonnees(Geometry.getPointsToString(SQL.getPoints2D(SQL.getChampGeometryLine(rs.getObject("coordonnees")))));
				}catch(Exception e){
					zone.setCoordonnees("");
					myConfig.getLogs().error("ERREUR TRONCON COORDONNEES "+zone.getId(),e);					
				}
				liste.add(zone);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	/**
	 * Inserts a sensitive zone. The statement has 11 placeholders, plus a twelfth for the geometry
	 * only when coordinates are non-empty. The bind order places longueur at 9, ahead of
	 * delegation and the type code.
	 */
	public boolean ajouterZoneSensible(String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,String delegation,int code_type_zone_sensible,String coordonnees,int longueur) throws MyException{
		departementPrDebut="";
		departementPrFin="";
		String requete="";
		if(GLS.estVide(coordonnees))
			requete="INSERT INTO donnees_metier.zone_sensible (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,longueur,delegation,code_type_zone_sensible) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		else
			requete="INSERT INTO donnees_metier.zone_sensible (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,longueur,delegation,code_type_zone_sensible,coordonnees) VALUES (?,?,?,?,?,?,?,?,?,?,?,"+getChampGeometryPreparedStatement(coordonnees)+")";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		myConfig.getLogs().debug(requete);
		myConfig.getLogs().debug("coordonnees ajout zone "+coordonnees);

		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1,description);
			pstm.setString(2,departementPrDebut);
			pstm.setString(3,axe);
			pstm.setString(4,departementPrFin);
			pstm.setInt(5,abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setInt(9,longueur);
			pstm.setString(10,delegation);
			pstm.setInt(11,code_type_zone_sensible);

			// The geometry is bound at 12 only in the branch where the statement was built with
			// that extra placeholder.
			if(!GLS.estVide(coordonnees))
				pstm.setString(12,coordonnees);
			pstm.executeUpdate();
			// Mise à jour de la date des données métiers des zones sensibles
			ServiceBDPrism.miseAJourDateDonneesMetiersZonesSensibles(myConfig);
		}
		catch(SQLException e){
			req.close();
				myConfig.getLogs().error(e);
			return false;			
		}catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		req.close();
		return true;
	}
	/**
	 * Updates a sensitive zone. In this SET list delegation, the type code and longueur come at 9,
	 * 10 and 11, an order that differs from ajouterZoneSensible. The bind indexes below follow
	 * this statement.
	 */
	public boolean modifierZoneSensible(int id,String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,String delegation,int code_type_zone_sensible,String coordonnees,int longueur) throws MyException{
		MyConfiguration myConfig=MyConfiguration.getInstance();
		String requete;
		if(!GLS.estVide(coordonnees))
			requete="UPDATE donnees_metier.zone_sensible SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,delegation=?,code_type_zone_sensible=?,longueur=?,coordonnees="+getChampGeometryPreparedStatement(coordonnees)+" WHERE id=?";
		else
			requete="UPDATE donnees_metier.zone_sensible SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,delegation=?,code_type_zone_sensible=?,longueur=? WHERE id=?";
		departementPrDebut="";
		departementPrFin="";
		myConfig.getLogs().debug(requete);
		myConfig.getLogs().debug("coordonnees modif zone "+coordonnees);

		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1,description);
			pstm.setString(2,departementPrDebut);
			pstm.setString(3,axe);
			pstm.setString(4,departementPrFin);
			pstm.setInt(5,abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setString(9,delegation);
			pstm.setInt(10,code_type_zone_sensible);
			pstm.setInt(11, longueur);

			// As for sections, the id shifts from 13 to 12 when there is no geometry placeholder,
			// and empty coordinates leave the stored geometry unchanged.
			if(!GLS.estVide(coordonnees)){
				pstm.setString(12,coordonnees);
				pstm.setInt(13, id);
			}
			else
				pstm.setInt(12, id);
			pstm.execute();
			// Mise à jour de la date des données métiers des zones sensibles
			ServiceBDPrism.miseAJourDateDonneesMetiersZonesSensibles(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;
		}catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		req.close();
		return true;
	}
	/**
	 * Deletes one zone by id and refreshes the zone data date. Deleting an id that matches no row
	 * still executes without error and returns true.
	 */
	public boolean supprimerZoneSensible(int id) throws MyException{
		String requete="DELETE FROM donnees_metier.zone_sensible WHERE id=?";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setInt(1, id);
			pstm.execute();
			// Mise à jour de la date des données métiers des zones sensibles
			ServiceBDPrism.miseAJourDateDonneesMetiersZonesSensibles(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().debug(e);
			return false;
		}catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		req.close();
		return true;
	}
	/**
	 * Maps each type code to its label. The TreeMap orders entries by code, so the ORDER BY on the
	 * label does not affect iteration order. A duplicate code would keep the label of the last row
	 * read.
	 */
	public TreeMap<Integer,String> getTypeZoneSensible() throws MyException{
		TreeMap<Integer,String> liste=new TreeMap<Integer,String>();
		String requete="SELECT * FROM donnees_metier.type_zone_sensible ORDER BY libelle_type_zone_sensible";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				liste.put(rs.getInt("code_type_zone_sensible"),rs.getString("libelle_type_zone_sensible"));
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	/**
	 * Loads operating-level sections into Troncon objects. A null route returns every row ordered
	 * by axe. A non-null route filters on axe = route, and that query has no ORDER BY.
	 */
	public Vector<Troncon> getNiveauExploitation(boolean pourComboBox,String route) throws MyException{
		Vector<Troncon> liste=new Vector<Troncon>();
		if(pourComboBox)
			liste.add(new Troncon());
		String requete;
		if(route!=null)
			requete="SELECT * FROM donnees_metier.niveau_exploitation WHERE axe=?";
		else
			requete="SELECT * FROM donnees_metier.niveau_exploitation ORDER BY axe";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			// The parameter is bound only when the filtered query, which has the single
			// placeholder, was chosen.
			if(route!=null)
				pstm.setString(1,route);
			ResultSet rs=pstm.executeQuery();
			while(rs.next()){
				Troncon zone=new Troncon();
				zone.setId(rs.getString("id"));
				zone.setDepartementPrDebut(rs.getString("departementprdebut"));
				zone.setAxe(rs.getString("axe"));
				zone.setDepartementPrFin(rs.getString("departementprfin"));
				zone.setDescription(rs.getString("description"));
				zone.setPrDebut(rs.getInt("prdebut"));
				zone.setPrFin(rs.getInt("prfin"));
				zone.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
				zone.setAbscissePrFin(rs.getInt("abscisseprfin"));
				// The niveau column is stored as the Troncon classification. No geometry is read
				// for operating levels.
				zone.setClassification(rs.getString("niveau"));
				zone.setLongueur(rs.getInt("longueur"));
				liste.add(zone);
			}
		}
		catch(SQLException e){
			myConfig.getLogs().debug(e);
		}
		req.close();
		return liste;
	}
	/**
	 * Inserts an operating level for an axis and PR range. The length column is always written as
	 * 0, whatever the range.
	 */
	public boolean ajouterNiveauExploitation(String description,String departementPrDebut,String axe,String departementPrFin,int prDebut,int prFin,int abscissePrDebut,int abscissePrFin,String niveau) throws MyException{
		departementPrDebut="";
		departementPrFin="";
		description="no-use";
		int longueur=0;
		String requete="";
		requete="INSERT INTO donnees_metier.niveau_exploitation (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,longueur,niveau) VALUES (?,?,?,?,?,?,?,?,?,?)";
		MyConfiguration myConfig=MyConfiguration.getInstance();
		RequeteurSQL req=getRequeteur(myConfig);
		try{
			PreparedStatement pstm=req.prepareStatement(requete);
			pstm.setString(1,description);
			pstm.setString(2,departementPrDebut);
			pstm.setString(3,axe);
			pstm.setString(4,departementPrFin);
			pstm.setInt(5,abscissePrDebut);
			pstm.setInt(6,prDebut);
			pstm.setInt(7,prFin);
			pstm.setInt(8,abscissePrFin);
			pstm.setInt(9,longueur);
			pstm.setString(10,niveau);
			// After a successful insert, only the operating-level date is refreshed. A
			// SQLException returns false, while other exceptions are logged and the method still
			// returns true.
			pstm.executeUpdate();
			// Mise à jour de la date des données métiers des niveaux d'exploitation
			ServiceBDPrism.miseAJourDateDonneesMetiersNiveauExploitation(myConfig);
		}
		catch(SQLException e){
			req.close();
			myConfig.getLogs().error(e);
			return false;			
		}catch (Exception e) {
			myConfig.getLogs().error(e);
		}
		req.close();
		return true;
	}

	/*
	 * Reads and edits business reference tables: operating levels, VH levels, main traffic
	 * classification, route lists, circuits with their troncons, VH troncon ids, attachment zones, and
	 * the centres and zones that communes belong to. Each call gets its own RequeteurSQL from
	 * getRequeteur, using either the MyConfiguration singleton or the configuration passed in, and
	 * binds its values into a PreparedStatement. Write methods run their statement and then call a
	 * ServiceBDPrism date-update method for the table they touched. Read methods fill a Vector or
	 * TreeMap, can put an empty first entry for combo boxes, and on failure log the error and return
	 * what they have so far.
	 */

    /**
     * Updates the niveau_exploitation row with this id. The description and department arguments
     * are overwritten before binding, so the row always gets "no-use" and two empty strings. An id
     * that matches no row still returns true. The method returns false only on SQLException. Any
     * other exception, such as one from the date update, is logged and the method still returns
     * true.
     */
    public boolean modifierNiveauExploitation(int id, String description, String departementPrDebut, String axe, String departementPrFin, int prDebut, int prFin, int abscissePrDebut, int abscissePrFin, String niveau) throws MyException {
        String requete = "UPDATE donnees_metier.niveau_exploitation "
                + "SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,niveau=? WHERE id=?";
        // These reassignments happen before the values are bound, so what the caller passed for
        // these three fields never reaches the database.
        departementPrDebut = "";
        departementPrFin = "";
        description = "no-use";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setString(1, description);
            pstm.setString(2, departementPrDebut);
            pstm.setString(3, axe);
            pstm.setString(4, departementPrFin);
            pstm.setInt(5, abscissePrDebut);
            pstm.setInt(6, prDebut);
            pstm.setInt(7, prFin);
            pstm.setInt(8, abscissePrFin);
            pstm.setString(9, niveau);
            pstm.setInt(10, id);
            pstm.executeUpdate();
            // The modification date is recorded only after executeUpdate has returned. If this
            // call throws a non-SQL exception, the second catch logs it and the method does not
            // return early.
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauExploitation(myConfig);
        } catch (SQLException e) {
            // Closing here before returning false means the close after the try block runs only on
            // the paths that do not return early.
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Deletes one niveau_exploitation row and records the date change. Deleting an id that does
     * not exist is not an error and returns true. It returns false only on SQLException.
     */
    public boolean supprimerNiveauExploitation(int id) throws MyException {
        String requete = "DELETE FROM donnees_metier.niveau_exploitation WHERE id=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauExploitation(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * With a route, only rows for that axe are returned, with no ORDER BY. Without one, every row
     * is returned, sorted by axe. When pourComboBox is set, a blank Troncon comes first, so 3
     * matching rows give 4 elements. On SQLException the error is logged at debug level and the
     * rows read so far are returned.
     */
    public Vector<Troncon> getGrandeCirculation(boolean pourComboBox, String route) throws MyException {
        Vector<Troncon> liste = new Vector<Troncon>();
        if (pourComboBox) {
            liste.add(new Troncon());
        }
        String requete;
        if (route != null) {
            requete = "SELECT * FROM donnees_metier.classement_gc WHERE axe=?";
        } else {
            requete = "SELECT * FROM donnees_metier.classement_gc ORDER BY axe";
        }
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            // Only the filtered query has a placeholder, so the parameter is bound under the same
            // condition that chose the query text.
            if (route != null) {
                pstm.setString(1, route);
            }
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon zone = new Troncon();
                zone.setId(rs.getString("id"));
                zone.setDepartementPrDebut(rs.getString("departementprdebut"));
                zone.setAxe(rs.getString("axe"));
                zone.setDepartementPrFin(rs.getString("departementprfin"));
                zone.setDescription(rs.getString("description"));
                zone.setPrDebut(rs.getInt("prdebut"));
                zone.setPrFin(rs.getInt("prfin"));
                zone.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                zone.setAbscissePrFin(rs.getInt("abscisseprfin"));
                zone.setLongueur(rs.getInt("longueur"));
                // The classification comes from the classement_gc column. getNiveauVH fills the
                // same field from the niveau column.
                zone.setClassification(rs.getString("classement_gc"));
                liste.add(zone);
            }
        } catch (SQLException e) {
            myConfig.getLogs().debug(e);
        }
        req.close();
        return liste;
    }

    /**
     * Deletes one classement_gc row and records the date change for the main traffic data. Here an
     * SQL failure is logged at debug level rather than error, and the method returns false. Other
     * exceptions are logged and it returns true.
     */
    public boolean supprimerGrandeCirculation(int id) throws MyException {
        String requete = "DELETE FROM donnees_metier.classement_gc WHERE id=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
            ServiceBDPrism.miseAJourDateDonneesMetiersRGC(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().debug(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Works like getGrandeCirculation but reads niveau_vh. Both branches sort by axe and then
     * prdebut, so the rows for one axe come out in order of their starting PR.
     */
    public Vector<Troncon> getNiveauVH(boolean pourComboBox, String route) throws MyException {
        Vector<Troncon> liste = new Vector<Troncon>();
        if (pourComboBox) {
            liste.add(new Troncon());
        }
        String requete;
        if (route != null) {
            requete = "SELECT * FROM donnees_metier.niveau_vh WHERE axe=? ORDER BY axe,prdebut ";
        } else {
            requete = "SELECT * FROM donnees_metier.niveau_vh ORDER BY axe,prdebut";
        }
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            if (route != null) {
                pstm.setString(1, route);
            }
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon zone = new Troncon();
                zone.setId(rs.getString("id"));
                zone.setDepartementPrDebut(rs.getString("departementprdebut"));
                zone.setAxe(rs.getString("axe"));
                zone.setDepartementPrFin(rs.getString("departementprfin"));
                zone.setDescription(rs.getString("description"));
                zone.setPrDebut(rs.getInt("prdebut"));
                zone.setPrFin(rs.getInt("prfin"));
                zone.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                zone.setAbscissePrFin(rs.getInt("abscisseprfin"));
                zone.setClassification(rs.getString("niveau"));
                zone.setLongueur(rs.getInt("longueur"));
                liste.add(zone);
            }
        } catch (SQLException e) {
            myConfig.getLogs().debug(e);
        }
        req.close();
        return liste;
    }

    /**
     * Inserts a niveau_vh row. As in the update methods, description and the two departments are
     * replaced by fixed values, and longueur is always stored as 0. The statement lists no id
     * column. It returns false only on SQLException, and true otherwise, even if the date update
     * fails.
     */
    public boolean ajouterNiveauVH(String description, String departementPrDebut, String axe, String departementPrFin, int prDebut, int prFin, int abscissePrDebut, int abscissePrFin, String niveau) throws MyException {
        departementPrDebut = "";
        departementPrFin = "";
        description = "no-use";
        int longueur = 0;
        String requete = "INSERT INTO donnees_metier.niveau_vh "
                + "(description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,longueur,niveau) "
                + "VALUES "
                + "(?,?,?,?,?,?,?,?,?,?)";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setString(1, description);
            pstm.setString(2, departementPrDebut);
            pstm.setString(3, axe);
            pstm.setString(4, departementPrFin);
            pstm.setInt(5, abscissePrDebut);
            pstm.setInt(6, prDebut);
            pstm.setInt(7, prFin);
            pstm.setInt(8, abscissePrFin);
            // longueur is never computed here; it is the constant 0 set at the top of the method.
            pstm.setInt(9, longueur);
            pstm.setString(10, niveau);
            pstm.executeUpdate();
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauVH(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Same rules as modifierNiveauExploitation, applied to niveau_vh with the VH date update.
     * longueur is not in the SET list, so this update leaves it unchanged.
     */
    public boolean modifierNiveauVH(int id, String description, String departementPrDebut, String axe, String departementPrFin, int prDebut, int prFin, int abscissePrDebut, int abscissePrFin, String niveau) throws MyException {
        String requete = "UPDATE donnees_metier.niveau_vh "
                + "SET description=?,departementprdebut=?,axe=?,departementprfin=?,abscisseprdebut=?,prdebut=?,prfin=?,abscisseprfin=?,niveau=? WHERE id=?";
        departementPrDebut = "";
        departementPrFin = "";
        description = "no-use";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setString(1, description);
            pstm.setString(2, departementPrDebut);
            pstm.setString(3, axe);
            pstm.setString(4, departementPrFin);
            pstm.setInt(5, abscissePrDebut);
            pstm.setInt(6, prDebut);
            pstm.setInt(7, prFin);
            pstm.setInt(8, abscissePrFin);
            pstm.setString(9, niveau);
            pstm.setInt(10, id);
            pstm.executeUpdate();
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauVH(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Deletes one niveau_vh row and records the VH date change. It returns false only on
     * SQLException; a missing id still returns true.
     */
    public boolean supprimerNiveauVH(int id) throws MyException {
        String requete = "DELETE FROM donnees_metier.niveau_vh WHERE id=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
            ServiceBDPrism.miseAJourDateDonneesMetiersNiveauVH(myConfig);
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        req.close();
        return true;
    }

    /**
     * Returns the libelle of every route_departement row for this department, with no ORDER BY.
     * When pourComboBox is set, an empty string comes first. On SQLException the error is logged
     * at debug level and the labels read so far are returned.
     */
    public Vector<String> getRoutesDepartement(String departement, boolean pourComboBox) throws MyException {
        Vector<String> liste = new Vector<String>();
        if (pourComboBox) {
            liste.add("");
        }
        String requete = "SELECT * FROM donnees_metier.route_departement WHERE departement=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setString(1, departement);
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                liste.add(rs.getString("libelle"));
            }
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().debug(e);
        }
        req.close();
        return liste;
    }

    /**
     * Reads the troncons first and then the circuit, and attaches the troncon list to the circuit
     * object that getCircuitSpiral returns.
     */
    public Circuit getCircuitAvecTroncon(String idCircuit) throws MyException {
        Vector<Troncon> troncons = getTronconsParCircuit(idCircuit,false);
        Circuit circuit = getCircuitSpiral(idCircuit);
        circuit.setTroncons(troncons);
        return circuit;
    }

    /**
     * For each circuit, two more lookups run, one for troncons and one for points de passage. For
     * 5 circuits that makes 1 + 2×5 = 11 calls. The pourComboBox flag is false in both lookups, so
     * no blank entries are mixed into the lists.
     */
    public Vector<Circuit> getCircuitsAvecTroncon(String zoneRoutiere) throws MyException {
        Vector<Circuit> circuits = getCircuits(false, zoneRoutiere);
        for (Circuit circuit : circuits) {
            Vector<Troncon> troncons = getTronconsParCircuit(circuit.getId(),false);
            Vector<prism.commun.PointPassage> pointsPassage = getPointsPassageParCircuitPrism(circuit.getId());
            circuit.setPointsPassage(pointsPassage);
            circuit.setTroncons(troncons);
        }
        return circuits;
    }

    /**
     * Inserts a row holding only the id into vh.donnees_vh_troncon. Any SQLException, such as a
     * constraint violation, is logged at debug level and swallowed. Since the method returns
     * nothing, the caller cannot tell whether the insert worked.
     */
    public void ajoutTronconVH(int id) throws MyException {
        String requete = "INSERT INTO vh.donnees_vh_troncon (id) VALUES (?)";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
        } catch (SQLException e) {
            req.close();
            myConfig.getLogs().debug(e);
        }
        req.close();
    }

    /**
     * Deletes the VH troncon row with this id. It returns false on SQLException and true
     * otherwise, including when no row matched. Unlike the other deletions here, it records no
     * date update.
     */
    public boolean supprimerTronconVH(int id) throws MyException {
        String requete = "DELETE FROM vh.donnees_vh_troncon WHERE id=?";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            pstm.execute();
        } catch (SQLException e) {
            myConfig.getLogs().debug(e);
            return false;
        }
        return true;
    }

    /**
     * The query filters on idcircuit using the given id and sorts by id. Each row overwrites the
     * same Troncon, so the result holds the values of the row with the highest id. With no rows,
     * or after any exception, the blank or partly filled Troncon is returned.
     */
    public Troncon getTronconParId(int id) throws MyException {
        Troncon troncon = new Troncon();
        String requete = "SELECT * FROM donnees_metier.troncon_circuit WHERE idcircuit = ? ORDER BY id";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, id);
            ResultSet rs = pstm.executeQuery();
            // The loop reuses a single object, so only the last row survives. longueur and
            // classification are not read here.
            while (rs.next()) {
                troncon.setId(rs.getString("id"));
                troncon.setCircuit(rs.getString("idcircuit"));
                troncon.setDepartementPrDebut(rs.getString("departementprdebut"));
                troncon.setAxe(rs.getString("axe"));
                troncon.setDepartementPrFin(rs.getString("departementprfin"));
                troncon.setDescription(rs.getString("description"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
            }
        } catch (Exception e) {

            req.close();
            myConfig.getLogs().debug(e);
        }
        return troncon;

    }

    // Adds to vh.donnees_vh_troncon the troncons of type 1 circuits that are not there yet
    public void miseAjourDonneesVhTroncon() throws MyException {
        // The first query joins troncon_circuit to circuit with no join condition, and only tc.id
        // and c.type are read from it.
        String requete1 = "SELECT tc.id, c.type FROM donnees_metier.troncon_circuit tc, circuit c WHERE c.type =1";
        String requete2 = "SELECT id FROM vh.donnees_vh_troncon";
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            // Keying by troncon id merges repeated ids into one entry, and TreeMap order makes the
            // inserts run in ascending id order.
            TreeMap<Integer, Integer> tmapListe = new TreeMap<Integer, Integer>();
            pstm = req.prepareStatement(requete1);
            ResultSet rs1 = pstm.executeQuery();
            while (rs1.next()) {
                tmapListe.put(rs1.getInt("id"), rs1.getInt("type"));
            }

            pstm = req.prepareStatement(requete2);
            ResultSet rs2 = pstm.executeQuery();
            while (rs2.next()) {
                // Ids already in the VH table are removed. For example, if the first query gives
                // 3, 5 and 8 and the table holds 5, then only 3 and 8 are inserted.
                tmapListe.remove(rs2.getInt("id"));
            }
            for (Map.Entry<Integer, Integer> entree : tmapListe.entrySet()) {
                // Each insert goes through ajoutTronconVH with its own requeteur. Its SQL failures
                // are logged there, so one failed insert does not stop the loop.
                ajoutTronconVH(entree.getKey());
            }
        } catch (SQLException e) {

            myConfig.getLogs().error(e);
        }

    }

    /**
     * Returns the attachment zones sorted by nom_zone_rattachement. Each Zone has only its name
     * set. A blank Zone comes first when pourComboBox is set. The configuration is passed in
     * rather than taken from the singleton.
     */
    public Vector<Zone> getZones(MyConfiguration myConfig, boolean pourComboBox) {
        Vector<Zone> lesZones = new Vector<Zone>();
        if (pourComboBox) {
            lesZones.add(new Zone());
        }
        String requete = "SELECT * FROM donnees_metier.zone_rattachement ORDER BY nom_zone_rattachement";
        myConfig.getLogs().debug("getZoneRattachement: " + requete);
        RequeteurSQL req = getRequeteur(myConfig);

        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                Zone zone = new Zone();
                zone.setNom(rs.getString("nom_zone_rattachement"));
                lesZones.add(zone);
            }
            pstm.close();
            rs.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return lesZones;
    }

    /**
     * Maps each centre name (nom) to its delegation for the given delegation. Because it is a
     * TreeMap, the result is sorted by name whatever the ORDER BY says, and a repeated name keeps
     * the last row's delegation. The " " placeholder sorts before any letter or digit, so it stays
     * first.
     */
    public TreeMap<String, String> getCIDeDelegation(MyConfiguration myConfig, String delegation, boolean pourComBox) {
        String requete = "SELECT * FROM  centre_rattachement WHERE delegation= ? ORDER BY nom ";
        TreeMap<String, String> tmap = new TreeMap<String, String>();
        if (pourComBox) {
            tmap.put(" ", " ");
        }
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, delegation);
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                tmap.put(rs.getString("nom"), rs.getString("delegation"));
            }
            pstm.close();
            rs.close();
            req.close();
        } catch (Exception e) {
            myConfig.getLogs().debug(e);
        }
        // "Aucun" is the value enleverCommuneACI writes to mean "no centre", so it is removed from
        // the choices after the query.
        tmap.remove("Aucun");
        return tmap;
    }

    /**
     * Returns {centre, delegation} for the commune, taken from the first matching row only. If no
     * row matches, rs.next() returns false and getString throws. That exception is logged at debug
     * level, and the array then holds two nulls.
     */
    public String[] getCIDeCommune(MyConfiguration myConfig, String commune) {
        String requete = "SELECT * FROM  communes co, centre_rattachement ce  WHERE ce.nom = co.centre AND commune = ?";
        String centre = null;
        String delegation = null;
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, commune);
            ResultSet rs = pstm.executeQuery();

            rs.next();
            centre = rs.getString("centre");
            delegation = rs.getString("delegation");

            pstm.close();
            rs.close();
            req.close();
        } catch (Exception e) {
            myConfig.getLogs().debug(e);
        }
        String[] CI_DEL = {centre, delegation};
        return CI_DEL;
    }

    /**
     * The complement of getCIDeDelegation: centres whose delegation differs from the one given.
     * Under SQL comparison rules, rows with a NULL delegation match neither query. The placeholder
     * and the "Aucun" removal work the same way.
     */
    public TreeMap<String, String> getCISaufDelegation(MyConfiguration myConfig, String delegation, boolean pourComBox) {
        String requete = "SELECT * FROM  centre_rattachement WHERE delegation != ?  ORDER BY nom";
        TreeMap<String, String> tmap = new TreeMap<String, String>();
        if (pourComBox) {
            tmap.put(" ", " ");
        }
        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, delegation);
            ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                tmap.put(rs.getString("nom"), rs.getString("delegation"));
            }
            pstm.close();
            rs.close();
            req.close();
        } catch (Exception e) {
            myConfig.getLogs().debug(e);
        }
        tmap.remove("Aucun");
        return tmap;
    }

    /**
     * Assigns the commune to a zone and sets attribution to 1. The insee code is parsed with
     * Integer.valueOf, so "01004" is bound as 1004. A non-numeric code throws
     * NumberFormatException, which the second catch turns into false. Any failure returns false.
     */
    public boolean ajoutCommuneAZone(MyConfiguration myConfig, String insee, String zone) {
        String requete = "UPDATE donnees_metier.commune_zone_rattachement SET zone_rattachement=?, attribution = 1  WHERE insee_comm = ? ";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, zone);
            pstm.setInt(2, Integer.valueOf(insee));
            pstm.executeUpdate();
            pstm.close();
            req.close();
            // The date update runs only after the update and the closes succeed. A failure here is
            // also reported as false.
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

    /**
     * Sets the commune's centre. Unlike the zone methods, insee is bound as a string here. The
     * date change is recorded under the same "zone_rattachement" key as the zone methods. Any
     * exception returns false.
     */
    public boolean ajoutCommuneACI(MyConfiguration myConfig, String insee, String CI) {
        String requete = "UPDATE communes SET centre=?  WHERE insee = ? ";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);

            pstm.setString(1, CI);
            pstm.setString(2, insee);
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

    /**
     * Writes the given zone and sets attribution to 0. Removal is marked by attribution 0, not by
     * clearing zone_rattachement. The insee parsing and failure handling are the same as in
     * ajoutCommuneAZone.
     */
    public boolean enleverCommuneAZone(MyConfiguration myConfig, String insee, String zone) {
        String requete = "UPDATE donnees_metier.commune_zone_rattachement SET zone_rattachement=?, attribution=0 WHERE insee_comm = ? ";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, zone);
            pstm.setInt(2, Integer.valueOf(insee));
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

    /**
     * Detaching sets the centre to the literal 'Aucun' rather than NULL. Both getCI... map methods
     * then drop that value. Any exception returns false.
     */
    public boolean enleverCommuneACI(MyConfiguration myConfig, String insee) {
        String requete = "UPDATE communes SET centre='Aucun'  WHERE insee = ? ";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, insee);
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }



    public boolean ajoutCIADelegation(MyConfiguration myConfig, String delegation, String Ci) {
        String requete = "UPDATE centre_rattachement SET delegation=? WHERE nom=?";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, delegation);
            pstm.setString(2, Ci);
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
            return true;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
    }

    public boolean enleverCIADelegation(MyConfiguration myConfig, String Ci) {
        String requete = "UPDATE centre_rattachement SET delegation='Aucune' WHERE nom=?";
        myConfig.getLogs().debug(requete);
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, Ci);
            pstm.executeUpdate();
            pstm.close();
            req.close();
            ServiceBDPrism.miseAJourDateDonneesMetiers(myConfig, "zone_rattachement");
            return true;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        } catch (Exception e) {
            myConfig.getLogs().error(e);
            return false;
        }
    }

    public Vector<String> getListeAppelantInterne(MyConfiguration myConfig) {
        Vector<String> liste = new Vector<String>();
        String requete = "SELECT * FROM donnees_metier.appelants WHERE type='interne'";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                liste.add(rs.getString("champ"));
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return liste;
    }

    public Vector<String> getListeAppelantExterne(MyConfiguration myConfig) {
        Vector<String> liste = new Vector<String>();
        String requete = "SELECT * FROM donnees_metier.appelants WHERE type='externe'";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                liste.add(rs.getString("champ"));
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return liste;
    }

    public Vector<String> getListeServiceInterne(MyConfiguration myConfig) {
        Vector<String> liste = new Vector<String>();
        String requete = "SELECT * FROM donnees_metier.services_internes";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                liste.add(rs.getString("champ"));
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return liste;
    }

    public boolean ajouterAppelantInterne(MyConfiguration myConfig, String champ) {
        String requete = "INSERT INTO donnees_metier.appelants (champ,type) VALUES (?,'interne')";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean ajouterAppelantExterne(MyConfiguration myConfig, String champ) {
        String requete = "INSERT INTO donnees_metier.appelants (champ,type) VALUES (?,'externe')";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean ajouterServiceInterne(MyConfiguration myConfig, String champ) {
        String requete = "INSERT INTO donnees_metier.services_internes (champ) VALUES (?)";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean supprimerAppelantInterne(MyConfiguration myConfig, String champ) {
        String requete = "DELETE FROM donnees_metier.appelants WHERE type='interne' AND champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean supprimerAppelantExterne(MyConfiguration myConfig, String champ) {
        String requete = "DELETE FROM donnees_metier.appelants WHERE type='externe' AND champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean supprimerServiceInterne(MyConfiguration myConfig, String champ) {
        String requete = "DELETE FROM donnees_metier.services_internes WHERE champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean modifierAppelantInterne(MyConfiguration myConfig, String champOrigine, String champ) {
        String requete = "UPDATE donnees_metier.appelants SET champ=? WHERE type='interne' AND champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.setString(2, champOrigine);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean modifierAppelantExterne(MyConfiguration myConfig, String champOrigine, String champ) {
        String requete = "UPDATE donnees_metier.appelants SET champ=? WHERE type='externe' AND champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.setString(2, champOrigine);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    public boolean modifierServiceInterne(MyConfiguration myConfig, String champOrigine, String champ) {
        String requete = "UPDATE donnees_metier.services_internes SET champ=? WHERE champ=?";
        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, champ);
            pstm.setString(2, champOrigine);
            pstm.execute();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            myConfig.getLogs().error(e);
        }
        return true;
    }

    /**
     * Permet de modifier les parametres de la base de donnees
     *
     * @param myConfig
     * @param extension
     * @return	boolean
     */
    public boolean modifierParametres(MyConfiguration myConfig, Extension extension) {
        String requete = "UPDATE gster.configuration SET valeur=? WHERE champ=?";

        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            for (Object unChamp : extension.getChamps()) {
                String champ = (String) unChamp;
                myConfig.getLogs().error("champ :" + champ);
                String valeur = (String) extension.getValeur(champ);
                myConfig.getLogs().error("valeur :" + valeur);
                pstm.setString(1, valeur);
                pstm.setString(2, champ);
                pstm.execute();
            }
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }

        try {
            ServiceBDPrism.miseAJourDateParametres(myConfig);
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        return true;
    }

    /**
     * Ajout d'un evenement au SAGT : aucune action, renvoie toujours true
     *
     * @param myConfig
     * @param evt
     * @return	boolean
     */
    public boolean ajoutEvenementSAGT(MyConfiguration myConfig, Evenement evt) {
        return true;
    }

    /**
     * Permet de publier le bulletin d'information générale (insertion ou mise à jour)
     *
     * @param myConfig
     * @param idModel
     * @param titre
     * @param corps
     * @param recommandation
     * @param pieddepage
     */
    public boolean publierBulletin(MyConfiguration myConfig, String idModel, String titre, String corps, String recommandation, String pieddepage) {
        String requeteVerif = "SELECT count(*) as nombre FROM donnees_metier.publi_info_g";
        String requete = null;
        RequeteurSQL req = getRequeteur(myConfig);

        myConfig.getLogs().debug("publier bulletin requete compte: " + requeteVerif);
        try {
            PreparedStatement pstm = req.prepareStatement(requeteVerif);
            java.sql.ResultSet rs = pstm.executeQuery();
            rs.next();

            if (rs.getInt("nombre") == 0) {
                requete = "INSERT INTO donnees_metier.publi_info_g (id_modele, titre,corps,recommandation,pieddepage) VALUES (?,?,?,?,?)";
            } else {
                requete = "UPDATE donnees_metier.publi_info_g SET id_modele =?,titre=?,corps =?,recommandation=?,pieddepage=?";
            }

            myConfig.getLogs().debug("publier bulletin requete: " + requete);
            pstm.close();
            rs.close();
            PreparedStatement pstm1 = req.prepareStatement(requete);
            pstm1.setInt(1, Integer.valueOf(idModel));
            pstm1.setString(2, titre);
            pstm1.setString(3, corps);
            pstm1.setString(4, recommandation);
            pstm1.setString(5, pieddepage);
            pstm1.execute();

        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }
        updatePublicationEvenement(myConfig);
        return true;

    }

    /**
     * Permet d'ajouter un modéle d'information générale
     *
     * @param myConfig
     * @param titre
     * @param corps
     * @param nom
     * @param recommandation
     * @param pieddepage
     */
    public boolean ajouterModeleInfoG(MyConfiguration myConfig, String titre, String corps, String nom, String recommandation, String pieddepage) {
        String requete = "INSERT INTO donnees_metier.modele_info_g "
                + "(nom,titre,corps,recommandation,pieddepage) "
                + "VALUES "
                + "(?,?,?,?,?);";
        myConfig.getLogs().debug("ajouterModeleInfoG requete: " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, nom);
            pstm.setString(2, titre);
            pstm.setString(3, corps);
            pstm.setString(4, recommandation);
            pstm.setString(5, pieddepage);
            pstm.execute();
            pstm.close();

        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }

        return true;
    }

    /**
     * Permet de modifier un modéle d'information générale
     *
     * @param myConfig
     * @param idModele
     * @param nom
     * @param titre
     * @param corps
     * @param recommandation
     * @param pieddepage
     */
    public boolean modifierModeleInfoG(MyConfiguration myConfig, String idModele, String nom, String titre, String corps, String recommandation, String pieddepage) {
        String requete = "UPDATE donnees_metier.modele_info_g "
                + "SET nom=?,titre=?,corps=?,recommandation=?,pieddepage=? "
                + "WHERE id=?";
        myConfig.getLogs().debug("modifierModeleInfoG requete: " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, nom);
            pstm.setString(2, titre);
            pstm.setString(3, corps);
            pstm.setString(4, recommandation);
            pstm.setString(5, pieddepage);
            pstm.setInt(6, Integer.valueOf(idModele));
            pstm.execute();
            pstm.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }
        return true;
    }

    /**
     * Permet de supprimer un modéle d'information générale
     *
     * @param myConfig
     * @param idModele
     */
    public boolean supprimerModeleInfoG(MyConfiguration myConfig, String idModele) {
        String requete = "DELETE FROM donnees_metier.modele_info_g "
                + "WHERE id=CAST(? AS INTEGER)";
        myConfig.getLogs().debug("supprimerModeleInfoG requete: " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, idModele);
            pstm.execute();
            pstm.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
            return false;
        }

        return true;
    }

    /**
     * Permet de connaître la liste des modéles d'information générale
     *
     * @param myConfig
     * @param estCombobox
     */
    public Vector<BulletinInformationG> getModeleInfoG(MyConfiguration myConfig, boolean estCombobox) {
        Vector<BulletinInformationG> liste = new Vector<BulletinInformationG>();
        if (estCombobox) {
            BulletinInformationG bulletinVierge = new BulletinInformationG();
            bulletinVierge.setId(0);
            bulletinVierge.setNom("Créer un nouveau modéle");
            liste.add(bulletinVierge);
        }
        String requete = "SELECT * FROM donnees_metier.modele_info_g ORDER BY nom";
        myConfig.getLogs().debug("getModeleInfoG : " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                BulletinInformationG bulletin = new BulletinInformationG();
                bulletin.setId(rs.getInt("id"));
                bulletin.setNom(rs.getString("nom"));
                bulletin.setTitre(rs.getString("titre"));
                bulletin.setCorps(rs.getString("corps"));
                bulletin.setRecommandation(rs.getString("recommandation"));
                bulletin.setPieddepage(rs.getString("pieddepage"));

                liste.add(bulletin);
            }
            rs.close();
            pstm.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return liste;
    }

    /**
     * Permet de récupérer un modéle d'information générale par son identifiant
     *
     * @param myConfig
     * @param id
     */
    public BulletinInformationG getModeleInfoG(MyConfiguration myConfig, String id) {
        BulletinInformationG modele = null;

        String requete = "SELECT * FROM donnees_metier.modele_info_g mod WHERE mod.id =CAST(? AS INTEGER)";
        myConfig.getLogs().debug("getBulletinPublie : " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, id);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                modele = new BulletinInformationG();
                modele.setId(rs.getInt("id"));
                modele.setNom(rs.getString("nom"));
                modele.setTitre(rs.getString("titre"));
                modele.setCorps(rs.getString("corps"));
                modele.setRecommandation(rs.getString("recommandation"));
                modele.setPieddepage(rs.getString("pieddepage"));
            }
            rs.close();
            pstm.close();
            req.close();
            return modele;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return modele;

    }

    /**
     * Permet de récupérer le bulletin d'information générale publié
     *
     * @param myConfig
     */
    public BulletinInformationG getBulletinPublie(MyConfiguration myConfig) {
        BulletinInformationG bulletin = null;

        String requete = "SELECT id_modele,corps,recommandation,titre,pieddepage FROM donnees_metier.publi_info_g";
        myConfig.getLogs().debug("getBulletinPublie : " + requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                bulletin = new BulletinInformationG();
                bulletin.setId(rs.getInt("id_modele"));
                bulletin.setCorps(rs.getString("corps"));
                bulletin.setTitre(rs.getString("titre"));
                bulletin.setRecommandation(rs.getString("recommandation"));
                bulletin.setPieddepage(rs.getString("pieddepage"));
            }
            rs.close();
            pstm.close();
            if (bulletin == null) {
                requete = "SELECT * FROM donnees_metier.publi_info_g";
                PreparedStatement pstm1 = req.prepareStatement(requete);
                java.sql.ResultSet rs1 = pstm1.executeQuery();
                while (rs1.next()) {
                    bulletin = new BulletinInformationG();
                    bulletin.setCorps("");
                }
                rs1.close();
                pstm1.close();
            }
            req.close();
            return bulletin;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return bulletin;

    }

    /**
     * Permet de connaître la liste des reformulations avec leurs libellés
     * associées
     *
     * @param myConfig
     */
    public Extension getReformulation(MyConfiguration myConfig) {
        Extension ext = new Extension();
        String requete = "SELECT * FROM donnees_metier.reformulation ORDER BY libelle";
        myConfig.getLogs().debug("getReformulation, requete: " + requete);

        RequeteurSQL req = getRequeteur(myConfig);
        try {
            PreparedStatement pstm = req.prepareStatement(requete);
            java.sql.ResultSet rs = pstm.executeQuery();
            while (rs.next()) {
                ext.setValeur(rs.getString("libelle"), rs.getString("reformulation"));
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }
        return ext;
    }

    public void updatePublicationEvenement(MyConfiguration myConfig) {
        try {
            ServiceBDPrism.miseAJourDerniereDatePublication();
        } catch (Exception ex) {
        }
    }

    public void supprimerPublication(MyConfiguration myConfig, Evenement evenement) throws Exception {
        String requete = "delete from publication_evt where snm = " + formatStringBase(evenement.getSnm()) + " and erf = " + formatStringBase(evenement.getErf());

        myConfig.getLogs().debug(requete);
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            req.executeUpdate(requete);
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème");
        }
    }

    public void ajoutPublication(MyConfiguration myConfig, Evenement evenement) throws Exception {
        String informationComplementaire = getInformationComplementaire(evenement);
        String statut = getEtatPublication(evenement.getForEvent());
        String nature = getNaturePublication(evenement);
        String niveau = MetiersCommun.getValeurExtension(evenement, "niveauExploitation");
        if (GLS.estVide(niveau)) {
            niveau = "B";
        }
        String requete = "insert into publication_evt (snm,erf,champ_un,champ_deux,champ_trois,champ_quatre,champ_cinq,nature,niveau,coordonnees,statut, longueur, informationcomplementaire) "
                + "values ("
                + formatStringBase(evenement.getSnm()) + "," + formatStringBase(evenement.getErf()) + ","
                + formatStringBase(evenement.getString("reformulationChamp1"), 35) + ","
                + formatStringBase(evenement.getString("reformulationChamp2"), 35) + ","
                + formatStringBase(evenement.getString("reformulationChamp3"), 35) + ","
                + formatStringBase(evenement.getString("reformulationChamp4"), 35) + ","
                + formatStringBase(evenement.getString("reformulationChamp5"), 35) + ","
                + formatStringBase(nature) + ","
                + formatStringBase(niveau) + ","
                + getChampGeometryPoint(evenement.getX(), evenement.getY(), DonneesPrism.instanceOf().getEpsg()) + ","
                + formatStringBase(statut) + ',' + SQL.getIntSQL(evenement.getString("longueurPublication")) + ","
                + formatStringBase(informationComplementaire) + ")";
        myConfig.getLogs().debug(requete);
        myConfig.getLogs().debug("LONGUEUR PUBLICATION " + evenement.getString("longueurPublication"));
        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : " + rc + " -- " + requete, "Problème en base de donnée");
            }
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème en base de donnée");
        } catch (Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(requete, "Problème");
        }
    }



	
	/**
	 * @param evenement
	 * @return booleen: l'évenement est-il publié ?
	 */
	public boolean EstEvenementPublie(MyConfiguration myConfig,Evenement evenement){
		boolean existe = false;
		
		StringBuilder requete = new StringBuilder("select snm from publication_evt where snm = ");
		requete.append(formatStringBase(evenement.getSnm()));
		requete.append(" and erf = ");
		requete.append(formatStringBase(evenement.getErf()));
		myConfig.getLogs().debug(requete.toString());
		RequeteurSQL req = getRequeteur(myConfig);
		PreparedStatement pstm;
		ResultSet rs;
		try {
			pstm = req.prepareStatement(requete.toString());
			rs = pstm.executeQuery();
			if (rs.next()){
				existe = true;
			}
			rs.close();
			pstm.close();
		} catch (SQLException e) {
			myConfig.getLogs().error(e);
		}
		finally{
			req.close();
		}
		return existe;
		
	}
	
	public void updateDateConfig(MyConfiguration myConfig){
		try {
			
			 
			File xml = new File(myConfig.getStringParameter("/prism/carto/webCartoConfig" ), "configCarto.xml");
		   FileReader fr = new FileReader(xml);
		   BufferedReader br = new BufferedReader(fr);
		   String ligne;
		  StringBuffer sb=new StringBuffer();
		 while((ligne=br.readLine())!=null)
		 {
			 if(ligne.contains("<maj>")){
			String dateMaj = new SimpleDateFormat("dd.MM.yyyy 'à' HH:mm:ss",Locale.FRENCH).format(new Date());
			
			int debut=ligne.indexOf("<maj>")+5;
			int fin= ligne.indexOf("</maj>");
			myConfig.getLogs().debug("----ligne en question--->"+ ligne.substring(debut,fin));
			ligne=ligne.substring(0,debut)+dateMaj+ligne.substring(fin);
			 }
			 if(!ligne.contains("</config>")){
			 sb.append(ligne+"\r\n");}
			 else{sb.append(ligne);}
			
		 }
		 br.close();
		 
		 FileWriter fw=new FileWriter(xml);
		 fw.write(sb.toString());
		 fw.close();
		 
		} 
		catch(IOException ioe) {
			myConfig.getLogs().debug("Erreur d'entrée/sortie : "+ioe);
			myConfig.getLogs().debug("lors de l'appel à construteur.parse(xml)"); 
		}
	}
	
	public Vector<AttributsEvenement> getLesAttributsEvenements(MyConfiguration myConfig,EvenementAdmin evt){
		Vector<AttributsEvenement> liste = new Vector<AttributsEvenement>();
		myConfig.getLogs().debug("getLesAttributsEvenementsCommun");
		if (evt != null) {
			HashMap<String, AttributsEvenement> definitions = getDefinitionAttributsEvt(myConfig,evt);
			
			
			Extension ext = (Extension)evt.getValeur("extension");
			Vector<AttributsEvenement> dispatchAtts = new Vector<AttributsEvenement>();
			
			
			for (Object champ : ext.getChamps()) {
				String leChamp = String.valueOf(champ);
				
				myConfig.getLogs().debug("nom de l'attribut ->"+leChamp);
				String valeur = String.valueOf(ext.getValeur(leChamp));
				myConfig.getLogs().debug("nom de valuet ->"+valeur);
				 
				if (!GLS.estVide(valeur) && !valeur.equals("0")) {
					try {
						
							AttributsEvenement att = new AttributsEvenement();
							att.setLibelleComposant(definitions.get(leChamp.toLowerCase()).getLibelleComposant());
							att.setLibelleComposantPere(definitions.get(leChamp.toLowerCase()).getLibelleComposantPere());
							att.setValeur(valeur);
							dispatchAtts.add(att);
							myConfig.getLogs().debug("Pere : "+att.getLibelleComposantPere()+" - enfant : "+ att.getLibelleComposant()+" - valeur :"+att.getValeur());
					} catch (Exception e) {
						myConfig.getLogs().debug("Une des valeurs est sans doute null (en particulier le sens)");
						myConfig.getLogs().error(e);
					}


				}

			}
			for (AttributsEvenement att : dispatchAtts) {
				if (liste.size()==0){
					AttributsEvenement a = new AttributsEvenement();
					Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
					vec.add(att);
					a.setLibelleComposant(att.getLibelleComposantPere());
					a.setLesAtts(vec);
					liste.add(a);	
				}
				else{
					boolean estDedans=false;

					for (AttributsEvenement x : liste) {
						if (x.getLibelleComposant().equals(att.getLibelleComposantPere())){
							x.getLesAtts().add(att);
							estDedans=true;
						}
					}
					if (!estDedans){
						AttributsEvenement a = new AttributsEvenement();
						Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
						vec.add(att);
						a.setLibelleComposant(att.getLibelleComposantPere());
						a.setLesAtts(vec);
						liste.add(a);
					}
				}

			}
			
			Collections.reverse(liste);
			myConfig.getLogs().debug("taille liste= "+ liste.size());
			return liste;
		} 
		return liste;
	}
	
	public Vector<AttributsEvenement> getLesAttributsEvenementsPrism(MyConfiguration myConfig,EvenementAdmin evt){
		Vector<AttributsEvenement> liste = new Vector<AttributsEvenement>();
		myConfig.getLogs().debug("getLesAttributsEvenements");
		if (evt != null) {
			HashMap<String, AttributsEvenement> definitions = getDefinitionAttributsEvtPrism(myConfig,evt);
			Extension ext = (Extension)evt.getValeur("extension");
			Vector<AttributsEvenement> dispatchAtts = new Vector<AttributsEvenement>();
			if(ext!=null){
			for (Object champ : ext.getChamps()) {
				String leChamp = String.valueOf(champ);
				
				myConfig.getLogs().debug("nom de l'attribut ->"+leChamp);
				String valeur =String.valueOf(ext.getValeur(leChamp)); 

				myConfig.getLogs().debug("nom de valeur ->"+valeur); 
					try {
						
							AttributsEvenement att = new AttributsEvenement();
							AttributsEvenement tmp = definitions.get(leChamp.toLowerCase().replaceAll("-", "_"));
				
						
							if(tmp!=null){
								if(tmp.getTypeComposant().equals("ComposantVehiculesEnCause")){
									
									String [] typeComposant ={"VL","PL","VTC","2R","TMD","AUTRES"};
										String [] vehiculesValeurs = valeur.split(",");
										for(int i=0;i<typeComposant.length;i++){
											AttributsEvenement att1= new AttributsEvenement();
											att1.setLibelleComposant(typeComposant[i]);
											
											att1.setLibelleComposantPere(tmp.getLibelleComposant());
											att1.setNomComposant(typeComposant[i]);
									
					
											att1.setNomComposantPere(tmp.getNomComposant());
						
											att1.setTypeComposant("ComposantVehiculesEnCause_GLSTextBox");
											att1.setValeur(vehiculesValeurs[i].replaceAll("VL|PL|VTC|2R|TMD|AUTRES", "")); 
											att1.setValeurs("");
											dispatchAtts.add(att1);
										}
										valeur="";
								}
								att.setNomComposant(tmp.getNomComposant());
								att.setLibelleComposant(tmp.getLibelleComposant());
								att.setLibelleComposantPere(tmp.getLibelleComposantPere());
								
								if(tmp.getTypeComposant().equals("GLSCheckBox")){
									valeur = valeur.equals("0")?"":"X";
								}
								att.setTypeComposant(tmp.getTypeComposant());
								att.setValeur(valeur);
								att.setValeurs(tmp.getValeurs());
								att.setValeurTexteLibre(tmp.getValeurTexteLibre());
								if(!tmp.getTypeComposant().equals("ComposantVehiculesEnCause")){
									dispatchAtts.add(att);
								}
								myConfig.getLogs().debug("Pere : "+att.getLibelleComposantPere()+" - enfant : "+ att.getLibelleComposant()+" - valeur :"+att.getValeur());
							}
					} catch (Exception e) {
						myConfig.getLogs().debug("Une des valeurs est sans doute null (en particulier le sens)");
						myConfig.getLogs().error("->",e);
					}
				 
				}
				myConfig.getLogs().debug("dispatchAtts: "+dispatchAtts.size());
			for (AttributsEvenement att : dispatchAtts) {
				if (liste.size()==0){
					AttributsEvenement a = new AttributsEvenement();
				
					Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
					vec.add(att);
					a.setLibelleComposant(att.getLibelleComposantPere());
					a.setLesAtts(vec);
					liste.add(a);	
				}
				else{
					boolean estDedans=false;

					for (AttributsEvenement x : liste) {
						if (x.getLibelleComposant().equals(att.getLibelleComposantPere())){
							x.getLesAtts().add(att);
							estDedans=true;
						}
					}
					if (!estDedans){
						AttributsEvenement a = new AttributsEvenement();
						
						Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
						vec.add(att);
						a.setLibelleComposant(att.getLibelleComposantPere());
						a.setLesAtts(vec);
						liste.add(a);
					}
				}

			}
			
			Collections.reverse(liste);
			myConfig.getLogs().debug("taille liste= "+ liste.size());
			return liste;
		} 
		}
		return liste;
	}
	
	public Vector<AttributsEvenement> getLesAttributsEvenementsCommunPrism(MyConfiguration myConfig,EvenementAdmin evt){
		Vector<AttributsEvenement> liste = new Vector<AttributsEvenement>();
		myConfig.getLogs().debug("getLesAttributsEvenements");
		if (evt != null) {
			HashMap<String, AttributsEvenement> definitions = getDefinitionAttributsEvtCommunPrism(myConfig,evt);
			Extension ext = (Extension)evt.getValeur("extension");
			Vector<AttributsEvenement> dispatchAtts = new Vector<AttributsEvenement>();
			//parcours des champs de l'évenement dont on souhaite récupérer les attributs
			for (Object champ : ext.getChamps()) {
				String leChamp = String.valueOf(champ);
				
				myConfig.getLogs().debug("nom de l'attribut ->"+leChamp);
				    	
				
				String valeur =String.valueOf(ext.getValeur(leChamp)); 

				myConfig.getLogs().debug("nom de valuer ->"+valeur); 
					try {
							
	
							AttributsEvenement att = new AttributsEvenement();
							AttributsEvenement  nomComposant = definitions.get(leChamp.toLowerCase().replaceAll("-", "_"));
						
							myConfig.getLogs().debug("Traitement du composant: "+leChamp.toLowerCase() +" -> "+((nomComposant!=null)?"present":"non present"));
							if(nomComposant!=null){
								att.setLibelleComposant(nomComposant.getLibelleComposant());
								att.setLibelleComposantPere(nomComposant.getLibelleComposantPere());
								att.setNomComposant(nomComposant.getNomComposant());
								
								att.setTypeComposant(nomComposant.getTypeComposant());
								att.setValeur(valeur);
								att.setValeurs(nomComposant.getValeurs());
								att.setValeurTexteLibre(nomComposant.getValeurTexteLibre());
								
								
								dispatchAtts.add(att);
								myConfig.getLogs().debug("Pere : "+att.getLibelleComposantPere()+" - enfant : "+ att.getLibelleComposant()+" - valeur :"+att.getValeur());
							}
					} catch (Exception e) {
						myConfig.getLogs().debug("Une des valeurs est sans doute null (en particulier le sens)");
						myConfig.getLogs().error("->",e);
					}
				 
				
			}
			myConfig.getLogs().debug("dispatchAtts: "+dispatchAtts.size());
			for (AttributsEvenement att : dispatchAtts) {
				if (liste.size()==0){
					AttributsEvenement a = new AttributsEvenement();
				
					Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
					vec.add(att);
					a.setLibelleComposant(att.getLibelleComposantPere());
					a.setLesAtts(vec);
					liste.add(a);	
				}
				else{
					boolean estDedans=false;

					for (AttributsEvenement x : liste) {
						if (x.getLibelleComposant().equals(att.getLibelleComposantPere())){
							x.getLesAtts().add(att);
							estDedans=true;
						}
					}
					if (!estDedans){
						AttributsEvenement a = new AttributsEvenement();
						
						Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
						vec.add(att);
						a.setLibelleComposant(att.getLibelleComposantPere());
						a.setNomComposant(att.getNomComposant());
						a.setValeurs(att.getValeurs());
						a.setLesAtts(vec);
						liste.add(a);
					}
				}

			}
			
			Collections.reverse(liste);
			myConfig.getLogs().debug("taille liste= "+ liste.size());
			return liste;
		} 
		return liste;
	}
	
	public Vector<ModuleMetier> rechercheModulesMetiers(MyConfiguration myConfig, Utilisateur utilisateur,boolean pourComboBox) throws MyException {
		Vector<ModuleMetier> modulesMetiers = new Vector<ModuleMetier>();
		StringBuilder requete = null;
		requete = new StringBuilder("SELECT module_metier.code,module_metier.creation_evenement_patrouille,module_metier.nom,module_metier_perso.libelle,module_metier.activite_suivi "); 
		requete.append("FROM module_metier inner join module_metier_perso on module_metier.code = module_metier_perso.code ");
		requete.append("WHERE ZONE_ROUTIERE=?");
		myConfig.getLogs().debug(requete.toString());
		if (pourComboBox) {
			modulesMetiers.add(new ModuleMetier());
		}
		RequeteurSQL req = getRequeteur(myConfig);
		try {
			PreparedStatement pstm = req.prepareStatement(requete.toString());
			pstm.setString(1, String.valueOf(utilisateur.getMse()));
			ResultSet data = pstm.executeQuery();
			if (data.next()) {
				do {
					ModuleMetier moduleMetier = new ModuleMetier();
					moduleMetier.setCode(data.getInt("code"));
					moduleMetier.setNom(data.getString("nom"));
					moduleMetier.setLibelle(data.getString("libelle"));
					moduleMetier.setActiviteSuivi(data.getString("activite_suivi"));
					moduleMetier.setCreationEvenementPatrouille(GLS.getBoolean(data.getInt("creation_evenement_patrouille"), false));
					modulesMetiers.add(moduleMetier);
				} while (data.next());
			}
			data.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return modulesMetiers;
	}
	
	public Vector<Onglet> getOnglets(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
		Vector<Onglet> onglets = new Vector<Onglet>();
		StringBuilder requete = null;
		requete = new StringBuilder("SELECT * ");
		requete.append("FROM onglets ");
		requete.append("WHERE ZONE_ROUTIERE=?");
		requete.append(" order by indice");
		myConfig.getLogs().debug(requete.toString());
		RequeteurSQL req = getRequeteur(myConfig);
		try {
			PreparedStatement pstm = req.prepareStatement(requete.toString());
			pstm.setString(1, String.valueOf(utilisateur.getMse()));
			ResultSet data = pstm.executeQuery();
			if (data.next()) {
				do {
					Onglet onglet = new Onglet();
					onglet.setNom(data.getString("nom"));
					onglet.setLibelle(data.getString("libelle"));
					onglets.add(onglet);
				} while (data.next());
			}
			data.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return onglets;
	}
	
	public Vector<DescriptionNature> rechercheRaccourciNature(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
		Vector<DescriptionNature> naturesRaccourcies = new Vector<DescriptionNature>();
		StringBuilder requete = null;
		requete = new StringBuilder("SELECT * ");
		requete.append("FROM nature_raccourci ");
		requete.append("WHERE ZONE_ROUTIERE=?");
		requete.append(" ORDER BY indice");
		myConfig.getLogs().debug(requete.toString());
		RequeteurSQL req = getRequeteur(myConfig);
		try {
			PreparedStatement pstm = req.prepareStatement(requete.toString());
			pstm.setString(1, String.valueOf(utilisateur.getMse()));
			ResultSet data = pstm.executeQuery();
			if (data.next()) {
				do {
					DescriptionNature natureRaccourcie = new DescriptionNature();
					natureRaccourcie.setNature(data.getString("nature"));
					natureRaccourcie.setCode(data.getString("code"));
					natureRaccourcie.setLibelle(data.getString("libelle"));
					natureRaccourcie.setActive(data.getInt("indice"));
					natureRaccourcie.setCodeUnique(data.getString("icone"));
					naturesRaccourcies.add(natureRaccourcie);
				} while (data.next());
			}
			data.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return naturesRaccourcies;
	}
	
	public Vector<Nature> rechercheNatureActive(MyConfiguration myConfig, Utilisateur utilisateur, boolean pourComboBox, boolean ajouterDescription) throws MyException {
		Vector<Nature> natures = new Vector<Nature>();
		StringBuilder requete = null;
		requete = new StringBuilder("SELECT * ");
		requete.append("FROM nature_perso ");
		requete.append("WHERE active='1'");
		requete.append(" AND ZONE_ROUTIERE=?");
		requete.append(" ORDER BY indice");
		myConfig.getLogs().debug(requete.toString());
		if (pourComboBox) {
			natures.add(new Nature());
		}
		RequeteurSQL req = getRequeteur(myConfig);
		try {
			PreparedStatement pstm = req.prepareStatement(requete.toString());
			pstm.setString(1, String.valueOf(utilisateur.getMse()));
			ResultSet data = pstm.executeQuery();
			if (data.next()) {
				do {
					Nature nature = new Nature();
					nature.setCode(data.getString("code"));
					nature.setLibelle(data.getString("libelle"));
					nature.setActive(GLS.getInt(data.getString("active")));
					nature.setCategorieNature(data.getString("code_categorie"));
					nature.setNombre(GLS.getString(data.getInt("code_module_metier")));
					natures.add(nature);
				} while (data.next());
				if (ajouterDescription) {
					for (Nature nature : natures) {
						nature.setDescriptions(rechercheDescriptionNatureDefaut(nature, utilisateur, pourComboBox));
					}
				}
				for (Nature nature : natures) {
					nature.setComposants(getComposantsNature(nature, utilisateur));
				}
			}
			data.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return natures;
	}

	
	
	


	/*
	 * Loads screen-layout components, event-attribute definitions, profiles and actions from the
	 * database, and exports events to a shapefile through an external tool. The component methods
	 * build SQL text by concatenation, run it through a RequeteurSQL obtained for that call, and map
	 * each row into a Composant. getComposantsNature calls getSousComposantsNature for each top-level
	 * row, so every component it returns carries its children. The attribute and profile methods use
	 * PreparedStatement and return maps or vectors for the synchro client. exportShape gets its SQL
	 * from getRequeteExportShape, runs pgsql2shp synchronously through launch, then optionally copies
	 * the three output files.
	 */
	/**
	 * Each query method obtains its own RequeteurSQL from getRequeteur and closes it on the normal
	 * path. Errors are logged and then either rethrown as MyException or absorbed, depending on the
	 * method.
	 */
	/**
	 * Le service renvoie la liste des composants communs triés par indice
	 * Ils seront affichés selon cet indice, soit au dessus, entre ou en dessous des composants d'une nature
	 * 
	 * Les natures commune ne sont pas proposées à la navigation
	 * 
	 * @param utilisateur
	 * @return
	 * @throws MyException
	 */
	public Vector<Composant> getComposantsCommuns(Utilisateur utilisateur) throws MyException
	{
		Vector<Composant> composants = new Vector<Composant>();
		// The join matches on both nom and zone_routiere, so a component only pairs with the
		// common entry of the same MSE. "parent is null" keeps top-level components only, and
		// ordering by indice gives the display order.
		String requete = "SELECT composant.nom,";
		requete += "composant.defaut,";
		requete += "composant.restrictions,";
		requete += "composant.libelle,";
		requete += "composant.parent,";
		requete += "composant.type,";
		requete += "composant.definition,";
		requete += "composant.style,";
		requete += "composant.zone_routiere,";
		requete += "composants_commun.indice,";
		requete += "composants_commun.nom_onglet,";
		requete += "composants_commun.largeur,";
		requete += "composant.hauteur,";
		requete += "composants_commun.redefinition ";
		requete += "FROM composant inner join composants_commun on ";
		requete += "composant.nom = composants_commun.nom_composant and ";
		requete += "composant.zone_routiere = composants_commun.zone_routiere ";
		// The user's MSE is the only filter; its value goes through SQL.getStringSQL before being
		// appended to the statement text.
		requete += "where composant.parent is null and composants_commun.zone_routiere = "+SQL.getStringSQL(utilisateur.getMse());
		requete += " order by composants_commun.indice";
		
		MyConfiguration myConfig = getMyConfig();
		
		myConfig.getLogs().debug(requete);
		
		try 
		{
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
		
	
			// first() is false on an empty result, so the loop is skipped and an empty vector is
			// returned. A do/while is used because first() already sits on row one, and calling
			// next() first would skip it.
			if  (data.first())
			{
				do
				{
					Composant composant = new Composant();
					composant.setNom(data.getString("nom"));
					composant.setLibelle(data.getString("libelle"));
					composant.setParent(data.getString("parent"));
					composant.setType(data.getString("type"));
					composant.setStyle(SQL.getInt(data,"style"));
					composant.setNomOnglet(data.getString("nom_onglet"));
					// Common components belong to no nature, so "*" is stored instead of a nature
					// code.
					composant.setNature("*");
					composant.setHauteur(data.getInt("hauteur"));
					composant.setIndice(data.getInt("indice"));
					composant.setLargeur(data.getInt("largeur"));
					composant.setDefaut(data.getString("defaut"));
					composant.setRestrictions(data.getString("restrictions"));
					
					// A non-null redefinition in composants_commun overrides the base definition.
					// When redefinition is NULL, composant.definition is used unchanged.
					if (!data.isNull("redefinition"))
						composant.setDefinition(data.getString("redefinition"));
					else
						composant.setDefinition(data.getString("definition"));
											
					composants.add(composant);
				}
				while (data.next());
			}
			
			req.close();
			return composants;		
		} 
		catch (RequeteurSQLException e) 
		{
			// Each failure inside the try is logged with its stack, then rethrown as MyException.
			// The exception carries the technical message plus the fixed user-facing label; the
			// last branch catches runtime errors from the mapping loop too.
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		} 
		catch (DataSetException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		}
	}

	
	
	/**
	 * Récupère la liste des composants d'une nature
	 * La liste est constituée à partir 
	 * de la table composants_nature
	 * table qui liste les composants d'une nature pour une MSE
	 * Les champs indice et nom_onglet de cette table donnent l'emplacement du composant
	 * 
	 * on récupère ensuite les attributs complémentaires dans la table composant
	 * via la clé étrangère constituée par le nom_composant de composant_nature
	 * 
	 * L'option parent is null permet d'exclure les sous composants, qui sont ajoutés ensuite
	 * via getSousComposantsNature
	 * 
	 * Chaque composant obtenu comportera alors un vecteur "composants"
	 * 
	 * @param nature
	 * @param utilisateur
	 * @return
	 * @throws MyException
	 */
	public Vector<Composant> getComposantsNature(Nature nature, Utilisateur utilisateur) throws MyException
	{
		Vector<Composant> composants = new Vector<Composant>();
		
		// This has the same shape as the common query, but it joins composants_nature and also
		// filters on code_nature. code_nature is selected so each component records the nature it
		// came from.
		String requete = "SELECT composant.nom,";
		requete += "composant.defaut,";
		requete += "composant.libelle,";
		requete += "composant.parent,";
		requete += "composant.type,";
		requete += "composant.definition,";
		requete += "composant.style,";
		requete += "composant.zone_routiere,";
		requete += "composants_nature.indice,";
		requete += "composants_nature.nom_onglet,";
		requete += "composant.hauteur,";
		requete += "composant.restrictions,";
		requete += "composants_nature.code_nature,";
		requete += "composants_nature.largeur,";
		requete += "composants_nature.redefinition ";
		requete += "FROM composant inner join composants_nature on ";
		requete += "composant.nom = composants_nature.nom_composant and ";
		requete += "composant.zone_routiere = composants_nature.zone_routiere ";
		requete += "where composant.parent is null ";
		requete += "and composants_nature.code_nature = "+SQL.getStringSQL(nature.getCode());
		requete += " and composants_nature.zone_routiere = "+SQL.getStringSQL(utilisateur.getMse());
		requete += " order by composants_nature.indice";
		
		MyConfiguration myConfig = getMyConfig();
		
		myConfig.getLogs().debug(requete);
		
		try 
		{
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
		
	
			if  (data.first())
			{
				do
				{
					Composant composant = new Composant();
					composant.setNom(data.getString("nom"));
					composant.setLibelle(data.getString("libelle"));
					composant.setParent(data.getString("parent"));
					composant.setType(data.getString("type"));
					composant.setStyle(SQL.getInt(data, "style"));
					composant.setNomOnglet(data.getString("nom_onglet"));
					composant.setNature(data.getString("code_nature"));
					composant.setHauteur(data.getInt("hauteur"));
					composant.setIndice(data.getInt("indice"));
					composant.setLargeur(data.getInt("largeur"));
					composant.setDefaut(data.getString("defaut"));
					composant.setRestrictions(data.getString("restrictions"));
					
					if (!data.isNull("redefinition"))
						composant.setDefinition(data.getString("redefinition"));
					else
						composant.setDefinition(data.getString("definition"));
										
					// A failing sub-component lookup is logged and absorbed, so one bad child list
					// does not abort the whole nature. The component is still added, just without
					// its sub-components set.
					try
					{
						// This runs one extra query per top-level row, so a nature with N
						// components costs N+1 queries.
						composant.setComposants(this.getSousComposantsNature(composant, nature, utilisateur));
					}
					catch (Exception e)
					{
						myConfig.getLogs().error("ERREUR RECUPERATION SOUS COMPOSANT "+composant.getNom(), e);
					}
					
					composants.add(composant);
				}
				while (data.next());
			}
			
			req.close();
			return composants;		
		} 
		catch (RequeteurSQLException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		} 
		catch (DataSetException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		}
	}
	
	
	
	/**
	 * Parcours les composants et récupère les sous-composants qu'il contient
	 * 
	 * SELECT composant.nom,composant.libelle,composant.parent,composant.type,composant.definition,composant.style,composant.zone_routiere,composant.hauteur FROM composant where composant.zone_routiere = 'cl01' AND composant.parent = 'traitement pourcentage adherence'
	 * 
	 * 
	 * @return
	 * @throws MyException 
	 */
	public Vector<Composant> getSousComposantsNature(Composant parent, Nature nature, Utilisateur utilisateur) throws MyException
	{
		Vector<Composant> composants = new Vector<Composant>();
		
		// Children are found by parent name within the same zone_routiere, with no join. Because
		// of that they get no tab, width or redefinition from a composants_* table; the tab is
		// taken from the parent below.
		String requete = "SELECT composant.nom,";
		requete += "composant.libelle,";
		requete += "composant.parent,";
		requete += "composant.type,";
		requete += "composant.definition,";
		requete += "composant.style,";
		requete += "composant.zone_routiere,";
		requete += "composant.hauteur ";
		requete += "FROM composant where composant.zone_routiere = "+SQL.getStringSQL(utilisateur.getMse());
		requete += " AND composant.parent = "+SQL.getStringSQL(parent.getNom());
		requete += " order by composant.indice";
		
		MyConfiguration myConfig = getMyConfig();
		
		myConfig.getLogs().debug(requete);
		
		try 
		{
			myConfig.getLogs().debug(requete);
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
		
	
			if  (data.first())
			{
				do
				{
					Composant composant = new Composant();
					composant.setNom(data.getString("nom"));
					composant.setLibelle(data.getString("libelle"));
					composant.setParent(data.getString("parent"));
					composant.setType(data.getString("type"));
					composant.setDefinition(data.getString("definition"));
					composant.setStyle(SQL.getInt(data, "style"));
					// onglet et nature hérités du composant parent
					composant.setNomOnglet(parent.getNomOnglet());
					// nature may be null here; the child's nature is then the empty string rather
					// than a code.
					if (nature != null)
						composant.setNature(nature.getCode());
					else
						composant.setNature("");
					composant.setHauteur(data.getInt("hauteur"));
					
					// l'indice est le 4e élément du nom découpé sur "-", 1 par défaut
					int indice = GLS.getInt(GLS.getStringAtIndice(GLS.getTableauString(composant.getNom(),"-"), 3,"1"));
					// For example, the name "a-b-c-7" splits into four pieces, and index 3 is "7",
					// so indice is 7. A name like "a-b" has no fourth piece, so the default "1"
					// gives indice 1. This indice can differ from the SQL ordering on
					// composant.indice.
					composant.setIndice(indice);
					
					composants.add(composant);
				}
				while (data.next());
			}
			
			req.close();
			return composants;		
		} 
		catch (RequeteurSQLException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		} 
		catch (DataSetException e) 
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");	
		}
		
	}
	
	
	
	
	
	/**
	 * Recherche les natures actives pour la synchro, avec leur description
	 * @param myConfig
	 * @param utilisateur
	 * @return
	 * @throws MyException
	 */
	public Vector<Nature> rechercheNaturePourSynchro(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException
	{
		// Delegates with the two flags fixed to false and true, and keeps the same MyConfiguration
		// and user.
		return this.rechercheNatureActive(myConfig, utilisateur, false, true);
	}
	
	
	/**
	 * Requete d'extraction de l'export
	 * @param myConfig
	 * @param user
	 * @return
	 */
	public String getRequeteExportShape(MyConfiguration myConfig,Utilisateur user)
	{
		String clauseTypeEvenement="";
		// The three clauses are appended verbatim between the fixed join conditions and " and
		// a.etat = 1". Each must therefore be empty or begin with " and " for the WHERE clause to
		// stay valid.
		String clauseSynchroMse = getClauseSynchroMse(myConfig, user);
		String clauseSynchroDob = getClauseSynchroDob();
		String clauseSynchroAnomalieDelegation = getClauseSynchroAnomalieDelegation(user);
		
		// url_fiche is the prefix of each event's link. The SQL || operator appends k_eventid, and
		// doubled quotes are SQL escapes for literal quotes. With url "U" and id 42, the url
		// column holds <a href='U42' target='_blank'>Evenement</a>.
		String url = myConfig.getStringParameter("/prism/export/url_fiche");
		
		String requete = "select a.k_eventid as Identifiant,a.nature, a.route, a.prDeb, a.distancePrDeb, ";
		requete += "a.prFin, a.distancePrFin,";
		requete += "a.commune, att_gravite.valeur as Gravite,att_traite.valeur as Traite,att_responsabilite.valeur as Responsabilite, ";
		requete += " a.sta as date_debut,a.sto as date_fin,";		
		requete += " '<a href=''" + url + "' || a.k_eventid || ''' target=''_blank''>Evenement</a>' as url,";
		// Three aliases of attribut_evenement, one per champ (gravite, traite, responsabilite),
		// turn key/value rows into columns. Because these are inner joins, an event missing any of
		// the three attributes is left out of the export.
		requete += "a.coordonnees from evenement a, situation b, utilisateur c, attribut_evenement att_gravite,attribut_evenement att_traite,attribut_evenement att_responsabilite ";
		requete += " where a.snm = b.snm and b.id_utilisateur = c.id_utilisateur ";
		requete += " and a.k_eventid = att_gravite.k_eventid and att_gravite.champ = 'gravite' ";
		requete += " and a.k_eventid = att_traite.k_eventid and att_traite.champ = 'traite' ";
		requete += " and a.k_eventid = att_responsabilite.k_eventid and att_responsabilite.champ = 'responsabilite' ";
		requete += clauseSynchroMse;
		requete += clauseTypeEvenement;
		requete += clauseSynchroDob;
		requete += clauseSynchroAnomalieDelegation;
		// Only events whose etat is 1 are exported.
		requete += " and a.etat = "+1;
		
		
		//Changement de projection
		String proj = myConfig.getStringParameter("/prism/export/projection","27572");
		// Every match of the pattern in the whole query is rewritten, including any inside the
		// appended clauses. The select column becomes transform(...) as coordonnees, keeping the
		// column name that -g expects.
		requete = requete.replaceAll("a.coordonnees", "transform(a.coordonnees,"+proj+") as coordonnees");
		return requete;
		
	}
	
	
	/**
	 * Lance l'export de shape
	 * @param myConfig
	 * @param user
	 */
	public void exportShape(MyConfiguration myConfig,Utilisateur user)
	{
		
		String requeteExportShp = getRequeteExportShape(myConfig, user);
		
		// nomFichier has no extension. The copy block below appends .dbf, .shp and .shx to it,
		// matching the files pgsql2shp writes for this base name.
		String nomFichier = myConfig.getStringParameter("/prism/export/chemin")+"/exportShape";
		
		StringBuffer commande = new StringBuffer();
		
		// The options are: -f for the output base name, -h and -p for host and port, -u and -P for
		// credentials, and -g for the geometry column. That column must stay the "coordonnees"
		// alias produced by the rewrite above. The database name and the double-quoted query come
		// last.
		commande.append(myConfig.getStringParameter("/prism/export/pgshape")+"/pgsql2shp.exe");
		commande.append(" -f "+nomFichier);
		commande.append(" -h "+myConfig.getStringParameter("/prism/base/hote"));
		commande.append(" -p "+myConfig.getStringParameter("/prism/base/port"));
		commande.append(" -u "+myConfig.getStringParameter("/prism/base/utilisateur"));
		commande.append(" -P "+myConfig.getStringParameter("/prism/base/mot_de_passe"));
		commande.append(" -g coordonnees");
		commande.append(" " + myConfig.getStringParameter("/prism/base/base") + " " + "\"" + requeteExportShp + "\"");
		
		myConfig.getLogs().debug("requeteExportShp :"+requeteExportShp);
		// le mot de passe est masqué dans la trace
		myConfig.getLogs().debug("Commande : "+commande.toString().replace(" -P "+myConfig.getStringParameter("/prism/base/mot_de_passe"), " -P ****"));
		
		// launch waits for the process to end, so the copies below only start after pgsql2shp has
		// finished.
		this.launch(commande.toString());
		
		//Copie des fichiers dans le répertoire de copie
		myConfig.getLogs().debug("COPIE ? " + myConfig.getIntParameter("/prism/export/copie",1));
		// copie defaults to 1, so files are copied unless the parameter is set to another value.
		if(myConfig.getIntParameter("/prism/export/copie",1)==1)
		{
			String cheminFichierSource = nomFichier;
			String cheminFichierDestination = myConfig.getStringParameter("/prism/export/chemin_copie")+"/exportShape";
			
			myConfig.getLogs().debug("COPIE DE "+cheminFichierSource+" vers "+cheminFichierDestination);		
			
			// Each extension is copied in its own try. A missing or failing file is logged without
			// stopping the other copies.
			try 
			{
				Fichier.copier(cheminFichierSource+".dbf", cheminFichierDestination+".dbf");
			} 
			catch (Exception e) {
				myConfig.getLogs().error("",e);
			}
			
			try 
			{
				Fichier.copier(cheminFichierSource+".shp", cheminFichierDestination+".shp");
			} 
			catch (Exception e) {
				myConfig.getLogs().error("",e);
			}
			
			try 
			{
				Fichier.copier(cheminFichierSource+".shx", cheminFichierDestination+".shx");
			} 
			catch (Exception e) {
				myConfig.getLogs().error("",e);
			}
			
			
		}
	}
	
	/**
	 * Permet de lancer des commandes système
	 * @param command
	 */
	private void launch(String command)
	{
		Process proc;
		try
		{
			Runtime run = Runtime.getRuntime();
			// waitFor blocks the calling thread until the tool exits. Any exception is only
			// printed to stderr, so exportShape cannot tell whether the export succeeded.
			proc = run.exec(command);
			proc.waitFor();
			proc.destroy();	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	
	
	/**
	 * Fonction servant à récupérer les attributs pour les événements
	 * @param myConfig
	 * @param e
	 * @return un HashMap avec pour clé les noms de composant en lowercase et en valeur ses attributs
	 * de sorte à traiter les évenements dans le client synchro
	 */
	public HashMap<String,AttributsEvenement> getDefinitionAttributsEvt(MyConfiguration myConfig,EvenementAdmin e)
	{
		// Keys are lowercase nom_composant values. A duplicate name overwrites the earlier entry,
		// so the last row read wins.
		HashMap<String,AttributsEvenement> liste = new HashMap<String,AttributsEvenement>();

		// Rows are filtered on nature, bound below to the event's dob.
		String requete =  "SELECT * FROM donnees_metier.definition_att WHERE nature=?";
		myConfig.getLogs().debug("getDefinitionAttributsEvt : "+requete);
		RequeteurSQL req = this.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, e.getDob());
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				AttributsEvenement att = new AttributsEvenement();
				att.setLibelleComposant(rs.getString("libelle_composant"));
				// A null or empty parent label falls back to "Autres". The parent name falls back
				// to "autres" in the same way.
				String libelleComposantPere = "Autres";
				if(!GLS.estVide(rs.getString("libelle_composant_pere")))libelleComposantPere = rs.getString("libelle_composant_pere");
				att.setLibelleComposantPere(libelleComposantPere);
				// A null nom_composant would raise a NullPointerException here, which the
				// SQLException handler does not catch.
				att.setNomComposant(rs.getString("nom_composant").toLowerCase());
				String nomComposantPere = "autres";
				if(!GLS.estVide(rs.getString("nom_composant_pere")))nomComposantPere = rs.getString("nom_composant_pere").toLowerCase();
				att.setNomComposantPere(nomComposantPere.toLowerCase());
				liste.put(att.getNomComposant().toLowerCase(),att);
				myConfig.getLogs().debug(att.getNomComposant().toLowerCase());
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			// On SQL error, whatever was collected so far (possibly an empty map) is returned
			// instead of an exception.
			myConfig.getLogs().error(e1);
		}
		return liste;
	}
	
	
	/**
	 * Fonction servant à récupérer les attributs pour les événements
	 * @param myConfig
	 * @param e
	 * @return un HashMap avec pour clé les noms de composant en lowercase et en valeur ses attributs
	 * de sorte à traiter les évenements dans le client synchro
	 */
	public HashMap<String,AttributsEvenement> getDefinitionAttributsEvtPrism(MyConfiguration myConfig,EvenementAdmin e)
	{
		HashMap<String,AttributsEvenement> liste = new HashMap<String,AttributsEvenement>();

		// The OR condition matches both the nature's top-level component (c.nom) and its children
		// (c.parent). Sub-components are therefore included, with both tables limited to the
		// event's MSE.
		String requete = "select * from composant c, composants_nature cn where (cn.nom_composant = c.parent or c.nom = cn.nom_composant)";
		requete += " and cn.code_nature =?";
		requete += " and cn.zone_routiere = ?";
		requete += " and c.zone_routiere = ?";
		
		myConfig.getLogs().debug("getDefinitionAttributsEvt : "+requete);
		RequeteurSQL req = this.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			pstm.setString(1, e.getDob());
			pstm.setString(2, e.getMse());
			pstm.setString(3, e.getMse());
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				AttributsEvenement att = new AttributsEvenement();
				att.setLibelleComposant(rs.getString("libelle"));
				String libelleComposantPere = "Autres";
				// The parent label is the raw parent name, since this query has no separate parent
				// libelle.
				if(!GLS.estVide(rs.getString("parent")))libelleComposantPere = rs.getString("parent");
				att.setLibelleComposantPere(libelleComposantPere);
				// Names are lowercased and "-" becomes "_": "Trait-A" gives "trait_a". The parent
				// key is normalised the same way, so a child's nomComposantPere equals its
				// parent's key.
				att.setNomComposant(rs.getString("nom").toLowerCase().replaceAll("-","_"));
				String nomComposantPere = "autres";
				if(!GLS.estVide(rs.getString("parent")))nomComposantPere = rs.getString("parent").toLowerCase().replaceAll("-","_");
				att.setNomComposantPere(nomComposantPere.toLowerCase());
				att.setTypeComposant(rs.getString("type"));
				att.setValeurs(rs.getString("definition"));
				liste.put(att.getNomComposant().toLowerCase(),att);
				myConfig.getLogs().debug("Composant: "+att.getNomComposant().toLowerCase());
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			myConfig.getLogs().error("",e1);
		}
		return liste;
	}
	
	
	/**
	 * Fonction servant à récupérer les attributs des composants communs pour les événements
	 * @param myConfig
	 * @param e
	 * @return un HashMap avec pour clé les noms de composant en lowercase et en valeur ses attributs
	 * de sorte à traiter les évenements dans le client synchro
	 */
	public HashMap<String,AttributsEvenement> getDefinitionAttributsEvtCommunPrism(MyConfiguration myConfig,EvenementAdmin e)
	{
		HashMap<String,AttributsEvenement> liste = new HashMap<String,AttributsEvenement>();

		// The join is on name only and there is no zone_routiere filter, so common components of
		// every MSE are returned. Rows sharing a name collapse into one key.
		String requete = "select * from composants_commun cc, composant c ";
		requete += "where cc.nom_composant = c.nom";
		
		myConfig.getLogs().debug("getDefinitionAttributsEvtCommunPrism : "+requete);
		RequeteurSQL req = this.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				AttributsEvenement att = new AttributsEvenement();
				att.setLibelleComposant(rs.getString("libelle"));
				// Common components have no parent, so both parent fields are fixed to the
				// Autres/autres bucket.
				String libelleComposantPere = "Autres";
				att.setLibelleComposantPere(libelleComposantPere);
				att.setNomComposant(rs.getString("nom_composant").toLowerCase().replaceAll("-","_"));
				String nomComposantPere = "autres";
				att.setNomComposantPere(nomComposantPere.toLowerCase().replaceAll("-","_"));
				att.setTypeComposant(rs.getString("type"));
				att.setValeurs(rs.getString("definition"));
				liste.put(att.getNomComposant().toLowerCase(),att);
				myConfig.getLogs().debug("Composant: "+att.getNomComposant().toLowerCase());
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			myConfig.getLogs().error(e1);
		}
		return liste;
	}
	
	
	
	
	//Gestion des profils
	public Vector<Profil> getProfils(MyConfiguration myConfig,boolean estComboBox,UtilisateurAdmin user)
	{
		// With estComboBox a placeholder profile with id 0 is inserted first, so a combo box
		// starts on "selectionner un profil".
		Vector<Profil> liste = new Vector<Profil>();
		
		if(estComboBox)
			liste.add(new Profil(0, "selectionner un profil", "",user.getMse()));
		
		String requete = "SELECT * FROM prism.profil ";
		String condition="";
		// Without a user profile id no condition is added, and profiles of all zones are returned.
		// Otherwise the zone is the user's MSE, and the hidden names depend on the user's profile
		// name. An Administrateur sees every profile of the zone. An Administrateur territoire
		// does not see Administrateur or Risque Naturel. Every other profile also loses
		// Administrateur territoire.
		if(user!=null&&!GLS.estNulle(user.getId_profil()))	
		{
			myConfig.getLogs().debug("getProfil(String mse,MyConfiguration myConfig) -> mse="+user.getMse());
			
			if(user.getProfil().getNom().equals("Administrateur")){
				condition = " WHERE zone =? ";
			}
			else if(user.getProfil().getNom().equals("Administrateur territoire")){
				condition = " WHERE zone =? AND nom !='Administrateur' AND nom!='Risque Naturel' ";
			}
			else{
				condition = " WHERE zone =? AND nom !='Administrateur territoire' AND nom !='Administrateur' AND nom!='Risque Naturel' ";
			}
		
		}
	
		requete += condition;
		requete += " ORDER BY nom,zone";
		
		myConfig.getLogs().debug("getProfils requete = "+requete);
		
		
		RequeteurSQL req = this.getRequeteur(myConfig);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			// Each of the three conditions has exactly one "?" for the zone, so it is bound only
			// when a condition was added.
			if(condition.length()>0)
				pstm.setString(1, user.getMse());
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Profil e = new Profil();
				e.setId(rs.getInt("id"));
				e.setNom(rs.getString("nom"));
				e.setDescription(rs.getString("description"));
				e.setZone(rs.getString("zone"));
				// Each profile goes through valoriseUnProfil before being added to the list.
				liste.add(this.valoriseUnProfil(e, myConfig));
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			myConfig.getLogs().error(e1);
			// Unlike the other methods here, an SQL error returns null rather than a partial list,
			// so callers must handle null.
			return null;
		}
		return liste;
	}
	
	
	/**
	 * Renvoie la liste des actions possibles pour un profil donné
	 * @param id_profil
	 * @param myConfig
	 * @return
	 */
	public Vector<Action> getListeActions(int id_profil,MyConfiguration myConfig)
	{
		Vector<Action> liste = new Vector<Action>();
		
		// id_profil is an int, so the concatenation produces a numeric literal. Actions linked
		// through profile_action are returned whether or not they are active, with est_actif
		// stored as each action's flag.
		String requete = "SELECT pa.id_profil,a.description,a.id,a.nom,pa.est_actif FROM profil_action pa, action a WHERE pa.id_action = a.id AND pa.id_profil ="+id_profil;
		RequeteurSQL req = this.getRequeteur(myConfig);
		myConfig.getLogs().debug("valoriseUnProfil requete : "+requete);
		try
		{
			PreparedStatement pstm = req.prepareStatement(requete);
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				Action e = new Action();
				e.setId_profil(rs.getInt("id_profil"));
				e.setId(rs.getInt("id"));
				e.setNom(rs.getString("nom"));
				e.setDescription(rs.getString("description"));
				e.setActif(rs.getBoolean("est_actif"));
				liste.add(e);
				myConfig.getLogs().debug("id_action : "+e.getId());
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e1)
		{
			// Errors are only logged, and the list built so far is returned.
			myConfig.getLogs().error(e1);
		}
			
		return liste;
	}
	
	/**
	 * Renvoie la liste des actions possible pour un profil donné
	 * @param profil
	 * @param myConfig
	 * @return
	 */
	public Vector<Action> getListeActions(Profil profil,MyConfiguration myConfig)
	{
		// Uses only the profile's id and returns the same list as the int overload.
		return this.getListeActions(profil.getId(), myConfig);
	}
		



    public Profil valoriseUnProfil(Profil profil, MyConfiguration myConfig)  {

        profil.setListeAction(this.getListeActions(profil, myConfig));

        return profil;

    }

    public Vector<EvenementAdmin> getEvenementAdminParPatrouille(MyConfiguration myConfig, Patrouille patrouille) throws  Exception{

        String requete = this.getEnteteRequeteEvenement(myConfig);
        requete += " from evenement a, situation b, utilisateur c "+
                " where a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur AND a.id_patrouille = " + SQL.getStringSQL(patrouille.getId())+
                " and etat = 1";

        return this.rechEvenementsAdmin(myConfig, requete);


    }


    public Vector<DroitAction> getListeDroitsActions(MyConfiguration myConfig) {
        Vector<DroitAction> liste = new Vector<>();
        String requete = "SELECT * FROM prism.action ORDER BY nom";
        myConfig.getLogs().debug("getListeDroitsActions " +requete);

        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        PreparedStatement pstm = null;
        try {
            pstm = req.prepareStatement(requete);
            ResultSet rs = pstm.executeQuery();

            while (rs.next()){
                DroitAction e = new DroitAction();
                e.setId(rs.getInt("id"));
                e.setNom(rs.getString("nom"));
                e.setDescription(rs.getString("description"));
                liste.add(e);
            }

            pstm.close();
            req.close();
        } catch (SQLException e1) {
            myConfig.getLogs().debug(e1);
        }

        return liste;
    }

    public boolean updateDroitsActions(DroitAction da, MyConfiguration myConfig) {
        if(da!=null){
            String requete = "UPDATE prism.action SET nom=?,description=? WHERE id=?";
            myConfig.getLogs().debug("updateDroitsActions : "+ requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setString(1, da.getNom());
                pstm.setString(2, da.getDescription());
                pstm.setInt(3, da.getId());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    public boolean supprimeDroitsAction(DroitAction d, MyConfiguration myConfig) {
        if(d!=null){
            String requete = "DELETE FROM prism.action WHERE id=?";
            myConfig.getLogs().debug("supprimeDroitsAction : "+requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setInt(1, d.getId());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    public boolean ajouteDroitsActions(DroitAction da, MyConfiguration myConfig) {
        if(da!=null){
            String requete = "INSERT INTO prism.action (nom,description) VALUES (?,?)";
            myConfig.getLogs().debug("ajouteDroitsActions : "+ requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setString(1, da.getNom());
                pstm.setString(2, da.getDescription());
                pstm.execute();
                pstm.close();
            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }



    public boolean ajouteProfil(Profil p, MyConfiguration myConfig) {
        if(p!=null){
            String requete = "INSERT INTO prism.profil (nom,description,zone) VALUES (?,?,?)";
            myConfig.getLogs().debug("ajouteProfil : "+requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setString(1, p.getNom());
                pstm.setString(2, p.getDescription());
                pstm.setString(3,p.getZone());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    public boolean supprimeProfil(Profil p, MyConfiguration myConfig) {
        if(p!=null){
            String requete = "DELETE FROM prism.profil WHERE id=?";
            myConfig.getLogs().debug("supprimeProfil : "+requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setInt(1, p.getId());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    public boolean updateProfil(Profil p, MyConfiguration myConfig) {
        if(p!=null){
            String requete = "UPDATE prism.profil SET nom=?,description=?,zone=? WHERE id=?";
            myConfig.getLogs().debug("updateProfil : "+requete);
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = null;
            try {
                pstm = req.prepareStatement(requete);
                pstm.setString(1, p.getNom());
                pstm.setString(2, p.getDescription());
                pstm.setString(3, p.getZone());
                pstm.setInt(4, p.getId());
                pstm.execute();
                pstm.close();

            } catch (SQLException e1) {
                myConfig.getLogs().debug(e1);
                return false;
            }
            req.close();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Ajoute dans la table profil_action les couples profil/action manquants
     * (profils sans action et actions sans profil), inactifs par défaut.
     *
     * @param myConfig
     * @return true si la requête a été exécutée
     */
    public boolean majProfilAction(MyConfiguration myConfig) {
        String requete = "INSERT INTO profil_action (id_action,id_profil,est_actif) "+
                "SELECT id_action, id_profil,'false' FROM "+
                "( "+
	                "SELECT T1.id_profil, id as id_action FROM "+
	                "( "+
		                "SELECT p.id as id_profil FROM profil as p " +
                        " LEFT OUTER JOIN profil_action as pa ON p.id = pa.id_profil"+
		                " WHERE pa.id_profil IS NULL"+
	                ") as T1, "+
	                "action "+
                "UNION "+
                "SELECT  id as id_profil,T2.id_action FROM "+
	                "( "+
		                "SELECT a.id as id_action FROM action as a " +
                        " LEFT OUTER JOIN profil_action as pa ON a.id = pa.id_action"+
		                " WHERE pa.id_action IS NULL "+
	                ") as T2, "+
	                "profil "+
                    "order by id_profil,id_action"+
                ") as temp";
        myConfig.getLogs().debug(" majProfilAction requete :" +requete);

        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        PreparedStatement pstm;
        try {
            pstm = req.prepareStatement(requete);

            pstm.execute();
            return true;
        } catch (SQLException e) {
            myConfig.getLogs().error(e);
        }

        return false;
    }

    public List<EvenementAdmin> getEvenementAdminParPeriode(MyConfiguration myConfig, String deb, String fin,
                                                            String id, String type, String id_utilisateur,
                                                            String delegation, List<String> evenements, UtilisateurAdmin user) {
        List<EvenementAdmin> liste = new ArrayList<EvenementAdmin>();
        String requete = this.getEnteteRequeteEvenement(myConfig) +
                ", c.nom, d.code_vehicule, e.nom as nom_circuit FROM prism.evenement a,prism.situation b, prism.utilisateur c, prism.patrouille d, prism.circuit e " +
                "WHERE d.id_circuit = e.id AND a.id_patrouille = d.id AND a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur AND c.mse='" + String.valueOf(user.getMse()).replace("'", "''") + "' " +
                ((id!=null) ? "AND id_patrouille='"+id.replace("'", "''")+"' " : "") +
                "AND sta >= to_timestamp('"+String.valueOf(deb).replace("'", "''")+"','dd/mm/yyyy') AND sto <= to_timestamp('"+String.valueOf(fin).replace("'", "''")+" 23:59','dd/mm/yyyy hh24:mi')";

        if (type!=null)
            requete += " AND phr='"+type.replace("'", "''")+"'";

        if (id_utilisateur!=null)
            requete += " AND c.id_utilisateur='"+id_utilisateur.replace("'", "''")+"'";

        if(delegation!=null && evenements!=null){
            requete += " AND a.k_eventid IN (";

            myConfig.getLogs().debug("evenements : "+evenements.size());


            for(int i = 0; i<evenements.size(); i++){

                if(i != (evenements.size() - 1))
                    requete += "'"+String.valueOf(evenements.get(i)).replace("'", "''")+"',";
                else
                    requete += "'"+String.valueOf(evenements.get(i)).replace("'", "''")+"'";
            }

            requete += ")";
        }
        requete += " AND a.etat=1";
        requete += " ORDER BY a.sta,a.nature";

        myConfig.getLogs().debug(" getEvenementAdminParPeriode requete = "+requete);
        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

        try {
            DataSet data = req.executeSelect(requete);
            while (data.next())
            {
                myConfig.getLogs().debug("évènement trouvé");
                liste.add(this.getEvtAdmin(data, myConfig));
            }

            req.close();

        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e);
            liste = null;
        }



        myConfig.getLogs().debug("listeDeEvt : " + (liste != null ? liste.size() : 0));

        return liste;
    }

    public List<EvenementAdmin> getEvenementAdminParPeriode2(MyConfiguration myConfig, String deb, String fin, String id, String type, String id_utilisateur,
                                                             String delegation, List<String> evenements, UtilisateurAdmin user, boolean centerFiltered) {
        List<EvenementAdmin> liste = new ArrayList<>();
        String centre = "";

        if(user.getCentreDeRattachement()!=null)
            centre = user.getCentreDeRattachement();


        String requete = this.getEnteteRequeteEvenement(myConfig) +
                ", c.nom, d.code_vehicule, e.nom as nom_circuit FROM prism.evenement a,prism.situation b, prism.utilisateur c, prism.patrouille d, prism.circuit e " +
                "WHERE d.id_circuit = e.id AND a.id_patrouille = d.id AND a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur AND c.mse='" + String.valueOf(user.getMse()).replace("'", "''") + "' " +
                ((id!=null) ? "AND id_patrouille='"+id.replace("'", "''")+"' " : "") +
                "AND sta >= to_timestamp('"+String.valueOf(deb).replace("'", "''")+"','dd/mm/yyyy') AND sto <= to_timestamp('"+String.valueOf(fin).replace("'", "''")+" 23:59','dd/mm/yyyy hh24:mi')";

        if (type!=null)
            requete += " AND phr='"+type.replace("'", "''")+"'";

        if (id_utilisateur!=null)
            requete += " AND c.id_utilisateur='"+id_utilisateur.replace("'", "''")+"'";

        // filtre sur l'ID-CEI des évènements (centre de rattachement de l'utilisateur)
        // quand une délégation est donnée et que le filtrage par centre est demandé
        if(delegation!=null && centerFiltered){
            requete += " AND a.cei='"+centre.replace("'", "''")+"'";
        }

        //FILTRE SUR LE TYPE DE l'EVENEMENT SI UN FITRE EST SPECIFIE
        if(evenements!=null){
            requete += " AND a.k_eventid IN (";
            myConfig.getLogs().debug("evenements : "+evenements.size());
            for(int i=0; i<evenements.size(); i++){
                if(i!=evenements.size()-1)requete += "'"+	String.valueOf(evenements.get(i)).replace("'", "''")+		"',";
                else requete += "'"+String.valueOf(evenements.get(i)).replace("'", "''")+"'";
            }
            requete += ")";
        }

        requete += " AND a.etat=1";

        requete += " ORDER BY a.sta,a.nature";

        myConfig.getLogs().debug(" getEvenementAdminParPeriode2 requete = "+requete);
        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

        try {
            DataSet data = req.executeSelect(requete);
            while (data.next())
            {
                myConfig.getLogs().debug("évènement trouvé");
                liste.add(this.getEvtAdmin(data, myConfig));
            }

            req.close();

        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e);
            liste = null;
        }

        myConfig.getLogs().debug("listeDeEvt : " + (liste != null ? liste.size() : 0));

        return liste;
    }

    public List<EvenementAdmin> getEvenementAdminParID(MyConfiguration myConfig, String deb, String fin,
                                                       String id, String type, String id_utilisateur,
                                                       List<String> evenements) {
        List<EvenementAdmin> liste = new ArrayList<EvenementAdmin>();

        String requete = this.getEnteteRequeteEvenement(myConfig) +
                " FROM prism.evenement a,prism.situation b, prism.utilisateur c " +
                "WHERE a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur " +
                ((id!=null) ? "AND id_patrouille='"+id.replace("'", "''")+"' " : "") +
                "AND sta >= to_timestamp('"+String.valueOf(deb).replace("'", "''")+"','dd/mm/yyyy') AND sto <= to_timestamp('"+String.valueOf(fin).replace("'", "''")+" 23:59','dd/mm/yyyy hh24:mi')";

        if (type!=null)
            requete += " AND phr='"+type.replace("'", "''")+"'";

        if (id_utilisateur!=null)
            requete += " AND c.id_utilisateur='"+id_utilisateur.replace("'", "''")+"'";

        if(evenements!=null){
            requete += " AND a.k_eventid IN (";

            boolean first = true;

            for(String evenement : evenements){
                if(!first){
                    requete += ",";
                }else
                    first = false;
                requete += "'" + String.valueOf(evenement).replace("'", "''") + "'";
            }

            requete += ")";
        }

        myConfig.getLogs().debug(" etEvenementAdminParPeriode requete = "+requete);
        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

        try {
            DataSet data = req.executeSelect(requete);
            while (data.next())
            {
                myConfig.getLogs().debug("Ã©vÃ©nement trouvé");
                liste.add(this.getEvtAdmin(data, myConfig));
            }
            req.close();
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e);
            liste = null;
        }
        return liste;
    }




    /**
     * Retourne les chemins des images du répertoire snm/erf des photos d'évènement,
     * ou null si ce répertoire n'existe pas ou est vide.
     * @param snm
     * @param erf
     * @param myConfig
     * @return
     */
    public Vector<String> getRepertoireCheminsPhotos(String snm, String erf, MyConfiguration myConfig){

        String chemin = myConfig.getStringParameter("/prism/evenement/cheminImages");

        String[] listePhotos = null;
        Vector<String> lesCheminsPhotos = new Vector<>();

        String snmTest = snm;
        String erfTest = erf;

        File dossier = null;

        String cheminBase = chemin;

        try {
            chemin += File.separator + snmTest + File.separator + erfTest;
            myConfig.getLogs().debug("chemin du rÃ©pertoire : "+ chemin);

            File cible = new File(chemin);
            if (!estDansRepertoire(new File(cheminBase + File.separator), cible)) {
                return null;
            }
            dossier = cible;
            myConfig.getLogs().debug("file = " + dossier.exists());
        } catch (Exception e) {
            myConfig.getLogs().debug(e);
        }

        if(dossier.exists()){

            listePhotos = new File(chemin).list();

            int i=0;
            String cheminImage;

            if(!GLS.estVide(listePhotos)){
                for (i = 0; i < listePhotos.length; i++) {
                    if (Fichier.estImage(listePhotos[i])) {


                        myConfig.getLogs().debug("photo " + i + ": " + listePhotos[i]);
                        cheminImage = new File(chemin, listePhotos[i]).getPath();

                        myConfig.getLogs().debug("exemple de lien vers un fichier :"+ cheminImage);
                        lesCheminsPhotos.add(cheminImage);
                    }
                }

                return lesCheminsPhotos;
            }
            else
                return null;

        }
        else
            return null;



    }



    private static boolean estDansRepertoire(File base, File cible) throws IOException {
        String cheminBase = base.getCanonicalPath();
        String cheminCible = cible.getCanonicalPath();
        if (cheminCible.equals(cheminBase)) {
            return true;
        }
        if (!cheminBase.endsWith(File.separator)) {
            cheminBase += File.separator;
        }
        return cheminCible.startsWith(cheminBase);
    }

    public void setEvenementALu(EvenementAdmin evt, boolean lu) {
        MyConfiguration myConfig = null;
        int estlu =0;
        if(lu)
            estlu = 1;
        try {
            myConfig = MyConfiguration.getInstance();
            String requete = "UPDATE evenement SET lu='"+estlu+"' WHERE " +
                    "snm=? AND erf =?";
            myConfig.getLogs().debug("setEvenementALu: requete= "+requete+"snm="+evt.getSnm()+"erf="+evt.getErf());
            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
            PreparedStatement pstm = req.prepareStatement(requete);
            pstm.setString(1, evt.getSnm());
            pstm.setString(2, evt.getErf());
            pstm.execute();
        } catch (Exception e) {
        }

    }

    public List<EvenementAdmin> getEvenementsAdminParFiltre(int indice) {
        List<EvenementAdmin> liste = new ArrayList<EvenementAdmin>();
        MyConfiguration myConfig= null;
        try {
            myConfig = MyConfiguration.getInstance();

            String requete =" SELECT *  FROM (SELECT DISTINCT e.snm as T1snm,e.erf as T1erf, MAX(e.vnm) as T1vnm  FROM evenement e " +
                    " GROUP BY e.snm,e.erf ) T1,("+this.getEnteteRequeteEvenement(myConfig) +
                    ", a.lu, a.nature FROM prism.evenement a,situation b, prism.utilisateur c "+
                    " WHERE a.snm = b.snm AND b.id_utilisateur = c.id_utilisateur ) T2"+
                    " WHERE T1.T1snm = T2.snm AND T1.T1erf = T2.erf AND T1.T1vnm = T2.vnm ";

            switch (indice) {
                case 1 :
                    //Tri par nature
                    requete+=" ORDER BY T2.nature, T2.lu,T2.fin DESC";
                    break;
                case 2 :
                    requete+=" ORDER BY T2.sta DESC, T2.lu,T2.fin DESC";
                    break;
                case 3 :
                    requete+=" ORDER BY T2.sna DESC, T2.lu,T2.fin DESC";
                    break;
                default :
                    //Tri par défaut
                    requete +=" ORDER BY T2.lu,T2.fin DESC";
                    break;
            }


            RequeteurSQL req = ServiceBD.getRequeteur(myConfig);

            myConfig.getLogs().debug("getEvenementsAdminParFiltre, requete :" + requete);

            DataSet data = req.executeSelect(requete);
            while (data.next())
            {

                liste.add(this.getEvtAdmin(data,myConfig));

            }

            req.close();
        } catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e);
            liste = null;
        } catch (MyException e) {
        }

        return liste;
    }



	/*
	 * Builds report objects for road events, patrols, agents and business modules from database rows
	 * and queries. getEvtAdmin maps one event row onto an EvenementAdmin, with defaults for null
	 * columns, and derives the report-ready fields (location, split dates and times, photos, extension
	 * attributes). Patrol reports are fetched by date range. getListeRapportAgents then groups them
	 * per agent, caching RapportAgent objects in a list so each agent is loaded once. Queries go
	 * through a RequeteurSQL obtained per call and closed after use on the success paths, and most
	 * failures are logged and answered with an empty or partial result rather than thrown.
	 */

	/**
	 * Column names must match the event query's result set. Any exception stops mapping at that
	 * point, yet the partly filled event is still returned. Derived report fields are computed
	 * only after their source columns are set, because they read back through the event's getters.
	 */
	public EvenementAdmin getEvtAdmin(DataSet data, MyConfiguration myConfig)
    {
       EvenementAdmin evenement = new EvenementAdmin();
       try{
       evenement.setKEventId(data.getLong("K_EVENTID"));
         evenement.setAri(data.getInt("ari")); 
         evenement.setCfi(data.getInt("cfi")) ;
         evenement.setDatexL01(data.getString("datexl01")) ;
         evenement.setDatexL02(data.getString("datexl02")) ;
         evenement.setDatexL03(data.getInt("datexl03")) ;
         evenement.setDatexL04(data.getLong("datexl04")) ;
         evenement.setDatexL05(data.getString("datexl05"));
         evenement.setDatexL09(data.getLong("datexl09"));
         evenement.setDatexL11(data.getLong("datexl11"));
         evenement.setDatexL12(data.getLong("datexl12")) ;
         evenement.setDatexLtv(data.getLong("datexltv"));
         // Nullable text columns are turned into "" so later string concatenation and comparisons
         // don't meet null.
         if ( data.isNull("datexlol") )
        	 evenement.setDatexLol("");
         else
        	 evenement.setDatexLol(data.getString("datexlol"));
         if ( data.isNull("datexlol1") )
        	 evenement.setDatexLol1("");
         else
        	 evenement.setDatexLol1(data.getString("datexlol1"));
         if ( data.isNull("datexlot") )
        	 evenement.setDatexLot("");
         else
        	 evenement.setDatexLot(data.getString("datexlot"));
         evenement.setDob(data.getString("dob")) ;
         if ( data.isNull("fin") )
	       	 evenement.setEnd("");
	     else
	    	 evenement.setEnd(data.getString("fin"));
         evenement.setErf(data.getString("erf"));
         evenement.setEtat(data.getInt("etat"));
         evenement.setForEvent(data.getString("forevent"));
         evenement.setInp(data.getString("inp"));
         evenement.setLnp(data.getString("lnp"));
         evenement.setMse(data.getString("mse"));  
         evenement.setMst(data.getString("mst"));                  
         evenement.setNlq(data.getInt("nlq"));
         String phr = data.getString("phr");
         evenement.setPhr(phr);
         evenement.setQue(data.getFloat("que"));
         evenement.setSna(data.getString("sna"));  
         evenement.setSnm(data.getString("snm"));
         evenement.setSta(data.getString("sta"));
         evenement.setSto(data.getString("sto"));
         // The free-text comment has every '@' turned back into an apostrophe, e.g. "l@axe"
         // becomes "l'axe".
         if ( data.isNull("sur") )
	       	 evenement.setSur("");
	     else
	    	 evenement.setSur(data.getString("sur").replace ('@', '\''));
         evenement.setValOpe(data.getInt("valope"));
         evenement.setValOpeDate(data.getString("valopedate"));
         evenement.setVnm(data.getLong("vnm"));
         evenement.setMcig(data.getString("mcig_id"));
         // Non-empty defaults for null columns: source "-", position "t", automatic sending "0".
         if ( data.isNull("source") )
        	 evenement.setSource("-");
         else
        	 evenement.setSource(data.getString("source"));
         if ( data.isNull("positionnement") )
        	 evenement.setPosition("t");
         else
        	 evenement.setPosition(data.getString("positionnement"));
         if ( data.isNull("envoiauto") )
        	 evenement.setEnvoiAuto("0");
         else
        	 evenement.setEnvoiAuto(data.getString("envoiauto"));
	     // The position comes from a geometry column. A null value, a conversion that throws, or a
	     // null Point all give (0,0), so callers can't tell "no position" from a real origin.
	     if ( data.isNull("coordonnees") ){
	    	 evenement.setX(0);
	         evenement.setY(0);
	     }
	     else{
	    	 Point point = null;
	    	 
	    	 try{
	    		 Object ob = data.getObject("coordonnees");
	    		 point = getChampGeometryPoint(ob);
	    	 }
	    	 catch(Exception ex)
	    	 {
	    		 point = null;
	    	 }
	    	 
	    	 if(point != null)
	    	 {
		    	 evenement.setX(point.x);
		         evenement.setY(point.y);
	    	 }
	    	 else
	    	 {
	    		 evenement.setX(0);
			         evenement.setY(0);
	    	 }
	     }
	     
	     if ( data.isNull("positionBretelle") ){
	    	 evenement.setPositionBretelle(0);
	     }
	     else{
	    	 evenement.setPositionBretelle(data.getInt("positionBretelle"));
	     }
	     if ( data.isNull("mot") ){
		    	 evenement.setMot(1);
		     }
		     else{
		    	 evenement.setMot(data.getInt("mot"));
		     }

	     // A null flag counts as true. Otherwise only the integer 1 means true and any other value
	     // means false.
	     if ( data.isNull("evenementSerpe") ){
	    	 evenement.setEvenementSerpe(true);
	     }
	     else{
	    	 if ( data.getInt("evenementSerpe")==1 )
	    		 evenement.setEvenementSerpe(true);
	    	 else
	    		 evenement.setEvenementSerpe(false);
	     }
	     
	     if ( data.isNull("prDeb") ){
		     	evenement.setPrDeb("");
		 }
		 else{
		        evenement.setPrDeb(data.getString("prDeb"));
		 }
	     // "lu" is read as text and parsed, so a non-numeric value throws NumberFormatException.
	     // The outer catch ends the whole mapping there.
	     if ( data.isNull("lu") )
		      evenement.setLu(0);
	      else
	      {
	    	  int lu = Integer.valueOf(data.getString("lu")); 
	    	  evenement.setLu(lu);
	      }

		 if ( data.isNull("prFin") ){
		     	evenement.setPrFin("");
		 }
		 else{
		        evenement.setPrFin(data.getString("prFin"));
		 }
		 
		 // -1 marks an unknown distance from the start or end PR, keeping 0 as a real distance.
		 if ( data.isNull("distancePrDeb") ){
		     	evenement.setDistancePrDeb(-1);
		 }
		 else{
		        evenement.setDistancePrDeb(data.getInt("distancePrDeb"));
		 }
		 
		 if ( data.isNull("distancePrFin") ){
		     	evenement.setDistancePrFin(-1);
		 }
		 else{
		        evenement.setDistancePrFin(data.getInt("distancePrFin"));
		 }
		 
		 if ( data.isNull("typeEvenement") ){
		     	evenement.setTypeEvenement(1);
		   }
		   else{
		      	evenement.setTypeEvenement(data.getInt("typeEvenement"));  
		   }
		 
		 if ( data.isNull("sens") ){
		     	evenement.setSens(0);
		   }
		   else{
		       evenement.setSens(data.getInt("sens"));   
		   }
		 
		 if ( data.isNull("route") ){
		     	evenement.setRoute("");
		   }
		   else{
		       evenement.setRoute(data.getString("route"));   
		   }
		 
		 
		 if ( data.isNull("appel") ){
		     	evenement.setAppel("");
		   }
		   else{
		       evenement.setAppel(data.getString("appel"));   
		   }
		 
		 
		 
		 if ( data.isNull("donneesComplementaires") ){
		     	evenement.setDonneesComplementaires("");
		   }
		   else{
		       evenement.setDonneesComplementaires(data.getString("donneesComplementaires"));   
		   }
		 
		 if ( data.isNull("listeCoordonnees") ){
		     	evenement.setListeCoordonnees("");
		   }
		   else{
		       evenement.setListeCoordonnees(data.getString("listeCoordonnees"));   
		   }
		 
		 
		 if ( data.isNull("nom") ){
			   evenement.setNomUtilisateur("");
		   }
		   else{
			   evenement.setNomUtilisateur(data.getString("nom"));   
		   }
		 
		 if ( data.isNull("code_vehicule") ){
			   evenement.setCodeVehicule("");
		   }
		   else{
			   evenement.setCodeVehicule(data.getString("code_vehicule"));   
		   }
		 
		 if ( data.isNull("nom_circuit") ){
			   evenement.setNomCircuit("");
		   }
		   else{
			   evenement.setNomCircuit(data.getString("nom_circuit"));   
		   }
		 
		if(data.isNull("cei"))
		{
			evenement.setValeur("cei", "");
		}
		else
		{
			evenement.setValeur("cei", data.getString("cei"));
		}		
	
		if(data.isNull("district"))
		{
			evenement.setValeur("district", "");
		}
		else
		{
			evenement.setValeur("district", data.getString("district"));
		}
		
		if(data.isNull("commune"))
		{
			evenement.setValeur("commune", "");
		}
		else
		{
			evenement.setValeur("commune", data.getString("commune"));
		}		
		
		// The internal comment column is stored under the key "liaisonAxe", not under its own
		// column name.
		if(data.isNull("commentaireinterne"))
		{
			evenement.setValeur("liaisonAxe", "");
		}
		else
		{
			evenement.setValeur("liaisonAxe", data.getString("commentaireinterne"));
		}
			
		
		  // Each extra column is read by its own name and stored twice: as a generic value on the
		  // event, and as a ChampRapport whose label is the name with a capital first letter. A
		  // null column gives "" in both places.
		  if (aDesChampsSupplementaires())
		  {
			  List<prism.commun.publication.rapport.ChampRapport> champRapports = new ArrayList<>();
			  for (String c : getChampsSupplementaires())
			{
				  myConfig.getLogs().debug("champ : "+c);
				  
				prism.commun.publication.rapport.ChampRapport champ = null;  

				if (data.isNull(c))
				{
					evenement.setValeur(c, "");
					champ = new ChampRapport(GLS.getPremiereLettreMajuscule(c), "");
				}
				else
				{
					String valeur = data.getString(c);
					evenement.setValeur(c, valeur);
					champ = new ChampRapport(GLS.getPremiereLettreMajuscule(c), valeur);
				}
				champRapports.add(champ);
			}						
			evenement.setReportChampsSupplementaires(champRapports);	    	
			myConfig.getLogs().debug(evenement.getReportChampsSupplementaires().size());
		  }

		  
		    // The location reads route, direction label, PR label, direction and commune. It joins
		    // them as "route, sens, pr/ direction/ commune", so empty parts still leave their
		    // separators.
		    String localisation = null;
		    
		    {
		    	localisation = evenement.getRoute();
			    localisation += ", ";
		    }
		    
		    localisation += evenement.getLibelleSens();
		    localisation += ", ";
		    localisation += evenement.getLibellePr();
		    localisation += "/ ";
		    localisation += evenement.getDirection();
		    localisation += "/ ";		    
		    localisation += evenement.getCommune();
		    
		    evenement.setReportLocalisation(localisation);
		    
		    myConfig.getLogs().debug("date debut: "+evenement.getDateDebut()+", date de fin:"+evenement.getDateFin());
		    // Date part only: strip the hh:mm time and spaces
			String dateDebut = "";
		    // For a value shaped "dd/mm/yyyy hh:mm", the hh:mm match is removed and then every
		    // space, leaving "dd/mm/yyyy". An empty start date leaves "".
		    if (!GLS.estVide(evenement.getDateDebut()))
		    {
		    	String pattern = "[0-9][0-9]:[0-9][0-9]";
		    	dateDebut = evenement.getDateDebut().replaceAll(pattern, "");
		    	
		    	pattern = " ";
		    	dateDebut = dateDebut.replaceAll(pattern, "");
		    }
		    evenement.setReportDateDebut(dateDebut);
		    
		    String dateFin = "";
		    if (!GLS.estVide(evenement.getDateFin()))
		    {
		    	String pattern = "[0-9][0-9]:[0-9][0-9]";
		    	dateFin = evenement.getDateFin().replaceAll(pattern, "");
		    	
		    	pattern = " ";
		    	dateFin = dateFin.replaceAll(pattern, "");
		    }
		    evenement.setReportDateFin(dateFin);
		    
		    // Time part only: strip the dd/mm/yyyy date and spaces
		    String heureDebut = "";
		    // This mirrors the date split: the dd/mm/yyyy match is removed, then spaces, so
		    // "dd/mm/yyyy hh:mm" leaves "hh:mm". Any other layout passes through with only its
		    // spaces removed.
		    if (!GLS.estVide(evenement.getDateDebut()))
		    {
		    	String pattern = "[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]";
		    	heureDebut = evenement.getDateDebut().replaceAll(pattern, "");
		    	
		    	pattern = " ";
		    	heureDebut = heureDebut.replaceAll(pattern, "");

		    }
		    evenement.setReportHeureDebut(heureDebut);
		    
		    String heureFin = "";
		    if (!GLS.estVide(evenement.getDateFin()))
		    {
		    	String pattern = "[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]";
		    	heureFin = evenement.getDateFin().replaceAll(pattern, "");
		    	
		    	pattern = " ";
		    	heureFin = heureFin.replaceAll(pattern, "");
		    }
		    evenement.setReportHeureFin(heureFin);
		    evenement.setReportType(evenement.getNature());
		    evenement.setReportCommentaire(evenement.getSur());
		    evenement.setReportSousType(evenement.getDescription());
		    	    
			// Photo paths are looked up from the event's snm and erf values. A null result leaves
			// the event's photo list as it was.
			Vector<String> repPhoto = getRepertoireCheminsPhotos(evenement.getSnm(), evenement.getErf(),myConfig);
			if (repPhoto != null)
			{
				evenement.setReportPhotos(repPhoto);
				for (String link : evenement.getReportPhotos())
				{
					myConfig.getLogs().debug("link : "+link);
				}
			}
			
			// A failure while loading extension attributes is logged at debug level only and
			// leaves ext null. The event is still returned, just without an "extension" value.
			Extension ext = null;
			try
			{
				ext = getAttributsEvenement(myConfig, evenement);
				myConfig.getLogs().debug("essaie : "+ext.getValeurs().size());				
			}
			catch(Exception e)
			{
				ext = null;
				myConfig.getLogs().debug(e);
			}
			
			if (ext != null)
			{
				
				myConfig.getLogs().debug("test");
				evenement.setValeur("extension", ext);
				// Only the localisation type "Lin. Complexe" triggers the extra lookup of complex
				// linear segments, stored under "lineaireComplexe".
				if(GLS.egal(ext.getString("typeLocalisation"), "Lin. Complexe"))
				{
					ServiceBDPrism metierSpiral = new ServiceBDPrism();
					evenement.setValeur("lineaireComplexe", metierSpiral.getLineairesComplexes(evenement));		
				}
			}
			
			// Creator, modifier and closer are each looked up by the event id set at the top, so
			// this has to follow the id mapping.
			evenement.setCreateur(rechCreateurEvenementAdmin(myConfig, evenement.getKEventId()));
			evenement.setModificateur(rechModificateurEvenementAdmin(myConfig, evenement.getKEventId()));
			evenement.setClotureur(rechClotureurEvenementAdmin(myConfig, evenement.getKEventId()));
			myConfig.getLogs().debug("test 1");
			
			
			evenement.setListeAttributsEvenementCommun(getLesAttributsEvenementsCommunPrism(myConfig, evenement));
			evenement.setListeAttributsEvenement(getLesAttributsEvenementsPrism(myConfig, evenement));
       }
       catch ( DataSetException E ) {
    	  myConfig.getLogs().error("dataset exception :"+E);
       }
       catch ( Exception E ) {
    	  myConfig.getLogs().error("exception:"+E);
       }
       return evenement;
    }	
	
	/**
	 * Returns a report for each patrol starting within [deb, end of fin] and ending by the end of
	 * fin. Patrols for which getRapportTournee returns null are skipped. On any exception, the
	 * reports collected so far are returned.
	 */
	public List<RapportTournee> getListeRapportTournee(MyConfiguration myConfig, String deb, String fin, String mse)
	{
		List<RapportTournee> liste = new ArrayList<RapportTournee>();
		
		ServiceBDPrism data = new ServiceBDPrism();
		try
		{
			// Both bounds are pasted into the SQL text as quoted literals, so they pass through
			// litteralSQL first. The end bound gets " 23:59:59+01" appended, which makes fin
			// inclusive of its whole day.
			String debLitteral = litteralSQL(deb);
			String finLitteral = litteralSQL(fin);
			Vector<Patrouille> pats = data.rechercherPatrouilles(
					" debut >= to_timestamp('"+debLitteral+"','dd/mm/yyyy hh24:mi:ss')"
					+ " AND debut <= to_timestamp('"+finLitteral+" 23:59:59+01','dd/mm/yyyy hh24:mi:ss')"
					+ " AND fin <= to_timestamp('"+finLitteral+" 23:59:59+01','dd/mm/yyyy hh24:mi:ss')");
			
			for (Patrouille pat : pats)
			{
				myConfig.getLogs().debug("~~~~~~~~~~~PAT ID = "+pat.getId());
				RapportTournee rt = getRapportTournee(pat, mse, myConfig);
				if (rt != null)
					liste.add(rt);
				
				myConfig.getLogs().debug("liste : "+liste.size());
			}
			
			return liste;
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e);
			return liste;
		}  
	}
	
	/**
	 * Doubles backslashes and single quotes so the value can sit inside a quoted SQL literal, e.g.
	 * "l'a\b" becomes "l''a\\b". A null input returns null.
	 */
	private static String litteralSQL(String valeur)
	{
		if (valeur == null)
			return null;
		return valeur.replace("\\", "\\\\").replace("'", "''");
	}
	
	public List<RapportAgent> getListeRapportAgents(MyConfiguration myConfig, String deb, String fin, UtilisateurAdmin user)
	{
		return getListeRapportAgents(myConfig, deb, fin, user.getMse());
	}
	
	/**
	 * Each patrol with a first agent is added to the report of its first agent and of its second
	 * agent. Patrols with no first agent are skipped entirely. Agents are matched on sna and the
	 * caller's mse, not on the patrol's own mse, and the list keeps the order in which agents
	 * first appear.
	 */
	public List<RapportAgent> getListeRapportAgents(MyConfiguration myConfig, String deb, String fin, String mse)
	{
		List<RapportAgent> rapportAgents = new ArrayList<RapportAgent>();
		List<RapportTournee> toutesLesTournee = getListeRapportTournee(myConfig, deb, fin, mse);
		
		myConfig.getLogs().debug(" nb tournees "+toutesLesTournee.size());
		for (RapportTournee rapportTournee : toutesLesTournee)
		{
			if (rapportTournee.getReportAgent1() != null)
			{
				myConfig.getLogs().debug("mse : "+mse);
				myConfig.getLogs().debug("rapportTournee.getReportAgent1 : "+rapportTournee.getReportAgent1());
				RapportAgent r1 = getUtilisateurDansListe(myConfig, rapportAgents, mse, rapportTournee.getReportAgent1());
				if (r1 != null)
					r1.getReportTournees().add(rapportTournee);
				else
					myConfig.getLogs().error("Impossible de trouver l'utilisateur pour mse="+rapportTournee.getMse()+" et sna="+rapportTournee.getReportAgent1());
				
				RapportAgent r2 = getUtilisateurDansListe(myConfig, rapportAgents, mse, rapportTournee.getReportAgent2());
				if (r2 != null)
					r2.getReportTournees().add(rapportTournee);
				else
					myConfig.getLogs().error("Impossible de trouver l'utilisateur pour mse="+rapportTournee.getMse()+" et sna="+rapportTournee.getReportAgent2());
			}
		}
		
		return rapportAgents;
	}
	
	/**
	 * Linear search over the agents already built; on a miss, loads the agent and appends it.
	 * Later patrols for the same sna and mse then reuse that object and add to its tournee list.
	 * Returns null when no user row exists.
	 */
	private RapportAgent getUtilisateurDansListe(MyConfiguration myConfig,
			List<RapportAgent> liste, String mse, String sna)
	{
		for (RapportAgent rapportAgent : liste)
		{
			if (rapportAgent.est(sna, mse))
				return rapportAgent;
		}
		
		RapportAgent agent = creerRapportAgent(myConfig, sna, mse);
		if (agent != null)
		{
			liste.add(agent);
			return agent;
		}
		else
			return null;
	}
	
	/**
	 * Loads the user with the given sna and mse through a parameterised query and keeps only the
	 * first row's name and id. Returns null if there is no row or the query fails.
	 */
	private RapportAgent creerRapportAgent(MyConfiguration myConfig, String sna, String mse)
	{
		String requete = null;
		
			requete = "SELECT * FROM prism.utilisateur WHERE sna=? AND mse=?";
		
		myConfig.getLogs().debug("requete creerRapportAgent = "+requete);
		RequeteurSQL req = getRequeteur(myConfig);
		PreparedStatement pstm;
		
		try
		{
			pstm = req.prepareStatement(requete);
			pstm.setString(1, sna);
			pstm.setString(2, mse);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()){
				RapportAgent agent = new RapportAgent();
				agent.setSna(sna);
				agent.setMse(mse);
				agent.setNom(rs.getString("nom"));
				agent.setId(rs.getInt("id_utilisateur"));
				rs.close();
				pstm.close();
				req.close();
				
				return agent;
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e)
		{
			myConfig.getLogs().error(e);
			
		}
		return null;
	}
	
	
	/**
	 * Delegates to the period search, passing null as the third argument and passing the rest
	 * through unchanged.
	 */
	public List<? extends EventReportInterface> getListeRapportEvenement(MyConfiguration myConfig, String deb, String fin, String type, String id_utilisateur, String delegation, List<String> evenements, UtilisateurAdmin user)
	{
		return getEvenementAdminParPeriode(myConfig, deb, fin, null, type, id_utilisateur, delegation, evenements, user);
	}
	
	
	
	/**
	 * Aggregates one business module over one user's patrols: total and longest patrol duration in
	 * seconds (epoch difference of fin - debut), patrol count via sum(1), and event totals.
	 * Returns a zeroed report when nothing matches, and null only when the query throws.
	 */
	public  RapportModuleMetier getRapportModuleMetier(MyConfiguration myConfig, String ModuleMetier, UtilisateurAdmin user, String dateDebut, String dateFin)
	{
		RapportModuleMetier mm = null;
		RequeteurSQL req = getRequeteur(myConfig);
		// The event sub-query counts events per mcig_id with inp between the start date at
		// midnight and the end date's 23:59:59. Each patrol row is joined to its mcig's count, so
		// totalEvt adds that count once per matching patrol.
		String requete = "select sum(extract('epoch' from (fin - debut))) as duree,max(extract('epoch' from (fin - debut))) as max, "+
							"sum(1) as intervCount , libelle, sum(evt.nbEvt) as totalEvt "+ 
							"FROM prism.patrouille p, prism.module_metier_perso m, (select mcig_id, sum(1) as nbEvt FROM prism.evenement WHERE evenement.inp BETWEEN to_timestamp(?,'DD/MM/YYYY' ) AND to_timestamp(?,'DD/MM/YYYY HH24:MI:SS') GROUP BY mcig_id) as evt, prism.utilisateur u, prism.mcig "+
							"WHERE m.code = p.type "+
							"AND evt.mcig_id= p.mcig_id "+
							"AND p.mcig_id = mcig.mcig_id "+
							"AND mcig.id_utilisateur = u.id_utilisateur "+
							"AND u.mse=? AND libelle=? GROUP BY libelle";
		
		myConfig.getLogs().debug("getRapportModuleMetier requete :"+requete);
		
		PreparedStatement pstm;
		try
			{
			pstm=req.prepareStatement(requete);
			// Parameter order follows the placeholders: start date, end date with " 23:59:59"
			// appended for the HH24:MI:SS format, the user's mse, then the module label.
			pstm.setString(1, dateDebut);
			pstm.setString(2, dateFin+" 23:59:59");
			pstm.setString(3, user.getMse());
			pstm.setString(4, ModuleMetier);
			ResultSet rs = pstm.executeQuery();
			
			if (rs.next()){
				
				mm = new RapportModuleMetier();
				mm.setTotalEvent(rs.getInt("totalEvt"));
				mm.setDureeTotale(rs.getDouble("duree"));
				mm.setIntervCount(rs.getInt("intervcount"));
				mm.setDureeMax(rs.getDouble("max"));
				rs.close();
				pstm.close();
				req.close();
			
				return mm;
			}
			else
			{
				// When no row matches, a zeroed report is returned instead of null, so callers can
				// display zero totals.
				mm = new RapportModuleMetier();
				mm.setTotalEvent(0);
				mm.setDureeTotale(0);
				mm.setIntervCount(0);
				mm.setDureeMax(0);
				rs.close();
				pstm.close();
				req.close();
				return mm;
			}
		}
		catch (SQLException e)
		{
			myConfig.getLogs().error(e);
		}
		
		return null;
	}
	


	/*
	 * Reads and updates the road-patrol database. It builds a tour report from a patrol and its
	 * events, and finds who created, last changed or closed an event. It also lists one day's patrols,
	 * the VH circuits and roads whose events are still open, and VH sections by road or circuit, and
	 * it switches profile rights. Every method gets a fresh RequeteurSQL from getRequeteur(myConfig)
	 * and logs failures through myConfig.getLogs(). On failure a method returns its starting value
	 * (null, "", an empty Vector or false); only getNaturePublication throws, as MyException.
	 */
	/**
	 * The class holds no fields, so each call stands alone and calls may come in any order.
	 */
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
