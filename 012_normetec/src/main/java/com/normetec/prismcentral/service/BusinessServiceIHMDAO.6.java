/*
 * A service layer that implements IBusinessService on top of a set of data-access objects, most of
 * whose methods forward their arguments unchanged to one of them. A few methods hold logic of
 * their own. They compute and store a service-level state per patrol circuit, refresh
 * precalculated statistics, and reset or re-stamp the road-condition bars of a circuit before
 * writing them back. They also reload the referential when the database reports newer business
 * data, and run the daily maintenance sequence. Configuration values read through
 * ConfigurationFactory and getConfiguration() drive buffer sizes, ratios and which precalculation
 * runs.
 */
package com.normetec.prismcentral.service;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.tri.EvenementTriListe;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.DAO.IImportDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IScoopDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.CircuitESVHBean;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.MessageAlertePublication;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BusinessServiceIHMDAO implements IBusinessService {
	/**
	 * Data-access objects the methods forward to. Only scoopDal is checked for null before use, so
	 * the others must be set before any method that uses them is called, or that call throws
	 * NullPointerException.
	 */
	IUserDAO userDal;
	IReferentielDAO referentielDal;
	IMcigDAO mcigDal;
	IIG4DAO ig4Dal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	IPublicationDAO publicationDal;
	IImportDAO importDal;
	IScoopDAO scoopDal;
	// Date de reference comparee a la derniere mise a jour des donnees metiers
	static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance().getTimeInMillis();

	/**
	 * Passes the filter and the patrol-grouping flag straight to the vehicle DAO; the historical
	 * variant below differs only in the DAO method it calls.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(
			VehiculeFiltre filtre, boolean regroupementPatrouille) {
		return vehiculesDal.getVehiculesEnIntervention(filtre,
				regroupementPatrouille);
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(
			VehiculeFiltre filtre, boolean regroupementPatrouille) {
		return vehiculesDal.getVehiculesEnInterventionHistorique(filtre,
				regroupementPatrouille);
	}

	public List<String> getSynthesePatrouilleRegroupeeIds(
			String idPatrouilleRegroupee, int delegationFiltre) {
		return vehiculesDal.getSynthesePatrouilleRegroupeeIds(
				idPatrouilleRegroupee, delegationFiltre);
	}

	public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(
			Timestamp dateDeb, Timestamp dateFin) {
		return vehiculesDal.getAnalysePatrouillesVH(dateDeb, dateFin);
	}

	public void updateDateModificationAdmin(String donnees) {
		adminDal.updateDateModificationAdmin(donnees);
	}

	public List<CircuitESVHBean> getDerniersCircuitsVHModifies(
			String delegation) {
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

	public List<BarreauVH> getBarreauxVH(int circuit, boolean masquerSection) {
		return referentielDal.getBarreauxVH(circuit, masquerSection);
	}

	public Map<String, List<Direction>> getDirections() {
		return referentielDal.getDirections();
	}

	/**
	 * Recomputes and stores a service-level flag for every circuit, then refreshes that circuit's
	 * operating statistics. The flag comes from patrol frequencies per section at the current
	 * time. Statistics errors are logged at debug level and do not stop the loop, so the remaining
	 * circuits are still processed.
	 */
	public void verifierEtatNiveauService() {
		List<Circuit> liste = getListeCircuits();
		// Buffer size, path ratio and the timestamp are read once, before the loop, so every
		// circuit in one run is evaluated against the same settings and the same instant.
		int bufferSize = ConfigurationFactory.getInstance().getInt(
				"carto.frequence.patrouille.buffer.size");
		double ratioParcours = ConfigurationFactory.getInstance().getDouble(
				"carto.frequence.patrouille.ratio.parcours");
		Timestamp date = new Timestamp(Calendar.getInstance()
				.getTimeInMillis());
		for (Circuit circuit : liste) {
			// Controle circuit niveau service

			List<SyntheseTableauBordFrequencePatrouilleBean> troncons = getFrequencePatrouilleTroncons(circuit,
					date, bufferSize, ratioParcours);
			// A circuit is at service level only if none of its sections falls below its minimum
			// frequency. For example, frequencies 5, 3 and 6 against minimums 4, 4 and 4 stop at
			// the second section and give 0. A circuit with no sections keeps true and is stored
			// as 1.
			boolean niveauServiceOk = true;
			for (SyntheseTableauBordFrequencePatrouilleBean t : troncons) {
				if (t.getFrequence() < t.getFrequenceMin()) {
					niveauServiceOk = false;
					break;
				}
			}
			// The state is stored as an integer, 1 when the level is met and 0 otherwise. This
			// happens before the statistics update, so a failure there does not undo the stored
			// state.
			referentielDal.changerEtatNiveauServiceCircuit(circuit,
					niveauServiceOk ? 1 : 0);

			Log.info("Mise ï¿½ jour des Vï¿½rification des Stats circuit " + circuit.getId());

			// A failing statistics update is caught per circuit, so the state already written for
			// this circuit is kept and the next circuit still runs.
			try {
				referentielDal.miseAJourStatsCircuitExploitation(circuit, date, bufferSize,
						ratioParcours);
			} catch (Exception e) {
				Log.debug("", e);
			}
		}
	}

	/**
	 * Same statistics refresh as verifierEtatNiveauService, but without computing or storing the
	 * service-level state. It is the variant the daily tasks run when the configured calculation
	 * type is circuit.
	 */
	public void precalculEtatNiveauService() {
		final boolean LOCAL = false;
		List<Circuit> liste = getListeCircuits();
		int bufferSize = ConfigurationFactory.getInstance().getInt(
				"carto.frequence.patrouille.buffer.size");
		double ratioParcours = ConfigurationFactory.getInstance().getDouble(
				"carto.frequence.patrouille.ratio.parcours");
		Timestamp date = new Timestamp(Calendar.getInstance()
				.getTimeInMillis());
		for (Circuit circuit : liste) {
			Log.info("Mise ï¿½ jour des Vï¿½rification des Stats circuit " + circuit.getId());

			try {
				// LOCAL is a constant set to false, so the statistics update always runs here.
				if (!LOCAL)
					referentielDal.miseAJourStatsCircuitExploitation(circuit, date, bufferSize,
						ratioParcours);
			} catch (Exception e) {
				Log.debug("", e);
			}
		}
	}

	/**
	 * Returns null when no user is connected or when the requested state is anything other than 0,
	 * 1 or 2. Callers must handle null as well as a possibly empty list.
	 */
	public List<Circuit> getListeCircuitsParEtatNiveauService(
			PrismCentralUser userConnecte, int etatNiveauService) {
		if (userConnecte != null
				&& (etatNiveauService == 1 || etatNiveauService == 0 || etatNiveauService == 2)) {
			return referentielDal.getListeCircuitsParEtatNiveauService(etatNiveauService);
		}
		return null;
	}

	/**
	 * Marks every bar of the circuit as confirmed without change. Only the update date and the
	 * supplied identifier are written, and every other reading on the bar is kept as it was.
	 */
	public void pasDeChangementBarreauxVH(int circuit, String mcigId) {
		// One Date instance is created before the loop, so all bars updated in one call carry the
		// same timestamp.
		Date date = new Date();
		List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
		// With no bars, nothing is written and the DAO update is never called.
		if (barreaux == null || barreaux.size() <= 0)
			return;
		for (BarreauVH barreau : barreaux) {
			barreau.setMajDate(date);
			barreau.setMcig(mcigId);
		}

		vhDal.updateBarreauxVH(barreaux);

	}

	/**
	 * Resets every bar of the circuit to a neutral state. The condition fields are set to their NR
	 * or EGAL values, comments are emptied, and the date and identifier are stamped; the whole
	 * list is then written back in one DAO call.
	 */
	public void remiseAZeroBarreauxVH(int circuit, String mcigId) {
		Date date = new Date();

		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.NR;
		try {
			// The reset condition value comes from the vh.raz.valeur setting, matched by enum
			// constant name. Any exception keeps the default NR, whether from a missing key, a
			// non-string value or an unknown name. In the overload taking a delegation and centre,
			// the default is C1 instead.
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
		} catch (Exception e) {
		}

		List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
		if (barreaux == null || barreaux.size() <= 0)
			return;
		for (BarreauVH barreau : barreaux) {
			barreau.setMajDate(date);

			// Both condition fields receive the same reset value.
			barreau.setCch(vhTypeCCH.getValue());
			barreau.setCch2(vhTypeCCH.getValue());
			barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
			barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
			barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
			barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
			barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
			// The temperature is stored as the literal text NR, unlike the other fields, which
			// take their value from an enum constant.
			barreau.setTemperature("NR");
			barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
			barreau.setCommentaire("");
			barreau.setCommentaireInterne("");
			barreau.setMcig(mcigId);
		}

		vhDal.updateBarreauxVH(barreaux);
	}

	/**
	 * Forwards to the DAO with the flag that selects whether precalculated section data is used.
	 * The list overload below has no such flag.
	 */
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
			Circuit circuit, Timestamp dateDebut, int bufferSize,
			double ratioParcours, boolean tronconPreCalcules) {
		return referentielDal.getStatistiqueCircuitTroncons(circuit,
				dateDebut, bufferSize, ratioParcours, tronconPreCalcules);
	}

	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
			List<Circuit> circuits, Timestamp dateDebut, int bufferSize,
			double ratioParcours) {
		return referentielDal.getStatistiqueCircuitTroncons(circuits,
				dateDebut, bufferSize, ratioParcours);
	}

	public boolean verificationMainCouranteEmbarque(PrismCentralUser user,
			MainCourante m) {
		return mcigDal.verificationMainCouranteEmbarque(user, m);
	}

	@Override
	public boolean verificationMainCourante(PrismCentralUser user, MainCourante m, int typeSupport) {
		return mcigDal.verificationMainCourante(user, m, typeSupport);
	}

	public void creerMessageAlertePublication(
			MessageAlertePublication message) {
		publicationDal.creerMessageAlertePublication(message);
	}

	public void updateMessageAlertePublication(
			MessageAlertePublication message) {
		publicationDal.updateMessageAlertePublication(message);
	}

	public List<MessageAlertePublication> getMessagesAlertePublication() {
		return publicationDal.getMessagesAlertePublication();
	}

	public void deleteMessageAlertePublication(
			MessageAlertePublication messageSelectionne) {
		publicationDal.deleteMessageAlertePublication(messageSelectionne);
	}

	/**
	 * Alert and summary message templates are the same DAO lookup, selected by the key alerte or
	 * synthese.
	 */
	public TreeMap<String, String> getModelesMessagePublicationAlerte() {
		return publicationDal.getModelesMessagePublication("alerte");
	}

	public TreeMap<String, String> getModelesMessagePublicationSynthese() {
		return publicationDal.getModelesMessagePublication("synthese");
	}

	public HashMap<String, String> getSavePublicationEvenement(Evenement e) {
		return publicationDal.getSavePublicationEvenement(e);
	}

	/**
	 * Forwards the five groups of type, complement and occurrence to the publication DAO in the
	 * same order they are received.
	 */
	public void saveGetPublicationEvenement(Evenement e, String type1,
			String complement1, String occurence1, String type2,
			String complement2, String occurence2, String type3,
			String complement3, String occurence3, String type4,
			String complement4, String occurence4, String type5,
			String complement5, String occurence5) {
		publicationDal.saveGetPublicationEvenement(e, type1, complement1, occurence1, type2,
				complement2, occurence2, type3, complement3, occurence3, type4,
				complement4, occurence4, type5, complement5, occurence5);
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
		return scoopDal.getScoopConfiguration();
	}

	/**
	 * Returns exactly what getScoopConfiguration returns, because both call the same DAO method.
	 */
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
	 * Reloads the referential and the scoop correspondences only when the database reports a
	 * business-data update later than the last one recorded. The recorded date is a static field,
	 * so it is shared by every instance, and it starts at class-load time.
	 */
	public void verifierReferentielMaj() {
		try {
			long dateDerniereMaj = referentielDal.getDerniereDateMajDonneesMetiers();

			if (sauvegardeDateDerniereMaj < dateDerniereMaj) {
				initialiserReferentiel();
				initialiserScoopCorrespondance();
				// The saved date is advanced only after both reloads succeed. If either throws,
				// the exception is logged and the next call retries the reload.
				sauvegardeDateDerniereMaj = dateDerniereMaj;
			}
		} catch (Exception e) {
			Log.error("Erreur controle mï¿½j rï¿½fï¿½rentiel", e);
		}
	}

	/**
	 * The only DAO call here guarded against a missing DAO; with no scoop DAO this method does
	 * nothing.
	 */
	public void initialiserScoopCorrespondance() {
		if (scoopDal != null) {
			scoopDal.update();
		}

	}

	public void miseAJourParametresPatrouille(DonneesSynchro d) {
		vehiculesDal.miseAJourParametresPatrouille(d);
	}

	public void pasDeChangementBarreauxVH(String delegation, String centre, int circuit,
			String mcigId) {
		Date date = new Date();
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
		if (barreaux == null || barreaux.size() <= 0)
			return;
		for (BarreauVH barreau : barreaux) {
			barreau.setMajDate(date);
			barreau.setMcig(mcigId);
		}

		vhDal.updateBarreauxVH(barreaux);

	}

	/**
	 * Same reset as the single-circuit version, but the bars are selected by delegation, centre
	 * and circuit. The fallback condition value is C1 instead of NR.
	 */
	public void remiseAZeroBarreauxVH(String delegation, String centre, int circuit, String mcigId) {
		Date date = new Date();

		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf((String) getConfiguration().get("vh.raz.valeur"));
		} catch (Exception e) {
		}

		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
		if (barreaux == null || barreaux.size() <= 0)
			return;
		for (BarreauVH barreau : barreaux) {
			barreau.setMajDate(date);

			barreau.setCch(vhTypeCCH.getValue());
			barreau.setCch2(vhTypeCCH.getValue());
			barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
			barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
			barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
			barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
			barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
			barreau.setTemperature("NR");
			barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
			barreau.setCommentaire("");
			barreau.setCommentaireInterne("");
			barreau.setMcig(mcigId);
		}

		vhDal.updateBarreauxVH(barreaux);
	}

	public List<BarreauVH> getBarreauxVH(String delegation, String centre, int circuit,
			boolean masquerSection) {
		return referentielDal.getBarreauxVH(delegation, centre, circuit, masquerSection);
	}

	public List<BarreauVH> getBarreauxVH(boolean masquerSection, int delegationId) {
		return referentielDal.getBarreauxVH(masquerSection, delegationId);
	}

	/**
	 * Passes null centres and a null axis, and always treats the date of the last passage as
	 * known, which is the widest query this service offers.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(
			Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules) {
		return referentielDal.getStatistiqueSchemaRoutier(null, dateDebut, bufferSize,
				ratioParcours, tronconPreCalcules, null, true);
	}

	public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre) {
		return referentielDal.getSchemaRoutierAxes(delegation, centre);
	}

	/**
	 * Same query restricted to the given centres and axis, with the date of the last passage still
	 * treated as known.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(
			List<Centre> centres, Timestamp dateDebut, int bufferSize, int ratioParcours,
			boolean tronconPreCalcules, String axe) {
		return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize,
				ratioParcours, tronconPreCalcules, axe, true);
	}

	/**
	 * The only overload that lets the caller choose whether the date of the last passage is known.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(
			List<Centre> centres, Timestamp dateDebut, int bufferSize, int ratioParcours,
			boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnue) {
		return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize,
				ratioParcours, tronconPreCalcules, axe, dateDernierPassageConnue);
	}

	/**
	 * Precalculates road-network statistics for the current instant, using the same buffer-size
	 * setting as the circuit checks; no path ratio is passed at this step.
	 */
	public void precalculSchemaRoutier() {
		int bufferSize = ConfigurationFactory.getInstance().getInt(
				"carto.frequence.patrouille.buffer.size");
		Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());

		referentielDal.precalculSchemaRoutier(date, bufferSize);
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

	public int countUsersByProfile(int idProfil) {
		return adminDal.countUsersByProfile(idProfil);
	}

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
	 * Runs the daily maintenance in a fixed order: anonymisation, then erasure, then at most one
	 * precalculation. Each step catches Throwable and logs it, so a failure or error in one step
	 * never prevents the following steps.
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
			Log.error("Erreur lors de l'effacement des donnï¿½es", t);
		}
		// The setting defaults to aucun. That value matches neither branch, so no precalculation
		// runs unless circuit or schema_routier is configured.
		String typeCalculNiveauService = getConfiguration().getString("mct.niveauservice.calcul",
				"aucun");
		if (GLS.egal(typeCalculNiveauService, "circuit")) {
			try {
				precalculEtatNiveauService();
			} catch (Throwable t) {
				Log.error("Erreur lors du prï¿½calcul du niveau de service", t);
			}
		} else if (GLS.egal(typeCalculNiveauService, "schema_routier")) {
			try {
				Log.info("Lancement du  prï¿½calcul du schï¿½ma routier");
				precalculSchemaRoutier();
				Log.info("prï¿½calcul du schï¿½ma routier terminï¿½");
			} catch (Throwable t) {
				Log.error("Erreur lors du prï¿½calcul du schï¿½ma routier", t);
			}
		}

	}

}
