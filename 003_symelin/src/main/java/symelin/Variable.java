package symelin;

/**
 * Cette classe definit une variable d'un fichier de donnees
 */
public class Variable {
  // les types de donnees stockees dans une variable
  public static final char ENTIER = 'E';
  /**
   * The type is stored as given and is never checked against ENTIER, DECIMAL, CARACTERE or IMAGE.
   */
  public static final char DECIMAL = 'D';
  public static final char CARACTERE = 'C';
  public static final char IMAGE = 'I';

  // les attributs d'une variable
  // le fichier de donnees contenant la variable
  private IFichierDon don;
  // le nom d'une variable
  private String nom;
  // le descriptif associe a une variable
  private String comm;
  // le type donnees stockees dans la variable
  private char type;
  // la longeur d'une variable
  private int longeur;
  // le nombre de valeurs prises par une variable
  private int nbval;
  // la position de la variable dans la chaine de caracteres d'un enregistrement
  private int position_variable;

  //les attributs calcules d'une variable
  // la valeur minimum prise par une variable
  private double min;
  // la valeur maximum prise par une variable
  private double max;
  // la valeur moyenne prise par une variable
  private double moyenne;
  // la valeur de la variance prise par une variable
  private double variance;

  /**
   * constructeur d'une variable
   * @param fdon IFichierDon le fichier qui contient la variable
   * @param nn String le nom de la variable
   * @param cc String le descriptif de la variable
   * @param tt char le type de donnee stocke dans la variable
   * @param ll int la longeur de la variable
   * @param nb int le nombre de valeurs prises par la variable
   * @param ps int la position de debut de variable dans un enregistrement
   */
  public Variable(IFichierDon fdon, String nn, String cc, char tt, int ll,
                  int nb, int ps) {
    don = fdon;
    nom = nn;
    comm = cc;
    type = tt;
    longeur = ll;
    nbval = nb;
    position_variable = ps;
    // The computed statistics all start at zero. This constructor does not compute them.
    max = 0.0d;
    min = 0.0d;
    moyenne = 0.0d;
    variance = 0.0d;
  }

  /**
   * renvoie le nom de la variable
   * @return String
   */
  public final String getNom() {
    return nom;
  }

  /**
   * retourne le fichier de donnees qui contient la variable
   * @return IFichierDon
   */
  public final IFichierDon getDon() {
    return don;
  }

  /**
   * retourne le commentaire associe a une variable
   * @return String
   */
  public final String getComm() {
    return comm;
  }

  /**
   * retourne le type de donnee stockee dans la variable
   * @return char
   */
  public final char getType() {
    return type;
  }

  /**
   * retourne la longeur de stockage de la variable
   * @return int
   */
  public final int getLongeur() {
    return longeur;
  }

  /**
   * retourne le nombre de valeurs prise par une variable
   * @return int
   */
  public final int getNbval() {
    return nbval;
  }

  /**
   * retourne la position de la variable dans le fichier pour
   * l'enregistrement d'indice i
   * @param i int l'indice de l'enregistrement
   * @return long
   */
  protected final long getPosVar(int i) {
    // The offset is header size, plus i whole records, plus the variable's offset within a record.
    // For header 100, record 50, i 3 and position 7, that is 100 + 150 + 7 = 257. The record size
    // is widened to long before multiplying, so large files do not overflow int.
    return don.getTailleEntete() +
               ( (long) don.getTailleEnreg() * i) +
               (long) position_variable;
  }

  /**
   * retourne la chaine de la caracteres qui tabule les informations sur une
   * variable
   * @return String
   */
  public String[] getValeurs() {
    // Fixed three-column row: name, length as text, description, in that order.
    String val[] = new String[3];
    val[0] = nom;
    val[1] = (longeur + "");
    val[2] = comm;
    return val;
  }

}
