/*
 * Renders combobox entries as text appended through the inherited append, with the selection or
 * list background chosen per cell. The search text stored by setTexteRecherche is split on spaces,
 * hyphens and apostrophes, and its first word is passed to rechercher. The three-piece bold layout
 * is built only for a result other than -1, using the list's own font for the bold variant.
 * Otherwise, and for empty search text, the entry is appended whole.
 */
package gls.ui.aidesaisie.comboboxrenderer;

import gls.console.imp.ConsoleImp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Same layout as ComboBoxAideRender but with no length limit. rechercher always returns -1, so
 * items are shown as plain text when the search text is not empty.
 */
public class ComboBoxAideRender3 
	extends ConsoleImp
	implements ListCellRenderer
{
	private JComboBox combobox;
	private static String TOKENS = " -\'";
	private static int TAILLE_PAR_DEFAUT = 35;
	int taille;
	private String texteRecherche = "";
	
	public ComboBoxAideRender3(int taille)
	{	
		this.taille = taille;
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder());
		setBounds(0,0,0,0);
	}
	
	public ComboBoxAideRender3()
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
		// Selection state sets the component colors; the same choice is passed separately as the
		// background argument of each append.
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
			Font f = list.getFont();
			// Empty search text skips tokenizing and shows the entry whole.
			if (texteRecherche.compareTo("")==0)
			{
				setText("");
				append(item,Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
				return this;
			}
				StringTokenizer st = new StringTokenizer(texteRecherche.toLowerCase(),TOKENS);
				// A search text made only of delimiters yields no token and falls through to the
				// plain rendering below.
				if (st.hasMoreTokens())
				{
					String aRechercher = st.nextToken();
					int indexChaine = rechercher(itemLowerCase,aRechercher);
					if (indexChaine !=-1)
					{
						setText("");
						append(item.substring(0,indexChaine),Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
						setFont(new Font(f.getFamily(),Font.BOLD,f.getSize()));
						append(item.substring(indexChaine,indexChaine+ texteRecherche.length()),Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),true);
						setFont(f);
						append(item.substring(indexChaine + texteRecherche.length(),item.length()),Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
	        			return this;
					}
				}
				// Reached when no token exists or rechercher returns -1.
				setText("");
				append(item,Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
        }
        return this;
    }
	
	private int rechercher(String itemLowerCase,String aRechercher)
	{
		return -1;
	}
	
	private static int rechercherstatic(String itemLowerCase,String aRechercher)
	{
		return -1;
	}

	public static void main(String[] args)
	{
		// Each line prints -1, since rechercherstatic returns -1 whatever the arguments.
		System.out.println(ComboBoxAideRender3.rechercherstatic("test","te"));
		System.out.println(ComboBoxAideRender3.rechercherstatic("test","tea"));
		System.out.println(ComboBoxAideRender3.rechercherstatic("test","té"));
		System.out.println(ComboBoxAideRender3.rechercherstatic("tést","te"));
		System.out.println(ComboBoxAideRender3.rechercherstatic("atést","te"));
		System.out.println(ComboBoxAideRender3.rechercherstatic("azté","tea"));
		System.out.println(ComboBoxAideRender3.rechercherstatic("azté","tè"));
		System.out.println(ComboBoxAideRender3.rechercherstatic("Bègles","be"));
	}
}
