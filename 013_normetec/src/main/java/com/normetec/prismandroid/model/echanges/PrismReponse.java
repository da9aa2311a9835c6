package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

/**
 * Classe "marqueur" implantée par les objets réponse
 * 
 * 
 */
public interface PrismReponse extends Serializable {

}
