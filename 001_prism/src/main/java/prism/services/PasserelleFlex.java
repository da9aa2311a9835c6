package prism.services;

import java.util.List;

import prism.commun.EvenementAdmin;
import prism.services.beans.UtilisateurAdmin;

public class PasserelleFlex {
	public static int FILTRE_DEFAUT = 0 ;
	public static int FILTRE_NATURE = 1 ;
	public static int FILTRE_DATE_OUVERTURE = 2 ;
	public static int FILTRE_AGENT = 3 ;

	public static PasserelleFlex passerelle = null;
	public static UtilisateurAdmin user = null;

	private PasserelleFlex(){

	}

	/**
	 * One shared instance. Each call replaces the static user for every holder of it, and
	 * setEvenement acts as that user.
	 */
	public static PasserelleFlex getInstance(UtilisateurAdmin user){
		if (passerelle == null){
			passerelle = new PasserelleFlex() ;
		}
		PasserelleFlex.user = user ;
		return passerelle ;
	}

	/**
	 * The event is marked read only after validEvenement returns without throwing.
	 */
	public void setEvenement(EvenementAdmin evt){
		try{
			MyConfiguration myConfig = MyConfiguration.getInstance();
			ServiceBD data = new ServiceBD();
			data.validEvenement(myConfig,evt,user);
			if (evt.getLu() == 1){
				data.setEvenementALu(evt,true);
			}
		} catch(MyException e){}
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
	 * Null until getInstance is first called.
	 */
	public UtilisateurAdmin getUtilisateurEnCours(){
		return PasserelleFlex.user ;
	}
}
