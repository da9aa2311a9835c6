package gls.outils.ui;

import static gls.outils.FenetresEssai.exigerEcran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Liste déroulante ajustable : l'ajustement de l'affichage se met et s'ôte après la création.
 */
public class JComboBoxAjustableTest {

	@Test
	public void ajustementMisPuisOte() throws Exception {
		exigerEcran();
		Dimension[] tailles = new Dimension[2];
		SwingUtilities.invokeAndWait(() -> {
			JComboBoxAjustable combo = new JComboBoxAjustable(new Object[] { "D1075 - Grenoble / Voiron (l'Isère)" });
			combo.setSize(40, 20);
			// ajusté : la liste s'élargit au plus long libellé
			combo.setAjusteAffichage(true);
			tailles[0] = combo.getSize();
			combo.setAjusteAffichage(false);
			tailles[1] = combo.getSize();
		});
		assertTrue(tailles[0].width > 40);
		assertEquals(40, tailles[1].width);
	}
}
