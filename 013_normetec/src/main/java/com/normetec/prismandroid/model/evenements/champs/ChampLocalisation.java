/*
 * Models a location field of an event form: a road, start and end points as PR values with
 * offsets, addresses or GPS coordinates, a direction and related details. Nearly every getter and
 * setter passes straight through to one ValeurChampLocalisation, so that object holds the entered
 * location. The field itself keeps only form settings: the pr and alertC flags, the voies,
 * accrochages and caracteristiques lists, and type. Swapping the value through setValeurChamp
 * changes what every pass-through accessor reads but leaves those settings alone, and the field
 * can be written out but never parsed back from text.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.util.ArrayList;
import java.util.List;

public class ChampLocalisation extends ChampAbstrait {

    private static final long serialVersionUID = -5709072379267742644L;

    /**
     * Named direction values; the constructor's default sensPr of 1 is the same number as
     * SENS_PR_NEGATIF.
     */
    public static final int SENS_PR_POSITIF = 0;

    public static final int SENS_PR_NEGATIF = 1;

    /**
     * Replaced as a whole by setValeurChamp, so accessors read it on each call rather than keeping
     * a copy.
     */
    private ValeurChampLocalisation valeur;

    private static final String NOM_CHAMP_LOCALISATION = "localisation";

    /**
     * pr and alertC are kept on the field, not in valeur, so getValeurChamp does not carry them
     * and setValeurChamp does not reset them.
     */
    private boolean pr;

    private boolean alertC;

    /**
     * These lists have no initializer and stay null until their setters run.
     */
    protected List<Voie> voies;

    protected List<String> accrochages;

    protected List<String> caracteristiques;

    /**
     * Stays "linéaire" unless setType replaces it.
     */
    private String type = "linéaire";

    /**
     * Starts the value with -1 for the start and end PR and offsets, and empty strings for
     * addresses, road, trafic and categorie.
     */
    public ChampLocalisation() {
        super(NOM_CHAMP_LOCALISATION);
        valeur = new ValeurChampLocalisation(NOM_CHAMP_LOCALISATION);
        valeur.setPrDebut(-1);
        valeur.setAbsPrDebut(-1);
        valeur.setAdresseDebut("");
        valeur.setAdresseFin("");
        valeur.setPrFin(-1);
        valeur.setAbsPrFin(-1);
        valeur.setLocalisationParGps(true);
        // Empty X and Y arrays mean no GPS points yet, while GPS location and accrochage start
        // switched on.
        valeur.setX(new float[] {});
        valeur.setY(new float[] {});
        valeur.setSensPr(1);
        valeur.setVoie("");
        valeur.setAccrochage(true);
        valeur.setTrafic("");
        valeur.setCategorie("");
    }

    public String getVoie() {
        return valeur.getVoie();
    }

    public void setVoie(String voie) {
        valeur.setVoie(voie);
    }

    public String getAxe() {
        return valeur.getAxe();
    }

    public void setAxe(String axe) {
        valeur.setAxe(axe);
    }

    public boolean isPr() {
        return pr;
    }

    public void setPr(boolean pr) {
        this.pr = pr;
    }

    public boolean isAlertC() {
        return alertC;
    }

    public void setAlertC(boolean alertC) {
        this.alertC = alertC;
    }

    public int getPrDebut() {
        return valeur.getPrDebut();
    }

    public String getAdresseDebut() {
        return valeur.getAdresseDebut();
    }

    public String getAdresseFin() {
        return valeur.getAdresseFin();
    }

    public void setPrDebut(int prDebut) {
        valeur.setPrDebut(prDebut);
    }

    public void setAdresseDebut(String adresseDebut) {
        valeur.setAdresseDebut(adresseDebut);
    }

    public void setAdresseFin(String adresseFin) {
        valeur.setAdresseFin(adresseFin);
    }

    public int getAbsPrDebut() {
        return valeur.getAbsPrDebut();
    }

    public void setAbsPrDebut(int absPrDebut) {
        valeur.setAbsPrDebut(absPrDebut);
    }

    public int getPrFin() {
        return valeur.getPrFin();
    }

    public void setPrFin(int prFin) {
        valeur.setPrFin(prFin);
    }

    public int getAbsPrFin() {
        return valeur.getAbsPrFin();
    }

    public void setAbsPrFin(int absPrFin) {
        valeur.setAbsPrFin(absPrFin);
    }

    public int getSensPr() {
        return valeur.getSensPr();
    }

    public void setSensPr(int sensPr) {
        valeur.setSensPr(sensPr);
    }

    public String getLocalisantPrimaire() {
        return valeur.getLocalisantPrimaire();
    }

    public void setLocalisantPrimaire(String localisantPrimaire) {
        valeur.setLocalisantPrimaire(localisantPrimaire);
    }

    public String getAbsLocalisantPrimaire() {
        return valeur.getAbsLocalisantPrimaire();
    }

    public void setAbsLocalisantPrimaire(String absLocalisantPrimaire) {
        valeur.setAbsLocalisantPrimaire(absLocalisantPrimaire);
    }

    public String getLocalisantSecondaire() {
        return valeur.getLocalisantSecondaire();
    }

    public void setLocalisantSecondaire(String localisantSecondaire) {
        valeur.setLocalisantSecondaire(localisantSecondaire);
    }

    public String getAbsLocalisantSecondaire() {
        return valeur.getAbsLocalisantSecondaire();
    }

    public void setAbsLocalisantSecondaire(String absLocalisantSecondaire) {
        valeur.setAbsLocalisantSecondaire(absLocalisantSecondaire);
    }

    public int getSensAlertC() {
        return valeur.getSensAlertC();
    }

    public void setSensAlertC(int sensAlertC) {
        valeur.setSensAlertC(sensAlertC);
    }

    /**
     * Hands this field to the factory so it builds the view for a location field, the same pattern
     * every field class here follows.
     */
    @Override
    public Object getView(IComposantFactory factory) {
        return factory.createView(this);
    }

    public int getLongueur() {
        return valeur.getLongueur();
    }

    public void setLongueur(int longueur) {
        valeur.setLongueur(longueur);
    }

    public String getCommune() {
        return valeur.getCommune();
    }

    public void setCommune(String commune) {
        valeur.setCommune(commune);
    }

    public Position getPositionDebut() {
        return valeur.getPositionDebut();
    }

    public void setPositionDebut(Position positionDebut) {
        valeur.setPositionDebut(positionDebut);
    }

    public Position getPositionFin() {
        return valeur.getPositionFin();
    }

    public void setPositionFin(Position positionFin) {
        valeur.setPositionFin(positionFin);
    }

    public float[] getX() {
        return valeur.getX();
    }

    public void setX(float[] x) {
        valeur.setX(x);
    }

    public float[] getY() {
        return valeur.getY();
    }

    public void setY(float[] y) {
        valeur.setY(y);
    }

    @Override
    public ValeurChamp getValeurChamp() {
        return valeur;
    }

    /**
     * The unchecked cast throws ClassCastException for any other value type; after the swap all
     * pass-through accessors read the new object.
     */
    @Override
    public void setValeurChamp(ValeurChamp valeur) {
        this.valeur = (ValeurChampLocalisation) valeur;
    }

    public boolean getLocalisationParGps() {
        return valeur.getLocalisationParGps();
    }

    public void setLocalisationParGps(boolean localisationParGps) {
        valeur.setLocalisationParGps(localisationParGps);
    }

    /**
     * Ignores both its argument and the stored location: the result always holds exactly one
     * entry, built from the field name and an empty string.
     */
    @Override
    public List<String[]> valueOf(ValeurChamp valeur) {
        List<String[]> value = new ArrayList<String[]>();
        value.add(valueOf(nom, ""));
        return value;
    }

    /**
     * Always throws, so a location can only be restored by passing a ready-made value object to
     * setValeurChamp.
     */
    @Override
    public ValeurChamp parseValeur(String valeur) {
        throw new RuntimeException("le champ localisation ne peut être parsé depuis un String");
    }

    public List<Voie> getVoies() {
        return voies;
    }

    public void setVoies(List<Voie> voies) {
        this.voies = voies;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getAccrochages() {
        return accrochages;
    }

    public void setAccrochages(List<String> accrochages) {
        this.accrochages = accrochages;
    }

    /**
     * This flag lives in the value, while the accrochages list is a separate form setting on the
     * field.
     */
    public boolean isAccrochage() {
        return valeur.isAccrochage();
    }

    public void setAccrochage(boolean accrochage) {
        valeur.setAccrochage(accrochage);
    }

    /**
     * Trafic and categorie have no setters here; they start as empty strings and change only
     * through the value object.
     */
    public String getTrafic() {
        return valeur.getTrafic();
    }

    public String getCategorie() {
        return valeur.getCategorie();
    }

    public List<String> getCaracteristiques() {
        return caracteristiques;
    }

    public void setCaracteristiques(List<String> caracteristiques) {
        this.caracteristiques = caracteristiques;
    }

}
