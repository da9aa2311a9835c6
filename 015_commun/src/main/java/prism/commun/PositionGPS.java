/*
 * Serializable record of one GPS fix: x and y held as float, a date string, the user and mcig,
 * plus road location (axis, PR, abscissa, direction), altitude, heading, speed, address, commune,
 * patrol id and salt-spreader data. Only x, y, date, user and mcig can be set through
 * constructors; every other field is filled through its setter and otherwise keeps the Java
 * default of 0 or null. The timestamp is either supplied by the caller or, in one constructor,
 * taken from the clock at construction.
 */
package prism.commun;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PositionGPS implements Serializable
{
  private float x;
  private float y;
  private String date;
  private Utilisateur utilisateur;
  private String mcig;
	private int type;
	private String axe;
	private int pr;
	private int abscissePr;
	private int sensPr;
	private String id;
	private String cc;
	private float altitude;
  private String adresse;
  private String idPatrouille;
  private float cap;
  private float vitesse;
  private DonneesSaleuse donneesSaleuse;
  private String commune;

  public float getAltitude()
   {
     return altitude;
   }

   public String getIdPatrouille()
   {
   	return idPatrouille;
   }

   public void setIdPatrouille(String patrouille)
   {
   	idPatrouille=patrouille;
   }

   public int getSensPr()
   {
   	return sensPr;
   }

   public void setSensPr(int _sensPr)
   {
   	sensPr=_sensPr;
   }


   public void setAltitude(float _altitude)
   {
   	altitude=_altitude;
   }

   public DonneesSaleuse getDonneesSaleuse()
   {
   	return donneesSaleuse;
   }

   public void setDonneesSaleuse(DonneesSaleuse _donneesSaleuse)
   {
   	donneesSaleuse=_donneesSaleuse;
   }

   public String getId() {
     return id;
   }

   public void setId(String id) {
     this.id = id;
   }
	   public String getCc() {
	     return cc;
	   }

	   public void setCc(String cc) {
	     this.cc = cc;
	   }

	   public String getAxe() {
	     return axe;
	   }

	   public void setAxe(String axe) {
	     this.axe = axe;
	   }

	   public int getPr() {
	     return pr;
	   }

	   public void setPr(int pr) {
	     this.pr = pr;
	   }

	   public int getAbscissePr() {
	     return abscissePr;
	   }

	   public void setAbscissePr(int abscissePr) {
	     this.abscissePr = abscissePr;
	   }

	   public String getCommune() {
     return commune;
   }

   public void setCommune(String commune) {
     this.commune = commune;
   }
    public int getType() {
         return type;
       }

       public void setType(int type) {
         this.type = type;
       }
  public PositionGPS()
  {
    // Unlike the other constructors, this one guarantees non-null date and mcig strings; the user
    // stays null.
    x= 0;y =0;date ="";utilisateur=null; mcig ="";
  }

  public PositionGPS(double _x,double _y, String _date, Utilisateur utilisateur, String _mcig)
  {
    // Narrowing to float keeps about 7 significant digits, e.g. 912345.678 is stored as
    // 912345.6875.
    this.x= (float) _x;
    this.y = (float)_y;
    this.date = _date;
    this.utilisateur = utilisateur;
    this.mcig = _mcig;
  }

  public PositionGPS(double _x,double _y, Utilisateur utilisateur,String _mcig)
  {
    this.x= (float) _x;
    this.y = (float)_y;
    // The current instant is formatted as 14 digits, year through seconds, the same layout as
    // Parametre.FORMAT_DATE_DATEX_COMPLETE. A new SimpleDateFormat is built on each call, so no
    // formatter is shared between threads. The formatter uses the JVM's default time zone; the
    // French locale only sets the calendar's rules.
    GregorianCalendar cal = new GregorianCalendar(Locale.FRANCE);
	  DateFormat dateformat=new SimpleDateFormat("yyyyMMddHHmmss");
    this.date = dateformat.format(cal.getTime());
    this.utilisateur = utilisateur;
    this.mcig = _mcig;
  }

  /**
   * Java picks this overload for float arguments and also for int arguments, since float is more
   * specific than double; double arguments go to the first constructor.
   */
  public PositionGPS(float _x,float _y, String _date, Utilisateur utilisateur, String _mcig)
  {
    this.x =  _x;
    this.y = _y;
    this.date = _date;
    this.utilisateur = utilisateur;
    this.mcig = _mcig;
  }

  public float getX()
  {
    return this.x;
  }

  public float getY()
  {
    return this.y;
  }

  public String getDate()
  {
    return date;
  }

  public Utilisateur getUtilisateur()
  {
    return utilisateur;
  }

  public String getMcig()
  {
    return mcig;
  }

  public void setX(float _x)
  {
    x =_x;
  }

  public void setY(float _y)
  {
    y=_y;
  }
  public void setDate(String _date)
  {
    date = _date;
  }

  public void setUtilisateur(Utilisateur utilisateur)
  {
    this.utilisateur = utilisateur;
  }

  public void setMcig(String mcig)
  {
    this.mcig = mcig;
  }

  public String getAdresse()
  {
    return adresse;
  }

  public void setAdresse(String _adresse)
  {
    adresse = _adresse;
  }

  /**
   * Recupere le cap d'un véhicule
   *
   * @return le cap du véhicule.
   */
  public float getCap()
  {
    return cap;
  }

  /**
   * Assigne le cap d'un véhicule
   *
   * @param _cap le cap du véhicule.
   */
  public void setCap(float _cap)
  {
    cap = _cap;
  }

  /**
   * Recupere la vitesse d'un véhicule
   *
   * @return la vitesse du véhicule.
   */
  public float getVitesse()
  {
    return vitesse;
  }

  /**
   * Assigne la vitesse d'un véhicule
   *
   * @param _vitesse la vitesse du véhicule.
   */
  public void setVitesse(float _vitesse)
  {
    vitesse = _vitesse;
  }
}
