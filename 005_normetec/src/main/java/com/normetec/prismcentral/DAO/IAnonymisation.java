/*
 * Declares anonymisation of events and of the main courante, either for everything or for one
 * PrismCentralUser, alongside two boolean queries, isAuthorise and isConfirme.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.beans.PrismCentralUser;

public interface IAnonymisation {

	public boolean isAuthorise();
	
	public boolean isConfirme();
	
	public void anonymisation();
	
	public void anonymisationEvenements();
	
	public void anonymisationMainCourante();
	
	public void anonymisation(PrismCentralUser utilisateur);
	
	public void anonymisationEvenements(PrismCentralUser utilisateur);
	
	public void anonymisationMainCourante(PrismCentralUser utilisateur);
}
