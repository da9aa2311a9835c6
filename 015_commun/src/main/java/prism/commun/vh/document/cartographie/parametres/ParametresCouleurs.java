package prism.commun.vh.document.cartographie.parametres;

import java.awt.Color;

/**
 * Gestion des différentes couleurs utilisées par la carto<br >
 * <ul>
 * <li><b>CouleurDefaut</b> : Couleur utilisée pour le remplissage par défaut.</li>
 * 
 * <li><b>Couleur de chaque direction</b>: de la forme couleurDira</li>
 * 
 * <li><b>CouleurMer</b>: Fond de la carte</li>
 * 
 * 
 * <li><b>CouleurC1 à couleurC4 / couleurNR</b>: 4 couleurs permettant de différentier les niveaux du Cercle de
 * Corrélation et couleur hors Cercle de Corrélation</li>
 * 
 * <li><b>couleurDepartementC1 à CouleurDepartementC4</b></li>
 * </ul>
 */

public class ParametresCouleurs {
    /**
     * These statics are public and not final. couleurC1 to couleurNR copy them when an instance is
     * built, so reassigning one later only affects instances created afterwards. The static
     * getCouleurNR(String) still reads COULEUR_CC_NR directly.
     */
    public static Color COULEUR_CC_NR = Color.white;
    public static Color COULEUR_CC_C1 = Color.green;
    public static Color COULEUR_CC_C2 = Color.orange;
    public static Color COULEUR_CC_C3 = Color.red;
    public static Color COULEUR_CC_C4 = Color.black;

    /**
     * COULEUR_REPERAGE has no instance copy, so reassigning it changes the colour for every user
     * at once.
     */
    public static Color COULEUR_REPERAGE = Color.yellow;

    // Couleur par défaut
    public Color couleurDira = new Color(183, 207, 247);
    public Color couleurDirso = new Color(240, 196, 216);
    public Color couleurDirmc = new Color(193, 237, 192);
    public Color couleurDirno = new Color(218, 238, 198);
    public Color couleurDirce = new Color(238, 199, 191);
    public Color couleurDiro = new Color(220, 194, 241);
    public Color couleurDirmed = new Color(200, 232, 251);
    public Color couleurDirnord = new Color(254, 217, 182);
    public Color couleurDirif = new Color(253, 219, 252);
    public Color couleurDirco = new Color(233, 222, 182);
    public Color couleurDire = new Color(181, 234, 223);
    public Color couleurDefaut = new Color(252, 217, 182);

    // Couleur liées à la mer
    public Color couleurMer = new Color(52, 78, 254);
    public Color couleurMerExterieur = new Color(0, 28, 255);

    // Couleur liée à la France
    public Color couleurFrance = new Color(248, 255, 248);
    public Color couleurContourFrance = Color.blue;

    // Couleurs liées au CC
    public Color couleurC1 = COULEUR_CC_C1;
    public Color couleurC2 = COULEUR_CC_C2;
    public Color couleurC3 = COULEUR_CC_C3;
    public Color couleurC4 = COULEUR_CC_C4;
    public Color couleurNR = COULEUR_CC_NR;

    // Accesseur en lecture/ecriture
    public Color getCouleurFrance() {
        return couleurFrance;
    }

    public void setCouleurFrance(Color couleurFrance) {
        this.couleurFrance = couleurFrance;
    }

    public Color getCouleurMer() {
        return couleurMer;
    }

    public void setCouleurMer(Color couleurMer) {
        this.couleurMer = couleurMer;
    }

    public Color getCouleurDefaut() {
        return couleurDefaut;
    }

    public void setCouleurDefaut(Color couleurDefaut) {
        this.couleurDefaut = couleurDefaut;
    }

    public Color getCouleurDira() {
        return couleurDira;
    }

    public void setCouleurDira(Color couleurDira) {
        this.couleurDira = couleurDira;
    }

    public Color getCouleurDirce() {
        return couleurDirce;
    }

    public void setCouleurDirce(Color couleurDirce) {
        this.couleurDirce = couleurDirce;
    }

    public Color getCouleurDirco() {
        return couleurDirco;
    }

    public void setCouleurDirco(Color couleurDirco) {
        this.couleurDirco = couleurDirco;
    }

    public Color getCouleurDirif() {
        return couleurDirif;
    }

    public void setCouleurDirif(Color couleurDirif) {
        this.couleurDirif = couleurDirif;
    }

    public Color getCouleurDirmc() {
        return couleurDirmc;
    }

    public void setCouleurDirmc(Color couleurDirmc) {
        this.couleurDirmc = couleurDirmc;
    }

    public Color getCouleurDirmed() {
        return couleurDirmed;
    }

    public void setCouleurDirmed(Color couleurDirmed) {
        this.couleurDirmed = couleurDirmed;
    }

    public Color getCouleurDirno() {
        return couleurDirno;
    }

    public void setCouleurDirno(Color couleurDirno) {
        this.couleurDirno = couleurDirno;
    }

    public Color getCouleurDirnord() {
        return couleurDirnord;
    }

    public void setCouleurDirnord(Color couleurDirnord) {
        this.couleurDirnord = couleurDirnord;
    }

    public Color getCouleurDiro() {
        return couleurDiro;
    }

    public void setCouleurDiro(Color couleurDiro) {
        this.couleurDiro = couleurDiro;
    }

    public Color getCouleurDirso() {
        return couleurDirso;
    }

    public void setCouleurDirso(Color couleurDirso) {
        this.couleurDirso = couleurDirso;
    }

    public Color getCouleurDire() {
        return couleurDire;
    }

    public void setCouleurDire(Color couleurDire) {
        this.couleurDire = couleurDire;
    }

    public Color getCouleurContourFrance() {
        return couleurContourFrance;
    }

    public void setCouleurContourFrance(Color couleurContourFrance) {
        this.couleurContourFrance = couleurContourFrance;
    }

    public Color getCouleurMerExterieur() {
        return couleurMerExterieur;
    }

    public void setCouleurMerExterieur(Color couleurMerExterieur) {
        this.couleurMerExterieur = couleurMerExterieur;
    }

    /***
     * Accesseur en lecture de la couleur du niveau 1 du Cercle de Correlation<br >
     * 
     * @return Color couleurC1
     */
    public Color getCouleurC1() {
        return couleurC1;
    }

    public void setCouleurC1(Color couleurC1) {
        this.couleurC1 = couleurC1;
    }

    /***
     * Accesseur en lecture de la couleur du niveau 2 du Cercle de Correlation<br >
     * 
     * @return Color couleurC2
     */
    public Color getCouleurC2() {
        return couleurC2;
    }

    public void setCouleurC2(Color couleurC2) {
        this.couleurC2 = couleurC2;
    }

    /***
     * Accesseur en lecture de la couleur du niveau 3 du Cercle de Correlation<br >
     * 
     * @return Color couleurC3
     */
    public Color getCouleurC3() {
        return couleurC3;
    }

    public void setCouleurC3(Color couleurC3) {
        this.couleurC3 = couleurC3;
    }

    /***
     * Accesseur en lecture de la couleur du niveau 4 du Cercle de Correlation<br >
     * 
     * @return Color couleurC4
     */
    public Color getCouleurC4() {
        return couleurC4;
    }

    public void setCouleurC4(Color couleurC4) {
        this.couleurC4 = couleurC4;
    }

    /***
     * Accesseur en lecture de la couleur hors CC<br >
     * 
     * @return Color couleurNR
     */
    public Color getCouleurNR() {
        return couleurNR;
    }

    public void setCouleurNR(Color couleurNR) {
        this.couleurNR = couleurNR;
    }

    /***
     * Accesseur en lecture de la couleur du niveau 1 du Cercle de Correlation pour les départements<br >
     * 
     * @return Color couleurDepartementC1
     */
    public Color getCouleurDepartementC1() {
        // Each call returns a new Color with no backing field or setter, so department colours
        // cannot be set per instance. Compare them with equals, not ==.
        return new Color(183, 250, 183);
    }

    /***
     * Accesseur en lecture de la couleur du niveau 2 du Cercle de Correlation pour les départements<br >
     * 
     * @return Color couleurDepartementC2
     */
    public Color getCouleurDepartementC2() {
        return new Color(253, 203, 128);
    }

    /***
     * Accesseur en lecture de la couleur du niveau 3 du Cercle de Correlation pour les départements<br >
     * 
     * @return Color couleurDepartementC3
     */
    public Color getCouleurDepartementC3() {
        return new Color(254, 180, 180);
    }

    /***
     * Accesseur en lecture de la couleur du niveau 4 du Cercle de Correlation pour les départements<br >
     * 
     * @return Color couleurDepartementC4
     */
    public Color getCouleurDepartementC4() {
        return new Color(108, 108, 108);
    }

    /**
     * This is static and ignores the instance field couleurNR. Only the exact, case-sensitive zone
     * "nationale" gets the fixed colour, and every other zone gets COULEUR_CC_NR. A null zone
     * throws NullPointerException.
     */
    public static Color getCouleurNR(String zone) {
        return zone.equals("nationale") ? new Color(154, 154, 154) : COULEUR_CC_NR;
    }

}
