/*
 * Pairs a Swing component with a requested height and width, where -1 means the size is unset.
 * When autoFix is true, initialiser passes that size to GLS.fixerTailleObjet straight away. The
 * constructors default autoFix to true and the width to LARGEUR_COMPOSANT_DEFAUT, while the
 * shorter initialiser overloads pass false. The static toComposantGLS methods take the component
 * first and then call the matching constructor.
 */
package gls.outils.ui;

import gls.outils.GLS;

import javax.swing.JComponent;

public class ComposantGLS implements ConstantesUI, GlsUIEnvironnement
{
	protected int largeur;
	protected int hauteur;
	protected JComponent composant;

	/**
	 * Leaves composant null and both sizes at 0, not -1, so getComposant throws until a component
	 * is set.
	 */
	public ComposantGLS()
	{
	}

	public ComposantGLS(JComponent composant)
	{
		// A height of -1 makes fixerTailleComposant skip sizing, even though autoFix is true.
		this(-1, LARGEUR_COMPOSANT_DEFAUT, composant, true);
	}

	public ComposantGLS(int hauteur, JComponent composant)
	{
		this(hauteur, LARGEUR_COMPOSANT_DEFAUT, composant, true);
	}

	public ComposantGLS(int hauteur, JComponent composant, boolean autoFix)
	{
		this(hauteur, LARGEUR_COMPOSANT_DEFAUT, composant, autoFix);
	}

	public ComposantGLS(int hauteur, int largeur, JComponent composant)
	{
		this(hauteur, largeur, composant, true);
	}

	public ComposantGLS(int hauteur, int largeur, JComponent composant, boolean autoFix)
	{
		initialiser(hauteur, largeur, composant, autoFix);
	}

	public void initialiser(JComponent composant)
	{
		initialiser(-1, -1, composant, false);
	}

	public void initialiser(ComposantGLS composantGLS)
	{
		initialiser(composantGLS, true);
	}

	/**
	 * If the source has no component, its getComposant throws, the trace is printed, and this
	 * object keeps its previous state.
	 */
	public void initialiser(ComposantGLS composantGLS, boolean autoFix)
	{
		try
		{
			initialiser(composantGLS.getHauteur(), composantGLS.getLargeur(), composantGLS.getComposant(), autoFix);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void initialiser(int hauteur, int largeur, JComponent composant)
	{
		initialiser(hauteur, largeur, composant, false);
	}

	public void initialiser(int hauteur, int largeur, JComponent composant, boolean autoFix)
	{
		this.hauteur = hauteur;
		this.largeur = largeur;
		this.composant = composant;

		if (autoFix)
		{
			fixerTailleComposant();
		}
	}

	public void fixerTailleComposant()
	{
		// Sizing happens only when a component is present and both sizes are set; the width is
		// passed before the height.
		if ((composant != null) && (hauteur != -1) && (largeur != -1))
		{
			GLS.fixerTailleObjet(composant, largeur, hauteur);
		}
	}

	public int getLargeur()
	{
		return largeur;
	}

	public void setLargeur(int largeur)
	{
		this.largeur = largeur;
	}

	public int getHauteur()
	{
		return hauteur;
	}

	public void setHauteur(int hauteur)
	{
		this.hauteur = hauteur;
	}

	/**
	 * Returns the component or throws a checked Exception, never null, so callers must catch.
	 */
	public JComponent getComposant() throws Exception
	{
		if (composant != null)
		{
			return composant;
		} else
		{
			throw new Exception("ERREUR LE COMPOSANT EST NUL");
		}
	}

	public void setComposant(JComponent composant)
	{
		this.composant = composant;
	}

	public static ComposantGLS toComposantGLS(JComponent composant)
	{
		return new ComposantGLS(composant);
	}

	public static ComposantGLS toComposantGLS(JComponent composant, int hauteur)
	{
		return new ComposantGLS(hauteur, composant);
	}

	public static ComposantGLS toComposantGLS(JComponent composant, int hauteur, int largeur)
	{
		return new ComposantGLS(hauteur, largeur, composant);
	}

	public static ComposantGLS toComposantGLS(JComponent composant, int hauteur, boolean autoFix)
	{
		return new ComposantGLS(hauteur, composant, autoFix);
	}

	public static ComposantGLS toComposantGLS(JComponent composant, int hauteur, int largeur, boolean autoFix)
	{
		return new ComposantGLS(hauteur, largeur, composant, autoFix);
	}

	/**
	 * Does nothing while no component is set.
	 */
	public void afficher(boolean etat)
	{
		if (composant != null)
		{
			composant.setVisible(etat);
		}
	}
}
