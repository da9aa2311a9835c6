/*
 * Mowing variant of the road-network statistic bean. It adds nothing of its own.
 */
package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.Vector;

/**
 * Statistiques de fauchage d'un tronçon.
 */
public class SyntheseTableauBordStatistiqueFauchageBean extends SyntheseTableauBordStatistiqueSchemaRoutierBean {

	public SyntheseTableauBordStatistiqueFauchageBean(String idTroncon, String nomTroncon, int pourcentage,
			int frequenceMin, String[] idPatrouilles, Date dernierPassage, Date dateMaj, Vector<double[]> xs,
			Vector<double[]> ys, String prDebut, String absDebut, String prFin, String absFin, String nomCircuitOuCentre,
			String delegation, String centre, String niveauExploitation, int longueur, int distanceCumulee) {
		// Passes all 19 arguments to the parent in order, so this calls the 19-argument
		// constructor. niveauExploitation, longueur and distanceCumulee come from the caller,
		// where the circuit bean passes only null and 0. nomCircuitOuCentre takes the slot the
		// circuit bean fills with nomCircuit.
		super(idTroncon, nomTroncon, pourcentage, frequenceMin, idPatrouilles, dernierPassage, dateMaj, xs, ys, prDebut,
				absDebut, prFin, absFin, nomCircuitOuCentre, delegation, centre, niveauExploitation, longueur,
				distanceCumulee);
	}
}
