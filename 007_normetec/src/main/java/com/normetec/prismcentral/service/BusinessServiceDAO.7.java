/*
 * Exposes the central business operations by forwarding each call to one of thirteen collaborator
 * fields: the user, referential, MCIG, IG4, mowing, event, vehicle, admin, VH, export, import and
 * statistics DAOs, plus the mail service. Most methods pass their arguments through unchanged and
 * return the delegate's result. A few add logic of their own: the pre-calculation methods read a
 * buffer size from configuration and stamp the current time, and one overload supplies a default
 * flag. The daily task entry point chains anonymisation, purge and pre-calculations, isolating
 * each step. Vehicle approval runs event follow-up processing only when the approval succeeds.
 */
package com.normetec.prismcentral.service;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.FauchageExploitation;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Parametre;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.PrismAction;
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
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no data of its own beyond the delegate references, so its behaviour depends entirely on
 * which DAO implementations are placed in the fields below.
 */
public class BusinessServiceDAO implements IBusinessService {
	/**
	 * Package-private delegate fields; the methods dereference them without null checks, so each
	 * must be set before any method that uses it is called.
	 */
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

	/**
	 * Convenience overload that always passes true for dateDernierPassageConnue, so callers get
	 * the same result as the seven-argument overload called with that flag set.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(
			List<Centre> centres, Timestamp dateDebut, int bufferSize, int ratioParcours,
			boolean tronconPreCalcules, String axe) {
		return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize, ratioParcours,
				tronconPreCalcules, axe, true);
	}

	/**
	 * Full overload; the flag is forwarded as given, letting callers choose the last-passage
	 * behaviour that the shorter overload fixes to true.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(
			List<Centre> centres, Timestamp dateDebut, int bufferSize, int ratioParcours,
			boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnue) {
		return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize, ratioParcours,
				tronconPreCalcules, axe, dateDernierPassageConnue);
	}

	/**
	 * Rebuilds the road-network statistics as of now, so the result depends on the moment the
	 * method runs rather than on any argument.
	 */
	public void precalculSchemaRoutier() {
		// The buffer size comes from the same configuration key as the mowing pre-calculation
		// below, so changing it affects both computations.
		int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
		// Calendar.getInstance() is set to the current time, so this timestamp is simply the
		// current instant in milliseconds.
		Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
		referentielDal.precalculSchemaRoutier(date, bufferSize);
	}

	/**
	 * Same pattern as precalculSchemaRoutier, but the name of the database routine to run is
	 * supplied by the caller; lancementTachesQuotidiennes passes the mowing statistics routine.
	 */
	public void precalculSchemaExploitation(String fonctionExploitation) {
		int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
		Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
		referentielDal.precalculSchemaExploitation(fonctionExploitation, date, bufferSize);
	}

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

	@Override
	public Evenement getDernierEvenementActifAvecRecalculTerritoire(Evenement evt) {
		return evenements.getDernierEvenementActifAvecRecalculTerritoire(evt);
	}

	/**
	 * Returns how many users carry the given profile id, for example so a caller can check this
	 * count before calling deleteProfil with the same id.
	 */
	public int countUsersByProfile(int idProfil) {
		return adminDal.countUsersByProfile(idProfil);
	}

	/**
	 * Deletes by numeric id through the admin DAO.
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

	public EvenementTriListe getEvenementTriListe(String codeNature) {
		return evenements.getEvenementTriListe(codeNature);
	}

	public Map<String, EvenementTriListe> getEvenementTriListe() {
		return evenements.getEvenementTriListe();
	}

	/**
	 * Runs the daily jobs in a fixed order: anonymisation, then purge of mission events, then the
	 * service-level or road-network pre-calculation chosen by configuration, then the mowing
	 * pre-calculation when module 3 is present.
	 */
	public void lancementTachesQuotidiennes() {

		// Each step has its own Throwable catch that only logs, so a failure (even an Error) in
		// one step never prevents the later steps from running, and nothing propagates to the
		// caller.
		try {
			anonymisation();
		} catch (Throwable t) {
			Log.error("Erreur lors de l'anonymisation", t);
		}
		// Runs after anonymisation regardless of whether anonymisation succeeded.
		try {
			effacerEvenementMission();
		} catch (Throwable t) {
			Log.error("Erreur lors de l'effacement des données", t);
		}

		// When the key mct.niveauservice.calcul is absent, the default "aucun" matches neither
		// branch below, so no service-level or road-network pre-calculation runs.
		String typeCalculNiveauService = getConfiguration().getString("mct.niveauservice.calcul", "aucun");
		// Only the exact values "circuit" and "schema_routier" trigger work; for example "circuit"
		// runs precalculEtatNiveauService, while any other value, including the default, skips
		// both branches.
		if (GLS.egal(typeCalculNiveauService, "circuit"))
			try {
				precalculEtatNiveauService();
			} catch (Throwable t) {
				Log.error("Erreur lors du précalcul du niveau de service", t);
			}
		else if (GLS.egal(typeCalculNiveauService, "schema_routier")) {
			try {
				Log.info("Lancement du  précalcul du schéma routier");
				precalculSchemaRoutier();
				Log.info("précalcul du schéma routier terminé");
			} catch (Throwable t) {
				Log.error("Erreur lors du précalcul du schéma routier", t);
			}
		}

		// The null check comes first, so containsKey is never called on a null map; the mowing
		// pre-calculation runs only when module key 3 is configured.
		if (getModulesMetiers() != null && getModulesMetiers().containsKey(3)) {
			try {
				Log.info("Lancement du  précalcul du schéma fauchage");
				// Passes the name of the database routine that refreshes the mowing statistics to
				// precalculSchemaExploitation, which adds the configured buffer size and current
				// time.
				precalculSchemaExploitation("fauchage.mise_a_jour_stats_schema_fauchage_exploitation");
				Log.info("précalcul du schéma fauchage terminé");
			} catch (Throwable t) {
				Log.error("Erreur lors du précalcul du schéma fauchage", t);
			}
		}

	}

	public void nouvelleAction(ActionCentral a) {
		mcigDal.nouvelleAction(a);
	}

	public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp dateDebut, Timestamp dateFin) {
		return evenements.getPatrouilleSemaineBean(dateDebut, dateFin);
	}

	public List<BarreauVH> getBarreauVHMisAJour(Date dateDerniereVerification) {
		return vhDal.getTronconsVHMiseAJour(dateDerniereVerification);
	}

	/**
	 * Of the three getPatrouilles overloads, this one (search near a latitude and longitude,
	 * limited to a count and a time window) and the one taking a single id go to the vehicle DAO,
	 * while the multi-filter overload goes to the statistics DAO.
	 */
	public List<Patrouille> getPatrouilles(double lat, double lon, String delegation, String centre,
			int nbPatrouillesARechercher, Timestamp dateDebut, Timestamp dateFin) {
		return vehiculesDal.getPatrouilles(lat, lon, delegation, centre, nbPatrouillesARechercher, dateDebut,
				dateFin);
	}

	public List<Localisation> getLocalisationsPatrouille(String idMCIG) {
		return vehiculesDal.getLocalisationsPatrouille(idMCIG);
	}

	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille, boolean lateralize) {
		return vehiculesDal.getTronconPatrouille(idPatrouille, lateralize);
	}

	public List<Patrouille> getPatrouilles(String idPatrouille) {
		return vehiculesDal.getPatrouilles(idPatrouille);
	}

	/**
	 * The two boolean flags are forwarded unchanged; the overload below adds delegation and centre
	 * filters.
	 */
	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees,
			boolean sansCoordonnees2) {
		return referentielDal.getBarreauxVH(sansCoordonnees,
				sansCoordonnees2);
	}

	public List<BarreauVH> getBarreauxVH(String delegation, String centre,
			boolean sansCoordonnees, boolean sansCoordonnees2) {
		return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees,
				sansCoordonnees2);
	}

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
	 * Approves a vehicle intervention, then triggers the event follow-up for that approval, in
	 * that order.
	 */
	public boolean viserVehiculeEnIntervention(VehiculeEnIntervention v) {
		// The follow-up depends on this result, so the approval must be recorded first.
		boolean etat = vehiculesDal.viserVehiculeEnIntervention(v);
		// When the approval fails, event processing is skipped and false is returned, so callers
		// can rely on the return value to know whether the follow-up ran.
		if (etat)
			evenements.traitementApresVisaPatrouille(v);
		return etat;
	}

	public boolean isEvenementHasPhoto(long idEvenement) {
		return evenements.isEvenementHasPhoto(idEvenement);
	}

	public SyntheseViseeBean getSyntheseViseeBean(Timestamp dateDebut, Timestamp dateFin, int typePatrouille,
			String delegation, String centre) {
		return vehiculesDal.getSyntheseViseeBean(dateDebut, dateFin, typePatrouille, delegation, centre);
	}

	public List<String> getCentresBulletin() {
		return vhDal.getCentresBulletin();
	}

	/**
	 * Same source as getCentresBulletin, but the delegate is asked for the ordered list.
	 */
	public List<String> getCentresBulletinOrdonnees() {
		return vhDal.getCentresBulletinOrdonnees();
	}

	/**
	 * The salted and cleared section queries below take module codes, while the combined salting
	 * and snow-clearing query takes a set of patrol ids instead.
	 */
	public Collection<TronconSuivi> getTronconsSales(List<Integer> codeModuleMetier) {
		return vehiculesDal.getTronconsSales(codeModuleMetier);
	}

	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeModuleMetier) {
		return vehiculesDal.getTronconsDeneiges(codeModuleMetier);
	}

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
	 * Reads mowing statistics through the referential DAO with a pre-computed-sections flag;
	 * getFauchageStatistiqueSchema below instead queries the mowing DAO over an explicit date
	 * range.
	 */
	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> centres,
			Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe) {
		return referentielDal.getStatistiqueFauchageTroncons(centres, dateDebut, bufferSize, ratioParcours,
				tronconPreCalcules, axe);
	}

	/**
	 * Gives the generation date of the mowing statistics refreshed by precalculSchemaExploitation.
	 */
	public Date getDateGenerationStatSchemaFauchage() {
		return referentielDal.getDateGenerationStatSchemaFauchage();
	}

	public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(List<Centre> centres,
			Timestamp dateMin, Timestamp dateMax, int bufferSize, int ratioParcours, String axe,
			boolean dateDernierPassageConnue) {
		return fauchageDal.getFauchageStatistiqueSchema(centres, dateMin, dateMax, bufferSize, ratioParcours, axe,
				dateDernierPassageConnue);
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

	/**
	 * Delegates creation of a new media bulletin to the VH DAO; the result can be saved with
	 * enregistrerBulletinMediaVH2 and reloaded with getBulletinMediaVH or
	 * getDernierBulletinMediaVH.
	 */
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

	public List<List<double[]>> localisationTroncon(String axe, String dptd, String prd, double abd, String dptf,
			String prf, double abf) {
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

	/**
	 * The boolean is the referential DAO's own success indicator, returned as is.
	 */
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

	/**
	 * Returns the bounding rectangle the MCIG DAO computes for the given MCIG ids.
	 */
	public Rectangle2D getExtentMcig(List<String> mcigIds) {
		return mcigDal.getExtentMcig(mcigIds);

	}

	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vehicule) {
		return vehiculesDal.getVehiculesEnInterventionActivites(vehicule);
	}

	/**
	 * Generalises the road-network statistics to any business module; the module and date bounds
	 * are forwarded unchanged to the referential DAO.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierSRStatistiqueSchema(
			ModuleMetier moduleMetier, List<Centre> centres, Timestamp dateMin, Timestamp dateMax, int bufferSize,
			int ratioParcours, String axe, boolean dateDernierPassageConnue) {
		return referentielDal.getModuleMetierStatistiqueSchema(moduleMetier, centres, dateMin, dateMax, bufferSize,
				ratioParcours, axe, dateDernierPassageConnue);
	}

	/**
	 * The three mail methods only forward to the mail service, so the message content and
	 * recipients are decided there.
	 */
	@Override
	public void arriveeDomicile(PrismCentralUser u, MapDescription m) {
		mailService.arriveeDomicile(u, m);
	}

	public void visaIntervention(PrismCentralUser u, Evenement evenement) {
		mailService.visaIntervention(u, evenement);
	}

	public void cancelVisaIntervention(PrismCentralUser u, Evenement evenement) {
		mailService.cancelVisaIntervention(u, evenement);
	}

	public Map<String, Map<String, List<PrismAction>>> getListePrismActions() {
		return referentielDal.getListePrismActions();
	}

	public List<PrismAction> getPrismActions(String typeModuleMetier, Evenement evt) {
		return referentielDal.getPrismActions(typeModuleMetier, evt);
	}

	public DescriptionNature getDescriptionFromCode(String codeDescription) {
		return referentielDal.getDescriptionFromCode(codeDescription);
	}

	/**
	 * The wildcard return type lets the vehicle DAO return a collection of any TronconSuivi
	 * subtype.
	 */
	public Collection<? extends TronconSuivi> getTronconsSalageDeneigementActif(Set<String> patrouilles) {
		return vehiculesDal.getTronconsSalageDeneigementActif(patrouilles);
	}

	public List<NiveauServicePeriode> getNiveauxServicePeriodes(long idPeriode) {
		return referentielDal.getNiveauxServicePeriodes(idPeriode);
	}

	/**
	 * Unlike the other statistics methods, ratioParcours is a double here, so fractional ratios
	 * reach the DAO without truncation.
	 */
	public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit,
			Timestamp dateDebut, int bufferSize, double ratioParcours) {
		return referentielDal.getFrequencePatrouilleV2Troncons(circuit, dateDebut, bufferSize, ratioParcours);
	}

	/**
	 * Enregistre les points de passage indiqués dans un formulaire de validation d'itinéraire
	 *
	 * @param mainCouranteEvt
	 *            L'evenement du formulaire de validation
	 * @param idsComposants
	 *            La map des points de passage
	 */
	public void validationPointsPassage(MainCourante mainCouranteEvt, Map<ZoneSensible, Long> idsComposants) {
		// The map from zone to component id is forwarded as given, with no filtering or validation
		// here.
		referentielDal.validationPointsPassage(mainCouranteEvt, idsComposants);
	}

	/**
	 * The date bounds are plain long values passed unchanged to the referential DAO; the result
	 * maps each key to a Long count or id supplied by that DAO.
	 */
	public Map<String, Long> getZonesValidees(String zone, long dateDebut, long dateFin) {
		return referentielDal.getZonesValidees(zone, dateDebut, dateFin);
	}

	/**
	 * History for a delegation, centre and circuit number; the other getBarreauxVHHistorique
	 * overload takes a single barreau instead.
	 */
	public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit,
			boolean sansCoordonnees, Date dateDebut, Date dateFin) {
		return vhDal.getBarreauxVHHistorique(delegation, centre, circuit, sansCoordonnees, dateDebut,
				dateFin);
	}

	/**
	 * The circuit is a boxed Integer here, unlike the int of the history query, so a caller can
	 * pass null; the query goes to the referential DAO rather than the VH DAO.
	 */
	public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit,
			boolean sansCoordonnees) {
		return referentielDal.getBarreauxVHExtend(delegation, centre, circuit, sansCoordonnees);
	}

	public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH barreauVh, Date dateDebut, Date dateFin) {
		return vhDal.getBarreauxVHHistorique(barreauVh, dateDebut, dateFin);
	}

	/**
	 * The table name is passed through, letting the same lookup list the axes of different schemas
	 * for a delegation and centre.
	 */
	public List<String> getSchemaAxes(Delegation delegReferentiel, Centre centreReferentiel, String table) {
		return referentielDal.getSchemaAxes(delegReferentiel, centreReferentiel, table);
	}

	/**
	 * This variant groups category names by integer module key; the next one returns a flat
	 * string-to-string map.
	 */
	public Map<Integer, List<String>> getListeCategoriesNatureMm() {
		return referentielDal.getListeCategoriesNatureMm();
	}

	public Map<String, String> getListeCategoriesNature() {
		return referentielDal.getListeCategoriesNature();
	}

	/**
	 * Filters patrols by lists of module codes, delegations and centres within a time window, and
	 * is answered by the statistics DAO.
	 */
	public List<Patrouille> getPatrouilles(List<Integer> codesModulesMetier, List<String> delegations,
			List<String> centres, Timestamp dateDebut, Timestamp dateFin) {
		return statsDal.getPatrouilles(codesModulesMetier, delegations, centres, dateDebut, dateFin);
	}

	/**
	 * Resolves the MCIG id linked to a patrol through the MCIG DAO.
	 */
	public String getMCIGFromPatrouille(String idPatrouille) {
		return mcigDal.getMCIGFromPatrouille(idPatrouille);
	}
}
