/*
 * Reads vehicle and patrol data over JDBC and assembles the data for a patrol summary report. The
 * constructor first reads two settings: a cap/distance flag, and a polyline speed with an active
 * flag derived from it. It reads them from the business service or, when that is null, from a
 * referential DAO taken from the factory singleton. The summary path does four things: resolves a
 * title from the patrol's stored module code and a configured title string; picks either one
 * patrol or every patrol grouped with it; gathers network, intervention or event rows plus summed
 * section lengths; and joins their comments. Each query opens its own connection from the factory
 * and closes it before returning.
 */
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

/**
 * Every query method here takes a fresh connection from daoFactory, so the class keeps no
 * connection state between calls; only the settings read in the constructor persist.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {

  /**
   * Returns the vehicle-event rows joined to their patrol, for every patrol that has an event with
   * the given k_eventid, newest date first.
   */
  private static final String SQL_PATROUILLES_RECHERCHE_FOR_EVENT_ID = "SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id  AND p.id IN (SELECT distinct(id_patrouille) FROM prism.evenement WHERE k_eventid = ?) ORDER BY date DESC";
  /**
   * Selects every location row of one mcig_id, with coordinates reprojected by st_transform.
   */
  private static final String SQL_LOCALISATIONS_PATROUILLE = "SELECT st_transform(coordonnees, 4326) as coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse FROM localisation WHERE mcig_id = ?";
  /**
   * Reads the single configuration value that getTitleSynthesePatrouilleBirtTitle parses into
   * per-module titles.
   */
  private static final String SQL_GET_TITLE_PATROUILLE_BIRT = "select valeur from configuration where champ = 'titre.patrouille.synthese'";
  /**
   * The patrol's type column is read as its business-module code.
   */
  private static final String SQL_GET_CODE_MODULE_METIER_PATROUILLE = "SELECT type FROM patrouille p WHERE p.id = ?";
  private DAOFactory daoFactory;
  private IBusinessService businessService;
  private IPhotoDAO photoDao;
  /**
   * Stays false unless the "position.capdistance" setting is read as true.
   */
  private boolean conversionCapDistance = false;
  private IReferentielDAO refDAO = null;
  /**
   * Holds -1 only until the constructor runs; afterwards it is the configured speed, or 50 when
   * the setting is absent or reading fails.
   */
  private float polylineVitesse = -1;
  private boolean wazeActif = false;

  /**
   * daoFactory must be non-null, because its photo DAO is fetched at once. When businessService is
   * null, refDAO is the only configuration source, taken from the global DAOFactory instance
   * rather than the one passed in.
   */
  public VehiculeDAOJDBC(DAOFactory daoFactory, IBusinessService businessService) {
    this.daoFactory = daoFactory;
    this.businessService = businessService;
    this.photoDao = daoFactory.getPhotoDAO();
    if (businessService == null) {
      refDAO = DAOFactory.getInstance().getReferentielDAO(DAOFactory.getInstance().getIconDAO());
    }
    // Any exception while reading configuration, including a null refDAO, leaves the flag false
    // instead of failing construction.
    try {
      if (businessService != null) {
        conversionCapDistance = businessService.getConfiguration().getBoolean("position.capdistance", false);
      } else {
        conversionCapDistance = refDAO.getConfiguration().getBoolean("position.capdistance", false);
      }
    } catch (Exception exception) {
      conversionCapDistance = false;
    }
    try {
      if (businessService != null) {
        this.polylineVitesse = businessService.getConfiguration().getFloat("publication.waze.polyline.vitesse", 50f);

        // The active flag depends only on whether the speed key has a non-empty string value, not
        // on the parsed number; an absent key gives "" and so false.
        this.wazeActif = !"".equals(businessService.getConfiguration().getString("publication.waze.polyline.vitesse", ""));
      } else {
        this.polylineVitesse = refDAO.getConfiguration().getFloat("publication.waze.polyline.vitesse", 50f);

        this.wazeActif = !"".equals(refDAO.getConfiguration().getString("publication.waze.polyline.vitesse", ""));
      }
    } catch (Exception exception) {
      this.polylineVitesse = 50f;
      this.wazeActif = false;
    }
  }

  @Override
  public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre) {
    // Delegates to the two-argument overload with false as the second argument.
    return getVehiculesEnIntervention(filtre, false);
  }

  @Override
  public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> idsPatrouille) {

    // Joins each location to its mcig, patrol, user, vehicle and vehicle brand, keeping only users
    // whose mse equals the configured road zone and patrols whose id is in the array parameter.
    String req = "SELECT ST_Transform(l.coordonnees,4326) AS geom, p.id AS id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut AS debut_patrouille,u.nom, v.code AS code_vehicule,v.immatriculation,v.numero_telephone,p.type AS code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom AS nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin AS fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.date_visa, p.utilisateur_visa, p.parametres  FROM prism.localisation l,prism.mcig m, prism.patrouille p, prism.vehicule v, prism.utilisateur u, prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id   AND l.id_patrouille = p.id   AND m.id_utilisateur = u.id_utilisateur   AND p.code_vehicule = v.code   AND v.id_marque_vehicule = mv.id   AND u.mse = ?   AND p.id = ANY(?);";

    try (Connection connection = daoFactory.getConnection();
            PreparedStatement pstm = connection.prepareStatement(req)) {
      pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
      // The ids are bound as one varchar array for = ANY(?); an empty list matches no rows.
      pstm.setArray(2, connection.createArrayOf("varchar", idsPatrouille.toArray()));
      Log.debug("requette vehicule : " + pstm);
      try (ResultSet rs = pstm.executeQuery()) {
        // The result set is parsed with true as the flag; try-with-resources closes it, the
        // statement and the connection, and any SQLException is rethrown as DAOException.
        return parseVehiculesEnIntervention(rs, true);
      }
    } catch (SQLException e) {
      throw new DAOException(e);
    }
  }

  @Override
  public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles) {
    // Delegates with a null server address, which is passed on to the event lookup.
    return getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles, null);
  }

  /**
   * @param codeMM code du module métier
   * @return le titre configuré pour ce module métier, ou une chaîne vide
   */
  public String getTitleSynthesePatrouilleBirtTitle(int codeMM) {
    // Stays empty when the configuration row is missing.
    String retour = "";
    String req = SQL_GET_TITLE_PATROUILLE_BIRT;
    Connection connection = null;
    PreparedStatement pstm = null;
    ResultSet rs = null;
    try {
      connection = daoFactory.getConnection();
      pstm = connection.prepareStatement(req);
      rs = pstm.executeQuery();
      if (rs.next()) {

        String titres = rs.getString("valeur");
        // A value containing ":" is read as "code:title" pairs separated by ";". For example,
        // "1:Patrouille;2:Tournée" with codeMM 2 gives "Tournée", and a later pair with the same
        // code overwrites an earlier one. A value without ":" is used whole as the title for every
        // code.
        if (titres != "" && titres.contains(":")) {
          String[] listeTitres = titres.split(";");
          for (String keyTitre : listeTitres) {
            String[] values = keyTitre.split(":");
            if (Integer.valueOf(values[0]) == codeMM) {
              retour = values[1];
            }
          }
        } else {
          retour = titres;
        }
      }
    } catch (SQLException e) {
      throw new DAOException(e);
    } finally {
      DAOUtil.close(connection, pstm, rs);
    }
    return retour;

  }

  /**
   * @param idPatrouille
   * @return le code du module métier de la patrouille, 0 si elle est introuvable
   */
  public int getModuleMetierPatrouille(String idPatrouille) {
    int retour = 0;
    String req = SQL_GET_CODE_MODULE_METIER_PATROUILLE;
    Connection connection = null;
    PreparedStatement pstm = null;
    ResultSet rs = null;
    try {
      connection = daoFactory.getConnection();
      pstm = connection.prepareStatement(req);
      pstm.setString(1, idPatrouille);
      rs = pstm.executeQuery();
      if (rs.next()) {
        // Stays 0 when no patrol has this id.
        retour = rs.getInt("type");
      }
    } catch (SQLException e) {
      throw new DAOException(e);
    } finally {
      DAOUtil.close(connection, pstm, rs);
    }
    return retour;
  }

  @Override
  public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles, String adresseServeur) {
    Log.debug("getSynthesePatrouilleBirt");
    int codeMM = 0;
    String titre = "";
    // Picks a default title from the type string; it is kept only if no configured title is found
    // below.
    if ("patrouille".equals(type)) {
      codeMM = 1;
      titre = "Fiche de Synthèse de Patrouille";
    } else {
      codeMM = 0;
      titre = "FICHE SYNTHETIQUE DE TOURNEE D'ITINERAIRE";
    }

    /* Gestion du titre en fonction du code module métier */
    codeMM = getModuleMetierPatrouille(idPatrouille);
    // An empty configured title, for example when no pair matches the code, keeps the default
    // title set above.
    if (!getTitleSynthesePatrouilleBirtTitle(codeMM).equals("")) {
      titre = getTitleSynthesePatrouilleBirtTitle(codeMM);
    }
    HashMap<String, Integer> synthesePatrouilleLongueurTroncons = new HashMap<String, Integer>();
    if (regroupementPatrouilles) {
      SynthesePatrouilleBean synthesePatrouille = this.getSynthesePatrouilleBeanRegroupee(idPatrouille, codeMM);
      // These are the ids of all patrols sharing the first patrol's user, vehicle, start day and
      // type, oldest first; the patrol itself is included.
      List<String> idsPatrouilles = this.getSynthesePatrouilleRegroupeeIds(idPatrouille, codeMM);
      List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList = new ArrayList<SynthesePatrouilleReseauBean>();
      List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList = new ArrayList<SynthesePatrouilleInterventionVHBean>();
      List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList = new ArrayList<SynthesePatrouilleEvenementBean>();

      // Section lengths are summed across the whole group, not per patrol.
      synthesePatrouilleLongueurTroncons = getSynthesePatrouilleLongueurTroncons(idsPatrouilles);

      for (String idPat : idsPatrouilles) {
        // Type "patrouille" collects network rows and vehicle interventions; any other type
        // collects only events, so the unused lists stay empty.
        if (type.equals("patrouille")) {
          synthesePatrouilleReseauList.addAll(getSynthesePatrouilleReseau(idPat));
          List<SynthesePatrouilleInterventionVHBean> interventionsVHPatrouille = getSynthesePatrouilleInterventionVH(idPat);
          // An intervention is kept only if no already-kept one has an equal getErf value. For
          // patrols A then B both reporting ERF X, only A's entry survives, and duplicates inside
          // a single patrol are dropped the same way.
          for (SynthesePatrouilleInterventionVHBean interVH : interventionsVHPatrouille) {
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
        } else {
          synthesePatrouilleEvenementList.addAll(getSynthesePatrouilleEvenement(idPat, adresseServeur));
        }
      }

      // In the grouped report, non-empty comments are joined with "<br>". For example, "Verglas",
      // "" and "Salage" give "Verglas<br>Salage". Null and empty comments never add a separator.
      String commentaires = "";
      if (type.equals("patrouille")) {
        for (SynthesePatrouilleReseauBean synthese : synthesePatrouilleReseauList) {
          if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
            if (commentaires != "") {
              commentaires += "<br>";
            }
            commentaires += synthese.getCommentaire();
          }
        }
        for (SynthesePatrouilleInterventionVHBean interVH : synthesePatrouilleInterventionVHList) {
          if (interVH.getCommentaire() != null && !interVH.getCommentaire().equals("")) {
            if (commentaires != "") {
              commentaires += "<br>";
            }
            commentaires += interVH.getCommentaire();
          }
        }
      } else {
        for (SynthesePatrouilleEvenementBean synthese : synthesePatrouilleEvenementList) {
          if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
            if (commentaires != "") {
              commentaires += "<br>";
            }
            commentaires += synthese.getCommentaire();
          }
        }
      }
      synthesePatrouille.setCommentairesEvenements(commentaires);
      Log.debug("return new SynthesePatrouilleBirt regroupementPatrouilles");
      return new SynthesePatrouilleBirt(synthesePatrouille, synthesePatrouilleReseauList, synthesePatrouilleInterventionVHList, synthesePatrouilleEvenementList, synthesePatrouilleLongueurTroncons, titre);
    }

    // Single-patrol path: the same assembly without grouping or intervention de-duplication.
    SynthesePatrouilleBean synthesePatrouille = this.getSynthesePatrouilleBean(idPatrouille);
    List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList = new ArrayList<SynthesePatrouilleReseauBean>();
    List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList = new ArrayList<SynthesePatrouilleInterventionVHBean>();
    List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList = new ArrayList<SynthesePatrouilleEvenementBean>();

    // A one-element list lets the single patrol reuse the grouped length computation.
    List<String> idsPatrouilles = new ArrayList<String>();
    idsPatrouilles.add(idPatrouille);
    synthesePatrouilleLongueurTroncons = getSynthesePatrouilleLongueurTroncons(idsPatrouilles);
    String commentaires = "";
    if (type.equals("patrouille")) {
      synthesePatrouilleReseauList = this.getSynthesePatrouilleReseau(idPatrouille);
      synthesePatrouilleInterventionVHList = this.getSynthesePatrouilleInterventionVH(idPatrouille);
      for (SynthesePatrouilleReseauBean synthese : synthesePatrouilleReseauList) {
        if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
          // Here comments are joined with ", " instead of "<br>", so the two paths produce
          // differently formatted text.
          if (commentaires != "") {
            commentaires += ", ";
          }
          commentaires += synthese.getCommentaire();
        }
      }

      for (SynthesePatrouilleInterventionVHBean synthese : synthesePatrouilleInterventionVHList) {
        if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
          if (commentaires != "") {
            commentaires += ", ";
          }
          commentaires += synthese.getCommentaire();
        }
      }
    } else {
      synthesePatrouilleEvenementList = this.getSynthesePatrouilleEvenement(idPatrouille, adresseServeur);
      for (SynthesePatrouilleEvenementBean synthese : synthesePatrouilleEvenementList) {
        if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
          if (commentaires != "") {
            commentaires += ", ";
          }
          commentaires += synthese.getCommentaire();
        }
      }
    }

    // The joined comment string is stored on the header bean, which is built with the four lists,
    // the length map and the title.
    synthesePatrouille.setCommentairesEvenements(commentaires);
    Log.debug("return new SynthesePatrouilleBirt");
    return new SynthesePatrouilleBirt(synthesePatrouille, synthesePatrouilleReseauList, synthesePatrouilleInterventionVHList, synthesePatrouilleEvenementList, synthesePatrouilleLongueurTroncons, titre);
  }

  public HashMap<String, Integer> getSynthesePatrouilleLongueurTroncons(List<String> idsPatrouilles) {
    Set<String> idsPatrouillesSet = new HashSet<String>();
    // Copying into a set removes duplicate patrol ids before sections are fetched.
    idsPatrouillesSet.addAll(idsPatrouilles);
    Collection<TronconSuivi> tronconsSuivi = this.getTronconsPatrouilles(idsPatrouillesSet);
    Iterator<TronconSuivi> it = tronconsSuivi.iterator();
    List<String> listeCodes = new ArrayList<String>();
    HashMap<String, Integer> longueurTroncons = new HashMap<String, Integer>();

    // Cumul des longueurs par code de tronçon
    while (it.hasNext()) {
      TronconSuivi troncon = it.next();
      if (!listeCodes.contains(troncon.getCode())) {
        listeCodes.add(troncon.getCode());
        longueurTroncons.put(troncon.getCode(), troncon.getLongueur());
      } else {
        longueurTroncons.put(troncon.getCode(), longueurTroncons.get(troncon.getCode()) + troncon.getLongueur());
      }
    }

    Collections.sort(listeCodes);

    // The returned HashMap has no key order.
    return longueurTroncons;
  }

  @Override
  public List<String> getSynthesePatrouilleRegroupeeIds(String idPatrouille, int codeMM) {
    List<String> idsPatrouille = new ArrayList<String>();
    String req;
    // A self-join pairs the given patrol p1 with every patrol p2 whose mcig belongs to the same
    // user, with the same vehicle code, type and day of start (date_trunc 'day'). An unknown id
    // yields an empty list.
    req = "SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2 WHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut) AND p2.type = p1.type ORDER BY p2.debut ASC";
    Connection connection = null;
    PreparedStatement pstm = null;
    ResultSet rs = null;
    try {
      connection = daoFactory.getConnection();
      pstm = connection.prepareStatement(req);
      pstm.setString(1, idPatrouille);
      rs = pstm.executeQuery();
      while (rs.next()) {
        // Ids are appended in the query's ascending start order, which the report loop then
        // follows.
        idsPatrouille.add(rs.getString("id"));
      }
    } catch (SQLException e) {
      throw new DAOException(e);
    } finally {
      DAOUtil.close(connection, pstm, rs);
    }
    return idsPatrouille;
  }
}
