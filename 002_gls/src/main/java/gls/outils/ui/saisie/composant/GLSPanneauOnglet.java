/*
 * Variant of GLSPanneau whose centre region is a tab pane. During the base constructor's
 * initialisationHandle hook it creates the tab pane and a name-to-panel map, then registers the
 * already-built panneauCentre as the first tab under the subclass's start label. Further tabs are
 * added by name with ajouterOnglet. The name-keyed ajouterComposant and ajouterSection overloads
 * resolve the tab's panel and delegate to the base versions, so components still land in the
 * shared registry. assemblerPanneauCentre puts the tab pane itself in the CENTER region.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class GLSPanneauOnglet extends GLSPanneau
{

	/**
	 * Null until creerOnglets runs inside initialisationHandle.
	 */
	protected JTabbedPane			onglets;
	/**
	 * Maps each tab name to the panel shown in that tab, which is also the target for name-keyed
	 * additions.
	 */
	protected HashMap<String, JPanel>	panneauxOnglets;
	/**
	 * Passed to GLS.getString as the fallback for the start tab label.
	 */
	private static final String		LIBELLE_ONGLET_DEMARRAGE_DEFAUT	= "";

	public GLSPanneauOnglet()
	{
		super();
	}

	public GLSPanneauOnglet(int largeur, int hauteur, String titre, ImageIcon icone, String description)
	{
		super(largeur, hauteur, titre, icone, description);
	}

	public GLSPanneauOnglet(int largeur, int hauteur)
	{
		super(largeur, hauteur);
	}

	public GLSPanneauOnglet(String titre, ImageIcon icone, String description)
	{
		super(titre, icone, description);
	}

	public GLSPanneauOnglet(String titre)
	{
		super(titre);
	}

	protected void ajouterOnglet(String nomOnglet)
	{
		// A plain JPanel keeps its default FlowLayout, so components added to it flow in a row
		// rather than stacking like the centre panel.
		ajouterOnglet(nomOnglet, new JPanel());
	}

	public boolean aOnglet(String nomOnglet)
	{
		return panneauxOnglets.containsKey(nomOnglet);
	}

	/**
	 * Throws for an unknown name, so the name-keyed add methods fail before anything is registered
	 * in composants.
	 */
	public JPanel getPanneauOnglet(String nomOnglet) throws Exception
	{
		if (aOnglet(nomOnglet))
			return panneauxOnglets.get(nomOnglet);
		else
			throw new Exception("ERREUR L'ONGLET " + nomOnglet + " N'EXISTE PAS");
	}

	protected void ajouterOnglet(String nomOnglet, JPanel panneauOnglet)
	{
		// A duplicate name is ignored and the existing panel is kept.
		if (!aOnglet(nomOnglet))
		{
			panneauxOnglets.put(nomOnglet, panneauOnglet);
			// Appended as the last tab, with no icon or tooltip.
			onglets.insertTab(nomOnglet, null, panneauOnglet, null, onglets.getTabCount());
		}
	}

	protected void ajouterComposant(String nomOnglet, ComposantSaisieGLS composant) throws Exception
	{
		super.ajouterComposant(getPanneauOnglet(nomOnglet), composant);
	}

	protected void ajouterComposants(String nomOnglet, ComposantsSaisieGLS composants) throws Exception
	{
		super.ajouterComposants(getPanneauOnglet(nomOnglet), composants);
	}

	protected void ajouterComposant(String nomOnglet, ComposantSaisieGLS composant, int espacement) throws Exception
	{
		super.ajouterComposant(getPanneauOnglet(nomOnglet), composant, espacement);

	}

	protected void ajouterComposants(String nomOnglet, ComposantsSaisieGLS composants, int espacement) throws Exception
	{
		super.ajouterComposants(getPanneauOnglet(nomOnglet), composants, espacement);
	}

	protected void ajouterSection(String nomOnglet, ComposantsSaisieGLS composants) throws Exception
	{
		super.ajouterSection(getPanneauOnglet(nomOnglet), composants);
	}

	protected void ajouterSection(String nomOnglet, ComposantsSaisieGLS composant, int espacement) throws Exception
	{
		super.ajouterSection(getPanneauOnglet(nomOnglet), composant, espacement);
	}

	protected void ajouterSections(String nomOnglet, Vector<ComposantsSaisieGLS> composants) throws Exception
	{
		super.ajouterSections(getPanneauOnglet(nomOnglet), composants);
	}

	protected void creerOnglets()
	{
		onglets = new GLSTabbedPane();
		panneauxOnglets = new HashMap<>();
	}

	protected abstract String getLibelleOngletDemarrage();

	@Override
	protected void initialisationHandle()
	{
		// The map and tab pane must be created first because ajouterOnglet reads both; this runs
		// after the base class has created panneauCentre.
		creerOnglets();
		ajouterOnglet(GLS.getString(getLibelleOngletDemarrage(), LIBELLE_ONGLET_DEMARRAGE_DEFAUT), panneauCentre);
	}

	@Override
	protected void assemblerPanneauCentre()
	{
		// The check is on panneauCentre, but the tab pane, which already holds panneauCentre as
		// its first tab, is what gets added.
		if (panneauCentre != null)
		{
			add(onglets, BorderLayout.CENTER);
		}
	}

}
