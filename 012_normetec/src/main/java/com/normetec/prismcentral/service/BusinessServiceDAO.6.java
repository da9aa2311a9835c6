package com.normetec.prismcentral.service;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHEtatChaussees;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHMeteo;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTendanceCC;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTraitement;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTypeCCH;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTypeEquipement;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHVent;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IScoopDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.CircuitESVHBean;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.MessageAlertePublication;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements IBusinessService mostly by forwarding to the DAO fields below; logic of its own is
 * limited to configuration reads, map filtering, service-level checks and batch updates of VH
 * bars.
 */
public class BusinessServiceDAO implements IBusinessService {

  IReferentielDAO referentielDal;
  IMcigDAO mcigDal;
  IEvenementsDAO evenements;
  IVehiculeDAO vehiculesDal;
  IAdminDAO adminDal;
  IVhDAO vhDal;
  IPublicationDAO publicationDal;
  IScoopDAO scoopDal;

  // Utilisée pour ne pas réaliser de requête systématique pour les réfentiels si aucune mise à jour intervenue depuis la dernière utilisation
  static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance().getTimeInMillis();

  public List<TronconESVHBean> getTronconsVHaRenouveler(String delegation, long ageMax) {
    final List<TronconESVHBean> liste = vhDal.getTronconsVHaRenouveler(delegation, ageMax);
    return liste;
  }

  public List<PrESVHBean> getPrsVHaRenouveler(String delegation, long ageMax) {
    final List<PrESVHBean> liste = vhDal.getPrsVHaRenouveler(delegation, ageMax);
    return liste;
  }

  public List<Restriction> getStylesPublication() {
    return referentielDal.getStylesPublication();
  }

  public void datePublicationMaj() {
    publicationDal.datePublicationMaj();

  }

  public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, boolean regroupementPatrouille) {
    return vehiculesDal.getVehiculesEnIntervention(filtre, regroupementPatrouille);
  }

  public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre,
      boolean regroupementPatrouille) {
    return vehiculesDal.getVehiculesEnInterventionHistorique(filtre, regroupementPatrouille);
  }

  public List<String> getSynthesePatrouilleRegroupeeIds(String idPatrouille, int codeMM) {
    return vehiculesDal.getSynthesePatrouilleRegroupeeIds(idPatrouille, codeMM);
  }

  public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateDebut, Timestamp dateFin) {
    return vehiculesDal.getAnalysePatrouillesVH(dateDebut, dateFin);
  }

  public void updateDateModificationAdmin(String donnees) {
    adminDal.updateDateModificationAdmin(donnees);

  }

  public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String delegation) {
    return vhDal.getDerniersCircuitsVHModifies(delegation);
  }

  public void miseAJourEvenementPrevisionnel(List<String> ret) {
    publicationDal.miseAJourEvenementPrevisionnel(ret);
  }

  public List<String> verificationEtatEvenementPrevisionnel() {
    return evenements.verificationEtatEvenementPrevisionnel();
  }

  public List<Circuit> getCircuitsVHActifs() {
    return adminDal.getCircuitsVHActifs();
  }

  public List<BarreauVH> getBarreauxVH(int circuit, boolean sansCoordonnees) {
    return referentielDal.getBarreauxVH(circuit, sansCoordonnees);
  }

  public Map<String, List<Direction>> getDirections() {
    return referentielDal.getDirections();
  }

  /**
   * Vérification détaillée des niveaux de services
   */
  public void verifierEtatNiveauService() {
    // Liste circuits
    final List<Circuit> liste = getListeCircuits();
    // paramètre pour le tampon de découpage en tronçons
    final int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
    // paramètre ratio de temps de parcours pour considérer qu'un tronçon est traité
    // = rapport entre le temps parcours patrouilles et le temps horaires défaut
    final double ratioParcours =
        ConfigurationFactory.getInstance().getDouble("carto.frequence.patrouille.ratio.parcours");

    // One timestamp is shared by every circuit in this pass, so frequencies and statistics all
    // refer to the same instant.
    final Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
    for (final Circuit circuit : liste) {
      // Vérifier les troncons du circuit
      final List<SyntheseTableauBordFrequencePatrouilleBean> troncons =
          getFrequencePatrouilleTroncons(circuit, date, bufferSize, ratioParcours);
      // Starts true, so a circuit whose tronçon list is empty is marked as meeting its service
      // level (state 1).
      boolean niveauServiceOk = true;
      for (final SyntheseTableauBordFrequencePatrouilleBean t : troncons) {
        // The first tronçon below its minimum frequency is enough to mark the whole circuit as
        // failing; later tronçons are not examined.
        if (t.getFrequence() < t.getFrequenceMin()) {
          niveauServiceOk = false;
          break;
        }
      }
      // The state is written before the statistics update, so it is already stored even when the
      // statistics step below throws.
      referentielDal.changerEtatNiveauServiceCircuit(circuit, niveauServiceOk ? 1 : 0);

      // MAJ statistiques
      Log.info("Mise é jour des Vérification des Stats circuit " + circuit.getId());
      // A failure while updating one circuit's statistics is logged at debug level only and the
      // loop moves on to the next circuit.
      try {
        referentielDal.miseAJourStatsCircuitExploitation(circuit, date, bufferSize, ratioParcours);
      } catch (final Exception e) {
        Log.debug("", e);
      }
    }
  }

  /**
   * précalcul des statistiques
   */
  public void precalculEtatNiveauService() {

    // Liste circuits
    final List<Circuit> liste = getListeCircuits();
    // paramètre pour le tampon de découpage en tronçons
    final int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
    // paramètre ratio de temps de parcours pour considérer qu'un tronçon est traité
    // = rapport entre le temps parcours patrouilles et le temps horaires défaut
    final double ratioParcours =
        ConfigurationFactory.getInstance().getDouble("carto.frequence.patrouille.ratio.parcours");

    final Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
    boolean LOCAL = false;
    for (final Circuit circuit : liste) {

      // MAJ statistiques
      Log.info("Mise é jour des Vérification des Stats circuit " + circuit.getId());
      try {
        if (!LOCAL)
          referentielDal.miseAJourStatsCircuitExploitation(circuit, date, bufferSize, ratioParcours);
      } catch (final Exception e) {
        Log.debug("", e);
      }
    }

  }

  public List<Circuit> getListeCircuitsParEtatNiveauService(PrismCentralUser userConnecte,
      int etatNiveauService) {
    // Because && binds tighter than ||, this returns null either when there is no user or when the
    // state is anything other than 0, 1 or 2.
    if (userConnecte == null
        || (etatNiveauService != 1)
        && (etatNiveauService != 0) && (etatNiveauService != 2))
      return null;

    return referentielDal.getListeCircuitsParEtatNiveauService(etatNiveauService);
  }

  /**
   * Met à jour uniquement la date et le code mcig des barreaux du circuit, sans modifier leur état
   */
  public void pasDeChangementBarreauxVH(int circuit, String mcigId) {
    final Date date = new Date();
    // Passing true includes bars without coordinates, so every bar of the circuit receives the new
    // date and mcig code.
    final List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    for (final BarreauVH barreau : barreaux) {
      // The same Date instance is used for every bar, so all bars of the call carry an identical
      // update time.
      barreau.setMajDate(date);
      barreau.setMcig(mcigId);
    }
    // All bars are changed in memory first and written back in one call.
    vhDal.updateBarreauxVH(barreaux);
  }

  /**
   * mise é zero de tous les barreaux concernés, y compris les barreaux sans coordonnées
   */
  public void remiseAZeroBarreauxVH(int circuit, String mcigId) {
    // on récupère la date actuelle
    final Date date = new Date();
    // on cherche le type de remise à zéro, dans les config admin
    EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.NR;
    try {
      // valueOf throws when the key is absent (null) or names no constant, and the cast throws if
      // the stored value is not a String; the empty catch then keeps the NR default, so a bad
      // setting silently resets bars to NR.
      vhTypeCCH = EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
    } catch (final Exception e) {

    }

    final List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    // Every observation field is reset; only the cch values come from configuration, all others
    // are fixed to NR, EGAL or empty text.
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setCch(vhTypeCCH.getValue());
      barreau.setCch2(vhTypeCCH.getValue());
      barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
      barreau.setEquipements(EnumVHTypeEquipement.NR.getValue());
      barreau.setEtatChaussee(EnumVHEtatChaussees.NR.getValue());
      barreau.setMeteo(EnumVHMeteo.NR.getValue());
      barreau.setTraitement(EnumVHTraitement.NR.getValue());
      // Temperature is stored as text, so the literal "NR" is written instead of an enum value.
      barreau.setTemperature("NR");
      barreau.setVent(EnumVHVent.NR.getValue());
      barreau.setCommentaire("");
      barreau.setCommentaireInterne("");
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }

  /**
   * mise é jour des barreaux pour prévision patrouille
   */
  public void previsionPatrouilleBarreauxVH(int circuit, String mcigId) {
    final Date date = new Date();
    EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C0;
    try {
      // The configured string falls back to CONFIG_VH_PREVISION_PATROUILLE_VALEUR_DEFAUT when the
      // key is absent; C0 is used only when the resulting string is not a valid EnumVHTypeCCH
      // name.
      vhTypeCCH =
          EnumVHTypeCCH.valueOf(getConfiguration().getString("vh.previsionPatrouille.valeur",
              ConstantesPrismCommun.CONFIG_VH_PREVISION_PATROUILLE_VALEUR_DEFAUT));
    } catch (final Exception e) {

    }

    final List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    // Unlike the reset, only date, cch, duration, trend and mcig code change here; weather, road
    // state and comments are kept.
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setCch(vhTypeCCH.getValue());
      barreau.setCch2(vhTypeCCH.getValue());
      // Read once per bar; 20 is used when "vh.previsionPatrouille.duree" is not configured.
      barreau.setDuree(getConfiguration().getInt("vh.previsionPatrouille.duree", 20));
      barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }

  public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(Circuit circuit,
      Timestamp dateDebut, int bufferSize,
      double ratioParcours, boolean tronconPreCalcules) {
    return referentielDal.getStatistiqueCircuitTroncons(circuit, dateDebut, bufferSize, ratioParcours, tronconPreCalcules);
  }

  public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(List<Circuit> circuits,
      Timestamp dateDebut, int bufferSize,
      double ratioParcours) {
    return referentielDal.getStatistiqueCircuitTroncons(circuits, dateDebut, bufferSize, ratioParcours);
  }

  public boolean verificationMainCouranteEmbarque(PrismCentralUser user, MainCourante m) {
    return mcigDal.verificationMainCouranteEmbarque(user, m);
  }

  @Override
  public boolean verificationMainCourante(PrismCentralUser user, MainCourante m, int typeSupport) {
    return mcigDal.verificationMainCourante(user, m, typeSupport);
  }

  public void creerMessageAlertePublication(MessageAlertePublication message) {
    publicationDal.creerMessageAlertePublication(message);

  }

  public void updateMessageAlertePublication(MessageAlertePublication message) {
    publicationDal.updateMessageAlertePublication(message);

  }

  public List<MessageAlertePublication> getMessagesAlertePublication() {
    return publicationDal.getMessagesAlertePublication();
  }

  public void deleteMessageAlertePublication(MessageAlertePublication message) {
    publicationDal.deleteMessageAlertePublication(message);

  }

  public TreeMap<String, String> getModelesMessagePublicationAlerte() {
    // "alerte" and "synthese" select which category of message models is returned.
    return publicationDal.getModelesMessagePublication("alerte");
  }

  public TreeMap<String, String> getModelesMessagePublicationSynthese() {
    return publicationDal.getModelesMessagePublication("synthese");
  }

  public HashMap<String, String> getSavePublicationEvenement(Evenement e) {
    return publicationDal.getSavePublicationEvenement(e);
  }

  public void saveGetPublicationEvenement(Evenement e, String type1, String complement1, String valeur1, String type2, String complement2,
      String valeur2, String type3,
      String complement3, String valeur3, String type4, String complement4, String valeur4, String type5, String complement5, String valeur5) {
    publicationDal.saveGetPublicationEvenement(e, type1, complement1, valeur1, type2, complement2, valeur2, type3, complement3, valeur3, type4, complement4,
        valeur4, type5, complement5, valeur5);
  }

  public List<ConfigurationBean> getListConfigurationPublication() {
    return adminDal.getListConfigurationPublication();

  }

  public void updateConfigurationPublicationBean(ConfigurationBean config) {
    adminDal.updateConfigurationPublicationBean(config);

  }

  public void miseAJourGeometryEvenement(Evenement evt) {
    evenements.miseAJourGeometryEvenement(evt);

  }

  public Map<String, Map<?, ?>> getScoopConfiguration() {
    final Map<String, Map<?, ?>> map = scoopDal.getScoopConfiguration();
    final Map<String, Map<?, ?>> mapScoop = new HashMap<>();
    // Copies every entry except "scoop.eventsscoop" into a new map, so the map returned by
    // scoopDal is left untouched; getScoopConfigurationIHM returns the full map.
    for (final String key : map.keySet())
      if (!key.equals("scoop.eventsscoop")) {
        mapScoop.put(key, map.get(key));
      }
    return mapScoop;
  }

  public Map<String, Map<?, ?>> getScoopConfigurationIHM() {
    return scoopDal.getScoopConfiguration();
  }

  @Override
  public List<Tunnel> getTunnels() {
    return referentielDal.getTunnels();
  }

  public List<ParametrePatrouille> getParametresPatrouille() {
    return referentielDal.getParametresPatrouille();
  }

  /**
   * Met é jour la liste des données référentiel si la date de sauvegarde est antérieure é la dernière date de mise à jour Permet d'éviter de charger les
   * référentiels de manière systématique à chaque call
   */
  public void verifierReferentielMaj() {

    try {
      final long dateDerniereMaj = referentielDal.getDerniereDateMajDonneesMetiers();
      Log.debug("Vérification de la mise é jour du référentiel sauvegarde " + sauvegardeDateDerniereMaj + " -- derniere date " + dateDerniereMaj);
      // The field is static and starts at class-load time, so only changes dated after the class
      // was loaded can trigger a reload.
      if (sauvegardeDateDerniereMaj < dateDerniereMaj) {
        Log.debug("Mise é jour du référentiel sauvegarde en cours...");
        initialiserReferentiel();
        // Les natures sont rechargées est é l'avantage de mettre é jour le modèle des xml indexés par l'ID de la nature
        getNatures();
        Log.debug("Mise é jour du référentiel sauvegarde terminé");
      }
    } catch (final Exception e) {
      Log.error("Erreur controle mé j référentiel", e);
    }

  }

  public void initialiserScoopCorrespondance() {
    // When no scoop DAO is set, nothing is updated and no error is raised.
    if (scoopDal != null) scoopDal.update();
  }

  public void miseAJourParametresPatrouille(DonneesSynchro d) {
    vehiculesDal.miseAJourParametresPatrouille(d);
  }

  public void pasDeChangementBarreauxVH(String delegation, String centre, int circuit, String mcigId) {
    final Date date = new Date();
    final List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }

  public void remiseAZeroBarreauxVH(String delegation, String centre, int circuit, String mcigId) {
    // on récupère la date actuelle
    final Date date = new Date();
    // on cherche le type de remise à zéro, dans les config admin
    EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C1;
    try {
      // Same fallback as the circuit-only overload, but the default here is C1, not NR, so the two
      // overloads reset to different values when "vh.raz.valeur" is missing or invalid.
      vhTypeCCH = EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
    } catch (final Exception e) {

    }
    final List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setCch(vhTypeCCH.getValue());
      barreau.setCch2(vhTypeCCH.getValue());
      barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
      barreau.setEquipements(EnumVHTypeEquipement.NR.getValue());
      barreau.setEtatChaussee(EnumVHEtatChaussees.NR.getValue());
      barreau.setMeteo(EnumVHMeteo.NR.getValue());
      barreau.setTraitement(EnumVHTraitement.NR.getValue());
      barreau.setTemperature("NR");
      barreau.setVent(EnumVHVent.NR.getValue());
      barreau.setCommentaire("");
      barreau.setCommentaireInterne("");
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }

  public void previsionPatrouilleBarreauxVH(String delegation, String centre, int circuit, String mcigId) {
    final Date date = new Date();

    EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C1;
    try {
      // Any failure to read or parse the key leaves the C1 default in place.
      vhTypeCCH = EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
    } catch (final Exception e) {

    }

    final List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    // Apart from the configuration key read above, the same fields as in remiseAZeroBarreauxVH are
    // reset for the delegation and centre.
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setCch(vhTypeCCH.getValue());
      barreau.setCch2(vhTypeCCH.getValue());
      barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
      barreau.setEquipements(EnumVHTypeEquipement.NR.getValue());
      barreau.setEtatChaussee(EnumVHEtatChaussees.NR.getValue());
      barreau.setMeteo(EnumVHMeteo.NR.getValue());
      barreau.setTraitement(EnumVHTraitement.NR.getValue());
      barreau.setTemperature("NR");
      barreau.setVent(EnumVHVent.NR.getValue());
      barreau.setCommentaire("");
      barreau.setCommentaireInterne("");
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }

  public List<BarreauVH> getBarreauxVH(String delegation, String centre, int circuit, boolean sansCoordonnees) {
    return referentielDal.getBarreauxVH(delegation, centre, circuit, sansCoordonnees);
  }

  public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees, int bufferSize) {
    return referentielDal.getBarreauxVH(sansCoordonnees, bufferSize);
  }

  public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(Timestamp dateDebut, int bufferSize,
      int ratioParcours, boolean tronconPreCalcules) {
    // Null centres and null axis are passed, and the last-passage date is treated as known.
    return referentielDal.getStatistiqueSchemaRoutier(null, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, null, true);
  }

  public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre) {
    return referentielDal.getSchemaRoutierAxes(delegation, centre);
  }

  public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres, Timestamp dateDebut, int bufferSize,
      int ratioParcours, boolean tronconPreCalcules, String axe) {
    return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe, true);
  }

  public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres, Timestamp dateDebut, int bufferSize,
      int ratioParcours, boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnue) {
    return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe, dateDernierPassageConnue);
  }

  public void precalculSchemaRoutier() {
    // Only the buffer size is read here; the ratio used by the circuit statistics is not needed
    // for the precomputation.
    final int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
    // The precomputation is anchored at the current time of the call.
    final Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
    referentielDal.precalculSchemaRoutier(date, bufferSize);
  }

  public void precalculSchemaExploitation(String fonctionExploitation) {
    final int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
    final Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
    referentielDal.precalculSchemaExploitation(fonctionExploitation, date, bufferSize);
  }
}
