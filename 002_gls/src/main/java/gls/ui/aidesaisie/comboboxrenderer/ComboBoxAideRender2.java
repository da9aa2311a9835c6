/*
 * Renders combobox entries, highlighting the search text when some word of the entry begins with
 * it. Entries are split into words on spaces and hyphens. On a hit, the shared JTextPane
 * panneauGras is refilled with the entry, with the matched span in bold at the list font size plus
 * 4, and that pane is returned instead of this text area. Entries with no hit, or whose document
 * update fails, are shown as plain text in this component.
 */
package gls.ui.aidesaisie.comboboxrenderer;

import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ComboBoxAideRender2
	extends JTextArea
	implements ListCellRenderer
{
	private JComboBox combobox;
	private static String TOKENS = " -";
	private static int TAILLE_PAR_DEFAUT = 35;
	int taille;
	private String texteRecherche = "";
	/**
	 * One pane is reused for every highlighted cell; its document is emptied at the start of each
	 * fill.
	 */
	private JTextPane panneauGras = new JTextPane();
	
	public ComboBoxAideRender2(int taille)
	{	
		this.taille = taille;
		setOpaque(true);
	}
	
	public ComboBoxAideRender2()
	{ 
		this(TAILLE_PAR_DEFAUT);
	}
	
	public void setTexteRecherche(String texte)
	{
		texteRecherche = texte;
	}

	public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
		if (isSelected) 
		{
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } 
		else 
		{
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        
		if (value != null) 
		{
			boolean trouve = false;
			String item = value.toString();
			String itemLowerCase = item.toLowerCase();
			StringTokenizer st = new StringTokenizer(itemLowerCase,TOKENS);
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				// With empty search text every word matches, so any entry with at least one word
				// takes the highlighted path with an empty bold span.
				if (token.startsWith(texteRecherche.toLowerCase()))
				  trouve = true;
			}
			Font f = list.getFont();
			if (trouve)
			{
				// For "Anne-Marie" and "ma", the word "marie" sets trouve and indexOf gives 5. So
				// "Anne-" is plain, "Ma" is bold and "rie" is plain.
				int indexChaine = itemLowerCase.indexOf(texteRecherche.toLowerCase());
				// Colors are copied after the selection colors were set on this component above.
				panneauGras.setBackground(getBackground());
				panneauGras.setForeground(getForeground());
				panneauGras.setFont(f);
				SimpleAttributeSet gras = new SimpleAttributeSet();
				StyleConstants.setBold(gras,true);
				StyleConstants.setFontSize(gras,f.getSize()+4);
				StyledDocument doc = panneauGras.getStyledDocument();
				try
				{
					doc.remove(0,doc.getLength());
					doc.insertString(0,item.substring(0,indexChaine),null);
					doc.insertString(doc.getLength(),item.substring(indexChaine,indexChaine+texteRecherche.length()),gras);
					doc.insertString(doc.getLength(),item.substring(indexChaine+texteRecherche.length(),item.length()),null);
				}
				catch (BadLocationException e)
				{
					setText(item);
					return this;
				}
				return panneauGras;
			}
			else
			{
				setText(item);
				return this;
			}
		}
        return this;
    }
}
