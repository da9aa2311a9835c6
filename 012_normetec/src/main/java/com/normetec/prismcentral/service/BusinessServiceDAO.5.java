package com.normetec.prismcentral.service;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IAnonymisation;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IFauchageDAO;
import com.normetec.prismcentral.DAO.IImportDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Service facade over the DAOs. Most methods delegate straight to one DAO. The DAO fields are
 * never assigned in this class, so they must be set before any method is called.
 */
public class BusinessServiceDAO implements IBusinessService {

	// DAO
	IReferentielDAO referentielDal;
	IFauchageDAO fauchageDal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	IPublicationDAO publicationDal;
	IImportDAO importDal;
	IAnonymisation anonymisationDal;

	@Override
	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre) {
		return referentielDal.getListComposantsNature(filtre);
	}

	@Override
	public boolean creerNatureBean(NatureBean nature) {
		return referentielDal.creerNatureBean(nature);
	}

	@Override
	public boolean updateNatureBean(NatureBean nature) {
		return referentielDal.updateNatureBean(nature);
	}

	@Override
	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre) {
		return referentielDal.getListDescriptionsNature(filtre);
	}

	@Override
	public boolean createDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.createDescriptionNature(d);
	}

	@Override
	public boolean updateDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.updateDescriptionNature(d);
	}

	@Override
	public boolean deleteDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.deleteDescriptionNature(d);
	}

	@Override
	public boolean creerComposantBean(ComposantBean composant) {
		return referentielDal.creerComposantBean(composant);
	}

	@Override
	public boolean updateComposantBean(ComposantBean composant) {
		return referentielDal.updateComposantBean(composant);
	}

	@Override
	public boolean updateOldPassword() {
		return adminDal.updateOldPassword();
	}

	@Override
	public List<ConfigurationBean> getListConfiguration(boolean withZoneRoutiere) {
		return adminDal.getListConfiguration(withZoneRoutiere);
	}

	@Override
	public void creerConfigurationBean(ConfigurationBean config) {
		adminDal.creerConfigurationBean(config);
	}

	@Override
	public void updateConfigurationBean(ConfigurationBean config) {
		adminDal.updateConfigurationBean(config);
	}

	@Override
	public void deleteConfiguration(String champ) {
		adminDal.deleteConfigurationBean(champ);

	}

	@Override
	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.publierBarreauxVH(barreaux);
	}

	/**
	 * Publishes the copy of the VH bars, then resets the VH bars for this mcigId. mcigId is used
	 * only by the reset. A failed reset is logged and not rethrown, and the publish is not undone.
	 */
	@Override
	public void publierCopieBarreauxVH(String mcigId) {
		vhDal.publierCopieBarreauxVH();
		try {
			Date iterationCourante = GregorianCalendar.getInstance().getTime();
			// validiteTronconVH is read in hours and turned into minutes: the default 2 gives 120.
			int minutesValidite = getConfiguration().getInt("validiteTronconVH", 2) * 60;
			remiseAZeroBarreauxVHPublication(iterationCourante, minutesValidite, ConstantesPrismCommun.EnumVHTypeCCH.NR, mcigId);
		} catch (Exception e1) {
			Log.error("RAZ VH", e1);
		}

	}

	@Override
	public void depublierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.depublierBarreauxVH(barreaux);

	}

	@Override
	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(IBusinessService.VehiculeFiltre filtre) {
		return vehiculesDal.getLongueurPatrouilleParConditionConduites(filtre);
	}

	@Override
	public Map<String, List<Troncon>> getCategoriesRoute() {
		return referentielDal.getCategoriesRoute();
	}

	@Override
	public Map<String, List<Troncon>> getTraficRoute() {
		return referentielDal.getTraficRoute();
	}

	@Override
	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute() {
		return referentielDal.getCaracteristiquesRoute();
	}

	@Override
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM) {
		return vehiculesDal.getTronconsRecents(codeMM);
	}

	@Override
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM, Timestamp minValidite) {
		return vehiculesDal.getTronconsRecents(codeMM, minValidite);
	}

	@Override
	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) {
		return referentielDal.getNiveauExploitation(filtresJava);
	}

	@Override
	public void importUtilisateurs(String fichier) {
		importDal.importUtilisateurs(fichier);
	}

	@Override
	public List<CircuitExploitation> getCircuitExploitation(String d, String c, Date debut, Date fin) throws DAOException {
		return referentielDal.getCircuitExploitation(d, c, debut, fin);
	}

	@Override
	public Localisation getLocalisationPatrouille(String idMCIG) {
		return vehiculesDal.getLocalisationPatrouille(idMCIG);
	}

	@Override
	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
		return vehiculesDal.getLocalisationDonneesSaleusePatrouille(idPatrouille);
	}

	@Override
	public void insertionReleveDebroussaillage(DonneesSynchro d, Releve r) {
		fauchageDal.insertionReleveDebroussaillage(d, r);
	}

	@Override
	public List<Releve> getReleveDebroussaillage(Calendar dateDebut, Calendar dateFin) {
		return fauchageDal.getReleveDebroussaillage(dateDebut, dateFin);
	}

	@Override
	public void importNiveauxExploitation(String fichier) {
		importDal.importNiveauxExploitation(fichier);
	}

	@Override
	public void desactiverPosition(String mcigId) {
		vehiculesDal.desactiverPosition(mcigId);

	}

	@Override
	public void anonymisation() {
		anonymisationDal.anonymisation();

	}

	public void anonymisation(PrismCentralUser u) {
		anonymisationDal.anonymisation(u);
	}

	@Override
	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date debut, Date fin) {
		return referentielDal.getFrequenceCircuitExploitation(debut, fin);
	}

	@Override
	public List<CircuitExploitation> getCircuitsAnomalies(String division, String district, String departement, Date dateJourDebut, Date dateJourFin) {
		return referentielDal.getCircuitsAnomalies(division, district, departement, dateJourDebut, dateJourFin);
	}

	@Override
	public List<Troncon> getCircuitTroncons(Circuit circuit) {
		return referentielDal.getCircuitTroncons(circuit);
	}

	/**
	 * Creates the circuit first so that its generated id is on the circuit before its tronçons are
	 * created. Swapping the two calls would pass the tronçons a circuit with no id.
	 */
	@Override
	public void creerCircuitTroncons(Circuit circuit) {
		int idCircuit = adminDal.creerCircuit(circuit);
		circuit.setId(String.valueOf(idCircuit));
		referentielDal.creerCircuitTroncons(circuit);
	}

	@Override
	public void creerIntentionPatrouille(IntentionPatrouille ip) {
		adminDal.creerIntentionPatrouille(ip);
	}

	@Override
	public void updateIntentionPatrouille(IntentionPatrouille ip) {
		adminDal.updateIntentionPatrouille(ip);
	}

	@Override
	public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre) {
		return adminDal.getIntentionPatrouille(delegation, centre);
	}

	@Override
	public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {
		vehiculesDal.insertPosition(d, v, etat);

	}

	@Override
	public Map<Activite, List<Centre>> getCentresParActivite() {
		return referentielDal.getCentresParActivite();
	}

	@Override
	public void supprimerEvenement(Evenement e) {
		evenements.supprimeEvenement(e);

	}

	/**
	 * The cancellation is written first. If the event was published, it is then unpublished, its
	 * flag is cleared and its publication record is deleted. An error in those steps is only
	 * logged, so the event stays cancelled even if it is still published.
	 */
	@Override
	public void annulerEvenement(IEvenementASauvegarder event) {

		evenements.annulerEvenement(event);
		try {
			if (event.getEvenement().isPublie()) {
				depublierEvenement(event.getEvenement());
				event.getEvenement().setPublie(false);
				publicationDal.deleteGetPublicationEvenement(event.getEvenement());
			}
		} catch (Exception e) {
			Log.error("Erreur dépublication suite annulation", e);
		}
	}

	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles) {
		return vehiculesDal.getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles, "");
	}

	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles, String adresseServeur) {
		return vehiculesDal.getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles, adresseServeur);

	}

	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int annee) {
		return vehiculesDal.getNbPatrouillesParAnnee(annee);
	}

	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre filtre) {
		return evenements.getNbAccidentsEtInterventionsParAnnee(filtre);
	}

	@Override
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre filtre) {
		// The per-axis counts are capped to the configured number of axes before being returned.
		// See limiterNbAxes.
		return limiterNbAxes(evenements.getNbAccidentsEtInterventionsParAnneeParAxe(filtre));
	}

	@Override
	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean annuel) {
		return evenements.getAccidentologie(filtre, annuel);
	}

	@Override
	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean annuel) {
		return evenements.getDelaisDureesIntervention(filtre, annuel);
	}

	/**
	 * Orders keys by their value in base, largest first. Every key compared must be present in
	 * base, or unboxing the missing value throws NullPointerException.
	 */
	class ValueComparator implements Comparator<String> {

		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with
		// equals.
		@Override
		public int compare(String a, String b) {
			// compare never returns 0, so equal values do not make the TreeMap drop a key. For the
			// same reason, get or containsKey on such a TreeMap cannot find an existing key, so it
			// may only be iterated.
			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}

	/**
	 * Keeps the nbMaxAxes axes with the highest general totals and sums every other axis into one
	 * "autres" entry per nature. Example with a limit of 5 and 7 axes: the top 5 keep their counts
	 * and the other 2 are added together. When evts is non-empty, it must hold the general total,
	 * mortel and corporel entries, because each one is read without a null check.
	 */
	private Map<String, Map<String, Integer>> limiterNbAxes(Map<String, Map<String, Integer>> evts) {

		Integer nbMaxAxes;
		try {
			// Falls back to 5 axes when the setting is missing or cannot be read.
			nbMaxAxes = ConfigurationFactory.getInstance().getInt("synthese.tableau.bord.pc.nbmaxaxes");
		} catch (Exception e) {
			nbMaxAxes = 5;
		}
		Map<String, Map<String, Integer>> evtsRetour = new LinkedHashMap<String, Map<String, Integer>>();

		// An empty input gives a new empty map, not the input.
		if (evts.isEmpty()) {
			return evtsRetour;
		}
		Map<String, Integer> axes = evts.get("tableaubord.stats.pc.total.general");
		// When there are no more axes than the limit, the input map itself is returned unchanged,
		// with no "autres" entry added.
		if (axes.size() <= nbMaxAxes) {
			return evts;
		}
		// Used as a set. The -1 values are only markers, and membership is tested with != null.
		Map<String, Integer> axesRetenues = new HashMap<String, Integer>();

		ValueComparator comparateur = new ValueComparator(axes);
		TreeMap<String, Integer> axesPrincipaux = new TreeMap<String, Integer>(comparateur);
		axesPrincipaux.putAll(axes);
		// The axes in descending order of their general total. Because the size exceeds nbMaxAxes
		// at this point, the loop below stays within the array.
		String[] axesArray = new String[axesPrincipaux.keySet().size()];
		axesArray = axesPrincipaux.keySet().toArray(axesArray);
		for (int i = 0; i < nbMaxAxes; i++) {
			axesRetenues.put(axesArray[i], -1);
		}
		String nature = "tableaubord.stats.pc.total.general";
		String autres = PrismI18n.getString("tableaubord.stats.pc.autres");

		// The general total is rebuilt from the other natures, not copied from the input. It only
		// counts retained axes, excluding mortel and corporel. Example: nature A has X=3 and Y=2,
		// nature B has X=1 and Y=4, and only X is retained. The totals are then X=4 and autres=6.
		Map<String, Integer> mapTotal = new LinkedHashMap<String, Integer>();
		int autresValuesTotal = 0;
		int autresValues = 0;
		for (String sNature : evts.keySet()) {
			// The general, mortel and corporel entries are handled after this loop. Mortel and
			// corporel are kept out of the rebuilt total.
			if ("tableaubord.stats.pc.total.general".equals(sNature)
					|| "tableaubord.stats.pc.accident.mortel".equals(sNature)
					|| "tableaubord.stats.pc.accident.corporel".equals(sNature)) {
				continue;
			}
			// autresValues is per nature. autresValuesTotal runs across all natures for the
			// general "autres".
			autresValues = 0;
			for (String axe : evts.get(sNature).keySet()) {
				int nb = evts.get(sNature).get(axe);
				Map<String, Integer> mapMois;
				if (evtsRetour.containsKey(sNature)) {
					mapMois = evtsRetour.get(sNature);
				} else {
					mapMois = new LinkedHashMap<String, Integer>();
				}
				if (axesRetenues.get(axe) != null) {
					mapMois.put(axe, nb);
					mapTotal.put(axe, (mapTotal.get(axe) != null ? mapTotal.get(axe) : 0) + nb);
				} else {
					autresValues += nb;
					autresValuesTotal += nb;
				}
				evtsRetour.put(sNature, mapMois);
			}
			evtsRetour.get(sNature).put(autres, autresValues);

		}

		// The general total is inserted after the other natures, and mortel and corporel after it,
		// which fixes their order in the returned LinkedHashMap.
		mapTotal.put(autres, autresValuesTotal);
		evtsRetour.put(nature, mapTotal);

		// Mortel and corporel only split their axes into retained and "autres". They do not feed
		// mapTotal.
		nature = "tableaubord.stats.pc.accident.mortel";
		autresValues = 0;
		Map<String, Integer> mapMois = new LinkedHashMap<String, Integer>();
		for (String axe : evts.get(nature).keySet()) {
			int nb = evts.get(nature).get(axe);
			if (evtsRetour.containsKey(nature)) {
				mapMois = evtsRetour.get(nature);
			} else {
				mapMois = new LinkedHashMap<String, Integer>();
			}
			if (axesRetenues.get(axe) != null) {
				mapMois.put(axe, nb);
			} else {
				autresValues += nb;
			}
			evtsRetour.put(nature, mapMois);
		}
		// When the nature has no axes, it ends up mapped to an empty map with no "autres" entry.
		if (evtsRetour.get(nature) != null) {
			evtsRetour.get(nature).put(autres, autresValues);
		} else {
			evtsRetour.put(nature, new LinkedHashMap<String, Integer>());
		}

		evtsRetour.put("tableaubord.stats.pc.accident.mortel", mapMois);

		nature = "tableaubord.stats.pc.accident.corporel";
		autresValues = 0;
		mapMois = new LinkedHashMap<String, Integer>();
		for (String axe : evts.get(nature).keySet()) {
			int nb = evts.get(nature).get(axe);
			if (evtsRetour.containsKey(nature)) {
				mapMois = evtsRetour.get(nature);
			} else {
				mapMois = new LinkedHashMap<String, Integer>();
			}
			if (axesRetenues.get(axe) != null) {
				mapMois.put(axe, nb);
			} else {
				autresValues += nb;
			}
			evtsRetour.put(nature, mapMois);
		}
		if (evtsRetour.get(nature) != null) {
			evtsRetour.get(nature).put(autres, autresValues);
		} else {
			evtsRetour.put(nature, new LinkedHashMap<String, Integer>());
		}
		evtsRetour.put("tableaubord.stats.pc.accident.corporel", mapMois);

		return evtsRetour;
	}

	@Override
	public void effacerEvenementMission() {
		adminDal.effacerEvenementMission();
	}

	@Override
	public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timestamp) {
		return adminDal.rechercheAstreintes(delegation, centre, timestamp);
	}

	@Override
	public boolean supprimerAstreinte(long id) {
		return adminDal.supprimerAstreinte(id);
	}

	@Override
	public Long creerAstreinte(Astreinte object) {
		return adminDal.creerAstreinte(object);
	}

	@Override
	public Long updateAstreinte(Astreinte object) {
		return adminDal.udapteAstreinte(object);
	}

	@Override
	public List<String> listeTypeAstreintes() {
		return adminDal.listeTypeAstreintes();
	}

	@Override
	public List<NiveauService> getNiveauxService() {
		return referentielDal.getNiveauxService();
	}

	@Override
	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit, Timestamp dateDebut, int bufferSize,
			double ratioParcours) {
		return referentielDal.getFrequencePatrouilleTroncons(circuit, dateDebut, bufferSize, ratioParcours);
	}

	@Override
	public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre filtre) {
		return evenements.getAccidentologieCoordonneesAccidents(filtre);
	}

	@Override
	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement) {
		return referentielDal.getCircuitTroncons(circuit, lateralized, lateralizedValue, obligatoireUniquement);
	}

	@Override
	public Map<String, List<ZoneSensible>> getZonesSensibles() {
		return referentielDal.getZonesSensibles();
	}

	@Override
	public List<Troncon> getTroncons(String table) {
		return referentielDal.getTroncons(table);
	}

	@Override
	public void miseAJourCoordonneesTroncon(String table, Troncon t) {
		referentielDal.miseAJourCoordonneesTroncon(table, t);
	}

	@Override
	public void miseAJourCoordonneesTroncon(String table, List<Troncon> troncons) {
		referentielDal.miseAJourCoordonneesTroncon(table, troncons);

	}

	@Override
	public void importZoneOmbre(String fichierCSV) {
		importDal.importZoneOmbre(fichierCSV);
	}

	@Override
	public void miseAJourPRTroncon(String table, Troncon t) {
		referentielDal.miseAJourPRTroncon(table, t);

	}

	@Override
	public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit) {
		return vhDal.getEtatSurfaceVHTroncons(idCircuit);
	}

	@Override
	public List<PrESVHBean> getEtatSurfaceVHPrs(String delegation) {
		return vhDal.getEtatSurfaceVHPrs(delegation);
	}

	@Override
	public List<PrESVHBean> getEtatSurfaceVHPrs() {
		return vhDal.getEtatSurfaceVHPrs();
	}

	@Override
	public void saveEtatSurfaceVH(List<String> circuits, int etatSurface) {
		vhDal.saveEtatSurfaceVH(circuits, etatSurface);

	}

	@Override
	public void updateEtatSurfaceVHCircuits(List<String> circuits) {
		vhDal.updateEtatSurfaceVHCircuits(circuits);

	}

	@Override
	public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		vhDal.saveEtatSurfaceVHTroncons(tronconsESVH);

	}

	@Override
	public void updateEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		vhDal.updateEtatSurfaceVHTroncons(tronconsESVH);

	}

	@Override
	public void saveEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.saveEtatSurfaceVHPrs(prsESVH);

	}

	@Override
	public void updateEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.updateEtatSurfaceVHPrs(prsESVH);

	}

	@Override
	public void addEtatSurfaceVHPr(PrESVHBean prESVH) {
		vhDal.addEtatSurfaceVHPr(prESVH);

	}

	@Override
	public void deleteEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.deleteEtatSurfaceVHPrs(prsESVH);

	}

	/**
	 * Wraps each tronçon of the circuit in an ESVH bean dated now. Each bean gets its own new
	 * Date, so the times may differ slightly across the list.
	 */
	@Override
	public List<TronconESVHBean> getTronconsVH(Circuit c) {
		List<TronconESVHBean> troncons = new ArrayList<TronconESVHBean>();
		for (Troncon troncon : getCircuitTroncons(c)) {
			TronconESVHBean t = new TronconESVHBean(troncon);
			t.setDate(new Date());
			troncons.add(t);
		}
		return troncons;
	}
}
