package prism.commun.donnees.metier.schemaroutier;

import gls.csv.lecteur.CSVLecteur;

import java.util.HashMap;
import java.util.Vector;

/**
 * Niveau de schéma routier
 */
public class SchemaRoutier {
	// Constantes ------------------------------------------------------------

	/** Schéma routier par défaut si non renseigné */
	private static final String NIVEAU_SCHEMA_ROUTIER_DEFAUT = "";

	// Variables -------------------------------------------------------------

	/** Les sections de schéma routier pour chaque route */
	HashMap<String, Vector<SchemaRoutierStructure>> map = new HashMap<String, Vector<SchemaRoutierStructure>>();

	// Méthodes --------------------------------------------------------------

	/**
	 * Constructeur
	 * 
	 * @param nomFichier : Nom du fichier csv
	 * @throws Exception
	 */
	public SchemaRoutier(String nomFichier) throws Exception {
		// Lecture du fichier CSV
		CSVLecteur cvsLecteur = new CSVLecteur(nomFichier);

		// Compte le nombre de lignes
		int nbLigne = cvsLecteur.compterNombreLignes();

		// Saute la ligne de l'entete
		cvsLecteur.getEntete();
		// Parcours toutes les autres lignes
		for (int i = 0; i < nbLigne; i++) {
			// Each row needs at least six columns. A shorter row throws
			// ArrayIndexOutOfBoundsException and stops the loading.
			Vector<String> ligne = cvsLecteur.lireLigne();

			String route = ligne.get(0);
			String prDebut = ligne.get(1);
			String abscissePrDebut = ligne.get(2);
			String prFin = ligne.get(3);
			String abscissePrFin = ligne.get(4);
			String niveauViabilite = ligne.get(5);

			SchemaRoutierStructure niveau = new SchemaRoutierStructure(route, prDebut, abscissePrDebut, prFin,
					abscissePrFin, niveauViabilite);

			// Sections are grouped per route in file order, and duplicates are kept. Lookup
			// returns the first matching section, so earlier rows win where sections overlap.
			Vector<SchemaRoutierStructure> v = map.get(route);
			if (v == null) {
				v = new Vector<SchemaRoutierStructure>();
			}
			v.add(niveau);
			map.put(route, v);
		}
	}

	/**
	 * Retourne le schéma routier associé aux paramètres
	 * 
	 * @param route
	 * @param prDebut
	 * @param abscissePrDebut
	 * @return schéma routier
	 */
	public String getSchemaRoutier(String route, String prDebut, String abscissePrDebut) {
		// An unknown route, or a position outside every section, gives the empty default. PR
		// values are parsed only at lookup, so a non-numeric value in the file fails here rather
		// than at load.
		Vector<SchemaRoutierStructure> vNiveauExploitation = this.map.get(route);
		if (vNiveauExploitation != null) {
			for (SchemaRoutierStructure niveau : vNiveauExploitation) {
				if (niveau.contient(prDebut, abscissePrDebut)) {
					return niveau.getSchemaRoutier();
				}
			}
		}
		return NIVEAU_SCHEMA_ROUTIER_DEFAUT;
	}
}
