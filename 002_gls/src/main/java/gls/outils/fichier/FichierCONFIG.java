package gls.outils.fichier;

import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.GLSHashMap;

import java.util.Iterator;
import java.util.Vector;

/**
 * Proposer des outils generiques de lecture des fichiers de configuration.<BR>
 * Par défaut le séparateur entre le nom du champ et sa valeur est le caractère = <BR>
 * - Le séparateur est sauvegardé et est nommé par la suite en tant que séparateur <BR>
 * <UL>
 * <LI>Permettre d’identifier une valeur =&gt; connaissant le nom du champ renvoyer la valeur (avec un nb limité de paramètres)
 * <LI>Permettre d’extraire un ensemble de valeurs =&gt; connaissant le début du nom du champs, renvoyer un vecteur avec l’ensemble
 * des champs/valeurs
 * </UL>
 */
public class FichierCONFIG extends MonFichier {
    /**
     * Vecteur avec les valeurs
     */
    protected Vector Vvaleur = new Vector();
    /**
     * Vecteur avec la liste des champs
     */
    protected Vector Vchamp = new Vector();

    /**
     * Stays false only until charger runs, because charger overwrites it. All path-based
     * constructors and the one-argument loaders pass true.
     */
    protected boolean remplacerSiExistant = false;

    protected char separateur = SEPARATEUR_CONFIG;

    public static final String CHAMP_NOM = "nom";
    public static final char SEPARATEUR_CONFIG = '=';
    /**
     * Séparateur utilisé entre les sous noeuds (par exemple MOA.famille.nom)
     */
    public static final String SEPARATEUR_CHAMP = ".";
    protected static final String SEPARATEUR_TABLEAU = ";";
    /**
     * Lines whose first character is this flag or FLAG_COMMENTAIRE2 are skipped when loading.
     */
    protected static final char FLAG_COMMENTAIRE = '-';
    protected static final char FLAG_COMMENTAIRE2 = '#';
    /**
     * Same value as the getInt default, so getBoolean cannot tell a stored "-1" from a missing
     * field.
     */
    public static final int CHAMP_INEXISTANT = -1;

	/**
	 * Instancie une configuration vide, sans fichier chargé.
	 */
	public FichierCONFIG() {
        super();
    }

    /**
     * 
     * @param path chemin du fichier à charger
     * @see #FichierCONFIG(String,boolean)
     * @see #FichierCONFIG(String,boolean, char)
     */
    public FichierCONFIG(String path) {
        this(path, true, FichierCONFIG.SEPARATEUR_CONFIG);
    }

    /**
     * 
     * @param path chemin du fichier à charger
     * @param separateur séparateur
     * @see #FichierCONFIG(String,boolean)
     * @see #FichierCONFIG(String,boolean, char)
     */
    public FichierCONFIG(String path, char separateur) {
        this(path, true, separateur);
    }

    /**
     * 
     * @param path chemin du fichier à charger
     * @param remplacerSiExistant ajoute une nouvelle valeur en remplacement de la valeur existante
     * @see #FichierCONFIG(String, boolean, char)
     * @see #FichierCONFIG(String)
     */
    public FichierCONFIG(String path, boolean remplacerSiExistant) {
        this(path, remplacerSiExistant, FichierCONFIG.SEPARATEUR_CONFIG);
    }

    /**
     * Charge le fichier de configuration path
     * 
     * @param path chemin du fichier à charger
     * @param remplacerSiExistant si un champ existe déjà, la nouvelle valeur remplace l'ancienne.<br>
     *        Dans tous les cas chaque champ apparait une et une seule fois.
     * @param separateur caractère qui sépare le champ de sa valeur pour chaque ligne du fichier
     * @see #FichierCONFIG(String, boolean)
     * @see #FichierCONFIG(String)
     */
    public FichierCONFIG(String path, boolean remplacerSiExistant, char separateur) {
        super(path, 2);
        // Load straight after the parent opens the file so the object is filled on return.
        charger(remplacerSiExistant, separateur);
    }

    /**
     * Ouvre le fichier fichier en mode lecture et charge les données
     */
    public void ouvrirEtCharger(String fichier) {
        ouvrirEtCharger(fichier, true, FichierCONFIG.SEPARATEUR_CONFIG);
    }

    public void ouvrirEtCharger(String fichier, char separateur) {
        ouvrirEtCharger(fichier, true, separateur);
    }

    public void ouvrirEtCharger(String fichier, boolean remplacerSiExistant) {
        ouvrirEtCharger(fichier, remplacerSiExistant, FichierCONFIG.SEPARATEUR_CONFIG);
    }

    /**
     * Ouvre le fichier fichier en mode lecture et charge les données
     */
    public void ouvrirEtCharger(String fichier, boolean remplacerSiExistant, char separateur) {
        ouvrir(fichier, 2);
        charger(remplacerSiExistant, separateur);
    }

    /**
     * Chargement du fichier initialisé dans le constructeur
     * 
     * @see #FichierCONFIG()
     * @see #FichierCONFIG(String)
     * @see #FichierCONFIG(String,boolean)
     * @see #valeurOk(int,String)
     * @see #ajouterValeur(String)
     */
    public void charger() {
    	charger(true, FichierCONFIG.SEPARATEUR_CONFIG);
    }

    /**
     * Charge les données du fichier dans les vecteurs puis ferme le fichier
     * 
     * @see #charger()
     */
    public void charger(boolean remplacerSiExistant, char separateur) {
        // Both settings are stored before the open check, so they hold even when nothing is read.
        // ajouterValeur, modifierValeur callers and getContenuSauvegarde rely on them.
        this.remplacerSiExistant = remplacerSiExistant;
        this.separateur = separateur;
       if (!isOpen()) return;
        String tmp = "";
        try {
            while (isReady()) {
                // If a read fails, tmp keeps the previous line, which is submitted again. That
                // field already exists, so it is either rewritten with the same value or ignored.
                try { tmp = lire(); } catch (Exception e) { }
                ajouterValeur(tmp);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        // The file is closed once loading ends; close errors are ignored.
        try { fermer(); } catch (Exception e) {}
    }

    public char getSeparateur() {
        return separateur;
    }

    public boolean estVide() {
        if (Vchamp.size() == 0) return true;
        return false;
    }

    /**
     * 
     * @see #getIndiceChamp(String)
     */
    protected boolean champExiste(String champ) {
        return getIndiceChamp(champ) != CHAMP_INEXISTANT;
    }

    /**
     * 
     * @param champ
     * @return l'indice du champ dans le vecteur, ou CHAMP_INEXISTANT si le champ n'existe pas
     */
    public int getIndiceChamp(String champ) {
        // Linear scan returning the first match. ajouterValeur keeps names unique, so the first
        // match is the only one.
        for (int i = 0; i < Vchamp.size(); i++) {
            String s = (String)Vchamp.get(i);
            if (s.equals(champ)) return i;
        }
        return CHAMP_INEXISTANT;
    }

    /**
     * 
     * @param pos position du séparateur dans la ligne
     * @param tmp ligne courante
     * @return true si un champ/valeur existe sur la ligne en cours<br>
     *         pos&gt;0 ==&gt; le séparateur est présent et le nom du champ n'est pas vide<br>
     *         pos!=tmp.length() ==&gt; le séparateur n'est pas en fin de ligne<br>
     *         la ligne ne commence pas par un flag de commentaire
     */
    public boolean valeurOk(int pos, String tmp) {
        // pos > 0 rejects both a missing separator (-1) and an empty name (0). It also guarantees
        // the line has at least two characters before charAt(0) is read.
        if (pos > 0 && pos != tmp.length() && tmp.charAt(0) != FLAG_COMMENTAIRE && tmp.charAt(0) != FLAG_COMMENTAIRE2) return true;
        return false;
    }

    /**
     * Ajoute une valeur sous la forme : NOM_CHAMP[separateur]VALEUR dans le vecteur
     * 
     * @see #FichierCONFIG()
     * @see #FichierCONFIG(String)
     * @see #FichierCONFIG(String,boolean,char)
     * @see #charger()
     * @see #charger(boolean,char)
     * @see #valeurOk(int,String)
     * @see #ajouterNouvelleValeur(String,String)
     */
    public void ajouterValeur(String tmp) {
        // Only the first separator splits the line, and nothing is trimmed. "url=a=b" gives champ
        // "url" and valeur "a=b"; "a = b" gives champ "a " and valeur " b".
        int pos = tmp.indexOf(separateur);
        if (valeurOk(pos, tmp)) {
            String champ = tmp.substring(0, pos);
            String valeur = tmp.substring(pos + 1);
            int indiceChamp = getIndiceChamp(champ);
            // Unknown names are appended. A known name is overwritten only when
            // remplacerSiExistant is set; otherwise the first occurrence in the file wins.
            if (indiceChamp == CHAMP_INEXISTANT) {
                ajouterNouvelleValeur(champ, valeur);
            }
            else if (remplacerSiExistant) {
                modifierValeur(indiceChamp, valeur);
            }
        }
    }

    /**
     * Returns the internal vector itself. Adding or removing through it breaks the index pairing
     * with Vvaleur.
     */
    public Vector getChamps() {
        return Vchamp;
    }

    public int getNbChamps() {
        return Vchamp.size();
    }
    
    public Vector getValeurs() {
        return Vvaleur;
    }

    /**
     * 
     * @param champ nom du champ à ajouter
     * @param valeur valeur associée du champ à ajouter
     * @see #ajouterValeur(String)
     * @see #champExiste(String)
     * @see #modifierValeur(int,String)
     */
    public void ajouterNouvelleValeur(String champ, String valeur) {
        // Both vectors must always grow together: the value of Vchamp[i] is Vvaleur[i].
        Vchamp.add(champ);
        Vvaleur.add(valeur);
    }

    /**
     * 
     * @param champ indice du champ à modifier dans le vecteur
     * @param valeur valeur associée du champ à modifier
     * @see #ajouterValeur(String)
     * @see #modifierValeur(String, String)
     * @see #ajouterNouvelleValeur(String,String)
     * @see #champExiste(String)
     */
    public void modifierValeur(int champ, String valeur) {
        // The index must be valid, or Vector.setElementAt throws ArrayIndexOutOfBoundsException.
        Vvaleur.setElementAt(valeur, champ);
    }
    
    /**
     * 
     * @param champ nom du champ à modifier
     * @param valeur valeur associée du champ à modifier
     * @see #modifierValeur(int,String)
     */
    public void modifierValeur(String champ, String valeur) {
        // Inserts or updates whatever remplacerSiExistant says.
        int indiceChamp = getIndiceChamp(champ);
        if (indiceChamp == CHAMP_INEXISTANT) {
            ajouterNouvelleValeur(champ, valeur);
        }
        else {
            modifierValeur(indiceChamp, valeur);
        }
    }

    /**
     * Retourne la valeur du champ  champ
     * 
     * @param champ nom du champ à rechercher
     * @see #getTableauString(String, String, String[])
     * @see #rechercherValeur(String)
     * @see #getIndiceChamp(String)
     * @see #getContenuSauvegarde()
     * @see #getString(String, String)
     * @see #getFloat(String)
     * @see #getInt(String)
     * @see #getBoolean(String, boolean)
     */
    public Object get(String champ) {
        // Returns Object because subclasses may store non-String values; FichierINFOBULLE stores a
        // Vector.
        for (int i = 0; i < Vchamp.size(); i++) {
            String s = (String)Vchamp.get(i);
            if (s.equals(champ)) return Vvaleur.get(i);
        }
        return null;
    }
    
    /**
     * 
     * @param champ nom du champ à rechercher
     * @param defaut valeur par défaut si le champ n'existe pas
     * @see #getString(String)
     * @see #getFloat(String, float)
     * @see #getInt(String, int)
     * @see #getBoolean(String, boolean)
     */
    public String getString(String champ, String defaut) {
    	Object valeur = get(champ);
    	if (valeur == null) return defaut;
    	if (valeur instanceof String) return ((String)(valeur));
    	// Non-String values are rendered with String.valueOf.
    	return String.valueOf(valeur);
    }
    
    /**
     * 
     * @param champ nom du champ à rechercher
     * @return la chaine de caractères associé au champ
     * @see #getString(String, String)
     */
    public String getString(String champ) {
        // A missing field yields "", so the numeric getters fail to parse it and fall back to
        // their default.
        return getString(champ, "");
    }

    /**
     * 
     * @param champ nom du champ à rechercher
     * @return la valeur du champ ou -1.0 si rien n'est trouvé
     * @see #getFloat(String, float)
     */
    public float getFloat(String champ) {
        return getFloat(champ, -1.0f);
    }

    /**
     * 
     * @param champ nom du champ à rechercher
     * @param defaut valeur par défaut si rien n'est trouvé
     * @return la valeur du champ recherché ou défaut si la conversion n'a pas pu être effectuée
     * @see #getFloat(String)
     */
    public float getFloat(String champ,float defaut) {
        // Float.parseFloat accepts surrounding whitespace. An empty or missing value throws and
        // returns defaut.
        try { return Float.parseFloat(getString(champ)); }
        catch(Exception exCoeff) { return defaut; }
    }

    /**
     * Renvoit comme String[] le tableau associé au champ<br>
     * 
     * @param champ nom du champ associé au tableau
     * @param separateur caractère séparant les éléments du tableau à extraire
     * 
     * @return tableau de String
     * 
     * @see #getTableauString(String, String)
     * @see #getTableauString(String, String[])
     */
    public String[] getTableauString(String champ, String separateur) {
    	return getTableauString(champ, separateur, null);
    }

    /**
	 * Renvoit comme String[] le tableau associé au champ <br>
	 * 
	 * @param champ
	 *            nom du champ associé au tableau
	 * 
	 * @return tableau de String
	 * 
	 * @see #getTableauString(String, String, String[])
	 * @see #getTableauString(String, String)
	 * @see #getTableauString(String, String[])
	 */
    public String[] getTableauString(String champ) {
    	return getTableauString(champ, SEPARATEUR_TABLEAU, null);
    }

    /**
     * Renvoit comme String[] le tableau associé au champ
     *  
     * @param champ nom du champ associé au tableau
     * @param defaut valeur par défaut si le champ n'existe pas
     * 
     * @return tableau de String
     * 
     * @see #getTableauString(String)
     * @see #getTableauString(String, String)
     * @see #getTableauString(String, String, String[])
     */
    public String[] getTableauString(String champ, String[] defaut) {
    	return getTableauString(champ, SEPARATEUR_TABLEAU, defaut);
    }

    /**
	 * Renvoit comme String[] le tableau associé au champ<br>
	 * si le champ n'existe pas on renvoit la valeur par défaut
	 * 
	 * @param champ
	 *            nom du champ associé au tableau
	 * @param separateur
	 *            caractère séparant les éléments du tableau à extraire
	 * @param defaut
	 *            valeur à renvoyer si le champ n'était pas trouvé
	 * 
	 * @return tableau de String
	 * 
	 * @see #getTableauString(String, String)
	 * @see #getTableauString(String)
	 * @see #getTableauString(String, String[])
	 */
    public String[] getTableauString(String champ, String separateur, String[] defaut) {
    	// The null default lets a missing field (defaut returned) be told apart from an empty
    	// value. "" splits to a one-element array [""].
    	String valeur = getString(champ, null);
    	if (valeur == null) return defaut;
    	// String.split takes a regular expression, so a separator such as "." or "|" must be
    	// escaped by the caller. Trailing empty items are dropped: "a;b;;" gives ["a","b"].
    	return valeur.split(separateur);
    }

    /**
     * 
     * @param champ nom du champ à rechercher
     * @return la valeur du champ ou -1 si rien n'est trouvé
     * @see #getDouble(String, double)
     * @see #getFloat(String)
     */
    public double getDouble(String champ) {
        return getDouble(champ, -1.0);
    }

    /**
     * 
     * @param champ nom du champ à rechercher
     * @return la valeur du champ recherché ou défaut si la conversion n'a pas pu être effectuée
     * @see #getDouble(String)
     * @see #getFloat(String, float)
     */
    public double getDouble(String champ, double defaut) {
        try { return Double.parseDouble(getString(champ)); }
        catch(Exception exCoeff) { return defaut; }
    }

    /**
     * Renvoit les champs de la forme objetConfig.descripteur.sousChamp
     * présents dans le fichier de configuration, indexés par sousChamp
     * 
     * @param objetConfig nom de l'objet à rechercher
     * @param descripteur nom du descripteur à rechercher
     * 
     * @return un GLSHashMap des sous champs, complété par le nom du descripteur<br>
     *         ou un GLSHashMap vide si le descripteur n'est pas trouvé
     */
    public GLSHashMap getConfigObjet(String objetConfig, String descripteur) {
        GLSHashMap configObjet = new GLSHashMap();
        // The field separator is added only when missing, and descripteur is trimmed. For "MOA"
        // and " famille " the prefix is "MOA.famille.", and "MOA.famille.nom" is stored under
        // "nom".
        String cheminComplet = objetConfig.endsWith(SEPARATEUR_CHAMP) ? objetConfig : objetConfig.concat(SEPARATEUR_CHAMP);
        cheminComplet = cheminComplet.concat(descripteur.trim()).concat(SEPARATEUR_CHAMP);
        for (int i = 0; i < getNbChamps(); i++) {
        	String champ = GLS.getString(Vchamp.get(i));
        	if (champ.startsWith(cheminComplet)) {
        		// String.replace is literal and removes every occurrence of the prefix, not just
        		// the leading one.
        		configObjet.put(champ.replace(cheminComplet,""), GLS.getString(Vvaleur.get(i)));
        	}
        }
        // Runs after the loop, so it overwrites any sub-field called "nom". The untrimmed
        // descripteur is stored.
        if (!configObjet.isEmpty()) configObjet.put(CHAMP_NOM, descripteur); 
        return configObjet;
    }

    /**
     * Renvoit les clés de la forme objetConfig.descripteur.sousChamp
     * présentes dans map, indexées par sousChamp
     * 
     * @param map GLSHashMap dans lequel rechercher
     * @param objetConfig nom de l'objet à rechercher
     * @param descripteur nom du descripteur à rechercher
     * 
     * @return un GLSHashMap des sous champs, complété par le nom du descripteur<br>
     *         ou un GLSHashMap vide si le descripteur n'est pas trouvé
     * @see #getConfigObjet(String, String)
     */
    public static GLSHashMap getConfigObjet(GLSHashMap map, String objetConfig, String descripteur) {
        GLSHashMap configObjet = new GLSHashMap();
        String cheminComplet = objetConfig.endsWith(SEPARATEUR_CHAMP) ? objetConfig : objetConfig.concat(SEPARATEUR_CHAMP);
        cheminComplet = cheminComplet.concat(descripteur.trim()).concat(SEPARATEUR_CHAMP);
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
        	String cle = it.next();
        	if (cle.startsWith(cheminComplet)) {
            	// replaceFirst treats cheminComplet as a regular expression. Because the key
            	// starts with it, the first match is at index 0 as long as the names contain no
            	// other regex metacharacters.
            	configObjet.put(cle.replaceFirst(cheminComplet,""), map.get(cle));
        	}
        }
        // Same rule as the instance version: "nom" is filled only when something matched, and it
        // overrides a sub-field of that name.
        if (!configObjet.isEmpty()) configObjet.put(CHAMP_NOM, descripteur); 
        return configObjet;
    }
    
    /**
     * 
     * @param champ nom du champ à rechercher
     * @return la valeur du champ ou -1 si rien n'est trouvé
     * @see #getInt(String, int)
     */
    public int getInt(String champ) {
        return getInt(champ, -1);
    }

    /**
     * 
     * @param champ nom du champ à rechercher
     * @param defaut valeur par défaut si rien n'est trouvé
     * @return la valeur du champ recherché ou défaut si la conversion n'a pas pu être effectuée
     * @see #getInt(String)
     */
    public int getInt(String champ, int defaut) {
        // Integer.parseInt does not trim, so "5 " or an empty or missing value returns defaut.
        try { return Integer.parseInt(getString(champ)); }
        catch(Exception exCoeff) { return defaut; }
    }

    /**
     * 
     * @param champ nom du champ à rechercher
     * @return true si la valeur vaut 1
     * @return défaut si la valeur vaut -1 ou n'est pas un entier (ou n'existe pas)
     * @return false sinon
     * @see #getInt(String)
     */
    public boolean getBoolean(String champ, boolean defaut) {
        int valeur = getInt(champ);
        // Only 1 is true. "0" or "2" give false; "-1", a missing field or a non-integer give
        // defaut.
        if (valeur == CHAMP_INEXISTANT) return defaut;
        if (valeur == 1) return true;
        return false;
    }

    public Vector getContenuSauvegarde() {
        Vector contenuSauvegarde = new Vector();
        for (int i = 0; i < Vchamp.size(); i++) {
            // Rebuilds lines as champ + separateur + valeur in load order. Comment lines and
            // duplicate or ignored lines from the file are not kept.
            contenuSauvegarde.add(Vchamp.get(i) + String.valueOf(separateur) + Vvaleur.get(i));
        }
        return contenuSauvegarde;
    }
    
    public String rechercherValeur(String champ) {
        return getString(champ);
    }

    /**
     * Sauvegarde le contenu du fichier de configuration<br>
     * 
     * @throws Exception si l'une des opérations a échoué
     * 
     * @see #sauvegarder(Vector)
     * @see #getContenuSauvegarde()
     */
    public void sauvegarder() throws Exception {
        sauvegarder(getContenuSauvegarde());
    }

    /**
     * Remplace le fichier par les lignes de liste<br>
     * 
     * @throws Exception si l'ouverture ou l'écriture a échoué
     * 
     * @see #sauvegarder()
     * @see #getContenuSauvegarde() 
     */
    public void sauvegarder(Vector liste) throws Exception {
        // Closing comes first so the file can be deleted. Delete errors are ignored, and the file
        // is then reopened on the inherited chemin.
        try { if (isOpen()) fermer(); } catch (Exception e) {}
        try { supprimer(); } catch (Exception e) {}
        try {
            ouvrir(chemin, 1);
            ecrire(liste);
            fermer();
        }
        catch (Exception ex) {
            try { if (isOpen()) fermer(); } catch (Exception e) {}
            throw ex;
        }
    }

	public static void main(String ...s) {
        try {
            FichierCONFIG config = new FichierCONFIG("e:/parametresLCR.properties");
            config.modifierValeur("parametresLCR.set.echo", "Y");
            System.out.println(config.getString("parametresLCR.set.echo"));
            config.getConfigObjet("parametresLCR", "set");
        	config.sauvegarder();
        } catch(Exception e) {e.printStackTrace();}
    }
}
