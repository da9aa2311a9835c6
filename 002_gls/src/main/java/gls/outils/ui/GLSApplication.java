/*
 * Abstract base for a main window. The constructor runs the subclass hooks in a fixed order,
 * builds a border layout from five ComposantGLS panels, sizes and optionally shows the frame, then
 * calls actionApresAffichage. Closing the window goes through fermeture, which hides the frame,
 * disposes it and exits the JVM. Action events are forwarded to the abstract
 * actionPerformed(String) by their command string.
 */
package gls.outils.ui;

import gls.application.version.Version;
import gls.outils.GLS;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public abstract class GLSApplication extends JFrame implements WindowListener, ActionListener, ConstantesUI
{
	private static final Logger LOG = Logger.getLogger(GLSApplication.class);

	/**
	 * One GlsUI, obtained from instanceOf, shared by every subclass.
	 */
	protected static GlsUI UI = GlsUI.instanceOf();

	protected String nom;
	protected Version version;
	protected Container contentPane = this.getContentPane();

	protected ComposantGLS composantFinal, composantOuest, composantNord, composantSud, composantEst, composantCentre;

	public GLSApplication(String nom, Version version)
	{
		this(nom, version, true, -1, -1);
	}

	public GLSApplication(String nom, Version version, boolean pleinEcran, int largeur, int hauteur)
	{
		this(nom, version, pleinEcran, true, largeur, hauteur);
	}

	public GLSApplication(String nom, Version version, boolean pleinEcran, boolean afficher, int largeur, int hauteur)
	{
		// The title is the name, " V" and the version text; a null name or version throws before
		// any hook runs.
		super(nom.concat(" V").concat(version.toString()));
		this.nom = nom;
		this.version = version;

		// Both steps run inside this constructor, so the subclass hooks execute before the
		// subclass's own field initialisers and constructor body.
		initialisation();
		initialisationUI();
		// The frame itself does nothing on close, so closing depends entirely on windowClosing
		// calling fermeture.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// pack sets a preferred size first. Full screen overrides it, an explicit size replaces it
		// only when both values are positive, and otherwise the packed size stays, as with -1, -1.
		pack();

		if (pleinEcran)
		{
			mettreEnPleinEcran();
		}
		else if (largeur > 0 && hauteur > 0)
		{
			setSize(largeur, hauteur);
		}
		if (afficher)
		{
			afficher();
		}

		// Called even when afficher is false.
		actionApresAffichage();
	}

	protected abstract void actionApresAffichage();

	protected abstract String getCheminIconeApplication();

	protected void initialisationIconeApplication()
	{
		setIconImage(Toolkit.getDefaultToolkit().getImage(GLS.getString(getCheminIconeApplication(), "")));
	}

	/**
	 * A subclass returning another listener replaces this one, and then fermeture is not reached
	 * on close unless that listener calls it.
	 */
	protected WindowListener getWindowListener()
	{
		return this;
	}

	private void initialisationUI()
	{
		addWindowListener(getWindowListener());

		initialisationIconeApplication();

		initialisationUIHandle();

		// The panels are requested north, west, centre, east, south and passed in that same order.
		composantNord = getPanneauNordHandle();
		composantOuest = getPanneauOuestHandle();
		composantCentre = getPanneauCentreHandle();
		composantEst = getPanneauEstHandle();
		composantSud = getPanneauSudHandle();
		assemblageUI();
	}

	protected void assemblageUI()
	{
		composantFinal = UI.creerPanneauAffichageBordure(composantNord, composantOuest, composantCentre, composantEst, composantSud);

		// If the assembled panel has no component, the error is logged and the content pane stays
		// empty.
		try
		{
			contentPane.add(composantFinal.getComposant());
		} catch (Exception e)
		{
			LOG.error("#--> ERREUR UI GENERALE", e);
		}
	}

	protected abstract ComposantGLS getPanneauNordHandle();

	protected abstract ComposantGLS getPanneauOuestHandle();

	protected abstract ComposantGLS getPanneauCentreHandle();

	protected abstract ComposantGLS getPanneauEstHandle();

	protected abstract ComposantGLS getPanneauSudHandle();

	protected abstract void initialisationUIHandle();

	protected abstract void initialisationHandle();

	protected abstract void initialisationUIEnvironnement();

	private void initialisation()
	{
		contentPane.setLayout(new BorderLayout());

		initialisationUIEnvironnement();
		initialisationHandle();
	}

	public void afficher(boolean etat)
	{
		setVisible(etat);
	}

	public void afficher()
	{
		afficher(true);
	}

	public void mettreEnPleinEcran()
	{
		// Covers the screen size read at startup and then adds the maximised bits to the current
		// state.
		setBounds(0, 0, TAILLE_ECRAN.width, TAILLE_ECRAN.height);
		setSize(TAILLE_ECRAN);
		setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
	}

	public String getNom()
	{
		return nom;
	}

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public Version getVersion()
	{
		return version;
	}

	public void setVersion(Version version)
	{
		this.version = version;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		actionPerformed(e.getActionCommand());
	}

	public abstract void actionPerformed(String commande);

	@Override
	public void windowActivated(WindowEvent e)
	{
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		fermeture();
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
	}

	@Override
	public void windowIconified(WindowEvent e)
	{
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
	}

	public void fermeture()
	{
		// Failures while hiding or disposing are swallowed, so System.exit(0) still runs.
		try
		{
			setVisible(false);
			dispose();
		} catch (Exception e)
		{
		}
		System.exit(0);
	}
}
