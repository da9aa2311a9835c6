package gls.outils;

import static org.junit.Assume.assumeTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;

/**
 * Aides des essais des outils : fenêtres ouvertes par un main() (sous Xvfb), main() lancé dans un JVM à part.
 */
public class FenetresEssai {

	/** Les essais des outils Swing ne tournent qu'avec un écran (DISPLAY, Xvfb en CI). */
	public static void exigerEcran() {
		assumeTrue("pas d'écran (DISPLAY)", System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless());
	}

	/** Attend la fenêtre visible dont le titre ou un composant contient le texte. */
	public static Window attendre(String texte) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && contient(w, texte))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("fenêtre absente : " + texte);
	}

	private static boolean contient(Component c, String texte) {
		if (c instanceof java.awt.Frame && ((java.awt.Frame) c).getTitle().startsWith(texte)
				|| c instanceof java.awt.Dialog && texte.equals(((java.awt.Dialog) c).getTitle())
				|| c instanceof java.awt.Label && texte.equals(((java.awt.Label) c).getText())
				|| c instanceof javax.swing.JLabel && texte.equals(((javax.swing.JLabel) c).getText())
				|| c instanceof Button && texte.equals(((Button) c).getLabel())
				|| c instanceof AbstractButton && texte.equals(((AbstractButton) c).getText()))
			return true;
		if (c instanceof javax.swing.JOptionPane && texte.equals(String.valueOf(((javax.swing.JOptionPane) c).getMessage())))
			return true;
		if (c instanceof Container)
			for (Component e : ((Container) c).getComponents())
				if (contient(e, texte))
					return true;
		return false;
	}

	/** Les composants d'un type, dans l'ordre de l'arbre. */
	public static <T> List<T> composants(Container c, Class<T> type) {
		List<T> liste = new ArrayList<>();
		for (Component e : c.getComponents()) {
			if (type.isInstance(e))
				liste.add(type.cast(e));
			if (e instanceof Container)
				liste.addAll(composants((Container) e, type));
		}
		return liste;
	}

	/** Remplit le champ texte AWT de la ligne dont le libellé est donné (libellés « Répertoire … » et champs dans le même ordre). */
	public static void remplir(Container c, String libelle, String valeur) {
		List<java.awt.Label> libelles = new ArrayList<>();
		for (java.awt.Label l : composants(c, java.awt.Label.class))
			if (l.getText().startsWith("Répertoire"))
				libelles.add(l);
		List<java.awt.TextField> champs = composants(c, java.awt.TextField.class);
		for (int i = 0; i < libelles.size(); i++)
			if (libelle.equals(libelles.get(i).getText())) {
				champs.get(i).setText(valeur);
				return;
			}
		throw new AssertionError("champ absent : " + libelle);
	}

	/** Appuie sur le bouton (AWT ou Swing) de ce libellé, dans un fil à part (les dialogues modaux bloquent). */
	public static Thread appuyer(Container c, String libelle) {
		for (Button b : composants(c, Button.class))
			if (libelle.equals(b.getLabel()))
				return lancer(b.getActionListeners(), b, libelle);
		for (AbstractButton b : composants(c, AbstractButton.class))
			if (libelle.equals(b.getText()) || libelle.equals(b.getActionCommand()))
				return lancer(b.getActionListeners(), b, libelle);
		throw new AssertionError("bouton absent : " + libelle);
	}

	private static Thread lancer(ActionListener[] ecouteurs, Object source, String commande) {
		Thread t = new Thread(() -> {
			for (ActionListener l : ecouteurs)
				l.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, commande));
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Lance le main() d'une classe dans un JVM à part, dans le dossier donné ; rend le code de sortie. */
	public static int lancerMain(File dossier, long secondes, String classe, String... args) throws Exception {
		return lancerMain(dossier, null, secondes, classe, args);
	}

	/** Idem, avec un dossier de classes placé avant le classpath des essais (réglages propres à l'essai). */
	public static int lancerMain(File dossier, File avant, long secondes, String classe, String... args) throws Exception {
		List<String> commande = new ArrayList<>();
		commande.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		commande.add("--add-exports=java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED");
		commande.add("--add-exports=java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED");
		commande.add("--add-exports=java.management/sun.management=ALL-UNNAMED");
		commande.add("-cp");
		commande.add((avant == null ? "" : avant.getPath() + File.pathSeparator) + System.getProperty("java.class.path"));
		commande.add(classe);
		for (String a : args)
			commande.add(a);
		Process p = new ProcessBuilder(commande).directory(dossier).inheritIO().start();
		if (!p.waitFor(secondes, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError(classe + " ne s'est pas terminé en " + secondes + " s");
		}
		return p.exitValue();
	}
}
