/*
 * Declares lookups of VehiculeEnIntervention by an IBusinessService.VehiculeFiltre or by id lists.
 * It also covers TronconSuivi collections, Localisation and extent queries, synthesis beans, and
 * the debutPatrouille, pausePatrouille, reprisePatrouille and finPatrouille operations, each
 * taking a DonneesSynchro. Identifiers arrive as List<String>, Set<String> or List<Integer>, so
 * callers must build the form each method declares. Only debutPatrouille declares a checked
 * exception.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActivitePeriode;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SynthesePatrouilleEvenementBean;
import com.normetec.prismbirtbean.SynthesePatrouilleInterventionVHBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;

import java.awt.geom.Rectangle2D;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public interface IVehiculeDAO {

	/**
	 * A bare null literal passed to getVehiculesEnIntervention does not compile, because both this
	 * VehiculeFiltre form and the List<String> form accept it; a cast to one type picks the
	 * overload.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre);

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre, boolean actualiser);
	
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> idsPatrouilles);

	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(IBusinessService.VehiculeFiltre filtre);

	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idsPatrouilles);

	public void updateVehiculesEnDifficultes();

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre, Date dateMax);

	/**
	 * Returns a java.util.Vector, whose methods are synchronized; the overload below adds a Date
	 * parameter named dateMax.
	 */
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> idsPatrouilles);

	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> idsPatrouilles, Date dateMax);

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(IBusinessService.VehiculeFiltre filtre);

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(IBusinessService.VehiculeFiltre filtre, boolean actualiser);

	/**
	 * Declares the broad checked Exception, so every caller must catch it or declare it in turn,
	 * unlike pausePatrouille, reprisePatrouille and finPatrouille.
	 */
	public void debutPatrouille(DonneesSynchro donneesVehicule, boolean precedentePasCloturee) throws Exception;

	public void finPatrouille(DonneesSynchro donneesVehicule, boolean pasDeSuiviKm);

	public void reprisePatrouille(DonneesSynchro donneesSynchro, boolean aGPS);

	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille);

	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(IBusinessService.VehiculeFiltre filtre);

	/**
	 * Takes ids as List<Integer>, whereas getTronconsPatrouilles takes a Set<String>; the overload
	 * below adds a Timestamp parameter.
	 */
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> idsPatrouilles);

	public Collection<TronconSuivi> getTronconsRecents(List<Integer> idsPatrouilles, Timestamp dateMax);

	public Localisation getLocalisationPatrouille(String idPatrouille);

	public void desactiverPosition(String idEnregPatrouille);

	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idEnregPatrouille);

	public void insertPosition(DonneesSynchro donneesPatrouille, ValeurChampLocalisation position, int indice);

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String codeCentre, String codeDelegation, boolean patrouilleActive);

	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(Integer annee);

	/**
	 * getExtentPatrouille(null) is ambiguous between this String form and the List<String> form
	 * and will not compile without a cast.
	 */
	public Rectangle2D getExtentPatrouille(String idEnreg);

	public Rectangle2D getExtentPatrouille(List<String> idEnregPatrouilles);

	/**
	 * activePatrouille is an int here, while getSynthesePatrouilleBirt takes its patrouilleActive
	 * flag as a boolean.
	 */
	List<String> getSynthesePatrouilleRegroupeeIds(String idCentre, int activePatrouille);
	
	public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp tsMin, Timestamp tsMax);

	public MapDescription miseAJourParametresPatrouille(DonneesSynchro donneesVehicule);

	public List<Patrouille> getPatrouilles(double latitude, double longitude, String idCentre, String codeDelegation, int rayon, Timestamp dateDebut, Timestamp dateFin);

	public List<Localisation> getLocalisationsPatrouille(String idEnregPatrouille);

	public Collection<TronconSuivi> getTronconPatrouille(String idEnregPatrouille, boolean retraitDeneig);

	public List<Patrouille> getPatrouilles(String idCentre);

	public boolean viserVehiculeEnIntervention(VehiculeEnIntervention vehiculeEnIntervention);

	public SyntheseViseeBean getSyntheseViseeBean(Timestamp dateDebut, Timestamp dateFin, int delay, String idFonction, String idDelegation);

	public void pausePatrouille(DonneesSynchro donnees, boolean arretGPS);

	public Collection<TronconSuivi> getTronconsSales(List<Integer> idsPatrouille);

	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> idsPatrouilles);

	public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> idsPatrouilles);

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idFonction, String delegation, boolean actives, String filtrePatrouille);
	
	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vehiculeEnIntervention);

	public Collection<TronconSuivi> getTronconsSalageDeneigementActif(Set<String> idsPatrouilles);

	public List<ActivitePeriode> getActivitesPatrouille(String idEnregPatrouille);

	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> tp, boolean masquerDeneigKmRef);

	/**
	 * These two getSynthesePatrouilleBean overloads return different types, a List of
	 * SynthesePatrouilleBean here and a single SyntheseViseeBean next. Java allows this because
	 * their parameter lists differ: the second takes a List<Integer> of ids and centre and
	 * delegation codes instead of a delay and function id.
	 */
	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(Timestamp dateDebut, Timestamp dateFin, int delay, String idFonction, String idDelegation);
	public SyntheseViseeBean getSynthesePatrouilleBean(Timestamp dateDebut, Timestamp dateFin, List<Integer> listPartrouilleId,String codeCentre, String codeDelegation);

	public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement(String idPatrouille, String adresseServeur);

	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVH(String idPatrouille);




}
