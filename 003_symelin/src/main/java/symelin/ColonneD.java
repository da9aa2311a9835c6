package symelin;

import org.apache.log4j.Logger;

/***********************************************************************************

	*algorithmie(NG) :
		=>on construit la colonne de valeurs de 2 facons numerique/caractere
		=>on differencie les demandes en fonction...

	*parametres : file
					=> numero (entier)
					=> table de valeurs
	*resultat : struture valeurs

*************/

public class ColonneD extends Colonne{
	
    //Trace Log4j
	private static Logger logger=Logger.getLogger(ColonneD.class);  
    
    //tableau de valeurs
    private float[] tabval;

	//constructeur, à partir du fichier d'où on fait la requete
	public ColonneD(IFichierDon ficd,int n,float[] tab){
		// Same rules as ColonneC: the variable must be of type 'D', n in 0..getNbvar()-1, and tab
		// exactly getNbval() long. A failure is only printed or logged, leaving don and tabval
		// null.
		String nclass="ColonneD";
        try{
			//cas ou la colonne ne correspond pas à une colonne D
			if (ficd.getVar(n).getType()!='D') throw new ExceptAtlas(nclass,"Constructeur ColonneD","Parametres incorrects: la colonne doit correspondre à une variable DECIMAL");
			//cas ou la colonne voulu n'existe pas dans le fichier d'origine
			if (n>ficd.getNbvar()-1) throw new ExceptAtlas(nclass,"Constructeur ColonneD","Parametres incorrects: numero de variable " + n + " > " + (ficd.getNbvar()-1));
			//cas ou la colonne est negative
			if (n<0) throw new ExceptAtlas(nclass,"Constructeur ColonneD","Parametres incorrects: numero de variable " + n + " < 0");
			//cas ou le nombre de valeurs n'est pas bon (à changer pour accepter des ensembles de valeurs partiels)
			if (tab.length!=ficd.getNbval()) throw new ExceptAtlas(nclass,"Constructeur ColonneD","Parametres incorrects: le tableau tab doit contenir " + ficd.getNbval() + " valeurs");
			//construction si tout va bien
			construitColonne(ficd,n);
			//remplissage du tableau de valeurs par recopie
			tabval=new float[ficd.getNbval()];
			// The values are copied, so the caller may reuse tab; getValeurs still returns the
			// stored array.
			for (int i=0;i<ficd.getNbval();i++) tabval[i]=tab[i];
		}catch(ExceptAtlas e){
			e.AfficheToConsole();
        }catch(Exception e){
            logger.error(nclass + " Autre Exception dans Constructeur ColonneD : " + e);
		}
	}

	/*************
		ENTREE/SORTIE
	**************/
	//tableau de valeurs
	public final String[] getValeursToString(){
		// The text follows String.valueOf(float): 2.5f gives "2.5", 3f gives "3.0". The length is
		// taken from the data file's getNbval(), not from tabval.
		String[] tab=new String[getNbval()];
		for (int i=0;i<getNbval();i++) tab[i]=String.valueOf(tabval[i]);
		return tab;
	}
	
	//une valeur
	public final String getValeurToString(int noval){return String.valueOf(tabval[noval]);}
	
	//tableau de valeurs
	public final float[] getValeurs(){return tabval;}
	
	//une valeur
	public final float getValeur(int noval){return tabval[noval];}
	
}
