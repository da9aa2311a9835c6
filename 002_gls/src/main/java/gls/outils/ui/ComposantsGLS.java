/*
 * A Vector of ComposantGLS entries, with helpers that add entries, sum their heights, read the
 * width of the first entry, and collect their Swing components.
 */
package gls.outils.ui;

import java.util.Vector;

import javax.swing.JComponent;

public class ComposantsGLS extends Vector<ComposantGLS>
{
	public void ajouter(JComponent composant, int hauteur)
	{
		ajouter(new ComposantGLS(hauteur, composant));
	}

	public void ajouter(JComponent composant, int hauteur, int largeur)
	{
		ajouter(new ComposantGLS(hauteur, largeur, composant));
	}

	public void ajouter(ComposantGLS composant)
	{
		add(composant);
	}

	/**
	 * Heights are added as stored, so an unset -1 lowers the total: entries of 30 and -1 give 29.
	 */
	public int getHauteur()
	{
		int hauteur = 0;
		for (ComposantGLS composant : this)
		{
			hauteur += composant.getHauteur();
		}
		return hauteur;
	}

	public int getLargeur()
	{
		if (!isEmpty())
		{
			return get(0).getLargeur();
		} else
		{
			return 0;
		}
	}

	/**
	 * Entries whose component is null are skipped, so the result can be shorter than this list.
	 */
	public Vector<JComponent> toComponents()
	{
		Vector<JComponent> components = new Vector<JComponent>();
		for (ComposantGLS composant : this)
		{
			try
			{
				components.add(composant.getComposant());
			} catch (Exception e)
			{
			}
		}
		return components;
	}
}
