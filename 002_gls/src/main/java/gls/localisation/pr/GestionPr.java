package gls.localisation.pr;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.comparator.CollatorFactory;
import gls.comparator.MyCollator;
import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurPR;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.TriRoute;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Static helpers to find the PR before or after a position along a TriRoute, measure distances to
 * them, and add or move entities in the "pr" layer.
 */
public class GestionPr {

	private static final Logger log = Logger.getLogger(GestionPr.class);

	// ----- Renvoi un vecteurs des pr d'une route donnée.
	public static Vector<String> getPr(String route) {
		return getPr(route, false);
	}

	// ----- teste si la valeur du departement du pr 1 est équivalent à
	// celle du pr 2
	public static boolean estMemeDepartement(LocalisantPr pr1, LocalisantPr pr2) {
		// If either PR is null, they are treated as being in the same department.
		if (pr1 != null && pr2 != null) {
			return estMemeDepartement(pr1.getDepartement(), pr2.getDepartement());
		} else {
			// par défaut il s'agit le même
			return true;
		}

	}

	// ----- teste si les valeur sont équivalentes
	public static boolean estMemeDepartement(int deptPr1, int deptPr2) {
		// -1 means the attribute is not set, and an unset department matches any other.
		if (deptPr1 == -1 || deptPr2 == -1) {// -1 (attribut non renseigné)
			// alors les départements sont
			// par essence les mêmes
			return true;
		}

		if (deptPr1 != deptPr2) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @param route
	 *            la route dont on recherche les PR.
	 * @param pourComboBox
	 *            , add un entrée vide pour la liste de sélection.
	 * @return un vecteur contenant les PR de la route passé en paramètre
	 * 
	 */
	public static Vector<String> getPr(String route, boolean pourComboBox) {
		Vector<String> listePr = new Vector<String>();
		String pr = null;
		Enregistrement enr;
		Enregistrement[] enregistrements;
		try {
			// critères de sélection
			int[] indices = new int[1];
			indices[0] = 0;
			String[] valeurs = new String[1];
			valeurs[0] = route;

			// Records whose column 0 equals the route are selected, and column 1 holds the PR
			// value. Empty values are skipped. On any exception the list stays as filled so far,
			// possibly empty, and is still sorted.
			enregistrements = Recherche.getEnregistrements(LocalisationInfo.getCouche("pr"), indices, valeurs);
			if (!GLS.estVide(enregistrements)) {
				for (Enregistrement enregistrement : enregistrements) {
					enr = enregistrement;
					pr = enr.getValeur(1);
					if (!GLS.estVide(pr)) {
						listePr.add(pr);
					}
				}
			}
		} catch (Exception erreur) {
			log.debug("#--> ERREUR GET PR ROUTE INEXISTANT " + route);
		}

		MyCollator collator;
		collator = (MyCollator) CollatorFactory.create();
		// The list is ordered numerically through sortIntegerPositif.
		listePr = MyCollator.sortIntegerPositif(listePr);

		// The blank entry is inserted after sorting so it always stays first.
		if (pourComboBox) {
			listePr.add(0, "");
		}

		return listePr;
	}

	/**
	 * 
	 * @param pr
	 *            le pr a transformer.
	 * @return le numeros du pr sous forme d'un entier (ex. 043B -> 43, 12 -> 12).
	 * 
	 */
	public static final int getNumeroPr(String pr) {
		return new LocalisantPr(pr).getPr();
	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr précédent du premier troncon.
	public static DistanceInfo getDistanceInterPrPrecedent(TriRoute tri, LocalisantPr pr, boolean sensPr) {
		// The sensPr flag picks the search direction: when it is false, the preceding PR in
		// numbering lies ahead along the tri, so this delegates to the "suivant" search.
		// getDistanceInterPrSuivant mirrors this.
		if (!sensPr)
		{
			return getDistanceInterPrSuivant(tri, pr);
		} else
		{
			return getDistanceInterPrPrecedent(tri, pr);
		}
	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr précédent du premier troncon.
	public static DistanceInfo getDistanceInterPrPrecedent(TriRoute tri, GeoPositionnement positionPr, LocalisantPr pr,
			boolean sensPr) {

		if (!sensPr)
		{
			return getDistanceInterPrSuivant(tri, positionPr, pr);
		} else
		{
			return getDistanceInterPrPrecedent(tri, positionPr, pr);
		}

	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr précédent du tri
	public static DistanceInfo getDistanceInterPrPrecedent(TriRoute tri, LocalisantPr pr) {
		if (tri != null) {
			return getDistanceInterPrPrecedent(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), pr);
		} else {
			return new DistanceInfo();
		}
	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr précédent du tri dans un sens précis.
	public static DistanceInfo getDistanceInterPrPrecedent(TriRoute tri, int iTroncon, GeoPositionnement positionPr,
			LocalisantPr pr) {
		DistanceInfo distanceInterPr;
		GeoPositionnement positionPrPrecedent;

		distanceInterPr = new DistanceInfo();

		// When LocalisationInfo.estNulle accepts the index, the empty DistanceInfo is returned
		// without any search.
		if (!LocalisationInfo.estNulle(iTroncon)) {
			// With a single PR on the tri, the opposite end positioning of the tri is used instead
			// of a search, tagged with the min or max PR depending on aPrDebut.
			if (tri.getNbPr() == 1) {
				if (tri.aPrDebut()) {
					positionPrPrecedent = tri.getDernierPositionnement();
					positionPrPrecedent.setObjet(tri.getPrMin());
				} else {
					positionPrPrecedent = tri.getPremierPositionnement();
					positionPrPrecedent.setObjet(tri.getPrMax());
				}
			} else {
				positionPrPrecedent = getPositionPrPrecedent(tri, iTroncon, positionPr, pr);
			}

			// No preceding PR: the distance runs back to the start of the tri. That is
			// distanceDebut on the current troncon plus the full length of every earlier troncon.
			// For example, 120 plus troncons of 300 and 450 gives 870.
			if (positionPrPrecedent == null) {
				LocalisationInfo.ecrireLog("+--> Le pr precedent n'a pas été trouvé");

				// On calcule la distance entre la position indiquée et la
				// premier
				// intersection de la route

				distanceInterPr.setDistance(positionPr.getDistanceDebut());

				// On ajoute la longueur des autres tronçons
				for (int i = 0; i < iTroncon; ++i) {
					distanceInterPr.ajouterDistance(tri.getTronconSansException(i).getLongueur());
				}
			} else {
				LocalisationInfo.ecrireLog("+--> Le pr precedent a été trouvé");

				distanceInterPr = Distance.distanceEntrePositionnements(tri, positionPr, positionPrPrecedent);
			}

			// The malus removes one unit only from a positive distance, so a distance of 0 stays
			// 0.
			if (LocalisationInfo.appliquerMalusDistanceInterPr && distanceInterPr.getDistance() > 0) {
				distanceInterPr.enleverDistance(1);
			}
		}
		return distanceInterPr;
	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr précédent dans un tri a partir d'une position courante donné
	public static DistanceInfo getDistanceInterPrPrecedent(TriRoute tri, GeoPositionnement positionPr, LocalisantPr pr) {
		int iTroncon;

		// The troncon index is looked up from the troncon object itself. The overloads below look
		// it up by idgdf instead.
		iTroncon = tri.getIndiceTroncon(positionPr.getTroncon());
		return getDistanceInterPrPrecedent(tri, iTroncon, positionPr, pr);
	}

	// ----- Donne le pr précédent dans un tri
	public static LocalisantPr getPrPrecedent(TriRoute tri) {
		// The search starts from the tri's own departure troncon and positioning, with null as the
		// PR to avoid.
		return getPrPrecedent(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), null);
	}

	// ----- Donne le pr précédent dans un tri
	public static LocalisantPr getPrPrecedent(TriRoute tri, int i, GeoPositionnement tronconRecherche,
			LocalisantPr pr) {
		LocalisantPr prPrecedent;
		InfoTroncon troncon;

		if (tronconRecherche != null) {
			troncon = tronconRecherche.getTroncon();
			prPrecedent = null;

			LocalisationInfo.ecrireLogDebug("Est troncon pr courant " + tronconRecherche.getTroncon().estPR());
			if (tronconRecherche.getTroncon().estPR()) {
				// On recherche d'abord dans le tronçon actuel
				LocalisationInfo.ecrireLogDebug("Recherche sur troncon courant precedents");
				// On the current troncon, only PR between -1 and the position's distanceDebut
				// qualify, i.e. those lying before the position. The given pr is the one to avoid.
				prPrecedent = tronconRecherche.getTroncon().getPrMax(pr, -1L,
						tronconRecherche.getDistanceDebut());
			}

			// The current troncon was searched above with a bound, so the loop starts one index
			// back. It stops at the first index for which getTronconSansException returns null.
			i--;
			// On regarde les troncons d'avant
			while (prPrecedent == null && troncon != null) {
				troncon = tri.getTronconSansException(i);

				if (troncon != null) {
					LocalisationInfo.ecrireLogDebug("Est troncon pr prec " + troncon.estPR());
					// Earlier troncons lie wholly before the position, so their highest PR is
					// taken with no distance bound.
					prPrecedent = troncon.getPrMax(pr);

					LocalisationInfo.ecrireLogDebug("Recherche sur les troncons precedents " + i);

					i--;
				}
			}

			return prPrecedent;
		}

		return null;
	}

	public static void ajouterEntiteCouchePr(String nomRoute, String pr, GeoPoint point) throws Exception {
		ajouterEntiteCouchePr(nomRoute, pr, "PR", point);
	}

	public static void ajouterEntiteCouchePr(String nomRoute, String pr, String type, GeoPoint point)
			throws Exception {

		Enregistrement enregistrement;
		float[][] nouvellesCoordonnees;
		String[] donnees;

		try {
			// A failed lookup counts as absent, so a new entity is created. An existing one is
			// moved instead of duplicated.
			enregistrement = Recherche.getEntiteCouchePr(nomRoute, pr, type);
		} catch (Exception ignored) {
			enregistrement = null;
		}

		if (enregistrement != null) {
			deplacerEntiteCouchePr(nomRoute, pr, point);
		} else {
			// On recupere les coordonnees de la nouvelle entite PR
			nouvellesCoordonnees = Geometry.toFloat(point);

			// Column layout: route, PR, blank, type, and column 4 repeats the PR only for type
			// "PR". Columns 0 and 1 are the ones getPr reads back.
			donnees = new String[5];
			donnees[0] = nomRoute;
			donnees[1] = pr;
			donnees[2] = " ";
			donnees[3] = type;
			donnees[4] = GLS.egal(type, "PR") ? pr : " ";
			OutilsSymeLin.ajoutObjetCouche(LocalisationInfo.getCouche("pr"), donnees, nouvellesCoordonnees);
		}
	}

	public static void deplacerEntiteCouchePr(String nomRoute, String pr,
			GeoPoint point) throws Exception {
		Enregistrement enregistrement;
		ICouche couchePr;
		float[][] nouvellesCoordonnees;

		// On recupere l'entite de la couche PR
		enregistrement = Recherche.getEntiteCouchePr(nomRoute, pr);

		couchePr = LocalisationInfo.getCouche("pr");

		// On recupere les coordonnees de la nouvelle entite PR
		nouvellesCoordonnees = Geometry.toFloat(point);

		// On modifie le contour de l'entite PR dans la couche
		couchePr.modifieContourEntite(enregistrement.getNum(),
				nouvellesCoordonnees[0], nouvellesCoordonnees[1]);
	}

	/**
	 * Returns false when the measured distance is shorter than the PR's own distance and it cannot
	 * be corrected. Otherwise returns true, possibly after rewriting the PR's distance in place. A
	 * PR with a negative abscissa skips the check.
	 */
	public static boolean verrificationDistanceInterPr(int distanceInterPr, LocalisantPr pr) {
		// Si la distance inter PR renvoyé est inférieure à la distance inscrite
		// dans le PR
		if (distanceInterPr < pr.getDistancePr() && !pr.estAbscisseNegatif()) {
			LocalisationInfo.ecrireLog("ERREUR DISTANCE INTER PR " + pr + " ERREUR - distance inter:" + distanceInterPr
					+ " < " + pr.getDistancePr());

			if (LocalisationInfo.correctionAutoAbscissePr) {
				// -1 means no limit on the correction. Otherwise a gap at or above the limit is
				// refused: with distancePr 500, measured 480 and limit 50, the gap of 20 is
				// accepted.
				if (LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr != -1) {
					if ((pr.getDistancePr() - distanceInterPr) >= LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr) {
						LocalisationInfo.ecrireLog("ERREUR CORRECTION AUTO IMPOSSIBLE "
								+ (pr.getDistancePr() - distanceInterPr) + " > "
								+ LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr);
						return false;
					}
				}

				LocalisationInfo.ecrireLog("CORRECTION AUTO " + pr + " --> NOUVELLE ABSCISSE " + distanceInterPr);

				// The corrected distance is one below the measured one (480 gives 479), and never
				// below 0.
				if (distanceInterPr > 0) {
					pr.setDistancePr(distanceInterPr - 1);
				} else {
					pr.setDistancePr(0L);
				}

				return true;
			} else {
				return false;
			}

		}

		return true;
	}

	// ----- Donne le pr précédent dans un tri a partir d'une position
	// courante donné
	public static LocalisantPr getPrPrecedent(TriRoute tri, GeoPositionnement tronconRecherche, LocalisantPr pr) {
		int i;

		// The troncon index is found from the idgdf of the positionnement's troncon.
		i = tri.getIndiceTronconAtIdgdf(tronconRecherche.getTroncon().getIdgdf());

		return getPrPrecedent(tri, i, tronconRecherche, pr);
	}

	// ----- Donne le pr précédent dans un tri a partir d'une position
	// courante donné
	public static LocalisantPr getPrPrecedent(TriRoute tri, GeoPositionnement tronconRecherche) {
		int i;

		i = tri.getIndiceTronconAtIdgdf(tronconRecherche.getTroncon().getIdgdf());

		return getPrPrecedent(tri, i, tronconRecherche, null);
	}

	// ----- Donne le positionnement du pr précédent dans un tri
	public static GeoPositionnement getPositionPrPrecedent(TriRoute tri, LocalisantPr pr) {
		return getPositionPrPrecedent(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), pr);
	}

	// ----- Donne le positionnement du pr précédent dans un tri
	public static GeoPositionnement getPositionPrPrecedent(TriRoute tri, int i, GeoPositionnement tronconRecherche,
			LocalisantPr pr) {
		GeoPositionnement positionnementPrPrecedent;
		InfoTroncon troncon;

		if (tronconRecherche != null) {
			positionnementPrPrecedent = null;

			troncon = tronconRecherche.getTroncon();

			// On regarde si le troncon contient le pr a partir duquel on
			// cherche
			if (tronconRecherche.getTroncon().estPR()) {
				troncon = tronconRecherche.getTroncon();
				LocalisationInfo.ecrireLog("+--> PR A EVITER " + pr);
				positionnementPrPrecedent = troncon.getPositionnementPR(troncon.getPrMax(pr, -1L,
						tronconRecherche.getDistanceDebut()));

				if (positionnementPrPrecedent != null) {
					// The tri index is stored on the positionnement so later distance computations
					// know which troncon it belongs to.
					positionnementPrPrecedent.setIndiceTri(i);
				}
			}

			i--;
			// On regarde les troncons d'avant
			while (positionnementPrPrecedent == null && troncon != null) {
				troncon = tri.getTronconSansException(i);

				if (troncon != null) {
					if (troncon.estPR()) {
						positionnementPrPrecedent = troncon.getPositionnementPR(troncon.getPrMax(pr));
						if (positionnementPrPrecedent != null) {
							positionnementPrPrecedent.setIndiceTri(i);
						}
					}
					i--;
				}
			}

			return positionnementPrPrecedent;
		}

		return null;
	}

	// ----- Donne le positionnement du pr précédent dans un tri a partir
	// d'une position courante donné
	public static GeoPositionnement getPositionPrPrecedent(TriRoute tri, GeoPositionnement tronconRecherche,
			LocalisantPr pr) {
		int i;

		i = tri.getIndiceTronconAtIdgdf(tronconRecherche.getTroncon().getIdgdf());

		return getPositionPrPrecedent(tri, i, tronconRecherche, pr);
	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr suivant du troncon
	public static DistanceInfo getDistanceInterPrSuivant(TriRoute tri, LocalisantPr pr, boolean sensPr) {
		if (sensPr)
		{
			return getDistanceInterPrSuivant(tri, pr);
		} else
		{
			return getDistanceInterPrPrecedent(tri, pr);
		}
	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr suivant dans un tri a partir d'une position courante donné
	public static DistanceInfo getDistanceInterPrSuivant(TriRoute tri, GeoPositionnement positionPr, LocalisantPr pr,
			boolean sensPr) {

		if (sensPr)
		{
			return getDistanceInterPrSuivant(tri, positionPr, pr);
		} else
		{
			return getDistanceInterPrPrecedent(tri, positionPr, pr);
		}

	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr suivant du tri
	public static DistanceInfo getDistanceInterPrSuivant(TriRoute tri, LocalisantPr pr) {
		if (tri != null) {
			return getDistanceInterPrSuivant(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), pr);
		} else {
			return new DistanceInfo();
		}
	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr suivant dans un tri a partir d'une position courante donné
	public static DistanceInfo getDistanceInterPrSuivant(TriRoute tri, GeoPositionnement positionPr, LocalisantPr pr) {
		int iTroncon;

		iTroncon = tri.getIndiceTroncon(positionPr.getTroncon());
		return getDistanceInterPrSuivant(tri, iTroncon, positionPr, pr);
	}

	// ----- Donne la distance de l'intersection entre la position actuelle et
	// le pr suivant dans un sens
	public static DistanceInfo getDistanceInterPrSuivant(TriRoute tri, int iTroncon, GeoPositionnement positionPr,
			LocalisantPr pr) {
		DistanceInfo distanceInterPr;
		GeoPositionnement positionPrSuivant;

		distanceInterPr = new DistanceInfo();

		if (!LocalisationInfo.estNulle(iTroncon)) {
			if (tri.getNbPr() == 1) {
				// Il peut arriver que le premier pr du trajet coincide
				// exactement avec le dernier pr de la route.
				// On peut donc se servir du premier pr pour calculer toutes les
				// intersections.
				if (tri.aPrDebut()) {
					positionPrSuivant = tri.getDernierPositionnement();
					positionPrSuivant.setObjet(tri.getPrMin());
				} else {
					positionPrSuivant = tri.getPremierPositionnement();
					positionPrSuivant.setObjet(tri.getPrMax());
				}
			} else {
				positionPrSuivant = getPositionPrSuivant(tri, positionPr, pr);
			}

			// No following PR: the distance runs to the end of the tri. That is distanceFin plus
			// the lengths of troncons iTroncon+1 to getNbTroncons()-1. For example, 80 plus
			// troncons of 200 and 150 gives 430.
			if (positionPrSuivant == null) {
				LocalisationInfo.ecrireLog("+--> Le pr suivant n'a pas été trouvé");

				// Si le pr suivant n'a pas été trouvé sur aucun troncon, pas de
				// pr après.
				// On calcule la distance entre la position indiquée et la fin
				// du troncon

				distanceInterPr.setDistance(positionPr.getDistanceFin());

				// On ajoute la longueur des tronçon parcourant
				for (int i = (iTroncon + 1); i < tri.getNbTroncons(); ++i) {
					distanceInterPr.ajouterDistance(tri.getTronconSansException(i).getLongueur());
				}
			} else {
				LocalisationInfo.ecrireLog("+--> Le pr suivant a été trouvé");

				distanceInterPr = Distance.distanceEntrePositionnements(tri, positionPr, positionPrSuivant);
			}

			if (LocalisationInfo.appliquerMalusDistanceInterPr && distanceInterPr.getDistance() > 0) {
				distanceInterPr.enleverDistance(1);
			}
		}

		return distanceInterPr;
	}

	// ----- Donne le pr suivant dans un tri
	public static LocalisantPr getPrSuivant(TriRoute tri) {
		if (tri != null) {
			return getPrSuivant(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), null);
		} else {
			return null;
		}
	}

	/**
	 * @param tri
	 *            le tri a étudier
	 * @param i
	 *            l'indice du troncon du tri contenant le géopositionnement.
	 * @param tronconRecherche
	 *            le géopositionnement sur le troncon
	 * @param pr
	 *            le pr a éviter.
	 * @return le localisant pr suivant se trouvant dans le tri au limite du
	 *         géopositionnmeent situé à i dans le tri.
	 * 
	 */
	public static LocalisantPr getPrSuivant(TriRoute tri, int i, GeoPositionnement tronconRecherche, LocalisantPr pr) {
		LocalisantPr prSuivant;
		InfoTroncon troncon;

		if (tronconRecherche != null) {
			prSuivant = null;

			troncon = tronconRecherche.getTroncon();
			// On regarde si le troncon contient le pr a partir duquel on
			// cherche
			if (tronconRecherche.getTroncon().estPR()) {
				// On the current troncon, only PR from the position's distanceDebut up to
				// Long.MAX_VALUE qualify, i.e. those at or after the position.
				prSuivant = tronconRecherche.getTroncon().getPrMin(pr, tronconRecherche.getDistanceDebut(),
						Long.MAX_VALUE);
			}

			// On regarde les tronçons d'après
			i++;
			// The loop walks forward until a PR is found or getTronconSansException returns null.
			while (prSuivant == null && troncon != null) {
				// On passe au troncon suivant
				troncon = tri.getTronconSansException(i);

				if (troncon != null) {
					prSuivant = troncon.getPrMin(pr);
					i++;
				}
			}

			return prSuivant;
		}

		return null;
	}

	public static LocalisantPr getPrSuivant(TriRoute tri, GeoPositionnement tronconRecherche, LocalisantPr pr) {
		int i;

		i = tri.getIndiceTronconAtIdgdf(tronconRecherche.getTroncon().getIdgdf());

		return getPrSuivant(tri, i, tronconRecherche, pr);
	}

	public static LocalisantPr getPrSuivant(TriRoute tri, GeoPositionnement tronconRecherche) {
		int i;

		i = tri.getIndiceTronconAtIdgdf(tronconRecherche.getTroncon().getIdgdf());

		return getPrSuivant(tri, i, tronconRecherche, null);
	}

	// ----- Donne le prochain pr sur ce trajet
	public static GeoPositionnement getPositionPrSuivant(TriRoute tri, LocalisantPr pr) {
		if (tri != null) {
			return getPositionPrSuivant(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), pr);
		} else {
			return null;
		}
	}

	// ----- Mise a jour du département du Pr si besoin (si positionnement
	// trouvé)
	public static void miseAJourDepartementPR(TriRoute tri, LocalisantPr pr) {
		// The department is only filled when missing. -1 marks it unknown, which
		// estMemeDepartement treats as matching any department.
		if (!pr.aDepartement()) {
			GeoPositionnement positionPr = Recherche.getPositionAtPR(tri, pr);
			if (positionPr != null) {
				pr.setDepartement(positionPr.getDepartement());
			} else {
				pr.setDepartement(-1);
			}
		}
	}

	/**
	 * @param tri
	 *            le tri a étudier
	 * @param i
	 *            l'indice du tronçon du tri contenant le pr de distance
	 *            recherché.
	 * @param tronconRecherche
	 *            géopositionnement sur le troncon
	 * @param pr
	 *            le pr à éviter
	 * @return le géopositionnement suivant celui passé en paramètre dans le tri
	 *         ou null, si aucun position n'a pu être trouvé.
	 * 
	 */
	public static GeoPositionnement getPositionPrSuivant(TriRoute tri, int i, GeoPositionnement tronconRecherche,
			LocalisantPr pr) {
		GeoPositionnement positionnementPrSuivant;
		InfoTroncon troncon;

		if (tronconRecherche != null) {
			positionnementPrSuivant = null;

			troncon = tronconRecherche.getTroncon();
			LocalisationInfo.ecrireLogDebug("Nb troncons " + tri.getNbTroncons());

			// On regarde si le troncon contient le pr a partir duquel on
			// cherche
			if (troncon.estPR()) {
				LocalisationInfo.ecrireLogDebug("Est pr troncon recherche");
				positionnementPrSuivant = troncon.getPositionnementPR(troncon.getPrMin(pr,
						tronconRecherche.getDistanceDebut(), Long.MAX_VALUE));

				if (positionnementPrSuivant != null) {
					// The tri index is stored on the positionnement so later distance computations
					// know which troncon it belongs to.
					positionnementPrSuivant.setIndiceTri(i);
				}

			}

			// On regarde les tronçons d'après
			i++;
			while (positionnementPrSuivant == null && troncon != null) {
				// On passe au troncon suivant
				troncon = tri.getTronconSansException(i);

				if (troncon != null) {
					LocalisationInfo.ecrireLogDebug("Recherche sur le troncon " + i + troncon.estPR());
					if (troncon.estPR()) {
						positionnementPrSuivant = troncon.getPositionnementPR(troncon.getPrMin(pr));

						if (positionnementPrSuivant != null) {
							positionnementPrSuivant.setIndiceTri(i);
						}

					}

					i++;
				}
			}

			return positionnementPrSuivant;
		}

		return null;
	}

	public static GeoPositionnement getPositionPrSuivant(TriRoute tri, GeoPositionnement tronconRecherche,
			LocalisantPr pr) {
		int i;

		i = tri.getIndiceTronconAtIdgdf(tronconRecherche.getTroncon().getIdgdf());

		return getPositionPrSuivant(tri, i, tronconRecherche, pr);
	}

	// ----- Test le sens des PR Otenu par un requête de recherche
	public static boolean getSensPr(TriRoute tri, GeoPositionnement positionnementFin) throws ErreurPR {
		if (tri != null) {
			try {
				// Any exception from estApres is turned into an ErreurPR.
				return tri.estApres(positionnementFin);
			} catch (Exception erreur) {
				throw new ErreurPR("SENS PR IMPOSSIBLE A DETERMINER # TRI NUL");
			}
		} else {
			throw new ErreurPR("SENS PR IMPOSSIBLE A DETERMINER # TRI NUL");
		}
	}

	// ----- Test le sens des PR Otenu par un requête de recherche
	public static boolean getSensPr(TriRoute tri, GeoPositionnement positionnementDebut,
			GeoPositionnement positionnementFin) throws ErreurPR {
		if (tri != null) {
			try {
				// An exception here is dropped, and control falls through to the ErreurPR below.
				return tri.estApres(positionnementDebut, positionnementFin);
			} catch (Exception erreur) {
			}
		}

		throw new ErreurPR("#--> SENS PR IMPOSSIBLE A DETERMINER # TRI NUL");
	}

	public static boolean getSensPr(LocalisantPr prAvant, LocalisantPr prApres) throws ErreurPR {
		if (prAvant != null && prApres != null) {
			return (prAvant.estAvant(prApres, false));
		}
		throw new ErreurPR("#--> SENS PR IMPOSSIBLE A DETERMINER # LOCALISANTS NULS");
	}

	// teste si le sens de déplacement doit être considéré comme croissant ou
	// non
	public static boolean getSensPr(EntitePr prAvant, EntitePr prApres) throws ErreurPR {
		if (prAvant != null && prApres != null) {

			// si les départements ont pu être déterminés et sont les mêmes
			if (prAvant.aDepartement() && prApres.aDepartement()
					&& estMemeDepartement(prAvant.getDepartement(), prApres.getDepartement())) {
				if (prApres.getPr() == 0) {
					return true;
				} else if (prAvant.getPr() == 0) {
					return false;
				} else if (prAvant.getPr() <= prApres.getPr()) {
					return true;
				} else {
					return false;
				}
			}

			// sinon on prend l'hypothèse que le sens est logique par rapport
			// à la numérotion de la route
			if (prAvant.getPr() <= prApres.getPr()) {
				if (!LocalisationInfo.autoriserPrNonConsecutif && ((prAvant.getPr() + 1) != prApres.getPr())) {
					return false;
				} else {
					return true;
				}
			} else {
				if (!LocalisationInfo.autoriserPrNonConsecutif && ((prAvant.getPr() - 1) != prApres.getPr())) {
					return true;
				} else {
					return false;
				}
			}

		}
		throw new ErreurPR("#--> SENS PR IMPOSSIBLE A DETERMINER # ENTITES NULLES");
	}

}
