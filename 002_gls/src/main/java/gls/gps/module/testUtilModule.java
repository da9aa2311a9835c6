package gls.gps.module;

/**
 * Cette classe a été pensée afin de tester le bon fonctionnement du module
 * d'utilisation du GPS sous Java,
 * elle se contente donc de créer la fenetre s'occupant du contrôle du GPS,
 * et d'afficher cette dernière.
 */
public class testUtilModule
{
	static fenetre fenetrePrincipale;

	/**
	 * main.
	 * 
	 * @param args aucun
	 */
	public static void main(String[] args) {
		// The window stays open until it is closed, which exits the program.
		fenetrePrincipale = new fenetre();
		fenetrePrincipale.setVisible(true);
	}
}
