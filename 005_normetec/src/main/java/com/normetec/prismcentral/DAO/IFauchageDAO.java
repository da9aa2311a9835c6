/*
 * Declares mowing and brush-clearing data access. This covers section lookups, clearing readings
 * inserted for synchronisation, a statistics query for report beans, and past passes and circuit
 * passes with their types.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.FauchageCircuitPasse;
import com.normetec.prismandroid.model.FauchagePasse;
import com.normetec.prismandroid.model.FauchagePasseType;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * Accès aux données métier pour le fauchage.
 *
 */
public interface IFauchageDAO {

	/**
	 * Filters by Delegation and Centre beans over a Calendar window; the débroussaillage section
	 * lookup below takes no arguments at all.
	 */
	public List<TronconFauchage> getTronconFauchage(
			Delegation delegation, Centre centre, Calendar dateDebut, Calendar dateFin);

	/**
	 * Ajout des relevés de débroussaillage pour synchronisation.
	 */
	public void insertionReleveDebroussaillage(DonneesSynchro donnees,
			Releve releve);

	public List<TronconFauchage> getTronconDebroussaillage();
	public List<Releve> getReleveDebroussaillage(Calendar dateDebut, Calendar dateFin);
	
	/**
	 * Takes a centre list and a Timestamp window along with bufferSize, ratioParcours, axe and a
	 * flag. Declared without public, it is still public because interface methods always are.
	 */
	List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(
			List<Centre> centres, Timestamp dateDebut, Timestamp dateFin,
			int bufferSize, int ratioParcours, String axe, boolean dateDernierPassageConnue);	

	public void creerFauchagePasse(FauchagePasse fauchage);
	
	public void updateFauchagePasse(FauchagePasse fauchage);
	
	/**
	 * The delegation and centre are plain strings, as in rechercheFauchageCircuit.
	 */
	public List<FauchagePasse> rechercheFauchage(String delegation, String centre);
	
	public List<FauchagePasseType> listeTypePasse();
	
	public List<FauchageCircuitPasse> rechercheFauchageCircuit(String delegation, String centre);
	
	public void updateFauchageCircuitPasse(FauchageCircuitPasse fauchage);
}
