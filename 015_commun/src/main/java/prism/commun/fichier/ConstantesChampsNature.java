/*
 * Defines shared string constants and string arrays and contains no logic: CHAMP_ names hold field
 * keys, VALEUR_ names hold single values, and VALEURS_ names hold ordered choice lists. Many lists
 * are built from the single-value constants, so editing one constant changes every list that
 * references it. Several pairs of arrays (a list and its REFORMULEES or REELLES counterpart) have
 * equal lengths and matching positions, so an entry can be paired with its counterpart at the same
 * index. Interface fields are implicitly public, static and final, so implementing or referencing
 * classes read them directly.
 */
package prism.commun.fichier;

public interface ConstantesChampsNature {
    
    /**
     * Base prefix for the five derived prefixes below, which each append a segment and a trailing
     * dash.
     */
    final static String PREFIXE_LINEAIRE_COMPLEXE = "lc-";
    
    /**
     * Compile-time concatenation, so this value is "lc-route-". Changing PREFIXE_LINEAIRE_COMPLEXE
     * also changes all five derived prefixes, because each one is built from it.
     */
    final static String PREFIXE_LINEAIRE_COMPLEXE_NOM_ROUTE = PREFIXE_LINEAIRE_COMPLEXE + "route-";
    final static String PREFIXE_LINEAIRE_COMPLEXE_LOCALISATION = PREFIXE_LINEAIRE_COMPLEXE + "localisation-";
    final static String PREFIXE_LINEAIRE_COMPLEXE_PRDEBUT = PREFIXE_LINEAIRE_COMPLEXE + "prDebut-";
    final static String PREFIXE_LINEAIRE_COMPLEXE_PRFIN = PREFIXE_LINEAIRE_COMPLEXE + "prFin-";
    final static String PREFIXE_LINEAIRE_COMPLEXE_COORDONNEES = PREFIXE_LINEAIRE_COMPLEXE + "coordonnees-";
    
    /**
     * Placed first in several lists below (VALEURS_TYPE_ORIGINE_APPEL,
     * VALEURS_REPERCUSSION_TRAFIC, VALEURS_TYPE_SALAGE, VALEURS_INTERVENANT_EXTERNE_ALERTE,
     * VALEURS_SERVICE_INTERNE_ALERTE_DEFAUT), so index 0 of each holds this constant. It also
     * stands at index 1 of VALEURS_MESURES_GESTION_TRAFIC_REFORMULEES and index 0 of
     * VALEURS_RESTRICTION_CIRCULATION_REFORMULEES.
     */
    final static String NEANT = "";
    
    /**
     * Last entry of both external-origin default lists and of VALEURS_INTERVENANT_EXTERNE_ALERTE.
     * It also appears in the two AVEC_INFO lists.
     */
    final static String VALEUR_AUTRES = "autres";
    
    /**
     * These four values are reused by reference in the external default lists and in
     * VALEURS_INTERVENANT_EXTERNE_ALERTE, so renaming the text here changes all of them at once.
     */
    final static String VALEUR_USAGERS = "usagers";
    final static String VALEUR_POMPIERS = "pompiers";
    final static String VALEUR_GENDARMERIE = "gendarmerie";
    final static String VALEUR_POLICE = "police";
    
    /**
     * The five values in this group head both VALEURS_ORIGINE_APPEL_INTERNE_DEFAUT and
     * VALEURS_SERVICE_INTERNE_ALERTE_DEFAUT, in this order.
     */
    final static String VALEUR_PC_ROUTES = "PC Routes";
    final static String VALEUR_RFI_A = "RFI A";
    final static String VALEUR_RFI_B = "RFI B";
    final static String VALEUR_SAGT_PSN = "SAGT PSN";
    final static String VALEUR_REI_VS = "REI VS";
    
    /**
     * Appears in VALEURS_ORIGINE_APPEL_EXTERNE_DEFAUT and VALEURS_INTERVENANT_EXTERNE_ALERTE, but
     * not in VALEURS_METEO_ORIGINE_APPEL_EXTERNE_DEFAUT.
     */
    final static String VALEUR_DIRO = "diro";
    final static String VALEUR_NANTES_METROPOLE = "nantes metropole";
    final static String VALEUR_CI_ST_JULIEN = "CI St Julien";
    final static String VALEUR_CI_DERVAL = "CI Derval";
    final static String VALEUR_CI_CHATEAUBRIANT = "CI Châteaubriant";
    final static String VALEUR_CI_MOISDON = "CI Moisdon";
    final static String VALEUR_CI_NOZAY = "CI Nozay";
    final static String VALEUR_CI_BLAIN = "CI Blain";
    final static String VALEUR_CI_PLESSE = "CI Plessé";
    final static String VALEUR_CI_GUEMENE = "CI Guéméné";
    final static String VALEUR_CI_NORT_S_EDRE = "CI Nort S/Edre";
    final static String VALEUR_CI_ANCENIS = "CI Ancenis";
    final static String VALEUR_CI_VARADES = "CI Varades";
    final static String VALEUR_CI_LIGNE = "CI Ligné";
    final static String VALEUR_CI_ST_MARS = "CI St Mars";
    final static String VALEUR_CI_RIAILLE = "CI Riaillé";
    final static String VALEUR_CI_CLISSON = "CI Clisson";
    final static String VALEUR_CI_AIGREFEUILLE = "CI Aigrefeuille";
    final static String VALEUR_CI_VALLET = "CI Vallet";
    final static String VALEUR_CI_LE_LOROUX = "CI Le Loroux";
    final static String VALEUR_CI_PORNIC = "CI Pornic";
    final static String VALEUR_CI_ARTHON = "CI Arthon";
    final static String VALEUR_CI_ST_PERE_EN_RETZ = "CI St Père en Retz";
    final static String VALEUR_CI_MACHECOUL = "CI Machecoul";
    final static String VALEUR_CI_LEGE = "CI Legé";
    final static String VALEUR_CI_ST_PHILIBERT = "CI St Philbert";
    final static String VALEUR_CI_GIERANDE = "CI Guérande";
    final static String VALEUR_CI_HERBIGNAC = "CI Herbignac";
    final static String VALEUR_CI_ST_NAZAIRE = "CI St Nazaire";
    final static String VALEUR_CI_PONTCHATEAU = "CI Pontchâteau";
    final static String VALEUR_CI_SAVENAY = "CI Savenay";
    /**
     * Unlike the other constants in this group, its text starts with "CIS" rather than "CI ", so a
     * test on the "CI " prefix would not match it.
     */
    final static String VALEUR_CI_DE_TRIGNAC = "CIS de Trignac";
    final static String VALEUR_CI_LE_PELLERIN = "CI Le Pellerin";
    final static String VALEUR_CI_LES_SORINIERES = "CI Les Sorinières";
    final static String VALEUR_CI_CARQUEFOU = "CI Carquefou";
    final static String VALEUR_CI_TREILLIERES = "CI Treillières";
    final static String VALEUR_CI_VIGNEUX = "CI Vigneux";
    
    final static String CHAMP_TYPE_ORIGINE_APPEL = "typeOrigineAppel";
    final static String CHAMP_ORIGINE_APPEL = "origineAppel";
    final static String CHAMP_DATE_APPEL = "dateAppel";
    final static String CHAMP_INFO_APPEL = "infoAppel";
    
    
    final static String CHAMP_DESCRIPTION_ANOMALIE = "descriptionAnomalie";
    final static String CHAMP_SOUS_DESCRIPTION_ANOMALIE = "sousDescriptionAnomalie";
    final static String CHAMP_DETAIL_ANOMALIE = "detailDescriptionAnomalie";
    /**
     * Several lists below spell out the same "autre (à renseigner)" text as a literal instead of
     * referencing this constant. Editing this value therefore leaves those list entries unchanged,
     * and equals comparisons against them would then fail.
     */
    final static String VALEUR_DESCRIPTION_ANOMALIE_AUTRE = "autre (à renseigner)";
    /**
     * Referenced as the last entry of VALEURS_AUTRES_EQUIPEMENTS.
     */
    final static String VALEUR_DESCRIPTION_ANOMALIE_EQUIPEMENTS_DYNAMIQUES = "Equipements dynamiques (à renseigner)";
    
    final static String VALEUR_SIGNALISATION_POLICE = "Signalisation de police";
    final static String VALEUR_SIGNALISATION_DIRECTIONNELLE = "Signalisation directionnelle";
    final static String VALEUR_BALISE = "balise";
    /**
     * Built from the three single constants above, so a caller can compare a selection against
     * VALEUR_BALISE or the two signalisation constants instead of relying on array positions.
     */
    final static String[] VALEURS_SIGNALISATION_VERTICALE = new String[]{
            VALEUR_SIGNALISATION_POLICE,
            VALEUR_SIGNALISATION_DIRECTIONNELLE,
            VALEUR_BALISE};
    
    final static String[] VALEURS_SIGNALISATION_POLICE = new String[]{
            "mât",
            "panneau",
            "autre (à renseigner)"};
    
    final static String[] VALEURS_SIGNALISATION_HORIZONTALE = new String[]{
            "marquage en rive",
            "marquage axial",
            "marquage des priorités",
            "autre (à renseigner)"};
    
    
    final static String[] VALEURS_CHAUSSEE = new String[]{
            "nid de poule",
            "faïençage",
            "orniérage",
            "défaut d'adhérence",
            "autre (à renseigner)"};
    
    final static String VALEUR_GLISSIERES = "Glissières";
    final static String VALEUR_DEPENDANCE_BLEUE = "Dépendance bleue";
    final static String VALEUR_STATION_SIREDO_METEO = "Station Sirédo ou météo";
    /**
     * Four entries, built from the three constants above plus
     * VALEUR_DESCRIPTION_ANOMALIE_EQUIPEMENTS_DYNAMIQUES.
     */
    final static String[] VALEURS_AUTRES_EQUIPEMENTS = new String[]{
            VALEUR_GLISSIERES,
            VALEUR_DEPENDANCE_BLEUE,
            VALEUR_STATION_SIREDO_METEO,
            VALEUR_DESCRIPTION_ANOMALIE_EQUIPEMENTS_DYNAMIQUES};
    
    final static String[] VALEURS_DEPENDANCE_BLEUE = new String[]{
            "buse",
            "regard",
            "fossé",
            "autre (à renseigner)"};
    
    final static String[] VALEURS_NATURE_GLISSIERE = new String[]{"métallique","bois"};
    
    /**
     * The three glissière keys sit next to VALEURS_NATURE_GLISSIERE, whose two entries are the
     * only choices listed here for a glissière nature.
     */
    final static String CHAMP_GLISSIERE_LONGUEUR = "longueurGlissiere";
    
    final static String CHAMP_GLISSIERE_NATURE = "natureGlissiere";
    
    final static String CHAMP_GLISSIERE_ECRAN_MOTO = "ecranMotoGlissiere";
    
    /**
     * Kept as a separate constant and not included in VALEURS_MESURE_PRISE, whose three entries
     * run from "aucune" to "réparation temporaire".
     */
    final static String VALEUR_ANOMALIE_REPAREE = "réparation définitive";
    final static String[] VALEURS_MESURE_PRISE = new String[]{"aucune","balisage","réparation temporaire"};
    
    final static String[] VALEURS_DEGRE_URGENCE = new String[]{"très urgent","à réparer rapidement","peut attendre"};
    
    
    final static String CHAMP_SUITE_A_DONNER_TRAVAUX_A_EFFECTUER = "suiteTravauxAEffectuer";
    final static String CHAMP_SUITE_A_DONNER_DEGRE_URGENCE = "suiteDegreUrgence";
    
    
    final static String CHAMP_METEO_TYPE_ORIGINE = "meteoTypeOrigine";
    final static String CHAMP_METEO_ORIGINE_APPEL = "meteoOrigineAppel";
    final static String CHAMP_METEO_DATE_APPEL = "meteoDateAppel";
    final static String CHAMP_METEO_INFO_APPEL = "meteoInfoAppel";
    
    
    
    
    
    
    
    /**
     * Not referenced by VALEURS_TYPE_ORIGINE_APPEL, which starts with NEANT instead.
     */
    final static String VALEUR_TYPE_ORIGINE_APPEL_AUCUN = "Aucun";
    final static String VALEUR_TYPE_ORIGINE_APPEL_INTERNE = "Interne";
    final static String VALEUR_TYPE_ORIGINE_APPEL_EXTERNE = "Externe";
    
    /**
     * Prepends "Appel " to the shared type, giving "Appel Interne" and "Appel Externe". These
     * values therefore never equal the plain "Interne"/"Externe" values used by the non-meteo
     * list.
     */
    final static String VALEUR_METEO_TYPE_ORIGINE_APPEL_INTERNE = "Appel " + VALEUR_TYPE_ORIGINE_APPEL_INTERNE;
    final static String VALEUR_METEO_TYPE_ORIGINE_APPEL_EXTERNE = "Appel " + VALEUR_TYPE_ORIGINE_APPEL_EXTERNE;
    final static String VALEUR_TYPE_ORIGINE_PATROUILLAGE = "Patrouillage";
    
    /**
     * Three entries: NEANT at index 0, then the internal and external types at indexes 1 and 2.
     */
    final static String[] VALEURS_TYPE_ORIGINE_APPEL = new String[]{
            NEANT,
            VALEUR_TYPE_ORIGINE_APPEL_INTERNE,
            VALEUR_TYPE_ORIGINE_APPEL_EXTERNE};
    
    /**
     * Order is patrol first, then the two "Appel " values, so index 0 is "Patrouillage".
     */
    final static String[] VALEURS_METEO_TYPE_ORIGINE = new String[]{VALEUR_TYPE_ORIGINE_PATROUILLAGE, VALEUR_METEO_TYPE_ORIGINE_APPEL_INTERNE, VALEUR_METEO_TYPE_ORIGINE_APPEL_EXTERNE};
    /**
     * Six entries. It is the same as VALEURS_ORIGINE_APPEL_EXTERNE_DEFAUT except that it has no
     * VALEUR_DIRO entry.
     */
    final static String[] VALEURS_METEO_ORIGINE_APPEL_EXTERNE_DEFAUT = new String[]{
            VALEUR_GENDARMERIE,
            VALEUR_POLICE,
            VALEUR_POMPIERS,
            VALEUR_NANTES_METROPOLE,
            VALEUR_USAGERS,
            VALEUR_AUTRES};
    
    
    final static String CHAMP_SENS_IMPACTE = "sensImpacte";
    final static String CHAMP_PRECISION_SENS = "precisionSens";
    final static String VALEUR_TEXTE_LIBRE = "texte libre";
    /**
     * The fourth entry is the shared VALEUR_TEXTE_LIBRE constant, so comparing a selection to that
     * constant matches only this last choice.
     */
    final static String[] VALEURS_SENS_IMPACTE = new String []{"PR croissant","PR décroissant","dans les deux sens", VALEUR_TEXTE_LIBRE};
    
    /**
     * Seven entries, with VALEUR_DIRO at index 3, between pompiers and nantes metropole.
     */
    final static String[] VALEURS_ORIGINE_APPEL_EXTERNE_DEFAUT = new String[]{VALEUR_GENDARMERIE, VALEUR_POLICE, VALEUR_POMPIERS, VALEUR_DIRO, VALEUR_NANTES_METROPOLE, VALEUR_USAGERS, VALEUR_AUTRES};
    
    /**
     * Forty entries: the five values from VALEUR_PC_ROUTES to VALEUR_REI_VS, then thirty-five CI
     * values in declaration order. VALEURS_SERVICE_INTERNE_ALERTE_DEFAUT repeats this exact
     * sequence after a leading NEANT.
     */
    final static String[] VALEURS_ORIGINE_APPEL_INTERNE_DEFAUT = new String[]{
            VALEUR_PC_ROUTES,
            VALEUR_RFI_A,
            VALEUR_RFI_B,
            VALEUR_SAGT_PSN,
            VALEUR_REI_VS,
            VALEUR_CI_ST_JULIEN,
            VALEUR_CI_DERVAL,
            VALEUR_CI_CHATEAUBRIANT,
            VALEUR_CI_MOISDON,
            VALEUR_CI_NOZAY,
            VALEUR_CI_BLAIN,
            VALEUR_CI_PLESSE,
            VALEUR_CI_GUEMENE,
            VALEUR_CI_NORT_S_EDRE,
            VALEUR_CI_ANCENIS,
            VALEUR_CI_VARADES,
            VALEUR_CI_LIGNE,
            VALEUR_CI_ST_MARS,
            VALEUR_CI_RIAILLE,
            VALEUR_CI_CLISSON,
            VALEUR_CI_AIGREFEUILLE,
            VALEUR_CI_VALLET,
            VALEUR_CI_LE_LOROUX,
            VALEUR_CI_PORNIC,
            VALEUR_CI_ARTHON,
            VALEUR_CI_ST_PERE_EN_RETZ,
            VALEUR_CI_MACHECOUL,
            VALEUR_CI_LEGE,
            VALEUR_CI_ST_PHILIBERT,
            VALEUR_CI_GIERANDE,
            VALEUR_CI_HERBIGNAC,
            VALEUR_CI_ST_NAZAIRE,
            VALEUR_CI_PONTCHATEAU,
            VALEUR_CI_SAVENAY,
            VALEUR_CI_DE_TRIGNAC,
            VALEUR_CI_LE_PELLERIN,
            VALEUR_CI_LES_SORINIERES,
            VALEUR_CI_CARQUEFOU,
            VALEUR_CI_TREILLIERES,
            VALEUR_CI_VIGNEUX
    };
    /**
     * This array and the next one hold the same three entries but are separate objects, so an edit
     * to one does not change the other.
     */
    final static String[] VALEURS_ORIGINE_APPEL_AVEC_INFO = new String[]{VALEUR_REI_VS, VALEUR_USAGERS, VALEUR_AUTRES};
    final static String[] VALEURS_ORIGINE_ALERTE_AVEC_INFO = new String[]{VALEUR_REI_VS, VALEUR_USAGERS, VALEUR_AUTRES};
    
    final static String[] VALEURS_GRAVITE = new String[]{"faible","moyenne","forte","majeure"};
    
    
    final static String CHAMP_ACCIDENT_INCIDENT_TUE = "tue";
    final static String CHAMP_ACCIDENT_INCIDENT_BLESSE_GRAVE = "blesseGrave";
    final static String CHAMP_ACCIDENT_INCIDENT_BLESSE_LEGER = "blesseLeger";
    
    
    final static String CHAMP_ACCIDENT_INCIDENT_IMPLIQUE = "implique";
    
    final static String CHAMP_ACCIDENT_INCIDENT_DEGAT_DP_CONSTATE= "degatDPConstate";
    
    final static String CHAMP_ACCIDENT_INCIDENT_DEGAT_DP_DESCRIPTION= "degatDPDescription";
    
    
    
    
    final static String CHAMP_ETAT_PHASAGE = "etatPhasage";
    final static String CHAMP_NOM_PHASAGE = "nomPhasage";
    final static String CHAMP_DEBUT_PHASAGE = "debutPhasage";
    final static String CHAMP_FIN_PHASAGE = "finPhasage";
    
    
    final static String CHAMP_MESURE_GESTION_TRAFIC = "mesureGestionTrafic";
    
    /**
     * The trailing space is part of the value. Appending "d'une voie", "VD" or "VG" yields entries
     * such as "neutralisation d'une voie". Both VALEURS_MESURES_GESTION_TRAFIC and
     * VALEURS_RESTRICTION_CIRCULATION build these three entries the same way, so they compare
     * equal.
     */
    final static String VALEUR_MESURES_GESTION_TRAFIC_NEUTRALISATION_VOIE = "neutralisation ";
    
    /**
     * Eleven entries, index-aligned with VALEURS_MESURES_GESTION_TRAFIC_REFORMULEES. Inserting or
     * removing an entry here without the same change there shifts every later pairing.
     */
    final static String[] VALEURS_MESURES_GESTION_TRAFIC = new String[]{
            "balisage de rétrécissement",
            "signalisation de danger",
            "alternat manuel",
            "alternat par feux",
            "fermeture / déviation de route",
            "basculement de chaussée",
            "fermeture / déviation de(s) bretelle(s)",
            VALEUR_MESURES_GESTION_TRAFIC_NEUTRALISATION_VOIE + "d'une voie",
            VALEUR_MESURES_GESTION_TRAFIC_NEUTRALISATION_VOIE + "VD",
            VALEUR_MESURES_GESTION_TRAFIC_NEUTRALISATION_VOIE + "VG",
            "déviation PL"};
    
    /**
     * Paired by index with the list above. For example, index 1 pairs "signalisation de danger"
     * with NEANT, and indexes 5 and 7 to 9 all give "Circulation sur 1 seule voie".
     */
    final static String[] VALEURS_MESURES_GESTION_TRAFIC_REFORMULEES = new String[]{
            "Chaussée(s) rétrécie(s)",
            NEANT,
            "Circulation alternée",
            "Circulation alternée par feux",
            "Route fermée / déviation",
            "Circulation sur 1 seule voie",
            "Bretelle fermée : déviation",
            "Circulation sur 1 seule voie",
            "Circulation sur 1 seule voie",
            "Circulation sur 1 seule voie",
            "Route fermée au PL / déviation"};
    
    
    final static String VALEUR_RESTRICTION_CIRCULATION_SANS_REDUCTION_CAPACITE = "Restriction sans réduction de capacité";
    final static String VALEUR_RESTRICTION_CIRCULATION_ALTERNAT = "Alternat";
    final static String VALEUR_RESTRICTION_CIRCULATION_DEVIATION = "Déviation";
    final static String VALEUR_RESTRICTION_CIRCULATION_LARGEUR_CHAUSSEE = "Réduction de largeur de chaussée";
    /**
     * Seven entries, index-aligned with VALEURS_RESTRICTION_CIRCULATION_REFORMULEES. Indexes 3 to
     * 5 are the three "neutralisation " values.
     */
    final static String[] VALEURS_RESTRICTION_CIRCULATION = new String[]{
            VALEUR_RESTRICTION_CIRCULATION_SANS_REDUCTION_CAPACITE,
            VALEUR_RESTRICTION_CIRCULATION_ALTERNAT,
            VALEUR_RESTRICTION_CIRCULATION_DEVIATION,
            VALEUR_MESURES_GESTION_TRAFIC_NEUTRALISATION_VOIE + "d'une voie",
            VALEUR_MESURES_GESTION_TRAFIC_NEUTRALISATION_VOIE + "VD",
            VALEUR_MESURES_GESTION_TRAFIC_NEUTRALISATION_VOIE + "VG",
            VALEUR_RESTRICTION_CIRCULATION_LARGEUR_CHAUSSEE};
    /**
     * Paired by index with the list above. For example, index 0 ("Restriction sans réduction de
     * capacité") gives NEANT, and index 6 (largeur de chaussée) gives "Chaussée(s) rétrécie(s)".
     */
    final static String[] VALEURS_RESTRICTION_CIRCULATION_REFORMULEES = new String[]{
            NEANT,
            "Circulation alternée",
            "Route fermée / déviation",
            "Circulation sur 1 seule voie",
            "Circulation sur 1 seule voie",
            "Circulation sur 1 seule voie",
            "Chaussée(s) rétrécie(s)"};
    
    /**
     * Four entries each in this list and the next, paired by index. For example, "la nuit" at
     * index 1 pairs with "De 9h à 17h", and "sans levée" pairs with the round-the-clock text.
     */
    final static String[] VALEURS_LEVEE_RESTRICTION = new String[]{"le week-end","la nuit","la nuit et le week-end","sans levée"};
    final static String[] VALEURS_LEVEE_RESTRICTION_REFORMULEES = new String[]{"Du lundi au vendredi","De 9h à 17h","Du lundi au vendredi de 9h à 17h","24h / 24 et 7 jours/ 7"};
    /**
     * Four entries each in this list and the next, paired by index. For example, index 3 "forte"
     * pairs with "Risque de bouchon".
     */
    final static String[] VALEURS_GENE_CIRCULATION = new String[]{"aucune","faible","modérée","forte"};
    final static String[] VALEURS_GENE_CIRCULATION_REFORMULEES = new String[]{"Conditions de circulation normales","Gêne faible","Risque de ralentissement","Risque de bouchon"};
    
    final static String[] VALEURS_MESURE_SPECIFIQUE_INFORMATION_USAGER = new String[]{
            "Communiqué de presse",
            "Tracts",
            "Bulletins municipaux",
            "Panneaux préalable d'information des usagers"};
    
    final static String[] VALEURS_TYPE_TRAVAUX = new String[]{"en régie","concessionnaire"};
    
    
    /**
     * Four entries, paired by index with VALEURS_REELLES_CONDITIONS_CIRCULATION. For example,
     * index 2 "Difficiles (C3)" pairs with "C3", which is the code shown in its parentheses.
     */
    final static String[] VALEURS_CONDITIONS_CIRCULATION = new String[]{
            "Normales (C1)",
            "Délicates (C2)",
            "Difficiles (C3)",
            "Impossibles (C4)"};
    final static String[] VALEURS_REELLES_CONDITIONS_CIRCULATION = new String[]{"C1","C2","C3","C4"};
    
    
    final static String[] VALEURS_GESTIONNAIRE_VOIES_CONCERNEES = new String []{"Commune(s)","DDE","DIRO","autre Conseil général","ASF","Cofiroute"};
    
    /**
     * Five entries, with NEANT at index 0, so the four traffic states occupy indexes 1 to 4.
     */
    final static String[] VALEURS_REPERCUSSION_TRAFIC = new String[]{NEANT,"trafic fluide","trafic ralenti","trafic saturé","trafic bloqué"};
    
    
    
    
    
    final static String CHAMP_ETAT_DECLENCHEMENT_SALAGE = "etatDeclenchementSalage";
    final static String CHAMP_NOMBRE_EQUIPES_SALAGE = "nombreEquipesSalage";
    final static String CHAMP_TYPE_SALAGE = "typeSalage";
    /**
     * NEANT is at index 0 of both salage lists, so "oui" is at index 1 and "Totalité du circuit
     * (hors S3)" is at index 1 of its list.
     */
    final static String[] VALEURS_ETAT_DECLENCHEMENT_SALAGE = new String[]{NEANT,"oui","non"};
    final static String[] VALEURS_TYPE_SALAGE = new String[]{NEANT,"Totalité du circuit (hors S3)","Partie du circuit (hors S3)","Ponctuel / sites sensibles","Autre"};
    
    final static String[] VALEURS_INTERVENTION = new String[]{"Terminée","En cours","Pas d'intervention"};
    final static String[] VALEURS_NATURE_INTERVENTION = new String[]{"Salage","Salage / Raclage","Dégagement de la voie","Signalisation du danger","Fermeture de voie"};
    /**
     * Stored as strings "1" to "6", so a caller needs to parse them to use them as numbers.
     */
    final static String[] VALEURS_NOMBRE_FILE = new String[]{"1","2","3","4","5","6"};
    
    
    final static String CHAMP_SERVICE_INTERNE_ALERTE = "serviceInterneAlerte";
    final static String CHAMP_HEURE_ALERTE = "heureAlerte";
    final static String CHAMP_INFO_ALERTE = "infoAlerte";
    
    final static String CHAMP_INTERVENANT_EXTERNE_ALERTE = "intervenantExterneAlerte";
    
    /**
     * Eleven entries, starting with NEANT and ending with VALEUR_AUTRES. The four literal entries
     * in the middle are plain text and not constants.
     */
    final static String[] VALEURS_INTERVENANT_EXTERNE_ALERTE = new String[]{
            NEANT,
            VALEUR_GENDARMERIE,
            VALEUR_POLICE,
            VALEUR_POMPIERS,
            VALEUR_DIRO,
            VALEUR_NANTES_METROPOLE,
            "parc",
            "ddea",
            "cofiroute",
            "asf",
            VALEUR_AUTRES
    };
    /**
     * Forty-one entries: NEANT followed by the same forty values, in the same order, as
     * VALEURS_ORIGINE_APPEL_INTERNE_DEFAUT. Index i in that list therefore matches index i + 1
     * here; for example, VALEUR_PC_ROUTES is at 0 there and at 1 here.
     */
    final static String[] VALEURS_SERVICE_INTERNE_ALERTE_DEFAUT = new String[]{NEANT, VALEUR_PC_ROUTES, VALEUR_RFI_A, VALEUR_RFI_B, VALEUR_SAGT_PSN, VALEUR_REI_VS, VALEUR_CI_ST_JULIEN, VALEUR_CI_DERVAL, VALEUR_CI_CHATEAUBRIANT, VALEUR_CI_MOISDON, VALEUR_CI_NOZAY, VALEUR_CI_BLAIN, VALEUR_CI_PLESSE, VALEUR_CI_GUEMENE, VALEUR_CI_NORT_S_EDRE, VALEUR_CI_ANCENIS, VALEUR_CI_VARADES, VALEUR_CI_LIGNE, VALEUR_CI_ST_MARS, VALEUR_CI_RIAILLE, VALEUR_CI_CLISSON, VALEUR_CI_AIGREFEUILLE, VALEUR_CI_VALLET, VALEUR_CI_LE_LOROUX, VALEUR_CI_PORNIC, VALEUR_CI_ARTHON, VALEUR_CI_ST_PERE_EN_RETZ, VALEUR_CI_MACHECOUL, VALEUR_CI_LEGE, VALEUR_CI_ST_PHILIBERT, VALEUR_CI_GIERANDE, VALEUR_CI_HERBIGNAC, VALEUR_CI_ST_NAZAIRE, VALEUR_CI_PONTCHATEAU, VALEUR_CI_SAVENAY, VALEUR_CI_DE_TRIGNAC, VALEUR_CI_LE_PELLERIN, VALEUR_CI_LES_SORINIERES, VALEUR_CI_CARQUEFOU, VALEUR_CI_TREILLIERES, VALEUR_CI_VIGNEUX};
}
