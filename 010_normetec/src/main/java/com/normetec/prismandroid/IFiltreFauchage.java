package com.normetec.prismandroid;

import com.normetec.prismandroid.model.TronconFauchage;
import java.util.List;

/**
 * Filtre d'export fauchage : libellé, carte et tronçons
 */
public interface IFiltreFauchage {

	String getLibelle();

	java.awt.Image getImage();

	List<TronconFauchage> getTroncons();
}
