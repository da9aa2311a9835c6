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
	 * Not synchronized, so it can interleave with the synchronized getters. delegationsActives,
	 * stylesPublication, listeCCH, caracteristiquesRoute and tronconsCentre are not reset here. As
	 * a result, getDelegationsActives does not itself reload after this call. stylesPublication is
	 * recomputed only when getConfiguration reloads the configuration.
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
		stylesPublication=RestrictionFactory.getRestrictions((String)configuration.get("styles_publication"));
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
	 * Does not load circuits. The map must already have been filled, and update() sets it back to
	 * null.
	 */
	public Circuit getCircuit(String id) {
		return circuits.get(id);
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

	
	
}
