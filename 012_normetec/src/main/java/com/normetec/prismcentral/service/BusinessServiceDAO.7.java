package com.normetec.prismcentral.service;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.FauchageCircuitPasse;
import com.normetec.prismandroid.model.FauchageExploitation;
import com.normetec.prismandroid.model.FauchagePasse;
import com.normetec.prismandroid.model.FauchagePasseType;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Parametre;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;
import com.normetec.prismandroid.model.evenements.tri.EvenementTriListe;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.IFauchageDAO;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.DAO.IImportDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IStatsDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.BulletinInforoute;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.NiveauServicePeriode;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.mail.MailService;

import gls.outils.GLS;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service facade where each method forwards to one DAO or to the mail service. The fields are
 * package-private and have no initializer in this class, so they must be assigned before the first
 * call. A method whose field is unset fails with a NullPointerException.
 */
public class BusinessServiceDAO implements IBusinessService {

    IUserDAO userDal;
    IReferentielDAO referentielDal;
    IMcigDAO mcigDal;
    IIG4DAO ig4Dal;
    IFauchageDAO fauchageDal;
    IEvenementsDAO evenements;
    IVehiculeDAO vehiculesDal;
    IAdminDAO adminDal;
    IVhDAO vhDal;
    MailService mailService;
    IExportDAO exportDal;
    IImportDAO importDal;
    IStatsDAO statsDal;

    public Map<String, Map<?, ?>> getIG4Configuration() {
        return ig4Dal.getIG4Configuration();
    }

    public void importTronconsPr(String table, String nomChamp, String fichierCSV) {
        importDal.importTronconsPr(table, nomChamp, fichierCSV);
    }

    @Override
    public PrismCentralUser loginLDAP(String login) {
        Log.debug("SQLBusinessService : loginLDAP");
        return userDal.loginLDAP(login);
    }

    @Override
    public Evenement getDernierEvenementActif(String idSit, String idEvt) {
        return evenements.getDernierEvenementActif(idSit, idEvt);
    }

    /**
     * Passes the whole event, so the DAO can recompute the territory from its fields rather than
     * from separate identifiers.
     */
    @Override
    public Evenement getDernierEvenementActifAvecRecalculTerritoire(Evenement evt) {
        return evenements.getDernierEvenementActifAvecRecalculTerritoire(evt);
    }


    /**
     * Counts users holding the profile. deleteProfil does not call this count itself, so a caller
     * wanting to protect used profiles must check the count first.
     */
    public int countUsersByProfile(int idProfil) {
        return adminDal.countUsersByProfile(idProfil);
    }

    /**
     * Deletes by numeric identifier through adminDal, and the overload taking a Profil object is
     * handled separately.
     */
    public void deleteProfil(int idProfil) {
        adminDal.deleteProfil(idProfil);
    }


    public Date getDateGenerationStatSchemaRoutier() {
        return referentielDal.getDateGenerationStatSchemaRoutier();
    }

    @Override
    public Nature getNatureFromDescription(String codeDescription) {
        return referentielDal.getNatureFromDescription(codeDescription);
    }

    @Override
    public String getUserConnectionType(String login) {
        return userDal.getUserConnectionType(login);
    }

    public List<TypeUtilisateur> getTypesUtilisateur() {
        return referentielDal.getTypesUtilisateur();
    }

    /**
     * With a nature code, returns the sort list of that nature. The overload without arguments
     * returns every list keyed by String.
     */
    public EvenementTriListe getEvenementTriListe(String codeNature) {
        return evenements.getEvenementTriListe(codeNature);
    }

    public Map<String, EvenementTriListe> getEvenementTriListe() {
        return evenements.getEvenementTriListe();
    }

    /**
     * Runs the daily jobs in a fixed order: anonymisation, then deletion of mission events, then
     * the configured service-level precalculation, then the fauchage schema. Each job has its own
     * try/catch on Throwable, so a failure, even an Error, is only logged and the later jobs still
     * run. Nothing is rethrown, so the caller never learns that a job failed.
     */
    public void lancementTachesQuotidiennes() {
        try {
            anonymisation();
        } catch (Throwable t) {
            Log.error("Erreur lors de l'anonymisation", t);
        }

        try {
            effacerEvenementMission();
        } catch (Throwable t) {
            Log.error("Erreur lors de l'effacement des donn\u00e9es", t);
        }

        // Only "circuit" and "schema_routier" start a precalculation, and at most one of the two
        // runs. The default "aucun" and any other value skip both.
        String typeCalculNiveauService = getConfiguration().getString("mct.niveauservice.calcul", "aucun");

        // The mode comparison goes through GLS.egal and not String.equals, so any rule that helper
        // applies, for example to case or null, applies here too.
        if (GLS.egal(typeCalculNiveauService, "circuit")) {
            try {

                precalculEtatNiveauService();

            } catch (Throwable t) {
                Log.error("Erreur lors du pr\u00e9calcul du niveau de service", t);
            }
        } else if (GLS.egal(typeCalculNiveauService, "schema_routier")) {
            try {
                Log.info("Lancement du  pr\u00e9calcul du sch\u00e9ma routier");

                precalculSchemaRoutier();

                Log.info("pr\u00e9calcul du sch\u00e9ma routier termin\u00e9");
            } catch (Throwable t) {
                Log.error("Erreur lors du pr\u00e9calcul du sch\u00e9ma routier", t);
            }
        }

        // si le module fauchage (code 3) est actif on le met en schéma exploitation
        if (getModulesMetiers() != null && getModulesMetiers().containsKey(3)) {
            // The fauchage precalculation does not depend on the mct.niveauservice.calcul value
            // above. It runs whenever module 3 is present, even if the previous jobs failed.
            try {
                Log.info("Lancement du  pr\u00e9calcul du sch\u00e9ma fauchage");

                precalculSchemaExploitation("fauchage.mise_a_jour_stats_schema_fauchage_exploitation");

                Log.info("pr\u00e9calcul du sch\u00e9ma fauchage termin\u00e9");
            } catch (Throwable t) {
                Log.error("Erreur lors du pr\u00e9calcul du sch\u00e9ma fauchage", t);
            }
        }

    }

    // *****************************************************************************
    // PATROUILLES
    // *****************************************************************************
    public void nouvelleAction(ActionCentral a) {
        mcigDal.nouvelleAction(a);
    }

    public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp debut, Timestamp fin) {
        return evenements.getPatrouilleSemaineBean(debut, fin);
    }

    /**
     * Récupère les patrouilles
     */
    public List<Patrouille> getPatrouilles(double lat, double lon, String delegation, String centre,
            int nbPatrouillesARechercher,
            Timestamp dateDebut, Timestamp dateFin) {

        return vehiculesDal.getPatrouilles(lat, lon, delegation, centre, nbPatrouillesARechercher, dateDebut,
                dateFin);
    }

    public List<Localisation> getLocalisationsPatrouille(String idMCIG) {
        return vehiculesDal.getLocalisationsPatrouille(idMCIG);
    }

    /**
     * The lateralize flag goes to the DAO unchanged.
     */
    public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille, boolean lateralize) {

        return vehiculesDal.getTronconPatrouille(idPatrouille, lateralize);
    }

    /**
     * Looks up by patrouille identifier and returns a list, which may hold several entries for one
     * identifier.
     */
    public List<Patrouille> getPatrouilles(String idPatrouille) {
        return vehiculesDal.getPatrouilles(idPatrouille);
    }

    // *****************************************************************************
    // BARREAU VH
    // *****************************************************************************


    public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees, boolean sansCoordonneesBarreauxDegrades) {
        return referentielDal.getBarreauxVH(sansCoordonnees, sansCoordonneesBarreauxDegrades);
    }

    public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees, boolean sansCoordonneesBarreauxDegrades) {
        return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees, sansCoordonneesBarreauxDegrades);
    }



    /**
     * Forwards the searched date to vhDal, and the date returned is whatever vhDal resolves for
     * it.
     */
    public Date getHistoriqueCCHDate(Date dateHistoriqueRecherche) {
        return vhDal.getHistoriqueCCHDate(dateHistoriqueRecherche);
    }

    public List<BarreauVH> getHistoriqueCCHTroncon(Date datePublication) {
        return vhDal.getHistoriqueCCHTroncon(datePublication);
    }

    public List<BarreauVH> getHistoriqueTronconVH(Date dateHistoriqueRecherche) {

        return vhDal.getHistoriqueTronconVH(dateHistoriqueRecherche);
    }

    /**
     * Records the visa and returns its result unchanged. Post-visa processing runs only when the
     * visa call returns true, so a refused visa triggers nothing else.
     */
    public boolean viserVehiculeEnIntervention(VehiculeEnIntervention v) {
        boolean etat = vehiculesDal.viserVehiculeEnIntervention(v);

        if (etat) {
            // This call is separate from the visa call above and is not wrapped with it. If it
            // throws, the exception reaches the caller after the visa call has already returned
            // true.
            evenements.traitementApresVisaPatrouille(v);
        }

        return etat;
    }

    public boolean isEvenementHasPhoto(long idEvenement) {
        return evenements.isEvenementHasPhoto(idEvenement);
    }

    // *****************************************************************************
    // EXPLOITATION SNIR
    // *****************************************************************************

    public SyntheseViseeBean getSyntheseViseeBean(Timestamp debut, Timestamp fin, int typePatrouille, String delegation, String centre) {

        return vehiculesDal.getSyntheseViseeBean(debut, fin, typePatrouille, delegation, centre);
    }

    /**
     * Retourne la liste des centres du bulletin VH
     */
    public List<String> getCentresBulletin() {
        return vhDal.getCentresBulletin();
    }

    /**
     * Retourne la liste ordonnée des centres du bulletin VH
     */
    public List<String> getCentresBulletinOrdonnees() {
        return vhDal.getCentresBulletinOrdonnees();
    }

    /**
     * Module codes are passed as a list, so one call can cover several business modules.
     */
    public Collection<TronconSuivi> getTronconsSales(List<Integer> codeModuleMetier) {
        return vehiculesDal.getTronconsSales(codeModuleMetier);
    }

    public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeModuleMetier) {
        return vehiculesDal.getTronconsDeneiges(codeModuleMetier);
    }

    /**
     * Takes the set of followed patrouille identifiers. The variant ending in Actif below takes
     * the same kind of set.
     */
    public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> idPatrouilleSuivi) {
        return vehiculesDal.getTronconsSalageDeneigement(idPatrouilleSuivi);
    }

    public List<String> getListeCaracteristiquesRoute() {
        return referentielDal.getListeCaracteristiquesRoute();
    }

    public List<FauchageExploitation> getFauchageExploitation(List<FiltreJava> filtresJava) {
        return null;
    }


    /**
     * tronconPreCalcules and axe are passed through as they are. This method applies no filtering
     * of its own.
     */
    public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> centres, Timestamp dateDebut, int bufferSize,
            int ratioParcours, boolean tronconPreCalcules, String axe) {
        return referentielDal.getStatistiqueFauchageTroncons(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe);
    }

    public Date getDateGenerationStatSchemaFauchage() {
        return referentielDal.getDateGenerationStatSchemaFauchage();
    }

    /**
     * Fauchage schema statistics come from fauchageDal, while the per-module version below and
     * getStatistiqueFauchageTroncons read from referentielDal.
     */
    public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(List<Centre> centres, Timestamp dateMin, Timestamp dateMax,
            int parametreBuffer,
            int parametreRatio, String filtreAxes, boolean dateFauchageConnue) {
        return fauchageDal.getFauchageStatistiqueSchema(centres, dateMin, dateMax, parametreBuffer, parametreRatio, filtreAxes, dateFauchageConnue);
    }

    public List<String> getNiveauxExploitation() {
        return referentielDal.getNiveauxExploitation();
    }

    public List<String> getNiveauxExploitation(String table) {
        return referentielDal.getNiveauxExploitation(table);
    }



    public List<Ua> getUas() {
        return null;
    }


    public List<Ua> getUasScoop() {
        return null;
    }


    public void supprimerMarqueVehicule(MarqueVehicule typeVehicle) {
    }


    public void creerUa(Ua ua) {
    }


    public void updateUa(Ua ua) {
    }


    public void archiveUa(Ua ua) {
    }


    public Connection getConnectionForTransaction() throws DAOConfigurationException, SQLException {
        return null;
    }

    public Map<Integer, ModuleMetier> getScoopCorresModuleMetier() {
        return null;
    }

    public void importZoneOmbre(ZoneSensible zoneOmbrePrism) {
    }

    public void importBarreauxVH(BarreauVH barreauVh) {
    }

    public BulletinMediaVH2 initBulletinMediaVH() {
        return vhDal.initBulletinMediaVH();
    }

    public BulletinMediaVH2 getDernierBulletinMediaVH() {
        return vhDal.getDernierBulletinMediaVH();
    }

    public BulletinMediaVH2 getBulletinMediaVH(int id_bulletin) {
        return vhDal.getBulletinMediaVH(id_bulletin);
    }

    public void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletin) {
        vhDal.enregistrerBulletinMediaVH2(bulletin);
    }

    public BulletinInforoute getDernierBulletinInforoute() {
        return vhDal.getDernierBulletinInforoute();
    }

    public List<List<double[]>> localisationTroncon(String axe, String dptd, String prd, double abd, String dptf, String prf, double abf) {
        return null;
    }

    public List<Parametre> getParametres() {
        return null;
    }

    public void updateParametre(String k, String valeurString) {
    }

    public void deleteZonesOmbre() {
    }

    public void deleteBarreauxVH() {
    }

    public void miseAJourOrdreNature(List<Nature> natures) {
    }


    public void deleteCorrespondanceEvent(String[] ids) {
    }

    public void insertCorrespondanceEvent(List<NatureEtDescriptionScoop> listeCorres) {
    }

    public void deleteProfil(Profil profil) {
    }

    public void verifierDonneesVH() {
    }

    public ComposantBean getComposant(String nom, boolean withZoneRoutiere) {
        return null;
    }

    public boolean deleteComposant(String composant) {
        return referentielDal.deleteComposant(composant);
    }


    @Override
    public Commune getCommune(String commune) {
        return referentielDal.getCommune(commune);
    }

    @Override
    public ApachePoiConvert getApachePoiConvert(String idConfig) {
        return exportDal.getApachePoiConvert(idConfig);
    }

    public Rectangle2D getExtentMcig(List<String> mcigIds) {
        return mcigDal.getExtentMcig(mcigIds);
    }

    public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vehicule) {
        return vehiculesDal.getVehiculesEnInterventionActivites(vehicule);
    }


    /**
     * Goes to referentielDal.getModuleMetierStatistiqueSchema for any business module. The flag
     * dateFauchageConnue is forwarded whatever the module is.
     */
    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierSRStatistiqueSchema(ModuleMetier moduleMetier, List<Centre> centres,
            Timestamp dateMin,
            Timestamp dateMax,
            int bufferSize,
            int ratioParcours, String filtreAxes, boolean dateFauchageConnue) {
        return referentielDal.getModuleMetierStatistiqueSchema(moduleMetier, centres, dateMin, dateMax, bufferSize, ratioParcours, filtreAxes, dateFauchageConnue);
    }

    @Override
    public void arriveeDomicile(PrismCentralUser u, MapDescription m) {
        mailService.arriveeDomicile(u, m);
    }

    /**
     * Visa and visa cancellation notifications go straight to mailService, and this class does not
     * check the user or the event.
     */
    public void visaIntervention(PrismCentralUser u, Evenement evenement) {
        mailService.visaIntervention(u, evenement);
    }

    public void cancelVisaIntervention(PrismCentralUser u, Evenement evenement) {
        mailService.cancelVisaIntervention(u, evenement);
    }

    public Map<String, Map<String, List<PrismAction>>> getListePrismActions() {
        return referentielDal.getListePrismActions();
    }

    public List<PrismAction> getPrismActions(String type, Evenement e) {
        return referentielDal.getPrismActions(type, e);
    }

    public DescriptionNature getDescriptionFromCode(String codeDescription) {

        return referentielDal.getDescriptionFromCode(codeDescription);
    }

    public Collection<? extends TronconSuivi> getTronconsSalageDeneigementActif(Set<String> patrouilles) {
        return vehiculesDal.getTronconsSalageDeneigementActif(patrouilles);
    }


    public List<NiveauServicePeriode> getNiveauxServicePeriodes(long id) {
        return referentielDal.getNiveauxServicePeriodes(id);
    }

    /**
     * ratioParcours is a double here. The fauchage and schéma routier statistics take it as an
     * int, so a value such as 0.5 only makes sense for this frequency call.
     */
    public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit, Timestamp dateDebut, int bufferSize,
            double ratioParcours) {
        return referentielDal.getFrequencePatrouilleV2Troncons(circuit, dateDebut, bufferSize, ratioParcours);
    }

    public void validationPointsPassage(MainCourante m, Map<ZoneSensible, Long> l) {
        referentielDal.validationPointsPassage(m, l);
    }

    public Map<String, Long> getZonesValidees(String zone, long debut, long fin) {
        return referentielDal.getZonesValidees(zone, debut, fin);
    }

    /**
     * This overload filters by delegation, centre and circuit number. The overload taking a
     * BarreauVH filters on one barreau. Both read history from vhDal over the same [dateMin,
     * dateMax] range.
     */
    public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit, boolean b, Date dateMin, Date dateMax) {
        return vhDal.getBarreauxVHHistorique(delegation, centre, circuit, b, dateMin, dateMax);
    }

    /**
     * Unlike the historical overloads, this one reads from referentielDal. Its circuit argument is
     * an Integer, so null can be passed to the DAO.
     */
    public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit, boolean sansCoordonnees) {
        return referentielDal.getBarreauxVHExtend(delegation, centre, circuit, sansCoordonnees);
    }

    public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH b, Date dateMin, Date dateMax) {
        return vhDal.getBarreauxVHHistorique(b, dateMin, dateMax);
    }

    public List<String> getSchemaAxes(Delegation delegation, Centre centre, String table) {
        return referentielDal.getSchemaAxes(delegation, centre, table);
    }

    public Map<Integer, List<String>> getListeCategoriesNatureMm() {
        return referentielDal.getListeCategoriesNatureMm();
    }

    public Map<String, String> getListeCategoriesNature() {
        return referentielDal.getListeCategoriesNature();
    }

    /**
     * This overload searches by lists of modules, delegations and centres and goes to statsDal.
     * The position-based and identifier-based overloads go to vehiculesDal, so their results can
     * come from different queries.
     */
    public List<Patrouille> getPatrouilles(List<Integer> modulesMetier, List<String> delegations, List<String> centres, Timestamp dateDebut, Timestamp dateFin) {
        return statsDal.getPatrouilles(modulesMetier, delegations, centres, dateDebut, dateFin);
    }

    public String getMCIGFromPatrouille(String idPatrouille) {
        return mcigDal.getMCIGFromPatrouille(idPatrouille);
    }

    public StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> centres) {
        return vhDal.getCamionsVH(dateDebut, dateFin, centres);
    }

    public void updateUserPassword(String code, String newPassword, boolean hash) {
        adminDal.updateUserPassword(code, newPassword, hash);
    }

    @Override
    public Map<Integer, Integer> getNbAgents(List<Integer> listeKEventId) {
        return evenements.getNbAgents(listeKEventId);
    }

    @Override
    public String getDescriptionComposant(String nomComposant) {
        return referentielDal.getDescriptionComposant(nomComposant);
    }

    @Override
    public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idListeDestinataire) {
        return referentielDal.getDestinatairesFonctionsMail(idListeDestinataire);
    }

    /**
     * Writes go through adminDal while the matching read, getDestinatairesFonctionsMail, goes
     * through referentielDal.
     */
    public void updateDestinatairesFonctionsMail(int idListe, HashMap<Integer, HashMap<String, Boolean>> map) {
        adminDal.updateDestinatairesFonctionsMail(idListe, map);
    }

    public Map<String, List<String>> getAstreintesCommune() {
        return referentielDal.getAstreintesCommune();
    }

    public Map<String, Map<String, List<String>>> getTronconsAffectation() {
        return referentielDal.getTronconsAffectation();
    }

    public Map<String, List<Troncon>> getTronconsCentre() {
        return referentielDal.getTronconsCentre();
    }

    @Override
    public List<FauchagePasseType> listeTypePasse() {
        return fauchageDal.listeTypePasse();
    }

    public void creerFauchagePasse(FauchagePasse passe) {
        fauchageDal.creerFauchagePasse(passe);
    }

    public void updateFauchagePasse(FauchagePasse passe) {
    }

    /**
     * Circuit passes are updated through fauchageDal, and creation goes through creerFauchagePasse
     * above.
     */
    public void updateFauchageCircuitPasse(FauchageCircuitPasse passe) {
        fauchageDal.updateFauchageCircuitPasse(passe);
    }

    public List<FauchagePasse> rechercheFauchage(String delegation, String centre) {
        return fauchageDal.rechercheFauchage(delegation, centre);

    }

    /**
     * Forwards to rechercheFauchageCircuit. The DAO method name differs from this one.
     */
    public List<FauchageCircuitPasse> rechercheFauchageCircuitPasse(String delegation, String centre) {
        return fauchageDal.rechercheFauchageCircuit(delegation, centre);
    }

}
