package gls.ui.aidesaisie.comboboxrenderer;

import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

/**
 * Plain-text renderer: an item matches when one of its words, split on space or hyphen, starts
 * with the search text, case ignored.
 */
public class ComboBoxAideRender2
	extends JTextArea
	implements ListCellRenderer
{
	private JComboBox combobox;
	private static String TOKENS = " -";
	private static int TAILLE_PAR_DEFAUT = 35;
	int taille;
	private String texteRecherche = "";
	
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
				String token = (String)st.nextToken();
				// Empty search text matches every item with at least one word, since every string
				// starts with "".
				if (token.startsWith(texteRecherche.toLowerCase()))
				  trouve = true;
			}
			Font f = list.getFont();
			if (trouve)
			{
				// indexOf finds the first occurrence anywhere, not the word that matched. With
				// "palais la" and search "la" the split starts at 2, inside "palais".
				int indexChaine = itemLowerCase.indexOf(texteRecherche.toLowerCase());
				setText(item.substring(0,indexChaine));
				setFont(new Font(f.getFamily(),Font.BOLD,f.getSize()+4));
				append(item.substring(indexChaine,indexChaine+texteRecherche.length()));
				setFont(f);
				append(item.substring(indexChaine+texteRecherche.length(),item.length()));
				return this;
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
