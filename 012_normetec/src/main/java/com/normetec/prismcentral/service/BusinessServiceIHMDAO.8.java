package com.normetec.prismcentral.service;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.FauchageCircuitPasse;
import com.normetec.prismandroid.model.FauchagePasse;
import com.normetec.prismandroid.model.FauchagePasseType;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TronconStats;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.InformationInterventionBean;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.data.IBusinessService;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IBusinessService with no data access: every query shown returns null, every boolean
 * query returns false, and every update returns without effect. Callers must handle null results
 * rather than expect empty collections.
 */
public class BusinessServiceIHMDAO implements IBusinessService {

	public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit, Timestamp dateDebut, int bufferSize, double ratioParcours) {
		return null;
	}

	/**
	 * The alert request is not sent anywhere, and false is the only result.
	 */
	public boolean alerte(AlerteRequete req) {
		return false;
	}

	public void validationPointsPassage(MainCourante MCI, Map<ZoneSensible, Long> lezoneValidees) {

	}

	/**
	 * Gives null for any circuit code and time range, not an empty map.
	 */
	public Map<String, Long> getZonesValidees(String codeCircuit, long debut, long fin) {
		// TODO Auto-generated method stub
		return null;
	}

	public void precalculSchemaExploitation(String codeExploitation) {

	}

	// Throws any throwable without declaring it, the cast to T being unchecked
	private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Orders keys by descending value in base. Every key compared must have an entry in base,
	 * since unboxing a missing value throws NullPointerException.
	 */
	class ValueComparator implements Comparator<String> {

		/**
		 * Holds the caller's map as passed, so later changes to it change the ordering.
		 */
		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		@Override
		public int compare(String a, String b) {
			// Equal values are ordered by key, so two keys with the same count are kept apart and
			// only a key compared with itself is reported as equal.
			int c = base.get(b).compareTo(base.get(a));
			if (c != 0) {
				return c;
			}
			return a.compareTo(b);
		}
	}

	public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit, boolean avecTraitement, Date fromValue, Date toValue) {
		// TODO Auto-generated method stub
		return null;
	}

	public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit, boolean avecTraitement) {
		// TODO Auto-generated method stub
		return null;
	}

	/**
	 * Overload keyed by a BarreauVH rather than by delegation, centre and circuit; it also returns
	 * null.
	 */
	public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH vh, Date _dateDeb, Date _dateFin) {
		// TODO Auto-generated method stub
		return null;
	}

	public Object getServletContext() {
		// TODO Auto-generated method stub
		return null;
	}

	public void setServletContext(Object c) {
		// TODO Auto-generated method stub

	}

	public List<String> getSchemaAxes(Delegation delegation, Centre centre, String categorie) {
		// TODO Auto-generated method stub
		return null;
	}

	public Map<Integer, List<String>> getListeCategoriesNatureMm() {
		// TODO Auto-generated method stub
		return null;
	}

	public Map<String, String> getListeCategoriesNature() {
		return null;
	}

	public List<Patrouille> getPatrouilles(List<Integer> modulesMetier, List<String> delegations, List<String> centres, Timestamp startDate, Timestamp endDate) {
		// TODO Auto-generated method stub
		return null;
	}

	public String getMCIGFromPatrouille(String id) {
		// TODO Auto-generated method stub
		return null;
	}

	public StatsCamionsVHBean getCamionsVH(Timestamp timestampDebut, Timestamp timestampFin, List<String> centres) {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public Map<Integer, Integer> getNbAgents(List<Integer> keventids) {
		// TODO Auto-generated method stub
		return null;
	}

	public void updateBarreauVHDonnesExterne(List<BarreauVH> listeMessages) {
		// TODO Auto-generated method stub

	}

	/**
	 * The password and the hash flag are ignored, so no stored value changes.
	 */
	public void updateUserPassword(String code, String newpwd, boolean hash) {
		// TODO Auto-generated method stub

	}

	@Override
	public String getDescriptionComposant(String nomComposant) {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idListeDestinataire) {
		// TODO Auto-generated method stub
		return null;
	}

	public void updateDestinatairesFonctionsMail(int idListe, HashMap<Integer, HashMap<String, Boolean>> mapDiffusion) {
		// TODO Auto-generated method stub

	}

	public void cancelVisaIntervention(PrismCentralUser user, Evenement evenement) {
		// TODO Auto-generated method stub

	}

	public void updateBarreauVH(BarreauVH vh, boolean force) {
		// TODO Auto-generated method stub

	}

	public void updateBarreauVHCCH(BarreauVH vh, boolean force) {
		// TODO Auto-generated method stub

	}

	public Map<String, java.util.List<String>> getAstreintesCommune() {
		// TODO Auto-generated method stub
		return null;
	}

	public Map<String, Map<String, List<String>>> getTronconsAffectation() {
		// TODO Auto-generated method stub
		return null;
	}

	public Map<String, List<Troncon>> getTronconsCentre() {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public List<FauchagePasseType> listeTypePasse() {
		// TODO Auto-generated method stub
		return null;
	}

	/**
	 * The passe is not stored, so a later rechercheFauchage call will not find it, because that
	 * also returns null.
	 */
	public void creerFauchagePasse(FauchagePasse p) {
		// TODO Auto-generated method stub

	}

	public void updateFauchagePasse(FauchagePasse p) {
		// TODO Auto-generated method stub

	}

	public List<FauchagePasse> rechercheFauchage(String deleg, String centre) {
		// TODO Auto-generated method stub
		return null;
	}

	/**
	 * The set of patrol identifiers and the lateralized flag are not read; the result is null even
	 * for an empty set.
	 */
	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> identifiantsPatrouilles, boolean lateralized) {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public Evenement getDernierEvenementActifAvecRecalculTerritoire(Evenement evnt) {
		// TODO Auto-generated method stub
		return null;
	}

	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(Timestamp dateDebutValue, Timestamp dateFinValue, int typePatrouilleValue, java.lang.String delegationValue, java.lang.String centreValue) {
		// TODO Auto-generated method stub
		return null;
	}

	public List<InformationInterventionBean> getInformationIntervention(Evenement e) {
		// TODO Auto-generated method stub
		return null;
	}

	public void associerEvenement(IEvenementASauvegarder eventSave, String nouvelleSituation) {
		// TODO Auto-generated method stub

	}

	public List<FauchageCircuitPasse> rechercheFauchageCircuitPasse(String deleg, String centre) {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public List<InformationInterventionBean> getInformationIntervention(int keventid) {
		// TODO Auto-generated method stub
		return null;
	}

	public void updateFauchageCircuitPasse(FauchageCircuitPasse p) {
		// TODO Auto-generated method stub

	}

	/**
	 * Returns false for any delay and any module list, so no synthesis counts as sent.
	 */
	public boolean diffusionSynthesePatrouille(int deltaHeureAvant, List<Integer> codesModules) {
		// TODO Auto-generated method stub
		return false;
	}

	/**
	 * Same date, delegation and centre parameters as the single-type overload, but it takes a list
	 * of patrol types and returns one SyntheseViseeBean.
	 */
	@Override
	public SyntheseViseeBean getSynthesePatrouilleBean(Timestamp dateDebutValue, Timestamp dateFinValue, List<Integer> typePatrouilleValue, java.lang.String delegationValue, java.lang.String centreValue) {
		// TODO Auto-generated method stub
		return null;
	}

	public Troncon getSchemaRoutierTroncons(int codeTroncon) {
		// TODO Auto-generated method stub
		return null;
	}

	/**
	 * Declares RuntimeException but never throws; the axis, PR and abscissa values are not
	 * checked, and the result is null.
	 */
	public InfoTerritoire getTerritoireEvenementAxePr(Evenement evnt, IUtilisateur c, java.lang.String axe, int pr, int abscisse, java.lang.String dpt, boolean rechercheCentreGeometrie) throws RuntimeException {
		// TODO Auto-generated method stub
		return null;
	}

	@Override
	public String getLibelleCorrespondance(String code) {
		// TODO Auto-generated method stub
		return null;
	}

	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(int annee) {
		// TODO Auto-generated method stub
		return null;
	}

	public InfoTerritoire getTerritoireEvenementGeometrieCentre(Evenement evnt, IUtilisateur c) throws RuntimeException {
		// TODO Auto-generated method stub
		return null;
	}

	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(Timestamp dateDebutValue, Timestamp dateFinValue, java.lang.String delegationValue, java.lang.String centreValue, java.lang.String agentValue) {
		// TODO Auto-generated method stub
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int jour1, Timestamp jour, Timestamp heure, java.lang.String axe, java.lang.String route, java.lang.String idCircuit) {
		// TODO Auto-generated method stub
		return null;
	}

	/**
	 * This overload takes the date and hour as strings rather than Timestamps, and returns null
	 * like the other.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int jour1, String date, String heure, String delegationValue, String idCircuit) {
		// TODO Auto-generated method stub
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(List<Centre> centres, Timestamp dateDebut, int periode, int pas, boolean parCentre, java.lang.String dateParam, boolean detail) {
		// TODO Auto-generated method stub
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(Timestamp dateDebut, Timestamp dateFin, int pas, String infoDateType, String infoDateId) {
		// TODO Auto-generated method stub
		return null;
	}

	public List<TronconStats> getRoadsAmplitude(String nodeWkt) {
		// TODO Auto-generated method stub
		return null;
	}

	public boolean diffusionEvenementsDepasses(String delegationValue, String centreValue) {
		// TODO Auto-generated method stub
		return false;
	}

	public Map<String, Map<String, List<String>>> getReferentielCentre() {
		// TODO Auto-generated method stub
		return null;
	}

	/**
	 * Gives null rather than an empty byte array for every document name.
	 */
	public byte[] getDocumentEvenement(String documentName) {
		// TODO Auto-generated method stub
		return null;
	}

}
