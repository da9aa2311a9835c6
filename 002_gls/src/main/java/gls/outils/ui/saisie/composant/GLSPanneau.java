/*
 * Builds a fixed-size Swing input panel with a north region, a centre region wrapped by
 * GlsUI.getScollPane, and a south region, where subclasses supply the north and south panels and
 * fill the centre. The constructor stores its arguments and then runs two steps in order.
 * initialisation sets size, colours and BorderLayout, creates the vertical centre panel, and calls
 * the subclass hook. initialisationUI runs the UI hook, builds north, centre and south, and
 * assembles them. Each component or section added is registered by name in the shared composants
 * collection and placed in a target panel, usually followed by a vertical strut; the named
 * getters, setValeur and effacer all look components up in that collection. Action events are
 * forwarded to the abstract actionPerformed(String) with their command string.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.ui.GlsUI;
import gls.outils.ui.GlsUIEnvironnement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class GLSPanneau extends JPanel implements GlsUIEnvironnement, ActionListener
{
	/**
	 * Used when building a component's display throws, so one failing component is logged and the
	 * rest of the panel is still built.
	 */
	private final static Logger		LOG							= Logger.getLogger(GLSPanneau.class);
	protected final static GlsUI	UI							= GlsUI.instanceOf();
	protected final int				ESPACEMENT_COMPOSANTS_DEFAUT= 10;
	/**
	 * Gap in pixels placed after each added component when no explicit spacing is given; -1 means
	 * no gap.
	 */
	protected int					ESPACEMENT_COMPOSANTS		= ESPACEMENT_COMPOSANTS_DEFAUT;
	protected JPanel				panneauNord;
	protected JPanel				panneauCentre;
	protected JPanel				panneauSud;
	/**
	 * Every component or section added through the ajouter* methods is registered here, and all
	 * lookups by component name go through it.
	 */
	protected ComposantsSaisieGLS	composants;
	protected ImageIcon				icone;
	protected String				titre;
	protected String				description;
	protected int					largeur;
	protected int					hauteur;

	public GLSPanneau(String titre)
	{
		this(GlsUI.LARGEUR_PANNEAU, TAILLE_ECRAN.height, titre, null, null);
	}

	public GLSPanneau(String titre, ImageIcon icone, String description)
	{
		this(GlsUI.LARGEUR_PANNEAU, TAILLE_ECRAN.height, titre, icone, description);
	}

	public GLSPanneau(int largeur, int hauteur)
	{
		this(largeur, hauteur, null, null, null);
	}

	public GLSPanneau()
	{
		this(GlsUI.LARGEUR_PANNEAU, TAILLE_ECRAN.height);
	}

	/**
	 * The subclass hooks run inside this constructor, before the subclass's own field initialisers
	 * have run, so hooks must not rely on subclass fields set by initialisers.
	 */
	public GLSPanneau(int largeur, int hauteur, String titre, ImageIcon icone, String description)
	{
		this.largeur = largeur;
		this.hauteur = hauteur;
		this.titre = titre;
		this.icone = icone;
		this.description = description;
		this.composants = new ComposantsSaisieGLS();
		// Must run before initialisationUI because it creates panneauCentre, which
		// initialisationPanneauCentre fills and assemblerPanneauCentre places.
		initialisation();
		initialisationUI();
	}

	protected void initialisation()
	{
		GLS.fixerTailleObjet(this, largeur, hauteur);
		this.setBackground(GlsUI.COULEUR_FOND_PANNEAU);
		this.setBorder(BorderFactory.createLineBorder(GlsUI.COULEUR_BORDURE_PANNEAU, 1));
		this.setLayout(new BorderLayout());
		panneauCentre = new JPanel();
		panneauCentre.setLayout(new BoxLayout(panneauCentre, BoxLayout.Y_AXIS));
		// The hook runs after panneauCentre exists, so subclasses can register it, as the tab
		// variant does.
		initialisationHandle();
	}

	protected void initialisationUI()
	{
		// Runs before the three regions are built, so anything it prepares is available to
		// getPanneauNord, initialisationPanneauCentre and getPanneauSud.
		initialisationUIHandle();
		panneauNord = getPanneauNord();
		initialisationPanneauCentre();
		panneauSud = getPanneauSud();
		// Assembly comes last so each region is added only after it has been built; a null north
		// or south is simply left out.
		assemblerComposants();
	}

	protected void assemblerComposants()
	{
		assemblerPanneauNord();
		assemblerPanneauCentre();
		assemblerPanneauSud();
	}

	protected void assemblerPanneauNord()
	{
		if (panneauNord != null)
		{
			add(panneauNord, BorderLayout.NORTH);
		}
	}

	protected void assemblerPanneauSud()
	{
		if (panneauSud != null)
		{
			add(panneauSud, BorderLayout.SOUTH);
		}
	}

	protected void assemblerPanneauCentre()
	{
		if (panneauCentre != null)
		{
			// The centre panel goes into the CENTER region through GlsUI.getScollPane rather than
			// being added directly.
			add(GlsUI.getScollPane(panneauCentre), BorderLayout.CENTER);
		}
	}

	/**
	 * Returning null leaves the north region empty, because assemblerPanneauNord skips it.
	 */
	protected abstract JPanel getPanneauNord();

	protected abstract void initialisationPanneauCentre();

	/**
	 * Returning null leaves the south region empty, because assemblerPanneauSud skips it.
	 */
	protected abstract JPanel getPanneauSud();

	public void ajouterSections(Vector<ComposantsSaisieGLS> sections)
	{
		ajouterSections(panneauCentre, sections);
	}

	protected void ajouterSections(JPanel panneau, Vector<ComposantsSaisieGLS> sections)
	{
		for (ComposantsSaisieGLS section : sections)
		{
			ajouterSection(panneau, section);
		}
	}

	public void ajouterSection(ComposantsSaisieGLS section)
	{
		ajouterSection(panneauCentre, section);
	}

	public void ajouterSection(JPanel panneau, ComposantsSaisieGLS section)
	{
		ajouterSection(panneau, section, ESPACEMENT_COMPOSANTS);
	}

	public void ajouterSection(ComposantsSaisieGLS section, int espacementSection)
	{
		ajouterSection(panneauCentre, section, espacementSection);
	}

	/**
	 * The section is registered before its display is built, so if building throws it stays in
	 * composants and can still be looked up, but it is not shown.
	 */
	public void ajouterSection(JPanel panneau, ComposantsSaisieGLS section, int espacementSection)
	{
		composants.ajouter(section);
		try
		{
			// The section's label with the section image and the section's own component are
			// wrapped into one display panel, then added with the requested gap below it.
			this.ajouter(panneau, UI.creerPanneauAffichage(UI.creerLabelAffichage(section.getLibelle(), GlsUI.IMAGE_LABEL_SECTION), section.getComposantGLS(), 0).getComposant(), espacementSection);
		} catch (Exception e)
		{
			LOG.error("ERREUR AJOUT COMPOSANT PANNEAU " + section.getNom(), e);
		}
	}

	public void ajouterComposants(ComposantsSaisieGLS composants)
	{
		ajouterComposants(panneauCentre, composants, ESPACEMENT_COMPOSANTS);
	}

	public void ajouterComposants(JPanel panneau, ComposantsSaisieGLS composants)
	{
		ajouterComposants(panneau, composants, ESPACEMENT_COMPOSANTS);
	}

	public void ajouterComposants(ComposantsSaisieGLS composants, int espacement)
	{
		ajouterComposants(panneauCentre, composants, espacement);
	}

	/**
	 * Each component in the collection is added in iteration order with the same gap.
	 */
	public void ajouterComposants(JPanel panneau, ComposantsSaisieGLS composants, int espacement)
	{
		for (ComposantSaisieGLS composant : composants)
		{
			ajouterComposant(panneau, composant, espacement);
		}
	}

	public void ajouterComposant(ComposantSaisieGLS composant)
	{
		ajouterComposant(composant, ESPACEMENT_COMPOSANTS);
	}

	public ComposantSaisieGLS getComposantSaisie(String nomComposant) throws Exception
	{
		return composants.get(nomComposant);
	}

	/**
	 * Throws when the stored value is not a Calendar, including when it is null, since instanceof
	 * is false for null.
	 */
	public Calendar getCalendar(String nomComposant) throws Exception
	{

		Object obj = getValeur(nomComposant);
		if (obj instanceof Calendar)
			return (Calendar) obj;
		else
			throw new Exception("LE TYPE DE DONNEE N'EST PAS DE TYPE CALENDRIER");
	}

	public Object getValeur(String nomComposant) throws Exception
	{
		return getComposantSaisie(nomComposant).getValeur();
	}

	public double getDouble(String nomComposant) throws Exception
	{
		return getComposantSaisie(nomComposant).getDouble();
	}

	public int getInt(String nomComposant) throws Exception
	{
		return getComposantSaisie(nomComposant).getInt();
	}

	/**
	 * Any exception from the lookup, such as an unknown name, yields defaut. Otherwise the value
	 * is passed through GLS.getString with the same default.
	 */
	public String getString(String nomComposant, String defaut)
	{
		try
		{
			return GLS.getString(getString(nomComposant), defaut);
		} catch (Exception e)
		{
		}
		return defaut;
	}

	public String getString(String nomComposant) throws Exception
	{
		return getComposantSaisie(nomComposant).getString();
	}

	/**
	 * Retourne vrai si l'entier du composant est nul, négatif ou illisible sinon faux
	 * 
	 * @param nomComposant
	 */

	public boolean estIntVide(String nomComposant)
	{
		try
		{
			// For example, a value of 5 gives false, while 0 or -3 gives true; an unknown name or
			// unreadable integer also gives true.
			return getInt(nomComposant) > 0 ? false : true;
		} catch (Exception e)
		{
			return true;
		}

	}

	public void effacer(String nomComposant) throws Exception
	{
		getComposantSaisie(nomComposant).effacer();
	}

	/**
	 * Every registered component is cleared; an exception from one is swallowed so the others are
	 * still cleared.
	 */
	public void effacer()
	{
		for (ComposantSaisieGLS composant : composants)
		{
			try
			{
				composant.effacer();

			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * Retourne vrai si la chaîne du composant est vide ou illisible sinon faux
	 * 
	 * @param nomComposant
	 */

	public boolean estStringVide(String nomComposant)
	{
		try
		{
			// An unknown name or a failing read counts as empty rather than propagating.
			return GLS.estVide(getString(nomComposant));
		} catch (Exception e)
		{
			return true;
		}

	}

	public void ajouterComposant(ComposantSaisieGLS composant, int espacement)
	{
		ajouterComposant(panneauCentre, composant, espacement);
	}

	public void ajouterComposant(JPanel panneau, ComposantSaisieGLS composant)
	{
		ajouterComposant(panneau, composant, ESPACEMENT_COMPOSANTS);
	}

	/**
	 * As with sections, registration happens first, so a component whose display fails is still
	 * registered.
	 */
	public void ajouterComposant(JPanel panneau, ComposantSaisieGLS composant, int espacement)
	{
		composants.ajouter(composant);
		try
		{
			this.ajouter(panneau, composant.getComposant(), espacement);
		} catch (Exception e)
		{
			LOG.error("ERREUR AJOUT COMPOSANT PANNEAU " + composant.getNom(), e);

		}
	}

	protected void ajouterEntete(String entete, String image)
	{
		try
		{
			this.ajouter(UI.creerLabelAffichage(entete, image).getComposant());
		} catch (Exception e)
		{
			LOG.error("ERREUR AJOUT ENTETE", e);
		}
	}

	protected void ajouter(JPanel panneau, JComponent composant)
	{
		ajouter(panneau, composant, ESPACEMENT_COMPOSANTS);
	}

	protected void ajouter(JComponent composant)
	{
		ajouter(panneauCentre, composant);
	}

	/**
	 * Components stack top to bottom in the target panel's layout, and the strut adds espacement
	 * pixels of empty height below each one.
	 */
	protected void ajouter(JPanel panneau, JComponent composant, int espacement)
	{
		panneau.add(composant);
		// -1 : pas d'espacement après le composant
		if (espacement != -1)
		{
			panneau.add(Box.createVerticalStrut(espacement));
		}
	}

	protected abstract void initialisationHandle();

	protected abstract void initialisationUIHandle();

	public void rafraichir()
	{
		// Hiding and then showing the panel makes Swing revalidate and repaint it.
		this.setVisible(false);
		this.setVisible(true);
	}

	public int tiersDuPanneau()
	{
		// Integer division on the shared panel width, not on this panel's largeur; for a width of
		// 600 this gives 600/3 - 5 = 195.
		return GlsUI.LARGEUR_PANNEAU / 3 - 5;
	}

	public int moitieDuPanneau()
	{
		// For a width of 600 this gives 600/2 - 5 = 295, again independent of this panel's own
		// largeur.
		return GlsUI.LARGEUR_PANNEAU / 2 - 5;
	}

	public void afficher(boolean etat)
	{
		this.setVisible(etat);
	}

	public ImageIcon getIcone()
	{
		return icone;
	}

	public void setIcone(ImageIcon icone)
	{
		this.icone = icone;
	}

	public String getTitre()
	{
		return titre;
	}

	public void setTitre(String titre)
	{
		this.titre = titre;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public void actionPerformed(ActionEvent evenement)
	{
		// Only the command string is passed on, so subclasses dispatch on commands and never see
		// the event source.
		actionPerformed(evenement.getActionCommand());
	}

	public abstract void actionPerformed(String commande);

	public void setValeur(String nomComposant, Object valeur) throws Exception
	{
		getComposantSaisie(nomComposant).setValeur(valeur);
	}

	@Override
	public String toString()
	{
		// The title doubles as the text shown when the panel appears in lists or combo boxes.
		return titre;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality is delegated to GLS.egal with the other object and this panel's title, not to
		// object identity.
		return GLS.egal(obj, titre);
	}

}
