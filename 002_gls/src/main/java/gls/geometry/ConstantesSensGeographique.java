/*
 * Declares integer codes for eight compass directions, 0 to 7, plus -1 for an unknown direction.
 * Each code is paired with a French display label constant.
 */
package gls.geometry;

public interface ConstantesSensGeographique {
    int INCONNU = -1;
    int EST = 0;
    int NORD = 1;
    int SUD = 2;
    int OUEST = 3;
    int SUD_OUEST = 4;
    int SUD_EST = 5;
    int NORD_EST = 6;
    int NORD_OUEST = 7;

    String LIBELLE_INCONNU = "";
    String LIBELLE_EST = "Est";
    String LIBELLE_NORD = "Nord";
    String LIBELLE_SUD = "Sud";
    String LIBELLE_OUEST = "Ouest";
    String LIBELLE_SUD_OUEST = "Sud-Ouest";
    String LIBELLE_SUD_EST = "Sud-Est";
    String LIBELLE_NORD_EST = "Nord-Est";
    String LIBELLE_NORD_OUEST = "Nord-Ouest";
}
