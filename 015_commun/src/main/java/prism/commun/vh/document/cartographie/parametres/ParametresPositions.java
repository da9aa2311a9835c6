package prism.commun.vh.document.cartographie.parametres;

import java.awt.Point;

/**
 * Gestion des différentes positions pour les cartes et du positionnement des éléments (libelles etc..)<br />
 */

public class ParametresPositions {
    //Cartes des directions.
    public Point positionDira = new Point(0, 1012);
    public Point positionDirco = new Point(0, 736);
    public Point positionDiro = new Point(0, 300);
    /**
     * positionDirif, positionDire, positionDirce and positionDirmed share x = 1360, just as
     * positionDira, positionDirco and positionDiro share x = 0. Changing the x of only one of them
     * breaks that alignment.
     */
    public Point positionDirif = new Point(1360, 300);
    public Point positionDirno = new Point(280, 80);
    public Point positionDirnord = new Point(860, 0);
    public Point positionDire = new Point(1360, 560);
    public Point positionDirce = new Point(1360, 810);
    /**
     * positionDirmc and positionDirso share y = 1380, so they sit on one row.
     */
    public Point positionDirmc = new Point(1070, 1380);
    public Point positionDirmed = new Point(1360, 1054);
    public Point positionDirso = new Point(544, 1380);
    
    //Cartes des zones
    public Point positionZoneEst = new Point(1396, 560);
    /**
     * positionZoneNord and positionZoneOuest have y = -10, above the origin, and negative values
     * are stored as given. positionZoneSud, positionZoneSudEst and positionZoneSudOuest share y =
     * 1340. positionZoneEst, positionZoneParis and positionZoneSudEst share x = 1396.
     */
    public Point positionZoneNord = new Point(960, -10);
    public Point positionZoneOuest = new Point(125, -10);
    public Point positionZoneParis = new Point(1396, 320);
    public Point positionZoneSud = new Point(900, 1340);
    public Point positionZoneSudEst = new Point(1396, 1340);
    public Point positionZoneSudOuest = new Point(125, 1340);
    
    // Libelles
    public Point positionEclateDirif = new Point(1480, 2);
    public Point positionEclateTitreDirif = new Point(1524, 20);
    /**
     * Both France map positions start at a negative x (-100 and -300), and only x differs between
     * them.
     */
    public Point positionCartoFranceDir = new Point(-100, 150);
    public Point positionCartoFrance = new Point(-300, 150);
    public Point positionLegende = new Point(120, 960);
    /**
     * The A7 and N7 labels share y = 845 and sit 170 apart on x (1580 and 1750). The national pair
     * shares y = 530 and sits 125 apart (1292 and 1417), so moving one label alone breaks the
     * pairing.
     */
    public Point positionEclateA7 = new Point(1580, 845);
    public Point positionEclateN7 = new Point(1750, 845);
    public Point positionCartoFranceCricr = new Point(0, 100);

    
    // Libelles de la vue nationale
    public Point positionNatEclateDirif = new Point(1156, 2);
    /**
     * The national view keeps its own set of positions with separate accessors. Changing a
     * national position leaves the regional one with the same role unchanged, and changing a
     * regional one leaves the national one unchanged.
     */
    public Point positionNatEclateTitreDirif = new Point(1340, 320);
    public Point positionNatCartoFranceDir = new Point(-110, 140);
    public Point positionNatLegende = new Point(90, 930);
    public Point positionNatEclateA7 = new Point(1292, 530);
    public Point positionNatEclateN7 = new Point(1417, 530);
    
    
    /**
     * Points are mutable, and every getter returns the stored instance rather than a copy. Moving
     * a returned Point moves that position for every later reader. The setters likewise keep the
     * caller's Point, so the caller can still change it afterwards.
     */
    public Point getPositionCartoFranceCricr() {
        return positionCartoFranceCricr;
    }

    public void setPositionCartoFranceCricr(Point positionCartoFranceCricr) {
        this.positionCartoFranceCricr = positionCartoFranceCricr;
    }

    public Point getPositionNatEclateDirif() {
        return positionNatEclateDirif;
    }

    public void setPositionNatEclateDirif(Point positionNatEclateDirif) {
        this.positionNatEclateDirif = positionNatEclateDirif;
    }

    public Point getPositionNatEclateTitreDirif() {
        return positionNatEclateTitreDirif;
    }

    public void setPositionNatEclateTitreDirif(Point positionNatEclateTitreDirif) {
        this.positionNatEclateTitreDirif = positionNatEclateTitreDirif;
    }

    public Point getPositionNatCartoFranceDir() {
        return positionNatCartoFranceDir;
    }

    public void setPositionNatCartoFranceDir(Point positionNatCartoFranceDir) {
        this.positionNatCartoFranceDir = positionNatCartoFranceDir;
    }

    public Point getPositionNatLegende() {
        return positionNatLegende;
    }

    public void setPositionNatLegende(Point positionNatLegende) {
        this.positionNatLegende = positionNatLegende;
    }

    public void setPositionCartoFranceDir(Point positionCartoFranceDir) {
        this.positionCartoFranceDir = positionCartoFranceDir;
    }

    public Point getPositionZoneEst() {
        return positionZoneEst;
    }

    /**
     * Like every setter in this class, this accepts null without checking.
     */
    public void setPositionZoneEst(Point positionZoneEst) {
        this.positionZoneEst = positionZoneEst;
    }

    public Point getPositionZoneNord() {
        return positionZoneNord;
    }

    public void setPositionZoneNord(Point positionZoneNord) {
        this.positionZoneNord = positionZoneNord;
    }

    public Point getPositionZoneOuest() {
        return positionZoneOuest;
    }

    public void setPositionZoneOuest(Point positionZoneOuest) {
        this.positionZoneOuest = positionZoneOuest;
    }

    public Point getPositionZoneParis() {
        return positionZoneParis;
    }

    public void setPositionZoneParis(Point positionZoneParis) {
        this.positionZoneParis = positionZoneParis;
    }

    public Point getPositionZoneSud() {
        return positionZoneSud;
    }

    public void setPositionZoneSud(Point positionZoneSud) {
        this.positionZoneSud = positionZoneSud;
    }

    public Point getPositionZoneSudEst() {
        return positionZoneSudEst;
    }

    public void setPositionZoneSudEst(Point positionZoneSudEst) {
        this.positionZoneSudEst = positionZoneSudEst;
    }

    public Point getPositionZoneSudOuest() {
        return positionZoneSudOuest;
    }

    public void setPositionZoneSudOuest(Point positionZoneSudOuest) {
        this.positionZoneSudOuest = positionZoneSudOuest;
    }

    public Point getPositionEclateTitreDirif() {
        return positionEclateTitreDirif;
    }

    public void setPositionEclateTitreDirif(Point positionEclateTitreDirif) {
        this.positionEclateTitreDirif = positionEclateTitreDirif;
    }

    /**
     * @return the positionLegende
     */
    public Point getPositionLegende() {
        return positionLegende;
    }

    /**
     * @param positionLegende the positionLegende to set
     */
    public void setPositionLegende(Point positionLegende) {
        this.positionLegende = positionLegende;
    }

    /**
     * @return the positionCartoFranceDir
     */
    public Point getPositionCartoFranceDir() {
        return positionCartoFranceDir;
    }

    public Point getPositionCartoFrance() {
        return positionCartoFrance;
    }

    public void setPositionCartoFrance(Point positionCartoFrance) {
        this.positionCartoFrance = positionCartoFrance;
    }

    /***
     * Accesseur en lecture de la position du Centre Est
     * 
     * @return Point positionDirce
     */
    public Point getPositionDirce() {
        return positionDirce;
    }

    public void setPositionDirce(Point positionDirce) {
        this.positionDirce = positionDirce;
    }

    /***
     * Accesseur en lecture de la position du Centre Ouest
     * 
     * @return Point positionDirco
     */
    public Point getPositionDirco() {
        return positionDirco;
    }

    public void setPositionDirco(Point positionDirco) {
        this.positionDirco = positionDirco;
    }

    /***
     * Accesseur en lecture de la position de l'Est
     * 
     * @return Point positionDire
     */
    public Point getPositionDire() {
        return positionDire;
    }

    public void setPositionDire(Point positionDire) {
        this.positionDire = positionDire;
    }

    /***
     * Accesseur en lecture de la position de l'Ile de France
     * 
     * @return Point positionDirif
     */
    public Point getPositionDirif() {
        return positionDirif;
    }

    public void setPositionDirif(Point positionDirif) {
        this.positionDirif = positionDirif;
    }

    /***
     * Accesseur en lecture de la position du Massif Central
     * 
     * @return Point positionDirmc
     */
    public Point getPositionDirmc() {
        return positionDirmc;
    }

    public void setPositionDirmc(Point positionDirmc) {
        this.positionDirmc = positionDirmc;
    }

    /***
     * Accesseur en lecture de la position de la Méditerranée
     * 
     * @return Point positionDirmed
     */
    public Point getPositionDirmed() {
        return positionDirmed;
    }

    public void setPositionDirmed(Point positionDirmed) {
        this.positionDirmed = positionDirmed;
    }

    /***
     * Accesseur en lecture de la position du Nord Ouest
     * 
     * @return Point positionDirno
     */
    public Point getPositionDirno() {
        return positionDirno;
    }

    public void setPositionDirno(Point positionDirno) {
        this.positionDirno = positionDirno;
    }

    /***
     * Accesseur en lecture de la position du Nord
     * 
     * @return Point positionDirnord
     */
    public Point getPositionDirnord() {
        return positionDirnord;
    }

    public void setPositionDirnord(Point positionDirnord) {
        this.positionDirnord = positionDirnord;
    }

    /***
     * Accesseur en lecture de la position du Sud Ouest
     * 
     * @return Point positionDirso
     */
    public Point getPositionDirso() {
        return positionDirso;
    }

    public void setPositionDirso(Point positionDirso) {
        this.positionDirso = positionDirso;
    }

    /***
     * Accesseur en lecture de la position de l'éclatée sur la carte IDF
     * 
     * @return Point positionEclateDirif
     */
    public Point getPositionEclateDirif() {
        return positionEclateDirif;
    }

    public void setPositionEclateDirif(Point positionEclateDirif) {
        this.positionEclateDirif = positionEclateDirif;
    }

    /**
     * @return the positionDira
     */
    public Point getPositionDira() {
        return positionDira;
    }

    /**
     * @param postionDira the positionDira to set
     */
    public void setPositionDira(Point postionDira) {
        this.positionDira = postionDira;
    }

    /**
     * @return the positionDiro
     */
    public Point getPositionDiro() {
        return positionDiro;
    }

    /**
     * @param positionDiro the positionDiro to set
     */
    public void setPositionDiro(Point positionDiro) {
        this.positionDiro = positionDiro;
    }

    /**
     * @return the positionEclateA7
     */
    public Point getPositionEclateA7() {
        return positionEclateA7;
    }

    /**
     * @param positionEclateA7 the positionEclateA7 to set
     */
    public void setPositionEclateA7(Point positionEclateA7) {
        this.positionEclateA7 = positionEclateA7;
    }

    /**
     * @return the positionEclateN7
     */
    public Point getPositionEclateN7() {
        return positionEclateN7;
    }

    /**
     * @param positionEclateN7 the positionEclateN7 to set
     */
    public void setPositionEclateN7(Point positionEclateN7) {
        this.positionEclateN7 = positionEclateN7;
    }

    /**
     * @return the positionNatEclateA7
     */
    public Point getPositionNatEclateA7() {
        return positionNatEclateA7;
    }

    /**
     * @param positionNatEclateA7 the positionNatEclateA7 to set
     */
    public void setPositionNatEclateA7(Point positionNatEclateA7) {
        this.positionNatEclateA7 = positionNatEclateA7;
    }

    /**
     * @return the positionNatEclateN7
     */
    public Point getPositionNatEclateN7() {
        return positionNatEclateN7;
    }

    /**
     * @param positionNatEclateN7 the positionNatEclateN7 to set
     */
    public void setPositionNatEclateN7(Point positionNatEclateN7) {
        this.positionNatEclateN7 = positionNatEclateN7;
    }

}
