package prism.commun.donnees.metier.schemaroutier;

/**
 * Test de la classe <code>SchemaRoutier</code>.
 */
public class TestGrandeCirculation {

	// Méthodes --------------------------------------------------------------

	/**
	 * Méthode principale
	 * 
	 * @param args arguments de la ligne de commande
	 *
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		SchemaRoutier g = new SchemaRoutier("data/grande_circulation.csv");
		// Prints the matching schema, or an empty line when no section covers PR 19, abscissa 0.
		System.out.println(g.getSchemaRoutier("D100000", "19", "0"));
	}
}
