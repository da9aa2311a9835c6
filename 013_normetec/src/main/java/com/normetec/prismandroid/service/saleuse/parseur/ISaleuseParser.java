package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

public interface ISaleuseParser {
/**
 * -1000 marks values that were not read; Kupper Weisser uses it for fields its frame lacks.
 */
int DEFAUT_INT = -1000;
float DEFAUT_FLOAT = -1000;

/**
 * 
 * @param ligneLue
 *            ligne lue depuis l'appareil
 * @return Les données lues dans la ligne.
 */
DonneesSaleuse parse(Object ligneLue);
}
