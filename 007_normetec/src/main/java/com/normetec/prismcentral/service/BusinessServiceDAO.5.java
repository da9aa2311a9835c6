/*
 * Business service layer that answers each request through one of its nine DAO fields: most public
 * methods pass their arguments straight to a single DAO call and return its result unchanged. A
 * few methods chain calls. Creating a circuit stores the generated id on the circuit before its
 * sections are written. Publishing a VH copy is followed by a reset whose failure is only logged.
 * Cancelling a published event also unpublishes it. Per-axis accident counts go through
 * limiterNbAxes, which uses ValueComparator to rank axes by their general total, keeps the highest
 * ones and folds the rest into an "autres" bucket.
 */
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
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.sql.Timestamp;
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
 * Holds no state besides the DAO references; the only computation done here is the axis folding in
 * limiterNbAxes and its comparator.
 */
public class BusinessServiceDAO implements IBusinessService  {
	
	/**
	 * DAO references the methods below delegate to. Methods use them without null checks, so each
	 * DAO a method uses must be assigned before that method is called.
	 */
	IReferentielDAO referentielDal;
	IFauchageDAO fauchageDal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	IPublicationDAO publicationDal;
	IImportDAO importDal;
	IAnonymisation anonymisationDal;

	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre) {
		return referentielDal.getListDescriptionsNature(filtre);
	}

	public boolean createDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.createDescriptionNature(d);
	}

	public boolean updateDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.updateDescriptionNature(d);
	}

	public boolean deleteDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.deleteDescriptionNature(d);
	}

	public boolean creerComposantBean(ComposantBean composant) {
		return referentielDal.creerComposantBean(composant);
	}

	public boolean updateComposantBean(ComposantBean composant) {
		return referentielDal.updateComposantBean(composant);
	}

	public boolean updateOldPassword() {
		return adminDal.updateOldPassword();
	}

	/**
	 * The withZoneRoutiere flag is forwarded as is to the admin DAO, which decides what it
	 * includes.
	 */
	public List<ConfigurationBean> getListConfiguration(boolean withZoneRoutiere) {
		return adminDal.getListConfiguration(withZoneRoutiere);
	}

	public void creerConfigurationBean(ConfigurationBean config) {
		adminDal.creerConfigurationBean(config);
	}

	public void updateConfigurationBean(ConfigurationBean config) {
		adminDal.updateConfigurationBean(config);
	}

	/**
	 * Removes an entry by its field name through deleteConfigurationBean, whereas create and
	 * update take a whole ConfigurationBean.
	 */
	public void deleteConfiguration(String champ) {
		adminDal.deleteConfigurationBean(champ);
	}

	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.publierBarreauxVH(barreaux);
	}

	/**
	 * Publishes the VH copy first and only then resets the VH bars; mcigId is used only by the
	 * reset, not by the copy call.
	 */
	public void publierCopieBarreauxVH(String mcigId) {
		// This call is outside the try block, so a failure here reaches the caller and the reset
		// below never runs.
		vhDal.publierCopieBarreauxVH();
		try {
			Date iterationCourante = GregorianCalendar.getInstance().getTime();
			// The setting is read in hours and converted to minutes: with the default of 2 the
			// reset receives 120 minutes.
			int minutesValidite = getConfiguration().getInt("validiteTronconVH", 2) * 60;
			remiseAZeroBarreauxVHPublication(iterationCourante, minutesValidite, ConstantesPrismCommun.EnumVHTypeCCH.NR, mcigId);
		} catch (Exception e) {
			Log.error("RAZ VH", e);
		}
	}

	public void depublierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.depublierBarreauxVH(barreaux);
	}

	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(VehiculeFiltre filtre) {
		return vehiculesDal.getLongueurPatrouilleParConditionConduites(filtre);
	}

	public Map<String, List<Troncon>> getCategoriesRoute() {
		return referentielDal.getCategoriesRoute();
	}

	public Map<String, List<Troncon>> getTraficRoute() {
		return referentielDal.getTraficRoute();
	}

	@Override
	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute() {
		return referentielDal.getCaracteristiquesRoute();
	}

	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM) {
		return vehiculesDal.getTronconsRecents(codeMM);
	}

	/**
	 * Same DAO lookup as the overload above, also forwarding a minimum validity timestamp.
	 */
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM, Timestamp minValidite) {
		return vehiculesDal.getTronconsRecents(codeMM, minValidite);
	}

	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) {
		return referentielDal.getNiveauExploitation(filtresJava);
	}

	public void importUtilisateurs(String fichier) {
		importDal.importUtilisateurs(fichier);
	}

	public List<CircuitExploitation> getCircuitExploitation(String d, String c, Date debut, Date fin) throws DAOException {
		return referentielDal.getCircuitExploitation(d, c, debut, fin);
	}

	public Localisation getLocalisationPatrouille(String idMCIG) {
		return vehiculesDal.getLocalisationPatrouille(idMCIG);
	}

	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
		return vehiculesDal.getLocalisationDonneesSaleusePatrouille(idPatrouille);
	}

	public void insertionReleveDebroussaillage(DonneesSynchro d, Releve r) {
		fauchageDal.insertionReleveDebroussaillage(d, r);
	}

	public List<Releve> getReleveDebroussaillage(Calendar dateDebut, Calendar dateFin) {
		return fauchageDal.getReleveDebroussaillage(dateDebut, dateFin);
	}

	public void importNiveauxExploitation(String fichier) {
		importDal.importNiveauxExploitation(fichier);
	}

	public void desactiverPosition(String mcigId) {
		vehiculesDal.desactiverPosition(mcigId);
	}

	public void anonymisation() {
		anonymisationDal.anonymisation();
	}

	public void anonymisation(PrismCentralUser u) {
		anonymisationDal.anonymisation(u);
	}

	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date debut, Date fin) {
		return referentielDal.getFrequenceCircuitExploitation(debut, fin);
	}

	public List<CircuitExploitation> getCircuitsAnomalies(String division, String district, String departement, Date dateJourDebut, Date dateJourFin) {
		return referentielDal.getCircuitsAnomalies(division, district, departement, dateJourDebut, dateJourFin);
	}

	public List<Troncon> getCircuitTroncons(Circuit circuit) {
		return referentielDal.getCircuitTroncons(circuit);
	}

	/**
	 * The admin DAO creates the circuit and returns its numeric id. That id is written on the
	 * circuit as a string before the referential DAO stores the sections, so the second call
	 * receives the circuit carrying its new id.
	 */
	public void creerCircuitTroncons(Circuit circuit) {
		int idCircuit = adminDal.creerCircuit(circuit);
		circuit.setId("" + idCircuit);
		referentielDal.creerCircuitTroncons(circuit);
	}

	public void creerIntentionPatrouille(IntentionPatrouille ip) {
		adminDal.creerIntentionPatrouille(ip);
	}

	public void updateIntentionPatrouille(IntentionPatrouille ip) {
		adminDal.updateIntentionPatrouille(ip);
	}

	public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre) {
		return adminDal.getIntentionPatrouille(delegation, centre);
	}

	public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {
		vehiculesDal.insertPosition(d, v, etat);
	}

	public Map<Activite, List<Centre>> getCentresParActivite() {
		return referentielDal.getCentresParActivite();
	}

	public void supprimerEvenement(Evenement e) {
		evenements.supprimeEvenement(e);
	}

	public void annulerEvenement(IEvenementASauvegarder event) {
		// Cancellation happens first and outside the try block, so a failure here stops the method
		// before any unpublishing.
		evenements.annulerEvenement(event);
		// For a published event the steps run in order: unpublish, clear the flag, delete the
		// publication record. An exception is only logged and the cancellation is not undone; if
		// depublierEvenement throws, the flag stays set and the record is kept.
		try {
			if (event.getEvenement().isPublie()) {
				depublierEvenement(event.getEvenement());
				event.getEvenement().setPublie(false);
				publicationDal.deleteGetPublicationEvenement(event.getEvenement());
			}
		} catch (Exception e) {
			Log.error("Erreur dépublication suite annulation" , e);
		}
	}

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles) {
		// Same DAO call as the four-argument overload below, with an empty string passed for the
		// address argument.
		return vehiculesDal.getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles, "");
	}

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles, String adresseServeur) {
		return vehiculesDal.getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles, adresseServeur);
	}

	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int annee) {
		return vehiculesDal.getNbPatrouillesParAnnee(annee);
	}

	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre filtre) {
		return evenements.getNbAccidentsEtInterventionsParAnnee(filtre);
	}

	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre filtre) {
		// on ne retient que les axes les plus impactés, on regroupe les autres dans une catégorie autre
		return limiterNbAxes(evenements.getNbAccidentsEtInterventionsParAnneeParAxe(filtre));
	}

	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean annuel) {
		return evenements.getAccidentologie(filtre, annuel);
	}

	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean annuel) {
		return evenements.getDelaisDureesIntervention(filtre, annuel);
	}

	// on ne retient que les axes les plus impactés, on regroupe les autres dans une catégorie autre
	private Map<String, Map<String, Integer>> limiterNbAxes(Map<String, Map<String, Integer>> evts) {
		// Ranks axes by their count in the general-total nature and keeps the top nbMaxAxes. Every
		// other nature is rebuilt with only those axes plus an "autres" entry, and the general
		// total is recomputed. Example: total {A:10, B:7, C:7, D:3, E:2, F:1} with a limit of 5
		// keeps A to E, and a nature {A:4, F:1} becomes {A:4, autres:1}.
		Integer nbMaxAxes;
		try {
			nbMaxAxes = ConfigurationFactory.getInstance().getInt("synthese.tableau.bord.pc.nbmaxaxes");
		} catch (Exception e) {
			nbMaxAxes = 5;
		}
		Map<String, Map<String, Integer>> evtsRetour = new LinkedHashMap<String, Map<String, Integer>>();
		// An empty input gives back a new empty map, not the input itself.
		if (!evts.isEmpty()) {
			// The general-total nature must be present in a non-empty input; its axis counts alone
			// decide which axes are kept.
			Map<String, Integer> axes = evts.get("tableaubord.stats.pc.total.general");
			// At or under the limit nothing is folded and the input map itself is returned.
			if (axes.size() <= nbMaxAxes) {
				return evts;
			}
			Map<String, Integer> axesRetenues = new HashMap<String, Integer>();

			// Trie par order décroissant de valeurs
			ValueComparator comparateur = new ValueComparator(axes);
			TreeMap<String, Integer> axesPrincipaux = new TreeMap<String, Integer>(comparateur);
			// putAll inserts through ValueComparator, so the key array built below lists axes from
			// highest to lowest general total.
			axesPrincipaux.putAll(axes);

			String[] axesArray = new String[axesPrincipaux.keySet().size()];
			axesArray = axesPrincipaux.keySet().toArray(axesArray);

			// Here axes has more than nbMaxAxes entries, so the array always has enough elements.
			// The -1 value is only a membership marker, checked later with get != null.
			for (int i = 0; i < nbMaxAxes; i++) {
				axesRetenues.put(axesArray[i], -1);
			}
			// Localized label used as the key of the bucket that receives every axis not retained.
			String autres = PrismI18n.getString("tableaubord.stats.pc.autres");

			// Calcul du total général
			Map<String, Integer> mapTotal = new LinkedHashMap<String, Integer>();
			// autresValuesTotal accumulates over all natures, while autresValues is reset for each
			// nature.
			int autresValuesTotal = 0;
			int autresValues = 0;
			// The general total is skipped because it is rebuilt from the other natures. Mortel
			// and corporel are skipped because they are folded separately below, so their counts
			// never reach the rebuilt total.
			for (String nature : evts.keySet()) {

				// Total
				if ("tableaubord.stats.pc.total.general".equals(nature)) {
					continue;
				}
				if ("tableaubord.stats.pc.accident.mortel".equals(nature)) {
					continue;
				}
				if ("tableaubord.stats.pc.accident.corporel".equals(nature)) {
					continue;
				}

				autresValues = 0;
				for (String axe : evts.get(nature).keySet()) {
					int nb = evts.get(nature).get(axe);
					Map<String, Integer> mapMois;
					if (evtsRetour.containsKey(nature)) {
						mapMois = evtsRetour.get(nature);
					} else {
						mapMois = new LinkedHashMap<String, Integer>();
					}
					// A retained axis keeps its count and adds it to the rebuilt total. Any other
					// axis adds only to this nature's "autres" sum and to the overall one.
					if (axesRetenues.get(axe) != null) {
						mapMois.put(axe, nb);
						mapTotal.put(axe, (mapTotal.get(axe) != null ? mapTotal.get(axe) : 0) + nb);
					} else {
						autresValues += nb;
						autresValuesTotal += nb;
					}
					evtsRetour.put(nature, mapMois);
				}
				// A nature whose axis map is empty still gets an entry, so every nature processed
				// here ends with an "autres" key, possibly 0.
				if (!evtsRetour.containsKey(nature)) {
					evtsRetour.put(nature, new LinkedHashMap<String, Integer>());
				}
				evtsRetour.get(nature).put(autres, autresValues);
			}
			mapTotal.put(autres, autresValuesTotal);
			// evtsRetour keeps insertion order, so the rebuilt total is placed after the natures
			// above, and mortel and corporel follow it. In mapTotal, axes appear in first-seen
			// order with "autres" last.
			evtsRetour.put("tableaubord.stats.pc.total.general", mapTotal);

			// Mortel
			String natureMortel = "tableaubord.stats.pc.accident.mortel";
			autresValues = 0;
			Map<String, Integer> mapMois = new LinkedHashMap<String, Integer>();
			for (String axe : evts.get(natureMortel).keySet()) {
				int nb = evts.get(natureMortel).get(axe);
				if (evtsRetour.containsKey(natureMortel)) {
					mapMois = evtsRetour.get(natureMortel);
				} else {
					mapMois = new LinkedHashMap<String, Integer>();
				}
				if (axesRetenues.get(axe) != null) {
					mapMois.put(axe, nb);
				} else {
					autresValues += nb;
				}
				evtsRetour.put(natureMortel, mapMois);
			}
			// When the loop ran, evtsRetour already holds the same object as mapMois, so the
			// "autres" entry added here is kept by the put below. With no axes, the stored map is
			// the empty one created before the loop and has no "autres" key.
			if (evtsRetour.get(natureMortel) != null) {
				evtsRetour.get(natureMortel).put(autres, autresValues);
			} else {
				evtsRetour.put(natureMortel, new LinkedHashMap<String, Integer>());
			}
			evtsRetour.put("tableaubord.stats.pc.accident.mortel", mapMois);

			// Corporel
			String natureCorporel = "tableaubord.stats.pc.accident.corporel";
			autresValues = 0;
			mapMois = new LinkedHashMap<String, Integer>();
			for (String axe : evts.get(natureCorporel).keySet()) {
				int nb = evts.get(natureCorporel).get(axe);
				if (evtsRetour.containsKey(natureCorporel)) {
					mapMois = evtsRetour.get(natureCorporel);
				} else {
					mapMois = new LinkedHashMap<String, Integer>();
				}
				if (axesRetenues.get(axe) != null) {
					mapMois.put(axe, nb);
				} else {
					autresValues += nb;
				}
				evtsRetour.put(natureCorporel, mapMois);
			}
			if (evtsRetour.get(natureCorporel) != null) {
				evtsRetour.get(natureCorporel).put(autres, autresValues);
			} else {
				evtsRetour.put(natureCorporel, new LinkedHashMap<String, Integer>());
			}
			evtsRetour.put("tableaubord.stats.pc.accident.corporel", mapMois);
		}
		return evtsRetour;
	}

	/**
	 * Orders keys by their value in base, highest first. Every key compared must exist in base,
	 * since compareTo is called on the looked-up Integer.
	 */
	class ValueComparator implements Comparator<String> {

	    Map<String, Integer> base;
	    public ValueComparator(Map<String, Integer> base) {
	        this.base = base;
	    }

	    @Override
	    public int compare(String a, String b) {
	        // Equal counts are ordered by key, so ties stay apart and only a key compared with
	        // itself is reported as equal.
	        int c = base.get(b).compareTo(base.get(a));
	        if (c != 0) {
	            return c;
	        }
	        return a.compareTo(b);
	    }
	}

	// EVT MISSION TERMINEE
	public void effacerEvenementMission() {
		adminDal.effacerEvenementMission();
	}

	public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timestamp) {
		return adminDal.rechercheAstreintes(delegation, centre, timestamp);
	}

	public boolean supprimerAstreinte(long id) {
		return adminDal.supprimerAstreinte(id);
	}

	public Long creerAstreinte(Astreinte object) {
		return adminDal.creerAstreinte(object);
	}

	public Long updateAstreinte(Astreinte object) {
		// Delegates to the admin DAO's udapteAstreinte and returns the Long it gives back, like
		// creerAstreinte above.
		return adminDal.udapteAstreinte(object);
	}

	public List<String> listeTypeAstreintes() {
		return adminDal.listeTypeAstreintes();
	}

	public List<NiveauService> getNiveauxService() {
		return referentielDal.getNiveauxService();
	}

	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit, Timestamp dateDebut, int bufferSize, double ratioParcours) {
		// The circuit, start date, buffer size and ratio are forwarded unchanged; how they shape
		// the frequencies is decided in the referential DAO.
		return referentielDal.getFrequencePatrouilleTroncons(circuit, dateDebut, bufferSize, ratioParcours);
	}

	public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre filtre) {
		return evenements.getAccidentologieCoordonneesAccidents(filtre);
	}

	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement) {
		// Overload of the single-argument getCircuitTroncons that also forwards the lateralization
		// flag, its value and the mandatory-only filter.
		return referentielDal.getCircuitTroncons(circuit, lateralized, lateralizedValue, obligatoireUniquement);
	}

	public Map<String, List<ZoneSensible>> getZonesSensibles() {
		return referentielDal.getZonesSensibles();
	}

	public List<Troncon> getTroncons(String table) {
		return referentielDal.getTroncons(table);
	}

	public void miseAJourCoordonneesTroncon(String table, Troncon t) {
		referentielDal.miseAJourCoordonneesTroncon(table, t);
	}

	/**
	 * List form of the single-section coordinate update above, delegating to the matching
	 * referential DAO overload.
	 */
	public void miseAJourCoordonneesTroncon(String table, List<Troncon> troncons) {
		referentielDal.miseAJourCoordonneesTroncon(table, troncons);
	}

	public void importZoneOmbre(String fichierCSV) {
		importDal.importZoneOmbre(fichierCSV);
	}

	public void miseAJourPRTroncon(String table, Troncon t) {
		referentielDal.miseAJourPRTroncon(table, t);
	}

	/**
	 * The surface-state methods from here to the end all delegate to vhDal with their arguments
	 * unchanged. The Prs getter has one overload filtered by delegation and one without a filter.
	 */
	public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit) {
		return vhDal.getEtatSurfaceVHTroncons(idCircuit);
	}

	public List<PrESVHBean> getEtatSurfaceVHPrs(String delegation) {
		return vhDal.getEtatSurfaceVHPrs(delegation);
	}

	public List<PrESVHBean> getEtatSurfaceVHPrs() {
		return vhDal.getEtatSurfaceVHPrs();
	}

	public void saveEtatSurfaceVH(List<String> circuits, int etatSurface) {
		vhDal.saveEtatSurfaceVH(circuits, etatSurface);
	}

	public void updateEtatSurfaceVHCircuits(List<String> circuits) {
		vhDal.updateEtatSurfaceVHCircuits(circuits);
	}

	public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		vhDal.saveEtatSurfaceVHTroncons(tronconsESVH);
	}

	public void updateEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		vhDal.updateEtatSurfaceVHTroncons(tronconsESVH);
	}

	public void saveEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.saveEtatSurfaceVHPrs(prsESVH);
	}

	public void updateEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.updateEtatSurfaceVHPrs(prsESVH);
	}

	public void addEtatSurfaceVHPr(PrESVHBean prESVH) {
		vhDal.addEtatSurfaceVHPr(prESVH);
	}

	public void deleteEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.deleteEtatSurfaceVHPrs(prsESVH);
	}

}
