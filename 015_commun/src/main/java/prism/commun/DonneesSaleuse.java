package prism.commun;

import gls.outils.GLS;

/**
 * Objet de données concernant la saleuse, permettant de les manipuler facilement sous forme d'objet java.
 */
public class DonneesSaleuse
{
	/**Débit de sel à sec*/
	private int debitSel;

	/**Débit de saumure*/
	private int debitSaumure;

	/**Débit de sel en double trémie*/
	private int debitSelDoubleTremie;

	/**Largeur de travail de la saleuse*/
	private float largeurTravail;

	/**Vitesse du camion*/
	private int vitesseCamion;

	/**Kilomètres parcourus*/
	private float kmParcouru;

	/**Kilomètres salés*/
	private float kmSale;

	/**Température de l'air*/
	private float temperatureAir;

	/**Température du sol*/
	private float temperatureSol;
	
	/**Température de rosée*/
	private float temperatureRose;

	/**Taux d'humidité*/
	private float tauxHumidite;

	/**Etat de la lame*/
	private int lameBaissee;
	
	//Embrayages saumure et saleuse
	private float embrayageSaumure;
	
	private float embrayageSaleuse;

	/**
	 * @return the temperatureRose
	 */
	public float getTemperatureRose()
	{
		return temperatureRose;
	}

	/**
	 * @param temperatureRose the temperatureRose to set
	 */
	public void setTemperatureRose( float temperatureRose )
	{
		this.temperatureRose = temperatureRose;
	}

	/**
	 * @return the embrayageSaumure
	 */
	public float getEmbrayageSaumure()
	{
		return embrayageSaumure;
	}

	/**
	 * @param embrayageSaumure the embrayageSaumure to set
	 */
	public void setEmbrayageSaumure( float embrayageSaumure )
	{
		this.embrayageSaumure = embrayageSaumure;
	}

	/**
	 * @return the embrayageSaleuse
	 */
	public float getEmbrayageSaleuse()
	{
		return embrayageSaleuse;
	}

	/**
	 * @param embrayageSaleuse the embrayageSaleuse to set
	 */
	public void setEmbrayageSaleuse( float embrayageSaleuse )
	{
		this.embrayageSaleuse = embrayageSaleuse;
	}

	/**Constructeur vide*/
	public DonneesSaleuse()
	{}

	/**
	 * Constructeur
	 * @param _debitSel débit de sel à sec
	 * @param _debitSaumure débit de saumure
	 * @param _debitSelDoubleTremie débit de sel en double trémie
	 * @param _largeurTravail largeur de travail
	 * @param _vitesseCamion vitesse camion
	 * @param _kmParcouru kilomètres parcourus
	 * @param _kmSale kilomètres salés
	 * @param _temperature température air
	 */
	public DonneesSaleuse( int _debitSel , int _debitSaumure , int _debitSelDoubleTremie , float _largeurTravail , int _vitesseCamion , float _kmParcouru ,
			float _kmSale , float _temperature )
	{
		// Fields not passed here (soil and dew-point temperatures, humidity, blade state,
		// clutches) keep their default 0.
		this.debitSel = _debitSel;
		this.debitSaumure = _debitSaumure;
		this.debitSelDoubleTremie = _debitSelDoubleTremie;
		this.largeurTravail = _largeurTravail;
		this.vitesseCamion = _vitesseCamion;
		this.kmParcouru = _kmParcouru;
		this.kmSale = _kmSale;
		this.temperatureAir = _temperature;
	}

	/**
	 * Constructeur à partir d'un string
	 * @param _trameAlarme trame à décoder
	 */
	public DonneesSaleuse( String _trameAlarme )
	{
		// A short or null frame raises an IllegalArgumentException instead of giving an object
		// filled with zeros; a non-numeric field still reads as the GLS default (-1). Only these
		// eight fields come from the frame; soil and dew-point temperatures, humidity, blade
		// state and clutches stay 0.
		try
		{
			// Fixed-width frame: each field runs from debut to fin inclusive, and position 0 is
			// never read. The frame needs at least 54 characters; a shorter or null frame is
			// rejected with an IllegalArgumentException.
			this.debitSel = GLS.getInt( recupererValeur( _trameAlarme , 1 , 6 ) );
			this.debitSaumure = GLS.getInt( recupererValeur( _trameAlarme , 7 , 13 ) );
			this.debitSelDoubleTremie = GLS.getInt( recupererValeur( _trameAlarme , 14 , 20 ) );
			// Width, distances and temperature are read as double and then narrowed to float.
			this.largeurTravail = (float) GLS.getDouble( recupererValeur( _trameAlarme , 21 , 26 ) );
			this.vitesseCamion = GLS.getInt( recupererValeur( _trameAlarme , 27 , 33 ) );
			this.kmParcouru = (float) GLS.getDouble( recupererValeur( _trameAlarme , 34 , 40 ) );
			this.kmSale = (float) GLS.getDouble( recupererValeur( _trameAlarme , 41 , 47 ) );
			this.temperatureAir = (float) GLS.getDouble( recupererValeur( _trameAlarme , 48 , 53 ) );

		} catch (Exception e)
		{
			throw new IllegalArgumentException( "Trame saleuse invalide : " + _trameAlarme , e );
		}
	}

	public int getLameBaissee()
	{
		return lameBaissee;
	}

	public void setLameBaissee( int lameBaissee )
	{
		this.lameBaissee = lameBaissee;
	}

	/**
	 * Méthode permettant d'extraire une valeur d'une chaine de caractère
	 * @param _trame trame alarme
	 * @param debut début à extraire
	 * @param fin fin à extraire
	 * @return chaine contenant la valeur extraite
	 */
	private String recupererValeur( String _trame , int debut , int fin )
	{
		// The end index is inclusive: fields 1 to 6 give substring(1, 7), six characters. Every
		// space is removed, inner ones too, so " 1 2" gives "12". A field of only spaces gives
		// "0", so the parser always receives a non-empty string.
		String retour = "" ;
		retour = _trame.substring( debut , fin + 1 ).replace( " " , "");
		if( retour.length() > 0 )
		{
			return retour ;
		}
		else return "0" ;
	}

	/**
	 * Affichage
	 */
	public void affiche()
	{
		// Prints only the eight frame fields. The unit suffixes are display text; the values are
		// not converted.
		System.out.println("-----------------------------------------------------");
		System.out.println( "Débit Sel : " + debitSel + "g/m²" );
		System.out.println( "Débit Saumure : " + debitSaumure + "%" );
		System.out.println( "Débit Sel double trémie : " + debitSelDoubleTremie + "g/m²" );
		System.out.println( "Largeur de travail : " + largeurTravail + "m" );
		System.out.println( "Vitesse du camion : " + vitesseCamion + "km/h" );
		System.out.println( "Km parcourus : " + kmParcouru + "km" );
		System.out.println( "Km salés : " + kmSale + "km" );
		System.out.println( "Température : " + temperatureAir + "°C" );
		System.out.println("-----------------------------------------------------");
	}

	public float getTemperatureAir()
	{
		return temperatureAir;
	}

	public void setTemperatureAir( float temperatureAir )
	{
		this.temperatureAir = temperatureAir;
	}

	public float getTemperatureSol()
	{
		return temperatureSol;
	}

	public void setTemperatureSol( float temperatureSol )
	{
		this.temperatureSol = temperatureSol;
	}

	public float getTauxHumidite()
	{
		return tauxHumidite;
	}

	public void setTauxHumidite( float tauxHumidite )
	{
		this.tauxHumidite = tauxHumidite;
	}

	public int getDebitSel()
	{
		return debitSel;
	}

	public void setDebitSel( int debitSel )
	{
		this.debitSel = debitSel;
	}

	public int getDebitSaumure()
	{
		return debitSaumure;
	}

	public void setDebitSaumure( int debitSaumure )
	{
		this.debitSaumure = debitSaumure;
	}

	public int getDebitSelDoubleTremie()
	{
		return debitSelDoubleTremie;
	}

	public void setDebitSelDoubleTremie( int debitSelDoubleTremie )
	{
		this.debitSelDoubleTremie = debitSelDoubleTremie;
	}

	/**
	 * Returns the float field widened to double, while the setter still takes a float. The same
	 * applies to the distance getters.
	 */
	public double getLargeurTravail()
	{
		return largeurTravail;
	}

	public void setLargeurTravail( float largeurTravail )
	{
		this.largeurTravail = largeurTravail;
	}

	public int getVitesseCamion()
	{
		return vitesseCamion;
	}

	public void setVitesseCamion( int vitesseCamion )
	{
		this.vitesseCamion = vitesseCamion;
	}

	public double getKmParcouru()
	{
		return kmParcouru;
	}

	public void setKmParcouru( float kmParcouru )
	{
		this.kmParcouru = kmParcouru;
	}

	public double getKmSale()
	{
		return kmSale;
	}

	public void setKmSale( float kmSale )
	{
		this.kmSale = kmSale;
	}

	/**
	 * Alias of getTemperatureAir and setTemperatureAir: both read and write temperatureAir, but
	 * this getter returns a double.
	 */
	public double getTemperature()
	{
		return temperatureAir;
	}

	public void setTemperature( float temperature )
	{
		this.temperatureAir = temperature;
	}

}
