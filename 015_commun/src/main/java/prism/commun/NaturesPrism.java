/*
 * Provides one shared Natures list filled with the ten default natures. Three parallel arrays hold
 * the codes, labels and category strings, each indexed by the INDICE constants, and
 * LISTE_NATURES_DEFAUT builds one Nature for each index from them. instanceOf creates the list on
 * its first call and returns that same mutable instance afterwards, so anything a caller adds or
 * removes is seen by every later caller.
 */
package prism.commun;

public class NaturesPrism extends Natures
{
    /**
     * Each index points to the same position in LISTE_TYPES_DEFAUT, LISTE_LIBELLE_TYPES_DEFAUT and
     * LISTE_CODE_CATEGORIE_DEFAUT, so adding or reordering a type means changing all three arrays
     * and the matching constant together.
     */
    public static final int INDICE_ACCIDENT_INCIDENT=0;
    public static final int INDICE_CHANTIER_NON_COURANT=1;
    public static final int INDICE_AUTRE_EVENEMENT_PROGRAMME=2;
    public static final int INDICE_CHANTIER_COURANT=3;
    public static final int INDICE_METEO_ROUTIERE=4;
    public static final int INDICE_DEVIATION=5;
    public static final int INDICE_PATROUILLAGE=6;
    public static final int INDICE_PATROUILLAGE_VH=7;
    public static final int INDICE_EVENEMENT_HORS_RD=8;
    public static final int INDICE_ANOMALIE=9;
    
    /**
     * Codes are matched through Nature.equals ignoring case, and also against labels, so a new
     * code that differs from an existing code only in case, or that equals an existing label,
     * would be dropped when the list is filled.
     */
    public static final String ACCIDENT_INCIDENT="accidentIncident";
    public static final String CHANTIER_NON_COURANT="chantierNonCourant";
    public static final String AUTRE_EVENEMENT_PROGRAMME="autreEvenementProgramme";
    public static final String CHANTIER_COURANT="chantierCourant";
    public static final String METEO_ROUTIERE="meteoRoutiere";
    public static final String DEVIATION="deviation";
    public static final String PATROUILLAGE="patrouillage";
    public static final String PATROUILLAGE_VH="patrouillageVH";
    public static final String EVENEMENT_HORS_RD="evenementHorsRD";
    public static final String ANOMALIE="anomalie";
        
    public static final String LIBELLE_ACCIDENT_INCIDENT="Accident / Incident";
    public static final String LIBELLE_CHANTIER_NON_COURANT="Chantier non courant";
    public static final String LIBELLE_AUTRE_EVENEMENT_PROGRAMME="Autre évènement programmé";
    public static final String LIBELLE_CHANTIER_COURANT="Chantier courant";
    public static final String LIBELLE_METEO_ROUTIERE="Météo routière";
    public static final String LIBELLE_DEVIATION="Déviation";
    public static final String LIBELLE_PATROUILLAGE="Patrouillage";
    public static final String LIBELLE_PATROUILLAGE_VH="Patrouillage VH";
    public static final String LIBELLE_EVENEMENT_HORS_RD="Evenement hors RD44";
    public static final String LIBELLE_ANOMALIE="Anomalie";
    
    
    public static final String[] LISTE_TYPES_DEFAUT={ACCIDENT_INCIDENT,CHANTIER_NON_COURANT,AUTRE_EVENEMENT_PROGRAMME,CHANTIER_COURANT,METEO_ROUTIERE,DEVIATION,PATROUILLAGE, PATROUILLAGE_VH, EVENEMENT_HORS_RD,ANOMALIE};
    public static final String[] LISTE_LIBELLE_TYPES_DEFAUT={LIBELLE_ACCIDENT_INCIDENT,LIBELLE_CHANTIER_NON_COURANT,LIBELLE_AUTRE_EVENEMENT_PROGRAMME,LIBELLE_CHANTIER_COURANT,LIBELLE_METEO_ROUTIERE,LIBELLE_DEVIATION,LIBELLE_PATROUILLAGE,LIBELLE_PATROUILLAGE_VH, LIBELLE_EVENEMENT_HORS_RD, LIBELLE_ANOMALIE};
    /**
     * Indices 0 to 5 fall in "routier", indices 6, 7 and 9 in "exploitation", and index 8 in
     * "hors", which are the strings Nature.estRoutier, estExploitation and estHorsRD test.
     */
    public static final String[] LISTE_CODE_CATEGORIE_DEFAUT={"routier","routier","routier","routier","routier","routier","exploitation", "exploitation", "hors","exploitation"};
    
    /**
     * The meteo and deviation entries use the five-argument constructor with feminin set to true,
     * so getTerminaison gives "e" for them. The other entries use the three-argument constructor
     * and stay masculine singular.
     */
    private static final Nature[] LISTE_NATURES_DEFAUT=
    {
        new Nature(LISTE_TYPES_DEFAUT[INDICE_ACCIDENT_INCIDENT],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_ACCIDENT_INCIDENT],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_ACCIDENT_INCIDENT]),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_CHANTIER_NON_COURANT],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_CHANTIER_NON_COURANT],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_CHANTIER_NON_COURANT]),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_AUTRE_EVENEMENT_PROGRAMME],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_AUTRE_EVENEMENT_PROGRAMME],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_AUTRE_EVENEMENT_PROGRAMME]),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_CHANTIER_COURANT],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_CHANTIER_COURANT],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_CHANTIER_COURANT]),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_METEO_ROUTIERE],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_METEO_ROUTIERE],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_METEO_ROUTIERE],true,false),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_DEVIATION],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_DEVIATION],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_DEVIATION],true,false),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_PATROUILLAGE],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_PATROUILLAGE],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_PATROUILLAGE]),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_PATROUILLAGE_VH],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_PATROUILLAGE_VH],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_PATROUILLAGE_VH]),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_EVENEMENT_HORS_RD],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_EVENEMENT_HORS_RD],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_EVENEMENT_HORS_RD]),
        new Nature(LISTE_TYPES_DEFAUT[INDICE_ANOMALIE],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_ANOMALIE],LISTE_CODE_CATEGORIE_DEFAUT[INDICE_ANOMALIE])
    };
    
    private static NaturesPrism instance;
    
    private NaturesPrism(final Nature[] natures)
    {
        super();
        // Goes through ajouter, so a duplicate code is dropped and the first entry with that code
        // is kept.
        for(final Nature nature:natures)
            ajouter(nature);
    }
    
    public static NaturesPrism instanceOf()
    {
        // Example: the first call builds a list of ten natures; each later call skips construction
        // and returns that list, whatever it holds by then.
        if(instance==null)
            instance=new NaturesPrism(LISTE_NATURES_DEFAUT);
        return instance;
    }
}
