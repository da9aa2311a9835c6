/*
 * Reply to the connection request, carrying users, vehicles, business modules, delegations,
 * configuration and business-data maps, a logo, a zone label, a last-update timestamp, natures,
 * nested images and profiles. Every accessor stores or returns the reference as given, without
 * copying. Unset fields stay null, 0 or false.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismcentral.beans.Profil;

import java.util.List;
import java.util.Map;

public class PreInitReponse implements PrismReponse {
    private static final long serialVersionUID = -86003444614399535L;
    private List<Utilisateur> utilisateurs;
    private List<Vehicule> vehicules;
    private List<ModuleMetier> modulesMetiers;
    private List<Delegation> delegations;
    /**
     * Typed only as Map, so when this reply goes through Java serialization the actual map and its
     * contents must be serializable, or NotSerializableException is thrown; the same holds for
     * every list element and for the Object values of donneesMetiers.
     */
    private Map<String, String> configuration;
    private Map<String, Object> donneesMetiers;
    private byte[] logo;
    private String libelleZone;
    private long derniereMiseAJour;
    /**
     * Typed as NatureOuRaccourci, so entries may be Nature objects or other implementations of
     * that interface.
     */
    private List<NatureOuRaccourci> natures;
    /**
     * Two-level lookup by String keys that ends in raw image bytes.
     */
    private Map<String, Map<String, byte[]>> choixImageImage;
    private List<Profil> profils;
    /**
     * Explicitly false, which is also the default for a boolean field.
     */
    private boolean tronconsVHUpdated = false;

    public Map<String, Map<String, byte[]>> getChoixImageImage() {
        return choixImageImage;
    }

    public void setChoixImageImage(Map<String, Map<String, byte[]>> choixImageImage) {
        this.choixImageImage = choixImageImage;
    }

    public List<NatureOuRaccourci> getNatures() {
        return natures;
    }

    public void setNatures(List<NatureOuRaccourci> natures) {
        this.natures = natures;
    }

    public byte[] getLogo() {
        return logo;
    }

    public List<Delegation> getDelegations() {
        return delegations;
    }

    public void setDelegations(List<Delegation> delegations) {
        this.delegations = delegations;
    }

    public void setLogo(byte[] logo) {
        this.logo = logo;
    }

    public String getLibelleZone() {
        return libelleZone;
    }

    /**
     * The parameter is named zoneRoutiere, like the field of PreInitRequete, but its value is
     * stored as libelleZone.
     */
    public void setLibelleZone(String zoneRoutiere) {
        this.libelleZone = zoneRoutiere;
    }

    public List<Utilisateur> getUtilisateurs() {
        return utilisateurs;
    }

    public void setUtilisateurs(List<Utilisateur> utilisateurs) {
        this.utilisateurs = utilisateurs;
    }

    public List<Vehicule> getVehicules() {
        return vehicules;
    }

    public void setVehicules(List<Vehicule> vehicules) {
        this.vehicules = vehicules;
    }

    public long getDerniereMiseAJour() {
        return derniereMiseAJour;
    }

    public void setDerniereMiseAJour(long derniereMiseAJour) {
        this.derniereMiseAJour = derniereMiseAJour;
    }

    public List<ModuleMetier> getModulesMetiers() {
        return modulesMetiers;
    }

    public void setModulesMetiers(List<ModuleMetier> modulesMetiers) {
        this.modulesMetiers = modulesMetiers;
    }

    public Map<String, String> getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Map<String, String> configuration) {
        this.configuration = configuration;
    }

    public List<Profil> getProfils() {
        return profils;
    }

    public void setProfils(List<Profil> profils) {
        this.profils = profils;
    }

    public boolean isTronconsVHUpdated() {
        return tronconsVHUpdated;
    }

    public void setTronconsVHUpdated(boolean tronconsVHUpdated) {
        this.tronconsVHUpdated = tronconsVHUpdated;
    }

    public Map<String, Object> getDonneesMetiers() {
        return donneesMetiers;
    }

    public void setDonneesMetiers(Map<String, Object> donneesMetiers) {
        this.donneesMetiers = donneesMetiers;
    }

}
