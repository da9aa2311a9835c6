package prism.services;

import java.util.List;

import prism.commun.EvenementAdmin;
import prism.services.beans.UtilisateurAdmin;

public class PasserelleFlex {
	public static int FILTRE_DEFAUT = 0 ;
	public static int FILTRE_NATURE = 1 ;
	public static int FILTRE_DATE_OUVERTURE = 2 ;
	public static int FILTRE_AGENT = 3 ;

	public static UtilisateurAdmin user = null;

	private UtilisateurAdmin utilisateur = null;

	private PasserelleFlex(){

	}

	/**
	 * Each call returns an instance bound to the given user, and setEvenement on that
	 * instance acts as that user. The static user holds the last user passed in.
	 */
	public static synchronized PasserelleFlex getInstance(UtilisateurAdmin user){
		PasserelleFlex.user = user ;
		PasserelleFlex instance = new PasserelleFlex() ;
		instance.utilisateur = user ;
		return instance ;
	}

	/**
	 * The event is marked read only after validEvenement returns without throwing.
	 */
	public void setEvenement(EvenementAdmin evt){
		try{
			MyConfiguration myConfig = MyConfiguration.getInstance();
			ServiceBD data = new ServiceBD();
			data.validEvenement(myConfig,evt,utilisateur);
			if (evt.getLu() == 1){
				data.setEvenementALu(evt,true);
			}
		} catch(MyException e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each filter getter builds its own ServiceBD and passes one of the FILTRE codes above.
	 */
	public List<EvenementAdmin> getEvenementFiltreDefault(){
		ServiceBD data = new ServiceBD();
		return data.getEvenementsAdminParFiltre(FILTRE_DEFAUT) ;
	}

	public List<EvenementAdmin> getEvenementFiltreNature(){
		ServiceBD data = new ServiceBD();
		return data.getEvenementsAdminParFiltre(FILTRE_NATURE) ;
	}

	public List<EvenementAdmin> getEvenementFiltreDateOuverture(){
		ServiceBD data = new ServiceBD();
		return data.getEvenementsAdminParFiltre(FILTRE_DATE_OUVERTURE) ;
	}

	public List<EvenementAdmin> getEvenementFiltreAgent(){
		ServiceBD data = new ServiceBD();
		return data.getEvenementsAdminParFiltre(FILTRE_AGENT) ;
	}

	/**
	 * The user this instance was obtained for through getInstance.
	 */
	public UtilisateurAdmin getUtilisateurEnCours(){
		return utilisateur ;
	}
}
