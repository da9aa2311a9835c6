package gls.outils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * GLSDate.java
 * permet les conversions Calendar vers date et inversement
 */

public class GLSDate {
	//
	// constantes
	//
	
	public final static String JANVIER = "janvier";
	public final static String FEVRIER = "février";
	public final static String MARS = "mars";
	public final static String AVRIL = "avril";
	public final static String MAI = "mai";
	public final static String JUIN = "juin";
	public final static String JUILLET = "juillet";
	public final static String AOUT = "août";
	public final static String SEPTEMBRE = "septembre";
	public final static String OCTOBRE = "octobre";
	public final static String NOVEMBRE = "novembre";
	public final static String DECEMBRE = "décembre";

	/**
	 * Formats with French month names regardless of the JVM default locale; the other formats
	 * below use the default locale and the default time zone.
	 */
	public static DateFormat formatDateCompleteJourMoisAnnee = new SimpleDateFormat("dd MMMMM yyyy", Locale.FRANCE);
	public static DateFormat formatDateDatex = new SimpleDateFormat("yyyyMMddHHmm");
	public static DateFormat formatDateDatexJour = new SimpleDateFormat("yyyyMMdd");
	public static DateFormat formatDateDatexComplete = new SimpleDateFormat("yyyyMMddHHmmss");
	public static DateFormat formatDateSagac = new SimpleDateFormat("yyyyMMddHHmm");
	public static DateFormat formatDateComplete = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static DateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static DateFormat formatHeure = new SimpleDateFormat("HH:mm");
	public static DateFormat formatHeureComplete = new SimpleDateFormat("HH:mm:ss");
	public static DateFormat formatDateJour = new SimpleDateFormat("dd/MM/yyyy");
	public static DateFormat formatDateJourPg = new SimpleDateFormat("dd-MM-yyyy");
	public static DateFormat formatDateJourDatex = new SimpleDateFormat("yyyyMMdd");
	public static DateFormat formatDateJourCourt = new SimpleDateFormat("dd/MM");
	public static DateFormat formatDateMoisAnnee = new SimpleDateFormat("MMyyyy");
	public static DateFormat formatDateAnnee = new SimpleDateFormat("yyyy");
	public static DateFormat formatDateLibelleCourtJour = new SimpleDateFormat("EEE");
	public static DateFormat formatDateDatex2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); //format datex ii 
	public static DateFormat formatDateJourSimple = new SimpleDateFormat("ddMMyy");
	
	//
	// variables de classe
	//
	private static GLSDate instance = null;
	
	//
	// constructeur
	//
	/**
	 * retourne une instance singleton de la classe GLSDate
	 * @return l'instance de la classe
	 */
	 
	public static GLSDate instanceOf() {
		if (instance == null) {
			instance = new GLSDate();
		}
		return instance;
	}
	
	/**
	 * constructeur par d?faut de la classe GLSDate
	 */
	 
	private GLSDate() {
		super();
	}
	
	//
	// m?thodes diverses
	//
	/**
	 * copie la date et l'heure d'une calendar vers une autre
	 * @param calendarSource La calendar source
	 * @param calendarDestination La calendar destination
	 */
	 
	public static void copie(Calendar calendarSource, Calendar calendarDestination) {
		// When both MONTH and DAY_OF_YEAR are set, Calendar uses the one set last, so the day
		// comes from YEAR plus DAY_OF_YEAR. The MONTH set here is then overridden, and MILLISECOND
		// and the time zone of the destination are left unchanged.
		calendarDestination.set(Calendar.YEAR, calendarSource.get(Calendar.YEAR));
		calendarDestination.set(Calendar.MONTH, calendarSource.get(Calendar.MONTH));
		calendarDestination.set(Calendar.DAY_OF_YEAR, calendarSource.get(Calendar.DAY_OF_YEAR));
		calendarDestination.set(Calendar.HOUR_OF_DAY, calendarSource.get(Calendar.HOUR_OF_DAY));
		calendarDestination.set(Calendar.MINUTE, calendarSource.get(Calendar.MINUTE));
		calendarDestination.set(Calendar.SECOND, calendarSource.get(Calendar.SECOND));
	}
	
	/**
	 * copie la date et l'heure d'une date vers une calendar
	 * @param dateSource La date source
	 * @param calendarDestination La calendar destination
	 */
	 
	public static void copie(java.util.Date dateSource, Calendar calendarDestination) {
		// The source calendar uses the default time zone, so the copied fields are the wall-clock
		// values in that zone.
		Calendar calSource = GregorianCalendar.getInstance();
		calSource.setTime(dateSource);
		copie(calSource, calendarDestination);
	}
	
	/**
	 * copie l'heure d'une date vers une Calendar
	 * @param source La calendar destination
	 * @param heure La date source
	 */
	 
	public static void setHeure(Calendar source, java.util.Date heure) {
		// Only hour and minute are copied. Seconds and milliseconds of the source calendar stay as
		// they were.
		Calendar tmpHeureDebut = new GregorianCalendar();
		tmpHeureDebut.setTime(heure);
		
		
		source.set(Calendar.HOUR_OF_DAY, tmpHeureDebut.get(Calendar.HOUR_OF_DAY));
		source.set(Calendar.MINUTE, tmpHeureDebut.get(Calendar.MINUTE));
	}
	
	/**
	 * g?n?re une date avec les arguments pass?s en param?tre
	 * @param jour
	 * @param mois
	 * @param an
	 * @param heures
	 * @param minutes
	 * @param secondes
	 * @return un objet date
	 */
	 
	public static java.util.Date getDateHeure(int jour, int mois, int an, int heures, int minutes, int secondes) {
    	// Starts from the current instant, so any field not set below, such as the time zone,
    	// keeps its current value.
    	Calendar tmpHeureDebut = new GregorianCalendar();
    	tmpHeureDebut.set(Calendar.DAY_OF_MONTH,jour);
    	// mois is 0-based as in Calendar.MONTH (0 is January), unlike getMois, where 1 is January.
    	tmpHeureDebut.set(Calendar.MONTH,mois);
    	tmpHeureDebut.set(Calendar.YEAR,an);
    	tmpHeureDebut.set(Calendar.HOUR_OF_DAY,heures);
    	tmpHeureDebut.set(Calendar.MINUTE,minutes);
    	tmpHeureDebut.set(Calendar.SECOND,secondes);
    	tmpHeureDebut.set(Calendar.MILLISECOND, 0);
    	
    	return tmpHeureDebut.getTime();
    }
    
    /**
     * retourne la chaine de semaine du format datex ? partir de la date courante de la machine
     * @return P01 ou P02
     */
     
	public static String getDiffHeureGMTDatex() {
    	return getDiffHeureGMTDatex(GLSDate.maintenant());
	}
    
    /**
     * retourne la chaine de semaine du format datex ? partir de la date pass?e en param?tre
     * @param cal l'objet calendar pour lequel la diff GMT est calcul?e
     * @return P01 ou P02
     */
     
    public static String getDiffHeureGMTDatex(Calendar cal) {
    	// Uses the JVM default time zone, not the zone of cal: "P02" when that zone is in daylight
    	// time at this instant, otherwise "P01".
    	TimeZone tz = TimeZone.getDefault();
        if (tz.inDaylightTime(cal.getTime())) return "P02";
        else return "P01";
	}
	
	/**
	 * convertir un entier en String
	 * @param mois
	 * @return le nom du mois
	 */
	 
	public static String getMois(String mois) {
		return getMois(ConstantesGLS.getInt(mois));
	}
	
	/**
	 * convertir un entier en String
	 * @param mois
	 * @return le nom du mois
	 */
	 
	public static String getMois(int mois) {
		// Month numbers are 1-based here. Any value outside 1..12 gives an empty string.
		switch(mois) {
			case 1:
				return JANVIER;
			case 2:
				return FEVRIER;
			case 3:
				return MARS;
			case 4:
				return AVRIL;
			case 5:
				return MAI;
			case 6:
				return JUIN;
			case 7:
				return JUILLET;
			case 8:
				return AOUT;
			case 9:
				return SEPTEMBRE;
			case 10:
				return OCTOBRE;
			case 11:
				return NOVEMBRE;
			case 12:
				return DECEMBRE;
			default:
				return "";
		}
	}
	
	/**
     * retourne la date datex de la calendar actuelle
     * @return la date au format yyyyMMddHHmm suivie de P01 ou P02
     */
     
	public static String toDateDatex() throws Exception {
		return toDateDatex(GLSDate.maintenant());
	}
	
	/**
     * retourne la date datex d'une calendar
     * @param la calendar
     * @return la date au format yyyyMMddHHmm suivie de P01 ou P02
     */
     
	public static String toDateDatex(Calendar calendrier) throws Exception {
		// Twelve digits followed by "P01" or "P02", so 15 characters.
		synchronized (formatDateDatex) {
			return formatDateDatex.format(calendrier.getTime()).concat(getDiffHeureGMTDatex(calendrier));
		}
	}
	
	public static String toDateSagac(Calendar calendrier) throws Exception {
		synchronized (formatDateSagac) {
			return formatDateSagac.format(calendrier.getTime()).concat(getDiffHeureGMTDatex(calendrier));
		}
	}
	
	/**
	 * transforme une date Datex en calendar
	 * @param String date au format Datex
	 * @return Calendar l'instance de Gregorienne
	 */
	 
	public static Calendar toDateDatex(String dateDatex) {
		// On empty or unparsable input this current-time calendar is returned unchanged, so a bad
		// value cannot be told apart from now.
		Calendar calendrier = GregorianCalendar.getInstance();
		
		if(!GLS.estVide(dateDatex)) {
			try {
					// Exactly 12 characters are read to the minute; any other length is parsed to
					// the second.
					if(dateDatex.length() == "yyyyMMddHHmm".length()) {
						synchronized (GLSDate.formatDateDatex) {
							calendrier.setTime(GLSDate.formatDateDatex.parse(dateDatex));
						}
						
					} else {
						synchronized (GLSDate.formatDateDatexComplete) {
							calendrier.setTime(GLSDate.formatDateDatexComplete.parse(dateDatex));
						}
					}
									
				} catch(Exception e) {
				// on logue rien
				}
		}
		
		return calendrier;
	}
	
	
	public static String fromDatex2ToFormatPostgres(String dateDatex2) {
		// The first 19 characters must be "yyyy-MM-ddTHH:mm:ss". A shorter input throws
		// StringIndexOutOfBoundsException.
		String partieDate = dateDatex2.substring(0, 19);
		String partieTimeZone = dateDatex2.substring(19, dateDatex2.length());
		
		// "yyyy-MM-ddTHH:mm:ss+01:00" becomes "yyyyMMddHHmmss+01:00". Whatever follows the 19
		// characters is appended unchanged.
		String partieDatePostgres = partieDate.replace("T", "").replace("-", "").replace(":", "");
	
		return partieDatePostgres + partieTimeZone;
		
	}
	
	/**
	* transforme une date XML datatype XMLGregorianCalendar
	* @param String date
	* @return XMLGregorianCalendar objet
	*/
	public static XMLGregorianCalendar toXMLGregorianCalendar(String date) throws Exception {
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(date);
	}
	
	
	
	/** Convertit une date String au format XmlGregorianCalendar en une date String au format "dd/MM/yyyy HH:mm:ss"
	 * 
	 * @param date date au format "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
	 * @return Retourne une date au format dd/MM/yyyy HH:mm:ss
	 */
	public static String toDateCompleteFromXml(String date) throws Exception {
		return toDateComplete(toXMLGregorianCalendar(date));
	}

	public static String toDateCompleteXML() throws Exception {
		return toDateCompleteXML((GregorianCalendar) GregorianCalendar.getInstance()); 
	}
	
	public static String toDateCompleteXML(GregorianCalendar cal) throws Exception {
		// The result carries the offset of cal's own time zone, not a fixed one.
		XMLGregorianCalendar xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
		return xmlDate.toXMLFormat();
	}
	
	/**
	 * Convertit une date Calendar en une date String au format "dd/MM/yyyy HH:mm:ss"
	 *
	 * @param Calendar date
	 * @return date au format dd/MM/yyyy HH:mm:ss
	 */ 
	 
	public static String toDateComplete(XMLGregorianCalendar calendrier) {
		return toDateComplete(calendrier.toGregorianCalendar());
	}
	

	/**
	 * Convertit une date Calendar en une date String au format "dd/MM/yyyy HH:mm:ss"
	 *
	 * @param Calendar date
	 * @return date au format dd/MM/yyyy HH:mm:ss
	 */ 
	 
	public static String toDateComplete(Calendar calendrier) {
		if(calendrier != null) {
			// Formats the instant in the JVM default time zone, whatever the zone of calendrier.
			synchronized (formatDateComplete) {
				return formatDateComplete.format(calendrier.getTime());
			}
		} else {
			return "";
		}
	}

	/**
     * retourne la chaine de semaine "+02:00" ou "+01:00" du format datex 2 ? partir de la date pass?e en param?tre
     * @param cal l'objet calendar pour lequel la diff GMT est calcul?e
     * @return +01:00 ou +02:00
     */
     
    public static String getDiffHeureGMTDatex2(Calendar cal) {
    	// Same rule as getDiffHeureGMTDatex: the offset is taken from the JVM default zone and is
    	// only ever +01:00 or +02:00, never the actual offset of cal.
    	TimeZone tz = TimeZone.getDefault();
        if (tz.inDaylightTime(cal.getTime())) {
        	return "+02:00";
        } else {
        	return "+01:00";
        }
	}
    
    /**
     * retourne la date d'une calendar
     * @return la date au format dd/MM/yyyy HH:mm
     */
     
	public static String toDate(Calendar calendrier) {
		return toDate(calendrier, formatDate);
	}
	
	public static String toDate(java.util.Date date, DateFormat formatDate) {
		// A null date or format gives null rather than an exception.
		if (date == null || formatDate == null) {
			return null;
		}
		Calendar cal = GLSDate.maintenant();
		cal.setTime(date);
		return toDate(cal, formatDate);
	}
	
	public static String toDate(java.sql.Date date, DateFormat formatDate) {
		Calendar cal = GLSDate.maintenant();
		cal.setTime(date);
		return toDate(cal, formatDate);
	}
	
    /**
     * retourne la date d'une calendar
     * @param la calendar
     * @return la date sous la forme "le <date> à <heure>"
     */
     
	public static String toDate(Calendar calendrier, DateFormat formatDate, DateFormat formatHeure) {
		try {
			// Any failure, including a null argument, gives null.
			String jour;
			synchronized (formatDate) {
				jour = formatDate.format(calendrier.getTime());
			}
			String heure;
			synchronized (formatHeure) {
				heure = formatHeure.format(calendrier.getTime());
			}
			return "le ".concat(jour).concat(" à ").concat(heure);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
     * retourne la date d'une calendar
     * @param la calendar
     * @return la date au format pass? en param?tre
     */
     
	public static String toDate(Calendar calendrier, DateFormat format) {
		try {
			// A null calendar or format is caught here and gives null.
			synchronized (format) {
				return format.format(calendrier.getTime());
			}
		} catch(Exception e) {
			return null;
		}
	}

	
	/**
	 * D?termine si les deux objets Calendar sont de la m?me journ?e
	 * (pas de la m?me heure donc)
	 * @param cal1
	 * @param cal2
	 * @return true ou false
	 */
	
	public static boolean memeJour(Calendar cal1, Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			return false;
		}
		
		// Fields are read in each calendar's own time zone, so the same instant in two zones can
		// fall on different days.
		if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
					return true;
		} else {
			return false;
		}
	}
	
	/**
	 * transforme une String en Calendar
	 * @param la date en string
	 * @return la Calendar Date
	 */
	 
	public static Calendar toDate(String date) {
		return toDate(date, formatDate);
	}
	
	
	public static String convertirDate(String date, DateFormat formatEntree, DateFormat formatSortie) {
		if(!GLS.estVide(date)) {
			
			try {
				// An unparsable date makes the inner toDate return null, and the outer one then
				// returns null. This method therefore returns null in that case, not the error
				// text.
				return toDate(toDate(date, formatEntree), formatSortie);
			} catch(Exception e) {
				return "!erreur conversion date!";
			}
			
		} else {
			return "!erreur date nulle!";
		}
	}
	
	/**
	 * transforme une String en Calendar
	 * @param date String
	 * @param format DateFormat
	 * @return la Calendar Date
	 */
	 
	public static Calendar toDate(String date, DateFormat format) {
		if(!ConstantesGLS.estNulle(date)) {

			try {
				// DateFormat.parse reads from the start of the string and does not require the
				// whole text to be used.
				java.util.Date dateConvertie;
				synchronized (format) {
					dateConvertie = format.parse(date);
				}
				Calendar cal = GLSDate.maintenant();
				cal.setTime(dateConvertie);
				return cal;
			} catch(Exception e) {
				return null;
			}
		}
		
		return null;
		
	}
	
	
		/**
	* transforme une Date Datex en Calendar
	* @param dateDatex String
	* @return la Calendar Date
	*/
	 
	public static Calendar toDateDatexComplete(String dateDatex) {
	  return toDate(dateDatex, formatDateDatexComplete);
	}
	 
	/**
	* transforme une Date en millis seconde
	* @param date la date en string
	* @return temps en millis seconde
	*/
	 
	public static long toDateEnMilliseconde(String date) {
		// date must match "dd/MM/yyyy HH:mm". Empty or unparsable input makes toDate return null,
		// and this line then throws NullPointerException.
		return toDate(date).getTimeInMillis();
	}
	 
	/**
	* transforme une heure en millis seconde en calendar
	* @param dateInMs
	* @return Calendar date
	*/
	 
	public static Calendar toDate(long dateInMs) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(dateInMs);
		return cal;
	}

	/**
	* transforme une heure en millis seconde en date Datex complete
	* @param dateInMs
	* @return date au format yyyyMMddHHmmss
	*/
	 
	public static String toDateDatexComplete(long dateInMs) {
		Calendar cal = toDate(dateInMs);
		return toDateDatexComplete(cal);
	}
	 
	/**
	* transforme une heure en millis seconde en date Datex
	* @param dateInMs
	* @return date au format yyyyMMddHHmm
	*/
	 
	public static String toDateDatex(long dateInMs) {
		Calendar cal = toDate(dateInMs);
		// Unlike toDateDatex(Calendar), no "P01"/"P02" suffix is appended: the result is 12 digits
		// only.
		return toDate(cal, formatDateDatex);
	}
	
	/** Convertit une date Calendar en une date au format DATEX II
	 * 
	 * @param calendrier
	 * @return
	 * @throws Exception
	 */
	public static String toDateDatex2(Calendar calendrier) throws Exception {
		synchronized (formatDateDatex2) {
			return formatDateDatex2.format(calendrier.getTime()).concat(getDiffHeureGMTDatex2(calendrier));
		}
	}
	
	
	/**
	 * retourne la date complete de la calendar actuelle au format Datex
	 * @return date au format yyyyMMddHHmmss
	 */
	 
	public static String toDateDatexComplete() {
		return toDateDatexComplete(GLSDate.maintenant());
	}
	
	/**
	 * retourne la date complete d'une calendar au format Datex
	 * @param la calendar
	 * @return date au format yyyyMMddHHmmss
	 */
	 
	public static String toDateDatexComplete(Calendar dateDatex) {
		return toDate(dateDatex, formatDateDatexComplete);
	}
	
	/**
	 * retourne l'heure du temps courant en milisecondes
	 * @return heure en milisecondes
	 */
	 
	public static long getTemps() {
		return GregorianCalendar.getInstance().getTime().getTime();
	}

	/**
	 * initialise une calendar avec l'heure actuelle
	 * @return la calendar avec l'heure actuelle
	 */
	 
	public static Calendar maintenant() {
		return GregorianCalendar.getInstance();
	}
	/**
	 * retourne la date sous la forme jj/mm/aaaa à HH:mm
	 * @param la date au format datex, ou string
	 * @return date
	 */
	 
	public static String toDate(String laDate, boolean formatDateEntreeComplete)	{
		DateFormat dateformatcomplete;
		// transforme une date Datex en date String
		if(!GLS.estVide(laDate)) {
			// 14 characters are read to the second; any other length, empty included, is read to
			// the minute.
			if(laDate.length() == "yyyyMMddHHmm".length()) {
					dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmm");
			} else {
				if(laDate.length() == "yyyyMMddHHmmss".length()) {
					dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmmss");
				} else {
					dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmm");
				}
			}
		} else {
			dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmm");
		}

		// Fresh format instances are created on each call instead of the shared static ones.
		DateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		DateFormat dateformat2 = new SimpleDateFormat("dd/MM/yyyy à HH:mm");


		try {
		if(formatDateEntreeComplete) {
			return dateformat2.format(dateformatcomplete.parse(laDate));
		} else {
			// The day-only pattern gives a time of 00:00 in the output.
			return dateformat2.format(dateformat.parse(laDate));
		}
		} catch (Exception e) {
			// On any parse failure the input is returned as is, so the caller cannot tell
			// formatted text from raw text.
			return laDate;
		}
	}
}
