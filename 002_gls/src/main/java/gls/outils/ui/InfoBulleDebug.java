/*
 * Builds the debug tooltip for a map point: it finds the road sections (troncons) in
 * LocalisationInfo.LISTE_ROUTES within 30 units of the point and turns each one into a header line
 * and five indented detail lines. The base class calls getLabels with the converted mouse position
 * and draws the list.
 */
package gls.outils.ui;

import symelin.CartesG2;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;

import java.util.Vector;

/**
 * Classes de creation d'une Infobull de debug
 */

public class InfoBulleDebug extends InfoBulle {
	/**
	 * Indent so that detail lines stand out under their section's header line.
	 */
	private static final String DECALAGE = "   ";
	public InfoBulleDebug(CartesG2 cartes) {
		super(cartes);
	}

	/*
	 * (non-Javadoc)
	 * @see gls.outils.ui.InfoBulle#getLabels(gls.geometry.GeoPoint)
	 */
	public Vector<LabelChamps> getLabels(GeoPoint point) {
		Vector listeTroncons = Recherche.getTroncons(LocalisationInfo.LISTE_ROUTES, point, 30);//On recherche les troncons a une distance de 30
		//Pour chaque troncon trouve, on construit les labels a afficher
		InfoTroncon troncon;
		GeoPositionnement position;
		Vector<LabelChamps> listeLabels = new Vector<LabelChamps>();
		if (listeTroncons != null) {
			for (Object obj : listeTroncons) {
				troncon = (InfoTroncon)obj;
				position = new GeoPositionnement( point, troncon);
				// Each line is inserted at index 0, and the base dessiner draws index 0 at the
				// bottom and stacks upward, so each section's name ends up above its own details.
				listeLabels.add(0, new LabelChamps(troncon.getNom() + " (" + troncon.getCouche().getNom() + " - " + troncon.getIdgdf() + ")"));
				listeLabels.add(0, new LabelChamps(DECALAGE.concat("DIST PRJ : " + position.getDistanceProjection())));
				listeLabels.add(0, new LabelChamps(DECALAGE.concat("DF : " + troncon.getDF() + " - LNG : " + troncon.getLongueur() )));
				listeLabels.add(0, new LabelChamps(DECALAGE.concat("EXT : " + troncon.getPointDebut() + " --> "+troncon.getPointFin() )));
				listeLabels.add(0, new LabelChamps(DECALAGE.concat("ALC : " + troncon.getValeur(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " - "+troncon.getValeur(LocalisationInfo.CHAMP_DISTANCE_ALERTC) )));
				listeLabels.add(0, new LabelChamps(DECALAGE.concat("PR : " + troncon.getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK) + " - "+troncon.getValeur(LocalisationInfo.CHAMP_DISTANCE_PRPK) )));
			}
		}
		// Added even when no section is found, so the list is never empty and a tooltip is always
		// drawn.
		listeLabels.add(0, new LabelChamps( point.toNewLL().toString()));
		return listeLabels;
	}
}
