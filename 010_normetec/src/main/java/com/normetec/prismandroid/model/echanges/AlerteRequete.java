/*
 * Carries an alert: its type and date, the vehicle, the main-courante record and the user
 * concerned. The location is given twice, once as road references (pr, commune, abscisse, axe) and
 * once as a Position. Every field is a plain property; the only logic is isAlerteMailServlet,
 * which reads the type.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;

public class AlerteRequete implements PrismRequete {
    private String type;
    private long date;
    private Vehicule vehicule;
    private MainCourante maincourante;

    private Utilisateur utilisateur;

    /**
     * pr is held as text while abscisse is an int; they stay null and 0 until set.
     */
    private String pr;
    private String commune;
    private int abscisse;
    private String axe;
    private Position position;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Vehicule getVehicule() {
        return vehicule;
    }

    public void setVehicule(Vehicule vehicule) {
        this.vehicule = vehicule;
    }

    public MainCourante getMaincourante() {
        return maincourante;
    }

    public void setMaincourante(MainCourante maincourante) {
        this.maincourante = maincourante;
    }

    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }

    public String getPr() {
        return pr;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public String getCommune() {
        return commune;
    }

    public void setCommune(String commune) {
        this.commune = commune;
    }

    public int getAbscisse() {
        return abscisse;
    }

    public void setAbscisse(int abscisse) {
        this.abscisse = abscisse;
    }

    public String getAxe() {
        return axe;
    }

    public void setAxe(String axe) {
        this.axe = axe;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
    /**
     * Compares exactly and case-sensitively with "mailServlet", so "MailServlet" gives false; type
     * is dereferenced, so setType must have been called first.
     */
    public boolean isAlerteMailServlet() {
        return type.equals("mailServlet");
    }
}
