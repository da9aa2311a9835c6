package com.normetec.prismandroid.model.evenements;

/**
 * Code and label of a message, both supplied by the implementing class.
 */
public interface IDescription {
    /**
     * Code du message
     * 
     * @return Code du message
     */
    public String getCode();

    /**
     * Retourne le libellé
     * 
     * @return libellé du message
     */
    public String getLibelle();

}
