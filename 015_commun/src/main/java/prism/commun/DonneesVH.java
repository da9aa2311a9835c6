package prism.commun;

import gls.outils.GLS;

import java.io.Serializable;

/**
 * Classe recensant les données concernant un véhicule d'astreinte.
 */
public class DonneesVH implements Serializable
{
	/** Value computed before hashCode was added, so streams written by earlier builds still read. */
	private static final long serialVersionUID = 1249405831275617619L;

	/**Identifiant véhicule*/
	private String id;

	/**Code axe*/
	private String axe;

	/**Code axe du point de début*/
	private String axeDebut;

	/**Code axe de fin de troncon*/
	private String axeFin;

	/**Date de création*/
	private String date;

	/**Date d'abandon*/
	private String dateFin;

	/**Code CCH*/
	private String cch;

	/**PR de début*/
	private int prDebut;

	/**PR de fin*/
	private int prFin;

	/**Distance de début*/
	private long distancePrDebut;

	/**Distance de fin*/
	private long distancePrFin;

	/**Longueur*/
	private int longueur;

	/**Sens*/
	private int sens;

	/**Etat*/
	private int etat;

	/**Code MCIG*/
	private String mcig;

	/**Zone routière*/
	private String zoneRoutiere;

	/**Id circuit*/
	private int idCircuit;

	/**Indice*/
	private int indice;

	/**Seuil salage*/
	private int seuilSalage;

	/**Seuil déneigement*/
	private int deneigement;

	/**Salage en g/m²*/
	private float salage;

	/**Largeur de travail en mètre*/
	private double largeur;

	/**Identifiant de la patrouille*/
	private String idPatrouille;

	/**Dernier commentaire véhicule*/
	private Commentaire commentaire;

	/**Coordonnées du véhicule concaténées*/
	private String coordonnees;

	public String getIdPatrouille()
	{
		return idPatrouille;
	}

	public void setIdPatrouille( String idPatrouille )
	{
		this.idPatrouille = idPatrouille;
	}

	public String getDateFin()
	{
		return dateFin;
	}

	public void setDateFin( String dateFin )
	{
		this.dateFin = dateFin;
	}

	public int getSeuilSalage()
	{
		return seuilSalage;
	}

	public void setSeuilSalage( int seuilSalage )
	{
		this.seuilSalage = seuilSalage;
	}

	public int getDeneigement()
	{
		return deneigement;
	}

	public void setDeneigement( int deneigement )
	{
		this.deneigement = deneigement;
	}

	public int getIndice()
	{
		return indice;
	}

	public void setIndice( int indice )
	{
		this.indice = indice;
	}

	public int getSens()
	{
		return sens;
	}

	public String getAxe()
	{
		return axe;
	}

	public int getIdCircuit()
	{
		return idCircuit;
	}

	public void setIdCircuit( int idCircuit )
	{
		this.idCircuit = idCircuit;
	}

	public void setAxe( String axe )
	{
		this.axe = axe;
	}

	public void setSens( int sens )
	{
		this.sens = sens;
	}

	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate( String date )
	{
		this.date = date;
	}

	public String getCch()
	{
		return cch;
	}

	public void setCch( String cch )
	{
		this.cch = cch;
	}

	public int getPrDebut()
	{
		return prDebut;
	}

	public void setPrDebut( int prDebut )
	{
		this.prDebut = prDebut;
	}

	public int getPrFin()
	{
		return prFin;
	}

	public void setPrFin( int prFin )
	{
		this.prFin = prFin;
	}

	public long getDistancePrDebut()
	{
		return distancePrDebut;
	}

	public void setDistancePrDebut( long distancePrDebut )
	{
		this.distancePrDebut = distancePrDebut;
	}

	public long getDistancePrFin()
	{
		return distancePrFin;
	}

	public void setDistancePrFin( long distancePrFin )
	{
		this.distancePrFin = distancePrFin;
	}

	public int getLongueur()
	{
		return longueur;
	}

	public void setLongueur( int longueur )
	{
		this.longueur = longueur;
	}

	public int getEtat()
	{
		return etat;
	}

	public void setEtat( int etat )
	{
		this.etat = etat;
	}

	public String getMcig()
	{
		return mcig;
	}

	public void setMcig( String mcig )
	{
		this.mcig = mcig;
	}

	public String getZoneRoutiere()
	{
		return zoneRoutiere;
	}

	public void setZoneRoutiere( String zoneRoutiere )
	{
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getCoordonnees()
	{
		return coordonnees;
	}

	public void setCoordonnees( String coordonnees )
	{
		this.coordonnees = coordonnees;
	}

	/**
	 * extension starts as a new Extension instance, so it is non-null unless setExtension is given
	 * null.
	 */
	public Extension getExtension()
	{
		return extension;
	}

	public void setExtension( Extension extension )
	{
		this.extension = extension;
	}

	/**Extensions*/
	private Extension extension = new Extension();

	/**
	 * Equals de la classe : compare l'identifiant véhicule
	 * @see prism.commun.DonneesVH#id
	 */
	@Override
	public boolean equals( Object obj )
	{
		// Matches a DonneesVH by its id and a String directly against id. Any other object is
		// matched by comparing its toString() with String.valueOf(id), so a null id equals an
		// object whose toString() is "null".
		if( obj != null )
		{
			// Si l'objet est un Véhicule, on compare
			if( obj instanceof DonneesVH )
			{
				// Calls getId() on the other vehicle, so that vehicle's id must be non-null here.
				return ((DonneesVH) obj).getId().equals( id );
			}

			// Si l'objet est un string, on compare
			if( obj instanceof String )
			{
				// A String argument is compared to id directly, so a null id gives false on this
				// path.
				return ((String) obj).equals( id );
			}
			// sinon on compare les 2 chaines
			return String.valueOf( id ).equals( obj.toString() );

		}
		return false;
	}

	/**
	 * HashCode de la classe : basé sur l'identifiant véhicule
	 * @see prism.commun.DonneesVH#id
	 */
	@Override
	public int hashCode()
	{
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Renvoie un tableau de String à envoyer dans les JTable
	 * @return identifiant, code CCH et libellé
	 */
	public String[] toStringArray()
	{
		// Row order is identifier, CCH code, then the text from GLS.getString("1"). A null id
		// shows as "null", and a null cch stays null in the array.
		return new String[]
		{ String.valueOf( id ) , cch , GLS.getString("1") };
	}

	/**
	 * Renvoie l'identifiant du véhicule
	 * @return identifiant du véhicule
	 */
	@Override
	public String toString()
	{
		// String.valueOf gives "null" instead of throwing when id is not set.
		return String.valueOf( id );
	}

	/**
	 * Renvoie le dernier commentaire de véhicule
	 * @return dernier commentaire
	 */
	public Commentaire getCommentaire()
	{
		// null until setCommentaire is called.
		return commentaire;
	}

	public void setCommentaire( Commentaire commentaire )
	{
		this.commentaire = commentaire;
	}

	public float getSalage()
	{
		return salage;
	}

	public void setSalage( float salage )
	{
		this.salage = salage;
	}

	public double getLargeur()
	{
		return largeur;
	}

	public void setLargeur( double largeur )
	{
		this.largeur = largeur;
	}

	public String getAxeDebut()
	{
		return axeDebut;
	}

	public void setAxeDebut( String axeDebut )
	{
		this.axeDebut = axeDebut;
	}

	public String getAxeFin()
	{
		return axeFin;
	}

	public void setAxeFin( String axeFin )
	{
		this.axeFin = axeFin;
	}

}
