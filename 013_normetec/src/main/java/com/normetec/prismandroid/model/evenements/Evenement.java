/*
 * Models one event: its nature values, photo names, identifiers, dates, and flags such as read,
 * published, finished and cancelled. Construction stamps creation and update times from the clock
 * and generates both identifiers, which getIdUnique joins into one key. The int etat uses the
 * ETAT_ constants and starts at ETAT_NON_VALIDE. No setter checks a range or ties one field to
 * another.
 */
package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * equals is inherited from Object, so two events compare by identity even when their IDs match.
 */
public class Evenement implements Serializable {

    private static final long serialVersionUID = 7830539741464572491L;
    private int type;
    private boolean traite;
    private int idCreateur;
    private boolean evenementPrincipalHorsFiltre;
    /**
     * Epoch milliseconds, as produced by System.currentTimeMillis; dateFin below stays 0 until
     * set.
     */
    private long dateCreation;
    private long dateFin;
    private String idSituation;
    private String idReference;
    private String codeEvenement;
    /**
     * Defaults to 0; nothing in this class increments it.
     */
    private int numVersion;
    private String district;
    private String cei;
    private boolean termine;
    private MainCourante mainCourante;
    private boolean lu;
    /**
     * Starts at 1, the value of ETAT_NON_VALIDE; setEtat accepts any int, including values outside
     * the three constants.
     */
    private int etat = 1;
    private int urgence;
    /**
     * Null means no error text; it is independent of etat, so setting ETAT_ERREUR does not fill
     * it.
     */
    private String erreur = null;
    private boolean publie;
    private String codeUtilisateur;
    private boolean previsionnel;
    private boolean programme;
    private boolean annule;

    public static final int ETAT_NON_VALIDE = 1;
    public static final int ETAT_VALIDE = 2;
    public static final int ETAT_ERREUR = 3;

    private ValeurNature valeurNature;
    /**
     * Photo entries as strings; EvenementHolder pairs an event with a separate list typed as
     * Object.
     */
    private List<String> photos;
    private int kEventid;
    private long dateMaj;

    public Evenement(ValeurNature valeurNature) {
        super();
        // These are two separate clock reads, so dateMaj can be a millisecond later than
        // dateCreation.
        dateCreation = System.currentTimeMillis();
        dateMaj = System.currentTimeMillis();
        // Vector gives a synchronized, growable list; setPhotos can later replace it with any
        // list, including null.
        this.photos = new Vector<String>();
        this.valeurNature = valeurNature;
        // Every new event thus gets fresh IDs. Deserialization does not run this constructor, so a
        // restored event keeps its serialized IDs and dates.
        genereId();
    }

    public Evenement() {
        // Leaves valeurNature null, so getLocalisation throws NullPointerException until
        // setValeurNature is called.
        this(null);
    }

    /**
     * Both IDs are the MD5 of the current millisecond count as decimal text followed by a random
     * UUID, with "srid" or "rid" in front. The two clock reads may also fall in different
     * milliseconds. Calling again replaces both IDs.
     */
    public void genereId() {
        idSituation = new StringBuilder("srid").append(MetierCommun.md5(""
                + System.currentTimeMillis() + UUID.randomUUID())).toString();
        idReference = new StringBuilder("rid").append(MetierCommun.md5(""
                + System.currentTimeMillis() + UUID.randomUUID())).toString();
    }

    public ValeurNature getValeurNature() {
        return valeurNature;
    }

    public void setValeurNature(ValeurNature valeurNature) {
        this.valeurNature = valeurNature;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public long getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public String getIdSituation() {
        return idSituation;
    }

    public void setIdSituation(String idSituation) {
        this.idSituation = idSituation;
    }

    public String getIdReference() {
        return idReference;
    }

    public void setIdReference(String idReference) {
        this.idReference = idReference;
    }

    // raccourcis
    public ValeurChampLocalisation getLocalisation() {
        // Returns the localisation held by the nature values, which may itself be null if it was
        // never set there.
        return valeurNature.getLocalisation();
    }

    public int getNumVersion() {
        return numVersion;
    }

    public void setNumVersion(int numVersion) {
        this.numVersion = numVersion;
    }

    public String getErreur() {
        return erreur;
    }

    public void setErreur(String erreur) {
        this.erreur = erreur;
    }

    public int getEtat() {
        return etat;
    }

    public void setEtat(int etat) {
        this.etat = etat;
    }

    public boolean isTermine() {
        return termine;
    }

    public void setTermine(boolean termine) {
        this.termine = termine;
    }

    public String getIdUnique() {
        // String.valueOf and StringBuilder.append both render null as "null", so a missing ID
        // gives text such as "null-rid…" rather than an exception. With IDs from genereId the
        // result reads "srid<hash>-rid<hash>".
        return new StringBuilder(String.valueOf(idSituation)).append("-").append(idReference)
                .toString();
    }

    public String getCodeUtilisateur() {
        return codeUtilisateur;
    }

    public void setCodeUtilisateur(String codeUtilisateur) {
        this.codeUtilisateur = codeUtilisateur;
    }

    public MainCourante getMainCourante() {
        return mainCourante;
    }

    public void setMainCourante(MainCourante mainCourante) {
        this.mainCourante = mainCourante;
    }

    public boolean isLu() {
        return lu;
    }

    public void setLu(boolean lu) {
        this.lu = lu;
    }

    public int getkEventid() {
        return kEventid;
    }

    public void setkEventid(int kEventid) {
        this.kEventid = kEventid;
    }

    public long getDateMaj() {
        return dateMaj;
    }

    public void setDateMaj(long dateMaj) {
        this.dateMaj = dateMaj;
    }

    public boolean isPublie() {
        return publie;
    }

    public void setPublie(boolean publie) {
        this.publie = publie;
    }

    public boolean isPrevisionnel() {
        return previsionnel;
    }

    /**
     * Whatever the parameter name, this sets the previsionnel flag.
     */
    public void setPrevisionnel(boolean forEvent) {
        this.previsionnel = forEvent;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCei() {
        return cei;
    }

    public void setCei(String cei) {
        this.cei = cei;
    }

    public String getCodeEvenement() {
        return codeEvenement;
    }

    public void setCodeEvenement(String codeEvenement) {
        this.codeEvenement = codeEvenement;
    }

    public long getDateFin() {
        return dateFin;
    }

    public void setDateFin(long dateFin) {
        this.dateFin = dateFin;
    }

    public boolean isProgramme() {
        return programme;
    }

    /**
     * Sets programme; the parameter name enAttente does not refer to a separate field.
     */
    public void setProgramme(boolean enAttente) {
        this.programme = enAttente;
    }

    public int getUrgence() {
        return urgence;
    }

    public void setUrgence(int urgence) {
        this.urgence = urgence;
    }

    public boolean isAnnule() {
        return annule;
    }

    public void setAnnule(boolean annule) {
        this.annule = annule;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTraite() {
        return traite;
    }

    public void setTraite(boolean traite) {
        this.traite = traite;
    }

    public int getIdCreateur() {
        return idCreateur;
    }

    public void setIdCreateur(int idCreateur) {
        this.idCreateur = idCreateur;
    }

    public boolean isEvenementPrincipalHorsFiltre() {
        return evenementPrincipalHorsFiltre;
    }

    public void setEvenementPrincipalHorsFiltre(boolean evenementPrincipalHorsFiltre) {
        this.evenementPrincipalHorsFiltre = evenementPrincipalHorsFiltre;
    }
}
