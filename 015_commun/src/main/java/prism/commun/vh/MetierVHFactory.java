package prism.commun.vh;

import symelin.Cartes;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.gps.module.DonneeGps;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.Nombre;

import prism.commun.Commentaire;
import prism.commun.DonneesVH;
import prism.commun.UnPoint;

/**
 * Class MetierVHFactory
 * <P>
 * Méthodes métier pour la VH
 */

public class MetierVHFactory {

	/**
	 * <P>
	 * Récupère les couches VH temporaire et VH de la carte.
	 * 
	 * @param carte
	 *            la carte contenant les couches
	 */

	public static void activationLateralisationVH(Cartes carte) {

		carte.getCouche(ConstantesVHFactory.NOM_COUCHE_VH_TMP);
		carte.getCouche(ConstantesVH.NOM_COUCHE_VH);

	}

	/**
	 * Indique si un déneigement est effectué.
	 * 
	 * @return boolean.
	 */
	private static boolean estDeneigement(DonneesVH d) {
		// Only exactly 1 counts as snow clearing. Any other value gives false.
		if (d.getDeneigement() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Return the attribut salage.
	 * 
	 * @param d
	 *            (DonneesVH type):
	 * @return boolean : return true if salage.
	 */
	private static boolean estSalage(DonneesVH d) {
		// Any CCH starting with "S" counts as salting. estVide is checked before startsWith is
		// called.
		if ((!GLS.estVide(d.getCch())) && d.getCch().startsWith("S")) {
			return true;
		}
		return false;
	}

	/**
	 * Retourne fauchage.
	 * 
	 * @param d
	 * @return boolean.
	 */
	private static boolean estFauchage(DonneesVH d) {
		if ((!GLS.estVide(d.getCch()))
				&& GLS.egal(d.getCch(), ConstantesVH.FA)) {
			return true;
		}
		return false;
	}

	/**
	 * Indique si un salage est en cours.
	 * 
	 * @param d
	 * @return boolean.
	 */
	private static boolean salageEnCours(DonneesVH d) {
		// A salting CCH needs a threshold above 0 to count as salting in progress. A threshold of
		// 0 or less means no salting.
		if ((!GLS.estVide(d.getCch())) && d.getCch().startsWith("S") && d.getSeuilSalage() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Retourne le commentaire résultant de la saisie de la VH par les entrées en paramètre
	 * 
	 * @param sna
	 *            (String) le SNA sur lequel a été saisie la VH
	 * @param donneeVH
	 *            (DonneesVH) l'objet contenant les info de la VH saisi par l'utilisateur
	 * @return au format commentaire (Commentaire): l'objet métier commentaire
	 */
	public static Commentaire getCommentaireDonneesVH(String sna, DonneesVH donneeVH) {

		Commentaire commentaire = new Commentaire();
		commentaire.setSna(sna);
		commentaire.setMse(donneeVH.getZoneRoutiere());

		commentaire.setDate(donneeVH.getDate());

		StringBuffer texte = new StringBuffer();
		// Snow clearing is only looked at for a salting CCH. A salting CCH with no threshold and
		// no snow clearing gives "Aucune intervention".
		if (estSalage(donneeVH)) {
			if (salageEnCours(donneeVH)) {
				if (estDeneigement(donneeVH)) {
					texte.append("Salage et d\u00e9neigement");
				} else {
					texte.append("Salage");
				}
			} else {
				if (estDeneigement(donneeVH)) {
					texte.append("D\u00e9neigement");
				} else {
					texte.append("Aucune intervention sur la chauss\u00e9e");
				}
			}
		} else {
			if (estFauchage(donneeVH)) {
				texte.append("Fauchage ");
			} else {
				// For example, a CCH of C2 gives "Conditions de circulation C2".
				texte.append("Conditions de circulation "
						+ donneeVH.getCch());
			}
		}

		// The two-axis wording needs both axes set, neither equal to "-", and different from each
		// other. Otherwise the single-axis wording below is used.
		if (! GLS.estVide(donneeVH.getAxeDebut()) && !GLS.egal(donneeVH.getAxeDebut(), "-")
				&& ! GLS.estVide(donneeVH.getAxeFin()) && !GLS.egal(donneeVH.getAxeFin(), "-")
				&& !GLS.egal(donneeVH.getAxeDebut(), donneeVH.getAxeFin())) {
			texte.append(" de la " + donneeVH.getAxeDebut());
			// -1 marks a missing value. The PR is shown only when both PR and distance are known:
			// PR 12 at 350 gives " au PR12+350".
			if (donneeVH.getPrDebut() != -1 && donneeVH.getDistancePrDebut() != -1) {
				texte.append(" au PR" + donneeVH.getPrDebut() + "+"
						+ donneeVH.getDistancePrDebut() + "");
			}
			texte.append(" \u00e0 la " + donneeVH.getAxeFin());
			if (donneeVH.getPrFin() != -1 && donneeVH.getDistancePrFin() != -1) {
				texte.append(" au PR" + donneeVH.getPrFin() + "+"
						+ donneeVH.getDistancePrFin() + "");
			}
			if (donneeVH.getLongueur() > 0) {
				texte.append(" (" + MetierVHFactory.getLongueur(donneeVH.getLongueur())
						+ ")");
			}
		} else {
			if (! GLS.estVide(donneeVH.getAxe()) && !GLS.egal(donneeVH.getAxe(), "-")) {
				texte.append(" sur la " + donneeVH.getAxe());
				// On a single axis, the PR span is written only when all four values are known.
				if (donneeVH.getPrDebut() != -1 && donneeVH.getDistancePrDebut() != -1
						&& donneeVH.getPrFin() != -1 && donneeVH.getDistancePrFin() != -1) {

					texte.append(" du PR" + donneeVH.getPrDebut() + "+"
							+ donneeVH.getDistancePrDebut() + "");
					texte.append(" au PR" + donneeVH.getPrFin() + "+"
							+ donneeVH.getDistancePrFin() + "");
				}
				if (donneeVH.getLongueur() > 0) {
					texte.append(" (" + MetierVHFactory.getLongueur(donneeVH.getLongueur())
							+ ")");
				}
			} else {
				// With no usable axis, only the length is written, e.g. " sur 850 m".
				if (donneeVH.getLongueur() > 0) {
					texte.append(" sur " + MetierVHFactory.getLongueur(donneeVH.getLongueur()));
				}
			}
		}

		commentaire.setCommentaire(texte.toString());

		return commentaire;
	}

	/**
	 * Retourne la longueur au bon format pour le commentaire
	 * 
	 * @param l
	 *            (int) la longueur en m
	 * @return String : la longueur au bon format pour le commentaire en km ou en m.
	 */
	public static String getLongueur(int l) {
		StringBuffer s = new StringBuffer();
		// longueur en km
		if (l > 1000) {
			Nombre nombre = GLS.getNombre();
			s.append(nombre.getNombre((double) l / 1000, 3));
			s.append(" km");
		} else {
			s.append(l);
			s.append(" m");
		}
		return s.toString();
	}

	/**
	 * Effectue le repositionnement du point passé en paramètre.
	 * 
	 * 
	 * @param positionGps
	 * @param isMapMatching true si l'option map matching est activée.
	 * @return GeoPositionnement.
	 */
	public static GeoPositionnement repositionnement(UnPoint positionGps, boolean isMapMatching) {
		GeoPositionnement positionCourante;

		// MAP MATCHING ACTIVÉ
		if (isMapMatching) {
			// SI LA POSITION COURANTE EST NULL OU NON POSITIONNÉE ET QUE LA CRÉATION DE TRONÇONS DYNAMIQUES EST ACTIVÉE ON SAUVEGARDE PAS LA POSITION
			try {
				// Exceptions from the search count as no match. 150 is the search distance passed
				// to Recherche.
				positionCourante = Recherche.getPositionnementProcheAtPoint(
						LocalisationInfo.LISTE_ROUTES, new GeoPoint(
								positionGps.x, positionGps.y),
						150);
			} catch (Exception e) {
				positionCourante = null;
			}

			if (positionCourante != null && positionCourante.estPositionne()) {
				return positionCourante;
			} else if (!LocalisationInfo.CREER_TRONCON_DYNAMIQUE) {
				positionCourante = new GeoPositionnement(new GeoPoint(
						positionGps.x, positionGps.y));
				positionCourante.setPoint(positionCourante.getPointClic());
				positionCourante.setDistanceProjection(-1);
				return positionCourante;
			} else {
				// Callers must handle null. getPointRabattu with coordinates stores it as is, so
				// getRoute then returns "".
				return null;
			}

		}

		// MAP MATCHING NON ACTIVÉ MAIS CRÉATION DE TRONÇONS DYNAMIQUES ACTIVÉE
		if (LocalisationInfo.CREER_TRONCON_DYNAMIQUE) {
			try {
				positionCourante = Recherche.getPositionnementProcheAtPoint(
						LocalisationInfo.LISTE_ROUTES, new GeoPoint(
								positionGps.x, positionGps.y),
						150);
			} catch (Exception e) {
				positionCourante = null;
			}

			if (positionCourante == null || !positionCourante.estPositionne()) {
				positionCourante = new GeoPositionnement(new GeoPoint(
						positionGps.x, positionGps.y));
				positionCourante.setPoint(positionCourante.getPointClic());
				positionCourante.setDistanceProjection(-1);
				return positionCourante;
			} else {
				// The road match is kept, but its point is reset to the raw click, so this mode
				// never moves the point onto the road.
				positionCourante.setPoint(positionCourante.getPointClic());
				positionCourante.setDistanceProjection(-1);
				return positionCourante;
			}

		}

		// Neither option is active: the raw point is used, with -1 as the projection distance.
		positionCourante = new GeoPositionnement(new GeoPoint(positionGps.x,
				positionGps.y));
		positionCourante.setPoint(positionCourante.getPointClic());
		positionCourante.setDistanceProjection(-1);
		return positionCourante;

	}

	/**
	 * 
	 * Calcul le repositionnement.
	 * 
	 * 
	 * @param x
	 *            double : La coordonnée X.
	 * @param y
	 *            double : La coordonnée Y
	 * @param altitude
	 *            int : l'altitude.
	 * @param vitesse
	 *            short : La vitesse.
	 * @param temps
	 *            long : Le temps lors de la captation de la position.
	 * @param isMapMatching
	 *            boolean : Indique si la localisation cartographique est activée (true) ou non.
	 * @param zoneUTM
	 *            int : La zone de projection sur laquelle travaille l'application
	 * @return DonneeGpsPrism
	 */
	public static DonneeGpsPrism getPointRabattu(double x, double y,
			int altitude, short vitesse, long temps, boolean isMapMatching,
			int zoneUTM) {

		DonneeGpsPrism d = new DonneeGpsPrism();
		GeoPositionnement positionnement;
		UnPoint p = new UnPoint(x, y);
		// Repositionnement uses the UTM point. p is kept for displaying the cursor.
		UnPoint pUtm = p.toNewUTM(zoneUTM);

		DonneeGps dg = new DonneeGps();

		// CONFIGURATION DE LA DONNÉE GPS
		d.setTemps(temps);
		// Only speed and altitude go into the GPS data. The capture time is stored on d.
		dg.setVitesse(vitesse);
		dg.setAltitude(altitude);

		// On rabat la position de la balise sur la route
		positionnement = repositionnement(pUtm, isMapMatching);

		d.setPoint(p); // Valeur utilisée pour afficher la position du curseur
		d.setPositionnement(positionnement); // Valeur du positionnement
		d.setPointUtm(pUtm);
		d.setDonneeGps(dg);
		return d;
	}

	/**
	 * Retourne un point rabattu à partir de la donnée initiale
	 * 
	 * @param donneeGps
	 * @return la donnée GPS, repositionnée si le repositionnement a abouti
	 */
	public static DonneeGpsPrism getPointRabattu(DonneeGpsPrism donneeGps) {
		// Map Matching

		GeoPositionnement positionCourante = repositionnement(donneeGps.getPointUtm(), LocalisationInfo.MAP_MATCHING);
		// Le repositionnement peut retourner un positionnement null
		if (positionCourante != null && positionCourante.estPositionne()) {
			// The positionnement and UTM point are replaced only when positioned. Otherwise
			// donneeGps keeps its previous values.
			donneeGps.setPositionnement(positionCourante);
			// RECALCUL DU POINT À PARTIR DU POSITIONNEMENT
			donneeGps.setPointUtm(new UnPoint(positionCourante.getPoint().getX(), positionCourante.getPoint().getY()));
			return donneeGps;
		}
		// The argument itself is returned in both cases, never a copy.
		return donneeGps;
	}

}
