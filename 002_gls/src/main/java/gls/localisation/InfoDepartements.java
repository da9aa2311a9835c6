package gls.localisation;

import symelin.IFichierDon;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Classe définissant la liste des départements avec leur nom et leur numéro associé.
 */
public class InfoDepartements extends Vector<InfoDepartement>
{
    /**
     * Constructeur. <br/>
     * Par défaut, les départements restent dans l'ordre du fichier.
     */
    public InfoDepartements() {
        this(false);
    }
    
    
    /**
     * Constructeur. <br/>
     * Vous pouvez choisir de classer les départements par nom.
     * @param parNom Vrai si on classe les dpt par nom
     */
    public InfoDepartements(boolean parNom)
    {
        super();
        
        // The map is used only for its name order; the value vectors stay empty. Names the
        // collator finds equal share one key, and put keeps the first instance as that key.
        final TreeMap<InfoDepartement, Vector<InfoDepartement>> departements = new TreeMap<InfoDepartement, Vector<InfoDepartement>>(new Comparator<InfoDepartement>()
            {
                // A French collator orders accented and mixed-case names by French rules rather
                // than by raw character code.
                Collator compareOperator = Collator.getInstance(Locale.FRENCH);

                public int compare(InfoDepartement premier, InfoDepartement second) {return this.compareOperator.compare(premier.getNom(), second.getNom());}
            }

        );
        
        // Without a department layer, the list stays empty.
        if (LocalisationInfo.aCoucheDepartement) {
            InfoDepartement infoDepartement;
            final IFichierDon donDepartement = LocalisationInfo.getDonDepartement();
            
            for (int i = 0; i < donDepartement.getNbval(); i++) {
                infoDepartement = new InfoDepartement(donDepartement.getEnreg(i));
                // Records that do not yield a name and a number are skipped.
                if (infoDepartement.estValide()) {
                    this.add(infoDepartement);
                    departements.put(infoDepartement, new Vector<InfoDepartement>());
                }
            }
            
            // The file order is thrown away and rebuilt in name order. Any department with a
            // duplicate name is left out.
            if (parNom) {                 
                removeAllElements();
                
                for (InfoDepartement tmp : departements.keySet()) this.add(tmp);
            }
        }
    }
    
    
    /**
     * Constructeur.
     * @param listeNumeros Liste des numeros de départements
     */
    public InfoDepartements(String[] listeNumeros)
    {
        super();
        InfoDepartement infoDepartement;

        if ((listeNumeros != null) && (listeNumeros.length > 0)) {
            for (int i = 0; i < listeNumeros.length; i++) {
                // Each number is looked up in the global list. Unknown or invalid numbers are
                // skipped, and duplicates are kept in the given order.
                infoDepartement = LocalisationInfo.getListeDepartements().getDepartement(listeNumeros[i]);
                
                if (infoDepartement != null && infoDepartement.estValide())
                    this.add(infoDepartement);
            }
        }
    }


    /**
     * Teste si la liste est vide.
     * @return Vrai si la liste est ne contient pas d'instance
     */
    public boolean estVide()
    {
        // A list counts as empty whenever the department layer is absent, even if it holds
        // entries.
        if (LocalisationInfo.aCoucheDepartement && (!this.isEmpty()))
            return false;
        else
            return true;
    }


    /**
     * Accesseurs pour un département suivant son numéro.
     * @param numero Numéro du département recherché
     * @return Le département correspondant ou null si non trouvé.
     */
    public InfoDepartement getDepartement(int numero)
    {
        // The int is written without padding, e.g. 1 gives "1", which matches only a stored number
        // that is exactly "1".
        return this.getDepartement(String.valueOf(numero));
    }


    /**
     * Accesseurs pour un département suivant son numéro.
     * @param numero Numéro du département recherché
     * @return Le département correspondant ou null si non trouvé.
     */
    public InfoDepartement getDepartement(String numero)
    {
        InfoDepartement infoDepartement = null;
        InfoDepartement infoDepartementTmp = null;
        boolean trouve = false;
        boolean fin = (this.size() == 0) ? true : false;
        int i = 0;
        
        if ((!LocalisationInfo.estNulle(numero))) {
            // This is a linear scan with exact string equality; the first match wins and later
            // ones are ignored.
            while ((!trouve) && (!fin)) {
                infoDepartementTmp = this.get(i);
                
                // One debug line is logged for every entry compared.
                LocalisationInfo.ecrireLogDebug(new StringBuilder("NUM DPT ").append(infoDepartementTmp.getNumero()).append(" -- ").append(numero).toString());
                
                if (infoDepartementTmp.getNumero().equals(numero)) {
                    infoDepartement = infoDepartementTmp;
                    trouve = true;
                }
                
                i++;
                fin = (i == this.size()) ? true : false;
            }
        }

        return infoDepartement;
    }
}
