package symelin;

/**
 ' Theme
 * 
 */
public class Theme
{
	/**
	 * Constructeur de la classe Theme      
	 * @param nn nom du theme
	 * @param nb nombre de liens
	 */
	public Theme(String nn, int nb)
	{
		super();
		nom = nn;
		nbliens = nb;
		// All nb slots start as null. getLien returns null for a slot until setLien fills it.
		tabliens = new LiensCD[nb];
	}
	/** Nom du theme */
	private String nom;
	/** Nombre de lien vers fichiers objets possible */
	private int nbliens;
	/** Tableau des liens vers fichiers objets */
	private LiensCD[] tabliens;
	/**
	 * 'getNom'
	 * @return
	 */
	public final String getNom()
	{
		return nom;
	}
	/**
	 * 'getNbLiens'
	 * @return
	 */
	public final int getNbLiens()
	{
		return nbliens;
	}
	/**
	 * 'getLien'
	 * @param int i
	 * @return
	 */
	public final LiensCD getLien(int i)
	{
		return tabliens[i];
	}
	/**
	 * 'ajoutLien'
	 * @param IFichierDon ficd
	 * @param FichierCont ficc
	 * @param IFichierCont fice
	 */
	public final void ajoutLien(IFichierDon ficd,FichierCont ficc,IFichierCont fice)
	{
		// Grows the array by one and appends after every existing slot, empty ones included. For
		// example, Theme("t", 2) followed by ajoutLien gives three slots with the link at index 2.
		// nbliens stays equal to tabliens.length.
		nbliens++;
		// Transvasement
		LiensCD[] destination = new LiensCD[tabliens.length+1];
		for(int i = 0; i < tabliens.length; i++)
			destination[i] = tabliens[i];
		destination[destination.length-1]=new LiensCD(ficd,ficc,fice);
		tabliens=destination;
	}
	/**
	 * 'setLien'
	 * @param int i
	 * @param IFichierDon ficd
	 * @param FichierCont ficc
	 * @param IFichierCont fice
	 */
	public final void setLien(int i,IFichierDon ficd,FichierCont ficc,IFichierCont fice)
	{
		// i must lie within 0..tabliens.length − 1, or ArrayIndexOutOfBoundsException is thrown.
		tabliens[i] = new LiensCD(ficd,ficc,fice);
	}
}
