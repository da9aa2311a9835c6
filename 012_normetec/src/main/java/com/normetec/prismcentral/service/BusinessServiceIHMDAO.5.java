/*
 * Acts as the service facade behind IBusinessService, forwarding most calls unchanged to one of
 * nine DAO fields (referential, mowing, events, vehicles, admin, VH, publication, import,
 * anonymisation). A few methods chain several steps: publishing a copy of VH segments and then
 * resetting them, creating a circuit before its segments, cancelling an event and then
 * unpublishing it, and wrapping a circuit's segments into VH surface-state beans. The one real
 * computation is limiterNbAxes. It cuts per-nature accident and intervention counts down to the
 * busiest axes and lumps the rest under a translated "others" label, using ValueComparator to rank
 * axes by count.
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
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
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
import com.normetec.prismcentral.beans.ConfigurationBean;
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

public class BusinessServiceIHMDAO implements IBusinessService {
	/**
	 * These DAO fields are the class's only shared state. Each public method either forwards to
	 * one of them or combines calls on them, so their behaviour sets the results and the
	 * exceptions callers see.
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
	
	public void creerConfigurationBean(ConfigurationBean config) {
		adminDal.creerConfigurationBean(config);		
	}

	public void updateConfigurationBean(ConfigurationBean config) {
		adminDal.updateConfigurationBean(config);
	}

	public void deleteConfiguration(String champ) {
		adminDal.deleteConfigurationBean(champ);
	}

	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.publierBarreauxVH(barreaux);
	}
	
	/**
	 * The copy is published first and the reset runs afterwards. mcigId is used only for the
	 * reset, which is tagged with the NR type.
	 */
	public void publierCopieBarreauxVH(String mcigId) {
		
		vhDal.publierCopieBarreauxVH();
		// The reset is wrapped separately, so any failure while reading configuration or resetting
		// is logged and swallowed after the copy has already been published. An exception from the
		// copy itself still reaches the caller.
		try{
			Date iterationCourante = GregorianCalendar.getInstance().getTime();
			// The configured value is multiplied by 60 before being passed as minutes, so
			// "validiteTronconVH" is read as hours. With the fallback of 2 this gives 120 minutes,
			// measured from the current time taken just above.
			int minutesValidite = getConfiguration().getInt("validiteTronconVH", 2)*60;
			remiseAZeroBarreauxVHPublication(iterationCourante,minutesValidite , ConstantesPrismCommun.EnumVHTypeCCH.NR,mcigId);
		}catch(Exception e1){
			Log.error("RAZ VH",e1);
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

	public List<CircuitExploitation> getCircuitsAnomalies(String division, String district, String departement,
			Date dateJourDebut, Date dateJourFin) {
		return referentielDal.getCircuitsAnomalies(division, district, departement, dateJourDebut, dateJourFin);
	}

	public List<Troncon> getCircuitTroncons(Circuit circuit) {
		return referentielDal.getCircuitTroncons(circuit);
	}
	
	/**
	 * Order matters here: the circuit row is created first so that its generated int id can be
	 * written onto the circuit as a String. Only then does referentielDal save the segments, since
	 * they are linked through that id. The passed circuit object is modified as a result.
	 */
	public void creerCircuitTroncons(Circuit circuit) {
		//creation du nouveau circuit d abord
		int idCircuit = adminDal.creerCircuit(circuit);
		
		//sauvegarde des nouveaux troncons associes a ce circuit
		circuit.setId(String.valueOf(idCircuit));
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
	
	public Map<Activite, 
		List<Centre>> getCentresParActivite() {
		return referentielDal.getCentresParActivite();
	}

	public void supprimerEvenement(Evenement e) {
		evenements.supprimeEvenement(e);
	}

	/**
	 * The cancellation is recorded first and is never undone. Unpublishing is tried only for an
	 * event flagged as published, and any exception from that step is logged rather than rethrown,
	 * so a caller cannot tell whether it succeeded.
	 */
	public void annulerEvenement(IEvenementASauvegarder event) {		
		evenements.annulerEvenement(event);
		try {
			if (event.getEvenement().isPublie()) {
				depublierEvenement(event.getEvenement());
				// The in-memory flag is cleared right after depublierEvenement and before the
				// publication record is deleted. If that deletion then throws, the event object
				// already reads as unpublished.
				event.getEvenement().setPublie(false);
				
				publicationDal.deleteGetPublicationEvenement(event.getEvenement());
				
			}
		} catch (Exception e) {
			Log.error("Erreur d\u00ef\u00bf\u00bdpublication suite annulation", e);
		}
	}

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles) {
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
	

	/**
	 * Unlike the per-year variant just above, this result goes through limiterNbAxes, so callers
	 * may get only the busiest axes plus an "others" entry per nature.
	 */
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre filtre) {
		return limiterNbAxes(evenements.getNbAccidentsEtInterventionsParAnneeParAxe(filtre));
	}
	
	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean annuel){
		return evenements.getAccidentologie(filtre, annuel);
	}
	
	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean annuel){
		return evenements.getDelaisDureesIntervention(filtre, annuel);
	}
	
	
	/**
	 * retourne une liste des axes concern?s par l'?v?nement regroup?s par nature
	 * dans la limite des axes autoris?es par la conf (synthese.tableau.bord.pc.nbmaxaxes)
	 */
	private Map<String, Map<String, Integer>> limiterNbAxes(Map<String, Map<String, Integer>> evts){
		
		// The axis limit comes from "synthese.tableau.bord.pc.nbmaxaxes". Any exception while
		// reading it, such as a missing key, falls back to 5.
		Integer nbMaxAxes;
		try{
			 nbMaxAxes = ConfigurationFactory.getInstance().getInt("synthese.tableau.bord.pc.nbmaxaxes");
		}catch(Exception e){
			 nbMaxAxes =5;
		}
		// An empty input skips all the work and returns this new empty map, not the input itself.
		Map<String, Map<String, Integer>> evtsRetour = new LinkedHashMap<String, Map<String, Integer>>();
		if(!evts.isEmpty()){
			//a prior le nom de la nature le plus bat largement est le total
			Map<String, Integer> axes = evts.get("tableaubord.stats.pc.total.general");
			
			//on ne change rien si le nombre d'axes est inf?rieur au nombre autoris?
			if(axes.size() <= nbMaxAxes){
				// The input map itself is returned here, untouched, when the general total has no
				// more axes than the limit. For example, 4 axes with a limit of 5 keeps everything
				// and adds no "others" entry.
				return evts;
			}
			
			// Only the presence of a key matters in this map; the -1 values are never read. It
			// serves as the set of axes to keep.
			Map<String, Integer> axesRetenues = new HashMap<String, Integer>();
			
			
			// Ranking is done on the general total's counts. Example: {A26:10, A4:7, N2:7, A1:3}
			// sorts to A26, A4, N2, A1, because the tie between A4 and N2 is broken by key. With a
			// limit of 2, A26 and A4 are kept.
			ValueComparator comparateur = new ValueComparator(axes);
			TreeMap<String, Integer> axesPrincipaux = new TreeMap<String, Integer>(comparateur);
			axesPrincipaux.putAll(axes);
			
			String[] axesArray= new String[axesPrincipaux.keySet().size()];
			axesArray=axesPrincipaux.keySet().toArray(axesArray);
			
			// Reaching this loop means the total map has more keys than nbMaxAxes, so axesArray
			// always holds at least nbMaxAxes entries.
			for(int i=0 ; i <nbMaxAxes;i++){
				axesRetenues.put(axesArray[i],-1);
			}
			
			
			String autres = PrismI18n.getString("tableaubord.stats.pc.autres");
			
			Map<String, Integer> mapTotal = new LinkedHashMap<String, Integer>();
			int autresValuesTotal = 0;
			int autresValues = 0;
			
			// The general total and the two accident natures are skipped here and rebuilt or
			// handled below. The new general total is therefore summed only from the other
			// natures; the original total's counts are used only for ranking.
			for(String nature : evts.keySet()){
				if("tableaubord.stats.pc.total.general".equals(nature)
						|| "tableaubord.stats.pc.accident.mortel".equals(nature) 
						|| "tableaubord.stats.pc.accident.corporel".equals(nature)){
					
					continue;
				}
				// The "others" sum is per nature, while autresValuesTotal keeps adding across all
				// natures for the rebuilt general total.
				autresValues = 0;

				for (String axe : evts.get(nature).keySet()) {
					int nb = evts.get(nature).get(axe);

					// The map already stored for this nature is reused, so each axis adds to the
					// same map on every pass.
					Map<String, Integer> mapMois;
					if (evtsRetour.containsKey(nature)) {
						mapMois = evtsRetour.get(nature);
					} else {
						mapMois = new LinkedHashMap<String, Integer>();
					}
					
					// Example with A26 and A4 kept: a nature {A26:4, N2:2, A1:1} becomes {A26:4,
					// "others":3}. The rebuilt total gains A26 +4 and others +3.
					if(axesRetenues.get(axe) != null){
						mapMois.put(axe, nb);
						mapTotal.put(axe, (mapTotal.get(axe) != null ? mapTotal.get(axe) : 0) + nb);
					}else{
						//le total ?gale tous les axes quelle que soit le type de natures
						autresValues += nb;
						autresValuesTotal += nb;
					}
						
					evtsRetour.put(nature, mapMois);
					
				}
				
				//on sauvegarde la valeur des autres axes
				evtsRetour.get(nature).put(autres, autresValues);
			}
			
			// The "others" total is written last, after the kept axes, and the general total entry
			// is placed after every other nature in the returned LinkedHashMap.
			mapTotal.put(autres, autresValuesTotal);
			evtsRetour.put("tableaubord.stats.pc.total.general", mapTotal);
			
			//mortels
			String natureMortel = "tableaubord.stats.pc.accident.mortel";
			// Fatal accidents get their own map with its own "others" sum and do not feed the
			// rebuilt general total. The same applies to bodily-injury accidents below.
			autresValues = 0;
			Map<String, Integer> mapMois = new LinkedHashMap<String, Integer>();

			// The input must contain this nature whenever axes are trimmed, because its map is
			// read without a null check.
			for (String axe : evts.get(natureMortel).keySet()) {
				int nb = evts.get(natureMortel).get(axe);

				if(evtsRetour.containsKey(natureMortel)){
					mapMois = evtsRetour.get(natureMortel);
				}else{
					mapMois = new LinkedHashMap<String, Integer>();
				}
				
				if(axesRetenues.get(axe) != null){
					mapMois.put(axe, nb);
				}else{
					autresValues += nb;
				}
				
				evtsRetour.put(natureMortel, mapMois);
			}
			
			// When the source map for this nature is empty, the loop never runs and mapMois is
			// still the empty map created above. The empty map put here is then replaced by
			// mapMois, so the nature ends up empty with no "others" entry. Otherwise mapMois is
			// the very map stored under this nature, so putting it again changes nothing.
			if(evtsRetour.get(natureMortel) != null)
				evtsRetour.get(natureMortel).put(autres, autresValues);
			else
				evtsRetour.put(natureMortel, new LinkedHashMap<String, Integer>());
			
			evtsRetour.put(natureMortel,  mapMois);
			
			//corporel
			String natureCorporel = "tableaubord.stats.pc.accident.corporel";
			// Same handling as for fatal accidents, with the "others" sum reset and a fresh map to
			// start.
			autresValues = 0;
			mapMois = new LinkedHashMap<String, Integer>();

			for (String axe : evts.get(natureCorporel).keySet()) {
				int nb = evts.get(natureCorporel).get(axe);
				
				if(evtsRetour.containsKey(natureCorporel)){
					mapMois = evtsRetour.get(natureCorporel);
				}else{
					mapMois = new LinkedHashMap<String, Integer>();
				}
				
				if(axesRetenues.get(axe) != null){
					mapMois.put(axe, nb);
				}else{
					autresValues += nb;
				}
				
				evtsRetour.put(natureCorporel, mapMois);
			}
			
			if(evtsRetour.get(natureCorporel) != null)
				evtsRetour.get(natureCorporel).put(autres, autresValues);
			else
				evtsRetour.put(natureCorporel, new LinkedHashMap<String, Integer>());

			evtsRetour.put(natureCorporel,  mapMois);
			// The returned map lists the other natures in input order, then the general total,
			// then fatal and then bodily-injury accidents.
			return evtsRetour;
		}
		return evtsRetour;
	}
	
	/**
	 * Classe permettant de trier un Map sur les valeurs (Pas sur les clefs)
	 */
	class ValueComparator implements Comparator<String> {
	  
	    /**
	     * Holds the counts the ordering is based on. Every key compared must be present here,
	     * since a missing key yields a null count.
	     */
	    Map<String, Integer> base;
	    public ValueComparator(Map<String, Integer> base) {
	        this.base = base;
	    }
	  
	    /**
	     * Called by the TreeMap built in limiterNbAxes, whose keys all come from the same map
	     * passed as base.
	     */
	    @Override
	    public int compare(String a, String b) {
	        // Sorts by descending count. Equal counts are ordered by key, so a TreeMap built with
	        // this comparator keeps tied axes as separate keys and only a key equals itself.
	        int c = base.get(b).compareTo(base.get(a));
	        if (c != 0) {
	            return c;
	        }
	        return a.compareTo(b);
	    }
	}

	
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
		return adminDal.udapteAstreinte(object);
	}

	public List<String> listeTypeAstreintes() {
		return adminDal.listeTypeAstreintes();
	}

	public List<NiveauService> getNiveauxService() {
		return referentielDal.getNiveauxService();
	}

	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit,Timestamp dateDebut, int bufferSize, double ratioParcours) {
		return referentielDal.getFrequencePatrouilleTroncons(circuit, dateDebut, bufferSize, ratioParcours);
	}

	public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre filtre) {
		return evenements.getAccidentologieCoordonneesAccidents(filtre);
	}

	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement) {
		return referentielDal.getCircuitTroncons(circuit, lateralized, lateralizedValue, obligatoireUniquement);
	}

	public Map<String, List<ZoneSensible>> getZonesSensibles() {
		return referentielDal.getZonesSensibles();
	}

	public List<Troncon> getTroncons(String table) {
		return referentielDal.getTroncons(table);
	}
	
	public void miseAJourCoordonneesTroncon(String table, Troncon t){
		referentielDal.miseAJourCoordonneesTroncon(table, t);
	}

	public void miseAJourCoordonneesTroncon(String table, List<Troncon> troncons){
		referentielDal.miseAJourCoordonneesTroncon(table, troncons);
	}

	public void importZoneOmbre(String fichierCSV) {
		importDal.importZoneOmbre(fichierCSV);
	}

	public void miseAJourPRTroncon(String table, Troncon t) {
		referentielDal.miseAJourPRTroncon(table, t);
	}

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

	/**
	 * Each segment of the circuit, fetched through the two-argument getCircuitTroncons, is wrapped
	 * in a new bean. Nothing is saved here; the beans are returned for the caller to fill and
	 * store.
	 */
	public List<TronconESVHBean> getTronconsVH(Circuit c) {
		List<TronconESVHBean> troncons = new ArrayList<TronconESVHBean>();
		for(Troncon troncon : getCircuitTroncons(c)){
			TronconESVHBean tronconESVH = new TronconESVHBean(troncon);
			// A new Date is created for each bean, so the timestamps on one list may differ
			// slightly from one another.
			tronconESVH.setDate(new Date());
			troncons.add(tronconESVH);
		}
		
		return troncons;
	}

	public List<TronconESVHBean> getTronconsVHaRenouveler(String delegation, long ageMax) {
		return vhDal.getTronconsVHaRenouveler(delegation, ageMax);
	}

	public List<PrESVHBean> getPrsVHaRenouveler(String delegation, long ageMax) {
		return vhDal.getPrsVHaRenouveler(delegation, ageMax);
	}

	public List<Restriction> getStylesPublication() {
		return referentielDal.getStylesPublication();
	}

	public void datePublicationMaj() {
		publicationDal.datePublicationMaj();
		
	}
}
