package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 *
 *CoucheObjetD dynamique qui ne se rajoute pas aux thèmes d'un FichierProjet
 */
public class CoucheObjetDynamiqueD extends CoucheObjetD{
    char type;
    Color coulfond,coulcont;
    int trait,traitContour;
    String libelle=" ";
    HashMap entContainer;

    public CoucheObjetDynamiqueD( ){
        super();
    }

    protected QuadTree initialisationQuadTree(){
        // dessine casts the tree back to QuadTreeRegroupement, so this type must be kept.
        return new QuadTreeRegroupement(lien.getCont());
    }

   /**
    * Constructeur normal. Typologie dynamique.
    * @param liencd liens charge-donnee (variable de typologie).
    * @param nvar numero de la variable a considerer dans le lien-C/D.
    * @param nomcou nom de la CoucheObjetD
    * @param sfMin seuil d'affichage (<)
    * @param sfMax seuil d'affichage (>)
    * @param coufond Color du fond
    * @param coucont Color du contour
    * @param tr type de trait
    * @param ic url de l'icone
    * @param nbico nombre d'icones par entite
    * @param posico position des icones par rapport à la position <b> o </b> de l'entite.
    * @param nvaretiq numero de la variable a considerer dans le fichier de donnees de l'etiquette
    * @param nbetiq nombre de caracteres max pour une etiquette
    * @param posetiq position de l'etiquette par rapport à l'icone
    * @param fontetiq Font de l'etiquette
    * @param coloretiq Color de l'etiquette
    */
      public CoucheObjetDynamiqueD(LiensCD liencd, int nvar,String nomcou, float sfMin,float sfMax, Color coufond,Color coucont,int tr,
                              String ic, int nbico, int posico,
                              int nvaretiq, boolean etiquetteVisible,int nbetiq,int posetiq, Font fontetiq, Color coloretiq){
        // type and libelle are set before the checks, so they hold even when construction fails.
        type='d';libelle=" ";
        try{
            // nvar must lie between -1 and getNbvar()-1. If it is out of range, the error goes to
            // the console, construitD is skipped, and the layer keeps only its type and label.
            if (nvar > liencd.getDon().getNbvar()-1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro de variable erron\u00e9");
            if (nvar < -1 )
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro de variable erron\u00e9");
            construitD(liencd,nvar,nomcou,sfMin,sfMax,coufond,coucont,tr,ic,nbico,posico,nvaretiq,etiquetteVisible,nbetiq,posetiq,fontetiq,coloretiq);
          }
        catch(ExceptAtlas exceptatlas){exceptatlas.AfficheToConsole();}
      }
   /**
    * Constructeur normal. Typologie dynamique.
    * @param liencd liens charge-donnee (variable de typologie).
    * @param nvar numero de la variable a considerer dans le lien-C/D.
    * @param nomcou nom de la CoucheObjetD
    * @param sfMin seuil d'affichage (<)
    * @param sfMax seuil d'affichage (>)
    * @param coufond Color du fond
    * @param coucont Color du contour
    * @param tr type de trait
    * @param ic url de l'icone
    * @param nbico nombre d'icones par entite
    * @param posico position des icones par rapport à la position <b> o </b> de l'entite.
    * @param nvaretiq numero de la variable a considerer dans le fichier de donnees de l'etiquette
    * @param nbetiq nombre de caracteres max pour une etiquette
    * @param posetiq position de l'etiquette par rapport à l'icone
    * @param fontetiq Font de l'etiquette
    * @param coloretiq Color de l'etiquette
    */
      public CoucheObjetDynamiqueD(LiensCD liencd, int nvar,String nomcou, float sfMin,float sfMax, Color coufond,Color coucont,int tr,
                              String ic, int nbico, int posico,
                              int nvaretiq, int nbetiq,int posetiq, Font fontetiq, Color coloretiq)
      {
            // This forwards with label visibility forced to true.
            this(liencd,nvar,nomcou,sfMin,sfMax,coufond,coucont,tr,ic,nbico,posico,nvaretiq,true,nbetiq,posetiq,fontetiq,coloretiq);
      }
   /**
    * Constructeur normal. Typologie dynamique.
    * @param pro FichierProjet de la CoucheObjetD
    * @param nth numero du theme
    * @param nli numero du lien
    * @param nvar numero de la variable du lien
    * @param nomcou nom de la CoucheObjetD
    * @param sfMin seuil d'affichage (<)
    * @param sfMax seuil d'affichage (>)
    * @param coufond Color du fond
    * @param coucont Color du contour
    * @param tr type de trait
    * @param ic url de l'icone
    * @param nbico nombre d'icones par entite
    * @param posico position des icones par rapport à la position <b> o </b> de l'entite.
    * @param nvaretiq numero de la variable a considerer dans le fichier de donnees de l'etiquette
    * @param nbetiq nombre de caracteres max pour une etiquette
    * @param posetiq position de l'etiquette par rapport à l'icone
    * @param fontetiq Font de l'etiquette
    * @param coloretiq Color de l'etiquette
    */
      public CoucheObjetDynamiqueD(FichierProjet pro, int nth, int nli, int nvar,String nomcou, float sfMin,float sfMax, Color coufond,Color coucont,int tr,
                            String ic, int nbico, int posico,
                            int nvaretiq,boolean etiquetteVisble,int nbetiq,int posetiq,Font fontetiq, Color coloretiq)
      {
        type='d';libelle=" ";
        try{
            // Theme, link and variable are checked in that order, because each check uses the
            // previous index to reach the next object.
            if (nth > pro.getNbthem()-1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
            if (nth < -1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
            if (nli > pro.getTheme(nth).getNbLiens()-1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro du lien \u00e9rron\u00e9");
            if (nli < -1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro du lien \u00e9rron\u00e9");
            if (nvar > pro.getTheme(nth).getLien(nli).getDon().getNbvar()-1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro de variable erron\u00e9");
            if (nvar < -1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro de variable erron\u00e9");
            construitD( pro.getTheme(nth).getLien(nli),nvar,nomcou,sfMin,sfMax,coufond,coucont,tr,ic,nbico,posico,nvaretiq,etiquetteVisble,nbetiq,posetiq,fontetiq,coloretiq);
        }
        catch(ExceptAtlas exceptatlas){exceptatlas.AfficheToConsole();}
      }

   /**
    * Constructeur normal. Typologie dynamique sans limitation de seuil.
    * @param pro FichierProjet de la CoucheObjetD
    * @param nth numero du theme
    * @param nli numero du lien
    * @param nvar numero de la variable du lien
    * @param nomcou nom de la CoucheObjetD
    * @param sf seuil d'affichage : <b>></b>
    * @param coufond Color du fond
    * @param coucont Color du contour
    * @param tr type de trait
    * @param ic url de l'icone
    * @param nbico nombre d'icones par entite
    * @param posico position des icones par rapport à la position <b> o </b> de l'entite.
    * @param nvaretiq numero de la variable a considerer dans le fichier de donnees de l'etiquette
    * @param nbetiq nombre de caracteres max pour une etiquette
    * @param posetiq position de l'etiquette par rapport à l'icone
    * @param fontetiq Font de l'etiquette
    * @param coloretiq Color de l'etiquette
    */
      public CoucheObjetDynamiqueD(FichierProjet pro, int nth, int nli, int nvar,String nomcou, float sf, Color coufond,Color coucont,int tr,
                            String ic, int nbico, int posico,
                            int nvaretiq,int nbetiq,int posetiq,Font fontetiq, Color coloretiq)
      {
         // Float.MAX_VALUE as upper threshold leaves only sf limiting display, and labels are
         // visible.
         this(pro,nth,nli,nvar,nomcou,sf,Float.MAX_VALUE,coufond,coucont,tr,ic,nbico,posico,nvaretiq,true,nbetiq,posetiq,fontetiq,coloretiq);
      }


   /**
    * Constructeur normal. Typologie dynamique sans limitation de seuil.
    * @param pro FichierProjet de la CoucheObjetD
    * @param nth numero du theme
    * @param nli numero du lien
    * @param nvar numero de la variable du lien
    * @param nomcou nom de la CoucheObjetD
    * @param sf seuil d'affichage
    * @param coufond Color du fond
    * @param coucont Color du contour
    * @param tr type de trait
    * @param ic url de l'icone
    * @param nbico nombre d'icones par entite
    * @param posico position des icones par rapport à la position <b> o </b> de l'entite.
    * @param nvaretiq numero de la variable a considerer dans le fichier de donnees de l'etiquette
    * @param nbetiq nombre de caracteres max pour une etiquette
    * @param posetiq position de l'etiquette par rapport à l'icone
    * @param fontetiq Font de l'etiquette
    * @param coloretiq Color de l'etiquette
    */
      public CoucheObjetDynamiqueD(FichierProjet pro, int nth, int nli, int nvar,String nomcou, float sf, Color coufond,Color coucont,int tr,
                            String ic, int nbico, int posico,
                            int nvaretiq,boolean etiquetteVisible,int nbetiq,int posetiq,Font fontetiq, Color coloretiq)
      {
         // Float.MAX_VALUE as upper threshold leaves only sf limiting display. The caller's label
         // visibility is kept.
         this(pro,nth,nli,nvar,nomcou,sf,Float.MAX_VALUE,coufond,coucont,tr,ic,nbico,posico,nvaretiq,etiquetteVisible,nbetiq,posetiq,fontetiq,coloretiq);
      }


      public CoucheObjetDynamiqueD(FichierProjet pro, int nth, int nli, int nvar,String nomcou, float sfMin,float sfMax, Color coufond,Color coucont,int tr,
                            URL ic, int nbico, int posico,
                            int nvaretiq,boolean etiquetteVisible,int nbetiq,int posetiq,Font fontetiq, Color coloretiq)
      {
        type='d';libelle=" ";
        try{
            if (nth > pro.getNbthem()-1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
            if (nth < -1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
            if (nli > pro.getTheme(nth).getNbLiens()-1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro du lien \u00e9rron\u00e9");
            if (nli < -1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro du lien \u00e9rron\u00e9");
            if (nvar > pro.getTheme(nth).getLien(nli).getDon().getNbvar()-1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro de variable erron\u00e9");
            if (nvar < -1)
                throw new ExceptAtlas("ClasseD","Constructeur","Num\u00e9ro de variable erron\u00e9");
            // This is the same validation as the String-icon constructor, but the icon is passed
            // on as a URL.
            construitD( pro.getTheme(nth).getLien(nli),nvar,nomcou,sfMin,sfMax,coufond,coucont,tr,ic,nbico,posico,nvaretiq,etiquetteVisible,nbetiq,posetiq,fontetiq,coloretiq);
        }
        catch(ExceptAtlas exceptatlas){exceptatlas.AfficheToConsole();}
      }

   /**
    * Constructeur normal. Typologie dynamique.
    * @param pro FichierProjet de la CoucheObjetD
    * @param nth numero du theme
    * @param nli numero du lien
    * @param nvar numero de la variable du lien
    * @param nomcou nom de la CoucheObjetD
    * @param sfMin seuil d'affichage (<)
    * @param sfMax seuil d'affichage (>)
    * @param coufond Color du fond
    * @param coucont Color du contour
    * @param tr type de trait
    * @param ic url de l'icone
    * @param nbico nombre d'icones par entite
    * @param posico position des icones par rapport à la position <b> o </b> de l'entite.
    * @param nvaretiq numero de la variable a considerer dans le fichier de donnees de l'etiquette
    * @param nbetiq nombre de caracteres max pour une etiquette
    * @param posetiq position de l'etiquette par rapport à l'icone
    * @param fontetiq Font de l'etiquette
    * @param coloretiq Color de l'etiquette
    */
      public CoucheObjetDynamiqueD(FichierProjet pro, int nth, int nli, int nvar,String nomcou, float sfMin,float sfMax, Color coufond,Color coucont,int tr,
                            URL ic, int nbico, int posico,
                            int nvaretiq,int nbetiq,int posetiq,Font fontetiq, Color coloretiq)
      {this(pro,nth,nli,nvar,nomcou,sfMin,sfMax,coufond,coucont,tr,ic,nbico,posico,nvaretiq,true,nbetiq,posetiq,fontetiq,coloretiq);
      }


   /**
    *
    * Dessin de la CoucheObjetD dans un Graphics en intégrant rescaling et décalage de la couche (rotations non gérées) et ne dessinant que les entités situées dans un rectangle limite.
    * @param ech echelle
    * @param g2d Graphics en 2D
    * @param aire rectangle limite
    *
    */
   public void dessine(Graphics2D g2d, double ech,Rectangle2D.Float aire){
       Vector aires = new Vector();
       // A single rectangle is wrapped in a one-element Vector so it shares the multi-area drawing
       // path.
       aires.add(aire);
       dessine( g2d,  ech,  aires);
   }

   /**
    *
    * Dessin de la CoucheObjetD dans un Graphics en intégrant rescaling et décalage de la couche (rotations non gérées) et ne dessinant que les entités situées dans un rectangle limite.
    * @param ech echelle
    * @param orig origine du Graphics
    * @param g Graphics
    * @param aire rectangle limite
    *
    */
   public void dessine(Graphics g, double ech, Point2D.Float orig,Rectangle2D.Float aire){
     LiensCD lienscd;
     FichierCont fichiercont;
     String etiquette;
     lienscd=getLiens();
     fichiercont=getCont();
     for(int j=0; j < fichiercont.getNbent();j++)
     {
          // getNumDon maps entity j to its data record. -1 means no record, and that entity is not
          // drawn.
          int i=lienscd.getNumDon(j);
          if (i > -1){
             // The label is shown only when visible and when ech lies within the inclusive range
             // [min, max]. Otherwise an empty string is passed and the entity is drawn without
             // text. For example, min 0.5, max 2 and ech 3 give "".
             etiquette=(etiquetteVisible && seuilAffichageLibelleMin <=(float)ech && (float)ech <=seuilAffichageLibelleMax)?getEtiquette(j):"";
             fichiercont.dessineEnt(g,j,ech,orig,aire,
                  coulfond,
                  coulcont,
                  trait,chevauchement,icone,getNbIcone(),
                  getPosIcone(),
                  etiquette,getNbEtiquette(),getPosEtiquette(),getFontEtiquette(),
                  getColorEtiquette(),getTabEtiquettes());

          }
     }
   }

   /** mise à jour de l'index */
   protected void miseAJourIndex(){
       // à coder
   }

   /** modification de l'index */
   protected void modifieIndex(int nument){
       // à coder
   }

   /** suppression de l'index */
   protected void supprimeIndex(int nument){
       // à coder
   }

   public void dessine(Graphics2D g2d, double ech, Vector aires){
       Calendar.getInstance().getTimeInMillis();

       // Nothing is drawn without a tree or when no area meets it. The cast relies on
       // initialisationQuadTree returning a QuadTreeRegroupement.
       if (quadTree!=null && quadTree.instersect(aires)){
          Graphics2D g2dlabel=imageLabel;
          ((QuadTreeRegroupement)quadTree).dessine(this,g2d,g2dlabel, aires, ech,entContainer);
       }
   }

  /**
   * retourne le tracé du contour des entités
   */
   public int getTraitContour(){
       return traitContour;
   }

   public void setTraitContour(int i){
       traitContour=i;
   }


   public void dessineCouche(Graphics2D g2d, Rectangle2D.Float aire){
   }


   /** retourne un Vector contenant des EntGeo geographique situees a l'interieur du rectangle dont les coordonnees en planche
   * sont donnees
   */
   public Vector getEntiteDedans(Rectangle2D.Float aire){
       Vector v=new Vector();
       // With no tree an empty Vector is returned, never null.
       if (quadTree!=null)
           v=quadTree.getEntiteDedans(aire);
       return v;
   }

   public void setObjetsContainer(HashMap entADessiner){
       // The map is kept by reference and handed to the tree on every draw.
       entContainer=entADessiner;
   }

   /**
    * The data record is added before the geometry, and labels are recomputed before the tree is
    * touched. The tree code below reads both the new entity and its label.
    */
   public void ajouteEntite(int nument, String[] donnees, String noment, float[] tbx, float[] tby) {
       IFichierDon fichierDon = lien.getDon();
       fichierDon.ajouteEnreg(donnees);
       IFichierCont fichierCont = lien.getCont();
       fichierCont.ajouteEntite(noment, nument, tbx, tby);
       modifieIndex(fichierDon.getNbval()-1);//on ajoute la ligne à la fin

        //Rajout de l'entite graphique à l'index
        setEtiquettes(numvaretiquettes);

        String etiquette="";
        // If donnees has no slot at numvaretiquettes, the exception is caught and the entity is
        // indexed with an empty label.
        try{
                etiquette=donnees[numvaretiquettes];
            }catch(Exception e) {}

        Rectangle2D surface=quadTree.getSurface();
        // Only the first vertex is tested, so tbx and tby must hold at least one point. The new
        // entity is taken to be the last one in the container, at index getNbent()-1, and is added
        // to the existing tree when that point lies inside the tree's surface.
        if (surface!=null && surface.contains(new Point2D.Float(tbx[0],tby[0]))){
            quadTree.ajouterEntGeo(fichierCont.getEnt(fichierCont.getNbent()-1),etiquette);
        }
        else{
            // The new point falls outside the tree, so the whole tree is rebuilt from every entity
            // and its label. getTabEtiquettes() must have at least as many entries as getTabEnt(),
            // which is why labels are recomputed just above.
            Vector entites=new Vector();
            Vector etiq=new Vector();
            EntGeo[] ent=fichierCont.getTabEnt();
            for (int i=0;i<ent.length;i++){
                entites.add(ent[i]);
                etiq.add(getTabEtiquettes()[i]);
            }
            float minX=fichierCont.getMinx();
            float minY=fichierCont.getMiny();
            // Rectangle2D.contains counts a point on the right or bottom edge as outside, so the
            // box is widened by 2 past the max. For example, minx 10 and maxx 50 give a box from
            // 10 with width 42, reaching 52.
            float width=Math.abs(fichierCont.getMinx()-fichierCont.getMaxx())+2;
            float height=Math.abs(fichierCont.getMiny()-fichierCont.getMaxy())+2;
            Rectangle2D.Double aire=new Rectangle2D.Double(minX,minY,width,height);
            quadTree.build(this,0,aire,entites,etiq);
        }


    }

    public void supprimeEntite(int nument) {
         IFichierDon fichierDon = lien.getDon();
         // The data record and the geometry are removed at the same index, then labels are
         // recomputed.
         fichierDon.supprimeEnreg(nument);
         IFichierCont fichierCont = lien.getCont();
         fichierCont.supprimeEntite(nument);
         supprimeIndex(nument);
         setEtiquettes(numvaretiquettes);
    }

     public void raz() {
         IFichierDon fichierdon = getDon();
         int nbVal=fichierdon.getNbval();
         // Removing from last to first means every index passed is still valid, even if each
         // removal shifts later records down.
         for (int i=nbVal-1;i>=0;i--)
             supprimeEntite(i);
         // The tree is cleared only after every data record and entity is gone.
         quadTree.raz();
     }

     public void seLiens(LiensCD lien) {
         this.lien = lien;
         // quadTree must already exist. It is kept and pointed at the container of the new link
         // rather than rebuilt.
         quadTree.fichierCont=lien.getCont();
     }



}
