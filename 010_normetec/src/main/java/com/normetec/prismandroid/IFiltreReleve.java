package com.normetec.prismandroid;

import com.normetec.prismandroid.model.Releve;
import java.util.List;

/**
 * Filtre d'export des relevés : libellé, chemin et relevés
 */
public interface IFiltreReleve {

	String getLibelle();

	String getChemin();

	List<Releve> getTroncons();
}
