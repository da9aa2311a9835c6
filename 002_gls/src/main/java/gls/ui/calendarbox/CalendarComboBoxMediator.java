package gls.ui.calendarbox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

public class CalendarComboBoxMediator extends CalendarComboBox {
	
	/** La liste des écouteurss*/
	List listener = new ArrayList();
	
	/** 
	 * Permet d'ajouter un nouvel écouteur 
	 * @param pcalendarComboBox l'écouteur à ajouter
	 */
	public void addListener(CalendarComboBox pcalendarComboBox) {
		// No duplicate check is made, so a listener added twice is updated twice.
		listener.add(pcalendarComboBox);
	}
	
	/** 
	 * Permet de supprimer un écouteur 
	 * @param pcalendarComboBox l'écouteur à supprimer
	 */
	public void removeListener(CalendarComboBox pcalendarComboBox) {
		
	}
	
	/** Permet d'avertir le média */
	public void avertir() {
		
	}
	
	/** Permet de mettre à jours le média
	 * @param date la nouvelle date recu par le média
	 */
	public void update(Calendar date) {
		// Each listener receives the same instant, in registration order.
		ListIterator it = listener.listIterator();
		while (it.hasNext()) {
			CalendarComboBox calendarComboBox = (CalendarComboBox)it.next();
			calendarComboBox.setDate(date.getTime());
		}
	}

}
