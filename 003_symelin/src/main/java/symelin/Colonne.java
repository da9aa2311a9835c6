package symelin;

/**
 * colonne 
 */

public abstract class Colonne{
    //fichier de donnees
    private IFichierDon don;
    //numero de variable
    private int num;

	//Construction
	protected void construitColonne(IFichierDon fdon,int nvar) {
		// construitColonne must run before any getter is used; until then don is null and every
		// getter throws NullPointerException.
		don=fdon;
		num=nvar;
	}
	
	/*********
			ENTREE/SORTIE
	********/
	//Variable
	public final Variable getVar() {return don.getVar(num);}
	//fichier de donnees
	public final IFichierDon getDon() {return don;}
	
	//Numero de variable dans le don
	public final int getNum() {return num;}
	
	//sous-fonction
	public final int getNbval() {return don.getNbval();}
	
	/********
	ABSTRACT
	*********/
	public abstract String[] getValeursToString();
	public abstract String getValeurToString(int noval);
}
