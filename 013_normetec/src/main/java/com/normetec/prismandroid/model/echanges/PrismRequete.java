package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

/**
 * Classe "marqueur" implantée par les objets requête
 * 
 * 
 */
public interface PrismRequete extends Serializable {

}
