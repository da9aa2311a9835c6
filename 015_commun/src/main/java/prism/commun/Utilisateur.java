package prism.commun;

import java.io.Serializable;
import java.util.Date;

/**
 * Identity is the sna value (see equals). The three est* tests put every user in exactly one
 * category: centre, delegation or siege.
 */
public class Utilisateur implements Serializable {
    /** Value computed before hashCode was added, so streams written by earlier builds still read. */
    private static final long serialVersionUID = -1117069374217832795L;

    // Mobile station équipement
    private String mse;

    // Numéro E.164
    private String sna;
    private String nom;

    private int type;

    private int typeUtilisateur;

    private int typePoste;

    private String synchroDate;

    private Date dateSynchroDate;

    private String password;

    private String district;

    private int id;

    private int codeModeVh;

    private Extension extension = new Extension();

    private String centreDeRattachement;

    private String delegation;


    public Utilisateur() {
    }

    /**
     * @param mse
     *            The mse to set.
     */
    public void setMse(String mse) {
        this.mse = mse;
    }

    /**
     * @return Returns the mse.
     */
    public String getMse() {
        return this.mse;
    }

    /**
     * @param sna
     *            E164 for GSM networks
     */
    public void setSna(String sna) {
        this.sna = sna;
    }

    /**
     * @return Returns the sna.
     */
    public String getSna() {
        return this.sna;
    }

    /**
     * @param nom
     *            The nom to set.
     */
    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     * @return Returns the nom.
     */
    public String getNom() {
        return this.nom;
    }

    /**
     * @param type de l'utilisateur
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return Returns the type.
     */
    public int getType() {
        return this.type;
    }

    public void setTypeUtilisateur(int typeUtilisateur) {
        this.typeUtilisateur = typeUtilisateur;
    }

    public int getTypeUtilisateur() {
        return typeUtilisateur;
    }

    public void setTypePoste(int typePoste) {
        this.typePoste = typePoste;
    }

    public int getTypePoste() {
        return this.typePoste;
    }

    public void setSynchroDate(String synchroDate) {
        this.synchroDate = synchroDate;
    }

    public String getSynchroDate() {
        return this.synchroDate;
    }

    public void setDateSynchroDate(Date dateSynchroDate) {
        this.dateSynchroDate = dateSynchroDate;
    }

    public Date getDateSynchroDate() {
        return dateSynchroDate;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getCodeModeVh() {
        return codeModeVh;
    }

    public void setCodeModeVh(int codeModeVh) {
        this.codeModeVh = codeModeVh;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    /**
     * Affecter le centre de rattachement
     *
     * @param centreDeRattachement
     *            centre de rattachement de cet utilisateur
     */
    public void setCentreDeRattachement(String centreDeRattachement) {
        this.centreDeRattachement = centreDeRattachement;
    }

    public String getCentreDeRattachement() {
        return centreDeRattachement;
    }

    /**
     * @param delegation
     *            A laquelle est rattaché cet utilisateur
     */
    public void setDelegation(String delegation) {
        this.delegation = delegation;
    }

    /**
     * retourner la déléguation à laquelle est ratachée cet utilisateur
     */
    public String getDelegation() {
        return this.delegation;
    }


    /**
     * retourner true si l'utilisateur a une délégation sans centre de rattachement
     */
    public boolean estUtilisateurDelegation() {
        // True only with a delegation and no centre; a user with both is a centre user.
        if (aDelegation()
                && !aCentreRattachement())

            return true;

        return false;
    }

    /**
     * retourner true si l'utilisateur a un centre de rattachement
     */
    public boolean estUtilisateurCentre() {
        return aCentreRattachement();

    }

    public boolean aDelegation() {
        // Null, empty or the literal "Aucune" all mean no delegation.
        if (delegation == null || delegation.equals("") || delegation.equals("Aucune"))

            return false;
        else

            return true;
    }

    public boolean aCentreRattachement() {
        // The placeholder here is "Aucun", not "Aucune" as for the delegation.
        if (centreDeRattachement == null || centreDeRattachement.equals("") || centreDeRattachement.equals("Aucun"))

            return false;
        else

            return true;
    }


    /**
     * retourner true si c'est un exploitant central
     */
    public boolean estUtilisateurSiege() {
        // Neither a delegation nor a centre.
        if (!aDelegation()
                && !aCentreRattachement())

            return true;

        return false;
    }

    @Override
    public String toString(){
        // May return null when nom was never set.
        return nom;
    }

    @Override
    public boolean equals(Object obj){
        if (obj != null) {
            if (obj instanceof Utilisateur) {
                // Users are equal when their sna match; the other user's sna must not be null.
                return ((Utilisateur)obj).getSna().equals(sna);
            } else if (obj instanceof String) {
                return ((String)obj).equals(sna);
            } else {
                // Any other object is compared through its toString() against sna.
                return obj.toString().equals(sna);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode(){
        return sna == null ? 0 : sna.hashCode();
    }

}
