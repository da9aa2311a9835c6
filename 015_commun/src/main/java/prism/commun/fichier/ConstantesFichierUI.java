/*
 * Defines the shared string keys for the input-panel UI description: single field names, dotted
 * paths built from them, event type names, tab names with their display labels, and per-event
 * arrays of component keys and of finer field names. A class implementing the interface can use
 * every constant by its simple name, along with those inherited from ConstantesChampsNature.
 * Nothing here has behaviour; the arrays only group keys. Several keys in different groups hold
 * the same string value, so a comparison by value cannot tell those groups apart.
 */
package prism.commun.fichier;

public interface ConstantesFichierUI extends ConstantesChampsNature {
    /**
     * Joins key segments into the dotted paths derived below, so changing it changes every such
     * path at once.
     */
    String SEPARATEUR_CHAMP_UI = ".";

    /**
     * Single path segments, none containing the separator, so a path built from them splits back
     * into the same segments on it.
     */
    String CHAMP_UI_PANNEAUSAISIE = "panneausaisie";
    String CHAMP_UI_COMPOSANT = "composant";
    String CHAMP_UI_COMPOSANTS = "composants";
    String CHAMP_UI_ONGLET = "onglet";
    String CHAMP_UI_ONGLETS = "onglets";
    String CHAMP_UI_LIBELLE = "libelle";
    String CHAMP_UI_TYPE = "type";
    String CHAMP_UI_TAILLE = "taille";
    String CHAMP_UI_LISTE = "liste";
    String CHAMP_UI_HAUTEUR = "hauteur";
    String CHAMP_UI_DEFINITION = "definition";
    String CHAMP_UI_CHAMPCARTO = "champcarto";
    String CHAMP_UI_DEFAUT = "defaut";
    String CHAMP_UI_MODE = "mode";
    String CHAMP_UI_RESTRICTION = "restriction";

    /**
     * Each derived path is a compile-time constant built from the segments above, e.g.
     * panneausaisie + . + onglets gives panneausaisie.onglets.
     */
    String CHAMP_UI_PANNEAUSAISIE_ONGLETS = CHAMP_UI_PANNEAUSAISIE + SEPARATEUR_CHAMP_UI + CHAMP_UI_ONGLETS;
    /**
     * Three segments and two separators give panneausaisie.onglets.liste, one level below the path
     * on the previous line.
     */
    String CHAMP_UI_PANNEAUSAISIE_ONGLETS_LISTE = CHAMP_UI_PANNEAUSAISIE + SEPARATEUR_CHAMP_UI + CHAMP_UI_ONGLETS + SEPARATEUR_CHAMP_UI + CHAMP_UI_LISTE;
    String CHAMP_UI_PANNEAUSAISIE_ONGLET = CHAMP_UI_PANNEAUSAISIE + SEPARATEUR_CHAMP_UI + CHAMP_UI_ONGLET;
    String CHAMP_UI_PANNEAUSAISIE_COMPOSANT = CHAMP_UI_PANNEAUSAISIE + SEPARATEUR_CHAMP_UI + CHAMP_UI_COMPOSANT;

    /**
     * Component keys used by the default panel lists further down; unlike the UI segments they are
     * camel case, and photos, source, etat, mesures and finauto appear in neither default list.
     */
    String CHAMP_PANNEAUSAISIE_LINEAIRE_COMPLEXE = "lineaireComplexe";
    String CHAMP_PANNEAUSAISIE_TYPE_LOCALISATION = "typeLocalisation";
    String CHAMP_PANNEAUSAISIE_TYPE_LOCALISATION_METEO_ROUTIERE = "typeLocalisationMeteoRoutiere";
    String CHAMP_PANNEAUSAISIE_POSITION = "position";
    String CHAMP_PANNEAUSAISIE_LOCALISATION = "localisation";
    String CHAMP_PANNEAUSAISIE_EMPLACEMENT = "emplacement";
    String CHAMP_PANNEAUSAISIE_COMMENTAIRE = "commentaire";
    String CHAMP_PANNEAUSAISIE_NIVEAU_EXPLOITATION = "niveauExploitation";
    String CHAMP_PANNEAUSAISIE_ROUTE_A_GRANDE_CIRCULATION = "routeAGrandeCirculation";
    String CHAMP_PANNEAUSAISIE_VIABILITE_HIVERNALE = "viabiliteHivernale";
    String CHAMP_PANNEAUSAISIE_DATE = "date";
    String CHAMP_PANNEAUSAISIE_SOURCE = "source";
    String CHAMP_PANNEAUSAISIE_COMMUNE = "commune";
    String CHAMP_PANNEAUSAISIE_PHOTOS = "photos";
    String CHAMP_PANNEAUSAISIE_LONGUEUR = "longueur";
    String CHAMP_PANNEAUSAISIE_DESCRIPTION = "description";
    String CHAMP_PANNEAUSAISIE_ZONES = "zones";
    String CHAMP_PANNEAUSAISIE_LIAISON_OU_AXE = "liaisonAxe";
    String CHAMP_PANNEAUSAISIE_SENS = "sens";
    String CHAMP_PANNEAUSAISIE_ETAT = "etat";
    String CHAMP_PANNEAUSAISIE_MESURE = "mesures";
    String CHAMP_PANNEAUSAISIE_FIN_AUTOMATIQUE = "finauto";
    String CHAMP_PANNEAUSAISIE_COMMUN_REFORMULATION_CHAMP1 = "reformulationChamp1";
    String CHAMP_PANNEAUSAISIE_COMMUN_REFORMULATION_CHAMP2 = "reformulationChamp2";
    String CHAMP_PANNEAUSAISIE_COMMUN_REFORMULATION_CHAMP3 = "reformulationChamp3";
    String CHAMP_PANNEAUSAISIE_COMMUN_REFORMULATION_CHAMP4 = "reformulationChamp4";
    String CHAMP_PANNEAUSAISIE_COMMUN_REFORMULATION_CHAMP5 = "reformulationChamp5";

    /**
     * Each COMMUN value repeats a value from an event-specific group below: sortieEchangeur
     * through entreprise match the CHANTIER_NON_COURANT keys, and dureePrevisible matches the
     * ACCIDENT_INCIDENT and METEO_ROUTIERE keys. A lookup by value therefore finds the same entry
     * for all of them.
     */
    String CHAMP_PANNEAUSAISIE_COMMUN_SORTIE_ECHANGEUR = "sortieEchangeur";
    String CHAMP_PANNEAUSAISIE_COMMUN_PHASAGE = "phasage";
    String CHAMP_PANNEAUSAISIE_COMMUN_RESTRICTION_CIRCULATION = "restrictionCirculation";
    String CHAMP_PANNEAUSAISIE_COMMUN_LEVEE_RESTRICTION = "leveeRestriction";
    String CHAMP_PANNEAUSAISIE_COMMUN_NIVEAU_TRAFIC = "niveauTrafic";
    String CHAMP_PANNEAUSAISIE_COMMUN_GENE_CIRCULATION = "geneCirculation";
    String CHAMP_PANNEAUSAISIE_COMMUN_CHANTIER_CONNEXES_CONNUS = "chantierConnexesConnus";
    String CHAMP_PANNEAUSAISIE_COMMUN_MESURE_SPECIFIQUE_INFORMATION = "mesureSpecifiqueInformation";
    String CHAMP_PANNEAUSAISIE_COMMUN_PERSONNE_A_CONTACTER = "personneAContacter";
    String CHAMP_PANNEAUSAISIE_COMMUN_ENTREPRISE = "entreprise";
    String CHAMP_PANNEAUSAISIE_COMMUN_DUREE_PREVISIBLE = "dureePrevisible";

    /**
     * Component keys for the ACCIDENT_INCIDENT panel; every one except the deviation key is listed
     * in COMPOSANTS_ACCIDENT_INCIDENT.
     */
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_APPEL = "appel";
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_NOMBRE_FILES = "nombreFiles";
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_GRAVITE = "gravite";
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_VEHICULES_IMPLIQUES = "vehiculesImpliques";
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_ALERTE = "alerte";
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_DUREE_PREVISIBLE = "dureePrevisible";
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_MESURES_GESTION = "mesuresGestion";
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_REPERCUSSION_TRAFIC = "repercussionTrafic";
    /**
     * Same string as EVENEMENT_DEVIATION, so a plain value test cannot tell this field key from
     * that event type.
     */
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_DEVIATION = "deviation";
    String CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_DEGAT_DP = "degatDP";

    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_SORTIE_ECHANGEUR = "sortieEchangeur";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_PHASAGE = "phasage";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_RESTRICTION_CIRCULATION = "restrictionCirculation";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_LEVEE_RESTRICTION = "leveeRestriction";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_NIVEAU_TRAFIC = "niveauTrafic";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_GENE_CIRCULATION = "geneCirculation";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_CHANTIER_CONNEXES_CONNUS = "chantierConnexesConnus";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_MESURE_SPECIFIQUE_INFORMATION = "mesureSpecifiqueInformation";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_PERSONNE_A_CONTACTER = "personneAContacter";
    String CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_ENTREPRISE = "entreprise";

    /**
     * Same values as the CHANTIER_NON_COURANT group, plus autreNature, which only this group
     * defines.
     */
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_SORTIE_ECHANGEUR = "sortieEchangeur";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_PHASAGE = "phasage";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_AUTRE_NATURE = "autreNature";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_RESTRICTION_CIRCULATION = "restrictionCirculation";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_LEVEE_RESTRICTION = "leveeRestriction";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_NIVEAU_TRAFIC = "niveauTrafic";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_GENE_CIRCULATION = "geneCirculation";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_CHANTIER_CONNEXES_CONNUS = "chantierConnexesConnus";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_MESURE_SPECIFIQUE_INFORMATION = "mesureSpecifiqueInformation";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_PERSONNE_A_CONTACTER = "personneAContacter";
    String CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_ENTREPRISE = "entreprise";

    /**
     * A shorter group in which typeTravaux is the only key not found in the other chantier groups.
     */
    String CHAMP_PANNEAUSAISIE_CHANTIER_COURANT_TYPE_TRAVAUX = "typeTravaux";
    String CHAMP_PANNEAUSAISIE_CHANTIER_COURANT_SORTIE_ECHANGEUR = "sortieEchangeur";
    String CHAMP_PANNEAUSAISIE_CHANTIER_COURANT_RESTRICTION_CIRCULATION = "restrictionCirculation";
    String CHAMP_PANNEAUSAISIE_CHANTIER_COURANT_LEVEE_RESTRICTION = "leveeRestriction";

    /**
     * Carries no event prefix, yet it is the first entry of COMPOSANTS_METEO_ROUTIERE.
     */
    String CHAMP_PANNEAUSAISIE_CONDITION_CIRCULATION = "conditionCirculation";

    String CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_DUREE_PREVISIBLE = "dureePrevisible";
    String CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_ORIGINE = "origine";
    String CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_HAUTEUR_NEIGE = "hauteurNeige";
    String CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_INTERVENTION = "intervention";
    String CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_NATURE_INTERVENTION = "natureIntervention";

    String CHAMP_PANNEAUSAISIE_DEVIATION_CATEGORIE_VEHICULES_CONCERNES = "categorieVehiculesConcernes";
    String CHAMP_PANNEAUSAISIE_DEVIATION_GESTIONNAIRE_VOIES_CONCERNEES = "gestionnaireVoiesConcernees";

    /**
     * The values mesurePrise and suiteADonner recur in the ANOMALIE group below, so the two groups
     * share these keys by value.
     */
    String CHAMP_PANNEAUSAISIE_PATROUILLAGE_MESURE_PRISE = "mesurePrise";
    String CHAMP_PANNEAUSAISIE_PATROUILLAGE_SUITE_A_DONNEES = "suiteADonner";

    /**
     * Both patrol component lists use these two keys; COMPOSANTS_PATROUILLAGE_VH adds only
     * declenchementEquipeSalage.
     */
    String CHAMP_PANNEAUSAISIE_CIRCUIT = "circuit";
    String CHAMP_PANNEAUSAISIE_CENTRE_INTERVENTION = "appartenanceCentreIntervention";
    String CHAMP_PANNEAUSAISIE_PATROUILLAGEVH_DECLENCHEMENT_EQUIPE_SALAGE = "declenchementEquipeSalage";

    /**
     * The strings differ from the constant names here; for example, the DESCRIPTION_GLISSIERES
     * constant holds descriptionGlissiereAnomalie.
     */
    String CHAMP_PANNEAUSAISIE_ANOMALIE_DESCRIPTION = "descriptionAnomalie";
    String CHAMP_PANNEAUSAISIE_ANOMALIE_DESCRIPTION_GLISSIERES = "descriptionGlissiereAnomalie";
    String CHAMP_PANNEAUSAISIE_ANOMALIE_MESURE_PRISE = "mesurePrise";
    String CHAMP_PANNEAUSAISIE_ANOMALIE_SUITE_A_DONNER = "suiteADonner";

    /**
     * Event type names. Each has a COMPOSANTS_ array below with the same suffix, except
     * EVENEMENT_HORS_RD, whose only same-named array is COMPOSANTS_SPIRAL_HORS_RD_DEFAUT.
     */
    String EVENEMENT_ACCIDENT_INCIDENT = "accidentIncident";
    String EVENEMENT_CHANTIER_NON_COURANT = "chantierNonCourant";
    String EVENEMENT_AUTRE_EVENEMENT_PROGRAMME = "autreEvenementProgramme";
    String EVENEMENT_CHANTIER_COURANT = "chantierCourant";
    String EVENEMENT_METEO_ROUTIERE = "meteoRoutiere";
    String EVENEMENT_DEVIATION = "deviation";

    String EVENEMENT_PATROUILLAGE = "patrouillage";
    String EVENEMENT_PATROUILLAGE_VH = "patrouillageVH";

    String EVENEMENT_HORS_RD = "evenementHorsRD";

    String EVENEMENT_ANOMALIE = "anomalie";

    /**
     * Internal tab names; the LIBELLE_ONGLET_ constant in the same position below holds the
     * display text, e.g. avance and Avancé.
     */
    String NOM_ONGLET_GENERAL = "general";
    String NOM_ONGLET_AVANCE = "avance";
    String NOM_ONGLET_DETAIL = "detail";
    String NOM_ONGLET_REFORMULATION = "reformulation";

    /**
     * These labels contain accented letters, so the source must be compiled with the encoding it
     * was saved in, or these strings change.
     */
    String LIBELLE_ONGLET_GENERAL = "Général";
    String LIBELLE_ONGLET_AVANCE = "Avancé";
    String LIBELLE_ONGLET_DETAIL = "Détail";
    String LIBELLE_ONGLET_REFORMULATION = "Reformulation";

    /**
     * Seventeen default component keys, listed in the order written.
     */
    String[] COMPOSANTS_SPIRAL_DEFAUT = {
        CHAMP_PANNEAUSAISIE_TYPE_LOCALISATION, CHAMP_PANNEAUSAISIE_TYPE_LOCALISATION_METEO_ROUTIERE,
        CHAMP_PANNEAUSAISIE_LINEAIRE_COMPLEXE, CHAMP_PANNEAUSAISIE_POSITION,
        CHAMP_PANNEAUSAISIE_LOCALISATION, CHAMP_PANNEAUSAISIE_ZONES,
        CHAMP_PANNEAUSAISIE_SENS, CHAMP_PANNEAUSAISIE_LIAISON_OU_AXE,
        CHAMP_PANNEAUSAISIE_COMMUNE, CHAMP_PANNEAUSAISIE_DESCRIPTION,
        CHAMP_PANNEAUSAISIE_LONGUEUR, CHAMP_PANNEAUSAISIE_EMPLACEMENT, CHAMP_PANNEAUSAISIE_DATE,
        CHAMP_PANNEAUSAISIE_COMMENTAIRE, CHAMP_PANNEAUSAISIE_NIVEAU_EXPLOITATION,
        CHAMP_PANNEAUSAISIE_ROUTE_A_GRANDE_CIRCULATION, CHAMP_PANNEAUSAISIE_VIABILITE_HIVERNALE
    };
    /**
     * Keeps 9 of the 17 default keys in the same relative order. It drops
     * typeLocalisationMeteoRoutiere, sens, liaisonAxe, description, emplacement,
     * niveauExploitation, routeAGrandeCirculation and viabiliteHivernale.
     */
    String[] COMPOSANTS_SPIRAL_HORS_RD_DEFAUT = {
        CHAMP_PANNEAUSAISIE_TYPE_LOCALISATION,
        CHAMP_PANNEAUSAISIE_LINEAIRE_COMPLEXE, CHAMP_PANNEAUSAISIE_POSITION, CHAMP_PANNEAUSAISIE_LOCALISATION,
        CHAMP_PANNEAUSAISIE_ZONES,
        CHAMP_PANNEAUSAISIE_COMMUNE, CHAMP_PANNEAUSAISIE_LONGUEUR,
        CHAMP_PANNEAUSAISIE_DATE, CHAMP_PANNEAUSAISIE_COMMENTAIRE
    };

    /**
     * Nine component keys. The CHAMPS_COMPOSANTS_ACCIDENT_INCIDENT array below has 20 finer names,
     * of which nombreFiles, vehiculesImpliques, dureePrevisible, mesuresGestion and
     * repercussionTrafic equal a key here.
     */
    String[] COMPOSANTS_ACCIDENT_INCIDENT = {
        CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_APPEL, CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_NOMBRE_FILES,
        CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_GRAVITE, CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_VEHICULES_IMPLIQUES,
        CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_ALERTE, CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_DUREE_PREVISIBLE,
        CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_MESURES_GESTION, CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_REPERCUSSION_TRAFIC,
        CHAMP_PANNEAUSAISIE_ACCIDENT_INCIDENT_DEGAT_DP
    };

    /**
     * Ten keys, the same strings as the COMMUN group without dureePrevisible.
     */
    String[] COMPOSANTS_CHANTIER_NON_COURANT = {
        CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_SORTIE_ECHANGEUR, CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_PHASAGE,
        CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_RESTRICTION_CIRCULATION, CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_LEVEE_RESTRICTION,
        CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_NIVEAU_TRAFIC, CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_GENE_CIRCULATION,
        CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_CHANTIER_CONNEXES_CONNUS, CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_MESURE_SPECIFIQUE_INFORMATION,
        CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_PERSONNE_A_CONTACTER, CHAMP_PANNEAUSAISIE_CHANTIER_NON_COURANT_ENTREPRISE
    };

    /**
     * Eleven keys: the ten of COMPOSANTS_CHANTIER_NON_COURANT with autreNature inserted third.
     */
    String[] COMPOSANTS_AUTRE_EVENEMENT_PROGRAMME = {
        CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_SORTIE_ECHANGEUR, CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_PHASAGE,
        CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_AUTRE_NATURE,
        CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_RESTRICTION_CIRCULATION, CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_LEVEE_RESTRICTION,
        CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_NIVEAU_TRAFIC, CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_GENE_CIRCULATION,
        CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_CHANTIER_CONNEXES_CONNUS, CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_MESURE_SPECIFIQUE_INFORMATION,
        CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_PERSONNE_A_CONTACTER, CHAMP_PANNEAUSAISIE_AUTRE_EVENEMENT_PROGRAMME_ENTREPRISE
    };

    /**
     * The four values also appear in CHAMPS_COMPOSANTS_CHANTIER_COURANT, in the same order.
     */
    String[] COMPOSANTS_CHANTIER_COURANT = {
        CHAMP_PANNEAUSAISIE_CHANTIER_COURANT_TYPE_TRAVAUX, CHAMP_PANNEAUSAISIE_CHANTIER_COURANT_SORTIE_ECHANGEUR,
        CHAMP_PANNEAUSAISIE_CHANTIER_COURANT_RESTRICTION_CIRCULATION, CHAMP_PANNEAUSAISIE_CHANTIER_COURANT_LEVEE_RESTRICTION
    };

    /**
     * Six keys whose order differs from the declarations above: intervention comes before
     * hauteurNeige here.
     */
    String[] COMPOSANTS_METEO_ROUTIERE = {
        CHAMP_PANNEAUSAISIE_CONDITION_CIRCULATION, CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_DUREE_PREVISIBLE,
        CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_ORIGINE, CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_INTERVENTION,
        CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_HAUTEUR_NEIGE, CHAMP_PANNEAUSAISIE_METEO_ROUTIERE_NATURE_INTERVENTION
    };

    String[] COMPOSANTS_DEVIATION = {
        CHAMP_PANNEAUSAISIE_DEVIATION_CATEGORIE_VEHICULES_CONCERNES, CHAMP_PANNEAUSAISIE_DEVIATION_GESTIONNAIRE_VOIES_CONCERNEES
    };

    String[] COMPOSANTS_PATROUILLAGE = {
        CHAMP_PANNEAUSAISIE_CENTRE_INTERVENTION, CHAMP_PANNEAUSAISIE_CIRCUIT
    };

    /**
     * The two patrol keys in the same order as COMPOSANTS_PATROUILLAGE, followed by
     * declenchementEquipeSalage.
     */
    String[] COMPOSANTS_PATROUILLAGE_VH = {
        CHAMP_PANNEAUSAISIE_CENTRE_INTERVENTION, CHAMP_PANNEAUSAISIE_CIRCUIT,
        CHAMP_PANNEAUSAISIE_PATROUILLAGEVH_DECLENCHEMENT_EQUIPE_SALAGE
    };

    /**
     * Four keys; the last two have the same values as the PATROUILLAGE mesurePrise and
     * suiteADonner keys.
     */
    String[] COMPOSANTS_ANOMALIE = {
        CHAMP_PANNEAUSAISIE_ANOMALIE_DESCRIPTION, CHAMP_PANNEAUSAISIE_ANOMALIE_DESCRIPTION_GLISSIERES,
        CHAMP_PANNEAUSAISIE_ANOMALIE_MESURE_PRISE, CHAMP_PANNEAUSAISIE_ANOMALIE_SUITE_A_DONNER
    };
    /**
     * The CHAMPS_ arrays hold finer field names as string literals, not as constant references, so
     * renaming a key above does not carry over to them.
     */
    String[] CHAMPS_COMPOSANTS_ACCIDENT_INCIDENT = {
        "typeOrigineAppel", "origineAppel",
        "dateAppel", "infoAppel",
        "tue", "blesseGrave",
        "blesseLeger", "implique",
        "nombreFiles", "vehiculesImpliques",
        "serviceInterneAlerte", "intervenantExterneAlerte",
        "heureAlerte", "infoAlerte",
        "dureePrevisible", "mesuresGestion",
        "repercussionTrafic", "deviation",
        "degatDPConstate", "degatDPDescription"
    };

    /**
     * Identical in content and order to CHAMPS_COMPOSANTS_AUTRE_EVENEMENT_PROGRAMME; the single
     * phasage component key becomes etatPhasage, nomPhasage, debutPhasage and finPhasage here.
     */
    String[] CHAMPS_COMPOSANTS_CHANTIER_NON_COURANT = {
        "sortieEchangeur", "etatPhasage",
        "nomPhasage", "debutPhasage",
        "finPhasage", "restrictionCirculation",
        "leveeRestriction", "niveauTrafic",
        "geneCirculation", "chantierConnexesConnus",
        "mesureSpecifiqueInformation", "personneAContacter",
        "entreprise"
    };

    String[] CHAMPS_COMPOSANTS_AUTRE_EVENEMENT_PROGRAMME = {
        "sortieEchangeur", "etatPhasage",
        "nomPhasage", "debutPhasage",
        "finPhasage", "restrictionCirculation",
        "leveeRestriction", "niveauTrafic",
        "geneCirculation", "chantierConnexesConnus",
        "mesureSpecifiqueInformation", "personneAContacter",
        "entreprise"
    };

    String[] CHAMPS_COMPOSANTS_CHANTIER_COURANT = {
        "typeTravaux", "sortieEchangeur",
        "restrictionCirculation", "leveeRestriction"
    };

    /**
     * Mixes meteo-prefixed names such as meteoOrigineAppel, which differs from the accident list's
     * origineAppel, with unprefixed ones like dureePrevisible that the accident list also holds.
     */
    String[] CHAMPS_COMPOSANTS_METEO_ROUTIERE = {
        "conditionCirculation", "hauteurNeige",
        "dureePrevisible", "meteoOrigineAppel",
        "meteoTypeOrigine", "meteoDateAppel",
        "meteoInfoAppel", "intervention",
        "natureIntervention"
    };

    String[] CHAMPS_COMPOSANTS_DEVIATION = {
        "gestionnaireVoiesConcernees"
    };

    String[] CHAMPS_COMPOSANTS_PATROUILLAGE = {
        "appartenanceCentreIntervention", "circuit"
    };

    /**
     * The two patrol field names plus etatDeclenchementSalage, nombreEquipesSalage and typeSalage.
     */
    String[] CHAMPS_COMPOSANTS_PATROUILLAGE_VH = {
        "appartenanceCentreIntervention", "circuit",
        "etatDeclenchementSalage", "nombreEquipesSalage",
        "typeSalage"
    };

    /**
     * Nine field names; the three Glissiere entries sit between the description names and the
     * mesurePrise and suite names.
     */
    String[] CHAMPS_COMPOSANTS_ANOMALIE = {
        "descriptionAnomalie", "sousDescriptionAnomalie",
        "detailDescriptionAnomalie", "natureGlissiere",
        "longueurGlissiere", "ecranMotoGlissiere",
        "mesurePrise", "suiteTravauxAEffectuer",
        "suiteDegreUrgence"
    };

    /**
     * Two of these names equal component keys (typeLocalisation, lineaireComplexe); the other two
     * equal CHAMP_PANNEAUSAISIE_ETAT and CHAMP_PANNEAUSAISIE_MESURE, whose value is the plural
     * mesures.
     */
    String[] CHAMPS_COMPOSANTS_COMMUNS = {
        "typeLocalisation", "lineaireComplexe",
        "etat", "mesures"
    };

    /**
     * A single-row table whose row is the CHAMPS_COMPOSANTS_COMMUNS array itself, so
     * CHAMP_COMPOSANTS[0][2] is etat and any change to an element is seen through both names.
     */
    String[][] CHAMP_COMPOSANTS = {
        CHAMPS_COMPOSANTS_COMMUNS
    };

    /**
     * Relative directory prefixes ending in a slash, so appending a file name directly yields a
     * path such as ui/fixe/ followed by that name.
     */
    String REPERTOIRE_UI_FIXE = "ui/fixe/";
    String REPERTOIRE_UI_EMBARQUE = "ui/embarque/";

}
