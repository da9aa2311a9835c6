package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.MessageAlertePublication;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.data.ISuiviActiviteService;
import com.normetec.prismcentral.export.PublicationComposantFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * DAO de gestion de la publicaiton
 * 
 */
public interface IPublicationDAO {

	/**
	 * Interface fields are implicitly public static final, so implementers and callers share this
	 * text as it stands, and any code matching on it depends on this exact lowercase spelling.
	 */
	public static final String ALERTE = "alerte";
	/**
	 * Same rules as ALERTE. The two values must stay distinct to be told apart.
	 */
	public static final String SYNTHESE = "synthese";

	/**
	 * recuperation de la derniere date de publication
	 * 
	 * @return
	 */
	public Calendar getDerniereDatePublication();

	/**
	 * recupration des evenements a afficher sur la carte de publication
	 * 
	 * @return
	 */
	public List<EvenementPublication> getEvenements(String dateDebut, String dateFin);

	/**
	 * recuperation des évènements déjà publiés
	 * 
	 * @return
	 */
	public List<EvenementPublication> getEvenementsPubliesEnCours();

	/**
	 * recuperation des évènements déjà publiés
	 * 
	 * @return
	 */
	public List<EvenementPublication> getEvenementsPubliesPrevisonnels();

	/**
	 * dépublication de l'événement passé en paramètre
	 */
	public void depublierEvenement(Evenement evt);

	/**
	 * publication de l'événement passé en paramètre
	 */
	public void publierEvenement(Evenement evt, String istouteschaussees,
			String isAlerte, String inclusProchainSynthese,
			String inclusAlerteSiSynthese, String duree);

	/**
	 * getter pourt retorune la reponse JSON à la requette de recuperation des
	 * coordonées à afficher sur la cartes de publication
	 * 
	 * @return
	 */
	public String getCoordonneesEvenementsJSON();

	/**
	 * getter de la derniere date de publication pour la reponse JSON
	 * 
	 * @return
	 */
	public String getDerniereDatePublicationJSON(DatePublication datePublication);

	/**
	 * getter de la derniere date de publication pour la reponse JSON
	 * 
	 * @return
	 */
	public String getDerniereDatePublicationJSON();

	/**
	 * getter nest pourt retorune la date de publication des évènements
	 * 
	 * @return
	 */
	public String getEvenementsPubliesJSON(String dateDebut, String dateFin);

	/**
	 * getter nest pourt retorune la date de publication des évènements
	 * 
	 * @return
	 */
	public String getEvenementsPubliesJSON();

	public String getConfigurationJSON();

	/**
	 * rechargement de la configuration des publications
	 */
	public void rechargerConfiguration();

	/**
	 * serialisation de la patrouille vehicule legere passée en paramètre pourt
	 * la siuvreen temps reel
	 * 
	 * @param patrouille
	 */
	public void publierPatrouilleVH(String patrouille);

	/**
	 * depublication d ela patrouille vehicule legere passée en paramètre pourt
	 * la siuvre en temps reel
	 * 
	 * @param patrouille
	 */
	public void depublierPatrouilleVH(String patrouille);

	/**
	 * mise a jour de la date de publication cote serveur pour la gestion des
	 * publication automatiques
	 */
	public void datePublicationMaj();

	/**
	 * mise a jour des evenements previsionnels passes en parametre
	 */
	public void miseAJourEvenementPrevisionnel(List<String> identifiants);

	/**
	 * @param messageAlerte
	 */
	public void creerMessageAlertePublication(
			MessageAlertePublication messageAlerte);

	/**
	 * @param messageAlerte
	 */
	public void updateMessageAlertePublication(
			MessageAlertePublication messageAlerte);

	/**
	 * @return
	 */
	public List<MessageAlertePublication> getMessagesAlertePublication();

	/**
	 * @param messageAlerte
	 */
	public void deleteMessageAlertePublication(
			MessageAlertePublication messageAlerte);

	/**
	 * @param type
	 * @return
	 */
	public TreeMap<String, String> getModelesMessagePublication(String type);

	public String getMessageSyntheseJSON();

	public String getMessageAlerteJSON();

	/**
	 * The declared return type is HashMap, not Map, so every implementation must return a HashMap
	 * or a subclass of it.
	 */
	public HashMap<String, String> getSavePublicationEvenement(Evenement evt);

	/**
	 * All fifteen values after evt are Strings passed by position, so the compiler cannot catch
	 * two arguments given in the wrong order. Callers must follow this exact parameter order.
	 */
	public void saveGetPublicationEvenement(Evenement evt, String alerteCentre,
			String alerteMarche, String alerteAutourday, String alerteWeek,
			String alerteDayAfterGer, String alerteAutretoutcat,
			String alerteDansdemiheure, String hierCrisseTempete,
			String mediumActu, String valperiode, String valChamp1,
			String valChamp2, String valChamp3, String valChamp4,
			String valChamp5);

	/**
	 * @param evt
	 */
	public void deleteGetPublicationEvenement(Evenement evt);

	/**
	 * Recuperation du message de synthese en base de données
	 * 
	 * @return
	 */
	public Synthese getMessageSynthesePublication();

	/**
	 * @return
	 */
	public String getLigneReformulee(Evenement evt,
			Nature natureEvt,
			ReformulationDescription ligne,
			PublicationComposantFactory composantFactory, int index, int size,
			String departDernierTroncon, int noeudpredebr);

	/**
	 * @param nature
	 *            : la nature
	 * @param champ
	 *            : le champ a traiter
	 * @param composantFactory
	 *            : le stockage des composants
	 * @return
	 */
	public String getValeurChamp(Nature nature, String champ,
			PublicationComposantFactory composantFactory);

	/**
	 * recuperation de la valeur de la periode de l'evenement pour le JSON
	 * 
	 * @param evt
	 * @return
	 */
	public String getValeurPeriode(Evenement evt);

	/**
	 * export des évenéments publiés
	 * 
	 * @param options
	 * @param photoDAO
	 * @return
	 */
	public String getEvenementsExport(Map options,
			IPhotoDAO photoDAO);

	/**
	 * options is a raw Map, so neither key nor value types are checked at compile time. Callers
	 * and implementers have to agree on them by convention.
	 */
	public String getPositionsExport(Map options);

	/**
	 * options is a raw Map here too, with no compile-time typing of its keys or values.
	 */
	public String getMissionsExport(ISuiviActiviteService suiviDAO,
			Map options);

	/**
	 * Overload of getEvenements(String, String) with a third String. All three share one type, so
	 * the compiler does not check their order.
	 */
	public List<EvenementPublication> getEvenements(String dateDebut,
			String dateFin, String filtreCoteDesIntemperies);

	/**
	 * Same three-String shape as the getEvenements overload above, with the filter last in both.
	 */
	public String getEvenementsPubliesJSON(String dateDebut, String dateFin,
			String filtreCoteDesIntemperies);

	/**
	 * Values are typed Object, so callers must cast each one to the type the implementation
	 * stored.
	 */
	public Map<String, Object> getConfigurationPublication();

	public void depublierTousEvenementsExternes();

	public void depublierEvenementExterne(EvenementPublication evtpub);

	public void publierEvenementExterne(EvenementPublication evtpub);

	public Calendar getDerniereDatePublicationAutomatique();

	public void datePublicationAutomatiqueMaj();

}
