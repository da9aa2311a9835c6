/*
 * Base for form fields. It holds a name, a label, a height, a style code, restrictions and a tab
 * name, and implements the Champ queries that do not depend on the kind of field. A field is
 * identified by nom alone, so it equals any other Champ or any String with the same name.
 * Subclasses supply the value and its conversion: valueOf() passes the current value to the
 * subclass's valueOf(ValeurChamp).
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;

import java.util.List;

public abstract class ChampAbstrait implements Champ {

    private static final long serialVersionUID = 2363653433225473728L;
    protected String libelle;
    protected String nom;
    protected int hauteur;
    protected int style;
    protected List<Restriction> restrictions;
    protected String onglet;

    /**
     * Uses the name as the label too, so a field built with "km" gets the label "km".
     */
    public ChampAbstrait(String nom) {
        this(nom, nom);
    }

    public void setOnglet(String onglet) {
        this.onglet = onglet;
    }

    @Override
    public String getOnglet() {
        return this.onglet;
    }

    public ChampAbstrait(String nom, String libelle) {
        super();
        this.nom = nom;
        this.libelle = libelle;
        // -1 marks a height not yet set.
        this.hauteur = -1;
    }

    @Override
    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libele) {
        this.libelle = libele;
    }

    @Override
    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof Champ) {
                return ((Champ) obj).getNom().equals(nom);
            }

            if (obj instanceof String) {
                return nom.equals((String) obj);
            }
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public void setRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
    }

    @Override
    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    @Override
    public List<String[]> valueOf() {
        return valueOf(getValeurChamp());
    }

    public static String[] valueOf(String nomChamp, String valeur) {
        return new String[] { nomChamp, valeur };
    }

    /**
     * Joins name and value with "=", so ("vitesse", "90") gives "vitesse=90".
     */
    public static String valueOfString(String nomChamp, String valeur) {
        return nomChamp.concat("=").concat(valeur);
    }

    @Override
    public void setHauteur(int h) {
        this.hauteur = h;
    }

    @Override
    public int getHauteur() {
        return this.hauteur;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Style 2 marks a mandatory field and -1000 a hidden one; the default style 0 is neither.
     */
    @Override
    public boolean estObligatoire() {
        return style == 2;
    }

    @Override
    public boolean estCache() {
        return style == -1000;
    }

    /**
     * Both return false here; subclasses may override them to report an image or a document.
     */
    @Override
    public boolean aImage() {
        return false;
    }

    @Override
    public boolean aDocument() {
        return false;
    }
}
