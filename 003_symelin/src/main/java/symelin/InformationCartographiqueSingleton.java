package symelin;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Donne aux entités l'accès à la carte en cours d'affichage (passage écran vers réel, échelle).
 */
public class InformationCartographiqueSingleton {

	/** Carte fournissant les informations */
	public interface InformationCartographiqueProvider {
		Rectangle2D.Float getAireDessin();

		Point2D.Float getPointInReelXY(int x, int y);
	}

	private static final InformationCartographiqueSingleton instance = new InformationCartographiqueSingleton();

	private InformationCartographiqueProvider provider;

	private InformationCartographiqueSingleton() {
	}

	public static InformationCartographiqueSingleton getInformations() {
		return instance;
	}

	public void initialisation(InformationCartographiqueProvider provider) {
		this.provider = provider;
	}

	public Point2D.Float getPointInReel(int x, int y) {
		return provider.getPointInReelXY(x, y);
	}

	/**
	 * Nombre de pixels par unité réelle.
	 */
	public double getEchelle() {
		double unite = provider.getPointInReelXY(1, 0).x - provider.getPointInReelXY(0, 0).x;
		return unite == 0 ? 1 : 1 / unite;
	}
}
