package prism.commun.vh;

import java.util.Vector;

import prism.commun.DonneesVH;

/**
 *
 * Définition d'un XML de type VH
 */
public class VH {

    /**
     * Holds one VH document: the extraction date, the national summary and the list of Dirs.
     */
    private String dateExtraction;
    private String syntheseNationale;
    private Vector<Dir> dirs;

    /**
     * The argument is not read. This builds the same empty VH as the no-argument constructor.
     */
    public VH(String fichierXML) {
    }

    public VH() {
    }

    /**
     * <br>
     *
     * @return the dateExtraction
     */
    public String getDateExtraction() {
        return dateExtraction;
    }

    /**
     * <br>
     *
     * @param dateExtraction the dateExtraction to set
     */
    public void setDateExtraction(String dateExtraction) {
        this.dateExtraction = dateExtraction;
    }

    /**
     * <br>
     *
     * @return the syntheseNationale
     */
    public String getSyntheseNationale() {
        return syntheseNationale;
    }

    /**
     * <br>
     *
     * @param syntheseNationale the syntheseNationale to set
     */
    public void setSyntheseNationale(String syntheseNationale) {
        this.syntheseNationale = syntheseNationale;
    }

    /**
     * <br>
     *
     * @return the dirs
     */
    public Vector<Dir> getDirs() {
        return dirs;
    }

    /**
     * <br>
     *
     * @param dirs the dirs to set
     */
    public void setDirs(Vector<Dir> dirs) {
        this.dirs = dirs;
    }

    /**
     * Always returns null. Events can be gathered from the Dirs with
     * MetiersVH.getEvenementsVH(VH).
     */
    public Vector<DonneesVH> getEvenementsVH() {
        return null;
    }
}
