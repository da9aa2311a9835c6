package com.normetec.prismcentral.service;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TronconStats;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IStatsDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.InformationInterventionBean;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.mail.MailService;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every call is forwarded unchanged to one of the fields below, which this class never assigns, so
 * they must be set before any method is used.
 */
public class BusinessServiceDAO implements IBusinessService {

	IReferentielDAO referentielDal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	MailService mailService;
	IExportDAO exportDal;
	IStatsDAO statsDal;

	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi, boolean lateralized) {
		return vehiculesDal.getTronconsPatrouilles(idPatrouilleSuivi, lateralized);

	}

	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(Timestamp dateDebut, Timestamp dateFin, int typePatrouille, String delegation,
	        String centre) {
		return vehiculesDal.getSynthesePatrouilleBean(dateDebut, dateFin, typePatrouille, delegation, centre);
	}

	public void associerEvenement(IEvenementASauvegarder event, String nouvelleSituation) {
		evenements.associerEvenement(event, nouvelleSituation);
	}

	public List<InformationInterventionBean> getInformationIntervention(Evenement e) {
		return exportDal.getInformationIntervention(e);
	}

	@Override
	public List<InformationInterventionBean> getInformationIntervention(int keventid) {
		return exportDal.getInformationIntervention(keventid);
	}

	public boolean diffusionSynthesePatrouille(int deltaHeureAvant, List<Integer> codesModulesMetier) {
		return mailService.diffusionSynthesePatrouille(deltaHeureAvant, codesModulesMetier);
	}

	/**
	 * Unlike the int overload, a list of patrol types yields one SyntheseViseeBean instead of a
	 * list.
	 */
	@Override
	public SyntheseViseeBean getSynthesePatrouilleBean(Timestamp dateDebut, Timestamp dateFin, List<Integer> typePatrouille, String delegation,
	        String centre) {
		return vehiculesDal.getSynthesePatrouilleBean(dateDebut, dateFin, typePatrouille, delegation, centre);
	}

	public Troncon getSchemaRoutierTroncons(int codeTroncon) {
		return referentielDal.getSchemaRoutierTroncons(codeTroncon);
	}

	/**
	 * RuntimeException is unchecked, so this throws clause imposes nothing on callers.
	 */
	public InfoTerritoire getTerritoireEvenementAxePr(Evenement evenement, IUtilisateur utilisateur, String axe, int pr, int abscisse, String dpt,
	        boolean rechercheCentreGeometrie) throws RuntimeException {
		return evenements.getTerritoireEvenementAxePr(evenement, utilisateur, axe, pr, abscisse, dpt, rechercheCentreGeometrie);
	}

	@Override
	public String getLibelleCorrespondance(String code) {
		return referentielDal.getLibelleCorrespondance(code);
	}

	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(int annee) {
		return statsDal.getStatsSimplePatrouillesParAnnee(annee);
	}

	public InfoTerritoire getTerritoireEvenementGeometrieCentre(Evenement evenement, IUtilisateur utilisateur) throws RuntimeException {
		return evenements.getTerritoireEvenementGeometrieCentre(evenement, utilisateur);
	}

	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(Timestamp dateDebutValue, Timestamp dateFinValue, String delegationValue,
	        String centreValue, String agentValue) {
		return exportDal.getSyntheseInterventionAgentBean(dateDebutValue, dateFinValue, delegationValue, centreValue, agentValue);
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(List<Centre> centres, Timestamp dateDebut,
	        int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnu) {
		return statsDal.getStatistiqueSchemaRoutierHistorique(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe,
		        dateDernierPassageConnu);
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typeGestionPasse, Timestamp dateDebut,
	        Timestamp dateFin, String delegation, String centre, String circuit) {
		// The dates move after circuit in the DAO call, and the fixed trailing 25 and 1 match the
		// other overload, so keep both in step.
		return statsDal.getStatistiqueSchemaFauchageHistorique(typeGestionPasse, delegation, centre, circuit, dateDebut, dateFin, 25, 1);
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typeGestionPasse, String passeLibelle,
	        String delegation, String centre, String circuit) {
		// Here the pass label takes the place of the date range, with the same trailing 25 and 1
		// as the date-based overload.
		return statsDal.getStatistiqueSchemaFauchageHistorique(typeGestionPasse, delegation, centre, circuit, passeLibelle, 25, 1);
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(Timestamp dateDebut, Timestamp dateFin,
	        int codeModuleMetier, String delegation, String centre) {
		return statsDal.getStatistiqueSchemaRoutierHistorique(dateDebut, dateFin, codeModuleMetier, delegation, centre);
	}

	public List<TronconStats> getRoadsAmplitude(String mcigId) {
		return statsDal.getRoadsAmplitude(mcigId);
	}

	public boolean diffusionEvenementsDepasses(String delegation, String centre) {
		return mailService.diffusionEvenementsDepasses(delegation, centre);
	}

	public Map<String, Map<String, List<String>>> getReferentielCentre() {
		return referentielDal.getReferentielCentre();
	}

	public byte[] getDocumentEvenement(String documentId) {
		// The document DAO comes from the factory singleton on each call rather than from a field.
		return DAOFactory.getInstance().getDocumentDAO().getDocumentData(documentId);
	}

	/**
	 * Sorts keys by their mapped value, highest first, for example a TreeMap ordered by counts.
	 */
	class ValueComparator implements Comparator<String> {

		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with equals.
		@Override
		public int compare(String a, String b) {
			// Both keys must be present in base because the Integer values are unboxed. With 5 and
			// 3 this returns -1, so the 5 key sorts first. Equal values also return -1, so
			// distinct keys never compare as equal.
			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	// Rethrows any throwable without declaring it as a checked exception.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
		// The cast is unchecked and erased, so nothing is verified at runtime. T infers as
		// RuntimeException at the call site, letting callers write throw rethrow$(t) for a checked
		// exception.
		throw (T) t;
	}
}
