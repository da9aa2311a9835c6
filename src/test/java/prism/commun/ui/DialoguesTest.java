package prism.commun.ui;

import static gls.outils.FenetresEssai.appuyer;
import static gls.outils.FenetresEssai.attendre;
import static gls.outils.FenetresEssai.exigerEcran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

import prism.commun.Circuit;
import prism.commun.ModuleMetier;

/** Dialogues modaux du poste (sous Xvfb) : choix d'un circuit, question de gls. */
public class DialoguesTest {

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
		ChoixCircuit choix = new ChoixCircuit(module, new Vector<>(Arrays.asList(territoire)), new Vector<>(Arrays.asList(centre)), null);
		Thread affichage = new Thread(() -> choix.afficher(true));
		affichage.start();
		Window dialogue = attendre("Patrouille : choisissez un circuit");
		appuyer(dialogue, "CT").join(5000);
		appuyer(dialogue, "Valider").join(5000);
		affichage.join(5000);
		assertEquals(centre, choix.getCircuitSelectionne());

		AtomicBoolean reponse = new AtomicBoolean(true);
		Thread question = new Thread(() -> reponse.set(gls.outils.ui.msgbox.MsgBox.afficherQuestion("Supprimer le circuit ?")));
		question.start();
		Window boite = null;
		for (int i = 0; i < 100 && boite == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof gls.outils.ui.msgbox.MsgBox && w.isShowing())
					boite = w;
		appuyer(boite, "non").join(5000);
		question.join(5000);
		assertFalse(reponse.get());
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
