/*
 * Input component showing a single-choice row of radio buttons built from a definition that may be
 * a Vector, a String array or a semicolon-separated String. initialisationHandle puts every button
 * in one ButtonGroup and gives each button its raw label as the action command. The value read
 * back is the selected command, and setValeur selects a button by finding the label's position in
 * listeLibelle. Enabling applies to all buttons together, and a group with every button disabled
 * reads as empty.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class GLSRadioBox extends ComposantSaisieGLS
{
	public static final String		TYPE	= "GLSRadioBox";
	private JPanel					panneauRadio;
	protected ButtonGroup			bgRadio;
	protected Vector<JRadioButton>	radios;
	protected String[]				listeLibelle;

	public GLSRadioBox(int type, String nom, String libelle, Object definition, Object valeur, String restriction, int hauteur)
	{
		super(type, nom, libelle, definition, valeur, restriction, hauteur, 416);
	}

	public GLSRadioBox(String nom, String libelle, Object definition, Object valeur, int hauteur)
	{
		super(nom, libelle, definition, valeur, hauteur);
	}

	public GLSRadioBox(int type, String nom, String libelle, Object definition, Object valeur, int hauteur)
	{
		super(type, nom, libelle, definition, valeur, hauteur);
	}

	public GLSRadioBox(GLSHashMap config)
	{
		super(config);
	}

	@Override
	public Object getValeur()
	{
		// Returns an empty string when nothing is selected or when every button is disabled, even
		// if a selection is still held.
		if ((bgRadio.getSelection() != null) && (estActive()))
		{
			return bgRadio.getSelection().getActionCommand();
		} else
		{
			return "";
		}
	}

	@Override
	public void initialisationHandle()
	{

		// Initialisation

		panneauRadio = new JPanel();
		bgRadio = new ButtonGroup();
		radios = new Vector<>();

		// With a null definition, listeLibelle stays null and no buttons are created.
		if (definition != null)
		{

			if (definition instanceof Vector<?>)
			{

				listeLibelle = GLS.toTableauString((Vector<?>) definition);

			} else if (definition instanceof String[])
			{

				listeLibelle = (String[]) definition;

			} else if (definition instanceof String)
			{

				// A String definition is turned into labels by GLS.getTableauString with ";" as
				// separator.
				listeLibelle = GLS.getTableauString((String) definition, ";");

			} else
			{

				listeLibelle = new String[] {};

			}

			if (!GLS.estVide(listeLibelle))
			{
				// One row with one column per label; for example, three labels give GridLayout(1,
				// 3).
				panneauRadio.setLayout(new GridLayout(1, listeLibelle.length));
				panneauRadio.setBackground(GlsUI.COULEUR_FOND_PANNEAU);
				for (String libelle : listeLibelle)
				{
					// The shown text may be reformatted for several lines, while the action
					// command keeps the raw label so getValeur returns it and setValeur can match
					// it.
					JRadioButton radio = new JRadioButton(GLS.getLibelleComposantPlusieursLigne(libelle));
					radio.setActionCommand(libelle);
					radio.setBackground(GlsUI.COULEUR_FOND_RADIO);
					radio.setFont(GlsUI.FONT_RADIO);
					bgRadio.add(radio);
					radios.add(radio);
					panneauRadio.add(radio);
				}

			}
		}
	}

	@Override
	protected void setValeur()
	{
		// With no initial value, the first label is selected so the group starts with a choice.
		if (valeur != null)
		{
			setValeur(valeur);
		} else
		{
			setValeur(listeLibelle[0]);
		}
	}

	public void addActionListener(ActionListener actionListener)
	{
		// Only buttons that already exist receive the listener, so this must be called after
		// initialisationHandle.
		for (JRadioButton radio : radios)
		{
			radio.addActionListener(actionListener);
		}
	}

	@Override
	public void initialisationUIHandle()
	{
		initialiser(UI.creerPanneauAffichage(this.style, this.libelle, GlsUI.getImageStyleDefaut(this.style), panneauRadio, this.hauteur), false);
	}

	@Override
	public void setValeur(Object object)
	{
		// The label's position in listeLibelle is used as the child index in panneauRadio. This
		// works because buttons are added to panneauRadio in the same order as the labels, and
		// nothing else is added to it.
		int i = GLS.getIndiceObjetListe(listeLibelle, GLS.getString(object));
		if (!GLS.estNulle(i))
		{
			bgRadio.setSelected(((JRadioButton) panneauRadio.getComponent(i)).getModel(), true);
		}
	}

	public boolean estActive()
	{
		for (JRadioButton radio : radios)
		{
			// One enabled button is enough to make the group count as active.
			if (radio.isEnabled())
				return true;
		}
		return false;
	}

	@Override
	public void activer(boolean etat)
	{
		for (JRadioButton radio : radios)
		{
			radio.setEnabled(etat);
		}
	}

}
