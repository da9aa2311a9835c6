package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.GLSHashMap;
import gls.outils.ui.saisie.composant.definition.MonCalendrier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * 
 * Affichage d'un calendar dans un champ.
 * 
 */

public class GLSCalendarBox extends ComposantSaisieGLS {

	/**
	 * Key under which this component type is identified.
	 */
	public static final String TYPE = "GLSCalendarBox";

	/**
	 * Labels for the hour and minute combos. Index i holds the label of value i, so a selected
	 * index is the hour or minute itself.
	 */
	public static String[] HEURE, MINUTE;

	public static NumberFormat numberFormat = NumberFormat.getIntegerInstance();

	public static final int LARGEUR_DATE_DEFAUT = 60, LARGEUR_HEURE_DEFAUT = 120;

	public static final int TYPE_DATE_HEURE = 0, TYPE_DATE = 1, TYPE_HEURE = 2;

	private int typeCalendrier;

	private Calendar calendar;

	private MonCalendrier calendarComboBox;

	private JPanel panneauDate;

	private JPanel jpHeure;

	private JComboBox jcbHeures;

	private JComboBox jcbMinutes;

	static {
		// Pads to two digits without grouping or decimals: 7 gives "07", 23 gives "23".
		numberFormat.setMinimumIntegerDigits(2);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setGroupingUsed(false);

		// The order must match the value: getDateHeure and setDateHeure use the combo index
		// directly as the hour or minute.
		HEURE = new String[24];
		for (int i = 0; i < 24; i++) {
			HEURE[i] = numberFormat.format(i);
		}

		MINUTE = new String[60];
		for (int i = 0; i < 60; i++) {
			MINUTE[i] = numberFormat.format(i);
		}
	}

	/**
	 * Construction d'un objet d'affichage basé sur un Calendar
	 * 
	 * @param propertie
	 *          Ensemble des propriétés d'affichage.
	 */
	public GLSCalendarBox(GLSHashMap propertie) {
		super(propertie);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un Calendar
	 * 
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param hauteset
	 *          Hauteur du composant.
	 */
	public GLSCalendarBox(String nom, String label, Object definition, Object valeur, int hauteset) {
		super(nom, label, definition, valeur, hauteset);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un Calendar
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param hauteset
	 *          Hauteur du composant.
	 */
	public GLSCalendarBox(int type, String nom, String label, Object definition, Object valeur, int hauteset) {
		super(type, nom, label, definition, valeur, hauteset);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un Calendar
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param format
	 *          Format de saisie du champ.
	 * @param hauteset
	 *          Hauteur du composant.
	 */
	public GLSCalendarBox(int type, String nom, String label, Object definition, Object valeur, String format, int hauteset) {
		super(type, nom, label, definition, valeur, format, hauteset);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un Calendar
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param format
	 *          Format de saisie du champ.
	 * @param hauteset
	 *          Hauteur du composant.
	 * @param largeur
	 *          Largeur du composant.
	 */
	public GLSCalendarBox(int type, String nom, String label, Object definition, Object valeur, String format, int hauteset,
			int largeur) {
		super(type, nom, label, definition, valeur, format, hauteset, largeur);
	}

	/**
	 * Active ou désactive le composant.
	 * 
	 * @param actif
	 *          Si <b>true</b> actif.
	 */
	public void activer(boolean actif) {
		calendarComboBox.setEnabled(actif);
		jcbHeures.setEnabled(actif);
		jcbMinutes.setEnabled(actif);
	}

	/**
	 * Only the hour and minute come from the combos. Every other field comes from
	 * GLSDate.maintenant().
	 */
	private Date getDateHeure() {
		GLS.getDate();
		Calendar c = GLSDate.maintenant();
		c.set(Calendar.HOUR_OF_DAY, jcbHeures.getSelectedIndex());
		c.set(Calendar.MINUTE, jcbMinutes.getSelectedIndex());
		return c.getTime();
	}

	/**
	 * Brings the calendar field up to date with the widgets before each read. TYPE_DATE_HEURE
	 * takes the date and the time, TYPE_DATE only the date, and TYPE_HEURE only the time. Any
	 * other type leaves the calendar as it is.
	 */
	private void initialisationCalendrier() {

		switch (typeCalendrier) {

		case TYPE_DATE_HEURE:

			GLSDate.copie(calendarComboBox.getDate(), calendar);

			GLSDate.setHeure(calendar, getDateHeure());

			break;
		case TYPE_DATE:
			GLSDate.copie(calendarComboBox.getDate(), calendar);

			break;
		case TYPE_HEURE:
			GLSDate.setHeure(calendar, getDateHeure());

			break;
		}
	}

	/**
	 * Renvoie la valeur de l'objet.
	 * 
	 * @return Valeur de l'objet sous la forme d'un Calendar
	 * 
	 */
	public Object getValeur() {
		// Returns the Calendar instance held in the field, not a copy. It is refreshed from the
		// widgets on every call.
		initialisationCalendrier();
		return calendar;
	}

	/**
	 * Renvoie la valeur de l'objet, formatée selon le type de calendrier.
	 * 
	 * @return Valeur de l'objet sous forme de chaîne
	 */
	public String getString() {

		// An unknown calendar type gives an empty string here. getDateFormat falls back to
		// formatDate instead.
		switch (typeCalendrier) {

		case TYPE_DATE_HEURE:
			return getString(GLSDate.formatDate);
		case TYPE_DATE:
			return getString(GLSDate.formatDateJour);
		case TYPE_HEURE:
			return getString(GLSDate.formatHeure);

		}

		return "";
	}

	/**
	 * Format used by setValeur to parse a string value. An unknown type falls back to the full
	 * date and time format.
	 */
	private DateFormat getDateFormat() {
		switch (typeCalendrier) {

		case TYPE_DATE_HEURE:
			return GLSDate.formatDate;
		case TYPE_DATE:
			return GLSDate.formatDateJour;
		case TYPE_HEURE:
			return GLSDate.formatHeure;

		}

		return GLSDate.formatDate;
	}

	public String getString(DateFormat dateFormat) {
		initialisationCalendrier();

		GLS.getLogs().debug(GLSDate.toDate(calendar, dateFormat));

		return GLSDate.toDate(calendar, dateFormat);

	}

	/**
	 * Renvoie le calendar
	 * 
	 * @return Calendar s'il existe
	 */
	public Calendar getCalendar() {
		initialisationCalendrier();
		return calendar;
	}

	/**
	 * Initialisation du composant.
	 */
	public void initialisationHandle() {
		// initialisationUIHandle reads typeCalendrier to choose the layout, so it must be set here
		// first. It defaults to TYPE_DATE_HEURE.
		typeCalendrier = GLS.getInt(definition, TYPE_DATE_HEURE);
		calendar = GregorianCalendar.getInstance();
	}

	public void initialisationUIHandle() {

		panneauDate = new JPanel(new BorderLayout());

		// Both combos and the date field are always created, even when the type hides some of
		// them. activer, getDateHeure and setValeur use all three without checking the type.
		jcbHeures = new JComboBox(HEURE);
		jcbMinutes = new JComboBox(MINUTE);

		jcbHeures.setFont(UI.FONT_CALENDRIER);
		jcbMinutes.setFont(UI.FONT_CALENDRIER);

		jpHeure = new JPanel(new GridLayout(1, 2, 4, 4));
		jpHeure.add(jcbHeures);
		jpHeure.add(jcbMinutes);

		jpHeure.setBackground(Color.white);
		jcbHeures.setBackground(Color.white);
		jcbMinutes.setBackground(Color.white);

		GLS.getDate();
		// Needs jcbHeures and jcbMinutes, which are created above.
		setDateHeure(GLSDate.maintenant());

		GLS.fixerTailleObjet(jpHeure, LARGEUR_HEURE_DEFAUT, hauteur);

		calendarComboBox = new MonCalendrier(hauteur);
		calendarComboBox.setFont(UI.FONT_CALENDRIER);
		// The date field is kept 5 pixels shorter than the component height.
		GLS.fixerTailleObjet(calendarComboBox, LARGEUR_DATE_DEFAUT, hauteur - 5);

		panneauDate.setBackground(Color.WHITE);
		switch (typeCalendrier) {

		case TYPE_DATE_HEURE:
			panneauDate.add(calendarComboBox, BorderLayout.CENTER);
			panneauDate.add(jpHeure, BorderLayout.EAST);
			break;
		case TYPE_DATE:
			panneauDate.add(calendarComboBox, BorderLayout.CENTER);

			break;
		case TYPE_HEURE:
			panneauDate.add(jpHeure, BorderLayout.CENTER);

			break;
		}

		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(style), panneauDate, hauteur), false);

	}

	/**
	 * Définit la valeur de l'objet.
	 * 
	 * @param valeur
	 *          Valeur sous la forme d'un Calendar ou d'une chaîne au format du type de calendrier
	 */
	public void setValeur(Object valeur) {

		// A Calendar is kept by reference, so the caller's instance becomes the one that later
		// reads refresh. Values that are neither a Calendar nor a String leave the previous
		// calendar in place.
		if (valeur instanceof Calendar) {
			calendar = (Calendar) valeur;
		} else if (valeur instanceof String) {
			try {
				GLS.getDate();

				calendar = GLSDate.toDate((String) valeur, getDateFormat());

			} catch (Exception ex) {
				// An unparseable string falls back to the current date and time.
				calendar = GregorianCalendar.getInstance();
				ex.printStackTrace();
			}
		}

		// Ensures a non-null calendar before the widgets are updated.
		if (calendar == null) {
			calendar = GregorianCalendar.getInstance();
		}

		// Requires initialisationUIHandle to have run, since the date field and the combos are
		// used here.
		calendarComboBox.setDate(calendar.getTime());
		setDateHeure(calendar);
	}

	private void setDateHeure(Calendar c) {
		jcbHeures.setSelectedIndex(c.get(Calendar.HOUR_OF_DAY));
		jcbMinutes.setSelectedIndex(c.get(Calendar.MINUTE));
	}

}
