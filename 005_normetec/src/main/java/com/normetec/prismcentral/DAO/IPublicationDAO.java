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
 * Publication of events, alert and synthesis messages, and exports. Nothing here fixes thread
 * safety or how failures are reported.
 */
public interface IPublicationDAO {

	/**
	 * Interface fields are implicitly public static final; this and SYNTHESE are the two type
	 * values getModelesMessagePublication expects.
	 */
	static final String ALERTE = "alerte";

	static final String SYNTHESE = "synthese";

	/**
	 * Charger la dernière date de publication mémorisée
	 */
	Calendar getDerniereDatePublication();

	/**
	 * Charger la liste des événements à jour en base de données
	 */
	List<EvenementPublication> getEvenements(String filter1, String filter2);

	/**
	 * Published events under way; getEvenementsPubliesPrevisonnels returns the scheduled ones.
	 */
	List<EvenementPublication> getEvenementsPubliesEnCours();

	/**
	 * Consulter les événements programmés en base de données
	 */
	List<EvenementPublication> getEvenementsPubliesPrevisonnels();

	/**
	 * Dépublier un évènement existant
	 */
	void depublierEvenement(Evenement evt);

	/**
	 * Publier un évènement
	 */
	void publierEvenement(Evenement evt, String titre, String message2, String description2,
			String date_fin, String date_deb);

	/**
	 * Renvoyer la liste des événements publiés en cours sous une forme JSON
	 */
	String getCoordonneesEvenementsJSON();

	/**
	 * Renvoie la dernière date de publication dans un contexte JSON
	 */
	String getDerniereDatePublicationJSON(DatePublication datePublication);

	/**
	 * Overload without a DatePublication argument.
	 */
	String getDerniereDatePublicationJSON();

	/**
	 * Renvoie la liste des événements publiés dans un contexte JSON
	 */
	String getEvenementsPubliesJSON(String filter1, String filter2);

	/**
	 * Overloads take no filter, two filters, or two filters plus a category.
	 */
	String getEvenementsPubliesJSON();

	/**
	 * Renvoie la configuration utilisée pour la publication des différents
	 * textes lors de publication automatisées
	 */
	String getConfigurationJSON();

	/**
	 * Recharge en mémoire la configuration stockée en base de données
	 */
	void rechargerConfiguration();

	/**
	 * Patrols are published and unpublished by id alone; the pair must be used with the same id.
	 */
	void publierPatrouilleVH(String idPatrouille);

	void depublierPatrouilleVH(String idPatrouille);

	/**
	 * Mettre à jour la date de dernière publication avec la date courante du
	 * système
	 */
	void datePublicationMaj();

	/**
	 * Takes a list of event identifiers as strings.
	 */
	void miseAJourEvenementPrevisionnel(List<String> liste);

	void creerMessageAlertePublication(MessageAlertePublication message);

	void updateMessageAlertePublication(MessageAlertePublication message);

	List<MessageAlertePublication> getMessagesAlertePublication();

	void deleteMessageAlertePublication(MessageAlertePublication message);

	/**
	 * Récupérer les différents modèles de message de publication
	 * 
	 * @param type
	 *            Syhthèse ou alerte
	 */
	TreeMap<String, String> getModelesMessagePublication(String type);

	/**
	 * Renvoyer le modèle de message de synthèse sous une forme JSON
	 */
	String getMessageSyntheseJSON();

	/**
	 * Renvoyer le modèle de message d'alerte sous une forme JSON
	 */
	String getMessageAlerteJSON();

	/**
	 * Returns the saved publication fields of an event as a string map, read back from what
	 * saveGetPublicationEvenement stores.
	 */
	HashMap<String, String> getSavePublicationEvenement(Evenement evt);

	/**
	 * Stores three title, message and description sets for one event; the parameter order must
	 * match the implementation exactly, as all are plain strings.
	 */
	void saveGetPublicationEvenement(Evenement evt, String titre, String message,
			String description, String idEvt, String titre2, String message2,
			String description2, String debut, String fin, String codeListe,
			String titre3, String message3, String description3,
			String localisation3, String categorie);

	void deleteGetPublicationEvenement(Evenement evt);

	Synthese getMessageSynthesePublication();

	/**
	 * debut and fin are int bounds and cleVersion an int key; their meaning is left to the
	 * implementation.
	 */
	String getLigneReformulee(Evenement evt, Nature nature, ReformulationDescription reformulationDescription, PublicationComposantFactory composantFactory, int debut, int fin,
			String info, int cleVersion);

	String getValeurChamp(Nature nature, String description, PublicationComposantFactory composantFactory);

	String getValeurPeriode(Evenement publicationEvenement);


	/** Export format attendu par IG4 */
	String getEvenementsExport(Map options, IPhotoDAO photoDAO);
	/** Export format attendu par IG4 */
	String getPositionsExport(Map options);
	/** Export format attendu par IG4 */
	String getMissionsExport(ISuiviActiviteService suiviActiviteService, Map options);

	/**
	 * Category-filtered variants of getEvenements and getEvenementsPubliesJSON.
	 */
	List<EvenementPublication> getEvenements(String filter1, String filter2, String categorie);
	String getEvenementsPubliesJSON(String filter1, String filter2, String categorie);

	/**
	 * Returns the publication configuration as a map; getConfigurationJSON gives it as text.
	 */
	Map<String, Object> getConfigurationPublication();

	void depublierTousEvenementsExternes();

	void depublierEvenementExterne(EvenementPublication eventPublication);

	void publierEvenementExterne(EvenementPublication eventPublication);

}
