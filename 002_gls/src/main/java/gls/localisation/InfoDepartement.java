package gls.localisation;

import symelin.Enregistrement;

import gls.outils.GLS;

/**
 * Classe définissant un département : un nom et le numéro associé.
 */
public class InfoDepartement
{
    /** Enregistrement */
    private Enregistrement departement = null;
    /** Nom du du département. */
    private String nom = null;
    /** Numéro du département. */
    private String numero = null;

    
    /**
     * Constructeur.
     */
    public InfoDepartement()
    {
        // With no record, name and number all stay null, so estValide() returns false.
        this.initialisation();
    }


    /**
     * Constructeur. <br/>
     * L'enregistrement associé doit etre de la forme (champ0, champ1) = (nom, numero).
     * @param enregistrement L'enregistrement contenant les données
     */
    public InfoDepartement(Enregistrement enregistrement)
    {
        this.initialisation(enregistrement);
    }


    /**
     * Initialisation.
     */
    private void initialisation()
    {
        this.initialisation(null, null, null);
    }


    /**
     * Initialisation. <br/>
     * L'enregistrement associé doit etre de la forme (champ0, champ1) = (nom, numero).
     * @param enregistrement L'enregistrement contenant les données
     */
    private void initialisation(Enregistrement enregistrement)
    {
        if (enregistrement != null) {
            try {
                // If either field read throws, the instance falls back to all-null, so the record
                // is dropped too and the instance is never valid.
                this.initialisation(enregistrement, enregistrement.getValeur(0), enregistrement.getValeur(1));
            } catch (Exception ex) {
                this.initialisation();
            }
        } else {
            this.initialisation();
        }
    }


    /**
     * Initialisation. <br/>
     * @param enregistrement L'enregistrement contenant les données
     * @param nom Le nom
     * @param numero Le numéro
     */
    private void initialisation(Enregistrement enregistrement, String nom, String numero)
    {
        this.nom = nom;
        this.numero = numero;
        this.departement = enregistrement;
    }


    /**
     * Teste si les valeurs de l'instance sont valides.
     * @return Vrai si l'instance est valide
     */
    public boolean estValide()
    {
        // Valid needs the record and both a non-empty name and a non-empty number. This is the
        // filter InfoDepartements uses before keeping an entry.
        if ((this.departement != null) && (!GLS.estVide(this.nom)) && (!GLS.estVide(this.numero))) return true;

        return false;
    }


    /**
     * Accesseurs pour le nom.
     * @return Le nom du département.
     */
    public String getNom()
    {
        return nom;
    }


    /**
     * Accesseurs pour le numéro.
     * @return Le numéro du département.
     */
    public String getNumero()
    {
        return numero;
    }


    /**
     * Affichage de l'instance sous la forme Nom (Numero).
     * @return La chaine représentant l'instance.
     */
    public String toString()
    {
        // String.valueOf and append print a null name or number as "null" rather than throwing.
        // For example, name "X" and number "2A" give "X (2A)".
        return new StringBuilder(String.valueOf(nom)).append(" (").append(numero).append(")").toString();
    }


    /**
     * Egalité entre instace.
     * @param object Objet à tester
     * @return Résultat de l'égalité
     */
    public boolean equals(Object object)
    {
        if (object != null) {
            if (object instanceof InfoDepartement)
                return this.equals((InfoDepartement) object);
            else if (object instanceof String) {
                // A String matches if it equals either the name or the number, so both "X" and
                // "2A" match the example above.
                if ((GLS.egal(nom, object) || (GLS.egal(object, numero))))
                    return true;
                else
                    return false;
            }
        } else
            return false;

        return false;
    }


    /**
     * Egalité entre instace.
     * @param info Instance à tester
     * @return Résultat de l'égalité
     */
    public boolean equals(InfoDepartement info)
    {
        // Only the numbers are compared. This instance must have a non-null number, since equals
        // is called on it.
        if (info != null)
            return this.numero.equals(info.getNumero());
        else
            return false;
    }


    /**
     * Accesseurs pour l'enregistrement associé.
     * @return L'enregistrement.
     */
    public Enregistrement getDepartement()
    {
        return departement;
    }
    
    
    /**
     * Only the record is replaced here; the name and number keep their earlier values.
     */
    public void setDepartement(Enregistrement enregistrement)
    {
    	this.departement = enregistrement;
    }

}
