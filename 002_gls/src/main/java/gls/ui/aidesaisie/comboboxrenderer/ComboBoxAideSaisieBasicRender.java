/*
 * Renders combobox entries as plain text only, with no highlighting. When the search text set
 * through setTexteRecherche is empty, the length check against taille runs and calls the inherited
 * remove with the excess. Any other search text appends the whole entry with no such check.
 * rechercher and rechercherstatic hold a collator-based substring search, and main prints
 * rechercherstatic results for sample pairs. The ComboboxRenderer calls setIndex, noRender and
 * render do nothing here.
 */
package gls.ui.aidesaisie.comboboxrenderer;

import gls.comparator.CollatorFactory;
import gls.console.imp.ConsoleImp;

import java.awt.Color;
import java.awt.Component;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxAideSaisieBasicRender 
	extends ConsoleImp
	implements ListCellRenderer,ComboboxRenderer
{
	private JComboBox combobox;
	private static String TOKENS = " -\'";
	private static int TAILLE_PAR_DEFAUT = 25;
	int taille;
	private String texteRecherche = "";
	
	public ComboBoxAideSaisieBasicRender(int taille)
	{	
		this.taille = taille;
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder());
		setBounds(0,0,0,0);
	}
	
	public ComboBoxAideSaisieBasicRender()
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
		// Selection state picks the component colors, and the same choice is passed as the
		// background of append.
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
			item.toLowerCase();
			list.getFont();
			if (texteRecherche.compareTo("")==0)
			{
				setText("");
				append(item,Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
				int lgItem = item.length();
				// A 30-character entry with the default taille of 25 calls remove(5).
				if (lgItem>taille)
				  remove(lgItem-taille);
				return this;
			}
			else
			{
				setText("");
				append(item,Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
			}
        }
        return this;
    }
	
	private int rechercher(String itemLowerCase,String aRechercher)
	{
		Comparator c = CollatorFactory.create();
		int j=0;
		int lg = itemLowerCase.length();
		// On a mismatch, only j is reset, and scanning goes on from the next item character
		// without comparing the mismatched one again. A full match returns the index of its first
		// character, i-(j-1). For "test" and "es", matches at i=1 and 2 return 2-1=1.
		for (int i=0;i<lg;i++)
		{
			if (c.compare(""+aRechercher.charAt(j),""+itemLowerCase.charAt(i))==0)
			{
				j++;
				if (j== aRechercher.length())
				  return i-(j-1);
			}
			else
			  j=0;
		}
		return -1;
	}
	
	private static int rechercherstatic(String itemLowerCase,String aRechercher)
	{
		Comparator c = CollatorFactory.create();
		int j=0;
		int lg = itemLowerCase.length();
		for (int i=0;i<lg;i++)
		{
			if (c.compare(""+aRechercher.charAt(j),""+itemLowerCase.charAt(i))==0)
			{
				j++;
				if (j== aRechercher.length())
					return i-(j-1);
			}
			else
				j=0;
		}
		return -1;
	}

	public static void main(String[] args)
	{
		// "test","te" prints 0. "test","tea" fails at 's', matches again only at the final 't',
		// and prints -1.
		System.out.println(ComboBoxAideSaisieBasicRender.rechercherstatic("test","te"));
		System.out.println(ComboBoxAideSaisieBasicRender.rechercherstatic("test","tea"));
		System.out.println(ComboBoxAideSaisieBasicRender.rechercherstatic("test","té"));
		System.out.println(ComboBoxAideSaisieBasicRender.rechercherstatic("tést","te"));
		System.out.println(ComboBoxAideSaisieBasicRender.rechercherstatic("atést","te"));
		System.out.println(ComboBoxAideSaisieBasicRender.rechercherstatic("azté","tea"));
		System.out.println(ComboBoxAideSaisieBasicRender.rechercherstatic("azté","tè"));
		System.out.println(ComboBoxAideSaisieBasicRender.rechercherstatic("Bègles","be"));
	}

	public void setIndex(int index)
	{
	}
	
	public void noRender()
	{
	}
	
	public void render()
	{
	}
}
