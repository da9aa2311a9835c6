/*
 * Implements the business-service interface. Most methods hand the call straight to one of eight
 * DAO fields, covering reference data, MCIG, events, vehicles, admin, VH, publication and scoop.
 * The service-level check walks each circuit, compares each troncon's patrol frequency with its
 * minimum, stores a 1/0 state and then refreshes the circuit's operating stats. The barreau
 * methods read a circuit's barreaux without coordinates and stamp them with one shared date and an
 * MCIG id. They may also reset or forecast the condition fields from configuration, then write the
 * whole list back in a single update. A static timestamp shared by all instances lets
 * verifierReferentielMaj reload reference data only when the database reports a newer change.
 */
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
import com.normetec.prismandroid.model.Troncon;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BusinessServiceDAO implements IBusinessService {

	/**
	 * The delegating methods dereference these fields without a null check, so each must be set
	 * before its methods are called; scoopDal is the only one tested for null, in
	 * initialiserScoopCorrespondance.
	 */
	IReferentielDAO referentielDal;
	IMcigDAO mcigDal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	IPublicationDAO publicationDal;
	IScoopDAO scoopDal;

	/**
	 * Wraps each troncon of the circuit in a TronconESVHBean, so a circuit with no troncons yields
	 * an empty list rather than null.
	 */
	public List<TronconESVHBean> getTronconsVH(Circuit c) {
		List<TronconESVHBean> troncons = new ArrayList<>();
		
		for(Troncon troncon: getCircuitTroncons(c)) {
			TronconESVHBean tronconESVH = new TronconESVHBean(troncon);
			// A new Date is built for each bean, so the beans never share one mutable Date and
			// their times can differ by a few milliseconds.
			tronconESVH.setDate(new Date());
			troncons.add(tronconESVH);
		}
		
		return troncons;
	}
	
	public List<TronconESVHBean> getTronconsVHaRenouveler(String delegation, long ageMax) {

		return this.vhDal.getTronconsVHaRenouveler(delegation, ageMax);
	}

	public List<PrESVHBean> getPrsVHaRenouveler(String delegation, long ageMax) {

		return this.vhDal.getPrsVHaRenouveler(delegation, ageMax);
	}

	public List<Restriction> getStylesPublication() {
		return referentielDal.getStylesPublication();
	}

	@Override
	public void datePublicationMaj() {

		this.publicationDal.datePublicationMaj();
	}

	/**
	 * The regroupementPatrouille flag is passed through unchanged; the historique variant below
	 * takes the same filter and flag but reads from a different DAO query.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, boolean regroupementPatrouille) {
		return vehiculesDal.getVehiculesEnIntervention(filtre, regroupementPatrouille);
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre, boolean regroupementPatrouille) {
		return vehiculesDal.getVehiculesEnInterventionHistorique(filtre, regroupementPatrouille);
	}

    public List<String> getSynthesePatrouilleRegroupeeIds(String idPatrouille, int codeMM) {
        return vehiculesDal.getSynthesePatrouilleRegroupeeIds(idPatrouille, codeMM);
    }

	/**
	 * Both bounds are passed as given; the DAO alone decides whether they are inclusive.
	 */
	public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateDebut, Timestamp dateFin) {
		return vehiculesDal.getAnalysePatrouillesVH(dateDebut, dateFin);
	}

	public void updateDateModificationAdmin(String donnees) {
		adminDal.updateDateModificationAdmin(donnees);
		
	}

	public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String delegation) {
		
		return vhDal.getDerniersCircuitsVHModifies(delegation);
	}

	@Override
	public void miseAJourEvenementPrevisionnel(List<String> ret) {
		publicationDal.miseAJourEvenementPrevisionnel(ret);
		
	}

	@Override
	public List<String> verificationEtatEvenementPrevisionnel() {
		
		return evenements.verificationEtatEvenementPrevisionnel();
	}

	@Override
	public List<Circuit> getCircuitsVHActifs() {
		
		return adminDal.getCircuitsVHActifs();
	}

	/**
	 * sansCoordonnees is forwarded as is; the barreau methods below always pass true, since they
	 * only update attribute fields.
	 */
	@Override
	public List<BarreauVH> getBarreauxVH(int circuit, boolean sansCoordonnees) {
		return this.referentielDal.getBarreauxVH(circuit, sansCoordonnees);
	}
	
	@Override
	public Map<String, List<Direction>> getDirections() {
		return this.referentielDal.getDirections();
	}
	
	@Override
	public void verifierEtatNiveauService() {
		List<Circuit> liste = getListeCircuits();
		// Buffer size and ratio are read once before the loop, and a single timestamp is used, so
		// every circuit is judged with the same settings at the same instant.
		int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
		double ratioParcours = ConfigurationFactory.getInstance().getDouble("carto.frequence.patrouille.ratio.parcours");
        Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
        for(Circuit circuit: liste) {
            List<SyntheseTableauBordFrequencePatrouilleBean> troncons = getFrequencePatrouilleTroncons(circuit, date, bufferSize, ratioParcours);
            // A circuit counts as OK unless at least one troncon is below its minimum, and an
            // empty troncon list leaves it OK. Example: troncons at 3/min 2 and 1/min 2 make the
            // second check fail, the loop breaks, and state 0 is stored.
            boolean niveauServiceOk = true;
            for(SyntheseTableauBordFrequencePatrouilleBean t : troncons) {
            	if(t.getFrequence() < t.getFrequenceMin()) {
            		niveauServiceOk = false;
            		break;
            	}
            }
            //Déterminer si le circuit est respecté en terme de niveau de service
    		referentielDal.changerEtatNiveauServiceCircuit(circuit, niveauServiceOk ? 1 : 0);
            
			Log.info("Mise \u00e9 jour des V\u00e9rification des Stats circuit " + circuit.getId());
			// Only the stats refresh is inside the try, so its failure is logged at debug and the
			// loop goes on; an exception from changerEtatNiveauServiceCircuit above would end the
			// loop for the remaining circuits.
			try {
				referentielDal.miseAJourStatsCircuitExploitation(
						circuit,
						date,
						bufferSize,
						ratioParcours
						);
			}catch (Exception e) {
				Log.debug("", e);
			}
        }
	}
	
	@Override
	public void precalculEtatNiveauService() {
		// Runs the same per-circuit stats refresh as verifierEtatNiveauService but neither
		// computes nor stores the service-level state.
		List<Circuit> liste = getListeCircuits();
		int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
		double ratioParcours = ConfigurationFactory.getInstance().getDouble("carto.frequence.patrouille.ratio.parcours");
		Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
		// The flag is fixed to false, so the guarded stats update runs for every circuit.
		boolean LOCAL = false;
		for(Circuit circuit: liste) {
			Log.info("Mise \u00e9 jour des V\u00e9rification des Stats circuit " + circuit.getId());
			
			try {
				if(!LOCAL) {
					referentielDal.miseAJourStatsCircuitExploitation(
							circuit,
							date,
							bufferSize,
							ratioParcours
							);
				}
			}catch (Exception e) {
				Log.debug("", e);
			}
        }
	}

	@Override
	public List<Circuit> getListeCircuitsParEtatNiveauService(PrismCentralUser userConnecte, int etatNiveauService) {
		// Returns null, not an empty list, when there is no connected user or the state is outside
		// 0, 1 and 2. For example, etatNiveauService 3 gives null, so callers must check the
		// result before iterating.
		if(null != userConnecte
				&& (etatNiveauService == 1
				|| etatNiveauService == 0
				|| etatNiveauService == 2)) {
			return this.referentielDal.getListeCircuitsParEtatNiveauService(etatNiveauService);
		}
		else {
			return null;
		}
	}

	@Override
	public void pasDeChangementBarreauxVH(int circuit, String mcigId) {
		// One Date is shared by every barreau, so the whole circuit gets the same update time.
		Date date = new Date();
		List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
		
		// A null or empty barreau list skips the DAO update entirely, so nothing is written for an
		// unknown or empty circuit.
		if(null != barreaux && 0 < barreaux.size()) {
			for(BarreauVH barreau: barreaux) {
				// Only the date and MCIG id change, so the barreaux appear freshly updated while
				// their condition values stay as they were.
				barreau.setMajDate(date);
				barreau.setMcig(mcigId);
			}
			
			this.vhDal.updateBarreauxVH(barreaux);
		}	
	}
	
	@Override
	public void remiseAZeroBarreauxVH(int circuit, String mcigId) {
		Date date = new Date();
		// NR is the fallback. Enum.valueOf is case-sensitive and throws on an unknown name, on a
		// null key and on a non-String value, which fails the cast; all of these are swallowed, so
		// NR is kept.
		EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.NR;
		try {
			vhTypeCCH = EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
		}
		catch (Exception ex) {
			// valeur absente ou invalide : la valeur par défaut est conservée
		}
		List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
		
		if(null != barreaux && 0 < barreaux.size()) {
			for(BarreauVH barreau: barreaux) {
				barreau.setMajDate(date);
				// Both CCH fields get the same reset value, and every other condition field is set
				// to its NR value or emptied, so no reading from before the reset survives.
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
			
			this.vhDal.updateBarreauxVH(barreaux);
		}	
	}
	
	@Override
	public void previsionPatrouilleBarreauxVH(int circuit, String mcigId) {
		Date date = new Date();
		// Unlike the reset, this uses getString with a default constant, so a missing key yields
		// that constant instead of null; C0 only survives when the resolved name matches no enum
		// constant.
		EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C0;
		try {
			vhTypeCCH = EnumVHTypeCCH.valueOf(getConfiguration()
					.getString("vh.previsionPatrouille.valeur",
							ConstantesPrismCommun.CONFIG_VH_PREVISION_PATROUILLE_VALEUR_DEFAUT));
		}
		catch (Exception ex) {
			// valeur absente ou invalide : la valeur par défaut est conservée
		}
		List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
		
		if(null != barreaux && 0 < barreaux.size()) {
			for(BarreauVH barreau: barreaux) {
				barreau.setMajDate(date);
				barreau.setCch(vhTypeCCH.getValue());
				barreau.setCch2(vhTypeCCH.getValue());
				// The duration is read from configuration for each barreau, falling back to 20
				// when the key is absent; unlike the reset, weather, road state, treatment and
				// comments are left untouched.
				barreau.setDuree(getConfiguration().getInt("vh.previsionPatrouille.duree", 20));
				barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
				barreau.setMcig(mcigId);
			}
			
			this.vhDal.updateBarreauxVH(barreaux);
		}
	}
	
	/**
	 * Single-circuit variant that also forwards tronconPreCalcules; the overload below takes a
	 * list of circuits and has no such flag.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
			Circuit circuit, Timestamp dateDebut, int bufferSize,
			double ratioParcours, boolean tronconPreCalcules) {
				
		return referentielDal.getStatistiqueCircuitTroncons(
				circuit,
				dateDebut,
				bufferSize,
				ratioParcours,
				tronconPreCalcules
				);
	}

	@Override
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
			List<Circuit> circuits, Timestamp dateDebut, int bufferSize,
			double ratioParcours) {
				
		return referentielDal.getStatistiqueCircuitTroncons(
				circuits,
				dateDebut,
				bufferSize,
				ratioParcours
				);
	}

    @Override
    public boolean verificationMainCouranteEmbarque(
            PrismCentralUser user,
            MainCourante m) {

        // Returns the MCIG DAO's verdict as is; the typeSupport variant below passes an extra
        // support code to a separate DAO check.
        return mcigDal.verificationMainCouranteEmbarque(user, m);
    }
    
    @Override
    public boolean verificationMainCourante(
            PrismCentralUser user,
            MainCourante m, int typeSupport) {

        return mcigDal.verificationMainCourante(user, m, typeSupport);
    }

    // PUBLICATION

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
    	// Both template getters use the same DAO call and differ only in the key, here "alerte"
    	// and "synthese" below; the TreeMap keeps templates ordered by key.
    	return publicationDal.getModelesMessagePublication("alerte");
    }
    
    public TreeMap<String, String> getModelesMessagePublicationSynthese() {
    	return publicationDal.getModelesMessagePublication("synthese");
    }

    public HashMap<String, String> getSavePublicationEvenement(Evenement e) {

    	return publicationDal.getSavePublicationEvenement(e);
    }

    /**
     * The five type/complement/valeur triples are forwarded positionally, so their order must
     * match the DAO signature exactly.
     */
    public void saveGetPublicationEvenement(
    		Evenement e,
    		String type1,
            String complement1,
            String valeur1,
    		String type2,
            String complement2,
            String valeur2,
    		String type3,
            String complement3,
            String valeur3,
    		String type4,
            String complement4,
            String valeur4,
    		String type5,
            String complement5,
            String valeur5) {

		this.publicationDal.saveGetPublicationEvenement(
    			e,
    			type1,
    			complement1,
    			valeur1,
    			type2,
    			complement2,
    			valeur2,
    			type3,
    			complement3,
    			valeur3,
    			type4,
    			complement4,
    			valeur4,
    			type5,
    			complement5,
    			valeur5);
    }
    
    public List<ConfigurationBean> getListConfigurationPublication()
    {
    	return adminDal.getListConfigurationPublication();
    }
    
    public void updateConfigurationPublicationBean(ConfigurationBean config) {
    	adminDal.updateConfigurationPublicationBean(config);
    }
    
    @Override
	public void miseAJourGeometryEvenement(Evenement evt) {
		evenements.miseAJourGeometryEvenement(evt);		
	}

	public Map<String, Map<?, ?>> getScoopConfiguration()
	{
		// Every entry is copied into a new map except "scoop.eventsscoop", so this view omits that
		// section while getScoopConfigurationIHM returns the DAO map unfiltered.
		Map<String,Map<?,?>> map = scoopDal.getScoopConfiguration();
		Map<String,Map<?,?>> mapScoop =new HashMap<String, Map<?,?>>();
		for(String key: map.keySet())
		{
			if(!key.equals("scoop.eventsscoop"))
			{
				mapScoop.put(key, map.get(key));
			}
		}
		return mapScoop;
	}
	
	@Override
	public Map<String, Map<?, ?>> getScoopConfigurationIHM()
	{
		return scoopDal.getScoopConfiguration();
	}
	
	@Override
	public List<Tunnel> getTunnels() {
		return referentielDal.getTunnels();
	}
	
	@Override
	public List<ParametrePatrouille> getParametresPatrouille() {
		return referentielDal.getParametresPatrouille();
	}
	
	/**
	 * Static and set to the current time when the class loads, so it is shared by all instances,
	 * and the first check reloads only if the database date is later than class loading.
	 */
	static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance().getTimeInMillis();
	@Override
	public void verifierReferentielMaj()
	{
		try{
			long dateDerniereMaj = this.referentielDal.getDerniereDateMajDonneesMetiers();
			Log.debug("V\u00e9rification de la mise \u00e9 jour du r\u00e9f\u00e9rentiel sauvegarde "+sauvegardeDateDerniereMaj+" -- derniere date "+dateDerniereMaj);

			// The comparison is strict, so an equal date causes no reload.
			if(sauvegardeDateDerniereMaj < dateDerniereMaj)
			{
				Log.debug("Mise \u00e9 jour du r\u00e9f\u00e9rentiel sauvegarde en cours...");
				initialiserReferentiel();
				getNatures();
				// The saved date moves forward only after the reload and the nature fetch finish;
				// if either throws, the catch below logs it and the next call tries again.
				sauvegardeDateDerniereMaj = dateDerniereMaj;
				Log.debug("Mise \u00e9 jour du r\u00e9f\u00e9rentiel sauvegarde termin\u00e9");
			}
		}catch(Exception e){Log.error("Erreur controle m\u00e9j r\u00e9f\u00e9rentiel",e);}
	}
	
	@Override
	public void initialiserScoopCorrespondance()
	{
		// Without a scoop DAO the call does nothing instead of failing.
		if(scoopDal!=null)
			scoopDal.update();
	}

	@Override
	public void miseAJourParametresPatrouille(DonneesSynchro d) {
		vehiculesDal.miseAJourParametresPatrouille(d);
	}

	@Override
	public void pasDeChangementBarreauxVH(String delegation, String centre,
			int circuit, String mcigId) {
		Date date = new Date();
		// Same as the circuit-only version, but the barreaux are selected by delegation, centre
		// and circuit.
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
		
		if(null != barreaux && 0 < barreaux.size()) {
			for(BarreauVH barreau: barreaux) {
				barreau.setMajDate(date);
				barreau.setMcig(mcigId);
			}
			
			this.vhDal.updateBarreauxVH(barreaux);
		}	
	}
	
	@Override
	public void remiseAZeroBarreauxVH(String delegation, String centre,
			int circuit, String mcigId) {
		Date date = new Date();
		// The fallback here is C1, while the circuit-only overload falls back to NR, so an invalid
		// vh.raz.valeur gives different results depending on which overload is called.
		EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C1;
		try {
			vhTypeCCH = EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
		}
		catch (Exception ex) {
			// valeur absente ou invalide : la valeur par défaut est conservée
		}
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
		
		if(null != barreaux && 0 < barreaux.size()) {
			for(BarreauVH barreau: barreaux) {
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
			
			this.vhDal.updateBarreauxVH(barreaux);
		}	
	}
	
	/**
	 * Same forecast as the circuit-only overload: sets the forecast CCH, duration and an EGAL
	 * trend, and keeps the other fields of each barreau.
	 */
	@Override
	public void previsionPatrouilleBarreauxVH(String delegation, String centre,
			int circuit, String mcigId) {
		Date date = new Date();
		EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C0;
		try {
			vhTypeCCH = EnumVHTypeCCH.valueOf(getConfiguration()
					.getString("vh.previsionPatrouille.valeur",
							ConstantesPrismCommun.CONFIG_VH_PREVISION_PATROUILLE_VALEUR_DEFAUT));
		}
		catch (Exception ex) {
			// valeur absente ou invalide : la valeur par défaut est conservée
		}
		// The barreaux are selected by delegation, centre and circuit, and the update is skipped
		// when none match.
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
		
		if(null != barreaux && 0 < barreaux.size()) {
			for(BarreauVH barreau: barreaux) {
				barreau.setMajDate(date);
				barreau.setCch(vhTypeCCH.getValue());
				barreau.setCch2(vhTypeCCH.getValue());
				// Duration comes from vh.previsionPatrouille.duree for each barreau, or 20 when
				// that key is absent.
				barreau.setDuree(getConfiguration().getInt("vh.previsionPatrouille.duree", 20));
				barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
				barreau.setMcig(mcigId);
			}
			
			this.vhDal.updateBarreauxVH(barreaux);
		}
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre,
			int circuit, boolean sansCoordonnees) {
		return this.referentielDal.getBarreauxVH(delegation, centre, circuit, sansCoordonnees);
	}

	@Override
	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees, int bufferSize) {
		return this.referentielDal.getBarreauxVH(sansCoordonnees, bufferSize);
	}

    /**
     * ratioParcours is an int here, while the circuit statistics methods take a double. The first
     * and sixth arguments are passed as null and the last as true on every call, so only the date,
     * buffer, ratio and pre-calculated flag vary.
     */
    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules) {
        return referentielDal.getStatistiqueSchemaRoutier(null,
                dateDebut,
                bufferSize,
                ratioParcours,
                tronconPreCalcules,
                null,
                true
                );
    }

    @Override
    public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre) {

        // Forwards the Delegation and Centre objects unchanged to the reference DAO and returns
        // its axis list as is.
        return this.referentielDal.getSchemaRoutierAxes(delegation, centre);
    }
}
