/*
 * Renders combobox list entries as styled text, bolding the part of each entry that matches the
 * first word of the current search text. getListCellRendererComponent reads the search text stored
 * by setTexteRecherche and the font stored by the setFont override. It finds the match with
 * rechercher, then appends the entry in up to three pieces through the inherited append. When the
 * entry is longer than taille, it calls remove with the excess. main prints rechercherstatic
 * results for sample pairs; rechercherstatic uses the same logic as rechercher.
 */
package gls.ui.aidesaisie.comboboxrenderer;

import gls.comparator.CollatorFactory;
import gls.console.imp.ConsoleImp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Comparator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

public class ComboBoxAideRender 
	extends ConsoleImp
	implements ListCellRenderer,ComboboxRenderer
{
	/**
	 * Receives the exceptions caught while cutting the matched pieces out of the entry; they are
	 * logged with an empty message and rendering goes on.
	 */
	private static Logger cat1 = Logger.getLogger("resura");	
	
	private JComboBox combobox;
	/**
	 * Delimiters used to split the search text: space, hyphen and apostrophe. Only the first
	 * resulting word is searched for.
	 */
	private static String TOKENS = " -\'";
	private static int TAILLE_PAR_DEFAUT = 25;
	/**
	 * Entry length above which remove is called with the number of extra characters: a
	 * 30-character entry with taille 25 gives remove(5).
	 */
	int taille;
	private String texteRecherche = "";
	/**
	 * Last font passed to setFont. It must be set before an entry is rendered with a match, since
	 * its family and size build the bold font.
	 */
	private Font font;
	
	public ComboBoxAideRender(int taille)
	{	
		this.taille = taille;
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder());
		setBounds(0,0,0,0);
	}
	
	public ComboBoxAideRender()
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
			// Captured before the bold setFont call below overwrites the field, so the original
			// font can be restored afterwards.
			Font f = font;
			if (texteRecherche.compareTo("")==0)
			{
				setText("");
				append(item,Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
				int lgItem = item.length();
				if (lgItem>taille)
				  remove(lgItem-taille);
				return this;
			}
				// A search text made only of delimiters yields no token and falls through to the
				// plain rendering at the end.
				StringTokenizer st = new StringTokenizer(texteRecherche.toLowerCase(),TOKENS);
				if (st.hasMoreTokens())
				{
					String aRechercher = st.nextToken();
					// For entry "Saint-Malo" and search "mal jean", the token "mal" is found at 6.
					// So "Saint-" is plain, "Mal" is bold with its original case, and "o" is
					// plain.
					int indexChaine = rechercher(itemLowerCase,aRechercher);
					if (indexChaine !=-1)
					{
						int lgItem = item.length();
						setText("");
						append(item.substring(0,indexChaine),Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
						setFont(new Font(f.getFamily(),Font.BOLD,f.getSize()));
						try
						{
							// The end index uses the length of the searched token.
							append(item.substring(indexChaine,indexChaine+ aRechercher.length()),Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),true);
						}
						catch (Exception e)
						{
							cat1.error("",e);
						}
						// Restores the captured font. Because setFont also resets the field, the
						// next call starts from the normal font.
						setFont(f);
						try
						{
							append(item.substring(indexChaine + aRechercher.length(),item.length()),Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
						}
						catch (Exception e)
						{
							cat1.error("",e);
						}
        				if (lgItem>taille)
        				  remove(lgItem - taille);
	        			return this;
					}
				}
				setText("");
				append(item,Color.black,(isSelected)?list.getSelectionBackground():list.getBackground(),false);
				if (item.length()>taille)
				  remove(item.length()-taille);
        }
        return this;
    }
	
	// Substring search comparing characters with the collator (accent-insensitive); returns the start index or -1
	private int rechercher(String itemLowerCase,String aRechercher)
	{
		Comparator c = CollatorFactory.create();
		int j=0;
		int lg = itemLowerCase.length();
		// A mismatch moves i back by the matched count, so scanning resumes one past where the
		// partial match began. For "aab" and "ab", the mismatch at i=1 with j=1 sends i back to 0.
		// The loop moves on to 1, and the match ends at i=2, returning 2-1=1. aRechercher must not
		// be empty, which the tokenizer ensures.
		for (int i=0;i<lg;i++)
		{
			if (c.compare(""+aRechercher.charAt(j),""+itemLowerCase.charAt(i))==0)
			{
				j++;
				if (j== aRechercher.length())
				  return i-(j-1);
			}
			else
			{
			  // restart just after the start of the partial match
			  i -= j;
			  j=0;
			}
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
			{
				// restart just after the start of the partial match
				i -= j;
				j=0;
			}
		}
		return -1;
	}

	public static void main(String[] args)
	{
		// For the ASCII pairs, "test","te" prints 0, and "test","tea" fails at 's', restarts and
		// prints -1.
		System.out.println(ComboBoxAideRender.rechercherstatic("test","te"));
		System.out.println(ComboBoxAideRender.rechercherstatic("test","tea"));
		System.out.println(ComboBoxAideRender.rechercherstatic("test","té"));
		System.out.println(ComboBoxAideRender.rechercherstatic("tést","te"));
		System.out.println(ComboBoxAideRender.rechercherstatic("atést","te"));
		System.out.println(ComboBoxAideRender.rechercherstatic("azté","tea"));
		System.out.println(ComboBoxAideRender.rechercherstatic("azté","tè"));
		System.out.println(ComboBoxAideRender.rechercherstatic("Bègles","be"));
	}
	
	/**
	 * The ComboboxRenderer calls are empty here and have no effect on rendering.
	 */
	public void setIndex(int index)
	{
	}
	
	public void noRender()
	{
	}
	
	public void render()
	{
	}
	
	public void setFont(Font f) 
	{
		// Keeping the font lets getListCellRendererComponent build its bold variant; its size is
		// then passed to the inherited setFontSize.
		font = f;
		setFontSize(f.getSize());
	}
}
