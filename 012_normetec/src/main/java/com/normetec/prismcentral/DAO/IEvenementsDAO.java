package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.tri.EvenementTriListe;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService.EvenementFiltre;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Interface pour DAO sur la table Evenements
 */
public interface IEvenementsDAO {

	/**
	 * Récupére une liste d'évenements à partir d'un filtre
	 * 
	 * @param filtre
	 *            filtre à utiliser
	 * @param filtresVH 
	 * @return liste d'évenements
	 * @throws DAOException
	 */
	List<Situation> getEvenements(EvenementFiltre filtre,
			List<FiltreJava> filtresVH) throws DAOException;

	/**
	 * Takes the IEvenementASauvegarder wrapper rather than a bare Evenement, and declares no
	 * checked exception, unlike getEvenements.
	 */
	public void sauvegarderEvenement(IEvenementASauvegarder evenement);

	public Evenement getDernierEvenementActif(Evenement evenement);
	/**
	 * Overload that looks up by alarm-centre and nature strings instead of an existing event.
	 */
	public Evenement getDernierEvenementActif(String centraleAlarme, String nature);


	public void inactivationEvenement(Evenement evenement);

	public void lireEvenement(Evenement evenementIR);

	/**
	 * Takes the same filter pair as getEvenements and can likewise throw DAOException.
	 */
	List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtre, List<FiltreJava> filtres)throws DAOException;

	public void programmeEvenement(Evenement evenement, boolean programme);

	public void supprimeEvenement(Evenement evenement);
	
	public void annulerEvenement(IEvenementASauvegarder evenement);
	
	/**
	 * Counts nest three keys deep, ending in integer-to-integer maps. The per-axis variant below
	 * stops at two string keys with a single integer.
	 */
	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre filtre);

	
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre filtre);



	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre,
			boolean isTravaux) ;
	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre,
			boolean isSauvegarde);

	public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre filtre);

	public List<String> verificationEtatEvenementPrevisionnel();
/**
 * Pour les évenements carto
 * @param evenementCarto
 */
	public void miseAJourGeometryEvenement(Evenement evenementCarto);

	public EvenementTriListe getEvenementTriListe(String libelle);
	/**
	 * This no-argument overload returns every entry keyed by string, whereas the overload above
	 * returns the single entry for one label.
	 */
	public Map<String,EvenementTriListe> getEvenementTriListe();

	public PatrouilleSemaineList getPatrouilleSemaineBean(
			Timestamp debut, Timestamp fin);



	/**
	 * Event ids are long here but Integer in getNbAgents. Callers must convert between them.
	 */
	public boolean isEvenementHasPhoto(long idEvenement);

	/**
	 * One overload takes a town name and the other an existing event.
	 */
	public Evenement getDernierEvenementActifAvecRecalculTerritoire(
			String villeEvt);
	public Evenement getDernierEvenementActifAvecRecalculTerritoire(Evenement evenement);



	/**
	 * Retourne un dictionnaire associant l'id de l'evt, au nombre d'agent associé. 
	 * Ici c'est le nombre de vh embarquant au moins un agent associés...
	 * 
	 * @param idEvenemets
	 * @return
	 */
	public Map<Integer,Integer> getNbAgents(List<Integer> idEvenemets);

	public void associerEvenement(
			IEvenementASauvegarder evtASauvegarder, String operateur);

	/**
	 * A la fin de la localisation, on doit vérifier que la géométrie est bien dans la zone créé 
	 * dans la carto.
	 * 
	 * @param currentAgent
	 */
	public void traitementApresVisaPatrouille(VehiculeEnIntervention currentAgent);

	/**
	 * Declares only RuntimeException, so a failed lookup reaches callers unchecked. axe, pr, posPr
	 * and sens place the event along a road, unlike the geometry-centre lookup below.
	 */
	public InfoTerritoire getTerritoireEvenementAxePr(
			Evenement evenement2Sauvegarder, IUtilisateur user, String axe, int pr,
			int posPr, String sens, boolean nePasMajBDD) throws RuntimeException;

	public InfoTerritoire getTerritoireEvenementGeometrieCentre(
			Evenement evenement2Sauvegarder, IUtilisateur user) throws RuntimeException;

}
