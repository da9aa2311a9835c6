package gls.outils.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Zoom du combo box, et ajustement de la taille de la liste.
 */
public class JComboBoxAjustable extends JComboBox implements PopupMenuListener
{

	/**
	 * Read once per instance in init, so changing it affects only combos created afterwards.
	 */
	public static boolean AJUSTE_AFFICHAGE_DEFAUT = false;

	private static final long serialVersionUID = -4175497686287387685L;


	private boolean ajusteAffichage;
	private static final float COEFF_FONT = 2.0f;
	private float tailleBase = -1;
	private float tailleAjustee;
	private Font fontBase;
	private Font fontAjustee;
	private ComboAjustableListCellRenderer renderer;
	private int largeurMax = -1; // pour redimensionner la taille du combobox

	public JComboBoxAjustable()
	{
		super();
		init();
	}

	public JComboBoxAjustable(Vector v)
	{
		super(v);
		init();
	}

	public JComboBoxAjustable(Object[] v)
	{
		super(v);
		init();
	}

	public void init()
	{
		// When off, no listener or renderer is installed and largeurMax stays -1, so getSize
		// returns the normal size.
		ajusteAffichage = AJUSTE_AFFICHAGE_DEFAUT;
		if (ajusteAffichage)
		{
			addPopupMenuListener(this);
			initFont(getFont());
			setUI(new JComboBoxAjustable.StyledComboBoxUI());
			setMaximumRowCount(10);
		}

	}

	public void setAjusteAffichage(boolean ajusteAffichage)
	{
		if (this.ajusteAffichage != ajusteAffichage)
		{
			// on à changé...
			// Same set-up as init when on; when off, the listener, renderer, UI and largeurMax
			// are put back as init leaves them.
			this.ajusteAffichage = ajusteAffichage;
			if (ajusteAffichage)
			{
				addPopupMenuListener(this);
				initFont(getFont());
				setUI(new JComboBoxAjustable.StyledComboBoxUI());
				setMaximumRowCount(10);
			}
			else
			{
				removePopupMenuListener(this);
				largeurMax = -1;
				setRenderer(null);
				updateUI();
			}
			setFont(getFont());
		}
	}

	public void initFont(Font f)
	{
		super.setFont(f); // le Font du Combo

		tailleBase = f.getSize();
		fontBase = f.deriveFont(tailleBase);

		if (ajusteAffichage)
		{
			// A 12 pt font becomes 24 pt; the cast drops any fraction.
			tailleAjustee = (int) (tailleBase * COEFF_FONT);
			fontAjustee = f.deriveFont(tailleAjustee);

			// on change le renderer
			renderer = new ComboAjustableListCellRenderer(this);
			renderer.setFont(fontAjustee);
			setRenderer(renderer);

			calcMetrics();
		}
		else
		{
			tailleAjustee = tailleBase;
			fontAjustee = f.deriveFont(tailleAjustee);
		}

	}

	private void calcMetrics()
	{
		// largeur max / longueur max
		FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(fontAjustee);

		int largeurMax = -1;
		for (int i = 0; i < getModel().getSize(); i++)
		{
			largeurMax = Math.max(metrics.stringWidth(getModel().getElementAt(i).toString()), largeurMax);
		}

		// dans le popu, il y ajoute des marges
		largeurMax += 50;

		this.largeurMax = largeurMax;

	}

	public void popupMenuCanceled(PopupMenuEvent evenement)
	{}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent evenement)
	{
		// ramene à la taille nomrmale
		renderer.setFont(fontBase);
		setFont(fontBase);
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent evenement)
	{
		// grossit la liste
		renderer.setFont(fontAjustee);
		setFont(fontAjustee);

		calcMetrics();
	}

	/**
	 * While laying out, getSize returns the real size so child components fit the combo. Every
	 * other caller sees a width of at least largeurMax.
	 */
	private boolean layingOut = false;

	public void doLayout()
	{
		try
		{
			layingOut = true;
			super.doLayout();
		}
		finally
		{
			layingOut = false;
		}
	}

	public Dimension getSize()
	{
		Dimension dim = super.getSize();
		if (!layingOut)
		{
			getModel().getSize();

			// on ajoute un max avec la dim saisie à la main
			dim.width = Math.max(dim.width, largeurMax);

		}

		return dim;
	}

	class StyledComboBoxUI extends MetalComboBoxUI
	{
		protected ComboPopup createPopup()
		{
			BasicComboPopup popup = new BasicComboPopup(comboBox)
			{
				protected Rectangle computePopupBounds(int px, int py, int pw, int ph)
				{
					// The popup is at least as wide as both the longest item and
					// GlsUI.LARGEUR_COMPOSANT, and 100 px taller than computed.
					return super.computePopupBounds(px, py, Math.max(largeurMax, GlsUI.LARGEUR_COMPOSANT), ph + 100);
				}
			};
			popup.getAccessibleContext().setAccessibleParent(comboBox);

			popup.setLightWeightPopupEnabled(true);
			return popup;
		}
	}
}
