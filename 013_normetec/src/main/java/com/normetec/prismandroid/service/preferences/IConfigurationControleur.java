/*
 * Declares read access to the application settings: server and SSO addresses, UTM zone, storage,
 * map and photo paths, the models and Bluetooth addresses of the spreader, temperature probe and
 * GPS, display toggles, proximity thresholds and lists of choice strings. It also declares set and
 * save for writing settings and two methods that open the configuration screen. The type parameter
 * is the context object passed to afficherConfiguration, which keeps the contract free of any one
 * UI platform.
 */
package com.normetec.prismandroid.service.preferences;

public interface IConfigurationControleur<ContextClass> {
String getZoneRoutiere();

String getDelegation();

String getCentre();

String getServeurUrl();

String getSsoUrl();

boolean majSansMdp();

/**
 * 
 * @see #afficherConfiguration
 * @return false si le menu de configuration n'a pas été lancé
 */
boolean afficherConfigurationPremierLancement(int currentMode);

/**
 * Opens the configuration menu in the given mode, using the context object the caller supplies.
 */
void afficherConfiguration(ContextClass context, int mode);

boolean getDebug();

String getLocalisationProvider();

boolean isDemoGpsMode();

int getSeuilFinArretVolontaire();

boolean isAlertSonoreEvenementProcheActive();

/**
 * The display threshold and the alert threshold for nearby events are separate settings.
 */
int getSeuilAffichageEvenementProches();

int getSeuilAlerteEvenementProches();

boolean isClotureEvenementAutorisee();

boolean isAssociationEvenementAutorisee();

boolean isDisplayMapTab();

boolean isSaleuseUtilisee();

boolean isGpsBluetoothUtilise();

boolean isThermosondeUtilisee();

String getModeleSaleuse();

String getSaleuseBtAdress();

String getGpsBtAdress();

String getModeleThermosonde();

String getThermosondeBtAdress();

boolean isAfficheAppel();

boolean isAfficheDepartIntervention();

boolean isAfficheAlerte();

boolean isAffichePause();

boolean isBarreauxEnable();

boolean isArretVolontaireSelection();

boolean isNagivationAutorisee();

boolean isAfficheVoirPlus();

String[] getCommentaireIntervention();

String[] getObjetAppel();

String[] getServiceContacte();

String[] getAppelRecu();

String[] getProvenanceInformation();

String[] getObjetAppelDeclenchementIntervention();

String getCheminRepertoireStockage();

String getMotDePasseConfiguration();

int getZoneUtm();

String getCheminCarto();

String getNomCarto();

String getGpxFilePath();

String getVehicule();

String getCheminPhoto();

boolean isSsoEnabled();

/**
 * Takes one key and a string value; save is a separate call in the contract.
 */
void set(String key, String value);

void save();

boolean isHorsConnexion();

boolean isLocalisationAutomatique();

String[] getActionsIntervention();

String[] getActionsLogin();

String[] getActionsVH();

boolean prisePhotoObligatoire();

boolean isRotationCartoAutorisee();

boolean isFinInterventionAutomatique();

boolean isAfficheLocalisationTempsReel();

boolean isForceMiseAJourWIFI();

boolean isDisplayNavigateurTab();

boolean isAfficheIdEvenement();

boolean isFiltreParCentre();

boolean isGestionAstreinte();

boolean isSaisieVHAvance();

}
