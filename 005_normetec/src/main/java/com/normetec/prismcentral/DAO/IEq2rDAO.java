/*
 * Declares maintenance of Eq2r sections and criteria: list, add, update and delete sections;
 * define, enable, disable and remove criteria; refresh; and a lookup that maps Integer keys to
 * visit Dates for a given date and section list.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEq2rDAO {
	
	public List<TronconEq2r> getTronconsEq2r();
	
	public void ajouterTronconEq2r(TronconEq2r troncon);
	
	public void updateTronconEq2r(TronconEq2r troncon);
	
	public void deleteTronconEq2r(TronconEq2r troncon);
	
	public void refresh();
	
	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date date, List<TronconEq2r> listeTroncons);

	public List<DefinitionCritere> getDefinitionsCriteresEq2r();
	
	public List<Integer> getCriteresEq2rDesactives();
	
	public void supprimerCritereEq2r(int id);
	
	public void activerCritereEq2r(int id, boolean actif);
	
	public void ajouterCritereEq2r(DefinitionCritere critere);
	
	public void updateCritereEq2r(DefinitionCritere critere);
}
