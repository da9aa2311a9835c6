/*
 * Declares the session controller contract. It offers the users, vehicles, delegations, circuits
 * and business modules to choose from, signs a user in with password, vehicle and a companion
 * user, and then exposes getters for the chosen user, profile, delegation, centre, vehicle, module
 * and circuit. It also declares the patrol and intervention lifecycle calls (start, end, pause,
 * resume, end of service, end of mission) and gives access to configuration, image and business
 * data maps.
 */
package com.normetec.prismandroid.service.identification;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismcentral.beans.Profil;

import java.util.List;
import java.util.Map;

public interface IIdentificationControleur {

/**
 * Outcome of seConnecter: success, invalid, disconnected or error.
 */
public enum ETAT_IDENTIFICATION {
	IDENTIFICATION_OK, IDENTIFICATION_INVALIDE, IDENTIFICATION_DECONNECTE, IDENTIFICATION_ERREUR
}

List<Utilisateur> getUtilisateurs();

boolean aDonneesPreinit();

List<Delegation> getDelegations();

List<Vehicule> getVehicules();

byte[] getLogo();

void choisirModuleMetier(ModuleMetier mm);

ModuleMetier getModuleMetier();

List<ModuleMetier> getModulesMetier();

/**
 * Reports its result as an ETAT_IDENTIFICATION value instead of a boolean; the accompagnateur is a
 * second Utilisateur alongside the one signing in.
 */
ETAT_IDENTIFICATION seConnecter(Utilisateur utilisateur, String motDePasse, Vehicule vehicule,
		Utilisateur accompagnateur);

Utilisateur getUtilisateur();

Profil getProfil();

Delegation getDelegation();

Centre getCentre();

Utilisateur getAccompagnateur();

Vehicule getVehicule();

void departIntervention(ModuleMetier mm);

void finIntervention();

boolean isProvenanceInformationSelectionnee();

void setProvenanceInformationSelectionnee(boolean provenanceInformationSelectionnee);

void pausePatrouille();

void reprisePatrouille();

MainCourante getMainCourrante();

boolean getDejaSynchronise();

void setDejaSynchronise(boolean dejaSynchronise);

List<Circuit> getCircuits();

String getLibelleZoneRoutiere();

void initialiser();

void initialiserEvenement();

void effacerUtilisateur();

void effacerModuleMetier();

void changementCircuit();

void choisirCircuit(Circuit circuit);

void choisirDelegation(Delegation delegation);

void choisirCentre(Centre centre);

Circuit getCircuit();

List<NatureOuRaccourci> getNatures();

Nature natureForCode(String codeNature);

void finDeService();

boolean aUnePatrouilleEnCours();

void clear();

Utilisateur getUtilisateur(String login);

Map<String, String> getConfigurationMap();

/**
 * Nested map: an outer key and an inner key lead to raw image bytes.
 */
Map<String, Map<String, byte[]>> getChoixImageImage();

Map<String, Object> getActionsInterventions();

boolean isTronconsVHUpdated();

void setTronconsVHUpdated(boolean tronconsUpdated);

Map<String, Object> getDonneesMetiers();

void finMission();

/**
 * The two flags say whether the change happens during a user sign-in and whether barreau data must
 * be downloaded again.
 */
void changementModuleMetier(boolean isConnexionUtilisateur, boolean forcerdownloadBarreaux);
}
