package symelin;

import symelin.texture.TextureImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 *
 * Couche abstraite dessinable sur une carte.
 *
 */
public abstract class Couche implements ICouche {

  protected static Logger logger = Logger.getLogger("symelin.Couche");

  protected int numvaretiquettes;
  public static final char
  DEFAUT       = 'd',
  CLASSES      = 'c',
  MODALITES     = 'u',
  SYMBOLES     = 's';

  /**
   * Unlike the group above, these are not final and can be reassigned at run time. Codes repeat
   * across groups ('u' for MODALITES and MOYENNES_EMB, 's' for SYMBOLES and STANDARD), so a code
   * only has meaning within the group it is checked against.
   */
  public static char
  //Constantes pour les classes

  QUANTILES = 'q',
  EGALE_AMPLI  = 'a',
  MOYENNES_EMB = 'u',

  //Constantes pour les symboles
  STANDARD     = 's';

  protected String nom;               // nom de la couche donne par l'utilisateur

  protected LiensCD lien;
  private int numtheme;      // numero du theme auquel appartient la couche
  private int numlien;       // numero du lien cont-don
  private int numvar;        // numro de la variable qui est utilise pour cette couche
  private char type;

  float seuilafficheMin, seuilafficheMax;
                                  // dans le cas o la couche fait partie d'un schma de passage,
                                  // seuil indique la valeur jusqu' laquelle la couche est affiche
                                  // et dans ce cas o est utilise le fichierpasage

  protected boolean selection = false;      // indique si la couche est slectionne
  protected boolean visible = true;
                                  // indique si la couche est visible ou non
  private boolean tabentvisible[];  // pour chaque entit, on indique si elle est visible
  private int nbicone, posicone;
  private int nbetiquettes, posetiquettes;
  private Font fontetiquettes;
  private Color coloretiquettes;
                                  // position de l'tiquette par rapport  l'icone
                                  // ie 8 points le plus proche, 3 slectionnent le point du bas est centr
  private String tabetiquettes[];
  protected boolean chevauchement;
  protected boolean etiquetteVisible;
  protected float seuilAffichageLibelleMin;
  protected float seuilAffichageLibelleMax;
  protected boolean affichageGestionCouches = true;
  protected boolean enPointille = false;

  public boolean isEnPointille() {
	return enPointille;
}

  public void setEnPointille(boolean enPointille) {
	this.enPointille = enPointille;
	// The flag is stored both here and in the style. Setting only one of them would let
	// isEnPointille and the style disagree.
	style.setEnPointille(enPointille);
  }

protected Graphics2D imageLabel = null;
  public void setImageLabel(Graphics2D img){
	  imageLabel = img;
  }

  protected CoucheStyle style;

  protected TextureImage texture;

  /**
   * Construction de Couche vide.
   */
  public Couche() {
    super();
    this.selection = false;
    this.visible = true;
    this.chevauchement = false;
    this.etiquetteVisible = true;
    this.style = new CoucheStyle();
  }



  public void setSeuilAffichageLibelle(float seuilMin, float seuilMax) {
    this.seuilAffichageLibelleMin = seuilMin;
    this.seuilAffichageLibelleMax = seuilMax;
  }

  /**
   * D&eacute;finit les propri&eacute;t&eacute;s de la couche.
   *
   * @param lienscd LiensCD associ&eacute; &agrave; la couche
   * @param nvar Num&eacute;ro de la variable
   * @param nomcou Nom de la couche
   * @param sfMin Seuil d'affichage minimal
   * @param sfMax Seuil d'affichage maximal
   * @param nbico Le planning associ&eacute; aux ic&ocirc;nes
   * @param posico Position de l'ic&ocirc;ne
   * @param nvaretiq Indice de variable pour l'&eacute;tiquette
   * @param nbetiq Planning des &eacute;tiquttes
   * @param posetiq Position de l'&eacute;tiquette
   * @param fontetiq Police des &eacute;tiquettes
   * @param coloretiq Couleur des &eacute;tiquettes
   */
  protected void construit(LiensCD lienscd, int nvar, String nomcou, float sfMin, float sfMax, int nbico, int posico, int nvaretiq, int nbetiq, int posetiq, Font fontetiq, Color coloretiq){

    this.lien = lienscd;
    this.numvar = nvar;
    this.nom = nomcou;
    this.seuilafficheMin = sfMin;
    this.seuilafficheMax = sfMax;
    this.visible = true;
    this.selection = false;
    // lien must already be assigned above, because getCont() reads it. The entity count read here
    // fixes the size of tabentvisible.
    int nbEnt = getCont().getNbent();
    this.tabentvisible = new boolean[nbEnt];
    for (int i = 0; i < nbEnt; i++) {
      this.tabentvisible[i] = true;
    }
    this.nbicone = nbico;
    this.posicone = posico;
    this.fontetiquettes = fontetiq;
    this.coloretiquettes = coloretiq;
    this.posetiquettes = posetiq;
    this.nbetiquettes = nbetiq;
     // Initialise toutes les tiquettes
    this.setEtiquettes(nvaretiq);
    // This overload ties the label thresholds to the layer display thresholds and puts labels
    // above. The other overloads leave libelleAuDessus as it was.
    this.seuilAffichageLibelleMin = this.seuilafficheMin;
    this.seuilAffichageLibelleMax = this.seuilafficheMax;
    this.setLibelleAuDessus(true);

  }

  public void setEtiquetteVisible(boolean etat) {
    this.etiquetteVisible = etat;
  }

  /**
   * D&eacute;finit les propri&eacute;t&eacute;s de la couche.
   *
   * @param lienscd LiensCD associ&eacute; &agrave; la couche
   * @param nvar Num&eacute;ro de la variable
   * @param nomcou Nom de la couche
   * @param sfMin Seuil d'affichage minimal
   * @param sfMax Seuil d'affichage maximal
   * @param nbico Le planning associ&eacute; aux ic&ocirc;nes
   * @param posico Position de l'ic&ocirc;ne
   * @param nvaretiq Indice de variable pour l'&eacute;tiquette
   * @param nbetiq Planning des &eacute;tiquttes
   * @param posetiq Position de l'&eacute;tiquette
   * @param fontetiq Police des &eacute;tiquettes
   * @param coloretiq Couleur des &eacute;tiquettes
   */
  protected void construit(LiensCD lienscd, int nvar, String nomcou, float sfMin, float sfMax, int nbico, int posico, int nvaretiq, boolean etiquetteVisible, float seuilAffichageLibelleMin, float seuilAffichageLibelleMax, int nbetiq, int posetiq, Font fontetiq, Color coloretiq) {

    this.lien = lienscd;
    this.numvar = nvar;
    this.nom = nomcou;
    this.seuilafficheMin = sfMin;
    this.seuilafficheMax = sfMax;
    this.visible = true;
    this.selection = false;
    int nbEnt = getCont().getNbent();
    this.tabentvisible = new boolean[nbEnt];
    for (int i = 0; i < nbEnt; i++) {
      this.tabentvisible[i] = true;
    }
    this.nbicone = nbico;
    this.posicone = posico;
    this.fontetiquettes = fontetiq;
    this.coloretiquettes = coloretiq;
    this.posetiquettes = posetiq;
    this.nbetiquettes = nbetiq;
     // Initialise toutes les tiquettes
    this.setEtiquettes(nvaretiq);
    this.etiquetteVisible = etiquetteVisible;
    // Only this overload takes label thresholds separate from the display thresholds.
    this.seuilAffichageLibelleMin = seuilAffichageLibelleMin;
    this.seuilAffichageLibelleMax = seuilAffichageLibelleMax;
  }

  /**
   * D&eacute;finit les propri&eacute;t&eacute;s de la couche.
   *
   * @param lienscd LiensCD associ&eacute; &agrave; la couche
   * @param nvar Num&eacute;ro de la variable
   * @param nomcou Nom de la couche
   * @param sfMin Seuil d'affichage minimal
   * @param sfMax Seuil d'affichage maximal
   * @param nbico Le planning associ&eacute; aux ic&ocirc;nes
   * @param posico Position de l'ic&ocirc;ne
   * @param nvaretiq Indice de variable pour l'&eacute;tiquette
   * @param nbetiq Planning des &eacute;tiquttes
   * @param posetiq Position de l'&eacute;tiquette
   * @param fontetiq Police des &eacute;tiquettes
   * @param coloretiq Couleur des &eacute;tiquettes
   */
  protected void construit(LiensCD lienscd, int nvar, String nomcou, float sfMin, float sfMax, int nbico, int posico, int nvaretiq, boolean etiquetteVisible, int nbetiq, int posetiq, Font fontetiq, Color coloretiq) {

    this.lien = lienscd;
    this.numvar = nvar;
    this.nom = nomcou;
    this.seuilafficheMin = sfMin;
    this.seuilafficheMax = sfMax;
    this.visible = true;
    this.selection = false;
    int nbEnt = getCont().getNbent();
    this.tabentvisible = new boolean[nbEnt];
    for (int i = 0; i < nbEnt; i++) {
      this.tabentvisible[i] = true;
    }
    this.nbicone = nbico;
    this.posicone = posico;
    this.fontetiquettes = fontetiq;
    this.coloretiquettes = coloretiq;
    this.posetiquettes = posetiq;
    this.nbetiquettes = nbetiq;
     // Initialise toutes les tiquettes
    this.setEtiquettes(nvaretiq);
    this.etiquetteVisible = etiquetteVisible;
    // The label thresholds are copied from the display thresholds, as in the first overload, but
    // etiquetteVisible comes from the caller.
    this.seuilAffichageLibelleMin = this.seuilafficheMin;
    this.seuilAffichageLibelleMax = this.seuilafficheMax;
  }

  /**
   * Definit le nom de la couche
   *
   * @param nn nom de la couche
   */
  public final void setNom(String nn) {
    this.nom = nn;
  }

  /**
   * Initialise les &eacute;tiquettes &agrave; partir d'une variable donne.
   *
   * @param numv Num&eacute;ro de la variable
   */
  public final void setEtiquettes(int numv) {
    IFichierDon fichierdon = this.getDon();
    IFichierCont fichiercont = this.getCont();
    LiensCD lienscd = this.getLiens();
    // There is one label per geographic entity, indexed like the contour file, not like the data
    // file.
    tabetiquettes = new String[fichiercont.getNbent()];
    // Any variable number outside 0..getNbvar()-1, including -1, empties every label and sets
    // numvaretiquettes to -1, which getEtiquette treats as having no labels.
    if (numv > -1 && numv < fichierdon.getNbvar()) {
      String val[] = fichierdon.getColonne(numv).getValeursToString();
      for (int l = 0; l < fichiercont.getNbent(); l++) {
        int j = lienscd.getNumDon(l);
        // An entity with no linked record (getNumDon below 0), or whose record index falls outside
        // the column, gets an empty label instead of failing.
        if (j > -1) {
          try {
            tabetiquettes[l] = val[j];
          }
          catch (Exception e) {
            tabetiquettes[l] = "";
          }
        }
        else {
          tabetiquettes[l] = "";
        }
      }
      numvaretiquettes = numv;
    }
    else {
      for (int k = 0; k < fichiercont.getNbent(); k++) {
        tabetiquettes[k] = "";
      }
      numvaretiquettes = -1;
    }
  }

  /**
   * Renvoie le contenu de l'&eacute;tiquette de l'entt&eacute; i.
   * Par dfaut cette tiquette est un champ alphanum&eacute;rique du fichier de donnes.
   *
   * @param i Num&eacute;ro de l'enregistrement
   * @return Contenu de l'&eacute;tiquette
   */
  public final String getEtiquette(int i) {
    String s = "";
    // This returns "" while no label variable is set or when i is outside the label array.
    if (numvaretiquettes > -1 && i > -1 && i < tabetiquettes.length) {
      s = tabetiquettes[i];
    }
    return s;
  }

  /**
   * Renvoie la police du texte des &eacute;tiquettes.
   *
   * @return La police
   */
  public final Font getFontEtiquette() {
    return fontetiquettes;
  }

  /**
   * Initialise la police de caract&egrave;res des &eacute;tiquettes.
   *
   * @param font La police
   */
  public final void setFontEtiquette(Font font) {
    fontetiquettes = font;
    // The loop runs over the current size of the contour file, not over the entity count captured
    // when construit ran.
    for (int i = 0; i < lien.getCont().getNbent(); i++) {
      lien.getCont().getEnt(i).changementFont(font);
    }
  }

  /**
   * Donne la couleur du texte des &eacute;tiquettes.
   *
   * @return La couleur
   */
  public final Color getColorEtiquette() {
    return coloretiquettes;
  }

  /**
   * Initialise la couleur des &eacute;tiquettes.
   *
   * @param couleur La couleur
   */
  public final void setColorEtiquette(Color couleur) {
    coloretiquettes = couleur;
  }

  /**
   * Donne la position de l'&eacute;tiquette.
   * <br>Les 8 positions cardinales (de 0 &agrave; 7).
   *
   * @return La position
   */
  public final int getPosEtiquette() {
    return posetiquettes;
  }

  /**
   * Initialise la position de l'&eacute;tiquette.
   *
   * @param pos Entier (entre 0 et 7) correspondant aux 8 positions cardinales
   */
  public final void setPosEtiquette(int pos) {
    posetiquettes = pos;
  }

  /**
   * Donne le planning des &eacute;tiquttes
   *
   * @return Le planning des &eacute;tiquttes
   */
  public final int getNbEtiquette() {
    return nbetiquettes;
  }

  /**
   * Initialise le planning des &eacute;tiquttes
   *
   * @param nb Le planning des &eacute;tiquttes
   */
  public final void setNbEtiquette(int nb) {
    nbetiquettes = nb;
  }

  /**
   * Donne la position de l'ic&ocirc;ne.
   * <br>Les 8 positions cardinales (de 0 &agrave; 7).
   *
   * @return La position
   */
  public final int getPosIcone() {
    return posicone;
  }

  /**
   * Initialise la position de l'ic&ocirc;ne.
   *
   * @param pos Entier (entre 0 et 7) correspondant aux 8 positions cardinales
   */
  public final void setPosIcone(int pos) {
    posicone = pos;
  }

  /**
   * Donne le planning des ic&ocirc;nes.
   *
   * @return Le planning des ic&ocirc;nes
   */
  public final int getNbIcone() {
    return nbicone;
  }

  /**
   * Initialise le planning des ic&ocirc;nes.
   *
   * @param nb Le planning des ic&ocirc;nes
   */
  public final void setNbIcone(int nb) {
    nbicone = nb;
  }

  /**
   * Alterne l'&eacute;tat de s&eacute;lection.
   * <br>S&eacute;lectionn&eacute;e si non s&eacute;lectionn&eacute;e et vice-versa
   */
  @Override
  public void setSelection() {
    // This toggles the selection; use setSelection(boolean) to set a known state.
    selection = !selection;
  }

  /**
   * D&eacute;finit si la couche est s&eacute;lectionn&eacute;e ou non.
   *
   * @param etat <tt>true</tt> si s&eacute;lectionn&eacute;e
   */
  public void setSelection(boolean etat) {
    selection = etat;
  }

  /**
   * D&eacute;finit si la couche est visible ou non.
   *
   * @param etat <tt>true</tt> si visible
   */
  @Override
  public void setVisible(boolean etat) {
    this.visible = etat;
  }

  /**
   * Alterne l'tat de visibilit&eacute;.
   * <br>Invisible si non <tt>visible</tt> et vice-versa
   */
  public final void setVisible() {
    visible = !visible;
  }

  /**
   * D&eacute;finit l'&eacute;tat de visibilit&eacute; d'une entit&eacute;.
   *
   * @param num Num&eacute;ro de l'entit&eacute;
   * @param etat etat de visibilit&eacute;
   */
  public final void setEntVisible(int num, boolean etat) {

     // Entity visibility is read and written in the contour file, not in tabentvisible.
     IFichierCont contour = lien.getCont();
     contour.setEntVisible(num, etat);
  }

  /**
  *
  * D&eacute;finit la couleur du lien g&eacute;ographique (sans effet).
  * @param num Num&eacute;ro de l'entit&eacute;
  * @param couleur couleur &agrave; d&eacute;finir
  */
  public final void setEntCouleur(int num, Color couleur) {
  }

  /**
  *
  * Renvoie l'tat de visibilit du lien g&eacute;ographique.
  * @param num Num&eacute;ro de l'entit&eacute;
  * @return <tt>true</tt> si visible ; <tt>false</tt> sinon
  */
  public final boolean isEntVisible(int num) {
    IFichierCont contour = lien.getCont();
    return contour.isEntVisible(num);
  }

  public final boolean isEntSelectionne(int num) {
    return lien.getCont().isEntSelectionne(num);
  }

  public final void setEntSelectionne(int num, boolean etat) {
    lien.getCont().setEntSelectionne(num, etat);
  }

  /**
   * Renvoie l'chelle minimale &agrave; partir de laquelle la couche est
   * visible.
   *
   * @return Seuil d'affichage minimal
   */
  @Override
  public final float getSeuilAffichageMin() {
    return this.seuilafficheMin;
  }

  /**
   * Renvoie l'chelle maximale &agrave; partir de laquelle la couche est
   * visible.
   *
   * @return Seuil d'affichage maximal
   */
  @Override
  public final float getSeuilAffichageMax() {
    return this.seuilafficheMax;
  }

  /**
   * Renvoie le tableau des couleurs de l'int&eacute;rieur des ic&ocirc;nes de
   * la couche.
   *
   * @return Couleurs de l'int&eacute;rieur
   */
  public abstract Color[] getCouleursFond();

  /**
   * Renvoie le tableau des couleurs du contour des ic&ocirc;nes de la couche.
   *
   * @return Couleurs du contour
   */
  public abstract Color[] getCouleursCont();

  /**
   * Renvoie la liste des libell&eacute;s des classes.
   *
   * @return Libell&eacute;s des classes
   */
  public abstract String[] getLibelles();

  /**
   * Renvoie les traits des ic&ocirc;nes de la couche.
   *
   * @return Les traits
   */
  public abstract int[] getTrait();

  /**
   * Renvoie la classe de l'enregistrement i de la base de donnes.
   *
   * @param indice Num&eacute;ro de l'enregistrement dans le fichier de donnes
   * @return Classe de l'enregistrement
   */
  public abstract int getNumClasse(int indice);

  /**
   * Type de la couche.
   *
   * @return le type de la couche
   */
  @Override
  public abstract String getType();

  /**
   * Donne le nom de la couche.
   * @return Nom de la couche
   */
  @Override
  public final String getNom() {
    return this.nom;
  }

  /**
   * Renvoie le num&eacute;ro de la variable associ&eacute;e &agrave; la couche.
   *
   * @return Num&eacute;ro de la variable
   */
  public final int getNumVar() {
    return numvar;
  }

  /**
   * Donne la variable associ&eacute;e &agrave; la couche.
   *
   * @return La variable
   */
  public final Variable getVar() {
    // numvar is passed on here without a range check.
    return this.getDon().getVar(numvar);
  }

  /**
   * Donne le fichier des entit&eacute;s g&eacute;ographiques associ&eacute; &agrave; la couche.
   *
   * @return Fichier des entit&eacute;s g&eacute;ographiques
   */
  @Override
  public final FichierCont getCont() {
    if(lien == null)
    	logger.debug("Lien vide pour la couche " + this.nom);
    // The debug message only records a missing link. The dereference that follows still throws
    // NullPointerException when lien is null.
    return (FichierCont) lien.getCont();
  }

  /**
   * Donne le fichier attributaire associ&eacute; &agrave; la couche.
   *
   * @return Fichier attributaire
   */
  @Override
  public final IFichierDon getDon() {
    if(lien == null)
    	logger.debug("Lien vide pour la couche " + this.nom);
    return lien.getDon();
  }

  /**
   * Donne le lien g&eacute;ographique associ&eacute; &agrave; la couche.
   *
   * @return Lien g&eacute;ographique
   */
  @Override
  public final LiensCD getLiens() {
    return this.lien;
  }

  /**
   * D&eacute;finit le lien g&eacute;ographique associ&eacute; &agrave; la couche.
   *
   * @param lien Lien g&eacute;ographique
   */
  @Override
  public void seLiens(LiensCD lien) {
    this.lien = lien;
  }

  /**
   * Indique si la couche est s&eacute;lectionn&eacute;e ou non.
   * @return <tt>true</tt> si s&eacute;lectionn&eacute;e ; <tt>false</tt> sinon
   */
  @Override
  public final boolean isSelection() {
    return this.selection;
  }

  /**
   * Indique si la couche est visible ou non.
   * @return <tt>true</tt> si visible ; <tt>false</tt> sinon
   */
  @Override
  public final boolean isVisible() {
    return this.visible;
  }

  /**
   * Renvoie le num&eacute;ro de l'entit&eacute; en un point donn&eacute; de
   * l'espace cartographique.
   *
   * @param x Coordonn&eacute;e en X du point
   * @param y Coordonn&eacute;e en Y du point
   * @param marge Marge autour du point
   * @return Num&eacute;ro de l'enregistrement entourant le point
   */
  public final int getNumEntXY(float x, float y, double marge) {
    FichierCont cont = this.getCont();
    return cont.getNumEntXY(x, y, marge);
  }

  /**
   * Renvoie la liste des num&eacute;ros des entit&eacute;s en un point donn&eacute; de l'espace
   * cartographique.
   *
   * @param x Coordonn&eacute;e en X du point
   * @param y Coordonn&eacute;e en Y du point
   * @param marge Marge autour du point
   * @return Liste des  num&eacute;ros d'enregistrement entourant le point
   */
  public final int[] getAllNumEntXY(float x, float y, double marge) {
    FichierCont cont = this.getCont();
    return cont.getAllNumEntXY(x, y, marge);
  }

  public final int[] getAllNumEntXY(float x[], float y[], double marge) {
    return this.getCont().getAllNumEntXY(x, y, marge);
  }

  public final int[] getAllNumEntXYfromCartes(Cartes carte, int x, int y) {
    IFichierCont cont = this.getCont();

    int tbnum[]=new int[0];

    // Screen pixels become map units by dividing by the scale. At getEchelle() 0.5, ech is 2, so
    // one pixel covers two map units.
    double ech = 1.0 / carte.getEchelle();
    Point2D.Float p = carte.getPointInReelXY(x, y);
    float xx = p.x;
    float yy = p.y;

    switch (cont.getType()) {
      case 'p' :
        int[] tabtrait = this.getTrait();
        // This is sized for the case where every entity matches; the nb hits are then copied into
        // an array of exactly nb elements.
        int[] tab = new int[cont.getNbent()];
        int nb=0;

        for (int i = 0; i < cont.getNbent(); i++){
          // The hit margin is half the stroke width of the entity's class, in map units. With ech
          // 2 and a stroke of 4 the margin is 2 * 4 / 2 = 4. Entities whose class is negative are
          // never hit.
          if (this.getNumClasse(i) > -1 && cont.estDedans(i, xx, yy,ech * tabtrait[this .getNumClasse(i)] / 2) > -1){
            tab[nb]=i;
            nb++;
          }
        }
        tbnum = new int[nb];
        for (int i = 0; i < nb; i++) {
          tbnum[i] = tab[i];
        }

        break;

      case 'l' :
        // With the second factor of 2 below, the margin is four times ech. At scale 2, ech is 0.5
        // and the margin is 2 map units.
        ech *= 2;
        tbnum = cont.getAllNumEntXY(xx, yy, ech*2);
        break;

      case 's' :
        // A zero margin means the point itself has to fall inside the entity.
        tbnum = cont.getAllNumEntXY(xx, yy, 0);
        break;

      default :
        // Any other contour type returns the empty array set above, never null.
        break;

    }
    return tbnum;
  }

  public final int getNumEntXYfromCartes(Cartes carte, int x, int y) {

    int top = -1;

    double ech = 1.0 / carte.getEchelle();
    Point2D.Float p = carte.getPointInReelXY(x, y);
    float xx = p.x;
    float yy = p.y;

    switch (this.getCont().getType()) {
      case 'p' :
        int[] tabtrait = this.getTrait();
        boolean fin=false;
        // Entities are scanned in index order and the first hit ends the loop, so overlapping
        // entities resolve to the lowest number. The result is -1 when nothing is hit or the
        // contour type is unknown.
        for (int i = 0; i < this.getCont().getNbent() && !fin; i++){
          if (this.getNumClasse(i) > -1 && this.getCont().estDedans(i, xx, yy,ech * tabtrait[this.getNumClasse(i)] / 2) > -1){
            top = i;
            fin=true;
          }
        }

        break;

      case 'l' :
        ech *= 2;
        top = this.getCont().getNumEntXY(xx, yy, ech*2);
        break;

      case 's' :
        top = this.getCont().getNumEntXY(xx, yy, 0);
        break;

      default :
        break;
    }

    return top;
  }

  /**
   * Dessine la couche sur le graphique fourni.
   *
   * @param g2 Le graphique
   * @param echelle chelle d'affichage sur la carte
   * @param aire Le rectangle zon&eacute;
   */
  public abstract void dessine(Graphics2D g2, double echelle, Rectangle2D.Float aire);

  public abstract void dessineCouche(Graphics2D g2,  Rectangle2D.Float aire);

  /**
   * Dessine la couche sur le graphique fourni.
   *
   * @param g2 Le graphique
   * @param echelle chelle d'affichage sur la carte
   * @param decalage D&eacute;calage appliqu&eacute; &agrave; la carte
   * @param aire Le rectangle zon&eacute;
   */
  public abstract void dessine(Graphics g2, double echelle, Point2D.Float decalage, Rectangle2D.Float aire);

  /**
   * Informations de l'enregistrement &agrave; un point donn&eacute; de
   * l'espace cartographique.
   * Cette mthode est utilise pour afficher les informations sur une entit
   * sur la carte par clic de souris.
   *
   * @param x Coordonn&eacute;e du point en X
   * @param y Coordonn&eacute;e du point en Y
   * @param marge Marge autour du point
   * @return Tableau des informations
   */
  public final JLabel[] getInformation(float x, float y, double marge) {
    // A point with no entity gives -1, which getInformation(int) turns into a single label.
    int i = getNumEntXY(x, y, marge);
    return getInformation(i);
  }

  /**
   * Informations de l'enregistrement &agrave; un point donn&eacute; de
   * l'espace cartographique.
   * Mthode appele par <tt>public JLabel[] getInformation(float x,float y,double marge)</tt>.
   *
   * @param nument Num&eacute;ro de l'entit&eacute;
   * @return Tableau des informations
   */
  public final JLabel[] getInformation(int nument) {
    boolean flag = false;
    String valeur[];
    JLabel labelTab[];
    IFichierDon fichierDon = this.getDon();

    // -1, the value for no entity found, yields a one-label array. So does an entity without a
    // linked record.
    if (nument != -1) {
      int j = this.getLiens().getNumDon(nument);
      if (j > -1) {
        // Une entit est rpertori dans la liste des informations
        labelTab = new JLabel[fichierDon.getNbvar()];
        valeur = fichierDon.getEnreg(j).getValeurs();
        for (int k = 0; k < fichierDon.getNbvar(); k++) {
          // Variables of type 'I' leave a null slot, so callers must skip null entries. Slot k
          // always stays aligned with variable k.
          if (fichierDon.getVar(k).getType() != 'I') {
            labelTab[k] = null;
            labelTab[k] = new JLabel(fichierDon.getVar(k).getComm() + "  :  " + valeur[k]);
          }
        }
      }
      else {
        labelTab = new JLabel[1];
        labelTab[0] = new JLabel("Entit\u00e9 nom renseign\u00e9e");
      }
    }
    else {
      labelTab = new JLabel[1];
      labelTab[0] = new JLabel("Entit\u00e9 nom trouv\u00e9e");
    }

    return labelTab;
  }

  public String[] getTabEtiquettes() {

    return tabetiquettes;

  }

  /**
   * Because it is static, this counter is shared by every layer. Each added entity takes the next
   * number from it, whatever nument the caller passes, and nument only reaches the log.
   */
  static int num = 0;

  @Override
  public void ajouteEntite(int nument, String[] donnees, String noment,
                           float[] tbx, float[] tby) {
    try {
        logger.debug("[ajouteEntite]nument: "+nument+" -- "+num);
      // ajout de l'enregistrement
      IFichierDon fichierDon=lien.getDon();
    
      // The record is added before the entity, so the new record is the last one and its index is
      // getNbval() - 1 when modifieIndex runs. Labels are rebuilt only after both files have
      // grown, so the label array matches the new entity count.
      fichierDon.ajouteEnreg(donnees);
      // ajout de l'entit
      IFichierCont fichierCont = lien.getCont();
      fichierCont.ajouteEntite(noment,num++,tbx, tby);
      // modifie index
      modifieIndex(fichierDon.getNbval() - 1);

      setEtiquettes(this.numvaretiquettes);
      setIndex();
    }
    catch (Exception e) {
        // Any failure is logged and not rethrown, and the steps already done, such as the added
        // record or entity, stay in place.
        logger.error("[ajouteEntite]",e);
    }
  }

  @Override
  public void supprimeEntite(int nument) {
    logger.debug("[supprimeEntite]nument: "+nument);
    // The record is removed first, then the entity, then the index entry. Nothing is caught here,
    // so an exception skips the steps that follow it.
    IFichierDon fichierDon = lien.getDon();
    // Supprime l'enregistrement
    fichierDon.supprimeEnreg(nument);

    IFichierCont fichierCont = this.lien.getCont();
    fichierCont.supprimeEntite(nument);
    supprimeIndex(nument);
    // Rebuilding the labels resizes tabetiquettes to the new entity count, so there is still one
    // label per remaining entity.
    setEtiquettes(this.numvaretiquettes);
  }

  @Override
  public void modifieEntite(int nument, String[] tb, float[] tbx, float[] tby) {

    IFichierDon fichierDon = lien.getDon();
    fichierDon.modifieEnreg(nument, tb);

    IFichierCont fichierCont = this.lien.getCont();
    fichierCont.modifieEntite(nument, tbx, tby);
    // Unlike modifieDonneesEntite, this also calls setIndex after the index update. Neither method
    // rebuilds the labels.
    modifieIndex(nument);
    setIndex();

  }

  public void modifieDonneesEntite(int nument, String[] tb) {
    IFichierDon fichierDon = lien.getDon();
    fichierDon.modifieEnreg(nument, tb);
    // Only the data record and the index change here; the contour, setIndex and the labels are
    // left alone.
    modifieIndex(nument);
  }

  @Override
  public void modifieContourEntite(int nument, float[] tbx, float[] tby) {

    IFichierCont fichierCont = this.lien.getCont();
    // Only the contour changes; the record, the index and the labels are untouched.
    fichierCont.modifieEntite(nument, tbx, tby);
  }

  protected abstract void miseAJourIndex();

  /**
   * Cette méthode doit être implémentée par les classes-filles.
   * @param numEntite int
   */
  protected abstract void modifieIndex(int numEntite);

  protected abstract void supprimeIndex(int numEntite);

  public boolean isChevauchement() {
    return this.chevauchement;
  }

  public void setChevauchement(boolean etat) {
    this.chevauchement = etat;
  }

  public abstract void setCouleursFond(Color[] couleursFond);

  public abstract void setCouleursCont(Color[] couleursCont);

  public abstract void dessine(Graphics2D g2, double echelle, Vector listelabel);

  public void raz() {
    int nbVal = this.getDon().getNbval();
    for (int i = nbVal - 1; i >= 0; i--) {
      // Deleting from the last record down keeps the indices still to be deleted valid while the
      // files shrink.
      this.supprimeEntite(i);
    }
  }

  public float getSeuilAffichageLibelleMax() {
    return this.seuilAffichageLibelleMax;
  }

  public float getSeuilAffichageLibelleMin() {
    return this.seuilAffichageLibelleMin;
  }

  public float getSeuilafficheMax() {
    return this.seuilafficheMax;
  }

  public float getSeuilafficheMin() {
    return this.seuilafficheMin;
  }

  public void setSeuilAffichageLibelleMax(float seuil) {
    this.seuilAffichageLibelleMax = seuil;
  }

  public void setSeuilAffichageLibelleMin(float seuil) {
    this.seuilAffichageLibelleMin = seuil;
  }

  public void setSeuilafficheMax(float seuil) {
    this.seuilafficheMax = seuil;
  }

  public void setSeuilafficheMin(float seuil) {
    this.seuilafficheMin = seuil;
  }

  public boolean isEtiquetteVisible() {
    return etiquetteVisible;
  }

  public int getNumVarEtiquettes() {
    return this.numvaretiquettes;
  }

  public void setNumVarEtiquettes(int var) {
    this.numvaretiquettes = var;
  }

  public Vector getEntiteDedans(Rectangle2D.Float r){return null;}

  public void reinitialisation() {
    this.getCont().reinitialisation();
  }

  @Override
  public void reinitialisationSelection() {
    this.getCont().reinitialisationSelection();

  }


  private boolean concatenationEtiquetteMobile = false;
  private int[] indiceEtiquetteMobile = null;

  public String getEtiquetteMobile(int indiceLabel) {
    //
    // S'il n'y a pas d'indice
    //
    if (indiceEtiquetteMobile == null){
      // Without index columns, the fixed label for the same number is used. With them, indiceLabel
      // is read as a data record index.
      return getEtiquette(indiceLabel);
    }
    Enregistrement enr = lien.getDon().getEnreg(indiceLabel);
    //
    // Concaténation
    //
    if (concatenationEtiquetteMobile) {
      String etiquetteMobile = new String();
      for (int i = 0; i < indiceEtiquetteMobile.length; i++) {
        // Values are joined with no separator, so "A" and "12" give "A12". An empty index array
        // gives "".
        etiquetteMobile = etiquetteMobile +
            enr.getValeur(indiceEtiquetteMobile[i]);
      }
      return etiquetteMobile;
    }
    //
    // Retourne le premier
    //
    String etiquetteMobile = new String();
    // Without concatenation, the first non-empty value in index order is returned, and "" if all
    // are empty.
    for (int i = 0; i < indiceEtiquetteMobile.length; i++) {
     etiquetteMobile = enr.getValeur(indiceEtiquetteMobile[i]);
      if (!etiquetteMobile.equals(""))
        return etiquetteMobile;
    }
    return "";
  }

  public void setEtiquetteMobile(int[] v) {
    indiceEtiquetteMobile = v;
  }

  public void concatenationEtiquetteMobile(boolean etat) {
    concatenationEtiquetteMobile = etat;
  }

  public int getTraitContour() {
    // The stroke width is fixed at 1 unless a subclass overrides this.
    return 1;
  }

  public abstract Image getIcone();

  private boolean coucheSelectionnee = false;
  private boolean libelleAuDessus = true;

  public void setCoucheSelection(boolean coucheSelectionne) {
    this.coucheSelectionnee = coucheSelectionne;
    // The contour file is told as well, so the selected state is held in two places that change
    // together.
    this.getCont().setCoucheSelectionnee(coucheSelectionne);
  }

  public boolean isCoucheselectionnee() {
    return this.coucheSelectionnee;
  }

  @Override
  public boolean isAffichableGestionCouche() {
    return this.affichageGestionCouches;
  }

  public void setAffichageGestionCouche(boolean affichage) {
    this.affichageGestionCouches = affichage;
  }

  public boolean aLibelleAuDessus() {
    return this.libelleAuDessus;
  }

  public boolean setLibelleAuDessus(boolean etat) {
    this.libelleAuDessus = etat;
    // This returns the value just set, not the previous one.
    return this.libelleAuDessus;
  }

  /**
   * Lib&eacute;ration de la m&eacute;moire par la couche.
   */
  public void liberation() {
    this.lien.liberation();
    // After this call lien is null, so getCont, getDon and every method using them throw until
    // seLiens sets a new link.
    this.lien = null;
  }

  public TextureImage getTexture() {
    return this.texture;
  }

  /**
   * Ajout d'une texture sur la couche.
   *
   * @param nomImage Nom du fichier contenant l'image
   */
  public void setTexture(String nomImage) {
    // Each call loads a new TextureImage and replaces the previous one.
    this.texture = new TextureImage(nomImage);
  }
  
  protected boolean dejaPresent(HashMap<String, String> map, String lib){
	// This returns true when lib was seen before. Otherwise it records lib and returns false, so
	// the first call for a given text always answers false.
	if(map.get(lib) != null) return true;
	else{
		map.put(lib, lib);
		return false;
	}
  }

	/**
	 * Param&egrave;tre le contour des libell&eacute;s
	 * @param aEncadre
	 */
	public void setAFontEncadre(boolean aEncadre) {
		style.setAFontEncadre(aEncadre);
	}
	
	/**
	 * Sp&eacute;cifie la couleur du contour des libell&eacute;s par classe
	 * @param couleursEncadre
	 */
	public void setFontEncadreCouleur(Color[] couleursEncadre) {
		style.setFontColorEncadre(couleursEncadre);
	}
	
	/**
	 * Sp&eacute;cifie si le fond des libelles est transparent
	 * @param aFondTransparent
	 */
	public void setAFondTransparent(boolean aFondTransparent) {
		style.setLibelleFondTransparent(aFondTransparent);
	}
	
	/**
	 * D&eacute;finit la taille de la s&eacute;lection
	 * @param taille
	 */
	public void setTailleSelection(int taille){
		style.setTailleSelection(taille);
	}
	
	/**
	 * Sp&eacute;cifie la couleur de s&eacute;lection utilis&eacute;e pendant l'affichage de la selection
	 * @param couleurSelection
	 */
	public void setCouleurSelection(Color couleurSelection){
		style.setCouleurSelection(couleurSelection);
	}

	/**
	 * D&eacute;finie les icones attribu&eacute;es au d&eacute;but et à la fin de la couche liee 
	 * @param iconeDebut chemin d'acces d'une image representant le debut d'un lien
	 * @param iconeFin chemin d'acces d'une image representant la fin d'un lien
	 */
	public void setIconeDebutEtFin(String iconeDebut, String iconeFin){
		// ImageIcon loads the file before returning. A missing or unreadable path gives an image
		// that never completes loading and draws nothing, rather than an exception.
		style.setIconeDebut(new ImageIcon(iconeDebut).getImage());
		style.setIconeFin(new ImageIcon(iconeFin).getImage());
	}
	
	/**
	 * D&eacute;finie les icones attribu&eacute;es au d&eacute;but et à la fin de la couche liee
	 * @param iconeDebut icone representant le debut d'un lien
	 * @param iconeFin icone representant la fin d'un lien
	 */
	public void setIconeDebutEtFin(Image iconeDebut, Image iconeFin){
		style.setIconeDebut(iconeDebut);
		style.setIconeFin(iconeFin);
	}

	/**
	 * Indique si la couche de liens est lateralisee ou non
	 * @return
	 */
	public boolean isLateralisation() {
		return style.isLateralisation();
	}

	/**
	 * Sp&eacute;cifie si la couche de liens doit &ecirc;tre lateralisee ou non
	 * @param lateralisation
	 */
	public void setLateralisation(boolean lateralisation) {
		style.setLateralisation(lateralisation);
	}

	/**
	 * Retourne la distance d'un objet de la couche au milieu
	 * @return
	 */
	public double getDistance() {
		return style.getDistance();
	}
	
	/**
	 * Defini la distance d'un objet de la couche au milieu
	 * @param distance
	 */
	public void setDistance(double distance) {
		style.setDistance(distance);
	}
	
	/**
	 * Retourne la valeur du champ permettant de defini le sens d'affichage 
	 */
	public int getChampsSens(){
		return style.getChampsSens();
	}
	
	/**
	 * Definit le champs contenant le sens d'affichage des objets
	 * @param champsSens
	 */
	public void setChampsSens(int champsSens){
		style.setChampsSens(champsSens);
	}
	
	/**
	 * Retourne Le sens de lateralisation indique dans le fichier
	 * @return
	 */
	public int getLateraliteSens(){
		return style.getLateraliteSens();
	}

	/**
	 * Defini le sens de lateralisation
	 * @param lateraliteSens
	 */
	public void setLateraliteSens(int lateraliteSens){
		style.setLateraliteSens(lateraliteSens);
	}
	
	/**
	 * valeur representant le sens positif pour le calcule du sens d'affichage
	 * @return
	 */
	public String getValeurSensPositif(){
		return style.getValeurSensPositif();
	}
	
	/**
	 * valeur representant le sens positif pour le calcule du sens d'affichage
	 * @param valeurSensPositif
	 */
	public void setValeurSensPositif(String valeurSensPositif){
		style.setValeurSensPositif(valeurSensPositif);
	}
	
	/**
	 * Defini si un objet de la couche est transparent ou non
	 * @param transparent
	 */
	public void setTransparent(boolean transparent){
		style.setTransparent(transparent);
	}
	
	/**
	 * Defini le taux de transparence des objets de la couche (1 = opaque, 0 = transparent)
	 * @param transparence le taux de transparence entre 0 et 1
	 */
	public void setTransparence(float transparence){
		style.setTransparence(transparence);
	}

	/**
	 * Defini si la trace d'un objet de la couche doit etre suivi lorsque celui ci se deplace.
	 * @param suivi
	 */
	public void setSuiviTrace(boolean suivi){
		style.setSuiviTrace(suivi);
	}
	
}
