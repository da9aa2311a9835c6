package gls.ui.calendarbox;

/**
 * Liste deroulante de choix de date (calendrier embarque).
 */
public class CalendarComboBox extends CalendarComboBoxEmbarque {
}
