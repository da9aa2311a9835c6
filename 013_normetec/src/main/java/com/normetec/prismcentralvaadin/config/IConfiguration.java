/*
 * Declares the property keys the application reads, and the lookups that turn a key into a string,
 * boolean, int or double. Callers pass one of the constants below to a get method. The lookup
 * searches for the constant's string value, not for its Java name. In this document,
 * PropertiesConfiguration answers these lookups from a classpath properties file and reports
 * missing keys and unparsable numbers with PrismConfigurationError.
 */
package com.normetec.prismcentralvaadin.config;

public interface IConfiguration {
	/**
	 * Every key here is a plain string constant. A lookup matches the exact text, including case,
	 * so an entry in the file that is spelled or cased differently counts as absent.
	 */
	String ZONE_ROUTIERE = "zoneroutiere";
	String ZONE_ROUTIERE_SERPEVH = "zoneroutiere.serpevh";
	String SYMELIN_CHEMIN = "symelin.chemin";
	String SYMELIN_NOM_CARTO = "symelin.nom_carto";
	/**
	 * Keys under the carto. prefix hold map settings: the four maxExtent bounds (bottom, left,
	 * right, top), the image format, layers, zoom limits, projection, resolutions and several
	 * URLs.
	 */
	String CARTO_EXTENT_BOTTOM = "carto.maxExtent_bottom";
	String CARTO_EXTENT_LEFT = "carto.maxExtent_left";
	String CARTO_EXTENT_RIGHT = "carto.maxExtent_right";
	String CARTO_EXTENT_TOP = "carto.maxExtent_top";
	String CARTO_FORMAT_IMAGE = "carto.formatImage";
	String CARTO_LAYERS = "carto.layers";
	String CARTO_MAX_ZOOM = "carto.maxZoomLevel";
	String CARTO_MIN_ZOOM = "carto.minZoomLevel";
	String CARTO_PROJECTION = "carto.projection";
	String CARTO_RESOLUTION = "carto.resolutions";
	String CARTO_URL = "carto.url";
	String CARTO_URL_SAISIE_CIRCUITS = "carto.url.saisie.circuits";
	String CARTO_OSM = "carto.osm";
	String CARTO_STREET_VIEW = "carto.streetview";
	String CARTO_SATELLITE = "carto.satellite";
	/**
	 * Fauchage map keys come in two sets: a plain url and layers, and a pdf set with its own url,
	 * image format, layers, legend and map file.
	 */
	String CARTO_FAUCHAGE_URL = "carto.fauchage.url";
	String CARTO_FAUCHAGE_PDF_FORMAT = "carto.fauchage.pdf.formatImage";
	String CARTO_FAUCHAGE_LAYERS = "carto.fauchage.layers";
	String CARTO_FAUCHAGE_PDF_LAYERS = "carto.fauchage.pdf.layers";
	String CARTO_FAUCHAGE_PDF_URL = "carto.fauchage.pdf.url";
	String CARTO_FAUCHAGE_PDF_LEGENDE = "carto.fauchage.pdf.legende";
	String CARTO_FAUCHAGE_PDF_MAPFILE = "carto.fauchage.pdf.map";
	/**
	 * The mci and acc groups each name their own layers and map file. The acc group also has its
	 * own projection key, separate from carto.projection and bdd.projection.
	 */
	String CARTO_MCI_LAYERS = "carto.mci.layers";
	String CARTO_MCI_URL = "carto.mci.url";
	String CARTO_MCI_MAPFILE = "carto.mci.map";
	String CARTO_ACC_LAYERS = "carto.acc.layers";
	String CARTO_ACC_MAPFILE = "carto.acc.map";
	String CARTO_ACC_PROJECTION = "carto.acc.projection";
	String CARTO_COULEUR = "carto.couleur";
	/**
	 * There is one colour key for each number of passages: 1, 2, 3, and more than 3.
	 */
	String COULEUR_FAUCHAGE_1PASSAGE = "fauchage.couleur.1Passage";
	String COULEUR_FAUCHAGE_2PASSAGES = "fauchage.couleur.2Passages";
	String COULEUR_FAUCHAGE_3PASSAGES = "fauchage.couleur.3Passages";
	String COULEUR_FAUCHAGE_PLUS3PASSAGES = "fauchage.couleur.plus3Passages";
	String BDD_PROJECTION = "bdd.projection";
	/**
	 * The database password, URL and user name are separate keys, so each can be read with get on
	 * its own.
	 */
	String JDBC_PASSWORD = "jdbc.password";
	String JDBC_URL = "jdbc.url";
	String JDBC_USERNAME = "jdbc.username";
	String KEY_MCT_LEFT_WIDTH = "mctLeftDefaultWidth";
	String KEY_STYLE_NAME = "styleName";
	/**
	 * The hd and sd icon keys share the iconevt prefix, while the other icon keys end in .dir.
	 */
	String DIR_ICON_HD = "iconevt.hd";
	String DIR_ICON_MM = "iconmm.dir";
	String DIR_ICON_SD = "iconevt.sd";
	String DIR_ICON_VEHICULE = "iconvehicule.dir";
	String DIR_ICON_COMBOITEM = "iconcomboitem.dir";
	String DIR_TMP = "dir.tmp";
	/**
	 * Each service key has a matching .type key, and the cartoservice keys add the servlet url,
	 * vehicule and zr entries.
	 */
	String BUSINESS_SERVICE = "businessservice";
	String BUSINESS_SERVICE_TYPE = "businessservice.type";
	String CARTO_SERVICE_TYPE = "cartoservice.type";
	String CARTO_SERVLET_URL = "cartoservice.servlet.url";
	String CARTO_SERVLET_VEHICULE = "cartoservice.servlet.vehicule";
	String CARTO_SERVLET_ZR = "cartoservice.servlet.zr";
	String DATEX2_SERVICE = "datex2service";
	/**
	 * The photo keys cover whether photos live in the database, the photo and thumbnail
	 * directories, and the thumbnail height.
	 */
	String PHOTO_IN_DATABASE = "photo.usedatabase";
	String PHOTO_REPERTOIRE = "photo.repertoire";
	String PHOTO_REPERTOIRE_MINIATURE = "photo.repertoireminiature";
	String PHOTO_HAUTEUR_MINIATURE = "photo.hauteurminiature";
	String LOGO = "logo";
	/**
	 * Keys for the mct screen: items per page, auto-refresh interval, and the maximum number of
	 * events on the map.
	 */
	String MCT_SITUATION_PAR_PAGE = "mct.situationparpage";
	String MCT_AUTOREFRESH_INTERVAL = "mct.autorefresh.interval";
	String MCT_MAX_EVENT_ON_MAP = "mct.maxeventonmap";
	/**
	 * The office entries give a port, a home and a profile as three separate keys.
	 */
	String OFFICE_PORT = "office.port";
	String OFFICE_HOME = "office.home";
	String OFFICE_PROFILE = "office.profile";
	String LOGBOOK_TABLE_NB_LIGNE = "logbook.table.nbLigne";
	String REPORT_TABLE_NB_LIGNE = "report.table.nbLigne";
	String VH_PATROUILLES_NB_JOURS = "vh.patrouilles.nbJours";
	String VH_BULLETIN_CHEMIN = "vh.bulletin.chemin";
	String VH_BULLETIN_CHEMIN_GLOBAL = "vh.bulletin.chemin-global";
	String VH_BULLETIN_CHEMIN_CTCG = "vh.bulletin.chemin-ctcg";
	String VH_BULLETIN_DESIGN1 = "vh.bulletin.design1";
	String VH_BULLETIN_DESIGN2 = "vh.bulletin.design2";
	String VH_BULLETIN_DESTINATAIRES = "vh.bulletin.destinataires";
	String VH_BARREAUXVH_DELEGATION = "vh.barreauxvh.delegation";
	String VH_BULLETIN_MEDIA_DESTINATAIRES = "vh.bulletin.media.destinataires";
	String VH_BULLETIN_MEDIA_DESIGN = "vh.bulletin.media.design";
	String VH_BULLETIN_MEDIA_CHEMIN = "vh.bulletin.media.chemin";
	/**
	 * The SMTP entries use the mail.smtp.* names, including auth and starttls.enable, as their key
	 * text.
	 */
	String MAIL_SMTP_FROM = "mail.smtp.from";
	String MAIL_SMTP_USERNAME = "mail.smtp.username";
	String MAIL_SMTP_PASSWORD = "mail.smtp.password";
	String MAIL_SMTP_AUTH = "mail.smtp.auth";
	String MAIL_SMTP_STARTTLS = "mail.smtp.starttls.enable";
	String MAIL_SMTP_HOST = "mail.smtp.host";
	String MAIL_SMTP_PORT = "mail.smtp.port";
	String BIRT_LOGLEVEL = "birt.loglevel";
	String BIRT_LOGDIRECTORY = "birt.logdirectory";
	/**
	 * These three keys each name a field: the état, urgence and compétence fields of a report.
	 */
	String REPORT_ETAT_CHAMP = "report.etat.champ";
	String REPORT_URGENCE_CHAMP = "report.urgence.champ";
	String REPORT_COMPETENCE_CHAMP = "report.competence.champ";
	/**
	 * Each event field is described by a pair of keys, a nom and a valeur. There is one pair for
	 * clôture and one for programme.
	 */
	String EVENEMENT_CHAMP_CLOTURE_NOM = "evenement.champ.cloture.nom";
	String EVENEMENT_CHAMP_CLOTURE_VALEUR = "evenement.champ.cloture.valeur";
	String EVENEMENT_CHAMP_PROGRAMME_NOM = "evenement.champ.programme.nom";
	String EVENEMENT_CHAMP_PROGRAMME_VALEUR = "evenement.champ.programme.valeur";
	/**
	 * The stats keys hold filters, column sets, and the report designs and paths for fiches de
	 * travail and statistiques.
	 */
	String STATS_FILTRE_CG = "stats.filtre.cg";
	String STATS_FILTRE_AUTRE = "stats.filtre.autre";
	String STATS_COLONNES_PERIODE = "stats.colonnes.periode";
	String STATS_COLONNES_CG = "stats.colonnes.cg";
	String STATS_COLONNES_NONCG = "stats.colonnes.noncg";
	String STATS_COLONNES_TYPE_DATE = "stats.colonnes.type.date";
	String STATS_FICHES_TRAVAIL_DESIGN = "stats.fiches.travail.design";
	String STATS_FICHES_TRAVAIL_TABLEAU_DESIGN = "stats.fiches.travail.tableau.design";
	String STATS_FICHES_TRAVAIL_CHEMIN = "stats.fiches.travail.chemin";
	String STATS_STATISTIQUES_DESIGN = "stats.statistiques.design";
	String STATS_STATISTIQUES_CHEMIN = "stats.statistiques.chemin";
	String STATS_NIVEAU_EXPLOITATION_COLONNES_TYPE_DATE = "stats.niveauExploitation.colonnes.type.date";
	String STATS_NIVEAU_EXPLOITATION_COLONNES = "stats.niveauExploitation.colonnes";
	String DESIGN_PATH = "design.path";
	String EXPORT_PATH = "export.path";
	/**
	 * The eq2r keys hold a map cache, a base URL and a legend entry.
	 */
	String EQ2R_CARTO_CACHE = "eq2r.carto.cache";
	String EQ2R_CARTO_URLBASE = "eq2r.carto.urlbase";
	String EQ2R_CARTO_LEGEND = "eq2r.legend";
	String GOOGLE_KEY = "google.key";
	String LOGBOOK_TABLE_ALL_LIGNES = "logbook.table.all.lignes";
	String DELETE_PHOTOS = "photos.delete";
	String SYNTHESE_PATROUILLE_DESIGN = "synthese.patrouille.design";
	String SYNTHESE_TOURNEE_DESIGN = "synthese.tournee.design";
	/**
	 * The lookup goes by the string value, so a properties file must spell this entry
	 * synthese.tournee.chemin even though the constant is named SYNTHESE_CHEMIN.
	 */
	String SYNTHESE_CHEMIN = "synthese.tournee.chemin";
	String SYNTHESE_PATROUILLE_LIB_PATH = "synthese.patrouille.lib.path";
	String FICHE_TRAVAIL_USE_BEAN = "fiche.travail.use.bean";
	String STATS_FICHES_TRAVAIL_V2_DESIGN = "stats.fiches.travail.v2.design";
	String SYNTHESE_TABLEAU_BORD_DESIGN = "synthese.tableau.bord.design";
	String SYNTHESE_TABLEAU_BORD_PC_DESIGN = "synthese.tableau.bord.pc.design";
	String SYNTHESE_PATROUILLE_ADRESSE = "synthese.patrouille.adresse";
	String SYNTHESE_TABLEAU_BORD_PC_NBMAXAXES = "synthese.tableau.bord.pc.nbmaxaxes";
	/**
	 * The accidentologie keys name the fields and labels used to count injuries, deaths and
	 * vehicles involved. The separate mortel and corporel keys further down belong to the same
	 * group.
	 */
	String SYNTHESE_ACCIDENTOLOGIE_NATUREACCIDENT = "synthese.accidentologie.accident";
	String SYNTHESE_ACCIDENTOLOGIE_CHAMP_NATUREACCIDENT = "synthese.accidentologie.champ.natureaccident";
	String SYNTHESE_ACCIDENTOLOGIE_LIBELLE_BLESSESLEGERS = "synthese.accidentologie.libelle.blesseslegers";
	String SYNTHESE_ACCIDENTOLOGIE_LIBELLE_BLESSESGRAVES = "synthese.accidentologie.libelle.blessesgraves";
	String SYNTHESE_ACCIDENTOLOGIE_LIBELLE_MORTS = "synthese.accidentologie.libelle.morts";
	String SYNTHESE_ACCIDENTOLOGIE_CHAMP_VEHICULESIMPLIQUES = "synthese.accidentologie.champ.vehiculesimpliques";
	String SYNTHESE_DELAIDUREEINTERVENTION_DELAIDUREEMAX_HEURE = "synthese.deleaidureeeintervention.delaidureemax.heure";
	String SYNTHESE_TABLEAU_BORD_INTERVENTION_DESIGN = "synthese.tableau.bord.intervention.design";
	String SYNTHESE_TABLEAU_BORD_ACCIDENTOLOGIE_DESIGN = "synthese.tableau.bord.accidentologie.design";
	String SYNTHESE_CHAMP_NATUREACCIDENT_MORTEL = "synthese.accidentologie.champ.natureaccident.mortel";
	String SYNTHESE_CHAMP_NATUREACCIDENT_CORPOREL = "synthese.accidentologie.champ.natureaccident.corporel";
	String TABLEAU_BORD_PC_AFFICHE_AXE = "synthese.tableaubord.pc.affiche.axe";
	String STATS_AFFICHE_LIBELLE = "stats.affiche.libelle";
	String FICHE_EVENEMENT_CSV_DATE_HEURE_SEPARE = "fiche.evenement.csv.date.heure.separe";

	/**
	 * Returns the value for key, or null when the key is absent. A present key is returned as
	 * written, even if blank.
	 */
	String get(String key);

	/**
	 * When mandatory is true, PropertiesConfiguration throws PrismConfigurationError for an absent
	 * key. When it is false, it returns null. A present key yields its value either way.
	 */
	String get(String key, boolean mandatory);

	/**
	 * "true", "1", "vrai", "oui" and "yes" read as true, any other present value as false; an
	 * absent key gives defaut.
	 */
	boolean getBoolean(String key, boolean defaut);

	/**
	 * PropertiesConfiguration fails with PrismConfigurationError both when the key is absent and
	 * when the value does not parse, for example "12a".
	 */
	int getInt(String key);

	/**
	 * Like getInt(String) but parsed as a double, so "0.5" and "1e3" are accepted.
	 */
	double getDouble(String key);

	/**
	 * Variant of getInt(String) that takes a fallback value, defaut.
	 */
	int getInt(String key, int defaut);

	/**
	 * Variant of getDouble(String) that takes a fallback value, defaut.
	 */
	double getDouble(String key, double defaut);
}
