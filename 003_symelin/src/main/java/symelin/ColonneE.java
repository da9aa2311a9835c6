package symelin;

import org.apache.log4j.Logger;

/**
 * colonne d'un fichier DOn
 *
 */

public class ColonneE extends Colonne{
    //Trace Log4j
    private static Logger logger=Logger.getLogger(ColonneE.class);  
    
	//tableau de valeurs
    private int[] tabval;

	//constructeur, à partir du fichier d'où on fait la requete
	public ColonneE(IFichierDon ficd,int n,int[] tab){
		// Same checks as the other columns, with type 'E'. On failure the error is only printed or
		// logged and the object is left without data, so its getters throw NullPointerException.
		String nclass="ColonneE";
		try{
			//cas ou la colonne ne correspond pas à une colonne E
			if (ficd.getVar(n).getType()!='E') throw new ExceptAtlas(nclass,"Constructeur ColonneE","Parametres incorrects: la colonne doit correspondre à une variable ENTIER");
			//cas ou la colonne voulu n'existe pas dans le fichier d'origine
			if (n>ficd.getNbvar()-1) throw new ExceptAtlas(nclass,"Constructeur ColonneE","Parametres incorrects: numero de variable " + n + " > " + (ficd.getNbvar()-1));
			//cas ou la colonne est negative
			if (n<0) throw new ExceptAtlas(nclass,"Constructeur ColonneE","Parametres incorrects: numero de variable " + n + " < 0");
			//cas ou le nombre de valeurs n'est pas bon (à changer pour accepter des ensembles de valeurs partiels)
			if (tab.length!=ficd.getNbval()) throw new ExceptAtlas(nclass,"Constructeur ColonneE","Parametres incorrects: le tableau tab doit contenir " + ficd.getNbval() + " valeurs");
			//construction si tout va bien
			construitColonne(ficd,n);
			//remplissage du tableau de valeurs par recopie
			tabval=new int[ficd.getNbval()];
			// The values are copied, so later edits to tab are not seen. The array returned by
			// getValeurs is the stored one.
			for (int i=0;i<ficd.getNbval();i++) tabval[i]=tab[i];
		}catch(ExceptAtlas e){
			e.AfficheToConsole();
		}catch(Exception e){
			logger.error(nclass + " Autre Exception dans Constructeur ColonneE : " + e);
		}
	}

	/*************
		ENTREE/SORTIE
	**************/
	//tableau de valeurs
	public final String[] getValeursToString(){
		// The text follows String.valueOf(int): 42 gives "42", -7 gives "-7".
		String[] tab=new String[getNbval()];
		for (int i=0;i<getNbval();i++) tab[i]=String.valueOf(tabval[i]);
		return tab;
	}
	
	//une valeur
	public final String getValeurToString(int noval){return String.valueOf(tabval[noval]);}
	
	//tableau de valeurs
	public final int[] getValeurs(){return tabval;}
	
	//une valeur
	public final int getValeur(int noval){return tabval[noval];}
	
}
