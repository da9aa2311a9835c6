package gls.ui.calendarbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Composant visuel permettant la selection d'une date
 */
public class CalendarComboBoxEmbarque extends JPanel {

	/** the for producing all the date info and formatting it */
	private static final DateFormatSymbols dfs = new DateFormatSymbols();

	/** month labels in the current locale */
	private static final String[] months = dfs.getMonths();

	/** the weekday names in the current locale */
	private static final String[] dayNames = new String[7];

	/** the toolkit to determine the size of the default screen */
	private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

	/** the screen size if a particular screen */
	private static final Dimension screenSize = toolkit.getScreenSize();

	/** the panel at the top where the date is set */
	private final JPanel inputPanel = new JPanel();

	/** the calendar panel where a month is displayed */
	private final JPanel calPanel = new JPanel();

	/** how the user views a date */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	/** the field used as input display */
	private final JTextField input = new JTextField(dateFormat.format(new Date()));

	/** the button that pops up a calendar */
	private final BasicArrowButton comboBtn = new BasicArrowButton(BasicArrowButton.SOUTH);

	/** month and year display label */
	private final JTextField calLabel = new JTextField(11);

	/** current instance of calendar */
	private final Calendar current = new GregorianCalendar();

	/** array to contain information to be displayed by the table */
	private final CalendarModel display = new CalendarModel(6, 6);

	/** the actual display object it extends jtable */
	private final JTable table = new JTable(display);

	/** button (besides each calLabel) that changes display to next month */
	private final BasicArrowButton nextBtn = new BasicArrowButton(BasicArrowButton.EAST);

	/** button (besides each calLabel) that changes display to prev month */
	private final BasicArrowButton prevBtn = new BasicArrowButton(BasicArrowButton.WEST);

	/** button (besides each calLabel) that closes the calendar */
	private final BasicArrowButton closeCalendarBtn = new BasicArrowButton(BasicArrowButton.NORTH);

	/** reference to popup panel */
	private Popup popup;

	/** day showing in table that is the current date */
	private int oldDay;

	/** Liaison de calendrier ===> utilisation du patron médiateur */
	private CalendarComboBoxMediator mediator;

	/**
	 * A second calendar that is moved forward when this one closes on a later date.
	 */
	private CalendarComboBoxEmbarque date;

	/** La fonte utilisée */
	private Font fonteUtilisee;

	/** Constructeur par défaut */
	public CalendarComboBoxEmbarque() {
		this(new GregorianCalendar());
	}

	/**
	 * Constructeur de la classe
	 * 
	 * @param cal
	 *            la source de données utilisée
	 */
	public CalendarComboBoxEmbarque(Calendar cal) {
		Date date = cal.getTime();
		current.setTime(date);
		input.setHorizontalAlignment(SwingConstants.CENTER);
		input.setText(dateFormat.format(date));
		this.oldDay = current.get(Calendar.DATE);
		buildInputPanel();
		buildCalendarDisplay();
		registerListeners();
		setBackground(Color.white);
		add(inputPanel);
		mediator = null;
		// This assigns the local Date declared above. The field date keeps its default null.
		date = null;
		// A new component starts locked, with no arrow button.
		setEnabled(false);
	}

	@Override
	public void setFont(Font nouvelleFonte) {
		// Swing may call setFont while JPanel is still constructing, before input is assigned,
		// hence the null check. The panel's own font is not changed.
		fonteUtilisee = nouvelleFonte;
		if (input != null) {
			input.setFont(fonteUtilisee);
		}
	}

	/**
	 * Permet d'associer un médiateur
	 * 
	 * @param mediator
	 *            le médiateur
	 */
	public void addMediator(CalendarComboBoxMediator mediator) {
		this.mediator = mediator;
	}

	public void setCalendarComboBox(CalendarComboBoxEmbarque date) {
		this.date = date;
	}

	/**
	 * 
	 * Constructs the input panel which contains the visible input field and the
	 * button the launch the popup.
	 * 
	 */
	private void buildInputPanel() {
		inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.LINE_AXIS));
		input.setColumns(12);
		inputPanel.add(input);
		comboBtn.setActionCommand("combo");
		inputPanel.add(comboBtn);

	}

	/**
	 * initialise la font du calendrier
	 * 
	 * @param _fnt
	 *            la fonte à utiliser
	 */
	public void changeFont(Font _fnt) {
		this.input.setFont(_fnt);
	}

	/**
	 * builds the calendar display
	 */
	@SuppressWarnings("deprecation")
	protected void buildCalendarDisplay() {
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);
		String[] names = dfs.getShortWeekdays();
		// getShortWeekdays() has 8 entries with index 0 empty. Indexes 1..7 run Sunday..Saturday
		// and fill dayNames[0..6].
		for (int i = 1; i < names.length; i++) {
			dayNames[i - 1] = new StringBuilder().append(names[i].charAt(0)).toString();
		}
		// Seven identifiers give the model 7 columns, replacing the 6 from its constructor.
		display.setColumnIdentifiers(dayNames);
		table.setModel(display);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		int count = table.getColumnCount();
		for (int i = 0; i < count; i++) {
			final TableColumn col = table.getColumnModel().getColumn(i);
			col.setPreferredWidth(20);
		}
		final JTableHeader header = table.getTableHeader();
		header.setFont(header.getFont());
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.add(header);
		panel.add(table);
		calPanel.setBorder(new LineBorder(Color.black));
		calPanel.setLayout(new BorderLayout());
		calPanel.add(buildCalendarNavigationPanel(), BorderLayout.NORTH);
		calPanel.add(panel);

	}

	/**
	 * builds the calendar navigation panel (contains the month and year panel
	 * and associated buttons)
	 * 
	 * @return JPanel the calendar navigation panel
	 */
	protected JPanel buildCalendarNavigationPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		calLabel.setEditable(false);
		calLabel.getFont().getSize();
		calLabel.setFont(calLabel.getFont());
		panel.add(calLabel);
		prevBtn.setActionCommand("prevBtn");
		nextBtn.setActionCommand("nextBtn");
		closeCalendarBtn.setActionCommand("close");
		panel.add(prevBtn);
		panel.add(nextBtn);
		panel.add(closeCalendarBtn);
		return panel;
	}

	/**
	 * Permet d'activer ou non le calendrier
	 * 
	 * Lock ou dé-lock le calendrier
	 * 
	 * @param _etat vrai si le calendrier est activé faux sinon
	 */
	@Override
	public void setEnabled(boolean _etat) {
		// The button is removed and then re-added only when enabled, so it is never added twice.
		inputPanel.remove(comboBtn);
		if (_etat){
			inputPanel.add(comboBtn);
		}
		comboBtn.setEnabled(_etat);
		input.setEnabled(_etat);
		// la table suit l'état du calendrier
		table.setEnabled(_etat);
	}

	/**
	 * adds the listeners to each of the components that needs them
	 */
	private void registerListeners() {
		ButtonActionListener btnListener = new ButtonActionListener();
		input.addKeyListener(new InputListener());
		comboBtn.addActionListener(btnListener);
		CalendarSelectionListener listener = new CalendarSelectionListener();
		table.getSelectionModel().addListSelectionListener(listener);
		table.getColumnModel().getSelectionModel().addListSelectionListener(listener);
		prevBtn.addActionListener(btnListener);
		nextBtn.addActionListener(btnListener);
		closeCalendarBtn.addActionListener(btnListener);
	}

	/**
	 * update table display based on date in Calendar
	 * 
	 * @param cal
	 *            le calendrier utilisé
	 */
	@SuppressWarnings("deprecation")
	private void updateTable(Calendar cal) {
		// Fills a 6x7 grid whose column 0 is Sunday. For example, a month starting on Wednesday
		// (DAY_OF_WEEK 4) leaves columns 0-2 of row 0 blank. A 31-day month starting on Saturday
		// ends on row 5.
		Calendar dayOne = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				1);
		int actualDays = cal.getActualMaximum(Calendar.DATE);
		int startIndex = dayOne.get(Calendar.DAY_OF_WEEK) - 1;
		int day = 1;
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				if ((col < startIndex && row == 0) || day > actualDays) {
					display.setValueAt("", row, col);
				} else {
					// Day cells hold Integer and blanks hold "". The selection listener relies on
					// this difference.
					display.setValueAt(new Integer(day), row, col);
					day++;
				}
			}
		}
		calLabel.setText(new StringBuilder(String.valueOf(months[cal.get(Calendar.MONTH)])).append(", ").append(cal.get(Calendar.YEAR))
				.toString());
	}// updateTable()

	/**
	 * access method to return the current date contained in the calendar
	 * 
	 * @return Calendar la date retournée
	 */
	public Calendar getDate() {
		// Returns the live Calendar, not a copy. The mediator and linked calendars read it
		// directly.
		return current;
	}

	/**
	 * Permet d'initialiser la date avec le paramètre
	 * 
	 * @param newDate
	 *            la nouvelle date à utiliser
	 */
	public void setDate(Date newDate) {
		current.setTime(newDate);
		input.setText(dateFormat.format(current.getTime()));
		this.oldDay = current.get(Calendar.DATE);
	}

	/**
	 * private class to manage calendar display
	 */
	private class CalendarModel extends DefaultTableModel {

		public CalendarModel(int row, int col) {
			super(row, col);
		}

		@Override
		public Class getColumnClass(int column) {
			return Integer.class;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

	}// CalendarModel

	/**
	 * Permet ne fermer le popup
	 */
	public void closePopup() {
		// Any exception is ignored, for example when popup was never assigned.
		try {
			popup.hide();
		} catch (Exception e) {
			// Rien à faire
		}
	}

	/**
	 * inner class callback for handling button actions
	 */
	private class ButtonActionListener implements ActionListener {

		@Override
		@SuppressWarnings("deprecation")
		public void actionPerformed(ActionEvent e) {

			final String cmd = e.getActionCommand();
			if (cmd.equals("prevBtn")) {
				// Calendar.add clamps the day. For example, 31 March minus one month gives 28 or
				// 29 February.
				current.add(Calendar.MONTH, -1);
				input.setText(dateFormat.format(current.getTime()));

			} else if (cmd.equals("nextBtn")) {
				current.add(Calendar.MONTH, 1);
				input.setText(dateFormat.format(current.getTime()));
			} else if (cmd.equals("close")) {
				// On close, the date goes to the mediator, and a linked calendar earlier than this
				// date is moved to it.
				popup.hide();
				comboBtn.setEnabled(true);
				if (mediator != null) {
					mediator.update(current);
				}
				if (date != null) {
					Calendar dateFin = date.getDate();
					if (current.after(dateFin)) {
						date.setDate(current.getTime());
					}
				}

			} else {
				// disable combo button so popup doesn't pop up twice
				comboBtn.setEnabled(false);
				final Point p = input.getLocationOnScreen();
				popup = PopupFactory.getSharedInstance().getPopup(CalendarComboBoxEmbarque.this, calPanel,
						p.x, p.y + input.getHeight());
				popup.show();
			}
			// The grid is redrawn for every command except "close".
			if (!cmd.equals("close")) {
				updateTable(current);
			}

		}

	}// ButtonActionListener

	/**
	 * when a date is selected from table it sets it into Calendar and updates
	 * the input field. doesnt fire this every time the mouse moves
	 */
	private class CalendarSelectionListener implements ListSelectionListener {

		@Override
		@SuppressWarnings("deprecation")
		public void valueChanged(ListSelectionEvent e) {
			// Both the row model and the column model notify this listener. A -1 row or column
			// throws and leaves value null, and blank cells are skipped.
			if (!e.getValueIsAdjusting()) {
				final int row = table.getSelectedRow();
				final int col = table.getSelectedColumn();
				Object value = null;
				try {
					value = display.getValueAt(row, col);
				} catch (final ArrayIndexOutOfBoundsException ex) {
					// do nothing
				}
				if (value instanceof Integer) {
					final int day = ((Integer) value).intValue();
					current.set(Calendar.DATE, day);
					input.setText(dateFormat.format(current.getTime()));
				}

			}
		}

	}// CalendarSelectionListener

	/**
	 * listens for a user input from the input field
	 */
	private class InputListener extends KeyAdapter {

		@Override
		@SuppressWarnings("deprecation")
		public void keyTyped(KeyEvent e) {

			// Typed text is parsed with dateFormat, the same format as the one displayed.
			final DateFormat df = dateFormat;
			Date date = null;
			try {
				date = df.parse(input.getText());
			} catch (final ParseException ex) {
				// allow parse exception to occur so date does not get updated
			}
			final char c = e.getKeyChar();
			// Only Enter or Tab with parseable text changes current. Otherwise the calendar is
			// left unchanged.
			if (date != null && (c == KeyEvent.VK_ENTER || c == KeyEvent.VK_TAB)) {
				current.setTime(date);
				updateTable(current);
			}
		}

	}// InputListener

}
