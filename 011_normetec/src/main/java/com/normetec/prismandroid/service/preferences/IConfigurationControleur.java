/*
 * Gives read access to the application's configuration. Most members are typed getters: strings,
 * numbers and booleans for feature switches, plus string arrays for option lists shown to users. A
 * few members change state: set stores a value under a key, save is a separate call, and
 * afficherConfiguration opens a configuration screen for a given mode. Three constants name keys,
 * so callers can refer to those settings without repeating the literal strings.
 */
package com.normetec.prismandroid.service.preferences;

import java.util.List;

/**
 * ContextClass appears only in afficherConfiguration, which keeps the interface free of any
 * particular user-interface context type.
 */
public interface IConfigurationControleur<ContextClass> {

	/**
	 * Public static final fields on an interface are constants shared by every implementation and
	 * caller.
	 */
	public final static String FERMETURE_AUTO = "fermetureAuto";

	public final static String CONFIGURATION_INITIALISEE_KEY = "configurationInitialisee";

	public final static String CLE_PREF_VEHICULE = "vehicule";

	public String getZoneRoutiere();

	public String getDelegation();

	public String getCentre();

	public String getServeurUrl();

	public String getSsoUrl();

	public boolean majSansMdp();

	public boolean isScoopActive();
	public boolean isEmbeddedScoopActive();

	public boolean isGestionDirections();

	public String getTheme();

	/**
	 * Takes an int mode and returns a boolean, so the caller learns whether a first-launch
	 * configuration was shown for that mode.
	 */
	boolean afficherConfigurationPremierLancement(int modePremierLancement);

	public void afficherConfiguration(ContextClass context, int mode);

	public boolean getDebug();

	public boolean isDemoGpsMode();

	public int getSeuilFinArretVolontaire();

	public boolean isAlertSonoreEvenementProcheActive();

	public int getSeuilAffichageEvenementProches();

	public int getSeuilAlerteEvenementProches();

	public String getMotDePasseReinitServeurDefaut();

	public boolean isClotureEvenementAutorisee();

	public boolean isAssociationEvenementAutorisee();

	public boolean isDisplayMapTab();

	public boolean isSaleuseUtilisee();

	public boolean isGpsBluetoothUtilise();

	public boolean isThermosondeUtilisee();

	public String getModeleSaleuse();

	public String getSaleuseBtAdress();

	public String getGpsBtAdress();

	public String getModeleThermosonde();

	public String getThermosondeBtAdress();

	public boolean isAfficheAppel();

	public boolean isAfficheDepartIntervention();

	public boolean isAfficheAlerte();

	public boolean isAffichePause();
	public boolean isBarreauxEnable();

	public boolean isArretVolontaireSelection();

	public boolean isNagivationAutorisee();

	public boolean isAfficheVoirPlus();

	/**
	 * The String[] getters return lists of choices. Each array's content and order depend on the
	 * implementation.
	 */
	public String[] getCommentaireIntervention();

	public String[] getObjetAppel();

	public String[] getServiceContacte();

	public String[] getAppelRecu();
	public String[] getProvenanceInformation();

	public String[] getObjetAppelDeclenchementIntervention();

	public String getCheminRepertoireStockage();

	public String getMotDePasseConfiguration();

	/**
	 * Returned as an int, unlike the path and address settings, which are strings.
	 */
	public int getZoneUtm();

	public String getCheminCarto();

	public String getNomCarto();

	public String getGpxFilePath();

	public String getVehicule();

	public String getUtilisateur();

	public String getCheminPhoto();

	public boolean isSsoEnabled();

	/**
	 * Both key and value are plain strings, so any numeric or boolean setting must be written in
	 * text form. The separate save call below is the interface's only persistence step.
	 */
	public void set(String cleConf, String valeurConf);

	public void save();

    boolean isHorsConnexion();

	boolean isLocalisationAutomatique();

    String[] getActionsIntervention();

	String[] getActionsLogin();

    String[] getActionsVH();

	boolean isRotationCartoAutorisee();

	boolean isFinInterventionAutomatique();

    boolean isAfficheLocalisationTempsReel();

    boolean isForceMiseAJourWIFI();

	boolean isDisplayNavigateurTab();

	boolean isAfficheIdEvenement();

	boolean isFiltreParCentre();

	boolean isGestionAstreinte();

	boolean isSaisieVHAvance();

    boolean isGestionZoneSensible();

	String[] getActionsMenuPrism();

	boolean isSQLiteBarreauVHEnabled();

	int getEnvoiBarreauOption();

	boolean isSQLiteBassinOrageEnabled();

	/**
	 * The only long among the getters; the other intervals and sizes are int.
	 */
	long getIntervalleSecondeEnvoiInfoSaleuse();

	int getIntervalleVerificationSpaceDisk();

	int getTailleSaturationRepertoire();

	boolean isChangementCircuitNouvellePatrouille();

	public String getOneDriveSiteID();

	public String getOneDriveClientID();

	public String getOneDriveAuthorityID();

	public String getOneDriveClientSecret();

	public int getOneDriveValidityDelay();

	 boolean isRechercheAvailable();

	List<String> getCoucheLocalisationTempsReel();

	String getScoopServeurUrl();

	String getScoopVersion();

	boolean isCartoPLOGenerated();

	boolean isSQLiteSchemaRoutierEnabled();

	boolean isPhotoAvecDate();

	boolean estAffichageSurUneColonneEvenement();

	  boolean estVerificationLocalisationSansPR();
	
	  boolean isServerWMSAvailable();
	  
	  boolean estServerWMSBase();

	boolean isRazC1();

    boolean estLocalisationSpatialiteActivee();

    boolean aListeAlignementGauche();

    boolean aSchemaRoutierWMS();
	
	  String getServeurWMSPrism();
	  
	  String getServeurWMSPrismMap();

    boolean isAfficheCommentaire();

	boolean isGestionZoneFauchage();

	boolean getAffichagePreferencePremierDemarrage();

	boolean estEquipementDeFonction();
}
