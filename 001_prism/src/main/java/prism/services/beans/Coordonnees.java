package prism.services.beans;

/**
 * Point de la liste de coordonnées d'un évènement simplifié (EvenementSimplifie).
 */
public class Coordonnees {
}
