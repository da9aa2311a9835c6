package prism.services;

/**
 * Shared configuration keys. Every field is implicitly public static final, so implementers
 * inherit them. Keys are absolute paths under a root element prism, and renaming a string means
 * renaming the same element in the configuration file.
 */
public interface MyConfigurationData
{
	/** CLE POUR EXPORT ET SAUVEGARDE */
	String CLE_SAUVEGARDE_REP_URL_EXPORT = "/prism/sauvegarde/repURLExport";
	String CLE_SAUVEGARDE_DELAI_JOUR = "/prism/sauvegarde/delaiJour";

	/** CLE POUR FICHIER TRACES */
	String CLE_FICTRACES = "/prism/traces/fic";

	/** CLE POUR POSITIONS SALARIES */
	String CLE_PSN_URL = "/prism/psn/url";
	String CLE_PSN_NOMFICHIER = "/prism/psn/nomFichier";

	/** CLE POUR POSITIONS NIVEAU TRACES */
	String CLE_NIVEAUTRACES = "/prism/traces/niveau";

	/** CLE POUR MODE CONNEXION BASE */
	String CLE_MODE = "/prism/base/mode";

	/** CLE POUR CHAINE CONNEXION BASE*/
	String CLE_CHAINE_CONNEXION = "/prism/base/url";
	String CLE_DRIVER_CLASS_NAME = "/prism/base/driverClassName";
	String CLE_DRIVER_NAME = "/prism/base/driverName";
	String CLE_UTILISATEUR_CONNEXION = "/prism/base/utilisateur";
	String CLE_BD_HOTE = "/prism/base/hote";
	String CLE_BD_PORT = "/prism/base/port";
	String CLE_BD_BASE = "/prism/base/base";
	String CLE_MOT_DE_PASSE_CONNEXION = "/prism/base/mot_de_passe";
	/**
	 * This is a key despite lacking the CLE_ prefix. It is not the literal format held by
	 * FORMAT_DATE_HEURE below.
	 */
	String FORMAT_DATE = "/prism/base/format_date";
	String CLE_NOMBRE_EVENEMENTS_MAX = "/prism/base/nombre_evenements_max";
	String CLE_DELAI_INACTIVATION_POSITION = "/prism/base/delai_inactivation_position";
	String CLE_DELAI_ENVOI_MESSAGE = "/prism/base/delai_envoi_message";
	String CLE_MAX_TENTATIVE_ENVOI = "/prism/base/max_tentative_envoi";

	/** CLE POUR LE NOM DU FICHIER DE CONFIGURATION **/
	String NOM_FIC_CONFIGURATION = "prism-conf.xml";

	/** CLE POUR LA PARTIE MAIL */
	String fCLE_SERVEUR_SMTP = "/prism/mail/smtp";
	String fCLE_UTILISATEUR_SMTP = "/prism/mail/utilisateur_smtp";
	String fCLE_PASSWORD_SMTP = "/prism/mail/password_smtp";
	String fCLE_EXPEDITEUR = "/prism/mail/expediteur";
	String fCLE_DESTINATAIRE = "/prism/mail/destinataire";
	String fCLE_STRESS = "/prism/mail/stress";

	/** CLE POUR LES RAPPORTS */
	String CLE_RAPPORT_SUIVI_INTERVENTION = "/prism/rapports/suiviIntervention";
	String CLE_RAPPORT_SUIVI_ACTIVITE_AGENT = "/prism/rapports/suiviActiviteAgent";
	String CLE_RAPPORT_SUIVI_ACTIVITE_METIER = "/prism/rapports/suiviActiviteMetier";
	String CLE_RAPPORT_FICHE_EVENEMENTS = "/prism/rapports/ficheEvenements";
	String CLE_RAPPORT_SCHEMAVH = "/prism/rapports/schemaVH";
	String CLE_RAPPORT_TEMPLATES = "/prism/rapports/templates";

	/** CLE POUR L'ENVOI DES MAILS AUTO */
	String fCLE_DESTINATAIRE_MAIL_AUTO = "/prism/mail/destinataire_mail_auto";

	/** CLE POUR FORMAT MAIL */
	String CLE_FORMAT_MAIL_LOGOS_URL = "/prism/format_mail/logos/url";
	String CLE_FORMAT_MAIL_LOGOS_CHEMIN = "/prism/format_mail/logos/chemin";
	String CLE_FORMAT_MAIL_LOGOS_HAUTEUR_MAX = "/prism/format_mail/logos/hauteurMax";
	String CLE_FORMAT_MAIL_LOGOS_LARGEUR_MAX = "/prism/format_mail/logos/largeurMax";

	/** CLES WEBCARTO **/
	String CLE_CARTO_WEBCARTO_DATA = "/prism/carto/webCartoData";
	String CLE_CARTO_WEBCARTO_CONFIG = "/prism/carto/webCartoConfig";

	/** CLE POUR FICHIER CARTO */
	String CLE_CARTO_CHEMIN = "/prism/carto/chemin";
	/**
	 * Holds an EPSG coordinate reference system code. CLE_PUBLICATION_EPSG is a separate setting.
	 */
	String CLE_CARTO_EPSG = "/prism/carto/epsg";

	/** CLE POUR VH - BISONFUTE */
	String CLE_VH_CHEMIN_BISON_FUTE = "/prism/vh/bisonFute/chemin";
	String CLE_VH_SOUS_REPERTOIRE_BISON_FUTE = "/prism/vh/bisonFute/sousRepertoire";
	String CLE_VH_BISON_FUTE_CCCOLOR_NATIONALE_DIR = "/prism/vh/bisonFute/nomCCColorNationaleDir";
	String CLE_VH_BISON_FUTE_CCCOLOR_NATIONALE_CRICR = "/prism/vh/bisonFute/nomCCColorNationaleCricr";
	String CLE_VH_BISON_FUTE_RECAPITULATIF_NATIONALE_CRICR = "/prism/vh/bisonFute/nomRecapitulatifNationaleCricr";
	String CLE_VH_BISON_FUTE_RECAPITULATIF_NATIONALE_DIR = "/prism/vh/bisonFute/nomRecapitulatifNationaleDir";
	String CLE_VH_BISON_FUTE_SYNTHESE_NATIONALE_CRICR = "/prism/vh/bisonFute/nomSyntheseNationaleCricr";
	String CLE_VH_BISON_FUTE_SYNTHESE_NATIONALE_DIR = "/prism/vh/bisonFute/nomSyntheseNationaleDir";
	String CLE_VH_BISON_FUTE_STRUCTURE_XML = "/prism/vh/bisonFute/nomStructureXML";
	String CLE_VH_BISON_FUTE_DONNEES_XML = "/prism/vh/bisonFute/nomDonneesXML";
	String CLE_VH_BISON_FUTE_PREFIXE_SYNTHESE_DIR = "/prism/vh/bisonFute/prefixeSyntheseDir";
	String CLE_VH_BISON_FUTE_PREFIXE_RECAPITULATIF_DIR = "/prism/vh/bisonFute/prefixeRecapitulatifDir";
	String CLE_VH_BISON_FUTE_PREFIXE_CCCOLOR_DIR = "/prism/vh/bisonFute/prefixeCCColorDir";
	String CLE_VH_BISON_FUTE_PREFIXE_STRUCTURE_XML_DIR = "/prism/vh/bisonFute/prefixeStructureXMLDir";
	String CLE_VH_BISON_FUTE_PREFIXE_DONNEES_XML_DIR = "/prism/vh/bisonFute/prefixeDonneesXMLDir";
	String CLE_VH_BISON_FUTE_DONNEES_XML_NATIONALE = "/prism/vh/bisonFute/nomDonneesXMLNationale";
	String CLE_VH_BISON_FUTE_STRUCTURE_XML_NATIONALE = "/prism/vh/bisonFute/nomStructureXMLNationale";
	String CLE_VH_BISON_FUTE_DONNEES_XML_NATIONALE_DIR = "/prism/vh/bisonFute/nomDonneesXMLNationaleDir";
	String CLE_VH_BISON_FUTE_STRUCTURE_XML_NATIONALE_DIR = "/prism/vh/bisonFute/nomStructureXMLNationaleDir";


	/** CLE POUR ZONE ROUTIERE */
	String CLE_ZONE_ROUTIERE = "/prism/zone_routiere/nom";
	String CLE_LIBELLE_ZONE_ROUTIERE = "/prism/zone_routiere/libelle";
	String CLE_CODE_DEPARTEMENT = "/prism/zone_routiere/departement";

	/** CLE POUR LA VALIDATION DES XML **/
	String CLE_VH_STRUCTURE_XSD = "/prism/vh/nomStructureXSD";
	String CLE_VH_DONNEES_XSD = "/prism/vh/nomDonneesXSD";
	String CLE_VH_CHEMIN_PUBLICATION_CCCOLOR = "/prism/vh/publicationCCColor/chemin";
	String CLE_VH_URL_PUBLICATION_CCCOLOR = "/prism/vh/publicationCCColor/url";

	/** CLE POUR FICHIER XML VH */
	String CLE_XML_VH_CHEMIN = "/prism/xml_vh/chemin";

	/** CLE POUR FICHIER DE PUBLICATION */
	String CLE_PUBLICATION_CHEMIN = "/prism/publication/chemin";
	String CLE_PUBLICATION_EPSG = "/prism/publication/epsg";
	String CLE_PUBLICATION_URL = "/prism/publication/url";
	String CLE_PUBLICATION_DELAIJOUR = "/prism/publication/delaiJour";

	/** CLE POUR CHEMIN CHAMP SUPPLEMENTAIRE */
	String CLE_CHEMIN_CHAMP_SUPPLEMENTAIRE_EVENEMENT = "/prism/evenement/champSupplementaire";

	/** CLE POUR CHEMIN IMAGE EVENEMENT */
	String CLE_CHEMIN_IMAGE_EVENEMENT = "/prism/evenement/cheminImages";

	/** CLE POUR CHEMIN ICONE NATURE*/
 	String CLE_CHEMIN_ICONE_NATURE = "/prism/nature/cheminIcones";

 	/** CLE POUR CHEMIN DOSSIER A METTRE SOUS CARTO POUR CIRCUIT*/
	String CLE_CHEMIN_CARTO_CIRCUIT = "/prism/carto/circuit";

	/**CLE POUR LE MAIL**/
	String fCLE_OBJET = "/prism/mail/objet";

	/**CLE POUR LE MODE**/
	String CLE_MODE_MAIL = "/prism/mail/mode";	//MAIL ou DEPOSE

	/**CLE POUR LE CHEMIN DEPOSE**/
	String CLE_REPERTOIRE = "/prism/mail/repertoire";

	/**CLE POUR LE PREFIXE DEPOSE**/
	String CLE_PREFIXE = "/prism/mail/prefixe";

	/**CLE POUR L'EXTENSION DEPOSE**/
	String CLE_EXTENSION = "/prism/mail/extension";

	/** CLE POUR LA PARTIE MESSAGE */
	String fCLE_RECEPTION_MESSAGE = "/prism/messages_exterieurs/reception_messages_exterieurs";
	String fCLE_SERVEUR_POP = "/prism/messages_exterieurs/pop";
	String fCLE_UTILISATEUR_POP = "/prism/messages_exterieurs/utilisateur_pop";
	String fCLE_PASSWORD_POP = "/prism/messages_exterieurs/password_pop";
	String fCLE_INTERVALLE_LECTURE_MAIL = "/prism/messages_exterieurs/intervalle";

	/**CLE POUR LE CHEMIN DEPOSE DES MESSAGES**/
	String CLE_REPERTOIRE_MESSAGE = "/prism/messages_exterieurs/repertoire";

	/**CLE POUR LE PREFIXE DEPOSE DES MESSAGES**/
	String CLE_PREFIXE_MESSAGE = "/prism/messages_exterieurs/prefixe";

	/**CLE POUR L'EXTENSION DEPOSE DES MESSAGES**/
	String CLE_EXTENSION_MESSAGE = "/prism/messages_exterieurs/extension";

	/**CLE POUR LA DESTINTATION APRES TRAITEMENT**/
	String CLE_ACTION_ARES_TRAITEMENT = "/prism/messages_exterieurs/action_apres_traitement";

	/**CLE POUR LE CHEMIN POUR LA COPIE**/
	String CLE_CHEMIN_COPIE = "/prism/messages_exterieurs/chemin_copie";

	/**CLE POUR LE FORMAT DE LA DATE DANS LE FICHIER**/
	String CLE_FORMAT_DATE_FICHIER = "/prism/messages_exterieurs/format_date_fichier";

	/**CLE POUR LE SEPARATEUR DANS LE FICHIER**/
	String CLE_SEPARATEUR_FICHIER = "/prism/messages_exterieurs/separateur_fichier";

	/**CLE POUR L'ENVOI DU MAIL EN CLAIR**/
	String CLE_ENVOI_MAIL_CLAIR = "/prism/messages_exterieurs/mail_clair_evenement_auto";

	/** CLE POUR L'EXPORT SHAPE */
	String CLE_EXPORT_SHAPE_ETAT = "/prism/export/etat";
	String CLE_EXPORT_SHAPE_PROJECTION = "/prism/export/projection";
	String CLE_EXPORT_SHAPE_URL_FICHE = "/prism/export/url_fiche";
	String CLE_EXPORT_SHAPE_COPIE = "/prism/export/copie";
	String CLE_EXPORT_SHAPE_CHEMIN_COPIE = "/prism/export/chemin_copie";
	String CLE_EXPORT_SHAPE_CHEMIN = "/prism/export/chemin";
	String CLE_EXPORT_SHAPE_CHEMIN_PGSHAPE = "/prism/export/pgshape";

	// DATEX2
	String CLE_ACTIVER_SYNCHRO_DATEX2 = "/prism/datex2/etat";

	//TELTONIKA
	String CLE_TELTONIKA_SERVEUR_PORT = "/prism/teltonika/port";
	String CLE_TELTONIKA_SERVEUR_ACTIF = "/prism/teltonika/actif";

	/** CLE POUR LA PARTIE VH */
	String CLE_REPERTOIRE_EVENEMENTS_VH = "/prism/vh/repertoire_importation_xml";

	/** CLE POUR LE BULLETIN VH */
	String CLE_REPERTOIRE_BULLETIN_VH = "/prism/bulletin/chemin";
	String CLE_REPERTOIRE_BULLETIN_VH_CTCG = "/prism/bulletin/chemin-ctcg";
	String CLE_REPERTOIRE_BULLETIN_VH_GLOBAL = "/prism/bulletin/chemin-global";
	String CLE_REPERTOIRE_DESIGN_1_BULLETIN_VH = "/prism/bulletin/designs/design1";
	String CLE_REPERTOIRE_DESIGN_2_BULLETIN_VH = "/prism/bulletin/designs/design2";
	String CLE_DESTINATAIRE_MAIL_BULLETIN_VH = "/prism/bulletin/destinataire_mail";

	/** CLE POUR LE MCE */
	String CLE_MCE_FOURNISSEUR = "/prism/mce/fournisseur";
	String CLE_MCE_NOMFICHIER_VEHICULE = "/prism/mce/nom_fichier_vehicule";
	String CLE_MCE_NOMFICHIER_TRONCONS = "/prism/mce/nom_fichier_troncons";
	String CLE_MCE_EXT_FICHIER_TMP = "/prism/mce/ext_fichier_tmp";
	String CLE_MCE_EXT_FICHIER_XML = "/prism/mce/ext_fichier_xml";
	/**
	 * The element is named ftp_hosname, and the configuration file has to use that spelling for
	 * this key to match.
	 */
	String CLE_MCE_FTP_HOSTNAME = "/prism/mce/ftp_hosname";
	String CLE_MCE_FTP_LOGIN = "/prism/mce/ftp_login";
	String CLE_MCE_FTP_PASSWORD = "/prism/mce/ftp_password";


	/** CLE POUR LES WEBSERVICES */
	String CLE_WEBSERVICES_IMPLEMENTATION = "/prism/datex2/webservices";

	/** TIMEOUT URL **/
	String CLE_TIMEOUT_URL = "/prism/datex2/timeOutUrl";
	/**
	 * Default paired with CLE_TIMEOUT_URL. 240000 is 240 seconds if counted in milliseconds, the
	 * unit java.net.URLConnection timeouts take.
	 */
	int TIMEOUT_URL_DEFAULT = 240000;

	/**
	 * Integer codes for the database connection mode. The two values must stay distinct, and
	 * changing one changes how an existing code is read.
	 */
	int DATASOURCE=0;
	int DRIVER    =1;

	/**
	 * Integer codes for the two modes listed beside CLE_MODE_MAIL. Same rule: distinct, and fixed
	 * once used.
	 */
	int MAIL  =0;
	int DEPOSE=1;

	/**
	 * SQL date format mask, not a java.text.SimpleDateFormat pattern. HH24 is the 24-hour clock in
	 * Oracle and PostgreSQL TO_CHAR and TO_DATE, and the result is 12 digits running from year to
	 * minute.
	 */
	String FORMAT_DATE_HEURE = "YYYYMMDDHH24MI";
	/**
	 * Same mask extended to seconds, giving 14 digits instead of 12.
	 */
	String FORMAT_DATE_HEURE_POSITION = "YYYYMMDDHH24MISS";
}
