/*
 * Holds a code and a label that travel together as one string of the form "libelle [code]".
 * parseObjet splits that form into {code, libelle} and throws on any other shape, while the two
 * toString methods build it back, so parsing a toString result returns the same code and label for
 * a code without '['. The nature field is only set and read through its accessors.
 */
package prism.commun;

public class ObjetAdminPerso
{
    protected static final String SEPARATEUR_DEBUT_CODE="[";
    protected static final String SEPARATEUR_FIN_CODE="]";
    protected static final char SEPARATEUR_CODE=' ';
    
    protected String code;
    protected String libelle;
    protected String nature;
    
    
    public ObjetAdminPerso(String objet) throws Exception
    {
        parse(objet);
    }
    
    public ObjetAdminPerso(String code,String libelle)
    {
        this.code=code;
        this.libelle=libelle;
    }
    
    public ObjetAdminPerso()
    {
        this.code=this.code;
        this.libelle=this.libelle;
    }
    
    public void parse(String objet) throws Exception
    {
        String[] objetAP=parseObjet(objet);
        code=objetAP[0];
        libelle=objetAP[1];
    }
    
    /**
     * Découpe une chaîne de la forme "libelle [code]" et renvoie { code, libelle }.
     */
    public static String[] parseObjet(String objet) throws Exception
    {
        if((objet != null)&&(!objet.equals("")))
        {
            int positionSeparateurDebut=objet.lastIndexOf(SEPARATEUR_DEBUT_CODE);
            int positionSeparateurFin=objet.lastIndexOf(SEPARATEUR_FIN_CODE);
            // The string is accepted only when it contains '[', its last ']' is the final
            // character, and a space comes right before the last '['. Null or empty input takes
            // the other exception.
            if((positionSeparateurDebut != -1) && 
                    (positionSeparateurFin==(objet.length()-1))
                    && 
                    (objet.charAt(positionSeparateurDebut-1)==SEPARATEUR_CODE)
                    )
            {
                // Example: "Chantier [CH1]" has '[' at 9 and ']' at 13, the last index, with a
                // space at 8. This gives informations[1] "Chantier" and informations[0] "CH1".
                String[] informations=new String[2];
                informations[1]=objet.substring(0,positionSeparateurDebut-1);
                informations[0]=objet.substring(positionSeparateurDebut+1,positionSeparateurFin);
                return informations;
            }
            else
            {
                throw new Exception("ERREUR DE FORMALISME DE L'OBJET PERSO - "+objet);
            }
        }
        else
        {
            throw new Exception("ERREUR DE FORMALISME DE L'OBJET PERSO NULL");
        }
    }
    
    public String getCodePerso(final int indice)
    {
        // Example: code "CH1" with indice 2 gives "CH12".
        return code.concat(String.valueOf(indice));
    }
    
    public String getCode()
    {
        return code;
    }
    
    public void setCode(String code)
    {
        this.code=code;
    }
    
    public String getLibelle()
    {
        return libelle;
    }
    
    public void setLibelle(String libelle)
    {
        this.libelle=libelle;
    }
    
    public String getNature()
    {
        return nature;
    }
    
    public void setNature(String nature)
    {
        this.nature=nature;
    }
    
    public String toString()
    {
        return libelle+SEPARATEUR_CODE+SEPARATEUR_DEBUT_CODE+code+SEPARATEUR_FIN_CODE;
    }
    
    public static String toString(String libelle,String code)
    {
        return libelle+SEPARATEUR_CODE+SEPARATEUR_DEBUT_CODE+code+SEPARATEUR_FIN_CODE;
    }
}
