/*
 * Keeps a list of registered calendar combo boxes and, when update is given a calendar, sets every
 * box in that list to the calendar's time through setDate.
 */
package gls.outils.ui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

/**
 * Propage la date courante à toutes les listes de calendrier enregistrées.
 */
public class CalendarComboBoxMediator extends CalendarComboBox {

	List listener = new ArrayList();

	public void addListener(CalendarComboBox calendarComboBox) {
		listener.add(calendarComboBox);
	}

	public void removeListener(CalendarComboBox calendarComboBox) {

	}

	public void avertir() {

	}

	/**
	 * Boxes are set in the order they were added, and a box added twice is set twice.
	 */
	public void update(Calendar current) {
		for (ListIterator it = listener.listIterator(); it.hasNext();) {
			CalendarComboBox calendarComboBox = (CalendarComboBox) it.next();

			calendarComboBox.setDate(current.getTime());
		}
	}
}
