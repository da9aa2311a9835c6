package gls.ui.calendarcombobox;

import gls.ui.calendarbox.CalendarComboBoxEmbarque;

/**
 * Liste deroulante de choix de date (calendrier embarque).
 */
public class CalendarComboBox extends CalendarComboBoxEmbarque {
}
