/*
 * Holds string constants naming XML elements and attributes, plus literal opening, closing and
 * empty forms of an xml-fragment tag. Being interface fields, all are implicitly static final
 * compile-time constants, which Java inlines into the classes using them, so changing a value
 * means recompiling those classes. Prefixes group them: PATH_ for element names, _ATTRIBUTE_ for
 * attribute names, _ELEMENT_ for child names under the named owner.
 */
package prism.commun.vh.xml;

public interface ConstantesVHXML {

  /**
   * These three tags are bare literals, so text matching depends on exact spelling with no
   * whitespace or attributes inside the tag.
   */
  public final static String BALISE_XML_FRAGMENT_DEBUT = "<xml-fragment>";

  public final static String BALISE_XML_FRAGMENT_FIN = "</xml-fragment>";

  public final static String BALISE_XML_FRAGMENT_VIDE = "<xml-fragment/>";

  public static final String PATH_STRUCTURE_VH = "StructureVH";
  
  public static final String PATH_VH = "VH";

  public static final String VH_ATTRIBUTE_DATE_EXTRACTION = "dateExtraction";

  public static final String VH_ATTRIBUTE_SYNTHESE_NATIONALE = "SyntheseNationale";

  public static final String PATH_DIR = "DIR";
  
  /**
   * Shares the value "name" with DISTRICT_ATTRIBUTE_NAME, so the string alone cannot tell which
   * element an attribute belongs to.
   */
  public static final String DIR_ATTRIBUTE_NAME = "name";

  public static final String DIR_ELEMENT_SYNTHESE = "SyntheseDir";

  public static final String PATH_DISTRICT = "District";

  public static final String DISTRICT_ATTRIBUTE_NAME = "name";

  public static final String PATH_ITINERAIRE = "Itineraire";
  
  public static final String ITINERAIRE_ATTRIBUTE_ID = "id"; 

  public static final String ITINERAIRE_ATTRIBUTE_DATE_MAJ = "dateMaj";
  
  public static final String ITINERAIRE_ELEMENT_CCH = "CCH";
  
  public static final String ITINERAIRE_ELEMENT_CCH2 = "CCH2";

  public static final String ITINERAIRE_ELEMENT_COMMENTAIRE = "Commentaire";
  
  public static final String ITINERAIRE_ELEMENT_COMMENTAIRE_INTERNE = "CommentaireInterne";
  
  public static final String ITINERAIRE_ELEMENT_EQUIPEMENT = "Equipement";
  
  public static final String ITINERAIRE_ELEMENT_METEO = "Meteo";
  
  public static final String ITINERAIRE_ELEMENT_TENDANCECC = "TendanceCC";
  
  public static final String ITINERAIRE_ELEMENT_TRAITEMENT = "Traitement";
  
  public static final String ITINERAIRE_ELEMENT_ETAT_CHAUSSEE = "EtatChaussee";
  
  public static final String ITINERAIRE_ELEMENT_TEMPERATURE = "Temperature";
  
  public static final String ITINERAIRE_ELEMENT_VENT = "Vent";
  
  public static final String ITINERAIRE_ELEMENT_SENS = "Sens";
  
  public static final String ITINERAIRE_ELEMENT_AXE = "Axe";
  
  public static final String ITINERAIRE_ELEMENT_DESCRIPTION = "Description";
  
  /**
   * Start and end positions use matching sets of five names (department, PR, abscissa, X, Y),
   * differing only in the Debut or Fin suffix.
   */
  public static final String ITINERAIRE_ELEMENT_DEPARTEMENT_PR_DEBUT = "DepartementPrDebut";
  
  public static final String ITINERAIRE_ELEMENT_PR_DEBUT = "PRDebut";
  
  public static final String ITINERAIRE_ELEMENT_ABSCISSE_DEBUT = "AbscisseDebut";
  
  public static final String ITINERAIRE_ELEMENT_X_DEBUT = "XDebut";
  
  public static final String ITINERAIRE_ELEMENT_Y_DEBUT = "YDebut";
  
  public static final String ITINERAIRE_ELEMENT_DEPARTEMENT_PR_FIN = "DepartementPrFin";
  
  public static final String ITINERAIRE_ELEMENT_PR_FIN = "PRFin";
  
  public static final String ITINERAIRE_ELEMENT_ABSCISSE_FIN = "AbscisseFin";
  
  public static final String ITINERAIRE_ELEMENT_X_FIN = "XFin";
  
  public static final String ITINERAIRE_ELEMENT_Y_FIN = "YFin";
  
  /**
   * Longueur is the only trailing name with no Debut or Fin counterpart.
   */
  public static final String ITINERAIRE_ELEMENT_LONGUEUR = "Longueur";
}
