package gls.ui.myspinner;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;

/**
 * Modele de date du MySpinner : chaque pas ajoute ou retire "step" unites du champ de calendrier
 * choisi, sans sortir des bornes.
 */
public class DateSpinnerModel extends SpinnerDateModel implements MySpinnerModel {
	private int step = 1;

	public DateSpinnerModel(Date value, Comparable start, Comparable end, int calendarField) {
		super(value, start, end, calendarField);
	}

	public Object getNextValue() {
		return decaler(step);
	}

	public Object getPreviousValue() {
		return decaler(-step);
	}

	/** Date decalee, ou la date courante si elle sortirait des bornes. */
	private Date decaler(int nombre) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getDate());
		cal.add(getCalendarField(), nombre);
		Date date = cal.getTime();
		if ((getStart() != null && getStart().compareTo(date) > 0) || (getEnd() != null && getEnd().compareTo(date) < 0))
			return getDate();
		return date;
	}

	public void setStep(Object step) {
		this.step = ((Integer) step).intValue();
	}

	public Object getStep() {
		return new Integer(step);
	}
}
