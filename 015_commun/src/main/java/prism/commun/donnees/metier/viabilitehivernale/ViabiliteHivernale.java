package prism.commun.donnees.metier.viabilitehivernale;

import gls.csv.lecteur.CSVLecteur;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import prism.commun.Troncon;

/**
 * Niveau de viabilité hivernale des routes
 */
public class ViabiliteHivernale {
	// Constantes ------------------------------------------------------------

	/** Niveau de viabilité par défaut si non renseigné */
	private static final String NIVEAU_EXPLOITATION_DEFAUT = "S3+";

	// Variables -------------------------------------------------------------

	/** Les sections niveau de viabilité pour chaque route */
	HashMap<String, Vector<ViabiliteHivernaleStructure>> map = new HashMap<String, Vector<ViabiliteHivernaleStructure>>();

	// Méthodes --------------------------------------------------------------

	/**
	 * Constructeur à partir d'un fichier csv
	 * 
	 * @param nomFichier : Nom du fichier csv
	 * @throws Exception
	 */
	public ViabiliteHivernale(String nomFichier) throws Exception {
		// Lecture du fichier CSV
		CSVLecteur cvsLecteur = new CSVLecteur(nomFichier);

		// Compte le nombre de lignes
		int nbLigne = cvsLecteur.compterNombreLignes();

		// Saute la ligne de l'entete
		cvsLecteur.getEntete();
		// Parcours toutes les autres lignes
		for (int i = 0; i < nbLigne; i++) {
			// Each row needs at least six columns, otherwise loading stops with an exception. The
			// sixth column is the viability level.
			Vector<String> ligne = cvsLecteur.lireLigne();

			String route = ligne.get(0);
			String prDebut = ligne.get(1);
			String abscissePrDebut = ligne.get(2);
			String prFin = ligne.get(3);
			String abscissePrFin = ligne.get(4);
			String niveauViabilite = ligne.get(5);

			ViabiliteHivernaleStructure niveau = new ViabiliteHivernaleStructure(route, prDebut, abscissePrDebut, prFin,
					abscissePrFin, niveauViabilite);

			// Rows are grouped per route in file order. getNiveauViabilite returns the first
			// matching section, so earlier rows win where sections overlap.
			Vector<ViabiliteHivernaleStructure> v = map.get(route);
			if (v == null) {
				v = new Vector<ViabiliteHivernaleStructure>();
			}
			v.add(niveau);
			map.put(route, v);
		}
	}

	/**
	 * Constructeur de la viabilité à partir d'un vecteur de tronçons
	 * 
	 * @param troncons
	 * @throws Exception
	 */
	public ViabiliteHivernale(Vector<Troncon> troncons) throws Exception {

		for (Troncon tr : troncons) {

			String route = tr.getAxe();
			// The values are stored as text so both constructors build the same structures.
			// contient parses them back as integers, so they must print as plain integers.
			String prDebut = String.valueOf(tr.getPrDebut());
			String abscissePrDebut = String.valueOf(tr.getAbscissePrDebut());
			String prFin = String.valueOf(tr.getPrFin());
			String abscissePrFin = String.valueOf(tr.getAbscissePrFin());
			String niveauViabilite = tr.getClassification();

			ViabiliteHivernaleStructure niveau = new ViabiliteHivernaleStructure(route, prDebut, abscissePrDebut, prFin,
					abscissePrFin, niveauViabilite);

			Vector<ViabiliteHivernaleStructure> v = map.get(route);
			if (v == null) {
				v = new Vector<ViabiliteHivernaleStructure>();
			}
			v.add(niveau);
			map.put(route, v);
		}

	}

	/**
	 * Retourne le niveau de viabilité de la route associé aux paramètres
	 * 
	 * @param route
	 * @param prDebut
	 * @param abscissePrDebut
	 * @return niveau de viabilité
	 */
	public String getNiveauViabilite(String route, String prDebut, String abscissePrDebut) {
		// An unknown route and an uncovered position both give "S3+". Callers cannot tell a real
		// S3+ section from a missing one.
		Vector<ViabiliteHivernaleStructure> vNiveauExploitation = this.map.get(route);
		if (vNiveauExploitation != null) {
			for (ViabiliteHivernaleStructure niveau : vNiveauExploitation) {
				if (niveau.contient(prDebut, abscissePrDebut)) {
					return niveau.getNiveauViabilite();
				}
			}
		}
		return NIVEAU_EXPLOITATION_DEFAUT;
	}

	/**
	 * @param route
	 * @return les sections de viabilité de la route
	 */
	public Vector<ViabiliteHivernaleStructure> getSectionViabilite(String route) {
		// Returns null for an unknown route. Otherwise it returns the stored vector itself, so
		// changes made by the caller alter later lookups.
		return this.map.get(route);
	}

	public Set<String> getRoutes() {
		Set<String> routes = null;
		// keySet is a live view of the map, so removing a route from it also removes its sections.
		routes = this.map.keySet();
		return routes;
	}
}
