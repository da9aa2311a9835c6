package com.normetec.prismcentral.DAO;

/**
 * Interface de service pour l'anonymisation
 * 
 * 
 */
public interface IAnonymisation {

    /**
     * Vérifier si l'utilisateur connecté est authorisé à utilisé le service.
     * 
     * @return boolean vrai si l'utilisateur est authorisé.
     */
    boolean isAuthorise();

    /**
     * Vérifier si l'utilisateur a bien confirmé l'anonymisation avant de lancer la procédure.
     * 
     * @return boolean vrai si l'utilisateur est authorisé.
     */
    boolean isConfirme();

    /**
     * Lancer anonymisation
     */
    void anonymisation();

    /**
     * Lancer anonymisationEvenements
     */
    void anonymisationEvenements();

    /**
     * Lancer anonymisationMainCourante
     */
    void anonymisationMainCourante();

}
