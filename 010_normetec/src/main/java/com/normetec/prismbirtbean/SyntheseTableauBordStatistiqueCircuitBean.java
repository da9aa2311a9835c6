/*
 * Circuit variant of the road-network statistic bean. It adds no fields of its own.
 */
package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.Vector;

/**
 * Statistiques de passage d'un tronçon de circuit.
 */
public class SyntheseTableauBordStatistiqueCircuitBean extends SyntheseTableauBordStatistiqueSchemaRoutierBean {

	/**
	 * Forwards the 16 arguments to the parent in the same order and adds null and 0 after centre,
	 * which selects the parent's 18-argument constructor.
	 */
	public SyntheseTableauBordStatistiqueCircuitBean(String idTroncon, String nomTroncon, int pourcentage,
			int frequenceMin, String[] idPatrouilles, Date dernierPassage, Date dateMaj, Vector<double[]> xs,
			Vector<double[]> ys, String prDebut, String absDebut, String prFin, String absFin, String nomCircuit,
			String delegation, String centre) {
		super(idTroncon, nomTroncon, pourcentage, frequenceMin, idPatrouilles, dernierPassage, dateMaj, xs, ys, prDebut,
				absDebut, prFin, absFin, nomCircuit, delegation, centre, null, 0);
	}
}
