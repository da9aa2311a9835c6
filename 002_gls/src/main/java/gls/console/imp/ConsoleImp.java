package gls.console.imp;

import gls.console.Console;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Permet de faciliter l'impression des messages à tous les
 * acteurs du site.
 */

public class ConsoleImp extends JTextPane implements Console {
	public static int INCREMENT = 2;

	private SimpleAttributeSet style = new SimpleAttributeSet();
	private SimpleAttributeSet hrefStyle = new SimpleAttributeSet();
	private Hashtable actions;
	private boolean hadEverBeenFixed = false;
	private Document doc;
	private boolean smileyEnabled = true;
	private boolean keyWordEnabled = false;
	private int fontSize;
	private int matchIndex = 0;
	private int currentPosition;

	public ConsoleImp() {
		fontSize = 12;
		StyleConstants.setFontSize(style, fontSize);
		StyleConstants.setFontFamily(style, "Verdana");
		setContentType("text/rtf");
		setEditorKit(new RTFEditorKit());
		setEditable(false);

		// This must come after setEditorKit, because installing a kit replaces the pane's document
		// and an earlier read would point at the old one.
		doc = getDocument();
		currentPosition = doc.getLength();
	}

	public void append(String msg, boolean bold) {
		append(msg, Color.black, bold, false);
	}
	
	public void append(String msg, boolean bold, boolean ajoutEnTete) {
		append(msg, Color.black, bold, ajoutEnTete);
	}
	
	public void append(String msg, Color color, boolean isBold, boolean ajoutEnTete) {
		append(msg, color, Color.white, isBold, ajoutEnTete);
	}

	public void append(String msg, Color color, boolean isBold) {
		append(msg, color, Color.white, isBold, false);
	}

	public void append(String msg, Color color, Color bgColor, boolean isBold, boolean ajoutEnTete) {

		StyleConstants.setForeground(style, color);
		StyleConstants.setBackground(style, bgColor);
		StyleConstants.setBold(style, isBold);
		// With ajoutEnTete the text is prepended at offset 0. Otherwise it goes at the current
		// end, for example offset 4 after "Top\n".
		int len = ajoutEnTete ? 0 : doc.getLength();
		currentPosition = len;
		try {
			doc.insertString(len, msg, style);

			setEditable(true);
			setEditable(false);
			doc.insertString(doc.getLength(), "", style);
			
		} catch (Exception e) {
			System.err.println("Failed to append msg [" + e.getMessage() + "]");
		}
		fixMe();
	}

	public void append(String msg, Color color, Color bgColor, boolean isBold) {
		append(msg, color, bgColor, isBold, false);
	}
	
	/**
	 * 
	 * @param taille int
	 */
	public void remove(int taille) {

		currentPosition = doc.getLength();
		try {
			// Deletes the last taille characters: with "Top\n" and taille 2 the offset is 2 and
			// "To" remains. A taille larger than the text gives a negative offset, the document
			// throws, and nothing is removed.
			doc.remove((doc.getLength() - taille), taille);
			setEditable(true);
			setEditable(false);
			doc.insertString(doc.getLength(), "", style);
		} catch (Exception e) {
			System.err.println("Failed to remove [" + e.getMessage() + "]");
		}
		fixMe();
	}


	public void setSmileyEnabled(boolean flag) {
		smileyEnabled = flag;
	}

	public void setFontFamily(String family) {
		StyleConstants.setFontFamily(style, family);
		StyleConstants.setFontFamily(hrefStyle, family);
	}

	public void setFontSize(int size) {
		fontSize = size;
		if (style != null && hrefStyle != null) {
			StyleConstants.setFontSize(style, fontSize);
			StyleConstants.setFontSize(hrefStyle, fontSize);
		}
	}

	public void increaseSize() {
		// The new size goes only into the attribute sets, so it applies to text appended after
		// this call and existing text keeps its size.
		fontSize += INCREMENT;
		selectAll();
		StyleConstants.setFontSize(style, fontSize);
		StyleConstants.setFontSize(hrefStyle, fontSize);
	}

	public void decreaseSize() {
		// There is no lower bound: from the default 12, six calls bring the size to 0.
		fontSize -= INCREMENT;
		StyleConstants.setFontSize(style, fontSize);
		StyleConstants.setFontSize(hrefStyle, fontSize);
		selectAll();
	}
	
	public void fixMe() {
		setCaretPosition(doc.getLength());
		if (!hadEverBeenFixed) {
			Dimension d = this.getSize();
			this.setSize((int) d.getWidth(), (int) d.getHeight());
			hadEverBeenFixed = true;
		}
	}

	/**
	 * 
	 * @param message java.lang.String
	 */
	public void afficherMessage(String message) {
		append(message + "\n", true, false);
	}

	/**
	 * 
	 * @param message java.lang.String
	 */
	public void afficherMessageErreur(String message) {
		// Errors are shown bold red on yellow and always added at the end of the text.
		append(message + "\n", Color.red, Color.yellow, true, false);
	}

	/**
	 * 
	 * @param message java.lang.String
	 */
	public void afficherMessageInformation(String message) {
		append(message + "\n", Color.yellow, Color.blue, true, false);
	}

	/**
	 * @param args String[]
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("test");
		f.setSize(100,100);
		ConsoleImp c = new ConsoleImp();
		c.scrollRectToVisible(new Rectangle(10,10));
		JScrollPane scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.getViewport().add(c);
		f.getContentPane().add(scroll);
		f.setVisible(true);
		c.append("Erreur\n", Color.red, Color.yellow, true, true);
		c.append("Top\n", false);
		c.append("Top\n", true);
		c.append("Erreur\n", Color.red, Color.yellow, true, true);
		c.append("Top\n", false);
		c.append("Top\n", true);
		c.append("Erreur\n", Color.red, Color.yellow, true, true);
		c.append("Top\n", false);
		c.append("Tirelipinpomsurlechiwawa\n", true);
		
		// Removes the last 10 characters, "lechiwawa\n", leaving "Tirelipinpomsur" at the end.
		c.remove(10);
	}
}
