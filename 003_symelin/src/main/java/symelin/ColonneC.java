package symelin;

import org.apache.log4j.Logger;

/**
 * colonne d'un fichier DOn
 *
 */

public class ColonneC extends Colonne{

    //Trace Log4j
	private static Logger logger=Logger.getLogger(ColonneC.class);  
    
    //tableau de valeurs
    private String[] tabval;

	//constructeur, à partir du fichier d'où on fait la requete
	public ColonneC(IFichierDon ficd,int n,String[] tab){
		// Validation failures are only reported, never thrown, so a rejected column still exists
		// with don and tabval null, and its getters then throw NullPointerException. A null tab
		// ends in the generic catch and is only logged.
		String nclass="ColonneC";
        try{
			//cas ou la colonne ne correspond pas à une colonne C
			if (ficd.getVar(n).getType()!='C') throw new ExceptAtlas(nclass,"Constructeur ColonneC","Parametres incorrects: la colonne doit correspondre à une variable CARACTERE");
			//cas ou la colonne voulu n'existe pas dans le fichier d'origine
			if (n>ficd.getNbvar()-1) throw new ExceptAtlas(nclass,"Constructeur ColonneC","Parametres incorrects: numero de variable " + n + " > " + (ficd.getNbvar()-1));
			//cas ou la colonne est negative
			if (n<0) throw new ExceptAtlas(nclass,"Constructeur ColonneC","Parametres incorrects: numero de variable " + n + " < 0");
			//cas ou le nombre de valeurs n'est pas bon (à changer pour accepter des ensembles de valeurs partiels)
			if (tab.length!=ficd.getNbval()) throw new ExceptAtlas(nclass,"Constructeur ColonneC","Parametres incorrects: le tableau tab doit contenir " + ficd.getNbval() + " valeurs");
			//construction si tout va bien
			construitColonne(ficd,n);
			//remplissage du tableau de valeurs par recopie
			tabval=new String[ficd.getNbval()];
			// The values are copied, so later changes to tab do not reach the column. getValeurs
			// still hands out this internal array itself.
			for (int i=0;i<ficd.getNbval();i++) tabval[i]=tab[i];
		}catch(ExceptAtlas e){
			e.AfficheToConsole();
        }catch(Exception e){
            logger.error(nclass + " Autre Exception dans Constructeur ColonneC : " + e);
        }
	}

	/*************
		ENTREE/SORTIE
	**************/
	//tableau de valeurs
	public final String[] getValeursToString(){return tabval;}
	
	//une valeur
	public final String getValeurToString(int noval){return tabval[noval];}
	
	//tableau de valeurs
	public final String[] getValeurs(){return tabval;}
	
	//une valeur
	public final String getValeur(int noval){return tabval[noval];}
	
}
