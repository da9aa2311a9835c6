/*
 * Renders entries only while switched on through the ComboboxRenderer calls. render() sets the
 * flag, so each entry is appended whole as plain text with selection-aware colors. noRender()
 * clears it, so every cell is emptied and its colors are left as they were. The flag starts false,
 * so nothing shows until render() is called. setTexteRecherche and setIndex only store their
 * values, and main prints rechercherstatic results for sample pairs.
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

public class ComboBoxAideSaisieBasicRenderTest 
	extends ConsoleImp
	implements ListCellRenderer,ComboboxRenderer
{
	private JComboBox combobox;
	private static String TOKENS = " -\'";
	private static int TAILLE_PAR_DEFAUT = 25;
	int taille;
	private String texteRecherche = "";
	
	public ComboBoxAideSaisieBasicRenderTest(int taille)
	{	
		this.taille = taille;
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder());
		setBounds(0,0,0,0);
	}
	
	public ComboBoxAideSaisieBasicRenderTest()
	{ 
		this(TAILLE_PAR_DEFAUT);
	}
	
	public void setTexteRecherche(String texte)
	{
		texteRecherche = texte;
	}
	/**
	 * Holds the value from setIndex. The parameter of the same name in
	 * getListCellRendererComponent hides it there.
	 */
	int index = -1;
	boolean render;
	public void setIndex(int index)
	{
		this.index = index;
	}

	public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
		// When the flag is off, the cell is cleared and returned without changing its colors.
		if (render)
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
				setText("");
				append(value.toString(),Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
	        }
		}
		else
		  setText("");
        return this;
    }
	
	private int rechercher(String itemLowerCase,String aRechercher)
	{
		Comparator c = CollatorFactory.create();
		int j=0;
		int lg = itemLowerCase.length();
		// On a mismatch, j resets to 0 and the scan continues at the next item character. A
		// complete match returns the index of its first character, i-(j-1).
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
		// "test","te" prints 0; "test","tea" prints -1.
		System.out.println(ComboBoxAideSaisieBasicRenderTest.rechercherstatic("test","te"));
		System.out.println(ComboBoxAideSaisieBasicRenderTest.rechercherstatic("test","tea"));
		System.out.println(ComboBoxAideSaisieBasicRenderTest.rechercherstatic("test","té"));
		System.out.println(ComboBoxAideSaisieBasicRenderTest.rechercherstatic("tést","te"));
		System.out.println(ComboBoxAideSaisieBasicRenderTest.rechercherstatic("atést","te"));
		System.out.println(ComboBoxAideSaisieBasicRenderTest.rechercherstatic("azté","tea"));
		System.out.println(ComboBoxAideSaisieBasicRenderTest.rechercherstatic("azté","tè"));
		System.out.println(ComboBoxAideSaisieBasicRenderTest.rechercherstatic("Bègles","be"));
	}

	public void noRender()
	{
		render = false;
	}
	
	public void render()
	{
		render = true;
	}
}
