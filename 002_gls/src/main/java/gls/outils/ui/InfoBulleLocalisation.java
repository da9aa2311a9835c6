/*
 * Builds the tooltip for a map point from a road localisation: the point is relocated, then route,
 * Alert-C range, PR range, coordinates and commune are turned into text lines. The base class
 * calls getLabels with the converted mouse position and draws the list, or draws nothing if it
 * comes back empty.
 */
package gls.outils.ui;

import symelin.CartesG2;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;

import java.util.Vector;

public class InfoBulleLocalisation extends InfoBulle {

	/**
	 * One instance is reused, and relocaliser is called on it again for every tooltip request.
	 */
	private Localisation localisation;
	
	public InfoBulleLocalisation(CartesG2 cartes) {
		super(cartes);
		localisation = new Localisation();
	}

	/*
	 * (non-Javadoc)
	 * @see gls.outils.ui.InfoBulle#getLabels(gls.geometry.GeoPoint)
	 */
	public Vector<LabelChamps> getLabels(GeoPoint point) {
		Vector<LabelChamps> labels = new Vector<LabelChamps>();
		try {
			localisation.relocaliser(point);
			if ( localisation.estPositionnee() && (localisation.getConstructionInfo() != null) ){
				if ( (localisation.getPoint()) != null ) {
					labels.add( new LabelChamps("Point : (UTM) " + (localisation.getPoint()) ) );
					labels.add( new LabelChamps("Point : (LL) " + (localisation.getPoint().toNewLL()) ) );
				}
				// Route, Alert-C and PR lines go in at index 0, while coordinates and commune are
				// appended, so the drawn stack runs from PR at the bottom up to the commune at the
				// top.
				if ( (localisation.getRoute() != null) )
					labels.add(0, new LabelChamps("Sur la route " + (localisation.getRoute()) ));
				if ( !(localisation.getAlertcDebut().estVide()) && !(localisation.getAlertcFin().estVide()) ) {
					labels.add(0, new LabelChamps("Point alertc debut " + (localisation.getAlertcDebut().getEntiteAlertc()).getLibelle() + " (" + localisation.getAlertcDebut() + ")" ));
					labels.add(0, new LabelChamps("Point alertc fin " + (localisation.getAlertcFin().getEntiteAlertc()).getLibelle() + " (" + localisation.getAlertcFin() + ")" ));
				}
				if ( !(localisation.getPrDebut().estVide()) && !(localisation.getPrFin().estVide()) ) {
					// A single "Au PR" line is used only when both ends match in PR and in
					// distance; otherwise a "Du PR … au PR …" range is shown.
					if ( (localisation.getPrDebut().equals(localisation.getPrFin()))
						&& ((localisation.getPrDebut()).getDistancePr() == (localisation.getPrFin().getDistancePr())) )
						labels.add(0, new LabelChamps("Au PR " + (localisation.getPrDebut())) );
					else 
						labels.add(0, new LabelChamps("Du PR " + (localisation.getPrDebut()) + " au PR " + (localisation.getPrFin())) );
				}
				if ( !ConstantesGLS.estVide(localisation.getCommune()) ) {
					labels.add( new LabelChamps( "Commune : " + localisation.getCommune()));
				}
			}
		}
		catch (Exception e) {
			// On any exception, the error is logged and the lines built so far are returned.
			LocalisationInfo.ecrireLogDebug("#--> ERREUR LOCALISATION " + e);
		}
		return labels;
	}
}
