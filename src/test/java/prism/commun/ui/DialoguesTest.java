/*
 * Drives Swing dialogs and widgets from tests by building them, pressing their buttons by label or
 * invoking them on the event thread, then checking the state left behind. Blocking dialogs are
 * opened on a separate thread so that the test thread can find the window and press its buttons.
 * Every test calls exigerEcran first.
 */
package prism.commun.ui;

import static gls.outils.FenetresEssai.appuyer;
import static gls.outils.FenetresEssai.attendre;
import static gls.outils.FenetresEssai.composants;
import static gls.outils.FenetresEssai.exigerEcran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import gls.geometry.GeoPoint;
import gls.localisation.InfoTroncon;
import gls.outils.ui.ChoixValeur;
import gls.outils.GLSHashMap;
import gls.outils.ui.LabelGLS;
import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantSaisieGLSFactory;
import gls.outils.ui.saisie.composant.definition.MyCal;
import gls.ui.Clavier.Clavier2;

import prism.commun.Circuit;
import prism.commun.ModuleMetier;
import prism.commun.donnees.metier.TronconCarrefour;
import symelin.CoucheD;
import symelin.FichierContMemoire;
import symelin.FichierDonMemoire;
import symelin.LiensCD;

/** Dialogues modaux du poste (sous Xvfb) : choix d'un circuit, question de gls. */
public class DialoguesTest {

	/**
	 * Sets only the id and name; the assertion on the chosen circuit compares against this same
	 * instance.
	 */
	private static Circuit circuit(String id, String nom) {
		Circuit c = new Circuit();
		c.setId(id);
		c.setNom(nom);
		return c;
	}

	@Test
	public void choixDuCircuitDuCentrePuisQuestionRefusee() throws Exception {
		exigerEcran();
		ModuleMetier module = new ModuleMetier();
		module.setLibelle("Patrouille");
		Circuit territoire = circuit("1", "Circuit UT");
		Circuit centre = circuit("2", "Circuit CT");
		// The territory list and the centre list each hold one circuit, so pressing "CT" can only
		// select the centre one.
		ChoixCircuit choix = new ChoixCircuit(module, new Vector<>(Arrays.asList(territoire)), new Vector<>(Arrays.asList(centre)), null);
		// afficher(true) runs on its own thread and is joined only after Valider is pressed, which
		// leaves the test thread free to drive the dialog while it is shown.
		Thread affichage = new Thread(() -> choix.afficher(true));
		affichage.start();
		// The expected title begins with the module libelle set above.
		Window dialogue = attendre("Patrouille : choisissez un circuit");
		// Each press is awaited for at most 5 s, so a stuck handler cannot hang the test.
		appuyer(dialogue, "CT").join(5000);
		appuyer(dialogue, "Valider").join(5000);
		affichage.join(5000);
		assertEquals(centre, choix.getCircuitSelectionne());

		// The value starts at true, so the later assertFalse passes only if the "non" answer was
		// actually written back.
		AtomicBoolean reponse = new AtomicBoolean(true);
		Thread question = new Thread(() -> reponse.set(gls.outils.ui.msgbox.MsgBox.afficherQuestion("Supprimer le circuit ?")));
		question.start();
		Window boite = null;
		// Polls up to 100 times, 100 ms apart (about 10 s). The sleep sits in the update clause,
		// so the loop stops as soon as a showing MsgBox is found. If none is found, boite stays
		// null.
		for (int i = 0; i < 100 && boite == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof gls.outils.ui.msgbox.MsgBox && w.isShowing())
					boite = w;
		appuyer(boite, "non").join(5000);
		question.join(5000);
		assertFalse(reponse.get());
		// Disposes every remaining window so that later tests do not find leftover dialogs.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Choix d'un tronçon du carrefour : le tronçon pris dans la liste est sélectionné sur sa couche, et lui seul. */
	@Test
	public void tronconChoisiSelectionneSurSaCouche() throws Exception {
		exigerEcran();
		// In-memory data file with two character fields, idgdf and nom, each 10 wide.
		FichierDonMemoire don = new FichierDonMemoire("r", "r", new String[] { "idgdf", "nom" }, new String[] { "idgdf", "nom" },
				new char[] { 'C', 'C' }, new int[] { 10, 10 });
		FichierContMemoire cont = new FichierContMemoire("r", "r", 'l', 4);
		CoucheD couche = new CoucheD(new LiensCD(don, cont, cont), 0, "r", 0, Float.MAX_VALUE, Color.red, Color.black, 2, "",
				0, 0, 0, 0, 0, null, Color.black);
		// Adds two entities, each with a two-point geometry. Their attribute values match the
		// records read back below as indexes 0 and 1.
		couche.ajouteEntite(1, new String[] { "1", "D180" }, "1", new float[] { 0, 10 }, new float[] { 0, 10 });
		couche.ajouteEntite(2, new String[] { "2", "N10" }, "2", new float[] { 10, 20 }, new float[] { 10, 0 });
		Vector<TronconCarrefour> troncons = new Vector<>();
		for (int i = 0; i < 2; i++) {
			// Both sections share the point (10, 10). Each is tied to its record and the layer,
			// and is labelled with the record's nom field (index 1).
			TronconCarrefour t = new TronconCarrefour(new GeoPoint(10, 10), new InfoTroncon(don.getEnreg(i), couche));
			t.setLibelle(don.getEnreg(i).getValeur(1));
			troncons.add(t);
		}
		ChoixTronconCarrefour choix = new ChoixTronconCarrefour(troncons);
		// The selection runs on the event thread and invokeAndWait returns only after its
		// listeners have run, so the assertions below see the resulting layer selection.
		SwingUtilities.invokeAndWait(() -> composants(choix, JComboBox.class).get(0).setSelectedIndex(1));
		assertTrue(couche.isEntSelectionne(1));
		assertFalse(couche.isEntSelectionne(0));
		choix.dispose();
	}

	/** Calendrier de la saisie d'une date : l'année avancée au bouton « + » passe au calendrier. */
	@Test
	public void anneeAvanceeAuCalendrier() throws Exception {
		exigerEcran();
		int[] annees = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			MyCal calendrier = new MyCal();
			annees[0] = calendrier.getCalendar().get(Calendar.YEAR);
			// Clicks the second button of the first ChoixValeur inside the calendar. Both year
			// reads share the same event-thread task as the click.
			composants(composants(calendrier, ChoixValeur.class).get(0), JButton.class).get(1).doClick();
			annees[1] = calendrier.getCalendar().get(Calendar.YEAR);
		});
		// A year Y read before the click must read Y + 1 after it.
		assertEquals(annees[0] + 1, annees[1]);
	}

	/** Compteur : « 12.5 » saisi (le point est admis), le bouton « + » donne 13. */
	@Test
	public void compteurAvanceApresUneFraction() throws Exception {
		exigerEcran();
		ChoixValeur compteur = new ChoixValeur(0, 0, 1000, 1);
		// The fractional text is set directly in the field before the button is clicked.
		compteur.getTexteField().setText("12.5");
		SwingUtilities.invokeAndWait(() -> composants(compteur, JButton.class).get(1).doClick());
		// From 12.5, the "+" button must produce the whole value 13.
		assertEquals("13", compteur.toString());
	}

	/** Libellé sans image : il porte son texte et se peint sur fond blanc. */
	@Test
	public void libelleSurFondBlanc() throws Exception {
		exigerEcran();
		LabelGLS libelle = new LabelGLS("Route", null);
		libelle.setSize(100, 20);
		// The image matches the label's 100×20 size, so pixel (99, 0) is the top-right corner.
		BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
		libelle.paint(image.getGraphics());
		assertEquals("Route", libelle.getText());
		// Masking with 0xFFFFFF drops the alpha byte that getRGB returns, so only the RGB white is
		// compared.
		assertEquals(0xFFFFFF, image.getRGB(99, 0) & 0xFFFFFF);
	}

	/** Clavier tactile de gls : Caps puis la touche « - » écrivent un tiret. */
	@Test
	public void clavierTapeUnTiret() throws Exception {
		exigerEcran();
		JTextField champ = new JTextField();
		Clavier2 clavier = new Clavier2(champ);
		// Caps is pressed before "-", and the field must then hold exactly one "-".
		appuyer(clavier, "Caps").join(5000);
		appuyer(clavier, "-").join(5000);
		assertEquals("-", champ.getText());
		clavier.dispose();
	}

	/** Cases à cocher multiples de gls sans définition : aucune case, rien de coché, et elles se désactivent. */
	@Test
	public void casesMultiplesSansDefinition() throws Exception {
		exigerEcran();
		GLSHashMap config = new GLSHashMap();
		config.put("type", "GLSMultiCheckBox");
		config.put("nom", "equipements");
		config.put("libelle", "Equipements");
		// The configuration gives a type, a name and a label, but no list of boxes.
		ComposantSaisieGLS cases = ComposantSaisieGLSFactory.getComposantSaisieGLS(config);
		cases.activer(false);
		// With no boxes defined, the value is the empty string even after the component is
		// deactivated.
		assertEquals("", cases.getValeur());
	}
}
