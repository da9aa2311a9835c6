/*
 * Declares statistics queries that each return data and declare no throws clause. They cover a
 * Patrouille list filtered by lists of function ids, centre codes and delegation codes within a
 * Timestamp range, per-year nested maps, historical
 * SyntheseTableauBordStatistiqueSchemaRoutierBean lists in four overloads, and TronconStats rows
 * for one idTroncon.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.TronconStats;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public interface IStatsDAO {

	public List<Patrouille> getPatrouilles(List<Integer> idFonctions, List<String> codesCentre, List<String> codesDelegation,
			Timestamp dateDebut, Timestamp dateFin);

	/**
	 * Returns four nested levels: String to String to Integer to a String-keyed map of Integer.
	 * Because annee is a boxed Integer, a null argument compiles here.
	 */
	public Map<String,Map<String,Map<Integer,Map<String,Integer>>>> getStatsSimplePatrouillesParAnnee(Integer annee);

	public Map<String,Map<String,Map<Integer,Map<String,Integer>>>> getStatsSimplePatrouillesParAnneeVH(Integer annee);

	/**
	 * This name has a seven-parameter form and the five-parameter form below, so argument count
	 * alone picks the overload.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(List<Centre> centres, Timestamp dateGenerationForce, 
			int offsetRef, int offsetResults, boolean calcul, String codeDelegation, boolean calculLivraison);

	/**
	 * In both Fauchage overloads and the five-parameter routier form, the parameter named dateMax
	 * comes before dateMin, so arguments must follow that declared order.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int idFonction, String idCentre, String idDelegation,
			String uniquementAxe, Timestamp dateMax, Timestamp dateMin, int delay, int axeEnd);

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int idFonction, String idCentre, String idDelegation,
			String uniquementAxe, String idTroncon, int delay, int axeEnd);

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(Timestamp dateMax, Timestamp dateMin, int axeEnd,
			String codeDelegation, String codeTroncon);

	List<TronconStats> getRoadsAmplitude(String idTroncon);

}
