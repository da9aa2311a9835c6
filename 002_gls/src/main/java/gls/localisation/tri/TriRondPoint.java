/*
 * Collects the road sections that meet a roundabout for a given road sort. It walks section by
 * section around the roundabout and, at each step, looks for a next road section among the
 * TriRoute's two-way and one-way lists. It then counts how many of the collected sections are
 * two-way and how many are one-way; estEnFinDeRoute and tronconsSensUniquesDansMemeSens read those
 * counts. The counts stay -1 until an initialiser receives both a section and a road sort and
 * finds at least one section. The positioning initialiser, trier and the neighbour lookups do
 * nothing or return null here.
 */
package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;

import java.util.Vector;

public class TriRondPoint extends Tri {

	/**
	 * Stays null until an initialiser runs, and getNbTronconsAssocies reports -1 while it is null.
	 */
	private Vector listeTronconsAssociesRondPoint = null;

	private int nbTronconsSensUnique = -1;
	private int nbTronconsDoubleSens = -1;
	
	private TriRoute triRoute;

	public TriRondPoint() {
		;
	}

	public TriRondPoint(InfoTroncon troncon, TriRoute triRoute) {
		initialiser(troncon, triRoute);
	}

	public void setTriRoute(TriRoute triRoute) {
		this.triRoute = triRoute;
	}

	public void initialiser(GeoPositionnement geoPositionnement) {
	}

	/**
	 * Relies on a triRoute given earlier through setTriRoute or the two-argument initialiser, and
	 * does nothing when either value is null.
	 */
	public void initialiser(InfoTroncon troncon) {
		if ((triRoute != null) && (troncon != null)) {
			listeTronconsAssociesRondPoint = getTronconsAssociesRondPoint(
					troncon, triRoute);
			initialiserTriRondPoint();
		}
	}

	public void initialiser(InfoTroncon troncon, TriRoute triRoute) {

		if ((triRoute != null) && (troncon != null)) {
			this.triRoute = triRoute;
			listeTronconsAssociesRondPoint = getTronconsAssociesRondPoint(
					troncon, triRoute);
			initialiserTriRondPoint();
		}

	}

	public boolean tronconsSensUniquesDansMemeSens() {

		boolean memeSens;

		// Only exactly two associated sections, both one-way, can qualify; any exception while
		// reading their geographic direction gives false.
		if ((getNbTronconsAssocies() == 2) && (nbTronconsSensUnique == 2)) {
			try {

				InfoTroncon troncon1 = getTronconAssocie(0);
				InfoTroncon troncon2 = getTronconAssocie(1);

				if (Geometry.getSensGeographique(troncon1) == Geometry
						.getSensGeographique(troncon2)) {
					memeSens = true;
				} else
					memeSens = false;
			} catch (Exception e) {
				memeSens = false;
			}
		} else
			memeSens = false;

		return memeSens;

	}

	public void initialiserTriRondPoint() {

		// on compte les tronçons sens unique et double sens associés au rond
		// point

		int nbTronconsAssocies = getNbTronconsAssocies();

		// A null or empty list sets both counts back to -1. Sections that are neither two-way nor
		// one-way are not counted.
		if (nbTronconsAssocies > 0) {

			nbTronconsSensUnique = 0;
			nbTronconsDoubleSens = 0;

			for (int i = 0; i < nbTronconsAssocies; i++) {

				InfoTroncon troncon = getTronconAssocie(i);

				if (troncon != null) {

					if (troncon.estADoubleSens())
						nbTronconsDoubleSens++;
					else if (troncon.estASensUnique())
						nbTronconsSensUnique++;

				}

			}

		} else {
			nbTronconsSensUnique = -1;
			nbTronconsDoubleSens = -1;
		}

	}

	public int getNbTronconsASensUnique() {

		return nbTronconsSensUnique;

	}

	public int getNbTronconsADoubleSens() {

		return nbTronconsDoubleSens;

	}

	/**
	 * Two-way sections count twice. One one-way plus one two-way gives 1 + 2 = 3, so false; a
	 * single two-way gives 2, so true. Uncounted values give -1 + -2 = -3, so true.
	 */
	public boolean estEnFinDeRoute() {

		// Retourne vrai si on a une seule sortie connue
		
		int nbChoixSortie = nbTronconsSensUnique + nbTronconsDoubleSens * 2;

		if (nbChoixSortie < 3){
			LocalisationInfo.ecrireLogDebug("Rond point fin de route true " + nbChoixSortie);
			return true;
		}
		else{
			LocalisationInfo.ecrireLogDebug("Rond point fin de route false " + nbChoixSortie);			
			return false;
		}

	}
	

	public int getNbTronconsAssocies() {

		if (listeTronconsAssociesRondPoint != null)
			return listeTronconsAssociesRondPoint.size();
		else
			return -1;

	}

	/**
	 * Any index outside the list gives null, including every index while the list is unset.
	 */
	public InfoTroncon getTronconAssocie(int i) {
		if ((i < getNbTronconsAssocies()) && (i >= 0))
			return (InfoTroncon) listeTronconsAssociesRondPoint.get(i);
		else
			return null;
	}

	public boolean estBretelle() {
		return false;
	}

	public Vector getTronconsSuivant(Enregistrement troncon, ICouche couche) {
		return null;
	}

	public Vector getTronconsPrecedent(Enregistrement troncon, ICouche couche) {
		return null;
	}

	public void trier() {
		;
	}

	/**
	 * Builds a new InfoTroncon from the argument's section and layer, and this object moves around
	 * the roundabout during the loop. When its DF is "2", its points are reversed first and the
	 * inversion flag is set.
	 */
	public Vector getTronconsAssociesRondPoint(InfoTroncon troncon,
			TriRoute triRoute) {

		boolean finRecherche = false;
		boolean inverser = false;

		InfoTroncon infoTronconTmp = null;

		Vector vector = new Vector();
		Vector vecIdgdf = new Vector(); // pour les doubles sens
		Vector vecIdgdfTroncons = new Vector(); // on stock pour ne pas re-ajouter
												// plusieurs fois le meme tronçon
		// dans la liste

		Vector listeTronconsSensUniquePrecedent = null;
		InfoTroncon infoTronconSuivant = new InfoTroncon();
		boolean verifierErreurChainageTronconSensUnique = false;
		boolean initialiserListeTronconsUniquePrecedent = false;
		String idgdfCourant;

		// on parcourt le rond point et on s'arrete à chaque frojette on recherche
		// le troncon suivant de la route le plus proche

		InfoTroncon infoTroncon = new InfoTroncon(troncon.getTroncon(), troncon
				.getCouche());

		if (infoTroncon.getDF().equals("2")) {
			inverser = true;
			infoTroncon.inverserPoints();
		}

		LocalisationInfo.ecrireLog("+--> TRI rond point");

		while (!finRecherche) {

			idgdfCourant = infoTroncon.getIdgdf();

			// chercher le bon troncon

			// Si c'est un double sens

			infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographique(
					triRoute.getListeTronconsDoubleSens(), infoTroncon);

			if (infoTronconTmp == null) {

				// sinon on cherche en sens inverse parmi les doubles sens

				infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographique(
						triRoute.getListeTronconsDoubleSens(), infoTroncon);

				if (infoTronconTmp == null) {

					// Si c'est pas un double sens, on cherche parmi les sens uniques

					infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDF(
							triRoute.getListeTronconsSensUnique(), infoTroncon);

					if (infoTronconTmp == null) {

						infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(
								triRoute.getListeTronconsSensUnique(),
								infoTroncon);
					}

				}

			}

			// on stock le tronçon

			if ((infoTronconTmp != null)
					&& !LocalisationInfo.estDejaParcouru(vecIdgdfTroncons,
							infoTronconTmp.getIdgdf())) {
				// vecIdgdfTroncons keeps a road section that is reached from several roundabout
				// steps from being listed twice.
				vecIdgdfTroncons.add(infoTronconTmp.getIdgdf());
				vector.add(infoTronconTmp);

			}

			// on detecte le sens double à suivre
			if (inverser) {
				inverser = false;
				// While the current roundabout section is reversed, the next one is found with the
				// idgdf-aware search; a next section whose DF is "2" sets the flag, so its points
				// are reversed after the move.
				infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(LocalisationInfo
						.getListeTronconRondPoint(), infoTroncon);
				if ((infoTronconTmp != null)
						&& (infoTronconTmp.getDF().equals("2")))
					inverser = true;
			} else {
				infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDF(
						LocalisationInfo.getListeTronconRondPoint(),
						infoTroncon);
				if ((infoTronconTmp != null)
						&& (infoTronconTmp.getDF().equals("2")))
					inverser = true;
			}

			// il faut que le double sens soit pas deja parcouru
			if ((infoTronconTmp != null)
					&& !LocalisationInfo.estDejaParcouru(vecIdgdf, idgdfCourant)) {

				finRecherche = false;

				// The walking object takes on the next section's data, and the idgdf just left is
				// recorded in vecIdgdf.
				infoTronconTmp.setInverse(inverser);
				infoTroncon.set(infoTronconTmp);

				vecIdgdf.add(idgdfCourant);

				if (inverser)
					infoTroncon.inverserPoints();

			} else {

				// The walk ends when no next roundabout section is found, or when the current
				// idgdf was already visited, which ends it after one lap.
				finRecherche = true;

			}

		} // while not fin recherche

		return vector;
	}
}
