/*
 * Loads a delimited text file into a map from a key string to that row's array of trimmed,
 * unquoted cells. Reading goes through a wrapped MonFichier. initialiser consumes the first line
 * as column names and fixes the expected cell count. charger then reads each remaining line
 * through lire, discards the first nbLignesEntete of them and files the rest with ajouter. The key
 * is the cell at indiceChampCle when that index is within the column count; otherwise it is the
 * whole row as text. Lookups by column name depend on initialiser having run, and lookups by value
 * scan every stored row.
 */
package gls.outils.fichier;

import gls.outils.CSV;
import gls.outils.GLS;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Lecture d'un fichier csv<br>
 * les nbLignesEntete premières lignes sont ignorées au chargement
 */
public class FichierCSV extends HashMap<String, String[]> {

    protected static final String EXTENSION_CSV = "csv";

    /**
     * Reader opened in the constructor; charger closes it once every line has been consumed.
     */
    protected MonFichier fichierCSV;

    protected String[] champs;
    /**
     * Stays -1 until initialiser reads the header. While it is -1, estValeursValide skips the
     * cell-count check and ajouter falls back to the whole-row key.
     */
    protected int nbChamps;
    protected char separateur;
    protected String chemin;
    protected String SEPARATEUR;
    /**
     * Column whose cell becomes the map key; it is only honoured when it lies in 0..nbChamps-1.
     */
    protected int indiceChampCle;
    /**
     * Number of lines charger reads and discards before storing rows; these lines still pass
     * through lire and its cell-count check.
     */
    protected int nbLignesEntete=0;
    
    protected static Fichier fichier = Fichier.instanceOf();
    protected static CSV csv = new CSV();
    /*************************************************************************************
     * CONSTRUCTEURS
     */
    public FichierCSV() throws Exception {
        this(CSV.SEPARATEUR_CSV_CHAR);
    }

    /**
     * The path comes from Fichier.choixFichier for the csv extension, and the key column is 0.
     */
    public FichierCSV(char separateur) throws Exception {
        this(Fichier.choixFichier(EXTENSION_CSV), separateur, 0);
    }
    
    public FichierCSV(String cheminFichier,Charset c) {
    	 this(cheminFichier, CSV.SEPARATEUR_CSV_CHAR,0, c);
    }

    public FichierCSV(String cheminFichier) {
        this(cheminFichier, CSV.SEPARATEUR_CSV_CHAR,0);
    }

    public FichierCSV(String cheminFichier, char separateur) {
        this(cheminFichier, separateur,0);
    }

    

    public FichierCSV(String cheminFichier, char separateur, int indiceChampCle) {
    		    this(cheminFichier, separateur,indiceChampCle, MonFichier.DEFAUT_CHARSET);
    }
    
    /**
     * Only opens the file: neither the header nor the rows are read until initialiser and then
     * charger are called, in that order.
     */
    public FichierCSV(String cheminFichier, char separateur, int indiceChampCle,Charset c) {
        chemin = cheminFichier;
        fichierCSV = new MonFichier(cheminFichier, 2, c);
        this.separateur=separateur;
        SEPARATEUR =	String.valueOf(separateur);
        this.indiceChampCle=indiceChampCle;
        nbChamps = -1;
    }

    /*************************************************************************************
     * RECUPERATION DE DONNEES
     */

    public int getIndiceChamp(String champ) throws Exception {
        // Searches the column names set by initialiser, so calling it before initialiser finds
        // nothing and ends in the exception.
        int i = GLS.getIndiceObjetListe(champs, champ);
        if (i != -1) return i;
        throw new Exception("### ERREUR # CHAMP "+champ+" INEXISTANT");
    }

    public MonFichier getFichier() {
        return fichierCSV;
    }
    
    public String getCheminFichier() {
        return chemin;
    }
    /**
     * Linear scan with GLS.egal instead of the hash lookup, so its cost grows with the number of
     * rows.
     */
    public boolean containsKey(Object objet) {
        Iterator it = keySet().iterator();
        boolean trouve = false;
        while (!trouve && it.hasNext()) {
            if (GLS.egal(it.next(), objet)) {
                trouve = true;
            }
        }
        return trouve;
    }

    /**
     * The position counts keys in the map's iteration order, which is not the order the lines were
     * read; -1 when no key matches.
     */
    public int getIndice(Object objet) {
        Iterator it = keySet().iterator();
        boolean trouve = false;
        int i = 0, indice = -1;
        while (!trouve && it.hasNext()) {
            if (GLS.egal(it.next(), objet)) {
                indice = i;
                trouve = true;
            }
            i++;
        }
        return indice;
    }

    /**
     * Walks keySet and values side by side; for a HashMap both iterate the same entries in the
     * same order, so tmpVal stays paired with tmpKey. Returns null when no key matches.
     */
    public String[] get(Object key) {
        Iterator itKey = keySet().iterator();
        Iterator itVal = values().iterator();
        String tmpKey = null;
        String[] tmpVal = null;
        boolean trouve = false;
        while (!trouve && itKey.hasNext()) {
            tmpKey = (String)itKey.next();
            tmpVal = (String[])itVal.next();
            if (GLS.egal(tmpKey, key)) {
                trouve = true;
            }
        }
        if (trouve) return tmpVal;
        else return null;
    }

    public String get(String cle, String champ) throws Exception {
        return get(cle, getIndiceChamp(champ));
    }

    public String[] getPremiereLigne(int champ, String valeur) throws Exception {
        // Throws when no row matches, because the get it calls does, so firstElement never sees an
        // empty vector.
        return get(champ, valeur).firstElement();
    }

    public String[] getPremiereLigne(int[] champs, String[] valeurs) throws Exception {
        return get(champs, valeurs).firstElement();
    }

    public Vector<String[]> get(int champ, String valeur) throws Exception {
        return get(new int[] { champ }, new String[] { valeur });
    }

    /**
     * Récupère la ou les lignes de données en fonction des valeurs <valeurs> pour la liste de champs
     * <champs>
     * 
     * @param champs indices de colonnes entre lesquelles on teste l'égalité des valeurs
     * @param valeurs tableau de valeurs à rechercher dans les champs <champs>
     * @return un vecteur contenant les valeurs recherchées
     * @throws Exception si aucune valeur n'a été trouvée
     */
    public Vector<String[]> get(int[] champs, String[] valeurs) throws Exception {
        Vector<String[]> liste = new Vector<String[]>();
        Iterator<String[]> itVal = values().iterator();
        String[] tmpVal = null;
        while (itVal.hasNext()) {
            tmpVal = itVal.next();
            // Every stored row is tested, and a row is kept only if all the listed columns match.
            if (egal(champs, valeurs, tmpVal)) liste.add(tmpVal);
        }
        if (GLS.estVide(liste)) throw new Exception("AUCUNE VALEUR TROUVEE");
        return liste;
    }

    /**
     * Teste si les valeurs du tableau valeursRecherches sont égales aux valeurs de aux index du tableau
     * ligne
     * 
     * @param champs indices du tableau ligne à tester
     * @param valeursRecherches valeurs attendues
     * @param ligne tableau contenant les valeurs de la ligne de données
     * @return true si les valeurs sont égales à celles attendues
     */
    public boolean egal(int[] champs, String[] valeursRecherches, String[] ligne) {
        // Example: champs {0,2}, valeurs {"A","X"} and ligne {"A","b","X"} compare index 0, then
        // index 2; both are equal, so the result is true. An empty champs sets fin at once and
        // matches every row. champs and valeursRecherches are read pairwise, so valeursRecherches
        // must be at least as long as champs, and each index must fit in ligne.
        boolean erreur = false, fin = false;
        int i = 0;
        fin = champs.length == 0;
        while (!fin && !erreur) {
            if (!GLS.egal(ligne[champs[i]], valeursRecherches[i])) erreur = true;
            i++;
            fin = i == champs.length;
        }
        return !erreur;
    }

    public String get(String cle, int indiceChamp) throws Exception {
        // The row is fetched only when GLS.estNulle rejects indiceChamp; that check, a missing row
        // or an empty row all lead to the exception below.
        if (!GLS.estNulle(indiceChamp)) {
            String[] valeurs = get(cle);
            if (!GLS.estVide(valeurs)) return valeurs[indiceChamp];
        }
        throw new Exception("### ERREUR DANS LA RECUPERATION DU CHAMP # " + cle + " # " + indiceChamp);
    }

    public String get(String[] valeurs, String champ) throws Exception {
        return get(valeurs, getIndiceChamp(champ));
    }

    public String get(String[] valeurs, int indiceChamp) throws Exception {
        if (!GLS.estNulle(indiceChamp) && !GLS.estVide(valeurs)) {
            return valeurs[indiceChamp];
        }
        throw new Exception("### ERREUR DANS LA RECUPERATION DU CHAMP # " + indiceChamp);
    }

    /*************************************************************************************
     * INITIALISATION DU FICHIER
     */
    public void initialiser() throws Exception {
        if (fichierCSV.isReady()) {
        	System.out.println("FichierCSV Ready");
            // Split with -1 keeps trailing empty columns, as lire does. A header "a;b;" gives 3
            // fields, matching a row "1;2;".
            champs = fichierCSV.lire().split(Pattern.quote(SEPARATEUR), -1);
            // From here on, lire rejects any line whose cell count differs from this header's.
            nbChamps = champs.length;
        }
        else {
        	System.out.println("FichierCSV Not Ready");
        }
    }

    public boolean estValeursValide(String[] valeurs) {
        // With no header read, nbChamps is -1 and any cell count is accepted.
        if (nbChamps > 0 && valeurs.length != nbChamps) return false;
        return true;
    }

    public boolean isReady() {
        return fichierCSV.isReady();
    }

    public void fermer() throws Exception {
        fichierCSV.fermer();
    }

    public String[] lire() throws Exception {
        // Splits on the literal separator and keeps trailing empty cells; a valid row is then
        // trimmed and has every double quote removed.
        String[] valeurs = fichierCSV.lire().split(Pattern.quote(SEPARATEUR), -1);
        if (estValeursValide(valeurs))
                return GLS.remplacer(GLS.trim(valeurs), "\"", "");
        throw new Exception("### CSV ERREUR # LE NOMBRE DE CHAMPS N'EST PAS CORRECT # " + nbChamps + " <> "
                + valeurs.length + " # ");
    }

    public Vector<String[]> lireTout() throws Exception {
        Vector<String[]> Donnees = new Vector<String[]>();
        // Lines that fail in lire, such as those with the wrong cell count, are dropped without
        // notice, and the file is left open.
        while (isReady()) {
            try {
                Donnees.add(lire());
            }
            catch (Exception e) {
            }
        }
        return Donnees;
    }

    /*************************************************************************************
     * LECTURE DES DONNEES
     */
    public void ajouter(String[] valeurs) {
        // Without initialiser, nbChamps is -1, so the key is always the whole row as text. A later
        // row with the same key replaces the earlier one through put.
        if (indiceChampCle>-1&&indiceChampCle<nbChamps)  put(valeurs[indiceChampCle], valeurs);
        else put(GLS.getString(valeurs), valeurs);
    }

    /**
     * Remplit le HashMap
     */
    public void charger() throws Exception {
    	int numLigne=0;
        while (fichierCSV.isReady()) {
            try {
            	// numLigne only advances after a successful read, so a line that throws is logged
            	// and does not count toward the skipped header lines.
            	if (numLigne<nbLignesEntete) {
            		lire();
            	} else {
                ajouter(lire());
            	}
            	numLigne++;
            }
            catch (Exception e) {
            	GLS.getLogs().error(e.getMessage(), e);
            }
        }
        fichierCSV.fermer();
    }
	/**
	 * @return champs
	 */
	public String[] getChamps() {
		return champs;
	}
	/**
	 * @return indiceChampCle
	 */
	public int getIndiceChampCle() {
		return indiceChampCle;
	}
	/**
	 * @param indiceChampCle à définir
	 */
	public void setIndiceChampCle(int indiceChampCle) {
		this.indiceChampCle = indiceChampCle;
	}
	/**
	 * @return nbLignesEntete
	 */
	public int getNbLignesEntete() {
		return nbLignesEntete;
	}
	/**
	 * @param nbLignesEntete à définir
	 */
	public void setNbLignesEntete(int nbLignesEntete) {
		this.nbLignesEntete = nbLignesEntete;
	}

}
