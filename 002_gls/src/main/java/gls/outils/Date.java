package gls.outils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class Date {
	
	public static final String JANVIER = "janvier";
	public static final String FEVRIER = "février";
	public static final String MARS = "mars";
	public static final String AVRIL = "avril";
	public static final String MAI = "mai";
	public static final String JUIN = "juin";
	public static final String JUILLET = "juillet";
	public static final String AOUT = "août";
	public static final String SEPTEMBRE = "septembre";
	public static final String OCTOBRE = "octobre";
	public static final String NOVEMBRE = "novembre";
	public static final String DECEMBRE = "décembre";

	/**
	 * format complète du type "jj mois aaaa"
	 */
	public static DateFormat formatDateCompleteJourMoisAnnee = new SimpleDateFormat(
			"dd MMMMM yyyy", Locale.FRANCE);

	/**
	 * format de la date du type aaaammjjhhmm
	 */
	public static DateFormat formatDateDatex = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * format de la date du type aaaammjj
	 */
	public static DateFormat formatDateDatexJour = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * format de la date du type aaaammjjhhmmss
	 */
	public static DateFormat formatDateDatexComplete = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * format de la date du type aaaammjjhhmm
	 */
	public static DateFormat formatDateSagac = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * format de la date complete du type jj/mm/aaaa hh:mm:ss
	 */
	public static DateFormat formatDateComplete = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss");

	/**
	 * format de la date du type jj/mm/aaaa hh:mm
	 */
	public static DateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * format de la date du type hh:mm
	 */
	public static DateFormat formatHeure = new SimpleDateFormat("HH:mm");

	/**
	 * format de l'heure du type hh:mm:ss
	 */
	public static DateFormat formatHeureComplete = new SimpleDateFormat("HH:mm:ss");


	/**
	 * format de la date du type jj/mm/aaaa
	 */
	public static DateFormat formatDateJour = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * format de la date du type jj-mm-aaaa
	 */
	public static DateFormat formatDateJourPg = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * format de la date du type aaaammjj
	 */
	public static DateFormat formatDateJourDatex = new SimpleDateFormat("yyyyMMdd");

	/**
	 * format de la date du type jj/mm
	 */
	public static DateFormat formatDateJourCourt = new SimpleDateFormat("dd/MM");

	/**
	 * format de la date du type mmaaaa
	 */
	public static DateFormat formatDateMoisAnnee = new SimpleDateFormat("MMyyyy");

	/**
	 * format de la date du type aaaa
	 */
	public static DateFormat formatDateAnnee = new SimpleDateFormat("yyyy");

	/**
	 * format du libelle court du jour de la semaine
	 */
	public static DateFormat formatDateLibelleCourtJour = new SimpleDateFormat("EEE");

	/**
	 * format de la date du type aaaa-mm-jjThh:mm:ss
	 */
	public static DateFormat formatDateDatex2= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * format de la date du type jjmmaa
	 */
	public static DateFormat formatDateJourSimple = new SimpleDateFormat("ddMMyy");
	
	private static Date instance;

	public static Date instanceOf() {
		if(instance == null) {
			instance = new Date();
		} 
		return instance;
		
	}

	private Date() {
	}

	/**
	 * Milliseconds and the destination's time zone are not copied. DAY_OF_YEAR is set after MONTH,
	 * so the day is resolved from year and day of year.
	 */
	public static void copie(Calendar calendarSource,
			Calendar calendarDestination) {
		calendarDestination.set(Calendar.YEAR, calendarSource
				.get(Calendar.YEAR));
		calendarDestination.set(Calendar.MONTH, calendarSource
				.get(Calendar.MONTH));
		calendarDestination.set(Calendar.DAY_OF_YEAR, calendarSource
				.get(Calendar.DAY_OF_YEAR));
		calendarDestination.set(Calendar.HOUR_OF_DAY, calendarSource
				.get(Calendar.HOUR_OF_DAY));
		calendarDestination.set(Calendar.MINUTE, calendarSource
				.get(Calendar.MINUTE));
		calendarDestination.set(Calendar.SECOND, calendarSource
				.get(Calendar.SECOND));
	}

	public static void copie(java.util.Date dateSource, Calendar calendarDestination) {
		// The source instant is read through a calendar in the default time zone before the field
		// copy.
		Calendar calSource = GregorianCalendar.getInstance();
		calSource.setTime(dateSource);

		copie(calSource, calendarDestination);
	}

	/**
	 * Modifie l'heure et les minutes de la date source selon une autre date
	 * 
	 * @param source ,
	 *            date source a modifier
	 * @param heure ,
	 *            date fournissant l'heure a changer dans la date source
	 */
	public static void setHeure(Calendar source, java.util.Date heure) {
		// Only hour and minute change; seconds and milliseconds of source are kept.
		Calendar tmpHeureDebut = new GregorianCalendar();
		tmpHeureDebut.setTime(heure);

		source.set(Calendar.HOUR_OF_DAY, tmpHeureDebut
				.get(Calendar.HOUR_OF_DAY));
		source.set(Calendar.MINUTE, tmpHeureDebut.get(Calendar.MINUTE));
	}

	/**
	 * Retourne la date fournies par les heures passees en parametres
	 * 
	 * @param jour
	 * @param mois
	 * @param an
	 * @param heures
	 * @param minutes
	 * @param secondes
	 * @return
	 */
	public static java.util.Date getDateHeure(int jour,int mois,int an,int heures, int minutes,int secondes) {
		// The calendar starts at the current time, and each field is then overwritten. mois is
		// zero-based as in Calendar.MONTH: 0 is January, 11 is December. Out-of-range values roll
		// over because Calendar is lenient by default.
		Calendar tmpHeureDebut = new GregorianCalendar();
		tmpHeureDebut.set(Calendar.DAY_OF_MONTH,jour);
		tmpHeureDebut.set(Calendar.MONTH,mois);
		tmpHeureDebut.set(Calendar.YEAR,an);
		
		tmpHeureDebut.set(Calendar.HOUR_OF_DAY,heures);
		tmpHeureDebut.set(Calendar.MINUTE,minutes);
		tmpHeureDebut.set(Calendar.SECOND,secondes);
		tmpHeureDebut.set(Calendar.MILLISECOND, 0);

		return tmpHeureDebut.getTime();
	}

	/**
	 * Indique si l'heure actuelle du systeme est en heure d'ete ou d'hiver
	 * 
	 * @return P01 en cas d'heure d'hiver P02 en cas d'heure d'ete
	 */
	public static String getDiffHeureGMTDatex() {
		return getDiffHeureGMTDatex(maintenant());
	}

	/**
	 * Indique si la date fournie est en heure d'ete ou d'hiver
	 * 
	 * @param cal
	 * @return P01 en cas d'heure d'hiver P02 en cas d'heure d'ete
	 */
	public static String getDiffHeureGMTDatex(Calendar cal) {
		// Uses the JVM default time zone rather than the zone of cal. The result depends only on
		// whether that instant falls in daylight time there.
		TimeZone tz = TimeZone.getDefault();
		if (tz.inDaylightTime(cal.getTime()))
			return "P02";
		else
			return "P01";
	}

	/**
	 * Retourne le nom du mois correspondant à  un numero de mois
	 * 
	 * @param mois
	 * @return
	 */
	public static String getMois(String mois) {
		return getMois(ConstantesGLS.getInt(mois));
	}


	/**
	 * Retourne le nom du mois correspondant à  un numero de mois
	 * 
	 * @param mois
	 * @return
	 */
	public static String getMois(int mois) {
		// Months here are 1-based, unlike Calendar.MONTH, so a Calendar month must be increased by
		// 1 first. Anything outside 1-12 gives an empty string.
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
	 * Convertit la date du jour au format "aaaammjjhhmm" suivi du decalage horaire
	 * 
	 * @return chaine de caractere correspondant a  la date du jour
	 * @throws Exception
	 */
	public static String toDateDatex() throws Exception {
		return toDateDatex(maintenant());
	}

	/**
	 * Convertit une date au format "aaaammjjhhmm" suivi du decalage horaire
	 * 
	 * @param calendrier
	 *            date a convertir
	 * @return chaine de caractere correspondant a  la date fournie
	 * @throws Exception
	 */
	public static String toDateDatex(Calendar calendrier) throws Exception {
		// The result is 12 digits followed by the 3-character P01/P02 suffix, 15 characters in
		// all.
		String date;
		synchronized (formatDateDatex) {
			date = formatDateDatex.format(calendrier.getTime());
		}

		date = date.concat(getDiffHeureGMTDatex(calendrier));

		return date;
	}

	/**
	 * Convertit une date au format "aaaammjjhhmm" suivi du decalage horaire
	 *  
	 * @param calendrier
	 *            date a convertir
	 * @return chaine de caractere correspondant a  la date fournie
	 * @throws Exception
	 */
	public static String toDateSagac(Calendar calendrier) throws Exception {
		// formatDateSagac uses the same pattern as formatDateDatex, so this returns the same
		// string as toDateDatex(Calendar).
		String date;
		synchronized (formatDateSagac) {
			date = formatDateSagac.format(calendrier.getTime());
		}

		date = date.concat(getDiffHeureGMTDatex(calendrier));

		return date;
	}
	
	/**
	 * Convertit la chaine de caractere de la date fournie au format "yyyyMMddHHmm" ou "yyyyMMddHHmmss"
	 * @param dateDatex
	 * @return Calendrier correspondant à  la chaine, la date courante en cas d'erreur
	 */
	public static Calendar toDateDatex(String dateDatex) {
		// Starts at the current time. Empty or unparsable input returns that current time instead
		// of failing. A 12-character string is read to the minute; any other length is tried as
		// the 14-character form.
		Calendar calendrier = GregorianCalendar.getInstance();
		if (!GLS.estVide(dateDatex)) {
			try {
				if (dateDatex.length() == "yyyyMMddHHmm".length()) 
					synchronized (formatDateDatex) {
						calendrier.setTime(formatDateDatex.parse(dateDatex));
					}
				else // cas dateDatex = formatDateDatexComplete
					synchronized (formatDateDatexComplete) {
						calendrier.setTime(formatDateDatexComplete.parse(dateDatex));
					}
			} catch (Exception e) {
			}
		}

		return calendrier;
	}

	public static String fromDatex2ToFormatPostgres(String dateDatex2) {
		// Expects the first 19 characters to be yyyy-MM-ddTHH:mm:ss. Shorter input throws. Only
		// that part loses 'T', '-' and ':'; the zone suffix is appended unchanged, colon included.
		String partieDate = dateDatex2.substring(0, 19);
		String partieTimeZone = dateDatex2.substring(19);

		String partieDatePostgres = partieDate.replace("T", "").replace("-", "").replace(":", "");
		return (partieDatePostgres + partieTimeZone);
	}

	public static XMLGregorianCalendar toXMLGregorianCalendar(String date) throws Exception {
		// DatatypeFactory throws IllegalArgumentException when the text is not a valid XML
		// date/time.
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(date);
	}

	public static String toDateCompleteFromXml(String date) throws Exception {
		return toDateComplete(toXMLGregorianCalendar(date));
	}

	public static String toDateCompleteXML() throws Exception {
		return toDateCompleteXML((GregorianCalendar) GregorianCalendar.getInstance());
	}

	public static String toDateCompleteXML(GregorianCalendar calendar) throws Exception {
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar).toXMLFormat();
	}

	/**
	 * Retourne au format jj/mm/aaaa hh:mm:ss la date passee en parametre
	 * @param calendrier
	 * @return String
	 */
	public static String toDateComplete(XMLGregorianCalendar calendrier) {
		// The calendar keeps the XML time zone, but formatDateComplete prints in the JVM default
		// zone, so the shown time is local.
		return toDateComplete(calendrier.toGregorianCalendar());
	}

	/**
	 * Retourne au format jj/mm/aaaa hh:mm:ss la date passee en parametre
	 * @param calendrier
	 * @return String
	 */
	public static String toDateComplete(Calendar calendrier) {
		if(calendrier!=null){
			synchronized (formatDateComplete) {
				return formatDateComplete.format(calendrier.getTime());
			}
		} else {
			return "";
		}
	}

	/**
	 * Only +01:00 or +02:00 can be produced, chosen by daylight time in the default zone, whatever
	 * the real offset is.
	 */
	public static String getDiffHeureGMTDatex2(Calendar cal) {
		TimeZone tz = TimeZone.getDefault();
		if (tz.inDaylightTime(cal.getTime()))
			return "+02:00";
		else
			return "+01:00";
	}


	/**
	 * Convertit un objet Calendar en chaine de caracteres
	 * 
	 * @param calendrier
	 *            calendrier a  convertir
	 * @return chaine de caractere correspondant a  la date fournie
	 */
	public static String toDate(Calendar calendrier) {
		return (toDate(calendrier,formatDate));
	}
	
	/**
	 * Convertit une date en chaine de caractere selon le format fourni
	 * @param date
	 * @param formatDate
	 * @return chaine de caractere, null si la date ou le format est absent
	 */
	public static String toDate(java.util.Date date, DateFormat formatDate) {
		// A null date or null format gives null instead of throwing.
		if (date == null || formatDate == null)
			return null;

		Calendar cal = maintenant();
		cal.setTime(date);
		return (toDate(cal, formatDate));
	}
	
	/**
	 * Convertit un sql.date en chaine de caractere
	 * @param date
	 * @param formatDate
	 * @return chaine de caractere correspondant a  la date fournie
	 */
	public static String toDate(java.sql.Date date, DateFormat formatDate) {
 
		// Precondition: date must not be null. There is no null check here, and Calendar.setTime
		// dereferences it.
		Calendar cal = maintenant();
		cal.setTime(date);
		return (toDate(cal, formatDate));
	}

	/**
	 * Retourne la date sous la forme "le jj/mm/aaaa à hh:mm" selon les formats fournis
	 * @param calendrier
	 * @param formatDate
	 * @param formatHeure
	 * @return chaine de caractere, null en cas d'erreur
	 */
	public static String toDate(Calendar calendrier, DateFormat formatDate, DateFormat formatHeure) {
		try {
			// Any exception, including a null argument, makes this return null.
			String jour;
			synchronized (formatDate) {
				jour = formatDate.format(calendrier.getTime());
			}
			synchronized (formatHeure) {
				return "le ".concat(jour).concat(" à ").concat(formatHeure.format(calendrier.getTime()));
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Convertit un calendrier en chaine de caractere selon le format fourni
	 * @param calendrier
	 * @param format
	 * @return chaine de caractere, null en cas d'erreur
	 */
	public static String toDate(Calendar calendrier, DateFormat format) {
		try {
			synchronized (format) {
				return format.format(calendrier.getTime());
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Retourne true si les deux dates sont identiques au jour près 
	 * @param cal1
	 * @param cal2
	 * @return
	 */
	public static boolean memeJour(Calendar cal1, Calendar cal2) {

		if (cal1 != null && cal2 != null) {
			// Fields are read in each calendar's own time zone, so the same instant can differ in
			// day between two zones.
			if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)
					|| cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)
					|| cal1.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH)) {

				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Convertit une chaine de caractere au format jj/mm/aaaa hh:mm en Calendar
	 * @param date
	 * @return
	 */
	public static Calendar toDate(String date) {
		return toDate(date, formatDate);
	}
	
	/**
	 * Convertit une chaine de caractere au format chaine en Calendar
	 * @param date
	 * @return
	 */
	public static Calendar toDate(String date, DateFormat format) {
		
		// Unlike toDateDatex(String), a parse failure returns null rather than the current time.
		if (!ConstantesGLS.estNulle(date)) {
			try {

				java.util.Date dateConvertie;
				synchronized (format) {
					dateConvertie = format.parse(date);
				}

				Calendar cal = maintenant();
				cal.setTime(dateConvertie);
				return cal;
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	public static Calendar toDateDatexComplete(String dateDatex) {	
		return toDate(dateDatex, formatDateDatexComplete);
	}

	/**
	 * 
	 * @return le temps en millisecondes de la date au format jj/mm/aaaa hh:mm passee en paramètre 
	 */
	public static long toDateEnMilliseconde(String date) {	

		// toDate returns null for empty or unparsable text, so such input throws here.
		Calendar cal = toDate(date);
		return cal.getTimeInMillis();
	}

	/**
	 * Retourne un objet Calendar contenant la date passee en parametre
	 * 
	 * @param dateInMs date exprimée en millisecondes
	 * @return
	 */
	public static Calendar toDate(long dateInMs) {

		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(dateInMs);
		return cal;
	}

	/**
	 * Retourne au format complete datex la date donnee en param
	 * @param dateInMs
	 * @return
	 */
	public static String toDateDatexComplete(long dateInMs) {	

		Calendar cal = toDate(dateInMs);
		return toDateDatexComplete(cal);
	}

	
	/**
	 * Retourne au format simple datex la date donnee en param
	 * @param dateInMs
	 * @return
	 */
	public static String toDateDatex(long dateInMs) {	

		return toDate(toDate(dateInMs), formatDateDatex);
	}
	
	
	/**
	 * Retourne au format aaaa-mm-jjThh:mm:ss suivi du decalage horaire
	 * @param calendrier
	 * @return aaaa-mm-jjThh:mm:ss+hh:mm
	 */
	public static String toDateDatex2(Calendar calendrier) throws Exception {
		String date;
		synchronized (formatDateDatex2) {
			date = formatDateDatex2.format(calendrier.getTime());
		}
		date = date.concat(getDiffHeureGMTDatex2(calendrier));
		return date;
	}

	/**
	 * Retourne au format "aaaammjjhhmmss" la date du jour
	 * 
	 * @return chaine de caractere au format "aaaammjjhhmmss" correspondant a 
	 *         la date du jour
	 */
	public static String toDateDatexComplete() {
		return toDateDatexComplete(maintenant());
	}

	/**
	 * Retourne au format "aaaammjjhhmmss"
	 * 
	 * @param dateDatex
	 *            Calendrier
	 * @return chaine de caractere au format "aaaammjjhhmmss" correspondant au
	 *         calendrier fourni
	 */
	public static String toDateDatexComplete(Calendar dateDatex) {

		// A null calendar ends in the catch of toDate and gives null.
		return toDate(dateDatex, formatDateDatexComplete);
	}

	/**
	 * recuperer la date du systeme en ms
	 * @return long
	 */
	public static long getTemps() {
		return (GregorianCalendar.getInstance().getTime().getTime());
	}

	/**
	 * maintenant=date du jour
	 * 
	 * @return Calendrier contenant la date de l'instant d'execution de la
	 *         methode
	 */
	public static Calendar maintenant() {
		return GregorianCalendar.getInstance();
	}

	/**
	 * Convertion de la chaine de caractere en chaine de caractere au format
	 * jj/mm/aaaa à hh:mm
	 * 
	 * @param laDate
	 *            date a convertir
	 * @param formatDateEntreeComplete
	 *            booleen precisant le format de lecture ("aaaammjjhhmm" ou
	 *            "aaaammjjhhmmss" si vrai, "aaaammjj" si faux)
	 * @return Chaine de caractere contenant la date au format
	 *         jj/mm/aaaa à hh:mm, la chaine fournie en cas d'erreur
	 */
	public static String toDate(String laDate, boolean formatDateEntreeComplete) {
		DateFormat dateformat;
		DateFormat dateformatcomplete;

		if (!GLS.estVide(laDate)) {
			// Prise en compte des deux formats de dates (12 caracteres minutes / 14 caracteres secondes)
			if (laDate.length() == "yyyyMMddHHmm".length()) { // aaaammjjhhmm
				dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmm");
			} else if (laDate.length() == "yyyyMMddHHmmss".length()) { // aaaammjjhhmmss
				dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmmss");
			} else { 
				// aaaammjjhhmm par défaut
				dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmm");
			}
		} else {
			// aaaammjjhhmm par défaut si date vide
			dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmm");
		}
		dateformat = new SimpleDateFormat("yyyyMMdd");
		DateFormat dateformat2 = new SimpleDateFormat("dd/MM/yyyy à HH:mm");
		try {
			if (formatDateEntreeComplete) {

				return (dateformat2.format(dateformatcomplete.parse(laDate)));
			} else {
				// Read as yyyyMMdd, so the output time is always 00:00.
				return (dateformat2.format(dateformat.parse(laDate)));
			}
		} catch (Exception e) {
			// On any parse failure the input is returned unchanged, including null.
			return laDate;
		}
	}
}
