/*
 * Keeps a list of registered calendar combo boxes and pushes one date to them all: update walks
 * the list in registration order and gives each box the Calendar's time through setDate.
 */
package gls.ui.calendarcombobox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

public class CalendarComboBoxMediator extends CalendarComboBox {
    /**
     * Filled only by addListener, so update reaches just the boxes added there, and a box added
     * twice is updated twice.
     */
    private List listener = new ArrayList();


    public void addListener(CalendarComboBox calendarComboBox)
    {
        listener.add(calendarComboBox);
    }

    public void removeListener(CalendarComboBox frameJour)
    {

    }

    public void avertir()
    {
    }

    public void update(Calendar current)
    {
        ListIterator it = listener.listIterator();
        while (it.hasNext())
        {
            CalendarComboBox calendarComboBox = (CalendarComboBox) it.next();
            calendarComboBox.setDate(current.getTime());
        }
    }
}
