package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.TypesMarques;
import com.google.gson.Gson;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import gls.geometry.Geometry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.TreeMap;
import org.postgis.PGgeometry;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionChoixUnique;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionLocalisation;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionProfil;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.localisation.InfoVoieLocalisation;
import gls.localisation.LocalisationInfo;
import java.util.LinkedHashMap;
import org.postgis.LineString;
import org.postgis.MultiLineString;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.evenements.champs.ChampAbstrait;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImage;
import com.normetec.prismandroid.model.evenements.champs.ChampChoixImageMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampCoucheBox;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDecimal;
import com.normetec.prismandroid.model.evenements.champs.ChampDocuments;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampOneDrive;
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampSignature;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismandroid.model.tunnel.Tube;
import com.normetec.prismandroid.model.PointPassage;
import gls.outils.sql.SQL;
import java.awt.geom.Point2D;
import java.util.Vector;
import com.normetec.prismandroid.model.Activite;
import java.util.Collections;
import java.util.GregorianCalendar;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.Synthese;
import java.sql.Types;
import java.util.Date;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import gls.outils.Util;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.sql.Array;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import org.postgis.PGbox2d;
import org.postgis.Polygon;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismcentral.beans.NiveauServicePeriode;
import java.sql.Statement;
import com.normetec.prismcentral.beans.BarreauVHHisto;

/**
 * Holds referential data loaded from the database in lazily filled fields. Each getter loads its
 * data on first use, and update() sets most fields back to null so that the next call reloads from
 * the database.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

private DAOFactory daoFactory;
private IIconDAO iconDal;

//Natures
private static final String SQL_NATURE_TOUTES="SELECT code,libelle,code_categorie,code_module_metier,duree,indice,active FROM prism.nature_perso WHERE zone_routiere=? ORDER BY indice";
/**
 * Only natures whose active column equals the string '1' are returned. Results are sorted by
 * indice, like SQL_NATURE_TOUTES.
 */
private static final String SQL_NATURE_ACTIVE="SELECT code,libelle,code_categorie,code_module_metier,duree,indice,active FROM prism.nature_perso WHERE active='1' AND zone_routiere=? ORDER BY indice";
private static final String SQL_TYPE_COMPOSANTS="SELECT nom,libelle FROM prism.type_composant ORDER BY nom";
private static final String SQL_COMPOSANTS="SELECT * FROM prism.composant ORDER BY nom";
private static final String SQL_ONGLETSCHAMP="SELECT nom,libelle FROM onglets WHERE zone_routiere=? ORDER BY indice";
private static final String SQL_RACCOURCIS="SELECT nature,libelle,icone,indice,code FROM nature_raccourci WHERE zone_routiere=?";
/**
 * Sub-fields are read straight from prism.composant, with no per-nature join. The redif, reres and
 * nom_onglet aliases used by the nature queries therefore come back as NULL here. The rows are
 * selected by parent, and each parent is a field returned by SQL_CHAMPSNATURE or
 * SQL_CHAMPSCOMMUNS.
 */
private static final String SQL_SOUSCHAMPS="SELECT nom,NULL as \"redif\",NULL as \"reres\",libelle,definition,type,parent,restrictions,defaut,style,hauteur,NULL as \"nom_onglet\" FROM prism.composant WHERE zone_routiere=? AND parent=? ORDER BY indice";
private static final String SQL_DESCRIPTIONNATURE="SELECT libelle FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice";
private static final String SQL_DESCRIPTIONNATURECOMPLET="SELECT code,libelle,indice FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice";

//utilisateurs
private static final String SQL_TYPES_UTILISATEUR="SELECT type,libelle FROM type_utilisateur";

/**
 * parent IS NULL keeps only top-level fields. Their children come from SQL_SOUSCHAMPS.
 */
private static final String SQL_CHAMPSNATURE="SELECT nom,composants_nature.indice,redefinition as \"redif\",composants_nature.rerestrictions as \"reres\",libelle,definition,type,parent,restrictions,defaut,nom_onglet,hauteur,style FROM prism.composants_nature JOIN prism.composant ON nom_composant=nom WHERE code_nature=? AND composants_nature.zone_routiere=? AND parent IS NULL ORDER BY indice";
/**
 * Rows whose code_module_metier is -1 are returned for every module. Rows for the module given as
 * the second parameter are added to them.
 */
private static final String SQL_CHAMPSCOMMUNS="SELECT nom,composants_commun.indice,redefinition as \"redif\",composants_commun.rerestrictions as \"reres\",composant.libelle,definition,type,parent,restrictions,defaut,nom_onglet,hauteur,style FROM prism.composants_commun JOIN prism.composant ON nom_composant=nom WHERE composants_commun.zone_routiere=? AND parent IS NULL AND (code_module_metier = -1 OR code_module_metier = ?) ORDER BY indice";



//Modules métiers
private static final String SQL_MODULES_METIERS="SELECT mmp.libelle as libelle_perso,mmp.module_herite,mmp.code, mm.* FROM prism.module_metier_perso mmp inner join prism.module_metier mm on mm.code = mmp.code WHERE zone_routiere=? ORDER BY mmp.indice";
private static final String SQL_MODULE_METIER="SELECT mmp.libelle, mm.nom, mmp.code, mm.activite_suivi FROM prism.module_metier_perso mmp inner join prism.module_metier mm on mm.code = mmp.code WHERE zone_routiere=? AND mm.libelle=?";


/**
 * Only circuits with archive=0 are returned.
 */
private static final String SQL_CIRCUITS_MODULES_METIERS="SELECT id,nom,delegation,systeme,centre FROM prism.circuit WHERE archive=0 AND zone_routiere=? AND type=?";
private static final String SQL_CIRCUIT="SELECT id,nom,delegation,systeme,centre,type FROM prism.circuit WHERE id=?";
//Actions Profils
private static final String SQL_PRISM_ACTION="SELECT * from prism.prism_action";

private static final String SQL_ACTIVITES="SELECT code,libelle from prism.activite ORDER BY code";

private static final String SQL_ACTIONS="SELECT id,nom,description,parent from prism.action ORDER BY nom";

//Vehicules
private static final String SQL_VEHICULES="SELECT * from prism.vehicule WHERE zone_routiere=? ORDER BY ";

private static final String SQL_MAJ_DONNEES_METIER="SELECT * from prism.update_donnees_metiers WHERE zone_routiere=?";

private static final String SQL_MARQUES_VEHICULES="SELECT * from prism.marque_vehicule WHERE zone_routiere=? ORDER BY nom";
private static final String SQL_TYPE_MARQUE="SELECT code,libelle from prism.type_vehicule WHERE zone_routiere=?";

//Destinataires Mails
private static final String SQL_DESTINATAIRE_MAIL="SELECT mail,nom_destinataire_mail as nom,nom_categorie_destinataire_mail as cat,delegation,centre,id_destinataire as id from prism.destinataire_mail WHERE mse=?";
private static final String SQL_LISTE_DESTINATAIRE_MAIL="SELECT id_liste_destinataire_mail as id,nom_liste_destinataire_mail as nom FROM prism.liste_destinataire_mail WHERE zone_routiere=?";
private static final String SQL_CATEGORIES_DESTINATAIRE_MAIL="SELECT * from prism.categorie_destinataire_mail";


private static final String SQL_LISTE_DIFFUSION="SELECT * from prism.liste_diffusion WHERE zone_routiere=?";
private static final String SQL_LISTE_DIFFUSION_EVT="SELECT * from prism.liste_diffusion_evenement WHERE zone_routiere=?";

// Centres / activités
private static final String SQL_ACTIVITES_CENTRE="SELECT * FROM prism.centre_rattachement inner join prism.activite_centre ac on centre_rattachement.nom = ac.centre where ac.activite = ? ORDER BY nom";

private static final String SQL_LISTE_VOIES_LOCALISATION="SELECT * FROM carto.voies_localisation";

private static final String SQL_ASTREINTE_COMMUNE="SELECT * FROM astreinte_commune ORDER BY commune";

/**
 * Rows are ordered by axe, then prdebut. Each road's sections arrive consecutively, in increasing
 * starting PR. The two queries below use the same order.
 */
private static final String SQL_DIRECTION_ROUTE="SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,direction FROM donnees_metier.direction ORDER BY axe,prdebut";
private static final String SQL_CATEGORIE_ROUTE="SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,niveau FROM donnees_metier.niveau_exploitation ORDER BY axe,prdebut";
private static final String SQL_TRAFIC_ROUTE="SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,niveau FROM donnees_metier.niveau_trafic ORDER BY axe,prdebut";

/**
 * st_force2d drops any Z/M dimension, so coordinates come back as 2D geometry. Rows with longueur
 * of -1 or less are excluded.
 */
private static final String SQL_ZONE_SENSIBLE="SELECT id,axe,departementprdebut,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,sens,voie,z.code_type_zone_sensible as type,description,vitesse,couleur,t.libelle_type_zone_sensible as libelletype,z.fk_niveau_service as niveau,st_force2d(coordonnees) as coordonnees,longueur,idcircuit FROM donnees_metier.zone_sensible z inner join donnees_metier.type_zone_sensible t on z.code_type_zone_sensible = t.code_type_zone_sensible WHERE longueur > -1 ORDER BY axe,prdebut";

private static final String SQL_LISTE_NIVEAU_SERVICE="SELECT id, libelle, type_periode, nb_periode, frequence FROM prism.niveau_service ORDER BY libelle";
private static final String SQL_LISTE_NIVEAU_SERVICE_PERIODE="SELECT id_periode, id_niveau_service, date_debut, date_fin FROM prism.niveau_service_periode ORDER BY id_niveau_service";

private static final String SQL_RECHERCHE_TOUTUTILISATEUR="SELECT nom, sna, id_profil,id_utilisateur,delegation,mail,telephone,centre,archive,connection_type,admin_fonc,systeme FROM prism.utilisateur WHERE mse = ? ORDER BY nom ASC";



private static final String SQL_PARAMETRE_PATROUILLE="SELECT nom,libelle,mm,type_saisie,type_champ,definition,description from parametre_patrouille ORDER BY nom";


private static final String SQL_TUNNELS="SELECT id,libelle from donnees_metier.tunnel ORDER BY libelle";
private static final String SQL_TUBES="SELECT id,libelle,sens from donnees_metier.tube  where tunnel = ? ORDER BY libelle";
private static final String SQL_PP_TUNNEL="SELECT pp.id,pp.libelle,pp.axe,pp.pr,pp.coordonnees,tpp.libelle as libelle_type,pp.tube,pp.tunnel from donnees_metier.pp_tunnel pp inner join donnees_metier.type_pp_tunnel tpp on pp.type = tpp.id where pp.tube = ? ";

private static final String SQL_SCHEMA_ROUTIER_NIV_EXPLOITATION = "SELECT *  FROM stats.schema_routier_exploitation s, donnees_metier.schema_routier tc WHERE s.idtroncon = tc.oid";
/**
 * The trailing space lets more SQL be concatenated directly after it. SQL_SCHEMA_ROUTIER_AXE_ORDER
 * starts with a space for the same reason.
 */
private static final String SQL_SCHEMA_ROUTIER_AXE ="SELECT distinct(axe) FROM donnees_metier.schema_routier tc ";
private static final String SQL_SCHEMA_ROUTIER_AXE_ORDER = " ORDER BY axe";
private static final String SQL_SCHEMA_FAUCHAGE_NIV_EXPLOITATION = "SELECT *  FROM fauchage.schema_fauchage_exploitation s, fauchage.schema_fauchage tc WHERE s.idtroncon = tc.oid";

private static final String SQL_LIBELLE_CORRESPONDANCE="SELECT * FROM libelle_correspondance WHERE id = ?";

private Map<String, CCHStatus> listeCCH;
private Map<String, Voie> voies;
private List<NatureOuRaccourci> natures;
private Map<String, Nature> natureMap;
private Map<String, Integer> natureMmMap;
private Map<String, List<DescriptionNature>> descNatMap;
private List<Onglet> onglets;
private List<Delegation> delegations;
private List<Delegation> delegationsActives;
private Extension configuration;
private Map<String, PrismCentralUser> utilisateurs;
private Map<Integer, PrismCentralUser> codesUtilisateurs;
private Map<Integer, ModuleMetier> modulesMetiers;
private Map<Integer, List<String>> categoriesNatureMm;
private Map<String, String> categoriesNature;
private Map<String, List<Troncon>> categoriesRoute;
private List<String> listeCategoriesRoute;
private Map<String, List<Troncon>> traficRoute;
private Map<String, List<Direction>> directionsRoute;
private Map<String, List<ZoneSensible>> zonesSensibles;
private Map<String, Circuit> circuits;
private List<ActionProfil> actionsProfils;
private List<Vehicule> vehicules;
private List<MarqueVehicule> marquesVehicules;
private Map<Integer, TypesMarques> typesMarques;
private List<DestinataireMail> destinataireMails;
private List<String> categoriesdestinataireMail;
private List<ListeDestinataireMail> listeDestinatiresMail;
private List<ListeDiffusion> listesDiffusions;
private Map<String, Integer> mapDiffusionsEvenements;
private Map<String, ReformulationDescription> reformulationMap;
private Map<String, String[]> valeursReformulations;
private List<String> listeCommunes;
private Map<String, String> communesDelegation;
private Map<String, List<String>> astreintesCommunes;
private Map<String, Commune> communes;
private List<ModuleMetier> listeModulesMetiers;
private Map<String, String> listeTypeComposants;
private Map<String, ComposantBean> listeComposants;
private Map<String, ComposantBean> listeComposantsUtilises;
private Map<String, String> correspondanceComposantChamp;
private List<Restriction> stylesPublication;
private Map<String, Map<String, List<Troncon>>> caracteristiquesRoute;
private Map<String, Map<String, List<String>>> tronconsAffectation;
private Map<String, List<Troncon>> tronconsCentre;
private Map<String, String> codesCentre;
private List<TypeUtilisateur> typesUtilisateur;
private Map<String, Map<String, List<String>>> referentielCentre;
private Map<String, Bounds> communesBounds;
private List<Tunnel> tunnels;
private List<ParametrePatrouille> parametrePatrouille;
private Map<String, Map<String, List<PrismAction>>> listePrismActions;


/**
 * Groups the three text values kept per entry of listeCCH.
 */
private class CCHStatus{
	String cch;
	String status;
	String couleur;
}
	
public ReferentielDAOJDBC(DAOFactory daoFactory,IIconDAO iconDal){
	this.daoFactory=daoFactory;
	this.iconDal=iconDal;
}


	/**
	 * Not synchronized, so it can interleave with the synchronized getters. stylesPublication is
	 * not reset here; it is recomputed only when getConfiguration reloads the configuration.
	 */
	@Override
	public void update() {
		natures=null;
		natureMap=null;
		onglets=null;
		delegations=null;
		configuration=null;
		utilisateurs=null;
		modulesMetiers=null;
		descNatMap=null;
		actionsProfils=null;
		vehicules=null;
		marquesVehicules=null;
		typesMarques=null;
		destinataireMails=null;
		categoriesdestinataireMail=null;
		listeDestinatiresMail=null;
		listesDiffusions=null;
		mapDiffusionsEvenements=null;
		reformulationMap=null;
		valeursReformulations=null;
		circuits=null;
		listeCommunes=null;
		communes=null;
		communesDelegation=null;
		communesBounds=null;
		voies=null;
		listeModulesMetiers=null;
		correspondanceComposantChamp=null;
		listeTypeComposants=null;
		listeComposants=null;
		listeComposantsUtilises=null;
		categoriesRoute=null;
		traficRoute=null;
		zonesSensibles=null;
		directionsRoute=null;
		codesCentre=null;
		tunnels=null;
		parametrePatrouille=null;
		typesUtilisateur=null;
		listeCategoriesRoute=null;
		listePrismActions=null;
		natureMmMap=null;
		categoriesNature=null;
		categoriesNatureMm=null;
		astreintesCommunes=null;
		tronconsAffectation=null;
		referentielCentre=null;
		delegationsActives=null;
		caracteristiquesRoute=null;
		tronconsCentre=null;
		listeCCH=null;
	}
	
	@Override
	public synchronized Extension getConfiguration() {
		if(configuration==null){
			chargerConfiguration();
			chargerVariablesConfiguration();
		}
		return configuration;
	}
	
	/**
	 * Charge les variables dérivées de la configuration
	 * */
	private void chargerVariablesConfiguration(){
		stylesPublication=RestrictionFactory.getRestrictions(configuration.get("styles_publication"));
	}
	
	@Override
	public List<Restriction> getStylesPublication() {
		return stylesPublication;
	}
	
	@Override
	public synchronized List<Delegation> getDelegations() {
		if(delegations==null){
			chargerDelegations();
		}
		return delegations;
	}


	@Override
	public synchronized List<Delegation> getDelegationsActives() {
		if(delegationsActives==null){
			chargerDelegations();
		}
		return delegationsActives;
	}


	@Override
	public synchronized List<NatureOuRaccourci> getNatures() {
		// Reloads when any of the three caches is null. getNatureFromDescription and
		// getDescriptionFromCode read natureMap and descNatMap, not the list. A DAOException is
		// rethrown as PrismBddConfigurationError.
		if(natures== null || natureMap==null || descNatMap==null) {
			try {
				chargerNatureEtRaccourcis();
			} catch (DAOException e) {
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des natures",e);
			}
		}
		return natures;
	}
	
	@Override
	public Nature getNatureFromDescription(String codeDescription){
		if(descNatMap !=null && natureMap!=null){
			for(String n : descNatMap.keySet()){
				for(DescriptionNature d : descNatMap.get(n)){
					if(GLS.egal(codeDescription,d.getCode())){
						return natureMap.get(n);
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public DescriptionNature getDescriptionFromCode(String codeDescription){
		if(descNatMap !=null && natureMap!=null){
			for(String n : descNatMap.keySet()){
				for(DescriptionNature d : descNatMap.get(n)){
					if(GLS.egal(codeDescription,d.getCode())){
						return d;
					}
				}
			}
		}
		return null;
	}

	@Override
	public synchronized String  getNaturesJSON() {
	Gson g=new Gson();
	return g.toJson(getNatures());
	}
	
	/**
	 * The caller's connection is passed to the loader. It is used only when the cache is empty.
	 */
	protected synchronized Map<String,Voie> getVoies(Connection connection) {
		if(voies== null) {
			try {
				chargerVoiesLocalisation(connection);
			} catch (DAOException e) {
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des voies",e);
			}
		}
		return voies;
	}
	
	@Override
	public synchronized Map<String,List<Direction>> getDirections() {
		if(directionsRoute == null){
			try {
				chargerDirectionRoute();
			}catch (DAOException e) {
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des directions",e);
			}
		}
		return directionsRoute;
	}

	
	@Override
	public Map<String, List<String>> getAstreintesCommune() {
		if(astreintesCommunes == null){
			try {
				chargerAstreintesCommune();
			}catch (DAOException e) {
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des astreintes communes",e);
			}
		}
		return astreintesCommunes;
	}
	
	
	/**
	 * Circuits are loaded with the business modules, on first use and again after update().
	 */
	public Circuit getCircuit(String id) {
		return getCircuits().get(id);
	}
	
	
	@Override
	public Circuit getCircuitDirect(long id) {
		Connection connection = null;
		  PreparedStatement pstm = null;
		  ResultSet rs = null;
		  Circuit c=null; 
		try {
			 connection = this.daoFactory.getConnection();
	            pstm = connection.prepareStatement(SQL_CIRCUIT);

			pstm.setLong(1, id);
            rs=pstm.executeQuery();
            if(rs.next()) {
            	c=new Circuit();
            	// The id is read as an int and stored as a String, the key type of the circuits
            	// map.
            	c.setId(String.valueOf(rs.getInt("id")));
            	c.setCentre(rs.getString("centre"));
    			c.setDelegation(rs.getString("delegation"));
    			c.setNom(rs.getString("nom"));
    			c.setType(rs.getString("type"));
            }
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection,pstm,rs);
		}
		return c;
	}
	
		
	/**
	 * @return the categoriesRoute
	 */
	@Override
	public Map<String, List<Troncon>> getCategoriesRoute() {
		// Not synchronized. Exceptions from the loader propagate unwrapped, unlike in getNatures.
		// The two getters below behave the same way.
		if(categoriesRoute == null){
			chargerCategoriesRoute();
		}
		return categoriesRoute;
	}
	
	/** retourne les niveaux de trafic route par route
	 */
	@Override
	public Map<String, List<Troncon>> getTraficRoute() {
		if(traficRoute == null){
			chargerTraficRoute();
		}
		return traficRoute;
	}
	
	/** retourne les zones sensibles par route
	 */
	@Override
	public Map<String, List<ZoneSensible>> getZonesSensibles() {
		if(zonesSensibles == null){
			chargerZonesSensibles();
		}
		return zonesSensibles;
	}
	
	
	
	/**
	 * enregistre l'historique des points de passage validés
	 * */
	@Override
	public void validationPointsPassage(MainCourante m,Map<ZoneSensible,Long> l){
		String REQ_UPDATE="insert into donnees_metier.zone_sensible_hist (id_zone,date,mcig_id) values(?,?,?)";
		Log.debug("Validation point de passage --> "+l);
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			 connection = this.daoFactory.getConnection();
	            pstm = connection.prepareStatement(REQ_UPDATE);
			// One prepared statement is reused for every entry. Each row runs separately, so rows
			// inserted before a failing one are not undone here.
			for(Map.Entry<ZoneSensible,Long> entry:l.entrySet()){
				ZoneSensible z=entry.getKey();
				Long date=entry.getValue();
				pstm.setInt(1, GLS.getInt(z.getId()));
				// The value is milliseconds since the epoch, as Timestamp(long) expects. A null
				// value throws NullPointerException on unboxing.
				pstm.setTimestamp(2, new Timestamp(date));
				pstm.setString(3, m.getId());
	            pstm.execute();
	            Log.debug("Insertion du point de passage hist "+pstm);
	            // Clears the previous entry's values before the next row is bound.
	            pstm.clearParameters();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection,null);
		}
	}

    @Override
    public Map<String, Long> getZonesValidees(String zone, long dateDebut, long dateFin) {
        // The date bounds are bound as Timestamps built from epoch milliseconds. BETWEEN includes
        // both ends.
        String requete = "select * from donnees_metier.zone_sensible_hist where date between ? and ?";
        Log.debug("Select point passage hist --> " + requete);
        requete += " order by date asc";

        Connection connection = null;
        PreparedStatement pstm = null;
        Map<String, Long> zonesValidees = new HashMap<>();
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            pstm.setTimestamp(1, new Timestamp(dateDebut));
            pstm.setTimestamp(2, new Timestamp(dateFin));

            Log.debug("Re zones validees hist --> " + pstm);
            rs = pstm.executeQuery();
            while (rs.next()) {
                // Rows arrive in ascending date order, so each put overwrites the previous one and
                // every id_zone ends up with its latest validation time in epoch milliseconds.
                zonesValidees.put(rs.getString("id_zone"), rs.getTimestamp("date").getTime());
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return zonesValidees;
    }

    @Override
    public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute() {
        // Built on first use and again after update(). Later calls return the same map, holding
        // the trafic and categorie maps of that build.
        if (caracteristiquesRoute == null) {
            caracteristiquesRoute = new HashMap<>();
            caracteristiquesRoute.put("trafic", getTraficRoute());
            caracteristiquesRoute.put("categorie", getCategoriesRoute());
        }
        return caracteristiquesRoute;
    }

    @Override
    public synchronized Map<String, Nature> getNatureMap() {
        // All three fields are reloaded together whenever any one of them is missing. This method
        // is synchronized, so concurrent callers trigger a single load.
        if (natures == null || natureMap == null || descNatMap == null) {
            try {
                Log.debug("ReferentielDAOJDBC -- getNatureMap() => chargerNatureEtRaccourcis");
                chargerNatureEtRaccourcis();
                Log.debug("ReferentielDAOJDBC -- getNatureMap() => chargerNatureEtRaccourcis DONE");
            } catch (DAOException e) {
                throw new PrismBddConfigurationError("Erreur lors du chargement de la map des natures", e);
            }
        }
        return natureMap;
    }

    @Override
    public Map<String, Integer> getNatureMmMap() {
        // This check also covers natureMmMap, which is filled in the same load as the other three.
        if (natures == null || natureMap == null || descNatMap == null || natureMmMap == null) {
            try {
                chargerNatureEtRaccourcis();
            } catch (DAOException e) {
                throw new PrismBddConfigurationError("Erreur lors du chargement de la map des natures", e);
            }
        }
        return natureMmMap;
    }

    /**
     * All loads share one connection, which try-with-resources closes on success or failure. The
     * maps are built in this order: composant types, route categories, traffic levels, sensitive
     * zones, natures, then shortcuts. An SQLException becomes a DAOException, and getNatureMap and
     * getNatureMmMap turn that into PrismBddConfigurationError.
     */
    private void chargerNatureEtRaccourcis() throws DAOException, PrismBddConfigurationError {
        try (Connection connection = daoFactory.getConnection()) {
            Log.debug("chargerTypeComposants");
            chargerTypeComposants(connection);
            correspondanceComposantChamp = new HashMap<>();
            listeComposantsUtilises = new HashMap<>();
            categoriesNatureMm = new HashMap<>();
            categoriesNature = new HashMap<>();

            Log.debug("ReferentielDAOJDBC -- chargerCategoriesRoute");
            chargerCategoriesRoute(connection);
            Log.debug("ReferentielDAOJDBC -- chargerTraficRoute");
            chargerTraficRoute(connection);
            Log.debug("ReferentielDAOJDBC -- chargerZonesSensibles");
            chargerZonesSensibles(connection);

            Log.debug("ReferentielDAOJDBC -- chargerNatures");
            // This local list shadows the field of the same name; the field is rebuilt below.
            List<Nature> natures = chargerNatures(connection);
            this.natures = new ArrayList<>();
            natureMap = new HashMap<>();
            descNatMap = new HashMap<>();
            natureMmMap = new HashMap<>();

            Log.debug("ReferentielDAOJDBC -- foreach(nature): getDescriptionsNatureComplet");
            for (Nature nature : natures) {
                this.natures.add(nature);
                natureMap.put(nature.getCode(), nature);
                descNatMap.put(nature.getCode(), getDescriptionsNatureComplet(connection, nature));
                natureMmMap.put(nature.getCode(), nature.getCodeMM());
            }
            Log.debug("ReferentielDAOJDBC -- chargerRaccourcis");
            List<RaccourciNature> raccourcis = chargerRaccourcis(connection);
            // The field natures holds every Nature first and every RaccourciNature after them.
            // natureMap, descNatMap and natureMmMap hold natures only, keyed by code. When two
            // natures share a code, the later one wins.
            this.natures.addAll(raccourcis);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Opens its own connection for a standalone reload and closes it when done.
     */
    private void chargerTypeComposants() {
        try (Connection connection = daoFactory.getConnection()) {
            chargerTypeComposants(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private void chargerTypeComposants(Connection connection) {
        try (PreparedStatement pstm = connection.prepareStatement("SELECT nom,libelle FROM prism.type_composant ORDER BY nom");
             ResultSet rs = pstm.executeQuery()) {
            // The map is replaced only after the query has executed. A failure while preparing or
            // executing the query leaves the previous map in place.
            listeTypeComposants = new HashMap<>();
            while (rs.next()) {
                String nom = rs.getString("nom");
                String libelle = rs.getString("libelle");
                // A NULL libelle is stored as an empty string, so values are never null.
                listeTypeComposants.put(nom, libelle != null ? libelle : "");
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private void chargerComposants() {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT * FROM prism.composant ORDER BY nom");
            rs = pstm.executeQuery();
            // Keyed by nom; a repeated nom keeps its last row.
            listeComposants = new HashMap<>();
            while (rs.next()) {
                listeComposants.put(rs.getString("nom"), lireComposant(rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    private ComposantBean lireComposant(ResultSet rs) {
        return lireComposant(rs, "definition");
    }

    /**
     * definition names the column read for the definition, so callers can take it from another
     * column. A read error is only printed, and the bean is still returned with the fields set
     * before the failing column.
     */
    private ComposantBean lireComposant(ResultSet rs, String definition) {
        ComposantBean c = new ComposantBean();
        try {
            c.setNom(rs.getString("nom"));
            // A NULL libelle becomes an empty string.
            c.setLibelle(rs.getString("libelle") == null ? "" : rs.getString("libelle"));
            c.setDefinition(rs.getString(definition));
            c.setType(rs.getString("type"));
            c.setParent(rs.getString("parent"));
            // JDBC getInt returns 0 for SQL NULL, so hauteur, style and indice are never null.
            c.setHauteur(rs.getInt("hauteur"));
            c.setZoneRoutiere(rs.getString("zone_routiere"));
            c.setStyle(rs.getInt("style"));
            c.setIndice(rs.getInt("indice"));
            c.setDefaut(rs.getString("defaut"));
            c.setRestrictions(rs.getString("restrictions"));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Opens its own connection for a standalone reload; SQLException becomes DAOException.
     */
    private void chargerCategoriesRoute() throws DAOException, PrismBddConfigurationError {
        try (Connection connection = daoFactory.getConnection()) {
            chargerCategoriesRoute(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private void chargerCategoriesRoute(Connection connection) throws DAOException, PrismBddConfigurationError {
        categoriesRoute = null;
        listeCategoriesRoute = null;
        categoriesRoute = new HashMap<>();
        listeCategoriesRoute = new ArrayList<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            pstm = connection.prepareStatement("SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,niveau FROM donnees_metier.niveau_exploitation ORDER BY axe,prdebut");
            rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setAxe(rs.getString("axe"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                troncon.setClassification(rs.getString("niveau"));
                if (!MetierCommun.estDedans(listeCategoriesRoute, troncon.getClassification())) {

                }
                // One entry is added per row, so a niveau appears once for each of its rows.
                listeCategoriesRoute.add(troncon.getClassification());

                // Troncons are grouped by axe and keep the query's prdebut order within each axe.
                if (categoriesRoute.containsKey(troncon.getAxe())) {
                    categoriesRoute.get(troncon.getAxe()).add(troncon);
                } else {
                    List<Troncon> troncons = new ArrayList<>();
                    troncons.add(troncon);
                    categoriesRoute.put(troncon.getAxe(), troncons);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection belongs to the caller, so only the statement and result set are
            // closed here.
            DAOUtil.close(null, pstm, rs);
        }
    }

    private void chargerAstreintesCommune() throws DAOException, PrismBddConfigurationError {
        astreintesCommunes = null;
        astreintesCommunes = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT * FROM astreinte_commune ORDER BY commune");
            rs = pstm.executeQuery();

            while (rs.next()) {
                String commune = rs.getString("commune");
                String libelle = rs.getString("libelle");
                String valeur = rs.getString("valeur");
                String libelleAstreinte = null;

                // Rows with an empty libelle or valeur are skipped. A commune with no kept row
                // gets no key at all, rather than an empty list.
                if (!GLS.estVide(libelle) && !GLS.estVide(valeur)) {
                    if (!astreintesCommunes.containsKey(commune)) {
                        astreintesCommunes.put(commune, new ArrayList<>());
                    }
                    // Each entry reads "libelle : valeur".
                    libelleAstreinte = libelle.concat(" : ").concat(valeur);
                    astreintesCommunes.get(commune).add(libelleAstreinte);
                }
            }
        } catch (SQLException e) {
            // An SQLException is only logged. The map keeps whatever rows were read, and is empty
            // when the table cannot be queried.
            Log.error("ERREUR CHARGEMENT ASTREINTE COMMUNE - L'OPTION N'EST PAS ACTIVE");
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    private void chargerReferentielCentre() throws DAOException, PrismBddConfigurationError {
        referentielCentre = null;
        referentielCentre = new TreeMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String table = "donnees_metier.referentiel_centre";
        try {
            connection = daoFactory.getConnection();
            String sql = "SELECT type,libelle,centre FROM " + table;
            pstm = connection.prepareStatement(sql);
            Log.debug("Referentiel centre " + pstm.toString());
            rs = pstm.executeQuery();

            while (rs.next()) {
                String type = rs.getString("type");
                String centre;
                // A NULL centre is stored under "*", so a type's libelles that apply to no
                // particular centre are still grouped together.
                if (rs.getObject("centre") == null) {
                    centre = "*";
                } else {
                    centre = rs.getString("centre");
                }
                String libelle = rs.getString("libelle");
                // Produces type -> centre -> libelles, with both levels sorted by TreeMap. A null
                // type makes TreeMap throw; the broad catch below wraps that into a DAOException.
                if (referentielCentre.containsKey(type)) {
                    if (!referentielCentre.get(type).containsKey(centre)) {
                        List<String> liste = new ArrayList<>();
                        liste.add(libelle);
                        referentielCentre.get(type).put(centre, liste);
                    } else {
                        referentielCentre.get(type).get(centre).add(libelle);
                    }
                } else {
                    TreeMap<String, List<String>> map = new TreeMap<>();
                    List<String> liste = new ArrayList<>();
                    liste.add(libelle);
                    map.put(centre, liste);
                    referentielCentre.put(type, map);
                }
            }
            Log.debug("Referentiel centre fin - " + referentielCentre.toString());
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    private void chargerTronconsCentre() throws DAOException, PrismBddConfigurationError {

        tronconsCentre = null;
        tronconsAffectation = null;
        tronconsCentre = new TreeMap<>();
        tronconsAffectation = new TreeMap<>();

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String table = "donnees_metier.troncon_centre";
        boolean avecGeometry = false;
        try {
            connection = daoFactory.getConnection();
            String sql = "SELECT id,departementprdebut,departementprfin,longueur,prdebut,abscisseprdebut,prfin,abscisseprfin,axe,coordonnees,centre,delegation FROM " + table;
            pstm = connection.prepareStatement(sql);
            rs = pstm.executeQuery();

            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setId(rs.getString("id"));
                troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
                troncon.setAxe(rs.getString("axe"));
                troncon.setLongueur(rs.getInt("longueur"));
                troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                String centre = rs.getString("centre");
                String delegation = rs.getString("delegation");

                if (avecGeometry) {
                    try {
                        float[][] coordonnees = null;
                        coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
                        if (coordonnees != null) {
                            troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
                            troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1]));
                            troncon.setX(coordonnees[0]);
                            troncon.setY(coordonnees[1]);
                        } else {
                            troncon.setPointDebut(null);
                            troncon.setPointFin(null);
                            troncon.setX(null);
                            troncon.setY(null);
                        }

                    } catch (Exception e) {
                        troncon.setX(null);
                        troncon.setY(null);
                        troncon.setPointDebut(null);
                        troncon.setPointFin(null);
                        Log.error("ERREUR COORDONNEES TRONCONS", e);
                    }
                }

                if (tronconsCentre.containsKey(troncon.getAxe())) {
                    tronconsCentre.get(troncon.getAxe()).add(troncon);
                } else {
                    List<Troncon> troncons = new ArrayList<>();
                    troncons.add(troncon);
                    tronconsCentre.put(troncon.getAxe(), troncons);
                }

                // delegation and centre must be non-null, because TreeMap rejects null keys with a
                // NullPointerException. Only SQLException is wrapped here, so that exception
                // propagates unchanged. The same applies to axe in tronconsCentre.
                if (tronconsAffectation.containsKey(delegation)) {
                    if (!tronconsAffectation.get(delegation).containsKey(centre)) {
                        List<String> axes = new ArrayList<>();
                        axes.add(troncon.getAxe());
                        tronconsAffectation.get(delegation).put(centre, axes);
                    } else {
                        // One axe is added per troncon, so an axe appears once for each of its
                        // troncons under a given delegation and centre.
                        tronconsAffectation.get(delegation).get(centre).add(troncon.getAxe());
                    }
                } else {
                    TreeMap<String, List<String>> map = new TreeMap<>();
                    List<String> axes = new ArrayList<>();
                    axes.add(troncon.getAxe());
                    map.put(centre, axes);
                    tronconsAffectation.put(delegation, map);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    private void chargerDirectionRoute() throws DAOException, PrismBddConfigurationError {
        directionsRoute = null;
        directionsRoute = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,direction FROM donnees_metier.direction ORDER BY axe,prdebut");
            rs = pstm.executeQuery();
            while (rs.next()) {
                Direction troncon = new Direction();
                troncon.setAxe(rs.getString("axe"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                // The same column is parsed twice: once into the single direction value and once
                // into the list of directions.
                troncon.setDirection(Direction.parseDirections(rs.getString("direction")));
                troncon.setDirections(Direction.parseListeDirection(rs.getString("direction")));
                if (directionsRoute.containsKey(troncon.getAxe())) {
                    directionsRoute.get(troncon.getAxe()).add(troncon);
                } else {
                    List<Direction> troncons = new ArrayList<>();
                    troncons.add(troncon);
                    directionsRoute.put(troncon.getAxe(), troncons);
                }
            }
        } catch (SQLException e) {
            // An SQLException is only logged. directionsRoute keeps the troncons read before the
            // error.
            Log.error("ERREUR CHARGEMENT DIRECTION", e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * Opens its own connection for a standalone reload; SQLException becomes DAOException.
     */
    private void chargerTraficRoute() throws DAOException, PrismBddConfigurationError {
        try (Connection connection = daoFactory.getConnection()) {
            chargerTraficRoute(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private void chargerTraficRoute(Connection connection) throws DAOException, PrismBddConfigurationError {
        // The field is replaced before the query runs, so after a failure it holds an empty or
        // partly filled map.
        traficRoute = new HashMap<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            pstm = connection.prepareStatement("SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,niveau FROM donnees_metier.niveau_trafic ORDER BY axe,prdebut");
            rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setAxe(rs.getString("axe"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                troncon.setClassification(rs.getString("niveau"));
                // Groups troncons by axe, keeping the prdebut order from the query.
                traficRoute.computeIfAbsent(troncon.getAxe(), axe -> new ArrayList<>()).add(troncon);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection belongs to the caller and is not closed here.
            DAOUtil.close(null, pstm, rs);
        }
    }

    /**
     * Opens its own connection for a standalone reload; SQLException becomes DAOException.
     */
    private void chargerZonesSensibles() throws DAOException, PrismBddConfigurationError {
        try (Connection connection = daoFactory.getConnection()) {
            chargerZonesSensibles(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Composite key made of a circuit id and a classification. It is an inner class, so each
     * instance keeps a reference to the enclosing DAO.
     */
    class VerificationZoneSensibleCircuitFauchageKey {
        private final String idCircuit;
        private final String classification;

        public VerificationZoneSensibleCircuitFauchageKey(String idCircuit, String classification) {
            this.idCircuit = idCircuit;
            this.classification = classification;
        }

        public String getIdCircuit() {
            return idCircuit;
        }

        public String getClassification() {
            return classification;
        }

        @Override
        public final boolean equals(Object o) {
            // Compares both fields and tolerates nulls. The method is final so that subclasses
            // cannot break consistency with hashCode.
            return o instanceof VerificationZoneSensibleCircuitFauchageKey && Objects.equals(idCircuit, ((VerificationZoneSensibleCircuitFauchageKey) o).idCircuit) && Objects.equals(classification, ((VerificationZoneSensibleCircuitFauchageKey) o).classification);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields as equals, so equal keys land in the same hash bucket.
            return Objects.hash(idCircuit, classification);
        }
    }

    private void chargerZonesSensibles(Connection connection) throws DAOException, PrismBddConfigurationError {
        this.zonesSensibles = new HashMap<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            // Only rows with longueur > -1 are loaded. Ordering by axe then prdebut means each
            // axe's list ends up in PR order. st_force2d drops any Z value before conversion.
            String requete = "SELECT id,axe,departementprdebut,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,sens,"
                    + "voie,z.code_type_zone_sensible as type,description,vitesse,couleur,t.libelle_type_zone_sensible as libelletype,"
                    + "z.fk_niveau_service as niveau,st_force2d(coordonnees) as coordonnees,longueur,idcircuit "
                    + "FROM donnees_metier.zone_sensible z inner join donnees_metier.type_zone_sensible t on z.code_type_zone_sensible = t.code_type_zone_sensible WHERE longueur > -1 ORDER BY axe,prdebut";

            pstm = connection.prepareStatement(requete);
            rs = pstm.executeQuery();
            Map<VerificationZoneSensibleCircuitFauchageKey, Boolean> cache = new HashMap<>();
            while (rs.next()) {
                ZoneSensible troncon = new ZoneSensible();
                troncon.setId(GLS.getString(rs.getInt("id")));
                troncon.setAxe(rs.getString("axe"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                troncon.setDepartementPrDebut(rs.getString("departementprdebut"));
                troncon.setDepartementPrFin(rs.getString("departementprfin"));
                troncon.setClassification(GLS.getString(rs.getInt("niveau")));
                troncon.setSensPr(rs.getInt("sens"));
                troncon.setVitesse(rs.getInt("vitesse"));
                troncon.setCouleur(rs.getString("couleur"));
                troncon.setVoie(rs.getString("voie"));
                troncon.setLongueur(rs.getInt("longueur"));
                troncon.setLibelleType(rs.getString("libelletype"));
                troncon.setType(rs.getInt("type"));
                troncon.setDescription(rs.getString("description"));
                // If reading idcircuit throws, the circuit stays unset and the zone is kept
                // without the circuit check.
                try {
                    troncon.setCircuit(GLS.getString(rs.getInt("idcircuit")));
                } catch (Exception e) {
                }

                try {
                    float[][] coordonnees = null;
                    PGgeometry geometryPostgis = (PGgeometry) rs.getObject("coordonnees");
                    coordonnees = Geometry.getPointsToFloat(geometryPostgis);
                    if (coordonnees != null) {
                        // For a multi-line geometry the start and end are not simply the first and
                        // last stored points. The lines may be stored in any order, so the true
                        // ends are found from how often each point occurs.
                        if (geometryPostgis.getGeometry() instanceof MultiLineString) {
                            MultiLineString mutli = (MultiLineString) geometryPostgis.getGeometry();
                            org.postgis.Point debut = null;
                            org.postgis.Point fin = null;
                            // A point shared by two consecutive lines is counted twice, so only
                            // the outer ends of the chain keep a count of 1. For lines A-B and B-C
                            // the counts are A=1, B=2, C=1, which gives debut A and fin C. If a
                            // later line also has an end with count 1, that later end replaces the
                            // earlier one. In a closed loop every end counts at least 2, so debut
                            // and fin stay null.
                            Map<org.postgis.Point, Integer> hPoints = new HashMap<>();
                            // Compter et stocker le nombre de points similaires.
                            for (LineString l : mutli.getLines()) {
                                org.postgis.Point[] points = l.getPoints();
                                for (org.postgis.Point p : points) {
                                    Integer cpt = hPoints.get(p);
                                    hPoints.put(p, cpt != null ? cpt + 1 : 1);
                                }
                            }

                            // Boucler sur les débuts et fins des lignes et determiner
                            // les vraix points de début/fin.
                            for (LineString l : mutli.getLines()) {
                                org.postgis.Point[] points = l.getPoints();
                                org.postgis.Point debutLinge = points[0];
                                if (hPoints.get(debutLinge) == 1) {
                                    debut = debutLinge;
                                }
                                org.postgis.Point finLigne = points[points.length - 1];
                                if (hPoints.get(finLigne) == 1) {
                                    fin = finLigne;
                                }
                            }

                            if (debut != null) {
                                troncon.setPointDebut(new Point((float) debut.getX(), (float) debut.getY()));
                            }
                            if (fin != null) {
                                troncon.setPointFin(new Point((float) fin.getX(), (float) fin.getY()));
                            }
                            if (troncon.getId().equals("59707")) {
                                Log.debug("59707 debut: " + debut.getX() + "/" + debut.getY());
                                Log.debug("59707 fin: " + fin.getX() + "/" + fin.getY());
                            }
                        } else {
                            // Row 0 of coordonnees holds the X values and row 1 the Y values. For
                            // a single line the first and last columns are the start and end
                            // points.
                            troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
                            troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1]));
                        }
                        troncon.setX(coordonnees[0]);
                        troncon.setY(coordonnees[1]);
                    } else {
                        troncon.setPointDebut(null);
                        troncon.setPointFin(null);
                        troncon.setX(null);
                        troncon.setY(null);
                    }
                } catch (Exception e) {
                    troncon.setX(null);
                    troncon.setY(null);
                    troncon.setPointDebut(null);
                    troncon.setPointFin(null);
                    Log.error("ERREUR COORDONNEES TRONCONS", e);
                }

                // Zones with no circuit are always kept. Otherwise the circuit check runs once per
                // (circuit, classification) pair, and the cached answer is reused for every other
                // zone with the same pair.
                if ((troncon.getCircuit() == null || troncon.getCircuit().equals("")) || cache.computeIfAbsent(new VerificationZoneSensibleCircuitFauchageKey(troncon.getCircuit(), troncon.getClassification()), key -> verificationZoneSensibleCircuitFauchage(connection, key.getIdCircuit(), key.getClassification()))) {
                    zonesSensibles.computeIfAbsent(troncon.getAxe(), str -> new ArrayList<>()).add(troncon);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection is passed as null because it belongs to the caller and must stay open
            // for further loading.
            DAOUtil.close(null, pstm, rs);
        }
    }

    /**
     * Keeps the zone when circuit idCircuit, of type 3, has no open passe (passe_fin null). It
     * also keeps the zone when the query fails. When an open passe exists, the zone is kept only
     * if its classification equals the passe type. Only the first returned row is compared.
     */
    private boolean verificationZoneSensibleCircuitFauchage(Connection connection, String idCircuit, String classification) {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            String requete = "SELECT passe_type_id from prism.circuit c, fauchage.passe_circuit  pc where c.type = 3 and c.id = pc.passe_id_circuit and pc.passe_fin is null and c.id = ?";
            pstm = connection.prepareStatement(requete);
            // idCircuit must be numeric, since it is bound as an int parameter.
            pstm.setInt(1, Integer.valueOf(idCircuit));

            rs = pstm.executeQuery();
            if (rs.next()) {

                String passeType = rs.getString("passe_type_id");
                return classification.equals(passeType);
            } else
                return true;

        } catch (SQLException e) {
            return true;

        } finally {
            DAOUtil.close(null, pstm, rs);
        }
    }

    private List<Nature> chargerNatures() throws DAOException, PrismBddConfigurationError {
        // The try-with-resources block closes the connection after every nested load has finished.
        try (Connection connection = daoFactory.getConnection()) {
            return chargerNatures(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private List<Nature> chargerNatures(Connection connection) throws DAOException, PrismBddConfigurationError {
        List<Nature> natures = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            String requete;
            // With natures.toutes set (default false), inactive natures are loaded too. In every
            // case only the configured zone routière is read, in indice order.
            if (MetierCommun.getBoolean(ConfigurationFactory.getInstance().get("natures.toutes"), false)) {
                requete = "SELECT code,libelle,code_categorie,code_module_metier,duree,indice,active FROM prism.nature_perso WHERE zone_routiere=? ORDER BY indice";
            } else {
                requete = "SELECT code,libelle,code_categorie,code_module_metier,duree,indice,active FROM prism.nature_perso WHERE active='1' AND zone_routiere=? ORDER BY indice";
            }
            Log.debug("ReferentielDAOJDBC -- chargerNatures => prepareStatement");
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            Log.debug("ReferentielDAOJDBC -- chargerNatures => executeQuery");
            rs = pstm.executeQuery();
            natures = new ArrayList<>();
            Log.debug("ReferentielDAOJDBC -- chargerNatures => parse ResultSet");
            while (rs.next()) {
                Nature nat = new Nature();
                nat.setCode(rs.getString("code"));
                nat.setCodeMM(rs.getInt("code_module_metier"));
                nat.setLabel(rs.getString("libelle"));
                nat.setDuree(rs.getInt("duree"));
                nat.setIndice(rs.getInt("indice"));
                nat.setActive(rs.getBoolean("active"));
                natures.add(nat);

                // The category maps are filled only if they already exist. The per-module list can
                // repeat the same category. The per-code map keeps the category of the last row
                // for a given code.
                if (this.categoriesNatureMm != null) {
                    this.categoriesNatureMm.computeIfAbsent(nat.getCodeMM(), i -> new ArrayList<String>())
                            .add(rs.getString("code_categorie"));
                    this.categoriesNature.put(nat.getCode(), rs.getString("code_categorie"));
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm, rs);
        }
        // Fields are loaded only after the natures statement is closed, so the nested queries
        // never run while that result set is open.
        Log.debug("chargerNatures => foreach(nature) ({}) -- " + natures.size());
        for (Nature nature : natures) {
            Log.debug("loop(nature)");

            Log.debug("\tcharcherChampsCommuns");
            List<Champ> champsCommuns = chargerChampsCommuns(connection, nature);

            Log.debug("\tcharcherChampsNature");
            List<Champ> champsNature = chargerChampsNature(connection, nature);

            List<Champ> champs = new ArrayList<Champ>(champsCommuns.size() + champsNature.size());
            // Insertion order is kept and nature fields replace common fields of the same name.
            // The replaced entry keeps the position of the common field. With common [a, b] and
            // nature [b, c], the result is [a, b from the nature, c].
            Map<String, Champ> mapChamps = new LinkedHashMap<>();
            for (Champ c : champsCommuns) {
                mapChamps.put(c.getNom(), c);
            }
            for (Champ c : champsNature) {
                mapChamps.put(c.getNom(), c);
            }

            for (Champ c : mapChamps.values()) {
                champs.add(c);
            }
            nature.setChamps(champs);
            // One nature missing its description or localisation field aborts the whole natures
            // load.
            if (nature.getDescription() == null || nature.getLocalisation() == null) {
                throw new PrismBddConfigurationError("les champs description et localisation sont obligatoires / nature " + nature.getCode());
            }
            Log.debug("ReferentielDAOJDBC -- \tverifierRestrictionNature");
            verifierRestrictionsNature(nature);
        }
        return natures;
    }

    @Override
    public Map<Integer, List<String>> getListeCategoriesNatureMm() {
        return this.categoriesNatureMm;
    }

    @Override
    public Map<String, String> getListeCategoriesNature() {
        return this.categoriesNature;
    }

    /**
     * Every broken restriction is collected first, so a single exception lists all configuration
     * errors for the nature. Profile restrictions are not matched against field names.
     */
    private void verifierRestrictionsNature(Nature n) {
        Map<String, Champ> map = MetierCommun.getChamps(n.getChamps());
        List<String> erreurs = new ArrayList<>();
        for (Champ c : map.values()) {
            if (!GLS.estVide(c.getRestrictions())) {
                for (Restriction r : c.getRestrictions()) {
                    if (r instanceof RestrictionProfil) {
                        continue;
                    }
                    if (!map.containsKey(r.getNomChamp())) {
                        String erreur = "ERREUR de configuration évènement champ restriction inconnu - " + n.getLabel() + " > " + c.getNom() + " > " + r.getNomChamp() + " n'existe pas";
                        Log.error(erreur);
                        erreurs.add(erreur);

                    } else {
                        Champ champRestriction = map.get(r.getNomChamp());
                        erreurs.addAll(verifierTypeRestriction(r, champRestriction, c, n));
                    }
                }
            }
        }
        if (!GLS.estVide(erreurs)) {
            throw new PrismBddConfigurationError("\n".concat(GLS.getString(erreurs, "\n")));
        }
    }

    /*
     * Vérifier la cohérence du type de données des composants restrictions
     */
    private List<String> verifierTypeRestriction(Restriction r, Champ cr, Champ c, Nature n) {
        // Produces at most one error per restriction. A null restriction or null target field
        // gives an empty list.
        List<String> erreurs = new ArrayList<>();
        if (cr != null && r != null) {
            if (r instanceof RestrictionChoixUnique && !(cr.getValeurChamp() instanceof ValeurChampCollectionChoixUnique)) {
                String erreur = "ERREUR de configuration évènement type restriction choixunique erronée - Nature " + n.getCode() + " > Champ " + c.getNom() + " > Restriction " + cr.getNom();
                Log.error(erreur);
                erreurs.add(erreur);
            } else if (r instanceof RestrictionMultiCheckBox && !(cr.getValeurChamp() instanceof ValeurChampMultiCheckBox)) {
                String erreur = "ERREUR de configuration évènement type restriction choixMultiple erronée - Nature " + n.getCode() + " > Champ " + c.getNom() + " > Restriction " + cr.getNom();
                Log.error(erreur);
                erreurs.add(erreur);
            } else if (r instanceof RestrictionLocalisation && !GLS.egal(cr.getNom(), "localisation")) {
                String erreur = "ERREUR de configuration évènement type restriction localisation erronée - Nature " + n.getCode() + " > Champ " + c.getNom() + " > Restriction " + cr.getNom();
                Log.error(erreur);
                erreurs.add(erreur);
            }
        }
        return erreurs;
    }

    private List<Champ> chargerChampsCommuns(Connection connection, Nature nature) throws DAOException {
        List<Champ> champs = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            Log.debug("chargerChampsCommuns => prepareStatement");
            // Only top-level components (parent IS NULL) are read. Module code -1 marks fields
            // shared by every module, and they are returned together with the nature's own module
            // fields.
            pstm = connection.prepareStatement("SELECT nom,composants_commun.indice,"
                    + "redefinition as \"redif\",composants_commun.rerestrictions as \"reres\","
                    + "composant.libelle,definition,type,parent,"
                    + "restrictions,defaut,nom_onglet,hauteur,style FROM prism.composants_commun "
                    + "JOIN prism.composant ON nom_composant=nom WHERE "
                    + "composants_commun.zone_routiere=? AND parent IS NULL"
                    + " AND (code_module_metier = -1 OR code_module_metier = ?)"
                    + " ORDER BY indice");
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setInt(2, nature.getCodeMM());
            Log.debug("chargerChampsCommuns => executeQuery");
            rs = pstm.executeQuery();
            champs = new ArrayList<Champ>();
            Log.debug("chargerChampsCommuns => parse ResultSet");
            while (rs.next()) {
                Log.debug("\tlireChamp");
                Champ champ = lireChamp(connection, nature, rs);
                Log.debug("\tlireChamp OK (null? {}) -- " + (champ == null));
                if (champ != null) {
                    champs.add(champ);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm, rs);
        }
        return champs;
    }

    /**
     * Read errors are only logged. The finally block still hands whatever was read to
     * LocalisationInfo. It falls back to a single default "ROUTE" voie when nothing was loaded.
     */
    private void chargerVoiesLocalisation(Connection connection) throws DAOException {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<InfoVoieLocalisation> l = new ArrayList<InfoVoieLocalisation>();
        voies = new HashMap<>();
        try {
            pstm = connection.prepareStatement("SELECT * FROM carto.voies_localisation");
            rs = pstm.executeQuery();
            while (rs.next()) {
                String libelle = rs.getString("libelle");
                boolean pr = rs.getBoolean("pr");
                boolean alertc = rs.getBoolean("alertc");
                boolean adresse = rs.getBoolean("adresse");
                InfoVoieLocalisation v = new InfoVoieLocalisation(libelle, GLS.getTableauString(rs.getString("couches_principales")),
                        GLS.getTableauString(rs.getString("couches_secondaires")),
                        alertc, pr, adresse);
                // The same row feeds two structures: the localisation list and the voies map keyed
                // by libelle. A repeated libelle keeps the last row in the map.
                l.add(v);
                voies.put(libelle, new Voie(libelle, alertc, pr, adresse, v.getCouchesPrincipales(), v.getCouchesSecondaires()));
            }
        } catch (Exception e) {
            Log.error("", e);
        } finally {
            DAOUtil.close(null, pstm, rs);
            LocalisationInfo.initialiserVoiesLocalisation(l);
            if (voies.isEmpty()) {
                voies.put("ROUTE", ConstantesPrismCommun.VOIE_DEFAUT);
            }
        }
    }

    /**
     * Unlike the loaders that receive a connection, this one opens its own connection and closes
     * it here.
     */
    private List<TypeUtilisateur> chargerTypesUtilisateur() throws DAOException {
        List<TypeUtilisateur> types = null;
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT type,libelle FROM type_utilisateur");
            rs = pstm.executeQuery();
            types = new ArrayList<TypeUtilisateur>();
            while (rs.next()) {
                TypeUtilisateur type = new TypeUtilisateur();
                type.setCode(rs.getInt("type"));
                type.setLibelle(rs.getString("libelle"));
                types.add(type);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return types;
    }

    private List<Champ> chargerChampsNature(Connection connection, Nature nature)
            throws DAOException {
        List<Champ> champs = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            // Only top-level components of this nature and zone routière are read, in indice
            // order.
            pstm = connection.prepareStatement("SELECT nom,composants_nature.indice,"
                    + "redefinition as \"redif\",composants_nature.rerestrictions as \"reres\","
                    + "libelle,definition,type,parent,"
                    + "restrictions,defaut,nom_onglet,hauteur,style FROM prism.composants_nature "
                    + "JOIN prism.composant ON nom_composant=nom WHERE "
                    + "code_nature=? AND composants_nature.zone_routiere=? AND parent IS NULL"
                    + " ORDER BY indice");
            pstm.setString(1, nature.getCode());
            pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
            rs = pstm.executeQuery();
            champs = new ArrayList<Champ>();
            while (rs.next()) {
                Champ champ = lireChamp(connection, nature, rs);
                if (champ != null) {
                    champs.add(champ);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm, rs);
        }
        return champs;
    }
	 
	/**
	 * Construit le champ décrit par la ligne courante du result set et l'enregistre
	 * dans les composants utilisés.
	 */
	private Champ lireChamp(Connection connection, Nature nature, ResultSet rs) throws SQLException {
		Champ champ = null;
		// The result set must be positioned on a row with the columns type, nom, redif,
		// definition, style, hauteur, reres, restrictions, defaut, libelle and nom_onglet.
		String type = rs.getString("type");
		String nom = rs.getString("nom");

		String definition = rs.getString("redif");
		int style;
		// Any failure reading style, such as a missing column, falls back to style 0.
		try {
			style = rs.getInt("style");
		} catch (Exception e) {
			style = 0;
		}
		
		// redif est prioritaire sur definition
		if (definition == null) definition = rs.getString("definition");
		int hauteur = rs.getInt("hauteur");
		String restrictions = rs.getString("reres");
		// reres est prioritaire sur restrictions
		if (restrictions == null) restrictions = rs.getString("restrictions");
		String defaut = rs.getString("defaut");
		// A null type makes this String switch throw NullPointerException rather than a
		// configuration error.
		switch (type) {
		case "GLSTextBox":
			ChampTexte champTexte = new ChampTexte(nom);
			MapDescription m = MapDescription.parse(definition);
			if (m.containsKey("type")) {
				champTexte.setType(m.getString("type", "texte"));
			}
			champ = champTexte;
			if (m.containsKey("valeur")) {
				champTexte.setValeur(m.getString("valeur", ""));
			} else {
				champTexte.setValeur(defaut == null ? "" : defaut);
			}
			break;
		case "GLSRadioBox":
			ChampRadioBouton champRadioBouton = new ChampRadioBouton(nom);
			List<String> valeurs = MetierCommun.getListe(definition);
			// Empty values are rejected before valeurs.get(0) is used for the default selection.
			if (GLS.estVide(valeurs)) throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			champRadioBouton.setValeurs(valeurs);
			if (defaut == null) {
				champRadioBouton.setIndexSelectionnee(0);
				champRadioBouton.getValeurChamp().setValeur(valeurs.get(0));

			} else {
				// A default absent from the values gives index -1 from indexOf, while the value is
				// still set to the default text.
				champRadioBouton.setIndexSelectionnee(valeurs.indexOf(defaut));
				champRadioBouton.getValeurChamp().setValeur(defaut);
			}
			champ = champRadioBouton;
			break;
		case "GLSImageMultiple":
			ChampChoixImageMultiple champImageMulti = new ChampChoixImageMultiple(nom);
			MapDescription def = MapDescription.parse(definition);
			champImageMulti.setNcValeur(null);
			champImageMulti.setValeursSelectionnee(new ArrayList<>(0));
			// The image size defaults to 50 x 50 when the definition omits it.
			champImageMulti.setHauteurImage(def.getInt("hauteur", 50));
			champImageMulti.setLargeurImage(def.getInt("largeur", 50));
			champImageMulti.setAutreLabel(null);
			valeurs = def.getList("valeurs");
			// A dynamic marker list is replaced by the image names known for this component, with
			// no category.
			if (ChampChoixImageMultiple.estDynamique(valeurs)) {
				valeurs = iconDal.getListeNomsImage(nom, null);
			}
			champImageMulti.setAfficheLibelle(def.getBoolean("afficheLibelle", false));
			champImageMulti.setValeurs(valeurs);
			champ = champImageMulti;
			break;
		case "GLSImageComboBox":
			ChampChoixImage champChoixImage = new ChampChoixImage(nom);
			// The first part is the "other" entry and the second is the value list. An optional
			// third part gives the image height, which is 50 otherwise.
			String[] definitionSplit = definition.split(":");
			if (definitionSplit.length < 2)
				throw new PrismBddConfigurationError("La configuration d'un composant choix image doit être composée d'au moins deux parties séparées par ':' " + nom);
			valeurs = MetierCommun.getListe(definitionSplit[1]);
			Log.debug("Composant " + nom);
			if (ChampChoixImage.estDynamique(valeurs)) {
				valeurs = iconDal.getListeNomsImage(nom, definitionSplit[0]);
			}
			if (GLS.estVide(valeurs)) throw new PrismBddConfigurationError("La configuration d'un composant choix image doit au moins avoir une valeur " + nom);
			// indiceAutre is -1 when the first part is not one of the values.
			int indiceAutre = valeurs.indexOf(definitionSplit[0]);
			if (definitionSplit.length > 2) {
				champChoixImage.setHauteurImage(GLS.getInt(definitionSplit[2], 50));
			} else {
				champChoixImage.setHauteurImage(50);
			}
			champChoixImage.setIndiceAutreChoix(indiceAutre);
			champChoixImage.setValeurs(valeurs);

			if (defaut == null) {
				champChoixImage.setIndexSelectionnee(0);
				champChoixImage.getValeurChamp().setValeur(valeurs.get(0));

			} else {
				champChoixImage.setIndexSelectionnee(valeurs.indexOf(defaut));
				champChoixImage.getValeurChamp().setValeur(defaut);
			}
			champ = champChoixImage;
			break;

		case "GLSComboBox":
			ChampDropListe champDropListe = new ChampDropListe(nom);
			boolean valeursSystemes = MetierCommun.estValeurSysteme(definition);
			if (valeursSystemes) {
				champDropListe.setValeursSystemes(definition);
			} else {
				champDropListe.setValeursSystemes(null);
			}
			valeurs = MetierCommun.getListe(definition);
			if (GLS.estVide(valeurs)) throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			champDropListe.setValeurs(valeurs);
			if (defaut == null) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur(valeurs.get(0));
			} else if (valeursSystemes) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur("");
			} else {
				champDropListe.setIndexSelectionnee(valeurs.indexOf(defaut));
				champDropListe.getValeurChamp().setValeur(defaut);
			}
			champ = champDropListe;
			break;
		case "ComposantChoix":
			champDropListe = new ChampDropListe(nom);
			definitionSplit = definition.split(":");
			// Exactly two parts are required, so a ':' inside the value list makes the
			// configuration invalid.
			if (definitionSplit.length != 2)
				throw new PrismBddConfigurationError("La configuration d'un composant choix doit etre composée de deux parties séparées par ':' " + nom);
			
			valeursSystemes = MetierCommun.estValeurSysteme(definitionSplit[1]);
			valeurs = MetierCommun.getListe(definitionSplit[1]);
			if (valeursSystemes) {
				// The whole definition, including the part before ':', is stored as the system
				// values, not only the list part.
				champDropListe.setValeursSystemes(definition);
			} else {
				champDropListe.setValeursSystemes(null);
			}
			if (GLS.estVide(valeurs)) throw new PrismBddConfigurationError("les valeurs ne peuvent ï¿½tre vides pour le composant " + nom);
			indiceAutre = valeurs.indexOf(definitionSplit[0]);
			champDropListe.setIndiceAutreChoix(indiceAutre);
			champDropListe.setValeurs(valeurs);
			if (defaut == null) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur(valeurs.get(0));
			} else if (valeursSystemes) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur("");
			} else {
				champDropListe.setIndexSelectionnee(valeurs.indexOf(defaut));
				champDropListe.getValeurChamp().setValeur(defaut);
			}
			champ = champDropListe;
			break;
		case "GLSIntBox":
			ChampEntier champEntier = new ChampEntier(nom);
			MapDescription description = MapDescription.parse(definition);
			champEntier.setCheckbox(description.getBoolean("desactivable", false));
			champEntier.setValeurMin(description.getInt("min", 0));
			champEntier.setValeurMax(description.getInt("max", 1000));
			champEntier.setPas(description.getInt("pas", 1));
			// Without a default, the initial value is the minimum. Bounds default to 0..1000 with
			// step 1.
			if (defaut != null) {
				champEntier.setValeur(GLS.getInt(defaut, 0));
			} else {
				champEntier.setValeur(champEntier.getValeurMin());
			}
			champ = champEntier;
			break;
		case "GLSDecimalBox":
			ChampDecimal champDecimal = new ChampDecimal(nom);
			description = MapDescription.parse(definition);
			champDecimal.setCheckbox(description.getBoolean("desactivable", false));
			champDecimal.setValeurMin(description.getDouble("min", 0.0));
			champDecimal.setValeurMax(description.getDouble("max", 1000.0));
			champDecimal.setPas(description.getDouble("pas", 1.0));
			// Unlike the integer field, no value is set when there is no default.
			if (defaut != null) {
				champDecimal.setValeur(GLS.getDouble(defaut, 0.0));
			}
			champ = champDecimal;
			break;
		case "GLSCheckBox":
			ChampVraiFaux champVraiFaux = new ChampVraiFaux(nom);
			champVraiFaux.setValeur(false);
			champ = champVraiFaux;
			break;
		case "GLSMultiCheckBoxNC":
			ChampMultiCheckBox champMultiCheckBox = new ChampMultiCheckBox(nom);
			// An empty default becomes "NC", and the selected values are the list parsed from it.
			// NC is always marked selected.
			champMultiCheckBox.setNcValeur(GLS.estVide(defaut) ? "NC" : defaut);
			champMultiCheckBox.setValeursSelectionnee(MetierCommun.getListe(champMultiCheckBox.getNcValeur()));
			champMultiCheckBox.setNcSelectionne(true);
			
			definitionSplit = definition.split(":");
			if (definitionSplit.length > 1) {
				champMultiCheckBox.setAutreLabel(definitionSplit[0]);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definitionSplit[1]));
			} else {
				champMultiCheckBox.setAutreLabel(null);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definition));
			}
			champ = champMultiCheckBox;
			break;
		case "GLSMultiCheckBox":
			champMultiCheckBox = new ChampMultiCheckBox(nom);
			champMultiCheckBox.setNcValeur(null);
			// The default holds the preselected values separated by ';'.
			List<String> valeursParDefaut = MetierCommun.getListe(defaut, ";", new ArrayList<>(0));
			champMultiCheckBox.setValeursSelectionnee(valeursParDefaut);
			definitionSplit = definition.split(":");
			if (MetierCommun.estValeurSysteme(definition)) {
				champMultiCheckBox.setValeursSystemes(definition);
			} else {
				champMultiCheckBox.setValeursSystemes(null);
			}
			// A part before ':' is the label of the "other" entry. Without ':' the whole
			// definition is the value list.
			if (definitionSplit.length > 1) {
				champMultiCheckBox.setAutreLabel(definitionSplit[0]);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definitionSplit[1]));
			} else {
				champMultiCheckBox.setAutreLabel(null);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definition));
			}
			champ = champMultiCheckBox;
			break;
		case "ComposantProcedurePatrouille":
			description = MapDescription.parse(definition);
			ChampPatrouilleProcedure champPP = new ChampPatrouilleProcedure(nom);
			champPP.setCompetences(MetierCommun.getListe(description.getString("competences", null)));
			champPP.setMesuresImmediate(MetierCommun.getListe(description.getString("mesuresPrisesReparation", null)));
			champPP.setMesureDifferee(MetierCommun.getListe(description.getString("mesuresPrisesSecurite", null)));
			champPP.setCompetenceCg(defaut);
			champ = champPP;
			break;
		case "ComposantVehiculesEnCause":
			ChampVehiculeEnCause champVehiculeEnCause = new ChampVehiculeEnCause(nom);
			valeurs = MetierCommun.getListe(definition);
			champVehiculeEnCause.setDisplayVl(valeurs.contains("vl"));
			champVehiculeEnCause.setDisplayPl(valeurs.contains("pl"));
			champVehiculeEnCause.setDisplayTmd(valeurs.contains("tmd"));
			champVehiculeEnCause.setDisplayVelo(valeurs.contains("velo"));
			champVehiculeEnCause.setDisplayMoto(valeurs.contains("moto"));
			champVehiculeEnCause.setDisplayScooter(valeurs.contains("scooter"));
			// The "tc" key drives the VTC flag.
			champVehiculeEnCause.setDisplayVtc(valeurs.contains("tc"));

			champVehiculeEnCause.setDisplayAutres(valeurs.contains("autres"));

			champVehiculeEnCause.setDisplayCampingCar(valeurs.contains("campingCar"));
			champVehiculeEnCause.setDisplayPietonCycle(valeurs.contains("pietonCycle"));
			champVehiculeEnCause.setDisplayDeuxRoues(valeurs.contains("deuxRoues"));
			champVehiculeEnCause.setDisplayCaravane(valeurs.contains("caravane"));
			champVehiculeEnCause.setDisplayTrain(valeurs.contains("train"));
			champVehiculeEnCause.setDisplayTramway(valeurs.contains("tramway"));
			champVehiculeEnCause.setDisplayEnginAgricole(valeurs.contains("enginAgricole"));
			champVehiculeEnCause.setDisplayAnimaux(valeurs.contains("animaux"));
			champVehiculeEnCause.setDisplayAutres(valeurs.contains("autres"));
			champ = champVehiculeEnCause;
			break;
		case "ComposantPrismAuto":
			ChampMultiple champMultiple = new ChampMultiple(nom);
			List<Champ> champs = getSousChamps(connection, nature, nom);
			champMultiple.setChamps(champs);
			champ = champMultiple;
			break;
		case "ComposantAlternat":
			ChampAlternat champAlternat = new ChampAlternat(nom);
			champs = getSousChamps(connection, nature, nom);
			// The first sub-field is read as the state and the second as the description, both
			// cast to ChampRadioBouton. The state needs at least two values: index 0 is the false
			// label and index 1 the true label.
			if (champs.size() != 2) throw new PrismBddConfigurationError("Un champ alternat doit posséder deux sous champs alternat-description et alternat-etat");
			ChampRadioBouton alternatEtat = (ChampRadioBouton) champs.get(0);
			ChampRadioBouton alternatDescription = (ChampRadioBouton) champs.get(1);
			champAlternat.setDescriptions(alternatDescription.getValeurs());
			champAlternat.setEtatFauxLibele(alternatEtat.getValeurs().get(0));
			champAlternat.setEtatVraiLibele(alternatEtat.getValeurs().get(1));
			champAlternat.setDescriptionSelectionne("Aucun");
			champAlternat.setVraiSelectionne(false);
			champ = champAlternat;
			break;

		case "GLSCalendarBox":
			String[] definitionSplit2 = definition.split(":");
			MapDescription map;
			// A definition without ':' is taken as a bare type code, for example "1" for a date,
			// with obligatoire=false. A date-time built that way therefore shows its checkbox.
			if (definitionSplit2.length == 1) {
				map = MapDescription.newMap();
				map.addValue("type=" + definition);
				map.addValue("obligatoire=false");
			} else {
				map = MapDescription.parse(definition);
			}
			// The numeric codes 0, 1 and 2 are aliases for dateHeure, date and heure. A missing
			// type means dateHeure, and any other value is rejected.
			switch (map.getString("type", "dateHeure")) {
			case "0":
			case "dateHeure":
				ChampDateHeure champCalendrier = new ChampDateHeure(nom);
				champCalendrier.setAfficheCheckBox(!map.getBoolean("obligatoire", false));
				champ = champCalendrier;
				break;
			case "1":
			case "date":
				champ = new ChampDate(nom);
				break;
			case "2":
			case "heure":
				champ = new ChampHeure(nom);
				break;
			default:
				throw new PrismBddConfigurationError("la description doit être 0, 1 ou 2");
			}
			break;
		case "systeme":
			switch (nom) {
			case "localisation":
				MapDescription mapDef = MapDescription.parse(definition);
				ChampLocalisation champLocalisation = new ChampLocalisation();
				// -1 marks unset PR and abscissa values, and the empty coordinate arrays mean no
				// geometry yet.
				champLocalisation.setPrDebut(-1);
				champLocalisation.setPrFin(-1);
				champLocalisation.setAbsPrDebut(-1);
				champLocalisation.setAbsPrFin(-1);
				champLocalisation.setX(new float[0]);
				champLocalisation.setY(new float[0]);
				champLocalisation.setSensPr(1);
				champLocalisation.setLocalisationParGps(true);
				champLocalisation.setVoies(convertVoies(connection, mapDef.getList("liste-voies")));
				champLocalisation.setVoie(mapDef.getString("voie-defaut", ""));
				champLocalisation.setDepartements(mapDef.getList("liste-dpts"));

				if (mapDef.containsKey("type")) {
					champLocalisation.setType(mapDef.getString("type", "linéaire"));
				} else {
					champLocalisation.setType("linéaire");
				}
				if (mapDef.containsKey("accrochage")) {
					champLocalisation.setAccrochages(mapDef.getList("accrochage"));
					// Here accrochage-defaut is read only when accrochage is present. The
					// "localisation-definition" row reads it independently.
					champLocalisation.setAccrochage(Boolean.parseBoolean(mapDef.getString("accrochage-defaut", "true")));
				}
				if (mapDef.containsKey("afficher-sens")) {
					champLocalisation.setAffichageSens(Boolean.parseBoolean(mapDef.getString("afficher-sens", "false")));
				} else {
					champLocalisation.setAffichageSens(Boolean.parseBoolean("false"));
				}
				if (mapDef.containsKey("caracteristiques")) {
					champLocalisation.setCaracteristiques(mapDef.getList("caracteristiques"));
				}
				champ = champLocalisation;
				// Registering the localisation on the nature lets a later
				// "localisation-definition" row adjust it. That row only has an effect if the
				// "localisation" row was read before it for the same nature; otherwise it is
				// silently ignored.
				nature.setLocalisation(champLocalisation);
				break;
			case "description":
				ChampDropListe champDescription = new ChampDropListe(nom);
				List<String> valeurs2 = getDescriptionsNature(connection, nature);
				champDescription.setValeurs(valeurs2);
				if (GLS.estVide(valeurs2)) throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour la description " + nom);
				champDescription.setIndexSelectionnee(0);
				champDescription.getValeurChamp().setValeur(valeurs2.get(0));
				champ = champDescription;
				nature.setDescription(champDescription);
				break;
			case "commentaire":
				ChampTexte champCommentaire = new ChampTexte(nom);
				// The comment starts with the raw default, which may be null.
				champCommentaire.setValeur(defaut);
				champ = champCommentaire;
				break;
			case "localisation-definition":
				if (nature.getLocalisation() != null) {
					mapDef = MapDescription.parse(definition);
					if (mapDef.containsKey("liste-voies")) {
						nature.getLocalisation().setVoies(convertVoies(connection, mapDef.getList("liste-voies")));
					}
					if (mapDef.containsKey("voie-defaut")) {
						nature.getLocalisation().setVoie(mapDef.getString("voie-defaut", ""));
					}
					if (mapDef.containsKey("type")) {
						nature.getLocalisation().setType(mapDef.getString("type", "linéaire"));
					}
					if (mapDef.containsKey("accrochage")) {
						nature.getLocalisation().setAccrochages(mapDef.getList("accrochage"));
					}
					if (mapDef.containsKey("accrochage-defaut")) {
						nature.getLocalisation()
								.setAccrochage(Boolean.parseBoolean(mapDef.getString("accrochage-defaut", "true")));
					}
					if (mapDef.containsKey("caracteristiques")) {
						nature.getLocalisation().setCaracteristiques(mapDef.getList("caracteristiques"));
					}
					// Restrictions from this row go to the localisation only when non-empty, so an
					// empty value keeps those already set.
					if (!GLS.estVide(restrictions)) {
						nature.getLocalisation().setRestrictions(RestrictionFactory.getRestrictions(restrictions));
					}
				}
				// This row only amends the nature's localisation and yields no field of its own,
				// so it gets no label or tab below. It is still recorded in the used components
				// with a null field.
				champ = null;
				break;
			default:
				// Unhandled system names leave the field null; it is then only logged and
				// recorded.
				Log.debug("Champ système non géré : " + nom);
				break;
			}
			break;
		case "GLSCoucheBox":
			ChampCoucheBox champCoucheBox = new ChampCoucheBox(nom);
			description = MapDescription.parse(definition);
			champCoucheBox.setNomCouche(description.getString("nomCouche", null));
			// Without champCouche the field index is -1; the search distance defaults to 500.
			champCoucheBox.setChampCouche(description.getInt("champCouche", -1));
			champCoucheBox.setDistanceRecherche(description.getDouble("distanceRecherche", 500.0));
			champ = champCoucheBox;
			break;
		case "ComposantImages":
			ChampImages champImages = new ChampImages(nom);
			champ = champImages;
			break;
		case "ComposantSignature":
			ChampSignature champSignature = new ChampSignature(nom);
			champ = champSignature;
			break;
		case "ComposantDocuments":
			ChampDocuments champDocuments = new ChampDocuments(nom);
			champ = champDocuments;
			break;
		case "GLSOneDriveFolderBox":
			ChampOneDrive champOneDrive = new ChampOneDrive(nom);
			champ = champOneDrive;
			break;
		default:
			// Any type not listed above stops loading with a configuration error.
			throw new PrismBddConfigurationError("Type de champ non géré : " + type);
		}
		// Common attributes are set through ChampAbstrait, so every field class built above must
		// extend it.
		if (champ != null) {
			((ChampAbstrait) champ).setLibelle(rs.getString("libelle"));
			((ChampAbstrait) champ).setRestrictions(RestrictionFactory.getRestrictions(restrictions));
			((ChampAbstrait) champ).setOnglet(rs.getString("nom_onglet"));
			((ChampAbstrait) champ).setStyle(style);
			((ChampAbstrait) champ).setHauteur(hauteur);
			// The name-to-type map is created on first use and records only rows that produced a
			// field.
			if (correspondanceComposantChamp==null) correspondanceComposantChamp=new HashMap<>();
			correspondanceComposantChamp.put(((ChampAbstrait) champ).getNom(), type);
		} else {
			if (!"systeme".equals(type)) {
				Log.debug("champ non géré : " + nom + " de type " + type);
			} else {
				Log.info("champ système : " + nom + " de type " + type);
			}
		}
		// Every row is recorded here, including system rows that produced no field. Entries are
		// keyed by name, so a later row with the same name replaces the earlier one.
		ComposantBean cb = new ComposantBean();
		cb.setNom(nom);
		cb.setType(type);
		cb.setLibelle(rs.getString("libelle"));
		cb.setDefinition(definition);
		cb.setChamp((ChampAbstrait) champ);
		if (listeComposantsUtilises == null) listeComposantsUtilises = new HashMap<>();
		listeComposantsUtilises.put(cb.getNom(), cb);
		return champ;
	}

	// Gestions des conversions :
	private List<Voie> convertVoies(Connection connection, List<String> voies) {
		List<Voie> l = new ArrayList<Voie>();
		// When GLS.estVide reports the list as empty, the result holds the default voie alone.
		if (!GLS.estVide(voies)) {
			for (String v : voies) {
				l.add(getVoies(connection).get(v));
			}
		} else {
			l.add(ConstantesPrismCommun.VOIE_DEFAUT);
		}
		return l;
	}

	/**
	 * Uses the caller's connection and closes only the statement and result set. Results are
	 * limited to the configured zone routière and ordered by indice.
	 */
	private List<String> getDescriptionsNature(Connection connection, Nature nature) throws DAOException {
		List<String> descriptions = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = connection
					.prepareStatement("SELECT libelle FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nature.getCode());
			rs = pstm.executeQuery();
			descriptions = new ArrayList<String>();
			while (rs.next()) {
				descriptions.add(rs.getString("libelle"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return descriptions;
	}

	/**
	 * Writes each nature's new indice, then rebuilds the cached nature list from the updated cache
	 * entries in ascending indice order. Only the natures passed in appear in the rebuilt list. If
	 * two natures share an indice, only the last one is kept.
	 */
	@Override
	public void miseAJourOrdreNature(List<Nature> natures) {
		Connection connection = null;
		PreparedStatement pstm = null;
		TreeMap<Integer, NatureOuRaccourci> naturesTriees = new TreeMap<Integer, NatureOuRaccourci>();
		boolean errNature = false;
		try {
			connection = daoFactory.getConnection();
			String requete;
			requete = "update prism.nature_perso set indice = ? where code = ?";
			pstm = connection.prepareStatement(requete);

			for (Nature n : natures) {
				pstm.setInt(1, n.getIndice());
				pstm.setString(2, n.getCode());
				pstm.execute();
				pstm.clearParameters();
				Nature natureRef = this.getNatureMap().get(n.getCode());
				if (natureRef != null) {
					natureRef.setIndice(n.getIndice());
					naturesTriees.put(Integer.valueOf(n.getIndice()), natureRef);
				} else {
					errNature = true;
				}
			}
			this.natures = new ArrayList<NatureOuRaccourci>(naturesTriees.values());
		} catch (SQLException e) {
			if (connection != null) {
				try {
					// Rollback is attempted only for SQLException. A rollback failure is ignored,
					// so the original error is the one that is rethrown.
					connection.rollback();
				} catch (SQLException e1) {
				}
			}
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		// If any code was missing from the nature cache, the cached list is set to null instead of
		// being left incomplete. The database rows for the other natures are still updated.
		if (errNature) {
			this.natures = null;
		}
	}

	/**
	 * Same query as getDescriptionsNature, but it keeps code and indice as well as libelle.
	 */
	private List<DescriptionNature> getDescriptionsNatureComplet(Connection connection, Nature nature) throws DAOException {
		List<DescriptionNature> descriptions = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = connection
					.prepareStatement("SELECT code,libelle,indice FROM prism.description_nature_perso WHERE zone_routiere=? AND nature=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nature.getCode());
			rs = pstm.executeQuery();
			descriptions = new ArrayList<DescriptionNature>();
			DescriptionNature d;

			while (rs.next()) {
				d = new DescriptionNature();
				d.setCode(rs.getString("code"));
				d.setLibelle(rs.getString("libelle"));
				d.setIndice(rs.getInt("indice"));
				descriptions.add(d);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return descriptions;
	}

	private List<Champ> getSousChamps(Connection connection, Nature nature, String nomParent) throws DAOException {
		List<Champ> champs = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			// The sub-field rows have no redif, reres or nom_onglet of their own. Those columns
			// are selected as NULL so each row still carries those names when passed to lireChamp.
			pstm = connection
					.prepareStatement("SELECT nom,NULL as \"redif\",NULL as \"reres\",libelle,definition," +
							"type,parent,restrictions,defaut,style,hauteur,NULL as \"nom_onglet\" " +
							"FROM prism.composant WHERE zone_routiere=? AND parent=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, nomParent);
			rs = pstm.executeQuery();
			champs = new ArrayList<Champ>();

			while (rs.next()) {
				Champ champ = lireChamp(connection, nature, rs);
				// lireChamp may return null, and such rows are skipped.
				if (champ != null) {
					champs.add(champ);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return champs;
	}

	/**
	 * Each reference list is loaded on first access and kept. If the loader throws, the field
	 * stays null and the next call tries again. An empty result is cached like any other.
	 */
	@Override
	public List<Tunnel> getTunnels() {
		if (tunnels == null) {
			tunnels = chargerTunnels();
		}
		return tunnels;
	}

	@Override
	public List<TypeUtilisateur> getTypesUtilisateur() {
		if (typesUtilisateur == null) {
			typesUtilisateur = chargerTypesUtilisateur();
		}

		return typesUtilisateur;
	}

	@Override
	public List<ParametrePatrouille> getParametresPatrouille() {
		if (parametrePatrouille == null) {
			parametrePatrouille = chargerParametresPatrouille();
		}

		return parametrePatrouille;
	}

	@Override
	public Map<String, Map<String, List<PrismAction>>> getListePrismActions() {
		if (listePrismActions == null) {
			listePrismActions = chargerPrismActions();
		}

		return listePrismActions;
	}

	/**
	 * The actions map is keyed by type, then by declencheur. Here the declencheur key is the code
	 * of the event's selected description, found by its position in descNatMap. Returns null when
	 * actions are not loaded, the event or its nature is null, the type is unknown, the
	 * description is not found, or no action uses that code.
	 */
	@Override
	public List<PrismAction> getPrismActions(String type, Evenement e) {
		if (getListePrismActions() != null && e != null && e.getValeurNature() != null) {
			Log.debug("[CODE NAT TRAVAUX] " + type + " - " + e.getValeurNature().getCode());
			if (listePrismActions.containsKey(type)) {

				List<DescriptionNature> listeDesc = descNatMap.get(e.getValeurNature().getCode());

				int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, e.getValeurNature().getDescription().getValeur());

				if (iDesc > -1) {
					IDescription desc = listeDesc.get(iDesc);
					String codeDescription = desc.getCode();
					Log.debug("[CODE NAT TRAVAUX] " + e.getCodeEvenement() + " -- " + codeDescription);
					return listePrismActions.get(type).get(codeDescription);
				}
			}
		}
		return null;
	}

	private Map<String, Map<String, List<PrismAction>>> chargerPrismActions() {
		listePrismActions = null;
		listePrismActions = new HashMap<>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT * from prism.prism_action");
			Log.debug("[REQ ACTIONS PRISM ACTIONS] " + pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				PrismAction c = new PrismAction();
				c.setDeclencheur(rs.getString("declencheur"));
				c.setParametreDeclencheur(rs.getString("parametre_declencheur"));
				c.setTypeDeclencheur(rs.getString("type_declencheur"));

				c.setDeclenchement(rs.getString("declenchement"));
				c.setParametreDeclenchement(rs.getString("parametre_declenchement"));
				c.setTypeDeclenchement(rs.getString("type_declenchement"));

				c.setParametres(rs.getString("parametres"));
				c.setType(rs.getString("type"));
				c.setAction(rs.getString("action"));

				Map<String, List<PrismAction>> l;
				l = listePrismActions.get(c.getType());

				String declencheur = c.getDeclencheur();

				if (l == null) {
					l = new HashMap<>();
					l.put(declencheur, new ArrayList<PrismAction>());
					listePrismActions.put(c.getType(), l);
				} else {
					if (!l.containsKey(declencheur)) {
						l.put(declencheur, new ArrayList<PrismAction>());
					}
				}

				// Every row lands in its type and declencheur bucket. The two branches above only
				// make sure the bucket exists.
				l.get(declencheur).add(c);
			}

		} catch (Exception ex) {
			// Any failure is logged but not thrown, so the partly filled map is returned and
			// cached. Because it is then non-null, getListePrismActions never reloads it.
			Log.error("[PRISM ACTIONS] ERREUR PRISM ACTIONS ", ex);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		Log.debug("[PRISM ACTIONS] " + listePrismActions + " -- " + listePrismActions.size());
		return listePrismActions;
	}

	private List<ParametrePatrouille> chargerParametresPatrouille() {
		List<ParametrePatrouille> parametresPatrouille = new ArrayList<ParametrePatrouille>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT nom,libelle,mm,type_saisie,type_champ,definition,description from parametre_patrouille ORDER BY nom");
			rs = pstm.executeQuery();
			while (rs.next()) {
				ParametrePatrouille pp = new ParametrePatrouille();
				pp.setNom(rs.getString("nom"));
				pp.setLibelle(rs.getString("libelle"));
				pp.setModule(rs.getInt("mm"));
				// The numeric columns are mapped through each enum's own valueOf(int).
				pp.setTypeSaisie(ParametrePatrouille.TypeSaisie.valueOf(rs.getInt("type_saisie")));
				pp.setTypeChamp(ParametrePatrouille.TypeChamp.valueOf(rs.getInt("type_champ")));
				pp.setDefinition(rs.getString("definition"));
				pp.setDescription(rs.getString("description"));
				parametresPatrouille.add(pp);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return parametresPatrouille;
	}

	private List<Tunnel> chargerTunnels() {
		List<Tunnel> tunnels = new ArrayList<Tunnel>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT id,libelle from donnees_metier.tunnel ORDER BY libelle");
			rs = pstm.executeQuery();
			while (rs.next()) {
				Tunnel t = new Tunnel();
				t.setId(rs.getInt("id"));
				t.setLibelle(rs.getString("libelle"));
				// Tubes and their points are each read on their own connection while this one
				// stays open, so up to three connections are held at once.
				t.setTubes(chargerTubes(t));
				tunnels.add(t);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return tunnels;
	}

	private List<Tube> chargerTubes(Tunnel t) {
		List<Tube> tubes = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT id,libelle,sens from donnees_metier.tube  where tunnel = ? ORDER BY libelle");
			pstm.setInt(1, t.getId());
			rs = pstm.executeQuery();
			tubes = new ArrayList<Tube>();
			while (rs.next()) {
				Tube tube = new Tube();
				tube.setId(rs.getInt("id"));
				tube.setLibelle(rs.getString("libelle"));
				tube.setSens(rs.getInt("sens"));
				tube.setPp(chargerPointsParticuliers(tube));
				tubes.add(tube);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return tubes;
	}

	private List<PointParticulier> chargerPointsParticuliers(Tube t) {
		List<PointParticulier> pps = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			// Ordre de tri des points particuliers, lu dans la configuration
			String classement = configuration.getString("tunnel.pp.classement", "Libelle");
			if (!GLS.estVide(classement)) {
				classement = " ORDER BY " + classement;
			}
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT pp.id,pp.libelle,pp.axe,pp.pr,pp.coordonnees,tpp.libelle as libelle_type,pp.tube,pp.tunnel " +
							"from donnees_metier.pp_tunnel pp inner join donnees_metier.type_pp_tunnel tpp on pp.type = tpp.id where pp.tube = ? "
							.concat(classement));
			pstm.setInt(1, t.getId());
			rs = pstm.executeQuery();
			pps = new ArrayList<PointParticulier>();
			while (rs.next()) {
				PointParticulier pp = new PointParticulier();
				pp.setId(rs.getInt("id"));
				pp.setLibelle(rs.getString("libelle"));
				pp.setAxe(rs.getString("axe"));
				pp.setPr(rs.getString("pr"));
				pp.setTube(rs.getInt("tube"));
				pp.setTunnel(rs.getInt("tunnel"));
				pp.setLibelleType(rs.getString("libelle_type"));
				// coordonnees must hold a PostGIS point. X and Y are narrowed to float.
				PGgeometry point = (PGgeometry) rs.getObject("coordonnees");
				org.postgis.Point p1 = (org.postgis.Point) (Object) point.getGeometry();
				Point p = new Point((float) p1.getX(), (float) p1.getY());
				pp.setCoordonnees(p);
				pps.add(pp);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	/**
	 * natureMap must be filled before this runs. An unknown nature code leaves the shortcut with a
	 * null nature.
	 */
	private List<RaccourciNature> chargerRaccourcis(Connection connection) throws DAOException {
		List<RaccourciNature> raccourcis = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			pstm = connection
					.prepareStatement("SELECT nature,libelle,icone,indice,code FROM nature_raccourci WHERE zone_routiere=?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			raccourcis = new ArrayList<RaccourciNature>();
			while (rs.next()) {
				RaccourciNature raccourci = new RaccourciNature();
				raccourci.setIndexDescription(rs.getInt("indice"));
				raccourci.setLabel(rs.getString("libelle"));
				raccourci.setNature(natureMap.get(rs.getString("nature")));
				raccourci.setCode(rs.getString("code"));
				raccourci.setIcone(rs.getString("icone"));
				raccourcis.add(raccourci);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return raccourcis;
	}

	@Override
	public List<Onglet> getOngletsChamps() {
		if (onglets == null) {
			try {
				onglets = chargerOngletsChamps();
			} catch (DAOException e) {
				// onglets stays null on failure, so the next call retries the load.
				throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des onglets", e);
			}
		}
		return onglets;
	}

	private List<Onglet> chargerOngletsChamps() throws DAOException {
		List<Onglet> onglets = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT nom,libelle FROM onglets WHERE zone_routiere=? ORDER BY indice");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			onglets = new ArrayList<Onglet>();
			while (rs.next()) {
				Onglet onglet = new Onglet();
				onglet.setNom(rs.getString("nom"));
				onglet.setLibelle(rs.getString("libelle"));
				onglets.add(onglet);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return onglets;
	}

	/**
	 * Rows are gathered into a new Extension that is assigned only once reading ends, so a failed
	 * load leaves the previous configuration in place.
	 */
	private void chargerConfiguration() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			String requete = "SELECT * FROM configuration";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			Extension config = new Extension();
			while (rs.next()) {
				config.put(rs.getString("champ"), rs.getString("valeur"));
			}
			configuration = config;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * codesCentre is reset first because getCentres fills it while the delegations are read.
	 */
	private void chargerDelegations() {
		codesCentre = null;
		codesCentre = new HashMap<>();
		ArrayList<Delegation> delegations = new ArrayList<Delegation>();
		String requete = "SELECT * FROM  prism.delegation_rattachement where zone =? ORDER BY nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();

			while (rs.next()) {
				Delegation d = new Delegation();
				d.setNom(rs.getString("nom"));
				// getCentres runs on another connection, so this result set can still be read
				// afterwards.
				d.setCentres(getCentres(d.getNom()));
				delegations.add(d);

				d.setBounds(readBounds(rs));

				// An attribution of 0 marks the delegation as archived. The same rule is used for
				// centres.
				d.setArchive(rs.getInt("attribution") == 0);

			}
			this.delegations = delegations;
			this.delegationsActives = MetierCommun.getDelegationsActives(delegations);

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * getDouble returns 0 for SQL NULL, so wasNull has to be checked after each read. If any of
	 * the four box columns is NULL, null is returned rather than a partially filled Bounds.
	 */
	private Bounds readBounds(ResultSet rs) throws SQLException {
		Bounds b = new Bounds();
		b.setMaxx(rs.getDouble("box_maxx"));
		if (rs.wasNull())
			return null;
		b.setMaxy(rs.getDouble("box_maxy"));
		if (rs.wasNull())
			return null;
		b.setMinx(rs.getDouble("box_minx"));
		if (rs.wasNull())
			return null;
		b.setMiny(rs.getDouble("box_miny"));
		if (rs.wasNull())
			return null;
		return b;
	}

	private ArrayList<Centre> getCentres(String delegation) {

		ArrayList<Centre> centres = new ArrayList<Centre>();
		String requete = "SELECT * FROM prism.centre_rattachement where delegation = ? and zone_routiere = ? ORDER BY nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, delegation);
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Centre centre = new Centre();
				centre.setNom(rs.getString("nom"));

				centre.setCode(getCodeCentre(centre.getNom(), rs));
				centre.setDelegation(delegation);
				centre.setArchive(rs.getInt("attribution") == 0);
				centre.setBounds(readBounds(rs));
				try {
					centre.setPath(rs.getString("path"));
					centre.setParent(rs.getString("parent"));
				} catch (Exception e) {
					// Colonnes path et parent facultatives
				}
				centres.add(centre);
				// Keyed by centre name, so a later centre with the same name replaces the earlier
				// code. codesCentre must already exist, which chargerDelegations ensures.
				codesCentre.put(centre.getNom(), centre.getCode());
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return centres;
	}

	/**
	 * A missing code column is logged and a NULL value is not. In both cases the code is derived
	 * from the name.
	 */
	private String getCodeCentre(String nom, ResultSet rs) {
		String code;
		try {
			code = rs.getString("code");
		} catch (Exception e) {
			Log.error("LA COLONNE CODE DE LA TABLE CENTRE N'EXISTE PAS", e);
			code = null;
		}
		if (code == null)
			code = getCodeCentre(nom);
		return code;
	}

	/**
	 * Example: "Lyon Nord" gives "LYO", and "Ax" gives "AX". A name reported empty gives "!!!".
	 */
	private String getCodeCentre(String nom) {
		if (!GLS.estVide(nom)) {
			if (nom.length() >= 3)
				return nom.substring(0, 3).toUpperCase();
			return nom.toUpperCase();
		}
		Log.error("erreur generation code centre - verifier tabl centre");
		return "!!!";
	}
    
	private ArrayList<Centre> getCentresParActivite(String activite) {
		ArrayList<Centre> centres = new ArrayList<>();
		// Returns the centres linked to the given activity, sorted by name. An activity with no
		// centre gives an empty list.
		String requete = "SELECT * FROM prism.centre_rattachement inner join prism.activite_centre ac on centre_rattachement.nom = ac.centre where ac.activite = ? ORDER BY nom";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, activite);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Centre centre = new Centre();
				centre.setNom(rs.getString("nom"));
				centre.setDelegation(rs.getString("delegation"));
				// A centre counts as archived when its attribution is 0.
				centre.setArchive(rs.getInt("attribution") == 0);
				centre.setBounds(readBounds(rs));
				
				centres.add(centre);
			}
			
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return centres;
	}

    @Override
    public List<PrismCentralUser> rechercheToutUtilisateur() throws DAOException {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Vector<PrismCentralUser> liste = new Vector<PrismCentralUser>();
        try {
            connection = daoFactory.getConnection();
            pstm = connection
                    .prepareStatement("SELECT nom, sna, id_profil,id_utilisateur,delegation,mail,telephone,centre,archive,connection_type,admin_fonc,systeme FROM prism.utilisateur WHERE mse = ? ORDER BY nom ASC");
            // Only users whose mse matches the configured zoneroutiere are returned, sorted by
            // name.
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            rs = pstm.executeQuery();
            while (rs.next()) {
                PrismCentralUser user = new PrismCentralUser();
                user.setNom(rs.getString("nom"));
                user.setCode(rs.getString("sna"));
                user.setId(rs.getInt("id_utilisateur"));
                user.setIdProfil(rs.getLong("id_profil"));
                // A user is archived only when the column is exactly 1.
                user.setArchive(rs.getInt("archive") == 1);
                user.setDelegation(rs.getString("delegation"));
                user.setCentre(rs.getString("centre"));
                user.setTelephone(rs.getString("telephone"));
                user.setMail(rs.getString("mail"));
                user.setConnectionType(rs.getString("connection_type"));
                user.setAdminFonctionnel(rs.getBoolean("admin_fonc"));
                // The systeme int is converted by GLS.getBoolean, with false as the default.
                user.setSysteme(GLS.getBoolean(rs.getInt("systeme"), false));
                liste.add(user);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return liste;
    }

    @Override
    public PrismCentralUser getUtilisateur(String codeUtilisateur) {
        // Both user maps are built together under the instance lock, so either getUtilisateur
        // overload fills both. Users come ordered by nom, so with a duplicate code or id the later
        // row replaces the earlier one. An unknown code returns null.
        synchronized (this) {
            if (utilisateurs == null) {
                List<PrismCentralUser> users = rechercheToutUtilisateur();
                utilisateurs = new HashMap<>();
                codesUtilisateurs = new HashMap<>();
                for (PrismCentralUser user : users) {
                    utilisateurs.put(user.getCode(), user);
                    codesUtilisateurs.put(user.getId(), user);
                }
            }
        }
        return utilisateurs.get(codeUtilisateur);
    }

    @Override
    public PrismCentralUser getUtilisateur(int codeUtilisateur) {
        synchronized (this) {
            if (codesUtilisateurs == null) {
                List<PrismCentralUser> users = rechercheToutUtilisateur();
                utilisateurs = new HashMap<>();
                codesUtilisateurs = new HashMap<>();
                for (PrismCentralUser user : users) {
                    utilisateurs.put(user.getCode(), user);
                    codesUtilisateurs.put(user.getId(), user);
                }
            }
        }
        return codesUtilisateurs.get(codeUtilisateur);
    }

    @Override
    public synchronized Map<Integer, ModuleMetier> getModulesMetiers() {
        if (modulesMetiers == null) {
            chargerModulesMetiers();
        }
        return modulesMetiers;
    }



    @Override
    public synchronized Map<String, List<DescriptionNature>> getDescriptionsNatureMap() {
        // If any of the three nature structures is missing, all of them are reloaded together.
        if (natures == null || natureMap == null || descNatMap == null) {
            try {
                chargerNatureEtRaccourcis();
            } catch (DAOException e) {
                // A DAOException from loading natures is rethrown as a configuration error.
                throw new PrismBddConfigurationError("Erreur lors du chargement de la map des natures", e);
            }
        }

        return descNatMap;
    }

    /**
     * The module map and list are built from empty collections and replace the fields only once
     * every row is read.
     */
    private void chargerModulesMetiers() {
        Map<Integer, ModuleMetier> modulesMetiers = new HashMap<>();
        List<ModuleMetier> listeModulesMetiers = new ArrayList<>();
        // chargerCircuits writes every circuit into this map through this.circuits, so the map
        // must exist before the module loop starts.
        circuits = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(
                            "SELECT mmp.libelle as libelle_perso,mmp.module_herite,mmp.code, mm.* FROM prism.module_metier_perso mmp inner join prism.module_metier mm on mm.code = mmp.code WHERE zone_routiere=? ORDER BY mmp.indice");
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            rs = pstm.executeQuery();
            while (rs.next()) {
                ModuleMetier mm = new ModuleMetier();
                mm.setCode(rs.getInt("code"));
                mm.setNom(rs.getString("nom"));
                mm.setLibelle(rs.getString("libelle_perso"));
                mm.setModuleHerite(rs.getInt("module_herite"));
                mm.setActiviteDeSuivi(rs.getString("activite_suivi"));
                mm.setCreationEvenementPatrouille(GLS.getBoolean(rs.getInt("creation_evenement_patrouille"), false));
                // Circuits are loaded on the same connection while this result set is still being
                // read. chargerCircuits only closes its own statement and result set, never the
                // connection.
                mm.setCircuits(chargerCircuits(mm, connection));
                // The parametres column may be absent from the table. The error is then logged and
                // the module is still added, with its parametres left unset.
                try{
                    if(rs.getObject("parametres") != null){
                        mm.setParametres(MapDescription.parse(rs.getString("parametres")));
                    }else{
                        mm.setParametres(null);
                    }
                }catch(Exception ex){
                    Log.error("!!! ERR COLUMN PARAMETRES MM N'EXISTE PAS !!!", ex);
                }
                modulesMetiers.put(mm.getCode(), mm);
                listeModulesMetiers.add(mm);
            }
            this.modulesMetiers = modulesMetiers;
            this.listeModulesMetiers = listeModulesMetiers;

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

    }

    @Override
    public synchronized List<ModuleMetier> getListeModulesMetiers() {
        if (listeModulesMetiers == null) {
            chargerModulesMetiers();
        }

        return listeModulesMetiers;

    }

    @Override
    public Map<String, String> getMapTypeComposants() {
        if (listeTypeComposants == null) {
            chargerTypeComposants();
        }

        return listeTypeComposants;
    }

    @Override
    public Map<String, ComposantBean> getMapComposants() {
        if (listeComposants == null) {
            chargerComposants();
        }

        return listeComposants;
    }

    @Override
    public Map<String, String> getCodesCentre() {
        if (codesCentre == null) {
            chargerDelegations();
        }

        return codesCentre;
    }

    @Override
    public Map<String, ComposantBean> getMapComposantsUtilises() {
        return listeComposantsUtilises;
    }

    @Override
    public Map<String, String> getMapCorrespondanceComposantChamp() {
        if (correspondanceComposantChamp == null) {
            chargerNatures();
        }

        return correspondanceComposantChamp;
    }

    private List<Circuit> chargerCircuits(ModuleMetier mm, Connection connection) {
        List<Circuit> circuits = new ArrayList<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            // Only non-archived circuits of the configured zone are loaded, and the circuit type
            // must equal the module code.
            pstm = connection.prepareStatement("SELECT id,nom,delegation,systeme,centre FROM prism.circuit WHERE archive=0 AND zone_routiere=? AND type=?");
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setInt(2, mm.getCode());
            rs = pstm.executeQuery();
            while (rs.next()) {
                Circuit c = new Circuit();
                // The int id is stored as text. getTroncons and getPointPassage parse it back with
                // Integer.valueOf.
                c.setId(String.valueOf(rs.getInt("id")));
                c.setCentre(rs.getString("centre"));
                c.setDelegation(rs.getString("delegation"));
                c.setNom(rs.getString("nom"));
                c.setType(String.valueOf(mm.getCode()));
                c.setTroncons(getTroncons(c, connection));
                circuits.add(c);
                // The local list holds only this module's circuits. The field collects circuits
                // from every module, keyed by id.
                this.circuits.put(c.getId(), c);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection belongs to chargerModulesMetiers, so only the statement and result
            // set are closed here.
            DAOUtil.close(null, pstm, rs);
        }

        return circuits;
    }

    private List<PointPassage> getPointPassage(Circuit c) {
        List<PointPassage> pps = new ArrayList<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            // Passage points are returned in indice order, read on a connection of their own.
            pstm = connection.prepareStatement("SELECT libelle,rd FROM prism.point_passage WHERE id_circuit=? ORDER BY indice");
            pstm.setInt(1, Integer.valueOf(c.getId()));
            rs = pstm.executeQuery();
            while (rs.next()) {
                PointPassage pp = new PointPassage();
                pp.setLibelle(rs.getString("libelle"));
                pp.setRd(rs.getString("rd"));
                pps.add(pp);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return pps;
    }

    /**
     * Defaults used when loading modules: no lateralization, mandatory troncons only, with
     * geometry.
     */
    private List<Troncon> getTroncons(Circuit c, Connection connection) {
        return getTroncons(c, false, 0, true, true, connection);
    }

    private List<Troncon> getTroncons(Circuit c, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement, boolean avecGeometrie) {
        // This overload opens its own connection and closes it when the read ends.
        try (Connection connection = daoFactory.getConnection()) {
            return getTroncons(c, lateralized, lateralizedValue, obligatoireUniquement, avecGeometrie, connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private List<Troncon> getTroncons(
            Circuit c,
            boolean lateralized,
            double lateralizedValue,
            boolean obligatoireUniquement,
            boolean avecGeometrie,
            Connection connection) {

        List<Troncon> troncons = new ArrayList<>();

        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            // Only this fixed text is appended to the query, never caller input.
            String sqlComplement = "";
            if (obligatoireUniquement) {
                sqlComplement = " AND obligatoire = true";
            }
            if (lateralized) {
                // The lateralized geometry is computed in SQL and aliased coordonnees_lateralized,
                // which the geometry blocks below read instead of coordonnees. Parameter order is
                // the offset first, then the circuit id.
                pstm = connection.prepareStatement("SELECT lateralize_line(coordonnees, ?, 1) as coordonnees_lateralized, * FROM donnees_metier.troncon_circuit WHERE idcircuit = ?" + sqlComplement + " ORDER BY indice");
                pstm.setDouble(1, lateralizedValue);
                pstm.setInt(2, Integer.valueOf(c.getId()));
            } else {
                pstm = connection.prepareStatement("SELECT * FROM donnees_metier.troncon_circuit WHERE idcircuit = ?" + sqlComplement + " ORDER BY indice");
                pstm.setInt(1, Integer.valueOf(c.getId()));
            }
            rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setId(rs.getString("id"));
                troncon.setCircuit(rs.getString("idcircuit"));
                troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
                troncon.setAxe(rs.getString("axe"));
                troncon.setLongueur(rs.getInt("longueur"));
                troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
                troncon.setDescription(rs.getString("description"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                // getLong returns 0 for SQL NULL, so the column is tested with getString first.
                // This keeps a missing niveau de service (null) apart from id 0.
                if(rs.getString("fk_niveau_service")!=null){
                    troncon.setNiveauService(rs.getLong("fk_niveau_service"));
                }else{
                    troncon.setNiveauService(null);
                }
                troncon.setObligatoire(rs.getBoolean("obligatoire"));
                // A non-null grammage marks the troncon as salted. Otherwise grammage and largeur
                // both get -1000 to mean no value.
                if(rs.getString("grammage")!=null){
                    troncon.setSalage(true);
                    troncon.setGrammage(rs.getFloat("grammage"));
                    troncon.setLargeur(rs.getFloat("largeur"));
                }else{
                    troncon.setSalage(false);
                    troncon.setGrammage(-1000f);
                    troncon.setLargeur(-1000f);
                }

                troncon.setSensNumerique(rs.getInt("sens"));
                // If indice cannot be read, -1 is stored instead of failing the whole load.
                try{
                    troncon.setIndice(rs.getInt("indice"));
                }catch(Exception ex){
                    troncon.setIndice(-1);
                }

                if (avecGeometrie) {
                    try {
                        float[][] coordonnees = null;
                        if (lateralized) {
                            coordonnees = Geometry.getPointsToFloat((PGgeometry) (rs.getObject("coordonnees_lateralized")));
                        } else {
                            coordonnees = Geometry.getPointsToFloat((PGgeometry) (rs.getObject("coordonnees")));
                        }
                        // Index 0 holds the x values and index 1 the y values. The start point is
                        // the first pair and the end point the last. For a 3-point line, the end
                        // point is (coordonnees[0][2], coordonnees[1][2]).
                        if (coordonnees != null) {
                            troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
                            troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1]));
                            troncon.setX(coordonnees[0]);
                            troncon.setY(coordonnees[1]);
                        } else {
                            troncon.setPointDebut(null);
                            troncon.setPointFin(null);
                            troncon.setX(null);
                            troncon.setY(null);
                        }
                    } catch (Exception e) {
                        troncon.setX(null);
                        troncon.setY(null);
                        troncon.setPointDebut(null);
                        troncon.setPointFin(null);
                        Log.error("ERREUR COORDONNEES TRONCONS", e);
                    }
                }

                // MULTI LINE
                if (avecGeometrie) {
                    try {
                        Vector<double[]> xsML = new Vector<>();
                        Vector<double[]> ysML = new Vector<>();
                        Vector<Vector<Point2D.Double>> coordPArGeometry = null;
                        if (lateralized) {
                            coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees_lateralized")));
                        } else {
                            coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
                        }
                        for (int k = 0; k < coordPArGeometry.size(); k++) {
                            Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                            int nbPoint = coord.size();
                
                            double x[] = new double[nbPoint];
                            double y[] = new double[nbPoint];
                            for (int i = 0; i < nbPoint; i++) {
                                x[i] = coord.get(i).x;
                                y[i] = coord.get(i).y;
                            }
                
                            xsML.add(x);
                            ysML.add(y);
                        }
                        troncon.setXs(xsML);
                        troncon.setYs(ysML);
                    } catch (Exception e) {
                    }
                }
                // MULTI LINE

                troncons.add(troncon);

            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection is passed in by the caller and is not closed here.
            DAOUtil.close(null, pstm, rs);
        }

        return troncons;
    }

    @Override
    public List<Troncon> getTroncons(String table) {
        // Geometry is loaded by default.
        return getTroncons(table, true);
    }

    @Override
    public Map<String, List<Troncon>> getTronconsCentre() {
        if (tronconsCentre == null) {
            try {
                // Load errors are ignored here. The field is returned in whatever state the load
                // left it.
                chargerTronconsCentre();
            } catch (Exception e) {
            }
        }
        return tronconsCentre;
    }

    @Override
    public Map<String, Map<String, List<String>>> getTronconsAffectation() {
        if (tronconsAffectation == null) {
            try {
                chargerTronconsCentre();
            } catch (Exception e) {
            }
        }
        return tronconsAffectation;
    }

    @Override
    public Map<String, Map<String, List<String>>> getReferentielCentre() {
        if (referentielCentre == null) {
            try {
                chargerReferentielCentre();
            } catch (Exception e) {
                // Any failure while loading is reported as a configuration error.
                throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des référentiels du centre - la table n'existe surement pas", e);
            }
        }
        return referentielCentre;
    }

    public List<Troncon> getTroncons(String table, boolean avecGeometry) {

        List<Troncon> troncons = new ArrayList<>();

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            // The table name is put into the SQL text because identifiers cannot be bound as
            // parameters. The caller must pass a bare table name.
            String sql = "SELECT id,departementprdebut,departementprfin,longueur,prdebut,abscisseprdebut,prfin,abscisseprfin,axe,coordonnees FROM " + table;
            pstm = connection.prepareStatement(sql);
            rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setId(rs.getString("id"));
                troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
                troncon.setAxe(rs.getString("axe"));
                troncon.setLongueur(rs.getInt("longueur"));
                troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));

                if (avecGeometry) {
                    try {
                        float[][] coordonnees = null;
                        coordonnees = Geometry.getPointsToFloat((PGgeometry) (rs.getObject("coordonnees")));

                        if (coordonnees != null) {
                            troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
                            troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1]));
                            troncon.setX(coordonnees[0]);
                            troncon.setY(coordonnees[1]);
                        } else {
                            troncon.setPointDebut(null);
                            troncon.setPointFin(null);
                            troncon.setX(null);
                            troncon.setY(null);
                        }
                    } catch (Exception e) {
                        troncon.setX(null);
                        troncon.setY(null);
                        troncon.setPointDebut(null);
                        troncon.setPointFin(null);
                        Log.error("ERREUR COORDONNEES TRONCONS", e);
                    }
                }

                troncons.add(troncon);

            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return troncons;
    }

    @Override
    public void miseAJourCoordonneesTroncon(String table, List<Troncon> troncons) {

        // Each troncon is written on its own connection, in list order. An exception stops the
        // loop after the troncons already processed.
        for (Troncon t : troncons) {
            miseAJourCoordonneesTroncon(table, t);
        }

    }

    @Override
    public void miseAJourCoordonneesTroncon(String table, Troncon t) {
        Connection connection = null;

        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            // A positive length writes the line geometry. Otherwise the coordinates are cleared
            // and longueur is set to -1.
            if (t.getLongueur() > 0) {
                // Same as above: the table name is part of the SQL text, not a bound parameter.
                String requete = "update " + table + " set coordonnees = st_geometryfromtext(?,?), longueur = ? where id = ?";
                pstm = connection.prepareStatement(requete);
                String coordonnees = SQL.getGeometryLine(t.getX(), t.getY());
                pstm.setString(1, coordonnees);
                // The second argument of st_geometryfromtext is the SRID of the text geometry.
                pstm.setInt(2, 4326);
                pstm.setInt(3, t.getLongueur());
                pstm.setInt(4, GLS.getInt(t.getId()));
            } else {
                String requete = "update " + table + " set coordonnees = null, longueur = -1 where id = ?";
                pstm = connection.prepareStatement(requete);
                pstm.setInt(1, GLS.getInt(t.getId()));
            }
            pstm.execute();
        } catch (SQLException e) {
            // If the rollback itself fails, that error is ignored, so the original SQLException is
            // the one rethrown.
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException e1) {

                }
            }
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }

    }
	
	@Override
	public void miseAJourPRTroncon(String table,Troncon t) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// A length of zero or less marks the section as having no geometry. Its coordinates
			// are cleared and its length is stored as -1, and the PR fields are left as they are.
			if (t.getLongueur() > 0) {
				// The table name is inserted as text because JDBC placeholders bind only values,
				// not identifiers. The caller must pass a table name.
				String requete = "update " + table + " set prdebut = ?,abscisseprdebut = ?,prfin = ?,abscisseprfin =?,longueur=? " + " where id = ?";
				pstm = connection.prepareStatement(requete);
				pstm.setInt(1, t.getPrDebut());
				pstm.setInt(2, t.getAbscissePrDebut());
				pstm.setInt(3, t.getPrFin());
				pstm.setInt(4, t.getAbscissePrFin());
				pstm.setInt(5, t.getLongueur());
				pstm.setInt(6, GLS.getInt(t.getId()));
			} else {
				String requete = "update " + table + " set coordonnees = null, longueur = -1 where id = ?";
				pstm = connection.prepareStatement(requete);
				pstm.setInt(1, GLS.getInt(t.getId()));
			}
			pstm.execute();	
		} catch (SQLException e) {
			if(connection != null){
				try {
					// The rollback's own failure is ignored so that the first SQLException is the
					// one rethrown as DAOException.
					connection.rollback();
				} catch (SQLException e1) {
				}
			}
			throw new DAOException(e);
		} finally{
			DAOUtil.close(connection, pstm);
		}
	
	}

	/**
	 * Retourne une liste des actions ainsi que leur descriptif en réalisant un fetch sur cette dernière
	 */
	@Override
	public synchronized List<ActionProfil> getActionsProfil() {
		// Loaded on the first call, then the same list is returned to every caller. Later database
		// changes are not seen by this instance.
		if (actionsProfils == null) {
			chargerActionsProfil();
		}
		return actionsProfils;
	}

	private void chargerActionsProfil() {
		List<ActionProfil> pps = new ArrayList<ActionProfil>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT id,nom,description,parent from prism.action ORDER BY nom";
			pstm = connection.prepareStatement(requeteList);
			rs = pstm.executeQuery();
			while (rs.next()) {
				ActionProfil action = new ActionProfil();
				action.setAction(rs.getInt("id"));
				action.setNom(rs.getString("nom"));
				action.setDescription(rs.getString("description"));
				// A NULL parent must be checked with getObject, because getInt returns 0 for NULL.
				// Root actions keep no parent rather than parent 0.
				if (rs.getObject("parent") != null) {
					action.setActionParent(rs.getInt("parent"));
				}
				pps.add(action);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// The field is assigned only after every row is read. If the query fails it stays null,
		// and the next call tries again.
		actionsProfils = pps;
	}

	private List<Activite> getActivites() {
		List<Activite> pps = new ArrayList<Activite>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT code,libelle from prism.activite ORDER BY code";
			pstm = connection.prepareStatement(requeteList);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Activite a = new Activite();
				a.setCode(rs.getString("code"));
				a.setLibelle(rs.getString("libelle"));
				pps.add(a);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	/**
	 * Retourne la liste des vehicules de la zone routière configurée
	 */
	@Override
	public synchronized List<Vehicule> getListeVehicule() {
		if (vehicules == null) {
			chargerVehicules();
		}
		return vehicules;
	}

	private void chargerVehicules() {
		List<Vehicule> vs = new ArrayList<Vehicule>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// The sort column comes from configuration and defaults to code. It is concatenated
			// because ORDER BY takes an identifier, so the configured value must be a column of
			// prism.vehicule.
			String classement = getConfiguration().getOrDefault("bdd.vehicule.classement", "code");
			String requeteList = "SELECT * from prism.vehicule WHERE zone_routiere=? ORDER BY " + classement;
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			Log.debug("REQ LISTE VEHICULES CHARGEMENT -- " + pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Vehicule v = new Vehicule();
				v.setDelegation(rs.getString("delegation"));
				v.setCentre(rs.getString("centre"));
				v.setCode(rs.getString("code"));
				v.setImmatriculation(rs.getString("immatriculation"));
				v.setNumeroTelephone(rs.getString("numero_telephone"));
				v.setNumeroRadio(rs.getString("numero_radio"));
				v.setDescription(rs.getString("description"));
				// The vehicle type is taken from the brand id, which matches MarqueVehicule.getId
				// rather than its code_type_vehicule.
				v.setType(rs.getInt("id_marque_vehicule"));
				v.setArchive(rs.getBoolean("archive"));
				vs.add(v);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		vehicules = vs;
	}

	/**
	 * Retourne la liste des marques de vehicules
	 */
	@Override
	public synchronized List<MarqueVehicule> getMarquesVehicules() {
		if (marquesVehicules == null) {
			chargerMarquesVehicules();
		}
		return marquesVehicules;
	}

	private void chargerMarquesVehicules() {
		List<MarqueVehicule> vs = new ArrayList<MarqueVehicule>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT * from prism.marque_vehicule WHERE zone_routiere=? ORDER BY nom";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				MarqueVehicule v = new MarqueVehicule();
				v.setType(rs.getInt("code_type_vehicule"));
				v.setDescription(rs.getString("description"));
				v.setIcone(rs.getInt("icone_vehicule"));
				v.setId(rs.getInt("id"));
				v.setNom(rs.getString("nom"));
				vs.add(v);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		marquesVehicules = vs;
	}

	/**
	 * Retourne la liste des types de vehicules
	 */
	@Override
	public synchronized Map<Integer, TypesMarques> getTypesMarques() {
		if (typesMarques == null) {
			chargerTypesMarques();
		}
		return typesMarques;
	}

	private void chargerTypesMarques() {
		Map<Integer, TypesMarques> map = new HashMap<Integer, TypesMarques>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT code,libelle from prism.type_vehicule WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				TypesMarques tm = new TypesMarques();
				tm.setCode(rs.getInt("code"));
				tm.setLabel(rs.getString("libelle"));
				// Keyed by code: when codes repeat, the last row wins.
				map.put(tm.getCode(), tm);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		typesMarques = map;
	}

	/**
	 * Retourne les destinataires des mails sous forme de liste
	 */
	@Override
	public synchronized List<DestinataireMail> getDestinatairesMail() {
		// Not cached: the table is read again on every call and the field is replaced.
		chargerDestinatairesMail();
		return destinataireMails;
	}

	private void chargerDestinatairesMail() {
		List<DestinataireMail> list = new ArrayList<DestinataireMail>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// This table is filtered on mse, bound to the same zoneroutiere value as the other
			// queries.
			String requeteList = "SELECT mail,nom_destinataire_mail as nom,nom_categorie_destinataire_mail as cat,delegation,centre,id_destinataire as id from prism.destinataire_mail WHERE mse=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				DestinataireMail dest = new DestinataireMail();
				dest.setCategorie(rs.getString("cat"));
				dest.setId(rs.getInt("id"));
				dest.setMail(rs.getString("mail"));
				dest.setNom(rs.getString("nom"));
				dest.setCentre(rs.getString("centre"));
				dest.setDelegation(rs.getString("delegation"));
				list.add(dest);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		destinataireMails = list;
	}

	/**
	 * Retourne les catégorie de destinataire des mails
	 */
	@Override
	public synchronized List<String> getCategoriesDestinatairesMail() {
		chargerCategoriesdestinataireMail();
		return categoriesdestinataireMail;
	}

	private void chargerCategoriesdestinataireMail() {
		List<String> list = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT * from prism.categorie_destinataire_mail";
			pstm = connection.prepareStatement(requeteList);
			rs = pstm.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("nom_categorie_destinataire_mail"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		categoriesdestinataireMail = list;
	}
	
	@Override
	public synchronized List<ListeDestinataireMail> getListeDestinataireMails() {
		chargerListeDestinataireMails();
		return listeDestinatiresMail;
	}

	private void chargerListeDestinataireMails() {
		// The map is used to attach recipients to lists by id, while the list keeps the rows in
		// query order.
		Map<Integer,ListeDestinataireMail> mapListe = new HashMap<Integer,ListeDestinataireMail>();
		List<ListeDestinataireMail> list = new ArrayList<ListeDestinataireMail>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT id_liste_destinataire_mail as id,nom_liste_destinataire_mail as nom FROM prism.liste_destinataire_mail WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ListeDestinataireMail liste = new ListeDestinataireMail();
				liste.setId(rs.getInt("id"));
				liste.setNom(rs.getString("nom"));
				liste.setDestinataires(new ArrayList<DestinataireMail>());
				mapListe.put(liste.getId(),liste);
				list.add(liste);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		//Remplissage des destinataires des mails
		Map<Integer,DestinataireMail> mapDestinataires = new HashMap<Integer,DestinataireMail>();
		// Java monitors are reentrant, so this synchronized call from inside
		// getListeDestinataireMails works. It also reloads the destinataireMails field as a side
		// effect. Only recipients of the configured zone are in the map.
		for (DestinataireMail destinataire : getDestinatairesMail()) {
			mapDestinataires.put(destinataire.getId(),destinataire);
		}
		// The first connection was already closed in the finally block above, so the variables are
		// reset before the second query.
		connection = null;
		pstm = null;
		rs = null;
		try {
			connection = daoFactory.getConnection();
			String requete = "select * from prism.lien_destinataire";
			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			while (rs.next()) {
				DestinataireMail d = mapDestinataires.get(rs.getInt("id_destinataire"));
				ListeDestinataireMail l = mapListe.get(rs.getInt("id_liste_destinataire_mail"));
				// Links are read for every zone. A link to a recipient or list outside this zone
				// finds no entry in either map and is skipped.
				if(l != null && d != null){
				l.getDestinataires().add(d);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		listeDestinatiresMail = list;
	}

	@Override
	public synchronized List<ListeDiffusion> getListesDiffusions() {
		chargerListesDiffusions();
		return listesDiffusions;
	}

	private void chargerListesDiffusions() {
		Map<String,ListeDiffusion> map = new HashMap<String,ListeDiffusion>();
		List<ListeDiffusion> ret = new ArrayList<ListeDiffusion>();
		//Initialisation des références pour les mettres à jours par la suite
		for (String key : ListeDiffusion.KEYS) {
			ListeDiffusion l = new ListeDiffusion();
			l.setChamp(key);
			map.put(key,l);
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT * from prism.liste_diffusion WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ListeDiffusion d = map.get(rs.getString("champ"));
				if(d == null){
					Log.error("le champ "+rs.getString("champ")+" défini dans la table liste_diffusion n'existe pas dans la classe ListeDiffusion");
					continue;
				}
				int id = rs.getInt("id_liste_destinataire");
				// getInt returns 0 for SQL NULL, so wasNull is what tells "no list" apart. A field
				// with no list gets -1.
				if(rs.wasNull()){
					id = -1;
				}
				d.setListe(id);
				ret.add(d);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		listesDiffusions = ret;
	}

	@Override
	public synchronized Map<String, Integer> getDesciptionDiffusionEvt() {
		chargerDesciptionDiffusionEvt();
		return mapDiffusionsEvenements;
	}

	private void chargerDesciptionDiffusionEvt() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String,Integer> map = new HashMap<String,Integer>();
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT * from prism.liste_diffusion_evenement WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				int idDestinataire = rs.getInt("id_liste_destinataire");
				// Events with no list are left out of the map rather than stored with a
				// placeholder.
				if(!rs.wasNull()){
					map.put(rs.getString("description_evenement"),idDestinataire);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		mapDiffusionsEvenements = map;
	}
	

	@Override
	public Map<String, Long> getMiseAJourDonneesMetiers() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Long> map = new HashMap<String, Long>();
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT * from prism.update_donnees_metiers WHERE zone_routiere=?";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				// Dates are stored in milliseconds since the epoch, one entry per champ.
				map.put(rs.getString("champ"), rs.getTimestamp("date").getTime());
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return map;
	}

	@Override
	public long getDerniereDateMajDonneesMetiers() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		long dateDerniereMiseAJour = -1;
		try {
			String requete = "select max(date) as max_date from prism.update_donnees_metiers WHERE zone_routiere = ? ";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			if (rs.next()) {
				// getString is used to detect SQL NULL before getTimestamp is dereferenced.
				if (rs.getString("max_date") != null) {
					dateDerniereMiseAJour = rs.getTimestamp("max_date").getTime();
				} else {
					// With no update row for the zone, max() yields NULL and the current time is
					// returned instead. The -1 remains only if the result has no row at all.
					dateDerniereMiseAJour = GregorianCalendar.getInstance().getTimeInMillis();
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return dateDerniereMiseAJour;
	}
	
	
	@Override
	public synchronized Map<String,ReformulationDescription> getReformulations(){
		if(reformulationMap == null){
			chargerReformulations();
		}
		return reformulationMap;
	}

	private void chargerReformulations() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String,ReformulationDescription> map = new HashMap<String,ReformulationDescription>();
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT d.code,d.nature,d.libelle,r.type1,r.type2,r.type3,r.type4,r.type5, r.valeur1,r.valeur2,r.valeur3,r.valeur4,r.valeur5 FROM prism.reformulation_description r JOIN prism.description_nature_perso d ON r.description=d.code WHERE mse=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				ReformulationDescription r = new ReformulationDescription();
				r.setCode(rs.getString("code"));
				r.setCodeNature(rs.getString("nature"));
				r.setLibelle(rs.getString("libelle"));
				r.setType1(rs.getInt("type1"));
				r.setType2(rs.getInt("type2"));
				r.setType3(rs.getInt("type3"));
				r.setType4(rs.getInt("type4"));
				r.setType5(rs.getInt("type5"));
				r.setValeur1(rs.getString("valeur1"));
				r.setValeur2(rs.getString("valeur2"));
				r.setValeur3(rs.getString("valeur3"));
				r.setValeur4(rs.getString("valeur4"));
				r.setValeur5(rs.getString("valeur5"));
				// Keyed by description code: when codes repeat, the last row wins.
				map.put(r.getCode(), r);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		reformulationMap = map;
	}

	@Override
	public synchronized Map<String, String[]> getValeursReformulation() {
		if(valeursReformulations == null){
			chargerValeursReformulation();
		}
		return valeursReformulations;
	}

	private void chargerValeursReformulation() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, String[]> map = new HashMap<String, String[]>();
		try {
			connection = daoFactory.getConnection();
			String requeteList = "SELECT nom,valeurs FROM prism.reformulation_champ WHERE mse=?";
			pstm = connection.prepareStatement(requeteList);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				String nom = rs.getString("nom");
				// The cast assumes the driver returns String[] for this array column. A duplicate
				// nom keeps the last row.
				String[] valeurs = (String[]) rs.getArray("valeurs").getArray();
				map.put(nom, valeurs);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		valeursReformulations = map;
	}

	@Override
	public synchronized Map<String, Circuit> getCircuits() {
		if (circuits == null) {
			chargerModulesMetiers();
		}
		return circuits;
	}

	@Override
	public synchronized List<String> getListeCommunes() {
		// This call also fills communesDelegation and communes. All three fields are set together,
		// and only after a successful read.
		if (listeCommunes == null) {
			chargerCommunes();
		}
		return listeCommunes;
	}

	private void chargerCommunes() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, String> map = new HashMap<String, String>();
		Map<String, Commune> mapCommune = new HashMap<String, Commune>();
		List<String> liste = new ArrayList<String>();
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT * FROM prism.communes WHERE zone_routiere=? ORDER BY commune";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Log.debug(Commune.class.getProtectionDomain().getCodeSource().getLocation());
				Commune c = new Commune();
				c.setNom(rs.getString("commune"));
				c.setDelegation(rs.getString("delegation"));
				// These columns are read as optional. If a read fails, for example because the
				// column is absent, getValeurColonne returns null.
				c.setCentre(getValeurColonne(rs, "centre", null));
				c.setCodeInsee(getValeurColonne(rs, "insee", null));
				c.setCodePostal(getValeurColonne(rs, "cp", null));
				// Names are keys: with duplicate names the maps keep the last row, while the list
				// keeps every occurrence.
				map.put(c.getNom(), c.getDelegation());
				liste.add(c.getNom());
				mapCommune.put(c.getNom(), c);
			}
			// The ORDER BY in the query follows the database collation, but this sort leaves the
			// list in Java String order (UTF-16 code units). Callers therefore see Java's order,
			// not the database's.
			Collections.sort(liste);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		communesDelegation = map;
		listeCommunes = liste;
		communes = mapCommune;
	}

	/**
	 * Lit une colonne facultative : retourne la valeur par défaut si la lecture échoue
	 */
	private String getValeurColonne(ResultSet rs, String nomColonne, String valeurDefaut) {
		// Any exception, not only a missing column, yields the default value.
		try {
			return rs.getString(nomColonne);
		} catch (Exception e) {
			return valeurDefaut;
		}
	}

	@Override
	public List<NiveauService> getNiveauxService() {

		List<NiveauService> list = new ArrayList<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT id, libelle, type_periode, nb_periode, frequence FROM prism.niveau_service ORDER BY libelle");

			rs = pstm.executeQuery();

			while (rs.next()) {
				NiveauService liste = new NiveauService();
				liste.setId(rs.getLong("id"));
				liste.setFrequence(rs.getInt("frequence"));
				liste.setNbPeriode(rs.getInt("nb_periode"));
				liste.setLibelle(rs.getString("libelle"));
				// valueOf needs type_periode to match an enum constant name exactly. Any other
				// value, or NULL, throws an unchecked exception that is not wrapped in
				// DAOException.
				liste.setTypePeriode(NiveauService.EnumTypePeriode.valueOf(rs.getString("type_periode")));
				list.add(liste);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return list;
	}

	@Override
	public synchronized String getDelegationCommune(String commune) {
		// The first call triggers the load. Later calls reuse the cached map even if the table
		// changes.
		if (communesDelegation == null) {
			chargerCommunes();
		}
		return communesDelegation.get(commune);
	}


	@Override
	public Commune getCommune(String commune) {
		if (communes == null) {
			chargerCommunes();
		}
		return communes.get(commune);
	}
	
	@Override
	public Bounds getBoundsCommune(String comm) {
		
		// A failed load leaves the field null, so the next call tries again.
		if(communesBounds == null){
			this.chargerCommunesBounds();
		}
		
		return this.communesBounds.get(comm);
	}
	
	/**
	 * Builds the bounds map keyed by commune name, limited to the configured road zone.
	 */
	private void chargerCommunesBounds(){
		
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Bounds> map =  new HashMap<String, Bounds>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT commune,box_minx,box_miny,box_maxx,box_maxy FROM prism.communes WHERE zone_routiere=? ORDER BY commune");
			
			// The zone comes from the "zoneroutiere" setting. Communes outside it get no entry,
			// and getBoundsCommune returns null for them.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();

			while (rs.next()) {
				
				String commune = rs.getString("commune");
				// If a commune name appears twice, the later row in name order overwrites the
				// earlier one.
				map.put(commune, readBounds(rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		
		// The map is published only after every row was read. A failure partway through never
		// leaves a partial cache behind.
		this.communesBounds = map;
	}

	@Override
	public ModuleMetier getModuleMetier(String libelleModuleMetier) {
		ModuleMetier retour = null;
		if (modulesMetiers == null) {
			modulesMetiers = getModulesMetiers();
		}

		// There is no break here, so when several modules share a name the last one in iteration
		// order wins. Returns null if none matches.
		for (int key : modulesMetiers.keySet()) {
			if (modulesMetiers.get(key).getNom().equals(libelleModuleMetier)) {
				retour = modulesMetiers.get(key);
			}
		}
		return retour;
	}

	@Override
	public List<BarreauVH> getBarreauxVH() {
		List<BarreauVH> liste = new ArrayList<>();
		// The geometry is projected to EPSG:2154, which is in metres, so the simplify tolerance of
		// 10 and the buffer of 20 are metric. The buffer uses 2 segments per quarter circle and is
		// projected back to 4326 for output.
		String requete = "SELECT *,((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVHPublicationAutomatique() {
		List<BarreauVH> liste = new ArrayList<>();
		// Only rows dated after the stored last automatic publication are kept. COALESCE covers a
		// row whose date is NULL. If the date_publication row is missing, the subquery yields NULL
		// and no rows are returned.
		String requete = "SELECT *,((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "AND vh.donnees_vh_troncon.date > (SELECT COALESCE(d.date,'01-01-1970') FROM date_publication d WHERE champ = 'derniere_date_publication_automatique') "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(boolean sansCoordoonees) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		// When sansCoordoonees is true, the query has no buffer column at all.
		String requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + " " + "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(boolean sansCoordoonees, boolean sansCoordonnees2) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		// id and sens are aliased to one source table because both joined tables carry those
		// columns.
		String requete = "SELECT  description,departementprdebut,axe,abscisseprdebut,prdebut,donnees_metier.troncon_circuit_ext.id as id,departementprfin,longueur,"
				+ "prfin,abscisseprfin,idcircuit,indice,croisement_1,croisement_2,id_groupe,centre,troncon_id,"
				+ "id_patrouilleur,maj,status,maj_transmis,maj_id_partenaire,delegation,fk_niveau_service,"
				+ "obligatoire,grammage,largeur,cch,cch2,tendancecc,traitement,meteo,commentaire,equipements,"
				+ "etat_chaussee,temperature,date,vent,duree,commentaire_interne,vh.donnees_vh_troncon.sens as sens,publie "
				+ (sansCoordoonees ? "" : buffer) + " "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "ORDER BY indice, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {
		List<BarreauVH> liste = new ArrayList<>();
		String requete = "SELECT *,((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "AND lower(delegation) like ? "
				+ "AND (lower(centre) like ? OR centre is null) " + "ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// delegation must not be null. Both values are LIKE patterns, so % and _ in them act
			// as wildcards.
			pstm.setString(1, delegation.toLowerCase());
			// With a null centre, "like NULL" is never true, so only rows whose centre is null
			// match.
			pstm.setString(2, centre == null ? null : centre.toLowerCase());
			rs = pstm.executeQuery();
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public BarreauVH getBarreauVH(String tronconId, boolean sansCoordoonees) {
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + " " + "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "AND lower(troncon_id) = ? " + "ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, tronconId.toLowerCase());
			rs = pstm.executeQuery();
			// Only the first row in ORDER BY order is used, even if several rows match. Returns
			// null when nothing matches. The match ignores case.
			if (!rs.next()) {
				return null;
			}
			BarreauVH troncon = new BarreauVH();
			fabriqueTroncon(rs, troncon);
			return troncon;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordoonees) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		// Rows with a null or empty delegation or centre always pass the filter. The centre clause
		// is present only when centre is not empty according to GLS.estVide.
		String requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + " "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ "AND (lower(delegation) like ? OR delegation is null OR delegation = '') "
				+ (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "")
				+ " ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, delegation.toLowerCase());
			// This condition must stay identical to the one that adds the centre clause, or the
			// parameter count will not match the placeholders.
			if (!GLS.estVide(centre)) {
				pstm.setString(2, centre == null ? null : centre.toLowerCase());
			}
			rs = pstm.executeQuery();
			Log.debug(pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordoonees, boolean sansCoordoon) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = "SELECT description,departementprdebut,axe,abscisseprdebut,prdebut,donnees_metier.troncon_circuit_ext.id as id,departementprfin,longueur,"
				+ "prfin,abscisseprfin,idcircuit,indice,croisement_1,croisement_2,id_groupe,centre,troncon_id,"
				+ "id_patrouilleur,maj,status,maj_transmis,maj_id_partenaire,delegation,fk_niveau_service,"
				+ "obligatoire,grammage,largeur,cch,cch2,tendancecc,traitement,meteo,commentaire,equipements,"
				+ "etat_chaussee,temperature,date,vent,duree,commentaire_interne,vh.donnees_vh_troncon.sens as sens,publie "
				+ (sansCoordoonees ? "" : buffer) + " "
				+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
				+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
				+ (!GLS.estVide(delegation) ? "AND (lower(delegation) like ? OR delegation is null OR delegation = '')" : "")
				+ (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "")
				+ " ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// parameter indexes follow the optional clauses actually present in the query
			int i = 1;
			if (!GLS.estVide(delegation)) {
				pstm.setString(i++, delegation == null ? null : delegation.toLowerCase());
			}
			if (!GLS.estVide(centre)) {
				pstm.setString(i++, centre == null ? null : centre.toLowerCase());
			}
			rs = pstm.executeQuery();
			Log.debug(pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, int circuit, boolean sansCoordoonees) {
		List<BarreauVH> liste = new ArrayList<>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = "";
		// A circuit other than -1 takes precedence, and delegation and centre are then ignored.
		// The value -1 means no circuit filter.
		if (circuit != -1) {
			requete = "SELECT * "
					+ (sansCoordoonees ? "" : buffer)
					+ " "
					+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
					+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
					+ "AND donnees_metier.troncon_circuit_ext.idcircuit = ?  ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		} else {
			// With no delegation, every row is returned and centre is ignored as well.
			if (GLS.estVide(delegation)) {
				requete = "SELECT * "
						+ (sansCoordoonees ? "" : buffer)
						+ " "
						+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
						+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
						+ "ORDER BY indice, delegation, centre, id_groupe, troncon_id";
			} else {
				// The placeholders appear in this order: circuit-subquery delegation, optional
				// subquery centre, outer delegation, optional outer centre. For example,
				// delegation "Nord" with an empty centre binds two parameters, both "nord".
				requete = "SELECT * "
						+ (sansCoordoonees ? "" : buffer)
						+ " "
						+ "FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
						+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
						+ "AND donnees_metier.troncon_circuit_ext.idcircuit IN "
						+ "(SELECT id FROM circuit c "
						+ "WHERE (lower(c.delegation) like ? OR delegation is null OR delegation = '') "
						+ (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "")
						+ " ) "
						+ " AND (lower(delegation) like ? OR delegation is null OR delegation = '') "
						+ (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "")
						+ "ORDER BY indice, delegation, centre, id_groupe, troncon_id";
			}
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			if (circuit != -1) {
				pstm.setInt(1, circuit);
			} else {
				if (!GLS.estVide(delegation)) {
					// The binding order mirrors the placeholder order of the query built above,
					// and both centre bindings use the same emptiness test as the clauses.
					int i = 1;
					pstm.setString(i++, delegation.toLowerCase());
					if (!GLS.estVide(centre)) {
						pstm.setString(i++, centre.toLowerCase());
					}
					pstm.setString(i++, delegation.toLowerCase());
					if (!GLS.estVide(centre)) {
						pstm.setString(i++, centre.toLowerCase());
					}
				}
			}
			rs = pstm.executeQuery();
			Log.debug("getBarreauxVH : " + pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				fabriqueTroncon(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	/**
	 * Copies one row into the given troncon. Optional columns are read inside try blocks so that a
	 * query without them still fills the other fields.
	 */
	public static void fabriqueTroncon(ResultSet rs, BarreauVH troncon) throws SQLException {
		troncon.setId(rs.getString("id"));
		troncon.setCircuit(rs.getString("idcircuit"));
		// A null department becomes an empty string, so callers never get null for either PR
		// department.
		troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"),""));
		troncon.setAxe(rs.getString("axe"));
		troncon.setLongueur(rs.getInt("longueur"));
		troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
		troncon.setDescription(rs.getString("description"));
		troncon.setPrDebut(rs.getInt("prdebut"));
		troncon.setPrFin(rs.getInt("prfin"));
		troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
		troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
		troncon.setIdGroupe(rs.getString("id_groupe"));
		troncon.setDelegation(rs.getString("delegation"));
		troncon.setCentre(rs.getString("centre"));
		troncon.setCroisement1(rs.getString("croisement_1"));
		troncon.setCroisement2(rs.getString("croisement_2"));
		// Libelle and code both take the description column, the same value as setDescription
		// above.
		troncon.setLibelle(rs.getString("description"));
		troncon.setCode(rs.getString("description"));
		troncon.setTronconID(rs.getString("troncon_id"));
		troncon.setIdPatrouilleur(rs.getString("id_patrouilleur"));
		troncon.setMajDate(rs.getTimestamp("maj"));
		troncon.setMajDateServeur(rs.getTimestamp("maj_transmis"));
		if (rs.findColumn("fk_niveau_service") > -1) {
		    troncon.setNiveauService(rs.getLong("fk_niveau_service"));
		}
		
		// If reading libelle_niveau fails, the classification is left null.
		try {
			if (rs.findColumn("libelle_niveau") > -1) {
				troncon.setClassification(rs.getString("libelle_niveau"));
			}
		} catch (Exception e) {
			troncon.setClassification(null);
		}
		troncon.setStatus(rs.getString("status"));
		troncon.setPublie(rs.getBoolean("publie"));
		// -1 marks a row that has no usable maj_id_partenaire.
		try{
			troncon.setMajIdPartenaire(rs.getInt("maj_id_partenaire"));
		}catch (Exception ex){
			troncon.setMajIdPartenaire(-1);
		}

		try{
			troncon.setMcig(rs.getString("mcig_id"));
		}catch (Exception ex){
			troncon.setMcig(null);
		}
		
		try{
			// All parts of the geometry are joined into one flat x/y pair and narrowed to float.
			// For example, parts of 3 and 2 points give arrays of length 5 with no part boundary
			// kept.
			if (rs.getObject("coordonnees") != null){
				Vector xs = new Vector();
				Vector ys = new Vector();
				Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
				for (int k=0;k<coordPArGeometry.size();k++) {
					Vector<Point2D.Double> coord = coordPArGeometry.get(k);
					int nbPoint = coord.size();
					for (int i=0;i<nbPoint;i++) {
						xs.add(coord.get(i).x);
						ys.add(coord.get(i).y);
					}
				}
				float xf[] = new float[xs.size()];
				float yf[] = new float[ys.size()];
				for(int i=0;i<xf.length;i++){
					xf[i] = new Double((Double)xs.get(i)).floatValue();
					yf[i] = new Double((Double)ys.get(i)).floatValue();
				}
				troncon.setX(xf);
				troncon.setY(yf);
				
				// one coordinate array per geometry part
				try{
					Vector<double[]> xsML = new Vector<double[]>();
					Vector<double[]> ysML = new Vector<double[]>();
					for (int k=0;k<coordPArGeometry.size();k++){
						Vector<Point2D.Double> coord = coordPArGeometry.get(k);
						int nbPoint = coord.size();
						double[] x = new double[nbPoint];
						double[] y = new double[nbPoint];
						for (int i=0;i<nbPoint;i++){
							x[i] = coord.get(i).x;
							y[i] = coord.get(i).y;
						}
						xsML.add(x);
						ysML.add(y);
					}
					troncon.setXs(xsML);
					troncon.setYs(ysML);
				}catch(Exception e2){
				}
			}
		}catch (Exception e){
			troncon.setX(null);
			troncon.setY(null);
		}
		// When buffer is non-null, its parts replace the Xs/Ys just built from coordonnees. Keep
		// this block after the coordonnees block, or the buffer would be overwritten.
		try{
			if (rs.getObject("buffer") != null){
				Vector<double[]> xs = new Vector<double[]>();
				Vector<double[]> ys = new Vector<double[]>();
				Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("buffer")));
				for (int k=0;k<coordPArGeometry.size();k++) {
					Vector<Point2D.Double> coord = coordPArGeometry.get(k);
					int nbPoint = coord.size();
					double[] x = new double[nbPoint]; 
					double[] y = new double[nbPoint]; 
					for (int i=0;i<nbPoint;i++) {
						x[i] = coord.get(i).x;
						y[i] = coord.get(i).y;
					}
					xs.add(x);
					ys.add(y);
				}
				troncon.setXs(xs);
				troncon.setYs(ys);
			}
		}catch (Exception e){
		}
		try {
			troncon.setCch(rs.getString("cch"));
			troncon.setCch2(rs.getString("cch2"));
			troncon.setTendanceCC(rs.getString("tendancecc"));
			troncon.setTraitement(rs.getString("traitement"));
			troncon.setMeteo(rs.getString("meteo"));
			troncon.setCommentaire(rs.getString("commentaire"));
			troncon.setEquipements(rs.getString("equipements"));
			troncon.setEtatChaussee(rs.getString("etat_chaussee"));
			troncon.setTemperature(rs.getString("temperature"));
			troncon.setVent(rs.getString("vent"));
			troncon.setCommentaireInterne(rs.getString("commentaire_interne"));
			// the "sens" column may appear as an integer column, a text column, or both
			int numSensInt = -1;
			int numSensChar = -1;
			for (int i = 1;i<=rs.getMetaData().getColumnCount();i++) {
				if ("sens".equals(rs.getMetaData().getColumnName(i))) {
					if (rs.getMetaData().getColumnType(i) == Types.INTEGER) {
						numSensInt = i;
					} else {
						numSensChar = i;
					}
				}
			}
			// The text form and the numeric form are both set when both columns are present.
			if (numSensChar >= 0) {
				troncon.setSens(rs.getString(numSensChar));
			}
			if (numSensInt >= 0) {
				troncon.setSensNumerique(rs.getInt(numSensInt));
			}
			troncon.setDuree(rs.getInt("duree"));
			try{
				troncon.setIndice(rs.getInt("indice"));
			}catch (Exception ex){
				troncon.setIndice(-1);
			}
		} catch (Exception ex) {
			troncon.setMajIdPartenaire(-1);
		}
	}

	@Override
	public Synthese getSyntheseVH(String zoneRoutiere) {
		String requete = "SELECT commentaire, nom, date FROM vh.synthese WHERE nom = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Synthese synthese = null;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, zoneRoutiere.toLowerCase());
			rs = pstm.executeQuery();
			if(rs.next()){
				synthese = new Synthese();
				synthese.setCommentaire(rs.getString("commentaire"));
				synthese.setZoneRoutiere(zoneRoutiere);
				synthese.setDate(rs.getTimestamp("date"));
			}
		}catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}		
		
		return synthese;
	}

	@Override
	public Synthese getSynthesePublieVH(String zoneRoutiere) {
		String requete = "SELECT commentaire, nom, date FROM vh.synthese_publie WHERE nom = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Synthese synthese = null;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, zoneRoutiere.toLowerCase());
			rs = pstm.executeQuery();
			if(rs.next()){
				synthese = new Synthese();
				synthese.setCommentaire(rs.getString("commentaire"));
				synthese.setZoneRoutiere(zoneRoutiere);
				synthese.setDate(rs.getTimestamp("date"));
			}
		}catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}		
		
		return synthese;
	}

	@Override
	public void updateSyntheseVH(Synthese synthese) {
		// Upsert keyed on nom. PostgreSQL needs a unique constraint on nom for ON CONFLICT (nom).
		// Parameters 4 and 5 repeat 1 and 2 for the update branch. A null date or zone throws
		// before any SQL runs.
		String requete = "INSERT INTO vh.synthese (commentaire, date, nom) VALUES(?, ?, ?) ON CONFLICT (nom) DO UPDATE SET commentaire = ?, date = ?;";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, synthese.getCommentaire());
			pstm.setTimestamp(2, new Timestamp(synthese.getDate().getTime()));		
			pstm.setString(3, synthese.getZoneRoutiere().toLowerCase());
			pstm.setString(4, synthese.getCommentaire());
			pstm.setTimestamp(5, new Timestamp(synthese.getDate().getTime()));
			pstm.execute();
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public void updateSynthesePublieVH(Synthese synthese) {
		// Same upsert as updateSyntheseVH, on the published table.
		String requete = "INSERT INTO vh.synthese_publie (commentaire, date, nom) VALUES(?, ?, ?) ON CONFLICT (nom) DO UPDATE SET commentaire = ?, date = ?;";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, synthese.getCommentaire());
			pstm.setTimestamp(2, new Timestamp(synthese.getDate().getTime()));		
			pstm.setString(3, synthese.getZoneRoutiere().toLowerCase());
			pstm.setString(4, synthese.getCommentaire());
			pstm.setTimestamp(5, new Timestamp(synthese.getDate().getTime()));
			pstm.execute();
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public long getMaxDateMiseAJourVH() {
		String requete = "select max(t.date) as date_max from vh.donnees_vh_troncon t";
		Connection connection = null;
		PreparedStatement pstm = null;
		Date d = null;
		long ret = 0;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			
			ResultSet rs = pstm.executeQuery();
			while(rs.next()){				
				d = rs.getTimestamp("date_max");				
			}
			pstm.execute();
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		if (d != null){
			ret = d.getTime();
		}else{
			ret = -1;
		}
		
		return ret;
	}

	@Override
	public boolean UpdateComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		if (composant.getIsComposantCommun()){
			requete="UPDATE composants_commun SET redefinition=?,indice=?  WHERE zone_routiere=? AND nom_composant=?";
		}else{
			requete="UPDATE composants_nature SET redefinition=?,indice=? WHERE zone_routiere=? AND nom_composant=? AND code_nature=?";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getRedefinition());
			pstm.setInt(2, composant.getIndice());
			pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(4, composant.getNomComposant());
			if (!composant.getIsComposantCommun()){
				pstm.setString(5, nature.getCode());
			}
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}
	
	public boolean estComposantNatureReference(ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		if (composant.getIsComposantCommun()){
			requete="select nom from composants_commun WHERE nom_composant=?";
		}else{
			requete="select nom from composants_nature WHERE nom_composant=?";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getRedefinition());
			pstm.setInt(2, composant.getIndice());
			pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(4, composant.getNomComposant());
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}

	@Override
	public boolean DeleteComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composant) {
		boolean ret = false;
		// The nature filter applies only with a non-blank code and a composant that is not common,
		// or no composant at all. A common composant therefore deletes across every nature of the
		// zone.
		boolean filtreNature = (nature != null && !GLS.estVide(nature.getCode()) && (composant == null || !(composant.getIsComposantCommun())));
		boolean filtreComposant = (composant != null && !GLS.estVide(composant.getNomComposant()));
		String requete = "";
		if (filtreComposant){
			if (composant.getIsComposantCommun()){
				requete="DELETE FROM composants_commun WHERE zone_routiere=?";
			}else{
				requete="DELETE FROM composants_nature WHERE zone_routiere=?";
			}
			requete += " AND nom_composant=?";
			if (filtreNature){
				requete += " AND code_nature=?";
			}
		}else{
			// With no usable composant name and no nature filter, nothing is deleted and false is
			// returned without touching the database.
			if (filtreNature){
				requete="DELETE FROM composants_nature WHERE zone_routiere=? AND code_nature=?";
			}else {
				return false;
			}
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// Placeholder order is zone, then name, then code. The code takes position 2 when
			// there is no name filter. Example: name plus nature binds 1=zone, 2=name, 3=code.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			if (filtreComposant){
				pstm.setString(2, composant.getNomComposant());
			}
			if (filtreNature){
				if (filtreComposant){
					pstm.setString(3, nature.getCode());
				}else{
					pstm.setString(2, nature.getCode());
				}
			}			
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}

	@Override
	public boolean deleteComposant(String composant) {
		boolean ret = false;
		String requete="DELETE FROM composant WHERE nom=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant);	
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}

	@Override
	public boolean CreateComposantFromNature(NatureBean nature, ComposantNatureCommunBean composant) {
		boolean ret = false;
		String requete;
		if (composant.getIsComposantCommun()){
			requete="INSERT INTO composants_commun (nom_composant, zone_routiere, nom_onglet, indice, largeur, redefinition, libelle, code_module_metier) VALUES (?,?,?,?,?,?,?,?)";
		}else{
			requete="INSERT INTO composants_nature (nom_composant, zone_routiere, nom_onglet, indice, largeur, redefinition, code_nature) VALUES (?,?,?,?,?,?,?)";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, composant.getNomComposant());
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// A blank tab name is stored as "general".
			if (!GLS.estVide(composant.getNomOnglet())){
				pstm.setString(3, composant.getNomOnglet());
			}else{
				pstm.setString(3, "general");
			}
			pstm.setInt(4, composant.getIndice());
			pstm.setInt(5, composant.getLargeur());
			pstm.setString(6, composant.getRedefinition());
			if (composant.getIsComposantCommun()){
				pstm.setString(7, composant.getLibelle());
				pstm.setInt(8, composant.getCodeModuleMetier());
			}else{
				pstm.setString(7,nature.getCode());
			}
			pstm.execute();
			ret = true;
		}catch (SQLException e) {
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}


	private String SQL_LISTE_NATURES_PERSO = "SELECT * FROM nature_perso";
	private String SQL_LISTE_COMPOSANTS = "SELECT * FROM composant ";

	@Override
	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		List<NatureBean> liste = new ArrayList<NatureBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_NATURES_PERSO);
			// The placeholder is added only with the zone filter, and the bind below follows the
			// same flag.
			if(withZoneRoutiere){
				req.append(" WHERE zone_routiere = ? ");
			}
			req.append(" ORDER BY code_module_metier,indice");

			pstm = connection.prepareStatement(req.toString());
			if(withZoneRoutiere){
				pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			}

			rs = pstm.executeQuery();
			while(rs.next()){
				NatureBean n = new NatureBean();
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setCode(rs.getString("code"));
				n.setLibelle(rs.getString("libelle"));
				n.setActive(rs.getBoolean("active"));
				n.setCodeCategorie(rs.getString("code_categorie"));
				n.setCodeModuleMetier(rs.getInt("code_module_metier"));
				n.setIndice(rs.getInt("indice"));
				FiltreComposantNatureCommunBean filtre = new FiltreComposantNatureCommunBean();
				// The same filter object serves both lists. The nature code is set only after the
				// common list is fetched, so that call sees the zone alone. Moving setCodeNature
				// earlier would also narrow the common list.
				filtre.setZoneRoutiere(n.getZoneRoutiere());
				n.setListeComposantsCommun(getListComposantsCommun(filtre));
				filtre.setCodeNature(n.getCode());
				n.setListeComposantsNature(getListComposantsNature(filtre));
				
				liste.add(n);
			}
		}catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	/**
	 * Builds the field for one component from its type, definition and default. Unknown types and
	 * malformed definitions throw PrismBddConfigurationError; a null type throws
	 * NullPointerException at the switch. getComposant catches both and moves on to the next row.
	 */
	private ChampAbstrait lireChamp(final ComposantBean cb) throws SQLException {

		final String type = cb.getType();
		final String nom = cb.getNom();
		String definition = cb.getDefinition();
		int style = 0;
		try {
			// Any failure reading the style falls back to 0. getComposant only sets a style when
			// the column is not SQL NULL.
			style = cb.getStyle();
		} catch (final Exception e) {
			style = 0;
		}
		final int hauteur = cb.getHauteur();
		final String restrictions = cb.getRestrictions();
		final String defaut = cb.getDefaut();

		ChampAbstrait c = null;
		Object o = null;
		switch (type) {
		case "GLSTextBox":
			final ChampTexte champTexte = new ChampTexte(nom);
			final MapDescription typeChamp = MapDescription.parse(definition);
			if (typeChamp.containsKey("type")) {
				champTexte.setType(typeChamp.getString("type", "texte"));
			}
			o = champTexte;
			champTexte.setValeur(defaut == null ? "" : defaut);
			break;

		case "GLSRadioBox":
			final ChampRadioBouton champRadioBouton = new ChampRadioBouton(nom);
			final List<String> valeurs = MetierCommun.getListe(definition);
			// An empty list is rejected here because a null default makes the code below call
			// get(0).
			if (GLS.estVide(valeurs)) {
				throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			}
			champRadioBouton.setValeurs(valeurs);
			// With no default, the first value is selected. Otherwise the value is the default
			// itself and the index is its position, which is -1 when the default is not among the
			// values.
			if (defaut == null) {
				champRadioBouton.setIndexSelectionnee(0);
				champRadioBouton.getValeurChamp().setValeur(valeurs.get(0));
			} else {
				champRadioBouton.setIndexSelectionnee(valeurs.indexOf(defaut));
				champRadioBouton.getValeurChamp().setValeur(defaut);
			}
			o = champRadioBouton;
			break;

		case "GLSImageMultiple":
			final ChampChoixImageMultiple champImageMulti = new ChampChoixImageMultiple(nom);
			final MapDescription def = MapDescription.parse(definition);

			champImageMulti.setNcValeur(null);
			champImageMulti.setValeursSelectionnee(new ArrayList<String>(0));
			champImageMulti.setHauteurImage(def.getInt("hauteur", 50));
			champImageMulti.setLargeurImage(def.getInt("largeur", 50));
			champImageMulti.setAutreLabel(null);
			List<String> valeurs2 = def.getList("valeurs");
			// Dynamic lists are replaced by the image names the icon DAO holds for this component,
			// with no category.
			if (ChampChoixImageMultiple.estDynamique(valeurs2)) {
				valeurs2 = iconDal.getListeNomsImage(nom, null);
			}

			champImageMulti.setAfficheLibelle(def.getBoolean("afficheLibelle", false));
			champImageMulti.setValeurs(valeurs2);
			o = champImageMulti;
			break;

		case "GLSImageComboBox":
			final ChampChoixImage champChoixImage = new ChampChoixImage(nom);
			// The definition has the form "other label:values[:height]". At least two parts are
			// required, and the optional third part is the image height, with 50 as the fallback.
			final String[] definitionSplit = definition.split(":");
			if (definitionSplit.length < 2) {
				throw new PrismBddConfigurationError(
						"La configuration d'un composant choix image doit etre composée d'au moins deux parties séparées par ':' "
								+ nom);
			}
			List<String> valeurs3 = MetierCommun.getListe(definitionSplit[1]);
			Log.debug("Composant " + nom);
			// Dynamic lists are replaced by icon names filtered by the first part. The emptiness
			// check comes after this step, so an empty dynamic result is also rejected.
			if (ChampChoixImage.estDynamique(valeurs3)) {
				valeurs3 = iconDal.getListeNomsImage(nom, definitionSplit[0]);
			}
			if (GLS.estVide(valeurs3)) {
				throw new PrismBddConfigurationError(
						"La configuration d'un composant choix image doit au moin avoir une valeur " + nom);
			}
			// The position of the "other" entry is -1 when the first part is not one of the
			// values.
			final int indiceAutre = valeurs3.indexOf(definitionSplit[0]);
			if (definitionSplit.length > 2) {
				champChoixImage.setHauteurImage(GLS.getInt(definitionSplit[2], 50));
			} else {
				champChoixImage.setHauteurImage(50);
			}
			champChoixImage.setIndiceAutreChoix(indiceAutre);
			champChoixImage.setValeurs(valeurs3);
			if (defaut == null) {
				champChoixImage.setIndexSelectionnee(0);
				champChoixImage.getValeurChamp().setValeur(valeurs3.get(0));
			} else {
				champChoixImage.setIndexSelectionnee(valeurs3.indexOf(defaut));
				champChoixImage.getValeurChamp().setValeur(defaut);
			}
			o = champChoixImage;
			break;

		case "GLSComboBox":
			final ChampDropListe champDropListe = new ChampDropListe(nom);
			final List<String> valeurs4 = MetierCommun.getListe(definition);
			if (GLS.estVide(valeurs4)) {
				throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			}
			champDropListe.setValeurs(valeurs4);
			if (defaut == null) {
				champDropListe.setIndexSelectionnee(0);
				champDropListe.getValeurChamp().setValeur(valeurs4.get(0));
			} else {
				champDropListe.setIndexSelectionnee(valeurs4.indexOf(defaut));
				champDropListe.getValeurChamp().setValeur(defaut);
			}
			o = champDropListe;
			break;

		case "ComposantChoix":
			final ChampDropListe champDropListe2 = new ChampDropListe(nom);
			final String[] definitionSplit2 = definition.split(":");
			// Unlike the image combo, this type takes exactly two parts, so a third part is an
			// error.
			if (definitionSplit2.length != 2) {
				throw new PrismBddConfigurationError(
						"La configuration d'un composant choix doit etre composée de deux parties séparées par ':' "
								+ nom);
			}
			final List<String> valeurs5 = MetierCommun.getListe(definitionSplit2[1]);
			if (GLS.estVide(valeurs5)) {
				throw new PrismBddConfigurationError("les valeurs ne peuvent être vides pour le composant " + nom);
			}
			final int indiceAutre2 = valeurs5.indexOf(definitionSplit2[0]);
			champDropListe2.setIndiceAutreChoix(indiceAutre2);
			champDropListe2.setValeurs(valeurs5);
			if (defaut == null) {
				champDropListe2.setIndexSelectionnee(0);
				champDropListe2.getValeurChamp().setValeur(valeurs5.get(0));
			} else {
				champDropListe2.setIndexSelectionnee(valeurs5.indexOf(defaut));
				champDropListe2.getValeurChamp().setValeur(defaut);
			}
			o = champDropListe2;
			break;

		case "GLSIntBox":
			final ChampEntier champEntier = new ChampEntier(nom);
			// Without keys, the range defaults to min 0, max 1000, step 1.
			MapDescription description = MapDescription.parse(definition);
			champEntier.setCheckbox(description.getBoolean("desactivable", false));
			champEntier.setValeurMin(description.getInt("min", 0));
			champEntier.setValeurMax(description.getInt("max", 1000));
			champEntier.setPas(description.getInt("pas", 1));
			// A null default starts the field at its minimum; with min=5, the value starts at 5. A
			// default that cannot be read falls back to 0 through GLS.getInt.
			if (defaut != null) {
				champEntier.setValeur(GLS.getInt(defaut, 0));
			} else {
				champEntier.setValeur(champEntier.getValeurMin());
			}
			o = champEntier;
			break;

		case "GLSDecimalBox":
			final ChampDecimal champDecimal = new ChampDecimal(nom);
			description = MapDescription.parse(definition);
			champDecimal.setCheckbox(description.getBoolean("desactivable", false));
			champDecimal.setValeurMin(description.getDouble("min", 0));
			champDecimal.setValeurMax(description.getDouble("max", 1000));
			champDecimal.setPas(description.getDouble("pas", 1));
			// With no default, the value is left as the constructor set it.
			if (defaut != null) {
				champDecimal.setValeur(GLS.getDouble(defaut, 0));
			}
			o = champDecimal;
			break;

		case "GLSCheckBox":
			final ChampVraiFaux champVraiFaux = new ChampVraiFaux(nom);
			champVraiFaux.setValeur(false);
			o = champVraiFaux;
			break;

		case "GLSMultiCheckBoxNC":
			final ChampMultiCheckBox champMultiCheckBox = new ChampMultiCheckBox(nom);
			// An empty or null default becomes "NC". That value is also parsed into the initial
			// selection, and NC starts selected.
			champMultiCheckBox.setNcValeur(GLS.estVide(defaut) ? "NC" : defaut);
			champMultiCheckBox.setValeursSelectionnee(MetierCommun.getListe(champMultiCheckBox.getNcValeur()));
			champMultiCheckBox.setNcSelectionne(true);
			final String[] definitionSplit3 = definition.split(":");
			if (definitionSplit3.length > 1) {
				champMultiCheckBox.setAutreLabel(definitionSplit3[0]);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definitionSplit3[1]));
			} else {
				champMultiCheckBox.setAutreLabel(null);
				champMultiCheckBox.setValeurs(MetierCommun.getListe(definition));
			}
			o = champMultiCheckBox;
			break;

		case "GLSMultiCheckBox":
			final ChampMultiCheckBox champMultiCheckBox2 = new ChampMultiCheckBox(nom);
			champMultiCheckBox2.setNcValeur(null);
			champMultiCheckBox2.setValeursSelectionnee(new ArrayList<String>(0));

			// A definition recognised as a system value is stored whole as well. The ':' split
			// still decides the "other" label and the value list.
			String[] definitionSplit4 = definition.split(":");
			if (MetierCommun.estValeurSysteme(definition)) {
				champMultiCheckBox2.setValeursSystemes(definition);
			} else {
				champMultiCheckBox2.setValeursSystemes(null);
			}

			if (definitionSplit4.length > 1) {
				champMultiCheckBox2.setAutreLabel(definitionSplit4[0]);
				champMultiCheckBox2.setValeurs(MetierCommun.getListe(definitionSplit4[1]));
			} else {
				champMultiCheckBox2.setAutreLabel(null);
				champMultiCheckBox2.setValeurs(MetierCommun.getListe(definition));
			}

			o = champMultiCheckBox2;
			break;

		case "ComposantProcedurePatrouille":
			description = MapDescription.parse(definition);
			final ChampPatrouilleProcedure champPP2 = new ChampPatrouilleProcedure(nom);
			champPP2.setCompetences(MetierCommun.getListe(description.getString("competences", null)));
			champPP2.setMesuresImmediate(MetierCommun.getListe(description.getString("mesuresPrisesReparation", null)));
			champPP2.setMesureDifferee(MetierCommun.getListe(description.getString("mesuresPrisesSecurite", null)));
			champPP2.setCompetenceCg(defaut);
			o = champPP2;
			break;

		case "ComposantVehiculesEnCause":
			final ChampVehiculeEnCause champVehiculeEnCause = new ChampVehiculeEnCause(nom);
			final List<String> valeurs6 = MetierCommun.getListe(definition);
			// Each display flag is on only when its keyword appears in the list. The keyword "tc"
			// drives the Vtc flag.
			champVehiculeEnCause.setDisplayVl(valeurs6.contains("vl"));
			champVehiculeEnCause.setDisplayPl(valeurs6.contains("pl"));
			champVehiculeEnCause.setDisplayTmd(valeurs6.contains("tmd"));
			champVehiculeEnCause.setDisplayVelo(valeurs6.contains("velo"));
			champVehiculeEnCause.setDisplayMoto(valeurs6.contains("moto"));
			champVehiculeEnCause.setDisplayScooter(valeurs6.contains("scooter"));
			champVehiculeEnCause.setDisplayVtc(valeurs6.contains("tc"));
			champVehiculeEnCause.setDisplayAutres(valeurs6.contains("autres"));
			champVehiculeEnCause.setDisplayCampingCar(valeurs6.contains("campingCar"));
			champVehiculeEnCause.setDisplayPietonCycle(valeurs6.contains("pietonCycle"));
			champVehiculeEnCause.setDisplayDeuxRoues(valeurs6.contains("deuxRoues"));
			champVehiculeEnCause.setDisplayCaravane(valeurs6.contains("caravane"));
			champVehiculeEnCause.setDisplayTrain(valeurs6.contains("train"));
			champVehiculeEnCause.setDisplayTramway(valeurs6.contains("tramway"));
			champVehiculeEnCause.setDisplayEnginAgricole(valeurs6.contains("enginAgricole"));
			champVehiculeEnCause.setDisplayAnimaux(valeurs6.contains("animaux"));
			champVehiculeEnCause.setDisplayAutres(valeurs6.contains("autres"));
			o = champVehiculeEnCause;
			break;

		case "ComposantPrismAuto":
			final ChampMultiple champMultiple = new ChampMultiple(nom);
			o = champMultiple;
			break;

		case "ComposantAlternat":
			final ChampAlternat champAlternat = new ChampAlternat(nom);
			o = champAlternat;
			break;

		case "GLSCalendarBox":
			// A definition without ':' is shorthand for a bare type with obligatoire=false.
			// Anything else is parsed as a full description.
			final String[] definitionSplit1 = definition.split(":");
			final MapDescription map;
			if (definitionSplit1.length == 1) {
				map = MapDescription.newMap();
				map.addValue("type=" + definition);
				map.addValue("obligatoire=false");
			} else {
				map = MapDescription.parse(definition);
			}
			// The type accepts both the numeric codes 0, 1, 2 and their names, and defaults to
			// dateHeure. The checkbox is shown only when the field is not obligatoire.
			final String type2 = map.getString("type", "dateHeure");
			switch (type2) {
			case "0":
			case "dateHeure":
				final ChampDateHeure champCalendrier = new ChampDateHeure(nom);
				champCalendrier.setAfficheCheckBox(!map.getBoolean("obligatoire", false));
				o = champCalendrier;
				break;
			case "1":
			case "date":
				o = new ChampDate(nom);
				break;
			case "2":
			case "heure":
				o = new ChampHeure(nom);
				break;
			default:
				throw new PrismBddConfigurationError("la description doit être 0, 1 ou 2");
			}
			break;

		case "GLSCoucheBox":
			Log.debug("Composant couchebox non implémenté.");
			final ChampCoucheBox champCoucheBox = new ChampCoucheBox(nom);
			description = MapDescription.parse(definition);
			champCoucheBox.setNomCouche(description.getString("nomCouche", null));
			// Defaults are field index -1 and a search distance of 500.
			champCoucheBox.setChampCouche(description.getInt("champCouche", -1));
			champCoucheBox.setDistanceRecherche(description.getDouble("distanceRecherche", 500));
			o = champCoucheBox;
			break;

		case "ComposantImages":
			final ChampImages champImages = new ChampImages(nom);
			o = champImages;
			break;

		case "ComposantSignature":
			final ChampSignature champSignature = new ChampSignature(nom);
			o = champSignature;
			break;

		case "ComposantDocuments":
			final ChampDocuments champDocuments = new ChampDocuments(nom);
			o = champDocuments;
			break;

		case "systeme":
			// Only the "description" and "localisation" system fields are built. "description"
			// gets a one-entry list holding the empty string, which is selected.
			if (GLS.egal("description", nom)) {
				final ChampDropListe champDropListe3 = new ChampDropListe(nom);

				final List<String> valeurs7 = new ArrayList<String>();
				valeurs7.add("");
				champDropListe3.setValeurs(valeurs7);
				champDropListe3.setIndexSelectionnee(0);
				champDropListe3.getValeurChamp().setValeur(valeurs7.get(0));
				o = champDropListe3;
			} else if (GLS.egal("localisation", nom)) {
				final ChampLocalisation champLocalisation = new ChampLocalisation();
				// Every PR and abscissa starts at -1, with no coordinates, direction 1 and
				// localisation by GPS.
				champLocalisation.setPrDebut(-1);
				champLocalisation.setPrFin(-1);
				champLocalisation.setAbsPrDebut(-1);
				champLocalisation.setAbsPrFin(-1);
				champLocalisation.setX(new float[0]);
				champLocalisation.setY(new float[0]);
				champLocalisation.setSensPr(1);
				champLocalisation.setLocalisationParGps(true);
				o = champLocalisation;
			} else {
				throw new PrismBddConfigurationError("Type de champ non géré : " + type);
			}
			break;

		default:
			throw new PrismBddConfigurationError("Type de champ non géré : " + type);
		}

		if (o != null) {
			((ChampAbstrait) o).setLibelle(cb.getLibelle());
			((ChampAbstrait) o).setRestrictions(RestrictionFactory.getRestrictions(restrictions));
			((ChampAbstrait) o).setStyle(style);
			((ChampAbstrait) o).setHauteur(hauteur);
			// Each field built records its component type under the field name; a later component
			// with the same name overwrites the entry.
			if (correspondanceComposantChamp == null) {
				correspondanceComposantChamp = new HashMap<String, String>();
			}
			correspondanceComposantChamp.put(((ChampAbstrait) o).getNom(), type);
		} else if (type != "systeme") {
			Log.debug("champ non géré : " + nom + " de type " + type);
		} else {
			Log.info("champ système : " + nom + " de type " + type);
		}
		return (ChampAbstrait) o;

	}

	/**
	 * Returns the first row, in libelle order, whose field builds. Returns null when no row
	 * matches or no field builds. SQL errors are rethrown as DAOException, and the connection,
	 * statement and result set are always closed.
	 */
	@Override
	public ComposantBean getComposant(final String nom, final boolean withZoneRoutiere) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			StringBuffer req = new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS);
			req.append(" WHERE nom = ? ");
			// Parameter 2 is bound only when this clause is added; the two conditions must stay in
			// step.
			if (withZoneRoutiere) {
				req.append(" and zone_routiere = ?");
			}
			req.append(" order by libelle");

			pstm = connection.prepareStatement(req.toString());
			pstm.setString(1, nom);
			if (withZoneRoutiere) {
				// The zone comes from the "zoneroutiere" configuration entry.
				pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			}
			rs = pstm.executeQuery();

			while (rs.next()) {
				final ComposantBean c = new ComposantBean();
				c.setNom(rs.getString("nom"));
				c.setLibelle(rs.getString("libelle"));
				c.setDefinition(rs.getString("definition"));
				c.setType(rs.getString("type"));
				c.setParent(rs.getString("parent"));
				c.setHauteur(rs.getInt("hauteur"));
				c.setZoneRoutiere(rs.getString("zone_routiere"));
				// JDBC getInt returns 0 for SQL NULL. Checking getObject first leaves style and
				// indice unset instead of 0.
				if (rs.getObject("style") != null) {
					c.setStyle(rs.getInt("style"));
				}
				if (rs.getObject("indice") != null) {
					c.setIndice(rs.getInt("indice"));
				}
				c.setDefaut(rs.getString("defaut"));
				c.setRestrictions(rs.getString("restrictions"));

				// a component whose field cannot be built is skipped in favour of the next row
				try {
					c.setChamp(lireChamp(c));
					// Returning from inside the loop still runs the finally block that closes the
					// resources.
					return c;
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			return null;

		} catch (final SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}
	@Override
	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		List<ComposantBean> liste=new ArrayList<ComposantBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {		
			connection = daoFactory.getConnection();
			StringBuffer req=new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS);
			// The zone parameter is bound at index 1 only when this condition was appended, so
			// both checks must stay in step.
			if (withZoneRoutiere){
				req.append(" WHERE zone_routiere = ? ");
			}
			req.append(" order by libelle");
			pstm = connection.prepareStatement(req.toString());
			
			if (withZoneRoutiere){
				pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			}
			rs = pstm.executeQuery();

			while (rs.next()) {
				ComposantBean c=new ComposantBean();
				c.setNom(rs.getString("nom"));
				c.setLibelle(rs.getString("libelle"));
				c.setDefinition(rs.getString("definition"));
				c.setType(rs.getString("type"));
				c.setParent(rs.getString("parent"));
				c.setHauteur(rs.getInt("hauteur"));
				c.setZoneRoutiere(rs.getString("zone_routiere"));
				// getInt returns 0 for SQL NULL, so style and indice are set only when the column
				// is non-null and otherwise keep the bean's default.
				if (rs.getObject("style")!=null){
					c.setStyle(rs.getInt("style"));
				}
				if (rs.getObject("indice")!=null){
					c.setIndice(rs.getInt("indice"));
				}
				c.setDefaut(rs.getString("defaut"));
				c.setRestrictions(rs.getString("restrictions"));
				// If reading a component's champ fails, that component is left out of the list and
				// the loop continues with the next row.
				try{
					c.setChamp(this.lireChamp(c));
					liste.add(c);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}
	
	private String SQL_LISTE_COMPOSANTS_NATURE="SELECT cn.*,c.type FROM composants_nature cn inner join composant c on cn.nom_composant = c.nom";
	
	private String SQL_LISTE_COMPOSANTS_COMMUN="SELECT cn.*,c.type FROM composants_commun cn inner join composant c on cn.nom_composant = c.nom";
	@Override
	public List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtre) {
		List<ComposantNatureCommunBean> liste=new ArrayList<ComposantNatureCommunBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {		
			connection = daoFactory.getConnection();

			StringBuffer req=new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS_COMMUN);
			// The first active filter opens the clause with WHERE and each later one joins with
			// AND. For example, with both filters set the clause is "WHERE nom_composant = ? AND
			// nom_onglet = ?".
			boolean and=false;
			
			if (filtre.getNomComposant()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nom_composant = ? ");				
			}
			
			if (filtre.getNomOnglet()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nom_onglet = ? ");				
			}
			
			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			// Parameters are bound in the same order the conditions were appended. With only
			// nomOnglet set, it is bound at index 1.
			int i=1;
			
			if (filtre.getNomComposant()!=null){
				pstm.setString(i++, filtre.getNomComposant());
			}
			
			if (filtre.getNomOnglet()!=null){
				pstm.setString(i++, filtre.getNomOnglet());
			}
			
			rs = pstm.executeQuery();

			while (rs.next()) {
				ComposantNatureCommunBean n = new ComposantNatureCommunBean();
				// Marks rows read from composants_commun. getListComposantsNature sets false for
				// composants_nature rows.
				n.setIsComposantCommun(true);
				n.setNomComposant(rs.getString("nom_composant"));
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setNomOnglet(rs.getString("nom_onglet"));
				n.setIndice(rs.getInt("indice"));
				n.setLibelle(rs.getString("libelle"));
				n.setLargeur(rs.getInt("largeur"));
				n.setType(rs.getString("type"));
				n.setRedefinition(rs.getString("redefinition"));
				n.setCodeModuleMetier(rs.getInt("code_module_metier"));

				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}
	

	
	
	@Override
	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre) {
		List<ComposantNatureCommunBean> liste=new ArrayList<ComposantNatureCommunBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {		
			connection = daoFactory.getConnection();

			StringBuffer req=new StringBuffer();
			req.append(SQL_LISTE_COMPOSANTS_NATURE);
			boolean and=false;
			
			// Same WHERE/AND build as in the common list. The bind order at 212 must follow the
			// append order here.
			if (filtre.getCodeNature()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("code_nature = ? ");				
			}
			
			if (filtre.getNomComposant()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nom_composant = ? ");				
			}
			
			if (filtre.getNomOnglet()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nom_onglet = ? ");				
			}
			
			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			int i=1;
			if (filtre.getCodeNature()!=null){
				pstm.setString(i++, filtre.getCodeNature());
			}
			
			if (filtre.getNomComposant()!=null){
				pstm.setString(i++, filtre.getNomComposant());
			}
			
			if (filtre.getNomOnglet()!=null){
				pstm.setString(i++, filtre.getNomOnglet());
			}
			
			rs = pstm.executeQuery();

			while (rs.next()) {
				ComposantNatureCommunBean n = new ComposantNatureCommunBean();
				n.setIsComposantCommun(false);
				n.setCodeNature(rs.getString("code_nature"));
				n.setNomComposant(rs.getString("nom_composant"));
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setNomOnglet(rs.getString("nom_onglet"));
				n.setIndice(rs.getInt("indice"));
				n.setLargeur(rs.getInt("largeur"));
				n.setType(rs.getString("type"));
				n.setRedefinition(rs.getString("redefinition"));

				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}
	
	@Override
	public boolean creerNatureBean(NatureBean nature) {
		boolean ret=false;
		// RETURNING makes the INSERT yield a row, which is why executeQuery is used instead of
		// execute.
		String requete="INSERT INTO nature_perso (zone_routiere, code, libelle, active, code_categorie, code_module_metier, indice) VALUES (?,?,?,?,?,?,?) RETURNING code";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res=null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2,nature.getCode());
			pstm.setString(3,nature.getLibelle());
			pstm.setBoolean(4,nature.isActive());
			pstm.setString(5, nature.getCodeCategorie());
			pstm.setInt(6, nature.getCodeModuleMetier());
			pstm.setInt(7, nature.getIndice());
			
			res=pstm.executeQuery();
			// The common and nature components are written only when the INSERT returned the new
			// code row.
			if (res.next()){
				//si création réussi, on applique le référentiel défini au niveau des composants communs comme référentiel
				//pour la nouvelle nature créée
				
				
				FiltreComposantNatureCommunBean filtre=new FiltreComposantNatureCommunBean();
				filtre.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
				// Keyed by nom_composant, so if two common rows share a name, the later one wins.
				HashMap<String, ComposantNatureCommunBean> mapCommuns=new HashMap<String, ComposantNatureCommunBean>();
				for (ComposantNatureCommunBean com:getListComposantsCommun(filtre)){
					mapCommuns.put(com.getNomComposant(), com);
				}
				
				for (ComposantNatureCommunBean c:nature.getListeComposantsCommun()){
					
					// A component absent from the common list is created for this nature. A common
					// one is compared with its common version instead.
					if (!mapCommuns.containsKey(c.getNomComposant())){
						this.CreateComposantFromNature(nature, c);
					} else{
						//already exists in common list: compare redefinition and indice with the common one
						
						Integer indice=c.getIndice();
						Integer indiceCommun=mapCommuns.get(c.getNomComposant()).getIndice();
						
						String redefinition=c.getRedefinition();
						String redefinitionCommun=mapCommuns.get(c.getNomComposant()).getRedefinition();
						
						// If exactly one of the nature's and the common redefinition is null, the
						// component differs from the common one and is stored for this nature.
						if ( (redefinition==null && redefinitionCommun!=null) || (redefinition!=null && redefinitionCommun==null) ){
							//update
							this.UpdateComposantFromNature(nature, c);
						} else if ( (redefinition==null && redefinitionCommun==null) || (redefinition.equals(redefinitionCommun) && Objects.equals(indice, indiceCommun)) ){
							//do nothing
						} else {
							//update
							this.UpdateComposantFromNature(nature, c);
						}						
					}
				}
				
				// Nature-specific components are always created, with no comparison against the
				// common list.
				for (ComposantNatureCommunBean c:nature.getListeComposantsNature()){
					this.CreateComposantFromNature(nature, c);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm,res);
		}
		// Returns true whenever no SQLException was thrown, even if the INSERT returned no row.
		ret=true;
		return ret;
	}
	
	@Override
	public boolean updateNatureBean(NatureBean nature) {
		boolean ret=false;
		// Only the nature with this code in the configured zone is updated. True is returned even
		// if no row matched.
		String requete="UPDATE nature_perso SET libelle=?,active=?,code_categorie=?,code_module_metier=?,indice=?  WHERE zone_routiere=? AND code=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,nature.getLibelle());
			pstm.setBoolean(2,nature.isActive());
			pstm.setString(3, nature.getCodeCategorie());
			pstm.setInt(4, nature.getCodeModuleMetier());
			pstm.setInt(5, nature.getIndice());
			pstm.setString(6,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(7,nature.getCode());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm);
		}
		ret=true;
		return ret;
	}
	
	private String SQL_LISTE_DESCRIPTIONS_NATURE="SELECT * FROM description_nature_perso";
	
	@Override
	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre) {
		List<DescriptionNatureBean> liste=new ArrayList<DescriptionNatureBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {		
			connection = daoFactory.getConnection();

			StringBuffer req=new StringBuffer();
			req.append(SQL_LISTE_DESCRIPTIONS_NATURE);
			boolean and=false;
			
			if (filtre.getCode()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("code = ? ");				
			}
			
			if (filtre.getNature()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("nature = ? ");				
			}
			
		    // Here the zone filter comes from the filter bean, not from the configured zone.
		    if (filtre.getZoneRoutiere()!=null){
				if (and){
					req.append(" AND ");
				} else {
					req.append(" WHERE ");
				}
				and=true;
				req.append("zone_routiere = ? ");				
			}
			
			req.append(" ORDER BY indice");
			pstm = connection.prepareStatement(req.toString());
			int i=1;
			if (filtre.getCode()!=null){
				pstm.setString(i++, filtre.getCode());
			}
			
			if (filtre.getNature()!=null){
				pstm.setString(i++, filtre.getNature());
			}
			
			 if (filtre.getZoneRoutiere()!=null){
				pstm.setString(i++, filtre.getZoneRoutiere());
			}


			rs = pstm.executeQuery();

			while (rs.next()) {
				DescriptionNatureBean n = new DescriptionNatureBean();
				n.setZoneRoutiere(rs.getString("zone_routiere"));
				n.setCode(rs.getString("code"));
				n.setLibelle(rs.getString("libelle"));
				n.setNature(rs.getString("nature"));
				n.setIndice(rs.getInt("indice"));

				liste.add(n);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}
	
	@Override
	public boolean createDescriptionNature(DescriptionNatureBean d) {
		boolean ret=false;
		String requete="INSERT INTO description_nature_perso (zone_routiere, code, libelle, nature, indice) VALUES (?,?,?,?,?) RETURNING code";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res=null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2,d.getCode());
			pstm.setString(3,d.getLibelle());
			pstm.setString(4,d.getNature());
			pstm.setInt(5, d.getIndice());
			
			res=pstm.executeQuery();
			// True only when the INSERT returned the inserted code.
			if (res.next()){
				ret=true;
			}
			
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm,res);
		}
		return ret;
	}
	
	@Override
	public boolean updateDescriptionNature(DescriptionNatureBean d) {
		boolean ret=false;
		String requete="UPDATE description_nature_perso SET libelle=?,indice=? WHERE zone_routiere=? AND code=? AND nature=?";
		// Events are matched with departement set to the configured zone, phr to the description
		// code and dob to its nature, so the new libelle reaches every event that uses this
		// description.
		String requeteEvent="UPDATE evenement SET description=? WHERE departement=? AND phr=? AND dob=?";
		// Only events with etat=1 and no fin get valopedate and mst set to the current time.
		// Closed events keep their old dates.
		String requeteEventValope="update evenement set valopedate = now(), mst=now() where etat=1 and fin is null and departement=? AND phr=? AND dob=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			
			// Auto-commit is off so the description row and the two event updates below form one
			// transaction, committed only after all three succeed.
			connection.setAutoCommit(false);

			///Update de la description du motif
			try {
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,d.getLibelle());
			pstm.setInt(2, d.getIndice());
			pstm.setString(3,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(4,d.getCode());
			pstm.setString(5,d.getNature());
			pstm.execute();
			ret=true;
			} 
			catch (SQLException e) {
				if (connection != null) {
					try {
					  connection.rollback();
					} catch (SQLException e1) {
					}
				}
				throw new DAOException(e);
			}finally {
				DAOUtil.close(null, pstm);
			}

			//Update de la description dans les événements
			try {
				pstm = connection.prepareStatement(requeteEvent);
				pstm.setString(1,d.getLibelle());
				pstm.setString(2,ConfigurationFactory.getInstance().get("zoneroutiere"));
				pstm.setString(3,d.getCode());
				pstm.setString(4,d.getNature());
				pstm.execute();
				ret=true;
			} 
			catch (SQLException e) {
					if (connection != null) {
						try {
						  connection.rollback();
						} catch (SQLException e1) {
						}
					}
					throw new DAOException(e);
			}finally {
					DAOUtil.close(null, pstm);
			}
			
			//Update du date valope de l'évenement
			try {
				pstm = connection.prepareStatement(requeteEventValope);
				pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
				pstm.setString(2,d.getCode());
				pstm.setString(3,d.getNature());
				
				pstm.execute();
				ret=true;
			} 
			catch (SQLException e) {
				if (connection != null) {
					try {
						connection.rollback();
					} catch (SQLException e1) {
					}
				}
				throw new DAOException(e);
			}finally {
					DAOUtil.close(null, pstm);
			}
			
			//commit
			connection.commit();
				
			
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, null);
		}
		return ret;
	}
	
	@Override
	public boolean deleteDescriptionNature(DescriptionNatureBean d) {
		boolean ret=false;
		// Returns true even when no row matched the zone, code and nature.
		String requete="DELETE FROM description_nature_perso WHERE zone_routiere=? AND code=? AND nature=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2,d.getCode());
			pstm.setString(3,d.getNature());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm);
		}
		ret=true;
		return ret;	
	}
	
	@Override
	public boolean creerComposantBean(ComposantBean c) {
		boolean ret=false;
		String requete="INSERT INTO composant (nom, libelle, definition, type, parent, hauteur, zone_routiere, style, indice, defaut, restrictions) VALUES (?,?,?,?,?,?,?,?,?,?,?) RETURNING nom";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet res=null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1,c.getNom());
			if (c.getLibelle()!=null){
				pstm.setString(2,c.getLibelle());			
			} else {
				pstm.setNull(2, Types.CHAR);
			}
			if (c.getDefinition()!=null){
				pstm.setString(3, c.getDefinition());			
			} else {
				pstm.setNull(3, Types.CHAR);
			}
			pstm.setString(4, c.getType());
			// An empty parent is stored as SQL NULL, just like a null one.
			if (!Util.isNullOrEmpty(c.getParent())){
				pstm.setString(5, c.getParent());
			} else {
				pstm.setNull(5, Types.CHAR);
			}
			// A missing hauteur is stored as -1, not NULL. The update method does the same.
			if (c.getHauteur()!=null){
				pstm.setInt(6, c.getHauteur());
			} else {
				pstm.setInt(6,-1);
			}
			pstm.setString(7, ConfigurationFactory.getInstance().get("zoneroutiere"));
			if (c.getStyle()!=null){
				pstm.setInt(8, c.getStyle());
			} else {
				pstm.setNull(8, Types.INTEGER);
			}
			if (c.getIndice()!=null){
				pstm.setInt(9, c.getIndice());
			} else {
				pstm.setNull(9, Types.INTEGER);
			}
			if (c.getDefaut()!=null){
				pstm.setString(10, c.getDefaut());
			} else {
				pstm.setNull(10, Types.CHAR);
			}
			if (c.getRestrictions()!=null){
				pstm.setString(11, c.getRestrictions());
			} else {
				pstm.setNull(11, Types.CHAR);
			}
			res=pstm.executeQuery();
			// True only when the INSERT returned the new nom.
			if (res.next()){				
				ret=true;
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm,res);
		}
		return ret;
	}
	
	@Override
	public boolean updateComposantBean(ComposantBean c) {
		boolean ret=false;
		String requete="UPDATE composant SET libelle=?,definition=?,type=?,parent=?,hauteur=?,style=?,indice=?,defaut=?,restrictions=? WHERE zone_routiere=? AND nom=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			if (c.getLibelle()!=null){
				pstm.setString(1,c.getLibelle());			
			} else {
				pstm.setNull(1, Types.CHAR);
			}
			if (c.getDefinition()!=null){
				pstm.setString(2, c.getDefinition());			
			} else {
				pstm.setNull(2, Types.CHAR);
			}
			pstm.setString(3, c.getType());
			if (!Util.isNullOrEmpty(c.getParent())){
				pstm.setString(4, c.getParent());
			} else {
				pstm.setNull(4, Types.CHAR);
			}
			if (c.getHauteur()!=null){
				pstm.setInt(5, c.getHauteur());
			} else {
				pstm.setInt(5,-1);
			}
			if (c.getStyle()!=null){
				pstm.setInt(6, c.getStyle());
			} else {
				pstm.setNull(6, Types.INTEGER);
			}
			if (c.getIndice()!=null){
				pstm.setInt(7, c.getIndice());
			} else {
				pstm.setNull(7, Types.INTEGER);
			}
			if (c.getDefaut()!=null){
				pstm.setString(8, c.getDefaut());
			} else {
				pstm.setNull(8, Types.CHAR);
			}
			if (c.getRestrictions()!=null){
				pstm.setString(9, c.getRestrictions());
			} else {
				pstm.setNull(9, Types.CHAR);
			}
			// The zone and nom in the WHERE clause are bound last, at 10 and 11, after the nine
			// SET columns.
			pstm.setString(10, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(11, c.getNom());
			pstm.execute();
			ret=true;
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection, pstm);
		}
		return ret;
	}
	

	@Override
	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		Connection connection = null;
		try {
			// One connection is shared by all barreaux. The first SQLException ends the loop, so
			// later barreaux are not published.
			connection = daoFactory.getConnection();
			for(BarreauVH barreau : barreaux){
				this.publierBarreauVH(connection, barreau, true);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}finally {
			DAOUtil.close(connection);
		}
	}
	

	/**
	 * Unpublishes each barreau over one shared connection. The first failure throws a DAOException
	 * and the remaining barreaux are not processed; updates already executed are not undone here.
	 */
	@Override
	public void depublierBarreauxVH(List<BarreauVH> listeBarreauxDepublies) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			for (BarreauVH barreau : listeBarreauxDepublies) { 
				publierBarreauVH(connection, barreau, false);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}
	
	/**
	 * Sets the publie flag of one row in vh.donnees_vh_troncon. The connection belongs to the
	 * caller, so only the statement is closed.
	 */
	private void publierBarreauVH(Connection connection, BarreauVH barreau, boolean publie) {
		String requeteVH = "UPDATE vh.donnees_vh_troncon SET publie=? WHERE id=?";
		PreparedStatement pstm = null;
		try {
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			pstm.setBoolean(i++, publie);
			pstm.setInt(i++, Integer.valueOf(barreau.getId()));
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
	}
	
	@Override
	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<NiveauExploitation> niveauxExploitation = new ArrayList<NiveauExploitation>();
		NiveauExploitation niveauExploitation;
		
		try {
			connection = daoFactory.getConnection();
			Set<String> colonnes = colonnesNiveauExploitation(connection);
			String filtre = "";
			for (FiltreJava f : filtresJava)  {
				String champ = f.getChampNom();
				// The field name is concatenated into the SQL text rather than bound, so it is
				// accepted only if it matches an existing column of niveau_exploitation. The match
				// ignores case and surrounding spaces.
				if (champ == null || !colonnes.contains(champ.trim().toLowerCase(Locale.ROOT))) {
					throw new SQLException("Colonne de filtre inconnue : " + champ);
				}
				// Columns are unqualified, so the same fragment is valid after both the n and the
				// n1 tables of the UNION.
				filtre += " AND " + champ.trim() + " = ?";
			}
		String SQL_NIVEAU_EXPLOITATION = "SELECT n.*, max(date_heure_loc) as date_dernier_passage, "
			+ "donnees_metier.generate_indicator(niveau,  max(date_heure_loc)) as indicateur "
			+ "FROM donnees_metier.niveau_exploitation n, prism.localisation l "
			+ "WHERE n.axe = l.axe "
			+ "AND n.prdebut <= l.pr::integer AND n.abscisseprdebut <= l.abscisse_pr "
			+ "AND n.prfin >= l.pr::integer AND n.abscisseprfin >= l.abscisse_pr "
			+ filtre
			+ " GROUP BY n.id "
			+ "UNION "
			+ "SELECT n1.*, null, 2 as indicateur  from donnees_metier.niveau_exploitation n1 "
			+ "WHERE n1.id not IN (SELECT n.id FROM "
			+ "donnees_metier.niveau_exploitation n, prism.localisation l"
			+ "	WHERE n.axe = l.axe "
			+ "AND n.prdebut <= l.pr::integer AND n.abscisseprdebut <= l.abscisse_pr "
			+ "AND n.prfin >= l.pr::integer AND n.abscisseprfin >= l.abscisse_pr "
			+ " GROUP BY n.id) " 
			+ filtre;
		
			pstm = connection.prepareStatement(SQL_NIVEAU_EXPLOITATION);
			// The filter is used in both parts of the UNION, so each value is bound twice
			for (int i = 0 ; i < filtresJava.size() ; i++) {
				// With two filters, the values go to indices 1 and 2 for the first part, then 3
				// and 4 for the second.
				pstm.setString(i+1, filtresJava.get(i).getValeur().toString());
				pstm.setString(i+1+filtresJava.size(), filtresJava.get(i).getValeur().toString());
			}
			
			rs = pstm.executeQuery();
			while (rs.next()) {
				niveauExploitation = new NiveauExploitation();
				niveauExploitation.setCode(rs.getString("id"));
				niveauExploitation.setDescription(rs.getString("description"));
				niveauExploitation.setAxe(rs.getString("axe"));
				niveauExploitation.setPrDeb(rs.getString("prdebut"));
				niveauExploitation.setPrFin(rs.getString("prfin"));
				niveauExploitation.setAbscisseDeb(rs.getInt("abscisseprdebut"));
				niveauExploitation.setAbscisseFin(rs.getInt("abscisseprfin"));
				niveauExploitation.setNiveau(rs.getString("niveau"));
				// Rows from the second UNION part have no last visit and get indicator 2. Their
				// date is left unset rather than set to zero.
				if (rs.getTimestamp("date_dernier_passage") != null) {
					niveauExploitation.setDate(rs.getTimestamp("date_dernier_passage").getTime());
				}
				niveauExploitation.setCentre("");
				niveauExploitation.setDelegation("");
				niveauExploitation.setIndicateur(rs.getInt("indicateur"));
				
				niveauxExploitation.add(niveauExploitation);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return niveauxExploitation;
	}
	
	/**
	 * Column names come from the JDBC metadata and are lowercased with Locale.ROOT, so the
	 * comparison does not depend on the default locale. The result set is closed even if reading
	 * fails.
	 */
	private static Set<String> colonnesNiveauExploitation(Connection connection) throws SQLException {
		Set<String> colonnes = new HashSet<String>();
		ResultSet rsColonnes = connection.getMetaData().getColumns(null, "donnees_metier", "niveau_exploitation", null);
		try {
			while (rsColonnes.next()) {
				colonnes.add(rsColonnes.getString("COLUMN_NAME").toLowerCase(Locale.ROOT));
			}
		} finally {
			rsColonnes.close();
		}
		return colonnes;
	}
	
	@Override
	public List<CircuitExploitation> getCircuitExploitation(String d, String c, Date debut, Date fin) throws DAOException {
		Connection connection = null;		
		PreparedStatement pstm = null;		
		ResultSet rs = null;
		String filtre = "";
		String filtre2 = "";
		String filtre3 = "";
		// Date bounds are stored as epoch milliseconds (Long). The binding loop uses instanceof
		// String to tell them apart from text values.
		List params = new ArrayList<String>();
		List params2 = new ArrayList<String>();
		if (d != null) {
			filtre += " AND delegation = ?";
			params.add(d);
			filtre3 += " AND delegation = ?";
			params2.add(d);
		}
		if (c != null) {
			filtre += " AND centre = ?";
			params.add(c);
			filtre3 += " AND centre = ?";
			params2.add(c);
		}
		if (debut != null) {
			filtre += " AND debut >= ?";
			params.add(debut.getTime());
		}
		if (fin != null) {
			filtre += " AND debut <= ?";
			params.add(fin.getTime());
		}		
		filtre2 += ", ?";
		List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		CircuitExploitation circuitExploitation;
		Circuit circuit;
		// $1 is the delegation/centre/date filter on patrouille and is inserted twice. $2 is the
		// date argument of generate_indicator (index 1). $3 is the delegation/centre filter on
		// circuit.
		String SQL_CIRCUIT_EXPLOITATION = "SELECT c.*, p.fin as date_realisation, "
			+ "donnees_metier.generate_indicator(c.niveau, fin $2) as indicateur, "
			+ "(SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence "
			+ "FROM prism.circuit c, prism.patrouille p where (id_circuit, fin) in "
			+ "(select id_circuit, max(fin) FROM prism.patrouille WHERE type = 0 "
			+ "$1 "
			+ "group by id_circuit) "
			+ "and p.id_circuit = c.id and c.systeme = 0 ";				
			
			SQL_CIRCUIT_EXPLOITATION += " UNION "
			+ "SELECT c.*, null as date_realisation, 0 as indicateur, (SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence "
			+ "FROM prism.circuit c "
			+ "where (c.id) not in "
			+ "(select id_circuit FROM prism.patrouille WHERE type = 0 "
			+ "$1"
			+ ") "
			+ "and c.systeme = 0 and c.type = 0 $3";
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$1", filtre);
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$2", filtre2);
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$3", filtre3);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CIRCUIT_EXPLOITATION);
			// Index 1 takes the end date or, when none is given, the current date. For example,
			// with d, c and fin all given, the query has 9 markers: 1 is fin, 2–4 are d, c and
			// fin, 5–7 repeat them, and 8–9 follow the $3 filter.
			if (fin != null) {
				pstm.setDate(1, new java.sql.Date(fin.getTime()));
			} else {
				pstm.setDate(1, new java.sql.Date(new Date().getTime()));
			}
			// $1 appears twice in the query, so each of its values is bound twice
			for (int i = 1 ; i < params.size() + 1 ; i++) {
				Object o = params.get(i-1);
				if (o instanceof String) {
					pstm.setString(i+1, o.toString());
					pstm.setString(i+1+params.size(), o.toString());
				} else {
					// A Long such as 1700000000000 becomes a java.sql.Date for that instant.
					pstm.setDate(i+1, new java.sql.Date(((Long)Long.valueOf(o.toString()).longValue())));
					pstm.setDate(i+1+params.size(), new java.sql.Date(((Long)Long.valueOf(o.toString()).longValue())));
				}
			}
			for (int i = 0 ; i < params2.size() ; i++) {
				pstm.setString(i+2+params.size()*2, params.get(i).toString());
			}
			
			rs = pstm.executeQuery();
			Log.info(pstm);
			while (rs.next()) {
				circuitExploitation = new CircuitExploitation();
				if (rs.getDate("date_realisation") != null) {
					circuitExploitation.setDateDernierPassage(rs.getDate("date_realisation").getTime());
				} else {
					// -1 marks a circuit with no type-0 patrouille matching the filter.
					circuitExploitation.setDateDernierPassage(-1L);
				}
				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setIndicateur(rs.getInt("indicateur"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));
							
				circuit = new Circuit();
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				circuit.setType(String.valueOf(rs.getString("type")));
				circuit.setArchive(rs.getInt("archive") != 0 ? true : false);	
				circuitExploitation.setCircuit(circuit);
				circuitsExploitation.add(circuitExploitation);	
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;		
	}
	
	@Override
	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date debut, Date fin) throws DAOException {
		Connection connection = null;		
		PreparedStatement pstm = null;		
		ResultSet rs = null;
		List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		CircuitExploitation circuitExploitation;
		Circuit circuit;
		String SQL_FREQUENCE_CIRCUIT_EXPLOITATION = 
			"SELECT id, nom, type, archive, delegation, centre, niveau, "
			+ "(SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence, "
			+ "(SELECT COUNT(id) FROM patrouille WHERE patrouille.id_circuit = circuit.id AND debut BETWEEN ? AND ?) as nb_patrouilles "
			+ "FROM circuit WHERE systeme = 0";				
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_FREQUENCE_CIRCUIT_EXPLOITATION);
			pstm.setDate(1, new java.sql.Date(debut.getTime()));
			pstm.setDate(2, new java.sql.Date(fin.getTime()));
			
			rs = pstm.executeQuery();
			Log.info(pstm);
			while (rs.next()) {
				circuitExploitation = new CircuitExploitation();

				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));
				circuitExploitation.setNbPatrouilles(rs.getInt("nb_patrouilles"));
							
				circuit = new Circuit();
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				circuit.setType(String.valueOf(rs.getString("type")));
				circuit.setArchive(rs.getInt("archive") != 0 ? true : false);	
				circuitExploitation.setCircuit(circuit);
				circuitsExploitation.add(circuitExploitation);	
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;		
	}

	
	/**
	 * Lists non-system circuits, optionally restricted by delegation and centre, then fills their
	 * anomaly counters for the given period.
	 */
	@Override
	public List<CircuitExploitation> getCircuitsAnomalies(String division, String district, String departement, Date dateJourDebut,
			Date dateJourFin) {
		Connection connection = null;		
		PreparedStatement pstm = null;		
		ResultSet rs = null;
		List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		CircuitExploitation circuitExploitation;
		Circuit circuit;
		String filtre = "";
		List params = new ArrayList<String>();
		if (division != null) {
			filtre += " AND delegation = ?";
			params.add(division);
		}
		if (district != null) {
			filtre += " AND centre = ?";
			params.add(district);
		}
		String SQL_ANOMALIES_CIRCUIT_EXPLOITATION = 
			"SELECT id, nom, type, archive, delegation, centre, niveau, "
			+ "(SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence "
			+ "FROM circuit WHERE systeme = 0 $1";				
		SQL_ANOMALIES_CIRCUIT_EXPLOITATION = SQL_ANOMALIES_CIRCUIT_EXPLOITATION.replace("$1", filtre);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_ANOMALIES_CIRCUIT_EXPLOITATION);
			for (int i = 0 ; i < params.size() ; i++) {
				Object o = params.get(i);
				if (o instanceof String) {
					pstm.setString(i+1, o.toString());
				} else {
					pstm.setDate(i+1, new java.sql.Date(((Long)Long.valueOf(o.toString()).longValue())));
				}
			}
			Log.info(pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				circuitExploitation = new CircuitExploitation();

				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));
							
				circuit = new Circuit();
				// Ids are stored as String.valueOf(int), the same form used for the keys in
				// updateAnomalies, so the map lookups match.
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				circuit.setType(String.valueOf(rs.getString("type")));
				circuit.setArchive(rs.getInt("archive") != 0 ? true : false);	
				circuitExploitation.setCircuit(circuit);
				circuitsExploitation.add(circuitExploitation);	
			}
			// Runs on the still-open connection before it is closed in finally.
			updateAnomalies(connection, circuitsExploitation, dateJourDebut, dateJourFin);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;		
	}

	/**
	 * Runs five counting queries, each grouped by circuit, and only then copies the counts onto
	 * the circuits. A failure in any query throws before any circuit is updated. Statements are
	 * closed here; the connection is left to the caller.
	 */
	private void updateAnomalies(Connection connection, List<CircuitExploitation> circuitsExploitation, Date dateDebut,
			Date dateFin) {
		String SQL_ANOMALIES_RELIQUAT = null;
		String SQL_ANOMALIES_SOLDE = null;
		String SQL_ANOMALIES_NOUVELLES = null;
		String SQL_ANOMALIES_TRAITEES = null;
		String SQL_ANOMALIES_TRAITEES_TMP = null;

		PreparedStatement pstm = null;		
		PreparedStatement pstm2 = null;	
		PreparedStatement pstm3 = null;	
		PreparedStatement pstm4 = null;	
		PreparedStatement pstm5 = null;	
		
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rs3 = null;
		ResultSet rs4 = null;
		ResultSet rs5 = null;
		
		Map<String, Integer> mapReliquat = new HashMap<String, Integer>();
		Map<String, Integer> mapSolde = new HashMap<String, Integer>();
		Map<String, Integer> mapNouvelles = new HashMap<String, Integer>();
		Map<String, Integer> mapAnomaliesTraitees = new HashMap<String, Integer>();
		Map<String, Integer> mapAnomaliesTraiteesTmp = new HashMap<String, Integer>();
		
		// Each query keeps, for every (circuit, snm, erf), the highest vnm among the events it
		// selects. It then counts events with that exact tuple. Reliquat selects events with inp
		// before the start date and counts those with fin still null.
		SQL_ANOMALIES_RELIQUAT = "SELECT p2.id_circuit, COUNT(*) as reliquat FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.inp < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.fin IS NULL AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";
		SQL_ANOMALIES_SOLDE = "SELECT p2.id_circuit, COUNT(*) as solde FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.inp >= ? AND e.inp < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.fin IS NULL AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";
		// New anomalies are selected on sta within [start, end) and counted whatever their fin
		// value.
		SQL_ANOMALIES_NOUVELLES = "SELECT p2.id_circuit, COUNT(*) as nouvelles FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.sta >= ? AND e.sta < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";
		// Treated and temporarily treated differ only in the final filter: fin = 'Y' versus fin
		// null.
		SQL_ANOMALIES_TRAITEES = "SELECT p2.id_circuit, COUNT(*) as traitees FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.inp >= ? AND e.inp < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.fin = 'Y' AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";
		SQL_ANOMALIES_TRAITEES_TMP = "SELECT p2.id_circuit, COUNT(*) as traitees_tmp FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.inp >= ? AND e.inp < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.fin IS NULL AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";

		try {
			pstm = connection.prepareStatement(SQL_ANOMALIES_RELIQUAT);
			pstm.setDate(1, new java.sql.Date(dateDebut.getTime()));
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapReliquat.put(String.valueOf(rs.getInt("id_circuit")),  rs.getInt("reliquat"));
			}
			
			pstm2 = connection.prepareStatement(SQL_ANOMALIES_SOLDE);
			pstm2.setDate(1, new java.sql.Date(dateFin.getTime()));
			pstm2.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm2.setDate(2, new java.sql.Date(dateFin.getTime()));
			Log.info(pstm2);
			rs2 = pstm2.executeQuery();
			while (rs2.next()) {
				mapSolde.put(String.valueOf(rs2.getInt("id_circuit")), rs2.getInt("solde"));
			}
			
			pstm3 = connection.prepareStatement(SQL_ANOMALIES_NOUVELLES);
			pstm3.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm3.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs3 = pstm3.executeQuery();
			while (rs3.next()) {
				mapNouvelles.put(String.valueOf(rs3.getInt("id_circuit")), rs3.getInt("nouvelles"));
			}
			
			pstm4 = connection.prepareStatement(SQL_ANOMALIES_TRAITEES);
			pstm4.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm4.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs4 = pstm4.executeQuery();
			while (rs4.next()) {
				mapAnomaliesTraitees.put(String.valueOf(rs4.getInt("id_circuit")), rs4.getInt("traitees"));
			}
			
			pstm5 = connection.prepareStatement(SQL_ANOMALIES_TRAITEES_TMP);
			pstm5.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm5.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs5 = pstm5.executeQuery();
			while (rs5.next()) {
				mapAnomaliesTraiteesTmp.put(String.valueOf(rs5.getInt("id_circuit")), rs5.getInt("traitees_tmp"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);		
			DAOUtil.close(null, pstm2, rs2);		
			DAOUtil.close(null, pstm3, rs3);		
			DAOUtil.close(null, pstm4, rs4);		
			DAOUtil.close(null, pstm5, rs5);		
		}
		
		// A circuit absent from a result had no matching events, so its counter is set to 0 rather
		// than left unset.
		for (CircuitExploitation circuitExploitation : circuitsExploitation) {
			if (mapReliquat.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setReliquat(mapReliquat.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setReliquat(0);
			}
			if (mapSolde.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setSoldeAnomalies(mapSolde.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setSoldeAnomalies(0);
			}
			if (mapNouvelles.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setNouvellesAnomalies(mapNouvelles.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setNouvellesAnomalies(0);
			}
			if (mapAnomaliesTraitees.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setAnomaliesTraitees(mapAnomaliesTraitees.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setAnomaliesTraitees(0);
			}
			if (mapAnomaliesTraiteesTmp.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setAnomaliesTraiteesTmp(mapAnomaliesTraiteesTmp.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setAnomaliesTraiteesTmp(0);
			}
		}
	}



    /**
     * Mise à jour de la liste des troncons pour un circuit donné
     */
    @Override
    public void updateTronconCircuit(Circuit circuit) {
        String REQUETE_DELETE = "delete from donnees_metier.troncon_circuit WHERE idcircuit = ?";
        Connection connection = null;
        PreparedStatement pstm = null;

        try {
            connection = daoFactory.getConnection();
            // The delete and every reinsert share one transaction, so readers never see the
            // circuit with no troncons. Any failure before commit leaves the old troncons in
            // place.
            connection.setAutoCommit(false);

            try {
                pstm = connection.prepareStatement(REQUETE_DELETE);
                // The circuit id is a String parsed as int. A non-numeric id throws
                // NumberFormatException, not DAOException, before anything runs.
                pstm.setInt(1, Integer.valueOf(circuit.getId()));
                pstm.execute();
            } catch (SQLException e) {
                if (connection != null) {
                    try {
                        connection.rollback();
                    } catch (SQLException e1) {
                    }
                }
                throw new DAOException(e);
            } finally {
                DAOUtil.close(null, pstm);
            }

            if (circuit.getTroncons() != null && circuit.getTroncons().size() > 0) {
                for (Troncon t : circuit.getTroncons()) {
                    // The circuit's service level overwrites each troncon's own level, and this
                    // changes the caller's Troncon objects, not just the stored rows.
                    if (circuit.getNiveauService() != null) {
                        t.setNiveauService(circuit.getNiveauService());
                    }
                    ajouterTroncon(connection, circuit.getId(), t);
                }
            }
            connection.commit();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, null);
        }
    }

    /**
     * Retourne la liste des troncons contenus dans un circuit
     */
    @Override
    public List<Troncon> getCircuitTroncons(Circuit c) {
        // All troncons, with geometry and without lateral offset.
        return this.getTroncons(c, false, 0, false, true);
    }

    /**
     * Retourne la liste des troncons contenus dans un circuit
     */
    @Override
    public List<Troncon> getCircuitTroncons(Circuit c, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement) {
        return this.getTroncons(c, lateralized, lateralizedValue, obligatoireUniquement, true);
    }

    @Override
    public List<Troncon> getCircuitTroncons(Circuit c, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement, boolean avecGeometry) {
        return this.getTroncons(c, lateralized, lateralizedValue, obligatoireUniquement, avecGeometry);
    }

    /**
     * Enregistrement des troncons d'un circuit en base
     */
    @SuppressWarnings("resource")
    @Override
    public void creerCircuitTroncons(Circuit circuit) {
        Connection connection = null;

        try {
            connection = daoFactory.getConnection();
            connection.setAutoCommit(false);
            //on enregistre les troncons dans la table troncon_circuit
            if (circuit.getTroncons() != null && circuit.getTroncons().size() > 0) {
                for (Troncon t : circuit.getTroncons()) {
                    if (circuit.getNiveauService() != null) {
                        t.setNiveauService(circuit.getNiveauService());
                    }
                    ajouterTroncon(connection, circuit.getId(), t);
                }
            }
            connection.commit();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, null);
        }
    }

    /**
     * Ajout d'un tronçon à un circuit en base
     */
    public boolean ajouterTroncon(Connection connection, String idCircuit, Troncon t) {
        String departementPrDebut = "";
        String departementPrFin = "";
        PreparedStatement pstm = null;

        try {
            // The column list names 17 columns but there are 18 placeholders, because coordonnees
            // takes two (the WKT text at 11 and the SRID at 12), so every index from 13 on is one
            // past its column's position.
            pstm = connection.prepareStatement("INSERT INTO donnees_metier.troncon_circuit (description,departementprdebut,axe,departementprfin,abscisseprdebut," +
                    "prdebut,prfin,abscisseprfin,idcircuit,longueur,coordonnees, fk_niveau_service,obligatoire,grammage,largeur,sens,indice) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,st_geometryfromtext(?,?),?,?,?,?,?,?)");
            pstm.setString(1, t.getDescription());
            pstm.setString(2, departementPrDebut);
            pstm.setString(3, t.getAxe());
            pstm.setString(4, departementPrFin);
            pstm.setInt(5, t.getAbscissePrDebut());
            pstm.setInt(6, t.getPrDebut());
            pstm.setInt(7, t.getPrFin());
            pstm.setInt(8, t.getAbscissePrFin());
            pstm.setInt(9, Integer.valueOf(idCircuit));
            pstm.setInt(10, t.getLongueur());
            String coordonnees = SQL.getGeometryLine(t.getX(), t.getY());
            pstm.setString(11, coordonnees);
            // SRID WGS84
            pstm.setInt(12, 4326);

            if (t.getNiveauService() != null) {
                pstm.setLong(13, t.getNiveauService());
            } else {
                pstm.setNull(13, Types.INTEGER);
            }

            pstm.setBoolean(14, t.isObligatoire());

            // Grammage and largeur are stored only for salted troncons. Otherwise both columns are
            // NULL, whatever the object holds.
            if (t.isSalage()) {
                pstm.setDouble(15, t.getGrammage());
                pstm.setDouble(16, t.getLargeur());
            } else {
                pstm.setNull(15, Types.DOUBLE);
                pstm.setNull(16, Types.DOUBLE);
            }

            pstm.setInt(17, t.getSensNumerique());
            pstm.setInt(18, t.getIndice());

            pstm.execute();
        } catch (SQLException e) {
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException e1) {
                }
            }
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm);
        }

        return true;
    }

    /**
     * Centres par activite
     */
    @Override
    public Map<Activite, List<Centre>> getCentresParActivite() {
        List<Activite> l = getActivites();
        Map<Activite, List<Centre>> m = new HashMap<Activite, List<Centre>>();

        // A null or empty activity list gives an empty map. Otherwise there is one centre query
        // per activity.
        if (!GLS.estVide(l)) {
            for (Activite a : l) {
                m.put(a, getCentresParActivite(a.getCode()));
            }
        }

        return m;
    }

    /**
     * Frequence de passage sur les troncons obligatoires d'un circuit
     */
    @Override
    public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit, Timestamp dateDebutInit, int bufferSize, double ratioParcours) {
        List<SyntheseTableauBordFrequencePatrouilleBean> retour = new ArrayList<SyntheseTableauBordFrequencePatrouilleBean>();
        // Only obligatory troncons are reported, without lateral offset.
        List<Troncon> troncons = getCircuitTroncons(circuit, false, 0, true);
        NiveauService niveauService = null;

        if (circuit.getNiveauService() != null) {
            // The loop does not stop at the first match, so if ids repeat, the last matching level
            // wins.
            for (NiveauService ns : getNiveauxService()) {
                if (ns.getId() == circuit.getNiveauService().longValue()) {
                    niveauService = ns;
                }
            }
        }

        Map<String, Integer> mapNbPassage = new HashMap<String, Integer>();
        Map<String, String> mapDernierPassage = new HashMap<String, String>();

        Timestamp dateDebut = dateDebutInit;
        Timestamp dateFin = null;
        int frequenceMin = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        if (niveauService != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateDebut);

            // For MOIS and SEMAINE the window ends at 23:59:59 on the start day and reaches back
            // nbPeriode months or weeks. For example, SEMAINE with nbPeriode 2 covers the 14 days
            // up to that time. Milliseconds are not reset.
            if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.MOIS) {
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                dateFin = new Timestamp(cal.getTimeInMillis());
                cal.add(Calendar.MONTH, -niveauService.getNbPeriode());
                dateDebut = new Timestamp(cal.getTimeInMillis());
            } else if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.SEMAINE) {
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                dateFin = new Timestamp(cal.getTimeInMillis());
                cal.add(Calendar.WEEK_OF_MONTH, -niveauService.getNbPeriode());
                dateDebut = new Timestamp(cal.getTimeInMillis());
            } else {
                cal.add(Calendar.DAY_OF_WEEK, niveauService.getNbPeriode());
                dateFin = new Timestamp(cal.getTimeInMillis());
            }

            // The date is shown only when the window is longer than a single day. For one day, the
            // time alone tells the passages apart.
            if (niveauService.getTypePeriode() != NiveauService.EnumTypePeriode.JOUR || niveauService.getNbPeriode() != 1) {
                sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            }

            frequenceMin = niveauService.getFrequence();
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateDebut);
            cal.add(Calendar.DAY_OF_WEEK, 1);
            dateFin = new Timestamp(cal.getTimeInMillis());
        }

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            String query = "SELECT * FROM prism.passage_troncon(?,?,?,?,?)";
            pstm = connection.prepareStatement(query);
            pstm.setInt(1, Integer.valueOf(circuit.getId()));
            pstm.setTimestamp(2, dateDebut);
            pstm.setTimestamp(3, dateFin);
            pstm.setInt(4, bufferSize);
            pstm.setObject(5, ratioParcours, Types.NUMERIC);
            rs = pstm.executeQuery();

            while (rs.next()){
                Array arrayPassages = rs.getArray("date_dernier_passage");
                Timestamp[] derniersPassages = (Timestamp[]) arrayPassages.getArray();
                // Passages are sorted so the joined text lists them earliest first, e.g. "08:10,
                // 14:35".
                Arrays.sort(derniersPassages);
                String dernierPassageString = "";

                for (int i = 0; i < derniersPassages.length; i++) {
                    if (!"".equals(dernierPassageString)) {
                        dernierPassageString += ", ";
                    }

                    dernierPassageString += sdf.format(new Date(derniersPassages[i].getTime()));
                }

                // Keys are the troncon id as a string so the lookups below can use
                // troncon.getId(). A troncon missing from the function's result gets a null count
                // and null passages.
                mapDernierPassage.put(String.valueOf(rs.getInt("id_troncon")), dernierPassageString);
                mapNbPassage.put(String.valueOf(rs.getInt("id_troncon")), rs.getInt("nb_passage"));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        for (Troncon troncon : troncons) {
            retour.add(new SyntheseTableauBordFrequencePatrouilleBean(
                troncon.getId(),
                troncon.toString(),
                mapNbPassage.get(troncon.getId()),
                frequenceMin,
                mapDernierPassage.get(troncon.getId())
            ));
        }

        return retour;
    }

    @Override
    public Rectangle2D getExtentCircuit(String circuitId){
        // The extent covers only obligatory troncons and is widened by 0.01 map units on every
        // side.
        String requete = "SELECT st_expand(st_extent(coordonnees),0.01) AS extent FROM donnees_metier.troncon_circuit WHERE idcircuit = ? AND obligatoire = true";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            // A scrollable result set is needed for rs.first().
            pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstm.setInt(1, Integer.valueOf(circuitId));
            rs = pstm.executeQuery();

            if (!rs.first()) {
                return null;
            }

            Object obj = rs.getObject("extent");

            // st_extent over no rows yields NULL, so a circuit without obligatory troncons returns
            // null here, not an empty rectangle.
            if (obj == null || !(obj instanceof PGbox2d)) {
                return null;
            }

            Bounds b = new Bounds();
            PGbox2d ext = (PGbox2d) obj;
            Polygon p = new Polygon();

            // Building a line between the two box corners and taking its bounds gives a rectangle
            // with positive width and height whatever the corner order.
            Rectangle2D r = new Line2D.Double(
                new Point2D.Double(ext.getURT().getX(),
                ext.getURT().getY()),
                new Point2D.Double(ext.getLLB().getX(),
                ext.getLLB().getY())
            ).getBounds2D();

            Log.debug(r.getHeight() + r.getWidth());

            b.setMaxx(ext.getURT().getX());
            b.setMinx(ext.getLLB().getX());
            b.setMaxy(ext.getURT().getY());
            b.setMiny(ext.getLLB().getY());

            return r;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    @Override
    public String getBarreauxJSON(boolean fromPublie) {
        List<BarreauVH> barreaux = new ArrayList<BarreauVH>();

        // Order here is the order of the features: WMS barreaux, then evenement_vh, then external
        // data.
        barreaux.addAll(getBarreauxFromWMS(fromPublie));
        barreaux.addAll(getBarreauxFromEvenementVHTable());

        // External data is added only when publication.donnees_externes.vh is true. Without the
        // key it is left out.
        if (getConfiguration().getBoolean("publication.donnees_externes.vh", false)) {
            barreaux.addAll(getBarreauxFromDonneesExternes());
        }

        StringBuilder geojson = new StringBuilder("{\"type\": \"FeatureCollection\",\"features\": [");
        // Locale.UK gives '.' as the decimal separator, which GeoJSON numbers need. At most 5
        // decimals are kept, so 2.3456789 becomes "2.34568".
        NumberFormat df = DecimalFormat.getInstance(Locale.UK);
        df.setMaximumFractionDigits(5);
        boolean ajouterVirgule = false;
        String coordinates, properties;
        int id = 0;

        // Chaque barreau devient une Feature GeoJSON de type MultiLineString
        for (BarreauVH barreau : barreaux) {
            coordinates = "[";

            // Barreaux without part arrays are skipped entirely. They use neither a feature id nor
            // a comma, so ids stay consecutive from 0.
            if (barreau.getXs() == null || barreau.getXs().size() <= 0) {
                continue;
            }

            Vector<double[]> xs = barreau.getXs();
            Vector<double[]> ys = barreau.getYs();

            // Each xs/ys entry is one line of the MultiLineString. ys must have the same number of
            // parts and points as xs.
            for (int j = 0; j < xs.size(); j++) {
                coordinates += (j == 0 ? "" : ",") + "[";
                for (int i = 0; i < xs.get(j).length; i++) {
                    coordinates += (i == 0 ? "" : ",") + "[" + df.format(xs.get(j)[i]) + ", " + df.format(ys.get(j)[i]) + "]";
                }
                coordinates += "]";
            }

            coordinates += "]";

            // A comma goes before every feature except the first, so the array never has a
            // trailing comma.
            if (ajouterVirgule) {
                geojson.append(",");
            } else {
                ajouterVirgule = true;
            }

            // Every property value, including width and id, is written as a JSON string.
            properties = "\"type\": \"BARREAU\"";
            properties += ",\"id\": \"" + barreau.getId() + "\"";
            properties += ",\"desc\": \"" + getStatus(barreau.getCch()) + "\"";
            properties += ",\"maj\": \"" + barreau.getMajDate() + "\"";
            properties += ",\"color\": \"" + getColor(barreau.getCch()) + "\"";
            properties += ",\"network\": \"" + getNetwork(barreau.getClassification()) + "\"";
            properties += ",\"width\": \"" + getWidth(barreau.getClassification()) + "\"";
            geojson.append("{\"id\":" + (id++) + ", \"type\": \"Feature\",\"geometry\": {\"type\": \"MultiLineString\",\"coordinates\": " + coordinates + "},\"properties\": { " + properties + "} }");
        }

        geojson.append("]}");

        return geojson.toString();
    }

    /**
     * Liste les barreaux provenant de la table vh.evenement_vh
     */
    private List<BarreauVH> getBarreauxFromEvenementVHTable() {
        List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
        // Only events with etat at least 1 and an id starting with ESVH are kept. maj is the query
        // time, not a stored date, and the geometry is reprojected to WGS84.
        String requete = "SELECT  id,cch, now() AS maj, st_transform(coordonnees, 4326) as coordonnees FROM vh.evenement_vh  WHERE etat >= 1 AND id like 'ESVH%' ";

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            rs = pstm.executeQuery();

            while (rs.next()) {
                BarreauVH troncon = new BarreauVH();
                troncon.setId(rs.getString("id"));
                troncon.setCch(rs.getString("cch"));
                troncon.setMajDate(rs.getTimestamp("maj"));

                try {
                    if (rs.getObject("coordonnees") != null) {
                        Vector xs = new Vector();
                        Vector ys = new Vector();

                        Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
                        for (int k = 0; k < coordPArGeometry.size(); k++) {
                            Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                            int nbPoint = coord.size();
                            for (int i = 0; i < nbPoint; i++) {
                                xs.add(coord.get(i).x);
                                ys.add(coord.get(i).y);
                            }
                        }

                        // The flat float arrays join all parts end to end and lose where one part
                        // ends. Xs and Ys below keep one array per part for the JSON output.
                        float xf[] = new float[xs.size()];
                        float yf[] = new float[ys.size()];

                        for (int i = 0; i < xf.length; i++) {
                            xf[i] = new Double(((Double) xs.get(i)).doubleValue()).floatValue();
                            yf[i] = new Double(((Double) ys.get(i)).doubleValue()).floatValue();
                        }

                        troncon.setX(xf);
                        troncon.setY(yf);

                        // If the per-part arrays fail, X/Y stay set but Xs/Ys stay unset, so
                        // getBarreauxJSON skips this barreau.
                        try {
                            Vector<double[]> xsML = new Vector<double[]>();
                            Vector<double[]> ysML = new Vector<double[]>();

                            for (int k = 0; k < coordPArGeometry.size(); k++) {
                                Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                                int nbPoint = coord.size();
                                double[] x = new double[nbPoint];
                                double[] y = new double[nbPoint];
                                for (int i = 0; i < nbPoint; i++) {
                                    x[i] = coord.get(i).x;
                                    y[i] = coord.get(i).y;
                                }

                                xsML.add(x);
                                ysML.add(y);
                            }

                            troncon.setXs(xsML);
                            troncon.setYs(ysML);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    troncon.setX(null);
                    troncon.setY(null);
                }

                barreaux.add(troncon);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return barreaux;
    }

    private List<BarreauVH> getBarreauxFromWMS(boolean fromPublie) {
        List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
        String requete = "";

        // fromPublie picks the published table over the working one. Both keep only troncons with
        // a geometry, oldest date first. The left join leaves the classification null when the
        // troncon has no service level. Coordinates are used as stored, with no reprojection.
        if (fromPublie) {
            requete = "SELECT d.id as id,d.cch as cch, d.date as maj,n.libelle as niveau,  t.coordonnees as coordonnees "
                    + "from (vh.donnees_vh_troncon_publie d inner join donnees_metier.troncon_circuit_ext t on t.id = d.id) "
                    + "left outer join niveau_service n "
                    + "on n.id = t.fk_niveau_service  "
                    + "where  not t.coordonnees is null ORDER BY date ASC";

        } else {
            requete = "SELECT d.id as id,d.cch as cch, d.date as maj,n.libelle as niveau,  t.coordonnees as coordonnees "
                    + "from (vh.donnees_vh_troncon d inner join donnees_metier.troncon_circuit_ext t on t.id = d.id) "
                    + "left outer join niveau_service n "
                    + "on n.id = t.fk_niveau_service  "
                    + "where  not t.coordonnees is null ORDER BY date ASC";

        }
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            rs = pstm.executeQuery();

            while (rs.next()) {
                BarreauVH troncon = new BarreauVH();
                troncon.setId(rs.getString("id"));
                troncon.setCch(rs.getString("cch"));
                troncon.setClassification(rs.getString("niveau"));
                troncon.setMajDate(rs.getTimestamp("maj"));

                try {
                    if (rs.getObject("coordonnees") != null) {
                        Vector xs = new Vector();
                        Vector ys = new Vector();

                        Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
                        for (int k = 0; k < coordPArGeometry.size(); k++) {
                            Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                            int nbPoint = coord.size();
                            for (int i = 0; i < nbPoint; i++) {
                                xs.add(coord.get(i).x);
                                ys.add(coord.get(i).y);
                            }
                        }

                        float xf[] = new float[xs.size()];
                        float yf[] = new float[ys.size()];

                        for (int i = 0; i < xf.length; i++) {
                            xf[i] = new Double(((Double) xs.get(i)).doubleValue()).floatValue();
                            yf[i] = new Double(((Double) ys.get(i)).doubleValue()).floatValue();
                        }

                        troncon.setX(xf);
                        troncon.setY(yf);

                        try {
                            Vector<double[]> xsML = new Vector<double[]>();
                            Vector<double[]> ysML = new Vector<double[]>();

                            for (int k = 0; k < coordPArGeometry.size(); k++) {
                                Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                                int nbPoint = coord.size();
                                double[] x = new double[nbPoint];
                                double[] y = new double[nbPoint];
                                for (int i = 0; i < nbPoint; i++) {
                                    x[i] = coord.get(i).x;
                                    y[i] = coord.get(i).y;
                                }

                                xsML.add(x);
                                ysML.add(y);
                            }

                            troncon.setXs(xsML);
                            troncon.setYs(ysML);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    troncon.setX(null);
                    troncon.setY(null);
                }

                barreaux.add(troncon);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return barreaux;
    }

	private List<BarreauVH> getBarreauxFromDonneesExternes() {
		List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
		String requete = "";
		// Rows without geometry are excluded, and rows come oldest first by date.
		requete = "SELECT id as id, cch as cch, date as maj, libelle as niveau,  coordonnees as coordonnees from donnees_externes.donnees_vh_troncon where not coordonnees is null ORDER BY date ASC";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				troncon.setId(rs.getString("id"));
				troncon.setCch(rs.getString("cch"));
				troncon.setClassification(rs.getString("niveau"));
				troncon.setMajDate(rs.getTimestamp("maj"));
				try {				
					if (rs.getObject("coordonnees") != null) {
						Vector xs = new Vector();
						Vector ys = new Vector();

						Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
								.getPoints2DByGeometry(SQL
										.getChampGeometry(rs
												.getObject("coordonnees")));

						// All parts of a multi-part geometry are concatenated into one X/Y
						// sequence, in part order.
						for (int k = 0; k < coordPArGeometry.size(); k++) {
							Vector<Point2D.Double> coord = coordPArGeometry
									.get(k);
							int nbPoint = coord.size();
							for (int i = 0; i < nbPoint; i++) {
								xs.add(coord.get(i).x);
								ys.add(coord.get(i).y);
							}
						}

						// Conversion des coordonnees en float
						final float[] xf = new float[xs.size()];
						final float[] yf = new float[ys.size()];
						for (int i = 0; i < xf.length; i++) {
							// Values go through float, so precision is lost compared with the
							// per-part double arrays below.
							xf[i] = new Double((Double) xs.get(i)).floatValue();
							yf[i] = new Double((Double) ys.get(i)).floatValue();
						}
						troncon.setX(xf);
						troncon.setY(yf);
						
						//on recupere aussi les liste des coordonnees des segments
						try {
							// One double[] pair is kept per part so each segment can be drawn
							// separately.
							Vector<double[]> xsML = new Vector<double[]>();
							Vector<double[]> ysML = new Vector<double[]>();		
							
							for (int k = 0; k < coordPArGeometry.size(); k++) {
								Vector<Point2D.Double> coord = coordPArGeometry
										.get(k);
								int nbPoint = coord.size();
								double[] x = new double[nbPoint] ;
								double[] y = new double[nbPoint] ;
								for (int i = 0; i < nbPoint; i++) {
									x[i] = coord.get(i).x;
									y[i] = coord.get(i).y;
								}
								xsML.add(x);
								ysML.add(y);
							}
							troncon.setXs(xsML);
							troncon.setYs(ysML);
						}
						catch(Exception e){
						}
					}
				} catch (Exception e) {
					troncon.setX(null);
					troncon.setY(null);
				}
				barreaux.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return barreaux;
	}

	private String getStatus(String cch) {

		if (getConfiguration().get("CONFIG_LISTE_CCH_STATUS") != null) {
			// The parsed list is built on first use and then reused by getStatus and getColor
			// until update() clears it.
			if (listeCCH == null) {
				listeCCH = new HashMap<String, CCHStatus>();
				for (String val : getConfiguration().get(
						"CONFIG_LISTE_CCH_STATUS").split(",")) {
					// Each comma-separated entry must be "cch;status;couleur". An entry with fewer
					// than three fields throws ArrayIndexOutOfBoundsException.
					String[] valeurs = val.split(";");
					CCHStatus cchStatus = new CCHStatus();
					cchStatus.cch = valeurs[0];
					cchStatus.status = valeurs[1];
					cchStatus.couleur = valeurs[2];
					listeCCH.put(valeurs[0], cchStatus);
				}
			}
			// Configured codes match case-sensitively, unlike the built-in codes below. An unknown
			// code, or null, falls back to the default.
			if (listeCCH.get(cch) != null) {
				return listeCCH.get(cch).status;
			} else {
				return "Sans évènement signalé";
			}

		} else {
			// Built-in codes match ignoring case. A null cch throws NullPointerException here.
			if (cch.equalsIgnoreCase("NR"))
				return "Sans évènement signalé";
			if (cch.equalsIgnoreCase("ES0"))
				return "Sans évènement signalé";
			if (cch.equalsIgnoreCase("ES1"))
				return "Verglas localisé ou givre";
			if (cch.equalsIgnoreCase("ES2"))
				return "Verglas généralisé";
			if (cch.equalsIgnoreCase("ES3"))
				return "Neige tassée verglacée";
			if (cch.equalsIgnoreCase("ES4"))
				return "Neige < 2 cm";
			if (cch.equalsIgnoreCase("ES5"))
				return "Neige comprise entre 2 et 5 cm";
			if (cch.equalsIgnoreCase("ES6"))
				return "Neige > 5 cm";
			return "Sans évènement signalé";

		}
	}

	private String getColor(String cch) {
		if (getConfiguration().get("CONFIG_LISTE_CCH_STATUS") != null) {
			if (listeCCH == null) {
				listeCCH = new HashMap<String, CCHStatus>();
				for (String val : getConfiguration().get(
						"CONFIG_LISTE_CCH_STATUS").split(",")) {
					String[] valeurs = val.split(";");
					CCHStatus cchStatus = new CCHStatus();
					cchStatus.cch = valeurs[0];
					cchStatus.status = valeurs[1];
					cchStatus.couleur = valeurs[2];
					listeCCH.put(valeurs[0], cchStatus);
				}
			}
			if (listeCCH.get(cch) != null) {
				return listeCCH.get(cch).couleur;
			} else {
				// Unknown codes get neutral grey: 125 formats as "#7d7d7d".
				return String.format("#%02x%02x%02x", 125, 125, 125);
			}
		} else {
			if (cch.equalsIgnoreCase("NR"))
				return String.format("#%02x%02x%02x", 206, 206, 206);
			if (cch.equalsIgnoreCase("ES0"))
				return String.format("#%02x%02x%02x", 245, 236, 154);
			if (cch.equalsIgnoreCase("ES1"))
				return String.format("#%02x%02x%02x", 248, 187, 208);
			if (cch.equalsIgnoreCase("ES2"))
				return String.format("#%02x%02x%02x", 244, 143, 177);
			if (cch.equalsIgnoreCase("ES3"))
				return String.format("#%02x%02x%02x", 240, 98, 146);
			if (cch.equalsIgnoreCase("ES4"))
				return String.format("#%02x%02x%02x", 187, 222, 253);
			if (cch.equalsIgnoreCase("ES5"))
				return String.format("#%02x%02x%02x", 100, 181, 246);
			if (cch.equalsIgnoreCase("ES6"))
				return String.format("#%02x%02x%02x", 33, 150, 243);
			return String.format("#%02x%02x%02x", 125, 125, 125);
		}
	}

	/**
	 * The key is built from the level, so niveau "2" reads "width_niveau_service_2". A missing key
	 * falls back to width_niveau_service_defaut, then to 5. An empty niveau uses the default
	 * directly.
	 */
	private int getWidth(String niveau) {
		int widthNiveauServiceDefaut = configuration.getInt(
				"width_niveau_service_defaut", 5);
		if (!GLS.estVide(niveau)) {
			return configuration.getInt("width_niveau_service_"
					+ niveau, widthNiveauServiceDefaut);
		} else
			return widthNiveauServiceDefaut;
	}

	/**
	 * Same lookup as getWidth with the "network_niveau_service_" prefix and a final default of 1.
	 */
	private int getNetwork(String niveau) {
		int networkNiveauServiceDefaut = configuration.getInt(
				"network_niveau_service_defaut", 1);
		if (!GLS.estVide(niveau)) {
			return configuration.getInt("network_niveau_service_"
					+ niveau, networkNiveauServiceDefaut);
		} else
			return networkNiveauServiceDefaut;
	}

	@Override
	public List<BarreauVH> getBarreauxVH(int circuit, boolean sansCoordoonees) {
		List<BarreauVH> liste = new ArrayList<BarreauVH>();
		// Projects the WGS84 line to Lambert-93 (EPSG:2154, metres), simplifies it with a 10 m
		// tolerance, buffers it by 20 m with 2 segments per quarter circle, then returns the
		// polygon in 4326. The column is added only when sansCoordoonees is false.
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = "SELECT * "
				+ (sansCoordoonees ? ""
						: buffer)
				+ " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id AND  donnees_metier.troncon_circuit_ext.idcircuit = ?  ORDER BY indice, delegation, centre, id_groupe, troncon_id";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, circuit);
			rs = pstm.executeQuery();
			Log.debug(pstm.toString());
			while (rs.next()) {
				BarreauVH troncon = new BarreauVH();
				
				fabriqueTroncon(rs, troncon);
				
				liste.add(troncon);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public boolean changerEtatNiveauServiceCircuit(Circuit circuit, int etat) {
		String requete = "UPDATE prism.circuit SET etat_niveau_service=? WHERE id=?";
		boolean res = false;

		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, etat);
			pstm.setInt(2, GLS.getInt(circuit.getId()));

			res = pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		return res;
	}

	@Override
	public List<Circuit> getListeCircuitsParEtatNiveauService(
			int etatNiveauService) {
		List<Circuit> liste = new ArrayList<Circuit>();
		// Only circuits with systeme=0 are listed.
		String requete = "SELECT * FROM prism.circuit WHERE etat_niveau_service=? AND systeme=0";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, etatNiveauService);
			rs = pstm.executeQuery();
			Log.debug(pstm.toString());
			while (rs.next()) {
				Circuit c = new Circuit();
				c.setId(String.valueOf(rs.getInt("id")));
				c.setNom(rs.getString("nom"));
				c.setDelegation(rs.getString("delegation"));
				c.setType(rs.getString("type"));
				c.setArchive(rs.getBoolean("archive"));
				c.setCentre(rs.getString("centre"));
				// getLong returns 0 for SQL NULL, so the null check leaves the service level unset
				// rather than 0.
				if (rs.getObject("fk_niveau_service") != null)
					c.setNiveauService(rs.getLong("fk_niveau_service"));
				liste.add(c);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
			Circuit circuit, Timestamp dateDebutInit, int bufferSize,
			double ratioParcours, boolean tronconPreCalcules) {
		List<SyntheseTableauBordStatistiqueCircuitBean> retour = new ArrayList<SyntheseTableauBordStatistiqueCircuitBean>();

		List<Troncon> troncons = null;

		// Taken once, so every bean built below carries the same update time.
		Date dateMaj = GregorianCalendar.getInstance().getTime();

		Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
		Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
		Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
		Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
		Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

		if (tronconPreCalcules) {

			// The precomputed query has no circuit filter, so rows for every circuit come back.
			// The maps passed here are filled, but this method never reads them back.
			return getStatTronconPrecalcule(null, bufferSize, mapPourcentage,
					mapPatrouillesId, mapPositionXs, mapPositionYs,
					mapDerniereDatePAssage);
		}

		troncons = getCircuitTroncons(circuit, false, 0, true, false);

		NiveauService niveauService = null;

		if (circuit.getNiveauService() != null) {
			for (NiveauService ns : getNiveauxService()) {
				if (ns.getId() == circuit.getNiveauService()) {
					niveauService = ns;
				}
			}
		}

		// A frequency of 0 is passed when the circuit has no matching service level. If several
		// levels share the id, the last one wins.
		int frequenceMin = niveauService != null ? niveauService
				.getFrequence() : 0;

		if (tronconPreCalcules) {

			getStatTronconPrecalcule(circuit, bufferSize, mapPourcentage,
					mapPatrouillesId, mapPositionXs, mapPositionYs,
					mapDerniereDatePAssage);

		} else {

			Timestamp dateDebut = dateDebutInit;
			Timestamp dateFin = null;

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			if (niveauService != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateDebut);
				// The window ends at 23:59:59 of the start day and the same instant is moved back
				// nbPeriode months. For example, a start of 15/03 10:00 with nbPeriode 1 gives
				// 15/02 23:59:59 to 15/03 23:59:59. Milliseconds are kept as they were.
				if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.MOIS) {
					cal.set(Calendar.MINUTE, 59);
					cal.set(Calendar.SECOND, 59);
					cal.set(Calendar.HOUR_OF_DAY, 23);
					dateFin = new Timestamp(cal.getTimeInMillis());
					cal.add(Calendar.MONTH, -niveauService.getNbPeriode());
					dateDebut = new Timestamp(cal.getTimeInMillis());
				} else if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.SEMAINE) {
					cal.set(Calendar.MINUTE, 59);
					cal.set(Calendar.SECOND, 59);
					cal.set(Calendar.HOUR_OF_DAY, 23);
					dateFin = new Timestamp(cal.getTimeInMillis());
					// Adding to WEEK_OF_MONTH shifts by whole weeks, so nbPeriode 2 starts the
					// window 14 days before the end of the start day.
					cal.add(Calendar.WEEK_OF_MONTH,
							-niveauService.getNbPeriode());
					dateDebut = new Timestamp(cal.getTimeInMillis());
				} else {
					// A one-day level looks forward: the window runs from dateDebutInit to the
					// same time the next day, and the time of day is kept.
					if (niveauService.getNbPeriode() == 1) {
						cal.add(Calendar.DAY_OF_WEEK,
								niveauService.getNbPeriode());
						dateFin = new Timestamp(cal.getTimeInMillis());
					} else {
						// For other day counts the window ends at dateDebutInit and starts
						// nbPeriode days earlier. For example, 15/03 10:00 with nbPeriode 3 starts
						// at 12/03 10:00.
						dateFin = new Timestamp(cal.getTimeInMillis());
						cal.add(Calendar.DAY_OF_YEAR,
								-niveauService.getNbPeriode());
						dateDebut = new Timestamp(cal.getTimeInMillis());
					}
				}
				if (!(niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.JOUR && niveauService
						.getNbPeriode() == 1)) {
					sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				}

			} else {
				// Without a service level the window is one day forward from dateDebutInit.
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateDebut);
				cal.add(Calendar.DAY_OF_WEEK, 1);
				dateFin = new Timestamp(cal.getTimeInMillis());
			}
			getStatTronconTempsReel(circuit, bufferSize, mapPourcentage,
					mapPatrouillesId, mapPositionXs, mapPositionYs,
					mapDerniereDatePAssage, dateDebut, dateFin);
		}
		// A troncon with no computed statistics gets null from each map for its percentage,
		// patrols, date and positions.
		for (Troncon troncon : troncons)
			retour.add(new SyntheseTableauBordStatistiqueCircuitBean(troncon
					.getId(), troncon.toString(), mapPourcentage
					.get(troncon.getId()), frequenceMin, mapPatrouillesId
					.get(troncon.getId()), mapDerniereDatePAssage.get(troncon
					.getId()), dateMaj, mapPositionXs.get(troncon.getId()),
					mapPositionYs.get(troncon.getId()), String.valueOf(troncon
							.getPrDebut()), String.valueOf(troncon
							.getAbscissePrDebut()), String.valueOf(troncon
							.getPrFin()), String.valueOf(troncon
							.getAbscissePrFin()), circuit.getNom(), circuit
							.getDelegation(), circuit.getCentre()
							));

		return retour;
	}

	private List<SyntheseTableauBordStatistiqueCircuitBean> getStatTronconPrecalcule(
			Circuit circuit, int bufferSize, Map<String, Integer> mapPourcentage,
			Map<String, String[]> mapPatrouillesId,
			Map<String, Vector<double[]>> mapPositionXs, Map<String, Vector<double[]>> mapPositionYs,
			Map<String, Date> mapDerniereDatePAssage) {
		List<SyntheseTableauBordStatistiqueCircuitBean> retour = new ArrayList<SyntheseTableauBordStatistiqueCircuitBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {

			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT * FROM stats.circuit_exploitation s, donnees_metier.troncon_circuit tc, prism.circuit c  WHERE s.idtroncon = tc.id AND tc.idcircuit = c.id ORDER BY c.delegation,c.centre,c.nom");

			rs = pstm.executeQuery();
			while (rs.next()) {

				String[] derniersPassages = null;

				// The column must hold a text array for the String[] cast. A NULL column stores
				// null patrols for the troncon.
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null)
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);

				int pourcentage = rs.getInt("pourcentage_parcouru");
				Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
				Date datemaj = rs.getTimestamp("date_maj");

				String nomCircuit = rs.getString("nom");
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");

				String prDebut = rs.getString("prdebut");
				String abscissePrDebut = rs.getString("abscisseprdebut");
				String prFint = rs.getString("prfin");
				String abscissePrFin = rs.getString("abscisseprfin");

				// getInt returns 0 when the circuit has no service level.
				int niveau = rs.getInt("fk_niveau_service");

				String description = rs.getString("axe");

				Vector<double[]> xsML = new Vector<double[]>();
				Vector<double[]> ysML = new Vector<double[]>();

				// on recupere aussi les liste des coordonnees des segments
				try {

					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs
									.getObject("geom_non_parcourue")));

					for (int k = 0; k < coordPArGeometry.size(); k++) {
						Vector<Point2D.Double> coord = coordPArGeometry.get(k);
						int nbPoint = coord.size();
						double[] x = new double[nbPoint];
						double[] y = new double[nbPoint];
						for (int i = 0; i < nbPoint; i++) {
							x[i] = coord.get(i).x;
							y[i] = coord.get(i).y;
						}
						xsML.add(x);
						ysML.add(y);
					}
					mapPositionXs.put(tronocnID, xsML);
					mapPositionYs.put(tronocnID, ysML);
				} catch (Exception e) {
				}

				retour
						.add(new SyntheseTableauBordStatistiqueCircuitBean(
								tronocnID, description, pourcentage, niveau,
								derniersPassages, dateDernierPassage, datemaj,
								xsML, ysML, prDebut, abscissePrDebut, prFint,
								abscissePrFin, nomCircuit, delegation, centre));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}
    /**
     * Fonction de récupération des statistiques d'historique des parcours de
     * circuits
     */
    private void getStatTronconTempsReel(
	    Circuit circuit,
	    int bufferSize,
	    Map<String, Integer> mapPourcentage,
	    Map<String, String[]> mapPatrouillesId,
	    Map<String, Vector<double[]>> mapPositionXs,
	    Map<String, Vector<double[]>> mapPositionYs,
	    Map<String, Date> mapDerniereDatePAssage, Timestamp dateDebut,
	    Timestamp dateFin) {
	// Fills the caller's maps for one circuit, keyed by tronçon id; a later row with the same id
	// overwrites the earlier one.
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection
		    .prepareStatement("SELECT * FROM prism.troncon_circuit_stats_district(?,?,?,?,?)");

	    // On remplit la requete
	    pstm.setInt(1, Integer.valueOf(circuit.getId()));
	    pstm.setTimestamp(2, dateDebut);
	    pstm.setTimestamp(3, dateFin);
	    pstm.setInt(4, bufferSize);
	    // Fifth argument is fixed at 1 and sent as NUMERIC to match the function signature.
	    pstm.setObject(5, Integer.valueOf(1), Types.NUMERIC);

	    rs = pstm.executeQuery();
	    while (rs.next()) {
		String[] derniersPassages = null;

		// A SQL null array leaves a null entry; a non-null one must be a text array for the
		// String[] cast.
		Array arrayIdPatrouilles = rs.getArray("patrouille_id");
		if (arrayIdPatrouilles != null) {
		    derniersPassages = (String[]) arrayIdPatrouilles
			    .getArray();
		}
		String tronocnID = String.valueOf(rs.getInt("id_troncon"));
		mapPatrouillesId.put(tronocnID, derniersPassages);
		mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
		Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
		mapDerniereDatePAssage.put(tronocnID, dateDernierPassage);

		/** Récupération des trajets non passés **/
		try {
		    Vector<double[]> xsML = new Vector<double[]>();
		    Vector<double[]> ysML = new Vector<double[]>();

		    // A geometry that fails to parse is skipped for this row only: percentage, patrols and
		    // date stay recorded, but the X and Y maps get no entry, so their lookups give null.
		    Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
			    .getPoints2DByGeometry(SQL.getChampGeometry(rs
				    .getObject("geom_non_parcourue")));

		    for (int k = 0; k < coordPArGeometry.size(); k++) {
 Vector<Point2D.Double> coord = coordPArGeometry
				.get(k);
			int nbPoint = coord.size();
			double[] x = new double[nbPoint];
			double[] y = new double[nbPoint];

			// x and y are parallel arrays, one pair per geometry part.
			for (int i = 0; i < nbPoint; i++) {
			    x[i] = coord.get(i).x;
			    y[i] = coord.get(i).y;
			}

			xsML.add(x);
			ysML.add(y);
		    }

		    mapPositionXs.put(tronocnID, xsML);
		    mapPositionYs.put(tronocnID, ysML);
		} catch (Exception e) {
		    // Erreur lors de la lecture de la géométrie, pas de tracé
		}
	    }

	} catch (SQLException e) {
	    // Only SQL errors propagate, wrapped in DAOException; geometry errors are absorbed per
	    // row.
	    throw new DAOException(e);
	} finally {
	    // Closing happens in finally so the connection is released on failure too.
	    DAOUtil.close(connection, pstm, rs);
	}

    }

   

    @Override
    public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
	    List<Circuit> circuits, Timestamp dateDebutInit, int bufferSize,
	    double ratioParcours) {
	List<SyntheseTableauBordStatistiqueCircuitBean> retour = new ArrayList<SyntheseTableauBordStatistiqueCircuitBean>();
	NiveauService niveauService = null;
	List<Troncon> troncons = new ArrayList<Troncon>();

	for (Circuit circuit : circuits) {
	    // Tronçons of every circuit are gathered; one appearing in two circuits yields two beans.
	    troncons.addAll(this.getCircuitTroncons(circuit, false, 0, true));
	    if (circuit.getNiveauService() != null) {
		for (NiveauService ns : this.getNiveauxService()) {
		    // When several circuits carry a service level, the one found last wins and sets the
		    // window for all circuits.
		    if (ns.getId() == circuit.getNiveauService().longValue()) {
			niveauService = ns;
		    }
		}
	    }
	}

	Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
	Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
	Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
	Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
	Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

	Timestamp dateDebut = dateDebutInit;
	Timestamp dateFin = null;
	int frequenceMin = 0;

	Date dateMaj = GregorianCalendar.getInstance().getTime();

	// Affichage selon le niveau de service s'il a été renseigné
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	if (niveauService != null) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dateDebut);

	    // The end is pushed to 23:59:59 of the start's day (milliseconds kept), then the start
	    // moves back nbPeriode months; with nbPeriode 2, a start on the 15th at 10:00 gives the
	    // 15th at 23:59:59 two months earlier up to the 15th at 23:59:59.
	    if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.MOIS) {
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.HOUR_OF_DAY, 23);

		dateFin = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.MONTH, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());

	    } else if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.SEMAINE) {
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.HOUR_OF_DAY, 23);

		dateFin = new Timestamp(cal.getTimeInMillis());
		// Adding to WEEK_OF_MONTH moves the date by whole weeks, so nbPeriode 3 gives a 21-day
		// window ending at 23:59:59.
		cal.add(Calendar.WEEK_OF_MONTH, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());
	    } else {
		// For a daily level of exactly one day the window runs forward one day from the start; for
		// more days it runs backward nbPeriode days and ends at the start, with the time of day
		// left as given.
		if (niveauService.getNbPeriode() == 1) {
		    cal.add(Calendar.DAY_OF_WEEK, niveauService.getNbPeriode());
		    dateFin = new Timestamp(cal.getTimeInMillis());
		} else {
		    dateFin = new Timestamp(cal.getTimeInMillis());
		    cal.add(Calendar.DAY_OF_YEAR, -niveauService.getNbPeriode());
		    dateDebut = new Timestamp(cal.getTimeInMillis());
		}
	    }

	    if (niveauService.getTypePeriode() != NiveauService.EnumTypePeriode.JOUR
		    || niveauService.getNbPeriode() != 1) {
		sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	    }

	    frequenceMin = niveauService.getFrequence();

	} else {
	    // Without a service level the window is the start plus one day and the minimal frequency
	    // stays 0.
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dateDebut);
	    cal.add(Calendar.DAY_OF_WEEK, 1);
	    // DAY_OF_WEEK addition moves one calendar day, crossing week and month ends.
	    dateFin = new Timestamp(cal.getTimeInMillis());
	}

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection
		    .prepareStatement("SELECT * FROM prism.troncon_circuit_stats_district(?,?,?,?,?)");

	    // On remplit la requete

	    Object[] circuitId = new Object[circuits.size()];
	    int index = 0;
	    for (Circuit circuit : circuits) {
		circuitId[index++] = Integer.valueOf(circuit.getId());
	    }
	    // Circuit ids are sent as a smallint array, so each must fit between -32768 and 32767.
	    Array a = connection.createArrayOf("smallint", circuitId);
	    pstm.setArray(1, a);

	    pstm.setTimestamp(2, dateDebut);
	    pstm.setTimestamp(3, dateFin);
	    pstm.setInt(4, bufferSize);
	    pstm.setObject(5, Integer.valueOf(1), Types.NUMERIC);
	    rs = pstm.executeQuery();
	    while (rs.next()) {
		String[] derniersPassages = null;

		Array arrayIdPatrouilles = rs.getArray("patrouille_id");
		if (arrayIdPatrouilles != null) {
		    derniersPassages = (String[]) arrayIdPatrouilles
			    .getArray();
		}
		// Maps are keyed by the id in decimal text, which must match Troncon.getId() for the
		// lookups below.
		String tronocnID = String.valueOf(rs.getInt("id_troncon"));
		mapPatrouillesId.put(tronocnID, derniersPassages);
		mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
		// Read as java.sql.Date here, whereas the per-circuit reader uses getTimestamp.
		Date dateDernierPassage = rs.getDate("date_dernier_passage");
		mapDerniereDatePAssage.put(tronocnID, dateDernierPassage);

		/** Récupération des trajets non passés **/
		try {
		    Vector<double[]> xsML = new Vector<double[]>();
		    Vector<double[]> ysML = new Vector<double[]>();

		    Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
			    .getPoints2DByGeometry(SQL.getChampGeometry(rs
				    .getObject("geom_non_parcourue")));

		    for (int k = 0; k < coordPArGeometry.size(); k++) {
 Vector<Point2D.Double> coord = coordPArGeometry
				.get(k);
			int nbPoint = coord.size();
			double[] x = new double[nbPoint];
			double[] y = new double[nbPoint];

			for (int i = 0; i < nbPoint; i++) {
			    x[i] = coord.get(i).x;
			    y[i] = coord.get(i).y;
			}

			xsML.add(x);
			ysML.add(y);
		    }

		    mapPositionXs.put(tronocnID, xsML);
		    mapPositionYs.put(tronocnID, ysML);
		} catch (Exception e) {
		    // Erreur lors de la lecture de la géométrie, pas de tracé
		}
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	// Every bean carries the name, delegation and centre of the first circuit only, even when
	// several circuits were passed; an empty circuit list throws here.
	Circuit circuit = circuits.get(0);
	for (Troncon troncon : troncons) {
	    // Each tronçon id must come back from the query, since its percentage is unboxed with
	    // intValue().
	    retour.add(new SyntheseTableauBordStatistiqueCircuitBean(
		    troncon.getId(), troncon.toString(), mapPourcentage
			    .get(troncon.getId()).intValue(), frequenceMin,
		    mapPatrouillesId.get(troncon.getId()), mapDerniereDatePAssage
			    .get(troncon.getId()), dateMaj, mapPositionXs
			    .get(troncon.getId()), mapPositionYs.get(troncon
			    .getId()), String.valueOf(troncon.getPrDebut()),
		    String.valueOf(troncon.getAbscissePrDebut()), String
			    .valueOf(troncon.getPrFin()), String
			    .valueOf(troncon.getAbscissePrFin()), circuit
			    .getNom(), circuit.getDelegation(), circuit
			    .getCentre()));
	}

	return retour;
    }

    @Override
    public void miseAJourStatsCircuitExploitation(Circuit circuit,
	    Timestamp dateDebutInit, int bufferSize, double ratioParcours) {
	List<Troncon> troncons = new ArrayList<Troncon>();
	this.getCircuitTroncons(circuit, false, 0, true);
	NiveauService niveauService = null;
	if (circuit.getNiveauService() != null) {
	    for (NiveauService ns : this.getNiveauxService()) {
		if (ns.getId() == circuit.getNiveauService().longValue()) {
		    niveauService = ns;
		}
	    }
	}

	Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
	Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();

	Timestamp dateDebut = dateDebutInit;
	Timestamp dateFin = null;
	int frequenceMin = 0;

	// Affichage selon le niveau de service s'il a été renseigné
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	if (niveauService != null) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dateDebut);

	    if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.MOIS) {
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.HOUR_OF_DAY, 23);

		dateFin = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.MONTH, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());

	    } else if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.SEMAINE) {
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.HOUR_OF_DAY, 23);

		dateFin = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.WEEK_OF_MONTH, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());
	    } else {
		dateFin = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -niveauService.getNbPeriode());
		dateDebut = new Timestamp(cal.getTimeInMillis());
	    }

	    if (niveauService.getTypePeriode() != NiveauService.EnumTypePeriode.JOUR
		    || niveauService.getNbPeriode() != 1) {
		sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	    }

	    frequenceMin = niveauService.getFrequence();

	} else {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dateDebut);
	    cal.add(Calendar.DAY_OF_WEEK, 1);
	    dateFin = new Timestamp(cal.getTimeInMillis());
	}

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection
		    .prepareStatement("SELECT * FROM stats.mise_a_jour_stats_circuit_exploitation_district(?,?,?,?,?)");

	    // On remplit la requete
	    pstm.setInt(1, Integer.valueOf(circuit.getId()));
	    pstm.setTimestamp(2, dateDebut);
	    pstm.setTimestamp(3, dateFin);
	    // The update function receives the buffer widened by 5, unlike the statistic read that
	    // passes bufferSize as is.
	    pstm.setInt(4, bufferSize + 5);
	    pstm.setObject(5, Integer.valueOf(1), Types.NUMERIC);

	    // The function is called for its effect only; no result is read and rs stays null when
	    // closed.
	    pstm.executeQuery();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
    }

    @Override
    public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees,
	    int bufferSize) {

	List<BarreauVH> liste = new ArrayList<BarreauVH>();
	// Coordinates are taken as EPSG:4326, projected to Lambert-93 (2154, metres), simplified at 10
	// m, buffered by bufferSize metres with 2 segments per quarter circle, then returned to 4326.
	String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), "
		+ bufferSize + ", 2), 4326))) as buffer";
	// Without coordinates the buffer column is left out and the join and ordering stay the same.
	String requete = "SELECT * "
		+ (sansCoordonnees ? "" : buffer)
		+ " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon "
		+ "WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id "
		+ "ORDER BY indice, centre, id_groupe, troncon_id";
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement(requete);
	    rs = pstm.executeQuery();

	    while (rs.next()) {
		BarreauVH troncon = new BarreauVH();
		fabriqueTroncon(rs, troncon);
		liste.add(troncon);
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}

	return liste;
    }

    @Override
    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutier(
	    List<Centre> centres, Timestamp dateDebut, int bufferSize,
	    int ratioParcours, boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnu) {
	// PLAN : Soit on utilise les tronçons déjà déterminées, soit on charge
	// juste la liste pour les déterminer lors du requêtage
	List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
	List<Troncon> troncons = null;

	Date dateMaj = GregorianCalendar.getInstance().getTime();

	Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
	Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
	Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
	Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
	Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

	// The precomputed path builds and returns its own list; dateDebut and dateDernierPassageConnu
	// are not used there.
	if (tronconPreCalcules) {
	    return getStatSchemaRoutierTronconPrecalcule(centres, bufferSize,
		    mapPourcentage, mapPatrouillesId, mapPositionXs,
		    mapPositionYs, mapDerniereDatePAssage, axe);
	} else {
	    troncons = getTronconsFromSchemaRoutier(centres, false);
	    getStatSchemaRoutierTronconTempsReel(centres, bufferSize,
		    mapPourcentage, mapPatrouillesId, mapPositionXs,
		    mapPositionYs, mapDerniereDatePAssage, dateDebut, dateDernierPassageConnu);
	}

	for (Troncon troncon : troncons) {
	    // Frequency is fixed at -1 and the name and delegation fields are null for the road
	    // schema.
	    retour.add(new SyntheseTableauBordStatistiqueSchemaRoutierBean(
		    troncon.getId(), troncon.toString(), mapPourcentage
			    .get(troncon.getId()).intValue(), -1, mapPatrouillesId
			    .get(troncon.getId()), mapDerniereDatePAssage
			    .get(troncon.getId()), dateMaj, mapPositionXs
			    .get(troncon.getId()), mapPositionYs.get(troncon
			    .getId()), String.valueOf(troncon.getPrDebut()),
		    String.valueOf(troncon.getAbscissePrDebut()),
		    String.valueOf(troncon.getPrFin()), String.valueOf(troncon
			    .getAbscissePrFin()), null, null, troncon
			    .getCircuit(), troncon.getClassification(),
		    troncon.getLongueur()));
	}

	return retour;
    }

    private void getStatSchemaRoutierTronconTempsReel(List<Centre> centres,
	    int bufferSize, Map<String, Integer> mapPourcentage,
	    Map<String, String[]> mapPatrouillesId,
	    Map<String, Vector<double[]>> mapPositionXs,
	    Map<String, Vector<double[]>> mapPositionYs,
	    Map<String, Date> mapDerniereDatePAssage, Timestamp dateDebut,
	    boolean dateDernierPassageConnu) {

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection
		    .prepareStatement("SELECT * FROM prism.get_stats_schema_routier_exploitation(?,?,?,?,?)");

	    // On remplit la requete
	    String centresNomSQL = "";
	    if (centres != null) for(Centre centre : centres) {
		// Names are single-quoted with inner quotes doubled and comma-joined; centres A and B'C
		// give 'A','B''C'.
		centresNomSQL += (centresNomSQL.equals("")?"":",") + "'" + centre.getNom().replace("'", "''") + "'";
	    }
		
	    String conditionWhere = null;
	    
	    // With no centre the condition stays null and is sent as SQL NULL.
	    if(!centresNomSQL.equals("")) {
		conditionWhere = " oid IN (SELECT oid FROM donnees_metier.schema_routier WHERE centre IN (" + centresNomSQL + ") ) ";
	    }
	    pstm.setTimestamp(1, dateDebut);
	    pstm.setBoolean(2, dateDernierPassageConnu);
	    pstm.setString(3, conditionWhere);
	    pstm.setInt(4, bufferSize + 5);
	    pstm.setObject(5, Integer.valueOf(1), Types.NUMERIC);
	    rs = pstm.executeQuery();
	    while (rs.next()) {
		String[] derniersPassages = null;

		Array arrayIdPatrouilles = rs.getArray("patrouille_id");
		if (arrayIdPatrouilles != null) {
		    derniersPassages = (String[]) arrayIdPatrouilles
			    .getArray();
		}
		String tronocnID = String.valueOf(rs.getInt("id_troncon"));
		mapPatrouillesId.put(tronocnID, derniersPassages);
		mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
		Date dateDernierPassage = rs.getDate("date_dernier_passage");
		mapDerniereDatePAssage.put(tronocnID, dateDernierPassage);

		/** Récupération des trajets non passés **/
		try {
		    Vector<double[]> xsML = new Vector<double[]>();
		    Vector<double[]> ysML = new Vector<double[]>();

		    Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
			    .getPoints2DByGeometry(SQL.getChampGeometry(rs
				    .getObject("geom_non_parcourue")));

		    for (int k = 0; k < coordPArGeometry.size(); k++) {
 Vector<Point2D.Double> coord = coordPArGeometry
				.get(k);
			int nbPoint = coord.size();
			double[] x = new double[nbPoint];
			double[] y = new double[nbPoint];

			for (int i = 0; i < nbPoint; i++) {
			    x[i] = coord.get(i).x;
			    y[i] = coord.get(i).y;
			}

			xsML.add(x);
			ysML.add(y);
		    }

		    mapPositionXs.put(tronocnID, xsML);
		    mapPositionYs.put(tronocnID, ysML);
		} catch (Exception e) {
		    // Erreur lors de la lecture de la géométrie, pas de tracé
		}
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}

    }

	/**
	 * Builds one Troncon per schema_routier row. A null or empty centre list adds no WHERE, so
	 * every row is returned. Quotes in names are doubled: centres A and L'Est give " WHERE centre
	 * IN ('A','L''Est')".
	 */
	private List<Troncon> getTronconsFromSchemaRoutier(List<Centre> centres, boolean avecGeometry) {
		List<Troncon> troncons = new ArrayList<Troncon>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			String nomCentreSqlIn = "";
			if (centres != null && centres.size() > 0) {
				for (Centre centre : centres) {
					// The comma is added only once the list is non-empty, so there is none before
					// the first name.
					nomCentreSqlIn += (nomCentreSqlIn.equals("") ? "" : ",") + "'"
							+ centre.getNom().replaceAll("'", "''") + "'";
				}
				nomCentreSqlIn = " WHERE centre IN (" + nomCentreSqlIn + ")";
			}

			String sql = "SELECT * FROM donnees_metier.schema_routier " + nomCentreSqlIn;
			pstm = connection.prepareStatement(sql);
			rs = pstm.executeQuery();

			while (rs.next()) {
				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("oid"));
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("deptd"), ""));
				troncon.setAxe(rs.getString("axe"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("deptf"), ""));
				troncon.setPrDebut(rs.getInt("plod"));
				troncon.setPrFin(rs.getInt("plof"));
				troncon.setAbscissePrDebut(rs.getInt("absd"));
				troncon.setAbscissePrFin(rs.getInt("absf"));
				troncon.setCircuit(rs.getString("centre"));

				troncon.setClassification(rs.getString("niveau_exploitation"));
				troncon.setTronconId(rs.getString("chaussee"));

				// -1 marks a length that could not be read.
				try {
					troncon.setLongueur(rs.getInt("longueur"));
				} catch (Exception e) {
					troncon.setLongueur(-1);
				}

				// Without avecGeometry, the points and X/Y arrays are not set here.
				if (avecGeometry) {
					try {
						float[][] coordonnees = null;
						// Row 0 holds the x values and row 1 the y values, one column per point.
						// The start point is the first column and the end point the last, so with
						// 3 points the end uses index 2.
						coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
						if (coordonnees != null) {
							troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
							troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1],
									coordonnees[1][coordonnees[0].length - 1]));
							troncon.setX(coordonnees[0]);
							troncon.setY(coordonnees[1]);
						} else {
							troncon.setPointDebut(null);
							troncon.setPointFin(null);
							troncon.setX(null);
							troncon.setY(null);
						}
					} catch (Exception e) {
						troncon.setX(null);
						troncon.setY(null);
						troncon.setPointDebut(null);
						troncon.setPointFin(null);
						Log.error("ERREUR COORDONNEES TRONCONS", e);
					}
				}

				troncons.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return troncons;

	}

	/**
	 * Reads the precomputed stats joined on idtroncon = oid, with an optional filter on axe bound
	 * as a parameter.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatSchemaRoutierTronconPrecalcule(
			List<Centre> centres, int bufferSize, Map<String, Integer> mapPourcentage,
			Map<String, String[]> mapPatrouillesId, Map<String, Vector<double[]>> mapPositionXs,
			Map<String, Vector<double[]>> mapPositionYs, Map<String, Date> mapDerniereDatePAssage, String axe) {

		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			String requete = "SELECT *  FROM stats.schema_routier_exploitation s, donnees_metier.schema_routier tc WHERE s.idtroncon = tc.oid";
			if (axe != null) {
				// The placeholder exists only when axe is non-null, and parameter 1 is bound under
				// the same test. Both checks must stay in step.
				requete += " AND axe = ?";
			}
			pstm = connection.prepareStatement(requete);
			if (axe != null) {
				pstm.setString(1, axe);
			}

			rs = pstm.executeQuery();

			while (rs.next()) {
				String[] derniersPassages = null;
				// The cast assumes patrouille_id is a text array. A NULL column leaves
				// derniersPassages null.
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null) {
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				}

				// getInt returns 0 for a SQL NULL, so such a row would use the key "0".
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);
				int pourcentage = rs.getInt("pourcentage_parcouru");

				Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
				Date datemaj = rs.getTimestamp("date_maj");
				
				String delegation = null;

				String centre = rs.getString("centre");
				String prDebut = rs.getString("plod");
				String abscissePrDebut = rs.getString("absd");
				String prFint = rs.getString("plof");
				String abscissePrFin = rs.getString("absf");

				int niveau = rs.getInt("fk_niveau_service");
				String description = rs.getString("axe");
				String niveauExploitation = rs.getString("niveau_exploitation");

				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				Vector<double[]> xsML = new Vector<double[]>();
				Vector<double[]> ysML = new Vector<double[]>();
				// Each part of the geometry becomes one x array and one y array at the same index
				// in xsML and ysML. If conversion fails, the maps get no entry for this troncon,
				// yet the bean still receives whatever parts were added before the failure.
				try {
					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("geom_non_parcourue")));
					for (int k = 0; k < coordPArGeometry.size(); k++) {
						Vector<Point2D.Double> coord = coordPArGeometry.get(k);
						int nbPoint = coord.size();
						double[] x = new double[nbPoint];
						double[] y = new double[nbPoint];

						for (int i = 0; i < nbPoint; i++) {
							x[i] = coord.get(i).x;
							y[i] = coord.get(i).y;
						}

						xsML.add(x);
						ysML.add(y);
					}
					mapPositionXs.put(tronocnID, xsML);
					mapPositionYs.put(tronocnID, ysML);
				} catch (Exception e1) {
				}

				// Rows whose centre is not in the list are skipped only after the position and
				// patrol maps were filled, so those maps can hold entries for troncons absent from
				// the returned list. A null list keeps every row.
				if (centres != null && centres.stream().noneMatch(c -> c.getNom().equals(centre))) {
					continue;
				}

				retour.add(new SyntheseTableauBordStatistiqueSchemaRoutierBean(tronocnID,
						description, pourcentage, niveau, derniersPassages, dateDernierPassage, datemaj, xsML, ysML,
						prDebut, abscissePrDebut, prFint, abscissePrFin, null, delegation, centre,
						niveauExploitation, longueur));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * The list holds every distinct axe in schema_routier, sorted. The delegation and centre
	 * arguments do not restrict the query.
	 */
	@Override
	public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre) {
		List<String> axes = new ArrayList<String>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			if (centre != null)
				centre.getCode();

			pstm = connection.prepareStatement("SELECT distinct(axe) FROM donnees_metier.schema_routier tc"
					+ "  ORDER BY axe");

			rs = pstm.executeQuery();

			while (rs.next()) {
				String axe = rs.getString("axe");
				axes.add(axe);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return axes;
	}

	/**
	 * Calls the stats update function and reads none of the rows it returns. executeQuery is used
	 * because the call is a SELECT.
	 */
	@Override
	public void precalculSchemaRoutier(Timestamp dateDebut, int bufferSize) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement("SELECT * FROM stats.mise_a_jour_stats_schema_routier_exploitation(?,?,?)");
			pstm.setTimestamp(1, dateDebut);
			// The function receives the buffer plus 5, so bufferSize 20 sends 25. The third
			// argument is sent as NUMERIC 1.
			pstm.setInt(2, bufferSize + 5);
			pstm.setObject(3, 1, java.sql.Types.NUMERIC);
			pstm.executeQuery();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void precalculSchemaExploitation(String fonctionExploitation, Timestamp dateDebut, int bufferSize) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT * FROM ?(?,?,?)");
			pstm.setString(1, fonctionExploitation);
			pstm.setTimestamp(2, dateDebut);
			pstm.setInt(3, bufferSize + 5);
			pstm.setObject(4, 1, java.sql.Types.NUMERIC);
			// The statement text is logged before execution, and the catch logs it again on
			// failure.
			Log.debug("PRECALCUL FAUCHAGE - " + pstm.toString());
			pstm.executeQuery();
		} catch (SQLException e) {
			Log.debug("ERR PRECALCUL FAUCHAGE - " + pstm, e);
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Reads every row and keeps the date_maj of the last one read. With no ORDER BY, which row
	 * comes last follows the database's return order. Returns null when the table is empty.
	 */
	@Override
	/**
	 * Date de mise à jour des statistiques du schema routier
	 */
	public Date getDateGenerationStatSchemaRoutier() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT date_maj FROM stats.schema_routier_exploitation");
			rs = pstm.executeQuery();
			Date date = null;
			while (rs.next()) {
				date = rs.getTimestamp("date_maj");
			}

			return date;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	@Override
	public boolean isDynamicUA() {
		return MetierCommun.isDynamicUA(getConfiguration());
	}

	/**
	 * getCaracteristiquesRoute is called only while the field is null. The field is returned as it
	 * stands afterwards, which may still be null.
	 */
	@Override
	public List<String> getListeCaracteristiquesRoute() {
		if (listeCategoriesRoute == null)
			getCaracteristiquesRoute();
		return listeCategoriesRoute;
	}

	/**
	 * With tronconPreCalcules, the stored stats are returned directly. Otherwise troncons are
	 * loaded without geometry, the maps are filled from the real-time function, and one bean is
	 * built per troncon. A troncon with no stats row gets null from each map.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> centres,
			Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe) {
		List<SyntheseTableauBordStatistiqueFauchageBean> retour = new ArrayList<SyntheseTableauBordStatistiqueFauchageBean>();
		List<Troncon> troncons = null;
		// Taken once, so every bean built in the real-time path shares the same update time.
		Date dateMaj = GregorianCalendar.getInstance().getTime();

		Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
		Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
		Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
		Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
		Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();
		Map<String, Integer> mapDistanceCumulee = new HashMap<String, Integer>();

		if (tronconPreCalcules) {
			return getStatFauchageTronconPrecalcule(centres, bufferSize, mapPourcentage, mapPatrouillesId, mapPositionXs,
					mapPositionYs, mapDerniereDatePAssage, axe);
		} else {
			troncons = getTronconsFromSchemaExploitation("fauchage.schema_fauchage", centres, false);
			getStatFauchageTronconTempsReel(centres, bufferSize, mapPourcentage, mapPatrouillesId, mapPositionXs,
					mapPositionYs, mapDerniereDatePAssage, dateDebut, mapDistanceCumulee);

			for (Troncon troncon : troncons) {
				retour.add(new SyntheseTableauBordStatistiqueFauchageBean(troncon.getId(), troncon.toString(),

						mapPourcentage.get(troncon.getId()), -1, mapPatrouillesId.get(troncon.getId()),
						mapDerniereDatePAssage.get(troncon.getId()), dateMaj, mapPositionXs.get(troncon.getId()),
						mapPositionYs.get(troncon.getId()), String.valueOf(troncon.getPrDebut()),
						String.valueOf(troncon.getAbscissePrDebut()), String.valueOf(troncon.getPrFin()),
						String.valueOf(troncon.getAbscissePrFin()), null, null, troncon.getCircuit(),
						troncon.getClassification(), troncon.getLongueur(), mapDistanceCumulee.get(troncon.getId())));

			}

			return retour;
		}
	}

	/**
	 * Mirrors the schema routier precomputed read on the mowing tables, and adds
	 * distance_cumulee_parcourue.
	 */
	private List<SyntheseTableauBordStatistiqueFauchageBean> getStatFauchageTronconPrecalcule(List<Centre> centres,
			int bufferSize, Map<String, Integer> mapPourcentage, Map<String, String[]> mapPatrouillesId,
			Map<String, Vector<double[]>> mapPositionXs, Map<String, Vector<double[]>> mapPositionYs,
			Map<String, Date> mapDerniereDatePAssage, String axe) {

		List<SyntheseTableauBordStatistiqueFauchageBean> retour = new ArrayList<SyntheseTableauBordStatistiqueFauchageBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			String requete = "SELECT *  FROM fauchage.schema_fauchage_exploitation s, fauchage.schema_fauchage tc WHERE s.idtroncon = tc.oid";
			if (axe != null) {
				requete += " AND axe = ?";
			}
			pstm = connection.prepareStatement(requete);
			if (axe != null) {
				pstm.setString(1, axe);
			}

			rs = pstm.executeQuery();

			while (rs.next()) {
				String[] derniersPassages = null;
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null) {
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				}

				String tronocnID = String.valueOf(rs.getInt("idtroncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);
				int pourcentage = rs.getInt("pourcentage_parcouru");

				Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
				Date datemaj = rs.getTimestamp("date_maj");

				String delegation = null;
				String centre = rs.getString("centre");
				String prDebut = rs.getString("plod");
				String abscissePrDebut = rs.getString("absd");
				String prFint = rs.getString("plof");
				String abscissePrFin = rs.getString("absf");

				int niveau = rs.getInt("fk_niveau_service");
				String description = rs.getString("axe");
				String niveauExploitation = rs.getString("niveau_exploitation");

				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				// -1 marks a cumulative distance that could not be read.
				int distanceCumulee = -1;
				try {
					distanceCumulee = rs.getInt("distance_cumulee_parcourue");
				} catch (Exception e) {
					distanceCumulee = -1;
				}

				Vector<double[]> xsML = new Vector<double[]>();
				Vector<double[]> ysML = new Vector<double[]>();
				try {
					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("geom_non_parcourue")));
					for (int k = 0; k < coordPArGeometry.size(); k++) {
						Vector<Point2D.Double> coord = coordPArGeometry.get(k);
						int nbPoint = coord.size();
						double[] x = new double[nbPoint];
						double[] y = new double[nbPoint];

						for (int i = 0; i < nbPoint; i++) {
							x[i] = coord.get(i).x;
							y[i] = coord.get(i).y;
						}

						xsML.add(x);
						ysML.add(y);
					}
					mapPositionXs.put(tronocnID, xsML);
					mapPositionYs.put(tronocnID, ysML);
				} catch (Exception e1) {
				}

				// As in the schema routier path, the maps are already filled for a row before this
				// filter may skip it. A null list keeps every row.
				if (centres != null && centres.stream().noneMatch(c -> c.getNom().equals(centre))) {
					continue;
				}

				retour.add(new SyntheseTableauBordStatistiqueFauchageBean(tronocnID,
						description, pourcentage, niveau, derniersPassages, dateDernierPassage, datemaj, xsML, ysML,
						prDebut, abscissePrDebut, prFint, abscissePrFin, null, delegation, centre, niveauExploitation,
						longueur, distanceCumulee));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Calls the real-time mowing stats function with the start date, a WHERE fragment passed as
	 * text, the buffer plus 5 and a fixed 1. The centre list must not be null, since it is
	 * iterated directly. An empty list sends null as the condition. Centres A and B give " oid IN
	 * (SELECT oid FROM fauchage.schema_fauchage WHERE centre IN ('A','B') ) ".
	 */
	private void getStatFauchageTronconTempsReel(List<Centre> centres, int bufferSize,
			Map<String, Integer> mapPourcentage, Map<String, String[]> mapPatrouillesId,
			Map<String, Vector<double[]>> mapPositionXs, Map<String, Vector<double[]>> mapPositionYs,
			Map<String, Date> mapDerniereDatePAssage, Timestamp dateDebut, Map<String, Integer> mapDistanceCumulee) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			
			pstm = connection
					.prepareStatement("SELECT * FROM fauchage.get_stats_schema_fauchage_exploitation(?,?,?,?)");
			String centresNomSQL = "";
			for (Centre centre : centres) {
				centresNomSQL += (centresNomSQL.equals("") ? "" : ",") + "'" + centre.getNom().replace("'", "''") + "'";
			}
			String conditionWhere = null;
			if (!centresNomSQL.equals("")) {
				conditionWhere = " oid IN (SELECT oid FROM fauchage.schema_fauchage WHERE centre IN (" + centresNomSQL
						+ ") ) ";
			}
			pstm.setTimestamp(1, dateDebut);
			pstm.setString(2, conditionWhere);
			pstm.setInt(3, bufferSize + 5);
			pstm.setObject(4, 1, java.sql.Types.NUMERIC);
			Log.debug(pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				String[] derniersPassages = null;
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null) {
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				}

				// This function names the key column id_troncon, while the precomputed tables use
				// idtroncon.
				String tronocnID = String.valueOf(rs.getInt("id_troncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);
				mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
				mapDistanceCumulee.put(tronocnID, rs.getInt("longueur_cumulee"));

				Date datedernierPassage = rs.getDate("date_dernier_passage");
				mapDerniereDatePAssage.put(tronocnID, datedernierPassage);

				// Here the vectors live inside the try, so a failed conversion leaves both
				// position maps without an entry for this troncon.
				try {
					Vector<double[]> xsML = new Vector<double[]>();
					Vector<double[]> ysML = new Vector<double[]>();
					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("geom_non_parcourue")));
					for (int k = 0; k < coordPArGeometry.size(); k++) {
						Vector<Point2D.Double> coord = coordPArGeometry.get(k);
						int nbPoint = coord.size();
						double[] x = new double[nbPoint];
						double[] y = new double[nbPoint];

						for (int i = 0; i < nbPoint; i++) {
							x[i] = coord.get(i).x;
							y[i] = coord.get(i).y;
						}

						xsML.add(x);
						ysML.add(y);
					}
					mapPositionXs.put(tronocnID, xsML);
					mapPositionYs.put(tronocnID, ysML);
				} catch (Exception e1) {
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Same rule as the schema routier date: the last row read wins, and null is returned on an
	 * empty table.
	 */
	@Override
	/**
	 * Date de mise à jour des statistiques du schema fauchage
	 */
	public Date getDateGenerationStatSchemaFauchage() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT date_maj FROM fauchage.schema_fauchage_exploitation");
			rs = pstm.executeQuery();
			Date date = null;
			while (rs.next()) {
				date = rs.getTimestamp("date_maj");
			}
			return date;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Distinct values sorted ascending. A NULL niveau appears as a null element, and PostgreSQL
	 * places it last.
	 */
	@Override
	public List<String> getNiveauxExploitation() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT distinct(niveau_exploitation) FROM donnees_metier.schema_routier ORDER BY niveau_exploitation ASC");
			rs = pstm.executeQuery();
			List<String> niveaux = new ArrayList<String>();

			while (rs.next()) {
				niveaux.add(rs.getString(1));
			}

			return niveaux;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

    @Override
    public List<String> getNiveauxExploitation( String table )
    {
        // Accepts one identifier made of letters, digits, _ or $, not starting with a digit or $,
        // with an optional single schema prefix. "stats.schema_routier_1" passes; "a.b.c" and "x
        // y" are rejected before any connection is opened.
        if( table != null && !table.matches( "[\\p{L}_][\\p{L}\\p{N}_$]*(\\.[\\p{L}_][\\p{L}\\p{N}_$]*)?" ) )
        {
            throw new IllegalArgumentException( "Nom de table invalide : " + table );
        }

        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = daoFactory.getConnection();
            // A table name cannot be a bind parameter, so it is concatenated only after the check
            // above.
            pstm = ex.prepareStatement( "SELECT distinct(niveau_exploitation) FROM " + table + " ORDER BY niveau_exploitation ASC" );
            rs = pstm.executeQuery();

            List<String> niveaux = new ArrayList<String>();
            while( rs.next() )
            {
                niveaux.add( rs.getString( 1 ) );
            }
            return niveaux;
        }
        catch( SQLException e )
        {
            throw new DAOException( e );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
    }

    @Override
    public void rechargerMarqueVehicule()
    {
        // Reloads only a list that was already loaded; an unloaded list stays null until its first
        // load.
        if( marquesVehicules != null )
        {
            chargerMarquesVehicules();
        }
    }

    @Override
    public void deleteZoneSensible( int typeZoneSensible )
    {
        String requete;
        // -1 means every type, so the whole table is emptied.
        if( typeZoneSensible != -1 )
        {
            requete = "DELETE FROM donnees_metier.zone_sensible WHERE code_type_zone_sensible = ?";
        }
        else
        {
            requete = "DELETE FROM donnees_metier.zone_sensible";
        }

        Connection ex = null;
        PreparedStatement pstm = null;

        try
        {
            ex = daoFactory.getConnection();

            pstm = ex.prepareStatement( requete );
            if( typeZoneSensible != -1 )
            {
                pstm.setInt( 1, typeZoneSensible );
            }
            pstm.execute();
        }
        catch( SQLException e )
        {
            throw new DAOException( e );
        }
        finally
        {
            DAOUtil.close( ex, pstm );
        }
    }

    @Override
    public void deleteBarreauxVH()
    {
        String requeteDeleteTronconCircuitExt = "DELETE FROM donnees_metier.troncon_circuit_ext";
        String requeteDeleteDonneesTronconVH = "DELETE FROM vh.donnees_vh_troncon";
        Connection ex = null;
        Statement pstm = null;

        try
        {
            ex = this.daoFactory.getConnection();

            pstm = ex.createStatement();
            ex.prepareStatement( requeteDeleteDonneesTronconVH );
            // The vh table is emptied first. If that delete fails, troncon_circuit_ext is left
            // untouched.
            pstm.execute( requeteDeleteDonneesTronconVH );
            pstm.execute( requeteDeleteTronconCircuitExt );

        }
        catch( SQLException e )
        {
            throw new DAOException( e );
        }
        finally
        {
            DAOUtil.close( ex, pstm );
        }

    }

    /**
     * Builds one bean per troncon of the module's stats table, in query order. Troncons missing
     * from the get_stats_sr result get null percentage, patrols, last passage date and positions.
     */
    @Override
    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierStatistiqueSchema( ModuleMetier moduleMetier, List<Centre> centres, Timestamp dateDebut, Timestamp dateFin, int bufferSize, int ratioParcours, String axe, boolean dateDernierPassageConnue )
    {
        List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
        List<Troncon> troncons = null;

        // Taken once, so every bean of one call carries the same update time.
        Date dateMaj = GregorianCalendar.getInstance().getTime();

        Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
        Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
        Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
        Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
        Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

        troncons = this.getTronconsFromSchemaStats( moduleMetier, centres, axe, false );
        this.getStatModuleMetierSRTronconTempsReel( moduleMetier, centres, axe, bufferSize, mapPourcentage, mapPatrouillesId, mapPositionXs, mapPositionYs, mapDerniereDatePAssage, dateDebut, dateFin, dateDernierPassageConnue );

        for( Troncon troncon : troncons )
        {
            retour.add( new SyntheseTableauBordStatistiqueSchemaRoutierBean( troncon.getId(), troncon.toString(), mapPourcentage.get( troncon.getId() ), -1, mapPatrouillesId.get( troncon.getId() ), mapDerniereDatePAssage.get( troncon.getId() ), dateMaj, mapPositionXs.get( troncon.getId() ), mapPositionYs.get( troncon.getId() ), String.valueOf( troncon.getPrDebut() ), String.valueOf( troncon.getAbscissePrDebut() ), String.valueOf( troncon.getPrFin() ), String.valueOf( troncon.getAbscissePrFin() ), null, null, troncon.getCircuit(), troncon.getClassification(), troncon.getLongueur() ) );
        }

        return retour;
    }

    /**
     * Reads the troncons of stats.schema_routier_<module code>, for example code 3 reads
     * stats.schema_routier_3. It can be filtered by centre names and by axe.
     */
    private List<Troncon> getTronconsFromSchemaStats( ModuleMetier mdouleMetier, List<Centre> centres, String axe, boolean avecGeometry )
    {
        List<Troncon> troncons = new ArrayList<Troncon>();
        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = this.daoFactory.getConnection();

            String conditionWhere = "";
            String nomCentreSqlIn = "";
            if( centres != null && centres.size() > 0 )
            {
                for( Centre centre : centres )
                {
                    // Names are quoted and embedded quotes doubled, so L'Isle becomes 'L''Isle'.
                    // Entries are comma separated.
                    nomCentreSqlIn += ( nomCentreSqlIn.equals( "" ) ? "" : "," ) + "'" + centre.getNom().replaceAll( "'", "''" ) + "'";
                }

                conditionWhere = "WHERE centre IN (" + nomCentreSqlIn + ")";
            }
            String axeWhere = "";
            if( axe != null && !"".equals( axe ) )
            {
                axeWhere = "axe = '" + axe.replace( "'", "''" ) + "'";
                // With centres A and B and axe N7 this gives "WHERE centre IN ('A','B') AND axe =
                // 'N7'". With the axe alone it gives " WHERE axe = 'N7'".
                conditionWhere += ( conditionWhere.equals( "" ) ? " WHERE " : " AND " ) + axeWhere;
            }

            String sql = "SELECT * FROM stats.schema_routier_" + mdouleMetier.getCode() + " " + conditionWhere;

            pstm = ex.prepareStatement( sql );
            rs = pstm.executeQuery();

            while( rs.next() )
            {
                Troncon troncon = new Troncon();
                troncon.setId( rs.getString( "oid" ) );
                troncon.setDepartementPrDebut( GLS.getString( rs.getString( "deptd" ), "" ) );
                troncon.setAxe( rs.getString( "axe" ) );
                troncon.setDepartementPrFin( GLS.getString( rs.getString( "deptf" ), "" ) );
                troncon.setPrDebut( rs.getInt( "plod" ) );
                troncon.setPrFin( rs.getInt( "plof" ) );
                troncon.setAbscissePrDebut( rs.getInt( "absd" ) );
                troncon.setAbscissePrFin( rs.getInt( "absf" ) );
                troncon.setCircuit( rs.getString( "centre" ) );
                troncon.setClassification( rs.getString( "niveau_exploitation" ) );

                // A NULL longueur reads as 0 through getInt. -1 is stored only when reading the
                // column throws, for instance when the column is absent.
                try
                {
                    troncon.setLongueur( rs.getInt( "longueur" ) );
                }
                catch( Exception e )
                {
                    troncon.setLongueur( -1 );
                }

                if( avecGeometry )
                {
                    try
                    {
                        float[][] coordonnees = null;
                        coordonnees = Geometry.getPointsToFloat( (PGgeometry) rs.getObject( "coordonnees" ) );

                        if( coordonnees != null )
                        {
                            // Row 0 holds the x values and row 1 the y values. The start point is
                            // index 0 and the end point is the last index of the x row.
                            troncon.setPointDebut( new Point( coordonnees[0][0], coordonnees[1][0] ) );
                            troncon.setPointFin( new Point( coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1] ) );

                            troncon.setX( coordonnees[0] );
                            troncon.setY( coordonnees[1] );
                        }
                        else
                        {
                            // Troncon sans géométrie
                            troncon.setPointDebut( null );
                            troncon.setPointFin( null );
                            troncon.setX( null );
                            troncon.setY( null );
                        }
                    }
                    catch( Exception e )
                    {
                        troncon.setX( null );
                        troncon.setY( null );
                        troncon.setPointDebut( null );
                        troncon.setPointFin( null );
                        Log.error( "ERREUR COORDONNEES TRONCONS", e );
                    }
                }
                troncons.add( troncon );
            }
        }
        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
        return troncons;
    }

    /**
     * Fills the five maps in place from stats.get_stats_sr, keyed by troncon id as text. A troncon
     * absent from the result gets no key at all.
     */
    private void getStatModuleMetierSRTronconTempsReel( ModuleMetier moduleMetier,
            List<Centre> centres, String axe, int bufferSize,
            Map<String, Integer> mapPourcentage,
            Map<String, String[]> mapPatrouillesId,
            Map<String, Vector<double[]>> mapPositionXs,
            Map<String, Vector<double[]>> mapPositionYs,
            Map<String, Date> mapDerniereDatePAssage,
            Timestamp dateDebut, Timestamp dateFin, boolean dateDernierPassageConnue )
    {
        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = this.daoFactory.getConnection();

            pstm = ex.prepareStatement( "SELECT * FROM stats.get_stats_sr(?,?,?,?,?,?,?)" );

            String centresNomSQL = "";
            if( centres != null && centres.size() > 0 )
            {
                for( Centre centre : centres )
                {
                    centresNomSQL += ( centresNomSQL.equals( "" ) ? "" : "," ) + "'" + centre.getNom().replace( "'", "''" ) + "'";
                }
                String centreWhere = "centre IN (" + centresNomSQL + ")";

                centresNomSQL = centreWhere;
            }
            String axeWhere = "";
            if( axe != null && !"".equals( axe ) )
            {
                axeWhere = "axe = '" + axe.replace( "'", "''" ) + "'";
            }

            // Les trois % sont remplacés par la condition sur les centres, le AND éventuel et la condition sur l'axe
            String conditionWhere = axeWhere.equals( "" ) && centresNomSQL.equals( "" ) ? null : "oid IN (SELECT oid FROM stats.schema_routier_" + moduleMetier.getCode() + " WHERE % % % )";

            if( conditionWhere != null )
            {
                conditionWhere = conditionWhere.replaceFirst( "%", centresNomSQL );
                if( !axeWhere.equals( "" ) && !centresNomSQL.equals( "" ) )
                {
                    conditionWhere = conditionWhere.replaceFirst( "%", "AND " );
                }
                else
                {
                    conditionWhere = conditionWhere.replaceFirst( "%", "" );
                }

                conditionWhere = conditionWhere.replaceFirst( "%", axeWhere );
            }

            pstm.setInt( 1, moduleMetier.getCode() );
            pstm.setTimestamp( 2, dateDebut );
            pstm.setTimestamp( 3, dateFin );
            // With neither centres nor axe the fourth argument is SQL NULL, not an empty string.
            pstm.setString( 4, conditionWhere );
            pstm.setInt( 5, bufferSize + 5 );

            pstm.setObject( 6, 1, Types.NUMERIC );
            pstm.setBoolean( 7, dateDernierPassageConnue );

            // DEBUG
             Log.debug( pstm );

            rs = pstm.executeQuery();
            String derniersPassages[];

            while( rs.next() )
            {
                // Reset on every row, so a row whose patrol array is NULL stores null rather than
                // the previous row's patrols.
                derniersPassages = null;

                Array arrayIdPatrouilles = rs.getArray( "patrouille_id" );
                if( arrayIdPatrouilles != null )
                {
                    // The cast expects the driver to return a String[]; a ClassCastException is
                    // not an SQLException and leaves the method unwrapped.
                    derniersPassages = (String[]) arrayIdPatrouilles.getArray();
                }

                // The key is the integer id turned to text (42 gives "42"). It must equal the oid
                // text of the stats table for getModuleMetierStatistiqueSchema to match rows.
                String tronocnID = String.valueOf( rs.getInt( "id_troncon" ) );

                mapPatrouillesId.put( tronocnID, derniersPassages );
                mapPourcentage.put( tronocnID, rs.getInt( "pourcentage" ) );

                Date dateDernierPassage = rs.getTimestamp( "date_dernier_passage" );
                mapDerniereDatePAssage.put( tronocnID, dateDernierPassage );

                // If reading the untraversed geometry throws, the troncon still gets a percentage,
                // patrols and date, but no entry in either position map.
                try
                {
                    Vector<double[]> xsML = new Vector<double[]>();
                    Vector<double[]> ysML = new Vector<double[]>();

                    Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry( SQL.getChampGeometry( rs.getObject( "geom_non_parcourue" ) ) );

                    // Each part of the geometry becomes one x array and one y array at the same
                    // index, so xsML.get(k) and ysML.get(k) describe the same line.
                    for( int k = 0; k < coordPArGeometry.size(); k++ )
                    {
                        Vector<Point2D.Double> coord = coordPArGeometry.get( k );

                        int nbPoint = coord.size();
                        double[] x = new double[nbPoint];
                        double[] y = new double[nbPoint];

                        for( int i = 0; i < nbPoint; i++ )
                        {
                            x[i] = coord.get( i ).x;
                            y[i] = coord.get( i ).y;
                        }

                        xsML.add( x );
                        ysML.add( y );
                    }

                    mapPositionXs.put( tronocnID, xsML );
                    mapPositionYs.put( tronocnID, ysML );
                }
                catch( Exception e )
                {
                }
            }

        }
        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
    }

    @Override
    public Rectangle2D getExtentTroncons( List<String> tronconsId )
    {
        // st_expand widens the extent by 0.01 on every side, in the units of the coordonnees
        // column.
        String requete = "SELECT st_expand(st_extent(coordonnees),0.01) AS extent FROM stats.schema_routier_1000 ";

        if( tronconsId != null && tronconsId.size() > 0 )
        {
            requete += " WHERE oid IN ?";
        }

        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = daoFactory.getConnection();

            pstm = ex.prepareStatement( requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );

            if( tronconsId != null && tronconsId.size() > 0 )
            {
                pstm.setArray( 1, ex.createArrayOf( "text", tronconsId.toArray() ) );
            }

            rs = pstm.executeQuery();

            // No row gives null.
            if( !rs.first() )
            {
                return null;
            }
            Object obj = rs.getObject( "extent" );

            // An empty selection yields a NULL extent, which also gives null.
            if( obj == null || !( obj instanceof PGbox2d ) )
            {
                return null;
            }
            Bounds b = new Bounds();

            PGbox2d ext = (PGbox2d) obj;

            new Polygon();

            // The line runs between the upper-right and lower-left corners. getBounds2D turns it
            // into a rectangle with non-negative width and height.
            Rectangle2D r = new Line2D.Double( new Point2D.Double( ext.getURT().getX(), ext.getURT().getY() ), new Point2D.Double( ext.getLLB().getX(), ext.getLLB().getY() ) )
                    .getBounds2D();

            Log.debug( r.getHeight() + r.getWidth() );
            b.setMaxx( ext.getURT().getX() );
            b.setMinx( ext.getLLB().getX() );

            b.setMaxy( ext.getURT().getY() );
            b.setMiny( ext.getLLB().getY() );

            return r;

        }
        catch( SQLException e )
        {
            throw new DAOException( e );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
    }

    @Override
    public List<NiveauServicePeriode> getNiveauxServicePeriodes( long id )
    {
        List<NiveauServicePeriode> list = new ArrayList<NiveauServicePeriode>();
        Connection ex = null;

        PreparedStatement pstm = null;
        ResultSet rs = null;
        try
        {
            ex = daoFactory.getConnection();

            // Rows come ordered by id_niveau_service.
            pstm = ex.prepareStatement( "SELECT id_periode, id_niveau_service, date_debut, date_fin FROM prism.niveau_service_periode ORDER BY id_niveau_service" );

            rs = pstm.executeQuery();

            while( rs.next() )
            {
                NiveauServicePeriode liste = new NiveauServicePeriode();
                liste.setId( rs.getInt( "id_periode" ) );
                liste.setNiveauServiceId( rs.getInt( "id_niveau_service" ) );
                liste.setDateDebut( rs.getTimestamp( "date_debut" ) );
                liste.setDateFin( rs.getTimestamp( "date_fin" ) );
                list.add( liste );
            }
        }

        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
        return list;
    }

    /**
     * Reports, for each slip road troncon, the passages recorded in the window that runs from
     * 04:30 on the day of dateDebutInit to 04:30 on the next day.
     */
    @Override
    public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons( Circuit circuit, Timestamp dateDebutInit,  int bufferSize, double ratioParcours )
    {
        List<SyntheseTableauBordFrequencePatrouilleV2Bean> retour = new ArrayList<SyntheseTableauBordFrequencePatrouilleV2Bean>();
        List<Troncon> troncons = null;

        troncons = this.getTronconsFromSchemaRoutier( null, false, "TYPE = 'BRETELLE'" );
        Map<String, Troncon> tronconsUnique = new HashMap<String, Troncon>();
        
        // On déduplique les tronçons par identifiant
        for( Troncon t : troncons )
        {
        	tronconsUnique.put( t.getId(), t );
        }
        
        Timestamp dateDebut = dateDebutInit;
        dateDebut.setHours( 4 );
        dateDebut.setMinutes( 30 );
        dateDebut.setSeconds( 0 );
        
        Timestamp dateFin = dateDebutInit;
        dateFin.setHours( 4 );
        dateFin.setMinutes( 30 );
        dateFin.setSeconds( 0 );
        
        
        Calendar cal = Calendar.getInstance();
        cal.setTime( dateDebutInit );
        cal.set( Calendar.MINUTE, 30 ); 
        cal.set( Calendar.SECOND, 0 ); 
        cal.set( Calendar.HOUR_OF_DAY, 4 ); 
        
        Calendar calFin = Calendar.getInstance();
        calFin.setTime( dateDebutInit );
        // The day is added before the time is set. Calendar carries month and year ends, so the
        // last day of a month rolls to the first of the next.
        calFin.add( Calendar.DATE, 1 );
        calFin.set( Calendar.MINUTE, 30 ); 
        calFin.set( Calendar.SECOND, 0 ); 
        calFin.set( Calendar.HOUR_OF_DAY, 4 ); 

        
        Map<String, List<Date>> mapDatesHeuresPassage = new HashMap<String, List<Date>>();
        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try
        {
            ex = this.daoFactory.getConnection();

            pstm = ex.prepareStatement("SELECT z.description, h.date FROM " 
            							+"donnees_metier.zone_sensible_hist h, donnees_metier.zone_sensible z " 
            							+"WHERE z.id = h.id_zone AND date > ?  AND date <?" );
            pstm.setTimestamp(1, new Timestamp(cal.getTimeInMillis()));
            pstm.setTimestamp(2, new Timestamp(calFin.getTimeInMillis()));
            
            
            rs = pstm.executeQuery();

            while( rs.next() )
            {
            	// The zone description serves as the troncon key. It is matched against
            	// getTronconId, which comes from the chaussee column.
            	String tronconId = rs.getString("description");
            	Timestamp date = rs.getTimestamp("date");
            	List<Date> dates = mapDatesHeuresPassage.get(tronconId);
            	if ( dates == null ) 
            	{
            		dates = new ArrayList<Date>();
            		mapDatesHeuresPassage.put(tronconId, dates);
            	}
            	dates.add(new Date(date.getTime()));
            }

        }
        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }

        for( Troncon troncon : tronconsUnique.values() )
        {
            // A troncon with no passage in the window gets a null list, not an empty one.
            retour.add( new SyntheseTableauBordFrequencePatrouilleV2Bean( troncon.getId(), troncon.getTronconId(), mapDatesHeuresPassage.get(troncon.getTronconId() ) ) );
        }

        return retour;

    }
    
    /**
     * whereCondition is always appended as raw SQL after WHERE or AND, so it must be a complete,
     * non-empty condition. With no centres and "TYPE = 'BRETELLE'" the query is "SELECT * FROM
     * donnees_metier.schema_routier WHERE TYPE = 'BRETELLE'".
     */
    private List<Troncon> getTronconsFromSchemaRoutier( List<Centre> centres, boolean avecGeometry, String whereCondition )
    {
        List<Troncon> troncons = new ArrayList<Troncon>();
        Connection ex = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try
        {
            ex = this.daoFactory.getConnection();

            String nomCentreSqlIn = "";
            if( centres != null && centres.size() > 0 )
            {
                for( Centre centre : centres )
                {
                    nomCentreSqlIn += ( nomCentreSqlIn.equals( "" ) ? "" : "," ) + "'" + centre.getNom().replaceAll( "'", "''" ) + "'";
                }

                nomCentreSqlIn = " WHERE centre IN (" + nomCentreSqlIn + ")";
            }

            String sql = "SELECT * FROM donnees_metier.schema_routier " + nomCentreSqlIn;
            sql += ( nomCentreSqlIn.equals( "" ) ? "WHERE " : " AND " ) + whereCondition;

            pstm = ex.prepareStatement( sql );
            rs = pstm.executeQuery();

            while( rs.next() )
            {
                Troncon troncon = new Troncon();
                troncon.setId( rs.getString( "oid" ) );
                troncon.setDepartementPrDebut( GLS.getString( rs.getString( "deptd" ), "" ) );
                troncon.setAxe( rs.getString( "axe" ) );
                troncon.setDepartementPrFin( GLS.getString( rs.getString( "deptf" ), "" ) );
                troncon.setPrDebut( rs.getInt( "plod" ) );
                troncon.setPrFin( rs.getInt( "plof" ) );
                troncon.setAbscissePrDebut( rs.getInt( "absd" ) );
                troncon.setAbscissePrFin( rs.getInt( "absf" ) );
                troncon.setCircuit( rs.getString( "centre" ) );
                troncon.setClassification( rs.getString( "niveau_exploitation" ) );
                // This value, not the oid, is the key used to match zone passages.
                troncon.setTronconId( rs.getString( "chaussee" ) );

                try
                {
                    troncon.setLongueur( rs.getInt( "longueur" ) );
                }
                catch( Exception e )
                {
                    troncon.setLongueur( -1 );
                }

                if( avecGeometry )
                {
                    try
                    {
                        float[][] coordonnees = null;
                        coordonnees = Geometry.getPointsToFloat( (PGgeometry) rs.getObject( "coordonnees" ) );

                        if( coordonnees != null )
                        {
                            troncon.setPointDebut( new Point( coordonnees[0][0], coordonnees[1][0] ) );
                            troncon.setPointFin( new Point( coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1] ) );

                            troncon.setX( coordonnees[0] );
                            troncon.setY( coordonnees[1] );
                        }
                        else
                        {
                            // Troncon sans géométrie
                            troncon.setPointDebut( null );
                            troncon.setPointFin( null );
                            troncon.setX( null );
                            troncon.setY( null );
                        }
                    }
                    catch( Exception e )
                    {
                        troncon.setX( null );
                        troncon.setY( null );
                        troncon.setPointDebut( null );
                        troncon.setPointFin( null );
                        Log.error( "ERREUR COORDONNEES TRONCONS", e );
                    }
                }
                troncons.add( troncon );
            }

        }
        catch( SQLException e1 )
        {
            throw new DAOException( e1 );
        }
        finally
        {
            DAOUtil.close( ex, pstm, rs );
        }
        return troncons;
    }

	/**
	 * Reads every section of the given table, optionally filtered by centre name. The table name
	 * goes into the SQL as text, so the caller must supply it.
	 */
	private List<Troncon> getTronconsFromSchemaExploitation(String table, List<Centre> centres, boolean avecGeometry) {
		List<Troncon> troncons = new ArrayList<Troncon>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			String nomCentreSqlIn = "";
			// A null or empty list adds no WHERE clause, so every row of the table is read.
			if (centres != null && centres.size() > 0) {
				for (Centre centre : centres) {
					// Single quotes are doubled so that a name such as Val d'Oise stays one SQL
					// literal, 'Val d''Oise', inside the IN list built as text.
					nomCentreSqlIn += (nomCentreSqlIn.equals("") ? "" : ",") + "'"
							+ centre.getNom().replaceAll("'", "''") + "'";
				}
				nomCentreSqlIn = " WHERE centre IN (" + nomCentreSqlIn + ")";
			}
			String sql = "SELECT * FROM " + table + " " + nomCentreSqlIn;

			pstm = connection.prepareStatement(sql);
			rs = pstm.executeQuery();
			while (rs.next()) {

				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("oid"));
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("deptd"), ""));
				troncon.setAxe(rs.getString("axe"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("deptf"), ""));
				troncon.setPrDebut(rs.getInt("plod"));
				troncon.setPrFin(rs.getInt("plof"));
				troncon.setAbscissePrDebut(rs.getInt("absd"));
				troncon.setAbscissePrFin(rs.getInt("absf"));
				troncon.setCircuit(rs.getString("centre"));
				troncon.setClassification(rs.getString("niveau_exploitation"));
				troncon.setTronconId(rs.getString("chaussee"));

				// -1 marks a length that could not be read as an int.
				try {
					troncon.setLongueur(rs.getInt("longueur"));
				} catch (Exception e) {
					troncon.setLongueur(-1);
				}

				if (avecGeometry) {
					try {
						float coordonnees[][] = null;

						coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
						if (coordonnees != null) {

							// Row 0 holds the X values and row 1 the Y values. The first and last
							// indexes give the end points. An empty array throws here and lands in
							// the catch below.
							troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
							troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1],
									coordonnees[1][coordonnees[0].length - 1]));
							troncon.setX(coordonnees[0]);
							troncon.setY(coordonnees[1]);
						} else {
							troncon.setPointDebut(null);
							troncon.setPointFin(null);
							troncon.setX(null);
							troncon.setY(null);
						}
					} catch (Exception e) {
						troncon.setX(null);
						troncon.setY(null);
						troncon.setPointDebut(null);
						troncon.setPointFin(null);
						Log.error("ERREUR COORDONNEES TRONCONS", e);
					}
				}

				troncons.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return troncons;
	}

	@Override
	public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit, boolean sansCoordonnees) {
		List<BarreauVHHisto> liste = new ArrayList<BarreauVHHisto>();
		// The geometry is projected to EPSG 2154, which is in metres. It is simplified with a 10 m
		// tolerance, buffered by 20 m with 2 segments per quarter circle, and then returned in
		// WGS84.
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String mcig = " ,(SELECT u.nom FROM prism.utilisateur u,prism.mcig mcig WHERE u.id_utilisateur = mcig.id_utilisateur AND mcig_id = vh.donnees_vh_troncon.mcig_id) as mcig_utilisateur, (SELECT mcig.type_poste FROM prism.mcig mcig WHERE mcig_id = vh.donnees_vh_troncon.mcig_id) as mcig_type_poste ";
		String requete = "";
		// A circuit of -1 is treated the same as null.
		if (circuit != null && circuit != -1) {
			requete = "SELECT * " + (sansCoordonnees ? "" : buffer) + mcig + " FROM "
					+ "donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id"
					+ " AND donnees_metier.troncon_circuit_ext.idcircuit = ? "
					+" ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		} else if(GLS.estVide(delegation)) {
			// Without a circuit or a delegation, every circuit section is returned and no
			// parameter is bound.
			requete = "SELECT * " + (sansCoordonnees ? "" : buffer) + mcig + " FROM "
					+ "donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id"
					+" ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		}else {
			// The placeholders are, in order: delegation, centre if given, delegation, centre if
			// given. The binding below must follow the same order. Values are lowercased and
			// matched with LIKE, so they match exactly unless the caller includes wildcards. Rows
			// with a null or empty delegation or centre also match.
			requete = "SELECT * " + (sansCoordonnees ? "" : buffer) + mcig + " FROM "
					+ "donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id"
					+ " AND donnees_metier.troncon_circuit_ext.idcircuit IN "
					+ "(SELECT id FROM circuit c WHERE (lower(c.delegation) like ? OR delegation is null OR delegation = '') "
					+ (GLS.estVide(centre) ? "" : "AND (lower(centre) like ? OR centre is null OR centre = '')") + " ) "
					+ " AND (lower(delegation) like ? OR delegation is null OR delegation = '') "
					+ (GLS.estVide(centre) ? "" : "AND (lower(centre) like ? OR centre is null OR centre = '')")
					+"ORDER BY indice, delegation, centre, id_groupe, troncon_id";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// These branches must stay in step with the ones that build the query, or the
			// placeholder count will not match.
			if (circuit != null && circuit != -1) {
				pstm.setInt(1, circuit);
			} else if (!GLS.estVide(delegation)) {
				int i = 1;
				pstm.setString(i++, delegation.toLowerCase());
				if (!GLS.estVide(centre)) {
					pstm.setString(i++, centre.toLowerCase());
				}
				pstm.setString(i++, delegation.toLowerCase());
				if (!GLS.estVide(centre)) {
					pstm.setString(i++, centre.toLowerCase());
				}
			}
			rs = pstm.executeQuery();
			Log.debug("getBarreauxVH : " + pstm.toString());
			while (rs.next()) {
				BarreauVHHisto troncon = new BarreauVHHisto();
				fabriqueTroncon(rs, troncon);
				ajoutTronconMcig(rs, troncon);
				liste.add(troncon);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	/**
	 * If any mcig column cannot be read, the mcig is cleared. A user or post type read before the
	 * failure is kept.
	 */
	private void ajoutTronconMcig(ResultSet rs, BarreauVHHisto troncon) {
		try {
			troncon.setMcig(rs.getString("mcig_id"));
			troncon.setUtilisateur(rs.getString("mcig_utilisateur"));
			troncon.setTypePoste(rs.getInt("mcig_type_poste"));
		} catch (Exception e) {
			troncon.setMcig(null);
		}
	}

	@Override
	public List<String> getSchemaAxes(Delegation delegation, Centre centre, String table) {
		List<String> axes = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			if (centre != null) {
				centre.getCode();
			}
			// The table name goes into the SQL as text.
			pstm = connection.prepareStatement("SELECT distinct(axe) FROM " + table + " tc  ORDER BY axe");
			rs = pstm.executeQuery();
			while (rs.next()) {
				String axe = rs.getString("axe");
				axes.add(axe);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return axes;
	}

	@Override
	public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idListeDestinataire) {
		HashMap<Integer, HashMap<String, Boolean>> mapDiffusion = new HashMap<Integer, HashMap<String, Boolean>>();
		// A non-positive list id returns an empty map without querying.
		if (idListeDestinataire <= 0) {
			return mapDiffusion;
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement("SELECT * FROM prism.lien_destinataire WHERE id_liste_destinataire_mail=?");
			pstm.setInt(1, idListeDestinataire);
			rs = pstm.executeQuery();
			while (rs.next()) {
				int idDest = rs.getInt("id_destinataire");
				HashMap<String, Boolean> map = new HashMap<String, Boolean>();
				map.put("creation_evt", rs.getBoolean("creation_evt"));
				map.put("modification_evt", rs.getBoolean("modification_evt"));
				map.put("cloture_evt", rs.getBoolean("cloture_evt"));
				map.put("traitement_evt", rs.getBoolean("traitement_evt"));
				// One entry per recipient. If a recipient appears more than once, the last row
				// read wins.
				mapDiffusion.put(idDest, map);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return mapDiffusion;
	}

	@Override
	public String getDescriptionComposant(String nomComposant) {
		// Returns an empty string when no component has that name.
		String retour = "";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("select definition from composant c where c.nom = ?");
			pstm.setString(1, nomComposant);
			rs = pstm.executeQuery();
			if (rs.next()) {
				retour = rs.getString("definition");
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	@Override
	public Troncon getSchemaRoutierTroncons(int codeTroncon) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		String table = "donnees_metier.schema_routier";
		boolean avecGeometry = true;
		try {
			connection = daoFactory.getConnection();

			String sql = "SELECT * FROM " + table + " WHERE oid = ?";

			pstm = connection.prepareStatement(sql);
			pstm.setInt(1, codeTroncon);
			rs = pstm.executeQuery();
			if (rs.next()) {

				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("oid"));
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("deptd"), ""));
				troncon.setAxe(rs.getString("axe"));
				// Unlike the list reader, there is no -1 fallback here, and a SQL NULL length
				// becomes 0.
				troncon.setLongueur(rs.getInt("longueur"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("deptf"), ""));
				troncon.setPrDebut(rs.getInt("plod"));
				troncon.setPrFin(rs.getInt("plof"));
				troncon.setAbscissePrDebut(rs.getInt("absd"));
				troncon.setAbscissePrFin(rs.getInt("absf"));
				rs.getString("centre");
				rs.getString("delegation");

				if (avecGeometry) {
					try {
						float coordonnees[][] = null;

						coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
						if (coordonnees != null) {

							troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
							troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1],
									coordonnees[1][coordonnees[0].length - 1]));
							troncon.setX(coordonnees[0]);
							troncon.setY(coordonnees[1]);
						} else {
							troncon.setPointDebut(null);
							troncon.setPointFin(null);
							troncon.setX(null);
							troncon.setY(null);
						}
					} catch (Exception e) {
						troncon.setX(null);
						troncon.setY(null);
						troncon.setPointDebut(null);
						troncon.setPointFin(null);
						Log.error("ERREUR COORDONNEES TRONCONS", e);
					}
				}
				return troncon;
			} else {
				// Returns null when no section has this oid.
				return null;
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public String getLibelleCorrespondance(String code) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Falls back to the code itself when no label row exists. A null label in an existing row
		// gives null.
		String retour = code;
		try {
			connection = daoFactory.getConnection();
			String sql = "SELECT * FROM libelle_correspondance WHERE id = ?";
			pstm = connection.prepareStatement(sql);
			pstm.setString(1, code);
			rs = pstm.executeQuery();
			if (rs.next()) {
				retour = rs.getString("libelle");
			} else {
				return retour;
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}
}
