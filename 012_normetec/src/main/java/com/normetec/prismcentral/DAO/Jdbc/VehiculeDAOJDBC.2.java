package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SynthesePatrouilleEvenementBean;
import com.normetec.prismbirtbean.SynthesePatrouilleInterventionVHBean;
import com.normetec.prismbirtbean.SynthesePatrouilleReseauBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VehiculeDAOJDBC implements IVehiculeDAO {
	/**
	 * Binds longitude then latitude (st_makepoint takes x, y) in SRID 4326, then reprojects to
	 * SRID 32630 so the 25 buffer is in that projected system's units. Both date bounds are
	 * exclusive. Grouping yields one row per patrol with at least one event inside the buffer,
	 * newest patrol first.
	 */
	final private static String SQL_PATROUILLES_RECHERCHE = "SELECT p.id,p.debut,p.fin,p.mcig_id,type FROM vh.evenement_vh v, prism.patrouille p  WHERE v.id_patrouille = p.id AND st_intersects(v.coordonnees, st_buffer(st_transform(st_setsrid(st_makepoint(?,?), 4326), 32630), 25)) AND date > ? AND date < ?  group by p.id, p.debut, p.fin, p.mcig_id, p.type  ORDER BY p.debut DESC ";
	final private static String SQL_PATROUILLES_RECHERCHE_IDS = "SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id  AND p.id IN (?) ORDER BY date DESC";
	/**
	 * Selects every event row of the patrols that recorded the given event id, newest event first.
	 */
	final private static String SQL_PATROUILLES_RECHERCHE_FOR_EVENT_ID = "SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id  AND p.id IN (SELECT distinct(id_patrouille) FROM prism.evenement WHERE k_eventid = ?) ORDER BY date DESC";
    private final static String SQL_LOCALISATIONS_PATROUILLE = "SELECT st_transform(coordonnees, 4326) as coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse FROM localisation WHERE mcig_id = ?";
    private final static String SQL_GET_TITLE_PATROUILLE_BIRT = "select valeur from configuration where champ = 'titre.patrouille.synthese'";
    private final static String SQL_GET_CODE_MODULE_METIER_PATROUILLE = "SELECT type FROM patrouille p WHERE p.id = ?";


	private DAOFactory daoFactory;
	private IBusinessService businessService;
	private IPhotoDAO photoDao;
	/**
	 * This default is kept when configuration cannot be read.
	 */
	private boolean conversionCapDistance = false;
	private IReferentielDAO refDAO = null;
	/**
	 * The speed defaults to 50 when the key is absent or reading it fails.
	 */
	private float polylineVitesse = -1f;
	private boolean wazeActif = false;

	public VehiculeDAOJDBC(DAOFactory daoFactory,IBusinessService businessService) {
		super();
		this.daoFactory = daoFactory;
		this.businessService = businessService;
		this.photoDao = daoFactory.getPhotoDAO();
		// Without a business service, configuration is read through the referential DAO obtained
		// from the DAOFactory singleton, not from the factory passed in.
		if(businessService == null) { 
			this.refDAO = DAOFactory.getInstance().getReferentielDAO(DAOFactory.getInstance().getIconDAO());
		}
		// Any failure while reading configuration leaves the capdistance conversion off.
		try {
			if(businessService != null) {
				this.conversionCapDistance = businessService.getConfiguration().getBoolean("position.capdistance",false);

			} else  {
				this.conversionCapDistance = refDAO.getConfiguration().getBoolean("position.capdistance", false);
			}
		} catch (Exception e) {
			this.conversionCapDistance = false;
		}
		try {
			if(businessService != null) {
				this.polylineVitesse = businessService.getConfiguration().getFloat("publication.waze.polyline.vitesse", 50);
				// Waze counts as active only when the key is explicitly set to a non-empty string.
				// The float default of 50 does not activate it.
				this.wazeActif = (! "".equals(businessService.getConfiguration().getString("publication.waze.polyline.vitesse", "")));
			} else  {
				this.polylineVitesse = refDAO.getConfiguration().getFloat("publication.waze.polyline.vitesse", 50);
				this.wazeActif = (! "".equals(refDAO.getConfiguration().getString("publication.waze.polyline.vitesse", "")));
			}
		} catch (Exception e) {
			this.polylineVitesse = 50;
			this.wazeActif = false;
		}
	}


	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre) {
		return getVehiculesEnIntervention(filtre, false);
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> idsPatrouille) {
		String req = "SELECT ST_Transform(l.coordonnees,4326) AS geom, p.id AS id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut AS debut_patrouille,u.nom, v.code AS code_vehicule,v.immatriculation,v.numero_telephone,p.type AS code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom AS nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin AS fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.date_visa, p.utilisateur_visa, p.parametres"
				+ "  FROM prism.localisation l,prism.mcig m, prism.patrouille p, prism.vehicule v, prism.utilisateur u, prism.marque_vehicule mv"
				+ " WHERE l.mcig_id = m.mcig_id"
				+ "   AND l.id_patrouille = p.id" 
				+ "   AND m.id_utilisateur = u.id_utilisateur" 
				+ "   AND p.code_vehicule = v.code" 
				+ "   AND v.id_marque_vehicule = mv.id" 
				+ "   AND u.mse = ?" 
				+ "   AND p.id = ANY(?);";
		// try-with-resources closes the statement and the connection even when parsing throws.
		try (Connection connection = daoFactory.getConnection(); PreparedStatement pstm = connection.prepareStatement(req)) {
			// The first parameter keeps only users whose mse equals the configured "zoneroutiere"
			// value.
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			// The ids are passed as one varchar array and matched with = ANY(?), so a single
			// statement handles any number of ids. An empty list matches no rows.
			pstm.setArray(2, connection.createArrayOf("varchar", idsPatrouille.toArray()));
			Log.debug("requette vehicule : "+pstm);
			try (ResultSet rs = pstm.executeQuery();) {
				List<VehiculeEnIntervention> vehiculesEnIntervention = parseVehiculesEnIntervention(rs,true);
				return vehiculesEnIntervention;
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles) {
		return getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles);
	}


	/**
	 * Title configured for the given business module; the value is either a single title
	 * or a list of "code:titre" entries separated by ';'.
	 */
	public String getTitleSynthesePatrouilleBirtTitle(int codeMM) {
		String retour = "";
		String req = SQL_GET_TITLE_PATROUILLE_BIRT;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			// Only the first configuration row is read.
			if (rs.next()) {
				String titres = rs.getString("valeur");
				// The value is either one title, or entries like "1:Titre A;2:Titre B". With
				// codeMM 2 that gives "Titre B". The last matching entry wins, and no match
				// returns "". A non-numeric code makes Integer.valueOf throw
				// NumberFormatException.
				if(titres != "" && titres.contains(":") ) {
					String[] listeTitres = titres.split(";");
					for (String keyTitre : listeTitres) {
						String[] values = keyTitre.split(":");
						if(Integer.valueOf(values[0]) == codeMM) {
							retour = values[1];
						}

					}
				}else {
					retour =  titres;
				}

			}
		}catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	/**
	 * Returns 0 when no patrol has this id.
	 */
	public int getModuleMetierPatrouille(String idPatrouille) {
		int retour = 0;
		String req = SQL_GET_CODE_MODULE_METIER_PATROUILLE;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);
			rs = pstm.executeQuery();
			if (rs.next()) {
				retour = rs.getInt("type");
			}
		}catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles,
			String adresseServeur) {
		Log.debug("getSynthesePatrouilleBirt");
		int codeMM = 0;
		String titre = "";
		if("patrouille".equals(type)) {
			codeMM = 1;
			titre = "Fiche de Synth\u00e8se de Patrouille";
		}else {
			codeMM = 0;
			titre = "FICHE SYNTHETIQUE DE TOURNEE D'ITINERAIRE";
		}
		// codeMM is replaced by the type stored on the patrol, and that code selects the
		// configured title. The type argument still picks the default title and the report
		// branches below.
		codeMM = getModuleMetierPatrouille(idPatrouille);
		// A non-empty configured title overrides the default. The title query runs again to fetch
		// the value.
		if(!this.getTitleSynthesePatrouilleBirtTitle(codeMM).equals("")) {
			titre = getTitleSynthesePatrouilleBirtTitle(codeMM);

		}

		HashMap<String, Integer> synthesePatrouilleLongueurTroncons = new HashMap<String, Integer>();
		// Regrouping merges every patrol with the same user, vehicle, type and start day as
		// idPatrouille (see getSynthesePatrouilleRegroupeeIds).
		if(regroupementPatrouilles) {
			SynthesePatrouilleBean synthesePatrouille = getSynthesePatrouilleBeanRegroupee(idPatrouille, codeMM);
			List<String> idsPatrouilles = getSynthesePatrouilleRegroupeeIds(idPatrouille, codeMM);
			List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList = new ArrayList<SynthesePatrouilleReseauBean>();
			List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList = new ArrayList<SynthesePatrouilleInterventionVHBean>();
			List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList = new ArrayList<SynthesePatrouilleEvenementBean>();
			synthesePatrouilleLongueurTroncons = getSynthesePatrouilleLongueurTroncons(idsPatrouilles);
			for (String idPat : idsPatrouilles) {
				// Patrols of type "patrouille" contribute network and vehicle-intervention rows.
				// Any other type contributes event rows.
				if("patrouille".equals(type)) {
					synthesePatrouilleReseauList.addAll(getSynthesePatrouilleReseau(idPat));
					List<SynthesePatrouilleInterventionVHBean> interventionsVH = getSynthesePatrouilleInterventionVH(idPat);
					// Vehicle interventions are deduplicated across patrols by ERF. The first one
					// seen, in patrol start order, is kept.
					for (SynthesePatrouilleInterventionVHBean interVH : interventionsVH) {
						boolean exist = false;
						for (SynthesePatrouilleInterventionVHBean interVHExistante : synthesePatrouilleInterventionVHList) {
							if (interVHExistante.getErf().equals(interVH.getErf())) {
								exist = true;
							}
						}
						if (!exist) {
							synthesePatrouilleInterventionVHList.add(interVH);
						}
					}
				}else {
					synthesePatrouilleEvenementList.addAll(getSynthesePatrouilleEvenement(idPat,adresseServeur));
				}
			}

			String commentaires = "";
			if ("patrouille".equals(type)) {
				for (SynthesePatrouilleReseauBean synthese : synthesePatrouilleReseauList) {
					if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
						// Comments in the regrouped report are joined with "<br>". The
						// single-patrol report below joins them with ", ".
						if (commentaires != "") {
							commentaires = commentaires + "<br>";
						}
						commentaires = commentaires + synthese.getCommentaire();
					}
				}
				for (SynthesePatrouilleInterventionVHBean interVH : synthesePatrouilleInterventionVHList) {
					if (interVH.getCommentaire() != null && !interVH.getCommentaire().equals("")) {
						if (commentaires != "") {
							commentaires = commentaires + "<br>";
						}
						commentaires = commentaires + interVH.getCommentaire();
					}
				}
			}else {
				for (SynthesePatrouilleEvenementBean synthese : synthesePatrouilleEvenementList) {
					if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
						if (commentaires != "") {
							commentaires = commentaires + "<br>";	
						}
						commentaires = commentaires + synthese.getCommentaire();
					}
				}
			}

			synthesePatrouille.setCommentairesEvenements(commentaires);

			Log.debug("return new SynthesePatrouilleBirt regroupementPatrouilles");
			return new SynthesePatrouilleBirt(synthesePatrouille, synthesePatrouilleReseauList, synthesePatrouilleInterventionVHList, synthesePatrouilleEvenementList, synthesePatrouilleLongueurTroncons, titre);		


		}

		// Single-patrol report, where the troncon lengths cover only this patrol.
		SynthesePatrouilleBean synthesePatrouille = getSynthesePatrouilleBean(idPatrouille);
		List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList = new ArrayList<SynthesePatrouilleReseauBean>();
		List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList = new ArrayList<SynthesePatrouilleInterventionVHBean>();
		List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList = new ArrayList<SynthesePatrouilleEvenementBean>();
		List<String> idsPatrouilles = new ArrayList<String>();
		idsPatrouilles.add(idPatrouille);
		synthesePatrouilleLongueurTroncons = getSynthesePatrouilleLongueurTroncons(idsPatrouilles);

		String commentaires = "";
		if("patrouille".equals(type)) {
			synthesePatrouilleReseauList = getSynthesePatrouilleReseau(idPatrouille);
			synthesePatrouilleInterventionVHList = getSynthesePatrouilleInterventionVH(idPatrouille);
			//Concatener les commentaires des vh et du réseau
			for (SynthesePatrouilleReseauBean synthese : synthesePatrouilleReseauList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					if (commentaires != "") {
						commentaires = commentaires + ", ";
					}
					commentaires = commentaires + synthese.getCommentaire();
				}
			}
			for (SynthesePatrouilleInterventionVHBean synthese : synthesePatrouilleInterventionVHList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					if (commentaires != "") {
						commentaires = commentaires + ", ";
					}
					commentaires = commentaires + synthese.getCommentaire();
				}
			}
		}else {
			synthesePatrouilleEvenementList = getSynthesePatrouilleEvenement(idPatrouille, adresseServeur);
			//Concatener les commentaires des autres evenement
			for (SynthesePatrouilleEvenementBean synthese : synthesePatrouilleEvenementList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					if (commentaires != "") {
						commentaires = commentaires + ", ";
					}
					commentaires = commentaires + synthese.getCommentaire();
				}
			}
		}
		//Set le ou les commentaire
		synthesePatrouille.setCommentairesEvenements(commentaires);

		Log.debug("return new SynthesePatrouilleBirt");
		return new SynthesePatrouilleBirt(synthesePatrouille, synthesePatrouilleReseauList, synthesePatrouilleInterventionVHList, synthesePatrouilleEvenementList, synthesePatrouilleLongueurTroncons, titre);

	}

	/**
	 * Sums troncon lengths per troncon code across the given patrols. Duplicate patrol ids are
	 * dropped by the set first. For example, code A with lengths 120 and 80 gives A=200. The
	 * returned HashMap has no defined order.
	 */
	public HashMap<String, Integer> getSynthesePatrouilleLongueurTroncons(List<String> idsPatrouilles){
		Set<String> idsPatrouillesSet = new HashSet<String>();
		idsPatrouillesSet.addAll(idsPatrouilles);
		Collection<TronconSuivi> tronconsSuivi = getTronconsPatrouilles(idsPatrouillesSet);
		Iterator<TronconSuivi> it = tronconsSuivi.iterator();		
		List<String> listeCodes = new ArrayList<String>();
		HashMap<String, Integer> longueurTroncons = new HashMap<String, Integer>();
		while(it.hasNext()){
			TronconSuivi troncon = it.next();
			if(!listeCodes.contains(troncon.getCode())){
				listeCodes.add(troncon.getCode());
				longueurTroncons.put(troncon.getCode(), troncon.getLongueur());
			}else{
				longueurTroncons.put(troncon.getCode(), longueurTroncons.get(troncon.getCode()) + troncon.getLongueur());
			}
		}

		Collections.sort(listeCodes);
		return longueurTroncons;	

	}

	@Override
	public List<String> getSynthesePatrouilleRegroupeeIds(String idPatrouille, int codeMM) {
		List<String> idsPatrouille = new ArrayList<String>();
		// The result includes idPatrouille itself. Same day is compared with date_trunc('day') on
		// the start time, and same user goes through each patrol's mcig. Rows are ordered by start
		// time ascending. An unknown id yields an empty list.
		String req = "SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2 WHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut) AND p2.type = p1.type ORDER BY p2.debut ASC";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);
			rs = pstm.executeQuery();
			while(rs.next()) {
				idsPatrouille.add(rs.getString("id"));
			}
			return idsPatrouille;
		}catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

}
